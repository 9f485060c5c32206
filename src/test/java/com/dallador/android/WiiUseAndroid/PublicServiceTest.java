/*
 * Tests WiiControllerPublicService, the API other apps bind to, on top of WiiControllerService
 * with two remotes. Listener records the public callbacks as strings and can be made to throw
 * DeadObjectException. connect drives the controller service through its own client until the
 * listener hears "connected 2". Queries are checked both as direct calls and, through call, as raw
 * transactions laid out as a caller in another process would send them. active reads
 * hasInputActivity, which the tests expect to follow whether a public listener is registered.
 */
package com.dallador.android.WiiUseAndroid;

import static com.dallador.android.WiiUseAndroid.TestSupport.waitFor;
import static com.dallador.android.WiiUseAndroid.WiiControllerPublicServiceStub.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.dallador.android.WiiCAndroid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicServiceTest {

	static final class Listener extends WiiControllerPublicServiceCallbackStub {
		final List<String> events = new ArrayList<String>();
		/**
		 * When set, add throws as a vanished process's binder would, so delivery to this listener
		 * fails.
		 */
		boolean dead;

		synchronized void add(String e) throws RemoteException {
			if (dead) {
				throw new DeadObjectException();
			}
			events.add(e);
		}

		synchronized boolean has(String e) {
			// Matches a substring of the whole list, so "pressed 1 1" would also match a longer
			// event such as "pressed 1 10".
			return events.toString().contains(e);
		}

		public IBinder asBinder() { return this; }
		public void onDisconnected() throws RemoteException { add("gone"); }
		public void onWiimoteDisconnected(int i) throws RemoteException { add("lost " + i); }
		public void onButtonPressed(int x, int y) throws RemoteException { add("pressed " + x + " " + y); }
		public void onAnalogInput(int x, int y, double v) throws RemoteException { add("axis " + x + " " + y + " " + v); }
		public void onConnected(int n) throws RemoteException { add("connected " + n); }
		public void onButtonReleased(int x, int y) throws RemoteException { add("released " + x + " " + y); }
		public void onExpansionChanged(int s, int v) throws RemoteException { add("expansion " + s + " " + v); }
	}

	private WiiControllerService controllerService;
	private IWiiControllerService client;
	private WiiControllerPublicService publicService;
	private IWiiControllerPublicService api;
	private final TestSupport.Recorder recorder = new TestSupport.Recorder();
	private final Listener listener = new Listener();

	@Before
	public void setUp() throws RemoteException {
		TestSupport.remotes("00:19:1D:00:00:01", "00:19:1D:00:00:02");
		Arrays.fill(WiiCAndroid.rumble, false);
		controllerService = TestSupport.bindControllerService();
		publicService = Robolectric.setupService(WiiControllerPublicService.class);
		// Runs what the public service posted to the main looper during creation before its binder
		// is used.
		shadowOf(Looper.getMainLooper()).idle();
		api = (IWiiControllerPublicService) publicService.onBind(null);
		client = WiiControllerServiceStub.asInterface(controllerService.onBind(null));
		client.registerCallback(recorder);
	}

	@After
	public void tearDown() throws InterruptedException {
		TestSupport.stopPolling(controllerService);
	}

	private void connect() throws RemoteException {
		client.search();
		waitFor(() -> recorder.has("searched"));
		client.connect();
		// Two remotes are listed in setUp, so the listener sees "connected 2" once both are
		// connected.
		waitFor(() -> listener.has("connected 2"));
	}

	private void await(String e) {
		waitFor(() -> listener.has(e));
	}

	private boolean active() throws RemoteException {
		controllerService.lastTimestamp = 0;
		return client.hasInputActivity();
	}

	// A call from another process: the token, the binder or ints, then the reply past its header.
	private Parcel call(int code, IBinder b, int... args) throws RemoteException {
		Parcel d = Parcel.obtain(), r = Parcel.obtain();
		d.writeInterfaceToken("com.dallador.android.WiiUseAndroid.IWiiControllerPublicService");
		if (b != null) {
			d.writeStrongBinder(b);
		}
		for (int a : args) {
			d.writeInt(a);
		}
		api.asBinder().transact(code, d, r, 0);
		r.readException();
		return r;
	}

	@Test
	public void listenerFollowsTheRemotesAndQueriesAnswer() throws RemoteException {
		api.registerCallback(listener);
		connect();
		assertTrue(api.isConnected());
		assertEquals(2, api.getConnectionState());
		// Rumble goes to each connected remote: slots 0 and 1 turn on, and slot 2, which has no
		// remote, stays off.
		api.setRumble(true);
		assertTrue(WiiCAndroid.rumble[0] && WiiCAndroid.rumble[1] && !WiiCAndroid.rumble[2]);
		// 0x0804 holds buttons 1 and 2 of remote 1. getButtonValue sets one bit per held button,
		// giving 2 + 4 = 6, and after button 1 is released only 4 remains.
		WiiCAndroid.coreKeys[1] = 0x0804;
		await("pressed 1 2");
		assertTrue(listener.has("pressed 1 1") && api.isButtonDown(41) && api.isButtonDown(42) && !api.isButtonDown(1));
		// The same query as a raw transaction, where true comes back as the int 1.
		assertEquals(1, call(TRANSACTION_isButtonDown, null, 42).readInt());
		assertEquals(6, api.getButtonValue(1));
		WiiCAndroid.coreKeys[1] = 0x0800;
		await("released 1 1");
		assertEquals(4, api.getButtonValue(1));
		WiiCAndroid.expansion[0] = 1;
		await("expansion 0 1");
		assertTrue(api.hasFeature(0, 1) && !api.hasFeature(0, 2) && !api.hasFeature(1, 1));
		WiiCAndroid.sticks[0][0] = .75f;
		// Axis 0 of remote 0 is stored in axisValues and can be read through getAxisValue, but it
		// raises no axis callback. Axis 1 below does raise one.
		waitFor(() -> publicService.axisValues[0][0] == .75);
		assertFalse(listener.has("axis"));
		assertEquals(.75, call(TRANSACTION_getAxisValue, null, 0, 0).readDouble(), 0);
		WiiCAndroid.sticks[0][1] = -.25f;
		await("axis 0 1 -0.25");
		WiiCAndroid.dropOut[0] = true;
		await("lost 0");
		// Losing one of two remotes reports "lost 0" while the service stays connected. Only
		// disconnect sends "gone" and drops the state to 0.
		assertTrue(api.isConnected() && !listener.has("gone"));
		api.disconnect();
		assertTrue(listener.has("gone"));
		assertFalse(api.isConnected());
		assertEquals(0, api.getConnectionState());
	}

	@Test
	public void connectDropsAThrowingListenerAndReachesALateBinder() throws RemoteException {
		Listener dead = new Listener();
		// The throwing listener is registered first and must not stop delivery to the one after
		// it.
		dead.dead = true;
		api.registerCallback(dead);
		api.registerCallback(listener);
		connect();
		api.unregisterCallback(listener);
		// No live public listener is left, and the controller service reports no input activity.
		assertFalse(active());
		// A public service created after the remotes connected still reports them as connected.
		publicService = Robolectric.setupService(WiiControllerPublicService.class);
		shadowOf(Looper.getMainLooper()).idle();
		IWiiControllerPublicService late = (IWiiControllerPublicService) publicService.onBind(null);
		assertTrue(late.isConnected());
		// The binding to the controller service is lost.
		List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
		// The connection bound last belongs to the late service, and losing it clears that
		// service's connected state.
		bound.get(bound.size() - 1).onServiceDisconnected(null);
		assertFalse(late.isConnected());
	}

	@Test
	public void remoteListenerRoundTripsAndSilencesTheImeWhileRegistered() throws RemoteException {
		// A plain Binder that forwards to listener.transact behaves like a listener in another
		// process. The stub's proxy parcels each call and the listener's stub reads it back.
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int c, Parcel d, Parcel r, int f) throws RemoteException {
				return listener.transact(c, d, r, f);
			}
		};
		WiiControllerPublicListener proxy = WiiControllerPublicServiceCallbackStub.asInterface(remote);
		proxy.onButtonPressed(1, 2);
		proxy.onButtonReleased(3, 4);
		proxy.onExpansionChanged(2, 1);
		proxy.onDisconnected();
		proxy.onWiimoteDisconnected(3);
		proxy.onConnected(4);
		proxy.onAnalogInput(1, 2, .5);
		assertEquals("[pressed 1 2, released 3 4, expansion 2 1, gone, lost 3, connected 4, axis 1 2 0.5]", listener.events.toString());
		assertFalse(active());
		// Registering the same binder twice counts once, so a single unregister clears activity
		// again.
		call(TRANSACTION_registerCallback, remote);
		call(TRANSACTION_registerCallback, remote);
		assertTrue(active());
		call(TRANSACTION_unregisterCallback, remote);
		assertFalse(active());
	}
}
