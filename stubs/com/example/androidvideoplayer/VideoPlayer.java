// Stand-in for the vendor's native video player module com.example.androidvideoplayer.VideoPlayer
// (not served; a native player is not rebuilt): it plays nothing, so it stays idle (state 0) with
// no bit rate and no length; pause/resume and seeking keep only the position asked for.
package com.example.androidvideoplayer;

import android.view.Surface;

public class VideoPlayer {
    private int playState;
    private int currentTime;

    /** Set while the album viewer saves a file, so that a second save waits. */
    public boolean SHARE_DOWNLAOD_TAG;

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

    /** Opening a stream (the 501A screen's tcp:// address) plays nothing here. */
    public void start(String url) {
    }

    public void setSurface(Surface surface) {
    }

    public void surfaceChanged() {
    }

    public int getFrameWidth() {
        return 0;
    }

    public int getFrameHeight() {
        return 0;
    }

    public void enableMulti(boolean enable) {
    }

    public void enableNoFrameSkip(boolean enable) {
    }

    /** No frame is decoded, so there is no current frame to point at. */
    public long getCurrentDataPointer() {
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setCurrentTime(int time) {
        currentTime = time;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public int getDuration() {
        return 0;
    }
}
