/*
 * Robolectric test for the password change screen. A new account tries a wrong old password, then
 * two new passwords that do not match, then a valid change, and each attempt is checked by the
 * toast it produces. The backend's stored password must be unchanged after the refusals, and the
 * test ends by logging in with the new one.
 */
package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.person.PersonScreens.logIn;
import static com.example.jiuyi.ui.person.PersonScreens.mine;
import static com.example.jiuyi.ui.person.PersonScreens.newAccount;
import static com.example.jiuyi.ui.person.PersonScreens.openFromMine;
import static com.example.jiuyi.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.jiuyi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class Person_xgmmTest {

    /**
     * Fills the old, new and confirm fields in that order, clicks save, and waits until the latest
     * toast equals answer; the expected text also serves as the wait's label.
     */
    private static void change(person_xgmm screen, String old, String password, String again, String answer) {
        type(screen, R.id.edit_ymm, old);
        type(screen, R.id.edit_xmm, password);
        type(screen, R.id.edit_qrmm, again);
        screen.findViewById(R.id.tv_bc).performClick();
        waitFor(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldOneAndMatchingNewOnes() {
        Accounts.User me = newAccount("13900001721", "改密码");
        logIn(me.phone, "123456");
        person_xgmm screen = openFromMine(mine(), R.id.tv_xgmm, person_xgmm.class);

        change(screen, "654321", "abc123", "abc123", "原密码错误");
        change(screen, "123456", "abc123", "abc124", "两次输入的密码不一致");
        // Neither refusal closes the screen.
        assertFalse(screen.isFinishing());
        assertEquals("123456", me.password);

        change(screen, "123456", "abc123", "abc123", "修改成功");
        assertTrue(screen.isFinishing());
        // The new password logs in.
        logIn(me.phone, "abc123");
    }
}
