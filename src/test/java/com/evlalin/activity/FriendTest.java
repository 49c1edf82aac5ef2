/*
 * Robolectric tests that drive the friend and guarantee screens against the in-memory
 * `backend.store` inherited from BackendTest. The static helpers write users, friend links, orders
 * and guarantees straight into that store, log a user in through AccountTest, build an activity
 * and call settle() so that its pending requests finish before any assertion. A test then clicks
 * views, rebuilds the next activity from the intent the shadow recorded, and checks both the text
 * on screen and the store objects the backend changed. Everything shares one store, so data must
 * be seeded before a screen is set up, because screens load it on setup.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.evlalin.BackendTest;
import com.evlalin.R;
import com.evlalin.activity.view.FriendGroupLayout;
import com.evlalin.activity.view.GuaranteeProcessView;
import com.evlalin.activity.view.GuaranteeResponsedView;
import com.evlalin.activity.view.ReviewCreditDialog;
import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.FriendGroupAppDto;
import com.peldebex.ytx.ui.chatting.ChattingActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendTest extends BackendTest {

	/**
	 * Every user gets the password "abc123", which friendList, guarantees and orderGuarantors pass
	 * to AccountTest.logIn; the real name is set on the returned store object, so screens built
	 * later show it.
	 */
	private static Store.User user(String telphone, String realName) {
		Store.User user = backend.store.addUser(telphone, "abc123");
		user.realName = realName;
		return user;
	}

	/**
	 * Writes a friend link into the store without going through any screen; the tests show 'c' as
	 * an established link and 'a' as a request still awaiting the other side (row 2 in
	 * friendListWithGroups).
	 */
	private static Store.Friend friends(Store.User from, Store.User to, String groupName, char status) {
		Store.Friend friend = new Store.Friend();
		friend.id = backend.store.nextId();
		friend.from = from;
		friend.to = to;
		friend.groupName = groupName;
		friend.status = status;
		backend.store.friends.add(friend);
		return friend;
	}

	/**
	 * Fixed order terms: 12 months at a price of 3000 with no first payment, which
	 * GuaranteeProcessView renders as "12期,需要授信额度￥3000"; orderNum comes from the id, so id 7 gives
	 * "NO7".
	 */
	private static Store.Order order(Store.User user) {
		Store.Order order = new Store.Order();
		order.id = backend.store.nextId();
		order.orderNum = "NO" + order.id;
		order.user = user;
		order.goodsName = "手机";
		order.imgUrl = "/img/goods/1.png";
		order.price = new BigDecimal("3000");
		order.firstPayment = BigDecimal.ZERO;
		order.month = 12;
		backend.store.orders.put(order.id, order);
		return order;
	}

	/**
	 * The status is left as Store.Guarantee starts it; the tests treat such a fresh guarantee as
	 * still waiting for the guarantor's answer.
	 */
	private static Store.Guarantee guarantee(Store.Order order, Store.User to) {
		Store.Guarantee guarantee = new Store.Guarantee();
		guarantee.id = backend.store.nextId();
		guarantee.order = order;
		guarantee.to = to;
		backend.store.guarantees.add(guarantee);
		return guarantee;
	}

	/**
	 * Logs in before building the activity, because the screen asks for the logged-in user's
	 * friends during setup, and settle() lets that answer arrive.
	 */
	private static FriendListActivity friendList(Store.User user) throws Exception {
		AccountTest.logIn(user.telphone, "abc123");
		FriendListActivity screen = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		settle();
		return screen;
	}

	/** 0 the friends who vouch, 1 the friend groups and friends. */
	private static ListView list(FriendListActivity screen, int which) {
		// The index picks a child of contentLayout by position, so inserting a child ahead of
		// these two would shift which list is returned.
		return (ListView) ((ViewGroup) screen.findViewById(R.id.contentLayout)).getChildAt(which).findViewById(R.id.listView);
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh, detached row from its current data,
		// so calling this again after a click shows the updated state, as the tests do after each
		// settle().
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * With an empty intent the screen lists the logged-in user's guarantees: a guarantor sees rows
	 * with accept and decline buttons, an order owner sees rows that can be cancelled.
	 */
	private static GuaranteeActivity guarantees(Store.User user, Intent intent) throws Exception {
		AccountTest.logIn(user.telphone, "abc123");
		GuaranteeActivity screen = Robolectric.buildActivity(GuaranteeActivity.class, intent).setup().get();
		settle();
		return screen;
	}

	/** The order's 审核 step: its friends row opens the friends asked to vouch for the order. */
	private static GuaranteeActivity orderGuarantors(Store.User user, Store.Order order) throws Exception {
		AccountTest.logIn(user.telphone, "abc123");
		// The "orderId" extra selects the order whose check step is shown.
		MyOrderCheckActivity check = Robolectric.buildActivity(MyOrderCheckActivity.class, new Intent().putExtra("orderId", order.id)).setup().get();
		settle();
		// Clicking the friends row only records a started GuaranteeActivity; the next line builds
		// it from that intent so it gets the same extras.
		check.findViewById(R.id.guaranteeLayout).performClick();
		GuaranteeActivity screen = Robolectric.buildActivity(GuaranteeActivity.class, shadowOf(check).getNextStartedActivity()).setup().get();
		settle();
		return screen;
	}

	/** Opens the guarantor's row of the order's list: its own screen. */
	private static MyOrderCreditDetailActivity guarantor(GuaranteeActivity screen, int position) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// The row is detached, and position doubles as the item id.
		list.performItemClick(row(list, position), position, position);
		// The detail screen is started for a result, which lets cancelAFriendFromItsRow hand its
		// result back to the list with receiveResult.
		return Robolectric.buildActivity(MyOrderCreditDetailActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void addAFriendWhoAgrees() throws Exception {
		Store.User a = user("13900001101", "小明");
		Store.User b = user("13900001102", "小红");
		FriendListActivity screen = friendList(a);
		((ViewGroup) screen.findViewById(R.id.groupLayout)).getChildAt(0).performClick();
		// The first group child opens the add-friend screen; the shadow only records the intent,
		// so the screen is built from it here.
		FriendsAddActivity add = Robolectric.buildActivity(FriendsAddActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.telphoneEditText)).setText("13900001102");
		add.findViewById(R.id.btn_search).performClick();
		settle();
		ViewGroup result = (ViewGroup) add.findViewById(R.id.resultLayout);
		assertEquals("小红", text(result, R.id.nameTextView));
		// The first child of the search result sends the request, after which the same result
		// layout reports that it waits and the add screen sets RESULT_OK.
		result.getChildAt(0).performClick();
		settle();
		assertEquals("等待用户接受请求", text(result, R.id.telphoneTextView));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// Logging in as b on a fresh screen shows a's request as the first row of the friends
		// list.
		screen = friendList(b);
		View request = row(list(screen, 1), 0);
		assertEquals("请求添加您为好友", text(request, R.id.stateTextView));
		request.findViewById(R.id.agreeBtn).performClick();
		settle();
		assertEquals("添加成功，小明已是您的好友", ShadowToast.getTextOfLatestToast());
		// The store appends links, so the last one is the link a's request created; agreeing moves
		// it to 'c'.
		assertEquals('c', backend.store.friends.get(backend.store.friends.size() - 1).status);
		assertEquals("你们已建立好友关系", text(row(list(screen, 1), 0), R.id.stateTextView));
	}

	@Test
	public void theCreditChecksFriendsStepFollowsTheFriendAsked() throws Exception {
		Store.User a = user("13900001191", "小明");
		Store.User b = user("13900001192", "小红");
		AccountTest.logIn(a.telphone, "abc123");
		// A bare BaseActivity only hosts ReviewCreditDialog, so the dialog's started activities
		// are read from this host's shadow.
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		ReviewCreditDialog review = new ReviewCreditDialog(host, false);
		review.showDialog();
		settle();
		review.findViewById(R.id.friend_layout).performClick();
		AuthFriendListActivity step = Robolectric.buildActivity(AuthFriendListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		settle();
		((ViewGroup) step.findViewById(R.id.groupLayout)).getChildAt(0).performClick();
		AuthFriendsAddActivity add = Robolectric.buildActivity(AuthFriendsAddActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.telphoneEditText)).setText(b.telphone);
		add.findViewById(R.id.btn_search).performClick();
		settle();
		((ViewGroup) add.findViewById(R.id.resultLayout)).getChildAt(0).performClick();
		settle();
		// The friend state in the review dialog reads "等待审核" while b has not answered.
		assertEquals("等待审核", OrdersTest.reviewDialog(R.id.tv_friend_state));

		// friendList(b) logs b in, and b agrees from the first row of the friends list.
		row(list(friendList(b), 1), 0).findViewById(R.id.agreeBtn).performClick();
		settle();
		// a is logged in again because the review dialog shows the state for the logged-in user,
		// which now reads "审核通过".
		AccountTest.logIn(a.telphone, "abc123");
		assertEquals("审核通过", OrdersTest.reviewDialog(R.id.tv_friend_state));
	}

	@Test
	public void friendsAreFoundOnlyOnce() throws Exception {
		Store.User a = user("13900001111", "小明");
		// A pending link from a to this user already exists before the search.
		friends(a, user("13900001112", "小红"), "家人", 'a');
		FriendListActivity screen = friendList(a);
		((ViewGroup) screen.findViewById(R.id.groupLayout)).getChildAt(1).performClick();
		FriendsAddActivity add = Robolectric.buildActivity(FriendsAddActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.telphoneEditText)).setText("13900001119");
		add.findViewById(R.id.btn_search).performClick();
		settle();
		assertEquals("该手机号还没有注册", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.telphoneEditText)).setText("13900001112");
		add.findViewById(R.id.btn_search).performClick();
		settle();
		((ViewGroup) add.findViewById(R.id.resultLayout)).getChildAt(0).performClick();
		settle();
		assertEquals("好友请求已发出，请等待对方同意", ShadowToast.getTextOfLatestToast());
		// Asking a friend who already has a pending link answers with a toast and adds no second
		// link from a.
		assertEquals(1, backend.store.friends.stream().filter(f -> f.from == a).count());
	}

	@Test
	public void friendListWithGroups() throws Exception {
		Store.User a = user("13900001121", "小明");
		Store.User c = user("13900001122", "小刚");
		// Three links: one established from a, one established toward a, and one pending from a;
		// the direction does not matter for being listed.
		friends(a, c, "家人", 'c');
		friends(user("13900001123", "小丽"), a, "同事", 'c');
		friends(a, user("13900001124", "小强"), "同事", 'a');
		FriendListActivity screen = friendList(a);

		ViewGroup groups = (ViewGroup) screen.findViewById(R.id.groupLayout);
		assertEquals(3, groups.getChildCount());
		assertEquals("家人", text(groups.getChildAt(0), R.id.nameTextView));
		// The three group counts add up to 2, while the list below still has all 3 rows, the
		// pending one last.
		assertEquals("1 人", text(groups.getChildAt(0), R.id.countTextView));
		assertEquals("1 人", text(groups.getChildAt(1), R.id.countTextView));
		assertEquals("0 人", text(groups.getChildAt(2), R.id.countTextView));
		ListView friends = list(screen, 1);
		assertEquals(3, friends.getAdapter().getCount());
		assertEquals("等待对方同意请求", text(row(friends, 2), R.id.stateTextView));

		// Clicking an established friend opens ChattingActivity, passing the friend's voipAccount
		// and real name as extras.
		friends.performItemClick(row(friends, 0), 0, 0);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(c.voipAccount, chat.getStringExtra("recipients"));
		assertEquals("小刚", chat.getStringExtra("userName"));
	}

	@Test
	public void theFriendListEmptiesWhenNoGroupIsLeft() throws Exception {
		Store.User a = user("13900001201", "小明");
		friends(a, user("13900001202", "小红"), "家人", 'c');
		FriendListActivity screen = friendList(a);
		assertEquals(1, list(screen, 1).getCount());
		((ViewGroup) screen.findViewById(R.id.groupLayout)).getChildAt(0).performClick();
		// The next friend-list request answers with no groups, so the refresh started by the
		// RESULT_OK result below must clear the earlier row, taking the count from 1 to 0.
		answer(RequestEnum.FriendList, call -> new ArrayList<FriendGroupAppDto>());
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
		settle();
		assertEquals(0, list(screen, 1).getCount());
	}

	@Test
	public void theFriendsStepShowsAGroupWithoutFriends() throws Exception {
		AccountTest.logIn(user("13900001211", "小明").telphone, "abc123");
		// The group has a name but its friends are never set, and the step still shows it with a
		// count of "0 人".
		FriendGroupAppDto group = new FriendGroupAppDto();
		group.setName("家人");
		answer(RequestEnum.FriendList, call -> Arrays.asList(group));
		AuthFriendListActivity step = Robolectric.buildActivity(AuthFriendListActivity.class).setup().get();
		settle();
		ViewGroup groups = (ViewGroup) step.findViewById(R.id.groupLayout);
		assertEquals(1, groups.getChildCount());
		assertEquals("0 人", text(groups.getChildAt(0), R.id.countTextView));
	}

	@Test
	public void askTwoFriendsToVouchForAnOrder() throws Exception {
		Store.User a = user("13900001131", "小明");
		Store.User b = user("13900001132", "小红");
		// b is linked toward a and 小刚 from a; both are offered when a adds a guarantor.
		friends(b, a, "同学", 'c');
		friends(a, user("13900001133", "小刚"), "同学", 'c');
		GuaranteeActivity screen = orderGuarantors(a, order(a));
		// Each pass opens the friend dialog with btn_add and picks item 0 and then item 1, so both
		// friends are asked in dialog order.
		for (int friend = 0; friend < 2; friend++) {
			screen.findViewById(R.id.btn_add).performClick();
			settle();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(friend);
			settle();
			assertEquals("请求发送成功！", ShadowToast.getTextOfLatestToast());
		}

		ListView list = (ListView) screen.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// The list keeps the order in which the friends were asked: 小红 first, then 小刚.
		assertEquals("小红", text(row(list, 0), R.id.tv_name));
		assertEquals("小刚", text(row(list, 1), R.id.tv_name));
		assertEquals("等待对方确认", text(row(list, 1), R.id.tv_right));
		assertEquals("担保请求", b.messages.get(b.messages.size() - 1).title);

		// Picking item 0 again asks 小红 a second time, which only gives a toast and adds no row.
		screen.findViewById(R.id.btn_add).performClick();
		settle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		assertEquals("已经向该好友发出过担保请求", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFriendWhoDeclinedIsAskedAgain() throws Exception {
		Store.User a = user("13900001171", "小明");
		Store.User b = user("13900001172", "小红");
		Store.Order order = order(a);
		// 小刚's guarantee is row 0 and b's declined one ('d') is row 1, following the order they
		// were added.
		guarantee(order, user("13900001173", "小刚"));
		Store.Guarantee declined = guarantee(order, b);
		declined.status = 'd';
		GuaranteeActivity screen = orderGuarantors(a, order);
		assertEquals("对方拒绝", text(row((ListView) screen.findViewById(R.id.listView), 1), R.id.tv_right));

		MyOrderCreditDetailActivity detail = guarantor(screen, 1);
		assertEquals("对方拒绝", text(detail.findViewById(android.R.id.content), R.id.tv_right));
		int told = b.messages.size();
		// Sending again from the declined guarantor's own screen sets the same guarantee back to
		// 'a' and gives b exactly one new "担保请求" message.
		detail.findViewById(R.id.btn_send).performClick();
		settle();
		assertEquals("请求发送成功！", ShadowToast.getTextOfLatestToast());
		assertEquals('a', declined.status);
		assertEquals(told + 1, b.messages.size());
		assertEquals("担保请求", b.messages.get(told).title);
	}

	@Test
	public void cancelAFriendFromItsRow() throws Exception {
		Store.User a = user("13900001181", "小明");
		Store.Order order = order(a);
		guarantee(order, user("13900001182", "小红"));
		Store.Guarantee cancelled = guarantee(order, user("13900001183", "小刚"));
		GuaranteeActivity screen = orderGuarantors(a, order);

		MyOrderCreditDetailActivity detail = guarantor(screen, 1);
		// Deleting sets the guarantee to 'b' and finishes the detail screen.
		detail.findViewById(R.id.btn_delete).performClick();
		settle();
		assertEquals('b', cancelled.status);
		assertTrue(detail.isFinishing());
		// Handing the detail screen's result back makes the list reload, and the cancelled
		// guarantee is no longer listed, leaving only 小红.
		shadowOf(screen).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		settle();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("小红", text(row(list, 0), R.id.tv_name));
	}

	@Test
	public void theFriendAcceptsOrDeclines() throws Exception {
		Store.User a = user("13900001141", "小明");
		Store.User b = user("13900001142", "小红");
		Store.Guarantee first = guarantee(order(a), b);
		Store.Guarantee second = guarantee(order(a), b);
		// b receives two requests; row 0 holds `second`, the one added last.
		GuaranteeActivity screen = guarantees(b, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.listView);
		View row = row(list, 0);
		assertTrue(row instanceof GuaranteeProcessView);
		assertEquals("12期,需要授信额度￥3000", text(row, R.id.goodInfoTextView));
		row.findViewById(R.id.acceptButton).performClick();
		settle();
		assertEquals('c', second.status);
		// Row 1 holds `first`; declining it sets 'd' while the accepted row stays 'c'.
		row(list, 1).findViewById(R.id.declineButton).performClick();
		settle();
		assertEquals('d', first.status);

		assertEquals("我们已经建立了信用关联，信用体系会共同维护", text(row(list, 0), R.id.contentTextView));
		// After answering, the declined row turns into a GuaranteeResponsedView, and a is sent a
		// message naming b.
		assertTrue(row(list, 1) instanceof GuaranteeResponsedView);
		assertEquals("对方拒绝了您的信用关联请求。", text(row(list, 1), R.id.contentTextView));
		assertEquals("小红拒绝了您的担保请求", a.messages.get(a.messages.size() - 1).content);
	}

	@Test
	public void aVouchingRequestIsAgreedInTheFriendList() throws Exception {
		Store.User a = user("13900001151", "小明");
		Store.User b = user("13900001152", "小红");
		Store.Guarantee guarantee = guarantee(order(a), b);
		FriendListActivity screen = friendList(b);
		// A guarantee request appears in the first list (the friends who vouch), its name suffixed
		// "(担保好友)", and agreeing there sets the guarantee to 'c'.
		View request = row(list(screen, 0), 0);
		assertEquals("小明 (担保好友)", text(request, R.id.nameTextView));
		request.findViewById(R.id.agreeBtn).performClick();
		settle();
		assertEquals('c', guarantee.status);
		assertEquals("你们已建立好友关系", text(row(list(screen, 0), 0), R.id.stateTextView));
	}

	@Test
	public void cancelARequestOnlyWhileItWaits() throws Exception {
		Store.User a = user("13900001161", "小明");
		Store.User b = user("13900001162", "小红");
		Store.Guarantee accepted = guarantee(order(a), b);
		Store.Guarantee waiting = guarantee(order(a), b);
		// a, the order owner, sees both requests; row 0 is `waiting`, added last.
		GuaranteeActivity screen = guarantees(a, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.listView);

		list.performItemClick(row(list, 0), 0, 0);
		// The click opens a confirmation dialog whose confirm button does the cancelling.
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();
		assertEquals("请求已取消", ShadowToast.getTextOfLatestToast());
		assertEquals('b', waiting.status);
		assertEquals("您的取消信用关联请求。", text(row(list, 0), R.id.contentTextView));

		// The status changes in the store behind the open screen, so the refusal below comes from
		// the backend checking the guarantee's current status, which stays 'c'.
		accepted.status = 'c';
		list.performItemClick(row(list, 1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();
		assertEquals("对方已处理该请求，不能取消", ShadowToast.getTextOfLatestToast());
		assertEquals('c', accepted.status);
	}
}
