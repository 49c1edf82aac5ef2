/* Stand-in for Umeng feedback: the user's feedback goes to the log, not to a service. */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void addUserReply(String text) {
		Log.i("FeedbackAgent", text);
	}
}
