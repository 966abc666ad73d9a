/*
 * Round-trips system connection entries through DbuSysConfig's XML file in a temporary folder. A
 * fresh DbuSysConfig is made for each call, so every assertion reads what earlier calls wrote to
 * the file rather than state held in one instance. The test covers escaping of XML characters,
 * defaults for blank fields, lookups by IP and by user plus IP, updating an entry, removing by
 * connection name, and deleting the file once it is empty.
 */
package com.renmelor.dbu;

import static org.junit.Assert.*;

import com.renmelor.dbu.utilities.DbuSysConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemsListTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static SystemInfo system(String name, String ip, String user) {
		SystemInfo info = new SystemInfo();
		info.setConnectionName(name);
		info.setIPAddress(ip);
		info.setUserName(user);
		info.setPassword("c2VjcmV0");
		info.setProgramLibrary("DBU520");
		info.setLibrarySelection("");
		info.setSchemaRule("");
		info.setLibraryCustomSelection("SALES QGPL");
		return info;
	}

	private DbuSysConfig config(String fileName) {
		DbuSysConfig config = new DbuSysConfig();
		config.setFileName(fileName);
		return config;
	}

	@Test
	public void systemsSurviveTheFileWithXmlCharactersAndAreRemovedByAFreshInstance() {
		String file = new File(folder.getRoot(), "systems.xml").getPath();
		// Asking before any file exists gives null rather than an exception.
		assertNull("no systems file yet", config(file).getSystemInfoByUserIp("PRODUSER", "10.2.2.2"));
		// The name and the user hold &, <, > and both kinds of quote character, all of which must
		// survive writing and reading the XML.
		config(file).addConfig(system("Dev & <Test> \"A\" 'B'", "10.1.1.1", "USER<1>"));
		config(file).addConfig(system("Prod", "10.2.2.2", "PRODUSER"));

		Vector<SystemInfo> systems = config(file).getSystems();
		assertEquals(2, systems.size());
		SystemInfo first = systems.get(0);
		assertEquals("Dev & <Test> \"A\" 'B'", first.getConnectionName());
		assertEquals("USER<1>", first.getUserName());
		// The blank library selection and schema rule set in system() come back as these defaults.
		assertEquals("*USRLIBL", first.getLibrarySelection());
		assertEquals("1", first.getSchemaRule());
		assertEquals("SALES QGPL", first.getLibraryCustomSelection());

		assertTrue(config(file).foundMatchingIpAddress("10.2.2.2"));
		assertFalse(config(file).foundMatchingIpAddress("10.9.9.9"));
		// User names match regardless of case, but the IP must match as well.
		assertEquals("Prod", config(file).getSystemInfoByUserIp("produser", "10.2.2.2").getConnectionName());
		assertNull(config(file).getSystemInfoByUserIp("PRODUSER", "10.1.1.1"));

		// The old entry is found by user name and IP, and the new map gives the replacement values
		// by their field names.
		Map<String, String> oldEntry = new HashMap<String, String>();
		oldEntry.put("userName", "PRODUSER");
		oldEntry.put("ipAddress", "10.2.2.2");
		Map<String, String> newEntry = new HashMap<String, String>();
		newEntry.put("connectionName", "Production");
		newEntry.put("ipAddress", "10.3.3.3");
		newEntry.put("userName", "OPS");
		newEntry.put("password", "b3Bz");
		newEntry.put("programLibrary", "DBU530");
		assertTrue(config(file).updateSystemConnectionInfo(oldEntry, newEntry));
		SystemInfo updated = config(file).getSystemInfoByUserIp("OPS", "10.3.3.3");
		assertEquals("Production", updated.getConnectionName());
		assertEquals("DBU530", updated.getProgramLibrary());

		assertTrue(config(file).removeConfig("Production"));
		// Removal is by connection name and returns false once no entry matches.
		assertFalse(config(file).removeConfig("Production"));
		assertEquals(1, config(file).getSystems().size());
		assertTrue(config(file).removeConfig("Dev & <Test> \"A\" 'B'"));
		assertFalse("an empty list deletes the file", new File(file).exists());
	}
}
