/*
 * Uses the same tracking control as H117A but with a higher limit, gain and step.
 */
package com.alretra.drone.detectionControl

import android.os.Handler

/** 目标跟踪的前后速度控制（H117P，飞得更快） */
class DisSpeekControlH117P(mHandler: Handler) : DisSpeekControlH117A(mHandler) {
    override val maxElevator = 0.7
    override val gain = 0.5
    override val step = 0.07
}
