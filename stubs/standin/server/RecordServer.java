// Stand-in for two vendor servers the records and firmware screens talk to, on
// 127.0.0.1:AddressSetting.SERVER_PORT: the flight-log server (/new_flight_log/api.php: upload,
// search, delete, each in a folder: folderOpt 0 the app's logs, 1 the remote's; the uploaded zips
// at /new_flight_log/files/<name>; the older log lists, a page of 10 names of all users' logs with
// a keyword: /flight_log/android_log/index.php for folder 0, /special_flight_log/... for folder 1)
// and the firmware-info server
// (/index/index/info: the JSON of the firmware it holds; the zips at /firmware/<product>/<name>).
package standin.server;

import com.dordalix.hbsdrone.utils.AddressSetting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps uploaded logs and offered firmware in memory. flightLog answers status 101 without user
 * and sign, 102 for an unknown act; upload replaces a log with the same fileName, search lists the
 * user's logs in that folder with createTime in the inclusive range, delete removes a log only for
 * its owner and folder. logList needs username and password, then matches any user's logs by
 * folder and name substring, clamping page to 1..pages: with 23 names pages is 3, and page 9 gives
 * names 21 to 23. firmwareInfo reports each product's last added version, and total_size sums its
 * zips.
 */
public class RecordServer {

    /** An uploaded flight log: its owner, folder (folderOpt), flight time (s) and zip. */
    public static class Log {
        public final String user;
        public final String folder;
        public final long createTime;
        public final byte[] zip;

        Log(String user, String folder, long createTime, byte[] zip) {
            this.user = user;
            this.folder = folder;
            this.createTime = createTime;
            this.zip = zip;
        }
    }

    /** The older log lists' page size. */
    static final int PAGE = 10;

    public final Map<String, Log> logs = new LinkedHashMap<>();
    private final Map<String, Map<String, byte[]>> firmware = new LinkedHashMap<>();
    private final Map<String, String> firmwareVersion = new HashMap<>();
    private final HttpServer server;
    private final String base = "http://127.0.0.1:" + AddressSetting.SERVER_PORT;

    public RecordServer() throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", AddressSetting.SERVER_PORT), 0));
        server.start();
    }

    /** Serves beside another stand-in on the server that already holds the port. */
    public RecordServer(HttpServer server) {
        this.server = server;
        server.createContext("/new_flight_log/api.php", this::flightLog);
        server.createContext("/flight_log/android_log/index.php", ex -> logList(ex, "0"));
        server.createContext("/special_flight_log/android_log/index.php", ex -> logList(ex, "1"));
        server.createContext("/new_flight_log/files/", ex -> {
            Log log = logs.get(ex.getRequestURI().getPath().substring("/new_flight_log/files/".length()));
            Http.reply(ex, log == null ? 404 : 200, log == null ? new byte[0] : log.zip);
        });
        server.createContext("/index/index/info", ex -> Http.reply(ex, 200, firmwareInfo().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/firmware/", ex -> {
            String[] p = ex.getRequestURI().getPath().split("/");
            Map<String, byte[]> product = firmware.get(p[2]);
            byte[] zip = product == null ? null : product.get(p[3]);
            Http.reply(ex, zip == null ? 404 : 200, zip == null ? new byte[0] : zip);
        });
    }

    /** Offers the zip as the firmware of one part (e.g. RemoteWifi) of a product at a version. */
    public void addFirmware(String product, String version, String software, byte[] zip) {
        firmware.computeIfAbsent(product, k -> new LinkedHashMap<>()).put(software + ".zip", zip);
        firmwareVersion.put(product, version);
    }

    public void stop() {
        server.stop(0);
    }

    private String firmwareInfo() {
        StringBuilder json = new StringBuilder("{\"firmware\":{");
        String comma = "";
        for (Map.Entry<String, Map<String, byte[]>> product : firmware.entrySet()) {
            long total = 0;
            StringBuilder parts = new StringBuilder();
            String partComma = "";
            for (Map.Entry<String, byte[]> part : product.getValue().entrySet()) {
                String software = part.getKey().replace(".zip", "");
                total += part.getValue().length;
                parts.append(partComma).append('"').append(software).append("\":{\"file\":\"").append(base)
                        .append("/firmware/").append(product.getKey()).append('/').append(part.getKey())
                        .append("\",\"version\":\"").append(firmwareVersion.get(product.getKey()))
                        .append("\",\"file_size\":").append(part.getValue().length).append('}');
                partComma = ",";
            }
            json.append(comma).append('"').append(product.getKey()).append("\":{\"version\":\"")
                    .append(firmwareVersion.get(product.getKey())).append("\",\"en_update_info\":\"")
                    .append(product.getValue().size()).append(" firmware file(s)\",\"cn_update_info\":\"")
                    .append(product.getValue().size()).append("\",\"total_size\":").append(total)
                    .append(",\"force\":0,\"firmware\":{").append(parts).append("}}");
            comma = ",";
        }
        return json.append("}}").toString();
    }

    private void flightLog(HttpExchange ex) throws IOException {
        Map<String, Object> form = Http.form(ex);
        String act = (String) form.get("act");
        String user = (String) form.get("user");
        if (user == null || form.get("sign") == null) {
            Http.reply(ex, 200, "{\"status\":\"101\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String answer = "{\"status\":\"100\"}";
        if ("upload".equals(act)) {
            logs.put((String) form.get("fileName"), new Log(user, (String) form.get("folderOpt"),
                    Long.parseLong((String) form.get("createTime")), (byte[]) form.get("file")));
        } else if ("search".equals(act)) {
            long start = Long.parseLong((String) form.get("startTime"));
            long end = Long.parseLong((String) form.get("endTime"));
            List<String> files = new ArrayList<>();
            for (Map.Entry<String, Log> e : logs.entrySet()) {
                Log log = e.getValue();
                if (log.user.equals(user) && log.folder.equals(form.get("folderOpt"))
                        && log.createTime >= start && log.createTime <= end) {
                    files.add("\"" + base + "/new_flight_log/files/" + e.getKey() + "\"");
                }
            }
            answer = "{\"status\":\"100\",\"files\":[" + String.join(",", files) + "]}";
        } else if ("delete".equals(act)) {
            Log log = logs.get((String) form.get("fileName"));
            if (log != null && log.user.equals(user) && log.folder.equals(form.get("folderOpt"))) {
                logs.remove((String) form.get("fileName"));
            }
        } else {
            answer = "{\"status\":\"102\"}";
        }
        Http.reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** The older lists: one page of the folder's logs whose names hold the keywords, or "nofiles". */
    private void logList(HttpExchange ex, String folder) throws IOException {
        Map<String, Object> form = Http.form(ex);
        if (form.get("username") == null || form.get("password") == null) {
            Http.reply(ex, 403, new byte[0]);
            return;
        }
        String keywords = form.get("keywords") == null ? "" : (String) form.get("keywords");
        List<String> files = new ArrayList<>();
        for (Map.Entry<String, Log> e : logs.entrySet()) {
            if (e.getValue().folder.equals(folder) && e.getKey().contains(keywords)) {
                files.add("\"" + base + "/new_flight_log/files/" + e.getKey() + "\"");
            }
        }
        if (files.isEmpty()) {
            Http.reply(ex, 200, "nofiles".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int pages = (files.size() + PAGE - 1) / PAGE;
        int page = Math.max(1, Math.min(pages, Integer.parseInt((String) form.get("page"))));
        String answer = "{\"current_page\":" + page + ",\"pages\":" + pages + ",\"files\":["
                + String.join(",", files.subList((page - 1) * PAGE, Math.min(files.size(), page * PAGE))) + "]}";
        Http.reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

}
