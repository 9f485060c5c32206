/*
 * Receives controller events from the internal service callback and copies them into the public
 * service's shared state: the button grid, the axis values, the expansion types and the connected
 * flag. It then passes each relevant event on to the registered public listeners. Every fan-out
 * holds the listener list's lock. Any listener whose call throws RemoteException is removed, and
 * the index steps back so the entry that shifts into that place is still called. onMessage,
 * onSearchComplete and onConnectResult are accepted and ignored.
 */
package com.dallador.android.WiiUseAndroid;

import android.os.RemoteException;

final class PublicServiceCallbackRelay extends WiiControllerServiceCallbackStub {
    private WiiControllerPublicService service;

    PublicServiceCallbackRelay(final WiiControllerPublicService aService) {
      service = aService;
    }

    public final void onMessage(final String message) {
    }

    public final void onConnected() throws RemoteException {
      // A new connection resets all 4 by 40 button states and turns axis reporting off before any
      // listener is told about it.
      for(int row = 0; row < 4; ++row)
        for(int col = 0; col < 40; ++col)
          service.buttonStates[row][col] = false;
      service.connected = true;
      service.reportAxisChanges = false;
      // The count is fetched once for all listeners; a RemoteException here goes to the caller.
      final int count = service.wiiService.getConnectedCount();
      synchronized(service.listeners) {
        for(int i = 0; i < service.listeners.size(); ++i)
          try {
            service.listeners.get(i).onConnected(count);
          }
          catch(final RemoteException e) {
            service.listeners.remove(i);
            --i;
          }
      }
    }

    public final void onSearchComplete() {
    }

    /**
     * A negative index marks the connection as lost and sends onDisconnected. An index of
     * zero or more is passed to onWiimoteDisconnected.
     */
    public final void onConnectionChanged(final int wiimote, final boolean connected) {
      // Only a negative index clears the flag. A single controller dropping leaves the service
      // marked connected.
      if(wiimote < 0)
        service.connected = false;
      synchronized(service.listeners) {
        for(int i = 0; i < service.listeners.size(); ++i)
          try {
            if(wiimote < 0)
              service.listeners.get(i).onDisconnected();
            else
              service.listeners.get(i).onWiimoteDisconnected(wiimote);
          }
          catch(final RemoteException e) {
            service.listeners.remove(i);
            --i;
          }
      }
    }

    public final void onConnectResult(final int result) {
    }

    public final void onAnalogInput(final int wiimote, final int axis, final double value) {
      // Only a changed value is stored and relayed, so repeats are dropped. While
      // reportAxisChanges is false the value is still stored but no listener is called. The
      // wiimote and axis indexes must be within axisValues' bounds.
      if(service.axisValues[wiimote][axis] != value) {
        service.axisValues[wiimote][axis] = value;
        if(service.reportAxisChanges) {
          synchronized(service.listeners) {
            for(int i = 0; i < service.listeners.size(); ++i)
              try {
                service.listeners.get(i).onAnalogInput(wiimote, axis, value);
              }
              catch(final RemoteException e) {
                service.listeners.remove(i);
                --i;
              }
          }
        }
      }
    }

    public final void onButtonReleased(final int wiimote, final int button) {
      // The stored state is updated before the fan-out, so it already shows the release while
      // listeners are being called.
      service.buttonStates[wiimote][button] = false;
      synchronized(service.listeners) {
        for(int i = 0; i < service.listeners.size(); ++i)
          try {
            service.listeners.get(i).onButtonReleased(wiimote, button);
          }
          catch(final RemoteException e) {
            service.listeners.remove(i);
            --i;
          }
      }
    }

    public final void onExpansionChanged(final int wiiMoteNum, final int type) {
      // wiiMoteNum indexes expansionTypes directly. The stored type is updated before listeners
      // hear of the change.
      service.expansionTypes[wiiMoteNum] = type;
      synchronized(service.listeners) {
        for(int i = 0; i < service.listeners.size(); ++i)
          try {
            service.listeners.get(i).onExpansionChanged(wiiMoteNum, type);
          }
          catch(final RemoteException e) {
            service.listeners.remove(i);
            --i;
          }
      }
    }

    public final void onButtonPressed(final int wiimote, final int button) {
      // Marks the button down before notifying listeners, the mirror image of onButtonReleased.
      service.buttonStates[wiimote][button] = true;
      synchronized(service.listeners) {
        for(int i = 0; i < service.listeners.size(); ++i)
          try {
            service.listeners.get(i).onButtonPressed(wiimote, button);
          }
          catch(final RemoteException e) {
            service.listeners.remove(i);
            --i;
          }
      }
    }

    public final int getListenerCount() {
      // Counts the public listeners registered with the service, not callers of this relay.
      return service.listeners.size();
    }
  }
