// Stand-in for the hospital's web service, written from the app's calls: SOAP methods at
// /EYGL/services/PDAService, plain HTTP at /branch/*.fz, files at /EYGL/upload/ and the web
// questionnaire at /EYGL/timu.jsp. Its data starts from /hospital-seed.json and lives in memory.
package hospital;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Runs an HTTP server on the loopback address. It answers SOAP calls by dispatching to handler
 * functions that the method groups constructed here register through on, and it also serves the
 * /branch chat endpoints, upload files from the classpath, and the Learning questionnaire page.
 * All data is one JSON object parsed from the seed resource at construction and changed only in
 * memory, so each start begins from the seed again. SOAP handlers and the branch switch run while
 * holding the server's monitor, and sentCode and messagesFor are synchronized on it too, so test
 * code can read SMS codes and chat messages written by the daemon pool threads.
 */
public class HospitalServer {
	final JsonObject db;
	private final Map<String, Function<String[], String>> methods = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, List<String>> messages = new HashMap<>();
	private final Random random = new Random();
	private final Learning learning;
	private final HttpServer http;
	private final ExecutorService pool;
	private int seq = 2000;

	private HospitalServer(int port) throws IOException {
		try (InputStream in = HospitalServer.class.getResourceAsStream("/hospital-seed.json")) {
			db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		new Accounts(this);
		new Doctors(this);
		new Shop(this);
		learning = new Learning(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/EYGL/services/PDAService", this::soap);
		http.createContext("/branch/", this::branch);
		http.createContext("/EYGL/upload/", this::file);
		http.createContext("/EYGL/timu.jsp", ex -> send(ex, 200, "text/html; charset=utf-8", learning.timu(form(ex))));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "hospital-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a fresh server from the seed on 127.0.0.1; port 0 picks a free port. */
	public static HospitalServer start(int port) {
		try {
			return new HospitalServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The latest SMS code sent to that phone, or null. */
	public synchronized String sentCode(String phone) {
		return codes.get(phone);
	}

	/** The chat messages that sendMessage.fz received for that doctor account, oldest first. */
	public synchronized List<String> messagesFor(String doctorAccount) {
		return new ArrayList<>(messages.getOrDefault(doctorAccount, new ArrayList<>()));
	}

	// ---- SOAP ----

	void on(String method, Function<String[], String> f) {
		methods.put(method, f);
	}

	private void soap(HttpExchange ex) throws IOException {
		String name = null, text = null, fault;
		try {
			Element call = firstElement(DocumentBuilderFactory.newNSInstance().newDocumentBuilder()
					.parse(ex.getRequestBody()).getElementsByTagNameNS("*", "Body").item(0));
			name = call.getLocalName();
			String[] a = new String[20];
			Arrays.fill(a, "");
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && n.getLocalName().matches("arg([1-9]|1\\d|20)")) {
					a[Integer.parseInt(n.getLocalName().substring(3)) - 1] = n.getTextContent().trim();
				}
			}
			Function<String[], String> f = methods.get(name);
			fault = "Unknown method: " + name;
			if (f != null) {
				synchronized (this) {
					text = f.apply(a);
				}
			}
		} catch (Exception e) {
			fault = "Bad request: " + e;
		}
		String env = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
		if (text == null) {
			send(ex, 500, "text/xml; charset=utf-8", env + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(fault)
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
		} else {
			send(ex, 200, "text/xml; charset=utf-8", env + "<ns:" + name + "Response xmlns:ns=\"http://webservice.rwgl.taldetia.cn/\"><return>"
					+ esc(text) + "</return></ns:" + name + "Response></soap:Body></soap:Envelope>");
		}
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element in " + parent.getNodeName());
	}

	// ---- /branch: the chat service ----

	private void branch(HttpExchange ex) throws IOException {
		Map<String, String> p = form(ex);
		JsonObject r = new JsonObject();
		synchronized (this) {
			switch (ex.getRequestURI().getPath()) {
			case "/branch/getUser.fz":
				JsonObject d = find("doctors", "id", p.get("uuid"));
				r.addProperty("msg", d == null ? "" : s(d, "account"));
				break;
			case "/branch/phone/getDate.fz":
				r.addProperty("msg", now("yyyy-MM-dd HH:mm"));
				break;
			case "/branch/sendMessage.fz":
				String code = "10000";
				for (String k : new String[] {"phone", "userId", "name", "content", "mark"}) {
					if (p.getOrDefault(k, "").isEmpty()) {
						code = "10001";
					}
				}
				if (code.equals("10000") && find("doctors", "account", p.get("phone")) == null) {
					code = "10002";
				}
				if (code.equals("10000")) {
					messages.computeIfAbsent(p.get("phone"), k -> new ArrayList<>()).add(p.get("content"));
				}
				r.addProperty("errCode", code);
				break;
			default:
				send(ex, 404, "text/plain", "not found");
				return;
			}
		}
		send(ex, 200, "application/json; charset=utf-8", r.toString());
	}

	/** Parameters from the query string and from a url-encoded body. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<>();
		for (String pair : ((q == null ? "" : q) + "&" + body).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	// ---- files ----

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/EYGL/upload/".length());
		InputStream in = name.contains("..") ? null : HospitalServer.class.getResourceAsStream("/upload/" + name);
		if (in == null) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		byte[] b;
		try (in) {
			b = in.readAllBytes();
		}
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, b);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- shared helpers for the method groups ----

	String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[hospital] SMS to " + phone + ": 验证码 " + code);
		return code;
	}

	String newId() {
		return String.valueOf(++seq);
	}

	List<JsonObject> all(String list) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(list)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	List<JsonObject> where(String list, Predicate<JsonObject> p) {
		return all(list).stream().filter(p).collect(Collectors.toList());
	}

	JsonObject find(String list, String key, String value) {
		return where(list, o -> value != null && value.equals(s(o, key))).stream().findFirst().orElse(null);
	}

	/** The name shown for a patient's or a doctor's id, or null. */
	String nameOf(String id) {
		JsonObject o = find("patients", "userId", id);
		o = o != null ? o : find("doctors", "id", id);
		return o == null ? null : s(o, "userName");
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** Copies the keys (written "to=from" to rename) into to. */
	static JsonObject copy(JsonObject to, JsonObject from, String... keys) {
		for (String k : keys) {
			String[] n = k.split("=");
			JsonElement e = from.get(n[n.length - 1]);
			if (e != null) {
				to.add(n[0], e.deepCopy());
			}
		}
		return to;
	}

	static JsonObject pick(JsonObject from, String... keys) {
		return copy(new JsonObject(), from, keys);
	}

	static String json(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a.toString();
	}

	/** A page of l as JSON: offset and count as the app sends them, count "" meaning all. */
	static String page(List<JsonObject> l, String offset, String count) {
		int from = Math.min(l.size(), offset.isEmpty() ? 0 : Integer.parseInt(offset));
		int n = count.isEmpty() ? l.size() : Integer.parseInt(count);
		return json(l.subList(from, Math.min(l.size(), from + n)));
	}

	static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
