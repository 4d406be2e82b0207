/*
 * Drives the home feed of MainActivity against the test backend after logging in with the first
 * account. It covers the hot, all and followed tabs with pull-down refresh and load-more, the
 * banner slides and the posts they open, liking a post, and the version check dialog. Tests that
 * change backend data (a follow, the version) undo it in finally, because one backend serves all
 * tests of the JVM. The row, drag and time helpers come from HomeScreens.
 */
package com.example.jiuyi.fragment;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.home.HomeScreens.drag;
import static com.example.jiuyi.ui.home.HomeScreens.inRow;
import static com.example.jiuyi.ui.home.HomeScreens.pass;
import static com.example.jiuyi.ui.home.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.example.jiuyi.ui.home.Activity_home_xq;
import com.example.jiuyi.ui.home.Activity_home_xq_video;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Posts;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * One backend for the whole JVM, kept so tests can read and change its data.
     */
    private Backend backend;
    /**
     * Set by open(), not setUp, so each test can change backend data before the screen's first
     * requests.
     */
    private MainActivity main;
    private RecyclerView feed;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
    }

    /**
     * Separate from setUp so that a test changes backend data first and MainActivity reads it on
     * its first load.
     */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        feed = main.findViewById(R.id.recy_all);
    }

    @Test
    public void hotAllAndFollowedTabsRefreshAndLoadMore() {
        // The follow is keyed "1:<id>" in the backend's follows set; adding it makes the followed
        // tab non-empty.
        int followedUser = backend.accounts.byPhone("13800000004").id;
        backend.posts.follows.add("1:" + followedUser);
        try {
            open();
            // The hot tab must show exactly three posts from the backend's data.
            waitFor("the hot posts", () -> rows(feed) == 3);
            TabLayout tabs = main.findViewById(R.id.tab);
            SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);

            pass(2000);
            tabs.getTabAt(1).select();
            waitFor("the first page of all posts", () -> rows(feed) == 6);
            pass(2000);
            // The refresh layout's first child is the scroll view around the feed; at the bottom,
            // an upward drag from y 400 to 100 loads the next page instead of refreshing.
            NestedScrollView scroll = (NestedScrollView) refresh.getChildAt(0);
            scroll.fullScroll(View.FOCUS_DOWN);
            drag(refresh, 400, 100);
            // More than six rows means the second page was appended to the first.
            waitFor("the second page", () -> rows(feed) > 6);

            // The expected count is the followed user's posts capped at one page: with 3 such
            // posts the feed shows 3, with more than a page it shows exactly PAGE_SIZE.
            long followed = Math.min(backend.posts.posts.stream().filter(post -> post.user_id == followedUser).count(), Posts.PAGE_SIZE);
            pass(2000);
            tabs.getTabAt(2).select();
            waitFor("the followed user's posts", () -> rows(feed) == followed);
            pass(2000);
            scroll.fullScroll(View.FOCUS_UP);
            // At the top, a downward drag from y 100 to 400 refreshes; an unchanged count shows
            // the refresh replaced the rows rather than appending them.
            drag(refresh, 100, 400);
            waitFor("the refreshed list", () -> rows(feed) == followed);
        } finally {
            // Removing the follow keeps it out of later tests that share the backend.
            backend.posts.follows.remove("1:" + followedUser);
        }
    }

    @Test
    public void bannerShowsAndOpensThePostOfItsKind() {
        open();
        View banner = main.findViewById(R.id.bunner);
        ViewGroup pager = (ViewGroup) ((ViewGroup) banner).getChildAt(0);
        waitFor("the banners", () -> {
            // The banner is measured and laid out at 320 by 150 on each poll so its pager builds
            // pages once the banner data arrives; more than one child means slides exist.
            banner.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
            banner.layout(0, 0, 320, 150);
            return pager.getChildCount() > 1;
        });
        pager.getChildAt(0).performClick();
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_home_xq.class.getName(), image.getComponent().getClassName());
        // The first slide opens the image post with id "1" and a height extra of 600; the second
        // opens the video post with id "2".
        assertEquals("1", image.getStringExtra("id"));
        assertEquals(600, image.getIntExtra("height", 0));
        pager.getChildAt(1).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_home_xq_video.class.getName(), video.getComponent().getClassName());
        assertEquals("2", video.getStringExtra("id"));

        // Refreshed, a slide still opens its post before the new banners come.
        waitFor("the hot posts", () -> rows(feed) == 3);
        pass(2000);
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // Runs main-looper tasks one at a time, at most 100, until the feed empties, so the click
        // below lands while the old banners are still shown.
        for (int i = 0; i < 100 && rows(feed) > 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        pager.getChildAt(0).performClick();
        // Mid-refresh, the first slide still opens post "1".
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        waitFor("the refreshed posts", () -> rows(feed) == 3);
    }

    @Test
    public void likeFromTheFeedTogglesTheCount() {
        open();
        waitFor("the hot posts", () -> rows(feed) == 3);
        TextView count = inRow(feed, 0, R.id.tv_number);
        int before = Integer.parseInt(count.getText().toString());
        CheckBox like = inRow(feed, 0, R.id.checkbox);
        boolean liked = like.isChecked();
        like.performClick();
        waitFor("the like", () -> ((TextView) inRow(feed, 0, R.id.tv_number)).getText().toString().equals(String.valueOf(liked ? before - 1 : before + 1)));
        assertEquals(!liked, ((CheckBox) inRow(feed, 0, R.id.checkbox)).isChecked());
        ((CheckBox) inRow(feed, 0, R.id.checkbox)).performClick();
        waitFor("the like taken back", () -> ((TextView) inRow(feed, 0, R.id.tv_number)).getText().toString().equals(String.valueOf(before)));
    }

    @Test
    public void noUpdateDialogWhenTheAppIsCurrent() {
        open();
        waitFor("the hot posts", () -> rows(feed) == 3);
        // No event marks a missing dialog, so the condition waits 500 ms of wall time while idling
        // the looper, giving the version answer time to arrive.
        long end = System.currentTimeMillis() + 500;
        waitFor("the version answer", () -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateDialogWhenTheServerNamesANewerVersion() {
        // With the server naming version "2.0", the app must offer the update.
        backend.data("version").addProperty("version", "2.0");
        try {
            open();
            waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("立即前往更新", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            dialog.findViewById(R.id.btn_sure).performClick();
            // The confirm button starts an ACTION_VIEW intent carrying the download URL.
            Intent download = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://app.example/download/jiuyi.apk", download.getDataString());
            // The first refresh asks too: its answer comes here, not in the next test.
            waitFor("the refresh's answer", () -> ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AlertDialog).count() >= 2);
        } finally {
            // Restores "1.0", which noUpdateDialogWhenTheAppIsCurrent relies on.
            backend.data("version").addProperty("version", "1.0");
        }
    }
}
