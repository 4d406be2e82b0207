/*
 * Tests Loging_Mian's login form against the test backend. Right credentials open MainActivity and
 * store a token, the user id and an IM token in the "isloading" preferences. A wrong password
 * shows the server's message as a toast and keeps the screen open, and empty fields are refused by
 * toast without starting anything.
 */
package com.example.jiuyi.loging;

import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogingMianTest {
    private Loging_Mian screen;

    @Before
    public void setUp() {
        TestSupport.backend();
        // Each test gets a fresh login screen, so no started intent or typed text carries over.
        screen = Robolectric.buildActivity(Loging_Mian.class).setup().get();
    }

    /**
     * Only fills and clicks; callers wait themselves, because the server's answer arrives on
     * another thread.
     */
    private void logIn(String phone, String password) {
        ((EditText) screen.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.edit_mima)).setText(password);
        screen.findViewById(R.id.btn_loging).performClick();
    }

    @Test
    public void rightPasswordSavesTheSessionAndOpensMain() {
        logIn("13800000000", "123456");
        // peek leaves the intent in place so the next line can take it.
        waitFor("MainActivity", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences session = screen.getSharedPreferences("isloading", 0);
        // The token and IM token come from the server, so only their presence is checked, while
        // the user id is fixed at "user_1".
        assertFalse(session.getString("token", "").isEmpty());
        assertEquals("user_1", session.getString("userId", ""));
        assertFalse(session.getString("Im_Token", "").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        logIn("13800000000", "wrong");
        waitFor("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Checked after the refusal arrived, so a late start would already be visible.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAsking() {
        logIn("", "123456");
        // Read right after the click with no waiting, so the empty-field refusal must happen on
        // the main thread before any request.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        logIn("13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
