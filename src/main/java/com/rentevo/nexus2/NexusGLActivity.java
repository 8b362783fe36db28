/*
 * Activity base class that the native engine reaches through the static myActivity, which onCreate
 * sets. A purchase runs from requestPurchaceIAP through BillingService and ResponseHandler to
 * IAPObserver, which reports to Natives; pID and pIdIndex must be set before the call. Sign-in
 * starts an external screen for a result and saves the id and password it returns in the
 * activity's private preferences, which the getters return as bytes. The other methods show or
 * hide the title view, log events to Flurry and start C2DM registration.
 */
package com.rentevo.nexus2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.rentevo.ast.global.BillingService;
import com.rentevo.ast.global.BillingService.RequestPurchase;
import com.rentevo.ast.global.BillingService.RestoreTransactions;
import com.rentevo.ast.global.Consts.PurchaseState;
import com.rentevo.ast.global.Consts.ResponseCode;
import com.rentevo.ast.global.PurchaseObserver;
import com.rentevo.ast.global.R;
import com.rentevo.ast.global.ResponseHandler;

import java.util.Collections;

/**
 * Base of the game's activity: what the native engine reaches through Natives (myActivity), the
 * in-app purchase of the product Natives.requestIAP names, Rentevo Live sign-in, the title
 * component, analytics and the C2DM registration.
 */
public class NexusGLActivity extends Activity {
	/**
	 * Set in onCreate and not cleared in onDestroy; NewsViewTask reads it to reach the activity.
	 */
	public static NexusGLActivity myActivity;
	public static String pID;
	/**
	 * Passed back unchanged with every Natives callback for the current purchase.
	 */
	public static int pIdIndex;

	public String version;
	public TextView txtVersion;

	/** Request code of Rentevo Live's sign-in screen; SkeletonLauncher's purchase screen uses 1. */
	static final int REQUEST_RENTEVO_LIVE_LOGIN = 2;
	static final String ACTION_RENTEVO_LIVE_LOGIN = "com.rentevo.live.intent.action.LOGIN";
	static final String PREF_LIVE_ID = "rentevoLiveID";
	static final String PREF_LIVE_PW = "rentevoLivePW";
	static final String C2DM_SENDER = "c2dm@rentevo.example";

	private BillingService mBillingService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no purchase was ever requested; unbind releases the binding made by the first
		// request.
		if (mBillingService != null) {
			mBillingService.unbind();
		}
	}

	/**
	 * Buys pID through the Market; the engine hears the answer through NativeHandleInAppBiiling and,
	 * once paid, NativeResponseIAP.
	 */
	public void requestPurchaceIAP() {
		if (mBillingService == null) {
			mBillingService = new BillingService();
			mBillingService.setContext(this);
		}
		// Before each purchase a new observer replaces any registered one. It is created on the
		// calling thread, so its Handler posts to that thread's Looper.
		ResponseHandler.register(new IAPObserver());
		if (!mBillingService.requestPurchase(pID, null)) {
			// A request that could not be sent at all reaches the engine as
			// RESULT_SERVICE_UNAVAILABLE, whose ordinal is 2.
			Natives.NativeHandleInAppBiiling(pID, ResponseCode.RESULT_SERVICE_UNAVAILABLE.ordinal(), pIdIndex);
		}
	}

	private class IAPObserver extends PurchaseObserver {
		IAPObserver() {
			super(NexusGLActivity.this, new Handler());
		}

		public void onSupported(boolean supported) {
		}

		public void onPurchaseChange(PurchaseState purchaseState, String itemId, int quantity,
				long purchaseTime, String developerPayload) {
			// Only PURCHASED reaches NativeResponseIAP; CANCELED and REFUNDED are ignored.
			if (purchaseState == PurchaseState.PURCHASED) {
				Natives.NativeResponseIAP(itemId, pIdIndex);
			}
		}

		public void onRequestPurchaseCallback(RequestPurchase request, ResponseCode responseCode) {
			// The engine receives the code as its ordinal, for example 0 for RESULT_OK, 1 for
			// RESULT_USER_CANCELED and 6 for RESULT_ERROR.
			Natives.NativeHandleInAppBiiling(request.mProductId, responseCode.ordinal(), pIdIndex);
		}

		public void onRestoreTransactionsCallback(RestoreTransactions request, ResponseCode responseCode) {
		}
	}

	/** Starts Rentevo Live's sign-in screen; its answer comes back in onActivityResult. */
	public void reqestRentevoLiveLogin() {
		startActivityForResult(new Intent(ACTION_RENTEVO_LIVE_LOGIN), REQUEST_RENTEVO_LIVE_LOGIN);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled screen, any other request code or a null intent leaves the stored values
		// unchanged.
		if (requestCode == REQUEST_RENTEVO_LIVE_LOGIN && resultCode == RESULT_OK && intent != null) {
			getPreferences(MODE_PRIVATE).edit()
					.putString(PREF_LIVE_ID, intent.getStringExtra("id"))
					.putString(PREF_LIVE_PW, intent.getStringExtra("pw"))
					.commit();
		}
	}

	public byte[] getRentevoLiveID() {
		// Returns an empty array when nothing is stored; getBytes uses the platform's default
		// charset.
		return getPreferences(MODE_PRIVATE).getString(PREF_LIVE_ID, "").getBytes();
	}

	public byte[] getRentevoLivePW() {
		return getPreferences(MODE_PRIVATE).getString(PREF_LIVE_PW, "").getBytes();
	}

	public int isRentevoLiveLogined() {
		// Returns 1 when a non-empty id is stored and 0 otherwise, including before any sign-in.
		return getRentevoLiveID().length > 0 ? 1 : 0;
	}

	public void showTitleComponent() {
		View live = findViewById(R.id.rentevoLive);
		live.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reqestRentevoLiveLogin();
			}
		});
		live.setVisibility(View.VISIBLE);
	}

	public void hideTitleComponent() {
		findViewById(R.id.rentevoLive).setVisibility(View.GONE);
	}

	public static void AnalyticsTrackPageView(String page) {
		FlurryAgent.logEvent(page);
	}

	public static void AnalyticsTrackEvent(String action, String label) {
		FlurryAgent.logEvent(action, Collections.singletonMap("label", label));
	}

	/** Asks the C2DM service to register this app for push messages. */
	public void initializeC2dm() {
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTER");
		registration.setPackage("com.google.android.gsf");
		registration.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		registration.putExtra("sender", C2DM_SENDER);
		startService(registration);
	}
}
