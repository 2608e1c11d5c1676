/*
 * Fetches wallpaper tag lists from the server, stores them in the local tag database, and saves
 * the server's default resolution id in settings. The fetch runs only when the send schedule says
 * a request is due, unless the caller forces it. Every read goes through one shared instance and
 * asks the same tag database for rows to show, as a Cursor or a List. Reads are keyed by a
 * category string: one of four fixed keys, an enum constant's name, or an id the caller passes.
 */
package com.fenrovel.component.wallpaper;

import android.database.Cursor;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperTagsProtocol;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.core.service.IServiceTask;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.PetSetting;
import com.fenrovel.wallpaper.support.PackageShedules;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

import java.util.List;

public class WallpaperTagHandler {
	
	private static final String TAG_WALLPAPER = "wallpaper";
	private static final String TAG_WALLPAPER_STATIC = "wallpaper_static";
	private static final String TAG_WALLPAPER_LIVE = "wallpaper_live";
	private static final String TAG_RESOURCE_PACKET = "resource_packet";
	
	private ILogger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static WallpaperTagHandler handler;
	
	public static WallpaperTagHandler getInstance(){
		if(handler==null){
			handler = new WallpaperTagHandler();
		}
		return handler;
	}
	
	/**
	 * Returns true once a request has been dispatched, and false when the schedule skipped it or
	 * setup or waiting threw. With sync true the call blocks on task.get() until the query
	 * finishes. Otherwise the callback runs later. Since handleError is empty, true does not mean
	 * the server answered.
	 */
	public boolean getWallpaperTagFromServer(boolean sync,boolean force) {
		try{
			PackageShedules packageShedules = new PackageShedules();
			if(force || packageShedules.shouldSendPackage(PackageShedules.SheduleKey.wallpaper_tag)){
				IProtocolCallBack callback = new IProtocolCallBack(){
					
					@Override
					public void handleSimpleData(SimpleData resultData) {
						SimpleWallpaperTagsProtocol result = (SimpleWallpaperTagsProtocol)resultData;
						List<WallpaperTagData> list = result.getTagList();
						// A null tag list stores nothing, but the resolution id below is still
						// written from the same reply.
						if (list != null) {
							ProviderFactory.getDBProvider().getWallpaperTagDatabase().insertBatch(list);
							// Observers are notified once, after the whole batch is inserted.
							ProviderFactory.getDBProvider().getWallpaperTagDatabase().notifyChange();
						}
						setDefaultResolutionId(result.getResolution_id());
					}

					@Override
					public void handleError() {
					}
				};
				
				SimpleWallpaperTagsProtocol request = new SimpleWallpaperTagsProtocol();
				SimpleProtocolParameters parameters = new SimpleProtocolParameters(request);
				parameters.setCallback(callback);
				IServiceTask task = ProviderFactory.getServiceProvider().toQuery(parameters);
				if(sync){
					task.get();
				}
				// The send time is saved even when sync is false and the reply has not arrived
				// yet. A request that later fails still pushes back the next scheduled fetch.
				packageShedules.saveSendTime(PackageShedules.SheduleKey.wallpaper_tag);
				return true;
			}
		}catch(Exception e){
			log.error("",e);
		}
		return false;
	}	
	
	/**
	 * Returns whatever the fetch callback last wrote through setDefaultResolutionId.
	 */
	public String getDefaultResolutionId(){
		return PetSetting.getDefinedKey("default_resolution_id");
	}
	
	public void setDefaultResolutionId(String id){
		PetSetting.setDefinedKey("default_resolution_id", id);
	}
	
	public Cursor getStaticWallpaperTag(){
		return ProviderFactory.getDBProvider().getWallpaperTagDatabase().queryShowCursor(TAG_WALLPAPER_STATIC);
	}
	
	public List<WallpaperTagData> getStaticWallpaperTagList(){
		return ProviderFactory.getDBProvider().getWallpaperTagDatabase().queryShow(TAG_WALLPAPER_STATIC);
	}
	
	public Cursor getLiveWallpaperTag(){
		return ProviderFactory.getDBProvider().getWallpaperTagDatabase().queryShowCursor(TAG_WALLPAPER_LIVE);
	}
	
	public List<WallpaperTagData> getLiveWallpaperTagList(){
		return ProviderFactory.getDBProvider().getWallpaperTagDatabase().queryShow(TAG_WALLPAPER_LIVE);
	}
	
	/**
	 * The enum constant's name() is the lookup key, so constant names must match the category keys
	 * stored in the tag database.
	 */
	public Cursor getWallpaperTagCursor(EnumUtil.WallpaperTagType tagType){
		return ProviderFactory.getDBProvider().getWallpaperTagDatabase().queryShowCursor(tagType.name());
	}
	
	public List<WallpaperTagData> getWallpaperTagList(){
		return ProviderFactory.getDBProvider().getWallpaperTagDatabase().queryShow(TAG_WALLPAPER);
	}
	
	public Cursor getWallpaperTagCursor(){
		return ProviderFactory.getDBProvider().getWallpaperTagDatabase().queryShowCursor(TAG_WALLPAPER);
	}
	
	/**
	 * pid is passed straight through as the category key.
	 */
	public List<WallpaperTagData> getResourceTagList(String pid){
		return ProviderFactory.getDBProvider().getWallpaperTagDatabase().queryShow(pid);
	}
	
	public List<WallpaperTagData> getResourcePacketTagList(){
		return ProviderFactory.getDBProvider().getWallpaperTagDatabase().queryShow(TAG_RESOURCE_PACKET);
	}
	
	public Cursor getResourcePacketTagCursor(){
		return ProviderFactory.getDBProvider().getWallpaperTagDatabase().queryShowCursor(TAG_RESOURCE_PACKET);
	}
}
