/*
 * Checks how binary and character data types turn values into host bytes and back, decoding the
 * bytes with the IBM Toolbox converters AS400Bin4 and AS400Bin2.
 */
package com.renmelor.dbu.datatypes;

import static org.junit.Assert.*;

import com.ibm.as400.access.AS400Bin2;
import com.ibm.as400.access.AS400Bin4;
import com.renmelor.dbu.SystemObject;

import org.junit.Test;

public class DataTypesTest {

	@Test
	public void binaryValuesAreScaledToTheFieldsDecimals() throws Exception {
		DbuBinary binary = new DbuBinary("N");
		binary.setLength(9);
		binary.setScale(2);
		// With scale 2 the value is stored unscaled: 12.5 becomes 1250 and 12 becomes 1200.
		assertEquals(1250, new AS400Bin4().toInt(binary.toEBCDIC("12.5")));
		assertEquals(1200, new AS400Bin4().toInt(binary.toEBCDIC("12")));

		DbuMetaData md = DbuMetaDataTest.metaData(DbuMetaDataTest.field("ORDERS", "*B", "00004", "00009", "00", " ", "", "", ""));
		SystemObject system = new SystemObject("X");
		system.setSqlFlag("N");
		DbuDataType starred = DbuDataTypeFactory.getInstance().createDbuDataType(system, md, 0);
		// 70000 is larger than a 2-byte integer's 32767. Reading it back whole through AS400Bin4
		// shows that the factory gave this 9-digit *B field 4 bytes.
		assertEquals("a 9-digit binary takes 4 bytes", 70000, new AS400Bin4().toInt(starred.toEBCDIC("70000")));
	}

	@Test
	public void characterAndTimeRules() throws Exception {
		DbuCharacter varying = new DbuCharacter();
		varying.setSize(5);
		varying.setCcsid(37);
		varying.setVariableLength(true);
		// The 2-byte length prefix counts only the kept text. The trailing blanks are dropped and
		// the leading one stays, so AB with one blank before it and two after gives 3.
		assertEquals("leading blanks count in the length", 3, new AS400Bin2().toShort(varying.toEBCDIC(" AB  ")));
		assertEquals("a blank field keeps one blank", " ", varying.toUnicode("     "));

		assertEquals("00:00:00", new DbuTime("*JIS", ":").getDefault());
	}
}
