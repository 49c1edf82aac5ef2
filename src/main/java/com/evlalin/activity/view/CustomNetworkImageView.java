/*
 * Extends NetworkImageView with both standard view constructors, the attribute one letting layouts
 * inflate it, and one helper that shows a bundled picture and keeps it as the fallback.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.android.volley.toolbox.NetworkImageView;

/** A network image view that can stand in a layout. */
public class CustomNetworkImageView extends NetworkImageView {

	public CustomNetworkImageView(Context context) {
		super(context);
	}

	public CustomNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows a picture of the app's own until a URL is given; as the default picture, it stays
	 * through layout passes that find no URL.
	 */
	public void setLocalImageBitmap(int resId) {
		setDefaultImageResId(resId);
		setImageResource(resId);
	}
}
