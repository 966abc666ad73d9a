/*
 * Lists authority entries. run loads the user, op code and list from parms[0] to parms[2] into
 * Dbu0062 and runs it. It then slices the returned list text into fixed blocks of BUFFER_SIZE
 * characters and turns each block into a DbuUserInfo. The entry count comes from the API's size
 * field. Any failure sets the error flag, but the entries read so far are still published as the
 * vector result.
 */
package com.renmelor.dbu.commands;

import com.ibm.as400.access.AS400;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0062;
import com.renmelor.dbu.datatypes.DbuUserInfo;

import java.io.StringReader;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Implementation of the DbuAutCommand, basically lists the authority entries returned
 * by the Dbu0062 API as DbuUserInfo objects.
 * 
 *
 */
public class DbuAutCommand extends DbuCommand {

	private static final int BUFFER_SIZE = 463;
	private Vector vName;
	private Dbu0062 api;
	private Vector result;

	private static Logger log = Logger.getLogger(DbuAutCommand.class);

	public DbuAutCommand(SystemObject so){
		super(so);
		vName = new Vector();
	}
	
	protected Dbu0062 getDbu0062(){
		return getSysObject().getDbu0062();
	}
		
	public void run(Object[] parms) {
		try{
			api = getDbu0062();
			api.setUserAsString((String)parms[0]);
			api.setOpcodeAsString((String)parms[1]);
			api.setListAsString((String)parms[2]);
				
			// A false return becomes an exception carrying the completion message, so the single
			// catch below handles it.
			if (!api.runProgram()) throw new Exception(api.getCompletionMsg());
			api.getCompletionMsg();
			int size = Integer.parseInt(api.getSizeAsString());
			StringReader sr = new StringReader(api.getListAsString());
			char[] buffer = new char[BUFFER_SIZE]; //One list entry

			// Reads size blocks in order; with a size of 3, characters 0-462, 463-925 and 926-1388
			// become three entries.
			for (int i = 0;i<size;i++){
				sr.read(buffer, 0, BUFFER_SIZE);
				String s = new String(buffer);
				DbuUserInfo df = new DbuUserInfo(s, api.getAs400());
				vName.add(df);
			}//End for(int i = 0;i<size;i++)
		}catch(Exception e){
			log.debug("DbuAutCommand 81 "+e.getMessage()+"  "+e.getLocalizedMessage());
			setError(true);
		}
		setVectorResult(vName);
	}

	protected void set400(AS400 as400){
		getDbu0062().set400(as400);
	}

	public void setVectorResult(Vector newResult){
		result = newResult;
	}
	public Vector getVectorResult(){
		return result;
	}

	/**
	 * Returns "" when the call throws, which includes a call made before run, while api is still
	 * null.
	 */
	public String getErrorMsg(){
		try{
			return api.getErrorAsString();
		}catch(Exception e){
			log.debug("DbuAutCommand 91 "+e.getMessage()+"  "+e.getLocalizedMessage());
			return "";
		}
	}

	public String getMsgTxt(){
		try{
			return api.getMsgtxtAsString();
		}catch(Exception e){
			log.debug("DbuAutCommand 100 "+e.getMessage()+"  "+e.getLocalizedMessage());
			return "";
		}
	}

}
