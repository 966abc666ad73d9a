package com.renmelor.dbu.utilities;

import com.renmelor.dbu.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Logger;

/**
 * This class is used for manipulating user preferences in the XML file
 *
 */
public class UserPreferencesConfig {
	private String fileName;
	private XMLConfiguration config;
	private static Logger logger = Logger.getLogger(UserPreferencesConfig.class);

	// Checks whether the user preferences file exists.
	public boolean doesUserPreferencesFileExist(){
		boolean exists = false;
		try {
			// A null fileName makes new File throw; this is caught and reported as "file absent".
			File file = new File(getFileName());
			exists = file.exists();
		} catch (Exception e) {
			logger.error("Xml file or user directory does not exist so they will be created.");
		}
		logger.debug("doesUserPreferencesFileExist " + exists);
		return exists;
	}
	
	// Loads the XML file named by fileName, creating it if missing
	public boolean load() {
		// Minimal document with an empty Prodata root, written when no file exists.
		String text = "<?xml version=\"1.0\"?><Prodata></Prodata>";

		File file = new File(getFileName());

		// If the file does not exist, one will be created
		if (!file.exists()) {
			try {
				// Create the new XML file
				file.createNewFile();
				try (FileOutputStream fo = new FileOutputStream(file)) {
					fo.write(text.getBytes());
				}
				
				logger.debug("wrote new file \n " + text.getBytes());
			} catch (Exception e) {
				logger.error("User configuration file " + file + " could not be created: " + e.getMessage());
			}
		}

		try {
			// Load the XML file into the config file
			config = new XMLConfiguration(file);
			// Set after the constructor has already read the file, so it governs later saves.
			config.setEncoding("UTF-16");
			return true;
		} catch (ConfigurationException cex) {
			return false;
		}
	}

	/**
     * Get the user preferences from the XML file.
     * Will return a user object with defaults based on the element if nothing is found.
     *
     * @return User object.
     */
	public User getUser(){
		boolean exists = doesUserPreferencesFileExist(); // before load() creates it
		// Read the user preferences XML file
		User user = new User();
		if (!load()) {
			return user; // unreadable file: the defaults
		}
		
		// make sure the user preferences file exists
		if (exists) {
			// get the user_preferences entries
			List<HierarchicalConfiguration> fields = config.configurationsAt("user_preferences");
    
			// Fetch the nodes from the XML file
			Iterator<HierarchicalConfiguration> it = fields.iterator();
			while (it.hasNext())
			{
				HierarchicalConfiguration sub = it.next();
				user.setUserFormat(sub.getString("user_format"));
				user.setUserMode(sub.getString("user_mode"));
				// A missing or non-numeric row_count throws NumberFormatException, which is not
				// caught here.
				user.setRowCount(Integer.parseInt(sub.getString("row_count")));
				user.setJdeEnv(sub.getString("jde_env"));
				user.setAuditLog(sub.getString("audit_log"));
				user.setContinuousScroll(sub.getString("continuous_scroll"));
				user.setLaunchIntro(sub.getString("launch_intro"));
				user.setJdeDicLib(sub.getString("jde_DicLib"));
				// Files written before jde_DicLib existed get "*NONE" and are rewritten at once.
				if(user.getJdeDicLib() == null) {
				    user.setJdeDicLib("*NONE");
				    saveUserPreferences(user);
				}
			}
			return user;
		}
		else{
			// If no user preferences file exists, set the defaults onto the loaded xml file.
			load();
			
			// Add the properties into the XML file
			config.addProperty("user_preferences.user_format", "*SGL");
			config.addProperty("user_preferences.user_mode", "*DBUAUT");
			config.addProperty("user_preferences.row_count", "21");
			config.addProperty("user_preferences.jde_env", "*NONE");
			config.addProperty("user_preferences.audit_log", "*DBUAUT");
			config.addProperty("user_preferences.continuous_scroll", "YES");
			config.addProperty("user_preferences.launch_intro", "YES");
			config.addProperty("user_preferences.jde_DicLib", "*NONE");

			try {
				config.save(getFileName());
			}
			catch(ConfigurationException cex) {
				// handle the exception
				cex.printStackTrace();
				logger.debug("Error creating user prefs XML: " + cex.getMessage());
			}
			
			// Default information set on the user object.
			user.setUserFormat("*SGL");
			user.setUserMode("*DBUAUT");
			user.setRowCount(21);
			user.setJdeEnv("*NONE");
			user.setAuditLog("*DBUAUT");
			user.setContinuousScroll("YES");
			user.setLaunchIntro("YES");
			user.setJdeDicLib("*NONE");
		}
		
		// Return the new created user data.
		return user;
	}
	
	/**
	 * Save the user preferences XML file.  Based on all attributes of a user.
	 * @param user object of the current id and user data.
	 */
	public void saveUserPreferences(User user){
		logger.debug("saveUserPreferences");
		// Initialize the XML file before writing
		if (!load()) {
			return; // unreadable file
		}
		// Clears every property, so anything else stored under the root is dropped on save.
		config.clear(); // Remove old preferences
		
		// Add the properties into the XML file
		config.addProperty("user_preferences.user_format", user.getUserFormat());
		config.addProperty("user_preferences.user_mode", user.getUserMode());
		config.addProperty("user_preferences.row_count", user.getRowCount());
		config.addProperty("user_preferences.jde_env", user.getJdeEnv());
		config.addProperty("user_preferences.audit_log", user.getAuditLog());
		config.addProperty("user_preferences.continuous_scroll", user.getContinuousScroll());
		config.addProperty("user_preferences.launch_intro", user.getLaunchIntro());
		config.addProperty("user_preferences.jde_DicLib", user.getJdeDicLib());

		try {
			// Save failures are only printed; the caller is not told.
			config.save(getFileName());
		}
		catch(ConfigurationException cex) {
			// handle the exception
			cex.printStackTrace();
		}
	}
	
	/**
	 * Sets the user preferences XML file name.
	 * @param fileName String parameter for setting the filename
	 */
	public void setFileName(String fileName){
		this.fileName = fileName;
	}
	
	/**
	 * Returns the user preference file name.
	 * @return fileName
	 */
	public String getFileName(){
		return fileName;
	}
	
}
