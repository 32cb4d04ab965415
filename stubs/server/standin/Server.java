package standin;

import com.google.gson.Gson;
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

	public static class User {
		public String id, phone, pwd, nick, face = "", sex = "", email = "", birthday = "";
		public String name = "", idcard_no = "", home_address = "", id_verify_state = "0";
		public String token;
	}

	private static final Gson GSON = new Gson();
	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	public final Map<String, User> users = new ConcurrentHashMap<>();
	private final Random random = new Random();
	private int nextId = 1;

	private Server(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		accounts();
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

	public static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 1);
		m.put("data", data);
		return m;
	}

	public static Map<String, Object> fail(String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 0);
		m.put("data", message);
		return m;
	}

	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	// ---- accounts: SMS codes, register, password reset, login ----

	private void accounts() {
		route("user.sms", c -> {
			String phone = c.p("phone");
			boolean registered = userByPhone(phone) != null;
			if ("register".equals(c.p("act")) && registered) {
				return fail("该手机号已注册");
			}
			if (!"register".equals(c.p("act")) && !registered) {
				return fail("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("[stand-in] SMS code for " + phone + ": " + code);
			return ok("验证码已发送");
		});
		route("user.register", c -> {
			String phone = c.p("phone");
			if (!checkCode(phone, c.p("code"))) {
				return fail("验证码错误");
			}
			if (userByPhone(phone) != null) {
				return fail("该手机号已注册");
			}
			codes.remove(phone);
			return ok(addUser(phone, c.p("pwd")).id);
		});
		route("user.repwd", c -> {
			User u = userByPhone(c.p("phone"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (!checkCode(u.phone, c.p("code"))) {
				return fail("验证码错误");
			}
			if (!String.valueOf(c.p("pwd")).equals(c.p("repwd"))) {
				return fail("两次密码不一致");
			}
			u.pwd = c.p("pwd");
			codes.remove(u.phone);
			return ok("修改成功");
		});
		route("user.login", c -> {
			User u = userByPhone(String.valueOf(c.p("phone")));
			if (u == null || !u.pwd.equals(c.p("pwd"))) {
				return fail("手机号或密码错误");
			}
			return ok(session(u));
		});
		route("oauth.auto_login", c -> {
			for (User u : users.values()) {
				if (u.token != null && u.token.equals(c.p("login_token"))) {
					return ok(session(u));
				}
			}
			return fail("登录已失效");
		});
	}

	private boolean checkCode(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}

	/** Hands out a new login token and the user fields the app stores. */
	private Map<String, Object> session(User u) {
		u.token = UUID.randomUUID().toString();
		return map("id", u.id, "phone", u.phone, "nick", u.nick, "face", u.face, "login_token", u.token);
	}

	/** Keeps an uploaded file and returns the path (relative to the host) it is served at. */
	public String store(String name, byte[] data) {
		String path = "upload/" + UUID.randomUUID() + "_" + name;
		stored.put(path, data);
		return path;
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
