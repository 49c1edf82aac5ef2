/*
 * Opens a chat with one contact, records the contact, shows its stored messages, and sends new
 * text through the chat SDK, storing each message only after the SDK accepts it.
 */
package com.peldebex.ytx.ui.chatting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalin.R;
import com.peldebex.ytx.storage.ContactSqlManager;
import com.peldebex.ytx.storage.IMessageSqlManager;
import com.peldebex.ytx.ui.contact.ECContacts;
import com.speedtong.sdk.ECDevice;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The chat with one contact (extra "recipients", its chat account; "contact_user" or "userName",
 * its name): the messages sent to it, a text box and a send button. Sent messages go through the
 * chat SDK and are kept, so that reopening the chat shows them.
 */
public class ChattingActivity extends Activity implements View.OnClickListener {

	/**
	 * Never null after onCreate, since a missing extra becomes "".
	 */
	private String recipients = null;
	private EditText contentEditText = null;
	/**
	 * The same list the adapter shows, so adding to it and calling notifyDataSetChanged updates
	 * the screen without a new query.
	 */
	private List<String> messages = null;
	private ArrayAdapter<String> adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting_activity);

		// defaultString turns a missing extra into "", so the database queries below never get a
		// null session id.
		recipients = StringUtils.defaultString(getIntent().getStringExtra("recipients"));
		// contact_user is read first; userName is used only when it is absent, not when it is
		// empty.
		String userName = getIntent().getStringExtra("contact_user");
		if (userName == null) {
			userName = getIntent().getStringExtra("userName");
		}
		// A blank recipient is not stored as a contact, but its messages are still queried under
		// that value.
		if (!StringUtils.isBlank(recipients)) {
			ECContacts contact = new ECContacts(recipients);
			contact.setNickname(userName);
			ContactSqlManager.insertContact(contact);
		}
		((TextView) findViewById(R.id.titleTextView)).setText(StringUtils.isBlank(userName) ? recipients : userName);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.chatting_send_btn).setOnClickListener(this);
		contentEditText = (EditText) findViewById(R.id.chatting_content_et);

		messages = IMessageSqlManager.queryMessages(recipients);
		adapter = new ArrayAdapter<String>(this, R.layout.chatting_item_to, R.id.chatting_content_itv, messages);
		((ListView) findViewById(R.id.chatting_history_lv)).setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.chatting_send_btn) {
			String text = contentEditText.getText().toString().trim();
			// Input that is empty after trimming sends nothing.
			if (text.length() == 0) {
				return;
			}
			// When the SDK returns false, a toast reports that the chat service is not signed in
			// and the send failed, and the text stays in the box so it can be sent again.
			if (!ECDevice.sendMessage(recipients, text)) {
				Toast.makeText(this, "聊天服务未登录，发送失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Stored only after a successful send, so the history shows sent messages only.
			IMessageSqlManager.insertMessage(recipients, text);
			messages.add(text);
			adapter.notifyDataSetChanged();
			contentEditText.setText("");
		}
	}
}
