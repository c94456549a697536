/*
 * Both methods read the system property on every call, so setting it affects later calls only.
 * Constants computed from it at class load keep the value they got then.
 */
package com.dordalix.hbsdrone.utils;

/**
 * The one setting that points every drone, relay and server address that the code names at
 * another host: the system property {@code hbsdrone.host} (runs and tests set it to 127.0.0.1).
 * Unset, each address keeps the code's own value.
 */
public final class AddressSetting {

    public static final String HOST_PROPERTY = "hbsdrone.host";
    /** The port that the stand-in servers listen on while the setting is on. */
    public static final int SERVER_PORT = 18080;

    private AddressSetting() {
    }

    /** A drone or relay address: the code's value, or the set host. */
    public static String host(String codeValue) {
        String host = System.getProperty(HOST_PROPERTY);
        return host == null || host.isEmpty() ? codeValue : host;
    }

    /** A server URL: the code's value, or the same path on the stand-in server of the set host. */
    public static String url(String codeUrl) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty() || codeUrl == null) {
            return codeUrl;
        }
        int start = codeUrl.indexOf("://");
        int from = start < 0 ? 0 : start + 3;
        int path = codeUrl.indexOf('/', from);
        return "http://" + host + ":" + SERVER_PORT + (path < 0 ? "" : codeUrl.substring(path));
    }
}
