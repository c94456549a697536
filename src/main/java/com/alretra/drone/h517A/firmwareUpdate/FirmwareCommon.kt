/*
 * Shared firmware-update constants: model names, update-mode strings, the two firmware-info
 * endpoints, and enum strings that name remote and plane firmware. getOptionNumber turns a
 * firmware's softwareName into a FirmwareParameter system id, with 0 for unknown names.
 */
package com.alretra.drone.h517A.firmwareUpdate

import kotlin.jvm.JvmStatic

object FirmwareCommon {
    const val HT018A = "HT016P"
    const val H517A = "H517A"
    const val zino = "zino"

    /**
     * 协议发送方式
     */
    @JvmField
    var sendingType = 0

    const val enFirmwareURL = "https://firmware.vendor.example/index/index/info"
    const val cnFirmwareURL = "https://cnfirmware.vendor.example/index/index/info"

    //升级模式
    const val VERSION_UPDATE = "upgrading"
    const val VERSION_FACTORY = "V_factory"

    //远控升级类型
    enum class RemoteFW(var s:String){
        RemoteWifi("RemoteWifi");
        val value:String get() = s
    }

    //飞机升级类型
    enum class PlaneFW(var s:String){
        PlaneRepeater("PlaneRepeater");
        val value:String get() = s
    }

    @JvmStatic
    fun getOptionNumber(softwareName: String):Int{
        // Matches the exact strings "RemoteWifi" and "PlaneRepeater". Any other name, including a
        // different case, returns 0.
        return when(softwareName){
            FirmwareCommon.RemoteFW.RemoteWifi.value ->{
                FirmwareParameter.HBS_FIRWARE_TYPE.MAV_SYSID_REMOTE.value // 远控固件
            }
            FirmwareCommon.PlaneFW.PlaneRepeater.value ->{
                FirmwareParameter.HBS_FIRWARE_TYPE.MAV_SYSID_PLANE_REPEATER.value// 飞机前传固件
            }
            else ->{
                0
            }
        }
    }
}
