/*
 * Stand-in for the maker's server, which can't be had: a small working HTTP server (the JDK's) on
 * a loopback port that answers what the framework's network code sends, computed from each request
 * and from the data in stubs/server (see Catalogue):
 *   GET  <front>N/server/, <front>N/download/   front discovery: <body> with n, timeout, addresses
 *   POST a/N/                                   the session: stream, register, auth, IQ queries
 *                                               (deflated bodies, replies 206 + length + zlib)
 *   POST a/N/stat/                              statistics uploads (upload:analysis)
 *   GET  fenrovel/<path>                        file downloads, with Range for segments
 *   POST upload/<id>/<part>                     multipart file uploads of a wallpaper upload
 *   GET  share/<id>                             the page a share link names
 * A request signed with another date than the server's gets 404 with the server's date in a
 * "date_" header. The tests and the start example point the client's front at getFrontAddress()
 * through the stored setting front/address.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public final class MakerServer implements HttpHandler {
	private static final Pattern FRONT = Pattern.compile("/(\\d+)/(server|download)/");
	private static final Pattern SESSION = Pattern.compile("/a/(\\d+)/");
	private static final Pattern STAT = Pattern.compile("/a/(\\d+)/stat/");

	private final HttpServer http;
	private final Catalogue catalogue;
	private final Queries queries;
	private final String base;
	private final String domain;
	private final SecureRandom random = new SecureRandom();
	/** Registered users: uid to password. */
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final AtomicInteger uids = new AtomicInteger(10000);
	/** Open sessions: sid to the uid that authenticated in it ("" before auth). */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final List<Map<String, String>> statistics = new CopyOnWriteArrayList<Map<String, String>>();
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	private volatile String date;

	/** Starts on a free loopback port, serving the data in dir (stubs/server). */
	public MakerServer(File dir) throws IOException {
		this(dir, 0);
	}

	public MakerServer(File dir, int port) throws IOException {
		catalogue = new Catalogue(dir);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		domain = catalogue.attribute("domain");
		queries = new Queries(catalogue, base);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** Runs the server until the process ends: java stubs.server.MakerServer [dir [port]]. */
	public static void main(String[] args) throws IOException {
		MakerServer server = new MakerServer(new File(args.length > 0 ? args[0] : "stubs/server"),
				args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("front/address=" + server.getFrontAddress());
	}

	/**
	 * The value for the client's front/address setting. The client puts its server number in
	 * place of the first "n", as in the maker's host names.
	 */
	public String getFrontAddress() {
		return base + "n/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Sets the server's date (yyyy-MM-dd) that request stamps must carry; null for today. */
	public void setDate(String date) {
		this.date = date;
	}

	/** Forgets every open session, as a restarted server would. */
	public void dropSessions() {
		sessions.clear();
	}

	/** The bytes posted for an uploaded wallpaper, part "thumbnail" or the resource index. */
	public byte[] getUpload(String serverId, String part) {
		return uploads.get(serverId + "/" + part);
	}

	/** The statistics items received, each as its attributes (key, line, time ...). */
	public List<Map<String, String>> getStatistics() {
		return Collections.unmodifiableList(statistics);
	}

	/** Each ranged download served, as "path bytes=start-end". */
	public List<String> getRanges() {
		return Collections.unmodifiableList(ranges);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Matcher front = FRONT.matcher(path);
			if (front.matches()) {
				front(exchange, Integer.parseInt(front.group(1)), front.group(2));
			} else if (STAT.matcher(path).matches()) {
				statistics(exchange);
			} else if (SESSION.matcher(path).matches()) {
				session(exchange);
			} else if (path.startsWith("/fenrovel/")) {
				download(exchange, path.substring("/fenrovel/".length()));
			} else if (path.startsWith("/upload/")) {
				upload(exchange, path.substring("/upload/".length()));
			} else if (path.startsWith("/share/") && catalogue.find("wallpaper", path.substring(7)) != null) {
				send(exchange, 200, text("<html><body>" + Xml.escape(
						catalogue.find("wallpaper", path.substring(7)).getAttribute("name")) + "</body></html>"), null);
			} else {
				send(exchange, 404, text("<error>no such page</error>"), null);
			}
		} catch (Exception e) {
			send(exchange, 500, text("<error>" + Xml.escape(String.valueOf(e)) + "</error>"), null);
		} finally {
			exchange.close();
		}
	}

	/** Server number k of n answers with its own address first, then the others. */
	private void front(HttpExchange exchange, int k, String type) throws IOException {
		Map<String, String> query = query(exchange);
		int number = Integer.parseInt(catalogue.attribute("servers"));
		if (k < 1 || k > number || !"a".equals(query.get("p")) || !"4".equals(query.get("v")) || query.get("id") == null) {
			send(exchange, 400, text("<error>bad front request</error>"), null);
			return;
		}
		StringBuilder body = new StringBuilder("<body><n>").append(number).append("</n><timeout>")
				.append(catalogue.attribute("timeout")).append("</timeout>");
		if ("download".equals(type)) {
			body.append("<address>").append(base).append("fenrovel/</address>");
		} else {
			for (int i = 0; i < number; i++) {
				body.append("<address>").append(base).append("a/").append((k - 1 + i) % number + 1).append("/</address>");
			}
		}
		send(exchange, 200, text(body.append("</body>").toString()), null);
	}

	private String token() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return Catalogue.md5(bytes);
	}

	private String today() {
		String d = date;
		return d != null ? d : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** True when the st parameter is the digest of salt-platform-date with the server's date. */
	private boolean stamped(HttpExchange exchange, String salt, Map<String, String> query) throws IOException {
		String platform = exchange.getRequestHeaders().getFirst("platform");
		String expected = Catalogue.md5(text(salt + platform + "-" + today()));
		if (expected.equals(query.get("st"))) {
			return true;
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("date_", today() + " 00:00:00");
		send(exchange, 404, text("<error>stamp</error>"), headers);
		return false;
	}

	private void session(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		if (!"a".equals(query.get("p")) || !"4".equals(query.get("v")) || !"z".equals(query.get("c"))) {
			send(exchange, 400, text("<error>bad parameters</error>"), null);
			return;
		}
		if (!stamped(exchange, "YOUR_STAMP_SALT-", query)) {
			return;
		}
		Element body = Xml.parse(Zlib.unframe(read(exchange.getRequestBody())));
		String sid = body.getAttribute("sid");
		StringBuilder reply = new StringBuilder();
		if (sid.isEmpty()) {
			// A body without sid opens a stream: a new session with the features that name the
			// register and auth namespaces.
			sid = token().substring(0, 16);
			sessions.put(sid, "");
			reply.append("<body sid=\"").append(sid).append("\" domain=\"").append(domain).append("\">")
					.append("<stream:stream><stream:features><auth xmlns=\"jabber:iq:auth\"/>")
					.append("<register xmlns=\"jabber:iq:register\"/>")
					.append("<session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>")
					.append("<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/>")
					.append("<protocol xmlns=\"jabber:iq:protocol\"/>")
					.append("</stream:features></stream:stream></body>");
		} else if (!sessions.containsKey(sid)) {
			reply.append("<body type=\"terminate\" condition=\"session\"/>");
		} else {
			reply.append("<body>");
			for (Element iq : Bean.children(body, "iq")) {
				reply.append(answer(sid, iq));
			}
			reply.append("</body>");
		}
		send(exchange, 206, Zlib.frame(text(reply.toString())), null);
	}

	private String answer(String sid, Element iq) {
		String id = iq.getAttribute("id");
		String to = iq.getAttribute("to");
		Element query = Bean.child(iq, "query");
		String xmlns = query == null ? "" : query.getAttribute("xmlns");
		if ("jabber:iq:register".equals(xmlns)) {
			String uid = String.valueOf(uids.incrementAndGet());
			String password = token().substring(0, 12);
			users.put(uid, password);
			return result(id, domain, xmlns, "<uid>" + uid + "</uid><password>" + password + "</password>");
		}
		if ("jabber:iq:auth".equals(xmlns)) {
			String uid = Xml.childText(query, "uid");
			String password = Xml.childText(query, "password");
			if (uid == null || password == null || !password.equals(users.get(uid))) {
				return "<iq type=\"error\" id=\"" + Xml.escape(id) + "\" from=\"" + domain + "\"><query xmlns=\""
						+ xmlns + "\"><error code=\"401\">not-authorized</error></query></iq>";
			}
			sessions.put(sid, uid);
			String resource = Xml.childText(query, "resource");
			return result(id, domain, xmlns, "<jid>" + uid + "@" + domain + "/" + Xml.escape(String.valueOf(resource))
					+ "</jid><time>" + System.currentTimeMillis() + "</time>");
		}
		Element method = query == null ? null : Bean.child(query, "method");
		String name = method == null ? "" : method.getAttribute("name");
		Element data = method == null ? null : Bean.first(method);
		Bean reply = sessions.get(sid).isEmpty() ? null
				: queries.answer(xmlns, name, data == null ? new Bean("") : Bean.read(data), uploads);
		if (reply == null) {
			return "<iq type=\"error\" id=\"" + Xml.escape(id) + "\" from=\"" + Xml.escape(to) + "\"><query xmlns=\""
					+ Xml.escape(xmlns) + "\"><method name=\"" + Xml.escape(name) + "\"><error><info code=\"404\" key=\""
					+ "not_found\">" + Xml.escape(xmlns + " " + name) + "</info></error></method></query></iq>";
		}
		String version = method.getAttribute("version");
		return result(id, to, xmlns, "<method name=\"" + Xml.escape(name) + "\""
				+ (version.isEmpty() ? "" : " version=\"" + version + "\"") + ">" + reply.toXml() + "</method>");
	}

	private static String result(String id, String from, String xmlns, String content) {
		return "<iq type=\"result\" id=\"" + Xml.escape(id) + "\" from=\"" + Xml.escape(from) + "\"><query xmlns=\""
				+ Xml.escape(xmlns) + "\">" + content + "</query></iq>";
	}

	/** Keeps each item of an upload:analysis packet and answers enable=true. */
	private void statistics(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		if (!"2".equals(query.get("v")) || !"z".equals(query.get("c"))) {
			send(exchange, 400, text("<error>bad parameters</error>"), null);
			return;
		}
		if (!stamped(exchange, "pqrs-client-", query)) {
			return;
		}
		Element iq = Xml.parse(Zlib.unframe(read(exchange.getRequestBody())));
		Element query2 = Bean.child(iq, "query");
		Element method = query2 == null ? null : Bean.child(query2, "method");
		if (method == null || !"upload:analysis".equals(method.getAttribute("name"))) {
			send(exchange, 400, text("<error>not upload:analysis</error>"), null);
			return;
		}
		for (Element item : Bean.children(method, "item")) {
			Map<String, String> attributes = new HashMap<String, String>();
			for (int i = 0; i < item.getAttributes().getLength(); i++) {
				attributes.put(item.getAttributes().item(i).getNodeName(), item.getAttributes().item(i).getNodeValue());
			}
			statistics.add(attributes);
		}
		String reply = "<iq type=\"result\" id=\"" + Xml.escape(iq.getAttribute("id")) + "\" from=\""
				+ Xml.escape(iq.getAttribute("to")) + "\"><query xmlns=\"jabber:iq:interactive\">"
				+ "<method name=\"upload:analysis\"><enable>true</enable></method></query></iq>";
		send(exchange, 206, Zlib.frame(text(reply)), null);
	}

	private void download(HttpExchange exchange, String path) throws IOException {
		byte[] content = catalogue.file(path);
		if (content == null) {
			send(exchange, 404, text("<error>no such file</error>"), null);
			return;
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m == null || !m.matches()) {
			send(exchange, 200, content, null);
			return;
		}
		int start = Integer.parseInt(m.group(1));
		int end = m.group(2).isEmpty() ? content.length - 1 : Math.min(Integer.parseInt(m.group(2)), content.length - 1);
		if (start > end) {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Range", "bytes */" + content.length);
			send(exchange, 416, new byte[0], headers);
			return;
		}
		ranges.add(path + " " + range);
		byte[] part = new byte[end - start + 1];
		System.arraycopy(content, start, part, 0, part.length);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
		send(exchange, 206, part, headers);
	}

	/** Stores the first part of a multipart post under upload id and part name. */
	private void upload(HttpExchange exchange, String name) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = read(exchange.getRequestBody());
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
			send(exchange, 400, text("fail"), null);
			return;
		}
		byte[] boundary = text("\r\n--" + type.substring(at + 9).replace("\"", ""));
		int start = indexOf(body, text("\r\n\r\n"), 0) + 4;
		int end = indexOf(body, boundary, start);
		if (start < 4 || end < 0) {
			send(exchange, 400, text("fail"), null);
			return;
		}
		byte[] content = new byte[end - start];
		System.arraycopy(body, start, content, 0, content.length);
		uploads.put(name, content);
		send(exchange, 200, text("success"), null);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] text(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int code, byte[] body, Map<String, String> headers) throws IOException {
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				exchange.getResponseHeaders().set(header.getKey(), header.getValue());
			}
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
