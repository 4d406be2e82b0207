/*
 * Runs the forgotten-password flow against the backend and then logs in with the result. It
 * registers an account, opens the reset screen from the login screen's link, picks a dialing code
 * and asks for a code. A wrong code must be refused while the screen stays open, and the right
 * code must close it with a success toast. A fresh login screen then has to accept the new
 * password and start MainActivity.
 */
package com.example.jiuyi.loging;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.loging.AccountScreens.askCode;
import static com.example.jiuyi.loging.AccountScreens.chooseDialingCode;
import static com.example.jiuyi.loging.AccountScreens.openFromLogin;
import static com.example.jiuyi.loging.AccountScreens.register;
import static com.example.jiuyi.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogingWjmmTest {

    @Test
    public void forgottenPasswordIsResetWithTheCodeThenLogsIn() {
        // The backend has to be set up before register and askCode below send their requests to
        // it.
        backend();
        register("13900000021", "old021");
        Loging_wjmm screen = openFromLogin(R.id.tv_wjmm, Loging_wjmm.class);
        chooseDialingCode(screen, "+853");
        assertEquals("+853", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
        // askCode returns the code the backend issued for this number, so the test can type it
        // back.
        String code = askCode(screen, "13900000021");

        // Appending a digit makes the entry one character longer than the issued code, so it can
        // never match. The screen must reject it and stay open, which the assertion after the
        // toast checks.
        type(screen, R.id.edit_yzm, code + "1");
        type(screen, R.id.edit_mima, "new021");
        screen.findViewById(R.id.btn_sure).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // Only the code is retyped here. The new password typed before the refusal is still in its
        // field.
        type(screen, R.id.edit_yzm, code);
        screen.findViewById(R.id.btn_sure).performClick();
        waitFor("the reset", screen::isFinishing);
        waitFor("the message", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // The reset screen is finishing, so a new login screen is built. A login with the new
        // password can only succeed if the reset reached the backend.
        Loging_Mian login = Robolectric.buildActivity(Loging_Mian.class).setup().get();
        type(login, R.id.edit_phone, "13900000021");
        type(login, R.id.edit_mima, "new021");
        login.findViewById(R.id.btn_loging).performClick();
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity to take on
        // the next line.
        waitFor("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
