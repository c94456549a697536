// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// the wire layout of one message, read from its definition (the field list of the message
// definition XML), with fields ordered by type size as MAVLink puts them on the wire, the
// CRC_EXTRA seed computed from the definition, and packing/unpacking of the message's fields.
package com.MAVLink.Messages;

import com.MAVLink.MAVLinkPacket;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MAVLinkFields {

    private static final Map<Class<?>, MAVLinkFields> BY_CLASS = new ConcurrentHashMap<>();
    private static final Map<Integer, MAVLinkFields> BY_ID = new ConcurrentHashMap<>();

    private static final class Entry {
        String type;
        String name;
        int count; // 0 for a scalar, else the array length
        int size; // bytes of one element
        Field field;
    }

    public final Class<? extends MAVLinkMessage> type;
    public final String name;
    public final int msgid;
    public final int crcExtra;
    /** Payload length of the base fields (what MAVLink v1 sends without extensions). */
    public final int baseLength;
    /** Payload length with the extension fields. */
    public final int length;
    private final List<Entry> wire = new ArrayList<>();

    /**
     * A message class holds a constant MAVLINK_MSG_ID_NAME and a constant DEFINITION such as
     * "NAME: uint8_t a, uint32_t b, char[16] c | uint8_t ext" (fields after "|" are extensions).
     */
    private MAVLinkFields(Class<? extends MAVLinkMessage> type) {
        this.type = type;
        try {
            String def = (String) type.getDeclaredField("DEFINITION").get(null);
            String[] head = def.split(":", 2);
            name = head[0].trim();
            msgid = type.getField("MAVLINK_MSG_ID_" + name).getInt(null);
            String[] parts = head[1].split("\\|", 2);
            List<Entry> base = parse(type, parts[0]);
            // stable sort by element size, largest first
            for (int size : new int[]{8, 4, 2, 1}) {
                for (Entry e : base) {
                    if (e.size == size) wire.add(e);
                }
            }
            int crc = 0xFFFF;
            crc = accumulate(name + " ", crc);
            int len = 0;
            for (Entry e : wire) {
                crc = accumulate(e.type + " ", crc);
                crc = accumulate(e.name + " ", crc);
                if (e.count > 0) crc = MAVLinkPacket.crcAccumulate(e.count, crc);
                len += e.size * Math.max(1, e.count);
            }
            crcExtra = (crc & 0xFF) ^ (crc >> 8);
            baseLength = len;
            if (parts.length > 1) {
                for (Entry e : parse(type, parts[1])) {
                    wire.add(e);
                    len += e.size * Math.max(1, e.count);
                }
            }
            length = len;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("bad MAVLink message class " + type.getName(), e);
        }
    }

    private static int accumulate(String s, int crc) {
        for (int i = 0; i < s.length(); i++) crc = MAVLinkPacket.crcAccumulate(s.charAt(i), crc);
        return crc;
    }

    private static List<Entry> parse(Class<?> type, String list) throws NoSuchFieldException {
        List<Entry> out = new ArrayList<>();
        for (String item : list.split(",")) {
            item = item.trim();
            if (item.isEmpty()) continue;
            String[] tn = item.split("\\s+");
            Entry e = new Entry();
            e.type = tn[0];
            e.name = tn[1];
            int bracket = e.type.indexOf('[');
            if (bracket >= 0) {
                e.count = Integer.parseInt(e.type.substring(bracket + 1, e.type.indexOf(']')));
                e.type = e.type.substring(0, bracket);
            }
            e.size = sizeOf(e.type);
            e.field = type.getField(e.name);
            out.add(e);
        }
        return out;
    }

    private static int sizeOf(String t) {
        switch (t) {
            case "char": case "int8_t": case "uint8_t": return 1;
            case "int16_t": case "uint16_t": return 2;
            case "int32_t": case "uint32_t": case "float": return 4;
            case "int64_t": case "uint64_t": case "double": return 8;
            default: throw new IllegalArgumentException("MAVLink type " + t);
        }
    }

    public static MAVLinkFields of(Class<? extends MAVLinkMessage> type) {
        MAVLinkFields f = BY_CLASS.get(type);
        if (f == null) {
            f = new MAVLinkFields(type);
            BY_CLASS.put(type, f);
            BY_ID.put(f.msgid, f);
        }
        return f;
    }

    /** The layout of a known message id, or null. */
    public static MAVLinkFields forId(int msgid) {
        if (BY_ID.isEmpty()) {
            for (Class<? extends MAVLinkMessage> c : MAVLinkPacket.MESSAGES) of(c);
        }
        return BY_ID.get(msgid);
    }

    public MAVLinkMessage newMessage() {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public MAVLinkPacket pack(MAVLinkMessage msg) {
        MAVLinkPacket packet = new MAVLinkPacket(length);
        packet.sysid = msg.sysid;
        packet.compid = msg.compid;
        packet.msgid = msgid;
        try {
            for (Entry e : wire) {
                Object v = e.field.get(msg);
                if (e.count == 0) {
                    put(packet.payload, e, v);
                } else {
                    // Here the element count comes from the definition, not from the array the
                    // message holds: a null or shorter array is padded with zeros and a longer one
                    // is cut, so the payload fills exactly length bytes. MAVLink's generated pack
                    // writes every element of the array as it stands and fails on a null one.
                    int have = v == null ? 0 : Array.getLength(v);
                    for (int i = 0; i < e.count; i++) put(packet.payload, e, i < have ? Array.get(v, i) : null);
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return packet;
    }

    private static void put(MAVLinkPayload p, Entry e, Object v) {
        Number n = v instanceof Number ? (Number) v : 0;
        switch (e.type) {
            case "float": p.putFloat(n.floatValue()); break;
            case "double": p.putDouble(n.doubleValue()); break;
            default:
                long l = n.longValue();
                switch (e.size) {
                    case 1: p.putByte((byte) l); break;
                    case 2: p.putShort((short) l); break;
                    case 4: p.putInt((int) l); break;
                    default: p.putLong(l);
                }
        }
    }

    /** Reads the fields from a payload; bytes the sender left off (extensions) read as zero. */
    public void unpack(MAVLinkMessage msg, MAVLinkPayload payload) {
        byte[] bytes = payload.payload.array();
        MAVLinkPayload p = new MAVLinkPayload(Math.max(length, bytes.length));
        p.payload.put(bytes);
        p.resetIndex();
        try {
            for (Entry e : wire) {
                Class<?> jt = e.field.getType();
                if (e.count == 0) {
                    e.field.set(msg, convert(get(p, e), jt));
                } else {
                    Class<?> ct = jt.getComponentType();
                    Object arr = Array.newInstance(ct, e.count);
                    for (int i = 0; i < e.count; i++) Array.set(arr, i, convert(get(p, e), ct));
                    e.field.set(msg, arr);
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Number get(MAVLinkPayload p, Entry e) {
        switch (e.type) {
            case "float": return p.getFloat();
            case "double": return p.getDouble();
            case "char": case "int8_t": return p.getByte();
            case "uint8_t": return p.getUnsignedByte();
            case "int16_t": return p.getShort();
            case "uint16_t": return p.getUnsignedShort();
            case "int32_t": return p.getInt();
            case "uint32_t": return p.getUnsignedInt();
            default: return p.getLong();
        }
    }

    private static Object convert(Number n, Class<?> t) {
        if (t == byte.class) return n.byteValue();
        if (t == short.class) return n.shortValue();
        if (t == int.class) return n.intValue();
        if (t == long.class) return n.longValue();
        if (t == float.class) return n.floatValue();
        return n.doubleValue();
    }

    /** "NAME - sysid:1 compid:1 field:value ..." in definition order. */
    public String describe(MAVLinkMessage msg) {
        StringBuilder sb = new StringBuilder("MAVLINK_MSG_ID_").append(name)
                .append(" - sysid:").append(msg.sysid).append(" compid:").append(msg.compid);
        try {
            for (Entry e : wire) {
                Object v = e.field.get(msg);
                sb.append(' ').append(e.name).append(':');
                if (v instanceof byte[]) sb.append(new String((byte[]) v).trim());
                else if (v != null && v.getClass().isArray()) {
                    int n = Array.getLength(v);
                    sb.append('[');
                    for (int i = 0; i < n; i++) sb.append(i == 0 ? "" : ",").append(Array.get(v, i));
                    sb.append(']');
                } else sb.append(v);
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return sb.toString();
    }
}
