/*
 * Handles a fixed group of engine events by launching Android activities or by starting and
 * stopping step sensing. getEvents lists five events, so registering through CrossProvider maps
 * each of them to this one instance. callJava switches on the event and uses the action string as
 * its argument. Every branch returns null, so the engine gets no reply. Launches use the context
 * from ApplicationStatus and are skipped when it is null.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.HandlerThread;
import android.webkit.MimeTypeMap;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Function;
import com.fenrovel.component.provider.ISensorProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.sensor.pedometer.ShakePhone;
import com.fenrovel.component.sensor.pedometer.StepObserver;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;

public class DeprecatedCrossHandler extends AbstractEventsHandler {
	private static ILogger log = LoggerFactory.getLogger(DeprecatedCrossHandler.class);
	private HandlerThread mHandlerThread = new HandlerThread("CrossHandler");
	
	public DeprecatedCrossHandler() {
		mHandlerThread.setDaemon(true);
		mHandlerThread.start();
	}
	
	@Override
	public DDAction callJava(ActionMap action) {
		DDAction result = null;
		log.debug("[" + action.getEvent().name() + "] [" + action.getAction()
				+ "] [call java]");
		switch (action.getEvent()) {
		case walkcount:
			walkcount(action);
			break;
		case play_movie:
			// The action string is a path that PathUtils turns into a local path, and its
			// extension picks the MIME type. For example, a path ending in .mp4 gives video/mp4,
			// while an unknown extension leaves type null.
			String videoPath = action.getAction();
			String localPathVideo = PathUtils.getLocalPath(videoPath);
			String extsion = MimeTypeMap.getFileExtensionFromUrl(localPathVideo);
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extsion);
			Intent intVideo = new Intent(Intent.ACTION_VIEW);
			intVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intVideo.setDataAndType(Uri.parse(localPathVideo), type);
			Context ctxtVideo = ApplicationStatus.getContext();
			if(ctxtVideo != null) {
				// A missing viewer is only logged, so the failure does not throw back into the
				// engine.
				try {
					ctxtVideo.startActivity(intVideo);
				} catch (ActivityNotFoundException e) {
					log.debug("no activity to play video: " + localPathVideo);
				}
			}
			break;
		case open_website:
			// The action string is used as the URI unchanged.
			String website = action.getAction();
			Intent intWeb = new Intent(Intent.ACTION_VIEW);
			intWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intWeb.setData(Uri.parse(website));
			Context ctxWeb = ApplicationStatus.getContext();
			if(ctxWeb != null) {
				try {
					ctxWeb.startActivity(intWeb);
				} catch (ActivityNotFoundException e) {
					log.debug("no activity to open website: " + website);
				}
			}
			break;
		case play_youtube:
			String youtube = action.getAction();
			Uri url = Uri.parse(youtube);
			// Takes the id from the v query parameter; for example, "?v=abc" gives abc. Links
			// without that parameter fall back to the last path segment, so "/abc" also gives abc.
			String videoId = url.getQueryParameter("v");
			if (videoId == null) {
				videoId = url.getLastPathSegment();
			}
			Intent intYoutb = new Intent(Intent.ACTION_VIEW);
			intYoutb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intYoutb.setData(Uri.parse("vnd.youtube:" + videoId));
			Context ctxYoutb = ApplicationStatus.getContext();
			if(ctxYoutb != null) {
				ctxYoutb.startActivity(intYoutb);
			}
			break;
		case open_gp_search:
			String key = action.getAction();
			log.debug("----------------search keyword:{}---------------------",
					key);
			String keyword = key;
			Intent intGp = new Intent(Intent.ACTION_VIEW);
			intGp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Uri.encode escapes the keyword (a space becomes %20), so it stays one q parameter.
			intGp.setData(Uri.parse("market://search?q="
					+ Uri.encode(keyword)));
			Context ctxGp = ApplicationStatus.getContext();
			if(ctxGp != null) {
				try {
					ctxGp.startActivity(intGp);
				} catch (ActivityNotFoundException e) {
					log.debug("no activity to open search: " + keyword);
				}
			}
			break;
		default:
		}
		return result;
	}

	@Override
	public ActionMap.Event[] getEvents() {
		// These events are the keys CrossProvider maps to this handler. An event not listed here
		// never reaches callJava through that map.
		return new ActionMap.Event[] { ActionMap.Event.walkcount, ActionMap.Event.play_movie,
				ActionMap.Event.open_website, ActionMap.Event.play_youtube, ActionMap.Event.open_gp_search };
	}
	
    /**
     * Acts only when the walkcount function is enabled and the action is exactly start or stop.
     * Any other string, or a null sensor provider, does nothing.
     */
    private DDAction walkcount(ActionMap action) {
    	log.debug("walkcount init");
        if(Function.product_walkcount.isEnable()){
        	log.debug("walkcount isEnable");
            ISensorProvider sensorProvider = ProviderFactory.getSensorProvider();
            if ("start".equals(action.getAction())) {//拿到的指令是start
            	log.debug("walkcount starting start");
            	if(sensorProvider != null){
            		// Each start adds a new pair of observers before registering, so a second
            		// start without a stop in between adds a second pair.
            		sensorProvider.addObserver(new StepObserver(null));
            		sensorProvider.addObserver(new ShakePhone());
                    sensorProvider.registerListener();
                	log.debug("walkcount starting end");
            	}
            } else if ("stop".equals(action.getAction())) {
            	log.debug("walkcount stoping start");
            	if(sensorProvider != null){
            		sensorProvider.unRegisterLitener();
            		sensorProvider.release();
                	log.debug("walkcount stoping end");
            	}
            }
        }
        return null;
    }

}
