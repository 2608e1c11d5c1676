/*
 * Shares one download per native library type among all wallpapers waiting for it. The concurrent
 * map holds at most one SoUpdater per SoType, and each updater keeps one callback per wallpaper
 * id. update starts a download only when it creates the updater; later callers just add their
 * callback to the running one. Every terminal outcome notifies all registered callbacks and drops
 * the updater from the map. cancle removes the updater and fires the cancel listener it received
 * through showProgressBar.
 */
package com.fenrovel.component.update;

import android.content.DialogInterface;

import com.fenrovel.component.LibsoLoadHandler;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LibsoHandler {

    /**
     * Maps each library type to the one updater currently working on it.
     */
    private final ConcurrentMap<LibsoLoadHandler.SoType, SoUpdater> map = new ConcurrentHashMap<>();

    private static LibsoHandler provider;

    public static LibsoHandler getProvider() {
        if (provider == null) {
            provider = new LibsoHandler();
        }
        return provider;
    }

    public void update(final LibsoLoadHandler.SoType type, String wallpaperId, IUpdataCallback callback) {
        SoUpdater soUpdater = map.get(type);
        boolean created = false;
        // Only the caller that creates the updater starts it, so callbacks registered later join
        // the download already in progress.
        if (soUpdater == null) {
            soUpdater = new SoUpdater(type);
            // The updater is stored and the first callback added before the download starts.
            map.put(type, soUpdater);
            created = true;
        }
        // A second request with the same wallpaper id replaces that id's earlier callback.
        soUpdater.callbackMap.put(wallpaperId, callback);
        if (created) {
            soUpdater.update(false);
        }
    }

    public void cancle(LibsoLoadHandler.SoType type) {
        if (type != null) {
            SoUpdater soUpdater = map.remove(type);
            if (soUpdater != null) {
                // This has an effect only once showProgressBar has handed over a listener; the
                // listener is called with a null dialog.
                soUpdater.cancel();
            }
        }
    }

    public boolean contains(LibsoLoadHandler.SoType type, String wallpaperId) {
        if (type != null) {
            SoUpdater soUpdater = map.get(type);
            if (soUpdater != null) {
                return soUpdater.callbackMap.containsKey(wallpaperId);
            }
        }
        return false;
    }

    /**
     * Adapts the generic updater's UI hooks into callbacks: progress goes to every waiting
     * wallpaper, and the end of the update removes the entry.
     */
    private class SoUpdater extends AbstractUpdater {

        private Map<String, IUpdataCallback> callbackMap = new ConcurrentHashMap<>();

        private LibsoLoadHandler.SoType type;

        private DialogInterface.OnCancelListener listener = null;
        private SoUpdater(LibsoLoadHandler.SoType type) {
            this.type = type;
            // The content name is the type name and the CPU ABI joined by an underscore, in lower
            // case; for example, "Engine" on "arm64-v8a" gives "engine_arm64-v8a".
            getContentList().add(format(type));
        }

        private void cancel() {
            if (listener != null) {
                listener.onCancel(null);
            }
        }

        @Override
        public void latest() {
            for (IUpdataCallback callback : callbackMap.values()) {
                callback.success();
            }
            // The two-argument remove drops the entry only while it still points to this updater,
            // so a newer updater for the same type stays in place.
            map.remove(type, this);
        }

        @Override
        public void error(String message) {
            for (IUpdataCallback callback : callbackMap.values()) {
                callback.failed();
            }
            map.remove(type, this);
        }

        @Override
        public void success() {
            for (IUpdataCallback callback : callbackMap.values()) {
                callback.success();
            }
            map.remove(type, this);
        }

        @Override
        public boolean alertApk(String message) {
            return false;
        }

        @Override
        public void shundownProgressBar() {
        }

        @Override
        public void showProgressBar(boolean ishidden,
                                    DialogInterface.OnCancelListener listener) {
            // Stored so that cancel can call it later.
            this.listener = listener;
        }

        /**
         * The highest progress reported so far, so the percentage sent to callbacks never goes
         * down.
         */
        private int percent;

        @Override
        public void setProgressBar(int value, boolean isauto) {
            setProgressBar(value);
        }


        @Override
        public void setProgressBar(int progress) {
            // Values are capped at 100; for example, inputs of 40, 30 and 120 report 40, 40 and
            // 100.
            if (progress >= 100) {
                progress = 100;
            }
            if (progress > percent) {
                percent = progress;
            }
            for (IUpdataCallback callback : callbackMap.values()) {
                callback.percent(percent);
            }
        }


        @Override
        public void downloadFailure() {
            for (IUpdataCallback callback : callbackMap.values()) {
                callback.failed();
            }
            map.remove(type, this);
        }

    }

    private String format(LibsoLoadHandler.SoType type) {
        // A fixed locale keeps the lower-casing the same whatever the device language is.
        return (type.getName() + "_" + LibsoLoadHandler.getProvider().getCpuAbi()).toLowerCase(Locale.CHINA);
    }
}
