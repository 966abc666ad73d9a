/*
 * Holds the state of one signed-in user: the time of the last request, session and browser
 * identifiers, a connected flag, the systems the user has connected, and the edit objects the user
 * has open. Systems are looked up by IP address or name, and edit objects are matched by their
 * hyphen-separated context through GroovyUtilities.hasEoContextDiff. getEditObjectByContext
 * returns an object already in the list or builds a new one with library and type parents, but
 * only addEditObject puts one in the list. terminateAllConnections disconnects and drops every
 * system, and DownloadSaveFile copies a save file from a connected system into a local folder.
 */
package com.renmelor.dbu;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.IFSFileInputStream;
import com.renmelor.dbu.groovy.utilities.GroovyUtilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SessionUser {

  private String userName;
  private Date lastRequest;
  private String sessionID;
  private String browserID;
  private boolean connected;
  /**
   * Systems the user has connected; lookups scan it by IP address, by name or by default user and
   * IP.
   */
  private Vector<SystemObject> systemObjectList;
  /**
   * Open edit objects; addEditObject skips any object whose context matches one already held.
   */
  private Vector<EditObject> editObjectList;
  private EditObject editObject;
  /**
   * Flag that callers set and read through setProcessingFile and isProcessingFile; nothing in this
   * class acts on it.
   */
  private boolean processingFile = false;
  private static Logger log = Logger.getLogger(SessionUser.class);

  public SessionUser() {
  }

  /**
   * Starts with empty session and browser identifiers and empty lists, and stamps the request
   * time. It also creates a per-user edit object, while connected keeps its default of false.
   */
  public SessionUser(String userName) {
    this.userName = userName;
    long range = 1234567;
    new Random();
    updateLastRequest();
    sessionID = "";
    browserID = "";
    systemObjectList = new Vector<SystemObject>();
    editObjectList = new Vector<EditObject>();
    editObject = new EditObject(userName);
  }

  /**
   * Unlike the one-argument constructor, this takes the identifiers as given and leaves the
   * editObject field null.
   */
  public SessionUser(String userName, String sessionID, String browserID) {
    this.userName = userName;
    updateLastRequest();
    this.sessionID = sessionID;
    this.browserID = browserID;
    this.connected = false;
    systemObjectList = new Vector<SystemObject>();
    editObjectList = new Vector<EditObject>();
  }

  /**
   * Each call logs the user name and replaces the timestamp with the current time.
   */
  public void updateLastRequest() {
    log.debug("updateLastRequest() - " + getUserName());
    lastRequest = new Date();
  }

  public Date getLastRequest() {
    return lastRequest;
  }

  public String getUserName() {
    return userName;
  }

  public String getSessionID() {
    return sessionID;
  }

  public void setSessionID(String sessionID) {
    this.sessionID = sessionID;
  }

  public String getBrowserID() {
    return browserID;
  }

  public void setBrwoserID(String browserID) {
    this.browserID = browserID;
  }

  public Vector<SystemObject> getSystemObjectList() {
    return systemObjectList;
  }

  /**
   * Returns the first system whose IP address equals the argument exactly, or null when none
   * matches; getEditObjectByContext and DownloadSaveFile both depend on it.
   */
  public SystemObject getSystemObjectByIp(String ipAddress) {
    for (int i = 0; i < systemObjectList.size(); i++) {
      if (systemObjectList.get(i).getIpAddress().equals(ipAddress)) {
        return systemObjectList.get(i);
      }
    }
    return null;
  }

  public void addSystemObject(SystemObject systemObject) {
    systemObjectList.add(systemObject);
  }

  /**
   * Names are compared after trimming both sides, so "SYS " matches "SYS". The scan runs from the
   * end and stops at the first hit, and a null systemName throws once the list is not empty.
   */
  public boolean systemObjectExists(String systemName) {
    boolean systemExists = false;
    for (int i = systemObjectList.size() - 1; i >= 0; i--) {
      if (systemObjectList.get(i).getName().trim().equals(systemName.trim())) {
        systemExists = true;
        break;
      }
    }
    return systemExists;
  }

  public void removeSystemObject(SystemObject systemObject) {
    systemObjectList.remove(systemObject);
  }

  /**
   * Scanning from the end, this removes only the last system whose default user and IP both match,
   * then stops, so any earlier duplicates stay.
   */
  public void removeSystemObjectByUserIp(String userName, String ipAddress) {
    for (int i = systemObjectList.size() - 1; i >= 0; i--) {
      SystemObject systemObject = systemObjectList.get(i);
      if (systemObject.getDefaultUser().equals(userName) && systemObject.getIpAddress().equals(ipAddress)) {
        systemObjectList.remove(i);
        break;
      }
    }
  }

  public Vector<EditObject> getEditObjectList() {
    return editObjectList;
  }

  /**
   * Returns the matching object from the list, reopened and flagged as already processed.
   * Otherwise it builds a new object under fresh library and type nodes and returns it without
   * adding it to the list.
   */
  public EditObject getEditObjectByContext(String currentContext) {


    // ================================================================================================
    //  - This will get an edit object from the user or create a new object to add to the user's array
    // ================================================================================================

    log.debug("getEditObjectByContext(" + currentContext + ")");

    // ================================================================================
    //  - Parse edit object context into variables
    // ================================================================================
    String[] contextArr = StringUtils.splitPreserveAllTokens(currentContext, "-");
    // Context fields are positional: system, IP address, library, type, file, member.
    // splitPreserveAllTokens keeps empty fields, so "S-H-LIB-*FILEP-CUST-" still yields six
    // entries with an empty member. A context with fewer than six fields throws
    // ArrayIndexOutOfBoundsException.
    String eoSystem = contextArr[0];
    String as400Ip = contextArr[1];
    String eoLibrary = contextArr[2];
    String eoType = contextArr[3].toUpperCase();
    String eoFile = contextArr[4];
    String eoMember = contextArr[5];
    // A library starting with .RDB_ marks a relational database context, whose file name also
    // becomes the RDB table name and keeps its case.
    boolean isRdb = eoLibrary.startsWith(".RDB_");
    String rdbTable = isRdb ? eoFile : "";
    Vector<EditObject> editObjectList = getEditObjectList();

    // ================================================================================
    //  - Adjust file, library and member to match IBM i file system
    // ================================================================================
    if (!isRdb) {
      // Non-RDB names are uppercased, so "mylib" and "MYLIB" give the same library, but the search
      // below still compares against the raw context.
      eoFile = eoFile.toUpperCase();
      eoLibrary = eoLibrary.toUpperCase();
      eoMember = eoMember.toUpperCase();
    }

    // ================================================================================
    //  - Iterate through editObjectList
    // ================================================================================
    for (int i = 0; i < editObjectList.size(); i++) {

      EditObject editObject = editObjectList.get(i);

      // ================================================================================
      //  - Loop through edit object list to find matching contexts
      // ================================================================================
      if (!GroovyUtilities.hasEoContextDiff(editObject, currentContext)) {
        log.debug("Object found on user session: " + currentContext);
        // The whole raw context takes part in the match, member included; the first matching
        // object is reopened and the search ends.
        editObject.setOpen(true);

        // ================================================================================
        //  - Mark the object as already processed
        // ================================================================================
        editObject.setAlreadyProcessed(true);
        return editObject;
      }
    }

    // ================================================================================
    //  - Create new edit object
    // ================================================================================
    log.debug("Object NOT found on user session: " + currentContext);

    // ================================================================================
    //  - Find System Object to be used to find eo type library
    // ================================================================================
    SystemObject systemObject = getSystemObjectByIp(as400Ip);

    // ================================================================================
    //  - Library/Database Object for edit object tree
    // ================================================================================
    LibObject libObject = new LibObject(eoLibrary);
    // getSystemObjectByIp gives null when no system has this IP, and the library node is then left
    // without a parent.
    libObject.setParent(systemObject);

    // ================================================================================
    //  - Translate the eo type when it is a label rather than an object type
    // ================================================================================
    if (!eoType.contains("*")) {
      // Types are already uppercased. A type without an asterisk is treated as a label and passed
      // to translateEoType, while codes like "*DTAARA" pass through unchanged.
      eoType = GroovyUtilities.translateEoType(eoType);
    }

    // ================================================================================
    //  - Type Object for edit object tree
    // ================================================================================
    TypeObject typeObject = new TypeObject(eoType);
    typeObject.setParent(libObject);
    // The type node gets the same string as both its name and its type.
    typeObject.setThisType(eoType);

    // ================================================================================
    //  - New Edit Object
    // ================================================================================
    EditObject editObject = new EditObject(eoFile, eoLibrary, eoType);
    editObject.setParent(typeObject);

    // ================================================================================
    //  - Set edit object values
    // ================================================================================
    editObject.setObjMem(eoMember);
    editObject.setRdb(eoLibrary.startsWith(".RDB_"));
    // Empty for non-RDB contexts and the file name for RDB ones.
    editObject.setObjRdbTable(rdbTable);
    // *DBUAPP is the type LibObject gives its Applications node; such objects also take their app
    // name and library from themselves below.
    editObject.setApplication(eoType.equals("*DBUAPP"));
    editObject.setOpen(true);

    // ================================================================================
    //  - Check first member property
    // ================================================================================
    if (!eoMember.trim().equals("") && !eoMember.equals("*FIRST")) {
      // A blank or "*FIRST" member leaves the first-member setting at the EditObject default,
      // while a named member such as "MBR1" sets it false.
      editObject.setFirstMember(false);
    }

    // ================================================================================
    //  - Check app properties
    // ================================================================================
    if (editObject.isApplication()) {
      editObject.setAppName(editObject.getName());
      editObject.setAppLib(editObject.getObjLib());
    }

    // ================================================================================
    //  - Return Edit Object to session
    // ================================================================================
    return editObject;
  }

  /**
   * Adds only when hasEoInList finds no object with the same full context, so adding the same file
   * and member again does nothing.
   */
  public void addEditObject(EditObject editObject) {
    log.debug("addEditObject()");
    if (!hasEoInList(editObject)) {
      log.debug("Adding Object to list: " + editObject.getObjLib() + "/" + editObject.getObjName());
      editObjectList.add(editObject);
    }
  }

  public void removeEditObject(EditObject editObject) {
    editObjectList.remove(editObject);
  }

  /**
   * Compares each held object with currentEo.getContext(), member included, and returns on the
   * first match.
   */
  public boolean hasEoInList(EditObject currentEo) {
    // ================================================================================
    //  - Iterate through users list of edit objects
    // ================================================================================
    for (int i = 0; i < editObjectList.size(); i++) {

      // ================================================================================
      //  - Compare edit object context (must have full context includes member)
      // ================================================================================
      if (!GroovyUtilities.hasEoContextDiff(editObjectList.get(i), currentEo.getContext())) {
        return true;
      }
    }
    return false;
  }

  /**
   * An empty list never restricts. Otherwise any context containing DBUAPP is refused, and every
   * context is refused once any held object is an app child.
   */
  public boolean restrictEoApp(String eoContext) {
    // ================================================================================
    //  - Restrict access to contexts which exist as app children
    // ================================================================================
    
    if (editObjectList.size() > 0) {  
      // ================================================================================
      //  - Restrict access to all other app instances
      // ================================================================================
      if (eoContext.contains("DBUAPP")) {
        return true;
      }

      // ================================================================================
      //  - Iterate through users edit object list to check each object's app qualities
      // ================================================================================
      for (int i = 0; i < editObjectList.size(); i++) {

        // ================================================================================
        //  - Restrict access to all other objects part of an app
        // ================================================================================
        if (editObjectList.get(i).isAppChildObject()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Only the first object that matches the context and has a non-null close message decides the
   * result. It returns true when that message is exactly "Error closing file"; matches without a
   * message are passed over.
   */
  public boolean hasEoCloseError(String currentContext) {
    for (int i = 0; i < editObjectList.size(); i++) {
      EditObject existingEo = editObjectList.get(i);
      if (!GroovyUtilities.hasEoContextDiff(existingEo, currentContext)) {
        if (existingEo.getCloseMessage() != null) {
          return existingEo.getCloseMessage().equals("Error closing file");
        }
      }
    }
    return false;
  }

  public void terminateAllConnections() {
    
    // Loop through and disconnect systems
    Vector systems = getSystemObjectList();
    // systems is the same Vector as systemObjectList, so each pass clears the sessions of the
    // first system, disconnects it and drops it until the list is empty.
    while(systems.size() > 0) {
      SystemObject system = (SystemObject) systems.get(0);
      log.debug("Shutting down system: " + system.getName());
      system.clearAllSessions();
      system.disconnect();
      removeSystemObject(system);
      systems.remove(system);
    }
  }
  
  /**
   * Downloads the save file if it exists on requested location.
   *
   * @return true when the download completed
   */
  public Boolean DownloadSaveFile(String SysIp, String dwnSavSavfLib, String dwnSavSavfName) throws IOException {
    log.info("Downloading Save File");
    Boolean sts = false;
    // Local target folder; the save file is written here as its trimmed name plus .SAVF.
    String pnDwnPath = "C:\\Acme\\";

    String savf_lib = dwnSavSavfLib.trim() + "/" + dwnSavSavfName.trim();
    // IFS path of the save file object, so library "mylib" and file "bk" give
    // /QSYS.LIB/MYLIB.LIB/BK.FILE.
    String path = "/QSYS.LIB/" + dwnSavSavfLib.trim().toUpperCase() + ".LIB/" + dwnSavSavfName.trim().toUpperCase() + ".FILE";

    String destination = pnDwnPath.trim() + dwnSavSavfName.trim() + ".SAVF";
    // Names that resolve outside the folder, such as one containing ../, return false before any
    // connection is made.
    if (!isInsideFolder(pnDwnPath.trim(), destination)) {
      log.error("Save file destination is outside of " + pnDwnPath.trim() + ": " + destination);
      return sts;
    }
    log.info("Downloading to " + destination + "\n");

    try {
      // The system must already be in the list; an unknown IP leaves s null and the next line
      // throws.
      SystemObject s = getSystemObjectByIp(SysIp);
      log.info("System Object  " + s.toString());
      AS400 conn = s.getConnection();
      log.info("Inside try of ");

      IFSFileInputStream file = new IFSFileInputStream(conn, path);
      // Find file length
      int totLen = file.available();
      // available() supplies the length only for this log and the progress figure; the copy loop
      // does not rely on it.
      log.info("File Length: " + Integer.toString(totLen) + "\n");

      // Create the File in the destination path passed
      FileOutputStream fos = new FileOutputStream(destination);
      BufferedOutputStream fileBuffer = new BufferedOutputStream(fos);

      // read from the file and write to the local path.
      int count;
      byte buffer[] = new byte[16384];
      long sum = 0;
      int i= 0;
      int progress = 0;
      int progressBarMax = totLen;
      long totalBytes = progressBarMax;
      // Copies in 16 KB blocks until read returns 0 or -1. Flushing after every block leaves the
      // buffer empty when fos is closed directly.
      while ((count = file.read(buffer)) > 0) {
        sum += count;
        fileBuffer.write(buffer, 0, count);
        fileBuffer.flush();
        progress = (int) (sum * 100 / progressBarMax);

        progress++;
      }

      fos.close();
      file.close();
      // Reached only after the copy finishes. An AS400SecurityException is logged and yields
      // false, while an IOException propagates to the caller.
      sts = true;
    } catch (AS400SecurityException e) {
      log.error(e.getMessage());
    }
    return sts;
  }

  /**
   * Compares canonical paths, so .. segments are resolved first. The trailing separator keeps a
   * sibling such as /database from passing for the base /data.
   */
  private static boolean isInsideFolder(String baseFolder, String filePath) throws IOException {
    String basePath = new File(baseFolder).getCanonicalPath();
    String targetPath = new File(filePath).getCanonicalPath();
    String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return targetPath.startsWith(basePrefix);
  }

  public void setProcessingFile(boolean state) {
    processingFile = state;
  }

  public boolean isProcessingFile() {
    return processingFile;
  }

  public void setConnected(boolean conencted) {
    this.connected = conencted;
  }

  public boolean isConnected() {
    return this.connected;
  }

  /**
   * Writes to the debug log the user, the session ID, and the names of held systems and edit
   * objects, each with its list index.
   */
  public void printDetails() {
    log.debug("----------------------------------------------------------------------------------------");
    log.debug("userName     " + userName);
    log.debug("sessionID         " + sessionID);
    log.debug(" system objects --------------------------------------------------------------------");
    for (int index = 0; index < systemObjectList.size(); index++) {
      log.debug("" + index + "  " + systemObjectList.get(index).getName());
    }
    log.debug(" edit objects-----------------------------------------------------------------------");
    for (int index = 0; index < editObjectList.size(); index++) {
      log.debug("" + index + "  " + editObjectList.get(index).getObjName());
    }
    log.debug("----------------------------------------------------------------------------------------");
  }
}
