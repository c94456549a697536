/*
 * Process-wide singleton that forwards video data to the app's decoder and reports video signal
 * strength as drone events. sendData decodes only while playback is on, the air link is connected
 * and the caller's channel type matches the current one. A countdown Runnable then reports 4 each
 * second while frames keep arriving and counts down to 0 once they stop. The app must be set
 * through setApplicatino first, or sendData does nothing.
 */
package com.bridalor.service;

import android.content.Context;
import android.os.Handler;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.bridalor.drone.AlretraDroneInterfaces;

public class VideoLocalSocket {
    private Context mContext;
    public boolean isPlayMov = false;// 为true 表示在播放
    public boolean activityDestroy = false;
    public AlretraDroneApplication app;
    public int cTypeTemp = 0;
    public int count = 0;
    private int startVideoDataTag = 5;
    boolean vedioHandlerRunning = false;
    int vedioTimeout = 0;
    /**
     * The Handler binds to the Looper of the thread whose first getInstance() call creates the
     * singleton, and the countdown runs there.
     */
    private Handler vedioSingeHandler = new Handler();
    private Runnable vedioSingeRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick raises the counter and reports 5 minus it; every decoded frame resets it
            // to 0, so steady video reports 4, while silence gives 4, 3, 2, 1, 0 over five seconds
            // before the countdown stops.
            vedioTimeout++;
            app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_VIDEO_SIGNAL,5 - vedioTimeout);
            if(vedioTimeout >= 5){
                vedioTimeout = 0;
                vedioSingeHandler.removeCallbacksAndMessages(null);
                vedioHandlerRunning = false;
            }else{
                vedioSingeHandler.postDelayed(vedioSingeRunnable,1000);
            }

        }
    };

    public boolean isActivityDestroy() {
        return activityDestroy;
    }

    public void setActivityDestroy(boolean activityDestroy) {
        this.activityDestroy = activityDestroy;
    }

    public boolean isPlayMov() {
        return isPlayMov;
    }

    public void setPlayMov(boolean isPlayMov) {
        this.isPlayMov = isPlayMov;
    }

    private static class SingletonInstance {
        private static final VideoLocalSocket INSTANCE = new VideoLocalSocket();
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setApplicatino(AlretraDroneApplication app) {
        this.app = app;
    }

    public static VideoLocalSocket getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * 发送视频数据到解码器
     */
    public void sendData(byte[] bt, int size, int cType) {

        if (app != null) {
            if (isPlayMov()) {
                if (app.drone.airConnectionStatus.isAirConnection()) {
                    try {

                        // A differing type is not decoded, and after more than 30 such calls it is
                        // adopted: with cTypeTemp 0 and callers passing 1, the 31st call resets
                        // count and sets cTypeTemp to 1, and later frames decode.
                        if (cType != cTypeTemp) {
                            count++;
                        } else {
                            app.getVideoDecode().process(bt, size);
                            // Starts the countdown only once; later frames just reset the counter.
                            if(!vedioHandlerRunning){
                                vedioSingeHandler.postDelayed(vedioSingeRunnable,0);
                            }
                            vedioTimeout = 0;
                            vedioHandlerRunning = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (count > 30) {
                        count = 0;
                        cTypeTemp = cType;
                    }
                }

            } else {
                // When playback is off and the activity is gone, each incoming call stops the
                // decoder.
                if (isActivityDestroy()) {
                    app.videoDecode.stop();
                }
            }

        }
    }
}
