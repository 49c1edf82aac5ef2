/*
 * Shows the current period of an instalment record from the "dto" extra, with its due date, cost
 * breakdown and a pay button whose label and enabled state follow the pay status. onCreate reads
 * the record, initView binds the widgets, and refreshView then fills them. The confirm button pays
 * the current period through SelectPaymentMethodActivity, and the delay row opens
 * RepaymentDetailYQPayActivity with the record. If either screen returns RESULT_OK, this one also
 * returns RESULT_OK and finishes.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvolix.hello.dto.app.RepaymentInfoAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.CustomNetworkImageView;
import com.evlalin.client.net.ImageCacheManager;

public class RepaymentDetailYQActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Kept as a field because refreshView changes its label and enabled state after initView binds
	 * it.
	 */
	private Button btn_confirm = null;
	private TextView tv_order_num,tv_good_name,tv_price,tv_paidMonth,tv_firstPaymentPercentage,tv_monthPayment,tv_totalPayment;
	private TextView tv_lastDay,tv_principal,tv_serviceFees,tv_extensionFee,tv_weiyue;
	
	  private TextView delayTextView;
	  private TextView delayFeeTextView;
	private CustomNetworkImageView iv_icon;
	private RepaymentInfoAppDto infoDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_detail_yq);
		infoDto = (RepaymentInfoAppDto) getIntent().getSerializableExtra("dto");
		initView();
		refreshView();
	}
	
	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_delay);
		layout.setOnClickListener(this);

		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		// The order number shares this activity as its listener, but onClick has no case for its
		// id, so a tap falls to default and does nothing.
		tv_order_num.setOnClickListener(this);
		tv_price = (TextView) findViewById(R.id.tv_price);

		tv_firstPaymentPercentage = (TextView) findViewById(R.id.tv_firstPaymentPercentage);
		tv_monthPayment = (TextView) findViewById(R.id.tv_monthPayment);
		iv_icon = (CustomNetworkImageView) findViewById(R.id.iv_icon);
		// Only the local placeholder is set here, and refreshView sets the default and error
		// images just before it supplies the URL.
		iv_icon.setLocalImageBitmap(R.drawable.reply_default);
		tv_paidMonth = (TextView) findViewById(R.id.tv_paidMonth);

		delayTextView = (TextView) findViewById(R.id.delayTextView);
		delayFeeTextView = (TextView) findViewById(R.id.delayFeeTextView);

		tv_lastDay = (TextView) findViewById(R.id.tv_lastDay);
		tv_principal = (TextView) findViewById(R.id.tv_principal);

		tv_serviceFees = (TextView) findViewById(R.id.tv_serviceFees);
		tv_extensionFee = (TextView) findViewById(R.id.tv_extensionFee);
		tv_weiyue = (TextView) findViewById(R.id.tv_weiyue);
		tv_totalPayment = (TextView) findViewById(R.id.tv_totalPayment);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

	}

	private void refreshView() {
		tv_price.setText("￥" + infoDto.getPrice());
		tv_order_num.setText(infoDto.getOrderNum());
		tv_good_name.setText(infoDto.getGoodsName());
		tv_firstPaymentPercentage.setText("首付"
				+ infoDto.getFirstPaymentPercentage() + "%("
				+ infoDto.getFirstPayment() + "元)");
		tv_monthPayment.setText("每期￥" + infoDto.getMonthPayment() + "  x "
				+ infoDto.getMonth() + "期");
		tv_paidMonth.setText("已还" + infoDto.getPaidMonth() + "期，共计"
				+ infoDto.getMonth() + "期");

		delayTextView.setText("已有延期" + infoDto.getUsedDelayCount() + "次");
		delayFeeTextView.setText("￥ " + infoDto.getExtensionFee());
		// For 'a', 'b' and 'c' the due line shows the days left and the repay date, while 'd'
		// shows the next repay date instead. The button is enabled only for 'a' and 'b'. For any
		// other status, the due line and the button keep their layout values.
		if (infoDto.getPayStatus() == 'a') {
			tv_lastDay.setText("还有" + infoDto.getLastDay() + "天到期\n还款日为 "
					+ infoDto.getRepayTimeStr());
			btn_confirm.setText("待支付");
			btn_confirm.setEnabled(true);
		} else if (infoDto.getPayStatus() == 'c') {
			tv_lastDay.setText("还有" + infoDto.getLastDay() + "天到期\n还款日为 "
					+ infoDto.getRepayTimeStr());
			btn_confirm.setText("支付确认中");
			btn_confirm.setEnabled(false);
		} else if (infoDto.getPayStatus() == 'd') {
			tv_lastDay.setText("下期还款日为 " + infoDto.getNextRepayTimeStr());
			btn_confirm.setText("本期已还");
			btn_confirm.setEnabled(false);
		} else if (infoDto.getPayStatus() == 'b') {
			tv_lastDay.setText("还有" + infoDto.getLastDay() + "天到期\n还款日为 "
					+ infoDto.getRepayTimeStr());
			btn_confirm.setText("支付失败");
			btn_confirm.setEnabled(true);

		}
		tv_principal.setText("￥" + infoDto.getPrincipal());
		tv_serviceFees.setText("￥" + infoDto.getServiceFees());
		// Both the violation row and the extension row show getExtensionFee, and the flags only
		// choose between that amount and ￥0.00. For example, isViolate true, isDelay false and a
		// fee of 15 show ￥15 for 违约 and ￥0.00 for the extension.
		if (infoDto.isViolate()) {
			tv_weiyue.setText("￥" + infoDto.getExtensionFee());
		} else {
			tv_weiyue.setText("￥0.00");
		}
		if (infoDto.isDelay()) {
			tv_extensionFee.setText("￥" + infoDto.getExtensionFee());
		} else {
			tv_extensionFee.setText("￥0.00");
		}
		iv_icon.setDefaultImageResId(R.drawable.reply_default);
		iv_icon.setErrorImageResId(R.drawable.reply_default);
		iv_icon.setImageUrl("http://203.0.113.10:8889" + infoDto.getImgUrl(),
				ImageCacheManager.getInstance().getImageLoader());
		// The total is the server's figure and is not summed from the principal, fee and extension
		// rows above.
		tv_totalPayment.setText("本期总支付金额：￥" + infoDto.getTotalPayment());
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_confirm:
			requestPayAction();
			break;
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.layout_delay:
			// Unlike the confirm button, the delay row stays clickable for every pay status.
			Intent intent = new Intent(this,RepaymentDetailYQPayActivity.class);
			intent.putExtra("infoDto", infoDto);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	
	private void requestPayAction(){
		Intent intentPayment = new Intent(this, SelectPaymentMethodActivity.class);
		intentPayment.putExtra("totalPayment", infoDto.getTotalPayment());
		// Sends the record's regular notify URL and its pay order number, where the penalty screen
		// sends the violate-delay URL.
		intentPayment.putExtra("notifyUrl", infoDto.getNotifyUrl());
		intentPayment.putExtra("orderId",  infoDto.getId());
		intentPayment.putExtra("orderNum",  infoDto.getPayOrderNum());
		intentPayment.putExtra("goodsName",  infoDto.getGoodsName());
		intentPayment.putExtra("from",  2);
		startActivityForResult(intentPayment,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The success is passed to this screen's caller before it closes.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

}
