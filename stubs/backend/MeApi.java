/*
 * The backend replacement: the "me" tab: the user's summary and profile, messages, red packets and
 * daily sign-in; and the app's own pages (about, help), from the seed.
 */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.MyAppDto;
import com.norvolix.hello.dto.app.UserAppDto;
import com.norvolix.hello.dto.app.UserSignInAppDto;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;

class MeApi {

	static void register(Backend backend) {
		for (Iterator<String> paths = backend.store.seed.get("pages").getFieldNames(); paths.hasNext();) {
			backend.page("(" + Pattern.quote(paths.next()) + ")", MeApi::page);
		}
		backend.on(RequestEnum.ME, call -> {
			Store.User user = call.user();
			MyAppDto dto = new MyAppDto();
			boolean order = false;
			for (Store.Order o : call.store.orders.values()) {
				order |= o.user == user;
			}
			dto.setOrder(order);
			dto.setBonus(bonusLeft(user).toPlainString());
			CreditApi.refresh(call.store, user);
			dto.setCredit(user.credit.toPlainString());
			dto.setCreditSurplus(user.creditSurplus.toPlainString());
			dto.setVerifySuccess(user.credit.signum() > 0);
			dto.setLogoUrl(logo(user));
			return dto;
		});
		backend.on(RequestEnum.UserInfo, call -> {
			Store.User user = call.user();
			UserAppDto dto = new UserAppDto();
			dto.setId(user.id);
			dto.setTelphone(user.telphone);
			dto.setRealName(text(user.realName));
			dto.setIdCard(text(user.idCard));
			dto.setWebchat(text(user.webchat));
			dto.setCompanyName(text(user.companyName));
			dto.setAreaId(user.areaId);
			dto.setIdentityId(user.identityId);
			dto.setLogUrl(logo(user));
			return dto;
		});
		backend.on(RequestEnum.UserInfoUpdate, call -> {
			// The credit check's screens send one item of a step: type, itemType and value.
			if (call.param("itemType") != null) {
				return CreditApi.update(call);
			}
			Store.User user = call.user();
			user.realName = text(call.param("realName"));
			user.idCard = text(call.param("idCard"));
			user.webchat = text(call.param("webChatNum"));
			user.companyName = text(call.param("companyName"));
			user.areaId = call.intParam("areaId", user.areaId);
			user.identityId = call.intParam("identityId", user.identityId);
			return null;
		});
		backend.on(RequestEnum.MessageList, call -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Store.Message message : call.user().messages) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("id", String.valueOf(message.id));
				row.put("title", message.title);
				row.put("content", message.content);
				row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(message.created));
				row.put("read", String.valueOf(message.read));
				list.add(0, row);
			}
			return list;
		});
		backend.on(RequestEnum.MessageRead, call -> {
			int id = call.intParam("id", 0);
			for (Store.Message message : call.user().messages) {
				if (message.id == id) {
					message.read = true;
					return null;
				}
			}
			throw new Refusal("消息不存在");
		});
		backend.on(RequestEnum.MyBouns, call -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Store.Bonus bonus : call.user().bonuses) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("id", String.valueOf(bonus.id));
				row.put("name", bonus.name);
				row.put("money", bonus.money.toPlainString());
				row.put("time", new SimpleDateFormat("yyyy-MM-dd").format(bonus.created));
				row.put("used", String.valueOf(bonus.used));
				list.add(0, row);
			}
			return list;
		});
		backend.on(RequestEnum.GetSignList, call -> signIn(call, call.user()));
		backend.on(RequestEnum.Signin, call -> {
			Store.User user = call.user();
			if (!user.signDays.add(LocalDate.now())) {
				throw new Refusal("今天已经签到过了");
			}
			if (signIn(call, user).getContinuous() == 3) {
				Store.Bonus bonus = new Store.Bonus();
				bonus.id = call.store.nextId();
				bonus.name = SIGN_BONUS;
				bonus.money = new BigDecimal(call.store.seed.get("signInBonus").getTextValue());
				user.bonuses.add(bonus);
			}
			return "签到成功";
		});
	}

	private static final String SIGN_BONUS = "连续签到红包";

	/** The sign-in state: a 3-day streak counts 1, 2, 3, then starts at 1 again. */
	private static UserSignInAppDto signIn(Call call, Store.User user) {
		LocalDate today = LocalDate.now();
		UserSignInAppDto dto = new UserSignInAppDto();
		dto.setSignIn(user.signDays.contains(today));
		int streak = 0;
		for (LocalDate day = dto.isSignIn() ? today : today.minusDays(1); user.signDays.contains(day); day = day.minusDays(1)) {
			streak++;
		}
		dto.setContinuous(streak == 0 ? 0 : (streak - 1) % 3 + 1);
		dto.setCount(user.signDays.size());
		List<Long> days = new ArrayList<Long>();
		for (LocalDate day : user.signDays.subSet(today.withDayOfMonth(1), true, today, true)) {
			days.add(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		}
		dto.setDays(days);
		dto.setBonus(call.store.seed.get("signInBonus").getTextValue());
		BigDecimal got = BigDecimal.ZERO;
		BigDecimal used = BigDecimal.ZERO;
		for (Store.Bonus bonus : user.bonuses) {
			if (SIGN_BONUS.equals(bonus.name)) {
				got = got.add(bonus.money);
				used = bonus.used ? used.add(bonus.money) : used;
			}
		}
		dto.setBonusSurplus(got.toPlainString());
		dto.setCreditSurplus(used.toPlainString());
		return dto;
	}

	/** Leaves a message for the user. */
	static void tell(Call call, Store.User user, String title, String content) {
		Store.Message message = new Store.Message();
		message.id = call.store.nextId();
		message.title = title;
		message.content = content;
		user.messages.add(message);
	}

	/** One of the app's own pages: its title and lines. */
	private static String page(Store store, String path) {
		JsonNode page = store.seed.get("pages").get(path);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><h3>")
				.append(page.get("title").getTextValue()).append("</h3>");
		for (JsonNode line : page.get("lines")) {
			html.append("<p>").append(line.getTextValue()).append("</p>");
		}
		return html.append("</body></html>").toString();
	}

	/** The name others see: the real name, or the phone number. */
	static String name(Store.User user) {
		return user.realName == null || user.realName.isEmpty() ? user.telphone : user.realName;
	}

	static BigDecimal bonusLeft(Store.User user) {
		BigDecimal left = BigDecimal.ZERO;
		for (Store.Bonus bonus : user.bonuses) {
			left = bonus.used ? left : left.add(bonus.money);
		}
		return left;
	}

	static String logo(Store.User user) {
		return "/img/user/" + user.id + ".png";
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
