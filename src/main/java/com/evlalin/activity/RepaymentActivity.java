/*
 * Lists the user's repayment orders page by page in a pull-to-refresh list, with a header banner
 * that sums up their repayment state. A reload comes from onCreate, a pull-down, a RESULT_OK
 * return from a detail screen, or the NEED_REFRESH_LOGIN flag in onResume. Each reload except the
 * one from onCreate sets pageNo back to 1, and every reload sends both the summary request and the
 * list request. A pull-up advances pageNo instead. The list response writes pageNo and totalPage
 * back from the server and fills mList, which the adapter reads. Tapping a row fetches that
 * order's details and opens a detail screen chosen by its status, and two back presses within two
 * seconds end the whole app.
 */
package com.evlalin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.Paginable;
import com.norvolix.hello.dto.app.RepaymentInfoAppDto;
import com.norvolix.hello.dto.app.RepaymentListAppDto;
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
import com.evlalin.utils.ActivityUtil;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class RepaymentActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	/**
	 * Header row of the ListView, hidden until the summary request succeeds. It sits at list
	 * position 0, so row positions in onItemClick are shifted by one.
	 */
	private LinearLayout headerLayout = null;
	private TextView headerTextView;
	
	private ListView listView = null;
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = null;
	private ListViewAdapter adapter = null;
	private SwipeRefreshLayout mSwipeLayout = null;

	/**
	 * pageNo is the page sent with the next list request, and totalPage is the page count last
	 * reported by the server, 0 until the first list response. A successful list response
	 * overwrites both.
	 */
	private int pageNo = 1;
	private int totalPage = 0;

	/**
	 * Backing data for ListViewAdapter; only the list response callback adds to it or clears it.
	 */
	private List<RepaymentListAppDto> mList = new ArrayList<RepaymentListAppDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment);

		listView = (ListView) findViewById(R.id.listView);
		// 按月查看账单
		findViewById(R.id.monthBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RepaymentActivity.this, RepaymentGroupMonthActivity.class));
			}
		});
		
		initHeaderView();

		adapter = new ListViewAdapter();
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
		// The wrapper animates rows swinging in from the bottom. It is bound to the list view, and
		// the list gets the wrapper rather than the raw adapter.
		swingBottomInAnimationAdapter.setAbsListView(listView);

		assert swingBottomInAnimationAdapter.getViewAnimator() != null;
		// 25 * 7 gives a 175 ms delay before the first row animation.
		swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(25 * 7);
		listView.setAdapter(swingBottomInAnimationAdapter);
		listView.setOnItemClickListener(this);
		initSwipeRefresh();

		// The spinner is shown at once because the first requests go out with no progress message.
		mSwipeLayout.setRefreshing(true);
		
		requestRepayTopInfoAction();
		requestRepayListAction(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Constants.NEED_REFRESH_LOGIN) {
			// The flag is cleared before requesting, so one set flag triggers a single reload, from
			// page 1 as a refresh does.
			Constants.NEED_REFRESH_LOGIN = false;
			pageNo = 1;
			totalPage = 0;
			requestRepayTopInfoAction();
			requestRepayListAction("正在请求数据...");
		}
	}

	private  void initHeaderView() {
		
		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_repayment_header, null);
		headerTextView = (TextView) headerLayout.findViewById(R.id.headerTextView);
		headerTextView.setTag(1001);
		
		// The false flag makes the header unselectable, so a tap on it does not produce an item
		// click.
		listView.addHeaderView(headerLayout, null, false);
		// Made visible only by a successful reply to requestRepayTopInfoAction.
		headerLayout.setVisibility(View.GONE);
	}
	
	@SuppressLint("ResourceAsColor")
	private void initSwipeRefresh() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(R.color.bar_red, R.color.bar_orange,
				R.color.bar_purple, R.color.bar_blue);
		// BOTH allows pull-down refresh and pull-up load; the list callback narrows this on the
		// last page.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
	}

	@Override
	public void onRefresh() {
		// Resets to the first page; the list callback clears mList when page 1 comes back.
		pageNo = 1;
		totalPage = 0;
		
		requestRepayTopInfoAction();
		requestRepayListAction(null);
	}

	@Override
	public void onLoad() {
		// pageNo is advanced before the bounds check. With totalPage 3 and pageNo 3, pageNo
		// becomes 4, and since 4 > 3 only the no-more-data toast shows and both spinners stop.
		pageNo++;
		if (pageNo > totalPage) {
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			mSwipeLayout.setLoading(false);
			mSwipeLayout.setRefreshing(false);
		} else {
			// The summary is fetched again on every page load, not only on a reload.
			requestRepayTopInfoAction();
			requestRepayListAction(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one for the header row: a tap on the first order gives position 1 and reads
		// mList.get(0).
		RepaymentListAppDto dto = mList.get(position - 1);
		// The detail screen opens only after this order's full info arrives.
		requestRepayInfoAction(dto.getId());
	}

	private void gotoDetailActivity(RepaymentInfoAppDto infoDto) {
		Intent intent = null;
		// Status 0 opens the ZC screen, 1 or 2 the YQ screen, and 3 the WY screen; the dto goes
		// along under the key "dto".
		if (infoDto.getStatus() == 0) {
			intent = new Intent(this, RepaymentDetailZCActivity.class);
		} else if (infoDto.getStatus() == 1
				|| infoDto.getStatus() == 2) {
			intent = new Intent(this, RepaymentDetailYQActivity.class);
		} else if (infoDto.getStatus() == 3) {
			intent = new Intent(this, RepaymentDetailWYActivity.class);
		}
		
		intent.putExtra("dto", infoDto);
		// onActivityResult ignores the request code and reloads on any RESULT_OK.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK return reloads from page 1, the same way a pull-down refresh does.
		if (resultCode == Activity.RESULT_OK) {
			pageNo = 1;
			totalPage = 0;
			
			requestRepayTopInfoAction();
			requestRepayListAction(null);
		}
	}
	
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTimeMillis = 0;
	
	@Override
	public void onBackPressed() {
		exitApp();
	}

	private void exitApp() {
		// A press at time t followed by another at t+1500 ms gives 1500 <= 2000 and exits. A
		// second press at t+2500 shows the toast again and restarts the timer.
		if (System.currentTimeMillis() - exitTimeMillis <= 2000) {
			// Analytics is told about the kill first, then each activity tracked by
			// ActivityManager is finished before the process is killed.
			MobclickAgent.onKillProcess(this);
			List<Activity> list = ActivityManager.getInstance().getAllActivity();
			for(Activity act : list) {
				act.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		} else {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTimeMillis = System.currentTimeMillis();
		}
	}
	
	/**
	 * convertView is never reused. Each call builds a fresh view chosen by the row's status and
	 * fills it through RefreshViewListener.setData.
	 */
	public class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the dto; row data is read straight from mList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RepaymentListAppDto dto = mList.get(position);
			// Status 0 gets the normal view, 1 the extension view, and 2 or 3 the break view.
			if (dto.getStatus() == 0) {
				convertView = new RepaymentNormalView(RepaymentActivity.this);
			} else if (dto.getStatus() == 1) {
				convertView = new RepaymentExtensionView(RepaymentActivity.this);
			} else if (dto.getStatus() == 2
					|| dto.getStatus() == 3) {
				convertView = new RepaymentBreakView(RepaymentActivity.this);
			}
			((RefreshViewListener) convertView).setData(dto);
			return convertView;
		}
	}

	private void requestRepayListAction(String msg) {
		HashMap<String, String> tempMap = new HashMap<String, String>();
		// The page size is fixed at 20, and values are sent as strings because the request map
		// holds strings.
		tempMap.put("pageNo", pageNo + "");
		tempMap.put("pageSize", "20");

		JSONRequest request = new JSONRequest(RepaymentActivity.this,
				"GetRepayList", tempMap, false,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						ObjectMapper objectMapper = new ObjectMapper();
						objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						// Builds the nested type AppMessageDto<Paginable<RepaymentListAppDto>> so
						// that Jackson binds the page's list elements to dtos.
						JavaType pageType = objectMapper.getTypeFactory()
						.constructParametricType(Paginable.class,
								RepaymentListAppDto.class);
						JavaType javaType = objectMapper.getTypeFactory()
						.constructParametricType(AppMessageDto.class,
								pageType);

						AppMessageDto<Paginable<RepaymentListAppDto>> dto = null;
						try {
							dto = objectMapper.readValue(jsonObject, javaType);
							if (dto.getStatus() == AppResponseStatus.SUCCESS) {
								totalPage = dto.getData().getTotalPage();
								// Local paging follows the page the server says it returned.
								pageNo = dto.getData().getPageNo();
								
								// Page 1 means a reload, so old rows are dropped; later pages are
								// appended.
								if (pageNo == 1) {
									mList.clear();
								}
								
								// A null list adds nothing, so mList stays as it was, which is
								// empty after a page 1 clear.
								if (dto.getData().getList() == null) {
									mList.addAll(new ArrayList<RepaymentListAppDto>());
								} else {
									mList.addAll(dto.getData().getList());
								}
								
								// Both the inner adapter and the animation wrapper are told about
								// the change.
								adapter.notifyDataSetChanged();
								swingBottomInAnimationAdapter.notifyDataSetChanged();

								// The empty view is installed after each success. Tapping it
								// re-sends the summary request and the list request for the
								// current pageNo, with a progress message.
								ActivityUtil.setEmptyView(RepaymentActivity.this,
										listView).setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												mSwipeLayout.setRefreshing(true);
												requestRepayTopInfoAction();
												requestRepayListAction("正在请求数据...");
											}
										});
							} else {
								Toast.makeText(RepaymentActivity.this,
										dto.getMsg(), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The finally block runs after success, after a server error status
							// and after a parse exception, so the spinners stop in each of these
							// cases.
							mSwipeLayout.setLoading(false);
							mSwipeLayout.setRefreshing(false);
							// on the last page only pull-to-refresh stays enabled
							if (pageNo == totalPage) {
								// With totalPage 3, page 3 leaves only pull-down enabled, while
								// page 2 keeps both directions.
								mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
							} else {
								mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
							}
						}
					}
					
				}, new ResponseErrorListener(RepaymentActivity.this) {
					@Override
					public void todo() {
						mSwipeLayout.setLoading(false);
						mSwipeLayout.setRefreshing(false);
					}
				});
		// msg is null for loads from onCreate, refresh, paging and a returning detail screen.
		// onResume and the empty-view tap pass a progress text.
		addToRequestQueue(request, msg);
	}

	/**
	 * Fetches the header summary; the request carries no parameters.
	 */
	private void requestRepayTopInfoAction() {
		
		JSONRequest request = new JSONRequest(RepaymentActivity.this,
				"GetRepayTopInfo", null, false,
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String jsonObject) {
						
						ObjectMapper objectMapper = new ObjectMapper();
						objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						
						JavaType javaType = objectMapper.getTypeFactory()
								.constructParametricType(AppMessageDto.class,
										RepaymentListTopAppDto.class);
						AppMessageDto<RepaymentListTopAppDto> dtos = null;
						try {
							dtos = objectMapper.readValue(jsonObject, javaType);
						} catch (Exception e) {
							e.printStackTrace();
							// An unparseable response leaves the header as it was.
							return;
						} 
						
						// A parse failure has already returned, so dtos is non-null here.
						if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
							
							RepaymentListTopAppDto dto = dtos.getData();
	
							// The status picks the text, background and colour. Case 1 shows count
							// as a number of delays, and case 4 shows count as days left, where 0
							// means due today. Any other status leaves the previous text but still
							// shows the header.
							switch (dto.getStatus()) {
							case 0:
							{
								headerTextView.setText("还款正常");
								headerTextView.setBackgroundResource(R.drawable.repay_normal_top_tip);
								headerTextView.setTextColor(Color.parseColor("#02cd5d"));
							}
								break;
							case 1:
								headerTextView.setText("有商品延期" + dto.getCount() + "次");
								headerTextView.setBackgroundResource(R.drawable.repay_yellow_top_tip);
								headerTextView.setTextColor(Color.parseColor("#ffffff"));
								break;
							case 2:
								headerTextView.setText("有商品再延期将违约");
								headerTextView.setBackgroundResource(R.drawable.repay_red_top_tip);
								headerTextView.setTextColor(Color.parseColor("#ffffff"));
								break;
							case 3:
							{
								headerTextView.setText("有商品已违约");
								headerTextView.setBackgroundResource(R.drawable.repay_red_top_tip);
								headerTextView.setTextColor(Color.parseColor("#000000"));
							}
								break;
							case 4:
							{
								if (dto.getCount() == 0) {
									headerTextView.setText("有商品今天到期");
								} else {
									headerTextView.setText("有商品还有" +  dto.getCount() + "天到期");
								}
								headerTextView.setTextColor(Color.parseColor("#ffffff"));
								headerTextView.setBackgroundResource(R.drawable.repay_yellow_top_tip);
							}
								break;
							default:
								break;
							}
							
							headerLayout.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(RepaymentActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
					
				}, new ResponseErrorListener(RepaymentActivity.this) {
					@Override
					public void todo() {
						mSwipeLayout.setLoading(false);
						mSwipeLayout.setRefreshing(false);
					}
				});
		
		// When addToRequestQueue returns false, both spinners are stopped here.
		if (!addToRequestQueue(request, null)) {
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setLoading(false);
		}
	}
	
	/**
	 * Loads one order's full details. This uses the JSONRequest constructor that has no boolean
	 * flag and no error listener.
	 */
	private void requestRepayInfoAction(int orderId) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId + "");

		JSONRequest request = new JSONRequest(RepaymentActivity.this,
				"GetRepayInfo", map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ObjectMapper objectMapper = new ObjectMapper();
						objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						JavaType javaType = objectMapper.getTypeFactory()
								.constructParametricType(
										AppMessageDto.class,
										RepaymentInfoAppDto.class);

						AppMessageDto<RepaymentInfoAppDto> dtos = null;

						try {
							dtos = objectMapper.readValue(response, javaType);
							if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
								RepaymentInfoAppDto infoDto = dtos.getData();
								// A success status that carries no data shows a retry toast
								// instead of opening a screen.
								if (infoDto != null) {
									gotoDetailActivity(infoDto);
								} else {
									Toast.makeText(RepaymentActivity.this,
											"数据异常请重试", Toast.LENGTH_SHORT)
											.show();
									return;
								}
							} else {
								Toast.makeText(RepaymentActivity.this,
										dtos.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(RepaymentActivity.this,
									"数据异常请重试", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

		// Sent with a progress message; a false result stops both spinners.
		if (!addToRequestQueue(request, "正在请求数据...")) {
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setLoading(false);
		}
	}

	public final class ViewHolder {
	}
}
