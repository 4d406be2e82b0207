/*
 * Launches the app from WelcomeActivity under Robolectric with the test backend running, then
 * follows the activities each screen starts, building the next one from its intent, for at most
 * ten hops. If a screen with a login button started nothing and the phone system property is set,
 * it fills phone and password from system properties, clicks, and waits for the login to start a
 * screen. The final activity's class is printed with the texts found by a depth-first walk of its
 * view tree.
 */
package com.example.jiuyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app from its launcher under Robolectric, its host here,
 * against the backend stand-in, and prints each screen it lands on with its visible texts. With
 * -Dphone=... -Dpassword=... it also logs in on the login screen. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.backend();
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Ten hops bound the walk even if screens keep starting one another.
        for (int step = 0; step < 10; step++) {
            // The condition holds at once, so this only idles the main looper one time.
            TestSupport.waitFor("the screen to settle", () -> true);
            // Moving the main looper's clock five seconds ahead lets delayed posts run, such as a
            // countdown that starts the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // getNextStartedActivity consumes the intent, so a started screen is followed rather
            // than logged into.
            if (next == null && screen.findViewById(R.id.btn_loging) != null && System.getProperty("phone") != null) {
                ((EditText) screen.findViewById(R.id.edit_phone)).setText(System.getProperty("phone"));
                ((EditText) screen.findViewById(R.id.edit_mima)).setText(System.getProperty("password", ""));
                screen.findViewById(R.id.btn_loging).performClick();
                // A final copy is needed because the lambda cannot capture screen, which the loop
                // reassigns.
                final Activity login = screen;
                TestSupport.waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // The activity class is loaded by name, and the intent is passed so the new screen
            // sees its extras.
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        StringBuilder texts = new StringBuilder();
        visibleTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("APP LANDED ON: " + screen.getClass().getName() + "\nVISIBLE TEXTS:" + texts);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name its component explicitly; getComponent() is read without a
            // check.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void visibleTexts(View view, StringBuilder out) {
        // A hidden or gone view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint: a field holding "abc" prints "abc", an empty one with a hint
            // prints "[hint]", an empty one without a hint prints nothing.
            if (text.length() > 0) {
                out.append("\n  ").append(text);
            } else if (hint != null) {
                out.append("\n  [").append(hint).append("]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
