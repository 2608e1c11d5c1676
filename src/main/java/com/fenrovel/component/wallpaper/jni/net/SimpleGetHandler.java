/*
 * Handles responses to the push "simple:get" request. On a background thread it downloads every
 * resource file that the response lists and that is missing locally, and then sends the request
 * map back to the engine with result "success" and the response as "data". A failed request sends
 * the map back with result "error"; a failed or timed-out download sends nothing.
 */
package com.fenrovel.component.wallpaper.jni.net;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.protocol.SimpleDDActionProtocol;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.wallpaper.jni.WallpaperProcessCrossHandler;
import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.AbstractTaskGroupListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.StringAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class SimpleGetHandler implements IFlashSimpleDataHandler {

	/**
	 * One flag shared by every GetRunnable of this instance; download listener threads write it
	 * and the waiting thread reads it after the latch opens.
	 */
	private volatile boolean result;

	private static ILogger log = LoggerFactory.getLogger(SimpleGetHandler.class);
	private static final String RESOURCES_PROPERTY = "resources";

	@Override
	public String getMethod() {
		return "simple:get";
	}

	@Override
	public String getXmlns() {
		return "jabber:iq:push";
	}

	@Override
	public String getDomain() {
		return "push";
	}

	@Override
	public void handleSimpledata(SimpleData data, ActionMap requestMap) {
		log.info("[SimpleGetHandler] handleSimpledata");
		// Runs on another thread because the download step can block for up to five minutes.
		ThreadHelper.getInstance().post(new GetRunnable(data, requestMap));
	}

	@Override
	public void handleError(ActionMap requestMap) {
		log.warn("[SimpleGetHandler] handleError");
		// The request map is marked "error" and returned to the engine so it learns the query
		// failed.
		requestMap.put("result", new StringAction("error"));
		WallpaperProcessCrossHandler.getInstance().javaCallEngine(
				requestMap);
	}

	private class GetRunnable implements Runnable {

		private SimpleData data;
		private ActionMap respMap;

		GetRunnable(SimpleData data, ActionMap respMap) {
			this.data = data;
			this.respMap =respMap;
		}

		@Override
		public void run() {
			try {
				SimpleDDActionProtocol protocol = (SimpleDDActionProtocol) data;
				// "success" is set before the downloads, but the map is only sent when they pass,
				// so after a download failure the engine gets nothing.
				respMap.put("result", new StringAction("success"));
				SimpleData resp = protocol.getData();
				@SuppressWarnings("unchecked")
				List<FileData> list = (List<FileData>) resp
						.getProperty(RESOURCES_PROPERTY);
				// A response without a "resources" list is logged and never sent on to the engine.
				if (list != null) {
					boolean result = checkAndDownLoad(list);
					if (result) {
						log.info("[SimpleGetHandler] checkAndDownLoad pass!!");
						respMap.put("data", new ActionMap(resp));
                        WallpaperProcessCrossHandler.getInstance().javaCallEngine(respMap);
					} else {
						log.warn("[SimpleGetHandler] checkAndDownLoad failed");
					}
				} else {
					log.warn("[SimpleGetHandler] resp.getProperty(Resources_Property) return null");
				}
			} catch (Exception e) {
				log.error("[SimpleGetHandler]", e);
			}
		}

		private boolean checkAndDownLoad(List<FileData> fileList) {
			List<DownloadTaskData> list = new ArrayList<DownloadTaskData>();

			for (FileData fileData : fileList) {
				checkAndAdd(fileData, list);
			}
			// Starts as true so an empty download list, where every file already exists, passes
			// without waiting.
			result = true;
			if(list.size() > 0){
			log.info("[SimpleGetHandler] download list size : " + list.size());
			// A count of one is released by whichever listener fires first, onException or
			// onFinish.
			final CountDownLatch latch = new CountDownLatch(1);
			DownloadTaskGroup group = DownloadTaskManager.getManager()
					.addTask("get", list);
			group.addListener(new AbstractTaskGroupListener() {

				@Override
				public void onException(DownloadTaskGroup group,
						TaskException exp) {
					result = false;
					log.warn("[SimpleGetHandler] download failed");
					latch.countDown();
				}

				@Override
				public void onFinish(DownloadTaskGroup group) {
					result = true;		
					log.info("[SimpleGetHandler] download successfully");
					latch.countDown();
				}			
			});
            group.start();
			try {
				// After five minutes without a listener call the method returns false, whatever
				// the flag holds.
				boolean flag = latch.await(5, TimeUnit.MINUTES);
				if(!flag){
				log.warn("[SimpleGetHandler] download timeout.");
					return false;
				}
				
			} catch (InterruptedException e) {
				log.warn("[SimpleGetHandler]",e);
				return false;
			}
			}
			// Holds the last value a listener set, true when the group finished and false on an
			// exception.
			return result;
		}

		/**
		 * Queues only files with a non-empty path whose local copy is missing; for example, three
		 * listed files with two already on disk give one download task.
		 */
		private void checkAndAdd(FileData fileData, List<DownloadTaskData> list) {
			String path = fileData.getPath();
			if (!StringUtils.isEmpty(path)) {
				if (!FileUtils.isFileExist(PathUtils.getLocalPath(path))) {
					DownloadTaskData dtd = new DownloadTaskData();
					dtd.setFileData(fileData);
					list.add(dtd);
				}
			}
		}
	}
}
