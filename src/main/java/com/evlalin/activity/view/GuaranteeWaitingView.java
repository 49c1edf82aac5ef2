package com.evlalin.activity.view;

import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android.volley.toolbox.NetworkImageView;

import com.norvolix.hello.dto.app.GuaranteeListAppDto;
import com.evlalin.R;
import com.evlalin.client.RefreshViewListener;
import com.evlalin.client.net.ImageCacheManager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row for a guarantee request the user has sent and is still waiting on. It shows data only and
 * has no actions.
 */
public class GuaranteeWaitingView extends RelativeLayout implements RefreshViewListener{
	private TextView contentTextView = null;
	private TextView bonusTextView = null;
	private TextView goodNameTextView = null;
	private TextView goodInfoTextView = null;
	private TextView timeTextView = null;
	private NetworkImageView goodImageView = null;
	private CircleImageView selfHeaderImageView = null;
	private CircleImageView otherHeaderImageView = null;
	
	public GuaranteeWaitingView(Context context) {
		super(context);
		init(context);
	}
	public GuaranteeWaitingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_guarantee_waiting, this);
		
		contentTextView = (TextView)findViewById(R.id.contentTextView);
		bonusTextView = (TextView)findViewById(R.id.bonusTextView);
		goodNameTextView = (TextView)findViewById(R.id.goodNameTextView);
		goodInfoTextView = (TextView)findViewById(R.id.goodInfoTextView);
		timeTextView = (TextView)findViewById(R.id.timeTextView);
		selfHeaderImageView = (CircleImageView)findViewById(R.id.selfHeaderImageView);
		otherHeaderImageView = (CircleImageView)findViewById(R.id.otherHeaderImageView);
		goodImageView = (NetworkImageView)findViewById(R.id.goodImageView);
	}
	@Override
	public void setData(Object obj) {
		GuaranteeListAppDto dto = (GuaranteeListAppDto)obj;
		// The right-hand user is the recipient named here. The left-hand user is self, matching
		// the avatars set below.
		contentTextView.setText("我给 "+dto.getRightUserName()+" 发出了“信用关联”请求，以获得更多的授信额度。");
		bonusTextView.setText("送红包￥"+dto.getBonus());
		goodNameTextView.setText(dto.getGoodsName());
		// There is no comma here, unlike the process row. For example, month 6 and price 1200 give
		// "6期需要授信额度￥1200".
		goodInfoTextView.setText(dto.getMonth()+"期需要授信额度￥"+dto.getPrice());
		timeTextView.setText(dto.getTime());
		selfHeaderImageView.setImageURL("http://203.0.113.10:8889"+dto.getLeftUserImg());
		otherHeaderImageView.setImageURL("http://203.0.113.10:8889"+dto.getRightUserImg());
		// The placeholder and error images are set before setImageUrl so the load it starts uses
		// them.
		goodImageView.setDefaultImageResId(R.drawable.reply_default);
		goodImageView.setErrorImageResId(R.drawable.reply_default);
		goodImageView.setImageUrl("http://203.0.113.10:8889"+dto.getGoodsImg(), ImageCacheManager.getInstance().getImageLoader());
	}

}
