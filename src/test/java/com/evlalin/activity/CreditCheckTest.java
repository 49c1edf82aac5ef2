/*
 * Tests the credit check screens (real name, identity, phone, WeChat, photo upload) and the review
 * dialog that sums up each step's state. Each test puts a user and token straight into the backend
 * store and the "Base-Token" preference, then opens screens with a type extra. Values are edited
 * through the edit screen and results handed back by hand with receiveResult. Assertions read both
 * the screens' text and the store's user and credit records. Some tests write a credit status or
 * photos directly into the store, then reopen a screen so it reads that state.
 */
package com.evlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.evlalin.BackendTest;
import com.evlalin.R;
import com.evlalin.client.RequestEnum;
import com.evlalin.activity.view.CappuccinoView;
import com.evlalin.activity.view.ReviewCreditDialog;
import com.evlalin.utils.ActivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CreditCheckTest extends BackendTest {

	/**
	 * The same key goes into the store's token map and the preference, so the token the app holds
	 * resolves to this user.
	 */
	private Store.User logIn(String phone) {
		Store.User user = backend.store.addUser(phone, "123456");
		backend.store.tokens.put("token" + phone, user);
		ActivityUtil.getSharedPreferences().edit().putString("Base-Token", "token" + phone).commit();
		return user;
	}

	/**
	 * Builds a screen fully and settles, so the backend calls it makes on opening are done before
	 * it is read.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types the text into the edit screen that tapping the row opened, sends it, and hands the result back. */
	private static AuthUpdateInfoActivity edit(Activity screen, int row, String text) throws Exception {
		screen.findViewById(row).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		AuthUpdateInfoActivity edit = open(AuthUpdateInfoActivity.class, intent);
		((CappuccinoView) edit.findViewById(R.id.myView)).getEditText().setText(text);
		edit.findViewById(R.id.nextBtn).performClick();
		settle();
		if (edit.isFinishing()) {
			// RESULT_OK with no data, so the parent's updated text cannot come from the result
			// intent.
			shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
			settle();
		}
		return edit;
	}

	@Test
	public void fillsTheRealNameStep() throws Exception {
		Store.User user = logIn("13900100001");
		AuthRealnameActivity realname = open(AuthRealnameActivity.class, new Intent().putExtra("type", "REALNAME"));
		assertEquals("您尚未提交审核", text(realname, R.id.stateTextView));
		edit(realname, R.id.realNameLayout, "王五");

		// This number and the accepted one below differ only in the last digit, so only the check
		// digit decides.
		AuthUpdateInfoActivity wrong = edit(realname, R.id.idCardLayout, "440305199003071237");
		assertEquals("身份证号码校验位错误", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		// The refused number never reached the stored user.
		assertNull(user.idCard);

		edit(realname, R.id.idCardLayout, "440305199003071236");
		assertEquals("王五", text(realname, R.id.realNameTextView));
		assertEquals("440305199003071236", text(realname, R.id.idCardTextView));
		assertEquals("王五", user.realName);
	}

	@Test
	public void fillsTheIdentityStepWithItsCity() throws Exception {
		Store.User user = logIn("13900100002");
		AuthIdentityActivity identity = open(AuthIdentityActivity.class, new Intent().putExtra("type", "IDENTITY"));

		identity.findViewById(R.id.areaLayout).performClick();
		Intent cityIntent = shadowOf(identity).getNextStartedActivity();
		CityActivity city = open(CityActivity.class, cityIntent);
		// The province wheel is pulled up a row, from Beijing to Tianjin.
		View wheel = city.findViewById(R.id.province);
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 - wheel.getHeight() / 5f, 0));
		city.findViewById(R.id.btn_confirm).performClick();
		// The city screen's result intent is passed on, so the identity screen gets the chosen
		// area.
		shadowOf(identity).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		identity.findViewById(R.id.identityLayout).performClick();
		Intent chooserIntent = shadowOf(identity).getNextStartedActivity();
		IdentityActivity chooser = open(IdentityActivity.class, chooserIntent);
		ListView list = (ListView) chooser.findViewById(R.id.listView);
		// Taps the second entry, position and id 1, with its own row view.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(identity).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		settle();

		identity.findViewById(R.id.companyLayout).performClick();
		Intent companyIntent = shadowOf(identity).getNextStartedActivity();
		AuthUpdateInfoActivity2 company = open(AuthUpdateInfoActivity2.class, companyIntent);
		((EditText) company.findViewById(R.id.editText)).setText("星河科技有限公司");
		company.findViewById(R.id.nextBtn).performClick();
		settle();
		assertTrue(company.isFinishing());
		// The company screen's result is handed back as RESULT_CANCELED, yet the company name is
		// still shown below.
		shadowOf(identity).receiveResult(companyIntent, Activity.RESULT_CANCELED, null);
		settle();

		assertEquals("天津市市辖区", text(identity, R.id.areaTextView));
		assertEquals("上班族", text(identity, R.id.identityTextView));
		assertEquals("星河科技有限公司", text(identity, R.id.companyTextView));
		assertEquals(120100, user.areaId);
		assertEquals(2, user.identityId);
	}

	@Test
	public void theIdentityListOpensOnlyWithItsData() throws Exception {
		logIn("13900100006");
		// With the identity list call answering null, tapping the row shows a toast and opens no
		// chooser.
		answer(RequestEnum.USER_IDENTITY, call -> null);
		AuthIdentityActivity identity = open(AuthIdentityActivity.class, new Intent().putExtra("type", "IDENTITY"));
		identity.findViewById(R.id.identityLayout).performClick();
		assertEquals("数据异常，请重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(identity).getNextStartedActivity());
	}

	@Test
	public void sendsTheEditedPhoneNumber() throws Exception {
		Store.User user = logIn("13900100007");
		Intent intent = new Intent().putExtra("type", "TELPHONE").putExtra("itemType", "TELPHONE");
		// Opened once so the user's credit record exists before its phone status is set, then
		// opened again so the screen reads the new status.
		open(AuthOtherActivity.class, intent);
		// A reviewer refused the phone step, so its number can be changed.
		backend.store.credits.get(user.id).status.put("TELPHONE", 'c');
		AuthOtherActivity other = open(AuthOtherActivity.class, intent);
		assertTrue(edit(other, R.id.contentLayout, "13900100008").isFinishing());
		assertEquals("13900100008", backend.store.credits.get(user.id).items.get("TELPHONE"));
	}

	@Test
	public void fillsAndSubmitsTheWeChatStep() throws Exception {
		Store.User user = logIn("13900100003");
		AuthOtherActivity other = open(AuthOtherActivity.class, new Intent().putExtra("type", "WECHAT").putExtra("itemType", "WECHAT"));
		// Submitting before anything is filled in is refused with the incomplete-data toast.
		other.findViewById(R.id.confirmBtn).performClick();
		settle();
		assertEquals("资料不完整，请补充后再提交", ShadowToast.getTextOfLatestToast());

		edit(other, R.id.contentLayout, "lisi_wx");
		assertEquals("lisi_wx", text(other, R.id.valueTextView));
		other.findViewById(R.id.confirmBtn).performClick();
		settle();
		assertTrue(other.isFinishing());
		assertEquals('b', (char) backend.store.credits.get(user.id).status.get("WECHAT"));
	}

	@Test
	public void uploadsThePhotosFromTheCameraAndTheGallery() throws Exception {
		Store.User user = logIn("13900100004");
		// A 40 × 30 PNG in a temp file is the picture handed back for all three items.
		File picture = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CreditCardUploadActivity upload = open(CreditCardUploadActivity.class, new Intent().putExtra("type", "REALNAME"));
		LinearLayout items = (LinearLayout) upload.findViewById(R.id.itemsLayout);
		assertEquals(3, items.getChildCount());
		for (int i = 0; i < 3; i++) {
			// Camera, gallery, camera: each hands back the picture file.
			items.getChildAt(i).performClick();
			// i % 2 picks dialog item 0 (the camera) for i of 0 and 2, and item 1 (the gallery)
			// for i of 1, as the action check below confirms.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i % 2);
			Intent pick = shadowOf(upload).getNextStartedActivity();
			assertEquals(i % 2 == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.getAction());
			// Each source answers with the file's URI as the result data.
			shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			settle();
		}
		assertEquals("上传成功，等待审核", ShadowToast.getTextOfLatestToast());
		for (Store.Photo photo : backend.store.credits.get(user.id).photos) {
			// A photo has data exactly when its type is REALNAME, so photos of other types stay
			// empty.
			assertEquals(photo.type.equals("REALNAME"), photo.data != null);
		}
		assertEquals("上传图片", text(upload, R.id.show_text));
	}

	@Test
	public void theReviewShowsEachStepsStateAfterSubmitting() throws Exception {
		Store.User user = logIn("13900100005");
		// Opened first so the store holds the user's credit record read on the next line.
		open(AuthRealnameActivity.class, new Intent().putExtra("type", "REALNAME"));
		Store.Credit credit = backend.store.credits.get(user.id);
		user.realName = "赵六";
		user.idCard = "440305199003071236";
		// Every photo gets data and status 'b' straight in the store, so the real name step looks
		// complete when reopened.
		for (Store.Photo photo : credit.photos) {
			photo.data = new byte[] { 1 };
			photo.status = 'b';
		}
		AuthRealnameActivity realname = open(AuthRealnameActivity.class, new Intent().putExtra("type", "REALNAME"));
		realname.findViewById(R.id.confirmBtn).performClick();
		settle();
		assertTrue(realname.isFinishing());
		// A reviewer refused the identity step; an order asks for more than the phone step's credit.
		credit.status.put("IDENTITY", 'c');
		// An order of 3000 with 500 down asks for 2500 of credit, the figure the dialog shows.
		Store.Order order = new Store.Order();
		order.id = backend.store.nextId();
		order.user = user;
		order.price = new BigDecimal("3000");
		order.firstPayment = new BigDecimal("500");
		order.confirmed = true;
		backend.store.orders.put(order.id, order);

		// A plain BaseActivity hosts the dialog.
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		ReviewCreditDialog dialog = new ReviewCreditDialog(host, true);
		dialog.showDialog();
		settle();
		assertEquals("审核通过", ((TextView) dialog.findViewById(R.id.tv_telphone_state)).getText().toString());
		assertEquals("等待审核", ((TextView) dialog.findViewById(R.id.tv_realname_state)).getText().toString());
		assertEquals("未提交", ((TextView) dialog.findViewById(R.id.tv_wechat_state)).getText().toString());
		assertEquals("审核失败", ((TextView) dialog.findViewById(R.id.tv_identity_state)).getText().toString());
		assertEquals("需要增加额度:￥2500.00(需要审核) ", ((TextView) dialog.findViewById(R.id.show_price)).getText().toString());
		dialog.findViewById(R.id.identity_layout).performClick();
		// Tapping the refused identity row opens its step with type IDENTITY.
		assertEquals("IDENTITY", shadowOf(host).getNextStartedActivity().getStringExtra("type"));
	}
}
