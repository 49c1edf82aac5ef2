/*
 * Shows a list of FirstPaymentAndMonthModel entries as option rows, each with the entry's value as
 * text and colours set by its selected flag. getView inflates item_order_confirm only when no
 * recycled view is passed in. It keeps the text and background views in a ViewHolder stored as the
 * row's tag, then restyles the row on every call. getItem returns the position, not the model.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalin.R;
import com.evlalin.model.FirstPaymentAndMonthModel;

import java.util.List;

public class OrderConfirmAdapter extends CustomAdapter {

	private Context con;
	private List<FirstPaymentAndMonthModel> list;
	private LayoutInflater inflater;

	public OrderConfirmAdapter(Context con, List<FirstPaymentAndMonthModel> list) {
		this.con = con;
		this.list = list;
		this.inflater = LayoutInflater.from(this.con);
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as a boxed Integer, not the list entry, so callers that need the
		// model must read it from the list by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder =new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order_confirm, null);
			viewHolder.tv =(TextView) convertView.findViewById(R.id.tv_test);
			viewHolder.layout_bg = (LinearLayout) convertView.findViewById(R.id.layout_bg);
			// The holder is stored as the tag so a recycled row can skip findViewById and reach
			// its views through getTag.
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		FirstPaymentAndMonthModel firstPaymentAndMonthModel = list.get(position);
		viewHolder.tv.setText(firstPaymentAndMonthModel.getValue());
		// Both branches set the text colour and the background, because a recycled row may still
		// carry the other state's styling.
		if (firstPaymentAndMonthModel.isSelected()) {
			viewHolder.tv.setTextColor(con.getResources().getColor(R.color.gray_666666));
			viewHolder.layout_bg.setBackgroundResource(R.drawable.btn_blue);
		}else {
			viewHolder.tv.setTextColor(con.getResources().getColor(R.color.gray_1));
			viewHolder.layout_bg.setBackgroundResource(R.drawable.btn_gray);
		}
		return convertView;
	}
	
	public class ViewHolder{
		public TextView tv;
		public LinearLayout layout_bg;
	}
}
