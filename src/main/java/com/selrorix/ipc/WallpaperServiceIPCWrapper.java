/*
 * Binds to the wallpaper IPC service under one BinderKey and carries ActionMaps and Bundles both
 * ways. The flow starts with newInstance, then connectWallpaperService with a listener, which
 * binds. onServiceConnected then registers clientProxy under the key's name and reports the
 * outcome through onConnected. After that, clientCallWallpaper and clientCallWallpaperForBundle
 * call the service, and the service's calls back arrive in clientProxy, which hands them to the
 * listener. disconnectWallpaperService removes the registration and unbinds.
 */
package com.selrorix.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.xml.protocol.action.ActionMap;

public class WallpaperServiceIPCWrapper {

    private Context mContext;
    private IPCUtility.BinderKey mBinderKey;
    /**
     * Null until onServiceConnected and again after disconnectWallpaperService; both call methods
     * test it before calling.
     */
    private SelrorixWallpaperServiceProxy selrorixWallpaperService;
    private WallpaperServiceConnectionListener mConnectionListener;
    private ILogger log;

    /**
     * Registered with the service under the key name. Every call it receives goes to
     * mConnectionListener, which is set before binding, and the listener's return value goes back
     * to the wallpaper process.
     */
    private SelrorixWallpaperClientProxy.Stub clientProxy = new SelrorixWallpaperClientProxy.Stub() {
        @Override
        public ActionMap wallpaperCallClient(ActionMap actionMap) throws RemoteException {
            return mConnectionListener.wallpaperCallClient(actionMap);
        }

        @Override
        public Bundle wallpaperCallClientForBundle(Bundle bundle) throws RemoteException {
            return mConnectionListener.wallpaperCallClientForBundle(bundle);
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Runs when the service connection is lost; the listener is told before the key is
        // removed.
        public void onServiceDisconnected(ComponentName name) {
            log.debug("clientCallWallpaper");
            mConnectionListener.onDisconnected();
            try {
                selrorixWallpaperService.removeClientBinder(mBinderKey.name());
            } catch (RemoteException e) {
                log.error("", e);
            }
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            log.debug("onServiceConnected()={}", service);
            selrorixWallpaperService = SelrorixWallpaperServiceProxy.Stub.asInterface(service);
            try {
            	// If registration fails, the proxy stays set but the listener gets
            	// onConnected(false).
            	selrorixWallpaperService.setClientBinder(mBinderKey.name(), clientProxy);
            	mConnectionListener.onConnected(true);
            } catch (RemoteException e) {
                log.error("", e);
                mConnectionListener.onConnected(false);
            }
        }
    };

	private WallpaperServiceIPCWrapper(Context context, IPCUtility.BinderKey binderKey) {
		this.mContext = context;
		this.mBinderKey = binderKey;
		this.log = LoggerFactory.getLogger(WallpaperServiceIPCWrapper.class);
	}

	public static WallpaperServiceIPCWrapper newInstance(Context context, IPCUtility.BinderKey binderKey) {
		return new WallpaperServiceIPCWrapper(context, binderKey);
	}

	/**
	 * A null listener fails before binding, because clientProxy and the connection callbacks call
	 * the listener without a null check.
	 */
	public void connectWallpaperService(WallpaperServiceConnectionListener connectionListener) {

		if (connectionListener == null) {
			throw new RuntimeException("WallpaperServiceConnectionListener is null. check code.");
		}

		mConnectionListener = connectionListener;
		log.debug("connectWallpaperService");
		bindWallpaperService();
	}

    public void disconnectWallpaperService() {
        log.debug("disconnectWallpaperService");
        // Throws IllegalArgumentException if not bound. An explicit unbind does not fire
        // onServiceDisconnected, so the key is removed here and the listener is not told.
        if (selrorixWallpaperService != null) {
            try {
                selrorixWallpaperService.removeClientBinder(mBinderKey.name());
            } catch (RemoteException e) {
                log.error("", e);
            }
            selrorixWallpaperService = null;
        }
        mContext.unbindService(serviceConnection);
    }

    /**
     * Until onServiceConnected has run, this throws an unchecked RuntimeException rather than a
     * RemoteException.
     */
    public ActionMap clientCallWallpaper(ActionMap actionMap) throws RemoteException {
        if (selrorixWallpaperService == null) {
            throw new RuntimeException("must be invoking connectWallpaperService() first and onContected() triggered. ");
        }
        log.debug("clientCallWallpaper");
        return selrorixWallpaperService.clientCallWallpaper(actionMap);
    }

    public Bundle clientCallWallpaperForBundle(Bundle bundle) throws RemoteException {
        if (selrorixWallpaperService == null) {
            throw new RuntimeException("must be invoking connectWallpaperService() first and onContected() triggered. ");
        }
        log.debug("clientCallWallpaperForBundle");
        // Unlike clientCallWallpaper, this call passes the key name along with the bundle.
        return selrorixWallpaperService.clientCallWallpaperForBundle(mBinderKey.name(), bundle);
    }

    private void bindWallpaperService() {
        // The bind resolves the service by action, but only within this app's package.
        Intent bindIntent = new Intent("action.com.selrorix.wallpaper.IPC");
        bindIntent.setPackage(mContext.getPackageName());
        mContext.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * wallpaper service connection listener. <ul><li>Any wallpaper service IPC call back is invoking these functions.</li></ul>
     *
     */
    public interface WallpaperServiceConnectionListener {

    	/**
    	 * when connected to wallpaper service
    	 * @param success
    	 */
        public void onConnected(boolean success);

        public void onDisconnected();

        /**
         * The returned ActionMap goes back to the wallpaper service as the reply to its call.
         */
        public ActionMap wallpaperCallClient(ActionMap actionMap);

        public Bundle wallpaperCallClientForBundle(Bundle bundle);
    }
}
