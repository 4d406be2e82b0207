/*
 * Tests the registration screen opened from the login screen's tv_zc link. A valid code from the
 * backend, a chosen dialing code and the ticked agreement register the account and open
 * Loging_wszl with token, phone and password extras. A wrong code, a phone already registered and
 * an unticked agreement are each refused by toast, and the submit button stays disabled while the
 * phone is empty. The agreement links, and an intent with type 3, open Loging_yhxy, whose WebView
 * must load HTML containing the matching heading.
 */
package com.example.jiuyi.loging;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.loging.AccountScreens.askCode;
import static com.example.jiuyi.loging.AccountScreens.chooseDialingCode;
import static com.example.jiuyi.loging.AccountScreens.openFromLogin;
import static com.example.jiuyi.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.jiuyi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class LogingRegestTest {
    private Loging_Regest screen;

    @Before
    public void setUp() {
        backend();
        // Opening through the login link also checks that the link starts Loging_Regest.
        screen = openFromLogin(R.id.tv_zc, Loging_Regest.class);
    }

    /**
     * Ticking is a click that toggles the box, so it is done once on each fresh screen.
     */
    private void fillAndRegister(String phone, String code, boolean agree) {
        type(screen, R.id.edit_phone, phone);
        type(screen, R.id.edit_yzm, code);
        type(screen, R.id.edit_mima, "pass01");
        if (agree) {
            screen.findViewById(R.id.check_box).performClick();
        }
        screen.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void registersWithTheCodeAndTheChosenDialingCodeThenOpensTheProfileForm() {
        // The dialing code is chosen before asking for the code; the account stores it without the
        // plus, as "852".
        chooseDialingCode(screen, "+852");
        assertEquals("+852", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
        String code = askCode(screen, "13900000001");
        fillAndRegister("13900000001", code, true);
        waitFor("the profile form", () -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Loging_wszl.class.getName(), next.getComponent().getClassName());
        Accounts.User user = backend().accounts.byPhone("13900000001");
        assertEquals("852", user.country_code);
        assertEquals("pass01", user.password);
        // The token extra must be the one the server gave the new account.
        assertEquals(user.token, next.getStringExtra("token"));
        assertEquals("13900000001", next.getStringExtra("phone"));
        assertEquals("pass01", next.getStringExtra("password"));
    }

    @Test
    public void wrongCodeIsRefused() {
        String code = askCode(screen, "13900000002");
        // Appending "1" makes the code one digit longer, e.g. "123456" becomes "1234561", so it
        // cannot match the code the server made.
        fillAndRegister("13900000002", code + "1", true);
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration must leave no account behind.
        assertNull(backend().accounts.byPhone("13900000002"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void phoneAlreadyTakenIsRefused() {
        // This is the phone the other tests log in with, so the backend already has it.
        String code = askCode(screen, "13800000000");
        fillAndRegister("13800000000", code, true);
        waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void untickedAgreementIsRefusedBeforeAsking() {
        // The code was never requested, and the refusal is read at once, so the agreement must be
        // checked on the main thread before any request.
        fillAndRegister("13900000003", "123456", false);
        assertEquals("同意用户协议后可注册", ShadowToast.getTextOfLatestToast());
        assertNull(backend().accounts.byPhone("13900000003"));
    }

    @Test
    public void emptyFieldsAreRefused() {
        // With the phone empty, the get-code click is refused at once by toast.
        screen.findViewById(R.id.btn_hqyzm).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edit_yzm, "123456");
        type(screen, R.id.edit_mima, "pass01");
        // Code and password alone keep the button disabled; typing the phone enables it.
        assertFalse(screen.findViewById(R.id.btn_sure).isEnabled());
        type(screen, R.id.edit_phone, "13900000004");
        assertTrue(screen.findViewById(R.id.btn_sure).isEnabled());
    }

    @Test
    public void agreementsOpenAndShowTheirTexts() {
        screen.findViewById(R.id.tv_yhxy).performClick();
        assertShows(shadowOf(screen).getNextStartedActivity(), "用户协议");
        screen.findViewById(R.id.tv_ysxy).performClick();
        assertShows(shadowOf(screen).getNextStartedActivity(), "隐私协议");
        // The shop-opening notice is opened from the shop application (another screen) with type 3.
        Bundle type = new Bundle();
        type.putInt("type", 3);
        // Built without a component, since only the type extra matters to the agreement screen.
        assertShows(new Intent().putExtras(type), "开店须知");
    }

    private void assertShows(Intent intent, String title) {
        Loging_yhxy agreement = Robolectric.buildActivity(Loging_yhxy.class, intent).setup().get();
        WebView web = agreement.findViewById(R.id.web_introduction);
        // The page loads asynchronously, so this waits until loadDataWithBaseURL has been called,
        // then checks for the title inside an h3 heading.
        waitFor(title, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>" + title + "</h3>"));
    }
}
