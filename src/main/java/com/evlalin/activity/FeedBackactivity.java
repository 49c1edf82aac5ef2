/*
 * Sends the typed text as a user reply through the feedback service's FeedbackAgent, syncs it,
 * thanks the user with a toast and closes; blank text only shakes the field.
 */
package com.evlalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evlalin.R;
import com.evlalin.utils.ActivityUtil;
import com.umeng.fb.FeedbackAgent;

/**
 * 意见反馈: the text goes to the feedback service.
 */
public class FeedBackactivity extends BaseActivity implements View.OnClickListener {

	private EditText contentEditText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		contentEditText = (EditText) findViewById(R.id.contentEditText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			String text = contentEditText.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty and nothing
			// is sent.
			if (text.length() == 0) {
				ActivityUtil.shakeView(contentEditText);
			} else {
				FeedbackAgent agent = new FeedbackAgent(this);
				agent.addUserReply(text);
				agent.sync();
				Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}
}
