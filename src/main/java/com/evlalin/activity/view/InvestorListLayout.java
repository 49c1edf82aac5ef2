package com.evlalin.activity.view;

import android.app.Service;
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
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

/**
 * Lists friends from groups flagged isBaggugu, merged into one flat list with each row labelled by
 * its group name.
 */
public class InvestorListLayout extends LinearLayout{
	private FriendListActivity context;
	
	private LinearLayout titleLayout;
	private ListView listView = null;
	private ListViewAdapter adapter = null;
	private List<FriendAppDto> friendList = new ArrayList<FriendAppDto>();
	
	public InvestorListLayout(FriendListActivity context) {
		super(context);
		initView(context);
	}

	public InvestorListLayout(FriendListActivity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(final FriendListActivity context) {
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_investors_list, this);
		
		titleLayout = (LinearLayout)findViewById(R.id.titleLayout);
		
		listView = (ListView)findViewById(R.id.listView);
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The holder's friend is reassigned on every getView, so the click uses the row's
				// current data even after the view is recycled. Only status c opens the chat; taps
				// on other rows are ignored.
				ViewHolder holder = (ViewHolder)view.getTag();
				if(holder.friend.getStatus()=='c'){
					Intent intent = new Intent(context, ChattingActivity.class);
					intent.putExtra("recipients", holder.friend.getVoipAccount());
					intent.putExtra("userName", holder.friend.getUserName());
		            context.startActivity(intent);
				}
			}
		});
	}

	public void setData(List<FriendGroupAppDto> list){
		// A null list leaves the current rows as they are. A non-null list replaces them
		// completely, even when it is empty.
		if(list!=null){
			friendList.clear();
			for (FriendGroupAppDto dto:list) {
				if(dto.isBaggugu()){
					if(dto.getFriends()!=null){
						for (FriendAppDto fdto : dto.getFriends()) {
							// The group name is written onto the friend object itself because
							// flattening drops the grouping and the adapter reads it per row.
							fdto.setGroupName(dto.getName());
							friendList.add(fdto);
						}
					}
				}
			}
			// The title is hidden when no friend qualifies. The list height is only adjusted when
			// there are rows.
			if(friendList.size()==0){
				titleLayout.setVisibility(View.GONE);
			}else{
				titleLayout.setVisibility(View.VISIBLE);
				ActivityUtil.setListViewHeightBasedOnChildren(listView);
			}
			
			// Tapping the empty view requests the friend list again. A new listener is attached on
			// every non-null setData.
			ActivityUtil.setEmptyView(context, listView).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.requestFriendList();
				}
			});
			
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reads friendList directly, so notifyDataSetChanged must follow any change to that list.
	 */
	public class ListViewAdapter extends BaseAdapter{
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
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
				holder.headImageView = (CustomNetworkImageView)convertView.findViewById(R.id.headImageView);
				holder.nameTextView = (TextView)convertView.findViewById(R.id.nameTextView);
				holder.stateTextView = (TextView)convertView.findViewById(R.id.stateTextView);
				holder.typeTextView = (TextView)convertView.findViewById(R.id.typeTextView);
				holder.timeTextView = (TextView)convertView.findViewById(R.id.timeTextView);
				holder.agreeButton = (Button)convertView.findViewById(R.id.agreeBtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final FriendAppDto dto = friendList.get(position);
			// The default image is reset first so a recycled row does not briefly show the
			// previous friend's picture.
			holder.headImageView.setLocalImageBitmap(R.drawable.friend_item_default);
			holder.headImageView.setErrorImageResId(R.drawable.friend_item_default);
			holder.headImageView.setDefaultImageResId(R.drawable.friend_item_default);
			holder.headImageView.setImageUrl(dto.getUserImg(), ImageCacheManager.getInstance().getImageLoader());
			// The plain name is set before the switch so that case a can replace it for received
			// requests.
			holder.nameTextView.setText(dto.getUserName());
			holder.typeTextView.setText(dto.getGroupName());
			holder.timeTextView.setText(dto.getTime());
			// The listener is rebound on each call so it captures this row's dto rather than the
			// dto from the recycled view's earlier row.
			holder.agreeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestFriendAgree(dto);
				}
			});
			holder.friend = dto;
			// Each case sets the state text and all three visibilities because recycled rows keep
			// the previous row's values. An unknown status changes none of them.
			switch(dto.getStatus()){
				case 'a':
					if(dto.isMySend()){
						holder.stateTextView.setText("等待对方同意请求");
						holder.typeTextView.setVisibility(View.VISIBLE);
						holder.timeTextView.setVisibility(View.VISIBLE);
						holder.agreeButton.setVisibility(View.GONE);
					}else{
						// The group is appended to the name because typeTextView is hidden in this
						// state.
						holder.nameTextView.setText(dto.getUserName()+" ("+dto.getGroupName()+")");
						holder.stateTextView.setText("请求添加您为好友");
						holder.typeTextView.setVisibility(View.GONE);
						holder.timeTextView.setVisibility(View.GONE);
						holder.agreeButton.setVisibility(View.VISIBLE);
					}
					break;
				case 'b':
					if(dto.isMySend()){
						holder.stateTextView.setText("对方拒绝添加您为好友");
					}else{
						holder.stateTextView.setText("您拒绝了对方的添加好友请求");
					}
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
				default:
					break;
			}
			return convertView;
		}
	}
	/**
	 * friend is the dto last bound to the row and is read by the list's item click handler.
	 */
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
	 * Accepts the request by friend record id. On success the whole list is requested again
	 * instead of updating the row locally. The returned groups are parsed but not used.
	 */
	private void requestFriendAgree(final FriendAppDto fdto){
		HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", fdto.getId()+"");
	    JSONRequest request = new JSONRequest(context, "GuguFriendAgree", map, new Response.Listener<String>() {
	        @SuppressWarnings("unchecked")
			@Override
	        public void onResponse(String jsonObject) {
	            try {
	            	ObjectMapper objectMapper = new ObjectMapper();
	                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	                TypeFactory typeFactory = objectMapper.getTypeFactory();
	                // The inner List type is built first, then wrapped in AppMessageDto, because
	                // erasure hides both type arguments at runtime.
	                JavaType type = typeFactory.constructParametricType(List.class, FriendGroupAppDto.class);
	            	JavaType javaType = typeFactory.constructParametricType(AppMessageDto.class, type);
	            	AppMessageDto<List<FriendGroupAppDto>> dto = objectMapper.readValue(jsonObject, javaType);
	                if(dto.getStatus()==AppResponseStatus.SUCCESS){
	                	Toast.makeText(context, "添加成功，"+fdto.getUserName()+"已是您的好友", Toast.LENGTH_SHORT).show();
	                	context.requestFriendList();
	                }else{
	                	Toast.makeText(context, dto.getMsg(), Toast.LENGTH_SHORT).show();
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    });
	    context.addToRequestQueue(request, "正在请求数据...");
	}
	
}
