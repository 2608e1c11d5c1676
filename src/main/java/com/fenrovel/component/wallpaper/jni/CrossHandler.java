/*
 * Routes events between the render engine and Java code, and sends home-button presses to the
 * right launcher. A lazily created singleton keeps two registries keyed by Event: one reply
 * handler per event, and a set of notify-only listeners per event. engineCallJava ignores empty,
 * turns edit_wallpaper into a flag, and otherwise notifies every listener before returning the
 * reply handler's result. javaCallEngine goes the other way and passes an action to the current
 * render engine under its event name. clickHome chooses its target by checking the enabled
 * product.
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
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.ActionMap.Event;
import com.fenrovel.xml.protocol.action.DDAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CrossHandler implements ICrossHandler {

    private final ILogger log = LoggerFactory.getLogger(CrossHandler.class);
    private static CrossHandler crossHandler;
    /**
     * Set to true when the engine reports edit_wallpaper; other code reads and resets it through
     * the accessors.
     */
    private boolean flashItemChange = false;


    private CrossHandler() {
    }

    public boolean isFlashItemChange() {
        return flashItemChange;
    }

    public void setFlashItemChange(boolean flashItem) {
        this.flashItemChange = flashItem;
    }

    public static CrossHandler getCrossHandler() {
        if (crossHandler == null) {
            crossHandler = new CrossHandler();
        }
        return crossHandler;
    }

    /**
     * Holds at most one reply handler per event; its callJava result is returned to the engine.
     */
    private Map<Event, ICrossEventHandler> callbackMap = new ConcurrentHashMap<Event, ICrossEventHandler>();

    /**
     * Any number of listeners per event; they are notified but have no say in the reply.
     */
    private Map<Event, Set<INotifyJavaEventHandler>> notifyJavaMap = new ConcurrentHashMap<Event, Set<INotifyJavaEventHandler>>();

    @Override
    public void addEventHandler(INotifyJavaEventHandler handler) {
        Set<INotifyJavaEventHandler> handlers;
        // The set is created on the first registration for an event; being a HashSet, adding the
        // same handler again keeps one entry.
        if (notifyJavaMap.containsKey(handler.getEvent())) {
            handlers = notifyJavaMap.get(handler.getEvent());
        } else {
            handlers = new HashSet<INotifyJavaEventHandler>();
            notifyJavaMap.put(handler.getEvent(), handlers);
        }
        handlers.add(handler);
        log.info("[register {} listener {}]", handler.getEvent().name(), handler.getClass());
    }

    @Override
    public void removeEventHandler(INotifyJavaEventHandler handler) {
        // Drops only this handler from the notify listeners of its event.
        Set<INotifyJavaEventHandler> handlers = notifyJavaMap.get(handler.getEvent());
        if (handlers != null) {
            handlers.remove(handler);
        }
    }

    @Override
    public boolean addEventHandler(ICrossEventHandler handler) {
        boolean result = true;
        if (handler == null) {
            result = false;
        } else if (handler instanceof AbstractEventsHandler) {
            // A handler that covers several events overwrites whatever was already registered for
            // each of them, unlike the single-event path below.
            Event[] events = ((AbstractEventsHandler) handler).getEvents();
            // Registration is refused when the handler lists no events array.
            if (events == null) {
                result = false;
            } else {
                for (Event event : events) {
                    callbackMap.put(event, handler);
                }
            }
        } else {
            // A single-event handler is refused, with false, when its event already has a handler.
            if (callbackMap.containsKey(handler.getEvent())) {
                result = false;
            } else {
                callbackMap.put(handler.getEvent(), handler);
                log.info("[register {} listener {}]", handler.getEvent().name(), handler.getClass());
            }
        }
        return result;

    }

    @Override
    public ICrossEventHandler removeEventHandler(Event event) {
        // Returns the handler that was removed, or null if none was registered for the event.
        return callbackMap.remove(event);
    }

    @Override
    public boolean removeEventHandler(ICrossEventHandler handler) {
        boolean result = false;
        if (handler instanceof AbstractEventsHandler) {
            Event[] events = ((AbstractEventsHandler) handler).getEvents();
            if (events != null) {
                result = true;
                for (Event event : events) {
                    // Each listed event is cleared even if another handler now holds it; the
                    // result is true whenever the events array is non-null.
                    callbackMap.remove(event);
                }
            }
        } else {
            // Removes whatever handler is mapped to this handler's event and reports whether one
            // was there.
            if (callbackMap.containsKey(handler.getEvent())) {
                callbackMap.remove(handler.getEvent());
                result = true;
            }
        }
        return result;
    }

    @Override
    public DDAction engineCallJava(ActionMap action) {
        log.debug("[" + action.getEvent().name() + "] [" + action.getAction() + "] [call java]");
        switch (action.getEvent()) {
            case empty:
                break;
            case edit_wallpaper:
                // This event only raises the flag: no listener or handler is called, and null is
                // returned.
                flashItemChange = true;
                break;
            default:
                // Listeners run before the reply handler, so they all see the action before a
                // reply is built.
                if (notifyJavaMap.containsKey(action.getEvent())) {
                    Set<INotifyJavaEventHandler> handlers = notifyJavaMap.get(action.getEvent());
                    for (INotifyJavaEventHandler handler : handlers) {
                        handler.notifyJava(action);
                    }
                }
                if (callbackMap.containsKey(action.getEvent())) {
                    ICrossEventHandler handler = callbackMap.get(action.getEvent());
                    // Without a registered handler the error is logged and null is returned to the
                    // engine.
                    return handler.callJava(action);
                } else {
                    log.error("CrossHandler not contains event:{}", action.getEvent());
                }
        }
        return null;
    }

    public void clickHome(Context context) {
        // Products are checked in order: telecom, then lenovo, then the system home screen.
        if (Product.telecom.isEnable()) {
            startActivityByPackageName("telecom.mdesk", context);
        } else if (Product.lenovo.isEnable()) {
            // This path starts the fixed launcher component, or the package's first launcher
            // activity when that component is missing.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(new ComponentName("com.lenovo.launcher", "com.lenovo.launcher.components.XAllAppFace.XLauncher"));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // If the fixed launcher component is missing, the first launcher activity of the
                // same package is started.
                startActivityByPackageName("com.lenovo.launcher", context);
            }
        } else {
            // Any other product sends a plain home intent and lets the system pick the home app.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
        }
    }

    private void startActivityByPackageName(String packageName, Context context) {
        List<ResolveInfo> list = findActivitiesForPackage(context, packageName);
        // When the package has no launcher activity the list is empty, and nothing is started.
        if (list.isEmpty()) {
            return;
        }
        // The first match is used; the order is whatever PackageManager returns.
        ResolveInfo resolveInfo = list.get(0);
        ComponentName componentName = new ComponentName(
                resolveInfo.activityInfo.applicationInfo.packageName,
                resolveInfo.activityInfo.name);
        log.info("CrossHandler StartActivity ClassName == " + resolveInfo.activityInfo.name);
        Intent startIntent = getActivity(componentName,
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(startIntent);
    }

    private List<ResolveInfo> findActivitiesForPackage(Context context,
                                                       String packageName) {
        PackageManager packageManager = context.getPackageManager();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = packageManager
                .queryIntentActivities(mainIntent, 0);
        // A null query result becomes an empty list, so callers only need to check isEmpty.
        return apps != null ? apps : new ArrayList<ResolveInfo>();
    }

    private Intent getActivity(ComponentName className, int launchFlags) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
        return intent;
    }

    @Override
    public ActionMap javaCallEngine(ICallEngineEventHandler handler) {
        ActionMap action = handler.buildActionMap();
        // The event's name is the key the engine receives with the action; the same action object
        // is returned to the caller.
        RenderEngine.RenderEngineManager.getCurrentEngine().callback(handler.getEvent().name(), action);
        return action;
    }

    @Override
    public ActionMap javaCallEngine(ActionMap action) {
        RenderEngine.RenderEngineManager.getCurrentEngine().callback(action.getEvent().name(), action);
        return action;
    }

}
