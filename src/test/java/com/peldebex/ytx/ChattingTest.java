/*
 * Robolectric tests of the chat screen, driven through its views as a user would drive them.
 * Setting up MainActivity signs ECDevice in, and its launch button starts ChattingActivity. Sent
 * messages fill the history list and come back when a later activity is opened for the same
 * recipient, but never for another recipient. A send without sign-in shows a toast and keeps
 * nothing. A new intent naming a contactId opens a chat only after that contact has been chatted
 * with.
 */
package com.peldebex.ytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evlalin.BackendTest;
import com.evlalin.R;
import com.peldebex.ytx.ui.chatting.ChattingActivity;
import com.speedtong.sdk.ECDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ChattingTest extends BackendTest {

	/**
	 * setup() runs the activity through create, start and resume, so its views exist before a test
	 * looks them up.
	 */
	private static ChattingActivity open(String recipients, String userName) {
		Intent intent = new Intent().putExtra("recipients", recipients).putExtra("userName", userName);
		return Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
	}

	/**
	 * The text is put into the field before the click, so the send handler finds it there.
	 */
	private static void send(ChattingActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chatting_content_et)).setText(text);
		chat.findViewById(R.id.chatting_send_btn).performClick();
	}

	private static ListView history(ChattingActivity chat) {
		return (ListView) chat.findViewById(R.id.chatting_history_lv);
	}

	@Test
	public void launcherSignsInAndOpensAChat() {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Setting up the launcher alone has already signed ECDevice in, under this id.
		assertEquals("YOUR_VOIP_ACCOUNT", ECDevice.getUserId());
		launcher.findViewById(R.id.launch_btn).performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), started.getComponent().getClassName());
		// The shadow only records the started intent, so the chat is built from that intent by
		// hand. Its history must start empty.
		ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, started).setup().get();
		assertEquals(0, history(chat).getCount());
	}

	@Test
	public void sentMessagesStayInTheChat() {
		// The launcher is set up only for its sign-in, since sending without it fails as in the
		// test below.
		Robolectric.buildActivity(MainActivity.class).setup();
		ChattingActivity chat = open("80010000901", "李四");
		send(chat, "你好");
		send(chat, "在吗");
		assertEquals(2, history(chat).getCount());
		// Each entry of getSentMessages is an array whose index 2 holds the text; the last entry
		// is the latest send.
		assertEquals("在吗", ECDevice.getSentMessages().get(ECDevice.getSentMessages().size() - 1)[2]);

		// A fresh activity for the same recipient still shows both messages, oldest first, while
		// another recipient starts at 0.
		ChattingActivity again = open("80010000901", "李四");
		assertEquals(2, history(again).getCount());
		assertEquals("你好", history(again).getItemAtPosition(0));
		assertEquals(0, history(open("80010000902", "王五")).getCount());
	}

	@Test
	public void sendingWithoutChatSignInKeepsNothing() {
		// This undoes the sign-in, and no launcher is set up to redo it.
		ECDevice.unInitial();
		ChattingActivity chat = open("80010000903", "李四");
		send(chat, "你好");
		assertEquals("聊天服务未登录，发送失败", ShadowToast.getTextOfLatestToast());
		// Reopening the chat shows 0, so the failed message was not kept.
		assertEquals(0, history(open("80010000903", "李四")).getCount());
	}

	@Test
	public void newIntentOpensOnlyAKnownContact() {
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		// A blank id starts nothing, and so does an id that was never chatted with.
		launcher.newIntent(new Intent().putExtra("contactId", " "));
		assertNull(shadowOf(launcher.get()).getNextStartedActivity());
		launcher.newIntent(new Intent().putExtra("contactId", "80010000904"));
		assertNull(shadowOf(launcher.get()).getNextStartedActivity());

		// Opening a chat with 赵六 makes the id known, and the same intent then starts a chat. That
		// chat's extras carry the id as "recipients" and the name as "contact_user".
		open("80010000904", "赵六");
		launcher.newIntent(new Intent().putExtra("contactId", "80010000904"));
		Intent started = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals("80010000904", started.getStringExtra("recipients"));
		assertEquals("赵六", started.getStringExtra("contact_user"));
	}
}
