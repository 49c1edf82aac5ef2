/*
 * Settings screen that wires each row to an action: an update check through UmengUpdateAgent, the
 * feedback and about pages, and logout. onCreate shows the app version, shows the logout button
 * only when the Base-Token preference is non-empty, and syncs feedback. Logout runs as a chain: a
 * confirm dialog, then a LOGOUT request. Only a SUCCESS reply tears down the local session and
 * opens LoginActivity with FROM set to FROM_LOGOUT.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.peldebex.ytx.common.utils.ECPreferenceSettings;
import com.peldebex.ytx.common.utils.ECPreferences;
import com.evlalin.R;
import com.evlalin.client.ActivityManager;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.ActivityUtil;
import com.evlalin.utils.UMengPushUtil;
import com.speedtong.sdk.ECDevice;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 设置页面
 */
public class SystemSettingsActivity extends BaseActivity implements View.OnClickListener {

	
	/**
	 * Value put in the FROM extra when LoginActivity is opened after logout. It is public, so
	 * other classes can compare that extra against it.
	 */
	public static final int FROM_LOGOUT = 6534; 
	private TextView versionTextView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		RelativeLayout layout_support = (RelativeLayout) findViewById(R.id.layout_support);
		layout_support.setOnClickListener(this);
		RelativeLayout layout_version = (RelativeLayout) findViewById(R.id.layout_version);
		layout_version.setOnClickListener(this);
		versionTextView = (TextView) findViewById(R.id.versionTextView);
		versionTextView.setText(getVersionName());
		RelativeLayout layout_clean = (RelativeLayout) findViewById(R.id.layout_clean);
		layout_clean.setOnClickListener(this);
		RelativeLayout layout_feedback = (RelativeLayout) findViewById(R.id.layout_feedback);
		layout_feedback.setOnClickListener(this);
		RelativeLayout layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		layout_about.setOnClickListener(this);
		RelativeLayout layout_problem = (RelativeLayout) findViewById(R.id.layout_problem);
		layout_problem.setOnClickListener(this);
		Button btnLogout = (Button) findViewById(R.id.btn_logout);
		// A missing or empty Base-Token hides the logout button and gives it no listener, so the
		// btn_logout case in onClick cannot fire then.
		if(!ActivityUtil.getSharedPreferences().getString("Base-Token", "").equals("")){
			btnLogout.setVisibility(View.VISIBLE);
			btnLogout.setOnClickListener(this);
		}else{
			btnLogout.setVisibility(View.GONE);
		}
		// Runs on every onCreate, before the user can click anything.
		checkFeedback();
	}
	
	

	
	
	/**
	 * 视图点击事件
	 */
	@Override
	public void onClick(View v) {
		// Rows that have no case here, such as support, clean and problem, fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_version:
			// 版本更新
			checkUpdate(this);
			break;
		case R.id.layout_feedback:
			//意见反馈
			Intent intent_feed = new Intent(this, FeedBackactivity.class);
			startActivity(intent_feed);
			break;
		case R.id.layout_about:
			//关于
			Intent intent = new Intent(this, ShowWebViewActivity.class);
			intent.putExtra("title", "关于");
			intent.putExtra("url", "http://203.0.113.10:8889/agreement/about.html");
			startActivity(intent);
			break;
		case R.id.btn_logout:
			// 退出登录
			logout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取当前版本
	 */
	private String getVersionName(){
        // Returns the installed versionName prefixed with 当前版本, so versionName 2.1 gives 当前版本2.1.
        // If the package lookup throws, it returns an empty string and the version TextView shows
        // nothing.
        String version = "";
		try {
			PackageManager packageManager = getPackageManager();
	         // getPackageName()是当前应用的包名
	         PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
	         version = packInfo.versionName;  
	         
	         version = "当前版本" + version;
		} catch (Exception e) {
			return "";
		}
        return version;
	}
	
	
	
	/**
	 * 检查更新
	 */
	private void checkUpdate(final BaseActivity mContext){
		// Shows progress and then configures the update agent. It allows checks off Wi-Fi, turns
		// off delta updates and the automatic popup, and forces a check. The listener hides
		// progress for every status, but only the four statuses handled below show anything.
		mContext.showProgress("正在检查更新...");
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.forceUpdate(mContext);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				mContext.hideProgress();
				switch (updateStatus) {
				case UpdateStatus.Yes: // has update
					// Only this branch uses the SDK's own update dialog; with the automatic popup
					// turned off above, nothing else shows it.
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case UpdateStatus.No: // has no update
					showDialog(mContext, SweetAlertDialog.SUCCESS_TYPE, "已经是最新版本！");
					break;
				case UpdateStatus.NoneWifi: // none wifi
					showDialog(mContext, SweetAlertDialog.WARNING_TYPE, "没有wifi连接， 只在wifi下更新");
					break;
				case UpdateStatus.Timeout: // time out
					showDialog(mContext, SweetAlertDialog.WARNING_TYPE, "连接服务器超时");
					break;
				}
			}

		});
	}
	
	/**
	 * One-button dialog with a null title; confirming only cancels it.
	 */
	private void showDialog(Context context,int type,String msg){
		new SweetAlertDialog(context, type)
		.setTitleText(null)
		.setContentText(msg)
		.setConfirmText("确定")
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.cancel();
			}
		}).show();
	}
	
	
	
	/**
	 * 意见反馈
	 */
	private void checkFeedback(){
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
	}
	
	/**
	 * 退出登陆
	 */
	private void logout(){
		
		  // Only the confirm button calls requestLogout. Cancel closes the dialog and leaves the
		  // token and SDK state untouched.
		  new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("\n您确定要退出登录吗？")
		        .setContentText("")
		        .setCancelText("取消")
		        .setConfirmText("确定")
		        .showCancelButton(true)
		        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.cancel();
					}
				})
		        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.cancel();
						requestLogout();
					}
				})
		        .show();
	}
	
	
	/**
	 * 服务器注销
	 */
	private void requestLogout(){
		// Sent with null parameters; this request carries no fields of its own.
		JSONRequest request = new JSONRequest(this, "LOGOUT", null, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				try {
					final ObjectMapper mapper = new ObjectMapper();
					mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = mapper.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
					AppMessageDto<String> msg = mapper.readValue(s,type);
					// Local logout state is cleared only after the server reports SUCCESS. Any
					// other status, or a reply that cannot be parsed, shows a failure toast.
					if(msg.getStatus() == AppResponseStatus.SUCCESS){
						// 需完全退出
						ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT, true, true);
						// 注销云通讯SDK
						ECDevice.unInitial();
						//清除云通讯自动登陆
						ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);
						//清除推送绑定
						UMengPushUtil util = new UMengPushUtil();
						// RemoveAliasTask is an inner class, so it is created through a
						// UMengPushUtil instance. Nothing here waits for it before continuing.
						util.new RemoveAliasTask(SystemSettingsActivity.this).execute();
						// 回到登陆页面
						Toast.makeText(SystemSettingsActivity.this, "用户已安全退出", Toast.LENGTH_SHORT).show();
						SharedPreferences preferences = ActivityUtil.getSharedPreferences();
						SharedPreferences.Editor editor = preferences.edit();
						// onCreate checks this empty token, so reopening settings hides the logout
						// button. commit() writes it synchronously before LoginActivity starts.
						editor.putString("Base-Token", "");
						editor.commit();
						Intent intent = new Intent(SystemSettingsActivity.this, LoginActivity.class);
						intent.putExtra("FROM", SystemSettingsActivity.FROM_LOGOUT);
						// LoginActivity is started before the loop below. The loop skips every
						// LoginActivity instance, so the new login screen survives while the other
						// tracked activities finish.
						startActivity(intent);
						// 关闭除登录页外的所有页面
						for (Activity act : ActivityManager.getInstance().getAllActivity()) {
							if(!(act instanceof LoginActivity)){
								act.finish();
							}
						}
					}else{
						Toast.makeText(SystemSettingsActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SystemSettingsActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		addToRequestQueue(request, "正在退出...");
	}
}
