/*
 * Filter screen for acceptance records: on open it asks the server for the "ys" filter groups,
 * shows them in a scrolling list, and pre-selects the options whose ids match the three filter
 * extras it was started with. The chosen option ids live in selectId, keyed by group name; this
 * map is handed to the list adapter, and submit reads it back into the result intent. Reset clears
 * every filter and fetches the groups again. The screen also holds a start/end date pair and two
 * people lists filled through EventBus from SelectPeopleActivity, but submit returns only the
 * three option ids.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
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
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

// 验收
public class AcceptanceScreenActivity extends BaseActivity implements View.OnClickListener{
    private Button mSubmitSearchContentBtn;
    private TextView mCancleSearchContentBtn, mStartTimeTx, mEndTimeTx;
    private ListViewScroll mTypeChildList;
    /**
     * A start time of 0 means no start date has been picked yet, and the end-date check relies on
     * that.
     */
    private long mStartTimeLong = 0, mEndTimeLong;
    private AllCustomerScreenAdapter mTypeAdapter;
    private int mSelectType;
    private LinearLayout mCustomLinear;//自定义时间
    /**
     * The two date labels open a picker only while this string is empty. It starts as "0", so the
     * pickers stay closed until reset sets it to "".
     */
    private String fliterdate = "0";//默认时间

    /**
     * These three hold the option id to pre-select in each group. They start from the intent
     * extras and return to 0 on reset.
     */
    private int filterState; //验收类型
    private int filterType; //业主参与
    private int filterResult; //验收结果

    private LinearLayout addCoypLine, addPeopleLine;
    private RecyclerView copyRecyv, visibleRecyv;
    private AddInfoRecyclerAdapter copyAdapter, visibleAdapter;
    /**
     * Each list is wrapped by its adapter below, so it must be changed in place (clear and add)
     * and never reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private ArrayList<CopyPeople> visibleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is needed so onEventMainThread gets the people picker's results; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        // These extra keys are the same ones submit writes, so a caller can feed the last result
        // straight back in to reopen with the same choices.
        filterState = getIntent().getIntExtra("screenType", 0);
        filterType = getIntent().getIntExtra("screenIsYZ", 0);
        filterResult = getIntent().getIntExtra("screenResult", 0);

        // The submitter section of the shared layout is hidden because this filter has no
        // submitter field.
        findViewById(R.id.submit_people_tx).setVisibility(View.GONE);
        findViewById(R.id.submit_people_linear).setVisibility(View.GONE);

        mStartTimeTx = (TextView) findViewById(R.id.start_time_tx);
        mEndTimeTx = (TextView) findViewById(R.id.end_time_tx);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        // mScreenTypeEntity and selectId are field initialisers declared further down, so they
        // already exist here. The adapter gets the same instances that mScreenTypeBind later
        // fills.
        mTypeAdapter = new AllCustomerScreenAdapter(AcceptanceScreenActivity.this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mCancleSearchContentBtn = (TextView) findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_searchcontent_btn);
        mCustomLinear=(LinearLayout)findViewById(R.id.custom_linear);
        // The custom date row starts hidden, and nothing shown here makes it visible again.
        mCustomLinear.setVisibility(View.GONE);
        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);

        addCoypLine = (LinearLayout) findViewById(R.id.line_add_copy);
        addPeopleLine = (LinearLayout) findViewById(R.id.line_add_people);
        copyRecyv = (RecyclerView) findViewById(R.id.recyv_copy);
        visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);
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

        setLoadingDiaLog(true);
        // The screen starts empty and fills in when this request returns. Request code 357 is how
        // onSuccess knows the reply belongs to this call.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilterModule?filterModulesCode=ys",357,this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_acceptance_screen_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "条件筛选";
    }

    /**
     * Maps group name to the selected option id as a string. Submit looks up the three fixed
     * Chinese group names, so the server's group names must match them exactly.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();

    @Override
    protected void onBackClick(View view) {
        // Passing 0, 0 turns off the exit animation, the same as submit does.
        this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject json;

        // Any other request code is ignored, so only the filter-module reply is handled.
        if (requestCode == 357) {
            json = Utils.jsonIsTrue(result);
            // Only status 200 rebuilds the list. Any other status shows the server's msg and keeps
            // the current entries.
            if (json.getIntValue("status") == 200) {
                mScreenTypeBind(json);
            } else DialogBox.alert(this, json.getString("msg"));
        }
    }

    /**
     * Rebuilds mScreenTypeEntity from the reply's data array: one entry per group, each holding
     * its child options. Entries that fail to parse are skipped. selectId is not cleared here, so
     * on reset it only starts empty because onClick cleared it before the new request.
     */
    private void mScreenTypeBind(JSONObject json) {
        JSONArray mArray, childArray;
        mScreenTypeEntity.clear();
        mArray = JSON.parseArray(json.getString("data"));
        if (mArray != null) {
            for (int a = 0; a < mArray.size(); a++) {
                JSONObject obj, childObj;
                obj = JSON.parseObject(mArray.get(a).toString());
                if (obj != null) {
                    AllCustomerEntity mC = new AllCustomerEntity();
                    mC.name = obj.getString("name");
                    // Every group gets number 3, which the adapter reads. Its meaning is not set
                    // in this file.
                    mC.number = 3;
                    mC.mScreenList = new ArrayList<ChangeScreen>();
                    childArray = JSON.parseArray(obj.getString("childArray"));
                    if (childArray != null) {
                        for (int b = 0; b < childArray.size(); b++) {
                            childObj = JSON.parseObject(childArray.get(b).toString());
                            if (childObj != null) {
                                ChangeScreen mScreen = new ChangeScreen();
                                mScreen.id = childObj.getIntValue("id");
                                mScreen.name = childObj.getString("str");
                                // Options start unselected. Only a child whose id equals that
                                // group's current filter value is marked and recorded. For
                                // example, filterResult 2 and a child with id 2 under "验收结果" gives
                                // state 1 and selectId {"验收结果": "2"}. A group whose name matches
                                // none of the three keeps every option unselected.
                                mScreen.state = 0;
                                if (obj.getString("name").equals("验收类型")) {
                                    if (filterState == mScreen.id) {
                                        mScreen.state = 1;
                                        selectId.put(obj.getString("name"), mScreen.id + "");
                                    }
                                } else if (obj.getString("name").equals("业主参与")) {
                                    if (filterType == mScreen.id) {
                                        mScreen.state = 1;
                                        selectId.put(obj.getString("name"), mScreen.id + "");
                                    }
                                } else if (obj.getString("name").equals("验收结果")) {
                                    if (filterResult == mScreen.id) {
                                        mScreen.state = 1;
                                        selectId.put(obj.getString("name"), mScreen.id + "");
                                    }
                                }
                                mC.mScreenList.add(mScreen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(mC);
                }
            }
        }
        // One refresh after the whole list is rebuilt, so the adapter never draws a half-filled
        // list.
        if (mTypeAdapter != null) mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        // The two add-people cases differ only in which list they post and which type they pass.
        // onEventMainThread later sorts the reply by that same type (1 for visible, 2 for copy).
        switch (v.getId()) {
            case R.id.line_add_copy:
                // A sticky post stays with EventBus after posting, so the picker activity started
                // next can still pick up the current list once it registers.
                EventBus.getDefault().postSticky(copyList);
                Intent intent = new Intent(this, SelectPeopleActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.line_add_people:
                EventBus.getDefault().postSticky(visibleList);
                Intent intent2 = new Intent(this, SelectPeopleActivity.class);
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
            case R.id.start_time_tx:
                if (fliterdate.length() > 0) return;
                mSelectType = 0;
                showDataTimeDialog();
                break;
            case R.id.end_time_tx:
                if (fliterdate.length() > 0) return;
                mSelectType = 1;
                showDataTimeDialog();
                break;
            case R.id.submit_searchcontent_btn:
                // The reply carries only the three option ids, turned from strings back to ints.
                // The date range and both people lists are not included.
                Intent intent1 = new Intent();
                intent1.putExtra("screenType", Utils.setInteger(selectId.get("验收类型")));
                intent1.putExtra("screenIsYZ", Utils.setInteger(selectId.get("业主参与")));
                intent1.putExtra("screenResult", Utils.setInteger(selectId.get("验收结果")));
                // The caller must check for result code 5459 to read these extras.
                setResult(5459,intent1);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.cancle_searchcontent_btn:
                // Reset sets all three filters to 0 before the request, so mScreenTypeBind then
                // matches no option id unless the server uses 0. It also empties fliterdate, which
                // unlocks the date pickers.
                fliterdate = "";
                filterState = 0;
                filterType = 0;
                filterResult = 0;
                selectId.clear();
                mStartTimeTx.setText("设置开始时间");
                mEndTimeTx.setText("设置结束时间");
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilterModule?filterModulesCode=ys",357,this);
                break;
        }
    }

    /**
     * One dialog serves both dates. mSelectType, set by onClick just before this call, decides
     * whether the picked day becomes the start or the end.
     */
    private void showDataTimeDialog() {
        // Sets the process default locale to the resource locale, so the picker and the formatted
        // date follow the app's language.
        Locale.setDefault(getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog tpd = new DatePickerDialog(AcceptanceScreenActivity.this,
                android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based like Calendar's, so the values pass straight
                // into c. The time of day stays at the moment the dialog opened.
                c.set(year, month, day);
                if (mSelectType == 0) {
                    mStartTimeLong = c.getTimeInMillis();
                    mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                } else {
                    mEndTimeLong = c.getTimeInMillis();
                    // An end date is only shown if a start date exists and is not later than it.
                    // Otherwise a toast appears and the label keeps its old text.
                    if (mStartTimeLong == 0) {
                        ToastUtils.showShortCenterToast(AcceptanceScreenActivity.this, "请先选择开始时间");
                        return;
                    }
                    if (mStartTimeLong > c.getTimeInMillis()) {
                        ToastUtils.showShortCenterToast(AcceptanceScreenActivity.this, "结束时间不能小于开始时间");
                        return;
                    }
                    mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The transparent window background lets the Holo dialog theme draw its own frame.
        tpd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tpd.setTitle("选择时间");
        tpd.show();
    }

    /**
     * Picker results arrive here on the main thread by EventBus naming convention, which is why
     * there is no direct caller.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SelectListInfo selectListInfo) {
            // The matching list is rebuilt from scratch, departments first (flagged isCompany, no
            // avatar) and then individual people with their avatar URL, and then its adapter is
            // refreshed. Types other than 1 and 2 are ignored.
            switch (selectListInfo.type) {
                case 1:
                    visibleList.clear();
                    for (int i = 0; i < selectListInfo.selectDepartmentList.size(); i++) {
                        DepartmentInfo department = selectListInfo.selectDepartmentList.get(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = true;
                        copyPeople.id = department.id;
                        copyPeople.name = department.name;
                        visibleList.add(copyPeople);
                    }
                    for (int i = 0; i < selectListInfo.selectPersonnelList.size(); i++) {
                        PersonnelInfo personnel = selectListInfo.selectPersonnelList.get(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = false;
                        copyPeople.id = personnel.id;
                        copyPeople.name = personnel.userName;
                        copyPeople.headUrl = personnel.headUrl;
                        visibleList.add(copyPeople);
                    }
                    visibleAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    copyList.clear();
                    for (int i = 0; i < selectListInfo.selectDepartmentList.size(); i++) {
                        DepartmentInfo department = selectListInfo.selectDepartmentList.get(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = true;
                        copyPeople.id = department.id;
                        copyPeople.name = department.name;
                        copyList.add(copyPeople);
                    }
                    for (int i = 0; i < selectListInfo.selectPersonnelList.size(); i++) {
                        PersonnelInfo personnel = selectListInfo.selectPersonnelList.get(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = false;
                        copyPeople.id = personnel.id;
                        copyPeople.name = personnel.userName;
                        copyPeople.headUrl = personnel.headUrl;
                        copyList.add(copyPeople);
                    }
                    copyAdapter.notifyDataSetChanged();
                    break;
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering to a destroyed activity and from keeping it
        // alive.
        EventBus.getDefault().unregister(this);
    }
}
