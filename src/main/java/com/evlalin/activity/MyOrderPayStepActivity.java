/*
 * Shows the instalment plan of an order before payment and routes the user onward. onCreate reads
 * orderId and from, binds the views, sets up the optional jump button and the confirm button, then
 * requests OrdePayMentInfo. The reply is kept in orderPaymentInfo and drives the labels, the
 * panels' visibility and the confirm button's text. Confirm either finishes with RESULT_OK when
 * nothing is due or opens SelectPaymentMethodActivity for a result. A RESULT_OK from that screen
 * finishes this one with RESULT_OK too.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.OrderPaymentInfoAppDto;
import com.evlalin.R;
import com.evlalin.client.ActivityManager;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.MathUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class MyOrderPayStepActivity extends BaseActivity implements View.OnClickListener {

	private Button btnConfirm;
	private View jumpLayout;
	private Button jumpBtn;
	private TextView tv_month;
	private TextView tv_firstPayment;
	private TextView tv_principal_serviceFees;
	private TextView tv_principal_serviceFees_total;
	private TextView tv_firstPayment_detail;
	private TextView zeroFirst;
	private View zeroFirstPanel;
	/**
	 * Stays null until a reply with data arrives; onClick relies on that null to ignore confirm
	 * taps made before loading ends.
	 */
	private OrderPaymentInfoAppDto orderPaymentInfo;
	private int orderId;
	/**
	 * When from is 1, the default, the jump layout is hidden; any other value shows it and wires
	 * its button.
	 */
	private int from = 1;

	/*
	 * 添加运费面板
	 */    
	private View deliveryPricePanel = null;
	private TextView deliveryPriceTextView = null;

	private void initView() {
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_firstPayment = (TextView) findViewById(R.id.tv_firstPayment);
		tv_principal_serviceFees = (TextView) findViewById(R.id.tv_principal_serviceFees);
		tv_principal_serviceFees_total = (TextView) findViewById(R.id.tv_principal_serviceFees_total);
		tv_firstPayment_detail = (TextView) findViewById(R.id.tv_firstPayment_detail);
		zeroFirst = (TextView) findViewById(R.id.zero_first);
		zeroFirstPanel = findViewById(R.id.zero_first_panel);
		deliveryPricePanel = findViewById(R.id.deliveryPricePanel);
		deliveryPriceTextView = (TextView)findViewById(R.id.deliveryPriceTextView);
	}

	private void initConfirm() {
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
	}

	private void initJump() {
		jumpLayout = findViewById(R.id.jump_layout);
		if (from == 1) {
			jumpLayout.setVisibility(View.GONE);
		} else {
			jumpLayout.setVisibility(View.VISIBLE);
			jumpBtn = (Button) findViewById(R.id.btn_jump_confirm);
			jumpBtn.setOnClickListener(this);

		}
	}
	@Override
	public void onBackPressed()
	{
		backAction();
	}
    private void backAction()
    {
    	// If the list from ActivityManager holds exactly one activity, MainActivity is started
    	// before this one finishes; otherwise this screen simply finishes.
    	if(ActivityManager.getInstance().getAllActivity().size()==1)
		{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			MyOrderPayStepActivity.this.finish();
		}
		else
		{
			MyOrderPayStepActivity.this.finish();	
		}
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// payment info not loaded yet
			if (orderPaymentInfo == null) {
				break;
			}
			// A total of zero means nothing is left to pay, so the screen closes with RESULT_OK
			// instead of offering payment methods. For example, a total of 0 takes this branch,
			// while 199 opens the payment screen.
			if (MathUtil.eq(new BigDecimal(orderPaymentInfo.getTotalPayment()), 0)) {
				this.setResult(Activity.RESULT_OK);
				MyOrderPayStepActivity.this.finish();
			} else {

				// 跳到支付方式
				Intent intentPayment = new Intent(MyOrderPayStepActivity.this, SelectPaymentMethodActivity.class);
				intentPayment.putExtra("totalPayment", orderPaymentInfo.getTotalPayment());
				intentPayment.putExtra("notifyUrl", orderPaymentInfo.getNotifyUrl());
				intentPayment.putExtra("orderNum", orderPaymentInfo.getPayOrderNum());
				intentPayment.putExtra("orderId", orderPaymentInfo.getId());
				intentPayment.putExtra("from", 1);// 第一次支付
				intentPayment.putExtra("goodsName", orderPaymentInfo.getGoodsName());
				// Request code 0 is what onActivityResult checks before closing this screen after
				// payment.
				this.startActivityForResult(intentPayment, 0);
			}
			break;
		case R.id.btn_back:
			// The back button sets RESULT_OK before calling backAction, while system back goes
			// through backAction with no result set.
			this.setResult(RESULT_OK);
			backAction();
			break;
		case R.id.btn_jump_confirm:
			Intent intent = new Intent();
			this.setResult(Activity.RESULT_OK, intent);
			MyOrderPayStepActivity.this.finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paystep);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		orderId = getIntent().getIntExtra("orderId", 0);
		// from must be read before initJump, which decides the jump layout's visibility from it.
		from = getIntent().getIntExtra("from", 1);
		initView();
		initJump();
		initConfirm();
		// All views, including jumpLayout from initJump, are bound before the request so that the
		// listener can use them.
		requestGetOrderDetailAction();
	}

	/**
	 * 分期详情
	 */
	private void requestGetOrderDetailAction() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId + "");

		JSONRequest jr = new JSONRequest(this, "OrdePayMentInfo", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An empty reply is skipped without parsing, leaving every label as laid out.
				if (!response.isEmpty()) {
					ObjectMapper mapper = new ObjectMapper();
					mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

					JavaType type = mapper.getTypeFactory().constructParametricType(AppMessageDto.class,
							OrderPaymentInfoAppDto.class);
					try {
						AppMessageDto<OrderPaymentInfoAppDto> appMessageDto = mapper
								.readValue(response, type);
						if (appMessageDto != null) {
							orderPaymentInfo = appMessageDto.getData();
							if (orderPaymentInfo != null) {
								// Each label joins a currency sign or unit text with the raw
								// value; for example, month 12 shows as "12期".
								tv_month.setText(orderPaymentInfo.getMonth() + "期");
								tv_firstPayment.setText("￥"+ orderPaymentInfo.getFirstPayment());
								tv_principal_serviceFees.setText("月还(本金￥"+ orderPaymentInfo.getPrincipal()+ "+服务费￥"+ orderPaymentInfo.getServiceFees() + ")");
								tv_principal_serviceFees_total.setText("￥"+ orderPaymentInfo.getMonthPayment());
								tv_firstPayment_detail.setText("￥"+ orderPaymentInfo.getTotalPayment());
                                //0首显示处理  
								if(MathUtil.eq(new BigDecimal(orderPaymentInfo.getZeroFirst()),0)){
									zeroFirstPanel.setVisibility(View.GONE);
								}else{
									zeroFirst.setText(orderPaymentInfo.getZeroFirst()+"元");
									zeroFirstPanel.setVisibility(View.VISIBLE);	
								}

								//跳转按钮显示处理
								if (MathUtil.eq(new BigDecimal(orderPaymentInfo.getTotalPayment()), 0)) {

									btnConfirm.setText("完成");
									// With nothing to pay, the confirm button finishes the screen,
									// so the jump layout is hidden even when from asked for it.
									jumpLayout.setVisibility(View.GONE);
								} else {
									btnConfirm.setText("选择支付方式");
								}

								// 显示配送费
								if (orderPaymentInfo.getDeliveryType() == 2
										&& MathUtil.gt(new BigDecimal(orderPaymentInfo.getFare()), 0)) {
									// The fare panel appears only when the delivery type is 2 and
									// the fare exceeds zero; for example, type 2 with a fare of 0
									// keeps it hidden.
									deliveryPricePanel.setVisibility(View.VISIBLE);
								    deliveryPriceTextView.setText("￥"+orderPaymentInfo.getFare());
								} else {
									deliveryPricePanel.setVisibility(View.GONE);

								}

							}
						}
					} catch (Exception e) {
						// A parse failure is printed and orderPaymentInfo is not assigned, so
						// confirm stays inert if nothing has loaded yet.
						e.printStackTrace();
					}
				}
			}
		});
		addToRequestQueue(jr, "正在请求数据");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the payment screen closes this one; any other result keeps it open
		// for another attempt.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			this.setResult(Activity.RESULT_OK);
			MyOrderPayStepActivity.this.finish();

		}
	}
	
}
