/*
 * Contract for a host that sets InnerViews, directly or by posting, finds them by key, and offers
 * its Looper and post.
 */
package com.fenrovel.ui;

import android.content.Intent;
import android.os.Looper;

public interface InnerViewControl {
	
	public void setInnerView(InnerView newInnerView, Intent intent);
	public void postSetInnerView(InnerView newInnerView, Intent intent);
	public InnerView getInnerView(String key);
	
	public Looper getMyLooper();
	public void post(Runnable runnable);
	
}
