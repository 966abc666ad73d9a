/*
 * Drives record work on open edit objects: paging with GETNXT and GETPRV, hex view, positioning by
 * key or record number, access switching, adding, changing and deleting records, the
 * deleted-record mode, field text, printing and closing, other object types and host conversion
 * programs. Files open through StandIn.open with a page size, and StandIn.read returns rows led by
 * the relative record number. Access is resent with SetAccessCommand before reads that follow a
 * change of mode or data.
 */
package com.renmelor.dbu;

import static org.junit.Assert.*;

import com.renmelor.dbu.api.Dbu0090;
import com.renmelor.dbu.api.RetrieveUserSpace;
import com.renmelor.dbu.commands.AddRecordCommand;
import com.renmelor.dbu.commands.ChangeRecordCommand;
import com.renmelor.dbu.commands.CloseFileCommand;
import com.renmelor.dbu.commands.DbuPrintCommand;
import com.renmelor.dbu.commands.DeleteRecordCommand;
import com.renmelor.dbu.commands.HexOnOffCommand;
import com.renmelor.dbu.commands.RdrCommand;
import com.renmelor.dbu.commands.RetrieveDataCommand;
import com.renmelor.dbu.commands.RetrieveHexDataCommand;
import com.renmelor.dbu.commands.SetAccessCommand;
import com.renmelor.dbu.commands.SetFieldCommand;
import com.renmelor.dbu.datatypes.DbuAuxMetaData;
import com.renmelor.dbu.datatypes.DbuFloat;
import com.renmelor.dbu.datatypes.JdeDate;
import com.renmelor.dbu.exceptions.DbuException;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class RecordsTest {

	/**
	 * Library, type and file with an empty member part; a member name is appended to pick one.
	 */
	private static final String CUSTMAST = "SALES-*FILEP-CUSTMAST-";

	/**
	 * Keyed access with two records per page returns key order, so record numbers 2 and 4 come
	 * first. GETPRV steps back from the last page read: after three forward pages it gives the
	 * second page, then the first.
	 */
	@Test
	public void pagesOfAKeyedFileWithEveryFieldType() throws Exception {
		SessionUser user = StandIn.user(StandIn.connect());
		EditObject file = StandIn.open(user, CUSTMAST, 2);
		assertFalse(file.isError());
		assertEquals("Keyed", file.getAccess());
		assertEquals("Customers 2026", file.getMemberText());
		assertEquals("CUSTNO", file.getMetaData().getFieldName(0).trim());

		Vector<Vector> page = StandIn.read(file, "GETNXT");
		assertEquals(List.of(2, 4), StandIn.rrns(page));
		// A row is the record number followed by one formatted string per field, decimals with
		// their scale and the float in exponent form.
		assertEquals(List.of(2, "1001", "MW", "Acme Tools", "Chicago", "0.00", "2500.00", "3", "3.2500000000000000E+000",
				"2015-01-05", "02:00 PM", "09.00.00", "2026-10-02-08.00.00.000000", "2026-10-02"), page.get(0));
		assertEquals(List.of(1, 5), StandIn.rrns(StandIn.read(file, "GETNXT")));
		assertEquals("-75.10", StandIn.read(file, "GETNXT").get(0).get(5));
		assertEquals(List.of(1, 5), StandIn.rrns(StandIn.read(file, "GETPRV")));
		assertEquals(List.of(2, 4), StandIn.rrns(StandIn.read(file, "GETPRV")));

		((SystemObject) file.getSystem()).disconnect();
		// A command set up on the disconnected system reports the failure through isError after
		// doRun rather than throwing.
		RetrieveDataCommand afterDisconnect = StandIn.setUp(file, new RetrieveDataCommand((SystemObject) file.getSystem()));
		afterDisconnect.doRun("GETNXT");
		assertTrue(afterDisconnect.isError());
	}

	@Test
	public void hexViewOnAndOff() throws Exception {
		SystemObject system = StandIn.connect();
		EditObject file = StandIn.open(StandIn.user(system), CUSTMAST, 1);
		// The hex setting is sent with HexOnOffCommand before RetrieveHexDataCommand reads; in hex
		// mode each field is an array of three strings, and turning it off is sent the same way.
		file.setHexMode(true);
		new HexOnOffCommand(system).run(StandIn.parms(file, file.getAccess(), "", file.getHexModeAsString()));
		RetrieveHexDataCommand hex = new RetrieveHexDataCommand(system);
		Vector row = StandIn.read(file, hex, "GETNXT").get(0);
		assertArrayEquals(new String[] { "1001", "0001", "010F" }, (String[]) row.get(1));
		assertArrayEquals(new String[] { "MW", "DE", "46" }, (String[]) row.get(2));

		file.setHexMode(false);
		new HexOnOffCommand(system).run(StandIn.parms(file, file.getAccess(), "", file.getHexModeAsString()));
		assertEquals("Granite Works", StandIn.read(file, "GETNXT").get(0).get(3));
	}

	@Test
	public void positionByKeyByRecordNumberAndSwitchAccess() throws Exception {
		SystemObject system = StandIn.connect();
		EditObject file = StandIn.open(StandIn.user(system), CUSTMAST, 2);
		// The page starts at the record holding the key built from the given values.
		file.setKeyByValueBytes(file.buildKey(new String[] { "1004" }));
		assertEquals(List.of(5, 3), StandIn.rrns(StandIn.read(file, "GETNXT")));
		// GETPRV then steps back from the page just read, giving records 4 and 1.
		file.setRecordOrKeyByRrn("9");
		assertEquals("a record that is not on the page leaves the position", List.of(4, 1), StandIn.rrns(StandIn.read(file, "GETPRV")));

		// The toggled access is sent with SetAccessCommand; reads then follow arrival order, and
		// an existing record number positions the page on it.
		file.toggleAccess();
		new SetAccessCommand(system).run(StandIn.parms(file, file.getAccess(), ""));
		assertEquals(List.of(1, 2), StandIn.rrns(StandIn.read(file, "GETNXT")));
		file.setRecordOrKeyByRrn("4");
		assertEquals(List.of(4, 5), StandIn.rrns(StandIn.read(file, "GETNXT")));
		file.setRecordOrKeyByRrn("9");
		assertEquals("a record that is not there leaves the position", List.of(2, 3), StandIn.rrns(StandIn.read(file, "GETPRV")));
	}

	/**
	 * Builds a change from the file's name, library, type, member, session, format and mode with
	 * five records per page, plus the given aux metadata and a one-record data stream; run gets an
	 * empty array.
	 */
	private static ChangeRecordCommand change(EditObject file, DbuAuxMetaData amd, byte[] data) {
		ChangeRecordCommand change = new ChangeRecordCommand((SystemObject) file.getSystem());
		change.setStrFile(file.getObjName());
		change.setStrLibrary(file.getObjLib());
		change.setStrType(file.getObjType());
		change.setStrMember(file.getObjMem());
		change.setDefaultRcds("5");
		change.setSessionNumber(file.getSessNumAsString());
		change.setDefaultFormat(file.getCfgFormat());
		change.setOverrideMode(file.getCfgMode());
		change.setAmd(amd);
		change.setDataStream(new Vector(List.of(data)));
		change.run(new String[0]);
		return change;
	}

	/**
	 * Turns the row into record bytes with buildData and adds it on the file's session with the
	 * full aux metadata.
	 */
	private static AddRecordCommand add(EditObject file, Vector row) {
		AddRecordCommand add = new AddRecordCommand((SystemObject) file.getSystem());
		add.setSessionNumber(file.getSessNumAsString());
		add.setAmd(file.getDbuAuxMetaData());
		add.setStrNewData(file.buildData(row));
		add.run(StandIn.parms(file));
		return add;
	}

	/**
	 * The new row copies the first one of member CUST2025 with a new key, name and float value,
	 * and reads back as record 2.
	 */
	@Test
	public void addChangeDeleteAndRestoreRecords() throws Exception {
		SystemObject system = StandIn.connect();
		EditObject file = StandIn.open(StandIn.user(system), CUSTMAST + "CUST2025", 5);
		Vector<Vector> rows = StandIn.read(file, "GETNXT");
		Vector row = (Vector) rows.get(0).clone();
		row.set(1, "1006");
		row.set(3, "Summit Supply");
		row.set(8, "12345");
		AddRecordCommand add = add(file, row);
		assertEquals("Record Added", add.getReturnMsg());
		file.setRecordOrKeyByRrn("1");
		rows = StandIn.read(file, "GETNXT");
		assertEquals(List.of(1, 2), StandIn.rrns(rows));
		assertEquals(List.of(2, "1006", "NE", "Summit Supply", "Boston"), rows.get(1).subList(0, 5));
		assertEquals("1.2345000000000000E+004", rows.get(1).get(8));
		assertEquals("JD Edwards date written and read back", rows.get(0).get(13), rows.get(1).get(13));

		Vector changed = rows.get(1);
		changed.set(4, "Worcester");
		// The change carries only the aux metadata entry at index 1 of the file's list.
		DbuAuxMetaData amd = new DbuAuxMetaData(new Vector(file.getDbuAuxMetaData().getData().subList(1, 2)));
		assertEquals("Record Changed", change(file, amd, file.buildData(changed)).getReturnMsg());
		file.setRecordOrKeyByRrn("2");
		assertEquals("Worcester", StandIn.read(file, "GETNXT").get(0).get(4));

		// The delete removes record 2, the one just positioned on; access is resent before the
		// check read.
		DeleteRecordCommand delete = new DeleteRecordCommand(system);
		delete.run(StandIn.parms(file));
		assertFalse(delete.getCommandMessage(), delete.isError());
		new SetAccessCommand(system).run(StandIn.parms(file, file.getAccess(), ""));
		assertEquals(List.of(1), StandIn.rrns(StandIn.read(file, "GETNXT")));

		// Subclassing RdrCommand exposes getRetrieveUserSpace so the test can read the user space
		// that changeUserSpace fills.
		var rdr = new RdrCommand(system) {
			RetrieveUserSpace userSpace() {
				return getRetrieveUserSpace();
			}
		};
		// After RDRON and a resent access, setMultiFormat lets deleted record 2 show and be listed
		// as deleted; it is changed with aux metadata marked by rdrForUpdate, then RDROFF is sent.
		rdr.run(StandIn.parms(file, file.getAccess(), "", "RDRON"));
		new SetAccessCommand(system).run(StandIn.parms(file, file.getAccess(), ""));
		file.setMultiFormat();
		rows = StandIn.read(file, "GETNXT");
		assertEquals(List.of(1, 2), StandIn.rrns(rows));
		assertEquals("2", file.getDeletedRecordsList());
		amd = new DbuAuxMetaData(new Vector(file.getDbuAuxMetaData().getData().subList(1, 2)));
		amd.rdrForUpdate();
		assertEquals("Record Changed", change(file, amd, file.buildData(rows.get(1))).getReturnMsg());
		rdr.run(StandIn.parms(file, file.getAccess(), "", "RDROFF"));
		new SetAccessCommand(system).run(StandIn.parms(file, file.getAccess(), ""));
		assertEquals("restored", List.of(1, 2), StandIn.rrns(StandIn.read(file, "GETNXT")));
		// With an empty aux metadata string, the stream written by changeUserSpace starts at
		// offset 1 of the user space.
		rdr.setSessionNumber(file.getSessNumAsString());
		rdr.setAmd("");
		rdr.setDataStream(new byte[] { (byte) 0xC1, (byte) 0xF1, 0x40 });
		rdr.changeUserSpace();
		RetrieveUserSpace space = rdr.userSpace();
		space.setOffsetAsInt(1);
		space.setLengthAsInt(3);
		space.runProgram();
		assertArrayEquals("the data stream's bytes as they were", new byte[] { (byte) 0xC1, (byte) 0xF1, 0x40 }, space.getDataAsByte());

		// An empty member reads no rows, and its first added record gets record number 1.
		EditObject empty = StandIn.open(StandIn.user(system), "ABARCH-*FILEP-ORDARCH-", 5);
		assertEquals(0, StandIn.read(empty, "GETNXT").size());
		assertEquals("first record of an empty member", "Record Added", add(empty, new Vector(List.of(0, "500017", "77.70"))).getReturnMsg());
		assertEquals(List.of(List.of(1, "500017", "77.70")), StandIn.read(empty, "GETNXT"));
	}

	/**
	 * This user has add, change and delete revoked and gets *DSP mode; each refused action comes
	 * back as a message, and RDRON is refused too.
	 */
	@Test
	public void revokedChangesAreRefused() throws Exception {
		SystemObject system = StandIn.connect(StandIn.systemInfo("127.0.0.1", "AUDITOR", "Audit2026pw", StandIn.LIBRARY, "1", ""));
		EditObject file = StandIn.open(StandIn.user(system), CUSTMAST + "CUST2025", 5);
		assertTrue(file.isRvkAdd() && file.isRvkChg() && file.isRvkDlt());
		assertEquals("*DSP", file.getCfgMode().trim());
		Vector row = StandIn.read(file, "GETNXT").get(0);
		assertEquals("Add not allowed.", add(file, row).getReturnMsg());
		assertEquals("Change not allowed.", change(file, file.getDbuAuxMetaData(), file.buildData(row)).getReturnMsg());
		var rdr = new RdrCommand(system) {
			RetrieveUserSpace userSpace() {
				return getRetrieveUserSpace();
			}
		};
		rdr.run(StandIn.parms(file, file.getAccess(), "", "RDRON"));
		assertTrue(rdr.getMessage().contains("not allowed"));
	}

	@Test
	public void fieldSettingsPrintAndClose() throws Exception {
		SystemObject system = StandIn.connect();
		SessionUser user = StandIn.user(system);
		EditObject file = StandIn.open(user, CUSTMAST, 5);
		user.addEditObject(file);
		// The text is changed in the metadata first, then sent to the host session with
		// SetFieldCommand.
		file.getMetaData().setText(2, "Customer full name");
		SetFieldCommand fields = new SetFieldCommand(system);
		fields.setSessionNumber(file.getSessNumAsString());
		fields.setDbuMetaData(file.getMetaData());
		fields.run(StandIn.parms(file, file.getAccess()));

		DbuPrintCommand print = new DbuPrintCommand(system);
		// DbuPrintCommand takes ten positional values ending with the record count and PRINT; the
		// third blank-separated word of its message names the spooled file under dbu-spool in the
		// temp directory.
		print.run(new String[] { file.getObjName(), file.getObjLib(), "PF", file.getObjMem(), file.getCfgFormat(),
				file.getCfgMode(), "*NONE", file.getSessNumAsString(), "00005", "PRINT" });
		String spooled = print.getMessage().split(" ")[2];
		File listing = new File(System.getProperty("java.io.tmpdir") + "/dbu-spool", spooled);
		assertTrue(print.getMessage(), listing.exists());
		assertTrue(new String(java.nio.file.Files.readAllBytes(listing.toPath())).contains("Pacific Traders"));

		// A second close reports the file already closed, and a CloseFileCommand for the same
		// session afterwards gets the host's close error.
		file.closeFile();
		assertEquals("closed successfully", file.getCloseMessage());
		file.closeFile();
		assertTrue(file.getCloseMessage().endsWith("is already closed."));
		CloseFileCommand close = new CloseFileCommand(system);
		close.setSessionNumber(file.getSessNumAsString());
		close.setFile(file.getObjName());
		close.setLibrary(file.getObjLib());
		close.setType(file.getObjType());
		close.setMemberName(file.getObjMem());
		close.setFormat("*SGL");
		close.setMode("*DSP");
		close.setOverrideOption("*NONE");
		close.run(new String[] { "" });
		assertEquals("Error closing file", close.getCloseFileCommandMessage());

		// The session slot is ended by context so CUSTMAST can be opened again for the same user.
		system.endSessionByContext(file.getContext());
		EditObject again = StandIn.open(user, CUSTMAST, 5);
		assertEquals("the next open has the changed text", "Customer full name", again.getMetaData().getText(2).trim());
	}

	/**
	 * Opens objects by the browse tree's type labels: a data area reads as one row of text, an
	 * application opens on its first file, a logical reads in its own order and a DDM file's
	 * member text says so; a remote table opens through its .RDB_ context.
	 */
	@Test
	public void otherObjectsAndAMissingFile() throws Exception {
		SystemObject system = StandIn.connect();
		SessionUser user = StandIn.user(system);
		EditObject area = StandIn.open(user, "SALES-Data Areas-ORDCTL-", 5);
		assertEquals(List.of(List.of(1, "NEXTORDER=000124")), StandIn.read(area, "GETNXT"));
		StandIn.close(area);

		system.getChildren();
		// Index 7 is the Applications folder in the fixed folder order.
		TypeObject applications = (TypeObject) system.getLibByName("SALES").getChildren()[7];
		EditObject listed = (EditObject) applications.getChildren()[0];
		assertEquals("ORDERAPP", listed.getName().trim());
		assertEquals("Order entry", listed.getApp().getText().trim());
		EditObject app = StandIn.open(user, "SALES-Applications-ORDERAPP-", 5);
		assertFalse(app.isError());
		assertEquals("ORDHDR", app.getObjName().trim());
		assertEquals("the catalog's ORDERAPP holds two files", 2, app.getAppFileCount());
		assertEquals(List.of(1, "121", "1003", "2026-11-16", "450.00", "S"), StandIn.read(app, "GETNXT").get(0));
		StandIn.close(app);

		EditObject byName = StandIn.open(user, "SALES-Logicals-CUSTNAME-", 5);
		assertEquals(List.of(2, 4, 1, 3, 5), StandIn.rrns(StandIn.read(byName, "GETNXT")));
		StandIn.close(byName);
		EditObject ddm = StandIn.open(user, "SALES-DDM-RMTCUST-", 5);
		assertTrue(ddm.getMemberText().contains("using DDM"));
		StandIn.close(ddm);
		EditObject table = StandIn.open(user, ".RDB_REMOTEDB-*RDB-CUSTOMER_MASTER-", 5);
		assertEquals(5, StandIn.read(table, "GETNXT").size());
		StandIn.close(table);

		// While CUSTMAST is open, opening it again, even by naming its member, fails; a missing
		// file fails with its name in the message.
		EditObject open = StandIn.open(user, CUSTMAST, 5);
		EditObject second = StandIn.open(user, CUSTMAST + "CUSTMAST", 5);
		assertTrue(second.getBuildErrorMessage().contains("already open"));
		StandIn.close(open);
		EditObject missing = StandIn.open(user, "SALES-*FILEP-NOFILE-", 5);
		assertTrue(missing.isError());
		assertTrue(missing.getBuildErrorMessage().contains("NOFILE"));
	}

	@Test
	public void hostConversionsReportFailuresAndWorkFromAConnection() throws Exception {
		SystemObject system = StandIn.connect();
		DbuFloat elsewhere = new DbuFloat(system.getConnection(), "QGPL") {};
		elsewhere.setLength(8);
		elsewhere.setDigits(17);
		// The fail message is built from the conversion, so fail only runs if the conversion
		// returns instead of throwing DbuException.
		try {
			fail("DBU0090 is not in QGPL, yet the conversion gave " + elsewhere.toEBCDIC("1.5"));
		} catch (DbuException expected) {
		}
		try {
			fail("DBU0090 is not in QGPL, yet the conversion gave " + elsewhere.toUnicode(new byte[8]));
		} catch (DbuException expected) {
		}
		// Position, length, digits, scale, opcode T and the text to convert are set before
		// runProgram.
		Dbu0090 floats = new Dbu0090(system.getConnection(), StandIn.LIBRARY);
		floats.setPosAsString(1);
		floats.setLengthAsString(8);
		floats.setDigitsAsString(17);
		floats.setScaleAsString(16);
		floats.setOpcodeAsString("T");
		floats.setConvertAsString("15000000000000000+000");
		assertTrue(floats.runProgram());
		// A text of 161 zeros is too long for its parameter, so runProgram throws
		// IllegalArgumentException.
		floats.setConvertAsString(String.format("%0161d", 0));
		try {
			fail("a text longer than its parameter was sent as " + floats.runProgram());
		} catch (IllegalArgumentException expected) {
		}
		// With length 6, JdeDate turns the six-character host value into the ISO date form.
		JdeDate date = new JdeDate(system.getConnection(), StandIn.LIBRARY) {};
		date.setLength(6);
		assertEquals("2026-11-30", date.toUnicode("126334"));
	}
}
