package stubserver;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for a network device that the CLI page reaches over Telnet (ShowWebView's WebSocket
 * server hands the session to TelnetManager, on commons-net's TelnetClient). A plain ServerSocket
 * on the stand-in address (stub.address, as stubs/hosts names it) that speaks enough Telnet for
 * that client: it agrees to the window size and suppress-go-ahead options and refuses the others,
 * asks "Username:" and "Password:" and checks them against the one account it was
 * started with (a wrong pair ends the connection), then shows the prompt "device#" and prints
 * every line it gets back, "show terminal" printing the window size the client last reported;
 * "exit" ends the session.
 */
public final class TelnetDevice implements Closeable {

	private static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;
	private static final int NAWS = 31, SUPPRESS_GO_AHEAD = 3;
	private static final String PROMPT = "device# ";

	private final ServerSocket server;
	private final String user;
	private final String password;

	/**
	 * Starts listening on the stand-in address, on a free port (see port()).
	 */
	public TelnetDevice(String user, String password) throws IOException {
		this(user, password, 0);
	}

	private TelnetDevice(String user, String password, int port) throws IOException {
		this.user = user;
		this.password = password;
		server = new ServerSocket();
		server.bind(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), port));
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					Thread session = new Thread(() -> serve(socket), "telnet-device session");
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "telnet-device");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			Session session = new Session(s.getInputStream(), s.getOutputStream());
			session.print("\r\nUsername: ");
			String name = session.readLine();
			session.print("Password: ");
			String secret = session.readLine();
			if (name == null || secret == null || !user.equals(name) || !password.equals(secret)) {
				session.print("\r\n% Login invalid\r\n");
				return;
			}
			session.print("\r\n" + PROMPT);
			for (String line; (line = session.readLine()) != null && !line.equals("exit");) {
				if (line.equals("show terminal")) {
					session.print("Width " + session.columns + ", length " + session.rows + "\r\n" + PROMPT);
				} else {
					session.print(line + "\r\n" + PROMPT);
				}
			}
		} catch (IOException e) {
			// the client has gone
		}
	}

	/**
	 * One connection: reads text lines, answering the client's option requests on the way.
	 */
	private static final class Session {
		private final InputStream in;
		private final OutputStream out;
		private final Set<Integer> answered = new HashSet<>();
		int columns;
		int rows;

		Session(InputStream in, OutputStream out) {
			this.in = in;
			this.out = out;
		}

		void print(String text) throws IOException {
			out.write(text.getBytes(StandardCharsets.US_ASCII));
			out.flush();
		}

		/**
		 * The next line without its CR, LF or NUL; null when the client has gone.
		 */
		String readLine() throws IOException {
			StringBuilder line = new StringBuilder();
			for (int b; (b = in.read()) != -1;) {
				if (b == IAC) {
					command();
				} else if (b == '\n') {
					return line.toString();
				} else if (b != '\r' && b != 0) {
					line.append((char) b);
				}
			}
			return null;
		}

		private void command() throws IOException {
			int verb = in.read();
			if (verb == WILL || verb == WONT || verb == DO || verb == DONT) {
				int option = in.read();
				// each option is answered once, so the two sides never loop
				if (answered.add(verb * 256 + option)) {
					if (verb == WILL) {
						reply(option == NAWS ? DO : DONT, option);
					} else if (verb == DO) {
						reply(option == SUPPRESS_GO_AHEAD ? WILL : WONT, option);
					}
				}
			} else if (verb == SB) {
				int option = in.read();
				int[] data = new int[4];
				int n = 0;
				for (int b; (b = in.read()) != -1;) {
					if (b == IAC) {
						b = in.read();
						if (b == SE) {
							break;
						}
					}
					if (n < data.length) {
						data[n++] = b;
					}
				}
				if (option == NAWS && n == 4) {
					columns = data[0] * 256 + data[1];
					rows = data[2] * 256 + data[3];
				}
			}
		}

		private void reply(int verb, int option) throws IOException {
			out.write(new byte[] { (byte) IAC, (byte) verb, (byte) option });
			out.flush();
		}
	}

	/**
	 * Runs a device on its own: arguments user, password and the port (23 when left out).
	 */
	public static void main(String[] args) throws Exception {
		TelnetDevice device = new TelnetDevice(args[0], args[1], args.length > 2 ? Integer.parseInt(args[2]) : 23);
		System.out.println("telnet device on " + System.getProperty("stub.address", "127.0.0.1") + ":" + device.port() + " (Ctrl-C ends)");
		Thread.currentThread().join();
	}
}
