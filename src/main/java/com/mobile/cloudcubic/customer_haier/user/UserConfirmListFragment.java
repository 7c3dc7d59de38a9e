/*
 * Shows one project's acceptance records for one tab as a paged list that reloads on pull-down,
 * grows on pull-up and reloads when a refresh broadcast arrives. onCreateView reads "id" and
 * "projectId" from the arguments, builds the loading dialog and list, then sends the first GET
 * request. Replies come back through onSuccess or onFailure with request code 355, and setContent
 * parses the rows into setEntity, the list the adapter draws from. pageIndex is the state all
 * paths share: it is set to 1 to replace the list, raised by one to append, and lowered again when
 * a later page fails. Tapping a row opens the details screen with that row's ids.
 */
package com.mobile.cloudcubic.customer_haier.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.customer_haier.user.adapter.UserConfirmListAdapter;
import com.mobile.cloudcubic.home.project.standard.EntityDecoration;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收列表
 */
public class UserConfirmListFragment extends Fragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2, HttpManagerIn {
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private LoadingDialog mDialog;//等待框类
    /**
     * The adapter holds this same list, so setContent changes it in place and then notifies the
     * adapter; giving the field a new list would leave the adapter showing the old one.
     */
    private List<EntityDecoration> setEntity = new ArrayList<EntityDecoration>();
    private UserConfirmListAdapter adapter;
    private int projectId;//工程id
    /**
     * 1-based page number; page 1 replaces the shown rows, any higher page appends to them.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Sent as tabindex in the request and passed to the details screen as "isConfirm"; it stays 0
     * when there are no arguments.
     */
    private int id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.haier_user_userconfirmlist_fragment, container, false);
        // Closes a dialog left from an earlier view before a new one is made, so the old one is
        // not left on screen.
        if (null != mDialog) {
            mDialog.dismiss();
        }
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt gives 0 for a missing key, so a missing id or projectId is sent as 0.
            this.id = bundle.getInt("id");
            this.projectId = bundle.getInt("projectId");
        }
        initView(contentView);
        getData();
        return contentView;
    }

    /**
     * 请求列表数据
     */
    private void getData() {
        mDialog.show();
        // Code 355 is how onSuccess and onFailure tell this reply apart; for example, projectId 8,
        // tab 1 and page 2 request action=list&projectid=8&tabindex=1&pageindex=2&pageSize=20.
        HttpClientManager.getInstance().volleyRequest_GET("/haier/client_confirm.ashx?action=list&projectid=" + projectId+"&tabindex="+id+"&pageindex="+pageIndex+"&pageSize="+pageSize, 355, this);
    }

    /*********************************************
     * 注册广播
     ********************************************/
    @Override
    public void onResume() {
        super.onResume();
        // Registers the receiver on every resume and marks it registered so onDestroy knows to
        // unregister it.
        regFilter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when regFilter has run, because unregistering a receiver that was never
        // registered throws.
        if (isRegrise){
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private boolean isRegrise;

    public void regFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mobile.cloudcubic.refresh.all");
        getActivity().registerReceiver(mReceiver, filter);
        isRegrise = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.all")){
                // The broadcast starts again from page 1, so setContent replaces the rows instead
                // of appending.
                pageIndex = 1;
                getData();
            }
        }
    };


    /**
     * 初始控件
     */
    private void initView(View view) {
        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull directions, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);//刷新监听
        adapter = new UserConfirmListAdapter(getActivity(), setEntity, R.layout.haier_user_userconfirmlist_item);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), UserConfirmDetailsActivity.class);
        intent.putExtra("isConfirm",this.id);
        // The row's fields come from the entity that setContent parsed for the same position.
        intent.putExtra("id", setEntity.get(position).id);
        intent.putExtra("num", setEntity.get(position).num);
        intent.putExtra("cspId", setEntity.get(position).cspId);
        intent.putExtra("templateType", setEntity.get(position).templateType);
        intent.putExtra("projectId",projectId);
        getActivity().startActivity(intent);
    }


    /**
     * 下拉刷新监听
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    /**
     * 底部刷新监听
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the next page; if it fails, onFailure takes the number back, so the next
        // pull-up asks for the same page again.
        pageIndex+=1;
        getData();
    }

    @Override
    public void onSuccess(String object, int requestNum) {
        mDialog.dismiss();
        // Stops the pull animation whichever pull started the request.
        mScrollView.onRefreshComplete();
        switch (requestNum) {
            case 355:
                setContent(object);
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int requestNum) {
        mDialog.dismiss();
        // Rolls back only pages above 1, so pageIndex never drops below 1; for example, a failed
        // page 3 sets it back to 2.
        if (requestNum == 355 && pageIndex > 1) {
            pageIndex -= 1;
        }
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * 解析数据
     */
    private void setContent(String object) {
        JSONObject json = Utils.jsonIsTrue(object);
        // Only status 200 changes the list; any other status shows the server's msg and leaves the
        // rows as they were.
        if (json.getIntValue("status")==200){
            if (pageIndex==1){
                // Clearing only on page 1 lets later pages add to the rows already shown.
                setEntity.clear();
            }
            // The rows sit under data.rows, with data itself parsed from a string; if rows is
            // missing, parseArray returns null and nothing is added, though page 1 has already
            // cleared the list.
            JSONArray array = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
            if (array!=null){
                for (int i = 0;i<array.size();i++){
                    JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                    EntityDecoration entity = new EntityDecoration();
                    // getIntValue gives 0 for a missing number, so missing ids reach the details
                    // screen as 0.
                    entity.id = jsonObject.getIntValue("id");
                    entity.cspId = jsonObject.getIntValue("cspId");
                    entity.num = jsonObject.getIntValue("num");
                    entity.templateType = jsonObject.getIntValue("templateType");
                    entity.urlHead = jsonObject.getString("path");
                    entity.dTitle = jsonObject.getString("name");
                    entity.dContent = jsonObject.getString("parentName");
                    // A middle dot is added after the user name as a separator; a missing userName
                    // shows as "null·".
                    entity.name = jsonObject.getString("userName")+"·";
                    entity.time = jsonObject.getString("createTime");
                    setEntity.add(entity);
                }
            }
            adapter.notifyDataSetChanged();
        }else {
            ToastUtils.showShortCenterToast(getActivity(),json.getString("msg"));
        }
    }


    /**
     * Puts id and projectId into the arguments, where onCreateView reads them back.
     */
    public static UserConfirmListFragment newInstance(int id,int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("projectId", projectId);
        UserConfirmListFragment fragment = new UserConfirmListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
