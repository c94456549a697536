/*
 * Collects the numeric flight-mode codes, the digital-camera action codes, the string identifiers
 * that name selectable function modes, and a few connection and battery status numbers. The
 * numeric groups are separate value spaces. The camera actions reuse values 1 to 4, which are also
 * the values of ALRETRA_V2_MANUAL_MODE, ALRETRA_V2_ALTITUDE_HOLD, ALRETRA_V2_GPS_HOLD and
 * ALRETRA_V2_RETURN_HOME_ONE_KEY. A number therefore only has meaning together with the field it
 * was read from.
 */
package com.dordalix.hbsdrone.alretra501M.bean;

/**
 * @ClassName: AirModeConstantH501M.java
 * @description: 飞机模式常量类
 */
public class AirModeConstantH501M {

	/** 手动模式 */
	public static final short ALRETRA_V2_MANUAL_MODE = 1;
	/** 特技模式 */
	public static final short ALRETRA_V2_ACRO_MODE = 9;
	/** 定高模式 */
	public static final short ALRETRA_V2_ALTITUDE_HOLD = 2;
	/** 定点模式 */
	public static final short ALRETRA_V2_GPS_HOLD = 3;
	/** 一键自动返航 */
	public static final short ALRETRA_V2_RETURN_HOME_ONE_KEY = 4;
	/** 跟随模式 */
	public static final short ALRETRA_V2_FOLLOW_MODE = 5;
	/** 航点飞行 */
	public static final short ALRETRA_V2_WAYPOINT_FLY = 6;
	/** 环绕*/
	public static final short ALRETRA_V2_SURROUND_FLY = 7;
	/** 运动模式 */
	public static final short ALRETRA_V2_SPORT_MODE = 8;
	/** 降落模式 */
	public static final short ALRETRA_V2_LAND_MODE = 10;
	/** 火箭模式 */
	public static final short ALRETRA_V2_ROCKET_MODE = 11;
	/** 圆周模式 */
	public static final short ALRETRA_V2_CIRCLE_MODE = 12;

	/** 直线模式 */
	public static final short ALRETRA_V2_LINE_MODE = 14;
	/** 全景模式 */
	public static final short ALRETRA_V2_FULL_SCENERY_MODE = 15;
	/** 全景广角模式 */
	public static final short ALRETRA_V2_FULL_SCENERY_CAM = 18;

	/** 延时拍摄模式 */
	public static final short ALRETRA_V2_DELAYCAM = 17;
	/** 图像识别模式 */
	public static final short ALRETRA_V2_PIC_DETECTION_MODE = 47;
	/** 无头模式 */
	public static final short ALRETRA_V2_FREE_HEAD = (short) 0x80;

	/** 飞机空闲 */
	public static final short ALRETRA_V2_IDLE_MODE = 0;

	/** 数字相机 爬升拍照 */
	public static final short CLIMB_TO_SKY_DIGICAM = 1;
	/** 数字相机 圆周拍照 */
	public static final short CIRCLE_DIGICAM = 2;
	/** 数字相机 螺旋拍照 */
	public static final short SPRIAL_DIGICAM = 3;
	/** 数字相机 旋转拍照 */
	public static final short ROTATION_DIGICAM = 4;

	/**
	 * These strings serve as mode identifiers. FuntionModes stores them as modeId and lists NORMAL
	 * first for every aircraft model.
	 */
	public static final String FOLLOW = "FOLLOW";
	public static final String WAYPOINT = "WAYPOINT";
	public static final String SURROUND = "SURROUND";
	public static final String LINE = "LINE";
	public static final String NORMAL = "NORMAL";
	public static final String ORIGINALITY = "ORIGINALITY";
	/**
	 * 延时拍摄
	 */
	public static final String DELAYCAM = "DELAYCAM";
	/**
	 * 全景模式
	 */
	public static final String FULLSCENERY = "FULLSCENERY";
	/**
	 * 跟踪模式
	 */
	public static final String GENZONG = "GENZONG";
	/**
	 * 手势模式
	 */
	public static final String GESTURE = "GESTURE";

	/**
	 * Status numbers for aircraft disconnect, low aircraft battery and a general disconnect. They
	 * are ints in a different range from the short mode codes above, and 1012 and 101 are distinct
	 * values.
	 */
	public static final int ALRETRA_AIR_DISCONNECT = 1012;
	public static final int ALRETRA_AIR_LOW_BATTERY = 102;

	public static final int ALRETRA_DISCONNECT = 101;
}
