/*
 * Feeds video bytes from a TCP connection into the application's video decoder and reconnects when
 * data stops arriving. initVideo initializes the decoder on a Surface and opens the connection.
 * Each received chunk is decoded unless the stored play preference is set, and it pushes a
 * 2-second watchdog back. When the watchdog fires it counts silent intervals, closing the
 * connection at 8 and opening a new one at 9. destoryVideo closes the connection, stops the
 * decoder and cancels the watchdog.
 */
package com.bridalor.tcp;

import android.os.Handler;
import android.view.Surface;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.drone.AlretraDrone;

/**
 * 处理TCP数据接收
 **/
public class ReceiveAirVideoClient {

    private ReceiveAirVideoTCP receiveAirVideoTCP;

    private AlretraDrone drone;
    private AlretraDroneApplication app;
    private boolean isReceiveData = false;
    private int receiveTimeCount = 0;
    private Handler receiveTimeHandler = new Handler();
    /**
     * Timing runs from the last packet: the first tick comes after 2 s, then one per second. So
     * count 8 (about 9 s of silence) closes the connection and count 9 (about 10 s) reconnects.
     */
    private Runnable receiveTimeRunnable = new Runnable() {
        @Override
        public void run() {
            receiveTimeCount++;
            LogX.e("=========================>receiveTimeCount:" + receiveTimeCount + "     ,isReceiveData:" + isReceiveData);
            // Reaching here means no packet arrived in the last interval; the listener cancels
            // and reschedules this runnable on every packet.
            isReceiveData = false;
            if (!isReceiveData) {
                // startReceiveAirData resets the count to 0 and schedules its own tick, so this
                // branch only cancels the pending one and does not re-post.
                if (receiveTimeCount >= 9) {
                    receiveTimeHandler.removeCallbacks(receiveTimeRunnable);
                    startReceiveAirData();
                } else if (receiveTimeCount == 8) {
                    stopReceiveAirData();
                    receiveTimeHandler.postDelayed(this, 1000);
                } else {
                    receiveTimeHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    private ReceiveAirVideoTCP.VedioDataListener vedioDataListener = new ReceiveAirVideoTCP.VedioDataListener() {
        @Override
        public void onReceiveAirVideoData(byte[] videoByte) {
            // The preference is read on every chunk, so a change takes effect on the next packet.
            // When it is true the bytes are dropped but still count as received.
            boolean isPlayMov = PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_501_IS_PLAY, false);
            if (!isPlayMov) {
                app.getVideoDecode().process(videoByte, videoByte.length);
            }

            isReceiveData = true;
            receiveTimeCount = 0;
            receiveTimeHandler.removeCallbacks(receiveTimeRunnable);
            receiveTimeHandler.postDelayed(receiveTimeRunnable, 2000);
        }
    };

    /**
     * Requires the application instance to exist; app and drone are fixed here for the client's
     * life.
     */
    public ReceiveAirVideoClient() {
        app = (AlretraDroneApplication) AlretraDroneApplication.getInstance();
        drone = app.drone;
    }

    public void startReceiveAirData() {
        // A new receiver thread is made on each start, since a Java Thread cannot be started
        // twice. In the watchdog path the previous one was closed at count 8.
        receiveAirVideoTCP = new ReceiveAirVideoTCP();
        receiveAirVideoTCP.setVideoDataListener(vedioDataListener);
        receiveAirVideoTCP.start();
        receiveTimeCount = 0;
        receiveTimeHandler.removeCallbacks(receiveTimeRunnable);
        receiveTimeHandler.postDelayed(receiveTimeRunnable, 2000);
    }

    public void stopReceiveAirData() {
        if (receiveAirVideoTCP != null) {
            isReceiveData = false;
            receiveAirVideoTCP.closeConnection();
        }
    }

    /**
     * 开始获取视频数据
     */
    public void initVideo(Surface surface) {
        // The decoder is set up before the connection opens, so the first chunk has somewhere to
        // go.
        app.getVideoDecode().init(surface, true);
        startReceiveAirData();
    }

    public void destoryVideo() {
        stopReceiveAirData();
        app.getVideoDecode().stop();
        // Cancelled last, because the listener can re-post the watchdog while the connection is
        // still open.
        receiveTimeHandler.removeCallbacks(receiveTimeRunnable);
    }
}
