/*
 * Edits an existing address passed as the dto extra and saves it through the ModifyAddress
 * request. The extra must be present, because onCreate reads its area id, phone and contact before
 * any view is built. initView then shows those values together with the avatar, area name and
 * detail address, using the same layout as the add screen. A new area comes back from
 * CityActivity; checkValue gates saving, and a SUCCESS reply finishes with RESULT_OK.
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
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class OrderAddressModifyActivity extends BaseActivity implements View.OnClickListener {

	private UserAddressAppDto t_AddressDto;
	private final static int CITY_CODE = 0x100;

	private CircleImageView headerImageView;
	private TextView contact;
	private TextView telephone;
	private EditText area;
	private EditText address;

	/**
	 * Seeded from the extra in onCreate and replaced only by a CityActivity result.
	 */
	private String areaId = "";
	/**
	 * Both are taken once from the extra. They are sent unchanged on save, because this screen
	 * never alters the contact or phone views after initView.
	 */
	private String contactStr;
	private String telephoneStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the add-address layout, so the same view ids are looked up here.
		setContentView(R.layout.activity_order_address_add);
		t_AddressDto = (UserAddressAppDto) getIntent().getSerializableExtra("dto");
		areaId = String.valueOf(t_AddressDto.getAreaId());
		telephoneStr = t_AddressDto.getTelphone();
		contactStr = t_AddressDto.getContact();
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
		contact.setText(t_AddressDto.getContact());
		telephone.setText(t_AddressDto.getTelphone());
		headerImageView.setImageURL("http://203.0.113.10:8889" + t_AddressDto.getUserImg());
		area.setText(t_AddressDto.getAreaStr());
		// Unlike the add screen, the detail address is prefilled, so saving without edits resends
		// the stored text.
		address.setText(t_AddressDto.getAddress());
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
				requestModifyAddressAction();
			}
			break;
		case R.id.et_area:
			showProgress("正在加载...");
			Intent intent = new Intent(this, CityActivity.class);
			// The current area id is passed so the picker can start from it.
			intent.putExtra("code", areaId);
			startActivityForResult(intent, CITY_CODE);
			break;
		default:
			break;
		}
	}

	// 系统的返回键
	@Override
	public void onBackPressed() {
		// The system back key reports RESULT_CANCELED, the same as the header back button.
		setResult(RESULT_CANCELED);
		finish();
	}

	private boolean checkValue() {
		boolean valid = false;

		// There is no phone check here, since phone and contact always come from the extra.
		if (areaId.equals("")) {
			Toast.makeText(this, "请选择所在地区！", Toast.LENGTH_LONG).show();
		} else if (!Util.validateByReg(address.getText().toString().trim(), "^\\S{10,100}$")) {
			Toast.makeText(this, "请正确输入详细地址[10-100]字！", Toast.LENGTH_LONG).show();
		} else {
			valid = true;
		}

		return valid;
	}

	private HashMap<String, String> getAddressParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		// A fresh timestamp is sent as the name on each save, just as when adding.
		map.put("name", String.valueOf(System.currentTimeMillis()));
		map.put("telphone", telephoneStr);
		map.put("contact", contactStr);
		map.put("address", address.getText().toString().trim());
		map.put("default", "true");
		map.put("areaId", areaId);
		// The id marks which stored address to change; it is the only field the add request lacks.
		map.put("id", String.valueOf(t_AddressDto.getId()));
		return map;
	}

	private void requestModifyAddressAction() {
		JSONRequest request = new JSONRequest(this, "ModifyAddress", getAddressParams(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ObjectMapper objectMapper = new ObjectMapper();
				objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class,
						Integer.class);
				try {
					AppMessageDto<Integer> dtos = objectMapper.readValue(response, javaType);
					// Only SUCCESS closes the screen; otherwise the server message is shown and
					// the edits are kept.
					if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
						OrderAddressModifyActivity.this.setResult(RESULT_OK);
						OrderAddressModifyActivity.this.finish();
					} else {
						Toast.makeText(OrderAddressModifyActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(OrderAddressModifyActivity.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		addToRequestQueue(request, "正在保存请稍候...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CITY_CODE:
				// cityCode becomes the id sent on the next save, and cityValue only updates the
				// shown label.
				areaId = data.getStringExtra("cityCode");
				area.setText(data.getStringExtra("cityValue"));
				break;

			default:
				break;
			}
		}
	}
}
