/*
 * Sends USB status, raw USB data and a video-signal integer as broadcast intents, and each action
 * string also serves as the key of its extra. Status and video intents go out through
 * Context.sendBroadcast, while data intents go through LocalBroadcastManager.
 */
package com.dordalix.hbsdrone.usbmuxd.muxdprotocol.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager

object USBComm {
    var ACTION_USB_CONNECTED = "ACTION_USB_CONNECTED"
    var ACTION_USB_DISCONNECTED = "ACTION_USB_DISCONNECTED"
    var ACTION_USB_FAILED = "ACTION_USB_FAILED"
    var ACTION_USB_DATA = "ACTION_USB_DATA"
    var ACTION_USB_IS_RECEIVER_VIDEO_DATA = "ACTION_USB_IS_RECEIVER_VIDEO_DATA"

    fun broadcastUSBStatus(mContext: Context, action: String) {
        mContext.sendBroadcast(Intent(action))
    }

    /**
     * LocalBroadcastManager delivers these intents only to receivers registered with it in this
     * process; a receiver registered through Context.registerReceiver will not get them.
     */
    fun broadcastUSBData(mContext: Context, data: ByteArray) {
        val intent = Intent(ACTION_USB_DATA)
        val bundle = Bundle()
        bundle.putByteArray(ACTION_USB_DATA, data)
        intent.putExtras(bundle)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }

    fun broadcastVideoSignal(mContext: Context, data: Int) {
        val intent = Intent(ACTION_USB_IS_RECEIVER_VIDEO_DATA)
        val bundle = Bundle()
        bundle.putInt(ACTION_USB_IS_RECEIVER_VIDEO_DATA, data)
        intent.putExtras(bundle)
        mContext.sendBroadcast(intent)
    }
}
