/*
 * Collects unrelated Android helpers: whole-string regex checks, a phone-number-to-name map built
 * from the device contacts, setup of a ClientUser and stored settings before SDKCoreHelper.init,
 * reading one asset property, display metrics and downsampled image decoding. Only the contact
 * query uses the column constants and projections.
 */
package com.evlalin.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.norvolix.hello.dto.app.ImSubAccountsAppDto;
import com.peldebex.ytx.common.utils.ECPreferenceSettings;
import com.peldebex.ytx.common.utils.ECPreferences;
import com.peldebex.ytx.core.ClientUser;
import com.peldebex.ytx.core.SDKCoreHelper;
import com.peldebex.ytx.ui.contact.ECContacts;
import com.peldebex.ytx.ui.manager.CCPAppManager;
import com.speedtong.sdk.ECDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Util {
	/**
	 * 根据正则表达式验证字符串是否正确
	 * @param reg
	 * @param content
	 * @return
	 */
	public static boolean validateByReg(String content, String reg) {
		// matches() requires the whole content to fit the pattern, so "\\d+" rejects "12a". The
		// pattern is compiled again on every call.
		Pattern pattern = Pattern.compile(reg);
		Matcher match = pattern.matcher(content);
		return match.matches();
	}
	/**
	 * COL_NAME, COL_HAS_PHONE and COL_ID index selectCol, and the COL_PHONE_* constants index
	 * selPhoneCols, so reordering either array breaks the reads that use them.
	 */
	public static final int COL_HAS_PHONE = 1;
	public static final int COL_ID = 2;
	public static final int COL_NAME = 0;
	public static final int COL_PHONE_NAME = 1;
	public static final int COL_PHONE_NUMBER = 0;
	public static final int COL_PHONE_TYPE = 2;
	private static final String[] selectCol = {(Contacts.DISPLAY_NAME), (Contacts.HAS_PHONE_NUMBER),(Contacts._ID)};
	private static final String[] selPhoneCols = {Phone.NUMBER, Phone.DISPLAY_NAME,Phone.TYPE};

	public static HashMap<String,String> getContactList(Context context) {
		
		HashMap<String,String> contactList = new HashMap<String,String>();
		// Keeps only contacts that have a non-empty name and a phone number. Rows are sorted by
		// name, so when two contacts share a number, the later name overwrites the earlier one in
		// the map.
		String select = ("((" + Contacts.DISPLAY_NAME + " NOTNULL) AND ("
				+ Contacts.HAS_PHONE_NUMBER + "=1) AND ("
				+ Contacts.DISPLAY_NAME + " != '' ))");

		ContentResolver res = context.getContentResolver();
		Cursor cursor = res.query(Contacts.CONTENT_URI, selectCol, select, null,
				Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		// A null cursor or an empty result shows a toast and returns null rather than an empty
		// map, so callers must check for null. Toast needs a thread with a Looper.
		if (cursor == null) {
			Toast.makeText(context, "cursor is null!", Toast.LENGTH_LONG).show();
			contactList = null;
		}else{
			int count = cursor.getCount();
			if (count != 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int id = cursor.getInt(cursor.getColumnIndex(Contacts._ID));
					int hasPhone = cursor.getInt(COL_HAS_PHONE);
					if (hasPhone > 0) {
						String name = cursor.getString(COL_NAME);
						// Runs one phone query per contact, filtered by its numeric id, and maps
						// every number of that contact to the same name.
						Cursor cur = context.getContentResolver().query(Phone.CONTENT_URI,
								selPhoneCols, Phone.CONTACT_ID + "=" + id, null,
								null);
						if (cur.moveToFirst()) {
							do {
								String number = cur.getString(0);
								contactList.put(number, name);
							} while (cur.moveToNext());
							if (cur != null)
								cur.close();
						}
					}
					cursor.moveToNext();
				}
				if (cursor != null){
					cursor.close();
				}
			}else{
				Toast.makeText(context, "cursor count is zero!", Toast.LENGTH_LONG).show();
				contactList = null;
				cursor.close();
			}
		}
		return contactList;
	}

	public static void initYTX(ImSubAccountsAppDto dto,Activity context){
		String userName = "";
		// When the real name is blank, the stored "UserName" preference is used instead, or "" if
		// that preference is absent.
		if(StringUtils.isBlank(dto.getRealName())){
			userName = ActivityUtil.getSharedPreferences().getString("UserName","");
		}else{
			userName = dto.getRealName();
		}
		ClientUser clientUser = new ClientUser(dto.getVoipAccount());
		clientUser.setSubSid(dto.getSubAccountSid());
		clientUser.setSubToken(dto.getSubToken());
		clientUser.setUserToken(dto.getVoipPwd());
		clientUser.setUserName(userName);
		
		// Joins sub sid, sub token, user id, user token and name with commas, and this order is
		// what gets saved under SETTINGS_REGIST_AUTO below.
		StringBuilder sb = new StringBuilder(clientUser.getSubSid()).append(",");
		sb.append(clientUser.getSubToken()).append(",");
		sb.append(clientUser.getUserId()).append(",");
		sb.append(clientUser.getUserToken()).append(",");
		sb.append(clientUser.getUserName());
		

		ECContacts bean = new ECContacts(clientUser.getUserId());
		bean.setToken(clientUser.getUserToken());
		bean.setSubAccount(clientUser.getSubSid());
		bean.setSubToken(clientUser.getSubToken());

		boolean mRestart = ECPreferences
				.getSharedPreferences()
				.getBoolean(
						ECPreferenceSettings.SETTINGS_FULLY_EXIT.getId(),
						false);
		try {
			// When the fully-exit flag is set, it is cleared and ECDevice.unInitial() runs before
			// the new settings are saved.
			if (mRestart) {
				ECPreferences.savePreference(
						ECPreferenceSettings.SETTINGS_FULLY_EXIT, false, true);
				ECDevice.unInitial();
			}

			ECPreferences.savePreference(
					ECPreferenceSettings.SETTINGS_REGIST_AUTO, sb.toString(),
					true);
		} catch (InvalidClassException e) {
			// A failed save is only logged. The client user is still set and the SDK is still
			// initialized.
			e.printStackTrace();
		}

		// The client user is handed to CCPAppManager before SDKCoreHelper.init runs with the
		// application.
		CCPAppManager.setClientUser(clientUser);
		SDKCoreHelper.init(context.getApplication());
	}
	
	public static String getFromAssets(Context cont, String fileName,String pro) {
		// Returns "" when the asset cannot be opened or parsed, and null when it loads but lacks
		// the key. Try-with-resources closes the stream in both cases.
		String result = "";
		Properties prop = new Properties();
		try (InputStream in = cont.getResources().getAssets().open(fileName)) {
			prop.load(in);
			result = prop.getProperty(pro);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static DisplayMetrics getMetrics(Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	public static Bitmap convertBitmap(String path) throws IOException {
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		Bitmap bt = null;
		// This bounds-only decode fills outWidth and outHeight without allocating pixels. If it
		// fails, both are -1, the loop stops at once and scale stays 1.
		BitmapFactory.decodeFile(path, opts);
		int width_tmp = opts.outWidth, height_tmp = opts.outHeight;
		int scale = 1;
		// halve the sample size until either side would drop below 400px
		while (true) {
			// For a 2000x1500 image, halving to 1000x750 gives scale 2. The next halving would
			// make the height 375, which is under 400, so decoding uses a sample size of 2.
			if (width_tmp / 2 < 400 || height_tmp / 2 < 400) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		
		Options opts1 = new Options();
		opts1.inSampleSize = scale;
		bt = BitmapFactory.decodeFile(path, opts1);
		
		return bt;
	}
}
