/*
 * Links system connectivity broadcasts to the download code by wrapping a NetworkStateReceiver.
 * The constructor builds the receiver around the task manager and registers it at once for
 * connectivity changes. Listener calls go straight to that receiver, and the queries use its
 * static helpers.
 */
package com.fenrovel.connection.http.download;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.connection.http.download.task.INetworkListener;
import com.fenrovel.connection.http.download.task.ITaskManager;

public class DefaultNetworkManager implements INetworkManager {
    /** The network state receiver. */
    private NetworkStateReceiver networkStateReceiver;

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.INetworkManager#getNetworkType()
     */
    @Override
    public int getNetworkType() {
        // The type is always read through the application context, unlike isNetworkConnected,
        // which uses whichever context the caller passes.
        return NetworkStateReceiver.getConnectedType(ApplicationStatus.getContext());
    }

    /**
     * Instantiates a new default network manager.
     * 
     * @param taskManager the task manager
     */
    DefaultNetworkManager(ITaskManager taskManager) {
        // The receiver has to exist before registration, and the listener methods rely on this
        // field being set here.
        networkStateReceiver = new NetworkStateReceiver(taskManager);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration happens in the constructor, so connectivity broadcasts are delivered from
        // the moment the object is built.
        ApplicationStatus.getContext().registerReceiver(networkStateReceiver, intentFilter);
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.INetworkManager#removeListener(com.fenrovel.connection.http.download.task.
     * INetworkListener)
     */
    @Override
    public void removeListener(INetworkListener listener) {
        networkStateReceiver.removeListener(listener);
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.INetworkManager#isNetworkConnected(android.content.Context)
     */
    @Override
    public boolean isNetworkConnected(Context context) {
        return NetworkStateReceiver.isNetworkConnected(context);
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.INetworkManager#addListener(com.fenrovel.connection.http.download.task.
     * INetworkListener)
     */
    @Override
    public void addListener(INetworkListener listener) {
        networkStateReceiver.addListener(listener);
    }

}
