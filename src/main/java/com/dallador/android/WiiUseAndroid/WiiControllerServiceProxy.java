/*
 * Turns each IWiiControllerService call into a Parcel for a binder in another process and reads
 * back the reply. Every method goes through call. It writes the interface token, then the
 * callback's binder for the two callback methods only, and passes the parcel and its transaction
 * code to WiiControllerServiceCallbackProxy.call. The reply it returns is read by the two query
 * methods, and every method recycles it.
 */
package com.dallador.android.WiiUseAndroid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calling side of IWiiControllerService, for the controller service's binder in another process.
 * Each call writes the token and the arguments in the order WiiControllerServiceStub reads them.
 */
final class WiiControllerServiceProxy implements IWiiControllerService {

	/**
	 * Written first into every request by call.
	 */
	private static final String DESCRIPTOR = "com.dallador.android.WiiUseAndroid.IWiiControllerService";
	private final IBinder remote;

	WiiControllerServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	private Parcel call(int code, IWiiControllerCallback cb, boolean withCallback) throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		if (withCallback) {
			// A null callback is written as a null binder instead of calling asBinder on null.
			data.writeStrongBinder(cb == null ? null : cb.asBinder());
		}
		return WiiControllerServiceCallbackProxy.call(remote, code, data);
	}

	@Override
	public void registerCallback(IWiiControllerCallback cb) throws RemoteException {
		call(WiiControllerServiceStub.TRANSACTION_registerCallback, cb, true).recycle();
	}

	@Override
	public void unregisterCallback(IWiiControllerCallback cb) throws RemoteException {
		call(WiiControllerServiceStub.TRANSACTION_unregisterCallback, cb, true).recycle();
	}

	@Override
	public void search() throws RemoteException {
		call(WiiControllerServiceStub.TRANSACTION_search, null, false).recycle();
	}

	@Override
	public void connect() throws RemoteException {
		call(WiiControllerServiceStub.TRANSACTION_connect, null, false).recycle();
	}

	@Override
	public void stop() throws RemoteException {
		call(WiiControllerServiceStub.TRANSACTION_stop, null, false).recycle();
	}

	@Override
	public int getConnectedCount() throws RemoteException {
		Parcel reply = call(WiiControllerServiceStub.TRANSACTION_getConnectedCount, null, false);
		int result = reply.readInt();
		reply.recycle();
		return result;
	}

	@Override
	public boolean hasInputActivity() throws RemoteException {
		Parcel reply = call(WiiControllerServiceStub.TRANSACTION_hasInputActivity, null, false);
		// The boolean travels as an int: any nonzero value, such as 1, reads as true, and 0 reads
		// as false.
		boolean result = reply.readInt() != 0;
		reply.recycle();
		return result;
	}
}
