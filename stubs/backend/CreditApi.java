/*
 * The backend replacement: the credit check. Each user's steps and the photos they need are kept in
 * Store.credits, the items entered in the user's own fields (those the profile shows too); the
 * friends step has no items and follows the friends the user asked (FriendApi): waiting ('b') once
 * one was asked, passed ('e') once one agreed. The credit a user has comes from the passed steps.
 */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.TreeNodeAppDto;
import com.norvolix.hello.dto.app.UserVerifyAppDto;
import com.norvolix.hello.dto.app.UserVerifyCreditAppDto;
import com.norvolix.hello.dto.app.UserVerifyCreditInfoAppDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

class CreditApi {

	/** The items each step is made of; REALNAME and IDENTITY also need their photos. */
	private static final Map<String, List<String>> ITEMS = new HashMap<String, List<String>>();
	private static final Map<String, String> PHOTOS = new HashMap<String, String>();
	static {
		ITEMS.put("TELPHONE", Arrays.asList("TELPHONE"));
		ITEMS.put("REALNAME", Arrays.asList("REALNAME", "ID_CARD"));
		ITEMS.put("WECHAT", Arrays.asList("WECHAT"));
		ITEMS.put("IDENTITY", Arrays.asList("LOCATION", "IDENTITY", "SCHOOL_UNITS", "HOME"));
		ITEMS.put("FRIEND", new ArrayList<String>());
		PHOTOS.put("REALNAME", "REALNAME");
		PHOTOS.put("IDENTITY", "IDENTITY_IMG");
	}

	static void register(Backend backend) {
		backend.on(RequestEnum.VerifyCredit, call -> {
			Store.User user = call.user();
			Store.Credit credit = credit(call.store, user);
			BigDecimal used = refresh(call.store, user);
			UserVerifyCreditAppDto dto = new UserVerifyCreditAppDto();
			dto.setStatus(new HashMap<String, Character>(credit.status));
			dto.setTotalCredit(user.credit.toPlainString());
			dto.setSurplusCredit(user.creditSurplus.toPlainString());
			dto.setAddCredit(used.subtract(user.credit).max(BigDecimal.ZERO).setScale(2).toPlainString());
			dto.setAddCreditShow(used.compareTo(user.credit) > 0);
			// The start screen asks for the check until every step has passed.
			dto.setIndexShow(!credit.status.values().stream().allMatch(status -> status == 'e'));
			return dto;
		});
		backend.on(RequestEnum.VerifyCreditInfo, call -> info(call, step(call)));
		backend.on(RequestEnum.VerifyCreditSubmit, call -> {
			String type = step(call);
			Store.Credit credit = credit(call.store, call.user());
			if (credit.status.get(type) != 'a' && credit.status.get(type) != 'c') {
				throw new Refusal("已提交审核");
			}
			if (!complete(call.user(), credit, type)) {
				throw new Refusal("资料不完整，请补充后再提交");
			}
			credit.status.put(type, 'b');
			credit.remarks.remove(type);
			return "提交成功";
		});
		backend.on(RequestEnum.USER_IDENTITY, call -> {
			call.user();
			TreeNodeAppDto root = new TreeNodeAppDto();
			root.setName("身份");
			root.setChildren(new ArrayList<TreeNodeAppDto>());
			for (JsonNode node : call.store.seed.get("identities")) {
				TreeNodeAppDto identity = new TreeNodeAppDto();
				identity.setId(node.get("id").getIntValue());
				identity.setName(node.get("name").getTextValue());
				root.getChildren().add(identity);
			}
			return root;
		});
		backend.on(RequestEnum.USER_VERIFY_LIST, call -> {
			String type = call.need("type");
			if (!call.store.seed.get("verifyPhotos").has(type)) {
				throw new Refusal("未知的照片类型");
			}
			List<UserVerifyAppDto> list = new ArrayList<UserVerifyAppDto>();
			for (Store.Photo photo : credit(call.store, call.user()).photos) {
				if (photo.type.equals(type)) {
					list.add(dto(photo));
				}
			}
			return list;
		});
		backend.on(RequestEnum.USER_VERIFY_SUBMIT, call -> {
			Store.Photo photo = null;
			for (Store.Photo one : credit(call.store, call.user()).photos) {
				if (one.id == call.intParam("id", 0)) {
					photo = one;
				}
			}
			if (photo == null) {
				throw new Refusal("照片不存在");
			}
			if (photo.status >= 'd') {
				throw new Refusal("照片正在审核，不能修改");
			}
			photo.data = Base64.getMimeDecoder().decode(call.need("data"));
			photo.status = 'b';
			photo.remark = null;
			return dto(photo);
		});
	}

	/** UserInfoUpdate from a credit-check screen: one item of a step (type, itemType, value). */
	static Object update(Call call) throws Refusal {
		String type = step(call);
		Store.User user = call.user();
		Store.Credit credit = credit(call.store, user);
		String itemType = call.need("itemType");
		if (!ITEMS.get(type).contains(itemType)) {
			throw new Refusal("该项不能修改");
		}
		if (credit.status.get(type) >= 'd') {
			throw new Refusal("资料正在审核，不能修改");
		}
		String value = call.need("value");
		switch (itemType) {
		case "REALNAME":
			user.realName = value;
			break;
		case "ID_CARD":
			user.idCard = value;
			break;
		case "WECHAT":
			user.webchat = value;
			break;
		case "SCHOOL_UNITS":
			user.companyName = value;
			break;
		case "LOCATION":
			user.areaId = Integer.parseInt(value);
			break;
		case "IDENTITY":
			user.identityId = Integer.parseInt(value);
			break;
		default:
			credit.items.put(itemType, value);
		}
		return info(call, type);
	}

	/** An item's value: the user's own field where there is one, otherwise kept with the check. */
	private static String item(Store.User user, Store.Credit credit, String itemType) {
		switch (itemType) {
		case "TELPHONE":
			return user.telphone;
		case "REALNAME":
			return user.realName;
		case "ID_CARD":
			return user.idCard;
		case "WECHAT":
			return user.webchat;
		case "SCHOOL_UNITS":
			return user.companyName;
		case "LOCATION":
			return user.areaId == 0 ? null : String.valueOf(user.areaId);
		case "IDENTITY":
			return user.identityId == 0 ? null : String.valueOf(user.identityId);
		default:
			return credit.items.get(itemType);
		}
	}

	/**
	 * Sets the user's credit from the passed steps and what is left of it after the user's confirmed
	 * orders; answers what the orders take.
	 */
	static BigDecimal refresh(Store store, Store.User user) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map.Entry<String, Character> step : credit(store, user).status.entrySet()) {
			JsonNode amount = store.seed.get("creditSteps").get(step.getKey());
			if (step.getValue() == 'e' && amount != null) {
				total = total.add(amount.getDecimalValue());
			}
		}
		BigDecimal used = BigDecimal.ZERO;
		for (Store.Order order : store.orders.values()) {
			if (order.user == user && order.confirmed) {
				used = used.add(order.price.subtract(order.firstPayment));
			}
		}
		user.credit = total.setScale(2);
		user.creditSurplus = total.subtract(used).max(BigDecimal.ZERO).setScale(2);
		return used;
	}

	/**
	 * An order's check follows its user's credit check: every step passed, passed ('d'); a step
	 * refused, refused ('c'); a step submitted or in review, being checked ('b'); else it stays.
	 */
	static void follow(Store store, Store.Order order) {
		Collection<Character> steps = credit(store, order.user).status.values();
		if (steps.stream().allMatch(step -> step == 'e')) {
			order.verifyStatus = 'd';
		} else if (steps.contains('c')) {
			order.verifyStatus = 'c';
		} else if (steps.contains('b') || steps.contains('d')) {
			order.verifyStatus = 'b';
		}
	}

	/** The user's credit check, begun with the phone number passed (it was checked by SMS). */
	static Store.Credit credit(Store store, Store.User user) {
		Store.Credit credit = store.credits.get(user.id);
		if (credit == null) {
			credit = new Store.Credit();
			for (String step : ITEMS.keySet()) {
				credit.status.put(step, 'a');
			}
			credit.status.put("TELPHONE", 'e');
			for (Iterator<String> types = store.seed.get("verifyPhotos").getFieldNames(); types.hasNext();) {
				String type = types.next();
				for (JsonNode name : store.seed.get("verifyPhotos").get(type)) {
					Store.Photo photo = new Store.Photo();
					photo.id = store.nextId();
					photo.type = type;
					photo.name = name.getTextValue();
					credit.photos.add(photo);
				}
			}
			store.credits.put(user.id, credit);
		}
		return credit;
	}

	/** The "type" param: one of the steps. */
	private static String step(Call call) throws Refusal {
		String type = call.need("type");
		if (!ITEMS.containsKey(type)) {
			throw new Refusal("未知的审核类型");
		}
		return type;
	}

	/** A step's state and items as its screen reads them. */
	private static UserVerifyCreditInfoAppDto<Map<String, String>> info(Call call, String type) throws Refusal {
		Store.User user = call.user();
		Store.Credit credit = credit(call.store, user);
		Map<String, String> data = new HashMap<String, String>();
		for (String item : ITEMS.get(type)) {
			data.put(item, item(user, credit, item));
		}
		if (type.equals("IDENTITY")) {
			data.put("LOCATION_STR", AddressApi.AREAS.get(user.areaId));
			for (JsonNode identity : call.store.seed.get("identities")) {
				if (identity.get("id").getIntValue() == user.identityId) {
					data.put("IDENTITY_STR", identity.get("name").getTextValue());
				}
			}
		}
		if (PHOTOS.containsKey(type)) {
			data.put("image", String.valueOf(photosState(credit, PHOTOS.get(type))));
		}
		char status = credit.status.get(type);
		data.put("submit", String.valueOf((status == 'a' || status == 'c') && complete(user, credit, type)));
		UserVerifyCreditInfoAppDto<Map<String, String>> dto = new UserVerifyCreditInfoAppDto<Map<String, String>>();
		dto.setStatus(status);
		dto.setRemark(credit.remarks.get(type));
		dto.setData(data);
		return dto;
	}

	private static boolean complete(Store.User user, Store.Credit credit, String type) {
		for (String item : ITEMS.get(type)) {
			if (item(user, credit, item) == null || item(user, credit, item).trim().isEmpty()) {
				return false;
			}
		}
		return !PHOTOS.containsKey(type) || photosState(credit, PHOTOS.get(type)) != 'a';
	}

	/** 'a' while a photo is missing, 'c' when one was refused, otherwise the least advanced state. */
	private static char photosState(Store.Credit credit, String type) {
		char state = 'e';
		for (Store.Photo photo : credit.photos) {
			if (photo.type.equals(type)) {
				if (photo.data == null) {
					return 'a';
				}
				state = state == 'c' || photo.status == 'c' ? 'c' : (char) Math.min(state, photo.status);
			}
		}
		return state;
	}

	private static UserVerifyAppDto dto(Store.Photo photo) {
		UserVerifyAppDto dto = new UserVerifyAppDto();
		dto.setId(photo.id);
		dto.setName(photo.name);
		dto.setHave(photo.data != null);
		dto.setStatus(photo.status);
		dto.setRemark(photo.remark);
		dto.setImgRequestType(photo.type.equals("REALNAME") ? 1 : 2);
		return dto;
	}
}
