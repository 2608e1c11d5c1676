/*
 * Defines the Binder contract that lets a service call back into a client process. It has two
 * calls: invokeCallback sends a string and returns a string, and javaCallFlash sends an ActionMap
 * that may be null. Stub.asInterface returns the object itself when the binder belongs to this
 * process, and otherwise wraps the binder in a Proxy. Proxy writes the interface token, a null
 * marker and the arguments into a Parcel, transacts, and rethrows any exception reported by the
 * remote side. Stub.onTransact reads the same layout back in the same order, so the two sides must
 * change together.
 */
package com.selrorix.ipc;

import android.os.IBinder;

import com.fenrovel.xml.protocol.action.ActionMap;

/**
 * Binder interface that a client process hands the IPC service, so that the service can call
 * back into it: string commands and calls into the client's engine. Stub is the receiving side
 * and Proxy is the calling side.
 */
public interface FenrovelIPCClient extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements FenrovelIPCClient {
		/**
		 * This descriptor is the token that enforceInterface checks on each call and the key that
		 * queryLocalInterface looks up, so caller and callee must share the exact string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.selrorix.ipc.FenrovelIPCClient";

		public Stub() {
			// Registering this object under the descriptor lets asInterface in the same process
			// get the object back, so calls skip parceling.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static FenrovelIPCClient asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
			// A binder from another process has no local interface, so it falls through to a Proxy
			// that marshals each call.
			if (((iin != null) && (iin instanceof FenrovelIPCClient))) {
				return ((FenrovelIPCClient) iin);
			}
			return new FenrovelIPCClient.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// A descriptor query is answered without enforceInterface, because the caller asks
			// before it knows which interface this is.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_invokeCallback: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = this.invokeCallback(data.readString());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_javaCallFlash: {
				data.enforceInterface(DESCRIPTOR);
				ActionMap _arg0 = null;
				// A leading 0 means the caller passed null; any other value means an ActionMap
				// follows, and the Proxy writes 1 for that case.
				if ((0 != data.readInt())) {
					_arg0 = (ActionMap) ActionMap.CREATOR.createFromParcel(data);
				}
				this.javaCallFlash(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled here go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements FenrovelIPCClient {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public java.lang.String invokeCallback(java.lang.String word) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(word);
					mRemote.transact(Stub.TRANSACTION_invokeCallback, _data, _reply, 0);
					// This throws if the remote side wrote an exception into the reply, so the
					// string is read only after a successful call.
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void javaCallFlash(ActionMap action) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((action != null)) {
						_data.writeInt(1);
						action.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_javaCallFlash, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Each code is an offset from FIRST_CALL_TRANSACTION, and both processes must agree on the
		 * numbering: reordering the codes sends a call to the wrong method.
		 */
		static final int TRANSACTION_invokeCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_javaCallFlash = (IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public java.lang.String invokeCallback(java.lang.String word) throws android.os.RemoteException;

	public void javaCallFlash(ActionMap action) throws android.os.RemoteException;
}
