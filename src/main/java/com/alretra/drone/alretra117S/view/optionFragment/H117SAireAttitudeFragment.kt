/*
 * Shows flight telemetry in a fragment: attitude angles, speed, two heights, two
 * latitude/longitude strings and stick percentages. The layout holds two copies of most readouts,
 * the plain ids and the "_hide" ids, and the showLatlon flag picks which copy each update writes
 * to. Public setters only post a Message with a code to MyHandler. The handler is created in
 * onCreateView, so it runs on the main thread and is where views are written. Units come from a
 * stored preference, and the view setters convert metres to feet or mph when it is not metric.
 */
package com.alretra.drone.alretra117S.view.optionFragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.percent.PercentLinearLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.bean.Joystick

import java.lang.ref.WeakReference

/**
 * The fragment must be attached to an activity whose application is an AlretraDroneApplication.
 * Otherwise onCreateView fails at the cast or the `!!`.
 */
open class H117SAireAttitudeFragment : Fragment() {
    /**
     * Any value other than Constants.H117_METRIC selects the imperial branch in every view setter.
     */
    var parameterUnit: String = Constants.H117_METRIC
    private lateinit var app: AlretraDroneApplication
    private var drone: AlretraDrone? = null
    private var joystick: Joystick? = null
    /**
     * Root of the inflated layout. Every lookup uses safe calls, so updates that run before
     * inflation do nothing.
     */
    internal var view: View? = null
    /**
     * Null before onCreateView and after onDestroy. During those times every setter sends nothing.
     */
    internal var mMyHandler: MyHandler? = null
    /**
     * Starts false, so the placeholders that onCreateView writes go to the "_hide" views. It is
     * re-read in onResume and in setAttitude.
     */
    var showLatlon: Boolean = false
    /**
     * The latest angles, stored here so message 1 can read them. The message itself carries only
     * its code.
     */
    var roll: Float? = null
    var pitch: Float? = null
    var yaw: Float? = null
    /**
     * Counts rocker ticks so stick readouts refresh on only one of every three.
     */
    var showCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.h117a_option_head_data_fragment, container, false)
        mMyHandler = MyHandler(this)
        // The unit is read before updateUnit, so the placeholders use the stored unit.
        parameterUnit = PreferenceUtils.getPrefString(activity, Constants.H117_PARAMETER_UNIT, Constants.H117_METRIC)
        updateUnit()
        app = this.activity!!.application as AlretraDroneApplication
        // The joystick is captured once here. Message 9 samples this reference, while
        // handlerSetRockerData reads drone.joystick again for its dead-zone checks.
        this.drone = app.drone
        this.joystick = drone?.joystick
        return view
    }


    override fun onResume() {
        super.onResume()
        // The unit may have changed while the fragment was paused. updateUnit then resets the
        // three readouts to zero in the new unit rather than converting the values on screen.
        val unit = PreferenceUtils.getPrefString(activity, Constants.H117_PARAMETER_UNIT, Constants.H117_METRIC)
        if (unit != parameterUnit) {
            parameterUnit = unit
            updateUnit()
        }
        // Swaps the two lat/lon layouts: LatLonshowLay is visible when the flag is true, and
        // LatLonLayhit is visible when it is false.
        showLatlon = PreferenceUtils.getPrefBoolean(activity, "SHOW_LATITUDE_LONGITUDE", false)
        if (showLatlon) {
            view?.findViewById<PercentLinearLayout>(R.id.LatLonshowLay)?.setVisibility(View.VISIBLE)
            view?.findViewById<PercentLinearLayout>(R.id.LatLonLayhit)?.setVisibility(View.GONE)
        } else {
            view?.findViewById<PercentLinearLayout>(R.id.LatLonshowLay)?.setVisibility(View.GONE)
            view?.findViewById<PercentLinearLayout>(R.id.LatLonLayhit)?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Writes "0.0" through the view setters. These touch views directly, so this must run on the
     * main thread. In imperial mode "0.0" is parsed and converted like any other value.
     */
    fun updateUnit() {
        setSpeakView("0.0")
        setAirhightView("0.0")
        setHNAValueView("0.0")
    }

    fun setAttitude(roll: Float, pitch: Float, yaw: Float) {
        // Does nothing unless the SHOWPICH preference is true. Each call re-reads showLatlon and
        // switches the attitude and rocker layouts to match before posting.
        if (PreferenceUtils.getPrefBoolean(activity, "SHOWPICH", false)) {
            showLatlon = PreferenceUtils.getPrefBoolean(activity, "SHOW_LATITUDE_LONGITUDE", false)
            if (showLatlon) {
                view?.findViewById<LinearLayout>(R.id.attitudeTestLay_hide)?.setVisibility(View.GONE)
                view?.findViewById<LinearLayout>(R.id.attitudeTestLay)?.setVisibility(View.VISIBLE)
                view?.findViewById<PercentLinearLayout>(R.id.rockLayHite)?.setVisibility(View.GONE)
            } else {
                view?.findViewById<LinearLayout>(R.id.attitudeTestLay_hide)?.setVisibility(View.VISIBLE)
                view?.findViewById<LinearLayout>(R.id.attitudeTestLay)?.setVisibility(View.GONE)
                view?.findViewById<PercentLinearLayout>(R.id.rockLayHite)?.setVisibility(View.VISIBLE)
            }
            // The fields are written before the message is posted. If two calls come before the
            // handler runs, the handler shows the newer angles for both messages.
            this.roll = roll
            this.pitch = pitch
            this.yaw = yaw
            val msg = Message()
            msg.what = 1
            mMyHandler?.sendMessage(msg)
        }
    }

    /**
     * The string is shown verbatim in alretraTopAirLatLon. Unlike the other readouts, it ignores
     * showLatlon and the unit.
     */
    fun setAlretraTopAirLatLon(data: String) {
        val msg = Message()
        msg.what = 2
        msg.obj = data
        mMyHandler?.sendMessage(msg)
    }

    fun setAlretraTopRockerLatLon(data: String) {
        val msg = Message()
        msg.what = 3
        msg.obj = data
        mMyHandler?.sendMessage(msg)
    }

    /**
     * This is the thread-safe entry point. setSpeakView writes views directly and is only reached
     * through the handler or updateUnit.
     */
    fun setSpeak(speed: String) {
        val msg = Message()
        msg.what = 6
        msg.obj = speed
        mMyHandler?.sendMessage(msg)
    }

    fun setSpeakView(speed: String?) {
        if (Constants.H117_METRIC == parameterUnit) {
            if (showLatlon) {
                view?.findViewById<TextView>(R.id.HSNAValue)?.setText("$speed" + "m/s")
            } else {
                view?.findViewById<AppCompatTextView>(R.id.HSNAValue_hide)?.setText("$speed" + "m/s")
            }
        } else {
            if (showLatlon) {
                view?.findViewById<TextView>(R.id.HSNAValue)?.setText(
                        CommonTools.floatDouble_OnePoint(Utils.ms2mph(speed!!.toDouble())).toString() + "mph"
                )
            } else {
                view?.findViewById<AppCompatTextView>(R.id.HSNAValue_hide)?.setText(
                        CommonTools.floatDouble_OnePoint(Utils.ms2mph(speed!!.toDouble())).toString() + "mph"
                )
            }

        }
    }

    fun setAirhight(dist: String) {
        val msg = Message()
        msg.what = 7
        msg.obj = dist
        mMyHandler?.sendMessage(msg)
    }

    /**
     * Same pattern as setSpeakView for VSNAValue. Metres get "m"; otherwise Utils.meters2Feet and
     * floatDouble_OnePoint give the value and "ft" is appended.
     */
    fun setAirhightView(dist: String?) {

        if (Constants.H117_METRIC == parameterUnit) {
            if (showLatlon) {
                view?.findViewById<TextView>(R.id.VSNAValue)?.setText("$dist" + "m")
            } else {
                view?.findViewById<TextView>(R.id.VSNAValue_hide)?.setText("$dist" + "m")
            }
        } else {
            if (showLatlon) {
                view?.findViewById<TextView>(R.id.VSNAValue)?.setText(
                        CommonTools.floatDouble_OnePoint(Utils.meters2Feet(dist!!.toDouble())).toString() + "ft"
                )
            } else {
                view?.findViewById<TextView>(R.id.VSNAValue_hide)?.setText(
                        CommonTools.floatDouble_OnePoint(Utils.meters2Feet(dist!!.toDouble())).toString() + "ft"
                )
            }
        }
    }


    fun setHNAValue(dist: String) {
        val msg = Message()
        msg.what = 8
        msg.obj = dist
        mMyHandler?.sendMessage(msg)
    }

    /**
     * Same pattern as setAirhightView, applied to HNAValue or HNAValue_hide.
     */
    fun setHNAValueView(dist: String?) {
        if (Constants.H117_METRIC == parameterUnit) {
            if (showLatlon) {
                view?.findViewById<TextView>(R.id.HNAValue)?.setText("$dist" + "m")
            } else {
                view?.findViewById<TextView>(R.id.HNAValue_hide)?.setText("$dist" + "m")
            }
        } else {
            if (showLatlon) {
                view?.findViewById<TextView>(R.id.HNAValue)?.setText(
                        CommonTools.floatDouble_OnePoint(Utils.meters2Feet(dist!!.toDouble())).toString() + "ft"
                )
            } else {
                view?.findViewById<TextView>(R.id.HNAValue_hide)?.setText(
                        CommonTools.floatDouble_OnePoint(Utils.meters2Feet(dist!!.toDouble())).toString() + "ft"
                )
            }
        }
    }

    /**
     * The message carries no data. The handler samples the joystick only when it processes code 9,
     * so the shown values are as of that moment.
     */
    fun setRockerData() {
        val msg = Message()
        msg.what = 9
        mMyHandler?.sendMessage(msg)
    }

    /**
     * Percent is raw × 0.1 truncated toward zero: raw 987 gives 98%, raw -55 gives -5%. Rudder,
     * elevator and aileron have a dead zone: an absolute raw value under 50 shows 0%, so 49 shows
     * 0% and 50 shows 5%. Throttle has no dead zone. The dead-zone test reads drone.joystick
     * afresh, while the printed number comes from the parameters.
     */
    private fun handlerSetRockerData(throttleRaw: Int, rudderRaw: Int, elevatorRaw: Int, aileronRaw: Int) {

        if (showLatlon) {
            view?.findViewById<TextView>(R.id.alretraRockerThrottle)?.setText((throttleRaw * 0.1).toInt().toString() + "%")
            if (Math.abs(drone!!.joystick!!.rudderRaw) < 50) {
                view?.findViewById<TextView>(R.id.alretraRockerRudder)?.setText("0%")
            } else {
                view?.findViewById<TextView>(R.id.alretraRockerRudder)?.setText((rudderRaw * 0.1).toInt().toString() + "%")
            }
            if (Math.abs(drone!!.joystick!!.elevatorRaw) < 50) {
                view?.findViewById<TextView>(R.id.alretraRockerElevator)?.setText("0%")
            } else {
                view?.findViewById<TextView>(R.id.alretraRockerElevator)?.setText((elevatorRaw * 0.1).toInt().toString() + "%")
            }
            if (Math.abs(drone!!.joystick!!.aileronRaw) < 50) {
                view?.findViewById<TextView>(R.id.alretraRockerAileron)?.setText("0%")
            } else {
                view?.findViewById<TextView>(R.id.alretraRockerAileron)?.setText((aileronRaw * 0.1).toInt().toString() + "%")
            }
            // when Detectioning stop  show 0
            if (app.drone.airBaseParameters.isDetectioning) {
                view?.findViewById<TextView>(R.id.alretraRockerThrottle)?.setText("0%")
                view?.findViewById<TextView>(R.id.alretraRockerRudder)?.setText("0%")
                view?.findViewById<TextView>(R.id.alretraRockerElevator)?.setText("0%")
                view?.findViewById<TextView>(R.id.alretraRockerAileron)?.setText("0%")
            }
        } else {
            // Same rules as the branch above, applied to the "_hide" readouts.
            view?.findViewById<TextView>(R.id.alretraRockerThrottle_hide)?.setText((throttleRaw * 0.1).toInt().toString() + "%")
            if (Math.abs(drone!!.joystick!!.rudderRaw) < 50) {
                view?.findViewById<TextView>(R.id.alretraRockerRudder_hide)?.setText("0%")
            } else {
                view?.findViewById<TextView>(R.id.alretraRockerRudder_hide)?.setText((rudderRaw * 0.1).toInt().toString() + "%")
            }
            if (Math.abs(drone!!.joystick!!.elevatorRaw) < 50) {
                view?.findViewById<TextView>(R.id.alretraRockerElevator_hide)?.setText("0%")
            } else {
                view?.findViewById<TextView>(R.id.alretraRockerElevator_hide)?.setText((elevatorRaw * 0.1).toInt().toString() + "%")
            }
            if (Math.abs(drone!!.joystick!!.aileronRaw) < 50) {
                view?.findViewById<TextView>(R.id.alretraRockerAileron_hide)?.setText("0%")
            } else {
                view?.findViewById<TextView>(R.id.alretraRockerAileron_hide)?.setText((aileronRaw * 0.1).toInt().toString() + "%")
            }
            // when Detectioning stop  show 0
            if (app.drone.airBaseParameters.isDetectioning) {
                view?.findViewById<TextView>(R.id.alretraRockerThrottle_hide)?.setText("0%")
                view?.findViewById<TextView>(R.id.alretraRockerRudder_hide)?.setText("0%")
                view?.findViewById<TextView>(R.id.alretraRockerElevator_hide)?.setText("0%")
                view?.findViewById<TextView>(R.id.alretraRockerAileron_hide)?.setText("0%")
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dropping queued messages stops any update from running after destroy. Nulling the field
        // makes later setter calls no-ops.
        mMyHandler?.removeCallbacksAndMessages(null)
        mMyHandler = null
    }


    /**
     * Dispatches on msg.what: 1 shows the angles, 2 and 3 show lat/lon, 6 to 8 show the value
     * readouts and 9 refreshes the sticks. Any other code is ignored, as is any message once the
     * referenced fragment is gone.
     */
    inner class MyHandler(activity: Fragment) : Handler() {
        val mActivityReference: WeakReference<Fragment>

        init {
            mActivityReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            if (mActivityReference.get() != null) {
                when (msg.what) {
                    1 -> {
                        if (showLatlon) {
                            // toInt truncates toward zero: pitch 12.9 shows "12°" and -3.7 shows
                            // "-3°".
                            view?.findViewById<TextView>(R.id.alretraPitch)?.setText("" + pitch?.toInt() + "°")
                            view?.findViewById<TextView>(R.id.alretraRoll)?.setText("" + roll?.toInt() + "°")
                            view?.findViewById<TextView>(R.id.alretraYaw)?.setText("" + (yaw?.toInt() ?: null) + "°")
                        } else {
                            view?.findViewById<TextView>(R.id.alretraPitch_hide)?.setText("" + pitch?.toInt() + "°")
                            view?.findViewById<TextView>(R.id.alretraRoll_hide)?.setText("" + roll?.toInt() + "°")
                            view?.findViewById<TextView>(R.id.alretraYaw_hide)?.setText("" + (yaw?.toInt() ?: null) + "°")
                        }
                    }
                    // msg.obj must be non-null here, because toString is called on it directly.
                    2 -> view?.findViewById<TextView>(R.id.alretraTopAirLatLon)?.setText(msg.obj.toString())
                    3 -> view?.findViewById<TextView>(R.id.alretraTopRockerLatLon)?.setText(msg.obj.toString())
                    // A null obj is passed on as null. This only works in metric mode, since the
                    // imperial branch parses the string.
                    6 -> setSpeakView(if (null != msg.obj) msg.obj.toString() else null)
                    7 -> setAirhightView(if (null != msg.obj) msg.obj.toString() else null)
                    8 -> setHNAValueView(if (null != msg.obj) msg.obj.toString() else null)
                    9 -> {
                        // The joystick must be non-null when message 9 arrives: on a refresh tick
                        // the `!!` below would throw on nulls. A trace: showCount 0 refreshes and
                        // becomes 1; ticks at 1 and 2 only increment it; at 3 it refreshes again
                        // and becomes 1. If all four raw values are 0, the readouts refresh on any
                        // tick.
                        val throttleRaw = joystick?.throttleRaw
                        val rudderRaw = joystick?.rudderRaw
                        val elevatorRaw = joystick?.elevatorRaw
                        val aileronRaw = joystick?.aileronRaw
                        // refresh on every third tick, or at once when all sticks are centred
                        if (showCount % 3 == 0
                                || (throttleRaw == 0 && rudderRaw == 0 && elevatorRaw == 0 && aileronRaw == 0)
                        ) {
                            handlerSetRockerData(throttleRaw!!, rudderRaw!!, elevatorRaw!!, aileronRaw!!)
                            // The reset followed by the increment leaves showCount at 1, so a
                            // refresh from centred sticks also restarts the three-tick cycle.
                            showCount = 0
                        }
                        showCount += 1
                    }
                }

            }
        }
    }


}
