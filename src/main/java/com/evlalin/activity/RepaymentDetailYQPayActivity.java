/*
 * Loads the delay fees for one record from the server and lets the user pay them. onCreate wires
 * the buttons, reads the record from the "infoDto" extra and fires the GetRepayAllDelay request.
 * The response listener parses the reply into delayFeeDto and only then calls setData, which fills
 * the screen from both delayFeeDto and infoDto. Pay opens SelectPaymentMethodActivity with figures
 * from delayFeeDto, so it depends on the request having succeeded. A RESULT_OK reply is forwarded
 * upward and closes the screen.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.RepaymentDelayFeesAppDto;
import com.norvolix.hello.dto.app.RepaymentInfoAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.CustomNetworkImageView;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class RepaymentDetailYQPayActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Stays null until a successful response arrives, and requestPayAction checks it for that
	 * reason.
	 */
	private RepaymentDelayFeesAppDto delayFeeDto;
	private RepaymentInfoAppDto infoDto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_detail_yq_pay);
		Button btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		Button btn_pay = (Button)findViewById(R.id.payBtn);
		btn_pay.setOnClickListener(this);
		
		infoDto = (RepaymentInfoAppDto) getIntent().getSerializableExtra("infoDto");
		// The buttons are live before the response arrives, and the null check in requestPayAction
		// covers a pay tap in that window.
		requestPayAllDelayAction();
	}
	
	private void setData(){
		TextView tv_orderNum = (TextView)findViewById(R.id.tv_orderNum);
		// Concatenating "" turns a non-String value into text, and a null value shows as "null".
		tv_orderNum.setText(delayFeeDto.getOrderNum()+"");
		TextView tv_good_name = (TextView)findViewById(R.id.tv_good_name);
		tv_good_name.setText(delayFeeDto.getGoodsName());
		TextView tv_principal = (TextView)findViewById(R.id.tv_principal);
		tv_principal.setText(delayFeeDto.getPrincipal()+"");
		TextView tv_serviceFees = (TextView)findViewById(R.id.tv_serviceFees);
		tv_serviceFees.setText(delayFeeDto.getServiceFees()+"");
		TextView tv_delayCount = (TextView)findViewById(R.id.tv_delayCount);
		// Reads as used over allowed, so 1 used of 3 gives "1 / 3次".
		tv_delayCount.setText(delayFeeDto.getUsedDelayCount()+" / "+delayFeeDto.getDelayCount()+"次");
		TextView tv_fuwufei = (TextView)findViewById(R.id.tv_fuwufei);
		// The product is not computed here. With a service fee of 30 and 2 unpaid delays, the line
		// reads "服务费：￥30 × 2 = " followed by the server's totalPayment.
		tv_fuwufei.setText("服务费："+"￥"+delayFeeDto.getServiceFees()+" × "+delayFeeDto.getNoPayDelayCount()+" = " + delayFeeDto.getTotalPayment());
		
		TextView delayTextView = (TextView)findViewById(R.id.delayTextView);
		delayTextView.setText("还有"+infoDto.getLastDay()+"天到期");
		TextView statusTextView = (TextView)findViewById(R.id.statusTextView);
		statusTextView.setText("还款日为 "+infoDto.getRepayTimeStr());
		// The repay-date text is filled in, but the view is hidden while still taking its space in
		// the layout.
		statusTextView.setVisibility(View.INVISIBLE);
		
		CustomNetworkImageView iv_icon = (CustomNetworkImageView) findViewById(R.id.iv_icon);
		iv_icon.setLocalImageBitmap(R.drawable.reply_default);
		iv_icon.setDefaultImageResId(R.drawable.reply_default);
		iv_icon.setErrorImageResId(R.drawable.reply_default);
		iv_icon.setImageUrl("http://203.0.113.10:8889"+infoDto.getImgUrl(), ImageCacheManager.getInstance()
			.getImageLoader());
	}

	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.payBtn:
			requestPayAction();
			break;
		default:
			break;
		}
	}

	private void requestPayAllDelayAction(){
		HashMap<String, String> map = new HashMap<String, String>();
		// The request sends the record's order number under the orderId key.
		map.put("orderId", infoDto.getOrderNum()+"");
		JSONRequest request = new JSONRequest(this, "GetRepayAllDelay", map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ObjectMapper objectMapper = new ObjectMapper();
						// Unknown properties are ignored, so extra fields in the reply do not make
						// parsing fail.
						objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						// Builds the generic type AppMessageDto<RepaymentDelayFeesAppDto> so that
						// readValue can type the data field, which a raw AppMessageDto.class would
						// leave untyped.
						JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, RepaymentDelayFeesAppDto.class);
						try {
							AppMessageDto<RepaymentDelayFeesAppDto> dtos = objectMapper.readValue(response, javaType);
							if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
								delayFeeDto = dtos.getData();
								setData();
							} else {
								Toast.makeText(RepaymentDetailYQPayActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A parse failure and any exception thrown inside setData both end in
							// this same toast. In the second case delayFeeDto is already set.
							Toast.makeText(RepaymentDetailYQPayActivity.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
		// The request goes onto BaseActivity's queue with a loading message, and only a response
		// listener is passed here.
		addToRequestQueue(request, "正在请求数据...");
	}
	
	private void requestPayAction(){
		// fee data not loaded yet
		if (delayFeeDto == null) {
			return;
		}
		Intent intentPayment = new Intent(this, SelectPaymentMethodActivity.class);
		// Unlike the other payment screens, every extra here comes from the fetched delay fees,
		// not from the record passed in.
		intentPayment.putExtra("orderId", delayFeeDto.getId());
		intentPayment.putExtra("totalPayment", delayFeeDto.getTotalPayment());
		intentPayment.putExtra("notifyUrl", delayFeeDto.getNotifyUrl());
		intentPayment.putExtra("from", 2);
		intentPayment.putExtra("orderNum", delayFeeDto.getPayOrderNum());
		intentPayment.putExtra("goodsName", delayFeeDto.getGoodsName());
		startActivityForResult(intentPayment,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for request code 0 closes this screen, and a cancel keeps it open for
		// another try.
		if(requestCode == 0 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

}
