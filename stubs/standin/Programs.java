package standin;

import static standin.HostStandIn.EBCDIC;
import static standin.HostStandIn.text;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the IBM i host: the DBU programs of the install library other than DBU0080
 * (not the real programs), each with the parameters its class in the library's api package
 * defines and producing the list layout its caller parses.
 */
class Programs {

	/** Calls the program; false when the install library holds no such program. */
	static boolean call(Job job, String program, byte[][] p) {
		Catalog c = job.catalog;
		synchronized (c) {
			switch (program) {
			case "DBU0121": libraries(job, p); return true;
			case "DBU0120": objects(c, p); return true;
			case "DBU0127": {
				ByteArrayOutputStream list = new ByteArrayOutputStream();
				for (Catalog.Rdb r : c.rdbs.values()) list.writeBytes(text(pad(r.name, 10) + r.text, 60));
				fill(p, 0, list.toByteArray());
				return true;
			}
			case "DBU0118": members(c, p); return true;
			case "DBU0119": {
				String name = get(p, 2);
				Catalog.Obj o = file(c, name.substring(10, 20).trim(), name.substring(0, 10).trim());
				set(p, 1, o == null ? "00" : "01");
				set(p, 2, o == null ? "" : pad(o.format, 10) + pad(o.name, 10) + pad(o.library, 10)
						+ String.format("%05d%05d", o.fields.size(), o.recordLength()));
				return true;
			}
			case "DBU0101": {
				String name = get(p, 1);
				Catalog.Obj based = c.object(name.substring(10, 20).trim(), name.substring(0, 10).trim());
				StringBuilder list = new StringBuilder();
				int count = 0;
				for (Catalog.Library l : c.libraries.values())
					for (Catalog.Obj o : l.objects.values())
						if (based != null && o.basedOn == based) {
							list.append(pad(o.name, 10)).append(pad(o.library, 10)).append(pad(o.attribute, 2)).append(pad(o.text, 51));
							count++;
						}
				set(p, 4, String.format("%04d", count));
				set(p, 6, list.toString());
				return true;
			}
			case "DBU0070": {
				List<String> libs = c.jdeEnvironments.getOrDefault(get(p, 1).trim(), new ArrayList<>());
				StringBuilder list = new StringBuilder();
				for (String lib : libs) list.append(pad(lib, 10));
				set(p, 2, String.format("%05d", libs.size()));
				set(p, 3, list.toString());
				return true;
			}
			case "DBU0062": authorities(c, p); return true;
			case "DBU0064":
				set(p, 2, "DBU is not licensed on this system: the licence check refuses it.");
				set(p, 3, "");
				return true;
			case "DBUC0078": {
				Catalog.Obj o = c.object(get(p, 1).trim(), get(p, 0).trim());
				set(p, 2, o == null ? "" : o.attribute);
				return true;
			}
			case "DBUC0071": {
				String julian = get(p, 0).trim();
				set(p, 1, julian.matches("\\d{6}") && !julian.equals("000000")
						? LocalDate.ofYearDay(1900 + Integer.parseInt(julian.substring(0, 3)), Integer.parseInt(julian.substring(3))).toString() : "");
				return true;
			}
			case "DBUC0073": {
				String formatted = get(p, 0).trim();
				LocalDate d = formatted.isEmpty() ? null : LocalDate.parse(formatted);
				set(p, 1, d == null ? "000000" : String.format("%03d%03d", d.getYear() - 1900, d.getDayOfYear()));
				return true;
			}
			case "DBU0090": floats(p); return true;
			default: return false;
			}
		}
	}

	/** DBU0121: library, caller, size, list of 65-character entries. */
	private static void libraries(Job job, byte[][] p) {
		Catalog c = job.catalog;
		String selection = get(p, 0).trim();
		StringBuilder list = new StringBuilder();
		int count = 0;
		List<String> names = new ArrayList<>();
		if (selection.equals("*USRLIBL")) names.addAll(job.libraryList);
		else
			for (String name : c.libraries.keySet())
				if (selection.equals("*ALL") || selection.equals(name)
						|| (selection.equals("*ALLUSR") && (!name.startsWith("Q") || name.equals("QGPL")))
						|| (selection.endsWith("*") && name.startsWith(selection.substring(0, selection.length() - 1))))
					names.add(name);
		for (String name : names) {
			Catalog.Library l = c.libraries.get(name);
			list.append(pad(name, 10)).append(pad(l == null ? "PROD" : l.attribute, 5))
					.append(pad(l == null ? "Job temporary library" : l.text, 50));
			count++;
		}
		if (selection.equals("*ALL"))
			for (Catalog.Rdb r : c.rdbs.values()) {
				list.append(pad(r.name, 10)).append(pad(".RDB", 5)).append(pad(r.text, 50));
				count++;
			}
		set(p, 2, String.format("%05d", count));
		set(p, 3, list.toString());
	}

	/** DBU0120: object, library, type, caller, size, list of 76-character entries. */
	private static void objects(Catalog c, byte[][] p) {
		String object = get(p, 0).trim(), library = get(p, 1).trim(), type = get(p, 2).trim();
		StringBuilder list = new StringBuilder();
		int count = 0;
		if (type.equals(".RDB")) {
			Catalog.Rdb r = c.rdbs.get(library);
			if (r != null)
				for (String table : r.tables.keySet()) {
					list.append(pad(r.schemas.get(table), 10)).append(pad("TABLE", 6)).append(pad("", 10)).append(pad(table, 50));
					count++;
				}
		} else if (c.libraries.containsKey(library)) {
			for (Catalog.Obj o : c.libraries.get(library).objects.values()) {
				String objType = !o.type.equals("*FILE") ? o.type
						: o.attribute.equals("PF") ? "*FILEP" : o.attribute.equals("LF") ? "*FILEL" : "*FILED";
				boolean named = object.equals("*ALL") || object.equals(o.name)
						|| (object.endsWith("*") && o.name.startsWith(object.substring(0, object.length() - 1)));
				if (!objType.equals(type) || !named) continue;
				list.append(pad(o.name, 10)).append(pad(o.type.substring(1), 6)).append(pad(o.attribute, 10)).append(pad(o.text, 50));
				count++;
			}
		}
		set(p, 4, String.format("%05d", count));
		set(p, 5, list.toString());
	}

	/** DBU0118: file, library, member, skip list, caller, size, list of 90-character entries. */
	private static void members(Catalog c, byte[][] p) {
		Catalog.Obj o = file(c, get(p, 1).trim(), get(p, 0).trim());
		StringBuilder list = new StringBuilder();
		int count = 0;
		if (o != null)
			for (Catalog.Member m : o.members.values()) {
				int records = 0;
				for (Catalog.Rec r : m.records) if (!r.deleted) records++;
				list.append(pad(m.name, 10)).append(pad(o.name, 10)).append(pad(o.library, 10))
						.append(String.format("%010d", records)).append(pad(m.text, 50));
				count++;
			}
		set(p, 5, String.format("%05d", count));
		set(p, 6, list.toString());
	}

	/** DBU0062: user, operation code LIST, error, message, size, list of 463-character entries. */
	private static void authorities(Catalog c, byte[][] p) {
		String user = get(p, 0).trim(), opCode = get(p, 1).trim();
		set(p, 2, "");
		set(p, 3, "");
		set(p, 4, "000");
		if (!opCode.equals("LIST")) {
			set(p, 2, "Operation code not valid");
			set(p, 3, "Operation code " + opCode + " is not valid for DBU0062.");
			return;
		}
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		int count = 0;
		for (Catalog.Authority a : c.authorities.values()) {
			if (!user.isEmpty() && !user.equals("*ALL") && !user.equals(a.user)) continue;
			byte[] entry = text("", 463);
			put(entry, 0, pad(a.user, 10) + a.add + a.change + a.delete + a.display + a.mode + a.format + "YN");
			System.arraycopy(packed7(a.screen), 0, entry, 18, 4);
			put(entry, 22, pad(a.outq, 10) + pad(a.outqLibrary, 10));
			System.arraycopy(packed7("0"), 0, entry, 145, 4);
			put(entry, 201, a.rdr);
			put(entry, 374, a.sql);
			put(entry, 378, a.jdeInstance);
			list.writeBytes(entry);
			count++;
		}
		if (count == 0) {
			set(p, 2, "User not found");
			set(p, 3, "User " + user + " has no DBU authority entry.");
		}
		set(p, 4, String.format("%03d", count));
		fill(p, 5, list.toByteArray());
	}

	static byte[] packed7(String value) {
		Catalog.Field f = new Catalog.Field();
		f.type = "P";
		f.digits = 7;
		f.size = 4;
		return f.encode(value);
	}

	/** DBU0090: data, position, length, digits, scale, text, operation T (text to float) or F. */
	private static void floats(byte[][] p) {
		int position = zoned(p[1]), length = zoned(p[2]), digits = zoned(p[3]);
		ByteBuffer bytes = ByteBuffer.wrap(p[0], position - 1, length);
		if (get(p, 6).equals("T")) {
			Matcher m = Pattern.compile("(-?)(\\d+)([+-]\\d{3})").matcher(get(p, 5).trim());
			double value = m.matches() ? new BigDecimal((m.group(1) + m.group(2).charAt(0) + "." + m.group(2).substring(1)) + "E" + m.group(3)).doubleValue() : 0;
			if (length == 4) bytes.putFloat((float) value);
			else bytes.putDouble(value);
		} else {
			double value = length == 4 ? bytes.getFloat() : bytes.getDouble();
			String text = String.format("%." + (digits - 1) + "E", value);
			int e = text.indexOf('E');
			set(p, 5, text.substring(0, e).replace(".", "") + String.format("E%+04d", Integer.parseInt(text.substring(e + 1))));
		}
	}

	private static int zoned(byte[] b) {
		int v = 0;
		for (byte x : b) v = v * 10 + (x & 0x0F);
		return v;
	}

	static Catalog.Obj file(Catalog c, String library, String name) {
		Catalog.Obj o = c.object(library, name);
		return o == null || !o.type.equals("*FILE") ? null : o.ddmTarget == null ? o : c.object(o.ddmTarget.split("/")[0], o.ddmTarget.split("/")[1]);
	}

	static String pad(String s, int length) {
		return String.format("%-" + length + "." + length + "s", s == null ? "" : s);
	}

	private static String get(byte[][] p, int i) {
		return new String(p[i], EBCDIC);
	}

	private static void set(byte[][] p, int i, String value) {
		p[i] = text(value, p[i].length);
	}

	private static void put(byte[] entry, int at, String value) {
		byte[] b = value.getBytes(EBCDIC);
		System.arraycopy(b, 0, entry, at, b.length);
	}

	private static void fill(byte[][] p, int i, byte[] data) {
		byte[] out = text("", p[i].length);
		System.arraycopy(data, 0, out, 0, Math.min(data.length, out.length));
		p[i] = out;
	}
}
