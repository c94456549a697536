/*
 * Turns the broadcasts from USBComm into drone events and MAVLink input for the drone held by the
 * application object. mUSBUpdateReceiver handles each action, and mUSBIntentFilter builds a filter
 * that lists all five actions. Data intents are sent through LocalBroadcastManager and status
 * intents through the context. So the receiver gets each kind only when it is registered with the
 * matching mechanism.
 */
package com.dordalix.hbsdrone.usbmuxd.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.usbmuxd.muxdprotocol.utils.USBComm
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class USBBroadcastReceiver {
    private val app = AlretraDroneApplication.application as AlretraDroneApplication
    /**
     * This is read once at construction, so a later reassignment of app.drone is not seen by this
     * receiver.
     */
    private var drone: AlretraDrone = app.drone
    var mUSBUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // A connection reports status 1 and a failure reports -1 on the same event type. A
            // disconnect sends no event.
            if (USBComm.ACTION_USB_CONNECTED == action) {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_USB_CONNECTED_STATUS, 1)
            } else if (USBComm.ACTION_USB_DISCONNECTED == action) {

            } else if (USBComm.ACTION_USB_FAILED == action) {
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_USB_CONNECTED_STATUS, -1)
            } else if (USBComm.ACTION_USB_DATA == action) {
                // The bytes are stored under the action string itself. If that extra is absent,
                // getByteArrayExtra returns null and the null is passed on.
                val b = intent.getByteArrayExtra(USBComm.ACTION_USB_DATA)
                drone.mavLinkClient.dealUSBMAV(b)
            } else if (USBComm.ACTION_USB_IS_RECEIVER_VIDEO_DATA == action) {
                intent.getIntExtra(USBComm.ACTION_USB_IS_RECEIVER_VIDEO_DATA, 0)
            }

        }
    }

    /**
     * The filter lists the same five actions the receiver branches on, so every branch can be
     * reached once it is registered.
     */
    fun mUSBIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction(USBComm.ACTION_USB_CONNECTED)
        intentFilter.addAction(USBComm.ACTION_USB_DISCONNECTED)
        intentFilter.addAction(USBComm.ACTION_USB_FAILED)
        intentFilter.addAction(USBComm.ACTION_USB_DATA)
        intentFilter.addAction(USBComm.ACTION_USB_IS_RECEIVER_VIDEO_DATA)
        return intentFilter
    }
}
