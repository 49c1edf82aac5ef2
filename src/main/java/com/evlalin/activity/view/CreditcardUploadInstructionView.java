/*
 * Shows an instruction image, a status icon and a title for one credit card upload step, inflated
 * from a layout into this LinearLayout. Each setter returns the view itself so calls can be
 * chained, for example setInstructionImage(id).setISAuth(true).setTitle(text).
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalin.R;

public class CreditcardUploadInstructionView extends LinearLayout {
	private ImageView creditcardUploadInstructionImageView = null;
	private ImageView creditcardUploadTipImageView = null;
	private TextView creditcardUploadTipTextView = null;

	public CreditcardUploadInstructionView(Context context) {
		super(context);

		init(context);
	}

	public CreditcardUploadInstructionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate( R.layout.view_creditcard_upload_instruction, this);
		
		creditcardUploadInstructionImageView = (ImageView)findViewById(R.id.creditcardUploadInstructionImageView);
		creditcardUploadTipImageView = (ImageView)findViewById(R.id.creditcardUploadTipImageView);
		creditcardUploadTipTextView = (TextView)findViewById(R.id.creditcardUploadTipTextView);
	}
	
	public CreditcardUploadInstructionView setInstructionImage(int resId) {
		creditcardUploadInstructionImageView.setImageResource(resId);
		
		return this;
	}
	
	public CreditcardUploadInstructionView setISAuth(boolean isAuth) {
		// True shows the auth tip icon and false the normal one; the text is not changed.
		creditcardUploadTipImageView.setImageResource(isAuth ? R.drawable.creditcard_upload_tip_auth : R.drawable.creditcard_upload_tip_normal);
		
		return this;
	}
	
	public CreditcardUploadInstructionView setTitle(String title) {
		creditcardUploadTipTextView.setText(title);
		
		return this;
	}
}
