/*
 * Hands a ViewPager the same few image views again and again for a looping banner. The map must be
 * keyed 0 to size-1 for position % size to find an image. Views are never created here, only
 * attached, moved and, once dropped from the map, removed.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;

/**
 * Pages through the images of the map (index to image) without end: page p shows image
 * p % size, so a pager started at size*100 can be swiped both ways.
 */
public class BannerADAdapter extends PagerAdapter {

	protected Context context;
	private Map<Integer, ImageView> adMap;

	public BannerADAdapter(Context context, Map<Integer, ImageView> adMap) {
		this.context = context;
		this.adMap = adMap;
	}

	@Override
	public int getCount() {
		// An empty map gives no pages, which also keeps instantiateItem from taking a remainder by
		// zero.
		return adMap.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = adMap.get(position % adMap.size());
		// With few images the same view serves neighbouring pages: it moves to the newest one.
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	/** Only a picture that the map no longer holds leaves the pager; the others are reused. */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (!adMap.containsValue(object)) {
			container.removeView((View) object);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
		return POSITION_NONE;
	}
}
