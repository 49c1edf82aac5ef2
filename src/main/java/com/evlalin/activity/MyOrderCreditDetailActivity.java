/*
 * Shows one guarantor record passed in through the "GuaranteeUserAppDto" intent extra and lets the
 * user call that person, cancel the guarantee or send the request again. init reads the extra
 * before initView fills the head image, name and status text, so every later handler relies on
 * guarantee already being set. Both network actions send the guarantee id through JSONRequest and
 * addToRequestQueue with a loading message. Each then parses the reply into AppMessageDto<String>
 * and checks its status. A successful cancel sets RESULT_OK and closes the screen, while a
 * successful resend only shows a toast.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;
import cn.android.volley.toolbox.NetworkImageView;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.GuaranteeUserAppDto;
import com.evlalin.R;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

public class MyOrderCreditDetailActivity extends BaseActivity implements View.OnClickListener{
	private NetworkImageView ivHead = null;
	private TextView tvName = null;
	private TextView tvRight = null;
	private Button btnSend = null;
	private Button btnDelete = null;
	private Button btnPhone = null;
	private GuaranteeUserAppDto guarantee = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_credit_detail);
		init();
	}
	
	private void init(){
		Button btn_back = (Button)findViewById(R.id.btn_back); 
		btn_back.setOnClickListener(this);
		// This must run before initView, which dereferences guarantee straight away, so the screen
		// requires this extra.
		guarantee = (GuaranteeUserAppDto)getIntent().getSerializableExtra("GuaranteeUserAppDto");
		initView();
	}
	
	private void initView(){
		ivHead = (NetworkImageView)findViewById(R.id.iv_head);	
		ivHead.setDefaultImageResId(R.drawable.credirelate_head_blue);
		ivHead.setErrorImageResId(R.drawable.credirelate_head_blue);
		// The DTO's image path is appended to a fixed server base, and the default and error
		// images cover the loading and failure cases.
		ivHead.setImageUrl("http://203.0.113.10:8889" + guarantee.getUserImg(), ImageCacheManager.getInstance().getImageLoader());
		tvName = (TextView)findViewById(R.id.tv_name);
		tvName.setText(guarantee.getName());
		tvRight = (TextView)findViewById(R.id.tv_right);
		//状态 a 等待确认; c 拒绝; d 审核未通过
		switch(guarantee.getStatus()){
		// Status 'c', for example, shows the refusal text, while any letter other than a, c or d
		// leaves tvRight with its layout text.
		case 'a' :
			tvRight.setText("等待对方确认");
			break;
		case 'c' :
			tvRight.setText("对方拒绝");
			break;
		case 'd' :
			tvRight.setText("关联人审核未通过,请更换");
			break;
		}	
		
		
		btnSend = (Button)findViewById(R.id.btn_send);
		btnPhone = (Button)findViewById(R.id.btn_phone);
		btnDelete = (Button)findViewById(R.id.btn_delete);
		btnSend.setOnClickListener(this);
		btnPhone.setOnClickListener(this);
		btnDelete.setOnClickListener(this);		
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_phone:
			// ACTION_CALL places the call directly instead of opening the dialer, and on Android
			// it needs the CALL_PHONE permission.
			Intent intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+guarantee.getTelphone()));
			startActivity(intent);				
			break;
		case R.id.btn_delete:
			requestGuaranteeCancel();
			break;
		case R.id.btn_send:
			requesSendAgain();
			break;
		}
	}
	
	private void requestGuaranteeCancel(){
		HashMap<String, String> map = new HashMap<String, String>();
		// Appending "" turns the numeric id into the string the map requires, so an id of 42 is
		// sent as "42".
		map.put("guaranteeId", guarantee.getId()+"");
		JSONRequest request = new JSONRequest(this,"GuaranteeCancel",map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						ObjectMapper objectMapper = new ObjectMapper(); 
						// Unknown fields in the reply are ignored, so extra server fields do not
						// make parsing fail.
						objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false); 
						TypeFactory typeFactory = objectMapper.getTypeFactory();
						// Builds the full AppMessageDto<String> type so that Jackson knows the
						// generic parameter despite erasure.
						JavaType javaType = typeFactory.constructParametricType(AppMessageDto.class, String.class);
						try {
							AppMessageDto<String> r = objectMapper.readValue(jsonObject,javaType);
							if(r.getStatus()== AppResponseStatus.SUCCESS){	
								// The result is set before finish so the caller's onActivityResult
								// receives RESULT_OK and can refresh.
								setResult(RESULT_OK);
								finish();
							}else{
								Toast.makeText(MyOrderCreditDetailActivity.this,r.getMsg(),Toast.LENGTH_SHORT).show();
								
							}						
					    } catch (Exception e) {
					    	// Parse failures are only logged, with no toast, and the screen stays
					    	// open.
					    	e.printStackTrace();
					    } 
					}			
			});		
		// Queues the request with a progress message, and the listener above runs later when the
		// response arrives.
		addToRequestQueue(request,"正在请求数据...");
	}
	
	private void requesSendAgain(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("guaranteeId", guarantee.getId()+"");
		// Sends the same guaranteeId payload as the cancel request, but to a different endpoint
		// name.
		JSONRequest request = new JSONRequest(this,"OrderAddGuaranteeNobonus",map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						ObjectMapper objectMapper = new ObjectMapper(); 
						objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false); 
						TypeFactory typeFactory = objectMapper.getTypeFactory();
						JavaType javaType = typeFactory.constructParametricType(AppMessageDto.class, String.class);
						try {
							AppMessageDto<String> r = objectMapper.readValue(jsonObject,javaType);
							if(r.getStatus()== AppResponseStatus.SUCCESS){	
								// On success no result is set and the screen stays open, so the
								// caller sees no change from this action.
								Toast.makeText(MyOrderCreditDetailActivity.this,"请求发送成功！",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(MyOrderCreditDetailActivity.this,r.getMsg(),Toast.LENGTH_SHORT).show();
								
							}						
					    } catch (Exception e) {
					    	e.printStackTrace();
					    } 
					}			
			});
		addToRequestQueue(request,"正在请求数据...");
	}
}
