/*
 * Second registration step, which verifies an SMS code sent to the phone number passed in as the
 * "telphone" extra. onCreate sets up a four-digit numeric input and a "2/3" step label, then
 * requests a code at once. A successful send starts a 60-second countdown: a Timer ticks once a
 * second and posts messages to doActionHandler, which updates the label and re-enables "resend" at
 * zero. Next sends the phone and code for checking, and on success opens RegisterActivity3 for a
 * result. When that step returns RESULT_OK, this screen passes RESULT_OK up and finishes.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evlalin.R;
import com.evlalin.activity.view.CappuccinoView;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 注册第2步
 */
public class RegisterActivity2 extends BaseActivity implements View.OnClickListener,CappuccinoView.CappuccinoListener {
	
	private CappuccinoView codeView = null;
	private TextView stepTextView = null;
	
	private Button backBtn = null;
	private Button nextBtn = null;
	
	/**
	 * Disabled while a send is pending or the countdown runs; re-enabled on a failed send or when
	 * the countdown ends.
	 */
	private TextView resendTextView = null;
	private TextView timerTextView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		
		codeView = (CappuccinoView) findViewById(R.id.codeView);
		codeView.getEditText().setHint("短信验证码");
		// Codes are four digits long; textChange enables Next only once all four are entered.
		codeView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		codeView.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		codeView.setOnCappuccinoListener(this);
		
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		
		resendTextView = (TextView) findViewById(R.id.resendTextView);
		resendTextView.setOnClickListener(this);
		// Starts disabled because onCreate sends a code immediately.
		resendTextView.setEnabled(false);
		
		timerTextView = (TextView) findViewById(R.id.timerTextView);
		stepTextView = (TextView) findViewById(R.id.stepTextView);
		SpannableString string = new SpannableString("2/3");
		// "2" is drawn at 20dp (true means the size is in dip), the slash at index 1 keeps its
		// default size, and the span from "2".length()+1 = 2 to the end draws "3" at 14dp.
		string.setSpan(new AbsoluteSizeSpan(20, true), 0, "2".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		string.setSpan(new AbsoluteSizeSpan(14, true), "2".length()+1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stepTextView.setText(string);
		// Hidden until onResume shows it with an animation.
		stepTextView.setVisibility(View.INVISIBLE);
		
		requestSendSMS();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After 500 ms the label is shown and plays a 500 ms drop-out animation. This runs on
		// every resume, so it replays when returning from step 3.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				stepTextView.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.DropOut)
				.duration(500)
				.playOn(stepTextView);
			}
		}, 500);
	}

	private Timer timer = null;
	/**
	 * Seconds left in the resend countdown; it is reset by startTimer and decremented only inside
	 * doActionHandler.
	 */
	private int currentTime = 60;//当前时刻
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the TimerTask from posting ticks after the screen is gone.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * 启动短信发送计时器
	 */
	private void startTimer(){
		//每1秒变化一次
		currentTime = 60;
		timerTextView.setText(currentTime + " 秒");
		timerTextView.setVisibility(View.VISIBLE);
		resendTextView.setEnabled(false);
		resendTextView.setTextColor(Color.parseColor("#999999"));
		timer = new Timer();
		// The first tick comes after 1000 ms and then every 1000 ms. The TimerTask runs on the
		// timer's thread, so it only posts a message and all view changes happen in the handler.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0x1;
				doActionHandler.sendMessage(msg);
			}
		}, 1000, 1000);
	}
	
	private Handler doActionHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x1:
				// Trace: starting from 60, each tick shows 59, 58, … down to 0. The next tick
				// finds 0 and takes the else branch, so resend unlocks about 61 seconds after the
				// send.
				if(currentTime > 0){
					timerTextView.setText((--currentTime) + " 秒");
				}else{
					timer.cancel();
					timer = null;
					timerTextView.setVisibility(View.INVISIBLE);
					resendTextView.setEnabled(true);
					resendTextView.setTextColor(Color.parseColor("#615da7"));
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.nextBtn:
			requestCheckSMS();
			break;
		case R.id.resendTextView:
			requestSendSMS();
			// Disabled at once so repeated taps cannot send more codes while a request is in
			// flight.
			resendTextView.setEnabled(false);
			resendTextView.setTextColor(Color.parseColor("#999999"));
			break;
		default:
			break;
		}
	}

	@Override
	public void textChange(CappuccinoView view, String text) {
		if(text.length() < 4){
			nextBtn.setEnabled(false);
			nextBtn.setTextColor(Color.parseColor("#CCCCCC"));
		}else{
			nextBtn.setEnabled(true);
			nextBtn.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * 发送短信验证码
	 */
	@SuppressWarnings("unchecked")
	private void requestSendSMS(){
		final HashMap<String, String> tempMap = new HashMap<String, String>();
		// The number comes from the previous registration step through the intent.
		tempMap.put("telphone", getIntent().getStringExtra("telphone"));
		JSONRequest request = new JSONRequest(this, "SMS_SEND", tempMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper om = new ObjectMapper();
					om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = om.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
					AppMessageDto<String> dto = om.readValue(jsonObject, type);
					// The server's message is shown on both success and failure.
					Toast.makeText(RegisterActivity2.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					if(dto.getStatus() == AppResponseStatus.SUCCESS){
						startTimer();
					}else{
						// A failed send unlocks resend immediately, since no countdown was
						// started.
						resendTextView.setEnabled(true);
						resendTextView.setTextColor(Color.parseColor("#615da7"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that fails to parse is treated like a failed send, so the user can
					// still retry.
					resendTextView.setEnabled(true);
					resendTextView.setTextColor(Color.parseColor("#615da7"));
				}
			}
		});
		addToRequestQueue(request, "正在发送请稍候...");
	}
	
	
	/**
	 * 验证短信验证码
	 */
	@SuppressWarnings("unchecked")
	private void requestCheckSMS(){
		// Both values are final so the response listener can forward them to step 3.
		final String telphone = getIntent().getStringExtra("telphone");
		final String code = codeView.getEditText().getText().toString().trim();
		final HashMap<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("telphone", telphone);
		tempMap.put("vcode", code);
		JSONRequest request = new JSONRequest(this, "SMS_CHECK", tempMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper om = new ObjectMapper();
					om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = om.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
					AppMessageDto<String> dto = om.readValue(jsonObject, type);
					if(dto.getStatus() == AppResponseStatus.SUCCESS){
						Intent intent = new Intent(RegisterActivity2.this,RegisterActivity3.class);
						intent.putExtra("telphone", telphone);
						intent.putExtra("vcode", code);
						// Request code 0; the result arrives in onActivityResult.
						startActivityForResult(intent,0);
					}else{
						Toast.makeText(RegisterActivity2.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any parsing exception shows a generic retry message instead of the server's
					// text.
					Toast.makeText(RegisterActivity2.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		addToRequestQueue(request, "正在验证请稍候...");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from step 3 means registration finished, so it is passed up the chain and this
		// screen closes too. Any other result leaves the user here.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
