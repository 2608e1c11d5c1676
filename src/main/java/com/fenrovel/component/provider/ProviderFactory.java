/*
 * Holds the process-wide registry of module providers keyed by MODULE_NAME. initProvider adds
 * modules and reads each one's enabled flag from ModulePreferences. doCreate starts the enabled
 * modules in registration order and registers ProviderReceiver for the sync broadcast, and
 * doTerminate tears the modules down. The typed getters resolve a module by name and fall back to
 * a shared EmptyProvider, with an error log, when nothing was registered.
 */
package com.fenrovel.component.provider;

import android.content.IntentFilter;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.ModulePreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ProviderFactory {
	
	/**
	 * ConcurrentHashMap rejects null values, so a null from get always means the name was never
	 * registered.
	 */
	private static ConcurrentHashMap<IModuleProvider.MODULE_NAME, IModuleProvider> moduleMap 
    			= new ConcurrentHashMap<IModuleProvider.MODULE_NAME, IModuleProvider>();
	
	/**
	 * Keeps registration order for doCreate and doTerminate; initProvider adds to it and to
	 * moduleMap together.
	 */
	private static List<IModuleProvider> moduleList = new ArrayList<IModuleProvider>();
	
	/**
	 * Shared fallback that getProvider returns for any unregistered name.
	 */
	private static IEditProvider emptyProvider = new EmptyProvider();
	
	private static ILogger log = LoggerFactory.getLogger(ProviderFactory.class);
	
	/**
	 * The first module registered under a name wins; a later one returns false and does not
	 * replace it. The preference stored under the constant's name, defaulting to def, is written
	 * onto the MODULE_NAME constant through setEnable. Returns true only when the module was
	 * added.
	 */
	public static boolean initProvider(IModuleProvider module, boolean def) {
		IModuleProvider.MODULE_NAME name = module.moduleName();
		ApplicationStatus.getInstance().getProcessType();
		boolean flag = false;
		if(module != null && !moduleMap.containsKey(name)) {
			boolean enable = ModulePreferences.getInstance().getBoolean(name.name(), def);
			name.setEnable(enable);
			moduleMap.put(module.moduleName(), module);
			moduleList.add(module);
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Package-private so ProviderReceiver can use it. The cast to T is unchecked. For example,
	 * getSensorProvider called before sensor is registered logs an error and returns
	 * emptyProvider.
	 */
	static <T extends IModuleProvider> T getProvider(IModuleProvider.MODULE_NAME name) {
        T module = (T) moduleMap.get(name);
        if (module == null) {
            log.error("module:{} is empty", name.name());
            module = (T) emptyProvider;
        }
        return module;
    }
	
	public static void doCreate() {
		// This loop only reports gaps, and skips empty and sprint_floating, so their absence is
		// never logged.
		for(IModuleProvider.MODULE_NAME name : IModuleProvider.MODULE_NAME.values()) {
			if(name != IModuleProvider.MODULE_NAME.empty && name != IModuleProvider.MODULE_NAME.sprint_floating) {
				IModuleProvider provider = moduleMap.get(name);
				if (provider == null) {
	                log.error("*****=======*****>>provider name:{} is null<<*****=======*****", name);
	            }
			}
		}
		// Starts only enabled modules, in registration order, and logs how many milliseconds each
		// startModule call took.
		for(IModuleProvider module : moduleList) {
			long start = System.currentTimeMillis();
			if(module.isEnable()) {
				module.startModule();
				log.info("Application module init use time " + "name:{} " +
						"time:{}ms", module.moduleName().name(), (System.currentTimeMillis() - start));
			}
		}
		// Each doCreate call registers a new ProviderReceiver instance for the sync action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.com.selrorix.provider.sync");
		ApplicationStatus.getContext().registerReceiver(new ProviderReceiver(), intentFilter);
	}
	
	/**
	 * Calls terminateModule on every registered module, including the ones doCreate skipped
	 * because isEnable was false.
	 */
	public static void doTerminate() {
		for(IModuleProvider module : moduleList) {
			module.terminateModule();
		}
	}
	
	/**
	 * The getters below are typed shortcuts over getProvider, and each one returns emptyProvider
	 * when its module was never registered.
	 */
	public static IFullScreenProvider getFullScreenProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.fullscreen);
	}
	
	public static IEditProvider getEditProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.edit);
	}
	
	public static ICocos2DProvider getCocos2DProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.cocos2D);
	}
	
	public static ISuspensionProvider getSuspensionProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.suspension);
	}
	
	public static INotificationProvider getNotificationProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.notification);
	}
	
	public static IWallpaperProvider getWallpaperProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.wallpaper);
	}
	
	public static IPreferenceProvider getPreferenceProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.preference);
	}
	
	public static ILockScreenProvider getLockScreenProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.lockscreen);
	}
	
	public static IDocumentProvider getDocumentProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.document);
	}
	
	public static IDBProvider getDBProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.database);
	}
	
	public static IUIProvider getUIProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.ui);
	}
	
	public static IUaAgentProvider getUaAgentProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.ua_agent);
	}
	
	public static ICrossProvider getCrossProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.cross);
	}
	
	public static IStatisticsProvider getStatisticsProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.statistics);
	}
	
	public static IStatusProvider getStatusProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.status);
	}
	
	public static IServiceProvider getServiceProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.service);
	}
	
	public static IMusicHunterProvider getMusicHunterProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.music_hunter);
	}
	
	public static ISprintFloatingProvider getSprintFloatingProvider() {
		return getProvider(IModuleProvider.MODULE_NAME.sprint_floating);
	}
	
	public static ISensorProvider getSensorProvider(){
		return getProvider(IModuleProvider.MODULE_NAME.sensor);
	}
}
