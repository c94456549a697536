/*
 * Steers a drone over a target seen on screen and lowers it until it lands, on a background loop
 * that wakes every tSleepTime ms. Callers pass the target's pixel position through setPosition.
 * Each pass turns the target's offset from screen centre into aileron and elevator values
 * (dealRocker, then autoDeal), picks a descent speed by altitude (setDownSpeed) and writes the
 * stick values to the drone. Delayed runnables handle a target that is lost or never found.
 * mHandler carries text (what 1) to the TextView and finish events (what 2) to PCListener. These
 * fields are read and written by the loop thread, by the handler thread and by setPosition
 * callers.
 */
package com.dordalix.hbsdrone.alretra117S.autoPark

import android.content.Context
import android.os.Handler
import android.os.Message
import android.widget.TextView
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

/**
 * 自动降落控制器
 */
class ParkController(context: Context, drone: AlretraDrone, screenWidth: Int, screenHeight: Int, pcListener: PCListener, infoText: TextView?) {

    /**
     * Nullable, but assigned in init before the loop starts, so the loop dereferences it with !!.
     */
    private var drone: AlretraDrone? = null
    /**
     * The loop runs while this is true: init sets it and stopPark clears it.
     */
    private var isControlling = false
    /**
     * startParkThread does nothing once this is set, so only one loop thread is ever started per
     * controller.
     */
    private var mThread: Thread? = null
    //检查目标间隔
    private var checkTime = 0
    //阈值
    private var threshold: Int = 0
    //非比例值
    private var aileronRaw: Double = 0.toDouble()
    /**
     * Current elevator stick value: setDownSpeed clamps it to ±100 each pass, and to ±90 between 2
     * and 4.5 m.
     */
    private var elevator: Double = 0.toDouble()
    /**
     * Read from preferences in init, then replaced by 300 or 250 when setDownSpeed runs in the
     * lower altitude bands.
     */
    private var xMaxValue: Int = 0
    private var yMaxValue: Int = 0
    /**
     * True while no target is seen, so lostRunnable is posted once per loss and not on every pass.
     */
    private var isLost: Boolean = false
    /**
     * False when the target lies in the centre band of that axis; autoDeal then zeroes the
     * matching stick.
     */
    private var xNeedAutoDeal: Boolean = false
    private var yNeedAutoDeal: Boolean = false
    //当前运行的时间
    private var runTime: Long = 0
    /**
     * Target pixel coordinates from setPosition; a value of 0 or less on either axis counts as no
     * target.
     */
    private var tagX: Int = 0
    private var tagY: Int = 0
    //比例值
    private var xPercent: Double = 0.toDouble()
    private var yPercent: Double = 0.toDouble()
    //上次的比例值
    private var xPercentLast: Double = 0.toDouble()
    private var yPercentLast: Double = 0.toDouble()
    /**
     * Loop period in ms; 20 gives about 50 passes a second.
     */
    private var tSleepTime: Long = 0
    private var yIncrease: Double = 0.toDouble()
    private var xIncrease: Double = 0.toDouble()
    /**
     * Step added to the stick each autoDeal pass while the target drifts away from centre; the
     * Pdes fields are the step taken back when it closes in by at least 0.03.
     */
    private var yPadd: Double = 0.toDouble()
    private var yPdes: Double = 0.toDouble()
    private var xPadd: Double = 0.toDouble()
    private var xPdes: Double = 0.toDouble()
    /**
     * Smallest stick magnitude used once a push starts, so the first correction jumps straight to
     * 50.
     */
    private var beginEle: Double = 0.toDouble()
    /**
     * Screen centre in pixels, half the width or height passed to the constructor.
     */
    private var centerX: Int
    private var centerY: Int
    /**
     * Latch: once set, each loop pass only forces a descent, until stopPark clears it.
     */
    private var tochMinHeigh: Boolean = false
    /**
     * Half-widths of the centre band in pixels, both computed in init from centerY and
     * Common.centerThreshold.
     */
    var wd = 0
    var wh = 0
    /**
     * Consecutive passes with the target inside the landing box; above 60 (about 1.2 s at 20 ms)
     * below 2.6 m, setDownSpeed forces the landing.
     */
    private var centerCount: Int = 0
    /**
     * Target position as a fraction of screen size, 0..1; setPosition sets 0.5 when there is no
     * target.
     */
    var xFPosi = 0.0
    var yFPosi = 0.0
    var lostHandler: Handler? = null
    private var lostRunnable: Runnable
    var noFindHandler: Handler? = null
    private var noFindRunnable: Runnable
    /**
     * Set once the 5 s no-target timer is posted, so later passes do not restart it; cleared when
     * a target is seen.
     */
    private var noFinded: Boolean = false
    var mHandler: Handler? = null

    /**
     * Builds and starts the control loop. Each pass steers or forces a descent, sleeps, advances
     * runTime and updates centerCount. When isControlling turns false, it calls stopPark(1).
     */
    private fun startParkThread() {
        if (mThread == null) {
            mThread = Thread(Runnable {
                try {
                    while (isControlling) {
                        // Below 2 m, or after the latch is set, the pass only forces a descent, so
                        // directDown(1) sends a finish message on every pass.
                        if (drone!!.airBaseParameters.altitude < 2 || tochMinHeigh) {
                            directDown(1)
                            tochMinHeigh = true;
                        } else {
                            if (tagX > 0 && tagY > 0) {
                                drone!!.airBaseParameters.setGZRuning(true)
                                dealRocker()
                                isLost = false
                                // Cancelling here means lostRunnable fires only if the target
                                // stays missing for a full 400 ms.
                                lostHandler?.removeCallbacksAndMessages(null)
                                noFinded = false
                                noFindHandler?.removeCallbacksAndMessages(null)
                            } else {
                                //上次是否寻到目标
                                if (!isLost) {
                                    // Runs only on the first pass of a loss, when isLost is still
                                    // false.
                                    lostHandler?.removeCallbacksAndMessages(null)  //移除之前的任务，最后加上这个延迟任务
                                    //延迟更新looper消息
                                    lostHandler?.postDelayed(lostRunnable, 400)
                                }
                                isLost = true
                                //没有目标
                                if (drone!!.airBaseParameters.altitude < 5 && !noFinded) {
                                    //初始化延迟执行任务
                                    noFindHandler?.removeCallbacksAndMessages(null)  //移除之前的任务，最后加上这个延迟任务
                                    //延迟更新looper消息
                                    noFindHandler?.postDelayed(noFindRunnable, 5000)
                                    // The no-target timer is armed only below 5 m, and it fires 5
                                    // s after the first such pass unless a target is seen.
                                    noFinded = true
                                }
                            }
                            // Runs on every steering pass, with or without a target, so the
                            // descent speed and stick clamps follow altitude.
                            setDownSpeed(drone!!.airBaseParameters.altitude.toDouble())
                            // Sticks are written only when the joystick is not in use.
                            if (!drone!!.airBaseParameters.isUsingJoystick) {
                                setRocketData()
                            }
                        }
                        Thread.sleep(tSleepTime)
                        runTime += tSleepTime;
                        //防止溢出
                        if (runTime > 100000) {
                            // Resetting keeps the counter bounded; autoDeal also resets it each
                            // time it acts.
                            runTime = 0;
                        }
                        //下降控制
                        if (tagX > centerX - wd * 3 && tagX < centerX + wd * 3) {
                            // Landing box: x within ±3·wd of centre and y between centerY+wh and
                            // centerY+4·wh, below centre. If wh were 20 and centerY 540, y must be
                            // in 561..619.
                            if (tagY > centerY + wh && tagY < centerY + wh * 4) {
                                centerCount++;
                            } else {
                                centerCount = 0;
                            }
                        } else {
                            centerCount = 0;
                        }
                    }
                    // Any exception, including an interrupted sleep, is printed and ends the loop
                    // without calling stopPark.
                    stopPark(1)
                } catch (e: Exception) {
                    e.printStackTrace();
                }
            })
            mThread!!.start()
        }
    }

    /**
     * Example: x 900 on a screen with centerX 540 gives xFPosi 900/1080 ≈ 0.83.
     */
    fun setPosition(x: Int, y: Int) {
        tagX = x
        tagY = y
        xFPosi = if (tagX > 0) {
            tagX.toDouble() / (centerX * 2)
        } else {
            0.5  //丢失目标稳定后置
        }
        yFPosi = if (tagY > 0) {
            tagY.toDouble() / (centerY * 2)
        } else {
            0.5
        }
    }

    //飞机模拟量更新
    private fun setRocketData() {
        //副翼
        drone?.joystick?.aileronRaw = aileronRaw.toInt()
        // Raw and scaled fields get the same value, and rudder and throttle are held at 0.
        drone?.joystick?.aileron = aileronRaw.toInt()
        //升降
        drone?.joystick?.elevatorRaw = elevator.toInt()
        drone?.joystick?.elevator = elevator.toInt()
        //方向舵
        drone?.joystick?.rudderRaw = 0
        drone?.joystick?.rudder = 0
        //油门
        drone?.joystick?.throttleRaw = 0
        drone?.joystick?.throttle = 0
    }

    /**
     * Does nothing while the joystick is in use. Otherwise it computes each axis's offset as a
     * fraction of half the screen, zeroes the axis inside its centre band and hands off to
     * autoDeal.
     */
    private fun dealRocker() {
        if (drone!!.airBaseParameters.usingJoystick) {
            return
        }
        val xDistance = tagX - centerX//x轴距离0点的物理距离
        // Sign is flipped so a target above centre gives a positive distance.
        val yDistance = centerY - tagY//y轴距离0点的物理距离
        var aileronRawTemp = 0.0
        var elevatorTemp = 0.0
        //控制靠近水平位移，中间区域不用控制
        if (tagX > centerX - wd * 3 && tagX < centerX + wd * 3) {
            aileronRaw = 0.0
            xNeedAutoDeal = false
        } else {
            // Example: tagX 810 with centerX 540 gives 270/540 = 0.5.
            xPercent = xDistance.toDouble() / centerX//与一侧位移占比
            aileronRawTemp = xPercent * xMaxValue
            xNeedAutoDeal = true
        }
        //控制前后移动
        if (tagY > centerY + wh && tagY < centerY + wh * 4) {
            //中间一段距离不做处理
            elevator = 0.0
            yNeedAutoDeal = false
        } else {
            // Shifted by Common.centerThreshold, so the y zero point is offset from the screen
            // centre.
            yPercent = yDistance.toDouble() / centerY + Common.centerThreshold
            elevatorTemp = yPercent * yMaxValue
            yNeedAutoDeal = true
        }
        autoDeal(aileronRawTemp, elevatorTemp)
    }

    fun stopPark(from: Int) {
        centerCount = 0
        // Clearing isControlling ends the loop on its next pass. The lost timer and the pending
        // no-target task are both cancelled here.
        isControlling = false
        lostHandler?.removeCallbacksAndMessages(null)
        noFindHandler?.removeCallbacksAndMessages(null)
        // Writes zero sticks to the drone right away.
        reSetRock()  //恢复摇杆数值
        tochMinHeigh = false;
    }

    //强制下降
    fun directDown(type: Int) {
        // Zeroes the sticks, sets descent speed 30 and posts what=2 so parkFinish receives the
        // type: 1 below 2 m, 2 no target for 5 s, 3 lost below 3.5 m, 4 centred below 2.6 m.
        reSetRock()
        drone!!.airBaseParameters.setParkDownSpeek(30);
        val message = Message();
        message.what = 2;
        message.arg1 = type;
        mHandler?.sendMessage(message);
    }

    /**
     * Receives the finish type on the thread that constructed the controller.
     */
    interface PCListener {
        fun parkFinish(type: Int);
    }

    fun commNotify(message: String, duration: Int) {
        // Sends the message as a suggestion tip through the drone's event channel.
        val bean = NotifyBean(message, AnimMessage.SUGGEST_TYPE, duration);
        drone!!.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, bean);
    }

    init {

        isControlling = true;
        //检查目标时间间隔
        checkTime = 80;
        //阈值
        threshold = 40;
        xMaxValue = 200;
        yMaxValue = 200;
        isLost = true;
        xNeedAutoDeal = true;
        yNeedAutoDeal = true;
        tSleepTime = 20;  //fps 50
        yPadd = 2.0;
        yPdes = 3.0;
        xPadd = 2.0;
        xPdes = 3.0;
        beginEle = 50.0;
        // Stored values override the 200 defaults; a non-numeric string makes toInt throw here.
        xMaxValue = PreferenceUtils.getPrefString(context, Constants.xMaxValue, "200").toInt();
        yMaxValue = PreferenceUtils.getPrefString(context, Constants.yMaxValue, "200").toInt();
        this.drone = drone;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2
        startParkThread()
        // 5% of half the width, e.g. 27 for a 1080-pixel-wide screen.
        threshold = (0.05 * centerX).toInt()

        //水平中间区域范围
        wd = (centerY * 2.0 * Common.centerThreshold).toInt()
        //竖直中间区域范围
        wh = (centerY * 2.0 * Common.centerThreshold).toInt()

        //最初投影点的位置，图片的中心点
        xFPosi = 0.5
        yFPosi = 0.5

        // Handler() binds to the constructing thread's Looper, so the constructor must run on a
        // Looper thread, and all runnables and mHandler messages run there.
        lostHandler = Handler()
        // If the target is still missing, it stops steering and zeroes the sticks. Below 3.5 m it
        // also latches and forces the landing.
        lostRunnable = Runnable {
            if (isLost) {
                drone.airBaseParameters.setGZRuning(false)
                reSetRock()  //恢复摇杆数值
                if (drone.airBaseParameters.altitude < 3.5) {
                    tochMinHeigh = true;
                    directDown(3);
                }
            }
        }
        //5秒钟没找到目标就摸下来
        noFindHandler = Handler()
        // Forces the landing only if the no-target state has not been cleared by a sighting in the
        // meantime.
        noFindRunnable = Runnable {
            if (noFinded) {
                directDown(2);
            }
        }

        // Marshals loop output to the constructing thread: 1 shows log text, 2 reports a finish.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> infoText?.setText(msg.obj.toString())
                    2 -> pcListener.parkFinish(msg.arg1)
                }
            }
        }
    }

    /**
     * Picks a descent speed by altitude band. Bounds overlap, so the first match wins (exactly 20
     * m gives 80). Above 200 m or below 2 m the speed is left unchanged. The reduced xPadd/yPadd
     * steps are not restored within this object.
     */
    private fun setDownSpeed(height: Double) {
        if (height >= 20 && height <= 200) {
            drone!!.airBaseParameters.setParkDownSpeek(80);//max
        } else if (height >= 15 && height <= 20) {
            drone!!.airBaseParameters.setParkDownSpeek(50);//mid
        } else if (height >= 10 && height <= 15) {
            drone!!.airBaseParameters.setParkDownSpeek(30);//low
            xMaxValue = 300;
            yMaxValue = 300;
        } else if (height >= 4.5 && height <= 10) {
            drone!!.airBaseParameters.setParkDownSpeek(12);//low
            xMaxValue = 300;
            yMaxValue = 300;
        } else if (height >= 2 && height <= 4.5) {
            xMaxValue = 250;
            yMaxValue = 250;
            // Between 2 and 4.5 m the aileron is capped at ±100 and the elevator at ±90.
            if (aileronRaw > 100) {
                aileronRaw = 100.0;
            } else if (aileronRaw < -100) {
                aileronRaw = -100.0;
            }
            if (elevator > 90) {
                elevator = 90.0;
            } else if (elevator < -90) {
                elevator = -90.0;
            }
            drone!!.airBaseParameters.setParkDownSpeek(6);//low 6
            // At exactly 2.5 m both sub-bands match, and the later one sets speed 1.
            if (height >= 2.5 && height <= 2.8) {
                yPadd = 0.8;
                xPadd = 0.8;
                drone!!.airBaseParameters.setParkDownSpeek(2);//low
            }
            if (height >= 2 && height <= 2.5) {
                yPadd = 0.6;
                xPadd = 0.6;
                drone!!.airBaseParameters.setParkDownSpeek(1);//low
            }
        }
        // Final clamp on every pass, whatever the band.
        if (aileronRaw > 100) {
            aileronRaw = 100.0;
        } else if (aileronRaw < -100) {
            aileronRaw = -100.0;
        }
        if (elevator > 100) {
            elevator = 100.0;
        } else if (elevator < -100) {
            elevator = -100.0;
        }
        // Lands once the target has sat in the landing box for over 60 passes below 2.6 m.
        if (drone!!.airBaseParameters.altitude < 2.6 && centerCount > 60) {
            directDown(4);
            tochMinHeigh = true;
        }
        showLog()
    }

    private fun showLog() {
        // Stick values, positions and per-check changes, plus the current descent speed, are sent
        // as what=1 for the info text.
        val s = "A:" + Utils.commRetainDouble(aileronRaw, 2) +
                " xPos:" + Utils.commRetainDouble(xFPosi, 2) +
                " xPL:" + Utils.commRetainDouble(xPercent - xPercentLast, 2) +
                " \nE:" + Utils.commRetainDouble(elevator, 2) +
                " yPos:" + Utils.commRetainDouble(yFPosi, 2) +
                " yPL:" + Utils.commRetainDouble(yPercent - yPercentLast, 2) +
                "  sp:" + drone!!.airBaseParameters.parkDownSpeek
        val message = Message();
        message.what = 1;
        message.obj = s;
        mHandler?.sendMessage(message);
    }

    //重置摇杆数值
    private fun reSetRock() {
        // Zeroes the stored stick values before writing them, so the loop's next write starts from
        // zero.
        aileronRaw = 0.0
        elevator = 0.0
        setRocketData()
    }

    private fun autoDeal(aileronRawTemp: Double, elevatorTemp: Double) {
        // runTime grows by 20 per pass, so this first exceeds 80 at 100 ms: it acts every fifth
        // pass and then resets the counter.
        if (runTime > checkTime) {
            if (xNeedAutoDeal) {
                if (xPercent > 0) {
                    // Target moving farther out or holding: the push is raised to at least
                    // beginEle, then stepped. Example: aileron 0, xPercent 0.5, last 0.45 gives
                    // 50+2+2 = 54.
                    if (xPercent >= xPercentLast) {
                        if (aileronRaw < beginEle) {
                            aileronRaw = beginEle;
                        }
                        aileronRaw += xPadd;
                        if (xPercent >= xPercentLast + 0.02) {
                            aileronRaw += 2;
                        }
                        // Past 75% of the width, the push goes straight to full 100.
                        if (xFPosi > 0.75) {
                            aileronRaw = 100.0;
                        }
                    } else if (xPercent <= xPercentLast - 0.03) {
                        // Backs off only when the target closes in by at least 0.03; smaller
                        // changes leave the stick as is.
                        aileronRaw -= xPdes;
                    }
                } else if (xPercent < 0) {
                    if (xPercent <= xPercentLast) {
                        if (aileronRaw > -beginEle) {
                            aileronRaw = -beginEle;
                        }
                        aileronRaw -= xPadd;
                        if (xPercent <= xPercentLast - 0.02) {
                            aileronRaw -= 2;
                        }
                        if (xFPosi < 0.25) {
                            aileronRaw = -100.0;
                        }
                    } else if (xPercent >= xPercentLast + 0.03) {
                        aileronRaw += xPdes;
                    }
                }
            } else {
                aileronRaw = 0.0;
            }
            var yChange = yNeedAutoDeal;
            //低空时，目标处于竖直中心区域且水平仍需调整则不控制前后
            if (drone!!.airBaseParameters.altitude < 4.5 && yFPosi > 0.4 && yFPosi < 0.7 && xNeedAutoDeal) {
                // Holds the elevator at 0 so that x is corrected first.
                yChange = false;
            }
            if (yChange) {
                if (yPercent > 0) {
                    if (yPercent >= yPercentLast) {
                        if (elevator < beginEle) {
                            elevator = beginEle;
                        }
                        elevator += yPadd;
                        if (yPercent >= yPercentLast + 0.02) {
                            elevator += 2;
                        }
                        // Target in the top quarter gives a full forward push.
                        if (yFPosi < 0.25) {
                            elevator = 100.0;
                        }

                    } else if (yPercent <= yPercentLast - 0.03) {
                        elevator -= yPdes;

                    }
                } else if (yPercent < 0) {

                    if (yPercent <= yPercentLast) {

                        if (elevator > -beginEle) {
                            elevator = -beginEle;
                        }
                        elevator -= yPadd;
                        if (yPercent <= yPercentLast - 0.02) {
                            elevator -= 2;
                        }
                        if (yFPosi > 0.75) {
                            elevator = -100.0;
                        }
                    } else if (yPercent >= yPercentLast + 0.03) {
                        elevator += yPdes;
                    }
                }
            } else {
                elevator = 0.0;
            }
            //记录上次的比例值，用于判断
            xPercentLast = xPercent;
            // Saved only when a check runs, so each comparison spans about 100 ms.
            yPercentLast = yPercent;
            runTime = 0;
        }
    }
}
