/*
 * Robolectric tests of MainActivity's tab bar. Each tab's page is a fragment tagged "tab" plus the
 * tab view's id; clicking the tab shows it, and choosing another tab hides it rather than removing
 * it. The tests check the page classes and that the session-expiry broadcast finishes the
 * activity. They also check that after recreation the pages, the chat list and the unread badge
 * carry on.
 */
package com.example.jiuyi;

import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.fragment.Fragment_Mine;
import com.example.jiuyi.fragment.Fragment_Shop;
import com.example.jiuyi.fragment.Fragment_Xiaoxi;
import com.example.jiuyi.fragment.Home_Fragment;
import com.example.jiuyi.fragment.Luntan_Fragment;
import com.example.jiuyi.fragment.Shop_Fragment;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The page that shows after choosing the tab. */
    private static Fragment choose(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // Pages may be added after the click returns, so the tag is polled before it is read.
        waitFor("the page of the tab", () -> main.getSupportFragmentManager().findFragmentByTag("tab" + tab) != null);
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("tab" + tab);
        assertTrue(page.isVisible());
        return page;
    }

    @Test
    public void tabBarSwitchesBetweenItsPagesAndKeepsThem() {
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tab_home);
        assertTrue(home instanceof Home_Fragment);
        // The messages page is already added at start, but hidden behind the home page.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tab_messages).isHidden());
        assertTrue(choose(main, R.id.tab_forum) instanceof Luntan_Fragment);
        assertTrue(choose(main, R.id.tab_shop) instanceof Shop_Fragment);
        assertTrue(choose(main, R.id.tab_cart) instanceof Fragment_Shop);
        assertTrue(choose(main, R.id.tab_messages) instanceof Fragment_Xiaoxi);
        assertTrue(choose(main, R.id.tab_mine) instanceof Fragment_Mine);
        // assertSame: returning to home shows the instance made at start, not a new one.
        assertSame(home, choose(main, R.id.tab_home));
    }

    @Test
    public void anExpiredSessionClosesTheHub() {
        // No logIn here: the broadcast alone must close the hub.
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expiry signal is a local broadcast named "Loging" with loging=yes.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("Loging").putExtra("loging", "yes"));
        waitFor("the hub to close", main::isFinishing);
    }

    @Test
    public void aHubMadeAgainKeepsItsPagesAndItsChats() {
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
        // An IM token is stored in the "isloading" preferences before the hub is built.
        TestSupport.context().getSharedPreferences("isloading", 0).edit().putString("Im_Token", "im-made-again").commit();
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class).setup();
        choose(hub.get(), R.id.tab_cart);
        // Two messages from two users bring the messages tab label to "消息 2".
        RongIM.getInstance().receive("user_2");
        RongIM.getInstance().receive("user_3");
        waitFor("the unread count", () -> "消息 2".equals(TestSupport.text(hub.get().findViewById(R.id.main_tabs), R.id.tab_messages)));

        // recreate() destroys and rebuilds the activity with its saved state, as on a
        // configuration change.
        MainActivity main = hub.recreate().get();
        waitFor("the pages back", () -> main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tab_cart) != null);
        int shown = 0;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            // Counts the visible tab pages; after recreation exactly one, the cart, must show.
            shown += page.isVisible() && page.getTag() != null && page.getTag().startsWith("tab") ? 1 : 0;
            // No Fragment_Xiaoxi may exist besides the one under the messages tag, so recreation
            // must not add a second.
            assertFalse(page instanceof Fragment_Xiaoxi && page != main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tab_messages));
        }
        assertEquals(1, shown);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tab_cart).isVisible());
        choose(main, R.id.tab_messages);
        // The messages page lists one row per conversation: two, from user_2 and user_3.
        waitFor("the two chats", () -> main.findViewById(R.id.container) != null
                && ((FrameLayout) main.findViewById(R.id.container)).getChildAt(0) instanceof ListView
                && ((ListView) ((FrameLayout) main.findViewById(R.id.container)).getChildAt(0)).getAdapter().getCount() == 2);
        // A second message from user_2 raises the badge to 3, so the badge counts messages, not
        // conversations.
        RongIM.getInstance().receive("user_2");
        waitFor("the new message counted", () -> "消息 3".equals(TestSupport.text(main.findViewById(R.id.main_tabs), R.id.tab_messages)));
    }
}
