/*
 * Shows two views of the same FriendList answer: an InvestorListLayout above a FriendListLayout,
 * both fed the whole list of groups. The right-hand button opens GuaranteeActivity's request list.
 * requestFriendList is public and runs again whenever a started screen returns RESULT_OK.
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
import com.evlalin.activity.view.FriendListLayout;
import com.evlalin.activity.view.InvestorListLayout;
import com.evlalin.client.net.JSONRequest;

import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 信用好友: the user's friend groups and friends (FriendListLayout) and the friends who vouch for
 * the user (InvestorListLayout), from FriendList.
 */
public class FriendListActivity extends BaseActivity implements View.OnClickListener {

	private FriendListLayout friendListLayout = null;
	private InvestorListLayout investorListLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		// Added in this order, so the investors sit above the friends in contentLayout.
		investorListLayout = new InvestorListLayout(this);
		contentLayout.addView(investorListLayout);
		friendListLayout = new FriendListLayout(this);
		contentLayout.addView(friendListLayout);

		requestFriendList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			// Started without an "orderId" extra, so GuaranteeActivity shows the list of guarantee
			// requests, not one order's guarantors.
			startActivity(new Intent(this, GuaranteeActivity.class));
			break;
		}
	}

	public void requestFriendList() {
		JSONRequest request = new JSONRequest(this, "FriendList", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType list = objectMapper.getTypeFactory().constructParametricType(List.class, FriendGroupAppDto.class);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, list);
					AppMessageDto<List<FriendGroupAppDto>> dto = objectMapper.readValue(jsonObject, type);
					// On a failure status nothing changes and no message is shown; a reply that
					// fails to parse is only logged.
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						// Both layouts receive the same group list object from this one answer.
						friendListLayout.setData(dto.getData());
						investorListLayout.setData(dto.getData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A friend was asked from a group: the list shows the request.
		if (resultCode == RESULT_OK) {
			requestFriendList();
		}
	}
}
