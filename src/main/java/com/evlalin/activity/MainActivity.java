/*
 * Runs the app's main tabbed screen, which hosts four tab activities switched through a bottom
 * radio group, a left sliding menu of goods types loaded from the server, a numeric badge for
 * repayment days and red-dot hints driven by shared preferences. Other screens steer it through
 * broadcasts that toggle the menu, set the badge, pick a tab or refresh the red dots, and a menu
 * item click is broadcast back with the chosen goods type. All network calls go through one lazily
 * created Volley queue tagged with this activity, so onDestroy can cancel them together. onCreate
 * must build the tabs, then the sliding menu and its adapter, before anything that touches them
 * runs.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Request;
import cn.android.volley.RequestQueue;
import cn.android.volley.Response;
import cn.android.volley.toolbox.Volley;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.GoodsTypeAppDto;
import com.norvolix.hello.dto.app.ImSubAccountsAppDto;
import com.peldebex.ytx.ui.chatting.ChattingActivity;
import com.evlalin.R;
import com.evlalin.activity.view.BadgeView;
import com.evlalin.client.ActivityManager;
import com.evlalin.client.FirstLauncherClient;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.ActivityUtil;
import com.evlalin.utils.Util;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * A TabActivity that is also the click listener for the sliding menu's list, so item clicks arrive
 * in onItemClick below.
 */
public class MainActivity extends TabActivity implements AdapterView.OnItemClickListener {

	/**
	 * Sent by onItemClick with the selected goods type; no receiver for it is registered in this
	 * class.
	 */
	public static String ACTION_SLIDINGMENU_ITEM = "com.hi.staging.slidingMenu.click";
	/**
	 * Handled by SlidingMenuReceiver, which opens or closes the menu.
	 */
	public static String ACTION_SLIDINGMENU_TOGGLE = "com.hi.staging.slidingMenu.toggle";
	/**
	 * Handled by BudgeReceiver, which reads the badge number from the "COUNT" extra.
	 */
	public static String ACTION_REFRESH_BADGE = "com.hi.refresh.budge";
	/**
	 * Handled by TabhostReceiver, which reads the tab position from the "INDEX" extra.
	 */
	public static String ACTION_CHECK_TABHOST = "com.hi.check.tabhost";
	/** 首页显示红圈 */
	public static String ACTION_RED_CIRCLE = "com.hi.main.red_circle";
	/**选项管理*/
	private TabHost tabhost=null;
	/**
	 * The radio buttons mirror the tab position: CheckListener and setCheckTab both map the four
	 * buttons to tabs 0 to 3.
	 */
	private RadioGroup main_radiogroup=null;
	/** 数字控件*/
	private BadgeView badge=null;
	/**侧边栏*/
	private SlidingMenu slidingMenu=null;
	private LinearLayout sldingMenuLayout=null;
	private ListView slidingListView=null;
	private SlidingMenuAdapter slidingAdapter=null;
	/**广播*/
	private SlidingMenuReceiver slidingMenuReceiver=null;
	private BudgeReceiver budgeReceiver=null;
	private TabhostReceiver tabhostReceiver=null;
	private RedCircleReceiver redCircleReceiver = null;
	/** 我红圈Image */
	private ImageView redTipMeImageView = null;
	/** 我的贷款红圈Image */
	private ImageView redTipOrderImageView = null;
	/**
	 * Shared by the adapter, onItemClick and the menu's open listener; a successful goods-type
	 * reply replaces its whole contents.
	 */
	public List<GoodsTypeAppDto> mList = new ArrayList<GoodsTypeAppDto>();
	//退出
	private long exitTimeMillis = 0;
	//网络
	private RequestQueue mRequestQueue = null;
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        ActivityManager.getInstance().pushActivity(this);
        
		// initTabHost must come first because initSlidingMenu attaches its listener to
		// main_radiogroup, and initSlidingMenu must run before setCheckTab and before any
		// goods-type reply, since both use slidingMenu or slidingAdapter.
		initTabHost();
		initSlidingMenu();
		initRepaymentBudge();
		registerSlidingMenuReceiver();
		registerBudgeReceiver();
		registerTabhostReceiver();
		registerRedCircleReceiver();
		
		// Loads the menu items at once; the menu's open listener asks again if the list is still
		// empty then.
		requestGoodType();
		requestVerifyToken();
		// Without an "index" extra the first tab is shown; a value outside 0 to 3 matches no case
		// in setCheckTab, so no radio button or sliding state is changed.
		setCheckTab(getIntent().getIntExtra("index", 0));

		//友盟在线参数
		MobclickAgent.updateOnlineConfig(this);
		//设置日志加密
		AnalyticsConfig.enableEncrypt(true);
		//开启位置更新
		MobclickAgent.setAutoLocation(true);
		//友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.setDebugMode(false);
		// Incoming push messages are handled by HiPushIntentService; onAppStart is called after
		// the agent is enabled and configured.
		mPushAgent.setPushIntentServiceClass(HiPushIntentService.class);
		mPushAgent.setMergeNotificaiton(true);
		mPushAgent.onAppStart();
		
		//检查更新
		checkUpdate();
		//第一次启动判断
		FirstLauncherClient.firstRun(this);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		if (redTipMeImageView != null) {
			// The "me" dot shows when either the credit or the friend flag is set; INVISIBLE keeps
			// the dot's layout space. Refreshing here picks up flags changed while another screen
			// was in front.
			boolean isHaveRedTipMe = ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_CREDIT", false) || ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_FRIEND", false) ? true : false;
			redTipMeImageView.setVisibility(isHaveRedTipMe ? View.VISIBLE : View.INVISIBLE);
		}
		if (redTipOrderImageView != null) {
			boolean isHaveRedTipOrder = ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_ORDER", false);
			redTipOrderImageView.setVisibility(isHaveRedTipOrder ? View.VISIBLE : View.INVISIBLE);		
		}
	}
	
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	//Tabhost管理
	private void initTabHost(){
		main_radiogroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		tabhost = getTabHost();
		// The order of these four addTab calls fixes the tab positions 0 to 3 that setCheckTab,
		// CheckListener and TabhostReceiver rely on.
		tabhost.addTab(tabhost.newTabSpec("tag1").setIndicator("0").setContent(new Intent(MainActivity.this, StagingActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("tag2").setIndicator("1").setContent(new Intent(MainActivity.this, MyOrderActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("tag3").setIndicator("2").setContent(new Intent(MainActivity.this, RepaymentActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("tag4").setIndicator("3").setContent(new Intent(MainActivity.this, MeActivity.class)));
		//红圈
		redTipMeImageView = (ImageView) findViewById(R.id.redTipMeImageView);
		redTipOrderImageView = (ImageView) findViewById(R.id.redTipOrderImageView);
	}
	//设置选中
	private void setCheckTab(int index){
		try {
			// Checking the radio button below fires CheckListener, which sets the same tab and
			// sliding state again, so both paths end in the same state.
			tabhost.setCurrentTab(index);
			switch (index) {
			case 0:
				// Swiping open the sliding menu is allowed only on the first tab; every other tab
				// turns it off.
				slidingMenu.setSlidingEnabled(true);
				((RadioButton) findViewById(R.id.tab_icon_staging)).setChecked(true);
				break;
			case 1:
				slidingMenu.setSlidingEnabled(false);
				((RadioButton) findViewById(R.id.tab_icon_order)).setChecked(true);
				break;
			case 2:
				slidingMenu.setSlidingEnabled(false);
				((RadioButton) findViewById(R.id.tab_icon_repayment)).setChecked(true);
				break;
			case 3:
				slidingMenu.setSlidingEnabled(false);
				((RadioButton) findViewById(R.id.tab_icon_me)).setChecked(true);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//初始化侧边栏
	private void initSlidingMenu(){
		//侧边栏View
		initSlidingView();
		//侧边栏
		slidingMenu=new SlidingMenu(this);
		// The menu view is built by initSlidingView first, because setMenu below needs
		// sldingMenuLayout.
		slidingMenu.setSlidingEnabled(true);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		// The menu takes two thirds of the screen width, e.g. a 1080 px wide display gives 720 px.
		slidingMenu.setBehindWidth(getWindowManager().getDefaultDisplay().getWidth()*2/3);
		// SLIDING_CONTENT slides only the content area, so the window decor stays in place.
		slidingMenu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(sldingMenuLayout);
		//获得数据
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
            	// Acts as a retry: if the first request failed or returned no items, opening the
            	// menu asks again.
            	if(mList.isEmpty()){
            		requestGoodType();
            	}
            }
        });
		//listener
		CheckListener checkradio=new CheckListener();
		main_radiogroup.setOnCheckedChangeListener(checkradio);
	}
	//初始化侧边栏View
	private void initSlidingView(){
		// Inflated without a parent because the SlidingMenu becomes its container through setMenu.
		sldingMenuLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_main_slidingmenu, null);
		sldingMenuLayout.setAlpha(0.8f);
		slidingListView=(ListView) sldingMenuLayout.findViewById(R.id.lv_type);
		slidingAdapter=new SlidingMenuAdapter(this);
		slidingListView.setAdapter(slidingAdapter);
		slidingListView.setOnItemClickListener(this);
		// Sets the list height from its rows; it is repeated after data arrives, since with no
		// rows the height is computed from an empty list.
		ActivityUtil.setListViewHeightBasedOnChildren(slidingListView);
	}
	//初始化还款提示数字标签
	private void initRepaymentBudge(){
		// The badge is anchored to the button with id bt and stays hidden until a positive count
		// or a non-blank day count arrives.
		Button bt=(Button) findViewById(R.id.bt);
		badge=new BadgeView(this, bt);
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge.setTextColor(Color.WHITE);
        badge.setBadgeBackgroundColor(getResources().getColor(R.color.yellow_2));
        badge.hide();
	}
	
	protected void onDestroy() {
		// Pending requests are cancelled and the four receivers registered in onCreate are
		// released, so no callback reaches this activity after it is gone.
		super.onDestroy();
		cancelRequest();
		ActivityManager.getInstance().popActivity();
		unregisterReceiver(slidingMenuReceiver);
		unregisterReceiver(budgeReceiver);
		unregisterReceiver(tabhostReceiver);
		unregisterReceiver(redCircleReceiver);
	}
	//CheckChange
	public class CheckListener implements RadioGroup.OnCheckedChangeListener{
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				// Each button id maps to the same tab position as the matching case in
				// setCheckTab; only the first tab re-enables the sliding menu.
				switch (checkedId) {
				case R.id.tab_icon_staging:
					tabhost.setCurrentTab(0);
					slidingMenu.setSlidingEnabled(true);
					break;
				case R.id.tab_icon_order:
					tabhost.setCurrentTab(1);
					slidingMenu.setSlidingEnabled(false);
					break;
				case R.id.tab_icon_repayment:
					tabhost.setCurrentTab(2);
					slidingMenu.setSlidingEnabled(false);
					break;
				case R.id.tab_icon_me:
					tabhost.setCurrentTab(3);
					slidingMenu.setSlidingEnabled(false);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//ListViewAdapter
	public class SlidingMenuAdapter extends BaseAdapter{
		//当前高亮
		private int selectedItem=0;
		private LayoutInflater mInflater;
		
		public SlidingMenuAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		//设置当前高亮
		public void setSelectedItem(int selectedItem) {
			this.selectedItem = selectedItem;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the item; callers read mList directly.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are reused: a new row is inflated only when no recycled view is given, and its
			// child views are cached in a ViewHolder kept as the view's tag.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_slidingmenu, null);
				
				holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			}else {
				 holder = (ViewHolder) convertView.getTag();
			}
			GoodsTypeAppDto dto = mList.get(position);
			holder.tv_content.setText(dto.getName());
			// Only the row at selectedItem gets the rounded background; every other row is
			// cleared, which also resets recycled rows that were highlighted before.
			if (selectedItem == position) {
				holder.layout_item.setBackgroundResource(R.drawable.shape_corner);
			}else{
				holder.layout_item.setBackgroundColor(getResources().getColor(R.color.clear));
			}
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click closes the menu, moves the highlight and broadcasts the position as "id", the
		// type's name as "title" and the whole dto as "dto".
		slidingMenu.toggle();
		slidingAdapter.setSelectedItem(position);
		slidingAdapter.notifyDataSetChanged();
		Intent intent=new Intent();
		intent.putExtra("id", position);
		GoodsTypeAppDto dto = mList.get(position);
		intent.putExtra("title", dto.getName());
		intent.putExtra("dto", dto);
		intent.setAction(ACTION_SLIDINGMENU_ITEM);
		sendBroadcast(intent);
	}
	
	private void registerSlidingMenuReceiver(){
		slidingMenuReceiver=new SlidingMenuReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(ACTION_SLIDINGMENU_TOGGLE);
        registerReceiver(slidingMenuReceiver, intentFilter);
	}
	
	private void registerBudgeReceiver(){
		budgeReceiver=new BudgeReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_BADGE);
        registerReceiver(budgeReceiver, intentFilter);
	}

	private void registerTabhostReceiver(){
		tabhostReceiver=new TabhostReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(ACTION_CHECK_TABHOST);
        registerReceiver(tabhostReceiver, intentFilter);
	}
	/**
	 * 注册红圈广播接收器
	 */
	private void registerRedCircleReceiver() {
		redCircleReceiver = new RedCircleReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_RED_CIRCLE);
		registerReceiver(redCircleReceiver, intentFilter);
	}
	//SlidingMenu Receiver
	public class SlidingMenuReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				slidingMenu.toggle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//Budge Receiver
	public class BudgeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as 0 and hides the badge; any other value is shown as text,
			// e.g. COUNT 3 shows "3".
			int count = intent.getIntExtra("COUNT", 0);
			if (count == 0) {
				badge.hide();
			}else{
				badge.setValue(count+"");
				badge.show(true);
			}
		}
	}
	//Tabhost
	public class TabhostReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "INDEX" selects the first tab.
			int index = intent.getIntExtra("INDEX", 0);
			setCheckTab(index);
		}
	}
	/**
	 * 首页红圈显示接收器
	 *
	 */
	public class RedCircleReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Uses the same preference flags and rules as onResume, so the dots update while this
			// screen stays in front.
			if (redTipMeImageView != null) {
				boolean isHaveRedTipMe = ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_CREDIT", false) || ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_FRIEND", false) ? true : false;
				redTipMeImageView.setVisibility(isHaveRedTipMe ? View.VISIBLE : View.INVISIBLE);
			}
			if (redTipOrderImageView != null) {
				boolean isHaveRedTipOrder = ActivityUtil.getSharedPreferences().getBoolean("RED_CIRCLE_TIP_ORDER", false);
				redTipOrderImageView.setVisibility(isHaveRedTipOrder ? View.VISIBLE : View.INVISIBLE);		
			}
		}
	}
	
	//请求商品分类
	private void requestGoodType(){
		JSONRequest request=new JSONRequest(this,//context
   				"MainGoodsType",//api
				null,
				true,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The reply is read as an AppMessageDto wrapping a List of
						// GoodsTypeAppDto, and fields not present in those classes are ignored.
						ObjectMapper mapper=new ObjectMapper();
						mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						JavaType type=mapper.getTypeFactory().constructParametricType(List.class,GoodsTypeAppDto.class);
						JavaType clazz=mapper.getTypeFactory().constructParametricType(AppMessageDto.class,type);
						AppMessageDto<List<GoodsTypeAppDto>> obj  = null;
						try {
							obj  = mapper.readValue(response, clazz);
							// Only a SUCCESS status replaces the list; any other status, or a
							// parse error, leaves the current items and adapter untouched.
							if(obj.getStatus()==AppResponseStatus.SUCCESS){
								mList.clear();
								List<GoodsTypeAppDto>  list =obj.getData();
								mList.addAll(list);
								slidingAdapter.notifyDataSetChanged();
								ActivityUtil.setListViewHeightBasedOnChildren(slidingListView);
								//empty
				        		LinearLayout emptyLayout=(LinearLayout) sldingMenuLayout.findViewById(R.id.emptyLayout);
				        	    ImageView noDataImageView=(ImageView) emptyLayout.findViewById(R.id.noDataIamgeView);
				        	    //单击事件
				        	    noDataImageView.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										requestGoodType();
									}
								});
				        	    slidingListView.setEmptyView(emptyLayout);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
		);
		
   		addToRequestQueue(request);
	}
	
	//请求iM账号
	private void requestVerifyToken(){
		// The IM account is fetched only when a "Base-Token" is stored. The repayment-days badge
		// is requested only after this call succeeds, or when its reply or the IM set-up fails, so
		// without a token the badge stays hidden.
		if (ActivityUtil.getSharedPreferences().contains("Base-Token")) {
			JSONRequest request=new JSONRequest(this,"VERIFY_TOKEN",null,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						ObjectMapper mapper = new ObjectMapper();
		           		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		           		JavaType clazz = mapper.getTypeFactory().constructParametricType(AppMessageDto.class, ImSubAccountsAppDto.class);
		        		AppMessageDto<ImSubAccountsAppDto> dto = mapper.readValue(response, clazz);
		                // The day-count request follows a SUCCESS status even when no IM account
		                // data is returned; any other status requests nothing more.
		                if(dto.getStatus() == AppResponseStatus.SUCCESS){
	                		ImSubAccountsAppDto imSubAccounts = dto.getData();
	                		if (imSubAccounts != null) {
	                			Util.initYTX(imSubAccounts, MainActivity.this);
	                		}
	                		
	                		//请求剩余还款天数
	                		requestRepaySurplusDaysCount();
		                }
					}catch(Exception e){
						e.printStackTrace();
						// A parse failure or an error thrown during IM set-up still leads to the
						// day-count request.
						requestRepaySurplusDaysCount();
					}
				}
			});
			addToRequestQueue(request);
		}
	}
	//请求剩余还款天数
	private void requestRepaySurplusDaysCount(){
		JSONRequest request=new JSONRequest(this,//context
    			"RepaySurplusDaysCount",//api
				null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ObjectMapper mapper=new ObjectMapper();
						mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						// The reply's data field is read as a plain string holding the day count.
						JavaType type=mapper.getTypeFactory().constructParametricType(AppMessageDto.class,String.class);
						AppMessageDto<String> obj  = null;
						try {
							obj  = mapper.readValue(response, type);
			                if(obj.getStatus() == AppResponseStatus.SUCCESS){
			                	String repaySurplusDaysCount = obj.getData();
			                	// A null or blank count hides the badge; otherwise the string is
			                	// shown as it is, e.g. "5".
			                	if (repaySurplusDaysCount == null || repaySurplusDaysCount.trim().equals("")) {
			                		badge.hide();
								}else{
									badge.setValue(repaySurplusDaysCount);
					                badge.show(true);
								}
			                }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
		);
		
    	addToRequestQueue(request);
	}
	
	//检查更新
	private void checkUpdate(){
		UmengUpdateAgent.setDefault();
		// Updates are checked on any network, not just Wi-Fi, and delta updates are turned off, so
		// whole packages are offered.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.update(this);
	}
	
	//ViewHolder
	public final class ViewHolder{
		public LinearLayout layout_item=null;
		public TextView tv_content=null;
	}
	
	//退出
	public void onBackPressed() {
		exitApp();
	}

	private void exitApp() {
		// Two back presses within 2000 ms exit: the first press shows a toast and stores its time,
		// e.g. a press at 10000 ms followed by one at 11500 ms is 1500 ms apart and exits, while
		// one at 12500 ms shows the toast again. exitTimeMillis starts at 0, so the first press
		// always shows the toast.
		if ((System.currentTimeMillis() - exitTimeMillis) <= 2000) {
			MobclickAgent.onKillProcess(this);
			// 遍历所有Activity并finish
			ActivityManager mm = ActivityManager.getInstance();
			List<Activity> activityStack = mm.getAllActivity();
			for (Activity act : activityStack) {
				// Every activity tracked by ActivityManager is finished before the process is
				// killed.
				act.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
			
		} else {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTimeMillis = System.currentTimeMillis();
		}
	}

	//network
	private RequestQueue getRequestQueue() {
		// The queue is created on first use, so cancelRequest finds it null if no request was ever
		// queued.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}
	
	public <T> void addToRequestQueue(Request<T> req) {
		// Tagging every request with this activity lets cancelAll(this) in cancelRequest remove
		// them all at once.
		req.setTag(this);
		getRequestQueue().add(req);
	}
	
	public void cancelRequest(){
    	try {
    		// A null queue throws here, and the empty catch absorbs it.
    		mRequestQueue.cancelAll(this);
    		mRequestQueue.stop();
		} catch (Exception e) {}
    }
	/**
	 * 新消息模式
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only a non-blank "contactId" opens the chat screen, passing it as "recipients" along
		// with "userName"; any other new intent is ignored.
		String contactId = intent.getStringExtra("contactId");
		if (!StringUtils.isBlank(contactId)) {
			String userName = intent.getStringExtra("userName");
			// 启动ChattingActivity
			Intent i = new Intent(this, ChattingActivity.class);
			i.putExtra("recipients", contactId);
			i.putExtra("userName", userName);
			startActivity(i);
		}
	}
}
