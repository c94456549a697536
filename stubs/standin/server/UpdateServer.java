// Stand-in for the app's configuration and app-update servers (outside servers), on
// 127.0.0.1:AddressSetting.SERVER_PORT. The configuration form (POST /account/Home/Appconfig/...)
// is answered {"status":"ok","config":{...}} with the settings this server is given (the names of
// the app's ConfigData: test_mode_key, andriodforcever_x1, zino_forbidver...). The update query
// (GET /app/update, /app/update_test) is answered with code 600 and the newest release it was
// given (version code, description, forced flag, and the address of its file), which it serves at
// /app/files/<name>; with no release the query finds nothing (404).
package standin.server;

import com.dordalix.hbsdrone.utils.AddressSetting;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServer {

    public final HttpServer server;
    /** The settings the configuration answer carries, by the app's names. */
    public final Map<String, String> config = new ConcurrentHashMap<>();
    private volatile int version;
    private volatile String description, name;
    private volatile boolean forced;
    private volatile byte[] file;
    /** How many times the release's file was fetched whole. */
    public volatile int downloads;

    public UpdateServer() throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", AddressSetting.SERVER_PORT), 0));
        server.start();
    }

    /** Serves beside another stand-in on the server that already holds the port. */
    public UpdateServer(HttpServer server) {
        this.server = server;
        server.createContext("/account/Home/Appconfig/", this::config);
        server.createContext("/app/", this::update);
    }

    public void stop() {
        server.stop(0);
    }

    /** Offers a release: its version code, what is new, whether it is forced, and the APK's bytes. */
    public void release(int versionCode, String whatIsNew, boolean forcedUpgrade, byte[] apk) {
        name = "alretra" + versionCode + ".apk";
        description = whatIsNew;
        forced = forcedUpgrade;
        file = apk;
        version = versionCode;
    }

    private void config(HttpExchange ex) throws IOException {
        drain(ex);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "ok");
        answer.put("config", new LinkedHashMap<>(config));
        Http.reply(ex, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void update(HttpExchange ex) throws IOException {
        drain(ex);
        String path = ex.getRequestURI().getPath();
        if (version == 0) {
            Http.reply(ex, 404, new byte[0]);
        } else if (path.equals("/app/files/" + name)) {
            Http.reply(ex, 200, file);
            downloads++;
        } else if (path.equals("/app/update") || path.equals("/app/update_test")) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appurl", "http://127.0.0.1:" + AddressSetting.SERVER_PORT + "/app/files/" + name);
            data.put("appversion", String.valueOf(version));
            data.put("description", description);
            data.put("forcedUpgrade", forced ? "1" : "0");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", 600);
            answer.put("data", data);
            Http.reply(ex, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else {
            Http.reply(ex, 404, new byte[0]);
        }
    }

    private static void drain(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            while (in.read(buf) >= 0) ;
        }
    }

}
