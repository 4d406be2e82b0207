/*
 * Tests the post detail screen against the backend with two accounts. setUp logs in the author
 * first and keeps its token for ask and publish, which create posts and comments as the author; a
 * second account is logged in after it. open builds the screen for a post id and waits until the
 * post's time is shown, so every check runs on loaded content. The tests cover showing a post and
 * its comments, commenting and replying, likes, following and favourites, copying and deleting a
 * comment, share failures, deleting and reporting a post, blacklisting, and the author's page.
 * Some tests change shared backend state and restore it in finally blocks.
 */
package com.example.jiuyi.ui.home;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.home.HomeScreens.ask;
import static com.example.jiuyi.ui.home.HomeScreens.clickInWindows;
import static com.example.jiuyi.ui.home.HomeScreens.inRow;
import static com.example.jiuyi.ui.home.HomeScreens.inWindows;
import static com.example.jiuyi.ui.home.HomeScreens.publish;
import static com.example.jiuyi.ui.home.HomeScreens.row;
import static com.example.jiuyi.ui.home.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.example.jiuyi.ui.luntan.Activity_jb;
import com.example.jiuyi.ui.person.person_grzy;
import com.example.jiuyi.uitls.ImageLookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.Backend;
import backend.Posts;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeXqTest {
    private Backend backend;
    private String author;
    private Activity_home_xq screen;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        author = TestSupport.logIn("13800000004", "123456");
        TestSupport.logIn("13800000000", "123456");
    }

    private void open(int id) {
        // The id is passed as a string and the height as an int, matching the extras the screen
        // reads.
        Intent intent = new Intent(TestSupport.context(), Activity_home_xq.class).putExtra("id", "" + id).putExtra("height", 600);
        screen = Robolectric.buildActivity(Activity_home_xq.class, intent).setup().visible().get();
        // An empty tv_time means the post has not arrived yet.
        waitFor("the post", () -> !text(R.id.tv_time).isEmpty());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private RecyclerView comments() {
        return screen.findViewById(R.id.recy_pl);
    }

    /** The like count of the first comment; none while the comments are loaded again. */
    private String commentLikes() {
        TextView count = inRow(comments(), 0, R.id.tv_number);
        // Returning an empty string instead of failing lets a waitFor simply keep waiting while
        // the row is rebuilt.
        return count == null ? "" : count.getText().toString();
    }

    /** Writes into the comment box that is open and sends it. */
    private void send(String content) {
        // The box lives in a separate window, so it is looked up among the windows once it has
        // been opened.
        waitFor("the comment box", () -> inWindows(R.id.et_sendmessage) != null);
        ((EditText) inWindows(R.id.et_sendmessage)).setText(content);
        clickInWindows("the send button", R.id.btn_send);
    }

    @Test
    public void showsThePostItsPicturesCommentsAndReplies() {
        open(1);
        assertEquals("周末去爬山", text(R.id.tv_title));
        assertEquals("小九", text(R.id.tv_name));
        assertEquals("旅行", text(R.id.tv_leixing));
        // The count covers comments and replies together: one comment row plus its one nested
        // reply makes 2.
        assertEquals("共2条评论", text(R.id.tv_pl_num));
        waitFor("the comments", () -> rows(comments()) == 1);
        RecyclerView replies = inRow(comments(), 0, R.id.recy_pl);
        assertEquals(1, rows(replies));
        assertTrue(((TextView) inRow(comments(), 0, R.id.tv_content)).getText().toString().startsWith("风景真美"));

        ViewGroup banner = screen.findViewById(R.id.bunner);
        // The banner's first child is its pager, whose pages are added only after the pictures
        // load.
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        waitFor("the pictures", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertEquals(ImageLookActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentReplyAndReplyToAReply() {
        Posts.Post post = publish(author, "评论用的帖子");
        // Type 1 comments on a post, with lt_id as the post id. Type 2, below, replies to a
        // comment, with lt_id as that comment's id, which is taken from the last stored comment.
        ask(author, "Wenan/add_wenan_comment", "type", "1", "lt_id", "" + post.id, "content", "作者的评论");
        int comment = backend.posts.comments.get(backend.posts.comments.size() - 1).id;
        ask(author, "Wenan/add_wenan_comment", "type", "2", "lt_id", "" + comment, "content", "作者的回复");
        open(post.id);
        waitFor("the comment", () -> rows(comments()) == 1);

        screen.findViewById(R.id.tv_sendmessage).performClick();
        // An empty comment must be refused with a toast, so the box is opened again for the real
        // one.
        send("");
        assertEquals("请填写评价", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_sendmessage).performClick();
        send("第一条评论");
        waitFor("the new comment", () -> rows(comments()) == 2);

        // Row 1 is the author's comment: its replies grow from the seeded one to 2 and then 3. The
        // newly sent comment is therefore at row 0.
        inRow(comments(), 1, R.id.relat_pl).performClick();
        send("回复作者");
        waitFor("the reply", () -> rows(inRow(comments(), 1, R.id.recy_pl)) == 2);

        RecyclerView replies = inRow(comments(), 1, R.id.recy_pl);
        // Replying to a reply adds to the same nested list rather than opening a new one.
        inRow(replies, 0, R.id.relat_pj).performClick();
        send("回复作者的回复");
        // The total reaches 5 as the 2 seeded entries plus the comment and two replies sent here.
        waitFor("the reply to the reply", () -> rows(inRow(comments(), 1, R.id.recy_pl)) == 3
                && text(R.id.tv_pl_num).equals("共5条评论"));
    }

    @Test
    public void likeThePostAndAComment() {
        Posts.Post post = publish(author, "点赞用的帖子");
        ask(author, "Wenan/add_wenan_comment", "type", "1", "lt_id", "" + post.id, "content", "被赞的评论");
        open(post.id);
        // The comment rows' like boxes share the id: the post's own is the one beside its count.
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.tv_number_dz).getParent();
        // The like box is taken as the sibling just before the post's count, which avoids the
        // comment rows' boxes that share its id.
        CheckBox like = (CheckBox) bar.getChildAt(bar.indexOfChild(screen.findViewById(R.id.tv_number_dz)) - 1);
        like.performClick();
        waitFor("the post's like", () -> text(R.id.tv_number_dz).equals("1"));
        assertTrue(like.isChecked());

        waitFor("the comment", () -> rows(comments()) == 1);
        inRow(comments(), 0, R.id.checkbox).performClick();
        waitFor("the comment's like", () -> commentLikes().equals("1"));
        // A second click on the same box takes the like back, and the count is expected to return
        // to 0.
        inRow(comments(), 0, R.id.checkbox).performClick();
        waitFor("the comment's like taken back", () -> commentLikes().equals("0"));
    }

    @Test
    public void followTheAuthorAndFavouriteThePost() {
        Posts.Post post = publish(author, "关注用的帖子");
        open(post.id);
        CheckBox follow = screen.findViewById(R.id.check_box);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor("the follow", () -> follow.getText().toString().equals("已关注"));
        follow.performClick();
        waitFor("the unfollow", () -> follow.getText().toString().equals("关注"));

        screen.findViewById(R.id.checkbox_sc).performClick();
        waitFor("the favourite", () -> text(R.id.tv_number_sc).equals("1"));
        // The backend stores a favourite as a user id and the post id joined by a colon.
        assertTrue(backend.posts.favourites.contains("1:" + post.id));
        screen.findViewById(R.id.checkbox_sc).performClick();
        waitFor("the favourite taken back", () -> text(R.id.tv_number_sc).equals("0"));
    }

    @Test
    public void copyAndDeleteOwnComment() {
        Posts.Post post = publish(author, "删评论用的帖子");
        open(post.id);
        screen.findViewById(R.id.tv_sendmessage).performClick();
        send("要删的评论");
        waitFor("my comment", () -> rows(comments()) == 1);

        // Clicking one's own comment opens the sheet with copy and delete. It is opened again for
        // the delete, since the copy closes it.
        inRow(comments(), 0, R.id.relat_pl).performClick();
        clickInWindows("the copy button", R.id.tv_fz);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("要删的评论", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        inRow(comments(), 0, R.id.relat_pl).performClick();
        clickInWindows("the delete button", R.id.tv_sc);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();
        // The empty-list view is shown only once the last comment is gone and the count reads 0.
        waitFor("no comment", () -> screen.findViewById(R.id.relat_no).getVisibility() == View.VISIBLE
                && text(R.id.tv_pl_num).equals("共0条评论"));
    }

    @Test
    public void shareWhosePictureFailsToLoadLetsTheScreenGo() {
        Posts.Post post = publish(author, "分享图丢失的帖子");
        Accounts.User user = backend.accounts.byPhone("13800000004");
        String pic = user.pic;
        // The author's picture is pointed at a file that does not exist. The finally block puts it
        // back even if the wait fails, so later tests see the real picture.
        user.pic = "files/home/gone.png";
        try {
            open(post.id);
            screen.findViewById(R.id.realt_fx).performClick();
            // The test passes only if the loading dialog closes after the failed download.
            waitFor("the picture's download to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            user.pic = pic;
        }
    }

    @Test
    public void deleteOwnPost() {
        // Logging in this account again makes it the post's owner, so the sheet offers delete
        // instead of report.
        Posts.Post post = publish(TestSupport.logIn("13800000000", "123456"), "要删的帖子");
        open(post.id);
        screen.findViewById(R.id.realt_fx).performClick();
        waitFor("the sheet", () -> inWindows(R.id.tv_sahnchu) != null);
        // The report entry is hidden on one's own post.
        assertEquals(View.GONE, inWindows(R.id.linner_jbct).getVisibility());
        clickInWindows("the delete button", R.id.tv_sahnchu);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();
        waitFor("the screen to close", () -> screen.isFinishing());
        assertNull(backend.posts.post(post.id));
    }

    @Test
    public void reportThePost() {
        Posts.Post post = publish(author, "举报用的帖子");
        open(post.id);
        screen.findViewById(R.id.realt_fx).performClick();
        clickInWindows("the report button", R.id.linner_jbct);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_jb.class.getName(), intent.getComponent().getClassName());
        // The report screen receives the reported user's id and the post id as int extras.
        assertEquals(post.user_id, intent.getIntExtra("bei_user_id", 0));
        assertEquals(post.id, intent.getIntExtra("lt_id", 0));

        Activity_jb report = Robolectric.buildActivity(Activity_jb.class, intent).setup().get();
        RecyclerView reasons = report.findViewById(R.id.recy_fkyy);
        waitFor("the reasons", () -> rows(reasons) > 0);
        row(reasons, 0).performClick();
        report.findViewById(R.id.tv_tj).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();
        waitFor("the report", report::isFinishing);
        Map<String, Object> stored = backend.forum.reports.get(backend.forum.reports.size() - 1);
        assertEquals(post.id, stored.get("lt_id"));
        // Type 1 is stored with the report made from a post's sheet.
        assertEquals(1, stored.get("type"));
    }

    @Test
    public void blacklistTheAuthor() {
        Posts.Post post = publish(author, "拉黑用的帖子");
        int viewer = backend.accounts.byPhone("13800000003").id;
        // A third account is logged in as the viewer. The finally block removes its blacklist
        // entries so other tests still see this author's posts.
        String token = TestSupport.logIn("13800000003", "123456");
        try {
            open(post.id);
            screen.findViewById(R.id.realt_fx).performClick();
            clickInWindows("the blacklist button", R.id.linner_lrhmd);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();
            waitFor("the screen to close", () -> screen.isFinishing());
            assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast());
            assertTrue(backend.forum.blocked(viewer, post.user_id));
            // After blacklisting, the author's post list answered to this viewer must hold no
            // title at all.
            assertFalse(ask(token, "Wenan/wenan_list", "user_id", "" + post.user_id).toString().contains("\"title\""));
        } finally {
            backend.forum.blacklist.removeIf(block -> block.user_id == viewer);
        }
    }

    @Test
    public void shareAnswersAsWithoutWeChat() {
        open(1);
        screen.findViewById(R.id.realt_fx).performClick();
        clickInWindows("the WeChat button", R.id.relat_wehcar);
        // The share's onError callback is expected to be logged under the tag AAAA, which shows
        // the share was answered.
        waitFor("the share's answer", () -> ShadowLog.getLogsForTag("AAAA").stream().anyMatch(log -> log.msg.equals("onError")));
    }

    @Test
    public void authorsPageOpensButNotThePlatforms() {
        open(1);
        screen.findViewById(R.id.relat_qt).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(person_grzy.class.getName(), page.getComponent().getClassName());
        // Post 1 belongs to the account whose id the page is expected to receive.
        assertEquals(backend.accounts.byPhone("13800000003").id, page.getIntExtra("user_id", 0));

        open(3);
        screen.findViewById(R.id.relat_qt).performClick();
        // Post 3 is a platform post: no page starts, and a toast explains that instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("该信息为平台发布信息,无法查看主页", ShadowToast.getTextOfLatestToast());
    }
}
