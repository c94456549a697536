/*
 * Turns app-side actions into MAVLink messages and hands them to the drone's link client, with one
 * public method per command. Each method builds a new message, fills in a command id and parameter
 * fields, and usually stamps a source sysid from one of the static constants. For most methods
 * that stamp depends on the V2 protocol check in AirType; some later methods stamp it every time.
 * The packed bytes go to drone.mavLinkClient through either sendMavPacket or sendRelayPacker.
 * Little state persists between calls: basemode bit 0 for heartbeats, waypointByte, the rolling
 * servo7 counter shared by the two gimbal senders, and timet from the last GPS send. The two
 * waypoint uploaders are synchronized and pause 10 ms before each item, so a whole route leaves as
 * a paced burst.
 */
package com.dordalix.hbsdrone.alretra501M.mavLink;

import com.MAVLink.common.msg_auth_key;
import com.MAVLink.common.msg_command_ack;
import com.MAVLink.common.msg_command_long;
import com.MAVLink.common.msg_data_stream;
import com.MAVLink.common.msg_data_transmission_handshake;
import com.MAVLink.common.msg_file_transfer_protocol;
import com.MAVLink.common.msg_gps_raw_int;
import com.MAVLink.common.msg_heartbeat;
import com.MAVLink.common.msg_mission_clear_all;
import com.MAVLink.common.msg_mission_item;
import com.MAVLink.common.msg_mission_request;
import com.MAVLink.common.msg_param_request_list;
import com.MAVLink.common.msg_param_request_read;
import com.MAVLink.common.msg_param_value;
import com.MAVLink.common.msg_power_status;
import com.MAVLink.common.msg_servo_output_raw;
import com.MAVLink.common.msg_timesync;
import com.MAVLink.alretra.msg_alretra_quad_mode;
import com.MAVLink.alretra.msg_alretra_sd_request;
import com.MAVLink.alretra.msg_alretra_set_wifi;
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501mCloundControlView;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.bean.CameraParamenter;
import com.bridalor.utils.AirType;
import com.bridalor.utils.ParameterUtil;

import java.util.List;
import java.util.TimeZone;

/**
 * Holds the AlretraDrone it was built with, and every send reads that drone's client, parameters
 * and GPS state at call time. Nothing is cached, so changes to that state apply to the next
 * message sent.
 */
public class MavLinkSendMessageH501M {
    /**
     * Source system ids written into msg.sysid. They are public static and not final, so code
     * anywhere can reassign them, and every later send on every instance uses the new value.
     */
    public static int APPSystemID = 4;
    public static int FKSystemID = 3;
    public static int TCSystemID = 2;
    public static int ZJSystemID = 1;
    // 体感功能，水平拖动
    private byte followByte = 0x00;
    // 环绕、跟随飞行
    private byte surroundByte = 0x00;

    // 航点模式主动飞行
    private byte waypointByte = 0x00;

    /**
     * Only bit 0 is ever changed, by sendHeartbeat, and the value lives across calls so that the
     * heartbeat's base_mode follows the latest BSSID state.
     */
    private byte basemode = 0x00;

    /**
     * Wall-clock milliseconds, set at the end of each sendGPSStatus call after the packet has been
     * handed to the client; it stays 0 until the first GPS send.
     */
    long timet = 0L;

    long cout = 0L;

    /**
     * Supplies the link client, parameter holders, GPS offsets and the protocol check.
     * sendWaypointsContinue and sendWaypointsHisContinue take their own drone argument and use
     * that one instead.
     */
    private AlretraDrone drone;

    public MavLinkSendMessageH501M(AlretraDrone drone) {
        this.drone = drone;
    }

    /**
     * 发送 心跳
     */
    public void sendHeartbeat() {
        // Bit 0 tracks the BSSID flag on every call. Starting from 0x00, a received BSSID gives
        // 0x01, and a later call without one clears it back to 0x00 through &= ~1, leaving other
        // bits as they were.
        if (drone.airConnectionStatus.isReceiveBSSID()) {
            basemode |= 1;
        } else {
            basemode &= ~1;
        }
        msg_heartbeat msg = new msg_heartbeat();
        msg.custom_mode = 0x01;
        msg.type = 2;
        msg.autopilot = 3;
        msg.base_mode = basemode;
        msg.system_status = 5;
        msg.mavlink_version = 0x06;
        // This pattern repeats in nearly every sender: the sysid is assigned only when the V2
        // check passes, and otherwise the field is left as the message object was constructed.
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = TCSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 发送 拍照模式
     */
    public void sendPhotographMode() {
        // The camera-action senders share command 2 and differ only in param1: 0 here for photo
        // mode, 1 to take a photo, 2 for video mode, 3 to start recording, 4 to stop recording,
        // and 9 for the window switch. All but the window switch target system 1, component 100.
        msg_command_long msg = new msg_command_long();
        msg.command = 2;
        msg.param1 = 0.0F;
        msg.target_system = 1;
        msg.target_component = 100;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = TCSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 切换到录像模式
     */
    public void sendRecordingMode() {
        msg_command_long msg = new msg_command_long();
        msg.command = 2;
        msg.param1 = 2.0F;
        msg.target_system = 1;
        msg.target_component = 100;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = TCSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 发送 拍摄/延迟拍摄窗口切换
     */
    public void sendSwichVideoSize(int isCopy) {
        // Unlike the other command-2 senders, this one sets no target_system or target_component,
        // and it passes the int argument into param2 as a float, so 1 becomes 1.0.
        msg_command_long msg = new msg_command_long();
        msg.command = 2;
        msg.param1 = 9.0F;
        msg.param2 = isCopy;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = TCSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 进行拍照
     */
    public void sendPhotograph() {
        msg_command_long msg = new msg_command_long();
        msg.command = 2;
        msg.param1 = 1.0F;
        msg.target_system = 1;
        msg.target_component = 100;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = TCSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 开始录像
     */
    public void sendRecordingBegin() {
        msg_command_long msg = new msg_command_long();
        msg.command = 2;
        msg.param1 = 3.0F;
        msg.target_system = 1;
        msg.target_component = 100;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = TCSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 停止录像
     */
    public void sendRecordingStop() {
        msg_command_long msg = new msg_command_long();
        msg.command = 2;
        msg.param1 = 4.0F;
        msg.target_system = 1;
        msg.target_component = 100;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = TCSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 一键起飞
     */
    public void sendTouchUp() {
        // Command 24 with no parameters and only target_system set. Under V2 it is stamped with
        // FKSystemID rather than TCSystemID, like the other flight commands.
        msg_command_long msg = new msg_command_long();
        msg.command = 24;
        msg.target_system = 1;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }


    /**
     * 返航
     */
    public void sendOpenReturn(int type, float LON, float LAT, boolean isSetHeight) {
        // param1 carries the return type. Only type 3 also carries a point, and the order is
        // swapped against the argument list: LAT goes to param2 and LON to param3. For example,
        // (3, 113.9f, 22.5f, true) sends param1 3, param2 22.5, param3 113.9, param4 1. For any
        // other type, param2 and param3 stay unset, while param4 is always 1 or 0 from
        // isSetHeight.
        msg_command_long msg = new msg_command_long();
        msg.command = 20;
        msg.target_system = 1;
        msg.param1 = Float.valueOf(type);
        if (type == 3) {
            msg.param2 = LAT;
            msg.param3 = LON;
        }
        if (isSetHeight) {
            msg.param4 = Float.valueOf(1);
        } else {
            msg.param4 = Float.valueOf(0);
        }

        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 返航 (the older models' form: the return type alone, no point)
     */
    public void sendReturnRouteBack(int type) {
        // Same command id as sendOpenReturn, but it adds target_component 100 and never sets
        // param2 to param4.
        msg_command_long msg = new msg_command_long();
        msg.command = 20;
        msg.target_system = 1;
        msg.param1 = Float.valueOf(type);
        msg.target_component = 100;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 一键起飞 (H507E)
     */
    public void sendH507ETakeoff() {
        msg_command_long msg = new msg_command_long();
        msg.command = 22;
        msg.target_system = 1;
        msg.target_component = 100;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 关闭返航
     */
    public void sendCloseReturnRouteBack() {
        // Equivalent to sendReturnRouteBack(0): command 20 with param1 0.0 and target component
        // 100.
        msg_command_long msg = new msg_command_long();
        msg.command = 20;
        msg.target_system = 1;
        msg.param1 = 0.0F;
        msg.target_component = 100;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 开始跟随
     */
    public void sendFollowMode(int mode) {
        // Maps mode to the (param1, param2) pair: 0 gives (2, 0), 1 gives (1, 1) and 2 gives (1,
        // 2). Any other mode still sends command 191, with param1 and param2 left at their
        // constructed values.
        msg_command_long msg = new msg_command_long();
        msg.command = 191;
        msg.target_system = 1;
        if (mode == 0) {
            msg.param1 = 2.0F;//控制模式
            msg.param2 = Float.valueOf(0);
        } else if (mode == 1) {
            msg.param1 = 1.0F;//控制模式
            msg.param2 = 1.0F;//X/Y平面目标跟随
        } else if (mode == 2) {
            msg.param1 = 1.0F;//控制模式
            msg.param2 = 2.0F;//X/Y/Z空间目标跟随
        }
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }

        drone.mavLinkClient.sendMavPacket(msg.pack());


    }

    /**
     * Masks each byte with 0xFF so negative bytes print as two hex digits instead of a
     * sign-extended int, and left-pads single digits with '0'. Every byte is preceded by a space,
     * so {0x0A, (byte) 0xFF} becomes " 0a ff", and an empty array gives "".
     */
    public static String toHex(byte[] b) {
        String ret = "";
        for (byte aB : b) {
            String hex = Integer.toHexString(aB & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += " " + hex;
        }
        return ret;
    }

    /**
     * 设定走位参数
     */
    public void sendSurroundMode(float p1, float p2) {
        // The command-18 senders choose the sub-action through param7: 7 here sets the two route
        // values, 2 sets speed in param3, 4 pauses, 5 resumes, 6 centers and 8 stops. param4 is
        // forced to 0 only in this variant.
        msg_command_long msg = new msg_command_long();
        msg.command = 18;
        msg.target_system = 1;
        msg.param1 = Float.valueOf(p1);//航线速度或者前后角度
        msg.param2 = Float.valueOf(p2);//航线偏移角度或者左右角度
        msg.param4 = 0.0F;
        msg.param7 = 7.0F;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 设定走位速度
     */
    public void sendSurroundModeSpeed(float speed) {
        // Speed travels in param3, not param1, and param7 2 marks this as a speed update.
        msg_command_long msg = new msg_command_long();
        msg.command = 18;
        msg.target_system = 1;
        msg.param3 = Float.valueOf(speed);
        msg.param7 = 2.0F;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 航线飞行暂停
     */
    public void sendSurroundModeSuspend() {
        msg_command_long msg = new msg_command_long();
        msg.command = 18;
        msg.target_system = 1;
        msg.param7 = 4.0F;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 航线恢复
     */
    public void sendSurroundRecovery() {
        msg_command_long msg = new msg_command_long();
        msg.command = 18;
        msg.target_system = 1;
        msg.param7 = 5.0F;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 航线回中
     */
    public void sendSurroundModeCenter() {
        msg_command_long msg = new msg_command_long();
        msg.command = 18;
        msg.target_system = 1;
        msg.param7 = 6.0F;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 航线停止
     */
    public void sendSurroundModeStop() {
        msg_command_long msg = new msg_command_long();
        msg.command = 18;
        msg.target_system = 1;
        msg.param7 = 8.0F;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 航线暂停
     */
    public void sendWaypointModeSuspend() {
        // The command-16 senders choose the action through param7: 1 sets speed in param2, 2
        // pauses and 3 resumes. sendFocus reuses command 16 with param7 4, so the receiver tells
        // these apart only by param7.
        msg_command_long msg = new msg_command_long();
        msg.command = 16;
        msg.target_system = 1;
        msg.param7 = 2.0F;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 航线恢复
     */
    public void sendWaypointRecovery() {
        msg_command_long msg = new msg_command_long();
        msg.command = 16;
        msg.target_system = 1;
        msg.param7 = 3.0F;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 设定航点飞行速度
     */
    public void sendWaypointModeSpeed(float speed) {
        msg_command_long msg = new msg_command_long();
        msg.command = 16;
        msg.target_system = 1;
        // The speed float goes into param2 unscaled here, while the waypoint uploaders multiply
        // each item's param2 by 10.
        msg.param2 = Float.valueOf(speed);
        msg.param7 = 1.0F;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 校准  calibrationType 类型
     */
    public void callCalibration(int calibrationType) {
        // Type 1 sets param6 to 3 and type 2 sets it to 4. Any other value sends command 241 with
        // param6 left at its constructed value. sendYunTaiCalibration uses the same command with
        // param6 5.
        msg_command_long msg = new msg_command_long();
        msg.command = 241;
        msg.target_system = 1;
        msg.param2 = 0; //云台标识
        if (calibrationType == 1) {
            msg.param6 = 3.0F;
        } else if (calibrationType == 2) {
            msg.param6 = 4.0F;
        }
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 发送航点   true:发送成功，false:发送失败
     */
    public synchronized boolean sendWaypointsContinue(List<msg_mission_item> missionItem, AlretraDrone drone) {
        // Returns false only for a null list. A non-null list always returns true, even an empty
        // one, which records 0 waypoints and sends nothing. Nothing the client reports feeds back
        // into the result. Because the method is synchronized on this instance, two uploads
        // started from different threads cannot interleave their packets.
        if (missionItem != null) {
            StringBuffer sb = new StringBuffer();
            // The count is stored on the drone before any item is sent, so it already holds the
            // full size while the upload is still running.
            drone.airBaseParameters.setWaypointNumber(missionItem.size());
            for (int size = 0; size < missionItem.size(); size++) {
                int index = size + 1;
                // Each item's coordinates get the GPS difference offsets added through
                // ParameterUtil.addFloat. The String.valueOf and parseFloat pair round-trips the
                // same float, and the double offsets are narrowed to float before they are added.
                float addLat = ParameterUtil.addFloat(Float.parseFloat(String.valueOf(missionItem.get(size).x)), (float) drone.locationGPS.getDifferenceLat());
                float addLon = ParameterUtil.addFloat(Float.parseFloat(String.valueOf(missionItem.get(size).y)), (float) drone.locationGPS.getDifferenceLon());
                msg_mission_item msg = new msg_mission_item();
                if (AirType.isUse501MProtocolV2(drone)) {
                    msg.sysid = FKSystemID;
                }
                // Every item is sent as command 16 to component 39. param3 repeats the total count
                // on each item, so for 3 items every packet carries param3 3.
                msg.target_component = 39;
                msg.command = 16;
                msg.param1 = missionItem.get(size).param1;
                // Speed is scaled by 10 on the way out, so an item with param2 1.5 is sent as 15.
                msg.param2 = 10 * missionItem.get(size).param2;
                msg.param3 = missionItem.size();
                msg.x = addLat;
                msg.y = addLon;
                msg.z = missionItem.get(size).z;
                // seq is 1-based: list position 0 goes out as seq 1, and the last item's seq
                // equals the list size.
                msg.seq = index;
                try {
                    // Pauses 10 ms before each send to pace the burst, so 20 items take at least
                    // 200 ms. An interrupt is only logged, and the loop carries on with the next
                    // item.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                drone.mavLinkClient.sendMavPacket(msg.pack());
                sb.append("索引：" + index + " ,差异纬度值:" + drone.locationGPS.getDifferenceLat() + " ," + "差异经度值:" + drone.locationGPS.getDifferenceLon() + "\n");
                sb.append("发送纬度:" + addLat + " ,发送经度:" + addLon + " ,悬停时间:" + missionItem.get(size).param1 + " ,速度:" + 10 * missionItem.get(size).param2 + "\n");
                sb.append("发送给飞机的纬度:" + addLat + " ,发送给飞机的经度:" + addLon + "\n");
                LogX.e(" 结果 lat:" + addLat + "  ,lon:" + addLon + "  .悬停时间:" + missionItem.get(size).param1
                        + "   ,speed:" + (10 * missionItem.get(size).param2)
                        + "    ,height:" + missionItem.get(size).z + "   ,index:" + index);
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * 发送航点   true:发送成功，false:发送失败
     */
    public synchronized boolean sendWaypointsHisContinue(List<msg_mission_item> missionItem, AlretraDrone drone, int mMissionType) {
        // Same contract as sendWaypointsContinue: false only for null, and true for any list,
        // including an empty one. The difference is that coordinates are sent exactly as stored,
        // with no GPS offset.
        if (missionItem != null) {
            StringBuffer sb = new StringBuffer();
            drone.airBaseParameters.setWaypointNumber(missionItem.size());
            for (int size = 0; size < missionItem.size(); size++) {
                int index = size + 1;
                float addLat = missionItem.get(size).x;
                float addLon = missionItem.get(size).y;
                msg_mission_item msg = new msg_mission_item();
                if (AirType.isUse501MProtocolV2(drone)) {
                    msg.sysid = FKSystemID;
                }
                msg.target_component = 39;
                msg.command = 16;
                msg.param1 = missionItem.get(size).param1;
                // Speed is scaled by 10 here as well. param4, which the log shows as an angle, is
                // copied through, autocontinue carries the mission type cut to a short, and
                // current is fixed at 2.
                msg.param2 = 10 * missionItem.get(size).param2;
                msg.param3 = missionItem.size();
                msg.param4 = missionItem.get(size).param4;
                msg.autocontinue = (short) mMissionType;
                msg.current = 2;
                msg.x = addLat;
                msg.y = addLon;
                msg.z = missionItem.get(size).z;
                msg.seq = index;
                // Catches any Exception, not just InterruptedException, so a failed sleep never
                // skips an item's send.
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                drone.mavLinkClient.sendMavPacket(msg.pack());
                sb.append("索引：" + index + " ,差异纬度值:" + drone.locationGPS.getDifferenceLat() + " ," + "差异经度值:" + drone.locationGPS.getDifferenceLon() + "\n");
                sb.append("发送纬度:" + addLat + " ,发送经度:" + addLon + " ,悬停时间:" + missionItem.get(size).param1 + " ,速度:" + 10 * missionItem.get(size).param2 + "\n");
                sb.append("发送给飞机的纬度:" + addLat + " ,发送给飞机的经度:" + addLon + "\n");
                LogX.e(" 结果 lat:" + addLat + "  ,lon:" + addLon + "  .悬停时间:" + missionItem.get(size).param1
                        + "   ,speed:" + (10 * missionItem.get(size).param2)
                        + "    ,height:" + missionItem.get(size).z + "   ,index:" + index
                        + "    ,角度：" + missionItem.get(size).param4
                        + "    ,类型：" + mMissionType);
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * 移动焦点
     */
    public void sendFocus(float motorState, float zoomstate, float speed) {
        // The argument order does not match the slot order: the first argument, motorState, lands
        // in param2, and the second, zoomstate, lands in param1. param7 4 sets this apart from the
        // other command-16 messages.
        msg_command_long msg = new msg_command_long();
        msg.command = 16;
        msg.target_system = 1;
        msg.param2 = motorState;//舵机回退数据
        msg.param1 = zoomstate;//变焦数据
        msg.param3 = speed;//运动速度数据
        msg.param7 = 4.0F;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 发送 对象体 请求参数列表
     */
    public void sendRequestParamList() {
        // The compid 191 set on the request is the source component of the packet. The target is
        // system 1, component 100, stamped with TCSystemID under V2.
        msg_param_request_list msg = new msg_param_request_list();
        msg.target_system = 1;
        msg.target_component = 100;
        msg.compid = 191;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = TCSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 发送sd卡是否存在消息请求
     */
    public void sendSDCardRequestd() {
        // Only the target is set. The message carries no payload fields from this class.
        msg_alretra_sd_request msg = new msg_alretra_sd_request();
        msg.target_system = 1;
        msg.target_component = 100;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = TCSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 发送  请求参数   AutopilotVer
     */
    public void sendAutopilotVer() {
        // The parameter name is encoded with the platform default charset. For this ASCII name
        // that gives 12 bytes, and no target system or component is set.
        msg_param_request_read msg = new msg_param_request_read();
        msg.param_id = "AutopilotVer".getBytes();
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 发送时间
     */
    public void sendSysTime() {
        // tc1 holds the phone's wall-clock time in milliseconds. ts1 holds the zone offset in
        // whole hours: getRawOffset ignores daylight saving, and integer division truncates toward
        // zero. So +5:30 (19,800,000 ms) is sent as 5, and −3:30 as −3.
        msg_timesync msg = new msg_timesync();
        msg.tc1 = System.currentTimeMillis();
        msg.ts1 = TimeZone.getDefault().getRawOffset() / 1000 / 3600;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = TCSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 改变无头模态
     */
    public void sendHeadModel(short mode) {
        // The short is copied into the mode field unchanged. sendCloseWaypointMode sends the same
        // message type with a byte kept on this instance.
        msg_alretra_quad_mode msg = new msg_alretra_quad_mode();
        msg.alretra_quad_mode = mode;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 发送开启或停止航点模式
     */
    public void startWayPointModel(Boolean status) {
        // seq encodes the switch: 1 starts and 0 stops. The parameter is a boxed Boolean, so
        // passing null throws NullPointerException when it is unboxed in the if.
        msg_mission_request msg = new msg_mission_request();
        msg.target_system = 1;
        if (status) {
            msg.seq = 1;
        } else {
            msg.seq = 0;
        }
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());

    }

    /**
     * 发送  密码
     */
    public void sendSetWifi(String newKey, String newSSid) {
        // Goes through the relay path with target_component 2, and under V2 it is stamped with
        // ZJSystemID.
        msg_alretra_set_wifi msg = new msg_alretra_set_wifi();
        msg.setWifi_Key(newKey);
        msg.setWifi_Ssid(newSSid);
        msg.target_component = 2;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = ZJSystemID;
        }
        drone.mavLinkClient.sendRelayPacker(msg.pack());

    }

    /**
     * 清除航点模式
     */
    public void sendCancelWaypoint() {
        // Targets component 45 on system 1, which differs from the 39 used for mission items.
        msg_mission_clear_all msg = new msg_mission_clear_all();
        msg.target_component = 45;
        msg.target_system = 1;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());

    }

    /**
     * 发送 gps定位数据
     */
    public void sendGPSStatus(int lat, int lon, short satellitesVisible, int eph) {
        // Position source: when TypeCommon.sendPhoneLat is true, the passed coordinates are sent.
        // Otherwise a saved alternate position from preferences replaces them, but only if both
        // saved strings are non-empty.
        msg_gps_raw_int msg = new msg_gps_raw_int();
        if (TypeCommon.sendPhoneLat) {
            // 使用传入的位置
            msg.lat = lat;
            msg.lon = lon;
        } else {
            // 使用保存的替代位置，未设置时使用传入的位置
            String alternate_lat = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "ALTERNATE_LAT", "");
            String alternate_lng = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "ALTERNATE_LNG", "");
            if (alternate_lat.equals("") || alternate_lng.equals("")) {
                msg.lat = lat;
                msg.lon = lon;
            } else {
                // Saved decimal degrees are scaled by 1e7 and truncated to int, so "22.5431"
                // becomes 225431000. ±180 degrees gives ±1,800,000,000, which still fits in an
                // int. Text that is not a number makes Double.valueOf throw NumberFormatException.
                lat = (int) (Double.valueOf(alternate_lat) * 10000000);
                lon = (int) (Double.valueOf(alternate_lng) * 10000000);
                msg.lat = lat;
                msg.lon = lon;
            }
        }
        msg.satellites_visible = satellitesVisible;
        msg.eph = eph;

        // 发送当前指南针角度，最高位置 1
        int currentCompassAngle = (int) drone.airBaseParameters.getCurrentCompassAngle();
        // The compass angle is truncated to int, and bit 15 is set as a marker. For example, 90.7
        // becomes 90, which is sent as 0x805A (32858).
        msg.vel = currentCompassAngle | 0x8000;
        // cog is set to 1 only when the UNHEIGHTLIMIT preference is true. Otherwise it keeps its
        // constructed value.
        if (PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "UNHEIGHTLIMIT", false)) {
            msg.cog = 1;
        }
        // 飞机降落时的下降速度
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
            // The descent speed rides in epv only under V2, and only when it is zero or more. A
            // negative stored speed leaves epv unset.
            if (drone.airBaseParameters.getParkDownSpeek() >= 0) {
                msg.epv = drone.airBaseParameters.getParkDownSpeek();
            }
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());

        timet = System.currentTimeMillis();
    }

    /**
     * 构造没有连接飞机的心跳包（不发送）
     */
    public void sendMacHeartbeat() {
        msg_heartbeat msg = new msg_heartbeat();
        msg.custom_mode = 0x01;
    }

    /**
     * 回家强制降落
     */
    public void sendBackAir() {
        // Command 21 is sent with no target fields or parameters set.
        msg_command_long msg = new msg_command_long();
        msg.command = 21;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 发送中继版本的请求
     */
    public void sendRequesRelayVersion() {
        // Three relay requests share this message type and differ only in compid: 191 here, 190 in
        // sendRequestWifiList and 192 in getWifiSignalList.
        msg_param_request_list paramRequestList = new msg_param_request_list();
        paramRequestList.compid = 191;
        if (AirType.isUse501MProtocolV2(drone)) {
            paramRequestList.sysid = ZJSystemID;
        }
        drone.mavLinkClient.sendRelayPacker(paramRequestList.pack());
    }


    /**
     * 取消跟随模式
     */
    public void sendCancelFollowMeMode() {
        // Zeroes the stored phone location, then sends a GPS message with zeros through the
        // drone's own sender field, which may not be this instance. If sendPhoneLat is false and
        // an alternate position is saved, sendGPSStatus sends that saved position instead of
        // zeros.
        drone.locationGPS.setLocationLat(0);
        drone.locationGPS.setLocationLon(0);
        drone.mavLinkSendMessageh501m.sendGPSStatus(0, 0, (short) 0, 0);
    }

    public void sendCloseWaypointMode() {
        // Clears bit 0x20 and sends the resulting byte as the quad mode. The byte is kept on this
        // instance, so any other bits carry over between calls.
        waypointByte = (byte) (waypointByte & ~0x20);
        msg_alretra_quad_mode msg = new msg_alretra_quad_mode();
        msg.alretra_quad_mode = waypointByte;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 等时传输，无需应答
     */
    public void sendRelayEquMavLink() {
        // Command 2500 with param1 2, sent over the relay path. No sysid is set under either
        // protocol.
        msg_command_long msg_command_long = new msg_command_long();
        msg_command_long.param1 = 2.0F;
        msg_command_long.command = 2500;

        drone.mavLinkClient.sendRelayPacker(msg_command_long.pack());
    }

    /**
     * 中继mavlink 请求对应的数据
     */
    public void sendRequestWifiList() {
        msg_param_request_list paramRequestList = new msg_param_request_list();
        paramRequestList.compid = 190;
        if (AirType.isUse501MProtocolV2(drone)) {
            paramRequestList.sysid = ZJSystemID;
        }
        LogX.e("发送请求中继WIFI列表");
        drone.mavLinkClient.sendRelayPacker(paramRequestList.pack());
    }

    /**
     * Rolling sequence shared by both gimbal senders. It is incremented before use and reset to 0
     * once it reaches 50000, so the values run 1 to 49999, then 0, 1 and so on. The first call
     * sends 1.
     */
    private int servo7 = 0;
    /**
     * 发送云台控制指令
     *
     * @param data 云台控制数据
     */
    public void sendCloudPlatform(int data, AlretraHandleMessageApp application) {
        msg_servo_output_raw msg = new msg_servo_output_raw();
        // time_usec works as a flag. It is 1 only when this drone reports isNewRaw and the
        // application's drone is not detectioning, and 0 otherwise.
        if (drone.airBaseParameters.isNewRaw() && !application.drone.airBaseParameters.isDetectioning) {
            msg.time_usec = 1;
        } else {
            msg.time_usec = 0;
        }
        //发送左右速度点
        if (!H501mCloundControlView.isScreenToach) {
            msg.servo2_raw = drone.airBaseParameters.getYtSpeedValue();
        } else {
            msg.servo2_raw = drone.airBaseParameters.getYtScreenTouchSpeedValue();
        }
        // Gimbal speed comes from the ZINO_CLOUD_SPEED preference and defaults to 5 when the
        // preference is not set.
        int speed = PreferenceUtils.getPrefInt(application, "ZINO_CLOUD_SPEED", 5);
        msg.servo1_raw = data;
        msg.servo3_raw = speed;
        msg.compid = 190;
        if (++servo7 >= 50000) {
            servo7 = 0;
        }
        msg.servo7_raw = servo7;
        msg.servo8_raw = 101;
        if (AirType.isUse501MProtocolV2(drone)) {
            // Under V2 the source sysid is the literal 67, not one of the class constants.
            msg.sysid = 67;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }
    /**
     * 发送云台控制指令
     *
     * @param data            云台控制数据
     * @param application
     */
    public void sendCloudPlatformClick(int data, AlretraHandleMessageApp application) {
        // Same packet as sendCloudPlatform, except time_usec is always 0. It also advances the
        // shared servo7 counter, so calls to both methods draw from one sequence.
        msg_servo_output_raw msg = new msg_servo_output_raw();
        msg.time_usec = 0;
        //发送左右速度点
        if (!H501mCloundControlView.isScreenToach) {
            msg.servo2_raw = drone.airBaseParameters.getYtSpeedValue();
        } else {
            msg.servo2_raw = drone.airBaseParameters.getYtScreenTouchSpeedValue();
        }
        int speed = PreferenceUtils.getPrefInt(application, "ZINO_CLOUD_SPEED", 5);
        msg.servo1_raw = data;
        msg.servo3_raw = speed;
        msg.compid = 190;
        if (++servo7 >= 50000) {
            servo7 = 0;
        }
        msg.servo7_raw = servo7;
        msg.servo8_raw = 101;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = 67;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 懒人模式下改变状态
     *
     * @param data 是否处于懒人模式下的改变状态值刹车或者是上升下降的改变
     */
    public void sendLazyAircraft(int data) {
        // Only servo4, servo2 (forced to 0) and compid 190 are set. Every other servo field keeps
        // its constructed value.
        msg_servo_output_raw msg = new msg_servo_output_raw();
        msg.servo4_raw = data;
        msg.servo2_raw = 0;
        msg.compid = 190;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 请求关灯
     */
    public void sendCloseLight() {
        // Sends a power status message with no fields set apart from the V2 sysid.
        msg_power_status msg = new msg_power_status();
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }


    /**
     * 设置一飞冲天高度
     */
    public void sendRocketDistance(float data) {
        // The command-203 senders pick a feature through confirmation: 1 here, 2 for the circle
        // senders and 4 for the panorama senders. They pick the step through param7: 1 start, 2
        // set, 3 attitude or speed, 4 stop.
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param1 = data; //高度距离
        msg.param7 = 2.0F;//一飞冲天标识
        msg.confirmation = 1;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
        LogX.e("设置一飞冲天高度" + msg.toString());
    }


    /**
     * 启动一飞冲天
     */
    public void sendRocketStart(float data) {
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param7 = 1.0F;//一飞冲天启动标识
        msg.param1 = data; //飞行速度
        msg.confirmation = 1;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 一飞冲天中的姿态数据
     *
     * @param angle 方向角
     * @param top   俯仰
     * @param roll  横滚
     * @param yaw   偏航
     */
    public void sendRocketPosition(float angle, float top, float roll, float yaw) {
        // The four attitude values go to param1 to param4 in argument order, with param7 3 marking
        // a position update.
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param1 = angle;
        msg.param2 = top;
        msg.param3 = roll;
        msg.param4 = yaw;
        msg.param7 = 3.0F;
        msg.confirmation = 1;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 停止一飞冲天
     */
    public void sendRocketStop() {
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param7 = 4.0F;
        msg.confirmation = 1;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 设置环绕方向
     */
    public void sendCircleTurn(int direction) {
        // The int direction is widened to float in param1, so 1 is sent as 1.0.
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param1 = direction; //环绕方向
        msg.param7 = 2.0F;//环绕方向标识
        msg.confirmation = 2;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
        LogX.e("设置环绕方向" + msg.toString());
    }


    /**
     * 启动环绕
     */
    public void sendCircleStart(int data) {
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param7 = 1.0F;//环绕启动标识
        msg.param1 = data; //方向角
        msg.confirmation = 2;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 环绕中的姿态数据
     *
     * @param angle 方向角
     * @param top   俯仰
     * @param roll  横滚
     * @param yaw   偏航
     */
    public void sendCirclePosition(float angle, float top, float roll, float yaw) {
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param1 = angle;
        msg.param2 = top;
        msg.param3 = roll;
        msg.param4 = yaw;
        msg.param7 = 3.0F;
        msg.confirmation = 2;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 停止环绕
     */
    public void sendCircleStop() {
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param7 = 4.0F;
        msg.confirmation = 2;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 开始全景拍摄  type 模式 0:普通全景 1:建筑模式
     */
    public void sendFullSceneryStart(float type, float angle) {
        // The panorama senders fix confirmation at 4. Here param1 holds the mode (0 normal, 1
        // building) and param2 holds the angle used in building mode.
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param7 = 1.0F;//全景拍摄启动标识
        msg.param1 = type; //模式
        msg.param2 = angle; //建筑模式下的方向角
        msg.confirmation = 4;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 停止全景拍摄
     */
    public void sendFullSceneryStop() {
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param7 = 4.0F;
        msg.confirmation = 4;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 设置全景拍摄角度
     */
    public void sendFullScenerySetAngle(float angle) {
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param1 = angle;
        msg.param7 = 2.0F;
        msg.confirmation = 4;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 设置飞行速度
     */
    public void sendFullScenerySetSpeed(float speed) {
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param1 = speed;
        msg.param7 = 3.0F;
        msg.confirmation = 4;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 发送测距仪距离数据
     */
    public void sendShowLinePre(float Distance, float Angle, float Intensity) {
        // The command-252 senders pick an action through param1: 1 start, 2 stop, 3 range data
        // (distance, angle and intensity in param2 to param4), 4 suspend and 5 recover.
        // getDelayCamRadio reuses 252 with param1 129.
        msg_command_long msg = new msg_command_long();
        msg.param1 = 3.0F;
        msg.param2 = Distance;
        msg.param3 = Angle;
        msg.param4 = Intensity;
        msg.command = 252;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
        LogX.e(Distance + "   " + Angle + "   " + Intensity + "  " + msg.toString());
    }

    /**
     * 航线开始
     */
    public void sendShowLineStart() {
        msg_command_long msg = new msg_command_long();
        msg.param1 = 1.0F;
        msg.command = 252;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
        LogX.e("sendShowLineStart ");
    }


    /**
     * 停止航线
     */
    public void sendShowLineStop() {
        msg_command_long msg = new msg_command_long();
        msg.param1 = 2.0F;
        msg.command = 252;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
        LogX.e("sendShowLineStop ");
    }

    /**
     * 暂停航线
     */
    public void sendShowLineSuspend() {
        msg_command_long msg = new msg_command_long();
        msg.param1 = 4.0F;
        msg.command = 252;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
        LogX.e("sendShowLineSuspend ");
    }

    /**
     * 恢复航线
     */
    public void sendShowLineRecover() {
        msg_command_long msg = new msg_command_long();
        msg.param1 = 5.0F;
        msg.command = 252;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
        LogX.e("sendShowLineRecover ");
    }

    /**
     * 发送 ht-016语音拍照指令
     */
    public void sendHT016VoiceTakePhoto() {
        // The three voice senders use a command_ack with command 2. The result values 1, 3 and 4
        // match the param1 codes of sendPhotograph, sendRecordingBegin and sendRecordingStop. They
        // go through the relay path.
        msg_command_ack msg = new msg_command_ack();
        msg.command = 2;
        msg.result = 1;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = ZJSystemID;
        }
        drone.mavLinkClient.sendRelayPacker(msg.pack());
    }

    /**
     * 发送 ht-016语音开始录像指令
     */
    public void sendHT016VoiceStartVideo() {
        msg_command_ack msg = new msg_command_ack();
        msg.command = 2;
        msg.result = 3;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = ZJSystemID;
        }
        drone.mavLinkClient.sendRelayPacker(msg.pack());
    }

    /**
     * 发送 ht-016语音停止录像指令
     */
    public void sendHT016VoiceStopVideo() {
        msg_command_ack msg = new msg_command_ack();
        msg.command = 2;
        msg.result = 4;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = ZJSystemID;
        }
        drone.mavLinkClient.sendRelayPacker(msg.pack());
    }

    /**
     * 发送 云台的校准请求
     */
    public void sendYunTaiCalibration() {
        msg_command_long msg = new msg_command_long();
        msg.command = 241;
        msg.target_system = 1;
        msg.param2 = 0; //云台标识
        msg.param6 = 5.0F;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = FKSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 发送格式化sd卡指令
     */
    public void sendFormatSDCard() {
        // Command 180 with target_component 1. In sendCameraParameter and the delayCam senders,
        // command 180 picks the camera setting through target_component.
        msg_command_long msg = new msg_command_long();
        msg.command = 180;
        msg.target_component = 1;
        if (AirType.isUse501MProtocolV2(drone)) {
            msg.sysid = TCSystemID;
        }
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 拍摄控制
     *
     * @param control 目标组件
     * @param value   参数值
     */
    public void sendCameraParameter(int control, float value) {
        msg_command_long msg = new msg_command_long();
        msg.command = 180;
        // The control id is narrowed to short for target_component, and the sysid is TCSystemID
        // whatever the protocol.
        msg.target_component = (short) control;
        msg.param1 = value;
        msg.sysid = TCSystemID;
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 获取信道 WIFI 列表
     */
    public void getWifiSignalList() {
        msg_param_request_list paramRequestList = new msg_param_request_list();
        paramRequestList.compid = 192;
        if (AirType.isUse501MProtocolV2(drone)) {
            paramRequestList.sysid = ZJSystemID;
        }
        LogX.e("发送请求信道 WIFI列表");
        drone.mavLinkClient.sendRelayPacker(paramRequestList.pack());
    }

    /**
     * 发送设置信道 WIFI列表 号
     */
    public void setWifiSignalList(int wifiType) {
        msg_alretra_set_wifi paramRequestList = new msg_alretra_set_wifi();
        paramRequestList.compid = 192;
        paramRequestList.target_component = 0;
        // The channel number is sent as decimal text in the SSID field, so 6 is sent as "6". It
        // goes over the relay path, yet under V2 it is stamped with TCSystemID.
        paramRequestList.setWifi_Ssid("" + wifiType);
        if (AirType.isUse501MProtocolV2(drone)) {
            paramRequestList.sysid = TCSystemID;
        }
        LogX.e("设置发送请求信道 WIFI列表");
        drone.mavLinkClient.sendRelayPacker(paramRequestList.pack());
    }

    /**
     * 设置 速度
     */
    public void setSpeedSetting(int speedUp, int speedMiddle, int speedLow) {
        msg_param_value paramRequestList = new msg_param_value();
        // Three speed settings are packed into the first three bytes of param_id. Only element 0
        // of each Utils.intToByteArray_one result is used, and every remaining byte is zeroed.
        paramRequestList.sysid = FKSystemID;
        byte[] up = Utils.intToByteArray_one(speedUp);
        byte[] middle = Utils.intToByteArray_one(speedMiddle);
        byte[] low = Utils.intToByteArray_one(speedLow);
        paramRequestList.param_id[0] = up[0];
        paramRequestList.param_id[1] = middle[0];
        paramRequestList.param_id[2] = low[0];
        for (int a = 3; a < paramRequestList.param_id.length; a++) {
            paramRequestList.param_id[a] = 0;
        }
        drone.mavLinkClient.sendMavPacket(paramRequestList.pack());
    }

    /**
     * 发送云台测试
     */
    public void sendYunTaiTest(int callBack) {
        msg_auth_key paramRequestList = new msg_auth_key();
        // Copies every byte returned by Utils.intToByteArray_one into the front of a 32-byte key
        // and leaves the rest as zero. A result longer than 32 bytes would throw
        // ArrayIndexOutOfBoundsException.
        byte[] byteData = new byte[32];
        byte[] treeData = Utils.intToByteArray_one(callBack);
        for (int a = 0; a < treeData.length; a++) {
            byteData[a] = treeData[a];
        }
        paramRequestList.sysid = FKSystemID;
        paramRequestList.key = byteData;
        LogX.e("云台测试：" + paramRequestList.toString());
        drone.mavLinkClient.sendMavPacket(paramRequestList.pack());
    }

    /**
     * 推送固件升级步骤结果
     *
     * @param targetSystem 目标系统
     * @param confirmation 升级状态
     */
    public void sendFirmwareUpdateStep(int targetSystem, int sysid, long confirmation) {
        msg_command_long paramRequestList = new msg_command_long();
        paramRequestList.target_system = (short) targetSystem;
        // The long confirmation is converted to the float param1. Values above 16,777,216 may not
        // convert exactly, for example 16,777,217 arrives as 16,777,216.
        paramRequestList.param1 = confirmation;
        paramRequestList.sysid = sysid;
        paramRequestList.command = 4;
        drone.mavLinkClient.sendMavPacket(paramRequestList.pack());
    }

    /**
     * 推送固件文件
     */
    public void sendFirmwareFile(int target_network, int sysid, int target_system, short[] msgByte) {
        msg_file_transfer_protocol paramRequestList = new msg_file_transfer_protocol();

        // The sysid argument also becomes target_component. target_system and the payload are
        // filled only when target_system > 0. Shorter input is zero-padded to the payload length,
        // longer input is cut off, and a null array throws when target_system > 0.
        paramRequestList.sysid = sysid;
        paramRequestList.target_component = (short) sysid;
        paramRequestList.target_network = (short) target_network;
        if (target_system > 0) {
            paramRequestList.target_system = (short) target_system;
            for (int a = 0; a < paramRequestList.payload.length; a++) {
                if (a < msgByte.length) {
                    paramRequestList.payload[a] = msgByte[a];
                } else {
                    paramRequestList.payload[a] = 0;
                }
            }
        }
        drone.mavLinkClient.sendMavPacket(paramRequestList.pack());
    }

    /**
     * 请求 图 片 PIC
     */
    public void requestPicStream(int start) {
        msg_data_stream paramRequestList = new msg_data_stream();
        // on_off takes the start value cut to a short, and message_rate is fixed at 0.
        paramRequestList.on_off = (short) start;// 1开启发送，0 停止发送  value
        paramRequestList.sysid = TCSystemID;
        paramRequestList.compid = 190;
        paramRequestList.message_rate = 0;
        paramRequestList.stream_id = 67;  //67 请求相机数据
        LogX.e("pic presenter======发送请求图片 开启关闭11"+paramRequestList.toString());
        drone.mavLinkClient.sendMavPacket(paramRequestList.pack());
    }

    /**
     * 设置  带宽  value带宽值
     */
    public void setFrequency(int frequency) {
        msg_alretra_set_wifi paramRequestList = new msg_alretra_set_wifi();
        paramRequestList.compid = 192;
        paramRequestList.target_component = 1;
        // The bandwidth value is written as the first byte of a 30-byte SSID buffer. The cast
        // keeps only the low 8 bits, so 200 is stored as −56 and 256 as 0.
        byte[] b = new byte[30];
        b[0] = (byte) frequency;
        paramRequestList.wifi_ssid = b;
        paramRequestList.sysid = ZJSystemID;
        LogX.e("设置带宽" + paramRequestList.toString());
        drone.mavLinkClient.sendRelayPacker(paramRequestList.pack());
    }

    /**
     * 确认收到飞行数据指令
     */
    public void respondFlyStatus() {
        // Sends an empty handshake over the relay path, with only the sysid set.
        msg_data_transmission_handshake paramRequestList = new msg_data_transmission_handshake();
        paramRequestList.sysid = FKSystemID;
        drone.mavLinkClient.sendRelayPacker(paramRequestList.pack());
    }

    /**
     * 延迟拍摄
     */
    public void delayCam(int totalCount, int interval, float countDownTime, int intervalUnit, int mode, int extra, int info, int countDownCamStatus) {
        msg_command_long paramRequestList = new msg_command_long();
        paramRequestList.command = 180;
        paramRequestList.target_component = (short) CameraParamenter.CamComp.CAM_TIMELAPSE.getValue();
        paramRequestList.param1 = info;
        paramRequestList.confirmation = (short) countDownCamStatus;
        paramRequestList.param2 = countDownTime;
        paramRequestList.param3 = totalCount;
        paramRequestList.param4 = interval;
        paramRequestList.param5 = intervalUnit;
        // param6 packs mode into the low 16 bits and extra starting at bit 16; the 0 | is a no-op.
        // For mode 3 and extra 2 the value is 3 | 131072 = 131075, which a float holds exactly, as
        // it does for any packed value under 16,777,216 (extra ≤ 255). A mode of 65536 or more
        // would overlap extra's bits.
        paramRequestList.param6 = (0 | mode | (extra << 16));
        paramRequestList.sysid = TCSystemID;
        drone.mavLinkClient.sendMavPacket(paramRequestList.pack());

    }

    /**
     * 延时拍摄停止拍摄
     */
    public void delayCamStop() {
        // Only the timelapse component and the stop code from DelayCamStatus are set. The count,
        // interval and time parameters are left unset.
        msg_command_long paramRequestList = new msg_command_long();
        paramRequestList.command = 180;
        paramRequestList.target_component = (short) CameraParamenter.CamComp.CAM_TIMELAPSE.getValue();
        paramRequestList.confirmation = (short) CameraParamenter.DelayCamStatus.TLAPSE_CMD_STOP.getValue();
        paramRequestList.sysid = TCSystemID;
        drone.mavLinkClient.sendMavPacket(paramRequestList.pack());

    }

    /**
     * 延时拍摄暂停
     */
    public void delayCamPause() {
        msg_command_long paramRequestList = new msg_command_long();
        paramRequestList.command = 180;
        paramRequestList.target_component = (short) CameraParamenter.CamComp.CAM_TIMELAPSE.getValue();
        paramRequestList.confirmation = (short) CameraParamenter.DelayCamStatus.TLAPSE_CMD_PAUSE.getValue();
        paramRequestList.sysid = TCSystemID;
        drone.mavLinkClient.sendMavPacket(paramRequestList.pack());

    }

    /**
     * 发送全景拍摄
     *
     * @param confirmation
     */
    public void startFullSceneryMode(int confirmation) {
        // Unlike sendFullSceneryStart, the caller picks confirmation and no mode or angle is set.
        // The sysid is always FKSystemID.
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param7 = 1.0F;//全景拍摄启动标识
        msg.confirmation = (short) confirmation;
        msg.sysid = FKSystemID;
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 停止全景拍摄
     *
     * @param confirmation
     */
    public void sendStopFullSceneryCam(int confirmation) {
        msg_command_long msg = new msg_command_long();
        msg.command = 203;
        msg.param7 = 4.0F;
        msg.confirmation = (short) confirmation;
        msg.sysid = FKSystemID;
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /**
     * 获取延迟拍摄的参数
     */
    public void getDelayCamRadio(int confirmation) {
        // Command 252 to the timelapse component, with param1 129 and confirmation fixed at 2. The
        // caller's value goes into param2 as a float, and the sysid is always FKSystemID.
        msg_command_long paramRequestList = new msg_command_long();
        paramRequestList.command = 252;
        paramRequestList.target_component = (short) CameraParamenter.CamComp.CAM_TIMELAPSE.getValue();
        paramRequestList.param1 = 129;
        paramRequestList.confirmation = 2;
        paramRequestList.param2 = confirmation;
        paramRequestList.sysid = FKSystemID;
        drone.mavLinkClient.sendMavPacket(paramRequestList.pack());

    }
}
