/*
 * Exercises the forum's image and video publish screens under Robolectric against a test backend,
 * acting as the account logged in before each test. A publish screen is opened from a section's
 * "+" popup, and its category is set by sending the local "Fblx_Wc" broadcast with a category id
 * and two names. Media comes from a faked picker result, and each upload is awaited by watching
 * the loading dialog close. The test then taps publish and the confirmation dialog and checks the
 * newest post stored on the server. The static helpers pick and file are also called by the
 * comment tests.
 */
package com.example.jiuyi.ui.luntan;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.luntan.ForumTesting.confirm;
import static com.example.jiuyi.ui.luntan.ForumTesting.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

import backend.Forum;

@RunWith(RobolectricTestRunner.class)
public class Activity_luntan_fbTest {

    @Before
    public void setUp() {
        TestSupport.backend();
        // Every test here acts as this account, so anything it publishes is stored as that user's.
        TestSupport.logIn("13800000000", "123456");
    }

    /** Picks a file in the picker the screen opened, as the picker answers. */
    static void pick(Activity screen, String mimeType, File file) {
        // Takes the next intent the screen started; the null check fails the test when the tap did
        // not open the picker.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertNotNull(picker);
        LocalMedia media = new LocalMedia();
        // The same path goes into the plain, compressed and Android Q fields, so whichever one the
        // screen reads leads to the file.
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        media.setAndroidQToPath(file.getPath());
        media.setMimeType(mimeType);
        // Answers the picker intent with RESULT_OK and PictureSelector's result intent holding the
        // single item, as if the user had chosen it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /** Opens a publish screen from a section's "+" menu. */
    static <T extends Activity> T openPublish(Class<T> screen, int item) {
        Activity_luntan list = Activity_luntanTest.open("1");
        list.findViewById(R.id.relat_jia).performClick();
        ForumTesting.popup().getContentView().findViewById(item).performClick();
        Intent publish = shadowOf(list).getNextStartedActivity();
        // Checks which screen the menu item opened before building it, so a wrong item fails here
        // rather than later.
        assertEquals(screen.getName(), publish.getComponent().getClassName());
        // Builds the publish screen from the exact intent the list started, so any extras the list
        // added reach it.
        return Robolectric.buildActivity(screen, publish).setup().get();
    }

    static File file(String suffix) throws Exception {
        File file = File.createTempFile("picked", suffix);
        // Copies one stub PNG whatever the suffix, so an ".mp4" file holds PNG bytes; the suffix
        // only shapes the stored name, which the tests check with endsWith.
        Files.copy(Paths.get("stubs/server/files/forum_food.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    @Test
    public void publishesAnImagePost() throws Exception {
        Activity_luntan_fb screen = openPublish(Activity_luntan_fb.class, R.id.linner_fdt);
        screen.findViewById(R.id.tv_fb).performClick();
        // With no text typed, the tap is refused with a toast; no dialog or request is involved.
        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());

        // Category id "12" travels as a string; the stored post's cat_id of 12 shows the screen
        // passes it on as that number.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("Fblx_Wc")
                .putExtra("Wc_id", "12").putExtra("Yj", "生活").putExtra("Rj", "旅行"));
        RecyclerView grid = screen.findViewById(R.id.recy_img);
        // Row 0 of the grid opens the add-media popup; openPicker first sleeps past the picker's
        // 800 ms guard.
        row(grid, 0).performClick();
        ForumTesting.openPicker(ForumTesting.popup().getContentView().findViewById(R.id.relat_tp));
        pick(screen, "image/png", file(".png"));
        waitFor("the upload", ForumTesting::loaded);
        // After one upload the add tile sits at row 1, so the second pick is started from there.
        row(grid, 1).performClick();
        ForumTesting.openPicker(ForumTesting.popup().getContentView().findViewById(R.id.relat_tp));
        pick(screen, "image/png", file(".png"));
        waitFor("the second upload", ForumTesting::loaded);
        assertEquals(2, grid.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.edit_dt)).setText("周末去爬山");
        screen.findViewById(R.id.tv_fb).performClick();
        confirm();
        // A successful publish finishes the screen, so isFinishing is awaited before the toast and
        // stored post are checked.
        waitFor("the post", screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Forum.Post post = ForumTesting.newestPost();
        assertEquals("周末去爬山", post.content);
        assertEquals(12, post.cat_id);
        // An image post is stored with type 1; the video test expects type 2.
        assertEquals(1, post.type);
        assertEquals(1, post.image.size());
        assertTrue(post.image.get(0).endsWith(".png"));
    }

    @Test
    public void publishesAVideoPost() throws Exception {
        Activity_luntan_video screen = openPublish(Activity_luntan_video.class, R.id.linner_video);
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("Fblx_Wc")
                .putExtra("Wc_id", "21").putExtra("Yj", "数码").putExtra("Rj", "手机"));
        // The local broadcast is delivered through the main looper, so idling it applies the
        // category before the text and publish tap.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edit_dt)).setText("开箱视频");
        screen.findViewById(R.id.tv_fb).performClick();
        confirm();
        // Without a video the refusal comes only after the confirmation dialog, so it is awaited
        // instead of checked at once.
        waitFor("the refusal", () -> "请上传视频".equals(ShadowToast.getTextOfLatestToast()));

        row(screen.findViewById(R.id.recy_img), 0).performClick();
        View menu = ForumTesting.popup().getContentView();
        // On the video screen the popup's label names video upload, which tells it apart from the
        // image screen's menu.
        assertEquals("上传视频", ((TextView) menu.findViewById(R.id.tv_scsp)).getText().toString());
        ForumTesting.openPicker(menu.findViewById(R.id.relat_tp));
        pick(screen, "video/mp4", file(".mp4"));
        waitFor("the upload", ForumTesting::loaded);
        screen.findViewById(R.id.tv_fb).performClick();
        confirm();
        waitFor("the post", screen::isFinishing);
        Forum.Post post = ForumTesting.newestPost();
        assertEquals("开箱视频", post.content);
        assertEquals(2, post.type);
        assertEquals(21, post.cat_id);
        assertEquals(1, post.image.size());
        assertTrue(post.image.get(0).endsWith(".mp4"));
    }

    @Test
    public void aVideoThatFailsToUploadIsToldOf() throws Exception {
        // Built with no intent or category, since only the upload path is exercised.
        Activity_luntan_video screen = Robolectric.buildActivity(Activity_luntan_video.class).setup().get();
        row(screen.findViewById(R.id.recy_img), 0).performClick();
        ForumTesting.openPicker(ForumTesting.popup().getContentView().findViewById(R.id.relat_tp));
        pick(screen, "video/mp4", new File("gone.mp4"));   // no longer readable: the upload fails
        waitFor("the upload", ForumTesting::loaded);
        // The failed upload closes the loading dialog and leaves a failure toast.
        assertEquals("网络加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishResultPagesOpenAndGoBack() {
        Intent success = new Intent(TestSupport.context(), FaBu_Sccse.class).putExtra("order_id", "7");
        // The success page is given an order_id extra of "7".
        FaBu_Sccse published = Robolectric.buildActivity(FaBu_Sccse.class, success).setup().get();
        assertEquals("发布成功", ((TextView) published.findViewById(R.id.tv_cg)).getText().toString());
        published.findViewById(R.id.btn_hdsy).performClick();
        // Its button starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(published).getNextStartedActivity().getComponent().getClassName());

        Activity done = Robolectric.buildActivity(Activity_luntan_fbcg.class).setup().get();
        // The completion and failure pages each only need their back button to finish them.
        done.findViewById(R.id.relat_back).performClick();
        assertTrue(done.isFinishing());
        Activity failed = Robolectric.buildActivity(Activity_luntan_fbsb.class).setup().get();
        failed.findViewById(R.id.relat_back).performClick();
        assertTrue(failed.isFinishing());
    }
}
