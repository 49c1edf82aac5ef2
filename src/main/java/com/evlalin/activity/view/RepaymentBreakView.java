/*
 * A compound repayment card that inflates view_repayment_break into itself and fills it from a
 * RepaymentListAppDto through setData. Status 2 draws the grey extension style: a 延期 tip, days
 * left, the extension fee and used/total delay counts. Status 3 draws the red default style: a
 * padded 违约 tip, the period count, the penalty and a warning line. Any other status leaves those
 * fields as they were and only updates the period counter and the image. setAmount enlarges the
 * integer part of the amount and shrinks two decimals, falling back to plain text when the string
 * doesn't fit that shape.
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
import com.evlalin.utils.AdapterUtil;

public class RepaymentBreakView extends RelativeLayout implements RefreshViewListener {

	private TextView amountTextView = null;

	private TextView repaymentTipText = null;
	private TextView yanqiText = null;
	private TextView isPayTextView = null;
	private TextView tv_yanqinum = null;
	private TextView tv_days = null;
	private TextView tv_tips = null;
	private TextView tipText = null;
	private NetworkImageView iv_head = null;

	/**
	 * Kept so setData can look up colour resources and convert dip padding.
	 */
	private Context context = null;

	public RepaymentBreakView(Context context) {
		super(context);
		init(context);
	}

	public RepaymentBreakView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Sizes the part before the first '.' at 20dip and the two characters after it at 15dip; the
	 * dot keeps the layout's size. For "1200.50", loc is 4, so spans cover 0..4 and 5..7. With no
	 * '.', loc is -1, and with only one decimal ("12.5") the end 5 is past the length. In both
	 * cases setSpan throws, and the catch shows the unstyled string.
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
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout's children to this view, which lets the
		// findViewById calls below find them. This must run before setData, whose fields would
		// otherwise be null.
		inflater.inflate(R.layout.view_repayment_break, this);
		amountTextView = (TextView) findViewById(R.id.amountText);
		isPayTextView = (TextView) findViewById(R.id.isPay);
		repaymentTipText = (TextView) findViewById(R.id.repaymentTipText);
		yanqiText = (TextView) findViewById(R.id.yanqiText);
		tv_yanqinum = (TextView) findViewById(R.id.tv_yanqinum);
		iv_head = (NetworkImageView) findViewById(R.id.iv_head);
		tv_days = (TextView) findViewById(R.id.tv_days);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tipText = (TextView) findViewById(R.id.tipText);

	}

	@Override
	public void setData(Object obj) {
		RepaymentListAppDto dto = (RepaymentListAppDto) obj;
		if (dto.getStatus() == 2) {
			// Appending "" turns the payment into its string form. Whether that form has a '.'
			// followed by two digits decides if setAmount can style it.
			setAmount(dto.getMonthPayment() + "");
			if (dto.isPaid()) {
				isPayTextView.setText("(支付)");
			} else {
				isPayTextView.setText("");
			}
			// A view that showed a status 3 entry is given back the layout's colours and tip.
			amountTextView.setTextColor(context.getResources().getColor(R.color.gray_333333));
			tv_days.setTextColor(context.getResources().getColor(R.color.gray_333333));
			yanqiText.setTextColor(context.getResources().getColor(R.color.gray_333333));
			tv_yanqinum.setTextColor(context.getResources().getColor(R.color.gray_333333));
			tipText.setText("延期");
			tipText.setBackgroundResource(R.drawable.repay_yellow_top_tip);
			// Clears the padding that status 3 adds, so a reused view loses the larger tip shape.
			tipText.setPadding(0, 0, 0, 0);
			tv_tips.setText("");
			tv_days.setText(dto.getLastDay() + "天");
			yanqiText.setText("含延期费￥" + dto.getExtensionFee());
			tv_yanqinum.setText("延期" + dto.getUsedDelayCount() + "/" + dto.getDelayCount());
		} else if (dto.getStatus() == 3) {
			setAmount(dto.getMonthPayment() + "");
			if (dto.isPaid()) {
				isPayTextView.setText("(应还)");
			} else {
				isPayTextView.setText("");
			}
			amountTextView.setTextColor(context.getResources().getColor(R.color.red_D94965));
			tv_days.setTextColor(context.getResources().getColor(R.color.red_D94965));
			// In the default state this field shows the used delay count with 期, instead of the
			// days left.
			tv_days.setText(dto.getUsedDelayCount()+"期");
			yanqiText.setTextColor(context.getResources().getColor(R.color.red_D94965));
			yanqiText.setText("含违约金￥"+dto.getExtensionFee());
			tv_yanqinum.setTextColor(context.getResources().getColor(R.color.black));
			tv_yanqinum.setText("法务条款");
			tipText.setText("违约");
			tipText.setBackgroundResource(R.drawable.repay_break_tip);
			// The tip padding is 10dip horizontally and 3dip vertically, converted to pixels for
			// the current screen density.
			tipText.setPadding(AdapterUtil.dip2px(context, 10), AdapterUtil.dip2px(context, 3),
					AdapterUtil.dip2px(context, 10), AdapterUtil.dip2px(context, 3));
			tv_tips.setTextColor(context.getResources().getColor(R.color.black));
			tv_tips.setText("提示:支付你拖欠的分期款，否则进入追讨流程。");
		}
		// Runs for every status, including ones neither branch handles.
		repaymentTipText.setText(dto.getPaidMonth() + "/" + dto.getMonth() + "期");
		iv_head.setDefaultImageResId(R.drawable.reply_default);
		iv_head.setErrorImageResId(R.drawable.reply_default);
		// The image path is appended to the fixed host in the same way as in the other repayment
		// views.
		iv_head.setImageUrl("http://203.0.113.10:8889" + dto.getImgUrl(), ImageCacheManager.getInstance()
				.getImageLoader());
	}
}
