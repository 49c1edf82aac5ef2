/*
 * The backend replacement: the user's bank card (binding with an SMS code) and an order's first
 * payment, whose money goes through the payment gateway's stand-in; paying it makes the order's
 * repayment plan (RepayApi).
 */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.OrderPaymentInfoAppDto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class PayApi {

	private static final Random RANDOM = new Random();

	static void register(Backend backend) {
		backend.on(RequestEnum.SECURITY_CENTER_BANK_INFO, call -> bankInfo(call.user(), call.store.bankCards.get(call.user().id)));
		backend.on(RequestEnum.SECURITY_CENTER_BANK_BIND_SENDVCODE, call -> {
			sendCode(call.store, "bind:" + call.user().id + ":" + call.need("telphone"), call.need("telphone"));
			return null;
		});
		backend.on(RequestEnum.SECURITY_CENTER_BANK_BIND_PAY, call -> {
			checkCode(call.store, "bind:" + call.user().id + ":" + call.need("telphone"), call.need("vcode"));
			Store.Card card = new Store.Card();
			card.bankId = call.need("bankId");
			card.cardNo = call.need("cardNo");
			card.phone = call.need("telphone");
			card.status = 'e';
			call.store.bankCards.put(call.user().id, card);
			return null;
		});
		backend.on(RequestEnum.OrdePayMentInfo, call -> paymentInfo(order(call)));
		backend.on(RequestEnum.ORDER_PAY_SENDVCODE, call -> {
			Store.Order order = order(call);
			sendCode(call.store, "pay:" + order.id, card(call).phone);
			return null;
		});
		backend.on(RequestEnum.ORDER_PAY, call -> {
			Store.Order order = order(call);
			Store.Card card = card(call);
			checkCode(call.store, "pay:" + order.id, call.need("vcode"));
			if (order.payStatus >= 'c') {
				throw new Refusal("该订单已支付");
			}
			if (!call.store.gateway.charge(card, due(order))) {
				throw new Refusal("支付失败，请确认银行卡余额后重试");
			}
			call.store.payCodes.remove("pay:" + order.id);
			order.payStatus = 'd';
			order.status = 1;
			RepayApi.plan(call.store, order, LocalDate.now());
			return null;
		});
	}

	/** The caller's order named by the orderId param. */
	static Store.Order order(Call call) throws Refusal {
		Store.Order order = call.store.orders.get(call.intParam("orderId", 0));
		if (order == null || order.user != call.user()) {
			throw new Refusal("订单不存在");
		}
		return order;
	}

	/** The caller's bound card. */
	static Store.Card card(Call call) throws Refusal {
		Store.Card card = call.store.bankCards.get(call.user().id);
		if (card == null || card.status != 'e') {
			throw new Refusal("请先绑定银行卡");
		}
		return card;
	}

	/** A new six-digit code for the purpose, "sent" to the phone. */
	static void sendCode(Store store, String purpose, String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		store.payCodes.put(purpose, code);
		// The code is only printed to standard output in this stub, while the real backend sends
		// it to the phone by SMS.
		System.out.println("SMS to " + phone + ": 验证码 " + code);
	}

	static void checkCode(Store store, String purpose, String code) throws Refusal {
		if (!code.equals(store.payCodes.get(purpose))) {
			throw new Refusal("验证码错误");
		}
	}

	static String money(BigDecimal value) {
		return (value == null ? BigDecimal.ZERO : value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The first payment, with the fare when the goods are delivered (delivery type 2); nothing once paid. */
	static BigDecimal due(Store.Order order) {
		if (order.payStatus >= 'c') {
			return BigDecimal.ZERO;
		}
		BigDecimal due = order.firstPayment;
		if (order.deliveryType == 2 && order.fare != null) {
			due = due.add(order.fare);
		}
		return due;
	}

	static Map<String, String> bankInfo(Store.User user, Store.Card card) {
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("BANK_CARD_STATUS", card == null ? "a" : String.valueOf(card.status));
		if (card != null) {
			info.put("BANK_ID", card.bankId);
			info.put("BANK_CARD", card.cardNo);
			info.put("BANK_PHONE", card.phone);
			info.put("BANK_REALNAME", user.realName);
		}
		return info;
	}

	static OrderPaymentInfoAppDto paymentInfo(Store.Order order) {
		OrderPaymentInfoAppDto dto = new OrderPaymentInfoAppDto();
		dto.setId(order.id);
		dto.setOrderNum(order.orderNum);
		dto.setPayOrderNum(order.orderNum);
		dto.setGoodsName(order.goodsName);
		dto.setMonth(order.month);
		dto.setFirstPayment(money(order.firstPayment));
		dto.setPrincipal(money(order.principal));
		dto.setServiceFees(money(order.serviceFees));
		dto.setMonthPayment(money(order.monthPayment));
		dto.setZeroFirst("0");
		dto.setDeliveryType(order.deliveryType);
		dto.setFare(money(order.fare));
		dto.setPayStatus(order.payStatus);
		dto.setTotalPayment(money(due(order)));
		return dto;
	}
}
