// Stand-in for the drone (a device, not rebuilt): the state the stand-in drone reports, set by
// tests or the start command, and the telemetry messages built from it.
package standin.drone;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.alretra.msg_alretra_quad_status;
import com.MAVLink.alretra.msg_alretra_sd_status;
import com.MAVLink.common.msg_attitude;
import com.MAVLink.common.msg_battery_status;
import com.MAVLink.common.msg_gps_raw_int;
import com.MAVLink.common.msg_heartbeat;
import com.MAVLink.common.msg_mission_item;
import com.MAVLink.common.msg_param_value;
import com.MAVLink.common.msg_sys_status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Telemetry {

    /** System ids of the drone's parts, as the app addresses them. */
    public static final int RELAY = 1, CAMERA = 2, FLIGHT = 3;

    public volatile boolean armed;
    public volatile int systemStatus = 3; // standby (while armed the heartbeat says 4, active)
    public volatile long customMode;
    public volatile float roll, pitch, yaw; // radians
    public volatile double lat = 22.5431, lon = 113.9581; // degrees
    public volatile float altitude; // metres
    public volatile int satellites = 12;
    public volatile int batteryRemaining = 80; // percent
    public volatile int batteryFunction = 1; // 1 the battery allows flight, 0 it asks to come home
    public volatile int voltageMv = 11800;
    public volatile int currentCa = 0; // centiamperes
    public volatile int sdStatus = 0; // 0 ready
    public volatile float sdCapacity = 15000, sdSurplus = 12000; // MB
    public volatile int quadMode = 2;
    /** The sensors' self-tests (sys_status errors_count1): bit 0 compass, 1 gyro, 2 accelerometer, set when passed. */
    public volatile int selfTests = 0x07;
    public volatile boolean recording;
    /** The relay's Wi-Fi channel in use. */
    public volatile int wifiChannel = 149;
    /** Commands (command_long ids; for other requests their message ids) the drone refuses. */
    public final Set<Integer> refused = ConcurrentHashMap.newKeySet();
    /** Text parameters, sent as param_value (type 11, the text in param_value2). */
    public final Map<String, String> params = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The waypoints the app uploaded (mission_item, in the order received). */
    public final List<msg_mission_item> mission = Collections.synchronizedList(new ArrayList<>());

    public Telemetry() {
        params.put("ModelName", "H501M");
        params.put("SoftwareVer", "1.0.0");
        params.put("AutopilotVer", "1.0.0");
    }

    /** One round: heartbeat, attitude, GPS, battery, flight mode and SD card. */
    public List<MAVLinkMessage> messages() {
        List<MAVLinkMessage> out = new ArrayList<>();
        msg_heartbeat hb = from(new msg_heartbeat(), FLIGHT);
        hb.type = 2; // quadrotor
        hb.autopilot = 3;
        // Only the armed bit (0x80) is ever set; the custom-mode-enabled bit (1), which MAVLink
        // uses to mark custom_mode as in force, stays clear whatever customMode holds.
        hb.base_mode = (short) (armed ? 0x80 : 0);
        hb.custom_mode = customMode;
        hb.system_status = (short) (armed ? 4 : systemStatus);
        hb.mavlink_version = 3;
        out.add(hb);

        msg_attitude att = from(new msg_attitude(), FLIGHT);
        // time_boot_ms gets the wall clock's low 32 bits, not milliseconds since start as MAVLink
        // defines it, so its value is far from a boot time but still rises between rounds.
        att.time_boot_ms = System.currentTimeMillis() & 0xFFFFFFFFL;
        att.roll = roll;
        att.pitch = pitch;
        att.yaw = yaw;
        out.add(att);

        msg_gps_raw_int gps = from(new msg_gps_raw_int(), FLIGHT);
        // Below 6 satellites fix_type is 0, which MAVLink defines as no GPS connected, not 1, no
        // fix.
        gps.fix_type = (short) (satellites >= 6 ? 3 : 0);
        gps.lat = (int) Math.round(lat * 1e7);
        gps.lon = (int) Math.round(lon * 1e7);
        gps.alt = Math.round(altitude * 1000);
        gps.eph = 100;
        gps.satellites_visible = (short) satellites;
        out.add(gps);

        msg_sys_status sys = from(new msg_sys_status(), FLIGHT);
        // gyro, accelerometer, compass, barometer, GPS: present, enabled and healthy
        sys.onboard_control_sensors_present = 0x2F;
        sys.onboard_control_sensors_enabled = 0x2F;
        sys.onboard_control_sensors_health = 0x2F;
        sys.voltage_battery = voltageMv;
        sys.current_battery = (short) currentCa;
        sys.battery_remaining = (byte) batteryRemaining;
        sys.errors_count1 = selfTests;
        out.add(sys);

        msg_battery_status bat = from(new msg_battery_status(), FLIGHT);
        bat.voltages[0] = voltageMv;
        bat.current_battery = (short) currentCa;
        bat.battery_remaining = (byte) batteryRemaining;
        bat.battery_function = (short) batteryFunction;
        out.add(bat);

        out.add(quadStatus());
        out.add(sdStatus());
        return out;
    }

    public msg_alretra_quad_status quadStatus() {
        msg_alretra_quad_status q = from(new msg_alretra_quad_status(), FLIGHT);
        q.quad_mode_status = (short) quadMode;
        q.recording_status = (short) (recording ? 1 : 0);
        return q;
    }

    public msg_alretra_sd_status sdStatus() {
        msg_alretra_sd_status sd = from(new msg_alretra_sd_status(), CAMERA);
        sd.sd_status = (short) sdStatus;
        sd.sd_capacity = sdCapacity;
        sd.sd_surplus = sdSurplus;
        return sd;
    }

    /** The parameter at index (0-based) of the list, numbered 1..count as the app counts them. */
    public msg_param_value param(String id, int index, int count) {
        msg_param_value p = from(new msg_param_value(), FLIGHT);
        String value = params.get(id);
        p.param_id = id.getBytes();
        p.param_type = 11;
        // MAVLink numbers param_index from 0; here the first parameter is 1 and the last equals
        // count.
        p.param_index = index + 1;
        p.param_count = count;
        p.param_value2 = value == null ? new byte[0] : value.getBytes();
        return p;
    }

    /** The relay's Wi-Fi channel at index (0-based) of count, from its component 192: value 1 if in use. */
    public msg_param_value channel(int channel, int index, int count) {
        msg_param_value p = from(new msg_param_value(), RELAY);
        p.compid = FlightHandlers.RELAY_CHANNELS;
        p.param_id = String.valueOf(channel).getBytes();
        p.param_value = channel == wifiChannel ? 1 : 0;
        p.param_type = 9; // a float
        p.param_index = index + 1;
        p.param_count = count;
        return p;
    }

    static <T extends MAVLinkMessage> T from(T msg, int sysid) {
        msg.sysid = sysid;
        msg.compid = 1;
        return msg;
    }
}
