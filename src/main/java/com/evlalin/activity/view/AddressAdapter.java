/*
 * Lists the user's saved addresses, each row with delete, edit and set-default controls, and
 * reuses rows through a holder kept in the row tag. Every control carries its row's address record
 * as its tag, and one listener class reads that tag back to decide what to do. Delete asks for
 * confirmation and then calls the owning address activity. Edit starts the modify screen for a
 * result. Tapping an unchecked default box asks the activity to make that address the default. The
 * activity is therefore both the inflation context and the receiver of every action.
 */
package com.evlalin.activity.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvolix.hello.dto.app.UserAddressAppDto;
import com.evlalin.R;
import com.evlalin.activity.OrderAddressModifyActivity;
import com.evlalin.activity.OrderAdressActivity;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	
	/**
	 * Holds the row's widgets so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		CheckedTextView default_opt;
		TextView realname;
		TextView telphone;
		TextView detail;
		Button del_opt;
		Button edit_opt;
	}
	
	private List<UserAddressAppDto> data;
	private LayoutInflater mInflater;
	private OrderAdressActivity context;
	

	public AddressAdapter(List<UserAddressAppDto> data , OrderAdressActivity context) {
		this.data = data;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * Replaces only the list reference; the caller must still notify the adapter before the list
	 * view redraws.
	 */
	public final void setData(List<UserAddressAppDto> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.address_item, null);
			
			holder.default_opt = (CheckedTextView) convertView.findViewById(R.id.default_opt);
			holder.realname = (TextView) convertView.findViewById(R.id.realname);
			holder.telphone = (TextView) convertView.findViewById(R.id.telphone);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			holder.del_opt = (Button) convertView.findViewById(R.id.del_opt);
			holder.edit_opt = (Button) convertView.findViewById(R.id.edit_opt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.realname.setText(data.get(position).getContact());
		holder.telphone.setText(data.get(position).getTelphone());
		// The area text and the street address are joined with no separator.
		holder.detail.setText(data.get(position).getAreaStr()+data.get(position).getAddress());
		// Tagging each control with the record lets the listener find the address without knowing
		// the row position.
		holder.del_opt.setTag(data.get(position));
		holder.edit_opt.setTag(data.get(position));
		holder.default_opt.setTag(data.get(position));
		
		holder.del_opt.setOnClickListener(new AddressOnClickListener());
		holder.edit_opt.setOnClickListener(new AddressOnClickListener());
		holder.default_opt.setOnClickListener(new AddressOnClickListener());
		
		// The checked state is set in both branches because a recycled row would otherwise keep
		// the previous row's state.
		if(data.get(position).isDefualt())
			holder.default_opt.setChecked(true);
		else
			holder.default_opt.setChecked(false);
		
		return convertView;
	}
	
	private class AddressOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// The tag set in getView gives the address for whichever control was clicked.
			final UserAddressAppDto dto = (UserAddressAppDto) view.getTag();
			switch (view.getId()) {
			case R.id.del_opt:
				// Deletion happens only after the user confirms; cancel only dismisses the dialog.
				new SweetAlertDialog(AddressAdapter.this.context, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("\n您确定要删除这个地址吗？")
				.setContentText("")
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
					
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						// The dialog closes first, then the activity sends the delete request with
						// the address id.
						AddressAdapter.this.context.requestDelAddressAction(dto.getId());
					}
				})
                .show();
				break;

			case R.id.edit_opt:
				Intent intent_m = new Intent(context, OrderAddressModifyActivity.class);
				// The record goes in as an extra, so UserAddressAppDto has to be Serializable or
				// Parcelable for putExtra to accept it.
				intent_m.putExtra("dto", dto);
				// The request code lets the address activity recognise the result coming back from
				// this edit screen.
				context.startActivityForResult(intent_m, OrderAdressActivity.MODIFY_ADDRESS_CODE);
				break;

			case R.id.default_opt:
				
				// The checked state here is the one set at the last bind, so tapping the address
				// that is already the default sends no request.
				if(!((CheckedTextView)view).isChecked()){
					AddressAdapter.this.context.requestSetDefaultAddressAction(dto);
				}
				
				break;
			default:
				break;
			}
			
		}
		
	}

}
