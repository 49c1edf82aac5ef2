/*
 * Loads the list once with MessageList and keeps the messages as string maps shared with
 * MessageAdapter. Tapping a row whose "read" is not "true" sends MessageRead with that message's
 * "id". On SUCCESS the same map gets "read" set to "true" and the adapter redraws, which hides
 * that row's dot. Nothing changes locally until the server answers SUCCESS, so a failed call
 * leaves the dot showing.
 */
package com.evlalin.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * 消息通知: the user's messages, newest first; an unread one has a dot until it is tapped.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView = null;
	private MessageAdapter adapter = null;
	/**
	 * The same list object the adapter reads. It is refreshed with clear and addAll, never swapped
	 * out.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		findViewById(R.id.btn_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		ActivityUtil.setEmptyView(this, listView);

		requestMessageList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> message = list.get(position);
		// Read rows send nothing. Because "read" is set only on success, a second tap before the
		// answer arrives sends the request again.
		if (!"true".equals(message.get("read"))) {
			requestMessageRead(message);
		}
	}

	private void requestMessageList() {
		JSONRequest request = new JSONRequest(this, "MessageList", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					// Each message is parsed into a map from field name to text, so "read" is
					// compared as the string "true".
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class,
							objectMapper.getTypeFactory().constructCollectionType(List.class,
									objectMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class)));
					AppMessageDto<List<Map<String, String>>> dto = objectMapper.readValue(jsonObject, type);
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

	/**
	 * The map is final so that the listener updates the very object the adapter shows for that
	 * row.
	 */
	private void requestMessageRead(final Map<String, String> message) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", message.get("id"));
		JSONRequest request = new JSONRequest(this, "MessageRead", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
					AppMessageDto<String> dto = objectMapper.readValue(jsonObject, type);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						message.put("read", "true");
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Passes null where the list requests pass a loading text.
		addToRequestQueue(request, null);
	}

	private class MessageAdapter extends BaseAdapter {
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
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_msg, parent, false);
			}
			Map<String, String> message = list.get(position);
			((TextView) convertView.findViewById(R.id.titleTextView)).setText(message.get("title"));
			((TextView) convertView.findViewById(R.id.contentTextView)).setText(message.get("content"));
			((TextView) convertView.findViewById(R.id.timeTextView)).setText(message.get("time"));
			// The dot shows unless "read" is exactly "true". GONE removes its space from the row
			// rather than just hiding it.
			convertView.findViewById(R.id.newTipImage).setVisibility("true".equals(message.get("read")) ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
