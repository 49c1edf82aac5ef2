/*
 * Fills three text views from the OrderInfoAppDto passed as the "INFO" extra, with no request of
 * its own. Any click it listens to closes the screen.
 */
package com.evlalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvolix.hello.dto.app.OrderInfoAppDto;
import com.evlalin.R;

/**
 * Where to pick an order up: the merchant, its phone and address as the order ("INFO" extra) gives
 * them.
 */
public class MerchantLocationActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_location);
		findViewById(R.id.btn_back).setOnClickListener(this);
		OrderInfoAppDto info = (OrderInfoAppDto) getIntent().getSerializableExtra("INFO");
		((TextView) findViewById(R.id.contactTextView)).setText(info.getContact());
		((TextView) findViewById(R.id.telphoneTextView)).setText(info.getTelphone());
		((TextView) findViewById(R.id.addressTextView)).setText(info.getAddress());
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so every click here means back.
		finish();
	}
}
