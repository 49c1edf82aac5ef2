/*
 * Attaches a counter label to an existing view: the target is taken out of its parent and wrapped
 * in a FrameLayout at the same index with the target's layout params, and the badge is added over
 * it. The badge starts hidden at the top right; the value, position and colour setters, show and
 * hide then change it in place.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round label with a number, pinned to a corner of a target view. The target is wrapped
 * in a frame in its parent so that the label can sit over it.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private final GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		// 4dp in pixels, used for the side padding (8dp) and the corner radius (12dp).
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding * 2, 0, padding * 2, 0);
		setTextSize(11);
		background.setCornerRadius(padding * 3);
		setBackground(background);
		// The target must already be attached to a parent ViewGroup.
		ViewGroup parent = (ViewGroup) target.getParent();
		ViewGroup.LayoutParams params = target.getLayoutParams();
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// The frame takes the target's old index and params, so the parent lays the frame out
		// where the target was.
		parent.addView(frame, index, params);
		setBadgePosition(POSITION_TOP_RIGHT);
		setVisibility(GONE);
	}

	public void setBadgePosition(int position) {
		// Positions 1 and 2 are top, odd ones left: 3 gives BOTTOM|LEFT and 2 gives TOP|RIGHT.
		int vertical = position <= POSITION_TOP_RIGHT ? Gravity.TOP : Gravity.BOTTOM;
		int horizontal = position % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT;
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = vertical | horizontal;
		requestLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	public void setValue(String value) {
		setText(value);
	}

	public void show(boolean animate) {
		setVisibility(VISIBLE);
		if (animate) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(200);
			startAnimation(fadeIn);
		}
	}

	public void hide() {
		setVisibility(GONE);
	}
}
