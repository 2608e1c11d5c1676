package com.fenrovel.connection.http.download;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.task.ITaskListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;

/**
 * Download task group event delivery class.
 */
public class DownloadCenterListenerDelivery implements ITaskListener<DownloadTaskGroup> {
    /** The instance. */
    private static final DownloadCenterListenerDelivery INSTANCE = new DownloadCenterListenerDelivery();
    /** The target. */
    private ITaskListener<DownloadTaskGroup> target;
    /** The log. */
    private ILogger log = null;

    /**
     * Instantiates the delivery and its logger.
     */
    private DownloadCenterListenerDelivery() {
        log = LoggerFactory.getLogger(DownloadCenterListenerDelivery.class);

    }

    /**
     * Sets the target.
     * 
     * @param target the target download task listener
     */
    public void setTarget(ITaskListener<DownloadTaskGroup> target) {
        // Only one target is held. Setting a new one replaces the previous one, and events go only
        // to the current target.
        this.target = target;
    }

    /**
     * Removes the target.
     */
    public void removeTarget() {
        // After removal, events are logged and dropped until a new target is set.
        this.target = null;
    }

    /**
     * Gets the single instance of DownloadCenterListenerDelivery.
     * 
     * @return single instance of DownloadCenterListenerDelivery
     */
    public static DownloadCenterListenerDelivery instance() {
        return INSTANCE;
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.task.ITaskListener#onException(DownloadTaskGroup,
     * com.fenrovel.connection.http.download.task.exception.TaskException)
     */
    @Override
    public void onException(DownloadTaskGroup group, TaskException exp) {
        // With no target, the event is only logged at debug level and is not kept for a later
        // target.
        if (target != null) {
            this.target.onException(group, exp);
        } else {
            // This branch dereferences both exp and group, so neither may be null.
            log.debug("onException={} of key:{}", exp.getMessage(), group.getKey());
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.task.ITaskListener#onFinish(DownloadTaskGroup)
     */
    @Override
    public void onFinish(DownloadTaskGroup group) {
        if (target != null) {
            this.target.onFinish(group);
        } else {
            log.debug("onFinish of key:{}", group.getKey());
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.task.ITaskListener#onRun(DownloadTaskGroup)
     */
    @Override
    public void onRun(DownloadTaskGroup group) {
        if (target != null) {
            // Logs the receiving class on every run event, at info level.
            log.info("[onRun(.)] [target class name:{}]", target.getClass().getName());
            this.target.onRun(group);
        } else {
            log.debug("onRun of key:{}", group.getKey());
        }
    }
}
