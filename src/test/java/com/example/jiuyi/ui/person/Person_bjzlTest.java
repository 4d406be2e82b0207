/*
 * Robolectric test that edits a fresh account's profile on the edit screen opened from the mine
 * page. It then follows the change into the backend and back onto the mine page. The account is
 * seeded with a profession and a three-part is_yc string before login, and the screen must show
 * both. The test uploads a picture, changes the fields and saves. The result is then checked on
 * the backend's User, on the still-open mine page and on a newly built one.
 */
package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.person.PersonScreens.logIn;
import static com.example.jiuyi.ui.person.PersonScreens.mine;
import static com.example.jiuyi.ui.person.PersonScreens.newAccount;
import static com.example.jiuyi.ui.person.PersonScreens.openFromMine;
import static com.example.jiuyi.ui.person.PersonScreens.pickPicture;
import static com.example.jiuyi.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class Person_bjzlTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards. It supplies the file
     * handed to the picture picker.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void editedProfileIsSavedAndTheMinePageShowsIt() throws Exception {
        Accounts.User me = newAccount("13900001711", "旧名字");
        me.profession = "教师";
        // With is_yc "1,0,0" the ck_chose box starts checked. Clicking ck_chose_wechar later turns
        // the third part on, giving the "1,0,1" asserted after saving.
        me.is_yc = "1,0,0";
        logIn(me.phone, "123456");
        MainActivity main = mine();
        // With no picture of its own, the header keeps the default one saved at login.
        View header = main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tab_mine).getView();
        waitFor("the name", () -> "旧名字".equals(((TextView) header.findViewById(R.id.tv_name)).getText().toString()));
        waitFor("the default picture", () -> ((ImageView) header.findViewById(R.id.img_tx)).getDrawable() != null);
        person_bjzl screen = openFromMine(main, R.id.tv_bjzl, person_bjzl.class);
        EditText name = screen.findViewById(R.id.edit_name);
        waitFor("the saved profile", () -> "旧名字".equals(name.getText().toString()));
        assertEquals("教师", ((EditText) screen.findViewById(R.id.edit_zhiye)).getText().toString());
        assertTrue(((CheckBox) screen.findViewById(R.id.ck_chose)).isChecked());

        screen.findViewById(R.id.relat_tx).performClick();
        pickPicture(screen, temp.newFile("avatar.png"));
        // The answer's path is taken on the main thread after the loading dialog goes.
        waitFor("the upload", () -> org.robolectric.util.ReflectionHelpers.<String>getField(screen, "data_img").startsWith("uploads/"));
        type(screen, R.id.edit_name, "新名字");
        // After saving, the backend stores this choice as sex 2.
        screen.findViewById(R.id.rbWman).performClick();
        type(screen, R.id.edit_wechar, "newwx");
        screen.findViewById(R.id.ck_chose_wechar).performClick();
        screen.findViewById(R.id.tv_bc).performClick();

        waitFor("the save", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save both shows the toast and finishes the edit screen.
        assertTrue(screen.isFinishing());
        // These assertions read me, the account object returned by newAccount. They therefore
        // check the values the backend holds, not the text on the screen.
        assertEquals("新名字", me.nickname);
        assertEquals(2, me.sex);
        assertEquals("newwx", me.wx);
        assertEquals("1,0,1", me.is_yc);
        assertTrue(me.pic.startsWith("uploads/"));
        // The mine page hears the profile was changed and shows the new name.
        TextView shown = main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tab_mine).getView().findViewById(R.id.tv_name);
        waitFor("the new name on the mine page", () -> "新名字".equals(shown.getText().toString()));
        // Started again, the mine page shows the server's name, not the one saved at login.
        View again = mine().getSupportFragmentManager().findFragmentByTag("tab" + R.id.tab_mine).getView();
        waitFor("the new name after a restart", () -> "新名字".equals(((TextView) again.findViewById(R.id.tv_name)).getText().toString()));
        waitFor("the new picture", () -> ((ImageView) again.findViewById(R.id.img_tx)).getDrawable() != null);
    }
}
