// Stand-in for artplayer (org.salient.artplayer, not served). A video player needs the device's
// decoders and a surface, which are not here: this player keeps the state of playback only (its
// source, playing or paused, the position by the clock while it plays); the duration is unknown (0).
package org.salient.artplayer;

import android.os.SystemClock;

public class AbsMediaPlayer {
    private String source;
    private boolean playing, looping;
    private long position, startedAt;

    void setDataSource(String source) {
        this.source = source;
        position = 0;
    }

    void start() {
        if (source != null && !playing) {
            playing = true;
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    boolean isPlaying() {
        return playing;
    }

    long getCurrentPosition() {
        return playing ? position + SystemClock.elapsedRealtime() - startedAt : position;
    }

    long getDuration() {
        return 0;
    }

    void setLooping(boolean looping) {
        this.looping = looping;
    }

    void release() {
        playing = false;
        source = null;
        position = 0;
    }
}
