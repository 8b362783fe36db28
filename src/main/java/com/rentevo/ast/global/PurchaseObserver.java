/*
 * Base class for the receiver of billing answers. ResponseHandler calls post with a Runnable that
 * runs one of the four abstract callbacks, so each callback runs on the thread of the Handler
 * passed to the constructor.
 */
package com.rentevo.ast.global;

import android.app.Activity;
import android.os.Handler;

import com.rentevo.ast.global.BillingService.RequestPurchase;
import com.rentevo.ast.global.BillingService.RestoreTransactions;
import com.rentevo.ast.global.Consts.PurchaseState;
import com.rentevo.ast.global.Consts.ResponseCode;

/**
 * Receives the billing answers that ResponseHandler delivers, each on this observer's Handler.
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	/**
	 * The activity argument is not stored; only the handler is kept.
	 */
	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onSupported(boolean supported);

	public abstract void onPurchaseChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseCallback(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsCallback(RestoreTransactions request, ResponseCode responseCode);

	void post(Runnable answer) {
		mHandler.post(answer);
	}
}
