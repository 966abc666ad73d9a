/*
 * Calls the Dbu0064 program with mode "C" and three trimmed parameters, and keeps the returned
 * third and fourth parameters as message data and parameter data. getConcurrentSessionsLimit then
 * parses a number out of the parameter data. It falls back to 4 whenever that parse fails,
 * including when run has not stored any data yet and the field is still null.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0064;
import com.renmelor.dbu.utilities.DbuStringUtil;

import org.apache.log4j.Logger;

public class DbuSecCommand extends DbuMainCommand {

	private String parmData;
	private String msgData;
	private static Logger log = Logger.getLogger(DbuSecCommand.class);
	
	public DbuSecCommand(SystemObject so){
		super(so);
	}
	
	public void run(Object[] parms){
		Dbu0064 api = getSysObject().getDbu0064();
		StringBuffer sb = new StringBuffer(padRight((String)parms[0],' ',10));
		sb.append(padRight((String)parms[1],' ',10));
		try {
			api.setParm1AsString("C");
			api.setParm2AsString(((String) parms[0]).trim());
			api.setParm3AsString(((String) parms[1]).trim());
			api.setParm4AsString(((String) parms[2]).trim());
			if (api.runProgram()){
				msgData = api.getParm3AsString();
				parmData = api.getParm4AsString();
				log.debug("parmData " + parmData);
			} else {
				log.debug("Error in run program");
			}
		} catch (Exception e) {
			log.debug("Check error log: " + e.getLocalizedMessage());
			log.error(e.getMessage());
		}	
	}
	
	public String getParmData(){
		return parmData;
	}
	
	public String getMsgData(){
		return msgData;
	}

	public int getConcurrentSessionsLimit(){
		int valueInt = 4;
		try {
			log.debug(parmData);
			log.debug("---------------------------");
			log.debug(msgData);
			// Characters 125 to 131 of the parameter data go through stripLeadingChar with '0' and
			// a trim, and only the first two characters of the result are parsed.
			String s = parmData.substring(125, 132);
			String jdeDate = DbuStringUtil.stripLeadingChar(s,'0',false).trim();
			String value = jdeDate.substring(0, 2);
			if(value == null){
				value = "4";
			}
			// Data shorter than 132 characters, a result shorter than two characters, or a
			// non-numeric pair all throw here and end in the catch, which returns 4.
			valueInt = Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
			valueInt = 4;
			log.debug("error " + e.getMessage());
		}
		return valueInt;
	}
	
	
}
