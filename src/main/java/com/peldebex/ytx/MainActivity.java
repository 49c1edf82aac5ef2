/*
 * Sets up a chat client when the activity is created: it builds a user from account credentials,
 * saves them as one comma-joined auto-registration preference, registers the user with the app
 * manager and then initializes the core library with the application. A button opens the chatting
 * screen. When the activity receives a new intent with a "contactId" extra, it looks that contact
 * up in local storage and, if found, opens the chatting screen addressed to it.
 */
package com.peldebex.ytx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.peldebex.ytx.common.utils.ECPreferenceSettings;
import com.peldebex.ytx.common.utils.ECPreferences;
import com.peldebex.ytx.common.utils.LogUtil;
import com.peldebex.ytx.core.ClientUser;
import com.peldebex.ytx.core.SDKCoreHelper;
import com.peldebex.ytx.storage.ContactSqlManager;
import com.peldebex.ytx.ui.chatting.ChattingActivity;
import com.peldebex.ytx.ui.contact.ECContacts;
import com.peldebex.ytx.ui.manager.CCPAppManager;
import com.evlalin.R;

import java.io.InvalidClassException;

public class MainActivity extends Activity{

	private Button launchBtn;
	
    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_main);
        launchBtn = (Button) this.findViewById(R.id.launch_btn);
        launchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.this.startActivity(new Intent(MainActivity.this,ChattingActivity.class));
				
			}
		});
        ClientUser clientUser = new ClientUser("YOUR_VOIP_ACCOUNT");
	    clientUser.setSubSid("YOUR_SUB_ACCOUNT_SID");
	    clientUser.setSubToken("YOUR_SUB_ACCOUNT_TOKEN");
	    clientUser.setUserToken("YOUR_VOIP_PASSWORD");
	    clientUser.setUserName("分期用户");
        // The saved value joins sub-account SID, sub token, user id, user token and user name with
        // commas in that order, e.g. "sid,token,id,pwd,name", so any reader of this preference
        // must split it in the same order.
        StringBuilder sb = new StringBuilder(clientUser.getSubSid()).append(",");
        sb.append(clientUser.getSubToken()).append(",");
        sb.append(clientUser.getUserId()).append(",");
        sb.append(clientUser.getUserToken()).append(",");
        sb.append(clientUser.getUserName());
        ECContacts bean = new ECContacts(clientUser.getUserId());
        bean.setToken(clientUser.getUserToken());
        bean.setSubAccount(clientUser.getSubSid());
        bean.setSubToken(clientUser.getSubToken());
        try {
			// If saving throws InvalidClassException, the trace is printed and onCreate still goes
			// on to set the client user and start the core library.
			ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, sb.toString(), true);
		} catch (InvalidClassException e ) {
			e.printStackTrace();
		}
        // The client user is set before the core library is initialized.
        CCPAppManager.setClientUser(clientUser);
    	// 初始化核心库
        SDKCoreHelper.init(this.getApplication());
       
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String contactId = intent.getStringExtra("contactId");
        // If no stored contact matches the id, the intent is ignored and no screen is launched.
        ECContacts contacts = ContactSqlManager.getContact(contactId);
        if(contacts != null) {
            LogUtil.d(LogUtil.getLogUtilsTag(this.getClass()), "[onNewIntent] userName = " + contactId + " , contact_id " + contacts.getContactid());
            Intent launchIntent = new Intent(this, ChattingActivity.class);
            // The chatting screen receives the contact id under "recipients" and the nickname
            // under "contact_user".
            launchIntent.putExtra("recipients", contacts.getContactid());
            launchIntent.putExtra("contact_user", contacts.getNickname());
            startActivity(launchIntent);
        }
    }
}
