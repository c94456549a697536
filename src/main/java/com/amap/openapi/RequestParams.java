/*
 * Mutable holder for request settings: a state byte, key, channel, source, package name, token and
 * an IHttpClient, plus a debug flag shared by all instances.
 */
package com.amap.openapi;

import com.amap.location.common.network.IHttpClient;

public class RequestParams {

	/**
	 * Stays -1 until setState is called.
	 */
	private byte state = -1;

	private String key = "";

    private String channel = "";

    private String source = "";

    private String packageName = "";

    private String token = "";

    private IHttpClient httpClient;

    /**
     * Static, so setting it affects every instance.
     */
    public static boolean debug = false;

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setHttpClient(IHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setToken(String token) {
        // Null is ignored, so the token starts as an empty string and getToken never returns null.
        if (token == null) {
            return;
        }
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setPackageName(String packageName) {
        // Null is ignored, keeping the previous or empty value.
        if (packageName == null) {
            return;
        }
        this.packageName = packageName;
    }

    public IHttpClient getHttpClient() {
        return this.httpClient;
    }

}
