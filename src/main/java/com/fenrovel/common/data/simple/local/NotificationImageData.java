/*
 * Declares no DataField fields of its own and only returns DATA_NAME.notification_image from
 * getDataName.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * Image of a notification.
 */
public class NotificationImageData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.notification_image;
	}

}
