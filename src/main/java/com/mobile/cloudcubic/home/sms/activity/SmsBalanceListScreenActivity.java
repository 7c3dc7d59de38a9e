/*
 * Filter screen for an SMS balance list. It receives the current time-range preset and the checked
 * categories as intent extras. The user picks either a preset (this month or this year) or an
 * explicit start and end date, plus any of six category rows, and the choice is returned to the
 * caller. Presets and dates exclude each other: a preset blocks the date dialogs, and a picked
 * date reverts any attempt to check a preset. fliterdate, special, the two date labels and the
 * millisecond fields are shared state that Submit reads to build the result, while Cancel resets
 * it without closing the screen.
 */
package com.mobile.cloudcubic.home.sms.activity;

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
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.billboard.adapter.BillSettingAdapter;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientFollow;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for both date labels and both buttons, and as the item-click listener
 * for the category list.
 */
public class SmsBalanceListScreenActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ListViewScroll department_list;
    private BillSettingAdapter mDepartAdapter;

    private int mSelectType;//选择时间类型（0：开始时间 1：结束时间）
    private long mStartTimeLong = 0;//选择的开始时间
    private long mEndTimeLong;//选择的结束时间

    private String fliterdate = "";//时间范围：本月 本年
    private String special = "";//勾选项：全部、发送短信、短信充值、转送短信数量、赠送短信数量、活动赠送

    //时间
    private TextView mStartTimeTx;//开始时间
    private TextView mEndTimeTx;//结束时间
    private TextView mCancleSearchContentBtn;
    private Button mSubmitSearchContentBtn;

    private LayoutInflater layoutInflater;
    private LableFlowLayout mFlowLayoutBillBoard;
    private ArrayList<ClientFollow> mDigreeList = new ArrayList<ClientFollow>();//时间范围数据源

    /**
     * Category rows, whose index in the list equals their id (0 to 5); checkId 1 marks a row as
     * checked.
     */
    private List<ClientFollow> mDepartList = new ArrayList<ClientFollow>();

    @Override
    protected String setTitleString() {
        return "筛选";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_billboard_billsetting_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        fliterdate = getIntent().getStringExtra("fliterdate");
        special = getIntent().getStringExtra("special");
        // Both extras are read without a default, and special is split on commas, so "0,2" yields
        // ["0","2"].
        String[] specialArr = special.split(",");

        mStartTimeTx = (TextView) findViewById(R.id.start_time_tx);
        mEndTimeTx = (TextView) findViewById(R.id.end_time_tx);

        mCancleSearchContentBtn = (TextView) findViewById(R.id.cancle_searchcontent_btn);

        mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_searchcontent_btn);

        department_list = (ListViewScroll) findViewById(R.id.template_list);
        mDepartAdapter = new BillSettingAdapter(SmsBalanceListScreenActivity.this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);


        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);

        mFlowLayoutBillBoard = (LableFlowLayout) findViewById(R.id.flowLayout_log);//时间范围
        layoutInflater = LayoutInflater.from(this);
        // Preset boxes are inflated in this order, so their ids are 1 for 本月 and 2 for 本年. A box
        // starts checked when fliterdate equals its id as text, e.g. "2" checks 本年.
        String[] digrees = new String[]{"本月", "本年"};
        for (int i = 0; i < digrees.length; i++) {
            ClientFollow clientFollow = new ClientFollow();
            clientFollow.id = i + 1;
            clientFollow.name = digrees[i];
            mDigreeList.add(clientFollow);

            View view = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
            CheckBox cb_content = (CheckBox) view.findViewById(R.id.cb_content);
            if (fliterdate.equals(clientFollow.id + "")) {
                cb_content.setChecked(true);
            }
            cb_content.setText(digrees[i]);
            mFlowLayoutBillBoard.addView(view);
        }
        // Listeners are attached only after the initial setChecked calls, so restoring the
        // incoming preset does not run the exclusion logic.
        checkChange(mFlowLayoutBillBoard);

        List<String> listString = new ArrayList<>();
        listString.add("全部");
        listString.add("发送短信");
        listString.add("短信充值");
        listString.add("转送短信数量");
        listString.add("赠送短信数量");
        listString.add("活动赠送");
        // Category ids are the list positions 0 to 5. A row starts checked when its id appears in
        // specialArr, e.g. special "0,2" checks 全部 and 短信充值.
        for (int i = 0; i < listString.size(); i++) {
            ClientFollow clientFollow = new ClientFollow();
            clientFollow.name = listString.get(i);
            clientFollow.id = i;
            for (int j = 0; j < specialArr.length; j++) {
                if (specialArr[j].equals(i + "")) {
                    clientFollow.checkId = 1;
                    break;
                }
            }
            mDepartList.add(clientFollow);
        }
        mDepartAdapter.notifyDataSetChanged();
    }

    /**
     * Flips checkId between 0 and 1 for the tapped row and redraws. Rows are independent, so
     * checking 全部 does not change the others.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClientFollow item = mDepartList.get(position);
        if (item.checkId == 1) {
            item.checkId = 0;
        } else {
            item.checkId = 1;
        }
        mDepartList.set(position, item);
        mDepartAdapter.notifyDataSetChanged();
    }

    /**
     * Attaches one listener per preset box; each captures its own index to look up the matching
     * preset id in mDigreeList.
     */
    private void checkChange(final LableFlowLayout flowLayout) {
        //checkBox
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            final int index = i;
            View view = flowLayout.getChildAt(i);
            final CheckBox cb_content = (CheckBox) view.findViewById(R.id.cb_content);
            cb_content.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                    // The labels keep their placeholder text only while no date has been picked.
                    // Once either date is set, any change to a preset box is reverted and
                    // fliterdate is cleared; the reverting setChecked(false) re-enters this
                    // listener and takes the same path.
                    if (!mStartTimeTx.getText().toString().equals("开始时间") || !mEndTimeTx.getText().toString().equals("结束时间")) {
                        cb.setChecked(false);
                        fliterdate = "";
                        return;
                    }
                    if (isChecked) {
                        fliterdate = mDigreeList.get(index).id + "";
                    } else {
                        fliterdate = "";
                    }
                    // Other boxes are cleared only when this box becomes checked, which makes the
                    // presets a single choice. Unchecking a box leaves the others unchanged.
                    for (int i = 0; i < flowLayout.getChildCount(); i++) {
                        View view = flowLayout.getChildAt(i);
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_content);
                        if (i != index) {
                            if (isChecked) {
                                checkBox.setChecked(false);
                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
        // Passing 0, 0 suppresses the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_time_tx:
                // While a preset is chosen the date dialog does not open, so the user must uncheck
                // the preset first.
                if (fliterdate.length() > 0) {
                    return;
                }
                mSelectType = 0;
                showDataTimeDialog();
                break;

            case R.id.submit_searchcontent_btn:
                // Submit needs either a preset or a start date. An end date cannot exist alone,
                // because the dialog refuses it until a start date is set.
                if (fliterdate.length() == 0 && mStartTimeTx.getText().toString().equals("开始时间")) {
                    ToastUtils.showShortCenterToast(this,"请选择一项时间");
                    return;
                } else if (!mStartTimeTx.getText().toString().equals("开始时间") && !mEndTimeTx.getText().toString().equals("结束时间") && mStartTimeLong > mEndTimeLong) {
                    ToastUtils.showShortCenterToast(this,"结束时间不能小于开始时间");
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("fliterdate", fliterdate);
                // Removing the placeholder text sends an empty string for an unpicked date, e.g. a
                // start date with no end date gives endtime "".
                intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间", ""));
                intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束时间", ""));
                // Rebuilds special from the checked rows in list order, comma-joined with no
                // trailing comma. For example, rows 1 and 3 checked give "1,3", and no checked
                // rows give "".
                special = "";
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
                // The caller receives the filter under result code 338.
                setResult(338, intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.end_time_tx:
                if (fliterdate.length() > 0) {
                    return;
                }
                mSelectType = 1;
                showDataTimeDialog();
                break;
            case R.id.cancle_searchcontent_btn:
                // Unchecking each box below also fires its listener.
                fliterdate = "";
                special = "";
                for (int i = 0; i < mFlowLayoutBillBoard.getChildCount(); i++) {
                    View child = mFlowLayoutBillBoard.getChildAt(i);
                    CheckBox cb = (CheckBox) child.findViewById(R.id.cb_content);
                    cb.setChecked(false);
                }
                mStartTimeTx.setText("开始时间");
                mEndTimeTx.setText("结束时间");
                // With mStartTimeLong back at 0, the end-date dialog again requires a new start
                // date.
                mStartTimeLong = 0;
                // The category rows are rebuilt as new objects from the same six names as in
                // onCreate, without the step that applies specialArr.
                mDepartList.clear();
                List<String> listString = new ArrayList<>();
                listString.add("全部");
                listString.add("发送短信");
                listString.add("短信充值");
                listString.add("转送短信数量");
                listString.add("赠送短信数量");
                listString.add("活动赠送");
                for (int i = 0; i < listString.size(); i++) {
                    ClientFollow clientFollow = new ClientFollow();
                    clientFollow.name = listString.get(i);
                    clientFollow.id = i;
                    mDepartList.add(clientFollow);
                }
                mDepartAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 时间选择dialog
     */
    private void showDataTimeDialog() {
        // Sets the default locale from the app's resources before Calendar.getInstance, so the
        // calendar follows that configuration.
        Locale.setDefault(getResources().getConfiguration().locale);
        // calendar supplies the dialog's initial date (today) and is reused in onDateSet to
        // compute the picked date in milliseconds.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dd = new DatePickerDialog(
                SmsBalanceListScreenActivity.this,
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // Month is 0-based as DatePicker gives it; the time of day is set to
                        // midnight, so two picks on the same day compare as equal.
                        calendar.set(year, month, dayOfMonth, 0, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // mSelectType, set in onClick just before the dialog opens, routes the
                        // pick to the start or end field.
                        if (mSelectType == 0) {
                            // A new start date does not re-check an end date that is already set.
                            // Submit compares the two and rejects a start later than the end.
                            mStartTimeLong = calendar.getTimeInMillis();
                            mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", calendar));
                        } else {
                            // The end time is stored only when the end date is accepted, with its
                            // label.
                            // An end date needs a start date first; mStartTimeLong stays 0 until
                            // one is picked, and is never reset by cancel.
                            if (mStartTimeLong == 0) {
                                ToastUtils.showShortCenterToast(SmsBalanceListScreenActivity.this,"请先选择开始时间");
                                return;
                            } else if (mStartTimeLong > calendar.getTimeInMillis()) {
                                ToastUtils.showShortCenterToast(SmsBalanceListScreenActivity.this,"结束时间不能小于开始时间");
                                return;
                            }
                            mEndTimeLong = calendar.getTimeInMillis();
                            mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", calendar));
                        }
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The window background is made transparent behind the Holo light dialog theme.
        dd.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dd.setTitle("选择时间");
        dd.show();
    }

    /**
     * This screen issues no requests, so both result callbacks are left empty.
     */
    @Override
    public void onSuccess(String content, int tag) {

    }

    @Override
    public void onFailure(Object error, int tag) {

    }
}
