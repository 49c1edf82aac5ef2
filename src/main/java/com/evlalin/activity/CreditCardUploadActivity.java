/*
 * Loads the items for the "type" extra with USER_VERIFY_LIST and rebuilds one item view per entry,
 * marking the instruction view authorised only when every entry's status is 'e'. Tapping an item
 * whose canChange is true remembers it in currentItem and offers camera or gallery; the picture
 * that comes back to onActivityResult is decoded to a Bitmap and handed to that remembered item.
 * Back always returns RESULT_OK.
 */
package com.evlalin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.android.volley.Response;

import com.evlalin.R;
import com.evlalin.activity.view.CreditcardUploadInstructionView;
import com.evlalin.activity.view.CreditcardUploadItemView;
import com.evlalin.client.net.JSONRequest;
import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.UserVerifyAppDto;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * The photos a credit-check step needs (the "type" extra), one CreditcardUploadItemView each, from
 * USER_VERIFY_LIST. Tapping a photo that may still change takes a new one with the camera or from
 * the gallery, and its item view sends it with USER_VERIFY_SUBMIT.
 */
public class CreditCardUploadActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that ties the photo result back to this screen's own startActivityForResult.
	 */
	private static final int PHOTO_CODE = 0x201;
	private LinearLayout itemsLayout = null;
	private CreditcardUploadInstructionView instructionView = null;
	/**
	 * The item the next photo belongs to; it is set on tap because the picture arrives only later,
	 * in onActivityResult.
	 */
	private CreditcardUploadItemView currentItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditcard_upload);
		findViewById(R.id.backBtn).setOnClickListener(this);
		itemsLayout = (LinearLayout) findViewById(R.id.itemsLayout);
		instructionView = (CreditcardUploadInstructionView) findViewById(R.id.instructionView);
		// setTitle returns the view itself, which lets setInstructionImage be chained onto it.
		instructionView.setTitle("请上传本人清晰、完整的照片").setInstructionImage(R.drawable.creditcard_upload_wu_handheld);
		requestUserVerifyList();
	}

	public void requestUserVerifyList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", getIntent().getStringExtra("type"));
		JSONRequest request = new JSONRequest(this, "USER_VERIFY_LIST", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ObjectMapper objectMapper = new ObjectMapper();
				objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				JavaType listType = objectMapper.getTypeFactory().constructParametricType(List.class, UserVerifyAppDto.class);
				JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, listType);
				try {
					AppMessageDto<List<UserVerifyAppDto>> dtos = objectMapper.readValue(response, type);
					if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
						// Starts true and is ANDed with each entry's status check, so one entry
						// not at 'e' makes it false; with no entries at all it stays true.
						boolean isAuth = true;
						// The old item views are removed first, so a reload does not stack a
						// second set.
						itemsLayout.removeAllViews();
						for (UserVerifyAppDto dto : dtos.getData()) {
							CreditcardUploadItemView item = new CreditcardUploadItemView(CreditCardUploadActivity.this);
							item.setDTO(dto);
							item.setOnClickListener(CreditCardUploadActivity.this);
							itemsLayout.addView(item);
							isAuth = isAuth && dto.getStatus() == 'e';
						}
						instructionView.setISAuth(isAuth);
					} else {
						Toast.makeText(CreditCardUploadActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			setResult(RESULT_OK);
			finish();
		} else if (((CreditcardUploadItemView) v).canChange()) {
			currentItem = (CreditcardUploadItemView) v;
			new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choice 0 opens the camera, choice 1 the gallery picker over images in
					// external storage.
					Intent intent = which == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
							: new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, PHOTO_CODE);
				}
			}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or a null intent is ignored, and currentItem keeps its old picture.
		if (requestCode == PHOTO_CODE && resultCode == RESULT_OK && data != null) {
			try {
				// The gallery, and some cameras, hand back where the picture is; other cameras
				// hand back a small picture.
				Bitmap bitmap = data.getData() != null
						? BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()))
						: (Bitmap) data.getExtras().get("data");
				// setPicImageView returns the item, so the same bitmap fills the preview and is
				// then passed to setImageBase64Str in one chain.
				currentItem.setPicImageView(bitmap).setImageBase64Str(bitmap);
			} catch (Exception e) {
				// Any failure to open or read the picture, including an intent with neither data
				// nor extras, is logged and reported to the user with a toast.
				e.printStackTrace();
				Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
