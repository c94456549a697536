/*
 * Shows a two-step follow-mode panel whose start button is gated by three readiness flags: phone
 * GPS signal above 6, aircraft height above 5 and aircraft distance above 5. Callers push readings
 * through the three setFollow methods; each one recolors its text, stores its flag, and paints
 * leftBtn as pressable only when the other two flags are also true. stepOne and stepTwo swap which
 * button row is visible and rebind the click handlers, whose actions go to the hosting activity as
 * FollowModeDialogListener. Warnings go through commNotify, which sends a drone event for two
 * aircraft modes and a toast otherwise.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.utils.CToast
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDroneInterfaces

/**
 * 跟随模式页面
 */
class FollowModeDialogFragment : Fragment() {

    /**
     * 应用
     */
    private lateinit var app: AlretraDroneApplication
    /**
     * 跟随模式监听类
     */
    var listener: FollowModeDialogListener? = null
    /**
     * 跟随视图
     */
    internal var view: View? = null
    /**
     * 跟随类型
     */
    var type = 2
    /**
     * 是否是显示状态
     */
    var show = true
    /**
     * 弹出消息
     */
    private var mCToast: CToast? = null

    /**
     * All three flags start false, so a leftBtn tap is refused until each reading has arrived and
     * passed its threshold.
     */
    var phoneGPSGood = false
    var hightEnough = false
    var distanctEnough = false

    /**
     * Holds the last raw GPS value, stored even when it counts as weak.
     */
    var gpsSign = 0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.h501m_mode_follow_dialog, container, false)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        // The hosting activity must implement FollowModeDialogListener, or this cast throws
        // ClassCastException when the view is created.
        listener = activity as FollowModeDialogListener
        // Runs after the view is inflated because every lookup goes through view?; before
        // inflation these setters and steps change nothing.
        stepOne()
        return view
    }

    /**
     * 设置gps强度：大于6：强，否则：弱
     */
    fun setFollowGpsSign(tempSing: Float) {
        gpsSign = tempSing
        // The threshold is strict: a reading of 7 shows strong, while exactly 6 falls to weak.
        if (tempSing > 6) {
            view?.findViewById<TextView>(R.id.GPSSignal)?.text = AlretraDroneApplication.application.getString(R.string.h501m_strong)
            view?.findViewById<TextView>(R.id.GPSSignal)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.titlebg))
            phoneGPSGood = true
            // The pressed background is applied only when all three flags hold, but the else
            // branch greys the button whatever the other flags are.
            if (hightEnough && distanctEnough) {
                view?.findViewById<Button>(R.id.leftBtn)?.setBackgroundResource(R.drawable.h501m_mode_press_bg)
            }
        } else {
            view?.findViewById<TextView>(R.id.GPSSignal)?.text = AlretraDroneApplication.application.getString(R.string.h501m_weak)
            view?.findViewById<TextView>(R.id.GPSSignal)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.cube_holo_red_dark))
            phoneGPSGood = false
            view?.findViewById<Button>(R.id.leftBtn)?.setBackgroundColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.button_grad))
        }
    }

    /**
     * 设置飞机的高度
     */
    fun setFollowAirHight(tempAir: Float) {
        // 5.0 counts as too low here, because the comparison is strict.
        if (tempAir > 5) {
            view?.findViewById<TextView>(R.id.ariHight)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.titlebg))
            hightEnough = true
            if (phoneGPSGood && distanctEnough) {
                view?.findViewById<Button>(R.id.leftBtn)?.setBackgroundResource(R.drawable.h501m_mode_press_bg)
            }
        } else {
            view?.findViewById<TextView>(R.id.ariHight)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.cube_holo_red_dark))
            hightEnough = false
            view?.findViewById<Button>(R.id.leftBtn)?.setBackgroundColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.button_grad))
        }
        // toInt truncates, so a height of 5.9 passes the check yet displays as "5m".
        view?.findViewById<TextView>(R.id.ariHight)?.text = tempAir.toInt().toString() + "m"
    }

    /**
     * 设置飞机的距离
     */
    fun setFollowAirDastinct(tempAir: Double) {
        // Same strict rule as height: a distance of 5.0 fails and 5.01 passes.
        if (tempAir > 5) {
            view?.findViewById<TextView>(R.id.ariDistanct)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.titlebg))
            distanctEnough = true
            if (phoneGPSGood && hightEnough) {
                view?.findViewById<Button>(R.id.leftBtn)?.setBackgroundResource(R.drawable.h501m_mode_press_bg)
            }
        } else {
            view?.findViewById<TextView>(R.id.ariDistanct)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.cube_holo_red_dark))
            distanctEnough = false
            view?.findViewById<Button>(R.id.leftBtn)?.setBackgroundColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.button_grad))
        }
        // Same truncation as height: 5.9 displays as "5m".
        view?.findViewById<TextView>(R.id.ariDistanct)?.text = tempAir.toInt().toString() + "m"
    }

    /**
     * 切换界面到第一步
     */
    fun stepOne() {
        view?.findViewById<ImageView>(R.id.modedialogBack)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.shutdown)?.visibility = View.VISIBLE

        view?.findViewById<LinearLayout>(R.id.steponeBt)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.steptwoBt)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.leftBtn)?.visibility = View.VISIBLE
        // Re-enables nomalFllow, which stepTwo disables.
        view?.findViewById<Button>(R.id.nomalFllow)?.isEnabled = true
        
        // Each call installs a new listener that replaces the one set by an earlier stepOne.
        view?.findViewById<ImageView>(R.id.shutdown)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The !! throws if listener is null; onCreateView assigns it before stepOne runs.
                listener!!.backFollow()
            }
        })

        view?.findViewById<Button>(R.id.leftBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in order GPS, height, then distance, so only the first failing reason
                // is shown, for a duration of 1000.
                if (!phoneGPSGood) {
                    commNotify(AlretraDroneApplication.application.getString(R.string.h501m_phone_weekGPS), 1000)
                    return
                }
                if (!hightEnough) {
                    commNotify(AlretraDroneApplication.application.getString(R.string.h501m_air_height_notenough), 1000)
                    return
                }
                if (!distanctEnough) {
                    commNotify(AlretraDroneApplication.application.getString(R.string.h501m_air_distance_notenough), 1000)
                    return
                }
                // Passing all checks only notifies the listener; this fragment stays on step one
                // until stepTwo is called from outside.
                listener?.startFollow()
            }
        })
    }

    fun commNotify(message: String, duration: Int) {
        val param = app.drone.airBaseParameters
        // The literal is compared first, so a null airSelectMode is simply unequal and falls
        // through to the toast.
        if ("H117A" == param.airSelectMode ||
                "H117P" == param.airSelectMode) {
            val notifyBean = NotifyBean(message, AnimMessage.SUGGEST_TYPE, duration)
            // For these two modes the message is delivered as a drone event with the suggest type
            // instead of a toast.
            app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, notifyBean)
        } else {
            AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(),
                    message, duration)
        }
    }

    /**
     * 切换界面到第二步
     */
    fun stepTwo() {
        view?.findViewById<ImageView>(R.id.modedialogBack)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.shutdown)?.visibility = View.GONE

        // Step two hides the single start button and shows the two-button row in its place.
        view?.findViewById<Button>(R.id.leftBtn)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.leftBtnTwo)?.visibility = View.VISIBLE
        view?.findViewById<Button>(R.id.rightBtnTwo)?.visibility = View.VISIBLE

        view?.findViewById<LinearLayout>(R.id.steponeBt)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.steptwoBt)?.visibility = View.VISIBLE
        // nomalFllow stays disabled until stepOne runs again.
        view?.findViewById<Button>(R.id.nomalFllow)?.isEnabled = false

        // Cancel and hint actions are only forwarded to the listener; this fragment does not
        // return to step one itself.
        view?.findViewById<Button>(R.id.leftBtnTwo)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.cancelFollow()
            }
        })
        view?.findViewById<Button>(R.id.rightBtnTwo)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.hintFollow()
            }
        })
    }

    /**
     * 取消跟随
     */
    fun cancelFollow() {
        // Resets only the UI to step one and does not notify the listener.
        stepOne()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // show is the inverse of hidden; it starts true and changes only through this callback.
        if (hidden) {//不在最前端显示
            show = false
        } else {//在最前端显示
            show = true
        }
    }

    /**
     * 跟随模式监听类
     */
    interface FollowModeDialogListener {

        /**
         * 设置跟随模式
         */
        fun setFollowType(type: Int)

        /**
         * 立即跟随
         */
        fun startFollow()

        /**
         * 不跟随
         */
        fun cancelFollow()

        /**
         * 提示用户
         */
        fun hintFollow()

        /**
         * 返回上一界面
         */
        fun backFollow()
    }
}
