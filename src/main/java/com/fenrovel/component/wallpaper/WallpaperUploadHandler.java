/*
 * Uploads a user-made wallpaper and reports progress percentages and the outcome through a
 * listener. Nothing is sent when the hash of the paper's saved config file matches the hash on its
 * local record. Otherwise it captures preview and thumbnail screenshots and sends the source data.
 * If the server asks for files, it uploads the thumbnail and each resource image to URLs from the
 * reply, then sends a confirming request and records the new hash and server id.
 * WallpaperUploadCallback writes each reply into the shared bean, which upload reads after each
 * blocking wait.
 */
package com.fenrovel.component.wallpaper;

import android.graphics.Rect;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperUploadProtocol;
import com.fenrovel.common.encrypt.EncryptorFactory;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.connection.http.service.FenrovelHttpServiceFactory;
import com.fenrovel.core.service.IServiceTask;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class WallpaperUploadHandler {
	private static WallpaperUploadHandler instance;

	private ILogger log = LoggerFactory.getLogger(WallpaperUploadHandler.class);
	
	private final String previewPath = "preview";
	private final String thumbnailPath = "thumbnail";
	
	public static WallpaperUploadHandler getInstance() {
		if (instance == null) {
			instance = new WallpaperUploadHandler();
		}
		return instance;
	}

	/**
	 * Runs on the calling thread and blocks through up to two protocol waits plus the file posts.
	 * Outcomes reach the listener as success or error; any Throwable inside the try becomes
	 * error("").
	 */
	public void upload(WallpaperUploadBean bean,AbstractWallpaperUploadListener callback) {
		String paperId = bean.getPaperId();

		// An unchanged config reuses the stored diy id as the server id, reporting progress 99 and
		// then success.
		if (!needUpload(paperId)) {
			WallpaperLocalData data = MyPaperHandler.getLocalData(paperId);
			String serverId = data.getDiy_id();
			callback.run(99);
			bean.setSuccess(true);
			bean.setServer_id(serverId);
			callback.success(paperId,serverId);
			return;
		}else{
			try {
				String previewFile = WallpaperResourceHandler.getHandler().createPath(paperId,previewPath);
				String thumbnailFile = WallpaperResourceHandler.getHandler().createPath(paperId,thumbnailPath);
				// Captures regions of 860x1280 (preview) and 234x352 (thumbnail) from the current
				// render engine into the paths just created.
				RenderEngine.RenderEngineManager.getCurrentEngine().screenCapture(PathUtils.getLocalPath(previewFile), new Rect(0,0,860,1280));
				RenderEngine.RenderEngineManager.getCurrentEngine().screenCapture(PathUtils.getLocalPath(thumbnailFile), new Rect(0,0,234,352));
				
				callback.run(10);
				// The thumbnail path and a "preview" resource are attached so the server receives
				// both captured images in the source data.
				WallpaperSourceData data = WallpaperHandler.getInstance().getWallpaperSourceData(paperId, true);
				data.getItemData().getThumbnail().setPath(thumbnailFile);
				data.setId(paperId);
				
				WallpaperResourceData rdata = new WallpaperResourceData();
				rdata.setType(previewPath);
				rdata.getImage().setPath(previewFile);
				
				data.addResourceData(rdata);
				
				String type = bean.isOver() ? "2" : "1";
				String share = bean.isShare() ? "1" : "0";
				
				SimpleWallpaperUploadProtocol protocol = new SimpleWallpaperUploadProtocol();
				protocol.setSourceData(data);
				protocol.setFlag("1");
				protocol.setType(type);
				protocol.setShare(share);
				protocol.setName(bean.getName());
				
				SimpleProtocolParameters parameter = new SimpleProtocolParameters(protocol);
				parameter.setCallback(new WallpaperUploadCallback(bean));
				IServiceTask task = ProviderFactory.getServiceProvider().toQuery(parameter);
				
				// The bean is read right after this wait, so only a reply handled by then counts.
				task.get(UPLOAD_TIME);
				
				if(!bean.isSuccess()){
					callback.error("");
					return;
				}
				
				if(!bean.isNeedUploadFile()){
					callback.success(paperId, bean.getServer_id());
					return;
				}
				
				// Reset so the confirming request must set success again on its own.
				bean.setSuccess(false);
				callback.run(30);
				if(uploadFile(bean.getResultWallpaperSourceData().getItemData().getThumbnail())){
					List<WallpaperResourceData> list = bean.getResultWallpaperSourceData().getResourceList();
					// Progress spreads 60 points over the resources after 30. For example, 3
					// resources give a step of 20 and reports of 50, 70 and 90; 7 give a step of 8
					// and end at 86. An empty list throws ArithmeticException, which the catch
					// reports as error.
					int step = 60/list.size();
					int run = 30;
					for(WallpaperResourceData resourceData : list){
						if(!uploadFile(resourceData.getImage())){
							callback.error("");
							return;
						}
						run = run + step;
						callback.run(run);
					}
					
					SimpleWallpaperUploadProtocol resultProtocol = new SimpleWallpaperUploadProtocol();
					resultProtocol.setSourceData(bean.getResultWallpaperSourceData());
					// Flag "10" marks the confirming request sent after the files; its type is
					// always "1".
					resultProtocol.setFlag("10");
					resultProtocol.setType("1");
					resultProtocol.setShare(share);
					resultProtocol.setName(bean.getName());
					resultProtocol.setServer_id(bean.getServer_id());
					SimpleProtocolParameters resultParameter = new SimpleProtocolParameters(resultProtocol);
					resultParameter.setCallback(new WallpaperUploadCallback(bean));
					IServiceTask resultTask = ProviderFactory.getServiceProvider().toQuery(resultParameter);
					
					resultTask.get(UPLOAD_TIME);
					
					log.info("upload_thumbnail_id:{}",bean.getResultWallpaperSourceData().getThumbnail_id());
					if(!bean.isSuccess()){
						callback.error("");
						return;
					}
					
					// The hash is stored only after the confirm succeeds, so the next call with an
					// unchanged config takes the skip path.
					updateDatabase(bean.getServer_id(),paperId);
					callback.success(paperId, bean.getServer_id());
				}else{
					callback.error("");
					return;
				}
			} catch (Throwable e) {
				log.error("",e);
				callback.error("");
				return;
			}
		}
	}
	
	private void updateDatabase(String diyId, String paperId) {
		String save_hash = getSaveHash(paperId);
		WallpaperLocalData data = MyPaperHandler.getLocalData(paperId);
		data.setSave_hash(save_hash);
		data.setDiy_id(diyId);
		MyPaperHandler.updateLocalData(data);
	}

	/**
	 * handleError leaves the bean untouched, so a failed request shows up as success staying
	 * false. needUploadFile is only ever set true here, so it depends on a fresh bean starting
	 * false.
	 */
	private class WallpaperUploadCallback implements IProtocolCallBack{
		
		private WallpaperUploadBean wallpaperUploadBean;
		
		private WallpaperUploadCallback(WallpaperUploadBean wallpaperUploadBean){
			this.wallpaperUploadBean = wallpaperUploadBean;
		}
		
		public void handleSimpleData(SimpleData resultData) {
			SimpleWallpaperUploadProtocol result = (SimpleWallpaperUploadProtocol) resultData;
			if("success".equals(result.getResult())){
				wallpaperUploadBean.setResultWallpaperSourceData(result.getSourceData());
				wallpaperUploadBean.setSuccess(true);
				wallpaperUploadBean.setServer_id(result.getServer_id());
				if("1".equals(result.getFlag())){
					wallpaperUploadBean.setNeedUploadFile(true);
				}
				
				log.info("upload_thumbnail_id_result:{}",wallpaperUploadBean.getResultWallpaperSourceData().getThumbnail_id());
			}
		}

		public void handleError() {
		}

	}
	
	/**
	 * Returns true without sending when the server gave no URL for this file. Otherwise it reads
	 * the local file, encrypts it with the image encryptor and posts it under the field name
	 * "file". It succeeds only if the response body is exactly "success".
	 */
	private boolean uploadFile(FileData fileData) throws Exception {
		if(StringUtils.isEmpty(fileData.getUrl())){
			return true;
		}
		
		String url = fileData.getUrl();
		String path = fileData.getPath();
		log.info("WallpaperUploadHandler uploadfile start url:{} path:{}",url,path);
		byte [] contents = FileUtils.readBytesFile(PathUtils.getLocalPath(path));
		contents = EncryptorFactory.getEncryptor().encryptImage(contents);
		HttpResponse response = FenrovelHttpServiceFactory.getService().uploadFile(url, contents,"file");
		String result = EntityUtils.toString(response.getEntity());
		log.info("WallpaperUploadHandler uploadfile end url:{} path:{} result:{}",url,path,result);
		
		return "success".equals(result);
	}
	
	/**
	 * A null id returns false, which selects the skip path. A saved hash that differs or is
	 * missing returns true.
	 */
	private boolean needUpload(String paperID) {
		if (paperID != null) {
			String saveNewHash = getSaveHash(paperID);
			WallpaperLocalData data = MyPaperHandler.getLocalData(paperID);
			String savedHash = data.getSave_hash();
			if (!saveNewHash.equals(savedHash)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hashes the paper's saved config document, which the document provider locates by paper id.
	 */
	private String getSaveHash(String paperID) {
		String fileName = ProviderFactory.getDocumentProvider().getPath("wallpaper_saved_config",paperID);
		String wallpaperConfig = PathUtils.getLocalPath(fileName);
		return FileUtils.getFileHash(wallpaperConfig);
	}
	
	/**
	 * Wait limit passed to each task.get call in upload.
	 */
	private static final long UPLOAD_TIME = 60000;

}
