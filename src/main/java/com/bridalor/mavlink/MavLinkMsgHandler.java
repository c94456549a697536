/*
 * Receives decoded MAVLink messages, switches on the message id, and writes each one into the
 * matching part of the shared drone object, firing the events listeners wait on. Answers to the
 * app's own requests are matched against what the app sent last, which MAVLinkClient keeps by
 * command or message id. Order therefore matters: a newer request with the same id replaces the
 * older one before its answer arrives. This class also owns a main-thread timer that counts
 * recording seconds, started and stopped by quad status reports, and the failsafe flag taken from
 * heartbeats.
 */
package com.bridalor.mavlink;

import android.os.Handler;
import android.os.Looper;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.alretra.msg_alretra_quad_mode;
import com.MAVLink.alretra.msg_alretra_quad_status;
import com.MAVLink.alretra.msg_alretra_sd_status;
import com.MAVLink.alretra.msg_alretra_set_wifi;
import com.MAVLink.common.msg_altitude;
import com.MAVLink.common.msg_attitude;
import com.MAVLink.common.msg_command_ack;
import com.MAVLink.common.msg_command_long;
import com.MAVLink.common.msg_data_transmission_handshake;
import com.MAVLink.common.msg_battery_status;
import com.MAVLink.common.msg_gps_raw_int;
import com.MAVLink.common.msg_heartbeat;
import com.MAVLink.common.msg_local_position_ned;
import com.MAVLink.common.msg_manual_control;
import com.MAVLink.common.msg_mission_request;
import com.MAVLink.common.msg_param_value;
import com.MAVLink.common.msg_servo_output_raw;
import com.MAVLink.common.msg_sys_status;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.AirRelayAck;
import com.bridalor.drone.bean.CameraParamenter;
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType;
import com.bridalor.drone.bean.CommonNotify;
import com.bridalor.drone.bean.RelayWifiItem;
import com.bridalor.utils.AirType;
import com.dordalix.hbsdrone.alretra501M.mavLink.MavLinkSendMessageH501M;

import java.nio.charset.StandardCharsets;

/**
 * Turns the MAVLink messages that arrive from the aircraft and the relay into the drone's state,
 * each part of which tells the screens through the drone's events.
 */
public class MavLinkMsgHandler {

    /** MAV_STATE_CRITICAL: the aircraft has gone into its own protection (failsafe). */
    private static final int MAV_STATE_CRITICAL = 5;

    /** The relay's components: its versions, and the Wi-Fi networks it sees. */
    private static final int RELAY_VERSION_COMPONENT = 191;
    /**
     * These component ids are checked in dealParamValue before the aircraft's ids, so the relay's
     * answers never reach the aircraft's model fields.
     */
    private static final int RELAY_WIFI_COMPONENT = 190;
    /** The relay's component for its Wi-Fi channels (numbered parameters: the channel, 1 for the one in use). */
    private static final int RELAY_CHANNEL_COMPONENT = 192;

    private final AlretraDrone drone;
    /** The aircraft reports that it protects itself (failsafe) and ignores the sticks. */
    public boolean isSystemProtection;

    /**
     * Uses the main looper, so the recording timer runs on the UI thread and removeCallbacks in
     * dealQuadStatus cancels it on the same queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** While the aircraft records, counts the recording's seconds. */
    private final Runnable recTimer = new Runnable() {
        @Override
        public void run() {
            // The timer stops itself as soon as airMode reports no recording. Otherwise it adds
            // one second to recTime, tells listeners and reposts itself, so after five runs
            // recTime is 5.
            if (drone.airMode.isRecord()) {
                drone.sdCardStatus.setRecTime(drone.sdCardStatus.getRecTime() + 1);
                drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_AIR_RECTIME_TIME, CommonNotify.DEFAUL);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MavLinkMsgHandler(AlretraDrone drone) {
        this.drone = drone;
    }

    public boolean isSystemProtection() {
        return isSystemProtection;
    }

    /**
     * Entry point for every decoded message. A null message is ignored, and ids not listed fall to
     * default and are dropped. Each case casts to the class that matches its id, so the id
     * constants and the casts must stay paired.
     */
    public void dealUDPJoystickData(MAVLinkMessage message) {
        if (message == null) {
            return;
        }
        switch (message.msgid) {
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                dealHeartbeat((msg_heartbeat) message);
                break;
            case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS:
                msg_sys_status sys = (msg_sys_status) message;
                drone.airSysStatus.dealSys_Status(sys);
                // voltage_battery is in millivolts: 11100 becomes 11.1 V.
                drone.airBaseParameters.setVoltage(sys.voltage_battery / 1000f);
                break;
            case msg_battery_status.MAVLINK_MSG_ID_BATTERY_STATUS:
                drone.battery.setBatteryFunction(((msg_battery_status) message).battery_function);
                drone.battery.setBatteryValue(((msg_battery_status) message).battery_remaining);
                break;
            case msg_attitude.MAVLINK_MSG_ID_ATTITUDE:
                msg_attitude att = (msg_attitude) message;
                drone.attitude.setAttitude(att.roll, att.pitch, att.yaw);
                break;
            case msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT:
                msg_gps_raw_int gps = (msg_gps_raw_int) message;
                // lat and lon arrive as degrees times 1e7: 225431234 becomes 22.5431234.
                drone.airGPS.setGPS(gps.lat / 1e7, gps.lon / 1e7, gps.satellites_visible);
                break;
            case msg_altitude.MAVLINK_MSG_ID_ALTITUDE:
                msg_altitude alt = (msg_altitude) message;
                drone.airBaseParameters.setAltitude(alt.altitude_relative);
                drone.airBaseParameters.altitude_local = alt.altitude_local;
                drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_AIR_ALTITUDE, CommonNotify.DEFAUL);
                break;
            case msg_local_position_ned.MAVLINK_MSG_ID_LOCAL_POSITION_NED:
                msg_local_position_ned pos = (msg_local_position_ned) message;
                drone.airBaseParameters.setDistanceSpeed(pos.x, pos.vx, pos.vy, pos.vz);
                drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_BASE_VALUE, CommonNotify.DEFAUL);
                break;
            case msg_alretra_quad_status.MAVLINK_MSG_ID_ALRETRA_QUAD_STATUS:
                dealQuadStatus((msg_alretra_quad_status) message);
                break;
            case msg_alretra_sd_status.MAVLINK_MSG_ID_ALRETRA_SD_STATUS:
                msg_alretra_sd_status sd = (msg_alretra_sd_status) message;
                drone.sdCardStatus.setStatus(sd.sd_status, (int) sd.sd_capacity, (int) sd.sd_surplus);
                break;
            case msg_manual_control.MAVLINK_MSG_ID_MANUAL_CONTROL:
                drone.ht016.joystickModel((msg_manual_control) message);
                break;
            case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE:
                dealParamValue((msg_param_value) message);
                break;
            case msg_servo_output_raw.MAVLINK_MSG_ID_SERVO_OUTPUT_RAW:
                // The remote's gimbal wheel (0..255, 127 at rest) for the gimbal to follow.
                drone.airBaseParameters.setOutput_raw(((msg_servo_output_raw) message).servo1_raw);
                drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_OUT_RAW, CommonNotify.DEFAUL);
                break;
            case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:
                dealCommandAck((msg_command_ack) message);
                break;
            case msg_data_transmission_handshake.MAVLINK_MSG_ID_DATA_TRANSMISSION_HANDSHAKE:
                // The flight number with the fall and power-off flags, for the crash log.
                drone.droneFallLog.flyTrack((msg_data_transmission_handshake) message);
                break;
            default:
                break;
        }
    }

    /** Under the H117 protocol (V2) the relay sends with system id 1, the aircraft with its own. */
    private void dealHeartbeat(msg_heartbeat heartbeat) {
        // Relay heartbeats return here before any aircraft state is touched, so they never change
        // the failsafe flag or the motor state. Under the other protocol every heartbeat is
        // treated as the aircraft's.
        if (AirType.isUse501MProtocolV2(drone) && heartbeat.sysid == MavLinkSendMessageH501M.ZJSystemID) {
            drone.relayHeartBeat.onHeartbeat();
            return;
        }
        boolean protection = heartbeat.system_status == MAV_STATE_CRITICAL;
        // Fires MOTOR_CRITICAL only on entering critical: a run of critical heartbeats fires it
        // once, and it can fire again only after a non-critical heartbeat clears the flag.
        if (protection && !isSystemProtection) {
            drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_MOTOR_CRITICAL, CommonNotify.DEFAUL);
        }
        isSystemProtection = protection;
        drone.airMode.setMotorStatus(heartbeat.system_status); // MAV_STATE: 3 standby (stopped), 4 active (running), 5 critical
        drone.airHeartBeat.onHeartbeat(heartbeat);
    }

    /** Flight mode (bit 7 set when headless) and recording state. */
    private void dealQuadStatus(msg_alretra_quad_status status) {
        drone.airMode.setQuad_status(status);
        // Bit 7 is head-free and the low seven bits are the mode: 0x83 gives head-free on and mode
        // 3, and 0x03 gives head-free off and mode 3.
        boolean headless = (status.quad_mode_status & 0x80) != 0;
        // Computed before setHeadMode, against the previous report, so only a real switch can
        // confirm a request.
        boolean changed = headless != drone.airMode.isHeadMode();
        drone.airMode.setHeadMode(headless);
        // The answer to a flight mode the app asked for (sendHeadModel) that turns head-free on or off.
        msg_alretra_quad_mode asked = (msg_alretra_quad_mode) drone.mavLinkClient.lastSent(msg_alretra_quad_mode.MAVLINK_MSG_ID_ALRETRA_QUAD_MODE, false);
        if (changed && asked != null && ((asked.alretra_quad_mode & 0x80) != 0) == headless) {
            // Removes the request once it is confirmed, so later reports with the same state fire
            // no second success.
            drone.mavLinkClient.lastSent(msg_alretra_quad_mode.MAVLINK_MSG_ID_ALRETRA_QUAD_MODE, true);
            drone.events.notifyDroneEvent(headless ? DroneEventsType.ALRETRA_OPEN_HEADMODE_SUCCESS : DroneEventsType.ALRETRA_CLOSE_HEADMODE_SUCCESS, CommonNotify.DEFAUL);
        }
        drone.airMode.setAirCurrentMode(status.quad_mode_status & 0x7F);
        boolean recording = status.recording_status == 1;
        // Acts only when the recording state changes. removeCallbacks runs first so only one timer
        // exists. A start resets recTime to 0 and schedules the first tick a second later; a stop
        // leaves recTime at its last count.
        if (recording != drone.airMode.isRecord()) {
            drone.airMode.setRecord(recording);
            handler.removeCallbacks(recTimer);
            if (recording) {
                drone.sdCardStatus.setRecTime(0);
                handler.postDelayed(recTimer, 1000);
            }
            drone.events.notifyDroneEvent(recording ? DroneEventsType.ALRETRA_YES_RECORD : DroneEventsType.ALRETRA_NO_RECORD, CommonNotify.DEFAUL);
        }
        // Fired on every report with the whole byte, head-free bit included.
        drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_AIL_MODE, status.quad_mode_status);
    }

    /**
     * The aircraft's answer to a command the app sent (result 0: accepted): waypoints uploaded
     * (39, the mission item's id), waypoint flight on or off (40, the mission request's id),
     * waypoint speed (16), surround and its speed (18), follow (191), calibration (241), the
     * relay's new Wi-Fi (the set_wifi message's id), the line flight (252, whose result is the
     * line's own status code), the photo (2), the SD card's format and the camera's reset (180)
     * and the quick shots (203). The answer names only the command: which of its sub-commands it
     * answers is the one the app sent last.
     */
    private void dealCommandAck(msg_command_ack ack) {
        // sent is null when the app sent no command with this id, so the cases that read it check
        // for null first.
        boolean ok = ack.result == 0;
        msg_command_long sent = drone.mavLinkClient.lastCommand(ack.command);
        switch (ack.command) {
            case 39:
                drone.events.notifyDroneEvent(ok ? DroneEventsType.ALRETRA_SEND_WAYPOINT_SUCCESS : DroneEventsType.ALRETRA_SEND_WAYPOINT_FAILED, CommonNotify.DEFAUL);
                break;
            // Seq 1 is taken as the start, and both outcomes are reported. Any other seq is a
            // stop, for which only failure is reported; with no request on record nothing fires.
            case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST: {
                msg_mission_request asked = (msg_mission_request) drone.mavLinkClient.lastSent(msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST, false);
                if (asked != null && asked.seq == 1) {
                    drone.events.notifyDroneEvent(ok ? DroneEventsType.ALRETRA_OPEN_WAYPOINT_SUCCESS : DroneEventsType.ALRETRA_OPEN_WAYPOINT_FAILED, CommonNotify.DEFAUL);
                } else if (asked != null && !ok) {
                    drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_CLOSE_WAYPOINT_FAILED, CommonNotify.DEFAUL);
                }
                break;
            }
            case 16:
                drone.events.notifyDroneEvent(ok ? DroneEventsType.ALRETRA_WAYPOINT_SETSPEEK_SUCCESS : DroneEventsType.ALRETRA_WAYPOINT_SETSPEEK_FALSE, CommonNotify.DEFAUL);
                break;
            case 18:
                // Only failures fire: param7 2 marks the surround speed change, and anything else
                // the surround start.
                if (!ok) {
                    drone.events.notifyDroneEvent(sent != null && sent.param7 == 2 ? DroneEventsType.ALRETRA_SURROUND_SETSPEEK_FALSE : DroneEventsType.ALRETRA_START_SURROUND_FALSE, CommonNotify.DEFAUL);
                }
                break;
            case 2:
                // Only photo commands with param1 1 fire, carrying 1 for accepted and 0 for
                // refused.
                if (sent != null && sent.param1 == 1) {
                    drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_ZINO_TAKE_PHOTO, ok ? 1 : 0);
                }
                break;
            case 180:
                // target_component tells format from reset. Format passes 1 or 0, reset passes the
                // boolean itself, and any other component fires nothing.
                if (sent != null && sent.target_component == CameraParamenter.CamComp.COMP_SD.getValue()) {
                    drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_ZINO_SDCARD_FORMAT, ok ? 1 : 0);
                } else if (sent != null && sent.target_component == CameraParamenter.CamComp.COMP_CAM_RESET.getValue()) {
                    drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_ZINO_RESET_CAMERA, ok);
                }
                break;
            case 203:
                dealShotAck(sent, ok);
                break;
            case 191:
                if (!ok) {
                    drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_START_FOLLOW_FALSE, CommonNotify.DEFAUL);
                }
                break;
            case 241:
                // Other calibrations report only failure; their success fires nothing here.
                if (sent != null && sent.param6 == 4) { // the level calibration
                    drone.events.notifyDroneEvent(ok ? DroneEventsType.ALRETRA_CALIBRATION_HORIZONTAL_OVER : DroneEventsType.ALRETRA_CALIBRATION_HORIZONTAL_FALSE, CommonNotify.DEFAUL);
                } else if (!ok) {
                    drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_CALIBRATION_FALSE_ACK, CommonNotify.DEFAUL);
                }
                break;
            case msg_alretra_set_wifi.MAVLINK_MSG_ID_ALRETRA_SET_WIFI:
                // Tells the sender that the relay answered before announcing the result.
                drone.alretraSendInstructionAir.relayAnswered(AlretraDroneInterfaces.RelayerType.ALRETRA_SET_WIFI);
                drone.events.notifyDroneEvent(ok ? DroneEventsType.ALRETRA_RELAYER_SETTING_SUCCESS : DroneEventsType.ALRETRA_RELAYER_SETTING_FAILED, CommonNotify.DEFAUL);
                break;
            case 252:
                // Stores the raw result rather than ok, because the line flight's status code
                // travels in it; listeners read it from lineModeBean.
                drone.airMode.lineModeBean.ackStatus = ack.result;
                drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_LINE_MODE_ACK, CommonNotify.DEFAUL);
                break;
            default:
                break;
        }
    }

    /**
     * A quick shot's start (param7 1) or stop (4), told apart by its confirmation: 1 rocket, 2
     * circle, 4 panorama, 5-8 the panorama photo. ackStatus takes the listeners' codes: rocket 1
     * started, 2 stopped, 3 failed, 4 could not start; circle 1 started, 3 stopped, 4 could not
     * start; panorama and its photo 1 started, 2 finished, 3 failed.
     */
    private void dealShotAck(msg_command_long sent, boolean ok) {
        // Only start and stop commands are answered; any other param7, or no command on record, is
        // ignored.
        if (sent == null || (sent.param7 != 1 && sent.param7 != 4)) {
            return;
        }
        boolean start = sent.param7 == 1;
        int kind = sent.confirmation;
        DroneEventsType event;
        int status;
        if (kind == 1 || kind == 2) {
            event = kind == 1 ? DroneEventsType.ALRETRA_ORIGINALITY_ROCKET_ACK : DroneEventsType.ALRETRA_ORIGINALITY_CIRCLE_ACK;
            // Any accepted start gives 1. An accepted stop gives 2 for rocket and 3 for circle. A
            // refused start gives 4. A refused stop gives 3 for rocket and 4 for circle.
            status = ok ? (start ? 1 : kind == 1 ? 2 : 3) : (start || kind == 2 ? 4 : 3);
        } else if (kind >= 4 && kind <= 8) {
            // Kind 4 is the panorama itself, and kinds 5 to 8 share the photo event; kind 3 and
            // anything above 8 fall to the else and fire nothing.
            event = kind == 4 ? DroneEventsType.ALRETRA_FULL_SCENRY_ACK : DroneEventsType.ALRETRA_FULL_SCENRY_CAM_ACK;
            status = ok ? (start ? 1 : 2) : 3;
        } else {
            return;
        }
        // The status is written before the event so listeners read the new code.
        drone.airMode.originalityMode.ackStatus = status;
        drone.events.notifyDroneEvent(event, CommonNotify.DEFAUL);
    }

    /**
     * Text parameters (type 11, the text in param_value2, numbered param_index 1..param_count).
     * The relay answers on the component the app asked with: 191 its versions, 190 the Wi-Fi
     * networks it sees, one SSID each; the rest are the aircraft's model and versions.
     */
    private void dealParamValue(msg_param_value param) {
        // Checked before the type test because channel entries carry numbers in param_value, not
        // type 11 text.
        if (param.compid == RELAY_CHANNEL_COMPONENT) {
            dealRelayChannel(param);
            return;
        }
        if (param.param_type != 11) {
            return;
        }
        String id = text(param.param_id);
        String value = text(param.param_value2);
        // The index counts from 1, so with param_count 3 the third entry is the last; an entry
        // whose index is past the count also counts as last.
        boolean last = param.param_index >= param.param_count;
        if (param.compid == RELAY_VERSION_COMPONENT) {
            switch (id) {
                case "ModelName":
                    drone.relayHeartBeat.onRelayName(value);
                    break;
                case "HardwareVer":
                    drone.relayHeartBeat.setHardwareVer(value);
                    break;
                case "SoftwareVer":
                    drone.relayHeartBeat.setSoftwareVer(value);
                    break;
                default:
                    break;
            }
            // The version event fires once per listing, on the last entry, after the fields are
            // set; entries with other ids are skipped but can still close the listing.
            if (last) {
                drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_RELAYER_VERSION_INFO, CommonNotify.DEFAUL);
            }
            return;
        }
        if (param.compid == RELAY_WIFI_COMPONENT) {
            // Index 0 or 1 starts a new listing and clears the old SSIDs, so repeated scans do not
            // pile up.
            if (param.param_index <= 1) {
                drone.airRelayAck.relayWifiLists.clear();
            }
            // Empty SSIDs are skipped, yet an empty last entry still completes the list.
            if (!value.isEmpty()) {
                drone.airRelayAck.relayWifiLists.add(new RelayWifiItem(value));
            }
            if (last) {
                drone.alretraSendInstructionAir.relayAnswered(AlretraDroneInterfaces.RelayerType.ALRETRA_REQUEST_WIFI_LIST);
                drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_RELAY_WIFI_LIST, CommonNotify.DEFAUL);
            }
            return;
        }
        switch (id) {
            case "ModelName":
                drone.airBaseParameters.setModelName(value);
                break;
            case "SoftwareVer":
                drone.airBaseParameters.setSoftwareVersion(value);
                break;
            case "AutopilotVer":
                drone.airBaseParameters.setAutopilotVer(value);
                break;
            case "CloudVer":
                drone.airBaseParameters.setCloudVersion(value);
                break;
            default:
                // Unknown ids return without the version event.
                return;
        }
        drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_AIR_SOFT_VERSION, CommonNotify.DEFAUL);
    }

    /**
     * Reads up to the first zero byte or the end of the array, decodes the bytes as UTF-8 and
     * trims: the bytes of "Model" followed by 0, 0 give "Model".
     */
    private static String text(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8).trim();
    }

    /**
     * The relay's Wi-Fi channels (asked by getWifiSignalList), one parameter each, numbered
     * param_index 1..param_count: its id the channel, its value 1 for the one in use. The last one
     * tells the screens, with the channel in use.
     */
    private void dealRelayChannel(msg_param_value param) {
        // Index 0 or 1 begins a new listing and drops the previous channels.
        if (param.param_index <= 1) {
            drone.airRelayAck.signalWifiList.clear();
        }
        try {
            // The id is the channel number as text, and the float value is rounded, so 0.9 counts
            // as 1.
            drone.airRelayAck.signalWifiList.add(new AirRelayAck.SignalWifi(Integer.parseInt(text(param.param_id)), Math.round(param.param_value)));
        } catch (NumberFormatException e) {
            return;
        }
        if (param.param_index >= param.param_count) {
            int inUse = 0;
            // The last entry with value 1 wins; if none is in use, the event carries 0.
            for (AirRelayAck.SignalWifi channel : drone.airRelayAck.signalWifiList) {
                if (channel.param_value == 1) {
                    inUse = channel.param_id;
                }
            }
            drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_ZINO_UPDATE_SIGNAL_WIFI, inUse);
        }
    }
}
