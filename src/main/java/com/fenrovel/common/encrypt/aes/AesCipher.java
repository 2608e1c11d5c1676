/*
 * Holds a per-instance request type and parser list, plus static AES-CBC helpers that share one
 * format: an optional tag, then ciphertext, then a 16-byte IV. The key is the MD5 of the pass
 * string and the IV is the MD5 of the plaintext, so equal inputs encrypt to equal bytes.
 * encryptBytes writes this format, decryptBytes and decryptFile read it back, and the prefix
 * checks tell tagged data from plain data.
 */
package com.fenrovel.common.encrypt.aes;

import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.connection.http.kind.ResultType;
import com.fenrovel.xml.vtd.VTDNavParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private ResultType requestType;
	private ArrayList<VTDNavParser> parsers;

	/**
	 * Starts with UNKNOWN and an empty list. getParsers hands out this same list, so changes
	 * callers make to it are kept.
	 */
	public AesCipher() {
		requestType = ResultType.UNKNOWN;
		parsers = new ArrayList<VTDNavParser>();
	}

	public ResultType getRequestType() {
		return requestType;
	}

	public void setRequestType(ResultType requestType) {
		this.requestType = requestType;
	}

	public void addParser(VTDNavParser p) {
		parsers.add(p);
	}

	public ArrayList<VTDNavParser> getParsers() {
		return parsers;
	}

	// output layout: header + AES ciphertext + 16 byte IV
	public static byte[] encryptBytes(byte[] inBuff, String pass, String header) throws Exception {

		// Data that already starts with the tag is returned as is, so encrypting twice does not
		// wrap it twice; an empty tag skips this test. Output length is tag + (n/16+1)*16 + 16, so
		// a 20-byte input with an 8-byte tag gives 8 + 32 + 16 = 56.
		byte[] headerByte = EncodingUtils.getUTFBytes(header);
		if (headerByte.length > 0 && hasPrefix(inBuff, headerByte)) {
			return inBuff;
		}

		/***********************************************************************
		 * 用 pass 的 md5 摘要作为 KEY
		 */
		MessageDigest md = MessageDigest.getInstance("md5");
		md.update(EncodingUtils.getUTFBytes(pass));
		// digest() resets the MessageDigest, so the next digest covers only the data.
		byte[] keyByte = md.digest();
		/**********************************************************************
		 * 用数据的 md5 摘要作为 128bit 向量
		 */
		md.update(inBuff);
		byte[] ivByte = md.digest();

		SecretKeySpec deskey = new SecretKeySpec(keyByte, "AES");

		IvParameterSpec iv = new IvParameterSpec(ivByte);

		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, deskey, iv);
		inBuff = cipher.doFinal(inBuff);
		// The tag goes first and the IV last, which is where decryptBytes and decryptFile look for
		// them.
		bOut.write(headerByte);
		bOut.write(inBuff);
		bOut.write(ivByte);
		inBuff = bOut.toByteArray();

		return inBuff;
	}

	public static byte[] decryptBytes(byte[] inBuff, String pass, String header) throws Exception {

		byte[] headerByte = EncodingUtils.getUTFBytes(header);
		// Input that lacks a non-empty tag is returned untouched. With an empty tag nothing is
		// checked or stripped, which is how SegmentCipher calls it.
		if (headerByte.length != 0 && !hasPrefix(inBuff, headerByte)) {
			return inBuff;
		}

		/***********************************************************************
		 * 用 pass 的 md5 摘要作为 KEY
		 */
		MessageDigest md = MessageDigest.getInstance("md5");
		md.update(EncodingUtils.getUTFBytes(pass));
		byte[] keyByte = md.digest();
		/**********************************************************************
		 * 向量在数据末尾的 16 字节
		 */

		byte[] ivByte = new byte[16];
		System.arraycopy(inBuff, inBuff.length - ivByte.length, ivByte, 0, ivByte.length);

		// The ciphertext sits between the tag and the IV: the 56-byte example gives 56 - 8 - 16 =
		// 32 bytes.
		byte[] bytes = new byte[inBuff.length - headerByte.length - ivByte.length];
		System.arraycopy(inBuff, headerByte.length, bytes, 0, bytes.length);

		SecretKeySpec deskey = new SecretKeySpec(keyByte, "AES");

		IvParameterSpec iv = new IvParameterSpec(ivByte);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, deskey, iv);
		inBuff = cipher.doFinal(bytes);

		return inBuff;
	}

	/**
	 * Maps the whole source read-only, checks the tag, takes the IV from the last 16 bytes and
	 * streams the bytes in between through a decrypting stream into dest. Returns false before
	 * dest is opened when a non-empty tag is absent; other errors propagate after all three
	 * resources are closed.
	 */
	public static boolean decryptFile(String src, String dest, String digestKey, String header) throws Exception {

		FileInputStream fInputStream = null;
		FileChannel channel = null;
		OutputStream oin = null;
		try {
			File file = new File(src);
			fInputStream = new FileInputStream(file);

			byte[] headerByte = EncodingUtils.getUTFBytes(header);
			byte[] headBytes = new byte[headerByte.length];
			channel = fInputStream.getChannel();
			ByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
			byteBuffer.get(headBytes);
			if (headerByte.length != 0 && !hasPrefix(headBytes, headerByte)) {
				return false;
			}

			/***********************************************************************
			 * 用 digestKey 的 md5 摘要作为 KEY
			 */
			MessageDigest md = MessageDigest.getInstance("md5");
			md.update(EncodingUtils.getUTFBytes(digestKey));
			byte[] keyByte = md.digest();
			/**********************************************************************
			 * 向量在文件末尾的 16 字节
			 */

			byte[] ivByte = new byte[16];// 加密向量
			// The file must hold at least the tag plus 16 bytes for these offsets to be valid.
			int size = (int) file.length();
			((Buffer) byteBuffer).position(size - ivByte.length);
			int srcLength = size - ivByte.length - headerByte.length;
			byteBuffer.get(ivByte);

			SecretKeySpec deskey = new SecretKeySpec(keyByte, "AES");
			IvParameterSpec iv = new IvParameterSpec(ivByte);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, deskey, iv);
			oin = new CipherOutputStream(new FileOutputStream(new File(dest)), cipher);
			((Buffer) byteBuffer).position(headBytes.length);
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks. With 2500 ciphertext bytes the passes move 1024, 1024,
			// then 452, and the counter goes negative, which ends the loop.
			while (srcLength > 0) {
				if (srcLength > buffer.length) {
					byteBuffer.get(buffer);
					oin.write(buffer, 0, buffer.length);
				} else {
					byteBuffer.get(buffer, 0, srcLength);
					oin.write(buffer, 0, srcLength);
				}
				srcLength -= buffer.length;
			}
			oin.flush();
		} finally {
			if (oin != null) {
				// Closing the cipher stream finishes decryption and writes the last unpadded
				// block, so dest is complete only after this.
				oin.close();
			}
			if (channel != null) {
				channel.close();
			}
			if (fInputStream != null) {
				fInputStream.close();
			}
		}
		return true;
	}

	public static boolean hasPrefix(byte[] buf, byte[] prefix) {
		// A buffer shorter than the prefix never matches, and an empty prefix matches any buffer.
		if (buf.length >= prefix.length) {
			for (int i = 0; i < prefix.length; i++) {
				if (prefix[i] != buf[i]) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static boolean hasStringPrefix(byte[] buf, String prefix) {
		// Null data counts as no match, which lets tag dispatch pass null straight through.
		if (buf == null) {
			return false;
		} else {
			return hasPrefix(buf, EncodingUtils.getUTFBytes(prefix));
		}
	}
}
