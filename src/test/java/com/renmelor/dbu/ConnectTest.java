/*
 * Checks sign-on and sign-off on a SystemObject: the opcode and host facts filled at sign-on, the
 * ways a failed sign-on is reported, and the ways a session's connections end.
 */
package com.renmelor.dbu;

import static org.junit.Assert.*;

import com.renmelor.dbu.commands.SignoffCommand;
import com.renmelor.dbu.utilities.SessionUserManager;

import org.junit.Test;

public class ConnectTest {

	@Test
	public void connectSignsOnWithTheSystemFactsAndDisconnects() throws Exception {
		// The host facts are kept as strings, as the zero-padded processor count shows.
		SystemObject system = StandIn.connect();
		assertTrue(system.isConnected());
		assertFalse(system.getSignOnError());
		assertEquals("SIGNON", system.getOpCode());
		assertEquals("2026-11-01", system.getRelDate());
		assertEquals("V7R5M0", system.getOsVer());
		assertEquals("9009", system.getModel());
		assertEquals("008", system.getNumProc());
		assertEquals("N", system.getSqlSrch());
		assertEquals("50000", system.getRecSrch());
		assertEquals("1000", system.getMsgSrch());
		system.disconnect();
		assertFalse(system.isConnected());
	}

	@Test
	public void signOnErrors() throws Exception {
		// A bad password and an address with no host are reported through the opcode. An
		// unauthorized user and a library without DBU0080 are refused with the sign-on error flag
		// and a message, and the unauthorized user is also disconnected.
		SystemObject wrongPassword = StandIn.connect(StandIn.systemInfo("127.0.0.1", StandIn.USER, "wrong", StandIn.LIBRARY, "1", ""));
		assertEquals("PWDINV", wrongPassword.getOpCode());
		assertFalse(wrongPassword.isConnected());

		SystemObject noHost = StandIn.connect(StandIn.systemInfo("127.0.0.2", StandIn.USER, StandIn.PASSWORD, StandIn.LIBRARY, "1", ""));
		assertEquals("CONNERR", noHost.getOpCode());

		SystemObject notAuthorised = StandIn.connect(StandIn.systemInfo("127.0.0.1", "GUEST", "Guest2026pw", StandIn.LIBRARY, "1", ""));
		assertTrue(notAuthorised.getSignOnError());
		assertTrue(notAuthorised.getSignOnErrorMessage(), notAuthorised.getSignOnErrorMessage().contains("GUEST is not authorized to DBU"));
		assertFalse("a refused sign-on disconnects", notAuthorised.isConnected());

		SystemObject wrongLibrary = StandIn.connect(StandIn.systemInfo("127.0.0.1", StandIn.USER, StandIn.PASSWORD, "QGPL", "1", ""));
		assertTrue(wrongLibrary.getSignOnError());
		assertTrue(wrongLibrary.getSignOnErrorMessage().contains("DBU0080"));
		wrongLibrary.disconnect();
	}

	@Test
	public void signOffAndEndingTheSessionsConnections() throws Exception {
		// SignoffCommand ends the host side, so the later local close gets the host's close error,
		// which the session user records under the file's context.
		SystemObject system = StandIn.connect();
		SessionUser user = StandIn.user(system);
		EditObject file = StandIn.open(user, "SALES-*FILEP-CUSTMAST-", 5);
		user.addEditObject(file);
		SignoffCommand signoff = new SignoffCommand(system);
		signoff.run(new String[] { "" });
		assertFalse(signoff.isError());
		file.closeFile();
		assertEquals("signing off closed it on the host", "Error closing file", file.getCloseMessage());
		assertTrue(user.hasEoCloseError(file.getContext()));

		// Removing a registered session user by session id disconnects its systems and empties its
		// list; terminateAllConnections disconnects one user's systems without the manager.
		SessionUserManager.getInstance().addSessionUser(user);
		SessionUserManager.getInstance().removeSessionUserBySessionID(user.getSessionID());
		assertFalse(system.isConnected());
		assertTrue(user.getSystemObjectList().isEmpty());

		SystemObject other = StandIn.connect();
		StandIn.user(other).terminateAllConnections();
		assertFalse(other.isConnected());
	}
}
