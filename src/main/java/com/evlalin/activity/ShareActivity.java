/*
 * Shows a sheet for one goods item, passed in the launching intent as GoodsAppDto, with a share
 * area, a favorite area and a cancel button. Pressing either area drives a Rebound spring that
 * shrinks its icon, and releasing inside that area runs its action: sharing sends a webpage
 * message to the WeChat timeline, and adding a favorite posts AddFavorite with the item id. When a
 * new intent arrives carrying Result 0, GoodsShare reports the share, may show a red-packet view
 * and then finishes the activity. The dto field is set in onCreate and each of these paths reads
 * it.
 */
package com.evlalin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.GoodsAppDto;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.evlalin.R;
import com.evlalin.activity.view.ShowLuckMoneyView;
import com.evlalin.client.net.JSONRequest;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 分享/收藏商品-Activity
 * 
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private LinearLayout shareLayout = null;// 分享区域布局
	private TextView shareContentTextView = null;// 分享内容
	private LinearLayout collectionLayout = null;// 收藏区域布局
	private TextView cancelBtn = null;// 取消按钮
	/**
	 * Read once in onCreate from the intent extra; supplies the share text, share content, share
	 * bonus and id that the later requests and the share message use.
	 */
	private GoodsAppDto dto;// 商品对象

	/**
	 * End value 1 while the share area is pressed and 0 once it is released; its listener turns
	 * the value into the share icon's scale.
	 */
	private Spring shareSpring = null;// 分享动画
	private Spring collectionSpring = null;// 收藏动画

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The cast expects the extra to have been put as a GoodsAppDto under exactly this key.
		dto = (GoodsAppDto) getIntent().getSerializableExtra("GoodsAppDto");
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		shareLayout.setOnTouchListener(this);
		shareContentTextView = (TextView) findViewById(R.id.shareContentTextView);
		// A share text made only of whitespace counts as empty, so the default label is shown
		// instead.
		if (dto.getShareText().trim().equals("")) {
			shareContentTextView.setText("分享到朋友圈");
		} else {
			shareContentTextView.setText(dto.getShareText());
		}
		collectionLayout = (LinearLayout) findViewById(R.id.collectionLayout);
		collectionLayout.setOnTouchListener(this);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
		reboundAnim();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A missing Result extra reads as 100, so only an intent that explicitly carries 0 reports
		// the share to the server.
		int result = intent.getIntExtra("Result", 100);
		if (result == 0) {
			requestShare();
		}
	}

	/** 分享到朋友圈 */
	private void shareAction() {
		share2Weichat();
	}

	/** 添加到收藏 */
	private void collectionAction() {
		requestAddFavorite();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			this.setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	/**
	 * Returns true for every event, so the touched area keeps receiving the rest of the gesture
	 * after ACTION_DOWN, including the UP that triggers the action.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Pressing sets the spring target to 1, which the listener maps to a scale of 0.7.
		case MotionEvent.ACTION_DOWN:
			if ((v.getId() == R.id.shareLayout)
					|| (v.getId() == R.id.shareImageView)) {
				shareSpring.setEndValue(1);
				break;
			}
			if ((v.getId() == R.id.collectionLayout)
					|| (v.getId() == R.id.collectionImageView)) {
				collectionSpring.setEndValue(1);
				break;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		// CANCEL and UP both let the icon spring back to full size, but only UP can trigger the
		// action.
		case MotionEvent.ACTION_UP:

			if ((v.getId() == R.id.shareLayout)
					|| (v.getId() == R.id.shareImageView)) {
				shareSpring.setEndValue(0);
				float aX = event.getRawX();
				float aY = event.getRawY();
				Rect bounds = new Rect();
				// The visible bounds are in screen coordinates, matching getRawX and getRawY; with
				// strict comparisons, a release dragged outside the area or landing exactly on its
				// edge does nothing.
				shareLayout.getGlobalVisibleRect(bounds);
				if ((aX > bounds.left) && (aX < bounds.right)
						&& (aY < bounds.bottom) && (aY > bounds.top)
						&& event.getAction() == MotionEvent.ACTION_UP) {
					shareAction();
				}
				break;
			}
			if ((v.getId() == R.id.collectionLayout)
					|| (v.getId() == R.id.collectionImageView)) {
				collectionSpring.setEndValue(0);
				float aX = event.getRawX();
				float aY = event.getRawY();
				Rect bounds = new Rect();
				collectionLayout.getGlobalVisibleRect(bounds);
				if ((aX > bounds.left) && (aX < bounds.right)
						&& (aY < bounds.bottom) && (aY > bounds.top)
						&& event.getAction() == MotionEvent.ACTION_UP) {
					collectionAction();
				}
				break;
			}
			break;

		default:

			break;

		}

		return true;
	}

	/**
	 * Must run before any touch is handled, because onTouch calls the two spring fields it
	 * assigns; both springs come from one SpringSystem.
	 */
	private void reboundAnim() {

		// 弹簧位置变化时按回弹值（0到1之间）缩放对应的图标
		SpringSystem springSys = SpringSystem.create();

		shareSpring = springSys.createSpring();
		shareSpring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				super.onSpringUpdate(spring);
				float value = (float) spring.getCurrentValue();
				// Maps spring value to icon scale: 0 gives 1.0, 0.5 gives 0.85 and 1 gives 0.7.
				float scale = 1f - (value * 0.3f);
				ViewHelper.setScaleX(
						findViewById(R.id.shareImageView), scale);
				ViewHelper.setScaleY(
						findViewById(R.id.shareImageView), scale);
			}
		});

		collectionSpring = springSys.createSpring();
		collectionSpring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				super.onSpringUpdate(spring);
				float value = (float) spring.getCurrentValue();
				float scale = 1f - (value * 0.3f);
				ViewHelper.setScaleX(
						findViewById(R.id.collectionImageView), scale);
				ViewHelper.setScaleY(
						findViewById(R.id.collectionImageView), scale);
			}
		});
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void share2Weichat() {
		// The API object is created and registered on every share rather than kept in a field.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
				false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// 通过WXWebpageObject对象自定义链接。
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://app.example/download.html";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The title is a fixed prefix followed by the item's share content; the description and
		// thumbnail are fixed.
		msg.title = "挑战更低费率！" + dto.getShareContent();
		msg.description = "'你好，分期'，利率更低！";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_wechat);
		msg.setThumbImage(thumb);
		// 发送消息给微信
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/** 收藏商品请求 */
	private void requestAddFavorite() {
		// When no goods item was passed in, nothing is sent and no message is shown.
		if (dto != null) {
			HashMap<String, String> requestDataMap = new HashMap<String, String>();
			// The id is sent as a string under goodsItemId; requestShare sends the same value
			// under goodsId.
			requestDataMap.put("goodsItemId", dto.getId() + "");
			JSONRequest request = new JSONRequest(this, "AddFavorite",
					requestDataMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Unknown JSON fields are ignored and the payload is read as
							// AppMessageDto<String>, so only the status decides which message
							// appears.
							ObjectMapper objectMapper = new ObjectMapper();
							objectMapper
									.configure(
											DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
											false);
							JavaType javaType = objectMapper
									.getTypeFactory()
									.constructParametricType(AppMessageDto.class,
											String.class);
							try {
								// This local dto hides the goods field for the rest of the
								// callback.
								AppMessageDto<String> dto = objectMapper
										.readValue(response, javaType);
								// Every non-SUCCESS status shows the duplicate-favorite message. A
								// response that fails to parse asks the user to try again.
								if (dto.getStatus() == AppResponseStatus.SUCCESS) {
									Toast.makeText(ShareActivity.this,
											"添加收藏成功！", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(ShareActivity.this,
											"已经收藏过，不能重复添加！", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(ShareActivity.this,
										"数据异常请重试", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
			// Queues the request together with the progress text shown while it runs.
			addToRequestQueue(request, "正在提交数据...");
		}
	}

	/** 分享成功请求 */
	private void requestShare() {
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("goodsId", dto.getId() + "");
		JSONRequest request = new JSONRequest(this, "GoodsShare",
				requestDataMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ObjectMapper objectMapper = new ObjectMapper();
						objectMapper
								.configure(
										DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
										false);
						JavaType javaType = objectMapper
								.getTypeFactory()
								.constructParametricType(AppMessageDto.class,
										String.class);
						try {
							AppMessageDto<String> tempDto = objectMapper
									.readValue(response, javaType);
							// On SUCCESS with non-blank data, the red-packet view shows the share
							// bonus and the activity finishes when that view is dismissed; with
							// blank data the server message is shown and the activity finishes at
							// once. Any other status shows the message and leaves the activity
							// open.
							if (tempDto.getStatus() == AppResponseStatus.SUCCESS) {
								// The bonus amount comes from the goods item passed in, not from
								// the response.
								final String shareBounds = dto.getShareBonus();
								if (!StringUtils.isBlank(tempDto.getData())) {
									// 领红包视图
									ShowLuckMoneyView
											.show(ShareActivity.this, "分享成功",
													"红包可用于抵消月还款", shareBounds,
													"感谢您让更多人知道「你好，分期」")
											.setOnDismissListener(
													new DialogInterface.OnDismissListener() {
														@Override
														public void onDismiss(
																DialogInterface dialogInterface) {
															finish();
														}
													});
								} else {
									Toast.makeText(ShareActivity.this,
											tempDto.getMsg(), Toast.LENGTH_SHORT)
											.show();
									finish();
								}
							} else {
								Toast.makeText(ShareActivity.this,
										tempDto.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ShareActivity.this,
									"数据异常请重试", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
		addToRequestQueue(request, "正在提交数据...");
	}

}
