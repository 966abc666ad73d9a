/*
 * Calls PositionToCommand.doRun with SETKEY and the added true flag, whose effect is defined in
 * that method.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;

public class SetKeyCommand extends PositionToCommand {

	public SetKeyCommand(SystemObject so) {
		super(so);
	}

	@Override
	public void run(Object[] parms) {		
		super.doRun(parms, "SETKEY", true);
	}
	
}
