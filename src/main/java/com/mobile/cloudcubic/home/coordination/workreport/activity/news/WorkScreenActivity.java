/*
 * Builds a filter screen for work reports, or for task arrangements when the launching intent
 * passes isTasks = 1, and returns the chosen filters to the caller. onCreate fills three
 * single-choice label groups (date range, type, read state), and each group gets its own listener
 * that stores the chosen index as a string in fliterdate, fliterType or fliterState. The date
 * group's last option opens a custom start/end date range that is picked through
 * showDataTimeDialog. Copy and visible person lists are filled by SelectListInfo events from the
 * people selector. The submit click packs everything into result code 338.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity.news;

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
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 工作筛选条件
 *
 */
public class WorkScreenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only in onCreate to inflate one checkbox item per filter option.
     */
    private LayoutInflater layoutInflater;
    /**
     * Label groups for date range, type and read state; each child view holds one CheckBox whose
     * position equals the option id.
     */
    private LableFlowLayout mFlowLayoutBillBoard,mFlowLayoutType,mFlowLayoutState;//筛选labelflowlayout

    private Button mSubmitSearchContentBtn;//提交
    private TextView mCancleSearchContentBtn;//重置
    private TextView mStartTimeTx, mEndTimeTx;//开始时间,结束时间
    /**
     * Midnight millis of the picked start date; 0 means no start date has been picked yet, and the
     * end-date picker checks for that.
     */
    private long mStartTimeLong = 0;//开始时间
    /**
     * Midnight millis of the accepted end date; the submit click compares it with mStartTimeLong
     * only when both labels show picked dates.
     */
    private long mEndTimeLong;//结束时间
    /**
     * Index of the chosen date option as a string, "0" meaning the first option. An empty string
     * means no preset is chosen, which is also the state while the custom range is in use; the
     * start and end labels only open the date picker in that state.
     */
    private String fliterdate = "0";//时间范围
    private String fliterType = "0";//类型
    private String fliterState = "0";//状态
    /**
     * Panel holding the custom start and end labels; it is shown only while the custom date option
     * is checked.
     */
    private LinearLayout mCustomLinear;//自定义时间
    /**
     * Read once from the launching intent. A value of 1 switches the date and type option texts
     * and shows the creator filter row.
     */
    private int isTasks; //1任务安排
    private LinearLayout mImplementPeopleLinear;//创建筛选
    private TextView mSubmitPeopleTx;//筛选控件
    private LinearLayout addCoypLine;//抄送他人
    private LinearLayout addPeopleLine;//可见人
    private RecyclerView copyRecyv;//抄送控件
    private RecyclerView visibleRecyv;//可见控件
    private AddInfoRecyclerAdapter copyAdapter;
    private AddInfoRecyclerAdapter visibleAdapter;

    //日期rule
    private ArrayList<ClientFollow> mDigreeList = new ArrayList<ClientFollow>();

    //类型rule
    private ArrayList<ClientFollow> mTypeList = new ArrayList<ClientFollow>();
    //状态rule
    private ArrayList<ClientFollow> mStateList = new ArrayList<ClientFollow>();
    /**
     * Tells the shared date dialog callback which label to fill: 0 for start, 1 for end.
     */
    private int mSelectType;//记录开始时间0,结束时间1

    /**
     * Selections from the people selector, departments first and then persons; each list is
     * rebuilt on every matching event and serialized on submit.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private ArrayList<CopyPeople> visibleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must stay paired with the unregister call in onDestroy, or this activity
        // keeps receiving selector events after it is gone.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        isTasks = getIntent().getIntExtra("isTasks", 0);
        // The views looked up here come from the layout set in onCreateView, so that layout must
        // already be in place when onCreate reaches these lookups.
        mStartTimeTx = (TextView) findViewById(R.id.start_time_tx);
        mEndTimeTx = (TextView) findViewById(R.id.end_time_tx);
        mSubmitPeopleTx = (TextView) findViewById(R.id.submit_people_tx);
        mImplementPeopleLinear = (LinearLayout) findViewById(R.id.implement_people_linear);
        if (isTasks == 1) {
            mSubmitPeopleTx.setText("创建人员筛选");
            mImplementPeopleLinear.setVisibility(View.VISIBLE);
        }
        mCancleSearchContentBtn = (TextView) findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_searchcontent_btn);
        mCustomLinear = (LinearLayout) findViewById(R.id.custom_linear);
        // The custom range panel starts hidden because the default date choice is the first
        // option, not the custom one.
        mCustomLinear.setVisibility(View.GONE);

        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);

        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);

        mFlowLayoutBillBoard = (LableFlowLayout) findViewById(R.id.flowLayout_log);
        mFlowLayoutType = (LableFlowLayout) findViewById(R.id.flowLayout_type);
        mFlowLayoutState = (LableFlowLayout) findViewById(R.id.flowLayout_state);

        addCoypLine = (LinearLayout) findViewById(R.id.line_add_copy);
        addPeopleLine = (LinearLayout) findViewById(R.id.line_add_people);
        copyRecyv = (RecyclerView) findViewById(R.id.recyv_copy);
        visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);
        // Both chip lists scroll horizontally and share the same adapter class, each bound to its
        // own backing list.
        copyRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        visibleRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        visibleAdapter = new AddInfoRecyclerAdapter(this, visibleList);
        copyRecyv.setAdapter(copyAdapter);
        visibleRecyv.setAdapter(visibleAdapter);
        copyRecyv.addItemDecoration(new RecyvItemDecoration(this,14,14,2));
        visibleRecyv.addItemDecoration(new RecyvItemDecoration(this,14,14,2));
        addCoypLine.setOnClickListener(this);
        addPeopleLine.setOnClickListener(this);


        layoutInflater = LayoutInflater.from(this);
        String[] ruleArray = null;
        // The date options differ by mode, but in both modes the custom option is the fifth one
        // (id 4), which the date listener relies on.
        if (isTasks == 1) {
            ruleArray = new String[]{"全部","本周", "上周","上季度", "自定义"};
        } else {
            ruleArray = new String[]{"全部","上周","上月", "上季度","自定义"};
        }
        // The option index doubles as the filter value: a checked box at position i gives filter
        // value String.valueOf(i).
        for (int i = 0; i < ruleArray.length; i++) {
            ClientFollow rule = new ClientFollow();
            rule.id = i;
            rule.name = ruleArray[i];
            mDigreeList.add(rule);
            View mRuleView = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
            CheckBox ruleCheckBox = (CheckBox) mRuleView.findViewById(R.id.cb_content);
            //默认选中项
                if(fliterdate.equals(i + "")){
                    ruleCheckBox.setChecked(true);
                }
            ruleCheckBox.setText(ruleArray[i]);
            mFlowLayoutBillBoard.addView(mRuleView);
        }
        // Listeners are attached only after all children are added, because each listener walks
        // every child of the group to uncheck the others.
        checkChange(mFlowLayoutBillBoard);

        String[] ruleArray1 = null;
        // In task mode the type options are all, direct creation and progress-generated; otherwise
        // they are all, daily, weekly and monthly reports.
        if (isTasks == 1) {
            ruleArray1 = new String[]{"全部","直接创建", "进度生成"};
        } else {
            ruleArray1 = new String[]{"全部","日报", "周报", "月报"};
        }
        for (int i = 0; i < ruleArray1.length; i++) {
            ClientFollow rule = new ClientFollow();
            rule.id = i;
            rule.name = ruleArray1[i];
            mTypeList.add(rule);
            View mRuleView = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
            CheckBox ruleCheckBox = (CheckBox) mRuleView.findViewById(R.id.cb_content);
            //默认选中项
            if(fliterType.equals(i + "")){
                ruleCheckBox.setChecked(true);
            }
            ruleCheckBox.setText(ruleArray1[i]);
            mFlowLayoutType.addView(mRuleView);
        }
        checkTypeChange(mFlowLayoutType);

        String[] ruleArray2 =  new String[]{"全部","已读", "未读"};

        for (int i = 0; i < ruleArray2.length; i++) {
            ClientFollow rule = new ClientFollow();
            rule.id = i;
            rule.name = ruleArray2[i];
            mStateList.add(rule);
            View mRuleView = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
            CheckBox ruleCheckBox = (CheckBox) mRuleView.findViewById(R.id.cb_content);
            //默认选中项
            if(fliterState.equals(i + "")){
                ruleCheckBox.setChecked(true);
            }
            ruleCheckBox.setText(ruleArray2[i]);
            mFlowLayoutState.addView(mRuleView);
        }
        checkStateChange(mFlowLayoutState);

    }

    /**
     * Makes the date group act as a single choice that also controls the custom range panel. The
     * stored value changes only while both time labels still show their placeholder text.
     */
    private void checkChange(final LableFlowLayout f) {
        for (int i = 0; i < f.getChildCount(); i++) {
            final int finalI = i;
            final CheckBox mCBDurationTag = (CheckBox) f.getChildAt(i).findViewById(R.id.cb_content);
            mCBDurationTag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    boolean isCustom = false;
                    // True only while neither custom date has been picked. Once a date shows, any
                    // toggle of a date option is reverted and the stored date filter is cleared,
                    // instead of changing the selection.
                    if (mStartTimeTx.getText().toString().equals("设置开始时间") && mEndTimeTx.getText().toString().equals("设置结束时间")) {
                        isCustom = true;
                    } else {
                        // Unchecking here fires this same listener again with isChecked false.
                        // Because a date label is still set, that nested call comes back into this
                        // branch, and its own setChecked(false) changes nothing, so the nesting
                        // stops there.
                        buttonView.setChecked(false);
                        if (mDigreeList.get(finalI).id == 4) {
                            mStartTimeTx.setText("设置开始时间");
                            mEndTimeTx.setText("设置结束时间");
                            mCustomLinear.setVisibility(View.GONE);
                        }
                        fliterdate = "";
                    }

                    if (isCustom) {
                        if (isChecked) {
                            // For a preset, the stored value is its option id. For example,
                            // checking the third option in report mode stores "2".
                            fliterdate = mDigreeList.get(finalI).id + "";
                            if (mDigreeList.get(finalI).id == 4) {
                                // The custom option stores no preset value; the empty fliterdate
                                // lets the start and end labels open the picker and makes submit
                                // require a picked start date.
                                fliterdate = "";
                                mCustomLinear.setVisibility(View.VISIBLE);
                            } else {
                                mStartTimeTx.setText("设置开始时间");
                                mEndTimeTx.setText("设置结束时间");
                                mCustomLinear.setVisibility(View.GONE);
                            }
                        } else {
                            if (mDigreeList.get(finalI).id == 4) {
                                mStartTimeTx.setText("设置开始时间");
                                mEndTimeTx.setText("设置结束时间");
                                mCustomLinear.setVisibility(View.GONE);
                            }
                            // Clears the filter only if the box being unchecked is the one stored.
                            // When another option becomes checked, the loop below unchecks this
                            // one, but fliterdate already holds the new id and is kept.
                            if (mStartTimeTx.getText().toString().equals("设置开始时间") || mEndTimeTx.getText().toString().equals("设置结束时间")) {
                                if (fliterdate.equals(mDigreeList.get(finalI).id + "")) {
                                    fliterdate = "";
                                }
                            }
                        }
                        //保存选中的检查项
                        for (int j = 0; j < f.getChildCount(); j++) {
                            final CheckBox mCBDurationTag1 = (CheckBox) f.getChildAt(j).findViewById(R.id.cb_content);
                            // Unchecking the other boxes fires their listeners with isChecked
                            // false. If one of them was the custom option, its labels are reset
                            // and the panel hidden; for example, switching from custom to "上周"
                            // leaves fliterdate at "1" and the panel hidden.
                            if (j != finalI && isChecked) {
                                mCBDurationTag1.setChecked(false);
                            }

                        }

                    }
                }
            });
        }
    }
    /**
     * Single choice for the type group: a checked box stores its id and unchecks the rest.
     * Unchecking a box never clears fliterType, so the last checked id is kept even if no box
     * stays checked.
     */
    private void checkTypeChange(final LableFlowLayout f) {
        for (int i = 0; i < f.getChildCount(); i++) {
            final int finalI = i;
            final CheckBox mCBDurationTag = (CheckBox) f.getChildAt(i).findViewById(R.id.cb_content);
            mCBDurationTag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //保存选中的检查项
                    if (isChecked) {
                        fliterType = mTypeList.get(finalI).id + "";
                    }
                    for (int j = 0; j < f.getChildCount(); j++) {
                        final CheckBox mCBDurationTag1 = (CheckBox) f.getChildAt(j).findViewById(R.id.cb_content);
                        if (j != finalI && isChecked) {
                            mCBDurationTag1.setChecked(false);
                        }
                    }
                }
            });
        }
    }
    /**
     * Same single-choice rule as the type group, applied to the read-state options and stored in
     * fliterState.
     */
    private void checkStateChange(final LableFlowLayout f) {
        for (int i = 0; i < f.getChildCount(); i++) {
            final int finalI = i;
            final CheckBox mCBDurationTag = (CheckBox) f.getChildAt(i).findViewById(R.id.cb_content);
            mCBDurationTag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //保存选中的检查项
                    if (isChecked) {
                        fliterState = mStateList.get(finalI).id + "";
                    }
                    for (int j = 0; j < f.getChildCount(); j++) {
                        final CheckBox mCBDurationTag1 = (CheckBox) f.getChildAt(j).findViewById(R.id.cb_content);
                        if (j != finalI && isChecked) {
                            mCBDurationTag1.setChecked(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        // The transition is set to none right after finishing, so the screen closes without
        // animation, as the submit path does as well.
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_coordination_workreport_new_workscreen_activity);
    }

    @Override
    protected String setTitleString() {
        return "筛选条件";
    }

    /**********************************************************************************
     *
     * <p/>
     * 方法名称：onClick<br>
     * 功能介绍：控件点击监听<br>
     * 输入参数：<br>
     * 返 回 值:<br>
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_tx:
                // Dates can be picked only when no preset date option is stored, that is, when the
                // custom option is active or nothing is chosen.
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
            case R.id.line_add_copy: {
                // The current list is posted as a sticky event before the selector opens. The type
                // extra 2 matches the branch in onEventMainThread that rebuilds copyList.
                EventBus.getDefault().postSticky(copyList);
                Intent copyIntent = new Intent(this, SelectPeopleActivity.class);
                copyIntent.putExtra("type", 2);
                startActivity(copyIntent);
                break;
            }
            case R.id.line_add_people: {
                // Type 1 here pairs with the visibleList branch of onEventMainThread.
                EventBus.getDefault().postSticky(visibleList);
                Intent peopleIntent = new Intent(this, SelectPeopleActivity.class);
                peopleIntent.putExtra("type", 1);
                startActivity(peopleIntent);
                break;
            }
            case R.id.cancle_searchcontent_btn:
                // Only the date group and its labels are reset; the type and state choices and
                // both people lists keep their values. Each setChecked(false) below runs the date
                // listener for that box.
                fliterdate = "";
                for (int i = 0; i < mFlowLayoutBillBoard.getChildCount(); i++) {
                    final View mRuleView = mFlowLayoutBillBoard.getChildAt(i);
                    final CheckBox ruleCheckBox = (CheckBox) mRuleView.findViewById(R.id.cb_content);
                    ruleCheckBox.setChecked(false);
                }
                mStartTimeTx.setText("设置开始时间");
                mEndTimeTx.setText("设置结束时间");
                break;
            case R.id.submit_searchcontent_btn:
                // With no preset stored, a start date is required; an end date on its own is not
                // checked here.
                if (fliterdate.length() == 0) {
                    if (mStartTimeTx.getText().toString().equals("设置开始时间")) {
                        ToastUtils.showShortCenterToast(WorkScreenActivity.this, "请选择一项时间");
                        return;
                    }
                }
                if (!mStartTimeTx.getText().toString().equals("设置开始时间") && !mEndTimeTx.getText().toString().equals("设置结束时间")) {
                    // Checked again at submit because the start date can be changed after an end
                    // date was accepted.
                    if (mStartTimeLong > mEndTimeLong) {
                        ToastUtils.showShortCenterToast(WorkScreenActivity.this, "结束时间不能小于开始时间");
                        return;
                    }
                }
                // Each entry is serialized as id|kind, where kind is 1 for a department and 2 for
                // a person, joined by commas. For example, department 5 and person 9 give
                // "5|1,9|2".
                String executorUserIdStr = "";
                for (int i = 0; i < copyList.size(); i++) {
                    CopyPeople people = copyList.get(i);
                    int type = 1;
                    if (people.isCompany) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    if (executorUserIdStr.equals("")){
                        executorUserIdStr = people.id + "|" + type;
                    } else {
                        executorUserIdStr += "," + people.id + "|" + type;
                    }
                }
                String userIdStra = "";
                for (int i = 0; i < visibleList.size(); i++) {
                    CopyPeople people = visibleList.get(i);
                    int type = 1;
                    if (people.isCompany) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    if (userIdStra.equals("")) {
                        userIdStra = people.id + "|" + type;
                    } else {
                        userIdStra += "," + people.id + "|" + type;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("fliterdate", fliterdate);
                intent.putExtra("fliterType", fliterType);
                intent.putExtra("fliterState", fliterState);
                intent.putExtra("userIdStra", userIdStra);
                intent.putExtra("executorUserIdStr", executorUserIdStr);
                // A label holding a picked date contains neither placeholder word, so the replace
                // leaves it unchanged.
                intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间",""));
                intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束时间",""));
                // The caller receives the filters through result code 338. The date values are
                // strings of option indexes, or an empty fliterdate when a custom range is used.
                setResult(338, intent);
                finish();
                overridePendingTransition(0,0);
                break;

        }

    }

    @Override
    public void onSuccess(String data, int d) {

    }

    @Override
    public void onFailure(Object msg, int requestCode) {

    }
    /**
     * <p/>
     * 方法名称：showDataTimeDialog<br>
     * 功能介绍：时间选择对话框<br>
     * 输入参数：<br>
     * 返 回 值:<br>
     */
    private void showDataTimeDialog() {
        // Sets the process default locale from the current configuration before the dialog is
        // built.
        Locale.setDefault(getResources().getConfiguration().locale);
        // A single calendar starts at the current date, which sets the dialog's initial selection,
        // and is then overwritten with the picked date in the callback.
        final Calendar c = Calendar.getInstance();

        DatePickerDialog d = new DatePickerDialog(WorkScreenActivity.this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The date is replaced and the time of day is set to midnight, so two picks of the
                // same day give the same millisecond value.
                c.set(year, month, dayOfMonth, 0, 0, 0);
                c.set(Calendar.MILLISECOND, 0);
                if (mSelectType == 0) {
                    //开始时间
                    mStartTimeLong = c.getTimeInMillis();
                    mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                } else {
                    // mEndTimeLong is stored only when the date is accepted below, together with
                    // the label; submit then compares against this stored value.
                    //结束时间
                    if (mStartTimeLong == 0) {
                        ToastUtils.showShortCenterToast(WorkScreenActivity.this, "请先选择开始时间");
                        return;
                    }
                    // A rejected end date leaves both the label and mEndTimeLong at their previous
                    // values. A date equal to the start is accepted, since both values are
                    // midnight of their day.
                    if (mStartTimeLong > c.getTimeInMillis()) {
                        ToastUtils.showShortCenterToast(WorkScreenActivity.this, "结束时间不能小于开始时间");
                    } else {
                        mEndTimeLong = c.getTimeInMillis();
                        mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                    }
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The transparent window background leaves only the dialog theme's own content visible.
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.setTitle("选择时间");
        d.show();
    }

    /**
     * Receives the selector's result on the main thread. The type field picks the list to rebuild:
     * 1 rebuilds the visible list and 2 rebuilds the copy list. Departments are added before
     * persons, and departments carry no head image.
     */
    public void onEventMainThread(SelectListInfo info) {
        if (info.type == 1) {
            // The list is cleared rather than merged, so each event replaces the whole previous
            // selection for that list.
            visibleList.clear();
            for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.isCompany = true;
                copyPeople.id = departmentInfo.id;
                copyPeople.name = departmentInfo.name;
                visibleList.add(copyPeople);
            }
            for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.isCompany = false;
                copyPeople.id = personnelInfo.id;
                copyPeople.name = personnelInfo.userName;
                copyPeople.headUrl = personnelInfo.headUrl;
                visibleList.add(copyPeople);
            }
            // The adapter holds this same list instance, so notifying it is enough to redraw the
            // chips.
            visibleAdapter.notifyDataSetChanged();
        } else if (info.type == 2) {
            copyList.clear();
            for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.isCompany = true;
                copyPeople.id = departmentInfo.id;
                copyPeople.name = departmentInfo.name;
                copyList.add(copyPeople);
            }
            for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.isCompany = false;
                copyPeople.id = personnelInfo.id;
                copyPeople.name = personnelInfo.userName;
                copyPeople.headUrl = personnelInfo.headUrl;
                copyList.add(copyPeople);
            }
            copyAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is done after super.onDestroy, which ends the registration made in
        // onCreate.
        EventBus.getDefault().unregister(this);
    }
}
