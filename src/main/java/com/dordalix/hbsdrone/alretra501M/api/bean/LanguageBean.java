/*
 * Two strings set in the constructor; with no setters they are never changed afterwards.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

/**
 * One entry of the language picker: the name shown and the language code stored.
 */
public class LanguageBean {
    private String name;
    private String code;

    public LanguageBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
