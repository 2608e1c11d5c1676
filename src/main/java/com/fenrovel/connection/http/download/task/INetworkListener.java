/*
 * Callbacks for network changes that affect downloads: a switch to mobile data, to wifi or to no
 * network, and a check on whether a task group may download without the user confirming.
 */
package com.fenrovel.connection.http.download.task;

import com.fenrovel.connection.http.download.DownloadTaskGroup;

public abstract interface INetworkListener
{
  public static final int ALERT_ID = 0;

  public abstract boolean isDownloadWithoutConfirm(DownloadTaskGroup taskGroup);

  public abstract void onChangeToGprs(DownloadTaskGroup[] taskGroups);

  public abstract void onChangeNoNetwork();

  public abstract void onChangeToWifi(DownloadTaskGroup[] unconfirmTaskGroups);

}
