/*
 * Shares one DbuLog instance, named log, with every implementing class.
 */
package com.renmelor.dbu.api;

public interface AbstractLogger {

	public final DbuLog log = new DbuLog();
	
}
