/*
 * Base class for payment tests that puts a user, token, card and order straight into the backend
 * store, then drives the payment method and card payment screens. logIn must run before bindCard
 * and order, which read the user it sets. The card payment screen's controller is kept so the
 * after-test hook can destroy it and reset the gateway.
 */
package com.evlalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlalin.activity.NotFirstPayActivity;
import com.evlalin.activity.SelectPaymentMethodActivity;
import com.evlalin.utils.ActivityUtil;

import java.math.BigDecimal;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Preconditions of the payment and repayment tests: a logged-in user, a bound card, an order. */
public abstract class PayFixtures extends BackendTest {

	protected Store.User user;
	private ActivityController<NotFirstPayActivity> payController;

	@After
	public void gatewayUnpaid() {
		// Resets the gateway's paid flag, so a test that sets it leaves the next one unpaid.
		backend.store.gateway.setPaid(false);
		if (payController != null) {
			payController.destroy();// stops its resend countdown
		}
	}

	/** A new user, logged in on the device. */
	protected Store.User logIn(String telphone) {
		user = backend.store.addUser(telphone, "123456");
		user.realName = "李四";
		// The same key goes into the store's token map and the "Base-Token" preference, so the
		// token the app holds resolves to this user.
		backend.store.tokens.put("token-" + telphone, user);
		ActivityUtil.getSharedPreferences().edit().putString("Base-Token", "token-" + telphone).commit();
		return user;
	}

	protected Store.Card bindCard(String cardNo) {
		Store.Card card = new Store.Card();
		card.bankId = "CCB";
		card.cardNo = cardNo;
		card.phone = user.telphone;
		card.status = 'e';
		// Cards are keyed by user id, so a second bindCard for the same user replaces the first.
		backend.store.bankCards.put(user.id, card);
		return card;
	}

	/** An order of 3000 with 600 down and 12 months of 200 principal and 20 service fee, first payment due. */
	protected Store.Order order() {
		Store.Order order = new Store.Order();
		order.id = backend.store.nextId();
		order.orderNum = "NO" + order.id;
		order.user = user;
		order.goodsName = "手机";
		order.imgUrl = "/img/" + order.id + ".png";
		order.price = new BigDecimal("3000");
		order.firstPayment = new BigDecimal("600");
		order.principal = new BigDecimal("200");
		order.serviceFees = new BigDecimal("20");
		// 220 is the 200 principal plus the 20 fee. The principal is 3000 less 600 down, 2400,
		// spread over 12 months.
		order.monthPayment = new BigDecimal("220");
		order.month = 12;
		order.verifyStatus = 'd';
		order.payStatus = 'a';
		backend.store.orders.put(order.id, order);
		return order;
	}

	/** From the payment method screen a pay button opens, on to the card payment screen, its code sent. */
	protected NotFirstPayActivity cardPayment(Intent toSelect) throws Exception {
		SelectPaymentMethodActivity select = Robolectric.buildActivity(SelectPaymentMethodActivity.class, toSelect).setup().get();
		settle();
		select.findViewById(R.id.confirmBtn).performClick();
		// Built from the intent the pay button started; the controller is kept for the after-test
		// destroy.
		payController = Robolectric.buildActivity(NotFirstPayActivity.class, shadowOf(select).getNextStartedActivity()).setup();
		// Tapping timeBtn asks for the code before enterCode types it in.
		payController.get().findViewById(R.id.timeBtn).performClick();
		settle();
		return payController.get();
	}

	/** Pays with the code; answers the message the screen shows, or null. */
	protected String enterCode(NotFirstPayActivity pay, String code) throws Exception {
		((EditText) pay.findViewById(R.id.codeEditText)).setText(code);
		pay.findViewById(R.id.confirmBtn).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when the latest dialog has been dismissed. The cast expects the latest dialog to be
		// a SweetAlertDialog.
		return dialog.isShowing() ? ((SweetAlertDialog) dialog).getContentText() : null;
	}
}
