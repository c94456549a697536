/*
 * Sorts incoming MAVLink messages from the aircraft by message id. Parameter values go to the
 * drone's album manager. File-transfer messages have their payload turned into text and matched
 * against status keywords, and each match is posted to EventBus as a MessageEvent so listeners
 * react without a direct reference. Any other message id is ignored.
 */
package com.alretra.drone.h517A.picPre.service;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.common.msg_file_transfer_protocol;
import com.MAVLink.common.msg_param_value;
import com.dordalix.hbsdrone.utils.LogX;
import com.alretra.drone.h517A.picPre.EvenbusMessage.MessageEvent;
import com.alretra.drone.h517A.picPre.utils.FirmwareUtils;
import com.bridalor.drone.AlretraDrone;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class PicMavLinkMsgHandler {



    AlretraDrone drone;

    PicMavLinkMsgHandler(AlretraDrone drone){
        this.drone=drone;
    }



    public  void dealMavData(MAVLinkMessage msg){

        switch (msg.msgid){

            case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE://获取飞行器回传的数据 飞行器状态保存在这里

                msg_param_value params = (msg_param_value) msg;
                drone.airAlbumManager.setMavData(params);
                break;



            // Messages with id 110 are cast to msg_file_transfer_protocol;
            // FirmwareUtils.short2byte turns the payload into bytes, and the bytes are cut at the
            // first zero byte so trailing padding stays out of the string.
            case 110://文件传输
                msg_file_transfer_protocol tran_pro = (msg_file_transfer_protocol) msg;
                byte[] payload= FirmwareUtils.short2byte(tran_pro.payload);
                String  s = new String(Arrays.copyOfRange(payload, 0, returnActualLength(payload)));

                // Keywords are tested in this order and only the first match fires, so a text
                // containing both FSIZE and TIME is reported as a file size and never logged as
                // time.
                if (s.contains("STREAM_ON")) {//图传已经打开

                    //图传打开
                    EventBus.getDefault().post(new MessageEvent("STR_STREAM_ON", "STR_STREAM_ON"));

                } else if (s.contains("TRANSCOMPLETE")) {

                    //通知传输完成
                    LogX.e("pic============ 接收完成");
                    EventBus.getDefault().post(new MessageEvent("download success", "DOWNLOAD_SUCCESS"));

                } else if (s.contains("NOTEXIST")) {
                    //文件不存在
                    EventBus.getDefault().post(new MessageEvent("thumbnail not exist", "STR_FILE_NOTEXIST"));


                } else if (s.contains("THUMBREADY")) {

                    //通知缩略图已经准备好
                    EventBus.getDefault().post(new MessageEvent("thumbnail created", "STR_THUMB_READY"));


                } else if (s.contains("THUMBERROR")) {

                    ///通知缩略图生成失败
                    EventBus.getDefault().post(new MessageEvent("thumbnail created false", "STR_THUMB_ERROR"));

                } else if (s.contains("FREMOVED")) {

                    //删除一张本地的缩略图
                    EventBus.getDefault().post(new MessageEvent(s, "FREMOVED"));
                } else if (s.contains("FSIZE")) {

                    //用获取了文件的大小
                    EventBus.getDefault().post(new MessageEvent(s, "STR_FILE_SIZE"));

                } else if (s.contains("TIME")) {

                    LogX.e("pic============ 当前时间" + s);
                }


                break;

        }

    }


    /**
     * Returns the index of the first zero byte, or the array length when there is none; {0x41,
     * 0x42, 0x00, 0x43} gives 2, and an empty array gives 0.
     */
    public static int returnActualLength(byte[] bytes) {
        int i = 0;
        for (i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0x00) {
                break;
            }
        }
        return i;

    }

}
