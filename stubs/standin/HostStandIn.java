package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the IBM i host (not an IBM i): listens on 127.0.0.1 and answers the real jt400
 * client through its host server datastreams. Port 449 maps service names to ports, 8476 is the
 * sign-on server, 8475 the remote command server (one job a connection, see {@link Job}) and
 * 1527 the database server. Users, passwords and everything the host holds come from the
 * catalog data file (stubs/catalog.txt, or the file the system property standin.catalog names).
 */
public class HostStandIn {

	static final Charset EBCDIC = Charset.forName("IBM037");
	/**
	 * The database server listens on 1527 here, whereas an IBM i's database host server
	 * (as-database) uses 8471.
	 */
	static final int PORT_MAPPER = 449, SIGNON = 8476, COMMAND = 8475, DATABASE = 1527;
	private static final int PASSWORD_INCORRECT = 0x0003000B, USER_UNKNOWN = 0x00020001;
	private static HostStandIn running;

	final Catalog catalog;
	private final AtomicInteger jobNumber = new AtomicInteger(100000);

	private HostStandIn(Catalog catalog) {
		this.catalog = catalog;
	}

	/** Starts the stand-in once in this JVM; later calls return the running one. */
	public static synchronized HostStandIn start() throws IOException {
		if (running == null) {
			HostStandIn host = new HostStandIn(Catalog.load(Paths.get(System.getProperty("standin.catalog", "stubs/catalog.txt"))));
			for (int port : new int[] { PORT_MAPPER, SIGNON, COMMAND, DATABASE }) host.listen(port);
			running = host;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("IBM i stand-in host listening on 127.0.0.1, ports 449, 8476, 8475 and 1527");
		Thread.currentThread().join();
	}

	private void listen(int port) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					Thread t = new Thread(() -> serve(socket, port), "standin-" + port);
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "standin-listen-" + port);
		accept.setDaemon(true);
		accept.start();
	}

	private void serve(Socket socket, int port) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			if (port == PORT_MAPPER) {
				byte[] name = new byte[64];
				String service = new String(name, 0, in.read(name), StandardCharsets.US_ASCII);
				// This port mapper resolves only as-rmtcmd and as-signon and answers '-' for every
				// other service, as-database included, whereas an IBM i's port mapper resolves all
				// its host servers.
				int mapped = service.equals("as-rmtcmd") ? COMMAND : service.equals("as-signon") ? SIGNON : 0;
				byte[] reply = new byte[5];
				reply[0] = (byte) (mapped == 0 ? '-' : '+');
				put32(reply, 1, mapped);
				out.write(reply);
				out.flush();
				return;
			}
			Connection c = new Connection(port);
			byte[] request;
			while ((request = read(in)) != null) {
				byte[] reply = c.answer(request);
				if (reply == null && c.ended) return;
				if (reply != null) {
					out.write(reply);
					out.flush();
				}
			}
		} catch (IOException | RuntimeException e) {
			if (!(e instanceof EOFException)) System.err.println("stand-in: " + e);
		}
	}

	/** One client connection to a host server. */
	private class Connection {
		final int port;
		byte[] clientSeed, serverSeed = new byte[8];
		String user;
		Job job;
		boolean ended;

		Connection(int port) {
			this.port = port;
		}

		byte[] answer(byte[] rq) {
			int id = get16(rq, 18);
			switch (id) {
			case 0x7001: {
				clientSeed = Arrays.copyOfRange(rq, 20, 28);
				new java.security.SecureRandom().nextBytes(serverSeed);
				byte[] r = reply(rq, 0xF001, 32);
				// The password level is always 2 here, where an IBM i reports the level the system
				// is set to.
				r[5] = 2; // password level 2: SHA-1 substitutes
				System.arraycopy(serverSeed, 0, r, 24, 8);
				return r;
			}
			case 0x7002: return startServer(rq);
			case 0x7003: return signonAttributes(rq);
			case 0x7006: case 0x1004: case 0x1FFF: ended = true; return null;
			case 0x1001: {
				byte[] r = reply(rq, 0x8001, 36);
				put32(r, 22, 37);
				put16(r, 34, 10); // datastream level 10: commands come in UTF-16
				return r;
			}
			case 0x1002: return job.runCommand(rq);
			case 0x1003: return job.callProgram(rq);
			case 0x1F80: return databaseAttributes(rq);
			// Any other request gets a bare reply with no data and no error code, or no reply when
			// a database request asks for none, instead of being carried out.
			default:
				if (port == DATABASE && (get32(rq, 20) & 0x80000000) == 0) return null;
				byte[] r = port == DATABASE ? reply(rq, 0x2800, 40) : reply(rq, 0x8000 | id, 24);
				if (port == DATABASE) put16(r, 30, id);
				return r;
			}
		}

		private byte[] startServer(byte[] rq) {
			int authLength = get32(rq, 22) - 6;
			byte[] substitute = Arrays.copyOfRange(rq, 28, 28 + authLength);
			user = new String(rq, 34 + authLength, 10, EBCDIC).trim();
			String password = catalog.passwords.get(user);
			int rc = password == null ? USER_UNKNOWN
					: Arrays.equals(substitute, substitute(user, password, serverSeed, clientSeed)) ? 0 : PASSWORD_INCORRECT;
			String jobName = jobNumber.incrementAndGet() + "/" + user + "/" + (port == DATABASE ? "QZDASOINIT" : "QZRCSRVS");
			if (rc == 0 && port == COMMAND) job = new Job(catalog, user, jobName);
			byte[] jobBytes = jobName.getBytes(EBCDIC);
			byte[] r = reply(rq, 0xF002, 24 + 20 + 10 + jobBytes.length);
			put32(r, 20, rc);
			put32(r, 24, 20);
			put16(r, 28, 0x1104);
			put32(r, 30, 37);
			System.arraycopy(text(user, 10), 0, r, 34, 10);
			return job(r, 44, jobBytes);
		}

		private byte[] signonAttributes(byte[] rq) {
			new java.security.SecureRandom().nextBytes(serverSeed);
			byte[] jobBytes = (jobNumber.incrementAndGet() + "/QUSER/QZSOSIGN").getBytes(EBCDIC);
			byte[] r = reply(rq, 0xF003, 42 + 14 + 7 + 10 + jobBytes.length);
			put32(r, 24, 10);
			put16(r, 28, 0x1101);
			put32(r, 30, 0x00070500);
			put32(r, 34, 8);
			put16(r, 38, 0x1102);
			put16(r, 40, 10);
			put32(r, 42, 14);
			put16(r, 46, 0x1103);
			System.arraycopy(serverSeed, 0, r, 48, 8);
			put32(r, 56, 7);
			put16(r, 60, 0x1119);
			r[62] = 2;
			return job(r, 63, jobBytes);
		}

		/** The job name code point 0x111F (CCSID 37) at the end of a reply. */
		private byte[] job(byte[] r, int at, byte[] jobBytes) {
			put32(r, at, 10 + jobBytes.length);
			put16(r, at + 4, 0x111F);
			put32(r, at + 6, 37);
			System.arraycopy(jobBytes, 0, r, at + 10, jobBytes.length);
			return r;
		}

		private byte[] databaseAttributes(byte[] rq) {
			if ((get32(rq, 20) & 0x80000000) == 0) return null;
			byte[] r = reply(rq, 0x2800, 40 + 8 + 128);
			put16(r, 16, 20);
			put16(r, 30, 0x1F80);
			put32(r, 40, 8 + 128);
			put16(r, 44, 0x3804);
			put16(r, 46, 37);
			int a = 48;
			put16(r, a + 19, 37);
			System.arraycopy(text("V7R5M01500", 10), 0, r, a + 50, 10);
			System.arraycopy(text("STANDIN", 18), 0, r, a + 60, 18);
			String[] job = (jobNumber.incrementAndGet() + "/" + user + "/QZDASOINIT").split("/");
			System.arraycopy(text(String.format("%-10s%-10s%-6s", job[2], job[1], job[0]), 26), 0, r, a + 88, 26);
			return r;
		}
	}

	/** The password substitute of password level 2 (SHA-1), as the client computes it. */
	static byte[] substitute(String user, String password, byte[] serverSeed, byte[] clientSeed) {
		try {
			byte[] userId = String.format("%-10s", user.toUpperCase()).getBytes(StandardCharsets.UTF_16BE);
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			sha.update(userId);
			byte[] token = sha.digest(password.getBytes(StandardCharsets.UTF_16BE));
			sha.update(token);
			sha.update(serverSeed);
			sha.update(clientSeed);
			sha.update(userId);
			return sha.digest(new byte[] { 0, 0, 0, 0, 0, 0, 0, 1 });
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] read(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		int length;
		try {
			length = data.readInt();
		} catch (EOFException e) {
			return null;
		}
		byte[] ds = new byte[length];
		put32(ds, 0, length);
		data.readFully(ds, 4, length - 4);
		return ds;
	}

	/** A reply to the request: its server id and correlation, the reply id. */
	static byte[] reply(byte[] rq, int replyId, int length) {
		byte[] r = new byte[length];
		put32(r, 0, length);
		r[6] = (byte) 0xE0;
		r[7] = rq[7];
		System.arraycopy(rq, 12, r, 12, 4);
		put16(r, 18, replyId);
		return r;
	}

	static byte[] text(String s, int length) {
		byte[] b = new byte[length];
		Arrays.fill(b, (byte) 0x40);
		byte[] t = s.getBytes(EBCDIC);
		System.arraycopy(t, 0, b, 0, Math.min(length, t.length));
		return b;
	}

	static int get16(byte[] b, int i) {
		return ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
	}

	static int get32(byte[] b, int i) {
		return (get16(b, i) << 16) | get16(b, i + 2);
	}

	static void put16(byte[] b, int i, int v) {
		b[i] = (byte) (v >> 8);
		b[i + 1] = (byte) v;
	}

	static void put32(byte[] b, int i, int v) {
		put16(b, i, v >>> 16);
		put16(b, i + 2, v);
	}
}
