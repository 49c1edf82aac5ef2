/* Stand-in for the com.gnod.parallaxlistview list whose header picture stretches when pulled: a plain list that keeps the picture at its height. */
package com.gnod.parallaxlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

public class ParallaxScollListView extends ListView {

	private ImageView parallaxImageView = null;

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParallaxImageView(ImageView imageView) {
		parallaxImageView = imageView;
	}

	/** The picture could stretch to this many times its height; here it keeps its height. */
	public void setViewsBounds(double zoomRatio) {
	}
}
