/*
 * Wraps the banner pager so every page it builds also opens the goods detail page in
 * ShowWebViewActivity when tapped. The goods may be given to the constructor or later through
 * setDto, and until it is non-null a tap does nothing.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvolix.hello.dto.app.GoodsAppDto;
import com.evlalin.activity.ShowWebViewActivity;

import java.util.Map;

/**
 * The goods' pictures on the detail screen; once the goods has loaded (setDto), tapping a picture
 * opens its detail page.
 */
public class GoodsADAdapter extends BannerADAdapter {

	/**
	 * Read when a page is tapped, not when the page is built, so a later setDto also covers pages
	 * already on screen.
	 */
	private GoodsAppDto dto;

	public GoodsADAdapter(Context context, GoodsAppDto dto, Map<Integer, ImageView> adMap) {
		super(context, adMap);
		this.dto = dto;
	}

	public void setDto(GoodsAppDto dto) {
		this.dto = dto;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) super.instantiateItem(container, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dto != null) {
					Intent intent = new Intent(context, ShowWebViewActivity.class);
					intent.putExtra("title", "商品详情");
					intent.putExtra("url", "http://203.0.113.10:8889/rpc/2/" + dto.getId() + "/html.app");
					context.startActivity(intent);
				}
			}
		});
		return view;
	}
}
