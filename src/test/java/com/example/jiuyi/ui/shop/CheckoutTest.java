/*
 * Robolectric tests of the checkout preview delaitle_order, built from a goods id, a count, option
 * ids and a countdown length in seconds. The tests check that the preview loads and runs its
 * flash-sale countdown. They also check that submitting is refused once the session is stale, that
 * goods with missing options are refused, and that the delivery address comes from the address
 * list. Each screen is built from the intent the previous one started, and the tests wait on the
 * backend's replies.
 */
package com.example.jiuyi.ui.shop;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.person.CheckoutSupport.newAccount;
import static com.example.jiuyi.ui.person.CheckoutSupport.pause;
import static com.example.jiuyi.TestSupport.text;
import static com.example.jiuyi.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.ui.person.AddressManageActivity;
import com.example.jiuyi.ui.person.CheckoutSupport;
import com.example.jiuyi.ui.person.MyDeliveryAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Only the backend is set up here; each test logs in its own way, or not at all.
     */
    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** The one-goods checkout as the goods page starts it. */
    static delaitle_order buyNow(String goodsId, String number, String attrId, long seconds) {
        // goods_id, goods_number and attr_id go in as strings, and time goes in as a long number
        // of seconds.
        Bundle extras = new Bundle();
        extras.putString("goods_id", goodsId);
        extras.putString("goods_number", number);
        extras.putString("attr_id", attrId);
        extras.putLong("time", seconds);
        return Robolectric.buildActivity(delaitle_order.class,
                new Intent(TestSupport.context(), delaitle_order.class).putExtras(extras)).setup().get();
    }

    /** The seconds the countdown row shows ("h小时", "m分钟", "s秒"). */
    private static long countdown(View root) {
        // Turns the three labels back into seconds. For example, 1小时, 5分钟 and 30秒 give 3600 + 300
        // + 30 = 3930. Long.parseLong throws if a label holds anything but a number and its unit.
        return Long.parseLong(text(root, R.id.tv_time_hour).replace("小时", "")) * 3600
                + Long.parseLong(text(root, R.id.tv_time_fen).replace("分钟", "")) * 60
                + Long.parseLong(text(root, R.id.tv_time_miao).replace("秒", ""));
    }

    @Test
    public void oneGoodsPreviewFromTheGoodsPageWithTheFlashSaleCountdown() {
        CheckoutSupport.logInWithIm();
        Activity_xsdz_xq goods = ShopScreens.goods("1");
        // Taps buy on goods 1 and then confirms in the options popup, which starts the preview.
        // The test builds the preview from that intent.
        goods.findViewById(R.id.btn_gm).performClick();
        ShopScreens.popup().findViewById(R.id.layout_affirm).performClick();
        delaitle_order screen = Robolectric.buildActivity(delaitle_order.class,
                ShopScreens.started(goods, delaitle_order.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor("the preview", () -> text(root, R.id.tv_all).length() > 0);
        assertEquals("九易蓝牙耳机", text(root, R.id.tv_name));
        assertEquals("169.15", text(root, R.id.tv_price));
        assertEquals("黑色 标准版", text(root, R.id.tv_arrt));
        assertEquals("x1", text(root, R.id.tv_num));
        assertEquals("包邮", text(root, R.id.tv_yf));
        assertEquals("N169.15", text(root, R.id.tv_all));
        assertEquals("共1件商品 ,合计：", text(root, R.id.tv_all_number));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rela_address).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.linner_time).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_time_miao).getVisibility());
        // The countdown starts between one and two hours. 61 seconds of main-looper time take it
        // down by 61, within one second.
        long left = countdown(root);
        assertTrue(left > 3600 && left <= 7200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(left - 61, countdown(root), 1);

        // Closed, the checkout's countdown stops.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        // After onDestroy, three idle seconds must leave the shown value unchanged.
        left = countdown(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, countdown(root));
    }

    @Test
    public void orderSubmittedAfterTheSessionEndedAsksToLogInAgain() {
        TestSupport.logIn("13800000000", "123456");
        // Goods 2 is bought with no option ids and a time of 0.
        delaitle_order screen = buyNow("2", "1", "", 0);
        waitFor("the preview", () -> text(screen.getWindow().getDecorView(), R.id.tv_all).length() > 0);
        // Logged in elsewhere: the checkout's session is no longer the account's.
        TestSupport.logIn("13800000000", "123456");
        // Submitting with the stale session leads to the login screen.
        screen.findViewById(R.id.relat_tjdd).performClick();
        CheckoutSupport.next(screen, Loging_Mian.class);
    }

    @Test
    public void previewWithoutTheChosenOptionsIsRefusedAndCloses() {
        TestSupport.logIn("13800000000", "123456");
        // Goods 1 is requested with no attr_id. The preview refuses it, closes, and never shows
        // the countdown row.
        delaitle_order screen = buyNow("1", "1", "", 0);
        waitFor("the refusal", () -> "请选择商品规格".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.linner_time).getVisibility());
    }

    @Test
    public void addressAddedAndChosenAtCheckoutIsTheOneThePreviewShows() {
        // A new account has no address, so the preview shows relat_dz_no and submitting is
        // refused.
        newAccount();
        delaitle_order screen = buyNow("2", "1", "", 0);
        waitFor("the preview", () -> screen.findViewById(R.id.relat_dz_no).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.relat_tjdd).performClick();
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

        // No address yet: add one from the address list the checkout opens.
        screen.findViewById(R.id.relat_dz_no).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The checkout opens the address list with type "1".
        assertEquals("1", pick.getStringExtra("type"));
        MyDeliveryAddressActivity list = Robolectric.buildActivity(MyDeliveryAddressActivity.class, pick).setup().get();
        // Two addresses are added through the editor, and each save asks for confirmation before
        // it closes the editor. The preview then shows the first address added.
        for (String name : new String[] {"孙七", "周八"}) {
            list.findViewById(R.id.tv_title_right_btn).performClick();
            AddressManageActivity editor = Robolectric.buildActivity(AddressManageActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            type(editor, R.id.et_consignee, name);
            type(editor, R.id.et_phone, "13600000000");
            type(editor, R.id.et_detail_address, name + "的家");
            pause();
            editor.findViewById(R.id.btn_address_save).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.relat_sure).performClick();
            waitFor("the editor to close", editor::isFinishing);
        }
        waitFor("the first address in the preview", () -> "孙七".equals(text(screen.getWindow().getDecorView(), R.id.details_address_name)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rela_address).getVisibility());

        // Choose the other one.
        screen.findViewById(R.id.rela_address).performClick();
        MyDeliveryAddressActivity again = Robolectric.buildActivity(MyDeliveryAddressActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView rows = again.findViewById(R.id.lv_delivery_address);
        // populateItems runs on each poll so the ListView's count follows its adapter once the
        // reply arrives.
        waitFor("the rows", () -> {
            shadowOf(rows).populateItems();
            return rows.getCount() == 2;
        });
        // Picking the second row closes the list, and the preview then shows that address.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.linner_xz).performClick();
        waitFor("the list to close", again::isFinishing);
        waitFor("the chosen address in the preview", () -> "周八".equals(text(screen.getWindow().getDecorView(), R.id.details_address_name)));
        assertEquals("周八的家", text(screen.getWindow().getDecorView(), R.id.details_address));
    }
}
