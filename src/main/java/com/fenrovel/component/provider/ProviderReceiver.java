/*
 * Applies module sync broadcasts carrying the action that ProviderFactory.doCreate registers. It
 * reads the module, method, package and enable extras, resolves the module through
 * ProviderFactory.getProvider, and dispatches on the method name. Any exception, including one
 * from an unknown module name, is caught and logged.
 */
package com.fenrovel.component.provider;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

public class ProviderReceiver extends SelrorixBroadcastReceiver {
	
	private static ILogger log = LoggerFactory.getLogger(ProviderReceiver.class);

	@Override
	public void doReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if ("action.com.selrorix.provider.sync".equals(action)) {
				String moduleName = intent.getStringExtra("module");
				String method = intent.getStringExtra("method");
				String packageName = intent.getStringExtra("package");
				boolean enable = intent.getBooleanExtra("enable", false);
				// valueOf throws on a null or unknown name, and the catch below logs it.
				IModuleProvider.MODULE_NAME name = IModuleProvider.MODULE_NAME.valueOf(moduleName);
				IModuleProvider module = ProviderFactory.getProvider(name);
				if(IModuleProvider.MODULE_METHOD.sync_status.name().equals(method)) {
					// A missing pid defaults to 0. A broadcast whose pid equals
					// ApplicationStatus's own pid is ignored.
					int pid = intent.getIntExtra("pid", 0);
					if(pid != ApplicationStatus.getInstance().getPid()) {
						module.refreshModuleStatus(enable, false);
					}
				} else if(IModuleProvider.MODULE_METHOD.sync_process.name().equals(method)) {
					int pid = intent.getIntExtra("pid", 0);
					if(pid != ApplicationStatus.getInstance().getPid()) {
						module.receiveSyncModule(intent, packageName);
					}
				} else if(IModuleProvider.MODULE_METHOD.sync_package.name().equals(method)) {
					// Broadcasts from this package are ignored. A missing package extra is null,
					// which never equals currentPackage, so such a broadcast is still applied.
					String currentPackage = ApplicationStatus.getContext().getPackageName();
					if(!currentPackage.equals(packageName)) {
						module.receiveSyncModule(intent, packageName);
					}
				}
				// Logs the enum constant's isEnable after handling, not the enable extra.
				log.info("receive broadcast action:{} module:{} method:{} enable:{}", action, moduleName, method, name.isEnable());
			}
		} catch(Exception e) {
			log.error("", e);
		}
	}

}
