/*
 * Contract for a named view that takes activity-style calls: initView and onStart with an Intent,
 * onResume, onNewIntent, onActivityResult, key down and up events, and release.
 */
package com.fenrovel.ui;

import android.content.Intent;
import android.view.KeyEvent;

public interface InnerView {
	public String getName();
	@Deprecated
	public void setLastInnerView(InnerView lastInnerView);
	public void onResume();
	public void onNewIntent(Intent intent);
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void release();

	public void onStart(Intent intent);
	public boolean onKeyDown(int keyCode, KeyEvent event);
	public boolean onKeyUp(int keyCode, KeyEvent event);
	
	public void initView(Intent intent);
}
