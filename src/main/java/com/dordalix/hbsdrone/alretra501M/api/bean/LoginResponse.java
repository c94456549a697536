/*
 * Holds a status message and code, with no constructors, accessors or parsing logic.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

public class LoginResponse {
    //消息信息
    String message;
    //状态码
    int code;
}
