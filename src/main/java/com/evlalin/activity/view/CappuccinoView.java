/*
 * A compound input row with a tip icon, an edit text and a clear button, inflated from a layout
 * into this LinearLayout. Text changes, focus loss and clear clicks all pass through
 * enableFromValue. For empty text it shows the normal icon and hides the clear button. For other
 * text it shows the selected icon and, when mIsShow allows it, the clear button. The icons come
 * from XML attributes with defaults and can be replaced by setters. An optional listener receives
 * each new text value after the view state is updated.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlalin.R;

public class CappuccinoView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Receives the owning view with each new value, so one listener can serve several fields.
	 */
	public interface CappuccinoListener {
		public void textChange(CappuccinoView cappuccinoView, String value);
	}

	private int normalTipImageId;
	private int selectedTipImageId;

	private ImageView tipImageView = null;
	private EditText editText = null;
	private Button clearBtn = null;
	private CappuccinoListener listener = null;
	/**
	 * Only controls whether the clear button may appear; when false the button stays invisible
	 * even when there is text.
	 */
	private Boolean mIsShow=true;

	/**
	 * When the view is built in code, both icon ids stay 0 until their setters are called.
	 */
	public CappuccinoView(Context context) {
		super(context);

		init(context);
	}

	public CappuccinoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.cappuccinoView);

		// A missing attribute falls back to the username icons.
		normalTipImageId = ta.getResourceId(R.styleable.cappuccinoView_normalTipImage, R.drawable.login_username_normal);
		selectedTipImageId = ta.getResourceId(R.styleable.cappuccinoView_selectedTipImage, R.drawable.login_username_selected);
		// A TypedArray must be recycled once its values have been read.
		ta.recycle();

		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_cappuccino, this);

		tipImageView = (ImageView) findViewById(R.id.tipImageView);
		clearBtn = (Button) findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.editText);
		// Puts the cursor at the end of any text already in the layout.
		editText.setSelection(editText.getText().toString().length());
		editText.addTextChangedListener(this);
		editText.setOnFocusChangeListener(this);

		// Sets the starting icon and clear-button state before any edit happens.
		enableFromValue(editText.getText().toString());
	}

	public EditText getEditText() {
		return this.editText;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String temp = editable.toString();

		// The view state is updated before the listener runs, so the listener sees the new icon
		// and button state.
		enableFromValue(temp);

		if (listener != null) {
			listener.textChange(this, temp);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clearBtn) {
			// Setting empty text fires afterTextChanged, which then hides the button and resets
			// the icon.
			editText.setText("");
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus always shows the selected icon, even for empty text, but only non-empty
		// text changes the clear button.
		if (hasFocus) {
			tipImageView.setImageResource(selectedTipImageId);

			if (editText.getText().toString().length() > 0) {
				if (mIsShow) {
					clearBtn.setVisibility(View.VISIBLE);
				} else {
					clearBtn.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// On focus loss the icon follows the text again, so empty text goes back to the normal
			// icon.
			enableFromValue(editText.getText().toString());
		}
	}

	private void enableFromValue(String value) {
		// Only the exact empty string counts as empty; whitespace-only text still shows the
		// selected icon.
		if ("".equals(value)) {
			tipImageView.setImageResource(normalTipImageId);
			clearBtn.setVisibility(View.INVISIBLE);
		} else {
			tipImageView.setImageResource(selectedTipImageId);

			if (mIsShow) {
				clearBtn.setVisibility(View.VISIBLE);
			} else {
				clearBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setOnCappuccinoListener(CappuccinoListener listener) {
		this.listener = listener;
	}

	/**
	 * Applies from the next text or focus change; the current button visibility is left as it is.
	 */
	public void setForkShow(Boolean isShow) {
		this.mIsShow = isShow;
	}

	/**
	 * Like the other icon setter, this takes effect only at the next state update.
	 */
	public void setNormalTipImageId(int resId) {
		this.normalTipImageId = resId;
	}

	public void setSelectedTipImageId(int resId) {
		this.selectedTipImageId = resId;
	}
}
