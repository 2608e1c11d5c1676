/*
 * Notification list message on the application domain at version 1. It carries stop,
 * update-interval and time strings plus a list of notification records created empty. Every string
 * starts null and is stored as given.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.NotificationData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimpleNotificationListProtocol extends AbstractSimpleProtocol {

    /**
     * A string flag; no parsing is done and no allowed values are enforced here.
     */
    @DataField(columnName = "stop")
    private String stop;

    /**
     * Kept as text, with no unit handling or numeric check here.
     */
    @DataField(columnName = "updateTimeSpace")
    private String updateTimeSpace;

    @DataField(columnName = "time")
    private String time = null;

    @DataField(columnName = "notificationList")
    private List<NotificationData> notificationList = new ArrayList<NotificationData>();

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getUpdateTimeSpace() {
        return updateTimeSpace;
    }

    public void setUpdateTimeSpace(String updateTimeSpace) {
        this.updateTimeSpace = updateTimeSpace;
    }

    /**
     * There is no setter, so the same list instance is returned on each call for filling in place.
     */
    public List<NotificationData> getNotificationList() {
        return notificationList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String getDomain() {
        return "application";
    }

    @Override
    public String getXmlns() {
        return "jabber:iq:application";
    }

    @Override
    public String getMethod() {
        return "simple:notification:list";
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.simple_notification_list;
    }

    @Override
    public int getVersion() {
        // Version 1, while the other application-domain messages here report 0 or 3.
        return 1;
    }
}
