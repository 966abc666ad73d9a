package com.renmelor.dbu.datatypes;

/**
 * Utility class which stores AS400 global constants.
 */
public class DbuConstant {
	
	public static int userSpaceSize=5120;
	public static String userSpacePrefix="DBUDTA";
	/**
	 * Blank-padded to 10 characters; keep the padding if the name changes.
	 */
	public static String userSpaceLib="QTEMP     ";
	public static int META_DATA_BUFFER_SIZE = 231;
	
	public static String COMPLETION_MSG = "Program called ok.";
	
}
