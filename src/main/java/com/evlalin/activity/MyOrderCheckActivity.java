/*
 * Sends GetVerifyStatus with the order id, or 0 when the extra is absent. On SUCCESS it fills the
 * price and the three step texts from OrderVerifyAppDto; otherwise it toasts the server's message.
 * Each step's state arrives as one letter that getStateMsg turns into a label. The friends row
 * gets a listener only when an order id was passed, so otherwise tapping it does nothing.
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
import com.norvolix.hello.dto.app.OrderVerifyAppDto;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * The credit check's progress for an order ("orderId" extra; without one, the latest order), from
 * GetVerifyStatus: the credit asked for and each step's state. The friends row of an order opens
 * the friends asked to vouch for it. Back returns RESULT_OK so the orders list reloads.
 */
public class MyOrderCheckActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_check);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// Without "orderId" the row stays unclickable, so GuaranteeActivity is only opened with an
		// id that was actually passed.
		if (getIntent().hasExtra("orderId")) {
			findViewById(R.id.guaranteeLayout).setOnClickListener(this);
		}
		requestVerifyStatus();
	}

	@Override
	public void onClick(View v) {
		// Only back and the friends row are registered, so any other click is back.
		if (v.getId() == R.id.guaranteeLayout) {
			startActivity(new Intent(this, GuaranteeActivity.class).putExtra("orderId", getIntent().getIntExtra("orderId", 0)));
			return;
		}
		// RESULT_OK is returned on every back, whether or not anything changed.
		setResult(RESULT_OK);
		finish();
	}

	/** 'a' not handed in yet, 'b' being checked, 'c' refused, 'd' passed. */
	private String getStateMsg(char c) {
		// Any other letter, for example 'e', falls through to 未知状态.
		switch (c) {
		case 'a':
			return "待提交";
		case 'b':
			return "审核中";
		case 'c':
			return "审核未通过";
		case 'd':
			return "审核通过";
		}
		return "未知状态";
	}

	private void requestVerifyStatus() {
		HashMap<String, String> param = new HashMap<String, String>();
		// Appending to "" turns the int into text, for example 37 becomes "37". A missing extra
		// sends "0".
		param.put("orderId", getIntent().getIntExtra("orderId", 0) + "");
		JSONRequest request = new JSONRequest(this, "GetVerifyStatus", param, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// The mapper is set up outside the try; only the parse and the view updates are
				// inside it, so their exceptions are logged.
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				JavaType type = mapper.getTypeFactory().constructParametricType(AppMessageDto.class, OrderVerifyAppDto.class);
				try {
					AppMessageDto<OrderVerifyAppDto> msg = mapper.readValue(s, type);
					if (msg.getStatus() == AppResponseStatus.SUCCESS) {
						OrderVerifyAppDto dto = msg.getData();
						((TextView) findViewById(R.id.priceTextView)).setText("￥" + dto.getPrice());
						((TextView) findViewById(R.id.webTextView)).setText(getStateMsg(dto.getWebChar()));
						((TextView) findViewById(R.id.guaranteeTextView)).setText(getStateMsg(dto.getGuarantee()));
						((TextView) findViewById(R.id.credentialsTextView)).setText(getStateMsg(dto.getCredentials()));
					} else {
						Toast.makeText(MyOrderCheckActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}
}
