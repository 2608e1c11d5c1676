/*
 * Part of the stand-in for the maker's server (see MakerServer): the answers to the simple IQ
 * queries the client sends (xmlns + method name, data as a bean), each computed from the request
 * and the catalogue: wallpaper tags, wallpaper update, the wallpaper simple list, query wallpaper,
 * download count, resource update, upload (two steps around the file uploads), share, the
 * engine's push simple:get, and the interactive get:update (whose request and reply are plain
 * elements, not beans).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

final class Queries {
	private final Catalogue catalogue;
	private final String base;
	private final Map<String, AtomicInteger> downloadCounts = new ConcurrentHashMap<String, AtomicInteger>();
	private final AtomicInteger uploadIds = new AtomicInteger(9000);
	/** Upload id to the part names that the client must still post. */
	private final Map<String, List<String>> pendingParts = new ConcurrentHashMap<String, List<String>>();
	/** Uploaded wallpapers: upload id to name. */
	final Map<String, String> uploaded = new ConcurrentHashMap<String, String>();

	Queries(Catalogue catalogue, String base) {
		this.catalogue = catalogue;
		this.base = base;
	}

	/** The reply bean, or null for a query this server does not know. */
	Bean answer(String xmlns, String method, Bean request, Map<String, byte[]> parts) {
		String key = xmlns + " " + method;
		if ("jabber:iq:livewallpaper simple:wallpaper:tags".equals(key)) {
			return tags();
		} else if ("jabber:iq:livewallpaper simple:wallpaper:update".equals(key)) {
			return update(request);
		} else if ("jabber:iq:livewallpaper simple:wallpaper:simple:list".equals(key)) {
			return simpleList(request);
		} else if ("jabber:iq:livewallpaper simple:query:wallpaper".equals(key)) {
			return queryWallpaper(request);
		} else if ("jabber:iq:livewallpaper simple:wallpaper:download".equals(key)) {
			return downloadCount(request);
		} else if ("jabber:iq:wallpaper simple:resource:update".equals(key)) {
			return resourceUpdate(request);
		} else if ("jabber:iq:livewallpaper simple:wallpaper:upload".equals(key)) {
			return upload(request, parts);
		} else if ("jabber:iq:livewallpaper simple:wallpaper:share".equals(key)) {
			return share(request);
		} else if ("jabber:iq:push simple:get".equals(key)) {
			return get(request);
		}
		return null;
	}

	private Bean tags() {
		List<Object> list = new ArrayList<Object>();
		for (Element tag : catalogue.all("tag")) {
			Bean bean = new Bean("wallpaper_tag");
			for (String name : new String[] { "id", "tag", "name", "show", "sequence", "types" }) {
				bean.put(name, tag.getAttribute(name));
			}
			list.add(bean.put("thumbnail", catalogue.fileBean(tag.getAttribute("thumbnail"))));
		}
		return new Bean("simple_wallpaper_tags").put("resolution_id", catalogue.attribute("resolution"))
				.put("tagList", list);
	}

	/**
	 * The server's record of a wallpaper: its length is that of its zip, its hash that of its item
	 * description where it has one (the client checks the description against it), else of its zip.
	 */
	private Bean local(Element wallpaper) {
		Bean zip = catalogue.fileBean(wallpaper.getAttribute("zip"));
		String hash = wallpaper.hasAttribute("source") ? catalogue.fileBean(wallpaper.getAttribute("source")).text("hash")
				: zip.text("hash");
		AtomicInteger count = downloadCounts.get(wallpaper.getAttribute("id"));
		Bean bean = new Bean("wallpaper_local");
		for (String name : new String[] { "id", "name", "type", "enable", "author", "description" }) {
			bean.put(name, wallpaper.getAttribute(name));
		}
		return bean.put("hash", hash).put("short_hash", hash.substring(0, 8)).put("total_length", zip.text("length"))
				.put("download", String.valueOf(count == null ? 0 : count.get()))
				.put("thumbnail", catalogue.fileBean(wallpaper.getAttribute("thumbnail"))).put("zip_file", zip);
	}

	/**
	 * The updates of the wallpaper newer than the time the client sends (update ids serve as the
	 * server's time), and the newest id as the time for the next request.
	 */
	private Bean update(Bean request) {
		String id = request.text("wallpaper_id");
		long since = parseLong(request.text("time"));
		long time = since;
		List<Object> updates = new ArrayList<Object>();
		Element wallpaper = catalogue.find("wallpaper", id);
		Bean reply = new Bean("simple_wallpaper_update").put("wallpaper_id", id);
		if (wallpaper != null) {
			reply.put("wallpaperLocalData", local(wallpaper));
			for (Element update : Bean.children(wallpaper, "update")) {
				long updateId = parseLong(update.getAttribute("id"));
				if (updateId <= since) {
					continue;
				}
				time = Math.max(time, updateId);
				List<Object> contents = new ArrayList<Object>();
				for (Element content : Bean.children(update, "content")) {
					contents.add(new Bean("wallpaper_update_content").put("res_key", content.getAttribute("res_key"))
							.put("contentFile", catalogue.fileBean(content.getAttribute("file"))));
				}
				updates.add(new Bean("wallpaper_update").put("wallpaper_id", id)
						.put("update_id", update.getAttribute("id")).put("contentList", contents));
			}
		}
		return reply.put("time", String.valueOf(time)).put("updateList", updates);
	}

	/** "id,enable,hash;" for each wallpaper under the tag, all on one page. */
	private Bean simpleList(Bean request) {
		String tag = request.text("tags");
		StringBuilder text = new StringBuilder();
		for (Element wallpaper : catalogue.all("wallpaper")) {
			if (Catalogue.ids(wallpaper, "tags").contains(tag)) {
				text.append(wallpaper.getAttribute("id")).append(',').append(wallpaper.getAttribute("enable"))
						.append(',').append(local(wallpaper).text("hash")).append(';');
			}
		}
		return new Bean("simple_wallpaper_simple_list").put("tags", tag).put("index", "").put("more", "0")
				.put("max", "100").put("wallpaper_simple_text", text.toString());
	}

	private Bean queryWallpaper(Bean request) {
		List<Object> list = new ArrayList<Object>();
		String ids = request.text("queryIds");
		for (String id : (ids == null ? "" : ids).split(",")) {
			Element wallpaper = catalogue.find("wallpaper", id.trim());
			if (wallpaper != null) {
				list.add(local(wallpaper));
			}
		}
		return new Bean("simple_query_wallpaper").put("queryIds", ids).put("localDataList", list);
	}

	private Bean downloadCount(Bean request) {
		String id = request.text("wallpaper_id");
		Bean reply = new Bean("simple_wallpaper_download").put("wallpaper_id", id);
		if (catalogue.find("wallpaper", id) == null) {
			return reply.put("result", "fail").put("msg", "unknown wallpaper " + id);
		}
		downloadCounts.putIfAbsent(id, new AtomicInteger());
		return reply.put("result", "success").put("msg", String.valueOf(downloadCounts.get(id).incrementAndGet()));
	}

	/** Fills in the tags of the resources the server knows; the others come back unchanged. */
	private Bean resourceUpdate(Bean request) {
		List<Object> list = request.list("resourceList");
		for (Object item : list) {
			Bean resource = (Bean) item;
			Element known = catalogue.find("resource", resource.text("id"));
			if (known != null) {
				resource.put("tags", known.getAttribute("tags"));
			}
		}
		return new Bean("simple_resource_update").put("resourceList", list).put("result", "success");
	}

	/**
	 * Flag 1 opens an upload: the server gives it an id and an upload URL for the thumbnail and
	 * for each resource image, and answers flag 1 (files wanted). Flag 10 closes it once every
	 * file has arrived.
	 */
	private Bean upload(Bean request, Map<String, byte[]> parts) {
		Bean reply = new Bean("simple_wallpaper_upload").put("name", request.text("name"))
				.put("share", request.text("share")).put("type", request.text("type"));
		Bean source = request.bean("sourceData");
		if ("1".equals(request.text("flag")) && source != null) {
			String id = String.valueOf(uploadIds.incrementAndGet());
			List<String> wanted = new ArrayList<String>();
			Bean item = source.bean("itemData");
			if (item != null && item.bean("thumbnail") != null) {
				item.bean("thumbnail").put("url", base + "upload/" + id + "/thumbnail");
				wanted.add(id + "/thumbnail");
			}
			int index = 0;
			for (Object resource : source.list("resourceList")) {
				Bean image = ((Bean) resource).bean("image");
				if (image != null && image.text("path") != null) {
					String part = id + "/" + index++;
					image.put("url", base + "upload/" + part);
					wanted.add(part);
				}
			}
			pendingParts.put(id, wanted);
			return reply.put("server_id", id).put("flag", "1").put("result", "success")
					.put("sourceData", source.put("thumbnail_id", id));
		}
		if ("10".equals(request.text("flag"))) {
			String id = request.text("server_id");
			List<String> wanted = id == null ? null : pendingParts.get(id);
			reply.put("server_id", id).put("flag", "10").put("sourceData", source);
			if (wanted != null && parts.keySet().containsAll(wanted)) {
				pendingParts.remove(id);
				uploaded.put(id, String.valueOf(request.text("name")));
				return reply.put("result", "success");
			}
		}
		return reply.put("result", "fail");
	}

	/** The link of a catalogue wallpaper or of an uploaded one. */
	private Bean share(Bean request) {
		String id = request.text("wallpaper_id");
		Bean reply = new Bean("simple_wallpaper_share").put("wallpaper_id", id).put("name", request.text("name"));
		Element wallpaper = catalogue.find("wallpaper", id);
		if (wallpaper == null && !uploaded.containsKey(String.valueOf(id))) {
			return reply;
		}
		String url = base + "share/" + id;
		String name = wallpaper != null ? wallpaper.getAttribute("name") : uploaded.get(id);
		String message = request.text("share_msg");
		return reply.put("url", url).put("share_msg", message == null || message.isEmpty() ? name : message);
	}

	/**
	 * The engine's simple:get: the request's data comes back with "resources", the files of the
	 * resource set its "id" names (none for an unknown set).
	 */
	private Bean get(Bean request) {
		Bean data = request.bean("data");
		Bean reply = new Bean("unknown");
		Map<String, Object> copy = new LinkedHashMap<String, Object>(data == null ? new LinkedHashMap<String, Object>()
				: data.properties);
		reply.properties.putAll(copy);
		List<Object> resources = new ArrayList<Object>();
		Element set = catalogue.find("resources", data == null ? null : data.text("id"));
		if (set != null) {
			for (Element file : Bean.children(set, "file")) {
				resources.add(catalogue.fileBean(file.getAttribute("path")));
			}
		}
		return new Bean("dd_action_protocol").put("data", reply.put("resources", resources));
	}

	/**
	 * get:update: the request names the contents that the client holds, each with its version.
	 * The reply lists each update content of the catalogue that the client does not hold in the same
	 * or a newer version, as <content pet version> with an <item> for each of its files.
	 */
	String getUpdate(Element method) {
		Map<String, Long> held = new HashMap<String, Long>();
		for (Element content : Bean.children(method, "content")) {
			held.put(content.getAttribute("name"), parseLong(content.getAttribute("version")));
		}
		StringBuilder reply = new StringBuilder();
		for (Element content : catalogue.all("content")) {
			String name = content.getAttribute("name");
			String version = content.getAttribute("version");
			if (held.containsKey(name) && held.get(name) >= parseLong(version)) {
				continue;
			}
			reply.append("<content pet=\"").append(Xml.escape(name)).append("\" version=\"").append(Xml.escape(version))
					.append("\">");
			for (Element file : Bean.children(content, "file")) {
				Bean bean = catalogue.fileBean(file.getAttribute("path"));
				reply.append("<item localpath=\"").append(Xml.escape(bean.text("path"))).append("\" url=\"")
						.append(Xml.escape(bean.text("url"))).append("\" length=\"").append(bean.text("length"))
						.append("\" hash=\"").append(bean.text("hash")).append("\" type=\"none\"/>");
			}
			reply.append("</content>");
		}
		return reply.toString();
	}

	private static long parseLong(String text) {
		try {
			return Long.parseLong(text);
		} catch (Exception e) {
			return 0L;
		}
	}
}
