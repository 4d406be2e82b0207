// Stand-in for artplayer (org.salient.artplayer, not served): the one player the video views play
// through; see AbsMediaPlayer.
package org.salient.artplayer;

import android.content.Context;

public class MediaPlayerManager {
    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();
    private AbsMediaPlayer player = new AbsMediaPlayer();

    public static MediaPlayerManager instance() {
        return INSTANCE;
    }

    public void setMediaPlayer(AbsMediaPlayer player) {
        this.player.release();
        this.player = player;
    }

    void play(String source) {
        player.setDataSource(source);
        player.start();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPositionWhenPlaying() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    /** True when back was taken by the player (leaving full screen); there is no full screen here. */
    public boolean backPress() {
        return false;
    }

    public void releasePlayerAndView(Context context) {
        player.release();
    }
}
