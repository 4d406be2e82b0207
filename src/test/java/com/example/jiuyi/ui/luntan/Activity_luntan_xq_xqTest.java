/*
 * Exercises the reply thread screen opened from the "more" link under a comment: the comment with
 * its replies, replies to a reply with and without a picture, and deleting an own reply. It builds
 * on the detail tests' helpers to make a post with one comment, and adds replies by posting type 2
 * with lt_id set to the comment id. The thread list loads after the screen opens, so every check
 * first waits for an exact reply count.
 */
package com.example.jiuyi.ui.luntan;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.luntan.ForumTesting.call;
import static com.example.jiuyi.ui.luntan.ForumTesting.popup;
import static com.example.jiuyi.ui.luntan.ForumTesting.row;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Forum;

@RunWith(RobolectricTestRunner.class)
public class Activity_luntan_xq_xqTest {
    private String token;

    @Before
    public void setUp() {
        TestSupport.backend();
        token = TestSupport.logIn("13800000000", "123456");
    }

    /** Opens the reply thread of a comment from the "more" link under it in its post's detail. */
    static Activity_luntan_xq_xq openThread(String post, String comment) {
        Activity_luntan_xq detail = Activity_luntan_xqTest.openPost(post);
        // The "more" link starts the thread screen with an intent, which is then built as a real
        // activity.
        Activity_luntan_xqTest.comment(detail, comment).findViewById(R.id.relat_gengduo).performClick();
        Intent thread = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_luntan_xq_xq.class, thread).setup().get();
    }

    static RecyclerView replies(Activity_luntan_xq_xq screen, int count) {
        RecyclerView replies = screen.findViewById(R.id.recy_huati);
        // Waits for an exact count, so a count of 0 also confirms a deletion reached the list.
        waitFor(count + " replies", () -> replies.getAdapter().getItemCount() == count);
        return replies;
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_ht_hf)).getText().toString();
    }

    @Test
    public void showsACommentsWholeThread() {
        Activity_luntan_xq_xq screen = openThread("本周末的美食市集，大家一起来逛逛吧！", "周六去！");
        assertEquals("周六去！", ((TextView) screen.findViewById(R.id.tv_jianjie)).getText().toString());
        assertEquals("回复 九易用户", ((TextView) screen.findViewById(R.id.tv_sendmessage)).getHint().toString());
        // The seeded comment has three replies; only the middle one, the user's own, shows delete.
        RecyclerView replies = replies(screen, 3);
        assertEquals("欢迎欢迎", text(row(replies, 0)));
        assertEquals("上午十点", text(row(replies, 2)));
        assertEquals(View.VISIBLE, row(replies, 1).findViewById(R.id.tv_shanchu).getVisibility());
        assertEquals(View.GONE, row(replies, 2).findViewById(R.id.tv_shanchu).getVisibility());
    }

    @Test
    public void repliesToAReplyWithAPictureThenWithout() throws Exception {
        Forum.Comment top = Activity_luntan_xqTest.ownPostWithComment(token, "楼中楼的帖子", "一楼");
        // Type 2 with lt_id set to the comment's id makes this a reply to that comment, not to the
        // post.
        call("Index/add_luntan_comment", "token", token, "type", 2, "lt_id", top.id, "content", "二楼", "image", "");
        Activity_luntan_xq_xq screen = openThread("楼中楼的帖子", "一楼");
        // Tapping a reply's text opens the popup as a reply to that reply.
        row(replies(screen, 1), 0).findViewById(R.id.tv_ht_hf).performClick();
        ForumTesting.openPicker(popup().getContentView().findViewById(R.id.img_xc));
        Activity_luntan_fbTest.pick(screen, "image/png", Activity_luntan_fbTest.file(".png"));
        waitFor("the upload", ForumTesting::loaded);
        Activity_luntan_xqTest.send("三楼");
        waitFor("the reply", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        Forum.Comment reply = ForumTesting.newestComment();
        // A reply to a reply is stored with type 3, keeps the top comment as parent_id, and
        // records the replied user's nickname.
        assertEquals(3, reply.type);
        assertEquals(top.id, reply.parent_id);
        assertEquals("九易用户", reply.return_nickname);
        assertEquals(1, reply.image.size());
        // The list shows the new reply prefixed with the name it answers.
        assertEquals("回复 九易用户：三楼", text(row(replies(screen, 2), 1)));

        // Letting the refresh end before replying again; the second reply is sent without picking,
        // and it is stored with no image.
        ForumTesting.later();
        row(replies(screen, 2), 1).findViewById(R.id.tv_ht_hf).performClick();
        Activity_luntan_xqTest.send("四楼");
        replies(screen, 3);
        assertEquals(0, ForumTesting.newestComment().image.size());
    }

    @Test
    public void deletesAnOwnReply() {
        Forum.Comment top = Activity_luntan_xqTest.ownPostWithComment(token, "删回复的帖子", "楼主");
        call("Index/add_luntan_comment", "token", token, "type", 2, "lt_id", top.id, "content", "多余的回复", "image", "");
        Forum.Comment reply = ForumTesting.newestComment();
        Activity_luntan_xq_xq screen = openThread("删回复的帖子", "楼主");
        row(replies(screen, 1), 0).findViewById(R.id.tv_shanchu).performClick();
        // Waiting for an empty thread confirms the deletion; the store is checked afterward.
        replies(screen, 0);
        assertFalse(ForumTesting.forum().comments.contains(reply));
    }
}
