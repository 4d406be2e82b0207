/*
 * Robolectric tests for the shop application form opened from the mine page. The first test
 * submits an empty form and sees the server's refusal. It then fills the fields, uploads four
 * pictures, and checks the stored application and the under-review state when the form is opened
 * again. The second logs in an account seeded with a refused application, reads the reason dialog
 * and resubmits. Every submission goes through a confirmation dialog, which submit checks and
 * accepts.
 */
package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.person.PersonScreens.logIn;
import static com.example.jiuyi.ui.person.PersonScreens.mine;
import static com.example.jiuyi.ui.person.PersonScreens.newAccount;
import static com.example.jiuyi.ui.person.PersonScreens.open;
import static com.example.jiuyi.ui.person.PersonScreens.openFromMine;
import static com.example.jiuyi.ui.person.PersonScreens.pickPicture;
import static com.example.jiuyi.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.example.jiuyi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.People;

@RunWith(RobolectricTestRunner.class)
public class Person_wykdTest {
    /**
     * Supplies a fresh file for each of the four picture picks.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static People.ShopApplication shopOf(Accounts.User user) {
        // Finds the user's application by user_id. It returns null when there is none, which makes
        // the callers' field reads throw.
        return backend().people.shops.stream().filter(shop -> shop.user_id == user.id).findFirst().orElse(null);
    }

    private static void submit(person_wykd screen) {
        screen.findViewById(R.id.tv_bc).performClick();
        // The confirmation must be the latest dialog right after the click, and its title is
        // checked before it is accepted.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定提交吗？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void applicationWithItsPicturesGoesUnderReview() throws Exception {
        Accounts.User me = newAccount("13900001761", "开店人");
        logIn(me.phone, "123456");
        person_wykd screen = openFromMine(mine(), R.id.tv_wykd, person_wykd.class);

        // Nothing filled in: the server refuses and the form stays.
        submit(screen);
        waitFor("the refusal", () -> "请填写联系人".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity removes what it returns, and null here confirms that no next page
        // was started.
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, R.id.edit_name, "张三");
        type(screen, R.id.edit_phone, "13900001762");
        type(screen, R.id.edit_dz, "杭州市");
        type(screen, R.id.edit_yx, "zs@example.com");
        int[] pictures = {R.id.img_yyzz, R.id.img_yzzj, R.id.img_wechar, R.id.img_yhkh};
        // Each picture is picked and uploaded in turn, waiting for the loading dialog to close
        // before the next click, so all four are stored before submitting.
        for (int i = 0; i < pictures.length; i++) {
            screen.findViewById(pictures[i]).performClick();
            pickPicture(screen, temp.newFile("doc" + i + ".png"));
            waitFor("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        submit(screen);
        // peek leaves the started intent in the queue, so the next step can still use it.
        waitFor("the submitted page", () -> shadowOf(screen).peekNextStartedActivity() != null);
        open(screen, person_wykd_cgtj.class);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        People.ShopApplication shop = shopOf(me);
        // is_shenhe 0 is the state that the reopened form shows as under review.
        assertEquals(0, shop.is_shenhe);
        assertEquals("张三", shop.person);
        // Each of the four stored pictures must be an upload path from the server.
        for (String picture : new String[] {shop.business_pic, shop.card_pic, shop.wx_pic, shop.bank_pic}) {
            assertTrue(picture.startsWith("uploads/"));
        }

        // Opened again, it shows the application under review.
        person_wykd again = openFromMine(mine(), R.id.tv_wykd, person_wykd.class);
        TextView button = again.findViewById(R.id.tv_bc);
        waitFor("the review state", () -> "正在审核中".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        // The reopened form is filled from the stored application, here with the phone typed
        // earlier.
        assertEquals("13900001762", ((TextView) again.findViewById(R.id.edit_phone)).getText().toString());
    }

    @Test
    public void refusedApplicationShowsItsReasonAndIsResubmitted() {
        // This account is seeded with a refused application, and the screen shows the refusal
        // reason in a dialog as soon as it opens.
        logIn("13800000004", "123456");
        person_wykd screen = openFromMine(mine(), R.id.tv_wykd, person_wykd.class);
        waitFor("the reason", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals("未通过原因：营业执照照片不清晰，请重新上传", ((TextView) reason.findViewById(R.id.tv_title)).getText().toString());
        reason.findViewById(R.id.btn_sure).performClick();
        assertEquals("重新提交", ((TextView) screen.findViewById(R.id.tv_bc)).getText().toString());

        // The stored fields are resubmitted unchanged; the backend then resets is_shenhe to 0 and
        // empties the reason.
        submit(screen);
        waitFor("the submitted page", () -> shadowOf(screen).peekNextStartedActivity() != null);
        People.ShopApplication shop = shopOf(backend().accounts.byPhone("13800000004"));
        assertEquals(0, shop.is_shenhe);
        assertEquals("", shop.reason);
    }
}
