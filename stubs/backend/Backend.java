/*
 * The backend replacement: a small HTTP server on this machine answering the app's /rpc/….app
 * calls in the AppMessageDto form (status, msg, data), computed from the request and the state it
 * keeps in memory (Store). The app's URLs stay as given; the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, and https.proxyHost/https.proxyPort the same)
 * brings them here. The calls are https: they come as CONNECT, and are answered over TLS with the
 * replacement's own test certificate for 203.0.113.10 (backend.p12, a PKCS12 keystore made once
 * with keytool; a caller trusts it as keyStore() gives it); a call in plain HTTP is refused. Every
 * other path, in plain HTTP, answers a page or a placeholder picture. Each part of the app
 * registers its calls in a class of its own (…Api).
 */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.map.ObjectMapper;

public class Backend {

	/** One call: answers its data, or throws a Refusal. */
	public interface Endpoint {
		Object answer(Call call) throws Refusal;
	}

	/** One web page: answers its HTML for the path's first group, or throws a Refusal (not found). */
	public interface Page {
		String answer(Store store, String group) throws Refusal;
	}

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final char[] KEYSTORE_PASSWORD = "backend".toCharArray();

	public final Store store;
	/** The port the proxy setting names: hands plain HTTP to server, and each CONNECT to secure. */
	private final ServerSocket front;
	private final HttpServer server;
	private final HttpsServer secure;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<Pattern, Page> pages = new HashMap<Pattern, Page>();
	private final AtomicInteger inFlight = new AtomicInteger();
	private final byte[] placeholder;

	public Backend(int port) throws IOException, GeneralSecurityException {
		store = new Store();
		placeholder = read(Backend.class.getResourceAsStream("placeholder.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(keyStore(), KEYSTORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keys.getKeyManagers(), null, null);
		secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", this::handle);
		front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		AccountApi.register(this);
		CatalogueApi.register(this);
		OrderApi.register(this);
		MeApi.register(this);
		FriendApi.register(this);
		PayApi.register(this);
		RepayApi.register(this);
		AddressApi.register(this);
		CreditApi.register(this);
	}

	/** Answers the call that RequestEnum names with this endpoint; gives back the one it replaces. */
	public Endpoint on(String name, Endpoint endpoint) {
		return endpoints.put(URI.create(RequestEnum.getRequest(name).getUrl()).getPath(), endpoint);
	}

	/** Answers the pages at the paths the regular expression matches. */
	public void page(String path, Page page) {
		pages.put(Pattern.compile(path), page);
	}

	/** The replacement's own test certificate and its key (backend.p12). */
	public static KeyStore keyStore() throws IOException, GeneralSecurityException {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Backend.class.getResourceAsStream("backend.p12")) {
			keyStore.load(in, KEYSTORE_PASSWORD);
		}
		return keyStore;
	}

	public Backend start() {
		server.start();
		secure.start();
		Thread accept = new Thread(() -> {
			while (!front.isClosed()) {
				try {
					Socket client = front.accept();
					Thread connection = new Thread(() -> connect(client));
					connection.setDaemon(true);
					connection.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public void stop() throws IOException {
		front.close();
		server.stop(0);
		secure.stop(0);
	}

	public int port() {
		return front.getLocalPort();
	}

	/**
	 * Joins a client of the front port to the server that answers it: a CONNECT (an https call)
	 * is answered "established" and its tunnel joined to the TLS server; anything else is a
	 * plain HTTP request, joined to the plain server with its first line.
	 */
	private void connect(Socket client) {
		try {
			InputStream in = client.getInputStream();
			String line = line(in);
			Socket inner;
			if (line.startsWith("CONNECT ")) {
				while (line(in).trim().length() > 0) {
					// the CONNECT request's headers
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
				inner = new Socket("127.0.0.1", secure.getAddress().getPort());
			} else {
				inner = new Socket("127.0.0.1", server.getAddress().getPort());
				inner.getOutputStream().write(line.getBytes("ISO-8859-1"));
			}
			Thread back = new Thread(() -> pipe(inner, client));
			back.setDaemon(true);
			back.start();
			pipe(client, inner);
		} catch (IOException e) {
			close(client);
		}
	}

	/** Sends on what one side sends until either side closes; then closes both. */
	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// one side has closed
		}
		close(from);
		close(to);
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// closed already
		}
	}

	/** One line of a request, with its line end, read byte by byte so that nothing after it is taken. */
	private static String line(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) >= 0;) {
			line.append((char) c);
			if (c == '\n') {
				break;
			}
		}
		return line.toString();
	}

	/** Calls being answered now; tests wait for 0. */
	public int inFlight() {
		return inFlight.get();
	}

	private void handle(HttpExchange exchange) throws IOException {
		inFlight.incrementAndGet();
		try {
			Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
			for (Map.Entry<Pattern, Page> page : pages.entrySet()) {
				Matcher matcher = page.getKey().matcher(exchange.getRequestURI().getPath());
				if (matcher.matches()) {
					synchronized (store) {
						try {
							send(exchange, "text/html; charset=UTF-8", page.getValue().answer(store, matcher.group(1)).getBytes("UTF-8"));
						} catch (Refusal refusal) {
							exchange.sendResponseHeaders(404, -1);
						}
					}
					return;
				}
			}
			if (endpoint == null) {
				send(exchange, "image/png", placeholder);
				return;
			}
			if (!(exchange instanceof HttpsExchange)) {
				exchange.sendResponseHeaders(403, -1);
				return;
			}
			Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
			params.putAll(form(new String(read(exchange.getRequestBody()), "UTF-8")));
			Call call = new Call(store, params, exchange.getRequestHeaders().getFirst("Base-Token"));
			AppMessageDto<Object> answer = new AppMessageDto<Object>();
			synchronized (store) {
				try {
					answer.setData(endpoint.answer(call));
					answer.setStatus(AppResponseStatus.SUCCESS);
					answer.setMsg("成功");
				} catch (Refusal refusal) {
					answer.setStatus(refusal.status);
					answer.setMsg(refusal.getMessage());
				}
			}
			if (call.newToken != null) {
				exchange.getResponseHeaders().set("Base-Token", call.newToken);
			}
			send(exchange, "application/json; charset=UTF-8", JSON.writeValueAsBytes(answer));
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
			inFlight.decrementAndGet();
		}
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (text != null && text.length() > 0) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Starts the replacement on the port given (8889 when none) and keeps it running. */
	public static void main(String[] args) throws Exception {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8889).start();
		System.out.println("Backend replacement listening on 127.0.0.1:" + backend.port());
	}
}
