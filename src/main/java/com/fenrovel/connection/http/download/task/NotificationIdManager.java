/*
 * Hands out notification ids 30000, 30001 and so on, one per call; synchronized makes the read and
 * increment atomic, which volatile alone does not.
 */
package com.fenrovel.connection.http.download.task;

class NotificationIdManager {

    private static final int START_TASK_ID = 30000;

    private static volatile int current = START_TASK_ID;

    static synchronized int nextNotificationId() {
        return current++;
    }

}
