package standin;

import static standin.HostStandIn.EBCDIC;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the IBM i host: the search DBU0080 keeps for a session slot (not the real
 * program). The definition is the 74 characters SearchInfo.getSearchDefinition() builds; the
 * criteria are 18 rows of 119 characters (AND/OR, field, from and to position, operator, value)
 * or, in SQL mode, a condition text; the replacements 18 rows of 116 characters.
 */
class Search {

	final String definition;
	private final List<List<String[]>> groups = new ArrayList<>();
	private final List<String[]> replacements = new ArrayList<>();
	private final Catalog.Obj obj;

	Search(Catalog.Obj obj, String definition, String criteria, String replace) throws Dbu0080Program.Message {
		this.obj = obj;
		this.definition = definition;
		if (definition.charAt(73) == 'Y') {
			Matcher m = Pattern.compile("(?i)\\s*(\\w+)\\s*(<>|>=|<=|=|>|<)\\s*('(?:[^']|'')*'|[-\\d.]+)\\s*(AND|OR)?").matcher(criteria.trim());
			String join = "";
			int end = 0;
			while (m.lookingAt()) {
				String value = m.group(3).startsWith("'") ? m.group(3).substring(1, m.group(3).length() - 1).replace("''", "'") : m.group(3);
				String op = Map.of("=", "EQ", "<>", "NE", ">", "GT", ">=", "GE", "<", "LT", "<=", "LE").get(m.group(2));
				add(join, m.group(1).toUpperCase(), 0, 0, op, value);
				join = m.group(4) == null ? "" : m.group(4).toUpperCase();
				end = m.end();
				m.region(end, criteria.trim().length());
			}
			if (end < criteria.trim().length() || !join.isEmpty()) throw new Dbu0080Program.Message("SQL search condition not valid.");
		} else {
			for (int i = 0; i + 119 <= criteria.length(); i += 119) {
				String row = criteria.substring(i, i + 119);
				if (row.trim().isEmpty()) continue;
				add(row.substring(0, 1).equals("O") ? "OR" : "AND", row.substring(1, 11).trim(), number(row.substring(11, 16)),
						number(row.substring(16, 21)), row.substring(21, 23), row.substring(23, 48).trim());
			}
		}
		for (int i = 0; i + 116 <= replace.length(); i += 116) {
			String row = replace.substring(i, i + 116);
			if (!row.trim().isEmpty()) replacements.add(new String[] { row.substring(0, 10).trim(), row.substring(10, 15), row.substring(15, 20), row.substring(20, 45).trim() });
		}
	}

	private void add(String join, String field, int from, int to, String op, String value) throws Dbu0080Program.Message {
		if (!field.isEmpty() && !field.equals("*RCD") && field(field) == null) throw new Dbu0080Program.Message("Field " + field + " not valid in the search.");
		if (groups.isEmpty() || join.equals("OR")) groups.add(new ArrayList<>());
		groups.get(groups.size() - 1).add(new String[] { field, String.valueOf(from), String.valueOf(to), op, value });
	}

	private Catalog.Field field(String name) {
		for (Catalog.Field f : obj.fields) if (f.name.equals(name)) return f;
		return null;
	}

	private static int number(String s) {
		return s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
	}

	boolean matchCase() {
		return definition.charAt(1) == '1';
	}

	boolean includeDeleted() {
		return definition.charAt(17) == 'Y';
	}

	boolean previous() {
		return definition.charAt(0) == '3';
	}

	boolean subset() {
		return definition.charAt(61) == 'Y';
	}

	/** The rows OR'ed, the criteria of a row AND'ed. */
	boolean matches(Catalog.Rec r) {
		if (r.deleted && !includeDeleted()) return false;
		for (List<String[]> group : groups) {
			boolean all = true;
			for (String[] c : group) all &= matches(r, c);
			if (all) return true;
		}
		return false;
	}

	private boolean matches(Catalog.Rec r, String[] c) {
		Catalog.Field f = field(c[0]);
		int from = Integer.parseInt(c[1]), to = Integer.parseInt(c[2]);
		String op = c[3], value = c[4];
		if (value.equals("*NULL")) return op.equals("NE");
		if (value.equals("*DECERR")) return f != null && f.numeric() && !valid(f, r.data) == op.equals("EQ");
		String text = f == null ? new String(r.data, EBCDIC) : f.decode(r.data);
		if (from > 0) text = text.substring(Math.min(from - 1, text.length()), Math.min(Math.max(to, from), text.length()));
		if (op.equals("CT") || op.equals("NC")) {
			boolean contains = matchCase() ? text.contains(value) : text.toUpperCase().contains(value.toUpperCase());
			return contains == op.equals("CT");
		}
		int compare;
		if (f != null && f.numeric()) {
			try {
				compare = new BigDecimal(text.trim()).compareTo(new BigDecimal(value));
			} catch (NumberFormatException e) {
				return false;
			}
		} else {
			String a = text.replaceAll("\\s+$", ""), b = value;
			compare = matchCase() ? a.compareTo(b) : a.compareToIgnoreCase(b);
		}
		switch (op) {
		case "EQ": return compare == 0;
		case "NE": return compare != 0;
		case "GT": return compare > 0;
		case "GE": case "NL": return compare >= 0;
		case "LT": return compare < 0;
		case "LE": case "NG": return compare <= 0;
		default: return false;
		}
	}

	/** Packed and zoned digits are digits, their signs signs. */
	private static boolean valid(Catalog.Field f, byte[] data) {
		for (int i = f.location - 1; i < f.location - 1 + f.size; i++) {
			int high = (data[i] >> 4) & 0xF, low = data[i] & 0xF;
			boolean last = i == f.location - 2 + f.size;
			if (f.type.equals("P") ? high > 9 || (last ? low < 10 : low > 9) : low > 9 || (!last && high != 0xF)) return false;
		}
		return true;
	}

	/** Applies the replacements to the record; false when one deletes it. */
	boolean replace(Catalog.Rec r) throws Dbu0080Program.Message {
		for (String[] x : replacements) {
			int from = number(x[1]), to = number(x[2]);
			if (x[3].equals("*DELETE")) {
				r.deleted = true;
				return false;
			}
			if (x[0].equals("*RCD")) {
				byte[] value = HostStandIn.text(x[3], Math.max(to, from) - from + 1);
				System.arraycopy(value, 0, r.data, from - 1, Math.min(value.length, r.data.length - from + 1));
			} else if (field(x[0]) != null) {
				Catalog.Field f = field(x[0]);
				String value = x[3];
				if (from > 0 && !f.numeric()) {
					StringBuilder text = new StringBuilder(f.decode(r.data));
					text.replace(from - 1, Math.min(Math.max(to, from), f.size), value);
					value = text.toString();
				}
				System.arraycopy(f.encode(value), 0, r.data, f.location - 1, f.size);
			} else {
				throw new Dbu0080Program.Message("Replace by " + x[0] + " is not supported.");
			}
		}
		return true;
	}
}
