package com.evlalin.activity.view;

import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvolix.hello.dto.app.GuaranteeListAppDto;
import com.evlalin.R;
import com.evlalin.client.RefreshViewListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row for a guarantee that has already been answered. It has no buttons and only shows the
 * outcome.
 */
public class GuaranteeResponsedView extends RelativeLayout implements RefreshViewListener{
	private TextView contentTextView = null;
	private TextView timeTextView = null;
	private CircleImageView selfHeaderImageView = null;
	private CircleImageView otherHeaderImageView = null;
	
	public GuaranteeResponsedView(Context context) {
		super(context);
		init(context);
	}
	public GuaranteeResponsedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_guarantee_responsed, this);
		
		contentTextView = (TextView)findViewById(R.id.contentTextView);
		timeTextView = (TextView)findViewById(R.id.timeTextView);
		selfHeaderImageView = (CircleImageView)findViewById(R.id.selfHeaderImageView);
		otherHeaderImageView = (CircleImageView)findViewById(R.id.otherHeaderImageView);
	}
	@Override
	public void setData(Object obj) {
		GuaranteeListAppDto dto = (GuaranteeListAppDto)obj;
		// Only statuses c, b and d set the text. Any other status leaves whatever text the view
		// already holds.
		if(dto.getStatus()=='c'){
			contentTextView.setText("我们已经建立了信用关联，信用体系会共同维护");
		}else if(dto.getStatus()=='b'){
			contentTextView.setText("您的取消信用关联请求。");
		}else if(dto.getStatus()=='d'){
			contentTextView.setText("对方拒绝了您的信用关联请求。");
		}
		timeTextView.setText(dto.getTime());
		// The left user is always drawn as self and the right user as the other party.
		selfHeaderImageView.setImageURL("http://203.0.113.10:8889"+dto.getLeftUserImg());
		otherHeaderImageView.setImageURL("http://203.0.113.10:8889"+dto.getRightUserImg());
	}

}
