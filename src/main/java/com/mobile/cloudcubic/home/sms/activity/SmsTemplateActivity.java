/*
 * Manages SMS templates on two TemplateEditFragment pages: page 0 (typeId 1) for company templates
 * and page 1 (typeId 2) for the user's own. The pages sit in a CustomViewPager with matching
 * labels and radio buttons. Most coordination with the fragments goes over the EventBus. The
 * activity posts SmsSelect events whose tpye is 0 to enter edit mode, 1 to leave it, 2 or 3 from
 * the back button, and 5 (sticky) after a delete, each tagged with the current page. It receives
 * the selected ids as a String, the counts as TemplateCount and the chosen category as SmsType.
 * Registration happens in onCreate and is undone in onDestroy, so events reach this activity only
 * while it exists.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.sms.adapter.TemplatePagerAdapter;
import com.mobile.cloudcubic.home.sms.bean.CustomViewPager;
import com.mobile.cloudcubic.home.sms.bean.SmsSelect;
import com.mobile.cloudcubic.home.sms.bean.SmsType;
import com.mobile.cloudcubic.home.sms.bean.TemplateCount;
import com.mobile.cloudcubic.home.sms.fragment.TemplateEditFragment;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//短信模板
public class SmsTemplateActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView classifyTv;//选择短信分类
    private TextView companyCountTv;//公司模板
    private TextView mineCountTv;//我的模板
    private RadioButton rb1;
    private RadioButton rb2;
    private List<Fragment> fragments = new ArrayList<>();
    private TemplatePagerAdapter templateAdapter;
    private CustomViewPager tempagerVp;
    private TextView addTemplateTv;//添加模板
    private TextView backTv;//返回
    private TextView deleteTv;//删除
    /**
     * Selected template ids, as the String posted by the fragments. A non-empty value is required
     * before a delete can start, and the field is cleared after the server confirms a delete.
     */
    private String tempIds;//临时存放选择的短信模板
    private View shadowView;//边框显示
    /**
     * True in edit mode. While it is set, page swiping is off, the company label click is ignored
     * and the back button posts selection events instead of finishing.
     */
    private boolean canEdit;//当否可以编辑
    private RelativeLayout constAllRela;
    /**
     * Flips on every back press in edit mode. Nothing resets it on leaving edit mode, so it
     * carries over into the next edit session.
     */
    private boolean selectAll = true;//是否选中全部
    private int selectId;
    private String selectName;
    private View lineView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_template);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        classifyTv = findViewById(R.id.tv_classify);
        companyCountTv = findViewById(R.id.tv_company_count);
        mineCountTv = findViewById(R.id.tv_mine_count);
        addTemplateTv = findViewById(R.id.tv_add_template);
        backTv = findViewById(R.id.tv_back);
        deleteTv = findViewById(R.id.tv_delete);
        rb1 = findViewById(R.id.radio_button1);
        rb2 = findViewById(R.id.radio_button2);
        tempagerVp = findViewById(R.id.vp_template);
        shadowView = findViewById(R.id.shadow_view);
        lineView = findViewById(R.id.line_view);
        constAllRela = findViewById(R.id.real_const_all);
        constAllRela.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        companyCountTv.setOnClickListener(this);
        mineCountTv.setOnClickListener(this);
        addTemplateTv.setOnClickListener(this);
        shadowView.setOnClickListener(this);
        // Page i gets "page"=i and "typeId"=i+1, so page 0 maps to typeId 1 and page 1 maps to
        // typeId 2.
        for (int i = 0; i < 2; i++) {
            TemplateEditFragment templateEditFragment = new TemplateEditFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", i);
            bundle.putInt("typeId",i+1);
            templateEditFragment.setArguments(bundle);
            fragments.add(templateEditFragment);
        }
        templateAdapter = new TemplatePagerAdapter(getSupportFragmentManager(), fragments);
        tempagerVp.setAdapter(templateAdapter);
        tempagerVp.addOnPageChangeListener(this);
        deleteTv.setText("编辑");
        deleteTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
    }

    @Override
    protected void onBackClick(View view) {
        // Outside edit mode back closes the screen. Inside edit mode it alternates the posted
        // tpye: with selectAll true it posts 2 and then sets selectAll to false, so the next press
        // posts 3.
        if (!canEdit) {
            finish();
        } else {
            SmsSelect smsSelect = new SmsSelect();
            if (selectAll) {
                smsSelect.tpye = 2;
            } else {
                smsSelect.tpye = 3;
            }
            smsSelect.page = tempagerVp.getCurrentItem();
            EventBus.getDefault().post(smsSelect);
            selectAll = !selectAll;
        }
    }

    @Override
    protected void onIntentClick(View view) {
        // The operation text is set to "完成" only on entering edit mode, so this handler acts only
        // while canEdit is true. It undoes every change the tv_delete branch made, except that
        // lineView stays visible, and it posts tpye 1 to the current page.
        if (canEdit) {
            canEdit = false;
            setBackImage(R.mipmap.icon_all_back);
            backTv.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            setOperationContent("");
            deleteTv.setText("编辑");
            deleteTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            SmsSelect smsSelect = new SmsSelect();
            smsSelect.tpye = 1;
            smsSelect.page = tempagerVp.getCurrentItem();
            tempagerVp.canScroll = true;
            EventBus.getDefault().post(smsSelect);
            addTemplateTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String setTitleString() {
        return "短信模板";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.real_const_all:
                Intent intent = new Intent(this, SmsClassifyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_company_count:
                // Switching to the company page is blocked in edit mode, matching the swipe lock
                // set through tempagerVp.canScroll.
                if (canEdit) {
                    break;
                }
                if (!rb1.isChecked()) {
                    rb1.setChecked(true);
                    companyCountTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    mineCountTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    tempagerVp.setCurrentItem(0);
                }
                rb2.setChecked(false);
                break;
            case R.id.tv_delete:
                // The same button has two roles: the first press enters edit mode and relabels it
                // "删除", and a press while editing deletes the selected templates.
                if (!canEdit) {
                    canEdit = true;
                    setOperationContent("完成");
                    setBackImage(0);
                    backTv.setVisibility(View.VISIBLE);
                    shadowView.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    tempagerVp.canScroll = false;
                    SmsSelect smsSelect = new SmsSelect();
                    smsSelect.tpye = 0;
                    smsSelect.page = tempagerVp.getCurrentItem();
                    EventBus.getDefault().post(smsSelect);
                    deleteTv.setText("删除");
                    deleteTv.setTextColor(getResources().getColor(R.color.DynamicColor1));
                    addTemplateTv.setVisibility(View.GONE);
                } else {
                    // tempIds is filled only by the String event from the fragments, so with
                    // nothing selected the delete stops here with a toast and makes no request.
                    if (TextUtils.isEmpty(tempIds)) {
                        ToastUtils.showShortCenterToast(this, "请选择要删除的模板");
                        return;
                    }
                    AlertDialog dialog = new AlertDialog(SmsTemplateActivity.this).builder();
                    dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("是否确定删除?").setCancelable(false);
                    dialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("tempIds", tempIds);
                            // Request code 732 is the only request this activity sends, which is
                            // why onSuccess does not check the method.
                            _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=delesmstemplate", 732, map, SmsTemplateActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.tv_mine_count:
                if (!rb2.isChecked()) {
                    rb2.setChecked(true);
                    mineCountTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    companyCountTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    tempagerVp.setCurrentItem(1);
                }
                rb1.setChecked(false);
                break;
            case R.id.tv_add_template:
                Intent intent1 = new Intent(this, AddTemplateActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        tempIds = "";
        ToastUtils.showShortToast(this, jsonObject.getString("msg"));
        SmsSelect smsSelect = new SmsSelect();
        smsSelect.tpye = 5;
        smsSelect.page = tempagerVp.getCurrentItem();
        // Posted sticky so a subscriber that registers after this moment still receives the tpye 5
        // refresh for the page the delete came from.
        EventBus.getDefault().postSticky(smsSelect);
    }

    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                deleteTv.setVisibility(View.GONE);
                companyCountTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                mineCountTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                rb1.setChecked(true);
                rb2.setChecked(false);
                setOperationContent("");
                break;
            case 1:
                deleteTv.setVisibility(View.VISIBLE);
                mineCountTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                companyCountTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                rb1.setChecked(false);
                rb2.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    //保存選擇的模板
    public void onEventMainThread(String tempIds) {
        this.tempIds = tempIds;
        Log.e("SmsTemplate", "onEventMainThread: " + tempIds);
    }

    //短信模板数量
    public void onEventMainThread(TemplateCount templateCount) {
        companyCountTv.setText("公司模板(" + templateCount.companycount + ")");
        mineCountTv.setText("我的模板(" + templateCount.mytempcount + ")");
    }

    //选择的短信分类
    public void onEventMainThread(SmsType smsType) {
        selectId = smsType.id;
        selectName = smsType.name;
        classifyTv.setText(selectName);
    }

    //重置短信分类显示
    public void onEventMainThread(SmsSelect smsSelect) {
        classifyTv.setText("短信分类");
    }
}
