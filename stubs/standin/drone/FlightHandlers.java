// Stand-in for the drone (a device, not rebuilt): how the stand-in drone answers what the app
// sends on its main link: commands get an acknowledgement (accepted, or refused when the test
// put the command in Telemetry.refused), waypoints are kept, parameters and status are sent back
// on request, the relay's Wi-Fi channels to a request from its component 192.
package standin.drone;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.alretra.msg_alretra_quad_mode;
import com.MAVLink.alretra.msg_alretra_sd_request;
import com.MAVLink.common.msg_command_ack;
import com.MAVLink.common.msg_command_long;
import com.MAVLink.common.msg_mission_clear_all;
import com.MAVLink.common.msg_mission_item;
import com.MAVLink.common.msg_mission_request;
import com.MAVLink.common.msg_param_request_list;
import com.MAVLink.common.msg_param_request_read;

import java.util.ArrayList;
import java.util.List;

final class FlightHandlers {

    /** The waypoint-mode flag of the flight mode. */
    static final int WAYPOINT_MODE = 0x20;
    /** The relay's component that the app asks its Wi-Fi channels from, and the channels it has. */
    static final int RELAY_CHANNELS = 192;
    static final int[] CHANNELS = {36, 40, 44, 48, 149, 153, 157, 161, 165};

    private FlightHandlers() {
    }

    static void register(StandInDrone d) {
        Telemetry t = d.telemetry;
        // Every command_long is only acknowledged (accepted, or refused as listed): none changes
        // Telemetry, so arming or take-off leaves armed and altitude as the test set them.
        d.on(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG,
                (drone, msg, link) -> link.send(ack(((msg_command_long) msg).command, t)));
        // Waypoints come one by one, numbered 1..n with n in param3; the last one is acknowledged.
        d.on(msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM, (drone, msg, link) -> {
            msg_mission_item item = (msg_mission_item) msg;
            if (item.seq <= 1) t.mission.clear();
            t.mission.add(item);
            if (item.seq >= (int) item.param3) link.send(ack(msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM, t));
        });
        // seq 1 starts the waypoint flight, 0 ends it
        d.on(msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST, (drone, msg, link) -> {
            int seq = ((msg_mission_request) msg).seq;
            boolean refused = t.refused.contains(msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST);
            if (!refused) t.quadMode = seq == 1 ? t.quadMode | WAYPOINT_MODE : t.quadMode & ~WAYPOINT_MODE;
            link.send(ack(msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST, t));
            link.send(t.quadStatus());
        });
        d.on(msg_mission_clear_all.MAVLINK_MSG_ID_MISSION_CLEAR_ALL, (drone, msg, link) -> {
            t.mission.clear();
            link.send(ack(msg_mission_clear_all.MAVLINK_MSG_ID_MISSION_CLEAR_ALL, t));
        });
        d.on(msg_param_request_list.MAVLINK_MSG_ID_PARAM_REQUEST_LIST, (drone, msg, link) -> {
            if (msg.compid == RELAY_CHANNELS) {
                for (int i = 0; i < CHANNELS.length; i++) link.send(t.channel(CHANNELS[i], i, CHANNELS.length));
                return;
            }
            List<String> ids;
            synchronized (t.params) {
                ids = new ArrayList<>(t.params.keySet());
            }
            for (int i = 0; i < ids.size(); i++) link.send(t.param(ids.get(i), i, ids.size()));
        });
        d.on(msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ, (drone, msg, link) -> {
            // Only the id is looked at: MAVLink reads by param_index when it is not -1, but here
            // the index is ignored, and an unknown id gets no reply.
            String id = new String(((msg_param_request_read) msg).param_id).trim();
            List<String> ids;
            synchronized (t.params) {
                ids = new ArrayList<>(t.params.keySet());
            }
            int i = ids.indexOf(id);
            if (i >= 0) link.send(t.param(id, i, ids.size()));
        });
        d.on(msg_alretra_sd_request.MAVLINK_MSG_ID_ALRETRA_SD_REQUEST,
                (drone, msg, link) -> link.send(t.sdStatus()));
        d.on(msg_alretra_quad_mode.MAVLINK_MSG_ID_ALRETRA_QUAD_MODE, (drone, msg, link) -> {
            if (!t.refused.contains(msg_alretra_quad_mode.MAVLINK_MSG_ID_ALRETRA_QUAD_MODE)) {
                t.quadMode = ((msg_alretra_quad_mode) msg).alretra_quad_mode;
            }
            link.send(t.quadStatus());
        });
    }

    static MAVLinkMessage ack(int command, Telemetry t) {
        msg_command_ack ack = Telemetry.from(new msg_command_ack(), Telemetry.FLIGHT);
        ack.command = command;
        ack.result = (short) (t.refused.contains(command) ? 4 : 0); // failed, or accepted
        return ack;
    }
}
