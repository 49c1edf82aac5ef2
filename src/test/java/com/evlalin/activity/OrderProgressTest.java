/*
 * Opens an order's detail, check-progress, pay-step, repayment and delivery screens against the
 * in-memory backend, and checks the figures and states each one shows. Orders come from
 * WithOrders.order and the logged-in user from LoggedIn.user. The tests then set status fields on
 * the stored objects directly and build the screen again after each change, so the new screen
 * shows the new state.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalin.R;

import backend.RepayApi;
import backend.Store;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** An order's detail, its credit-check progress and its delivery, as the orders list opens them. */
public class OrderProgressTest extends WithOrders {

	/**
	 * Reads a TextView's text by id; an id that names some other kind of view throws
	 * ClassCastException.
	 */
	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void detailAndCheckProgressOfAnOrder() throws Exception {
		Store.User user = LoggedIn.user(backend, "13900000601");
		// Goods 1's black 64G at 1999.00, 30% down over 6 months, picked up.
		Store.Order order = order(1001, 3, 2, 1, true);
		Intent intent = new Intent().putExtra("orderId", order.id);
		MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
		settle();
		assertEquals("星辰手机X1黑色64G", text(detail, R.id.goodsNameTextView));
		// The down payment is 30% of 1999.00, which is 599.70.
		assertEquals("599.70元", text(detail, R.id.firstPaymentTextView));
		// The monthly amount is principal plus service fee: 233.21 + 11.19 = 244.40.
		assertEquals("244.40元(本金￥233.21+服务费￥11.19)", text(detail, R.id.monthPaymentTextView));
		assertEquals("杭州市西湖区文三路100号", text(detail, R.id.addressTextView));

		MyOrderCheckActivity check = Robolectric.buildActivity(MyOrderCheckActivity.class, intent).setup().get();
		settle();
		// The check screen shows the financed part: 1999.00 - 599.70 = 1399.30.
		assertEquals("￥1399.30", text(check, R.id.priceTextView));
		assertEquals("待提交", text(check, R.id.webTextView));
		assertEquals("待提交", text(check, R.id.guaranteeTextView));
		// The order follows the user's credit check: a step is submitted. A friend asked to vouch
		// declines, another accepts; the "me" screen asks for the latest order's progress.
		Store.Credit credit = backend.store.credits.get(user.id);
		// 'b' on the WECHAT step shows as under review on the credentials line.
		credit.status.put("WECHAT", 'b');
		for (char answer : new char[] { 'd', 'c' }) {
			Store.Guarantee asked = new Store.Guarantee();
			asked.order = order;
			asked.status = answer;
			backend.store.guarantees.add(asked);
		}
		// Built with no intent, and so with no orderId: the screen has to find the latest order
		// itself.
		MyOrderCheckActivity fromMe = Robolectric.buildActivity(MyOrderCheckActivity.class).setup().get();
		settle();
		assertEquals("审核中", text(fromMe, R.id.credentialsTextView));
		assertEquals("审核通过", text(fromMe, R.id.guaranteeTextView));
		// A refused step refuses the order; once every step has passed, so has the order.
		credit.status.put("IDENTITY", 'c');
		check = Robolectric.buildActivity(MyOrderCheckActivity.class, intent).setup().get();
		settle();
		assertEquals("审核未通过", text(check, R.id.webTextView));
		// Every step is set to 'e' at once, and the credentials line then shows as passed.
		credit.status.replaceAll((step, state) -> 'e');
		check = Robolectric.buildActivity(MyOrderCheckActivity.class, intent).setup().get();
		settle();
		assertEquals("审核通过", text(check, R.id.credentialsTextView));

		// Logging in as another user makes the same order id unknown to the backend, and the
		// screen reports this with a toast.
		LoggedIn.user(backend, "13900000602");
		Robolectric.buildActivity(MyOrderCheckActivity.class, intent).setup();
		settle();
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePayStepsMonthlyAmountIsTheFirstBills() throws Exception {
		LoggedIn.user(backend, "13900000604");
		// 1399.30 over 6 months: 233.21 a month, the last bill taking the cents left.
		Store.Order order = order(1001, 3, 2, 1, true);
		order.verifyStatus = 'd';
		MyOrderPayStepActivity payStep = Robolectric.buildActivity(MyOrderPayStepActivity.class, new Intent().putExtra("orderId", order.id)).setup().get();
		settle();
		// The pay step's total is the monthly principal plus the fee, 244.40.
		assertEquals("￥244.40", text(payStep, R.id.tv_principal_serviceFees_total));
		// The first payment is paid: the bills are made as paying makes them.
		order.payStatus = 'd';
		order.status = 1;
		// Bills are planned from today, as they are once the first payment is paid, so the
		// repayment tab has rows to show.
		RepayApi.plan(backend.store, order, LocalDate.now());
		RepaymentActivity tab = Robolectric.buildActivity(RepaymentActivity.class).setup().get();
		settle();
		ListView bills = (ListView) tab.findViewById(R.id.listView);// row 0 is the header
		// Row 1 is the first bill, and its amount matches the pay step's monthly figure.
		assertEquals("244.40", ((TextView) bills.getAdapter().getView(1, null, bills).findViewById(R.id.amountText)).getText().toString());
	}

	@Test
	public void expressDetailsOnceCheckedAndPaid() throws Exception {
		LoggedIn.user(backend, "13900000603");
		// Goods 2 goes by express only; the merchant sends an order out once it is checked and paid.
		Store.Order waiting = order(1011, 2, 4, 2, false);
		// The two orders are made alike; only sent is marked checked and paid.
		Store.Order sent = order(1011, 2, 4, 2, false);
		sent.verifyStatus = 'd';
		sent.payStatus = 'd';
		sent.status = 1;
		MyOrderGetGoodsActivity express = Robolectric.buildActivity(MyOrderGetGoodsActivity.class,
				new Intent().putExtra("orderId", sent.id)).setup().get();
		settle();
		assertEquals("顺丰速运", text(express, R.id.tv_expressageCompany));
		// The express number is the order number with a fixed prefix.
		assertEquals("SF" + sent.orderNum, text(express, R.id.tv_expressageNum));
		assertEquals("95338", text(express, R.id.tv_expressagePhone));
		// After the screen loads, the sent order's express status reads 'b'.
		assertEquals('b', sent.expressStatus);

		MyOrderGetGoodsActivity notYet = Robolectric.buildActivity(MyOrderGetGoodsActivity.class,
				new Intent().putExtra("orderId", waiting.id)).setup().get();
		settle();
		// An order not yet checked and paid shows no express number, and its status stays 'a'.
		assertEquals("", text(notYet, R.id.tv_expressageNum));
		assertEquals('a', waiting.expressStatus);

		// A picked-up order shows where and how to pick it up.
		Store.Order pickUp = order(1001, 2, 4, 1, false);
		MyOrderOwnDeliveryActivity own = Robolectric.buildActivity(MyOrderOwnDeliveryActivity.class,
				new Intent().putExtra("orderId", pickUp.id)).setup().get();
		settle();
		assertEquals("西湖数码专营店", text(own, R.id.goodsSourceName));
		assertEquals("周一至周日 9:00-21:00 凭身份证自提", text(own, R.id.zitiRemark));
	}
}
