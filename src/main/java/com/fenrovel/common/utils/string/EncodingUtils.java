/*
 * Converts between strings and UTF-8 bytes, writes bytes as lowercase hex and escapes or unescapes
 * the five XML entities. Null text gives null in every method except encodeHex and the offset form
 * of getUTFString.
 */
package com.fenrovel.common.utils.string;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 conversions, hex text and XML escaping.
 */
public class EncodingUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static byte[] getUTFBytes(String text) {
		return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}

	public static String getUTFString(byte[] data) {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	public static String getUTFString(byte[] data, int offset, int length) {
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}

	public static String encodeHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask undoes sign extension: byte 0xAF is -81, and -81 >> 4 is -6, whose low four
			// bits are 0xa, so with the low nibble 0xf the byte becomes "af".
			out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[data[i] & 0x0f];
		}
		return new String(out);
	}

	public static String escapeForXML(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String unescapeFromXML(String text) {
		if (text == null) {
			return null;
		}
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
