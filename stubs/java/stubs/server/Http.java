/*
 * Part of the stand-in for the maker's server (see MakerServer): a minimal HTTP/1.1 server on a
 * loopback socket (persistent connections, Content-Length or chunked request bodies, Expect:
 * 100-continue). It is written on plain sockets rather than com.sun.net.httpserver because that
 * server rewrites header names ("date_" goes out as "Date_"), and the client's HttpSender looks the
 * maker's "date_" header up by its exact name.
 */
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Http {
	interface Handler {
		void handle(Exchange exchange) throws Exception;
	}

	/** One request and the response written for it. */
	static final class Exchange {
		final String method;
		final String path;
		final Map<String, String> query = new HashMap<String, String>();
		/** Request headers by lower-case name. */
		final Map<String, String> headers = new HashMap<String, String>();
		byte[] body;
		int status = 500;
		byte[] response = new byte[0];
		/** Response headers, written with their names exactly as given. */
		final Map<String, String> responseHeaders = new LinkedHashMap<String, String>();

		Exchange(String method, String target) throws IOException {
			this.method = method;
			int q = target.indexOf('?');
			this.path = q < 0 ? target : target.substring(0, q);
			if (q >= 0) {
				for (String pair : target.substring(q + 1).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
		}

		String header(String name) {
			return headers.get(name.toLowerCase(Locale.ROOT));
		}

		void respond(int status, byte[] body) {
			this.status = status;
			this.response = body;
		}
	}

	private final ServerSocket socket;
	private final Handler handler;

	Http(int port, Handler handler) throws IOException {
		this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.handler = handler;
		Thread accept = new Thread("stand-in server") {
			@Override
			public void run() {
				accept();
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	int getPort() {
		return socket.getLocalPort();
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				final Socket connection = socket.accept();
				Thread thread = new Thread("stand-in connection") {
					@Override
					public void run() {
						serve(connection);
					}
				};
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Serves requests on one connection until the client closes it. */
	private void serve(Socket connection) {
		try {
			InputStream in = new BufferedInputStream(connection.getInputStream());
			OutputStream out = connection.getOutputStream();
			String line;
			while ((line = readLine(in)) != null) {
				if (line.isEmpty()) {
					continue;
				}
				String[] request = line.split(" ");
				Exchange exchange = new Exchange(request[0], request[1]);
				for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
					int colon = header.indexOf(':');
					exchange.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT),
							header.substring(colon + 1).trim());
				}
				if ("100-continue".equalsIgnoreCase(exchange.header("Expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					out.flush();
				}
				exchange.body = readBody(in, exchange);
				try {
					handler.handle(exchange);
				} catch (Exception e) {
					exchange.responseHeaders.clear();
					exchange.respond(500, ("<error>" + Xml.escape(String.valueOf(e)) + "</error>").getBytes(StandardCharsets.UTF_8));
				}
				StringBuilder head = new StringBuilder("HTTP/1.1 ").append(exchange.status).append(' ')
						.append(exchange.status < 300 ? "OK" : "Error").append("\r\n");
				for (Map.Entry<String, String> header : exchange.responseHeaders.entrySet()) {
					head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
				}
				head.append("Content-Length: ").append(exchange.response.length).append("\r\n\r\n");
				out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
				out.write(exchange.response);
				out.flush();
			}
		} catch (SocketException e) {
			// the client closed or aborted the connection
		} catch (IOException e) {
			// a broken request: drop the connection
		} finally {
			try {
				connection.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static byte[] readBody(InputStream in, Exchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(exchange.header("Transfer-Encoding"))) {
			for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
					n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
				body.write(readFully(in, n));
				readLine(in);
			}
			while (!readLine(in).isEmpty()) {
				// trailers
			}
		} else if (exchange.header("Content-Length") != null) {
			body.write(readFully(in, Integer.parseInt(exchange.header("Content-Length"))));
		}
		return body.toByteArray();
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] data = new byte[n];
		for (int read = 0; read < n;) {
			int r = in.read(data, read, n - read);
			if (r < 0) {
				throw new IOException("body cut short");
			}
			read += r;
		}
		return data;
	}

	/** One CRLF-ended line, or null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}
}
