/*
 * Runs a once-per-second counter and reports each step as a drone event. startTimeTask stores the
 * limit and the two event types, then posts mRunnable after 10 ms. mRunnable reposts itself every
 * 1000 ms and sends message 1. The handler then either raises mDelayTimeTag and sends the tick
 * event, or, once the limit is reached, calls stopTimeTask and sends the over event. The Handler
 * binds to the looper of the thread that builds this object, so every tick runs there.
 */
package com.bridalor.drone.bean;

import android.os.Handler;
import android.os.Message;

import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;

public class CommTimeTask extends AlretraDroneVariable {

    private int mDelayTime = 0;
    private int mDelayTimeTag = 0;
    private AlretraDroneInterfaces.DroneEventsType eventsTypeOver;
    private AlretraDroneInterfaces.DroneEventsType eventsTypeTimeTag ;


    public CommTimeTask(AlretraDrone Drone) {
        super(Drone);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A tick only sends the over event after the count has already reached
                // mDelayTime. With mDelayTime 3, ticks report 1, 2 and 3, and the fourth tick ends
                // the timer. With 0, the first tick ends it at once.
                if (mDelayTimeTag >= mDelayTime) {
                    stopTimeTask();
                    //通知时间到
                    LogX.e("mDelayTimeTag 时间到:" + mDelayTimeTag);
                    myDrone.events.notifyDroneEvent(eventsTypeOver, mDelayTimeTag);

                } else {
                    mDelayTimeTag++;
                    //通知还在计时
                    LogX.e("mDelayTimeTag:" + mDelayTimeTag);
                    myDrone.events.notifyDroneEvent(eventsTypeTimeTag,mDelayTimeTag);
                }

            }
        }
    };

    /**
     * mDelayTimeTag is not reset here, so a restart without stopTimeTask keeps counting from the
     * old value. Removing mRunnable first stops a second call from starting a parallel chain that
     * would double the tick rate.
     */
    public void startTimeTask(int mDelayTime, AlretraDroneInterfaces.DroneEventsType eventsTypeOver,AlretraDroneInterfaces.DroneEventsType eventsTypeTimeTag ) {
        this.mDelayTime = mDelayTime;
        this.eventsTypeOver=eventsTypeOver;
        this.eventsTypeTimeTag=eventsTypeTimeTag;
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 10);
    }

    /**
     * Zeroing both counters lets the next start count from 0. removeCallbacks breaks the
     * self-reposting chain that mRunnable keeps alive.
     */
    public void stopTimeTask() {
        mDelayTime = 0;
        mDelayTimeTag = 0;
        mHandler.removeCallbacks(mRunnable);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(mRunnable, 1000);
            Message mMessage = new Message();
            mMessage.what = 1;
            mHandler.sendMessage(mMessage);
        }
    };
}
