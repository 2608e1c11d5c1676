/*
 * Defines a one-method Binder interface for sending an action code and an int value across
 * processes, along with the usual AIDL-style Stub and Proxy. A caller turns an IBinder into this
 * interface with Stub.asInterface. In the same process it gets the local object; otherwise it gets
 * a Proxy. The Proxy writes the interface token and then the two ints into a Parcel and transacts.
 * On the receiving side, Stub.onTransact checks the token, reads the ints in the same order and
 * calls DoAction.
 */
package com.pelvador.isports.utils.game;

import android.os.IBinder;

public interface IBackGameService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.pelvador.isports.utils.game.IBackGameService {
		private static final java.lang.String DESCRIPTOR = "com.pelvador.isports.utils.game.IBackGameService";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.pelvador.isports.utils.game.IBackGameService interface,
		 * generating a proxy if needed.
		 */
		public static com.pelvador.isports.utils.game.IBackGameService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			// A binder in the same process returns the Stub itself here, so calls skip parceling
			// entirely.
			if (((iin != null) && (iin instanceof com.pelvador.isports.utils.game.IBackGameService))) {
				return ((com.pelvador.isports.utils.game.IBackGameService) iin);
			}
			return new com.pelvador.isports.utils.game.IBackGameService.Stub.Proxy(obj);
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
			case TRANSACTION_DoAction: {
				// The call is rejected if the caller's token does not match DESCRIPTOR. The reads
				// must mirror the Proxy's write order: gAction first, then value.
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				int _arg1;
				_arg1 = data.readInt();
				this.DoAction(_arg0,_arg1);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled above are passed to the Binder base class.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.pelvador.isports.utils.game.IBackGameService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void DoAction(int gAction,int value)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(gAction);
					_data.writeInt(value);
					mRemote.transact(Stub.TRANSACTION_DoAction, _data, _reply,0);
					// Rethrows on this side any exception that the remote side wrote into the
					// reply.
					_reply.readException();
				} finally {
					// Both parcels are returned to the pool even when transact or readException
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * The first and only user transaction code; Proxy and onTransact must agree on it.
		 */
		static final int TRANSACTION_DoAction = (IBinder.FIRST_CALL_TRANSACTION + 0);

	}

	public void DoAction(int gAction,int value) throws android.os.RemoteException;
}
