/*
 * Drives the card payment and card binding screens under Robolectric against the backend store
 * that PayFixtures prepares, and checks both what the screens show and what the store holds
 * afterwards. Each test logs in its own user, usually binds a card and makes an order, opens a
 * payment screen through the fixtures, and enters the code the store recorded for that payment.
 * The store's gateway stays unpaid until a test calls setPaid(true), so each test chooses whether
 * a payment lands. The tests read a null from enterCode as a payment that went through, and a
 * message as the screen's refusal.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlalin.PayFixtures;
import com.evlalin.R;
import com.evlalin.client.RequestEnum;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

public class PayTest extends PayFixtures {

	/** The card payment screen of the order's first payment, as the pay step opens it, its code sent. */
	private NotFirstPayActivity firstPayment(Store.Order order) throws Exception {
		// The first payment's code is stored under "pay:" plus the order id. The repayment tests
		// pass from 2 instead of 1 and read their codes under "repay:".
		return cardPayment(new Intent().putExtra("totalPayment", "600.00").putExtra("orderId", order.id).putExtra("from", 1)
				.putExtra("goodsName", order.goodsName));
	}

	/** An order of a logged-in user whose card ends in 5678. */
	private Store.Order orderWithCard(String phone) throws Exception {
		logIn(phone);
		bindCard("6227001234565678");
		return order();
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		Store.Order order = orderWithCard("13900080001");
		NotFirstPayActivity pay = firstPayment(order);
		String code = backend.store.payCodes.get("pay:" + order.id);
		// Picks whichever of two six-digit codes differs from the real one, so the entered code is
		// wrong whatever the store generated, and the order must stay at 'a'.
		assertTrue(enterCode(pay, code.equals("111111") ? "222222" : "111111").contains("验证码错误"));
		assertEquals('a', order.payStatus);
	}

	@Test
	public void anUnpaidGatewayShowsTheFailureAndChangesNothing() throws Exception {
		Store.Order order = orderWithCard("13900080002");
		NotFirstPayActivity pay = firstPayment(order);
		// With the gateway left unpaid, even the right code only brings the failure message. The
		// asserts that follow check that nothing moved: payStatus, status 0, no repayment plan and
		// no screen started.
		assertTrue(enterCode(pay, backend.store.payCodes.get("pay:" + order.id)).contains("支付失败"));
		assertEquals('a', order.payStatus);
		assertEquals(0, order.status);
		assertNull(backend.store.plans.get(order.id));
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void aPaidGatewayLandsThePaymentAndShowsTheCardTail() throws Exception {
		Store.Order order = orderWithCard("13900080003");
		NotFirstPayActivity pay = firstPayment(order);
		// Marking the gateway paid between opening the screen and entering the code is enough for
		// this payment to land.
		backend.store.gateway.setPaid(true);
		assertNull(enterCode(pay, backend.store.payCodes.get("pay:" + order.id)));
		assertEquals('d', order.payStatus);
		// A landed first payment creates the order's plan of 12 monthly bills. The success screen
		// started next shows the bound card's last four digits and its bank name.
		assertEquals(12, backend.store.plans.get(order.id).bills.size());
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		assertEquals("5678", ((TextView) success.findViewById(R.id.tailNumTextView)).getText().toString());
		assertEquals("中国建设银行", ((TextView) success.findViewById(R.id.bankNameTextView)).getText().toString());
	}

	@Test
	public void withoutTheCardExtraAPaidPaymentStillOpensTheSuccessScreen() throws Exception {
		Store.Order order = orderWithCard("13900080006");
		// Opened directly with a surplusMoney extra instead of totalPayment, and with no from or
		// goodsName extras, so the screen has to request its own code through the timeBtn click.
		ActivityController<NotFirstPayActivity> controller = Robolectric.buildActivity(NotFirstPayActivity.class,
				new Intent().putExtra("surplusMoney", "600.00").putExtra("orderId", order.id)).setup();
		NotFirstPayActivity pay = controller.get();
		pay.findViewById(R.id.timeBtn).performClick();
		settle();
		backend.store.gateway.setPaid(true);
		String message = enterCode(pay, backend.store.payCodes.get("pay:" + order.id));
		// The payment screen is destroyed before the asserts, and the success screen it started is
		// still found recorded afterwards.
		controller.destroy();
		assertNull(message);
		assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnreadablePayAnswerIsShown() throws Exception {
		Store.Order order = orderWithCard("13900080007");
		NotFirstPayActivity pay = firstPayment(order);
		// ORDER_PAY is answered with plain text that is not JSON, and the screen has to report it
		// with its data error message.
		answer(RequestEnum.ORDER_PAY, call -> "paid");
		assertTrue(enterCode(pay, backend.store.payCodes.get("pay:" + order.id)).contains("数据异常请重试"));
	}

	@Test
	public void bindsACardWithTheCodeSentToItsPhoneAndShowsIt() throws Exception {
		logIn("13900080004");
		BindingBankActivity bind = Robolectric.buildActivity(BindingBankActivity.class).setup().get();
		((Spinner) bind.findViewById(R.id.bankSpinner)).setSelection(3);
		((EditText) bind.findViewById(R.id.bankNoEditText)).setText("6222021234561234");
		((EditText) bind.findViewById(R.id.phoneEditText)).setText("13900080004");
		// Spinner position 3 gives the bank id asserted below. The code goes to the typed phone,
		// and the store keys it by "bind:", the user id and that phone.
		bind.findViewById(R.id.timeBtn).performClick();
		settle();
		((EditText) bind.findViewById(R.id.codeEditText)).setText(backend.store.payCodes.get("bind:" + user.id + ":13900080004"));
		bind.findViewById(R.id.confirmBtn).performClick();
		settle();
		Store.Card card = backend.store.bankCards.get(user.id);
		assertEquals("ICBC", card.bankId);
		// The new card is stored with status 'e', and the binding screen finishes itself once the
		// card is saved.
		assertEquals('e', card.status);
		assertTrue(bind.isFinishing());

		// BindedBankActivity takes the card as a MAP extra of strings, so the status char is
		// turned into a one-character string.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("BANK_ID", card.bankId);
		map.put("BANK_CARD", card.cardNo);
		map.put("BANK_CARD_STATUS", String.valueOf(card.status));
		BindedBankActivity binded = Robolectric.buildActivity(BindedBankActivity.class, new Intent().putExtra("MAP", map)).setup().get();
		assertEquals("中国工商银行", ((TextView) binded.findViewById(R.id.bankNameTextView)).getText().toString());
		// Only the last four digits are shown, after three masked groups.
		assertEquals("**** **** **** 1234", ((TextView) binded.findViewById(R.id.bankNumTextView)).getText().toString());
	}

	@Test
	public void withoutABoundCardPayingBindsOneFirst() throws Exception {
		logIn("13900080005");
		Store.Order order = order();
		// This user has no bound card, so confirming on the select screen starts card binding
		// instead of a payment.
		Intent intent = new Intent().putExtra("totalPayment", "600.00").putExtra("orderId", order.id);
		SelectPaymentMethodActivity select = Robolectric.buildActivity(SelectPaymentMethodActivity.class, intent).setup().get();
		settle();
		select.findViewById(R.id.confirmBtn).performClick();
		assertEquals(BindingBankActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
	}
}
