/*
 * Walks a logged-in user from the home list to a goods' detail screen and its share screen, then
 * through favouriting and a WeChat share. Taps are sent as raw touch events. The share helper
 * starts the share and builds WXEntryActivity from the intent that was started. It then feeds the
 * entry's result back into the same ShareActivity controller with newIntent, so one screen
 * instance sees the whole exchange.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalin.BackendTest;
import com.evlalin.R;
import com.evlalin.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourite and share a goods from the detail screen's share screen; WeChat's answer comes back through WXEntryActivity. */
public class ShareActivityTest extends BackendTest {

	/** A tap: down and up in the middle of the view, as the screen reads them (raw coordinates). */
	private static void tap(View view) {
		// MotionEvent.obtain sets the raw coordinates to the given x and y, so the centre of the
		// global visible rect is passed to place the touch at the view's position on screen. Down
		// and up share one timestamp.
		Rect bounds = new Rect();
		view.getGlobalVisibleRect(bounds);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
	}

	@Test
	public void favouriteOnceAndShareForTheBonus() throws Exception {
		Store.User user = LoggedIn.user(backend, "13900000502");
		// The home list's second goods, the seeded goods 2, carries a 10.00 share bonus.
		StagingActivity home = Robolectric.buildActivity(StagingActivity.class).setup().get();
		settle();
		ListView list = (ListView) home.findViewById(R.id.listView);
		// Position 2 is passed as both position and id, with the row's view taken from the adapter
		// so the click carries a real view.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		settle();
		detail.findViewById(R.id.btn_share).performClick();
		ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		ShareActivity share = controller.get();
		assertEquals("分享到朋友圈，领10.00元红包", ((TextView) share.findViewById(R.id.shareContentTextView)).getText().toString());

		// The first tap adds goods 2 to the user's favourites. The second tap runs into the
		// duplicate check and only shows a toast.
		tap(share.findViewById(R.id.collectionLayout));
		settle();
		assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.store.favorites.get(user.id).contains(2));
		tap(share.findViewById(R.id.collectionLayout));
		settle();
		assertEquals("已经收藏过，不能重复添加！", ShadowToast.getTextOfLatestToast());

		// WeChat reports the share as done: the first share earns the bonus, a later one does not.
		share(controller);
		// The last request in WXAPIFactory's sent list is the one just shared, with the goods
		// title and the timeline scene.
		SendMessageToWX.Req sent = WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
		assertEquals("挑战更低费率！星辰手机X1 Pro", sent.message.title);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
		Dialog bonus = ShadowDialog.getLatestDialog();
		assertEquals("10.00", ((TextView) bonus.findViewById(R.id.moneyTextView)).getText().toString());
		// The bonus dialog shows 10.00, and the store has credited the same amount as the user's
		// first bonus. Dismissing the dialog is what finishes the share screen.
		assertEquals("10.00", user.bonuses.get(0).money.toPlainString());
		bonus.dismiss();
		settle();
		assertTrue(share.isFinishing());

		// A new share screen with the same intent shares again. This time only a toast follows,
		// the bonus count stays at 1, and the screen still finishes.
		ActivityController<ShareActivity> again = Robolectric.buildActivity(ShareActivity.class, share.getIntent()).setup();
		share(again);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, user.bonuses.size());
		assertTrue(again.get().isFinishing());
	}

	/** Shares to WeChat; WeChat's answer comes to the entry activity, which hands it to the share screen. */
	private static void share(ActivityController<ShareActivity> controller) throws Exception {
		tap(controller.get().findViewById(R.id.shareLayout));
		// The share tap's started intent has to target the entry activity, which is then built
		// from that intent.
		Intent answer = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(entry.isFinishing());
		Intent result = shadowOf(entry).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), result.getComponent().getClassName());
		// The entry finishes at once and passes the answer back to ShareActivity with
		// FLAG_ACTIVITY_SINGLE_TOP, which targets the open screen. controller.newIntent delivers
		// the answer to that same instance, and settle lets the bonus request answer.
		assertTrue((result.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		controller.newIntent(result);
		settle();
	}
}
