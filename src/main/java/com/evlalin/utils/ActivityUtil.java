/*
 * Static helpers shared by screens: the app's private preferences file, an empty-state picture
 * placed next to a list, height sizing for lists inside scroll views, and a shake animation for
 * refused input.
 */
package com.evlalin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evlalin.HiApplication;
import com.evlalin.R;

public class ActivityUtil {

	/** The app's settings: the login token ("Base-Token"), the city, the red dots. */
	public static SharedPreferences getSharedPreferences() {
		// Every caller reads and writes the same private file, so keys such as the token are seen
		// across the whole app.
		return HiApplication.getInstance().getSharedPreferences("evlalin", Context.MODE_PRIVATE);
	}

	/** Shows the "no data" picture when the list is empty; answers the picture, to be tapped for a reload. */
	public static View setEmptyView(Context context, ListView listView) {
		return setEmptyView(context, listView, R.drawable.nodata);
	}

	/** Shows the "not open in this city" picture when the list is empty. */
	public static View setEmptyViewNoopen(Context context, ListView listView) {
		return setEmptyView(context, listView, R.drawable.noopen);
	}

	private static View setEmptyView(Context context, ListView listView, int imageId) {
		ViewGroup parent = (ViewGroup) listView.getParent();
		// Removes an empty view set earlier, so calling this again replaces the picture instead of
		// stacking a second one.
		if (listView.getEmptyView() != null) {
			parent.removeView(listView.getEmptyView());
		}
		View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, parent, false);
		ImageView imageView = (ImageView) emptyView.findViewById(R.id.noDataIamgeView);
		imageView.setImageResource(imageId);
		// Inserted right after the list and given the list's own layout params, so it takes the
		// same place when the list is hidden.
		parent.addView(emptyView, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
		listView.setEmptyView(emptyView);
		return imageView;
	}

	/** Makes a list inside a scrolling screen as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Measuring with zero specs, which means unspecified, gives each row its natural
			// height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 50 px with 1 px dividers give 150 + 2 =
		// 152, and no rows give 0.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** Shakes a field whose input was refused. */
	public static void shakeView(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.shake_x));
	}
}
