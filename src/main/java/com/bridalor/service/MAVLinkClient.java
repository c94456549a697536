/*
 * Sits between the drone and MAVLinkService. Outgoing packets are remembered by id and handed to
 * the service, and incoming USB bytes are parsed here and passed to the application's
 * MavLinkMsgHandler. The handler reads the remembered packets back to match acknowledgements, so
 * each send replaces the previous one with its id. stopBindService undoes bindService and also
 * releases the wake lock.
 */
package com.bridalor.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.PowerManager;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;
import com.MAVLink.common.msg_command_long;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.mavlink.MavLinkMsgHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The drone's side of the MAVLink link: binds MAVLinkService (which takes in the relay's MAVLink
 * on Wi-Fi from then on) and hands it the app's packets, parses the MAVLink that arrives from the
 * USB remote, and keeps the screen awake while the app is in front.
 */
public class MAVLinkClient {

    private final Context context;
    private final AlretraDrone drone;
    private final Parser usbParser = new Parser();
    private PowerManager.WakeLock wakeLock;
    private boolean bound;
    /** What the app sent last: each command id's command_long, and each other message id's message. */
    private final Map<Integer, msg_command_long> sentCommands = new ConcurrentHashMap<>();
    private final Map<Integer, MAVLinkPacket> sentMessages = new ConcurrentHashMap<>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };

    public MAVLinkClient(Context context, AlretraDrone drone) {
        this.context = context;
        this.drone = drone;
    }

    /** Binds MAVLinkService, which closes the link's socket when it is unbound. */
    public void bindService() {
        if (context != null && !bound) {
            // bound takes bindService's return at once, so a second call before onServiceConnected
            // does not bind twice; reception starts right after the request.
            bound = context.bindService(new Intent(context, MAVLinkService.class), connection, Context.BIND_AUTO_CREATE);
            MAVLinkService.startReceive();
        }
    }

    public void stopBindService() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        // close and the wake-lock release run even when nothing was bound.
        MAVLinkService.close();
        openOrCloseWakelock(false);
    }

    /** Sends a packet to the aircraft. */
    public void sendMavPacket(MAVLinkPacket packet) {
        // command_long packets are unpacked and keyed by their command number, because acks name
        // the command, not the message; a later command with the same number replaces the earlier
        // one.
        if (packet != null && packet.msgid == msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG) {
            msg_command_long command = (msg_command_long) packet.unpack();
            sentCommands.put(command.command, command);
        } else if (packet != null) {
            sentMessages.put(packet.msgid, packet); // unpacked only when its answer asks for it
        }
        MAVLinkService.setAirkData(packet);
    }

    /**
     * The last command_long of this command id the app sent to the aircraft (its answer, the
     * command_ack, names only the id), or null.
     */
    public msg_command_long lastCommand(int command) {
        return sentCommands.get(command);
    }

    /** The last message of this id the app sent to the aircraft, or null; take forgets it. */
    public MAVLinkMessage lastSent(int msgid, boolean take) {
        // take true removes the entry, so a confirmed answer cannot match the same request twice;
        // each call unpacks the packet anew.
        MAVLinkPacket packet = take ? sentMessages.remove(msgid) : sentMessages.get(msgid);
        return packet == null ? null : packet.unpack();
    }

    /** Sends a packet to the relay. */
    public void sendRelayPacker(MAVLinkPacket packet) {
        MAVLinkService.sendRelayData(packet);
    }

    /** MAVLink bytes from the USB remote: each whole message goes to the message handler. */
    public void dealUSBMAV(byte[] data) {
        if (data == null) {
            return;
        }
        MavLinkMsgHandler handler = handler();
        // The parser keeps partial state across calls, so a message split over two USB reads is
        // still assembled; b & 0xff turns byte -2 into 254.
        for (byte b : data) {
            MAVLinkPacket packet;
            synchronized (usbParser) {
                packet = usbParser.mavlink_parse_char(b & 0xff);
            }
            // Without a handler the bytes are still parsed, keeping the parser in step, but the
            // messages are dropped.
            if (packet != null && handler != null) {
                MAVLinkMessage message = packet.unpack();
                if (message != null) {
                    handler.dealUDPJoystickData(message);
                }
            }
        }
    }

    /**
     * Returns null unless the application object is an AlretraHandleMessageApp; dealUSBMAV looks
     * it up once per call.
     */
    static MavLinkMsgHandler handler() {
        Object app = AlretraApplication.getApplication();
        if (app instanceof AlretraHandleMessageApp) {
            return ((AlretraHandleMessageApp) app).getMavLinkMsgHandler();
        }
        return null;
    }

    /** Keeps the screen on (true) or lets it go (false). */
    @SuppressWarnings("deprecation")
    public void openOrCloseWakelock(boolean open) {
        if (context == null) {
            return;
        }
        if (open) {
            // One lock is created and then reused.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm == null) {
                    return;
                }
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "hbsdrone:flight");
            }
            // Acquired only when not already held, because a reference-counted wake lock acquired
            // twice would need two releases.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
