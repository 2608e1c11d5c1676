/*
 * Bound service that gives clients mBinder and keeps the last client stub they register, so
 * strings and ActionMaps travel both ways. Incoming strings are dispatched by prefix in
 * invokeCallback, while outgoing ones go through invokeClient, which returns null when no client
 * is registered. onCreate publishes the running service in a static field and onDestroy clears it;
 * while that field is null, the static invokeClient falls back to a broadcast within the package.
 * When all clients have unbound, onUnbind asks the UI provider to shut down.
 */
package com.selrorix.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.planting.utils.SelrorixService;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.ParcelDDAction;

public class FenrovelIPCServiceImpl extends SelrorixService implements FenrovelIPCSyncCallback {
	private static FenrovelIPCServiceImpl instance;

	private static ILogger log = LoggerFactory.getLogger(FenrovelIPCServiceImpl.class);

	/**
	 * Holds a single client: each registerClient call overwrites it, so only the latest client is
	 * reached.
	 */
	private FenrovelIPCClient mFenrovelIPCClient;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log.debug("onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	// Binder handed out to clients in onBind
	private final FenrovelIPCService.Stub mBinder = new FenrovelIPCService.Stub() {

		@Override
		public String invokeCallback(String word) throws RemoteException {
			log.debug("client told service to invokeCallback ");
			String backStr = null;
			if (word.startsWith("FROMJAVA")) {
				if ("FROMJAVA_CanSafelyStartDesktopPet".equals(word)) {
					backStr = "no";
				} else if ("FROMJAVA_CloseFenrovelActivity".equals(word)) {
					log.debug("FROMJAVA_CloseFenrovelActivity");
					ProviderFactory.getUIProvider().forceKill();
				} else if (word.startsWith("FROMJAVA_addUa")) {
					// Expects exactly three parts separated by '|'. For example,
					// "FROMJAVA_addUa|k|v" appends key k with value v, while "FROMJAVA_addUa|k|"
					// splits into two parts, because split drops trailing empty strings, and is
					// rejected.
					String[] msgs = word.split("\\|");
					if (msgs.length != 3) {
						log.error("add ua error!!");
					} else {
						log.debug("addUa,key:" + msgs[1] + " value:" + msgs[2]);
						SelrorixFunction.appendUA(msgs[1], msgs[2], "");
					}
				} else if (word.startsWith("FROMJAVA_isForegroundExists")) {
					// The flag is inverted: no running activity gives "no".
					boolean noActivityExists = ProviderFactory.getUIProvider().noActivityRunning();
					backStr = noActivityExists ? "no" : "yes";
				}
			} else if (word.startsWith("FROMCPP")) {
				if ("FROMCPP_reloadDefinedKey".equals(word)) {
				}
			} else {
				// Strings with neither prefix go to the current render engine.
				RenderEngine.RenderEngineManager.getCurrentEngine().ipcLiveWallpaperInvokeMainProcess(word);
			}
			return backStr;
		}

		@Override
		public void registerClient(FenrovelIPCClient client) throws RemoteException {
			mFenrovelIPCClient = client;
		}

		@Override
		public ParcelDDAction flashCallJava(ActionMap action) throws RemoteException {
			// The cast requires engineCallJava to return a ParcelDDAction; any other type throws
			// ClassCastException inside this binder call.
			return (ParcelDDAction) ProviderFactory.getCrossProvider().engineCallJava(action);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		log.debug("service onBind");
		return mBinder;
	}

	@Override
	public void onCreate() {
		log.debug("service create");
		instance = this;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		log.debug("service start id=" + startId);
	}

	@Override
	public void onDestroy() {
		log.debug("service on destroy");
		instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		log.debug("service on unbind");
		ProviderFactory.getUIProvider().killGracefully();
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		log.debug("service on rebind");
		super.onRebind(intent);
	}

	public static FenrovelIPCServiceImpl getInstance() {
		return instance;
	}

	/**
	 * Asks the client over IPC. A null from a missing client or a RemoteException counts as false,
	 * so only "yes" gives true.
	 */
	public boolean isLiveWallpaperSurfaceCreated() {
		String rlt = invokeClient("FROMJAVA_isLiveWallpaperShownNow");
		log.debug("isLiveWallpaperSurfaceCreated,result:" + rlt);
		return rlt == null ? false : "yes".equals(rlt);
	}

	public String invokeClient(String word) {
		String backStr = null;
		log.debug("invokeClient, msg=" + word);
		if (mFenrovelIPCClient == null) {
			log.error("mFenrovelIPCClient is null");
		} else {
			try {
				backStr = mFenrovelIPCClient.invokeCallback(word);
			} catch (RemoteException e) {
				log.error("", e);
			}
		}
		return backStr;
	}

	@Override
	public String invoke(String word) {
		return invokeClient(word);
	}

	/**
	 * The reply is discarded. Without a live service instance, the string goes out as the "data"
	 * extra of a broadcast limited to this app's package.
	 */
	public static void invokeClient(Context context, String word) {
		Intent i = new Intent("com.selrorix.foreground.invoke.wallpaper.when.ipc.is.error")
				.setPackage(context.getPackageName());
		// without a running service instance, fall back to a broadcast
		if (instance == null) {
			i.putExtra("data", word);
			context.sendBroadcast(i);
			log.debug("ipc is error,use broadcast2");
		} else {
			instance.invokeClient(word);
		}
	}

	/**
	 * Throws RemoteException when no client is registered, so callers handle it like a failed
	 * binder call.
	 */
	public void javaCallFlash(ActionMap action) throws RemoteException {
		if (mFenrovelIPCClient == null) {
			throw new RemoteException();
		} else {
			mFenrovelIPCClient.javaCallFlash(action);
		}
	}
}
