/*
 * Callback interface for clients of the public controller service. It carries whole-connection and
 * per-controller disconnects, button presses and releases, analog axis values and expansion
 * changes. Every method may throw RemoteException, and the relay then drops that listener.
 */
package com.dallador.android.WiiUseAndroid;

import android.os.IInterface;
import android.os.RemoteException;

public interface WiiControllerPublicListener extends IInterface {
  public void onDisconnected() throws RemoteException;
  public void onWiimoteDisconnected(int wiimote) throws RemoteException;
  public void onButtonPressed(int wiimote, int button) throws RemoteException;
  public void onAnalogInput(int wiimote, int axis, double value) throws RemoteException;
  /**
   * count is the connected-controller total that the relay fetches once per connection.
   */
  public void onConnected(int count) throws RemoteException;
  public void onButtonReleased(int wiimote, int button) throws RemoteException;
  public void onExpansionChanged(int wiimote, int expansion) throws RemoteException;
}
