/*
 * Acts as a small wrapping list: it takes row views from a CustomAdapter as children and places
 * them in flow order. bindRows() syncs the children with the adapter whenever it is set or reports
 * a change, then requests layout. onMeasure and onLayout walk the children with the same wrapping
 * rule, so their line breaks agree.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

/**
 * Lays its adapter's rows out left to right, wrapping onto a new line when one is full, with
 * dividerWidth between rows on a line and dividerHeight between lines. The listeners get a null
 * parent.
 */
public class CustomListView extends ViewGroup {

	private CustomAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	private int dividerWidth = 0;
	private int dividerHeight = 0;

	/**
	 * Registered on the current adapter only, so a change in a replaced adapter no longer rebinds
	 * this view.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindRows();
		}
	};

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The adapter must not be null: it is registered and read straight away.
	 */
	public void setAdapter(CustomAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		bindRows();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
		requestLayout();
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
		requestLayout();
	}

	/** Binds every row again, reusing the rows already there. */
	private void bindRows() {
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// Passing the existing child as convertView lets the adapter reuse it; a different
			// view returned replaces the child at the same index.
			View old = i < getChildCount() ? getChildAt(i) : null;
			final View row = adapter.getView(i, old, this);
			if (row != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(row, i);
			}
			// Listeners are set anew on every bind, so each row reports its current position.
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(null, row, position, adapter.getItemId(position));
					}
				}
			});
			row.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return onItemLongClickListener != null
							&& onItemLongClickListener.onItemLongClick(null, row, position, adapter.getItemId(position));
				}
			});
		}
		// Drops children left over when the adapter shrank: 5 children and 3 rows removes the last
		// two.
		while (getChildCount() > adapter.getCount()) {
			removeViewAt(getChildCount() - 1);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, lineHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// A row wraps only when the line already holds one, so a row wider than maxWidth still
			// gets a line to itself. With maxWidth 100, dividerWidth 10 and rows 40 wide, the
			// first two end at x 100 with width 90, and the third starts a new line.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				height += lineHeight + dividerHeight;
				x = 0;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + dividerWidth;
			// x includes a trailing divider, which is taken off for the width.
			width = Math.max(width, x - dividerWidth);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		height += lineHeight;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				y += lineHeight + dividerHeight;
				x = 0;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(),
					getPaddingTop() + y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + dividerWidth;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
