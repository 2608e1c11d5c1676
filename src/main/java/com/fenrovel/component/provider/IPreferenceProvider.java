package com.fenrovel.component.provider;

/**
 * The preference module: tells the other processes that a store was written.
 */
public interface IPreferenceProvider extends IModuleProvider {

	public void sendPreferenceSync(String name);

}
