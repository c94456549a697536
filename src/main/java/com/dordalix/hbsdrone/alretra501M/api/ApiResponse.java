package com.dordalix.hbsdrone.alretra501M.api;

import java.lang.reflect.Constructor;

/**
 * Builds a result bean from a raw response string by calling the class's String constructor.
 */
public class ApiResponse {
	public static  Object  get(String response,Class cls){
		Object resultBean = null;
		try {
		// The target class must declare a constructor taking one String; setAccessible lets a
		// private one work too.
		Constructor gsonConstructor = cls.getDeclaredConstructor(String.class);
		gsonConstructor.setAccessible(true);
		resultBean = gsonConstructor.newInstance(response);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return resultBean;
		
	}

}
