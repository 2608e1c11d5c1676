/*
 * Keeps back and home on/off flags that the engine sets through on_key_down events, and ends the
 * process when it receives "exit". The flags are static, so every instance and every caller of the
 * getters share the same two AtomicBooleans. callJava always replies null.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;

import java.util.concurrent.atomic.AtomicBoolean;

public class KeyEventMonitoringHandler implements ICrossEventHandler{

	private static ILogger log = LoggerFactory.getLogger(KeyEventMonitoringHandler.class);
	
	/**
	 * Both flags start false and change only when "onoff" is exactly "on" or "off". A missing or
	 * other value leaves them as they are.
	 */
	private static AtomicBoolean homeStatus = new AtomicBoolean(false);
	private static AtomicBoolean backStatus = new AtomicBoolean(false);
	
	@Override
	public DDAction callJava(ActionMap action) {
		String act = action.getAction();
		// Casting null gives null, so a missing "onoff" leaves v null instead of throwing.
		StringAction sa = (StringAction)action.getValueByKey("onoff");
		String v = sa == null ? null : sa.getValue(); 
		log.debug("[callJava(.)] [action:{}] [onoff:{}]", act, v); 
		if("button_return".equals(act)) {
			if("on".equals(v)) {
				backStatus.set(true);
			} else if("off".equals(v)) {
				backStatus.set(false);
			}
			log.debug("[callJava(.)] [set backStatus:{}]", backStatus.get());
		}else if("button_home".equals(act)) {
			if("on".equals(v)) {
				homeStatus.set(true);
			} else if("off".equals(v)) {
				homeStatus.set(false);
			}
			log.debug("[callJava(.)] [set homeStatus:{}]", homeStatus.get());
		}else if("exit".equals(act)) {
			SuicideManager.instance().forceKill();
		}
		return null;
	}
	@Override
	public ActionMap.Event getEvent() {
		return ActionMap.Event.on_key_down;
	}
	
	public static AtomicBoolean getHomeStatus() {
		return homeStatus;
	}
	/**
	 * Replaces the AtomicBoolean object itself, so a reference fetched earlier from getHomeStatus
	 * no longer sees updates made by callJava.
	 */
	public static void setHomeStatus(AtomicBoolean homeStatus) {
		KeyEventMonitoringHandler.homeStatus = homeStatus;
	}
	public static AtomicBoolean getBackStatus() {
		return backStatus;
	}
	/**
	 * Same rule as setHomeStatus, applied to the back flag.
	 */
	public static void setBackStatus(AtomicBoolean backStatus) {
		KeyEventMonitoringHandler.backStatus = backStatus;
	}

}
