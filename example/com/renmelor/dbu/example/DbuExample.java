/*
 * Runs one whole DBU session from a console, in the order a caller must follow. DbuSysConfig and
 * UserPreferencesConfig supply the system entry and the user's preferences. The SessionUser is
 * registered with the SessionUserManager singleton and takes ownership of the connected
 * SystemObject. The SystemObject's children lead to the library, its first type node and a file,
 * whose EditObject is looked up by context string. The command objects (RetrieveDataCommand
 * through read, AddRecordCommand, SignoffCommand) each take the SystemObject, and closeFile and
 * endSessionByContext run before sign-off.
 */
package com.renmelor.dbu.example;

import com.renmelor.dbu.ChildObject;
import com.renmelor.dbu.EditObject;
import com.renmelor.dbu.LibObject;
import com.renmelor.dbu.ParentObject;
import com.renmelor.dbu.SessionUser;
import com.renmelor.dbu.SystemInfo;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.TypeObject;
import com.renmelor.dbu.User;
import com.renmelor.dbu.commands.AddRecordCommand;
import com.renmelor.dbu.commands.RetrieveDataCommand;
import com.renmelor.dbu.commands.SignoffCommand;
import com.renmelor.dbu.datatypes.DbuAuxMetaData;
import com.renmelor.dbu.utilities.DbuSysConfig;
import com.renmelor.dbu.utilities.SessionUserManager;
import com.renmelor.dbu.utilities.UserPreferencesConfig;

import java.io.File;
import java.util.Vector;

/**
 * Uses the library as a caller (the web front end) does: the system named in a systems XML
 * file, the user's preferences, a session user, then libraries, a file, its first page of
 * records, a record added and read back, close and sign off.
 *
 * Arguments: the systems XML file, the preferences file, the library (default SALES). When the
 * systems file holds no system, the stand-in IBM i host's entry is kept in it first.
 */
public class DbuExample {

	public static void main(String[] args) {
		// Arguments are positional, so the preferences file can only be given together with the
		// systems file; each missing one falls back to a path under target/example, made absolute.
		String systemsFile = new File(args.length > 0 ? args[0] : "target/example/systems.xml").getAbsolutePath();
		String preferencesFile = new File(args.length > 1 ? args[1] : "target/example/preferences.xml").getAbsolutePath();
		String library = args.length > 2 ? args[2] : "SALES";
		// Both parent folders are created first, so the configs can be pointed at files whose
		// folders do not exist yet, as on a first run.
		new File(systemsFile).getParentFile().mkdirs();
		new File(preferencesFile).getParentFile().mkdirs();

		DbuSysConfig systems = new DbuSysConfig();
		systems.setFileName(systemsFile);
		if (systems.getSystems() == null) {
			SystemInfo standIn = new SystemInfo();
			standIn.setConnectionName("STANDIN");
			standIn.setIPAddress("127.0.0.1");
			standIn.setUserName("DBUUSER");
			// The password is set in the encoded form the systems file keeps; CodecService turns
			// it back with Base64.
			standIn.setPassword("RGJ1MjAyNnB3");
			standIn.setProgramLibrary("DBU520");
			standIn.setLibrarySelection("*USRLIBL");
			standIn.setSchemaRule("1");
			systems.addConfig(standIn);
		}
		// Only the first system of the file is used; it is then fetched again by user name and IP
		// address, and the entry the config returns for that pair replaces it.
		SystemInfo info = systems.getSystems().get(0);
		info = systems.getSystemInfoByUserIp(info.getUserName(), info.getIpAddress());
		System.out.println("System " + info.getConnectionName() + " at " + info.getIpAddress() + ", user " + info.getUserName());

		UserPreferencesConfig preferences = new UserPreferencesConfig();
		preferences.setFileName(preferencesFile);
		User prefs = preferences.getUser();
		// The row count is changed on the preferences object that applyUserPrefs later hands to
		// the file.
		prefs.setRowCount(5);
		System.out.println("Preferences: format " + prefs.getUserFormat() + ", mode " + prefs.getUserMode() + ", " + prefs.getRowCount() + " rows");

		// The session id given here is the one removed from the manager at the end, and the
		// browser id matches the one set on the system below.
		SessionUser user = new SessionUser(info.getUserName(), "example-session", "example-browser");
		SessionUserManager.getInstance().addSessionUser(user);
		SystemObject system = new SystemObject(info.getConnectionName());
		system.setSystemInfo(info);
		system.setLaunchSource("Web");
		system.setBrowserId("example-browser");
		system.connect();
		// On a failed sign-on, main prints the op code and message and returns before the system
		// is added to the user.
		if (system.getSignOnError()) {
			System.out.println("Sign-on failed: " + system.getOpCode() + " " + system.getSignOnErrorMessage());
			return;
		}
		user.addSystemObject(system);
		System.out.println("Signed on: " + system.getOsVer() + ", serial " + system.getSerial() + ", model " + system.getModel());

		StringBuilder libraries = new StringBuilder();
		// Names are trimmed because IBM i names come padded with blanks.
		for (ParentObject child : system.getChildren()) libraries.append(child.getName().trim()).append(' ');
		System.out.println("Libraries: " + libraries);
		LibObject lib = system.getLibByName(library);
		// The first child of the library is taken as the node that holds its physical files.
		TypeObject physicals = (TypeObject) lib.getChildren()[0];
		StringBuilder files = new StringBuilder();
		// Only the text before the first blank of each entry is kept as the file name.
		for (ChildObject file : physicals.getChildren()) files.append(file.getName().trim().split(" ")[0]).append(' ');
		System.out.println("Physical files in " + library + ": " + files);

		// The first listed file is opened; with no physical files this is an empty name.
		String fileName = files.toString().split(" ")[0];
		String context = system.getName() + "-" + system.getIpAddress() + "-" + library + "-*FILEP-" + fileName + "-";
		EditObject file = user.getEditObjectByContext(context);
		file.setSessNum(system.getSessionNumberByContext(context));
		file.applyUserPrefs(prefs);
		file.buildFields();
		// The session is re-keyed from the context built here to the one the file reports after
		// buildFields.
		system.updateSessionContext(context, file.getContext());
		System.out.println("Opened " + file.getPath() + ": " + file.getNumberOfFields() + " fields, " + file.getAccess()
				+ " access, member text '" + file.getMemberText() + "'");
		StringBuilder names = new StringBuilder("rrn");
		// Element 0 of each data row holds the relative record number, so the heading starts with
		// rrn and field i sits at element i + 1.
		for (int i = 0; i < file.getNumberOfFields(); i++) names.append(" | ").append(file.getMetaData().getFieldName(i).trim());
		System.out.println(names);

		Vector<Vector> page = read(system, file);
		for (Vector row : page) System.out.println(row);

		// The first record read is cloned as a template for the new record, so the page must hold
		// at least one row.
		Vector row = (Vector) page.get(0).clone();
		// getRowByFieldName gives the field's index in the format; + 1 skips the record number, so
		// a field at index 0 is written to element 1.
		row.set(file.getMetaData().getRowByFieldName(file.getObjFmt(), "CUSTNO") + 1, "9001");
		row.set(file.getMetaData().getRowByFieldName(file.getObjFmt(), "NAME") + 1, "Example Customer");
		AddRecordCommand add = new AddRecordCommand(system);
		add.setSessionNumber(file.getSessNumAsString());
		add.setAmd(file.getDbuAuxMetaData());
		add.setStrNewData(file.buildData(row));
		add.run(new String[] { file.getObjName(), file.getObjLib(), file.getObjType(), file.getObjMem(),
				file.getCfgFormat(), file.getCfgMode(), file.getAuditLogPreference(), file.getSessNumAsString() });
		System.out.println("Add: " + add.getReturnMsg());
		// The key is built from the same 9001 value placed in CUSTNO, and the next read runs with
		// that key set.
		file.setKeyByValueBytes(file.buildKey(new String[] { "9001" }));
		System.out.println("Read back: " + read(system, file).get(0));

		file.closeFile();
		system.endSessionByContext(file.getContext());
		System.out.println("Close: " + file.getCloseMessage());
		SignoffCommand signoff = new SignoffCommand(system);
		// Sign-off is passed a single empty argument; the session user is then dropped by the id
		// it was added with.
		signoff.run(new String[] { "" });
		SessionUserManager.getInstance().removeSessionUserBySessionID(user.getSessionID());
		System.out.println("Signed off; connected: " + system.isConnected());
	}

	/**
	 * Copies the file's name, settings, session and field layout into a RetrieveDataCommand, runs
	 * GETNXT, and stores the rows and the returned aux meta data back on the file;
	 * AddRecordCommand later takes that aux meta data through getDbuAuxMetaData.
	 */
	private static Vector<Vector> read(SystemObject system, EditObject file) {
		RetrieveDataCommand read = new RetrieveDataCommand(system);
		read.setStrFile(file.getObjName());
		read.setStrLibrary(file.getObjLib());
		read.setStrType(file.getObjType());
		read.setStrMember(file.getObjMem());
		read.setDefaultFormat(file.getCfgFormat());
		read.setStrMode(file.getCfgMode());
		read.setStrOverrideOption(file.getAuditLogPreference());
		read.setSessionNumber(file.getSessNumAsString());
		read.setStrAccess(file.getAccess());
		read.setDefaultRcds(String.valueOf(file.getRecordNumberPreference()));
		read.setRcdLenAsInt(file.getRecordLength());
		read.setNumOfFld(file.getNumberOfFields());
		read.setMetaData(file.getMetaData());
		read.setDataTypes(file.getDataTypes());
		read.doRun("GETNXT");
		file.setCurrentData(read.getVectorResult());
		file.setDbuAuxMetaData(new DbuAuxMetaData(read.getAmd()));
		return read.getVectorResult();
	}
}
