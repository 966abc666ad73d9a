package standin;

import static standin.HostStandIn.EBCDIC;
import static standin.HostStandIn.text;
import static standin.Programs.pad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IBM i host: the DBU host program DBU0080 (not the real program), per job,
 * with four session slots (and slot 0 for application lists). Parameters as the library's
 * Dbu0080 class defines them: 0 file and library, 1 type, 2 member, 3 format, 4 mode, 5 option,
 * 6-8 revoke add/change/delete, 9 operation code, 10 session, 11 message, 12 entries,
 * 13 access, 14 key. Field lists and records go through the slot's user space DBUDTA<n> in
 * QTEMP: field entries in DbuFieldInfo's layout, records as a 2135-character aux row (RDR code
 * at 0, member at 3, relative record number at 111, record length packed at 121, format at
 * 125) followed by the record's bytes (and in hex mode their high and low hex digits).
 */
class Dbu0080Program {

	static final int AUX = 2135;
	private final Job job;
	private final Slot[] slots = new Slot[5];
	private final Map<String, Map<String, String>> fieldSettings = new HashMap<>();

	/** What one session slot has open. */
	static class Slot {
		Catalog.Obj obj;
		Catalog.Member member;
		boolean keyed, hex, rdr, revokeAdd, revokeChange, revokeDelete, subset;
		int next, pageStart, pageSize = 21;
		Catalog.Rec positioned, found;
		Search search;
	}

	Dbu0080Program(Job job) {
		this.job = job;
		for (int i = 0; i < slots.length; i++) slots[i] = new Slot();
	}

	void call(byte[][] p) {
		synchronized (job.catalog) {
			try {
				run(p);
			} catch (Message m) {
				set(p, 11, m.getMessage());
			}
		}
	}

	/** A message for the message parameter. */
	static class Message extends Exception {
		Message(String text) {
			super(text);
		}
	}

	private void run(byte[][] p) throws Message {
		String opCode = get(p, 9).trim(), session = get(p, 10).trim(), message = get(p, 11);
		Catalog.Authority authority = job.catalog.authorities.get(job.user);
		set(p, 11, "");
		if (opCode.startsWith("SIGNON")) {
			String user = get(p, 2).trim().isEmpty() ? job.user : get(p, 2).trim();
			boolean authorised = job.catalog.authorities.containsKey(user);
			set(p, 9, authorised ? "SIGNON" : "NOAUTH");
			set(p, 14, authorised ? job.catalog.facts : "");
			if (!authorised) throw new Message("User " + user + " is not authorized to DBU.");
			return;
		}
		if (opCode.equals("SIGNOFF")) {
			for (int i = 0; i < slots.length; i++) slots[i] = new Slot();
			return;
		}
		if (opCode.equals("LSTAPP")) {
			listApplications(p);
			return;
		}
		if (authority == null) throw new Message("User " + job.user + " is not authorized to DBU.");
		if (!session.matches("[1-4]")) throw new Message("Session " + session + " is not valid.");
		Slot s = slots[Integer.parseInt(session)];
		if (get(p, 3).trim().equals("*DBUAUT")) set(p, 3, "M".equals(authority.format) ? "*MLT" : "*SGL");
		if (get(p, 4).trim().equals("*DBUAUT"))
			set(p, 4, "A".equals(authority.mode) ? "*ADD" : "C".equals(authority.mode) ? "*CHG" : "X".equals(authority.mode) ? "*DLT" : "*DSP");
		if (opCode.equals("GETFLD") || opCode.equals("GETAPP")) {
			open(p, s, session, authority, opCode.equals("GETAPP"));
			return;
		}
		if (s.obj == null) throw new Message("No object is open in session " + session + ".");
		String type = get(p, 1).trim();
		if (s.obj.type.equals("*FILE") ? !type.equals("*FILE") && !type.equals("*FILED") : !type.equals(s.obj.type))
			throw new Message("Type " + type + " is not the type of the object open in session " + session + ".");
		switch (opCode) {
		case "GETNXT": case "GETPRV": page(p, s, session, opCode.equals("GETPRV")); return;
		case "SETREC": {
			String rrn = get(p, 14).trim();
			List<Catalog.Rec> order = order(s);
			for (int i = 0; i < order.size(); i++)
				if (rrn.matches("\\d+") && order.get(i).rrn == Integer.parseInt(rrn)) {
					position(s, i, order);
					return;
				}
			throw new Message("Record " + rrn + " not found.");
		}
		case "SETKEY": {
			byte[] key = Arrays.copyOf(p[14], s.obj.key(new byte[s.obj.recordLength()]).length);
			List<Catalog.Rec> order = order(s);
			for (int i = 0; i < order.size(); i++)
				if (Arrays.compareUnsigned(s.obj.key(order.get(i).data), key) >= 0) {
					position(s, i, order);
					return;
				}
			throw new Message("No record found for the key.");
		}
		case "SETACS":
			s.keyed = get(p, 13).trim().equalsIgnoreCase("Keyed") && s.obj.keyed();
			set(p, 13, s.keyed ? "Keyed" : "Arrival");
			s.next = s.pageStart = 0;
			return;
		case "HEXON": case "HEXOFF": s.hex = opCode.equals("HEXON"); return;
		case "RDRON": case "RDROFF":
			if (opCode.equals("RDRON") && !"Y".equals(authority.rdr)) throw new Message("Deleted records are not allowed for " + job.user + ".");
			s.rdr = opCode.equals("RDRON");
			return;
		case "ADDRCD": {
			if (s.revokeAdd) throw new Message("Add not allowed.");
			Catalog.Rec r = new Catalog.Rec();
			r.rrn = s.member.records.size() + 1;
			r.data = record(s, job.changedSpace(session), 0);
			s.member.records.add(r);
			set(p, 11, "Record Added");
			return;
		}
		case "UPDRCD": update(p, s, session); return;
		case "DLTRCD":
			if (s.revokeDelete) throw new Message("Delete not allowed.");
			if (s.positioned == null || s.positioned.deleted) throw new Message("Position to a record to delete it.");
			s.positioned.deleted = true;
			s.positioned = null;
			return;
		case "SETFLD": {
			Map<String, String> settings = fieldSettings.computeIfAbsent(session + s.obj.library + "/" + s.obj.name, k -> new HashMap<>());
			String entries = new String(job.changedSpace(session), EBCDIC);
			for (int i = 0; i + 231 <= entries.length(); i += 231) settings.put(entries.substring(i, i + 10), entries.substring(i, i + 231));
			return;
		}
		case "PRINT": set(p, 11, print(s)); return;
		case "DFNSCH": case "SEARCH": case "UPDDTA": search(p, s, session, opCode, message); return;
		case "RTVSCH":
			if (s.search == null) throw new Message("No search is defined in session " + session + ".");
			set(p, 11, s.search.definition);
			return;
		case "CLOSEF": slots[Integer.parseInt(session)] = new Slot(); return;
		default: throw new Message("Operation code " + opCode + " is not valid.");
		}
	}

	/** GETFLD and GETAPP: opens the object in the slot and lists its fields. */
	private void open(byte[][] p, Slot s, String session, Catalog.Authority a, boolean application) throws Message {
		if (s.obj != null) throw new Message("File is already open in session " + session + ".");
		String file = get(p, 0).substring(0, 10).trim(), library = get(p, 0).substring(10, 20).trim();
		String type = get(p, 1).trim(), member = get(p, 2).trim(), key = "", marks = "";
		Catalog.Obj o;
		if (application) {
			Catalog.Application app = null;
			for (Catalog.Application x : job.catalog.applications) if (x.name.equals(file) && x.library.equals(library)) app = x;
			if (app == null) {
				set(p, 14, "Application " + file + " not found in library " + library + ".");
				throw new Message(get(p, 14).trim());
			}
			o = app.files.get(0);
			key = app.columnText + app.subset;
			marks = "1".repeat(app.files.size()) + "0".repeat(4 - app.files.size());
			set(p, 1, "*FILE");
		} else if (file.equals(".RDB")) {
			Catalog.Rdb rdb = job.catalog.rdbs.get(library);
			o = rdb == null ? null : rdb.tables.get(job.dataAreas.getOrDefault("QTEMP/DBURTB", "").trim());
		} else {
			o = null;
			List<String> libraries = library.equals("*LIBL") || library.equals("*USRLIBL") ? job.libraryList : List.of(library);
			for (String l : libraries) {
				Catalog.Obj x = job.catalog.object(l, file);
				if (o == null && x != null && (type.startsWith("*FILE") ? x.type.equals("*FILE") : x.type.equals(type))) o = x;
			}
		}
		if (o == null) throw new Message("Object " + file + " type " + type + " in library " + library + " not found.");
		if (o.ddmTarget != null) {
			key = "Remote file " + o.ddmTarget + " opened for " + o.library + "/" + o.name + " using DDM";
			o = Programs.file(job.catalog, o.library, o.name);
		}
		Catalog.Member m = member.isEmpty() || member.equals("*FIRST") ? o.members.values().iterator().next() : o.members.get(member);
		if (m == null) throw new Message("Member " + member + " not found in file " + o.library + "/" + o.name + ".");
		s.obj = o;
		s.member = m;
		s.keyed = o.keyed();
		s.revokeAdd = !"Y".equals(a.add);
		s.revokeChange = !"Y".equals(a.change);
		s.revokeDelete = !"Y".equals(a.delete);
		List<Catalog.Field> fields = new ArrayList<>(o.keyFields());
		for (Catalog.Field f : o.fields) if (f.keySequence == 0) fields.add(f);
		Map<String, String> settings = fieldSettings.getOrDefault(session + o.library + "/" + o.name, new HashMap<>());
		StringBuilder entries = new StringBuilder();
		for (Catalog.Field f : fields) {
			String changed = settings.get(pad(f.name, 10));
			entries.append(pad(f.name, 10)).append(pad(o.format, 10)).append(pad(f.type, 2))
					.append(String.format("%05d%05d%02d%05d%03d", f.size, f.digits, f.decimals, f.location, f.keySequence))
					.append(f.keySequence > 0 ? "K" : " ").append(changed == null ? pad(f.text, 50) : changed.substring(43, 93))
					.append(pad(f.heading1, 20)).append(pad(f.heading2, 20)).append(pad("", 50)).append(pad(f.dateFormat, 4))
					.append(pad(f.separator, 1)).append(pad("", 20)).append("YN").append(changed == null ? " " : changed.substring(210, 211))
					.append("NNN").append(String.format("%05d%04d%03d%05d", f.type.equals("A") ? 37 : 0, fields.size(), 1, o.recordLength()));
		}
		job.writeSpace(session, entries.toString().getBytes(EBCDIC));
		set(p, 0, pad(application ? o.name : file, 10) + pad(application || !file.equals(".RDB") ? o.library : library, 10));
		set(p, 2, m.name);
		set(p, 6, s.revokeAdd ? "*YES" : "*NO");
		set(p, 7, s.revokeChange ? "*YES" : "*NO");
		set(p, 8, s.revokeDelete ? "*YES" : "*NO");
		set(p, 12, String.format("%05d", fields.size()));
		set(p, 13, s.keyed ? "Keyed" : "Arrival");
		set(p, 14, pad(key, 477) + pad(m.text, 35 - marks.length()) + marks);
		if (o.type.equals("*DTAQ") && m.records.isEmpty()) throw new Message("DATA QUEUE is empty.");
	}

	/** The records in the order the slot reads them: arrival or key, deleted ones in RDR mode. */
	private static List<Catalog.Rec> order(Slot s) {
		return order(s, false);
	}

	/** With everything, all records in that order, deleted ones and those outside a subset too. */
	private static List<Catalog.Rec> order(Slot s, boolean everything) {
		List<Catalog.Rec> order = new ArrayList<>();
		for (Catalog.Rec r : s.member.records)
			if (everything || ((!r.deleted || s.rdr) && (!s.subset || s.search.matches(r)))) order.add(r);
		if (s.keyed) order.sort((x, y) -> Arrays.compareUnsigned(s.obj.key(x.data), s.obj.key(y.data)));
		return order;
	}

	private static void position(Slot s, int index, List<Catalog.Rec> order) {
		s.next = s.pageStart = index;
		s.positioned = order.get(index);
	}

	/** GETNXT and GETPRV: the next or previous page of records to the user space. */
	private void page(byte[][] p, Slot s, String session, boolean previous) {
		List<Catalog.Rec> order = order(s);
		int size = s.pageSize = Integer.parseInt("0" + get(p, 12).trim());
		int from = previous ? Math.max(0, s.pageStart - size) : Math.min(s.next, order.size());
		int to = Math.min(order.size(), previous && s.pageStart > 0 ? s.pageStart : from + size);
		s.pageStart = from;
		s.next = to;
		write(s, session, order.subList(from, to));
		set(p, 12, String.format("%05d", to - from));
		if (from == to) set(p, 11, "End of file reached.");
	}

	void write(Slot s, String session, List<Catalog.Rec> records) {
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		if (records.isEmpty()) rows.writeBytes(aux(s, null));
		for (Catalog.Rec r : records) {
			rows.writeBytes(aux(s, r));
			rows.writeBytes(r.data);
			if (s.hex) {
				StringBuilder high = new StringBuilder(), low = new StringBuilder();
				for (byte b : r.data) {
					high.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
					low.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
				}
				rows.writeBytes((high.toString() + low).getBytes(EBCDIC));
			}
		}
		job.writeSpace(session, rows.toByteArray());
	}

	/** The aux row of a record, or with none the aux row of a page with no records (record number 0). */
	private static byte[] aux(Slot s, Catalog.Rec r) {
		byte[] aux = text("", AUX);
		put(aux, 0, r != null && r.deleted ? "999" : "000");
		put(aux, 3, pad(s.member.name, 10));
		put(aux, 111, String.format("%010d", r == null ? 0 : r.rrn));
		System.arraycopy(Programs.packed7(String.valueOf(s.obj.recordLength())), 0, aux, 121, 4);
		put(aux, 125, pad(s.obj.format, 10));
		return aux;
	}

	/** The record bytes of a row the caller sent: in hex mode rebuilt from its hex digits. */
	private static byte[] record(Slot s, byte[] rows, int at) throws Message {
		int length = s.obj.recordLength();
		if (rows.length < at + AUX + length * (s.hex ? 3 : 1)) throw new Message("No record data was sent.");
		byte[] data = Arrays.copyOfRange(rows, at + AUX, at + AUX + length);
		if (s.hex) {
			String hex = new String(rows, at + AUX + length, 2 * length, EBCDIC);
			for (int i = 0; i < length; i++)
				data[i] = (byte) Integer.parseInt("" + hex.charAt(i) + hex.charAt(length + i), 16);
		}
		return data;
	}

	/** UPDRCD: each row the caller sent changes the record its aux row names. */
	private void update(byte[][] p, Slot s, String session) throws Message {
		if (s.revokeChange) throw new Message("Change not allowed.");
		byte[] rows = job.changedSpace(session);
		int rowLength = AUX + s.obj.recordLength() * (s.hex ? 3 : 1);
		for (int at = 0; at + rowLength <= rows.length; at += rowLength) {
			String aux = new String(rows, at, AUX, EBCDIC);
			String rrn = aux.substring(111, 121).trim();
			Catalog.Rec target = null;
			for (Catalog.Rec r : s.member.records) if (rrn.matches("\\d+") && r.rrn == Integer.parseInt(rrn)) target = r;
			if (target == null) throw new Message("Record " + rrn + " not found.");
			if (target.deleted && aux.charAt(2) != '8') throw new Message("Record " + rrn + " is deleted.");
			target.deleted = false;
			target.data = record(s, rows, at);
		}
		set(p, 11, "Record Changed");
	}

	/** DFNSCH keeps the search and finds the first page of matches, SEARCH the next (or previous)
	 * match after the last found, UPDDTA applies the replacements to all matches. */
	private void search(byte[][] p, Slot s, String session, String opCode, String definition) throws Message {
		if (opCode.equals("DFNSCH")) {
			String space = new String(job.changedSpace(session), EBCDIC);
			if (space.length() < 2142) throw new Message("Search criteria not valid.");
			s.subset = false;
			s.search = new Search(s.obj, definition, space.substring(0, 2142), space.substring(2142));
		} else if (s.search == null) {
			throw new Message("No search is defined in session " + session + ".");
		}
		List<Catalog.Rec> all = order(s, true), found = new ArrayList<>();
		if (opCode.equals("UPDDTA")) {
			if (s.revokeChange) throw new Message("Change not allowed.");
			int changed = 0;
			for (Catalog.Rec r : all)
				if (s.search.matches(r)) {
					if (s.search.replace(r)) found.add(r);
					changed++;
				}
			set(p, 11, changed + (changed == 1 ? " record" : " records") + " changed.");
		} else {
			int at = all.indexOf(s.found);
			boolean back = opCode.equals("SEARCH") && s.search.previous();
			for (int i = back ? at - 1 : opCode.equals("DFNSCH") ? 0 : at + 1; i >= 0 && i < all.size(); i += back ? -1 : 1)
				if (s.search.matches(all.get(i))) found.add(all.get(i));
			if (opCode.equals("SEARCH") && !found.isEmpty()) found = found.subList(0, 1);
			set(p, 11, found.isEmpty() ? "No Records Found" : "Record Found");
			if (!found.isEmpty()) {
				s.found = found.get(0);
				s.subset = s.search.subset();
				List<Catalog.Rec> order = order(s);
				if (order.contains(s.found)) position(s, order.indexOf(s.found), order);
			}
			set(p, 14, pad("", 6) + (s.subset ? "Y" : "N"));
		}
		found = found.subList(0, Math.min(found.size(), s.pageSize));
		write(s, session, found);
		set(p, 12, String.format("%05d", found.size()));
	}

	/** PRINT: the member's records as a text listing in the spool folder. */
	private String print(Slot s) throws Message {
		StringBuilder listing = new StringBuilder("File " + s.obj.library + "/" + s.obj.name + " member " + s.member.name + "\n");
		for (Catalog.Field f : s.obj.fields) listing.append(pad(f.name, Math.max(10, f.size))).append(' ');
		int count = 0;
		for (Catalog.Rec r : s.member.records) {
			if (r.deleted) continue;
			listing.append('\n');
			for (Catalog.Field f : s.obj.fields) listing.append(pad(f.decode(r.data), Math.max(10, f.size))).append(' ');
			count++;
		}
		try {
			Path folder = Paths.get(System.getProperty("standin.spool", System.getProperty("java.io.tmpdir") + "/dbu-spool"));
			Files.createDirectories(folder);
			Path spool = Files.createTempFile(folder, s.obj.name + "_", ".txt");
			Files.write(spool, listing.append('\n').toString().getBytes(StandardCharsets.UTF_8));
			return "Spooled file " + spool.getFileName() + " printed, " + count + " records.";
		} catch (IOException e) {
			throw new Message("Print failed: " + e.getMessage());
		}
	}

	/** LSTAPP: the library's applications, 324-character entries, to the user space of slot 0. */
	private void listApplications(byte[][] p) {
		String library = get(p, 0).substring(10, 20).trim();
		StringBuilder entries = new StringBuilder();
		int count = 0;
		for (Catalog.Application a : job.catalog.applications) {
			if (!a.library.equals(library)) continue;
			entries.append(pad(a.name, 10)).append(pad(a.text, 44)).append(pad(a.authority, 10)).append(pad(a.owner, 10))
					.append(pad(a.group, 10)).append(pad(a.lastUsed, 10));
			for (int i = 0; i < 4; i++) {
				Catalog.Obj f = i < a.files.size() ? a.files.get(i) : null;
				entries.append(f == null ? pad("", 55) : pad(f.name, 10) + pad(f.library, 10) + pad(f.format, 10) + pad(f.text, 25));
			}
			entries.append(pad(a.library, 10));
			count++;
		}
		job.writeSpace("0", entries.toString().getBytes(EBCDIC));
		set(p, 12, String.format("%05d", count));
	}

	static String get(byte[][] p, int i) {
		return new String(p[i], EBCDIC);
	}

	static void set(byte[][] p, int i, String value) {
		p[i] = text(value, p[i].length);
	}

	private static void put(byte[] b, int at, String value) {
		byte[] v = value.getBytes(EBCDIC);
		System.arraycopy(v, 0, b, at, v.length);
	}
}
