package com.evlalin;

import com.evlalin.utils.ActivityUtil;

import java.math.BigDecimal;

import backend.Store;

/** Preconditions of the payment and repayment tests: a logged-in user, a bound card, an order. */
public abstract class PayFixtures extends BackendTest {

	protected Store.User user;

	/** A new user, logged in on the device. */
	protected Store.User logIn(String telphone) {
		user = backend.store.addUser(telphone, "123456");
		user.realName = "李四";
		backend.store.tokens.put("token-" + telphone, user);
		ActivityUtil.getSharedPreferences().edit().putString("Base-Token", "token-" + telphone).commit();
		return user;
	}

	protected Store.Card bindCard(String cardNo) {
		Store.Card card = new Store.Card();
		card.bankId = "CCB";
		card.cardNo = cardNo;
		card.phone = user.telphone;
		card.status = 'e';
		backend.store.bankCards.put(user.id, card);
		return card;
	}

	/** An order of 3000 with 600 down and 12 months of 200 principal and 20 service fee, first payment due. */
	protected Store.Order order() {
		Store.Order order = new Store.Order();
		order.id = backend.store.nextId();
		order.orderNum = "NO" + order.id;
		order.user = user;
		order.goodsName = "手机";
		order.imgUrl = "/img/" + order.id + ".png";
		order.price = new BigDecimal("3000");
		order.firstPayment = new BigDecimal("600");
		order.principal = new BigDecimal("200");
		order.serviceFees = new BigDecimal("20");
		order.monthPayment = new BigDecimal("220");
		order.month = 12;
		order.verifyStatus = 'd';
		order.payStatus = 'a';
		backend.store.orders.put(order.id, order);
		return order;
	}
}
