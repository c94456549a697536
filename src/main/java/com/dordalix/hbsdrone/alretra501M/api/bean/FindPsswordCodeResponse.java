/*
 * Parses a JSON reply with a status code, a message and a key, and turns code 417 into a localized
 * text. The key is copied only when the reply's code is 200. On any other code it stays null, even
 * if the reply carried one.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;

public class FindPsswordCodeResponse {
    //消息信息
    String message;
    //状态码
    int code;
    //唯一验证码
    String key;

    public FindPsswordCodeResponse() {
    }

    public FindPsswordCodeResponse(String msg) {
        // A null or empty msg makes parseObject return null, and then the next line throws
        // NullPointerException.
        FindPsswordCodeResponse rse = JSON.parseObject(msg, FindPsswordCodeResponse.class);
        setMessage(rse.getMessage());
        setCode(rse.getCode());
        if(rse.getCode()==200){
            setKey(rse.getKey());
        }
    }



    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Maps the status code to a localized message; empty if none applies.
     */
    public String getErrorMsg(){
        // A 404 is only logged and then falls through; any code other than 417 returns empty.
        if (getCode() == 404){
            LogX.e("非法访问");
        }else  if (getCode() == 417){
            return   AlretraDroneApplication.getInstance().getString(R.string.login_get_code_error_code_417);
        }
        return "";
    }

    @Override
    public String toString() {
        return "FindPsswordCodeResponse{" +
                "code=" + code +
                ", key='" + key + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
