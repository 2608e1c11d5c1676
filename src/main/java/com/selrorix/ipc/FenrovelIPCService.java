/*
 * Defines the Binder contract of the main IPC service. flashCallJava sends an ActionMap that may
 * be null and gets back a ParcelDDAction that may be null. invokeCallback exchanges strings, and
 * registerClient hands over a FenrovelIPCClient binder that the service can call back through.
 * Stub.asInterface returns the local object in process and a Proxy otherwise. Proxy writes the
 * token, the null markers and the arguments, then transacts. onTransact reads them in the same
 * order, calls the implementation and writes the reply layout that the Proxy then reads. The
 * client binder is converted through FenrovelIPCClient.Stub.asInterface, so callbacks into another
 * process go through that interface's own Proxy.
 */
package com.selrorix.ipc;

import android.os.IBinder;

import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.ParcelDDAction;

/**
 * Binder interface of the main process's IPC service: the engine's calls into Java, string
 * commands, and the client that the service calls back. Stub is the receiving side and Proxy is
 * the calling side.
 */
public interface FenrovelIPCService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements FenrovelIPCService {
		/**
		 * This string is both the token checked on every call and the key for the local lookup,
		 * and it differs from the client interface's descriptor, so the two binders cannot be
		 * mixed up.
		 */
		private static final java.lang.String DESCRIPTOR = "com.selrorix.ipc.FenrovelIPCService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static FenrovelIPCService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof FenrovelIPCService))) {
				return ((FenrovelIPCService) iin);
			}
			return new FenrovelIPCService.Stub.Proxy(obj);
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
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// The reply is laid out as the no-exception header, then 1 followed by the
			// ParcelDDAction, or 0 alone when the result is null.
			case TRANSACTION_flashCallJava: {
				data.enforceInterface(DESCRIPTOR);
				ActionMap _arg0 = null;
				if ((0 != data.readInt())) {
					_arg0 = (ActionMap) ActionMap.CREATOR.createFromParcel(data);
				}
				ParcelDDAction _result = this.flashCallJava(_arg0);
				reply.writeNoException();
				if ((_result != null)) {
					reply.writeInt(1);
					// PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
					// method's return value, as Parcelable defines for results.
					_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_invokeCallback: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = this.invokeCallback(data.readString());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_registerClient: {
				data.enforceInterface(DESCRIPTOR);
				// A null binder comes back from asInterface as null, so the implementation's
				// registerClient must accept a null client.
				this.registerClient(FenrovelIPCClient.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements FenrovelIPCService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public ParcelDDAction flashCallJava(ActionMap action) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				// _result stays null when the reply's marker is 0, and it is returned only after
				// the finally block has recycled both parcels.
				ParcelDDAction _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((action != null)) {
						_data.writeInt(1);
						// The flag is 0 here, unlike the return-value flag on the reply side,
						// because this is an argument.
						action.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_flashCallJava, _data, _reply, 0);
					_reply.readException();
					// This reads the marker written in onTransact: 1 means a ParcelDDAction
					// follows, 0 means the service returned null.
					if ((0 != _reply.readInt())) {
						_result = ParcelDDAction.CREATOR.createFromParcel(_reply);
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public java.lang.String invokeCallback(java.lang.String word) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(word);
					mRemote.transact(Stub.TRANSACTION_invokeCallback, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerClient(FenrovelIPCClient client) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null client travels as a null binder, and on the service side asInterface
					// turns it back into null.
					_data.writeStrongBinder((((client != null)) ? (client.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerClient, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * flashCallJava, invokeCallback and registerClient take offsets 0, 1 and 2. The client
		 * interface reuses offset 0 for a different method, which is harmless because each
		 * interface has its own binder.
		 */
		static final int TRANSACTION_flashCallJava = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_invokeCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_registerClient = (IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	public ParcelDDAction flashCallJava(ActionMap action) throws android.os.RemoteException;

	public java.lang.String invokeCallback(java.lang.String word) throws android.os.RemoteException;

	public void registerClient(FenrovelIPCClient client) throws android.os.RemoteException;
}
