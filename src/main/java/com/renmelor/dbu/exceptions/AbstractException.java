/*
 * Base checked exception that optionally carries a message and implements AbstractLogger; its main
 * method has an empty body.
 */
package com.renmelor.dbu.exceptions;

import com.renmelor.dbu.api.AbstractLogger;

public class AbstractException extends Exception implements AbstractLogger {
	private static final long serialVersionUID = 885426219623979053L;

	public AbstractException() {
		
	}
	
	public AbstractException(String errorMessage) {
		super(errorMessage);
	}

	public static void main(String[] args) {
		
	}

}
