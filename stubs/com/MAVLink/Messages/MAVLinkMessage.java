// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// the base of every message. pack() and unpack() follow the layout of the subclass's DEFINITION.
package com.MAVLink.Messages;

import com.MAVLink.MAVLinkPacket;

import java.io.Serializable;

/**
 * pack() and unpack(MAVLinkPayload) are implemented once here from the subclass's DEFINITION,
 * where the MAVLink library leaves both abstract for each message class.
 */
public abstract class MAVLinkMessage implements Serializable {

    /** Sender of an outgoing message: a ground station by default. */
    public int sysid = 255;
    public int compid = 190;
    public int msgid;

    public MAVLinkPacket pack() {
        return MAVLinkFields.of(getClass()).pack(this);
    }

    public void unpack(MAVLinkPayload payload) {
        MAVLinkFields.of(getClass()).unpack(this, payload);
    }

    /** Takes the sender and the fields from a received packet. */
    protected void unpack(MAVLinkPacket packet) {
        sysid = packet.sysid;
        compid = packet.compid;
        unpack(packet.payload);
    }

    @Override
    public String toString() {
        return MAVLinkFields.of(getClass()).describe(this);
    }
}
