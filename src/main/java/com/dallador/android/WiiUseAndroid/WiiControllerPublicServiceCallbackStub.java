/*
 * Binder side of the public callback interface. The constructor attaches the object under the
 * interface descriptor. asInterface then gives back the local object for a binder in the same
 * process and a WiiControllerPublicListenerProxy for any other. onTransact decodes transaction
 * codes 1–7 by reading the arguments in the order the sender wrote them, calls the matching
 * abstract listener method, and writes an empty no-exception reply. Other codes go to Binder.
 */
package com.dallador.android.WiiUseAndroid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class WiiControllerPublicServiceCallbackStub extends Binder
		implements WiiControllerPublicListener {
	public WiiControllerPublicServiceCallbackStub() {
		this.attachInterface(this,
				"com.dallador.android.WiiUseAndroid."
						+ "IWiiControllerPublicServiceCallback");
	}

	public static WiiControllerPublicListener
			asInterface(final IBinder binder) {
		if (binder == null) {
			return null;
		}
		final IInterface iin = binder
				.queryLocalInterface("com.dallador.android.WiiUseAndroid."
						+ "IWiiControllerPublicServiceCallback");
		// queryLocalInterface yields an object only when the binder lives in this process and was
		// attached under this descriptor, so calls then skip parceling.
		if ((iin != null) && (iin instanceof WiiControllerPublicListener)) {
			return (WiiControllerPublicListener) iin;
		}
		return new WiiControllerPublicListenerProxy(binder);
	}

	@Override
	public boolean onTransact(final int code, final Parcel data,
			final Parcel reply, final int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers the descriptor query with the same string used by attachInterface and
				// enforceInterface.
				reply.writeString(
						"com.dallador.android.WiiUseAndroid."
						+ "IWiiControllerPublicServiceCallback");
				return true;
			}
			case 1: {
				// Rejects a parcel whose leading interface token is not this descriptor, before
				// any argument is read.
				data.enforceInterface("com.dallador.android.WiiUseAndroid."
						+ "IWiiControllerPublicServiceCallback");
				// The argument reads are evaluated left to right, so the first int written becomes
				// the slot and the second the button.
				this.onButtonPressed(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			}
			case 2: {
				data.enforceInterface("com.dallador.android.WiiUseAndroid."
						+ "IWiiControllerPublicServiceCallback");
				this.onButtonReleased(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			}
			case 3: {
				data.enforceInterface("com.dallador.android.WiiUseAndroid."
						+ "IWiiControllerPublicServiceCallback");
				this.onExpansionChanged(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			}
			case 4: {
				data.enforceInterface("com.dallador.android.WiiUseAndroid."
						+ "IWiiControllerPublicServiceCallback");
				this.onDisconnected();
				reply.writeNoException();
				return true;
			}
			case 5: {
				data.enforceInterface("com.dallador.android.WiiUseAndroid."
						+ "IWiiControllerPublicServiceCallback");
				this.onWiimoteDisconnected(data.readInt());
				reply.writeNoException();
				return true;
			}
			case 6: {
				data.enforceInterface("com.dallador.android.WiiUseAndroid."
						+ "IWiiControllerPublicServiceCallback");
				this.onConnected(data.readInt());
				reply.writeNoException();
				return true;
			}
			case 7: {
				data.enforceInterface("com.dallador.android.WiiUseAndroid."
						+ "IWiiControllerPublicServiceCallback");
				// Reads two ints and then a double, and the sender has to write them in that
				// order.
				this.onAnalogInput(data.readInt(), data.readInt(),
						data.readDouble());
				reply.writeNoException();
				return true;
			}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
