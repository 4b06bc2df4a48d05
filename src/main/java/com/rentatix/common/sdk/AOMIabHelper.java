/*
 * Wraps BillingStore for one activity. startSetup checks billing support, launchPurchaseFlow opens
 * the store's buy screen for a result, and handleActivityResult turns that result into a listener
 * call. setupDone gates every store call. flowItemType carries the item type from launch to
 * result, so only one flow is tracked at a time.
 */
package com.rentatix.common.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.BillingStore;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing helper in the manner of Google Play's in-app billing, version 3: a buy flow is
 * started on the activity for a result with REQUEST_CODE, and the store's answer comes back
 * through handleActivityResult.
 */
public class AOMIabHelper {

	public static final int REQUEST_CODE = 10001;
	private static final String TAG = "AOMIabHelper";

	public interface OnPurchaseListener {
		void onPurchase(String json, String signature, String itemType);
	}

	private final Activity activity;
	private final OnPurchaseListener listener;
	private boolean setupDone = false;
	/** Item type of the running buy flow, null while none runs. */
	private String flowItemType = null;

	public AOMIabHelper(Activity activity, OnPurchaseListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void startSetup() {
		// Can be called again to retry, and setupDone always follows the latest check.
		setupDone = BillingStore.isBillingSupported(activity) == BillingStore.RESULT_OK;
		Log.i(TAG, "store setup " + (setupDone ? "done" : "failed: billing unavailable"));
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	public boolean isPurchaseFlowRunning() {
		return flowItemType != null;
	}

	public void launchPurchaseFlow(String sku, String itemType, String developerPayload) {
		if (!setupDone) {
			Log.e(TAG, "not connected to the store, no buy flow for " + sku);
			return;
		}
		// Set before the launch so that isPurchaseFlowRunning is true while the store screen
		// shows. A second launch before the result overwrites the first type.
		flowItemType = itemType;
		activity.startActivityForResult(
				BillingStore.getBuyIntent(activity.getPackageName(), sku, itemType, developerPayload), REQUEST_CODE);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false tells the caller that the result was not meant for this helper.
		if (requestCode != REQUEST_CODE) return false;

		String itemType = flowItemType;
		// Cleared on every result with this code, paid or not, so a cancelled flow no longer
		// counts as running.
		flowItemType = null;
		// A missing data intent is read as response -1.
		int response = data == null ? -1 : data.getIntExtra(BillingStore.RESPONSE_CODE, -1);
		if (resultCode == Activity.RESULT_OK && response == BillingStore.RESULT_OK) {
			listener.onPurchase(data.getStringExtra(BillingStore.INAPP_PURCHASE_DATA),
					data.getStringExtra(BillingStore.INAPP_DATA_SIGNATURE), itemType);
		} else {
			Log.w(TAG, "purchase not made: result " + resultCode + ", response " + response);
		}
		return true;
	}

	/** Owned purchases of the item type that were not consumed, each as {purchase data, signature}. */
	public List<String[]> queryPurchases(String itemType) {
		if (!setupDone) {
			Log.e(TAG, "not connected to the store, no purchases queried");
			return new ArrayList<>();
		}
		return BillingStore.getPurchases(itemType);
	}

	public boolean consume(String purchaseToken) {
		// Short-circuits to false without calling the store when setup has not succeeded.
		return setupDone && BillingStore.consumePurchase(purchaseToken) == BillingStore.RESULT_OK;
	}
}
