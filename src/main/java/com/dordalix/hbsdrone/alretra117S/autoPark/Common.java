package com.dordalix.hbsdrone.alretra117S.autoPark;

public class Common {

    /**
     * 无人机云台停靠移动 x && y 滞缓
     */
    public static double centerThreshold = 0.035;
}
