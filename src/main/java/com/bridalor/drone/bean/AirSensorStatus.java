/*
 * Decodes a MAVLink sys_status message into per-sensor present, health and self-test flags, and
 * packs every failure into the bit mask sensorValue, where a set bit means a problem.
 * dealSys_Status is the only entry point: it overwrites the raw fields and booleans, sets or
 * clears mask bits 0 to 12, and forwards calibration state and sign-corrected counters to other
 * drone variables. It then notifies listeners. Bit 13 of the mask changes only through
 * set_CALIBRATION_WRONG. Before the first message every flag reads false and the mask is 0.
 */
package com.bridalor.drone.bean;

import com.MAVLink.common.msg_sys_status;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;

public class AirSensorStatus extends AlretraDroneVariable {
	
	public AirSensorStatus(AlretraDrone drone) {
		super(drone);
	}

	/**
	 * Failure mask bits: 0 GPS absent, 1 GPS unhealthy, 2 compass self-test failed, 3 compass
	 * unhealthy, 4 compass absent, 5 pressure unhealthy, 6 pressure absent, 7 accel self-test
	 * failed, 8 accel unhealthy, 9 accel absent, 10 gyro self-test failed, 11 gyro unhealthy, 12
	 * gyro absent, 13 calibration wrong.
	 */
	public int sensorValue = 0x00;

	public int getSensorValue() {
		return sensorValue;
	}

	public void setSensorValue(int sensorValue) {
		this.sensorValue = sensorValue;
	}

	/**
	 * Widens the int copy, so only the low 32 bits of the message's present mask survive the cast
	 * made in dealSys_Status.
	 */
	public long getSensors_present() {
		return sensors_present;
	}

	// 传感器位: 0:陀螺仪 1:加速度 2:罗盘 3:气压计 5:GPS

	public boolean isSENSOR_ABSOLUTE_PRESSURE_INIT() {
		return SENSOR_ABSOLUTE_PRESSURE_INIT;
	}

	public boolean isSENSOR_GPS_INIT() {
		return SENSOR_GPS_INIT;
	}

	public boolean isSENSOR_3D_GYRO_INIT() {
		return SENSOR_3D_GYRO_INIT;
	}

	public boolean isSENSOR_3D_ACCEL_INIT() {
		return SENSOR_3D_ACCEL_INIT;
	}

	public boolean isSENSOR_3D_MAG_INIT() {
		return SENSOR_3D_MAG_INIT;
	}

	public boolean isSENSOR_ABSOLUTE_PRESSURE_HEAKTH() {
		return SENSOR_ABSOLUTE_PRESSURE_HEAKTH;
	}

	public boolean isSENSOR_GPS_HEAKTH() {
		return SENSOR_GPS_HEAKTH;
	}

	public boolean isSENSOR_3D_GYRO_HEAKTH() {
		return SENSOR_3D_GYRO_HEAKTH;
	}

	public boolean isSENSOR_3D_ACCEL_HEAKTH() {
		return SENSOR_3D_ACCEL_HEAKTH;
	}

	public boolean isSENSOR_3D_MAG_HEAKTH() {
		return SENSOR_3D_MAG_HEAKTH;
	}

	public boolean isSENSOR_3D_MAG_PASS() {
		return SENSOR_3D_MAG_PASS;
	}

	public boolean isSENSOR_3D_GYRO_PASS() {
		return SENSOR_3D_GYRO_PASS;
	}

	public boolean isSENSOR_3D_ACCEL_PASS() {
		return SENSOR_3D_ACCEL_PASS;
	}

	/**
	 * Each call recomputes every flag and mask bits 0 to 12 from this message alone, so a sensor
	 * that recovers has its bit cleared again. For example, present 0x2F, health 0x0F and
	 * errors_count1 0x07 leave only GPS unhealthy, so mask bits 0 to 12 read 0x002 and the final
	 * event carries 1.
	 */
	public void dealSys_Status(msg_sys_status sys_status) {
		sensors_present = (int) sys_status.onboard_control_sensors_present;
		sensors_health = (int) sys_status.onboard_control_sensors_health;
		errors_count1 = sys_status.errors_count1;
		errors_count2 = sys_status.errors_count2;
		// Reset first so that the flag, and the event payload at the end, reflect only this
		// message.
		sensorError = false;
		// Presence reads message bits 0, 1, 3, 2 and 5 and writes mask bits 12, 9, 6, 4 and 0. The
		// two numberings differ, so each branch must pair the right pair of bits.
		if ((sys_status.onboard_control_sensors_present & (1 << 0)) == 0) {
			this.SENSOR_3D_GYRO_INIT = false;
			sensorError = true;
			sensorValue |= 0x01 << 12;
		} else {
			this.SENSOR_3D_GYRO_INIT = true;
			sensorValue &= ~(0x01 << 12);
		}

		if ((sys_status.onboard_control_sensors_present & (1 << 1)) == 0) {
			this.SENSOR_3D_ACCEL_INIT = false;
			sensorError = true;
			sensorValue |= 0x01 << 9;
		} else {
			this.SENSOR_3D_ACCEL_INIT = true;
			sensorValue &= ~(0x01 << 9);
		}

		if ((sys_status.onboard_control_sensors_present & (1 << 3)) == 0) {
			this.SENSOR_ABSOLUTE_PRESSURE_INIT = false;
			sensorValue |= 0x01 << 6;
			sensorError = true;
		} else {
			this.SENSOR_ABSOLUTE_PRESSURE_INIT = true;
			sensorValue &= ~(0x01 << 6);
		}

		if ((sys_status.onboard_control_sensors_present & (1 << 2)) == 0) {
			this.SENSOR_3D_MAG_INIT = false;
			sensorError = true;
			sensorValue |= 0x01 << 4;
		} else {
			this.SENSOR_3D_MAG_INIT = true;
			sensorValue &= ~(0x01 << 4);
		}

		if ((sys_status.onboard_control_sensors_present & (1 << 5)) == 0) {
			this.SENSOR_GPS_INIT = false;
			sensorError = true;
			sensorValue |= 0x01;
		} else {
			this.SENSOR_GPS_INIT = true;
			sensorValue &= ~(0x01);
		}

		// Health reads the same bit positions from the health mask and writes mask bits 11, 8, 5,
		// 3 and 1.
		if ((sys_status.onboard_control_sensors_health & (1 << 0)) == 0) {
			this.SENSOR_3D_GYRO_HEAKTH = false;
			sensorError = true;
			sensorValue |= 0x01 << 11;
		} else {
			this.SENSOR_3D_GYRO_HEAKTH = true;
			sensorValue &= ~(0x01 << 11);
		}
		
		if ((sys_status.onboard_control_sensors_health & (1 << 1)) == 0) {
			this.SENSOR_3D_ACCEL_HEAKTH = false;
			sensorError = true;
			sensorValue |= 0x01 << 8;
		} else {
			this.SENSOR_3D_ACCEL_HEAKTH = true;
			sensorValue &= ~(0x01 << 8);
		}
		if ((sys_status.onboard_control_sensors_health & (1 << 3)) == 0) {
			this.SENSOR_ABSOLUTE_PRESSURE_HEAKTH = false;
			sensorError = true;
			sensorValue |= 0x01 << 5;
		} else {
			this.SENSOR_ABSOLUTE_PRESSURE_HEAKTH = true;
			sensorValue &= ~(0x01 << 5);
		}

		if ((sys_status.onboard_control_sensors_health & (1 << 2)) == 0) {
			this.SENSOR_3D_MAG_HEAKTH = false;
			sensorError = true;
			sensorValue |= 0x01 << 3;
		} else {
			this.SENSOR_3D_MAG_HEAKTH = true;
			sensorValue &= ~(0x01 << 3);
		}
		if ((sys_status.onboard_control_sensors_health & (1 << 5)) == 0) {
			sensorError = true;
			this.SENSOR_GPS_HEAKTH = false;
			sensorValue |= 0x01 << 1;
		} else {
			this.SENSOR_GPS_HEAKTH = true;
			sensorValue &= ~(0x01 << 1);
		}
		
		// In errors_count1 a 1 bit means the self-test passed, the opposite polarity of the mask
		// bit written here.
		if (((sys_status.errors_count1 >> 1) & 0x01) == 1) {// 陀螺仪自检
			this.SENSOR_3D_GYRO_PASS = true;
			sensorValue &= ~(0x01 << 10);
		} else {
			this.SENSOR_3D_GYRO_PASS = false;
			sensorError = true;
			sensorValue |= 0x01 << 10;
		}
		if (((sys_status.errors_count1 >> 2) & 0x01) == 1) {// 加速度自检
			this.SENSOR_3D_ACCEL_PASS = true;
			sensorValue &= ~(0x01 << 7);
		} else {
			this.SENSOR_3D_ACCEL_PASS = false;
			sensorError = true;
			sensorValue |= 0x01 << 7;
		}
		if (((sys_status.errors_count1) & 0x01) == 1) {// 罗盘自检
			this.SENSOR_3D_MAG_PASS = true;
			sensorValue &= ~(0x01 << 2);
		} else {
			this.SENSOR_3D_MAG_PASS = false;
			sensorError = true;
			sensorValue |= 0x01 << 2;
		}
		// Only the exact value 1 marks calibration as wrong; any other value, 0 included, reports
		// normal, and an event fires on every message either way.
		if (sys_status.errors_count2 == 1) {
			myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATION_WRONG, CommonNotify.DEFAUL);
			myDrone.airSysStatus.set_CALIBRATION_WRONG(true);
		} else {
			myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATION_NORMAL, CommonNotify.DEFAUL);
			myDrone.airSysStatus.set_CALIBRATION_WRONG(false);
		}
		int errors_comm = sys_status.errors_comm;
		int errors_count3 = sys_status.errors_count3;
		int errors_count4 = sys_status.errors_count4;
		int load = sys_status.load;
		// Splits the enabled mask into its low 16 bits and the bits above them, both passed on
		// without sign conversion.
		long dianji_1 = sys_status.onboard_control_sensors_enabled & 0X0000FFFF;
		long dianji_2 = sys_status.onboard_control_sensors_enabled >> 16;
		int dianji_3 = sys_status.voltage_battery;
		short dianji_4 = sys_status.current_battery;
		// 16位无符号值转为有符号值
		if (((errors_comm >> 15) & 0x01) == 1) {
			// Subtracting one and then flipping the low 16 bits gives the magnitude, so 0xFFFF
			// becomes -1 and 0x8000 becomes -32768; values below 0x8000 skip this and pass through
			// unchanged.
			errors_comm -= 1;
			errors_comm = -(errors_comm ^ 0xffff);
		}
		if (((errors_count3 >> 15) & 0x01) == 1) {
			errors_count3 -= 1;
			errors_count3 = -(errors_count3 ^ 0xffff);
		}
		if (((errors_count4 >> 15) & 0x01) == 1) {
			errors_count4 -= 1;
			errors_count4 = -(errors_count4 ^ 0xffff);
		}
		if (((load >> 15) & 0x01) == 1) {
			load -= 1;
			load = -(load ^ 0xffff);
		}
		myDrone.airBaseParameters.setErrors_comm(errors_comm);
		myDrone.airBaseParameters.setErrors_count3(errors_count3);
		myDrone.airBaseParameters.setErrors_count4(errors_count4);
		myDrone.airBaseParameters.setLoad(load);
		myDrone.airBaseParameters.setDianji_1(dianji_1);
		myDrone.airBaseParameters.setDianji_2(dianji_2);
		myDrone.airBaseParameters.setDianji_3(dianji_3);
		myDrone.airBaseParameters.setDianji_4(dianji_4);
		// The ALRETRA_SENSOR_STATUS payload is 1 if any flag above failed in this message, and 0
		// otherwise.
		if (sensorError) {
			myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_SENSOR_STATUS, 1);
		} else {
			myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_SENSOR_STATUS, 0);
		}

	}

	/**
	 * dealSys_Status never touches bit 13, so the value written here persists across messages
	 * until the next call.
	 */
	public void set_CALIBRATION_WRONG(boolean wrong) {
		if (wrong)
			sensorValue |= 0x01 << 13;
		else
			sensorValue &= ~(0x01 << 13);
	}

	/**
	 * Raw copies of the last message's masks and counters, replaced on every dealSys_Status call.
	 */
	public int sensors_present;
	public boolean SENSOR_ABSOLUTE_PRESSURE_INIT; // 传感器是否存在
	public boolean SENSOR_GPS_INIT;
	public boolean SENSOR_3D_GYRO_INIT;
	public boolean SENSOR_3D_ACCEL_INIT;
	public boolean SENSOR_3D_MAG_INIT;

	public int sensors_health;
	public boolean SENSOR_ABSOLUTE_PRESSURE_HEAKTH; // 传感器工作是否正常
	public boolean SENSOR_GPS_HEAKTH;
	public boolean SENSOR_3D_GYRO_HEAKTH;
	public boolean SENSOR_3D_ACCEL_HEAKTH;
	public boolean SENSOR_3D_MAG_HEAKTH;

	public int errors_count1;
	public boolean SENSOR_3D_MAG_PASS; // 自检是否合格
	public boolean SENSOR_3D_GYRO_PASS;
	public boolean SENSOR_3D_ACCEL_PASS;

	public int errors_count2;// 调校参数是否有错

	public boolean sensorError = false; 	// 是否有传感器错误
}
