/*
 * The backend replacement: a small HTTP server on this machine answering the app's /rpc/….app
 * calls in the AppMessageDto form (status, msg, data), computed from the request and the state it
 * keeps in memory (Store). The app's URLs stay as given; the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT) brings them here. Every other path answers a
 * placeholder picture. Each part of the app registers its calls in a class of its own (…Api).
 */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	public final Store store;
	private final HttpServer server;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<Pattern, Page> pages = new HashMap<Pattern, Page>();
	private final AtomicInteger inFlight = new AtomicInteger();
	private final byte[] placeholder;

	public Backend(int port) throws IOException {
		store = new Store();
		placeholder = read(Backend.class.getResourceAsStream("placeholder.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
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

	public Backend start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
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
	public static void main(String[] args) throws IOException {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8889).start();
		System.out.println("Backend replacement listening on 127.0.0.1:" + backend.port());
	}
}
