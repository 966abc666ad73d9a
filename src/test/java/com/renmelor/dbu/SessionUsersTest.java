/*
 * Checks SessionUserManager's shared user list and SessionUser's own lists of systems and edit
 * objects. The manager is a single instance, so the Before method empties it ahead of each test.
 * Entries are added and removed by session ID and looked up by user name. Idle time is simulated
 * by setting the private lastRequest date through reflection, and the purge compares that date
 * with the current time.
 */
package com.renmelor.dbu;

import static org.junit.Assert.*;

import com.renmelor.dbu.utilities.SessionUserManager;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

public class SessionUsersTest {

	/**
	 * The manager is one shared instance, so users added by one test would remain unless clear
	 * empties the list.
	 */
	private SessionUserManager manager = SessionUserManager.getInstance();

	@Before
	public void clear() {
		manager.clearSessionUserList();
	}

	private static SystemObject system(String name, String ip, String user) {
		SystemInfo info = new SystemInfo();
		info.setIPAddress(ip);
		info.setUserName(user);
		SystemObject system = new SystemObject(name);
		system.setSystemInfo(info);
		return system;
	}

	/**
	 * Backdates the private lastRequest date by reflection; if that field is renamed,
	 * getDeclaredField throws NoSuchFieldException here.
	 */
	private static void idleFor(SessionUser user, int seconds) throws Exception {
		Field lastRequest = SessionUser.class.getDeclaredField("lastRequest");
		lastRequest.setAccessible(true);
		lastRequest.set(user, new Date(System.currentTimeMillis() - seconds * 1000L));
	}

	@Test
	public void oneUserPerSessionIdLookedUpRemovedAndPurgedWhenIdle() throws Exception {
		SessionUser ann = new SessionUser("ANN", "s1", "b1");
		ann.addSystemObject(system("DEV", "10.1.1.1", "ANN"));
		manager.addSessionUser(ann);
		// A second user with an existing session ID is not added: the list stays at three and ANN
		// keeps the entry.
		manager.addSessionUser(new SessionUser("ANN2", "s1", "b9"));
		manager.addSessionUser(new SessionUser("BOB", "s2", "b2"));
		SessionUser cal = new SessionUser("CAL", "s3", "b3");
		manager.addSessionUser(cal);
		assertEquals(3, manager.getSessionUserList().size());
		assertSame(ann, manager.getSessionUser("ANN"));
		assertNull(manager.getSessionUser("ANN2"));

		// Removing by session ID also ends the user's systems, which leaves its system list empty.
		manager.removeSessionUserBySessionID("s1");
		assertNull(manager.getSessionUser("ANN"));
		assertTrue("its systems are ended", ann.getSystemObjectList().isEmpty());

		// A user idle for 91 seconds is purged and one idle for 89 seconds is kept, so the cutoff
		// lies between them; 120 seconds is then purged as well.
		idleFor(manager.getSessionUser("BOB"), 91);
		idleFor(cal, 89);
		manager.purgeExpiredUserSessions();
		assertNull(manager.getSessionUser("BOB"));
		assertSame(cal, manager.getSessionUser("CAL"));
		idleFor(cal, 120);
		manager.purgeExpiredUserSessions();
		assertTrue(manager.getSessionUserList().isEmpty());
	}

	@Test
	public void anEntryWhoseSessionIdWasClearedIsDroppedWhenASessionIsRemoved() {
		SessionUser dan = new SessionUser("DAN", "s4", "b4");
		manager.addSessionUser(dan);
		manager.addSessionUser(new SessionUser("EVE", "s5", "b5"));
		manager.addSessionUser(new SessionUser("FAY", "s6", "b6"));
		// With DAN's session ID cleared, removing FAY's session drops DAN too, while EVE, whose ID
		// is still set, stays.
		dan.setSessionID(null);
		manager.removeSessionUserBySessionID("s6");
		assertNull(manager.getSessionUser("DAN"));
		assertNull(manager.getSessionUser("FAY"));
		assertNotNull(manager.getSessionUser("EVE"));
	}

	@Test
	public void aUsersSystemsAndEditObjects() {
		SessionUser user = new SessionUser("ANN", "s1", "b1");
		user.addSystemObject(system("DEV", "10.1.1.1", "ANN"));
		user.addSystemObject(system("PROD", "10.2.2.2", "ANN"));
		assertEquals("PROD", user.getSystemObjectByIp("10.2.2.2").getName());
		// Removal needs both the user name and the IP.
		user.removeSystemObjectByUserIp("ANN", "10.2.2.2");
		assertNull(user.getSystemObjectByIp("10.2.2.2"));
		// A trailing blank in the name still matches DEV.
		assertTrue(user.systemObjectExists("DEV "));

		// The context parts run system, IP, library, type, name and member. Lower-case parts come
		// back upper-cased and the type Physicals becomes *FILEP. A context that is not in the
		// list gives a new object, which is not added to the list.
		EditObject file = user.getEditObjectByContext("DEV-10.1.1.1-sales-Physicals-custmast-");
		assertEquals("*FILEP", file.getObjType());
		assertEquals("CUSTMAST", file.getObjName());
		assertFalse(user.hasEoInList(file));
		user.addEditObject(file);
		// The same context written with *FILEP finds the listed object, so the list keeps one
		// entry.
		user.addEditObject(user.getEditObjectByContext("DEV-10.1.1.1-SALES-*FILEP-CUSTMAST-"));
		assertEquals(1, user.getEditObjectList().size());
		// Blanks around the parts and the type PF still resolve to the same listed object.
		assertSame(file, user.getEditObjectByContext(" DEV - 10.1.1.1 - SALES - PF - CUSTMAST - "));
		assertNotSame(file, user.getEditObjectByContext("DEV-10.1.1.1-SALES-*FILEP-ORDERS-"));
		assertFalse(user.hasEoCloseError("DEV-10.1.1.1-SALES-*FILEP-CUSTMAST-"));

		EditObject app = user.getEditObjectByContext("DEV-10.1.1.1-SALES-Applications-ORDERAPP-");
		assertTrue(app.isApplication());
		assertEquals("ORDERAPP", app.getAppName());
		// This application context is restricted even though the ORDERAPP object was never added
		// to the list. A plain file context is restricted only after a listed object is marked as
		// an application child.
		assertTrue("another application is restricted", user.restrictEoApp("DEV-10.1.1.1-SALES-*DBUAPP-OTHER-"));
		assertFalse(user.restrictEoApp("DEV-10.1.1.1-SALES-*FILEP-ORDERS-"));
		file.setAppChildObject(true);
		assertTrue(user.restrictEoApp("DEV-10.1.1.1-SALES-*FILEP-ORDERS-"));
	}
}
