/*
 * Shows a paged goods list under a banner header, with pull-to-refresh and pull-up loading through
 * the swipe layout. On create it sends requests for the banner images, the first goods page and
 * the open-city list, plus a credit-status check when a token is stored. The city response starts
 * the location service, whose broadcast picks the shown city, saves it in shared preferences and
 * may reload the list. A second receiver handles sliding-menu item broadcasts by switching goods
 * type, resetting paging and showing or hiding the header. pageNo, totalPage, typeId, isTop and
 * the stored city code form the query of every goods request, and the callbacks rewrite them.
 */
package com.evlalin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response.Listener;
import cn.android.volley.toolbox.NetworkImageView;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.GoodsListAppDto;
import com.norvolix.hello.dto.app.GoodsTypeAppDto;
import com.norvolix.hello.dto.app.OpenCityAppDto;
import com.norvolix.hello.dto.app.Paginable;
import com.norvolix.hello.dto.app.UserVerifyCreditAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.BannerADAdapter;
import com.evlalin.activity.view.ProductListViewAdapter;
import com.evlalin.activity.view.ReviewCreditDialog;
import com.evlalin.client.ActivityManager;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.client.net.ResponseErrorListener;
import com.evlalin.utils.ActivityUtil;
import com.evlalin.utils.AdapterUtil;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout.Mode;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout.OnLoadListener;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig.Feature;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class StagingActivity extends BaseActivity implements OnItemClickListener, OnClickListener, OnLoadListener, OnRefreshListener {
	
	private ListView listView = null;
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = null;
	private ProductListViewAdapter adapter = null;
	private LocationReceiver locationReceiver = null;
	private TextView cityTextView = null;
	/**
	 * Filled by LocationReceiver with one trailing 市 removed and passed to the city chooser; the
	 * untrimmed name goes to preferences under kLocationCity.
	 */
	private String locationCityName = "";
	private String locationCityCode = "";
	private AutoScrollViewPager viewPager;
	private LinearLayout viewGroup;
	/**
	 * Banner views keyed by page position 0..n-1 and shared with BannerADAdapter; it holds one
	 * placeholder until the banner response arrives, and its size is the modulus that maps a page
	 * to a dot.
	 */
	private Map<Integer, ImageView> goodsAdMap;  
	/**
	 * Indicator dots, one per entry of goodsAdMap; the array is rebuilt whenever the banner list
	 * arrives.
	 */
	private ImageView tips[];  
	private BannerADAdapter goodsADAdapter; 
	private int imgIdArray[];
	/**
	 * Relative image paths from the banner request; while it is empty, onRefresh asks for the
	 * banner again.
	 */
	private List<String> topImageList = new ArrayList<String>();
	private LinearLayout headerLayout = null;
	private StagingReceiver receiver = null;
	private Button menuButton = null;
	private SwipeRefreshLayout mSwipeLayout = null;
	/**
	 * Rows shared with ProductListViewAdapter; it is cleared when page 1 arrives or the goods type
	 * changes.
	 */
	private List<GoodsListAppDto> mList = new ArrayList<GoodsListAppDto>();
	/**
	 * "0" with isTop "1" is the default type that shows the header; any other type sets isTop to
	 * "-1".
	 */
	private String typeId = "0";
	private String isTop = "1";
	/**
	 * 1-based page of the next or last request; onLoad raises it before requesting, failures lower
	 * it again, and each success overwrites it with the server's page number.
	 */
	private int pageNo = 1;
	/**
	 * Stays 0 until a goods response succeeds, so until then every pull-up load is turned back by
	 * onLoad.
	 */
	private int totalPage = 0;
	private ArrayList<OpenCityAppDto> cityList = new ArrayList<OpenCityAppDto>();
	private ImageButton helpbtn;
	/**
	 * Request code of the city chooser; onActivityResult reacts only to this code with RESULT_OK.
	 */
	public static final int REQUEST_CODE_CITY = 6546;

	/**
	 * Int id from the last menu broadcast; a broadcast carrying the same id is ignored.
	 */
	private int currentTypeId = 0;
	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long exitTimeMillis = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staging);
		
		// Must run before addHeaderView below, because it creates headerLayout.
		initViewPager();
		
		menuButton = (Button) findViewById(R.id.btn_menu);
	    menuButton.setOnClickListener(this);
		
		helpbtn =  (ImageButton) findViewById(R.id.help_btn);
		helpbtn.setOnClickListener(this);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		helpbtn.startAnimation(animation);
		cityTextView = (TextView) findViewById(R.id.cityTextView);
		// The label shows the stored city name, or the nationwide default string when none is
		// stored.
		cityTextView.setText(ActivityUtil.getSharedPreferences().getString(
				"kCityName", "全国"));
		cityTextView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// The header is added before registerAnimation sets the adapter; older ListView versions
		// reject headers added after setAdapter.
		listView.addHeaderView(headerLayout);
		// The adapter holds mList itself, so changing mList and notifying is enough to redraw
		// rows.
		adapter = new ProductListViewAdapter(this, mList);
		
		initSwipeRefresh();
		registerAnimation();
		registerReceiver();
		requestTopImageAction();
		requestGoodsListAction();
		// Location starts only from this request's success, so city matching always has a city
		// list to work with.
		requestCity();
		showReviewCredit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onDestory() {
		super.onDestroy();
		unregisterReceiver(locationReceiver);
	}
	
	/**
	 * Wraps the row adapter in a swing-in animator bound to the list and sets the wrapper as the
	 * list adapter; StagingReceiver calls it again, which replaces the wrapper.
	 */
	private void registerAnimation(){
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		assert swingBottomInAnimationAdapter.getViewAnimator() != null;
		swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(175);
		listView.setAdapter(swingBottomInAnimationAdapter);
	}
	ReviewCreditDialog dialog ;
	/**
	 * The credit check runs only when a non-empty Base-Token is stored.
	 */
	private void showReviewCredit(){
		String token = ActivityUtil.getSharedPreferences().getString("Base-Token", "");
		if(!token.equals("")){
			requestGetVerifyStatusAction("数据加载中");
		}
	}
	
	/**
	 * Asks for the credit-verification state and parses it as AppMessageDto of
	 * UserVerifyCreditAppDto; the dialog opens only when the data asks for it on the index page
	 * and no earlier dialog is still showing, so repeated responses never stack dialogs.
	 */
	private void requestGetVerifyStatusAction(String msg) {
		JSONRequest request = new JSONRequest(this, "VerifyCredit", null,
				new Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						ObjectMapper  objectMapper = new ObjectMapper();
						// Unknown JSON fields are ignored, so extra server fields do not make
						// parsing fail.
						objectMapper.configure(Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, UserVerifyCreditAppDto.class);
						try {
							AppMessageDto<UserVerifyCreditAppDto> dtos = objectMapper.readValue(jsonObject, javaType);
							if(dtos.getStatus() == AppResponseStatus.SUCCESS){
								if(dtos!=null && dtos.getData()!=null){
									UserVerifyCreditAppDto dto = dtos.getData();
									if(dto.isIndexShow() && (dialog==null||!dialog.isShowing())){
										dialog = new ReviewCreditDialog(StagingActivity.this,dto.isAddCreditShow());
										dialog.setCanceledOnTouchOutside(true);
										dialog.showDialog();
									}
								}
							}
						} catch (Exception e) {
							// Any parse error is only printed, and no dialog appears.
							e.printStackTrace();
						}
					}
				}
				);
		addToRequestQueue(request, msg);
	}

	/**
	 * The menu receiver is always registered in onCreate; the location receiver exists only after
	 * the city list loaded, hence the null check.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void initSwipeRefresh(){
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColor(R.color.bar_red, R.color.bar_orange,
				R.color.bar_purple, R.color.bar_blue);
		mSwipeLayout.setMode(Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
	}
	
	/**
	 * Restarts paging at page 1 so the response replaces the rows; the banner is fetched again
	 * only if it never loaded.
	 */
	public void onRefresh(){
		pageNo = 1;
		totalPage = 0;
		requestGoodsListAction();
		if(topImageList.size() == 0){
			requestTopImageAction();
		}
	}
	
	/**
	 * Raises the page first and reverts when it passes the end: with pageNo 2 and totalPage 2 it
	 * tries 3, finds 3 > 2, goes back to 2, shows the no-more-data toast and stops both spinners.
	 */
	public void onLoad(){
		pageNo++;
		if(pageNo > totalPage){
			pageNo--;
			Toast.makeText(StagingActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
			mSwipeLayout.setLoading(false);
			mSwipeLayout.setRefreshing(false);
		}
		else{
			requestGoodsListAction();
		}
	}

	/**
	 * Inflates the header and fills the banner with one local placeholder image and one focused
	 * dot, so the header has content before the network replies; pages auto-scroll every 3000 ms.
	 */
	private void initViewPager() {
		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.view_staging_header, null);
		viewPager = (AutoScrollViewPager) headerLayout.findViewById(R.id.viewPager);
		viewPager.setInterval(3000);
		viewPager.startAutoScroll();
		viewGroup = (LinearLayout) headerLayout.findViewById(R.id.viewGroup);
		imgIdArray = new int[] {
				R.drawable.default_image_good_detail };
		// Sized from imgIdArray, which holds one image, so tips[0] is the only dot.
		tips = new ImageView[imgIdArray.length];
		ImageView goodsImageView = new ImageView(this);
		goodsImageView
				.setBackgroundResource(R.drawable.page_indicator_focused);
		tips[0] = goodsImageView;
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 5;
		// Each dot is 10 dp square; the side margins are raw pixels, not dp.
		layoutParams.height = AdapterUtil.dip2px(this, 10);
		layoutParams.width = AdapterUtil.dip2px(this, 10);
		viewGroup.addView(goodsImageView, layoutParams);
		ImageView tempImageView = new ImageView(this);
		tempImageView.setImageResource(imgIdArray[0]);
		tempImageView.setScaleType(ScaleType.CENTER_CROP);
		goodsAdMap = new HashMap<Integer, ImageView>();
		goodsAdMap.put(0, tempImageView);
		goodsADAdapter = new BannerADAdapter(this, goodsAdMap);
		viewPager.setAdapter(goodsADAdapter);
		viewPager
				.setOnPageChangeListener(new GoodsADOnPageChangeListener());
		viewPager.setCurrentItem(0, true);
		goodsADAdapter.notifyDataSetChanged();
	}

	// 高亮选中页对应的指示点
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	public void gotoDetailActivity(View view,int index) {
		// A tagged view must carry a ProductListViewAdapter.ViewHolder, or this cast fails; an
		// untagged view is skipped below.
		ProductListViewAdapter.ViewHolder holder = (ProductListViewAdapter.ViewHolder) view.getTag();
		if (view.getTag() != null) {
			GoodsListAppDto appDto = holder.dto;
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtra("GoodsListAppDto", appDto);
			// Opens the detail screen with the row's dto under the key "GoodsListAppDto".
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Starts the location service and listens for its result; called only after the open-city list
	 * is stored.
	 */
	private void startLocation(){
		Intent intent = new Intent(this, LocationService.class);
		startService(intent);
		registerLocationReceiver();
	}
	
	private void registerLocationReceiver() {
        locationReceiver = new LocationReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach LocationReceiver.
        filter.addAction("com.hi.location");
        registerReceiver(locationReceiver, filter);
    }
	
	private void registerReceiver() {
        receiver = new StagingReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with the sliding-menu item action reach StagingReceiver.
        filter.addAction(MainActivity.ACTION_SLIDINGMENU_ITEM);
        registerReceiver(receiver, filter);
    }

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		gotoDetailActivity(view,position);
	}
	
	/**
	 * The city label opens the chooser with the open-city list and the located name and code; its
	 * result comes back through onActivityResult.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			toggleMenu();
			break;

		case R.id.cityTextView:
			Intent intent = new Intent(this, OpenCityListActivity.class);
			intent.putExtra("list", cityList);
			intent.putExtra("LCityName", locationCityName);
			intent.putExtra("LCityCode", locationCityCode);
			startActivityForResult(intent, REQUEST_CODE_CITY);
			break;

		case R.id.help_btn:
			Intent intentHelp = new Intent(this,ShowWebViewActivity.class);
        	intentHelp.putExtra("title", "帮助中心");
        	intentHelp.putExtra("url", "http://203.0.113.10:8889/app/helpfq.html");
			startActivity(intentHelp);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK) {
			cityTextView.setText(ActivityUtil.getSharedPreferences().getString(
					"kCityName", "全国"));
			pageNo = 1;
			requestGoodsListAction();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The list's on-screen left edge shows whether the sliding menu has pushed the content: at
		// 0 the menu is closed and back starts the exit path, otherwise back closes the menu.
		Rect rect = new Rect();
		listView.getGlobalVisibleRect(rect);
		if(rect.left == 0){
			exitApp();
		}else {
			toggleMenu();
		}
	}
	
	private void exitApp(){
		// Two presses within 2000 ms exit. A press at 10000 ms stores the time; a press at 11500
		// ms (1500 ms later) exits, while one at 12500 ms (2500 ms later) shows the toast again
		// and restarts the window.
		if(System.currentTimeMillis() - exitTimeMillis <= 2000) {
			
		    MobclickAgent.onKillProcess(this); 
		      
			// Every activity tracked by ActivityManager is finished before the process is killed.
			List<Activity> activitys = ActivityManager.getInstance().getAllActivity();
			for(Activity act:activitys){
				act.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		    System.exit(1);
		} else {
			Toast.makeText(StagingActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTimeMillis = System.currentTimeMillis(); 
		}
	}

	private synchronized void toggleMenu() {
		// The menu itself is not touched here; the receiver of the toggle action named by
		// MainActivity does that.
		Intent intent = new Intent();
        intent.setAction(MainActivity.ACTION_SLIDINGMENU_TOGGLE);
        sendBroadcast(intent);
	}
	
	/*******************************GoodsADOnPageChangeListener Class**************************************/
	private class GoodsADOnPageChangeListener implements OnPageChangeListener {  
		  
		
        public void onPageScrollStateChanged(int arg0) {  
            // do nothing  
        }  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
        }  
        public void onPageSelected(int index) {  
        	// 起始页是 size 的倍数，页码取模即得指示点下标（与适配器取图一致）
            int tag = index % goodsAdMap.size();  
            // With 3 images the pager starts at page 300, so page 300 focuses dot 0 and page 301
            // dot 1.
            setImageBackground(tag);  
        }  
    }
	
    public class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The service is stopped at the first result, so each start gives one fix.
			stopService(new Intent(StagingActivity.this, LocationService.class));
			locationCityName = intent.getStringExtra("City");
			ActivityUtil.getSharedPreferences().edit().putString("kLocationCity", locationCityName).commit();
			
			try {
				// An exception here, such as a missing City extra, is only printed and the name is
				// left as received.
				if (locationCityName.endsWith("市")) 
					locationCityName = locationCityName.substring(0, 
							locationCityName.length() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			locationCityCode = intent.getStringExtra("CityCode");
			
			// A city whose code matches sets the label, and if that code differs from the stored
			// one, stores code and name and reloads page 1. With no match, reaching the last list
			// entry falls back to the nationwide name and code "-1", and reloads only when the
			// stored code was not already "-1". An empty list runs neither branch and leaves the
			// label as it was.
			for (OpenCityAppDto cityDto : cityList) {
				if (cityDto.getCode().equals(locationCityCode)) {
					cityTextView.setText(cityDto.getName());
					
					if (!locationCityCode.equalsIgnoreCase(ActivityUtil.getSharedPreferences().
							getString("kCityCode", "-1"))) {
						ActivityUtil.getSharedPreferences().edit().putString("kCityCode",
								cityDto.getCode()).commit();
						ActivityUtil.getSharedPreferences().edit().putString("kCityName",
								cityDto.getName()).commit();
						pageNo = 1;
						requestGoodsListAction();
					}
					break;
				}
				else if (cityList.indexOf(cityDto) == cityList.size() - 1) {
					cityTextView.setText("全国");
					if (!"-1".equals(ActivityUtil.getSharedPreferences().getString("kCityCode", "-1"))) {
						ActivityUtil.getSharedPreferences().edit().putString(
								"kCityCode", "-1").commit();
						ActivityUtil.getSharedPreferences().edit().putString("kCityName",
								"全国").commit();
						pageNo = 1;
						requestGoodsListAction();
					}
				}
			}
			
			String longitude = intent.getStringExtra("Longitude");
			String latitude = intent.getStringExtra("Latitude");
			// The coordinates are reported only when a login token is stored.
			String token = ActivityUtil.getSharedPreferences().getString("Base-Token", "");
			if(!token.equals("")){
				requestLocation(longitude,latitude);
			}
		}
	}
    
    public class StagingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The int "id" extra decides the tab, while typeId below comes from the serialized dto
			// extra.
			int id = intent.getIntExtra("id", 0);
			if(currentTypeId != id){
				// The old rows, paging and empty view are dropped, and the adapter is detached
				// while the header changes, then attached again.
				listView.setEmptyView(null);
				currentTypeId = id;
				mList.clear();
				pageNo = 1;
				totalPage = 0;
				listView.setAdapter(null);
				// Type 0 is the default tab: header, banner and spinning help button are shown;
				// other types hide them and send isTop "-1".
				if(id==0){
					isTop = "1";
					listView.removeHeaderView(headerLayout);
					//先移除再添加，避免头部重复
					listView.addHeaderView(headerLayout);
					helpbtn.clearAnimation();
					Animation animation = AnimationUtils.loadAnimation(StagingActivity.this, R.anim.rotate);
					helpbtn.startAnimation(animation);
					helpbtn.setVisibility(View.VISIBLE);
				}else{
					isTop = "-1";
					listView.removeHeaderView(headerLayout);
					helpbtn.clearAnimation();
					helpbtn.setVisibility(View.GONE);
				}
				listView.setAdapter(swingBottomInAnimationAdapter);
				GoodsTypeAppDto dto = (GoodsTypeAppDto) intent.getSerializableExtra("dto");
				typeId = dto.getId()+"";
				requestGoodsListAction();
				// Installs a fresh animation wrapper over the same row adapter after the request
				// has been sent.
				registerAnimation();
			}
		}
	}

    
    /**
     * Sends the query: page, a fixed page size of 20, the goods type, isTop and the stored city
     * code, with "-1" when none is stored.
     */
    private void requestGoodsListAction(){
		HashMap<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("pageNo", pageNo+"");
		tempMap.put("pageSize", "20");
		tempMap.put("typeId", typeId);
		tempMap.put("isTop", isTop);
		tempMap.put("cityCode", ActivityUtil.getSharedPreferences().getString("kCityCode", "-1"));
		JSONRequest request = new JSONRequest(this, "MainGoodsList", tempMap, pageNo == 1,
				new Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						ObjectMapper  objectMapper = new ObjectMapper();
						objectMapper.configure(Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						JavaType type = objectMapper.getTypeFactory().constructParametricType(Paginable.class, GoodsListAppDto.class);
						JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, type);
						try {
							AppMessageDto<Paginable<GoodsListAppDto>> dto = objectMapper.readValue(jsonObject, javaType);
							if(dto.getStatus() == AppResponseStatus.SUCCESS){
								// The server's page numbers replace the local ones, and page 1
								// clears the rows before appending, so a refresh replaces the list
								// instead of growing it.
								totalPage = dto.getData().getTotalPage();
								pageNo = dto.getData().getPageNo();
								if(pageNo == 1)	mList.clear();
								mList.addAll(dto.getData().getList());
								adapter.notifyDataSetChanged();
								swingBottomInAnimationAdapter.notifyDataSetChanged();
								// The empty view gets a retry click that asks for the current page
								// again.
								ActivityUtil.setEmptyView(StagingActivity.this, listView).setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										requestGoodsListAction();
									}
								});
							}else if (dto.getStatus() == AppResponseStatus.NOOPEN){
								adapter.notifyDataSetChanged();
								swingBottomInAnimationAdapter.notifyDataSetChanged();
								ActivityUtil.setEmptyViewNoopen(StagingActivity.this, listView).setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent(StagingActivity.this, OpenCityListActivity.class);
										intent.putExtra("list", cityList);
										intent.putExtra("LCityName", locationCityName);
										intent.putExtra("LCityCode", locationCityCode);
										startActivityForResult(intent, REQUEST_CODE_CITY);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							// The spinners stop even when parsing failed; pull-up is turned off on
							// the last page, for example at pageNo 3 of totalPage 3.
							mSwipeLayout.setLoading(false);
							mSwipeLayout.setRefreshing(false);
							if(pageNo == totalPage){
								mSwipeLayout.setMode(Mode.PULL_FROM_START);
							}
							else{
								mSwipeLayout.setMode(Mode.BOTH);
							}
						}
					}
				},
				new ResponseErrorListener(this) {
					// Undoes onLoad's increment so the next pull asks for the same page again;
					// page 1 is never lowered.
					public void todo(){
						if(pageNo > 1) pageNo--;
						mSwipeLayout.setLoading(false);
						mSwipeLayout.setRefreshing(false);
					}
				}
				);
		// A request that addToRequestQueue does not queue is rolled back the same way as a failed
		// one.
		if(!addToRequestQueue(request, null)){
			if(pageNo > 1) pageNo--;
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setLoading(false);
		}
	}
    
    /**
     * A successful reply replaces topImageList and rebuilds the banner; on failure the list stays
     * empty, so onRefresh asks again.
     */
    private void requestTopImageAction(){
		JSONRequest request = new JSONRequest(this, "GetTopImage", null, true,
				new Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						ObjectMapper  objectMapper = new ObjectMapper();
						objectMapper.configure(Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						JavaType type = objectMapper.getTypeFactory().constructParametricType(List.class, String.class);
						JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, type);
						try {
							AppMessageDto<List<String>> dto = objectMapper.readValue(jsonObject, javaType);
							if(dto.getStatus() == AppResponseStatus.SUCCESS){
								topImageList = dto.getData();
								responseGoodsADView();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		addToRequestQueue(request, null);
	}
    
    // 商品广告滚动栏
	private void responseGoodsADView() {
		// One dot per image path is created, with the first one focused, replacing the placeholder
		// dot.
		viewGroup.removeAllViews();
		tips = new ImageView[topImageList.size()];  
        for (int i = 0; i < topImageList.size(); i++) {  
            ImageView imageView = new ImageView(this); 
            tips[i] = imageView;  
            if (i == 0) {  
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);  
            } else {  
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);  
            }  
            
            LayoutParams layoutParams = new LinearLayout.LayoutParams(
            		new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
            				LayoutParams.WRAP_CONTENT));
    		layoutParams.leftMargin = 5;
    		layoutParams.rightMargin = 5;
    		layoutParams.height = AdapterUtil.dip2px(this, 10);
    		layoutParams.width = AdapterUtil.dip2px(this, 10);
            viewGroup.addView(imageView, layoutParams);  
        }  
        // The placeholder is replaced by network images loaded through the shared image loader
        // from the host prefix plus each relative path; the placeholder drawable shows while an
        // image loads and when it fails.
        goodsAdMap.clear(); 
        for (int i = 0; i < topImageList.size(); i++) {    
        	NetworkImageView imageView = new NetworkImageView(this);
    		imageView.setDefaultImageResId(R.drawable.default_image_good_detail);
    		imageView.setErrorImageResId(R.drawable.default_image_good_detail);
    		imageView.setImageUrl("http://203.0.113.10:8889"
    				+ topImageList.get(i), ImageCacheManager.getInstance().getImageLoader());
    		imageView.setScaleType(ScaleType.CENTER_CROP);
    		goodsAdMap.put(i, imageView);
        }  
        // The start page is a multiple of the image count, so page mod count is 0 and matches the
        // focused first dot.
        viewPager.setCurrentItem(goodsAdMap.size() * 100, true); 
        goodsADAdapter.notifyDataSetChanged();   
	}
    
    private void requestCity() {
		JSONRequest request = new JSONRequest(this,
				"GOODS_CITY", null,
				new Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						try {
							ObjectMapper  objectMapper = new ObjectMapper();
							objectMapper.configure(Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
							JavaType javaType = objectMapper.getTypeFactory()
									.constructParametricType(List.class,
											OpenCityAppDto.class);
							JavaType type = objectMapper.getTypeFactory()
									.constructParametricType(AppMessageDto.class,
											javaType);
							AppMessageDto<List<OpenCityAppDto>> dto = 
									objectMapper.readValue(jsonObject, type);
							if(dto.getStatus() == AppResponseStatus.SUCCESS)
							{
								// The list is stored as an ArrayList because it is later passed to
								// the chooser as an intent extra; Jackson builds an ArrayList for
								// a List target by default.
								cityList = (ArrayList<OpenCityAppDto>) dto.getData();
								// The location service starts only after this success; if the city
								// request fails, no location is taken.
								startLocation();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		addToRequestQueue(request, null);
	}
    
	/**
	 * Sends the coordinates from the location broadcast to the server; the result is only logged
	 * as success or failure.
	 */
	private void requestLocation(String longitude,String latitude) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("latitude", latitude);	 // 经纬度
		map.put("longitude", longitude); // 经纬度
		JSONRequest request = new JSONRequest(this, "GetLocation",
				map, new Listener<String>() {
					public void onResponse(String jsonObject) {
						try {
							ObjectMapper  objectMapper = new ObjectMapper();
							objectMapper.configure(Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
							JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
							AppMessageDto<String> dto = objectMapper.readValue(jsonObject, type);
							if(dto.getStatus() == AppResponseStatus.SUCCESS){
								Log.e("Location", "用户上报地理位置信息 成功");
							}else{
								Log.e("Location", "用户上报地理位置信息 失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		addToRequestQueue(request, null);
	}
	
}
