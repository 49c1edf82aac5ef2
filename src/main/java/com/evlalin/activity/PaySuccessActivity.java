/*
 * Shows the outcome of a payment: the remaining amount, the bank name and the card tail number,
 * each passed as a String extra. onCreate reads the extras, initView finds the views and wires the
 * buttons, and refreshView copies the values in. The back key, the title back button and the done
 * button all set RESULT_OK before finishing, so the caller treats any of these exits as a
 * completed payment.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlalin.R;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView surplusMoneyTextView;
	private TextView bankNameTextView;
	private TextView tailNumTextView;

	private String surplusMoney;
	private String bankName;
	private String tailNum;
	private Button doneBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);

		surplusMoney = getIntent().getStringExtra("surplusMoney");
		tailNum = getIntent().getStringExtra("tailNum");
		bankName = getIntent().getStringExtra("bankName");
		// initView must run first, because refreshView writes into the views it looks up.
		initView();
		refreshView();
	}

	private void initView() {
		((Button) findViewById(R.id.backBtn)).setOnClickListener(this);
		((TextView) findViewById(R.id.titleTextView)).setText("支付信息");
		surplusMoneyTextView = (TextView) findViewById(R.id.surplusMoneyTextView);
		bankNameTextView = (TextView) findViewById(R.id.bankNameTextView);
		tailNumTextView = (TextView) findViewById(R.id.tailNumTextView);
		doneBtn = (Button) findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(this);
	}

	private void refreshView() {
		surplusMoneyTextView.setText(surplusMoney);
		bankNameTextView.setText(bankName);
		tailNumTextView.setText(tailNum);
	}

	@Override
	public void onBackPressed() {
		// Overridden so the back key reports RESULT_OK like the two buttons, instead of the
		// default canceled result.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.doneBtn:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}
}
