/*
 * Server side of the public controller service's Binder interface. The constructor attaches this
 * object under the descriptor so that in-process lookups find it directly. onTransact picks a case
 * by transaction code, checks the interface token, reads the arguments from the parcel in order,
 * and calls the matching abstract method. It then writes a no-exception marker and any result.
 * Subclasses supply the methods, and codes not listed fall through to Binder's default handling.
 */
package com.dallador.android.WiiUseAndroid;

public abstract class WiiControllerPublicServiceStub extends android.os.Binder implements com.dallador.android.WiiUseAndroid.IWiiControllerPublicService
{
    /** Construct the stub at attach it to the interface. */
    public WiiControllerPublicServiceStub()
    {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * The stub is its own binder, so this same object is what gets handed across processes.
     */
    public android.os.IBinder asBinder()
    {
        return this;
    }

    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
        switch (code) {
            case TRANSACTION_isButtonDown:
                {
                    // enforceInterface throws SecurityException when the parcel's interface token
                    // does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    _arg0 = data.readInt();
                    final boolean _result = this.isButtonDown(_arg0);
                    // The no-exception marker must come before the result, because the caller
                    // reads them in that order.
                    reply.writeNoException();
                    // Booleans cross the wire as ints: 1 for true, 0 for false.
                    reply.writeInt(((_result ? 1 : 0)));
                    return true;
                }
            case TRANSACTION_unregisterCallback:
                {
                    data.enforceInterface(DESCRIPTOR);

                    WiiControllerPublicListener _arg0;

                    // The listener arrives as a strong binder, and
                    // WiiControllerPublicServiceCallbackStub.asInterface turns it into a
                    // WiiControllerPublicListener. The register case does the same, so both
                    // receive listeners converted the same way.
                    _arg0 = WiiControllerPublicServiceCallbackStub.asInterface(data.readStrongBinder());

                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_registerCallback:
                {
                    data.enforceInterface(DESCRIPTOR);

                    WiiControllerPublicListener _arg0;

                    _arg0 = WiiControllerPublicServiceCallbackStub.asInterface(data.readStrongBinder());

                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_disconnect:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_setRumble:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final boolean _arg0;
                    // Any nonzero int reads as true, so 2 also turns rumble on.
                    _arg0 = (0 != data.readInt());
                    this.setRumble(_arg0);
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_isConnected:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final boolean _result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(((_result ? 1 : 0)));
                    return true;
                }
            case TRANSACTION_getConnectionState:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final int _result = this.getConnectionState();
                    reply.writeNoException();
                    // The connection state is written as a raw int and is not changed on the way.
                    reply.writeInt(_result);
                    return true;
                }
            case TRANSACTION_hasFeature:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    // Arguments are read in the order the caller wrote them: the first int, then
                    // the second.
                    _arg0 = data.readInt();
                    final int _arg1;
                    _arg1 = data.readInt();
                    final boolean _result = this.hasFeature(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result ? 1 : 0)));
                    return true;
                }
            case TRANSACTION_getButtonValue:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    _arg0 = data.readInt();
                    final int _result = this.getButtonValue(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            case TRANSACTION_getAxisValue:
                {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0;
                    _arg0 = data.readInt();
                    final int _arg1;
                    _arg1 = data.readInt();
                    final double _result = this.getAxisValue(_arg0, _arg1);
                    reply.writeNoException();
                    // The axis value is sent as a double, the same type the relay keeps in
                    // axisValues.
                    reply.writeDouble(_result);
                    return true;
                }
            case INTERFACE_TRANSACTION:
                {
                    // Descriptor queries are answered without an interface check and return only
                    // the descriptor string.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
        }
        // Codes not listed here go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * The client proxy must write this exact string, or every enforceInterface check fails.
     */
    private static final java.lang.String DESCRIPTOR = "com.dallador.android.WiiUseAndroid.IWiiControllerPublicService";
    /**
     * Codes run from FIRST_CALL_TRANSACTION + 0 to + 9. The proxy must use the same number for
     * each method, or calls land in the wrong case.
     */
    public static final int TRANSACTION_isButtonDown = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    public static final int TRANSACTION_setRumble = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    public static final int TRANSACTION_isConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    public static final int TRANSACTION_getConnectionState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    public static final int TRANSACTION_hasFeature = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    public static final int TRANSACTION_getButtonValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    public static final int TRANSACTION_getAxisValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
}
