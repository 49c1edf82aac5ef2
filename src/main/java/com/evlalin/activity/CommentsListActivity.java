/*
 * Requests CommentList for the goods id from the intent and shows the answer in a ListView whose
 * adapter reads the comments field directly. Each successful answer replaces the whole list,
 * notifies the adapter, then sets the empty view, so an empty answer shows it; a failure status
 * toasts the server's message.
 */
package com.evlalin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.android.volley.Response.Listener;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.CommentAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.CommentsView;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * The comments on one goods ("id" extra), from CommentList, one CommentsView each.
 */
public class CommentsListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Backing list of the adapter; it is changed only in the response handler, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<CommentAppDto> comments = new ArrayList<CommentAppDto>();
	private ListView listView;
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as a CommentsView, which holds because every row of this
			// list is one; setData then overwrites whatever comment it showed before.
			CommentsView view = convertView == null ? new CommentsView(CommentsListActivity.this) : (CommentsView) convertView;
			view.setData(comments.get(position));
			return view;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commitslist);
		findViewById(R.id.btn_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		requestCommentsAction();
	}

	@Override
	public void onClick(View v) {
		// Any click finishes the screen; only the back button is given this listener.
		finish();
	}

	private void requestCommentsAction() {
		HashMap<String, String> map = new HashMap<String, String>();
		// A missing "id" extra sends goodsId "0"; the int becomes text by concatenation, so 15 is
		// sent as "15".
		map.put("goodsId", getIntent().getIntExtra("id", 0) + "");
		JSONRequest request = new JSONRequest(this, "CommentList", map, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				ObjectMapper objectMapper = new ObjectMapper();
				objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				JavaType type = objectMapper.getTypeFactory().constructParametricType(List.class, CommentAppDto.class);
				JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, type);
				// Only the parse and the updates are inside the try; a malformed reply is logged
				// and the comments already shown stay.
				try {
					AppMessageDto<List<CommentAppDto>> dto = objectMapper.readValue(response, javaType);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						comments.clear();
						comments.addAll(dto.getData());
						adapter.notifyDataSetChanged();
						// Set after the data has changed, so the empty view reflects the count
						// just loaded.
						ActivityUtil.setEmptyView(CommentsListActivity.this, listView);
					} else {
						Toast.makeText(CommentsListActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}
}
