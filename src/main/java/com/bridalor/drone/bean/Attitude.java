/*
 * Holds the aircraft attitude in degrees and notifies ALRETRA_AIR_ATTITUDE listeners each time
 * setAttitude stores new angles.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;

public class Attitude extends AlretraDroneVariable {
	private double roll = 0, pitch = 0, yaw = 0;
	private float rotate;

	public Attitude(AlretraDrone drone) {
		super(drone);
	}

	public double getRoll() {
		return roll;
	}

	public double getPitch() {
		return pitch;
	}

	public double getYaw() {// 弧度值转化后的角度
		return yaw;
	}

	public float getRotate() {
		return rotate;
	}

	public void setAttitude(double roll, double pitch, double yaw) {
		this.roll = roll / Math.PI * 180;
		this.pitch = pitch / Math.PI * 180;
		this.yaw = yaw / Math.PI * 180;
		// Same yaw converted to degrees but in float precision; for example, a yaw of π/2 radians
		// gives 90.
		rotate = (float) (yaw / Math.PI) * 180.0f;
		myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_ATTITUDE, CommonNotify.DEFAUL);
	}
}
