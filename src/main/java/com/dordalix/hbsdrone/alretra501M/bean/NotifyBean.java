/*
 * An immutable notice: all three fields are final and set once in the constructor, so a receiver
 * always sees the values the notice was built with.
 */
package com.dordalix.hbsdrone.alretra501M.bean;

/**
 * One notice for the screen's notice strip, sent with the ALRETRA_ZINO_TIPS drone event: its
 * text, its kind (AnimMessage's types) and how long it shows, in milliseconds.
 */
public class NotifyBean {

    private final String message;
    private final int type;
    private final int duration;

    public NotifyBean(String message, int type, int duration) {
        this.message = message;
        this.type = type;
        this.duration = duration;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }
}
