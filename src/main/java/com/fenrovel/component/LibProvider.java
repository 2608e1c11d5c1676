/*
 * Module provider for the lib module. Its onCreate runs the parent setup, then registers a fixed
 * set of event handlers with the shared cross handler and listens for a sync broadcast. moduleName
 * reports lib.
 */
package com.fenrovel.component;

import android.content.Intent;
import android.content.IntentFilter;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.ILibProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderReceiver;
import com.fenrovel.component.wallpaper.jni.CrossHandler;
import com.fenrovel.component.wallpaper.jni.DeprecatedCrossHandler;
import com.fenrovel.component.wallpaper.jni.PhoneSystemEventHandler;
import com.fenrovel.component.wallpaper.jni.ViberateMediaEventHandler;
import com.fenrovel.util.function.ScriptCrosses;

public class LibProvider extends AbstractModuleProvider implements ILibProvider {

	@Override
	public void onCreate(Intent data) {
		super.onCreate(data);
		// All eight handlers go to the one instance returned by getCrossHandler, in the order
		// listed.
		CrossHandler.getCrossHandler().addEventHandler(new ScriptCrosses.UadataEventHandler());
		CrossHandler.getCrossHandler().addEventHandler(new ScriptCrosses.BaseEventHandler());
		CrossHandler.getCrossHandler().addEventHandler(new ScriptCrosses.MessageEventHandler());
		CrossHandler.getCrossHandler().addEventHandler(new ScriptCrosses.LivewallpaperEventHandler());
		CrossHandler.getCrossHandler().addEventHandler(new PhoneSystemEventHandler());
		CrossHandler.getCrossHandler().addEventHandler(new ViberateMediaEventHandler());
		CrossHandler.getCrossHandler().addEventHandler(new ScriptCrosses.LuaUACallJavaEventHandler());
		CrossHandler.getCrossHandler().addEventHandler(new DeprecatedCrossHandler());
		
		// The filter matches the single sync action, and the receiver is registered on the
		// application context, so it is tied to the application rather than to this provider.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.com.selrorix.provider.sync");
		ApplicationStatus.getContext().registerReceiver(new ProviderReceiver(), filter);
		
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.lib;
	}

}
