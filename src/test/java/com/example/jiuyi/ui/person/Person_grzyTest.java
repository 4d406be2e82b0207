package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.person.PersonScreens.logIn;
import static com.example.jiuyi.ui.person.PersonScreens.mine;
import static com.example.jiuyi.ui.person.PersonScreens.newAccount;
import static com.example.jiuyi.ui.person.PersonScreens.openFromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.jiuyi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class Person_grzyTest {

    private static String text(person_grzy screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myOwnHomepageShowsMyProfileWithoutAFollowButton() {
        Accounts.User me = newAccount("13900001731", "主页主人");
        me.email = "zy@example.com";
        me.wx = "hidden-wx";
        me.is_yc = "0,0,1";
        logIn(me.phone, "123456");
        person_grzy screen = openFromMine(mine(), R.id.tv_grzy, person_grzy.class);
        assertEquals(me.id, screen.getIntent().getExtras().getInt("user_id"));
        waitFor("the profile", () -> "主页主人".equals(text(screen, R.id.tv_name)));
        assertEquals("id：" + me.id, text(screen, R.id.tv_id));
        assertEquals("邮箱：zy@example.com", text(screen, R.id.tv_yx));
        assertEquals(View.GONE, screen.findViewById(R.id.relat_wechar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_nan).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void anotherUsersHomepageFollowsAndUnfollows() {
        Accounts.User me = newAccount("13900001732", "访客");
        logIn(me.phone, "123456");
        Accounts.User other = backend().accounts.byPhone("13800000003");
        Intent intent = new Intent().putExtra("user_id", other.id);
        person_grzy screen = Robolectric.buildActivity(person_grzy.class, intent).setup().get();
        CheckBox follow = screen.findViewById(R.id.checkbox);
        waitFor("the follow button", () -> follow.getVisibility() == View.VISIBLE);
        assertEquals("关注", follow.getText().toString());
        String fans = text(screen, R.id.tv_fs_number);

        follow.performClick();
        waitFor("followed", () -> "已关注".equals(follow.getText().toString()));
        assertTrue(follow.isChecked());
        assertEquals(String.valueOf(Integer.parseInt(fans) + 1), text(screen, R.id.tv_fs_number));
        assertTrue(backend().posts.follows.contains(me.id + ":" + other.id));

        follow.performClick();
        waitFor("unfollowed", () -> "关注".equals(follow.getText().toString()));
        assertFalse(backend().posts.follows.contains(me.id + ":" + other.id));
    }
}
