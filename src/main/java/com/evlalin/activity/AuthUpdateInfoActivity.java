/*
 * An Android screen for editing one personal-info item: real name, phone, ID card number, WeChat
 * account, or school/employer. onCreate reads a DTO and the type/itemType strings from the
 * launching intent, sets the title, hint, length cap and icons for that item, then calls
 * refreshView to fill the field and set up the submit button. Tapping submit runs checkValue; if
 * it passes, requestVerifyCrditInfo posts the map built by getRequestData as "UserInfoUpdate". A
 * SUCCESS reply sets RESULT_OK and closes the screen. Every switch calls
 * SecurityCenterItemType.valueOf(itemType), so itemType must be the exact name of an enum
 * constant.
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

public class AuthUpdateInfoActivity extends BaseActivity implements
		View.OnClickListener, CappuccinoView.CappuccinoListener {

	private TextView titleTextView = null;

	private CappuccinoView myView = null;

	private Button backBtn = null;
	private Button nextBtn = null;

	private String type;

	private String itemType;

	private boolean isFirst = true;

	/**
	 * Filled from the intent's "Dto" extra. Its status char drives the submit button, and its data
	 * map is keyed by SecurityCenterItemType constant names.
	 */
	private UserVerifyCreditInfoAppDto<Map<String, String>> dto = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_person_info);

		// The caller must supply a "Dto" extra, because refreshView dereferences dto with no null
		// check.
		this.dto = (UserVerifyCreditInfoAppDto<Map<String, String>>) getIntent()
				.getSerializableExtra("Dto");
		this.type = getIntent().getStringExtra("type");
		this.itemType = getIntent().getStringExtra("itemType");
		this.titleTextView = (TextView) findViewById(R.id.titleTextView);

		this.myView = (CappuccinoView) findViewById(R.id.myView);

		this.myView.setForkShow(false);
		this.myView.setOnCappuccinoListener(this);

		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);

		// Enum.valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException for a missing extra. Under the default branch the layout's own
		// title and hint stay in place.
		switch (SecurityCenterItemType.valueOf(itemType)) {
		case REALNAME:
			titleTextView.setText("真实姓名");
			myView.getEditText().setHint("请输入真实姓名");
			// Caps the typed name at 10 characters. The ID card branch below caps at 18.
			myView.getEditText().setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(10) });
			myView.setNormalTipImageId(R.drawable.icon_basemsg_name_n);
			myView.setSelectedTipImageId(R.drawable.icon_basemsg_name_s);
			break;

		case TELPHONE:
			titleTextView.setText("手机认证");
			myView.getEditText().setHint("请输入手机号");
			myView.setNormalTipImageId(R.drawable.icon_basemsg_id_n);
			myView.setSelectedTipImageId(R.drawable.icon_basemsg_id_s);
			break;

		case ID_CARD:
			titleTextView.setText("身份证号");
			myView.getEditText().setHint("请输入身份证号");
			myView.getEditText().setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(18) });
			myView.setNormalTipImageId(R.drawable.icon_basemsg_idnum_n);
			myView.setSelectedTipImageId(R.drawable.icon_basemsg_idnum_s);
			break;

		case WECHAT:
			titleTextView.setText("微信号");
			myView.getEditText().setHint("请输入微信号");
			myView.setNormalTipImageId(R.drawable.icon_basemsg_weixin_n);
			myView.setSelectedTipImageId(R.drawable.icon_basemsg_weixin_s);
			break;

		case SCHOOL_UNITS:
			titleTextView.setText("学校/单位");
			myView.getEditText().setHint("请输入学校/单位名称");
			myView.setNormalTipImageId(R.drawable.icon_basemsg_unit_n);
			myView.setSelectedTipImageId(R.drawable.icon_basemsg_unit_s);
			break;

		default:
			break;
		}

		myView.requestFocus();

		refreshView();
	}

	/**
	 * Any status other than 'e' leaves the button enabled, so a pending or rejected item can be
	 * resubmitted.
	 */
	private void refreshView() {
		// status 'e' means the item has already passed review
		if (this.dto.getStatus() == 'e') {
			nextBtn.setText("已通过审核");
			nextBtn.setEnabled(false);
			nextBtn.setTextColor(Color.parseColor("#CCCCCC"));
		} else {
			nextBtn.setText("确定修改");
			nextBtn.setEnabled(true);
			nextBtn.setTextColor(Color.WHITE);
		}

		// Prefills the field from the data map, using the item type's constant name as the key.
		switch (SecurityCenterItemType.valueOf(itemType)) {
		case REALNAME:
			myView.getEditText().setText(
					this.dto.getData().get(
							SecurityCenterItemType.REALNAME.name()));
			break;

		case TELPHONE:
			myView.getEditText().setText(
					this.dto.getData().get(
							SecurityCenterItemType.TELPHONE.name()));
			break;

		case ID_CARD:
			// The ID card field always starts empty instead of showing the stored value.
			myView.getEditText().setText("");
			this.isFirst = true;
			break;

		case WECHAT:
			myView.getEditText().setText(
					this.dto.getData().get(SecurityCenterItemType.WECHAT.name()));
			break;

		case SCHOOL_UNITS:
			myView.getEditText().setText(
					this.dto.getData().get(
							SecurityCenterItemType.SCHOOL_UNITS.name()));
			break;

		default:
			break;
		}
		// Puts the cursor after the prefilled text. For example, a 5-character value places the
		// selection at index 5.
		myView.getEditText().setSelection(
				myView.getEditText().getText().toString().length());
	}

	/**
	 * Returns true only when the current item's input passes its check. On failure it shows a
	 * toast and returns false, which stops the submission. Checks run on the trimmed text, while
	 * getRequestData sends the text as typed.
	 */
	private boolean checkValue() {
		boolean flag = false;
		String value = this.myView.getEditText().getText().toString().trim();

		String errorMsg = "";

		switch (SecurityCenterItemType.valueOf(itemType)) {
		case REALNAME:
			if (value.equals("")) {
				errorMsg = "请输入真实姓名";
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
				return flag;
			}
			break;

		case TELPHONE:
			if (value.equals("")) {
				errorMsg = "请输入手机号";
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
				return flag;
			}
			break;
		case ID_CARD:
			try {
				// By this code, an empty result from IDCardValidate means valid, and any other
				// string is shown as the error. An exception is replaced by a fixed message.
				errorMsg = IDCardValidate.IDCardValidate(value);
			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = "身份证号输入错误";
			}
			// The empty-input check runs after validation, so blank input always gets the "please
			// enter" prompt whatever the validator returned.
			if (value.equals("")) {
				errorMsg = "请输入身份证号";
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
				return flag;
			} else if (!errorMsg.equals("")) {
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
				return flag;
			}
			break;
		case WECHAT:
			if (value.equals("")) {
				errorMsg = "请输入微信账号";
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
				return flag;
			}
			break;

		case SCHOOL_UNITS:
			if (value.equals("")) {
				errorMsg = "请输入学校或公司名称";
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
				return flag;
			}
			break;

		default:
			break;
		}

		return flag = true;
	}

	public static final int TYPE_REALNAME = 1;
	public static final int TYPE_IDCARD = 2;
	public static final int TYPE_WECHAT = 3;
	public static final int TYPE_COMPANY = 4;
	public static final int TYPE_TELPHONE = 5;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// Back reports RESULT_OK just as a successful submit does, so the caller cannot tell
			// the two apart by result code.
			this.setResult(RESULT_OK);
			AuthUpdateInfoActivity.this.finish();
			break;
		case R.id.nextBtn:
			if (checkValue()) {
				requestVerifyCrditInfo();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Edits are not tracked as they happen; the text is read only at submit time.
	 */
	@Override
	public void textChange(CappuccinoView view, String text) {

	}

	private void requestVerifyCrditInfo() {
		JSONRequest request = new JSONRequest(this,
				"UserInfoUpdate", getRequestData(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						ObjectMapper mapper = new ObjectMapper();
						mapper.configure(
								DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
								false);

						// Together these describe the reply as
						// AppMessageDto<UserVerifyCreditInfoAppDto<Map>>. Turning off
						// FAIL_ON_UNKNOWN_PROPERTIES stops extra server fields from making the
						// parse fail.
						JavaType javaType2 = mapper.getTypeFactory()
								.constructParametricType(
										UserVerifyCreditInfoAppDto.class,
										Map.class);

						JavaType javaType1 = mapper.getTypeFactory()
								.constructParametricType(AppMessageDto.class,
										javaType2);

						try {
							AppMessageDto dto = mapper.readValue(result,
									javaType1);
							// On any non-SUCCESS status, the server's message is shown and the
							// screen stays open for another try.
							if (dto.getStatus() == AppResponseStatus.SUCCESS) {
								Toast.makeText(AuthUpdateInfoActivity.this,
										"提交成功", Toast.LENGTH_SHORT).show();
								AuthUpdateInfoActivity.this.setResult(RESULT_OK);
								AuthUpdateInfoActivity.this.finish();
							} else {
								Toast.makeText(AuthUpdateInfoActivity.this,
										dto.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception ex) {
							// A parse failure is logged and shown; the screen stays open.
							ex.printStackTrace();
							Toast.makeText(AuthUpdateInfoActivity.this,
									"数据异常，请重试", Toast.LENGTH_SHORT).show();
						}
					}
				});

		// Queues the request together with the "submitting" loading text. The reply arrives later
		// in onResponse above.
		addToRequestQueue(request, "正在提交数据...");
	}

	/**
	 * type and itemType are read again from the intent. Only the five listed item types add a
	 * value entry; any other sends just these two.
	 */
	private HashMap<String, String> getRequestData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", getIntent().getStringExtra("type"));
		params.put("itemType", getIntent().getStringExtra("itemType"));
		switch (SecurityCenterItemType.valueOf(itemType)) {
		case REALNAME:
			// Sends the raw EditText text, so leading or trailing spaces that checkValue ignored
			// are included.
			params.put("value", myView.getEditText().getText().toString());
			break;

		case TELPHONE:
		case ID_CARD:
			params.put("value", myView.getEditText().getText().toString());
			break;

		case WECHAT:
			params.put("value", myView.getEditText().getText().toString());

			break;

		case SCHOOL_UNITS:
			params.put("value", myView.getEditText().getText().toString());
			break;
		default:
			break;
		}

		return params;
	}
}
