package com.fenrovel.component.stat.old;

import com.fenrovel.common.utils.Cross;

/**
 * Notified before an upload is queued and again after the upload finishes.
 */
interface UaCallBack extends Cross{
	void onStart();

	void onFinish();
}
