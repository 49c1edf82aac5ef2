/*
 * Clickable row for one friend group. setData shows the group's name, its server image and a
 * member count, and a tap opens one of two activities depending on the mode passed with the data.
 * FROM_AUTH counts every friend in the group and opens AuthFriendsAddActivity. FROM_FRIEND counts
 * only friends with status 'c' and opens FriendsAddActivity. onClick reads the dto and mode that
 * setData stored.
 */
package com.evlalin.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvolix.hello.dto.app.FriendAppDto;
import com.norvolix.hello.dto.app.FriendGroupAppDto;
import com.evlalin.R;
import com.evlalin.activity.AuthFriendsAddActivity;
import com.evlalin.activity.FriendsAddActivity;
import com.evlalin.client.net.ImageCacheManager;

public class FriendGroupLayout extends LinearLayout implements View.OnClickListener {
	
	public static final int FROM_AUTH = 1;
	public static final int FROM_FRIEND = 2;
	
	private CustomNetworkImageView leftImageView = null;
	private TextView nameTextView = null;
	private TextView countTextView = null;

	private Context context = null;
	private FriendGroupAppDto dto = null;
	/**
	 * Stays FROM_AUTH until setData supplies a mode.
	 */
	private int type = FROM_AUTH;
	
	
	public FriendGroupLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public FriendGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	private FriendGroupLayout initView(Context context) {
		
		this.context = context;
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mInflater.inflate(R.layout.layout_friend_group, this);
		
		leftImageView = (CustomNetworkImageView) findViewById(R.id.leftImage);
		leftImageView.setLocalImageBitmap(R.drawable.friend_group_default);
		
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		countTextView = (TextView) findViewById(R.id.countTextView);
		
		this.setOnClickListener(this);
		
		return this;
	}
	
	public void setData(FriendGroupAppDto dto, int type) {
		if (dto != null) {
			this.dto = dto;
			this.type = type;
			
			nameTextView.setText(dto.getName());
			
			// The local default is set before the URL, so the row shows it rather than an earlier
			// group's image while the network load runs.
			leftImageView.setLocalImageBitmap(R.drawable.friend_group_default);
			leftImageView.setDefaultImageResId(R.drawable.friend_group_default);
			leftImageView.setErrorImageResId(R.drawable.friend_group_default);
			leftImageView.setImageUrl("http://203.0.113.10:8889" + dto.getImg(), ImageCacheManager.getInstance().getImageLoader());
			
			if (type == FROM_AUTH)
				countTextView.setText((dto.getFriends() == null ? 0 : dto.getFriends().size())+" 人");
			else countTextView.setText(getFriendCount()+" 人");
			countTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Counts friends whose status is 'c', so statuses c, a, c give 2. A null friend list makes the
	 * loop throw, and the catch turns that into 0.
	 */
	private int getFriendCount() {
		int count = 0;
		try {
			for (FriendAppDto tempDto : dto.getFriends()) {
				if (tempDto.getStatus() == 'c')
					count++;
			}
		} catch (Exception e) {
			count = 0;
		}
		
		return count;
	}

	@Override
	public void onClick(View v) {
		
		// Until setData runs, a tap does nothing. The dto goes to the next activity as an extra,
		// and the cast requires this view to have been built with an Activity context.
		if (dto != null) {
		if (type == FROM_AUTH) {
		Intent intent = new Intent(context, AuthFriendsAddActivity.class);
		intent.putExtra("dto", dto);
		((Activity) context).startActivityForResult(intent, 0);
		} else {

		Intent intent = new Intent(context, FriendsAddActivity.class);
		intent.putExtra("dto", dto);
		((Activity) context).startActivityForResult(intent, 0);
		
		}

		}
		
	}

}
