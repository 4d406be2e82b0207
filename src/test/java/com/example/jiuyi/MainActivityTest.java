package com.example.jiuyi;

import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.fragment.Fragment_Mine;
import com.example.jiuyi.fragment.Fragment_Shop;
import com.example.jiuyi.fragment.Fragment_Xiaoxi;
import com.example.jiuyi.fragment.Home_Fragment;
import com.example.jiuyi.fragment.Luntan_Fragment;
import com.example.jiuyi.fragment.Shop_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The page that shows after choosing the tab. */
    private static Fragment choose(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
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
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab" + R.id.tab_messages).isHidden());
        assertTrue(choose(main, R.id.tab_forum) instanceof Luntan_Fragment);
        assertTrue(choose(main, R.id.tab_shop) instanceof Shop_Fragment);
        assertTrue(choose(main, R.id.tab_cart) instanceof Fragment_Shop);
        assertTrue(choose(main, R.id.tab_messages) instanceof Fragment_Xiaoxi);
        assertTrue(choose(main, R.id.tab_mine) instanceof Fragment_Mine);
        assertSame(home, choose(main, R.id.tab_home));
    }

    @Test
    public void anExpiredSessionClosesTheHub() {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("Loging").putExtra("loging", "yes"));
        waitFor("the hub to close", main::isFinishing);
    }
}
