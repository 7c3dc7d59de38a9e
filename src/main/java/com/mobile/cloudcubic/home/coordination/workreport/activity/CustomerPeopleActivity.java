/*
 * Lets the user pick people from a server user list, either one row at a time or all at once, and
 * returns the picks as one comma-joined CopyPeople event. A caller's earlier selection arrives as
 * an ArrayList<CopyPeople> event and is kept in copyList. Each user-list response is checked
 * against copyList to pre-mark rows and fill selectPersonnelList. Per-row toggles arrive as
 * SelectedInfo events that update selectPersonnelList. Searching filters allPersonnelList locally,
 * and clearing the search or pulling down turns the current selection back into copyList before
 * reloading, so the picks survive the reload.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.PersonnelInfoAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectedInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 说明:选择人员
 */
public class CustomerPeopleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private TextView isSelectTv, checkTv, allcountTv;
    private SearchView searchView;
    private CheckBox checkAllCb;
    private PersonnelInfoAdapter personnelInfoAdapter;
    private ListViewScroll departmentPersonnelLv;
    /**
     * Rows the adapter shows: the full list after a load, or the filtered subset during a search.
     */
    private ArrayList<PersonnelInfo> personnelInfoList = new ArrayList<>();
    /**
     * Copy of the last full server list, used as the source for local search filtering.
     */
    private ArrayList<PersonnelInfo> allPersonnelList = new ArrayList<>();
    private int peopleCount;
    private LinearLayout selectAllLine;
    private int type;
    /**
     * Prior selection from the caller or from changeCopyData; only the id is used to match rows in
     * onSuccess.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private PullToRefreshScrollView pullScrollview;
    /**
     * Text typed in the search box; it is appended to the request URL, but initData only runs
     * after it is reset to empty.
     */
    private String searchStr = "";
    /**
     * Current picks, in the order they were added; this is what the confirm button sends.
     */
    private ArrayList<PersonnelInfo> selectPersonnelList = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_customer_people);
        type = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Sticky registration comes before the first request so that a selection the caller has
        // already posted can reach copyList before the response is matched against it.
        EventBus.getDefault().registerSticky(this);
        initView();
        initData();//获取人员列表
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        searchView = findViewById(R.id.search_view);//输入搜索
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                // The text arrives with a "&keyword=" prefix, which is stripped so that only the
                // typed text is matched.
                searchStr = key.replace("&keyword=", "");
                // An empty search restores the full list from the server and keeps the current
                // picks by way of copyList.
                if (TextUtils.isEmpty(searchStr)) {
                    selectAllLine.setVisibility(View.VISIBLE);
                    changeCopyData();
                    initData();
                } else {
                    ArrayList<PersonnelInfo> tempList = new ArrayList<>();
                    for (int i = 0; i < allPersonnelList.size(); i++) {
                        PersonnelInfo info = allPersonnelList.get(i);
                        // Matching is a case-sensitive substring test: "Li" matches "Li Lei" but
                        // not "li lei".
                        if (info.userName.contains(searchStr)) {
                            tempList.add(info);
                        }
                    }
                    personnelInfoList.clear();
                    for (int i = 0; i < tempList.size(); i++) {
                        personnelInfoList.add(tempList.get(i));
                    }
                    // Select-all is hidden while filtering, so it only ever acts on the full list.
                    selectAllLine.setVisibility(View.GONE);
                    personnelInfoAdapter.notifyDataSetChanged();
                }
            }
        });
        searchView.setHint("请输入关键字进行搜索");
        //加载刷新
        pullScrollview = findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        isSelectTv = findViewById(R.id.tv_is_select);//已选择几位人员
        checkTv = findViewById(R.id.tv_check);//确定
        allcountTv = findViewById(R.id.tv_all_count);
        checkAllCb = findViewById(R.id.cb_check);
        departmentPersonnelLv = findViewById(R.id.lv_department_personnel);
        selectAllLine = findViewById(R.id.line_all_select);//全选
        selectAllLine.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        // The adapter is bound to personnelInfoList itself, so the list is changed in place and
        // then notifyDataSetChanged is called.
        personnelInfoAdapter = new PersonnelInfoAdapter(this, personnelInfoList, false, type);
        departmentPersonnelLv.setAdapter(personnelInfoAdapter);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * This runs on every exit, including back and confirm. After the confirm event, it posts one
     * more freshly constructed CopyPeople.
     */
    @Override
    public void finish() {//退出
        super.finish();
        CopyPeople copyPeople = new CopyPeople();
        EventBus.getDefault().post(copyPeople);
    }

    /**
     * Converts the current picks into copyList, with the id and name only, so that the next
     * onSuccess can re-mark those rows.
     */
    private void changeCopyData() {
        copyList.clear();
        for (int i = 0; i < selectPersonnelList.size(); i++) {//转为中间实体类
            PersonnelInfo info = selectPersonnelList.get(i);
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.isCompany = false;
            copyPeople.name = info.userName;
            copyPeople.id = info.id;
            copyList.add(copyPeople);
        }
    }

    /**
     * 获取人员列表
     */
    private void initData() {
        setLoadingDiaLog(true);
        // Request tag 732 is what onSuccess checks to parse the user list.
        String url = "/newmobilehandle/newcalenderprogramme.ashx?action=userlist" + searchStr;
        _Volley().volleyRequest_GET(url, 732, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server message and leaves the lists unchanged.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        if (tag == 732) {//人员列表
            selectAllLine.setVisibility(View.VISIBLE);
            personnelInfoList.clear();
            JSONArray userList = jsonObject.getJSONObject("data").getJSONArray("userList");
            for (int i = 0; i < userList.size(); i++) {
                JSONObject object = userList.getJSONObject(i);
                PersonnelInfo personnelInfo = new PersonnelInfo();
                personnelInfo.userName = object.getString("userName");
                personnelInfo.headUrl = object.getString("avatars");
                personnelInfo.companyName = object.getString("companyName");
                personnelInfo.id = object.getIntValue("id");
                personnelInfo.isdefault = object.getIntValue("isdefault");
                // Matches each row to the prior selection by numeric id. At most the first
                // matching copyList entry is used, because of the break.
                if (copyList.size() > 0) {//原本已有选择的人员数据
                    for (int j = 0; j < copyList.size(); j++) {
                        CopyPeople copyPeople = copyList.get(j);
                        if (copyPeople.id == personnelInfo.id) {//选中了
                            personnelInfo.selectStatus = true;
                            boolean isSame = false;
                            for (int k = 0; k < selectPersonnelList.size(); k++) {//选择的人员
                                if (selectPersonnelList.get(k).id == personnelInfo.id) {//相同
                                    isSame = true;
                                    break;
                                }
                            }
                            // When the id is already picked, the existing object is kept, so the
                            // list row and the picked entry can be different objects that share
                            // the same id.
                            if (!isSame) {//选择的人员没有当前人员
                                selectPersonnelList.add(personnelInfo);
                            }
                            break;
                        }
                    }
                }
                personnelInfoList.add(personnelInfo);
            }
            // Search filtering works from this snapshot of the full list, taken after the rows are
            // marked.
            allPersonnelList.clear();
            allPersonnelList.addAll(personnelInfoList);
            personnelInfoAdapter.notifyDataSetChanged();
            allcountTv.setText("(" + personnelInfoList.size() + ")");
            setDepartData();//填充数据
        }
    }

    /**
     * Refreshes the confirm label and the "selected" label from the current count. For example, 3
     * picks show "确定(3)" and "已选择：3人" in the blue colour, and 0 picks use the other colour.
     */
    private void setDepartData() {
        peopleCount = selectPersonnelList.size();//已选人数
        checkTv.setText("确定(" + peopleCount + ")");//确定
        isSelectTv.setText("已选择：" + peopleCount + "人");//已选人员
        isSelectTv.setTextColor(getResources().getColor(peopleCount > 0 ? R.color.Blue_Btn_Tx_Stare : R.color.wuse377));
        SelectListInfo selectListInfo = new SelectListInfo();
        ArrayList<PersonnelInfo> tempList = new ArrayList<>();
        for (int i = 0; i < selectPersonnelList.size(); i++) {
            tempList.add(selectPersonnelList.get(i));
        }
        selectListInfo.selectPersonnelList = tempList;
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    private boolean isChildChange;//子条目是否已变化

    /**
     * A value of 1 means a row changed on its own, so the select-all box is unticked to show the
     * list may no longer be fully selected.
     */
    public void onEventMainThread(Integer change) {
        if (change == 1) {//子条目变化
            isChildChange = true;
            checkAllCb.setChecked(false);
        }
    }

    //得到当前选中的人员
    public void onEventMainThread(ArrayList<CopyPeople> copyPeople) {
        copyList.clear();
        for (int i = 0; i < copyPeople.size(); i++) {
            CopyPeople copyPeople2 = copyPeople.get(i);
            String name = copyPeople2.name;
            String[] array = name.split(",");
            String stringId = copyPeople2.stringId;
            String[] stringIds = stringId.split(",");
            if (array.length == stringIds.length) {
                for (int j = 0; j < array.length; j++) {
                    CopyPeople tempInfo = new CopyPeople();
                    tempInfo.name = array[j];
                    tempInfo.stringId = stringIds[j];
                    try {
                        // If the id text is not a number, the exception is swallowed and the id is
                        // left as it was, yet the entry is still added.
                        tempInfo.id = Integer.valueOf(tempInfo.stringId);
                    } catch (Exception e) {
                    }
                    copyList.add(tempInfo);
                }
            }
        }
    }

    /**
     * Only type 1 events change the selection; every SelectedInfo event still refreshes the
     * counters.
     */
    public void onEventMainThread(SelectedInfo selectedInfo) {
        if (selectedInfo.type == 1) {//选择人员
            PersonnelInfo personnelInfo = selectedInfo.personnelInfo;
            boolean isSelect = selectedInfo.isAdd;
            if (!isSelect) {//未选中
                // Removes only the first pick with this id, then clears the mark on every shown
                // row with that id.
                for (int i = 0; i < selectPersonnelList.size(); i++) {
                    if (selectPersonnelList.get(i).id == personnelInfo.id) {
                        selectPersonnelList.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < personnelInfoList.size(); i++) {
                    PersonnelInfo info = personnelInfoList.get(i);
                    if (info.id == personnelInfo.id) {
                        info.selectStatus = false;
                        personnelInfoList.set(i, info);
                    }
                }
            } else {//已选中
                // When the person is already selected, this refreshes the counters and returns
                // without adding them again.
                for (int i = 0; i < selectPersonnelList.size(); i++) {
                    if (personnelInfo.id == selectPersonnelList.get(i).id) {
                        personnelInfo.selectStatus = true;
                        setDepartData();//填充数据
                        return;
                    }
                }
                personnelInfo.selectStatus = true;
                selectPersonnelList.add(personnelInfo);
            }
        }
        setDepartData();//填充数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_all_select://全选
                // Flips the box, then rebuilds the picks from scratch: ticking selects every shown
                // row, and unticking empties the selection completely.
                boolean checked = !checkAllCb.isChecked();
                checkAllCb.setChecked(checked);
                selectPersonnelList.clear();
                for (int i = 0; i < personnelInfoList.size(); i++) {//选择人员
                    PersonnelInfo personnelInfo = personnelInfoList.get(i);
                    personnelInfo.selectStatus = checked;
                    personnelInfoList.set(i, personnelInfo);
                    if (checked) {//选中
                        selectPersonnelList.add(personnelInfo);
                    }
                }
                personnelInfoAdapter.notifyDataSetChanged();
                setDepartData();//填充数据
                break;
            case R.id.tv_check://确定
                // Confirming with nothing picked shows a toast and keeps the screen open.
                if (selectPersonnelList.size() == 0) {
                    ToastUtils.showShortToast(this, "未选择人员");
                    return;
                }
                // Joins ids and names in pick order, for example ids 3,7 and names Ann,Bob become
                // stringId "3,7" and name "Ann,Bob". This is the same comma format the ArrayList
                // event handler splits.
                StringBuffer idBuffer = new StringBuffer();
                for (int i = 0; i < selectPersonnelList.size(); i++) {
                    if (idBuffer.toString().equals("")) {
                        idBuffer.append("" + selectPersonnelList.get(i).id);
                    } else {
                        idBuffer.append("," + selectPersonnelList.get(i).id);
                    }
                }
                StringBuffer nameBuffer = new StringBuffer();
                for (int i = 0; i < selectPersonnelList.size(); i++) {
                    if (nameBuffer.toString().equals("")) {
                        nameBuffer.append("" + selectPersonnelList.get(i).userName);
                    } else {
                        nameBuffer.append("," + selectPersonnelList.get(i).userName);
                    }
                }
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.stringId = idBuffer.toString();
                copyPeople.name = nameBuffer.toString();
                EventBus.getDefault().post(copyPeople);
                // The selection event is posted before finish, which then posts its own empty
                // CopyPeople.
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pullScrollview.onRefreshComplete();
        searchStr = "";
        changeCopyData();
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pullScrollview.onRefreshComplete();
    }
}
