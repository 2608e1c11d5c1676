/*
 * Stores two int counters, a total and an available count, in a small binary file at the path this
 * File object names. Callers set the in-memory values with resetTotalCount and setAvailableCount,
 * then call writeFile2 to store them, or call readFile2 to load them back. The getters only return
 * whatever was last set or read. The file holds two big-endian 4-byte ints, total first, so it is
 * 8 bytes long.
 */
package com.fenrovel.connection.http.download.count;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SegmentCountFile extends File {

	private static final long serialVersionUID = 1L;

	private ILogger log = LoggerFactory.getLogger(SegmentCountFile.class);

	private int totalCount;
	private int availableCount;

	public SegmentCountFile(String additionalPath) {
		super(additionalPath);
	}

	/**
	 * 使用RandomAccessFile读取文件
	 * 
	 * @return 是否读取成功
	 */
	public final boolean readFile2() {
		RandomAccessFile randomAccessFile = null;
		try {
			// Read-only mode makes a missing file throw FileNotFoundException, so the method logs
			// it and returns false with both fields unchanged. A file shorter than 8 bytes makes
			// readInt throw EOFException, also returning false. In that case totalCount may
			// already hold the first value.
			randomAccessFile = new RandomAccessFile(this, "r");
			totalCount = randomAccessFile.readInt();
			availableCount = randomAccessFile.readInt();
			log.debug("[readFile()] [totalCount:{}] [avaliableCount:{}]", totalCount, availableCount);
			return true;
		} catch (FileNotFoundException e) {
			log.error("[readFile()]", e);
		} catch (IOException e) {
			log.error("[readFile()]", e);
		} finally {
			// Closing in finally frees the file handle on success and on failure alike; the return
			// true inside try still runs this block first.
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					log.error(e);
				}
			}
		}
		return false;
	}

	/**
	 * 使用RandomAccessFile写入文件
	 * 
	 * @return 是否写入成功
	 */
	public final boolean writeFile2() {
		RandomAccessFile randomAccessFile = null;
		try {
			// "rws" mode creates the file if it is absent and writes content and metadata to the
			// device synchronously. The two ints overwrite bytes 0 to 7 and leave any later bytes
			// as they were.
			randomAccessFile = new RandomAccessFile(this, "rws");
			randomAccessFile.writeInt(totalCount);
			randomAccessFile.writeInt(availableCount);
			log.debug("[writeFile()] [totalCount:{}] [avaliableCount:{}]", totalCount, availableCount);
			return true;
		} catch (FileNotFoundException e) {
			log.error("[writeFile()]", e);
		} catch (IOException e) {
			log.error("[writeFile()]", e);
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					log.error("[writeFile()]", e);
				}
			}
		}
		return false;
	}

	public final int getTotalCount() {
		return this.totalCount;
	}

	public final void resetTotalCount(int i) {
		this.totalCount = i;
	}

	public final int getAvailableCount() {
		return this.availableCount;
	}

	public final void setAvailableCount(int i) {
		this.availableCount = i;
	}

}
