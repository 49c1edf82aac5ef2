/*
 * Feeds a list one row per GoodsParamModel, showing the param's value and styling the row by its
 * selected flag. The list is kept by reference, so a caller that changes the flags in that list
 * and asks for a redraw sees the new highlight.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalin.R;
import com.evlalin.model.GoodsParamModel;

import java.util.List;

/**
 * One param group's values (a colour, a capacity…): the selected value gets the blue background.
 */
public class GoodsParamsItemAdapter extends CustomAdapter {

	private Context con;
	private List<GoodsParamModel> list;
	private LayoutInflater inflater;

	public GoodsParamsItemAdapter(Context con, List<GoodsParamModel> list) {
		this.con = con;
		this.list = list;
		this.inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given. Both branches below set the text colour and the
		// background, so a recycled row never keeps the previous row's look.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goods_attr, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_test);
		LinearLayout layout_bg = (LinearLayout) convertView.findViewById(R.id.layout_bg);
		// Rows index straight into the list, so a position must stay below getCount.
		GoodsParamModel model = list.get(position);
		tv.setText(model.getParam().getValue());
		if (model.isSelected()) {
			tv.setTextColor(con.getResources().getColor(R.color.gray_666666));
			layout_bg.setBackgroundResource(R.drawable.btn_blue);
		} else {
			tv.setTextColor(con.getResources().getColor(R.color.gray_1));
			layout_bg.setBackgroundResource(R.drawable.btn_gray);
		}
		return convertView;
	}
}
