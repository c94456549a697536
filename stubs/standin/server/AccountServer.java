// Stand-in for the account (sign-in) server, on 127.0.0.1:AddressSetting.SERVER_PORT: the form POSTs
// under /account/Home/app/ and /account/Home/File/ that HubApi sends. It keeps the accounts it is
// sent (register by e-mail or phone), checks what a sign-in service checks (an address or number
// already taken, a wrong password, a code asked for before it is used, a session on this device
// before the profile is changed or read) and keeps the faces it is given (served at /face/).
// Tokens and codes: the vendor's server encrypts them with a private key whose public half the app
// holds (RsaSecret) and the app decrypts them with it. This server has no part of that key and
// uses none: it encrypts its session tokens and codes with a key pair of its own, as any other
// server would, so the app's decryption fails (it keeps "" as the token, and a typed code never
// equals the empty key). What the app encrypts for the vendor (tokens, codes) this server cannot
// read either: a code counts as given when one was sent to that address or number.
package standin.server;

import com.dordalix.hbsdrone.utils.AddressSetting;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Requests to both form paths go through handle, which rejects anything but POST, parses the form
 * and runs api under this object's lock, keyed by the last path segment. An op that api does not
 * know gets 404 with an empty body. The sign-up, sign-in, code and upload ops answer first. Every
 * other op needs an account, found by id or user name, whose stored device equals deviceid, and a
 * token that is not empty; the token's value is never compared.
 */
public class AccountServer {

    /** An account: how it signs in, its profile, and the device it is signed in on (null: signed out). */
    public static class Account {
        public final String id;
        public String email, mobile, password, nick = "", country = "", face = "";
        public int sex = 3;
        public String device;
        String token;

        Account(String id, String email, String mobile, String password) {
            this.id = id;
            this.email = email == null ? "" : email;
            this.mobile = mobile == null ? "" : mobile;
            this.password = password;
        }

        String username() {
            return email.isEmpty() ? mobile : email;
        }
    }

    public final List<Account> accounts = new ArrayList<>();
    /** The codes sent, by e-mail address or phone number (the server's own, never readable by the app). */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The faces: uploads and each account's current one, by path. */
    public final Map<String, byte[]> faces = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final String base = "http://127.0.0.1:" + AddressSetting.SERVER_PORT;
    private final Gson gson = new Gson();
    private final HttpServer server;
    private int lastId = 100, uploads;

    public AccountServer() throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", AddressSetting.SERVER_PORT), 0));
        server.start();
    }

    /** Serves beside another stand-in on the server that already holds the port. */
    public AccountServer(HttpServer server) {
        this.server = server;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/account/Home/app/", this::handle);
        server.createContext("/account/Home/File/", this::handle);
        server.createContext("/face/", ex -> {
            byte[] face = faces.get(ex.getRequestURI().getPath());
            Http.reply(ex, face == null ? 404 : 200, face == null ? new byte[0] : face);
        });
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers an account as the app's e-mail or phone registration does (for tests that need one). */
    public synchronized Account addAccount(String email, String mobile, String password) {
        Account account = new Account(String.valueOf(++lastId), email, mobile, password);
        accounts.add(account);
        return account;
    }

    /** Signs the account in on a device, as a log-in does. */
    public synchronized void signIn(Account account, String device) {
        account.device = device;
        account.token = Long.toHexString(random.nextLong());
    }

    /** The account that signs in with this e-mail address or phone number. */
    public synchronized Account find(String name) {
        if (name == null || name.isEmpty()) return null;
        for (Account a : accounts) {
            if (name.equals(a.email) || name.equals(a.mobile)) return a;
        }
        return null;
    }

    public synchronized Account byId(String id) {
        for (Account a : accounts) if (a.id.equals(id)) return a;
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            Http.reply(ex, 405, new byte[0]);
            return;
        }
        Map<String, Object> form = Http.form(ex);
        String path = ex.getRequestURI().getPath();
        Object answer;
        synchronized (this) {
            answer = api(path.substring(path.lastIndexOf('/') + 1), form);
        }
        Http.reply(ex, answer == null ? 404 : 200, answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object api(String op, Map<String, Object> form) {
        Map<String, String> f = new HashMap<>();
        for (Map.Entry<String, Object> e : form.entrySet()) {
            if (e.getValue() instanceof String) f.put(e.getKey(), ((String) e.getValue()).trim());
        }
        String number = f.getOrDefault("number", ""), email = f.getOrDefault("email", "");
        String password = f.getOrDefault("password", ""), device = f.getOrDefault("deviceid", "");
        switch (op) {
            case "checkEmail":
                return result(email.isEmpty() ? 404 : find(email) != null ? 418 : 200, "");
            case "checkMobile":
                return result(number.isEmpty() ? 404 : find(number) != null ? 418 : 200, "");
            case "getregistersms":
                if (number.isEmpty() || find(number) != null) return result(417, "cannot send a code to this number");
                codes.put(number, newCode());
                return result(200, "code sent");
            case "getresetpasswordsms":
            case "getresetpasswordemailsms": {
                String to = op.equals("getresetpasswordsms") ? number : email;
                if (find(to) == null) return result(417, "no such account");
                String code = newCode();
                codes.put(to, code);
                return map("code", 200, "message", "code sent", "key", encrypt(code));
            }
            case "appemailregister":
            case "appmobileregister": {
                boolean mobile = op.equals("appmobileregister");
                if (device.isEmpty()) return result(307, "data missing");
                if (mobile && number.isEmpty()) return result(302, "no phone number");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return result(301, "invalid e-mail address");
                if (password.length() < 6 || password.length() > 20) return result(303, "invalid password");
                if (find(email) != null || (mobile && find(number) != null)) return result(400, "already registered");
                if (mobile && (f.getOrDefault("code", "").isEmpty() || codes.remove(number) == null))
                    return result(306, "no code was sent to this number");
                Account account = addAccount(email, mobile ? number : "", password);
                account.country = f.getOrDefault("country", "");
                signIn(account, device);
                return user(account);
            }
            case "applogin": {
                Account account = find(f.get("username"));
                if (account == null || !account.password.equals(password)) return result(416, "wrong account or password");
                if (device.isEmpty()) return result(418, "no device id");
                signIn(account, device);
                return user(account);
            }
            case "apploginusemobile": {
                Account account = find(number);
                if (account == null || account.mobile.isEmpty()) return result(416, "no such phone number");
                if (f.getOrDefault("code", "").isEmpty() || codes.remove(number) == null)
                    return result(417, "no code was sent to this number");
                if (device.isEmpty()) return result(418, "no device id");
                signIn(account, device);
                return user(account);
            }
            case "resetpasswordbyemail":
            case "resetpasswordbymobile": {
                String to = op.equals("resetpasswordbyemail") ? email : number;
                Account account = find(to);
                if (account == null) return result(416, "no such account");
                if (f.getOrDefault("code", "").isEmpty() || !codes.containsKey(to))
                    return result(417, "no code was sent for this account");
                if (password.length() < 6 || password.length() > 20) return result(303, "invalid password");
                codes.remove(to);
                account.password = password;
                return result(200, "password changed");
            }
            case "appfaceupload": {
                Object image = form.get("image");
                if (!(image instanceof byte[]) || ((byte[]) image).length == 0) return result(400, "no image");
                String path = "/face/upload-" + (++uploads) + ".jpg";
                faces.put(path, (byte[]) image);
                return map("code", 200, "message", "uploaded", "imgurl", base + path);
            }
            default:
                break;
        }
        // The rest are the signed-in calls: the account by id or user name, on the device it signed in on.
        Account account = f.containsKey("id") ? byId(f.get("id")) : find(f.get("username"));
        if (account == null) return op.equals("updateapptoken") ? result(417, "no such account") : result(416, "no such account");
        if (device.isEmpty() || !device.equals(account.device) || f.getOrDefault("token", "").isEmpty())
            return result(417, "not signed in on this device");
        switch (op) {
            case "updateuserinfo": {
                String nick = f.getOrDefault("nick", "");
                if (nick.isEmpty()) return result(304, "no nickname");
                for (Account other : accounts) {
                    if (other != account && nick.equals(other.nick)) return result(418, "nickname taken");
                }
                account.nick = nick;
                account.country = f.getOrDefault("country", account.country);
                try {
                    account.sex = Integer.parseInt(f.getOrDefault("sex", "3"));
                } catch (NumberFormatException e) {
                    return result(400, "invalid sex");
                }
                return result(200, "saved");
            }
            case "appgetuserinfo":
                return user(account);
            case "appfaceupdate": {
                String url = f.getOrDefault("imgurl", "");
                byte[] image = url.startsWith(base) ? faces.get(url.substring(base.length())) : null;
                if (image == null) return result(400, "no such upload");
                account.face = "/face/" + account.id + ".jpg";
                faces.put(account.face, image);
                return result(200, "saved");
            }
            case "updateapptoken":
                return result(200, "ok");
            case "applogout":
                account.device = null;
                account.token = null;
                return map("code", 200, "message", "signed out", "tongbu", "");
            default:
                return null;
        }
    }

    /** The reply to a sign-in: the profile and the session token, encrypted as the server sends it. */
    private Map<String, Object> user(Account a) {
        String face = a.face.isEmpty() ? "" : base + a.face;
        return map("code", 200, "message", "ok", "token", encrypt(a.token), "id", a.id, "username", a.username(),
                "email", a.email, "mobile", a.mobile, "app_nick", a.nick, "sex", a.sex, "country", a.country,
                "facebig", face, "facesmall", face, "tongbu", "", "shequ_server", "");
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    /** 20 random characters, then the text encrypted with this server's own private key (Base64). */
    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
            StringBuilder prefix = new StringBuilder();
            for (int i = 0; i < 20; i++) prefix.append((char) ('a' + random.nextInt(26)));
            return prefix + Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> result(int code, String message) {
        return map("code", code, "message", message);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

}
