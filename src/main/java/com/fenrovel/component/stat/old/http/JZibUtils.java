/*
 * Compresses outgoing statistics bodies and decompresses replies through JZlibChannel, checking
 * each reply's 4-byte length header against its decompressed size.
 */
package com.fenrovel.component.stat.old.http;

import com.fenrovel.connection.jzlib.JZlibChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class JZibUtils {

    /**
     * Reads the 4-byte length header, stopping early if the stream ends; a stream shorter than 4
     * bytes yields an empty array. Otherwise the rest is inflated and rejected with IOException
     * unless its size equals the length that getLength decodes.
     */
    static byte[] inflate(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] lenBytes = new byte[4];
            int n = 0;
            int r;
            while (n < 4 && (r = input.read(lenBytes, n, 4 - n)) > 0) {
                n += r;
            }
            if (n == 4) {
                JZlibChannel channel = new JZlibChannel();
                byte[] uncompressBytes = channel.inflate(input);
                if (channel.getLength(lenBytes) == uncompressBytes.length) {
                    baos.write(uncompressBytes);
                } else {
                    throw new IOException("illegal input,can't inflate!!");
                }
            }
            return baos.toByteArray();
        } catch (IOException e) {
            throw new IOException("", e);
        }
    }

    static byte[] deflate(byte[] input) throws IOException {
        try {
            return new JZlibChannel().deflate(input);
        } catch (IOException e) {
            throw new IOException("", e);
        }
    }
}
