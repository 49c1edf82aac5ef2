/*
 * Shows one comment inflated from a layout: user name, avatar, time, content and an optional
 * waitter block. setData fills these from a comment record. It uses a fixed placeholder name when
 * the user name is blank and hides the waitter block when that field is empty.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvolix.hello.dto.app.CommentAppDto;
import com.evlalin.R;
import com.evlalin.client.net.ImageCacheManager;

/**
 * 显示回复的项
 */
public class CommentsView extends RelativeLayout {
	
	private TextView tv_userName = null;
	private CustomNetworkImageView iv_head = null;
	private TextView tv_time = null;
	private TextView tv_content = null;
	private LinearLayout  layout_waitter = null;
	private TextView tv_waitter = null;
	
	public CommentsView(Context context) {
		super(context);
		
		init(context);
	}
	
	public CommentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.layout_comment, this);
	    
	    tv_userName = (TextView)findViewById(R.id.tv_userName);
	    iv_head=(CustomNetworkImageView) findViewById(R.id.iv_head);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_content=(TextView) findViewById(R.id.tv_content);
		layout_waitter =(LinearLayout)findViewById(R.id.layout_waitter);
		tv_waitter=(TextView) findViewById(R.id.tv_waitter);
		
	}
	
	/**
	 * A null record leaves every field unchanged.
	 */
	public void setData(CommentAppDto dto) {
		if(dto!=null){
    		// A name that is null or only whitespace shows the placeholder text.
    		if(dto.getUserName()!=null&&!dto.getUserName().trim().equals("")){
    			tv_userName.setText(dto.getUserName());
    		}else{
				tv_userName.setText("未知用户");
			}
    		// With no URL the avatar is left unchanged; with one, the default header is set before
    		// the full URL is passed to the shared image loader.
    		if(dto.getUrl()!=null&&!dto.getUrl().trim().equals("")){
				iv_head.setLocalImageBitmap(R.drawable.me_default_header);
				iv_head.setImageUrl("http://203.0.113.10:8889" + dto.getUrl(), ImageCacheManager.getInstance().getImageLoader());
			}
    	    tv_time.setText(dto.getTime());
    	    tv_content.setText(dto.getContent());
    	   
    	    // Unlike the name check, a whitespace-only waitter value still counts as present.
    	    if(dto.getWaitter()!=null&&dto.getWaitter().length()!=0){
    	       layout_waitter.setVisibility(View.VISIBLE);
    	       tv_waitter.setText(dto.getWaitter());
    	    }else{
    	    	layout_waitter.setVisibility(View.GONE);
    	    }
    	}
	}

}
