/*
 * Row view for one friend in the add-friend list. The constructors inflate the row layout and keep
 * its avatar and two text views, and setData copies the name, avatar path and phone from a
 * FriendAppDto into them. The avatar keeps the bundled default unless a usable server image path
 * is given.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvolix.hello.dto.app.FriendAppDto;
import com.evlalin.R;
import com.evlalin.client.net.ImageCacheManager;

public class FriendAddListLayout extends LinearLayout {
	
	private CustomNetworkImageView leftImageView = null;
	private TextView nameTextView = null;
	private TextView telphoneTextView = null;

	private Context context = null;
	private FriendAppDto dto = null;
	
	public FriendAddListLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public FriendAddListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	private FriendAddListLayout initView(Context context) {
		
		this.context = context;
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mInflater.inflate(R.layout.layout_friend_add_list, this);
		
		leftImageView = (CustomNetworkImageView) findViewById(R.id.leftImage);
		leftImageView.setLocalImageBitmap(R.drawable.friend_item_default);
		
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		telphoneTextView = (TextView) findViewById(R.id.telphoneTextView);
		
		return this;
	}
	
	/**
	 * A null dto is ignored, and the row keeps whatever it showed before.
	 */
	public void setData(FriendAppDto dto) {
		if (dto != null) {
			this.dto = dto;
			
			nameTextView.setText(dto.getUserName());
			
			// A path that is null, blank or the literal text null keeps the local default.
			// Otherwise the path is appended to the fixed server base and loaded through the
			// shared image loader, with the default shown while loading and on error.
			if (dto.getUserImg() != null && !dto.getUserImg().trim().equals("") && !dto.getUserImg().trim().equals("null")) {
				leftImageView.setDefaultImageResId(R.drawable.friend_item_default);
				leftImageView.setErrorImageResId(R.drawable.friend_item_default);
				
				leftImageView.setImageUrl("http://203.0.113.10:8889" + dto.getUserImg(), ImageCacheManager.getInstance().getImageLoader());
			} else {
				leftImageView.setLocalImageBitmap(R.drawable.friend_item_default);
			}
			
			telphoneTextView.setText(dto.getTelphone());
		}
	}

}
