/*
 * Calls PositionToCommand.doRun with the SETREC operation code; that method handles all the
 * parameters.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;

public class SetRecordCommand extends PositionToCommand {

	public SetRecordCommand(SystemObject so) {
		super(so);
	}

	@Override
	public void run(Object[] parms) {
		super.doRun(parms, "SETREC");
	}

	
}
