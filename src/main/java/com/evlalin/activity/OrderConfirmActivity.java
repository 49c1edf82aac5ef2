/*
 * Turns the goods item's first-payment and month options into two groups of selectable rows and
 * keeps the price breakdown in step with the choice. Each non-empty option list holds exactly one
 * selected entry. Every tap re-marks its list, redraws the adapter and calls showPayment(), which
 * asks the goods item for the figures of the selected pair of ids. The same selectedId() lookups
 * fill the result intent when the user confirms.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.norvolix.hello.dto.app.GoodsFirstPaymentAppDto;
import com.norvolix.hello.dto.app.GoodsItemAppDto;
import com.norvolix.hello.dto.app.GoodsMonthAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.CustomListView;
import com.evlalin.activity.view.OrderConfirmAdapter;
import com.evlalin.model.FirstPaymentAndMonthModel;
import com.evlalin.utils.AdapterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms the goods item chosen on the detail screen ("dto", "rate", "goodsName"): the user picks
 * a first payment and a number of months and sees what that plan costs. Confirming returns
 * "firstPaymentId", "monthId", "goodsItemId", "goodsName" and "dto" with RESULT_OK.
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

	private GoodsItemAppDto dto;
	private String goodsName;
	/**
	 * Shared with the adapter built in initOptions, which draws from this same list, so changing
	 * selection here and notifying the adapter is enough to redraw.
	 */
	private List<FirstPaymentAndMonthModel> firstPayments = new ArrayList<FirstPaymentAndMonthModel>();
	private List<FirstPaymentAndMonthModel> months = new ArrayList<FirstPaymentAndMonthModel>();
	private TextView firstPaymentTextView;
	private TextView monthPaymentTextView;
	private TextView principal_serviceFeesTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		dto = (GoodsItemAppDto) getIntent().getSerializableExtra("dto");
		goodsName = getIntent().getStringExtra("goodsName");
		((TextView) findViewById(R.id.tv_goods_name)).setText(goodsName);
		((TextView) findViewById(R.id.tv_price)).setText("\uffe5" + dto.getPrice());
		((TextView) findViewById(R.id.rateTextView)).setText("月服务费率:" + getIntent().getStringExtra("rate") + "%");
		firstPaymentTextView = (TextView) findViewById(R.id.firstPaymentTextView);
		monthPaymentTextView = (TextView) findViewById(R.id.monthPaymentTextView);
		principal_serviceFeesTextView = (TextView) findViewById(R.id.principal_serviceFeesTextView);

		// The first option of each is chosen to begin with.
		for (GoodsFirstPaymentAppDto firstPayment : dto.getFirstPayments()) {
			// isEmpty() is read before the add, so it is true for the first option only.
			firstPayments.add(new FirstPaymentAndMonthModel(firstPayment.getId(), firstPayment.getName(), firstPayments.isEmpty()));
		}
		for (GoodsMonthAppDto month : dto.getMonths()) {
			months.add(new FirstPaymentAndMonthModel(month.getId(), month.getName(), months.isEmpty()));
		}
		initOptions((CustomListView) findViewById(R.id.firstPaymentListView), firstPayments);
		initOptions((CustomListView) findViewById(R.id.monthListView), months);
		// Needs both lists filled first; for an empty list selectedId() gives 0 and the goods item
		// is asked about id 0.
		showPayment();

		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	private void initOptions(CustomListView lv, final List<FirstPaymentAndMonthModel> options) {
		final OrderConfirmAdapter adapter = new OrderConfirmAdapter(this, options);
		lv.setDividerWidth(AdapterUtil.dip2px(this, 10));
		lv.setDividerHeight(AdapterUtil.dip2px(this, 10));
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single choice: every option is reset and only the tapped one set. With options
				// A, B, C and a tap on position 2, A and B become unselected and C selected.
				for (int i = 0; i < options.size(); i++) {
					options.get(i).setSelected(i == position);
				}
				adapter.notifyDataSetChanged();
				showPayment();
			}
		});
	}

	/**
	 * Id of the first selected option, or 0 when none is selected, which only happens for an empty
	 * list because one option always starts selected.
	 */
	private int selectedId(List<FirstPaymentAndMonthModel> options) {
		for (FirstPaymentAndMonthModel option : options) {
			if (option.isSelected()) {
				return option.getId();
			}
		}
		return 0;
	}

	/** What the chosen plan costs, as the goods item's payment info gives it. */
	private void showPayment() {
		int firstPaymentId = selectedId(firstPayments);
		int monthId = selectedId(months);
		firstPaymentTextView.setText(dto.getFirstPayment(firstPaymentId, monthId) + "元");
		monthPaymentTextView.setText(dto.getMonthPayment(firstPaymentId, monthId) + "元");
		// Shows the monthly breakdown as principal plus service fee times the number of periods,
		// all taken from the goods item for the same id pair.
		principal_serviceFeesTextView.setText("月付:(本金￥" + dto.getMonthPrincipal(firstPaymentId, monthId) + "+服务费￥"
				+ dto.getServiceFees(firstPaymentId, monthId) + ") x " + dto.getMonth(firstPaymentId, monthId) + "期");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			Intent data = new Intent();
			data.putExtra("firstPaymentId", selectedId(firstPayments));
			data.putExtra("monthId", selectedId(months));
			// The item id travels as a String, while the two option ids travel as ints.
			data.putExtra("goodsItemId", dto.getId() + "");
			data.putExtra("goodsName", goodsName);
			data.putExtra("dto", dto);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.btn_close:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
