/*
 * Displays the amounts needed to clear a record's defaults and starts payment for them. onCreate
 * reads the record from the "infoDto" extra and wires the back and pay buttons, and initView then
 * binds and fills every field in one pass. Pay opens SelectPaymentMethodActivity for a result with
 * the record's figures. A RESULT_OK reply for request code 0 is forwarded to the caller as
 * RESULT_OK, and this screen closes.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.android.volley.toolbox.NetworkImageView;

import com.norvolix.hello.dto.app.RepaymentInfoAppDto;
import com.evlalin.R;
import com.evlalin.client.net.ImageCacheManager;

public class RepaymentDetailWYZTActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_pay;
	private NetworkImageView iv_icon;
	private TextView tv_order_num,tv_good_name,tv_principal,tv_serviceFees,tv_total_money,tv_total_money_recover,tv_serviceFees_extensionFee,tv_usedDelayCount;
	private RepaymentInfoAppDto infoDto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_detail_wyzt);
		// Reads the key set by RepaymentDetailWYActivity. A missing extra leaves infoDto null, and
		// initView then fails on its first getter.
		infoDto = (RepaymentInfoAppDto) getIntent().getSerializableExtra("infoDto");
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		initView();
	}
	
	private void initView(){
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		tv_principal = (TextView) findViewById(R.id.tv_principal);
		tv_serviceFees = (TextView) findViewById(R.id.tv_serviceFees);
		iv_icon = (NetworkImageView) findViewById(R.id.iv_icon);
		iv_icon.setDefaultImageResId(R.drawable.reply_default);
		iv_icon.setErrorImageResId(R.drawable.reply_default);
		tv_usedDelayCount = (TextView) findViewById(R.id.tv_usedDelayCount);
		tv_total_money =  (TextView) findViewById(R.id.tv_total_money);
		tv_total_money_recover =  (TextView) findViewById(R.id.tv_total_money_recover);
		tv_serviceFees_extensionFee =  (TextView) findViewById(R.id.tv_serviceFees_extensionFee);
		
		
		// Filling happens right after the lookups, so every view used here must exist in
		// activity_repayment_detail_wyzt.
		tv_order_num.setText(infoDto.getOrderNum());
		tv_good_name.setText(infoDto.getGoodsName());
		tv_principal.setText("￥"+infoDto.getPrincipal());
		tv_serviceFees.setText("￥"+infoDto.getServiceFees());
		iv_icon.setImageUrl("http://203.0.113.10:8889"+infoDto.getImgUrl(), ImageCacheManager.getInstance()
			.getImageLoader());
		tv_usedDelayCount.setText("共计"+infoDto.getUsedDelayCount()+"期");
		// The total here and in the recovery line is the server's totalPayment, not a sum of the
		// breakdown below.
		tv_total_money.setText("￥"+infoDto.getTotalPayment());
		tv_total_money_recover.setText("恢复到正常还款所需费用共计￥"+infoDto.getTotalPayment());
		// The breakdown is only text. With service fees 30, an extension fee of 10 and 2 delays it
		// reads "(本期服务费￥30 + 违约金￥10 x 2期）", while the total above still comes straight from
		// totalPayment.
		tv_serviceFees_extensionFee.setText("(本期服务费￥"+infoDto.getServiceFees()+" + 违约金￥"+infoDto.getExtensionFee()+" x "+infoDto.getUsedDelayCount()+"期）");
	}
	
	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_pay:
			requestPayAction();
			break;
		default:
			break;
		}
	}
	
	private void requestPayAction(){
		Intent intentPayment = new Intent(this, SelectPaymentMethodActivity.class);
		intentPayment.putExtra("totalPayment", infoDto.getTotalPayment());
		// Sends the record's violate-delay notify URL and its pay order number, where
		// RepaymentDetailYQActivity sends the regular notify URL.
		intentPayment.putExtra("notifyUrl", infoDto.getViolateDelayNotifyUrl());
		intentPayment.putExtra("orderId",  infoDto.getId());
		intentPayment.putExtra("orderNum",  infoDto.getPayOrderNum());
		intentPayment.putExtra("goodsName",  infoDto.getGoodsName());
		intentPayment.putExtra("from",  2);
		startActivityForResult(intentPayment,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, including a cancel, leaves this screen open so the user can try again.
		if(requestCode == 0 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

}
