package com.renmelor.dbu;

import static org.junit.Assert.*;

import com.renmelor.dbu.commands.DefineSearchCommand;
import com.renmelor.dbu.commands.RetrieveSearchCommand;
import com.renmelor.dbu.commands.SearchCommand;
import com.renmelor.dbu.commands.SearchReplaceCommand;
import com.renmelor.dbu.editor.SearchInfo;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class SearchTest {

	/**
	 * Gives the six parameters the step and replace commands take: name, library, type, member,
	 * format and session number. Unlike StandIn.parms, it leaves out the mode and the audit-log
	 * preference.
	 */
	private static String[] parms(EditObject eo) {
		return new String[] { eo.getObjName(), eo.getObjLib(), eo.getObjType(), eo.getObjMem(), eo.getCfgFormat(),
				eo.getSessNumAsString() };
	}

	private static DefineSearchCommand define(EditObject eo, SearchInfo search) {
		DefineSearchCommand define = StandIn.setUp(eo, new DefineSearchCommand((SystemObject) eo.getSystem()));
		// The search definition, its criteria and its replace criteria follow the six object
		// parameters. That is why the replace test adds its replace data to the SearchInfo before
		// it defines the search.
		define.run(new String[] { eo.getObjName(), eo.getObjLib(), eo.getObjType(), eo.getObjMem(), eo.getCfgFormat(),
				eo.getSessNumAsString(), search.getSearchDefinition(), search.getSearchCriteria(), search.getReplaceCriteria() });
		return define;
	}

	@Test
	public void defineSearchTheNextMatchCaseSubsetAndSqlText() throws Exception {
		SystemObject system = StandIn.connect();
		EditObject file = StandIn.open(StandIn.user(system), "ABTEST-*FILEP-TESTDATA-", 5);
		SearchInfo search = file.getSearchInfo();
		assertFalse("the system's SQL search flag is N", search.isSql());
		// A criteria row holds the connector, the field, two blank columns, the operator and the
		// value; the first row has no connector.
		search.getSearchData().add(new String[] { "", "NOTE", "", "", "Contains", "test" });
		search.getSearchData().add(new String[] { "AND", "ID", "", "", "Greater Than", "1" });
		DefineSearchCommand define = define(file, search);
		assertEquals("Record Found.", define.getReturnMsg());
		// Match case is off, so Contains ignores case; turning it on below drops record 3 and
		// keeps record 2.
		assertEquals(List.of(2, 3), StandIn.rrns(define.getVectorResult()));
		assertFalse(define.isSubset());

		// The next-match command starts after the first hit, 2, so it finds 3 and then reports
		// that no records are left.
		SearchCommand next = StandIn.setUp(file, new SearchCommand(system));
		next.run(parms(file));
		assertEquals("Record Found.", next.getReturnMsg());
		assertEquals(List.of(3), StandIn.rrns(next.getVectorResult()));
		next.run(parms(file));
		assertEquals("No Records Found.", next.getReturnMsg());

		RetrieveSearchCommand retrieve = new RetrieveSearchCommand(system);
		retrieve.setStrType(file.getObjType());
		retrieve.setStrMember(file.getObjMem());
		retrieve.setSessionNumber(file.getSessNumAsString());
		// The first parameter is left blank, and the type, member and session come from the
		// setters. The stored definition comes back as the first element of the result, padded
		// with blanks.
		retrieve.run(new String[] { "", file.getObjName(), file.getObjLib() });
		assertEquals(search.getSearchDefinition(), ((String) ((Vector) retrieve.getResult()).get(0)).trim());

		search.setMatchCase(true);
		search.setSubset(true);
		define = define(file, search);
		assertEquals(List.of(2), StandIn.rrns(define.getVectorResult()));
		assertTrue(define.isSubset());
		// With subset on, a plain GETNXT read returns only the matching record.
		assertEquals("reads keep to the subset", List.of(2), StandIn.rrns(StandIn.read(file, "GETNXT")));

		SearchInfo nothing = new SearchInfo(file);
		// No record has this NOTE and none has an ID below 1, so neither OR branch matches and the
		// define gives the not-found message.
		nothing.getSearchData().add(new String[] { "", "NOTE", "", "", "Equal To", "Fifth row" });
		nothing.getSearchData().add(new String[] { "OR", "ID", "", "", "Less Than", "1" });
		assertEquals("No Records Found.", define(file, nothing).getReturnMsg());

		SearchInfo sql = new SearchInfo(file);
		sql.setSql(true);
		sql.setSqlText("ID > 1 AND NOTE <> 'Fourth row'");
		assertEquals("the first search as SQL text", List.of(2, 3), StandIn.rrns(define(file, sql).getVectorResult()));
		sql.setSqlText("ID = 4 OR NOTE = 'first TEST row'");
		assertEquals(List.of(1, 4), StandIn.rrns(define(file, sql).getVectorResult()));
		// An incomplete condition comes back as a message rather than an exception.
		sql.setSqlText("ID >");
		assertEquals("SQL search condition not valid.", define(file, sql).getReturnMsg());
	}

	@Test
	public void replaceAValueInTheMatchingRecords() throws Exception {
		SystemObject system = StandIn.connect();
		EditObject file = StandIn.open(StandIn.user(system), "ABTEST-*FILEP-TESTDATA-TESTREPL", 5);
		SearchInfo search = file.getSearchInfo();
		search.getSearchData().add(new String[] { "", "ID", "", "", "Less Than or Equal To", "2" });
		// A replace row holds the field, the start position, the length and the new text, so
		// positions 1 to 5 of NOTE become Final.
		search.getReplaceData().add(new String[] { "NOTE", "1", "5", "Final" });
		assertEquals("Record Found.", define(file, search).getReturnMsg());
		SearchReplaceCommand replace = StandIn.setUp(file, new SearchReplaceCommand(system));
		replace.run(parms(file));
		// ID less than or equal to 2 matches records 1 and 2.
		assertEquals("2 records changed.", replace.getReturnMsg());

		Vector<Vector> rows = StandIn.read(file, "GETNXT");
		// Index 0 of a row is the record number and NOTE is at index 2. The second row keeps
		// everything after its fifth character, which shows that only the given span is
		// overwritten.
		assertEquals("Final test row", rows.get(0).get(2));
		assertEquals("Finald test row", rows.get(1).get(2));
		// Record 3 is outside the criteria and keeps its text.
		assertEquals("Third TEST row", rows.get(2).get(2));
	}
}
