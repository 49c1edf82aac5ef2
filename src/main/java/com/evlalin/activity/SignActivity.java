/*
 * Shows the user's sign-in record: totals, a three-day streak indicator and a month calendar with
 * the signed days marked. GetSignList fills signDto; refreshView then writes the totals, the
 * button state and the streak icons from it, and refreshCalendar rebuilds the array of cells that
 * SignAdapter draws in the grid. Pressing the sign button posts Signin, may show a red packet, and
 * reloads the list once a reply arrives, whether or not it can be read. The list is also reloaded
 * when onResume finds the global login-refresh flag set, and when a matching activity result
 * returns RESULT_OK.
 */
package com.evlalin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.UserSignInAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.ShowLuckMoneyView;
import com.evlalin.client.Constants;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.model.CalendModel;
import com.evlalin.utils.CalendarUtil;
import com.evlalin.utils.MathUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class SignActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_bonusSurplus = null;// 累计获得余额
	private TextView tv_count = null;// 累计签到次数
	private TextView tv_creditSurplus = null;// 累计兑换月还款
	private TextView bonusTextView = null;// 连续签到可获得的红包
	private Button btn_sign = null;// 签到按钮
	private TextView tv_month = null;// 本月
	private GridView gridView = null;
	private SignAdapter adapter = null;
	/**
	 * The calendar grid cells, including the blanks before day 1; rebuilt by refreshCalendar and
	 * read by SignAdapter.
	 */
	private ArrayList<CalendModel> array = new ArrayList<CalendModel>();

	private ImageView iv_day1 = null;
	private ImageView iv_day2 = null;
	private ImageView iv_day3 = null;

	/**
	 * Latest data from GetSignList; null until the first successful reply, and refreshView and
	 * getSignedDays do nothing while it is null.
	 */
	private UserSignInAppDto signDto = null;

	/**
	 * Day-of-month numbers of the signed days, filled by getSignedDays and checked cell by cell in
	 * refreshCalendar.
	 */
	private ArrayList<Integer> signedDaysList = new ArrayList<Integer>();
	private long exitTimeMillis = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);

		// 处理滑动冲突,让点击事件也能执行
		LinearLayout layout_scrollview = (LinearLayout) findViewById(R.id.layout_scrollview);
		layout_scrollview.getParent().requestDisallowInterceptTouchEvent(true);

		tv_bonusSurplus = (TextView) findViewById(R.id.tv_bonusSurplus);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_creditSurplus = (TextView) findViewById(R.id.tv_creditSurplus);
		bonusTextView = (TextView) findViewById(R.id.bonusTextView);
		btn_sign = (Button) findViewById(R.id.btn_sign);
		btn_sign.setOnClickListener(this);

		iv_day1 = (ImageView) findViewById(R.id.iv_day1);
		iv_day2 = (ImageView) findViewById(R.id.iv_day2);
		iv_day3 = (ImageView) findViewById(R.id.iv_day3);

		tv_month = (TextView) findViewById(R.id.tv_month);
		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new SignAdapter(this);
		gridView.setAdapter(adapter);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		requestSignList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the request, so one change of the flag triggers only one
		// reload.
		if (Constants.NEED_REFRESH_LOGIN) {
			Constants.NEED_REFRESH_LOGIN = false;
			requestSignList();
		}
	}

	/** 刷新日历view */
	private void refreshCalendar() {
		getSignedDays();
		array.clear();

		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March gives 2 + 1 = 3, which formatTime shows as 03月.
		int n = calendar.get(Calendar.MONTH) + 1;
		String month = formatTime(n);
		tv_month.setText(month + "月");
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			String day = CalendarUtil.getFirstDayOfThisMonth();
			Date date = simpleDateFormat.parse(day);
			// curDay is CalendarUtil's weekday number for the first day of the month; the loop
			// makes curDay - 1 blank cells before day 1.
			int curDay = CalendarUtil.getWeekInt(date);
			// The number of day cells to lay out is taken as one more than
			// CalendarUtil.getGapCount().
			int days = CalendarUtil.getGapCount() + 1;
			int n_curDay = Calendar.getInstance().get(Calendar.DATE);
			// Example: with curDay 3 and days 31, i runs from 1 to 33; i = 1 and 2 are blanks, i =
			// 3 is day 1 and i = 33 is day 31. Blank cells compute a day of 0 or less, which never
			// equals today's date or a signed day, so they are never marked.
			for (int i = 1; i < days + curDay; i++) {
				CalendModel model = new CalendModel();
				if (i < curDay) {
					model.setIsNull(true);
				} else {
					model.setDay(i - curDay + 1);
				}
				if (n_curDay == (i - curDay + 1)) {
					model.setIsCurrentDay(true);
				}
				if (signedDaysList.contains(i - curDay + 1)) {
					model.setIsSign(true);
				} else {
					model.setIsSign(false);
				}
				array.add(model);
			}
			// A date parsing error is only logged, and the grid is not notified in that case.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 刷新界面 */
	private void refreshView() {
		if (signDto != null) {
			tv_bonusSurplus.setText("￥" + signDto.getBonusSurplus());
			tv_count.setText(signDto.getCount() + "次");
			tv_creditSurplus.setText("￥" + signDto.getCreditSurplus());
			bonusTextView.setText("连续签到3天，将获得红包：￥" + signDto.getBonus());
			// The button is disabled once today is signed, so it cannot send Signin again until a
			// reload shows today unsigned.
			if (signDto.isSignIn()) {
				// 当天已签到
				btn_sign.setEnabled(false);
				btn_sign.setText("今天已签到");
			} else {
				btn_sign.setEnabled(true);
				btn_sign.setText("签到啦");
			}
			int continous = signDto.getContinuous();
			// A streak from 0 to 3 lights that many day icons; any other value leaves the icons as
			// they were.
			switch (continous) {
			case 0:
				iv_day1.setImageResource(R.drawable.btn_day_1_n);
				iv_day2.setImageResource(R.drawable.btn_day_2_n);
				iv_day3.setImageResource(R.drawable.btn_day_3_n);
				break;
			case 1:
				iv_day1.setImageResource(R.drawable.btn_day_1_s);
				iv_day2.setImageResource(R.drawable.btn_day_2_n);
				iv_day3.setImageResource(R.drawable.btn_day_3_n);
				break;
			case 2:
				iv_day1.setImageResource(R.drawable.btn_day_1_s);
				iv_day2.setImageResource(R.drawable.btn_day_2_s);
				iv_day3.setImageResource(R.drawable.btn_day_3_n);
				break;
			case 3:
				iv_day1.setImageResource(R.drawable.btn_day_1_s);
				iv_day2.setImageResource(R.drawable.btn_day_2_s);
				iv_day3.setImageResource(R.drawable.btn_day_3_s);
				break;
			}
		}
	}

	/** 获取已签到的日期,加入到list */
	private void getSignedDays() {
		// With no data, the previous list is kept rather than cleared.
		if (signDto != null) {
			signedDaysList.clear();
			SimpleDateFormat format = new SimpleDateFormat("dd");
			List<Long> tempList = signDto.getDays();
			Iterator<Long> iter = tempList.iterator();
			while (iter.hasNext()) {
				Long l = iter.next();
				// Each timestamp is formatted as its two-digit day in the device's default time
				// zone, so a time on the 5th gives "05" and then 5. The month is dropped, so cells
				// are matched by day number alone.
				String str = format.format(new Date(l));
				signedDaysList.add(Integer.parseInt(str));
			}
		}
	}

	/**
	 * Pads a number to two digits: 3 gives "03", 12 stays "12".
	 */
	private String formatTime(int t) {
		String s = "";
		if (t >= 10) {
			s = "" + t;
		} else {
			s = "0" + t;
		}
		return s;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_sign:
			requestSignAction();
			break;
		}
	}

	/** 请求连续签到数据 */
	private void requestSignList() {
		// No parameters are sent; a non-SUCCESS status or an unreadable reply leaves the screen as
		// it was.
		JSONRequest request = new JSONRequest(this, "GetSignList", null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String jsonObject) {

						try {
							ObjectMapper objectMapper = new ObjectMapper();
							objectMapper.configure(
									DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
									false);
							JavaType type = objectMapper.getTypeFactory()
									.constructParametricType(AppMessageDto.class,
											UserSignInAppDto.class);
							AppMessageDto<UserSignInAppDto> dto = objectMapper
									.readValue(jsonObject, type);
							if (dto.getStatus() == AppResponseStatus.SUCCESS) {
								signDto = dto.getData();
								// refreshView runs before refreshCalendar; both read the signDto
								// just stored.
								refreshView();
								refreshCalendar();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		addToRequestQueue(request, "正在请求数据...");
	}

	/** 签到 */
	private void requestSignAction() {
		JSONRequest request = new JSONRequest(this, "Signin", null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String jsonObject) {
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							objectMapper.configure(
									DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
									false);
							JavaType type = objectMapper.getTypeFactory()
									.constructParametricType(AppMessageDto.class,
											String.class);
							AppMessageDto<String> dto = objectMapper
									.readValue(jsonObject, type);
							if (dto.getStatus() == AppResponseStatus.SUCCESS && signDto != null) {
								// The check uses the data loaded before this sign-in, when there is
								// any. The list is reloaded below whatever the status, and also
								// when the reply cannot be read.
								showLuckMoney();
							}
							requestSignList();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(SignActivity.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
							requestSignList();
						}
					}
				});
		addToRequestQueue(request, "正在提交数据...");
	}

	/** 显示红包 */
	private void showLuckMoney() {
		String bonus = signDto.getBonus();
		try {
			// A streak of 2 in the data from before this sign-in means this sign-in is the third
			// day in a row, which earns the bonus named in the label. The bonus must be non-blank
			// and greater than zero by MathUtil.gt; a non-numeric bonus throws inside the try, so
			// nothing is shown.
			if (signDto.getContinuous() == 2 && bonus != null
					&& !"".equals(bonus.trim()) && MathUtil.gt(new BigDecimal(bonus), 0)) {
				ShowLuckMoneyView.show(SignActivity.this, "恭喜您得到红包", "红包可用于抵消月还款", bonus, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only RESULT_OK for this request code reloads the list; any other result is ignored.
		case 428213793:
			if (RESULT_OK == resultCode) {
				requestSignList();
			}
			break;
		}
	}

	/**
	 * Adapts the array of CalendModel cells to the grid, one view per cell.
	 */
	public class SignAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public SignAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the CalendModel; the cell data is read from array
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New cells are inflated and their views cached in a ViewHolder stored as the view's
			// tag; recycled cells reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_sign_gridview,
						null);
				holder.layout = (FrameLayout) convertView
						.findViewById(R.id.layout);
				holder.btn_day = (Button) convertView.findViewById(R.id.btn_day);
				holder.btn_day.setTag(new StringBuilder(String
						.valueOf(position + 100)).toString());
				holder.layout.setTag(new StringBuilder(String
						.valueOf(position + 1000)).toString());
				holder.iv_little_dot = (ImageView) convertView
						.findViewById(R.id.iv_little_dot);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CalendModel model = array.get(position);
			// A recycled cell is cleared first: no day number, no dot, no signed background.
			holder.btn_day.setText("");
			holder.iv_little_dot.setVisibility(View.GONE);
			holder.btn_day.setBackgroundResource(R.color.clear);
			holder.btn_day.setTextColor(getResources().getColor(R.color.gray_333333));
			if (!model.getIsNull()) {
				holder.btn_day
						.setText(String.valueOf(array.get(position).getDay()));
			}
			// The dot marks today, as set by refreshCalendar through isCurrentDay.
			if (model.getIsCurrentDay()) {
				holder.iv_little_dot.setVisibility(View.VISIBLE);
			}
			// Only real days can get the signed background and white text; blank cells keep the
			// cleared look.
			if (!model.getIsNull()) {
				if (model.getIsSign()) {// 该天已签到
					holder.btn_day
							.setBackgroundResource(R.drawable.sign_calendar_big_dot);
					holder.btn_day.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds the views of one grid cell so that getView does not look them up again.
	 */
	public final class ViewHolder {
		public FrameLayout layout;
		public Button btn_day;
		public ImageView iv_little_dot;
	}

}
