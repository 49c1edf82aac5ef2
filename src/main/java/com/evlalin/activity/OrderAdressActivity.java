/*
 * Lets the user pick a delivery address for an order by loading the address list from the server
 * into an animated, pull-to-refresh list and then sending the choice back. onCreate reads the
 * order and goods extras, and initView wires the views and starts the first GetAddress request.
 * Adds, deletes, default changes, returning child screens and the NEED_REFRESH_LOGIN flag all
 * reload that list from the server rather than editing it locally. The shared addresses list feeds
 * the adapter and also decides whether the confirm button is enabled. Confirming posts SetAddress
 * and, on success, opens SummaryActivity, whose OK result closes this screen with OK as well.
 */
package com.evlalin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;
import cn.android.volley.toolbox.NetworkImageView;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.GoodsItemAppDto;
import com.norvolix.hello.dto.app.UserAddressAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.AddressAdapter;
import com.evlalin.client.Constants;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.client.net.ResponseErrorListener;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

@SuppressLint("ResourceAsColor")
public class OrderAdressActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Request code for the add screen, 0x102 (258); onActivityResult reloads the list when that
	 * screen returns RESULT_OK.
	 */
	public static final int ADD_ADDRESS_CODE = 0x102;
	/**
	 * Request code 0x103 (259); onActivityResult reloads the list when a screen started with it
	 * returns RESULT_OK.
	 */
	public static final int MODIFY_ADDRESS_CODE = 0x103;
	/**
	 * Order id taken from the "data" extra, with 0 if it is absent; SetAddress and SummaryActivity
	 * both receive it.
	 */
	private int orderId;
	/**
	 * Starts as the empty list handed to the adapter, then is replaced by each GetAddress reply
	 * and passed back to the adapter.
	 */
	private List<UserAddressAppDto> addresses;
	private ListView listView;
	private Button btn_back;
	private LinearLayout nextLayout;
	private Button btn_confirm;
	private Button addButton;
	private Button btn_car;
	private LinearLayout addBottomLayout;
	private LinearLayout layout_car_msg;
	private NetworkImageView dialogHead;
	private TextView tvDialogPrice, tvDialogName, tvDialogTimes;
	private GoodsItemAppDto dto;
	/**
	 * Tracks whether the goods detail panel is open, and btn_car flips it on each tap.
	 */
	private Boolean isShow = false;
	/**
	 * When this is 1, the back button is shown and the next-step layout and goods summary are
	 * skipped; any other value hides the back button.
	 */
	private int from;
	private int firstPaymentId;
	private int monthId;
	private String goodsName;
	/**
	 * Index into addresses used for both the add screen's extra and the SetAddress id, so it must
	 * point inside a non-empty list.
	 */
	private int currentAddress = 0;
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = null;
	private AddressAdapter adapter = null;
	private SwipeRefreshLayout mSwipeLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_address);
		// Every int extra falls back to 0 when missing, so a missing "from" behaves like any value
		// other than 1.
		from = getIntent().getIntExtra("from", 0);
		orderId = getIntent().getIntExtra("data", 0);
		// When from is not 1, setText reads this goods dto, so callers must supply it in that
		// case.
		dto = (GoodsItemAppDto) getIntent().getSerializableExtra("dto");
		firstPaymentId = getIntent().getIntExtra("firstPaymentId", 0);
		monthId = getIntent().getIntExtra("monthId", 0);
		goodsName = getIntent().getStringExtra("goodsName");
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the static flag before reloading, so each time another screen sets it this screen
		// reloads only once.
		if (Constants.NEED_REFRESH_LOGIN) {
			Constants.NEED_REFRESH_LOGIN = false;
			this.requestGetAddressAction("正在请求数据...");
		}
	}

	private void initView() {
		nextLayout = (LinearLayout) findViewById(R.id.nextLayout);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		if (from == 1) {
			btn_back.setVisibility(View.VISIBLE);
			nextLayout.setVisibility(View.GONE);
		} else {
			btn_back.setVisibility(View.GONE);
		}
		Button btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		addBottomLayout = (LinearLayout) findViewById(R.id.addBottomLayout);
		addBottomLayout.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		// Confirm stays disabled until a GetAddress reply brings at least one address.
		disableNextStepBtnState(true);
		addButton = (Button) findViewById(R.id.addButton);
		addButton.setOnClickListener(this);
		btn_car = (Button) findViewById(R.id.btn_car);
		btn_car.setOnClickListener(this);
		layout_car_msg = (LinearLayout) findViewById(R.id.layout_car_msg);
		dialogHead = (NetworkImageView) findViewById(R.id.iv_dialog_head);
		tvDialogPrice = (TextView) findViewById(R.id.tv_dialog_price);
		tvDialogTimes = (TextView) findViewById(R.id.tv_dialog_times);
		tvDialogName = (TextView) findViewById(R.id.tv_dialog_name);
		// The price and goods summary is filled only when the goods extras apply, which means when
		// from is not 1.
		if (from != 1) {
			setText(firstPaymentId, monthId);
		}
		// The list, adapter and swipe layout must exist before the request, because its response
		// and error callbacks use them.
		initListView();
		requestGetAddressAction("正在请求数据...");
	}

	private void initListView() {
		listView = (ListView) this.findViewById(R.id.listView);
		addresses = new ArrayList<UserAddressAppDto>();
		adapter = new AddressAdapter(addresses, this);
		// Wraps the address adapter so rows animate in from the bottom; setAbsListView is called
		// before getViewAnimator is used.
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		assert swingBottomInAnimationAdapter.getViewAnimator() != null;
		// Each row's entry animation is delayed by 175 ms.
		swingBottomInAnimationAdapter.getViewAnimator()
				.setInitialDelayMillis(175);
		listView.setAdapter(swingBottomInAnimationAdapter);
		initSwipeRefresh();
	}

	private void initSwipeRefresh() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColor(R.color.bar_red, R.color.bar_orange,
				R.color.bar_purple, R.color.bar_blue);
		// Only pulling from the top triggers onRefresh, and the GetAddress response sets this mode
		// again.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		mSwipeLayout.setLoadNoFull(true);
	}

	/**
	 * Pull-to-refresh simply reloads the whole address list.
	 */
	public void onRefresh() {
		this.requestGetAddressAction("正在请求数据...");
	}

	/**
	 * Shows the goods image and uses the dto's payment lookups for the chosen first-payment and
	 * month ids. For example, a month count of 12 shows as "×12期".
	 */
	private void setText(int firstId, int monthId) {
		dialogHead.setDefaultImageResId(R.drawable.reply_default);
		dialogHead.setErrorImageResId(R.drawable.reply_default);
		dialogHead.setImageUrl("http://203.0.113.10:8889" + dto.getSmallImg(),
				ImageCacheManager.getInstance().getImageLoader());
		tvDialogPrice.setText("首付:￥" + dto.getFirstPayment(firstId, monthId)
				+ " 月供:￥" + dto.getMonthPayment(firstId, monthId));
		tvDialogTimes.setText("×" + dto.getMonth(firstId, monthId) + "期");
		tvDialogName.setText(goodsName);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_confirm:
			requestSetAddressAction();
			break;
		case R.id.btn_back:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.addButton:
		case R.id.addBottomLayout:
			if (addresses != null) {
				Intent intent_add = new Intent(OrderAdressActivity.this,
						OrderAddressAddActivity.class);
				// With an empty list no "dto" extra is added, so the add screen opens blank;
				// otherwise it gets the address at currentAddress.
				if (addresses.size() > 0) {
					UserAddressAppDto t_AddressDto = addresses
							.get(currentAddress);
					intent_add.putExtra("dto", t_AddressDto);
				}
				startActivityForResult(intent_add, ADD_ADDRESS_CODE);
			}
			break;
		case R.id.btn_close:
			finish();
			break;
		case R.id.btn_car:
			if (isShow) {
				layout_car_msg.setVisibility(View.GONE);
				btn_car.setBackgroundResource(R.drawable.icon_order1_car_n);
			} else {
				layout_car_msg.setVisibility(View.VISIBLE);
				btn_car.setBackgroundResource(R.drawable.icon_order1_car_s);
			}
			// The flag flips after the views are updated, so the branch above shows the state
			// before this tap.
			isShow = !isShow;

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD_ADDRESS_CODE && resultCode == Activity.RESULT_OK) {
			this.requestGetAddressAction("正在请求数据...");
		} else if (requestCode == MODIFY_ADDRESS_CODE
				&& resultCode == Activity.RESULT_OK) {
			this.requestGetAddressAction("正在请求数据...");
		} else if (requestCode == 428213793
				&& resultCode == Activity.RESULT_OK) {
			this.requestGetAddressAction("正在请求数据...");
		} else if (requestCode == Activity.RESULT_CANCELED
				&& resultCode == Activity.RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 0x1008 && resultCode == Activity.RESULT_OK) {
			this.requestGetAddressAction("正在请求数据...");
		}
	}

	/**
	 * Fetches all addresses, with msg as the progress text. Success, a parse failure, a network
	 * error and a refused enqueue all stop the refresh spinner.
	 */
	private void requestGetAddressAction(String msg) {
		JSONRequest request = new JSONRequest(OrderAdressActivity.this,
				"GetAddress", null, false,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String jsonObject) {
						ObjectMapper objectMapper = new ObjectMapper();
						objectMapper
								.configure(
										DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
										false);
						JavaType type = objectMapper.getTypeFactory()
								.constructParametricType(List.class,
										UserAddressAppDto.class);
						JavaType javaType = objectMapper
								.getTypeFactory()
								.constructParametricType(AppMessageDto.class,
										type);
						try {
							AppMessageDto<List<UserAddressAppDto>> dtos = objectMapper
									.readValue(jsonObject, javaType);
							// This replaces the list with the server's data; a reply without data
							// counts as no addresses, so confirm is disabled.
							addresses = dtos.getData() != null ? dtos.getData() : new ArrayList<UserAddressAppDto>();
							if (addresses.size() > 0) {
								disableNextStepBtnState(false);
							} else {
								disableNextStepBtnState(true);
							}
							adapter.setData(addresses);
							adapter.notifyDataSetChanged();
							// An empty list shows the add-address layout in its place.
							listView.setEmptyView(addBottomLayout);
						} catch (Exception e) {
							// A reply that cannot be parsed only logs and shows a retry toast, and
							// the current list stays as it was.
							e.printStackTrace();
							Toast.makeText(OrderAdressActivity.this, "数据异常请重试",
									Toast.LENGTH_SHORT).show();
						} finally {
							mSwipeLayout.setRefreshing(false);
							mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
						}

					}

				},
				new ResponseErrorListener(OrderAdressActivity.this) {

					@Override
					public void todo() {
						mSwipeLayout.setRefreshing(false);
					}
				});
		// When addToRequestQueue returns false, no callback will stop the spinner, so it is
		// stopped here.
		if (!addToRequestQueue(request, msg)) {
			mSwipeLayout.setRefreshing(false);
		}

	}

	/**
	 * Sends the order id together with the id of the address at currentAddress. This is only
	 * reachable through confirm, which is enabled only when addresses is non-empty.
	 */
	private void requestSetAddressAction() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId + "");
		map.put("addressId", addresses.get(currentAddress).getId() + "");
		JSONRequest request = new JSONRequest(OrderAdressActivity.this,
				"SetAddress", map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ObjectMapper objectMapper = new ObjectMapper();
						objectMapper
								.configure(
										DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
										false);
						JavaType javaType = objectMapper.getTypeFactory()
								.constructParametricType(AppMessageDto.class,
										Integer.class);
						try {
							AppMessageDto<Integer> dtos = objectMapper
									.readValue(response, javaType);
							// Any status other than SUCCESS shows the server's message.
							if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
								Intent intent_c = new Intent(
										OrderAdressActivity.this,
										SummaryActivity.class);
								intent_c.putExtra("orderId", orderId);
								// RESULT_CANCELED is used as the request code, which
								// onActivityResult matches to finish this screen with OK.
								startActivityForResult(intent_c,
										Activity.RESULT_CANCELED);
							} else {
								Toast.makeText(OrderAdressActivity.this,
										dtos.getMsg(), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(OrderAdressActivity.this, "数据异常请重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		addToRequestQueue(request, "正在请求数据...");
	}

	/**
	 * Deletes the address with the given id on the server; the reload afterwards keeps the list in
	 * step with the server.
	 */
	public void requestDelAddressAction(int id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		JSONRequest request = new JSONRequest(OrderAdressActivity.this,
				"DelAddress", map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ObjectMapper objectMapper = new ObjectMapper();
						objectMapper
								.configure(
										DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
										false);
						JavaType javaType = objectMapper.getTypeFactory()
								.constructParametricType(AppMessageDto.class,
										Integer.class);
						try {
							AppMessageDto<Integer> dtos = objectMapper
									.readValue(response, javaType);
							// After a delete, whatever its answer, the list is reloaded from the
							// server, not edited locally.
							if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
								requestGetAddressAction("正在请求数据...");
							} else {
								Toast.makeText(OrderAdressActivity.this,
										dtos.getMsg(), Toast.LENGTH_SHORT).show();
								requestGetAddressAction("正在请求数据...");
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(OrderAdressActivity.this, "数据异常请重试",
									Toast.LENGTH_SHORT).show();
							requestGetAddressAction("正在请求数据...");
						}
					}
				});
		addToRequestQueue(request, "正在请求数据...");
	}

	/**
	 * Resends the whole address with "default" set to "true" under ModifyAddress. The "name" field
	 * carries the current time in milliseconds, and the list is reloaded only when the call
	 * succeeds.
	 */
	public void requestSetDefaultAddressAction(UserAddressAppDto dto) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", System.currentTimeMillis() + "");
		map.put("telphone", dto.getTelphone());
		map.put("contact", dto.getContact());
		map.put("address", dto.getAddress());
		map.put("default", "true");
		map.put("areaId", dto.getAreaId() + "");
		map.put("id", dto.getId() + "");
		JSONRequest request = new JSONRequest(OrderAdressActivity.this,
				"ModifyAddress", map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ObjectMapper objectMapper = new ObjectMapper();
						objectMapper
								.configure(
										DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
										false);
						JavaType javaType = objectMapper.getTypeFactory()
								.constructParametricType(AppMessageDto.class,
										Integer.class);
						try {
							AppMessageDto<Integer> dtos = objectMapper
									.readValue(response, javaType);
							if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
								requestGetAddressAction("正在请求数据...");
							} else {
								Toast.makeText(OrderAdressActivity.this,
										dtos.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							// Unlike the other requests, a parse failure here is only logged and
							// no toast is shown.
							e.printStackTrace();
						}
					}
				});
		addToRequestQueue(request, "正在保存请稍候...");
	}

	/**
	 * The flag is inverted, so passing true disables confirm and passing false enables it.
	 */
	private void disableNextStepBtnState(boolean isDisable) {
		btn_confirm.setEnabled(!isDisable);
	}

}
