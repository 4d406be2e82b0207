/*
 * Each test opens a screen through TestSupport.open with its extras as name and value pairs.
 * ShopScreens.rows is called with a list id and the row count each step expects, row fetches a
 * laid-out row, and search types a query into a field. Lists fill after asynchronous loads, so
 * counts and panels are awaited rather than read at once. An emptied result is checked both by the
 * missing first view holder and by the no-results panel becoming visible.
 */
package com.example.jiuyi.ui.shop;

import static com.example.jiuyi.TestSupport.open;
import static com.example.jiuyi.ui.shop.ShopScreens.row;
import static com.example.jiuyi.ui.shop.ShopScreens.rows;
import static com.example.jiuyi.ui.shop.ShopScreens.search;
import static com.example.jiuyi.ui.shop.ShopScreens.started;
import static com.example.jiuyi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Categories, goods search, the flash-sale list and a shop's page. */
@RunWith(RobolectricTestRunner.class)
public class ShopBrowsingTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void categoriesShowTheFirstOnesChildrenThenTheTappedOnes() {
        // Empty id and position open with the first category selected: 6 first-level rows and its
        // 2 children.
        Activity_Fenlei screen = open(Activity_Fenlei.class, "id", "", "position", "");
        View root = screen.getWindow().getDecorView();
        RecyclerView first = rows(root, R.id.recy_yiji, 6);
        RecyclerView second = rows(root, R.id.recy_erji, 2);
        assertEquals("手机", text(row(second, 0), R.id.tv_name));
        row(first, 1).performClick();
        rows(root, R.id.recy_erji, 2);
        assertEquals("T恤", text(row(second, 0), R.id.tv_name));
        // The tapped row is marked selected.
        assertTrue(row(first, 1).isSelected());

        // Two categories tapped at once: the children go at the first tap, then the last one's show.
        View one = row(first, 0);
        View three = row(first, 2);
        one.performClick();
        // Tapping clears the children at once, before any answer arrives.
        assertNull(second.findViewHolderForAdapterPosition(0));
        three.performClick();
        // Both answers are let in; only the last tapped category's single child remains shown.
        TestSupport.waitFor("the answers", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        rows(root, R.id.recy_erji, 1);
        assertEquals("坚果", text(row(second, 0), R.id.tv_name));
    }

    @Test
    public void categoryChosenOnTheStripOpensWithItsChildren() {
        // Position is a zero-based index: id "3" at position "2" selects the third first-level row
        // and shows that category's one child.
        Activity_Fenlei screen = open(Activity_Fenlei.class, "id", "3", "position", "2");
        View root = screen.getWindow().getDecorView();
        RecyclerView first = rows(root, R.id.recy_yiji, 6);
        RecyclerView second = rows(root, R.id.recy_erji, 1);
        assertEquals("坚果", text(row(second, 0), R.id.tv_name));
        assertTrue(row(first, 2).isSelected());
    }

    @Test
    public void searchFindsByNameAndShowsNoneForAnUnknownWord() {
        Activity_Serch screen = open(Activity_Serch.class, "Serch", "耳机");
        View root = screen.getWindow().getDecorView();
        RecyclerView goods = rows(root, R.id.recy_serch, 1);
        assertEquals("九易蓝牙耳机", text(row(goods, 0), R.id.tv_name));
        row(goods, 0).performClick();
        // Tapping a result opens the goods detail with the goods' id.
        assertEquals("1", started(screen, Activity_xsdz_xq.class).getStringExtra("id"));
        search(root, R.id.edit_serch, "不存在的商品");
        // A new query clears the list before the answer arrives.
        assertNull(goods.findViewHolderForAdapterPosition(0));
        TestSupport.waitFor("no results", () -> root.findViewById(R.id.linner_no).getVisibility() == View.VISIBLE);
        rows(root, R.id.recy_serch, 0);
        // An empty query lists all 4 goods and hides the no-results panel again.
        search(root, R.id.edit_serch, "");
        rows(root, R.id.recy_serch, 4);
        assertEquals(View.GONE, root.findViewById(R.id.linner_no).getVisibility());
    }

    @Test
    public void flashSaleListCountsDownAndFiltersByName() {
        Activity_xsdz screen = open(Activity_xsdz.class);
        View root = screen.getWindow().getDecorView();
        RecyclerView goods = rows(root, R.id.recy_all, 3);
        String left = text(row(goods, 0), R.id.tv_time);
        // The first row's time reads as hours, minutes and seconds, with one hour left.
        assertTrue(left, left.matches("1小时\\d+分\\d+秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Laid out again so the row shows the text after three idled seconds, which must differ
        // from the first reading.
        ShopScreens.layOut(goods);
        assertTrue(!left.equals(text(row(goods, 0), R.id.tv_time)));
        // The filter by name leaves the 1 goods whose name matches, out of the 3.
        search(root, R.id.edit_serch, "T恤");
        assertNull(goods.findViewHolderForAdapterPosition(0));
        rows(root, R.id.recy_all, 1);
        assertEquals("纯棉T恤", text(row(goods, 0), R.id.tv_name));
        search(root, R.id.edit_serch, "没有这个");
        TestSupport.waitFor("no results", () -> root.findViewById(R.id.linner_no).getVisibility() == View.VISIBLE);
        rows(root, R.id.recy_all, 0);
    }

    @Test
    public void shopPageShowsTheShopAndItsGoodsAndDials() {
        Activity_DianPu screen = open(Activity_DianPu.class, "shop_id", "1");
        View root = screen.getWindow().getDecorView();
        rows(root, R.id.recy_all, 3);
        // The shop's details arrive separately from its goods, hence the wait for the name.
        TestSupport.waitFor("the shop", () -> text(root, R.id.tv_name).equals("九易数码旗舰店"));
        assertEquals("0755-12345678", text(root, R.id.tv_phone));
        assertTrue(text(root, R.id.tv_content).contains("正品保障"));
        root.findViewById(R.id.linenr_bohao).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // The dial button opens the dialer with the shown number as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-12345678", dial.getDataString());

        // A shop with more goods than one page shows the rest after a load-more.
        View more = open(Activity_DianPu.class, "shop_id", "2").getWindow().getDecorView();
        // Shop "2" shows 4 goods on its first page and a fifth after a load-more.
        rows(more, R.id.recy_all, 4);
        ViewGroup refresh = more.findViewById(R.id.refreshLayout);
        NestedScrollView scroll = (NestedScrollView) refresh.getChildAt(0);
        // Scrolled to the bottom, a drag from 400 up to 100 acts as the load-more gesture.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        ShopHomeTest.drag(refresh, 400, 100);
        rows(more, R.id.recy_all, 5);
        // A refresh shows the first page again; a load-more then adds the second once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scroll.scrollTo(0, 0);
        // From the top, a drag down from 100 to 400 refreshes, back to 4 rows.
        ShopHomeTest.drag(refresh, 100, 400);
        rows(more, R.id.recy_all, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        ShopHomeTest.drag(refresh, 400, 100);
        // The count is 5 again, not 6, so the refresh started the paging over.
        rows(more, R.id.recy_all, 5);
    }
}
