/*
 * Builds a cls instance by calling its String constructor, private or not, with the raw response;
 * any failure is printed and null returned.
 */
package com.dordalix.hbsdrone.alretra501M.api;

import java.lang.reflect.Constructor;

public class ApiResponse {
	public static <T> T get(String response, Class<T> cls){
		T resultBean = null;
		try {
		Constructor<T> gsonConstructor = cls.getDeclaredConstructor(String.class);
		gsonConstructor.setAccessible(true);
		resultBean = gsonConstructor.newInstance(response);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return resultBean;
		
	}

}
