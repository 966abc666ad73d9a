package standin;

import static standin.HostStandIn.EBCDIC;
import static standin.HostStandIn.text;

/**
 * Stand-in for the IBM i host: the DBU host program DBU0080 (not the real program), per job.
 * Parameters as the library's Dbu0080 class defines them: 0 file and library, 1 type, 2 member,
 * 3 format, 4 mode, 5 option, 6-8 revoke add/change/delete, 9 operation code, 10 session,
 * 11 message, 12 entries, 13 access, 14 key.
 */
class Dbu0080Program {

	private final Job job;

	Dbu0080Program(Job job) {
		this.job = job;
	}

	void call(byte[][] p) {
		String opCode = get(p, 9).trim();
		set(p, 11, "");
		switch (opCode) {
		case "SIGNONWB":
		case "SIGNONRD": {
			String user = get(p, 2).trim().isEmpty() ? job.user : get(p, 2).trim();
			if (job.catalog.authorities.containsKey(user)) {
				set(p, 9, "SIGNON");
				set(p, 14, job.catalog.facts);
			} else {
				set(p, 9, "NOAUTH");
				set(p, 11, "User " + user + " is not authorized to DBU.");
			}
			return;
		}
		case "SIGNOFF":
			return;
		default:
			set(p, 11, "Operation code " + opCode + " is not valid.");
		}
	}

	static String get(byte[][] p, int i) {
		return new String(p[i], EBCDIC);
	}

	static void set(byte[][] p, int i, String value) {
		p[i] = text(value, p[i].length);
	}
}
