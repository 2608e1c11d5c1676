/*
 * Sends wallpaper shares to other apps and registers each share with the server. The server path
 * builds a WallpaperUploadBean, may upload it, then blocks on a share-protocol query and reports
 * the outcome to an AbstractWallpaperShareListener. Each app-specific method checks that its
 * package is installed, then starts an explicit ACTION_SEND intent or, for Weixin with a
 * configured app id, sends through the Weixin SDK. A missing app gets a toast instead. SDK sends
 * use the single IWXAPI held in api, which register2Weixin creates lazily, so it must be created
 * before a send.
 */
package com.fenrovel.ui.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperShareProtocol;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.AbstractWallpaperUploadListener;
import com.fenrovel.component.wallpaper.WallpaperUploadBean;
import com.fenrovel.component.wallpaper.WallpaperUploadHandler;
import com.fenrovel.planting.utils.BitmapUtil;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.selrorix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperShareHandler {
	public static final String PACKAGE_NAME_WEIXIN = "com.tencent.mm";
	public static final String PACKAGE_NAME_WEIBO = "com.sina.weibo";
	public static final String PACKAGE_NAME_RENREN = "com.renren.mobile.android";
	public static final String PACKAGE_NAME_SMS = "com.android.mms";
	
	/**
	 * Minimum value of getWXAppSupportAPI() at which isWeixinTimeLineSupported reports true.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	/**
	 * Edge length in pixels of the thumbnail sent with SDK messages; both width and height are
	 * passed as 100.
	 */
	private static final int THUMB_SIZE = 100;
	
	private static WallpaperShareHandler handler;

	private ILogger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * Lazily creates one shared instance on the first call and returns that same instance on every
	 * later call.
	 */
	public static WallpaperShareHandler getHandler(){
		if(handler == null){
			handler = new WallpaperShareHandler();
		}
		return handler;
	}
	
	/**
	 * Weixin SDK handle shared by every SDK call here; it stays null until register2Weixin runs
	 * and becomes null again after unregister2Weixin.
	 */
	private IWXAPI api;
	
	/**
	 * Creates and registers the API only while api is null, so the first app id wins and later
	 * calls with a different id do nothing.
	 */
	private void register2Weixin(String appId){
		if(api == null){
			api = WXAPIFactory.createWXAPI(ApplicationStatus.getContext() , appId);
			api.registerApp(appId);
		}
	}
	
	/**
	 * Needs api to have been created by register2Weixin first; the field is cleared so a later
	 * register2Weixin builds a new instance.
	 */
	public void unregister2Weixin(){
		api.unregisterApp();
		api = null;
	}
	
	public void share(String wallpaperid , String name , String shareMsg , AbstractWallpaperShareListener shareListener){
		this.share(wallpaperid, name, shareMsg, shareListener , true);
	}
	
	/**
	 * Wraps the arguments in an upload bean flagged for sharing; with isUpload false the local
	 * wallpaper id is reused as the server id and no upload happens.
	 */
	public void share(String wallpaperid , String name , String shareMsg , AbstractWallpaperShareListener shareListener , boolean isUpload){
		WallpaperUploadBean uploadBean = new WallpaperUploadBean();
		uploadBean.setName(name);
		uploadBean.setShareMsg(shareMsg);
		uploadBean.setPaperId(wallpaperid);
		uploadBean.setShare(true);
		uploadBean.setUpload(isUpload);
		share(uploadBean , shareListener);
	}
	
	/**
	 * getPackageInfo throws when the package is absent, so any exception counts as not installed.
	 */
	public static boolean isAppInstalled(Context context,String packageName){
        boolean installed =false;  
        try {  
           context.getPackageManager().getPackageInfo(packageName, 0);  
           installed = true;  
        } catch(Exception e) {  
           installed = false;  
        }  
        return installed;  
	}
	
	public boolean isWeixinTimeLineSupported(){
		String weixinAppID = ApplicationStatus.getInstance().getWeixinAppID();
		boolean isTimeLineSupported = false;
		// Without an app id, no SDK handle is created and the result stays false.
		if(TextUtils.isEmpty(weixinAppID)){
			
		}else{
			// Besides reading the version, this leaves api registered, which the private
			// shareWeixin later relies on.
			register2Weixin(weixinAppID);
			int wxSdkVersion = api.getWXAppSupportAPI();
			log.error("weixin sdk version: " + wxSdkVersion);
			if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
				isTimeLineSupported = true;
			}
			log.error("isTimeLineSupported: " + isTimeLineSupported);
		}
		return isTimeLineSupported;
	}
	
	/**
	 * Without an app id, only text plus URL goes to the app through an intent. With an id, the SDK
	 * sends a session message with a thumbnail, using the api created by an earlier
	 * register2Weixin call.
	 */
	public void shareWeixin(String shareMsg , String shareUrl , String wallpaperUrl){
		boolean isInstalled = isAppInstalled(ApplicationStatus.getContext(), PACKAGE_NAME_WEIXIN);
		if(isInstalled){
			String weixinAppID = ApplicationStatus.getInstance().getWeixinAppID();
			if(TextUtils.isEmpty(weixinAppID)){
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain"); // 纯文本
				intent.putExtra(Intent.EXTRA_SUBJECT, "我的壁纸");
				intent.putExtra(Intent.EXTRA_TEXT, shareMsg + shareUrl);
				intent.setPackage(PACKAGE_NAME_WEIXIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				doStartActivity(intent);
				log.error("share weixin by startActivity");
			}else{
				log.error("share weixin by API to friend");
				shareWeixin(shareMsg, shareUrl, wallpaperUrl , false);
			}
			log.info("share by weixin");
		}else{
			shareByWeb();
		}
	}
	
	/**
	 * Shares the image file at wallpaperPath as an EXTRA_STREAM file URI together with the message
	 * text.
	 */
	public void shareWeibo(String shareMsg , String wallpaperPath){
		boolean isInstalled = isAppInstalled(ApplicationStatus.getContext(), PACKAGE_NAME_WEIBO);
		if(isInstalled){
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(wallpaperPath)));
			intent.putExtra(Intent.EXTRA_SUBJECT, "我的壁纸");
			intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
			intent.setPackage(PACKAGE_NAME_WEIBO);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			doStartActivity(intent);
		}else{
			shareByWeb();
		}
	}
	
	/**
	 * Passing true picks the timeline scene and puts the message in the title, not the
	 * description.
	 */
	public void share2WeixinFriends(String shareMsg , String shareUrl , String wallpaperUrl){
		shareWeixin(shareMsg, shareUrl, wallpaperUrl, true);
	}
	
    public void shareRenren(String shareMsg , String wallpaperPath){
    	boolean isInstalled = isAppInstalled(ApplicationStatus.getContext(), PACKAGE_NAME_RENREN);
		if(isInstalled){
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(wallpaperPath)));
			intent.putExtra(Intent.EXTRA_SUBJECT, "我的壁纸");
			intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
			intent.setPackage(PACKAGE_NAME_RENREN);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			doStartActivity(intent);
		}else{
			shareByWeb();
		}
    }
	
    /**
     * With isForcePackageName false the intent names no package, so any text handler may receive
     * it.
     */
    public void shareSms(String shareMsg , boolean isForcePackageName){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
		if(isForcePackageName){
			intent.setPackage(PACKAGE_NAME_SMS);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		doStartActivity(intent);
    }
    
	/**
	 * The first intent becomes the chooser target and the rest are extra entries. With no entry,
	 * the message goes out as a plain text share.
	 */
	public void shareMore(String shareMsg , String wallpaperPath){
		// Empty both when no handler qualifies and when the lookup throws; either way the plain
		// text fallback runs.
		List<Intent> intentList = getShareIntents(shareMsg, wallpaperPath);
		if(intentList.isEmpty()){
			shareSms(shareMsg, false);
			return;
		}
		Intent defaultIntent = intentList.remove(0);
		Intent chooser = Intent.createChooser(defaultIntent, ApplicationStatus.getContext().getString(R.string.share_wallpaper_more));
		// Three intents, for example, give one chooser target and two extra entries from the two
		// left after remove(0).
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Intent[]{}));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		doStartActivity(chooser);
	}
	
    /**
     * Starts from ApplicationStatus.getContext(); callers add FLAG_ACTIVITY_NEW_TASK because
     * starting outside an Activity context requires it. A missing target activity is only logged.
     */
    private void doStartActivity(Intent intent){
    	if(intent != null){
    		try{
    			ApplicationStatus.getContext().startActivity(intent);
    		}catch(ActivityNotFoundException e){
    			log.error("", e);
    		}
    	}
    }
    
    private void shareByWeb(){
		Toast.makeText(ApplicationStatus.getContext() , "App not installed!",Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * Does nothing beyond logging when no file exists at wallpaperUrl, because that file also
	 * supplies the thumbnail.
	 */
	private void shareWeixin(String shareMsg, String shareUrl, String wallpaperUrl, boolean toWeixinFriends){
		log.error("share2WeixinFriends，text: " + shareMsg + ", wapUrl: " + shareUrl + " , imageurl: " + wallpaperUrl );
		File file = new File(wallpaperUrl);
		if(!file.exists()){
			log.error("file not exists");
		}else{
			//初始化一个WXWebpageObject对象，填写分享的网页地址
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXEmojiObject emoji = new WXEmojiObject();
			emoji.setEmojiPath("");
			
			//用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			// Timeline messages carry the text as title; session messages carry it as description.
			if(toWeixinFriends){
				msg.title = shareMsg;
			}else{
				msg.description = shareMsg;
			}

			//设置缩略图
			Bitmap bmp = BitmapUtil.decodeFile(wallpaperUrl);
			// The full-size bitmap is recycled once the scaled copy exists, and bmpToByteArray
			// recycles the copy after encoding it.
			Bitmap thumbBmp = BitmapUtil.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = bmpToByteArray(thumbBmp, true);  //设置缩略图

			//构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The send time in milliseconds, as a string, is the request id, so two sends within
			// the same millisecond share one id.
			req.transaction =  "" + System.currentTimeMillis(); //transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = toWeixinFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			
			//调用api接口发送数据到微信
			log.error("ready to send， scene: " + req.scene);
			// Returns whether the SDK accepted the request; the result is only logged and not
			// passed to any caller.
			boolean isSent = api.sendReq(req);
			log.error("sent: " + isSent);
		}
	}
	
	/**
	 * Any throwable, including one from the listener, is logged and then reported to
	 * shareListener as an error.
	 */
	private void share(final WallpaperUploadBean uploadBean, final AbstractWallpaperShareListener shareListener){
		try{
			uploadBean.setShare(true);
			if(uploadBean.isUpload()){
				// Upload progress is forwarded to shareListener; upload errors are only passed to
				// the base listener, and the outcome is read from the bean's success flag
				// afterward.
				WallpaperUploadHandler.getInstance().upload(uploadBean, new AbstractWallpaperUploadListener(){
	
					@Override
					protected void run(int progress) {
						super.run(progress);
						shareListener.run(progress);
					}
	
					@Override
					protected void error(String reason) {
						super.error(reason);
					}
				});
			}else{
				// Without an upload the bean is marked successful and the local paper id doubles
				// as the server id, so the protocol below receives that id.
				uploadBean.setSuccess(true);
				uploadBean.setServer_id(uploadBean.getPaperId());
			}
	
			if(uploadBean.isSuccess()){
				SimpleWallpaperShareProtocol protocol = new SimpleWallpaperShareProtocol();
				protocol.setShare_msg(uploadBean.getShareMsg());
				protocol.setWallpaper_id(uploadBean.getServer_id());
				protocol.setName(uploadBean.getName());
				SimpleProtocolParameters protocolParameters = new SimpleProtocolParameters(
						protocol);
				// On success the server's URL and message replace the bean's values; on error the
				// success flag is cleared, which routes to shareListener.error below.
				protocolParameters.setCallback(new IProtocolCallBack(){
					public void handleSimpleData(SimpleData simpleData) {
						SimpleWallpaperShareProtocol result = (SimpleWallpaperShareProtocol) simpleData;
						uploadBean.setShareUrl(result.getUrl());
						uploadBean.setShareMsg(result.getShare_msg());
					}
	
					public void handleError() {
						uploadBean.setSuccess(false);
					}
				});
				// Blocks the calling thread for up to 3 * 60 * 1000 = 180000 ms while waiting for
				// the query result before checking the flag.
				ProviderFactory.getServiceProvider().toQuery(protocolParameters).get(
						3 * 60 * 1000);
				if(uploadBean.isSuccess()){
					shareListener.success(uploadBean.getPaperId() , uploadBean.getServer_id() , uploadBean.getShareMsg() , uploadBean.getShareUrl());
				}else{
					shareListener.error("");
				}
			}else{
				shareListener.error("");
			}
		}catch (Throwable e) {
			log.error("" , e);
			shareListener.error("");
		}
	}
	
	/**
	 * Lists every activity that accepts a text/plain ACTION_SEND and builds one package-targeted
	 * image share per activity, so a package with two such activities yields two intents.
	 */
	private List<Intent> getShareIntents(String shareMsg, String wallpaperPath){
		List<Intent> shareIntentList = new ArrayList<Intent>();
		try{
			List<String> excludePackageNameList = getExcludePackageNameList();
			PackageManager pm = ApplicationStatus.getContext().getPackageManager(); // 获得PackageManager对象
	        Intent mainIntent = new Intent(Intent.ACTION_SEND);  
	        mainIntent.setType("text/plain"); // 设置分享内容的类型  
	        List<ResolveInfo> resInfo = pm.queryIntentActivities(mainIntent, 0);
	        Iterator<ResolveInfo> it = resInfo.iterator();
	        while(it.hasNext()){
	        	ResolveInfo info = it.next();
	        	ActivityInfo activityInfo = info.activityInfo; 
	        	String packageName = activityInfo.packageName;
	        	log.error(packageName);
	        	// Packages with dedicated share methods here are left out of the chooser list.
	        	if(excludePackageNameList.contains(packageName)){
	        		continue;
	        	}
	        	Intent intent = new Intent(Intent.ACTION_SEND);
	        	
	        	if(PACKAGE_NAME_WEIXIN.equals(packageName)){
	        		intent.setType("text/plain");
	        	}else{
					intent.setType("image/*");
					// Each non-excluded target receives the wallpaper file as a file URI stream
					// plus the message text.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(wallpaperPath)));
	        	}
				intent.putExtra(Intent.EXTRA_SUBJECT, "我的壁纸");
				intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
				intent.setPackage(packageName);
		  		shareIntentList.add(intent);
	        }
		}catch (Exception e) {
			log.error("" , e);
		}
		return shareIntentList;
	}
	
	/**
	 * The four packages that have their own share methods; getShareIntents filters them out.
	 */
	private List<String> getExcludePackageNameList(){
		List<String> list = new ArrayList<String>();
		list.add(PACKAGE_NAME_RENREN);
		list.add(PACKAGE_NAME_SMS);
		list.add(PACKAGE_NAME_WEIBO);
		list.add(PACKAGE_NAME_WEIXIN);
		return list;
	}
	
	/**
	 * Encodes as PNG, so the byte count depends on the bitmap's size; recycling happens after
	 * compress has already written every byte.
	 */
	public byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {  
	    ByteArrayOutputStream output = new ByteArrayOutputStream();  
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);  
	    if (needRecycle) {  
	    	bitmap.recycle();  
	    }  
	      
	    // The bytes are copied out before close, and a failure to close is only logged, so a
	    // result is still returned.
	    byte[] result = output.toByteArray();  
	    try {  
	        output.close();  
	    } catch (Exception e) {  
	        log.error("" , e);  
	    }  
	      
	    return result;  
	}
	
	/**
	 * to share gif pic to weixin
	 * @param gifFilePath : the gif file path
	 * @param originalWallpaperFilePath : the original pic of the gif
	 */
	public void shareGIFToWeiXin(String gifFilePath, String originalWallpaperFilePath) {
		File file = new File(gifFilePath);
		if(!file.exists()){
			log.error("file not exists");
		}else{
	
			// Registers first so api exists for the send below; only the first registered app id
			// takes effect.
			register2Weixin(ApplicationStatus.getInstance().getWeixinAppID());
			WXEmojiObject emoji = new WXEmojiObject();
			emoji.setEmojiPath(gifFilePath);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = emoji;
			
			//设置缩略图
			Bitmap bmp = BitmapUtil.decodeFile(originalWallpaperFilePath);
			Bitmap thumbBmp = BitmapUtil.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = bmpToByteArray(thumbBmp, true);  //设置缩略图
			
			//构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction =  "" + System.currentTimeMillis(); //transaction字段用于唯一标识一个请求
			req.message = msg;
			// Always targets the session scene, never the timeline.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			
			//调用api接口发送数据到微信
			log.error("ready to send， scene: " + req.scene);
			boolean isSent = api.sendReq(req);
			log.error("sent: " + isSent);
		}
	}
	
}
