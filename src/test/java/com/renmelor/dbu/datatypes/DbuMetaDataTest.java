/*
 * Builds DbuFieldInfo entries as fixed-width strings and checks DbuMetaData's edit lengths,
 * decimals, field and record counts, selection flags and heading rules against them.
 */
package com.renmelor.dbu.datatypes;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class DbuMetaDataTest {

	/** A field entry in the layout DbuFieldInfo documents. */
	static DbuFieldInfo field(String name, String type, String size, String digits, String decimals,
			String select, String heading1, String heading2, String alias) {
		// Each entry is 211 characters. It holds the name, the fixed format CUSTR, the type, size,
		// digits and decimals, two fixed numbers, the text, two headings, a blank 20-character
		// column, the alias, padding and the one-character select flag.
		String entry = String.format("%-10s%-10s%-2s%5s%5s%2s%05d%03d %-50s%-20s%-20s%-20s%-30s%27s%s", name, "CUSTR",
				type, size, digits, decimals, 1, 0, name.toLowerCase() + " text", heading1, heading2, "", alias, "", select);
		// The entry is padded to 219 characters and given a 12-character trailer: field count 3, a
		// fixed 001 and record length 40. That makes each field info 231 characters long.
		return new DbuFieldInfo(String.format("%-219s%04d%03d%05d", entry, 3, 1, 40));
	}

	static DbuMetaData metaData(DbuFieldInfo... fields) {
		Vector<DbuFieldInfo> data = new Vector<DbuFieldInfo>();
		for (DbuFieldInfo f : fields) data.add(f);
		return new DbuMetaData(data);
	}

	@Test
	public void editLengthsByTypeAndUnreadableNumbers() {
		DbuMetaData md = metaData(
				field("AMOUNT", "P", "00005", "00009", "02", " ", "", "", ""),
				field("COUNT", "*P", "00003", "00005", "00", " ", "", "", ""),
				field("RATE", "F", "00008", "00017", "00", " ", "", "", ""),
				field("NAME", "A", "00030", "00000", "00", " ", "", "", ""),
				field("ZIP", "S", "00009", "00005", "00", " ", "", "", ""),
				field("BAD", "A", "00004", "     ", "  ", " ", "", "", ""));
		// AMOUNT has 9 digits and 2 decimals, and its edit length is one more than its digits.
		// Where there are no decimals, the edit length equals the digits, as for COUNT and ZIP.
		assertEquals(10, md.getEditLength(0));
		assertEquals(5, md.getEditLength(1));
		assertEquals(23, md.getEditLength(2));
		assertEquals(30, md.getEditLength(3));
		assertEquals(5, md.getEditLength(4));
		// Blank digits and decimals give -1 rather than an exception.
		assertEquals(-1, md.getDecimals(5));
		// Both counts come from the trailer, not from the six entries passed in.
		assertEquals(3, md.getNumberOfFields());
		assertEquals(40, md.getRecordLength());
	}

	@Test
	public void selectionAndHeadings() {
		DbuMetaData noneMarked = metaData(
				field("A1", "A", "00001", "00000", "00", " ", "Customer", "Number", ""),
				field("A2", "A", "00001", "00000", "00", " ", "", "", "CUSTOMER_NAME"),
				field("A3", "A", "00001", "00000", "00", "N", "", "", ""));
		// When no field is marked X or S, a blank flag counts as selected and N does not; once any
		// field is marked, a blank flag no longer selects.
		assertTrue("blank selects when nothing is marked", noneMarked.getSelect(0));
		assertFalse(noneMarked.getSelect(2));
		// Each heading is followed by a newline, while the Column Headings name drops the last
		// newline.
		assertEquals("Customer\nNumber\n", noneMarked.getColumnHeadings(0));
		assertEquals("Customer\nNumber", noneMarked.getFieldName("Column Headings", 0));
		// Without an alias, the Alias name falls back to the padded text.
		assertEquals("a1 text", noneMarked.getFieldName("Alias", 0).trim());
		assertEquals("CUSTOMER_NAME", noneMarked.getFieldName("Alias", 1));
		assertEquals("a1 text.................A1", noneMarked.getFieldName("Both", 0));

		DbuMetaData marked = metaData(
				field("A1", "A", "00001", "00000", "00", " ", "", "", ""),
				field("A2", "A", "00001", "00000", "00", "X", "", "", ""),
				field("A3", "A", "00001", "00000", "00", "S", "", "", ""));
		assertFalse(marked.getSelect(0));
		assertTrue(marked.getSelect(1));
		assertTrue(marked.getSelect(2));

		marked.setText(1, "Changed text");
		// toString joins the 231-character entries, so the second field starts at offset 231 and
		// carries the new text.
		assertEquals(231 * 3, marked.toString().length());
		assertEquals("Changed text", new DbuFieldInfo(marked.toString().substring(231)).getText().trim());
	}
}
