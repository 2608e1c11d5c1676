/*
 * Script-to-Java callback handlers. Each subclass names the ActionMap.Event it serves and, in
 * callJava, branches on the action name, reads typed arguments from the map and calls the native
 * facade, the UI or document providers, message formatting or statistics code. The shared base
 * class turns raw DDAction arguments into Java values with fallbacks: a missing or mistyped string
 * becomes "" and a missing or mistyped integer becomes -1. It also gives handlers the C2JavaFacade
 * singleton. Query actions return a BooleanAction, StringAction or IntegerAction, and commands and
 * unknown actions return null.
 */
package com.fenrovel.util.function;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.message.FormatMessage;
import com.fenrovel.component.provider.IDocumentProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.component.wallpaper.jni.ICrossEventHandler;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.ActionType;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.IntegerAction;
import com.fenrovel.xml.protocol.action.StringAction;

public class ScriptCrosses {
    /**
     * Turns the facade's int flags into booleans, treating only exactly 1 as true; command actions
     * return null.
     */
    public static class LivewallpaperEventHandler extends ScriptEventHandler {
        @Override
        public DDAction callJava(final ActionMap map) {
            String action = map.getAction();
            BooleanAction booleanAction = null;
            if ("change".equals(action)) {
                // 此action已经不再使用，无返回值
            } else if ("isPreview".equals(action)) {
                booleanAction = new BooleanAction(c2Java().isWallpaperInPreviewMode() == 1);
            } else if ("isPreview".equals(action)) {
                String msg = (String) checkParameter((StringAction)map.getValueByKey("msg"), TYPE_STRING);

                ProviderFactory.getUIProvider().mainProcessInvokeLiveWallpaper(msg);
            } else if ("invokeMainProcess".equals(action)) {
                // The message goes to the facade unchanged; a missing or non-string msg is sent as
                // an empty string.
                String msg = (String) checkParameter((StringAction)map.getValueByKey("msg"), TYPE_STRING);

                this.c2Java().liveWallpaperInvokeMainProcess(msg);
            } else if ("supportSlide".equals(action)) {
                // Uses the same 1-means-true rule as isPreview.
                booleanAction = new BooleanAction(c2Java().isCurrentLauncherSupportSlideWallpaper() == 1);
            }

            return booleanAction;
        }

        @Override
        public ActionMap.Event getEvent() {
            return ActionMap.Event.livewallpaper;
        }

    }

    public static class MessageEventHandler extends ScriptEventHandler {

        @Override
        public ActionMap.Event getEvent() {
            return ActionMap.Event.message;
        }

        @Override
        public DDAction callJava(ActionMap map) {
            String action = map.getAction();
            StringAction stringAction = null;
            if ("i18nMessage".equals(action)) {
                // A missing or non-string format reaches FormatMessage as an empty string.
                String format = (String) checkParameter(map.getValueByKey("format"), TYPE_STRING);

                String message = FormatMessage.format(format);
                stringAction = new StringAction(message);
            } else if ("i18NLanguage".equals(action)) {
                String languageType = ApplicationStatus.getInstance().getLangugeType();
                stringAction = new StringAction(languageType);
            }
            return stringAction;
        }

    }

    /**
     * Handles general device and UI actions; only the query actions set actionResult, and the
     * others run for their side effects and return null.
     */
    public static class BaseEventHandler extends ScriptEventHandler {

        @Override
        public DDAction callJava(ActionMap map) {
            String action = map.getAction();

            DDAction actionResult = null;
            if ("letLightOn".equals(action)) {
                ProviderFactory.getUIProvider().letLightOn();
            } else if ("isDependenceResourceVersion".equals(action)) {
                actionResult = new BooleanAction(c2Java().isDependenceResourceVersion() == 1);
            } else if ("currentOrientation".equals(action)) {
                // Orientation, and battery level below, are passed through as the raw ints the
                // facade returns.
                actionResult = new IntegerAction(c2Java().getCurrentOrientation());
            } else if ("doNotices".equals(action)) {
                // Both arguments fall back to "" when absent or not strings, and both are then
                // handed to the UI provider's doNoticesFunction.
                String key = (String) checkParameter(map.getValueByKey("key"), TYPE_STRING);
                String value = (String) checkParameter(map.getValueByKey("value"), TYPE_STRING);

                ProviderFactory.getUIProvider().doNoticesFunction(key, value);
            } else if ("currentBatteryLevel".equals(action)) {
                actionResult = new IntegerAction(c2Java().getCurrentBatteryLevel());
            } else if ("clickHomeButton".equals(action)) {
                ProviderFactory.getUIProvider().performActionOfClickHomeButton();
            } else if ("showToast".equals(action)) {
                String text = (String) checkParameter(map.getValueByKey("text"), TYPE_STRING);
                // The Integer casts hold because checkParameter always returns an int for
                // TYPE_INTEGER, so a missing style or time arrives as -1.
                int style = (Integer) checkParameter(map.getValueByKey("style"), TYPE_INTEGER);
                int time = (Integer) checkParameter(map.getValueByKey("time"), TYPE_INTEGER);
                String title = (String) checkParameter(map.getValueByKey("title"), TYPE_STRING);

                Utility.handleToast(text, style, time, title);
            } else if ("getPath".equals(action)) {
                // Reads these arguments with instanceof checks instead of checkParameter; absent
                // or non-string values still end up as "".
                DDAction keyAction = map.getValueByKey("key");
                DDAction typeAction = map.getValueByKey("type");

                String key = "";
                String type = "";

                if (keyAction != null) {
                    if (keyAction instanceof StringAction) {
                        key = ((StringAction)keyAction).getValue();
                    }
                }
                if (typeAction != null) {
                    if (typeAction instanceof StringAction) {
                        type = ((StringAction)typeAction).getValue();
                    }
                }


                IDocumentProvider documentProvider = ProviderFactory.getDocumentProvider();
                // Only key selects the path; type is read just for the debug log below.
                String path = documentProvider.getPath(key);
                LoggerFactory.getLogger(this.getClass()).debug("getPath key:{} type:{} path:{}",
                                key, type, path);

                actionResult = new StringAction(path);
            }

            return actionResult;
        }

        @Override
        public ActionMap.Event getEvent() {
            return ActionMap.Event.base;
        }

    }

    public static class UadataEventHandler extends ScriptEventHandler {

        @Override
        public ActionMap.Event getEvent() {
            return ActionMap.Event.uadata;
        }

        @Override
        public DDAction callJava(ActionMap map) {
            String action = map.getAction();

            if ("submit".equals(action)) {
                String key = (String) checkParameter(map.getValueByKey("key"), TYPE_STRING);
                // The explicit StringAction casts run before checkParameter, so a value or id of
                // another DDAction subtype throws ClassCastException instead of falling back to
                // ""; key has no cast and falls back.
                String value = (String) checkParameter((StringAction)map.getValueByKey("value"),
                        TYPE_STRING);
                String id = (String) checkParameter((StringAction)map.getValueByKey("id"),
                        TYPE_STRING);

                SelrorixFunction.appendUA(key, value, id);
            }

            return null;
        }

    }

    /**
     * Only logs the msg and trace values of the "ua" action and always returns null.
     */
    public static class LuaUACallJavaEventHandler extends ScriptEventHandler {
        @Override
        public DDAction callJava(ActionMap map) {
            String action = map.getAction();

            if ("ua".equals(action)) {
                // Both arguments must be present as StringAction: a missing one makes getValue
                // throw NullPointerException, and another subtype throws ClassCastException at the
                // cast.
                StringAction stringAction = (StringAction)map.getValueByKey("msg");
                String msg = stringAction.getValue();
                StringAction stringAction2 = (StringAction)map.getValueByKey("trace");
                String trace = stringAction2.getValue();
                LoggerFactory.getLogger(LuaNotifyEditCallJavaEventHandler.class).debug("lua ua:{} {}", msg,
                    trace);
            }

            return null;
        }
        @Override
        public ActionMap.Event getEvent() {
            return ActionMap.Event.lua_ua;
        }
    }

    /**
     * Private, so only code inside ScriptCrosses can create it; it logs onShow calls and always
     * returns null.
     */
    private static class LuaNotifyEditCallJavaEventHandler extends ScriptEventHandler {
        @Override
        public DDAction callJava(ActionMap map) {
            String action = map.getAction();

            if ("onShow".equals(action)) {
                LoggerFactory.getLogger(LuaNotifyEditCallJavaEventHandler.class).debug("lua call java onshow");
            }

            return null;
        }

        @Override
        public ActionMap.Event getEvent() {
            return ActionMap.Event.lua_notify_edit;
        }
    }

    /**
     * 脚本跨语言回调
     */
    public static abstract class ScriptEventHandler implements ICrossEventHandler {
        protected static final int TYPE_STRING = 0;
        protected static final int TYPE_INTEGER = 2;

        public ScriptEventHandler() {

        }

        /**
         * The default returns null for every action, so a subclass that does not override callJava
         * answers nothing.
         */
        @Override
        public DDAction callJava(ActionMap map) {
            return null;
        }

        /**
         * Returns the String or int value when the action's declared type matches the selector,
         * and otherwise a fallback: "" for TYPE_STRING, -1 for TYPE_INTEGER and null for any other
         * selector. For example, an IntegerAction passed with TYPE_STRING yields "", not its
         * number. Callers cast the result, so each fallback matches the type that was requested.
         */
        protected Object checkParameter(DDAction action, int type) {
            if (type == TYPE_STRING) {
                // 0 表示string;
                return (action != null && action.getType() == ActionType.STRING ? ((StringAction)action).getValue() : "");
            } else if (type == TYPE_INTEGER) {
                // 2 表示int;
                return (action != null && action.getType() == ActionType.INTEGER ? ((IntegerAction)action).getIntValue() : -1);
            } else {
                return null;
            }
        }

        /**
         * Nothing is cached here; each call asks C2JavaFacade.getInstance again.
         */
        protected C2JavaFacade c2Java() {
            return C2JavaFacade.getInstance();
        }

    }
}
