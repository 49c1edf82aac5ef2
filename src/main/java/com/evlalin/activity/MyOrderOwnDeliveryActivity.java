/*
 * Shows the self-pickup details of one order: the source name, phone, address and a remark. It
 * reads orderId and two indices from the intent, sends GetExpress, and fills four views from the
 * OrderExpressAppDto in the reply. The back button hands the two indices back with RESULT_OK.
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

public class MyOrderOwnDeliveryActivity extends BaseActivity implements View.OnClickListener {

	private TextView goodsSourceName;
	private TextView goodsSourceTelphone;
	private TextView goodsSourceAddress;
	private TextView zitiRemark;
	private int position;
	private int location;
	/**
	 * position and location are only echoed back on exit; orderId is the sole request parameter
	 * and defaults to 0.
	 */
	private int orderId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_own_delivery);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		position = getIntent().getIntExtra("position", 0);
		location = getIntent().getIntExtra("location", 0);
		orderId = getIntent().getIntExtra("orderId", 0);
		// Views are bound before the request is queued, since the listener writes into them.
		initView();
		requestGetExpressAction();
	}

	private void initView() {
		goodsSourceName = (TextView) findViewById(R.id.goodsSourceName);
		goodsSourceTelphone = (TextView) findViewById(R.id.goodsSourceTelphone);
		goodsSourceAddress = (TextView) findViewById(R.id.goodsSourceAddress);
		zitiRemark = (TextView) findViewById(R.id.zitiRemark);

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
	 * 自提信息
	 */
	private void requestGetExpressAction() {
		Map<String, String> map = new HashMap<String, String>();
		// orderId is sent as its decimal string; for example, 312 is sent as "312".
		map.put("orderId", orderId + "");

		JSONRequest jr = new JSONRequest(this, "GetExpress", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ObjectMapper mapper = new ObjectMapper();
				// Unknown JSON fields are ignored, so extra fields in the reply do not abort the
				// parse.
				mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

				// The parametric type tells Jackson that the generic data field holds an
				// OrderExpressAppDto.
				JavaType type = mapper.getTypeFactory().constructParametricType(AppMessageDto.class,
						OrderExpressAppDto.class);
				try {
					AppMessageDto<OrderExpressAppDto> appMessageDto = mapper
							.readValue(response, type);

					if (appMessageDto.getStatus() == AppResponseStatus.SUCCESS) {
						OrderExpressAppDto ownDeliveryInfo = appMessageDto.getData();
						// Only the pickup getters are read here; the shipping fields of the same
						// DTO are not shown on this screen.
						goodsSourceName.setText(ownDeliveryInfo.getGoodsSourceName());
						goodsSourceTelphone.setText(ownDeliveryInfo.getGoodsSourceTelphone());
						goodsSourceAddress.setText(ownDeliveryInfo.getGoodsSourceAddress());
						zitiRemark.setText(ownDeliveryInfo.getZitiRemark());
					} else {
						// A status other than SUCCESS shows the server message as a short toast.
						Toast.makeText(MyOrderOwnDeliveryActivity.this, appMessageDto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Parse errors are printed and the views are left unchanged.
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(jr, "正在请求数据...");
	}
	
}
