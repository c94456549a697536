/*
 * Pairs a type string with any payload and never changes them; subscribers switch on the type and
 * cast the message themselves.
 */
package com.alretra.drone.h517A.picPre.EvenbusMessage;

/**
 * An album event posted on the EventBus: what happened (type, e.g. "FREMOVED",
 * "PIC_LIST_TRA_COMPLETE") and what it is about (message).
 */
public class MessageEvent {

    private final Object message;
    private final String type;

    public MessageEvent(Object message, String type) {
        this.message = message;
        this.type = type;
    }

    public Object getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
