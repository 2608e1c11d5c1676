/*
 * Holds the shared string and int constants that other code uses to name intent actions,
 * categories, extra keys and values, broadcast actions, handler message codes and on/off flags;
 * nothing here runs and no instance is needed. A sender and a receiver meet only through equal
 * strings or ints, so a value changed here must still match whatever registers for it or reads it.
 * Every field is a static final constant expression, so Java copies its value into each class that
 * reads it at compile time, and those classes must be recompiled before a change takes effect. Two
 * fields have no access modifier and are visible only inside this package.
 */
package com.fenrovel.planting.utils;

public class Constants {

    public static final String PHOTO_FROM_DESKTOP = "desktop";

    public static final String SELRORIX_PLATFORM_PACKAGE_NAME = "com.selrorix";
    /**
     * Package-private. Derived by concatenation, so it evaluates to "com.selrorix.stage" and follows
     * any change to the base package name.
     */
    static final String SELRORIX_PLATFORM_STAGE_PACKAGE_NAME = SELRORIX_PLATFORM_PACKAGE_NAME + ".stage";

    /**
     * The intent categories share the com.selrorix prefix of the base package name but write it
     * out literally, so they do not follow a change to that constant.
     */
    public static final String INTENT_CATEGORY_WALLPAPER = "com.selrorix.intent.category.WALLPAPER";
    public static final String INTENT_CATEGORY_RESOURCE_PACKET = "com.selrorix.intent.category.RESOURCE_PACKET";

    /**
     * Same string as the Android framework's live wallpaper component extra, so it has to stay
     * identical to the platform string to be understood there.
     */
    public static final String INTENT_EXTRA_LIVE_WALLPAPER_COMPONENT = "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT";

    /**
     * Key and values are separate constants, and nothing in this class ties any value to this key,
     * so the pairing lives entirely in the code that puts and reads the extra.
     */
    public static final String INTENT_KEY_UI = "uikey";

    public static final String INTENT_VALUE_UI_EDIT_PHOTO = "android_edit_photo";
    public static final String INTENT_VALUE_UI_FEEDBACK = "feedback";
    public static final String INTENT_VALUE_UI_ANDROID_WALLPAPER_HOME = "ANDROID_WALLPAPER_HOME";
    public static final String INTENT_VALUE_UI_MY_FAVORITE = "android_my_favorite";
    public static final String INTENT_VALUE_UI_WEBKITVIEW = "webkitview";

    public static final String INTENT_VALUE_TO_UI_FROM_AD = "jump_from_ad";
    public static final String INTENT_VALUE_TO_UI_FROM_DEPENDAPK_WALLPAPER = "jump_from_dependapk_wallpaper";
    public static final String INTENT_VALUE_BOOLEAN_STATIC_WALLPAPER = "static_wallpaper";

    public static final String ACTION_FULL_SCREEN_CLOSE = "com.selrorix.fullscreen.close";

    public static final String INTENT_CATEGORY_APP = "com.selrorix.intent.category.APP";

    public static final String CAMERA_PATH = "DCIM/Camera/";
    public static final String INTENT_VLAUE_FROM_DESK_ICON = "from_desk_icon";
    public static final String INTENT_FILE_PATH = "intent_file_path";
    public static final String INTENT_VLAUE_UI_ADVERTISEMENT = "android_open_ad";
    public static final String INTENT_CATEGORY_SHOW_CLASSIFY_WALLPAPER = "com.selrorix.intent.category.SHOW_CLASSIFY_WALLPAPER";
    public static final String INTENT_EXTRA_SHOW_CLASSIFY_TAG_ID = "show_classify_tag_id";
    public static final String INTENT_CATEGORY_DOWNLOAD_WALLPAPER_FROM_NOTIFICATION = "com.selrorix.intent.category.DOWNLOAD_WALLPAPER_FROM_NOTIFICATION";//以通知的方式跳转    
    /**
     * Same string as the Android framework's action for changing the live wallpaper, so it has to
     * stay identical to the platform string.
     */
    public static final String INTENT_ACTION_CHAGNE_LIVE_WALLPAPER = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER";
    public static final String INTENT_ACTION_DESKTOP_MENU_CHANGE = "action.com.selrorix.desktopmenu.CHANGE";
    public static final String INTENT_EXTRA_DESKTOP_MENU_CHANGE = "desktop_menu_change_value";

    public static final String INTENT_ACTION_SHOW_SET_WALLPAPER = "com.selrorix.intent.action.SHOW_SET_WALLPAPER";
    public static final String ACTION_SETONLY_WALLPAPER_FROM_OTHER = "action.com.selrorix.wallpaper.SETONLY_WALLPAPER_FROM_OTHER";

    public static final String ACTION_DELETE_WALLPAPER_FROM_OTHER = "action.com.selrorix.wallpaper.DELETE_WALLPAPER_FROM_OTHER";

    /**
     * Boolean flags like this are compile-time constants, so a branch testing one is decided when
     * the reading class is compiled and the untaken branch is dropped.
     */
    public static final boolean IS_EDIT_FLAG = true;

    public static final String ACTION_HIDE_FULLSCREEN_PAPER = "com.selrorix.suspensionview.hide_fullscreen_paper";

    public static final String ACTION_BROADCAST_FLOAT_WINDOW = "action.com.selrorix.float.window";

    public static final String ACTION_BROADCAST_LOCKSCREEN = "action.com.selrorix.lockscreen";

    public static final String ACTION_BROADCAST_LOCK_SCREEN_GLOBAL_SETTING = "action.com.selrorix.lock.screen.global.setting";

    public static final String ACTION_BROADCAST_PROVIDER_SYNC = "action.com.selrorix.provider.sync";

    public static final String ACTION_BROADCAST_THIRD_PARTENER_SET_RESULT = "action.com.selrorix.wallpaper.SET_RESULT";

    public static final String ACTION_EDIT_STATIC_WALLPAPER = "action.com.selrorix.EDIT_STATIC_WALLPAPER";

    /**
     * With false here, branches guarded by this flag compile away in the classes that read it;
     * flipping it needs those classes rebuilt.
     */
    public static final boolean DEBUG_LOG = false;

    public static final String ACTION_WALLPAPER_IPC_SERVICE = "action.com.selrorix.wallpaper.IPC";

    public static final String INTENT_ACTION_SUSPEND_ACTIVITY_OPEN = "action.com.selrorix.suspendActivity.OPEN";
    
    public static final String INTENT_ACTION_FENROVEL_ACTIVITY_OPEN = "action.com.selrorix.handpetactivity.OPEN";
    
    public static final String INTENT_ACTION_FLASH_EDIT_ACTIVITY_OPEN = "action.com.selrorix.flasheditactivity.OPEN";

    public static final String INTENT_ACTION_PHOTO_EDIT_ACTIVITY_OPEN = "action.com.selrorix.photoeditactivity.OPEN";

    public static final String INTENT_ACTION_REFRESH_CORNER_PAGE = "com.selrorix.intent.action.REFRESH_CORNER_OF_PAGE";

    public static final String INTENT_ACTION_UPDATERESOURCE = "com.selrorix.resource.update";

    public static final String INTENT_ACTION_DOWNLOAD_CENTER_OPEN = "action.com.fenrovel.ui.activity.downloadcenteractivity.OPEN";

    public static final String INTENT_ACTION_AD_ACTIVITY_OPEN = "action.com.selrorix.adactivity.OPEN";

    /**
     * An int, unlike most extra values here, so it must be put and read as an int extra for a
     * comparison with it to match.
     */
    public static final int INTENT_EXTRA_VALUE_DOWNLOAD_CENTER_WALLPAPER = 1;

    public static final String INTENT_EXTRA_DOWNLOAD_PAPER_ID = "download_paper_id";

    /**
     * Package-private, so only classes in this utils package can read it.
     */
    static final String HANDPETLIVEWALLPAPER_SERVICE_NAME = "FenrovelLiveWallpaper";

    public static final String SHARE_PAPER_ID = "SHARE_PAPER_ID";

    public static final String BROADCAST_FROEGROUND_START = "com.selrorix.foreground.start";

    public static final String BROADCAST_FROEGROUND_CLOSE = "com.selrorix.foreground.close";

    public static final String BROADCAST_FROEGROUND_PREVIEW = "com.selrorix.foreground.preview";

    //如果用IPC invoke出错,那就发起该个广播
    public static final String BROADCAST_FROEGROUND_INVOKE_WALLPAPER_WHEN_IPC_IS_ERROR = "com.selrorix.foreground.invoke.wallpaper.when.ipc.is.error";

    public static final String INTENT_ACTION_CALL_LIVE_WALLPAPER = "com.selrorix.call.livewallpaper.DDACTION";

    public static final String INTENT_ACTION_CALL_LIVE_WALLPAPER_BY_STRING = "com.selrorix.call.livewallpaper.STRING";

    public static final String INTENT_EXTRA_SHARE_WALLPAPER_ACTIVITY_ID = "extra_share_wallpaper_activity_id";

    public static final String INTENT_ACTION_HANDLE_TOUCH_EVENT = "com.selrorix.suspend.HANDLETOUCH";

    public static final String INTENT_EXTRAS_HANDLE_TOUCH_EVENT = "handle_touch_event";

    public static final String INTENT_EXTRAS_KEY_PREVIEW_ID = "preview_id";

    public static final String INTENT_EXTRAS_KEY_DDACTION = "ddaction";

    public static final String INTENT_EXTRAS_KEY_STRING = "string";

    public static final String DOWNLOAD_SOFTWARE_ID = "download_soft_ware_ID";

    /**
     * The handler message codes are all distinct (3333, 3334, 3335, 11111, 12345), so they can
     * share one handler's message switch without clashing; a new code should avoid these values.
     */
    public static final int HANDLER_MSG_GO_BACK = 3334;

    public static final int HANDLER_MSG_GO_BACK_NO_REMIND = 3335;

    public static final int HANDLER_FINISH_DIALOG = 11111;

    /**
     * Kept as a string, so a comparison against it must be string equality with exactly "100", not
     * a numeric check.
     */
    public static final String DOWNLOAD_PERCENT_100 = "100";

    public static final int HANDLER_MSG_SHOW_TOAST_ID = 12345;

    public static final String LANGUAGE_EN_US = "en_US";
    
    public static final int HANDLER_MSG_SET_INNER_VIEW = 3333;

    public static final boolean USE_JAVA_UA_AND_SEND_UA = true;//如果为真则网络库使用sun 的UA，网络请求带自定义的UA

    /**
     * Request code for an activity result; the result callback tells requests apart by this
     * number, so it should differ from any other request code the same activity uses.
     */
    public static final int FINANCE_REQUEST_CODE = 91;

    public static final String ENV_KEY = "env_key";

    public static final String ENV_VALUE = "env_value";

    public static final String PREFERENCES_KEY_SUPPORT_CHANGE_WALLPAPER = "support_change_wallpaper";

    public static final boolean FLAG_SUPPORT_SLIDE_SCREEN = true;

    public static final String G_KEY_RELOAD_GAME_MAIN_Z = "reload_game_main";

    //***************************WallpaperDisplayMode********************
    //桌面
    public static final int WALLPAPER_DISPLAY_MODE_DESKTOP = 0;

    //预览
    public static final int WALLPAPER_DISPLAY_MODE_PREVIEW = 1;

    //编辑
    public static final int WALLPAPER_DISPLAY_MODE_EDIT = 2;

    //锁屏
    public static final int WALLPAPER_DISPLAY_MODE_LOCKSCREEN = 3;
}
