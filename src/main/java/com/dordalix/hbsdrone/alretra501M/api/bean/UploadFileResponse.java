/*
 * Wraps the server's reply to a file upload. The JSON constructor parses the text into a temporary
 * instance and copies its status code and message, keeping the image URL only on success.
 * getErrorMsg turns a failure code into a localized message from the application's string
 * resources.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;

public class UploadFileResponse {


	int code;
	String message;
	String imgurl;

	public UploadFileResponse() {
		
	}
	public UploadFileResponse(String jsonData) {

		// fastjson fills a second instance through the no-argument constructor and setters, and
		// its values are then copied into this one.
		UploadFileResponse temp = JSON.parseObject(jsonData,
				UploadFileResponse.class);
		message = temp.getMessage();
		this.code = temp.getCode();
		// For any code other than 200, imgurl stays null even if the reply carried a value.
		if(code==200)
		{
			this.imgurl = temp.getImgurl();
		}
	}
	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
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

	@Override
	public String toString() {
		return "UploadFileResponse{" +
				"code=" + code +
				", message='" + message + '\'' +
				", imgurl='" + imgurl + '\'' +
				'}';
	}

	/**
	 * Returns an empty string, never null, for 404 (which is only logged) and for any code without
	 * a case, so callers should test for emptiness rather than null.
	 */
	public String getErrorMsg() {
		String errorMsg = "";
		switch (code) {
		case 404:
			LogX.e("非法访问");
			break;

		case 416:
			errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_edit_error_code_416);
			break;

		case 417:
			errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_usedit_error_code_417);
			break;

		case 418:
			errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_edit_error_code_418);
			break;

			case 400:
				errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_upload_error_code_400);
				break;

			case 500:
				errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_upload_error_code_500);
				break;

			case 501:
				errorMsg = AlretraDroneApplication.getInstance().getString(R.string.login_register_error_code_307);
				LogX.e("系统类型或 APP 版本号未传值!");
				break;



		default:
			break;
		}
		return errorMsg;
	}
	
}
