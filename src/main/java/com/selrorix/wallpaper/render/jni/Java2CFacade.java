/*
 * Static native bridge for the render engine: engine setup with an Android Context, search paths,
 * a debug flag, and a Lua file and function call carrying an action array.
 */
package com.selrorix.wallpaper.render.jni;

import android.content.Context;

import com.fenrovel.xml.protocol.action.DDAction;

public class Java2CFacade {

	public static native int initEngine(Context context);

	public static native void setSearchPaths(String[] paths);

	public static native void setIsDebug(boolean isDebug);

	public static native void luaCallback(String luaFile, String function,DDAction[] action);

}
