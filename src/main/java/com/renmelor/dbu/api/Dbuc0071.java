/*
 * Calls the program DBUC0071 in the configured library with two character parameters, a
 * 6-character Julian date in slot 0 and a 10-character formatted date in slot 1, and reads both
 * back. The setters only stage strings. runProgram turns them into fresh parameters and runs the
 * call. The getters decode the output bytes left in the same slots, so they give results only
 * after a run.
 */
package com.renmelor.dbu.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.beans.PropertyVetoException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class Dbuc0071 extends DbuPgmCall {

    private ProgramCall         pgmCall = null;
    private ProgramParameter[]	parmList = null;
    /**
     * Strings staged by the setters: index 0 feeds the Julian date parameter and index 1 the
     * formatted date.
     */
    private String[]			tempList = null;
    private AS400Text			JulianDate=null;		//	length	6
    private AS400Text			FormattedDate=null;		//	length	10
    
    private static Logger log = Logger.getLogger(Dbuc0071.class);
    
    public Dbuc0071(AS400 sysName, String pgmLib) {
		super(sysName, pgmLib);
		setPgmName("DBUC0071");
		
		pgmCall = new ProgramCall(getAs400());
		parmList = new ProgramParameter[2];
		tempList = new String[2];
		// The setters only store strings, so the catch exists for their declared Exception. Both
		// values start as empty strings, which the converters pad out to blank fields.
		try {
			setJulianDateAsString("");
			setFormattedDateAsString("");
		} catch (Exception e) {
			log.warn(e.getMessage());
		}
	}
    
    public String getFormattedDateAsString() throws Exception {
        return (String) (FormattedDate.toObject(parmList[1].getOutputData()));
    }
    
    public String getJulianDateAsString() throws Exception {
        return (String) (JulianDate.toObject(parmList[0].getOutputData()));
        }
    
	/**
	 * Builds new converters for the current system on every run. Each staged string becomes an
	 * input/output parameter whose output length equals its field width, 6 and 10.
	 */
	private void initializeAS400TextParameters() {
		JulianDate = new AS400Text(6, getAs400());	
		FormattedDate = new AS400Text(10, getAs400());		
		try {
			parmList[0] = new ProgramParameter(JulianDate.toBytes(tempList[0]),JulianDate.getByteLength());
			parmList[1] = new ProgramParameter(FormattedDate.toBytes(tempList[1]),FormattedDate.getByteLength());
		} catch(Exception e) {
		    log.error(e.getMessage());
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage(), e); // no call with the previous call's parameters
		}
	}

	public boolean runProgram() throws AS400SecurityException,
			ErrorCompletingRequestException, InterruptedException, IOException,
			PropertyVetoException, ObjectDoesNotExistException {
		pgmCall.setProgram(getCompleteName(),parmList);
		initializeAS400TextParameters();
		return pgmCall.run();
	}

	public void setFormattedDateAsString(String str) throws Exception {
		tempList[1] = str;
	}

	public void setJulianDateAsString(String str) throws Exception {
		tempList[0] = str;
	}
}
