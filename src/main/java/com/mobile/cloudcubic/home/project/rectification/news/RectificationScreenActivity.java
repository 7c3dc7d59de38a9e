/*
 * Shows a filter screen where the user picks a date range, a task option and a client-grade
 * option, then sends those choices back to the calling screen as a result. The date range is
 * either one of four presets or a custom start and end date, and each option group is a row of
 * checkboxes that allows only one to be checked. The task and client-grade options come from two
 * GET requests made in onCreate, and their rows are built when the responses arrive in onSuccess.
 * The text on the two date labels works as shared state: the checkbox listeners, the submit check
 * and the date picker all test whether a label still shows its placeholder. Two people lists are
 * filled by a separate selector screen through the event bus.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.activity.SelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientFollow;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class RectificationScreenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Picked dates as epoch milliseconds at local midnight. mStartTimeLong stays 0 until a start
     * date is picked.
     */
    private long mStartTimeLong = 0, mEndTimeLong;
    private LinearLayout mCustomLinear;
    private TextView mStartTimeTx, mEndTimeTx, mCancleSearchContentBtn;
    private Button mSubmitSearchContentBtn;
    /**
     * Tells the date picker callback which label to fill: 0 for start, 1 for end.
     */
    private int mSelectType;
    /**
     * Each layout's checkbox children are in the same order as one of the lists below, so a child
     * index is also a list index. mFlowLayoutType pairs with mStateList and mFlowLayoutState pairs
     * with mTypeList.
     */
    private LableFlowLayout mFlowLayoutBillBoard, mFlowLayoutType, mFlowLayoutState;
    /**
     * Id of the checked date preset (0 to 3), or -1 when no preset is active. The custom option,
     * id 4, is never stored here.
     */
    private int fliterdate = -1;
    /**
     * Date options; each item's id equals its index.
     */
    private ArrayList<ClientFollow> mDigreeList = new ArrayList<>();
    /**
     * Options from request 357 and request 732, added in response order; onSuccess skips null
     * entries for both the list and the layout, so they stay aligned.
     */
    private ArrayList<ClientFollow> mTypeList = new ArrayList<>();
    private ArrayList<ClientFollow> mStateList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Selected ids sent back as "clientGradeId" and "taskId"; 0 means nothing is selected.
     */
    private int filterType;
    private int filterState;

    /**
     * People chosen in the selector screen: copyList for selector type 2 and visibleList for type
     * 1.
     */
    private LinearLayout addCoypLine, addPeopleLine;
    private RecyclerView copyRecyv, visibleRecyv;
    private AddInfoRecyclerAdapter copyAdapter, visibleAdapter;
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private ArrayList<CopyPeople> visibleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Needed so the selector's results reach onEventMainThread; onDestroy undoes it.
        EventBus.getDefault().register(this);

        // The caller's current choices; onSuccess uses them to pre-check the matching options once
        // the lists load.
        filterState = getIntent().getIntExtra("taskId", 0);
        filterType = getIntent().getIntExtra("clientGradeId", 0);

        findViewById(R.id.submit_people_tx).setVisibility(View.GONE);
        findViewById(R.id.submit_people_linear).setVisibility(View.GONE);

        mStartTimeTx = findViewById(R.id.start_time_tx);
        mEndTimeTx = findViewById(R.id.end_time_tx);
        mCancleSearchContentBtn = findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = findViewById(R.id.submit_searchcontent_btn);
        mCustomLinear = findViewById(R.id.custom_linear);
        // The custom date inputs stay hidden until the custom option is checked.
        mCustomLinear.setVisibility(View.GONE);
        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);

        mFlowLayoutBillBoard = findViewById(R.id.flowLayout_log);
        mFlowLayoutType = findViewById(R.id.flowLayout_type);
        mFlowLayoutState = findViewById(R.id.flowLayout_state);
        layoutInflater = LayoutInflater.from(this);
        // Index 4 is the custom option; indexes 0 to 3 are the presets.
        String[] strList = {"今天", "本周", "本月", "本年", "自定义"};
        for (int i = 0; i < 5; i++) {
            ClientFollow coloDetails = new ClientFollow();
            coloDetails.id = i;
            coloDetails.name = strList[i];
            mDigreeList.add(coloDetails);

            View view = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
            CheckBox checkBox = view.findViewById(R.id.cb_content);
            // fliterdate is still -1 here, so no preset starts checked.
            if (fliterdate == i) {
                checkBox.setChecked(true);
            }
            checkBox.setText(strList[i]);
            mFlowLayoutBillBoard.addView((view));
        }
        // Listeners are attached only after all five boxes exist, because each listener loops over
        // every child.
        checkChange(mFlowLayoutBillBoard);

        addCoypLine = findViewById(R.id.line_add_copy);
        addPeopleLine = findViewById(R.id.line_add_people);
        copyRecyv = findViewById(R.id.recyv_copy);
        visibleRecyv = findViewById(R.id.recyv_visible);
        copyRecyv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        visibleRecyv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        visibleAdapter = new AddInfoRecyclerAdapter(this, visibleList);
        copyRecyv.setAdapter(copyAdapter);
        visibleRecyv.setAdapter(visibleAdapter);
        copyRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        visibleRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        addCoypLine.setOnClickListener(this);
        addPeopleLine.setOnClickListener(this);

        // Both requests report to onSuccess and are told apart by their request codes 732 and 357.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetRepairTaskData", 732, this);
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetRepairClientGradeData", 357, this);
    }

    /**
     * Attaches the date-row listener, which keeps the row exclusive and keeps fliterdate, the date
     * labels and the custom panel consistent. Example: checking preset 1 while preset 0 is checked
     * sets fliterdate to 1, then unchecks box 0. That inner callback leaves fliterdate alone
     * because 1 is not 0.
     */
    private void checkChange(LableFlowLayout mlableFlowLayout) {
        for (int j = 0; j < mlableFlowLayout.getChildCount(); j++) {
            final int finalJ = j;
            CheckBox checkBox = mlableFlowLayout.getChildAt(j).findViewById(R.id.cb_content);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Presets change only while neither custom date is filled in. Otherwise the
                    // else branch below refuses the change.
                    if (mStartTimeTx.getText().toString().equals("开始日期") && mEndTimeTx.getText().toString().equals("结束日期")) {
                        if (b) {
                            fliterdate = mDigreeList.get(finalJ).id;
                            // Choosing custom clears any preset, and the date labels then become
                            // the filter.
                            if (mDigreeList.get(finalJ).id == 4) {
                                fliterdate = -1;
                                mCustomLinear.setVisibility(View.VISIBLE);
                            } else {
                                // A preset replaces any custom dates.
                                mStartTimeTx.setText("开始日期");
                                mEndTimeTx.setText("结束日期");
                                mCustomLinear.setVisibility(View.GONE);
                            }
                        } else {
                            // Unchecking custom drops its dates and hides its inputs.
                            if (mDigreeList.get(finalJ).id == 4) {
                                mStartTimeTx.setText("开始日期");
                                mEndTimeTx.setText("结束日期");
                                mCustomLinear.setVisibility(View.GONE);
                            }
                            // Clears fliterdate only when the box being unchecked is the active
                            // preset.
                            if (mStartTimeTx.getText().toString().equals("开始日期") || mEndTimeTx.getText().toString().equals("结束日期")) {
                                if (fliterdate == mDigreeList.get(finalJ).id) {
                                    fliterdate = -1;
                                }
                            }
                        }
                        // Makes the row exclusive. Each setChecked(false) here fires this same
                        // listener with b false.
                        for (int i = 0; i < mlableFlowLayout.getChildCount(); i++) {
                            CheckBox cb = mlableFlowLayout.getChildAt(i).findViewById(R.id.cb_content);
                            if (i != finalJ) {
                                if (b) {
                                    cb.setChecked(false);
                                }
                            }
                        }
                    } else {
                        // With a custom date entered, the box is forced back off. That re-enters
                        // this listener with b false, which only sets fliterdate to -1 again.
                        compoundButton.setChecked(false);
                        if (mDigreeList.get(finalJ).id == 4) {
                            mStartTimeTx.setText("开始日期");
                            mEndTimeTx.setText("结束日期");
                            mCustomLinear.setVisibility(View.GONE);
                        }
                        fliterdate = -1;
                    }
                }
            });

        }
    }

    /**
     * Attaches the single-choice listener to the request 357 options; it keeps filterType equal to
     * the id of the checked box, or 0.
     */
    private void checkTypeChange(LableFlowLayout mlableFlowLayout) {
        for (int j = 0; j < mlableFlowLayout.getChildCount(); j++) {
            final int finalJ = j;
            CheckBox checkBox = mlableFlowLayout.getChildAt(j).findViewById(R.id.cb_content);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // When one box is checked, the other boxes are unchecked below and call this
                    // listener. filterType is cleared only if the unchecked box is the active one,
                    // so the checked item's id still wins.
                    if (b) {
                        filterType = mTypeList.get(finalJ).id;
                    } else if (filterType == mTypeList.get(finalJ).id) {
                        filterType = 0;
                    }
                    for (int i = 0; i < mlableFlowLayout.getChildCount(); i++) {
                        CheckBox cb = mlableFlowLayout.getChildAt(i).findViewById(R.id.cb_content);
                        if (i != finalJ) {
                            if (b) {
                                cb.setChecked(false);
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Does the same for the request 732 options, keeping filterState equal to the checked box's id
     * or 0. Unchecking the other boxes re-enters this listener, and the id guard keeps the newly
     * checked id.
     */
    private void checkStateChange(LableFlowLayout mlableFlowLayout) {
        for (int j = 0; j < mlableFlowLayout.getChildCount(); j++) {
            final int finalJ = j;
            CheckBox checkBox = mlableFlowLayout.getChildAt(j).findViewById(R.id.cb_content);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        filterState = mStateList.get(finalJ).id;
                    } else if (filterState == mStateList.get(finalJ).id) {
                        filterState = 0;
                    }
                    for (int i = 0; i < mlableFlowLayout.getChildCount(); i++) {
                        CheckBox cb = mlableFlowLayout.getChildAt(i).findViewById(R.id.cb_content);
                        if (i != finalJ) {
                            if (b) {
                                cb.setChecked(false);
                            }
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_add_copy:
                // Posts the current list as a sticky event before the selector starts, so the
                // selector can read it; the choice comes back as a SelectListInfo whose type
                // matches the extra.
                EventBus.getDefault().postSticky(copyList);
                Intent intent6 = new Intent(this, SelectPeopleActivity.class);
                intent6.putExtra("type", 2);
                startActivity(intent6);
                break;
            case R.id.line_add_people:
                EventBus.getDefault().postSticky(visibleList);
                Intent intent7 = new Intent(this, SelectPeopleActivity.class);
                intent7.putExtra("type", 1);
                startActivity(intent7);
                break;
            // Resets every filter and every checkbox. Unchecking the boxes fires their listeners,
            // which find the filters already cleared.
            case R.id.cancle_searchcontent_btn:
                fliterdate = -1;
                filterState = 0;
                filterType = 0;
                for (int j = 0; j < mFlowLayoutBillBoard.getChildCount(); j++) {
                    CheckBox checkBox = mFlowLayoutBillBoard.getChildAt(j).findViewById(R.id.cb_content);
                    checkBox.setChecked(false);
                }
                for (int j = 0; j < mFlowLayoutType.getChildCount(); j++) {
                    CheckBox checkBox = mFlowLayoutType.getChildAt(j).findViewById(R.id.cb_content);
                    checkBox.setChecked(false);
                }
                for (int j = 0; j < mFlowLayoutState.getChildCount(); j++) {
                    CheckBox checkBox = mFlowLayoutState.getChildAt(j).findViewById(R.id.cb_content);
                    checkBox.setChecked(false);
                }
                // The date labels are reset last, because later checks read the placeholders to
                // mean "no custom date".
                mStartTimeTx.setText("开始日期");
                mEndTimeTx.setText("结束日期");
                break;
            case R.id.submit_searchcontent_btn:

                // At least a preset or a custom start date is needed. An end date alone cannot
                // exist, because the picker refuses it while mStartTimeLong is 0.
                if (fliterdate == -1 && mStartTimeTx.getText().toString().equals("开始日期")) {
                    ToastUtils.showShortCenterToast(this, "请选择一项日期");
                    return;
                }
                // The timestamps are compared only when custom start and end dates are set. With a
                // preset they may be stale or 0.
                if (!mStartTimeTx.getText().toString().equals("开始日期") && mEndTimeLong != 0 && !mEndTimeTx.getText().toString().equals("结束日期")) {
                    if (mStartTimeLong > mEndTimeLong) {
                        ToastUtils.showShortCenterToast(this, "结束日期不能小于开始日期");
                        return;
                    }
                }

                // The result uses the same extra keys that onCreate reads, so the caller can pass
                // these values back in next time.
                Intent intent = new Intent();
                intent.putExtra("fliterdate", fliterdate);
                intent.putExtra("taskId", filterState);
                intent.putExtra("clientGradeId", filterType);
                // The placeholder text is removed, so a date that was not picked is sent with no
                // text.
                intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始日期", ""));
                intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束日期", ""));
                // The caller identifies this result by the code 355. Back navigation in
                // onBackClick sets no result.
                setResult(355, intent);
                finish();
                overridePendingTransition(0, 0);

                break;
            case R.id.start_time_tx:
                // The date labels can be picked only when no preset is active.
                if (fliterdate > -1) {
                    return;
                }
                mSelectType = 0;
                showDataTimeDialog();
                break;
            case R.id.end_time_tx:
                if (fliterdate > -1) {
                    return;
                }
                mSelectType = 1;
                showDataTimeDialog();

                break;
            default:
                break;
        }
    }

    /**
     * 显示日期dialog
     */
    private void showDataTimeDialog() {
        // Sets the default locale from the app's configuration before the dialog is built.
        Locale.setDefault(getResources().getConfiguration().locale);
        Calendar calendar;
        // One Calendar serves as the dialog's starting date (today) and as the holder of the
        // picked date.
        calendar = Calendar.getInstance();
        // 日期选择
        DatePickerDialog.OnDateSetListener onDateSetListenerEnd = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The date is set and the time of day is set to midnight, so two picks on the same
                // day compare as equal.
                calendar.set(year, month, dayOfMonth, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // A start date is always accepted, even one later than a stored end date; the
                // submit check catches that case.
                if (mSelectType == 0) {
                    mStartTimeLong = calendar.getTimeInMillis();
                    mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", calendar));
                } else {
                    // The end timestamp is stored only when the end date is accepted, with its text.
                    // mStartTimeLong stays 0 until a start date is picked, so the end date cannot
                    // be set first.
                    if (mStartTimeLong == 0) {
                        ToastUtils.showShortCenterToast(RectificationScreenActivity.this, "请先选择开始时间");
                        return;
                    }
                    if (mStartTimeLong > calendar.getTimeInMillis()) {
                        ToastUtils.showShortCenterToast(RectificationScreenActivity.this, "结束日期不能小于开始日期");
                        return;
                    }
                    mEndTimeLong = calendar.getTimeInMillis();
                    mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", calendar));
                }
            }
        };

        // The dialog opens on today's date, and the Holo light theme gives the spinner-style
        // picker.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, android.R.style.Theme_Holo_Light_Dialog,
                onDateSetListenerEnd,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Makes the window background transparent so only the themed dialog body shows.
        datePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show();
    }

    /**
     * Receives the selector's result, by the event bus's onEventMainThread naming on the main
     * thread. The type picks which list to replace: 1 for visibleList, 2 for copyList. Each list
     * is cleared and rebuilt with departments first and then people, not merged with earlier
     * choices.
     */
    public void onEventMainThread(SelectListInfo entity) {
        switch (entity.type) {
            case 1:
                visibleList.clear();
                for (int i = 0; i < entity.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = entity.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    // isCompany marks department entries. People entries also carry a head image
                    // URL.
                    copyPeople.isCompany = true;
                    copyPeople.id = departmentInfo.id;
                    copyPeople.name = departmentInfo.name;
                    visibleList.add(copyPeople);
                }
                for (int i = 0; i < entity.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = entity.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = personnelInfo.id;
                    copyPeople.name = personnelInfo.userName;
                    copyPeople.headUrl = personnelInfo.headUrl;
                    visibleList.add(copyPeople);
                }
                visibleAdapter.notifyDataSetChanged();
                break;
            // Same conversion as type 1, applied to copyList.
            case 2:
                copyList.clear();
                for (int i = 0; i < entity.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = entity.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = departmentInfo.id;
                    copyPeople.name = departmentInfo.name;
                    copyList.add(copyPeople);
                }
                for (int i = 0; i < entity.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = entity.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = personnelInfo.id;
                    copyPeople.name = personnelInfo.userName;
                    copyPeople.headUrl = personnelInfo.headUrl;
                    copyList.add(copyPeople);
                }
                copyAdapter.notifyDataSetChanged();
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "筛选条件";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // BaseActivity calls this to set the layout, so the findViewById calls in onCreate depend
        // on this layout.
        setContentView(R.layout.home_project_dynamic_project_rectification_screen_activity);
    }

    @Override
    protected void onBackClick(View view) {
        // Closes with no transition animation, the same way as submit.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Builds an option row from each response. The loading dialog is hidden on whichever response
     * arrives first.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server's msg and builds no row.
            if (json.getIntValue("status") == 200) {
                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            ClientFollow coloDetails = new ClientFollow();
                            coloDetails.id = jsonObject.getIntValue("id");
                            coloDetails.name = jsonObject.getString("name");
                            mStateList.add(coloDetails);

                            // Each option uses the same item layout as the date row, so the
                            // listeners find the checkbox by R.id.cb_content.
                            View view = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
                            CheckBox checkBox = view.findViewById(R.id.cb_content);
                            // The box is pre-checked before any listener is attached, so this does
                            // not fire a callback; filterState already holds the id.
                            if (filterState == coloDetails.id) {
                                checkBox.setChecked(true);
                            }
                            checkBox.setText(jsonObject.getString("name"));
                            // The task options go into mFlowLayoutType, in step with mStateList.
                            mFlowLayoutType.addView((view));
                        }
                    }
                }
                // Runs even when data is missing or empty; with no children it attaches nothing.
                checkStateChange(mFlowLayoutType);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 357) {
            // Builds the client-grade row in the same way, checking it against filterType.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            ClientFollow coloDetails = new ClientFollow();
                            coloDetails.id = jsonObject.getIntValue("id");
                            coloDetails.name = jsonObject.getString("name");
                            mTypeList.add(coloDetails);

                            View view = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
                            CheckBox checkBox = view.findViewById(R.id.cb_content);
                            if (filterType == coloDetails.id) {
                                checkBox.setChecked(true);
                            }
                            checkBox.setText(jsonObject.getString("name"));
                            // The client-grade options go into mFlowLayoutState, in step with
                            // mTypeList.
                            mFlowLayoutState.addView((view));
                        }
                    }
                }
                // Attached after the loop, for the same reason as the date row.
                checkTypeChange(mFlowLayoutState);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Hides the loader, then hands the error to Config.setRequestFailure for display. Neither
        // row is built, so that option group stays empty.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
}
