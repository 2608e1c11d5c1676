/*
 * Declares lock screen controls, namely disabling, prepare and shutdown notices, unlocking, the
 * showing state and a keyed parameter lookup, together with the constants used to start and query
 * it.
 */
package com.fenrovel.component.provider;

public interface ILockScreenProvider extends IModuleProvider {

	public static final String	LOCK_SCREEN_IPC_CHECK_SHOW					= "com.selrorix.lockscreen.check.show";

	/**
	 * Nine distinct int command codes, 0 through 8, with the default at 0; they are plain values,
	 * so each must stay unique.
	 */
	public static final int		LOCK_SCREEN_COMMAND_DEFAULT					= 0;
	public static final int		LOCK_SCREEN_COMMAND_LOCK_SCREEN_ACTIVITY	= 1;
	public static final int		LOCK_SCREEN_COMMAND_SETUP_ACTIVITY			= 2;
	public static final int		LOCK_SCREEN_COMMAND_SERVICE					= 3;
	public static final int		LOCK_SCREEN_COMMAND_WALLPAPER_SERVICE		= 4;
	public static final int		LOCK_SCREEN_COMMAND_PLAY_SOUND				= 5;
	public static final int		LOCK_SCREEN_COMMAND_OFF						= 6;
	public static final int		LOCK_SCREEN_COMMAND_PREVIEW_ACTIVITY		= 7;
	public static final int		LOCK_SCREEN_COMMAND_ACTIVITY				= 8;

	/**
	 * String keys for a start command and for activity class names.
	 */
	public static final String	LOCK_SCREEN_START_COMMAND_ID				= "com.selrorix.lockscreen.start.command";
	public static final String	LOCK_SCREEN_ACTIVITY_CLASS_NAME				= "com.selrorix.lockscreen.activity.class.name";
	public static final String	LOCK_SCREEN_ENGINE_ACTIVITY_CLASS_NAME		= "com.selrorix.lockscreen.activity.engine.class.name";

	public static final String	LOCK_SCREEN_CROSS_HANDLER_ACTION_INVALID	= "invalid";
	/**
	 * Lock is sent as "in" and unlock as "out"; invalid and get_status are the other two actions.
	 */
	public static final String	LOCK_SCREEN_CROSS_HANDLER_ACTION_LOCK		= "in";
	public static final String	LOCK_SCREEN_CROSS_HANDLER_ACTION_UNLOCK		= "out";
	public static final String	LOCK_SCREEN_CROSS_HANDLER_ACTION_GET_STATUS	= "get_status";

	public static final String	LOCK_SCREEN_CROSS_HANDLER_KEY_GET_STATUS	= "status";
	public static final String	LOCK_SCREEN_CROSS_HANDLER_KEY_RELOAD		= "reload";

	public void disableLockScreen();

	public void notifyLockscreenPrepare();

	public void notifyLockscreenShutdown();

	public void unlock();

	public String getProviderParameter(String key);

	public void setShowing(boolean isShowing);

	/**
	 * Boxed Boolean, so a third state, null, is possible; EmptyProvider returns exactly that.
	 */
	public Boolean isShowing();
}
