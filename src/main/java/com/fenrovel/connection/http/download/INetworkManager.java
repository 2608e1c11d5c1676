/*
 * Checks connectivity and registers network listeners; the scheduler polls isNetworkConnected on
 * every pass.
 */
package com.fenrovel.connection.http.download;

import android.content.Context;

import com.fenrovel.connection.http.download.task.INetworkListener;

public interface INetworkManager {

	boolean isNetworkConnected(Context context);

	int getNetworkType();

	void addListener(INetworkListener networkListener);

	void removeListener(INetworkListener networkListener);
}
