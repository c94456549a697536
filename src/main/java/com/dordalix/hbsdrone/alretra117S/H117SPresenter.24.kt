package com.dordalix.hbsdrone.alretra117S

import android.os.Message
import com.bridalor.drone.AlretraDroneInterfaces

// The clock thread nested in the presenter and the handler field it posts messages to.
// The thread ticks once a second, tracks the status list and forbid timers, and sends messages through the handler.
// Members used here but declared in other parts:
//   var needShowStatusList: Boolean
//   var readyShowStatusList: Boolean
//   var statusCount: Int
//   val appRunning: Boolean
//   var clockCount: Int
//   var beginCheckForbid: Boolean
//   var forbidCount: Int
//   object MSGWHAT
//   inner class MyHandler : Handler
class H117SPresenter : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    private lateinit var mMyHandler: MyHandler

    /**
     * 时钟线程,一个简单的Task实现时钟功能，用于记录刷新设备信息列表
     */
    inner class ClockThread : Thread() {
        /**
         * Ticks once a second while appRunning is true, so each counter below counts elapsed
         * seconds; all three are read and written without locking.
         */
        override fun run() {
            try {
                while (appRunning) {
                    // 判断状态
                    if (readyShowStatusList) {
                        // Keeps counting while ready even if needShowStatusList is false, so the
                        // message can fire late once it turns true.
                        statusCount++// 每隔一秒加1，直到这个值>12的时候，消息发送

                        if (needShowStatusList && statusCount >= 13) {
                            needShowStatusList = false
                            // Clearing both flags stops counting and sends WHAT_151 only once per
                            // request.
                            readyShowStatusList = false
                            // 延时消息发送
                            val message = Message()
                            message.what = MSGWHAT.WHAT_151
                            mMyHandler.sendMessage(message)
                        }
                    }

                    if (beginCheckForbid) {
                        // Checked before the increment, so from 0 WHAT_152 is sent on the sixth
                        // tick.
                        if (forbidCount >= 5) {
                            beginCheckForbid = false
                            forbidCount = 0
                            val message = Message()
                            message.what = MSGWHAT.WHAT_152
                            mMyHandler.sendMessage(message)
                        }
                        // Still runs after the reset above, leaving forbidCount at 1.
                        forbidCount++
                    }

                    // 计数达到3000时重置时钟计数
                    if (clockCount >= 3000) {
                        // Set to 1 and then incremented, so after wrapping the count runs 2 to
                        // 3000.
                        clockCount = 1
                    }
                    clockCount++
                    // 睡眠一秒
                    sleep(1000)
                }
            } catch (e: InterruptedException) {
                // An interrupt ends the loop and the thread.
                e.printStackTrace()
            }
        }
    }
}
