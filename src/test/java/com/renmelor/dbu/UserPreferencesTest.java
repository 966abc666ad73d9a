/*
 * Tests UserPreferencesConfig against a preferences XML file in a temporary folder. On first use
 * it writes the defaults to the file and returns them, and a fresh instance reads back saved
 * changes. A file that fails to parse gives the defaults and is left as it is on save.
 */
package com.renmelor.dbu;

import static org.junit.Assert.*;

import com.renmelor.dbu.utilities.UserPreferencesConfig;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserPreferencesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void defaultsOnFirstUseThenTheSavedValues() {
		File file = new File(folder.getRoot(), "prefs.xml");
		UserPreferencesConfig config = new UserPreferencesConfig();
		config.setFileName(file.getPath());

		User user = config.getUser();
		// Asking for the user on first use writes the file.
		assertTrue(file.exists());
		assertEquals("*SGL", user.getUserFormat());
		assertEquals("*DBUAUT", user.getUserMode());
		assertEquals(21, user.getRowCount());
		UserPreferencesConfig reread = new UserPreferencesConfig();
		reread.setFileName(file.getPath());
		// A second instance reads the JDE dictionary library from the file, so the defaults were
		// saved and not only returned.
		assertEquals("the defaults are in the file", "*NONE", reread.getUser().getJdeDicLib());

		user.setUserFormat("*MLT");
		user.setRowCount(50);
		user.setJdeEnv("PD910");
		user.setJdeDicLib("DD910");
		config.saveUserPreferences(user);

		UserPreferencesConfig again = new UserPreferencesConfig();
		again.setFileName(file.getPath());
		User saved = again.getUser();
		assertEquals("*MLT", saved.getUserFormat());
		assertEquals(50, saved.getRowCount());
		assertEquals("PD910", saved.getJdeEnv());
		assertEquals("DD910", saved.getJdeDicLib());
		// The audit log was not changed, so it keeps its default through the save and the reload.
		assertEquals("*DBUAUT", saved.getAuditLog());
	}

	@Test
	public void anUnreadableFileGivesTheDefaults() throws Exception {
		File file = new File(folder.getRoot(), "broken.xml");
		// The root element is never closed, so the file cannot be parsed.
		java.nio.file.Files.write(file.toPath(), "<Prodata><user_preferences>".getBytes());
		UserPreferencesConfig config = new UserPreferencesConfig();
		config.setFileName(file.getPath());
		User user = config.getUser();
		assertEquals("*SGL", user.getUserFormat());
		assertEquals(21, user.getRowCount());
		config.saveUserPreferences(user);
		assertEquals("nothing written over it", "<Prodata><user_preferences>", new String(java.nio.file.Files.readAllBytes(file.toPath())));
	}
}
