/*
 * Works on plain path strings and File objects: every writer goes through open, which first
 * creates the missing parent folders, and every copy runs copyFileChecked, then copyFileTo, then
 * the 8 KB copy loop. The checked methods throw IOException, while copyFile, writeBytesFile and
 * the stream getters log the failure and return nothing or null. close logs its own errors so that
 * finally blocks never replace an earlier exception.
 */
package com.fenrovel.common.utils.file;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.DigestStringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers on plain paths. Failures are logged and end in a null, false or empty result.
 */
public class FileUtils {

	private static final ILogger log = LoggerFactory.getLogger(FileUtils.class);

	public static boolean isFileExist(String path) {
		// Null or a folder gives false.
		return path != null && new File(path).isFile();
	}

	public static boolean isFileDirExist(String path) {
		return path != null && new File(path).isDirectory();
	}

	public static long getFileLength(String path) {
		// Null gives 0; File.length also gives 0 for a missing file.
		return path == null ? 0 : new File(path).length();
	}

	public static String getFileHash(String path) {
		// Null for a missing file or a folder.
		return isFileExist(path) ? DigestStringUtils.hash(new File(path)) : null;
	}

	public static byte[] readBytesFile(String path) throws IOException {
		// A missing file gives null rather than an exception.
		if (!isFileExist(path)) {
			return null;
		}
		InputStream in = new FileInputStream(path);
		try {
			// The buffer is sized from the length; the loop goes on because read may return fewer
			// bytes than asked, and if the file shrinks it stops at -1 with the rest left zero.
			byte[] data = new byte[(int) new File(path).length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return data;
		} finally {
			close(in);
		}
	}

	public static void writeBytesFile(byte[] data, String path) {
		writeBytesFile(data, path, false);
	}

	public static void writeBytesFile(byte[] data, String path, boolean append) {
		OutputStream out = null;
		try {
			out = open(path, append);
			out.write(data);
		} catch (IOException e) {
			log.error("write " + path, e);
		} finally {
			close(out);
		}
	}

	public static InputStream getInputStreamFile(String path) {
		try {
			return new FileInputStream(path);
		} catch (IOException e) {
			log.error("open " + path, e);
			return null;
		}
	}

	public static FileOutputStream getOutputStreamFile(String path) {
		try {
			return open(path, false);
		} catch (IOException e) {
			log.error("create " + path, e);
			return null;
		}
	}

	public static void deleteFile(String path) {
		if (path != null) {
			File file = new File(path);
			// Folders go through deleteDir, since File.delete removes only empty folders.
			if (file.isDirectory()) {
				deleteDir(file);
			} else {
				file.delete();
			}
		}
	}

	public static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDir(child);
				} else {
					child.delete();
				}
			}
		}
		// Runs after the children are gone, so the folder is empty by now.
		dir.delete();
	}

	public static void createDir(File dir) {
		if (dir != null && !dir.isDirectory()) {
			// mkdirs also creates every missing ancestor.
			dir.mkdirs();
		}
	}

	public static void rename(String from, String to) {
		File dest = new File(to);
		createDir(dest.getParentFile());
		// The old target is deleted first; if renameTo still fails, e.g. across file systems, the
		// file is copied and the source deleted only after the copy succeeds.
		dest.delete();
		if (!new File(from).renameTo(dest)) {
			try {
				copyFileChecked(new File(from), dest);
				new File(from).delete();
			} catch (IOException e) {
				log.error("rename " + from, e);
			}
		}
	}

	public static void copyFile(File from, File to) {
		try {
			copyFileChecked(from, to);
		} catch (IOException e) {
			log.error("copy " + from, e);
		}
	}

	public static void copyDir(File from, File to) throws IOException {
		createDir(to);
		File[] children = from.listFiles();
		// listFiles gives null when from is no folder or cannot be listed.
		if (children == null) {
			throw new IOException("not a folder: " + from);
		}
		for (File child : children) {
			File dest = new File(to, child.getName());
			if (child.isDirectory()) {
				copyDir(child, dest);
			} else {
				copyFileChecked(child, dest);
			}
		}
	}

	/**
	 * Writes the whole stream to path; the stream is left open for its owner. A failed write
	 * throws, as its callers catch it.
	 */
	public static void copyFileTo(InputStream in, String path) throws IOException {
		OutputStream out = open(path, false);
		try {
			copy(in, out);
		} finally {
			close(out);
		}
	}

	/**
	 * Unpacks every entry of the zip under dir and returns the files written.
	 */
	public static List<File> unZipFile(String zipPath, String dir) throws IOException {
		List<File> files = new ArrayList<File>();
		ZipFile zip = new ZipFile(zipPath);
		try {
			File root = new File(dir);
			String rootPath = root.getCanonicalPath();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File dest = new File(root, entry.getName());
				String destPath = dest.getCanonicalPath();
				// The canonical path must be the root or lie under root plus separator; e.g. entry
				// "../x" resolves outside and throws, and the separator stops a sibling "dir2"
				// from passing as under "dir".
				if (!destPath.equals(rootPath) && !destPath.startsWith(rootPath + File.separator)) {
					throw new IOException("entry outside folder: " + entry.getName());
				}
				// Folder entries only create the folder and are not added to the result.
				if (entry.isDirectory()) {
					createDir(dest);
					continue;
				}
				InputStream in = zip.getInputStream(entry);
				try {
					copyFileTo(in, dest.getPath());
				} finally {
					close(in);
				}
				files.add(dest);
			}
		} finally {
			zip.close();
		}
		return files;
	}

	public static void copyFileChecked(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			copyFileTo(in, to.getPath());
		} finally {
			close(in);
		}
	}

	private static FileOutputStream open(String path, boolean append) throws IOException {
		File file = new File(path);
		createDir(file.getParentFile());
		// append true writes at the end of an existing file instead of truncating it.
		return new FileOutputStream(file, append);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				log.error("", e);
			}
		}
	}
}
