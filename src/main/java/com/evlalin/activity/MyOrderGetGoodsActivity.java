/*
 * Shows the shipping details of one order. onCreate reads the order id and two list indices from
 * the launching intent, binds the five text views, then sends a GetExpress request whose response
 * fills those views. The back button returns the two indices unchanged with RESULT_OK, so the
 * caller can find the row it opened.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.OrderExpressAppDto;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class MyOrderGetGoodsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_expressageNum;
	private TextView tv_deliverTime;
	private TextView tv_completeTime;
	private TextView tv_expressageCompany;
	private TextView tv_expressagePhone;
	/**
	 * position and location are never read here; they are only echoed back to the caller in the
	 * result intent, and both default to 0 when the extra is absent.
	 */
	private int position;
	private int location;
	/**
	 * Sent as the request's orderId. A missing extra gives 0, which is sent as "0".
	 */
	private int orderId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getgoods);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		position = getIntent().getIntExtra("position", 0);
		location = getIntent().getIntExtra("location", 0);
		orderId = getIntent().getIntExtra("orderId", 0);
		// initView must run before the request is queued, because the response listener writes
		// straight into the views it looks up.
		initView();
		requestGetExpressAction();
	}

	private void initView() {
		tv_expressageNum = (TextView) findViewById(R.id.tv_expressageNum);
		tv_deliverTime = (TextView) findViewById(R.id.tv_deliverTime);
		tv_completeTime = (TextView) findViewById(R.id.tv_completeTime);
		tv_expressageCompany = (TextView) findViewById(R.id.tv_expressageCompany);
		tv_expressagePhone = (TextView) findViewById(R.id.tv_expressagePhone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("location", location);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 物流信息
	 */
	private void requestGetExpressAction() {
		Map<String, String> map = new HashMap<String, String>();
		// Request parameters are strings, so the int is concatenated with an empty string; for
		// example, 57 becomes "57".
		map.put("orderId", orderId + "");

		JSONRequest jr = new JSONRequest(this, "GetExpress", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ObjectMapper mapper = new ObjectMapper();
				// Fields in the reply that OrderExpressAppDto lacks are skipped instead of failing
				// the whole parse.
				mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

				// Builds AppMessageDto<OrderExpressAppDto> at runtime so Jackson maps the generic
				// data field to the express DTO rather than a plain map.
				JavaType type = mapper.getTypeFactory().constructParametricType(AppMessageDto.class,
						OrderExpressAppDto.class);
				try {
					AppMessageDto<OrderExpressAppDto> appMessageDto = mapper
							.readValue(response, type);

					if (appMessageDto.getStatus() == AppResponseStatus.SUCCESS) {
						OrderExpressAppDto getGoodsInfo = appMessageDto.getData();
						
						tv_expressageNum.setText(getGoodsInfo.getExpressageNum());
						tv_deliverTime.setText(getGoodsInfo.getDeliverTime());
						tv_completeTime.setText(getGoodsInfo.getCompleteTime());
						tv_expressageCompany.setText(getGoodsInfo.getExpressageName());
						tv_expressagePhone.setText(getGoodsInfo.getExpressageTelphone());
					} else {
						// Any status other than SUCCESS shows the server's msg text as a short
						// toast and leaves the views as laid out.
						Toast.makeText(MyOrderGetGoodsActivity.this, appMessageDto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A reply that cannot be parsed is only printed, and the screen keeps its
					// layout text.
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(jr, "正在请求数据...");
	}
	
}
