/*
 * Lets the order screen tests create orders over the JSON request path rather than by writing into
 * the store. send runs one request on a throwaway BaseActivity and fails the test unless the
 * answer starts with a SUCCESS status. order uses send for GoodsSave and, when confirm is true,
 * for ORDER_CONFIRM.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertTrue;

import cn.android.volley.Response;

import com.evlalin.BackendTest;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;

import backend.Store;

import org.robolectric.Robolectric;

/** Tests of the orders' screens, with orders made as the apply screens make them. */
abstract class WithOrders extends BackendTest {

	private static String send(String name, HashMap<String, String> params) throws Exception {
		// The listener appends into a final builder, because the anonymous class cannot assign a
		// local. settle runs the queue so the answer has arrived before the assert.
		final StringBuilder answer = new StringBuilder();
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		screen.addToRequestQueue(new JSONRequest(screen, name, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				answer.append(json);
			}
		}), null);
		settle();
		// The answer is used as the assert message, so a refused request shows the backend's
		// reply.
		assertTrue(answer.toString(), answer.toString().startsWith("{\"status\":\"SUCCESS\""));
		return answer.toString();
	}

	/** The logged-in user's order (GoodsSave) for the item, plan and delivery given; then ORDER_CONFIRM when asked. */
	static Store.Order order(int goodsItemId, int firstPaymentId, int monthId, int deliveryType, boolean confirm) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goodsItemId", goodsItemId + "");
		params.put("firstPaymentId", firstPaymentId + "");
		params.put("monthId", monthId + "");
		params.put("deliveryType", deliveryType + "");
		String answer = send("GoodsSave", params);
		// The order id is the digits in the answer's data field. replaceAll keeps only that
		// captured group, and the id then looks up the order the store just saved.
		Store.Order order = backend.store.orders.get(Integer.parseInt(answer.replaceAll(".*\"data\":(\\d+).*", "$1")));
		if (confirm) {
			// The same map is cleared and reused, so ORDER_CONFIRM gets only the order id.
			params.clear();
			params.put("orderId", order.id + "");
			send("ORDER_CONFIRM", params);
		}
		return order;
	}
}
