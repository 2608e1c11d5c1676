/*
 * Part of the stand-in for the maker's server (see MakerServer): the data it answers from, read
 * from stubs/server: catalogue.xml (domain, front settings, tags, wallpapers with their updates,
 * resources, resource sets for the engine's simple:get, update contents for get:update) and the
 * files under files/. A <file> entry with a size stands for a file of that many bytes that the
 * server fills itself, so that a download large enough to be split into segments needs no large
 * file in the tree. A file may be held image-encrypted, as downloads are served; its hash is that
 * of the file that the client keeps after decrypting it.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;

final class Catalogue {
	/** The header and key of the image encryption that the client's downloads decrypt. */
	private static final String IMAGE_HEADER = "19860921";
	private static final String IMAGE_KEY = "IMAGE_KEY_PLACEHOLDER";

	final Element root;
	private final Map<String, byte[]> files = new TreeMap<String, byte[]>();

	Catalogue(File dir) throws IOException {
		root = Xml.parse(Files.readAllBytes(new File(dir, "catalogue.xml").toPath()));
		File base = new File(dir, "files");
		load(base, base);
		for (Element file : Bean.children(root, "file")) {
			byte[] content = new byte[Integer.parseInt(file.getAttribute("size"))];
			for (int i = 0; i < content.length; i++) {
				content[i] = (byte) (i * 31 + i / 4096);
			}
			files.put(file.getAttribute("path"), content);
		}
		// A wallpaper's item description is also served under its short hash, the path by which
		// the client fetches it.
		for (Element wallpaper : Bean.children(root, "wallpaper")) {
			if (wallpaper.hasAttribute("source")) {
				byte[] source = files.get(wallpaper.getAttribute("source"));
				files.put(md5(source).substring(0, 8), source);
			}
		}
	}

	private void load(File base, File file) throws IOException {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				load(base, child);
			}
		} else {
			files.put(base.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'),
					Files.readAllBytes(file.toPath()));
		}
	}

	String attribute(String name) {
		return root.getAttribute(name);
	}

	List<Element> all(String tag) {
		return Bean.children(root, tag);
	}

	Element find(String tag, String id) {
		for (Element element : all(tag)) {
			if (element.getAttribute("id").equals(id)) {
				return element;
			}
		}
		return null;
	}

	byte[] file(String path) {
		return files.get(path);
	}

	/**
	 * A FileData bean for a served file: the relative path serves as the local path and as the URL
	 * relative to the download address; length is that of the bytes served, hash that of the
	 * content that the client keeps.
	 */
	Bean fileBean(String path) {
		byte[] content = files.get(path);
		if (content == null) {
			throw new IllegalStateException("catalogue names a missing file: " + path);
		}
		return new Bean("file").put("path", path).put("url", path).put("hash", md5(kept(path, content)))
				.put("length", String.valueOf(content.length));
	}

	/**
	 * What the client keeps of a downloaded file: it decrypts every file but a .vlp that starts
	 * with the image header (header, AES/CBC data under the MD5 of the key, 16-byte IV at the end).
	 */
	private static byte[] kept(String path, byte[] content) {
		int header = IMAGE_HEADER.length();
		if (path.endsWith(".vlp") || content.length < header + 16
				|| !IMAGE_HEADER.equals(new String(content, 0, header, StandardCharsets.ISO_8859_1))) {
			return content;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(
					IMAGE_KEY.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(content, content.length - 16, 16));
			return cipher.doFinal(content, header, content.length - header - 16);
		} catch (Exception e) {
			throw new IllegalStateException("not image-encrypted as downloads are", e);
		}
	}

	/** The ids listed in an attribute such as tags="1,2". */
	static List<String> ids(Element element, String attribute) {
		List<String> ids = new ArrayList<String>();
		for (String id : element.getAttribute(attribute).split(",")) {
			if (id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
