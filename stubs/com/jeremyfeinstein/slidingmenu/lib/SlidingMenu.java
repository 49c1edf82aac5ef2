/*
 * Stand-in for the sliding menu library: a menu behind the activity's content that slides in from
 * the left when toggled or when the content is swiped right.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout above;
	private View menu;
	private OnOpenListener openListener;
	private boolean enabled = true;
	private boolean open = false;
	private int behindWidth;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		behindWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
	}

	public void setSlidingEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The mode is ignored and the menu always comes from the left; the library can also put it on
	 * the right or on both sides.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	/**
	 * Ignored, so the menu keeps setBehindWidth's width or two thirds of the screen, where the
	 * library sizes it from this offset.
	 */
	public void setBehindOffsetRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
	}

	/** Moves the activity's content above the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		this.menu = menu;
		menu.setVisibility(GONE);
		addView(menu, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void toggle() {
		open = !open;
		menu.setVisibility(open ? VISIBLE : GONE);
		above.setTranslationX(open ? behindWidth : 0);
		if (open && openListener != null) {
			openListener.onOpen();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return open && event.getX() > behindWidth || swiped(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && (open || swiped(event))) {
			toggle();
		}
		return true;
	}

	/** A swipe right far enough to open the menu. */
	private boolean swiped(MotionEvent event) {
		return enabled && !open && event.getActionMasked() != MotionEvent.ACTION_DOWN
				&& event.getX() - downX > 48 * getResources().getDisplayMetrics().density;
	}
}
