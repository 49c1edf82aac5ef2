/*
 * Pays an order by bank card after the user confirms with an SMS code, for either a loan or a
 * repayment depending on the from extra. onCreate reads the order id, amount and card map from the
 * Intent and fills the screen. The resend button asks the server for a code; only after the server
 * confirms does startTimer begin a 60-second countdown. The timer's background ticks reach the
 * button through doActionHandler. The confirm button checks the code, then posts the payment. On
 * success it opens PaySuccessActivity, and this screen finishes with RESULT_OK once that screen
 * returns RESULT_OK. The timer is the shared state, and it is cancelled when the count reaches
 * zero or in onDestroy.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.DebtPackageInfo2AppDto;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.client.net.ResponseErrorListener;
import com.evlalin.utils.ActivityUtil;
import com.evlalin.utils.BankUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 银行卡支付
 * 
 */
public class NotFirstPayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Chooses both the endpoint names and whether money is sent. The value 2 picks the repayment
	 * APIs; every other value picks the loan ones. It stays 1 when the extra is missing.
	 */
	private int from = 1;//1:借款，2:还款
	private int orderId;
	/**
	 * Shown on screen, sent as money only on the repayment path, and passed on to the success
	 * screen; it is null if the extra is absent.
	 */
	private String surplusMoney;
	private String money;
	@SuppressWarnings("unchecked")
	private HashMap<String, String> transferMap = null;
	private TextView surplusMoneyTextView;
	private TextView realnameTextView;// 姓名
	private TextView cardTextView;// 卡
	private EditText codeEditText;// 验证码
	private Button timeBtn;
	private Button confirmBtn;

	/**
	 * Seconds left before another code may be requested; startTimer resets it to 60 and each
	 * handler tick lowers it by one.
	 */
	private int currentTime = 60;
	private Timer timer = null;
	/**
	 * Built during activity construction, so it runs messages on the main thread and may touch
	 * views that the Timer thread cannot. Trace: from 60, the first tick shows 59, and the tick at
	 * 1 shows 0. The next tick finds 0, stops the timer and re-enables the button.
	 */
	private Handler doActionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (currentTime > 0) {
					timeBtn.setText(--currentTime + " 秒后重发");
				} else {
					// The field is cleared after cancelling, so onDestroy skips it later.
					timer.cancel();
					timer = null;
					timeBtn.setEnabled(true);
					timeBtn.setTextColor(Color.parseColor("#ffffff"));
					timeBtn.setText("重新发送");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_first_pay);
		from = getIntent().getIntExtra("from", 1);
		orderId = getIntent().getIntExtra("orderId", 0);
		surplusMoney = getIntent().getStringExtra("surplusMoney");
		// A missing map is allowed; setValue then leaves the name and card lines blank.
		transferMap = (HashMap<String, String>) getIntent().getSerializableExtra("transferMap");
		intView();
		setValue();
	}

	// 控件初始化
	private void intView() {
		((TextView) findViewById(R.id.titleTextView)).setText("银行卡支付");
		Button backButton = (Button) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
		surplusMoneyTextView = (TextView) findViewById(R.id.surplusMoneyTextView);
		realnameTextView = (TextView) findViewById(R.id.realnameTextView);
		cardTextView = (TextView) findViewById(R.id.cardTextView);
		codeEditText = (EditText) findViewById(R.id.codeEditText);
		timeBtn = (Button) findViewById(R.id.timeBtn);
		timeBtn.setOnClickListener(this);
	}

	private void setValue() {
		surplusMoneyTextView.setText(surplusMoney);
		if (transferMap != null) {
			String realName = transferMap.get("BANK_REALNAME");
			String telphone = transferMap.get("BANK_PHONE");
			String bankName = BankUtil.getBankFromCode(transferMap.get("BANK_ID")).getName();
			// Keeps only the last four characters; for example, a 16-character card number gives
			// substring(12), which is characters 12 to 15.
			String tailNum = transferMap.get("BANK_CARD").substring(transferMap.get("BANK_CARD").length() - 4);
			realnameTextView.setText(realName + " (" + telphone + ")");
			cardTextView.setText(bankName + " (尾号 " + tailNum + ")");
		}
	}

	// 销毁现场处理
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticks, so the handler is not posted to after the screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.backBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.confirmBtn:
			if (checkValueForRequestPay()) {
				requestPay();
			}
			break;
		case R.id.timeBtn:
			requestSendCode();
			break;
		default:
			break;
		}
	}

	// 确定支付的时候对所有参数进行校验
	private boolean checkValueForRequestPay() {
		// Passes only a non-blank code of six or more characters after trimming; longer codes are
		// not refused here. For example, "12345" fails and "1234567" passes.
		boolean valid = false;
		String code = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入收到的短信验证码", Toast.LENGTH_SHORT).show();
			ActivityUtil.shakeView(codeEditText);
		} else if (code.length() < 6) {
			Toast.makeText(this, "请输入6位短信验证码", Toast.LENGTH_SHORT).show();
			ActivityUtil.shakeView(codeEditText);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Base parameters for both requests: orderId is always set, and money is set only on the
	 * repayment path.
	 */
	private HashMap<String, String> getRequestMap() {
		HashMap<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("orderId", String.valueOf(orderId));
		if (2 == from) {// 从还款订单
			tempMap.put("money", surplusMoney);
		}
		return tempMap;
	}

	private void requestSendCode() {
		// The code request uses the same from test as the payment, so the code is sent for the
		// endpoint family that will later check it.
		String apiName = 2 == from ? "ORDER_REPAY_PAY_SENDVCODE" : "ORDER_PAY_SENDVCODE";
		JSONRequest request = new JSONRequest(this, apiName, getRequestMap(), false, false,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							// Unknown JSON fields are ignored; any other parse error is only
							// printed, and the resend button stays as it was.
							objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
							JavaType javaType = objectMapper.getTypeFactory().constructParametricType(
									AppMessageDto.class, Integer.class);
							AppMessageDto<Integer> dtos = objectMapper.readValue(jsonObject, javaType);
							if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
								Toast.makeText(NotFirstPayActivity.this, "验证码已发送至您的手机", Toast.LENGTH_SHORT).show();
								// The countdown starts only on SUCCESS, so a refused send leaves
								// the button usable at once.
								startTimer();
							} else {
								showMessage(dtos.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ResponseErrorListener(this));
		addToRequestQueue(request, "正在请求数据...");
	}

	private void requestPay() {
		final String code = codeEditText.getText().toString().trim();
		HashMap<String, String> tempMap = getRequestMap();
		tempMap.put("orderId", String.valueOf(orderId));
		// Every payment request carries this fixed payApiType together with the code typed by the
		// user.
		tempMap.put("payApiType", "EBATONG");
		tempMap.put("vcode", code);
		if (2 == from) {// 从还款订单
			tempMap.put("money", surplusMoney);
		}
		// Repayment orders post to their own pay endpoint; the map already holds money for that
		// case.
		String apiName = 2 == from ? "ORDER_REPAY_PAY" : "ORDER_PAY";
		JSONRequest request = new JSONRequest(this, apiName, tempMap, false, false, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class,
							DebtPackageInfo2AppDto.class);
					AppMessageDto<DebtPackageInfo2AppDto> dtos = objectMapper.readValue(jsonObject, javaType);
					if (dtos.getStatus() == AppResponseStatus.SUCCESS) {// 成功
						// Card details are read from transferMap again here; without it the success
						// screen opens with the bank name and card tail left empty.
						String cardNum = transferMap == null ? null : transferMap.get("BANK_CARD");
						String bankName = transferMap == null ? null : BankUtil.getBankFromCode(transferMap.get("BANK_ID")).getName();
						String tailNum = cardNum == null ? null : cardNum.substring(cardNum.length() - 4);
						Intent intent = new Intent(NotFirstPayActivity.this, PaySuccessActivity.class);
						intent.putExtra("surplusMoney", surplusMoney);
						intent.putExtra("tailNum", tailNum);
						intent.putExtra("bankName", bankName);
						// Started for a result, so onActivityResult can close this screen too when
						// the success screen reports RESULT_OK.
						startActivityForResult(intent, 0);
					} else {
						showMessage(dtos.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike the code request, a parse failure here is shown to the user in a
					// dialog.
					showMessage("数据异常请重试");
				}
			}
		}, new ResponseErrorListener(this));
		addToRequestQueue(request, "正在支付，请稍候...");
	}

	// 开始定时器
	private void startTimer() {
		// Each restart resets the count to 60 and greys and disables the button until the handler
		// re-enables it at zero.
		currentTime = 60;
		timeBtn.setText(currentTime + " 秒后重发");
		timeBtn.setVisibility(View.VISIBLE);
		timeBtn.setEnabled(false);
		timeBtn.setTextColor(Color.parseColor("#999999"));
		timer = new Timer();
		// The first tick comes after one second, then one every second; each posts what=1 to the
		// handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	public void showMessage(String msg) {
		// The text is padded with a blank line above and below; the confirm button only closes the
		// dialog.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(null).setContentText("\n" + msg + "\n")
				.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.cancel();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked. Any result other than RESULT_OK, such as leaving the
		// success screen with back, keeps this screen open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
