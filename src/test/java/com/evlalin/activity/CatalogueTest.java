/*
 * Tests the home goods list, city filtering, a goods' detail page and the instalment order flow by
 * driving the screens against the backend store and its seed. Helpers build each screen from the
 * intent the previous one started and settle its calls; rows and row skip the list's header views,
 * so indexes count goods only. Some tests cut the network by pointing the https.proxyPort property
 * at port 1 and restore it in a finally block. Others swap a backend endpoint with answer to force
 * a refusal or an unreadable reply.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalin.BackendTest;
import com.evlalin.R;
import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.GoodsListAppDto;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.Scanner;

import backend.Backend;
import backend.Refusal;
import backend.Store;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import location.DeviceLocation;

/** The home list, the city, a goods' detail and applying for an instalment plan, through the screens. */
public class CatalogueTest extends BackendTest {

	/**
	 * Each call builds a new home screen. The backend store, and whatever the app kept from
	 * earlier calls, stay in place, which the kept-answer tests rely on.
	 */
	private static StagingActivity home() throws Exception {
		StagingActivity home = Robolectric.buildActivity(StagingActivity.class).setup().get();
		settle();
		return home;
	}

	private static ListView list(Activity home) {
		return (ListView) home.findViewById(R.id.listView);
	}

	/** The goods rows, without the banner header. */
	private static int rows(Activity home) {
		// With one header view, an adapter count of 21 gives 20 goods rows.
		return list(home).getCount() - list(home).getHeaderViewsCount();
	}

	private static GoodsListAppDto row(Activity home, int i) {
		// Shifts the index past the headers, so row(home, 0) is the first goods.
		return (GoodsListAppDto) list(home).getItemAtPosition(list(home).getHeaderViewsCount() + i);
	}

	/**
	 * Fails unless the last started intent names the expected screen, then builds that screen from
	 * it and settles its calls.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T started = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return started;
	}

	/** The page that the web view screen loaded, as the replacement serves it. */
	private static String page(ShowWebViewActivity screen) throws Exception {
		// Fetches the last URL the web view loaded again through java.net.URL, so the text is what
		// the server returns, not what the view rendered.
		InputStream page = new URL(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl()).openStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token.
		return new Scanner(page, "UTF-8").useDelimiter("\\A").next();
	}

	private static void pullUp(View view) {
		long now = SystemClock.uptimeMillis();
		int x = view.getWidth() / 2;
		// A 300-pixel upward drag, from y 400 to 100 at the view's horizontal centre, with all
		// three events stamped at the same time.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 100, 0));
	}

	/** Whether the main looper still holds a task of the screen's own code. */
	private static boolean pending(Class<? extends Activity> screen) {
		// Walks the main looper's queue through its private mMessages head and each message's next
		// link, since MessageQueue offers no public listing.
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
				m = ReflectionHelpers.getField(m, "next")) {
			// A callback whose class name starts with the screen's name plus "$", as inner and
			// anonymous classes do, counts as the screen's own task; DetailActivity$1 would match.
			if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(screen.getName() + "$")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void homeListShowsTheSeededGoodsAndLoadsTheNextPage() throws Exception {
		StagingActivity home = home();
		assertEquals(20, rows(home));
		assertEquals("星辰手机X1", row(home, 0).getName());
		// Adapter position 0 is the banner header, so position 1 is the first goods.
		View first = list(home).getAdapter().getView(1, null, list(home));
		assertEquals("星辰手机X1", ((TextView) first.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("1999.00", ((TextView) first.findViewById(R.id.priceTextView)).getText().toString());

		// Selecting the last item and populating the list's items puts the list at its end before
		// the pull-up.
		list(home).setSelection(list(home).getCount() - 1);
		shadowOf(list(home)).populateItems();
		pullUp(home.findViewById(R.id.swipe_container));
		settle();
		// The next page adds a single row, from 20 to 21.
		assertEquals(21, rows(home));
	}

	/** The home screen keeps the answers of its two calls sent at once, and shows them when the backend is out of reach. */
	@Test
	public void homeShowsItsLastAnswersWhenTheBackendCannotBeReached() throws Exception {
		// The first home screen loads with the backend reachable, so its answers are there to be
		// kept.
		home();
		String port = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1");// nothing listens there
		try {
			StagingActivity home = home();
			assertEquals(20, rows(home));
			// Both the 20 rows and viewGroup's three children must appear while no backend can be
			// reached.
			assertEquals(3, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		} finally {
			// Restored in the finally block, so later tests reach the backend again.
			System.setProperty("https.proxyPort", port);
		}
	}

	/** Keeping the home screen's answers, first as new rows and then over them, leaves no cursor open. */
	@Test
	public void keepingTheHomeAnswersLeavesNoCursorOpen() throws Exception {
		home();
		home();
		// ShadowCloseGuard collects an error for each guarded object left unclosed. Any error
		// whose message mentions a cursor fails the test, with that message shown.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
		}
	}

	/** A next page that failed to load is asked for again; a new city, or a device in a city not open, starts the list again. */
	@Test
	public void theListPagesOnAfterAFailureAndStartsAgainForAnotherCity() throws Exception {
		StagingActivity home = home();
		list(home).setSelection(list(home).getCount() - 1);
		shadowOf(list(home)).populateItems();
		String port = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1");// nothing listens there
		try {
			// This pull runs with the backend out of reach, so it fails with the toast checked
			// below.
			pullUp(home.findViewById(R.id.swipe_container));
			settle();
		} finally {
			System.setProperty("https.proxyPort", port);
		}
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// With the port restored, the same pull loads the page that failed, reaching 21 rows.
		pullUp(home.findViewById(R.id.swipe_container));
		settle();
		assertEquals(21, rows(home));

		// Shanghai sells 13 of the home goods.
		home.findViewById(R.id.cityTextView).performClick();
		((ListView) next(home, OpenCityListActivity.class).findViewById(R.id.listView)).performItemClick(null, 2, 2);
		// The picker's start is answered with RESULT_OK and no data, so the home screen does not
		// take the city from the result intent.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		settle();
		assertEquals(13, rows(home));

		// A located city outside the open ones. The finally block puts back Hangzhou's values,
		// which theLocatedCityAndAChosenOneFilterTheList expects.
		DeviceLocation.city = "广州市";
		DeviceLocation.cityCode = "440100";
		try {
			// The service the home screen started is run by hand: created, then given a start
			// command with flags 0 and start id 1.
			Robolectric.buildService(LocationService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
			settle();
		} finally {
			DeviceLocation.city = "杭州市";
			DeviceLocation.cityCode = "330100";
		}
		// The unopened city sets the choice back to nationwide and the full first page of 20.
		assertEquals("全国", ((TextView) home.findViewById(R.id.cityTextView)).getText().toString());
		assertEquals(20, rows(home));
	}

	/** The banner row above the goods opens nothing; the closed home screen no longer listens for the device's place. */
	@Test
	public void theBannerRowOpensNothingAndTheClosedHomeStopsListening() throws Exception {
		// The controller is kept so the test can drive the screen's pause, stop and destroy.
		ActivityController<StagingActivity> controller = Robolectric.buildActivity(StagingActivity.class).setup();
		settle();
		StagingActivity home = controller.get();
		// Position 0, tapped with the header's own view, is the banner row; tapping it must start
		// nothing.
		list(home).performItemClick(list(home).getAdapter().getView(0, null, list(home)), 0, 0);
		assertNull(shadowOf(home).getNextStartedActivity());

		// A receiver for the "com.hi.location" action is registered while the screen lives and is
		// gone once it is destroyed.
		assertTrue(shadowOf(home.getApplication()).hasReceiverForIntent(new Intent("com.hi.location")));
		controller.pause().stop().destroy();
		assertFalse(shadowOf(home.getApplication()).hasReceiverForIntent(new Intent("com.hi.location")));
	}

	@Test
	public void theLocatedCityAndAChosenOneFilterTheList() throws Exception {
		Store.User user = LoggedIn.user(backend, "13900000503");
		StagingActivity home = home();
		// The device reports Hangzhou, an open city: the list follows it, and the place is reported.
		Robolectric.buildService(LocationService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
		settle();
		assertEquals("杭州", ((TextView) home.findViewById(R.id.cityTextView)).getText().toString());
		// The backend stores the reported place per user id as two coordinates joined by a comma.
		assertEquals("30.274085,120.155070", backend.store.locations.get(user.id));

		home.findViewById(R.id.cityTextView).performClick();
		OpenCityListActivity cities = next(home, OpenCityListActivity.class);
		ListView cityList = (ListView) cities.findViewById(R.id.listView);
		// The city list's first entry is the nationwide one; position 2, tapped next, is the one
		// the home label later shows.
		assertEquals("全国", ((com.norvolix.hello.dto.app.OpenCityAppDto) cityList.getItemAtPosition(0)).getName());
		cityList.performItemClick(null, 2, 2);
		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());

		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		settle();
		assertEquals("上海", ((TextView) home.findViewById(R.id.cityTextView)).getText().toString());
		// Counts the seeded goods expected for that city: top goods whose cities array is empty or
		// contains 310100. A top goods with [] counts; one with only ["330100"] does not.
		int sold = 0;
		for (JsonNode goods : backend.store.seed.get("goods")) {
			// The array's JSON text is searched, so any occurrence of the digits matches.
			String cities310100 = goods.get("cities").toString();
			sold += goods.get("top").getBooleanValue() && (cities310100.equals("[]") || cities310100.contains("310100")) ? 1 : 0;
		}
		assertEquals(sold, rows(home));
		for (int i = 0; i < rows(home); i++) {
			// Every row's city name must be the nationwide one or name Shanghai; the name is the
			// failure message.
			assertTrue(row(home, i).getCityName(), row(home, i).getCityName().matches("全国|.*上海.*"));
		}
	}

	@Test
	public void detailShowsTheGoodsWithItsParamsAndComments() throws Exception {
		StagingActivity home = home();
		// Taps the first goods, position and id 1, with its own row view.
		list(home).performItemClick(list(home).getAdapter().getView(1, null, list(home)), 1, 1);
		DetailActivity detail = next(home, DetailActivity.class);
		TextView name = (TextView) detail.findViewById(R.id.tv_goods_name);
		TextView price = (TextView) detail.findViewById(R.id.tv_price);
		assertEquals("星辰手机X1黑色64G", name.getText().toString());
		assertEquals("\uffe51999.00", price.getText().toString());
		assertEquals("3条", ((TextView) detail.findViewById(R.id.tv_comments_num)).getText().toString());

		// The first group is the colour: white with 64G is another item, at its own price and stock.
		ViewGroup groups = (ViewGroup) detail.findViewById(R.id.layout_dynamic);
		assertEquals(2, groups.getChildCount());
		// Descends from the first group to its second child, then to that child's first child,
		// which holds the colour options; option 1 is the second colour.
		ViewGroup colours = (ViewGroup) ((ViewGroup) ((ViewGroup) groups.getChildAt(0)).getChildAt(1)).getChildAt(0);
		colours.getChildAt(1).performClick();
		assertEquals("星辰手机X1白色64G", name.getText().toString());
		assertEquals("库存:20件", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());

		detail.findViewById(R.id.layout_goods_comments).performClick();
		CommentsListActivity comments = next(detail, CommentsListActivity.class);
		ListView commentList = (ListView) comments.findViewById(R.id.listView);
		assertEquals(3, commentList.getCount());
		// The third comment, index 2, must show the placeholder user name and the shop's reply
		// text.
		View comment = commentList.getAdapter().getView(2, null, commentList);
		assertEquals("未知用户", ((TextView) comment.findViewById(R.id.tv_userName)).getText().toString());
		assertEquals("欢迎再次光临", ((TextView) comment.findViewById(R.id.tv_waitter)).getText().toString());

		detail.findViewById(R.id.layout_goods_details).performClick();
		assertTrue(page(next(detail, ShowWebViewActivity.class)).contains("<h3>星辰手机X1</h3>"));
	}

	/** A goods the backend no longer has is told, not shown. */
	@Test
	public void aGoneGoodsIsTold() throws Exception {
		StagingActivity home = home();
		// Installed after the home list has loaded, so only the detail call is refused. The
		// Refusal message is what the toast must show.
		answer(RequestEnum.MainGoods, call -> {
			throw new Refusal("该商品不存在");
		});
		list(home).performItemClick(list(home).getAdapter().getView(1, null, list(home)), 1, 1);
		next(home, DetailActivity.class);
		assertEquals("该商品不存在", ShadowToast.getTextOfLatestToast());
	}

	/** Closing a goods with a share bonus stops its coin's bounce, which reposts itself. */
	@Test
	public void aClosedDetailStopsItsCoin() throws Exception {
		StagingActivity home = home();
		// The seeded goods 2 carries a share bonus.
		list(home).performItemClick(list(home).getAdapter().getView(2, null, list(home)), 2, 2);
		ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		settle();
		// While the detail is open, a task from DetailActivity's own code is queued; after destroy
		// none is left.
		assertTrue(pending(DetailActivity.class));
		detail.pause().stop().destroy();
		assertFalse(pending(DetailActivity.class));
	}

	@Test
	public void theHelpAndAboutPagesOpenWithTheirText() throws Exception {
		StagingActivity home = home();
		home.findViewById(R.id.help_btn).performClick();
		String help = page(next(home, ShowWebViewActivity.class));
		assertTrue(help, help.contains("<h3>常见问题</h3><p>如何申请分期？"));

		// Built with no intent; the about row is reached without one.
		SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
		settings.findViewById(R.id.layout_about).performClick();
		assertTrue(page(next(settings, ShowWebViewActivity.class)).contains("<h3>关于我们</h3><p>分期购物："));
	}

	@Test
	public void applyingForAPlanMakesTheOrder() throws Exception {
		Store.User user = LoggedIn.user(backend, "13900000501");
		StagingActivity home = home();
		list(home).performItemClick(list(home).getAdapter().getView(1, null, list(home)), 1, 1);
		DetailActivity detail = next(home, DetailActivity.class);
		detail.findViewById(R.id.btn_confirm).performClick();
		OrderConfirmActivity confirm = next(detail, OrderConfirmActivity.class);

		// 20% down and 12 months, worked out as the plan's own arithmetic does.
		((ViewGroup) confirm.findViewById(R.id.firstPaymentListView)).getChildAt(1).performClick();
		ViewGroup months = (ViewGroup) confirm.findViewById(R.id.monthListView);
		months.getChildAt(months.getChildCount() - 1).performClick();
		BigDecimal price = new BigDecimal("1999.00");
		// 1999.00 × 0.20 = 399.80 down, leaving 1599.20 to spread.
		BigDecimal first = price.multiply(new BigDecimal("0.20")).setScale(2, RoundingMode.HALF_UP);
		BigDecimal rest = price.subtract(first);
		// 1599.20 / 12 = 133.266…, cut down to 133.26. Add 0.80% of 1599.20, 12.7936, rounded half
		// up to 12.79, giving 146.05.
		BigDecimal monthly = rest.divide(new BigDecimal(12), 2, RoundingMode.DOWN)
				.add(rest.multiply(new BigDecimal("0.80")).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP));
		assertEquals("146.05", monthly.toPlainString());
		assertEquals(first + "元", ((TextView) confirm.findViewById(R.id.firstPaymentTextView)).getText().toString());
		assertEquals(monthly + "元", ((TextView) confirm.findViewById(R.id.monthPaymentTextView)).getText().toString());

		confirm.findViewById(R.id.btn_confirm).performClick();
		// The confirm screen's result code and intent are passed to the detail screen by hand,
		// which then starts the distribution screen.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(confirm).getResultCode(),
				shadowOf(confirm).getResultIntent());
		OrderDistributionActivity distribution = next(detail, OrderDistributionActivity.class);
		// A reply that cannot be read is said, and the plan can be sent again.
		Backend.Endpoint save = answer(RequestEnum.GoodsSave, call -> "?");
		distribution.findViewById(R.id.btn_confirm).performClick();
		settle();
		assertEquals("数据异常请重试", ShadowToast.getTextOfLatestToast());
		answer(RequestEnum.GoodsSave, save);
		distribution.findViewById(R.id.btn_confirm).performClick();
		settle();
		SummaryActivity summary = next(distribution, SummaryActivity.class);
		// The summary screen's orderId extra names the new order in the store; it reads 0 if the
		// extra is missing.
		Store.Order order = backend.store.orders.get(summary.getIntent().getIntExtra("orderId", 0));
		assertEquals(user, order.user);
		assertEquals(first, order.firstPayment);
		assertEquals(12, order.month);
		assertEquals(monthly, order.monthPayment);
		// Joins the verify, pay and express status chars; each must be 'a' for the new order.
		assertEquals("aaa", "" + order.verifyStatus + order.payStatus + order.expressStatus);
	}
}
