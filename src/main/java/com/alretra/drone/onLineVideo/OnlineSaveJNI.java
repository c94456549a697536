/*
 * Declares native recording calls from android_decode: start writing to a path, feed data chunks,
 * then stop.
 */
package com.alretra.drone.onLineVideo;

public class OnlineSaveJNI {
    static {
        System.loadLibrary("android_decode");
    }

    public native void startRecordToTargetPath(String filePath);

    public native void stopRecord();

    public native void inputData(byte[] data,int len);
}
