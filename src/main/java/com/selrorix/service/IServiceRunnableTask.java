/*
 * Extends Runnable with boolean initialize and isNeedExcute methods plus destory.
 */
package com.selrorix.service;

public interface IServiceRunnableTask extends Runnable {
	
	public boolean initialize();
	
	public boolean isNeedExcute();
	
	public void destory();

}
