/*
 * Writes the 13-slot header table into a FlatBufferBuilder. startTable opens the table, each put
 * method stores one field at a fixed slot index, and endTable closes the table and returns its
 * offset. Each put passes a default value, and the builder omits the field when the value equals
 * that default. Slots 1, 2, 4 to 7 and 9 to 12 hold offsets to strings that must already exist in
 * the builder. Slots 0 and 3 are bytes and slot 8 is a long. writeRecord performs the whole
 * sequence in a single call.
 */
package com.amap.openapi;

import com.loc.FlatBufferBuilder;
import com.loc.Table;

/**
 * Every member is a static helper, and no instance state is used.
 */
public final class TableBuilder extends Table {

    /**
     * 一次性序列化所有数据表字段值到数据流中
     */
    public static int writeRecord(FlatBufferBuilder builder, byte slot0, int slot1, int slot2, byte slot3, int slot4, int slot5, int slot6, int slot7, long slot8, int slot9, int slot10, int slot11, int slot12) {
        // Fields are written in descending size: the 8-byte long first, then the 4-byte offsets,
        // then the single bytes, which keeps alignment padding low. Slot positions come from the
        // index argument, not from the write order.
        builder.startObject(13);
        putLongSlot8(builder, slot8);
        putIntSlot12(builder, slot12);
        putIntSlot11(builder, slot11);
        putIntSlot10(builder, slot10);
        putIntSlot9(builder, slot9);
        putIntSlot7(builder, slot7);
        putIntSlot6(builder, slot6);
        putIntSlot5(builder, slot5);
        putIntSlot4(builder, slot4);
        putIntSlot2(builder, slot2);
        putIntSlot1(builder, slot1);
        putByteSlot3(builder, slot3);
        putByteSlot0(builder, slot0);
        return endTable(builder);
    }

    /**
     * 开始写入一个数据表, 在写入之前必须要调用此方法预留表格尺寸
     */
    public static void startTable(FlatBufferBuilder builder) {
        // The value 13 reserves slots 0 to 12. Every put index must stay below it.
        builder.startObject(13);
    }

    /**
     * A value of 0 equals the default and is not written, so a reader cannot tell 0 apart from an
     * absent field.
     */
    public static void putByteSlot0(FlatBufferBuilder builder, byte value) {
        /**
         * 产品线id
         */
        builder.addByte(0, value, 0);
    }

    /**
     * An offset of 0 is skipped in the same way, so callers must pass real string offsets.
     */
    public static void putIntSlot1(FlatBufferBuilder builder, int fileNameOffset) {
        /**
         * 应用打包名称
         */
        builder.addOffset(1, fileNameOffset, 0);
    }

    public static void putIntSlot2(FlatBufferBuilder builder, int productVersion) {
        /**
         * 产品线版本
         */
        builder.addOffset(2, productVersion, 0);
    }

    /**
     * RequestHeaders fills this slot with the Android SDK level narrowed to a byte.
     */
    public static void putByteSlot3(FlatBufferBuilder builder, byte diuFlag) {
        builder.addByte(3, diuFlag, 0);
    }

    public static void putIntSlot4(FlatBufferBuilder builder, int value) {
        /**
         * OAID
         */
        builder.addOffset(4, value, 0);
    }

    public static void putIntSlot5(FlatBufferBuilder builder, int value) {
        /**
         * TID
         */
        builder.addOffset(5, value, 0);
    }

    public static void putIntSlot6(FlatBufferBuilder builder, int value) {
        /**
         * IMEI
         */
        builder.addOffset(6, value, 0);
    }

    public static void putIntSlot7(FlatBufferBuilder builder, int value) {
        /**
         * IMSI
         */
        builder.addOffset(7, value, 0);
    }

    /**
     * A hash of 0 equals the default and is omitted.
     */
    public static void putLongSlot8(FlatBufferBuilder builder, long value) {
        /**
         * 当前手机mac地址hash值
         */
        builder.addLong(8, value, 0L);
    }

    public static void putIntSlot9(FlatBufferBuilder builder, int value) {
        /**
         * 手机品牌
         */
        builder.addOffset(9, value, 0);
    }

    public static void putIntSlot10(FlatBufferBuilder builder, int value) {
        /**
         * 手机Model
         */
        builder.addOffset(10, value, 0);
    }

    public static void putIntSlot11(FlatBufferBuilder builder, int value) {
        /**
         * license
         */
        builder.addOffset(11, value, 0);
    }

    public static void putIntSlot12(FlatBufferBuilder builder, int value) {
        /**
         * mapKey
         */
        builder.addOffset(12, value, 0);
    }

    /**
     * 序列化生成新表，并返回表格在数据流中的位置
     */
    public static int endTable(FlatBufferBuilder builder) {
        // This call must follow exactly one earlier startTable on the same builder. The returned
        // offset is what a caller passes on to a parent table or to the builder's finish step.
        return builder.endObject();
    }

}
