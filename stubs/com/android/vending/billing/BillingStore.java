package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service (version 3), which can't be had here. It
 * answers unpaid: a buy flow ends cancelled and nothing is owned, unless a test's own call to
 * answer says that the purchase was paid. A paid purchase stays owned until it is consumed.
 */
public final class BillingStore {

	private static final String TAG = "BillingStore";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Purchase token to {item type, purchase data, signature}. */
	private static final Map<String, String[]> owned = new LinkedHashMap<>();
	/**
	 * The key pair is made in this process on first use, so signatures check only against its own
	 * public key, whereas Google Play signs with the private half of the app's licensing key.
	 */
	private static KeyPair storeKey;

	/** Billing is there when the Play Store is installed on the device. */
	public static int isBillingSupported(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return RESULT_OK;
		} catch (PackageManager.NameNotFoundException e) {
			return RESULT_BILLING_UNAVAILABLE;
		}
	}

	public static Intent getBuyIntent(String packageName, String sku, String itemType, String developerPayload) {
		Log.i(TAG, "buy " + sku + " (" + itemType + ") for " + packageName);
		return new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("packageName", packageName).putExtra("sku", sku)
				.putExtra("itemType", itemType).putExtra("developerPayload", developerPayload);
	}

	/** The store screen's answer to a buy intent: cancelled, unless paid. */
	public static synchronized Instrumentation.ActivityResult answer(Intent buyIntent, boolean paid)
			throws JSONException, GeneralSecurityException {
		Intent data = new Intent();
		if (!paid) {
			data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
		}
		String token = UUID.randomUUID().toString();
		String json = new JSONObject()
				.put("orderId", "GPA." + UUID.randomUUID())
				.put("packageName", buyIntent.getStringExtra("packageName"))
				.put("productId", buyIntent.getStringExtra("sku"))
				.put("purchaseTime", System.currentTimeMillis())
				.put("purchaseState", 0)
				.put("developerPayload", buyIntent.getStringExtra("developerPayload"))
				.put("purchaseToken", token).toString();
		String signature = sign(json);
		owned.put(token, new String[] {buyIntent.getStringExtra("itemType"), json, signature});
		data.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_PURCHASE_DATA, json).putExtra(INAPP_DATA_SIGNATURE, signature);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	/** The owned purchases of an item type, each as {purchase data, signature}. */
	public static synchronized List<String[]> getPurchases(String itemType) {
		// Everything owned comes back in one list with no continuation token, whereas the billing
		// service may split its answer into pages.
		List<String[]> purchases = new ArrayList<>();
		for (String[] purchase : owned.values()) {
			if (purchase[0].equals(itemType)) purchases.add(new String[] {purchase[1], purchase[2]});
		}
		return purchases;
	}

	public static synchronized int consumePurchase(String purchaseToken) {
		int response = owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
		Log.i(TAG, "consume " + purchaseToken + ": " + response);
		return response;
	}

	private static String sign(String data) throws GeneralSecurityException {
		if (storeKey == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			storeKey = generator.generateKeyPair();
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(storeKey.getPrivate());
		signature.update(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
