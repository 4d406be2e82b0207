package com.example.jiuyi.ui.home;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.home.HomeScreens.clickInWindows;
import static com.example.jiuyi.ui.home.HomeScreens.row;
import static com.example.jiuyi.ui.home.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Posts;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeFbTest {
    private Backend backend;
    private Activity_home_fb screen;

    @Before
    public void setUp() {
        // The backend is kept so tests can read the posts and accounts it stores after the screen
        // acts.
        backend = TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
        screen = Robolectric.buildActivity(Activity_home_fb.class).setup().visible().get();
    }

    /** A file of the device holding a copy of a seeded file of the server. */
    private static String deviceFile(String seeded, String name) throws Exception {
        File file = new File(TestSupport.context().getCacheDir(), name);
        // REPLACE_EXISTING lets a name be reused across tests without Files.copy failing.
        Files.copy(Paths.get("stubs/server/files/home", seeded), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file.getAbsolutePath();
    }

    /** A picture as the gallery hands it back, compressed: a device copy of a seeded one. */
    private static LocalMedia picture(String seeded, String name) throws Exception {
        LocalMedia picture = new LocalMedia();
        String path = deviceFile(seeded, name);
        picture.setPath(path);
        picture.setCompressPath(path);
        picture.setCompressed(true);
        picture.setMimeType("image/png");
        return picture;
    }

    /** A video as the gallery hands it back: its path, and its Android Q path when one is given. */
    private static LocalMedia video(String path, String androidQPath) {
        LocalMedia video = new LocalMedia();
        video.setPath(path);
        // androidQPath may be null, as it is for a pick below Android Q, in which case only the
        // plain path is set.
        video.setAndroidQToPath(androidQPath);
        video.setMimeType("video/mp4");
        return video;
    }

    /** A copy of a seeded video on the device, its first frame readable, the storage mounted. */
    private static String deviceVideo(String name) throws Exception {
        String path = deviceFile("video1.mp4", name);
        // Registers a 32 by 18 bitmap as the frame at time 0 for this path, so reading the first
        // frame yields a cover instead of failing. The storage state is set to mounted as well.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return path;
    }

    /** Waits for the video's upload and then its cover's (the second loading dialog) to be answered. */
    private static void waitForTheCoverUpload() {
        // Each upload shows its own loading dialog. The video's dialog is the first, so the wait
        // ends only once a second dialog has appeared and then closed. One closed dialog alone
        // would end it too early.
        waitFor("the cover upload", () -> ShadowDialog.getShownDialogs().size() >= 2 && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks the given media in the gallery the add cell opens, as PictureSelector hands them back. */
    private void pick(LocalMedia media) throws InterruptedException {
        // PictureSelector takes a second open within 800 ms (by the clock) for a double tap and drops it.
        Thread.sleep(850);
        // Together with the sleep, this moves past the 800 ms window by 50 ms, so this open is not
        // dropped as the second tap of a double tap.
        HomeScreens.pass(850);
        RecyclerView grid = screen.findViewById(R.id.recy_img);
        // The last row of the grid is the add cell, whatever number of media is already shown.
        row(grid, rows(grid) - 1).performClick();
        clickInWindows("the gallery button", R.id.relat_tp);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The picked list travels under PictureConfig.EXTRA_RESULT_SELECTION, the key the screen
        // reads the selection from.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        waitFor("the uploads", () -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            // The null check covers the moment before any loading dialog has been shown.
            return loading != null && !loading.isShowing();
        });
    }

    /** Taps the picked picture or video: PictureSelector's preview screen opens and shows it. */
    private void preview(Class<? extends Activity> shown) throws InterruptedException {
        Thread.sleep(850);
        HomeScreens.pass(850);
        RecyclerView grid = screen.findViewById(R.id.recy_img);
        grid.measure(0, 0);
        // Without a measure and layout the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        // Resolving the intent proves the preview activity is declared in the manifest before it
        // is built.
        assertNotNull(screen.getPackageManager().resolveActivity(preview, 0));
        Robolectric.buildActivity(shown, preview).setup();
    }

    private void publish() {
        screen.findViewById(R.id.tv_fb).performClick();
        // Publishing goes through a confirm dialog, and the screen finishes only after its sure
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();
        waitFor("the post to go out", screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    private Posts.Post newest() {
        return backend.posts.posts.get(backend.posts.posts.size() - 1);
    }

    @Test
    public void picturesPostInAChosenCategory() throws Exception {
        screen.findViewById(R.id.tv_fb).performClick();
        // Publishing with an empty title must stop at the title toast. The next press, with the
        // title filled in, stops at the body toast.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_bt)).setText("新的图片动态");
        screen.findViewById(R.id.tv_fb).performClick();
        assertEquals("请输入正文", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_zw)).setText("图片动态的正文");

        screen.findViewById(R.id.relat_fblx).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_fblx_home.class.getName(), chooser.getComponent().getClassName());
        // The chooser is opened with the Type extra set to Add.
        assertEquals("Add", chooser.getStringExtra("Type"));
        Activity_fblx_home categories = Robolectric.buildActivity(Activity_fblx_home.class, chooser).setup().get();
        RecyclerView list = categories.findViewById(R.id.recy_erji);
        waitFor("the categories", () -> rows(list) == 3);
        // The second of the three categories is chosen, and the post later carries it as cat_id 2.
        row(list, 1).findViewById(R.id.tv_name).performClick();
        categories.findViewById(R.id.tv_wc).performClick();
        waitFor("the category", () -> ((TextView) screen.findViewById(R.id.tv_leixing)).getText().toString().equals("旅行"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relat_fblx_zs).getVisibility());

        // A second pick replaces the first: only the pictures shown are posted.
        pick(picture("post2.png", "first.png"));
        pick(picture("post1.png", "picked.png"));
        preview(PictureExternalPreviewActivity.class);
        publish();

        Posts.Post post = newest();
        assertEquals("新的图片动态", post.title);
        assertEquals(2, post.cat_id);
        assertEquals(1, post.type);
        // Two picks were made but only one image is stored, which proves the second pick replaced
        // the first.
        assertEquals(1, post.image.size());
        assertEquals(60, (int) post.width);
        assertEquals(90, (int) post.height);
    }

    @Test
    public void videoPostWithItsFirstFrameAsCover() throws Exception {
        ((EditText) screen.findViewById(R.id.edit_bt)).setText("新的视频动态");
        ((EditText) screen.findViewById(R.id.edit_zw)).setText("视频动态的正文");
        String path = deviceVideo("picked.mp4");
        // The same path is given as both the plain and the Android Q path, as the gallery does on
        // Q and above.
        pick(video(path, path));
        preview(PictureVideoPlayActivity.class);
        // A video is followed by a second upload, the cover, so publish must wait for both.
        waitForTheCoverUpload();
        publish();

        Posts.Post post = newest();
        assertEquals("新的视频动态", post.title);
        // Type 2 marks a video post, as type 1 marks the picture post in the test above.
        assertEquals(2, post.type);
        assertEquals(1, post.image.size());
        assertTrue(post.image.get(0).endsWith(".mp4"));
        // A non-empty index_thumb shows the cover made from the registered frame was stored with
        // the post.
        assertFalse(post.index_thumb.isEmpty());
    }

    @Test
    public void videoPickedBelowAndroidQIsReadFromItsPath() throws Exception {
        ((EditText) screen.findViewById(R.id.edit_bt)).setText("安卓9的视频");
        ((EditText) screen.findViewById(R.id.edit_zw)).setText("视频动态的正文");
        // Below Android Q the gallery gives the file's path only.
        LocalMedia video = video(deviceVideo("picked28.mp4"), null);
        String sdk = Build.VERSION.SDK;
        // Only the SDK string field is set to 28, and only around the pick. The finally block
        // restores it even if the pick fails, so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "28");
        try {
            pick(video);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
        }
        waitForTheCoverUpload();
        publish();
        assertTrue(newest().image.get(0).endsWith(".mp4"));
    }

    @Test
    public void videoWhoseFileIsGoneIsNotRead() throws Exception {
        // Nothing is written to this path, so the file does not exist.
        String path = new File(TestSupport.context().getCacheDir(), "gone.mp4").getAbsolutePath();
        // A device's retriever refuses a file that is not there.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException());
        pick(video(path, path));
        // showedToast matches any toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast("文件不存在"));
        // The screen must stay open because nothing has been published.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pinningAsksCustomerServiceInAChat() throws Exception {
        // fr_userId is private and is read by reflection. Pinning is tried only after it is
        // non-null, which means the customer-service account has arrived.
        Field service = Activity_home_fb.class.getDeclaredField("fr_userId");
        service.setAccessible(true);
        waitFor("the customer service account", () -> {
            try {
                return service.get(screen) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so IllegalAccessException is
                // wrapped in an unchecked one.
                throw new IllegalStateException(e);
            }
        });
        screen.findViewById(R.id.relat_zd).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_lxkh).performClick();
        List<UIConversation> chats = RongIM.getInstance().getConversationList();
        // The first conversation must target the IM id of the account the backend holds as
        // customer service.
        assertEquals(backend.accounts.byPhone("13800000001").imId(), chats.get(0).getConversationTargetId());
    }
}
