/*
 * Parses the reply to a web login. Status code and message are always taken, while tongbu and the
 * shop and forum URLs are copied only when the code is 200, so on failure they stay null.
 * getErrorMsg converts failure codes into localized text, reusing some string resources from the
 * upload reply.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;

public class WebLoginResponse {

	int code;
	String message;
	String tongbu;
	String shopurl;
	String forumurl;

	public WebLoginResponse() {

	}

	public WebLoginResponse(String jsonData) {
		WebLoginResponse response = JSON.parseObject(jsonData,
				WebLoginResponse.class);
		message = response.getMessage();
		this.code = response.getCode();
		// Non-200 replies leave tongbu, shopurl and forumurl null, so callers reading them should
		// check the code first.
		if (code == 200) {
			this.tongbu = response.getTongbu();
			this.shopurl = response.getShopurl();
			this.forumurl = response.getForumurl();
		}
	}

	/**
	 * Code 404 is logged and, like any code without a case, returns an empty string.
	 */
	public String getErrorMsg() {
		String errorMsg = "";
		switch (code) {
		case 404:
			LogX.e("非法访问");
			break;

		case 416:
			errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_web_loing_error_416);
			break;

		case 417:
			errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_usedit_error_code_417);
			break;

		case 500:
			errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_upload_error_code_500);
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTongbu() {
		return tongbu;
	}

	public void setTongbu(String tongbu) {
		this.tongbu = tongbu;
	}

	public String getShopurl() {
		return shopurl;
	}

	public void setShopurl(String shopurl) {
		this.shopurl = shopurl;
	}

	public String getForumurl() {
		return forumurl;
	}

	public void setForumurl(String forumurl) {
		this.forumurl = forumurl;
	}

	@Override
	public String toString() {
		return "WebLoginResponse{" +
				"code=" + code +
				", message='" + message + '\'' +
				", tongbu='" + tongbu + '\'' +
				", shopurl='" + shopurl + '\'' +
				", forumurl='" + forumurl + '\'' +
				'}';
	}
}
