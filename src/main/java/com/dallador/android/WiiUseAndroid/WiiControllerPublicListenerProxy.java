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
	public void onButtonPressed(int wiimote, int button) throws RemoteException {
		call(1, wiimote, button, 0, 2);
	}

	@Override
	public void onButtonReleased(int wiimote, int button) throws RemoteException {
		call(2, wiimote, button, 0, 2);
	}

	@Override
	public void onExpansionChanged(int wiimote, int expansion) throws RemoteException {
		call(3, wiimote, expansion, 0, 2);
	}

	@Override
	public void onDisconnected() throws RemoteException {
		call(4, 0, 0, 0, 0);
	}

	@Override
	public void onWiimoteDisconnected(int wiimote) throws RemoteException {
		call(5, wiimote, 0, 0, 1);
	}

	@Override
	public void onConnected(int count) throws RemoteException {
		call(6, count, 0, 0, 1);
	}

	@Override
	public void onAnalogInput(int wiimote, int axis, double value) throws RemoteException {
		call(7, wiimote, axis, value, 3);
	}
}
