/*
 * Robolectric tests of the order screens, run against the test backend with the seeded account
 * logged in. The list test opens the five-tab order screen and drives its refresh layout with
 * synthetic touches to load more pages and to refresh. The other tests open the order detail for a
 * seeded order id, tap one of its actions and answer the confirmation dialog. They then read the
 * backend's order record to check what was stored. Helpers bind adapter rows into fresh view
 * holders, so assertions read what the adapter binds rather than whichever rows the list has laid
 * out.
 */
package com.example.jiuyi.ui.person.order;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.TestSupport.type;
import static com.example.jiuyi.ui.person.CheckoutSupport.next;
import static com.example.jiuyi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.example.jiuyi.ui.Zhifu_Shibai;
import com.example.jiuyi.ui.person.Activity_Myorder;
import com.example.jiuyi.ui.shop.Activity_DianPu;
import com.example.jiuyi.ui.shop.Activity_xsdz_xq;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Orders;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Runs before every test, so each test starts logged in as the seeded account that owns the
     * seeded orders read through seeded(id).
     */
    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
    }

    /** The seeded order of the seeded account (data.json lists them in this order from 1). */
    private static Orders.Order seeded(int id) {
        return backend().orders.order(id);
    }

    /**
     * Opens the detail screen with the id as the string extra "order_id". It returns only once
     * tv_ddbh has text, which means the order's reply has been bound.
     */
    private static Order_xq detail(int id) {
        Bundle extras = new Bundle();
        extras.putString("order_id", String.valueOf(id));
        Order_xq screen = Robolectric.buildActivity(Order_xq.class,
                new Intent(TestSupport.context(), Order_xq.class).putExtras(extras)).setup().get();
        waitFor("the order", () -> text(screen.getWindow().getDecorView(), R.id.tv_ddbh).length() > 0);
        return screen;
    }

    /** Confirms the "are you sure" dialog the last tap opened. */
    private static void confirm(String question) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title must equal the expected question exactly, so a different dialog fails here
        // instead of being confirmed by mistake.
        assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.tv_title));
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recy_all);
    }

    /**
     * Creates a holder of view type 0 and binds the row into it, then reads tv_zt, so the status
     * comes straight from the adapter's binding.
     */
    private static String status(RecyclerView list, int row) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, row);
        return text(holder.itemView, R.id.tv_zt);
    }

    /** Drags the list down (refresh) or up (load more) on its refresh layout. */
    private static void drag(Fragment tab, boolean down) {
        SmartRefreshLayout layout = tab.getView().findViewById(R.id.refreshLayout);
        RecyclerView list = list(tab);
        // Scrolls to the first row for a refresh or to the last row for a load more, so the list
        // sits at the end the gesture pulls from. The 200 ms idle lets that scroll settle before
        // the touches.
        list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        long now = SystemClock.uptimeMillis();
        // The gesture is a 300-pixel drag at x 50. For a refresh it moves down from y 100 to 400
        // and pulls the header; for a load more it moves up from 400 to 100 and pulls the footer.
        // The three events share one down time and are 10 ms apart.
        float from = down ? 100 : 400;
        float to = down ? 400 : 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, to, 0));
    }

    @Test
    public void ordersByTheFiveTabsWithRefreshAndPaging() {
        Bundle extras = new Bundle();
        extras.putInt("index", 0);
        Activity_Myorder screen = Robolectric.buildActivity(Activity_Myorder.class,
                new Intent(TestSupport.context(), Activity_Myorder.class).putExtras(extras)).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tab_goods);
        String[] titles = {"全部", "待付款", "待发货", "待收货", "已完成"};
        ViewPager pager = screen.findViewById(R.id.vp_goods);
        // The five tab titles must match titles in order. For each tab, getItem gives the page
        // fragment behind it, and the loop below reads those pages.
        assertEquals(5, tabs.getTabCount());
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            pages.add(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i));
        }
        // Waits until every page has a view and at least one row, meaning each tab's first request
        // has been answered.
        waitFor("the first pages", () -> pages.stream().allMatch(page -> page.getView() != null
                && list(page).getAdapter().getItemCount() > 0));
        // Tabs 1 to 4 each hold a single status, so every row must show its tab's own title in
        // tv_zt. Tab 0 (全部) mixes statuses and is skipped.
        for (int i = 1; i < titles.length; i++) {
            RecyclerView rows = list(pages.get(i));
            for (int row = 0; row < rows.getAdapter().getItemCount(); row++) {
                assertEquals(titles[i], status(rows, row));
            }
        }
        // A row that showed an order to pay, reused for a completed one, offers no payment.
        RecyclerView toPay = list(pages.get(1));
        RecyclerView done = list(pages.get(4));
        // One holder is bound first to a to-pay row and then to a completed row. Any block the
        // first binding made visible must be hidden again by the second, or relat_dfk would stay
        // visible.
        RecyclerView.ViewHolder reused = toPay.getAdapter().createViewHolder(toPay, 0);
        toPay.getAdapter().bindViewHolder(reused, 0);
        done.getAdapter().bindViewHolder(reused, 0);
        assertEquals("已完成", text(reused.itemView, R.id.tv_zt));
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.relat_dfk).getVisibility());
        // All: pages of five, then "no more"; a refresh starts again from the first page.
        RecyclerView all = list(pages.get(0));
        // The first load of 全部 holds exactly Orders.PAGE rows.
        assertEquals(Orders.PAGE, all.getAdapter().getItemCount());
        drag(pages.get(0), false);
        waitFor("the second page", () -> all.getAdapter().getItemCount() > Orders.PAGE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Keeps pulling up until the "没有更多了" toast appears, at most ten times, so a list that
        // never reports its end fails at the assertion below instead of looping. Each round waits
        // for either that toast or a larger row count.
        for (int i = 0; i < 10 && !"没有更多了".equals(ShadowToast.getTextOfLatestToast()); i++) {
            drag(pages.get(0), false);
            int count = all.getAdapter().getItemCount();
            waitFor("a further page", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())
                    || all.getAdapter().getItemCount() > count);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        }
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // A pull down starts the list again from its first page.
        drag(pages.get(0), true);
        // Scrolled while the refresh is on its way, the list shows no row the cleared data no longer has.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(0, all.getAdapter().getItemCount());
        all.scrollBy(0, all.getHeight());
        // After the refresh the list holds one page again, not the several pages loaded before it.
        waitFor("the refreshed first page", () -> all.getAdapter().getItemCount() == Orders.PAGE);

        // A row opens its order.
        RecyclerView.ViewHolder holder = all.getAdapter().createViewHolder(all, 0);
        all.getAdapter().bindViewHolder(holder, 0);
        // Taps the first visible action block of row 0, checking the pay, refund and
        // confirm-receipt blocks in that order. The tap must start Order_xq with an order_id. The
        // test ends at the first visible block.
        for (int block : new int[] {R.id.relat_dfk, R.id.relat_tuikuan, R.id.relat_qrsh}) {
            if (holder.itemView.findViewById(block).getVisibility() == View.VISIBLE) {
                holder.itemView.findViewById(block).performClick();
                assertNotNull(next(screen, Order_xq.class).getStringExtra("order_id"));
                return;
            }
        }
    }

    @Test
    public void orderDetailCopiesItsNumberAndOpensTheShopAndTheGoods() {
        Orders.Order order = seeded(5);
        Order_xq screen = detail(order.id);
        View root = screen.getWindow().getDecorView();
        // tv_ddbh shows the order_sn after the "订单编号：" label. The copy button below puts that
        // whole text, label included, on the clipboard.
        assertEquals("订单编号：" + order.order_sn, text(root, R.id.tv_ddbh));
        assertEquals("N254.15", text(root, R.id.tv_all_price));
        assertEquals("九易数码旗舰店", text(root, R.id.tv_order));
        // Order 5 shows a payment time but no shipping time and no tracking number. It offers the
        // refund block but not the payment block.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_fksj).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_fhsj).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linner_wldh).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.relat_sqtk).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.relat_dfk).getVisibility());

        screen.findViewById(R.id.tv_fz).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("订单编号：" + order.order_sn, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.relat_dp).performClick();
        // Both ids travel as string extras: "shop_id" goes to the shop screen and "id" goes to the
        // goods screen.
        assertEquals("1", next(screen, Activity_DianPu.class).getStringExtra("shop_id"));
        RecyclerView goods = screen.findViewById(R.id.recy_dd);
        // The first goods row is bound into a fresh holder so its relat_detal can be tapped.
        RecyclerView.ViewHolder row = goods.getAdapter().createViewHolder(goods, 0);
        goods.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.relat_detal).performClick();
        assertEquals("1", next(screen, Activity_xsdz_xq.class).getStringExtra("id"));
    }

    @Test
    public void unpaidOrderIsDeletedAfterConfirming() {
        // Order 7 is unpaid, so relat_dfk, which holds btn_shanchu, is visible.
        Order_xq screen = detail(7);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relat_dfk).getVisibility());
        screen.findViewById(R.id.btn_shanchu).performClick();
        confirm("确定删除此订单");
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the deletion the backend no longer has order 7, so seeded(7) returns null.
        assertNull(seeded(7));
    }

    @Test
    public void receiptIsConfirmed() {
        // Order 2 has been shipped, so relat_yfh and its tracking number line are visible.
        Order_xq screen = detail(2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relat_yfh).getVisibility());
        assertEquals("物流单号：SF1000000002", text(screen.getWindow().getDecorView(), R.id.tv_wldh));
        screen.findViewById(R.id.btn_qrsh_yfh).performClick();
        confirm("确定已收货");
        waitFor("the screen to close", screen::isFinishing);
        // Confirming receipt sets status_code to 3 and fills confirm_time.
        assertEquals(3, seeded(2).status_code);
        assertNotNull(seeded(2).confirm_time);
    }

    @Test
    public void unpaidOrderIsPaidFromItsDetail() {
        Orders.Order order = seeded(6);
        Order_xq screen = detail(order.id);
        screen.findViewById(R.id.btn_qfk).performClick();
        // The pay button opens a popup of payment methods, and liner_zfb_pay picks one of them.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.liner_zfb_pay).performClick();
        // The flow ends on Zhifu_Shibai. The backend's last recorded payment still names this
        // order_sn and the amount 49.90.
        next(screen, Zhifu_Shibai.class);
        List<java.util.Map<String, String>> payments = backend().orders.payments;
        assertEquals(order.order_sn, payments.get(payments.size() - 1).get("order_sn"));
        assertEquals("49.90", payments.get(payments.size() - 1).get("order_amount"));
        // status_code is still 0 after the attempt.
        assertEquals(0, order.status_code);
    }

    @Test
    public void refundIsAppliedForWithAPhoto() throws Exception {
        // Confirming "确定退款?" starts Activity_Sqtk, and the test builds that screen from the
        // started intent.
        Order_xq screen = detail(4);
        screen.findViewById(R.id.relat_sqtk).performClick();
        confirm("确定退款?");
        Activity_Sqtk refund = Robolectric.buildActivity(Activity_Sqtk.class, next(screen, Activity_Sqtk.class)).setup().get();
        // The refund screen shows order 4's total and both of its goods rows.
        assertEquals("N132.90", text(refund.getWindow().getDecorView(), R.id.tv_price));
        assertEquals(2, ((RecyclerView) refund.findViewById(R.id.recy_dd)).getAdapter().getItemCount());

        // A photo from the gallery, uploaded as it comes back.
        GridView photos = refund.findViewById(R.id.gv_pic);
        // Cell 0 of the photo grid opens a popup whose relat_tp entry starts the gallery for a
        // result.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.riv_pic).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.relat_tp).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(refund).getNextStartedActivityForResult();
        // Copies a real PNG to a temporary file and returns it as one LocalMedia, using the same
        // file for the path and the compressed path. The result is built in the format
        // PictureSelector reads.
        File picture = temp.newFile("damaged.png");
        Files.copy(Paths.get("stubs/server/files/avatar.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        shadowOf(refund).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The grid grows from one cell to two once the photo has been uploaded.
        waitFor("the uploaded photo", () -> photos.getAdapter().getCount() == 2);
        // Tapping it shows it in the preview screen.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.riv_pic).performClick();
        Intent preview = shadowOf(refund).getNextStartedActivity();
        // resolveActivity must find the preview activity, and its pager must hold the single
        // photo.
        assertNotNull(refund.getPackageManager().resolveActivity(preview, 0));
        ViewGroup shown = Robolectric.buildActivity(GPreviewActivity.class, preview).setup().get().findViewById(android.R.id.content);
        assertEquals(1, ((ViewPager) ((ViewGroup) shown.getChildAt(0)).getChildAt(0)).getAdapter().getCount());

        // Submitting with no reason is refused with a toast. Then the reason and the description
        // are typed in.
        refund.findViewById(R.id.tv_tijiao).performClick();
        waitFor("the refusal", () -> "请填写退款原因".equals(ShadowToast.getTextOfLatestToast()));
        type(refund, R.id.edit_tkyy, "商品破损");
        type(refund, R.id.edit_dt, "外壳有裂纹");
        refund.findViewById(R.id.tv_tijiao).performClick();
        waitFor("the refund screen to close", refund::isFinishing);
        Orders.Order order = seeded(4);
        // The stored refund has status 4, the typed reason and one image.
        assertEquals(4, order.status_code);
        assertEquals("商品破损", order.refund.get("reason"));
        assertEquals(1, ((List<?>) order.refund.get("image")).size());
        // The detail reloads and offers no action under review.
        waitFor("the reloaded detail", () -> screen.findViewById(R.id.relat_sqtk).getVisibility() == View.GONE);
        assertFalse(screen.isFinishing());
        // The stored image path starts with "uploads/", which is the uploaded copy rather than the
        // local file path.
        assertTrue(String.valueOf(((List<?>) order.refund.get("image")).get(0)).startsWith("uploads/"));
    }
}
