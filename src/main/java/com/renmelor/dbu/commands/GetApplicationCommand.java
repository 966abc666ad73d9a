/*
 * Opens an application for field retrieval. run sends the GETAPP request through Dbu0080. On the
 * standard completion with no message, it loads the file's fields through the inherited
 * retrieveFileFields and records access, mode, file, library and type. getColumnText and isSubset
 * decode codes from the database key the program returns, so they mean something only after run.
 * errorMessage holds the trimmed key when the program reports a message.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;
import com.renmelor.dbu.datatypes.DbuConstant;

import java.io.IOException;

import org.apache.log4j.Logger;

public class GetApplicationCommand extends RetrieveFieldsCommand {

	/**
	 * Stays null until run sees the standard completion together with a non-empty message.
	 */
	protected String errorMessage;
	private static Logger log = Logger.getLogger(GetApplicationCommand.class);

	public GetApplicationCommand(SystemObject so) {
		super(so);
	}

	public String getColumnText(){
		String retVal = "TXT";
		try {
			retVal = getDbu0080().getDbKeyAsString().trim();
			// For the *SGL format the column code is characters 0-2 of the trimmed key, otherwise
			// characters 3-5. For example, key "FLDHDGN" gives Field Name for *SGL and Column
			// Headings otherwise.
			if (getDbu0080().getOverrideFormatAsString().trim().equals("*SGL"))
				retVal = retVal.substring(0,3);
			else
				retVal = retVal.substring(3,6);
		} catch (Exception e) {
			log.error(e.getMessage() + "  " + e.getLocalizedMessage());
		}
		// Any unrecognised code, including the TXT default kept when reading the key fails, maps
		// to Text.
		if (retVal.equals("FLD")){
			retVal = "Field Name";
		}
		else if (retVal.equals("HDG")){
			retVal = "Column Headings";
		}
		else if (retVal.equals("ALS")){
			retVal = "Alias";
		}
		else {
			retVal = "Text";
		}
		return retVal; 
	}

	public String getErrorMessage(){
		return errorMessage;
	}

	public boolean isSubset(){
		boolean retVal = false;
		try {
			// The key is trimmed before character 6 is read, so any leading blanks shift which
			// character is tested.
			retVal = getDbu0080().getDbKeyAsString().trim().substring(6, 7).equals("Y");
		}
		catch (Exception e) {
			log.error(e.getMessage() + "  " + e.getLocalizedMessage());
		}
		return retVal;
	}

	/**
	 * Gets the fields of an application.
	 * Order of parms
	 * file
	 * library
	 * type
	 * member
	 * format
	 * mode
	 * option
	 * session string
	 * db key
	 */
	public void run(Object[] parms) {
			// Cleared only after the fields are loaded, so every other path leaves the command
			// failed.
			setError(true);
			Dbu0080 api = getDbu0080();
			try {
				String file = (String) parms[0];
				String type = (String) parms[2];
				String library = (String) parms[1];
				file = padRight(file.toUpperCase(),' ',10);
				library = padRight(library.toUpperCase(),' ',10);
				file = file.concat(library);
				api.setFileAsString(file);
				// The type is compared untrimmed: *FILEP, *FILEL, PF, LF, DDMF and *RDB become
				// *FILE.
				if (type.equals("*FILEP") || type.equals("*FILEL") || type.equals("PF") || type.equals("LF") ||
						type.equals("DDMF") || type.equals("*RDB")){
					api.setDbuTypeAsString(padRight("*FILE",' ',7));
				}
				else {
					api.setDbuTypeAsString(padRight(type,' ',7));
				}
				api.setMemberAsString(padRight((String) parms[3],' ',10));
				api.setOverrideFormatAsString(padRight((String) parms[4],' ',7));
				api.setOverrideModeAsString(padRight((String) parms[5],' ',7));
				api.setOverrideOptionAsString(padRight((String) parms[6],' ',7));
				api.setOpCodeAsString(padRight("GETAPP",' ',8));
				api.setSessionNumberAsString((String) parms[7]);
				api.setDbKeyAsString(((String) parms[8]).getBytes());
				sessionNumber = (String)parms[7];
				if (api.runProgram()){
					try {
						if (api.getCompletionMsg().equals(DbuConstant.COMPLETION_MSG)) {
							if (getMessage().trim().length() == 0){
								// The program's entry count tells retrieveFileFields how many
								// fields to read; a non-numeric count throws into the inner catch.
								retrieveFileFields(Integer.parseInt(api.getEntriesAsString()));
								setStrAccess(api.getAccessAsString().trim());
								setStrMode(api.getOverrideModeAsString());
								String fileLib = api.getFileAsString();
								// The returned file value splits back into the file (first 10
								// characters) and the library (the rest).
								setStrFile(fileLib.substring(0, 10));
								setStrLibrary(fileLib.substring(10));
								setStrType(api.getDbuTypeAsString());
								setError(false);
							}
							else {
								errorMessage = api.getDbKeyAsString().trim();
							}
						}
						// The key is logged whether or not the completion matched. When it starts
						// with TXT, FLD, BTH or ALS, only the text from position 7 is logged.
						String s0 = api.getDbKeyAsString();
						String s1 = api.getDbKeyAsString().substring(0,3);
						if (s1.equals("TXT") || s1.equals("FLD") || s1.equals("BTH") || s1.equals("ALS") ){
							log.info("GetApplicationCommand db key " + api.getDbKeyAsString().substring(7).trim());
						}
						else{
							log.info("GetApplicationCommand 169 " + s0.trim());
						}
					}
					catch (Exception e) {
						log.error(e.getMessage() + "  " + e.getLocalizedMessage());
					}
				}
				else {
					log.error("Retrieve Fields Error API failed.");
				}
			}
			catch (IOException ioe){
				log.error("Stack Trace: ",ioe);
			}
			catch (Exception e) {
				log.error(e.getMessage() + "  " + e.getLocalizedMessage());
			}
	}
}
