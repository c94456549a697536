/*
 * Names drone models by string, maps twelve of them to numeric code strings and back, and tells
 * which protocol a drone's selected model uses. CODE2PLANE and PLANE2CODE hold the same pairs in
 * opposite directions and are filled once when the class loads. The two predicates compare the
 * drone's selected mode against model constants.
 */
package com.bridalor.utils;

import com.bridalor.drone.AlretraDrone;

import java.util.HashMap;
import java.util.Map;

public class AirType {

	public static final String HY017 = "HY017";
	public static final String HT005 = "HT005";
	public static final String HT011A = "HT011A";
	public static final String H717A = "H717A";
	public static final String H501M = "H501M";
	public static final String H501A = "H501A";
	public static final String H507 = "H507";
	public static final String H507A = "H507A";
	public static final String H507E = "H507E";
	public static final String H216A = "H216A";
	public static final String H211A = "H211A";
	public static final String H117S = "H117S";
	public static final String H117A = "H117A";
	/**
	 * The constant's value is "H117P", not "H117Pro"; comparisons and map keys use the value.
	 */
	public static final String H117Pro = "H117P";
	public static final String H517A = "H517A";
	public static final String H517P = "H517P";
	public static final String H117M = "H117M";
	public static final String HT016 = "HT016";
	public static final String HT016P = "HT016P";
	public static final String ZINO = "ZINO";
	public static final String ZINO_A = "Zino-A";
	public static final String ZINO_PRO = "ZINO_PRO";

	/**
	 * Keys are the decimal strings "0" to "11", and a code outside this range gives null on get.
	 * The maps are public and mutable, so PLANE2CODE stays the inverse only if both are updated
	 * together.
	 */
	public static Map<String,String> CODE2PLANE=new HashMap<String,String>();
	public static Map<String,String> PLANE2CODE=new HashMap<String,String>();
	static{
		// Model constants not listed here, such as H507, HT016 or the ZINO names, have no code in
		// either map.
		CODE2PLANE.put("0", H501A);
		CODE2PLANE.put("1", H507A);
		CODE2PLANE.put("2", H216A);
		CODE2PLANE.put("3", H501M);
		CODE2PLANE.put("4", H117S);
		CODE2PLANE.put("5", H117A);
		CODE2PLANE.put("6", H117Pro);
		CODE2PLANE.put("7", H517A);
		CODE2PLANE.put("8", H517P);
		CODE2PLANE.put("9", H117M);
		CODE2PLANE.put("10", H717A);
		CODE2PLANE.put("11", HY017);

		PLANE2CODE.put(H501A,"0");
		PLANE2CODE.put(H507A,"1");
		PLANE2CODE.put(H216A,"2");
		PLANE2CODE.put(H501M,"3");
		PLANE2CODE.put(H117S,"4");
		PLANE2CODE.put(H117A,"5");
		PLANE2CODE.put(H117Pro,"6");
		PLANE2CODE.put(H517A,"7");
		PLANE2CODE.put(H517P,"8");
		PLANE2CODE.put(H117M,"9");
		PLANE2CODE.put(H717A,"10");
		PLANE2CODE.put(HY017,"11");
	}
	
	/**
	 * True for H501M, H117A and H117P. equals is called on the constant, so a null selected mode
	 * returns false rather than throwing.
	 */
	public static boolean isUse501MProtocol(AlretraDrone alretraDrone){
		return H501M.equals(alretraDrone.airBaseParameters.getAirSelectMode())
				|| H117A.equals(alretraDrone.airBaseParameters.getAirSelectMode())
				|| H117Pro.equals(alretraDrone.airBaseParameters.getAirSelectMode());
	}

	/**
	 * H117A、H117P 使用的协议
	 *
	 * @param alretraDrone
	 * @return
	 */
	public static boolean isUse501MProtocolV2(AlretraDrone alretraDrone) {
		// Narrower than isUse501MProtocol because H501M is excluded, so every model true here is
		// also true there.
		return H117A.equals(alretraDrone.airBaseParameters.getAirSelectMode())
				|| H117Pro.equals(alretraDrone.airBaseParameters.getAirSelectMode());
	}

}
