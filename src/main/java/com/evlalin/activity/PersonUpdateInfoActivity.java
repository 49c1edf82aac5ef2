/*
 * Edits one field of a user profile, chosen by the "type" intent extra, on a copy of the user
 * passed in as the serialized "dto" extra. onCreate wires the views and listeners, then setupView
 * sets the title, hint, length limit, icons and current value for that field. textChange enables
 * the submit button only while the input is long enough. Submitting writes the trimmed text back
 * into the dto and posts the whole profile as an "UserInfoUpdate" request. On a success status the
 * screen returns RESULT_OK to its caller and closes; back returns RESULT_CANCELED.
 */
package com.evlalin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.UserAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.CappuccinoView;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 修改用户信息
 */
public class PersonUpdateInfoActivity extends BaseActivity implements View.OnClickListener,CappuccinoView.CappuccinoListener {

	/**
	 * 类型：真实姓名
	 */
	public static final int TYPE_REALNAME = 1;
	
	/**
	 * 类型：身份证
	 */
	public static final int TYPE_IDCARD = 2;
	
	/**
	 * 类型：微信
	 */
	public static final int TYPE_WECHAT = 3;
	
	/**
	 * 类型：公司
	 */
	public static final int TYPE_COMPANY = 4;
	
	private TextView titleTextView = null;
	private CappuccinoView myView = null;
	private Button backBtn = null;
	private Button nextBtn = null;
	
	/**
	 * Starts at 0, but onCreate always overwrites it from the intent before setupView reads it.
	 */
	private int type = 0;
	/**
	 * Profile copy received from the caller; requestUpdateUserInfo changes one field of it and
	 * sends all of its fields, so the other fields go back to the server unchanged.
	 */
	private UserAppDto userDto = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_person_info);
		
		// With no "type" extra the screen edits the real name.
		type = getIntent().getIntExtra("type", TYPE_REALNAME);
		userDto = (UserAppDto) getIntent().getSerializableExtra("dto");
		
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		myView = (CappuccinoView) findViewById(R.id.myView);
		myView.setOnCappuccinoListener(this);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		
		setupView();
	}
	
	private void setupView(){
		switch (type) {
		case TYPE_REALNAME:
			titleTextView.setText("修改真实姓名");
			myView.getEditText().setHint("请输入真实姓名");
			// Real names are capped at 8 characters and ID numbers at 18; the WeChat and company
			// cases set no length filter here.
			myView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			myView.getEditText().setText(userDto.getRealName());
			myView.setNormalTipImageId(R.drawable.icon_basemsg_name_n);
			myView.setSelectedTipImageId(R.drawable.icon_basemsg_name_s);
			break;
		case TYPE_IDCARD:
			titleTextView.setText("修改身份证号");
			myView.getEditText().setHint("请输入身份证号");
			myView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
			myView.getEditText().setText(userDto.getIdCard());
			myView.setNormalTipImageId(R.drawable.icon_basemsg_idnum_n);
			myView.setSelectedTipImageId(R.drawable.icon_basemsg_idnum_s);
			break;
		case TYPE_WECHAT:
			titleTextView.setText("修改微信号");
			myView.getEditText().setHint("请输入微信号");
			myView.getEditText().setText(userDto.getWebchat());
			myView.setNormalTipImageId(R.drawable.icon_basemsg_weixin_n);
			myView.setSelectedTipImageId(R.drawable.icon_basemsg_weixin_s);
			break;
		case TYPE_COMPANY:
			titleTextView.setText("修改公司名称");
			myView.getEditText().setHint("请输入公司名称");
			myView.getEditText().setText(userDto.getCompanyName());
			myView.setNormalTipImageId(R.drawable.icon_basemsg_unit_n);
			myView.setSelectedTipImageId(R.drawable.icon_basemsg_unit_s);
			break;
		}
		// Puts the cursor after the prefilled text, so a prefilled "Li Lei" (length 6) leaves the
		// cursor at position 6 and typing appends.
		myView.getEditText().setSelection(myView.getEditText().getText().toString().length());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// Tells the caller nothing was saved, so it can skip refreshing.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.nextBtn:
			requestUpdateUserInfo();
			break;
		default:
			break;
		}
	}

	@Override
	public void textChange(CappuccinoView view, String text) {
		// An ID number needs at least 18 characters, which with the 18-character filter means
		// exactly 18: 17 digits keep the button disabled and grey. Every other field only needs
		// one character.
		if(type == TYPE_IDCARD){
			if(text.length() < 18){
				nextBtn.setEnabled(false);
				nextBtn.setTextColor(Color.parseColor("#CCCCCC"));
			}else{
				nextBtn.setEnabled(true);
				nextBtn.setTextColor(Color.WHITE);
			}
		}else{
			if(text.length() < 1){
				nextBtn.setEnabled(false);
				nextBtn.setTextColor(Color.parseColor("#CCCCCC"));
			}else{
				nextBtn.setEnabled(true);
				nextBtn.setTextColor(Color.WHITE);
			}
		}
	}
	
	/**
	 * 请求更新用户信息
	 */
	@SuppressWarnings("unchecked")
	private void requestUpdateUserInfo(){
		// Trimmed before saving, so "  abc " is stored as "abc".
		String text = myView.getEditText().getText().toString().trim();
		switch (type) {
		case TYPE_REALNAME:
			userDto.setRealName(text);
			break;
		case TYPE_IDCARD:
			userDto.setIdCard(text);
			break;
		case TYPE_WECHAT:
			userDto.setWebchat(text);
			break;
		case TYPE_COMPANY:
			userDto.setCompanyName(text);
			break;
		}
		
		// The request carries the full profile, not just the edited field, so every value is
		// copied from userDto. The numeric areaId and identityId are turned into strings by
		// appending "", and logo is always sent empty.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("realName", userDto.getRealName());
		map.put("idCard", userDto.getIdCard());
		map.put("webChatNum", userDto.getWebchat());
		map.put("areaId", userDto.getAreaId()+"");
		map.put("identityId", userDto.getIdentityId()+"");
		map.put("companyName", userDto.getCompanyName());
		map.put("telphone", userDto.getTelphone());
		map.put("logo", "");
		
		JSONRequest r = new JSONRequest(PersonUpdateInfoActivity.this,"UserInfoUpdate", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper om = new ObjectMapper();
					// Unknown JSON properties are ignored, so extra fields in the reply do not
					// make parsing throw.
					om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = om.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
					AppMessageDto<String> dto = om.readValue(jsonObject, type);
					
					// Only a success status closes the screen with RESULT_OK; otherwise the
					// server's message is shown and the user stays on the page to retry.
					if(dto.getStatus() == AppResponseStatus.SUCCESS){
						Toast.makeText(PersonUpdateInfoActivity.this, "信息保存成功", Toast.LENGTH_SHORT).show();
						
						setResult(RESULT_OK);
						finish();
					}else{
						Toast.makeText(PersonUpdateInfoActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A reply that fails to parse is only logged; no toast is shown and the screen
					// stays open.
					e.printStackTrace();
				}
			}
		});
		// Queues the request with a progress message shown while it runs.
		addToRequestQueue(r, "正在提交用户信息...");
	}

}
