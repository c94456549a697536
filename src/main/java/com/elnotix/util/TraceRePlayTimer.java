/*
 * Steps a trace replay forward on the main thread and reports each step to a listener. The
 * constructor builds a main-looper handler and starts ticking at once. A runnable that reposts
 * itself advances playingFrames on each tick and sends a move or finish message, which the handler
 * turns into an update or stop call on the listener. stopTrace halts the ticking, while startTrace
 * only sets the play flag again, so startTimer must follow it to resume.
 */
package com.elnotix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dordalix.hbsdrone.utils.LogX;

import java.lang.ref.WeakReference;

/**
 * 功能描述:轨迹回放定时器<br>
 */
public class TraceRePlayTimer {
    public interface TraceRePlayListener {
        void update(int playIndex);

        void stop(int playIndex);
    }

    /**
     * Runs on the main looper, so listener calls always arrive on the main thread; it holds the
     * timer weakly and ignores messages once the timer has been collected.
     */
    class TraceRePlayHandler extends Handler {
        WeakReference<TraceRePlayTimer> mTraceRePaly;

        public TraceRePlayHandler(TraceRePlayTimer traceRePlay) {
            super(Looper.getMainLooper());
            mTraceRePaly = new WeakReference<TraceRePlayTimer>(traceRePlay);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TraceRePlayTimer traceRePaly = mTraceRePaly.get();
            int index = 0;
            switch (msg.what) {
                case TRACE_MOVE:
                    index = msg.arg1;
                    if (traceRePaly != null) {
                        if (traceRePaly.mTraceUpdateListener != null) {
                            traceRePaly.mTraceUpdateListener.update(index);
                        }
                    }
                    break;
                case TRACE_FINISH:
                    // The finish message carries its index in arg2, not arg1.
                    int index2 = msg.arg2;
                    LogX.e("finish index2:" + index2 + "     ,trace:" + traceRePaly);
                    if (traceRePaly != null) {
                        if (traceRePaly.mTraceUpdateListener != null) {
                            traceRePaly.mTraceUpdateListener.stop(index2);
                        }
                    }
                    break;
                case 0:
                default:
                    break;
            }
        }
    }

    /**
     * These are the only message codes the handler acts on.
     */
    private final int TRACE_MOVE = 1;
    private final int TRACE_FINISH = 2;
    private TraceRePlayHandler mTraceHandler;
    private TraceRePlayListener mTraceUpdateListener;
    private int traceSize = 0;
    private int mIntervalMillisecond = 500;
    /**
     * True means playing, despite the name; getIsPlay returns it as it is.
     */
    private boolean mStop = true;
    private int playingFrames = 0;//播放帧数

    public TraceRePlayTimer(int traceSize, int playFrames,TraceRePlayListener aTraceUpdateListener) {
        this.traceSize = traceSize;
        mTraceHandler = null;
        mTraceHandler = new TraceRePlayHandler(this);
        playingFrames = playFrames;
        mTraceUpdateListener = aTraceUpdateListener;
        // A start index at or past the second-to-last frame restarts the replay from 0, e.g.
        // traceSize 5 with playFrames 4.
        if (playFrames >= traceSize - 1) {
            playingFrames = 0;
            LogX.e("playingFrames:" + playingFrames);
        }
        startTimer();
    }

    public void stopTrace() {
        mStop = false;
        // Clearing everything also drops any queued update or finish, so stopping this way never
        // calls listener.stop.
        mTraceHandler.removeCallbacksAndMessages(null);
    }

    public void startTrace() {
        // Only sets the flag; ticks resume only once startTimer runs.
        mStop = true;

    }

    public boolean getIsPlay() {
        return mStop;
    }

    /**
     * The next tick reports aPlayIndex + 1, since each tick increments before it sends.
     */
    public void setPlayIndex(int aPlayIndex) {
        playingFrames = aPlayIndex;
    }

    /**
     * 启动定时器
     */
    public void startTimer() {
        // Removing first keeps a single runnable chain, so repeated calls don't double the tick
        // rate.
        mTraceHandler.removeCallbacksAndMessages(null);
        mTraceHandler.postDelayed(mRunnbale, 0);
    }

    private Runnable mRunnbale = new Runnable() {

        @Override
        public void run() {
            // The runnable reposts itself before checking whether to go on, e.g. a fastForward of
            // 2 gives 250 ms ticks. With traceSize 5 starting from 0, it sends updates 1 to 4 and
            // then a finish with 4.
            mTraceHandler.postDelayed(mRunnbale, mIntervalMillisecond / RecordUtil.fastForward);
            playingFrames++;
            Message msg = mTraceHandler.obtainMessage();
            if (mStop && playingFrames < traceSize) {
                msg.what = TRACE_MOVE;
                msg.arg1 = playingFrames;
                mTraceHandler.sendMessage(msg);
            } else {
                // Cancels the repost queued above, which ends the chain.
                mTraceHandler.removeCallbacks(mRunnbale);
                if (playingFrames >= traceSize) {
                    // Clamps the index to the last valid frame when the replay runs off the end.
                    msg.arg2 = traceSize - 1;
                } else {
                    msg.arg2 = playingFrames;
                }
                msg.what = TRACE_FINISH;
                mTraceHandler.sendMessage(msg);
            }
        }
    };
}
