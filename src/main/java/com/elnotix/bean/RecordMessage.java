/*
 * Holds an int code and an optional string, both fixed at construction and read back through the
 * getters by whoever receives the message.
 */
package com.elnotix.bean;

/** 飞行记录页面的 EventBus 消息：0 城市，3 同步范围，4 切换用户，5 删除方式 */
public class RecordMessage {
    private final int message;
    private final String object;

    public RecordMessage(int message, String object) {
        this.message = message;
        this.object = object;
    }

    public int getMessage() {
        return message;
    }

    public String getObject() {
        return object;
    }
}
