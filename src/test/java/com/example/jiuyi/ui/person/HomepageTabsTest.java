/*
 * Checks the four tabbed lists of a user's homepage (person_grzy) and of the Text screen, using
 * one fresh account per test. Content is seeded through call and straight into backend sets. tab
 * selects a TabLayout tab, runs the main looper so the fragment switch is committed, and returns
 * the view of the visible fragment of the given class. waitForCount then polls that page's tv_sl
 * label. The second and third tests remove the posts they made in finally blocks, even when an
 * assertion fails.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.Text;
import com.example.jiuyi.fragment.Home_Fragment;
import com.example.jiuyi.ui.home.Fragment_guanggao;
import com.example.jiuyi.ui.home.Fragment_soucang;
import com.example.jiuyi.ui.home.Fragment_tiezi;
import com.example.jiuyi.ui.home.Fragment_zanguo;
import com.example.jiuyi.ui.luntan.Activity_fblx;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class HomepageTabsTest {

    /** Chooses the tab and gives the view of the fragment it shows. */
    private static View tab(FragmentActivity screen, int tabs, int position, Class<? extends Fragment> page) {
        ((TabLayout) screen.findViewById(tabs)).getTabAt(position).select();
        // Selecting a tab only schedules the fragment change; idling the main looper lets it
        // finish before the fragments are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first fragment of the class is taken; if it is hidden the assertion fails instead of
        // searching further.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                assertTrue(fragment.isVisible());
                return fragment.getView();
            }
        }
        throw new AssertionError(page + " not shown");
    }

    private static void waitForCount(View page, String count) {
        TextView label = page.findViewById(R.id.tv_sl);
        // The text is re-read on every poll until it equals the whole count string.
        waitFor(count, () -> count.equals(label.getText().toString()));
    }

    @Test
    public void tabsShowMyPostsForumPostsFavouritesAndLikes() throws Exception {
        Accounts.User me = newAccount("13900001751", "四个标签");
        logIn(me.phone, "123456");
        // One Wenan post and one forum post give the first two tabs a count of 1 each.
        call("Wenan/add_wenan", Map.of("token", me.token, "title", "我的动态", "content", "正文", "type", "0"));
        call("Index/add_luntan", Map.of("token", me.token, "cat_id", "11", "type", "1", "content", "我的帖子", "image", ""));
        // The two like keys differ only in their last part, giving the likes tab a count of 2.
        backend().posts.favourites.add(me.id + ":1");
        backend().posts.likes.add(me.id + ":1:2");
        backend().posts.likes.add(me.id + ":1:3");
        person_grzy screen = openFromMine(mine(), R.id.tv_grzy, person_grzy.class);

        waitForCount(tab(screen, R.id.tabview, 0, Fragment_guanggao.class), "所有广告 1");

        View forum = tab(screen, R.id.tabview, 1, Fragment_tiezi.class);
        waitForCount(forum, "所有帖子 1");
        RecyclerView posts = forum.findViewById(R.id.recy_all);
        // The post is the account's own, so its row shows the delete control.
        assertEquals(View.VISIBLE, inRow(posts, 0, R.id.relat_delat).getVisibility());
        inRow(posts, 0, R.id.tv_bj).performClick();
        // The started edit screen is only inspected, not built.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_fblx.class.getName(), edit.getComponent().getClassName());
        assertEquals("Up", edit.getExtras().getString("Type"));
        // Deleting goes through a confirmation dialog; after confirming, the label, the list and
        // the backend must all drop the post.
        inRow(posts, 0, R.id.relat_delat).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除此贴？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_sure).performClick();
        waitForCount(forum, "所有帖子 0");
        assertEquals(0, rows(posts));
        assertTrue(backend().forum.posts.stream().noneMatch(post -> post.user_id == me.id));

        waitForCount(tab(screen, R.id.tabview, 2, Fragment_soucang.class), "所有收藏 1");
        View liked = tab(screen, R.id.tabview, 3, Fragment_zanguo.class);
        waitForCount(liked, "所有赞过 2");
        assertEquals(2, rows(liked.findViewById(R.id.recy_all)));
    }

    @Test
    public void tabsMadeAgainShowTheirListsOnceAndLoadOncePerRefresh() throws Exception {
        // Each page gets exactly one item, so a list that appends its data twice, after its view
        // is rebuilt or after a refresh, shows 2 rows and fails the final check.
        Accounts.User me = newAccount("13900001759", "标签重建");
        logIn(me.phone, "123456");
        call("Wenan/add_wenan", Map.of("token", me.token, "title", "重建的动态", "content", "正文", "type", "0"));
        call("Index/add_luntan", Map.of("token", me.token, "cat_id", "11", "type", "1", "content", "重建的帖子", "image", ""));
        backend().posts.favourites.add(me.id + ":1");
        backend().posts.likes.add(me.id + ":1:2");
        try {
            person_grzy screen = openFromMine(mine(), R.id.tv_grzy, person_grzy.class);
            List<Class<?>> pages = List.of(Fragment_guanggao.class, Fragment_tiezi.class, Fragment_soucang.class, Fragment_zanguo.class);
            // Every tab is visited first so that all four fragments exist before their views are
            // rebuilt.
            for (int i = 0; i < pages.size(); i++) {
                tab(screen, R.id.tabview, i, pages.get(i).asSubclass(Fragment.class));
            }
            // Loading counts as finished when no dialog that has been shown is still showing.
            BooleanSupplier loaded = () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
            waitFor("the lists", loaded);
            // Each page's view is made again on the same fragment, as a pager or the back stack does.
            FragmentManager manager = screen.getSupportFragmentManager();
            for (Fragment page : manager.getFragments()) {
                if (pages.contains(page.getClass())) {
                    // Detaching and attaching with commitNow rebuilds the view at once on the same
                    // fragment instance.
                    manager.beginTransaction().detach(page).commitNow();
                    manager.beginTransaction().attach(page).commitNow();
                }
            }
            waitFor("the lists made again", loaded);
            LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("Refresh").putExtra("shuaxin", "yes"));
            waitFor("the refreshed lists", loaded);
            for (Fragment page : manager.getFragments()) {
                if (pages.contains(page.getClass())) {
                    // The simple class name labels a failure so the page with the wrong row count
                    // is named.
                    assertEquals(page.getClass().getSimpleName(), 1, rows(page.getView().findViewById(R.id.recy_all)));
                }
            }
        } finally {
            // The favourite and like keys are left in place; only this account's posts are
            // removed.
            backend().posts.posts.removeIf(post -> post.user_id == me.id);
            backend().forum.posts.removeIf(post -> post.user_id == me.id);
        }
    }

    @Test
    public void textScreenTabsShowTheSignedInUsersLists() throws Exception {
        // The Text screen's first tab is the Home_Fragment feed, which only needs some rows; the
        // other three tabs count this account's single post, favourite and like.
        Accounts.User me = newAccount("13900001752", "标签页");
        logIn(me.phone, "123456");
        call("Index/add_luntan", Map.of("token", me.token, "cat_id", "11", "type", "1", "content", "标签页的帖子", "image", ""));
        backend().posts.favourites.add(me.id + ":1");
        backend().posts.likes.add(me.id + ":1:2");
        try {
            Text screen = Robolectric.buildActivity(Text.class).setup().get();
            RecyclerView feed = tab(screen, R.id.tablayout_real, 0, Home_Fragment.class).findViewById(R.id.recy_all);
            waitFor("the feed", () -> rows(feed) > 0);
            waitForCount(tab(screen, R.id.tablayout_real, 1, Fragment_tiezi.class), "所有帖子 1");
            waitForCount(tab(screen, R.id.tablayout_real, 2, Fragment_soucang.class), "所有收藏 1");
            waitForCount(tab(screen, R.id.tablayout_real, 3, Fragment_zanguo.class), "所有赞过 1");
        } finally {
            backend().forum.posts.removeIf(post -> post.user_id == me.id);
        }
    }
}
