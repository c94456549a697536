package com.dordalix.hbsdrone.alretra117S.autoPark;

import android.graphics.Bitmap;

public class ParkDetection {

    static {
        // The native library must load before any native method of this class is called, or those
        // calls throw UnsatisfiedLinkError.
        System.loadLibrary("pad_detect");
    }

    /**
     * 初始化自动降落配置参数
     *
     * @param layParams     图片宽高
     * @param unAvgRValues  平均R点
     * @param isBgLess      是否背景为浅色
     * @param rootPath      工作目录路径
     * @return              是否设置成功
     */
    public native boolean initDetector(long layParams,long unAvgRValues,int isBgLess, String rootPath);

    /**
     * 返回检测信息
     *
     * @param bitmap 待检测图片
     * @return 检测到的位置信息
     */
    public native ParkPosition detectionStart(Bitmap bitmap);

    /**
     * 结束识别
     */
    public native void detectionEnd();
}
