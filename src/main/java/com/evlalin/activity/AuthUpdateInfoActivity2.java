/*
 * Shows a screen for editing one user verification field and sends the new value to the server.
 * The field is chosen by the "itemType" intent extra, which names a SecurityCenterItemType
 * constant. onCreate sets the title, hint, icon and length limit for that field. refreshView then
 * fills in the stored value from the passed DTO and locks the submit button once the item is
 * approved. Pressing next runs checkValue and then requestVerifyCrditInfo, which posts
 * getRequestData to "UserInfoUpdate" and closes the screen on success.
 */
package com.evlalin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.SecurityCenterItemType;
import com.norvolix.hello.dto.app.UserVerifyCreditInfoAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.CappuccinoView;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.IDCardValidate;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 个人信息修改
 * 注意用户信息是以Map<String, String>的形式传递过来的， 所以修改用户信息存储，可以以Map修改value的形式
 * 对待
 */
public class AuthUpdateInfoActivity2 extends BaseActivity implements View.OnClickListener, CappuccinoView.CappuccinoListener{

	/**
	 * 1:实名制
	 * 2:身份证
	 * 3:微信号
	 * 4:公司
	 * 5:手机
	 */
	public final static int TYPE_REALNAME = 1;
	public final static int TYPE_IDCARD = 2;
	public final static int TYPE_WECHAT = 3;
	public final static int TYPE_COMPANY = 4;
	public final static int TYPE_TELPHONE = 5;
	
	private TextView titleTextView = null;
	private ImageView imageView = null;
	private EditText editText = null;
	private Button backBtn = null;
	private Button nextBtn = null;
	
	/**
	 * Carries the current values in a map keyed by SecurityCenterItemType constant names, plus an
	 * approval status; refreshView reads both, so it must not be null.
	 */
	private UserVerifyCreditInfoAppDto<Map<String, String>> dto = null;
	private String type;
	/**
	 * Must hold the exact name of a SecurityCenterItemType constant, because valueOf is called on
	 * it in four places and throws IllegalArgumentException otherwise (NullPointerException if the
	 * extra is absent).
	 */
	private String itemType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_update_info2);
		
		// Unchecked cast of the serializable "Dto" extra; the map's keys are expected to match the
		// names used in refreshView.
		dto = (UserVerifyCreditInfoAppDto<Map<String, String>>) getIntent().getSerializableExtra("Dto");
		type = getIntent().getStringExtra("type");
		itemType = getIntent().getStringExtra("itemType");
		
		titleTextView = (TextView) findViewById(R.id.titleTextView);
        imageView = (ImageView) findViewById(R.id.imageView);
        editText = (EditText) findViewById(R.id.editText);
        
        backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        
        // Only six constants get their own setup; any other constant keeps the layout's default
        // title, hint and icon.
        SecurityCenterItemType itemStatus = SecurityCenterItemType.valueOf(itemType);
        switch (itemStatus) {
		case ID_CARD:
			titleTextView.setText("身份证号");
			editText.setHint("请输入身份证号");
			// Limits input to 18 characters, the length of an ID card number.
			editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
			imageView.setImageResource(R.drawable.icon_basemsg_idnum_s);
			break;
		case REALNAME:
			titleTextView.setText("真实姓名");
			editText.setHint("请输入真实姓名");
			// Limits real names to 10 characters; the other fields have no length filter.
			editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
			imageView.setImageResource(R.drawable.icon_basemsg_name_s);
			break;
		case TELPHONE:
			titleTextView.setText("手机认证");
			editText.setHint("请输入手机号");
			imageView.setImageResource(R.drawable.icon_basemsg_id_s);
			break;
		case SCHOOL_UNITS:
			titleTextView.setText("学校/单位");
			editText.setHint("请输入学校/单位名称");
			imageView.setImageResource(R.drawable.icon_basemsg_unit_s);
			break;
		case HOME:
			titleTextView.setText("住所");
			editText.setHint("请输入住所详细地址");
			imageView.setImageResource(R.drawable.icon_basemsg_home_s);
			break;
		case WECHAT:
			titleTextView.setText("微信号");
			editText.setHint("请输入微信号");
			imageView.setImageResource(R.drawable.icon_basemsg_weixin_s);
			break;
			
		}
        editText.requestFocus();
        
        // Runs after the widgets and listeners are set, because it writes into editText and
        // changes nextBtn.
        refreshView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.nextBtn:
			// The request is sent only when validation passes; a failed check has already shown
			// its own toast.
			boolean checkOk = checkValue();
			if(checkOk){
				requestVerifyCrditInfo();
			}
			break;
		}
	}
	
	/**
	 * Returns true only when the trimmed input is acceptable for the current item, showing a toast
	 * for each rejection.
	 */
	private boolean checkValue(){
		boolean isPass = false;
		String inputStr = editText.getText().toString().trim();
		SecurityCenterItemType itemStatus = SecurityCenterItemType.valueOf(itemType);
	        switch (itemStatus) {
	        case ID_CARD:
	        	 String errMsg = "";
	             try {
	                 // The validator returns "" for a valid number, so any non-empty string is an
	                 // error message; if it throws, a generic error message is used instead.
	                 errMsg = IDCardValidate.IDCardValidate(inputStr);
	             } catch (Exception e) {
	            	 errMsg = "身份证号输入错误";
	                 e.printStackTrace();
	             }
	             // The empty check comes before the validator's message, so blank input always
	             // shows the "please enter" prompt rather than a format error.
	             if (inputStr.equals("")) {
	                 Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
	             } else if (!errMsg.equals("")) {
	                 Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
	             } else {
	                 isPass = true;
	             }
	             break;
	         case REALNAME:
	             if (inputStr.equals("")) {
	                 Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
	             } else {
	                 isPass = true;
	             }
	             break;
	         case TELPHONE:
	        	 if (inputStr.equals("")) {
	                 Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
	             } else {
	                 isPass = true;
	             }
	        	 break;
	         case WECHAT:
	        	 if (inputStr.equals("")) {
	                 Toast.makeText(this, "请输入微信账号", Toast.LENGTH_SHORT).show();
	             } else {
	                 isPass = true;
	             }
	        	 break;
			
	         case SCHOOL_UNITS:
	        	 if (inputStr.equals("")) {
	                 Toast.makeText(this, "请输入学校或公司名称", Toast.LENGTH_SHORT).show();
	             } else {
	                 isPass = true;
	             }
	        	 break;
	         // HOME and any constant without its own case pass with no checks, even when the field
	         // is empty.
	         default:
	        	 	isPass = true;
					break;
			}
	        	 
		return isPass;
	}
	
	private void refreshView(){
		// A status of 'e' means the item is approved: the button is disabled and greyed, so no
		// further edit can be submitted.
		if(dto.getStatus() == 'e'){
			nextBtn.setText("已通过审核");
			nextBtn.setEnabled(false);
			nextBtn.setTextColor(Color.parseColor("#CCCCCC"));
		}else{
			nextBtn.setText("确定修改");
			nextBtn.setEnabled(true);
			nextBtn.setTextColor(Color.WHITE);
		}
		
		// The stored value is looked up by the constant's name; for example, ID_CARD reads the key
		// "ID_CARD" from dto.getData().
		SecurityCenterItemType itemStatus = SecurityCenterItemType.valueOf(itemType);
		 switch (itemStatus) {
         case REALNAME:
         	
        	editText.setText(dto.getData().get(SecurityCenterItemType.REALNAME.name()));
        	break;
         case TELPHONE:
        	 editText.setText(dto.getData().get(SecurityCenterItemType.TELPHONE.name()));
        	 break;
         case WECHAT:
        	 editText.setText(dto.getData().get(SecurityCenterItemType.WECHAT.name()));
        	 break;
         case ID_CARD:
        	 editText.setText(dto.getData().get(SecurityCenterItemType.ID_CARD.name()));
        	 break;
         case SCHOOL_UNITS:
        	 editText.setText(dto.getData().get(SecurityCenterItemType.SCHOOL_UNITS.name()));
        	 break;
         case HOME:
        	 editText.setText(dto.getData().get(SecurityCenterItemType.HOME.name()));
        	 break;
		}
		 
    	 // Moves the cursor to the end of the prefilled text so the user can keep typing.
    	 editText.setSelection(editText.getText().toString().length());
	}
	
	@Override
	public void textChange(CappuccinoView view, String text) {
		
	}
	
	
	/**
	 *  请求数据
	 */
	private void requestVerifyCrditInfo(){
		// Parses the raw response string itself instead of receiving a typed object.
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				ObjectMapper objectMapper = new ObjectMapper();
	            // Turning this off lets the server add new fields without making every response
	            // fail to parse.
	            objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	            
	            // Builds the nested generic type AppMessageDto<UserVerifyCreditInfoAppDto<Map>> at
	            // runtime, because class literals cannot carry type arguments.
	            JavaType javaType = objectMapper.getTypeFactory().constructParametricType(UserVerifyCreditInfoAppDto.class, Map.class);
	            JavaType javaType2 = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, javaType);
	            
	            try {
	            	AppMessageDto<UserVerifyCreditInfoAppDto<Map<String,String>>> dtos = objectMapper.readValue(jsonObject, javaType2);
	                // On success the screen closes; any other status shows the server's message
	                // and leaves the screen open for a retry.
	                if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
	                    Toast.makeText(AuthUpdateInfoActivity2.this, "提交成功", Toast.LENGTH_SHORT).show();
	                    AuthUpdateInfoActivity2.this.finish();
	                }else {
	                    Toast.makeText(AuthUpdateInfoActivity2.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                Toast.makeText(AuthUpdateInfoActivity2.this, "数据异常，请重试", Toast.LENGTH_SHORT).show();
	            }
			}
		};
		
		// The request names the "UserInfoUpdate" action and carries the parameters built below;
		// the queue call also passes a "submitting data" message.
		JSONRequest request = new JSONRequest(AuthUpdateInfoActivity2.this, "UserInfoUpdate", getRequestData(), listener);
		addToRequestQueue(request, "正在提交数据...");
	}
	
	/**
	 * Sends type and itemType exactly as they came in the intent, plus the edited text as "value".
	 */
	private HashMap<String,String> getRequestData(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("type", getIntent().getStringExtra("type"));
		params.put("itemType", getIntent().getStringExtra("itemType"));
		
		 SecurityCenterItemType itemStatus = SecurityCenterItemType.valueOf(itemType);
	        switch (itemStatus) {
	        case ID_CARD:
	        	// The value is taken untrimmed, although checkValue trimmed it, so " abc " passes
	        	// the check and is sent with its spaces; a constant without a case here sends no
	        	// "value" key.
	        	String idCardStr = editText.getText().toString();
	        	params.put("value", idCardStr);
	        	break;
	         case REALNAME:
	        	 String realName = editText.getText().toString();
	        	 params.put("value", realName);
	        	 break;
	         case TELPHONE:
	        	 String telphone = editText.getText().toString();
	        	 params.put("value", telphone);
	        	 break;
	         case WECHAT:
	        	 String wechat = editText.getText().toString();
	        	 params.put("value", wechat);
	        	 break;
	         case SCHOOL_UNITS:
	        	 String schoolName = editText.getText().toString();
	        	 params.put("value", schoolName);
	        	 break;
	         case HOME:
	        	 String home = editText.getText().toString();
	        	 params.put("value", home);
	        	 break;
	        }
		return params;
	}
}
