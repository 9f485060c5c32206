package com.dallador.android.WiiUseAndroid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callbacks to public-service clients. Each call may throw RemoteException, and the relay then
 * drops that listener.
 */
public interface WiiControllerPublicListener extends IInterface {
  public void onReset() throws RemoteException;
  public void onSelected(int inputFlag) throws RemoteException;
  public void onCellSet(int x, int y) throws RemoteException;
  public void onValueChanged(int x, int y, double value) throws RemoteException;
  public void onScoreReady(int score) throws RemoteException;
  public void onCellCleared(int x, int y) throws RemoteException;
  public void onSlotChanged(int slot, int newValue) throws RemoteException;
}
