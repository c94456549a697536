/*
 * Lets the user set up a time-lapse flight and hands the chosen settings to a host through
 * OnCommonClickListenerInterface. The view opens on a mode menu. The direct option switches
 * straight to its parameter panel. The free and surround options only ask the host through
 * selectCamMode, then wait for a DELAYCAM_SHOW drone event whose payload names the mode before
 * showing their panel. Seek bars and buttons store shutter time, total length, speed, radius, turn
 * direction and a locked yaw in fields, and the GO button sends them with the mode type in one
 * startDelayMode call. The fragment registers as a drone listener when its view is created and
 * unregisters in onDestroy.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.alretra501M.bean.ViewConstant
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CameraParamenter

class DelayCamFragment : Fragment(), AlretraDroneInterfaces.OnDroneListener {
    internal var drone: AlretraDrone? = null
    private var listener: OnCommonClickListenerInterface? = null
    /**
     * Heading captured from the drone's attitude when the lock is engaged. Unlocking leaves the
     * last value in place, and it is passed with every start command whatever the mode.
     */
    var yaw = 0
    /**
     * Holds the DelayPhotographyType value of the chosen mode. It stays 0 until directMode,
     * freeMode or surroundMode sets it, and returning to the menu does not clear it.
     */
    var type = 0

    var mView: View? = null
    var isLock: Boolean = false// 是否锁定
    /**
     * Defaults match the slider offsets below: shutter 2 s is progress 0, length 5 s is progress
     * 2, speed 0.5 m/s is progress 0 and radius 50 m is progress 40.
     */
    var shutterSpeed = 2//快门时间
    var videoLength = 5//拍摄时长
    var speed: Float = 0.5f//速度
    var radius: Int = 50//半径
    /**
     * 1 means clockwise and 2 counter-clockwise, as set by the click handlers below. The starting
     * value 1 agrees with the clockwise highlight applied in paramsInit.
     */
    var turnDirection: Int = 1

    /**
     * Callbacks the host implements. While listener is null, taps only change this fragment's
     * views and fields.
     */
    interface OnCommonClickListenerInterface {
        fun selectCamMode(type: Int)
        fun startDelayMode(shutterSpeed: Int, videoLength: Int, speed: Float, radius: Int, turnDirection: Int, yaw: Int,
                           type: Int, action: Int)

        fun setSurroundRadio(radio: Int)
        fun onDelayBack()
    }

    fun setClicklistener(clickListenerInterface: OnCommonClickListenerInterface) {
        listener = clickListenerInterface
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.delay_cam_dialog, container, false)
        // The drone is taken from the application object and may be null, so every later use goes
        // through safe calls.
        drone = (AlretraApplication.getApplication() as AlretraDroneApplication).drone
        drone?.events?.addDroneListener(this)
        // Both helpers look up views in mView, so they must run after the inflate above.
        mInit()
        paramsInit() //设置参数
        return mView
    }

    /**
     * Resets the screen to the mode menu and rebinds the three menu buttons. It only changes
     * visibility, so slider values, type, isLock and yaw survive a return through the back button.
     */
    private fun mInit() {
        mView?.findViewById<LinearLayout>(R.id.parameterLay)?.visibility = View.GONE
        mView?.findViewById<LinearLayout>(R.id.menuLay)?.visibility = View.VISIBLE
        mView?.findViewById<View>(R.id.menuLaySpace)?.visibility = View.VISIBLE

        // Free mode does not open its panel here. It asks the host to select the mode, and the
        // panel appears only when onDroneEvent later receives DELAYCAM_SHOW with this constant.
        mView?.findViewById<TextView>(R.id.freeMode)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.selectCamMode(ViewConstant.TIPSFREEDELAYCAM)
                mView?.findViewById<LinearLayout>(R.id.menuLay)?.visibility = View.GONE
                mView?.findViewById<View>(R.id.menuLaySpace)?.visibility = View.GONE
            }
        })
        // Direct mode needs no host round trip and switches to its panel at once.
        mView?.findViewById<TextView>(R.id.directMode)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mView?.findViewById<LinearLayout>(R.id.menuLay)?.visibility = View.GONE
                mView?.findViewById<View>(R.id.menuLaySpace)?.visibility = View.GONE
                directMode()
            }
        })
        mView?.findViewById<TextView>(R.id.surroundMode)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.selectCamMode(ViewConstant.TIPSRROUNDDELAYCAM)
                mView?.findViewById<LinearLayout>(R.id.menuLay)?.visibility = View.GONE
                mView?.findViewById<View>(R.id.menuLaySpace)?.visibility = View.GONE
                // Pushes the current radius to the host as soon as surround is picked, so the host
                // has a value before the radius slider is touched.
                listener?.setSurroundRadio(radius)
            }
        })
    }

    /**
     * Shows the parameter panel for free mode, with radiusLay, the lock icon and optionLay all
     * hidden.
     */
    private fun freeMode() {
        type = CameraParamenter.DelayPhotographyType.Delay_Photography_Free.value
        mView?.findViewById<LinearLayout>(R.id.menuLay)?.visibility = View.GONE
        mView?.findViewById<View>(R.id.menuLaySpace)?.visibility = View.GONE
        mView?.findViewById<ScrollView>(R.id.parameterBar)?.visibility = View.VISIBLE
        mView?.findViewById<LinearLayout>(R.id.parameterLay)?.visibility = View.VISIBLE
        mView?.findViewById<LinearLayout>(R.id.radiusLay)?.visibility = View.GONE
        mView?.findViewById<ImageView>(R.id.lock)?.visibility = View.GONE
        mView?.findViewById<LinearLayout>(R.id.optionLay)?.visibility = View.GONE
    }

    /**
     * Course-lock mode is the only one that shows the lock icon, and GO will not start it until
     * isLock is true.
     */
    private fun directMode() {
        type = CameraParamenter.DelayPhotographyType.Delay_Photography_CourseLock.value
        mView?.findViewById<LinearLayout>(R.id.menuLay)?.visibility = View.GONE
        mView?.findViewById<View>(R.id.menuLaySpace)?.visibility = View.GONE
        mView?.findViewById<ScrollView>(R.id.parameterBar)?.visibility = View.VISIBLE
        mView?.findViewById<LinearLayout>(R.id.parameterLay)?.visibility = View.VISIBLE
        mView?.findViewById<View>(R.id.menuLaySpace)?.visibility = View.GONE
        mView?.findViewById<LinearLayout>(R.id.radiusLay)?.visibility = View.GONE
        mView?.findViewById<LinearLayout>(R.id.optionLay)?.visibility = View.GONE
        mView?.findViewById<ImageView>(R.id.lock)?.visibility = View.VISIBLE
    }

    /**
     * Circle mode shows radiusLay and optionLay and hides the lock icon.
     */
    private fun surroundMode() {
        type = CameraParamenter.DelayPhotographyType.Delay_Photography_Circle.value
        mView?.findViewById<LinearLayout>(R.id.menuLay)?.visibility = View.GONE
        mView?.findViewById<View>(R.id.menuLaySpace)?.visibility = View.GONE
        mView?.findViewById<ScrollView>(R.id.parameterBar)?.visibility = View.VISIBLE
        mView?.findViewById<LinearLayout>(R.id.parameterLay)?.visibility = View.VISIBLE
        mView?.findViewById<View>(R.id.menuLaySpace)?.visibility = View.GONE
        mView?.findViewById<ImageView>(R.id.lock)?.visibility = View.GONE
        mView?.findViewById<LinearLayout>(R.id.radiusLay)?.visibility = View.VISIBLE
        mView?.findViewById<LinearLayout>(R.id.optionLay)?.visibility = View.VISIBLE
    }

    private fun paramsInit() {
        //快门时间
        mView?.findViewById<SeekBar>(R.id.shutterBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only the label follows the thumb while it moves. The field is written in
            // onStopTrackingTouch, so a progress change with no touch release leaves shutterSpeed
            // unchanged. Progress 0 shows 2s and progress 8 shows 10s.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mView?.findViewById<TextView>(R.id.shutterText)?.text = (progress + 2).toString() + "s"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress + 2
                mView?.findViewById<TextView>(R.id.shutterText)?.text = "$progress"+"s"
                shutterSpeed = progress
            }
        })
        //拍摄总时长
        mView?.findViewById<SeekBar>(R.id.videoBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Same scheme with a +3 offset: progress 2 shows 5s, which matches the videoLength
            // default.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mView?.findViewById<TextView>(R.id.videoText)?.text = (progress + 3).toString() + "s"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress + 3
                mView?.findViewById<TextView>(R.id.videoText)?.text = "$progress"+"s"

                videoLength = progress
            }
        })
        //设置飞行速度
        mView?.findViewById<SeekBar>(R.id.speedBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress maps to tenths of a metre per second, starting at 0.5. Progress 0 gives
                // 5/10 = 0.5 m/s and progress 15 gives 20/10 = 2.0 m/s.
                val speed = (progress + 5).toDouble() / 10
                mView?.findViewById<TextView>(R.id.speedText)?.text = Utils.formateDoubleOne(speed) + "m/s"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val speed = (seekBar.progress + 5).toDouble() / 10
                val speedy = Utils.formateDoubleOne((seekBar.progress + 5).toDouble() / 10)
                mView?.findViewById<TextView>(R.id.speedText)?.text = "$speedy"+"m/s"
                // The qualified this is needed because the local val speed shadows the fragment
                // field.
                this@DelayCamFragment.speed = speed.toFloat()
            }
        })
        //设置半径
        mView?.findViewById<SeekBar>(R.id.radiusBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // A +10 offset: progress 40 shows 50m, the radius default.
                mView?.findViewById<TextView>(R.id.radiusText)?.text = (progress + 10).toString() + "m"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress + 10
                mView?.findViewById<TextView>(R.id.radiusText)?.text = "$progress"+"m"
                radius = progress
                // Unlike the other sliders, a radius change also goes to the host right away, not
                // only when GO is pressed.
                listener?.setSurroundRadio(radius)
            }
        })
        //默认顺时针
        turnRight()
        //顺时针
        mView?.findViewById<TextView>(R.id.turnRight)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                turnDirection = 1
                turnRight()
            }
        })
        //逆时针
        mView?.findViewById<TextView>(R.id.turnLeft)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                turnDirection = 2
                turnLeft()
            }
        })

        mView?.findViewById<LinearLayout>(R.id.optionLayLock)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap toggles the lock and swaps the icon. Unlocking only clears the flag and
                // keeps the captured yaw.
                if (isLock) {
                    isLock = false
                    mView?.findViewById<ImageView>(R.id.lock)?.setImageDrawable(ContextCompat.getDrawable(AlretraDroneApplication.application, R.drawable.delay_unlock_linee))
                } else {
                    // Captures the drone's current heading as the locked yaw sent with the start
                    // command. If the drone, its attitude or its yaw is null at the moment of
                    // locking, the tap is ignored.
                    yaw = drone?.attitude?.yaw?.toInt() ?: return
                    isLock = true
                    //启动锁定

                    mView?.findViewById<ImageView>(R.id.lock)?.setImageDrawable(ContextCompat.getDrawable(AlretraDroneApplication.application, R.drawable.delay_lock_line))
                }
            }
        })
        mView?.findViewById<TextView>(R.id.GOText)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // In course-lock mode without a lock, GO posts a tip through the drone event bus
                // instead of starting. In every other case, including free and circle modes
                // whatever isLock is, it calls startDelayMode with the current fields and the
                // start command value.
                if ((type == CameraParamenter.DelayPhotographyType.Delay_Photography_CourseLock.value) && !isLock) {//直线延时模式
                    val bean = NotifyBean(AlretraDroneApplication.application.getString(R.string.delay_cam_tips4), AnimMessage.SUGGEST_TYPE, 1000)
                    drone?.events?.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, bean)
                } else {
                    listener?.startDelayMode(shutterSpeed, videoLength, speed, radius, turnDirection, yaw, type, CameraParamenter.DelayCamStatus.TLAPSE_CMD_START.value)
                }
            }
        })
        mView?.findViewById<ImageView>(R.id.delayBack)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onDelayBack()
                // After the host handles the back action, the view returns to the mode menu and no
                // settings are reset.
                mInit()
            }
        })
    }

    /**
     * Highlights the clockwise button with the pressed colour and its alternate top icon, and
     * returns the counter-clockwise button to white. setBounds is needed because
     * setCompoundDrawables draws with the drawable's existing bounds. The !! throws if a drawable
     * cannot be loaded.
     */
    private fun turnRight() {
        mView?.findViewById<TextView>(R.id.turnRight)?.setTextColor(ContextCompat.getColor(AlretraApplication.getApplication(), R.color.home_test_press))
        val rightDrawable = ContextCompat.getDrawable(AlretraApplication.getApplication(), R.drawable.h501m_clockwise_sm_02)!!
        rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
        mView?.findViewById<TextView>(R.id.turnRight)?.setCompoundDrawables(null, rightDrawable, null, null)

        mView?.findViewById<TextView>(R.id.turnLeft)?.setTextColor(ContextCompat.getColor(AlretraApplication.getApplication(), R.color.white))
        val leftDrawable = ContextCompat.getDrawable(AlretraApplication.getApplication(), R.drawable.h501m_anticlockwise_sm_01)!!
        leftDrawable.setBounds(0, 0, leftDrawable.minimumWidth, leftDrawable.minimumHeight)
        mView?.findViewById<TextView>(R.id.turnLeft)?.setCompoundDrawables(null, leftDrawable, null, null)
    }

    /**
     * Mirror of turnRight that highlights the counter-clockwise button instead.
     */
    private fun turnLeft() {
        mView?.findViewById<TextView>(R.id.turnRight)?.setTextColor(ContextCompat.getColor(AlretraApplication.getApplication(), R.color.white))
        val rightDrawable = ContextCompat.getDrawable(AlretraApplication.getApplication(), R.drawable.h501m_clockwise_sm_01)!!
        rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
        mView?.findViewById<TextView>(R.id.turnRight)?.setCompoundDrawables(null, rightDrawable, null, null)

        mView?.findViewById<TextView>(R.id.turnLeft)?.setTextColor(ContextCompat.getColor(AlretraApplication.getApplication(), R.color.home_test_press))
        val leftDrawable = ContextCompat.getDrawable(AlretraApplication.getApplication(), R.drawable.h501m_anticlockwise_sm_02)!!
        leftDrawable.setBounds(0, 0, leftDrawable.minimumWidth, leftDrawable.minimumHeight)
        mView?.findViewById<TextView>(R.id.turnLeft)?.setCompoundDrawables(null, leftDrawable, null, null)
    }

    internal var dialogWindow: Window? = null

    /**
     * Only DELAYCAM_SHOW is handled. The string form of its payload is parsed as an integer, so a
     * null or non-numeric payload makes toInt throw NumberFormatException. Mode values other than
     * the free and surround constants are ignored, and direct mode is not handled here.
     */
    override fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType?, drone: AlretraDrone?, mObject: Any?) {
        event.let {
            when (event) {
                AlretraDroneInterfaces.DroneEventsType.DELAYCAM_SHOW -> {
                    val mode = mObject.toString().toInt()
                    if (mode == ViewConstant.TIPSFREEDELAYCAM) {
                        freeMode()
                    } else if (mode == ViewConstant.TIPSRROUNDDELAYCAM) {
                        surroundMode()
                    }
                }
                else -> {}
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the addDroneListener call in onCreateView, so drone events stop reaching this
        // fragment after it is destroyed.
        drone?.events?.removeDroneListener(this)
    }

}
