/*
 * Shows the real-name verification record, namely name, ID card number and a credit-card image
 * sub-status, together with its overall review status, and lets the user edit fields or submit for
 * review. onCreate binds the views and posts VerifyCreditInfo; a successful reply is stored in dto
 * and drawn by refreshView, while a failed one closes the screen. The name and ID rows open
 * AuthUpdateInfoActivity with dto, the credit-card row opens CreditCardUploadActivity, and any
 * return from either fetches the record again. The confirm button posts VerifyCreditSubmit and
 * closes with RESULT_OK on success.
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
import com.norvolix.hello.dto.app.SecurityCenterType;
import com.norvolix.hello.dto.app.UserVerifyCreditInfoAppDto;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class AuthRealnameActivity extends BaseActivity implements View.OnClickListener {
	private Button backBtn = null;
	private RelativeLayout realNameLayout = null;
	private TextView realNameTextView = null;
	private ImageView realNameArrow = null;
	private RelativeLayout idCardLayout = null;
	private TextView idCardTextView = null;
	private ImageView idCardArrow = null;
	private RelativeLayout creditcardLayout = null;
	private TextView creditcardTextView = null;
	private ImageView creditcardArrow = null;
	private TextView stateTextView = null;
	private ImageView sealAuthImageView = null;
	private TextView tipTextView = null;
	private Button confirmBtn = null;
	/**
	 * Null until the first successful info reply; refreshView does nothing while it is null.
	 */
	private UserVerifyCreditInfoAppDto<Map<String, String>> dto = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_realname);
		initView();
		requestVerifyCrditInfo_Realname("正在请求数据...");
	}
	private void initView(){
		backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		realNameLayout = (RelativeLayout)findViewById(R.id.realNameLayout);
		realNameTextView = (TextView)findViewById(R.id.realNameTextView);
		realNameArrow = (ImageView)findViewById(R.id.realNameArrow);
		idCardLayout = (RelativeLayout)findViewById(R.id.idCardLayout);
		idCardTextView = (TextView)findViewById(R.id.idCardTextView);
		idCardArrow=(ImageView)findViewById(R.id.idCardArrow);
		creditcardLayout = (RelativeLayout)findViewById(R.id.creditcardLayout);
		// Unlike the name and ID rows, which get listeners only in refreshView, the credit-card
		// row is tappable before any data arrives.
		creditcardLayout.setOnClickListener(this);
		creditcardTextView = (TextView)findViewById(R.id.creditcardTextView);
		creditcardArrow=(ImageView)findViewById(R.id.creditcardArrow);
		stateTextView = (TextView)findViewById(R.id.stateTextView);
		sealAuthImageView = (ImageView)findViewById(R.id.sealAuthImageView);
		tipTextView = (TextView)findViewById(R.id.tipTextView);
		confirmBtn = (Button)findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
	}
	private void refreshView() {
		if(dto != null && dto.getData() != null){
			// Values are read from the data map by the enum constant names REALNAME and ID_CARD.
			realNameTextView.setText(dto.getData().get(SecurityCenterItemType.REALNAME.name()));
			idCardTextView.setText(dto.getData().get(SecurityCenterItemType.ID_CARD.name()));
			
			if(dto.getRemark() == null || dto.getRemark().equals("") || dto.getRemark().equals("null")){
				tipTextView.setVisibility(View.GONE);
			}
			else{
				tipTextView.setVisibility(View.VISIBLE);
				tipTextView.setText(dto.getRemark());
			}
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
			// Same lock rule as the status switch: 'a' to 'c' compare below 'd', so all three rows
			// stay editable with arrows, while 'd' and 'e' remove their listeners and arrows.
			if(dto.getStatus() < 'd'){
				idCardLayout.setOnClickListener(this);
				realNameLayout.setOnClickListener(this);
				creditcardLayout.setOnClickListener(this);
				idCardArrow.setVisibility(View.VISIBLE);
				realNameArrow.setVisibility(View.VISIBLE);
				creditcardArrow.setVisibility(View.VISIBLE);
			}
			else{
				idCardLayout.setOnClickListener(null);
				realNameLayout.setOnClickListener(null);
				creditcardLayout.setOnClickListener(null);
				idCardArrow.setVisibility(View.GONE);
				realNameArrow.setVisibility(View.GONE);
				creditcardArrow.setVisibility(View.GONE);
			}
			// The button's visibility comes from the status and its enabled state from the
			// "submit" flag, independently. For example, status 'a' with "submit" equal to "false"
			// shows the button but disabled. Only the exact string "true" enables it.
			if(dto.getData().get("submit").equals("true")){
				confirmBtn.setEnabled(true);
			}else{
				confirmBtn.setEnabled(false);
			}
			// The "image" entry uses the same letters 'a' to 'e' as the overall status; any other
			// value leaves the row's text unchanged.
			String showStatus=dto.getData().get("image");
			if(showStatus.equals("a")){
				creditcardTextView.setText("尚未提交审核");
			}else if(showStatus.equals("b")){
				creditcardTextView.setText("等待审核");
			}else if(showStatus.equals("c")){
				creditcardTextView.setText("审核失败");
			}else if(showStatus.equals("d")){
				creditcardTextView.setText("正在审核");
			}else if(showStatus.equals("e")){
				creditcardTextView.setText("审核成功");;
			}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from an editor or upload screen fetches the record again, with no loading
		// message.
		requestVerifyCrditInfo_Realname(null);
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.backBtn:
			// Unlike AuthOtherActivity, this back button reports RESULT_OK just as system back
			// does.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.realNameLayout:
			intent = new Intent(this,AuthUpdateInfoActivity.class);
			// Both field rows open the same editor with type REALNAME; only itemType tells it
			// which field to change.
			intent.putExtra("type", SecurityCenterType.REALNAME.name());
			intent.putExtra("itemType", SecurityCenterItemType.REALNAME.name());
			intent.putExtra("Dto", dto);
			startActivityForResult(intent,0);
			break;
		case R.id.idCardLayout:
			intent = new Intent(this,AuthUpdateInfoActivity.class);
			intent.putExtra("type", SecurityCenterType.REALNAME.name());
			intent.putExtra("itemType", SecurityCenterItemType.ID_CARD.name());
			intent.putExtra("Dto", dto);
			startActivityForResult(intent,0);
			break;
		case R.id.creditcardLayout:
			intent = new Intent(this,CreditCardUploadActivity.class);
			// The upload screen gets only the type, not dto.
			intent.putExtra("type", SecurityCenterType.REALNAME.name());
			startActivityForResult(intent, 0);
			break;
		case R.id.confirmBtn:
			requestVerifyCreditSubmit("数据提交中");
			break;
		default:
			break;
		}
	}
	
	private void requestVerifyCrditInfo_Realname(String msg){
		HashMap<String, String> param = new HashMap<String, String>();
		// The type is read from the launching intent on each call rather than stored in a field.
		param.put("type",getIntent().getStringExtra("type"));
		JSONRequest jsonRequest = new JSONRequest(AuthRealnameActivity.this,"VerifyCreditInfo",param,
				new Response.Listener<String>() {
			
			@Override
			public void onResponse(String jsonObject) {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				JavaType dataJava = mapper.getTypeFactory().constructParametricType(UserVerifyCreditInfoAppDto.class, Map.class);
				JavaType javaType = mapper.getTypeFactory().constructParametricType(AppMessageDto.class, dataJava);
				try {
					AppMessageDto<UserVerifyCreditInfoAppDto<Map<String, String>>> dtos = mapper.readValue(jsonObject, javaType);
					if(dtos.getStatus() == AppResponseStatus.SUCCESS){
						dto = dtos.getData();
						refreshView();
					}else{
						Toast.makeText(AuthRealnameActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
						// A non-success reply shows the server message and closes the screen
						// without setting a result.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		addToRequestQueue(jsonRequest,msg);
	}
	private void requestVerifyCreditSubmit(String msg){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type",getIntent().getStringExtra("type"));
		JSONRequest jsonRequest = new JSONRequest(AuthRealnameActivity.this,"VerifyCreditSubmit",param,
				new Response.Listener<String>() {
			
			@Override
			public void onResponse(String jsonObject) {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				// Only the status of the submit reply matters; its String data is not used.
				JavaType javaType = mapper.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
				try {
					AppMessageDto<String> dtos = mapper.readValue(jsonObject, javaType);
					if(dtos.getStatus() == AppResponseStatus.SUCCESS){
						setResult(RESULT_OK);
						finish();
					}else{
						Toast.makeText(AuthRealnameActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
		addToRequestQueue(jsonRequest,msg);
	}
}
