/*
 * Keeps battery readings and feature flags for the drone. Only setBatteryValue notifies listeners;
 * the other setters change state silently. Getters return the last stored values, and nothing here
 * checks ranges.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;

public class Battery extends AlretraDroneVariable {
 
	public Battery(AlretraDrone drone) {
		super(drone);
	}

	/**
	 * -1 means no reading has been set yet.
	 */
	private int batteryValue = -1;
	/**
	 * Kept as an int; isBatteryFunction treats exactly 1 as enabled and any other value as
	 * disabled, so the default reads as enabled.
	 */
	private int batteryFunction = 1;
	private boolean batteryEnough = true;
	private boolean batteryXundian = false; // 寻电功能
	private boolean batteryOld = false; // 电池是否老化

	public int getBatteryValue() {
		return batteryValue;
	}
	
	/**
	 * Every call notifies ALRETRA_BATTERY listeners, even when the value has not changed.
	 */
	public void setBatteryValue(int batteryValue) {
		this.batteryValue = batteryValue;
		myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BATTERY, CommonNotify.DEFAUL);
	}
	
	public boolean isBatteryFunction() {
		return batteryFunction == 1;
	}

	public boolean isBatteryXundian() {
		return batteryXundian;
	}

	public void setBatteryXundian(boolean batteryXundian) {
		this.batteryXundian = batteryXundian;
	}

	public boolean isBatteryOld() {
		return batteryOld;
	}

	public void setBatteryOld(boolean batteryOld) {
		this.batteryOld = batteryOld;
	}

	public int getBatteryFunction() {
		return batteryFunction;
	}
	
	public void setBatteryFunction(int batteryFunction) {
		this.batteryFunction = batteryFunction;
	}

	public boolean isBatteryEnough() {
		return batteryEnough;
	}

	public void setBatteryEnough(boolean batteryEnough) {
		this.batteryEnough = batteryEnough;
	}
	 

	/**
	 * Stored as given, with no range checks and no event on change.
	 */
	private int virtualCount = 0;
	private int consumptionCount = 0;
    
	public int getVirtualCount() {
		return virtualCount;
	}
	public void setVirtualCount(int virtualCount) {
		this.virtualCount = virtualCount;
	}
	
	public int getConsumptionCount() {
		return consumptionCount;
	}
	public void setConsumptionCount(int consumptionCount) {
		this.consumptionCount = consumptionCount;
	}
}
