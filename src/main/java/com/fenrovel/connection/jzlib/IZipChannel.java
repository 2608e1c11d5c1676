/*
 * Compresses and restores zlib data held in byte arrays, input streams or ByteBuffers.
 */
package com.fenrovel.connection.jzlib;

import com.fenrovel.common.utils.Cross;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface IZipChannel extends Cross {

	byte[] deflate(byte[] toCompressBytes) throws IOException;

	void deflate(ByteBuffer byteBuffer, byte[] toCompressBytes)
			throws IOException;

	byte[] inflate(InputStream ins) throws IOException;

	byte[] inflate(ByteBuffer byteBuffer) throws IOException;

	byte[] inflate(byte[] compressedBytes) throws IOException;

	/**
	 * JZlibChannel accepts only these four levels, where -1 is zlib's default level and 0 stores
	 * without compressing.
	 */
	public static final int COMPRESSION_NONE = 0;

	public static final int COMPRESSION_DEFAULT = -1;

	public static final int COMPRESSION_MAX = 9;

	public static final int COMPRESSION_MIN = 1;

}
