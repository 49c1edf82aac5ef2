package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlalin.PayFixtures;
import com.evlalin.R;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class PayTest extends PayFixtures {

	private ActivityController<NotFirstPayActivity> payController;

	@After
	public void gatewayUnpaid() {
		backend.store.gateway.setPaid(false);
		if (payController != null) {
			payController.destroy();// stops its resend countdown
		}
	}

	/** The card payment screen for the order's first payment, reached as the pay step reaches it. */
	private NotFirstPayActivity payScreen(Store.Order order) throws Exception {
		Intent intent = new Intent().putExtra("totalPayment", "600.00").putExtra("orderId", order.id).putExtra("from", 1)
				.putExtra("goodsName", order.goodsName);
		SelectPaymentMethodActivity select = Robolectric.buildActivity(SelectPaymentMethodActivity.class, intent).setup().get();
		settle();
		assertEquals("中国建设银行 (尾号 5678)", ((TextView) select.findViewById(R.id.bankTextView)).getText().toString());
		select.findViewById(R.id.confirmBtn).performClick();
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(NotFirstPayActivity.class.getName(), next.getComponent().getClassName());
		payController = Robolectric.buildActivity(NotFirstPayActivity.class, next).setup();
		return payController.get();
	}

	private String pay(NotFirstPayActivity pay, String code) throws Exception {
		((EditText) pay.findViewById(R.id.codeEditText)).setText(code);
		pay.findViewById(R.id.confirmBtn).performClick();
		settle();
		return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
	}

	private String sendCode(NotFirstPayActivity pay, Store.Order order) throws Exception {
		pay.findViewById(R.id.timeBtn).performClick();
		settle();
		return backend.store.payCodes.get("pay:" + order.id);
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		logIn("13900080001");
		bindCard("6227001234565678");
		Store.Order order = order();
		NotFirstPayActivity pay = payScreen(order);
		String code = sendCode(pay, order);
		assertTrue(pay(pay, code.equals("111111") ? "222222" : "111111").contains("验证码错误"));
		assertEquals('a', order.payStatus);
	}

	@Test
	public void anUnpaidGatewayShowsTheFailureAndChangesNothing() throws Exception {
		logIn("13900080002");
		bindCard("6227001234565678");
		Store.Order order = order();
		NotFirstPayActivity pay = payScreen(order);
		assertTrue(pay(pay, sendCode(pay, order)).contains("支付失败"));
		assertEquals('a', order.payStatus);
		assertEquals(0, order.status);
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void aPaidGatewayLandsThePaymentAndShowsTheCardTail() throws Exception {
		logIn("13900080003");
		bindCard("6227001234565678");
		Store.Order order = order();
		NotFirstPayActivity pay = payScreen(order);
		String code = sendCode(pay, order);
		backend.store.gateway.setPaid(true);
		((EditText) pay.findViewById(R.id.codeEditText)).setText(code);
		pay.findViewById(R.id.confirmBtn).performClick();
		settle();
		assertEquals('d', order.payStatus);
		Intent next = shadowOf(pay).getNextStartedActivity();
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, next).setup().get();
		assertEquals("5678", ((TextView) success.findViewById(R.id.tailNumTextView)).getText().toString());
		assertEquals("600.00", ((TextView) success.findViewById(R.id.surplusMoneyTextView)).getText().toString());
	}

	@Test
	public void bindsACardWithTheCodeSentToItsPhone() throws Exception {
		logIn("13900080004");
		BindingBankActivity bind = Robolectric.buildActivity(BindingBankActivity.class).setup().get();
		((Spinner) bind.findViewById(R.id.bankSpinner)).setSelection(3);
		((EditText) bind.findViewById(R.id.bankNoEditText)).setText("6222021234561234");
		((EditText) bind.findViewById(R.id.phoneEditText)).setText("13900080004");
		bind.findViewById(R.id.timeBtn).performClick();
		settle();
		((EditText) bind.findViewById(R.id.codeEditText)).setText(backend.store.payCodes.get("bind:" + user.id + ":13900080004"));
		bind.findViewById(R.id.confirmBtn).performClick();
		settle();
		Store.Card card = backend.store.bankCards.get(user.id);
		assertEquals("ICBC", card.bankId);
		assertEquals('e', card.status);
		assertTrue(bind.isFinishing());

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("BANK_ID", card.bankId);
		map.put("BANK_CARD", card.cardNo);
		map.put("BANK_CARD_STATUS", String.valueOf(card.status));
		BindedBankActivity binded = Robolectric.buildActivity(BindedBankActivity.class, new Intent().putExtra("MAP", map)).setup().get();
		assertEquals("中国工商银行", ((TextView) binded.findViewById(R.id.bankNameTextView)).getText().toString());
		assertEquals("**** **** **** 1234", ((TextView) binded.findViewById(R.id.bankNumTextView)).getText().toString());
	}

	@Test
	public void withoutABoundCardPayingBindsOneFirst() throws Exception {
		logIn("13900080005");
		Store.Order order = order();
		Intent intent = new Intent().putExtra("totalPayment", "600.00").putExtra("orderId", order.id);
		SelectPaymentMethodActivity select = Robolectric.buildActivity(SelectPaymentMethodActivity.class, intent).setup().get();
		settle();
		select.findViewById(R.id.confirmBtn).performClick();
		assertEquals(BindingBankActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
	}
}
