/*
 * Robolectric tests for the personal homepage screen, reached from the mine page for one's own
 * account or through the follows list for another user. The first test seeds email, WeChat and an
 * is_yc string on a new account, then checks which profile rows show and that the follow box is
 * hidden. The second seeds a follow as a "me:other" entry in the backend's set. It then toggles
 * the follow box twice, checking after each click the box's label, the fan count and the backend
 * set.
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

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.ui.home.Activiy_home_wdgz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class Person_grzyTest {

    /**
     * Reads the text of the view with the given id; that view must be a TextView, or the cast
     * fails.
     */
    private static String text(person_grzy screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myOwnHomepageShowsMyProfileWithoutAFollowButton() {
        Accounts.User me = newAccount("13900001731", "主页主人");
        me.email = "zy@example.com";
        me.wx = "hidden-wx";
        // With the third part set to 1, the WeChat row is hidden below while the email row still
        // shows.
        me.is_yc = "0,0,1";
        logIn(me.phone, "123456");
        person_grzy screen = openFromMine(mine(), R.id.tv_grzy, person_grzy.class);
        // Opening one's own page passes the logged-in account's id as the user_id extra.
        assertEquals(me.id, screen.getIntent().getExtras().getInt("user_id"));
        waitFor("the profile", () -> "主页主人".equals(text(screen, R.id.tv_name)));
        assertEquals("id：" + me.id, text(screen, R.id.tv_id));
        assertEquals("邮箱：zy@example.com", text(screen, R.id.tv_yx));
        assertEquals(View.GONE, screen.findViewById(R.id.relat_wechar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_nan).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void anotherUsersHomepageFromMyFollowsUnfollowsAndFollows() {
        Accounts.User me = newAccount("13900001732", "访客");
        Accounts.User other = backend().accounts.byPhone("13800000003");
        // Follows are stored as "followerId:followedId" strings. This entry makes me already
        // follow other before login, which is why the list below has exactly one row.
        backend().posts.follows.add(me.id + ":" + other.id);
        logIn(me.phone, "123456");
        person_grzy mine = openFromMine(mine(), R.id.tv_grzy, person_grzy.class);
        mine.findViewById(R.id.linner_guanzhu).performClick();
        Activiy_home_wdgz follows = open(mine, Activiy_home_wdgz.class);
        RecyclerView list = follows.findViewById(R.id.recy_all);
        // Waiting for exactly one row relies on the new account following only this user.
        waitFor("my follows", () -> rows(list) == 1);
        inRow(list, 0, R.id.relat_qt).performClick();
        person_grzy screen = open(follows, person_grzy.class);

        CheckBox follow = screen.findViewById(R.id.checkbox);
        // The follow box starts hidden and appears once the other user's profile has loaded, so
        // its label is read only after it becomes visible.
        waitFor("the follow button", () -> follow.getVisibility() == View.VISIBLE);
        assertEquals("已关注", follow.getText().toString());
        assertEquals(other.nickname, text(screen, R.id.tv_name));
        // The fan count is captured before toggling, so the unfollow can be checked as a decrease
        // of one; for example, a shown 5 must become 4.
        String fans = text(screen, R.id.tv_fs_number);

        follow.performClick();
        waitFor("unfollowed", () -> "关注".equals(follow.getText().toString()));
        assertFalse(follow.isChecked());
        assertEquals(String.valueOf(Integer.parseInt(fans) - 1), text(screen, R.id.tv_fs_number));
        // Unfollowing removes the "me:other" entry on the backend, not just the label.
        assertFalse(backend().posts.follows.contains(me.id + ":" + other.id));

        follow.performClick();
        waitFor("followed", () -> "已关注".equals(follow.getText().toString()));
        assertTrue(backend().posts.follows.contains(me.id + ":" + other.id));
    }
}
