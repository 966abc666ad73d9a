/*
 * Keeps a job's library list, data areas and user spaces in memory only, for the life of one
 * command connection.
 */
package standin;

import static standin.HostStandIn.EBCDIC;
import static standin.HostStandIn.get16;
import static standin.HostStandIn.get32;
import static standin.HostStandIn.put16;
import static standin.HostStandIn.put32;
import static standin.HostStandIn.text;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IBM i host: one job of the remote command server (not an IBM i). It runs
 * the CL commands the library sends, keeps its library list, QTEMP data areas and user spaces,
 * and calls the programs: the user-space APIs and the DBU programs of the install library.
 */
class Job {

	final Catalog catalog;
	final String user, name;
	final List<String> libraryList = new ArrayList<>();
	final Map<String, String> dataAreas = new LinkedHashMap<>();
	final Map<String, UserSpace> userSpaces = new HashMap<>();
	final Dbu0080Program dbu0080 = new Dbu0080Program(this);

	static class UserSpace {
		byte[] data = new byte[0];
		int changed;
	}

	/** A failure: the message the host sends back. */
	static class Failure extends Exception {
		final String id;
		final byte[] substitution;

		Failure(String id, String text) {
			this(id, text, new byte[0]);
		}

		Failure(String id, String text, byte[] substitution) {
			super(text);
			this.id = id;
			this.substitution = substitution;
		}
	}

	Job(Catalog catalog, String user, String name) {
		this.catalog = catalog;
		this.user = user;
		this.name = name;
		for (Catalog.Library l : catalog.libraries.values()) if (l.initial) libraryList.add(l.name);
	}

	byte[] runCommand(byte[] rq) {
		boolean unicode = get16(rq, 25) == 0x1104;
		int from = unicode ? 31 : 27;
		String command = new String(rq, from, rq.length - from, unicode && get32(rq, 27) == 1200 ? StandardCharsets.UTF_16BE : EBCDIC);
		try {
			run(command.trim());
			return HostStandIn.reply(rq, 0x8002, 24);
		} catch (Failure f) {
			return failure(rq, 0x8002, 0x0400, f);
		}
	}

	private static byte[] failure(byte[] rq, int replyId, int rc, Failure f) {
		byte[] text = f.getMessage().getBytes(EBCDIC);
		byte[] r = HostStandIn.reply(rq, replyId, 24 + 41 + f.substitution.length + text.length);
		put16(r, 20, rc);
		put16(r, 22, 1);
		put32(r, 24, 41 + f.substitution.length + text.length);
		put16(r, 28, 0x1102);
		System.arraycopy(text(f.id, 7), 0, r, 30, 7);
		System.arraycopy(text("15", 2), 0, r, 37, 2);
		put16(r, 39, 40);
		System.arraycopy(text("QCPFMSG", 10), 0, r, 41, 10);
		System.arraycopy(text("QSYS", 10), 0, r, 51, 10);
		put16(r, 61, f.substitution.length);
		put16(r, 63, text.length);
		System.arraycopy(f.substitution, 0, r, 65, f.substitution.length);
		System.arraycopy(text, 0, r, 65 + f.substitution.length, text.length);
		return r;
	}

	/** Runs one CL command of those the library sends. */
	void run(String command) throws Failure {
		String verb = command.split("[\\s(]")[0].toUpperCase();
		Map<String, String> p = parameters(command.substring(verb.length()));
		switch (verb) {
		// CHGJOB is accepted and ignored, whereas IBM i changes the job's attributes.
		case "CHGJOB":
			return;
		case "ADDLIBLE": {
			String lib = p.get("LIB");
			existingLibrary(lib);
			if (libraryList.contains(lib)) throw new Failure("CPF2103", "Library " + lib + " already exists in library list.");
			String[] position = p.getOrDefault("POSITION", "*FIRST").split("\\s+");
			int at = position[0].equals("*LAST") ? libraryList.size()
					: position[0].equals("*AFTER") ? libraryList.indexOf(position[1]) + 1
					: position[0].equals("*BEFORE") ? Math.max(0, libraryList.indexOf(position[1])) : 0;
			libraryList.add(at, lib);
			return;
		}
		case "RMVLIBLE":
			if (!libraryList.remove(p.get("LIB"))) throw new Failure("CPF2104", "Library " + p.get("LIB") + " not removed from the library list.");
			return;
		case "CHGLIBL": {
			List<String> list = new ArrayList<>();
			for (String lib : p.getOrDefault("LIBL", "").split("\\s+")) {
				if (lib.isEmpty() || lib.equals("*NONE")) continue;
				existingLibrary(lib);
				list.add(lib);
			}
			libraryList.clear();
			libraryList.addAll(list);
			return;
		}
		case "CRTDTAARA": {
			String area = qualified(p.get("DTAARA"));
			if (dataAreas.containsKey(area)) throw new Failure("CPF1023", "Data area " + area + " exists.");
			dataAreas.put(area, p.getOrDefault("VALUE", ""));
			return;
		}
		case "CHGDTAARA": {
			String area = qualified(p.get("DTAARA"));
			if (!dataAreas.containsKey(area)) throw new Failure("CPF1015", "Data area " + area + " not found.");
			dataAreas.put(area, p.getOrDefault("VALUE", ""));
			return;
		}
		case "CHKOBJ": {
			String obj = p.get("OBJ");
			// Existence is all that is checked: the AUT parameter is ignored, and a name without a
			// library is reported not found rather than searched in *LIBL as IBM i does.
			boolean exists = "*LIB".equals(p.get("OBJTYPE")) ? isLibrary(obj)
					: obj.contains("/") && catalog.object(obj.split("/")[0], obj.split("/")[1]) != null;
			if (!exists) throw new Failure("CPF9801", "Object " + obj + " not found.");
			return;
		}
		// Every CL command except these six fails with CPD0030, while IBM i runs any command the
		// user may use.
		default:
			throw new Failure("CPD0030", "Command " + verb + " in library *LIBL not found.");
		}
	}

	boolean isLibrary(String lib) {
		return lib.equals("QTEMP") || catalog.libraries.containsKey(lib);
	}

	private void existingLibrary(String lib) throws Failure {
		if (!isLibrary(lib)) throw new Failure("CPF2110", "Library " + lib + " not found.");
	}

	private static String qualified(String name) {
		return name.contains("/") ? name : "*LIBL/" + name;
	}

	/** KEYWORD(value) pairs; quoted values lose their quotes, doubled quotes become one. */
	static Map<String, String> parameters(String text) {
		Map<String, String> p = new HashMap<>();
		int i = 0;
		while (i < text.length()) {
			int open = text.indexOf('(', i);
			if (open < 0) break;
			String key = text.substring(i, open).trim().toUpperCase();
			StringBuilder value = new StringBuilder();
			boolean quoted = false;
			int j = open + 1;
			for (; j < text.length(); j++) {
				char c = text.charAt(j);
				if (c == '\'') {
					if (quoted && j + 1 < text.length() && text.charAt(j + 1) == '\'') {
						value.append('\'');
						j++;
					} else {
						quoted = !quoted;
					}
				} else if (c == ')' && !quoted) {
					break;
				} else {
					value.append(quoted ? c : Character.toUpperCase(c));
				}
			}
			p.put(key, value.toString().trim());
			i = j + 1;
		}
		return p;
	}

	byte[] callProgram(byte[] rq) {
		String program = new String(rq, 20, 10, EBCDIC).trim();
		String library = new String(rq, 30, 10, EBCDIC).trim();
		int count = get16(rq, 41);
		byte[][] data = new byte[count][];
		int[] usage = new int[count];
		for (int k = 0, i = 43; k < count; k++) {
			int length = get32(rq, i);
			usage[k] = get16(rq, i + 10);
			data[k] = new byte[get32(rq, i + 6)];
			if (usage[k] == 21 || usage[k] == 23) decompress(rq, i + 12, i + length, data[k]);
			else System.arraycopy(rq, i + 12, data[k], 0, Math.min(length - 12, data[k].length));
			i += length;
		}
		try {
			call(library, program, data);
		} catch (Failure f) {
			return failure(rq, 0x8003, 0x0500, f);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int k = 0; k < count; k++) {
			if (usage[k] % 10 != 2 && usage[k] % 10 != 3) continue;
			byte[] head = new byte[12];
			put32(head, 0, 12 + data[k].length);
			put16(head, 4, 0x1103);
			put32(head, 6, data[k].length);
			put16(head, 10, usage[k] % 10 == 2 ? 12 : 13);
			out.write(head, 0, 12);
			out.write(data[k], 0, data[k].length);
		}
		byte[] r = HostStandIn.reply(rq, 0x8003, 24 + out.size());
		System.arraycopy(out.toByteArray(), 0, r, 24, out.size());
		return r;
	}

	/** Expands the client's run-length encoding: 1B 1B is 1B, 1B a b nnnn repeats a b n times. */
	private static void decompress(byte[] src, int from, int to, byte[] dst) {
		int j = 0;
		for (int i = from; i < to && j < dst.length;) {
			if (src[i] == 0x1B && src[i + 1] == 0x1B) {
				dst[j++] = 0x1B;
				i += 2;
			} else if (src[i] == 0x1B) {
				for (int n = get16(src, i + 3); n > 0; n--) {
					dst[j++] = src[i + 1];
					dst[j++] = src[i + 2];
				}
				i += 5;
			} else {
				dst[j++] = src[i++];
			}
		}
	}

	private void call(String library, String program, byte[][] p) throws Failure {
		// QUSCHGUS creates a missing user space here and grows it to fit, whereas IBM i's API
		// fails on a space that does not exist.
		if (library.equals("QSYS") && program.equals("QUSCHGUS")) {
			UserSpace space = userSpaces.computeIfAbsent(spaceName(p[0]), k -> new UserSpace());
			int offset = get32(p[1], 0) - 1, length = get32(p[2], 0);
			if (space.data.length < offset + length) {
				int old = space.data.length;
				space.data = Arrays.copyOf(space.data, offset + length);
				Arrays.fill(space.data, old, space.data.length, (byte) 0x40);
			}
			System.arraycopy(p[3], 0, space.data, offset, length);
			space.changed = offset + length;
		} else if (library.equals("QSYS") && program.equals("QUSRTVUS")) {
			UserSpace space = userSpaces.get(spaceName(p[0]));
			if (space == null) throw new Failure("CPF9801", "Object " + spaceName(p[0]) + " not found.");
			int offset = get32(p[1], 0) - 1, length = Math.min(get32(p[2], 0), p[3].length);
			Arrays.fill(p[3], 0, length, (byte) 0x40);
			if (offset < space.data.length) System.arraycopy(space.data, offset, p[3], 0, Math.min(length, space.data.length - offset));
		} else if (library.equals(catalog.installLibrary) && program.equals("DBU0080")) {
			dbu0080.call(p);
		} else if (!library.equals(catalog.installLibrary) || !Programs.call(this, program, p)) {
			byte[] substitution = new byte[32];
			substitution[0] = 0x02;
			substitution[1] = 0x01;
			System.arraycopy(text(program, 30), 0, substitution, 2, 30);
			throw new Failure("MCH3401", "Cannot resolve to object " + program + ".", substitution);
		}
	}

	private static String spaceName(byte[] qualified) {
		String s = new String(qualified, EBCDIC);
		return s.substring(10, 20).trim() + "/" + s.substring(0, 10).trim();
	}

	/** Writes data to the start of the session's user space DBUDTA<n> in QTEMP. */
	void writeSpace(String session, byte[] data) {
		UserSpace space = userSpaces.computeIfAbsent("QTEMP/DBUDTA" + session, k -> new UserSpace());
		if (space.data.length < data.length) space.data = Arrays.copyOf(space.data, data.length);
		System.arraycopy(data, 0, space.data, 0, data.length);
	}

	/** What the caller last put in the session's user space. */
	byte[] changedSpace(String session) {
		UserSpace space = userSpaces.get("QTEMP/DBUDTA" + session);
		return space == null ? new byte[0] : Arrays.copyOf(space.data, space.changed);
	}
}
