/*
 * Drives the fans and follows lists against the test backend. One account follows another through
 * a seeded key, and the followed account logs in and opens its homepage from the mine page. It
 * follows the fan back from the fans list and unfollows from the follows list. Each toggle is
 * checked both on the row's label and in backend().posts.follows, whose keys read follower id,
 * colon, followed id.
 */
package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.home.HomeScreens.inRow;
import static com.example.jiuyi.ui.home.HomeScreens.rows;
import static com.example.jiuyi.ui.person.PersonScreens.logIn;
import static com.example.jiuyi.ui.person.PersonScreens.mine;
import static com.example.jiuyi.ui.person.PersonScreens.newAccount;
import static com.example.jiuyi.ui.person.PersonScreens.open;
import static com.example.jiuyi.ui.person.PersonScreens.openFromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.Thered;
import com.example.jiuyi.ui.home.Activiy_home_wdfs;
import com.example.jiuyi.ui.home.Activiy_home_wdgz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class FansFollowsTest {

    /** Taps the row's button, checks the dialog's question and confirms it; waits for the new label. */
    private static void toggle(RecyclerView list, String question, String label) {
        // The click only raises the confirmation dialog, so getLatestDialog has to be read after
        // it.
        inRow(list, 0, R.id.checkbox).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_sure).performClick();
        // The label changes only once the server has answered, so it is polled rather than
        // asserted at once; inRow is looked up again on every poll.
        waitFor(label, () -> label.equals(((CheckBox) inRow(list, 0, R.id.checkbox)).getText().toString()));
    }

    private static RecyclerView rowsOf(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recy_all);
        // Each list here holds only the one other account, so the wait ends only when exactly one
        // row is shown.
        waitFor("the list", () -> rows(list) == 1);
        return list;
    }

    @Test
    public void fansListFollowsBackAndFollowsListUnfollows() {
        Accounts.User fan = newAccount("13900001741", "粉丝甲");
        Accounts.User me = newAccount("13900001742", "被关注者");
        // Key order is follower:followed, so the fan follows me and my fan count is 1 before any
        // screen opens.
        backend().posts.follows.add(fan.id + ":" + me.id);
        logIn(me.phone, "123456");
        person_grzy home = openFromMine(mine(), R.id.tv_grzy, person_grzy.class);
        // Waiting on the count also means the homepage has loaded before its rows are tapped.
        waitFor("the counts", () -> "1".equals(((TextView) home.findViewById(R.id.tv_fs_number)).getText().toString()));

        home.findViewById(R.id.linenr_fensi).performClick();
        Activiy_home_wdfs fans = open(home, Activiy_home_wdfs.class);
        RecyclerView list = rowsOf(fans);
        assertEquals("粉丝甲", ((TextView) inRow(list, 0, R.id.tv_name)).getText().toString());
        assertEquals("回粉", ((CheckBox) inRow(list, 0, R.id.checkbox)).getText().toString());
        toggle(list, "确定关注？", "已关注");
        // Following back adds the reverse key me:fan next to the seeded fan:me.
        assertTrue(backend().posts.follows.contains(me.id + ":" + fan.id));
        // A row opens the fan's homepage.
        inRow(list, 0, R.id.relat_qt).performClick();
        // The intent is read from the fans screen's own queue, since the row lives there.
        Intent profile = shadowOf(fans).getNextStartedActivity();
        assertEquals(person_grzy.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan.id, profile.getExtras().getInt("user_id"));

        home.findViewById(R.id.linner_guanzhu).performClick();
        Activiy_home_wdgz follows = open(home, Activiy_home_wdgz.class);
        RecyclerView followed = rowsOf(follows);
        // Thered.Guanzhu, called directly with my id and token, must name the fan too, matching
        // the shown row.
        assertTrue(new Thered().Guanzhu(me.id, me.token, follows).contains("粉丝甲"));
        assertEquals("已关注", ((CheckBox) inRow(followed, 0, R.id.checkbox)).getText().toString());
        toggle(followed, "确定不再关注？", "关注");
        // Unfollowing removes the me:fan key; the seeded fan:me key is not checked.
        assertFalse(backend().posts.follows.contains(me.id + ":" + fan.id));
    }
}
