// Stand-in for the community ("TV") server and its cloud storage, on 127.0.0.1:AddressSetting.SERVER_PORT:
// - the TV API (form POSTs under hubtv/Cn/index/ for the Aliyun service and hbstv/index/ for the AWS
//   one): posts (addTopic, deleteTopic, the feeds getAllTopic/getFollowTopic/getOwnTopic/
//   getCollectTopic/getNiceTopic, paged by the last id "dytid"), likes (niceTopic), favourites
//   (collectTopic), follows (followUser), comments (addComment, getOneComment), the user's counts
//   (getOwninfo), share links (shareTopic), and the STS credentials (hubtv/index/getsts);
// - the storage (S3 and Aliyun OSS/VOD): PUT /<bucket>/<key> keeps the bytes and answers the ETag
//   (the bytes' MD5 in hex), GET gives them back; the feed points its pictures and videos there.
// Faces are the account server's: each post names its author's at /face/<id>.jpg, which this server
// serves only when a test stores one. The caller is the form's "id" (the server cannot read the token, which the app encrypts with the
// vendor's public key; a request without one is refused).
package standin.server;

import com.dordalix.hbsdrone.utils.AddressSetting;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class TVServer {
    private static final int PAGE = 10;

    /** A post: its author, text and pictures or video, and who liked and kept it. */
    public static class Topic {
        public final int id;
        public final String publisher, nick, content, type, imgName, videoId, cover, duration;
        public final Set<String> likes = new HashSet<>();
        public final Set<String> favourites = new HashSet<>();
        public final List<Comment> comments = new ArrayList<>();
        public int shares;

        Topic(int id, Map<String, String> form) {
            this.id = id;
            publisher = form.get("id");
            nick = form.getOrDefault("nickname", "");
            content = form.getOrDefault("content", "");
            type = form.getOrDefault("type", "1");
            imgName = form.getOrDefault("imgname", "");
            videoId = form.getOrDefault("videoid", "");
            cover = form.getOrDefault("coverimage", "");
            duration = form.getOrDefault("duration", "0");
        }
    }

    /** A comment on a post. */
    public static class Comment {
        public final int id;
        public final String user, nick, content;

        Comment(int id, String user, String nick, String content) {
            this.id = id;
            this.user = user;
            this.nick = nick;
            this.content = content;
        }
    }

    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final List<Topic> topics = new ArrayList<>();
    /** Who each user follows. */
    public final Map<String, Set<String>> follows = new HashMap<>();
    private int lastId;
    private final String base = "http://127.0.0.1:" + AddressSetting.SERVER_PORT;
    private final Gson gson = new Gson();
    private final HttpServer server;

    public TVServer() throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", AddressSetting.SERVER_PORT), 0));
        server.start();
    }

    /** Serves beside another stand-in on the server that already holds the port (every path it leaves). */
    public TVServer(HttpServer server) {
        this.server = server;
        server.createContext("/", this::handle);
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts a post in as the app's addTopic does (for tests that need a feed). */
    public synchronized Topic addTopic(Map<String, String> form) {
        Topic topic = new Topic(++lastId, form);
        topics.add(topic);
        return topic;
    }

    public synchronized Topic topic(int id) {
        for (Topic t : topics) if (t.id == id) return t;
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = Http.readAll(ex.getRequestBody());
        switch (ex.getRequestMethod()) {
            // A PUT keeps the body under its whole path and answers the body's MD5 as the ETag
            // without looking at any signature or Content-MD5 header, whereas S3 refuses an
            // unsigned request to a private bucket with 403 and, when a Content-MD5 header is
            // sent, rejects a body that does not match it.
            case "PUT":
                objects.put(path, body);
                ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                Http.reply(ex, 200, new byte[0]);
                return;
            // A GET ignores any Range header and always answers the whole object with 200, and a
            // missing object gives a 404 with an empty body; S3 answers a range request with 206
            // and only the asked bytes, and a missing key with a 404 carrying a NoSuchKey XML
            // error.
            case "GET": {
                byte[] data = objects.get(path);
                Http.reply(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
                return;
            }
            case "POST": {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                String op = path.substring(path.lastIndexOf('/') + 1);
                Object answer;
                synchronized (this) {
                    answer = api(op, path.startsWith("/hbstv/"), form);
                }
                Http.reply(ex, answer == null ? 404 : 200, answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // HEAD, DELETE and every other method get 405 in this stub, whereas S3 answers HEAD
            // with the object's headers and no body, and answers DELETE by removing the object.
            default:
                Http.reply(ex, 405, new byte[0]);
        }
    }

    private Object api(String op, boolean aws, Map<String, String> f) {
        String me = f.getOrDefault("id", "");
        if (f.getOrDefault("token", "").isEmpty()) return result(418, "not signed in");
        Topic topic = f.containsKey("tid") ? topic(parse(f.get("tid"))) : null;
        switch (op) {
            case "getsts": {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("AccessKeyId", "STS." + UUID.randomUUID());
                c.put("AccessKeySecret", UUID.randomUUID().toString());
                c.put("SecurityToken", UUID.randomUUID().toString());
                c.put("Expiration", java.time.Instant.now().plusSeconds(3600).toString());
                return map("RequestId", UUID.randomUUID().toString(), "Credentials", c);
            }
            case "addTopic": {
                if (me.isEmpty() || (f.getOrDefault("imgname", "").isEmpty() && f.getOrDefault("videoid", "").isEmpty()))
                    return result(417, "nothing to publish");
                addTopic(f);
                return result(200, "published");
            }
            case "deleteTopic":
                if (topic == null) return result(404, "no such post");
                if (!topic.publisher.equals(me)) return result(417, "not your post");
                topics.remove(topic);
                return result(200, "deleted");
            case "niceTopic":
            case "collectTopic": {
                if (topic == null) return result(404, "no such post");
                Set<String> set = op.equals("niceTopic") ? topic.likes : topic.favourites;
                if ("1".equals(f.get("operator"))) set.add(me); else set.remove(me);
                return result(200, "ok");
            }
            case "followUser": {
                String uid = f.getOrDefault("uid", "");
                if (uid.isEmpty() || uid.equals(me)) return result(417, "cannot follow");
                Set<String> mine = follows.computeIfAbsent(me, k -> new HashSet<>());
                if ("1".equals(f.get("operator"))) mine.add(uid); else mine.remove(uid);
                return result(200, "ok");
            }
            case "addComment": {
                Topic t = topic(parse(f.get("comtid")));
                if (t == null) return result(404, "no such post");
                if (f.getOrDefault("content", "").trim().isEmpty()) return result(417, "empty comment");
                t.comments.add(new Comment(++lastId, me, f.getOrDefault("nickname", ""), f.get("content")));
                return result(200, "commented");
            }
            case "getOneComment": {
                if (topic == null) return result(404, "no such post");
                int before = cursor(f);
                List<Object> page = new ArrayList<>();
                for (int i = topic.comments.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                    Comment c = topic.comments.get(i);
                    if (c.id < before) page.add(map("id", String.valueOf(c.id), "pubuserid", c.user,
                            "pubuser_nick", c.nick, "content", c.content));
                }
                return map("code", 200, "onetopiccomment", page);
            }
            case "getAllTopic":
                return feed(f, aws, t -> true);
            case "getFollowTopic":
                return feed(f, aws, t -> follows.getOrDefault(me, Set.of()).contains(t.publisher));
            case "getOwnTopic":
                return feed(f, aws, t -> t.publisher.equals(me));
            case "getCollectTopic":
                return feed(f, aws, t -> t.favourites.contains(me));
            case "getNiceTopic":
                return feed(f, aws, t -> t.likes.contains(me));
            case "getOwninfo": {
                int works = 0, fans = 0;
                for (Topic t : topics) if (t.publisher.equals(me)) works++;
                for (Set<String> s : follows.values()) if (s.contains(me)) fans++;
                int followed = follows.getOrDefault(me, Set.of()).size();
                return map("code", 200, "level", String.valueOf(1 + works / 10), "artwork", String.valueOf(works),
                        "fans", String.valueOf(fans), "follow", String.valueOf(followed));
            }
            case "shareTopic":
                if (topic == null) return result(404, "no such post");
                topic.shares++;
                return map("code", 200, "url", "/share/" + topic.id, "message", "ok");
            default:
                return null;
        }
    }

    /** A page of the posts that [keep] lets through, newest first, older than the cursor. */
    private Object feed(Map<String, String> f, boolean aws, Predicate<Topic> keep) {
        String me = f.getOrDefault("id", "");
        int before = cursor(f);
        List<Object> page = new ArrayList<>();
        for (int i = topics.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Topic t = topics.get(i);
            if (t.id >= before || !keep.test(t)) continue;
            Map<String, Object> m = map("id", String.valueOf(t.id), "content", t.content, "video_id", t.videoId,
                    "img_name", t.imgName, "publish_id", t.publisher, "publish_nick", t.nick, "view_count", "0",
                    "nice_count", String.valueOf(t.likes.size()), "niceuid", String.join(",", t.likes),
                    "forward_count", String.valueOf(t.shares), "comment_count", String.valueOf(t.comments.size()),
                    "status", "1", "type", t.type, "createtime", String.valueOf(t.id),
                    "is_follow", follows.getOrDefault(me, Set.of()).contains(t.publisher) ? 1 : 0,
                    "is_collect", t.favourites.contains(me) ? 1 : 0, "is_nice", t.likes.contains(me) ? 1 : 0,
                    "publish_face", List.of(base + "/face/" + t.publisher + ".jpg"));
            if (!"2".equals(t.type)) {
                List<String> pictures = new ArrayList<>();
                for (String name : t.imgName.split(",")) if (!name.isEmpty()) pictures.add(storage(t, name));
                m.put("img_address", pictures);
            } else if (aws) {
                m.put("video_address", map("coverURL", storage(t, t.cover), "duration", t.duration, "playURL", storage(t, t.videoId)));
            } else {
                m.put("video_address", map("VideoBase", map("CoverURL", "", "Duration", t.duration),
                        "PlayInfoList", map("PlayInfo", List.of(map("Format", "mp4", "PlayURL", base + "/vod/" + t.videoId)))));
            }
            page.add(m);
        }
        return map("code", 200, "alltopics", page);
    }

    /** Where a stored picture or video of the post lies: names without a folder are the author's. */
    private String storage(Topic t, String name) {
        return base + "/hubtv/" + (name.contains("/") ? name : t.publisher + "/" + name);
    }

    private static int cursor(Map<String, String> f) {
        String dytid = f.getOrDefault("dytid", "");
        return dytid.isEmpty() ? Integer.MAX_VALUE : parse(dytid);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Map<String, Object> result(int code, String message) {
        return map("code", String.valueOf(code), "message", message);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
