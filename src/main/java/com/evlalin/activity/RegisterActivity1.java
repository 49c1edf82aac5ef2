/*
 * Collects an 11-digit phone number, asks the server whether it can be registered, and on success
 * opens RegisterActivity2 with it. The next button is enabled only while the field holds exactly
 * 11 characters, kept in step by textChange(). When a later step finishes with RESULT_OK, this
 * step also returns RESULT_OK so the whole registration chain closes.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.evlalin.R;
import com.evlalin.activity.view.CappuccinoView;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 注册第1步: the phone number, checked as not yet registered, goes on to step 2 as "telphone".
 */
public class RegisterActivity1 extends BaseActivity implements View.OnClickListener, CappuccinoView.CappuccinoListener {

	private CappuccinoView phoneView = null;
	private Button nextBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);

		phoneView = (CappuccinoView) findViewById(R.id.phoneView);
		phoneView.getEditText().setHint("手机号码");
		// The cap of 11 matches the length textChange() requires, so the button can only be
		// enabled when the field is full.
		phoneView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		phoneView.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		phoneView.setOnCappuccinoListener(this);

		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		// Disabled until textChange() reports 11 characters.
		nextBtn.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.nextBtn:
			requestCheckTelphone();
			break;
		}
	}

	@Override
	public void textChange(CappuccinoView view, String text) {
		// For example 10 digits keep the button disabled with grey #CCCCCC text; the 11th enables
		// it with white text.
		nextBtn.setEnabled(text.length() == 11);
		nextBtn.setTextColor(text.length() == 11 ? Color.WHITE : Color.parseColor("#CCCCCC"));
	}

	private void requestCheckTelphone() {
		// final so that the response listener can pass the same number on to step 2.
		final String telphone = phoneView.getEditText().getText().toString().trim();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telphone", telphone);
		JSONRequest request = new JSONRequest(this, "CheckTelphone", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper om = new ObjectMapper();
					om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = om.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
					AppMessageDto<String> dto = om.readValue(jsonObject, type);
					// Any other status shows the server's message and keeps the user on this step.
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						Intent intent = new Intent(RegisterActivity1.this, RegisterActivity2.class);
						intent.putExtra("telphone", telphone);
						startActivityForResult(intent, 0);
					} else {
						Toast.makeText(RegisterActivity1.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在验证请稍候...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Registration done in a later step: this step closes too.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else {
			// Without RESULT_OK from step 2 this screen stays open, so the user can change the
			// number.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
