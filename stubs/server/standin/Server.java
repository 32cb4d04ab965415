package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's JSON server, which can't be had here. Plain JDK HTTP server, state in
 * memory. The app's URLs stay as written; the JVM's proxy setting (http.proxyHost/http.proxyPort)
 * points them here, so requests arrive in absolute form. A call is named by its "method" query
 * parameter (api/, HealthApi) or its "act" (api.php). Replies follow the shapes the app reads:
 * {"code": n > 0, "data": ...} on success, {"code": 0, "data": "message"} otherwise.
 */
public class Server {
	/** One call: its query, form or multipart fields and any uploaded files. */
	public static class Call {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public String host;

		public String p(String name) {
			return params.get(name);
		}
	}

	public interface Route {
		Object answer(Call call);
	}

	/** A user; fields never set stay null, which the app reads as "not set". */
	public static class User {
		public String id, phone, pwd, nick, face, sex, email, birthday;
		public String name, idcard_no, home_address, idcard_img, id_verify_state = "0";
		public String token, default_address_id = "0";
		/** Shop points, and goods ids in the shop cart (the shop's web pages fill it). */
		public int pay_points;
		public final List<String> cart = new ArrayList<>();
		public final List<Map<String, Object>> addresses = new ArrayList<>();
	}

	/** A family: its creator and the users who joined. */
	public static class Family {
		public String id, creator_id, title, description = "", photo_url = "", address, home_address, tel;
		public final List<String> members = new ArrayList<>();
		public final List<String> devices = new ArrayList<>();
		/** What the family calls each member: alias and relation, by user id. */
		public final Map<String, Map<String, String>> about = new HashMap<>();
	}

	private static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
	final Map<String, String> codes = new ConcurrentHashMap<>();
	public final Map<String, User> users = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
	public final Map<String, Family> families = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
	/** Join requests: a user's application to a family, or an owner's invitation. */
	public final List<Map<String, Object>> joins = new ArrayList<>();
	/** Bound devices by id. */
	public final Map<String, Map<String, Object>> devices = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
	/** Reminders, greetings, and published photos (newest first). */
	public final List<Map<String, Object>> alerts = new ArrayList<>(), regards = new ArrayList<>(),
			photos = new ArrayList<>();
	/** Positions reported for users, oldest first. */
	public final List<Map<String, Object>> positions = new ArrayList<>();
	/** What the app can't create itself (regions, ...), from data.json beside this file. */
	public final JsonObject data;
	final Random random = new Random();
	private int nextId = 1;

	private Server(int port) throws IOException {
		try (java.io.Reader r = new java.io.InputStreamReader(new java.io.FileInputStream(
				"stubs/server/data.json"), StandardCharsets.UTF_8)) {
			data = GSON.fromJson(r, JsonObject.class);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		Accounts.register(this);
		Families.register(this);
		Messages.register(this);
		Places.register(this);
		Devices.register(this);
		Albums.register(this);
		Shop.register(this);
		Home.register(this);
		Health.register(this);
	}

	/** Starts on a free loopback port and points the JVM's HTTP proxy setting at it. */
	public static Server start() throws IOException {
		Server s = new Server(0);
		s.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.setProperty("http.nonProxyHosts", "");
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to a phone (the real server texts it; here it is logged). */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	public User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** The families a user created or joined. */
	public List<Family> familiesOf(String userId) {
		List<Family> list = new ArrayList<>();
		for (Family f : families.values()) {
			if (f.creator_id.equals(userId) || f.members.contains(userId)) {
				list.add(f);
			}
		}
		return list;
	}

	public User addUser(String phone, String pwd) {
		User u = new User();
		u.id = newId();
		u.phone = phone;
		u.pwd = pwd;
		u.nick = phone;
		users.put(u.id, u);
		return u;
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public void route(String name, Route r) {
		routes.put(name, r);
	}

	/** Success; 100 is what uploads need and every other caller takes any code above 0. */
	public static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 100);
		m.put("data", data);
		return m;
	}

	public static Map<String, Object> fail(String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 0);
		m.put("data", message);
		return m;
	}

	/** A shop (api.php) reply: msg 0 and info; code too, for the callers that judge by it. */
	public static Map<String, Object> mall(Object info) {
		return map("msg", 0, "code", 100, "info", info);
	}

	/** Runs a call in-process, as the app would send it (for seeding state). */
	public synchronized Object call(String name, String... kv) {
		Call c = new Call();
		for (int i = 0; i < kv.length; i += 2) {
			c.params.put(kv[i], kv[i + 1]);
		}
		return routes.get(name).answer(c);
	}

	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Keeps an uploaded file and returns the path (relative to the host) it is served at. */
	public String store(String name, byte[] data) {
		String path = "upload/" + UUID.randomUUID() + "_" + name;
		serve(path, data);
		return path;
	}

	/** Serves a file at a path (on either host). */
	public void serve(String path, byte[] data) {
		stored.put(path, data);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath().replaceFirst("^/", "");
			byte[] file = stored.get(path);
			if (file != null) {
				send(ex, 200, "image/jpeg", file);
				return;
			}
			Call call = new Call();
			call.host = ex.getRequestHeaders().getFirst("Host");
			parseQuery(uri.getRawQuery(), call.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
			}
			String name = call.params.containsKey("method") ? call.p("method") : call.p("act");
			Route r = name == null ? null : routes.get(name);
			if (r == null) {
				send(ex, 404, "text/plain", ("no such call: " + name).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object answer;
			synchronized (this) {
				answer = r.answer(call);
			}
			byte[] out = answer instanceof byte[] ? (byte[]) answer
					: GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
			send(ex, 200, answer instanceof byte[] ? "application/octet-stream"
					: "application/json; charset=utf-8", out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// No kept-alive connections: a pooled one the server has dropped would fail the next POST.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseQuery(String q, Map<String, String> into) {
		if (q == null) {
			return;
		}
		for (String pair : q.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** multipart/form-data: text fields into params, file fields into files. */
	private static void parseMultipart(byte[] body, String boundary, Call call) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		List<String> parts = new ArrayList<>();
		int at = text.indexOf(delim);
		while (at >= 0) {
			int next = text.indexOf(delim, at + delim.length());
			if (next < 0) {
				break;
			}
			parts.add(text.substring(at + delim.length() + 2, next - 2));
			at = next;
		}
		for (String part : parts) {
			int split = part.indexOf("\r\n\r\n");
			String head = part.substring(0, split);
			byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
			String name = between(head, "name=\"", "\"");
			if (head.contains("filename=\"")) {
				call.files.put(name, data);
			} else {
				call.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String s, String a, String b) {
		int i = s.indexOf(a) + a.length();
		return s.substring(i, s.indexOf(b, i));
	}

	/** Runs alone: prints the port and serves until stopped. */
	public static void main(String[] args) throws IOException {
		Server s = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.http.start();
		System.out.println("[stand-in] listening on 127.0.0.1:" + s.port());
	}
}
