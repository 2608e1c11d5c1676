/*
 * Binds to FenrovelIPCServiceImpl and relays strings in both directions. invokeServer sends a
 * string through the service proxy and returns its reply, while the mFenrovelIPCClient stub
 * receives strings and ActionMaps pushed by the service and hands them to the Callback or the
 * cross provider. setContext must run first: it stores the static context and creates the shared
 * instance, whose constructor binds through init. Once connected, the connection asks the service
 * whether a foreground activity exists, then either unbinds or registers the client stub.
 * invokeServer and invoke return null, and unbindService does nothing, while Product.sprint is
 * enabled.
 */
package com.selrorix.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Product;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.action.ActionMap;

/**
 * Client side of the string IPC. It holds the FenrovelIPCService proxy and registers
 * mFenrovelIPCClient with it so the service can call back into this process. getInstance() returns
 * one instance, but invokeServer can replace it.
 */
public class FenrovelIPCClientManager implements FenrovelIPCSyncCallback {

    /**
     * Returned by invokeServer when no service proxy is held, telling the caller to send the same
     * string again later, after a bind that is pending or has just been started.
     */
    public static final String IPC_RESULT_INVOKE_AGAIN       = "ipc_result_invoke_again ";

    /**
     * Shared instance read by getInstance. It is reassigned by init, by setContext on its first
     * call, and by invokeServer when it rebuilds the connection, so a reference taken earlier may
     * no longer be the one getInstance returns.
     */
    private static FenrovelIPCClientManager                   instance;
    private static ILogger                                   log                     = LoggerFactory.getLogger(
                                                                                             FenrovelIPCClientManager.class);
    /**
     * Static context from setContext, used to bind and unbind. invokeServer also casts it to
     * Callback when it rebuilds the instance, so it must implement Callback or that path throws
     * ClassCastException.
     */
    private static Context                                   mContext;
    /**
     * Answers strings the service pushes; until setClientCallback runs, invokeCallback answers
     * null.
     */
    private Callback                                         mCallback;
    /**
     * True from init's bind request until onServiceConnected finishes; while it is true,
     * invokeServer returns IPC_RESULT_INVOKE_AGAIN without rebuilding the connection.
     */
    private boolean                                          mIsIniting              = false;
    /**
     * Proxy to the service. It is null before connection, after onServiceDisconnected and after
     * unbindService, and any of these makes invokeServer return IPC_RESULT_INVOKE_AGAIN.
     */
    private FenrovelIPCService                                mFenrovelIPCService;
    private ServiceConnection                                mConnection             = new ServiceConnection() {

                                                                                         @Override
                                                                                         public void onServiceDisconnected(
                                                                                                 ComponentName name) {
                                                                                             log.debug("onServiceDisconnected");
                                                                                             // Clearing the proxy makes the next invokeServer
                                                                                             // call, unless a bind is pending, unbind and build a
                                                                                             // new instance that binds again.
                                                                                             mFenrovelIPCService = null;
                                                                                         }

                                                                                         @Override
                                                                                         public void onServiceConnected(
                                                                                                 ComponentName name,
                                                                                                 IBinder service) {
                                                                                             log.debug("onServiceConnected，thread:"
                                                                                                     + Thread.currentThread()
                                                                                                             .getId());
                                                                                             // Set before the query below, because invokeServer
                                                                                             // checks this field and would otherwise answer
                                                                                             // IPC_RESULT_INVOKE_AGAIN.
                                                                                             mFenrovelIPCService = FenrovelIPCService.Stub
                                                                                                     .asInterface(service);
                                                                                             // The service answers "no" when no UI activity is
                                                                                             // running and "yes" otherwise. Null comes back on a
                                                                                             // RemoteException or when Product.sprint is enabled,
                                                                                             // and null leads to registration below.
                                                                                             String foregroundExists = invokeServer("FROMJAVA_isForegroundExists");
                                                                                             log.debug("foregroundExists:"
                                                                                                     + foregroundExists);
                                                                                             // the main process has no foreground activity, so release the binding
                                                                                             if (!StringUtils
                                                                                                     .isEmpty(foregroundExists)
                                                                                                     && "no"
                                                                                                             .equals(foregroundExists)) {
                                                                                                 unbindService();
                                                                                                 // Cleared in both branches, so that a later
                                                                                                 // invokeServer call with a null proxy rebuilds the
                                                                                                 // connection instead of waiting.
                                                                                                 mIsIniting = false;
                                                                                             } else {
                                                                                                 // Registering lets the service call invokeCallback
                                                                                                 // and javaCallFlash in this process; a failure is
                                                                                                 // only logged, and the service then has no client to
                                                                                                 // call.
                                                                                                 try {
                                                                                                     mFenrovelIPCService
                                                                                                             .registerClient(mFenrovelIPCClient);
                                                                                                 } catch (RemoteException e) {
                                                                                                     log.error(
                                                                                                             "", e);
                                                                                                 }
                                                                                                 mIsIniting = false;
                                                                                             }
                                                                                         }
                                                                                     };

    /**
     * Binder stub passed to registerClient; the service calls these methods to reach this process.
     */
    private FenrovelIPCClient.Stub                            mFenrovelIPCClient       = new FenrovelIPCClient.Stub() {

                                                                                         @Override
                                                                                         public String invokeCallback(
                                                                                                 String word)
                                                                                                 throws RemoteException {
                                                                                             String backStr = null;
                                                                                             // Without a callback the service receives null as
                                                                                             // the answer.
                                                                                             if (mCallback == null) {
                                                                                                 log.debug("client's callback is null,have you set it?");
                                                                                             } else {
                                                                                                 backStr = mCallback
                                                                                                         .performAction(word);
                                                                                             }
                                                                                             return backStr;
                                                                                         }

                                                                                         @Override
                                                                                         public void javaCallFlash(
                                                                                                 ActionMap action)
                                                                                                 throws RemoteException {
                                                                                             // Passes the ActionMap from the service to the cross
                                                                                             // provider's javaCallEngine; nothing is returned to
                                                                                             // the service.
                                                                                             ProviderFactory
                                                                                                     .getCrossProvider()
                                                                                                     .javaCallEngine(
                                                                                                             action);
                                                                                         }
                                                                                     };

    /**
     * Each new instance starts binding through init; instances are created by setContext and by
     * invokeServer.
     */
    private FenrovelIPCClientManager() {
        if (mIsIniting) {
            log.debug("is initializing,do not init again");
        } else {
            this.init();
        }
    }

    public static FenrovelIPCClientManager getInstance() {
        return instance;
    }

    /**
     * Starts an asynchronous bind only when no proxy is held, and the result arrives later in
     * mConnection.onServiceConnected. Before calling bindService it marks binding as pending and
     * publishes this object as the shared instance.
     */
    public void init() {
        log.debug("init");
        if (mFenrovelIPCService == null) {
            mIsIniting = true;
            instance = this;
            synchronized (this) {
                // With a null context nothing is bound and mIsIniting stays true, so invokeServer
                // keeps returning IPC_RESULT_INVOKE_AGAIN without rebuilding.
                if (mContext == null) {
                    log.error("mContext is null,can not init the FenrovelIPCClientManager");
                } else {
                    log.debug("init，thread:" + Thread.currentThread().getId());
                    mContext.bindService(new Intent(mContext, FenrovelIPCServiceImpl.class), mConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    /**
     * Drops the proxy and releases the binding; it does nothing at all when Product.sprint is
     * enabled.
     */
    public void unbindService() {
        if (!Product.sprint.isEnable()) {
            log.debug("unbindService");
            mFenrovelIPCService = null;
            if (mContext != null && mConnection != null) {
                log.debug("do unbindService");
                // Android's unbindService throws IllegalArgumentException if the connection is not
                // bound, for example on a second call, so any exception is only logged.
                try {
                    mContext.unbindService(mConnection);
                } catch (Exception e) {
                    log.error("", e);
                }
            }
        }
    }

    /**
     * Must be called before getInstance is used, because the instance does not exist until then.
     * Later calls replace the context but keep the existing instance.
     */
    public static void setContext(Context context) {
        log.debug("setContext");
        mContext = context;
        if (instance == null) {
            instance = new FenrovelIPCClientManager();
        }
    }

    public void setClientCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Sends word to the service and returns its reply; with a proxy held, a RemoteException yields
     * null. Example with no proxy and no bind pending: the old binding is released, a new instance
     * binds and gets mContext as its Callback, and this call returns IPC_RESULT_INVOKE_AGAIN.
     */
    public String invokeServer(String word) {
        String backStr = null;
        if (!Product.sprint.isEnable()) {
            log.debug("invokeServer，thread:" + Thread.currentThread().getId());
            if (mFenrovelIPCService == null) {
                log.debug("mFenrovelIPCService is null,can not performAction");
                if (mIsIniting) {
                    log.debug("mIsIniting...just wait for a moment");
                } else {
                    unbindService();
                    // The new instance replaces the shared one while this object keeps a null
                    // proxy, so a retry should go through getInstance rather than an old
                    // reference.
                    instance = new FenrovelIPCClientManager();
                    getInstance().setClientCallback((Callback) mContext);
                }
                backStr = IPC_RESULT_INVOKE_AGAIN;
            } else {
                try {
                    backStr = mFenrovelIPCService.invokeCallback(word);
                } catch (RemoteException e) {
                    log.error("", e);
                }
            }
        }
        return backStr;
    }

    /**
     * Entry point for FenrovelIPCSyncCallback; it gives the same result as invokeServer, and null
     * under Product.sprint.
     */
    @Override
    public String invoke(String word) {
        if (Product.sprint.isEnable()) {
            return null;
        }
        return invokeServer(word);
    }

    /**
     * Answers strings the service pushes through mFenrovelIPCClient. The return value, null
     * included, is sent back to the service.
     */
    public interface Callback {

        String performAction(String msg);

    }

}
