package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbuc0071;
import com.renmelor.dbu.api.Dbuc0073;
import com.renmelor.dbu.exceptions.DbuException;
import com.renmelor.dbu.utilities.DbuStringUtil;

/**
 * The JdeDate class converts between formatted dates and JDE julian dates
 * using the DBU date APIs.
 */
public class JdeDate extends DbuZoned {
	
	private String pgmLib;
	private SystemObject so;

	/* ===============================================================================================================
	 * 		Constructors
	 * ===============================================================================================================
	 */
	protected JdeDate() {
		super();
	}
	/**
	 * Creates a date converter on the given connection.
	 * 
	 * @param as400 the connection
	 * @param lib the program library
	 */
	protected JdeDate(AS400 as400, String lib) {
		super(as400);
		this.pgmLib = lib;
	}
	/**
	 * Creates a date converter from a {@link SystemObject}, using its
	 * connection, install library and date APIs.
	 * 
	 * @param system an instance of {@link SystemObject}
	 */
	protected JdeDate(SystemObject system) {
		super(system.getConnection());
		this.pgmLib = system.getInstallLib();
		so=system;
	}
	
	@Override
	@SuppressWarnings("null")
	public byte[] toEBCDIC(String value) throws DbuException{
		byte[] retval=null;
		/* a zero date is sent as blank. */
		if("0".equals(value))
			value=" ";
		
		// A SystemObject's shared Dbuc0073 is reused. Without one, a new Dbuc0073 is built per
		// call on this connection and program library.
		Dbuc0073 api = so != null ? so.getDbuc0073() : new Dbuc0073(as400, pgmLib);
		try {
		try{
			api.setFormattedDateAsString(value);
			api.runProgram();
			// The julian string from the API is passed through the parent zoned conversion before
			// being returned as bytes.
			retval = super.toEBCDIC(api.getJulianDateAsString());
			api=null;
		}catch(Exception e){
			// Any failure in setting, running or reading the API is rethrown as a DbuException
			// carrying only the message.
			throw new DbuException(e.getLocalizedMessage());
		}
		}finally{api=null;}
		return retval;
	}
	@Override
	public String toUnicode(String value) throws DbuException{
		String retval=""; 
		Dbuc0071 api = so != null ? so.getDbuc0071() : new Dbuc0071(as400, pgmLib);
		try {
			// An all-zero julian date skips the API and comes back as ten blanks.
			if("000000".equals(value)) {
				retval="          ";
			}else{
				// Only one leading zero is added here. The padLeft below brings the converted
				// value to six digits before the API call.
				if(value.length()<6) {
					String flip="0" + value;
					value = flip;
				}
				
				try {
					api.setJulianDateAsString(DbuStringUtil.padLeft(super.toUnicode(value),'0', 6));
					
					api.runProgram();
					
					retval = api.getFormattedDateAsString();
					api=null;
				}catch(Exception e){
					throw new DbuException(e.getLocalizedMessage());
				}
			}
		}finally{api=null;}
		return retval;
	}
	/* ===============================================================================================================
	 * 		Getters / Setters
	 * ===============================================================================================================
	 */
	public String getPgmLib() {
		return pgmLib;
	}
	public void setPgmLib(String pgmLib) {
		this.pgmLib = pgmLib;
	}


}
