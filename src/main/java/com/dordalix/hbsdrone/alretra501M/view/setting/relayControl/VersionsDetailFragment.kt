package com.dordalix.hbsdrone.alretra501M.view.setting.relayControl

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

/**
 * Shows the relay's software and hardware versions and refreshes them each time the drone reports
 * relay version info.
 */
class VersionsDetailFragment : SettingBaseFragment(), AlretraDroneInterfaces.OnDroneListener {

    private var drone: AlretraDrone? = null
    private var mView: View? = null
    lateinit var app : AlretraDroneApplication

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.h517a_setting_versions_detail, container, false)
        app = activity?.application as AlretraDroneApplication
        drone = app.drone
        // The listener is removed in onDestroy. The !! throws if the application holds no drone
        // when this view is created.
        drone!!.events.addDroneListener(this)
        mInit()
        return mView
    }

    /**
     * Runs on creation and again on every relay version event. Each call rereads the current
     * heartbeat, so repeated calls are harmless.
     */
    private fun mInit() {

        var textView = mView?.findViewById<TextView>(R.id.remoteSWIFIV)
        textView?.text = drone?.relayHeartBeat?.softwareVer

        textView = mView?.findViewById<TextView>(R.id.remoteSTV)
        textView?.text = drone?.relayHeartBeat?.hardwareVer
    }

    /**
     * Only relay version events trigger a refresh; every other event type is ignored.
     */
    override fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType, drone: AlretraDrone, `object`: Any) {
        when (event) {
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_RELAYER_VERSION_INFO -> mInit()
        }
    }

    override fun onDestroy() {
        drone?.events?.removeDroneListener(this)
        super.onDestroy()
    }
}
