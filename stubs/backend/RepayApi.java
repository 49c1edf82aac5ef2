/*
 * The backend replacement: repayment plans and repaying.
 *
 * Paying an order's first payment makes its plan: the price less the first payment in equal
 * monthly parts (the last takes the cents left), each with the order's monthly service fee, due a
 * month apart from the day of payment. A plan's current bill is its first unpaid one (or the paid
 * one whose month runs), worked out from the due dates and today:
 * - on time: status 0;
 * - overdue: each month (or part) past the due date is a delay, with the service fee as delay fee
 *   (延期费); status 1 while the delays stay under the allowance (DELAYS), 2 at it, 3 (违约) past
 *   it, when a fine (违约金) of FINE_RATE of the monthly payment is due for each delay.
 * Repaying is told only the order and the amount, so the amount says what is paid: the bill's
 * total pays the bill (an overdue bill's delays count as taken and its due dates move with them);
 * the service fee buys a delay for a bill on time (its due dates move a month); an overdue bill's
 * delay fees (GetRepayAllDelay) take its delays without paying the bill; a broken plan's total
 * (service fee and fines) brings it back on time with its allowance used up.
 * Red packets (spent whole) take their money off the principal left, spread over the unpaid bills.
 */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.Paginable;
import com.norvolix.hello.dto.app.RepaymentDelayFeesAppDto;
import com.norvolix.hello.dto.app.RepaymentInfoAppDto;
import com.norvolix.hello.dto.app.RepaymentListAppDto;
import com.norvolix.hello.dto.app.RepaymentListTopAppDto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RepayApi {

	static final int DELAYS = 2;
	static final BigDecimal FINE_RATE = new BigDecimal("0.05");

	/** A plan's current bill, as the screens show it. */
	static class Current {
		Store.Plan plan;
		int index;
		Store.Bill bill;
		/** Months overdue, each a delay. */
		int overdue;
		int used;
		int status;
		LocalDate due;
		LocalDate next;
		int lastDay;
		BigDecimal fee;
		BigDecimal monthPayment;
		BigDecimal extensionFee;
		BigDecimal totalPayment;
	}

	static void register(Backend backend) {
		backend.on(RequestEnum.GetRepayList, call -> {
			List<RepaymentListAppDto> rows = new ArrayList<RepaymentListAppDto>();
			for (Current current : currents(call)) {
				rows.add(row(new RepaymentListAppDto(), current));
			}
			int size = call.intParam("pageSize", 20);
			int pageNo = call.intParam("pageNo", 1);
			Paginable<RepaymentListAppDto> page = new Paginable<RepaymentListAppDto>();
			page.setPageNo(pageNo);
			page.setTotalPage((rows.size() + size - 1) / size);
			page.setList(rows.subList(Math.min(rows.size(), (pageNo - 1) * size), Math.min(rows.size(), pageNo * size)));
			return page;
		});
		backend.on(RequestEnum.GetRepayListGROUPMONTH, call -> {
			TreeMap<Long, List<RepaymentListAppDto>> months = new TreeMap<Long, List<RepaymentListAppDto>>();
			for (Current current : currents(call)) {
				for (int i = 0; i < current.plan.bills.size(); i++) {
					LocalDate due = due(current.plan, i).plusMonths(i > current.index ? current.overdue : 0);
					RepaymentListAppDto dto = row(new RepaymentListAppDto(), current);
					if (i != current.index) {
						Store.Bill bill = current.plan.bills.get(i);
						dto.setStatus(0);
						dto.setPaid(bill.payStatus == 'd');
						dto.setMonthPayment(PayApi.money(bill.principal.add(current.fee)));
						dto.setExtensionFee("0.00");
						dto.setLastDay((int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), due)));
					} else {
						due = current.due;
					}
					long key = due.withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
					if (!months.containsKey(key)) {
						months.put(key, new ArrayList<RepaymentListAppDto>());
					}
					months.get(key).add(dto);
				}
			}
			return new LinkedHashMap<Long, List<RepaymentListAppDto>>(months);
		});
		backend.on(RequestEnum.GetRepayTopInfo, call -> {
			RepaymentListTopAppDto top = new RepaymentListTopAppDto();
			int days = -1;
			for (Current current : currents(call)) {
				if (current.status > top.getStatus() || current.status == 1 && top.getStatus() == 1 && current.used > top.getCount()) {
					top.setStatus(current.status);
					top.setCount(current.used);
				}
				if (current.status == 0 && current.bill.payStatus != 'd' && (days < 0 || current.lastDay < days)) {
					days = current.lastDay;
				}
			}
			if (top.getStatus() == 0 && days >= 0) {
				top.setStatus(4);
				top.setCount(days);
			}
			return top;
		});
		backend.on(RequestEnum.RepaySurplusDaysCount, call -> {
			int days = -1;
			for (Current current : currents(call)) {
				if (current.status == 0 && current.bill.payStatus != 'd' && (days < 0 || current.lastDay < days)) {
					days = current.lastDay;
				}
			}
			return days < 0 ? "" : String.valueOf(days);
		});
		backend.on(RequestEnum.GetRepayInfo, call -> info(call.user(), current(plan(call))));
		backend.on(RequestEnum.GetRepayUseBonus, call -> {
			Store.Plan plan = plan(call);
			if (plan.bonus.signum() > 0) {
				throw new Refusal("该订单已使用过红包");
			}
			BigDecimal left = left(plan);
			BigDecimal bonus = BigDecimal.ZERO;
			for (Store.Bonus packet : call.user().bonuses) {
				if (!packet.used && bonus.compareTo(left) < 0) {
					packet.used = true;
					bonus = bonus.add(packet.money);
				}
			}
			if (bonus.signum() <= 0) {
				throw new Refusal("没有可用的红包");
			}
			plan.bonus = bonus.min(left);
			spread(plan, left.subtract(plan.bonus));
			return null;
		});
		backend.on(RequestEnum.GETRepayAllDelay, call -> {
			// The screen sends the order number as orderId.
			for (Current current : currents(call)) {
				if (current.plan.order.orderNum.equals(call.need("orderId"))) {
					RepaymentDelayFeesAppDto dto = new RepaymentDelayFeesAppDto();
					dto.setId(current.plan.order.id);
					dto.setOrderNum(current.plan.order.orderNum);
					dto.setPayOrderNum(payOrderNum(current));
					dto.setGoodsName(current.plan.order.goodsName);
					dto.setPrincipal(PayApi.money(current.bill.principal));
					dto.setServiceFees(PayApi.money(current.fee));
					dto.setDelayCount(DELAYS);
					dto.setUsedDelayCount(current.used);
					dto.setNoPayDelayCount(current.overdue);
					dto.setTotalPayment(PayApi.money(delayFees(current)));
					return dto;
				}
			}
			throw new Refusal("订单不存在");
		});
		backend.on(RequestEnum.ORDER_REPAY_PAY_SENDVCODE, call -> {
			Store.Plan plan = plan(call);
			PayApi.sendCode(call.store, "repay:" + plan.order.id, PayApi.card(call).phone);
			return null;
		});
		backend.on(RequestEnum.ORDER_REPAY_PAY, call -> {
			Store.Plan plan = plan(call);
			Store.Card card = PayApi.card(call);
			PayApi.checkCode(call.store, "repay:" + plan.order.id, call.need("vcode"));
			pay(call.store, current(plan), card, new BigDecimal(call.need("money")));
			call.store.payCodes.remove("repay:" + plan.order.id);
			return null;
		});
	}

	/** Makes the plan of an order whose first payment was paid on the day given. */
	public static Store.Plan plan(Store store, Store.Order order, LocalDate paidOn) {
		Store.Plan plan = new Store.Plan();
		plan.order = order;
		plan.paidOn = paidOn;
		for (int i = 0; i < order.month; i++) {
			plan.bills.add(new Store.Bill());
		}
		spread(plan, order.price.subtract(order.firstPayment));
		store.plans.put(order.id, plan);
		return plan;
	}

	/** Pays the amount for the current bill as the class comment says; an unpaid gateway marks the bill failed. */
	static void pay(Store store, Current current, Store.Card card, BigDecimal money) throws Refusal {
		Store.Plan plan = current.plan;
		boolean total = money.compareTo(current.totalPayment) == 0;
		boolean buyDelay = current.status == 0 && current.used < DELAYS && money.compareTo(current.fee) == 0;
		boolean delays = (current.status == 1 || current.status == 2) && money.compareTo(delayFees(current)) == 0;
		if (current.bill.payStatus == 'd') {
			throw new Refusal("本期已还");
		}
		if (!total && !buyDelay && !delays) {
			throw new Refusal("支付金额与账单不符");
		}
		if (!store.gateway.charge(card, money)) {
			current.bill.payStatus = 'b';
			throw new Refusal("支付失败，请确认银行卡余额后重试");
		}
		current.bill.payStatus = 'a';
		if (current.status == 3) {
			plan.shift += current.overdue;
			plan.delays = DELAYS;
		} else if (buyDelay && !total) {
			plan.shift++;
			plan.delays++;
		} else {
			plan.shift += current.overdue;
			plan.delays += current.overdue;
			if (total) {
				current.bill.payStatus = 'd';
				if (paidMonth(plan) == plan.bills.size()) {
					plan.order.status = 2;
				}
			}
		}
	}

	static LocalDate due(Store.Plan plan, int index) {
		return plan.paidOn.plusMonths(index + 1 + plan.shift);
	}

	static Current current(Store.Plan plan) {
		LocalDate today = LocalDate.now();
		Current current = new Current();
		current.plan = plan;
		int unpaid = 0;
		while (unpaid < plan.bills.size() && plan.bills.get(unpaid).payStatus == 'd') {
			unpaid++;
		}
		current.index = unpaid == plan.bills.size() || unpaid > 0 && !due(plan, unpaid - 1).isBefore(today) ? unpaid - 1 : unpaid;
		current.bill = plan.bills.get(current.index);
		current.due = due(plan, current.index);
		while (current.bill.payStatus != 'd' && current.due.plusMonths(current.overdue).isBefore(today)) {
			current.overdue++;
		}
		current.due = current.due.plusMonths(current.overdue);
		current.used = plan.delays + current.overdue;
		current.status = current.overdue == 0 ? 0 : current.used < DELAYS ? 1 : current.used == DELAYS ? 2 : 3;
		if (unpaid < plan.bills.size()) {
			current.next = unpaid == current.index ? current.due.plusMonths(1) : due(plan, unpaid);
		}
		current.lastDay = (int) Math.max(0, ChronoUnit.DAYS.between(today, current.bill.payStatus == 'd' && current.next != null ? current.next : current.due));
		current.fee = plan.order.serviceFees;
		current.monthPayment = current.bill.principal.add(current.fee);
		BigDecimal fine = current.monthPayment.multiply(FINE_RATE).setScale(2, RoundingMode.HALF_UP);
		if (current.status == 3) {
			current.extensionFee = fine;
			current.totalPayment = current.fee.add(fine.multiply(new BigDecimal(current.used)));
		} else {
			current.extensionFee = delayFees(current);
			current.totalPayment = current.monthPayment.add(current.extensionFee);
		}
		return current;
	}

	static BigDecimal delayFees(Current current) {
		return current.fee.multiply(new BigDecimal(current.overdue));
	}

	/** The principal of the unpaid bills. */
	static BigDecimal left(Store.Plan plan) {
		BigDecimal left = BigDecimal.ZERO;
		for (Store.Bill bill : plan.bills) {
			if (bill.payStatus != 'd') {
				left = left.add(bill.principal);
			}
		}
		return left;
	}

	/** One of count equal parts of the principal, to the cent rounded down: each month's principal but the last. */
	static BigDecimal part(BigDecimal principal, int count) {
		return principal.divide(new BigDecimal(count), 2, RoundingMode.DOWN);
	}

	/** Spreads the principal over the unpaid bills in equal parts, the last taking the cents left. */
	static void spread(Store.Plan plan, BigDecimal principal) {
		List<Store.Bill> unpaid = new ArrayList<Store.Bill>();
		for (Store.Bill bill : plan.bills) {
			if (bill.payStatus != 'd') {
				unpaid.add(bill);
			}
		}
		BigDecimal part = part(principal, unpaid.size());
		for (Store.Bill bill : unpaid) {
			bill.principal = part;
		}
		unpaid.get(unpaid.size() - 1).principal = principal.subtract(part.multiply(new BigDecimal(unpaid.size() - 1)));
	}

	/** The caller's plan of the order named by the orderId param. */
	static Store.Plan plan(Call call) throws Refusal {
		Store.Plan plan = call.store.plans.get(PayApi.order(call).id);
		if (plan == null) {
			throw new Refusal("该订单没有还款计划");
		}
		return plan;
	}

	/** The current bills of the caller's plans with bills to pay, newest order first. */
	static List<Current> currents(Call call) throws Refusal {
		Store.User user = call.user();
		List<Current> currents = new ArrayList<Current>();
		for (Store.Plan plan : call.store.plans.values()) {
			if (plan.order.user == user && paidMonth(plan) < plan.bills.size()) {
				currents.add(0, current(plan));
			}
		}
		return currents;
	}

	static String payOrderNum(Current current) {
		return current.plan.order.orderNum + "-" + (current.index + 1);
	}

	static int paidMonth(Store.Plan plan) {
		int paid = 0;
		for (Store.Bill bill : plan.bills) {
			if (bill.payStatus == 'd') {
				paid++;
			}
		}
		return paid;
	}

	static <T extends RepaymentListAppDto> T row(T dto, Current current) {
		Store.Order order = current.plan.order;
		dto.setId(order.id);
		dto.setImgUrl(order.imgUrl);
		dto.setMonth(order.month);
		dto.setPaidMonth(paidMonth(current.plan));
		dto.setLastDay(current.lastDay);
		dto.setDelayCount(DELAYS);
		dto.setUsedDelayCount(current.used);
		dto.setMonthPayment(PayApi.money(current.totalPayment));
		dto.setExtensionFee(PayApi.money(current.extensionFee));
		dto.setStatus(current.status);
		dto.setPaid(current.bill.payStatus == 'd');
		return dto;
	}

	static RepaymentInfoAppDto info(Store.User user, Current current) {
		Store.Plan plan = current.plan;
		Store.Order order = plan.order;
		RepaymentInfoAppDto dto = new RepaymentInfoAppDto();
		dto.setId(order.id);
		dto.setOrderNum(order.orderNum);
		dto.setPayOrderNum(payOrderNum(current));
		dto.setGoodsName(order.goodsName);
		dto.setImgUrl(order.imgUrl);
		dto.setMonth(order.month);
		dto.setPaidMonth(paidMonth(plan));
		dto.setLastDay(current.lastDay);
		dto.setDelayCount(DELAYS);
		dto.setUsedDelayCount(current.used);
		dto.setPayStatus(current.bill.payStatus);
		dto.setStatus(current.status);
		dto.setPrice(PayApi.money(order.price));
		dto.setFirstPayment(PayApi.money(order.firstPayment));
		dto.setFirstPaymentPercentage(order.firstPayment.multiply(new BigDecimal(100)).divide(order.price, 0, RoundingMode.HALF_UP).toPlainString());
		dto.setPrincipal(PayApi.money(current.bill.principal));
		dto.setServiceFees(PayApi.money(current.fee));
		dto.setMonthPayment(PayApi.money(current.monthPayment));
		dto.setExtensionFee(PayApi.money(current.extensionFee));
		dto.setTotalPayment(PayApi.money(current.totalPayment));
		dto.setRepayTimeStr(current.due.toString());
		dto.setNextRepayTimeStr(current.next == null ? "" : current.next.toString());
		BigDecimal left = left(plan);
		int unpaid = plan.bills.size() - paidMonth(plan);
		dto.setUseBonus(plan.bonus.signum() > 0);
		BigDecimal after = dto.isUseBonus() ? left : left.subtract(MeApi.bonusLeft(user).min(left));
		dto.setBonus(PayApi.money(dto.isUseBonus() ? plan.bonus : MeApi.bonusLeft(user)));
		dto.setUsedBonusPrice(PayApi.money(after));
		dto.setUsedBonusPrincipal(unpaid == 0 ? "0.00" : PayApi.money(part(after, unpaid)));
		return dto;
	}
}
