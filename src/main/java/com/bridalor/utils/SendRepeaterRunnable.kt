/*
 * Runnable that hands its single packet to MAVLinkService.sendRelayData when run.
 */
package com.bridalor.utils

import com.MAVLink.MAVLinkPacket
import com.bridalor.service.MAVLinkService

class SendRepeaterRunnable(private val mPack: MAVLinkPacket) : Runnable {

    override fun run() = MAVLinkService.sendRelayData(mPack)
}
