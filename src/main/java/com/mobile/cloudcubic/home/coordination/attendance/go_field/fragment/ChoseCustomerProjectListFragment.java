/*
 * Shows a searchable, pageable list of customer projects and broadcasts the one the user taps. The
 * "num" argument picks the server endpoint and also decides which extra fields each row parses.
 * The "type" argument decides whether the first load runs in onCreate or in executeLoad, and it
 * names the broadcast action that reloads the list from page 1. getData posts the keyword and
 * page, onSuccess passes the body to setContent, and setContent fills mList, which is the same
 * list the adapter shows. Search, pull-down, pull-up and the reload broadcast all work by changing
 * keyWord and pageIndex before calling getData.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.attendance.adapter.ChoseCustomerProjectAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoseCustomerProjectListFragment extends SingleBaseFragment implements HttpManagerIn, AdapterView.OnItemClickListener {
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private ChoseCustomerProjectAdapter recordAdapter;
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    /**
     * projectType holds the "num" argument; keyWord is the current search text sent with every
     * request and is empty when no search is active.
     */
    private String projectType, keyWord = "";
    /**
     * pageIndex is the 1-based page to request next. type tells instances apart and is used both
     * in the broadcast action names and to decide when the first load runs.
     */
    private int pageIndex = 1, type;
    private boolean isRegrise;

    private String url;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_chosecustomerproject_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectType = bundle.getString("num");
            type = bundle.getInt("type");
            // Chooses the endpoint from the "num" value: "6" uses the report list, values that
            // Utils.setInteger turns into 10 to 14 (for example "12") use the tender project list,
            // and anything else uses the general client list.
            if(projectType.equals("6")){
                url = "/mobileHandle/client/myclientList.ashx?action=reportlist&projecttype=6";
            }else if(Utils.setInteger(projectType) >= 10 && Utils.setInteger(projectType) <= 14){
                url = "/mobileHandle/tender/tenderProject.ashx?action=list";
            }else{
                url = "/mobileHandle/client/myclientList.ashx?action=list&v=1";
            }
            // The views and adapter must exist before getData runs, because its callbacks end the
            // refresh on mScrollView and notify recordAdapter.
            initView(view);
            regFilter();
            // Instances with type 0 load straight away; all others wait until executeLoad is
            // called.
            if(type == 0){
                getData();
            }
        } else {
            // Without arguments, neither the endpoint nor the filter can be chosen, so the host
            // activity is closed.
            ToastUtils.showShortCenterToast(getContext(), "数据有误，请重新打开");
            getActivity().finish();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        if(type != 0){
            getData();
        }
    }

    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        map.put("projecttype", projectType);
        // Flag 355 marks this request, so onSuccess only parses responses that carry it and
        // onFailure only rolls back the page for it.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is only unregistered if regFilter ran, because Android throws when
        // unregistering a receiver that was never registered.
        if (isRegrise)
            getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * 注册广播
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        // The action includes type, so several instances can share one activity and each reloads
        // only on its own broadcast.
        filter.addAction("mList" + type);
        getActivity().registerReceiver(this.mReceiver, filter);
        isRegrise = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {// 接收刷新列表的广播
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("mList" + type)) {
                // Going back to page 1 makes setContent clear mList before it adds the fresh rows.
                pageIndex = 1;
                getData();
            }
        }
    };

    private void initView(View view) {
        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String query) {
                pageIndex = 1;
                // Removes the literal "&keyword=" text from the query before it is used as
                // keyWord. Any new search starts again at page 1.
                keyWord = query.replace("&keyword=", "");
                getData();
            }
        });

        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down drops any search: it empties both the keyword and the search box,
                // then reloads page 1.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page; setContent appends those rows because pageIndex
                // is no longer 1.
                pageIndex++;
                getData();
            }
        });
        recordAdapter = new ChoseCustomerProjectAdapter(getActivity(), mList);
        gencenter_list.setAdapter(recordAdapter);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Rolls back a failed pull-up. If page 3 fails, pageIndex goes back to 2, so the next
        // pull-up asks for page 3 again. A failed page 1 is left as it is.
        if (flag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    public void setContent(String result) {
        JSONObject object = JSON.parseObject(result);
        // Only status 200 is parsed; any other status shows the server's msg and leaves the list
        // unchanged.
        if (object.getIntValue("status") == 200) {
            object = JSON.parseObject(object.getString("data"));
            // Page 1 replaces the list, and later pages are added to the end of it.
            if (pageIndex == 1) mList.clear();
            JSONArray array = JSON.parseArray(object.getString("rows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject info = JSON.parseObject(array.get(i).toString());
                    if (info != null) {
                        AllCustomerList allCustomerList = new AllCustomerList();
                        allCustomerList.id = info.getIntValue("id");
                        // isShow and dataRecord come from the data object, not the row, so every
                        // row on a page gets the same value.
                        allCustomerList.isShow = object.getIntValue("isShow");
                        // The project name joins the three strings with no separator, for example
                        // a property, floor and room of "A", "3" and "301" give "A3301".
                        allCustomerList.projectName = info.getString("propertyName") + info.getString("floorCode") + info.getString("roomCode");
                        allCustomerList.customerName = info.getString("clientName");
                        allCustomerList.customerMobile = info.getString("clientMobile");
                        allCustomerList.letterTime = info.getString("letterTime");
                        allCustomerList.time = info.getString("converDateTime");
                        allCustomerList.area = info.getString("area");
                        allCustomerList.createName = info.getString("createName");
                        allCustomerList.business = info.getString("clerkUserName");
                        allCustomerList.design = info.getString("designerName");
                        allCustomerList.service = info.getString("serviceName");
                        allCustomerList.reportDesign = info.getString("dName");
                        allCustomerList.reportService = info.getString("sName");
                        allCustomerList.gcName = info.getString("gcName");
                        allCustomerList.jlName = info.getString("jlName");
                        allCustomerList.exName = info.getString("exName");
                        allCustomerList.custTypeInt = info.getIntValue("projectType");
                        allCustomerList.lables = new ArrayList<>();
                        // Each entry in projectFlowRows becomes one label with its text,
                        // background colour and font colour. A missing array gives an empty label
                        // list.
                        JSONArray array1 = JSON.parseArray(info.getString("projectFlowRows"));
                        if (array1 != null) {
                            for (int j = 0; j < array1.size(); j++) {
                                JSONObject json = JSON.parseObject(array1.get(j).toString());
                                if (json != null) {
                                    FlowLayoutEntity layoutEntity = new FlowLayoutEntity();
                                    layoutEntity.lable = json.getString("flowNameStr");
                                    layoutEntity.backColor = json.getString("color");
                                    layoutEntity.textColor = json.getString("fontColor");
                                    allCustomerList.lables.add(layoutEntity);
                                }
                            }
                        }
                        // Only "num" values "8" and "6" read projectTypeStr, and "6" also reads
                        // treasureId, isReach and isExpired. All other values leave custType
                        // empty.
                        if (projectType.equals("8")) {
                            allCustomerList.custType = info.getString("projectTypeStr");
                        } else if (projectType.equals("6")) {
                            allCustomerList.custType = info.getString("projectTypeStr");
                            allCustomerList.treasureId = info.getIntValue("treasureId");
                            allCustomerList.isReach = info.getIntValue("isReach");
                            allCustomerList.isExpired = info.getIntValue("isExpired");
                        } else {
                            allCustomerList.custType = "";
                        }
                        allCustomerList.stress = info.getString("level");
                        allCustomerList.measure = info.getString("measurementStr");
                        allCustomerList.negotiateCount = info.getIntValue("talkCount");
                        allCustomerList.negotiate = info.getString("talkCountStr");
                        allCustomerList.custSum = object.getIntValue("dataRecord");
                        mList.add(allCustomerList);
                    }
                }
            }
            // The adapter is notified even when rows is missing, so a page-1 response with no rows
            // shows an empty list.
            recordAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortCenterToast(getContext(), object.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setAction("mSelected");
        // Setting the package keeps the broadcast inside this app. The type extra lets the
        // receiver tell which tab the choice came from.
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("idStr", mList.get(position).id);
        intent.putExtra("nameStr", mList.get(position).customerName);
        intent.putExtra("typeStr", type);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Builds an instance with the "num" and "type" arguments that onCreate requires; without them,
     * onCreate closes the activity.
     */
    public static ChoseCustomerProjectListFragment newInstance(String num, int type) {
        ChoseCustomerProjectListFragment fragment = new ChoseCustomerProjectListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("num", num);
        fragment.setArguments(bundle);
        return fragment;
    }
}
