/*
 * Shows the current user's identity-verification record and lets the user edit and submit it.
 * onCreate builds the views, fetches the identity tree that the identity picker needs, and loads
 * the record; refreshView then draws the record's map fields and status letter. Area and identity
 * picks come back through onActivityResult and are each saved as one item. Company, home and card
 * rows open editor screens; when any of them returns with request code 0, the whole record is
 * reloaded. The fields dto, identityDto, areaId and identityId carry state between these steps,
 * and the launching intent's "type" extra is sent with every verification request.
 */
package com.evlalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.android.volley.Response;

import com.norvolix.hello.dto.app.AppMessageDto;
import com.norvolix.hello.dto.app.AppResponseStatus;
import com.norvolix.hello.dto.app.SecurityCenterItemType;
import com.norvolix.hello.dto.app.SecurityCenterType;
import com.norvolix.hello.dto.app.TreeNodeAppDto;
import com.norvolix.hello.dto.app.UserVerifyCreditInfoAppDto;
import com.evlalin.R;
import com.evlalin.client.net.JSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class AuthIdentityActivity extends BaseActivity implements View.OnClickListener {

    private Button backBtn = null;

    private RelativeLayout areaLayout = null;
    private TextView areaTextView = null;
    private ImageView areaArrow = null;

    private RelativeLayout identityLayout = null;
    private TextView identityTextView = null;
    private ImageView identityArrow = null;

    private RelativeLayout companyLayout = null;
    private TextView companyTextView = null;
    private ImageView companyArrow = null;

    private RelativeLayout homeLayout = null;
    private TextView homeTextView = null;
    private ImageView homeArrow = null;

    private RelativeLayout creditcardLayout = null;
    private ImageView creditcardImageView = null;
    private TextView creditcardTextView = null;
    private ImageView creditcardArrow = null;

    private TextView stateTextView = null;
    private ImageView sealAuthImageView = null;
    private TextView tipTextView = null;
    /**
     * Record from the last successful VerifyCreditInfo response; null until then. Its data map is
     * keyed by SecurityCenterItemType names plus the extra keys LOCATION_STR, IDENTITY_STR, submit
     * and image.
     */
    private UserVerifyCreditInfoAppDto<Map<String, String>> dto = null;
    /**
     * Identity tree parsed from the USER_IDENTITY response, stays null until a response parses;
     * the identity row refuses to open its picker while it is null.
     */
    private TreeNodeAppDto identityDto = null;
    /**
     * Code of the chosen location, taken from the record or from the city picker's result and
     * handed back to the picker as its "code" extra.
     */
    private String areaId = "";
    private String identityId = "";
    private Button confirmBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_identity);
        initView();
        // Both requests are queued here with nothing ordering their responses, which is why the
        // identity row guards against identityDto still being null.
        requestIdentityData();
        requestVerifyCrditInfo_Identity("正在请求数据...");
    }

    private void initView() {
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        areaLayout = findViewById(R.id.areaLayout);
        areaTextView = findViewById(R.id.areaTextView);
        areaArrow = findViewById(R.id.areaArrow);
        identityLayout = findViewById(R.id.identityLayout);
        identityTextView = findViewById(R.id.identityTextView);
        identityArrow = findViewById(R.id.identityArrow);
        companyLayout = findViewById(R.id.companyLayout);
        companyTextView = findViewById(R.id.companyTextView);
        companyArrow = findViewById(R.id.companyArrow);
        homeLayout = findViewById(R.id.homeLayout);
        homeTextView = findViewById(R.id.homeTextView);
        homeArrow = findViewById(R.id.homeArrow);
        creditcardLayout = findViewById(R.id.creditcardLayout);
        creditcardLayout.setOnClickListener(this);
        creditcardImageView = findViewById(R.id.creditcardImageView);
        creditcardTextView = findViewById(R.id.creditcardTextView);
        creditcardArrow = findViewById(R.id.creditcardArrow);
        stateTextView = findViewById(R.id.stateTextView);
        sealAuthImageView = findViewById(R.id.sealAuthImageView);
        tipTextView = findViewById(R.id.tipTextView);
        confirmBtn = findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);
    }

    private void refreshView() {
        // Nothing is redrawn until a record with a data map has arrived, so a failed load leaves
        // the layout's initial values in place.
        if (dto != null) {
            if (dto.getData() != null) {
                // The rows show the readable strings stored under LOCATION_STR and IDENTITY_STR,
                // while the codes sent back to the pickers are read separately from the LOCATION
                // and IDENTITY keys below.
                areaTextView.setText(dto.getData().get("LOCATION_STR"));
                identityTextView.setText(dto.getData().get("IDENTITY_STR"));
                companyTextView.setText(dto.getData().get(SecurityCenterItemType.SCHOOL_UNITS.name()));
                String homeStr = dto.getData().get(SecurityCenterItemType.HOME.name());
                if (StringUtils.isBlank(homeStr)) {
                    homeTextView.setText(Html.fromHtml("<font color=\"red\">未设置</font>"));
                } else {
                    homeTextView.setText(homeStr);
                }
                areaId = dto.getData().get(SecurityCenterItemType.LOCATION.name());
                identityId = dto.getData().get(SecurityCenterItemType.IDENTITY.name());

                // A remark counts as absent when it is null, empty, or the literal text "null",
                // and in that case the tip is hidden.
                if (dto.getRemark() != null && !dto.getRemark().equals("")
                        && !dto.getRemark().equals("null")) {
                    tipTextView.setVisibility(View.VISIBLE);
                    tipTextView.setText(dto.getRemark());
                } else {
                    tipTextView.setVisibility(View.GONE);
                }
                // The status letter runs from 'a' to 'e'; any other letter leaves the state text
                // and confirm button as they were. Confirm is shown only for 'a' (not yet
                // submitted) and 'c' (rejected), where a fresh submission makes sense.
                switch (dto.getStatus()) {
                    case 'a':
                        stateTextView.setText("您尚未提交审核");
                        stateTextView.setTextColor(Color.parseColor("#666666"));
                        confirmBtn.setVisibility(View.VISIBLE);
                        break;
                    case 'b':
                        stateTextView.setText("等待审核");
                        stateTextView.setTextColor(Color.parseColor("#666666"));
                        confirmBtn.setVisibility(View.GONE);
                        break;
                    case 'c':
                        stateTextView.setText("审核失败，请重新提交");
                        stateTextView.setTextColor(Color.parseColor("#666666"));
                        confirmBtn.setVisibility(View.VISIBLE);
                        break;
                    case 'd':
                        stateTextView.setText("正在审核");
                        stateTextView.setTextColor(Color.parseColor("#aad376"));
                        confirmBtn.setVisibility(View.GONE);
                        break;
                    case 'e':
                        stateTextView.setText("审核成功");
                        stateTextView.setTextColor(Color.parseColor("#fbbb3c"));
                        // The seal image is only ever made visible here; nothing in this method
                        // hides it again.
                        sealAuthImageView.setVisibility(View.VISIBLE);
                        confirmBtn.setVisibility(View.GONE);
                        break;
                }
                // Items stay editable only until the review is under way
                if (dto.getStatus() < 'd') {
                    // The comparison uses char order, so 'a', 'b' and 'c' attach listeners and
                    // show arrows, while 'd' and 'e' detach the listeners and hide the arrows. For
                    // example, status 'b' hides confirm but still lets rows be edited.
                    areaLayout.setOnClickListener(this);
                    identityLayout.setOnClickListener(this);
                    companyLayout.setOnClickListener(this);
                    homeLayout.setOnClickListener(this);
                    creditcardLayout.setOnClickListener(this);
                    areaArrow.setVisibility(View.VISIBLE);
                    identityArrow.setVisibility(View.VISIBLE);
                    companyArrow.setVisibility(View.VISIBLE);
                    homeArrow.setVisibility(View.VISIBLE);
                    creditcardArrow.setVisibility(View.VISIBLE);
                } else {
                    areaLayout.setOnClickListener(null);
                    identityLayout.setOnClickListener(null);
                    companyLayout.setOnClickListener(null);
                    homeLayout.setOnClickListener(null);
                    creditcardLayout.setOnClickListener(null);
                    areaArrow.setVisibility(View.GONE);
                    identityArrow.setVisibility(View.GONE);
                    companyArrow.setVisibility(View.GONE);
                    homeArrow.setVisibility(View.GONE);
                    creditcardArrow.setVisibility(View.GONE);
                }
                // Confirm is enabled only when the "submit" entry is exactly the string "true";
                // its visibility was decided above by the status letter.
                if (dto.getData().get("submit").equals("true")) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }
                // The "image" entry uses the same 'a' to 'e' scale as the record status, but it
                // drives only the card row's label. Any other value leaves that label unchanged.
                String showStatus = dto.getData().get("image");
                if (showStatus.equals("a")) {
                    creditcardTextView.setText("尚未提交审核");
                }
                else if (showStatus.equals("b")) {
                    creditcardTextView.setText("等待审核");
                }
                else if (showStatus.equals("c")) {
                    creditcardTextView.setText("审核失败");
                }
                else if (showStatus.equals("d")) {
                    creditcardTextView.setText("正在审核");
                }
                else if (showStatus.equals("e")) {
                    creditcardTextView.setText("审核成功");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK just like the back button, so the caller sees OK whether or not
        // anything was submitted.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.areaLayout:
                // The city picker answers on request code 100 with cityCode and cityValue, which
                // onActivityResult then saves.
                showProgress("正在加载...");
                Intent intent = new Intent(AuthIdentityActivity.this,
                        CityActivity.class);
                intent.putExtra("code", areaId);
                startActivityForResult(intent, 100);
                break;
            case R.id.identityLayout:
                // If the tree has not arrived yet, it is requested again and the user is asked to
                // retry rather than opening a picker with no data.
                if (identityDto == null) {
                    requestIdentityData();
                    Toast.makeText(this, "数据异常，请重试", Toast.LENGTH_SHORT).show();
                    break;
                }
                showProgress("正在加载...");
                Intent intent2 = new Intent(AuthIdentityActivity.this,
                        IdentityActivity.class);
                // The tree and the current identity code go to the picker, which answers on
                // request code 101.
                intent2.putExtra("dto", identityDto);
                intent2.putExtra("code", identityId);
                startActivityForResult(intent2, 101);
                break;
            case R.id.companyLayout:
                Intent intent3 = new Intent(AuthIdentityActivity.this,
                        AuthUpdateInfoActivity2.class);
                intent3.putExtra("type", SecurityCenterType.IDENTITY.name());
                intent3.putExtra("itemType", SecurityCenterItemType.SCHOOL_UNITS.name());
                // Company and home share one editor screen, with itemType choosing the field.
                // Request code 0 makes onActivityResult reload the whole record on return,
                // whatever the result code.
                intent3.putExtra("Dto", dto);
                startActivityForResult(intent3, 0);
                break;
            case R.id.homeLayout:
                Intent intent4 = new Intent(AuthIdentityActivity.this,
                        AuthUpdateInfoActivity2.class);
                intent4.putExtra("type", SecurityCenterType.IDENTITY.name());
                intent4.putExtra("itemType", SecurityCenterItemType.HOME.name());
                intent4.putExtra("Dto", dto);
                startActivityForResult(intent4, 0);
                break;
            case R.id.creditcardLayout:
                Intent intent5 = new Intent(AuthIdentityActivity.this, CreditCardUploadActivity.class);
                // The upload screen gets type IDENTITY_IMG with itemType HOME and no record; it
                // also returns on request code 0, so the card label refreshes afterwards.
                intent5.putExtra("type", SecurityCenterType.IDENTITY_IMG.name());
                intent5.putExtra("itemType", SecurityCenterItemType.HOME.name());
                startActivityForResult(intent5, 0);
                break;
            case R.id.confirmBtn:
                // Submission uses whatever the server already holds, since each item was saved
                // individually when it was edited.
                requestVerifyCreditSubmit("数据提交中");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a confirmed pick, the label is updated locally before the server save finishes. A
        // missing intent or extra lands in the catch and is only printed.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                areaId = data.getStringExtra("cityCode");
                String cityValue = data.getStringExtra("cityValue");
                areaTextView.setText(cityValue);
                requestVerifyCrditInfo(areaId, SecurityCenterItemType.LOCATION.name());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                identityId = data.getStringExtra("identityCode");
                String identityValue = data.getStringExtra("identityValue");
                identityTextView.setText(identityValue);
                // Sends the identity code alone; the name shown above is for display only.
                requestVerifyCrditInfo(identityId, SecurityCenterItemType.IDENTITY.name());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0) {
            // Editor and upload screens save on their own side, so the record is fetched again and
            // redrawn instead of merging any result data.
            requestVerifyCrditInfo_Identity(null);
        }
    }

    /**
     * The response's status is not checked here. Any parse failure is printed and leaves
     * identityDto as it was, so a later tap on the identity row can trigger another fetch.
     */
    private void requestIdentityData() {
        JSONRequest request = new JSONRequest(this, "USER_IDENTITY", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonObject) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Unknown JSON fields are ignored so that extra server properties do not fail
                    // the parse; the other two parsers set the same option.
                    objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    JavaType type = objectMapper.getTypeFactory()
                            .constructParametricType(AppMessageDto.class, TreeNodeAppDto.class);
                    AppMessageDto<TreeNodeAppDto> dto = objectMapper.readValue(jsonObject, type);
                    identityDto = dto.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addToRequestQueue(request, "正在请求数据...");
    }

    private void requestVerifyCrditInfo_Identity(String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", getIntent().getStringExtra("type"));
        JSONRequest request = new JSONRequest(this, "VerifyCreditInfo", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonObject) {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                JavaType javaType = objectMapper.getTypeFactory()
                        .constructParametricType(UserVerifyCreditInfoAppDto.class, Map.class);
                JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, javaType);
                try {
                    AppMessageDto<UserVerifyCreditInfoAppDto<Map<String, String>>> dtos = objectMapper.readValue(jsonObject, type);
                    // On success the record replaces dto and the screen is redrawn. Otherwise the
                    // server message is shown and the screen closes without setting a result.
                    // Parse errors are only printed, and the screen stays as it is.
                    if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
                        dto = dtos.getData();
                        refreshView();
                    } else {
                        Toast.makeText(AuthIdentityActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addToRequestQueue(request, msg);
    }

    /**
     * Saves one item, given as itemType and value, through UserInfoUpdate. The response only
     * chooses which toast to show; the local dto is not reloaded here, because the caller has
     * already updated the label.
     */
    private void requestVerifyCrditInfo(String value, String itemType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", getIntent().getStringExtra("type"));
        map.put("itemType", itemType);
        map.put("value", value);
        JSONRequest request = new JSONRequest(this, "UserInfoUpdate", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonObject) {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                JavaType javaType = objectMapper.getTypeFactory()
                        .constructParametricType(UserVerifyCreditInfoAppDto.class, Map.class);
                JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, javaType);
                try {
                    AppMessageDto<UserVerifyCreditInfoAppDto<Map<String, String>>> dtos = objectMapper.readValue(jsonObject, type);
                    if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
                        Toast.makeText(AuthIdentityActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AuthIdentityActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addToRequestQueue(request, "正在提交数据...");
    }

    /**
     * A successful submission closes the screen with RESULT_OK. On failure the server message is
     * shown and the user stays on the screen to try again.
     */
    private void requestVerifyCreditSubmit(String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", getIntent().getStringExtra("type"));
        JSONRequest request = new JSONRequest(this, "VerifyCreditSubmit", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonObject) {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                JavaType javaType = objectMapper.getTypeFactory()
                        .constructParametricType(AppMessageDto.class, String.class);
                try {
                    AppMessageDto<String> dtos = objectMapper.readValue(jsonObject, javaType);
                    if (dtos.getStatus() == AppResponseStatus.SUCCESS) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(AuthIdentityActivity.this, dtos.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addToRequestQueue(request, msg);
    }
}
