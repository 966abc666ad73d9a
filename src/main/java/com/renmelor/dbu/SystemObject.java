/*
 * Represents one remote IBM i system as a tree node that owns its JDBC connection, sign-on
 * results, library children and four session slots. connect() builds a connection from the held
 * SystemInfo and takes its AS400 object. It then puts QTEMP and the program library at the top of
 * the library list, creates the program wrappers, runs the sign-on command, optionally swaps in a
 * custom library list, and creates a QTEMP data area. getChildren() later lists libraries as
 * LibObject children followed by one RdbObject, and only does so when sign-on succeeded.
 * systemInfo and launchSource must be set before connect(), because the connection string, library
 * list and sign-on label are read from them.
 */
package com.renmelor.dbu;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400JDBCConnection;
import com.ibm.as400.access.AS400JDBCDriver;
import com.ibm.as400.access.CommandCall;
import com.renmelor.dbu.api.Dbu0062;
import com.renmelor.dbu.api.Dbu0064;
import com.renmelor.dbu.api.Dbu0070;
import com.renmelor.dbu.api.Dbu0080;
import com.renmelor.dbu.api.Dbu0101;
import com.renmelor.dbu.api.Dbu0118;
import com.renmelor.dbu.api.Dbu0119;
import com.renmelor.dbu.api.Dbu0120;
import com.renmelor.dbu.api.Dbu0121;
import com.renmelor.dbu.api.Dbu0127;
import com.renmelor.dbu.api.Dbu0162;
import com.renmelor.dbu.api.Dbuc0071;
import com.renmelor.dbu.api.Dbuc0073;
import com.renmelor.dbu.api.Dbuc0078;
import com.renmelor.dbu.commands.ListLibrariesCommand;
import com.renmelor.dbu.commands.SignoffCommand;
import com.renmelor.dbu.commands.SignonCommand;
import com.renmelor.dbu.groovy.utilities.GroovyUtilities;
import com.renmelor.dbu.utilities.DbuStringUtil;
import com.renmelor.services.CodecService;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SystemObject extends ParentObject {
	CodecService codecService;
	private Date curDate;
	private Date webDate;
	/**
	 * Taken from the JDBC connection in connect(); every CommandCall and program wrapper runs
	 * against it, and disconnect() sets it back to null.
	 */
	private AS400 as400;
	/**
	 * Null until connect() succeeds and again after disconnect(); isConnected() tests this
	 * reference first.
	 */
	private AS400JDBCConnection connection;
	private SystemInfo systemInfo;
	/**
	 * Index is the session number minus one, and an empty string marks a free slot. Only the named
	 * constructor allocates the array and fills it with "", which the session methods rely on when
	 * they call equals() on each slot.
	 */
	private String[] sessions;
	private Dbu0062 dbu0062;
	private Dbu0064 dbu0064;
	private Dbu0070 dbu0070;
	private Dbu0080 dbu0080;
	private Dbu0101 dbu0101;
	private Dbu0118 dbu0118;
	private Dbu0119 dbu0119;
	private Dbu0120 dbu0120;
	private Dbu0121 dbu0121;
	private Dbu0127 dbu0127;
	private Dbu0162 dbu0162;
	private Dbuc0071 dbuc0071;
	private Dbuc0073 dbuc0073;
	private Dbuc0078 dbuc0078;

	/**
	 * Set true by any failure in connect() or signOn(); while true, getChildren() leaves the
	 * children list as it is.
	 */
	private boolean signOnError;
	private String signOnErrorMessage;
	private boolean libraryError;
	private String browserId;
	/**
	 * Filled in signOn() from fixed character positions of the sign-on user info string.
	 */
	private String txthdg, relDate, osVer, serial, sqlFlag, model, numLpar;
  private String curLpar, prmLpar, numProc, sqlSrch, recSrch, msgSrch;
  private String launchSource;
  /**
   * Size of the sessions array and the bound of every session loop that does not use
   * sessions.length.
   */
  private int maxSessions = 4;
  /**
   * Defaults to *NONE in the named constructor; crtDtara() writes it into the QTEMP/DBUPSL data
   * area.
   */
  private String jdeEnvPreference;
  /**
   * Comes from the sign-on command, or is set to PWDINV or CONNERR in connect() when the
   * connection itself cannot be opened.
   */
  private String opCode;
  
  private static Logger log = Logger.getLogger(SystemObject.class);
	
	public SystemObject () {
		super();
	}
	
	public SystemObject (String name) {
		super(name);
		children = new ArrayList();
		sessions = new String[maxSessions];
		sessions[0] = "";
		sessions[1] = "";
		sessions[2] = "";
		sessions[3] = "";
		signOnError = false;
		signOnErrorMessage = "";
		jdeEnvPreference = "*NONE";
	}
	
	/**
	 * Creates each wrapper against the current as400 and program library, so it must run after the
	 * connection is open; changeLibrary() later calls the Dbu0121 wrapper built here.
	 */
	private void buildPgms(){
		setDbu0062(new Dbu0062(as400, systemInfo.getProgramLibrary()));
		setDbu0064(new Dbu0064(as400, systemInfo.getProgramLibrary()));
		setDbu0070(new Dbu0070(as400, systemInfo.getProgramLibrary()));
		setDbu0080(new Dbu0080(as400, systemInfo.getProgramLibrary()));
		setDbu0101(new Dbu0101(as400, systemInfo.getProgramLibrary()));
		setDbu0118(new Dbu0118(as400, systemInfo.getProgramLibrary()));
		setDbu0119(new Dbu0119(as400, systemInfo.getProgramLibrary()));
		setDbu0120(new Dbu0120(as400, systemInfo.getProgramLibrary()));
		setDbu0121(new Dbu0121(as400, systemInfo.getProgramLibrary()));
		setDbu0127(new Dbu0127(as400, systemInfo.getProgramLibrary()));
		setDbu0162(new Dbu0162(as400, systemInfo.getProgramLibrary()));
		setDbuc0071(new Dbuc0071(as400, systemInfo.getProgramLibrary()));
		setDbuc0073(new Dbuc0073(as400, systemInfo.getProgramLibrary()));
		setDbuc0078(new Dbuc0078(as400, systemInfo.getProgramLibrary()));
	}
	
	/**
	 * Sets the job print text, runs SignonCommand with an empty user id, and slices the returned
	 * user info into the system fields. A reported command error triggers a sign-off and then
	 * disconnect(); a thrown exception only records the error.
	 */
	private void signOn(){
		SignonCommand signonCommand = new SignonCommand(this);
		String[] parms = new String[2];
		parms[0] = (""); //UserId
		// Example: launchSource "RDi" gives "SIGNONRD", and any other value gives "SIGNONWB". A
		// null launchSource throws here, and the outer catch records it as a sign-on error.
		parms[1] = ("SIGNON" + (launchSource.equals("RDi") ?"RD":"WB")); //AppLabel - SIGNONRD = RDi, SIGNONWB = Web
		try {
			try {
		    CommandCall cmdCall = new CommandCall(as400);
				// Single quotes are doubled so the value stays inside the quoted CL string, e.g.
				// a'b becomes PRTTXT('a''b'); String.valueOf turns a null id into "null". A
				// failure is only logged, so sign-on still runs.
				cmdCall.run("CHGJOB PRTTXT('" + String.valueOf(browserId).replace("'", "''") + "')"); //set the job's print text to the browser id
		  } catch (Exception e1) {
		  	log.error("Print Text Command Error: " + e1.getMessage() + "  " + e1.getLocalizedMessage()); //just log it
		  }
			signonCommand.run(parms);
			String info = signonCommand.getUserInfo(); //get user info, which is the date and other pertinent system info
			// Fixed-width layout covering offsets 0 to 66. An info string shorter than 66
			// characters makes substring throw, and the outer catch turns that into a sign-on
			// error.
			txthdg = info.substring(0, 6);
			relDate = info.substring(6, 16);
			osVer = info.substring(16, 22);
			serial = info.substring(22, 30);
			sqlFlag = info.substring(30, 31);
			model = info.substring(31, 35);
      numLpar = info.substring(35, 38);
      curLpar = info.substring(38, 41);
      prmLpar = info.substring(41, 44);
      numProc = info.substring(44, 47);
      sqlSrch = info.substring(47, 48);
      recSrch = info.substring(48, 57);
      // The two 9-character fields recSrch and msgSrch have leading '0' characters removed by
      // DbuStringUtil.stripLeadingChar before they are stored.
      recSrch = DbuStringUtil.stripLeadingChar(recSrch, '0', true);
      msgSrch = info.substring(57, 66);
      msgSrch = DbuStringUtil.stripLeadingChar(msgSrch, '0', true);
      opCode = signonCommand.getOpCode();      

			// Reset before the check so that a reconnect on the same object clears an earlier
			// failure.
			signOnError = false;
			if (signonCommand.isError()) {
				signOnError = true;
				signOnErrorMessage = signonCommand.getErrorMessage();
				log.debug("SignonCommand Error: " + signOnErrorMessage);
				
				//sign off after a failed sign-on
				try {
					// Sign-off is attempted before disconnect() because it still needs the open
					// connection; its failure is only logged so the disconnect always follows.
					SignoffCommand soc = new SignoffCommand(this);
					String[] signOffParameters = {""};
					soc.run(signOffParameters);
				} catch (Exception e) {
					log.error("SignoffCommand Error: " + e.getMessage() + "  " + e.getLocalizedMessage());
				}
				this.disconnect();
				
			}
		} catch (Exception e) {
			// Reached when the command or the user-info slicing throws; a message containing
			// "dropped unexpectedly" is replaced by a timed-out message meant for display.
			signOnError = true;
			signOnErrorMessage = signonCommand.getErrorMessage();
			if (signOnErrorMessage.contains("dropped unexpectedly")) {
				signOnErrorMessage = "Unable to establish system connection - timed out. Please try again or contact tech support for assistance: 800-555-0100</p>";
			}
			log.error("SignOnCommand Error: " + e.getMessage() + "  " + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Each ADDLIBLE runs in its own try, so the program library is still added when the QTEMP step
	 * fails. QTEMP goes first because the second command positions the program library *AFTER
	 * QTEMP.
	 */
	private void addLib(){
		CommandCall cmd;
		cmd = new CommandCall(as400);
		try {
			cmd.run("ADDLIBLE LIB(QTEMP) POSITION(*FIRST)"); //move qtemp to the top of the library list
		} catch (Exception e) {
			log.error("ADDLIBLE command error: " + e.getMessage() + " " + e.getLocalizedMessage());
		}
		
		cmd = new CommandCall(as400);
		try {
		  cmd.run("ADDLIBLE LIB(" + (systemInfo.getProgramLibrary()).trim() + ") POSITION(*AFTER QTEMP)"); //add the install library directly after qtemp
		} catch (Exception e) {
			log.error("ADDLIBLE command error: " + e.getMessage() + " " + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Creates an 18-character data area in QTEMP, which belongs to this job, holding
	 * jdeEnvPreference with quotes doubled for the CL string. Failure is only logged.
	 */
	private void crtDtara(){
		String oldEnviron = String.valueOf(jdeEnvPreference).replace("'", "''");
		CommandCall cmd_dtaara;
		cmd_dtaara = new CommandCall(as400,"CRTDTAARA  DTAARA(QTEMP/DBUPSL) TYPE(*CHAR) LEN(18) VALUE('" + oldEnviron + "')");
		try {
			cmd_dtaara.run();
		} catch (Exception e) {
			log.error("CRTDTAARA command error: " + e.getMessage() + " " + e.getLocalizedMessage());
		}
	}
	
	/**
	 * When sign-on succeeded, rebuilds the children from ListLibrariesCommand, using *USRLIBL when
	 * a custom list applies and the configured library selection otherwise. Each name becomes a
	 * LibObject whose parent is this object, and the RdbObject is added last. The method returns a
	 * new array built from the children list either way.
	 */
	public ParentObject[] getChildren(){
		log.debug("SystemObject getChildren");
		if (!signOnError) {
			clearChildren();
			libraryError = false;
			ListLibrariesCommand ll = null;
			try {
				ll = new ListLibrariesCommand(this);
				String[] parms = new String[1];
				if (isCustomLibList())
					parms[0] = "*USRLIBL";
				else 
					parms[0] = getSystemInfo().getLibrarySelection();
				ll.run(parms);
				Vector libs = ll.getVectorResult();
				for (int insNum = 0; insNum < libs.size(); insNum++) {
					LibObject thisInstance = new LibObject(libs.get(insNum).toString());
					thisInstance.setParent(this);
					children.add(thisInstance);
				}
				
				//add the *RDB Servers object at the very end of the list
				RdbObject thisInstance = new RdbObject("*RDB Servers");
				thisInstance.setParent(this);
				children.add(thisInstance);
				setBuiltChildren(true);
			} catch (Exception e) {
				log.debug("ListLibraryCommand " + ll.getMessage());
			}
			// Read after the try block so that a command error is reported through
			// getLibraryError() even when the list step threw.
			libraryError = ll.hasError();
		}
		return (ParentObject[]) children.toArray(new ParentObject[children.size()]);
	} 
	
	/**
	 * True only for schema rule "3" with a non-blank custom selection; for example, rule "3" with
	 * "   " gives false, and rule "2" with any list also gives false.
	 */
	private boolean isCustomLibList(){
    return (getSystemInfo().getSchemaRule()).equals("3") && !(getSystemInfo().getLibraryCustomSelection()).trim().equals("");
	}
	
	/**
	 * Passes the trimmed list to the Dbu0121 wrapper, so buildPgms() must have run; errors are
	 * logged and the current library list stays as it is.
	 */
	private void changeLibrary(String customLib){
		try {
			dbu0121.chglibl(customLib.trim()); //change the library list according to the system defined
    } catch (Exception e) {
    	log.error("Change library error: " + e.getMessage() + ", " + e.getLocalizedMessage());
		}
	}
	
	private void clearChildren() {
		children.clear();
	}
	
	/**
	 * The outer catch covers opening the connection and sets opCode to PWDINV when the message
	 * mentions a password, else CONNERR. The inner catch covers the steps after the connection and
	 * only sets signOnError.
	 */
	public void connect() {
		try {
			DriverManager.registerDriver(new AS400JDBCDriver());
			// Uses port 1527 with system naming; the stored password is decoded by
			// CodecService.decodePassword before it goes into the URL.
			String connectionStr = "jdbc:as400://"+ getSystemInfo().getIpAddress() +":1527;naming=system;thread used=false;errors=full;prompt=false;date format=iso;block size=128;transaction isolation=none;characterEncoding=UTF-8;user="+ getSystemInfo().getUserName() +";password=" + CodecService.decodePassword(getSystemInfo().getPassword());
			connection = (AS400JDBCConnection) DriverManager.getConnection(connectionStr);
		  as400 = connection.getSystem();
		  try {
		  	// Opens the command service before any CommandCall in addLib(), signOn() or crtDtara()
		  	// runs on this system object.
		  	as400.connectService(AS400.COMMAND);
		  	connection.getServerJobIdentifier();
		  	addLib();
		  	buildPgms();
		  	signOn();
		  	// The custom library list is applied only after a successful sign-on; crtDtara() runs
		  	// in both cases.
		  	if (!signOnError){
		  		if (isCustomLibList())
	    	    changeLibrary(getSystemInfo().getLibraryCustomSelection());
		  	}
		  	crtDtara();
			} catch (Exception e) {
		  	log.error("Connection Exception 303 " + getName() + "  " + e.getMessage() + "  " + e.getLocalizedMessage());
	  	  signOnError = true;
			}
		} catch (Exception e) {
	  	log.error("Connection Exception 308 " + e.getMessage() + "  " + e.getLocalizedMessage());
    	signOnError = true;
      log.debug("370 " + e.getMessage());
      log.debug("371 " + e.getLocalizedMessage());
      if (e.getMessage().contains("password") || e.getMessage().contains("Password")) {
      	opCode = "PWDINV";
		  } else {
			  opCode = "CONNERR";
		  }
		}
	}
	
	/**
	 * Synchronized and acts only while isConnected() is true. It clears the children and program
	 * wrappers, then closes the services and the JDBC connection. The finally block nulls both
	 * references even when closing throws, so isConnected() is false afterwards.
	 */
	public synchronized void disconnect() {
		if (isConnected()) {
			try {
        log.debug("SystemObject.disconnect");
      	clearChildren();
      	clearProgramLibraries();
        as400.disconnectAllServices();
        connection.close();
        log.debug(getName() + " has been disconnected");
			} catch (Exception e) {
				log.debug("Connection Exception 318 for " + getName() +  "  " + e.getMessage() + "  " + e.getLocalizedMessage());
			} finally {
				connection = null;
				as400 = null;
			}
		}
	}
	
	/**
	 * Returns false for a null connection and otherwise the negation of isClosed(); an exception
	 * from isClosed() is logged and counted as connected.
	 */
	public boolean isConnected() {
		if (connection == null) return false;
		try {
			return (!connection.isClosed());
		} catch (Exception e) {
			log.debug("Connection Exception 331 " + getName() + "  " + e.getMessage() + "  " + e.getLocalizedMessage());
			return true;
		}
	}
	
	/**
	 * Returns the AS400 system object, not the JDBC connection.
	 */
	public AS400 getConnection() {
		return as400;
	}
	
	public void setConnection(AS400 connection) {
		this.as400 = connection;
	}

	public String getDefaultUser() {
		return getSystemInfo().getUserName();
	}

	public String getIpAddress() {
		return getSystemInfo().getIpAddress();
	}
	
	public String getPassword() {
		return getSystemInfo().getPassword();
	}

	public String[] getSessions() {
		return sessions;
	}
	
	/**
	 * num is 1-based, so num 1 writes sessions[0], and 0 or a value above 4 throws
	 * ArrayIndexOutOfBoundsException. The context is stored as given, while the lookup methods
	 * clean theirs first.
	 */
	public void setSession(int num, String eoContext) {
		sessions[num-1] = eoContext;
	}
	
	public void endSession(int num) {
		sessions[num-1] = "";
	}
	
	/**
	 * Compares trimmed values after cleaning the context and frees only the first matching slot.
	 */
	public void endSessionByContext(String eoContext) {
		eoContext = GroovyUtilities.cleanEoContext(eoContext);
		for (int kntr=0; kntr < maxSessions; kntr++) {
			if ((sessions[kntr].trim()).equals(eoContext.trim())){
				sessions[kntr] = "";
				break;
			}
		}
	}
	
	/**
	 * Replaces every slot that equals the cleaned current context with the cleaned new one; the
	 * comparison is exact and does not trim.
	 */
	public void updateSessionContext(String currContext, String newContext){
		for (int i=0; i<maxSessions; i++) {
			if (sessions[i].equals(GroovyUtilities.cleanEoContext(currContext))){
				sessions[i] = GroovyUtilities.cleanEoContext(newContext);
			}
		}
	}
	
	/**
	 * Returns the number of the first slot that equals the cleaned context; otherwise claims the
	 * first free slot and returns its number, or -1 when all four are taken. Example: slots
	 * ["A","","",""] and context "B" store "B" in slot 2 and return 2, and the next call for "B"
	 * finds it in the first loop.
	 */
	public int getSessionNumberByContext(String eoContext) {
		eoContext = GroovyUtilities.cleanEoContext(eoContext);
		for (int i=0; i<maxSessions; i++) {
			int sessNum = i+1;
			if(sessions[i].equals(eoContext)){
				return sessNum;
			}
		}
		for (int i=0; i<maxSessions; i++) {
			int sessNum = i+1;
			if (sessions[i].equals("")) {
				setSession(sessNum, eoContext); //set the session before returning. This is so the same session is returned each time.
				return sessNum;
			}
		}
		return -1;
	}
	
	/**
	 * Counts the slots holding exactly "", giving 0 to 4; getActiveSessionsCount() subtracts this
	 * from maxSessions.
	 */
	public int getNumSessionsAvailable(){
		int sessAvail = 0;
		for (int i=0; i < maxSessions; i++){
			if (sessions[i].equals("")){
				sessAvail += 1;
			}
		}
		return sessAvail;
	}

	public int getActiveSessionsCount(){
		return maxSessions - getNumSessionsAvailable();
	}
	
	/**
	 * Exact comparison against the cleaned context, without trimming.
	 */
	public boolean objectExistsOnSession(String eoContext) {
		//clean the context before comparing
		eoContext = GroovyUtilities.cleanEoContext(eoContext);
		for (int i=0; i<maxSessions; i++) {
			if (sessions[i].equals(eoContext)) return true;
		}
		return false;
	}
	
	public String getLibList(){
		return getSystemInfo().getLibraryCustomSelection();
	}

	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(SystemInfo systemInfo) {
		this.systemInfo = systemInfo;
	}

	public Dbu0062 getDbu0062() {
		return dbu0062;
	}

	private void setDbu0062(Dbu0062 dbu0062) {
		this.dbu0062 = dbu0062;
	}

	public Dbu0070 getDbu0070() {
		return dbu0070;
	}

	private void setDbu0070(Dbu0070 dbu0070) {
		this.dbu0070 = dbu0070;
	}

	public Dbu0080 getDbu0080() {
		return dbu0080;
	}

	public void setDbu0080(Dbu0080 dbu0080) {
		this.dbu0080 = dbu0080;
	}

	public Dbu0101 getDbu0101() {
		return dbu0101;
	}

	private void setDbu0101(Dbu0101 dbu0101) {
		this.dbu0101 = dbu0101;
	}

	public Dbu0118 getDbu0118() {
		return dbu0118;
	}

	private void setDbu0118(Dbu0118 dbu0118) {
		this.dbu0118 = dbu0118;
	}

	public Dbu0119 getDbu0119() {
		return dbu0119;
	}

	private void setDbu0119(Dbu0119 dbu0119) {
		this.dbu0119 = dbu0119;
	}

	public Dbu0120 getDbu0120() {
		return dbu0120;
	}

	private void setDbu0120(Dbu0120 dbu0120) {
		this.dbu0120 = dbu0120;
	}

	public Dbu0121 getDbu0121() {
		return dbu0121;
	}

	private void setDbu0121(Dbu0121 dbu0121) {
		this.dbu0121 = dbu0121;
	}

	public Dbuc0071 getDbuc0071() {
		return dbuc0071;
	}

	private void setDbuc0071(Dbuc0071 dbuc0071) {
		this.dbuc0071 = dbuc0071;
	}

	public Dbuc0073 getDbuc0073() {
		return dbuc0073;
	}

	private void setDbuc0073(Dbuc0073 dbuc0073) {
		this.dbuc0073 = dbuc0073;
	}
	
	public Dbuc0078 getDbuc0078() {
		return dbuc0078;
	}

	private void setDbuc0078(Dbuc0078 dbuc0078) {
		this.dbuc0078 = dbuc0078;
	}

	public String getInstallLib(){
		return getSystemInfo().getProgramLibrary();
	}

	@Override
	public ParentObject getSystem(){
		return this;
	}
	
	public String getSchema(){
		return getSystemInfo().getSchemaRule();
	}

	public Dbu0127 getDbu0127() {
		return dbu0127;
	}

	private void setDbu0127(Dbu0127 dbu0127) {
		this.dbu0127 = dbu0127;
	}

	public Dbu0162 getDbu0162() {
		return dbu0162;
	}

	private void setDbu0162(Dbu0162 dbu0162) {
		this.dbu0162 = dbu0162;
	}

	public String getCurLpar() {
		return curLpar;
	}

	public void setCurLpar(String curLpar) {
		this.curLpar = curLpar;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getMsgSrch() {
		return msgSrch;
	}

	public void setMsgSrch(String msgSrch) {
		this.msgSrch = msgSrch;
	}

	public String getNumLpar() {
		return numLpar;
	}

	public void setNumLpar(String numLpar) {
		this.numLpar = numLpar;
	}

	public String getNumProc() {
		return numProc;
	}

	public void setNumProc(String numProc) {
		this.numProc = numProc;
	}

	public String getOsVer() {
		return osVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public String getPrmLpar() {
		return prmLpar;
	}

	public void setPrmLpar(String prmLpar) {
		this.prmLpar = prmLpar;
	}

	public String getRecSrch() {
		return recSrch;
	}

	public void setRecSrch(String recSrch) {
		this.recSrch = recSrch;
	}

	public String getRelDate() {
		return relDate;
	}

	public void setRelDate(String relDate) {
		this.relDate = relDate;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getSqlFlag() {
		return sqlFlag;
	}

	public void setSqlFlag(String sqlFlag) {
		this.sqlFlag = sqlFlag;
	}

	public String getSqlSrch() {
		return sqlSrch;
	}

	public void setSqlSrch(String sqlSrch) {
		this.sqlSrch = sqlSrch;
	}

	public String getTxthdg() {
		return txthdg;
	}

	public void setTxthdg(String txthdg) {
		this.txthdg = txthdg;
	}

	public Date getCurDate() {
		return curDate;
	}

	public void setCurDate(Date curDate) {
		this.curDate = curDate;
	}

	public Date getWebDate() {
		return webDate;
	}

	public void setWebDate(Date webDate) {
		this.webDate = webDate;
	}

	public Dbu0064 getDbu0064() {
		return dbu0064;
	}

	private void setDbu0064(Dbu0064 dbu0064) {
		this.dbu0064 = dbu0064;
	}

	public boolean getSignOnError() {
		return signOnError;
	}

	public String getSignOnErrorMessage() {
		return signOnErrorMessage;
	}

	public String getLaunchSource() {
		return launchSource;
	}

	public void setLaunchSource(String launchSource) {
		this.launchSource = launchSource;
	}

	public String getBrowserId() {
		return browserId;
	}

	public void setBrowserId(String printTextId) {
		this.browserId = printTextId;
	}
	
	/**
	 * Compares names exactly, without trimming, and returns the first match. When the children are
	 * not built or no match exists, it logs an error and returns null.
	 */
	public LibObject getLibByName(String libName){
		for (int knt = 0; knt<children.size(); knt++){
			if (children.get(knt) instanceof LibObject) {
				LibObject libObject = (LibObject)children.get(knt);
				if (libObject.getName().equals(libName)){
				  return libObject;
				}
			}
		}
		log.error("Unable to find the library object for " + libName);
		return null;
	}

	public void setJdeEnvPreference(String jdeEnvPreference) {
		this.jdeEnvPreference = jdeEnvPreference;
	}
	
	public String getJdeEnvPreference() {
		return jdeEnvPreference;
	}
	
	/**
	 * Logs every slot with its 0-based index, not the 1-based session number.
	 */
	public void printSessions(){
		for (int knt = 0; knt < sessions.length; knt++){
			log.debug(("session " + knt + "  " + sessions[knt]));
		}
	}

	public synchronized void clearAllSessions(){
		for (int knt=0; knt < sessions.length; knt++){
			sessions[knt] = "";
		}
	}
	
	public boolean getLibraryError(){
		return libraryError;
	}

	public String getOpCode() {
		return opCode;
	}
	
	/**
	 * Unlike getLibByName(), it trims both names, so "QGPL  " matches "QGPL".
	 */
	public boolean isLibraryInList(String libraryName){
		for (int knt=0; knt<children.size(); knt++){
			if (children.get(knt) instanceof LibObject){
				LibObject libObject = (LibObject)children.get(knt);
				log.debug(libObject.getName() + "\t\t" + libraryName);
				if (libObject.getName().trim().equals(libraryName.trim())){
				  return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Appends the name itself rather than a LibObject, so getLibByName() and isLibraryInList()
	 * pass over it, and the next rebuild in getChildren() drops it.
	 */
	public void addLibraryToList(String libraryName){
		children.add(libraryName);
	}
	
	/**
	 * Clears the children and marks them unbuilt before reloading; while signOnError is true,
	 * getChildren() leaves the list empty.
	 */
	public void rebuildLibraryList(){
		this.children.clear();
	  setBuiltChildren(false);
	  this.getChildren();
	}
	
	/**
	 * Names starting with ".RDB_" are accepted without a system check. Any other name is trimmed,
	 * must pass isSystemObjectName(), and is then checked with CHKOBJ for *READ authority on a
	 * *LIB object. The result of run() is returned, and an exception gives false.
	 */
	public boolean isValidLibrary(String libraryName){
		if (libraryName.startsWith(".RDB_")){
			return true;
		} else{
			CommandCall checkLibCmd;
			String systemName = libraryName.trim();
			if (!isSystemObjectName(systemName)) {
				log.error("Check Library Command Error: invalid library name " + libraryName);
				return false;
			}
			try {
				checkLibCmd = new CommandCall(as400, "CHKOBJ OBJ(" + systemName + ") OBJTYPE(*LIB) AUT(*READ)");
				return checkLibCmd.run();
			} catch (Exception e) {
			  log.error("Check Library Command Error: " + e.getMessage() + "  " + e.getLocalizedMessage());
		  }
			return false;
		}
	}
	
	/**
	 * Example: "QGPL" matches, "1LIB" fails on its first character, and an 11-character name fails
	 * on length. Quotes, spaces and parentheses are rejected, so the name cannot change the CHKOBJ
	 * command text.
	 */
	private static boolean isSystemObjectName(String name){
		//IBM i system object name: up to 10 characters, first A-Z $ # @, then A-Z 0-9 $ # @ _ .
		return name.matches("[A-Za-z$#@][A-Za-z0-9$#@_.]{0,9}");
	}
	
	/**
	 * Called from disconnect(), so the getters for these wrappers return null until the next
	 * connect() runs buildPgms() again.
	 */
	private void clearProgramLibraries(){
		setDbu0062(null);
		setDbu0064(null);
		setDbu0070(null);
		setDbu0080(null);
		setDbu0101(null);
		setDbu0118(null);
		setDbu0119(null);
		setDbu0120(null);
		setDbu0121(null);
		setDbu0127(null);
		setDbu0162(null);
		setDbuc0071(null);
		setDbuc0073(null);
	}
	
	public void setCodecService(CodecService codecService) {
		this.codecService = codecService;
	}
	
}
