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
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import backend.Forum;

@RunWith(RobolectricTestRunner.class)
public class Activity_luntan_fbTest {

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
    }

    /** Picks a file in the picker the screen opened, as the picker answers. */
    static void pick(Activity screen, String mimeType, File file) {
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertNotNull(picker);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        media.setAndroidQToPath(file.getPath());
        media.setMimeType(mimeType);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    @Test
    public void publishesAnImagePost() throws Exception {
        Activity_luntan_fb screen = Robolectric.buildActivity(Activity_luntan_fb.class).setup().get();
        screen.findViewById(R.id.tv_fb).performClick();
        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());

        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("Fblx_Wc")
                .putExtra("Wc_id", "12").putExtra("Yj", "生活").putExtra("Rj", "旅行"));
        RecyclerView grid = screen.findViewById(R.id.recy_img);
        row(grid, 0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.relat_tp).performClick();
        File picture = File.createTempFile("picked", ".png");
        Files.copy(Paths.get("stubs/server/files/forum_food.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        pick(screen, "image/png", picture);
        waitFor("the upload", ForumTesting::loaded);
        assertEquals(2, grid.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.edit_dt)).setText("周末去爬山");
        screen.findViewById(R.id.tv_fb).performClick();
        confirm();
        waitFor("the post", screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Forum.Post post = ForumTesting.newestPost();
        assertEquals("周末去爬山", post.content);
        assertEquals(12, post.cat_id);
        assertEquals(1, post.type);
        assertEquals(1, post.image.size());
        assertTrue(post.image.get(0).endsWith(".png"));
    }

    @Test
    public void publishResultPagesOpenAndGoBack() {
        Activity done = Robolectric.buildActivity(Activity_luntan_fbcg.class).setup().get();
        done.findViewById(R.id.relat_back).performClick();
        assertTrue(done.isFinishing());
        Activity failed = Robolectric.buildActivity(Activity_luntan_fbsb.class).setup().get();
        failed.findViewById(R.id.relat_back).performClick();
        assertTrue(failed.isFinishing());
    }
}
