/*
 * Loads the user's bank card state and routes the confirm button to the matching next screen.
 * requestBankInfo() fills bankMap and the card label; confirm does nothing until bankMap is set,
 * then opens NotFirstPayActivity with the order and card data when BANK_CARD_STATUS is "e", or
 * else BindingBankActivity. Request code 0 marks payment and 1 binding, and onActivityResult uses
 * it to either finish with RESULT_OK or reload the card info.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.BankUtil;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 选择支付方式: shows what is paid and pays it with the bound bank card (NotFirstPayActivity), or
 * binds a card first (BindingBankActivity). A finished payment returns RESULT_OK.
 */
public class SelectPaymentMethodActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed on unchanged to the payment screen; 1 when the extra is missing.
	 */
	private int from = 1;// 1:首付，2:还款
	private int orderId;
	private String totalPayment;
	private HashMap<String, String> bankMap = null;
	private TextView bankTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_payment_method);
		from = getIntent().getIntExtra("from", 1);
		// 0 when the caller passes no orderId.
		orderId = getIntent().getIntExtra("orderId", 0);
		// Kept as the text the caller sent: it is shown after ￥ and passed on as surplusMoney
		// without parsing.
		totalPayment = getIntent().getStringExtra("totalPayment");
		((TextView) findViewById(R.id.titleTextView)).setText("选择支付方式");
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.confirmBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.goodsNameTextView)).setText(getIntent().getStringExtra("goodsName"));
		((TextView) findViewById(R.id.totalPaymentTextView)).setText("￥" + totalPayment);
		bankTextView = (TextView) findViewById(R.id.bankTextView);
		requestBankInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.confirmBtn:
			// card info not loaded yet
			if (bankMap == null) {
				break;
			}
			// Only the exact status "e" takes the payment path; any other value, including a
			// missing key, leads to binding.
			if ("e".equals(bankMap.get("BANK_CARD_STATUS"))) {
				Intent intent = new Intent(this, NotFirstPayActivity.class);
				intent.putExtra("from", from);
				intent.putExtra("orderId", orderId);
				intent.putExtra("surplusMoney", totalPayment);
				intent.putExtra("transferMap", bankMap);
				startActivityForResult(intent, 0);
			} else {
				startActivityForResult(new Intent(this, BindingBankActivity.class), 1);
			}
			break;
		default:
			break;
		}
	}

	private void requestBankInfo() {
		JSONRequest request = new JSONRequest(this, "SECURITY_CENTER_BANK_INFO", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, Map.class);
					AppMessageDto<Map<String, String>> dto = objectMapper.readValue(jsonObject, type);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						// Replaces any earlier map, so after binding a card the confirm button
						// sees the fresh status.
						bankMap = (HashMap<String, String>) dto.getData();
						if ("e".equals(bankMap.get("BANK_CARD_STATUS"))) {
							String cardNum = bankMap.get("BANK_CARD");
							// Shows the bank name looked up from BANK_ID and the last four
							// characters of BANK_CARD; for a card number ending 1234 the label
							// ends with (尾号 1234).
							bankTextView.setText(BankUtil.getBankFromCode(bankMap.get("BANK_ID")).getName() + " (尾号 "
									+ cardNum.substring(cardNum.length() - 4) + ")");
						} else {
							bankTextView.setText("未绑定银行卡，去绑定");
						}
					} else {
						Toast.makeText(SelectPaymentMethodActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled payment or binding leaves this screen open with its current state.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 0) {// 支付完成
			setResult(RESULT_OK);
			finish();
		} else {// 绑卡完成
			requestBankInfo();
		}
	}
}
