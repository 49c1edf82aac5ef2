/*
 * Shows one repayment record handed in through the "dto" extra and lets the user move on to a
 * penalty payment screen. onCreate reads the record, initView binds the widgets, then refreshView
 * fills them, so refreshView needs both earlier steps to have run. Tapping the pay row opens
 * RepaymentDetailWYZTActivity with the same record. When that screen returns RESULT_OK, this one
 * also returns RESULT_OK and finishes, so success passes up the chain of screens.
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

public class RepaymentDetailWYActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_order_num,tv_good_name,tv_price,tv_paidMonth,tv_firstPaymentPercentage,tv_monthPayment,tv_usedDelayCount,show_pay;
	private CustomNetworkImageView iv_icon;
	private RepaymentInfoAppDto infoDto;
	private LinearLayout payLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_detail_wy);
		// The cast expects the caller to have put a RepaymentInfoAppDto under "dto". If the extra
		// is absent, infoDto is null and refreshView fails on its first getter.
		infoDto = (RepaymentInfoAppDto) getIntent().getSerializableExtra("dto");
		initView();
		refreshView();
	}
	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		payLayout=(LinearLayout) findViewById(R.id.payLayout);
	    // The pay row is clickable from the start, and refreshView may later remove or re-add this
	    // listener depending on the pay status.
	    payLayout.setOnClickListener(this);
		
		show_pay=(TextView)findViewById(R.id.show_pay);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		
		tv_paidMonth = (TextView) findViewById(R.id.tv_paidMonth);
		tv_firstPaymentPercentage = (TextView) findViewById(R.id.tv_firstPaymentPercentage);
		tv_monthPayment = (TextView) findViewById(R.id.tv_monthPayment);
		tv_usedDelayCount = (TextView) findViewById(R.id.tv_usedDelayCount);
		iv_icon = (CustomNetworkImageView) findViewById(R.id.iv_icon);
		// The same placeholder drawable is used before loading, while loading and on a failed
		// load.
		iv_icon.setLocalImageBitmap(R.drawable.reply_default);
		iv_icon.setDefaultImageResId(R.drawable.reply_default);
		iv_icon.setErrorImageResId(R.drawable.reply_default);
		
	}
	private void refreshView() {
		tv_price.setText("￥"+infoDto.getPrice());
		tv_good_name.setText(infoDto.getGoodsName());
		tv_order_num.setText(infoDto.getOrderNum());
		tv_firstPaymentPercentage.setText("首付"+infoDto.getFirstPaymentPercentage()+"%("+infoDto.getFirstPayment()+"元)");
		tv_monthPayment.setText("每期￥"+infoDto.getMonthPayment()+"   x "+infoDto.getMonth()+"期");
		tv_paidMonth.setText("已还"+infoDto.getPaidMonth()+"期，共计"+infoDto.getMonth()+"期");
		tv_usedDelayCount.setText("已经违约"+infoDto.getUsedDelayCount()+"期");
		// The record's image path is appended to a fixed server base, and loading goes through the
		// shared image loader from ImageCacheManager.
		iv_icon.setImageUrl("http://203.0.113.10:8889"+infoDto.getImgUrl(), ImageCacheManager.getInstance()
			.getImageLoader());
		//判断支付状态
		if(infoDto.getPayStatus()=='a'){
			show_pay.setText("支付违约金");
			payLayout.setOnClickListener(this);
		}else if(infoDto.getPayStatus()=='c'){
			show_pay.setText("支付确认中");
			payLayout.setOnClickListener(null);
		}else if(infoDto.getPayStatus()=='d'){
			show_pay.setText("本期已还");
			payLayout.setOnClickListener(null);
		}else if(infoDto.getPayStatus()=='b'){
			show_pay.setText("支付失败");
		    payLayout.setOnClickListener(this);
		}
		
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.payLayout:
			// Passes the record under "infoDto", which is the key the next screen reads, not
			// "dto".
			Intent intent_p = new Intent(this,RepaymentDetailWYZTActivity.class);
			intent_p.putExtra("infoDto", infoDto);
			startActivityForResult(intent_p, 0);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful payment further down closes this screen too and reports
		// success upward.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

}
