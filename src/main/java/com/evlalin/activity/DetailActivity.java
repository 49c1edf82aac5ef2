/*
 * Shows a product detail screen. It reads a goods summary from the launching intent, builds the
 * static views, and then requests the full goods record by id. Once the JSON reply parses,
 * ResponseTask hands control back to the UI thread. There it fills the banner pager and its dots,
 * the price, stock and name fields, and one selectable list per item parameter. The selections
 * form a comma-joined id key that looks up the matching item in goodsMapNoAddress, which drives
 * price, stock, name and the buy button. Buying chains two activities for result, order
 * confirmation and then distribution, and the screen finishes when distribution returns OK.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response.Listener;
import cn.android.volley.toolbox.ImageLoader;
import cn.android.volley.toolbox.NetworkImageView;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.GoodsAppDto;
import com.norvolix.hello.dto.app.GoodsItemAppDto;
import com.norvolix.hello.dto.app.GoodsListAppDto;
import com.norvolix.hello.dto.app.GoodsParamAppDto;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evlalin.R;
import com.evlalin.activity.view.CustomListView;
import com.evlalin.activity.view.CustomNetworkImageView;
import com.evlalin.activity.view.GoodsADAdapter;
import com.evlalin.activity.view.GoodsParamsItemAdapter;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;
import com.evlalin.model.GoodsParamModel;
import com.evlalin.utils.AdapterUtil;
import com.evlalin.utils.MathUtil;
import com.evlalin.utils.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * Acts as its own click and item-click listener. onClick dispatches by view id, and the two scroll
 * callbacks are empty.
 */
public class DetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnScrollListener {

	private Button btn_confirm;
	private GoodsADAdapter goodsADAdapter;
	private AutoScrollViewPager viewPager;
	/**
	 * Pager pages keyed by 0-based position. The same map instance is handed to GoodsADAdapter, so
	 * responseGoodsADView clears and refills it in place rather than replacing it.
	 */
	private Map<Integer, ImageView> goodsAdMap;
	private LinearLayout viewGroup;
	/**
	 * One dot view per banner page. It is rebuilt from the same URL array as goodsAdMap, so both
	 * have the same length and the modulo index in onPageSelected lands on a valid dot.
	 */
	private ImageView[] tips;
	private LinearLayout layout_dynamic;
	private LinearLayout layout_dynamic2;
	private TextView tv_from;
	private CustomNetworkImageView iv_sourceLogo;
	private NetworkImageView iv_goods_head;
	private TextView tv_price;
	private TextView tv_serviceFee;
	private TextView tv_goods_name;
	private TextView tv_num;
	private TextView tv_comments_num;
	private TextView rateTextView;
	private LinearLayout afterwardsLayout;
	private ImageView afterwardsImageView;
	private PopupWindow afterwardsPopup;
	/**
	 * Holds the time of the last popup dismissal, not of its showing. Starting at zero means the
	 * first tap always passes the 500 ms check in showAfterwards.
	 */
	private long popupShowTimeMillis;
	private TextView tv_error_tip;
	private TextView tv_tip_address;
	private Button btn_city;
	private ImageLoader imageLoader;
	private LinearLayout serviceItems;
	/**
	 * Only the id of this summary is used on this screen: for the goods request and for the
	 * comments screen.
	 */
	private GoodsListAppDto appDto;
	/**
	 * Item variants keyed by the comma-terminated param-id string built in responseGoodAction.
	 * getCurrentKeyNoAddress builds keys in the same form from the current selections.
	 */
	private HashMap<String, GoodsItemAppDto> goodsMapNoAddress;
	/**
	 * The first item's params, one per parameter dimension. They supply each row's title and the
	 * number of rows.
	 */
	private List<GoodsParamAppDto> goodsParamsTitleList;
	/**
	 * For each dimension, the distinct param values across all items in the order first met, each
	 * with a selected flag. Setup and every list click leave exactly one value selected per
	 * dimension.
	 */
	private List<List<GoodsParamModel>> goodsParamsList;
	/**
	 * Kept parallel with goodsParamsList and customLV, so index i is always the same dimension in
	 * all three.
	 */
	private ArrayList<GoodsParamsItemAdapter> paramsAdapters;
	private ArrayList<CustomListView> customLV;
	private int[] imgIdArray;
	protected LayoutInflater mLayoutInflater;

	/**
	 * Null until a reply parses. The details and share clicks check it before use, and the
	 * response-only methods assume it is set.
	 */
	private GoodsAppDto dto = null;
	/**
	 * Created only when the coin bounce starts. onDestroy checks it for null for that reason.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		afterwardsPopup = null;
		popupShowTimeMillis = 0;
		init();
	}

	/**
	 * Views and empty collections are set up before requestGoodAction, because its reply writes
	 * into both.
	 */
	private void init() {
		appDto = (GoodsListAppDto) getIntent().getSerializableExtra("GoodsListAppDto");
		initFoodsBseInfo();
		initFoodsAttr();
		initParams();
		initCity();
		initCharacteristic(3);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		Button btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		Button btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);

		findViewById(R.id.layout_goods_comments).setOnClickListener(this);
		findViewById(R.id.layout_goods_details).setOnClickListener(this);
		initGoodsADView();

		requestGoodAction();
	}

	/**
	 * Inflates one row per service string and appends it to the service_items container. Links in
	 * the text are detected and made tappable through LinkMovementMethod. It runs once per
	 * successful reply.
	 */
	private void initServiceItems(GoodsAppDto dto) {

		serviceItems = (LinearLayout) findViewById(R.id.service_items);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (String service : dto.getServices()) {

			LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.service_item, null);

			TextView content = (TextView) itemView.findViewById(R.id.content);
			content.setText(service);
			content.setAutoLinkMask(Linkify.ALL);
			content.setMovementMethod(LinkMovementMethod.getInstance());

			serviceItems.addView(itemView);
		}
	}

	private void initParams() {//初始化各种集合，也防止空指针
		goodsMapNoAddress = new HashMap<String, GoodsItemAppDto>();
		goodsParamsTitleList = new ArrayList<GoodsParamAppDto>();
		goodsParamsList = new ArrayList<List<GoodsParamModel>>();
		paramsAdapters = new ArrayList<GoodsParamsItemAdapter>();
		customLV = new ArrayList<CustomListView>();
	}

	private void initFoodsAttr() {
		layout_dynamic = (LinearLayout) findViewById(R.id.layout_dynamic);
	}

	private void initFoodsBseInfo() {
		tv_from = (TextView) findViewById(R.id.tv_from);
		iv_sourceLogo = (CustomNetworkImageView) findViewById(R.id.iv_sourceLogo);
		iv_sourceLogo.setLocalImageBitmap(R.drawable.detail_icon);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_serviceFee = (TextView) findViewById(R.id.tv_serviceFee);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_comments_num = (TextView) findViewById(R.id.tv_comments_num);
		rateTextView = (TextView) findViewById(R.id.rateTextView);
		tv_error_tip = (TextView) findViewById(R.id.tv_error_tip);//错误提示
		tv_tip_address = (TextView) findViewById(R.id.tv_tip_address);//提示的界面
		iv_goods_head = (NetworkImageView) findViewById(R.id.iv_goods_head);
		iv_goods_head.setDefaultImageResId(R.drawable.detail_default);
		iv_goods_head.setErrorImageResId(R.drawable.detail_default);
		afterwardsLayout = (LinearLayout) findViewById(R.id.afterwardsLayout);
		afterwardsLayout.setOnClickListener(this);
		afterwardsImageView = (ImageView) findViewById(R.id.afterwardsImageView);

		findViewById(R.id.tv_check).setOnClickListener(this);
	}

	private void initCity() {

		btn_city = (Button) findViewById(R.id.btn_city);

		btn_city.setOnClickListener(this);
	}

	/**
	 * Until the reply arrives, the pager shows a single placeholder page with one focused dot. The
	 * adapter is built with dto, which is still null here; ResponseTask later supplies the record
	 * through setDto. Auto-scroll is started with a 3000 ms interval.
	 */
	private void initGoodsADView() {

		viewPager = (AutoScrollViewPager) findViewById(R.id.viewPager);
		viewPager.setInterval(3000);
		viewPager.startAutoScroll();//设置viewpager自动滑动
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);

		// A single placeholder id, so tips has length 1 and tips[0] is its only slot.
		imgIdArray = new int[] { R.drawable.default_image_good_detail_o };
		tips = new ImageView[imgIdArray.length];
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.page_indicator_focused);
		tips[0] = imageView;
		LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// Margins are set as plain values, while width and height go through AdapterUtil.dip2px.
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 5;
		layoutParams.height = AdapterUtil.dip2px(DetailActivity.this, 10);
		layoutParams.width = AdapterUtil.dip2px(DetailActivity.this, 10);

		viewGroup.addView(imageView, layoutParams);

		ImageView tempImageView = new ImageView(this);
		tempImageView.setImageResource(imgIdArray[0]);
		tempImageView.setScaleType(ScaleType.CENTER_CROP);
		goodsAdMap = new HashMap<Integer, ImageView>();
		goodsAdMap.put(0, tempImageView);

		goodsADAdapter = new GoodsADAdapter(this, dto, goodsAdMap);

		viewPager.setAdapter(goodsADAdapter);
		viewPager.setOnPageChangeListener(new GoodsADOnPageChangeListener());
		viewPager.setCurrentItem(0, true);
		goodsADAdapter.notifyDataSetChanged();
	}

	/**
	 * Gives the focused background to the dot at selectItems and the unfocused one to every other
	 * dot. An index outside the array leaves all dots unfocused.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * Places count labels in one RelativeLayout. Index 0 keeps the default top-left position, 1 is
	 * centered and 2 is aligned right. An index above 2 gets the third label's text and no rule,
	 * so it sits over index 0.
	 */
	private void initCharacteristic(int count) {

		layout_dynamic2 = (LinearLayout) findViewById(R.id.layout_dynamic2);
		RelativeLayout reLayout = new RelativeLayout(this);
		for (int i = 0; i < count; i++) {
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layoutParamsTextInfo = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			if (i == 1) {
				layoutParamsTextInfo.leftMargin = AdapterUtil.dip2px(DetailActivity.this, 20);
				layoutParamsTextInfo.rightMargin = AdapterUtil.dip2px(DetailActivity.this, 20);
				lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			} else if (i == 2) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			}
			layoutParamsTextInfo.gravity = android.view.Gravity.CENTER_VERTICAL;
			TextView textInfo = new TextView(this);
			textInfo.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			textInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			if (i == 0) {
				textInfo.setText("100% 正品保障");
			} else if (i == 1) {
				textInfo.setText("低利率");
			} else {
				textInfo.setText("便捷的线上审核");
			}
			textInfo.setBackgroundColor(getResources().getColor(R.color.white));
			textInfo.setTextColor(getResources().getColor(R.color.gray_1));

			textInfo.setPadding(AdapterUtil.dip2px(DetailActivity.this, 15), AdapterUtil
					.dip2px(DetailActivity.this, 8), AdapterUtil.dip2px(DetailActivity.this, 15), AdapterUtil
					.dip2px(DetailActivity.this, 8));
			reLayout.addView(textInfo, lp1);
		}
		layout_dynamic2.addView(reLayout);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_confirm:
			// The button is disabled before buy so that a second tap cannot start another
			// confirmation. onActivityResult re-enables it when CONFIRM_CODE returns.
			btn_confirm.setEnabled(false);
			buy();
			break;
		case R.id.btn_close:
			finish();
			break;
		case R.id.afterwardsLayout:
			showAfterwards();
			break;
		case R.id.layout_goods_comments:
			Intent intent_comments = new Intent(this, CommentsListActivity.class);
			intent_comments.putExtra("id", appDto.getId());
			startActivity(intent_comments);
			break;
		case R.id.layout_goods_details:
			// dto is null until the goods reply has been parsed, so the page address cannot be
			// built yet.
			if (dto == null) {
				Toast.makeText(this, "数据没有加载完成，请返回重试", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, ShowWebViewActivity.class);
			intent.putExtra("title", "商品详情");
			// The detail page address is built from the record id.
			intent.putExtra("url", "http://203.0.113.10:8889/rpc/2/" + dto.getId() + "/html.app");
			startActivity(intent);
			break;
		case R.id.btn_share:

			if (dto == null) {
				Toast.makeText(this, "数据没有加载完成，请返回重试", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent_c = new Intent(this, ShareActivity.class);
			intent_c.putExtra("GoodsAppDto", dto);
			startActivity(intent_c);
			break;
		}
	}

	/**
	 * Looks up the variant for the current selections and sends it to confirmation. It also sends
	 * the record's rate and the displayed name, which already has the selected values appended by
	 * changeBaseInfo. setIsEmptyGood keeps the button disabled whenever the current key has no
	 * variant.
	 */
	private void buy() {
		String key = getCurrentKeyNoAddress();
		GoodsItemAppDto itemDto = goodsMapNoAddress.get(key);
		if (dto != null) {
			Intent intent = new Intent(this, OrderConfirmActivity.class);
			intent.putExtra("dto", itemDto);
			intent.putExtra("rate", dto.getRate());
			intent.putExtra("goodsName", tv_goods_name.getText().toString());
			startActivityForResult(intent, CONFIRM_CODE);
		}
	}

	/**
	 * Toggles the popup, creating it only on the first call. Because the popup is not focusable
	 * but is outside-touchable with a background, a tap elsewhere dismisses it, and onDismiss
	 * records the time.
	 */
	private synchronized void showAfterwards() {
		try {
			if (afterwardsPopup == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.layout_afterwards, null);
				afterwardsPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				afterwardsPopup.setFocusable(false);
				// 设置background，在点击外面取消Popup
				afterwardsPopup.setBackgroundDrawable(new BitmapDrawable());
				afterwardsPopup.setOutsideTouchable(true);
				afterwardsPopup.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						popupShowTimeMillis = System.currentTimeMillis();
					}

				});
			}
			// The 500 ms check below stops a tap that has just dismissed the popup from outside
			// from reopening it at once through this click.
			if (afterwardsPopup.isShowing()) {
				afterwardsPopup.dismiss();
			} else {
				// 刚刚关闭时不立即重新弹出
				if (System.currentTimeMillis() - popupShowTimeMillis > 500)
					afterwardsPopup.showAsDropDown(afterwardsLayout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes through the dimensions in order and appends the id of the first selected value plus a
	 * comma. Selections with ids 5 then 9 give "5,9,". A dimension with nothing selected adds
	 * nothing, so the key matches no variant.
	 */
	private String getCurrentKeyNoAddress() {
		String key = "";
		for (List<GoodsParamModel> goodsParams : goodsParamsList) {
			for (GoodsParamModel param : goodsParams) {
				if (param.isSelected()) {
					key += param.getParam().getId() + ",";
					break;
				}
			}
		}
		return key;
	}

	static final int MONTHYEARDATESELECTOR_ID = 4;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Toast.makeText(this, "---", Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds row i from the title at goodsParamsTitleList index i and a new CustomListView
	 * appended to customLV. Calls must run for i = 0 upward so that customLV index i is dimension
	 * i. The row's adapter is attached later, in addParamsAdapterView.
	 */
	private void addParamsView(int i) {
		LinearLayout.LayoutParams layoutParamsLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParamsLayout.topMargin = AdapterUtil.dip2px(DetailActivity.this, 5);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(layoutParamsLayout);
		LinearLayout.LayoutParams layoutParamsTV = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParamsTV.topMargin = AdapterUtil.dip2px(DetailActivity.this, 18);

		TextView tv_test = new TextView(this);
		tv_test.setTextColor(getResources().getColor(R.color.gray_333333));
		tv_test.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_test.setText(goodsParamsTitleList.get(i).getName());
		tv_test.setLayoutParams(layoutParamsTV);
		layout.addView(tv_test);

		// Zero width with weight 1 lets the list container take all the width left after the
		// title.
		LinearLayout.LayoutParams cLayoutParamsLayout = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		cLayoutParamsLayout.weight = 1;
		cLayoutParamsLayout.topMargin = AdapterUtil.dip2px(DetailActivity.this, 10);
		cLayoutParamsLayout.leftMargin = AdapterUtil.dip2px(DetailActivity.this, 15);

		LinearLayout cLayout = new LinearLayout(this);
		cLayout.setOrientation(LinearLayout.HORIZONTAL);
		cLayout.setLayoutParams(cLayoutParamsLayout);

		LinearLayout.LayoutParams layoutParamsView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		CustomListView lv = new CustomListView(this, null);
		lv.setLayoutParams(layoutParamsView);

		customLV.add(lv);
		cLayout.addView(lv);
		layout.addView(cLayout);

		layout_dynamic.addView(layout);
	}

	/**
	 * Attaches an adapter and click handling to each dimension's list. It reads customLV.get(i),
	 * so addParamsView must already have run for every index.
	 */
	private void addParamsAdapterView() {
		for (int i = 0; i < goodsParamsList.size(); i++) {
			GoodsParamsItemAdapter adapter = new GoodsParamsItemAdapter(this, goodsParamsList.get(i));
			paramsAdapters.add(adapter);

			CustomListView lv = customLV.get(i);//第i个参数的列表
			final GoodsParamsItemAdapter paramsAdapter = paramsAdapters.get(i);
			final List<GoodsParamModel> oneParams = goodsParamsList.get(i);//第i个参数的数据源
			// The loop variable i cannot be captured by the anonymous listener, so a final copy is
			// taken.
			final int j = i;
			lv.setDividerHeight(AdapterUtil.dip2px(DetailActivity.this, 15));
			lv.setDividerWidth(AdapterUtil.dip2px(DetailActivity.this, 15));
			lv.setAdapter(adapter);

			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Makes the clicked value the only selected one in this dimension. The flags
					// must be set before setIsEmptyGood and changeBaseInfo, since both read them.
					for (int i = 0; i < oneParams.size(); i++) {
						final GoodsParamModel model = oneParams.get(i);
						if (i == position) {
							model.setSelected(true);
						} else {
							model.setSelected(false);
						}
					}
					// Only the first dimension changes the head image, looked up by the clicked
					// value's text.
					if (j == 0) {
						setSmallImgAndName(oneParams.get(position).getParam().getValue());
					}
					setIsEmptyGood();
					changeBaseInfo();
					paramsAdapter.notifyDataSetChanged();
				}
			});
			// Returning true consumes the long press.
			lv.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					return true;
				}
			});

		}
	}

	/**
	 * If the current key has a variant, shows its price with the escaped prefix character and its
	 * stock, and enables buying. Otherwise it shows the no-stock text and zero stock, and disables
	 * the button. A combination such as "5,9," that no item has therefore disables purchase.
	 */
	private void setIsEmptyGood() {
		String keyNoAddress = getCurrentKeyNoAddress();
		if (goodsMapNoAddress.get(keyNoAddress) != null) {
			tv_price.setText("\uffe5" + goodsMapNoAddress.get(keyNoAddress).getPrice().toString());
			tv_num.setText("库存:" + goodsMapNoAddress.get(keyNoAddress).getTotalCount() + "件");
			btn_confirm.setEnabled(true);
		} else {
			tv_price.setText("无货");
			tv_num.setText("库存:0件");
			btn_confirm.setEnabled(false);
		}
	}

	/**
	 * Appends each dimension's selected value to the record name with no separator. A name "X"
	 * with values "Red" and "64G" becomes "XRed64G" before ToDBC is applied.
	 */
	private void changeBaseInfo() {
		String name = "";
		for (List<GoodsParamModel> goodsParams : goodsParamsList) {
			for (GoodsParamModel param : goodsParams) {
				if (param.isSelected()) {
					name += param.getParam().getValue();
					break;
				}
			}
		}
		tv_goods_name.setText(StringUtil.ToDBC(dto.getName() + name));
	}

	/**
	 * Looks up the image path in the record's colorImg map by param value. It relies on
	 * imageLoader, which responseGoodsADView assigns before responseGoodAction first calls here.
	 */
	private void setSmallImgAndName(String key) {
		iv_goods_head.setImageUrl("http://203.0.113.10:8889" + dto.getColorImg().get(key), imageLoader);
	}

	/**
	 * Sends the summary id and parses the reply into AppMessageDto<GoodsAppDto>. Null data shows
	 * the server message and stops. A parse exception shows a retry toast. On success, the UI work
	 * is handed to ResponseTask.
	 */
	private void requestGoodAction() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", appDto.getId() + "");
		JSONRequest request = new JSONRequest(this, "MainGoods"
				, map, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						ObjectMapper objectMapper = new ObjectMapper();
						// Lets the reply carry fields that GoodsAppDto does not declare without
						// failing the parse.
						objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						// A parametric type is needed because AppMessageDto.class alone does not
						// tell Jackson that its data is a GoodsAppDto.
						JavaType javaType = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class,
								GoodsAppDto.class);

						try {

							AppMessageDto<GoodsAppDto> dtos = objectMapper.readValue(response, javaType);
							dto = dtos.getData();
							if (dto == null) {
								Toast.makeText(DetailActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
								return;
							}
							new ResponseTask().execute();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(DetailActivity.this, "数据没有加载完成，请返回重试", Toast.LENGTH_SHORT).show();
						}

					}
				});
		addToRequestQueue(request, "正在请求数据...");
	}

	/**
	 * Rebuilds the dots with one per image URL and the first one focused. It assigns the image
	 * loader that later methods use, then refills goodsAdMap with one NetworkImageView per URL,
	 * each showing the placeholder while loading and on error.
	 */
	private void responseGoodsADView() {

		viewGroup.removeAllViews();
		tips = new ImageView[dto.getImgUrls().length];
		for (int i = 0; i < dto.getImgUrls().length; i++) {
			ImageView imageView = new ImageView(this);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			layoutParams.height = AdapterUtil.dip2px(DetailActivity.this, 10);
			layoutParams.width = AdapterUtil.dip2px(DetailActivity.this, 10);

			viewGroup.addView(imageView, layoutParams);
		}

		imageLoader = ImageCacheManager.getInstance().getImageLoader();
		goodsAdMap.clear();
		for (int i = 0; i < dto.getImgUrls().length; i++) {
			NetworkImageView imageView = new NetworkImageView(this);
			imageView.setDefaultImageResId(R.drawable.default_image_good_detail_o);
			imageView.setErrorImageResId(R.drawable.default_image_good_detail_o);
			imageView
					.setImageUrl("http://203.0.113.10:8889" + dto.getImgUrls()[i], imageLoader);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			goodsAdMap.put(i, imageView);
		}
		// With 4 images the pager jumps to position 400, a multiple of the size, so page and dot
		// both start at index 0.
		viewPager.setCurrentItem(goodsAdMap.size() * 100, true);
		goodsADAdapter.notifyDataSetChanged();
	}

	/**
	 * Preconditions: at least one item, and every item's param list must be at least as long as
	 * the first item's and in the same dimension order, since getParams().get(i) is read for each
	 * item.
	 */
	private void responseGoodAction() {
		List<GoodsItemAppDto> itemDtoList = dto.getItems();
		String keyNoAddress;
		// Each item is stored under its param ids in list order, each followed by a comma; an item
		// whose params have ids 3 then 17 gets the key "3,17,".
		for (GoodsItemAppDto mapItem : itemDtoList) {
			keyNoAddress = "";
			for (GoodsParamAppDto mapParam : mapItem.getParams()) {
				keyNoAddress += mapParam.getId() + ",";
			}
			goodsMapNoAddress.put(keyNoAddress, mapItem);
		}

		tv_from.setText("货源:" + dto.getSourceName());
		iv_sourceLogo.setImageUrl("http://203.0.113.10:8889" + dto.getSourceLogo(),
				ImageCacheManager.getInstance().getImageLoader());
		iv_sourceLogo.setErrorImageResId(R.drawable.detail_icon);
		// The initial price and stock come from item 0. This matches the initial selections built
		// below.
		tv_price.setText("\uffe5" + itemDtoList.get(0).getPrice());

		tv_goods_name.setText(StringUtil.ToDBC(dto.getName()));

		tv_num.setText("库存:" + itemDtoList.get(0).getTotalCount() + "件");

		tv_comments_num.setText(dto.getCommentCount() + "条");
		rateTextView.setText(dto.getRate() + "%");
		btn_confirm.setEnabled(true);

		theBounceCoin();

		GoodsItemAppDto item = itemDtoList.get(0);
		GoodsParamAppDto param;

		// Item 0 is scanned first in every dimension, so each dimension's selected value is item
		// 0's. The items (3,17), (3,18) and (4,17) give dimension 0 the values 3* and 4, and
		// dimension 1 the values 17* and 18, where * marks the selected value. The starting key is
		// "3,17,", which is item 0's key.
		goodsParamsTitleList.addAll(item.getParams());//property 对应 item的参数
		for (int i = 0; i < goodsParamsTitleList.size(); i++) {
			List<GoodsParamModel> paramsList = new ArrayList<GoodsParamModel>();
			for (GoodsItemAppDto goodItem : itemDtoList) {
				param = goodItem.getParams().get(i);
				if (!hasThisParam(paramsList, param)) {
					if (paramsList.size() == 0) {
						if (i == 0) {//只要初始化第一个就可以了
							setSmallImgAndName(param.getValue());
						}
						paramsList.add(new GoodsParamModel(param, true));
					} else {
						paramsList.add(new GoodsParamModel(param, false));
					}
				}
			}
			goodsParamsList.add(paramsList);
		}
		// All rows are added before addParamsAdapterView runs, because it reads customLV by index.
		for (int i = 0; i < goodsParamsList.size(); i++) {
			addParamsView(i);//每个参数添加一个CustomListView
		}
		addParamsAdapterView();//为每个参数的列表设置adapter
		// Appends the default selected values to the name set above.
		changeBaseInfo();
	}

	/**
	 * Hides the coin when the goods are already shared, when the bonus is null or empty, or when
	 * MathUtil.gt(bonus, 0) is false. Otherwise the first bounce runs after 1000 ms and the
	 * runnable reposts itself every 3000 ms. A bonus that BigDecimal cannot parse throws, and the
	 * catch leaves the coin's visibility untouched.
	 */
	private void theBounceCoin() {
		try {
			String shareBounds = dto.getShareBonus();
			if (dto.isShared() || shareBounds == null || shareBounds.equals("")
					|| !MathUtil.gt(new BigDecimal(shareBounds), 0)) {
				findViewById(R.id.shareCoinImageView).setVisibility(View.GONE);
				return;
			}
			handler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					YoYo.with(Techniques.Bounce).duration(800).playOn(findViewById(R.id.shareCoinImageView));
					handler.postDelayed(this, 3000);
				}
			};
			handler.postDelayed(runnable, 1000);

			findViewById(R.id.shareCoinImageView).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A linear scan by id, so each value is added only once per dimension.
	 */
	private boolean hasThisParam(List<GoodsParamModel> paramsList, GoodsParamAppDto goodParam) {
		for (GoodsParamModel param : paramsList) {
			if (param.getParam().getId() == goodParam.getId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * doInBackground does nothing; the task only serves to run onPostExecute on the UI thread. The
	 * order in onPostExecute matters: the banner step assigns imageLoader before
	 * responseGoodAction uses it through setSmallImgAndName.
	 */
	private class ResponseTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			showProgress("正在刷新界面....");
			goodsADAdapter.setDto(dto);
			responseGoodsADView();
			responseGoodAction();
			initServiceItems(dto);
			hideProgress();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * A confirmation result re-enables the button whatever its outcome. On OK, the confirmation
	 * extras and the full record are passed on to distribution. An OK from distribution closes
	 * this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CONFIRM_CODE:
			btn_confirm.setEnabled(true);
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(this, OrderDistributionActivity.class);
				intent.putExtra("firstPaymentId", data.getIntExtra("firstPaymentId", 0));//首付
				intent.putExtra("monthId", data.getIntExtra("monthId", 0));//月数
				intent.putExtra("goodsItemId", data.getStringExtra("goodsItemId"));//具体商品详情ID
				intent.putExtra("goodsName", data.getStringExtra("goodsName"));
				intent.putExtra("dto", data.getSerializableExtra("dto"));//使用的是商品的item的信息
				intent.putExtra("goodDto", dto);
				intent.putExtra("deliveryType", dto.getDeliveryType());
				startActivityForResult(intent, DISTRIBUTION_CODE);
			}
			break;
		case DISTRIBUTION_CODE:
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the coin's bounce, which reposts itself.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Request codes that tell the two chained activities apart in onActivityResult.
	 */
	private static final int CONFIRM_CODE = 0x102;
	private static final int DISTRIBUTION_CODE = 0x103;

	private class GoodsADOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// Maps the pager position back to an indicator index the way the adapter picks the image
			// (position % size); the start position size*100 set in responseGoodsADView gives 0, and
			// with 3 images position 304 gives 1 and position 299 gives 2.
			int temp = index % goodsAdMap.size();
			setImageBackground(temp);
		}

	}

}
