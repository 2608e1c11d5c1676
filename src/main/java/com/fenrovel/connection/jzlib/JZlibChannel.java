/*
 * Compresses with JZlib into a framed layout: each deflate step's output is written as a 4-byte
 * big-endian length followed by that many bytes, and a zero length ends the data. The byte-array
 * deflate also writes the uncompressed length before the first chunk. The inflate methods read
 * chunk lengths until one is zero or less. Both ZStreams and the work buffer are fields that every
 * call reinitialises, so calls on one instance share them.
 */
package com.fenrovel.connection.jzlib;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class JZlibChannel implements IZipChannel {

	private int bufferSize;

	/**
	 * Reallocated at bufferSize + 1 bytes by each call and set to null on a zlib error; zlib is
	 * only handed the first bufferSize bytes.
	 */
	private byte[] buffer;

	private ZStream inflater;

	private ZStream deflater;

	private int compressionLevel;

	public JZlibChannel() {
		this(COMPRESSION_MAX, 8192);
	}

	/**
	 * A level such as 6 throws IllegalArgumentException even though zlib supports it; bufferSize
	 * is not checked.
	 */
	public JZlibChannel(int compressionLevel, int bufferSize) {
		this.bufferSize = bufferSize;
		switch (compressionLevel) {
		case COMPRESSION_NONE:
		case COMPRESSION_DEFAULT:
		case COMPRESSION_MIN:
		case COMPRESSION_MAX:
			this.compressionLevel = compressionLevel;
			break;
		default:
			throw new IllegalArgumentException(
					"invalid compression level specified");
		}
	}

	public byte[] deflate(byte[] toCompressBytes) throws IOException {
		if (deflater == null) {
			deflater = new ZStream();
		}
		deflater.deflateInit(compressionLevel);
		int n;
		this.buffer = new byte[bufferSize + 1];
		this.buffer[bufferSize] = 0;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		dout.writeInt(toCompressBytes.length);
		deflater.next_in = toCompressBytes;
		deflater.next_in_index = 0;
		deflater.avail_in = toCompressBytes.length;
		// Full flush emits all output for the input consumed so far. The loop repeats while input
		// remains or the buffer came back full, since a full buffer may leave output pending; with
		// bufferSize 8192, an 8192-byte chunk forces another pass.
		do {
			deflater.next_out = this.buffer;
			deflater.next_out_index = 0;
			deflater.avail_out = bufferSize;
			int status = deflater.deflate(JZlib.Z_FULL_FLUSH);
			if (status != JZlib.Z_OK) {
				this.buffer = null;
				throw new IOException(
						"Compression failed with return value : " + status);
			}
			// write the chunk with its length prefix
			n = bufferSize - deflater.avail_out;
			dout.writeInt(n);
			dout.write(buffer, 0, n);
		} while (deflater.avail_in > 0 || deflater.avail_out == 0);
		// a zero length marks the end
		dout.writeInt(0);
		return bout.toByteArray();
	}

	/**
	 * byteBuffer needs room for every chunk plus the 4-byte terminator, or a put throws
	 * BufferOverflowException.
	 */
	public void deflate(ByteBuffer byteBuffer, byte[] toCompressBytes)
			throws IOException {
		if (deflater == null) {
			deflater = new ZStream();
		}
		deflater.deflateInit(compressionLevel);
		int n;
		this.buffer = new byte[bufferSize + 1];
		this.buffer[bufferSize] = 0;
		deflater.next_in = toCompressBytes;
		deflater.next_in_index = 0;
		deflater.avail_in = toCompressBytes.length;
		do {
			deflater.next_out = this.buffer;
			deflater.next_out_index = 0;
			deflater.avail_out = bufferSize;
			int status = deflater.deflate(JZlib.Z_FULL_FLUSH);
			if (status != JZlib.Z_OK) {
				this.buffer = null;
				throw new IOException(
						"Compression failed with return value : " + status);
			}
			// write the chunk with its length prefix
			n = bufferSize - deflater.avail_out;
			byteBuffer.putInt(n);
			byteBuffer.put(buffer, 0, n);
		} while (deflater.avail_in > 0 || deflater.avail_out == 0);
		// a zero length marks the end
		byteBuffer.putInt(0);
	}

	/**
	 * Each chunk is read in full before it is inflated. Both the data stream and the passed stream
	 * are closed on return or failure.
	 */
	public byte[] inflate(InputStream ins) throws IOException {
		DataInputStream din = null;
		try {
			int status, n;
			if (inflater == null) {
				inflater = new ZStream();
			}
			inflater.inflateInit();
			this.buffer = new byte[bufferSize + 1];
			this.buffer[bufferSize] = 0;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			din = new DataInputStream(ins);
			while (true) {
				n = din.readInt();
				if (n > 0) {
					byte[] bf = readChunk(din, n);
					inflater.next_in = bf;
					inflater.next_in_index = 0;
					inflater.avail_in = bf.length;
					do {
						inflater.next_out = this.buffer;
						inflater.next_out_index = 0;
						inflater.avail_out = bufferSize;
						status = inflater.inflate(JZlib.Z_FULL_FLUSH);
						if (status != JZlib.Z_OK) {
							this.buffer = null;
							throw new IOException(
									"unzip failed with return value : "
											+ status);
						}
						n = bufferSize - inflater.avail_out;
						bout.write(this.buffer, 0, n);
					} while (inflater.avail_in > 0 || inflater.avail_out == 0);
				} else {
					break;
				}
			}
			return bout.toByteArray();
		} finally {
			if (din != null) {
				din.close();
			}
			if (ins != null) {
				ins.close();
			}
		}
	}

	public byte[] inflate(ByteBuffer byteBuffer) throws IOException {
		int status, n, written;
		if (inflater == null) {
			inflater = new ZStream();
		}
		inflater.inflateInit();
		this.buffer = new byte[bufferSize + 1];
		this.buffer[bufferSize] = 0;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		while (true) {
			n = byteBuffer.getInt();
			if (n > 0) {
				// This needs an array-backed buffer, since zlib reads from array() at the current
				// offset without moving the position. The input is capped at the bytes remaining,
				// and the position is advanced by n afterwards.
				inflater.next_in = byteBuffer.array();
				inflater.next_in_index = byteBuffer.arrayOffset()
						+ byteBuffer.position();
				inflater.avail_in = Math.min(n, byteBuffer.remaining());
				do {
					inflater.next_out = this.buffer;
					inflater.next_out_index = 0;
					inflater.avail_out = bufferSize;
					status = inflater.inflate(JZlib.Z_FULL_FLUSH);
					if (status != JZlib.Z_OK) {
						this.buffer = null;
						throw new IOException(
								"Compression failed with return value : "
										+ status);
					}
					written = bufferSize - inflater.avail_out;
					bout.write(this.buffer, 0, written);
				} while (inflater.avail_in > 0 || inflater.avail_out == 0);
				// skip past the consumed chunk
				((Buffer) byteBuffer).position(n + byteBuffer.position());
			} else {
				break;
			}
		}
		return bout.toByteArray();
	}

	/**
	 * Reads exactly n bytes in pieces of at most max(bufferSize, 1); n 20000 with bufferSize 8192
	 * reads 8192, 8192, then 3616. readFully throws EOFException if the stream ends first.
	 */
	private byte[] readChunk(DataInputStream din, int n) throws IOException {
		ByteArrayOutputStream chunk = new ByteArrayOutputStream(Math.min(n,
				Math.max(bufferSize, 1)));
		byte[] piece = new byte[Math.min(n, Math.max(bufferSize, 1))];
		int remaining = n;
		while (remaining > 0) {
			int len = Math.min(remaining, piece.length);
			din.readFully(piece, 0, len);
			chunk.write(piece, 0, len);
			remaining -= len;
		}
		return chunk.toByteArray();
	}

	public byte[] inflate(byte[] compressedBytes) throws IOException {
		ByteArrayInputStream bin = new ByteArrayInputStream(compressedBytes);
		return inflate(bin);
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	/**
	 * Big-endian: {0,0,1,2} gives 258. Null or any length other than 4 returns -1.
	 */
	public int getLength(byte[] header) {
		int ret = -1;
		if (header == null || header.length != 4) {
			return ret;
		}
		ret = (header[0] << 24) & 0xFF000000;
		ret += (header[1] << 16) & 0xFF0000;
		ret += (header[2] << 8) & 0xFF00;
		ret += header[3] & 0xFF;
		return ret;
	}

}
