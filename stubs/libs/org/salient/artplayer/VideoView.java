// Stand-in for artplayer (org.salient.artplayer, not served): the view a video plays in; it draws
// nothing (no decoder here) and plays its source through MediaPlayerManager.
package org.salient.artplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    private String source;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String source) {
        this.source = source;
    }

    public void start() {
        MediaPlayerManager.instance().play(source);
    }
}
