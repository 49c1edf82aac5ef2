/*
 * Body of the friends screen, bound to a FriendListActivity. setData rebuilds a column of group
 * rows and a flat list of the friends in those groups. The adapter draws each friend with a status
 * line chosen by the friend's status code. Tapping a friend with status 'c' opens a chat addressed
 * to getVoipAccount. The agree button on a received request posts a FriendAgree call, and on
 * success the activity is asked to fetch the list again. friendList is shared: setData fills it,
 * the adapter reads it, and row holders keep references into it.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.FriendAppDto;
import com.norvolix.hello.dto.app.FriendGroupAppDto;
import com.peldebex.ytx.ui.chatting.ChattingActivity;
import com.evlalin.R;
import com.evlalin.activity.FriendListActivity;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class FriendListLayout extends LinearLayout {
	
	private LinearLayout friendListLayout = null;
	private LinearLayout groupLayout = null;
	
	/**
	 * Typed as FriendListActivity rather than Context because the agree flow calls its
	 * requestFriendList and addToRequestQueue.
	 */
	private FriendListActivity context;
	private ListView listView = null;
	private ListViewAdapter adapter = null;
	/**
	 * Backing data for the adapter. It is cleared and refilled in place, so the adapter keeps
	 * reading the same list object.
	 */
	private List<FriendAppDto> friendList = new ArrayList<FriendAppDto>();
	
	public FriendListLayout(FriendListActivity context) {
		super(context);
		initView(context);
	}

	public FriendListLayout(FriendListActivity context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}

	private void initView(FriendListActivity context) {

		this.context = context;
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_friend_list, this);
		
		friendListLayout = (LinearLayout) findViewById(R.id.friendListLayout);
		groupLayout = (LinearLayout) findViewById(R.id.groupLayout);
		
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getView attached this holder to the row, and holder.friend is the dto bound
				// last. So the click acts on the item currently shown, even for a recycled row.
				ViewHolder holder = (ViewHolder) view.getTag();
				// only confirmed friends open a chat
				if (holder.friend.getStatus() == 'c') {
					Intent intent = new Intent(context, ChattingActivity.class);
					intent.putExtra("recipients", holder.friend.getVoipAccount());
					intent.putExtra("userName", holder.friend.getUserName());
					
					context.startActivity(intent);
					
				}
			}
			
		});
	}

	public void setData(List<FriendGroupAppDto> list) {
		if (list != null) {
			
			// Any non-null list, even an empty one, shows the section and drops the old group rows
			// and friends before the rebuild.
			friendListLayout.setVisibility(View.VISIBLE);
			groupLayout.removeAllViews();
			friendList.clear();
			
			for (FriendGroupAppDto dto : list) {
				// A group flagged isBaggugu gets no group row, and none of its friends go into the
				// flat list.
				if (!dto.isBaggugu()) {
				FriendGroupLayout layout = new FriendGroupLayout(context);
				layout.setData(dto, FriendGroupLayout.FROM_FRIEND);
				groupLayout.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
				
				if (dto.getFriends() != null)
				for (FriendAppDto friendDto : dto.getFriends()) {
					
					if (!dto.isBaggugu()) {
					
					// Each friend is stamped with its group's name, which getView shows in the
					// type text or as a suffix to the name.
					friendDto.setGroupName(dto.getName());
					friendList.add(friendDto);
					
					}
				}
				
				}
			}
			// Once the list is rebuilt, even when no group was kept.
			adapter.notifyDataSetChanged();
			// Runs after notifyDataSetChanged so the helper works from the rebuilt list.
			ActivityUtil.setListViewHeightBasedOnChildren(listView);
			
		}
	}
	
	public class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friendList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through a ViewHolder kept in the view's tag, so the findViewById
			// calls run only when a new row is inflated.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_friend, parent, false);

				holder.headImageView = (CustomNetworkImageView) convertView
						.findViewById(R.id.headImageView);
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.nameTextView);
				holder.stateTextView = (TextView) convertView
						.findViewById(R.id.stateTextView);
				holder.typeTextView = (TextView) convertView
						.findViewById(R.id.typeTextView);
				holder.timeTextView = (TextView) convertView
						.findViewById(R.id.timeTextView);
				holder.agreeButton = (Button) convertView.
						findViewById(R.id.agreeBtn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FriendAppDto dto = friendList.get(position);

			// The avatar is reset to the default on each bind, so a recycled row does not keep the
			// previous friend's image while the new one loads.
			holder.headImageView.setLocalImageBitmap(R.drawable.friend_item_default);
			holder.headImageView.setErrorImageResId(R.drawable.friend_item_default);
			holder.headImageView.setDefaultImageResId(R.drawable.friend_item_default);
			holder.headImageView.setImageUrl("http://203.0.113.10:8889" + dto.getUserImg(), ImageCacheManager.getInstance().getImageLoader());
			
			holder.nameTextView.setText(dto.getUserName());
			holder.typeTextView.setText(dto.getGroupName());
			holder.timeTextView.setText(dto.getTime());
			
			// A new listener is set on each bind so the button targets the dto at the current
			// position, not the one the row first showed.
			holder.agreeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestFriendAgree(dto);
				}
				
			});
			
			holder.friend = dto;
			
			// For 'a', isMySend picks between a waiting line, and a name-with-group line that
			// shows the agree button and hides type and time. 'b' picks one of two fixed lines by
			// isMySend. Both 'b' and 'c' show type and time and hide the button.
			switch (dto.getStatus()) {
			case 'a':
				if (dto.isMySend()) {
					holder.stateTextView.setText("等待对方同意请求");
					holder.typeTextView.setVisibility(View.VISIBLE);
					holder.timeTextView.setVisibility(View.VISIBLE);
					holder.agreeButton.setVisibility(View.GONE);
				} else {
					holder.nameTextView.setText(dto.getUserName() + " (" + dto.getGroupName() + ")");
					holder.stateTextView.setText("请求添加您为好友");
					holder.typeTextView.setVisibility(View.GONE);
					holder.timeTextView.setVisibility(View.GONE);
					holder.agreeButton.setVisibility(View.VISIBLE);
				}
				
				break;
			case 'b':
				if (dto.isMySend())
					holder.stateTextView.setText("对方拒绝添加您为好友");
				else holder.stateTextView.setText("您拒绝了对方的添加好友请求");
				
				holder.typeTextView.setVisibility(View.VISIBLE);
				holder.timeTextView.setVisibility(View.VISIBLE);
				holder.agreeButton.setVisibility(View.GONE);
				break;
			case 'c':
				holder.stateTextView.setText("你们已建立好友关系");
				holder.typeTextView.setVisibility(View.VISIBLE);
				holder.timeTextView.setVisibility(View.VISIBLE);
				holder.agreeButton.setVisibility(View.GONE);
				break;
			}
			
			return convertView;
		}
	}

	public final class ViewHolder {
		private CustomNetworkImageView headImageView = null;
		private TextView nameTextView = null;
		private TextView stateTextView = null;
		private TextView typeTextView = null;
		private TextView timeTextView = null;
		private Button agreeButton = null;
		private FriendAppDto friend = null;
	}
	
	/**
	 * The request carries only the friend record's id, as a string under the key id. It is handed
	 * to the activity's queue together with a progress text.
	 */
	private void requestFriendAgree(final FriendAppDto fdto) {
		
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("id", fdto.getId()+"");
		
		JSONRequest jsonObjectRequest = new JSONRequest(context, "FriendAgree", mapParams,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
							
							// The reply is read as an AppMessageDto wrapping a list of
							// FriendGroupAppDto, with unknown JSON fields ignored. Only its status
							// and message are used here.
							JavaType listType = objectMapper.getTypeFactory()
									.constructParametricType(List.class, FriendGroupAppDto.class);
							
							JavaType type = objectMapper.getTypeFactory()
									.constructParametricType(AppMessageDto.class, listType);
							
							AppMessageDto<List<FriendGroupAppDto>> dto = objectMapper.readValue(
									jsonObject, type);
							if (dto.getStatus() == AppResponseStatus.SUCCESS) {
								
								Toast.makeText(context, "添加成功，"+fdto.getUserName()+"已是您的好友", Toast.LENGTH_SHORT).show();
								// On success the whole list is fetched again rather than patched
								// locally. Any other status only shows the server's message, and
								// parse errors are printed and otherwise dropped.
								context.requestFriendList();
								
							} else {
								Toast.makeText(context, dto.getMsg(), Toast.LENGTH_SHORT).show();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		
		context.addToRequestQueue(jsonObjectRequest, "正在请求数据...");
	}
	
}
