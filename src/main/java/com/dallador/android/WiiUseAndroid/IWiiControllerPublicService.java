package com.dallador.android.WiiUseAndroid;

import android.os.IInterface;

/**
 * Service interface for controller state. A listener added with registerCallback is removed by
 * passing the same listener to unregisterCallback.
 */
public interface IWiiControllerPublicService extends IInterface {
	public double getAxisValue(int device, int axis);
    	public int getButtonValue(int device);
	public boolean isButtonDown(int button);
	public void setRumble(boolean value);
	public boolean hasFeature(int device, int feature);
	public boolean isConnected();
	public void disconnect();
	public int getConnectionState();
	public void registerCallback(WiiControllerPublicListener listener);
	public void unregisterCallback(WiiControllerPublicListener listener);

}
