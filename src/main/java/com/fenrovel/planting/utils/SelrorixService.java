/*
 * Base service that keeps one timed statistics record per instance: it opens it, tagged with the
 * concrete class name, in onCreate and finishes and commits it in onDestroy.
 */
package com.fenrovel.planting.utils;

import android.app.Service;

import com.fenrovel.component.stat.UAFunction;

public abstract class SelrorixService extends Service {
	private UAFunction.IUaMap uaMap = null;

	@Override
	public void onCreate() {
		uaMap = UAFunction.createTimeUA("service", "0");
		uaMap.append("name", this.getClass().getName());
		uaMap.commit();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (uaMap != null) {
			UAFunction.finishTimeUA(uaMap, "0");
			uaMap.commit();
		}
		super.onDestroy();
	}
}
