/*
 * Provides the warn, error and debug signatures of a logger with empty bodies, so every call does
 * nothing.
 */
package com.renmelor.dbu.api;

import com.ibm.as400.access.AS400Message;

public class DbuLog {
	public void warn(String x){};
	public void error(String x){}; 
	public void error(Exception x){}; 
	public void error(String msg, Exception x){};
	public void debug(AS400Message message){};
	public void debug(String msg){};
}
