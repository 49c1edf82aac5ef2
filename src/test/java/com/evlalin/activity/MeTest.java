/*
 * Robolectric tests of the personal screens: profile editing, the daily sign-in calendar and its
 * red packet, messages, red packets, and the "me" screen before and after logging in. loggedIn
 * adds a user with password "abc123" to `backend.store` and logs it in through AccountTest, so
 * each screen built afterwards loads that user. Tests change the store's user objects directly
 * before building a screen and afterwards check both the views and the same objects, which the
 * backend has changed.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.evlalin.BackendTest;
import com.evlalin.R;
import com.evlalin.activity.view.CappuccinoView;
import com.evlalin.activity.view.ShowLuckMoneyView;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MeTest extends BackendTest {

	private static Store.User loggedIn(String telphone) throws Exception {
		Store.User user = backend.store.addUser(telphone, "abc123");
		AccountTest.logIn(telphone, "abc123");
		return user;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheUserAndSavesAnEdit() throws Exception {
		Store.User user = loggedIn("13900000411");
		// The real name is set after login but before the screen is built, which loads it during
		// setup.
		user.realName = "韩梅梅";
		PersonMsgActivity profile = Robolectric.buildActivity(PersonMsgActivity.class).setup().get();
		settle();
		assertEquals("13900000411", text(profile.getWindow().getDecorView(), R.id.phoneTextView));
		assertEquals("韩梅梅", text(profile.getWindow().getDecorView(), R.id.realNameTextView));

		profile.findViewById(R.id.companyLayout).performClick();
		// The company row starts PersonUpdateInfoActivity, built here from the recorded intent.
		Intent edit = shadowOf(profile).getNextStartedActivity();
		PersonUpdateInfoActivity update = Robolectric.buildActivity(PersonUpdateInfoActivity.class, edit).setup().get();
		((CappuccinoView) update.findViewById(R.id.myView)).getEditText().setText("某某公司");
		update.findViewById(R.id.nextBtn).performClick();
		settle();
		assertTrue(update.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		assertEquals("某某公司", user.companyName);
		// The edit changes only the company name and leaves the real name as it was.
		assertEquals("韩梅梅", user.realName);
	}

	/**
	 * Builds each grid cell detached from its adapter and returns the first whose text equals the
	 * day number; with no match the test fails with an AssertionError.
	 */
	private static Button dayCell(SignActivity sign, int day) {
		GridView grid = (GridView) sign.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Button cell = (Button) grid.getAdapter().getView(i, null, grid).findViewById(R.id.btn_day);
			if (cell.getText().toString().equals(String.valueOf(day))) {
				return cell;
			}
		}
		throw new AssertionError("no cell for day " + day);
	}

	@Test
	public void signInMarksToday() throws Exception {
		Store.User user = loggedIn("13900000412");
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		settle();
		// Calendar and LocalDate.now both use the default time zone, so this day matches the one
		// the store records.
		int today = Calendar.getInstance().get(Calendar.DATE);
		// A white day number marks a day already signed, so today must not be white before
		// signing.
		assertFalse(dayCell(sign, today).getCurrentTextColor() == Color.WHITE);

		sign.findViewById(R.id.btn_sign).performClick();
		settle();
		Button signButton = (Button) sign.findViewById(R.id.btn_sign);
		assertEquals("今天已签到", signButton.getText().toString());
		assertFalse(signButton.isEnabled());
		assertEquals(Color.WHITE, dayCell(sign, today).getCurrentTextColor());
		assertEquals("1次", text(sign.getWindow().getDecorView(), R.id.tv_count));
		assertTrue(user.signDays.contains(LocalDate.now()));
		// A single signed day gives no bonus.
		assertTrue(user.bonuses.isEmpty());
	}

	@Test
	public void thirdDayInARowGivesARedPacket() throws Exception {
		Store.User user = loggedIn("13900000413");
		// With yesterday and the day before already signed, signing today makes three days in a
		// row, which gives a 5.00 red packet.
		user.signDays.add(LocalDate.now().minusDays(1));
		user.signDays.add(LocalDate.now().minusDays(2));
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		settle();
		sign.findViewById(R.id.btn_sign).performClick();
		settle();

		ShowLuckMoneyView packet = null;
		// Keeps the last ShowLuckMoneyView among the shown dialogs; if there were none, the lookup
		// below would fail with a NullPointerException.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			packet = dialog instanceof ShowLuckMoneyView ? (ShowLuckMoneyView) dialog : packet;
		}
		assertEquals("5.00", ((TextView) packet.findViewById(R.id.moneyTextView)).getText().toString());
		assertEquals(1, user.bonuses.size());
		assertEquals(new BigDecimal("5.00"), user.bonuses.get(0).money);
		assertEquals("￥5.00", text(sign.getWindow().getDecorView(), R.id.tv_bonusSurplus));
	}

	@Test
	public void messagesAndRedPackets() throws Exception {
		Store.User user = loggedIn("13900000414");
		// Messages are added in the order "好友申请", then "担保结果".
		for (String title : new String[] { "好友申请", "担保结果" }) {
			Store.Message message = new Store.Message();
			message.id = backend.store.nextId();
			message.title = title;
			message.content = title + "的内容";
			user.messages.add(message);
		}
		Store.Bonus bonus = new Store.Bonus();
		bonus.id = backend.store.nextId();
		bonus.name = "新人红包";
		bonus.money = new BigDecimal("10.00");
		user.bonuses.add(bonus);

		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, entry(me, 4)).setup().get();
		settle();
		ListView list = (ListView) messages.findViewById(R.id.listView);
		// The screen lists the newest first, so row 0 is the last message added, store index 1.
		assertEquals(2, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("担保结果", text(newest, R.id.titleTextView));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.newTipImage).getVisibility());
		list.performItemClick(newest, 0, 0);
		settle();
		// Opening row 0 marks only the message at index 1 read and hides its new-message mark.
		assertTrue(user.messages.get(1).read);
		assertFalse(user.messages.get(0).read);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.newTipImage).getVisibility());

		// Row 6 of the "me" list opens the red packets screen, which shows the bonus added above.
		LuckyMoneyActivity packets = Robolectric.buildActivity(LuckyMoneyActivity.class, entry(me, 6)).setup().get();
		settle();
		list = (ListView) packets.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("￥10.00", text(row, R.id.moneyTextView));
		assertEquals("新人红包", text(row, R.id.nameTextView));
	}

	/** What the "me" screen's row (the header is row 0) starts. */
	private static Intent entry(MeActivity me, int row) {
		((ListView) me.findViewById(R.id.listview)).performItemClick(null, row, row);
		// The click passes a null view and counts the header as row 0; the screen only records the
		// intent it starts, which is returned.
		return shadowOf(me).getNextStartedActivity();
	}

	@Test
	public void meShowsTheUserLoggedInFromIt() throws Exception {
		Store.User user = backend.store.addUser("13900000415", "abc123");
		Store.Credit credit = new Store.Credit();
		// The store records the 'e' credit status under REALNAME before the user logs in, and once
		// logged in the screen shows authImageView.
		credit.status.put("REALNAME", 'e');
		backend.store.credits.put(user.id, credit);
		ActivityController<MeActivity> controller = Robolectric.buildActivity(MeActivity.class).setup();
		MeActivity me = controller.get();
		// Before logging in, the logged-in layout is hidden.
		assertEquals(View.GONE, me.findViewById(R.id.hasLoginLayout).getVisibility());
		me.findViewById(R.id.loginTextView).performClick();
		// Logs in through the login screen that the "me" screen started.
		AccountTest.logIn(shadowOf(me).getNextStartedActivity(), "13900000415", "abc123");
		// Pausing and resuming makes the screen load the user that is now logged in.
		controller.pause().resume();
		settle();

		assertEquals(View.GONE, me.findViewById(R.id.noLoginLayout).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.hasLoginLayout).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.authImageView).getVisibility());
		// Both balances show 1000.00 for this new user without orders.
		assertEquals("1000.00", text(me.getWindow().getDecorView(), R.id.totalBalanceTextView));
		assertEquals("1000.00", text(me.getWindow().getDecorView(), R.id.currentBalanceTextView));
	}
}
