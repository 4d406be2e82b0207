/*
 * Robolectric tests of the cart, both in the hub's cart tab and in Activity_Shop. Rows are put in
 * place through the backend's add-to-cart request before each screen opens. Most tests fill the
 * cart with three goods in two shops and lay out the expandable list so row(i) can reach each
 * visible row. They then tap checkboxes, plus and minus, typed counts, edit and delete, and
 * compare the shown total with the backend's stored cart. Saving a count is followed by a reload
 * that replaces the list's adapter, and reloadAfter detects that by adapter identity.
 */
package com.example.jiuyi.ui.shop;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.context;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.home.HomeScreens.drag;
import static com.example.jiuyi.ui.shop.ShopScreens.layOut;
import static com.example.jiuyi.ui.shop.ShopScreens.started;
import static com.example.jiuyi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Display;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.example.jiuyi.loging.Loging_Mian;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The cart tab: its states, choosing rows, the total, quantities, deleting and checking out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Session token of the logged-in account, sent with each add request.
     */
    private String token;

    @Before
    public void setUp() {
        // The cart is emptied before logging in, so each test begins with only the rows it adds
        // itself.
        TestSupport.backend();
        ShopScreens.emptyCart();
        token = TestSupport.logIn("13800000000", "123456");
    }

    /**
     * Posts the form straight to the backend's add_cart request. attr_id is left out when attrId
     * is empty, and the response is closed without being read.
     */
    private void add(String goodsId, String attrId, int number) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("token", token).add("goods_id", goodsId)
                .add("goods_number", "" + number);
        if (!attrId.isEmpty()) {
            form.add("attr_id", attrId);
        }
        new OkHttpClient().newCall(new Request.Builder().url("http://shop.example/index/Cart/add_cart")
                .post(form.build()).build()).execute().close();
    }

    /** The cart tab of the hub once its rows show: shop 1 (phone x1, earphones x2), shop 2 (nuts x3). */
    private View cart(MainActivity main) throws Exception {
        View page = ShopScreens.page(main, R.id.tab_cart);
        ExpandableListView list = page.findViewById(R.id.aty_cart_list);
        // Two groups means both shops have arrived. layOut then positions the rows so getChildAt
        // can reach them.
        waitFor("the rows", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        layOut(list);
        return page;
    }

    /**
     * Adds the phone x1, the earphones x2 with options 101,202, and the nuts x3, then opens the
     * cart tab. The hub is handed back through main[0] because the method returns the page.
     */
    private View fullCart(MainActivity[] main) throws Exception {
        add("2", "", 1);
        add("1", "101,202", 2);
        add("4", "", 3);
        main[0] = ShopScreens.tab(R.id.tab_cart);
        return cart(main[0]);
    }

    /** Row i of the expanded list: 0 shop 1, 1 phone, 2 earphones, 3 shop 2, 4 nuts. */
    private static View row(View page, int i) {
        // getChildAt counts groups and children together among the laid-out views. The indexes
        // hold only while both shops show their goods and the list has been laid out since the
        // last change.
        return ((ExpandableListView) page.findViewById(R.id.aty_cart_list)).getChildAt(i);
    }

    /** Types a count into the row's field; it is taken when the keyboard hides. */
    private static void typeCount(Activity screen, View row, String count) {
        row.findViewById(R.id.item_num_tv).performClick();
        ((EditText) row.findViewById(R.id.item_num)).setText(count);
        keyboardShowsAndHides(screen);
    }

    private static void keyboardShowsAndHides(Activity screen) {
        Display display = ShadowDisplay.getDefaultDisplay();
        // Shrinks the display by 600 pixels, then restores it, dispatching a global layout after
        // each change. The first change reads as the keyboard opening and the second as it
        // closing, which is when a typed count is taken.
        for (int change : new int[] {-600, 600}) {
            org.robolectric.Shadows.shadowOf(display).setHeight(display.getHeight() + change);
            screen.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        }
    }

    /** Makes the change, then waits for the cart to reload (as it does once a count is saved). */
    private static void reloadAfter(ExpandableListView list, Runnable change) {
        // A reload sets a new adapter, so a different adapter object shows the reload has
        // happened. The rows are then laid out again so row(i) works.
        Object before = list.getExpandableListAdapter();
        change.run();
        waitFor("the reloaded cart", () -> list.getExpandableListAdapter() != before);
        layOut(list);
    }

    @Test
    public void loggedOutCartAsksToLogIn() {
        // The stored token is blanked before the hub opens, so the tab shows relat_loging_no.
        context().getSharedPreferences("isloading", 0).edit().putString("token", "").commit();
        MainActivity main = ShopScreens.tab(R.id.tab_cart);
        View page = ShopScreens.page(main, R.id.tab_cart);
        assertEquals(View.VISIBLE, page.findViewById(R.id.relat_loging_no).getVisibility());
        // Opening the tab already starts the login screen. The login button then asks for
        // confirmation first, and its sure button starts the login screen again.
        waitFor("the login screen", () -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        started(main, Loging_Mian.class);
        page.findViewById(R.id.btn_loging).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_sure).performClick();
        started(main, Loging_Mian.class);
    }

    @Test
    public void emptyCartSaysSo() {
        MainActivity main = ShopScreens.tab(R.id.tab_cart);
        View page = ShopScreens.page(main, R.id.tab_cart);
        // With no rows, shoping_no is visible and the list is hidden.
        waitFor("the empty cart", () -> page.findViewById(R.id.shoping_no).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.aty_cart_list).getVisibility());
    }

    @Test
    public void rowsShopsAndAllAreChosenWithTheirTotalAndCount() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View page = fullCart(main);
        assertEquals("九易数码旗舰店", text(row(page, 0), R.id.store_name));
        assertEquals("黑色 降噪版", text(row(page, 2), R.id.goods_size));
        // Worked totals: the phone alone is 1999.00. Shop 1's checkbox adds the earphones x2 at
        // 254.15 each, giving 2507.30. The all checkbox adds the nuts x3 at 88.00 each, giving
        // 2771.30 over 3 rows. A second tap on all clears the total to 0.00.
        row(page, 1).findViewById(R.id.single_checkBox).performClick();
        assertEquals("N 1999.00", text(page, R.id.total_price));
        assertEquals("结算(1)", text(page, R.id.go_pay));
        row(page, 0).findViewById(R.id.store_checkBox).performClick();
        assertEquals("N 2507.30", text(page, R.id.total_price));
        page.findViewById(R.id.all_checkBox).performClick();
        assertEquals("N 2771.30", text(page, R.id.total_price));
        assertEquals("结算(3)", text(page, R.id.go_pay));
        page.findViewById(R.id.all_checkBox).performClick();
        assertEquals("N 0.00", text(page, R.id.total_price));
    }

    @Test
    public void quantitiesChangeTheTotalAndStopAtOne() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View page = fullCart(main);
        row(page, 4).findViewById(R.id.single_checkBox).performClick();
        // Plus takes the nuts to 4, so the total is 4 x 88.00 = 352.00. Four minuses then stop at
        // 1 rather than 0, leaving 88.00.
        row(page, 4).findViewById(R.id.item_add).performClick();
        layOut(page.findViewById(R.id.aty_cart_list));
        assertEquals("4", text(row(page, 4), R.id.item_num_tv));
        assertEquals("N 352.00", text(page, R.id.total_price));
        for (int i = 0; i < 4; i++) {
            row(page, 4).findViewById(R.id.item_reduce).performClick();
            layOut(page.findViewById(R.id.aty_cart_list));
        }
        assertEquals("1", text(row(page, 4), R.id.item_num_tv));
        assertEquals("N 88.00", text(page, R.id.total_price));
        // The wait treats any dialog still showing as a count save still in progress.
        waitFor("each count saved", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    @Test
    public void changedQuantitiesAreSavedAndShowInTheReloadedCart() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View page = fullCart(main);
        ExpandableListView list = page.findViewById(R.id.aty_cart_list);
        // Plus on the earphones saves 3 to cart entry 1. Minus on the nuts saves 2 to entry 2, and
        // the test waits for that in the backend.
        reloadAfter(list, () -> row(page, 2).findViewById(R.id.item_add).performClick());
        assertEquals(3, backend().shop.cart.get(1).number);
        row(page, 4).findViewById(R.id.item_reduce).performClick();
        waitFor("the nuts' count saved", () -> backend().shop.cart.get(2).number == 2);

        // A new hub reads the saved counts, so shop 1 totals 1999.00 + 3 x 254.15 = 2761.45.
        View again = cart(ShopScreens.tab(R.id.tab_cart));
        assertEquals("3", text(row(again, 2), R.id.item_num_tv));
        assertEquals("2", text(row(again, 4), R.id.item_num_tv));
        row(again, 0).findViewById(R.id.store_checkBox).performClick();
        assertEquals("N 2761.45", text(again, R.id.total_price));
    }

    @Test
    public void aTypedCountIsSavedForItsOwnRowOnly() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View page = fullCart(main);
        ExpandableListView list = page.findViewById(R.id.aty_cart_list);
        // The earphones are typed to 3 and then reduced to 2, and then the nuts are typed to 5.
        // The second typed count must land on the nuts only, so the earphones stay at 2 both in
        // the list and in the backend.
        reloadAfter(list, () -> typeCount(main[0], row(page, 2), "3"));
        reloadAfter(list, () -> row(page, 2).findViewById(R.id.item_reduce).performClick());
        reloadAfter(list, () -> typeCount(main[0], row(page, 4), "5"));
        assertEquals("2", text(row(page, 2), R.id.item_num_tv));
        waitFor("the nuts' count saved", () -> backend().shop.cart.get(2).number == 5);
        assertEquals(2, backend().shop.cart.get(1).number);

        // Then + on the nuts: a later keyboard hide (商城's search box) saves nothing for them.
        layOut(list);
        // Plus takes the nuts to 6. The list and the backend must both still hold 6 after the
        // search box's keyboard hide.
        reloadAfter(list, () -> row(page, 4).findViewById(R.id.item_add).performClick());
        main[0].findViewById(R.id.tab_shop).performClick();
        waitFor("商城", () -> main[0].findViewById(R.id.edit_serch) != null);
        TestSupport.type(main[0], R.id.edit_serch, "坚果");
        keyboardShowsAndHides(main[0]);
        main[0].findViewById(R.id.tab_cart).performClick();
        layOut(list);
        assertEquals("6", text(row(page, 4), R.id.item_num_tv));
        assertEquals(6, backend().shop.cart.get(2).number);
    }

    @Test
    public void checkoutHandsOnTheChosenRowsAndRefusesNone() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View page = fullCart(main);
        // With nothing chosen, checkout is refused with a toast and no screen is started.
        page.findViewById(R.id.go_pay).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(main[0]).getNextStartedActivity());
        row(page, 2).findViewById(R.id.single_checkBox).performClick();
        row(page, 4).findViewById(R.id.single_checkBox).performClick();
        page.findViewById(R.id.go_pay).performClick();
        Intent order = started(main[0], delaitle_order_gwc.class);
        // The earphones and the nuts are chosen. "ids" is their cart ids joined with a comma in
        // cart order, and "g_numbers" is their counts, 2 and 3.
        assertEquals(backend().shop.cart.get(1).id + "," + backend().shop.cart.get(2).id, order.getStringExtra("ids"));
        assertEquals("2,3", order.getStringExtra("g_numbers"));
    }

    @Test
    public void chosenRowsAreDeletedAfterConfirming() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View page = fullCart(main);
        // Edit mode turns go_pay into a delete button that counts the chosen rows.
        page.findViewById(R.id.actionBar_edit).performClick();
        assertEquals("删除(0)", text(page, R.id.go_pay));
        row(page, 1).findViewById(R.id.single_checkBox).performClick();
        page.findViewById(R.id.go_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.relat_sure).performClick();
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the phone leaves two cart entries. The reloaded list still has two shops, but
        // shop 1 has only one goods row, and edit mode ends.
        assertEquals(2, backend().shop.cart.size());
        ExpandableListView list = page.findViewById(R.id.aty_cart_list);
        waitFor("the reloaded rows", () -> list.getExpandableListAdapter().getGroupCount() == 2
                && list.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals("编辑", text(page, R.id.actionBar_edit));
    }

    @Test
    public void theListLaysOutWhileAPullToRefreshIsUnanswered() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View page = fullCart(main);
        ExpandableListView list = page.findViewById(R.id.aty_cart_list);
        reloadAfter(list, () -> {
            // A pull down from y 100 to 400 starts a refresh. Laying the list out before the reply
            // arrives must not fail, and afterwards shop 1's name still shows.
            drag(page.findViewById(R.id.refreshLayout), 100, 400);
            layOut(list);
        });
        assertEquals("九易数码旗舰店", text(row(page, 0), R.id.store_name));
    }

    @Test
    public void aShopOrGoodsOpensFromTheCart() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View page = fullCart(main);
        row(page, 3).findViewById(R.id.relat_mid).performClick();
        assertEquals("2", started(main[0], Activity_DianPu.class).getStringExtra("shop_id"));
        row(page, 1).findViewById(R.id.relat_delata).performClick();
        assertEquals("2", started(main[0], Activity_xsdz_xq.class).getStringExtra("id"));
    }

    /** The goods page's cart screen once it shows its one row, shop 2's nuts x3. */
    private Activity_Shop goodsPageCart() throws Exception {
        // The cart holds only the nuts x3 from shop 2, so the list has one group and row 1 is the
        // nuts.
        add("4", "", 3);
        Activity_Shop screen = TestSupport.open(Activity_Shop.class);
        ExpandableListView list = screen.findViewById(R.id.aty_cart_list);
        waitFor("the rows", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        layOut(list);
        return screen;
    }

    @Test
    public void goodsPageCartReloadedTwiceAtOnceShowsEachShopOnce() throws Exception {
        ExpandableListView list = goodsPageCart().findViewById(R.id.aty_cart_list);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The refresh two count saves answered together ask for.
        for (int i = 0; i < 2; i++) {
            // Two shop_sx broadcasts with sx set to "yes" ask for two reloads at once.
            LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent("shop_sx").putExtra("sx", "yes"));
        }
        int[] quiet = {0};
        // Waits until two new dialogs exist and none is showing, for three polls in a row. quiet
        // resets to 0 whenever the condition fails, so a reply that lands between polls restarts
        // the count.
        waitFor("both reloads", () -> {
            boolean done = ShadowDialog.getShownDialogs().size() == dialogs + 2
                    && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
            quiet[0] = done ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
        // With both reloads done, shop 2 still appears once, not once per reload.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void goodsPageCartCapsACountTooLongForANumber() throws Exception {
        Activity_Shop screen = goodsPageCart();
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647). 超过最大限度 shows first and 库存不足
        // follows, while the stored count stays at 3.
        typeCount(screen, row(screen.getWindow().getDecorView(), 1), "99999999999");
        assertEquals("超过最大限度", ShadowToast.getTextOfLatestToast());
        waitFor("the refusal", () -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, backend().shop.cart.get(0).number);
    }

    @Test
    public void cartScreenOfTheGoodsCountsAndDeletesTheSameWay() throws Exception {
        add("4", "", 3);
        Activity_Shop screen = TestSupport.open(Activity_Shop.class);
        View page = screen.getWindow().getDecorView();
        ExpandableListView list = page.findViewById(R.id.aty_cart_list);
        waitFor("the rows", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        layOut(list);
        row(page, 1).findViewById(R.id.single_checkBox).performClick();
        // Plus on the chosen nuts shows 4 x 88.00 = 352.00 right away, before the reload.
        reloadAfter(list, () -> {
            row(page, 1).findViewById(R.id.item_add).performClick();
            assertEquals("N 352.00", text(page, R.id.total_price));
        });
        // Saved: the cart tab shows the new count.
        View tab = ShopScreens.page(ShopScreens.tab(R.id.tab_cart), R.id.tab_cart);
        ExpandableListView tabList = tab.findViewById(R.id.aty_cart_list);
        waitFor("the cart tab's rows", () -> tabList.getExpandableListAdapter() != null && tabList.getExpandableListAdapter().getGroupCount() == 1);
        layOut(tabList);
        assertEquals("4", text(row(tab, 1), R.id.item_num_tv));
        row(page, 1).findViewById(R.id.single_checkBox).performClick();
        // In edit mode this screen shows 已选(1) and hides linner_js. Deleting the one chosen row
        // empties the cart both on screen and in the backend.
        page.findViewById(R.id.actionBar_edit).performClick();
        assertEquals("已选(1)", text(page, R.id.tv_yx));
        assertEquals(View.GONE, page.findViewById(R.id.linner_js).getVisibility());
        page.findViewById(R.id.go_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.relat_sure).performClick();
        waitFor("the empty cart", () -> page.findViewById(R.id.shoping_no).getVisibility() == View.VISIBLE);
        assertEquals(0, backend().shop.cart.size());
    }
}
