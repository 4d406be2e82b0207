/*
 * Exercises the delivery address list, opened with type "1", and its editor. Addresses are added,
 * including a region chosen from a picker, then edited, deleted, and one of two is picked. Each
 * save goes through the editor's save button and a confirmation dialog. The test then waits for
 * the editor to finish and for the list to show the change. Rows are read by having the ListView
 * lay out its items through its shadow and asking the adapter for each row's view.
 */
package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.person.CheckoutSupport.newAccount;
import static com.example.jiuyi.TestSupport.open;
import static com.example.jiuyi.ui.person.CheckoutSupport.pause;
import static com.example.jiuyi.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private static ListView rows(MyDeliveryAddressActivity list) {
        ListView rows = list.findViewById(R.id.lv_delivery_address);
        // Makes the ListView lay out its items in the test so its adapter rows can be read.
        shadowOf(rows).populateItems();
        return rows;
    }

    private static void save(AddressManageActivity editor) {
        editor.findViewById(R.id.btn_address_save).performClick();
        // Saving raises a confirmation dialog; relat_sure confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.relat_sure).performClick();
    }

    @Test
    public void addWithRegionEditAndDeleteAnAddress() {
        TestSupport.backend();
        // A fresh account starts with no addresses, so the empty view is expected first.
        newAccount();
        MyDeliveryAddressActivity list = open(MyDeliveryAddressActivity.class, "type", "1");
        waitFor("the empty list", () -> list.findViewById(R.id.relat_wsj).getVisibility() == View.VISIBLE);

        // Add: the "new" button opens the editor; an empty consignee is refused by the server.
        list.findViewById(R.id.tv_title_right_btn).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AddressManageActivity editor = Robolectric.buildActivity(AddressManageActivity.class, add).setup().get();
        assertEquals("添加收货地址", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        type(editor, R.id.et_phone, "13711112222");
        type(editor, R.id.et_detail_address, "天河路1号");
        pause();
        save(editor);
        // With no consignee the save is refused with a toast, and the editor stays open.
        waitFor("the refusal", () -> "请输入收货人".equals(ShadowToast.getTextOfLatestToast()));
        type(editor, R.id.et_consignee, "李四");
        type(editor, R.id.et_email, "lisi@example.com");
        // pickRegion returns false until the regions have loaded, so waitFor keeps retrying;
        // province index 2 and city 0 give the region shown next.
        waitFor("the regions", () -> pickRegion(editor, 2, 0));
        assertEquals("广东省广州市", ((TextView) editor.findViewById(R.id.tv_dq)).getText().toString());
        pause();
        save(editor);
        waitFor("the editor to close", editor::isFinishing);
        waitFor("the new row", () -> rows(list).getCount() == 1);
        View row = rows(list).getAdapter().getView(0, null, rows(list));
        assertEquals("地址：广东省广州市天河路1号", ((TextView) row.findViewById(R.id.tv_delivery_address)).getText().toString());
        // The first address added is marked as the default.
        assertEquals("默认地址", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());

        // Edit: the row's edit button opens the editor filled in.
        row.findViewById(R.id.tv_address_edit).performClick();
        // The edit button starts the editor with the row's data, so its fields open filled in.
        AddressManageActivity edit = Robolectric.buildActivity(AddressManageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("李四", ((TextView) edit.findViewById(R.id.et_consignee)).getText().toString());
        type(edit, R.id.et_detail_address, "天河路2号");
        pause();
        save(edit);
        waitFor("the edit to close", edit::isFinishing);
        // The list may still show the old text, so the test waits until it ends with the new
        // street.
        waitFor("the edited row", () -> ((TextView) rows(list).getAdapter().getView(0, null, rows(list))
                .findViewById(R.id.tv_delivery_address)).getText().toString().endsWith("天河路2号"));
        // Fields that were not touched, such as the email, survive the edit.
        assertEquals("lisi@example.com", ((TextView) rows(list).getAdapter().getView(0, null, rows(list))
                .findViewById(R.id.tv_delivery_emil)).getText().toString());

        // Delete, after the confirmation.
        row = rows(list).getAdapter().getView(0, null, rows(list));
        // Deletion is reached through the same edit button; the editor holds the delete control.
        row.findViewById(R.id.tv_address_edit).performClick();
        AddressManageActivity delete = Robolectric.buildActivity(AddressManageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        delete.findViewById(R.id.ll_address_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relat_sure).performClick();
        waitFor("the delete to close", delete::isFinishing);
        waitFor("the empty list again", () -> list.findViewById(R.id.relat_wsj).getVisibility() == View.VISIBLE);
    }

    /** Opens the region picker once the regions are loaded and chooses province p, city c. */
    private static boolean pickRegion(AddressManageActivity editor, int province, int city) {
        editor.findViewById(R.id.relat_dq).performClick();
        Dialog latest = ShadowDialog.getLatestDialog();
        // The picker's wheels are the first child of the dialog's custom view: province first,
        // then city.
        LinearLayout wheels = (LinearLayout) ((ViewGroup) latest.findViewById(android.R.id.custom)).getChildAt(0);
        NumberPicker first = (NumberPicker) wheels.getChildAt(0);
        // A first wheel shorter than the wanted index means the regions are not loaded yet; the
        // dialog is dismissed so the next try opens a fresh one.
        if (first.getMaxValue() < province) {
            latest.dismiss();
            return false;
        }
        first.setValue(province);
        ((NumberPicker) wheels.getChildAt(1)).setValue(city);
        ((AlertDialog) latest).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the chosen region reach the text view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    @Test
    public void pickingAnAddressMarksItChosenAndCloses() {
        TestSupport.backend();
        newAccount();
        MyDeliveryAddressActivity list = open(MyDeliveryAddressActivity.class, "type", "1");
        // Two addresses are added in turn; the first becomes the default.
        for (String name : new String[] {"王五", "赵六"}) {
            list.findViewById(R.id.tv_title_right_btn).performClick();
            AddressManageActivity editor = Robolectric.buildActivity(AddressManageActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            type(editor, R.id.et_consignee, name);
            type(editor, R.id.et_phone, "13700000000");
            type(editor, R.id.et_detail_address, name + "家");
            pause();
            save(editor);
            waitFor("the editor to close", editor::isFinishing);
        }
        waitFor("two rows", () -> rows(list).getCount() == 2);
        View second = rows(list).getAdapter().getView(1, null, rows(list));
        // The second address starts as an ordinary, non-default one.
        assertEquals("收货地址", ((TextView) second.findViewById(R.id.tv_address)).getText().toString());
        // Picking a row finishes the list.
        second.findViewById(R.id.linner_xz).performClick();
        waitFor("the pick to close the list", list::isFinishing);
        MyDeliveryAddressActivity again = open(MyDeliveryAddressActivity.class, "type", "1");
        waitFor("the rows", () -> rows(again).getCount() == 2);
        View chosen = rows(again).getAdapter().getView(1, null, rows(again));
        // Reopening shows the picked address is now the default.
        assertEquals("默认地址", ((TextView) chosen.findViewById(R.id.tv_address)).getText().toString());
    }
}
