// Stand-in for artplayer's ExoPlayer-backed player (not served); see AbsMediaPlayer.
package org.salient.artplayer.exo;

import android.content.Context;

import org.salient.artplayer.AbsMediaPlayer;

public class ExoPlayer extends AbsMediaPlayer {
    public ExoPlayer(Context context) {
    }
}
