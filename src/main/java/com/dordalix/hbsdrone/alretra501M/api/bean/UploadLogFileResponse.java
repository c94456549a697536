/*
 * Parses a JSON reply with fastjson into a temporary instance and copies its status; the
 * no-argument constructor and the setter let fastjson build that instance.
 */
package com.dordalix.hbsdrone.alretra501M.api.bean;

import com.alibaba.fastjson.JSON;

/**
 * The flight-log server's reply to an uploaded log file; status "100" means the file was stored.
 */
public class UploadLogFileResponse {

	String status;

	public UploadLogFileResponse() {
	}

	public UploadLogFileResponse(String jsonData) {
		UploadLogFileResponse temp = JSON.parseObject(jsonData, UploadLogFileResponse.class);
		this.status = temp.getStatus();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "UploadLogFileResponse{status='" + status + "'}";
	}
}
