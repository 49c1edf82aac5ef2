/*
 * Shows the user's repayment orders in a list with sticky month headers and a status banner above
 * the list. Two requests fill the screen: the top-info request sets the banner, and the list
 * request turns a map of group key to orders into the flat dtoList, tagging each row with its key
 * as headId. ListViewAdapter reads dtoList directly and groups rows by that headId. Tapping a row
 * fetches that order's detail and opens a detail screen chosen by status, and a RESULT_OK return
 * reloads both requests.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.RepaymentInfoAppDto;
import com.norvolix.hello.dto.app.RepaymentListTopAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.RepaymentBreakView;
import com.evlalin.activity.view.RepaymentExtensionView;
import com.evlalin.activity.view.RepaymentNormalView;
import com.evlalin.client.ActivityManager;
import com.evlalin.client.Constants;
import com.evlalin.client.RefreshViewListener;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.client.net.ResponseErrorListener;
import com.evlalin.model.RepaymentListAppDtoEx;
import com.evlalin.utils.AdapterUtil;
import com.evlalin.utils.DateUtil;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@Deprecated
public class RepaymentGroupMonthActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Shown in place of the list when a load gives no rows or the list response cannot be parsed;
	 * its image and text both trigger a refresh through onClick.
	 */
	private LinearLayout emptyLayout = null;
	private LinearLayout headerLayout = null;
	private TextView headerTextView;

	private StickyListHeadersListView listView = null;
	private ListViewAdapter adapter = null;
	/**
	 * Flattened rows in the order the server's groups arrive; shared by the adapter, the header
	 * callbacks and onItemClick, so it must only change together with notifyDataSetChanged.
	 */
	private List<RepaymentListAppDtoEx> dtoList = new ArrayList<RepaymentListAppDtoEx>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_group_month);
		
		// {添加界面
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
		// Hidden until responseRepaymentList or a parse failure decides between the list and the
		// empty views.
		emptyLayout.setVisibility(View.GONE);
		findViewById(R.id.noDataIamgeView).setOnClickListener(this);
		findViewById(R.id.refreshTextView).setOnClickListener(this);

		listView = (StickyListHeadersListView) findViewById(R.id.listView);
		listView.setFitsSystemWindows(true);
		initHeaderView();
		
		// The adapter is wrapped twice: first for a fade-in animation, then for sticky headers.
		// The outer decorator is what the list view gets, and both animators wait 500 ms before
		// the first rows animate in.
		adapter = new ListViewAdapter();
		AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
		StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator = new StickyListHeadersAdapterDecorator(animationAdapter);
		stickyListHeadersAdapterDecorator.setListViewWrapper(new StickyListHeadersListViewWrapper(listView));
		assert animationAdapter.getViewAnimator() != null;
	    animationAdapter.getViewAnimator().setInitialDelayMillis(500);
		assert stickyListHeadersAdapterDecorator.getViewAnimator() != null;
	    stickyListHeadersAdapterDecorator.getViewAnimator().setInitialDelayMillis(500);
		listView.setAdapter(stickyListHeadersAdapterDecorator);
		listView.setOnItemClickListener(this);
		// 添加界面}

		requestRepayTopInfoAction();
    	// The first list load passes a null message, while user-started refreshes pass a text to
    	// addToRequestQueue.
    	requestRepayListAction(null);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The flag is cleared before the requests are sent, so one setting of it causes exactly
		// one reload.
		if(Constants.NEED_REFRESH_LOGIN){
			Constants.NEED_REFRESH_LOGIN = false;
			// 更新界面顶部
			requestRepayTopInfoAction();
			requestRepayListAction("正在请求数据...");
		}
	}
	
	private void initHeaderView(){
		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_repayment_header, null);
		headerTextView = (TextView) headerLayout.findViewById(R.id.headerTextView);
		headerTextView.setTag(1001);
		// Adding a non-selectable header view shifts every list position by one, which onItemClick
		// undoes with position-1.
		listView.addHeaderView(headerLayout, null, false);
		// Stays hidden until the top-info request succeeds, so no banner appears before there is
		// data for it.
		headerLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the banner header, so a tap on position 3 reads dtoList index 2.
		RepaymentListAppDtoEx dto = dtoList.get(position-1);
		requestRepayInfoAction(dto.getId());
	}
	
	/**
	 * Chooses the detail screen by the fetched status: 0 opens RepaymentDetailZCActivity, 1 or 2
	 * opens RepaymentDetailYQActivity, and 3 opens RepaymentDetailWYActivity. The whole detail DTO
	 * is passed as the "dto" extra.
	 */
	private void gotoDetailActivity(RepaymentInfoAppDto infoDto){
		Intent intent = null;
		if(infoDto.getStatus() == 0){
			intent = new Intent(this, RepaymentDetailZCActivity.class);
		}else if(infoDto.getStatus() == 1 || infoDto.getStatus() == 2){
			intent = new Intent(this, RepaymentDetailYQActivity.class);
		}else if(infoDto.getStatus() == 3){
			intent = new Intent(this, RepaymentDetailWYActivity.class);
		}
		intent.putExtra("dto", infoDto);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only a RESULT_OK return reloads the banner and the list; other results leave the screen
		// as it was.
		if(resultCode == RESULT_OK){
			requestRepayTopInfoAction();
	    	requestRepayListAction(null);
		}
	}
	
	@Override
	public void onBackPressed(){
		exitApp();
	}
	
	/**
	 * Time of the last back press that only showed the hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTimeMillis = 0;
	
	private void exitApp(){
		// Two back presses within 2000 ms exit. For example, with a first press at t and a second
		// at t+1500, 1500 <= 2000 exits; a second press at t+2500 instead shows the hint again and
		// restarts the window.
		if((System.currentTimeMillis() - exitTimeMillis) <= 2000){
			MobclickAgent.onKillProcess(this);
			// Every activity known to ActivityManager is finished before the process is killed.
			for(Activity act : ActivityManager.getInstance().getAllActivity()){
				act.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
			return;
		}else{
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTimeMillis = System.currentTimeMillis();
		}
	}
	
	public final class ViewHolder {
	}
	
	public class ListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		
		@Override
		public int getCount() {
			return dtoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row; callers that need the row read
			// dtoList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built on every call and convertView is never reused, because the
			// view class depends on the row's status: 0 gives the normal view, 1 the extension
			// view, and 2 or 3 the break view.
			RepaymentListAppDtoEx dto = dtoList.get(position);
			if(dto.getStatus() == 0){
				convertView = new RepaymentNormalView(RepaymentGroupMonthActivity.this);
			}else if(dto.getStatus() == 1){
				convertView = new RepaymentExtensionView(RepaymentGroupMonthActivity.this);
			}else if(dto.getStatus() == 2 || dto.getStatus() == 3){
				convertView = new RepaymentBreakView(RepaymentGroupMonthActivity.this);
			}
			// 10 dp of horizontal padding, converted to pixels for the current screen density.
			convertView.setPadding(AdapterUtil.dip2px(RepaymentGroupMonthActivity.this, 10), 0, AdapterUtil.dip2px(RepaymentGroupMonthActivity.this, 10), 0);
			((RefreshViewListener) convertView).setData(dto);
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			LinearLayout view = (LinearLayout) convertView;
			if (view == null) {
				// Header views are recycled when the list supplies one; otherwise one is inflated
				// without being attached to the parent.
				view = (LinearLayout) LayoutInflater.from(RepaymentGroupMonthActivity.this).inflate(R.layout.layout_repayment_listview_head, parent, false);
			}
			
			TextView groupMonthTextView = (TextView) view.findViewById(R.id.groupMonthTextView);
			groupMonthTextView.setText(getHeadMonthText(dtoList.get(position).getHeadId()));
			TextView groupYearTextView = (TextView) view.findViewById(R.id.groupYearTextView);
		    groupYearTextView.setText(getHeadYearText(dtoList.get(position).getHeadId()));
			return view;
		}

		@Override
		public long getHeaderId(int position) {
			// Rows next to each other with the same headId share one sticky header, which is why
			// dtoList keeps each group's rows together.
			return dtoList.get(position).getHeadId();
		}
		
		/**
		 * The digits after the first four are used as the month. For example, headId 201503 gives
		 * "03月", keeping the leading zero.
		 */
		private String getHeadMonthText(int headId){
			String month = String.valueOf(headId).substring(4);
			return month + "月";
		}
		
		/**
		 * The first four digits are the year, and the year label is shown only on a December
		 * header from a year other than the current one. For example, with the current year 2015,
		 * 201412 gives "2014年", while 201512 and 201411 give "".
		 */
		private String getHeadYearText(int headId){
			String year = String.valueOf(headId).substring(0, 4);
			String month = String.valueOf(headId).substring(4);
			String currentYear = String.valueOf(DateUtil.getYear());
			if(!TextUtils.equals(year, currentYear) && TextUtils.equals(month, "12")){
				return year + "年";
			}else{
				return "";
			}
		}
	}
	
	private void requestRepayListAction(String msg) {
		JSONRequest request = new JSONRequest(this, "GetRepayListGROUPMONTH", null, false, new Response.Listener<String>() {
				@Override
				public void onResponse(String jsonObject) {
					ObjectMapper objectMapper = new ObjectMapper();
					// Unknown JSON fields are ignored instead of failing the whole parse.
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType listType = objectMapper.getTypeFactory().constructParametricType(List.class, RepaymentListAppDtoEx.class);
					JavaType longType = objectMapper.getTypeFactory().constructFromCanonical(Long.class.getName());
					// The type built is AppMessageDto<LinkedHashMap<Long,
					// List<RepaymentListAppDtoEx>>>. A LinkedHashMap keeps the groups in the order
					// the JSON lists them, and that order becomes the list's order.
					JavaType type = objectMapper.getTypeFactory().constructParametricType(LinkedHashMap.class, longType, listType);
					JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, type);
					AppMessageDto<LinkedHashMap<Long, List<RepaymentListAppDtoEx>>> dto;
					try {
						dto = objectMapper.readValue(jsonObject, javaType);
						if(dto.getStatus() == AppResponseStatus.SUCCESS){
							responseRepaymentList(dto);
						}else{
							// On a non-success status the server's message is shown, and the
							// current rows stay as they are.
							Toast.makeText(RepaymentGroupMonthActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(RepaymentGroupMonthActivity.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
						// With no rows yet, the retry views show instead of a blank list.
						if(dtoList.size() == 0){
							listView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}, new ResponseErrorListener(this));
		addToRequestQueue(request, msg);
	}
	
	/**
	 * A null message or null data leaves the old rows untouched. Otherwise the list is rebuilt
	 * from scratch, so a reload never duplicates rows.
	 */
	private void responseRepaymentList(AppMessageDto<LinkedHashMap<Long, List<RepaymentListAppDtoEx>>> dto){
		if(dto == null || dto.getData() == null){
			return;
		}
		dtoList.clear();
		Iterator<Long> iter = dto.getData().keySet().iterator();
		while(iter.hasNext()){
			Long key = iter.next();
			List<RepaymentListAppDtoEx> list = dto.getData().get(key);
			if(list == null){
				// A group key with a null list adds no rows and therefore no header.
				continue;
			}
			for(RepaymentListAppDtoEx dtoEx : list){
				// Each row takes its group's map key as headId, which the header id and the month
				// and year labels are all derived from.
				dtoEx.setHeadId(key);
				dtoList.add(dtoEx);
			}
		}
		adapter.notifyDataSetChanged();
		
		// Decided after every successful rebuild, so an empty server result switches to the empty
		// views even if rows were shown before.
		if(dtoList.size() == 0){
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshTextView:
		case R.id.noDataIamgeView:
			requestRepayTopInfoAction();
			requestRepayListAction("正在刷新数据...");
			break;

		default:
			break;
		}
	}
	
	private void requestRepayTopInfoAction(){
		JSONRequest request = new JSONRequest(this, "GetRepayTopInfo", null, false, new Response.Listener<String>() {
				@Override
				public void onResponse(String jsonObject) {
					// Parse errors are only logged here, leaving dto null. Unlike the list
					// request, this shows no toast and does not switch to the empty view.
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, RepaymentListTopAppDto.class);
					AppMessageDto<RepaymentListTopAppDto> dto = null;
					try {
						dto = objectMapper.readValue(jsonObject, javaType);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// unparseable response
					if(dto == null){
						return;
					}
					if(dto.getStatus() == AppResponseStatus.SUCCESS){
						RepaymentListTopAppDto appDto = dto.getData();
						
						// The summary status picks the banner's text, background and text colour.
						// For status 1 with count 2, the text reads "有商品延期2次". A status outside 0
						// to 4 keeps the previous banner content but still makes the banner
						// visible.
						switch (appDto.getStatus()) {
						case 0:
							headerTextView.setText("还款正常");
							headerTextView.setBackgroundResource(R.drawable.repay_normal_top_tip);
							headerTextView.setTextColor(Color.parseColor("#02cd5d"));
							break;
						case 1:
							headerTextView.setText("有商品延期" + appDto.getCount() + "次");
							headerTextView.setBackgroundResource(R.drawable.repay_yellow_top_tip);
							headerTextView.setTextColor(Color.parseColor("#ffffff"));
							break;
						case 2:
							headerTextView.setText("有商品再延期将违约");
							headerTextView.setBackgroundResource(R.drawable.repay_red_top_tip);
							headerTextView.setTextColor(Color.parseColor("#ffffff"));
							break;
						case 3:
							headerTextView.setText("有商品已违约");
							headerTextView.setBackgroundResource(R.drawable.repay_red_top_tip);
							headerTextView.setTextColor(Color.parseColor("#000000"));
							break;
						case 4:
							// For status 4, the count is the number of days left, and a count of 0
							// reads as due today.
							if(appDto.getCount() == 0){
								headerTextView.setText("有商品今天到期");
							}else{
								headerTextView.setText("有商品还有" + appDto.getCount() + "天到期");
							}
							headerTextView.setTextColor(Color.parseColor("#ffffff"));
							headerTextView.setBackgroundResource(R.drawable.repay_yellow_top_tip);
							break;

						default:
							break;
						}
						headerLayout.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(RepaymentGroupMonthActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}, new ResponseErrorListener(this));
		addToRequestQueue(request, null);
	}
	
	private void requestRepayInfoAction(int orderId){
		HashMap<String, String> map = new HashMap<String, String>();
		// The order id is sent as a decimal string parameter, for example 57 becomes "57".
		map.put("orderId", orderId+"");
		JSONRequest request = new JSONRequest(this, "GetRepayInfo", map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, RepaymentInfoAppDto.class);
					AppMessageDto<RepaymentInfoAppDto> dto;
					try {
						dto = objectMapper.readValue(response, javaType);
						if(dto.getStatus() == AppResponseStatus.SUCCESS){
							RepaymentInfoAppDto infoDto = dto.getData();
							// A success status with no data is treated like a parse failure, so
							// the user sees the retry toast instead of opening a screen.
							if(infoDto != null){
								gotoDetailActivity(infoDto);
							}else{
								Toast.makeText(RepaymentGroupMonthActivity.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(RepaymentGroupMonthActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(RepaymentGroupMonthActivity.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
					}
				}
				
			});
		// Unlike the top-info request, this one passes a message to addToRequestQueue.
		addToRequestQueue(request, "正在请求数据...");
	}
	
}
