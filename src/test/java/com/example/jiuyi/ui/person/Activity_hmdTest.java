/*
 * Exercises the blacklist screen opened from the "mine" page. A fresh account blocks a seeded user
 * through the lahei endpoint, and the test checks that the list shows that user's nickname.
 * Unblocking through the confirmation dialog must then empty the list, show the empty view and
 * remove the account's blacklist entries on the server. A second test logs the same account in
 * again, which refuses the screen's session, and checks that a refresh then leaves no earlier row.
 */
package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.home.HomeScreens.inRow;
import static com.example.jiuyi.ui.home.HomeScreens.rows;
import static com.example.jiuyi.ui.person.PersonScreens.call;
import static com.example.jiuyi.ui.person.PersonScreens.logIn;
import static com.example.jiuyi.ui.person.PersonScreens.mine;
import static com.example.jiuyi.ui.person.PersonScreens.newAccount;
import static com.example.jiuyi.ui.person.PersonScreens.openFromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class Activity_hmdTest {

    @Test
    public void blacklistShowsTheBlockedUserAndUnblocks() throws Exception {
        Accounts.User me = newAccount("13900001771", "拉黑者");
        logIn(me.phone, "123456");
        Accounts.User blocked = backend().accounts.byPhone("13800000003");
        // bei_user_id carries the blocked user's id as a string, sent with the blocking account's
        // token.
        call("Index/lahei", Map.of("token", me.token, "bei_user_id", String.valueOf(blocked.id)));
        Activity_hmd screen = openFromMine(mine(), R.id.tv_hmd, Activity_hmd.class);
        RecyclerView list = screen.findViewById(R.id.recy_all);
        // rows counts the adapter's items; the second test counts laid-out child views instead.
        waitFor("the blacklist", () -> rows(list) == 1);
        assertEquals(blocked.nickname, ((TextView) inRow(list, 0, R.id.tv_nicheng)).getText().toString());

        inRow(list, 0, R.id.tv_qxlh).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定取消拉黑", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_sure).performClick();
        waitFor("the empty blacklist", () -> screen.findViewById(R.id.linner_no).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
        // No blacklist entry owned by this account may remain on the server.
        assertTrue(backend().forum.blacklist.stream().noneMatch(block -> block.user_id == me.id));
    }

    @Test
    public void aRefreshTheServerRefusesLeavesNoStaleRow() throws Exception {
        Accounts.User me = newAccount("13900001772", "拉黑者二");
        logIn(me.phone, "123456");
        call("Index/lahei", Map.of("token", me.token, "bei_user_id", String.valueOf(backend().accounts.byPhone("13800000003").id)));
        Activity_hmd screen = openFromMine(mine(), R.id.tv_hmd, Activity_hmd.class);
        RecyclerView list = screen.findViewById(R.id.recy_all);
        // Waits for the one row to be laid out, so the later drop to zero shows the refresh
        // cleared it.
        waitFor("the blacklist", () -> list.getChildCount() == 1);
        // Logged in again elsewhere: the screen's session is refused, so its refresh brings nothing.
        logIn(me.phone, "123456");
        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor("the emptied list", () -> list.getChildCount() == 0);
    }
}
