package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView

import android.os.Bundle
import android.support.percent.PercentLinearLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.application.AlretraApplication
import com.bridalor.application.AlretraHandleMessageApp
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class SurroundModeDialogFragment : Fragment(){

    private val drone: AlretraDrone
    internal var view: View? = null
    var listener:SurroundModeDialogListener? = null
    var radius:Float = 0.toFloat()
    var isSendding: Boolean = false
    private lateinit var app: AlretraDroneApplication
    var step: Int = 1
    var heightRequest: Float = 5.toFloat()
    var radiusRequest:Double = 5.toDouble()
    var typePlace = 2
    var totoalsecond = 0
    var isSurrounding:Boolean = true
    var radiusEnough: Boolean = false
    var hightEnough: Boolean = false

    init {
        this.drone = (AlretraApplication.getApplication() as AlretraHandleMessageApp).drone
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.view = inflater.inflate(R.layout.h501m_mode_surround_dialog, container, false)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        // This throws ClassCastException if the host activity does not implement
        // SurroundModeDialogListener.
        listener = activity as SurroundModeDialogListener

        // The step argument selects which panel is shown. A missing or unknown value shows none of
        // the three, except that a missing value defaults to step 1.
        val args = arguments
        if (args != null) {
            step = args.getInt("step", 1)
        }
        if (step == 1) {
            stepOne()
        } else if (step == 2) {
            stepTwo()
        } else if (step == 3) {
            stepThree()
        }

        view?.findViewById<SeekBar>(R.id.alretraMapSeekbar)?.setOnSeekBarChangeListener(mSseekarListener)
        // The host is told the default type of 2 at creation. It is told again only when the user
        // picks a place.
        listener?.setSurroundType(typePlace)
        // This starts the status poll immediately. It keeps reposting itself until onDestroy
        // removes it.
        SuspendHandler.postDelayed(SuspendkRun,0)

        var appl = AlretraApplication.getApplication()
        val resources = appl.getResources()
        val config = resources.getConfiguration()
        val language = config.locale.getLanguage()
        LogX.e("----language-----------" + language)
        // Font sizes are reduced for languages other than Chinese, and reduced more on
        // portrait-only layouts. French shrinks the centre button further.
        if (!language.endsWith("zh")) {
            val isPort = app.getResources().getBoolean(R.bool.portrait_only);
            if (isPort) {
                if (language.endsWith("fr")) {
                    view?.findViewById<Button>(R.id.centerMode)?.setTextSize(10f)
                }
                view?.findViewById<TextView>(R.id.modedialogTitle)?.setTextSize(12f)
                view?.findViewById<Button>(R.id.rockPlace)?.setTextSize(10f)
                view?.findViewById<TextView>(R.id.rockPlaceTips)?.setTextSize(9f)
                view?.findViewById<Button>(R.id.currentPlace)?.setTextSize(10f)
                view?.findViewById<TextView>(R.id.textView6)?.setTextSize(9f)
            } else {
                view?.findViewById<TextView>(R.id.modedialogTitle)?.setTextSize(18f)
                view?.findViewById<Button>(R.id.rockPlace)?.setTextSize(13f)
                view?.findViewById<TextView>(R.id.rockPlaceTips)?.setTextSize(12f)
                view?.findViewById<Button>(R.id.currentPlace)?.setTextSize(13f)
                view?.findViewById<TextView>(R.id.textView6)?.setTextSize(12f)
            }
        }

        return view
    }

    interface SurroundModeDialogListener {
        fun backSurround()
        fun forwardSurround()
        fun setSpeedSurround(speed: Float)
        fun startSurround()
        fun suspendSurround()
        fun cancelSurround()
        fun stepTwoSurround()
        fun stepThteeSurround()
        fun hintSurround()
        fun centerSurround()
        fun setSurroundType(type: Int)
    }

    fun setSrroundAriHightData(hight:Float) {
        // This is a strict check against heightRequest (5 m). A failing height greys the start
        // button no matter what the radius is. Its click handler rechecks both flags, so the look
        // of the button is only a hint.
        if (hight > heightRequest) {
            hightEnough = true
            view?.findViewById<TextView>(R.id.ariHight)?.setTextColor(
                ContextCompat.getColor(
                    AlretraDroneApplication.getApplication(),
                    R.color.titlebg
                )
            )
            view?.findViewById<TextView>(R.id.ariHightTwo)?.setTextColor(
                ContextCompat.getColor(
                    AlretraDroneApplication.getApplication(),
                    R.color.titlebg
                )
            )
            view?.findViewById<TextView>(R.id.ariHightThree)?.setTextColor(
                ContextCompat.getColor(
                    AlretraDroneApplication.getApplication(),
                    R.color.titlebg
                )
            )
            if (radiusEnough) {
                view?.findViewById<Button>(R.id.startSurround)?.setBackgroundResource(R.drawable.h501m_mode_press_bg)
            }
        } else {
            hightEnough = false
            view?.findViewById<TextView>(R.id.ariHight)?.setTextColor(
                ContextCompat.getColor(
                    AlretraDroneApplication.getApplication(),
                    R.color.cube_holo_red_dark
                )
            )
            view?.findViewById<TextView>(R.id.ariHightTwo)?.setTextColor(
                ContextCompat.getColor(
                    AlretraDroneApplication.getApplication(),
                    R.color.cube_holo_red_dark
                )
            )
            view?.findViewById<TextView>(R.id.ariHightThree)?.setTextColor(
                ContextCompat.getColor(
                    AlretraDroneApplication.getApplication(),
                    R.color.cube_holo_red_dark
                )
            )
            view?.findViewById<Button>(R.id.startSurround)?.setBackgroundColor(
                ContextCompat.getColor(
                    AlretraDroneApplication.getApplication(),
                    R.color.button_grad
                )
            )
        }

        // toInt truncates, so 5.9 m shows as "5m" even though it already passes the check above.
        var str = hight.toInt()
        val string = "$str" + "m"
        view?.findViewById<TextView>(R.id.ariHight)?.setText(string)
        view?.findViewById<TextView>(R.id.ariHightTwo)?.setText(string)
        view?.findViewById<TextView>(R.id.ariHightThree)?.setText(string)
    }

    fun setSrroundAriRadiusData(radius:Double) {
        // The value must be strictly greater than radiusRequest (5 m), so exactly 5 m still counts
        // as not enough. The start button only looks active once both radius and height pass their
        // checks.
        if (radius > radiusRequest) {
            radiusEnough = true
            view?.findViewById<TextView>(R.id.radius)?.setTextColor(
                ContextCompat.getColor(
                    AlretraDroneApplication.getApplication(),
                    R.color.titlebg
                )
            )
            if (hightEnough) {
                view?.findViewById<Button>(R.id.startSurround)?.setBackgroundResource(R.drawable.h501m_mode_press_bg)
            }
        } else {
            radiusEnough = false
            view?.findViewById<TextView>(R.id.radius)?.setTextColor(
                ContextCompat.getColor(
                    AlretraDroneApplication.getApplication(),
                    R.color.cube_holo_red_dark
                )
            )
            view?.findViewById<Button>(R.id.startSurround)?.setBackgroundColor(
                ContextCompat.getColor(
                    AlretraDroneApplication.getApplication(),
                    R.color.button_grad
                )
            )
        }
        // Radii of 1000 m or more leave the previous text in place rather than showing a large
        // number.
        if (radius < 1000) {
            var str = radius.toInt()
            val string = "$str" + "m"
            view?.findViewById<TextView>(R.id.radius)?.setText(string)
        }
    }

    fun setSrroundAriRadiusDataShow(radius:Float) {
        this.radius = radius

        // The value shown is rounded and never less than 5 m, so 3.4 shows as "5m". The unrounded
        // radius is kept for the time estimate.
        var rds = Math.round(radius)
        if (rds < 5) {
            rds = 5
        }
        view?.findViewById<TextView>(R.id.radiusTwo)?.setTextColor(
            ContextCompat.getColor(
                AlretraDroneApplication.getApplication(),
                R.color.titlebg
            )
        )
        val string = "$rds" + "m"
        view?.findViewById<TextView>(R.id.radiusTwo)?.setText(string)
    }

    fun stepOne() {
        view?.findViewById<ImageView>(R.id.modedialogBack)?.setVisibility(View.GONE)
        view?.findViewById<ImageView>(R.id.shutdown)?.setVisibility(View.VISIBLE)

        view?.findViewById<PercentLinearLayout>(R.id.steptone)?.setVisibility(View.VISIBLE)
        view?.findViewById<PercentLinearLayout>(R.id.steptwo)?.setVisibility(View.GONE)
        view?.findViewById<PercentLinearLayout>(R.id.stepthree)?.setVisibility(View.GONE)

        view?.findViewById<ImageView>(R.id.shutdown)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener!!.backSurround()
            }
        })

        view?.findViewById<Button>(R.id.rockPlace)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Type 2 is paired with the rockPlace button and type 1 with currentPlace. The
                // checkbox drawables and text colours are swapped to match.
                typePlace = 2
                view?.findViewById<Button>(R.id.currentPlace)?.setBackgroundResource(R.drawable.h501m_checkbox_01)
                view?.findViewById<Button>(R.id.rockPlace)?.setBackgroundResource(R.drawable.h501m_checkbox_02)

                view?.findViewById<Button>(R.id.currentPlace)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
                view?.findViewById<Button>(R.id.rockPlace)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.titlebg))

                listener?.setSurroundType(typePlace)
            }
        })

        view?.findViewById<Button>(R.id.currentPlace)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                typePlace = 1
                view?.findViewById<Button>(R.id.currentPlace)?.setBackgroundResource(R.drawable.h501m_checkbox_02)
                view?.findViewById<Button>(R.id.rockPlace)?.setBackgroundResource(R.drawable.h501m_checkbox_01)

                view?.findViewById<Button>(R.id.currentPlace)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.titlebg))
                view?.findViewById<Button>(R.id.rockPlace)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))

                listener?.setSurroundType(typePlace)
            }
        })

        view?.findViewById<Button>(R.id.nextOne)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.stepTwoSurround()
            }
        })
    }

    fun stepTwo() {
        view?.findViewById<ImageView>(R.id.modedialogBack)?.setVisibility(View.VISIBLE)
        view?.findViewById<ImageView>(R.id.shutdown)?.setVisibility(View.VISIBLE)
        view?.findViewById<PercentLinearLayout>(R.id.steptone)?.setVisibility(View.GONE)
        view?.findViewById<PercentLinearLayout>(R.id.steptwo)?.setVisibility(View.VISIBLE)
        view?.findViewById<PercentLinearLayout>(R.id.stepthree)?.setVisibility(View.GONE)

        view?.findViewById<ImageView>(R.id.modedialogBack)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                stepOne()
            }
        })

        // Closing from step two first restores the step-one panel, so the next showing of this
        // view starts at the beginning.
        view?.findViewById<ImageView>(R.id.shutdown)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                stepOne()
                listener!!.backSurround()
            }
        })

        view?.findViewById<Button>(R.id.startSurround)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Radius is checked before height, so when both fail only the radius message is
                // shown.
                if (!radiusEnough) {
                    commNotify(AlretraDroneApplication.getApplication().getString(R.string.h501m_air_radius_notenough),1000)
                    return
                }
                if (!hightEnough) {
                    commNotify(AlretraDroneApplication.getApplication().getString(R.string.h501m_air_height_notenough),1000)
                    return
                }
                listener?.stepThteeSurround()
            }
        })
    }

    fun commNotify(message:String, duration:Int) {
        val aop = app.drone.airBaseParameters
        val selectMode = aop.airSelectMode
        // For these two aircraft modes the message goes through the drone event bus as a
        // suggestion banner. All other modes use a toast.
        if ("H117A" == selectMode || "H117P" == selectMode) {
            val notifyBean = NotifyBean(message, AnimMessage.SUGGEST_TYPE, duration)
            app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, notifyBean)
        } else {
            AlretraToast.getAlretraToast()
                .showToastMessage(AlretraApplication.getApplication(), message, duration)
        }
    }

    fun stepThree() {
        view?.findViewById<ImageView>(R.id.modedialogBack)?.setVisibility(View.GONE)
        // Step three hides both back and close, so leaving it requires the cancel button.
        view?.findViewById<ImageView>(R.id.shutdown)?.setVisibility(View.GONE)
        view?.findViewById<PercentLinearLayout>(R.id.steptone)?.setVisibility(View.GONE)
        view?.findViewById<PercentLinearLayout>(R.id.steptwo)?.setVisibility(View.GONE)
        view?.findViewById<PercentLinearLayout>(R.id.stepthree)?.setVisibility(View.VISIBLE)


        view?.findViewById<Button>(R.id.leftBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.cancelSurround()
            }
        })
        view?.findViewById<Button>(R.id.rightBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.hintSurround()
            }
        })
        view?.findViewById<Button>(R.id.suspendMode)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isSurrounding) listener?.suspendSurround()
                else listener?.startSurround()
                // The button is disabled for one second after each press so that a double tap
                // cannot send suspend and start back to back before the status poll updates
                // isSurrounding.
                view?.findViewById<Button>(R.id.suspendMode)?.setEnabled(false)
                clickHandler.postDelayed(clickRun, 1000)
            }
        })
        view?.findViewById<Button>(R.id.centerMode)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.centerSurround()
            }
        })
    }

    fun cancelFollow() {
        stepOne()
    }

    var mSseekarListener : SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // The flag is raised at touch start so that incoming speed reports cannot move the
            // thumb while it is being dragged.
            isSendding = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            val progress = seekBar.progress
            // Seekbar progress maps to a signed speed in steps of 0.1 m/s with 30 as the zero
            // point, so progress 0 gives -3.0, progress 30 gives 0.0 and progress 55 gives 2.5.
            // The sign is kept and passed to setSpeedSurround.
            val fprogress = ((progress - 30)/10f)
            listener?.setSpeedSurround(fprogress)
            val speek = CommonTools.floatFormat_OnePoint(fprogress)
            view?.findViewById<TextView>(R.id.setSpeed)?.setText(""+speek+"m/s")

            // Every release posts another setSpeekRun without removing earlier ones. Each pending
            // run advances totoalsecond, so rapid releases can shorten the hold.
            setSpeekHandler.postDelayed(setSpeekRun, 1000)
            isSendding = true

            //修改剩余时间
            showTime(fprogress)
        }
    }
    fun setMaxSpeek(speek:Float) {
        isSendding = false
        setSpeek(speek)
    }
    fun setSpeek(fspeek:Float) {
        // While isSendding is true, drone speed reports do not overwrite the label or the seekbar.
        // This keeps the thumb from snapping back before the drone has applied the user's value.
        if (!isSendding) {
            val speek = CommonTools.floatFormat_OnePoint(fspeek)
            view?.findViewById<TextView>(R.id.setSpeed)?.setText(""+speek+"m/s")
            // This is the inverse of the mapping in onStopTrackingTouch, so speed 1.5 gives
            // progress 45 and -2.0 gives 10. The two formulas must change together or the thumb
            // will jump after each drone report.
            view?.findViewById<SeekBar>(R.id.alretraMapSeekbar)?.setProgress((fspeek*10).toInt() + 30)
            showTime(fspeek)
        }
    }

    fun showTime(speek: Float) {
        // Zero speed would divide by zero, so the time is shown as unknown.
        if (speek != 0f) {
            // Estimated lap time in seconds is radius * 6.32 / |speed|, where 6.32 approximates
            // 2π. For example, radius 10 at 2 m/s gives 31 s. Results of an hour or more show
            // "--:--" instead.
            val v = Math.abs(radius*6.32f/speek)
            val st = v.toInt()
            if (st < 3600) {
                val format = CommonTools.secToMinuteSecond(st)
                view?.findViewById<TextView>(R.id.surroundTime)?.setText(format)
            } else {
                view?.findViewById<TextView>(R.id.surroundTime)?.setText("--:--")
            }
        } else {
            view?.findViewById<TextView>(R.id.surroundTime)?.setText("--:--")
        }
    }

    private val setSpeekHandler = android.os.Handler()
    /**
     * This clears isSendding on its second run, about two seconds after a release. The first run
     * reposts itself, and the second resets the counter and drops any queued runs.
     */
    private val setSpeekRun = object : Runnable {
        override fun run() {
            totoalsecond++
            if (totoalsecond > 1) {
                setSpeekHandler.removeCallbacksAndMessages(null)
                totoalsecond = 0
                isSendding = false
            } else {
                setSpeekHandler.postDelayed(this, 1000)
            }
        }
    }

    private val clickHandler = android.os.Handler()
    private val clickRun = object : Runnable {
        override fun run() {
            view?.findViewById<Button>(R.id.suspendMode)?.setEnabled(true)
            clickHandler.removeCallbacksAndMessages(null)
        }
    }

    private val SuspendHandler = android.os.Handler()
    /**
     * This polls the drone every 500 ms for as long as the fragment lives. Status 4 is treated as
     * paused, so the button offers resume; any other status offers suspend. isSurrounding follows
     * the same rule and decides which command the button sends.
     */
    private val SuspendkRun = object : Runnable {
        override fun run() {
            val surroundMode = drone.airMode.surroundMode
            if (surroundMode.surroundStatus == 4) {
                isSurrounding = false
                view?.findViewById<Button>(R.id.suspendMode)?.setText(AlretraDroneApplication.getApplication().getString(R.string.h501m_recovery))
            } else {
                isSurrounding = true
                view?.findViewById<Button>(R.id.suspendMode)?.setText(AlretraDroneApplication.getApplication().getString(R.string.h501m_suspend))
            }
            SuspendHandler.postDelayed(this, 500)
        }
    }

    fun surroundSuspend(status: Boolean) {

    }

    fun setRestart(status: Boolean) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The poll must stop here, or it would keep running against a destroyed fragment.
        SuspendHandler.removeCallbacksAndMessages(null)
        view?.findViewById<Button>(R.id.suspendMode)?.setText(AlretraDroneApplication.getApplication().getString(R.string.h501m_suspend))
    }

    fun setSuspendText(isSurrounding: Boolean) {

    }
}
