package com.dordalix.hbsdrone.alretra501M.view.setting.cloud

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog
import com.dordalix.hbsdrone.dialogs.MapChooseDialog
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class CloudSettingFragment : SettingBaseFragment(), AlretraDroneInterfaces.OnDroneListener {
    var app: AlretraDroneApplication? = null
    private var drone: AlretraDrone? = null
    internal var newGuide: LinearLayout? = null
    internal var callCalibrationWrong: TextView? = null
    lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.h501m_setting_cloud, container, false)
        initView()
        // initView has already registered this listener. Whether registering it twice causes
        // duplicate events depends on the drone event list.
        drone?.events?.addDroneListener(this)
        setHead(mView, false, "", true)
        getPrefrence()
        return mView
    }

    fun initView() {
        app = activity!!.application as AlretraDroneApplication
        drone = app?.drone
        if (drone == null) throw NullPointerException()
        drone!!.events.addDroneListener(this)
        val cloudBar: SeekBar? = mView.findViewById(R.id.cloudBar)
        if (cloudBar != null) {
            cloudBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                    val speekTv = mView.findViewById<TextView>(R.id.cloudSpeek)
                    // While dragging, only the label follows the thumb. The same +1 offset as the
                    // saved value is applied here.
                    speekTv?.text = (i + 1).toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // The saved value is progress + 1, so progress 0 saves speed 1. The preference
                    // is written only when the drag ends, not on every change.
                    val i = seekBar.progress + 1
                    val speekTv = mView.findViewById<TextView>(R.id.cloudSpeek)
                    speekTv?.text = i.toString()
                    PreferenceUtils.setPrefInt(activity as Context, "ZINO_CLOUD_SPEED", i)
                }
            })
        }
        mView.findViewById<TextView>(R.id.cloudDefault).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Resets the speed to 5 and then rereads it, so the bar and label show the value
                // that was stored.
                PreferenceUtils.setPrefInt(activity as Context, "ZINO_CLOUD_SPEED", 5)
                getPrefrence()
            }
        })
        mView.findViewById<TextView>(R.id.cCalibration).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                cloudCalibration()
            }
        })

        mView.findViewById<TextView>(R.id.cloudVersion).text =  drone?.airBaseParameters?.cloudVersion

        // The cloud state must be known at view creation, and a null here throws. A good state
        // shows white text, and anything else goes to the red fault text.
        var isGood = drone?.airBaseParameters?.isCloudGood
        if (isGood==null)
            throw NullPointerException()

        if(isGood)
        {
            mView.findViewById<TextView>(R.id.cloudStatus).text = getString(R.string.cloudStatusGood)
            mView.findViewById<TextView>(R.id.cloudStatus).setTextColor(
                    ContextCompat.getColor(AlretraApplication.getApplication(), R.color.white))
        }else
        {
            if (drone==null)
                throw NullPointerException()
            backCloudStatus(drone!!)
        }

    }

    /**
     * The checks run in order: connection first, then certification, then motor state. Each one
     * fails with a toast or a new screen and stops the calibration.
     */
    fun cloudCalibration() {
        if (airIsConnection()) {
            if (airIsEquipmentCertification()) {
                if (drone == null) throw NullPointerException()
                val airMode = drone!!.airMode
                // Calibration is offered only when motorStatus equals 3. Any other value shows the
                // "aircraft is running" toast instead.
                if (airMode.motorStatus == 3) {
                    showConfirmDialog()
                } else {
                    app?.toastUtil?.showToast(activity as Context, resources.getString(R.string.alretra_501_air_is_running))
                }
            }
        }
    }

    fun getPrefrence() {
        val cloudSpeek = PreferenceUtils.getPrefInt(activity as Context, "ZINO_CLOUD_SPEED", 5)
        val bar: SeekBar? = mView.findViewById(R.id.cloudBar)
        // The bar is zero-based while the stored speed is one-based, so a stored 5 puts the thumb
        // at progress 4. The bar must exist in the layout or this throws.
        bar!!.progress = cloudSpeek - 1
        val speek = mView.findViewById<TextView>(R.id.cloudSpeek)
        speek?.text = cloudSpeek.toString()
    }

    private fun airIsConnection(): Boolean {
        if (drone == null) throw NullPointerException()
        val airConnectionStatus = drone!!.airConnectionStatus
        if (!airConnectionStatus.isAirConnection) {
            // show popup and disappear
            app?.toastUtil?.showToast(activity as Context, resources.getString(R.string.disconnected))
            return false
        }
        return true
    }

    /**
     * Passes if either the aircraft or the repeater is certified. If neither is, it opens the
     * certification screen, finishes the host activity and returns false.
     */
    private fun airIsEquipmentCertification(): Boolean {
        val airCertification = drone?.airRelayEquipmentCertification?.isAirEquipmentCertification
        if (airCertification == null)
            throw NullPointerException()
        if (!airCertification) {
            val boolean = drone?.airRelayEquipmentCertification?.isRepeaterEquipmentCertification
            if (boolean == null)
                throw NullPointerException()
            if (!boolean) {
                startActivity(Intent(activity as Context, EquipmentCertificationDialog::class.java))
                activity!!.finish()
                return false
            }
        }
        return true
    }

    override fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType, drone: AlretraDrone, `object`: Any) {

        when (event) {
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOUD_ERROR_TIPS -> { //云台异常提示
                LogX.e("object:"+`object`)
                // Status changes that arrive after creation repaint the same label with the same
                // good and bad rules as initView.
                val isGood = drone.airBaseParameters.isCloudGood
                if(isGood)
                {
                    mView.findViewById<TextView>(R.id.cloudStatus).text = getString(R.string.cloudStatusGood)
                    mView.findViewById<TextView>(R.id.cloudStatus).setTextColor(
                            ContextCompat.getColor(AlretraApplication.getApplication(), R.color.white))
                }else
                {
                    backCloudStatus(drone)
                }
            }
            else -> {}
        }
    }

    /**
     * Renders the fault as the bad-status text, then the error code, then "0x" and the hex
     * exception value left-padded to at least four digits, e.g. 0x2A becomes "0x002A". Hex strings
     * of four or more digits are left as they are.
     */
    fun backCloudStatus(drone: AlretraDrone)
    {
        var strCloudCode = Utils.IntToHex(drone.airBaseParameters.yuntaiException)
        // Pads by length: three digits get one zero, two get two, one gets three. An empty string
        // stays empty.
        if (strCloudCode.length < 4) {
            if (strCloudCode.length >= 3) {
                strCloudCode = "0$strCloudCode"
            } else if (strCloudCode.length >= 2) {
                strCloudCode = "00$strCloudCode"
            } else if (strCloudCode.length >= 1) {
                strCloudCode = "000$strCloudCode"
            }
        }
        mView.findViewById<TextView>(R.id.cloudStatus).text = getString(R.string.cloudStatusBad)+
                drone.airBaseParameters.cloudErrorCode+"0x"+strCloudCode
        mView.findViewById<TextView>(R.id.cloudStatus).setTextColor(
                ContextCompat.getColor(AlretraApplication.getApplication(), R.color.red))
    }

    override fun onDestroy() {
        // Unregisters from drone events so that callbacks stop reaching this fragment once it is
        // destroyed.
        drone?.events?.removeDroneListener(this)
        super.onDestroy()
    }

    private fun showConfirmDialog() {
        val mapChooseDialog = MapChooseDialog(activity as Context, resources.getString(R.string.setting_other_gyroscope_calibration),
                resources.getString(R.string.zino_yuntai_calibration_confirm), resources.getString(R.string.ok),
                resources.getString(R.string.cancel), 0)
        mapChooseDialog.show(activity)
        mapChooseDialog.setClicklistener(object : MapChooseDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                if (drone == null) throw NullPointerException()
                // Sends the calibration command first. It then posts a calibration-status event
                // with -1 to other listeners before closing the host activity.
                drone!!.mavLinkSendMessageh501m.sendYunTaiCalibration()
                if (drone == null) throw NullPointerException()
                drone!!.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_YUNTAI_CALIBRATION_STATUS, -1)
                // finish
                activity!!.finish()
                mapChooseDialog.dismiss()
            }

            override fun doCancel() {
                mapChooseDialog.dismiss()
            }
        })
    }

}
