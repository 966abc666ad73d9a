package com.renmelor.dbu.utilities;

import com.renmelor.dbu.SystemInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The systems XML file is pulled into JVM memory, edited and then written 
 * back to the same file.
 * 
 * Checks for a systems.xml file
 * if no systems.xml file it makes a place for it
 * if there is a systems.xml file it pulls it into a vector
 * Saves the config to the file.
 *
 */
public class DbuSysConfig {
	private String fileName; // name of the systems.xml file
	/**
	 * Holds the last parse of the file; each public method reloads it before use, and saveConfig
	 * writes it back.
	 */
	private Vector<SystemInfo> systemInfoList;
	private DbuSystemsXmlParser dbuSystemsXmlParser = new DbuSystemsXmlParser();	

	private static Logger logger = Logger.getLogger(DbuSysConfig.class);
	
	/**
	 * Add system to list and then call saveConfig
	 * @param systemInfo
	 */
	public boolean addConfig(SystemInfo systemInfo) {
		systemInfoList = getSystems(); // make sure we have the latest list
		// getSystems gives null when the file is absent. No duplicate check is made before adding.
		if (systemInfoList == null || systemInfoList.size() == 0) {
			systemInfoList = new Vector<SystemInfo>();
		} 
		systemInfoList.add(systemInfo);
		return saveConfig();
	}
	
	/**
	 * Does DBU's systems.xml file exist?  Return true if it does.
	 * @return boolean
	 */
	private boolean doesSystemsXmlFileExist(){
		boolean exists = false;
		// A null fileName makes new File throw; that is logged and reported as "file absent".
		try {
			File file = new File(getFileName());
			exists = file.exists();
		} catch (Exception e) {
			logger.error("doesSystemsXmlFileExist Error " + e.getMessage());
		}
		logger.debug("doesSystemsXmlFileExist " + exists);
		return exists;
	}	
	
	/**
	 * Checks to see if this IP address already has an entry in the systems.xml.
	 * @param testIpAddress
	 * @return true if found.
	 */
	public boolean foundMatchingIpAddress(String testIpAddress) {
		try {
			if (doesSystemsXmlFileExist()) {
				systemInfoList = getSystems(); // make sure we have the latest list
				// Any exception during the scan is logged at debug level and reported as no match.
				for (int index = 0; index < systemInfoList.size(); index++){ 
					SystemInfo systemInfo = systemInfoList.get(index);
					
					if (systemInfo.getIpAddress().equals(testIpAddress)) {		
						return true;
					} 
				}
			} else {
				return false;
			} 
		} catch (Exception e) {
			logger.debug("82 " + e.getMessage());
		}
		return false;
	}	
	
	/**
	 * Returns the loaded systems list
	 * @return systems: A vector of systems (SystemInfo)
	 */
	public Vector<SystemInfo> getSystems() {
		if (doesSystemsXmlFileExist()) {
			// Null only when the file is absent; a parse error yields an empty or partly filled
			// list instead.
			return dbuSystemsXmlParser.parseSystemsXmlFile(fileName);
		}
		return null;
	}
	
	/**
	 * Remove the system from the Vector systemInfoList by connection name.
	 *  Then call saveConfig
	 * @param name: Connection name of the system
	 * @return true if it finds the system and removes it
	 */
	public boolean removeConfig(String name) {
		systemInfoList = getSystems(); // make sure we have the latest list
		for(int i=0; systemInfoList != null && i<systemInfoList.size(); i++) {
			SystemInfo s = systemInfoList.get(i);
			// Connection names are compared case-sensitively, and only the first match is removed.
			if (s.getConnectionName().equals(name)) {
				systemInfoList.remove(i);
				return saveConfig();
			}
		}
		return false;
	}

	/**
	 * @param oldEntry
	 * @param newEntry
	 * @return true if it finds a matching system and replaces it
	 */
	public boolean updateSystemConnectionInfo(Map<String,String> oldEntry, 
                                             Map<String,String> newEntry) {
		systemInfoList = getSystems(); // make sure we have the latest list
		for(int index = 0; systemInfoList != null && index < systemInfoList.size(); index++) {
			SystemInfo sysInfo = systemInfoList.get(index);
			
			// User name matches ignoring case, IP address exactly; only the first matching entry
			// is updated.
			if ( sysInfo.getUserName().equalsIgnoreCase(oldEntry.get("userName")) && sysInfo.getIpAddress().equals(oldEntry.get("ipAddress") )) {
				
				// update it
				sysInfo.setConnectionName(newEntry.get("connectionName"));
				sysInfo.setIPAddress(newEntry.get("ipAddress"));
				sysInfo.setUserName(newEntry.get("userName"));
				sysInfo.setPassword(newEntry.get("password"));
				sysInfo.setProgramLibrary(newEntry.get("programLibrary"));
				systemInfoList.setElementAt(sysInfo,index);
	
				// save
				return saveConfig();
			}
		}
		return false;
	}
	
	/**
	 * Saves the systems vector to the systems file defined by
	 * fileName.
	 * @return false if the file could not be written
	 */
	private boolean saveConfig(){
		logger.debug("saveConfig");

		// make sure we have something to save
		if (systemInfoList != null && systemInfoList.size() > 0) {
			// build string to hold the XML file
			String eol = System.getProperty("line.separator"); // Windows can use \r\n while Linux uses \n
			
			// these spaces are just used for making the XML file pretty
			String level01 = "  ";
			String level02 = "    ";
			String level03 = "      ";
			
			// The declared encoding must stay in step with the "UTF-16" writer charset below.
			String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-16\" standalone=\"no\"?>";
			String configurationStartElement = "<configuration>";
			String configurationEndElement = "</configuration>";
			String systemsListStartElement = "<systems>";
			String systemsListEndElement = "</systems>";
			String systemStartElement = "<system>";
			String systemEndElement = "</system>";
			String nameStartElement = "<name>";
			String nameEndElement = "</name>";
			String driverStartElement = "<driver>";
			String driverEndElement = "</driver>";
			String ipAddressStartElement = "<ipaddress>";
			String ipAddressEndElement = "</ipaddress>";
			String userStartElement = "<user>";
			String userEndElement = "</user>";
			String passwordStartElement = "<password>";
			String passwordEndElement = "</password>";
			String programLibraryStartElement = "<pgmLib>";
			String programLibraryEndElement = "</pgmLib>";
			String libraryStartElement = "<libs>";
			String libraryEndElement = "</libs>";
			String schemaStartElement = "<schema>";
			String schemaEndElement = "</schema>";
			String customLibraryStartElement = "<libs2>";
			String customLibraryEndElement = "</libs2>";
			String output = xmlHeader + eol;
			output += configurationStartElement + eol; // <configuration>
				output += level01 + systemsListStartElement + eol; // <systems>
					for (int index = 0; index < systemInfoList.size(); index++){ 
						output += level02 + systemStartElement + eol; // <system>
						SystemInfo systemInfo = systemInfoList.get(index);
							output += level03 + nameStartElement + escapeXml(systemInfo.getConnectionName()) + nameEndElement + eol; // <name>connectionName</name>
							// Always written as "AS400", whatever driver value was parsed from the
							// file.
							output += level03 + driverStartElement + "AS400" + driverEndElement + eol; // <driver>driver</driver>
							output += level03 + ipAddressStartElement + escapeXml(systemInfo.getIpAddress()) + ipAddressEndElement + eol; // <ipaddress>ipAddress</ipaddress>
							output += level03 + userStartElement + escapeXml(systemInfo.getUserName()) + userEndElement + eol; // <user>user</user>
							output += level03 + passwordStartElement + escapeXml(systemInfo.getPassword()) + passwordEndElement + eol; // <password>password</password>
							output += level03 + programLibraryStartElement + escapeXml(systemInfo.getProgramLibrary()) + programLibraryEndElement + eol; // <pgmLib>programLibrary</pgmLib>
							output += level03 + libraryStartElement + escapeXml(systemInfo.getLibrarySelection()) + libraryEndElement + eol; // <libs>librarySelection</libs>
							output += level03 + schemaStartElement + escapeXml(systemInfo.getSchemaRule()) + schemaEndElement + eol; // <schema>schemaRule</schema>
							output += level03 + customLibraryStartElement + escapeXml(systemInfo.getLibraryCustomSelection()) + customLibraryEndElement + eol; // <libs2>custom rules</libs2>
						output += level02 + systemEndElement + eol; // </system> 
					}
				output += level01 + systemsListEndElement + eol; // </systems>
			output += configurationEndElement + eol; // </configuration>

		File tempFile = new File(fileName);
		// Truncates and rewrites the whole file; any write error is logged and returns false.
		try (BufferedWriter bufferedWriter = new BufferedWriter ( new OutputStreamWriter ( new FileOutputStream (tempFile), "UTF-16" ) )) { 
			bufferedWriter.write(output);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			return false;
		}
		} else { // delete systems.xml if saving an empty list
			logger.info("attempt to save an empty systems list");

			File tempFile = new File(fileName);
			// A failed delete is only logged; saveConfig still returns true.
			if(tempFile.delete()){
				logger.info("File deleted");
			}else{
				logger.info("Delete file failed");
			}
		}
		return true;
	}
	
	/**
	 * Encodes a value as XML character data.
	 */
	private static String escapeXml(String value) {
		// String.valueOf turns null into "null", which is read back later as that literal string.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Allows the controllers to set the fileName.  
	 * @param String fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
		logger.debug("setFileName " + fileName);
	}
	
	/**
	 * Returns the systems.xml file name.
	 * @return String fileName
	 */
	private String getFileName() {
		logger.debug("getFileName " + fileName);
		return fileName;
	}
	
	/**
	 * Same match rule as updateSystemConnectionInfo; returns the first match, or null if there is
	 * none or no file.
	 */
	public SystemInfo getSystemInfoByUserIp(String userName, String ipAddress) {
		systemInfoList = getSystems(); // make sure we have the latest list
		for(int index = 0; systemInfoList != null && index < systemInfoList.size(); index++) {
			SystemInfo systemInfo = systemInfoList.get(index);
			if ( systemInfo.getUserName().equalsIgnoreCase(userName) && systemInfo.getIpAddress().equals(ipAddress) ) {
				return systemInfo;
			}
		} 
		return null;
	}
}
