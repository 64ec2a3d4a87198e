// Stand-in for com.yintong.android.app.IPayService of the LianLian pay SDK: the pay service's
// interface, as bound by the app.
package com.yintong.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPayService extends IInterface {
	/** Pays the order in json and answers the result JSON (ret_code "0000" is paid) */
	String pay(String json) throws RemoteException;

	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	/**
	 * Base of the service's binder; in process the binder is the service interface itself.
	 */
	abstract class Stub extends Binder implements IPayService {
		/**
		 * Casts; a generated AIDL stub proxies a remote binder instead.
		 */
		public static IPayService asInterface(IBinder binder) {
			return (IPayService) binder;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
