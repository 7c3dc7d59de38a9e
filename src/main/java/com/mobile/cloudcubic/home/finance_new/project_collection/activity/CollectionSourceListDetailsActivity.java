/*
 * Shows the details of one collection item passed in through Intent extras and lets the user pick
 * an income project and edit the receipt amount, discount and remark before handing them back to
 * the caller. onCreate builds a read-only list of label/value rows from the extras and pre-fills
 * the edit fields. onClick then opens SelectOrderBaseActivity (request 359, answered in
 * onActivityResult), posts the OperateYSHX request (tag 357, answered in onSuccess), or finishes
 * with result 360. A successful 357 response rebuilds the rows with the returned payment
 * subtracted from the unpaid amount and recomputes the receipt amount. projectId is the state
 * shared by the picker, the request and the returned result.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class CollectionSourceListDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView sendout_btn;
    private Button determine_btn;
    private TextView numphone_text;
    private LinearLayout detailsLinear;
    private EditText input_confirm_ed;
    private EditText identcode_ed;
    private EditText input_remark_ed;
    /**
     * dataId, byType and cId come from extras (default 0) and are sent unchanged in the
     * OperateYSHX request; projectId starts from an extra but is replaced whenever a project is
     * picked.
     */
    private int dataId,byType,cId,projectId;
    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        sendout_btn=findViewById(R.id.sendout_btn);
        determine_btn=findViewById(R.id.determine_btn);
        numphone_text=findViewById(R.id.numphone_text);
        input_confirm_ed=findViewById(R.id.input_confirm_ed);
        identcode_ed=findViewById(R.id.identcode_ed);
        input_remark_ed=findViewById(R.id.input_remark_ed);
        numphone_text.setOnClickListener(this);
        sendout_btn.setOnClickListener(this);
        determine_btn.setOnClickListener(this);
        dataId=getIntent().getIntExtra("dataId",0);
        byType=getIntent().getIntExtra("byType",0);
        cId=getIntent().getIntExtra("cId",0);
        // Only an extra value of exactly 1 makes the panel visible; a missing extra reads as 0 and
        // leaves it as the layout sets it.
        if(getIntent().getIntExtra("isShowYSHXBtn",0)==1){
            findViewById(R.id.prepayment_write_off_linear).setVisibility(View.VISIBLE);
        }
        detailsLinear=findViewById(R.id.details_linear);
        // Cleared first so the rows are never duplicated. Five label/value rows are added,
        // separated by 8dp spacers. A missing string extra is concatenated as "¥null".
        detailsLinear.removeAllViews();
        detailsLinear.addView(getDetailsGroup(this,"业务类别：",getIntent().getStringExtra("title")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this,"项目地址：",getIntent().getStringExtra("name")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this,"单据金额：","¥"+getIntent().getStringExtra("paidStr")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this,"未收金额：","¥"+getIntent().getStringExtra("VATAmountStr")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this,"已收金额：","¥"+getIntent().getStringExtra("takeRealPrice")));

        projectId=getIntent().getIntExtra("projectId",0);
        numphone_text.setText(getIntent().getStringExtra("projectName"));
        // Missing double extras fall back to 0.00, which the string concatenation shows as "0.0".
        input_confirm_ed.setText(""+getIntent().getDoubleExtra("thisInputMoney",0.00));
        identcode_ed.setText(""+getIntent().getDoubleExtra("discountPrice",0.00));
        input_remark_ed.setText(getIntent().getStringExtra("remark"));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_collection_activity_source_list_details_activity);
    }

    @Override
    protected void onBackClick(View v) {finish();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Tag 357 is the only response handled; any other tag only closes the loading dialog.
        if (tag == 357) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            try {
                int status = json.getIntValue("status");
                if (status == 200) {
                    findViewById(R.id.prepayment_write_off_linear).setVisibility(View.GONE);
                    JSONObject data = JSON.parseObject(json.getString("data"));
                    double payment=data.getDoubleValue("payment");
                    // Rebuilds the same rows from the extras, but the unpaid amount becomes
                    // VATAmountStr minus payment and the received amount becomes payment. For
                    // example, "1000" and a payment of 300 show ¥700.0 and ¥300.0.
                    detailsLinear.removeAllViews();
                    detailsLinear.addView(getDetailsGroup(this,"业务类别：",getIntent().getStringExtra("title")));
                    detailsLinear.addView(getLinesView(this,8));
                    detailsLinear.addView(getDetailsGroup(this,"项目地址：",getIntent().getStringExtra("name")));
                    detailsLinear.addView(getLinesView(this,8));
                    detailsLinear.addView(getDetailsGroup(this,"单据金额：","¥"+getIntent().getStringExtra("paidStr")));
                    detailsLinear.addView(getLinesView(this,8));
                    // If parsing throws NumberFormatException, the unpaid row is skipped while the
                    // spacer after it is still added.
                    try{
                        detailsLinear.addView(getDetailsGroup(this,"未收金额：","¥"+(Utils.setDouble(getIntent().getStringExtra("VATAmountStr"))-payment)));
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    detailsLinear.addView(getLinesView(this,8));
                    detailsLinear.addView(getDetailsGroup(this,"已收金额：","¥"+(payment)));

                    // Receipt amount = unpaid extra − payment − current discount field, e.g. 1000
                    // − 300 − 50 gives "650.0". This line is outside the inner try, so a parse
                    // error here reaches the outer catch.
                    input_confirm_ed.setText(""+(Utils.setDouble(getIntent().getStringExtra("VATAmountStr"))-payment-Utils.setDouble(identcode_ed.getText().toString())));

                } else {
                    DialogBox.alertFins(this, json.getString("msg"));
                }
            }catch (Exception e){
                e.printStackTrace();
                DialogBox.alert(this, "核销结果解析失败");

            }

        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        // Failures are reported for every tag without checking which request failed.
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.numphone_text://所属项目
                Intent intent=new Intent(this, SelectOrderBaseActivity.class);
                intent.putExtra("type",5);
                intent.putExtra("baseType",1);
                // The picker's answer is accepted only with result code 293 (see
                // onActivityResult).
                startActivityForResult(intent,359);
                break;
            case R.id.sendout_btn://预收核销
                // The project text comes from the projectName extra or the picker; an empty text
                // blocks the request.
                if(numphone_text.length()==0){
                    DialogBox.alert(this,"请选择收入项目");
                    return;
                }
                setLoadingDiaLog(true);
                // receivablePrice sends the raw paidStr extra rather than any edited field, while
                // remark comes from the edit box; the response arrives in onSuccess under tag 357.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/OperateYSHX",357,
                        mapParameter(put("dataId", dataId),
                                put("byTypeID",byType),
                                put("nav",projectId),
                                put("receivablePrice",getIntent().getStringExtra("paidStr")),
                                put("remark",input_remark_ed.getText().toString()),
                                put("buId",cId)
                        ), CollectionSourceListDetailsActivity.this);

                break;
            case R.id.determine_btn:
                if(numphone_text.length()==0){
                    DialogBox.alert(this,"请选择收入项目");
                    return;
                }
                // Only emptiness is checked here; the text is converted with Utils.setDouble when
                // it is put into the result.
                if(input_confirm_ed.length()==0){
                    DialogBox.alert(this,"请输入收款金额");
                    return;
                }
                Intent intent2=new Intent();
                // position is echoed from the incoming extra (default 0) along with the edited
                // values under result code 360.
                intent2.putExtra("position",getIntent().getIntExtra("position",0));
                intent2.putExtra("projectId",projectId);
                intent2.putExtra("projectName",numphone_text.getText().toString());
                intent2.putExtra("thisInputMoney",Utils.setDouble(input_confirm_ed.getText().toString()));
                intent2.putExtra("discountPrice",Utils.setDouble(identcode_ed.getText().toString()));
                intent2.putExtra("remark",input_remark_ed.getText().toString());
                setResult(360, intent2);
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, including a cancelled picker, leaves the previous
        // projectId and project text in place.
        if(requestCode==359&&resultCode==293){
            projectId=data.getIntExtra("projectId",0);
            numphone_text.setText(data.getStringExtra("projectName"));
        }
    }

    /**
     * 生成一行"标题：内容"的相对布局
     */
    private RelativeLayout getDetailsGroup(Activity activity, String textViewHint, String textViewTitle) {
        // Each row is its own RelativeLayout, so the fixed child ids repeat across rows while the
        // RIGHT_OF rule still resolves within a single row.
        RelativeLayout liearLayout = ViewUtils.getRelaLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        liearLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        liearLayout.addView(ViewUtils.getHintTextView(activity, 100000003,
                activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, textViewHint), layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the value just right of the label, which has id 100000003, and centres it
        // vertically; the value is ellipsized at the end when it is too long.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView hintTextView = ViewUtils.getTextView(activity, 10000005,
                activity.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, textViewTitle);
        hintTextView.setText(textViewTitle);
        hintTextView.setEllipsize(TextUtils.TruncateAt.END);

        liearLayout.addView(hintTextView, layoutParams);
        // The cast needs activity to implement View.OnClickListener. Row clicks reach
        // onClick, where the row's id hits no case.
        liearLayout.setOnClickListener((View.OnClickListener) activity);
        return liearLayout;
    }
    /**
     * 生成指定高度(dp)的间隔视图
     */
    private View getLinesView(Activity activity, int height) {
        // The height is given in dp and converted to pixels by Utils.dip2px. LinearLayout params
        // are used because the view goes into detailsLinear.
        View horLine = new View(activity);
        horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(activity, height)));
        return horLine;
    }
}
