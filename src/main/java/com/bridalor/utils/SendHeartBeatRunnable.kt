/*
 * Runnable that hands its single packet to MAVLinkService.setAirkData when run.
 */
package com.bridalor.utils

import com.MAVLink.MAVLinkPacket
import com.bridalor.service.MAVLinkService

class SendHeartBeatRunnable(private val mPack: MAVLinkPacket) : Runnable {

    override fun run() = MAVLinkService.setAirkData(mPack)
}
