// Stand-in for com.yintong.android.app.IRemoteServiceCallback of the LianLian pay SDK: the callback
// the app hands to the pay service.
package com.yintong.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {
	void startActivity(String packageName, String className, int iCallingPid, Bundle bundle) throws RemoteException;

	boolean isHideLoadingScreen() throws RemoteException;

	void payEnd(boolean isSuccess, String msg) throws RemoteException;

	/**
	 * Base of the app's callback; in process it is its own binder.
	 */
	abstract class Stub extends Binder implements IRemoteServiceCallback {
		/**
		 * Lacks AIDL's onTransact; cross-process calls reach no method.
		 */
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
