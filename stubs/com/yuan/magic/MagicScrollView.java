/* Stand-in for the com.yuan.magic scroll view that starts its counting text views when scrolled: it shows their values. */
package com.yuan.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class MagicScrollView extends ScrollView {

	private final List<MagicTextView> listeners = new ArrayList<MagicTextView>();

	public MagicScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void AddListener(MagicTextView view) {
		listeners.add(view);
	}

	public void sendScroll(int what, int distance) {
		for (MagicTextView view : listeners) {
			view.show();
		}
	}
}
