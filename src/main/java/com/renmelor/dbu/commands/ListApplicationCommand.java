/*
 * Lists applications. run sends LSTAPP for the given file and library to Dbu0080 with session 0.
 * On the standard completion, retrieveApps reads the entries the program left in the user space
 * and parses each fixed-width record into a DbuApplication. retrieveApps returns whatever it built
 * before any exception, since its catch only logs.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;
import com.renmelor.dbu.api.RetrieveUserSpace;
import com.renmelor.dbu.datatypes.DbuApplication;
import com.renmelor.dbu.datatypes.DbuConstant;
import com.renmelor.dbu.utilities.DbuStringUtil;

import java.util.Vector;

import org.apache.log4j.Logger;

public class ListApplicationCommand extends DbuMainCommand {

	private static Logger log = Logger.getLogger(ListApplicationCommand.class);

	public ListApplicationCommand(SystemObject so) {
		super(so);
	}

	public Vector retrieveApps() {
		log.debug("ListApplicationCommand.retrieveApps");
		Vector d = new Vector();
		try {
			int numberOfApps = getEntries();
			// Each record is 324 characters: name 10, text 44, four 10-character fields, four
			// 55-character file entries and a 10-character library.
			int appLen = 10 + 44 + (10 * 4) + (4 * 55) + 10;
			StringBuffer sb = new StringBuffer();
			int userSpaceSize = DbuConstant.userSpaceSize;
			int length = numberOfApps * appLen;
			// The user space is read in full chunks of userSpaceSize, then one partial chunk. For
			// example, with 3 apps (972 characters) and a chunk size of 500, it reads 500
			// characters from offset 1, then 472 from offset 501.
			int calls = length / userSpaceSize;
			RetrieveUserSpace api = getRetrieveUserSpace();
			int offset;
			for (int i = 0; i < calls; i++) {
				// User space offsets are 1-based, hence the +1.
				offset = (i * userSpaceSize) + 1;
				api.setOffsetAsInt(offset);
				api.setLengthAsInt(userSpaceSize);
				api.runProgram();
				sb.append(api.getDataAsString());
			}
			if (length % userSpaceSize > 0) {
				offset = calls * userSpaceSize;
				int end = length - offset;
				api.setOffsetAsInt(offset + 1);
				api.setLengthAsInt(end);
				api.runProgram();
				// The tail is cut to the exact remaining length so the joined data ends at the
				// last record.
				sb.append(api.getDataAsString().substring(0, end));
			}
			String data = new String(sb);
			DbuApplication app;
			Vector v;
			String file;
			int begin;
			for (int i = 0; i < numberOfApps; i++) {
				offset = i * appLen;
				String appData = data.substring(offset, offset + appLen);
				app = new DbuApplication();
				app.setAppName(appData.substring(0, 10));
				app.setText(appData.substring(10, 54));
				app.setAuthority(appData.substring(54, 64));
				app.setOwner(appData.substring(64, 74));
				app.setGroupProfile(appData.substring(74, 84));
				app.setDateLastUsed(appData.substring(84, 94));
				app.setAppLib(appData.substring(314, 324));
				// There are up to four file entries per application. The loop stops at the first
				// entry whose first blank is not after position 0: one that starts with a blank or
				// contains none.
				for (int j = 0; j < 4; j++) {
					begin = (j * 55) + 94;
					file = appData.substring(begin, begin + 55);
					if (file.indexOf(" ") > 0) {
						v = new Vector(4);
						// Each file entry splits into three 10-character fields plus the remaining
						// 25 characters passed through blankify.
						v.add(file.substring(0, 10));
						v.add(file.substring(10, 20));
						v.add(file.substring(20, 30));
						v.add(DbuStringUtil.blankify(file.substring(30)));
						app.add(v);
					}
					else
						break;
				}
				d.add(app);
			}
		}
		catch (Exception e) {
			log.error(e.getMessage() + "  " + e.getLocalizedMessage());
		}
		return d;
	}

	public void run(Object[] parms) {
		log.debug("ListApplicationCommand.run");
		// Executable class, ready to go
		Dbu0080 cmd = getDbu0080();
		
		try {
			// init execution class
			cmd.setFileAsString(padRight((String)parms[0],' ',10) + padRight((String)parms[1],' ',10));
			cmd.setOpCodeAsString(padRight("LSTAPP",' ',8));
			setSessionNumber("0");
			cmd.setSessionNumberAsString("0");
			// run the command, check for success
			if (cmd.runProgram()) {
				// Data is retrieved only on the standard completion message; otherwise the result
				// is left as it was.
				if (cmd.getCompletionMsg().equals(DbuConstant.COMPLETION_MSG))
					setResult(retrieveApps());
				if (getMessage().trim().length() > 0)
					log.info("ListApplicationCommand " + getMessage().trim());
			}
			else
				log.error("Retrieve Data Error 141");
		}
		catch (Exception e) {
			log.error(e.getMessage() + "  " + e.getLocalizedMessage());
		}
	}

}
