/*
 * Carries calls to MainService across a binder boundary. Stub is the service side: onTransact
 * checks the interface token, unpacks arguments and calls the matching method. Proxy is the client
 * side: it packs the same arguments in the same order and sends them under the matching
 * transaction code. Both sides depend on the shared descriptor, the code numbering and the
 * argument order agreeing.
 */
package com.zentavan.soft.stock.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zentavan.soft.stock.model.MessageModel;

/**
 * MainService's binder interface, in the shape aidl generates for IMainService.aidl.
 */
public interface IMainService extends IInterface {

	void downloadCodes() throws RemoteException;

	void startAlert() throws RemoteException;

	void sendMsg(MessageModel msg) throws RemoteException;

	void receiveMsg(String uid, String pwd) throws RemoteException;

	void startServerAlert(String userId, String pwd) throws RemoteException;

	public static abstract class Stub extends Binder implements IMainService {
		/**
		 * The Proxy writes this as the interface token and the Stub checks it, so both ends must
		 * use the identical string.
		 */
		private static final String DESCRIPTOR = "com.zentavan.soft.stock.service.IMainService";
		/**
		 * The codes are consecutive from FIRST_CALL_TRANSACTION. The range check in onTransact
		 * treats startServerAlert as the highest, so a new method needs the next code and a
		 * widened range.
		 */
		static final int TRANSACTION_downloadCodes = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_startAlert = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_sendMsg = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_receiveMsg = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_startServerAlert = IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			// Registers this object under the descriptor so queryLocalInterface can return it to
			// callers in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static IMainService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// In the same process this yields the Stub itself, so calls skip parceling. Otherwise
			// a Proxy wraps the remote binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IMainService) {
				return (IMainService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Answers the framework's descriptor query without checking a token.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside this interface's range go to Binder's default handling.
			if (code < TRANSACTION_downloadCodes || code > TRANSACTION_startServerAlert) {
				return super.onTransact(code, data, reply, flags);
			}
			// Throws SecurityException if the caller's token differs from DESCRIPTOR, before any
			// argument is read.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_downloadCodes:
				downloadCodes();
				break;
			case TRANSACTION_startAlert:
				startAlert();
				break;
			case TRANSACTION_sendMsg:
				// A nonzero int means a MessageModel follows; the Proxy writes 1 just before the
				// model's fields.
				sendMsg(data.readInt() != 0 ? MessageModel.CREATOR.createFromParcel(data) : null);
				break;
			case TRANSACTION_receiveMsg:
				// The two strings are read in the order the Proxy wrote them: uid first, then pwd.
				receiveMsg(data.readString(), data.readString());
				break;
			// Within the checked range, only startServerAlert's code is left for this branch.
			default:
				startServerAlert(data.readString(), data.readString());
			}
			// The Proxy's readException expects this marker before it returns normally.
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements IMainService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Packs arguments left to right. A MessageModel becomes a 1 flag followed by its
			 * fields, and any other argument is cast to String. An argument of another type would
			 * fail with ClassCastException.
			 */
			private void call(int code, Object... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (Object arg : args) {
						if (arg instanceof MessageModel) {
							data.writeInt(1);
							((MessageModel) arg).writeToParcel(data, 0);
						} else {
							data.writeString((String) arg);
						}
					}
					// Flags 0 makes a blocking call that waits for the remote reply.
					mRemote.transact(code, data, reply, 0);
					// Rethrows on this side an exception the remote side wrote into the reply.
					reply.readException();
				} finally {
					// Runs even when the call fails, so both pooled parcels are returned.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void downloadCodes() throws RemoteException {
				call(TRANSACTION_downloadCodes);
			}

			@Override
			public void startAlert() throws RemoteException {
				call(TRANSACTION_startAlert);
			}

			@Override
			public void sendMsg(MessageModel msg) throws RemoteException {
				call(TRANSACTION_sendMsg, msg);
			}

			@Override
			public void receiveMsg(String uid, String pwd) throws RemoteException {
				call(TRANSACTION_receiveMsg, uid, pwd);
			}

			@Override
			public void startServerAlert(String userId, String pwd) throws RemoteException {
				call(TRANSACTION_startServerAlert, userId, pwd);
			}
		}
	}
}
