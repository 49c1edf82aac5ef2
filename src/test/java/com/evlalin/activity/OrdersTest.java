/*
 * Exercises the orders tab with its in-progress and done lists, paging, row reuse and cancelling,
 * and the summary screen that confirms a new order and opens the merchant's location. Orders are
 * made with WithOrders.order and put into a state by setting status fields on the stored object
 * before the tab is built. The tab's two lists sit in the children of contentLayout, and rows are
 * read by building them from the adapter. reviewDialog is package-visible, so other tests in the
 * package can use it too.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalin.R;
import com.evlalin.activity.view.MyOrderLayout;
import com.evlalin.activity.view.ReviewCreditDialog;
import com.evlalin.client.RequestEnum;
import com.evlalin.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The orders tab, cancelling an order, and the summary screen that confirms a new one. */
public class OrdersTest extends WithOrders {

	/**
	 * Builds the tab and settles it, so the first page of orders has arrived before the lists are
	 * read.
	 */
	private static MyOrderActivity ordersTab() throws Exception {
		MyOrderActivity tab = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		settle();
		return tab;
	}

	/** The list of the tab's layout i: 0 in progress, 1 done. */
	private static ListView list(MyOrderActivity tab, int i) {
		// Child i of contentLayout holds the list lv; the index picks the layout, not the page
		// currently shown.
		return (ListView) ((ViewGroup) tab.findViewById(R.id.contentLayout)).getChildAt(i).findViewById(R.id.lv);
	}

	private static View row(ListView list, int i) {
		// No convertView is passed, so the row is bound fresh.
		return list.getAdapter().getView(i, null, list);
	}

	/** A text of the start screen's review dialog: a step's state, or the credit it asks for beyond the user's. */
	static String reviewDialog(int id) throws Exception {
		// Each call builds and shows a new dialog on a bare BaseActivity, so it reads the figures
		// as they stand at the moment of the call.
		ReviewCreditDialog dialog = new ReviewCreditDialog(Robolectric.buildActivity(BaseActivity.class).setup().get(), true);
		dialog.showDialog();
		settle();
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void theOrdersTabListsTheOrdersInTheirStates() throws Exception {
		LoggedIn.user(backend, "13900000611");
		// Checked, then paid: paying puts an order into repayment, and the merchant sends it out.
		Store.Order paid = order(1002, 3, 2, 1, true);
		paid.verifyStatus = 'd';
		paid.payStatus = 'd';
		paid.status = 1;
		Store.Order fresh = order(1001, 2, 4, 1, true);
		// An order made with false as the last argument appears in neither list: each count below
		// is 1, with three orders stored.
		order(1003, 2, 4, 1, false);

		MyOrderActivity tab = ordersTab();
		ListView inProgress = list(tab, 0);
		assertEquals(1, inProgress.getAdapter().getCount());
		// Loading the tab sets the RED_CIRCLE_TIP_ORDER flag in shared preferences.
		assertTrue(ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_ORDER", false));
		View freshRow = row(inProgress, 0);
		assertEquals("订单号: " + fresh.orderNum, ((TextView) freshRow.findViewById(R.id.orderNumTextView)).getText().toString());
		// A fresh order can still be deleted, and it has no pay arrow.
		assertEquals(View.VISIBLE, freshRow.findViewById(R.id.deleteBtn).getVisibility());
		assertEquals(View.INVISIBLE, freshRow.findViewById(R.id.payArrowImageView).getVisibility());
		freshRow.findViewById(R.id.authLayout).performClick();
		// The auth area starts the check screen for a result, passing the order's id.
		Intent check = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(MyOrderCheckActivity.class.getName(), check.getComponent().getClassName());
		assertEquals(fresh.id, check.getIntExtra("orderId", 0));

		// rightBtn shows the done list, and the test settles before counting its rows.
		tab.findViewById(R.id.rightBtn).performClick();
		settle();
		assertEquals(1, list(tab, 1).getAdapter().getCount());
		View paidRow = row(list(tab, 1), 0);
		// A paid order carries the seal and can no longer be deleted.
		assertEquals(View.VISIBLE, paidRow.findViewById(R.id.sealImageView).getVisibility());
		assertEquals(View.GONE, paidRow.findViewById(R.id.deleteBtn).getVisibility());
		paidRow.findViewById(R.id.deliveryLayout).performClick();
		Intent delivery = shadowOf(tab).getNextStartedActivity();
		// For a picked-up order, the delivery area opens the pick-up screen.
		assertEquals(MyOrderOwnDeliveryActivity.class.getName(), delivery.getComponent().getClassName());
		assertEquals(paid.id, delivery.getIntExtra("orderId", 0));
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
		LoggedIn.user(backend, "13900000615");
		// 21 orders is one more than the first page of 20 holds.
		for (int i = 0; i < 21; i++) {
			order(1001, 2, 4, 1, true);
		}
		MyOrderActivity tab = ordersTab();
		assertEquals(20, list(tab, 0).getAdapter().getCount());
		// The second page comes back in a shape the list cannot read.
		final List<String> asked = new ArrayList<String>();
		// Every later order request records the page it asks for and gets a reply the list cannot
		// parse.
		answer(RequestEnum.GetOrders, call -> {
			asked.add(call.param("pageNo"));
			return "?";
		});
		MyOrderLayout inProgress = (MyOrderLayout) ((ViewGroup) tab.findViewById(R.id.contentLayout)).getChildAt(0);
		inProgress.onLoad();
		settle();
		inProgress.onLoad();
		settle();
		// Both loads ask for page 2: a page that failed to load is not counted, so the next load
		// asks for it again.
		assertEquals(Arrays.asList("2", "2"), asked);
	}

	@Test
	public void aRowBoundAgainShowsOnlyItsOwnOrdersSteps() throws Exception {
		LoggedIn.user(backend, "13900000616");
		Store.Order received = order(1002, 3, 2, 1, true);
		Store.Order sent = order(1002, 3, 2, 1, true);
		for (Store.Order order : Arrays.asList(received, sent)) {
			order.verifyStatus = 'd';
			order.payStatus = 'd';
			order.status = 1;
		}
		// Only received has express status 'c'; sent keeps its default.
		received.expressStatus = 'c';
		MyOrderActivity tab = ordersTab();
		tab.findViewById(R.id.rightBtn).performClick();
		settle();
		ListView done = list(tab, 1);
		// The order of the rows isn't fixed, so the received order's row is found by its order
		// number.
		int first = ((TextView) row(done, 0).findViewById(R.id.orderNumTextView)).getText().toString().endsWith(received.orderNum) ? 0 : 1;
		// The received order's row is handed to the other order, as the list does on scrolling.
		View shown = done.getAdapter().getView(1 - first, row(done, first), done);
		// Sent's receive step shows the waiting icon, so nothing the reused row showed for
		// received is carried over.
		assertEquals(R.drawable.myorder_tip_wait,
				shadowOf(((ImageView) shown.findViewById(R.id.tipReceiveImageView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void cancellingAnOrderWhoseFirstPaymentIsDue() throws Exception {
		LoggedIn.user(backend, "13900000612");
		Store.Order order = order(1001, 2, 4, 1, true);
		MyOrderActivity tab = ordersTab();
		// The delete button asks for confirmation in a dialog, and nothing is removed until its
		// confirm button is clicked.
		row(list(tab, 0), 0).findViewById(R.id.deleteBtn).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
		// The order leaves the store, and the in-progress list empties.
		assertFalse(backend.store.orders.containsKey(order.id));
		assertEquals(0, list(tab, 0).getAdapter().getCount());
	}

	@Test
	public void anOrderLeftOnTheSummaryTakesNoCredit() throws Exception {
		LoggedIn.user(backend, "13900000614");
		Store.Order order = order(1001, 3, 2, 1, false);
		SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class,
				new Intent().putExtra("orderId", order.id)).setup().get();
		settle();
		// Before confirming, the order adds nothing to the credit needed.
		assertEquals("需要增加额度:￥0.00(需要审核) ", reviewDialog(R.id.show_price));
		summary.findViewById(R.id.confirmBtn).performClick();
		settle();
		// After confirming, the whole financed 1399.30 counts toward the credit needed.
		assertEquals("需要增加额度:￥1399.30(需要审核) ", reviewDialog(R.id.show_price));
	}

	@Test
	public void theSummaryConfirmsTheOrderAndShowsTheMerchant() throws Exception {
		LoggedIn.user(backend, "13900000613");
		Store.Order order = order(1001, 3, 2, 1, false);
		SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class,
				new Intent().putExtra("orderId", order.id)).setup().get();
		settle();
		assertEquals("订单号: " + order.orderNum, ((TextView) summary.findViewById(R.id.ordernumTextView)).getText().toString());
		// The fine below is worked from this amount: 244.40 × 0.05 = 12.22.
		assertEquals("244.40元", ((TextView) summary.findViewById(R.id.monthPaymentTextView)).getText().toString());
		// A late month costs 5% of the monthly payment.
		assertEquals("每期 12.22元", ((TextView) summary.findViewById(R.id.finesTextView)).getText().toString());
		assertEquals("上门自提", ((TextView) summary.findViewById(R.id.deliveryTypeTextView)).getText().toString());

		// For a picked-up order, the address area opens the merchant's location screen, built here
		// from the recorded intent.
		summary.findViewById(R.id.addressLayout).performClick();
		Intent intent = shadowOf(summary).getNextStartedActivity();
		MerchantLocationActivity merchant = Robolectric.buildActivity(MerchantLocationActivity.class, intent).setup().get();
		assertEquals("西湖数码专营店", ((TextView) merchant.findViewById(R.id.contactTextView)).getText().toString());
		assertEquals("杭州市西湖区文三路100号", ((TextView) merchant.findViewById(R.id.addressTextView)).getText().toString());

		summary.findViewById(R.id.confirmBtn).performClick();
		settle();
		// Confirming marks the stored order as confirmed and shows a success dialog.
		assertTrue(order.confirmed);
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// Confirming that dialog finishes the summary with RESULT_OK for its caller.
		assertTrue(summary.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
	}
}
