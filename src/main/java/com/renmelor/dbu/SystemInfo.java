/*
 * Holds the settings for one connection to a system: a connection name, credentials, IP address,
 * JDBC driver, library selection, schema rule and program library. Every field except
 * programLibrary starts as an empty string. Two setters replace blank input with a default, and
 * printSystemInfo writes every setting except the password to the debug log.
 */
package com.renmelor.dbu;

import org.apache.log4j.Logger;

public class SystemInfo {

    private String userName = "";
    private String password = "";
    private String ipAddress = "";
    private String jdbcDriver = "";
    private String librarySelection = "";
    private String connectionName = "";
    private String libraryCustomSelection = "";
    private String schemaRule = "";
    /**
     * No initializer, so it stays null until setProgramLibrary is called, and printSystemInfo then
     * shows null.
     */
    private String programLibrary;
    private static Logger log = Logger.getLogger(SystemInfo.class);

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getJDBCDriver() {
        return jdbcDriver;
    }

    public String getLibrarySelection() {
        return librarySelection;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getLibraryCustomSelection() {
        return libraryCustomSelection;
    }

    public void setIPAddress(String value) {
        this.ipAddress = value;
    }

    public void setJDBCDriver(String value) {
        this.jdbcDriver = value;
    }

    /**
     * Blank or whitespace-only input becomes "*USRLIBL", other values are stored untrimmed, and
     * null throws.
     */
    public void setLibrarySelection(String value) {
        if (value.trim().equals("")) {
            value = "*USRLIBL";
        }
        this.librarySelection = value;
    }

    public void setConnectionName(String value) {
        this.connectionName = value;
    }

    public void setLibraryCustomSelection(String value) {
        this.libraryCustomSelection = value;
    }

    /**
     * Returns this same instance, not a copy.
     */
    public SystemInfo getSystemInfo() {
        return this;
    }

    /**
     * Blank input becomes "1", so "  " is stored as "1"; other values are stored as given, and
     * null throws.
     */
    public void setSchemaRule(String value) {
        if (value.trim().equals("")) {
            value = "1";
        }
        this.schemaRule = value;
    }

    public String getSchemaRule() {
        return this.schemaRule;
    }

    public String getProgramLibrary() {
        return programLibrary;
    }

    public void setProgramLibrary(String programLibrary) {
        this.programLibrary = programLibrary;
    }

    public void printSystemInfo() {
        log.debug("-------------------------------------------------------------------------");
        log.debug("connection name:     " + connectionName);
        log.debug("ipAddress:           " + ipAddress);
        log.debug("user name:           " + userName);
        log.debug("jdbc driver:         " + jdbcDriver);
        log.debug("program library:     " + programLibrary);
        log.debug("library              " + librarySelection);
        log.debug("library custom:      " + libraryCustomSelection);
        log.debug("schema rule:         " + schemaRule);
        log.debug("-------------------------------------------------------------------------");

    }

}
