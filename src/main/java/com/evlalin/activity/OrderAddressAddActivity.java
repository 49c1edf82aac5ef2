/*
 * Collects a delivery address and saves it as the default address through the AddAddress request.
 * Contact, phone and avatar come from an optional dto extra or, failing that, from a UserInfo
 * request whose reply fills the views later. The area is picked in CityActivity and comes back
 * through onActivityResult as an id plus a label. checkValue gates saving; when no phone has
 * arrived yet, it asks for user info again instead. A SUCCESS reply finishes the screen with
 * RESULT_OK, and any other reply shows the server message.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.UserAddressAppDto;
import com.norvolix.hello.dto.app.UserAppDto;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class OrderAddressAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This extra is optional. When present it fills contact, phone, avatar and area. When
	 * absent, the user's own info is fetched instead.
	 */
	private UserAddressAppDto t_AddressDto;
	/**
	 * Request code for CityActivity, matched again in onActivityResult.
	 */
	private final static int CITY_CODE = 0x100;

	private CircleImageView headerImageView;
	private TextView contact;
	private TextView telephone;
	private EditText area;
	private EditText address;

	/**
	 * Empty until an area is read from the extra or picked, and checkValue refuses to save while
	 * it is empty.
	 */
	private String areaId = "";
	/**
	 * Kept in step with the shown contact and phone, first by the user-info reply and then by
	 * getAddressParams at send time.
	 */
	private String contactStr;
	private String telephoneStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_address_add);
		t_AddressDto = (UserAddressAppDto) getIntent().getSerializableExtra("dto");
		initHeader();
		initView();
	}

	private void initHeader() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}

	private void initView() {

		contact = (TextView) findViewById(R.id.tv_receive);
		telephone = (TextView) findViewById(R.id.tv_phone);
		headerImageView = (CircleImageView) findViewById(R.id.headerImageView);
		area = (EditText) findViewById(R.id.et_area);
		address = (EditText) findViewById(R.id.et_detail_address);
		area.setOnClickListener(this);
		if (t_AddressDto != null) {
			contact.setText(t_AddressDto.getContact());
			telephone.setText(t_AddressDto.getTelphone());
			headerImageView.setImageURL("http://203.0.113.10:8889" + t_AddressDto.getUserImg());
			// The area is taken from the extra, its name shown with the id it will be saved with.
			areaId = String.valueOf(t_AddressDto.getAreaId());
			area.setText(t_AddressDto.getAreaStr());

		} else {
			// Without an extra the fields start blank and are filled asynchronously when the
			// user-info reply arrives.
			requestgetUserInAction();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_save:
			if (checkValue()) {
				requestAddAddressAction();
			}
			break;
		case R.id.et_area:
			showProgress("正在加载...");
			Intent intent = new Intent(this, CityActivity.class);
			// The current area id goes to the picker as code, or an empty string when none is
			// chosen yet.
			intent.putExtra("code", areaId);
			startActivityForResult(intent, CITY_CODE);
			break;

		default:
			break;
		}
	}

	private boolean checkValue() {
		boolean valid = false;

		if (areaId.equals("")) {
			Toast.makeText(this, "请选择所在地区！", Toast.LENGTH_LONG).show();
		} else if (!Util.validateByReg(address.getText().toString().trim(), "^\\S{10,100}$")) {
			Toast.makeText(this, "请正确输入详细地址[10-100]字！", Toast.LENGTH_LONG).show();
		} else if (telephone.getText().toString().trim().equals("")) {
			// Contact and phone have not come yet, so they are asked for again before saving.
			requestgetUserInAction();
		} else {
			valid = true;
		}

		// On the refetch branch this returns false, so the user must press save again after the
		// reply fills the phone.
		return valid;
	}

	private HashMap<String, String> getAddressParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The name is not typed by the user; the current time in milliseconds is sent instead.
		map.put("name", String.valueOf(System.currentTimeMillis()));
		// Contact and phone are read from the views at send time, so the request carries exactly
		// what is shown.
		telephoneStr = telephone.getText().toString().trim();
		contactStr = contact.getText().toString().trim();
		map.put("telphone", telephoneStr);
		map.put("contact", contactStr);
		map.put("address", address.getText().toString().trim());
		// Every address saved here is sent as the default.
		map.put("default", "true");
		map.put("areaId", areaId);
		return map;
	}

	private void requestAddAddressAction() {
		JSONRequest request = new JSONRequest(this, "AddAddress", getAddressParams(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ObjectMapper objectMapper = new ObjectMapper();
				objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class,
						Integer.class);
				try {
					AppMessageDto<Integer> dtos = objectMapper.readValue(response, javaType);
					// Only SUCCESS closes the screen; other statuses show the server message and
					// keep the form as filled.
					if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
						OrderAddressAddActivity.this.setResult(RESULT_OK);
						OrderAddressAddActivity.this.finish();
					} else {
						Toast.makeText(OrderAddressAddActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(OrderAddressAddActivity.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		addToRequestQueue(request, "正在提交数据...");
	}

	private void requestgetUserInAction() {
		JSONRequest request = new JSONRequest(this, "UserInfo", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				ObjectMapper objectMapper = new ObjectMapper();
				objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class,
						UserAppDto.class);
				try {
					AppMessageDto<UserAppDto> dtos = objectMapper.readValue(jsonObject, javaType);
					// Missing data throws inside the try block; a message is shown and contact
					// and phone stay blank.
					UserAppDto usrInfo = dtos.getData();
					contactStr = usrInfo.getRealName();
					contact.setText(contactStr);
					telephoneStr = usrInfo.getTelphone();
					telephone.setText(telephoneStr);
					// The avatar path from the reply is appended to a fixed server prefix, the
					// same one used for the extra.
					headerImageView.setImageURL("http://203.0.113.10:8889" + usrInfo.getLogUrl());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(OrderAddressAddActivity.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CITY_CODE:
				// cityCode replaces the id that will be saved, and cityValue replaces only the
				// visible label.
				areaId = data.getStringExtra("cityCode");
				area.setText(data.getStringExtra("cityValue"));
				break;

			default:
				break;
			}
		}
	}
}
