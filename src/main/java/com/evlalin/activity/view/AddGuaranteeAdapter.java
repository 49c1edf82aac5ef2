/*
 * Binds a list of guarantee-user records to list rows, keeping each row's widgets in a holder
 * stored as the row's tag so recycled rows skip the view lookups. Each bind loads the avatar from
 * the server, shows the name and turns the single-character status into a label on the right.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvolix.hello.dto.app.GuaranteeUserAppDto;
import com.evlalin.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AddGuaranteeAdapter extends BaseAdapter {

	private List<GuaranteeUserAppDto> data;
	private LayoutInflater mInflater;

	public AddGuaranteeAdapter(Context context, List<GuaranteeUserAppDto> data) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
	}
	
	@Override
	public int getCount() {
		// The list given to the constructor is read directly with no copy, so a null list fails
		// here.
		return data.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are only positions, so they are not stable when the list changes order.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderAdd holder = null;
		// Only a freshly inflated row runs the lookups; a recycled row reuses the holder from its
		// tag, so every visible field below has to be set on every call.
		if (convertView == null) {
			holder = new ViewHolderAdd();
			convertView = mInflater.inflate(R.layout.item_creditrelate_add,
					null);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contentLayout);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
			holder.dto = data.get(position);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderAdd) convertView.getTag();
		}
		// The avatar URL is a fixed server prefix with the record's image path appended as it is.
		holder.iv_head.setImageURL("http://203.0.113.10:8889" + data.get(position).getUserImg());

		holder.tv_name.setText(data.get(position).getName());
		char status = data.get(position).getStatus();
		// Only statuses 'a', 'c' and 'd' get a label; any other status clears the text so a
		// recycled row does not keep an old label.
		switch (status) {
		case 'a':// 等待确认
			holder.tv_right.setText("等待对方确认");
			break;
		case 'c':// 对方拒绝关联
			holder.tv_right.setText("对方拒绝");
			break;
		case 'd':// 未通过
			holder.tv_right.setText("关联人审核未通过,请更换");
			break;
		default:
			holder.tv_right.setText("");
			break;
		}

		return convertView;
	}

	public final class ViewHolderAdd {
		public CircleImageView iv_head;
		public TextView tv_name;
		public TextView tv_right;
		public GuaranteeUserAppDto dto;
		public RelativeLayout contentLayout;
	}

}
