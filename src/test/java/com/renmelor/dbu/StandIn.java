package com.renmelor.dbu;

import com.renmelor.dbu.commands.RetrieveDataCommand;
import com.renmelor.dbu.datatypes.DbuAuxMetaData;
import com.renmelor.dbu.utilities.DbuSysConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import standin.HostStandIn;

/**
 * Test helper: starts the stand-in IBM i host once per test JVM and connects systems to it the
 * way a caller does, through an entry of the systems XML file.
 */
class StandIn {

	static final String USER = "DBUUSER", PASSWORD = "Dbu2026pw", LIBRARY = "DBU520";

	static SystemInfo systemInfo(String ip, String user, String password, String programLibrary,
			String schemaRule, String customLibraries) throws IOException {
		HostStandIn.start();
		// Only a fresh file name is wanted. The file is deleted so DbuSysConfig starts with no
		// systems file and writes its own. deleteOnExit works by path, so it also removes the file
		// DbuSysConfig writes.
		File file = File.createTempFile("systems", ".xml");
		file.delete();
		file.deleteOnExit();
		SystemInfo info = new SystemInfo();
		info.setConnectionName("STANDIN");
		info.setIPAddress(ip);
		info.setUserName(user);
		// The entry holds the password Base64-encoded from its UTF-8 bytes, not as plain text.
		info.setPassword(Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
		info.setProgramLibrary(programLibrary);
		info.setLibrarySelection("");
		info.setSchemaRule(schemaRule);
		info.setLibraryCustomSelection(customLibraries);
		DbuSysConfig config = new DbuSysConfig();
		config.setFileName(file.getPath());
		config.addConfig(info);
		// The entry is read back by user and IP address, so the test connects with what the config
		// stored in the file.
		return config.getSystemInfoByUserIp(user, ip);
	}

	static SystemObject connect(SystemInfo info) {
		SystemObject system = new SystemObject(info.getConnectionName());
		system.setSystemInfo(info);
		system.setLaunchSource("Web");
		system.setBrowserId("browser-1");
		system.connect();
		return system;
	}

	static SystemObject connect() throws IOException {
		// Default connection: loopback address, the test user and password, program library
		// DBU520, schema rule "1" and no custom libraries.
		return connect(systemInfo("127.0.0.1", USER, PASSWORD, LIBRARY, "1", ""));
	}

	/** A connected system and a session user that holds it. */
	static SessionUser user(SystemObject system) {
		// nanoTime gives each call its own session id in practice, so users made in one run do not
		// share one.
		SessionUser user = new SessionUser(system.getDefaultUser(), "session-" + System.nanoTime(), "browser-1");
		user.addSystemObject(system);
		return user;
	}

	/** Opens an edit object as a caller does: by context, in a session slot, with preferences. */
	static EditObject open(SessionUser user, String object, int rows) {
		// user() adds exactly one system, so the first is the one to use.
		SystemObject system = user.getSystemObjectList().get(0);
		// The context is "name-ip-object", as a caller builds it.
		EditObject eo = user.getEditObjectByContext(system.getName() + "-" + system.getIpAddress() + "-" + object);
		String context = eo.getContext();
		eo.setSessNum(system.getSessionNumberByContext(context));
		User preferences = new User();
		preferences.setRowCount(rows);
		eo.applyUserPrefs(preferences);
		eo.buildFields();
		// The context is read before buildFields and again after it. The slot's entry is moved
		// from the first to the second, in case building the fields changed it.
		system.updateSessionContext(context, eo.getContext());
		return eo;
	}

	/** Closes the object and frees its session slot, as a caller does. */
	static void close(EditObject eo) {
		eo.closeFile();
		((SystemObject) eo.getSystem()).endSessionByContext(eo.getContext());
	}

	/** A data command set up from the open edit object, as a caller sets it up. */
	static <T extends RetrieveDataCommand> T setUp(EditObject eo, T command) {
		// An RDB object passes ".RDB" in place of its name; parms() does the same.
		command.setStrFile(eo.isRdb() ? ".RDB" : eo.getObjName());
		command.setStrLibrary(eo.getObjLib());
		command.setStrType(eo.getObjType());
		command.setStrMember(eo.getObjMem());
		command.setDefaultFormat(eo.getCfgFormat());
		command.setStrMode(eo.getCfgMode());
		command.setStrOverrideOption(eo.getAuditLogPreference());
		command.setSessionNumber(eo.getSessNumAsString());
		command.setStrAccess(eo.getAccess());
		command.setDefaultRcds(String.valueOf(eo.getRecordNumberPreference()));
		command.setRcdLenAsInt(eo.getRecordLength());
		command.setNumOfFld(eo.getNumberOfFields());
		command.setMetaData(eo.getMetaData());
		command.setDataTypes(eo.getDataTypes());
		return command;
	}

	/** Reads a page into the edit object. */
	static Vector<Vector> read(EditObject eo, RetrieveDataCommand command, String opCode) {
		setUp(eo, command).doRun(opCode);
		// The page and its aux data are kept on the edit object, as a caller does after each read.
		eo.setCurrentData(command.getVectorResult());
		eo.setDbuAuxMetaData(new DbuAuxMetaData(command.getAmd()));
		return command.getVectorResult();
	}

	static Vector<Vector> read(EditObject eo, String opCode) {
		return read(eo, new RetrieveDataCommand((SystemObject) eo.getSystem()), opCode);
	}

	/** The relative record numbers of the rows. */
	static List<Object> rrns(Vector<Vector> rows) {
		List<Object> rrns = new ArrayList<Object>();
		// Column 0 of each row holds the relative record number.
		for (Vector row : rows) rrns.add(row.get(0));
		return rrns;
	}

	/** The parameters the command classes take: the open object, its session, then the rest. */
	static String[] parms(EditObject eo, String... more) {
		// Same values, in the same order, as setUp() gives a command: name (or ".RDB"), library,
		// type, member, format, mode, audit option, session.
		List<String> parms = new ArrayList<String>(Arrays.asList(eo.isRdb() ? ".RDB" : eo.getObjName(), eo.getObjLib(),
				eo.getObjType(), eo.getObjMem(), eo.getCfgFormat(), eo.getCfgMode(), eo.getAuditLogPreference(),
				eo.getSessNumAsString()));
		parms.addAll(Arrays.asList(more));
		return parms.toArray(new String[0]);
	}
}
