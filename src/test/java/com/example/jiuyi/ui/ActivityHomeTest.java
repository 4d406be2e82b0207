/*
 * Opens the news article screen for two ids and checks which media view each one shows. Article 1
 * shows a picture banner with its count, and the video player is hidden. Article 2 shows the
 * player, its thumbnail loads, starting it moves it to preparing, and pausing the activity puts it
 * back to normal.
 */
package com.example.jiuyi.ui;

import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    /**
     * setup().visible() attaches the views to a window, which the player and banner need for their
     * visibility and click checks.
     */
    private Activity_home open(String id) {
        Intent intent = new Intent(TestSupport.context(), Activity_home.class).putExtra("id", id);
        return Robolectric.buildActivity(Activity_home.class, intent).setup().visible().get();
    }

    @Test
    public void newsArticleWithPicturesOrVideo() {
        TestSupport.backend();
        Activity_home pictures = open("1");
        TextView title = pictures.findViewById(R.id.tv_tl);
        // The article arrives after a request, so the title is waited for before any other view is
        // read.
        waitFor("the article", () -> title.getText().toString().equals("九易上线啦"));
        assertEquals("#图片  2/张", ((TextView) pictures.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.bunner).getVisibility());
        assertEquals(View.GONE, pictures.findViewById(R.id.videoplayer).getVisibility());

        Activity_home video = open("2");
        waitFor("the video article", () -> ((TextView) video.findViewById(R.id.tv_number)).getText().toString().startsWith("#视频"));
        JZVideoPlayerStandard player = video.findViewById(R.id.videoplayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.bunner).getVisibility());
        waitFor("the video's thumbnail", () -> player.thumbImageView.getDrawable() != null);
        // Marking the Wi-Fi tip as already shown lets the start click go straight to preparing
        // instead of stopping at a dialog.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        player.startButton.performClick();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        // onPause is called directly, and the player is expected to return to the normal state
        // when the screen pauses.
        video.onPause();
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
    }
}
