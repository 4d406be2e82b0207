/*
 * Exercises the forum post detail screen: opening a post from section 1's list, showing its
 * author, category, images and comments, and writing, replying to and deleting comments through
 * the comment popup. Tests that need their own content post and comment straight to the server
 * with the logged-in token, then open the screen. Rows are made on demand by the list's own
 * adapter and found by their text. Server results are read from the newest stored post or comment,
 * taken as the last element of the store's list. openPost, comment, send and ownPostWithComment
 * are static and also used by the reply thread tests.
 */
package com.example.jiuyi.ui.luntan;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.luntan.ForumTesting.call;
import static com.example.jiuyi.ui.luntan.ForumTesting.popup;
import static com.example.jiuyi.ui.luntan.ForumTesting.row;
import static com.example.jiuyi.ui.luntan.ForumTesting.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.example.jiuyi.ui.person.person_grzy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Forum;

@RunWith(RobolectricTestRunner.class)
public class Activity_luntan_xqTest {
    /**
     * Session token from the login, kept for posting to the server directly.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.backend();
        token = TestSupport.logIn("13800000000", "123456");
    }

    /** Opens a post of section 1 from its row in the section's list. */
    static Activity_luntan_xq openPost(String content) {
        Activity_luntan list = Activity_luntanTest.open("1");
        // rowWith gives null when no row has this text, so a missing post fails here with a
        // NullPointerException.
        rowWith(list.findViewById(R.id.recy_luntan), content).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        // Built from the intent the row tap started, so the screen opens the post that row stood
        // for.
        return Robolectric.buildActivity(Activity_luntan_xq.class, detail).setup().get();
    }

    /** A post of the user's own in section 1 with one comment of the user's own; gives the comment. */
    static Forum.Comment ownPostWithComment(String token, String post, String comment) {
        // The post goes into category 11, where the tests then find it in section 1's list; type 1
        // is the image post type.
        call("Index/add_luntan", "token", token, "cat_id", 11, "content", post, "type", 1);
        // A type 1 comment attaches to the post whose id is lt_id, here the post just made.
        call("Index/add_luntan_comment", "token", token, "type", 1, "lt_id", ForumTesting.newestPost().id, "content", comment, "image", "");
        // Comments are appended, so the last one is the comment just posted.
        return ForumTesting.newestComment();
    }

    /** The comment row of a post's detail whose text is the given one. */
    static View comment(Activity_luntan_xq screen, String content) {
        RecyclerView comments = screen.findViewById(R.id.recy_huati);
        // Comments arrive after the screen opens, so the search waits for at least one before
        // reading rows.
        waitFor("the comments", () -> comments.getAdapter().getItemCount() > 0);
        for (int i = 0; i < comments.getAdapter().getItemCount(); i++) {
            View row = row(comments, i);
            // Compares against the moreText view of each bound row; the first match wins.
            if (content.equals(((TextView) row.findViewById(R.id.moreText)).getText().toString())) {
                return row;
            }
        }
        // Failing with the text looked for makes a missing comment easy to see.
        throw new AssertionError("no comment " + content);
    }

    /** Writes into the comment popup that shows and sends it. */
    static void send(String text) {
        // The comment box is whichever popup was shown last, so call this right after the tap that
        // opens it.
        View box = popup().getContentView();
        ((EditText) box.findViewById(R.id.et_sendmessage)).setText(text);
        box.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void showsAPostWithItsCommentsAndOpensTheAuthorsPage() {
        Activity_luntan_xq screen = openPost("本周末的美食市集，大家一起来逛逛吧！");
        assertEquals("论坛达人", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("美食", ((TextView) screen.findViewById(R.id.tv_leixing)).getText().toString());
        // The seeded post carries two images.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recy_img)).getAdapter().getItemCount());
        View mine = comment(screen, "周六去！");
        // The user's own seeded comment shows its two nested replies, the "more" link and the
        // delete button.
        assertEquals(2, ((RecyclerView) mine.findViewById(R.id.recy_pl_hf)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_gengduo).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_shanchu).getVisibility());
        // A comment by someone else hides the delete button.
        assertEquals(View.GONE, comment(screen, "记得带上购物袋。").findViewById(R.id.tv_shanchu).getVisibility());

        screen.findViewById(R.id.relat_tx).performClick();
        Intent author = shadowOf(screen).getNextStartedActivity();
        assertEquals(person_grzy.class.getName(), author.getComponent().getClassName());
        // The avatar tap opens person_grzy with user_id set to the post author's account id.
        assertEquals(TestSupport.backend().accounts.byPhone("13700000009").id, author.getIntExtra("user_id", 0));
    }

    @Test
    public void aPlatformCommentOpensNoHomepage() {
        Forum.Comment own = ownPostWithComment(token, "平台回复的帖子", "我的评论");
        // Added straight to the store with no author fields set; the test expects the screen to
        // treat it as a platform reply.
        Forum.Comment platform = new Forum.Comment();
        platform.id = 90001;
        platform.post_id = own.post_id;
        platform.type = 1;
        platform.content = "平台的回复";
        platform.add_time = "2024-05-05 10:00";
        ForumTesting.forum().comments.add(platform);
        Activity_luntan_xq screen = openPost("平台回复的帖子");
        comment(screen, "平台的回复").findViewById(R.id.relata_ckqt).performClick();
        assertEquals("该信息为平台发布信息,无法查看主页", ShadowToast.getTextOfLatestToast());
        // The platform reply gives only a toast and starts no screen, while an ordinary comment
        // opens the author's page.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        comment(screen, "我的评论").findViewById(R.id.relata_ckqt).performClick();
        assertEquals(person_grzy.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        ForumTesting.forum().posts.removeIf(post -> post.id == own.post_id);
    }

    @Test
    public void commentsWithoutAPicture() {
        call("Index/add_luntan", "token", token, "cat_id", 11, "content", "求评论", "type", 1);
        Forum.Post post = ForumTesting.newestPost();
        Activity_luntan_xq screen = openPost("求评论");
        // btn_send opens the comment popup; sending it empty is refused with a toast.
        screen.findViewById(R.id.btn_send).performClick();
        send("");
        assertEquals("请填写评价", ShadowToast.getTextOfLatestToast());

        // tv_sendmessage opens the same popup.
        screen.findViewById(R.id.tv_sendmessage).performClick();
        send("写得好");
        waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        Forum.Comment comment = ForumTesting.newestComment();
        assertEquals(post.id, comment.post_id);
        assertEquals(1, comment.type);
        assertEquals("写得好", comment.content);
        assertEquals(0, comment.image.size());
        // Letting the refresh end shows the screen stays open and the new comment is then listed.
        ForumTesting.later();
        assertFalse(screen.isFinishing());
        comment(screen, "写得好");
    }

    @Test
    public void commentsWithAPicture() throws Exception {
        call("Index/add_luntan", "token", token, "cat_id", 11, "content", "求晒图", "type", 1);
        Activity_luntan_xq screen = openPost("求晒图");
        screen.findViewById(R.id.btn_send).performClick();
        // In the popup, img_xc opens the picker for a comment picture.
        ForumTesting.openPicker(popup().getContentView().findViewById(R.id.img_xc));
        Activity_luntan_fbTest.pick(screen, "image/png", Activity_luntan_fbTest.file(".png"));
        waitFor("the upload", ForumTesting::loaded);
        // After the upload, img_xz becomes visible in the popup.
        assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.img_xz).getVisibility());
        send("看图");
        waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        Forum.Comment comment = ForumTesting.newestComment();
        assertEquals("看图", comment.content);
        assertEquals(1, comment.image.size());
        assertEquals(true, comment.image.get(0).endsWith(".png"));
    }

    @Test
    public void repliesToAComment() {
        Forum.Comment top = ownPostWithComment(token, "回复用的帖子", "等回复");
        Activity_luntan_xq screen = openPost("回复用的帖子");
        // Tapping a comment's text opens the popup as a reply, its hint naming the commenter.
        comment(screen, "等回复").findViewById(R.id.moreText).performClick();
        assertEquals("回复 九易用户", ((EditText) popup().getContentView().findViewById(R.id.et_sendmessage)).getHint().toString());
        send("来了");
        waitFor("the reply", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        Forum.Comment reply = ForumTesting.newestComment();
        // A reply to a comment is stored with type 2 and the comment's id as parent_id.
        assertEquals(2, reply.type);
        assertEquals(top.id, reply.parent_id);
        assertEquals("来了", reply.content);
    }

    @Test
    public void deletesAnOwnComment() {
        Forum.Comment mine = ownPostWithComment(token, "删评论的帖子", "说错了");
        Activity_luntan_xq screen = openPost("删评论的帖子");
        comment(screen, "说错了").findViewById(R.id.tv_shanchu).performClick();
        // Deleting shows the loading dialog; its closing marks the server's answer.
        waitFor("the deletion", ForumTesting::loaded);
        assertFalse(ForumTesting.forum().comments.contains(mine));
        ForumTesting.later();
        // After a refresh the screen is still open.
        assertFalse(screen.isFinishing());
    }
}
