package com.renmelor.dbu.datatypes;

import java.util.Vector;

/**
 * This represents the ARC interface to applications to which 
 * user might be authorized.  
 */
public class DbuApplication extends Vector {

	/**
	 * Fixed serial version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 5802455007434041284L;

	/**
	 * All attributes are plain strings stored as given: no trimming, no validation, and null is
	 * kept as null.
	 */
	protected String appName;
	protected String appLib;
	protected String text;
	protected String authority;
	protected String owner;
	protected String groupProfile;
	/**
	 * Held as text, not a parsed date, so its layout is whatever the caller supplies.
	 */
	protected String dateLastUsed;
	
	/******************************************************************************/
	/**
	 * Creates new DbuApplication with an initial capacity of 4 elements.
	 * 
	 */
	public DbuApplication() {
		// This sets only the Vector's starting capacity. The list starts empty and grows beyond 4
		// elements as they are added.
		super(4);
	}
	
	/******************************************************************************/
	/**
	 * @return app name
	 */
	public String getAppName() {
		return appName;
	}
	
	/******************************************************************************/
	/**
	 * @return authority
	 */	
	public String getAuthority() {
		return authority;
	}
	
	/******************************************************************************/
	/**
	 * @return last date used
	 */	
	public String getDateLastUsed() {
		return dateLastUsed;
	}
	
	/******************************************************************************/
	/**
	 * @return group profile
	 */	
	public String getGroupProfile() {
		return groupProfile;
	}
	
	/******************************************************************************/
	/**
	 * @return owner
	 */	
	public String getOwner() {
		return owner;
	}
	
	/******************************************************************************/
	/**
	 * @return text
	 */	
	public String getText() {
		return text;
	}
	
	/******************************************************************************/
	/**
	 * Set the applicatian name.
	 * @param newAppName
	 */
	public void setAppName(String newAppName) {
		appName = newAppName;
	}
	
	/******************************************************************************/
	/**
	 * Set the authority.
	 * @param newAuthority
	 */
	public void setAuthority(String newAuthority) {
		authority = newAuthority;
	}
	
	/******************************************************************************/
	/**
	 * Set the date last used.
	 * @param newDateLastUsed
	 */
	public void setDateLastUsed(String newDateLastUsed) {
		dateLastUsed = newDateLastUsed;
	}
	
	/******************************************************************************/
	/**
	 * Set the group profile.
	 * @param newGroupProfile
	 */
	public void setGroupProfile(String newGroupProfile) {
		groupProfile = newGroupProfile;
	}
	
	/******************************************************************************/
	/**
	 * Set the owner.
	 * @param newOwner
	 */
	public void setOwner(String newOwner) {
		owner = newOwner;
	}
	
	/******************************************************************************/
	/**
	 * Set teh text.
	 * @param newText
	 */
	public void setText(String newText) {
		text = newText;
	}
	/**
	 * @return Returns the appLib.
	 */
	public String getAppLib() {
		return appLib;
	}
	/**
	 * @param newAppLib The appLib to set.
	 */
	public void setAppLib(String newAppLib) {
		appLib = newAppLib;
	}
}
