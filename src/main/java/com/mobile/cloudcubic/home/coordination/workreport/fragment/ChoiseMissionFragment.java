/*
 * Loads tasks for one tab page by page from the server and lets the user toggle each task as
 * selected, posting every changed MissionItem itself on the EventBus. On each fetch, previously
 * chosen task ids are read from a comma-separated preference string, and any arriving row whose id
 * matches is marked checked and posted. The first request needs both an inflated view and a
 * visible page; whichever of initView or setUserVisibleHint sees both first sends it, and
 * dataisLoad stops a second. A reply for page 1 first unchecks and posts every row already listed,
 * then clears the list, so listeners drop the old selection before the new rows arrive.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ChoiseMissionAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ChoiseMissionItem;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择任务碎片
 */
public class ChoiseMissionFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private ChoiseMissionAdapter adapter; //适配器
    /**
     * The same instance is handed to the adapter in initView, so every change here is followed by
     * notifyDataSetChanged rather than a new adapter.
     */
    private ArrayList<MissionItem> list = new ArrayList<>();
    /**
     * Holds only the ids parsed from the preference string; each entry's other fields stay unset.
     */
    private List<ChoiseMissionItem> mlist = new ArrayList<>();
    /**
     * 1-based page sent with every request; pull-down resets it to 1, pull-up increments it, and
     * onFailure steps a later page back.
     */
    private int pageIndex = 1;
    private boolean isVisible;
    private View contentV;
    private PullToRefreshScrollView pullScrollview;
    /**
     * Set once the first request is sent, so neither visibility changes nor a rebuilt view send
     * the initial load twice.
     */
    private boolean dataisLoad;
    private ListViewScroll draftLv;
    /**
     * These three arguments default to 0 when absent and are sent unchanged as tasktabindex, type
     * and projectInfo.
     */
    private int choiseIndex;
    private int type;
    private int projectInfo;

    @Override
    protected void executeLoad() {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        choiseIndex = bundle.getInt("index", 0);
        type = bundle.getInt("type", 0);
        projectInfo = bundle.getInt("projectInfo", 0);
        // The inflated view is kept across view recreation; it must be detached from its old
        // parent before being returned, since Android throws when a view that already has a parent
        // is added elsewhere.
        if (contentV != null) {
            ViewGroup parent = (ViewGroup) contentV.getParent();
            if (parent != null) {
                parent.removeView(contentV);
            }
        } else {
            contentV = inflater.inflate(R.layout.home_workreport_choisemission_fragment, null);
            initView(contentV);
        }
        return contentV;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser && contentV != null && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    private void initView(View contentView) {
        pullScrollview = (PullToRefreshScrollView) contentView.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        draftLv = (ListViewScroll) contentView.findViewById(R.id.lv_draft);
        ScrollConstants.setListViewEmpty(draftLv, getActivity());
        adapter = new ChoiseMissionAdapter(getActivity(), list);
        draftLv.setAdapter(adapter);
        draftLv.setOnItemClickListener(this);

        // Covers the case where setUserVisibleHint(true) ran before the view existed and so could
        // not load yet.
        if (isVisible && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    /**
     * 从服务器获取数据
     */
    private void getData() {
        // Example: "12,15" yields two entries in mlist with ids 12 and 15; when the string is
        // empty, mlist keeps whatever it held from the previous fetch.
        String misssionIds = SharePreferencesUtils.getBasePreferencesStr(getActivity(), "misssion");
        if (!TextUtils.isEmpty(misssionIds)) {
            mlist.clear();
            // A non-numeric entry ends parsing at that point: "12,x,15" leaves only id 12 in
            // mlist.
            try {
                String[] data = misssionIds.split(",");
                for (int i = 0; i < data.length; i++) {
                    ChoiseMissionItem it = new ChoiseMissionItem();
                    it.id = Integer.parseInt(data[i]);
                    mlist.add(it);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        setLoadingDiaLog(true);
        // The tag passed here is not read by onSuccess or onFailure; paging is driven only by
        // pageIndex and Config.pageSize.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/newcalenderprogramme.ashx?action=uniontasklist&tasktabindex=" + choiseIndex + "&projectInfo=" + projectInfo + "&type=" + type, pageIndex, Config.pageSize, 0x2dc, this);
    }


    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        // Listeners got a post for every checked row, so each old row is set to 0 and posted again
        // before the list is dropped.
        if (pageIndex == 1) {
            for (int i = 0; i < list.size(); i++) {
                MissionItem item = list.get(i);
                item.isCheck = 0;
                EventBus.getDefault().post(item);
            }
            list.clear();
        }
        JSONObject object = Utils.jsonIsTrue(result);
        // On a non-200 status the adapter is still refreshed, so a page-1 reply shows the now
        // empty list behind the alert.
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), object.getString("msg"));
            adapter.notifyDataSetChanged();
            return;
        }
        object = object.getJSONObject("data");
        JSONArray array = object.getJSONArray("rows");
        for (int i = 0; i < array.size(); i++) {
            object = array.getJSONObject(i);
            MissionItem item = new MissionItem();
            item.id = object.getIntValue("id");
            item.cspId = object.getIntValue("cspId");
            item.content = object.getString("content");
            item.title = object.getString("title");
            item.isComplete = object.getIntValue("taskState");
            item.createTime = object.getString("createTime");
            // Linear match against the stored ids; break ensures a row is posted at most once even
            // if an id appears twice in the preference.
            for (int j = 0; j < mlist.size(); j++) {
                if (item.id == mlist.get(j).id) {
                    item.isCheck = 1;
                    EventBus.getDefault().post(item);
                    break;
                }
            }
            list.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int tag) {
        pullScrollview.onRefreshComplete();
        setLoadingDiaLog(false);
        // Undoes the increment from onPullUpToRefresh so the failed page is asked for again on the
        // next pull-up.
        if (pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MissionItem item = list.get(position);
        // Any value other than 1 counts as unchecked and becomes 1.
        if (item.isCheck == 1) {
            item.isCheck = 0;
        } else {
            item.isCheck = 1;
        }
        // The same object is posted after its flag flips, so a listener receives the new state on
        // each tap.
        EventBus.getDefault().post(item);
        list.set(position, item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The pull indicator is released at once; the loading dialog from getData marks the
        // request instead.
        refreshView.onRefreshComplete();
        pageIndex++;
        getData();
    }
}
