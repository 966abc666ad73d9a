/*
 * Closes a file session by running the Dbu0080 API with op code CLOSEF, using values set through
 * the setters; the parms array is ignored. Type values *FILEP, *FILEL, *FILED and *RDB are sent as
 * *FILE, and other types are sent unchanged. run never touches the error flag. It records the
 * outcome only as a text in closeFileCommandMessage and sets the result to null, while the session
 * accessors override the inherited ones.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;

import java.io.IOException;

import org.apache.log4j.Logger;

public class CloseFileCommand extends DbuMainCommand { 

	private String sessionNumber;
	private String file; //file name
	private String library;
	private String type;
	private String memberName;
	private String format;
	private String mode;
	private String overrideOption;
	/**
	 * Empty until run finishes, then one of five fixed texts set in run.
	 */
	private String closeFileCommandMessage = "";

	private static Logger log = Logger.getLogger(CloseFileCommand.class);

	public CloseFileCommand(SystemObject so){
		super(so);	
	}

	public void run(Object[] parms) {
		Dbu0080 api = getDbu0080();
		String filename = file;
		StringBuffer sb = new StringBuffer(padRight(filename, ' ', 10));
		sb.append(padRight(library, ' ', 10));
		try {
			api.setFileAsString(new String(sb));
			String s = type;
			// *FILED is mapped here as well, which AddRecordCommand and ChangeRecordCommand do not
			// do.
			if (s.equals("*FILEP") || s.equals("*FILEL") || s.equals("*FILED") || type.equals("*RDB")) {
				api.setDbuTypeAsString(padRight("*FILE", ' ', 7));
			}else{
				api.setDbuTypeAsString(padRight(s, ' ', 7));
			}
			api.setMemberAsString(padRight(memberName, ' ', 10));
			api.setOverrideFormatAsString(padRight(format, ' ', 7));
			api.setOverrideModeAsString(padRight(mode, ' ', 7));
			api.setOverrideOptionAsString(padRight(overrideOption, ' ', 7));
			api.setOpCodeAsString(padRight("CLOSEF", ' ', 8));
			api.setSessionNumberAsString(sessionNumber);
			// The key field is cleared to an empty byte array before the call.
			api.setDbKeyAsString(new byte[0]);
			
			if (api.runProgram()){
				// A blank API message is the only success signal; any returned text is reported as
				// "Error closing file".
				if (this.getMessage().trim().length() == 0){
					closeFileCommandMessage = "closed successfully";
					log.debug("CloseFileCommand "+ filename + " closed.");
				}else{
					closeFileCommandMessage = "Error closing file";
					log.debug("CloseFileCommand Error " +this.getMessage().trim());
				}
			}
			else{
				// runProgram returned false, so there is no API message to inspect.
				closeFileCommandMessage =  "Error running close file command";
				log.error("CloseFileCommand Error Closing --> " + filename + " <----");
			}
		}
		catch(IOException ioe){
			// I/O failures get their own text; other exceptions, such as equals on a null type,
			// fall to the general catch below.
			closeFileCommandMessage = "IOException closing file";
			log.error("CloseFileCommand IOError 83: " +ioe.getMessage() +"  "+ioe.getLocalizedMessage());
		}
		catch(Exception e){
			closeFileCommandMessage = "Unknown Exception closing file";
			log.error("CloseFileCommand Exception 87: " +e.getMessage() +"  "+e.getLocalizedMessage());
		}//End CATCH 
		setResult(null);
	}//End run(Object[] parms)

	public String getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(String sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getOverrideOption() {
		return overrideOption;
	}

	public void setOverrideOption(String overrideOption) {
		this.overrideOption = overrideOption;
	}

	public String getCloseFileCommandMessage() {
		return closeFileCommandMessage;
	}
}
