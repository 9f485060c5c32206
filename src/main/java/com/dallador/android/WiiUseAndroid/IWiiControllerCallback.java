package com.dallador.android.WiiUseAndroid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls the service makes into each registered client. getListenerCount is the only one returning
 * a value, and a positive result counts as input activity.
 */
public interface IWiiControllerCallback extends IInterface {
	
	// server-to-client callback.
	public void onConnectionChanged(int wiimote, boolean connected) throws RemoteException;
	public void onButtonReleased(int wiimote, int button) throws RemoteException;
	public void onButtonPressed(int wiimote, int button) throws RemoteException;
	public void onAnalogInput(int wiimote, int inputType, double joyval) throws RemoteException;
	/**
	 * Receives the connected count, or a negative error code when connecting fails.
	 */
	public void onConnectResult(int connected) throws RemoteException;
	public void onConnected() throws RemoteException;
	public void onSearchComplete() throws RemoteException;
	public void onExpansionChanged(int whichWiimote, int newExpansion) throws RemoteException;
	public void onMessage(String message) throws RemoteException;
	public int getListenerCount() throws RemoteException;
}
