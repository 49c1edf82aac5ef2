/*
 * Sends MyBouns once on creation and parses the answer as a list of string maps, one map per red
 * packet. On SUCCESS the shared list is refilled and the adapter, which reads that same list,
 * redraws. The row order is the order the server sends. Back is the only click handled.
 */
package com.evlalin.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 我的红包: the user's red packets, newest first, each with its amount and whether it was used.
 */
public class LuckyMoneyActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView = null;
	private LuckyMoneyAdapter adapter = null;
	/**
	 * Shared with LuckyMoneyAdapter. It is refilled in place with clear and addAll, never
	 * reassigned, so the adapter always reads the current rows.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luckymoney);

		findViewById(R.id.btn_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new LuckyMoneyAdapter();
		listView.setAdapter(adapter);
		ActivityUtil.setEmptyView(this, listView);

		requestMyBonus();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	private void requestMyBonus() {
		JSONRequest request = new JSONRequest(this, "MyBouns", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					// The type is AppMessageDto<List<HashMap<String, String>>>, so each packet
					// comes back as a map from field name to text.
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class,
							objectMapper.getTypeFactory().constructCollectionType(List.class,
									objectMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class)));
					AppMessageDto<List<Map<String, String>>> dto = objectMapper.readValue(jsonObject, type);
					// A non-SUCCESS status leaves the rows as they were and shows no message.
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						list.clear();
						list.addAll(dto.getData());
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}

	private class LuckyMoneyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, because the rows carry no stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. All three texts are set on every call, so no value from an
			// earlier row lingers.
			if (convertView == null) {
				convertView = LayoutInflater.from(LuckyMoneyActivity.this).inflate(R.layout.item_luckymoney, parent, false);
			}
			Map<String, String> bonus = list.get(position);
			((TextView) convertView.findViewById(R.id.moneyTextView)).setText("￥" + bonus.get("money"));
			((TextView) convertView.findViewById(R.id.nameTextView)).setText(bonus.get("name"));
			((TextView) convertView.findViewById(R.id.timeTextView)).setText("true".equals(bonus.get("used")) ? "已使用" : bonus.get("time"));
			return convertView;
		}
	}
}
