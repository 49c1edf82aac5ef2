/*
 * The backend replacement: the goods catalogue from seed.json (goods types, home list, detail,
 * cities, comments), favourites and shares, and GoodsSave, which makes an instalment order.
 */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.CommentAppDto;
import com.norvolix.hello.dto.app.GoodsAppDto;
import com.norvolix.hello.dto.app.GoodsFirstPaymentAppDto;
import com.norvolix.hello.dto.app.GoodsItemAppDto;
import com.norvolix.hello.dto.app.GoodsItemPaymentInfoAppDto;
import com.norvolix.hello.dto.app.GoodsListAppDto;
import com.norvolix.hello.dto.app.GoodsMonthAppDto;
import com.norvolix.hello.dto.app.GoodsParamAppDto;
import com.norvolix.hello.dto.app.GoodsTypeAppDto;
import com.norvolix.hello.dto.app.OpenCityAppDto;
import com.norvolix.hello.dto.app.Paginable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonNode;

class CatalogueApi {

	static void register(Backend backend) {
		backend.on(RequestEnum.GetTopImage, call -> strings(call.store.seed.get("topImages")));
		backend.on(RequestEnum.MainGoodsType, call -> {
			List<GoodsTypeAppDto> types = new ArrayList<GoodsTypeAppDto>();
			for (JsonNode node : call.store.seed.get("goodsTypes")) {
				GoodsTypeAppDto type = new GoodsTypeAppDto();
				type.setId(node.get("id").getIntValue());
				type.setName(node.get("name").getTextValue());
				types.add(type);
			}
			return types;
		});
		backend.on(RequestEnum.GOODS_CITY, call -> {
			List<OpenCityAppDto> cities = new ArrayList<OpenCityAppDto>();
			for (JsonNode node : call.store.seed.get("cities")) {
				OpenCityAppDto city = new OpenCityAppDto();
				city.setCode(node.get("code").getTextValue());
				city.setName(node.get("name").getTextValue());
				cities.add(city);
			}
			return cities;
		});
		backend.on(RequestEnum.MainGoodsList, CatalogueApi::goodsList);
		backend.on(RequestEnum.MainGoods, call -> detail(call, goods(call.store, call.intParam("id", 0))));
		backend.on(RequestEnum.CommentList, call -> {
			List<CommentAppDto> comments = new ArrayList<CommentAppDto>();
			for (JsonNode node : call.store.seed.get("comments")) {
				if (node.get("goods").getIntValue() == call.intParam("goodsId", 0)) {
					CommentAppDto comment = new CommentAppDto();
					comment.setUserName(node.get("user").getTextValue());
					comment.setUrl(node.get("url").getTextValue());
					comment.setTime(node.get("time").getTextValue());
					comment.setContent(node.get("content").getTextValue());
					comment.setWaitter(node.get("reply").getTextValue());
					comments.add(comment);
				}
			}
			return comments;
		});
		backend.on(RequestEnum.GetLocation, call -> {
			call.store.locations.put(call.user().id, call.need("latitude") + "," + call.need("longitude"));
			return null;
		});
		backend.on(RequestEnum.AddFavorite, call -> {
			Store.User user = call.user();
			JsonNode goods = goods(call.store, call.intParam("goodsItemId", 0));
			if (!set(call.store.favorites, user.id).add(goods.get("id").getIntValue())) {
				throw new Refusal("已经收藏过");
			}
			return null;
		});
		// The first share of a goods that carries a bonus earns it as a red packet (answered as its
		// amount); later shares are only counted.
		backend.on(RequestEnum.GoodsShare, call -> {
			Store.User user = call.user();
			JsonNode goods = goods(call.store, call.intParam("goodsId", 0));
			BigDecimal bonus = bonus(goods);
			if (set(call.store.shares, user.id).add(goods.get("id").getIntValue()) && bonus.signum() > 0) {
				Store.Bonus packet = new Store.Bonus();
				packet.id = call.store.nextId();
				packet.name = "分享红包";
				packet.money = bonus;
				user.bonuses.add(packet);
				return bonus.toPlainString();
			}
			return null;
		});
		backend.on(RequestEnum.GoodsSave, CatalogueApi::saveOrder);
		backend.page("/rpc/2/(\\d+)/html.app", (store, id) -> page(store, goods(store, Integer.parseInt(id))));
	}

	/** One page of goods: the home page's ("isTop" 1) or a type's, sold in the city chosen. */
	private static Object goodsList(Call call) throws Refusal {
		String cityCode = call.param("cityCode") == null ? "-1" : call.param("cityCode");
		if (!cityCode.equals("-1") && cityName(call.store, cityCode) == null) {
			throw new Refusal(AppResponseStatus.NOOPEN, "该城市暂未开通");
		}
		boolean top = "1".equals(call.param("isTop"));
		int typeId = call.intParam("typeId", 0);
		List<GoodsListAppDto> all = new ArrayList<GoodsListAppDto>();
		for (JsonNode goods : call.store.seed.get("goods")) {
			boolean ofList = top ? goods.get("top").getBooleanValue() : goods.get("type").getIntValue() == typeId;
			List<String> cities = strings(goods.get("cities"));
			if (ofList && (cityCode.equals("-1") || cities.isEmpty() || cities.contains(cityCode))) {
				all.add(listRow(call.store, goods, cities));
			}
		}
		int pageNo = call.intParam("pageNo", 1);
		int pageSize = call.intParam("pageSize", 20);
		Paginable<GoodsListAppDto> page = new Paginable<GoodsListAppDto>();
		page.setPageNo(pageNo);
		page.setTotalPage((all.size() + pageSize - 1) / pageSize);
		page.setList(new ArrayList<GoodsListAppDto>(all.subList(Math.min((pageNo - 1) * pageSize, all.size()),
				Math.min(pageNo * pageSize, all.size()))));
		return page;
	}

	/** A list row: the lowest price, and the lowest monthly payment over every item and plan. */
	private static GoodsListAppDto listRow(Store store, JsonNode goods, List<String> cities) {
		GoodsListAppDto row = new GoodsListAppDto();
		row.setId(goods.get("id").getIntValue());
		row.setImg("/img/goods/" + row.getId() + "/list.png");
		row.setName(goods.get("name").getTextValue());
		row.setTag1(goods.get("tag1").getTextValue());
		row.setTag2(goods.get("tag2").getTextValue());
		row.setColor2(goods.get("color2").getTextValue());
		row.setGoodsSourceName(source(store, goods).get("name").getTextValue());
		List<String> cityNames = new ArrayList<String>();
		for (String code : cities) {
			cityNames.add(cityName(store, code));
		}
		row.setCityName(cities.isEmpty() ? "全国" : String.join(" ", cityNames));
		BigDecimal price = null;
		BigDecimal monthPayment = null;
		for (JsonNode item : goods.get("items")) {
			BigDecimal itemPrice = new BigDecimal(item.get("price").getTextValue());
			price = price == null || itemPrice.compareTo(price) < 0 ? itemPrice : price;
			for (JsonNode firstPayment : options(store, "firstPayments", goods)) {
				for (JsonNode month : options(store, "months", goods)) {
					BigDecimal m = new BigDecimal(plan(goods, itemPrice, firstPayment, month).getMonthPayment());
					monthPayment = monthPayment == null || m.compareTo(monthPayment) < 0 ? m : monthPayment;
					row.setMonth(Math.max(row.getMonth(), month.get("count").getIntValue()));
				}
			}
		}
		row.setPrice(price.toPlainString());
		row.setMonthPaymenty(monthPayment.toPlainString());
		return row;
	}

	/** The detail of one goods: its items, each with every plan's figures. */
	private static GoodsAppDto detail(Call call, JsonNode goods) {
		JsonNode source = source(call.store, goods);
		int id = goods.get("id").getIntValue();
		GoodsAppDto dto = new GoodsAppDto();
		dto.setId(id);
		dto.setName(goods.get("name").getTextValue());
		dto.setRate(goods.get("rate").getTextValue());
		dto.setSourceName(source.get("name").getTextValue());
		dto.setSourceLogo(source.get("logo").getTextValue());
		int comments = 0;
		for (JsonNode comment : call.store.seed.get("comments")) {
			comments += comment.get("goods").getIntValue() == id ? 1 : 0;
		}
		dto.setCommentCount(comments);
		dto.setShareBonus(goods.get("shareBonus").getTextValue());
		Store.User user = tokenUser(call);
		Set<Integer> shared = user == null ? null : call.store.shares.get(user.id);
		dto.setShared(shared != null && shared.contains(id));
		dto.setShareText(bonus(goods).signum() > 0 ? "分享到朋友圈，领" + goods.get("shareBonus").getTextValue() + "元红包" : "");
		dto.setShareContent(dto.getName());
		dto.setDeliveryType(goods.get("deliveryType").getIntValue());
		dto.setFare(goods.get("fare").getTextValue());
		dto.setGoodsSourceAddress(source.get("address").getTextValue());
		dto.setDeliveryTypeRemark1(source.get("ziti").getTextValue());
		dto.setDeliveryTypeRemark2(source.get("delivery").getTextValue());
		dto.setImgUrls(new String[] { "/img/goods/" + id + "/1.png", "/img/goods/" + id + "/2.png", "/img/goods/" + id + "/3.png" });
		Map<String, String> colorImg = new LinkedHashMap<String, String>();
		List<GoodsItemAppDto> items = new ArrayList<GoodsItemAppDto>();
		for (JsonNode item : goods.get("items")) {
			GoodsItemAppDto itemDto = item(call.store, goods, item);
			colorImg.put(itemDto.getParams().get(0).getValue(), itemDto.getSmallImg());
			items.add(itemDto);
		}
		dto.setColorImg(colorImg);
		dto.setServices(strings(call.store.seed.get("services")));
		dto.setItems(items);
		return dto;
	}

	/** The caller when logged in, else null: the catalogue is open to all. */
	private static Store.User tokenUser(Call call) {
		try {
			return call.user();
		} catch (Refusal notLoggedIn) {
			return null;
		}
	}

	private static GoodsItemAppDto item(Store store, JsonNode goods, JsonNode item) {
		GoodsItemAppDto dto = new GoodsItemAppDto();
		dto.setId(item.get("id").getIntValue());
		dto.setPrice(item.get("price").getTextValue());
		dto.setTotalCount(item.get("stock").getIntValue());
		List<GoodsParamAppDto> params = new ArrayList<GoodsParamAppDto>();
		String name = goods.get("name").getTextValue();
		for (JsonNode paramId : item.get("params")) {
			JsonNode node = find(store, "params", paramId.getIntValue());
			GoodsParamAppDto param = new GoodsParamAppDto();
			param.setId(node.get("id").getIntValue());
			param.setName(node.get("name").getTextValue());
			param.setValue(node.get("value").getTextValue());
			params.add(param);
			name += param.getValue();
		}
		dto.setName(name);
		dto.setParams(params);
		dto.setSmallImg("/img/goods/" + goods.get("id").getIntValue() + "/param" + params.get(0).getId() + ".png");
		List<GoodsFirstPaymentAppDto> firstPayments = new ArrayList<GoodsFirstPaymentAppDto>();
		for (JsonNode node : options(store, "firstPayments", goods)) {
			GoodsFirstPaymentAppDto firstPayment = new GoodsFirstPaymentAppDto();
			firstPayment.setId(node.get("id").getIntValue());
			firstPayment.setName(node.get("name").getTextValue());
			firstPayments.add(firstPayment);
		}
		List<GoodsMonthAppDto> months = new ArrayList<GoodsMonthAppDto>();
		for (JsonNode node : options(store, "months", goods)) {
			GoodsMonthAppDto month = new GoodsMonthAppDto();
			month.setId(node.get("id").getIntValue());
			month.setName(node.get("name").getTextValue());
			months.add(month);
		}
		dto.setFirstPayments(firstPayments);
		dto.setMonths(months);
		BigDecimal price = new BigDecimal(item.get("price").getTextValue());
		for (JsonNode firstPayment : options(store, "firstPayments", goods)) {
			for (JsonNode month : options(store, "months", goods)) {
				dto.addPaymentInfo(firstPayment.get("id").getIntValue(), month.get("id").getIntValue(),
						plan(goods, price, firstPayment, month));
			}
		}
		return dto;
	}

	/**
	 * What one plan costs: the first payment is price * ratio; the rest is repaid in monthly
	 * principals as the repayment plan spreads it (RepayApi.part), each month with a service fee of
	 * the rest * the goods' rate %, all to the cent.
	 */
	static GoodsItemPaymentInfoAppDto plan(JsonNode goods, BigDecimal price, JsonNode firstPayment, JsonNode month) {
		int count = month.get("count").getIntValue();
		BigDecimal first = price.multiply(new BigDecimal(firstPayment.get("ratio").getTextValue())).setScale(2, RoundingMode.HALF_UP);
		BigDecimal principal = price.subtract(first);
		BigDecimal monthPrincipal = RepayApi.part(principal, count);
		BigDecimal serviceFees = principal.multiply(new BigDecimal(goods.get("rate").getTextValue()))
				.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
		GoodsItemPaymentInfoAppDto plan = new GoodsItemPaymentInfoAppDto();
		plan.setFirstPayment(first.toPlainString());
		plan.setPrincipal(principal.toPlainString());
		plan.setMonthPrincipal(monthPrincipal.toPlainString());
		plan.setServiceFees(serviceFees.toPlainString());
		plan.setMonthPayment(monthPrincipal.add(serviceFees).toPlainString());
		plan.setMonth(count);
		return plan;
	}

	/**
	 * Makes the order for the item, plan and delivery chosen: each step starts at 'a' (to be checked,
	 * first payment due, not yet sent). Answers its id.
	 */
	private static Object saveOrder(Call call) throws Refusal {
		Store.User user = call.user();
		int itemId = call.intParam("goodsItemId", 0);
		for (JsonNode goods : call.store.seed.get("goods")) {
			for (JsonNode item : goods.get("items")) {
				if (item.get("id").getIntValue() == itemId) {
					return saveOrder(call, user, goods, item);
				}
			}
		}
		throw new Refusal("该商品不存在");
	}

	private static Object saveOrder(Call call, Store.User user, JsonNode goods, JsonNode item) throws Refusal {
		JsonNode firstPayment = option(call.store, "firstPayments", goods, call.intParam("firstPaymentId", 0));
		JsonNode month = option(call.store, "months", goods, call.intParam("monthId", 0));
		int deliveryType = call.intParam("deliveryType", 0);
		int allowed = goods.get("deliveryType").getIntValue();
		if (firstPayment == null || month == null) {
			throw new Refusal("请选择首付和分期数");
		}
		if ((deliveryType != 1 && deliveryType != 2) || (allowed != 3 && allowed != deliveryType)) {
			throw new Refusal("该商品不支持此配送方式");
		}
		if (item.get("stock").getIntValue() <= 0) {
			throw new Refusal("该商品暂时无货");
		}
		GoodsItemAppDto itemDto = item(call.store, goods, item);
		GoodsItemPaymentInfoAppDto plan = plan(goods, new BigDecimal(itemDto.getPrice()), firstPayment, month);
		Store.Order order = new Store.Order();
		order.id = call.store.nextId();
		order.orderNum = new SimpleDateFormat("yyyyMMdd").format(order.created) + String.format("%06d", order.id);
		order.user = user;
		order.goodsId = goods.get("id").getIntValue();
		order.goodsName = itemDto.getName();
		order.imgUrl = itemDto.getSmallImg();
		order.sourceName = source(call.store, goods).get("name").getTextValue();
		order.price = new BigDecimal(itemDto.getPrice());
		order.firstPayment = new BigDecimal(plan.getFirstPayment());
		order.principal = new BigDecimal(plan.getMonthPrincipal());
		order.serviceFees = new BigDecimal(plan.getServiceFees());
		order.monthPayment = new BigDecimal(plan.getMonthPayment());
		order.fare = deliveryType == 2 ? new BigDecimal(goods.get("fare").getTextValue()) : BigDecimal.ZERO;
		order.month = plan.getMonth();
		order.deliveryType = deliveryType;
		order.status = 0;
		order.verifyStatus = 'a';
		order.payStatus = 'a';
		order.expressStatus = 'a';
		call.store.orders.put(order.id, order);
		return order.id;
	}

	/** The goods' detail page, shown in a web view. */
	private static String page(Store store, JsonNode goods) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><h3>")
				.append(goods.get("name").getTextValue()).append("</h3><ul>");
		for (JsonNode item : goods.get("items")) {
			html.append("<li>");
			for (JsonNode param : item.get("params")) {
				html.append(find(store, "params", param.getIntValue()).get("value").getTextValue()).append(" ");
			}
			html.append("：￥").append(item.get("price").getTextValue()).append("</li>");
		}
		html.append("</ul>");
		for (int i = 1; i <= 3; i++) {
			html.append("<img width=\"100%\" src=\"/img/goods/").append(goods.get("id").getIntValue()).append("/").append(i).append(".png\"/>");
		}
		return html.append("</body></html>").toString();
	}

	static JsonNode goods(Store store, int id) throws Refusal {
		JsonNode goods = find(store, "goods", id);
		if (goods == null) {
			throw new Refusal("该商品不存在");
		}
		return goods;
	}

	/** The seed entry of the list with this id, or null. */
	static JsonNode find(Store store, String list, int id) {
		for (JsonNode node : store.seed.get(list)) {
			if (node.get("id").getIntValue() == id) {
				return node;
			}
		}
		return null;
	}

	static JsonNode source(Store store, JsonNode goods) {
		return find(store, "sources", goods.get("source").getIntValue());
	}

	private static String cityName(Store store, String code) {
		for (JsonNode city : store.seed.get("cities")) {
			if (city.get("code").getTextValue().equals(code)) {
				return city.get("name").getTextValue();
			}
		}
		return null;
	}

	/** The goods' first-payment or month options, from the seed's list of that name. */
	private static List<JsonNode> options(Store store, String list, JsonNode goods) {
		List<JsonNode> options = new ArrayList<JsonNode>();
		for (JsonNode id : goods.get(list)) {
			options.add(find(store, list, id.getIntValue()));
		}
		return options;
	}

	private static JsonNode option(Store store, String list, JsonNode goods, int id) {
		for (JsonNode option : options(store, list, goods)) {
			if (option.get("id").getIntValue() == id) {
				return option;
			}
		}
		return null;
	}

	private static BigDecimal bonus(JsonNode goods) {
		String bonus = goods.get("shareBonus").getTextValue();
		return bonus.isEmpty() ? BigDecimal.ZERO : new BigDecimal(bonus);
	}

	private static List<String> strings(JsonNode array) {
		List<String> strings = new ArrayList<String>();
		for (JsonNode node : array) {
			strings.add(node.getTextValue());
		}
		return strings;
	}

	private static Set<Integer> set(Map<Integer, Set<Integer>> map, int userId) {
		if (!map.containsKey(userId)) {
			map.put(userId, new HashSet<Integer>());
		}
		return map.get(userId);
	}
}
