/*
 * Tests the purchase path from GameActivity.requestPay through the buy flow and back to the game.
 * BillingStore.answer plays the store's reply to the buy intent, and the delivered purchase is
 * read from the SDKPaySuccess post. Before each test the store package is installed and that post
 * is listened for.
 */
package com.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;

import com.android.vending.billing.BillingStore;
import com.rentatix.common.sdk.AOMSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PayTest extends GameTestBase {

	/**
	 * A complete order. Renaming its m field is enough to make a request start no flow.
	 */
	private static final String ORDER = "{\"exchangeId\":\"ex1\",\"productId\":\"gems_100\",\"uuid\":\"u-1\","
			+ "\"uid\":\"42\",\"price\":\"0.99\",\"type\":\"inapp\",\"m\":\"s1\"}";

	@Before
	public void playStoreInstalled() {
		install("com.android.vending");
		listen("SDKPaySuccess");
	}

	/** Requests the order and lets the store answer its buy flow. */
	private static Intent pay(GameActivity activity, String order, boolean paid) throws Exception {
		activity.requestPay(order, "info");
		ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		// The flow must use AOMIabHelper.REQUEST_CODE, or handleActivityResult would not accept
		// the result.
		assertEquals(10001, buy.requestCode);
		// While the buy screen is up, the running flow counts as a third-party screen, and
		// receiving the result clears it.
		assertTrue(AOMSDK.isThirdPartyIntentShowing());
		Instrumentation.ActivityResult answer = BillingStore.answer(buy.intent, paid);
		shadowOf(activity).receiveResult(buy.intent, answer.getResultCode(), answer.getResultData());
		assertFalse(AOMSDK.isThirdPartyIntentShowing());
		return answer.getResultData();
	}

	@Test
	public void paidPurchaseReachesTheGame() throws Exception {
		GameActivity activity = start();
		Intent answer = pay(activity, ORDER, true);
		String json = answer.getStringExtra(BillingStore.INAPP_PURCHASE_DATA);
		JSONObject purchase = new JSONObject(json);
		assertEquals("gems_100", purchase.getString("productId"));

		assertEquals(1, posts.size());
		JSONObject info = new JSONObject(posts.get(0).substring("SDKPaySuccess ".length()));
		// The post carries the purchase under new names (orderid, json, signature, buyType,
		// token), plus the developer payload.
		assertEquals(purchase.getString("orderId"), info.getString("orderid"));
		assertEquals(json, info.getString("json"));
		assertEquals(answer.getStringExtra(BillingStore.INAPP_DATA_SIGNATURE), info.getString("signature"));
		assertEquals("inapp", info.getString("buyType"));
		assertEquals(purchase.getString("purchaseToken"), info.getString("token"));
		// The payload sent with the flow brings the order's exchangeId and m back with the
		// purchase.
		JSONObject payload = new JSONObject(info.getString("developerPayload"));
		assertEquals("ex1", payload.getString("exchangeId"));
		assertEquals("s1", payload.getString("m"));
		// The same JSON also goes to the Unity side through UnitySendMessage to
		// LuaSDKListener.onPaySuccess.
		assertTrue(logs("UnityPlayer").contains("UnitySendMessage LuaSDKListener.onPaySuccess " + info));
	}

	@Test
	public void unpaidOrBadRequestsPostNothing() throws Exception {
		GameActivity activity = start();
		// An unpaid answer delivers nothing, and bad JSON or a missing m field must not even start
		// a flow.
		pay(activity, ORDER, false);
		activity.requestPay("not json", "info");
		activity.requestPay(ORDER.replace("\"m\"", "\"n\""), "info");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(posts.isEmpty());
	}

	@Test
	public void consumeOrderRedeliversUntilFinished() throws Exception {
		GameActivity activity = start();
		String orderId = new JSONObject(pay(activity, ORDER, true).getStringExtra(BillingStore.INAPP_PURCHASE_DATA))
				.getString("orderId");
		posts.clear();
		// A purchase that was paid but not finished is still owned, so RequestConsumeOrder
		// delivers it again.
		activity.RequestConsumeOrder();
		assertTrue(posts.stream().anyMatch(post -> post.contains(orderId)));

		// finishPayment consumes the purchase, so the next query no longer returns it.
		activity.finishPayment(orderId, "inapp");
		posts.clear();
		activity.RequestConsumeOrder();
		assertFalse(posts.stream().anyMatch(post -> post.contains(orderId)));
	}
}
