/*
 * Opens the orders and address screens from the mine page of a fresh account that has two
 * addresses, neither one the default. The orders screen must start at index 0 on the first pager
 * page. On the address list, tapping one row's linner_xz must make that address the default in the
 * backend.
 */
package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.person.PersonScreens.call;
import static com.example.jiuyi.ui.person.PersonScreens.logIn;
import static com.example.jiuyi.ui.person.PersonScreens.mine;
import static com.example.jiuyi.ui.person.PersonScreens.newAccount;
import static com.example.jiuyi.ui.person.PersonScreens.openFromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.DeliveryAddressInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Accounts;
import backend.Orders;

@RunWith(RobolectricTestRunner.class)
public class MineOrdersAddressesTest {

    @Test
    public void minePageOpensAllMyOrdersAndManagesMyAddresses() throws Exception {
        Accounts.User me = newAccount("13900001781", "收货人");
        logIn(me.phone, "123456");
        // Both addresses are sent with is_check 0, so a later default can only come from the tap.
        for (String street : new String[] {"一号路", "二号路"}) {
            call("User/add_address", Map.of("token", me.token, "consignee", "王五", "phone", me.phone,
                    "address", street, "email", "", "is_check", "0", "id", ""));
        }
        MainActivity main = mine();

        Activity_Myorder orders = openFromMine(main, R.id.tv_wddd, Activity_Myorder.class);
        assertEquals(0, orders.getIntent().getExtras().getInt("index"));
        assertEquals(0, ((ViewPager) orders.findViewById(R.id.vp_goods)).getCurrentItem());

        MyDeliveryAddressActivity addresses = openFromMine(main, R.id.tv_shdz, MyDeliveryAddressActivity.class);
        ListView rows = addresses.findViewById(R.id.lv_delivery_address);
        waitFor("my addresses", () -> {
            // populateItems makes the ListView build its rows; it runs on every poll until two
            // addresses are listed.
            shadowOf(rows).populateItems();
            return rows.getCount() == 2;
        });
        Orders.Address second = backend().orders.addresses.stream()
                .filter(address -> address.address.equals("二号路")).findFirst().get();
        // Row order is not assumed: the second address sits at position 0 only if the first item
        // is it.
        int position = ((DeliveryAddressInfoBean) rows.getItemAtPosition(0)).getAddress().equals("二号路") ? 0 : 1;
        // getView with no view to reuse builds a fresh row for that position, and its click
        // handler is used.
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.linner_xz).performClick();
        // The default is checked on the backend record itself, not on the list.
        waitFor("the new default", () -> second.is_check == 1);
        // Managing, not picking for an order: the list stays open.
        assertFalse(addresses.isFinishing());
    }
}
