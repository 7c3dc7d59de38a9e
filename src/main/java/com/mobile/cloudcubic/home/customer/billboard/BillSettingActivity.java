/*
 * Lets the user pick a report period and a set of departments, then hands both back to the calling
 * screen. onCreate reads the current choices from the intent, builds four period checkboxes in a
 * flow layout and requests the department list; onSuccess fills that list and pre-checks the ids
 * carried in special. The listeners set up by checkChange uncheck the other periods when one is
 * checked, and show the date row for the custom period. The date labels also serve as state: their
 * placeholder texts mean no date has been picked. Submitting checks the choice and finishes with
 * result code 338, carrying fliterdate, starttime, endtime and special.
 */
package com.mobile.cloudcubic.home.customer.billboard;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.billboard.adapter.BillSettingAdapter;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientFollow;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks on the date labels and the two buttons itself, and toggles department rows
 * through onItemClick; replies to its network requests arrive in onSuccess and onFailure.
 */
public class BillSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mStartTimeTx;
    private TextView mEndTimeTx;
    private TextView mCancleSearchContentBtn;
    private Button mSubmitSearchContentBtn;
    private ListViewScroll department_list;
    private BillSettingAdapter mDepartAdapter;
    /**
     * 0 means no start date has been picked; showDataTimeDialog refuses an end date while it is 0,
     * and the cancel button resets it to 0.
     */
    private long mStartTimeLong = 0;
    /**
     * Picked end date in milliseconds; it stays 0 until the date dialog accepts an end date.
     */
    private long mEndTimeLong;


    private LableFlowLayout mFlowLayoutBillBoard;


    /**
     * Row holding the start and end date labels; it is visible only while the custom period is
     * checked.
     */
    private LinearLayout mCustomLinear;
    private int mSelectType; //0是开始 1是结束
    private LayoutInflater layoutInflater;
    /**
     * Holds "1", "2" or "3" for a preset period, and "" when no period or the custom period is
     * checked; a non-empty value blocks the date labels in onClick.
     */
    private String fliterdate = "";//选择内容
    /**
     * Comma-separated ids such as "3,7"; onSuccess reads them to pre-check rows, and submit
     * rebuilds the string from the checked rows.
     */
    private String special = "";//部门Id
    private String mRoleType = "";
    private String mFliterType = "";

    /**
     * Parallel to the flow layout's children: child i is the period with id i + 1, so the
     * listeners look up ids by child index.
     */
    private ArrayList<ClientFollow> mDigreeList = new ArrayList<>();
    /**
     * Rows backing the department adapter; checkId 1 marks a selected department.
     */
    private List<ClientFollow> mDepartList = new ArrayList<>();


    @Override
    protected String setTitleString() {
        return "设置及说明";
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        SysApplication.getInstance().addActivity(this);
        fliterdate = getIntent().getStringExtra("fliterdate");
        special = getIntent().getStringExtra("special");
        mRoleType = getIntent().getStringExtra("mRoleType");
        mFliterType = getIntent().getStringExtra("mFliterType");
        String[] spArr = special.split(",");
        mStartTimeTx = (TextView) findViewById(R.id.start_time_tx);
        mEndTimeTx = (TextView) findViewById(R.id.end_time_tx);
        mCancleSearchContentBtn = (TextView) findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_searchcontent_btn);
        department_list = (ListViewScroll) findViewById(R.id.template_list);//选择部分列表
        mCustomLinear = findViewById(R.id.custom_linear);
        mCustomLinear.setVisibility(View.GONE);
        mDepartAdapter = new BillSettingAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);
        mFlowLayoutBillBoard = findViewById(R.id.flowLayout_log);
        layoutInflater = LayoutInflater.from(this);
        // This month, this quarter, this year and custom, with ids 1 to 4 in that order.
        String[] mLastArr = {"本月", "本季", "本年", "自定义"};
        for (int i = 0; i < mLastArr.length; i++) {
            ClientFollow follow = new ClientFollow();
            follow.id = i + 1;
            follow.name = mLastArr[i];
            mDigreeList.add(follow);
            View view = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
            CheckBox mButton = view.findViewById(R.id.cb_content);
            // Restores the incoming choice, e.g. fliterdate "2" re-checks this quarter.
            if (fliterdate.equals((i + 1) + "")) {
                mButton.setChecked(true);
            }
            mButton.setText(mLastArr[i]);
            mFlowLayoutBillBoard.addView(view);
        }
        // Listeners are attached only after the restore above, so re-checking a box there doesn't
        // run the listener logic.
        checkChange(mFlowLayoutBillBoard);
        setLoadingDiaLog(true);
        // The reply to this request, tagged 357, is handled in onSuccess or onFailure.
        String mUrl = "/newmobilehandle/companyReport.ashx?action=lhrankscreen&roletype=" + mRoleType + "&flitertype=" + mFliterType;
        _Volley().volleyRequest_GET(mUrl, 357, this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // A tap only flips checkId; the department ids are collected from checkId when the submit
        // button is pressed.
        ClientFollow follow = mDepartList.get(position);
        if (follow.checkId == 1) { //本来是选中的，点击后取消选中
            follow.checkId = 0;
        } else {
            follow.checkId = 1;
        }
        mDepartList.set(position, follow);
        mDepartAdapter.notifyDataSetChanged();
    }

    //监听标签改变
    private void checkChange(LableFlowLayout flowLayout) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            final int finalI = i;
            View view = flowLayout.getChildAt(i);
            CheckBox mButton = view.findViewById(R.id.cb_content);
            mButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Period changes are accepted only while both labels still show their
                    // placeholders, that is, while no custom date is shown; otherwise the else
                    // branch reverts the tap.
                    if (mStartTimeTx.getText().toString().equals("开始时间") && mEndTimeTx.getText().toString().equals("结束时间")) {
                        if (isChecked) {

                            // A preset stores its id as fliterdate; the custom period clears
                            // fliterdate instead, so onClick lets the date labels open the picker.
                            fliterdate = mDigreeList.get(finalI).id + "";
                            if (mDigreeList.get(finalI).id == 4) {
                                fliterdate = "";
                                mCustomLinear.setVisibility(View.VISIBLE);
                            } else {
                                mStartTimeTx.setText("开始时间");
                                mEndTimeTx.setText("结束时间");
                                mCustomLinear.setVisibility(View.GONE);
                            }

                        } else {
                            if (mDigreeList.get(finalI).id == 4) {
                                mStartTimeTx.setText("开始时间");
                                mEndTimeTx.setText("结束时间");
                                mCustomLinear.setVisibility(View.GONE);
                            }
                            // An unchecked box clears fliterdate only if fliterdate still holds
                            // that box's own id, so unchecking a box that wasn't the stored choice
                            // changes nothing.
                            if ((mStartTimeTx.getText().toString().equals("开始时间") || mEndTimeTx.getText().toString().equals("结束时间")) && fliterdate.equals(mDigreeList.get(finalI).id + "")) {
                                fliterdate = "";
                            }
                        }
                        // Unchecking the other boxes fires their listeners with isChecked false.
                        // Because fliterdate already holds the new id, the check above leaves it
                        // alone: moving from this month to this year keeps "3".
                        for (int i = 0; i < flowLayout.getChildCount(); i++) {
                            View viewChild = flowLayout.getChildAt(i);
                            CheckBox mButton = viewChild.findViewById(R.id.cb_content);
                            if (i != finalI) { //去掉再次选择的
                                if (isChecked) {
                                    mButton.setChecked(false);
                                }
                            }
                        }
                    } else { //恢复上一次选中效果
                        // Calling setChecked(false) here runs this listener again with isChecked
                        // false, and that nested call also lands in this branch while a date is
                        // shown.
                        buttonView.setChecked(false);
                        if (mDigreeList.get(finalI).id == 4) {
                            mStartTimeTx.setText("开始时间");
                            mEndTimeTx.setText("结束时间");
                            mCustomLinear.setVisibility(View.GONE);
                        }
                        fliterdate = "";
                    }

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_searchcontent_btn://清除
                fliterdate = "";
                special = "";
                mStartTimeLong = 0;
                mEndTimeLong = 0;
                // Boxes are unchecked while the dates may still be shown, so a checked custom box
                // takes the listener's else branch and hides the date row before the labels are
                // reset below.
                for (int i = 0; i < mFlowLayoutBillBoard.getChildCount(); i++) {
                    View view = mFlowLayoutBillBoard.getChildAt(i);
                    CheckBox mButton = view.findViewById(R.id.cb_content);
                    mButton.setChecked(false);
                }
                mStartTimeTx.setText("开始时间");
                mEndTimeTx.setText("结束时间");
                // Refetches with special now empty, so no department row comes back checked.
                setLoadingDiaLog(true);
                String mUrl = "/newmobilehandle/companyReport.ashx?action=lhrankscreen&roletype=" + mRoleType + "&flitertype=" + mFliterType;
                _Volley().volleyRequest_GET(mUrl, 357, this);
                break;
            case R.id.start_time_tx:
                // Dates can be picked only when no preset period is stored in fliterdate.
                if (fliterdate.length() > 0) {
                    return;
                }
                mSelectType = 0;
                showDataTimeDialog();
                break;
            case R.id.end_time_tx:
                if (fliterdate.length() > 0) {
                    return;
                }
                mSelectType = 1;
                showDataTimeDialog();
                break;
            case R.id.submit_searchcontent_btn:
                // Either a preset period or at least a start date is required; an end date can't
                // be set alone, because the dialog asks for a start date first.
                if (fliterdate.length() == 0 && mStartTimeTx.getText().toString().equals("开始时间")) { //时间一定要选一个
                    ToastUtils.showShortCenterToast(BillSettingActivity.this, "请选择一项时间");
                    return;
                }
                // This is compared only when a start and an end date were picked, since
                // mStartTimeLong and mEndTimeLong stay 0 until then.
                if (!mStartTimeTx.getText().toString().equals("开始时间") && mEndTimeLong != 0 && !mEndTimeTx.getText().toString().equals("结束时间") && mStartTimeLong > mEndTimeLong) {
                    ToastUtils.showShortCenterToast(BillSettingActivity.this, "结束时间不能小于开始时间");
                    return;
                }
                special = "";
                Intent intent = new Intent();
                intent.putExtra("fliterdate", fliterdate);
                // The placeholder text is stripped, so a date that was never picked is sent as an
                // empty string.
                intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间", ""));
                intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束时间", ""));
                // Joins the checked ids in list order; for example, checked rows with ids 5 and 9
                // give "5,9".
                for (int i = 0; i < mDepartList.size(); i++) {
                    if (mDepartList.get(i).checkId == 1) {
                        if (special.equals("")) {
                            special = mDepartList.get(i).id + "";
                        } else {
                            special = special + "," + mDepartList.get(i).id;
                        }
                    }
                }
                intent.putExtra("special", special);
                // The caller tells a confirmed choice apart by result code 338.
                setResult(338, intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    //选择时间 mSelectType：0 开始时间 1结束时间
    private void showDataTimeDialog() {

        // Sets the default locale from the app's resource configuration before the Calendar and
        // the dialog are created.
        Locale.setDefault(getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        // The dialog opens on today's date taken from c, and the same Calendar is then reused to
        // build the picked date.
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // The time of day is set to midnight, so two picks of the same day compare as equal.
                c.set(year, month, dayOfMonth, 0, 0, 0);
                c.set(Calendar.MILLISECOND, 0);
                // onClick set mSelectType just before it opened the dialog.
                if (mSelectType == 0) { //选择开始时间
                    mStartTimeLong = c.getTimeInMillis();
                    mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                } else {
                    // An end date cannot be shown before a start date is chosen, and it must not
                    // be earlier than the start date. When either check fails, the end label and
                    // mEndTimeLong are left unchanged.
                    if (mStartTimeLong == 0) {
                        ToastUtils.showShortCenterToast(BillSettingActivity.this, "请先选择开始时间");
                        return;
                    }
                    if (mStartTimeLong > c.getTimeInMillis()) {
                        ToastUtils.showShortCenterToast(BillSettingActivity.this, "结束时间不能小于开始时间");
                        return;
                    }
                    mEndTimeLong = c.getTimeInMillis();
                    mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //背景透明
        dialog.setTitle("选择时间");
        dialog.show();

    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreateView(Bundle arg0) {
        setContentView(R.layout.home_customer_billboard_billsetting_activity);
    }

    @Override
    protected void onBackClick(View v) {
        // Closes without calling setResult, so the caller gets no new choices; passing 0, 0 turns
        // off the transition animation.
        finish();
        overridePendingTransition(0, 0);
    }


    @Override
    public void onSuccess(String result, int status) {
        setLoadingDiaLog(false);
        // The first load and the cancel refetch both use tag 357.
        if (status == 357) {
            JSONObject objectJson = Utils.jsonIsTrue(result);
            if (objectJson.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(objectJson.getString("data"));
                // With special "3,7", rows whose id is 3 or 7 are created with checkId 1.
                String[] spArr = special.split(",");
                mDepartList.clear();
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject itemJson = JSON.parseObject(jsonArray.get(i).toString());
                        if (itemJson != null) {
                            ClientFollow clientFollow = new ClientFollow();
                            for (String item : spArr
                            ) {
                                // Ids are compared as strings; an empty special splits into a
                                // single empty string, which matches no id.
                                if (item.equals(itemJson.getIntValue("id") + "")) {
                                    clientFollow.checkId = 1;
                                    break;
                                }
                            }
                            clientFollow.id = itemJson.getIntValue("id");
                            clientFollow.name = itemJson.getString("name");
                            clientFollow.isComment = itemJson.getIntValue("isComment");
                            clientFollow.CommentStr = itemJson.getString("commentStr");
                            mDepartList.add(clientFollow);
                        }
                    }
                }
                mDepartAdapter.notifyDataSetChanged();
            } else {
                // On a status other than 200, the reply's msg is shown in a dialog and the
                // existing list is kept, since it is cleared only on success.
                DialogBox.alertFins(BillSettingActivity.this, objectJson.getString("msg"));
            }

        }
    }

    @Override
    public void onFailure(Object error, int status) {
        setLoadingDiaLog(false);
        // The error goes to Config.setRequestFailure, and the department list is left as it was.
        Config.setRequestFailure(BillSettingActivity.this, error);
    }
}
