/*
 * Answers requests on the update channel according to the pending download type from
 * LibsoLoadHandler. A "get" action rewrites the incoming ActionMap to name the kind of update. A
 * "do_update" action either opens an activity in this package for resource updates, or queues a
 * background task that downloads the 3D library and then applies the wallpaper on the main thread.
 * The same ActionMap, possibly modified, is returned as the reply.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.LibsoLoadHandler;
import com.fenrovel.component.Product;
import com.fenrovel.component.update.IUpdataCallback;
import com.fenrovel.component.update.LibsoHandler;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;
import com.selrorix.IWallpaperExecutor;
import com.selrorix.WallpaperExecutorImpl;
import com.selrorix.service.AbstractSelrorixTask;
import com.selrorix.service.SelrorixExecutorService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UpDateEventHandler implements ICrossEventHandler {
	private static ILogger log = LoggerFactory.getLogger(UpDateEventHandler.class);

	@Override
	public DDAction callJava(ActionMap action) {
		String action_lua = action.getAction();
		LibsoLoadHandler.DOWNLOAD_TYPE download_type = LibsoLoadHandler.getDownload_type();
		if ("get".equals(action_lua)) {
			switch (download_type) {
			case RES:
				action.setAction("update_res");
				// jump is "1" when the pet product is enabled and "0" otherwise; SO updates carry
				// no jump value.
				if(Product.pet.isEnable()){
					action.put("jump", new StringAction("1"));
				}else{
					action.put("jump", new StringAction("0"));
				}
				
				break;
			case SO:
				action.setAction("update_so");
				break;
			}
		}else if ("do_update".equals(action_lua)) {
			Intent intent;
			switch (download_type) {
			case RES:
				intent = new Intent("action.com.selrorix.handpetactivity.OPEN");
				intent.setPackage(ApplicationStatus.getContext().getPackageName());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("uikey", "from_desk_icon");
				ApplicationStatus.getContext().startActivity(intent);
				break;
			case SO:
				// The task runs on SelrorixExecutorService with the download id read at this
				// moment.
				SelrorixExecutorService.getInstance().execute(ApplicationStatus.getContext(), new TestTask(LibsoLoadHandler.getDownload_id()));
				break;
			}
		}
		return action;
	}

	@Override
	public ActionMap.Event getEvent() {
		return ActionMap.Event.update;
	}
	static class TestTask extends AbstractSelrorixTask{
		String id;
		private static final long FIVE_MINUTE = 5 * 60 * 1000;
		private TestTask(String id) {
			this.id = id;
		}
		@Override
		public long timeOut() {
			return FIVE_MINUTE;
		}

		@Override
		public void run(Context context) {
			// The latch keeps run from returning until the update succeeds and the wallpaper is
			// set, the update fails, or 300000 ms (five minutes) pass, matching timeOut.
			final CountDownLatch down = new CountDownLatch(1);
			LibsoHandler.getProvider().update(LibsoLoadHandler.SoType.so_3d,id, new IUpdataCallback(){

				@Override
				public void success() {
					// setWallpaper is posted to the main looper, and the latch is released only
					// after it has run there.
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							IWallpaperExecutor iExecutor = new WallpaperExecutorImpl();
							iExecutor.setWallpaper(id,true);
							down.countDown();
						}
					});
					
				}

				@Override
				public void percent(int percent) {
				}

				@Override
				public void failed() {
					down.countDown();
				}
				
			});
			try {
				down.await(FIVE_MINUTE, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				log.error("", e);
			}
		}
		
	}
}
