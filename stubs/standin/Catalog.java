package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IBM i host: what the stand-in system holds (not an IBM i), loaded from the
 * catalog data file in stubs/. Records live in memory; changes last until the stand-in stops.
 */
class Catalog {

	String facts;
	String installLibrary;
	final Map<String, String> passwords = new LinkedHashMap<>();
	final Map<String, Library> libraries = new LinkedHashMap<>();
	final Map<String, Rdb> rdbs = new LinkedHashMap<>();
	final List<Application> applications = new ArrayList<>();
	final Map<String, List<String>> jdeEnvironments = new LinkedHashMap<>();
	final Map<String, Authority> authorities = new LinkedHashMap<>();

	static class Library {
		String name, attribute, text;
		boolean initial;
		final Map<String, Obj> objects = new LinkedHashMap<>();
	}

	/** A file, or another object shown as a file of one field. */
	static class Obj {
		String library, name, type, attribute, text, format, ddmTarget;
		List<Field> fields = new ArrayList<>();
		Map<String, Member> members = new LinkedHashMap<>();
		Obj basedOn;

		int recordLength() {
			int length = 0;
			for (Field f : fields) length += f.size;
			return length;
		}

		boolean keyed() {
			for (Field f : fields) if (f.keySequence > 0) return true;
			return false;
		}

		List<Field> keyFields() {
			List<Field> keys = new ArrayList<>();
			for (Field f : fields) if (f.keySequence > 0) keys.add(f);
			keys.sort((a, b) -> a.keySequence - b.keySequence);
			return keys;
		}

		byte[] key(byte[] record) {
			ByteBuffer key = ByteBuffer.allocate(record.length);
			for (Field f : keyFields()) key.put(record, f.location - 1, f.size);
			return Arrays.copyOf(key.array(), key.position());
		}
	}

	static class Member {
		String name, text;
		final List<Rec> records = new ArrayList<>();
	}

	static class Rec {
		int rrn;
		byte[] data;
		boolean deleted;
	}

	static class Rdb {
		String name, text;
		final Map<String, Obj> tables = new LinkedHashMap<>();
		final Map<String, String> schemas = new LinkedHashMap<>();
	}

	static class Application {
		String library, name, text, authority, owner, group, lastUsed, columnText, subset;
		final List<Obj> files = new ArrayList<>();
	}

	static class Authority {
		String user, add, change, delete, display, mode, format, screen, outq, outqLibrary, rdr, sql, jdeInstance;
	}

	static class Field {
		String name, type, text, heading1 = "", heading2 = "", dateFormat = "", separator = "";
		int size, digits, decimals, keySequence, location;

		Field copy() {
			Field f = new Field();
			f.name = name; f.type = type; f.text = text; f.heading1 = heading1; f.heading2 = heading2;
			f.dateFormat = dateFormat; f.separator = separator; f.size = size; f.digits = digits;
			f.decimals = decimals; f.keySequence = keySequence; f.location = location;
			return f;
		}

		/** The field's bytes in a record, from its value as text. */
		byte[] encode(String value) {
			value = value.trim();
			switch (type) {
			case "P": {
				String digitsText = digitText(value, digits % 2 == 0 ? digits + 1 : digits);
				byte[] b = new byte[size];
				String nibbles = digitsText + (value.startsWith("-") ? "D" : "F");
				for (int i = 0; i < size; i++)
					b[i] = (byte) Integer.parseInt(nibbles.substring(2 * i, 2 * i + 2), 16);
				return b;
			}
			case "S": {
				byte[] b = digitText(value, digits).getBytes(HostStandIn.EBCDIC);
				if (value.startsWith("-")) b[b.length - 1] = (byte) (0xD0 | (b[b.length - 1] & 0x0F));
				return b;
			}
			case "B": {
				long unscaled = unscaled(value).longValue();
				byte[] all = ByteBuffer.allocate(8).putLong(unscaled).array();
				return Arrays.copyOfRange(all, 8 - size, 8);
			}
			case "F":
				return size == 4 ? ByteBuffer.allocate(4).putFloat(Float.parseFloat(value)).array()
						: ByteBuffer.allocate(8).putDouble(Double.parseDouble(value)).array();
			default:
				return HostStandIn.text(value, size);
			}
		}

		/** The field's value as text, from a record. */
		String decode(byte[] record) {
			byte[] b = Arrays.copyOfRange(record, location - 1, location - 1 + size);
			switch (type) {
			case "P": {
				StringBuilder digitsText = new StringBuilder();
				for (byte x : b) digitsText.append(String.format("%02X", x & 0xFF));
				int sign = Character.digit(digitsText.charAt(digitsText.length() - 1), 16);
				String number = digitsText.substring(0, digitsText.length() - 1);
				return scaled(new BigInteger(number.matches("\\d+") ? number : "0"), sign == 0xB || sign == 0xD);
			}
			case "S": {
				StringBuilder digitsText = new StringBuilder();
				for (byte x : b) digitsText.append(Math.min(x & 0x0F, 9));
				return scaled(new BigInteger(digitsText.toString()), (b[b.length - 1] & 0xF0) == 0xD0);
			}
			case "B": {
				long v = 0;
				for (byte x : b) v = (v << 8) | (x & 0xFF);
				v = (v << (64 - 8 * size)) >> (64 - 8 * size);
				return scaled(BigInteger.valueOf(Math.abs(v)), v < 0);
			}
			case "F":
				return size == 4 ? String.valueOf(ByteBuffer.wrap(b).getFloat()) : String.valueOf(ByteBuffer.wrap(b).getDouble());
			default:
				return new String(b, HostStandIn.EBCDIC);
			}
		}

		boolean numeric() {
			return "PSBF".contains(type);
		}

		private BigInteger unscaled(String value) {
			return new BigDecimal(value.isEmpty() ? "0" : value).setScale(decimals, BigDecimal.ROUND_DOWN).unscaledValue();
		}

		private String digitText(String value, int count) {
			String text = unscaled(value).abs().toString();
			while (text.length() < count) text = "0" + text;
			// A value with more integral digits than the field keeps only its low-order digits,
			// and no overflow error is raised. Db2 for i instead rejects a value too large for a
			// decimal column.
			return text.substring(text.length() - count);
		}

		private String scaled(BigInteger unscaled, boolean negative) {
			BigDecimal d = new BigDecimal(unscaled, decimals);
			return (negative ? d.negate() : d).toPlainString();
		}
	}

	/** Reads the catalog: one entry a line, its parts separated by |, # starts a comment. */
	static Catalog load(Path file) throws IOException {
		Catalog c = new Catalog();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] p = line.split("\\|", -1);
			for (int i = 0; i < p.length; i++) p[i] = p[i].trim();
			switch (p[0]) {
			case "system": c.facts = String.join("", Arrays.copyOfRange(p, 1, p.length)); break;
			case "installlibrary": c.installLibrary = p[1]; break;
			case "user": c.passwords.put(p[1], p[2]); break;
			case "library": {
				Library l = new Library();
				l.name = p[1]; l.attribute = p[2]; l.text = p[3]; l.initial = p[4].equals("L");
				c.libraries.put(l.name, l);
				break;
			}
			case "file": c.addFile(p); break;
			case "field": c.addField(c.object(p[1], p[2]), p); break;
			case "member": {
				Member m = new Member();
				m.name = p[3]; m.text = p[4];
				c.object(p[1], p[2]).members.put(m.name, m);
				break;
			}
			case "record": c.addRecord(c.object(p[1], p[2]).members.get(p[3]), c.object(p[1], p[2]), Arrays.copyOfRange(p, 4, p.length)); break;
			case "object": c.addObject(p); break;
			case "rdb": {
				Rdb r = new Rdb();
				r.name = p[1]; r.text = p[2];
				c.rdbs.put(r.name, r);
				break;
			}
			case "rdbtable": {
				String[] q = p[4].split("/");
				c.rdbs.get(p[1]).tables.put(p[3], c.object(q[0], q[1]));
				c.rdbs.get(p[1]).schemas.put(p[3], p[2]);
				break;
			}
			case "application": {
				Application a = new Application();
				a.library = p[1]; a.name = p[2]; a.text = p[3]; a.authority = p[4]; a.owner = p[5];
				a.group = p[6]; a.lastUsed = p[7]; a.columnText = p[8]; a.subset = p[9];
				for (String f : p[10].split(" ")) a.files.add(c.object(f.split("/")[0], f.split("/")[1]));
				c.applications.add(a);
				break;
			}
			case "jde": c.jdeEnvironments.put(p[1], Arrays.asList(p[2].split(" "))); break;
			case "authority": {
				Authority a = new Authority();
				a.user = p[1]; a.add = p[2]; a.change = p[3]; a.delete = p[4]; a.display = p[5]; a.mode = p[6];
				a.format = p[7]; a.screen = p[8]; a.outqLibrary = p[9].split("/")[0]; a.outq = p[9].split("/")[1];
				a.rdr = p[10]; a.sql = p[11]; a.jdeInstance = p[12];
				c.authorities.put(a.user, a);
				break;
			}
			default: throw new IOException("Unknown catalog entry: " + line);
			}
		}
		return c;
	}

	Obj object(String library, String name) {
		Library l = libraries.get(library);
		return l == null ? null : l.objects.get(name);
	}

	private void addFile(String[] p) {
		Obj o = new Obj();
		o.library = p[1]; o.name = p[2]; o.type = "*FILE"; o.attribute = p[3]; o.format = p[4]; o.text = p[5];
		if (!p[6].isEmpty()) {
			Obj target = object(p[6].split("/")[0], p[6].split("/")[1]);
			if (o.attribute.equals("DDMF")) {
				o.ddmTarget = p[6];
			} else {
				o.basedOn = target;
				o.members = target.members;
				List<String> keys = Arrays.asList(p[7].split(" "));
				for (Field f : target.fields) {
					Field copy = f.copy();
					copy.keySequence = keys.indexOf(f.name) + 1;
					o.fields.add(copy);
				}
			}
		}
		libraries.get(o.library).objects.put(o.name, o);
	}

	private void addField(Obj o, String[] p) {
		Field f = new Field();
		f.name = p[3]; f.type = p[4]; f.digits = Integer.parseInt(p[5]); f.decimals = Integer.parseInt(p[6]);
		f.keySequence = Integer.parseInt(p[7]); f.text = p[8]; f.heading1 = p[9]; f.heading2 = p[10];
		f.dateFormat = p[11]; f.separator = p[12];
		switch (f.type) {
		case "A": f.size = f.digits; f.digits = 0; break;
		case "P": f.size = f.digits / 2 + 1; break;
		case "B": f.size = f.digits < 5 ? 2 : f.digits < 10 ? 4 : 8; break;
		case "F": f.size = f.digits > 8 ? 8 : 4; break;
		case "L": f.size = 10; f.digits = 0; break;
		case "T": f.size = 8; f.digits = 0; break;
		case "Z": f.size = 26; f.digits = 0; break;
		default: f.size = f.digits;
		}
		f.location = o.recordLength() + 1;
		o.fields.add(f);
	}

	void addRecord(Member m, Obj o, String[] values) {
		byte[] data = new byte[o.recordLength()];
		for (int i = 0; i < o.fields.size(); i++) {
			Field f = o.fields.get(i);
			System.arraycopy(f.encode(i < values.length ? values[i] : ""), 0, data, f.location - 1, f.size);
		}
		Rec r = new Rec();
		r.rrn = m.records.size() + 1;
		r.data = data;
		m.records.add(r);
	}

	/** Data areas, data queues, journals and user spaces: one field of the object's length. */
	private void addObject(String[] p) {
		Obj o = new Obj();
		o.library = p[1]; o.name = p[2]; o.type = p[3]; o.attribute = p[4]; o.text = p[5]; o.format = p[2];
		Field f = new Field();
		f.name = p[2]; f.type = "A"; f.size = Integer.parseInt(p[6]); f.location = 1; f.text = p[5];
		o.fields.add(f);
		Member m = new Member();
		m.name = p[2]; m.text = p[5];
		o.members.put(m.name, m);
		for (String value : p[7].isEmpty() ? new String[0] : p[7].split(";")) addRecord(m, o, new String[] { value });
		libraries.get(o.library).objects.put(o.name, o);
	}
}
