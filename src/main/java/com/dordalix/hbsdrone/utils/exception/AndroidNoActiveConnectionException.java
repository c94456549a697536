package com.dordalix.hbsdrone.utils.exception;

/**
 * Exception for android has no active connection to internet.
 *
 */
public class AndroidNoActiveConnectionException extends Exception {
	
	/**
	 * Thrown when the device has no active network connection.
	 */
	public AndroidNoActiveConnectionException(){
		super();
	}
	
	public AndroidNoActiveConnectionException(String message){
		super(message);
	}

}
