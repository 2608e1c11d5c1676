/*
 * Routes calls between Java code and the rendering engine, choosing the path by whether the
 * current process is the wallpaper process. Inside that process, calls go straight to the cross
 * provider or the current render engine. Elsewhere they go over the IPC service and fall back to a
 * broadcast limited to this app's package when the service is absent or the call fails. One shared
 * instance is created on first use.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.Intent;
import android.os.RemoteException;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.selrorix.ipc.FenrovelIPCServiceImpl;

public class WallpaperProcessCrossHandler implements IProcessCrossHandler {

	private static WallpaperProcessCrossHandler instance;
	private ILogger log = null;

	private WallpaperProcessCrossHandler() {
		log = LoggerFactory.getLogger(WallpaperProcessCrossHandler.class);
	}

	public static WallpaperProcessCrossHandler getInstance() {
		if (instance == null) {
			instance = new WallpaperProcessCrossHandler();
		}
		return instance;
	}

	@Override
	public DDAction engineCallJava(ActionMap actionMap) {
		return ProviderFactory.getCrossProvider().engineCallJava(actionMap);
	}

	@Override
	public ActionMap javaCallEngine(ICallEngineEventHandler handler) {
		// Outside the wallpaper process the handler is turned into an action map first, so it can
		// take the IPC or broadcast path of the other overload; inside, the handler itself is
		// passed on.
		if (!ProviderFactory.getUIProvider().isWallpaperProcess()) {
			ActionMap action = handler.buildActionMap();
			javaCallEngine(action);
		} else {
			log.debug("javaCallFlash_for_wallpaper is wallpaper process");
			ProviderFactory.getCrossProvider().javaCallEngine(handler);
		}
		// Returns null on both paths; callers get no engine reply from this method.
		return null;
	}

	@Override
	public ActionMap javaCallEngine(ActionMap actionMap) {
		if (!ProviderFactory.getUIProvider().isWallpaperProcess()) {
			log.debug("javaCallFlash_for_wallpaper is not wallpaper process");
			// The broadcast is sent when the IPC service instance is null and also when its call
			// throws RemoteException, so the action still reaches the wallpaper side.
			boolean success = false;
			if (FenrovelIPCServiceImpl.getInstance() != null) {
				log.debug("javaCallFlash_for_wallpaper FenrovelIPCServiceImpl.getInstance() != null");
				try {
					FenrovelIPCServiceImpl.getInstance().javaCallFlash(actionMap);
					success = true;
				} catch (RemoteException e) {
					log.error("", e);
				}
			}
			log.debug("javaCallFlash_for_wallpaper success={}", success);
			if (!success) {
				Intent intent = new Intent("com.selrorix.call.livewallpaper.DDACTION");
				intent.putExtra("ddaction", actionMap);
				// Setting the package keeps the broadcast inside this app's own package.
				intent.setPackage(ApplicationStatus.getContext().getPackageName());
				ApplicationStatus.getContext().sendBroadcast(intent);
			}

		} else {
			log.debug("javaCallFlash_for_wallpaper is wallpaper process");
			ProviderFactory.getCrossProvider().javaCallEngine(actionMap);
		}
		return null;
	}

	public void javaCallFlashByString(String value) {
		// Follows the same three routes for a plain string: the render engine in the wallpaper
		// process, else the IPC service, else a broadcast under the "string" extra. Unlike the
		// action-map path, a failure of the IPC call does not lead to the broadcast.
		if (ProviderFactory.getUIProvider().isWallpaperProcess()) {
			RenderEngine.RenderEngineManager.getCurrentEngine().ipcMainProcessInvokeLiveWallpaper(value);
		} else {
			if (FenrovelIPCServiceImpl.getInstance() != null) {
				FenrovelIPCServiceImpl.getInstance().invoke(value);
			} else {
				Intent it = new Intent("com.selrorix.call.livewallpaper.STRING");
				it.putExtra("string", value);
				it.setPackage(ApplicationStatus.getContext().getPackageName());
				ApplicationStatus.getContext().sendBroadcast(it);
			}
		}
	}
}
