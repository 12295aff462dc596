package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for every server the app calls: its backend API, the sign-in services (OAuth
 * authorize and token endpoints, the WS-Trust STS) and the web hosts of the pages it opens. One
 * program on the JDK's com.sun.net.httpserver, listening on 127.0.0.1:443 (TLS, with the key of
 * the PKCS12 store the build makes from stubs/hosts) and 127.0.0.1:80, answering by Host header
 * and path (see Areas). The hosts reach it through -Djdk.net.hosts.file=stubs/hosts.
 *
 * System properties: stub.keyStore and stub.keyStorePassword (default: the JVM's trust store, which
 * the build makes as that same store, else target/stub-server.p12 and changeit), stub.httpsPort
 * (443), stub.httpPort (80), stub.address (127.0.0.1: the address stubs/hosts names), stub.log (one line per request; true from main, false otherwise).
 */
public final class StubServer {

	private static Store store;
	private static HttpsServer https;
	private static HttpServer http;
	private static ExecutorService executor;

	private StubServer() {
	}

	/**
	 * Starts the server once; later calls do nothing while it runs.
	 */
	public static synchronized void start() throws Exception {
		if (https != null) {
			return;
		}
		List<String> seeds = new ArrayList<>();
		for (Area area : Areas.ALL) {
			if (area.seed() != null) {
				seeds.add(area.seed());
			}
		}
		Store s = new Store(seeds);
		Router router = new Router(s);
		router.setLog(Boolean.getBoolean("stub.log"));
		for (Area area : Areas.ALL) {
			area.register(router, s);
		}

		String keyStore = System.getProperty("stub.keyStore", System.getProperty("javax.net.ssl.trustStore", "target/stub-server.p12"));
		char[] password = System.getProperty("stub.keyStorePassword", System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		String address = System.getProperty("stub.address", "127.0.0.1");
		HttpsServer secure = HttpsServer.create(new InetSocketAddress(address, Integer.getInteger("stub.httpsPort", 443)), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		HttpServer plain = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("stub.httpPort", 80)), 0);
		for (HttpServer server : new HttpServer[] { secure, plain }) {
			server.createContext("/", router::handle);
			server.setExecutor(executor);
			server.start();
		}
		store = s;
		https = secure;
		http = plain;
	}

	public static synchronized void stop() {
		if (https != null) {
			https.stop(0);
			http.stop(0);
			executor.shutdownNow();
			https = null;
			http = null;
			store = null;
		}
	}

	/**
	 * The store of the running server (null when it is stopped), for a test to read or reset.
	 */
	public static synchronized Store store() {
		return store;
	}

	public static void main(String[] args) throws Exception {
		if (System.getProperty("stub.log") == null) {
			System.setProperty("stub.log", "true");
		}
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
		System.out.println("stub: serving https://127.0.0.1:" + https.getAddress().getPort()
				+ " and http://127.0.0.1:" + http.getAddress().getPort() + " (Ctrl-C ends)");
		Thread.currentThread().join();
	}
}
