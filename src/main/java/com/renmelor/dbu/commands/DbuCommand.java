package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.utilities.DbuStringUtil;

/**
 * Abstract class representing a DbuCommand.  Each task is broken down and implemented as a
 * command.
 *
 */
public abstract class DbuCommand {

	private Object[] parms;
	private Object result;
	protected boolean error;
	private SystemObject sysObject;

	/**
	 * Subclasses reach the connection and APIs through this object, so it must be set before run
	 * is called.
	 */
	public DbuCommand(SystemObject so){
		setSysObject(so);
	}


	/* Gets the result of the command
	 * @return The result of the command
	 */
	public Object getResult(){
		return result;
	}

	/* Checks for error
	 * @return boolean whether there is an error
	 */
	public boolean isError(){
		// Starts false and changes only through setError in a subclass's run or through the test
		// hook.
		return error;
	}

	/* Executes the command
	 */
	public abstract void run(Object[] parms);

	/* Sets the error flag
	 * @param newError whether there was an error
	 */

	protected void setError(boolean newError){
		error = newError;
	}

	/* Get the parameters of the command
	 * @return Object[] of parameters
	 */
	public Object[] getParms(){
		return parms;
	}

	/* Set the parms of the command
	 * @param parms Object[] of parms
	 */

	public void setParms(Object[] newParms){
		parms = newParms;
	}

	/* Set the result of the command
	 * @param object
	 */

	public void setResult(Object newResult){
		result = newResult;
	}

	public SystemObject getSysObject() {
		return sysObject;
	}

	public void setSysObject(SystemObject sysObject) {
		this.sysObject = sysObject;
	}
	/**
	 *
	 * @param string String to be parsed
	 * @param padChar character to insert
	 * @param len length
	 * @return String formatted to the right
	 */
	public String padRight(String string,char padChar, int len){
		return DbuStringUtil.padRight(string, padChar, len);
	}

	/**
	 *
	 * @param string String to be parsed
	 * @param padChar character to insert
	 * @param len length
	 * @return String formatted to the left
	 */
	public String padLeft(String string, char padChar, int len){
		return DbuStringUtil.padLeft(string, padChar, len);
	}
	//Lets tests set the error flag directly
	public void setErrorForConcurrencyTesting(boolean error){
		setError(error);
	}
}
