/*
 * Shows an order summary fetched from the server for the orderId passed in the launching Intent,
 * and lets the user confirm that order. onCreate binds the views, reads the id and then requests
 * GetOrderInfo. A successful reply fills infoDto, and setValue copies it into the views. Confirm
 * sends ORDER_CONFIRM with the same id; on success a non-cancelable dialog leads to gotoMyOrder,
 * which finishes with RESULT_OK and sends a broadcast. infoDto is the shared state: it stays null
 * until the info reply succeeds, and both the confirm button and the address row check it before
 * acting.
 */
package com.evlalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;
import cn.android.volley.toolbox.NetworkImageView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.OrderInfoAppDto;
import com.evlalin.HiApplication;
import com.evlalin.R;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 确认订单
 */
public class SummaryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Address row. setValue makes this activity its click listener only when the delivery type is
	 * 1, so the addressLayout branch of onClick can fire only in that case.
	 */
	private LinearLayout addressLayout = null;
	
	/** 订单号 */
	private TextView ordernumTextView = null;
	/** 联系人名字 */
	private TextView contactTextView = null;
	/** 联系人的电话 */
	private TextView telphoneTextView = null;
	/** 联系人的地址 */
	private TextView addressTextView = null;
	/** 商品图片 */
	private NetworkImageView goodImageView = null;
	/** 商品的名字 */
	private TextView goodsNameTextView = null;
	/** 商品的货源 */
	private TextView sourceNameTextView = null;
	/**
	 * Arrow on the address row. It is visible only for delivery type 1, the one case where the row
	 * is clickable.
	 */
	private ImageView addressArrowImageView = null;
	/** 价格 */
	private TextView priceTextView = null;
	/** 期数 */
	private TextView monthTextView = null;
	/** 首次支付 */
	private TextView firstPaymentTextView = null;
	/** 月供 本金+服务费 */
	private TextView principal_serviceFeesTextView = null;
	/** 月供 */
	private TextView monthPaymentTextView = null;
	/** 如果延期->延期次数 */
	private TextView delayCountTextView = null;
	/** 如果延期->延期费用 */
	private TextView delayFeeTextView = null;
	/** 如果延期->罚款 */
	private TextView finesTextView = null;
	/** 配送方式 */
	private TextView deliveryTypeTextView = null;
	/**
	 * Shipping fare from getFare(). It is filled only in the branch where the delivery type is not
	 * 1; in the other branch its panel is hidden.
	 */
	private TextView deliveryPriceTextView = null;
	/** 货物邮费 */
	private View deliveryPricePanel = null;
	/** 返回 */
	private Button backBtn = null;
	/** 生成订单 */
	private Button confirmBtn = null;
	
	/**
	 * Order details from the last successful GetOrderInfo reply. It is null until that reply
	 * arrives, and stays null if the reply carries no data.
	 */
	private OrderInfoAppDto infoDto = null;
	/**
	 * Order id taken from the launching Intent, or 0 when the extra is absent. Both requests send
	 * it as a string, so id 42 goes out as "42".
	 */
	private int orderId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary);
		initView();
		// Must be read before requestOrderInfo runs, because that method puts this value into its
		// parameters; reading it afterwards would send 0.
		orderId = getIntent().getIntExtra("orderId", 0);
		requestOrderInfo();
	}
	
	private void initView(){
		this.addressLayout = (LinearLayout)findViewById(R.id.addressLayout);
		this.ordernumTextView = (TextView)findViewById(R.id.ordernumTextView);
		this.contactTextView = (TextView)findViewById(R.id.contactTextView);
		this.telphoneTextView = (TextView)findViewById(R.id.telphoneTextView);
		this.addressTextView = (TextView)findViewById(R.id.addressTextView);
		this.goodImageView = (NetworkImageView)findViewById(R.id.goodImageView);
		this.goodsNameTextView = (TextView)findViewById(R.id.goodsNameTextView);
		this.sourceNameTextView = (TextView)findViewById(R.id.sourceNameTextView);
		this.addressArrowImageView = (ImageView)findViewById(R.id.addressArrowImageView);
		this.priceTextView = (TextView)findViewById(R.id.priceTextView);
		this.monthTextView = (TextView)findViewById(R.id.monthTextView);
		this.firstPaymentTextView = (TextView)findViewById(R.id.firstPaymentTextView);
		this.principal_serviceFeesTextView = (TextView)findViewById(R.id.principal_serviceFeesTextView);
		this.monthPaymentTextView = (TextView)findViewById(R.id.monthPaymentTextView);
		this.delayCountTextView = (TextView)findViewById(R.id.delayCountTextView);
		this.delayFeeTextView = (TextView)findViewById(R.id.delayFeeTextView);
		this.finesTextView = (TextView)findViewById(R.id.finesTextView);
		this.deliveryTypeTextView = (TextView)findViewById(R.id.deliveryTypeTextView);
		this.deliveryPricePanel = findViewById(R.id.deliveryPricePanel);
		this.deliveryPriceTextView = (TextView)findViewById(R.id.deliveryPriceTextView);
		this.confirmBtn = (Button)findViewById(R.id.confirmBtn);
		this.confirmBtn.setOnClickListener(this);
		this.backBtn = (Button)findViewById(R.id.backBtn);
		this.backBtn.setOnClickListener(this);
	}
	
	/**
	 * Copies infoDto into the views and does nothing when it is null. Amounts get a 元 suffix, so a
	 * price of 1999 reads 1999元. The image URL is a fixed server host prefix joined to getImgUrl()
	 * and is loaded through the shared image loader.
	 */
	private void setValue(){
		if(this.infoDto != null){
			this.ordernumTextView.setText("订单号: " + infoDto.getOrderNum());
			this.contactTextView.setText(infoDto.getContact());
			this.telphoneTextView.setText(infoDto.getTelphone());
			this.addressTextView.setText(infoDto.getAddress());
			this.goodImageView.setImageUrl("http://203.0.113.10:8889" + infoDto.getImgUrl(), ImageCacheManager.getInstance().getImageLoader());
			this.goodsNameTextView.setText(infoDto.getGoodsName());
			this.sourceNameTextView.setText("货源:" + infoDto.getSourceName());
			this.priceTextView.setText(infoDto.getPrice() + "元");
			this.monthTextView.setText(infoDto.getMonth()+"期");
			this.firstPaymentTextView.setText(infoDto.getFirstPayment() + "元");
			this.principal_serviceFeesTextView.setText("月付:(本金￥"+infoDto.getPrincipal()+"+服务费￥"+infoDto.getServiceFees()+")");
			this.monthPaymentTextView.setText(infoDto.getMonthPayment()+"元");
			this.delayCountTextView.setText("如果延期(可延期"+infoDto.getDelayCount()+"次)");
			this.delayFeeTextView.setText("每期 " + infoDto.getServiceFees() +"元");
			this.finesTextView.setText("每期 " + infoDto.getFines() +"元");
			
			// Delivery type 1 makes the address row open MerchantLocationActivity and hides the
			// fare panel. Any other value, including 0, is labeled 快递配送 and shows the fare.
			if(infoDto.getDeliveryType() == 1){
				//上门自提
				this.addressLayout.setOnClickListener(this);
				this.addressArrowImageView.setVisibility(View.VISIBLE);
				this.deliveryTypeTextView.setText("上门自提");
				this.deliveryPricePanel.setVisibility(View.GONE);
			}else{
				//快递配送
				this.addressArrowImageView.setVisibility(View.GONE);
				this.deliveryTypeTextView.setText("快递配送");
				this.deliveryPriceTextView.setText(infoDto.getFare()+"元");
				this.deliveryPricePanel.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by comparing the clicked id with the stored views. Back sets
		// RESULT_CANCELED, so the caller can tell that nothing was confirmed.
		if(v.getId() == this.backBtn.getId()){
			setResult(RESULT_CANCELED);
			finish();
		}else if(v.getId() == this.confirmBtn.getId()){
			// Confirm is refused with a toast until the order info has loaded, so no ORDER_CONFIRM
			// is sent for an order whose details were never shown.
			if(this.infoDto == null){
				Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
				return;
			}
			requestOrderConfirmAction();
		}else if(v.getId() == this.addressLayout.getId()){
			if(this.infoDto != null){
				Intent intent = new Intent(this, MerchantLocationActivity.class);
				// The whole DTO travels as the INFO extra, which compiles only because
				// OrderInfoAppDto is Serializable or Parcelable.
				intent.putExtra("INFO", infoDto);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 订单确认申请
	 */
	private void requestOrderConfirmAction(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("orderId", orderId + "");
		JSONRequest request = new JSONRequest(this, "ORDER_CONFIRM", param, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				final ObjectMapper mapper = new ObjectMapper();
				// Unknown JSON fields are ignored, so extra fields in the reply do not make
				// readValue throw.
				mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				// Builds the generic type AppMessageDto<String> so Jackson can bind the envelope.
				// The data of the confirm reply is never read.
				JavaType type = mapper.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
				try {
					AppMessageDto<String> msg = mapper.readValue(s, type);
					// SUCCESS shows the dialog below and other statuses the server's message.
					// Parse errors leave the screen unchanged.
					if(msg.getStatus() == AppResponseStatus.SUCCESS){
						SweetAlertDialog dialog = new SweetAlertDialog(SummaryActivity.this, SweetAlertDialog.SUCCESS_TYPE)
						.setTitleText("已生成订单").setContentText("请在“我的订单”中完成后续审核授信及付款等流程").setConfirmText("去我的订单")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.cancel();
								gotoMyOrder();
							}
						});
						// Not cancelable, so back cannot dismiss it; the confirm button, which
						// leads to gotoMyOrder, is the way out.
						dialog.setCancelable(false);
						dialog.show();
					}else{
						Toast.makeText(SummaryActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Queues the request together with a loading message. Volley delivers the reply to the
		// listener later, so this method returns before any response arrives.
		addToRequestQueue(request, "正在请求数据...");
	}
	
	/**
	 * 请求订单信息
	 */
	private void requestOrderInfo(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("orderId", orderId + "");
		// On SUCCESS, infoDto is replaced and the views are refilled. Any other status toasts the
		// server message and keeps the previous infoDto.
		JSONRequest request = new JSONRequest(this, "GetOrderInfo", param, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				final ObjectMapper mapper = new ObjectMapper();
				mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				JavaType type = mapper.getTypeFactory().constructParametricType(AppMessageDto.class, OrderInfoAppDto.class);
				try {
					AppMessageDto<OrderInfoAppDto> msg = mapper.readValue(s, type);
					if(msg.getStatus() == AppResponseStatus.SUCCESS){
						// Assigned before setValue because setValue reads only the field, not msg.
						infoDto = msg.getData();
						setValue();
					}else{
						Toast.makeText(SummaryActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addToRequestQueue(request, "正在请求数据...");
	}
	
	/**
	 * Sets RESULT_OK and finishes, then broadcasts MainActivity.ACTION_CHECK_TABHOST with INDEX 1
	 * through HiApplication's current activity rather than this one. finish() only schedules the
	 * close, so the broadcast still goes out. Any exception is printed and swallowed.
	 */
	private void gotoMyOrder(){
		try {
			setResult(RESULT_OK);
			finish();
			Intent intent = new Intent();
			intent.putExtra("INDEX", 1);
			intent.setAction(MainActivity.ACTION_CHECK_TABHOST);
			HiApplication.getInstance().getCurrentActivity().sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When an activity started with request code 0 returns RESULT_OK, this screen closes too
		// and passes RESULT_OK up to its caller.
		if(requestCode == 0 && resultCode == RESULT_OK){
			//退出当前 去我的订单
			setResult(RESULT_OK);
			finish();
		}
	}
}
