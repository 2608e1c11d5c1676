/*
 * Bridges recorder and music events from script calls to MusicHunterHandler on a dedicated
 * background thread. callJava maps each known event and action pair to a message code, posts it
 * and returns true at once. The thread's Handler then runs the matching MusicHunterHandler call,
 * one message at a time in posting order. Unknown actions return false and post nothing.
 */
package com.fenrovel.component.music;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.wallpaper.jni.AbstractEventsHandler;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;

@SuppressLint("HandlerLeak")
public class MusicHunterEventHandler extends AbstractEventsHandler {

    private final static ILogger log = LoggerFactory.getLogger(MusicHunterEventHandler.class);

	/**
	 * A daemon thread started in the constructor; its looper backs mHandler, so every
	 * MusicHunterHandler call made here runs on this single thread.
	 */
	private HandlerThread mHandlerThread = new HandlerThread("MusicHunterEventHandler");

	private Handler mHandler;
	/**
	 * Codes 1 to 3 come from recorder actions and 4 to 6 from music actions; handleMessage ignores
	 * any other code.
	 */
	private static final int MSG_START_RECORD = 1;
	private static final int MSG_STOP_RECORD = 2;
	private static final int MSG_SEND_RECORD = 3;

	private static final int MSG_PLAY_RESULT = 4;
	private static final int MSG_PAUSE_RESULT = 5;
	private static final int MSG_STOP_RESULT = 6;

	public MusicHunterEventHandler(){
		mHandlerThread.setDaemon(true);
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_START_RECORD:
					log.debug("start record");
					MusicHunterHandler.getMusicHunterHandler().startRecord();
					break;
				case MSG_STOP_RECORD:
					log.debug("stop record");
					MusicHunterHandler.getMusicHunterHandler().stopRecord();
					break;
				case MSG_SEND_RECORD:
					log.debug("send record");
					MusicHunterHandler.getMusicHunterHandler().sendRecord();
					break;
				case MSG_PLAY_RESULT:
					log.debug("play music");
					// msg.obj is null when the play action carried no url, so playResult then
					// receives null.
					MusicHunterHandler.getMusicHunterHandler().playResult((String)msg.obj);
					break;
				case MSG_PAUSE_RESULT:
					log.debug("pause music");
					MusicHunterHandler.getMusicHunterHandler().pauseResult();
					break;
				case MSG_STOP_RESULT:
					log.debug("stop music");
					MusicHunterHandler.getMusicHunterHandler().stopResult();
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
		log.debug("[" + action.getEvent().name() + "] [" + action.getAction()
				+ "] [call java]");

		switch (action.getEvent()) {
		case recorder:
			if ("start".equals(action.getAction())) {
				// The true returned here only confirms that the message was queued; the recording
				// work happens later on the handler thread.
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
			// Play and resume take one path: the url value, if present, travels in message.obj.
			if ("play".equals(action.getAction()) || "resume".equals(action.getAction())) {
				StringAction url = (StringAction) action.getValueByKey("url");
				if(url == null){
					mHandler.sendEmptyMessage(MSG_PLAY_RESULT);
				}else{
					Message message = mHandler.obtainMessage(MSG_PLAY_RESULT);
					message.obj = url.getValue();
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
		}
		// Reached for an unknown action under either event, and for any event other than recorder
		// or music.
		return new BooleanAction(false);
	}
}
