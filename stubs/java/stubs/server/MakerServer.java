/*
 * Stand-in for the maker's server, which can't be had: a small working HTTP server (see Http) on
 * a loopback port that answers what the framework's network code sends, computed from each request
 * and from the data in stubs/server (see Catalogue):
 *   GET  <front>N/server/, <front>N/download/   front discovery: <body> with n, timeout, addresses
 *   POST a/N/                                   the session: stream, register, auth, IQ queries,
 *                                               the update query (deflated bodies, replies 206 +
 *                                               length + zlib)
 *   POST a/N/stat/                              statistics uploads (upload:analysis)
 *   GET  fenrovel/<path>                        file downloads, with Range for segments
 *   POST upload/<id>/<part>                     multipart file uploads of a wallpaper upload
 *   GET  share/<id>                             the page a share link names
 * A request signed with another date than the server's gets 404 with the server's date in a
 * "date_" header. The tests and the start example (through TestGameApplication) point the app's
 * front at getFrontAddress() with the stored setting front/address.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public final class MakerServer implements Http.Handler {
	private static final Pattern FRONT = Pattern.compile("/(\\d+|n)/(server|download)/");
	private static final Pattern SESSION = Pattern.compile("/a/(\\d+)/");
	private static final Pattern STAT = Pattern.compile("/a/(\\d+)/stat/");

	private final Http http;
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
	private volatile boolean garble;

	/** Starts on a free loopback port, serving the data in dir (stubs/server). */
	public MakerServer(File dir) throws IOException {
		this(dir, 0);
	}

	public MakerServer(File dir, int port) throws IOException {
		catalogue = new Catalogue(dir);
		http = new Http(port, this);
		base = "http://127.0.0.1:" + http.getPort() + "/";
		domain = catalogue.attribute("domain");
		queries = new Queries(catalogue, base);
	}

	/** Runs the server until the process is stopped: java stubs.server.MakerServer [dir [port]]. */
	public static void main(String[] args) throws Exception {
		MakerServer server = new MakerServer(new File(args.length > 0 ? args[0] : "stubs/server"),
				args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("front/address=" + server.getFrontAddress());
		Thread.sleep(Long.MAX_VALUE);
	}

	/**
	 * The value for the client's front/address setting. The client puts its server number in
	 * place of the first "n", as in the maker's host names.
	 */
	public String getFrontAddress() {
		return base + "n/";
	}

	/** Sets the server's date (yyyy-MM-dd) that request stamps must carry; null for today. */
	public void setDate(String date) {
		this.date = date;
	}

	/** Makes the next reply that carries IQ packets a body that is not XML, as a broken server would. */
	public void garbleNextReply() {
		garble = true;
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
	public void handle(Http.Exchange exchange) throws IOException {
		String path = exchange.path;
		Matcher front = FRONT.matcher(path);
		if (front.matches()) {
			// The default front address has no number in it ("n" stays): it counts as server 1.
			front(exchange, "n".equals(front.group(1)) ? 1 : Integer.parseInt(front.group(1)), front.group(2));
		} else if (STAT.matcher(path).matches()) {
			statistics(exchange);
		} else if (SESSION.matcher(path).matches()) {
			session(exchange);
		} else if (path.startsWith("/fenrovel/")) {
			download(exchange, path.substring("/fenrovel/".length()));
		} else if (path.startsWith("/upload/")) {
			upload(exchange, path.substring("/upload/".length()));
		} else if (path.startsWith("/share/") && catalogue.find("wallpaper", path.substring(7)) != null) {
			exchange.respond(200, text("<html><body>" + Xml.escape(
					catalogue.find("wallpaper", path.substring(7)).getAttribute("name")) + "</body></html>"));
		} else {
			exchange.respond(404, text("<error>no such page</error>"));
		}
	}

	/** Server number k of n answers with its own address first, then the others. */
	private void front(Http.Exchange exchange, int k, String type) throws IOException {
		Map<String, String> query = exchange.query;
		int number = Integer.parseInt(catalogue.attribute("servers"));
		if (k < 1 || k > number || !"a".equals(query.get("p")) || !"4".equals(query.get("v")) || query.get("id") == null) {
			exchange.respond(400, text("<error>bad front request</error>"));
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
		exchange.respond(200, text(body.append("</body>").toString()));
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
	private boolean stamped(Http.Exchange exchange, String salt, Map<String, String> query) throws IOException {
		String platform = exchange.header("platform");
		String expected = Catalogue.md5(text(salt + platform + "-" + today()));
		if (expected.equals(query.get("st"))) {
			return true;
		}
		exchange.responseHeaders.put("date_", today() + " 00:00:00");
		exchange.respond(404, text("<error>stamp</error>"));
		return false;
	}

	private void session(Http.Exchange exchange) throws IOException {
		Map<String, String> query = exchange.query;
		if (!"a".equals(query.get("p")) || !"4".equals(query.get("v")) || !"z".equals(query.get("c"))) {
			exchange.respond(400, text("<error>bad parameters</error>"));
			return;
		}
		if (!stamped(exchange, "YOUR_STAMP_SALT-", query)) {
			return;
		}
		Element body = Xml.parse(Zlib.unframe(exchange.body));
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
		if (garble && reply.indexOf("<iq") >= 0) {
			garble = false;
			reply.setLength(0);
			reply.append("<body><iq");
		}
		exchange.respond(206, Zlib.frame(text(reply.toString())));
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
		if ("jabber:iq:interactive get:update".equals(xmlns + " " + name) && !sessions.get(sid).isEmpty()) {
			return result(id, to, xmlns, "<method name=\"get:update\">" + queries.getUpdate(method) + "</method>");
		}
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
	private void statistics(Http.Exchange exchange) throws IOException {
		Map<String, String> query = exchange.query;
		if (!"2".equals(query.get("v")) || !"z".equals(query.get("c"))) {
			exchange.respond(400, text("<error>bad parameters</error>"));
			return;
		}
		if (!stamped(exchange, "pqrs-client-", query)) {
			return;
		}
		Element iq = Xml.parse(Zlib.unframe(exchange.body));
		Element query2 = Bean.child(iq, "query");
		Element method = query2 == null ? null : Bean.child(query2, "method");
		if (method == null || !"upload:analysis".equals(method.getAttribute("name"))) {
			exchange.respond(400, text("<error>not upload:analysis</error>"));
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
		exchange.respond(206, Zlib.frame(text(reply)));
	}

	private void download(Http.Exchange exchange, String path) throws IOException {
		byte[] content = catalogue.file(path);
		if (content == null) {
			exchange.respond(404, text("<error>no such file</error>"));
			return;
		}
		String range = exchange.header("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m == null || !m.matches()) {
			exchange.respond(200, content);
			return;
		}
		int start = Integer.parseInt(m.group(1));
		int end = m.group(2).isEmpty() ? content.length - 1 : Math.min(Integer.parseInt(m.group(2)), content.length - 1);
		if (start > end) {
			exchange.responseHeaders.put("Content-Range", "bytes */" + content.length);
			exchange.respond(416, new byte[0]);
			return;
		}
		ranges.add(path + " " + range);
		byte[] part = new byte[end - start + 1];
		System.arraycopy(content, start, part, 0, part.length);
		exchange.responseHeaders.put("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
		exchange.respond(206, part);
	}

	/** Stores the first part of a multipart post under upload id and part name. */
	private void upload(Http.Exchange exchange, String name) throws IOException {
		String type = exchange.header("Content-Type");
		byte[] body = exchange.body;
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (!"POST".equals(exchange.method) || at < 0) {
			exchange.respond(400, text("fail"));
			return;
		}
		byte[] boundary = text("\r\n--" + type.substring(at + 9).split(";")[0].trim().replace("\"", ""));
		int start = indexOf(body, text("\r\n\r\n"), 0) + 4;
		int end = indexOf(body, boundary, start);
		if (start < 4 || end < 0) {
			exchange.respond(400, text("fail"));
			return;
		}
		byte[] content = new byte[end - start];
		System.arraycopy(body, start, content, 0, content.length);
		uploads.put(name, content);
		exchange.respond(200, text("success"));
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

	private static byte[] text(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
