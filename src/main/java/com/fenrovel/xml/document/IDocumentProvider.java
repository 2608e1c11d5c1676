/*
 * Declares a contract for reading and writing SimpleData documents keyed by a category string,
 * with overloads that add an id, plus lookups of a path per key and a path setup call. It also
 * fixes fourteen constant name strings, and holds no state of its own.
 */
package com.fenrovel.xml.document;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.utils.Cross;

public interface IDocumentProvider extends Cross{
	public static final String PATH_NAME_RSS = "rss";
	public static final String PATH_NAME_WALLPAPER = "wallpaper";
	public static final String PATH_NAME_WALLPAPER_ITEM = "wallpaper_item";
	public static final String PATH_NAME_USERINFO = "userinfo";
	public static final String PATH_NAME_SHEDULES = "schedules";
	public static final String PATH_NAME_NETINFO = "netinfo";
	public static final String PATH_NAME_WORLD_WEATHER = "world_weather";
	public static final String PATH_NAME_CONTENT = "content";
	public static final String PATH_NAME_PAPER_ACTION = "paper_action";
	public static final String PATH_NAME_PAPER_SETTING = "paper_setting";
	public static final String PATH_NAME_WALLPAPER_LIST = "wallpaper_list";
	public static final String PATH_NAME_WALLPAPER_TAGS = "wallpaper_tags";
	public static final String PATH_NAME_WALLPAPER_SAVED_CONFIG = "wallpaper_saved_config";
	public static final String PATH_NAME_WALLPAPER_SAVED_RESOURCES = "wallpaper_saved_resources";
	
	public String getPath(String category);
	
	public String getPath(String category, String id);
	
	public SimpleData getDocumentData(String category);
	
	public SimpleData getDocumentData(String category, String id);
	
	/**
	 * Success is reported as a boolean; the overload without an id keys the data by category
	 * alone.
	 */
	public boolean putDocumentData(String category, SimpleData data);
	
	public boolean putDocumentData(String category, String id, SimpleData data);
	
	/**
	 * The result is typed as plain Object, so callers cast it to the type they expect.
	 */
	public Object getObjectByKey(String category, String id);
	
	/**
	 * Implementations receive the force flag and report the outcome as a boolean.
	 */
	public boolean initPath(boolean force);
}
