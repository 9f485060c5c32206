/*
 * Takes incoming Binder transactions for the controller service and passes them to abstract
 * methods. Each call checks the interface token, reads any callback binder through
 * WiiControllerServiceCallbackStub.asInterface and runs the method. It then writes a no-exception
 * header and any int result. Codes other than the seven TRANSACTION constants and
 * INTERFACE_TRANSACTION go to Binder's default handling. asInterface returns the local object when
 * the binder is in the same process and otherwise wraps it in WiiControllerServiceProxy.
 */
package com.dallador.android.WiiUseAndroid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder-side base for IWiiControllerService. It unpacks each incoming transaction and dispatches
 * it to the abstract methods that subclasses implement.
 */
public abstract class WiiControllerServiceStub extends Binder implements IWiiControllerService {
	
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
    
    	switch (code) {
    	// INTERFACE_TRANSACTION replies with the descriptor only, with no token check and no
    	// exception header.
    	case INTERFACE_TRANSACTION:
    		reply.writeString(DESCRIPTOR);
    		return true;
    	case TRANSACTION_registerCallback:
    	{
    		// enforceInterface throws SecurityException when the caller's token differs from
    		// DESCRIPTOR, so the method is never reached.
    		data.enforceInterface(DESCRIPTOR);
    		IWiiControllerCallback _arg0;
    		_arg0 = WiiControllerServiceCallbackStub.asInterface(data.readStrongBinder());
    		this.registerCallback(_arg0);
    		reply.writeNoException();
    		return true;
    	}
    	case TRANSACTION_unregisterCallback:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		IWiiControllerCallback _arg0;
    		_arg0 = WiiControllerServiceCallbackStub.asInterface(data.readStrongBinder());
    		this.unregisterCallback(_arg0);
    		reply.writeNoException();
    		return true;
    	}
    	case TRANSACTION_search:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		this.search();
    		reply.writeNoException();
    		return true;
    	}
    	case TRANSACTION_connect:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		this.connect();
    		reply.writeNoException();
    		return true;
    	}
    	case TRANSACTION_stop:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		this.stop();
    		reply.writeNoException();
    		return true;
    	}
    	case TRANSACTION_getConnectedCount:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		int _result = this.getConnectedCount();
    		reply.writeNoException();
    		reply.writeInt(_result);
    		return true;
    	}
    	case TRANSACTION_hasInputActivity:
    	{
    		data.enforceInterface(DESCRIPTOR);
    		boolean _result = this.hasInputActivity();
    		reply.writeNoException();
    		// The boolean travels as an int, 1 for true and 0 for false, and the reading side must
    		// decode it the same way.
    		reply.writeInt(((_result)?(1):(0)));
    		return true;
    	}
    	}
    	return super.onTransact(code, data, reply, flags); 
    }

	/**
	 * Callers must send this exact string as the interface token, or each enforceInterface check
	 * in onTransact fails.
	 */
	private static final String DESCRIPTOR = "com.dallador.android.WiiUseAndroid.IWiiControllerService";

    /** Construct the stub at attach it to the interface. */
    public WiiControllerServiceStub()
    {
    	// attachInterface makes queryLocalInterface return this object for the descriptor, which
    	// lets asInterface skip the proxy in-process.
    	this.attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Cast an IBinder object into an IWiiControllerService interface,
     * generating a proxy if needed.
     */
    public static IWiiControllerService asInterface(IBinder obj)
    {
       if ((obj==null)) {
               return null;
       }
       IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
       if (((iin!=null)&&(iin instanceof IWiiControllerService))) {
               return ((IWiiControllerService)iin);
       }
       return new WiiControllerServiceProxy(obj);
    }

	@Override
	public IBinder asBinder() {
		return this;
	}
	

    /**
     * The codes are consecutive offsets from FIRST_CALL_TRANSACTION. Both sides must use the same
     * order, so reordering them sends calls to the wrong methods.
     */
    static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_search = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getConnectedCount = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_hasInputActivity = (IBinder.FIRST_CALL_TRANSACTION + 6);

}
