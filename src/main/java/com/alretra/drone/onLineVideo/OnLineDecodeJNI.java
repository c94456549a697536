/*
 * Binds a native video decoder from the android_decode library, loaded once when the class
 * initializes: init takes a Surface, inputData feeds encoded bytes, and the other natives control
 * playback. initCachePlayerParam and seekOver post messages to the Handler set by setHandel, which
 * must be set before either runs.
 */
package com.alretra.drone.onLineVideo;

import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.dordalix.hbsdrone.utils.LogX;

public class OnLineDecodeJNI {
    static {
        System.loadLibrary("android_decode");
    }

    public native void init(Surface surface);

    public native int inputData(byte[] bArr, int i);

    public native void play();

    public native void pause();

    public native void seek(int i);

    public native void close();

    private Handler mHandler;

    public OnLineDecodeJNI() {

    }


    //初始化缓冲区参数
    public void initCachePlayerParam(float param) {

        // Posts message 1 with the parameter truncated to an int in arg1, e.g. 2.9 becomes 2.
        Message message = new Message();
        message.what = 1;
        message.arg1 = (int) param;
        mHandler.sendMessage(message);
      }

    //跳转完成回调
    public void seekOver() {
        LogX.e("=======seekOver=========");
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);
    }

    public void setHandel(Handler mHandler) {
        this.mHandler = mHandler;

    }
}
