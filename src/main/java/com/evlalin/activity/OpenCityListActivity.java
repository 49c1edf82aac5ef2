/*
 * Builds the city choices from the intent, shows the located city above the list, and saves
 * whichever city the user taps. onCreate puts a fixed all-country entry with code "-1" ahead of
 * the passed list, then looks the located code up in that combined list. Both the location label
 * and every list row lead to choose(), which stores the city in shared preferences and closes the
 * screen.
 */
package com.evlalin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvolix.hello.dto.app.OpenCityAppDto;
import com.evlalin.R;
import com.evlalin.utils.ActivityUtil;

import java.util.ArrayList;

/**
 * Picks the city whose goods the home list shows: "全国" or one of the open cities ("list"); the
 * located city ("LCityName", "LCityCode") is offered first when it is open. The choice is saved as
 * "kCityCode"/"kCityName" and the screen returns RESULT_OK.
 */
public class OpenCityListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Row order of the list view: index 0 is always the all-country entry, then the passed cities
	 * in their given order.
	 */
	private ArrayList<OpenCityAppDto> cityList = new ArrayList<OpenCityAppDto>();
	/**
	 * Stays null unless the located code matches a listed city; the location label gets a click
	 * listener only when it is set, so onClick never hands choose() a null.
	 */
	private OpenCityAppDto locationCity = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_citylist);
		findViewById(R.id.btn_back).setOnClickListener(this);

		OpenCityAppDto all = new OpenCityAppDto();
		all.setCode("-1");
		all.setName("全国");
		cityList.add(all);
		cityList.addAll((ArrayList<OpenCityAppDto>) getIntent().getSerializableExtra("list"));

		String locationCityName = getIntent().getStringExtra("LCityName");
		String locationCityCode = getIntent().getStringExtra("LCityCode");
		// No break: if several entries share the located code, the last one wins. Since the
		// all-country entry is in the list, a located code of "-1" would match it.
		for (OpenCityAppDto city : cityList) {
			if (city.getCode().equals(locationCityCode)) {
				locationCity = city;
			}
		}
		TextView locationTextView = (TextView) findViewById(R.id.locationTextView);
		// Three cases: no located name, a name whose code is not in the list (shown with 暂未开通), or
		// a listed city, which is shown by its list name and made tappable.
		if (locationCityName == null || locationCityName.equals("")) {
			locationTextView.setText("定位城市：未能定位");
		} else if (locationCity == null) {
			locationTextView.setText("定位城市：" + locationCityName + "（暂未开通）");
		} else {
			locationTextView.setText("定位城市：" + locationCity.getName());
			locationTextView.setOnClickListener(this);
		}

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return cityList.size();
			}

			@Override
			public Object getItem(int position) {
				return cityList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_city_sortlistview, parent, false);
				}
				((TextView) convertView.findViewById(R.id.title)).setText(cityList.get(position).getName());
				return convertView;
			}
		});
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.locationTextView) {
			choose(locationCity);
		} else {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		choose(cityList.get(position));
	}

	private void choose(OpenCityAppDto city) {
		// commit() writes synchronously, so both values are stored before the result is set and
		// the screen finishes.
		ActivityUtil.getSharedPreferences().edit().putString("kCityCode", city.getCode())
				.putString("kCityName", city.getName()).commit();
		setResult(RESULT_OK);
		finish();
	}
}
