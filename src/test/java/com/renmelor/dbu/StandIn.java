package com.renmelor.dbu;

import com.renmelor.dbu.utilities.DbuSysConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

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
		File file = File.createTempFile("systems", ".xml");
		file.delete();
		file.deleteOnExit();
		SystemInfo info = new SystemInfo();
		info.setConnectionName("STANDIN");
		info.setIPAddress(ip);
		info.setUserName(user);
		info.setPassword(Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
		info.setProgramLibrary(programLibrary);
		info.setLibrarySelection("");
		info.setSchemaRule(schemaRule);
		info.setLibraryCustomSelection(customLibraries);
		DbuSysConfig config = new DbuSysConfig();
		config.setFileName(file.getPath());
		config.addConfig(info);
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
		return connect(systemInfo("127.0.0.1", USER, PASSWORD, LIBRARY, "1", ""));
	}
}
