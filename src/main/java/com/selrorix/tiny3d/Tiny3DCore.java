/*
 * Static bridge to native engine code: initCore builds the one shared accelerometer helper,
 * setAccSensorEnabled forwards to it, and the native methods carry surface setup, rendering,
 * cleanup, touch, key and sensor input, script scenes and pause/resume into native code.
 */
package com.selrorix.tiny3d;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.KeyEvent;
import android.view.Surface;

public class Tiny3DCore {

    /**
     * Static, so one helper serves the whole process; it is replaced each time initCore runs.
     */
    private static accelerometerHelper accelerometerHelper;

    public static void initCore(Context context) {
        accelerometerHelper = new accelerometerHelper(context);
    }

    /**
     * initCore must run first, otherwise the helper is still null and this call throws
     * NullPointerException.
     */
    public static void setAccSensorEnabled(boolean enable, float interval) {
        accelerometerHelper.setAccSensorEnabled(enable, interval);
    }

    public static native boolean init(Surface surface, String renderThisPassThrough,
            int currentWidth, int currentHeight, AssetManager assetManager);

    public static native boolean render(boolean updateShader);

    public static native void cleanup();

    public static native void termWindow();

    public static native boolean inputEvent(int type, int evtData, float x, float y);

    public static native boolean keyEvent(int keyDown, int keyCode, int keyChars, KeyEvent event);

    public static native boolean sensorEvent(int type, float aax, float aay, float aaz);

    public static native void startScriptScene(String scriptFolder, String scriptName);

    public static native void onPauseEvent();

    public static native void onResumeEvent(Surface surface);
}
