package com.dallador.android.WiiUseAndroid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calling side of the callback interface, for a callback binder from another process. Each call
 * writes the token and the arguments in the order WiiControllerServiceCallbackStub reads them.
 */
final class WiiControllerServiceCallbackProxy implements IWiiControllerCallback {

	private static final String DESCRIPTOR = "com.dallador.android.WiiUseAndroid.IWiiControllerServiceCallback";
	private final IBinder remote;

	WiiControllerServiceCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Sends data under the code and returns the reply, read past its exception header; a remote
	 * exception is thrown here.
	 */
	static Parcel call(IBinder remote, int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
		}
		return reply;
	}

	private Parcel start() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		return data;
	}

	private void sendInts(int code, int first, int second) throws RemoteException {
		Parcel data = start();
		data.writeInt(first);
		data.writeInt(second);
		call(remote, code, data).recycle();
	}

	@Override
	public void onConnectionChanged(int wiimote, boolean connected) throws RemoteException {
		sendInts(WiiControllerServiceCallbackStub.TRANSACTION_onConnectionChanged, wiimote, connected ? 1 : 0);
	}

	@Override
	public void onButtonReleased(int wiimote, int button) throws RemoteException {
		sendInts(WiiControllerServiceCallbackStub.TRANSACTION_onButtonReleased, wiimote, button);
	}

	@Override
	public void onButtonPressed(int wiimote, int button) throws RemoteException {
		sendInts(WiiControllerServiceCallbackStub.TRANSACTION_onButtonPressed, wiimote, button);
	}

	@Override
	public void onAnalogInput(int wiimote, int inputType, double joyval) throws RemoteException {
		Parcel data = start();
		data.writeInt(wiimote);
		data.writeInt(inputType);
		data.writeDouble(joyval);
		call(remote, WiiControllerServiceCallbackStub.TRANSACTION_onAnalogInput, data).recycle();
	}

	@Override
	public void onConnectResult(int connected) throws RemoteException {
		Parcel data = start();
		data.writeInt(connected);
		call(remote, WiiControllerServiceCallbackStub.TRANSACTION_onConnectResult, data).recycle();
	}

	@Override
	public void onConnected() throws RemoteException {
		call(remote, WiiControllerServiceCallbackStub.TRANSACTION_onConnected, start()).recycle();
	}

	@Override
	public void onSearchComplete() throws RemoteException {
		call(remote, WiiControllerServiceCallbackStub.TRANSACTION_onSearchComplete, start()).recycle();
	}

	@Override
	public void onExpansionChanged(int whichWiimote, int newExpansion) throws RemoteException {
		sendInts(WiiControllerServiceCallbackStub.TRANSACTION_onExpansionChanged, whichWiimote, newExpansion);
	}

	@Override
	public void onMessage(String message) throws RemoteException {
		Parcel data = start();
		data.writeString(message);
		call(remote, WiiControllerServiceCallbackStub.TRANSACTION_onMessage, data).recycle();
	}

	@Override
	public int getListenerCount() throws RemoteException {
		Parcel reply = call(remote, WiiControllerServiceCallbackStub.TRANSACTION_getListenerCount, start());
		int result = reply.readInt();
		reply.recycle();
		return result;
	}
}
