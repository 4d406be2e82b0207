/*
 * Drives the video post detail screen under Robolectric against the test backend. After a login it
 * opens post "2", waits for the author and type to load, and checks that playback has started on
 * its own. It then pauses and resumes with the screen's two controls. Last, it opens the comment
 * sheet and checks that its heading repeats the screen's comment count and that the sheet ends up
 * with rows or its empty view.
 */
package com.example.jiuyi.ui.home;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.home.HomeScreens.inWindows;
import static com.example.jiuyi.ui.home.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.salient.artplayer.MediaPlayerManager;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeXqVideoTest {

    @Test
    public void videoPostPlaysPausesAndShowsItsComments() {
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
        Intent intent = new Intent(TestSupport.context(), Activity_home_xq_video.class).putExtra("id", "2");
        Activity_home_xq_video screen = Robolectric.buildActivity(Activity_home_xq_video.class, intent).setup().visible().get();
        TextView name = screen.findViewById(R.id.tv_name);
        // The post arrives asynchronously after setup, so the type assertion below only holds once
        // the author name has been polled into view.
        waitFor("the post", () -> name.getText().toString().equals("旅行家"));
        assertEquals("旅行", ((TextView) screen.findViewById(R.id.tv_leixing)).getText().toString());
        assertTrue(MediaPlayerManager.instance().isPlaying());

        screen.findViewById(R.id.Video_particulars_play).performClick();
        // Clicking the player area pauses it and shows the img_bf overlay, whose own click resumes
        // playback.
        assertFalse(MediaPlayerManager.instance().isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_bf).getVisibility());
        screen.findViewById(R.id.img_bf).performClick();
        assertTrue(MediaPlayerManager.instance().isPlaying());

        // The count is read from the detail screen first so the sheet's heading can be compared
        // with it.
        String count = ((TextView) screen.findViewById(R.id.tv_number_xx)).getText().toString();
        screen.findViewById(R.id.linner_gengduo_pj).performClick();
        // The sheet sits in its own window, so its views are reached through inWindows, not the
        // activity.
        waitFor("the comment sheet", () -> inWindows(R.id.img_quxiao) != null);
        assertEquals("共" + count + "条评论", ((TextView) inWindows(R.id.tv_number)).getText().toString());
        RecyclerView comments = inWindows(R.id.recy_all);
        // Either outcome passes, since the post may hold comments or none.
        waitFor("the comments shown or none", () -> rows(comments) > 0 || inWindows(R.id.relat_no).getVisibility() == View.VISIBLE);
    }
}
