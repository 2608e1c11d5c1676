/*
 * Handles broadcast intents that pause or resume one download task group, using the task ID stored
 * in the intent extra. doReceive looks the group up through the task manager, then calls stop for
 * the pause action or start for the resume action. Intents with no ID or an unknown ID are only
 * logged.
 */
package com.fenrovel.connection.http.download;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.task.ITaskManager;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

/**
 * To handle pause/resume notification
 */
public class DownloadReceiver extends SelrorixBroadcastReceiver {

    /** The Constant INTENT_EXTRA_TASK_ID. */
    public static final String INTENT_EXTRA_TASK_ID = "download_extra_task_id";
    /** The log. */
    private ILogger log = LoggerFactory.getLogger(DownloadReceiver.class);
    /**
     * Define the actions of the download proccess
     */
    public static final String INTENT_ACTION_PAUSE  = "action.com.selrorix.download.PAUSE_DOWNLOAD";
    /**
     * An incoming intent's action must equal one of these two strings exactly, since doReceive
     * compares them with equals.
     */
    public static final String INTENT_ACTION_RESUME = "action.com.selrorix.download.RESUME_DOWNLOAD";

    /** The manager. */
    private ITaskManager manager;

    /**
     * Instantiates a new download receiver.
     * 
     * @param taskManager the task manager
     */
    public DownloadReceiver(ITaskManager taskManager) {
        // The task manager is not null-checked and is used only in doReceive to look up groups by
        // ID.
        this.manager = taskManager;
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.planting.utils.SelrorixBroadcastReceiver#doReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void doReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String taskid = intent.getStringExtra(INTENT_EXTRA_TASK_ID);
        // Without the extra, no lookup is tried, because there is no key to search by.
        if (taskid == null) {
            log.error("[onReceive] [taskID is null!]");
        } else {
            DownloadTaskGroup downloadTaskGroup = manager.getDownloadTaskGroupById(taskid);
            if (downloadTaskGroup == null) {
                log.error("[onReceive] [downloadTaskGroup is null!] [taskID:{}]", taskid);
            } else {
                // Pause is carried out with stop rather than performPause, and any action other
                // than these two does nothing and writes no log.
                if (INTENT_ACTION_PAUSE.equals(action)) {
                    downloadTaskGroup.stop();
                    log.info("[onReceive] [pause download task id:{}]", taskid);
                }

                else if (INTENT_ACTION_RESUME.equals(action)) {
                    // Resume restarts the same group object through start.
                    downloadTaskGroup.start();
                    log.info("[onReceive] [resume download task id:{}]", taskid);
                }
            }
        }
    }
}
