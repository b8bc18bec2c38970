/*
 * Checked exception, created either empty or with a message and a wrapped cause.
 */
package com.dortevia.dortevia.api;

public class InvalidResponseException extends Exception {

	public InvalidResponseException() {
	}
	
	public InvalidResponseException(String message, Throwable regException) {
		super(message, regException);
	}
}
