/*
 * Shows one source bill's read-only figures from intent extras and lets the user edit the payment
 * project, payer unit, amount, discount and remark before sending them back. Detail rows are built
 * in code by getDetailsGroup, with spacers from getLinesView. Clicks open SelectOrderBaseActivity
 * (request 359) or SelectPayerActivity (request 376), and their replies in onActivityResult update
 * projectId or payerId and the names shown. The confirm button validates the inputs, then returns
 * them with result code 360 together with the incoming position extra.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class SourceListDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView sendout_btn, numphone_text;
    private Button determine_btn;
    private EditText identcode_ed, input_confirm_ed, input_remark_ed;
    /**
     * Ids of the chosen project and payer. Both start from the intent extras and are replaced by
     * the picker replies.
     */
    private int projectId, payerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        sendout_btn = (TextView) findViewById(R.id.sendout_btn);
        determine_btn = (Button) findViewById(R.id.determine_btn);
        numphone_text = (TextView) findViewById(R.id.numphone_text);
        input_confirm_ed = (EditText) findViewById(R.id.input_confirm_ed);
        identcode_ed = (EditText) findViewById(R.id.identcode_ed);
        input_remark_ed = (EditText) findViewById(R.id.input_remark_ed);
        numphone_text.setOnClickListener(this);
        findViewById(R.id.payer_text).setOnClickListener(this);
        sendout_btn.setOnClickListener(this);
        determine_btn.setOnClickListener(this);
        LinearLayout details_linear = (LinearLayout) findViewById(R.id.details_linear);
        // Clears the layout's static children so only the generated rows show. The five rows are
        // separated by four 8 dp spacers.
        details_linear.removeAllViews();
        details_linear.addView(getDetailsGroup(this, "业务类别：", getIntent().getStringExtra("title")));
        details_linear.addView(getLinesView(this, 8));
        details_linear.addView(getDetailsGroup(this, "项目地址：", getIntent().getStringExtra("name")));
        details_linear.addView(getLinesView(this, 8));
        details_linear.addView(getDetailsGroup(this, "单据金额：", getIntent().getStringExtra("paidStr")));
        details_linear.addView(getLinesView(this, 8));
        details_linear.addView(getDetailsGroup(this, "已付金额：", getIntent().getStringExtra("VATAmountStr")));
        details_linear.addView(getLinesView(this, 8));
        details_linear.addView(getDetailsGroup(this, "处理中金额：", getIntent().getStringExtra("savePrice")));
        projectId = getIntent().getIntExtra("projectId", 0);
        numphone_text.setText(getIntent().getStringExtra("projectName"));
        // Amounts arrive as doubles defaulting to 0 and are shown through string concatenation, so
        // a missing amount appears as "0.0" and 12.5 as "12.5".
        input_confirm_ed.setText(getIntent().getDoubleExtra("thisInputMoney", 0) + "");
        identcode_ed.setText(getIntent().getDoubleExtra("discountPrice", 0) + "");
        input_remark_ed.setText(getIntent().getStringExtra("remark"));
        // With isShowPayunitInfo 0 the payer section is hidden, and determine_btn then skips the
        // payer check.
        if (getIntent().getIntExtra("isShowPayunitInfo", 0) == 0) {
            findViewById(R.id.payer_unit_linear).setVisibility(View.GONE);
        }
        payerId = getIntent().getIntExtra("payerId", 0);
        getTextView(R.id.payer_text).setText(getIntent().getStringExtra("payerName"));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_source_list_details_activity);
    }

    @Override
    protected void onBackClick(View mIvBack) {
        finish();
    }

    @Override
    protected void onIntentClick(View mIntentBtn) {

    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object result, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.numphone_text:
                // Opens the project picker. Its reply comes back with result code 293.
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("baseType", 2).putExtra("type", 3), 359);
                break;
            case R.id.determine_btn:
                // Checks run in order and stop at the first failure: project name, then payer
                // (only when isShowPayunitInfo is 1 and payerId is still 0), then amount. Only
                // emptiness is tested, and the amount text is converted later by Utils.setDouble.
                if (numphone_text.length() == 0) {
                    DialogBox.alert(this, "请选择付款项目");
                    return;
                } else if (payerId == 0 && getIntent().getIntExtra("isShowPayunitInfo", 0) == 1) {
                    DialogBox.alert(this, "请选择付款单位");
                    return;
                } else if (input_confirm_ed.length() == 0) {
                    DialogBox.alert(this, "请输入支付金额");
                    return;
                }
                Intent intent = new Intent();
                // The position extra is echoed back unchanged, or as 0 if it was absent.
                intent.putExtra("position", getIntent().getIntExtra("position", 0));
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", numphone_text.getText().toString());
                intent.putExtra("payerId", payerId);
                intent.putExtra("payerName", getTextView(R.id.payer_text).getText().toString());
                intent.putExtra("thisInputMoney", Utils.setDouble(input_confirm_ed.getText().toString()));
                intent.putExtra("discountPrice", Utils.setDouble(identcode_ed.getText().toString()));
                intent.putExtra("remark", input_remark_ed.getText().toString());
                setResult(360, intent);
                finish();
                break;
            case R.id.payer_text:
                startActivityForResult(new Intent(this, SelectPayerActivity.class), 376);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker reply is accepted only with its expected result code. Any other reply leaves
        // the current choice as it is.
        if (requestCode == 359 && resultCode == 293) {//项目地址选择
            projectId = data.getIntExtra("projectNameId", 0);
            numphone_text.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 376 && resultCode == 5414) {//付款单位名称选择
            payerId = data.getIntExtra("id", 0);
            getTextView(R.id.payer_text).setText(data.getStringExtra("name"));
        }
    }

    /**
     * 创建详情组件
     */
    private RelativeLayout getDetailsGroup(Activity context, String name, String value) {
        RelativeLayout situation_rela = ViewUtils.getRelaLayout(context, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, context.getResources().getColor(R.color.white));
        situation_rela.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams name_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label gets view id 100000003, and the value below is placed RIGHT_OF that id,
        // vertically centred, with a trailing ellipsis when it is too long.
        situation_rela.addView(ViewUtils.getHintTextView(context, 100000003, context.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name), name_layout);
        RelativeLayout.LayoutParams num_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        num_layout.addRule(RelativeLayout.RIGHT_OF, 100000003);
        num_layout.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView num_text = ViewUtils.getTextView(context, 10000005, context.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, value);
        num_text.setText(value);
        num_text.setEllipsize(TextUtils.TruncateAt.END);
        situation_rela.addView(num_text, num_layout);
        // The cast requires the passed Activity to implement View.OnClickListener, otherwise a
        // ClassCastException is thrown.
        situation_rela.setOnClickListener((View.OnClickListener) context);
        return situation_rela;
    }

    /**
     * Returns an empty full-width view used as a vertical gap. The height is given in dp and
     * converted by Utils.dip2px (8 in onCreate), and LinearLayout params suit only a LinearLayout
     * parent.
     */
    private View getLinesView(Activity context, int height) {
        View view = new View(context);
        LinearLayout.LayoutParams layout_view = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, height));
        view.setLayoutParams(layout_view);
        return view;
    }
}
