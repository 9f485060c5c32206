/*
 * Binder interface for the controller service, covering callback registration, search, connect,
 * stop and queries for the connected count and input activity. Each call can throw
 * RemoteException.
 */
package com.dallador.android.WiiUseAndroid;

import android.os.IInterface;
import android.os.RemoteException;

public interface IWiiControllerService extends IInterface {
	
	public void registerCallback(IWiiControllerCallback cb) throws RemoteException;
	public void unregisterCallback(IWiiControllerCallback cb) throws RemoteException;
	public void search() throws RemoteException;
	public void connect() throws RemoteException;
	public void stop() throws RemoteException;
	public int getConnectedCount() throws RemoteException;
	public boolean hasInputActivity() throws RemoteException;
	
	}
