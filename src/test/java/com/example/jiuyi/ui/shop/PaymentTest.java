/*
 * Robolectric tests for paying at checkout; each test starts on a fresh backend and keeps the
 * session token for direct HTTP calls. A single-goods checkout comes from CheckoutTest.buyNow, a
 * multi-shop one from the cart tab. Both are submitted through submitAndPay, after which the tests
 * read the backend's order and payment records through newest and lastPayment. Payment answers are
 * injected into the app directly: Alipay's through the screen's handler, WeChat's through
 * WXPayEntryActivity.onResp and the card page's through its JavaScript bridge. The screens reached
 * next are checked through the intents that next returns.
 */
package com.example.jiuyi.ui.shop;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.shop.CheckoutTest.buyNow;
import static com.example.jiuyi.ui.person.CheckoutSupport.next;
import static com.example.jiuyi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.example.jiuyi.ui.Zhifu_Sccse;
import com.example.jiuyi.ui.Zhifu_Shibai;
import com.example.jiuyi.ui.person.Activity_Myorder;
import com.example.jiuyi.ui.person.order.Order_xq;
import com.example.jiuyi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Orders;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private String token;

    @Before
    public void setUp() {
        TestSupport.backend();
        token = TestSupport.logIn("13800000000", "123456");
    }

    /** Submits the checkout and chooses a payment way in the chooser that opens. */
    static void submitAndPay(Activity checkout, int way) {
        checkout.findViewById(R.id.relat_tjdd).performClick();
        // The chooser appears only after submitting gets its answer, so the wait requires that the
        // latest popup window both exists and is showing; way is the view id of an option inside
        // it.
        waitFor("the payment chooser", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(way).performClick();
    }

    /**
     * Takes the last entry of the backend's order list as the newest; an empty list makes get(-1)
     * throw IndexOutOfBoundsException.
     */
    private static Orders.Order newest() {
        List<Orders.Order> orders = backend().orders.orders;
        return orders.get(orders.size() - 1);
    }

    /**
     * Same rule as newest, over the recorded payment requests, each a map of field names to
     * values.
     */
    private static Map<String, String> lastPayment() {
        List<Map<String, String>> payments = backend().orders.payments;
        return payments.get(payments.size() - 1);
    }

    @Test
    public void oneGoodsOrderPaidByAlipayUnpaidShowsTheFailureScreen() {
        // Goods "3", one piece, attribute "302".
        delaitle_order checkout = buyNow("3", "1", "302", 0);
        waitFor("the preview", () -> text(checkout.getWindow().getDecorView(), R.id.tv_all).length() > 0);
        // The order amount below carries the same figure without the leading N.
        assertEquals("N63.10", text(checkout.getWindow().getDecorView(), R.id.tv_all));
        int before = backend().orders.orders.size();
        submitAndPay(checkout, R.id.liner_zfb_pay);
        // Without an answer from Alipay the screen moves on to the failure screen, but the order
        // and its payment request are already recorded, unpaid (status 0).
        next(checkout, Zhifu_Shibai.class);
        assertEquals(before + 1, backend().orders.orders.size());
        Orders.Order order = newest();
        assertEquals(0, order.status_code);
        assertEquals("63.10", order.order_amount);
        assertEquals("纯棉T恤", order.goods.get(0).goods_name);
        assertEquals("M", order.goods.get(0).attr_name);
        assertEquals("alipay", lastPayment().get("way"));
        assertEquals(order.order_sn, lastPayment().get("order_sn"));
        // The checkout stays open after the failure.
        assertFalse(checkout.isFinishing());
    }

    /** For tests only: the answer Alipay's PayTask gives for a paid order, handed to the screen. */
    static void alipayAnswersPaid(Activity payer) throws Exception {
        // getDeclaredField on the runtime class finds only a field declared on that exact class,
        // not an inherited one, and throws NoSuchFieldException otherwise.
        Field field = payer.getClass().getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(payer);
        // Message what is 1 and its obj is the result string, as delivered to the screen's
        // handler.
        handler.sendMessage(handler.obtainMessage(1, "resultStatus={9000};memo={};result={}"));
    }

    @Test
    public void alipayAnsweringPaidShowsTheSuccessScreenAndItsTwoWaysOn() throws Exception {
        delaitle_order checkout = buyNow("2", "1", "", 0);
        waitFor("the preview", () -> text(checkout.getWindow().getDecorView(), R.id.tv_all).length() > 0);
        checkout.findViewById(R.id.relat_tjdd).performClick();
        // Only the chooser's appearance is awaited and no option is tapped; the paid answer is
        // injected straight after.
        waitFor("the payment chooser", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        alipayAnswersPaid(checkout);
        Intent success = next(checkout, Zhifu_Sccse.class);
        assertTrue(checkout.isFinishing());
        assertEquals(String.valueOf(newest().id), success.getStringExtra("order_id"));
        // The order stays unpaid: only Alipay's notice to the server could change it.
        assertEquals(0, newest().status_code);

        // The success screen is built from the intent the checkout produced, so it carries the
        // same order_id.
        Zhifu_Sccse screen = Robolectric.buildActivity(Zhifu_Sccse.class, success).setup().get();
        assertEquals("支付成功", text(screen.getWindow().getDecorView(), R.id.tv_cg));
        screen.findViewById(R.id.btn_ckdd).performClick();
        Intent order = next(screen, Order_xq.class);
        assertEquals(String.valueOf(newest().id), order.getStringExtra("order_id"));
        assertTrue(screen.isFinishing());
        // A second instance is needed because the first one finished after its button opened the
        // order.
        Zhifu_Sccse again = Robolectric.buildActivity(Zhifu_Sccse.class, success).setup().get();
        again.findViewById(R.id.btn_hdsy).performClick();
        next(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    private void addToCart(int goodsId, int number) throws Exception {
        // Adds to the cart through the backend's HTTP endpoint instead of the UI; the response is
        // closed unchecked, so a failed add shows up only as a timeout of the cart wait below.
        new OkHttpClient().newCall(new Request.Builder().url("http://shop.example/index/Cart/add_cart")
                .post(new FormBody.Builder().add("token", token).add("goods_id", String.valueOf(goodsId))
                        .add("goods_number", String.valueOf(number)).build())
                .build()).execute().close();
    }

    @Test
    public void cartOrderPreviewedPlacedAndPaidByWeChat() throws Exception {
        ShopScreens.emptyCart();
        addToCart(2, 1);
        addToCart(4, 1);
        MainActivity main = ShopScreens.tab(R.id.tab_cart);
        View cart = ShopScreens.page(main, R.id.tab_cart);
        ExpandableListView rows = cart.findViewById(R.id.aty_cart_list);
        // Two groups, one per shop of the two goods added.
        waitFor("the cart", () -> rows.getExpandableListAdapter() != null && rows.getExpandableListAdapter().getGroupCount() == 2);
        // Laid out so that the rows exist before everything is checked.
        ShopScreens.layOut(rows);
        cart.findViewById(R.id.all_checkBox).performClick();
        cart.findViewById(R.id.go_pay).performClick();
        // The cart's go-pay intent is taken from MainActivity and used to build the checkout
        // screen.
        delaitle_order_gwc checkout = Robolectric.buildActivity(delaitle_order_gwc.class,
                ShopScreens.started(main, delaitle_order_gwc.class)).setup().get();
        RecyclerView shops = checkout.findViewById(R.id.recy_good);
        waitFor("the preview", () -> shops.getAdapter().getItemCount() == 2);
        // 1999.00 in one shop; 88.00 + 10.00 shipping in the other.
        assertEquals("N2097.00", text(checkout.getWindow().getDecorView(), R.id.tv_all));
        int before = backend().orders.orders.size();
        submitAndPay(checkout, R.id.linner_wx_pay);
        waitFor("the WeChat payment", () -> "wechat".equals(lastPayment().get("way")));
        // One submission creates one order per shop, two here, under a single payment whose amount
        // is their total and whose order_sn the backend links to both orders.
        assertEquals(before + 2, backend().orders.orders.size());
        assertEquals("2097.00", lastPayment().get("order_amount"));
        assertEquals(2, backend().orders.paying(lastPayment().get("order_sn")).size());
        // The bought rows leave the cart, and the cart shows it.
        waitFor("the emptied cart", () -> cart.findViewById(R.id.shoping_no).getVisibility() == View.VISIBLE);
        assertTrue(backend().shop.cartOf(backend().accounts.byToken(token)).isEmpty());

        // No WeChat here: the SDK sends nothing. WeChat's answer, as its result screen gets it:
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.onResp(resp);
        next(cancelled, Zhifu_Shibai.class);
        // A cancelled payment leads to the failure screen and leaves the checkout open.
        assertFalse(checkout.isFinishing());
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // The same PayResp is reused with only the error code changed.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        paid.onResp(resp);
        // Idling lets work the paid answer posts to the main looper run before the checkout is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checkout.isFinishing());
        // The client-side answer does not mark the order paid.
        assertEquals(0, newest().status_code);
    }

    @Test
    public void cardPaymentOpensItsPageWhoseBridgeLeadsToTheOrders() throws Exception {
        // Goods "4", two pieces, no attributes.
        delaitle_order checkout = buyNow("4", "2", "", 0);
        waitFor("the preview", () -> text(checkout.getWindow().getDecorView(), R.id.tv_all).length() > 0);
        submitAndPay(checkout, R.id.liner_xx_pay);
        // The card option opens a web page whose intent carries the new order's sn and, as data,
        // the URL it loads.
        Intent card = next(checkout, WebNextText.class);
        assertEquals(newest().order_sn, card.getStringExtra("order_sn"));
        WebNextText page = Robolectric.buildActivity(WebNextText.class, card).setup().get();
        WebView web = page.findViewById(R.id.content_web);
        assertEquals(card.getStringExtra("data"), shadowOf(web).getLastLoadedUrl());
        // Fetching the same URL directly shows what the page displays: this order, still marked
        // unpaid.
        String html = new OkHttpClient().newCall(new Request.Builder().url(card.getStringExtra("data")).build())
                .execute().body().string();
        assertTrue(html.contains(newest().order_sn) && html.contains("未支付"));

        // What the page calls once paid (it never is here): "view order".
        ((DecoObject) shadowOf(web).getJavascriptInterface("android")).AppModel("click_order");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checkout.isFinishing());
        Intent orders = next(page, Activity_Myorder.class);
        // The orders list opens at index 2, and both the card page and the checkout finish.
        assertEquals(2, orders.getExtras().getInt("index"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void cardPageClosedAsksAfterItsOrderAndTakesTheAnswer() {
        Orders.Order order = null;
        // Keeps the last unpaid order in the list, since each match overwrites the previous; with
        // none, order stays null and the next line throws NullPointerException.
        for (Orders.Order unpaid : backend().orders.orders) {
            if (unpaid.status_code == 0) {
                order = unpaid;
            }
        }
        WebNext page = TestSupport.open(WebNext.class, "order_sn", order.order_sn);
        page.findViewById(R.id.relat_back).performClick();
        assertTrue(page.isFinishing());
        // Closing the page sends a query for its order; the wait ends when the loading dialog for
        // that query is gone.
        waitFor("the answer", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // The server finds the order (it asks for the amount too, which this page does not send).
        assertEquals("支付金额与订单不符", ShadowToast.getTextOfLatestToast());
    }
}
