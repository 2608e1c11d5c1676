/*
 * Reads and writes SimpleData documents and their paths by a name, optionally narrowed by a paper
 * id, with the PATH_NAME_ constants as the names defined for this. getPath locates a document,
 * getDocumentData reads it, putDocumentData writes it and reports success as a boolean, and
 * getObjectByKey reads one keyed value. initPath takes an update flag and reports success.
 */
package com.fenrovel.component.provider;

import com.fenrovel.common.data.simple.SimpleData;

public interface IDocumentProvider extends IModuleProvider {

	/**
	 * Values passed as param_name; each constant is a distinct string, so none can be mistaken for
	 * another when used as a key.
	 */
	public static final String	PATH_NAME_CONTENT						= "content";
	public static final String	PATH_NAME_PUBLIC_PAGE					= "publicpage";
	public static final String	PATH_NAME_WALLPAPER						= "wallpaper";
	public static final String	PATH_NAME_WALLPAPER_LIST				= "wallpaper_list"; 
	public static final String	PATH_NAME_WALLPAPER_TAGS				= "wallpaper_tags";
	public static final String	PATH_NAME_WALLPAPER_ITEM				= "wallpaper_item";
	public static final String	PATH_NAME_WALLPAPER_UPDATE				= "wallpaper_update";
	public static final String	PATH_NAME_WALLPAPER_SAVED_CONFIG		= "wallpaper_saved_config";
	public static final String	PATH_NAME_WALLPAPER_SAVED_RESOURCES		= "wallpaper_saved_resources";
	public static final String	PATH_NAME_PAPER_ACTION					= "paper_action";
	public static final String	PATH_NAME_PAPER_SETTING					= "paper_setting";
	public static final String	PATH_NAME_NETINFO						= "netinfo";
	public static final String	PATH_NAME_USERINFO						= "userinfo";
	public static final String	PATH_NAME_USER_PROPERTY					= "userproperty";
	public static final String	PATH_NAME_RSS							= "rss";
	public static final String	PATH_NAME_WORLD_WEATHER					= "world_weather";
	public static final String	PATH_NAME_SHEDULES						= "schedules";


	public SimpleData getDocumentData(String param_name);

	public SimpleData getDocumentData(String param_name, String paper_id);

	public Object getObjectByKey(String paramName, String key) ;

	public String getPath(String param_name);

	public String getPath(String param_name, String paper_id);

	public boolean putDocumentData(String param_name, SimpleData value);

	public boolean putDocumentData(String param_name, String paper_id, SimpleData value) ;

	/**
	 * EmptyProvider returns false here, whether or not a reload is asked for.
	 */
	public boolean initPath(boolean update);

}
