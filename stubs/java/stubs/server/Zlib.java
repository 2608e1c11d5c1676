/*
 * Part of the stand-in for the maker's server (see MakerServer): the compressed framing of request
 * and reply bodies that the client's JZlibChannel reads and writes: a 4-byte big-endian length of
 * the plain data, then [4-byte n][n bytes] chunks of one zlib stream flushed with FULL_FLUSH and
 * never finished, then a zero length.
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

final class Zlib {
	private Zlib() {
	}

	static byte[] unframe(byte[] framed) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(framed));
		int length = in.readInt();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (int n = in.readInt(); n > 0; n = in.readInt()) {
			byte[] chunk = new byte[n];
			in.readFully(chunk);
			stream.write(chunk);
		}
		Inflater inflater = new Inflater();
		inflater.setInput(stream.toByteArray());
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			int n;
			while ((n = inflater.inflate(buffer)) > 0) {
				plain.write(buffer, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IOException(e);
		} finally {
			inflater.end();
		}
		if (plain.size() != length) {
			throw new IOException("declared " + length + " bytes, inflated " + plain.size());
		}
		return plain.toByteArray();
	}

	static byte[] frame(byte[] plain) throws IOException {
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(plain);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(plain.length);
		byte[] buffer = new byte[8192];
		int n;
		do {
			n = deflater.deflate(buffer, 0, buffer.length, Deflater.FULL_FLUSH);
			out.writeInt(n);
			out.write(buffer, 0, n);
		} while (n == buffer.length);
		deflater.end();
		out.writeInt(0);
		return bytes.toByteArray();
	}
}
