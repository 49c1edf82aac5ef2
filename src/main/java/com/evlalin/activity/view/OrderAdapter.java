/*
 * Turns each order into a list row for MyOrderLayout, reading the same list object that layout
 * fills from the server. Each row has four step panels whose icon, background and tap action come
 * from the order's verify, pay and express status characters. A step the user can act on gets a
 * flashing background, an arrow and a click that opens the matching screen. The delete button
 * confirms through a dialog, posts CancelOrder and then calls layout.onRefresh to reload from page
 * 1. Touching any step panel replays the flash on the panel flashed most recently.
 */
package com.evlalin.activity.view;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.OrderAppDto;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evlalin.R;
import com.evlalin.activity.MyOrderActivity;
import com.evlalin.activity.MyOrderCheckActivity;
import com.evlalin.activity.MyOrderDetailActivity;
import com.evlalin.activity.MyOrderGetGoodsActivity;
import com.evlalin.activity.MyOrderOwnDeliveryActivity;
import com.evlalin.activity.MyOrderPayStepActivity;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class OrderAdapter extends BaseAdapter implements View.OnTouchListener {
	/**
	 * Request codes for the review and payment screens, so their results reach MyOrderActivity's
	 * onActivityResult with these values.
	 */
	public static final int VERIFY_CODE = 769;
	public static final int PAYMENT_CODE = 770;
	private MyOrderLayout layout;
	private MyOrderActivity context;
	private LayoutInflater mInflater;
	private List<OrderAppDto> orders;
	/**
	 * Overwritten by every flicker call, so it holds only the panel flashed most recently in any
	 * getView; onTouch replays the flash on it.
	 */
	private View flickerView;
	
	/**
	 * Keeps a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public final class ViewHolder{
		private TextView orderNumTextView;
		private TextView priceTextView;
		private TextView goodsNameTextView;
		private CustomNetworkImageView goodsImageView;
		private TextView firstpayMoneyTextView;
		private TextView monthpayMoneyTextView;
		private TextView timesTextView;
		private Button deleteBtn;
		private ImageView tipAuthImageView;
		private ImageView tipPayImageView;
		private ImageView tipDeliveryImageView;
		private ImageView tipReceiveImageView;
		private LinearLayout goodsLayout;
		private LinearLayout authLayout;
		private LinearLayout payLayout;
		private LinearLayout deliveryLayout;
		private LinearLayout receiveLayout;
		private ImageView authArrowImageView;
		private ImageView payArrowImageView;
		private ImageView deliveryArrowImageView;
		private ImageView receiveArrowImageView;
		private ImageView sealImageView;
		public RelativeLayout contentLayout;
	}
	
	public OrderAdapter(MyOrderLayout layout, List<OrderAppDto> orders) {
		// layout.context must already be set; MyOrderLayout.initView sets it before building this
		// adapter.
		context = layout.context;
		this.layout = layout;
		this.orders = orders;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int arg0) {
		return orders.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the id; the order's own id is not used here.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent; the list view attaches the row itself.
			convertView = mInflater.inflate(R.layout.item_myorder, null);

			holder.orderNumTextView = (TextView) convertView.findViewById(R.id.orderNumTextView);
			holder.deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
			holder.goodsLayout = (LinearLayout) convertView.findViewById(R.id.goodsLayout);
			holder.goodsImageView = (CustomNetworkImageView) convertView.findViewById(R.id.goodsImageView);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);
			holder.goodsNameTextView = (TextView) convertView.findViewById(R.id.goodsNameTextView);
			holder.firstpayMoneyTextView = (TextView) convertView.findViewById(R.id.firstpayMoneyTextView);
			holder.monthpayMoneyTextView = (TextView) convertView.findViewById(R.id.monthpayMoneyTextView);
			holder.timesTextView = (TextView) convertView.findViewById(R.id.timesTextView);
			holder.tipAuthImageView = (ImageView) convertView.findViewById(R.id.tipAuthImageView);
			holder.tipPayImageView = (ImageView) convertView.findViewById(R.id.tipPayImageView);
			holder.tipDeliveryImageView = (ImageView) convertView.findViewById(R.id.tipDeliveryImageView);
			holder.tipReceiveImageView = (ImageView) convertView.findViewById(R.id.tipReceiveImageView);
			holder.authLayout = (LinearLayout) convertView.findViewById(R.id.authLayout);
			holder.payLayout = (LinearLayout) convertView.findViewById(R.id.payLayout);
			holder.deliveryLayout = (LinearLayout) convertView.findViewById(R.id.deliveryLayout);
			holder.receiveLayout = (LinearLayout) convertView.findViewById(R.id.receiveLayout);
			holder.authArrowImageView = (ImageView) convertView.findViewById(R.id.authArrowImageView);
			holder.payArrowImageView = (ImageView) convertView.findViewById(R.id.payArrowImageView);
			holder.deliveryArrowImageView = (ImageView) convertView.findViewById(R.id.deliveryArrowImageView);
			holder.receiveArrowImageView = (ImageView) convertView.findViewById(R.id.receiveArrowImageView);
			holder.sealImageView = (ImageView)convertView.findViewById(R.id.sealImageView);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so that the click listeners below capture this position's order.
		final OrderAppDto order = orders.get(position);
		
		holder.orderNumTextView.setText("订单号: "+order.getOrderNum());
		holder.goodsNameTextView.setText(StringUtil.ToDBC(order.getGoodsName()));
		holder.priceTextView.setText(StringUtil.ToDBC("月供: "+order.getMonthPayment()+"元 "+"(本金:￥"+order.getPrincipal()+" + 服务费:￥"+order.getServiceFees()+")"));
		holder.goodsImageView.setLocalImageBitmap(R.drawable.reply_default);
		holder.goodsImageView.setErrorImageResId(R.drawable.reply_default);
		// The order's image path is appended to a fixed server base; reply_default shows while
		// loading and on error.
		holder.goodsImageView.setImageUrl("http://203.0.113.10:8889"+order.getImgUrl(), ImageCacheManager.getInstance().getImageLoader());
		holder.firstpayMoneyTextView.setText(order.getFirstPayment()+"元");
		holder.monthpayMoneyTextView.setText(order.getMonthPayment()+"元");
		holder.timesTextView.setText(order.getMonth()+"");
		holder.goodsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layoutDetailAction(order.getId());
			}
		});
		// Rows are recycled, so the listener is cleared and the arrow hidden before the status
		// decides whether this order's panel can be tapped.
		holder.authLayout.setOnClickListener(null);
		holder.authArrowImageView.setVisibility(View.INVISIBLE);
		holder.authLayout.setOnTouchListener(this);
		// Statuses 'a' to 'c' make the review panel flash and open MyOrderCheckActivity; 'd' marks
		// it done; any other value keeps the background and icon the recycled row already had.
		switch (order.getVerifyStatus()) {
		case 'a':
		case 'b':
		case 'c':
			holder.authLayout.setBackgroundResource(R.drawable.check_myorder_bg_flicker);
			flicker(holder.authLayout, 1000);
			holder.tipAuthImageView.setImageResource(R.drawable.myorder_tip_authing);
			holder.authArrowImageView.setVisibility(View.VISIBLE);
			holder.authLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layoutCheckAction(order.getId());
				}
			});
			break;
		case 'd':
			holder.tipAuthImageView.setImageResource(R.drawable.myorder_tip_complete);
			holder.authLayout.setBackgroundResource(R.drawable.check_myorder_bg_normal);
			break;
		default:
			break;
		}
		// The pay panel's background is also reset here, so an unknown pay status shows the normal
		// background.
		holder.payArrowImageView.setVisibility(View.INVISIBLE);
		holder.payLayout.setBackgroundResource(R.drawable.check_myorder_bg_normal);
		holder.payLayout.setOnClickListener(null);
		holder.payLayout.setOnTouchListener(this);
		// Pay becomes tappable only while its status is 'a' or 'b' and the verify status is
		// already 'd'. Example: verify 'd' with pay 'b' flashes the panel, and a tap opens
		// MyOrderPayStepActivity with PAYMENT_CODE; verify 'b' with pay 'b' shows the paying icon
		// on a plain panel.
		switch (order.getPayStatus()) {
		case 'a':
		case 'b':
			holder.tipPayImageView.setImageResource(R.drawable.myorder_tip_paying);
			if (order.getVerifyStatus()=='d') {
				holder.payLayout.setBackgroundResource(R.drawable.check_myorder_bg_flicker);
				flicker(holder.payLayout, 1000);
				holder.payArrowImageView.setVisibility(View.VISIBLE);
				holder.payLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						layoutPayStepAction(order.getId());
					}
				});
			}
			break;
		case 'c':
		case 'd':
			holder.tipPayImageView.setImageResource(R.drawable.myorder_tip_complete);
			holder.payLayout.setBackgroundResource(R.drawable.check_myorder_bg_normal);
			break;
		default:
			break;
		}
		// The delivery and receive panels get the same listener and arrow reset before the express
		// status is read.
		holder.deliveryLayout.setOnClickListener(null);
		holder.deliveryArrowImageView.setVisibility(View.INVISIBLE);
		holder.deliveryLayout.setOnTouchListener(this);
		holder.receiveLayout.setOnClickListener(null);
		holder.receiveArrowImageView.setVisibility(View.INVISIBLE);
		holder.receiveLayout.setOnTouchListener(this);
		// A recycled row starts from the layout's delivery background and receive tip.
		holder.deliveryLayout.setBackgroundResource(R.drawable.check_myorder_bg_normal);
		holder.tipReceiveImageView.setImageResource(R.drawable.myorder_tip_wait);
		holder.receiveLayout.setBackgroundResource(R.drawable.check_myorder_bg_normal);
		// On 'b', the delivery panel flashes only when both verify and pay are 'd', and its tap
		// goes to one of two screens depending on the delivery type; 'c' also changes the receive
		// icon.
		switch (order.getExpressStatus()) {
		case 'a':
			holder.tipDeliveryImageView.setImageResource(R.drawable.myorder_tip_deliverying);
			break;
		case 'b':
			holder.tipDeliveryImageView.setImageResource(R.drawable.myorder_tip_complete);
			holder.deliveryLayout.setBackgroundResource(R.drawable.check_myorder_bg_normal);
			if (order.getVerifyStatus()=='d' && order.getPayStatus()=='d') {
				holder.deliveryLayout.setBackgroundResource(R.drawable.check_myorder_bg_flicker);
				flicker(holder.deliveryLayout, 1000);
				holder.deliveryArrowImageView.setVisibility(View.VISIBLE);
				holder.deliveryLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						layoutWaittingAction(order.getDeliveryType(), order.getId());
					}
				});
			}
			break;
		case 'c':
			holder.tipReceiveImageView.setImageResource(R.drawable.myorder_tip_received);
			holder.tipDeliveryImageView.setImageResource(R.drawable.myorder_tip_complete);
			holder.receiveLayout.setBackgroundResource(R.drawable.check_myorder_bg_normal);
			break;
		default:
			break;
		}
		// Status 0 shows delete only while pay is 'a' or 'b'; statuses 1 and 2 hide delete and
		// show a seal image; other values keep the recycled row's visibility.
		switch (order.getStatus()) {
		case 0: {
			if(order.getPayStatus()=='a' || order.getPayStatus()=='b') {
		    	holder.deleteBtn.setVisibility(View.VISIBLE);
			} else {
				holder.deleteBtn.setVisibility(View.GONE);
			}
			holder.sealImageView.setVisibility(View.GONE);
			break;
		}
		case 1: {
			holder.deleteBtn.setVisibility(View.GONE);
			holder.sealImageView.setVisibility(View.VISIBLE);
			holder.sealImageView.setImageResource(R.drawable.myorder_seal_repayment);
			break;
		}
		case 2: {
			holder.deleteBtn.setVisibility(View.GONE);
			holder.sealImageView.setVisibility(View.VISIBLE);
			holder.sealImageView.setImageResource(R.drawable.myorder_seal_complete);
			break;
		}
		default:
			break;
		}
		// The listener is replaced on every bind, so it acts on the order currently bound to this
		// row.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("\n您确定要删除该订单吗？")
				.setContentText("")
				.setCancelText("取消")
				.setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.cancel();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// The dialog closes before the cancel request is queued; the cancel button
						// only closes it.
						sDialog.cancel();
						deleteOrder(order);
					}
				})
				.show();
			}
		});
		return convertView;
	}
	
	/**
	 * The flash lasts 800 ms and starts delayTime ms later; the Handler binds to the calling
	 * thread's looper, which is the UI thread for getView and onTouch.
	 */
	private void flicker(final View view, int delayTime) {
		flickerView = view;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				YoYo.with(Techniques.Flash)
				 .duration(800)
				 .playOn(view);
			}
		}, delayTime);
	}
	
	public void deleteOrder(OrderAppDto order) {
		HashMap<String, String> tempMap = new HashMap<String, String>();
		// The id is sent as a string; the reply's data is read as a String, but only its status
		// and message are used.
		tempMap.put("orderId", order.getId()+"");
		JSONRequest request = new JSONRequest(context, 
				"CancelOrder", 
				tempMap, 
				new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonObject) {
                        ObjectMapper objectMapper = new ObjectMapper();
                        objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        JavaType javaType2 = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, String.class);
                        try {
                            AppMessageDto<String> messageDto = objectMapper.readValue(jsonObject, javaType2);
                            if(messageDto.getStatus()==AppResponseStatus.SUCCESS) {
                                Toast.makeText(context, "订单删除成功", Toast.LENGTH_SHORT).show();
                                // Reloads from page 1, so the shared list is cleared and refilled
                                // when that reply arrives.
                                layout.onRefresh();
                            } else {
                                Toast.makeText(context, messageDto.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "数据异常请重试", Toast.LENGTH_SHORT).show();
                            // The delete may have gone through, so the list reloads as on success.
                            layout.onRefresh();
                        }
                    }
                });
		// This hint text is handed on with the request, as msg is in MyOrderLayout.
		context.addToRequestQueue(request, "正在提交数据...");
	}
	
	/**
	 * 查看订单审核进度
	 * @param id 订单id
	 */
	private void layoutCheckAction(int id) {
    	Intent intent = new Intent(context, MyOrderCheckActivity.class);
    	intent.putExtra("orderId", id);
    	// Started for a result with VERIFY_CODE, unlike the detail and delivery screens.
    	context.startActivityForResult(intent, VERIFY_CODE);
	}
	
	/**
	 * 进入订单支付步骤
	 * @param id 订单id
	 */
	private void layoutPayStepAction(int id) {
    	Intent intent = new Intent(context, MyOrderPayStepActivity.class);
    	intent.putExtra("orderId", id);
    	context.startActivityForResult(intent, PAYMENT_CODE);
	}
	
	
	private void layoutWaittingAction(int type, int id) {
		// Type 1 opens MyOrderOwnDeliveryActivity; any other value opens MyOrderGetGoodsActivity.
		// Both receive the order id, and neither returns a result.
		if(type==1) {
	    	Intent intent = new Intent(context, MyOrderOwnDeliveryActivity.class);
	    	intent.putExtra("orderId", id);
	    	context.startActivity(intent);
		} else {
	    	Intent intent = new Intent(context, MyOrderGetGoodsActivity.class);
	    	intent.putExtra("orderId", id);
	    	context.startActivity(intent);
		}
	}
	
	/**
	 * 点击详情跳转到订单详情
	 */
	private void layoutDetailAction(int orderId) {
		Intent intent_detail = new Intent(context, MyOrderDetailActivity.class);
		intent_detail.putExtra("orderId", orderId);
		context.startActivity(intent_detail);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Does nothing until some row has flashed; a touch-down re-flashes flickerView after 100
		// ms, and that may be a different panel from v.
		if(flickerView!=null) {
		    if (event.getAction() == MotionEvent.ACTION_DOWN) { 
		    	flicker(flickerView, 100);
		    } 
		}
	    // Returning false leaves the event unconsumed, so the panel's click listener still runs.
	    return false;
	}

}
