/*
 * Binds GoodsListAppDto entries to product rows. Each row gets a network image loaded through the
 * shared ImageCacheManager loader, the name, price, monthly payment, month count, city with goods
 * source, and two optional tag labels. getView inflates item_staging only for new rows and keeps
 * its views in a ViewHolder tag for reuse. Every bind sets the visibility of both tag views, so a
 * recycled row never keeps a label from its previous entry.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.android.volley.toolbox.NetworkImageView;

import com.norvolix.hello.dto.app.GoodsListAppDto;
import com.evlalin.R;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.utils.DataUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProductListViewAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsListAppDto> mList;

	public ProductListViewAdapter(Context context, List<GoodsListAppDto> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_staging, null);

			holder.productImageView = (NetworkImageView) convertView.findViewById(R.id.productImageView);
			holder.introductionTextView = (TextView) convertView.findViewById(R.id.introductionTextView);
			
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);
			holder.minMoneyTextView = (TextView) convertView.findViewById(R.id.minMoneyTextView);
			holder.maxMonthTextView = (TextView) convertView.findViewById(R.id.maxMonthTextView);
			holder.sourceTextView = (TextView) convertView.findViewById(R.id.sourceTextView);

			holder.markTextView = (TextView) convertView.findViewById(R.id.markTextView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsListAppDto dto = mList.get(position);
		// Keeps a reference to the entry the row currently shows. It is replaced on every bind, so
		// it always matches the visible data.
		holder.dto = dto;
		
		// The default and error drawables are set before the URL, so the placeholder shows while
		// the image loads and stays if the load fails.
		holder.productImageView.setDefaultImageResId(R.drawable.stag_default);
		holder.productImageView.setErrorImageResId(R.drawable.stag_default);
		// The DTO's image path is appended straight to the fixed host. It must therefore supply
		// its own leading separator, or the port and path run together.
		holder.productImageView.setImageUrl("http://203.0.113.10:8889" + dto.getImg(), ImageCacheManager.getInstance().getImageLoader());
		
		holder.titleTextView.setText(dto.getName());
		holder.priceTextView.setText(dto.getPrice());
		holder.minMoneyTextView.setText(dto.getMonthPaymenty());
		// Appending "" makes the value a String, so setText shows it as text whatever type
		// getMonth returns. An int passed directly would be read as a resource id.
		holder.maxMonthTextView.setText(dto.getMonth() + "");
		holder.sourceTextView.setText(dto.getCityName() + " " + dto.getGoodsSourceName());

		// StringUtils.isBlank treats null, empty and whitespace-only tags alike and hides the
		// label in all three cases.
		if (StringUtils.isBlank(dto.getTag1())) {
			holder.markTextView.setVisibility(View.GONE);
		} else {
			holder.markTextView.setVisibility(View.VISIBLE);
			holder.markTextView.setText(dto.getTag1());
		}

		// The background is chosen from color2 through DataUtil even when the label is hidden.
		holder.markTextView.setBackgroundResource(DataUtil.getStagingMarkMap(dto.getColor2()));

		if (StringUtils.isBlank(dto.getTag2())) {
			holder.introductionTextView.setVisibility(View.GONE);
		} else {
			holder.introductionTextView.setVisibility(View.VISIBLE);
			holder.introductionTextView.setText(dto.getTag2());
			// The second tag is forced to white text on a rectangular badge whose drawable also
			// comes from color2, through a different DataUtil mapping.
			holder.introductionTextView.setTextColor(Color.parseColor("#ffffff"));
			holder.introductionTextView.setBackgroundResource(DataUtil.getStagingRectangleMarkMap(dto.getColor2()));
		}

		return convertView;
	}

	public class ViewHolder {

		/**
		 * The only public member, so code outside the adapter that holds a row's holder can read
		 * the row's current entry.
		 */
		public GoodsListAppDto dto;
		
		private NetworkImageView productImageView;

		private TextView introductionTextView;

		private TextView titleTextView;

		private TextView priceTextView;

		private TextView minMoneyTextView;

		private TextView maxMonthTextView;

		private TextView sourceTextView;

		private TextView markTextView;
	}
}
