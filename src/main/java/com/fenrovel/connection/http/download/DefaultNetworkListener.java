/*
 * Reacts to network changes on behalf of download task groups by turning the mobile-data
 * permission of each group on or off and by asking the user before downloads go on over mobile
 * data. On a switch to Wi-Fi it clears the flag on every group and resets the shared notConfirm
 * field. On a switch to mobile data it posts a dialog through the handler: OK grants the flag,
 * then starts and refreshes each group, while Cancel pauses them. isDownloadWithoutConfirm reads
 * both the field and the group flag, so whether a group may skip the prompt depends on which of
 * these events came last.
 */
package com.fenrovel.connection.http.download;

import android.os.Handler;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.task.INetworkListener;
import com.fenrovel.ui.alert.IAlertEventListener;
import com.fenrovel.ui.alert.VLAlertBundle;
import com.fenrovel.ui.alert.VLAlerter;
import com.selrorix.R;

public class DefaultNetworkListener implements INetworkListener {
    /** The log. */
    private static ILogger log = LoggerFactory.getLogger(DefaultNetworkListener.class);
    /** The handler. */
    private Handler handler;

    /**
     * Instantiates a new default network listener.
     * To show AlertDialog we have to use a Handler to show Dialog always come from the UI thread:
     * 
     * @param handler the handler
     */
    DefaultNetworkListener(Handler handler) {
        // The null check makes the handler field non-null for the whole life of the object, since
        // it is set only here.
        if (handler == null) {
            throw new IllegalArgumentException("Handler can't be null!");
        } else {
            this.handler = handler;
        }
    }

    /** The not confirm. */
    private boolean notConfirm = false;

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.task.INetworkListener#onChangeToWifi(DownloadTaskGroup[])
     */
    @Override
    public void onChangeToWifi(final DownloadTaskGroup[] groups) {
        // Resetting the field here means the next switch to mobile data prompts again instead of
        // reusing an earlier OK.
        notConfirm = false;
        // With null or empty groups only the field is reset, and no group is touched.
        if ((groups != null) && (groups.length > 0)) {
            for (DownloadTaskGroup group : groups) {
                // After this, and with notConfirm already false, isDownloadWithoutConfirm returns
                // false for these groups until the user confirms again.
                group.setCanDownloadInGprs(false);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.task.INetworkListener#onChangeToGprs(DownloadTaskGroup[])
     */
    @Override
    public void onChangeToGprs(final DownloadTaskGroup[] groups) {
        if (handler != null) {
            // The dialog is built inside a Runnable posted to the handler, so all the alert work
            // runs on the handler's thread rather than on the caller's.
            handler.post(new Runnable() {
                @Override
                public void run() { // showing a informative Dialog while
                                    // downloading task
                    VLAlertBundle bundle = new VLAlertBundle();
                    bundle.setCancelable(true);
                    bundle.setButtonEnableValue(5);
                    bundle.setButtonText(4, getString(R.string.cancel));
                    bundle.setButtonText(1, getString(R.string.ok));
                    bundle.setMessage(getString(R.string.notification_download_not_wifi_alert_message));

                    // The listener captures the groups array passed to this call, so a click acts
                    // on that array and not on any later one.
                    VLAlerter.getInstance().alertDialog(0, bundle, false, new IAlertEventListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onButtonClicked(int which) {
                            // With null groups, both buttons leave everything as it is, and so
                            // does dismissing the dialog, since onCancel is empty.
                            if (groups != null) {
                                // Button 1 carries the OK text set above and button 4 the Cancel
                                // text, so these ids must stay in step with the setButtonText
                                // calls.
                                if (which == 1) {
                                    for (DownloadTaskGroup group : groups) {
                                        // The flag is set before start, so the group already
                                        // allows mobile data when it begins running.
                                        group.setCanDownloadInGprs(true);
                                        // immediately run the
                                        // downloadTaskGroup when ok button
                                        // clicked with continuing of download
                                        // pointing:
                                        group.start();
                                        group.refresh();
                                        // This is set inside the loop, so an empty array leaves it
                                        // false, while any non-empty array sets it true for every
                                        // group, not only the ones listed.
                                        notConfirm = true;
                                    }

                                } else if (which == 4) {
                                    for (DownloadTaskGroup group : groups) {
                                        // Cancel pauses each group but leaves its flag unchanged,
                                        // so a group already granted before still passes
                                        // isDownloadWithoutConfirm.
                                        group.performPause();
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } else {
            log.error("[onChangeToGprs(.)] [when change to gprs] [handler is null]");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.task.INetworkListener#onChangeNoNetwork()
     */
    @Override
    public void onChangeNoNetwork() {
        // No listener is passed for this dialog, so it only informs and no group is stopped or
        // changed here.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VLAlertBundle bundle = new VLAlertBundle();
                    bundle.setCancelable(true);
                    bundle.setButtonEnableValue(2);
                    bundle.setButtonText(2, getString(R.string.ok));
                    bundle.setMessage(getString(R.string.notification_download_no_network_alert_message));

                    VLAlerter.getInstance().alertDialog(0, bundle, false, null);
                }
            });
        } else {
            log.error("[onChangeNoNetwork()] [when lose network] [handler is null]");
        }
    }

    /**
     * Checks if is download without confirm.
     * 
     * @param group the group
     * @return true, if is download without confirm
     */
    @Override
    public boolean isDownloadWithoutConfirm(DownloadTaskGroup group) {
        // For example, after OK notConfirm is true and every group returns true; after a switch to
        // Wi-Fi both parts are false and the result is false.
        return this.notConfirm || group.isCanDownloadInGprs();
    }

    /**
     * Gets the string.
     * 
     * @param resId the res id
     * @return the string
     */
    private String getString(int resId) {
        // The string is read through the application context, so it resolves even when no activity
        // is showing.
        return ApplicationStatus.getContext().getString(resId);
    }

}
