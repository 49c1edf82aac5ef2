/*
 * Shows the review state of one verification item, phone or WeChat, picked by the launching
 * intent's "type" and "itemType" extras, and lets the user edit or submit it. onCreate binds the
 * views, then requestAction posts VerifyCreditInfo; a successful response is stored in dto and
 * drawn by refreshView. Tapping the content row opens AuthUpdateInfoActivity with dto, and any
 * return from it triggers a new fetch through onActivityResult. The confirm button posts
 * VerifyCreditSubmit and closes the screen with RESULT_OK on success. dto is the shared state:
 * only the info response writes it, and refreshView and onClick read it.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.SecurityCenterItemType;
import com.norvolix.hello.dto.app.UserVerifyCreditInfoAppDto;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class AuthOtherActivity extends BaseActivity implements View.OnClickListener {
	public static final int TYPE_EMAIL = 1;
	public static final int TYPE_WECHAT = 2;
	public static final int TYPE_TELPHONE = 3;
	private Button backBtn = null;
	private TextView titleTextView = null;
	private RelativeLayout contentLayout = null;
	private ImageView imageView = null;
	private TextView nameTextView = null;
	private TextView valueTextView = null;
	private ImageView rightArrow = null;
	private TextView stateTextView = null;
	private ImageView sealAuthImageView = null;
	private TextView tipTextView = null;
	private Button confirmBtn = null;
	private String type;
	private String itemType = "";
	/**
	 * Stays null until the first successful VerifyCreditInfo response, so refreshView draws
	 * nothing before then and the content row has no click listener yet.
	 */
	private UserVerifyCreditInfoAppDto<Map<String, String>> dto = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_other);
		type = getIntent().getStringExtra("type");
		// itemType must be the name of a SecurityCenterItemType constant, because requestAction,
		// refreshView and onClick all pass it to valueOf.
		itemType = getIntent().getStringExtra("itemType");
		initView();
		// Runs after initView so that refreshView, called from the response, finds every view
		// field already bound.
		requestAction("正在请求数据...");
	}
	private void initView(){
		backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		contentLayout = (RelativeLayout)findViewById(R.id.contentLayout);
		imageView = (ImageView)findViewById(R.id.imageView);
		nameTextView = (TextView)findViewById(R.id.nameTextView);
		valueTextView = (TextView)findViewById(R.id.valueTextView);
		stateTextView = (TextView)findViewById(R.id.stateTextView);
		sealAuthImageView = (ImageView)findViewById(R.id.sealAuthImageView);
		tipTextView = (TextView)findViewById(R.id.tipTextView);
		rightArrow = (ImageView)findViewById(R.id.rightArrow);
		confirmBtn = (Button)findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
	}
	private void refreshView() {
		if(dto != null && dto.getData() != null){
			// Only TELPHONE and WECHAT set the title, label, icon and value; the data map is keyed
			// by the enum constant's name.
			switch (SecurityCenterItemType.valueOf(itemType)) {
			case TELPHONE:
				titleTextView.setText("手机验证");
				nameTextView.setText("手机号码");
				imageView.setImageResource(R.drawable.icon_basemsg_phone_n);
				valueTextView.setText(dto.getData().get(SecurityCenterItemType.TELPHONE.name()));
				break;
			case WECHAT:
				titleTextView.setText("微信验证");
				nameTextView.setText("微信号");
				imageView.setImageResource(R.drawable.icon_basemsg_weixin_n);
				valueTextView.setText(dto.getData().get(SecurityCenterItemType.WECHAT.name()));
				break;
			default:
				break;
			}
			// A remark counts as absent when it is null, empty or the literal text "null", and the
			// tip line is then hidden.
			if(dto.getRemark() == null || dto.getRemark().equals("") || dto.getRemark().equals("null")){
				tipTextView.setVisibility(View.GONE);
			}
			else{
				tipTextView.setVisibility(View.VISIBLE);
				tipTextView.setText(dto.getRemark());
			}
			// The status is a single char from 'a' to 'e'; the confirm button is visible only for
			// 'a' (not submitted) and 'c' (rejected), so the user can submit again.
			switch (dto.getStatus()) {
			case 'a':
				stateTextView.setText("您尚未提交审核");
				stateTextView.setTextColor(Color.parseColor("#666666"));
				confirmBtn.setVisibility(View.VISIBLE);
				break;
			case 'b':
				stateTextView.setText("等待审核");
				stateTextView.setTextColor(Color.parseColor("#666666"));
				confirmBtn.setVisibility(View.GONE);
				break;
			case 'c':
				stateTextView.setText("审核失败，请重新提交");
				stateTextView.setTextColor(Color.parseColor("#666666"));
				confirmBtn.setVisibility(View.VISIBLE);
				break;
			case 'd':
				stateTextView.setText("正在审核");
				stateTextView.setTextColor(Color.parseColor("#aad376"));
				confirmBtn.setVisibility(View.GONE);
				break;
			case 'e':
				stateTextView.setText("审核成功");
				stateTextView.setTextColor(Color.parseColor("#fbbb3c"));
				sealAuthImageView.setVisibility(View.VISIBLE);
				confirmBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Char comparison: 'a', 'b' and 'c' are below 'd', so the row stays tappable with its
			// arrow; 'd' (in review) and 'e' (approved) lock it. For example, status 'b' hides the
			// confirm button but still allows edits.
			if(dto.getStatus() < 'd'){
				contentLayout.setOnClickListener(this);
				rightArrow.setVisibility(View.VISIBLE);
			}
			else{
				contentLayout.setOnClickListener(null);
				rightArrow.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void requestAction(String msg) {
		// Both supported item types send the same request; any other type sends nothing, so the
		// screen stays blank.
		switch (SecurityCenterItemType.valueOf(itemType)) {
		case TELPHONE:
			requestVerifyCrditInfo(msg);
			break;
			
		case WECHAT:
			requestVerifyCrditInfo(msg);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// System back reports RESULT_OK so the caller can refresh, while backBtn in onClick
		// finishes without setting a result.
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores the request and result codes: any return from the editor fetches again, with a
		// null loading message.
		requestAction(null);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.contentLayout:
			switch (SecurityCenterItemType.valueOf(itemType)) {
			case TELPHONE:
				intent = new Intent(this,AuthUpdateInfoActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("itemType", itemType);
				intent.putExtra("Dto", dto);
				startActivityForResult(intent,0);
				break;
			case WECHAT:
				intent = new Intent(this,AuthUpdateInfoActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("itemType", itemType);
				intent.putExtra("Dto", dto);
				startActivityForResult(intent,0);
				break;
			default:
				break;
			}
			break;
		case R.id.confirmBtn:
			requestVerifyCreditSubmit("数据提交中");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请求认证条目信息
	 * @param msg loading显示的字符串
	 */
	private void requestVerifyCrditInfo(String msg){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type",type);
		// The request carries only the "type" extra; the response listener runs later, after
		// addToRequestQueue below.
		JSONRequest jsonRequest = new JSONRequest(AuthOtherActivity.this,"VerifyCreditInfo",param,
				new Response.Listener<String>() {
			
			@Override
			public void onResponse(String jsonObject) {
				ObjectMapper mapper = new ObjectMapper();
				// Unknown JSON fields are ignored, and the nested type makes Jackson build
				// AppMessageDto<UserVerifyCreditInfoAppDto<Map>> instead of generic maps.
				mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				JavaType dataJava = mapper.getTypeFactory().constructParametricType(UserVerifyCreditInfoAppDto.class, Map.class);
				JavaType javaType = mapper.getTypeFactory().constructParametricType(AppMessageDto.class, dataJava);
				try {
					AppMessageDto<UserVerifyCreditInfoAppDto<Map<String, String>>> dtos = mapper.readValue(jsonObject, javaType);
					if(dtos.getStatus() == AppResponseStatus.SUCCESS){
						dto = dtos.getData();
						refreshView();
					}else{
						// On a non-success status the server message is shown and dto and the
						// views keep their previous contents.
						Toast.makeText(AuthOtherActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A parse failure is only logged, so the screen keeps whatever it showed
					// before.
					e.printStackTrace();
				}
				
				
			}
				});
		addToRequestQueue(jsonRequest,msg);
	}
	private void requestVerifyCreditSubmit(String msg){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type",type);
		JSONRequest jsonRequest = new JSONRequest(AuthOtherActivity.this,"VerifyCreditSubmit",param,
				new Response.Listener<String>() {
			
			@Override
			public void onResponse(String jsonObject) {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				// The submit reply's data is parsed as a plain String; only its status is used.
				JavaType javaType = mapper.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
				try {
					AppMessageDto<String> dtos = mapper.readValue(jsonObject, javaType);
					if(dtos.getStatus() == AppResponseStatus.SUCCESS){
						setResult(RESULT_OK);
						finish();
					}else{
						Toast.makeText(AuthOtherActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
		addToRequestQueue(jsonRequest,msg);
	}

	

}
