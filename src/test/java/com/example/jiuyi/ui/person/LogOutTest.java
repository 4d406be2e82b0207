/*
 * Logs one fresh account out from the mine page and another in. It checks that the saved session,
 * the cart page and the messages tab's unread count follow the switch. page finds a hub page by
 * its tag, "tab" plus the tab's id. chats opens the messages tab and waits for its container to
 * hold a ListView.
 */
package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.context;
import static com.example.jiuyi.TestSupport.text;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.person.PersonScreens.logIn;
import static com.example.jiuyi.ui.person.PersonScreens.mine;
import static com.example.jiuyi.ui.person.PersonScreens.newAccount;
import static com.example.jiuyi.ui.person.PersonScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.loging.Loging_Mian;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    /** The view of the hub's page for the tab. */
    private static View page(MainActivity main, int tab) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView();
    }

    private static String messagesTab(MainActivity main) {
        return text(main.findViewById(R.id.main_tabs), R.id.tab_messages);
    }

    /** The conversation list of the messages tab. */
    private static ListView chats(MainActivity main) {
        main.findViewById(R.id.tab_messages).performClick();
        waitFor("the conversation list", () -> main.findViewById(R.id.container) != null
                && ((FrameLayout) main.findViewById(R.id.container)).getChildAt(0) instanceof ListView);
        return (ListView) ((FrameLayout) main.findViewById(R.id.container)).getChildAt(0);
    }

    @Test
    public void loggingOutFromTheMinePageLetsAnotherAccountIn() {
        logIn(newAccount("13900001791", "先来的").phone, "123456");
        MainActivity main = mine();
        // Visiting the cart tab makes its page exist, so page can still find it after logging out.
        main.findViewById(R.id.tab_cart).performClick();
        main.findViewById(R.id.tab_mine).performClick();
        waitFor("the name", () -> "先来的".equals(text(page(main, R.id.tab_mine), R.id.tv_name)));
        // Two messages come before the messages tab was ever opened: the tab counts them.
        RongIM.getInstance().receive("user_1");
        RongIM.getInstance().receive("user_1");
        waitFor("the unread count", () -> "消息 2".equals(messagesTab(main)));

        // Cancelled, the session stays; confirmed, it ends: login opens, the hub closes, the cart shows logged out.
        main.findViewById(R.id.tv_tcdl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_qx).performClick();
        assertFalse(dialog.isShowing());
        // Cancel leaves the saved token in place.
        assertFalse(context().getSharedPreferences("isloading", 0).getString("token", "").isEmpty());
        main.findViewById(R.id.tv_tcdl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitFor("the hub to close", main::isFinishing);
        // Confirming clears every value in the isloading preferences, not just the token.
        assertTrue(context().getSharedPreferences("isloading", 0).getAll().isEmpty());
        // open checks that logging out started the login screen.
        open(main, Loging_Mian.class);
        // The closing hub's cart page switches to its logged-out view.
        assertEquals(View.VISIBLE, page(main, R.id.tab_cart).findViewById(R.id.relat_loging_no).getVisibility());

        logIn(newAccount("13900001792", "后来的").phone, "123456");
        // A new hub is built for each login; the old one has finished.
        MainActivity next = mine();
        waitFor("the other account's name", () -> "后来的".equals(text(page(next, R.id.tab_mine), R.id.tv_name)));
        // Its chats are its own: none; the first account's come back with it.
        ListView list = chats(next);
        // The empty conversation list and the label without a count must hold in the same poll.
        waitFor("no chats", () -> list.getAdapter().getCount() == 0 && "消息".equals(messagesTab(next)));
        logIn("13900001791", "123456");
        MainActivity again = mine();
        waitFor("the first account's chats", () -> "消息 2".equals(messagesTab(again)));
    }
}
