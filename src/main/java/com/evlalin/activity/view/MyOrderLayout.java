/*
 * Shows one tab of the user's orders as a paged list with pull-to-refresh and pull-to-load.
 * Pulling down reloads page 1, pulling up asks for the next page, and both go through
 * requestOrdersListAction. That method posts GetOrders with the page number, a page size of 20 and
 * the complete flag. The reply replaces or extends the orders list, which is the same list object
 * OrderAdapter reads. pageNo and totalPages are shared by the swipe callbacks and the reply
 * handlers; the reply's page data overrides pageNo, and failures step it back so the same page is
 * asked for again.
 */
package com.evlalin.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.OrderAppDto;
import com.norvolix.hello.dto.app.Paginable;
import com.evlalin.R;
import com.evlalin.activity.MainActivity;
import com.evlalin.activity.MyOrderActivity;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.client.net.ResponseErrorListener;
import com.evlalin.utils.ActivityUtil;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout.Mode;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class MyOrderLayout extends LinearLayout implements SwipeRefreshLayout.OnLoadListener,
		SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Page to ask for next; it starts at 1, and refresh and onRefresh reset it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Page count from the last successful reply; it stays 0 until then, so an onLoad before any
	 * reply only shows the no-more toast.
	 */
	private int totalPages = 0;
	private ArrayList<OrderAppDto> orders;  
	private ListView lv;
	private OrderAdapter adapter;
    private SwipeRefreshLayout mSwipeLayout;
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;

	
	public MyOrderActivity context;
	/**
	 * Sent as the complete request parameter; when false, successful replies also update the
	 * red-circle flag.
	 */
	private boolean complete = false;
	
	
	
	public MyOrderLayout(MyOrderActivity context, boolean complete) {
		super(context);
		this.complete = complete;
		initView(context);
	}
	public MyOrderLayout(MyOrderActivity context, boolean complete, AttributeSet attrs) {
		super(context, attrs);
		this.complete = complete;
		initView(context);
	}

	private void initView(MyOrderActivity context) {
		// Must be set before the OrderAdapter is built, because its constructor reads
		// layout.context.
		this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        inflater.inflate(R.layout.layout_myorder, this); 
		
        lv = (ListView)findViewById(R.id.lv);
        orders = new ArrayList<OrderAppDto>();
        adapter = new OrderAdapter(this, orders);
        // The list view talks to this animation wrapper around the OrderAdapter, so both must be
        // notified whenever orders change.
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(lv);
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(175);
        lv.setAdapter(swingBottomInAnimationAdapter);

        
        initSwipeRefresh();
	} 
	
	public void refresh(String msg) {
		pageNo = 1;
    	requestOrdersListAction(msg);
	}
	
	@SuppressLint("ResourceAsColor")
	private void initSwipeRefresh() {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(R.color.bar_red, R.color.bar_orange, R.color.bar_purple, R.color.bar_blue);
        // BOTH allows pull-down and pull-up; each reply later narrows this to PULL_FROM_START when
        // the last page is reached.
        mSwipeLayout.setMode(Mode.BOTH);
        mSwipeLayout.setLoadNoFull(true);
	}
	
	
	/**
	 * 下拉刷新重新装载订单
	 */
	@Override
	public void onRefresh() {
		pageNo = 1;
		requestOrdersListAction(null);
	}
	
	/**
	 * 上拉加载更多订单
	 */
	@Override
	public void onLoad() {
		// Example: with pageNo 2 and totalPages 3, pageNo becomes 3 and is requested; with
		// totalPages 2 it becomes 3 > 2, so only the toast shows and the indicators are stopped
		// here because no request will end them.
		pageNo ++;
		if(pageNo > totalPages) {
			Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
			mSwipeLayout.setLoading(false);
			mSwipeLayout.setRefreshing(false);
		} else {
			requestOrdersListAction(null);
		}
	}
	
	/**
	 * 获取订单列表
	 * @param msg 加载提示文字
	 */
	private void requestOrdersListAction(String msg) {
		HashMap<String, String> tempMap = new HashMap<String, String>();
		// pageNo is read when the request is built, so callers must set it first.
		tempMap.put("pageNo", pageNo+"");
		tempMap.put("pageSize", "20");
		tempMap.put("complete", String.valueOf(complete));
		JSONRequest request = new JSONRequest(context, 
				"GetOrders",
				tempMap, 
				false,
				new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonObject) {
                        ObjectMapper objectMapper = new ObjectMapper();
                        // Fields the DTOs don't declare are ignored instead of failing the parse.
                        objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        JavaType javaType1 = objectMapper.getTypeFactory()
                                .constructParametricType(Paginable.class,
                                        OrderAppDto.class);
                        // Builds the type AppMessageDto<Paginable<OrderAppDto>> so the nested list
                        // is read as OrderAppDto objects rather than as maps.
                        JavaType javaType2 = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, javaType1);
                        try {
                            AppMessageDto<Paginable<OrderAppDto>> messageDto = objectMapper.readValue(jsonObject, javaType2);
                            if(messageDto.getStatus()==AppResponseStatus.SUCCESS) {
                                // The server's page number and page count replace the local ones.
                                pageNo = messageDto.getData().getPageNo();
                                totalPages = messageDto.getData().getTotalPage();
                                // Page 1 replaces the list; later pages are appended to it.
                                if(pageNo==1) {
                                    orders.clear();
                                }
                                orders.addAll(messageDto.getData().getList());
                                // For the incomplete-orders list only, RED_CIRCLE_TIP_ORDER stores
                                // whether any orders exist, and MainActivity.ACTION_RED_CIRCLE is
                                // broadcast after the commit.
                                if(!complete) {
                                    if(orders.size() > 0) {
                                        ActivityUtil.getSharedPreferences().edit().putBoolean("RED_CIRCLE_TIP_ORDER", true).commit();
                                    } else {
                                        ActivityUtil.getSharedPreferences().edit().putBoolean("RED_CIRCLE_TIP_ORDER", false).commit();
                                    }
                                    Intent intent = new Intent(MainActivity.ACTION_RED_CIRCLE);
                                    context.sendBroadcast(intent);
                                }
                                adapter.notifyDataSetChanged();
                                swingBottomInAnimationAdapter.notifyDataSetChanged();
                                LinearLayout emptyLayout = (LinearLayout)findViewById(R.id.emptyLayout);
                                // The empty view is attached after a successful reply, and tapping
                                // its image requests the current pageNo again with a hint text.
                                lv.setEmptyView(emptyLayout);
                                ImageView noDataImageView = (ImageView)emptyLayout.findViewById(R.id.noDataIamgeView);
                                noDataImageView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        requestOrdersListAction("正在查询数据...");
                                    }
                                });
                            } else {
                                // A rejected reply shows the server's message and steps pageNo
                                // back, as the network-error handler does.
                                if(pageNo > 1) pageNo--;
                                Toast.makeText(context, messageDto.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            if(pageNo > 1) pageNo--;
                            e.printStackTrace();
                        } finally {
                            mSwipeLayout.setLoading(false);
                            mSwipeLayout.setRefreshing(false);
                            // Runs after success and failure alike; with no pages left, pull-up is
                            // turned off. Example: pageNo 3 with totalPages 3 gives
                            // PULL_FROM_START, and so does an empty result with pageNo 1 and
                            // totalPages 0.
                            if(pageNo>=totalPages) {
                                mSwipeLayout.setMode(Mode.PULL_FROM_START);
                            } else {
                                mSwipeLayout.setMode(Mode.BOTH);
                            }
                        }
                    }
                }, 
				new ResponseErrorListener(context) {

					// On a network error, the indicators are stopped and a page that failed to load
					// is asked for again next time; the list and totalPages keep their values.
					@Override
					public void todo() {
						if(pageNo > 1) pageNo--;
						mSwipeLayout.setRefreshing(false);
						mSwipeLayout.setLoading(false);
					}
				});
        // msg is handed on with the request; onRefresh and onLoad pass null.
        context.addToRequestQueue(request, msg);
	}
}
