/*
 * Server side of the internal controller callback Binder interface and the base class of the
 * public relay. onTransact picks a case by code, checks the interface token and reads the
 * arguments in order. It then runs the matching abstract method and writes a no-exception marker
 * plus any result. asInterface turns an IBinder into this interface: it returns the local object
 * when the binder lives in this process and a proxy otherwise.
 */
package com.dallador.android.WiiUseAndroid;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class WiiControllerServiceCallbackStub extends Binder implements IWiiControllerCallback
{
    /** Construct the stub at attach it to the interface. */
    public WiiControllerServiceCallbackStub()
    {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IWiiControllerServiceCallback interface,
     * generating a proxy if needed.
     */
    public static IWiiControllerCallback asInterface(android.os.IBinder obj)
    {
        // A null binder gives null rather than a proxy wrapped around nothing.
        if ((obj == null)) {
            return null;
        }
        // queryLocalInterface finds an object only when it lives in this process and was attached
        // under DESCRIPTOR, as the constructor here does.
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The instanceof check stops a different object attached under the same descriptor from
        // being cast.
        if (((iin != null) && (iin instanceof IWiiControllerCallback))) {
            return ((IWiiControllerCallback)iin);
        }
        // Any other binder is wrapped in WiiControllerServiceCallbackProxy.
        return new WiiControllerServiceCallbackProxy(obj);
    }

    public IBinder asBinder()
    {
        // The stub is its own binder, so callers that pass it on send this same object.
        return this;
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code) {
            case TRANSACTION_onMessage:
                {
                    // The token check comes before any read, so a mismatched caller is rejected
                    // before any arguments are taken from the parcel.
                    data.enforceInterface(DESCRIPTOR);
                    final java.lang.String _arg0;
                    // readString gives null when the sender wrote a null string.
                    _arg0 = data.readString();
                    this.onMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onConnected:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnected();
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onSearchComplete:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSearchComplete();
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onConnectionChanged:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    _arg0 = data.readInt();
                    final boolean _arg1;
                    // Any nonzero int decodes as true.
                    _arg1 = (0 != data.readInt());
                    this.onConnectionChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onConnectResult:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    _arg0 = data.readInt();
                    this.onConnectResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onAnalogInput:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    _arg0 = data.readInt();
                    final int _arg1;
                    _arg1 = data.readInt();
                    final double _arg2;
                    // Reads must follow the write order: two ints, then a double.
                    _arg2 = data.readDouble();
                    this.onAnalogInput(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onButtonReleased:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    _arg0 = data.readInt();
                    final int _arg1;
                    _arg1 = data.readInt();
                    this.onButtonReleased(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onExpansionChanged:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    _arg0 = data.readInt();
                    final int _arg1;
                    _arg1 = data.readInt();
                    this.onExpansionChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_onButtonPressed:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    _arg0 = data.readInt();
                    final int _arg1;
                    _arg1 = data.readInt();
                    this.onButtonPressed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_getListenerCount:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final int _result;
                    // getListenerCount is the only call here that returns a value, and it is
                    // written after the no-exception marker.
                    _result = this.getListenerCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            case INTERFACE_TRANSACTION:
                {
                    // Descriptor queries are answered without the token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
        }
        // Codes not listed are passed to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * This string is not the name of the Java interface, IWiiControllerCallback. The proxy must
     * write it exactly, or enforceInterface rejects every call.
     */
    private static final String DESCRIPTOR = "com.dallador.android.WiiUseAndroid.IWiiControllerServiceCallback";

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION and must match the proxy's numbering. They are
     * not declared in numeric order: onAnalogInput is +0 and getListenerCount is +9.
     */
    static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_onConnected = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onSearchComplete = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_onConnectionChanged = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onConnectResult = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_onAnalogInput = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onButtonReleased = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onExpansionChanged = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onButtonPressed = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getListenerCount = (IBinder.FIRST_CALL_TRANSACTION + 9);
}
