/*
 * Sends in-app billing requests to the store's billing service over a bound IMarketBillingService.
 * Each public request method builds a BillingRequest subclass and calls runRequest. When the
 * service is already bound, the request is sent at once. Otherwise it is queued in
 * mPendingRequests, the service is bound, and onServiceConnected later sends the queue in order.
 * run builds the common Bundle (method, API version 1, package name), lets addParams add keys,
 * sends it and passes the answer to responded, which forwards it to ResponseHandler. setContext
 * must come before any request, because both binding and the package name read mContext.
 */
package com.rentevo.ast.global;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.rentevo.ast.global.Consts.PurchaseState;
import com.rentevo.ast.global.Consts.ResponseCode;

import java.util.LinkedList;

/**
 * This app's client of the Market's in-app billing service. Requests made before the binding
 * completes wait in a queue and are sent once the service is connected; each answer goes to
 * ResponseHandler.
 */
public class BillingService implements ServiceConnection {
	/**
	 * Null until onServiceConnected runs, and set back to null by a RemoteException, a disconnect
	 * or unbind; runRequest checks it to choose between sending now and queueing.
	 */
	private IMarketBillingService mService;
	/**
	 * Requests waiting for the binding: added by runRequest and removed first-in first-out by
	 * onServiceConnected.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	private Context mContext;

	abstract class BillingRequest {
		private final String mMethod;

		BillingRequest(String method) {
			mMethod = method;
		}

		/**
		 * Sends the request now when the service is bound, else queues it and binds. False when the
		 * service cannot be bound or has gone.
		 */
		boolean runRequest() {
			if (mService != null) {
				return run();
			}
			// The request is queued first and then the bind starts; if bindService fails, it is
			// taken out again so a later connection will not send it.
			mPendingRequests.add(this);
			if (bindToMarketBillingService()) {
				return true;
			}
			mPendingRequests.remove(this);
			return false;
		}

		/**
		 * Sends synchronously and returns true once responded has run. A RemoteException clears
		 * mService, so the next runRequest queues and rebinds, and this call returns false.
		 */
		boolean run() {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, mMethod);
			request.putInt(Consts.BILLING_REQUEST_API_VERSION, 1);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
			addParams(request);
			try {
				Bundle response = mService.sendBillingRequest(request);
				// A response code the service does not define becomes RESULT_ERROR through
				// ResponseCode.valueOf(int).
				responded(response, ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE)));
				return true;
			} catch (RemoteException e) {
				mService = null;
				return false;
			}
		}

		void addParams(Bundle request) {
		}

		abstract void responded(Bundle response, ResponseCode responseCode);
	}

	class CheckBillingSupported extends BillingRequest {
		CheckBillingSupported() {
			super(Consts.METHOD_CHECK_BILLING_SUPPORTED);
		}

		void responded(Bundle response, ResponseCode responseCode) {
			ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			super(Consts.METHOD_REQUEST_PURCHASE);
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		void addParams(Bundle request) {
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			if (mDeveloperPayload != null) {
				request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			}
		}

		void responded(Bundle response, ResponseCode responseCode) {
			// The purchase's state comes before the request's own answer, which may close the screen.
			if (response.containsKey(Consts.BILLING_RESPONSE_PURCHASE_STATE)) {
				// The quantity is always 1 here, and a state number outside the enum becomes
				// CANCELED.
				ResponseHandler.purchaseResponse(
						PurchaseState.valueOf(response.getInt(Consts.BILLING_RESPONSE_PURCHASE_STATE)),
						mProductId, 1, response.getLong(Consts.BILLING_RESPONSE_PURCHASE_TIME),
						mDeveloperPayload);
			}
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		RestoreTransactions() {
			super(Consts.METHOD_RESTORE_TRANSACTIONS);
		}

		void responded(Bundle response, ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported() {
		return new CheckBillingSupported().runRequest();
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	public boolean restoreTransactions() {
		return new RestoreTransactions().runRequest();
	}

	private boolean bindToMarketBillingService() {
		try {
			// A SecurityException from bindService becomes false, so runRequest removes the
			// request it just queued.
			return mContext.bindService(
					new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE), this,
					Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			return false;
		}
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		BillingRequest request;
		// Each queued request is sent once, in queue order; a failure here reaches no caller,
		// because runRequest already returned true.
		while ((request = mPendingRequests.poll()) != null) {
			request.run();
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	/**
	 * unbindService throws IllegalArgumentException when nothing is bound, and mService is cleared
	 * either way; requests still in the queue stay there.
	 */
	public void unbind() {
		try {
			mContext.unbindService(this);
		} catch (IllegalArgumentException e) {
			// never bound
		}
		mService = null;
	}
}
