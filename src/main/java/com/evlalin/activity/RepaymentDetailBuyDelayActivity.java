/*
 * Shows one repayment order's details before a delay is bought, and hands payment of its service
 * fees to SelectPaymentMethodActivity. The order comes from the "infoDto" extra read in onCreate,
 * and both setData and the pay step read it. A successful payment result is passed back as
 * RESULT_OK and the screen closes, while the back button returns RESULT_CANCELED.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvolix.hello.dto.app.RepaymentInfoAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.CustomNetworkImageView;
import com.evlalin.client.net.ImageCacheManager;

public class RepaymentDetailBuyDelayActivity extends BaseActivity implements
		View.OnClickListener {
	
	private RepaymentInfoAppDto infoDto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_repayment_detail_buy_delay);
		
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		Button btn_pay = (Button) findViewById(R.id.payBtn);
		btn_pay.setOnClickListener(this);
		
		// setData runs right after this and dereferences infoDto, so the starting intent must
		// carry this extra.
		infoDto = (RepaymentInfoAppDto) getIntent().getSerializableExtra("infoDto");
		
		setData();
	}
	
	private void setData() {
		TextView tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
		// Concatenating with "" hands setText a String whatever type the getter returns. A bare
		// int would pick the resource-id overload instead.
		tv_orderNum.setText("" + infoDto.getOrderNum());
		
		TextView tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		tv_good_name.setText("" + infoDto.getGoodsName());
		
		TextView tv_principal = (TextView) findViewById(R.id.tv_principal);
		tv_principal.setText(""+infoDto.getPrincipal());
		
		TextView tv_serviceFees = (TextView) findViewById(R.id.tv_serviceFees);
		tv_serviceFees.setText(""+infoDto.getServiceFees());
		
		TextView tv_delayCount = (TextView) findViewById(R.id.tv_delayCount);
		// Shown as used over total: 1 used of 3 allowed gives "1 / 3" followed by the count
		// suffix.
		tv_delayCount.setText(infoDto.getUsedDelayCount() + " / " + infoDto.getDelayCount() + "次");
		
		TextView tv_fuwufei = (TextView) findViewById(R.id.tv_fuwufei);
		tv_fuwufei.setText("服务费：￥" + infoDto.getServiceFees());
		
		TextView delayTextView = (TextView) findViewById(R.id.delayTextView);
		delayTextView.setText("还有" + infoDto.getLastDay() + "天到期");
		
		TextView statusTextView = (TextView) findViewById(R.id.statusTextView);
		statusTextView.setText("还款日为 " + infoDto.getRepayTimeStr());
		
		CustomNetworkImageView iv_icon = (CustomNetworkImageView) findViewById(R.id.iv_icon);
		// The same drawable serves as placeholder, error image and default, so a failed or missing
		// image looks like the placeholder.
		iv_icon.setLocalImageBitmap(R.drawable.reply_default);
		iv_icon.setErrorImageResId(R.drawable.reply_default);
		iv_icon.setDefaultImageResId(R.drawable.reply_default);
		
		// The dto's image path is appended to a fixed host and loaded through the shared
		// ImageLoader cache.
		iv_icon.setImageUrl("http://203.0.113.10:8889" + infoDto.getImgUrl(), ImageCacheManager.getInstance().getImageLoader());
	}
	
	@Override
	public void onClick(View view) {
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
	
	private void requestPayAction() {
		Intent intentPayment = new Intent(this, SelectPaymentMethodActivity.class);
		// The amount charged is the service fee, not the principal. The extra "from" is passed as
		// 2.
		intentPayment.putExtra("totalPayment", infoDto.getServiceFees());
		intentPayment.putExtra("notifyUrl", infoDto.getBuyDelayNotifyUrl());
		intentPayment.putExtra("orderId", infoDto.getId());
		intentPayment.putExtra("orderNum", infoDto.getPayOrderNum());
		intentPayment.putExtra("goodsName", infoDto.getGoodsName());
		intentPayment.putExtra("from", 2);
		startActivityForResult(intentPayment, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The screen closes only for request 0 with RESULT_OK. A cancelled payment leaves it open
		// so the user can try again.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
