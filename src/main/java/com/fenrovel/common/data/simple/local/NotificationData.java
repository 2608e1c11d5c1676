/*
 * Adds no DataField fields of its own; its single override returns DATA_NAME.notification as this
 * class's data name.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * One entry of SimpleNotificationListProtocol's notification list.
 */
public class NotificationData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.notification;
	}

}
