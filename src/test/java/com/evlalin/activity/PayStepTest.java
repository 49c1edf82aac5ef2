/*
 * Opens the pay step for an express order with a fare of 15, checks that the fare is added to the
 * first payment due, then checks that confirming hands the total to the payment-method screen. The
 * order comes from PayFixtures and has 12 monthly terms.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evlalin.PayFixtures;
import com.evlalin.R;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

/** The pay step of an order whose first payment is due: what it shows, and going on to pay. */
public class PayStepTest extends PayFixtures {

	private String text(MyOrderPayStepActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void thePayStepShowsWhatIsDueAndGoesOnToPay() throws Exception {
		logIn("13900080101");
		Store.Order order = order();
		order.deliveryType = 2;
		order.fare = new BigDecimal("15");
		MyOrderPayStepActivity screen = Robolectric.buildActivity(MyOrderPayStepActivity.class,
				new Intent().putExtra("orderId", order.id)).setup().get();
		settle();
		assertEquals("12期", text(screen, R.id.tv_month));
		assertEquals("￥600.00", text(screen, R.id.tv_firstPayment));
		assertEquals("月还(本金￥200.00+服务费￥20.00)", text(screen, R.id.tv_principal_serviceFees));
		assertEquals("￥15.00", text(screen, R.id.deliveryPriceTextView));
		// The amount due now is the first payment plus the fare: 600.00 + 15.00 = 615.00.
		assertEquals("￥615.00", text(screen, R.id.tv_firstPayment_detail));
		screen.findViewById(R.id.btn_confirm).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectPaymentMethodActivity.class.getName(), next.getComponent().getClassName());
		// The total goes over as a two-decimal string, together with from 1 and the order id.
		assertEquals("615.00", next.getStringExtra("totalPayment"));
		assertEquals(order.id, next.getIntExtra("orderId", 0));
		assertEquals(1, next.getIntExtra("from", 0));
	}
}
