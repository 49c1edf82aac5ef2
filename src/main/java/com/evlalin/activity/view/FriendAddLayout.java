/*
 * Row view for a friend request the user has just sent. It inflates the same add-list layout used
 * elsewhere and shows a default avatar, and setData fills in the name with a fixed status line
 * where a phone number would go.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalin.R;

public class FriendAddLayout extends LinearLayout {
	
	private CustomNetworkImageView leftImageView = null;
	private TextView nameTextView = null;
	private TextView telphoneTextView = null;

	private Context context = null;
	
	public FriendAddLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public FriendAddLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	/**
	 * Both constructors call this. The layout is inflated into this view, so the findViewById
	 * lookups below must come after the inflate call or they return null.
	 */
	private FriendAddLayout initView(Context context) {
		
		this.context = context;
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mInflater.inflate(R.layout.layout_friend_add_list, this);
		
		leftImageView = (CustomNetworkImageView) findViewById(R.id.leftImage);
		leftImageView.setLocalImageBitmap(R.drawable.friend_item_default);
		
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		telphoneTextView = (TextView) findViewById(R.id.telphoneTextView);
		
		return this;
	}
	
	public void setData(String username) {
		nameTextView.setText(username);
		telphoneTextView.setText("等待用户接受请求");
		
	}

}
