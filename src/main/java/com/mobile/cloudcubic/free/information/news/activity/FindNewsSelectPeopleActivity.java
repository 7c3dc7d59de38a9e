/*
 * Lets the user choose which companies, departments and people can see a news item, starting from
 * the company and department scope passed in the intent. onCreateView reads the intent extras.
 * onCreate registers for sticky bus events, then initView wires the views and adapters, and
 * initData posts the list request. onSuccess rebuilds the three displayed lists, marks rows that
 * match copyList as selected, and merges them into the three select lists; setDepartData then
 * refreshes the summary. Picks made on other screens arrive as SelectedInfo events and change both
 * the select lists and the per-row chosen counts. The confirm button posts the select lists and
 * closes the screen.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.information.news.adapter.FindNewsDepartmentAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.activity.IsSelectActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.PersonnelInfoAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectedInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择人员
 */
public class FindNewsSelectPeopleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private final String TAG = "SelectPeopleActivity";
    private PullToRefreshScrollView pullScrollview;
    private TextView isSelectTv, checkTv, allcountTv;
    private CheckBox checkAllCb;
    private ListViewScroll companyLv, departmentLv, departmentPersonnelLv;
    private LinearLayout selectAllLine;
    private TextView mChoiseIndexTx, hintTv;
    /**
     * sumCount is the allCount of the last successful response and feeds the select-all counter.
     * peopleCount is the size of selectPersonnelList as of the last setDepartData call.
     */
    private int sumCount, peopleCount;
    private RelativeLayout hintRela;
    private FindNewsDepartmentAdapter companyAdapter;
    private FindNewsDepartmentAdapter departmentAdapter;
    private PersonnelInfoAdapter personnelInfoAdapter;
    /**
     * The three adapters are given these list objects. The code only clears and refills them and
     * then calls notifyDataSetChanged; it never reassigns them.
     */
    private ArrayList<DepartmentInfo> companyInfoList = new ArrayList<>();
    private ArrayList<DepartmentInfo> departmentInfoList = new ArrayList<>();
    private ArrayList<PersonnelInfo> personnelInfoList = new ArrayList<>();
    /**
     * Flattened selections carried across reloads. changeCopyData rebuilds it, or the ArrayList
     * event handler replaces it. onSuccess matches its entries against new rows by id plus
     * choisetype.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private SearchView searchView;
    /**
     * Sent as the keyword of each request. A search sets it; a pull-down resets it to empty.
     */
    private String searchStr = "";
    /**
     * The current selection, posted on confirm. Before each add, the code scans the list for the
     * same id, so each list holds an id at most once.
     */
    private ArrayList<DepartmentInfo> selectCompanyList = new ArrayList<>();
    private ArrayList<DepartmentInfo> selectDepartmentList = new ArrayList<>();
    private ArrayList<PersonnelInfo> selectPersonnelList = new ArrayList<>();
    /**
     * Defaults to 10 when the intent lacks it. The value 20 skips reading isdefault from the
     * response. It is also appended to the preference key for the hint, and it is passed to child
     * screens and events.
     */
    private int type;
    /**
     * Read from the intent extra typeId, sent as typeid, and passed to both adapters and to child
     * screens as moudle.
     */
    private int moudle;
    private int newsid;
    /**
     * Both default to 0 and scope the server request. Company rows pass their own id to the child
     * screen; department rows pass this companyid unchanged.
     */
    private int departmentid;
    private int companyid;
    private String titleName;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_information_news_selectpeople_activity);
        type = getIntent().getIntExtra("type", 10);
        moudle = getIntent().getIntExtra("typeId", 0);
        departmentid = getIntent().getIntExtra("departId", 0);
        companyid = getIntent().getIntExtra("companyid", 0);
        newsid = getIntent().getIntExtra("newsid", 0);
        // setTitleString only returns titleName, so titleName must be set before it is called.
        titleName = "选择可见范围人员";
        setTitleString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Sticky registration also delivers the last sticky event of each handled type that was
        // posted before this point. That lets copyList or a selection arrive before the first
        // request is answered.
        EventBus.getDefault().registerSticky(this);//注册
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, the bus would keep calling this activity's handlers after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchstr) {
                // Removes any "&keyword=" text, so only the bare keyword goes into the request
                // map.
                searchStr = searchstr.replace("&keyword=", "");
                // Flattening the selections before reloading lets onSuccess reapply them to the
                // filtered rows; otherwise picks made on the previous page would not be marked
                // again.
                changeCopyData();
                initData();
            }
        });
        searchView.setHint("请输入关键字进行搜索");
        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Both pull directions are enabled, but pull-up only ends the refresh animation.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        hintRela = (RelativeLayout) findViewById(R.id.rela_hint);
        mChoiseIndexTx = (TextView) findViewById(R.id.choise_index_tx);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        checkTv = (TextView) findViewById(R.id.tv_check);
        allcountTv = (TextView) findViewById(R.id.tv_all_count);
        hintTv = (TextView) findViewById(R.id.tv_hint);
        checkAllCb = (CheckBox) findViewById(R.id.cb_check);
        companyLv = (ListViewScroll) findViewById(R.id.lv_company);
        departmentLv = (ListViewScroll) findViewById(R.id.lv_department);
        departmentPersonnelLv = (ListViewScroll) findViewById(R.id.lv_department_personnel);
        selectAllLine = (LinearLayout) findViewById(R.id.line_all_select);
        hintRela.setOnClickListener(this);
        selectAllLine.setOnClickListener(this);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        // Companies and departments share one adapter class and differ only in the last
        // constructor argument. initView reads moudle, so onCreateView must already have read it
        // from the intent.
        companyAdapter = new FindNewsDepartmentAdapter(this, companyInfoList, false, moudle, 1);
        companyAdapter.setFindNewsDepartment(new FindNewsDepartmentAdapter.FindNewsDepartment() {
            @Override
            public void SelectIntent(int position) {
                Intent connect = new Intent(FindNewsSelectPeopleActivity.this, FindNewsDepartmentActivity.class);
                connect.putExtra("newsid", newsid);
                connect.putExtra("moudle", moudle);
                connect.putExtra("companyid", companyInfoList.get(position).id);
                connect.putExtra("titleName", companyInfoList.get(position).name);
                connect.putExtra("type", type);
                startActivity(connect);
            }
        });
        departmentAdapter = new FindNewsDepartmentAdapter(this, departmentInfoList, false, moudle, 0);
        departmentAdapter.setFindNewsDepartment(new FindNewsDepartmentAdapter.FindNewsDepartment() {
            @Override
            public void SelectIntent(int position) {
                Intent departin = new Intent(FindNewsSelectPeopleActivity.this, FindNewsDepartmentActivity.class);
                departin.putExtra("newsid", newsid);
                departin.putExtra("companyid", companyid);
                departin.putExtra("moudle", moudle);
                departin.putExtra("departId", departmentInfoList.get(position).id);
                departin.putExtra("titleName", departmentInfoList.get(position).name);
                departin.putExtra("type", type);
                startActivity(departin);
            }
        });

        // The personnel adapter gets no drill-down callback, because people are leaf rows.
        personnelInfoAdapter = new PersonnelInfoAdapter(this, personnelInfoList, true, moudle, 1);
        companyLv.setAdapter(companyAdapter);
        departmentLv.setAdapter(departmentAdapter);
        departmentPersonnelLv.setAdapter(personnelInfoAdapter);
    }

    /**
     * Flattens the three select lists into copyList, people first, then departments, then
     * companies. Every entry gets isCompany false; its kind is kept in choisetype (1 company, 2
     * department, 3 person), which the matching later compares with the id, since a person, a
     * department and a company can share an id. Example: 2 people and 1 department give 3 entries.
     */
    private void changeCopyData() {
        copyList.clear();
        for (int i = 0; i < selectPersonnelList.size(); i++) {
            PersonnelInfo personnelInfo = selectPersonnelList.get(i);
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.isCompany = false;
            copyPeople.name = personnelInfo.userName;
            copyPeople.id = personnelInfo.id;
            copyPeople.choisetype = 3;
            copyList.add(copyPeople);
        }

        for (int i = 0; i < selectDepartmentList.size(); i++) {
            DepartmentInfo departmentInfo = selectDepartmentList.get(i);
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.isCompany = false;
            copyPeople.name = departmentInfo.name;
            copyPeople.id = departmentInfo.id;
            copyPeople.choisetype = 2;
            copyList.add(copyPeople);
        }

        for (int i = 0; i < selectCompanyList.size(); i++) {
            DepartmentInfo companyInfo = selectCompanyList.get(i);
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.isCompany = false;
            copyPeople.name = companyInfo.name;
            copyPeople.id = companyInfo.id;
            copyPeople.choisetype = 1;
            copyList.add(copyPeople);
        }
    }

    //初始化数据
    private void initData() {
        // The loading dialog stays open until onSuccess or onFailure closes it.
        setLoadingDiaLog(true);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("keyword", "" + searchStr);
        map.put("departmentid", departmentid);
        map.put("newsid", newsid);
        map.put("companyid", companyid);
        map.put("typeid", moudle);
        // The response comes back through onSuccess or onFailure with request code 732, which
        // onSuccess checks before parsing the lists.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/GetAuthorUserList", 732, map, this);

        // The key combines the class name with type, so dismissing the hint is remembered
        // separately for each type. A non-zero value means the user tapped the hint, which stores
        // 1.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, getClass().getName() + type) != 0) {
            hintRela.setVisibility(View.GONE);
        } else {
            hintRela.setVisibility(View.VISIBLE);
            hintTv.setText("长按可将其设置为默认可见人员(部门)");
        }
    }

    @Override
    public void onSuccess(String t, int requestCode) {
        // The dialog is closed before the status check, so it also closes when the server reports
        // an error.
        setLoadingDiaLog(false);
        JSONObject jb = Utils.jsonIsTrue(t);
        // On any status other than 200, the message is shown and the displayed lists are left as
        // they were.
        if (jb.getIntValue("status") != 200) {
            DialogBox.alert(this, jb.getString("msg"));
            return;
        }
        if (requestCode == 732) {
            departmentLv.setVisibility(View.VISIBLE);
            selectAllLine.setVisibility(View.VISIBLE);
            // Clearing is needed because each response replaces the whole page; without it a
            // reload or search would append duplicate rows.
            companyInfoList.clear();
            departmentInfoList.clear();
            personnelInfoList.clear();

            JSONObject dataObject = jb.getJSONObject("data");
            mChoiseIndexTx.setText(dataObject.getString("pathStr"));
            sumCount = dataObject.getIntValue("allCount");
            // The label uses the raw string; sumCount keeps the parsed number. For example,
            // allCount 12 shows "(12人)".
            allcountTv.setText("(" + dataObject.getString("allCount") + "人)");

            JSONArray companyRowsArray = dataObject.getJSONArray("companyRows");
            for (int i = 0; i < companyRowsArray.size(); i++) {
                JSONObject companyObject = companyRowsArray.getJSONObject(i);
                DepartmentInfo companyInfo = new DepartmentInfo();
                companyInfo.id = companyObject.getIntValue("id");
                companyInfo.name = companyObject.getString("name");
                companyInfo.isChonse = companyObject.getIntValue("isChonse");
                // isChonse 1 from the server marks the row as already chosen, even before copyList
                // is checked.
                if (companyInfo.isChonse == 1)
                    companyInfo.selectStatus = true;
                companyInfo.personCount = companyObject.getIntValue("totalCount");
                // When type is 20, isdefault keeps its unset value.
                if (type != 20) {
                    companyInfo.isdefault = companyObject.getIntValue("isdefault");
                }
                //将数组里面的选中人员设置成选中状态
                if (copyList.size() > 0) {
                    boolean isSelect = false;
                    for (int j = 0; j < copyList.size(); j++) {
                        if (copyList.get(j).id == companyInfo.id && copyList.get(j).choisetype == 1) {
                            isSelect = true;
                            companyInfo.selectStatus = true;
                            break;
                        } else if (copyList.get(j).companyId == companyInfo.id) {
                            if (copyList.get(j).isChoise == 1) {
                                companyInfo.chonseCount++;
                            }
                        }
                    }
                    // Adds the row only if its id is not already in selectCompanyList. If the id
                    // is already present, the earlier object stays in the list rather than this
                    // new row.
                    if (isSelect) {
                        boolean has = false;
                        for (int j = 0; j < selectCompanyList.size(); j++) {
                            if (selectCompanyList.get(j).id == companyInfo.id) {
                                has = true;
                                break;
                            }
                        }
                        if (!has) {
                            selectCompanyList.add(companyInfo);
                        }
                    }
                }
                companyInfoList.add(companyInfo);
            }
            companyAdapter.notifyDataSetChanged();

            JSONArray departmentRowsArray = dataObject.getJSONArray("departmentRows");
            for (int j = 0; j < departmentRowsArray.size(); j++) {
                JSONObject departmentObject = departmentRowsArray.getJSONObject(j);
                DepartmentInfo departmentInfo = new DepartmentInfo();
                departmentInfo.id = departmentObject.getIntValue("id");
                departmentInfo.name = departmentObject.getString("name");
                departmentInfo.isChonse = departmentObject.getIntValue("isChonse");
                if (departmentInfo.isChonse == 1)
                    departmentInfo.selectStatus = true;
                departmentInfo.companyId = departmentObject.getIntValue("companyId");
                departmentInfo.personCount = departmentObject.getIntValue("totalCount");
                if (type != 20) {
                    departmentInfo.isdefault = departmentObject.getIntValue("isdefault");
                }
                //将数组里面的选中人员设置成选中状态
                if (copyList.size() > 0) {
                    boolean isSelect = false;
                    for (int k = 0; k < copyList.size(); k++) {
                        if (copyList.get(k).id == departmentInfo.id && copyList.get(k).choisetype == 2) {
                            isSelect = true;
                            departmentInfo.selectStatus = true;
                            break;
                        } else if (copyList.get(k).departmentId == departmentInfo.id) {
                            if (copyList.get(k).isChoise == 1) {
                                departmentInfo.chonseCount++;
                            }
                        }
                    }
                    if (isSelect) {
                        boolean has = false;
                        for (int k = 0; k < selectDepartmentList.size(); k++) {
                            if (selectDepartmentList.get(k).id == departmentInfo.id) {
                                has = true;
                                break;
                            }
                        }
                        if (!has) {
                            selectDepartmentList.add(departmentInfo);
                        }
                    }
                }
                departmentInfoList.add(departmentInfo);
            }
            departmentAdapter.notifyDataSetChanged();

            JSONArray userListRowsArray = dataObject.getJSONArray("userListRows");
            for (int k = 0; k < userListRowsArray.size(); k++) {
                JSONObject userListObject = userListRowsArray.getJSONObject(k);
                PersonnelInfo personnelInfo = new PersonnelInfo();
                personnelInfo.userName = userListObject.getString("userName");
                personnelInfo.headUrl = userListObject.getString("avatars");
                personnelInfo.companyName = userListObject.getString("name");
                personnelInfo.id = userListObject.getIntValue("id");
                personnelInfo.isChonse = userListObject.getIntValue("isChonse");
                personnelInfo.departmentId = userListObject.getIntValue("departmentId");
                personnelInfo.companyId = userListObject.getIntValue("companyId");
                if (type != 20) {
                    personnelInfo.isdefault = userListObject.getIntValue("isDefault");
                }

                // A person flagged as default is selected and added to selectPersonnelList once,
                // even when copyList is empty.
                if (personnelInfo.isdefault == 1) {//默认选中
                    personnelInfo.selectStatus = true;
                    boolean hasDefault = false;
                    for (int k2 = 0; k2 < selectPersonnelList.size(); k2++) {
                        if (selectPersonnelList.get(k2).id == personnelInfo.id) {
                            hasDefault = true;
                            break;
                        }
                    }
                    if (!hasDefault) {
                        selectPersonnelList.add(personnelInfo);
                    }
                }

                //将数组里面的选中人员设置成选中状态
                if (copyList.size() > 0) {
                    boolean isSelect = false;
                    for (int k2 = 0; k2 < copyList.size(); k2++) {
                        if (copyList.get(k2).id == personnelInfo.id && copyList.get(k2).choisetype == 3) {
                            isSelect = true;
                            personnelInfo.selectStatus = true;
                            break;
                        }
                    }
                    if (isSelect) {
                        boolean has = false;
                        for (int k2 = 0; k2 < selectPersonnelList.size(); k2++) {
                            if (selectPersonnelList.get(k2).id == personnelInfo.id) {
                                has = true;
                                break;
                            }
                        }
                        if (!has) {
                            selectPersonnelList.add(personnelInfo);
                        }
                    }
                }
                personnelInfoList.add(personnelInfo);
            }
            personnelInfoAdapter.notifyDataSetChanged();

            //展示选择的结果
            for (int k = 0; k < copyList.size(); k++) {
                // The Integer 1 reaches this activity's own Integer handler, which unchecks
                // select-all. The value is posted once per copyList entry, so nothing is posted
                // when copyList is empty.
                EventBus.getDefault().post(1);
                if (copyList.get(k).choisetype == 1) {//公司
                    DepartmentInfo companyInfo = new DepartmentInfo();
                    companyInfo.id = copyList.get(k).id;
                    companyInfo.name = copyList.get(k).name;
                    companyInfo.isChonse = 1;
                    companyInfo.selectStatus = true;
                    companyInfo.chonseCount = copyList.get(k).choiseCount;

                    boolean has = false;
                    for (int i = 0; i < selectCompanyList.size(); i++) {
                        if (selectCompanyList.get(i).id == companyInfo.id) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        selectCompanyList.add(companyInfo);
                    }
                } else if (copyList.get(k).choisetype == 2) {//部门
                    DepartmentInfo departmentInfo = new DepartmentInfo();
                    departmentInfo.id = copyList.get(k).id;
                    departmentInfo.name = copyList.get(k).name;
                    departmentInfo.isChonse = 1;
                    departmentInfo.selectStatus = true;
                    departmentInfo.companyId = copyList.get(k).companyId;
                    departmentInfo.chonseCount = copyList.get(k).choiseCount;

                    boolean has = false;
                    for (int j = 0; j < selectDepartmentList.size(); j++) {
                        if (selectDepartmentList.get(j).id == departmentInfo.id) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        selectDepartmentList.add(departmentInfo);
                    }
                } else if (copyList.get(k).choisetype == 3) {//人员
                    PersonnelInfo personnelInfo = new PersonnelInfo();
                    personnelInfo.userName = copyList.get(k).name;
                    personnelInfo.headUrl = copyList.get(k).headUrl;
                    personnelInfo.companyName = copyList.get(k).companyName;
                    personnelInfo.id = copyList.get(k).id;
                    personnelInfo.isChonse = 1;
                    personnelInfo.isdefault = copyList.get(k).isdefault;
                    personnelInfo.departmentId = copyList.get(k).departmentId;
                    personnelInfo.companyId = copyList.get(k).companyId;
                    personnelInfo.selectStatus = true;

                    boolean has = false;
                    for (int k2 = 0; k2 < selectPersonnelList.size(); k2++) {
                        if (selectPersonnelList.get(k2).id == personnelInfo.id) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        selectPersonnelList.add(personnelInfo);
                    }
                }
            }
            // Refreshes the summary only after all three select lists are complete.
            setDepartData();
        }
    }

    /**
     * Writes the selection summary to the two buttons and hands a snapshot of the selection to the
     * department adapter. The confirm button always shows only the person count. For example, 3
     * people and 1 company give "已选择：3人,其中包含有1个分公司(含子公司)".
     */
    private void setDepartData() {
        peopleCount = selectPersonnelList.size();
        if (selectCompanyList.size() <= 0 && selectDepartmentList.size() <= 0) {
            checkTv.setText("确定(" + peopleCount + ")");
            isSelectTv.setText("已选择：" + peopleCount + "人");
        } else {
            checkTv.setText("确定(" + peopleCount + ")");
            isSelectTv.setText("已选择：" + peopleCount + "人,其中" + (selectCompanyList.size() > 0 ? "包含有" + selectCompanyList.size() + "个分公司(含子公司)" : "") + (selectDepartmentList.size() > 0 ? "包含有" + selectDepartmentList.size() + "个部门(含子部门)" : ""));
        }
        // The text is grey only when all three lists are empty, yet the view is enabled only when
        // at least one person is selected.
        isSelectTv.setTextColor(getResources().getColor(peopleCount <= 0 && selectDepartmentList.size() <= 0 && selectCompanyList.size() <= 0 ? R.color.wuse377 : R.color.Blue_Btn_Tx_Stare));
        isSelectTv.setEnabled(peopleCount > 0 ? true : false);
        SelectListInfo bean = new SelectListInfo();
        // New ArrayLists holding the same element objects, so later adds and removes on the
        // activity's lists do not change the adapter's snapshot.
        ArrayList<DepartmentInfo> tempSelectCompanyList = new ArrayList<>();
        for (int i = 0; i < selectCompanyList.size(); i++) {
            tempSelectCompanyList.add(selectCompanyList.get(i));
        }
        bean.selectCompanyList = tempSelectCompanyList;
        ArrayList<DepartmentInfo> tempSelectDepartmentList = new ArrayList<>();
        for (int i = 0; i < selectDepartmentList.size(); i++) {
            tempSelectDepartmentList.add(selectDepartmentList.get(i));
        }
        bean.selectDepartmentList = tempSelectDepartmentList;
        ArrayList<PersonnelInfo> tempSelectPersonnelList = new ArrayList<>();
        for (int i = 0; i < selectPersonnelList.size(); i++) {
            tempSelectPersonnelList.add(selectPersonnelList.get(i));
        }
        bean.selectPersonnelList = tempSelectPersonnelList;
        departmentAdapter.setSelectInfo(bean);
    }

    @Override
    public void onFailure(Object t, int requestCode) {
        setLoadingDiaLog(false);
        // Config.setRequestFailure reports the failure, and the current lists stay as they are.
        Config.setRequestFailure(this, t);
    }

    @Override
    protected String setTitleString() {
        return titleName;
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    public void onEventMainThread(ArrayList<CopyPeople> arraylist) {
        // Keeps the posted list object itself. Removals made in the SelectedInfo handler therefore
        // show in that same list for any other holder of it.
        copyList = arraylist;
    }

    /**
     * Only the value 1 has an effect: it unchecks select-all. onSuccess posts this value while
     * reapplying saved picks.
     */
    public void onEventMainThread(Integer type) {
        if (type == 1) {
            checkAllCb.setChecked(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Event handlers can change rows while a child screen covers this one, so both lists are
        // redrawn when the user comes back.
        departmentAdapter.notifyDataSetChanged();
        personnelInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Applies one pick or unpick made on another screen. Type 0 is a department, 1 a person and 2
     * a company; isAdd chooses between adding and removing. Every path that does not return early
     * ends in setDepartData.
     */
    public void onEventMainThread(SelectedInfo selectedInfo) {
        if (selectedInfo.type == 0) {
            DepartmentInfo departmentInfo = selectedInfo.departmentInfo;
            if (selectedInfo.isAdd) {
                boolean isSelect = false;
                for (int k = 0; k < selectDepartmentList.size(); k++) {
                    if (departmentInfo.id == selectDepartmentList.get(k).id) {
                        isSelect = true;
                        break;
                    }
                }
                // An already-selected department returns at once, so the company count is not
                // added twice and setDepartData is skipped.
                if (isSelect) {
                    return;
                }
                departmentInfo.selectStatus = true;
                selectDepartmentList.add(departmentInfo);

                //部门归属的公司的人数也要加上
                for (int i = 0; i < companyInfoList.size(); i++) {
                    if (departmentInfo.companyId == companyInfoList.get(i).id) {
                        DepartmentInfo companyDepartmentInfo = companyInfoList.get(i);
                        // Adds the whole department's personCount to its company's chosen count.
                        // For example, chonseCount 2 plus personCount 5 gives 7.
                        companyDepartmentInfo.chonseCount = companyDepartmentInfo.chonseCount + departmentInfo.personCount;
                        companyInfoList.set(i, companyDepartmentInfo);
                        companyAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                for (int k = 0; k < selectDepartmentList.size(); k++) {
                    if (departmentInfo.id == selectDepartmentList.get(k).id) {
                        selectDepartmentList.remove(k);
                        break;
                    }
                }

                for (int i = 0; i < companyInfoList.size(); i++) {//部门归属的公司的人数也要减去
                    if (departmentInfo.companyId == companyInfoList.get(i).id) {
                        DepartmentInfo companyDepartmentInfo = companyInfoList.get(i);
                        // Subtracts the department's personCount even when the department was not
                        // found in selectDepartmentList.
                        companyDepartmentInfo.chonseCount = companyDepartmentInfo.chonseCount - departmentInfo.personCount;
                        companyInfoList.set(i, companyDepartmentInfo);
                        companyAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                for (int i = 0; i < departmentInfoList.size(); i++) {
                    DepartmentInfo tempDepartment = departmentInfoList.get(i);
                    if (tempDepartment.id == departmentInfo.id) {
                        tempDepartment.selectStatus = false;
                        departmentInfoList.set(i, tempDepartment);
                    }
                }

                // The matching copyList entry is removed as well; otherwise the next reload would
                // mark the department as selected again.
                for (int k = 0; k < copyList.size(); k++) {
                    if (departmentInfo.id == copyList.get(k).id && copyList.get(k).choisetype == 2) {
                        copyList.remove(k);
                        break;
                    }
                }
            }
        } else if (selectedInfo.type == 1) {
            PersonnelInfo personnelInfo = selectedInfo.personnelInfo;
            if (selectedInfo.isAdd) {
                // For a person who is already selected, the displayed rows with that id are
                // replaced by the event's object, now marked selected. The handler then returns,
                // so the counts are not raised again and the summary is not redrawn.
                for (int k = 0; k < selectPersonnelList.size(); k++) {
                    if (personnelInfo.id == selectPersonnelList.get(k).id) {
                        personnelInfo.selectStatus = true;
                        for (int i = 0; i < personnelInfoList.size(); i++) {
                            if (personnelInfoList.get(i).id == personnelInfo.id) {
                                personnelInfoList.set(i, personnelInfo);
                            }
                        }
                        return;
                    }
                }
                personnelInfo.selectStatus = true;
                selectPersonnelList.add(personnelInfo);

                for (int i = 0; i < companyInfoList.size(); i++) {//人员归属的公司的人数也要加上
                    if (personnelInfo.companyId == companyInfoList.get(i).id) {
                        DepartmentInfo companyDepartmentInfo = companyInfoList.get(i);
                        // Each added person raises both their company's and their department's
                        // chosen count by one.
                        companyDepartmentInfo.chonseCount++;
                        companyInfoList.set(i, companyDepartmentInfo);
                        companyAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                for (int i = 0; i < departmentInfoList.size(); i++) {//人员归属的部门的人数也要加上
                    if (personnelInfo.departmentId == departmentInfoList.get(i).id) {
                        DepartmentInfo departmentInfo = departmentInfoList.get(i);
                        departmentInfo.chonseCount++;
                        departmentInfoList.set(i, departmentInfo);
                        departmentAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                // Counts are lowered only when the person was actually in the selection, which
                // keeps them in step with the raises made on add.
                for (int k = 0; k < selectPersonnelList.size(); k++) {
                    if (selectPersonnelList.get(k).id == personnelInfo.id) {
                        selectPersonnelList.remove(k);

                        for (int i = 0; i < copyList.size(); i++) {
                            if (selectedInfo.personnelInfo.id == copyList.get(i).id && copyList.get(i).choisetype == 3) {
                                copyList.remove(i);
                                break;
                            }
                        }

                        for (int i = 0; i < companyInfoList.size(); i++) {//人员归属的公司的人数也要减去
                            if (personnelInfo.companyId == companyInfoList.get(i).id) {
                                DepartmentInfo companyDepartmentInfo = companyInfoList.get(i);
                                companyDepartmentInfo.chonseCount--;
                                companyInfoList.set(i, companyDepartmentInfo);
                                companyAdapter.notifyDataSetChanged();
                                break;
                            }
                        }

                        for (int i = 0; i < departmentInfoList.size(); i++) {//人员归属的部门的人数也要减去
                            if (personnelInfo.departmentId == departmentInfoList.get(i).id) {
                                DepartmentInfo departmentInfo = departmentInfoList.get(i);
                                departmentInfo.chonseCount--;
                                departmentInfoList.set(i, departmentInfo);
                                departmentAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        break;
                    }
                }

                // Selected marks are cleared from the displayed rows even when the person was not
                // in the selection.
                for (int k = 0; k < personnelInfoList.size(); k++) {
                    PersonnelInfo personnInfo = personnelInfoList.get(k);
                    if (personnInfo.id == personnelInfo.id) {
                        personnInfo.selectStatus = false;
                        personnelInfoList.set(k, personnInfo);
                    }
                }
            }
        } else if (selectedInfo.type == 2) {
            DepartmentInfo companyInfo = selectedInfo.companyInfo;
            // Removing a company does not touch any chosen counts. Unlike departments, companies
            // carry no count adjustment here.
            if (!selectedInfo.isAdd) {
                for (int k = 0; k < selectCompanyList.size(); k++) {
                    if (companyInfo.id == selectCompanyList.get(k).id) {
                        selectCompanyList.remove(k);
                        break;
                    }
                }

                for (int k = 0; k < copyList.size(); k++) {
                    if (companyInfo.id == copyList.get(k).id && copyList.get(k).choisetype == 1) {
                        copyList.remove(k);
                        break;
                    }
                }

                for (int i = 0; i < companyInfoList.size(); i++) {
                    DepartmentInfo tempCompany = companyInfoList.get(i);
                    if (tempCompany.id == companyInfo.id) {
                        tempCompany.selectStatus = false;
                        companyInfoList.set(i, tempCompany);
                    }
                }
            } else {
                boolean isSelect = false;
                for (int k = 0; k < selectCompanyList.size(); k++) {
                    if (companyInfo.id == selectCompanyList.get(k).id) {
                        isSelect = true;
                        break;
                    }
                }
                // A duplicate company returns early, skipping setDepartData.
                if (isSelect) {
                    return;
                }
                companyInfo.selectStatus = true;
                selectCompanyList.add(companyInfo);
            }
            companyAdapter.notifyDataSetChanged();
        }

        setDepartData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_all_select: {//全选
                // The whole row is clickable, so the checkbox state is flipped by hand.
                boolean checked = checkAllCb.isChecked() ? false : true;
                checkAllCb.setChecked(checked);
                if (checked) {
                    // When checked, every row's chosen count is set to its full personCount. For
                    // example, sumCount 12 shows "(12/12)".
                    allcountTv.setText("(" + sumCount + "/" + sumCount + ")");
                    allcountTv.setTextColor(getResources().getColor(R.color.wuse37));
                    for (int i = 0; i < companyInfoList.size(); i++) {
                        DepartmentInfo companyDepartmentInfo = companyInfoList.get(i);
                        companyDepartmentInfo.chonseCount = companyDepartmentInfo.personCount;
                        companyInfoList.set(i, companyDepartmentInfo);
                        companyAdapter.notifyDataSetChanged();
                    }

                    for (int i = 0; i < departmentInfoList.size(); i++) {
                        DepartmentInfo departmentInfo = departmentInfoList.get(i);
                        departmentInfo.chonseCount = departmentInfo.personCount;
                        departmentInfoList.set(i, departmentInfo);
                        departmentAdapter.notifyDataSetChanged();
                    }
                } else {
                    allcountTv.setText("(" + sumCount + "人)");
                    allcountTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    for (int i = 0; i < companyInfoList.size(); i++) {
                        DepartmentInfo companyDepartmentInfo = companyInfoList.get(i);
                        companyDepartmentInfo.chonseCount = 0;
                        companyInfoList.set(i, companyDepartmentInfo);
                        companyAdapter.notifyDataSetChanged();
                    }

                    for (int i = 0; i < departmentInfoList.size(); i++) {
                        DepartmentInfo departmentInfo = departmentInfoList.get(i);
                        departmentInfo.chonseCount = 0;
                        departmentInfoList.set(i, departmentInfo);
                        departmentAdapter.notifyDataSetChanged();
                    }
                }

                // All three select lists are rebuilt from the displayed rows only. Picks kept from
                // other pages or searches are therefore dropped, both when checking and when
                // unchecking.
                selectCompanyList.clear();
                for (int i = 0; i < companyInfoList.size(); i++) {
                    DepartmentInfo departmentInfo = companyInfoList.get(i);
                    departmentInfo.selectStatus = checked;
                    companyInfoList.set(i, departmentInfo);
                    if (checked)
                        selectCompanyList.add(departmentInfo);
                }

                companyAdapter.notifyDataSetChanged();

                selectDepartmentList.clear();
                for (int i = 0; i < departmentInfoList.size(); i++) {
                    DepartmentInfo departmentInfo = departmentInfoList.get(i);
                    departmentInfo.selectStatus = checked;
                    departmentInfoList.set(i, departmentInfo);
                    if (checked)
                        selectDepartmentList.add(departmentInfo);
                }

                departmentAdapter.notifyDataSetChanged();

                selectPersonnelList.clear();
                for (int i = 0; i < personnelInfoList.size(); i++) {
                    PersonnelInfo personnelInfo = personnelInfoList.get(i);
                    personnelInfo.selectStatus = checked;
                    personnelInfoList.set(i, personnelInfo);
                    if (checked)
                        selectPersonnelList.add(personnelInfo);
                }

                personnelInfoAdapter.notifyDataSetChanged();

                setDepartData();
                break;
            }
            case R.id.rela_hint: {//隐藏提示语
                // Storing 1 under the same key that initData reads keeps the hint hidden on later
                // loads for this type.
                SharePreferencesUtils.setBasePreferencesInteger(this, getClass().getName() + type, 1);
                hintRela.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_is_select: {//已选择
                // Posts shallow copies as a sticky event, so IsSelectActivity can receive the
                // selection when it registers after starting.
                SelectListInfo bean = new SelectListInfo();
                ArrayList<DepartmentInfo> tempSelectCompanyList = new ArrayList<>();
                for (int i = 0; i < selectCompanyList.size(); i++) {
                    tempSelectCompanyList.add(selectCompanyList.get(i));
                }
                bean.selectCompanyList = tempSelectCompanyList;
                ArrayList<DepartmentInfo> tempSelectDepartmentList = new ArrayList<>();
                for (int i = 0; i < selectDepartmentList.size(); i++) {
                    tempSelectDepartmentList.add(selectDepartmentList.get(i));
                }
                bean.selectDepartmentList = tempSelectDepartmentList;
                ArrayList<PersonnelInfo> tempSelectPersonnelList = new ArrayList<>();
                for (int i = 0; i < selectPersonnelList.size(); i++) {
                    tempSelectPersonnelList.add(selectPersonnelList.get(i));
                }
                bean.selectPersonnelList = tempSelectPersonnelList;
                bean.type = type;
                EventBus.getDefault().postSticky(bean);
                Intent intent = new Intent(this, IsSelectActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }
            case R.id.tv_check: {//确定
                // Posts the live lists rather than copies, as a non-sticky event. Only subscribers
                // already registered receive it before this screen finishes.
                SelectListInfo bean = new SelectListInfo();
                bean.selectCompanyList = selectCompanyList;
                bean.selectDepartmentList = selectDepartmentList;
                bean.selectPersonnelList = selectPersonnelList;
                bean.type = type;
                EventBus.getDefault().post(bean);

                finish();
            }
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the refresh animation at once. The loading dialog then tracks the request.
        pullScrollview.onRefreshComplete();
        // Clears the search and flattens the current picks, so the full list reloads with them
        // still marked.
        searchStr = "";
        changeCopyData();
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up only ends the animation and loads no further page.
        pullScrollview.onRefreshComplete();
    }
}
