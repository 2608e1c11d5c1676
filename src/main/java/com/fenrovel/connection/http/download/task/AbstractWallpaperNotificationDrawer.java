/*
 * Uses the task id itself as the notification id, parsed as an int, with -1 passed as the
 * fallback.
 */
package com.fenrovel.connection.http.download.task;

import com.fenrovel.common.utils.string.StringUtils;

public abstract class AbstractWallpaperNotificationDrawer extends AbstractNotificationDrawer {

    @Override
    public int getID(String taskId) {
        return StringUtils.parseInt(taskId, -1);
    }
}
