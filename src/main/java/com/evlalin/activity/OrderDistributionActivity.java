/*
 * Lets the user choose how an ordered goods item is delivered, either self pickup ("1") or the
 * default delivery ("2"), and saves that choice through the "GoodsSave" request. onCreate reads
 * the item, the plan ids and the allowed delivery type from the launching Intent. initMethodView
 * shows only the options that type permits and keeps the current choice in currentDeliveryType.
 * After a successful save, pickup opens SummaryActivity with the returned id and delivery opens
 * OrderAdressActivity. When either of those returns RESULT_OK, this screen passes RESULT_OK up and
 * closes.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;
import cn.android.volley.toolbox.ImageLoader;
import cn.android.volley.toolbox.NetworkImageView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.GoodsAppDto;
import com.norvolix.hello.dto.app.GoodsItemAppDto;
import com.evlalin.R;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class OrderDistributionActivity extends BaseActivity implements
		View.OnClickListener {
	private NetworkImageView iv_head = null;
	private RadioGroup methodGroup;
	private RadioButton selfMethod;
	private RadioButton defaultMethod;
	private TextView sourceName;
	private TextView showDetail;
	Button btn_confirm;
	private TextView deliveryPrice;
	private ImageLoader imageLoader;

	private String goodsItemId;
	private GoodsItemAppDto dto;
	private GoodsAppDto goodDto;
	private int firstPaymentId;
	private int monthId;
	private String goodsName;
	/**
	 * The allowed options as received: 1 is pickup only, 2 is delivery only and 3 is both.
	 * onCreate overwrites it, with -1 when the extra is absent.
	 */
	private int deliveryType = 1;
	/**
	 * The value sent as "deliveryType" in the save request. It is a String because the request map
	 * holds only strings.
	 */
	private String currentDeliveryType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_distribution);
		imageLoader = ImageCacheManager.getInstance().getImageLoader();
		goodsItemId = this.getIntent().getStringExtra("goodsItemId");
		dto = (GoodsItemAppDto) this.getIntent().getSerializableExtra(
				"dto");
		goodDto = (GoodsAppDto) this.getIntent().getSerializableExtra(
				"goodDto");
		firstPaymentId = this.getIntent()
				.getIntExtra("firstPaymentId", 0);
		monthId = this.getIntent().getIntExtra("monthId", 0);
		goodsName = this.getIntent().getStringExtra("goodsName");
		// With -1 or any other unlisted value, neither switch matches, so currentDeliveryType
		// stays "1", no option is preselected and confirm stays disabled until a radio is checked.
		deliveryType = this.getIntent().getIntExtra("deliveryType", -1);
		switch (deliveryType) {
		case 1:
		// Type 3 starts as pickup so the value sent matches the pickup details shown first.
		case 3:// 默认自提
			currentDeliveryType = "1";
			break;
		case 2:
			currentDeliveryType = "2";
			break;
		}
		sourceName = (TextView) findViewById(R.id.source_name);
		// goodDto must be in the Intent; its source name, logo path, address, remarks and fare
		// fill every part of this screen.
		sourceName.setText("货源：" + goodDto.getSourceName());
		iv_head = (NetworkImageView) findViewById(R.id.iv_head);
		iv_head.setDefaultImageResId(R.drawable.reply_default);
		iv_head.setErrorImageResId(R.drawable.reply_default);
		// The logo path is appended to a fixed server base, and reply_default is shown while
		// loading and on error.
		iv_head.setImageUrl("http://203.0.113.10:8889" + goodDto.getSourceLogo(),
				imageLoader);
		showDetail = (TextView) findViewById(R.id.show_detail);
		deliveryPrice = (TextView) findViewById(R.id.delivery_price);

		Button btn_close = (Button) findViewById(R.id.btn_dialog_close);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View view_bg = findViewById(R.id.view_bg);
		view_bg.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		// Kept disabled until a delivery option is preselected or checked, so no request can go
		// out without a chosen type.
		btn_confirm.setEnabled(false);
		initMethodView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_bg:
			finish();
			break;
		case R.id.btn_confirm:
			// Disabled before sending so repeated taps cannot submit twice; the response listener
			// enables it again.
			btn_confirm.setEnabled(false);
			requestSaveMethodAction();
			break;
		}
	}

	// 初始化分配方式
	private void initMethodView() {
		// Types 1 and 2 are checked here before the listener below is registered, so each case
		// sets the detail text, fare visibility and confirm state itself.
		methodGroup = (RadioGroup) findViewById(R.id.method_group);
		selfMethod = (RadioButton) findViewById(R.id.self_method);
		defaultMethod = (RadioButton) findViewById(R.id.default_method);
		switch (deliveryType) {
		case 1:
			selfMethod.setChecked(true);
			defaultMethod.setVisibility(View.GONE);
			selfMethod.setVisibility(View.VISIBLE);
			showDetail.setText(goodDto.getGoodsSourceAddress() + " "
					+ goodDto.getDeliveryTypeRemark1());
			deliveryPrice.setVisibility(View.GONE);
			btn_confirm.setEnabled(true);
			break;
		case 2:
			defaultMethod.setChecked(true);
			selfMethod.setVisibility(View.GONE);
			defaultMethod.setVisibility(View.VISIBLE);
			showDetail.setText(goodDto.getDeliveryTypeRemark2());
			deliveryPrice.setText("运费:" + goodDto.getFare() + "元");
			deliveryPrice.setVisibility(View.VISIBLE);
			btn_confirm.setEnabled(true);
			break;
		case 3:// 两种方式均可选，先显示自提信息
			selfMethod.setVisibility(View.VISIBLE);
			defaultMethod.setVisibility(View.VISIBLE);
			showDetail.setText(goodDto.getGoodsSourceAddress() + " "
					+ goodDto.getDeliveryTypeRemark1());
			deliveryPrice.setText("运费:" + goodDto.getFare() + "元");
			// For type 3 the fare text is prepared but stays hidden until delivery is chosen.
			deliveryPrice.setVisibility(View.GONE);
			break;

		}
		// Each selection updates currentDeliveryType, the detail text and the fare visibility, and
		// enables confirm.
		methodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				switch (checkedId) {
				case R.id.self_method:// 自提
					currentDeliveryType = "1";
					showDetail.setText(goodDto.getGoodsSourceAddress() + " "
							+ goodDto.getDeliveryTypeRemark1());
					btn_confirm.setEnabled(true);
					deliveryPrice.setVisibility(View.GONE);
					break;
				case R.id.default_method:// 默认
					currentDeliveryType = "2";
					showDetail.setText(goodDto.getDeliveryTypeRemark2());
					btn_confirm.setEnabled(true);
					deliveryPrice.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}

	/**
	 * Ids are sent as decimal strings, for example firstPaymentId 5 and monthId 12 become "5" and
	 * "12". addToRequestQueue shows a progress message while the request runs.
	 */
	private void requestSaveMethodAction() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goodsItemId", goodsItemId);
		map.put("firstPaymentId", String.valueOf(firstPaymentId));
		map.put("monthId", String.valueOf(monthId));
		map.put("deliveryType", currentDeliveryType);
		JSONRequest request = new JSONRequest(this, "GoodsSave", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ObjectMapper objectMapper = new ObjectMapper();
						// Unknown properties are ignored so extra server fields do not break
						// parsing. The body is read as AppMessageDto<Integer>, whose Integer data
						// is passed on as "orderId" or "data".
						objectMapper.configure(
								DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
								false);
						JavaType javaType = objectMapper
								.getTypeFactory().constructParametricType(
										AppMessageDto.class, Integer.class);
						AppMessageDto<Integer> dtos = null;
						try {
							dtos = objectMapper.readValue(response, javaType);
						} catch (Exception e1) {
							e1.printStackTrace();
							Toast.makeText(OrderDistributionActivity.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
							btn_confirm.setEnabled(true);
							return;
						}
						if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
							// The choice is read when the response arrives, so it is the value
							// that was just sent, since confirm stayed disabled meanwhile.
							if (currentDeliveryType.equals("1")) {
								Intent intent_c = new Intent(
										OrderDistributionActivity.this,
										SummaryActivity.class);
								intent_c.putExtra("orderId", dtos.getData());
								startActivityForResult(intent_c, 0);
							} else {
								// The delivery path continues to the address screen with the plan
								// ids, item dto, goods name and the returned data.
								Intent intent = new Intent(
										OrderDistributionActivity.this,
										OrderAdressActivity.class);
								intent.putExtra("firstPaymentId",
										firstPaymentId);
								intent.putExtra("monthId", monthId);
								intent.putExtra("dto", dto);
								intent.putExtra("goodsName", goodsName);
								intent.putExtra("data", dtos.getData());
								startActivityForResult(intent, 0);
							}
						} else {
							// A non-success status shows the server message in a warning dialog
							// and leaves the user on this screen to retry.
							new SweetAlertDialog(OrderDistributionActivity.this, SweetAlertDialog.WARNING_TYPE)
									.setTitleText(null)
									.setContentText(dtos.getMsg())
									.setConfirmText("确定")
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(
												SweetAlertDialog sDialog) {
											sDialog.cancel();
										}
									}).show();
						}
						// Reached after both success and non-success, so the user can submit again
						// after returning from a child screen.
						btn_confirm.setEnabled(true);
					}
				});
		addToRequestQueue(request, "正在提交数据...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both child screens are started with request code 0. Any other result leaves this screen
		// open for a new choice.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
