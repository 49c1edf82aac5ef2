/*
 * Draws data as rows unitHeight apart, centred on the selected index and shifted by the live drag
 * offset, and picks the row nearest the middle through rowAt. onTouchEvent records where the
 * finger went down, and on each move it updates offset and reports selecting. On up or cancel it
 * commits the new index, resets offset to zero and reports endSelect. setData resets the choice to
 * the first row, and setDefault may move it afterwards.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evlalin.utils.AdapterUtil;

import java.util.ArrayList;

/**
 * A wheel of texts, five rows high: dragging it moves the rows, and the row that stops in the
 * middle is selected when the finger lifts.
 */
public class ScrollerNumberPicker extends View {

	public interface OnSelectListener {
		void selecting(int id, String text);

		void endSelect(int id, String text);
	}

	private static final int SHOW_COUNT = 5;
	private ArrayList<String> data = new ArrayList<String>();
	private int selected = 0;
	private float downY;
	/** How far the finger has dragged the rows while it is down. */
	private float offset = 0;
	/**
	 * 40dp in pixels; the view is always five of these tall.
	 */
	private final int unitHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		unitHeight = AdapterUtil.dip2px(context, 40);
		paint.setTextSize(AdapterUtil.dip2px(context, 16));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
		selected = 0;
		invalidate();
	}

	public void setDefault(int index) {
		selected = index;
		invalidate();
	}

	public int getListSize() {
		return data.size();
	}

	public String getSelectedText() {
		return selected < data.size() ? data.get(selected) : "";
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/** The row in the middle when the rows are dragged by offset. */
	private int rowAt(float offset) {
		// Dragging down gives a positive offset and brings earlier rows into the middle. With 40
		// px rows and selected 5, an offset of 90 rounds to 2 rows and gives row 3, and the result
		// is clamped to the first and last index.
		int row = selected - Math.round(offset / unitHeight);
		// On empty data this yields 0, which onDraw only compares against and onTouchEvent never
		// reaches.
		return Math.max(0, Math.min(data.size() - 1, row));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), unitHeight * SHOW_COUNT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2f;
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, middle - unitHeight / 2f, getWidth(), middle - unitHeight / 2f, paint);
		canvas.drawLine(0, middle + unitHeight / 2f, getWidth(), middle + unitHeight / 2f, paint);
		int current = rowAt(offset);
		for (int i = 0; i < data.size(); i++) {
			float y = middle + (i - selected) * unitHeight + offset;
			// Skips rows lying more than one row beyond the top or bottom edge.
			if (y > -unitHeight && y < getHeight() + unitHeight) {
				paint.setColor(i == current ? 0xFF6A3FA0 : 0xFF999999);
				// Subtracting half of descent plus ascent centres the glyphs vertically on y.
				canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data.isEmpty()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset = event.getY() - downY;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.selecting(rowAt(offset), data.get(rowAt(offset)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selected = rowAt(event.getY() - downY);
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		}
		return true;
	}
}
