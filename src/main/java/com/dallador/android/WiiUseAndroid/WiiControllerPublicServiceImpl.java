package com.dallador.android.WiiUseAndroid;

import android.os.RemoteException;

import com.dallador.android.WiiCAndroid;

/**
 * Service-side implementation of the public binder calls. Buttons are numbered remote * 40 +
 * button id, as the input method numbers its scan codes.
 */
final class WiiControllerPublicServiceImpl extends WiiControllerPublicServiceStub {

	final WiiControllerPublicService service;

	WiiControllerPublicServiceImpl(WiiControllerPublicService service) {
		this.service = service;
	}

	@Override
	public final boolean isButtonDown(int button) {
		return service.buttonStates[button / 40][button % 40];
	}

	// A client that reads an axis is sent its changes from then on.
	@Override
	public final double getAxisValue(int device, int axis) {
		service.reportAxisChanges = true;
		return service.axisValues[device][axis];
	}

	// The remote's buttons 0 to 31 that are down, one bit each.
	@Override
	public final int getButtonValue(int device) {
		int value = 0;
		for (int i = 0; i < 32; i++) {
			if (service.buttonStates[device][i]) {
				value |= 1 << i;
			}
		}
		return value;
	}

	// 1 is the nunchuk, 2 the classic controller.
	@Override
	public final boolean hasFeature(int device, int feature) {
		return service.expansionTypes[device] == feature;
	}

	@Override
	public final boolean isConnected() {
		return service.connected;
	}

	@Override
	public final int getConnectionState() {
		try {
			return service.wiiService.getConnectedCount();
		} catch (RemoteException e) {
			return 0;
		}
	}

	@Override
	public final void disconnect() {
		try {
			service.wiiService.stop();
		} catch (RemoteException e) {}
	}

	@Override
	public final void setRumble(boolean value) {
		for (int i = 0; i < 4; i++) {
			WiiCAndroid.setRumble(i, value);
		}
	}

	@Override
	public final void registerCallback(WiiControllerPublicListener listener) {
		synchronized (service.listeners) {
			if (!service.listeners.contains(listener)) {
				service.listeners.add(listener);
			}
		}
	}

	@Override
	public final void unregisterCallback(WiiControllerPublicListener listener) {
		synchronized (service.listeners) {
			service.listeners.remove(listener);
		}
	}
}
