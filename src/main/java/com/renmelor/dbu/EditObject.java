/*
 * Holds the state of one object opened for record editing on an IBM i server through the Toolbox
 * for Java: a file, an RDB table, a data queue or an application. It covers the object's identity,
 * the user's preferences, field metadata, key layout, the page of rows on screen, and the display
 * and edit mode flags. buildFields asks the server for the field list, or copies it from a parent
 * application, and then derives the column orders, data types, keys and formats in that order.
 * buildData and buildKey turn the edited strings back into EBCDIC record and key bytes.
 * setRecordOrKeyByRrn and setKeyByValueBytes position the server session, and closeFile releases
 * it.
 */
package com.renmelor.dbu;

import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.CommandCall;
import com.renmelor.dbu.commands.CloseFileCommand;
import com.renmelor.dbu.commands.GetApplicationCommand;
import com.renmelor.dbu.commands.ListFormatsCommand;
import com.renmelor.dbu.commands.ListMembersCommand;
import com.renmelor.dbu.commands.ListRelationsCommand;
import com.renmelor.dbu.commands.RetrieveFieldsCommand;
import com.renmelor.dbu.commands.SetKeyCommand;
import com.renmelor.dbu.commands.SetRecordCommand;
import com.renmelor.dbu.datatypes.DbuApplication;
import com.renmelor.dbu.datatypes.DbuAuxMetaData;
import com.renmelor.dbu.datatypes.DbuDataType;
import com.renmelor.dbu.datatypes.DbuDataTypeFactory;
import com.renmelor.dbu.datatypes.DbuFieldInfo;
import com.renmelor.dbu.datatypes.DbuMetaData;
import com.renmelor.dbu.datatypes.JdeDate;
import com.renmelor.dbu.editor.SearchInfo;
import com.renmelor.dbu.groovy.utilities.GroovyUtilities;
import com.renmelor.dbu.utilities.ByteBuffer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * One instance per opened object; its session number ties every server command it sends to the
 * same open file on the server.
 */
public class EditObject extends ChildObject {
	/**
	 * Returned by getHexModeAsString to report whether hex mode is on or off.
	 */
	private final String HEX_OFF = "HEXOFF";
	private final String HEX_ON = "HEXON";
	/**
	 * Format codes stored in cfgFormat; they are compared after trimming, so padded server values
	 * still match.
	 */
	private final String SINGLE_FORMAT = "*SGL";
	private final String MULTI_FORMAT = "*MLT";
	/**
	 * Mode codes that setDisplayMode, setEditMode, setAddMode and setDeleteMode write into cfgMode
	 * beside their boolean flags.
	 */
	private final String DISPLAY_MODE = "*DSP";
	private final String CHANGE_MODE = "*CHG";
	private final String ADD_MODE = "*ADD";
	private final String DELETE_MODE = "*DLT";

	private String appName;
	private String appLib;
	private boolean application;
	private boolean appChildObject;
	private EditObject parentApp;
	private int appFileCount;
	private boolean rdb;
	private String objName;
	private String objRdbTable;
	private String objLib;
	private String objType;
	private String objMem;
	private String objFmt;
	private String objJde;
	private String objJdeLib;
	/**
	 * Defaults to single format until the server's override format or a user preference replaces
	 * it.
	 */
	private String cfgFormat = "*SGL";
	private String cfgMode;
	private String access;
	private String heading;
	private String memberText;
	private boolean firstMember;
	private boolean rvkadd;
	private boolean rvkchg;
	private boolean rvkdlt;
	private int sessNum;
	private int recordLength;
	/**
	 * keys[n] holds the fields index of the field with key sequence n+1; buildKeys fills it and
	 * buildKey walks it in that order.
	 */
	private int[] keys;
	private int numberOfFields;
	private int numOfKeys;
	private Vector members;
	private Vector fields;
	private Vector dataTypes;
	private Vector formats;
	private Vector relations;
	private SearchInfo srchInfo;
	private DbuMetaData metaData;
	private boolean error;
	/**
	 * Identity order 0..numberOfFields-1, built in buildFields.
	 */
	private int[] orderArray;
	/**
	 * Maps a record position to the fields index of the field stored there; buildData uses it to
	 * write columns in record byte order.
	 */
	private int[] dataOrderArray;
	private DbuApplication app;
	/**
	 * One Vector per row. Element 0 of a row is read as the relative record number, and field
	 * column c sits at index c+1. In hex mode each field entry is a String[] of text plus two hex
	 * lines.
	 */
	private Vector<Vector> currentData;
	private Vector rawData;
	private DbuAuxMetaData dbuAuxMetaData;
	private boolean foundRecord = false;
	private boolean alreadyProcessed = false;
	private boolean buildDataError = false;
	private String buildErrorMessage = "";
	/**
	 * These three preferences are sent unchanged as parameters to the retrieve and close commands,
	 * so the server gets "*DBUAUT" unless a user preference replaces them.
	 */
	private String formatPreference = "*DBUAUT";
	private String modePreference = "*DBUAUT";
	private String jdePreference = "*DBUAUT";
	private String auditLogPreference = "*NONE";
	/**
	 * setRecordNumberPreference also copies this value into recordLength.
	 */
	private int recordNumberPreference = 21;
	/**
	 * Set true by init on construction; closeFile sends the close command only while this is true.
	 */
	private boolean open = false;
	private boolean rdr = false;
	private boolean displayMode = false;
	private boolean editMode = false;
	private boolean addMode = false;
	private boolean deleteMode = false;
	private boolean hexMode = false;
	/**
	 * Captured at the end of each buildFields call, so it keeps the server's mode even after later
	 * mode switches.
	 */
	private String originalCfgMode = DISPLAY_MODE;
	private String previousMode = "";
	private Vector typeList = new Vector();
	private Vector lengthList = new Vector();
	private boolean modalDisplayMode = false;
	private boolean modalEditMode = false;
	private boolean modalDeleteMode = false;
	private boolean modalHexMode = false;
	private String closeMessage;

	private static Logger log = Logger.getLogger(EditObject.class);

	/**
	 * Upper-cases the name but leaves library, type, member and JDE values unset; these must be
	 * set before buildFields, getContext or closeFile, which trim them.
	 */
	public EditObject(String name) {
		super(name);
		this.objName = name.toUpperCase();
		init();
	}

	/**
	 * Keeps the name as given, unlike setObjName, which upper-cases it. The member starts at
	 * *FIRST and the JDE values start empty, so buildFields can trim them.
	 */
	public EditObject(String name, String lib, String type) {
		super(name);
		this.objName = name;
		this.objLib = lib;
		this.objType = type;
		this.objMem = "*FIRST";
		this.objFmt = "";
		this.objJde = "";
		this.objJdeLib = "";
		rdb = false;
		firstMember = true;
		init();
	}

	/**
	 * The RDB object name goes into objName and the table into objRdbTable. objJde stays null
	 * here, so setObjJde (for example through applyUserPrefs) must run before buildFields trims
	 * it.
	 */
	public EditObject(String rdbObj, String name, String lib, String type) {
		super(name);
		this.objName = rdbObj;
		this.objRdbTable = name;
		rdb = true;
		this.objLib = lib.toUpperCase();
		this.objType = type.toUpperCase();
		this.objMem = "*FIRST";
		this.objFmt = "";
		firstMember = true;
		init();
	}

	/**
	 * Fresh empty lists keep the getters and closeFile's clear calls from meeting null before any
	 * build method runs.
	 */
	private void init() {
		members = new Vector();
		fields = new Vector();
		formats = new Vector();
		relations = new Vector();
		open = true;
	}

	/**
	 * RDB tables skip the server call, so their member list stays as it was, empty after
	 * construction.
	 */
	public void buildMembers() {
		if (!isRdb()) {
			ListMembersCommand lm = new ListMembersCommand((SystemObject) getSystem());
			String[] parms = new String[2];
			parms[0] = objName;
			parms[1] = objLib;
			lm.run(parms);
			members = (Vector) lm.getResult();
		}
	}

	/**
	 * Replaces formats with the server's list for this file and library; RDB tables keep the
	 * current list.
	 */
	public void buildFormats() {
		if (!isRdb()) {
			ListFormatsCommand lm = new ListFormatsCommand((SystemObject) getSystem());
			String[] parms = new String[2];
			parms[0] = objName;
			parms[1] = objLib;
			lm.run(parms);
			formats = lm.getVectorResult();
		}
	}

	/**
	 * Same pattern as buildFormats, using the relations list command.
	 */
	public void buildRelations() {
		if (!isRdb()) {
			ListRelationsCommand lm = new ListRelationsCommand((SystemObject) getSystem());
			String[] parms = new String[2];
			parms[0] = objName;
			parms[1] = objLib;
			lm.run(parms);
			relations = lm.getVectorResult();
		}
	}

	/**
	 * Needs metaData from buildFields. Column c of fields gets the c-th type, so dataTypes lines
	 * up index for index with fields.
	 */
	public void buildTypes() {
		// builds the dataTypes vector
		dataTypes = new Vector();

		for (int column = 0; column < fields.size(); column++) {
			DbuDataType type = DbuDataTypeFactory.getInstance()
					.createDbuDataType((SystemObject) getSystem(), metaData, column);
			dataTypes.add(type);
		}
	}

	/**
	 * The first pass finds the highest key sequence, which is the key count. The second pass
	 * places each keyed column at slot sequence-1. Example: sequences [0,2,0,1] give numOfKeys 2,
	 * keys[0]=3 and keys[1]=1. With no keyed field, keys keeps its previous value. If two columns
	 * share a sequence, the later column wins.
	 */
	public void buildKeys() {
		numOfKeys = 0;
		for (int column = 0; column < fields.size(); column++) {
			if (numOfKeys < metaData.getKeySequence(column)) {
				numOfKeys = metaData.getKeySequence(column);
			}
		}
		if (numOfKeys > 0) {
			keys = new int[numOfKeys];
			for (int column = 0; column < fields.size(); column++) {
				if (metaData.getKeySequence(column) > 0) {
					keys[metaData.getKeySequence(column) - 1] = column;
				}
			}
		}
	}

	/**
	 * Fills the field list by one of three paths: an application lookup, a copy from the parent
	 * application, or a plain retrieve. When no error is flagged, it derives orderArray,
	 * dataOrderArray, types, keys and formats. Every exception is caught, so failure shows only
	 * through isError and getBuildErrorMessage.
	 */
	public void buildFields() {
		log.debug("buildFields " + objName);
		try {
			// The retrieve parameters carry ".RDB" as the file name, so the real table name is
			// passed to the server in the QTEMP data area. Failures of either CL command are only
			// logged, and processing goes on.
			if (rdb) {
				// use dtaara for rdb table name
				CommandCall cmd_dtaara = new CommandCall(((SystemObject) getSystem()).getConnection());
				String cmdtext = "CRTDTAARA  DTAARA(QTEMP/DBURTB) TYPE(*CHAR) LEN(50)";

				try {
					cmd_dtaara.run(cmdtext);
				} catch (Exception e) {
					log.error("CRTDTAARA command failed: " + e.getMessage() + " " + e.getLocalizedMessage());
				}

				cmd_dtaara = new CommandCall(((SystemObject) getSystem()).getConnection());
				// single quotes are doubled to keep the table name inside the CL string literal
				cmdtext = "CHGDTAARA  DTAARA(QTEMP/DBURTB) VALUE('" + objRdbTable.trim().replace("'", "''") + "')";

				try {
					cmd_dtaara.run(cmdtext);
				} catch (Exception e) {
					log.error("CHGDTAARA command failed: " + e.getMessage() + " " + e.getLocalizedMessage());
				}
			}

			// The eleven positional parameters are shared by the application and retrieve
			// commands; their order must match what those commands read.
			String[] parms = new String[11];
			parms[0] = (isApplication() ? appName : (isRdb() ? ".RDB" : objName)).trim();
			// For an RDB the first five characters of objLib are dropped, so objLib must be at
			// least five characters long on that path.
			parms[1] = (isApplication() ? appLib.trim() : (isRdb() ? objLib.substring(5) : objLib)).trim();
			parms[2] = objType.trim();
			// A blank member is sent as *FIRST.
			parms[3] = objMem.trim().equals("") ? "*FIRST" : objMem.trim();
			parms[4] = formatPreference;
			parms[5] = modePreference;
			parms[6] = auditLogPreference;
			parms[7] = new Integer(sessNum).toString();
			// Access is sent as seven blanks and read back from the server's reply in
			// applyRetrievedFieldsData.
			parms[8] = "       "; // access
			parms[9] = objJde.trim();
			parms[10] = jdePreference;

			// GetApplicationCommand is passed where a RetrieveFieldsCommand is expected, so it
			// shares that reply interface and the same copy step applies.
			if (isApplication()) {
				GetApplicationCommand ac = new GetApplicationCommand((SystemObject) getSystem());
				ac.run(parms);
				applyRetrievedFieldsData(ac);
			} else if (isAppChildObject()) {
				// NOTE: getters come from the parent; setters are for the current object
				// inherit from parent when not an application
				cfgFormat = parentApp.getCfgFormat();
				// The fields Vector is the parent's own instance, not a copy, so changes to it
				// through either object are seen by both.
				cfgMode = parentApp.getCfgMode();
				rvkadd = parentApp.isRvkAdd();
				rvkchg = parentApp.isRvkChg();
				rvkdlt = parentApp.isRvkDlt();
				objFmt = parentApp.getObjFmt();
				objLib = parentApp.getObjLib();
				objName = parentApp.getObjName();
				objMem = parentApp.getObjMem();
				access = parentApp.getAccess();
				recordLength = parentApp.getRecordLength();
				numberOfFields = parentApp.getNumberOfFields();
				fields = parentApp.getFields();
				metaData = new DbuMetaData(fields);
			} else {
				buildErrorMessage = "";
				RetrieveFieldsCommand fc = new RetrieveFieldsCommand((SystemObject) getSystem());
				fc.run(parms);
				applyRetrievedFieldsData(fc);
			}

			// error is never reset anywhere in this class, so once a build fails, later calls skip
			// this derivation.
			if (!error) {
				orderArray = new int[numberOfFields];
				for (int i = 0; i < numberOfFields; i++) {
					orderArray[i] = i;
				}

				/**
				 * dataOrderArray contains the field (column) indexes in the order of their
				 * locations in the record - we need to use this map to request the appropriate
				 * column index contained in fields (which is ordered in the order the fields
				 * were retrieved back from the server)
				 */
				dataOrderArray = new int[numberOfFields];
				// The object is treated as unkeyed when the first field has key sequence 0; that
				// field must exist here.
				if (((DbuFieldInfo) fields.get(0)).getKeySequence() == 0) {
					// if it is not keyed just set the orders equal to one another
					dataOrderArray = orderArray;
				} else {
					/**
					 * the following sorts the field locations with a TreeSet to put the order of
					 * the columns properly into the dataOrderArray to match them to their index
					 * when restored from the key ordered server result
					 */
					Map<Integer, Integer> locationMap = new HashMap<Integer, Integer>();

					// Maps each field's byte location to its fields index. If two fields report
					// the same location, the later one overwrites the earlier, and the last
					// dataOrderArray slots stay 0.
					for (int i = 0; i < fields.size(); i++) {
						DbuFieldInfo dbuFieldInfo = (DbuFieldInfo) fields.get(i);
						locationMap.put(dbuFieldInfo.getLocation(), i);
					}

					// Sorting the locations gives record order. Example: fields 0, 1 and 2 at
					// locations 11, 1 and 5 produce dataOrderArray [1, 2, 0]. This local keys
					// hides the keys field.
					SortedSet<Integer> keys = new TreeSet<Integer>(locationMap.keySet());

					int fieldIndex = 0;
					for (int key : keys) {
						int position = locationMap.get(key);

						dataOrderArray[fieldIndex] = position;

						fieldIndex++;
					}
				}

				// Types and keys read metaData, so they must follow the field retrieval.
				// alreadyProcessed is set only on this success path.
				buildTypes();
				buildKeys();
				buildFormats();
				alreadyProcessed = true;
			}
			// Runs even after a flagged error, so originalCfgMode may take a null or earlier
			// cfgMode.
			originalCfgMode = cfgMode;
		} catch (Exception e) {
			log.error("buildFields() exception: " + e.getMessage() + " | " + e.getLocalizedMessage());

			// A null message, unlike the empty string that means success, tells callers an
			// exception occurred rather than a server-reported error.
			buildErrorMessage = null;
			error = true;
		}
	}

	/**
	 * Copies the command's reply into this object's state when the server reported no message.
	 * Otherwise it flags the error and closes the object unless the message says the queue is
	 * empty or the file is already open.
	 */
	private void applyRetrievedFieldsData(RetrieveFieldsCommand fc) {
		buildErrorMessage = fc.getMessage().trim();
		// An empty message with zero fields still counts as a failure, so a reply with no fields
		// never reaches the success branch.
		if (buildErrorMessage.equals("") && fc.getNumberOfFields() == 0) {
			buildErrorMessage = "Error retrieving fields for object " + getObjName() +
					" in library " + getObjLib();
		}
		if (buildErrorMessage.trim().equals("")) {
			String dbKey = fc.getDbKey();
			cfgFormat = fc.getOverrideFormat();
			cfgMode = fc.getOverrideMode();
			rvkadd = fc.getRevokeAdd();
			rvkchg = fc.getRevokeChg();
			rvkdlt = fc.getRevokeDlt();
			objFmt = fc.getStrFormat();
			objLib = fc.getStrLibrary();
			// An RDB reply names the file ".RDB", so the object keeps its own name instead.
			objName = (rdb) ? objName : fc.getStrFile();
			objMem = fc.getMemberName();
			if (isApplication()) {
				objType = fc.getStrType();
				// Counts the characters in the last four of dbKey that are neither '0' nor a
				// space. Example: a tail of "1010" becomes "11", giving 2.
				appFileCount = dbKey.substring(dbKey.length() - 4).replace("0", "").replace(" ", "").length();
			}
			access = fc.getStrAccess();
			recordLength = fc.getRecordLength();
			numberOfFields = fc.getNumberOfFields();
			fields = fc.getVectorResultOfMetaData();
			if (fields == null) {
				fields = new Vector();
			}
			// setSize pads with nulls or truncates, so fields has exactly numberOfFields entries
			// even if the reply list differs.
			fields.setSize(numberOfFields);
			metaData = new DbuMetaData(fields);
			// dbKey must be at least 35 characters long, or at least 74 when it mentions DDM.
			memberText = dbKey.substring(dbKey.length() - 35).trim();
			// For DDM access, the first 74 characters of dbKey are added to the member text as an
			// HTML tooltip span.
			if (dbKey.contains("using DDM")) {
				memberText += " <span data-tooltip='" +
						dbKey.substring(0, 74) + "'>" + dbKey.substring(0, 74) + "</span>";
			}

			// buildFormats runs only after this method returns, so this check sees the formats
			// left by an earlier buildFormats or setFormats call.
			if (formats.size() > 1) {
				buildErrorMessage = "Multiple Formats";

				error = true;
			}
		} else {
			log.debug("246 EditObject error message: " + buildErrorMessage);

			error = true;

			// closeFile resets alreadyProcessed to false, so it is set back to true after each
			// close here. An empty data queue is left open and unmarked.
			if (objType.equals("*FILED")) {
				closeFile();
				alreadyProcessed = true;
			} else if (objType.equals("*DTAQ")) {
				if (!buildErrorMessage.contains("DATA QUEUE is empty")) {
					log.debug("close the data queue");
					closeFile();
				}
			} else if (!buildErrorMessage.contains("File is already open")) {
				closeFile();
				alreadyProcessed = true;
			}
		}
	}

	/**
	 * Set by buildData on a conversion failure and never cleared in this class.
	 */
	public boolean getBuildDataError() {
		return buildDataError;
	}

	public String getBuildErrorMessage() {
		return buildErrorMessage;
	}

	/**
	 * Maps one-letter type codes to type names; any other code gives an empty string.
	 */
	private String getDataTypeFromInitial(String dataTypeInitial) {
		if (dataTypeInitial.equals("A")) {
			return "CHAR";
		}
		if (dataTypeInitial.equals("P")) {
			return "PACKED";
		}
		if (dataTypeInitial.equals("S")) {
			return "ZONED";
		}
		if (dataTypeInitial.equals("L")) {
			return "DATE";
		}
		if (dataTypeInitial.equals("T")) {
			return "TIME";
		}
		if (dataTypeInitial.equals("Z")) {
			return "TIMESTAMP";
		}
		return "";
	}

	/**
	 * Converts one row into record bytes in record-position order; data index 0 is skipped and
	 * field column c is read at c+1. In hex mode the record bytes are followed by every field's
	 * first hex line, then every field's second hex line. It returns null, and sets buildDataError
	 * and the message, on the first conversion error.
	 */
	public byte[] buildData(Vector data) {
		ByteBuffer dataStream = new ByteBuffer();
		ByteBuffer dataStreamHex = new ByteBuffer();
		ByteBuffer dataStreamHex2 = new ByteBuffer();
		String toUnicodeData;
		int typeColumn;
		int tempNumberOfFields = getNumberOfFields();

		for (int column = 1; column <= tempNumberOfFields; column++) {
			typeColumn = dataOrderArray[column - 1];

			DbuDataType type = (DbuDataType) getDataTypes().get(typeColumn);
			DbuFieldInfo dbuFieldInfo = (DbuFieldInfo) getMetaData().getData().get(typeColumn);

			try {
				// In hex mode each entry is a String[]: [0] is the editable text, and [1] and [2]
				// are the two hex lines.
				if (hexMode) {
					byte[] byteData = type.toEBCDIC(((String[]) data.get(typeColumn + 1))[0]);
					dataStream.append(byteData);
					String h1 = ((String[]) data.get(typeColumn + 1))[1];
					String h2 = ((String[]) data.get(typeColumn + 1))[2];
					// Variable-length fields get "00" before both hex lines, so a 4-character line
					// becomes 6 characters long.
					if (dbuFieldInfo.isVariableLength()) {
						h1 = "00" + h1;
						h2 = "00" + h2;
					}
					AS400Text as400Text1 = new AS400Text(h1.length(),
							((SystemObject) getSystem()).getConnection());
					AS400Text as400Text2 = new AS400Text(h2.length(),
							((SystemObject) getSystem()).getConnection());
					dataStreamHex.append(as400Text1.toBytes(h1));
					dataStreamHex2.append(as400Text2.toBytes(h2));
				} else {
					// Dates in *JDE format that are "0" or empty go through the column's plain
					// converter. Other values use the column's type cast to JdeDate, so that
					// column's type must be a JdeDate.
					if ("*JDE".equals(metaData.getDateFormat(typeColumn))) {
						toUnicodeData = data.get(typeColumn + 1).toString();
						if (toUnicodeData.equalsIgnoreCase("0") || toUnicodeData.equalsIgnoreCase("")) {
							dataStream.append(type.toEBCDIC((String) data.get(typeColumn + 1)));
						} else {
							JdeDate jDate = (JdeDate) dataTypes.get(typeColumn);
							dataStream.append(jDate.toEBCDIC(toUnicodeData));
						}
					} else {
						dataStream.append(type.toEBCDIC((String) data.get(typeColumn + 1)));
					}
				}
			} catch (Exception e) {
				log.error("Error in buildData()");
				buildDataError = true;
				buildErrorMessage = "A data type error occurred. Please try again or choose a different file.";
				e.printStackTrace();
				return null;
			}
		}
		if (hexMode) {
			dataStream.append(dataStreamHex);
			dataStream.append(dataStreamHex2);
		}
		return dataStream.getBytes();
	}

	/**
	 * Applies the user's preferences to this object.
	 */
	public void applyUserPrefs(User user) {
		// The format and mode preferences also become the current cfgFormat and cfgMode. The row
		// count is copied into recordLength too, until buildFields overwrites it.
		setFormatPreference(user.getUserFormat().trim());
		setModePreference(user.getUserMode().trim());
		setCfgMode(user.getUserMode().trim());
		setJdePreference(user.getJdeEnv().trim());
		setCfgFormat(user.getUserFormat().trim());
		setRecordNumberPreference(user.getRowCount());
		setAuditLogPreference(user.getAuditLog());
		setObjJde(user.getJdeDicLib());
	}

	/**
	 * Synchronized with isOpen, so a caller checking isOpen never sees a close half done.
	 * Application objects keep their lists so their children can go on using them. Each call ends
	 * with open and alreadyProcessed false and leaves a status in closeMessage.
	 */
	public synchronized void closeFile() {
		log.debug("EditObject.closeFile.start " + getObjName() + "  " + open + "  " + (new Date()));
		closeMessage = "";
		if (open) {
			log.debug("object is open so processing the CloseFileCommand");

			// The file name must match what buildFields sent, so RDB tables close as ".RDB".
			String file = (isRdb()) ? ".RDB" : objName.trim();
			
			CloseFileCommand closeFileCommand = new CloseFileCommand((SystemObject) getSystem());
			closeFileCommand.setSessionNumber(new Integer(sessNum).toString());
			closeFileCommand.setFile(file);
			closeFileCommand.setLibrary(objLib.trim());
			closeFileCommand.setType(objType.trim());
			closeFileCommand.setMemberName(objMem.trim());

			closeFileCommand.setFormat(formatPreference);
			closeFileCommand.setMode(modePreference);
			closeFileCommand.setOverrideOption(auditLogPreference);

			String[] parms = new String[1];
			parms[0] = "";

			closeFileCommand.run(parms);
			closeMessage = closeFileCommand.getCloseFileCommandMessage().trim();

			log.debug("Status: " + closeMessage + "  " + (new Date()));

			if (!application) {
				members.clear();
				fields.clear();
				formats.clear();
				relations.clear();
			}
		} else {
			log.debug("object already closed " + getObjName());
			closeMessage = getObjName() + " is already closed.";
		}
		alreadyProcessed = false;
		open = false;
		log.debug("EditObject.closeFile.end " + getObjName() + "  " + (new Date()));
	}

	public Vector getFields() {
		return fields;
	}

	public void setFields(Vector fields) {
		this.fields = fields;
	}

	public Vector getFormats() {
		return formats;
	}

	/**
	 * Each format entry is a Vector whose element 0 is the format name.
	 */
	public String[] getFormatNames() {
		String[] names = new String[formats.size()];
		for (int i = 0; i < formats.size(); i++) {
			names[i] = (String) ((Vector) formats.get(i)).get(0);
		}
		return names;
	}

	public void setFormats(Vector formats) {
		this.formats = formats;
	}

	public Vector getMembers() {
		return members;
	}

	public void setMembers(Vector members) {
		this.members = members;
	}

	public String getObjLib() {
		return objLib;
	}

	/**
	 * The setters upper-case their value; the constructors keep the name as given.
	 */
	public void setObjLib(String objLib) {
		this.objLib = objLib.toUpperCase();
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName.toUpperCase();
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType.toUpperCase();
	}

	public String getObjFmt() {
		return objFmt;
	}

	public void setObjFmt(String objFmt) {
		this.objFmt = objFmt.toUpperCase();
	}

	public String getObjMem() {
		return objMem;
	}

	public void setObjMem(String objMem) {
		this.objMem = objMem.toUpperCase();
	}

	public int getSessNum() {
		return sessNum;
	}

	public String getSessNumAsString() {
		return new Integer(sessNum).toString();
	}

	public void setSessNum(int sessNum) {
		this.sessNum = sessNum;
	}

	public Vector getRelations() {
		return relations;
	}

	public void setRelations(Vector relations) {
		this.relations = relations;
	}

	/**
	 * Builds SYSTEM-IP-LIBRARY-TYPE-NAME-MEMBER joined by hyphens; every part must be non-null.
	 */
	public String getContext() {
		// NOTE: this should only be used for the leaf object such as a
		// .rdb table or .file or .daq
		// SYSTEM-AS400_IP-LIBRARY-TYPE-LEAF-MEMBER

		String eoSystem = this.getSystem().getName().trim();
		String as400Ip = ((SystemObject) this.getSystem()).getIpAddress();
		String eoLibrary = this.getObjLib().trim();
		String eoType = this.getObjType().trim();
		String eoFile = this.getObjName().trim();
		String eoMember = this.getObjMem().trim();

		return eoSystem + "-" + as400Ip + "-" + eoLibrary + "-" + eoType + "-" + eoFile + '-' + eoMember;
	}

	/**
	 * Splits the context on hyphens, so a hyphen inside any part shifts the pieces. Example:
	 * "SYS-HOST-MYLIB-*FILE-CUST-MBR2" becomes "HOST (SYS) / MYLIB / CUST / MBR2.mbr".
	 */
	public String getPath() {
		// NOTE: this should only be used for the leaf object such as a
		// .rdb table or .file or .daq
		String[] contextArr = StringUtils.splitPreserveAllTokens(this.getContext(), "-");
		String filePath = contextArr[1] + " (" + contextArr[0] + ") / " + (isRdb() ? " RDB / " : "") + contextArr[2]
				+ " / " + contextArr[4];

		// A blank member or *FIRST adds no member segment to the path.
		if (!(contextArr[5].trim().equals("") || contextArr[5].equals("*FIRST"))) {
			filePath += " / " + contextArr[5] + ".mbr";
		}
		// Compared exactly, with no asterisk, against the stored type.
		if (this.getObjType().equals("DDMF"))
			filePath += " [DDM ACCESS]";

		return filePath;
	}

	/**
	 * Returns an empty string when no page is loaded; otherwise it returns element 0 of the first
	 * row.
	 */
	public String getFirstRrn() {
		return this.getCurrentData() != null && this.getCurrentData().size() > 0
				? this.getCurrentData().firstElement().get(0).toString()
				: "";
	}

	/**
	 * Unlike getFirstRrn there is no guard here, so currentData must hold at least one row.
	 */
	public String getLastRrn() {
		return this.getCurrentData().lastElement().get(0).toString();
	}

	public String getObjRdbTable() {
		return objRdbTable;
	}

	public void setObjRdbTable(String objRdbTable) {
		this.objRdbTable = objRdbTable;
	}

	public String getCfgFormat() {
		return cfgFormat;
	}

	public void setCfgFormat(String cfgFormat) {
		this.cfgFormat = cfgFormat;
	}

	public String getCfgMode() {
		return cfgMode;
	}

	public void setCfgMode(String cfgMode) {
		this.cfgMode = cfgMode;
	}

	public boolean isRvkAdd() {
		return rvkadd;
	}

	public boolean isRvkChg() {
		return rvkchg;
	}

	public boolean isRvkDlt() {
		return rvkdlt;
	}

	public int getRecordLength() {
		return recordLength;
	}

	public void setRecordLength(int recordLength) {
		this.recordLength = recordLength;
	}

	public int getNumberOfFields() {
		return numberOfFields;
	}

	public void setNumberOfFields(int numberOfFields) {
		this.numberOfFields = numberOfFields;
	}

	public DbuMetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(DbuMetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * Unset access reads as "Arrival".
	 */
	public String getAccess() {
		return (access == null) ? "Arrival" : access;
	}

	public void setAccess(String access) {
		// Any value other than "Keyed", in any letter case, is stored as "Arrival".
		this.access = (access.equalsIgnoreCase("Keyed")) ? "Keyed" : "Arrival";
	}

	public void toggleAccess() {
		access = (getAccess().equalsIgnoreCase("Keyed")) ? "Arrival" : "Keyed";
	}

	/**
	 * Reads the field directly rather than through getAccess, so access must already be set.
	 */
	public boolean isKeyedAccess() {
		return access.equalsIgnoreCase("Keyed");
	}

	public Vector getDataTypes() {
		return dataTypes;
	}

	public void setDataTypes(Vector dataTypes) {
		this.dataTypes = dataTypes;
	}

	public int getNumOfKeys() {
		return numOfKeys;
	}

	public void setNumOfKeys(int numOfKeys) {
		this.numOfKeys = numOfKeys;
	}

	public int[] getKeys() {
		return keys;
	}

	public void setKeys(int[] keys) {
		this.keys = keys;
	}

	/**
	 * Created on first use; the SQL search flag is on only when the system's setting is exactly
	 * "Y".
	 */
	public SearchInfo getSearchInfo() {
		if (srchInfo == null) {
			srchInfo = new SearchInfo(this);
			srchInfo.setSql(((SystemObject) getSystem()).getSqlSrch().equals("Y"));
		}
		return srchInfo;
	}

	public void setSrchInfo(SearchInfo srchInfo) {
		this.srchInfo = srchInfo;
	}

	public boolean isError() {
		return error;
	}

	/**
	 * Defaults to "Text" when no heading was set.
	 */
	public String getHeading() {
		if (heading == null) {
			heading = "Text";
		}
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public int[] getOrderArray() {
		return orderArray;
	}

	public void setOrderArray(int[] orderArray) {
		this.orderArray = orderArray;
	}

	public int[] getDataOrderArray() {
		return dataOrderArray;
	}

	public DbuApplication getApp() {
		return app;
	}

	public void setApp(DbuApplication app) {
		this.app = app;
	}

	public int getAppFileCount() {
		return appFileCount;
	}

	/**
	 * The prefix test also matches "*FILED".
	 */
	public boolean isFile() {
		return objType.startsWith("*FILE");
	}

	public void setRvkChg(boolean rvkchg) {
		this.rvkchg = rvkchg;
	}

	public void setRvkDlt(boolean rvkdlt) {
		this.rvkdlt = rvkdlt;
	}

	public boolean isApplication() {
		return application;
	}

	public void setApplication(boolean application) {
		this.application = application;
	}

	public boolean isAppChildObject() {
		return appChildObject;
	}

	public void setAppChildObject(boolean appChildObject) {
		this.appChildObject = appChildObject;
	}

	public void setParentApp(EditObject parentApp) {
		this.parentApp = parentApp;
	}

	public String getAppName() {
		return (appName != null) ? appName.trim() : null;
	}

	public void setAppName(String appName) {
		this.appName = appName.trim();
	}

	public String getAppLib() {
		return appLib;
	}

	public void setAppLib(String appLib) {
		this.appLib = appLib;
	}

	public boolean isRdb() {
		return rdb;
	}

	public void setRdb(boolean rdb) {
		this.rdb = rdb;
	}

	public String getObjJde() {
		return objJde;
	}

	public void setObjJde(String objJde) {
		this.objJde = objJde;
	}

	public String getObjJdeLib() {
		return objJdeLib;
	}

	public void setObjJdeLib(String objJdeLib) {
		this.objJdeLib = objJdeLib;
	}

	public void setCurrentData(Vector<Vector> currentData) {
		this.currentData = currentData;
	}

	public Vector<Vector> getCurrentData() {
		return currentData;
	}

	public void setRawData(Vector rawData) {
		this.rawData = rawData;
	}

	public Vector getRawData() {
		return rawData;
	}

	public void setAlreadyProcessed(boolean alreadyProcessed) {
		this.alreadyProcessed = alreadyProcessed;
	}

	public boolean alreadyProcessed() {
		return alreadyProcessed;
	}

	public void setDbuAuxMetaData(DbuAuxMetaData dbuAuxMetaData) {
		this.dbuAuxMetaData = dbuAuxMetaData;
	}

	public DbuAuxMetaData getDbuAuxMetaData() {
		return dbuAuxMetaData;
	}

	/**
	 * Single format checks only row 0 and yields "0". Multi format joins the row-0 values of
	 * deleted rows with commas; for example, rows with record numbers 5 and 9 deleted give "5,9".
	 * Any other format gives an empty string.
	 */
	public String getDeletedRecordsList() {
		String deletedRecordsList = "";
		if (cfgFormat.trim().equals(SINGLE_FORMAT)) {
			if (dbuAuxMetaData.isDeletedRecord(0)) {
				deletedRecordsList += ('0');
			}
		} else if (cfgFormat.trim().equals(MULTI_FORMAT)) {
			for (int i = 0; i < currentData.size(); i++) {
				if (dbuAuxMetaData.isDeletedRecord(i)) {
					deletedRecordsList += (deletedRecordsList.length() > 0) ? "," : "";
					deletedRecordsList += currentData.get(i).get(0);
				}
			}
		}
		return deletedRecordsList;
	}

	/**
	 * Replaces entry row of the first, and only, row shown in single format.
	 */
	public void updateSingleModeDataHexOff(int row, String data) {
		// Note: This can only be called while a single view data is displayed
		Vector singleModeData = currentData.get(0);
		String before = "" + singleModeData.get(row);
		singleModeData.set(row, data);
		String after = "" + singleModeData.get(row);
		log.debug("before: " + before);
		log.debug("after:  " + after);
	}

	/**
	 * Changes the String[] in place; rowIndexNested picks the text (0) or one of the two hex
	 * lines.
	 */
	public void updateSingleModeDataHexOn(int row, int rowIndexNested, String data) {
		// Note: This can only be called while a single view hex data is displayed
		Vector singleModeData = currentData.get(0);
		String[] dataArray = (String[]) singleModeData.get(row);
		log.debug("hex data before:");
		for (int index = 0; index < dataArray.length; index++) {
			log.debug("index " + index + "  " + dataArray[index]);
		}
		dataArray[rowIndexNested] = data;
		singleModeData.set(row, dataArray);
		log.debug("hex data after:");
		for (int index = 0; index < dataArray.length; index++) {
			log.debug("index " + index + "  " + dataArray[index]);
		}
	}

	/**
	 * column counts the record number as 0, so field c is column c+1.
	 */
	public void updateMultiModeDataHexOff(int row, int column, String data) {
		Vector rowVector = getCurrentData().get(row);
		rowVector.set(column, data);
	}

	/**
	 * The nested array is changed in place, so the set call only stores the same array again.
	 */
	public void updateMultiModeDataHexOn(int row, int column, int rowIndexNested, String data) {
		Vector rowVector = getCurrentData().get(row);
		String[] dataArray = (String[]) rowVector.get(column);
		dataArray[rowIndexNested] = data;
		rowVector.set(column, dataArray);
	}

	public boolean getFoundRecord() {
		return foundRecord;
	}

	public void setFoundRecord(boolean foundRecord) {
		this.foundRecord = foundRecord;
	}

	public String getFormatPreference() {
		return formatPreference;
	}

	public void setFormatPreference(String formatPreference) {
		this.formatPreference = formatPreference;
	}

	public String getModePreference() {
		return modePreference;
	}

	public void setModePreference(String modePreference) {
		this.modePreference = modePreference;
	}

	public String getAuditLogPreference() {
		return auditLogPreference;
	}

	public void setAuditLogPreference(String auditLogPreference) {
		this.auditLogPreference = auditLogPreference;
	}

	public String getJdePreference() {
		return jdePreference;
	}

	public void setJdePreference(String jdePreference) {
		this.jdePreference = jdePreference;
	}

	public int getRecordNumberPreference() {
		return recordNumberPreference;
	}

	/**
	 * recordLength takes the same number, which buildFields later replaces with the server's
	 * record length.
	 */
	public void setRecordNumberPreference(int recordNumberPreference) {
		this.recordNumberPreference = recordNumberPreference;
		this.setRecordLength(recordNumberPreference);
	}

	/**
	 * Synchronized so it waits for a running closeFile.
	 */
	public synchronized boolean isOpen() {
		return open;
	}

	public void setOpen(boolean fileIsOpen) {
		this.open = fileIsOpen;
	}

	public void setRdr(boolean rdr) {
		this.rdr = rdr;
	}

	public boolean getRdr() {
		return rdr;
	}

	// Modes
	public void setDisplayMode() {
		// Each mode setter sets its own flag and clears the other three, so at most one of them is
		// true.
		this.cfgMode = DISPLAY_MODE;
		this.displayMode = true;
		this.editMode = false;
		this.addMode = false;
		this.deleteMode = false;
	}

	public boolean getDisplayMode() {
		return this.displayMode;
	}

	public void setEditMode() {
		this.cfgMode = CHANGE_MODE;
		this.displayMode = false;
		this.editMode = true;
		this.addMode = false;
		this.deleteMode = false;
	}

	public boolean getEditMode() {
		return this.editMode;
	}

	/**
	 * Adding forces single format as well as setting the mode.
	 */
	public void setAddMode() {
		this.cfgMode = ADD_MODE;
		this.setSingleFormat();
		this.displayMode = false;
		this.editMode = false;
		this.addMode = true;
		this.deleteMode = false;
	}

	public boolean getAddMode() {
		return this.addMode;
	}

	public void setDeleteMode() {
		this.cfgMode = DELETE_MODE;
		this.displayMode = false;
		this.editMode = false;
		this.addMode = false;
		this.deleteMode = true;
	}

	public boolean getDeleteMode() {
		return this.deleteMode;
	}

	/**
	 * Flips only the flag; currentData rows keep their shape until the page is reloaded.
	 */
	public void toggleHexMode() {
		this.hexMode = !hexMode;
	}

	public void setHexMode(boolean hexMode) {
		this.hexMode = hexMode;
	}

	public boolean getHexMode() {
		return this.hexMode;
	}

	public String getHexModeAsString() {
		return (hexMode) ? HEX_ON : HEX_OFF;
	}

	public String getOriginalCfgMode() {
		return originalCfgMode;
	}

	// Format
	public void toggleRecordFormat() {
		// Any format other than single switches to single.
		this.cfgFormat = (inSingleFormat()) ? MULTI_FORMAT : SINGLE_FORMAT;
	}

	public void setSingleFormat() {
		this.cfgFormat = SINGLE_FORMAT;
	}

	public void setMultiFormat() {
		this.cfgFormat = MULTI_FORMAT;
	}

	public String getPreviousMode() {
		return previousMode;
	}

	public void setTypeList(Vector typeList) {
		this.typeList = typeList;
	}

	public Vector getTypeList() {
		return this.typeList;
	}

	public void setLengthList(Vector lengthList) {
		this.lengthList = lengthList;
	}

	public Vector getLengthList() {
		return this.lengthList;
	}

	public String getCloseMessage() {
		return closeMessage;
	}

	/**
	 * Runs only under keyed access with non-null bytes; otherwise nothing is sent. The current
	 * format and mode are sent instead of the preferences, and parms[10] stays null.
	 */
	public void setKeyByValueBytes(byte[] keyValueBytes) {
		if (isKeyedAccess() && keyValueBytes != null) {
			Object[] parms;
			parms = new Object[11];
			parms[0] = this.getObjName();
			parms[1] = this.getObjLib();
			parms[2] = this.getObjType();
			parms[3] = this.getObjMem();
			parms[4] = this.getCfgFormat();
			parms[5] = this.getCfgMode();
			parms[6] = "*DBUAUT";
			parms[7] = this.getSessNumAsString();
			parms[8] = this.getAccess();
			parms[9] = keyValueBytes;

			SetKeyCommand setKeyCommand = new SetKeyCommand((SystemObject) this.getSystem());
			setKeyCommand.run(parms);
		}
	}

	/**
	 * keyValues must be in key-sequence order with at least keys.length entries. keys must have
	 * been built, because it is read without a null check.
	 */
	public byte[] buildKey(String[] keyValues) {

		ByteBuffer dbKey = new ByteBuffer();
		int[] keyIndices = this.getKeys();

		for (int keyIndex = 0; keyIndex < keyIndices.length; keyIndex++) {
			String keyText = keyValues[keyIndex];
			Vector dataTypes = this.getDataTypes();
			DbuDataType dbuDataType = (DbuDataType) dataTypes.get(keyIndices[keyIndex]);

			try {
				dbKey.append(dbuDataType.toEBCDIC(keyText));
			} catch (Exception e) {
				log.debug("Error 1003 in GroovyUtilities.buildDbKeys() " + keyText + " - " + e);
				return null; // no key: a partial one would position on another record
			}
		}
		return dbKey.getBytes();
	}

	public byte[] buildKeyByRrn(String rrn) {
		String[] keyValues = getKeyValuesByRrn(rrn);
		return buildKey(keyValues);
	}

	/**
	 * Finds the first row whose element 0, as a string, equals rrn, then reads each key column at
	 * keys[i]+1. In hex mode it reads the text part. If no row matches, every slot stays null.
	 */
	private String[] getKeyValuesByRrn(String rrn) {
		String[] keyValues = new String[this.numOfKeys];
		int selectedRrnIndex = -1;
		String rrnTemp;
		Vector rowVector;
		for (int rowIndex = 0; rowIndex < this.getCurrentData().size(); rowIndex++) {
			rowVector = this.getCurrentData().get(rowIndex);
			rrnTemp = "" + rowVector.get(0); // first column is assumed to always be the rrn
			log.debug("row: " + rowIndex + "  rrn: " + rrnTemp);
			if (rrnTemp.equals(rrn)) {
				selectedRrnIndex = rowIndex;
				break;
			}
		}
		if (selectedRrnIndex >= 0) {
			Vector record = this.getCurrentData().get(selectedRrnIndex);
			String value;
			for (int i = 0; i < numOfKeys; i++) {
				if (hexMode) {
					value = ((String[]) record.get(this.keys[i] + 1))[0];
				} else {
					value = (String) record.get(this.keys[i] + 1);
				}
				keyValues[i] = value;
			}
		}
		return keyValues;
	}

	/**
	 * Keyed access positions by the key values of the row with that record number. Arrival access
	 * sends the number itself, padded with zeros to 10 digits, so "42" becomes "0000000042".
	 */
	public void setRecordOrKeyByRrn(String rrn) {
		Object[] parms;

		if (isKeyedAccess()) {
			byte[] data = buildKeyByRrn(rrn);
			if (data == null) {
				return; // the record is not on the page: the position stays
			}
			parms = new Object[11];
			parms[0] = this.getObjName();
			parms[1] = this.getObjLib();
			parms[2] = this.getObjType();
			parms[3] = this.getObjMem();
			parms[4] = this.getCfgFormat();
			parms[5] = this.getCfgMode();
			parms[6] = "*DBUAUT";
			parms[7] = this.getSessNumAsString();
			parms[8] = this.getAccess();
			parms[9] = data;

			SetKeyCommand setKeyCommand = new SetKeyCommand((SystemObject) this.getSystem());
			setKeyCommand.run(parms);
		} else {
			parms = new String[11];
			parms[0] = this.getObjName();
			parms[1] = this.getObjLib();
			parms[2] = this.getObjType();
			parms[3] = this.getObjMem();
			parms[4] = this.getCfgFormat();
			parms[5] = this.getCfgMode();
			parms[6] = "*DBUAUT";
			parms[7] = this.getSessNumAsString();
			parms[8] = this.getAccess();
			parms[9] = GroovyUtilities.padLeft(rrn, "0", 10);
			SetRecordCommand setRecordCommand = new SetRecordCommand((SystemObject) this.getSystem());
			setRecordCommand.run(parms);
		}
	}

	/**
	 * The modal setters mirror the main mode setters and clear the other two modal flags.
	 */
	public void setModalDisplayMode() {
		this.modalDisplayMode = true;
		this.modalEditMode = false;
		this.modalDeleteMode = false;
	}

	public boolean getModalDisplayMode() {
		return this.modalDisplayMode;
	}

	public void setModalEditMode() {
		this.modalEditMode = true;
		this.modalDisplayMode = false;
		this.modalDeleteMode = false;
	}

	public boolean getModalDeleteMode() {
		return this.modalDeleteMode;
	}

	public void setModalDeleteMode() {
		this.modalDeleteMode = true;
		this.modalDisplayMode = false;
		this.modalEditMode = false;
	}

	public boolean getModalEditMode() {
		return this.modalEditMode;
	}

	public void setModalHexMode(boolean hexMode) {
		this.modalHexMode = hexMode;
	}

	public boolean getModalHexMode() {
		return this.modalHexMode;
	}

	/**
	 * Trimmed before comparing, because the server may pad the value.
	 */
	public boolean inSingleFormat() {
		return getCfgFormat().trim().equals(SINGLE_FORMAT);
	}

	public boolean inMultiFormat() {
		return getCfgFormat().trim().equals(MULTI_FORMAT);
	}

	/**
	 * Checks the first numberOfFields entries of metaData and stops at the first variable-length
	 * field.
	 */
	public boolean hasVariableFields() {
		for (int i = 0; i < numberOfFields; i++) {
			DbuFieldInfo dbuFieldInfo = (DbuFieldInfo) getMetaData().getData().get(i);
			if (dbuFieldInfo.isVariableLength()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compared ignoring case, unlike isFile.
	 */
	public boolean isDataArea() {
		return getObjType().equalsIgnoreCase("*DTAARA");
	}

	public String getMemberText() {
		return memberText;
	}

	public void setMemberText(String memberText) {
		this.memberText = memberText;
	}

	public boolean isFirstMember() {
		return firstMember;
	}

	public void setFirstMember(boolean firstMember) {
		this.firstMember = firstMember;
	}

	/**
	 * Logs each entry of the first row with its index.
	 */
	public void printCurrentDataSingleModeHexOff() {
		Vector hexOffData = currentData.get(0); // this can only be called while single format data is
															// displayed
		for (int index = 0; index < hexOffData.size(); index++) {
			log.debug("" + index + "  " + hexOffData.get(index));
		}
	}

	public void printCurrentDataSingleModeHexOn() {
		Vector hexOnData = currentData.get(0); // this can only be called while single format data is
														// displayed
		for (int index = 0; index < hexOnData.size(); index++) {
			String[] dataArray = (String[]) hexOnData.get(index);
			log.debug("index " + index + "  " + dataArray[index]);
		}
	}

	/**
	 * Joins Integer and String values with tabs; any other value is logged as unknown and left out
	 * of the line.
	 */
	public void printMultiModeRow(Vector rowData) {
		String value;
		String rowOutput = "";
		for (int columnIndex = 0; columnIndex < rowData.size(); columnIndex++) {
			Object object = rowData.get(columnIndex);
			if (object instanceof Integer) {
				value = "" + object;
				rowOutput += value + "\t";
			} else if (object instanceof String) {
				rowOutput += object + "\t";
			} else {
				log.debug("Unknown Data Type");
			}
		}
		log.debug("" + rowOutput);
	}

	public void printMultiModeData() {
		for (int rowIndex = 0; rowIndex < currentData.size(); rowIndex++) {
			Vector rowData = currentData.get(rowIndex);
			log.debug("" + rowIndex);
			printMultiModeRow(rowData);
		}
	}

	/**
	 * Uses the same record-number match as getKeyValuesByRrn, then logs every entry of the
	 * matching row.
	 */
	public void printDataByRrn(String rrn) {
		int selectedRrnIndex = -1;
		String rrnTemp;
		Vector rowVector;
		for (int rowIndex = 0; rowIndex < currentData.size(); rowIndex++) {
			rowVector = currentData.get(rowIndex);
			rrnTemp = "" + rowVector.get(0); // first column is assumed to always be the rrn
			if (rrnTemp.equals(rrn)) {
				selectedRrnIndex = rowIndex;
				break;
			}
		}
		if (selectedRrnIndex > -1) {
			Vector singleModeData = currentData.get(selectedRrnIndex);
			for (int index = 0; index < singleModeData.size(); index++) {
				log.debug("" + index + "  " + singleModeData.get(index));
			}
		} else {
			log.debug("Unable to find data to print");
		}
	}

	@Override
	public String toString() {
		// Prints every field by reflection, including the full data, field and format vectors.
		return ToStringBuilder.reflectionToString(this);
	}
}
