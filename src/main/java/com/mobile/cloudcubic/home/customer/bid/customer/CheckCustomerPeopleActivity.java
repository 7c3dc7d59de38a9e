/*
 * Lets the user pick people from a server-loaded list and hands their ids and names back to the
 * caller as comma-joined strings. The caller's earlier picks arrive as the "copyList" extra. On
 * each load they are matched by id against the rows, which marks those rows and seeds
 * selectPersonnelList. Picks then change through the select-all row and through SelectedInfo
 * events, and setDepartData refreshes the counters after each change. A keyword filters the last
 * loaded list on the device. Clearing the keyword, or pulling down, first rebuilds copyList from
 * the current picks so that they survive the reload.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.content.Intent;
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

public class CheckCustomerPeopleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private TextView isSelectTv;//已选择多少人
    private ListViewScroll departmentPersonnelLv;
    private PersonnelInfoAdapter personnelInfoAdapter;
    /**
     * The rows the adapter shows. Search refills this same list in place, because the adapter
     * keeps this reference and only sees changes made to it.
     */
    private ArrayList<PersonnelInfo> personnelInfoList=new ArrayList<>();//人员列表
    /**
     * Copy of the rows from the last load, used as the source for the local keyword filter.
     */
    private ArrayList<PersonnelInfo> allPersonnelInfoList=new ArrayList<>();//全部人员
    private boolean isChildChange;
    private PullToRefreshScrollView pullScrollview;
    private LinearLayout selectAllLine;//全选
    private CheckBox checkAllCb;
    private TextView allcountTv;
    private TextView checkTv;//确定
    private int peopleCount;//已选择人员
    /**
     * The caller's picks. Only the id of each entry is compared when rows are marked in onSuccess.
     */
    private ArrayList<CopyPeople> copyList=new ArrayList<>();

    private String searchStr = "";
    private SearchView searchView;

    /**
     * Set to 2 in onCreateView and passed to the adapter when initView builds it.
     */
    private int type = 0;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_customer_people);
        type = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Sticky registration also delivers events that were posted before this screen started.
        // onDestroy unregisters it.
        EventBus.getDefault().registerSticky(this);
        // Replaces the empty default list with the picks sent by the caller.
        copyList = (ArrayList<CopyPeople>) (getIntent().getSerializableExtra("copyList"));
        initView();
        initData();
    }

    private void initView() {
        //搜索
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                // Removes any "&keyword=" text so only the keyword is left, e.g. "&keyword=li"
                // becomes "li".
                searchStr = keyword.replace("&keyword=", "");
                if (TextUtils.isEmpty(searchStr)) {
                    selectAllLine.setVisibility(View.VISIBLE);
                    // copyList is rebuilt from the current picks before the reload, so onSuccess
                    // marks those picks rather than the ones first passed in.
                    changeCopyData();
                    initData();
                } else {
                    ArrayList<PersonnelInfo> resultList = new ArrayList<>();
                    for (int i = 0; i < allPersonnelInfoList.size(); i++) {
                        PersonnelInfo info = allPersonnelInfoList.get(i);
                        // Filtering happens on the full list from the last load, not on the
                        // server, so a new keyword does not depend on the previous one.
                        if (info.userName.contains(searchStr)) {
                            resultList.add(info);
                        }
                    }
                    personnelInfoList.clear();
                    for (int j = 0; j < resultList.size(); j++) {
                        personnelInfoList.add(resultList.get(j));
                    }
                    // The select-all row is hidden while a filter is active, since select-all acts
                    // on personnelInfoList, which now holds only the matches.
                    selectAllLine.setVisibility(View.GONE);
                    personnelInfoAdapter.notifyDataSetChanged();
                }
            }
        });
        searchView.setHint("请输入关键字进行搜索");

        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        isSelectTv= (TextView) findViewById(R.id.tv_is_select);
        checkTv= (TextView) findViewById(R.id.tv_check);
        allcountTv= (TextView) findViewById(R.id.tv_all_count);
        checkAllCb= (CheckBox) findViewById(R.id.cb_check);
        departmentPersonnelLv= (ListViewScroll) findViewById(R.id.lv_department_personnel);
        selectAllLine= (LinearLayout) findViewById(R.id.line_all_select);
        selectAllLine.setOnClickListener(this);
        //确定
        checkTv.setOnClickListener(this);
        // The adapter works on personnelInfoList directly. Reassigning that field instead of
        // changing its contents would leave the adapter on the old list.
        personnelInfoAdapter =new PersonnelInfoAdapter(this,personnelInfoList,false,type);
        departmentPersonnelLv.setAdapter(personnelInfoAdapter);
    }

    @Override
    public void finish() {
        super.finish();
        // An empty CopyPeople is posted on every exit, whether through back or through confirm.
        CopyPeople c = new CopyPeople();
        EventBus.getDefault().post(c);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Clears copyList first, so people who were deselected drop out, then adds one id/name entry
     * for each current pick with isCompany false.
     */
    private void changeCopyData() {
        copyList.clear();
        for (int i = 0; i < selectPersonnelList.size(); i++) {
            PersonnelInfo info = selectPersonnelList.get(i);
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.isCompany = false;
            copyPeople.name = info.userName;
            copyPeople.id = info.id;
            copyList.add(copyPeople);
        }
    }

    private void initData(){
        setLoadingDiaLog(true);
        // The "url" extra picks the endpoint and also the JSON shape that onSuccess reads. Without
        // it the default user list endpoint is used.
        String internalUrl = !TextUtils.isEmpty(getIntent().getStringExtra("url")) ?
                getIntent().getStringExtra("url") : "/newmobilehandle/newcalenderprogramme.ashx?action=userlist";
        // In the shown callers searchStr is always empty at this point, so the URL gets no
        // keyword.
        String url = internalUrl + searchStr;
        // 732 is the request code that onSuccess switches on.
        _Volley().volleyRequest_GET(url, 732, this);

    }

    @Override
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server message and leaves every list unchanged.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        switch (what) {
            case 732:
                selectAllLine.setVisibility(View.VISIBLE);
                personnelInfoList.clear();
                JSONObject proData = jsonObject.getJSONObject("data");
                // With a "url" extra the rows are read from data.rows using the keys name and ID.
                // Otherwise they come from data.userList using userName and id.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
                    JSONArray proArray = proData.getJSONArray("rows");
                    for (int i = 0; i < proArray.size(); i++) {
                        JSONObject c = proArray.getJSONObject(i);
                        PersonnelInfo personnelInfo = new PersonnelInfo();
                        personnelInfo.userName = c.getString("name");
                        personnelInfo.headUrl = c.getString("avatars");
                        personnelInfo.companyName = c.getString("companyName");
                        personnelInfo.id = c.getIntValue("ID");
                        personnelInfo.isdefault = c.getIntValue("isdefault");
                        // A row whose id is in copyList is flagged as picked. It is added to
                        // selectPersonnelList only if no entry with that id is already there, so
                        // reloads add no repeats. E.g. copyList ids [5, 9] with 5 already picked
                        // adds only row 9, while row 5 is just flagged.
                        if (copyList.size() > 0) {
                            for (int j = 0; j < copyList.size(); j++) {
                                if (copyList.get(j).id == personnelInfo.id) {
                                    personnelInfo.selectStatus = true;
                                    boolean isHaving = false;
                                    for (int k = 0; k < selectPersonnelList.size(); k++) {
                                        if (selectPersonnelList.get(k).id == personnelInfo.id) {
                                            isHaving = true;
                                            break;
                                        }
                                    }
                                    if (!isHaving) {
                                        selectPersonnelList.add(personnelInfo);
                                    }
                                    // Stops at the first copyList entry with this id.
                                    break;
                                }
                            }
                        }
                        personnelInfoList.add(personnelInfo);
                    }
                } else {
                    JSONArray proArray = proData.getJSONArray("userList");
                    for (int i = 0; i < proArray.size(); i++) {
                        JSONObject c = proArray.getJSONObject(i);
                        PersonnelInfo personnelInfo = new PersonnelInfo();
                        personnelInfo.userName = c.getString("userName");
                        personnelInfo.headUrl = c.getString("avatars");
                        personnelInfo.companyName = c.getString("companyName");
                        personnelInfo.id = c.getIntValue("id");
                        personnelInfo.isdefault = c.getIntValue("isdefault");
                        if (copyList.size() > 0) {
                            for (int j = 0; j < copyList.size(); j++) {
                                if (copyList.get(j).id == personnelInfo.id) {
                                    personnelInfo.selectStatus = true;
                                    boolean isHaving = false;
                                    for (int k = 0; k < selectPersonnelList.size(); k++) {
                                        if (selectPersonnelList.get(k).id == personnelInfo.id) {
                                            isHaving = true;
                                            break;
                                        }
                                    }
                                    if (!isHaving) {
                                        selectPersonnelList.add(personnelInfo);
                                    }
                                    break;
                                }
                            }
                        }
                        personnelInfoList.add(personnelInfo);
                    }
                }
                personnelInfoAdapter.notifyDataSetChanged();
                // Takes the copy used for search only after a successful load, so a failed request
                // keeps the earlier one.
                allPersonnelInfoList.clear();
                allPersonnelInfoList.addAll(personnelInfoList);
                // The count shows every loaded row, not the picks.
                allcountTv.setText("(" + personnelInfoList.size() + ")");
                setDepartData();
                break;
        }
    }

    /**
     * The chosen people, and the source of the counters and of the confirm result. The checks in
     * onSuccess and in the SelectedInfo handler keep repeated ids out of it.
     */
    private ArrayList<PersonnelInfo> selectPersonnelList = new ArrayList<>();

    /**
     * Shows the pick count on the confirm button and on the label, which turns blue when at least
     * one person is picked.
     */
    private void setDepartData() {
        peopleCount=selectPersonnelList.size();
        checkTv.setText("确定("+peopleCount+")");
        isSelectTv.setText("已选择："+peopleCount+"人");
        isSelectTv.setTextColor(peopleCount > 0 ? getResources().getColor(R.color.Blue_Btn_Tx_Stare) : getResources().getColor(R.color.wuse377));
        SelectListInfo selectListInfo = new SelectListInfo();
        ArrayList<PersonnelInfo> infoArrayList = new ArrayList<>();
        for (int i = 0; i < selectPersonnelList.size(); i++) {
            infoArrayList.add(selectPersonnelList.get(i));
        }
        selectListInfo.selectPersonnelList = infoArrayList;
    }

    @Override
    public void onFailure(Object error, int what) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Only the value 1 unchecks the select-all box. Other values are ignored.
     */
    public void onEventMainThread(Integer i) {
        if (i == 1) {
            isChildChange = true;
            checkAllCb.setChecked(false);
        }
    }

    /**
     * Each entry holds comma-joined name and stringId values, which are split into one CopyPeople
     * per pair. E.g. "A,B" with "3,7" gives ids 3 and 7. An entry whose two parts have different
     * counts is skipped as a whole.
     */
    public void onEventMainThread(ArrayList<CopyPeople> copyPeopleList) {
        copyList.clear();
        for (int i = 0; i < copyPeopleList.size(); i++) {
            CopyPeople c = copyPeopleList.get(i);
            String[] name = c.name.split(",");
            String[] stringId = c.stringId.split(",");
            if (name.length == stringId.length) {
                for (int j = 0; j < name.length; j++) {
                    CopyPeople people = new CopyPeople();
                    people.name = name[j];
                    people.stringId = stringId[j];
                    try {
                        // A non-numeric id is ignored, so people.id keeps its starting value.
                        people.id = Integer.valueOf(people.stringId);
                    } catch (Exception e) {
                    }
                    // This changes copyList only, so it takes effect on the next load.
                    copyList.add(people);
                }
            }
        }
    }

    /**
     * Events of any other type only refresh the counters.
     */
    public void onEventMainThread(SelectedInfo selectedInfo) {
        if (selectedInfo.type == 1) {//人员选择
            PersonnelInfo personnelInfo = selectedInfo.personnelInfo;
            // When the id is already selected, the loop stops there and setDepartData is skipped.
            // The shown row with that id takes the person.
            if (selectedInfo.isAdd) {
                for (int i = 0; i < selectPersonnelList.size(); i++) {
                    if (personnelInfo.id == selectPersonnelList.get(i).id) {
                        personnelInfo.selectStatus = true;
                        for (int j = 0; j < personnelInfoList.size(); j++) {
                            if (personnelInfoList.get(j).id == personnelInfo.id) {
                                personnelInfoList.set(j, personnelInfo);
                            }
                        }
                        return;
                    }
                }
                // The person carried by the event is flagged and added to the picks.
                personnelInfo.selectStatus = true;
                selectPersonnelList.add(personnelInfo);
            } else {
                // Removes the first pick with the same id, then clears the flag on every shown row
                // with that id.
                for (int i = 0; i < selectPersonnelList.size(); i++) {
                    PersonnelInfo pInfo = selectPersonnelList.get(i);
                    if (pInfo.id == personnelInfo.id) {
                        selectPersonnelList.remove(i);
                        break;
                    }
                }

                for (int i = 0; i < personnelInfoList.size(); i++) {
                    PersonnelInfo pInfo = personnelInfoList.get(i);
                    if (pInfo.id == personnelInfo.id) {
                        pInfo.selectStatus = false;
                        personnelInfoList.set(i, pInfo);
                    }
                }
            }
        }
        setDepartData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_all_select:
                // The new state is the opposite of the checkbox. The picks are rebuilt from the
                // shown rows alone, so unchecking empties them.
                boolean isCheck = !checkAllCb.isChecked();
                checkAllCb.setChecked(isCheck);
                selectPersonnelList.clear();
                for (int i = 0; i < personnelInfoList.size(); i++) {
                    PersonnelInfo info = personnelInfoList.get(i);
                    info.selectStatus = isCheck;
                    personnelInfoList.set(i, info);
                    if (isCheck) {
                        selectPersonnelList.add(info);
                    }
                }
                personnelInfoAdapter.notifyDataSetChanged();
                setDepartData();
                break;
            case R.id.tv_check:
                // With no picks a toast is shown and the screen stays open.
                if (selectPersonnelList.size() == 0) {
                    ToastUtils.showShortToast(this, "未选择人员");
                    return;
                }
                // Ids and names are joined in the same order, so position i in both strings is the
                // same person, e.g. "3,7" and "A,B".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectPersonnelList.size(); i++) {
                    if (sb.toString().equals("")) {
                        sb.append("" + selectPersonnelList.get(i).id);
                    } else {
                        sb.append("," + selectPersonnelList.get(i).id);
                    }
                }
                StringBuffer sb1 = new StringBuffer();
                for (int i = 0; i < selectPersonnelList.size(); i++) {
                    if (sb1.toString().equals("")) {
                        sb1.append("" + selectPersonnelList.get(i).userName);
                    } else {
                        sb1.append("," + selectPersonnelList.get(i).userName);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("stringId", sb.toString());
                intent.putExtra("name", sb1.toString());
                // Result code 355 is the value that CheckLiaisonActivity checks, together with
                // request code 339.
                setResult(355, intent);
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the spinner at once, clears the keyword, keeps the picks through changeCopyData,
        // then reloads.
        pullScrollview.onRefreshComplete();
        searchStr = "";
        changeCopyData();
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pulling up loads nothing. It only ends the refresh state.
        pullScrollview.onRefreshComplete();
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }
}
