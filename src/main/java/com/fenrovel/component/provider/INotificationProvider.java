/*
 * Declares the notification module, which exposes one ActionMap through pushCallEngine.
 */
package com.fenrovel.component.provider;

import com.fenrovel.xml.protocol.action.ActionMap;

public interface INotificationProvider extends IModuleProvider {
	
	ActionMap pushCallEngine();
	
}
