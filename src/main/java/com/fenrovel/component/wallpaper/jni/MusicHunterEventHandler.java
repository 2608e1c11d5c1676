/*
 * Passes recorder and music events to the music-hunter provider on a dedicated HandlerThread.
 * callJava turns each known action into a message code, posts it, and replies BooleanAction(true)
 * at once, so true means the action was queued, not that it finished. The handler runs provider
 * calls one at a time, in posting order, on that thread's looper. Recognition outcomes arrive
 * later through the callback, which sends "recorder" events back to the engine through the cross
 * provider's javaCallEngine.
 */
package com.fenrovel.component.wallpaper.jni;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.MusicHunterCallBack;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;

@SuppressLint("HandlerLeak")
public class MusicHunterEventHandler extends AbstractEventsHandler {

	private static ILogger log = LoggerFactory.getLogger(MusicHunterEventHandler.class);

	private HandlerThread mHandlerThread;
	private Handler mHandler;

	/**
	 * Each code maps to one case in handleMessage. An unknown code falls out of the switch and
	 * does nothing.
	 */
	private static final int MSG_START_RECORD = 1;
	private static final int MSG_STOP_RECORD = 2;
	private static final int MSG_SEND_RECORD = 3;
	private static final int MSG_PLAY_RESULT = 4;
	private static final int MSG_PAUSE_RESULT = 5;
	private static final int MSG_STOP_RESULT = 6;

	public MusicHunterEventHandler() {
		super();
		mHandlerThread = new HandlerThread("MusicHunterEventHandler");
		// Must come before start, because Thread.setDaemon throws IllegalThreadStateException on a
		// thread that is already running.
		mHandlerThread.setDaemon(true);
		mHandlerThread.start();
		// getLooper waits until the thread has prepared its looper, so the Handler is bound to the
		// background thread and not to the caller's thread.
		mHandler = new Handler(mHandlerThread.getLooper()) {

			// A single callback object is reused for every start-record request handled by this
			// Handler.
			private MusicHunterCallBack callBack = new MusicHunterCallBack() {

				@Override
				public void result(String id, String name, String artist_name, String album, String md5) {
					// Looks up the playable URL from the md5 first, then sends "result" true with
					// the name, artist, album and that URL.
					String url = ProviderFactory.getMusicHunterProvider().getMp3Url(md5);
					ActionMap am = new ActionMap();
					am.setEvent("recorder");
					am.setAction("result");
					am.put("result", new BooleanAction(true));
					am.put("name", new StringAction(name));
					am.put("artist_name", new StringAction(artist_name));
					am.put("album", new StringAction(album));
					am.put("url", new StringAction(url));
					ProviderFactory.getCrossProvider().javaCallEngine(am);
				}

				@Override
				public void error() {
					// A failure sends the same "result" action but carries only result false.
					ActionMap amFail = new ActionMap();
					amFail.setEvent("recorder");
					amFail.setAction("result");
					amFail.put("result", new BooleanAction(false));
					ProviderFactory.getCrossProvider().javaCallEngine(amFail);
				}

				@Override
				public void network_error() {
					// Sent as its own "network_error" action with no "result" key, so the engine
					// can tell it apart from a recognition failure.
					ActionMap am = new ActionMap();
					am.setEvent("recorder");
					am.setAction("network_error");
					ProviderFactory.getCrossProvider().javaCallEngine(am);
				}
			};

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_START_RECORD:
					log.debug("start record");
					ProviderFactory.getMusicHunterProvider().startRecord(callBack);
					break;
				case MSG_STOP_RECORD:
					log.debug("stop record");
					ProviderFactory.getMusicHunterProvider().stopRecord();
					break;
				case MSG_SEND_RECORD:
					log.debug("send record");
					ProviderFactory.getMusicHunterProvider().sendRecord();
					break;
				case MSG_PLAY_RESULT:
					log.debug("play music");
					// msg.obj is null when play or resume arrived without a "url", so playResult
					// receives null in that case.
					ProviderFactory.getMusicHunterProvider().playResult((String) msg.obj);
					break;
				case MSG_PAUSE_RESULT:
					log.debug("pause music");
					ProviderFactory.getMusicHunterProvider().pauseResult();
					break;
				case MSG_STOP_RESULT:
					log.debug("stop music");
					ProviderFactory.getMusicHunterProvider().stopResult();
					break;
				}
			}

		};
	}

	@Override
	public ActionMap.Event[] getEvents() {
		return new ActionMap.Event[] { ActionMap.Event.recorder, ActionMap.Event.music };
	}

	@Override
	public DDAction callJava(ActionMap action) {
		// getEvent is dereferenced here and switched on below, so an action with no event throws
		// before any dispatch.
		log.debug("[" + action.getEvent().name() + "]" + " [" + action.getAction() + "]" + " [call java]");
		switch (action.getEvent()) {
		case recorder:
			if ("start".equals(action.getAction())) {
				mHandler.sendEmptyMessage(MSG_START_RECORD);
				return new BooleanAction(true);
			} else if ("stop".equals(action.getAction())) {
				mHandler.sendEmptyMessage(MSG_STOP_RECORD);
				return new BooleanAction(true);
			} else if ("send".equals(action.getAction())) {
				mHandler.sendEmptyMessage(MSG_SEND_RECORD);
				return new BooleanAction(true);
			}
			break;
		case music:
			// "play" and "resume" post the same message. Only the presence of "url" decides
			// whether a URL is attached.
			if ("play".equals(action.getAction()) || "resume".equals(action.getAction())) {
				StringAction urlAction = (StringAction) action.getValueByKey("url");
				if (urlAction == null) {
					mHandler.sendEmptyMessage(MSG_PLAY_RESULT);
				} else {
					Message message = mHandler.obtainMessage(MSG_PLAY_RESULT);
					message.obj = urlAction.getValue();
					mHandler.sendMessage(message);
				}
				return new BooleanAction(true);
			} else if ("pause".equals(action.getAction())) {
				mHandler.sendEmptyMessage(MSG_PAUSE_RESULT);
				return new BooleanAction(true);
			} else if ("stop".equals(action.getAction())) {
				mHandler.sendEmptyMessage(MSG_STOP_RESULT);
				return new BooleanAction(true);
			}
			break;
		default:
			break;
		}
		// An unrecognized action under either event, or any other event type, gets false and
		// queues nothing.
		return new BooleanAction(false);
	}

}
