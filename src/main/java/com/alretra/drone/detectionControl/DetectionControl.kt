/*
 * Passes elevator, turn-angle and angle-to-speed calculations to one of two controllers, chosen by
 * airType when the object is built. init creates only the matching controller. Each method repeats
 * the same airType test to reach it. airType is a val, so the choice never changes after
 * construction.
 */
package com.alretra.drone.detectionControl

import android.os.Handler

import com.dordalix.hbsdrone.utils.LogX
import com.bridalor.drone.AlretraDrone

class DetectionControl(val mHandler: Handler, val airType: String) {

    /**
     * Exactly one of these two is non-null for the life of the object. Which one is set depends on
     * the airType test in init.
     */
    private var disControlH117A: DisSpeekControlH117A? = null
    private var disControlH117P: DisSpeekControlH117P? = null

    init {
        LogX.e("=============DetectionControl init=")
        // This is an exact, case-sensitive comparison. Any other airType selects the H117P
        // controller.
        if (airType == "H117A") {
            disControlH117A = DisSpeekControlH117A(mHandler)
        } else {
            disControlH117P = DisSpeekControlH117P(mHandler)
        }
    }

    fun analyseElevator(elevator: Double): Double {
        // This is the same test as in init, and airType cannot change. So the non-null assertion
        // always reaches the controller that init built.
        return if (airType == "H117A") {
            disControlH117A!!.analyseElevator(elevator)
        } else {
            disControlH117P!!.analyseElevator(elevator)
        }
    }

    fun getElevator(tPosition: Int,drone: AlretraDrone,gzCurrentServoRaw:Double): Double {
        return if (airType == "H117A") {
            disControlH117A!!.getElevator(tPosition,drone,gzCurrentServoRaw)
        } else {
            disControlH117P!!.getElevator(tPosition,drone,gzCurrentServoRaw)
        }
    }

    fun turnAngle(positionX:Int, positionY:Int, positonY:Int,gzCurrentServoRaw:Double,gzBCloundRate:Int):Double{
        return if (airType == "H117A") {
            disControlH117A!!.turnAngle(positionX, positionY, positonY,gzCurrentServoRaw,gzBCloundRate)
        } else {
            disControlH117P!!.turnAngle(positionX, positionY, positonY,gzCurrentServoRaw,gzBCloundRate)
        }
    }

    fun angle2v(gzBCloundRate:Double,gzCurrentServoRaw:Double):Double{
        return if (airType == "H117A") {
            disControlH117A!!.angle2v(gzBCloundRate,gzCurrentServoRaw)
        } else {
            disControlH117P!!.angle2v(gzBCloundRate,gzCurrentServoRaw)
        }
    }
}
