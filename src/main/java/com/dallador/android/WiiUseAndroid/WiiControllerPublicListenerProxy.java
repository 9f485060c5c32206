package com.dallador.android.WiiUseAndroid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calling side of a public-service listener in another process. Codes 1 to 7 and the argument
 * order are those WiiControllerPublicServiceCallbackStub reads.
 */
final class WiiControllerPublicListenerProxy implements WiiControllerPublicListener {

	private static final String DESCRIPTOR = "com.dallador.android.WiiUseAndroid.IWiiControllerPublicServiceCallback";
	private final IBinder remote;

	WiiControllerPublicListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	// Each call from another process brings a new proxy; the same binder is the same listener.
	@Override
	public boolean equals(Object other) {
		return other instanceof WiiControllerPublicListenerProxy && ((WiiControllerPublicListenerProxy) other).remote == remote;
	}

	@Override
	public int hashCode() {
		return remote.hashCode();
	}

	private void call(int code, int x, int y, double value, int count) throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		if (count > 0) {
			data.writeInt(x);
		}
		if (count > 1) {
			data.writeInt(y);
		}
		if (count > 2) {
			data.writeDouble(value);
		}
		WiiControllerServiceCallbackProxy.call(remote, code, data).recycle();
	}

	@Override
	public void onCellSet(int x, int y) throws RemoteException {
		call(1, x, y, 0, 2);
	}

	@Override
	public void onCellCleared(int x, int y) throws RemoteException {
		call(2, x, y, 0, 2);
	}

	@Override
	public void onSlotChanged(int slot, int newValue) throws RemoteException {
		call(3, slot, newValue, 0, 2);
	}

	@Override
	public void onReset() throws RemoteException {
		call(4, 0, 0, 0, 0);
	}

	@Override
	public void onSelected(int inputFlag) throws RemoteException {
		call(5, inputFlag, 0, 0, 1);
	}

	@Override
	public void onScoreReady(int score) throws RemoteException {
		call(6, score, 0, 0, 1);
	}

	@Override
	public void onValueChanged(int x, int y, double value) throws RemoteException {
		call(7, x, y, value, 3);
	}
}
