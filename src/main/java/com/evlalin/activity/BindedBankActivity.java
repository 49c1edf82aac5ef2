/*
 * Shows a bound bank card from the "MAP" extra: BankUtil turns BANK_ID into the bank's logo and
 * name, the card number is masked down to its last four characters, and BANK_CARD_STATUS "d" shows
 * 确认中 while any other value shows 已绑定.
 */
package com.evlalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalin.R;
import com.evlalin.model.BankModel;
import com.evlalin.utils.BankUtil;

import java.util.HashMap;

/**
 * 我的银行卡: the bound card from the "MAP" extra (SECURITY_CENTER_BANK_INFO's answer).
 */
public class BindedBankActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binded_bank);
		((TextView) findViewById(R.id.titleTextView)).setText("我的银行卡");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra must be present and hold BANK_ID and BANK_CARD; there is no fallback when it
		// does not.
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("MAP");
		BankModel bank = BankUtil.getBankFromCode(map.get("BANK_ID"));
		((ImageView) findViewById(R.id.bankLogoImageView)).setImageResource(bank.getDrawableId());
		((TextView) findViewById(R.id.bankNameTextView)).setText(bank.getName());
		// The number needs at least four characters for the substring; for example
		// 6222000012345678 is shown as **** **** **** 5678.
		String cardNum = map.get("BANK_CARD");
		((TextView) findViewById(R.id.bankNumTextView)).setText("**** **** **** " + cardNum.substring(cardNum.length() - 4));
		((TextView) findViewById(R.id.bankStateTextView)).setText("d".equals(map.get("BANK_CARD_STATUS")) ? "确认中" : "已绑定");
	}
}
