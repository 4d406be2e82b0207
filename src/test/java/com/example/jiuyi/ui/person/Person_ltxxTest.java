/*
 * Tests of forum messages. In setUp, another account comments on the logged-in user's seeded post
 * through the same form API the app uses, and the messages tab's second page must then list that
 * comment. One test checks how rows show unread and read, that a reused row resets its colour, and
 * that a refresh after logging in elsewhere empties the list. The other opens the post detail and
 * sends comments and replies, with and without a gallery picture. Both depend on post, comment,
 * main and messages, which setUp fills.
 */
package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.home.HomeScreens.drag;
import static com.example.jiuyi.ui.home.HomeScreens.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Forum;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class Person_ltxxTest {
    /**
     * The seeded post, found by its content in setUp; every comment in these tests is added to it.
     */
    private Forum.Post post;
    /**
     * The comment added in setUp. Replies sent from the detail screen must point at its id as
     * their parent.
     */
    private Forum.Comment comment;
    private MainActivity main;
    /**
     * The forum-messages list on the second page of the messages tab's ViewPager.
     */
    private RecyclerView messages;

    /** Asks the server as the app does: a form to /index/<endpoint>, pairs of names and values. */
    private static JSONObject call(String endpoint, Object... params) throws Exception {
        // params must alternate name and value; an odd count makes params[i + 1] throw
        // ArrayIndexOutOfBoundsException. Each value is sent through String.valueOf, so the int 1
        // goes as "1".
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        // The call runs synchronously on the test thread. The body must parse as a JSON object, or
        // the JSONObject constructor throws.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("http://forum-api.example/index/" + endpoint).post(form.build()).build()).execute().body().string();
        return new JSONObject(body);
    }

    private static Forum forum() {
        return TestSupport.backend().forum;
    }

    private static Forum.Comment newestComment() {
        // Comments are appended in order, so the last one is the newest. An empty list would throw
        // here.
        return forum().comments.get(forum().comments.size() - 1);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        // A fresh holder is created and bound instead of reading the RecyclerView's children, so a
        // row can be read even before the list has been laid out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        // Returns the most recently shown PopupWindow in the application, which is the send box
        // opened by the last click.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void send(String text) {
        // Works only after a click has opened the send popup. The text goes straight into the
        // popup's field, then btn_send is clicked.
        View box = popup().getContentView();
        ((EditText) box.findViewById(R.id.et_sendmessage)).setText(text);
        box.findViewById(R.id.btn_send).performClick();
    }

    /** The gallery ignores an open within 800 ms (of the wall clock) of the one before. */
    private static void galleryMayOpen() throws InterruptedException {
        Thread.sleep(800);
    }

    /** Answers the gallery the screen opened with a picture. */
    private static void pick(Activity screen) throws Exception {
        // Takes the intent the screen started for the gallery, so this must run right after the
        // click that opens it.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        // The stub server's avatar is copied into a temp file, so the screen reads a real PNG from
        // a path of its own; the plain and compressed paths are the same file.
        File file = File.createTempFile("picked", ".png");
        Files.copy(Paths.get("stubs/server/files/avatar.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        media.setMimeType("image/png");
        // PictureSelector.putIntentResult packs the list into the result intent in the same shape
        // the library returns a selection.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The picked picture is uploaded behind a dialog. Waiting for the dialog to close means
        // the upload has finished before the next send.
        waitFor("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Someone else comments on a (seeded) post of mine; the messages tab's forum page is open. */
    @Before
    public void setUp() throws Exception {
        // Called only for its effect, before any login takes place.
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
        // The second account logs in directly through the API, because the app itself stays logged
        // in as the first account.
        String other = call("Logreg/do_login", "phone", "13800000001", "password", "123456").getJSONObject("data").getString("token");
        // If no seeded post has this content, post stays null and the call below fails on post.id.
        for (Forum.Post seeded : forum().posts) {
            if (seeded.content.equals("今天做了一道红烧肉。")) {
                post = seeded;
            }
        }
        // type 1 is a comment on the post itself. The detail test checks newestComment().type as 1
        // after a comment and 2 after a reply.
        call("Index/add_luntan_comment", "token", other, "type", 1, "lt_id", post.id, "content", "看起来好吃", "image", "");
        comment = newestComment();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_messages).performClick();
        // The tab's fragment and its ViewPager appear asynchronously, so each step waits for its
        // view before using it.
        waitFor("the messages tab", () -> main.findViewById(R.id.vp_xx) != null);
        ViewPager pages = main.findViewById(R.id.vp_xx);
        waitFor("the message pages", () -> pages.getChildCount() == pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        assertEquals("论坛消息", pages.getAdapter().getPageTitle(1));
        // instantiateItem on page 1 is used here to reach the Fragment_ltxx and its recy_lt list.
        messages = ((Fragment_ltxx) pages.getAdapter().instantiateItem(pages, 1)).getView().findViewById(R.id.recy_lt);
        // Row 0 must show setUp's comment, not just any row, before the tests read it.
        waitFor("the forum messages", () -> messages.getAdapter().getItemCount() > 0
                && "看起来好吃".equals(text(row(messages, 0), R.id.tv_content)));
    }

    private Person_ltxx open() {
        // Clicking relat_xz in the top row starts the detail screen. Robolectric does not launch
        // started activities, so the recorded intent is built into one here.
        row(messages, 0).findViewById(R.id.relat_xz).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Person_ltxx.class.getName(), detail.getComponent().getClassName());
        Person_ltxx screen = Robolectric.buildActivity(Person_ltxx.class, detail).setup().get();
        // The post's text is loaded after the activity is set up, so the method waits for it.
        waitFor("the post", () -> "今天做了一道红烧肉。".equals(text(screen.getWindow().getDecorView(), R.id.tv_content)));
        return screen;
    }

    @Test
    public void aCommentOnMyPostIsListedAndReadOnceOpened() throws Exception {
        View row = row(messages, 0);
        assertEquals("九易客服", text(row, R.id.tv_name));
        assertEquals("评论:", text(row, R.id.tv_pl));
        // A read message shows its name in the ccc colour; the new message's name must be in some
        // other colour before it is opened.
        int grey = ContextCompat.getColor(main, R.color.ccc);
        assertNotEquals(grey, ((TextView) row.findViewById(R.id.tv_name)).getCurrentTextColor());

        Person_ltxx screen = open();
        assertEquals("看起来好吃", text(screen.getWindow().getDecorView(), R.id.tv_pj));
        // Opening the detail marks the message as read, and the list shows the grey name once its
        // row is bound again.
        waitFor("the message shown as read", () -> messages.getAdapter().getItemCount() > 0
                && ((TextView) row(messages, 0).findViewById(R.id.tv_name)).getCurrentTextColor() == grey);

        // Another comment, pulled in: a row that showed the read one, reused for it, shows it unread.
        String other = call("Logreg/do_login", "phone", "13800000001", "password", "123456").getJSONObject("data").getString("token");
        call("Index/add_luntan_comment", "token", other, "type", 1, "lt_id", post.id, "content", "还想再吃", "image", "");
        // pass moves time on, and the drag on the list's parent, the refresh layout, then pulls
        // the list to load again.
        pass(2000);
        drag((View) messages.getParent(), 100, 400);
        waitFor("the new comment", () -> messages.getAdapter().getItemCount() > 1
                && "还想再吃".equals(text(row(messages, 0), R.id.tv_content)));
        // One holder is bound first to row 1, the read comment, and then to row 0, the new one.
        // This checks that binding resets the colour instead of keeping the grey from the earlier
        // bind.
        RecyclerView.ViewHolder reused = messages.getAdapter().createViewHolder(messages, 0);
        messages.getAdapter().bindViewHolder(reused, 1);
        messages.getAdapter().bindViewHolder(reused, 0);
        assertNotEquals(grey, ((TextView) reused.itemView.findViewById(R.id.tv_name)).getCurrentTextColor());

        // Logged in again elsewhere: a refresh is refused, and no row stays behind on the page.
        waitFor("the shown rows", () -> messages.getChildCount() > 0);
        TestSupport.logIn("13800000000", "123456");
        // Runs two seconds of queued main-looper work before the refresh is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((SmartRefreshLayout) messages.getParent()).autoRefresh();
        waitFor("the emptied list", () -> messages.getChildCount() == 0);
    }

    @Test
    public void theDetailShowsThePostsCommentsAndTakesCommentsAndRepliesWithAndWithoutAPicture() throws Exception {
        Person_ltxx screen = open();
        RecyclerView comments = screen.findViewById(R.id.recy_huati);
        waitFor("the comments", () -> comments.getAdapter().getItemCount() > 0);
        // count is taken after the comments have loaded, so the new comment can be checked as
        // exactly one more row.
        int count = comments.getAdapter().getItemCount();
        // This bound row's view is clicked later; the reply popup it opens names the first
        // comment's author in its hint.
        View theirs = row(comments, 0);
        assertEquals("看起来好吃", text(theirs, R.id.moreText));

        screen.findViewById(R.id.tv_sendmessage).performClick();
        // An empty text is refused at once with a toast, which is why the check runs without
        // waiting.
        send("");
        assertEquals("请填写评价", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_sendmessage).performClick();
        send("谢谢");
        waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // type 1, the post's id and no images mark a plain comment on the post.
        assertEquals(1, newestComment().type);
        assertEquals(post.id, newestComment().post_id);
        assertEquals(0, newestComment().image.size());
        waitFor("the new comment in the list", () -> comments.getAdapter().getItemCount() == count + 1);

        theirs.findViewById(R.id.moreText).performClick();
        assertEquals("回复 九易客服", ((EditText) popup().getContentView().findViewById(R.id.et_sendmessage)).getHint().toString());
        // Without this pause the gallery click could be ignored, and pick would then find no
        // gallery intent.
        galleryMayOpen();
        popup().getContentView().findViewById(R.id.img_xc).performClick();
        pick(screen);
        send("请看图");
        waitFor("the reply", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // A reply is type 2, names the answered comment as parent_id and carries the one picked
        // image.
        assertEquals(2, newestComment().type);
        assertEquals(comment.id, newestComment().parent_id);
        assertEquals(1, newestComment().image.size());

        // The sent picture does not ride along with the next comment.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_sendmessage).performClick();
        send("再说一句");
        waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("再说一句", newestComment().content);
        assertEquals(0, newestComment().image.size());

        // The picture button beside the comment box puts the picked picture into the comment popup.
        galleryMayOpen();
        // img_tp opens the gallery from the screen itself rather than from the popup; the picked
        // picture then shows as img_xz in the popup.
        screen.findViewById(R.id.img_tp).performClick();
        pick(screen);
        assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.img_xz).getVisibility());
    }
}
