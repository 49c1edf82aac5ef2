/*
 * A compound repayment card for an extended instalment. It inflates view_repayment_extension into
 * itself and fills it from a RepaymentListAppDto through setData, with no branching on status. It
 * shows the monthly amount (styled by setAmount), a 应还 marker when the entry is paid, and the
 * paid/total period count. It also shows the extension fee, the used/total delay counts, the days
 * left and a network image with a default placeholder. init must have run, which both constructors
 * ensure, before setData touches the views.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android.volley.toolbox.NetworkImageView;

import com.norvolix.hello.dto.app.RepaymentListAppDto;
import com.evlalin.R;
import com.evlalin.client.RefreshViewListener;
import com.evlalin.client.net.ImageCacheManager;

public class RepaymentExtensionView extends RelativeLayout implements RefreshViewListener {
	private TextView amountTextView = null;

	private TextView isPayTextView = null;

	private TextView repaymentTipText = null;
	private TextView yanqiText = null;
	private TextView tv_yanqinum = null;
	private TextView tv_days = null;
	private NetworkImageView iv_head = null;

	public RepaymentExtensionView(Context context) {
		super(context);
		init(context);
	}

	public RepaymentExtensionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Styles the amount as "digits.dd": 20dip before the first '.' and 15dip for the two
	 * characters after it. If there is no '.' or fewer than two decimals, setSpan throws and the
	 * string is shown unstyled.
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
		// Inflating with this as root attaches the layout's children directly under this
		// RelativeLayout, so the lookups below search them.
		inflater.inflate(R.layout.view_repayment_extension, this);
		amountTextView = (TextView) findViewById(R.id.amountText);
		isPayTextView = (TextView) findViewById(R.id.isPay);
		repaymentTipText = (TextView) findViewById(R.id.repaymentTipText);
		yanqiText = (TextView) findViewById(R.id.yanqiText);
		tv_yanqinum = (TextView) findViewById(R.id.tv_yanqinum);
		iv_head = (NetworkImageView) findViewById(R.id.iv_head);
		tv_days = (TextView) findViewById(R.id.tv_days);
	}

	@Override
	public void setData(Object obj) {
		RepaymentListAppDto dto = (RepaymentListAppDto) obj;
		setAmount(dto.getMonthPayment() + "");
		// The marker text is set in both branches, so a reused view clears a marker left by a
		// previous paid entry.
		if (dto.isPaid()) {
			isPayTextView.setText("(应还)");
		} else {
			isPayTextView.setText("");
		}
		repaymentTipText.setText(dto.getPaidMonth() + "/" + dto.getMonth() + "期");
		yanqiText.setText("含延期费￥" + dto.getExtensionFee());
		tv_yanqinum.setText("延期" + dto.getUsedDelayCount() + "/" + dto.getDelayCount());
		tv_days.setText(dto.getLastDay() + "天");
		iv_head.setDefaultImageResId(R.drawable.reply_default);
		iv_head.setErrorImageResId(R.drawable.reply_default);
		// The image path is appended to the fixed host and loaded through the shared
		// ImageCacheManager loader.
		iv_head.setImageUrl("http://203.0.113.10:8889" + dto.getImgUrl(), ImageCacheManager.getInstance()
				.getImageLoader());
	}

}
