/*
 * Checked exception for a failed HTTP service call, with an optional message.
 */
package com.dordalix.hbsdrone.utils.exception;

/**
 * Exception used when an HttpService fails 
 *
 */
public class HttpServiceException extends Exception {

	private static final long serialVersionUID = -8591404630102202513L;

	public HttpServiceException(){
		super();
	}
	
	public HttpServiceException(String message){
		super(message);
	}

}
