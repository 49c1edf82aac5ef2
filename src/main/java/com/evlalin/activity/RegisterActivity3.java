/*
 * Final registration step: shows the phone number from the "telphone" extra, takes a new password
 * and submits it with the "vcode" extra as a REGIST_PWD_SET request. Both text watchers and the
 * show-password button call refreshView, which uses checkValue to enable the next button and show
 * or hide the mismatch marker. The visibility of confirmLayout is the shared state that decides
 * whether a matching confirmation is required. On a SUCCESS reply the returned account data goes
 * to Util.initYTX, and a dialog is shown whose confirm button opens MainActivity, reports
 * RESULT_OK and starts a push alias task for the phone number.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.ImSubAccountsAppDto;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.UMengPushUtil;
import com.evlalin.utils.Util;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 注册 设置密码
 * 
 * 
 */
public class RegisterActivity3 extends BaseActivity implements View.OnClickListener {
	private TextView stepTextView = null;
	private TextView phoneNumTextView = null;
	private EditText pwdEditText = null;
	private EditText pwdConfirmEditText = null;
	private Button showPwdBtn = null;

	/**
	 * Its visibility acts as the mode flag: visible means masked input with a required
	 * confirmation, invisible means plain-text input where only the first field is checked.
	 */
	private LinearLayout confirmLayout = null;
	/**
	 * Mismatch marker, shown whenever the password does not start with the confirmation text.
	 */
	private Button checkSameBtn = null;

	private Button backBtn = null;
	private Button nextBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);

		phoneNumTextView = (TextView) findViewById(R.id.phoneNumTextView);
		// The same "telphone" extra is read again for the request and for the push alias.
		phoneNumTextView.setText(getIntent().getStringExtra("telphone"));

		pwdEditText = (EditText) findViewById(R.id.pwdEditText);
		pwdEditText.addTextChangedListener(new PwdTextWatcher());
		pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		
		confirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);
		confirmLayout.setVisibility(View.VISIBLE);
		pwdConfirmEditText = (EditText) findViewById(R.id.pwdConfirmEditText);
		pwdConfirmEditText.addTextChangedListener(new PwdConfirmTextWatcher());
		pwdConfirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		checkSameBtn = (Button) findViewById(R.id.checkSameBtn);
		checkSameBtn.setVisibility(View.INVISIBLE);
		
		
		
		showPwdBtn = (Button) findViewById(R.id.showPwdBtn);
		showPwdBtn.setOnClickListener(this);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);

		
		stepTextView = (TextView) findViewById(R.id.stepTextView);
		
		SpannableString ssThree = new SpannableString("3/3");
		// The true flag makes the sizes dip: the first "3" is drawn at 20, the last "3" at 14, and
		// the slash keeps the default size.
		ssThree.setSpan(new AbsoluteSizeSpan(20, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
		ssThree.setSpan(new AbsoluteSizeSpan(14, true), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小

		stepTextView.setText(ssThree);
		
		// Kept hidden so the delayed animation in onResume can reveal it.
		stepTextView.setVisibility(View.INVISIBLE);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume waits 500 ms, then makes the label visible and plays a 500 ms DropOut
		// animation on it.
		new Handler().postDelayed(new Runnable(){
            public void run() {
            	stepTextView.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.DropOut).duration(500).playOn(stepTextView);
            }

         }, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;

		case R.id.nextBtn:
			requestSetPwd();
			break;

		case R.id.showPwdBtn:
			// Switches between the two modes: plain text without confirmation, or masked text with
			// confirmation.
			if (confirmLayout.getVisibility() == View.VISIBLE) {
				pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
				confirmLayout.setVisibility(View.INVISIBLE);
				showPwdBtn.setBackgroundResource(R.drawable.register_showpwd_selected);
				
			} else {
				pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				confirmLayout.setVisibility(View.VISIBLE);
				showPwdBtn.setBackgroundResource(R.drawable.register_showpwd_normal);
			}
			// Puts the cursor after the trimmed text, then refreshView re-checks because the
			// validation rule depends on the mode just chosen.
			pwdEditText.setSelection(pwdEditText.getText().toString().trim().length());
			refreshView();
			break;
		}
	}

	/**
	 * Any edit to the password re-runs validation; only afterTextChanged does work.
	 */
	class PwdTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			refreshView();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
	

	class PwdConfirmTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			refreshView();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
	
	/**
	 * Lengths are measured after trim. Example: "abc123" and "abc123" pass in confirm mode, while
	 * "abc12" fails in either mode because 5 is below the 6 to 16 range.
	 */
	private boolean checkValue() {
		boolean result = false;
		if (confirmLayout.getVisibility() == View.VISIBLE) {
			String pwdStr = pwdEditText.getEditableText().toString().trim();
			String pwdConfirmStr = pwdConfirmEditText.getEditableText().toString().trim();
			if (pwdStr.length() >= 6 && pwdStr.length() <= 16 && pwdConfirmStr.length() >= 6 && pwdConfirmStr.length() <= 16 && pwdStr.equals(pwdConfirmStr)) {
				result = true;
			}
		} else {
			String pwdStr = pwdEditText.getEditableText().toString().trim();
			if (pwdStr.length() > 5 && pwdStr.length() < 17) {
				result = true;
			}
		}
		return result;
	}
	
	
	private void refreshView() {
		boolean flag = checkValue();
		try {
			nextBtn.setEnabled(flag);
			nextBtn.setTextColor(flag ? Color.WHITE : Color.parseColor("#CCCCCC"));
			// Example: password "abc123" with confirmation "abc" hides the marker because it is
			// still a prefix, "abd" shows it; an empty confirmation is always a prefix, so the
			// marker stays hidden.
			checkSameBtn.setVisibility(pwdEditText.getText().toString().trim().startsWith(pwdConfirmEditText.getText().toString().trim()) ? View.INVISIBLE : View.VISIBLE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求数据
	 */
	private void requestSetPwd() {
		// The password is sent trimmed, matching the trimmed length that checkValue validated.
		HashMap<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("telphone", getIntent().getStringExtra("telphone"));
		tempMap.put("vcode", getIntent().getStringExtra("vcode"));
		tempMap.put("password", pwdEditText.getText().toString().trim());

		JSONRequest request = new JSONRequest(this, "REGIST_PWD_SET", tempMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					// Fields in the reply that the DTO does not declare are ignored instead of
					// failing the parse.
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					com.norvolix.hello.dto.app.AppMessageDto<ImSubAccountsAppDto> dto = null;
					// Builds the generic type AppMessageDto<ImSubAccountsAppDto> so the data field
					// is read as that class.
					JavaType type = objectMapper.getTypeFactory().constructParametricType(com.norvolix.hello.dto.app.AppMessageDto.class, ImSubAccountsAppDto.class);
					dto = objectMapper.readValue(jsonObject, type);
					// Any status other than SUCCESS shows the server's message as a toast.
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						if(dto.getData()!=null) {
							com.evlalin.utils.Util.initYTX(dto.getData(),RegisterActivity3.this);
						}
						// Navigation happens only when the user confirms the dialog, not when the
						// reply arrives.
						new SweetAlertDialog(RegisterActivity3.this, SweetAlertDialog.WARNING_TYPE).setTitleText("\n注册成功").setContentText("\n爱我所爱，无需等待。\n").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.cancel();
								registerSuccess();
							}
						}).show();
					} else
						Toast.makeText(RegisterActivity3.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					// A reply that cannot be parsed is logged, and the user is told to try again.
					e.printStackTrace();
					Toast.makeText(RegisterActivity3.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		addToRequestQueue(request, "正在验证请稍候...");
	}

	private void registerSuccess() {
		// 跳转到主页
		Intent intent = new Intent(RegisterActivity3.this, MainActivity.class);
		// Starts MainActivity, reports RESULT_OK to the activity that started this one, then
		// finishes.
		startActivityForResult(intent, 0);
		setResult(RESULT_OK);
		finish();
		// 设置umeng推送用户别名
		(new UMengPushUtil()).new AddAliasTask(this, getIntent().getStringExtra("telphone")).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the started activity is passed up and this activity finishes; any other
		// result goes to the superclass.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

}
