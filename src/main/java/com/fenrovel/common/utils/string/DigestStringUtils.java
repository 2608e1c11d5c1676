/*
 * Computes hex-encoded digests of strings (as bytes from EncodingUtils.getUTFBytes), byte arrays
 * and whole files mapped into memory, using MD5 unless another algorithm name is given. One
 * MessageDigest per algorithm name is cached and used only while holding the lock of the interned
 * name, because an instance keeps state between update and digest. Calling digest() resets the
 * instance for the next call. Errors are logged and come back as marker strings or null rather
 * than exceptions.
 */
package com.fenrovel.common.utils.string;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DigestStringUtils {

	private static ILogger log = LoggerFactory.getLogger(DigestStringUtils.class);
	private static Map<String, MessageDigest> digests = new ConcurrentHashMap<String, MessageDigest>();

	public static String hash(final String data) {
		return hash(data, "MD5");
	}

	public static String hash(final byte[] data) {
		return hash(data, "MD5");
	}

	public static String hash(final File file) {
		String result = "";
		MappedByteBuffer byteBuffer = null;
		FileInputStream in = null;
		FileChannel ch = null;
		try {
			in = new FileInputStream(file);
			ch = in.getChannel();
			// Maps the entire file read-only from offset 0. A failure here or while hashing yields
			// "exception", and an OutOfMemoryError yields "oom".
			byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			result = hash(byteBuffer, "MD5");
		} catch(final Exception e){
			log.error("", e);
			result = "exception";
		} catch (OutOfMemoryError e) {
			log.error("", e);
			result = "oom";
		} finally {
			if (byteBuffer != null) {
				// clear() only resets position and limit. The channel and the stream are then
				// closed in separate try blocks, so one failing close does not skip the other.
				byteBuffer.clear();
			}
			if(ch != null){
				try {
					ch.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
		}
		return result;
	}

	public static String hash(final String data, final String algorithm) {
		return hash(EncodingUtils.getUTFBytes(data), algorithm);
	}

	private static String hash(final byte[] bytes, final String algorithm) {
		// Interned names make equal algorithm strings share one lock. An unknown algorithm returns
		// null here, while the ByteBuffer variant returns "error".
		synchronized (algorithm.intern()){
			MessageDigest digest = digests.get(algorithm);
			if(digest == null){
				try {
					digest = MessageDigest.getInstance(algorithm);
					digests.put(algorithm, digest);
				} catch (NoSuchAlgorithmException nsae) {
					log.error("", nsae);
					return null;
				}
			}
			digest.update(bytes);
			return EncodingUtils.encodeHex(digest.digest());
		}
	}

	private static String hash(final ByteBuffer byteBuffer, final String algorithm) {
		synchronized (algorithm.intern()){
			MessageDigest digest = digests.get(algorithm);
			if(digest == null){
				try {
					digest = MessageDigest.getInstance(algorithm);
					digests.put(algorithm, digest);
				} catch (NoSuchAlgorithmException nsae) {
					log.error("", nsae);
					return "error";
				}
			}
			// Consumes the buffer from its position to its limit.
			digest.update(byteBuffer);
			return EncodingUtils.encodeHex(digest.digest());
		}
	}
}
