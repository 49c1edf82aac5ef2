/*
 * Loads the user's friend groups with FriendList and shows each one as a FriendGroupLayout in
 * FROM_AUTH mode, leaving out groups whose isBaggugu is true. A screen started from a group that
 * returns RESULT_OK makes onActivityResult pass RESULT_OK on to this screen's own caller and
 * reload the groups, so the counts shown follow the request just made.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.FriendGroupAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.FriendGroupLayout;
import com.evlalin.client.net.JSONRequest;

import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * The credit check's friends step: the friend groups with how many friends each holds; a group
 * opens AuthFriendsAddActivity. The caller gets RESULT_OK once a friend was asked.
 */
public class AuthFriendListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The container the groups are drawn into; it is emptied before each successful load so a
	 * reload does not add every group a second time.
	 */
	private LinearLayout groupLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_friend_list);

		findViewById(R.id.btn_back).setOnClickListener(this);
		groupLayout = (LinearLayout) findViewById(R.id.groupLayout);
		requestFriendList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	private void requestFriendList() {
		JSONRequest request = new JSONRequest(this, "FriendList", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					// Fields the client's DTOs lack are ignored instead of failing the whole
					// parse.
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					// The answer is an AppMessageDto whose data is a List of FriendGroupAppDto, so
					// the generic type is built in two steps: the list type first, then the
					// wrapper around it.
					JavaType list = objectMapper.getTypeFactory().constructParametricType(List.class, FriendGroupAppDto.class);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, list);
					AppMessageDto<List<FriendGroupAppDto>> dto = objectMapper.readValue(jsonObject, type);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						groupLayout.removeAllViews();
						for (FriendGroupAppDto group : dto.getData()) {
							// Groups flagged isBaggugu get no row on this screen.
							if (!group.isBaggugu()) {
								FriendGroupLayout layout = new FriendGroupLayout(AuthFriendListActivity.this);
								layout.setData(group, FriendGroupLayout.FROM_AUTH);
								groupLayout.addView(layout);
							}
						}
					}
				} catch (Exception e) {
					// A reply that fails to parse is only logged, and the rows already shown stay
					// as they were.
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Setting the result before any finish means the caller still sees RESULT_OK even if
			// the user later leaves with back.
			setResult(RESULT_OK);
			requestFriendList();
		}
	}
}
