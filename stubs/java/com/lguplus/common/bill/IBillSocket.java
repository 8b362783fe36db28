package com.lguplus.common.bill;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for LG U+'s bill socket service interface, AIDL-shaped. Stub.connect refuses every
 * connect unless a test's own call to setAccepting lets it through.
 */
public interface IBillSocket extends IInterface {
	boolean connect(String appId, String host, int port) throws RemoteException;

	public static class Stub extends Binder implements IBillSocket {
		private static final String DESCRIPTOR = "com.lguplus.common.bill.IBillSocket";
		private static boolean accepting;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IBillSocket asInterface(IBinder binder) {
			return binder == null ? null : (IBillSocket) binder.queryLocalInterface(DESCRIPTOR);
		}

		public static void setAccepting(boolean accept) {
			accepting = accept;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean connect(String appId, String host, int port) throws RemoteException {
			return accepting;
		}
	}
}
