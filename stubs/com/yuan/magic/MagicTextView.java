/* Stand-in for the com.yuan.magic counting text view: it shows its value at once, with two decimals, instead of counting up to it. */
package com.yuan.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MagicTextView extends TextView {

	private double value = 0;

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(double value) {
		this.value = value;
		show();
	}

	/** Where the view sits in the window: where the count would start. */
	public void setLocHeight(int height) {
	}

	void show() {
		setText(String.format("%.2f", value));
	}
}
