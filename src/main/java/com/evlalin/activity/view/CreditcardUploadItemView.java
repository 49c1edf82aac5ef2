/*
 * One upload slot on the credit card upload screen. setDTO chooses the placeholder from the
 * record's name and the editable state from its status, and loads the server image when the record
 * has one. When the activity hands over a picked bitmap, setImageBase64Str encodes it as base64
 * JPEG and posts it with the record id. A successful reply rebinds the view with the returned
 * record and asks the activity to reload its verification list. A record must be set before any
 * upload, because the request reads its id.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.UserVerifyAppDto;
import com.evlalin.R;
import com.evlalin.activity.CreditCardUploadActivity;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class CreditcardUploadItemView extends LinearLayout {

	/**
	 * The owning activity, used for the request queue, the toasts and the list refresh after an
	 * upload.
	 */
	private CreditCardUploadActivity context = null;

	private LinearLayout rootLayout = null;
	private CustomNetworkImageView picImageView = null;
	private ImageView addImageView = null;
	private ImageView tipImageView = null;
	private TextView tipTextView = null;
	private TextView showText = null;
	private TextView remark = null;
	private LinearLayout editableLayout = null;
	private TextView processTextView = null;
	private ImageView cameraImageView = null;
	/**
	 * The last encoded image, read by requestUploadImage.
	 */
	private String imageBase64Str = null;
	private UserVerifyAppDto dto = null;

	public CreditcardUploadItemView(CreditCardUploadActivity context) {
		super(context);

		init(context);
	}

	public CreditcardUploadItemView(CreditCardUploadActivity context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private CreditcardUploadItemView init(CreditCardUploadActivity context) {
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_creditcard_upload_item, this);

		rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
		picImageView = (CustomNetworkImageView) findViewById(R.id.picImageView);
		addImageView = (ImageView) findViewById(R.id.addImageView);
		tipImageView = (ImageView) findViewById(R.id.tipImageView);
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		showText = (TextView) findViewById(R.id.show_text);
		editableLayout = (LinearLayout) findViewById(R.id.editableLayout);
		processTextView = (TextView) findViewById(R.id.processTextView);
		remark = (TextView) findViewById(R.id.remark);
		// The locked overlay starts hidden until setDTO or setEditable picks a state.
		editableLayout.setVisibility(View.GONE);

		cameraImageView = (ImageView) findViewById(R.id.cameraImageView);

		return this;
	}

	public boolean canChange() {
		// Status characters compare by code, so 'a' to 'c' can still change while 'd', 'e' or
		// higher cannot; with no record the answer is false.
		return this.dto != null ? this.dto.getStatus() < 'd' : false;
	}

	public void setDTO(UserVerifyAppDto dto) {
		this.dto = dto;

		// The name is trimmed and matched against three fixed ID labels; any other name, or a
		// blank one, gets the generic card placeholder.
		if (!StringUtils.isBlank(dto.getName()) && dto.getName().trim().equals("身份证正面")) {
			this.picImageView.setLocalImageBitmap(R.drawable.creditcard_upload_wu_positive);
			this.tipImageView.setImageResource(R.drawable.creditcard_upload_positive_tip);
		} else if (!StringUtils.isBlank(dto.getName()) && dto.getName().trim().equals("身份证反面")) {
			this.picImageView.setLocalImageBitmap(R.drawable.creditcard_upload_wu_back);
			this.tipImageView.setImageResource(R.drawable.creditcard_upload_back_tip);
		} else if (!StringUtils.isBlank(dto.getName()) && dto.getName().trim().equals("手持身份证")) {
			this.picImageView.setLocalImageBitmap(R.drawable.creditcard_upload_wu_handheld);
			this.tipImageView.setImageResource(R.drawable.creditcard_upload_handheld_tip);
		}else {
			this.picImageView.setLocalImageBitmap(R.drawable.creditcard_upload_o_handheld);
			this.tipImageView.setImageResource(R.drawable.creditcard_upload_card_tip);
		}
		// The server image is loaded only when isHave is true; the path is img/type/id.app under
		// the rpc prefix, for example img/2/15.app for request type 2 and id 15.
		if (dto.isHave()) {
			StringBuffer sb = new StringBuffer("http://203.0.113.10:8889/rpc/");
			sb.append("img/").append(dto.getImgRequestType()).append("/").append(dto.getId()).append(".app");
			// The current time makes every URL different, so a cached copy of an earlier upload is
			// not reused.
			sb.append("?random=").append(System.currentTimeMillis());
			this.picImageView.setImageUrl(sb.toString(), ImageCacheManager.getInstance().getImageLoader());
		}
		if(StringUtils.isBlank(dto.getName())){
			this.tipTextView.setText("证明资料");
		}else{
			this.tipTextView.setText(dto.getName());
		}
		// Status 'e' or 'd' locks the slot; 'c' and any other status leave it editable, and 'c'
		// also shows the rejected tip.
		if (dto.getStatus() == 'e') {
			this.setEditable(false, "审核通过");
			this.cameraImageView.setVisibility(View.VISIBLE);
			this.cameraImageView.setImageResource(R.drawable.creditcard_upload_tip_auth);
			this.showText.setText("审核通过");
		} else if (dto.getStatus() == 'd') {
			this.setEditable(false, "正在审核");
			this.cameraImageView.setVisibility(View.GONE);
			this.showText.setText("正在审核");
		} else if (dto.getStatus() == 'c') {
			this.setEditable(true, "审核未通过");
			this.showText.setText("上传图片");
			this.cameraImageView.setVisibility(View.VISIBLE);
			this.cameraImageView.setImageResource(R.drawable.creditcard_upload_camera);
		} else {
			this.setEditable(true, "");
			this.showText.setText("上传图片");
			this.cameraImageView.setVisibility(View.VISIBLE);
			this.cameraImageView.setImageResource(R.drawable.creditcard_upload_camera);
		}
		// A blank remark hides the remark field.
		if(!StringUtils.isBlank(dto.getRemark())){
			this.remark.setText(dto.getRemark());
			this.remark.setVisibility(View.VISIBLE);
		}else{
			this.remark.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a picked bitmap locally at full opacity and hides the add icon; it does not upload
	 * anything.
	 */
	public CreditcardUploadItemView setPicImageView(Bitmap bitmap) {
		picImageView.setImageBitmap(bitmap);
		picImageView.setAlpha((float) 1.0);
		addImageView.setVisibility(View.GONE);

		return this;
	}

	/**
	 * The editable state hides the overlay and shows the add icon; the locked state shows the
	 * overlay with tipText, or a fixed default text when tipText is null.
	 */
	public CreditcardUploadItemView setEditable(boolean editable, String tipText) {
		if (editable) {
			addImageView.setVisibility(View.VISIBLE);
			editableLayout.setVisibility(View.GONE);

			rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.creditcard_upload_item_bg));
		} else {
			addImageView.setVisibility(View.GONE);
			editableLayout.setVisibility(View.VISIBLE);
			processTextView.setText(tipText != null ? tipText : "正在审核");

			rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.creditcard_upload_item_bg_fuck));
		}
		rootLayout.setClickable(editable ? false : true);

		return this;
	}

	public void setImageBase64Str(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting, so the payload can be large, and Base64.DEFAULT
		// inserts line breaks into the encoded text.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		this.imageBase64Str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

		// Encoding starts the upload straight away, with no separate confirm step.
		this.requestUploadImage();
	}

	private void requestUploadImage() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Throws if setDTO was never called, because the id comes from the current record.
		map.put("id", String.valueOf(this.dto.getId()));
		map.put("data", this.imageBase64Str);

		// The JSONRequest carries the request name and the map; its reply is parsed in onResponse
		// below.
		JSONRequest request = new JSONRequest(this.context, "USER_VERIFY_SUBMIT", map, new Response.Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					// Unknown JSON fields are ignored, so extra server fields do not make parsing
					// fail.
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					// Builds the generic type AppMessageDto<UserVerifyAppDto> so that the data
					// field is read as a verification record.
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, UserVerifyAppDto.class);
					AppMessageDto<UserVerifyAppDto> dto = (AppMessageDto<UserVerifyAppDto>) objectMapper.readValue(response, type);

					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						// Rebinding with the returned record updates the status, image and remark
						// of this slot before the activity reloads the whole list.
						CreditcardUploadItemView.this.setDTO(dto.getData());

						CreditcardUploadItemView.this.context.requestUserVerifyList();
						Toast.makeText(CreditcardUploadItemView.this.context, "上传成功，等待审核", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CreditcardUploadItemView.this.context, "上传失败", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The activity queues the request and is given a wait message to show during the upload.
		this.context.addToRequestQueue(request, "正在上传请稍候...");
	}
}
