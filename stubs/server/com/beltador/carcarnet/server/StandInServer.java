/*
 * Stand-in for the app's server (not available here): a small in-memory HTTP server answering the URLs that
 * common/CommandBuilder builds ("/<module>?method=<name>&...") with the JSON that common/ResponseParser reads.
 * Start alone: java -cp <test-classes>:<android-all jar> com.beltador.carcarnet.server.StandInServer
 *     [--port 8080] [--seed users-and-devices.json] [--version 1.0.1] [--download-url http://127.0.0.1:8080/app.apk]
 */
package com.beltador.carcarnet.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	/** One endpoint: returns a JSONObject (sent as JSON) or a byte[] (sent as an image). */
	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	/** One request as a handler sees it. */
	public class Call {
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, String> headers = new HashMap<String, String>();
		byte[] body = new byte[0];

		public String param(String key) {
			return params.get(key);
		}

		public String header(String key) {
			return headers.get(key.toLowerCase());
		}

		public byte[] body() {
			return body;
		}

		/** The user whose token came in the Cookie header ("token=..."), or null. */
		public Store.User user() {
			String cookie = header("Cookie");
			if (cookie == null) {
				return null;
			}
			for (String part : cookie.split(";")) {
				part = part.trim();
				if (part.startsWith("token=")) {
					return store.userByToken(part.substring(6));
				}
			}
			return null;
		}
	}

	public final Store store = new Store();
	public String latestVersion = "1.0.0";
	public String downloadUrl = "";
	/** "module/method" of every request received, in order. */
	public final java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<String>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final HttpServer http;
	private JSONObject seed = new JSONObject();

	public StandInServer(int port, String seedFile) throws IOException, JSONException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		if (seedFile != null) {
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), "UTF-8"));
			store.load(seed);
		}
		AccountApi.register(this);
		DeviceApi.register(this);
		AlarmApi.register(this);
		CommandApi.register(this);
		WatchApi.register(this);
		TrackApi.register(this);
		ChatApi.register(this);
		PositionApi.register(this);
	}

	/** The seed file's JSON (empty when started without one), for areas that seed their own state. */
	public JSONObject seed() {
		return seed;
	}

	public void handle(String module, String method, Handler handler) {
		handlers.put(module + "/" + method, handler);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** Base URL for the app's pref "server_url". */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public static JSONObject ok() {
		return error(0, "");
	}

	public static JSONObject error(int code, String message) {
		try {
			return new JSONObject().put("errorcode", code).put("errormsg", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			Call call = new Call();
			for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
				call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
			}
			parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
			call.body = readAll(exchange.getRequestBody());
			String module = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			calls.add(module + "/" + call.params.get("method"));
			Handler handler = handlers.get(module + "/" + call.params.get("method"));
			if (handler == null) {
				send(exchange, 404, "text/plain", "no such method".getBytes("UTF-8"));
				return;
			}
			Object reply;
			synchronized (store) {
				reply = handler.handle(call);
			}
			if (reply instanceof byte[]) {
				send(exchange, 200, "image/png", (byte[]) reply);
			} else {
				send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void parseQuery(String query, Map<String, String> into) throws UnsupportedEncodingException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		int port = 8080;
		String seedFile = null;
		String version = null;
		String download = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--seed")) seedFile = args[i + 1];
			else if (args[i].equals("--version")) version = args[i + 1];
			else if (args[i].equals("--download-url")) download = args[i + 1];
		}
		StandInServer server = new StandInServer(port, seedFile);
		if (version != null) server.latestVersion = version;
		if (download != null) server.downloadUrl = download;
		server.start();
		System.out.println("stand-in server on " + server.url());
	}
}
