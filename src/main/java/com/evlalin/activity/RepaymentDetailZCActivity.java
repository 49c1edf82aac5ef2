/*
 * Shows the repayment details of one instalment order, received through the intent extra "dto",
 * and lets the user pay, buy a delay or apply a bonus. onCreate binds the views once in initView
 * and then fills them in refreshView. refreshView runs again whenever a fresh RepaymentInfoAppDto
 * arrives from the server. Applying a bonus is a two-step chain: the dialog's confirm sends
 * GetRepayUseBonus, and only a successful reply triggers GetRepayInfo, which reloads infoDto.
 * Paying and delaying open other activities with request code 0, and an OK result from either
 * closes this screen with OK as well.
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
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.RepaymentInfoAppDto;
import com.evlalin.R;
import com.evlalin.activity.view.CustomNetworkImageView;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.MathUtil;

import java.math.BigDecimal;
import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class RepaymentDetailZCActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Source of every displayed value and every request parameter. It is replaced only when
	 * GetRepayInfo returns data.
	 */
	private RepaymentInfoAppDto infoDto;
	/*图片*/
	private CustomNetworkImageView iv_icon;
	private LinearLayout layout_money;
	/*订单号*/
	private TextView tv_order_num,tv_good_name;
	/*额度*/
	private TextView tv_price;
	private TextView tv_firstPaymentPercentage;
	private TextView tv_monthPayment;
	private TextView tv_paidMonth;
	/*最后还款时间*/
	private TextView tv_lastDay;
	
	private TextView tv_bonus,tv_usedBonusPrincipal,tv_usedBonusPrice;
	private View useBonusLayout;
	
	private TextView tv_principal,tv_serviceFees,tv_extensionFee,tv_weiyue;
	private TextView tv_totalPayment;
	private LinearLayout delayLayout;
	private TextView delayTextView;
	private ImageView delayImageView; 
	private Button btn_confirm = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because each findViewById there looks up views
		// in it.
		setContentView(R.layout.activity_repayment_detail_zc);
		
		// 获取数据，重新刷新界面
		infoDto = (RepaymentInfoAppDto) getIntent().getSerializableExtra("dto");
		
		// initView runs before refreshView, because refreshView writes into the fields that
		// initView assigns.
		initView();
		
		refreshView();
	}

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		layout_money = (LinearLayout) findViewById(R.id.layout_money);
		
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		tv_order_num.setOnClickListener(this);
		
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_firstPaymentPercentage = (TextView) findViewById(R.id.tv_firstPaymentPercentage);
		tv_monthPayment = (TextView) findViewById(R.id.tv_monthPayment);
		
		iv_icon = (CustomNetworkImageView) findViewById(R.id.iv_icon);
		// Local placeholder shown until refreshView sets the remote image URL.
		iv_icon.setLocalImageBitmap(R.drawable.reply_default);
		
		tv_paidMonth = (TextView) findViewById(R.id.tv_paidMonth);
		delayLayout = (LinearLayout) findViewById(R.id.delayLayout);
		delayTextView = (TextView) findViewById(R.id.delayTextView);
		delayImageView = (ImageView) findViewById(R.id.delayImageView);
		tv_lastDay = (TextView) findViewById(R.id.tv_lastDay);
		
		useBonusLayout = findViewById(R.id.use_bonus_layout);
		tv_bonus = (TextView) findViewById(R.id.tv_bonus);
		tv_usedBonusPrincipal = (TextView) findViewById(R.id.tv_usedBonusPrincipal);
		tv_usedBonusPrice = (TextView) findViewById(R.id.tv_usedBonusPrice);
		
		tv_principal = (TextView) findViewById(R.id.tv_principal);
		tv_serviceFees = (TextView) findViewById(R.id.tv_serviceFees);
		tv_extensionFee = (TextView) findViewById(R.id.tv_extensionFee);
		tv_weiyue = (TextView) findViewById(R.id.tv_weiyue);
		
		tv_totalPayment = (TextView) findViewById(R.id.tv_totalPayment);
		
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}
	
	/**
	 * Fills every view from infoDto, and payStatus selects the button text, the enabled state and
	 * the delay row. For example, status 'c' still shows the days remaining but disables the
	 * button. A status character matching no branch leaves the due text, button and delay row as
	 * they were before: the layout defaults on the first pass, or the previous values on a reload.
	 */
	private void refreshView() {
		
		/*价格*/
		tv_price.setText("￥" + infoDto.getPrice());
		/*订单号*/
		tv_order_num.setText(infoDto.getOrderNum());
		tv_good_name.setText(infoDto.getGoodsName());
		/*首付金额*/
		tv_firstPaymentPercentage.setText("首付"+infoDto.getFirstPaymentPercentage()+"%("+infoDto.getFirstPayment()+"元)");
		/*每期还款*/
		tv_monthPayment.setText("每期￥"+infoDto.getMonthPayment()+"  x "+infoDto.getMonth()+"期");
		/*已还期数*/
		tv_paidMonth.setText("已还"+infoDto.getPaidMonth()+"期，共计"+infoDto.getMonth()+"期");
		
		// The bonus row gets its listener for every status. Only the 'c' branch takes it away, so
		// under 'd' a tap still opens a bonus dialog.
		layout_money.setOnClickListener(this);
		// Statuses 'a' and 'b' run the same steps.
		if(infoDto.getPayStatus() == 'a') {
			/* 还有几天到期 */
			tv_lastDay.setText("还有"+infoDto.getLastDay()+"天到期\n"+"还款日为 "+infoDto.getRepayTimeStr());
			btn_confirm.setText("支付方式");
			btn_confirm.setEnabled(true);
			if(infoDto.isBuyDelay()) {
				delayTextView.setText("手头紧，可延期");
				delayImageView.setVisibility(View.VISIBLE);
				delayLayout.setOnClickListener(this);
			} else {
				delayTextView.setText("");
				delayImageView.setVisibility(View.INVISIBLE);
			}
		} else if(infoDto.getPayStatus() == 'c') {
			/* 还有几天到期 */
			tv_lastDay.setText("还有"+infoDto.getLastDay()+"天到期\n"+"还款日为 "+infoDto.getRepayTimeStr());
			btn_confirm.setText("支付确认中");
			btn_confirm.setEnabled(false);
			delayTextView.setText("");
			delayImageView.setVisibility(View.INVISIBLE);
			layout_money.setOnClickListener(null);
		} else if(infoDto.getPayStatus() == 'd'){
			/*下期还款日期*/
			tv_lastDay.setText("下期还款日为 "+ infoDto.getNextRepayTimeStr());
			btn_confirm.setText("本期已还");
			btn_confirm.setEnabled(false);
			delayTextView.setText("本期已还");
			delayImageView.setVisibility(View.INVISIBLE);
		} else if(infoDto.getPayStatus() == 'b'){
			/* 还有几天到期 */
			tv_lastDay.setText("还有"+infoDto.getLastDay()+"天到期\n"+"还款日为 "+infoDto.getRepayTimeStr());
			btn_confirm.setText("支付方式");
			btn_confirm.setEnabled(true);
			if(infoDto.isBuyDelay()) {
				delayTextView.setText("手头紧，可延期");
				delayImageView.setVisibility(View.VISIBLE);
				// Statuses 'a' and 'b' attach the delay click handler. No branch removes it once
				// it is set.
				delayLayout.setOnClickListener(this);
			} else {
				delayTextView.setText("");
				delayImageView.setVisibility(View.INVISIBLE);
			}
		}
		
		//是否使用了红包
		if(infoDto.isUseBonus()) {
			//有红包
			tv_bonus.setText("￥" + infoDto.getBonus());
			tv_usedBonusPrice.setText("本金减至￥" + infoDto.getUsedBonusPrice());
			tv_usedBonusPrincipal.setText("月还本金减至￥"+infoDto.getUsedBonusPrincipal());
			useBonusLayout.setVisibility(View.VISIBLE);
		} else  {
			//无红包
			useBonusLayout.setVisibility(View.GONE);
		}
		/*本期设计*/
		tv_principal.setText("￥" + infoDto.getPrincipal());
		tv_serviceFees.setText("￥" + infoDto.getServiceFees());
		// Both the penalty row and the extension-fee row read getExtensionFee. Each shows it only
		// when its own flag is set and otherwise shows a fixed zero.
		if(infoDto.isViolate()) {
			tv_weiyue.setText("￥" + infoDto.getExtensionFee());
		} else {
			tv_weiyue.setText("￥0.00");
		}
		if(infoDto.isDelay()) {
			tv_extensionFee.setText("￥" + infoDto.getExtensionFee());
		} else {
			tv_extensionFee.setText("￥0.00");
		}
		/*图片地址*/
		iv_icon.setDefaultImageResId(R.drawable.reply_default);
		iv_icon.setErrorImageResId(R.drawable.reply_default);
		iv_icon.setImageUrl("http://203.0.113.10:8889"+ infoDto.getImgUrl(), ImageCacheManager.getInstance().getImageLoader());
		
		tv_totalPayment.setText("本期总支付金额：￥" + infoDto.getTotalPayment());
	}
	
	@Override
	public void onClick(View arg0) {
		// Routes clicks by view id. Views without a listener never reach here.
		switch (arg0.getId()) {
		case R.id.btn_confirm:
			requestPayAction();
			break;
			
		case R.id.btn_back:
			// Cancelled tells the caller that nothing was paid.
			setResult(RESULT_CANCELED);
			finish();
			break;
			
		case R.id.delayLayout:
			// The whole dto goes out under the key "infoDto", which differs from the "dto" key
			// this screen reads.
			Intent intent_zcyq = new Intent(this,RepaymentDetailBuyDelayActivity.class);
			intent_zcyq.putExtra("infoDto", infoDto);
			startActivityForResult(intent_zcyq, 0);
		break;
			
		case R.id.layout_money:
			// The bonus is compared with zero as a BigDecimal. If it is positive, the confirm
			// dialog shows the remaining bonus and the reduced monthly principal. If it is zero or
			// less, an information dialog opens that closes on back or on an outside touch.
			if(MathUtil.gt(new BigDecimal(infoDto.getBonus()),new BigDecimal(0))) {
				showAlert(infoDto.getBonus()+"",infoDto.getUsedBonusPrincipal()+"");
			} else {
				SweetAlertDialog sd = new SweetAlertDialog(this);
				sd.setCancelable(true);
				sd.setContentText("欢迎参加分享或签到获取活动红包，用于抵消月还本金。");
				sd.setCanceledOnTouchOutside(true);
				sd.show();
			}
			break;

		default:
			break;
		}
	}
	
	/*--------------------------自定义弹窗--------------------------------*/
	private void showAlert(String t_bonus, String t_principal) {

		SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
		sd.setTitleText("欢迎使用红包")
				.setContentText("您红包剩余￥"+t_bonus+"，可用于抵消每月的还款本金。 使用后月还本金减少至￥"+t_principal)
				.setCancelText("取消")
				.setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.cancel();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// The dialog is dismissed before the request starts, so the progress
						// indicator from addToRequestQueue does not appear under it.
						sDialog.cancel();
						requestBonusAction();
					}
				}).show();
	}
	
	private void requestBonusAction() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The order id is sent as a string.
		map.put("orderId", infoDto.getId()+"");
		JSONRequest request = new JSONRequest(RepaymentDetailZCActivity.this, "GetRepayUseBonus", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				ObjectMapper objectMapper = new ObjectMapper();
				// Turning off FAIL_ON_UNKNOWN_PROPERTIES lets server fields that AppMessageDto
				// lacks be ignored instead of failing the parse.
				objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false); 
				// The Integer payload is declared but never read, because only the status decides
				// what happens next.
				JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, Integer.class);// 获得泛型的Class对象
				AppMessageDto<Integer> dtos = null;
				try {
					// A parse error is swallowed. The null check below then drops the response
					// with a message.
					dtos = objectMapper.readValue(response, javaType);
				} catch (Exception e) {
				}
				// 响应无法解析时不处理
				if(dtos == null) {
					Toast.makeText(RepaymentDetailZCActivity.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
					return;
				}
				// Success triggers a reload, because using the bonus changes the amounts on
				// screen.
				if(dtos.getStatus() == AppResponseStatus.SUCCESS) {
					requestRepayInfoAction();
				} else {
					Toast.makeText(RepaymentDetailZCActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
		});
		
		addToRequestQueue(request, "正在提交数据...");
	}
	
	
	/*--------------------------重新获取还款信息--------------------------------*/
	private void requestRepayInfoAction() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", infoDto.getId()+"");
		JSONRequest request = new JSONRequest(RepaymentDetailZCActivity.this, "GetRepayInfo", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				ObjectMapper objectMapper = new ObjectMapper();
				objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false); 
				JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, RepaymentInfoAppDto.class);// 获得泛型的Class对象
				
				try {
					AppMessageDto<RepaymentInfoAppDto> dtos = objectMapper.readValue(response, javaType);
					if(dtos.getStatus() == AppResponseStatus.SUCCESS) {
						// infoDto is replaced, and the view redrawn, only when data is present.
						if(dtos.getData() != null) {
							infoDto = dtos.getData();
							refreshView();
						} else {
							Toast.makeText(RepaymentDetailZCActivity.this, "数据异常请重试", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(RepaymentDetailZCActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
		addToRequestQueue(request, "正在请求数据...");
	}
	
	
	//选择支付方式
	private void requestPayAction() {
		
		Intent intentPayment = new Intent(RepaymentDetailZCActivity.this, SelectPaymentMethodActivity.class);
		intentPayment.putExtra("totalPayment", infoDto.getTotalPayment());
		intentPayment.putExtra("notifyUrl", infoDto.getNotifyUrl());
		intentPayment.putExtra("orderId", infoDto.getId());
		intentPayment.putExtra("orderNum", infoDto.getPayOrderNum());
		intentPayment.putExtra("goodsName", infoDto.getGoodsName());
		intentPayment.putExtra("from", 2);
		// Request code 0 is shared with the delay screen, so onActivityResult cannot tell the two
		// apart.
		startActivityForResult(intentPayment, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, whether from payment or from delay, closes this screen and passes OK up
		// to its caller. Other results leave the screen open without a reload.
		if(resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
}
