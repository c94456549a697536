// Stand-in for the vendor's native video player module com.example.androidvideoplayer.VideoPlayer
// (not served; a native player is not rebuilt): it plays nothing, so it stays idle (state 0) with
// no bit rate.
package com.example.androidvideoplayer;

public class VideoPlayer {
    private int playState;

    public int getPlayState() {
        return playState;
    }

    public int getBitrate() {
        return 0;
    }

    public void stop() {
        playState = 0;
    }

    public void detachSurface() {
    }
}
