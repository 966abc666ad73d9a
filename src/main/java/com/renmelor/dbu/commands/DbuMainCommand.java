/*
 * Base for commands that drive the Dbu0080 API, taken from the SystemObject so each command on
 * that object shares it. Data passes through a per-session user space. getChangeUserSpace and
 * getRetrieveUserSpace create their wrapper once, then on each call re-point it at a name built
 * from getSessionNumber(), so the session number must be set before either is called. The getters
 * that read Dbu0080 fields never throw; each logs a failure and returns a fallback value instead.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.ChangeUserSpace;
import com.renmelor.dbu.api.Dbu0080;
import com.renmelor.dbu.api.RetrieveUserSpace;
import com.renmelor.dbu.datatypes.DbuConstant;

import org.apache.log4j.Logger;

/**
 * Abstract class representing a DbuMainCommand, these run the Dbu0080 API and exchange
 * data through the session's user space.
 *
 */
public abstract class DbuMainCommand extends DbuCommand {

	protected ChangeUserSpace changeUserSpace;
	protected RetrieveUserSpace retrieveUserSpace;
	/**
	 * Subclasses that override getSessionNumber supply the user space name in place of this field.
	 */
	private String sessionNumber;
	private static Logger log = Logger.getLogger(DbuMainCommand.class);
	
	public DbuMainCommand(SystemObject so) {
		super(so);
	}
	
	protected ChangeUserSpace getChangeUserSpace(){
		// Created lazily; if construction fails the field stays null, null is returned, and the
		// next call tries again.
		if (changeUserSpace == null){
			try{
				changeUserSpace = new ChangeUserSpace(getSysObject().getConnection());
			}catch(Exception e){
				log.error("DbuMainCommand 33 "+e.getMessage()+"  "+e.getLocalizedMessage());
			}
		}
		if(changeUserSpace != null){
			try{
				// Runs on every call, so the connection and name follow the current SystemObject
				// and session number; a 4-character prefix with session 123 gives those 7
				// characters plus 3 blanks, then the library.
				changeUserSpace.set400(getSysObject().getConnection());
				// User space name is prefix + session number, padded to 10, followed by the library
				String DBUDTA = DbuConstant.userSpacePrefix;
				String QTEMP = DbuConstant.userSpaceLib;
				DBUDTA = DBUDTA.concat(getSessionNumber());
				DBUDTA = padRight(DBUDTA, ' ', 10);  
				DBUDTA = DBUDTA.concat(QTEMP);
				changeUserSpace.setNameLibAsString(DBUDTA);
				changeUserSpace.setForceAsString("0");
			}catch(Exception e){
				log.error("DbuMainCommand 51 "+e.getMessage()+"  "+e.getLocalizedMessage());
			}
		}
		
		return changeUserSpace;
	}

	protected RetrieveUserSpace getRetrieveUserSpace(){
		if (retrieveUserSpace == null){
			try{
				retrieveUserSpace = new RetrieveUserSpace(getSysObject().getConnection());
			}catch(Exception e){
				log.error("DbuMainCommand 64 "+e.getMessage()+"  "+e.getLocalizedMessage());
			}
		}
		// Same naming as getChangeUserSpace, but the connection is not reset and no force flag is
		// set.
		if(retrieveUserSpace != null){
			try{
				String DBUDTA = DbuConstant.userSpacePrefix;
				String QTEMP = DbuConstant.userSpaceLib;
				DBUDTA = DBUDTA.concat(getSessionNumber());
				DBUDTA = padRight(DBUDTA, ' ', 10);  
				DBUDTA = DBUDTA.concat(QTEMP);
				retrieveUserSpace.setNameLibAsString(DBUDTA);
			}catch(Exception e){
				log.error("DbuMainCommand 80 "+e.getMessage()+"  "+e.getLocalizedMessage());
			}
		}
		return retrieveUserSpace;
	}

	public String getDbKey(){
		String retVal = null;
		try{
			retVal = getDbu0080().getDbKeyAsString();
		}catch(Exception e){
			log.error("DbuMainCommand 92 "+e.getMessage()+"  "+e.getLocalizedMessage());
		}
		return retVal;
	}

	protected Dbu0080 getDbu0080(){
		return getSysObject().getDbu0080();
	}

	public String getLibraryName(){
		String retVal = null;
		try{
			// The file field holds the file name padded to 10 followed by the library, so the text
			// from index 10 on is the library; returns null on failure.
			retVal = getDbu0080().getFileAsString().substring(10);
		}catch(Exception e){
			log.error("DbuMainCommand 108 "+e.getMessage()+"  "+e.getLocalizedMessage());
		}
		return retVal;
	}

	public String getMemberName(){
		String retVal = null;
		try{
			retVal = getDbu0080().getMemberAsString();
		}catch(Exception e){
			log.error("DbuMainCommand 119 "+e.getMessage()+"  "+e.getLocalizedMessage());
		}
		return retVal;
	}

	/**
	 * Returns "" when the read fails and never null, so callers can trim the result directly.
	 */
	public String getMessage(){
		String retVal = "";

		try{
			retVal = getDbu0080().getMessageAsString();
		}catch(Exception e){
			log.error("DbuMainCommand 130 "+e.getMessage()+"  "+e.getLocalizedMessage()+" retVal: "+retVal);
		}
		return retVal;
	}	
	
	public String getOverrideFormat() {
		// "*DBUAUT" is returned only when reading the field throws.
		String retVal = "*DBUAUT";
		try{
			retVal = getDbu0080().getOverrideFormatAsString();
		}catch(Exception e){
			log.error("DbuMainCommand 141 "+e.getMessage()+"  "+e.getLocalizedMessage());
		}
		return retVal;
	}

	public String getOverrideMode(){
		String retVal = "*DBUAUT";
		try{
			retVal = getDbu0080().getOverrideModeAsString();
		}catch(Exception e){
			log.error("DbuMainCommand 152 "+e.getMessage()+"  "+e.getLocalizedMessage());
		}
		return retVal;
	}

	public boolean getRevokeAdd(){
		boolean retVal = false;
		try{
			// True only for *YES, ignoring case and surrounding blanks; a failure gives false.
			if(getDbu0080().getRevokeAddAsString().trim().equalsIgnoreCase("*YES"))
				retVal = true;
		}catch(Exception e){
			log.error("DbuMainCommand 165 "+e.getMessage()+"  "+e.getLocalizedMessage());
		}
		return retVal;
	}

	public boolean getRevokeChg(){
		boolean retVal = false;
		try{
			if(getDbu0080().getRevokeChgAsString().trim().equalsIgnoreCase("*YES"))
				retVal = true;
		}catch(Exception e){
			log.error("DbuMainCommand 178 "+e.getMessage()+"  "+e.getLocalizedMessage());
		}
		return retVal;
	}

	public boolean getRevokeDlt(){
		// Defaults to true; only an explicit *NO clears it
		boolean retVal = true;
		try{
			if(getDbu0080().getRevokeDltAsString().trim().equalsIgnoreCase("*NO"))
				retVal = false;
		}catch(Exception e){
			log.error("DbuMainCommand 191 "+e.getMessage()+"  "+e.getLocalizedMessage());
		}
		return retVal;
	}

	public void setPgmLibrary(String lib) {
		getDbu0080().setPgmLibrary(lib);
	}

	public int getEntries(){
		int retVal = 0;
		try{
			// Parses the entries field as an integer; a blank or non-numeric field is logged and
			// yields 0.
			retVal = new Integer(getDbu0080().getEntriesAsString()).intValue();
		}catch(Exception e){
			log.error("DbuMainCommand 206 "+e.getMessage()+"  "+e.getLocalizedMessage());
		}
		return retVal;
	}
	public String getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(String sessionNumber) {
		this.sessionNumber = sessionNumber;
	}
}
