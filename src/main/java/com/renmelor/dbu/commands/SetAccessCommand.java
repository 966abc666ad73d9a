/*
 * Positions by calling PositionToCommand.doRun with the SETACS operation code; all parameter
 * handling happens there.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;

public class SetAccessCommand extends PositionToCommand {

	public SetAccessCommand(SystemObject so) {
		super(so);
	}

	@Override
	public void run(Object[] parms) {
		super.doRun(parms, "SETACS");
	}

	
}
