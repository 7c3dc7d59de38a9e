/*
 * Shows one page of entries for a single type, loaded page by page from the server with
 * pull-to-refresh in both directions. onCreate reads the type id, module and tab position from the
 * arguments, and init registers a receiver for "IdeaSigning" plus that position and attaches the
 * adapter to mList. The page at position 0 loads as soon as its view is made; the others load when
 * executeLoad runs. pageIndex is shared by the pull handlers, the receiver and the reply handlers.
 * A pull-down or a refresh broadcast resets it to 1 so the list is replaced, and a pull-up
 * advances it so new rows are added.
 */
package com.mobile.cloudcubic.home.project.idea_signing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.idea_signing.adapter.IdeaSigningAdapter;
import com.mobile.cloudcubic.home.project.idea_signing.entity.IdeaSigning;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;

/**
 * 作用：电子签名
 */
public class IdeaSigningFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private SideslipListView mListScroll;
    private ArrayList<IdeaSigning> mList = new ArrayList<>();
    /**
     * This 1-based page number is sent with every list request, and onSuccess reads it to decide
     * between replacing the list and appending to it.
     */
    private int pageIndex = 1;
    private IdeaSigningAdapter mAdapter;
    /**
     * Read from the arguments, each with default 0: typeId selects the entries, module goes into
     * the query, and index sets the broadcast action and when the first load runs.
     */
    private int typeId, module, index;
    private MyBroadCast broadCast;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_activity_morecommonwords_fragment, container, false);
        Bundle argument = getArguments();
        if (argument != null) {
            typeId = argument.getInt("id", 0);
            module = argument.getInt("module", 0);
            index = argument.getInt("index", 0);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        // If the view is made again for the same fragment, the old receiver is dropped first, so
        // one broadcast cannot start two loads.
        if (broadCast != null) getContext().unregisterReceiver(broadCast);
        broadCast = new MyBroadCast();
        // The action carries this page's position, so a sender reaches one tab, e.g.
        // "IdeaSigning1" reaches only the second page.
        IntentFilter intentFilter = new IntentFilter("IdeaSigning" + index);
        getContext().registerReceiver(broadCast, intentFilter);
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_words);
        mListScroll = view.findViewById(R.id.listviewscroll_view);
        ScrollConstants.setListViewEmpty(mListScroll, getActivity());
        // Mode.BOTH turns on both pull-down and pull-up, which call the two refresh handlers
        // below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        mAdapter = new IdeaSigningAdapter(getActivity(), mList, 0);
        mListScroll.setAdapter(mAdapter);
        mListScroll.setOnItemClickListener(this);
        // Only the first page loads here; later pages wait for executeLoad so they do not all
        // request at once.
        if (index == 0) getData();
    }

    /**
     * 获取快捷回复数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Action 355 marks this as a list request; the current pageIndex and Config.pageSize are
        // sent as the paging values.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate" +
                "&replyTemplateTypeID=" + typeId + "&fromtype=" + module, pageIndex, Config.pageSize, 355, this);
    }

    //延迟加载
    @Override
    protected void executeLoad() {
        // The index > 0 check stops the first page from loading a second time, since init already
        // loaded it.
        if (index > 0) getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageIndex is advanced before the request and is rolled back in onFailure if the request
        // fails, so a failed pull-up retries that page next time.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        // The pull indicator is stopped before the status is checked, so it stops whatever the
        // reply is.
        mScrollView.onRefreshComplete();
        JSONObject MobjectData = Utils.jsonIsTrue(result);
        if (MobjectData.getIntValue("status") == 200) {
            if (action == 355) {
                // Page 1 replaces the list and later pages are appended, e.g. a pull-up to page 2
                // adds its rows below page 1.
                if (pageIndex == 1) mList.clear();
                JSONObject objectData = JSON.parseObject(MobjectData.getString("data"));
                JSONArray array = JSON.parseArray(objectData.getString("rows"));
                // Missing or empty rows add nothing, so a page-1 reply with no rows leaves the
                // list empty.
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject itemObject = JSON.parseObject(array.get(i).toString());
                        if (itemObject != null) {
                            IdeaSigning info = new IdeaSigning();
                            info.id = itemObject.getIntValue("id");
                            // The row text shown in the list comes from the "remark" field.
                            info.name = itemObject.getString("remark");
                            mList.add(info);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if (action == 20872) {
                JSONObject itemObject = JSON.parseObject(result);
                ToastUtils.showShortToast(getActivity(), itemObject.getString("msg"));
                pageIndex = 1;
                getData();
            }
        } else {
            DialogBox.alert(getActivity(), MobjectData.getString("msg"));
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(Object error, int action) {
        // Only a failed list request past page 1 undoes the pull-up, e.g. a failed page 3 sets
        // pageIndex back to 2; a failure at page 1 leaves it at 1.
        if (action == 355 && pageIndex > 1) pageIndex--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in init, which runs on every view creation and first
        // unregisters the previous one. The last one is unregistered when the fragment is destroyed.
        getContext().unregisterReceiver(broadCast);
    }

    /**
     * This stores the id under "id", which onCreate reads into typeId.
     */
    public static IdeaSigningFragment newInstance(int typeId) {
        // Fragments made here get no "module" or "index", so both read as 0: such a page loads at
        // once and listens for "IdeaSigning0".
        Bundle bundle = new Bundle();
        bundle.putInt("id", typeId);
        IdeaSigningFragment fragment = new IdeaSigningFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("IdeaSigning" + index)) {
                // Without "isRefresh" set to true the broadcast is ignored; with it the list
                // reloads from page 1.
                boolean bool = intent.getExtras().getBoolean("isRefresh", false);
                if (bool) {
                    pageIndex = 1;
                    getData();
                }
            }
        }
    }
}
