/*
 * Drives the shop tab of MainActivity under Robolectric and checks what its banner, category
 * strip, flash-sale strip, goods list and search box show and which screens they start. Before
 * each test the hub is built with the shop tab chosen. Each test then waits for a list or pager to
 * fill and lays it out so its rows exist. It taps a view and reads the Intent that was started.
 * drag feeds the refresh layout a down, move and up gesture, and the direction of that gesture
 * picks refresh or load more.
 */
package com.example.jiuyi.ui.shop;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.shop.ShopScreens.layOut;
import static com.example.jiuyi.ui.shop.ShopScreens.row;
import static com.example.jiuyi.ui.shop.ShopScreens.rows;
import static com.example.jiuyi.ui.shop.ShopScreens.search;
import static com.example.jiuyi.ui.shop.ShopScreens.started;
import static com.example.jiuyi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {
    private MainActivity main;
    private View page;

    @Before
    public void setUp() {
        TestSupport.backend();
        main = ShopScreens.tab(R.id.tab_shop);
        // The shop tab's fragment view, found by its "tab" + id tag; every test looks up its views
        // from here.
        page = ShopScreens.page(main, R.id.tab_shop);
    }

    @Test
    public void bannerShowsTheShopSlidesAndOpensTheLinkedGoods() {
        ViewGroup banner = page.findViewById(R.id.bunner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitFor("the slides", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Measuring and laying out the banner makes the pager create its page views, so its first
        // page can be tapped.
        layOut(banner);
        pager.getChildAt(0).performClick();
        // started pops the next started Intent and checks its class, so each call reads a
        // different screen.
        assertEquals("1", started(main, Activity_xsdz_xq.class).getStringExtra("id"));
    }

    @Test
    public void categoryStripShowsFiveAndOpensTheChosenOneOrAll() {
        RecyclerView strip = rows(page, R.id.recy_fl, 5);
        assertEquals("服饰", text(row(strip, 1), R.id.tv_name));
        // Row 1 sends its own id and position; the strip-wide button below sends an empty position
        // instead.
        row(strip, 1).findViewById(R.id.relat_all).performClick();
        Intent chosen = started(main, Activity_Fenlei.class);
        assertEquals("2", chosen.getStringExtra("id"));
        assertEquals("1", chosen.getStringExtra("position"));
        page.findViewById(R.id.relat_fl_all).performClick();
        // The first Intent was popped above, so this reads the second screen started.
        assertEquals("", started(main, Activity_Fenlei.class).getStringExtra("position"));
    }

    @Test
    public void flashSaleStripShowsItsGoodsAndOpensTheList() {
        RecyclerView strip = rows(page, R.id.recy_xszk, 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.relat_xsqg).getVisibility());
        assertEquals("169.15", text(row(strip, 0), R.id.tv_price));
        assertEquals("199.00", text(row(strip, 0), R.id.tv_pirce_yj));
        row(strip, 0).findViewById(R.id.relat_all).performClick();
        started(main, Activity_xsdz.class);
    }

    @Test
    public void newGoodsPageOnAndRefreshToTheFirstPage() {
        RecyclerView goods = rows(page, R.id.recy_shop, 4);
        assertEquals("九易蓝牙耳机", text(row(goods, 0), R.id.tv_name));
        View refresh = page.findViewById(R.id.refreshLayout);
        // From y 400 to 100, dy is -300, past the touch slop, so the layout loads the next page
        // and the list grows from 4 rows to 6.
        drag(refresh, 400, 100);
        rows(page, R.id.recy_shop, 6);
        // The refresh layout refuses a refresh while a load is marked running, and finishLoadMore
        // clears that mark only after its delay, so two seconds of clock pass first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // From y 100 to 400, dy is +300: a refresh, which brings the list back to the first page's
        // 4 rows.
        drag(refresh, 100, 400);
        rows(page, R.id.recy_shop, 4);
        // The last rows() call laid the list out again, so row 1 has a view holder to tap.
        row(goods, 1).performClick();
        assertEquals("2", started(main, Activity_xsdz_xq.class).getStringExtra("id"));
    }

    @Test
    public void beforeARefreshIsAnsweredTheStripAndSlidesStillServe() {
        RecyclerView strip = rows(page, R.id.recy_fl, 5);
        RecyclerView goods = rows(page, R.id.recy_shop, 4);
        ViewGroup banner = page.findViewById(R.id.bunner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitFor("the slides", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // The strip's adapter before the refresh; a different adapter object later shows that the
        // refresh's answer has been applied.
        Object before = strip.getAdapter();
        drag(page.findViewById(R.id.refreshLayout), 100, 400);
        // The refresh runs (it empties the goods), none of its answers yet.
        for (int i = 0; i < 100 && goods.getAdapter().getItemCount() > 0; i++) {
            // Running tasks singly, rather than idling, stops right after the list empties, before
            // later tasks run; the cap of 100 ends the loop if it never empties.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Mid-refresh the strip must still show its 5 rows and the banner its slides.
        layOut(strip);
        assertEquals(5, strip.getAdapter().getItemCount());
        layOut(banner);
        pager.getChildAt(0).performClick();
        assertEquals("1", started(main, Activity_xsdz_xq.class).getStringExtra("id"));
        waitFor("the strip's answer", () -> strip.getAdapter() != before);
    }

    @Test
    public void enterInTheSearchBoxOpensTheResults() {
        search(page, R.id.edit_serch, "耳机");
        assertEquals("耳机", started(main, Activity_Serch.class).getStringExtra("Serch"));
    }

    /** A finger moved down (refresh) or up (load more) over the refresh layout. */
    static void drag(View view, float fromY, float toY) {
        // Down at now, move 50 ms later, up at 100 ms, with x fixed at 10. The layout records the
        // down's y. On a move past the slop it takes the gesture if the content cannot scroll that
        // way. On the up it refreshes for a positive dy and loads more for a negative one.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}
