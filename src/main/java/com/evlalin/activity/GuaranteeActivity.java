/*
 * Runs in one of two modes, chosen by whether the intent has an "orderId" extra: that extra picks
 * the ListView's adapter, shows or hides the add button, and sends requestGuaranteeAction,
 * onItemClick and every reload to the order's guarantors instead of the paged list of requests.
 * The paged list grows as the user scrolls to its end, with pageNo and totalPage shared between
 * the scroll listener and the response handler. Asking a friend runs FriendList, a chooser dialog,
 * then OrderAddGuaranteeNobonus; cancelling runs OrderCancelGuarantee; both go through send, which
 * reloads from page 1 on success.
 */
package com.evlalin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.android.volley.Response;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.FriendAppDto;
import com.norvolix.hello.dto.app.FriendGroupAppDto;
import com.norvolix.hello.dto.app.GuaranteeListAppDto;
import com.norvolix.hello.dto.app.GuaranteeUserAppDto;
import com.norvolix.hello.dto.app.Paginable;
import com.evlalin.R;
import com.evlalin.activity.view.AddGuaranteeAdapter;
import com.evlalin.activity.view.GuaranteeProcessView;
import com.evlalin.activity.view.GuaranteeResponsedView;
import com.evlalin.activity.view.GuaranteeWaitingView;
import com.evlalin.client.RefreshViewListener;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 信用关联: the guarantee requests the user sent and received, page by page, each shown by the view
 * for its state: a request to answer (GuaranteeProcessView), one sent and waiting
 * (GuaranteeWaitingView, tapped to cancel it), one answered (GuaranteeResponsedView). Opened with
 * an "orderId" extra, it shows instead the friends asked to vouch for that order (AddGuaranteeAdapter),
 * each opening MyOrderCreditDetailActivity, and asks another.
 */
public class GuaranteeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The page to request; starts at 1, is raised by the scroll listener and is reset to 1 by
	 * send.
	 */
	public int pageNo = 1;
	/**
	 * The page count from the last answer; it is 1 until the first answer arrives, so scrolling
	 * loads nothing before that.
	 */
	private int totalPage = 1;
	/**
	 * Rows of the request list in page order; page 1 replaces it, and later pages are appended.
	 */
	private List<GuaranteeListAppDto> list = new ArrayList<GuaranteeListAppDto>();
	private GuaranteeAdapter adapter = null;
	/**
	 * Rows of the order mode, replaced whole by every GetGuaranteeList answer.
	 */
	private List<GuaranteeUserAppDto> guarantors = new ArrayList<GuaranteeUserAppDto>();
	private AddGuaranteeAdapter guarantorAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guarantee);

		findViewById(R.id.btn_back).setOnClickListener(this);
		View addButton = findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);
		// The add button exists only in order mode, where it asks a friend to vouch for that
		// order.
		addButton.setVisibility(getIntent().hasExtra("orderId") ? View.VISIBLE : View.GONE);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new GuaranteeAdapter();
		guarantorAdapter = new AddGuaranteeAdapter(this, guarantors);
		// Both adapters are made, but only the one for the current mode is attached to the list.
		listView.setAdapter(getIntent().hasExtra("orderId") ? guarantorAdapter : adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row shows: the next page, if any.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && pageNo < totalPage) {
					pageNo++;
					// No further page is asked for until this one has come.
					totalPage = pageNo;
					requestGuaranteeAction();
				}
			}
		});
		ActivityUtil.setEmptyView(this, listView);

		requestGuaranteeAction();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add:
			requestFriends();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK reloads: in order mode the guarantors, otherwise page pageNo of the
		// request list.
		if (resultCode == RESULT_OK) {
			requestGuaranteeAction();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (getIntent().hasExtra("orderId")) {
			Intent intent = new Intent(this, MyOrderCreditDetailActivity.class);
			// position indexes guarantors directly, matching the AddGuaranteeAdapter that was
			// built over the same list.
			intent.putExtra("GuaranteeUserAppDto", guarantors.get(position));
			// Only request code 0 is used; a RESULT_OK coming back reloads the guarantors through
			// onActivityResult.
			startActivityForResult(intent, 0);
			return;
		}
		final GuaranteeListAppDto dto = list.get(position);
		// Only a request the user sent whose status is still 'a' can be cancelled; taps on any
		// other row do nothing.
		if (dto.isMySend() && dto.getStatus() == 'a') {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("\n取消对" + dto.getRightUserName() + "的担保请求？")
					.setContentText("").setCancelText("不取消").setConfirmText("取消请求").showCancelButton(true)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.cancel();
							requestCancel(dto);
						}
					}).show();
		}
	}

	/** Loads page pageNo; page 1 replaces the list. With an order, loads its guarantors. */
	public void requestGuaranteeAction() {
		if (getIntent().hasExtra("orderId")) {
			requestGuarantors();
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		// The page is captured so the answer knows which page it carries even if pageNo moves on
		// while it is in flight; only page 1 clears the list.
		final int page = pageNo;
		JSONRequest request = new JSONRequest(this, "OrderGetGuaranteeList", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType paginable = objectMapper.getTypeFactory().constructParametricType(Paginable.class, GuaranteeListAppDto.class);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, paginable);
					AppMessageDto<Paginable<GuaranteeListAppDto>> dto = objectMapper.readValue(jsonObject, type);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						if (page == 1) {
							list.clear();
						}
						list.addAll(dto.getData().getList());
						// totalPage comes from the answer and undoes the hold set by the scroll
						// listener; when the answer fails, it stays at that held value and
						// scrolling asks for no further page.
						totalPage = dto.getData().getTotalPage();
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(GuaranteeActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}

	/** The friends asked to vouch for the order. */
	private void requestGuarantors() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The order id is read as an int extra and sent as text; it is present here because this
		// runs only in order mode.
		map.put("orderId", getIntent().getIntExtra("orderId", 0) + "");
		JSONRequest request = new JSONRequest(this, "GetGuaranteeList", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType users = objectMapper.getTypeFactory().constructParametricType(List.class, GuaranteeUserAppDto.class);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, users);
					AppMessageDto<List<GuaranteeUserAppDto>> dto = objectMapper.readValue(jsonObject, type);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						guarantors.clear();
						guarantors.addAll(dto.getData());
						guarantorAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(GuaranteeActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}

	/** The user's friends, to choose the one asked to vouch. */
	private void requestFriends() {
		JSONRequest request = new JSONRequest(this, "FriendList", null, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType groups = objectMapper.getTypeFactory().constructParametricType(List.class, FriendGroupAppDto.class);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, groups);
					AppMessageDto<List<FriendGroupAppDto>> dto = objectMapper.readValue(jsonObject, type);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						// friends and names are filled together, so index which in the dialog
						// picks the friend whose label was shown at that position.
						final List<FriendAppDto> friends = new ArrayList<FriendAppDto>();
						List<String> names = new ArrayList<String>();
						for (FriendGroupAppDto group : dto.getData()) {
							for (FriendAppDto friend : group.getFriends()) {
								// Only friends with status 'c' in groups whose isBaggugu is false
								// are offered; a friend listed in two groups appears once for each
								// group.
								if (!group.isBaggugu() && friend.getStatus() == 'c') {
									friends.add(friend);
									// Each label gives the friend and the group, so a user "A" in
									// group "B" shows as "A (B)".
									names.add(friend.getUserName() + " (" + group.getName() + ")");
								}
							}
						}
						// With nobody to offer, the user is told to add friends first and no
						// dialog opens.
						if (friends.isEmpty()) {
							Toast.makeText(GuaranteeActivity.this, "请先添加好友", Toast.LENGTH_SHORT).show();
							return;
						}
						new AlertDialog.Builder(GuaranteeActivity.this).setTitle("请好友担保")
								.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										requestAsk(friends.get(which));
									}
								}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}

	private void requestAsk(FriendAppDto friend) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The same order id as requestGuarantors; the friend is sent by id, not by phone.
		map.put("orderId", getIntent().getIntExtra("orderId", 0) + "");
		map.put("friendId", friend.getId() + "");
		send("OrderAddGuaranteeNobonus", map, "请求发送成功！");
	}

	private void requestCancel(GuaranteeListAppDto dto) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("guaranteeId", dto.getId() + "");
		send("OrderCancelGuarantee", map, "请求已取消");
	}

	/** Sends the call; on success tells the user and reloads from page 1. */
	private void send(String name, HashMap<String, String> map, final String done) {
		// Used by both asking and cancelling. On success pageNo goes back to 1, so the reload
		// replaces the list instead of appending to it; in order mode the reload fetches the
		// guarantors instead.
		JSONRequest request = new JSONRequest(this, name, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonObject) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
					AppMessageDto<String> dto = objectMapper.readValue(jsonObject, type);
					if (dto.getStatus() == AppResponseStatus.SUCCESS) {
						Toast.makeText(GuaranteeActivity.this, done, Toast.LENGTH_SHORT).show();
						pageNo = 1;
						requestGuaranteeAction();
					} else {
						Toast.makeText(GuaranteeActivity.this, dto.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在提交数据...");
	}

	/**
	 * Adapter over the list field; the kind of each row follows the request's status and whether
	 * the user sent it.
	 */
	private class GuaranteeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Three row kinds, so ListView recycles each kind only into rows of the same kind.
			return 3;
		}

		/** 0 a request to answer, 1 a request sent and waiting, 2 an answered one. */
		@Override
		public int getItemViewType(int position) {
			GuaranteeListAppDto dto = list.get(position);
			// Any status other than 'a' gives 2, whoever sent it; status 'a' gives 1 when isMySend
			// and 0 otherwise.
			return dto.getStatus() != 'a' ? 2 : dto.isMySend() ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is made only when nothing is recycled, and the type count means a
			// recycled view already matches this row's kind. All three kinds implement
			// RefreshViewListener, whose setData then fills the view from the row.
			if (convertView == null) {
				switch (getItemViewType(position)) {
				case 0:
					convertView = new GuaranteeProcessView(GuaranteeActivity.this);
					break;
				case 1:
					convertView = new GuaranteeWaitingView(GuaranteeActivity.this);
					break;
				default:
					convertView = new GuaranteeResponsedView(GuaranteeActivity.this);
					break;
				}
			}
			((RefreshViewListener) convertView).setData(list.get(position));
			return convertView;
		}
	}
}
