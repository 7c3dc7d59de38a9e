/*
 * Collects recipients, an optional template and text for one outgoing SMS, then posts them in a
 * single request. The static allSelectList holds the recipients, and the picker screens launched
 * from this page fill it. Template, text and remaining balance also sit in static fields, so they
 * survive when the page is closed and opened again. Every intent, whether it arrives through
 * onCreate or onNewIntent, goes to readIntent, which starts a fresh draft, takes a chosen template
 * or rebuilds a resend; bindView then redraws from the static state. A successful send clears the
 * draft and finishes the page.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发送短信：选择收信人（客户 / 在职员工 / 手机通讯录 / 客户分类）、选择模板、编辑内容后发送。
 * 收信人保存在静态的 allSelectList 中，由各选择页面共同维护；选择页面选好后重新打开本页（isReceiver）。
 */
public class SmsSendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 已选择的收信人，各选择页面共用
     */
    public static List<SmsCustomerBean> allSelectList = new ArrayList<>();
    /**
     * 正在编辑的模板与内容：选择收信人时本页会被重新打开，靠它们保留
     */
    private static String sTemplateId = "";
    private static String sTemplateName = "";
    private static String sContent = "";
    /**
     * -1 means no balance is known yet, and bindView hides the balance line while the value is
     * negative. A send does not reset it, so a later page keeps the last value until an intent
     * carries smsSurplus.
     */
    private static int sSmsSurplus = -1;

    private TextView receiverTv, templateTv, countTv, surplusTv;
    private EditText contentEt;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sms_send_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 同一时间只保留一个发送页面（选择收信人后会重新打开）
        SysApplication.getInstance().removeActivity(SmsSendActivity.class);
        super.onCreate(savedInstanceState);
        // Registered only after the class-wide removal above, so that call cannot target this new
        // instance.
        SysApplication.getInstance().addActivity(this);
        setTitleContent("发送短信");
        receiverTv = (TextView) findViewById(R.id.sms_send_receiver_tv);
        templateTv = (TextView) findViewById(R.id.sms_send_template_tv);
        countTv = (TextView) findViewById(R.id.sms_send_count_tv);
        surplusTv = (TextView) findViewById(R.id.sms_send_surplus_tv);
        contentEt = (EditText) findViewById(R.id.sms_send_content_et);
        findViewById(R.id.sms_send_add_customer_tv).setOnClickListener(this);
        findViewById(R.id.sms_send_add_staff_tv).setOnClickListener(this);
        findViewById(R.id.sms_send_add_book_tv).setOnClickListener(this);
        findViewById(R.id.sms_send_add_classify_tv).setOnClickListener(this);
        receiverTv.setOnClickListener(this);
        templateTv.setOnClickListener(this);
        findViewById(R.id.sms_send_btn).setOnClickListener(this);
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies every edit into the static field, so typed text is still there when a
                // picker screen reopens the page. The setText in bindView also passes through
                // here, with the same value.
                sContent = s.toString();
                // Counts the characters of the current text, so typing "你好" shows "2字".
                countTv.setText(s.length() + "字");
            }
        });
        // Runs after the watcher is attached, so the count label is filled when bindView sets the
        // restored text.
        readIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest extras rather than
        // those that first created the page.
        setIntent(intent);
        readIntent(intent);
    }

    /**
     * Order matters: the reset comes first, then the balance, a returned template and a resend
     * each overwrite only what their extras carry, and bindView runs last. A plain open with no
     * extras clears template, text and recipients. An open with smsSurplus and type 0 clears
     * template and text but keeps recipients. An intent with isReceiver, isCustomer or smstmpId
     * keeps the whole draft.
     */
    private void readIntent(Intent intent) {
        boolean isReceiver = intent.getBooleanExtra("isReceiver", false);
        boolean isCustomer = intent.getBooleanExtra("isCustomer", false);
        int type = intent.getIntExtra("type", 0);
        if (!isReceiver && !isCustomer && !intent.hasExtra("smstmpId")) {
            // 新开始一条短信
            sTemplateId = "";
            sTemplateName = "";
            sContent = "";
            // Type 1 (resend) always clears here, so the rebuilt recipients below replace the old
            // ones instead of being added to them.
            if (type != 0 || !intent.hasExtra("smsSurplus")) {
                allSelectList.clear();
            }
        }
        if (intent.hasExtra("smsSurplus")) {
            // Only updated when the extra is present; otherwise the last static value stays in
            // use.
            sSmsSurplus = intent.getIntExtra("smsSurplus", 0);
        }
        if (intent.hasExtra("smstmpId")) {// 选择模板返回
            sTemplateId = intent.getStringExtra("smstmpId");
            sTemplateName = intent.getStringExtra("smstmpName");
            // The template's text replaces whatever was typed, while the recipients stay as they
            // were.
            sContent = intent.getStringExtra("content");
        }
        if (type == 1) {// 再次发送
            sTemplateId = intent.getStringExtra("smstempid");
            sTemplateName = intent.getStringExtra("smstempname");
            sContent = intent.getStringExtra("contentStr");
            String names = intent.getStringExtra("getsmsman");
            String mobiles = intent.getStringExtra("getsmsmobiles");
            if (!TextUtils.isEmpty(mobiles)) {
                // Numbers are split on commas and trimmed, and blanks are skipped. Names are
                // matched by index and fall back to the number: for mobiles "m1,m2" with names
                // "n1", m1 is shown as n1 and m2 as m2.
                String[] mobileArr = mobiles.split(",");
                String[] nameArr = TextUtils.isEmpty(names) ? new String[0] : names.split(",");
                for (int i = 0; i < mobileArr.length; i++) {
                    if (TextUtils.isEmpty(mobileArr[i].trim())) continue;
                    SmsCustomerBean bean = new SmsCustomerBean();
                    bean.mobile = mobileArr[i].trim();
                    bean.showMobile = bean.mobile;
                    bean.name = i < nameArr.length ? nameArr[i] : bean.mobile;
                    bean.peopleType = 1;
                    // Each rebuilt entry counts as one person in bindView's total.
                    bean.number = 1;
                    bean.isSelect = true;
                    allSelectList.add(bean);
                }
            }
        }
        // getStringExtra returns null for a missing key, so these are reset to "" to keep send's
        // templateId parameter and the EditText text non-null. The template name needs no reset
        // because bindView tests it with isEmpty.
        if (sTemplateId == null) sTemplateId = "";
        if (sContent == null) sContent = "";
        bindView();
    }

    /**
     * Adds up each entry's number, treating zero or negative as 1, and lists at most the first
     * five names. Seven entries, one with number 20 and the rest with 1, show the first five names
     * plus " 等" and "共26人".
     */
    private void bindView() {
        int total = 0;
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < allSelectList.size(); i++) {
            SmsCustomerBean bean = allSelectList.get(i);
            total += bean.number > 0 ? bean.number : 1;
            if (i < 5) {
                if (names.length() > 0) names.append("、");
                // An entry without a name is shown by its mobile.
                names.append(TextUtils.isEmpty(bean.name) ? bean.mobile : bean.name);
            }
        }
        if (allSelectList.size() == 0) {
            receiverTv.setText("请添加收信人");
        } else {
            receiverTv.setText(names + (allSelectList.size() > 5 ? " 等" : "") + "  共" + total + "人");
        }
        templateTv.setText(TextUtils.isEmpty(sTemplateName) ? "选择短信模板" : sTemplateName);
        contentEt.setText(sContent);
        // Puts the cursor after the restored text, so typing continues at the end.
        contentEt.setSelection(contentEt.getText().length());
        if (sSmsSurplus >= 0) {
            surplusTv.setVisibility(View.VISIBLE);
            surplusTv.setText("剩余短信" + sSmsSurplus + "条");
        } else {
            surplusTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sms_send_add_customer_tv) {
            startActivity(new Intent(this, SmsReceiverActivity.class).putExtra("selectType", 0));
        } else if (id == R.id.sms_send_add_staff_tv) {
            startActivity(new Intent(this, SmsReceiverActivity.class).putExtra("selectType", 1));
        } else if (id == R.id.sms_send_add_book_tv) {
            startActivity(new Intent(this, SmsAddressBookActivity.class));
        } else if (id == R.id.sms_send_add_classify_tv) {
            startActivity(new Intent(this, SmsAddCustomerActivity.class).putExtra("titleName", "选择客户分类").putExtra("typeid", 0));
        } else if (id == R.id.sms_send_receiver_tv) {
            // Opens the selected-people list only when there is something to show.
            if (allSelectList.size() > 0) {
                startActivity(new Intent(this, SelectedPeopleActivity.class));
            }
        } else if (id == R.id.sms_send_template_tv) {
            startActivity(new Intent(this, SmsSelectTemplateActivity.class));
        } else if (id == R.id.sms_send_btn) {
            send();
        }
    }

    /**
     * Recipients are checked before text, so with both missing only the recipient alert appears.
     * The four comma-joined strings are built in one pass and stay aligned by position: entries
     * with ids 5 and 0 and peopleType 1 and 2 give ids "5,0" and peopleTypes "1,2". The trimmed
     * text from the field is sent, not sContent.
     */
    private void send() {
        if (allSelectList.size() == 0) {
            DialogBox.alert(this, "请添加收信人");
            return;
        }
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            DialogBox.alert(this, "请填写短信内容");
            return;
        }
        StringBuilder mobiles = new StringBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < allSelectList.size(); i++) {
            SmsCustomerBean bean = allSelectList.get(i);
            if (i > 0) {
                mobiles.append(",");
                names.append(",");
                ids.append(",");
                types.append(",");
            }
            // A null mobile or name becomes an empty slot instead of "null", so positions in the
            // four lists still match.
            mobiles.append(bean.mobile == null ? "" : bean.mobile);
            names.append(bean.name == null ? "" : bean.name);
            ids.append(bean.id);
            types.append(bean.peopleType);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobiles", mobiles.toString());
        params.put("names", names.toString());
        params.put("ids", ids.toString());
        params.put("peopleTypes", types.toString());
        // May be "" when no template was chosen.
        params.put("templateId", sTemplateId);
        params.put("content", content);
        setLoadingDiaLog(true);
        setLoadingContent("短信发送中");
        // onSuccess checks for request code 20872 before reading the reply.
        _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=sendsms", 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                ToastUtils.showShortToast(this, TextUtils.isEmpty(obj.getString("msg")) ? "发送成功" : obj.getString("msg"));
                // Clears the shared draft so the next send starts empty; the balance field is left
                // as it is.
                allSelectList.clear();
                sTemplateId = "";
                sTemplateName = "";
                sContent = "";
                finish();
            } else {
                // On a non-200 status the draft is kept, so the user can change it and send again.
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        // The loading dialog is hidden and the draft is kept; Config handles the rest of the
        // failure.
        Config.setRequestFailure(this, result);
    }

    @Override
    protected String setTitleString() {
        return "发送短信";
    }

    @Override
    protected void onBackClick(View v) {
        // Leaves the static draft as it is; readIntent on the next open decides how much of it to
        // keep.
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
