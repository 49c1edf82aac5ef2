/*
 * The backend replacement's state, in memory: users and their tokens, and what each part of the
 * app adds. It starts from seed.json, shipped beside it.
 */
package backend;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class Store {

	public static class User {
		public int id;
		public String telphone;
		public String password;
		public String realName;
		/** The chat service's sub-account, made at registration. */
		public String voipAccount;
		public String voipPwd;
		public String subAccountSid;
		public String subToken;
		public String idCard;
		public String webchat;
		public String companyName;
		public int areaId;
		public int identityId;
		public BigDecimal credit = BigDecimal.ZERO;
		public BigDecimal creditSurplus = BigDecimal.ZERO;
		/** The days signed in on. */
		public final TreeSet<LocalDate> signDays = new TreeSet<LocalDate>();
		/** Red packets, newest last. */
		public final List<Bonus> bonuses = new ArrayList<Bonus>();
		/** Messages to the user, newest last. */
		public final List<Message> messages = new ArrayList<Message>();
	}

	/** A red packet: spent when used for a repayment. */
	public static class Bonus {
		public int id;
		public String name;
		public BigDecimal money;
		public boolean used;
		public Date created = new Date();
	}

	/** A friend request from one user to another, in a group the asker chose: status a asked, b declined, c friends. */
	public static class Friend {
		public int id;
		public User from;
		public User to;
		public String groupName;
		public char status = 'a';
		public Date created = new Date();
	}

	/** A request to vouch for an order: status a asked, b cancelled, c accepted, d declined. */
	public static class Guarantee {
		public int id;
		public Order order;
		public User to;
		public BigDecimal bonus = BigDecimal.ZERO;
		public char status = 'a';
		public Date created = new Date();
	}

	/** A message to a user. */
	public static class Message {
		public int id;
		public String title;
		public String content;
		public boolean read;
		public Date created = new Date();
	}

	/**
	 * An instalment order, made by GoodsSave; money as BigDecimal, states as the app's DTOs carry
	 * them. Each step's state goes from 'a' on, as the orders list reads it: verifyStatus 'a' to be
	 * checked, 'b' being checked, 'c' refused, 'd' passed; payStatus 'a' first payment due, 'b' being
	 * paid, 'c'/'d' paid; expressStatus 'a' not yet sent, 'b' sent out (or ready to be picked up),
	 * 'c' received. verifyStatus follows the user's credit check when the order is read
	 * (CreditApi.follow). A checked and paid order is sent out by the merchant (OrderApi.ship).
	 */
	public static class Order {
		public int id;
		public String orderNum;
		public User user;
		public int goodsId;
		/** The goods' name with the chosen params' values, as the detail screen showed it. */
		public String goodsName;
		public String imgUrl;
		public String sourceName;
		public BigDecimal price;
		public BigDecimal firstPayment;
		/** Each month's principal: (price - firstPayment) / month, to the cent rounded down (RepayApi.part). */
		public BigDecimal principal;
		/** Each month's service fee: (price - firstPayment) * the goods' rate / 100, to the cent. */
		public BigDecimal serviceFees;
		/** principal + serviceFees. */
		public BigDecimal monthPayment;
		/** The express fare (0 for pick-up), paid with the first payment. */
		public BigDecimal fare;
		/** The number of monthly payments. */
		public int month;
		/** 1 picked up at the merchant's, 2 sent by express. */
		public int deliveryType;
		/** 0 in progress, 1 being repaid, 2 repaid in full. */
		public int status;
		public char verifyStatus = '0';
		public char payStatus = '0';
		public char expressStatus = '0';
		/** The delivery address (express orders), 0 until one is set. */
		public int addressId;
		/** Set by ORDER_CONFIRM on the summary screen; only confirmed orders are listed. */
		public boolean confirmed;
		/** When it was sent out, and its express number (express orders): set by OrderApi.ship. */
		public Date deliverTime;
		public String expressNum;
		public Date created = new Date();
	}

	/** A delivery address; areaId is a city's code in the app's area tree. */
	public static class Address {
		public int id;
		public User user;
		public String name;
		public String contact;
		public String telphone;
		public int areaId;
		public String address;
		public boolean isDefault;
	}

	/**
	 * A user's credit check. Each step (by SecurityCenterType name) and each photo is in a state:
	 * 'a' not done, 'b' submitted, 'c' refused, 'd' under review, 'e' passed.
	 */
	public static class Credit {
		public final Map<String, Character> status = new HashMap<String, Character>();
		/** Why a step was refused, by step. */
		public final Map<String, String> remarks = new HashMap<String, String>();
		/** What the user entered that has no field of the user's own, by SecurityCenterItemType name. */
		public final Map<String, String> items = new HashMap<String, String>();
		public final List<Photo> photos = new ArrayList<Photo>();
	}

	/** A photo of the credit check; type is the upload screen's type that asks for it. */
	public static class Photo {
		public int id;
		public String type;
		public String name;
		public char status = 'a';
		public String remark;
		public byte[] data;
	}

	/** A user's bank card; status as the app reads BANK_CARD_STATUS: a unbound, c failed, d confirming, e bound. */
	public static class Card {
		public String bankId;
		public String cardNo;
		public String phone;
		public char status = 'a';
	}

	/** An order's repayment plan: one bill a month after the first payment (RepayApi's rules). */
	public static class Plan {
		public Order order;
		public LocalDate paidOn;
		/** Months the due dates have moved by delays. */
		public int shift;
		/** Delays counted against the allowance. */
		public int delays;
		/** Red packet money taken off the principal. */
		public BigDecimal bonus = BigDecimal.ZERO;
		public final List<Bill> bills = new ArrayList<Bill>();
	}

	public static class Bill {
		public BigDecimal principal;
		/** a to pay, b payment failed, d paid */
		public char payStatus = 'a';
	}

	public final JsonNode seed;
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, User> tokens = new HashMap<String, User>();
	public final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	public final Map<Integer, Address> addresses = new LinkedHashMap<Integer, Address>();
	public final Map<Integer, Credit> credits = new HashMap<Integer, Credit>();
	/** The goods each user keeps as a favourite, by user id. */
	public final Map<Integer, Set<Integer>> favorites = new HashMap<Integer, Set<Integer>>();
	/** The goods each user has shared, by user id. */
	public final Map<Integer, Set<Integer>> shares = new HashMap<Integer, Set<Integer>>();
	/** Where each user last was ("latitude,longitude"), by user id. */
	public final Map<Integer, String> locations = new HashMap<Integer, String>();
	/** Bound bank cards by user id. */
	public final Map<Integer, Card> bankCards = new HashMap<Integer, Card>();
	/** Codes sent by SMS for a card binding or a payment, by what they are for. */
	public final Map<String, String> payCodes = new HashMap<String, String>();
	public final PaymentGateway gateway = new PaymentGateway();
	/** Repayment plans by order id. */
	public final Map<Integer, Plan> plans = new LinkedHashMap<Integer, Plan>();
	public final List<Friend> friends = new ArrayList<Friend>();
	public final List<Guarantee> guarantees = new ArrayList<Guarantee>();
	/** The registration code last sent to each phone number. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	private int lastId = 0;

	Store() throws IOException {
		seed = new ObjectMapper().readTree(Store.class.getResourceAsStream("seed.json"));
		for (JsonNode node : seed.get("users")) {
			User user = addUser(node.get("telphone").getTextValue(), node.get("password").getTextValue());
			user.realName = node.get("realName").getTextValue();
		}
	}

	public int nextId() {
		return ++lastId;
	}

	/** A new user with a chat sub-account of its own. */
	public User addUser(String telphone, String password) {
		User user = new User();
		user.id = nextId();
		user.telphone = telphone;
		user.password = password;
		user.voipAccount = "8001" + String.format("%07d", user.id);
		user.voipPwd = UUID.randomUUID().toString().substring(0, 8);
		user.subAccountSid = UUID.randomUUID().toString().replace("-", "");
		user.subToken = UUID.randomUUID().toString().replace("-", "");
		users.put(telphone, user);
		return user;
	}

	String newToken(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return token;
	}
}
