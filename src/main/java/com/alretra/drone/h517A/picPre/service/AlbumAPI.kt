/*
 * Builds outgoing MAVLink requests for the drone's picture and video album, and routes incoming
 * MAVLink messages to a handler. Every request method creates a fresh message, fills its fields,
 * logs it, packs it and hands the bytes to the PicUDPSendSocket singleton, so sending does not
 * depend on init. init must run before replies can be processed. It creates the
 * PicMavLinkMsgHandler for the given drone and registers this object as the socket's listener.
 * After that, dataCallBack passes each received message to that handler.
 */
package com.alretra.drone.h517A.picPre.service

import com.MAVLink.Messages.MAVLinkMessage
import com.MAVLink.common.msg_data_stream
import com.MAVLink.common.msg_param_request_list
import com.MAVLink.common.msg_resource_request
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.Utils
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter
import com.alretra.drone.h517A.picPre.utils.FirmwareUtils
import com.bridalor.drone.AlretraDrone

/**
 * The constructor is private, so all callers share the one instance held by the companion object,
 * which also receives socket callbacks through CallBackListener.
 */
class AlbumAPI private constructor() : PicUDPSendSocket.CallBackListener {

    /**
     * Null until init runs, and while it is null dataCallBack drops every received message.
     */
    internal var picMavLinkMsgHandler: PicMavLinkMsgHandler? = null

    fun init(drone: AlretraDrone) {
        picMavLinkMsgHandler = PicMavLinkMsgHandler(drone)
        // Calling init again replaces the handler, so later messages go to a handler built for the
        // last drone passed in.
        PicUDPSendSocket.getInstance().setListener(this)
    }


    fun requestPicList(type: Int) {
        val mavMsg = msg_param_request_list()
        // The requested list type travels in compid rather than in a field of its own, while the
        // target system and target component are fixed values.
        mavMsg.compid = type
        mavMsg.target_system = 1
        mavMsg.target_component = 100
        LogX.e("pic======发送请求图片列表" + mavMsg.toString())
        PicUDPSendSocket.getInstance().sendPicMAVLinkData(mavMsg.pack())
    }

    /**
     * 发送请求流开启协议
     */
    fun requestPicStream(enable: Int) {
        val mavMsg = msg_data_stream()
        // enable is narrowed to a Short and sent as the on/off value, while the stream id, system
        // id and component id are fixed and the rate is left at 0.
        mavMsg.on_off = enable.toShort()
        mavMsg.sysid = 2
        mavMsg.compid = 190
        mavMsg.message_rate = 0

        mavMsg.stream_id = 0x43.toShort()
        LogX.e("pic======发送请求图片 开启关闭" + mavMsg.toString())
        PicUDPSendSocket.getInstance().sendPicMAVLinkData(mavMsg.pack())

    }
    /**
     * 请求机身文件数据
     * @param fileName 文件名
     * @param fileType 文件类型
     * @param transType 传输类型
     * @param storage   存储参数
     */
    fun reqPicDatasList(fileName: String, fileType: Int, transType: Int, storage: ShortArray) {
        val mavMsg = msg_resource_request()

        // The file name is encoded to bytes with Kotlin's default UTF-8 charset and converted by
        // FirmwareUtils.bytesToShort. Utils.putToShortArray then places the result into an array
        // sized to the message's uri field.
        mavMsg.uri = Utils.putToShortArray(mavMsg.uri.size, FirmwareUtils.bytesToShort(fileName.toByteArray()))
        mavMsg.uri_type = fileType.toShort()
        mavMsg.compid = 0xbe
        mavMsg.request_id = 0
        mavMsg.transfer_type = transType.toShort()

        // The caller's storage array goes through Utils.putToShortArray with the field's size, the
        // same way as the uri.
        mavMsg.storage = Utils.putToShortArray(mavMsg.storage.size, storage)
        LogX.e("pic======发送请求文件" + fileName + "  " + mavMsg.toString())
        PicUDPSendSocket.getInstance().sendPicMAVLinkData(mavMsg.pack())

    }


    //图传开始
    fun onLineStart(fileName: String, milseconds: Int) {
        val sbMsg = msg_resource_request()
        sbMsg.uri = Utils.putToShortArray(sbMsg.uri.size, FirmwareUtils.bytesToShort(fileName.toByteArray()))
        // The start position is sent as decimal text rather than as a number. For milseconds =
        // 1500, the storage field carries the bytes of "1500" after the same byte-to-short
        // conversion used for the name.
        sbMsg.storage = Utils.putToShortArray(sbMsg.storage.size, FirmwareUtils.bytesToShort(milseconds.toString().toByteArray()))
        sbMsg.uri_type = PicFileParameter.FILETYPE.FILE_VIDEO.value.toShort()
        sbMsg.transfer_type = PicFileParameter.TRANSTYPE.TRANS_TYPE_FSTREAM.value.toShort()
        // Start sets sysid and compid explicitly, as pause does, while play, seek and stop leave
        // them at the message defaults.
        sbMsg.sysid = 255
        sbMsg.compid = 190
        LogX.e("pic======发送开始 :" + fileName + "  " + sbMsg.toString())
        PicUDPSendSocket.getInstance().sendPicMAVLinkData(sbMsg.pack())
    }

    //图传播放
    fun onLinePlay(fileName: String) {
        val sbMsg = msg_resource_request()
        sbMsg.uri = Utils.putToShortArray(sbMsg.uri.size, FirmwareUtils.bytesToShort(fileName.toByteArray()))
        // Play sets only the name, the transfer type and the file type, so storage keeps its
        // default contents.
        sbMsg.transfer_type = PicFileParameter.TRANSTYPE.TRANS_TYPE_FPLAY.value.toShort()
        sbMsg.uri_type = PicFileParameter.FILETYPE.FILE_VIDEO.value.toShort()
        LogX.e("pic======发送play" + fileName + "  " + sbMsg.toString())
        PicUDPSendSocket.getInstance().sendPicMAVLinkData(sbMsg.pack())
    }

    //图传暂停
    fun onLinePause(fileName: String) {
        val sbMsg = msg_resource_request()
        sbMsg.uri = Utils.putToShortArray(sbMsg.uri.size, FirmwareUtils.bytesToShort(fileName.toByteArray()))
        sbMsg.transfer_type = PicFileParameter.TRANSTYPE.TRANS_TYPE_FPAUSE.value.toShort()
        sbMsg.uri_type = PicFileParameter.FILETYPE.FILE_VIDEO.value.toShort()
        // Pause and stop send a storage array built from a single 0 instead of a position.
        sbMsg.storage = Utils.putToShortArray(sbMsg.storage.size, shortArrayOf(0))
        sbMsg.sysid = 255
        sbMsg.compid = 190
        LogX.e("pic======发送暂停" + fileName + "  " + sbMsg.toString())
        PicUDPSendSocket.getInstance().sendPicMAVLinkData(sbMsg.pack())
    }


    //图传快进
    fun onLineSeek(fileName: String, milseconds: Int) {
        val sbMsg = msg_resource_request()
        sbMsg.uri = Utils.putToShortArray(sbMsg.uri.size, FirmwareUtils.bytesToShort(fileName.toByteArray()))
        sbMsg.transfer_type = PicFileParameter.TRANSTYPE.TRANS_TYPE_FSEEK.value.toShort()
        sbMsg.uri_type = PicFileParameter.FILETYPE.FILE_VIDEO.value.toShort()
        // Seek encodes the target position as decimal text, in the same way as onLineStart.
        sbMsg.storage = Utils.putToShortArray(sbMsg.storage.size, FirmwareUtils.bytesToShort(milseconds.toString().toByteArray()))
        LogX.e("pic======发送seek" + fileName + "  " + sbMsg.toString())
        PicUDPSendSocket.getInstance().sendPicMAVLinkData(sbMsg.pack())
    }


    //图传停止
    fun onLineStop(fileName: String) {
        val sbMsg = msg_resource_request()
        sbMsg.uri = Utils.putToShortArray(sbMsg.uri.size, FirmwareUtils.bytesToShort(fileName.toByteArray()))
        sbMsg.transfer_type = PicFileParameter.TRANSTYPE.TRANS_TYPE_FCANCEL.value.toShort()
        sbMsg.uri_type = PicFileParameter.FILETYPE.FILE_VIDEO.value.toShort()
        sbMsg.storage = Utils.putToShortArray(sbMsg.storage.size, shortArrayOf(0))
        LogX.e("pic======发送stop" + fileName + "  " + sbMsg.toString())
        PicUDPSendSocket.getInstance().sendPicMAVLinkData(sbMsg.pack())
    }

    /**
     * 消息回调
     * @param msg
     */
    override fun dataCallBack(msg: MAVLinkMessage) {
        // Because of the safe call, messages that arrive before init are discarded without error.
        picMavLinkMsgHandler?.dealMavData(msg)
    }


    companion object {
        /**
         * The instance is created when the companion is initialized, but init still has to be
         * called on it before incoming data is handled.
         */
        val instance = AlbumAPI()
    }


}
