/*
 * Holds one notice's fields unchanged after construction. NoticeAnimationManager gives
 * SUGGEST_TYPE its own background; every other type value gets the plain one. showTime is the
 * delay before the notice is removed.
 */
package com.dordalix.hbsdrone.widgets.notice;

/**
 * One notice for the flight screens' notice strip: its text, type (plain description or
 * warning), how long it stays (ms) and its priority.
 */
public class AnimMessage {
    public static final int DESC_TYPE = 0;
    public static final int SUGGEST_TYPE = 1;

    public final String content;
    public final int type;
    public final int showTime;
    public final int priority;

    public AnimMessage(String content, int type, int showTime, int priority) {
        this.content = content;
        this.type = type;
        this.showTime = showTime;
        this.priority = priority;
    }
}
