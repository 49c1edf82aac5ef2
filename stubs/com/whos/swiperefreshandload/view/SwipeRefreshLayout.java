/*
 * Stand-in for the swipe-refresh-and-load library: wraps one scrolling child; pulling it down at
 * its top refreshes, pulling it up at its end loads more. A coloured bar shows while either runs.
 */
package com.whos.swiperefreshandload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private Mode mode = Mode.BOTH;
	private boolean loadNoFull = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private int[] colors = new int[] { 0xFF3F51B5 };
	private final View bar;
	private float downY;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		bar = new View(context);
		bar.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (4 * getResources().getDisplayMetrics().density)));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Colours of the bar, as colour resource ids. */
	public void setColor(int... colorIds) {
		colors = new int[colorIds.length];
		for (int i = 0; i < colorIds.length; i++) {
			colors[i] = getResources().getColor(colorIds[i]);
		}
	}

	/** Lets a list that does not fill the screen load more. */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		showBar(Gravity.TOP);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		showBar(Gravity.BOTTOM);
	}

	private void showBar(int gravity) {
		((LayoutParams) bar.getLayoutParams()).gravity = gravity;
		bar.setBackgroundColor(colors[(refreshing ? 0 : 1) % colors.length]);
		bar.setVisibility(refreshing || loading ? VISIBLE : GONE);
		bar.requestLayout();
	}

	private View target() {
		return getChildAt(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			return false;
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && pull(event.getY() - downY) != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			Mode pulled = pull(event.getY() - downY);
			if (pulled == Mode.PULL_FROM_START && refreshListener != null) {
				setRefreshing(true);
				refreshListener.onRefresh();
			} else if (pulled == Mode.PULL_FROM_END && loadListener != null) {
				setLoading(true);
				loadListener.onLoad();
			}
		}
		return true;
	}

	/** Which pull a vertical move of dy pixels is, or null when it is none that the mode allows. */
	private Mode pull(float dy) {
		float slop = 48 * getResources().getDisplayMetrics().density;
		if (refreshing || loading || target() == null) {
			return null;
		}
		if (dy > slop && mode != Mode.PULL_FROM_END && mode != Mode.DISABLED && !target().canScrollVertically(-1)) {
			return Mode.PULL_FROM_START;
		}
		boolean full = target().canScrollVertically(-1) || target().canScrollVertically(1);
		if (-dy > slop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !target().canScrollVertically(1)
				&& (full || loadNoFull)) {
			return Mode.PULL_FROM_END;
		}
		return null;
	}
}
