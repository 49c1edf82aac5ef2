/*
 * A compound repayment card for a normal instalment. It inflates view_repayment_normal into itself
 * and fills it from a RepaymentListAppDto through setData. It always shows the amount (styled by
 * setAmount), the paid/total period count and the network image. The isPaid flag switches between
 * two panels: the fLayout_yihuan frame when paid, or the layout_daoqi row with days left when
 * unpaid.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android.volley.toolbox.NetworkImageView;

import com.norvolix.hello.dto.app.RepaymentListAppDto;
import com.evlalin.R;
import com.evlalin.client.RefreshViewListener;
import com.evlalin.client.net.ImageCacheManager;

public class RepaymentNormalView extends RelativeLayout implements RefreshViewListener {

	private TextView amountTextView = null;

	private TextView repaymentTipText = null;
	private TextView tv_days = null;
	private NetworkImageView iv_head = null;
	private LinearLayout layout_daoqi = null;
	private FrameLayout fLayout_yihuan = null;

	public RepaymentNormalView(Context context) {
		super(context);
		init(context);
	}

	public RepaymentNormalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Enlarges the digits before the first '.' to 20dip and sets the next two characters to 15dip.
	 * For "300.00", loc is 3, so spans cover 0..3 and 4..6. A string without a '.' or with fewer
	 * than two decimals makes setSpan throw, and the plain text is shown.
	 */
	public void setAmount(String amount) {
		try {
			SpannableString ss = new SpannableString(amount);
			int loc = amount.indexOf(".");
			ss.setSpan(new AbsoluteSizeSpan(20, true), 0, loc, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(15, true), loc + 1, loc + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			amountTextView.setText(ss);
		} catch (Exception e) {
			e.printStackTrace();
			amountTextView.setText(amount);
		}
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout's children are added under this view, so init must finish before any field is
		// used.
		inflater.inflate(R.layout.view_repayment_normal, this);
		amountTextView = (TextView) findViewById(R.id.amountText);
		repaymentTipText = (TextView) findViewById(R.id.repaymentTipText);
		iv_head = (NetworkImageView) findViewById(R.id.iv_head);
		fLayout_yihuan = (FrameLayout) findViewById(R.id.fLayout_yihuan);
		layout_daoqi = (LinearLayout) findViewById(R.id.layout_daoqi);
		tv_days = (TextView) findViewById(R.id.tv_days);
	}

	@Override
	public void setData(Object obj) {
		RepaymentListAppDto dto = (RepaymentListAppDto) obj;
		// The payment's string form must contain a '.' with two digits after it to get the mixed
		// sizes.
		setAmount(dto.getMonthPayment() + "");
		repaymentTipText.setText(dto.getPaidMonth() + "/" + dto.getMonth() + "期");
		iv_head.setDefaultImageResId(R.drawable.reply_default);
		iv_head.setErrorImageResId(R.drawable.reply_default);
		iv_head.setImageUrl("http://203.0.113.10:8889" + dto.getImgUrl(), ImageCacheManager.getInstance().getImageLoader());
		// Each branch sets both panels' visibility, so exactly one of them is visible after every
		// bind, even on a reused view.
		if(!dto.isPaid()){
			fLayout_yihuan.setVisibility(View.GONE);
			layout_daoqi.setVisibility(View.VISIBLE);
			// Days left are written only for unpaid entries. A paid entry leaves the old text in
			// place, hidden with its panel.
			tv_days.setText(dto.getLastDay()+"天");
		}else{
			fLayout_yihuan.setVisibility(View.VISIBLE);
			layout_daoqi.setVisibility(View.GONE);
		}
	}
}
