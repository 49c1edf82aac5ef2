/* The backend replacement: friends, and friends asked to vouch for (guarantee) an order. */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.FriendAppDto;
import com.norvolix.hello.dto.app.FriendGroupAppDto;
import com.norvolix.hello.dto.app.GuaranteeListAppDto;
import com.norvolix.hello.dto.app.GuaranteeUserAppDto;
import com.norvolix.hello.dto.app.Paginable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonNode;

class FriendApi {

	private static final int PAGE_SIZE = 10;

	static void register(Backend backend) {
		backend.on(RequestEnum.FriendList, call -> {
			Store.User user = call.user();
			List<FriendGroupAppDto> groups = new ArrayList<FriendGroupAppDto>();
			for (JsonNode node : call.store.seed.get("friendGroups")) {
				List<FriendAppDto> friends = new ArrayList<FriendAppDto>();
				for (Store.Friend friend : call.store.friends) {
					if (friend.groupName.equals(node.get("name").getTextValue()) && (friend.from == user || friend.to == user)) {
						Store.User other = friend.from == user ? friend.to : friend.from;
						friends.add(friend(friend.id, other, friend.groupName, friend.created, friend.status, friend.from == user));
					}
				}
				groups.add(group(node, false, friends));
			}
			JsonNode node = call.store.seed.get("guaranteeGroup");
			List<FriendAppDto> friends = new ArrayList<FriendAppDto>();
			for (Store.Guarantee guarantee : call.store.guarantees) {
				boolean mySend = guarantee.order.user == user;
				if ((mySend || guarantee.to == user) && guarantee.status != 'b') {
					char status = guarantee.status == 'd' ? 'b' : guarantee.status;
					friends.add(friend(guarantee.id, mySend ? guarantee.to : guarantee.order.user, node.get("name").getTextValue(), guarantee.created, status, mySend));
				}
			}
			groups.add(group(node, true, friends));
			return groups;
		});
		backend.on(RequestEnum.FriendInfo, call -> {
			Store.User other = call.store.users.get(call.need("telphone"));
			if (other == null) {
				throw new Refusal("该手机号还没有注册");
			}
			if (other == call.user()) {
				throw new Refusal("不能添加自己为好友");
			}
			return friend(other.id, other, null, null, 'a', true);
		});
		backend.on(RequestEnum.FriendAdd, call -> {
			Store.User user = call.user();
			Store.User other = call.store.users.get(call.need("telphone"));
			if (other == null || other == user) {
				throw new Refusal("该手机号不能添加为好友");
			}
			for (Store.Friend friend : call.store.friends) {
				if (friend.from == user && friend.to == other || friend.from == other && friend.to == user) {
					throw new Refusal(friend.status == 'c' ? "你们已经是好友了" : "好友请求已发出，请等待对方同意");
				}
			}
			Store.Friend friend = new Store.Friend();
			friend.id = call.store.nextId();
			friend.from = user;
			friend.to = other;
			friend.groupName = call.need("groupName");
			call.store.friends.add(friend);
			CreditApi.credit(call.store, user).status.replace("FRIEND", 'a', 'b');
			MeApi.tell(call, other, "好友申请", MeApi.name(user) + "请求添加您为好友");
			return null;
		});
		backend.on(RequestEnum.FriendAgree, call -> {
			Store.User user = call.user();
			int id = call.intParam("id", 0);
			for (Store.Friend friend : call.store.friends) {
				if (friend.id == id && friend.to == user && friend.status == 'a') {
					friend.status = 'c';
					CreditApi.credit(call.store, friend.from).status.put("FRIEND", 'e');
					MeApi.tell(call, friend.from, "好友申请", MeApi.name(user) + "已同意添加您为好友");
					return null;
				}
			}
			throw new Refusal("该好友请求不存在或已处理");
		});
		backend.on(RequestEnum.GuguFriendAgree, call -> answer(call, call.intParam("id", 0), 'c'));
		backend.on(RequestEnum.OrderConfirmGuarantee, call -> answer(call, call.intParam("guaranteeHistoryId", 0), 'c'));
		backend.on(RequestEnum.OrderDeclineGuarantee, call -> answer(call, call.intParam("guaranteeHistoryId", 0), 'd'));
		backend.on(RequestEnum.OrderAddGuaranteeNobonus, call -> {
			Store.User user = call.user();
			if (call.param("guaranteeId") != null) {
				Store.Guarantee guarantee = mine(call, user);
				if (guarantee.status == 'a' || guarantee.status == 'c') {
					throw new Refusal("该请求正在等待对方确认或已被接受");
				}
				guarantee.status = 'a';
				guarantee.created = new Date();
				ask(call, guarantee);
				return null;
			}
			Store.Order order = call.store.orders.get(call.intParam("orderId", 0));
			if (order == null || order.user != user) {
				throw new Refusal("订单不存在");
			}
			int friendId = call.intParam("friendId", 0);
			Store.User other = null;
			for (Store.Friend friend : call.store.friends) {
				if (friend.id == friendId && friend.status == 'c' && (friend.from == user || friend.to == user)) {
					other = friend.from == user ? friend.to : friend.from;
				}
			}
			if (other == null) {
				throw new Refusal("只能请已建立好友关系的好友担保");
			}
			for (Store.Guarantee guarantee : call.store.guarantees) {
				if (guarantee.order == order && guarantee.to == other && (guarantee.status == 'a' || guarantee.status == 'c')) {
					throw new Refusal("已经向该好友发出过担保请求");
				}
			}
			Store.Guarantee guarantee = new Store.Guarantee();
			guarantee.id = call.store.nextId();
			guarantee.order = order;
			guarantee.to = other;
			call.store.guarantees.add(guarantee);
			ask(call, guarantee);
			return null;
		});
		backend.on(RequestEnum.GuaranteeCancel, call -> {
			Store.Guarantee guarantee = mine(call, call.user());
			if (guarantee.status != 'a') {
				throw new Refusal("对方已处理该请求，不能取消");
			}
			guarantee.status = 'b';
			return null;
		});
		backend.on(RequestEnum.OrderGetGuaranteeList, call -> {
			Store.User user = call.user();
			List<GuaranteeListAppDto> all = new ArrayList<GuaranteeListAppDto>();
			for (Store.Guarantee guarantee : call.store.guarantees) {
				if (guarantee.order.user == user || guarantee.to == user) {
					all.add(0, row(guarantee, guarantee.order.user == user));
				}
			}
			int pageNo = Math.max(call.intParam("pageNo", 1), 1);
			Paginable<GuaranteeListAppDto> page = new Paginable<GuaranteeListAppDto>();
			page.setPageNo(pageNo);
			page.setTotalPage((all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			page.setList(new ArrayList<GuaranteeListAppDto>(all.subList(Math.min((pageNo - 1) * PAGE_SIZE, all.size()), Math.min(pageNo * PAGE_SIZE, all.size()))));
			return page;
		});
		backend.on(RequestEnum.GetGuaranteeList, call -> {
			Store.User user = call.user();
			Store.Order order = call.store.orders.get(call.intParam("orderId", 0));
			if (order == null || order.user != user) {
				throw new Refusal("订单不存在");
			}
			List<GuaranteeUserAppDto> list = new ArrayList<GuaranteeUserAppDto>();
			for (Store.Guarantee guarantee : call.store.guarantees) {
				if (guarantee.order == order && guarantee.status != 'b') {
					GuaranteeUserAppDto dto = new GuaranteeUserAppDto();
					dto.setId(guarantee.id);
					dto.setName(MeApi.name(guarantee.to));
					dto.setUserImg(MeApi.logo(guarantee.to));
					dto.setTelphone(guarantee.to.telphone);
					// a waiting, b accepted, c declined
					dto.setStatus(guarantee.status == 'd' ? 'c' : guarantee.status == 'c' ? 'b' : 'a');
					list.add(dto);
				}
			}
			return list;
		});
	}

	private static FriendAppDto friend(int id, Store.User other, String groupName, Date time, char status, boolean mySend) {
		FriendAppDto dto = new FriendAppDto();
		dto.setId(id);
		dto.setUserName(MeApi.name(other));
		dto.setUserImg(MeApi.logo(other));
		dto.setTelphone(other.telphone);
		dto.setVoipAccount(other.voipAccount);
		dto.setGroupName(groupName);
		dto.setTime(time == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(time));
		dto.setStatus(status);
		dto.setMySend(mySend);
		return dto;
	}

	private static FriendGroupAppDto group(JsonNode node, boolean guarantee, List<FriendAppDto> friends) {
		FriendGroupAppDto dto = new FriendGroupAppDto();
		dto.setName(node.get("name").getTextValue());
		dto.setImg(node.get("img").getTextValue());
		dto.setBaggugu(guarantee);
		dto.setFriends(friends);
		return dto;
	}

	private static GuaranteeListAppDto row(Store.Guarantee guarantee, boolean mySend) {
		GuaranteeListAppDto dto = new GuaranteeListAppDto();
		dto.setId(guarantee.id);
		dto.setLeftUserName(MeApi.name(guarantee.order.user));
		dto.setLeftUserImg(MeApi.logo(guarantee.order.user));
		dto.setRightUserName(MeApi.name(guarantee.to));
		dto.setRightUserImg(MeApi.logo(guarantee.to));
		dto.setOrderNum(guarantee.order.orderNum);
		dto.setGoodsName(guarantee.order.goodsName);
		dto.setGoodsImg(guarantee.order.imgUrl);
		dto.setMonth(guarantee.order.month);
		dto.setPrice(guarantee.order.price.toPlainString());
		dto.setBonus(guarantee.bonus.toPlainString());
		dto.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(guarantee.created));
		dto.setMySend(mySend);
		dto.setStatus(guarantee.status);
		return dto;
	}

	/** The caller's own request named by "guaranteeId". */
	private static Store.Guarantee mine(Call call, Store.User user) throws Refusal {
		int id = call.intParam("guaranteeId", 0);
		for (Store.Guarantee guarantee : call.store.guarantees) {
			if (guarantee.id == id && guarantee.order.user == user) {
				return guarantee;
			}
		}
		throw new Refusal("担保请求不存在");
	}

	private static void ask(Call call, Store.Guarantee guarantee) {
		MeApi.tell(call, guarantee.to, "担保请求", MeApi.name(guarantee.order.user) + "请您为订单" + guarantee.order.goodsName + "担保");
	}

	/** The asked friend accepts (c) or declines (d) a request still waiting. */
	private static Object answer(Call call, int id, char status) throws Refusal {
		Store.User user = call.user();
		for (Store.Guarantee guarantee : call.store.guarantees) {
			if (guarantee.id == id && guarantee.to == user) {
				if (guarantee.status != 'a') {
					throw new Refusal("该请求已处理");
				}
				guarantee.status = status;
				MeApi.tell(call, guarantee.order.user, "担保结果", MeApi.name(user) + (status == 'c' ? "接受" : "拒绝") + "了您的担保请求");
				return null;
			}
		}
		throw new Refusal("担保请求不存在");
	}
}
