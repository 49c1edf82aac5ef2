/*
 * Adds a friend to one group in two steps: the typed phone number is looked up with FriendInfo and
 * the user found is shown as a FriendAddListLayout in resultLayout; tapping that row sends
 * FriendAdd with the user's phone and the group's name. On success the row is replaced by a
 * FriendAddLayout for that user and RESULT_OK is set while the screen stays open, so several
 * people can be asked before going back. Subclasses change only the inflated layout, through
 * getLayoutId.
 */
package com.evlalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.FriendAppDto;
import com.norvolix.hello.dto.app.FriendGroupAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.FriendAddLayout;
import com.evlalin.activity.view.FriendAddListLayout;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.ActivityUtil;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 添加好友 to the group given as the "dto" extra: the phone number is looked up (FriendInfo), and
 * tapping the user found asks them (FriendAdd); the caller gets RESULT_OK once someone was asked.
 */
public class FriendsAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the "dto" extra in onCreate, which must be present; its name titles the screen and
	 * is sent with every FriendAdd.
	 */
	private FriendGroupAppDto group = null;
	private EditText telphoneEditText = null;
	private LinearLayout resultLayout = null;

	/**
	 * Overridden by AuthFriendsAddActivity and called once in onCreate before any view lookup, so
	 * every layout it returns needs btn_back, btn_search, titleTextView, telphoneEditText and
	 * resultLayout.
	 */
	protected int getLayoutId() {
		return R.layout.activity_friend_add;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		group = (FriendGroupAppDto) getIntent().getSerializableExtra("dto");
		((TextView) findViewById(R.id.titleTextView)).setText("添加" + group.getName());
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		telphoneEditText = (EditText) findViewById(R.id.telphoneEditText);
		resultLayout = (LinearLayout) findViewById(R.id.resultLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			// The trimmed number must be non-empty; an empty one only shakes the field and sends
			// nothing.
			if (telphoneEditText.getText().toString().trim().length() == 0) {
				ActivityUtil.shakeView(telphoneEditText);
			} else {
				requestFriendInfo(telphoneEditText.getText().toString().trim());
			}
			break;
		}
	}

	private void requestFriendInfo(String telphone) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telphone", telphone);
		JSONRequest request = new JSONRequest(this, "FriendInfo", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, FriendAppDto.class);
					AppMessageDto<FriendAppDto> dto = objectMapper.readValue(jsonObject, type);
					// The old result is removed on any parsed answer, so a failed lookup clears
					// the previous match as well as showing the server's message.
					resultLayout.removeAllViews();
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						// final so the row's click listener captures the user this answer found,
						// whatever a later search shows.
						final FriendAppDto friend = dto.getData();
						FriendAddListLayout layout = new FriendAddListLayout(FriendsAddActivity.this);
						layout.setData(friend);
						layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								requestFriendAdd(friend);
							}
						});
						resultLayout.addView(layout);
					} else {
						Toast.makeText(FriendsAddActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在查找...");
	}

	private void requestFriendAdd(final FriendAppDto friend) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The phone sent is the one from the lookup answer, not the field's current text, so
		// editing the field after a search does not change who is asked.
		map.put("telphone", friend.getTelphone());
		map.put("groupName", group.getName());
		JSONRequest request = new JSONRequest(this, "FriendAdd", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
					AppMessageDto<String> dto = objectMapper.readValue(jsonObject, type);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						resultLayout.removeAllViews();
						FriendAddLayout layout = new FriendAddLayout(FriendsAddActivity.this);
						layout.setData(friend.getUserName());
						resultLayout.addView(layout);
						// The result is set but the screen stays open; the caller sees RESULT_OK
						// whenever this screen finishes later.
						setResult(RESULT_OK);
					} else {
						Toast.makeText(FriendsAddActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在发送请求...");
	}
}
