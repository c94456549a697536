package com.bridalor.drone.bean;

import com.MAVLink.common.msg_param_value;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

public class AirAlbumManager extends AlretraDroneVariable {

	// 1 routes incoming data to the picture list, 2 to the video list
	public int dealStatus = 1;

	public AirPicManager airPicManager = new AirPicManager();
	public AirVideoManager airvideoManager = new AirVideoManager();

	public void setDealStatus(int dealStatus) {

		this.dealStatus = dealStatus;
	}

	public void setMavData(msg_param_value msg) {

		// Any dealStatus other than 1 or 2 drops the message without an error, so the mode must be
		// set before data arrives.
		if (dealStatus == 1) {
			airPicManager.setPicList(msg);
		} else if (dealStatus == 2) {
			airvideoManager.setPicList(msg);
		}

	}

	/**
	 * Empties both lists, whatever the current dealStatus.
	 */
	public void clear() {

		airPicManager.clear();
		airvideoManager.clear();
	}

	public AirAlbumManager(AlretraDrone alretraDrone) {
		super(alretraDrone);
	}

	/**
	 * Leaves the drone unset, unlike the constructor that takes a AlretraDrone.
	 */
	public AirAlbumManager() {
	}

}
