/*
 * Drives purchases through one AOMIabHelper made at app start. startPayment packs the order's ids
 * into a JSON developer payload and launches a buy flow. Each paid result, and each owned purchase
 * found again by RequestConsumeOrder, goes to GameActivity.CallCSharpPaySuccess. finishPayment
 * consumes the purchase whose orderId matches. developerPayload is static state holding the last
 * payload sent or delivered.
 */
package com.rentatix.common.sdk;

import android.app.Activity;
import android.util.Log;

import com.rentatix.GameActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment through the store: starts buy flows, hands paid purchases to the game, and consumes
 * them once the game's server has verified them.
 */
public class PaySDK implements GameSDK {

	private static final String TAG = "PaySDK";
	private static final String ITEM_TYPE_INAPP = "inapp";

	private static String developerPayload = "";

	private AOMIabHelper iabHelper;

	public AOMIabHelper getIabHelper() {
		return iabHelper;
	}

	/** Connects the helper to the store when it is not. */
	public void doUpdate() {
		// iabHelper is null before initWhenAppStarts, so this must run after it.
		if (!iabHelper.isSetupDone()) iabHelper.startSetup();
	}

	public static void startPayment(String exchangeId, String productId, String uuid, String uid, String price,
			String type, String m) {
		try {
			developerPayload = new JSONObject().put("exchangeId", exchangeId).put("uuid", uuid).put("uid", uid)
					.put("price", price).put("m", m).toString();
			// The payload is stored before the launch, so GetDeveloperPayloadStr returns it even
			// when the launch is refused because setup failed.
			AOMSDK.getIabHelper().launchPurchaseFlow(productId, type, developerPayload);
		} catch (JSONException e) {
			Log.e(TAG, "startPayment " + e.getMessage());
		}
	}

	public static String GetDeveloperPayloadStr() {
		return developerPayload;
	}

	/** Consumes the verified purchase, so it is no longer owned. */
	public static void finishPayment(String orderId, String itemType) {
		AOMIabHelper helper = AOMSDK.getIabHelper();
		try {
			// Only owned purchases that were not consumed are listed. An orderId that was already
			// consumed, or never bought, matches nothing and is skipped silently. A JSON error
			// stops the loop at that purchase.
			for (String[] purchase : helper.queryPurchases(itemType)) {
				JSONObject data = new JSONObject(purchase[0]);
				if (orderId.equals(data.getString("orderId"))) {
					Log.i(TAG, "consume " + orderId + ": " + helper.consume(data.getString("purchaseToken")));
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "finishPayment " + e.getMessage());
		}
	}

	/** Hands each owned purchase that was not consumed to the game again. */
	public static void RequestConsumeOrder() {
		for (String[] purchase : AOMSDK.getIabHelper().queryPurchases(ITEM_TYPE_INAPP)) {
			deliver(purchase[0], purchase[1], ITEM_TYPE_INAPP);
		}
	}

	private static void deliver(String json, String signature, String itemType) {
		try {
			JSONObject purchase = new JSONObject(json);
			// Overwrites the shared payload with the purchase's own payload, or with the empty
			// string when the purchase has none.
			developerPayload = purchase.optString("developerPayload");
			GameActivity.GetActivity().CallCSharpPaySuccess(purchase.getString("orderId"), json, signature, itemType,
					purchase.getString("purchaseToken"));
		} catch (JSONException e) {
			Log.e(TAG, "deliver " + e.getMessage());
		}
	}

	@Override
	public void initWhenAppStarts(Activity activity) {
		// The method reference sends paid flow results through the same delivery as purchases
		// found again later.
		iabHelper = new AOMIabHelper(activity, PaySDK::deliver);
		iabHelper.startSetup();
	}

	@Override
	public boolean isThirdPartyIntentShowing() {
		return iabHelper != null && iabHelper.isPurchaseFlowRunning();
	}
}
