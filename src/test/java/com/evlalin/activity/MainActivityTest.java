/*
 * Robolectric tests of MainActivity backed by PayFixtures' store and helpers such as logIn and
 * order. start() builds the activity and settles its requests; tests then read the currently shown
 * tab activity from its LocalActivityManager, click its radio buttons and menu, and check the
 * badge, the launcher broadcasts and the exit path.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evlalin.PayFixtures;
import com.evlalin.R;
import com.evlalin.activity.view.BadgeView;
import com.norvolix.hello.dto.app.GoodsListAppDto;

import java.security.Permission;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import backend.RepayApi;
import backend.Store;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start screen: its tabs, the goods-type menu, the repayment badge, the first run, and leaving. */
public class MainActivityTest extends PayFixtures {

	private static MainActivity start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	/**
	 * Counts the broadcasts with the launcher's install-shortcut action sent so far, which is how
	 * the first-run work is detected.
	 */
	private static int shortcuts() {
		int count = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void startsOnTheHomeTabWithTheGoodsTypesInTheMenu() throws Exception {
		MainActivity main = start();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof StagingActivity);
		assertTrue(((RadioButton) main.findViewById(R.id.tab_icon_staging)).isChecked());
		ListView menu = (ListView) main.findViewById(R.id.lv_type);
		// The goods-type menu has one row for each goods type in the store's seed.
		assertEquals(backend.store.seed.get("goodsTypes").size(), menu.getAdapter().getCount());
		View row = menu.getAdapter().getView(2, null, menu);
		assertEquals("电脑", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void eachTabOpensFromItsRadioButton() throws Exception {
		MainActivity main = start();
		int[] buttons = { R.id.tab_icon_order, R.id.tab_icon_repayment, R.id.tab_icon_me, R.id.tab_icon_staging };
		Class<?>[] screens = { MyOrderActivity.class, RepaymentActivity.class, MeActivity.class, StagingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			settle();
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}

	@Test
	public void choosingAGoodsTypeInTheMenuListsThatType() throws Exception {
		MainActivity main = start();
		ListView menu = (ListView) main.findViewById(R.id.lv_type);
		// Clicking menu row 2 should make the "tag1" activity list only goods whose seed type is
		// 2.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		settle();
		ListView goods = (ListView) main.getLocalActivityManager().getActivity("tag1").findViewById(R.id.listView);
		// Header rows are not goods, so they are left out of the count and skipped by the offset
		// below.
		int listed = goods.getAdapter().getCount() - goods.getHeaderViewsCount();
		assertTrue(listed > 0);
		for (int i = 0; i < listed; i++) {
			int id = ((GoodsListAppDto) goods.getAdapter().getItem(goods.getHeaderViewsCount() + i)).getId();
			for (JsonNode node : backend.store.seed.get("goods")) {
				if (node.get("id").getIntValue() == id) {
					assertEquals(2, node.get("type").getIntValue());
				}
			}
		}
	}

	@Test
	public void theRepaymentBadgeShowsTheDaysTheReplacementCounts() throws Exception {
		logIn("13900001301");
		Store.Order order = order();
		// The order counts as paid and active before RepayApi.plan builds its repayment plan from
		// a payment 10 days ago.
		order.payStatus = 'd';
		order.status = 1;
		LocalDate paidOn = LocalDate.now().minusDays(10);
		RepayApi.plan(backend.store, order, paidOn);
		// The badge shows the days left until one month after payment; in a 30-day month that is
		// 30 − 10 = 20.
		long days = ChronoUnit.DAYS.between(LocalDate.now(), paidOn.plusMonths(1));
		MainActivity main = start();
		ViewFinder finder = new ViewFinder();
		// The whole decor view tree is searched, since the badge is looked up by type rather than
		// by id.
		finder.find(main.getWindow().getDecorView());
		BadgeView badge = finder.badge;
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(days), badge.getText().toString());
	}

	@Test
	public void theFirstStartRunsTheFirstRunOnlyOnce() throws Exception {
		start();
		assertEquals(1, shortcuts());
		// A second start sends no further shortcut broadcast, so the first-run step happens once
		// across activity instances.
		start();
		assertEquals(1, shortcuts());
	}

	@Test
	public void pressingBackTwiceExits() throws Exception {
		MainActivity main = start();
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// This manager turns System.exit into a SecurityException that carries the status, so the
		// test keeps running; checkPermission allows everything else, and finally removes the
		// manager again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed();
			fail("the app did not exit");
		} catch (SecurityException exit) {
			// The second press within the window calls System.exit(1), after the activity has
			// started finishing.
			assertEquals("exit 1", exit.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(main.isFinishing());
	}

	/** Finds the badge in a view tree. */
	private static class ViewFinder {
		/**
		 * The last BadgeView met in depth-first order wins, and the walk does not descend into a
		 * BadgeView.
		 */
		BadgeView badge;

		void find(View view) {
			if (view instanceof BadgeView) {
				badge = (BadgeView) view;
			} else if (view instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
					find(((android.view.ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
