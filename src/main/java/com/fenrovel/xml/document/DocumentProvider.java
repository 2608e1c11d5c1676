/*
 * Maps a logical document name to a file path through a path table parsed from local/paths.xml,
 * then picks a parser for that path to read or write the document. The table is loaded on the
 * first lookup by initPath and kept in a field until initPath(true) reloads it. initPath is
 * synchronized, so loads do not overlap. getObjectByKey walks into a parsed document along a
 * dotted key. Failures come back as null or false, not exceptions.
 */
package com.fenrovel.xml.document;

import com.fenrovel.common.data.simple.DataHelper;
import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.config.PathFileData;
import com.fenrovel.common.data.simple.config.PathsData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.IDocumentProvider;
import com.fenrovel.component.provider.IModuleProvider;

import java.util.regex.Pattern;

public class DocumentProvider extends AbstractModuleProvider implements
		IDocumentProvider {

	private final ILogger log = LoggerFactory.getLogger(DocumentProvider.class);

	private static final String PATHS_FILE_PATH = "local/paths.xml";
	private PathsData pathsData;

	/**
	 * The two wallpaper names always get the wallpaper parser whatever their path. Any other name
	 * needs a path ending in ".xml"; otherwise there is no parser, and callers return null or
	 * false.
	 */
	private IDocument getParser(String name, String path) {
		if("wallpaper_saved_resources".equals(name)||"wallpaper_saved_config".equals(name)){
			return new WallpaperResourceParser();
		}
		if (path.endsWith(".xml")) {
			return new SimpleParser();
		}
		return null;
	}

	private PathFileData getPathFileData(String name) {
		if (initPath(false)) {
			return (PathFileData) pathsData.getFileMap().getValue(name);
		} else {
			log.error("{} is null",PATHS_FILE_PATH);
		}
		return null;
	}

	public SimpleData getDocumentData(String name) {
		return this.getDocumentData(name, null);
	}

	public SimpleData getDocumentData(String name, String key) {
		SimpleData ret = null;
		try {
			log.info("get document data name:{} param:{}",name,key);
			PathFileData data = getPathFileData(name);
			if (data == null) {
				log.info("path file is null name:{}",name);
				return ret;
			}
			String dataKey = data.getKey(key);
			String path = data.getParamPath(key);
			IDocument parser = getParser(name, path);
			if (parser == null) {
				log.info("parser is null name:{}",data.getName());
				return ret;
			}
			long stime = System.currentTimeMillis();
			ret = parser.parse(path);
			log.debug("parser key:{} use time:{}",dataKey,System.currentTimeMillis()-stime);
		} catch (Exception e) {
			log.error("Can't parser document:{}",name, e);
			ret = null;
		} 
		return ret;
	}

	public boolean putDocumentData(String name, SimpleData data) {
		return this.putDocumentData(name, null, data);
	}

	public boolean putDocumentData(String name, String key, SimpleData data) {
		boolean ret = false;
		PathFileData pathFile = getPathFileData(name);
		log.info("put Data name:{} pathfile:{}",name,pathFile);
		if (pathFile != null) {
			String dataKey = pathFile.getKey(key);
			String path = pathFile.getParamPath(key);
			IDocument parser =getParser(name, path);
			if (parser == null) {
				log.error("parser name:{} is null",name);
			} else {
				log.info("update key:{}  path:{}",dataKey,path);
				ret = parser.write(path, data);
			}
		}
		return ret;
	}

	@Override
	public Object getObjectByKey(String name, String key) {
		// The document is always fetched without a key, so it is parsed afresh from its file on
		// each call.
		SimpleData document = this.getDocumentData(name);
		if (document != null) {
			Object ret = document;
			// Pattern.quote is needed because split takes a regex, where a bare "." would match
			// every character. For example, key "a.b" splits into "a" then "b", each looked up in
			// the previous value. The walk ends with null once a value is missing or is not a
			// SimpleData.
			for (String k : key.split(Pattern.quote("."))) {
				if (ret == null) {
					break;
				}else if (ret instanceof SimpleData) {
					SimpleData tmp = (SimpleData)ret;
					ret = DataHelper.getHelper().getValueByKey(tmp,k);
				} else {
					ret = null;
					break;
				}
			}
			log.info("get value by name:{} key:{}  value:{}",name,key,ret);
			return ret;
		} else {
			log.info("get value by name:{} data is null",name);
		}
		return null;
	}

	public synchronized boolean initPath(boolean update) {
		// A failed load is not remembered: while the table stays null, every lookup tries to parse
		// the file again.
		if (update || this.pathsData == null) {
			IDocument parser = new SimpleParser();
			this.pathsData = (PathsData) parser.parse(PATHS_FILE_PATH);
		}
		return this.pathsData != null;
	}

	@Override
	public String getPath(String name) {
		return getPath(name, null);
	}

	@Override
	public String getPath(String name, String key) {
		log.info("getPath name:{} param:{}",name,key);
		PathFileData pathFile = getPathFileData(name);
		return pathFile ==null ? null:pathFile.getParamPath(key);
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.document;
	}
}
