/*
 * Holds the update server's reply. Gson fills the private fields by reflection from JSON keys with
 * matching names.
 */
package com.dordalix.hbsdrone.utils;

/**
 * The app update server's reply (read with Gson): code 600 means a newer app is offered, and
 * data describes it.
 */
public class UpdateBean {

    /**
     * Stays 0 when the reply has no code.
     */
    private int code;
    /**
     * Stays null when the reply has no data object.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appurl;
        private String appversion;
        private String description;
        private String forcedUpgrade;

        public String getAppurl() {
            return appurl;
        }

        public String getAppversion() {
            return appversion;
        }

        public String getDescription() {
            return description;
        }

        public String getForcedUpgrade() {
            return forcedUpgrade;
        }
    }
}
