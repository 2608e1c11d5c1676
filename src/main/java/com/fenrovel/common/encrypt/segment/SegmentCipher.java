/*
 * Rebuilds data stored as a tagged 512-byte header, a plain block and two AES blocks. It calls
 * AesCipher with an empty tag, so each encrypted block is just ciphertext plus IV.
 */
package com.fenrovel.common.encrypt.segment;

import com.fenrovel.common.encrypt.aes.AesCipher;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.EncodingUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SegmentCipher {

	static {
		LoggerFactory.getLogger(SegmentCipher.class);
	}

	/**
	 * Layout: header, two little-endian offsets, padding up to 512 bytes, a plain
	 * middle segment and two encrypted segments; the result is rebuilt as
	 * last segment + middle segment + first encrypted segment.
	 */
	public static byte[] unpack(byte[] buf, String pass, String header) throws Exception {
		// Buffers without the tag come back unchanged; with an empty tag the test is skipped and
		// no tag bytes are read.
		byte[] headerByte = EncodingUtils.getUTFBytes(header);
		if (headerByte.length == 0 || AesCipher.hasPrefix(buf, headerByte)) {
			ByteArrayInputStream bin = new ByteArrayInputStream(buf);
			bin.read(headerByte);
			// The offsets are absolute positions in buf: the plain block runs from 512 to bsize,
			// one encrypted block from bsize to asize and the last from asize to the end. For
			// example, bsize 1024 and asize 2048 in a 3000-byte buffer give blocks of 512, 1024
			// and 952 bytes.
			int bsize = readInt(bin);
			int asize = readInt(bin);
			int minsize = 512;
			byte[] mbuf = new byte[bsize - minsize];
			// Skips the rest of the fixed header, e.g. 512 - 8 - 8 = 496 bytes for an 8-byte tag.
			// A short skip means buf ends inside the header, and unpack throws.
			long skipLen = minsize - headerByte.length - 8;
			if (bin.skip(skipLen) != skipLen) {
				throw new Exception("skip error");
			}
			bin.read(mbuf);
			byte[] abuf = new byte[asize - bsize];
			byte[] bbuf = new byte[buf.length - asize];
			bin.read(abuf);
			bin.read(bbuf);

			abuf = AesCipher.decryptBytes(abuf, pass, "");
			bbuf = AesCipher.decryptBytes(bbuf, pass, "");

			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			bout.write(bbuf);
			bout.write(mbuf);
			bout.write(abuf);
			buf = bout.toByteArray();
		}

		return buf;
	}

	private static int readInt(InputStream in) throws IOException {
		// Little-endian: bytes 00 04 00 00 read as 0 + (4 << 8) = 1024.
		return in.read() + (in.read() << 8) + (in.read() << 16) + (in.read() << 24);
	}

}
