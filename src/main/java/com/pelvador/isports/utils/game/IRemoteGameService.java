/*
 * Declares the four binder calls of the game service and both ends of their transport. A caller
 * turns the service's IBinder into this interface with Stub.asInterface: within the same process
 * it gets the service object itself, otherwise a Proxy that writes each call into a Parcel and
 * sends it with transact. On the service side onTransact picks the call by code, checks the
 * interface token, runs the method and writes the no-exception header and any result. Both ends
 * must agree on the descriptor and the codes, or a call falls through to Binder's default
 * handling.
 */
package com.pelvador.isports.utils.game;

import android.os.IBinder;

/**
 * Binder interface of the iSports game service: whether the motion controller is there, the
 * callback that receives its actions, and game mode on and off. Stub is the receiving side and
 * Proxy is the calling side.
 */
public interface IRemoteGameService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.pelvador.isports.utils.game.IRemoteGameService {
		/**
		 * Each Proxy call writes this string as its interface token and each Stub case checks it
		 * with enforceInterface, so both sides must use the same text.
		 */
		private static final java.lang.String DESCRIPTOR = "com.pelvador.isports.utils.game.IRemoteGameService";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.pelvador.isports.utils.game.IRemoteGameService interface,
		 * generating a proxy if needed.
		 */
		public static com.pelvador.isports.utils.game.IRemoteGameService asInterface(android.os.IBinder obj) {
			// A null binder gives a null interface, not a proxy.
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			// queryLocalInterface returns an object only for a Stub living in this process; then
			// calls skip Parcels altogether.
			if (((iin != null) && (iin instanceof com.pelvador.isports.utils.game.IRemoteGameService))) {
				return ((com.pelvador.isports.utils.game.IRemoteGameService) iin);
			}
			return new com.pelvador.isports.utils.game.IRemoteGameService.Stub.Proxy(obj);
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
			// Answers a descriptor query without running any method.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_Is_iGotU_Exist: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.Is_iGotU_Exist();
				reply.writeNoException();
				// The boolean goes over the wire as 1 or 0; the Proxy reads any nonzero value as
				// true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_SetBackBinder: {
				data.enforceInterface(DESCRIPTOR);
				com.pelvador.isports.utils.game.IBackGameService _arg0;
				// The callback arrives as a strong binder and is wrapped back into an
				// IBackGameService before use.
				_arg0 = com.pelvador.isports.utils.game.IBackGameService.Stub.asInterface(data.readStrongBinder());
				this.SetBackBinder(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_StartGameMode: {
				data.enforceInterface(DESCRIPTOR);
				this.StartGameMode();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_StopGameMode: {
				data.enforceInterface(DESCRIPTOR);
				this.StopGameMode();
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled above go to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.pelvador.isports.utils.game.IRemoteGameService {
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
			public boolean Is_iGotU_Exist() throws android.os.RemoteException {
				// Both Parcels come from a pool and are recycled in the finally block, even when
				// transact throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make a two-way call that waits for the service's reply.
					mRemote.transact(Stub.TRANSACTION_Is_iGotU_Exist, _data, _reply, 0);
					// Rethrows an exception the service wrote into the reply before the result is
					// read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void SetBackBinder(com.pelvador.isports.utils.game.IBackGameService back)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder.
					_data.writeStrongBinder((((back != null)) ? (back.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_SetBackBinder, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void StartGameMode() throws android.os.RemoteException {
				call(Stub.TRANSACTION_StartGameMode);
			}

			@Override
			public void StopGameMode() throws android.os.RemoteException {
				call(Stub.TRANSACTION_StopGameMode);
			}

			/**
			 * Shared by the two calls that carry no argument and return nothing.
			 */
			private void call(int code) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION in this order; Stub and Proxy must both use
		 * these same numbers.
		 */
		static final int TRANSACTION_Is_iGotU_Exist = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_SetBackBinder = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_StartGameMode = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_StopGameMode = (IBinder.FIRST_CALL_TRANSACTION + 3);
	}

	public boolean Is_iGotU_Exist() throws android.os.RemoteException;

	public void SetBackBinder(com.pelvador.isports.utils.game.IBackGameService back) throws android.os.RemoteException;

	public void StartGameMode() throws android.os.RemoteException;

	public void StopGameMode() throws android.os.RemoteException;
}
