/*
 * Routes events from the render engine to Java handlers and sends Java-built actions back to the
 * current engine. onCreate registers the built-in handlers. engineCallJava then takes each
 * incoming event, notifies every INotifyJavaEventHandler registered for it, and lets the one
 * ICrossEventHandler mapped to that event produce the reply. Two concurrent maps keyed by event
 * hold this state: a set of notify listeners per event and one callback handler per event. The
 * provider also opens a home screen, chosen by product flag.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Product;
import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.ICrossProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.ActionMap.Event;
import com.fenrovel.xml.protocol.action.DDAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CrossProvider extends AbstractModuleProvider implements
		ICrossProvider {
	private final ILogger log = LoggerFactory.getLogger(CrossProvider.class);

	/**
	 * 收到 edit_wallpaper 事件时置位
	 */
	private boolean flashItemChange = false;
	/**
	 * One handler per event. A multi-event handler is stored under each of its events and replaces
	 * any handler already there.
	 */
	private Map<Event, ICrossEventHandler> callbackMap = new ConcurrentHashMap<Event, ICrossEventHandler>();
	/**
	 * Notify listeners per event. Each set is a plain HashSet created on the first registration
	 * for that event, so a listener equal to one already present is stored once.
	 */
	private Map<Event, Set<INotifyJavaEventHandler>> notifyJavaMap = new ConcurrentHashMap<Event, Set<INotifyJavaEventHandler>>();

	@Override
	public boolean isFlashItemChange() {
		return flashItemChange;
	}

	@Override
	public void setFlashItemChange(boolean flashItemChange) {
		this.flashItemChange = flashItemChange;
	}

	@Override
	protected void onCreate(Intent intent) {
		super.onCreate(intent);
		// Each call binds to the addEventHandler overload that matches the handler's declared
		// type, so each handler goes either into the notify listener sets or into callbackMap.
		addEventHandler(new ScriptCrosses.UadataEventHandler());
		addEventHandler(new ScriptCrosses.BaseEventHandler());
		addEventHandler(new ScriptCrosses.MessageEventHandler());
		addEventHandler(new ScriptCrosses.LivewallpaperEventHandler());
		addEventHandler(new PhoneSystemEventHandler());
		addEventHandler(new ViberateMediaEventHandler());
		addEventHandler(new ScriptCrosses.LuaUACallJavaEventHandler());
		addEventHandler(new DeprecatedCrossHandler());
	}

	/**
	 * Adds the listener to the set for its event, first creating and storing the set if the event
	 * has none yet. listener.getEvent() must be non-null, because the map rejects null keys and
	 * the log calls name() on it.
	 */
	public void addEventHandler(INotifyJavaEventHandler listener) {
		Set<INotifyJavaEventHandler> listeners = null;
		if (notifyJavaMap.containsKey(listener.getEvent())) {
			listeners = notifyJavaMap.get(listener.getEvent());
		} else {
			listeners = new HashSet<INotifyJavaEventHandler>();
			notifyJavaMap.put(listener.getEvent(), listeners);
		}
		listeners.add(listener);
		log.info("[register {} listener {}]", listener.getEvent().name(),
				listener.getClass());
	}

	/**
	 * Removes only this listener from the set for its event.
	 */
	public void removeEventHandler(INotifyJavaEventHandler listener) {
		Set<INotifyJavaEventHandler> listeners = notifyJavaMap.get(listener.getEvent());
		if (listeners != null) {
			listeners.remove(listener);
		}

	}

	/**
	 * Registers a callback handler and returns whether it was stored. A multi-event handler is put
	 * under every event from getEvents(), overwriting earlier entries, and is refused only when
	 * that array is null. A single-event handler is refused when its event already has a handler,
	 * so the first one registered keeps the event.
	 */
	public boolean addEventHandler(ICrossEventHandler handler) {
		if (handler == null) {
			return false;
		}
		if (handler instanceof AbstractEventsHandler) {
			Event[] events = ((AbstractEventsHandler) handler).getEvents();
			if (events != null) {
				for (Event event : events) {
					callbackMap.put(event, handler);
				}
			} else {
				return false;
			}
		} else {
			if (callbackMap.containsKey(handler.getEvent())) {
				return false;
			}
			callbackMap.put(handler.getEvent(), handler);
			log.info("[register {} listener {}]", handler.getEvent().name(),
					handler.getClass());
		}
		return true;
	}

	/**
	 * Removes whatever handler is mapped to the event and returns it, or null if none was mapped.
	 */
	public ICrossEventHandler removeEventHandler(ActionMap.Event event) {

		return callbackMap.remove(event);
	}

	/**
	 * Mirrors addEventHandler(ICrossEventHandler) without checking which instance is mapped. For a
	 * multi-event handler every listed event is cleared, and success is true whenever the array is
	 * non-null. For a single-event handler its event is cleared whenever some handler holds it.
	 */
	public boolean removeEventHandler(ICrossEventHandler handler) {
		boolean success = false;
		if (handler instanceof AbstractEventsHandler) {
			Event[] events = ((AbstractEventsHandler) handler).getEvents();
			if (events != null) {
				for (Event event : events) {
					callbackMap.remove(event);
				}
				success = true;
			}
		} else {
			if (callbackMap.containsKey(handler.getEvent())) {
				callbackMap.remove(handler.getEvent());
				success = true;
			}
		}
		return success;
	}

	/**
	 * Entry point for events coming from the engine. empty does nothing and edit_wallpaper only
	 * raises flashItemChange; neither reaches the maps. Any other event goes first to all its
	 * notify listeners and then to its callback handler, whose DDAction becomes the result. With
	 * no handler the result stays null and an error is logged.
	 */
	public DDAction engineCallJava(ActionMap action) {
		DDAction result = null;
		log.debug("[" + action.getEvent().name() + "] [" + action.getAction()
				+ "] [call java]");
		switch (action.getEvent()) {
		case empty:

			break;
		case edit_wallpaper:
			flashItemChange = true;
			break;
		default:
			// Listeners run before the callback handler, so they see the action before the handler
			// acts on it.
			if (notifyJavaMap.containsKey(action.getEvent())) {
				Set<INotifyJavaEventHandler> listeners = notifyJavaMap
						.get(action.getEvent());
				Iterator<INotifyJavaEventHandler> iterator = listeners
						.iterator();
				while (iterator.hasNext()) {
					iterator.next().notifyJava(action);
				}
			}
			if(callbackMap.containsKey(action.getEvent())){
				ICrossEventHandler handle = callbackMap.get(action.getEvent());
				result = handle.callJava(action);
			}else{
				log.error("CrossHandler not contains event:{}",action.getEvent());
			}
		}

		return result;
	}

	@Override
	public void clickHome(Context context) {
		// Picks a home target by product flag. For the first flag, it opens a launcher activity of
		// a fixed package. For the second, it opens an explicit launcher activity. Otherwise it
		// opens the system home screen through CATEGORY_HOME.
		if (Product.telecom.isEnable()) {
			startActivityByPackageName("telecom.mdesk", context);
		} else if (Product.lenovo.isEnable()) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			ComponentName localComponentName = new ComponentName(
					"com.lenovo.launcher",
					"com.lenovo.launcher.components.XAllAppFace.XLauncher");
			intent.setComponent(localComponentName);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// The explicit component could not be started, so any launcher activity in the
				// same package is tried instead; if none exists, nothing starts.
				startActivityByPackageName("com.lenovo.launcher", context);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(intent);
		}

	}

	/**
	 * Launches the first launcher activity found in the package. Nothing is started when the
	 * package has none.
	 */
	private void startActivityByPackageName(String packageName, Context context) {
		// An empty list means the package is absent or has no launcher activity.
		List<ResolveInfo> reList = findActivitiesForPackage(context, packageName);
		if (reList.isEmpty()) {
			return;
		}
		// Only the first match is used. With several launcher activities, the choice follows the
		// order returned by the package manager.
		ResolveInfo resolveInfo = reList.get(0);
		ComponentName className = new ComponentName(
				resolveInfo.activityInfo.applicationInfo.packageName,
				resolveInfo.activityInfo.name);
		log.info("CrossHandler StartActivity ClassName == "
				+ resolveInfo.activityInfo.name);
		Intent intent = getActivity(className, Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}

	/**
	 * setPackage limits the MAIN/LAUNCHER query to one package. A null result becomes an empty
	 * list, so callers can test isEmpty directly.
	 */
	private List<ResolveInfo> findActivitiesForPackage(Context context,
			String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(packageName);
		final List<ResolveInfo> apps = packageManager.queryIntentActivities(
				mainIntent, 0);
		return apps != null ? apps : new ArrayList<ResolveInfo>();
	}

	/**
	 * setFlags replaces any earlier flags with launchFlags.
	 */
	private Intent getActivity(ComponentName className, int launchFlags) {
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setComponent(className);
		intent.setFlags(launchFlags);
		return intent;
	}

	@Override
	public ActionMap javaCallEngine(ICallEngineEventHandler handler) {
		ActionMap action = handler.buildActionMap();
		RenderEngine.RenderEngineManager.getCurrentEngine().callback(
				handler.getEvent().name(), action);
		return action;
	}

	@Override
	public ActionMap javaCallEngine(ActionMap action) {
		RenderEngine.RenderEngineManager.getCurrentEngine().callback(
				action.getEvent().name(), action);
		return action;
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.cross;
	}

}
