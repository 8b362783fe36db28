package com.rentevo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IMarketBillingService;
import com.rentevo.ast.global.Consts;
import com.rentevo.ast.global.Consts.PurchaseState;
import com.rentevo.ast.global.Consts.ResponseCode;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the Market's in-app billing service. Billing is supported; a purchase is answered
 * unpaid (user cancelled) unless a test's own call to setPaying lets it through, when it answers
 * RESULT_OK and reports the item PURCHASED; a restore answers RESULT_OK with nothing to restore.
 */
public class MarketBillingStandIn extends IMarketBillingService.Stub {
	private static boolean paying;

	/** Registers the stand-in for the Market's bind intent, as a device with the Market has it. */
	public static void install() {
		paying = false;
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE),
				new ComponentName(Consts.MARKET_PACKAGE, "com.android.vending.billing.MarketBillingService"),
				new MarketBillingStandIn());
	}

	public static void setPaying(boolean pay) {
		paying = pay;
	}

	public Bundle sendBillingRequest(Bundle request) {
		Bundle response = new Bundle();
		ResponseCode code = ResponseCode.RESULT_OK;
		if (Consts.METHOD_REQUEST_PURCHASE.equals(request.getString(Consts.BILLING_REQUEST_METHOD))) {
			if (paying) {
				response.putInt(Consts.BILLING_RESPONSE_PURCHASE_STATE, PurchaseState.PURCHASED.ordinal());
				response.putLong(Consts.BILLING_RESPONSE_PURCHASE_TIME, System.currentTimeMillis());
			} else {
				code = ResponseCode.RESULT_USER_CANCELED;
			}
		}
		response.putInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, code.ordinal());
		return response;
	}
}
