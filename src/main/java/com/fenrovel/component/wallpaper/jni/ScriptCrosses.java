/*
 * Groups the script-to-Java handlers for several event channels. Each nested handler reports its
 * channel through getEvent and answers callJava by comparing the action name against fixed
 * strings. It reads parameters from the ActionMap and calls UI, document, native-facade or
 * statistics services. ScriptEventHandler is the shared base, supplying a default null reply,
 * parameter coercion with fallbacks, and access to the C2JavaFacade singleton. A null result means
 * the action produces no value or was not recognised.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.message.FormatMessage;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.IntegerAction;
import com.fenrovel.xml.protocol.action.StringAction;

public class ScriptCrosses {

	public abstract static class ScriptEventHandler implements
			ICrossEventHandler {
		@Override
		public DDAction callJava(ActionMap action) {
			return null;
		}

		// type 0: string parameter, type 2: integer parameter
		protected Object checkParameter(DDAction param, int type) {
			// A missing or wrongly typed value falls back instead of throwing: "" for strings and
			// -1 for integers, while any other type code yields null.
			switch (type) {
			case 0:
				return param != null && param.getType() == 0 ? ((StringAction) param)
						.getValue() : "";
			case 2:
				return param != null && param.getType() == 2 ? Integer
						.valueOf(((IntegerAction) param).getIntValue()) : Integer
						.valueOf(-1);
			}
			return null;
		}
		
		/**
		 * The shared facade is fetched on each call, so handlers hold no reference of their own.
		 */
		protected C2JavaFacade c2Java(){
			return C2JavaFacade.getInstance();
		}
	}

	public static class BaseEventHandler extends ScriptEventHandler {
		@Override
		public DDAction callJava(ActionMap actionMap) {

			String action = actionMap.getAction();
			DDAction result = null;
			if ("letLightOn".equals(action)) {
				ProviderFactory.getUIProvider().letLightOn();
			} else if ("isDependenceResourceVersion".equals(action)) {
				// The facade reports flags as ints; only 1 counts as true.
				result = new BooleanAction(
						c2Java().isDependenceResourceVersion() == 1);
			} else if ("currentOrientation".equals(action)) {
				result = new IntegerAction(
						c2Java().getCurrentOrientation());
			} else if ("doNotices".equals(action)) {
				// Absent key or value parameters become empty strings before reaching the UI
				// provider.
				String key = (String) checkParameter(
						actionMap.getValueByKey("key"), 0);
				String value = (String) checkParameter(
						actionMap.getValueByKey("value"), 0);
				ProviderFactory.getUIProvider().doNoticesFunction(key, value);
			} else if ("currentBatteryLevel".equals(action)) {
				result = new IntegerAction(
						c2Java().getCurrentBatteryLevel());
			} else if ("clickHomeButton".equals(action)) {
				ProviderFactory.getUIProvider().performActionOfClickHomeButton();
			} else if ("showToast".equals(action)) {
				String text = (String) checkParameter(
						actionMap.getValueByKey("text"), 0);
				// Type 2 always returns an Integer, so this unboxing never meets null; a missing
				// style or time is passed on as -1.
				int style = (Integer) checkParameter(
						actionMap.getValueByKey("style"), 2);
				int showTime = (Integer) checkParameter(
						actionMap.getValueByKey("time"), 2);
				String title = (String) checkParameter(
						actionMap.getValueByKey("title"), 0);
				Utility.handleToast(text, style, showTime, title);
			}else if("getPath".equals(action)){
				DDAction typeAction = actionMap.getValueByKey("type");
				DDAction keyAction = actionMap.getValueByKey("key");
				String type = "";
				String key = "";
				// A non-string or absent key or type stays "", and only key selects the path; type
				// is only logged.
				if(keyAction != null && keyAction instanceof StringAction){
					key = ((StringAction)keyAction).getValue();
				}
				if(typeAction != null && typeAction instanceof StringAction){
					type = ((StringAction)typeAction).getValue();
				}
				String path = ProviderFactory.getDocumentProvider().getPath(key);
				LoggerFactory.getLogger(getClass()).debug("getPath key:{} type:{} path:{}",key,type,path);
				result = new StringAction(path);
				
				
			}

			return result;
		}

		@Override
		public ActionMap.Event getEvent() {
			return ActionMap.Event.base;
		}
	}

	private static class LuaNotifyEditCallJavaEventHandler extends
			ScriptEventHandler {

		@Override
		public DDAction callJava(ActionMap action) {
			String actionName = action.getAction();
			// Only onShow is recognised, and it only writes a debug log; this handler always
			// returns null.
			if ("onShow".equals(actionName)) {
				LoggerFactory.getLogger(LuaNotifyEditCallJavaEventHandler.class).debug("lua call java onshow");
			}
			return null;
		}

		@Override
		public ActionMap.Event getEvent() {
			return ActionMap.Event.lua_notify_edit;
		}
	}
	
	public static class LivewallpaperEventHandler extends ScriptEventHandler {
		
		@Override
		public DDAction callJava(ActionMap actionMap) {

			String action = actionMap.getAction();
			DDAction result = null;
			// change is accepted but does nothing, so it returns null.
			if ("change".equals(action)) {
			} else if ("isPreview".equals(action)) {
				result = new BooleanAction(c2Java().isWallpaperInPreviewMode() == 1);
			} else if ("isPreview".equals(action)) {
				String msg = (String) checkParameter((StringAction) actionMap.getValueByKey("msg"), 0);
				ProviderFactory.getUIProvider().mainProcessInvokeLiveWallpaper(msg);
			} else if ("invokeMainProcess".equals(action)) {
				// The cast runs before checkParameter, so a msg of another value type throws
				// ClassCastException, while a missing msg becomes "".
				String msg = (String) checkParameter((StringAction) actionMap.getValueByKey("msg"), 0);
				c2Java().liveWallpaperInvokeMainProcess(msg);
			} else if ("supportSlide".equals(action)) {
				// True only when the facade reports 1 for the current launcher.
				result = new BooleanAction(c2Java().isCurrentLauncherSupportSlideWallpaper() == 1);
			}
			return result;
		}

		@Override
		public ActionMap.Event getEvent() {
			return ActionMap.Event.livewallpaper;
		}
	}

	public static class LuaUACallJavaEventHandler extends ScriptEventHandler {

		@Override
		public DDAction callJava(ActionMap action) {
			String actionName = action.getAction();
			if ("ua".equals(actionName)) {
				// Here msg and trace are cast and read directly without fallbacks, so both must be
				// present as strings.
				String msg = ((StringAction)action.getValueByKey("msg")).getValue();
				String trace = ((StringAction)action.getValueByKey("trace")).getValue();
				LoggerFactory.getLogger(LuaNotifyEditCallJavaEventHandler.class).debug("lua ua:{} {}",msg,trace);
			}
			return null;
		}

		@Override
		public ActionMap.Event getEvent() {
			return ActionMap.Event.lua_ua;
		}
	}
	
	public static class MessageEventHandler extends ScriptEventHandler {

		@Override
		public DDAction callJava(ActionMap actionMap) {

			String action = actionMap.getAction();
			DDAction result = null;
			if ("i18nMessage".equals(action)) {
				String format = (String) checkParameter(actionMap.getValueByKey("format"), 0);
				// The format string, or "" when absent, is formatted by FormatMessage and returned
				// as a StringAction.
				result = new StringAction(FormatMessage.format(format));
			}else if("i18NLanguage".equals(action)){
				result = new StringAction(ApplicationStatus.getInstance().getLangugeType());
			}

			return result;
		}

		@Override
		public ActionMap.Event getEvent() {
			return ActionMap.Event.message;
		}
	}
	
	public static class UadataEventHandler extends ScriptEventHandler {

		@Override
		public DDAction callJava(ActionMap actionMap) {

			String action = actionMap.getAction();
			// Forwards one statistic entry and returns nothing; a missing key, value or id is sent
			// as an empty string.
			if ("submit".equals(action)) {
				String key = (String) checkParameter(actionMap.getValueByKey("key"), 0);
				String value = (String) checkParameter((StringAction)actionMap.getValueByKey("value"), 0);
				String id = (String) checkParameter((StringAction)actionMap.getValueByKey("id"), 0);
				
				SelrorixFunction.appendUA(key, value, id);
			} 

			return null;
		}

		@Override
		public ActionMap.Event getEvent() {
			return ActionMap.Event.uadata;
		}
	}
}
