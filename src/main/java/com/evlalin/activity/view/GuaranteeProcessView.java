package com.evlalin.activity.view;

import android.app.Service;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;
import cn.android.volley.toolbox.NetworkImageView;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.GuaranteeListAppDto;
import com.evlalin.R;
import com.evlalin.activity.GuaranteeActivity;
import com.evlalin.client.RefreshViewListener;
import com.evlalin.client.net.ImageCacheManager;
import com.evlalin.client.net.JSONRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

/**
 * Row for a guarantee request the user can accept or decline. The id sent by both buttons comes
 * from the last setData call, so setData must run before the buttons are used.
 */
public class GuaranteeProcessView extends RelativeLayout implements View.OnClickListener, RefreshViewListener{
	private TextView contentTextView = null;
	private TextView goodNameTextView = null;
	private TextView goodInfoTextView = null;
	private TextView bonusTextView = null;
	private TextView timeTextView = null;
	private NetworkImageView goodImageView = null;
	private CircleImageView selfHeaderImageView = null;
	private Button acceptButton = null;
	private Button declineButton = null;
	
	/**
	 * Typed as GuaranteeActivity rather than Context because the response handlers reset its
	 * paging and reload its list, and requests are queued through it.
	 */
	private GuaranteeActivity context = null;
	private String guaranteeHistoryId = null;
	
	public GuaranteeProcessView(GuaranteeActivity context) {
		super(context);
		init(context);
	}
	public GuaranteeProcessView(GuaranteeActivity context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(GuaranteeActivity context) {
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children to this layout, which is what
		// lets the findViewById calls below find them.
		inflater.inflate(R.layout.view_guarantee_process, this);
		
		contentTextView = (TextView)findViewById(R.id.contentTextView);
		acceptButton = (Button)findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(this);
		declineButton = (Button)findViewById(R.id.declineButton);
		declineButton.setOnClickListener(this);
		bonusTextView = (TextView)findViewById(R.id.bonusTextView);
		goodNameTextView = (TextView)findViewById(R.id.goodNameTextView);
		goodInfoTextView = (TextView)findViewById(R.id.goodInfoTextView);
		timeTextView = (TextView)findViewById(R.id.timeTextView);
		selfHeaderImageView = (CircleImageView)findViewById(R.id.selfHeaderImageView);
		goodImageView = (NetworkImageView)findViewById(R.id.goodImageView);
	}
	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by id; clicks from any other view do
		// nothing.
		if(v.getId()==R.id.acceptButton){
			requestAcceptAction();
		}else if(v.getId()==R.id.declineButton){
			requestDeclineAction();
		}
	}
	private void requestAcceptAction() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("guaranteeHistoryId", guaranteeHistoryId);
		JSONRequest request = new JSONRequest(context, "OrderConfirmGuarantee", map, new Response.Listener<String>() {
	        @Override
	        public void onResponse(String jsonObject) {
	        	ObjectMapper objectMapper = new ObjectMapper();
	            // Fields in the reply that AppMessageDto does not declare are skipped instead of
	            // failing the whole parse.
	            objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	            TypeFactory typeFactory = objectMapper.getTypeFactory();
	            // Generic types are erased at runtime, so the String payload type is given to
	            // Jackson explicitly.
	            JavaType javaType = typeFactory.constructParametricType(AppMessageDto.class, String.class);
	            AppMessageDto<String> dtos;
	            try {
	            	dtos = objectMapper.readValue(jsonObject, javaType);
	            	if(dtos.getStatus()==AppResponseStatus.SUCCESS){
	            		Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
	            		// Paging goes back to 1 before the reload, so the list is fetched again
	            		// from the first page after this row's state changed.
	            		context.pageNo = 1;
	            		context.requestGuaranteeAction();
	            	}else{
	            		Toast.makeText(context, dtos.getMsg(), Toast.LENGTH_SHORT).show();
	            	}
	            } catch (Exception e) {
	                e.printStackTrace();
	                Toast.makeText(context, "数据异常，请重试", Toast.LENGTH_SHORT).show();
	                // The action may have gone through, so the list is fetched again as on success.
	                context.pageNo = 1;
	                context.requestGuaranteeAction();
	            }
	        }
	    });
	    context.addToRequestQueue(request, "正在提交数据...");
	}
	/**
	 * Same flow as requestAcceptAction except for the endpoint name; changes to the reply handling
	 * should be made in both.
	 */
	private void requestDeclineAction() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("guaranteeHistoryId", guaranteeHistoryId);
		JSONRequest request = new JSONRequest(context, "OrderDeclineGuarantee", map, new Response.Listener<String>() {
	        @Override
	        public void onResponse(String jsonObject) {
	        	ObjectMapper objectMapper = new ObjectMapper();
	            objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	            TypeFactory typeFactory = objectMapper.getTypeFactory();
	            JavaType javaType = typeFactory.constructParametricType(AppMessageDto.class, String.class);
	            AppMessageDto<String> dtos;
	            try {
	            	dtos = objectMapper.readValue(jsonObject, javaType);
	            	if(dtos.getStatus()==AppResponseStatus.SUCCESS){
	            		Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
	            		context.pageNo = 1;
	            		context.requestGuaranteeAction();
	            	}else{
	            		Toast.makeText(context, dtos.getMsg(), Toast.LENGTH_SHORT).show();
	            	}
	            } catch (Exception e) {
	                e.printStackTrace();
	                Toast.makeText(context, "数据异常，请重试", Toast.LENGTH_SHORT).show();
	                // The action may have gone through, so the list is fetched again as on success.
	                context.pageNo = 1;
	                context.requestGuaranteeAction();
	            }
	        }
	    });
	    context.addToRequestQueue(request, "正在提交数据...");
	}
	@Override
	public void setData(Object obj) {
		GuaranteeListAppDto dto = (GuaranteeListAppDto)obj;
		// Kept as text because the request map holds only String values.
		guaranteeHistoryId = dto.getId()+"";
		bonusTextView.setText("送红包￥"+dto.getBonus());
		goodNameTextView.setText(dto.getGoodsName());
		// For example, month 12 and price 3000 give "12期,需要授信额度￥3000".
		goodInfoTextView.setText(dto.getMonth()+"期,需要授信额度￥"+dto.getPrice());
		timeTextView.setText(dto.getTime());
		// The image values from the dto are joined to the server prefix, so they are used as paths
		// on that server.
		selfHeaderImageView.setImageURL("http://203.0.113.10:8889"+dto.getLeftUserImg());
		// The placeholder and error images are set before setImageUrl so they apply to the load
		// that call starts.
		goodImageView.setDefaultImageResId(R.drawable.reply_default);
		goodImageView.setErrorImageResId(R.drawable.reply_default);
		goodImageView.setImageUrl("http://203.0.113.10:8889"+dto.getGoodsImg(), ImageCacheManager.getInstance().getImageLoader());
	}

}
