/*
 * Reads, writes and checks app files by logical path, looking first in local storage through
 * PhoneSystemStatus.getLocalPath and then in assets. Byte reads pass through
 * PhoneSystemStatus.decrypt and writes through encrypt, so writeFile stores the encrypted form and
 * readFile decrypts whatever it reads.
 */
package com.fenrovel.common.phone.util;

import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PhoneFileUtils {

 
	private static ILogger log = LoggerFactory
			.getLogger(PhoneFileUtils.class);
	/**
	 * 读取本地路径或assets路径
	 */
	public static InputStream readStream(String path) throws Exception {
		String local_path = PhoneSystemStatus.getLocalPath(path);
		File file = new File(local_path);
		// isFile excludes directories, which then fall through to assets; the stream is returned
		// without decrypt, unlike readFile.
		if (file.isFile()) {
			return new FileInputStream(file);
		}else{
			return PhoneSystemStatus.readStream(path);
		}
	}
	
	
	
	/**
	 * 读取本地路径或assets路径
	 */
	public static byte[] readFile(String path) throws Exception {
		long start_time=System.currentTimeMillis();
		byte[] data = null;

		String local_path = PhoneSystemStatus.getLocalPath(path);
		data = FileUtils.readBytesFile(local_path);

		// A null from readBytesFile is taken as a missing local file and triggers the assets read;
		// if both give null, null is returned.
		if (data == null) {
			data = PhoneSystemStatus.readAssets(path);
		}
		if (data != null) {
			data = PhoneSystemStatus.decrypt(data);
		}
		long use_time=System.currentTimeMillis()-start_time;
		log.info("read file path:{} time:{}",path,use_time);
		return data;
	}

	/**
	 * 读取assets路径
	 */
	public static byte[] readAssetsFile(String path) throws Exception {
		long start_time=System.currentTimeMillis();
		byte[] data = null;
		data = PhoneSystemStatus.readAssets(path);
		if (data != null) {
			data = PhoneSystemStatus.decrypt(data);
		}
		long use_time=System.currentTimeMillis()-start_time;
		log.info("read assets file path:{} time:{}",path,use_time);
		return data;
	}

	

	public static void writeFile(String path, byte[] data) throws Exception{
		String local_path = PhoneSystemStatus.getLocalPath(path);
		data = PhoneSystemStatus.encrypt(data);
		FileUtils.writeBytesFile(data, local_path);
	}

	public static boolean existFile(String path) throws Exception {
		String local_path = PhoneSystemStatus.getLocalPath(path);
		File file = new File(local_path);
		// Unlike readStream, exists() also counts a directory as present.
		if (file.exists()) {
			return true;
		} else {
			return PhoneSystemStatus.existAssets(path);
		}
	}



	
}
