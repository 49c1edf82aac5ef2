/*
 * Loads the user's profile from the server into the rows on creation and reloads it whenever an
 * edit screen reports success. requestUserInfo() parses the reply into userDto, which update()
 * needs before it opens PersonUpdateInfoActivity with the row's type and the current profile.
 * onActivityResult closes the loop by fetching again on RESULT_OK.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.UserAppDto;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 个人信息: the logged-in user's profile; each row opens PersonUpdateInfoActivity for its field.
 */
public class PersonMsgActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView headImageView = null;
	private TextView phoneTextView = null;
	private TextView realNameTextView = null;
	private TextView idCardTextView = null;
	private TextView wechatTextView = null;
	private TextView companyTextView = null;

	/**
	 * Null until the first successful reply; taps on the editable rows do nothing while it is
	 * null.
	 */
	private UserAppDto userDto = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personmsg);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.realNameLayout).setOnClickListener(this);
		findViewById(R.id.idCardLayout).setOnClickListener(this);
		findViewById(R.id.wechatLayout).setOnClickListener(this);
		findViewById(R.id.companyLayout).setOnClickListener(this);
		headImageView = (CircleImageView) findViewById(R.id.headImageView);
		phoneTextView = (TextView) findViewById(R.id.phoneTextView);
		realNameTextView = (TextView) findViewById(R.id.realNameTextView);
		idCardTextView = (TextView) findViewById(R.id.idCardTextView);
		wechatTextView = (TextView) findViewById(R.id.wechatTextView);
		companyTextView = (TextView) findViewById(R.id.companyTextView);

		requestUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.realNameLayout:
			// The phone and picture get no click listener in onCreate, so only these four fields
			// can be edited from here.
			update(PersonUpdateInfoActivity.TYPE_REALNAME);
			break;
		case R.id.idCardLayout:
			update(PersonUpdateInfoActivity.TYPE_IDCARD);
			break;
		case R.id.wechatLayout:
			update(PersonUpdateInfoActivity.TYPE_WECHAT);
			break;
		case R.id.companyLayout:
			update(PersonUpdateInfoActivity.TYPE_COMPANY);
			break;
		}
	}

	/** Opens the edit screen once the profile has come. */
	private void update(int type) {
		if (userDto != null) {
			Intent intent = new Intent(this, PersonUpdateInfoActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("dto", userDto);
			// Request code 0 is the only one used, and onActivityResult does not check it.
			startActivityForResult(intent, 0);
		}
	}

	private void requestUserInfo() {
		JSONRequest request = new JSONRequest(this, "UserInfo", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					// Unknown JSON fields are ignored, so extra fields in the reply do not make
					// parsing fail.
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, UserAppDto.class);
					AppMessageDto<UserAppDto> dto = objectMapper.readValue(jsonObject, type);
					// Any other status leaves userDto and the rows unchanged, with no message to
					// the user.
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						userDto = dto.getData();
						phoneTextView.setText(userDto.getTelphone());
						realNameTextView.setText(userDto.getRealName());
						idCardTextView.setText(userDto.getIdCard());
						wechatTextView.setText(userDto.getWebchat());
						companyTextView.setText(userDto.getCompanyName());
						// The picture is loaded from the server host joined with the relative path
						// the profile gives.
						headImageView.setImageURL("http://203.0.113.10:8889" + userDto.getLogUrl());
					}
				} catch (Exception e) {
					// A malformed reply is only logged; the screen keeps its previous contents.
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Any successful edit triggers a full reload rather than patching the one changed
			// field.
			requestUserInfo();
		}
	}
}
