/*
 * Sends GetOrderInfo with the "orderId" extra, or 0 if it is absent. On SUCCESS it writes each
 * field of the returned OrderInfoAppDto into its text view through setText, adding units and
 * labels. Any other status toasts the server's message, and a parse error is only logged. The back
 * button is the only click registered, and it closes the screen.
 */
package com.evlalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.OrderInfoAppDto;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * One order's detail ("orderId" extra), from GetOrderInfo.
 */
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_detail);
		findViewById(R.id.btn_back).setOnClickListener(this);
		requestOrderInfo();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Looks the view up on every call. The id must belong to a TextView in
	 * activity_myorder_detail, or the cast throws.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private void requestOrderInfo() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("orderId", getIntent().getIntExtra("orderId", 0) + "");
		JSONRequest request = new JSONRequest(this, "GetOrderInfo", param, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				JavaType type = mapper.getTypeFactory().constructParametricType(AppMessageDto.class, OrderInfoAppDto.class);
				try {
					AppMessageDto<OrderInfoAppDto> msg = mapper.readValue(s, type);
					if (msg.getStatus() == AppResponseStatus.SUCCESS) {
						OrderInfoAppDto info = msg.getData();
						setText(R.id.ordernumTextView, info.getOrderNum());
						setText(R.id.goodsNameTextView, info.getGoodsName());
						setText(R.id.sourceNameTextView, info.getSourceName());
						setText(R.id.priceTextView, info.getPrice() + "元");
						setText(R.id.firstPaymentTextView, info.getFirstPayment() + "元");
						// Joins the values as they convert to text. For example, if the getters
						// return 550, 500 and 50, this shows "550元(本金￥500+服务费￥50)".
						setText(R.id.monthPaymentTextView, info.getMonthPayment() + "元(本金￥" + info.getPrincipal() + "+服务费￥"
								+ info.getServiceFees() + ")");
						// A value of 12, for example, shows as "12期".
						setText(R.id.monthTextView, info.getMonth() + "期");
						// Only delivery type 1 means pickup, shown without a fare. Any other value
						// shows delivery with the fare; a fare of 10 gives "快递配送(运费10元)".
						setText(R.id.deliveryTypeTextView, info.getDeliveryType() == 1 ? "上门自提" : "快递配送(运费" + info.getFare() + "元)");
						setText(R.id.contactTextView, info.getContact());
						setText(R.id.telphoneTextView, info.getTelphone());
						setText(R.id.addressTextView, info.getAddress());
					} else {
						Toast.makeText(MyOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}
}
