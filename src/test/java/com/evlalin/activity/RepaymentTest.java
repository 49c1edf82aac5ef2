/*
 * Checks the repayment tab and the bill detail, delay, fine and payment screens that open from it,
 * against plans that RepayApi builds from orders whose first payment is back-dated. How late a
 * plan is follows only from the days passed to paidDaysAgo, because a bill falls due a month after
 * the payment: 10 days back is on time, 40 is one month late, 70 is two months and 100 is three.
 * The tab's list carries a header row at position 0, so the bills start at row 1. Each monthly
 * bill here is 220.00, made of 200.00 principal and a 20.00 service fee, over 12 months.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlalin.PayFixtures;
import com.evlalin.R;
import com.evlalin.client.Constants;
import com.evlalin.client.RequestEnum;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.RepayApi;
import backend.Store;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class RepaymentTest extends PayFixtures {

	/** An order whose first payment was paid the given number of days ago. */
	private Store.Plan paidDaysAgo(int days) {
		Store.Order order = order();
		// Sets the order's fields directly instead of going through the payment screens. RepayApi
		// then dates the plan from the given day.
		order.payStatus = 'd';
		order.status = 1;
		return RepayApi.plan(backend.store, order, LocalDate.now().minusDays(days));
	}

	/** A red packet of 240 in the user's account. */
	private Store.Bonus redPacket() {
		Store.Bonus packet = new Store.Bonus();
		// Spread over the 12 bills, 240 takes 20.00 off each month, which lowers the principal
		// from 200.00 to 180.00.
		packet.money = new BigDecimal("240");
		user.bonuses.add(packet);
		return packet;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private RepaymentActivity tab() throws Exception {
		RepaymentActivity tab = Robolectric.buildActivity(RepaymentActivity.class).setup().get();
		// settle lets the tab's list and header requests answer before any test reads the list.
		settle();
		return tab;
	}

	/** Opens the bill in the tab's row and answers the detail screen started for it. */
	private <T extends Activity> T detail(RepaymentActivity tab, int row, Class<T> screen) throws Exception {
		ListView list = (ListView) tab.findViewById(R.id.listView);
		// The item listener chooses the detail screen from the bill's state, so the caller names
		// the class it expects and the assert fails on any other.
		list.performItemClick(null, row, row);
		settle();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void theTabListsBillsWithTheirTotals() throws Exception {
		logIn("13900090001");
		paidDaysAgo(40);
		paidDaysAgo(10);
		ListView list = (ListView) tab().findViewById(R.id.listView);
		// There are three rows: the header, then the bill from 10 days back, then the one from 40
		// days back. The on-time bill shows 220.00 and 0 of 12 paid. The late bill shows 240.00,
		// which is its 220.00 plus one 20.00 delay fee, and one of the two allowed delays used.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("有商品延期1次", text(list.getAdapter().getView(0, null, list), R.id.headerTextView));
		View onTime = list.getAdapter().getView(1, null, list);
		assertTrue(onTime instanceof com.evlalin.activity.view.RepaymentNormalView);
		assertEquals("220.00", text(onTime, R.id.amountText));
		assertEquals("0/12期", text(onTime, R.id.repaymentTipText));
		View late = list.getAdapter().getView(2, null, list);
		assertEquals("240.00", text(late, R.id.amountText));
		assertEquals("含延期费￥20.00", text(late, R.id.yanqiText));
		assertEquals("延期1/2", text(late, R.id.tv_yanqinum));
	}

	@Test
	public void anUnreadableHeaderAnswerLeavesTheHeaderHidden() throws Exception {
		logIn("13900090010");
		paidDaysAgo(10);
		// The header request is answered with non-JSON text. The header row hides itself, but the
		// bill rows still load.
		answer(RequestEnum.GetRepayTopInfo, call -> "normal");
		RepaymentActivity tab = tab();
		ListView list = (ListView) tab.findViewById(R.id.listView);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).getVisibility());
		assertEquals("220.00", text(list.getAdapter().getView(1, null, list), R.id.amountText));
	}

	@Test
	public void loggingInAgainReloadsTheBillsFromTheFirstPage() throws Exception {
		logIn("13900090011");
		// With 21 plans, pulling up raises the count to 22, which is the header plus 21 bills.
		// After the refresh there are 21 rows, the header plus a first page of 20.
		for (int i = 0; i < 21; i++) {
			paidDaysAgo(10);
		}
		ActivityController<RepaymentActivity> controller = Robolectric.buildActivity(RepaymentActivity.class).setup();
		settle();
		ListView list = (ListView) controller.get().findViewById(R.id.listView);
		controller.get().onLoad();// pulled up: the second page
		settle();
		assertEquals(22, list.getAdapter().getCount());
		// NEED_REFRESH_LOGIN is a static flag the tab reads on resume. Setting it before pause and
		// resume makes the tab drop the loaded pages and fetch page one again.
		Constants.NEED_REFRESH_LOGIN = true;
		controller.pause().resume();
		settle();
		assertEquals(21, list.getAdapter().getCount());
	}

	@Test
	public void theByMonthViewGroupsTheBillsByMonth() throws Exception {
		logIn("13900090002");
		paidDaysAgo(3);
		RepaymentActivity tab = tab();
		tab.findViewById(R.id.monthBtn).performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		RepaymentGroupMonthActivity byMonth = Robolectric.buildActivity(RepaymentGroupMonthActivity.class, intent).setup().get();
		settle();
		StickyListHeadersListView list = (StickyListHeadersListView) byMonth.findViewById(R.id.listView);
		// All 12 bills of the one plan appear, grouped under month headers. The first header is
		// the month of the first due date, one month after the payment.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("220.00", text(list.getAdapter().getView(0, null, list.getWrappedList()), R.id.amountText));
		assertEquals(LocalDate.now().minusDays(3).plusMonths(1).getMonthValue(), Integer.parseInt(
				text(list.getAdapter().getHeaderView(0, null, list), R.id.groupMonthTextView).replace("月", "")));
		list.getWrappedList().performItemClick(null, 1, 1);// below the header
		settle();
		// An on-time bill opens the same detail screen from the month view as it does from the
		// tab.
		assertEquals(RepaymentDetailZCActivity.class.getName(), shadowOf(byMonth).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNormalBillsDetailPaysWithTheBillsExtras() throws Exception {
		logIn("13900090003");
		Store.Plan plan = paidDaysAgo(10);
		RepaymentDetailZCActivity detail = detail(tab(), 1, RepaymentDetailZCActivity.class);
		// The days left are the difference in epoch days between the due date (payment day plus
		// one month) and today. Paid 10 days ago in a 30-day month, that gives 20 days.
		assertEquals("还有" + (LocalDate.now().minusDays(10).plusMonths(1).toEpochDay() - LocalDate.now().toEpochDay()) + "天到期\n还款日为 "
				+ LocalDate.now().minusDays(10).plusMonths(1), text(detail.getWindow().getDecorView(), R.id.tv_lastDay));
		assertEquals("本期总支付金额：￥220.00", text(detail.getWindow().getDecorView(), R.id.tv_totalPayment));
		detail.findViewById(R.id.btn_confirm).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(SelectPaymentMethodActivity.class.getName(), pay.getComponent().getClassName());
		// The pay button passes the bill on to payment method selection with its amount, the order
		// id, the order number with the bill's index 1 appended, and from 2, as every bill payment
		// here carries.
		assertEquals("220.00", pay.getStringExtra("totalPayment"));
		assertEquals(plan.order.id, pay.getIntExtra("orderId", 0));
		assertEquals(plan.order.orderNum + "-1", pay.getStringExtra("orderNum"));
		assertEquals(2, pay.getIntExtra("from", 0));
	}

	@Test
	public void anOnTimeBillsDelayRowOpensTheDelayScreen() throws Exception {
		logIn("13900090009");
		paidDaysAgo(10);
		RepaymentDetailZCActivity detail = detail(tab(), 1, RepaymentDetailZCActivity.class);
		// An on-time bill offers a delay, and its delay row opens the screen for buying one.
		assertEquals("手头紧，可延期", text(detail.getWindow().getDecorView(), R.id.delayTextView));
		detail.findViewById(R.id.delayLayout).performClick();
		assertEquals(RepaymentDetailBuyDelayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOverdueBillsDetailShowsItsDelayFees() throws Exception {
		logIn("13900090004");
		paidDaysAgo(70);// two months late: the allowance of two delays is reached
		RepaymentActivity tab = tab();
		// The tab's header switches to its warning once a plan has used both allowed delays.
		assertEquals("有商品再延期将违约", text(tab.getWindow().getDecorView(), R.id.headerTextView));
		RepaymentDetailYQActivity detail = detail(tab, 1, RepaymentDetailYQActivity.class);
		View screen = detail.getWindow().getDecorView();
		assertEquals("已有延期2次", text(screen, R.id.delayTextView));
		// 40.00 is two delay fees of 20.00, with no fine yet, so the total is 220.00 + 40.00 =
		// 260.00. The fees screen spells the fee out as 20.00 × 2.
		assertEquals("￥40.00", text(screen, R.id.tv_extensionFee));
		assertEquals("￥0.00", text(screen, R.id.tv_weiyue));
		assertEquals("本期总支付金额：￥260.00", text(screen, R.id.tv_totalPayment));
		detail.findViewById(R.id.layout_delay).performClick();
		RepaymentDetailYQPayActivity fees = Robolectric.buildActivity(RepaymentDetailYQPayActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("服务费：￥20.00 × 2 = 40.00", text(fees.getWindow().getDecorView(), R.id.tv_fuwufei));
	}

	@Test
	public void aBrokenPlanShowsItsFinesAndPayingThemBringsItBack() throws Exception {
		logIn("13900090005");
		bindCard("6227001234565678");
		Store.Plan plan = paidDaysAgo(100);// three months late: past the allowance
		RepaymentDetailWYActivity detail = detail(tab(), 1, RepaymentDetailWYActivity.class);
		// All three late periods count as broken, since the two allowed delays are used up.
		assertEquals("已经违约3期", text(detail.getWindow().getDecorView(), R.id.tv_usedDelayCount));
		detail.findViewById(R.id.payLayout).performClick();
		RepaymentDetailWYZTActivity recover = Robolectric.buildActivity(RepaymentDetailWYZTActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		View screen = recover.getWindow().getDecorView();
		// The catch-up sum is this period's 20.00 service fee plus an 11.00 fine for each of the 3
		// broken periods: 20 + 33 = 53.00.
		assertEquals("(本期服务费￥20.00 + 违约金￥11.00 x 3期）", text(screen, R.id.tv_serviceFees_extensionFee));
		assertEquals("￥53.00", text(screen, R.id.tv_total_money));
		recover.findViewById(R.id.btn_pay).performClick();
		// The pay button leads straight to the card payment screen, whose code is keyed "repay:"
		// as for every bill payment.
		NotFirstPayActivity pay = cardPayment(shadowOf(recover).getNextStartedActivity());
		backend.store.gateway.setPaid(true);
		assertEquals(null, enterCode(pay, backend.store.payCodes.get("repay:" + plan.order.id)));
		// Paying the fines shifts the plan by 3 months, leaves the delay count at its limit of 2
		// and puts the first bill back to 'a'. The header then counts the days to payment day plus
		// 4 months: the original one month plus the shift.
		assertEquals(3, plan.shift);
		assertEquals(2, plan.delays);
		assertEquals('a', plan.bills.get(0).payStatus);
		assertEquals("有商品还有" + (LocalDate.now().minusDays(100).plusMonths(4).toEpochDay() - LocalDate.now().toEpochDay())
				+ "天到期", text(tab().getWindow().getDecorView(), R.id.headerTextView));
	}

	@Test
	public void aRedPacketLowersTheMonthlyPrincipal() throws Exception {
		logIn("13900090006");
		Store.Bonus packet = redPacket();
		Store.Plan plan = paidDaysAgo(5);
		RepaymentDetailZCActivity detail = detail(tab(), 1, RepaymentDetailZCActivity.class);
		detail.findViewById(R.id.layout_money).performClick();
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the dialog marks the packet used and rewrites every bill, so 180.00 × 12 =
		// 2160.00, which is 2400.00 − 240.00.
		assertTrue(dialog.getContentText().endsWith("使用后月还本金减少至￥180.00"));
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();
		View screen = detail.getWindow().getDecorView();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.use_bonus_layout).getVisibility());
		assertEquals("月还本金减至￥180.00", text(screen, R.id.tv_usedBonusPrincipal));
		// 200.00 is the new 180.00 principal plus the unchanged 20.00 service fee.
		assertEquals("本期总支付金额：￥200.00", text(screen, R.id.tv_totalPayment));
		assertTrue(packet.used);
		assertEquals(new BigDecimal("2160.00"), plan.bills.get(0).principal.multiply(new BigDecimal(12)));
	}

	@Test
	public void aBillWithoutDataAfterTheRedPacketKeepsTheDetailPayable() throws Exception {
		logIn("13900090012");
		redPacket();
		paidDaysAgo(5);
		RepaymentDetailZCActivity detail = detail(tab(), 1, RepaymentDetailZCActivity.class);
		// The null answer is set after the detail screen opened, so it only hits the reload that
		// follows confirming the packet.
		answer(RequestEnum.GetRepayInfo, call -> null);
		detail.findViewById(R.id.layout_money).performClick();
		((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();
		// The failed reload shows a toast but keeps the screen's old amount, so the pay button
		// still sends 220.00.
		assertEquals("数据异常请重试", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.btn_confirm).performClick();
		assertEquals("220.00", shadowOf(detail).getNextStartedActivity().getStringExtra("totalPayment"));
	}

	@Test
	public void afterAFailedPaymentADelayIsBoughtForTheServiceFee() throws Exception {
		logIn("13900090007");
		bindCard("6227001234565678");
		Store.Plan plan = paidDaysAgo(20);
		RepaymentDetailZCActivity detail = detail(tab(), 1, RepaymentDetailZCActivity.class);
		detail.findViewById(R.id.btn_confirm).performClick();
		NotFirstPayActivity pay = cardPayment(shadowOf(detail).getNextStartedActivity());
		// The gateway is not yet paid, so the bill goes to 'b' and the plan is not shifted.
		assertTrue(enterCode(pay, backend.store.payCodes.get("repay:" + plan.order.id)).contains("支付失败"));
		assertEquals('b', plan.bills.get(0).payStatus);
		assertEquals(0, plan.shift);

		// The tab is reopened so the detail screen reads the bill's new state. A bill with a
		// failed payment still offers a delay.
		detail = detail(tab(), 1, RepaymentDetailZCActivity.class);
		assertEquals("手头紧，可延期", text(detail.getWindow().getDecorView(), R.id.delayTextView));
		detail.findViewById(R.id.delayLayout).performClick();
		RepaymentDetailBuyDelayActivity buy = Robolectric.buildActivity(RepaymentDetailBuyDelayActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		buy.findViewById(R.id.payBtn).performClick();
		Intent toSelect = shadowOf(buy).getNextStartedActivity();
		// A delay costs the 20.00 service fee, paid through the same selection and card screens.
		assertEquals("20.00", toSelect.getStringExtra("totalPayment"));
		pay = cardPayment(toSelect);
		backend.store.gateway.setPaid(true);
		assertEquals(null, enterCode(pay, backend.store.payCodes.get("repay:" + plan.order.id)));
		// A bought delay shifts the plan by one month, counts one delay and puts the bill back to
		// 'a'.
		assertEquals(1, plan.shift);
		assertEquals(1, plan.delays);
		assertEquals('a', plan.bills.get(0).payStatus);
	}

	@Test
	public void aWrongAmountIsRefusedAndThePaidBillIsDone() throws Exception {
		logIn("13900090008");
		bindCard("6227001234565678");
		Store.Plan plan = paidDaysAgo(20);
		// Each try copies this base intent with new Intent(toSelect), so the tries differ only in
		// the amount extra and none of their extras reach the next.
		Intent toSelect = new Intent().putExtra("orderId", plan.order.id).putExtra("from", 2);
		NotFirstPayActivity pay = cardPayment(new Intent(toSelect).putExtra("totalPayment", "219.99"));
		backend.store.gateway.setPaid(true);
		// 219.99 is one cent short of the 220.00 bill. A paid gateway is not enough on its own,
		// because the amount also has to match.
		assertTrue(enterCode(pay, backend.store.payCodes.get("repay:" + plan.order.id)).contains("支付金额与账单不符"));
		pay = cardPayment(new Intent(toSelect).putExtra("totalPayment", "220.00"));
		assertEquals(null, enterCode(pay, backend.store.payCodes.get("repay:" + plan.order.id)));
		// With 220.00 the bill goes to 'd'. The detail then marks the period as paid and shows the
		// next due date, payment day plus two months.
		assertEquals('d', plan.bills.get(0).payStatus);
		RepaymentDetailZCActivity detail = detail(tab(), 1, RepaymentDetailZCActivity.class);
		assertEquals("本期已还", text(detail.getWindow().getDecorView(), R.id.btn_confirm));
		assertEquals("下期还款日为 " + LocalDate.now().minusDays(20).plusMonths(2), text(detail.getWindow().getDecorView(), R.id.tv_lastDay));
	}
}
