/*
 * Shows one category of news as a paged list inside a pull-to-refresh scroll view and opens a
 * detail screen when an item is tapped. newInstance stores the category id and title. The title
 * 内部新闻 loads in onCreate, and every other title loads in executeLoad. Every request uses code 355
 * and the same URL built from id, pageIndex and pageSize. Pull-down and the "FreeInformation"
 * broadcasts reset to page 1, and pull-up asks for the next page. setContent replaces the list for
 * page 1, appends for later pages and lowers pageIndex again when a page fails or is empty.
 */
package com.mobile.cloudcubic.free.information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.free.adapter.InformationAdapter;
import com.mobile.cloudcubic.free.entity.Information;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerOnItemListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentInformation extends SingleBaseFragment implements RefreshRecyclerOnItemListener,
        PullToRefreshBase.OnRefreshListener2, HttpManagerIn {
    private PullToRefreshScrollView mScrollView;
    private RecyclerView gencenter_list;
    /**
     * This is the list given to InformationAdapter; it is changed in place and then announced with
     * notifyDataSetChanged, and onItemClick indexes it by adapter position.
     */
    private List<Information> setEntity = new ArrayList<Information>();
    private InformationAdapter adapter;
    private String title;
    private int id;
    private ImageView nocontentImg;
    /**
     * Pages are 1-based with a fixed size of 20, so page 3 asks for items 41 to 60.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set by regFilter; onDestroy unregisters the receiver only when it is true.
     */
    private boolean isRegrise;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.free_information_information_all_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
            title = bundle.getString("title");
        }
        initView(view);
        // The 内部新闻 category loads as soon as its view is built, and executeLoad returns early for
        // it, so that path does not request it a second time.
        if (title.equals("内部新闻")) {
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/NewsInfos.ashx?action=list&typeid=" + id+"&pageindex="+pageIndex+"&pageSize="+pageSize,
                    355, FragmentInformation.this);
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // With a null title nothing loads; other titles request the current pageIndex.
        if (title == null) {
            return;
        }
        if (title.equals("内部新闻")) {
            return;
        }
        setLoadingDiaLog(true);
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/NewsInfos.ashx?action=list&typeid=" + id+"&pageindex="+pageIndex+"&pageSize="+pageSize,
                355, FragmentInformation.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered in every onResume and unregistered only in onDestroy.
        regFilter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            requireActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Both a shared action and one suffixed with the category id are registered, so a broadcast
     * can refresh every list or only one category, such as "FreeInformation7" for id 7.
     */
    public void regFilter() {//注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FreeInformation");
        intentFilter.addAction("FreeInformation" + id);
        getActivity().registerReceiver(mReceiver, intentFilter);
        isRegrise = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("FreeInformation" + id)
                    || intent.getAction().equals("FreeInformation")) {
                // The page is reset to 1 so that setContent clears the list before adding the new
                // reply, instead of appending duplicates.
                pageIndex = 1;
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/NewsInfos.ashx?action=list&typeid=" + id+"&pageindex="+pageIndex+"&pageSize="+pageSize,
                        355, FragmentInformation.this);
            }
        }
    };

    private void initView(View view) {
        gencenter_list = (RecyclerView) view.findViewById(R.id.gencenter_list);
        nocontentImg = (ImageView) view.findViewById(R.id.nocontent_img);
        int uiHeight = Utils.getUISize(getActivity(), 0.54);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, uiHeight);
        nocontentImg.setLayoutParams(parms);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH gives pull-down for reloading page 1 and pull-up for loading the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        adapter = new InformationAdapter(getActivity(), setEntity);
        adapter.setIsLayoutType(false);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        gencenter_list.setLayoutManager(linearLayoutManager);
        gencenter_list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int pos) {
        // The loading dialog shown here is hidden by the handler after 3500 ms rather than by any
        // reply, since no request is sent.
        setLoadingDiaLog(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoneDialog();
            }
        }, 3500);
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        intent.putExtra("newsId", setEntity.get(pos).id);
        intent.putExtra("title", setEntity.get(pos).name);
        getActivity().startActivity(intent);
    }

    /**
     * Looper.myLooper() is read when the field is initialised, so posted runnables run on the
     * thread that constructed the fragment.
     */
    private Handler handler = new Handler(Looper.myLooper());

    private void mGoneDialog() {
        setLoadingDiaLog(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reset before the request so the reply replaces the list instead of being appended.
        pageIndex = 1;
        setLoadingDiaLog(true);
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/NewsInfos.ashx?action=list&typeid=" + id+"&pageindex="+pageIndex+"&pageSize="+pageSize,
                355, FragmentInformation.this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageIndex goes up before the request and is lowered again if it fails or comes back
        // empty, so the next pull-up asks for the same page.
        pageIndex += 1;
        setLoadingDiaLog(true);
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/NewsInfos.ashx?action=list&typeid=" + id+"&pageindex="+pageIndex+"&pageSize="+pageSize,
                355, FragmentInformation.this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Any exception thrown while hiding the dialog is swallowed, so the refresh animation is
        // still ended and the reply is still handled.
        try {
            setLoadingDiaLog(false);
        } catch (Exception e) {

        }
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 355:
                setContent(result);
                break;
        }
    }

    @Override
    public void onFailure(Object erroy, int requestCode) {
        try {
            setLoadingDiaLog(false);
        } catch (Exception e) {

        }
        mScrollView.onRefreshComplete();
        // This undoes the increment from onPullUpToRefresh: a failed pull-up from page 2 to 3
        // returns pageIndex to 2, and page 1 never goes below 1.
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // An error status shows the message, rolls back a page above 1 and keeps the current
        // items, toggling only the empty image by whether any items remain.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            if (pageIndex > 1) {
                pageIndex -= 1;
            }
            if (setEntity.size() == 0) {
                nocontentImg.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontentImg.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Page 1 replaces the list and later pages append, so after pages 1 and 2 the list holds
        // up to 40 items.
        if(pageIndex==1){
            setEntity.clear();
        }
        JSONObject conData = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(conData.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                Information information = new Information();
                information.id = jsonObject1.getIntValue("id");
                information.name = jsonObject1.getString("name");
                information.content = jsonObject1.getString("content");
                information.userName = jsonObject1.getString("userName");
                information.createTime = jsonObject1.getString("createTime");
                information.isRead = jsonObject1.getIntValue("isRead");
                information.isExmine = jsonObject1.getIntValue("status");
                information.isgq = jsonObject1.getIntValue("isOverdue");
                setEntity.add(information);
            }
        }
        // An empty first page stays at 1 and falls through to the empty image below.
        if ((jsonArray == null || jsonArray.size() == 0) && pageIndex > 1) {
            pageIndex -= 1;
        }
        if (setEntity.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontentImg.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * The id and title go into the arguments, where onCreate reads them back.
     */
    public static FragmentInformation newInstance(int id, String title) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        FragmentInformation fragment = new FragmentInformation();
        fragment.setArguments(args);
        return fragment;
    }
}
