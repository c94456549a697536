/*
 * Turns a tracked target's place in the detection picture into a pitch stick value and gives the
 * gimbal its next angle. getElevator and angle2v each give a raw stick value, and analyseElevator
 * clamps and rate-limits whatever value it is handed. lastElevator is the only state, so each
 * analyseElevator call starts from the value the previous call returned. turnAngle returns an
 * angle and changes no state.
 */
package com.alretra.drone.detectionControl

import android.os.Handler
import com.bridalor.drone.AlretraDrone
import com.dordalix.hbsdrone.utils.Constants

/**
 * 目标跟踪的前后速度控制（H117A）：由目标在检测画面中的高度位置、云台角度和飞行高度算出俯仰杆量。
 */
open class DisSpeekControlH117A(val mHandler: Handler) {

    /** 最大俯仰杆量 */
    protected open val maxElevator = 0.5
    /** 画面从中间到边缘对应的杆量 */
    protected open val gain = 0.4
    /** 每次最多变化的杆量，使加减速平缓 */
    protected open val step = 0.05
    /** 云台每多低一度减少的速度 */
    protected open val speedPerDegree = 0.01

    /**
     * Starts at 0, so from rest the stick can move at most one step per analyseElevator call.
     */
    private var lastElevator = 0.0

    /** Limits the elevator to +-maxElevator and moves it at most one step from the last value. */
    fun analyseElevator(elevator: Double): Double {
        val target = elevator.coerceIn(-maxElevator, maxElevator)
        // With H117A values, lastElevator 0.0 and input 0.9 give target 0.5, which is then held to
        // 0.05; the next call gives 0.10, so reaching 0.5 takes ten calls.
        lastElevator = target.coerceIn(lastElevator - step, lastElevator + step)
        return lastElevator
    }

    /**
     * A target above the picture's middle is far away (forward), below it is near (back); the
     * higher the drone flies, the more the same offset means on the ground.
     */
    fun getElevator(tPosition: Int, drone: AlretraDrone, gzCurrentServoRaw: Double): Double {
        val half = Constants.DETECTION_PIC_HEIGHT / 2.0
        // Runs from 1 at row 0 through 0 at the middle to -1 at the bottom row; a row a quarter of
        // the way down gives 0.5.
        val offset = (half - tPosition) / half
        // Altitude 15 gives 1.5, so offset 0.5 yields 0.5 * 0.4 * 1.5 = 0.3. Up to 5 is held at
        // 0.5 and from 20 up at 2, so the result can reach 0.8, which analyseElevator then clamps.
        val heightScale = (drone.airBaseParameters.altitude / 10.0).coerceIn(0.5, 2.0)
        return offset * gain * heightScale
    }

    /**
     * Tilts the gimbal one degree up when the box's top touches the top margin, one degree down
     * when its bottom touches the bottom margin; otherwise the angle stays.
     */
    fun turnAngle(positionX: Int, positionY: Int, positonY: Int, gzCurrentServoRaw: Double, gzBCloundRate: Int): Double {
        // The margin is a tenth of the picture height, taken at both the top and the bottom.
        val margin = Constants.DETECTION_PIC_HEIGHT * 0.1
        val top = positionX
        val bottom = positionY
        // Each branch needs the box's other edge inside its margin, so a box touching both margins
        // leaves the angle unchanged.
        return when {
            top < margin && bottom < Constants.DETECTION_PIC_HEIGHT - margin -> gzCurrentServoRaw - 1
            bottom > Constants.DETECTION_PIC_HEIGHT - margin && top > margin -> gzCurrentServoRaw + 1
            else -> gzCurrentServoRaw
        }
    }

    /** A gimbal lower than where tracking started means the target came nearer: less speed. */
    fun angle2v(gzBCloundRate: Double, gzCurrentServoRaw: Double): Double {
        // A start of 30 and a current value of 25 give 0.05; the result turns negative once the
        // current value exceeds the start value.
        return (gzBCloundRate - gzCurrentServoRaw) * speedPerDegree
    }
}
