/*
 * Shows a filter screen for repair tasks: it loads repair-task options and client-category options
 * from two GET endpoints and renders each option as a checkbox in its own flow layout. In each
 * group, at most one box stays checked. The chosen ids live in filterState and filterType, which
 * are seeded from the launching intent's taskId and clientGradeId extras and returned under the
 * same keys when the confirm button is pressed. Copy and viewer people lists are exchanged with
 * SelectPeopleActivity over EventBus: the current list is posted sticky before launch, and the new
 * selection comes back as a SelectListInfo event handled on the main thread.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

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

public class RepairScreenActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mCustomLinear;
    private TextView mStartTimeTx;
    private TextView mEndTimeTx;
    private TextView mCancleSearchContentBtn;
    private Button mSubmitSearchContentBtn;
    private LableFlowLayout mFlowLayoutBillBoard;//标签流布局
    private LableFlowLayout mFlowLayoutType;//标签流布局
    private LinearLayout addCoypLine, addPeopleLine;

    /**
     * Zero is the "no start date chosen yet" sentinel that onDateSet checks before accepting an
     * end date.
     */
    private long mStartTimeLong = 0;//开始时间
    private long mEndTimeLong;//结束时间
    /**
     * The date text views open the picker only while this is empty; it starts as "0", so the
     * pickers stay closed until the cancel button sets it to "".
     */
    private String fliterdate = "0";//筛选日期

    private RecyclerView copyRecyv, visibleRecyv;
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private ArrayList<CopyPeople> visibleList = new ArrayList<>();
    private AddInfoRecyclerAdapter copyAdapter, visibleAdapter;

    /**
     * Set just before the dialog opens so the shared onDateSet callback knows which field the
     * picked date belongs to.
     */
    private int mSelectType;//选择类型: 0 开始时间  1 结束时间
    private ArrayList<ClientFollow> mDigreeList = new ArrayList<>();
    private ArrayList<ClientFollow> mTypeList = new ArrayList<>();
    private ArrayList<ClientFollow> mStateList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Holds the selected repair-task id, or 0 when no box in that group is checked.
     */
    private int filterState;
    /**
     * Holds the selected client-category id, or 0 when none is checked.
     */
    private int filterType;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_workreport_new_workscreen_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // These seed the preselection: when the option lists arrive, onSuccess checks the box
        // whose id matches.
        filterState = getIntent().getIntExtra("taskId", 0);
        filterType = getIntent().getIntExtra("clientGradeId", 0);
        getTextView(R.id.time_hint_tx).setText("维修任务");
        getTextView(R.id.type_hint_tx).setText("客户类别");
        // The submitter section and the custom row are hidden because this screen reuses a layout
        // that carries them.
        findViewById(R.id.submit_people_tx).setVisibility(View.GONE);
        findViewById(R.id.submit_people_linear).setVisibility(View.GONE);
        mStartTimeTx = findViewById(R.id.start_time_tx);
        mEndTimeTx = findViewById(R.id.end_time_tx);
        mCancleSearchContentBtn = findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = findViewById(R.id.submit_searchcontent_btn);

        mCustomLinear = findViewById(R.id.custom_linear);
        mCustomLinear.setVisibility(View.GONE);
        //绑定监听事件
        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);
        mFlowLayoutBillBoard = (LableFlowLayout) findViewById(R.id.flowLayout_log);
        mFlowLayoutType = (LableFlowLayout) findViewById(R.id.flowLayout_type);
        addCoypLine = (LinearLayout) findViewById(R.id.line_add_copy);
        addPeopleLine = (LinearLayout) findViewById(R.id.line_add_people);
        copyRecyv = (RecyclerView) findViewById(R.id.recyv_copy);
        visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);
        // Both people lists scroll horizontally and share the same item spacing.
        copyRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        visibleRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        visibleAdapter = new AddInfoRecyclerAdapter(this, visibleList);
        copyRecyv.setAdapter(copyAdapter);
        visibleRecyv.setAdapter(visibleAdapter);
        copyRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        visibleRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        addCoypLine.setOnClickListener(this);
        addPeopleLine.setOnClickListener(this);
        layoutInflater = LayoutInflater.from(this);
        setLoadingDiaLog(true);
        // Both requests start together and their responses are routed by request code in
        // onSuccess; the loading dialog is dismissed by whichever response comes first.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetRepairTaskData", 732, this);
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetRepairClientGradeData", 357, this);
    }

    /**
     * 客户类别选择（单选）
     */
    private void checkTypeChange(final LableFlowLayout flow) {
        // Child index i maps to mTypeList index i because onSuccess adds to the list and to the
        // layout in the same step, skipping the same null entries.
        for (int i = 0; i < flow.getChildCount(); i++) {
            final int finalI = i;
            CheckBox mCheckBox = (CheckBox) flow.getChildAt(i).findViewById(R.id.cb_content);
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        filterType = mTypeList.get(finalI).id;
                    } else {
                        filterType = 0;
                    }
                    // Checking one box unchecks the others. Each uncheck fires that box's own
                    // listener with isChecked false, which sets filterType to 0, so the value is
                    // assigned again after the loop.
                    for (int j = 0; j < flow.getChildCount(); j++) {
                        CheckBox checkbox = (CheckBox) flow.getChildAt(j).findViewById(R.id.cb_content);
                        if (j != finalI) {
                            if (isChecked) checkbox.setChecked(false);
                        }
                    }
                    if (isChecked) filterType = mTypeList.get(finalI).id;
                }
            });
        }
    }

    /**
     * 维修任务选择（单选）
     */
    private void checkStateChange(final LableFlowLayout flow) {
        for (int i = 0; i < flow.getChildCount(); i++) {
            final int finalI = i;
            CheckBox mCheckBox = (CheckBox) flow.getChildAt(i).findViewById(R.id.cb_content);
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        filterState = mStateList.get(finalI).id;
                    } else {
                        filterState = 0;
                    }
                    for (int j = 0; j < flow.getChildCount(); j++) {
                        CheckBox checkbox = (CheckBox) flow.getChildAt(j).findViewById(R.id.cb_content);
                        if (j != finalI) {
                            if (isChecked) checkbox.setChecked(false);
                        }
                    }
                    if (isChecked) filterState = mStateList.get(finalI).id;
                }
            });
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_tx://开始时间
                // Returns while fliterdate is non-empty; for example, the initial "0" has length
                // 1, so the tap does nothing.
                if (fliterdate.length() > 0) return;
                mSelectType = 0;
                showDataTimeDialog();
                break;
            case R.id.end_time_tx://结束时间
                if (fliterdate.length() > 0) return;
                mSelectType = 1;
                showDataTimeDialog();
                break;
            case R.id.line_add_copy://添加抄送人
                // Posting sticky lets SelectPeopleActivity receive the current list even though it
                // subscribes after this call; type 2 tells it to return copy recipients.
                EventBus.getDefault().postSticky(copyList);
                Intent intent = new Intent(RepairScreenActivity.this, SelectPeopleActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.line_add_people://添加查看人
                // Type 1 marks the viewer list; the same type comes back in SelectListInfo to
                // choose which list to rebuild.
                EventBus.getDefault().postSticky(visibleList);
                Intent visisble = new Intent(RepairScreenActivity.this, SelectPeopleActivity.class);
                visisble.putExtra("type", 1);
                startActivity(visisble);
                break;
            case R.id.cancle_searchcontent_btn://取消查询
                // Clearing fliterdate re-enables the date pickers.
                fliterdate = "";
                filterState = 0;
                filterType = 0;
                // Unchecking each box also fires its listener, which sets the filters to 0 again;
                // the explicit resets above cover groups that never loaded.
                for (int i = 0; i < mFlowLayoutBillBoard.getChildCount(); i++) {
                    CheckBox checkbox = (CheckBox) mFlowLayoutBillBoard.getChildAt(i).findViewById(R.id.cb_content);
                    checkbox.setChecked(false);
                }
                for (int i = 0; i < mFlowLayoutType.getChildCount(); i++) {
                    CheckBox checkbox = (CheckBox) mFlowLayoutType.getChildAt(i).findViewById(R.id.cb_content);
                    checkbox.setChecked(false);
                }
                mStartTimeTx.setText("设置开始时间");
                mEndTimeTx.setText("设置结束时间");
                break;
            case R.id.submit_searchcontent_btn://确定查询
                Intent finishintent = new Intent();
                // A value of 0 in either extra means nothing was selected in that group.
                finishintent.putExtra("taskId", filterState);
                finishintent.putExtra("clientGradeId", filterType);
                setResult(339, finishintent);
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }

    private void showDataTimeDialog() {
        // Locale.setDefault changes the default for the whole process, so later date formatting
        // elsewhere also uses the configuration locale.
        Locale locale = getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        // The calendar starts at the current moment, so the dialog opens on today. The picked
        // year, month and day overwrite its date while its time of day stays the same.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog timeDialog = new DatePickerDialog(RepairScreenActivity.this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                c.set(year, month, dayOfMonth);
                if (mSelectType == 0) {
                    mStartTimeLong = c.getTimeInMillis();
                    mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                } else {
                    // mEndTimeLong is stored before validation, so a rejected date still updates
                    // it; only the visible text is left unchanged.
                    mEndTimeLong = c.getTimeInMillis();
                    if (mStartTimeLong == 0) {
                        ToastUtils.showShortCenterToast(RepairScreenActivity.this, "请先选择开始时间");
                        return;
                    }
                    // An end day earlier than the stored start day is rejected with a toast, and
                    // the end text keeps its previous value.
                    if (mStartTimeLong > c.getTimeInMillis()) {
                        ToastUtils.showShortCenterToast(RepairScreenActivity.this, "结束时间不能小于开始时间");
                        return;
                    }
                    mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // A transparent window background lets the Holo dialog theme draw its own frame.
        timeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        timeDialog.setTitle("选择时间");
        timeDialog.show();
    }

    /**
     * EventBus calls this on the main thread when SelectPeopleActivity posts a result. The target
     * list is replaced entirely, with departments first (isCompany true, no head image) followed
     * by individual people.
     */
    public void onEventMainThread(SelectListInfo mInfo) {
        switch (mInfo.type) {
            case 1://查看人
                visibleList.clear();
                for (int i = 0; i < mInfo.selectDepartmentList.size(); i++) {
                    DepartmentInfo info = mInfo.selectDepartmentList.get(i);
                    CopyPeople personnel = new CopyPeople();
                    personnel.isCompany = true;
                    personnel.id = info.id;
                    personnel.name = info.name;
                    visibleList.add(personnel);
                }
                for (int i = 0; i < mInfo.selectPersonnelList.size(); i++) {
                    PersonnelInfo info = mInfo.selectPersonnelList.get(i);
                    CopyPeople personnel = new CopyPeople();
                    personnel.isCompany = false;
                    personnel.id = info.id;
                    personnel.name = info.userName;
                    personnel.headUrl = info.headUrl;
                    visibleList.add(personnel);
                }
                visibleAdapter.notifyDataSetChanged();
                break;
            case 2://抄送人
                copyList.clear();
                for (int i = 0; i < mInfo.selectDepartmentList.size(); i++) {
                    DepartmentInfo info = mInfo.selectDepartmentList.get(i);
                    CopyPeople personnel = new CopyPeople();
                    personnel.isCompany = true;
                    personnel.id = info.id;
                    personnel.name = info.name;
                    copyList.add(personnel);
                }
                for (int i = 0; i < mInfo.selectPersonnelList.size(); i++) {
                    PersonnelInfo info = mInfo.selectPersonnelList.get(i);
                    CopyPeople personnel = new CopyPeople();
                    personnel.isCompany = false;
                    personnel.id = info.id;
                    personnel.name = info.userName;
                    personnel.headUrl = info.headUrl;
                    copyList.add(personnel);
                }
                copyAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate, so events are not delivered
        // to a finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "筛选条件";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Request code 732 carries repair-task options, which fill mStateList and
        // mFlowLayoutBillBoard.
        if (requestCode == 732) {
            JSONObject jsonobject = Utils.jsonIsTrue(result);
            if (jsonobject.getIntValue("status") == 200) {
                JSONArray data = jsonobject.getJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        if (object != null) {
                            ClientFollow manage = new ClientFollow();
                            manage.id = object.getIntValue("id");
                            manage.name = object.getString("name");
                            mStateList.add(manage);
                            // Inflating with a null parent returns the item root itself, which is
                            // then added to the flow layout.
                            View inflate = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
                            CheckBox tx = inflate.findViewById(R.id.cb_content);
                            // The matching box is checked before any listener is attached, so this
                            // does not fire the single-choice logic; listeners are wired only
                            // after the loop.
                            if (filterState == manage.id) tx.setChecked(true);
                            tx.setText(object.getString("name"));
                            mFlowLayoutBillBoard.addView(inflate);
                        }
                    }
                }
                // Listeners are attached even when data is null or empty; with no children, the
                // loop simply does nothing.
                checkStateChange(mFlowLayoutBillBoard);
            } else {
                DialogBox.alert(RepairScreenActivity.this, jsonobject.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject jsonobject = Utils.jsonIsTrue(result);
            if (jsonobject.getIntValue("status") == 200) {
                JSONArray data = jsonobject.getJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        if (object != null) {
                            ClientFollow manage = new ClientFollow();
                            manage.id = object.getIntValue("id");
                            manage.name = object.getString("name");
                            mTypeList.add(manage);
                            View inflate = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
                            CheckBox tx = inflate.findViewById(R.id.cb_content);
                            if (filterType == manage.id) tx.setChecked(true);
                            tx.setText(object.getString("name"));
                            mFlowLayoutType.addView(inflate);
                        }
                    }
                }
                checkTypeChange(mFlowLayoutType);
            } else {
                DialogBox.alert(RepairScreenActivity.this, jsonobject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        // Failures only close the loading dialog and defer to Config for reporting, so the
        // affected option group stays empty.
        Config.setRequestFailure(this, result);
    }
}
