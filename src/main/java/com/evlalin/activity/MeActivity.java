/*
 * Shows the account screen: a list of eight entry rows under a parallax header that switches from
 * login and register links to the user's avatar and credit figures once profile data arrives. On
 * each resume with a stored token, two network requests run, and their JSON replies fill meDto,
 * bankState and isBindedBank and then redraw the list and header. The list adapter reads those
 * fields plus two shared-preference flags to choose tips and red dots. Row clicks open other
 * screens, and the bank row first fetches the card status to pick its target. Back must be pressed
 * twice within two seconds to end the app.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.MyAppDto;
import com.gnod.parallaxlistview.ParallaxScollListView;
import com.evlalin.R;
import com.evlalin.activity.view.CustomNetworkImageView;
import com.evlalin.client.ActivityManager;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.ActivityUtil;
import com.evlalin.utils.MathUtil;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;
import com.yuan.magic.MagicScrollView;
import com.yuan.magic.MagicTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * Serves both as the list's row-click listener and as the click listener for the header's avatar,
 * login and register views.
 */
public class MeActivity extends BaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener{
	public static String ACTION_ME_RED_CIRCLE = "com.peldebex.me.red_circle";
	/**
	 * Registered in onCreate and unregistered in onDestroy; as an inner class it holds this
	 * activity.
	 */
	private RedCircleReceiver redCircleReceiver = null;
	
	private ParallaxScollListView parallaxListView = null;
	private LinearLayout hasLoginLayout = null,noLoginLayout = null;//登陆--未登陆
	private CircleImageView headBorderImageView = null;//头像
	private ImageView authImageView = null;//审核
	private TextView loginTextView= null,regiTextView = null;//登陆注册
	
	private RelativeLayout headerLayout = null;
	private ImageView parallaxImageView = null;//背景图片
	private CustomNetworkImageView tempParallaxImageView = null;//背景图片
	private TextView locTextView = null;//位置信息
	
	private MagicScrollView magicScrollView = null;
	private MagicTextView currentBalanceTextView = null;//当前余额
	private TextView totalBalanceTextView = null;//总余额
	
	private AlphaInAnimationAdapter mAnimAdapter = null;
	private ListViewAdapter adapter = null;
	
	/**
	 * Index is the adapter row, so row 4 is the bank card and row 5 the red-packet row that
	 * getView treats specially. getCount takes its length from this array, so listViewResIdList
	 * needs at least as many entries.
	 */
	private String[] listViewNameList = new String[]{"审核授信","信用好友","每日签到","消息通知","银行卡","我的红包","收货地址","系统设置"};
	private int[] listViewResIdList = new int[]{R.drawable.me_list_xyzj,R.drawable.me_list_friend,R.drawable.me_list_sigin,R.drawable.me_list_msg,R.drawable.me_list_idcard,R.drawable.me_list_wdhb,R.drawable.me_list_wdsc,R.drawable.me_list_setting};
	/**
	 * Time of the last back press that showed the exit toast; it is 0 until then, so the first
	 * press always falls outside the two-second window.
	 */
	private long exitTimeMillis =0;//按两次退出程序
	
	/**
	 * Profile from the ME reply. It stays null until a reply succeeds, which keeps the header
	 * logged-out and skips the profile-based tips in getView.
	 */
	private MyAppDto meDto = null;
	private boolean isBindedBank = false;//是否已经绑定银行卡
	/**
	 * Card status code from either bank reply; it stays empty until one succeeds, which gives the
	 * bank row an empty tip.
	 */
	private String bankState = "";//银行卡绑定状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		
		
		parallaxListView = (ParallaxScollListView) findViewById(R.id.listview);
		parallaxListView.setOnItemClickListener(this);
		// The header is added before setAdapter so it takes list position 0; onItemClick therefore
		// sees adapter row n at position n+1.
		addHeaderView();

		adapter = new ListViewAdapter();
		// The animation adapter wraps adapter, so data changes are announced on adapter;
		// requestUserInfo notifies both.
		mAnimAdapter = new AlphaInAnimationAdapter(adapter);
		mAnimAdapter.setAbsListView(parallaxListView);
		parallaxListView.setAdapter(mAnimAdapter);
		mAnimAdapter.getViewAnimator().setInitialDelayMillis(175);
		parallaxListView.setAdapter(mAnimAdapter);
		
		// Listens for MainActivity.ACTION_RED_CIRCLE, not this class's own action string.
		registerRedCircleReceiver();
	}
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, so returning from login, card binding or any other child screen
		// reloads profile and bank state.
		this.requestMeAction();
		// Shows the stored city, or the placeholder text until a city has been saved.
		if(locTextView!=null)locTextView.setText(ActivityUtil.getSharedPreferences().getString("kLocationCity", "获取中"));//刷新定位
		// The list is redrawn only when at least one red-dot flag is set.
		if(ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_CREDIT", false) || ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_FRIEND", false)){
			if(adapter!=null)
				adapter.notifyDataSetChanged();
		}
	}
	/**请求用户信息*/
	private void requestMeAction(){
			// An empty or missing token means logged out: neither request is sent and the header
			// keeps its logged-out layout.
			String tokenString = ActivityUtil.getSharedPreferences().getString("Base-Token", "");
			if(!tokenString.equals("")){
				Log.e("me","开始请求用户信息...");
				requestUserInfo();
				requestBankInfoState();//请求银行
				}
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerRedCircleReceiver, which onCreate always calls, so the receiver is
		// registered by the time this runs.
		unregisterReceiver(redCircleReceiver);
	}
	/**添加listview头部--没有appdto不是登陆态*/
	private void addHeaderView(){
		// Inflated with no parent and set to the logged-out state: noLoginLayout shown,
		// hasLoginLayout and the audit badge hidden until refreshHeaderView runs.
		headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_me_header, null);
		
		noLoginLayout = (LinearLayout) headerLayout.findViewById(R.id.noLoginLayout);
		noLoginLayout.setVisibility(View.VISIBLE);
		loginTextView = (TextView) headerLayout.findViewById(R.id.loginTextView);
		loginTextView.setOnClickListener(this);
		regiTextView = (TextView) headerLayout.findViewById(R.id.regiTextView);
		regiTextView.setOnClickListener(this);
		hasLoginLayout = (LinearLayout) headerLayout.findViewById(R.id.hasLoginLayout);
		hasLoginLayout.setVisibility(View.GONE);
		authImageView = (ImageView) headerLayout.findViewById(R.id.authImageView);
		authImageView.setVisibility(View.GONE);
		
		
		headBorderImageView = (CircleImageView) headerLayout.findViewById(R.id.headBorderImageView);
		headBorderImageView.setOnClickListener(this);
		
		parallaxImageView =  (ImageView) headerLayout.findViewById(R.id.parallaxImageView);
		parallaxListView.setParallaxImageView(parallaxImageView);
		ViewTreeObserver vto = parallaxImageView.getViewTreeObserver();
		// Defers setViewsBounds until the image is about to be drawn and has been measured. The
		// listener removes itself so this happens once, and returning true lets that frame draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				
				parallaxImageView.getViewTreeObserver().removeOnPreDrawListener(this);
				parallaxListView.setViewsBounds(2.0);
				return true;
			}
		});
		
		magicScrollView = (MagicScrollView) headerLayout.findViewById(R.id.magicScrollView);
		currentBalanceTextView = (MagicTextView) headerLayout.findViewById(R.id.currentBalanceTextView);
		// Starts at 0 until a profile supplies the real figure.
		currentBalanceTextView.setValue(0.0);
		totalBalanceTextView = (TextView) headerLayout.findViewById(R.id.totalBalanceTextView);
		locTextView = (TextView) headerLayout.findViewById(R.id.locTextView);
		
		parallaxListView.addHeaderView(headerLayout);
	}
	/**刷新头部*/
	private void refreshHeaderView(){
		// Only acts on a loaded profile; with meDto null the logged-out header stays.
		if(meDto != null){
			noLoginLayout.setVisibility(View.GONE);
			hasLoginLayout.setVisibility(View.VISIBLE);
			if(meDto.isVerifySuccess()) authImageView.setVisibility(View.VISIBLE);
			totalBalanceTextView.setText(meDto.getCredit()+"");
			// getCreditSurplus is parsed as a double. A non-numeric value throws, and because this
			// runs inside requestUserInfo's try, the steps after it, such as the avatar, are
			// skipped.
			currentBalanceTextView.setValue(Double.parseDouble(meDto.getCreditSurplus()));
			
			
			magicScrollView.AddListener(currentBalanceTextView);
			// The 100 ms delay lets the visibility change above take effect before mHandler reads
			// the balance view's position.
			mHandler.sendEmptyMessageDelayed(0, 100);
			
			// The time query makes the URL differ on every call, so an avatar changed at the same
			// path is fetched again rather than reused.
			headBorderImageView.setImageURL("http://203.0.113.10:8889"+meDto.getLogoUrl()+"?time="+System.currentTimeMillis());
		}
	}
	/**余额控件布局完成后记录其位置并触发滚动动画*/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int[] location = new int[2];
			currentBalanceTextView.getLocationInWindow(location);
			// location[1] is the view's top edge in window pixels.
			currentBalanceTextView.setLocHeight(location[1]);
			magicScrollView.sendScroll(1, 0);
		}
	};


	/**请求用户信息*/
	private void requestUserInfo(){
		// Sends the ME request with no parameters; the listener runs on the reply.
		JSONRequest request = new JSONRequest(this, "ME", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try{
					ObjectMapper objectMapper = new ObjectMapper();
					// Unknown fields are ignored, so extra fields in the reply do not fail
					// parsing.
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false); 
					// Generics are erased at runtime, so the AppMessageDto<MyAppDto> type is built
					// explicitly for readValue.
					JavaType type=objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, MyAppDto.class);
					AppMessageDto<MyAppDto> dto = objectMapper.readValue(jsonObject, type);
					// A non-success status is ignored without a toast, unlike the two bank
					// requests.
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						meDto = dto.getData();
					
						adapter.notifyDataSetChanged();//更新信息
						mAnimAdapter.notifyDataSetChanged();
						refreshHeaderView();
									}
				}
				catch(Exception e){
					// Any parse or view exception is only printed; fields set before the failing
					// step keep their new values.
					e.printStackTrace();
				}
			}
		});
		// The second argument is null here, while both bank requests pass a text.
		addToRequestQueue(request, null);
	}
	
	
	
	private void registerRedCircleReceiver(){
		redCircleReceiver = new RedCircleReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MainActivity.ACTION_RED_CIRCLE);
		registerReceiver(redCircleReceiver, filter);
	}
	
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Because the header is position 0, case 1 is listViewNameList[0] and case 8 is the last
		// row; a tap on the header matches no case.
		switch(position){
		case 1://审核授信
			// commit writes the flag before the redraw. Row 0 can still show its dot if
			// meDto.isVerify() is true.
			ActivityUtil.getSharedPreferences().edit().putBoolean("RED_CIRCLE_TIP_CREDIT", false).commit();
			adapter.notifyDataSetChanged();
			Intent intent_creditcard_upload = new Intent(MeActivity.this,MyOrderCheckActivity.class);
			this.startActivityForResult(intent_creditcard_upload,0);
			break;
		case 2://信用好友
			ActivityUtil.getSharedPreferences().edit().putBoolean("RED_CIRCLE_TIP_FRIEND", false).commit();
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(MeActivity.this,FriendListActivity.class);
			this.startActivityForResult(intent,0);
			break;
		case 3://每日签到
			Intent intent_sigin = new Intent(MeActivity.this,SignActivity.class);
			this.startActivityForResult(intent_sigin, 0);
			break;
		case 4://消息通知
			Intent intent_msg = new Intent(MeActivity.this,MessageActivity.class);
			this.startActivityForResult(intent_msg, 0);
			break;
		case 5://我的银行卡
			// Nothing opens until the bank reply arrives; requestBankInfo picks the screen from
			// its status.
			requestBankInfo();
			break;
		case 6://我的红包
			Intent intent_luckyMoney = new Intent(MeActivity.this,LuckyMoneyActivity.class);
			this.startActivityForResult(intent_luckyMoney, 0);
			break;
		case 7://收货地址
			Intent intent1 = new Intent(MeActivity.this,OrderAdressActivity.class);
			// The address screen gets the extra "from" set to 1.
			intent1.putExtra("from", 1);
			this.startActivityForResult(intent1,0);
			break;
		case 8://系统设置
			Intent intent2 = new Intent(MeActivity.this,SystemSettingsActivity.class);
			this.startActivityForResult(intent2,0);
			break;
		}
	}
	@Override
	public void onClick(View v){
		if(v.getId() == R.id.headBorderImageView){
				Intent intent = new Intent(MeActivity.this,PersonMsgActivity.class);
				this.startActivityForResult(intent,0);
		}
		else if(v.getId() == R.id.loginTextView){
			Intent intent = new Intent(MeActivity.this,LoginActivity.class);
			// Login and register use request codes 65536 and 65537, while every other screen here
			// uses 0.
			startActivityForResult(intent,65536);
		}
		else if(v.getId() == R.id.regiTextView){
			Intent intent = new Intent(MeActivity.this,RegisterActivity1.class);
			startActivityForResult(intent,65537);
		}
	}
	
	@Override
	public void onBackPressed() {
		exitApp();
	}
	private void exitApp(){
		// Example: a press at 10000 ms stores 10000; a second press at 11500 ms gives 1500 ≤ 2000
		// and exits, while one at 12500 ms gives 2500 and only shows the toast again.
		if ((System.currentTimeMillis() - exitTimeMillis) <= 2000) {
			// Analytics is told of the exit before every tracked activity is finished, the process
			// killed and System.exit(1) called.
			MobclickAgent.onKillProcess(this);
			List<Activity> activityList = ActivityManager.getInstance().getAllActivity();
	    	for (Activity act : activityList) {
	    		act.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid()); 
			System.exit(1); 
		} else {
           Toast.makeText(MeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
           exitTimeMillis = System.currentTimeMillis();
		}
	}
	
	/**请求银行卡信息-点击才请求*/
	private void requestBankInfo(){
		JSONRequest request = new JSONRequest(this, "SECURITY_CENTER_BANK_INFO", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try{
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false); 
					// The data is read as an untyped Map, so values arrive exactly as the JSON
					// gives them.
					JavaType type=objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, Map.class);
					AppMessageDto<Map<String, String>> dto = objectMapper.readValue(jsonObject, type);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						// The cast relies on Jackson building untyped maps as LinkedHashMap, which
						// is a HashMap subclass.
						HashMap<String, String> map = (HashMap<String, String>) dto.getData();
						String status = map.get("BANK_CARD_STATUS");
						bankState = status == null ? "" : status;
						// bankState is taken from this response too. "a" or "c" opens the binding
						// screen and "d" or "e" opens the bound-card screen. Any other value makes
						// the click do nothing.
						if(bankState.equals("a") || bankState.equals("c")){//未绑定--绑定失败
							Intent intent1 = new Intent(MeActivity.this,BindingBankActivity.class);
							startActivityForResult(intent1,0);
							
						}else if(bankState.equals("d") || bankState.equals("e")){//确认中 -已绑定
							Intent intent = new Intent(MeActivity.this,BindedBankActivity.class);
							// The whole reply map is passed as a Serializable extra under "MAP".
							intent.putExtra("MAP", map);
							startActivityForResult(intent,0);
						}
					} else {
						// On a non-success status the server's message is shown.
						Toast.makeText(MeActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}

	/**请求银行卡状态*/
	private void requestBankInfoState(){
		// Calls the same endpoint as requestBankInfo, but only records the state for the list and
		// opens nothing.
		JSONRequest request = new JSONRequest(this, "SECURITY_CENTER_BANK_INFO", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try{
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false); 
					JavaType type=objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, Map.class);
					AppMessageDto<Map<String, String>> dto = objectMapper.readValue(jsonObject, type);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						HashMap<String, String> map = (HashMap<String, String>) dto.getData();
						
						String bank_id = map.get("BANK_ID");
						// Treats a missing, empty or literal "null" BANK_ID as no bound card.
						if(bank_id==null ||TextUtils.isEmpty(bank_id) ||TextUtils.equals(bank_id, "null")){
							isBindedBank = false;
						}else{
							isBindedBank = true;
						}
						
						String status = map.get("BANK_CARD_STATUS");
						bankState = status == null ? "" : status;
						
						// Redraws so row 4 shows the new state; for example, "d" gives the tip
						// "确认中 ".
						adapter.notifyDataSetChanged();
						
					} else {
						Toast.makeText(MeActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}
	
	public class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listViewNameList.length;
		}
		@Override
		public Object getItem(int position) {
			return listViewNameList[position];
		}	
		@Override

		public long getItemId(int position) {
			return position;
		}
		@Override

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
			// returns it through getTag.
			ViewHolder holder = null;
			
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MeActivity.this).inflate(R.layout.item_me, null);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
				holder.leftImageView = (ImageView) convertView.findViewById(R.id.leftImage);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
				holder.rightImageView = (ImageView) convertView.findViewById(R.id.rightImage);
				holder.saleOffTextView = (TextView) convertView.findViewById(R.id.saleOffTextView);
				holder.newTipImageView = (ImageView) convertView.findViewById(R.id.newTipImage);
				holder.tipTextView = (TextView) convertView.findViewById(R.id.tipTextView);
				holder.downLineView = convertView.findViewById(R.id.downLine);
				
				holder.upDividerView = convertView.findViewById(R.id.upDividerView);
				holder.downDividerView = convertView.findViewById(R.id.downDividerView);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			//使用holder对数据处理即可
			holder.leftImageView.setImageResource(listViewResIdList[position]);
			holder.nameTextView.setText(listViewNameList[position]);
				// Every visibility is reset because a recycled view may still carry the bonus
				// layout or a dot from another row.
				holder.rightImageView.setVisibility(View.VISIBLE);
				holder.saleOffTextView.setVisibility(View.GONE);
				holder.newTipImageView.setVisibility(View.GONE);
				holder.tipTextView.setVisibility(View.GONE);
				
				holder.upDividerView.setVisibility(View.GONE);
				holder.downLineView.setVisibility(View.GONE);
				// Rows 2, 6 and 7 get a bottom line and divider, so the rows form groups 0–2, 3–6
				// and 7.
				if(position == 2 || position==6||position==7){
					holder.downLineView.setVisibility(View.VISIBLE);
				}
				holder.downDividerView.setVisibility(View.GONE);
				if(position == 2 || position==6||position==7){
					holder.downDividerView.setVisibility(View.VISIBLE);
				}
			
			
			
			if(meDto!=null){
				// A verified profile lights row 0's dot whatever the preference flag says.
				if(position == 0 && meDto.isVerify()){
					holder.newTipImageView.setVisibility(View.VISIBLE);
				}
				// Example: a bonus of 12.5 hides the arrow and shows the discount label and the
				// tip "￥ 12.5"; a bonus of 0 keeps the arrow.
				if(position == 5 && MathUtil.gt(new BigDecimal(meDto.getBonus()), 0)){
					holder.rightImageView.setVisibility(View.GONE);
					holder.saleOffTextView.setVisibility(View.VISIBLE);
					holder.tipTextView.setVisibility(View.VISIBLE);
					holder.tipTextView.setText("￥ "+meDto.getBonus());
				}
			}
			
			
			// The preference checks only turn dots on, so either the profile or a flag is enough
			// to show one.
			if(position == 0 && ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_CREDIT", false)){
				holder.newTipImageView.setVisibility(View.VISIBLE);
			}
			if(position == 1 && ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_FRIEND", false)){
				holder.newTipImageView.setVisibility(View.VISIBLE);
			}
			// The bank row always shows its tip. States a, d, c and e set its text; any other state
			// empties it.
			if(position == 4){
				if(bankState.equals("a"))
					holder.tipTextView.setText("未绑定 ");
				else if(bankState.equals("d"))
					holder.tipTextView.setText("确认中 ");
				else if(bankState.equals("c"))
					holder.tipTextView.setText("绑定失败 ");
				else if(bankState.equals("e"))
					holder.tipTextView.setText("已绑定 ");
				else
					holder.tipTextView.setText("");
				holder.tipTextView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	/**
	 * Caches one row's child views so getView skips findViewById on recycled rows.
	 */
	public final class ViewHolder {
		public LinearLayout contentLayout;
		public ImageView leftImageView;
		public TextView  nameTextView;
		public ImageView  rightImageView;
		public TextView  saleOffTextView;//优惠额度
		public ImageView  newTipImageView;
		public TextView  tipTextView;
		public View downLineView;
		
		public View upDividerView;//分割
		public View downDividerView;
	}
	/**最新消息-红点提示广播*/
	public class RedCircleReceiver  extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// Redraws only when a flag is set; if both flags are cleared, the broadcast changes
	    	// nothing.
	    	if(ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_CREDIT", false) || ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_FRIEND", false)){
	    		if(adapter!=null)
	    			adapter.notifyDataSetChanged();
	    	}
	    }
	}
}
