/*
 * Parses a JSON logout reply into a code and a message, plus tongbu. tongbu is copied only when
 * the code is 200 and otherwise stays null. getErrorMsg maps 417 and 500 to localized texts, logs
 * 404, and returns an empty string for anything else.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;

public class LogoutResponse {
    String tongbu;
    //消息信息
    String message;
    //状态码
    int code;


    public LogoutResponse() {
    }

    public LogoutResponse(String request) {
         // fastjson yields null for a null or empty request, and then the following line throws
         // NullPointerException.
         LogoutResponse res = JSON.parseObject(request, LogoutResponse.class);
         this.setMessage(res.getMessage());
         this.setCode(res.getCode());
         if(res.getCode()==200){
             this.setTongbu(res.getTongbu());
         }
    }

    public String getTongbu() {
        return tongbu;
    }

    public void setTongbu(String tongbu) {
        this.tongbu = tongbu;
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
     * Checks only the stored code and takes no request type, so the same three mappings apply to
     * any reply.
     */
    public String getErrorMsg(){
        if (getCode() == 404){
            LogX.e("非法访问");
        }else if (getCode() == 417){
            return AlretraDroneApplication.getInstance().getString(R.string.login_get_code_error_code_417);
        }else if (getCode() == 500){
            return AlretraDroneApplication.getInstance().getString(R.string.login_upload_error_code_500);
        }
        return "";
    }

    @Override
    public String toString() {
        return "CommonResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
