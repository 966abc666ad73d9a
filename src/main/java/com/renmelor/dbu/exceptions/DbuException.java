/*
 * Checked exception subtype of AbstractException whose message constructor passes the text
 * straight up.
 */
package com.renmelor.dbu.exceptions;

public class DbuException extends AbstractException  {	
	private static final long serialVersionUID = 3830425877652508338L;
	
	public DbuException() {
		
	}
		
	public DbuException(String errorMessage) {
		super(errorMessage);
	}
}
