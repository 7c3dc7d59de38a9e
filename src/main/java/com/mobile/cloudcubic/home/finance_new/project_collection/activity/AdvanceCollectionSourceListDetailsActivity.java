/*
 * Shows a detail record passed in through the launching Intent and lets the user edit three
 * amounts (thisOrderMoney in input_money_ed, discountPrice in identcode_ed, thisInputMoney in
 * input_confirm_ed), a remark and a project. When any amount field loses focus, calculation keeps
 * them consistent under thisOrderMoney = discountPrice + thisInputMoney. The send button posts a
 * request with code 357. A 200 response rebuilds the detail rows with payment figures and
 * recomputes thisInputMoney. The confirm button returns the edited values with result code 360,
 * and picking a project round-trips through request code 359.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class AdvanceCollectionSourceListDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout detailsLinear;

    private TextView sendout_btn;
    private Button determine_btn;
    private TextView numphone_text;
    private EditText input_money_ed;
    private EditText input_confirm_ed;
    private EditText identcode_ed;
    private EditText input_remark_ed;

    /**
     * These three ids come from the Intent with a default of 0 and are used only as parameters of
     * the send request.
     */
    private int dataId;
    private int byType;
    private int cId;

    /**
     * projectId starts from the Intent and is replaced when a project is picked in
     * onActivityResult. It is sent as "nav" and returned on confirm.
     */
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        sendout_btn = findViewById(R.id.sendout_btn);
        determine_btn = findViewById(R.id.determine_btn);
        numphone_text = findViewById(R.id.numphone_text);
        input_money_ed = findViewById(R.id.input_money_ed);
        input_confirm_ed = findViewById(R.id.input_confirm_ed);
        identcode_ed = findViewById(R.id.identcode_ed);
        input_remark_ed = findViewById(R.id.input_remark_ed);

        numphone_text.setOnClickListener(this);
        sendout_btn.setOnClickListener(this);
        determine_btn.setOnClickListener(this);

        dataId = getIntent().getIntExtra("dataId",0);
        byType = getIntent().getIntExtra("byType",0);
        cId = getIntent().getIntExtra("cId",0);

        detailsLinear = findViewById(R.id.details_linear);

        // The list starts with two label/value rows and a spacer. onSuccess clears it and rebuilds
        // it with more rows, which is why it is emptied before each fill.
        detailsLinear.removeAllViews();
        detailsLinear.addView(getDetailsGroup(this,"\u4e1a\u52a1\u7c7b\u522b\uff1a",getIntent().getStringExtra("title")));
        detailsLinear.addView(getLinesView(this,8));
        detailsLinear.addView(getDetailsGroup(this,"\u9879\u76ee\u5730\u5740\uff1a",getIntent().getStringExtra("name")));

        projectId = getIntent().getIntExtra("projectId", 0);
        numphone_text.setText(getIntent().getStringExtra("projectName"));
        // A double concatenated with "" becomes text such as "0.0", so a missing extra still
        // leaves these fields non-empty.
        input_confirm_ed.setText(getIntent().getDoubleExtra("thisInputMoney",0)+"");
        input_money_ed.setText(getIntent().getDoubleExtra("thisOrderMoney", 0)+"");
        identcode_ed.setText(getIntent().getDoubleExtra("discountPrice",0)+"");

        // Recalculate the related amounts when an amount field loses focus
        input_money_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(input_money_ed.getText().toString())){
                        calculation(input_money_ed,identcode_ed,input_confirm_ed,1);
                    }
                }
            }
        });

        identcode_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(identcode_ed.getText().toString())){
                        calculation(input_money_ed,identcode_ed,input_confirm_ed,2);
                    }
                }
            }
        });

        input_confirm_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(input_confirm_ed.getText().toString())){
                        calculation(input_money_ed,identcode_ed,input_confirm_ed,3);
                    }
                }
            }
        });

        input_remark_ed.setText(getIntent().getStringExtra("remark"));
    }

    // et1 = et2 + et3; fills in the missing or dependent value based on which field changed
    private void calculation(EditText et1, EditText et2, EditText et3,int type){

        // The branches are tried in order et1, et2, et3, and the first field whose value is 0 is
        // derived from the other two, provided both are nonzero. For example, et1 100, et2 0 and
        // et3 30 set et2 to 70.0. If two fields are 0, nothing changes.
        if (Utils.setDouble(et1.getText().toString()) == 0){
            if (Utils.setDouble(et2.getText().toString()) != 0 && Utils.setDouble(et3.getText().toString()) != 0){
                // The result is written as Java double text, so 20 + 30 becomes "50.0".
                et1.setText((Utils.setDouble(et2.getText().toString())+Utils.setDouble(et3.getText().toString()))+"");
            }
        }else if (Utils.setDouble(et2.getText().toString()) == 0){
            if (Utils.setDouble(et1.getText().toString()) != 0 && Utils.setDouble(et3.getText().toString()) != 0){
                et2.setText((Utils.setDouble(et1.getText().toString())-Utils.setDouble(et3.getText().toString()))+"");
            }
        }else if (Utils.setDouble(et3.getText().toString()) == 0){
            if (Utils.setDouble(et1.getText().toString()) != 0 && Utils.setDouble(et2.getText().toString()) != 0){
                et3.setText((Utils.setDouble(et1.getText().toString())-Utils.setDouble(et2.getText().toString()))+"");
            }
        }else if (type != 1) {
            if (Utils.setDouble(et2.getText().toString()) != 0 && Utils.setDouble(et3.getText().toString()) != 0){
                if (type == 2){
                    et3.setText((Utils.setDouble(et1.getText().toString())-Utils.setDouble(et2.getText().toString()))+"");
                }else {
                    et2.setText((Utils.setDouble(et1.getText().toString())-Utils.setDouble(et3.getText().toString()))+"");
                }
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The screen's layout is set here rather than in onCreate.
        setContentView(R.layout.home_finance_new_project_collection_activity_advance_source_list_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "\u8be6\u60c5";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String json, int requestCode) {
        // The loading dialog is closed for every response before the request code is checked.
        setLoadingDiaLog(false);

        // Only the response to the send request (code 357) is handled, and other codes are
        // ignored.
        if(requestCode == 357){
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(json);
            // Any exception thrown while reading the response or rebuilding the rows is caught and
            // discarded, and rows already added stay on screen.
            try{
                if(object.getIntValue("status") == 200){
                    findViewById(R.id.prepayment_write_off_linear).setVisibility(View.GONE);

                    // payment is read from the nested "data" object of the response.
                    double payment = JSON.parseObject(object.getString("data")).getDoubleValue("payment");

                    // The list is rebuilt from scratch with five rows separated by spacers: the
                    // two original Intent values, the paidStr extra, VATAmountStr minus payment,
                    // and payment.
                    detailsLinear.removeAllViews();
                    detailsLinear.addView(getDetailsGroup(this,"\u4e1a\u52a1\u7c7b\u522b\uff1a",getIntent().getStringExtra("title")));
                    detailsLinear.addView(getLinesView(this,8));
                    detailsLinear.addView(getDetailsGroup(this,"\u9879\u76ee\u5730\u5740\uff1a",getIntent().getStringExtra("name")));
                    detailsLinear.addView(getLinesView(this,8));
                    detailsLinear.addView(getDetailsGroup(this,"\u5355\u636e\u91d1\u989d\uff1a","\u00a5" + getIntent().getStringExtra("paidStr")));
                    detailsLinear.addView(getLinesView(this,8));
                    try {
                        // If this row's computation throws NumberFormatException, only this row is
                        // skipped and the remaining rows are still added. With VATAmountStr 1000
                        // and payment 400 it shows 600.0.
                        detailsLinear.addView(getDetailsGroup(this,"\u672a\u6536\u91d1\u989d\uff1a","\u00a5" + (Utils.setDouble(getIntent().getStringExtra("VATAmountStr")) - payment)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    detailsLinear.addView(getLinesView(this,8));
                    detailsLinear.addView(getDetailsGroup(this,"\u5df2\u6536\u91d1\u989d\uff1a","\u00a5" + payment));

                    // thisInputMoney becomes VATAmountStr minus payment minus the current
                    // discount. For example, 1000 - 400 - 50 gives "550.0".
                    input_confirm_ed.setText((Utils.setDouble(getIntent().getStringExtra("VATAmountStr")) - payment - Utils.setDouble(identcode_ed.getText().toString()))+"");
                }else{
                    // A non-200 status shows the server's msg text in a dialog.
                    DialogBox.alertFins(this, object.getString("msg"));
                }
            }catch (Exception ex){
            }
        }
    }

    @Override
    public void onFailure(Object json, int requestCode) {
        setLoadingDiaLog(false);
        // Failures close the loading dialog and pass the payload to Config's shared failure
        // handling.
        Config.setRequestFailure(this, json);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine_btn:

                // TextView.length() is the length of the shown project name, and 0 means no
                // project has been chosen yet.
                if (numphone_text.length() == 0){
                    DialogBox.alert(this, "\u8bf7\u9009\u62e9\u6536\u5165\u9879\u76ee");
                    return;
                }

                // Only emptiness is checked here, and the text is converted with Utils.setDouble
                // when it is put in the result.
                if (input_confirm_ed.length() == 0){
                    DialogBox.alert(this, "\u8bf7\u8f93\u5165\u6536\u6b3e\u91d1\u989d");
                    return;
                }

                Intent intent = new Intent();
                // The caller's position extra is echoed back (default 0) so the caller can match
                // the result to the item it opened.
                intent.putExtra("position", getIntent().getIntExtra("position", 0));
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", numphone_text.getText().toString());
                intent.putExtra("thisOrderMoney", Utils.setDouble(input_money_ed.getText().toString()));
                intent.putExtra("thisInputMoney", Utils.setDouble(input_confirm_ed.getText().toString()));
                intent.putExtra("discountPrice", Utils.setDouble(identcode_ed.getText().toString()));
                intent.putExtra("remark", input_remark_ed.getText().toString());
                // The caller must check for result code 360 to receive these extras.
                setResult(360, intent);
                finish();
                break;
            case R.id.sendout_btn:
                // Sending also requires a chosen project, because projectId goes out as "nav".
                if (numphone_text.length() == 0){
                    DialogBox.alert(this, "\u8bf7\u9009\u62e9\u6536\u5165\u9879\u76ee");
                    return;
                }

                setLoadingDiaLog(true);
                // Code 357 links the response to the handling in onSuccess. receivablePrice sends
                // the paidStr extra from the Intent, not any edited amount.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/OperateYSHX", 357, mapParameter(
                        put("dataId", dataId),
                        put("byTypeID",byType),
                        put("nav",projectId),
                        put("receivablePrice",getIntent().getStringExtra("paidStr")),
                        put("remark",input_remark_ed.getText().toString()),
                        put("buId",cId)),AdvanceCollectionSourceListDetailsActivity.this);

                break;
            case R.id.numphone_text:
                // The picker is opened with type 5 and baseType 1, and its result comes back under
                // request code 359.
                Intent itProject = new Intent(this, SelectOrderBaseActivity.class);
                itProject.putExtra("type", 5);
                itProject.putExtra("baseType", 1);
                startActivityForResult(itProject, 359);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 293 for request 359 is accepted, and the id is read from the
        // "projectNameId" extra.
        if (requestCode == 359 && resultCode == 293){
            projectId = data.getIntExtra("projectNameId", 0);
            numphone_text.setText(data.getStringExtra("projectName"));
        }
    }

    // Builds a label/value row for the details list
    private RelativeLayout getDetailsGroup(Activity activity,String titleStr, String contantStr){
        // The row is built in code: a grey title with a dark value placed to its right.
        RelativeLayout detailRella = ViewUtils.getRelaLayout(activity,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,activity.getResources().getColor(R.color.white));
        detailRella.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams detailRellaTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title view is given id 100000003 so the value's RIGHT_OF rule can find it. Every row
        // reuses the same ids, and the rule works because it resolves within its own
        // RelativeLayout.
        TextView titleText = ViewUtils.getHintTextView(activity,100000003,activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),14,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, titleStr);
        detailRella.addView(titleText, detailRellaTitleParams);

        RelativeLayout.LayoutParams detailRellaContantParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailRellaContantParams.addRule(RelativeLayout.RIGHT_OF,100000003);
        detailRellaContantParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView contantText = ViewUtils.getTextView(activity,10000005,activity.getResources().getColor(R.color.purpose_important_color_212121),14,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,contantStr);
        contantText.setText(contantStr);
        // Long values are cut off with an ellipsis at the end instead of wrapping.
        contantText.setEllipsize(TextUtils.TruncateAt.END);
        detailRella.addView(contantText, detailRellaContantParams);

        // The cast requires the passed activity to implement View.OnClickListener, and otherwise
        // it throws ClassCastException. Row clicks go to onClick.
        detailRella.setOnClickListener((View.OnClickListener)activity);
        return detailRella;
    }

    // Blank spacer view with the given height in dp
    private View getLinesView(Activity activity, int height){
        View view = new View(activity);
        // The height is given in dp and converted to pixels, so 8 gives the same physical gap on
        // any screen density.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height));
        view.setLayoutParams(viewParams);
        return view;
    }
}
