/*
 * Walks the browse tree of a connected system and the host catalog commands behind it.
 * SystemObject children are the libraries chosen by library selection and schema rule, then the
 * *RDB Servers folder; each LibObject holds type folders whose TypeObject children are that
 * library's objects, and the RDB folder holds servers whose children are remote tables. An
 * EditObject found by context builds members, formats and relations, and command classes run
 * directly on the same connection, also after disconnect.
 */
package com.renmelor.dbu;

import static org.junit.Assert.*;

import com.ibm.as400.access.CommandCall;
import com.renmelor.dbu.commands.DbuAutCommand;
import com.renmelor.dbu.commands.DbuSecCommand;
import com.renmelor.dbu.commands.ListJdEdwardsLibrariesCommand;
import com.renmelor.dbu.commands.ListMembersCommandQL;
import com.renmelor.dbu.datatypes.DbuUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class BrowseTest {

	/**
	 * Trims each child name so padded IBM i names compare with plain strings; the list keeps the
	 * order getChildren gave.
	 */
	private static List<String> names(ChildObject[] children) {
		List<String> names = new ArrayList<String>();
		for (ChildObject child : children) names.add(child.getName().trim());
		return names;
	}

	/**
	 * The library selection goes on the system info before connecting; the tests below get
	 * different library children for each selection, schema rule and custom list.
	 */
	private static SystemObject connect(String selection, String schemaRule, String customLibraries) throws Exception {
		SystemInfo info = StandIn.systemInfo("127.0.0.1", StandIn.USER, StandIn.PASSWORD, StandIn.LIBRARY, schemaRule, customLibraries);
		info.setLibrarySelection(selection);
		return StandIn.connect(info);
	}

	/**
	 * By default the children are the job's library list in order, then the RDB folder. A library
	 * added with ADDLIBLE on this same connection is reported by isLibraryInList once
	 * rebuildLibraryList has reloaded the list.
	 */
	@Test
	public void librariesOfTheLibraryListThenTheRdbServers() throws Exception {
		SystemObject system = StandIn.connect();
		assertEquals(List.of("QTEMP", "DBU520", "QGPL", "SALES", "*RDB Servers"), names(system.getChildren()));
		assertEquals("SALES", system.getLibByName("SALES").getName());
		assertTrue(system.isLibraryInList("SALES"));
		assertFalse(system.isLibraryInList("ABTEST"));

		assertTrue(new CommandCall(system.getConnection()).run("ADDLIBLE LIB(ABTEST) POSITION(*LAST)"));
		system.rebuildLibraryList();
		assertTrue(system.isLibraryInList("ABTEST"));

		// isValidLibrary accepts an existing library outside the list and refuses both a missing
		// library and a name with blanks.
		assertTrue(system.isValidLibrary("ABARCH"));
		assertFalse(system.isValidLibrary("NOSUCHLIB"));
		assertFalse(system.isValidLibrary("NOT A NAME"));
		system.disconnect();
	}

	/**
	 * Under schema rule 1, *ALL gives every library including system ones and the remote database
	 * library, *ALLUSR drops QSYS but keeps QGPL, and AB* keeps only names starting with AB. Under
	 * rule 3 the custom string decides even with *ALL, and QTEMP comes first.
	 */
	@Test
	public void librarySelectionsAndTheCustomListOfSchemaRule3() throws Exception {
		SystemObject all = connect("*ALL", "1", "");
		assertEquals(List.of("DBU520", "QSYS", "QGPL", "SALES", "ABTEST", "ABARCH", "PRODDTA", "PRODCTL", ".RDB_REMOTEDB",
				"*RDB Servers"), names(all.getChildren()));
		assertTrue(all.isValidLibrary(".RDB_REMOTEDB"));
		all.disconnect();
		SystemObject user = connect("*ALLUSR", "1", "");
		assertFalse(names(user.getChildren()).contains("QSYS"));
		assertTrue(names(user.getChildren()).contains("QGPL"));
		user.disconnect();
		SystemObject generic = connect("AB*", "1", "");
		assertEquals(List.of("ABTEST", "ABARCH", "*RDB Servers"), names(generic.getChildren()));
		generic.disconnect();
		SystemObject custom = connect("*ALL", "3", "SALES ABTEST");
		assertEquals(List.of("QTEMP", "SALES", "ABTEST", "*RDB Servers"), names(custom.getChildren()));
		custom.disconnect();
	}

	/**
	 * A library's type folders come in a fixed order, each showing only that type's objects; file
	 * and data area names carry their attribute after a blank. A LibObject for a missing library
	 * still gets folders once its parent is set, but they list nothing.
	 */
	@Test
	public void objectsOfEachTypeAndRemoteDatabases() throws Exception {
		SystemObject system = StandIn.connect();
		system.getChildren();
		LibObject sales = system.getLibByName("SALES");
		ChildObject[] types = sales.getChildren();
		assertTrue("built children are reported", sales.hasChildren() && system.hasChildren());
		assertEquals(List.of("Physicals", "Logicals", "DDM", "Data Areas", "Data Queues", "Journals", "User Spaces",
				"Applications"), names(types));
		assertEquals(List.of("CUSTMAST PF", "ORDHDR PF"), names(((TypeObject) types[0]).getChildren()));
		assertEquals(List.of("CUSTNAME LF"), names(((TypeObject) types[1]).getChildren()));
		assertEquals(List.of("RMTCUST DDMF"), names(((TypeObject) types[2]).getChildren()));
		assertEquals(List.of("ORDCTL *CHAR"), names(((TypeObject) types[3]).getChildren()));
		assertEquals(List.of("ORDQ"), names(((TypeObject) types[4]).getChildren()));
		assertEquals(List.of("SALESJRN"), names(((TypeObject) types[5]).getChildren()));
		assertEquals(List.of("WORKSPC"), names(((TypeObject) types[6]).getChildren()));
		LibObject unknown = new LibObject("NOSUCHLIB");
		unknown.setParent(system);
		assertEquals(0, ((TypeObject) unknown.getChildren()[0]).getChildren().length);

		ChildObject[] children = system.getChildren();
		// The RDB folder is the last system child; its server's tables are EditObjects flagged as
		// remote.
		RdbObject rdb = (RdbObject) children[children.length - 1];
		ServerObject server = (ServerObject) rdb.getChildren()[0];
		assertTrue(rdb.hasChildren());
		assertEquals("REMOTEDB", server.getName());
		ChildObject[] tables = server.getChildren();
		assertEquals("a table without a schema comes first", "ORDER_HEADERS", ((EditObject) tables[0]).getObjRdbTable());
		EditObject table = (EditObject) tables[1];
		assertEquals("CUSTOMER_MASTER", table.getObjRdbTable());
		assertTrue(table.isRdb());
		system.disconnect();
	}

	/**
	 * Finds CUSTMAST through a session user by its full context, whose empty last part is the
	 * member. Each member row has the name first and a zero-filled ten-character number fourth;
	 * relation rows hold file, library and attribute in ten-character columns.
	 */
	@Test
	public void membersFormatsRelationsAndTheCatalogPrograms() throws Exception {
		SystemObject system = StandIn.connect();
		SessionUser user = new SessionUser(StandIn.USER, "s-browse", "b");
		user.addSystemObject(system);
		EditObject file = user.getEditObjectByContext("STANDIN-127.0.0.1-SALES-*FILEP-CUSTMAST-");
		file.buildMembers();
		file.buildFormats();
		file.buildRelations();
		assertEquals("CUST2025", ((String) ((Vector) file.getMembers().get(1)).get(0)).trim());
		assertEquals("0000000005", ((Vector) file.getMembers().get(0)).get(3));
		assertEquals("CUSTR", file.getFormatNames()[0].trim());
		assertEquals("CUSTNAME  SALES     LF", ((Vector) file.getRelations().get(0)).get(0));

		// A missing file gives an empty member list; a new command object is built for each run.
		ListMembersCommandQL members = new ListMembersCommandQL(system);
		members.run(new String[] { "ORDHDR", "SALES" });
		assertEquals("ORDHDR", members.getVectorResult().get(0).toString().trim());
		members = new ListMembersCommandQL(system);
		members.run(new String[] { "NOFILE", "SALES" });
		assertTrue(members.getVectorResult().isEmpty());

		// Each DbuUserInfo keeps its fixed-width text, so toString of the first entry equals the
		// first 463 characters of the list held by the system's Dbu0062 program.
		DbuAutCommand authorities = new DbuAutCommand(system);
		authorities.run(new String[] { "*ALL", "LIST", "" });
		Vector entries = authorities.getVectorResult();
		assertEquals(2, entries.size());
		DbuUserInfo first = (DbuUserInfo) entries.get(0);
		assertEquals("DBUUSER", first.getUSRNAM().trim());
		assertEquals("1", first.getDFTSCN());
		assertEquals("PRT01", first.getOUTQNM().trim());
		assertEquals("the entry is rebuilt as it came", system.getDbu0062().getListAsString().substring(0, 463), first.toString());
		// Setters rewrite fields inside that text; parsing it again shows the new output queue,
		// the old output queue library, and a default screen that ignored a non-numeric value.
		first.setOUTQNM("PRT9");
		first.setJDEINS("PD9");
		first.setDFTSCN("x");
		first.setDFTNTY("x");
		DbuUserInfo changed = new DbuUserInfo(first.toString(), system.getConnection());
		assertEquals(463, first.toString().length());
		assertEquals("PRT9", changed.getOUTQNM().trim());
		assertEquals("QGPL", changed.getOUTQLB().trim());
		assertEquals("a screen that is not a number keeps the entry's", "1", changed.getDFTSCN());
		DbuAutCommand invalid = new DbuAutCommand(system);
		invalid.run(new String[] { "*ALL", "DROP", "" });
		assertTrue(invalid.getVectorResult().isEmpty());
		assertTrue(invalid.getMsgTxt().contains("DROP is not valid"));

		// Option A reports the product as not licensed and a limit of four concurrent sessions.
		DbuSecCommand licence = new DbuSecCommand(system);
		licence.run(new String[] { "A", "", "" });
		assertTrue(licence.getMsgData().contains("not licensed"));
		assertEquals(4, licence.getConcurrentSessionsLimit());

		// The environment is given in lower case and still matched; its libraries come back as
		// ten-character padded names, and an unknown environment lists nothing.
		ListJdEdwardsLibrariesCommand jde = new ListJdEdwardsLibrariesCommand(system);
		jde.run(new String[] { "pd920" });
		assertEquals("PRODDTA   PRODCTL   ", String.join("", jde.getVectorResult()));
		jde = new ListJdEdwardsLibrariesCommand(system);
		jde.run(new String[] { "NOENV" });
		assertTrue(jde.getVectorResult().isEmpty());

		// Object and library are set before runProgram, and the attribute comes back padded.
		system.getDbuc0078().setObjectAsString("RMTCUST");
		system.getDbuc0078().setLibraryAsString("SALES");
		system.getDbuc0078().runProgram();
		assertEquals("DDMF", system.getDbuc0078().getAttributeAsString().trim());
		system.disconnect();
		// A command run after disconnect reports an error through isError.
		DbuAutCommand disconnected = new DbuAutCommand(system);
		disconnected.run(new String[] { "*ALL", "LIST", "" });
		assertTrue(disconnected.isError());
	}
}
