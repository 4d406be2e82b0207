/*
 * Robolectric tests for the goods detail screen, each run on a freshly set up backend with an
 * emptied cart and a logged-in session. Each test opens the screen through ShopScreens.goods and
 * clicks its views. It then checks the views' text, the intents ShopScreens.started finds, the
 * latest toast, or the cart rows the backend holds. The attribute popup is driven through choose.
 * Goods "1" has two attribute groups and a running countdown, while goods "2" has none, so the two
 * use different popup button ids.
 */
package com.example.jiuyi.ui.shop;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.context;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.TestSupport.open;
import static com.example.jiuyi.ui.shop.ShopScreens.popup;
import static com.example.jiuyi.ui.shop.ShopScreens.started;
import static com.example.jiuyi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.example.jiuyi.uitls.ImageLookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Shop;
import io.rong.imkit.RongIM;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    @Before
    public void setUp() {
        TestSupport.backend();
        ShopScreens.emptyCart();
        logIn();
    }

    /** Logs in as the login screen does: the session's token and the IM token. */
    private static void logIn() {
        String token = TestSupport.logIn("13800000000", "123456");
        // The IM token is derived as "im-" followed by the session token and stored in the
        // "isloading" preferences; commit writes synchronously, so a screen opened right after
        // reads it.
        context().getSharedPreferences("isloading", 0).edit().putString("Im_Token", "im-" + token).commit();
    }

    /**
     * Builds the group's row through the adapter's getView with no recycled view instead of
     * looking up a laid-out child, so it works before the ListView lays out its rows; the click
     * passes a null view and uses option as both position and id.
     */
    private static void choose(View popup, int group, int option) {
        ListView groups = popup.findViewById(R.id.layout_goods_param_list);
        GridView options = groups.getAdapter().getView(group, null, groups).findViewById(R.id.gv_sku);
        options.performItemClick(null, option, option);
    }

    @Test
    public void detailShowsPricesCountdownPicturesAndItsShop() {
        Activity_xsdz_xq screen = ShopScreens.goods("1");
        View root = screen.getWindow().getDecorView();
        // 169.15 is the 199.00 price at the 8.5 discount: 199 × 0.85 = 169.15.
        assertEquals("九易蓝牙耳机", text(root, R.id.tv_name));
        assertEquals("199.00", text(root, R.id.tv_price));
        assertEquals("169.15", text(root, R.id.tv_mark_price));
        assertEquals("8.5", text(root, R.id.tv_zk));
        assertEquals("已有12人付款", text(root, R.id.tv_xl));
        assertEquals(View.VISIBLE, root.findViewById(R.id.linner_time).getVisibility());
        assertEquals("1小时", text(root, R.id.tv_time_hour));
        // The banner is laid out first so that its first page and picture exist as children to
        // click.
        ShopScreens.layOut(root.findViewById(R.id.bunner));
        ((android.view.ViewGroup) ((android.view.ViewGroup) root.findViewById(R.id.bunner)).getChildAt(0)).getChildAt(0).performClick();
        started(screen, ImageLookActivity.class);
        root.findViewById(R.id.relat_dp).performClick();
        assertEquals("1", started(screen, Activity_DianPu.class).getStringExtra("shop_id"));
        root.findViewById(R.id.iv_shopping_cart).performClick();
        started(screen, Activity_Shop.class);

        // Closed, the page's countdown stops.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        String left = text(root, R.id.tv_time_miao);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, text(root, R.id.tv_time_miao));
    }

    @Test
    public void chosenAttributesShowTheirPriceStockAndPictureAndAreAddedToTheCart() {
        Activity_xsdz_xq screen = ShopScreens.goods("1");
        screen.findViewById(R.id.btn_gwc).performClick();
        // The default selection already names the first option of the first group.
        View popup = popup();
        assertTrue(text(popup, R.id.layout_goods_param_select).contains("黑色"));
        // Second option of the first group; its stock of 0 makes the confirm below answer with a
        // toast and add nothing.
        choose(popup, 0, 1);
        // The popup updates only after the choice's details come back, hence the wait.
        waitFor("the white one", () -> text(popup, R.id.layout_goods_param_count).equals("库存：0"));
        assertEquals("199.0", text(popup, R.id.layout_goods_param_price));
        assertEquals("169.15", text(popup, R.id.tv_mark_price));
        popup.findViewById(R.id.layout_affirm).performClick();
        assertEquals("库存不足，请看看其他的商品吧", ShadowToast.getTextOfLatestToast());
        assertTrue(backend().shop.cart.isEmpty());

        choose(popup, 1, 1);
        waitFor("the white noise-cancelling one", () -> text(popup, R.id.layout_goods_param_count).equals("库存：3"));
        assertEquals("299.0", text(popup, R.id.layout_goods_param_price));
        // 299 × 0.85 = 254.15, the same discount applied to this combination's price.
        assertEquals("254.15", text(popup, R.id.tv_mark_price));
        // Each chosen value is followed by two tabs.
        assertEquals("已选：白色\t\t降噪版\t\t", text(popup, R.id.layout_goods_param_select));
        // Raises the count from 1 to 2 before confirming.
        popup.findViewById(R.id.layout_add).performClick();
        popup.findViewById(R.id.layout_affirm).performClick();
        waitFor("the answer", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Shop.CartRow> cart = backend().shop.cart;
        // The chosen option ids are joined by a comma in group order.
        assertEquals("102,202", cart.get(0).attrId);
        assertEquals(2, cart.get(0).number);
    }

    @Test
    public void goodsWithoutAttributesAreAddedAndRefusedWhenLoggedOut() {
        Activity_xsdz_xq screen = ShopScreens.goods("2");
        screen.findViewById(R.id.btn_gwc).performClick();
        View popup = popup();
        // Goods without attributes show their stock in parentheses and use the pop_* buttons.
        assertEquals("(库存：50)", text(popup, R.id.layout_goods_param_count));
        popup.findViewById(R.id.pop_add).performClick();
        popup.findViewById(R.id.pop_gec_affirm).performClick();
        waitFor("the answer", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, backend().shop.cart.get(0).number);

        // Blanking only the session token, while the IM token stays, is enough for the add to be
        // refused; the earlier row stays the cart's only one.
        context().getSharedPreferences("isloading", 0).edit().putString("token", "").commit();
        ShopScreens.goods("2").findViewById(R.id.btn_gwc).performClick();
        popup().findViewById(R.id.pop_gec_affirm).performClick();
        waitFor("the refusal", () -> "登录已过期,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend().shop.cart.size());
    }

    @Test
    public void buyNowOpensTheOrderPreviewWithTheChoice() {
        Activity_xsdz_xq plain = ShopScreens.goods("2");
        plain.findViewById(R.id.btn_gm).performClick();
        popup().findViewById(R.id.pop_affirm).performClick();
        Intent order = started(plain, delaitle_order.class);
        assertEquals("2", order.getStringExtra("goods_id"));
        // With no choice made the count is 1, and goods without attributes pass an empty attr_id.
        assertEquals("1", order.getStringExtra("goods_number"));
        assertEquals("", order.getStringExtra("attr_id"));

        Activity_xsdz_xq withAttributes = ShopScreens.goods("1");
        withAttributes.findViewById(R.id.btn_gm).performClick();
        popup().findViewById(R.id.layout_affirm).performClick();
        order = started(withAttributes, delaitle_order.class);
        // Not touching the popup keeps the default first option of each group, giving these ids.
        assertEquals("101,201", order.getStringExtra("attr_id"));
        // The passed time is more than 3600, in line with the one-hour countdown the detail page
        // shows.
        assertTrue(order.getLongExtra("time", 0) > 3600);
    }

    @Test
    public void chatOpensAConversationWithTheShopAndShareHandsOnTheGoods() {
        Activity_xsdz_xq screen = ShopScreens.goods("1");
        screen.findViewById(R.id.relat_kf).performClick();
        // The conversation's target is the IM id of the shop owner's account, looked up by phone.
        String owner = backend().accounts.byPhone("13800000002").imId();
        assertEquals(owner, RongIM.getInstance().getConversationList().get(0).getConversationTargetId());

        screen.findViewById(R.id.img_fenxiang).performClick();
        View share = popup();
        share.findViewById(R.id.relat_wehcar).performClick();
        // Choosing the share target dismisses the share popup.
        assertFalse(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Goods whose picture can't be had: the share's loading dialog still goes.
        Shop.Goods phone = backend().shop.goods(2);
        String picture = phone.goods_thumb;
        phone.goods_thumb = "files/shop/none.png";
        try {
            ShopScreens.goods("2").findViewById(R.id.img_fenxiang).performClick();
            waitFor("the loading dialog to go", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        } finally {
            // Restored in finally so the goods keep their picture even when the wait fails.
            phone.goods_thumb = picture;
        }
    }
}
