/*
 * Stands in for the payment gateway, the billing service that takes a payment's money from the
 * user's bank card. It answers unpaid: only a test's own call to setPaid makes it answer paid.
 */
package backend;

import java.math.BigDecimal;

public class PaymentGateway {

	private boolean paid = false;

	/** For tests: whether the gateway answers paid from now on. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** Takes the amount from the card; true when it was paid. */
	boolean charge(Store.Card card, BigDecimal amount) {
		return paid;
	}
}
