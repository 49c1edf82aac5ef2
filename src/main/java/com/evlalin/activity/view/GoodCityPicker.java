/*
 * Two-column province and city picker built from a TreeNodeAppDto tree. setData must run first: it
 * takes the province list and the province-to-cities map from GoodCityUtil, inflates the layout,
 * and fills both columns starting at the first province and its first city. When a column settles,
 * endSelect refreshes the cities if the province changed and stores the chosen city code in
 * city_code_string. It also reports that code to the change listener and posts a message that
 * notifies the selecting listener. setSelect works the other way, moving both columns to match a
 * given code.
 */
package com.evlalin.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvolix.hello.dto.app.TreeNodeAppDto;
import com.evlalin.R;
import com.evlalin.utils.GoodCityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodCityPicker extends LinearLayout {

	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private OnSelectingListener onSelectingListener;
	/**
	 * These hold the last index each column's endSelect handled. Starting at -1 (the city's again
	 * with each new province) makes the first selection always count as a change.
	 */
	private int tempProvinceIndex = -1, temCityIndex = -1;
	private static final int REFRESH_VIEW = 0x001;
	private List<TreeNodeAppDto> province_list = new ArrayList<TreeNodeAppDto>();
	/**
	 * Keyed by the province id as an Integer; setSelect looks up cities here with the parsed
	 * province string.
	 */
	private HashMap<Integer, List<TreeNodeAppDto>> city_map = new HashMap<Integer, List<TreeNodeAppDto>>();
	private OnChangedListener onChangedListener;
	/**
	 * The chosen city's code as an int, returned by getCity_code_string.
	 */
	private int city_code_string;
	private String city_string;
	
	GoodCityUtil goodCityUtil;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Neither constructor inflates anything. The columns exist only after setData calls init.
	 */
	public GoodCityPicker(Context context) {
		super(context);
	}

	public GoodCityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(TreeNodeAppDto dto) {
		province_list = GoodCityUtil.getInstance().getFirstList(dto);
		city_map = GoodCityUtil.getInstance().getSecondMap(dto);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.good_city_picker,
				this);
		goodCityUtil = GoodCityUtil.getInstance();
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		// The city column is filled for the first province code. The next lines read
		// getCity_list_code() right after getCity and treat index 0 as that first city. A change
		// listener hears this initial code only if it was set before setData.
		provincePicker.setData(GoodCityUtil.getInstance().getProvince(
				province_list));
		provincePicker.setDefault(0);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		cityPicker.setData(GoodCityUtil.getInstance().getCity(city_map,
				GoodCityUtil.getInstance().getProvince_list_code()
						.get(0)));
		cityPicker.setDefault(0);
		
		city_code_string = GoodCityUtil.getInstance().getCity_list_code().get(0);
		if (onChangedListener != null)
			onChangedListener.change(GoodCityUtil.getInstance()
					.getCity_list_code().get(0));

		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				System.out.println("id-->"+id+"text----->"+text);
				if (text.equals("") || text == null)
					return;
				if (tempProvinceIndex != id) {
					System.out.println("endselect");
					// If the city column has no selection yet, the refresh is skipped and
					// tempProvinceIndex is left unchanged, so the next endSelect for this province
					// tries again.
					String selectCity = cityPicker.getSelectedText();
					if (selectCity == null || selectCity.equals(""))
						return;
					cityPicker.setData(GoodCityUtil.getInstance().getCity(city_map,
							GoodCityUtil.getInstance().getProvince_list_code()
									.get(id)));
					cityPicker.setDefault(0);
					// Reset so the city column's next endSelect counts as a change, even if it
					// lands on index 0 again.
					temCityIndex = -1;

					city_code_string = GoodCityUtil.getInstance().getCity_list_code().get(0);
					if (onChangedListener != null)
						onChangedListener.change(GoodCityUtil
								.getInstance().getCity_list_code().get(0));

					int listSize = Integer.valueOf(provincePicker
							.getListSize());
					if (id > listSize) {
						provincePicker.setDefault(listSize - 1);
					}
				}
				tempProvinceIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});

		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				if (temCityIndex != id) {
					String selectedProvince = provincePicker.getSelectedText();
					if (selectedProvince == null || selectedProvince.equals(""))
						return;
					
					// The code is looked up by row index, which relies on the city code list being
					// in the same order as the column's rows.
					city_code_string = GoodCityUtil.getInstance().getCity_list_code().get(id);
					if (onChangedListener != null)
						onChangedListener.change(GoodCityUtil
								.getInstance().getCity_list_code().get(id));
					int listSize = Integer.valueOf(cityPicker.getListSize());
					if (id > listSize) {
						cityPicker.setDefault(listSize - 1);
					}
				}
				temCityIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
	}

	public void setOnSelectingListener(
			OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	
	public int getCity_code_string() {
		return city_code_string;
	}
	
	public String getCity_string() {
		// Joins the province and city texts with no separator.
		city_string = provincePicker.getSelectedText()+""+cityPicker.getSelectedText();
		return city_string;
	}

	public static interface OnSelectingListener {
		void selected(boolean selected);
	}

	public interface OnChangedListener {
		void change(int cityCode);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		onChangedListener = listener;
	}
	
	/**
	 * Example: code 110105 gives provinceStr 110000 and cityStr 110100, and city_code_string
	 * becomes 110105 at once, before either column moves. The province is found by comparing each
	 * id as a string, and the city column is refilled for it. The city index is then found the
	 * same way in city_map. A code shorter than four characters makes subSequence throw.
	 */
	public void setSelect(String code)
	{
		String provinceStr=code.subSequence(0, 2)+"0000";
		String cityStr=code.subSequence(0, 4)+"00";
		
		city_code_string = Integer.parseInt(code);
		if (onChangedListener != null) 
			onChangedListener.change(city_code_string);

		for(int i=0;i<province_list.size();i++)
		{
			if(String.valueOf(province_list.get(i).getId()).equals(provinceStr))
			{
				//冲洗city
				provincePicker.setDefault(i);
				cityPicker.setData(GoodCityUtil.getInstance().getCity(city_map,
						GoodCityUtil.getInstance().getProvince_list_code()
								.get(i)));
				break;
			}
		}
		List<TreeNodeAppDto> t_city=city_map.get(Integer.parseInt(provinceStr));
		for (int j=0;j<t_city.size();j++) {
			if(String.valueOf(t_city.get(j).getId()).equals(cityStr))
			{
				cityPicker.setDefault(j);
				break;
			}
			
		}
	}
}
