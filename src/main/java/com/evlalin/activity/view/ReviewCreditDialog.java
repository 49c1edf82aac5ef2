/*
 * A centred dialog that hosts a ReviewCreditLayout built with the isAddCreditShow flag. initView
 * runs from the constructor: it sets the content, turns off cancelling by touching outside, dims
 * the screen behind by half, then refreshes the layout and adds it to the reviewCreditLayout
 * container. The close button and the back key both close it. showDialog only calls show.
 */
package com.evlalin.activity.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evlalin.R;
import com.evlalin.activity.BaseActivity;

public class ReviewCreditDialog extends Dialog implements android.view.View.OnClickListener {

	private BaseActivity context = null;
	private boolean isAddCreditShow;

	public ReviewCreditDialog(BaseActivity context, boolean isAddCreditShow) {
		// Uses the ProgressHUD style when the caller gives no theme.
		this(context, R.style.ProgressHUD, isAddCreditShow);
	}

	public ReviewCreditDialog(BaseActivity context, int theme,
			boolean isAddCreditShow) {
		super(context, theme);
		this.isAddCreditShow = isAddCreditShow;
		initView(context);
	}

	private void initView(BaseActivity context) {
		this.context = context;
		this.setContentView(R.layout.dialog_review_credit);
		// Touches outside the window don't close it, but setCancelable(true) still lets the back
		// key cancel it.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);

		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		// The changed attributes are applied by passing them back through setAttributes, which
		// sets both the centre gravity and the 0.5 dim.
		this.getWindow().setAttributes(lp);

		ReviewCreditLayout layout = new ReviewCreditLayout(this.context,
				isAddCreditShow);
		// The content is built once here. Showing the same dialog again displays it as it was
		// built.
		layout.refreshView();

		LinearLayout reviewCreditLayout = (LinearLayout) this
				.findViewById(R.id.reviewCreditLayout);
		reviewCreditLayout.addView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button closeBtn = (Button) this.findViewById(R.id.btn_dialog_close);
		closeBtn.setOnClickListener(this);

	}

	public void showDialog() {
		this.show();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the close button is handled; any other view routed here does nothing.
		switch (id) {
		case R.id.btn_dialog_close:
			this.dismiss();
			break;
		}
	}

}
