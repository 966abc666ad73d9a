/*
 * Checks how one SystemObject hands out its four edit session slots by context.
 */
package com.renmelor.dbu;

import static org.junit.Assert.*;

import org.junit.Test;

public class EditSessionSlotsTest {

	@Test
	public void sameSlotForTheSameContextUntilAllFourAreTaken() {
		SystemObject system = new SystemObject("DEV");
		String a = "DEV-10.1.1.1-SALES-*FILEP-A-";
		String b = "DEV-10.1.1.1-SALES-*FILEP-B-";
		assertEquals(1, system.getSessionNumberByContext(a));
		assertEquals(2, system.getSessionNumberByContext(b));
		// Contexts compare after trimming each part, so the spaced form of A gets slot 1.
		assertEquals(1, system.getSessionNumberByContext(" DEV - 10.1.1.1 - SALES - *FILEP - A - "));
		assertTrue(system.objectExistsOnSession("DEV-10.1.1.1-SALES-*FILEP- B -"));

		// A context that holds a slot keeps it after another slot is freed.
		system.endSessionByContext(a);
		assertEquals("a later slot is found before a free one", 2, system.getSessionNumberByContext(b));
		assertEquals(3, system.getNumSessionsAvailable());

		// Renaming slot 2's context makes the old context unknown.
		system.updateSessionContext(b, "DEV-10.1.1.1-SALES-*FILEP-B-MBR2");
		assertFalse(system.objectExistsOnSession(b));
		assertEquals(2, system.getSessionNumberByContext("DEV-10.1.1.1-SALES-*FILEP-B-MBR2"));

		// New contexts take the lowest free slot; with all four busy the answer is -1.
		assertEquals(1, system.getSessionNumberByContext("C"));
		assertEquals(3, system.getSessionNumberByContext("D"));
		assertEquals(4, system.getSessionNumberByContext("E"));
		assertEquals(-1, system.getSessionNumberByContext("F"));
		assertEquals(4, system.getActiveSessionsCount());

		system.clearAllSessions();
		assertEquals(4, system.getNumSessionsAvailable());
	}
}
