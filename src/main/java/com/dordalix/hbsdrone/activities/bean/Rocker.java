/*
 * Holds a set of public integer fields with no behaviour of their own; each starts at zero and
 * callers read or write it directly.
 */
package com.dordalix.hbsdrone.activities.bean;

public class Rocker {

    public int side;
    public int fb;
    public int lr;
    public int spd;
    public int sideSpine;
    public int fbSpine;
    public int lrSpine;

    public int mRolling;
    public int mLanding;
    public int mCalibration;
    public int mCamera;
    public int mSb;
    public int mHaveOrNoHead;
    public int mStart;
    public int mStop;
    public int mVideo;
    public int mSide;

}
