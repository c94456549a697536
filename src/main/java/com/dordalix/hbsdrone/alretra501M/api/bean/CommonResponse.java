/*
 * Turns a JSON reply body into a status code and message, then turns that code into user-facing
 * localized text for a named request type. The String constructor parses with fastjson into a
 * throwaway instance and copies both fields, so getErrorMsg is meaningful only after code has been
 * set, either by that constructor or by setCode. Text lookups go through
 * AlretraDroneApplication.getInstance(), so getErrorMsg needs the application instance to exist.
 * Codes with no mapping, including every 404, come back as an empty string.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;

public class CommonResponse {
    //消息信息
    String message;
    //状态码
    int code;

    /**
     * fastjson's parseObject creates an instance through this constructor and then fills it
     * through the setters.
     */
    public CommonResponse() {
    }

    /**
     * Example: a body {"code":417,"message":"x"} gives code 417 and message "x". A key missing
     * from the body leaves message null or code 0.
     */
    public CommonResponse(String request) {
        // fastjson returns null for a null or empty body, and then the next line throws
        // NullPointerException. Text that is not valid JSON makes parseObject throw instead.
        CommonResponse  response =JSON.parseObject(request,CommonResponse.class);
        setMessage(response.getMessage());
        setCode(response.getCode());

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
        // Because the literal comes first in each equals, a null or unknown type matches no branch
        // and ends at the empty return. Each branch tests codes in order and returns on the first
        // match; for example, type "register" with code 303 returns the
        // login_register_error_code_303 text.
        if ("getEmailCode".equals(type)){
            //获取邮箱验证码
            if (getCode() == 404){
                // A 404 is only logged. Nothing is returned here, so control drops to the final
                // empty string.
                LogX.e("非法访问");
            }else if (getCode() == 417){
                return AlretraDroneApplication.getInstance().getString(R.string.login_get_code_error_code_417);
            }
        }else if ("resetPassword".equals(type)){
            //重置密码
            if (getCode() == 200){
                // Only resetPassword has a text for code 200. A 200 under any other type yields an
                // empty string.
                return AlretraDroneApplication.getInstance().getString(R.string.login_res_code_200);
            } else if (getCode() == 404){
                LogX.e("非法访问");
            }else if (getCode() == 417){
                return AlretraDroneApplication.getInstance().getString(R.string.login_reset_password_error_code_417);
            }
        }else if ("telephoneLogin".equals(type)) {
            //手机号登录
            if (getCode() == 416){
                // This type has no 404 branch, so a 404 here returns empty without logging
                // anything.
                return AlretraDroneApplication.getInstance().getString(R.string.login_error_code_416);
            }else if (getCode() == 417){
                // Resource strings are shared between types: 417 here and under register both use
                // login_reset_password_error_code_417, so editing that resource changes the text
                // for all of them.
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
                return AlretraDroneApplication.getInstance().getString(R.string.login_reset_password_error_code_417);
            } else if (getCode() == 400){
                // The register type has its own texts for 400 and for each code from 301 through
                // 307.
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
                // editUserInfo and updateToken use the same upload resource for code 500.
                return AlretraDroneApplication.getInstance().getString(R.string.login_upload_error_code_500);
            } else if (getCode() == 501){
                String msg = AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_307);
                LogX.e("系统类型或 APP 版本号未传值!");
                return msg;
            } else if (getCode() == 400){
                return AlretraDroneApplication.getInstance().getString(R.string.login_update_error_code_400);
            }
        }else if ("updateToken".equals(type)) {
            //编辑用户令牌信息
            if (getCode() == 404){
                LogX.e("非法访问");
            } else if (getCode() == 417){
                return AlretraDroneApplication.getInstance().getString(R.string.login_usedit_error_code_417);
            } else if (getCode() == 500){
                return AlretraDroneApplication.getInstance().getString(R.string.login_upload_error_code_500);
            } else if (getCode() == 501){
                String msg = AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_307);
                LogX.e("系统类型或 APP 版本号未传值!");
                return msg;
            }
        }
        // Fallback for an unmatched type, an unmapped code, and the 404 cases that only log.
        return "";
    }

    /**
     * Prints only code and message, for example CommonResponse{code=417, message='x'}.
     */
    @Override
    public String toString() {
        return "CommonResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
