/*
 * Collects bank, card number and the card's phone, then drives two calls built from the same
 * fields: SECURITY_CENTER_BANK_BIND_SENDVCODE to get the SMS code, and
 * SECURITY_CENTER_BANK_BIND_PAY with that code to bind. Both go through request, which reads only
 * the reply's status and message and chooses the success action from the API name. The spinner
 * lists BankUtil.getBankList() in order, and getRequestMap maps the chosen position back to that
 * same list to get the bank code.
 */
package com.evlalin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.client.net.ResponseErrorListener;
import com.evlalin.model.BankModel;
import com.evlalin.utils.ActivityUtil;
import com.evlalin.utils.BankUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 绑定银行卡: bank, card number and the card's phone, confirmed with the code sent to that phone.
 * A bound card returns RESULT_OK.
 */
public class BindingBankActivity extends BaseActivity implements View.OnClickListener {

	private Spinner bankSpinner;
	private EditText bankNoEditText;
	private EditText phoneEditText;
	private EditText codeEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_bank);
		((TextView) findViewById(R.id.titleTextView)).setText("绑定银行卡");
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.timeBtn).setOnClickListener(this);
		findViewById(R.id.confirmBtn).setOnClickListener(this);
		bankNoEditText = (EditText) findViewById(R.id.bankNoEditText);
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		codeEditText = (EditText) findViewById(R.id.codeEditText);
		bankSpinner = (Spinner) findViewById(R.id.bankSpinner);
		// Only the names are shown; the position in the spinner is the only link back to the
		// BankModel.
		List<String> names = new ArrayList<String>();
		for (BankModel bank : BankUtil.getBankList()) {
			names.add(bank.getName());
		}
		bankSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_bank_item, names));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// RESULT_CANCELED tells the caller that no card was bound.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.timeBtn:
			// The code is requested only once card number and phone are filled, because the
			// request carries both of them.
			if (checkCard()) {
				request("SECURITY_CENTER_BANK_BIND_SENDVCODE", getRequestMap());
			}
			break;
		case R.id.confirmBtn:
			// Binding checks the same two fields as sending the code, then also needs the code
			// itself.
			if (!checkCard()) {
				break;
			}
			String code = codeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入收到的短信验证码", Toast.LENGTH_SHORT).show();
				ActivityUtil.shakeView(codeEditText);
				break;
			}
			HashMap<String, String> map = getRequestMap();
			// The code goes into a fresh map built from the current fields, so it is the values
			// present at confirm time that get bound.
			map.put("vcode", code);
			request("SECURITY_CENTER_BANK_BIND_PAY", map);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks only that card number and phone are non-blank after trimming, in that order; the
	 * first empty one gets a toast and a shake and ends the check.
	 */
	private boolean checkCard() {
		if (TextUtils.isEmpty(bankNoEditText.getText().toString().trim())) {
			Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
			ActivityUtil.shakeView(bankNoEditText);
			return false;
		}
		if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
			Toast.makeText(this, "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
			ActivityUtil.shakeView(phoneEditText);
			return false;
		}
		return true;
	}

	private HashMap<String, String> getRequestMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The spinner position indexes getBankList directly; for example, the third name shown
		// yields getBankList().get(2).getCode().
		map.put("bankId", BankUtil.getBankList().get(bankSpinner.getSelectedItemPosition()).getCode());
		map.put("cardNo", bankNoEditText.getText().toString().trim());
		map.put("telphone", phoneEditText.getText().toString().trim());
		return map;
	}

	private void request(final String apiName, HashMap<String, String> map) {
		// Failed calls are handled by a ResponseErrorListener on this screen; the success listener
		// only handles parsed replies.
		JSONRequest request = new JSONRequest(this, apiName, map, false, false, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					// The data part is read as a plain Object, since only the status and the
					// message are used.
					JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, Object.class);
					AppMessageDto<Object> dto = objectMapper.readValue(jsonObject, javaType);
					if (dto.getStatus() != AppResponseStatus.SUCCESS) {
						showMessage(dto.getMsg());
					} else if ("SECURITY_CENTER_BANK_BIND_PAY".equals(apiName)) {
						Toast.makeText(BindingBankActivity.this, "银行卡绑定成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(BindingBankActivity.this, "验证码已发送至您的手机", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new ResponseErrorListener(this));
		addToRequestQueue(request, "正在请求数据...");
	}
}
