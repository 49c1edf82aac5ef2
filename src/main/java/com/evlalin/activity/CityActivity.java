/*
 * Fills a GoodCityPicker with GoodCityUtil's area tree, preselects the code passed in, and on
 * confirm hands back the picker's code and names. Back returns RESULT_CANCELED with no data.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evlalin.R;
import com.evlalin.activity.view.GoodCityPicker;
import com.evlalin.client.ActivityManager;
import com.evlalin.utils.GoodCityUtil;

import java.util.List;

/**
 * Picks a province and a city. The "code" extra (may be empty) preselects an area; confirm returns
 * the area's code as "cityCode" and its names as "cityValue".
 */
public class CityActivity extends BaseActivity implements View.OnClickListener {

	private GoodCityPicker cityPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		cityPicker = (GoodCityPicker) findViewById(R.id.cityPicker);
		cityPicker.setData(GoodCityUtil.getInstance().getTree(this));
		String code = getIntent().getStringExtra("code");
		// A missing or empty code leaves the picker at its own default selection.
		if (!TextUtils.isEmpty(code)) {
			cityPicker.setSelect(code);
		}
		// The screen that opened this one shows "正在加载..." until the picker is loaded.
		List<Activity> activities = ActivityManager.getInstance().getAllActivity();
		// This activity was pushed last in BaseActivity.onCreate, so the second-to-last entry is
		// the screen below it. The size check keeps the index from going below zero when this is
		// the only open activity, and instanceof makes sure that screen has hideProgress.
		if (activities.size() > 1 && activities.get(activities.size() - 2) instanceof BaseActivity) {
			((BaseActivity) activities.get(activities.size() - 2)).hideProgress();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_confirm:
			Intent data = new Intent();
			// String.valueOf makes the "cityCode" extra a String whatever type getCity_code_string
			// returns.
			data.putExtra("cityCode", String.valueOf(cityPicker.getCity_code_string()));
			data.putExtra("cityValue", cityPicker.getCity_string());
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
