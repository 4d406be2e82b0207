/*
 * Tests the launch path: WelcomeActivity hands off to the WellCome splash and finishes, the splash
 * loads its image and shows a countdown, and a click on the countdown opens the login screen
 * without a stored token, or MainActivity with one. A third test leaves the splash and destroys
 * it, then runs five seconds of the main looper to check that no delayed start fires afterward.
 */
package com.example.jiuyi;

import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jiuyi.loging.Loging_Mian;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Every test needs the backend running before any screen sends a request.
        TestSupport.backend();
    }

    @Test
    public void launcherOpensTheSplashWhichLoadsItsImageAndLandsOnLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent splash = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WellCome.class.getName(), splash.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        WellCome wellCome = Robolectric.buildActivity(WellCome.class, splash).setup().get();
        ImageView image = wellCome.findViewById(R.id.img_gg);
        // The image arrives on another thread, so waitFor idles the main looper until the drawable
        // is set.
        waitFor("the splash image", () -> image.getDrawable() != null);
        TextView countdown = wellCome.findViewById(R.id.start_skip_count_down);
        assertTrue(countdown.getText().toString().startsWith("倒计时："));

        // Clicking the countdown skips the wait, so the next activity is checked without advancing
        // the clock.
        countdown.performClick();
        Intent next = shadowOf(wellCome).getNextStartedActivity();
        assertEquals(Loging_Mian.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashWithAStoredTokenLandsOnMain() {
        // logIn saves the token in the "isloading" preferences before the splash is built, which
        // is what makes it pick MainActivity.
        TestSupport.logIn("13800000000", "123456");
        WellCome wellCome = Robolectric.buildActivity(WellCome.class).setup().get();
        wellCome.findViewById(R.id.start_skip_count_down).performClick();
        Intent next = shadowOf(wellCome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashLeftBeforeItsCountdownEndsOpensNothingLater() {
        ActivityController<WellCome> splash = Robolectric.buildActivity(WellCome.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Any countdown posted on the main looper within five seconds fires here; none of them may
        // start an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
