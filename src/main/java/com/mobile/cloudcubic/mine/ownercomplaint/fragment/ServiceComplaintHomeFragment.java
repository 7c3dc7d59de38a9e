/*
 * Shows a paged list of service complaints for one project, loaded from the server, with a
 * two-level filter panel for complaint category and rating status. onCreate reads the fragment
 * arguments and wires the views. getData requests one page of the list using the current filter
 * fields, and executeLoad also requests the category tree. onSuccess dispatches each response by
 * request code: it fills or appends to the list, rebuilds the filter groups in mScreenEntity, or
 * removes a deleted row. The tab callbacks and onItemClick share the filter fields typeId,
 * scoreId, scoretype, isScreen1 and isScreen2, which getData reads on every reload; an Integer
 * event on EventBus also triggers a reload from page 1.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintCreateActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.ServiceComplaintHomeAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.ComplaintInfo;
import com.mobile.cloudcubic.mine.ownercomplaint.service.ServiceComplaintDetailActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 业主投诉
 */
public class ServiceComplaintHomeFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener,
        View.OnClickListener, ScreenTermTabView.onScreenTabCick{

    private View mViewList;//筛选列表背景
    private ScreenTermTabView tabBtn;//筛选按钮
    private RelativeLayout noConentRela;//无内容

    private PullToRefreshScrollView pullScrollview;
    private LinearLayout contentLine;
    private SideslipListView questionLv;
    private TextView tv_submit,submitTv2;//新增
    private RelativeLayout mListRela;//筛选布局
    private ListView mTypeList,mChildList;//筛选分类
    private ChangeScreenAdapter mScreenAdapter;//筛选选项
    private ChangeScreenAdapter mScreenUserAdapter;//筛选选项2级
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * typeId is the chosen subcategory, sent as categoryid. scoreId is the chosen star value, sent
     * as score. scoretype is the top-level rating option, sent as scoretype. isScreen1 or
     * isScreen2 is 1 while the category or rating panel is open; setClearNumberScreen sets both
     * together, so at most one of them is 1. mRefresh is sent as 0 on the first category request
     * and as 1 on later ones.
     */
    private int typeId,scoreId,isScreen1,isScreen2,scoretype,mRefresh;//选中id
    /**
     * A value of -1 means no delete is pending. The swipe menu sets it, the 20872 branch of
     * onSuccess reads it, and onFailure resets it.
     */
    private int removePosition = -1;
    /**
     * Names of the top-level option last tapped in each group. The child-list branch of
     * onItemClick uses them to find which option's children it should write the selection back
     * into.
     */
    private String typeStr,scoreStr;//赛选文字

    /**
     * Page number starting at 1. When it is 1, onSuccess replaces the list instead of appending to
     * it.
     */
    private int pageIndex = 1;
    private String projectName;
    /**
     * indexId is sent to the server as tabindex; when it is 0, onCreate loads the list straight
     * away.
     */
    private int projectid,indexId;
    /**
     * When index is 99, the top add button is shown; any non-zero index lets executeLoad fetch
     * data.
     */
    private int index;
    private ArrayList<ComplaintInfo> list = new ArrayList<>();
    /**
     * Holds two filter groups, built by mScreenBind and looked up by name. It keeps each option's
     * selection state between openings of the panel.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    private ServiceComplaintHomeAdapter adapter;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mine_servicecomplainthome_fragment, container, false);
        // Registered here and unregistered in onDestroy, so an Integer event can reload the list
        // for the whole lifetime of the fragment.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        index = arguments.getInt("index");
        indexId = arguments.getInt("id");
        projectid = arguments.getInt("projectid");
        projectName = arguments.getString("projectName");
        initView(v);
        if(index == 99){
            tv_submit.setVisibility(View.VISIBLE);
        }
        // If indexId is non-zero, the list is not requested here and waits for executeLoad. If
        // index is also non-zero, executeLoad requests the list again.
        if(indexId == 0){
            getData();
        }
        return v;
    }

    @Override
    protected void executeLoad() {
        if(index != 0) {
            getData();
            // Requests the category tree; onSuccess passes the response for code 355 to
            // mScreenBind. mRefresh is still 0 on the first call and is set to 1 only after the
            // request has been queued.
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx"
                    + "?action=getcategoryv1&fromtype=1&projectid="+projectid+"&mRefresh="+mRefresh, 355, this);
            mRefresh = 1;
        }
    }

    /**
     * 获取服务投诉列表
     */
    private void getData(){
        setLoadingDiaLog(true);
        // Every active filter goes into the query. The page number and Config.pageSize are passed
        // separately, and the response comes back under request code 732.
        _Volley().volleyStringRequest_GET_PAGE("/mobilehandle/client/myclientadvice.ashx"
                + "?action=getadvicelistv1&fromtype=1&tabindex="+indexId+"&categoryid="+typeId+"&score="+scoreId
                +"&scoretype="+scoretype+"&projectid="+projectid+"&mRefresh="+mRefresh, pageIndex, Config.pageSize, 732, this);
    }

    private void initView(View view) {
        tabBtn = (ScreenTermTabView) view.findViewById(R.id.tabBtn_view);
        tabBtn.setContent("问题类型", "评价状态", "", "");
        tabBtn.setSettingTable(1, 1, 0, 0);
        tabBtn.setOnTabClick(this);

        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        mListRela = (RelativeLayout) view.findViewById(R.id.list_rela);
        mTypeList = (ListView) view.findViewById(R.id.type_list);
        mChildList = (ListView) view.findViewById(R.id.child_list);
        mViewList = view.findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);

        pullScrollview = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(),pullScrollview);
        // Mode BOTH enables both pull gestures: pulling down reloads page 1, and pulling up
        // fetches the next page.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH,true);
        submitTv2 = (TextView) view.findViewById(R.id.tv_submit2);
        questionLv = (SideslipListView)view.findViewById(R.id.lv_question);
        ScrollConstants.setListViewEmpty(questionLv, getActivity());
        noConentRela = (RelativeLayout) view.findViewById(R.id.real_nocontent);
        contentLine = (LinearLayout) view.findViewById(R.id.line_content);
        submitTv2.setOnClickListener(this);

        // The adapter shares the list object, so any change onSuccess makes to the list, followed
        // by notifyDataSetChanged, shows on screen.
        adapter = new ServiceComplaintHomeAdapter(getContext(),list);
        questionLv.setAdapter(adapter);
        questionLv.setOnItemClickListener(this);

        mScreenAdapter = new ChangeScreenAdapter(getActivity(),mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        // The fragment is the item listener for all three lists, and onItemClick tells them apart
        // by the parent view's id.
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(getActivity(),mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

    }

    /**
     * 订阅刷新服务消息
     */
    public void onEventMainThread(Integer type){
        // Reloads 500 ms after any Integer event. Current filters are kept and the list reloads
        // from page 1.
        new Handler() {
            // A Handler created without a Looper uses the Looper of the current thread, and
            // onEventMainThread runs on the main thread, so the reload also happens there.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                pageIndex = 1;
                getData();
            }
        } .sendEmptyMessageDelayed(1,500);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The pull spinner is stopped at once, and the loading dialog shown by getData reports
        // progress instead.
        refreshView.onRefreshComplete();
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshView.onRefreshComplete();
        // The page number has no upper limit; an empty page adds no rows and leaves the list as it
        // was.
        pageIndex += 1;
        getData();
    }


    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        // The child list is shown again only if a subcategory was already picked. It displays
        // whatever mUserList last held.
        if(typeId > 0){
            mChildList.setVisibility(View.VISIBLE);
        }else{
            mChildList.setVisibility(View.GONE);
        }
        // The tab works as a toggle: if the panel is closed for this tab it opens it and marks the
        // tab active, otherwise it closes it and clears the tab style.
        if(isScreen1 == 0){
            setClearNumberScreen(1,0);
            setScreenData("问题类型");
            mListRela.setVisibility(View.VISIBLE);
        }else{
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() {
        mTypeList.setVisibility(View.VISIBLE);
        // For the rating tab, the child list with star options is shown again only if a star value
        // other than 0 is selected.
        if(scoreId > 0){
            mChildList.setVisibility(View.VISIBLE);
        }else{
            mChildList.setVisibility(View.GONE);
        }
        // Same toggle as tabLeft, but it works on isScreen2 and the rating group.
        if(isScreen2 == 0){
            setClearNumberScreen(0,1);
            setScreenData("评价状态");
            mListRela.setVisibility(View.VISIBLE);
        }else{
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    @Override
    public void tabRight() {
    }

    @Override
    public void tabRight1() {
    }

    /**
     * Callers pass (1,0), (0,1) or (0,0), so at most one panel is ever marked as open.
     */
    private void setClearNumberScreen(int one,int two){
        isScreen1 = one;
        isScreen2 = two;
    }

    /**
     * 绑定数据开始筛选
     */
    private void setScreenData(String type){
        // If the category response has not arrived, mScreenEntity is empty and nothing is copied,
        // so the panel keeps showing its previous options.
        for(int i = 0;i<mScreenEntity.size();i++){
            String string = mScreenEntity.get(i).name;
            if(string.equals(type)){//判断是否相等
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 设置各种筛选默认值-修改选中项为选中状态
     */
    private void setScreenDataState(String type){
        // The group's list is rebuilt from mScreenList, which holds the same option objects, so
        // state flags just set on them persist in the group for the next time the panel opens.
        for(int i = 0;i<mScreenEntity.size();i++){
            String string = mScreenEntity.get(i).name;
            if(string.equals(type)){//判断是否相等
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 设置筛选默认值-将第二项的默认选中值设为选中
     */
    private void setScreenUserDataState(String type){
        // The break leaves only the inner loop, so a top-level option with the same name in the
        // other group also gets its children replaced. For example, "不限" exists in both groups.
        for(int i = 0;i<mScreenEntity.size();i++){
            for(int j = 0;j<mScreenEntity.get(i).mScreenList.size();j++){
                if(mScreenEntity.get(i).mScreenList.get(j).name.equals(type)){//判断是否相等
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 设置筛选默认值-清除该项的选中状态
     */
    private void setScreenUserDataClearState(String type){
        // Clears the state of every child option in the named group, so only one child in that
        // group can end up selected.
        for(int i = 0;i<mScreenEntity.size();i++){
            if(mScreenEntity.get(i).name.equals(type)){//判断是否相等
                for(int j = 0;j<mScreenEntity.get(i).mScreenList.size();j++){
                    for(int k = 0;k<mScreenEntity.get(i).mScreenList.get(j).userList.size();k++){
                        mScreenEntity.get(i).mScreenList.get(j).userList.get(k).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * 设置筛选默认值-清除该项的选中状态
     */
    private void setScreenDataClearState(){
            // Clears only the top-level options currently shown; the next step marks the tapped
            // one.
            for(int j = 0;j<mScreenList.size();j++){
                mScreenList.get(j).state = 0;
            }
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int positon, long arg3) {
        switch (arg0.getId()){
            case R.id.type_list:
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                // The position indexes mScreenList, which holds the options of whichever group
                // last went through setScreenData.
                ChangeScreen data = mScreenList.get(positon);

                if(isScreen1 == 1) {
                    typeStr = data.name;
                } else {
                    scoreStr = data.name;
                }

                // mUserList takes the same child objects, so later state changes made through it
                // also show in the group tree.
                mUserList.clear();
                mUserList.addAll(data.userList);
                data.state = 1;
                mScreenList.set(positon, data);

                if(isScreen1 == 1){//问题类型
                    setScreenDataState("问题类型");
                    // Id 0 is the "不限" option, which has no children. It clears the category
                    // filter and reloads at once; any other category keeps the panel open until a
                    // subcategory is picked.
                    if(data.id == 0){
                        typeId = 0;
                        pageIndex = 1;
                        setClearNumberScreen(0,0);
                        mListRela.setVisibility(View.GONE);
                        tabBtn.setClearStyle();
                        getData();
                    }
                } else {//评价状态
                    setScreenDataState("评价状态");
                    // For example, tapping "已评价" (id 2) sets scoretype to 2 and scoreId to 0, then
                    // keeps the panel open for a star choice. Ids 0 and 1 have no children, so
                    // they apply at once.
                    scoretype = data.id;
                    scoreId = 0;
                    if(data.id == 0 || data.id == 1){
                        pageIndex = 1;
                        setClearNumberScreen(0,0);
                        mListRela.setVisibility(View.GONE);
                        tabBtn.setClearStyle();
                        getData();
                    }
                }
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            case R.id.child_list:
                // Clears every child's state before the tapped child is marked, so only one row is
                // highlighted.
                for(int k = 0; k<mUserList.size(); k++){
                    ChangeScreen data2 = mUserList.get(k);
                    data2.state = 0;
                    mUserList.set(k, data2);
                }
                if(isScreen1 == 1){//问题类型
                    setScreenUserDataClearState("问题类型");
                    // For example, after "已评价", tapping "4星满意" sets scoreId to 4 while scoretype
                    // stays 2, then closes the panel and reloads page 1.
                    ChangeScreen data1 = mUserList.get(positon);
                    typeId = data1.id;
                    data1.state = 1;
                    mUserList.set(positon,data1);
                    setScreenUserDataState(typeStr);
                } else {//评价状态
                    setScreenUserDataClearState("评价状态");
                    ChangeScreen data1 = mUserList.get(positon);
                    scoreId = data1.id;
                    data1.state = 1;
                    mUserList.set(positon,data1);
                    setScreenUserDataState(scoreStr);
                }
                pageIndex = 1;
                setClearNumberScreen(0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
                break;
            default:
                // Reached only from questionLv, since the two filter lists have their own cases;
                // the position indexes the complaint list directly.
                Intent intent = new Intent(getContext(), ServiceComplaintDetailActivity.class);
                intent.putExtra("id",list.get(positon).id);
                intent.putExtra("juadgeStatus",list.get(positon).pjstatus);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Any status other than 200, for any request code, shows the server message in a dialog
        // instead.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if(requestCode == 732){
                // Page 1 replaces the rows, and later pages are appended.
                if(pageIndex == 1){
                    list.clear();
                }
                // Rows are read from data.rows; the field "zhaiyao" fills content.
                JSONArray array = object.getJSONObject("data").getJSONArray("rows");
                if(array != null && array.size() > 0){
                    for(int i = 0;i < array.size(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        ComplaintInfo info = new ComplaintInfo();
                        info.id = object1.getIntValue("id");
                        info.projectid = object1.getIntValue("projectid");
                        info.content = object1.getString("zhaiyao");
                        info.time = object1.getString("createTime");
                        info.statusid = object1.getIntValue("status");
                        info.pjstatus = object1.getIntValue("pjstatus");
                        info.statusStr = object1.getString("strstatus");
                        info.strpj = object1.getString("strpj");
                        list.add(info);
                    }
                }
                // Switches between the list container and the no-content view depending on whether
                // any rows are loaded.
                if(list.size() > 0){
                    contentLine.setVisibility(View.VISIBLE);
                    noConentRela.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }else{
                    contentLine.setVisibility(View.GONE);
                    noConentRela.setVisibility(View.VISIBLE);
                }
            }else if(requestCode == 355){
                // The category tree comes from the "data" object and is handed to mScreenBind.
                JSONObject object1 = object.getJSONObject("data");
                mScreenBind(object1);
            }else if(requestCode == 20872) {
                ToastUtils.showShortToast(getContext(),object.getString("msg"));
                // The bounds check skips the removal when no delete is pending or when a reload
                // has shortened the list meanwhile.
                if(removePosition != -1 && removePosition < list.size()){
                    list.remove(removePosition);
                    adapter.notifyDataSetChanged();
                }
                if(list.size() > 0){
                    contentLine.setVisibility(View.VISIBLE);
                    noConentRela.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }else{
                    contentLine.setVisibility(View.GONE);
                    noConentRela.setVisibility(View.VISIBLE);
                }
            }
        } else {
            DialogBox.alert(getActivity(),object.getString("msg"));
        }
    }
    public void mScreenBind(JSONObject object){
        // Rebuilds both groups from scratch each time. A panel that is already open keeps its old
        // mScreenList until it is reopened.
        mScreenEntity.clear();
        // The first group starts with "不限" (id 0), followed by the server categories in order.
        AllCustomerEntity entity = new AllCustomerEntity();
        entity.name = "问题类型";
        entity.mScreenList = new ArrayList<>();
        ChangeScreen date = new ChangeScreen();
        date.id = 0;
        date.name = "不限";
        date.userList = new ArrayList<>();
        entity.mScreenList.add(date);
        // Each entry in "row" supplies cate_id, cate_name and a "children" array of child_id and
        // name. Null entries are skipped, and a missing children array leaves an empty list.
        JSONArray data = JSON.parseArray(object.getString("row"));
        if(data!=null){
            for (int i = 0; i < data.size(); i++) {
                JSONObject data_employ = JSON.parseObject(data.get(i).toString());
                if(data_employ!=null){
                    ChangeScreen date1 = new ChangeScreen();
                    date1.id = data_employ.getIntValue("cate_id");
                    date1.name = data_employ.getString("cate_name");
                    date1.userList = new ArrayList<>();
                    JSONArray data1 = JSON.parseArray(data_employ.getString("children"));
                    if(data1!=null){
                        for (int j = 0; j < data1.size(); j++) {
                            JSONObject data_type = JSON.parseObject(data1.get(j).toString());
                            if(data_type!=null){
                                ChangeScreen date2 = new ChangeScreen();
                                date2.id = data_type.getIntValue("child_id");
                                date2.name = data_type.getString("name");

                                date1.userList.add(date2);
                            }
                        }
                    }
                    entity.mScreenList.add(date1);
                }
            }
        }
        mScreenEntity.add(entity);
        // The second group is fixed and does not depend on the response. Its ids become scoretype.
        AllCustomerEntity entity1 = new AllCustomerEntity();
        entity1.name = "评价状态";
        entity1.mScreenList = new ArrayList<>();
        ChangeScreen date3 = new ChangeScreen();
        date3.id = 0;
        date3.name = "不限";
        date3.userList = new ArrayList<>();
        entity1.mScreenList.add(date3);
        ChangeScreen date31 = new ChangeScreen();
        date31.id = 1;
        date31.name = "待评价";
        date31.userList = new ArrayList<>();
        entity1.mScreenList.add(date31);
        // Only "已评价" has children: "不限" (0) and star values 5 down to 1, which become scoreId.
        ChangeScreen date4 = new ChangeScreen();
        date4.id = 2;
        date4.name = "已评价";
        date4.userList = new ArrayList<>();
        ChangeScreen date5 = new ChangeScreen();
        date5.id = 0;
        date5.name = "不限";
        date4.userList.add(date5);
        ChangeScreen date6 = new ChangeScreen();
        date6.id = 5;
        date6.name = "5星非常好";
        date4.userList.add(date6);
        ChangeScreen date7 = new ChangeScreen();
        date7.id = 4;
        date7.name = "4星满意";
        date4.userList.add(date7);
        ChangeScreen date8 = new ChangeScreen();
        date8.id = 3;
        date8.name = "3星一般";
        date4.userList.add(date8);
        ChangeScreen date9 = new ChangeScreen();
        date9.id = 2;
        date9.name = "2星不好";
        date4.userList.add(date9);
        ChangeScreen date10 = new ChangeScreen();
        date10.id = 1;
        date10.name = "1星差评";
        date4.userList.add(date10);
        entity1.mScreenList.add(date4);
        mScreenEntity.add(entity1);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Clears a pending delete so that no later response removes a row.
        removePosition = -1;
        setLoadingDiaLog(false);
        Config.setRequestFailure(getContext(),error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both add buttons open the same create screen.
            case R.id.tv_submit:
            case R.id.tv_submit2:
                Intent intent = new Intent(getContext(), ComplaintCreateActivity.class);
                // The project is passed under the key "projectId", which differs in case from the
                // "projectid" argument read in onCreate.
                intent.putExtra("isService",1);
                intent.putExtra("projectId",projectid);
                intent.putExtra("projectName",projectName);
                startActivity(intent);
                break;
            case R.id.list_view:
                // Tapping the dimmed background closes whichever panel is open, without changing
                // any filter.
                setClearNumberScreen(0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            default:
                break;
        }
    }

    /**
     * 侧划菜单  目前为撤销
     */
    private void initSwipeMenu() {
        // Each swipe menu gets one red item of 80dp width.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
                item2.setWidth(Utils.dp2px(getActivity(),80));
                item2.setTitle("撤销");
                item2.setTitleSize(14);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        questionLv.setMenuCreator(creator);
        questionLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                setLoadingDiaLog(true);
                // The position is stored so the 20872 response knows which row to remove; the id
                // comes from the same position in list.
                removePosition = position;
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx"
                        + "?action=deltousulist&fromtype=1&id="+list.get(position).id, 20872, ServiceComplaintHomeFragment.this);
                return false;
            }
        });
    }

    /**
     * 按类型和id创建
     */
    public ServiceComplaintHomeFragment newInstance(Integer type,int id) {
        // The keys match those read in onCreate. Without projectid and projectName, onCreate gets
        // 0 and null.
        Bundle bundle = new Bundle();
        bundle.putInt("index", type);
        bundle.putInt("id", id);
        ServiceComplaintHomeFragment fragment = new ServiceComplaintHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 按类型、id及项目创建
     */
    public ServiceComplaintHomeFragment newInstance(Integer type, int id, int projectid, String projectName) {
        // Same as the two-argument variant, plus the project id and name that getData and the
        // create screen use.
        Bundle bundle = new Bundle();
        bundle.putInt("index", type);
        bundle.putInt("id", id);
        bundle.putInt("projectid", projectid);
        bundle.putString("projectName", projectName);
        ServiceComplaintHomeFragment fragment = new ServiceComplaintHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
