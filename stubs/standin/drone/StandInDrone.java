// Stand-in for the drone and its relay (a device, not rebuilt): a plain program on 127.0.0.1
// that speaks MAVLink over UDP on the app's ports. It sends heartbeats and telemetry at a modest
// rate, answers the commands the app sends (handlers per message id, see FlightHandlers), and
// keeps every message it received so that tests can read them.
package standin.drone;

import com.MAVLink.Messages.MAVLinkMessage;
import com.bridalor.drone.bean.CommonUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StandInDrone {

    public static final String HOST = "127.0.0.1";

    /** Answers one kind of message; link is where it came in (link.send replies there). */
    public interface Handler {
        void handle(StandInDrone drone, MAVLinkMessage msg, Link link);
    }

    /** The values the stand-in reports; tests may change them at any time. */
    public final Telemetry telemetry = new Telemetry();
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final List<MAVLinkMessage> received = new ArrayList<>();
    private final List<Link> links = new ArrayList<>();
    private final Link main;
    private ScheduledExecutorService timer;
    private long periodMs = 500;

    /** On the app's Wi-Fi ports: it sends to the relay's port, and reads on its own. */
    public StandInDrone() {
        this(CommonUrl.H_JOYSTICK_RECEIVE_PORT, CommonUrl.H_JOYSTICK_SEND_PORT);
    }

    /**
     * @param appPort   the port the app reads the drone's MAVLink on (telemetry goes there)
     * @param dronePort the port the app sends the drone's MAVLink to
     */
    public StandInDrone(int appPort, int dronePort) {
        main = listen(dronePort, appPort);
        FlightHandlers.register(this);
    }

    /** Another port the drone listens on; replies go to appPort, or back to the sender if null. */
    public Link listen(int port, Integer appPort) {
        Link link = new Link(this, port, appPort);
        links.add(link);
        return link;
    }

    /** Sets (or replaces) what the drone does with one message id. */
    public void on(int msgid, Handler handler) {
        handlers.put(msgid, handler);
    }

    /** Telemetry period in milliseconds (set before start). */
    public void setPeriodMs(long periodMs) {
        this.periodMs = periodMs;
    }

    public synchronized void start() throws IOException {
        if (timer != null) return;
        for (Link link : links) link.open();
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-drone-telemetry");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::sendTelemetry, 0, periodMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (timer == null) return;
        timer.shutdownNow();
        timer = null;
        for (Link link : links) link.close();
    }

    /** Sends one round of heartbeat and telemetry now. */
    public void sendTelemetry() {
        for (MAVLinkMessage msg : telemetry.messages()) main.send(msg);
    }

    /** Sends a message to the app on the main link. */
    public void send(MAVLinkMessage msg) {
        main.send(msg);
    }

    void dispatch(MAVLinkMessage msg, Link link) {
        synchronized (received) {
            received.add(msg);
            received.notifyAll();
        }
        Handler h = handlers.get(msg.msgid);
        if (h != null) h.handle(this, msg, link);
    }

    /** Every message received so far, oldest first. */
    public List<MAVLinkMessage> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The first received message of a type, waiting up to timeoutMs for it; null if none came. */
    public <T extends MAVLinkMessage> T await(Class<T> type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (MAVLinkMessage m : received) {
                    if (type.isInstance(m)) return type.cast(m);
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                received.wait(left);
            }
        }
    }
}
