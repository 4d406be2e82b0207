/*
 * Tests the forum. It covers the main screen's forum tab and its sections, and the section
 * screen's category tabs, refresh and paging. It also covers image and video rows, blacklisting an
 * author and deleting an own post. open starts the section screen for a section id given as the
 * "pid" extra and waits for rows, and other tests in the package reuse it. Fixtures come from
 * backend calls made with the logged-in token, and rows are found by their content text.
 */
package com.example.jiuyi.ui.luntan;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.luntan.ForumTesting.call;
import static com.example.jiuyi.ui.luntan.ForumTesting.confirm;
import static com.example.jiuyi.ui.luntan.ForumTesting.popup;
import static com.example.jiuyi.ui.luntan.ForumTesting.row;
import static com.example.jiuyi.ui.luntan.ForumTesting.rowWith;
import static com.example.jiuyi.ui.luntan.ForumTesting.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.example.jiuyi.uitls.ImageLookActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class Activity_luntanTest {
    private String token;

    @Before
    public void setUp() {
        TestSupport.backend();
        token = TestSupport.logIn("13800000000", "123456");
    }

    /**
     * Returns only after the first load has filled the list, so callers can look up rows at once.
     */
    static Activity_luntan open(String pid) {
        Intent intent = new Intent(TestSupport.context(), Activity_luntan.class).putExtra("pid", pid);
        Activity_luntan screen = Robolectric.buildActivity(Activity_luntan.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recy_luntan);
        waitFor("the posts", () -> list.getAdapter().getItemCount() > 0);
        return screen;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void forumTabListsTheSectionsAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<android.widget.RadioGroup>findViewById(R.id.main_tabs).check(R.id.tab_forum);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sections = main.findViewById(R.id.recy_luntan);
        waitFor("the sections", () -> sections.getAdapter().getItemCount() == 2);
        View life = row(sections, 0);
        assertEquals("生活", text(life, R.id.tv_name));
        // A section's +count equals the count the backend gives for category 1 with is_hot 1,
        // fetched here through the same call.
        assertEquals("+" + call("Index/luntan_list", "cat_id", 1, "is_hot", 1).optJSONObject("data").optInt("count"),
                text(life, R.id.tv_number));
        RecyclerView strip = life.findViewById(R.id.recy_fl);
        // In the category strip the first label ends in a slash and the last has none.
        assertEquals("美食/", text(row(strip, 0), R.id.tv_fl));
        assertEquals("旅行", text(row(strip, 1), R.id.tv_fl));

        // Clicking a section row starts the section screen with its id as the "pid" extra.
        life.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_luntan.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("pid"));
    }

    @Test
    public void browsesASectionByTabWithRefreshAndPaging() {
        // Eleven new posts in category 22 make that category's list run over to a second page.
        for (int i = 1; i <= 11; i++) {
            call("Index/add_luntan", "token", token, "cat_id", 22, "content", "电脑帖" + i, "type", 1);
        }
        Activity_luntan screen = open("2");
        TabLayout tabs = screen.findViewById(R.id.tab);
        // The hot tab comes first, followed by the section's categories; tab 2 is the one the new
        // posts belong to.
        assertEquals(3, tabs.getTabCount());
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        assertEquals("电脑", tabs.getTabAt(2).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recy_luntan);
        waitFor("the first page of hot posts", () -> list.getAdapter().getItemCount() == 10);

        tabs.getTabAt(2).select();
        // Newest first: the last post added, 电脑帖11, heads the first page of ten.
        waitFor("电脑's first page", () -> list.getAdapter().getItemCount() == 10
                && "电脑帖11".equals(ForumTesting.content(row(list, 0))));
        View refresh = screen.findViewById(R.id.refreshLayout);
        // A negative swipe loads more and brings in the eleventh post; a positive one refreshes
        // back to one page.
        swipe(refresh, -200);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 11);
        // Three seconds pass so that the load-more has ended before the refresh is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        swipe(refresh, 200);
        waitFor("the first page again", () -> list.getAdapter().getItemCount() == 10);
        // Row 9, the last of the refreshed page, still shows the selected tab's category.
        assertEquals("电脑", text(row(list, 9), R.id.tv_leixing));
    }

    @Test
    public void showsImagesAndPlaysAVideoPost() {
        // Both video posts point at the uploaded file; the image field takes comma-terminated
        // paths, and the player URL is the media host plus that path.
        String video = ForumTesting.uploadVideo();
        call("Index/add_luntan", "token", token, "cat_id", 12, "content", "旅行视频", "type", 2, "image", video + ",");
        call("Index/add_luntan", "token", token, "cat_id", 12, "content", "旅行视频二", "type", 2, "image", video + ",");
        Activity_luntan screen = open("1");
        RecyclerView list = screen.findViewById(R.id.recy_luntan);

        View pictures = rowWith(list, "本周末的美食市集，大家一起来逛逛吧！");
        RecyclerView grid = pictures.findViewById(R.id.recy_img);
        assertEquals(2, grid.getAdapter().getItemCount());
        row(grid, 1).findViewById(R.id.img_tp).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), preview.getComponent().getClassName());

        JZVideoPlayerStandard player = rowWith(list, "旅行视频").findViewById(R.id.videoplayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("http://media.example/" + video, player.getCurrentUrl().toString());
        // Marking the Wi-Fi tip as already shown lets the start click go straight to preparing.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        player.startButton.performClick();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        // A second video stops the first, and leaving the list releases it: neither throws.
        JZVideoPlayerStandard second = rowWith(list, "旅行视频二").findViewById(R.id.videoplayer);
        // Starting the second video must not throw while the first is still preparing.
        second.startButton.performClick();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, second.currentState);
        // Pausing the screen releases the playing video and returns it to the normal state.
        screen.onPause();
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, second.currentState);
        ForumTesting.forum().posts.removeIf(post -> post.content.equals("旅行视频二"));
    }

    @Test
    public void blacklistedAuthorsPostsNoLongerShow() {
        // Logs in as a second account, so the post checked next belongs to someone else and the
        // shared linner_hmd entry blacklists instead of deleting.
        TestSupport.logIn("13700000009", "123456");
        Activity_luntan screen = open("1");
        RecyclerView list = screen.findViewById(R.id.recy_luntan);
        View theirs = rowWith(list, "今天做了一道红烧肉。");
        theirs.findViewById(R.id.relat_gd).performClick();
        assertEquals("拉入黑名单", text(popup().getContentView(), R.id.tv_shanchu));
        popup().getContentView().findViewById(R.id.linner_hmd).performClick();
        confirm();
        waitFor("the blacklist", () -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list must reload with rows and without that author's post; after that, every row
        // shows the same single author name.
        waitFor("the list without them", () -> list.getAdapter().getItemCount() > 0 && rowWith(list, "今天做了一道红烧肉。") == null);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertEquals("论坛达人", text(row(list, i), R.id.tv_name));
        }
    }

    @Test
    public void deletesAnOwnPost() {
        call("Index/add_luntan", "token", token, "cat_id", 21, "content", "要删除的帖子", "type", 1);
        Activity_luntan screen = open("2");
        RecyclerView list = screen.findViewById(R.id.recy_luntan);
        rowWith(list, "要删除的帖子").findViewById(R.id.relat_gd).performClick();
        // For an own post the same menu entry, linner_hmd, deletes instead of blacklisting.
        assertEquals("删除", text(popup().getContentView(), R.id.tv_shanchu));
        popup().getContentView().findViewById(R.id.linner_hmd).performClick();
        confirm();
        waitFor("the list without it", () -> list.getAdapter().getItemCount() > 0 && rowWith(list, "要删除的帖子") == null);
        // The post is gone from the backend as well as from the list.
        assertFalse(ForumTesting.forum().posts.stream().anyMatch(post -> "要删除的帖子".equals(post.content)));
    }
}
