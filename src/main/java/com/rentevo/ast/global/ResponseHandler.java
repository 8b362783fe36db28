/*
 * Static relay from BillingService to one PurchaseObserver at a time. register replaces any
 * earlier observer, while unregister clears the field only if it still holds the observer passed
 * in, so an older observer cannot remove a newer one. Each response method reads the observer
 * under the class lock. If one is set, it wraps the answer in a Runnable posted to that observer's
 * Handler; with none set, the answer is dropped.
 */
package com.rentevo.ast.global;

import com.rentevo.ast.global.BillingService.RequestPurchase;
import com.rentevo.ast.global.BillingService.RestoreTransactions;
import com.rentevo.ast.global.Consts.PurchaseState;
import com.rentevo.ast.global.Consts.ResponseCode;

/**
 * Hands BillingService's answers to the one registered observer, on the observer's Handler.
 * Answers that come while no observer is registered are dropped.
 */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	public static synchronized void checkBillingSupportedResponse(final boolean supported) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onSupported(supported);
				}
			});
		}
	}

	public static synchronized void purchaseResponse(final PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onPurchaseChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
				}
			});
		}
	}

	public static synchronized void responseCodeReceived(final RequestPurchase request,
			final ResponseCode responseCode) {
		// The final local holds the observer registered at the time of the call, so the posted
		// Runnable still reaches it even if another observer registers before it runs.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRequestPurchaseCallback(request, responseCode);
				}
			});
		}
	}

	public static synchronized void responseCodeReceived(final RestoreTransactions request,
			final ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRestoreTransactionsCallback(request, responseCode);
				}
			});
		}
	}
}
