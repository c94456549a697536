/*
 * Holds the account profile returned by a login request: status code, session token, identity and
 * contact fields, two avatar image fields, two server-supplied values and the message. The JSON
 * constructor parses the reply and copies every field whatever the code. getErrorMsg maps known
 * failure codes to localized strings through the application instance.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;

public class UserInfoResponse {

	int code;
	/**
	 * Strings start empty and sex starts at 1. An instance made by the no-argument constructor, or
	 * a parsed one whose JSON lacks a key, keeps these values for that field instead of null.
	 */
	String token = "";
	String id = "";
	String username = "";
	String email = "";
	String mobile = "";
	String app_nick = "";
	int sex = 1;
	String country = "";
	String facebig = "";
	String facesmall = "";
	String tongbu = "";
	String shequ_server = "";
	String message = "";

	public UserInfoResponse() {

	}

	/**
	 * Unlike the upload and web-login replies, no field here depends on the code being 200. A
	 * failed login still copies whatever token and profile values the server sent, so callers must
	 * check getCode before trusting them.
	 */
	public UserInfoResponse(String jsonData) {
		UserInfoResponse response = JSON.parseObject(jsonData,
				UserInfoResponse.class);

		this.code = response.getCode();
		this.token = response.getToken();
		this.id = response.getId();
		this.username = response.getUsername();
		this.email = response.getEmail();
		this.mobile = response.getMobile();
		this.app_nick = response.getApp_nick();
		this.sex = response.getSex();
		this.country = response.getCountry();
		this.facebig = response.getFacebig();
		this.facesmall = response.getFacesmall();
		this.tongbu = response.getTongbu();
		this.shequ_server = response.getShequ_server();
		this.message = response.getMessage();

	}

	/**
	 * Unknown codes, and 404, which is only logged, yield an empty string. Case 418 reuses the
	 * same string resource as case 501 in the upload reply and also writes a log line.
	 */
	public String getErrorMsg() {
		String errorMsg = "";
		switch (code) {
		case 404:
			LogX.e("非法访问");
			break;

		case 416:
			errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_error_code_416);
			break;

		case 417:
			errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_error_code_417);
			break;

		case 418:
			errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_307);
			LogX.e("登录失败，用户名和设备唯一识别码不能为空!");
			break;

		case 1000:
			errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_error_code_1000);
			break;

		default:
			break;
		}
		return errorMsg;
	}

	

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getApp_nick() {
		return app_nick;
	}

	public void setApp_nick(String app_nick) {
		this.app_nick = app_nick;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getFacebig() {
		return facebig;
	}

	public void setFacebig(String facebig) {
		this.facebig = facebig;
	}

	public String getFacesmall() {
		return facesmall;
	}

	public void setFacesmall(String facesmall) {
		this.facesmall = facesmall;
	}

	public String getTongbu() {
		return tongbu;
	}

	public void setTongbu(String tongbu) {
		this.tongbu = tongbu;
	}

	public String getShequ_server() {
		return shequ_server;
	}

	public void setShequ_server(String shequ_server) {
		this.shequ_server = shequ_server;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Builds a one-line dump of every field, where null strings print as the text null. The
	 * country field appears under the label countryCode.
	 */
	@Override
	public String toString() {
		return "UserInfoResponse{" +
				"code=" + code +
				", token='" + token + '\'' +
				", id='" + id + '\'' +
				", username='" + username + '\'' +
				", email='" + email + '\'' +
				", mobile='" + mobile + '\'' +
				", app_nick='" + app_nick + '\'' +
				", sex=" + sex +
				", countryCode='" + country + '\'' +
				", facebig='" + facebig + '\'' +
				", facesmall='" + facesmall + '\'' +
				", tongbu='" + tongbu + '\'' +
				", shequ_server='" + shequ_server + '\'' +
				", message='" + message + '\'' +
				'}';
	}
}
