// Stand-in for the feedback and crash-log server (Exception_log/api.php): a small local HTTP
// server on 127.0.0.1 that stores each uploaded file[] part under the name the app gives it and
// answers "100" (accepted), as the app's SystemErrorUpload expects.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the whole body as ISO-8859-1 so that splitting on the boundary keeps every byte. It keeps
 * only file[] parts that have a filename, drops their trailing CRLF, decodes them as UTF-8 and
 * answers code 100 if any were stored, else code 400.
 */
public class FeedbackServer implements AutoCloseable {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    /** The files received: their upload name and their text. */
    public final Map<String, String> files = new ConcurrentHashMap<>();
    public final HttpServer server;

    public FeedbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Exception_log/api.php", this::upload);
        server.start();
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = Http.readAll(exchange.getRequestBody());
        int stored = 0;
        if (type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                Matcher m = NAME.matcher(part.substring(0, split));
                if (m.find() && "file[]".equals(m.group(1)) && m.group(2) != null) {
                    String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                    files.put(m.group(2), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    stored++;
                }
            }
        }
        byte[] reply = (stored > 0 ? "{\"code\":100}" : "{\"code\":400}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
