package com.example.jiuyi.loging;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.type;
import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.example.jiuyi.R;
import com.example.jiuyi.uitls.Xzqh.CountryActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The account screens driven as a user would, shared by the account tests. */
final class AccountScreens {
    private AccountScreens() {
    }

    /** Opens the screen that the login screen's link starts. */
    static <T extends Activity> T openFromLogin(int link, Class<T> screen) {
        Loging_Mian login = Robolectric.buildActivity(Loging_Mian.class).setup().get();
        login.findViewById(link).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Asks for an SMS code for the phone and gives the code the server made. */
    static String askCode(Activity screen, String phone) {
        type(screen, R.id.edit_phone, phone);
        screen.findViewById(R.id.btn_hqyzm).performClick();
        waitFor("the code to be sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return backend().accounts.codes.get(phone);
    }

    /** Chooses the dialing code (e.g. "+852") in the chooser the screen's code row opens. */
    static void chooseDialingCode(Activity screen, String number) {
        screen.findViewById(R.id.linner_quhao).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CountryActivity.class.getName(), request.intent.getComponent().getClassName());
        CountryActivity chooser = Robolectric.buildActivity(CountryActivity.class, request.intent).setup().get();
        ListView list = chooser.findViewById(R.id.country_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().endsWith(" " + number)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        shadowOf(screen).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(screen).clearNextStartedActivities();
    }

    /** Registers the phone with the screens and gives the intent that opens the profile form. */
    static Intent register(String phone, String password) {
        Loging_Regest screen = openFromLogin(R.id.tv_zc, Loging_Regest.class);
        String code = askCode(screen, phone);
        type(screen, R.id.edit_yzm, code);
        type(screen, R.id.edit_mima, password);
        screen.findViewById(R.id.check_box).performClick();
        screen.findViewById(R.id.btn_sure).performClick();
        waitFor("the profile form", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }
}
