/*
 * Maps mode switches to the MAVLink sender and builds the arm/disarm COMMAND_LONG itself. Each
 * kind of relay Wi-Fi request has its own timeout runnable. Sending a request arms that runnable
 * on the main handler, relayAnswered cancels it, and if it is not cancelled it raises a time-out
 * drone event after RELAY_ANSWER_MS. Repeating a request restarts the wait rather than adding a
 * second timer.
 */
package com.bridalor.drone;

import android.os.Handler;
import android.os.Looper;

import com.MAVLink.common.msg_command_long;
import com.bridalor.drone.bean.CommonNotify;
import com.bridalor.utils.AirType;
import com.dordalix.hbsdrone.alretra501M.mavLink.MavLinkSendMessageH501M;

/**
 * Switches the aircraft's modes on or off and sends the relay its requests, through the
 * drone's MAVLink sender. A Wi-Fi list request or a new Wi-Fi that the relay does not answer
 * within RELAY_ANSWER_MS is reported as timed out.
 */
public class AlretraSendInstructionAir extends AlretraDroneVariable {

    /** MAV_CMD_COMPONENT_ARM_DISARM, and the magic number that forces it. */
    private static final int ARM_DISARM = 400;
    private static final float FORCE = 21196f;
    /** The quad mode bit (bit 7) that marks headless flight. */
    private static final short HEAD_MODE = 0x80;

    /** How long the relay has to answer a Wi-Fi list request or a new Wi-Fi. */
    public static final int RELAY_ANSWER_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable listTimeOut = new Runnable() {
        @Override
        public void run() {
            myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_REQUEST_WIFI_LIST_TIME_OUT, CommonNotify.DEFAUL);
        }
    };
    private final Runnable setTimeOut = new Runnable() {
        @Override
        public void run() {
            myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_SET_WIFI_TIME_OUT, CommonNotify.DEFAUL);
        }
    };

    public AlretraSendInstructionAir(AlretraDrone drone) {
        super(drone);
    }

    /** The relay answered this request (its Wi-Fi list, or its answer to the new Wi-Fi). */
    public void relayAnswered(AlretraDroneInterfaces.RelayerType type) {
        // Any type other than ALRETRA_SET_WIFI cancels the list timer.
        handler.removeCallbacks(type == AlretraDroneInterfaces.RelayerType.ALRETRA_SET_WIFI ? setTimeOut : listTimeOut);
    }

    public void sendModeInstruction(AlretraDroneInterfaces.AirAllModeType type, boolean open) {
        MavLinkSendMessageH501M sender = myDrone.mavLinkSendMessageh501m;
        switch (type) {
            case ALRETRA_LOCK:
                // param1 0 disarms and 1 arms; only the forced unlock also sets param2.
                sendArm(0, 0);
                break;
            case ALRETRA_UNLOCK:
                sendArm(1, 0);
                break;
            case ALRETRA_FORCE_UNLOCK:
                sendArm(1, FORCE);
                break;
            case ALRETRA_FREE_HEAD:
                // Open sends 0x80 and closed sends 0.
                sender.sendHeadModel(open ? HEAD_MODE : 0);
                break;
            case ALRETRA_FOLLOW_MODE:
                if (open) {
                    sender.sendFollowMode(1);
                } else {
                    sender.sendCancelFollowMeMode();
                }
                break;
            case ALRETRA_SURROUND_FLY:
                if (open) {
                    sender.sendSurroundModeCenter();
                } else {
                    sender.sendSurroundModeStop();
                }
                break;
            case ALRETRA_WAYPOINT_FLY:
                sender.startWayPointModel(open);
                break;
            default:
                break;
        }
    }

    public void sendRelayerInstruction(AlretraDroneInterfaces.RelayerType type) {
        MavLinkSendMessageH501M sender = myDrone.mavLinkSendMessageh501m;
        switch (type) {
            case ALRETRA_REQUEST_RELAYER_VERSION_INFO:
                sender.sendRequesRelayVersion();
                break;
            case ALRETRA_REQUEST_WIFI_LIST:
                // Removing before posting keeps one pending timer, with the five seconds counted
                // from the latest request.
                handler.removeCallbacks(listTimeOut);
                handler.postDelayed(listTimeOut, RELAY_ANSWER_MS);
                sender.sendRequestWifiList();
                break;
            case ALRETRA_SET_WIFI:
                handler.removeCallbacks(setTimeOut);
                handler.postDelayed(setTimeOut, RELAY_ANSWER_MS);
                // The key and SSID are read at send time, so they must already be in relayList.
                sender.sendSetWifi(myDrone.relayList.getRelayerKey(), myDrone.relayList.getRelayerSSID());
                break;
            default:
                break;
        }
    }

    private void sendArm(float arm, float force) {
        msg_command_long msg = new msg_command_long();
        msg.command = ARM_DISARM;
        // The command is addressed to system 1.
        msg.target_system = 1;
        msg.param1 = arm;
        msg.param2 = force;
        // Only under protocol V2 does the packet carry FKSystemID as its sysid.
        if (AirType.isUse501MProtocolV2(myDrone)) {
            msg.sysid = MavLinkSendMessageH501M.FKSystemID;
        }
        // Packed here and handed to the drone's MAVLink client for sending.
        myDrone.mavLinkClient.sendMavPacket(msg.pack());
    }
}
