/*
 * Requires both fields to be non-blank, then sends LOGIN with the trimmed phone and password
 * through JSONRequest and the base class's queue. The answer is parsed as an AppMessageDto
 * wrapping ImSubAccountsAppDto. Only on SUCCESS is the phone stored, chat set up, the push alias
 * added, NEED_REFRESH_LOGIN raised and the screen closed. A failure status toasts the server's
 * message, and a parse error is only logged.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.ImSubAccountsAppDto;
import com.evlalin.R;
import com.evlalin.client.Constants;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.ActivityUtil;
import com.evlalin.utils.UMengPushUtil;
import com.evlalin.utils.Util;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 登录: the token comes back in the answer's header (JSONRequest saves it); the phone number is
 * kept as "UserName", the chat module signs in, and the caller gets RESULT_OK (after a logout,
 * which closed the callers, the start screen opens).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText userNameEditText = null;
	private EditText pwdEditText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		userNameEditText = (EditText) findViewById(R.id.userNameEditText);
		pwdEditText = (EditText) findViewById(R.id.pwdEditText);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		Button loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.loginBtn:
			// Input of only spaces counts as empty. The first empty field is shaken and no request
			// is sent.
			if (userNameEditText.getText().toString().trim().length() == 0) {
				ActivityUtil.shakeView(userNameEditText);
			} else if (pwdEditText.getText().toString().trim().length() == 0) {
				ActivityUtil.shakeView(pwdEditText);
			} else {
				requestLogin();
			}
			break;
		}
	}

	private void requestLogin() {
		// Final so that the response listener stores and aliases exactly the trimmed number that
		// was sent.
		final String telphone = userNameEditText.getText().toString().trim();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telphone", telphone);
		map.put("password", pwdEditText.getText().toString().trim());
		JSONRequest request = new JSONRequest(this, "LOGIN", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					// Fields in the answer that the DTO lacks are ignored instead of failing the
					// parse.
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, ImSubAccountsAppDto.class);
					AppMessageDto<ImSubAccountsAppDto> dto = objectMapper.readValue(jsonObject, type);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						ActivityUtil.getSharedPreferences().edit().putString("UserName", telphone).commit();
						// With no account data in the answer, chat setup is skipped but the login
						// still counts as successful.
						if (dto.getData() != null) {
							Util.initYTX(dto.getData(), LoginActivity.this);
						}
						(new UMengPushUtil()).new AddAliasTask(LoginActivity.this, telphone).execute();
						// Raised before this screen closes, so code that reads
						// Constants.NEED_REFRESH_LOGIN afterwards sees that a login just happened.
						Constants.NEED_REFRESH_LOGIN = true;
						// Compares the "FROM" extra against SystemSettingsActivity.FROM_LOGOUT; an
						// absent extra reads as 0.
						if (getIntent().getIntExtra("FROM", 0) == SystemSettingsActivity.FROM_LOGOUT) {
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
						}
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(LoginActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在登录...");
	}
}
