package com.dordalix.hbsdrone.alretra501M.view.setting.relayControl

import android.app.Fragment
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.MapChooseDialog
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment
import com.dordalix.hbsdrone.alretra501M.view.widgets.MBarChart
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import java.lang.ref.WeakReference

class WifiSignalSettingFragment : SettingBaseFragment(), AlretraDroneInterfaces.OnDroneListener {
    internal var mView: View? = null
    private var drone: AlretraDrone? = null
    private var app: AlretraDroneApplication? = null


    /**
     * Drone events are not assumed to arrive on the main thread, so a wifi-signal update is handed
     * to mMyHandler as what = 10 rather than touching views here. Every other event type is
     * ignored.
     */
    override fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType, drone: AlretraDrone, `object`: Any) {
        when (event) {
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_UPDATE_SIGNAL_WIFI -> {
                val message = Message()
                message.what = 10
                if (mMyHandler != null && mMyHandler!=null) mMyHandler!!.sendMessage(message)
            }
            else -> {

            }
        }
    }

    private val updateSignalHandler : Handler = Handler()
    // Requests the WiFi signal list again every 5 seconds
    private val updateSignalRunnable : Runnable = object : Runnable {
        override fun run() {
            drone!!.mavLinkSendMessageh501m.getWifiSignalList()
            updateSignalHandler.postDelayed(this, 5000)
        }
    }

    internal var mMyHandler: MyHandler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Starts the poll with no delay, so the first list request goes out as the view is built.
        // The runnable reads drone with !!, so it throws if the application has no drone.
        mView = inflater.inflate(R.layout.h117_setting_wifi_signal, container, false)


        mMyHandler = MyHandler(this)

        app = activity.application as AlretraDroneApplication
        drone = app!!.drone

        if (drone != null) {
            if (drone!!.events != null)
                drone!!.events.addDroneListener(this)
        }
        updateSignalHandler.postDelayed(updateSignalRunnable, 0)
        val flySmallCircleEffect = drone?.airBaseParameters?.airSelectMode
        // For airSelectMode "H117P" the singleType row and its divider are hidden.
        if (flySmallCircleEffect == "H117P" ){
            mView?.findViewById<RelativeLayout>(R.id.singleType)?.visibility = View.GONE
            mView?.findViewById<View>(R.id.singleTypeLine)?.visibility = View.GONE
        }


        mView?.findViewById<TextView>(R.id.channal_1)?.setOnClickListener { setChannal(36) }
        mView?.findViewById<TextView>(R.id.channal_2)?.setOnClickListener { setChannal(40) }
        mView?.findViewById<TextView>(R.id.channal_3)?.setOnClickListener { setChannal(44) }
        mView?.findViewById<TextView>(R.id.channal_4)?.setOnClickListener { setChannal(48) }
        mView?.findViewById<TextView>(R.id.channal_5)?.setOnClickListener { setChannal(149) }
        mView?.findViewById<TextView>(R.id.channal_6)?.setOnClickListener { setChannal(153) }
        mView?.findViewById<TextView>(R.id.channal_7)?.setOnClickListener { setChannal(157) }
        mView?.findViewById<TextView>(R.id.channal_8)?.setOnClickListener { setChannal(161) }
        mView?.findViewById<TextView>(R.id.channal_9)?.setOnClickListener { setChannal(165) }
        return mView
    }


    fun setChannal(channalId: Int?) {
        // A null channel or a lost air link ends here. airIsConnection already shows its own toast
        // in that case.
        if (channalId == null || !airIsConnection()) return
        else {
            // Switching is refused until at least one signal list has arrived, since that list is
            // what the chart and the highlight are built from.
            if (drone?.airRelayAck?.signalWifiList == null || drone?.airRelayAck?.signalWifiList!!.size < 1) app?.toastUtil?.showToast(activity, resources.getString(R.string.zino_setting_wifi_signal_nodata))
            else {
                // The checks run in order: running motors block the change first, then an active
                // recording. Only when both are clear is the confirmation dialog shown.
                if (drone?.airHeartBeat?.isMotorStatus!!) app?.toastUtil?.showToast(activity, AlretraApplication.getApplication().resources.getString(R.string.alretra_501_air_is_running))
                else if (drone?.airMode?.isRecord!!) app?.toastUtil?.showToast(activity, AlretraApplication.getApplication().resources.getString(R.string.zino_setting_wifi_signal_on_record))
                else {
                    showChangeDialog(channalId)
                }
            }
        }
    }

    private fun airIsConnection(): Boolean {
        // The !! throws when the drone or its connection status is null, so this check only works
        // once the drone object is populated.
        if (!drone?.airConnectionStatus?.isAirConnection!!) {
            app?.toastUtil?.showToast(activity, resources.getString(R.string.h_air_disconnected))
            return false
        } else return true
    }

    fun updateChoose() {
        val signalWifiList = drone?.airRelayAck?.signalWifiList
        drone?.airRelayAck?.signalWifiList?.size?.let { size ->
            var choose = 0
            if (size > 0) {
                for (i in 0..size - 1) {
                    if (signalWifiList != null)
                        // The entry whose param_value is 1 is taken as the active channel. If
                        // several match, the last one wins, and if none match, choose stays 0 and
                        // no label is highlighted.
                        if (signalWifiList[i]?.param_value == 1) choose = signalWifiList[i]?.param_id!!
                    LogX.e("找到信道 更新后  " + signalWifiList?.get(i)?.param_id!! + " =" + signalWifiList?.get(i)?.param_value)
                }
            }

            // All nine labels are reset to white first, so only the channel found this round stays
            // highlighted.
            mView?.findViewById<TextView>(R.id.channal_1)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            mView?.findViewById<TextView>(R.id.channal_2)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            mView?.findViewById<TextView>(R.id.channal_3)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            mView?.findViewById<TextView>(R.id.channal_4)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            mView?.findViewById<TextView>(R.id.channal_5)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            mView?.findViewById<TextView>(R.id.channal_6)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            mView?.findViewById<TextView>(R.id.channal_7)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            mView?.findViewById<TextView>(R.id.channal_8)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            mView?.findViewById<TextView>(R.id.channal_9)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.white))
            // Each case must use the same channel number as the click listener on the same label
            // in onCreateView, for example 149 for channal_5. Otherwise the highlight lands on the
            // wrong label.
            when (choose) {
                36 -> mView?.findViewById<TextView>(R.id.channal_1)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.signal_3))
                40 -> mView?.findViewById<TextView>(R.id.channal_2)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.signal_3))
                44 -> mView?.findViewById<TextView>(R.id.channal_3)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.signal_3))
                48 -> mView?.findViewById<TextView>(R.id.channal_4)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.signal_3))
                149 -> mView?.findViewById<TextView>(R.id.channal_5)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.signal_3))
                153 -> mView?.findViewById<TextView>(R.id.channal_6)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.signal_3))
                157 -> mView?.findViewById<TextView>(R.id.channal_7)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.signal_3))
                161 -> mView?.findViewById<TextView>(R.id.channal_8)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.signal_3))
                165 -> mView?.findViewById<TextView>(R.id.channal_9)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.getApplication(), R.color.signal_3))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        updateSignalHandler.removeCallbacksAndMessages(null)
        // The repeating poll must be stopped before the listener is removed. Otherwise the
        // runnable keeps re-posting itself and sending requests after the fragment is gone.
        drone!!.events.removeDroneListener(this)
    }

    // Redraws the signal chart and highlights the active channel
    inner class MyHandler (activity: Fragment): Handler() {
        /**
         * The fragment is held weakly, and messages are dropped once it has been collected.
         */
        val mActivityReference = WeakReference<Fragment>(activity);

        override fun handleMessage(msg: Message) {
            if (mActivityReference.get() != null)
                when (msg.what) {
                    10 -> {
                        if (mView != null) mView!!.findViewById<MBarChart>(R.id.mBarChart)?.setData(drone?.airRelayAck?.signalWifiList)
                        updateChoose()
                    }
                    else -> {

                    }
                }
        }
    }

    private fun showChangeDialog(channalId: Int) {
        val mapChooseDialog = MapChooseDialog(activity,
                resources.getString(R.string.title_alert), resources.getString(R.string.zino_setting_wifi_signal_tip3),
                resources.getString(R.string.settings), resources.getString(R.string.cancel), 0)
        mapChooseDialog.show(activity)
        mapChooseDialog.setClicklistener(object : MapChooseDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                // The new channel is sent only after the user confirms. The tip is then raised as
                // a ALRETRA_ZINO_TIPS event lasting 5000 ms, and the activity is finished rather
                // than waiting for an acknowledgement.
                drone!!.mavLinkSendMessageh501m.setWifiSignalList(channalId)
                mapChooseDialog.dismiss()
                val bean = NotifyBean(resources.getString(R.string.zino_setting_wifi_signal_tip3), AnimMessage.SUGGEST_TYPE, 5000)
                app?.drone?.events?.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, bean)
                activity.finish()
            }

            override fun doCancel() {
                mapChooseDialog.dismiss()
            }
        })
    }


}
