/*
 * Drives the address screens of an order against the in-memory backend: adding an address through
 * the city wheel, editing, deleting, reloading, and choosing one for a new order. Each test logs a
 * fresh user in by writing a token into the store and into shared preferences, seeds addresses
 * straight into backend.store, then builds the screens with Robolectric and clicks through them. A
 * screen started by another is built from the intent its starter recorded, and a result is handed
 * back with receiveResult, because Robolectric does not start or link the next screen by itself.
 * settle() is called after each action, before the store or views are read.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.evlalin.BackendTest;
import com.evlalin.R;
import com.evlalin.client.RequestEnum;
import com.evlalin.utils.ActivityUtil;
import com.norvolix.hello.dto.app.GoodsItemAppDto;
import com.norvolix.hello.dto.app.UserAddressAppDto;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderAddressTest extends BackendTest {

	/**
	 * Registers the user with password "123456" and a fixed real name, maps the token
	 * "token"+phone to them in the store, and saves that token under "Base-Token" in the app's
	 * shared preferences. commit() writes synchronously, so the token is in place before any
	 * screen is built. Each test passes its own phone number, so users never collide.
	 */
	private Store.User logIn(String phone) {
		Store.User user = backend.store.addUser(phone, "123456");
		user.realName = "李四";
		backend.store.tokens.put("token" + phone, user);
		ActivityUtil.getSharedPreferences().edit().putString("Base-Token", "token" + phone).commit();
		return user;
	}

	/**
	 * Seeds an address owned by the user, with the user's real name and phone as its contact,
	 * keyed in the store by a fresh id. isDefault is left unset, so a test that wants a default
	 * sets it on the returned object.
	 */
	private Store.Address address(Store.User user, int areaId, String detail) {
		Store.Address address = new Store.Address();
		address.id = backend.store.nextId();
		address.user = user;
		address.areaId = areaId;
		address.address = detail;
		address.contact = user.realName;
		address.telphone = user.telphone;
		backend.store.addresses.put(address.id, address);
		return address;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listView);
	}

	/**
	 * The row is built from the adapter with no view to reuse, so each call returns a freshly
	 * bound view whose buttons act on row i.
	 */
	private static View row(Activity screen, int i) {
		return list(screen).getAdapter().getView(i, null, list(screen));
	}

	/**
	 * Simulates a drag as down, move and up at one timestamp, taking a row as a fifth of the
	 * view's height. Negative rows move the finger up and bring later items into view: with a
	 * height of 250, unit is 50, and rows = -2 moves the finger from y 100 to y 0.
	 */
	private static void drag(View wheel, float rows) {
		float unit = wheel.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 + rows * unit, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 + rows * unit, 0));
	}

	@Test
	public void addsAnAddressPickedInTheCityScreen() throws Exception {
		Store.User user = logIn("13900070001");
		// The address list opens the add screen without an address when it has none.
		OrderAddressAddActivity add = Robolectric.buildActivity(OrderAddressAddActivity.class, new Intent()).setup().get();
		settle();
		// The receiver field is filled from the logged-in user's real name.
		assertEquals("李四", ((TextView) add.findViewById(R.id.tv_receive)).getText().toString());

		add.findViewById(R.id.et_area).performClick();
		// Clicking the area field only records a start request; the city screen is built from that
		// recorded intent.
		Intent cityIntent = shadowOf(add).getNextStartedActivity();
		CityActivity city = Robolectric.buildActivity(CityActivity.class, cityIntent).setup().get();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// From the first province, Beijing, the wheel is pulled up two rows to Hebei.
		drag(city.findViewById(R.id.province), -2);
		settle();
		city.findViewById(R.id.btn_confirm).performClick();
		// The city result reaches the add screen by hand, as the request intent paired with
		// RESULT_OK and the city screen's result intent.
		shadowOf(add).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		// The area field shows the province and the city joined with no separator.
		assertEquals("河北省石家庄市", ((EditText) add.findViewById(R.id.et_area)).getText().toString());

		EditText detail = (EditText) add.findViewById(R.id.et_detail_address);
		detail.setText("中山路1号");
		add.findViewById(R.id.btn_save).performClick();
		settle();
		// A detail of 5 characters is under the minimum of 10 that the toast asks for, so saving
		// is refused and the screen stays open.
		assertEquals("请正确输入详细地址[10-100]字！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// 12 characters falls within the 10 to 100 range, so this save goes through.
		detail.setText("中山西路一百二十三号五楼");
		add.findViewById(R.id.btn_save).performClick();
		settle();
		assertTrue(add.isFinishing());
		// The saved address is found by its owner, because the backend assigns its id.
		Store.Address added = backend.store.addresses.values().stream().filter(a -> a.user == user).findFirst().get();
		// The code of the city picked on the wheel is stored as the area id.
		assertEquals(130100, added.areaId);
		assertEquals("中山西路一百二十三号五楼", added.address);
		assertEquals("李四", added.contact);
		// The user had no address before, and the saved one comes back marked as default.
		assertTrue(added.isDefault);
	}

	@Test
	public void aCityPickedInAnotherProvinceGivesItsOwnCode() throws Exception {
		// Built with an empty intent: the picker runs on its own, and the test reads its result
		// intent directly.
		CityActivity city = Robolectric.buildActivity(CityActivity.class, new Intent()).setup().get();
		// Hebei's second city, then Shanxi, then Shanxi's second city.
		drag(city.findViewById(R.id.province), -2);
		drag(city.findViewById(R.id.city), -1);
		drag(city.findViewById(R.id.province), -1);
		drag(city.findViewById(R.id.city), -1);
		settle();
		city.findViewById(R.id.btn_confirm).performClick();
		assertEquals("山西省大同市", shadowOf(city).getResultIntent().getStringExtra("cityValue"));
		// The code comes back as a string extra under cityCode, alongside the name under
		// cityValue.
		assertEquals("140200", shadowOf(city).getResultIntent().getStringExtra("cityCode"));
	}

	@Test
	public void aSecondAddressShowsTheAreaItWillBeSavedWith() throws Exception {
		Store.User user = logIn("13900070005");
		// With one address already stored, the add screen does not start blank.
		address(user, 440300, "深南大道一千号二十楼");
		OrderAdressActivity screen = Robolectric.buildActivity(OrderAdressActivity.class,
				new Intent().putExtra("from", 1)).setup().get();
		settle();
		// The add button only records a start request; the add screen is built from that intent.
		screen.findViewById(R.id.addButton).performClick();
		OrderAddressAddActivity add = Robolectric.buildActivity(OrderAddressAddActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		// The area is prefilled from the existing address's area id, 440300.
		assertEquals("广东省深圳市", ((EditText) add.findViewById(R.id.et_area)).getText().toString());
		((EditText) add.findViewById(R.id.et_detail_address)).setText("滨海大道二百号三楼东侧");
		add.findViewById(R.id.btn_save).performClick();
		settle();
		assertTrue(add.isFinishing());
		// Two addresses with area 440300 show that the new one was saved with the prefilled area.
		assertEquals(2, backend.store.addresses.values().stream().filter(a -> a.user == user && a.areaId == 440300).count());
	}

	@Test
	public void changesAnAddress() throws Exception {
		Store.User user = logIn("13900070002");
		// Stored with no contact, so the contact asserted later can only come from the handed-over
		// dto.
		Store.Address address = new Store.Address();
		address.id = backend.store.nextId();
		address.user = user;
		address.areaId = 440300;
		address.address = "深南大道一千号二十楼";
		backend.store.addresses.put(address.id, address);
		// The address list's edit button hands the address over as it listed it.
		UserAddressAppDto dto = new UserAddressAppDto();
		dto.setId(address.id);
		dto.setContact("李四");
		dto.setTelphone(user.telphone);
		dto.setAreaId(440300);
		dto.setAreaStr("广东省深圳市");
		dto.setAddress(address.address);
		OrderAddressModifyActivity modify = Robolectric.buildActivity(OrderAddressModifyActivity.class,
				new Intent().putExtra("dto", dto)).setup().get();
		assertEquals("广东省深圳市", ((EditText) modify.findViewById(R.id.et_area)).getText().toString());
		((EditText) modify.findViewById(R.id.et_detail_address)).setText("滨海大道二百号三楼东侧");
		modify.findViewById(R.id.btn_save).performClick();
		settle();
		assertTrue(modify.isFinishing());
		// The test's own Address reference sees the change, so saving edits the stored entry with
		// the dto's id.
		assertEquals("滨海大道二百号三楼东侧", address.address);
		assertEquals(440300, address.areaId);
		assertEquals("李四", address.contact);
	}

	@Test
	public void deletesAnAddress() throws Exception {
		Store.User user = logIn("13900070003");
		Store.Address kept = address(user, 440300, "深南大道一千号二十楼");
		Store.Address gone = address(user, 130100, "中山西路一百二十三号五楼");
		OrderAdressActivity screen = Robolectric.buildActivity(OrderAdressActivity.class,
				new Intent().putExtra("from", 1)).setup().get();
		settle();
		assertEquals(2, list(screen).getCount());
		// Row 1 holds the second seeded address, which the assertion below shows is the one
		// removed. Its delete button opens a confirmation dialog, and nothing is deleted until the
		// dialog is confirmed.
		row(screen, 1).findViewById(R.id.del_opt).performClick();
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();
		assertFalse(backend.store.addresses.containsKey(gone.id));
		// The list reloads with one row, whose detail is the area name followed by the address
		// with no separator.
		assertEquals(1, list(screen).getCount());
		assertEquals("广东省深圳市" + kept.address, ((TextView) row(screen, 0).findViewById(R.id.detail)).getText().toString());
	}

	@Test
	public void aReloadWithoutAddressesLeavesNothingToConfirm() throws Exception {
		Store.User user = logIn("13900070006");
		address(user, 440300, "深南大道一千号二十楼");
		OrderAdressActivity screen = Robolectric.buildActivity(OrderAdressActivity.class,
				new Intent().putExtra("from", 1)).setup().get();
		settle();
		assertTrue(screen.findViewById(R.id.btn_confirm).isEnabled());
		// From here the backend answers address requests with null.
		answer(RequestEnum.GetAddress, call -> null);
		screen.onRefresh();
		settle();
		// A refresh that brings no addresses both empties the list and disables confirm, so the
		// earlier list cannot still be confirmed.
		assertFalse(screen.findViewById(R.id.btn_confirm).isEnabled());
		assertEquals(0, list(screen).getCount());
	}

	@Test
	public void choosesAnAddressForAnOrder() throws Exception {
		Store.User user = logIn("13900070004");
		// The first address is the default, so the choice below has to move the selection off it.
		address(user, 440300, "深南大道一千号二十楼").isDefault = true;
		Store.Address chosen = address(user, 130100, "中山西路一百二十三号五楼");
		// Goods 2 goes by express only.
		Store.Order order = WithOrders.order(1011, 2, 4, 2, false);
		// The express branch of the delivery screen hands over the new order and the goods item.
		GoodsItemAppDto item = new GoodsItemAppDto();
		item.setPaymentInfo(new HashMap<>());
		OrderAdressActivity screen = Robolectric.buildActivity(OrderAdressActivity.class,
				new Intent().putExtra("data", order.id).putExtra("dto", item)).setup().get();
		settle();
		// Clicking row 1's default option picks the second address for the order.
		row(screen, 1).findViewById(R.id.default_opt).performClick();
		settle();
		screen.findViewById(R.id.btn_confirm).performClick();
		settle();
		// Confirming writes the chosen address's id onto the order and opens the summary for that
		// order.
		assertEquals(chosen.id, order.addressId);
		Intent summary = shadowOf(screen).getNextStartedActivity();
		assertEquals(SummaryActivity.class.getName(), summary.getComponent().getClassName());
		assertEquals(order.id, summary.getIntExtra("orderId", 0));
		// The summary shows where the order goes.
		SummaryActivity shown = Robolectric.buildActivity(SummaryActivity.class, summary).setup().get();
		settle();
		assertEquals("李四", ((TextView) shown.findViewById(R.id.contactTextView)).getText().toString());
		// The summary shows the chosen address's contact, then its area name followed by its
		// detail.
		assertEquals("河北省石家庄市" + chosen.address, ((TextView) shown.findViewById(R.id.addressTextView)).getText().toString());
	}
}
