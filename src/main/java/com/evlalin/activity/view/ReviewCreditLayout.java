/*
 * Shows the review status of five verification items (phone, real name, WeChat, identity, friends)
 * in an inflated layout, each as a status text and an icon. Status data comes either from a caller
 * through refreshView(dto) or from a "VerifyCredit" request whose parsed reply is passed back into
 * refreshView(dto), which stores it in dto. Clicks on the real-name, WeChat and identity rows open
 * their verification screens only once dto is set. Before that, a click only starts the status
 * request. Each status is a single char looked up by SecurityCenterType name and mapped to text
 * and drawable by two parallel switches.
 */
package com.evlalin.activity.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.SecurityCenterItemType;
import com.norvolix.hello.dto.app.SecurityCenterType;
import com.norvolix.hello.dto.app.UserVerifyCreditAppDto;
import com.evlalin.R;
import com.evlalin.activity.AuthFriendListActivity;
import com.evlalin.activity.AuthIdentityActivity;
import com.evlalin.activity.AuthOtherActivity;
import com.evlalin.activity.AuthRealnameActivity;
import com.evlalin.activity.BaseActivity;
import com.evlalin.client.net.JSONRequest;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 *@description:审核情况界面
 **/
public class ReviewCreditLayout extends LinearLayout implements View.OnClickListener {
    
    private TextView show_price;
    
    /**
     * When true, refreshView(dto) also fills in and shows the extra-credit line; it is fixed at
     * construction.
     */
    private boolean  isShowPrice             = false;
    
    private TextView tv_telphone_state       = null;
    
    private ImageView iv_telphone_complate   = null;
    
    private TextView tv_realname_state       = null;
    
    private ImageView iv_realname_complate   = null;
    
    private TextView tv_wechat_state         = null;
    
    private ImageView iv_wechat_complate     = null;
    
    private TextView tv_identity_state       = null;
    
    private ImageView iv_identity_complate   = null;
    
    private TextView tv_friend_state         = null;
    
    private ImageView iv_friend_complate     = null;
    
    /**
     * Last status data drawn; stays null until a caller or a successful request supplies it, and
     * gates three of the row clicks.
     */
    private UserVerifyCreditAppDto dto       = null;
    
    /**
     * Kept as BaseActivity rather than plain Context because clicks start activities for a result
     * and requests go through its addToRequestQueue.
     */
    private BaseActivity context     = null;
    
    public ReviewCreditLayout(BaseActivity context,boolean isShowPrice) {
        super(context);
        this.context =  context;
        // isShowPrice is set before initView runs; the context field is used later by clicks and
        // requests.
        this.isShowPrice = isShowPrice;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater  inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout, so the findViewById calls below search them.
        inflater.inflate(R.layout.layout_review_credit,this);
        findViewById(R.id.telphone_layout);
        findViewById(R.id.realname_layout).setOnClickListener(this);
        findViewById(R.id.wechat_layout).setOnClickListener(this);
        findViewById(R.id.identity_layout).setOnClickListener(this);
        findViewById(R.id.friend_layout).setOnClickListener(this);
        
        tv_telphone_state = (TextView)findViewById(R.id.tv_telphone_state);
        iv_telphone_complate = (ImageView)findViewById(R.id.iv_telphone_complate);
        tv_realname_state = (TextView)findViewById(R.id.tv_realname_state);
        iv_realname_complate = (ImageView)findViewById(R.id.iv_realname_complate);
        tv_wechat_state = (TextView)findViewById(R.id.tv_wechat_state);
        iv_wechat_complate = (ImageView)findViewById(R.id.iv_weChat_complate);
        tv_identity_state = (TextView)findViewById(R.id.tv_identity_state);
        iv_identity_complate = (ImageView)findViewById(R.id.iv_identity_complate);
        tv_friend_state = (TextView)findViewById(R.id.tv_friend_state);
        iv_friend_complate = (ImageView)findViewById(R.id.iv_friend_complate);
        
        show_price = (TextView)findViewById(R.id.show_price);
        
    }
    /**
     * Always asks the server; refreshView(dto) below is the path for data already at hand.
     */
    public void refreshView(){
        requestGetVerifyStatusAction("正在请求数据...");
    }
    
    public void refreshView(UserVerifyCreditAppDto dto){
        // A null argument falls back to a server request, whose success handler calls this method
        // again with the parsed data.
        if(dto == null){
            requestGetVerifyStatusAction("正在请求数据...");
        }else{
            this.dto = dto;
            // Each status is looked up by the enum constant's name, e.g. "REALNAME", and the
            // resulting char picks the text here and the icon below.
            tv_telphone_state.setText(getStateMsg(dto.getStatus().get(SecurityCenterType.TELPHONE.name())));
            tv_realname_state.setText( getStateMsg(dto.getStatus().get(SecurityCenterType.REALNAME.name())));
            tv_wechat_state.setText(getStateMsg(dto.getStatus().get(SecurityCenterType.WECHAT.name())));
            tv_identity_state.setText( getStateMsg(dto.getStatus().get(SecurityCenterType.IDENTITY.name())));
            tv_friend_state.setText(getStateMsg(dto.getStatus().get(SecurityCenterType.FRIEND.name())));
            
            iv_telphone_complate.setBackgroundResource(getImageForStatus(dto.getStatus().get(SecurityCenterType.TELPHONE.name())));
            iv_realname_complate.setBackgroundResource(getImageForStatus(dto.getStatus().get(SecurityCenterType.REALNAME.name())));
            iv_wechat_complate.setBackgroundResource(getImageForStatus(dto.getStatus().get(SecurityCenterType.WECHAT.name())));
            iv_identity_complate.setBackgroundResource(getImageForStatus(dto.getStatus().get(SecurityCenterType.IDENTITY.name())));
            iv_friend_complate.setBackgroundResource(getImageForStatus(dto.getStatus().get(SecurityCenterType.FRIEND.name())));
            
            
            // Only shown when enabled at construction; nothing in this class hides the line again.
            if(isShowPrice){
                show_price.setText("需要增加额度:￥"+dto.getAddCredit()+"(需要审核) ");
                show_price.setVisibility(View.VISIBLE);
            }
            
            }
    }
    
    
    
    /**
     * Parallel to getStateMsg: 'a' through 'e' each map to their own drawable. Any other char,
     * e.g. 'z', keeps the initial value, which is the same passed-auth icon as 'e', while
     * getStateMsg shows "未知状态" for it.
     */
    private int getImageForStatus(char status){
        int resId = R.drawable.creditcard_upload_tip_auth;
        switch(status){
            case 'a':
                resId = R.drawable.creditcard_upload_tip_unupload;
                break;
            case 'b':
                resId = R.drawable.creditcard_upload_tip_waitauth;
                break;
            case 'c':
                resId = R.drawable.creditcard_upload_tip_failed;
                break;
            case 'd':
                resId = R.drawable.creditcard_upload_tip_authing;
                break;
            case 'e':
                resId = R.drawable.creditcard_upload_tip_auth;
                break;
        }
        return resId;
    }
    /**
     * E.g. 'c' gives "审核失败" here and the failed icon in getImageForStatus; a char outside 'a' to
     * 'e' gives "未知状态".
     */
    private String getStateMsg(char c){
        String msg = "未知状态";
        switch(c){
           case 'a':
               msg = "未提交";
               break;
           case 'b':
               msg = "等待审核";
               break;
           case 'c':
               msg = "审核失败";
               break;
           case 'd':
               msg = "审核中";
               break;
           case 'e':
               msg = "审核通过";
               break;
       }
        
        return msg;
    }
    

    
    @Override
    public void onClick(View arg0) {
        Intent intent;
        // Only the four rows given this listener in initView reach this switch; an id matching no
        // case does nothing.
        switch(arg0.getId()){
            case R.id.realname_layout:
                // Without status data the click only refetches; once the reply arrives and sets
                // dto, the user must tap again to open the screen.
                if(dto==null){
                    requestGetVerifyStatusAction(null);
                }else{
                    intent = new Intent(context, AuthRealnameActivity.class);
                    intent.putExtra("type", SecurityCenterType.REALNAME.name());
                    // Every row uses request code 0, so the activity's result handler cannot tell
                    // by code which screen returned.
                    context.startActivityForResult(intent, 0);
                }
                break;
            case R.id.wechat_layout:
                if(dto==null){
                    requestGetVerifyStatusAction(null);
                }else{
                    intent = new Intent(context, AuthOtherActivity.class);
                    intent.putExtra("type", SecurityCenterType.WECHAT.name());
                    // Unlike the other rows, WeChat also passes an item type, since it opens the
                    // shared AuthOtherActivity.
                    intent.putExtra("itemType", SecurityCenterItemType.WECHAT.name());
                    context.startActivityForResult(intent, 0);
                }
                break;
            case R.id.identity_layout:
                if(dto==null){
                    requestGetVerifyStatusAction(null);
                }else{
                    intent = new Intent(context, AuthIdentityActivity.class);
                    intent.putExtra("type", SecurityCenterType.IDENTITY.name());
                    context.startActivityForResult(intent, 0);
                }
                break;
            // The friend list opens whether or not dto is set, and passes no type extra.
            case R.id.friend_layout:
                intent = new Intent(context, AuthFriendListActivity.class);
                context.startActivityForResult(intent, 0);
                break;
        }
        
    }
    /**
     * msg travels with the request into the activity's queue; refreshView passes a loading text,
     * while row clicks pass null.
     */
    private void requestGetVerifyStatusAction(String msg) {
        // The request is named "VerifyCredit" and carries no parameters (null).
        JSONRequest jsonRequest = new JSONRequest(context, "VerifyCredit", null,new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                ObjectMapper  objectMapper = new ObjectMapper();
                // Unknown fields in the reply are ignored instead of failing the whole parse.
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // Builds the type AppMessageDto<UserVerifyCreditAppDto> so the data field is read
                // as that class, not as a generic map.
                JavaType javaType = objectMapper.getTypeFactory().constructParametricType(
                        AppMessageDto.class, UserVerifyCreditAppDto.class);
                try {
                    
                    AppMessageDto<UserVerifyCreditAppDto> dtos = objectMapper.readValue(response, javaType);
                    // Only a SUCCESS status with data redraws the view. Otherwise the view keeps
                    // its old state; a reply that cannot be read also shows a message.
                    if(dtos.getStatus()==AppResponseStatus.SUCCESS&&dtos!=null&&dtos.getData()!=null){
                        refreshView(dtos.getData());
                    }
                } catch (Exception e) {
                    // Any exception from reading the reply or redrawing is printed and reported
                    // with a short toast asking to retry.
                    e.printStackTrace();
                    Toast.makeText(context, "数据异常，请重试", Toast.LENGTH_SHORT).show();
                }
                
            }
            
        });
        context.addToRequestQueue(jsonRequest, msg);
    }
}
