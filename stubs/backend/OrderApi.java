/*
 * The backend replacement: the user's orders (the list by state, detail, credit-check progress,
 * express), cancelling one, and confirming a new one on the summary screen.
 */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.OrderAppDto;
import com.norvolix.hello.dto.app.OrderExpressAppDto;
import com.norvolix.hello.dto.app.OrderInfoAppDto;
import com.norvolix.hello.dto.app.OrderVerifyAppDto;
import com.norvolix.hello.dto.app.Paginable;

import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonNode;

class OrderApi {

	static void register(Backend backend) {
		// In progress (status 0) or, with "complete", being repaid or repaid; newest first.
		backend.on(RequestEnum.GetOrders, call -> {
			Store.User user = call.user();
			boolean complete = "true".equals(call.param("complete"));
			List<OrderAppDto> all = new ArrayList<OrderAppDto>();
			for (Store.Order order : call.store.orders.values()) {
				if (order.user == user && order.confirmed && (order.status != 0) == complete) {
					CreditApi.follow(call.store, order);
					all.add(0, dto(order));
				}
			}
			int pageNo = call.intParam("pageNo", 1);
			int pageSize = call.intParam("pageSize", 20);
			Paginable<OrderAppDto> page = new Paginable<OrderAppDto>();
			page.setPageNo(pageNo);
			page.setTotalPage((all.size() + pageSize - 1) / pageSize);
			page.setList(new ArrayList<OrderAppDto>(all.subList(Math.min((pageNo - 1) * pageSize, all.size()),
					Math.min(pageNo * pageSize, all.size()))));
			return page;
		});
		// Only an order whose first payment is still due can go.
		backend.on(RequestEnum.CancelOrder, call -> {
			Store.Order order = own(call);
			if (order.status != 0 || (order.payStatus != 'a' && order.payStatus != 'b')) {
				throw new Refusal("订单已付款，不能删除");
			}
			call.store.orders.remove(order.id);
			return null;
		});
		backend.on(RequestEnum.ORDER_CONFIRM, call -> {
			Store.Order order = own(call);
			if (order.deliveryType == 2 && order.addressId == 0) {
				throw new Refusal("请选择收货地址");
			}
			order.confirmed = true;
			return null;
		});
		backend.on(RequestEnum.GetOrderInfo, call -> info(call.store, own(call)));
		// The information and papers steps follow the order's own check; the friends step follows the
		// friends asked to vouch for the order: passed once one accepts, refused when all declined.
		backend.on(RequestEnum.GetVerifyStatus, call -> {
			Store.Order order = call.intParam("orderId", 0) == 0 ? latest(call) : own(call);
			String answers = "";
			for (Store.Guarantee asked : call.store.guarantees) {
				answers += asked.order == order ? asked.status : "";
			}
			OrderVerifyAppDto dto = new OrderVerifyAppDto();
			dto.setWebChar(order.verifyStatus);
			dto.setGuarantee(answers.contains("c") ? 'd' : answers.contains("a") ? 'b' : answers.contains("d") ? 'c' : 'a');
			dto.setCredentials(order.verifyStatus);
			dto.setPrice(order.price.subtract(order.firstPayment).toPlainString());
			return dto;
		});
		backend.on(RequestEnum.GetExpress, call -> express(call.store, own(call)));
	}

	/** The caller's order whose id "orderId" holds. */
	private static Store.Order own(Call call) throws Refusal {
		Store.Order order = call.store.orders.get(call.intParam("orderId", 0));
		if (order == null || order.user != call.user()) {
			throw new Refusal("订单不存在");
		}
		CreditApi.follow(call.store, order);
		return order;
	}

	/** The caller's newest order (the "me" screen asks for no order of its own). */
	private static Store.Order latest(Call call) throws Refusal {
		Store.User user = call.user();
		Store.Order latest = null;
		for (Store.Order order : call.store.orders.values()) {
			latest = order.user == user && order.confirmed ? order : latest;
		}
		if (latest == null) {
			throw new Refusal("您还没有订单");
		}
		CreditApi.follow(call.store, latest);
		return latest;
	}

	/**
	 * The merchant sends out an order once it has passed the check and its first payment is paid:
	 * by express with a tracking number, or ready to be picked up.
	 */
	static void ship(Store.Order order) {
		if (order.verifyStatus == 'd' && (order.payStatus == 'c' || order.payStatus == 'd') && order.expressStatus == 'a') {
			order.expressStatus = 'b';
			order.deliverTime = new Date();
			order.expressNum = order.deliveryType == 2 ? "SF" + order.orderNum : null;
		}
	}

	private static OrderAppDto dto(Store.Order order) {
		ship(order);
		OrderAppDto dto = new OrderAppDto();
		dto.setId(order.id);
		dto.setOrderNum(order.orderNum);
		dto.setGoodsName(order.goodsName);
		dto.setImgUrl(order.imgUrl);
		dto.setFirstPayment(order.firstPayment.toPlainString());
		dto.setMonthPayment(order.monthPayment.toPlainString());
		dto.setPrincipal(order.principal.toPlainString());
		dto.setServiceFees(order.serviceFees.toPlainString());
		dto.setMonth(order.month);
		dto.setVerifyStatus(order.verifyStatus);
		dto.setPayStatus(order.payStatus);
		dto.setExpressStatus(order.expressStatus);
		dto.setDeliveryType(order.deliveryType);
		dto.setStatus(order.status);
		return dto;
	}

	/**
	 * The order as the summary and detail screens show it; who to see is the merchant for pick-up,
	 * the delivery address once one is set for express.
	 * The delays allowed and a late month's fine are the repayment plan's.
	 */
	private static OrderInfoAppDto info(Store store, Store.Order order) {
		ship(order);
		JsonNode source = source(store, order);
		OrderInfoAppDto dto = new OrderInfoAppDto();
		dto.setOrderNum(order.orderNum);
		Store.Address to = order.deliveryType == 2 ? store.addresses.get(order.addressId) : null;
		dto.setContact(to == null ? source.get("name").getTextValue() : to.contact);
		dto.setTelphone(to == null ? source.get("telphone").getTextValue() : to.telphone);
		dto.setAddress(to == null ? source.get("address").getTextValue() : AddressApi.AREAS.get(to.areaId) + to.address);
		dto.setImgUrl(order.imgUrl);
		dto.setGoodsName(order.goodsName);
		dto.setSourceName(order.sourceName);
		dto.setPrice(order.price.toPlainString());
		dto.setMonth(order.month);
		dto.setFirstPayment(order.firstPayment.toPlainString());
		dto.setPrincipal(order.principal.toPlainString());
		dto.setServiceFees(order.serviceFees.toPlainString());
		dto.setMonthPayment(order.monthPayment.toPlainString());
		dto.setDelayCount(RepayApi.DELAYS);
		dto.setFines(order.monthPayment.multiply(RepayApi.FINE_RATE).setScale(2, RoundingMode.HALF_UP).toPlainString());
		dto.setDeliveryType(order.deliveryType);
		dto.setFare(order.fare.toPlainString());
		return dto;
	}

	/** Who sends the goods and how: the merchant for pick-up, the express firm once it is sent out. */
	private static OrderExpressAppDto express(Store store, Store.Order order) {
		ship(order);
		JsonNode source = source(store, order);
		OrderExpressAppDto dto = new OrderExpressAppDto();
		dto.setDeliveryType(order.deliveryType);
		dto.setGoodsSourceName(source.get("name").getTextValue());
		dto.setGoodsSourceTelphone(source.get("telphone").getTextValue());
		dto.setGoodsSourceAddress(source.get("address").getTextValue());
		dto.setLongitude(source.get("longitude").getTextValue());
		dto.setLatitude(source.get("latitude").getTextValue());
		dto.setZitiRemark(source.get("ziti").getTextValue());
		if (order.expressNum != null) {
			dto.setExpressageName(source.get("express").getTextValue());
			dto.setExpressageTelphone(source.get("expressTel").getTextValue());
			dto.setExpressageNum(order.expressNum);
			dto.setExpressageType("快递配送");
			dto.setDeliverTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(order.deliverTime));
		}
		return dto;
	}

	private static JsonNode source(Store store, Store.Order order) {
		return CatalogueApi.source(store, CatalogueApi.find(store, "goods", order.goodsId));
	}
}
