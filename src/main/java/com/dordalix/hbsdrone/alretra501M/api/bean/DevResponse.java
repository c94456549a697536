/*
 * Parses a JSON reply that carries a status code and message plus three extra strings:
 * test_mode_key, zprofcforcever and zinofcforcever. The String constructor parses with fastjson
 * into a temporary instance and copies all five values, so the object is usable only after that
 * constructor or the setters have run. getErrorMsg then maps the stored code, within a named
 * request type, to a localized text fetched through AlretraDroneApplication.getInstance(). The
 * three extra strings play no part in that mapping. Unmapped codes and every 404 yield an empty
 * string.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;

public class DevResponse {
    //消息信息
    String message;
    //状态码
    int code;
    /**
     * The three extra strings are copied whatever the status code is. They hold whatever the reply
     * sent, or null when a key is absent.
     */
    String test_mode_key;
    String zprofcforcever;
    String zinofcforcever;


    /**
     * fastjson uses this constructor to create the instance that parseObject fills.
     */
    public DevResponse() {
    }

    public DevResponse(String request) {
        // A null or empty request makes parseObject return null, and then the next line throws
        // NullPointerException. Text that is not valid JSON makes parseObject throw.
        DevResponse response = JSON.parseObject(request, DevResponse.class);
        setMessage(response.getMessage());
        setCode(response.getCode());
        // No status check guards these copies, so an error reply that still includes these keys
        // keeps their values.
        setTest_mode_key(response.getTest_mode_key());
        setZinofcforcever(response.getZinofcforcever());
        setZprofcforcever(response.getZprofcforcever());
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
     * Maps the status code for the given request type to a localized message; empty if none applies.
     */
    public String getErrorMsg(String type){
        // Each branch is picked by an exact, case-sensitive match on type, and a null type matches
        // nothing. Inside a branch the first matching code returns; for example, editUserInfo with
        // code 416 gives the login_edit_error_code_416 text.
        if ("getEmailCode".equals(type)){
            //获取邮箱验证码
            if (getCode() == 404){
                // A 404 is logged, not returned, so it reaches the empty string at the end.
                LogX.e("非法访问");
            }else if (getCode() == 417){
                return AlretraDroneApplication.getInstance().getString(R.string.login_get_code_error_code_417);
            }
        }else if ("resetPassword".equals(type)){
            //重置密码
            if (getCode() == 200){
                // Only resetPassword maps code 200, and it maps it to a success text rather than
                // an error.
                return AlretraDroneApplication.getInstance().getString(R.string.login_res_code_200);
            } else if (getCode() == 404){
                LogX.e("非法访问");
            }else if (getCode() == 417){
                return AlretraDroneApplication.getInstance().getString(R.string.login_reset_password_error_code_417);
            }
        }else if ("telephoneLogin".equals(type)) {
            //手机号登录
            if (getCode() == 416){
                // telephoneLogin has no 404 case, so a 404 there returns empty without logging.
                return AlretraDroneApplication.getInstance().getString(R.string.login_error_code_416);
            }else if (getCode() == 417){
                return AlretraDroneApplication.getInstance().getString(R.string.login_reset_password_error_code_417);
            }
        }else if ("checkEmail".equals(type)) {
            //验证邮箱
            if (getCode() == 404){
                LogX.e("非法访问");
            } else if (getCode() == 418){
                return AlretraDroneApplication.getInstance().getString(R.string.login_email_error_code_418);
            }
        }else if ("checkTelephone".equals(type)) {
            //验证手机号
            if (getCode() == 404){
                LogX.e("非法访问");
            } else if (getCode() == 418){
                return AlretraDroneApplication.getInstance().getString(R.string.login_register_tel_error_code_418);
            }
        }else if ("getTelephoneCode".equals(type)) {
            //获取手机验证码
            if (getCode() == 404){
                LogX.e("非法访问");
            } else if (getCode() == 417){
                return AlretraDroneApplication.getInstance().getString(R.string.login_get_code_error_code_417);
            }
        }else if ("register".equals(type)) {
            //注册
            if (getCode() == 404){
                LogX.e("非法访问");
            }else if (getCode() == 417){
                // Resource strings are shared across types: this 417 text also serves
                // telephoneLogin and resetPassword, so changing the resource changes all three.
                return AlretraDroneApplication.getInstance().getString(R.string.login_reset_password_error_code_417);
            } else if (getCode() == 400){
                // The register type covers 400 and every code from 301 to 307, each with its own
                // resource.
                return AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_400);
            } else if (getCode() == 301){
                return AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_301);
            } else if (getCode() == 302){
                return AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_302);
            } else if (getCode() == 303){
                return AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_303);
            } else if (getCode() == 304){
                return AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_304);
            } else if (getCode() == 305){
                return AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_305);
            } else if (getCode() == 306){
                return AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_306);
            } else if (getCode() == 307){
                return AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_307);
            } else if (getCode() == 418){
                String msg = AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_307);
                LogX.e("登录失败，用户名和设备唯一识别码不能为空!");
                return msg;
            }
        }else if ("editUserInfo".equals(type)) {
            //编辑用户信息
            if (getCode() == 404){
                LogX.e("非法访问");
            }else if (getCode() == 416){
                return AlretraDroneApplication.getInstance().getString(R.string.login_edit_error_code_416);
            }else if (getCode() == 417){
                return AlretraDroneApplication.getInstance().getString(R.string.login_usedit_error_code_417);
            } else if (getCode() == 418){
                return AlretraDroneApplication.getInstance().getString(R.string.login_edit_error_code_418);
            } else if (getCode() == 500){
                return AlretraDroneApplication.getInstance().getString(R.string.login_upload_error_code_500);
            } else if (getCode() == 501){
                String msg = AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_307);
                LogX.e("系统类型或 APP 版本号未传值!");
                return msg;
            } else if (getCode() == 400){
                // editUserInfo maps 400 to login_update_error_code_400, not to the register 400
                // text.
                return AlretraDroneApplication.getInstance().getString(R.string.login_update_error_code_400);
            }
        }else if ("updateToken".equals(type)) {
            //编辑用户令牌信息
            if (getCode() == 404){
                LogX.e("非法访问");
            } else if (getCode() == 417){
                // updateToken shares its 417 and 500 texts with editUserInfo.
                return AlretraDroneApplication.getInstance().getString(R.string.login_usedit_error_code_417);
            } else if (getCode() == 500){
                return AlretraDroneApplication.getInstance().getString(R.string.login_upload_error_code_500);
            } else if (getCode() == 501){
                String msg = AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_307);
                LogX.e("系统类型或 APP 版本号未传值!");
                return msg;
            }
        }
        // Reached for unknown types, unmapped codes, and the 404 branches that only log.
        return "";
    }

    /**
     * Getters for the extra strings return the copied values unchanged, or null if the reply
     * lacked the key.
     */
    public String getTest_mode_key() {
        return test_mode_key;
    }

    /**
     * Setters store values unchanged. The String constructor calls them, and fastjson uses them
     * while parsing.
     */
    public void setTest_mode_key(String test_mode_key) {
        this.test_mode_key = test_mode_key;
    }

    public String getZprofcforcever() {
        return zprofcforcever;
    }

    public void setZprofcforcever(String zprofcforcever) {
        this.zprofcforcever = zprofcforcever;
    }

    public String getZinofcforcever() {
        return zinofcforcever;
    }

    public void setZinofcforcever(String zinofcforcever) {
        this.zinofcforcever = zinofcforcever;
    }
}
