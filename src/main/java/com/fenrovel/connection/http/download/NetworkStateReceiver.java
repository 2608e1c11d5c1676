/*
 * Turns each connectivity broadcast into calls on the registered download listeners and, on a
 * connection that is neither absent nor mobile, restarts the task manager. onReceive reads the
 * network type once and takes the manager's groups, then sends every listener down one of three
 * paths: no network, mobile, or any other type. On mobile a listener hears only of unfinished
 * groups it has not cleared for download without confirmation, and hears nothing if there are
 * none. Listeners sit in a copy-on-write list, so one added or removed during a dispatch does not
 * disturb the loop in progress.
 */
package com.fenrovel.connection.http.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.task.INetworkListener;
import com.fenrovel.connection.http.download.task.ITaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the download listeners of each change of connectivity: no network, mobile data (with the
 * unfinished groups that still need the user's consent) or wifi (which resumes the manager).
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private static ILogger log = LoggerFactory.getLogger(NetworkStateReceiver.class);

    private final ITaskManager taskManager;
    private final List<INetworkListener> listeners = new CopyOnWriteArrayList<INetworkListener>();

    public NetworkStateReceiver(ITaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public void addListener(INetworkListener listener) {
        // The check keeps a listener from being registered twice and so from hearing each change
        // twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(INetworkListener listener) {
        listeners.remove(listener);
    }

    /**
     * The type of the connected network (ConnectivityManager.TYPE_MOBILE 0, TYPE_WIFI 1 ...), or -1
     * when none is connected.
     */
    public static int getConnectedType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A null manager, no active network, or an active network not yet connected all give -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isNetworkConnected(Context context) {
        return getConnectedType(context) != -1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = getConnectedType(context);
        log.info("[onReceive] network type:{}", type);
        // The groups are read once, so every listener in this dispatch sees the same array.
        DownloadTaskGroup[] groups = taskManager.getGroups();
        for (INetworkListener listener : listeners) {
            if (type == -1) {
                listener.onChangeNoNetwork();
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // A fresh list per listener, since each listener decides for itself which groups
                // need consent. For example, with A finished, B unfinished and cleared by the
                // listener, and C unfinished and not cleared, the listener gets only [C].
                List<DownloadTaskGroup> unconfirmed = new ArrayList<DownloadTaskGroup>();
                for (DownloadTaskGroup group : groups) {
                    if (!group.isFinished() && !listener.isDownloadWithoutConfirm(group)) {
                        unconfirmed.add(group);
                    }
                }
                if (!unconfirmed.isEmpty()) {
                    listener.onChangeToGprs(unconfirmed.toArray(new DownloadTaskGroup[unconfirmed.size()]));
                }
            } else {
                // Any connected type other than mobile takes this branch and gets every group,
                // finished ones included.
                listener.onChangeToWifi(groups);
            }
        }
        // The restart comes after all listeners are told, and only when there is at least one
        // group; mobile data never restarts the manager here.
        if (type != -1 && type != ConnectivityManager.TYPE_MOBILE && groups.length > 0) {
            taskManager.startRun();
        }
    }
}
