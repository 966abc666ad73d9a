package com.renmelor.dbu;

import org.apache.log4j.Logger;

/**
 * Holds one user's preferences. Every field starts with a default, so a user built from a name
 * alone is usable.
 */
public class User {

	private String  userName  = "";
	private String  userFormat = "*SGL";
	private String  userMode = "*DBUAUT";
	private int     rowCount = 21;
	private String  jdeEnv  = "*NONE";
	private String  auditLog = "*DBUAUT";
	private String  continuousScroll = "YES";
	private String  launchIntro = "YES";
	private String  jdeDicLib = " ";
	
	private static Logger log = Logger.getLogger(User.class);
	
	/**
	 * No shown code assigns id, so getId always returns 999.
	 */
	private int id=999;


	public User() {
		/**
		 * Empty constructor
		 */
	}

	/**
	 * @param userName
	 */
	public User(String userName) {
		this.userName = userName;
	}

	/**
	 * @param userName
	 * @param userFormat
	 * @param userMode
	 * @param rowCount
	 * @param jdeEnv
	 * @param auditLog
	 * @param launchIntro
	 * @param continuousScroll
	 * @param jdeDicLib
	 */
	public User(String userName,   String userFormat,  String userMode,
				int rowCount,      String jdeEnv,      String auditLog, 
				String launchIntro,String continuousScroll, String jdeDicLib) {
		
		// The argument order puts launchIntro before continuousScroll, unlike the field order, so
		// callers must pass them in that order.
		this.userName   = userName;
		this.userFormat = userFormat;
		this.userMode   = userMode;
		this.rowCount   = rowCount;
		this.jdeEnv     = jdeEnv;
		this.auditLog   = auditLog;
		this.continuousScroll = continuousScroll;
		this.launchIntro = launchIntro;
		this.jdeDicLib = jdeDicLib;

	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return the userFormat
	 */
	public String getUserFormat() {
		return userFormat;
	}
	/**
	 * @param userFormat the userFormat to set
	 */
	public void setUserFormat(String userFormat) {
		this.userFormat = userFormat;
	}
	/**
	 * @return the userMode
	 */
	public String getUserMode() {
		return userMode;
	}
	/**
	 * @param userMode the userMode to set
	 */
	public void setUserMode(String userMode) {
		this.userMode = userMode;
	}
	/**
	 * @return the rowCount
	 */
	public int getRowCount() {
		return rowCount;
	}
	/**
	 * @param rowCount the rowCount to set
	 */
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	
	/**
	 * @param rowCountStr the rowCount to set; falls back to 21 if it is not a number
	 */
	public void setRowCount(String rowCountStr) {
		// Null, blank or padded text such as " 30", and out-of-range text such as "99999999999",
		// all make parseInt throw. The count then falls back to 21, the same as the default.
		try {
			this.rowCount = Integer.parseInt(rowCountStr);
		} catch (Exception e) {
			this.rowCount = 21;
		}
	}
	

	/**
	 * @return the jdeEnv
	 */
	public String getJdeEnv() {
		return jdeEnv;
	}

	/**
	 * @param jdeEnv the jdeEnv to set
	 */
	public void setJdeEnv(String jdeEnv) {
		this.jdeEnv = jdeEnv;
	}
	

	/**
	 * @return the jdeDicLib
	 */
	public String getJdeDicLib() {
		return jdeDicLib;
	}

	/**
	 * @param jdeDicLib the jdeDicLib to set
	 */
	public void setJdeDicLib(String jdeDicLib) {
		this.jdeDicLib = jdeDicLib;
	}

	/**
	 * @return the auditLog
	 */
	public String getAuditLog() {
		return auditLog;
	}

	/**
	 * @param auditLog the auditLog to set
	 */
	public void setAuditLog(String auditLog) {
		this.auditLog = auditLog;
	}

	/**
	 * @return the continuousScroll
	 */
	public String getContinuousScroll() {
		return continuousScroll;
	}

	/**
	 * @param continuousScroll the continuousScroll to set
	 */
	public void setContinuousScroll(String continuousScroll) {
		this.continuousScroll = continuousScroll;
	}

	/**
	 * @return the launchIntro
	 */
	public String getLaunchIntro() {
		return launchIntro;
	}

	/**
	 * @param launchIntro the launchIntro to set
	 */
	public void setLaunchIntro(String launchIntro) {
		this.launchIntro = launchIntro;
	}
	
	/**
	 * Logs at debug level only, so nothing appears unless debug is enabled for this class.
	 */
	public void printUserPreferences() {
		log.debug("-----------------------------------------------------");
		log.debug("userName:              " + userName);
		log.debug("userFormat:          " + userFormat);
		log.debug("userMode:            " + userMode);
		log.debug("rowCount:            " + rowCount);
		log.debug("jdeEnv:              " + jdeEnv);
		log.debug("auditLog:            " + auditLog);
		log.debug("continuousScroll:    " + continuousScroll);
		log.debug("launchIntro:         " + launchIntro);
		log.debug("jdeDicLib:           " + jdeDicLib);
		log.debug("-----------------------------------------------------");
		
	}

}
