/*
 * Shows a project's change list and lets the user add a change of a chosen type. Loading runs as a
 * chain: getData requests the list with tag 357. onSuccess binds that list and then requests the
 * change types with tag 732. That response fills changeTypes and isManager, which the add menu and
 * item clicks read. The list request and the item navigation both branch on
 * ProjectDisUtils.getAppPackType() == 13, choosing between two endpoints and two target
 * activities. A receiver registered in onCreate and unregistered in onDestroy reloads the list
 * each time a "ChangeFragment" broadcast arrives.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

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
import com.mobile.cloudcubic.customer_haier.user.change.ReduceChangeAddActivity;
import com.mobile.cloudcubic.home.project.change.AddReduceChangeProjectActivity;
import com.mobile.cloudcubic.home.project.change.OwnerChangeConfirmDetailsActivity;
import com.mobile.cloudcubic.home.project.change.ProjectChangeListActivity;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeListNewAdapter;
import com.mobile.cloudcubic.home.project.change.entity.ChangeList;
import com.mobile.cloudcubic.home.project.change.entity.ChangeType;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ChangeNewFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View v;
    private MyBroadCast broadCast;
    private PullToRefreshScrollView mScrollView;
    private List<ChangeList> changeLists = new ArrayList<>();
    private ChangeListNewAdapter mAdapter;

    /**
     * Read from the "projectId" argument that newInstance writes; stays 0 if the argument is
     * absent.
     */
    private int projectId;
    /**
     * Filled from the list response and only used when opening a list item in the non-13 branch.
     */
    private int isFree;
    /**
     * Filled from the change-type response; passed on by both the add menu and item clicks.
     */
    private int isManager;
    /**
     * 0 for the first request of this instance; getData sets it to 1 after each call.
     */
    private int mRefresh;                //刷新状态
    /**
     * Rebuilt on every type response; the add menu reads it at click time.
     */
    private List<ChangeType> changeTypes = new ArrayList<>();


    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.home_project_change_projectchange_new_fragment, container, false);
        projectId = getArguments().getInt("projectId", 0);
        broadCast = new MyBroadCast();
        IntentFilter mFilter = new IntentFilter("ChangeFragment");
        // Registered on the host context here, so onDestroy has to unregister it through the same
        // context or the receiver outlives the fragment.
        getContext().registerReceiver(broadCast, mFilter);
        init();
        return v;
    }

    private void init() {
        v.findViewById(R.id.project_add_tx).setOnClickListener(this);
        ListViewScroll mListView = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, getActivity());
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Both pull directions are enabled, but only pull-down actually reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down shows the loading dialog and reloads the whole list, which also
                // re-fetches the change types.
                setLoadingDiaLog(true);
                ChangeNewFragment.this.getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list is not paged here, so pull-up only ends the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });
        // The adapter keeps a reference to changeLists, so the bind methods clear and refill that
        // same list in place and then call notifyDataSetChanged.
        mListView.setAdapter(mAdapter = new ChangeListNewAdapter(getActivity(), changeLists));
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        getData();
    }

    protected void getData() {
        // Pack type 13 sends a GET with projectId in the query string; every other type POSTs JSON
        // with projectId and mRefresh. Both use tag 357, so onSuccess binds either response the
        // same way.
        if (ProjectDisUtils.getAppPackType() == 13) {
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=changelist&projectId=" + projectId, 357, this);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ProjectChange/list", 0, 0, 357,
                    mapParameter(put("projectId", projectId),
                            put("mRefresh", mRefresh)), this);
        }
        // Set only after the request is issued. For example, the first executeLoad sends mRefresh
        // 0, while any later pull-down or broadcast reload sends 1.
        mRefresh = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.added_change_project:  // 新增变更单
            case R.id.project_add_tx:
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                dialog.builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // The sheet holds one item per loaded change type; before the first 732 response
                // arrives, changeTypes is empty and the sheet shows no items.
                for (int i = 0; i < changeTypes.size(); i++) {
                    ChangeType typeBean = changeTypes.get(i);
                    // typeBean is bound per loop iteration, so each item opens with its own type;
                    // the which index is ignored.
                    dialog.addSheetItem(typeBean.name, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Pack type 13 passes only projectId, typeId and title.
                            if (ProjectDisUtils.getAppPackType() == 13) {
                                Intent intent = new Intent(getContext(), ReduceChangeAddActivity.class);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("typeId", typeBean.id);
                                intent.putExtra("title", typeBean.name);
                                getContext().startActivity(intent);
                            } else {
                                // The other path also passes isManager and isDefault, taken from
                                // the most recent type response.
                                Intent intent = new Intent(getContext(), AddReduceChangeProjectActivity.class);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("isManager", isManager);
                                intent.putExtra("typeId", typeBean.id);
                                intent.putExtra("title", typeBean.name);
                                intent.putExtra("isDefault", typeBean.isDefault);
                                getContext().startActivity(intent);
                            }
                        }
                    });
                }
                dialog.show();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The dialog and refresh indicator are dismissed before the status check, so they close on
        // error responses too.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject resultJson = Utils.jsonIsTrue(result);
        // A non-200 status shows the server's msg and skips both binding and the follow-up type
        // request.
        if (resultJson.getIntValue("status") == 200) {
            if (tag == 357) {
                ChangeListBind(result);
                // Each successful list load triggers a new type request, so changeTypes and
                // isManager are refreshed together with the list.
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectChange/getprojectchangetype", 732, mapParameter(put("projectId", projectId)), this);
            } else if (tag == 732) {
                ChangeTypeBind(result);
            }
        } else {
            DialogBox.alert(getContext(), resultJson.getString("msg"));
        }
    }

    public void ChangeListBind(String result) {
        changeLists.clear();
        // Expects data to be an object holding isFree and a row array, for example
        // {"isFree":1,"row":[{"id":5,"amount":"...","newtypeName":"...","num":"2"}]}.
        result = JSON.parseObject(result).getString("data");
        JSONObject jsonObjet = JSON.parseObject(result);
        isFree = jsonObjet.getIntValue("isFree");
        result = jsonObjet.getString("row");
        JSONArray jArray = JSON.parseArray(result);
        // A null or empty row leaves the list cleared, but the adapter is still notified, so the
        // empty view shows.
        if (jArray != null && jArray.size() > 0) {
            for (int i = 0; i < jArray.size(); i++) {
                JSONObject itemObject = JSON.parseObject(jArray.get(i).toString());
                if (itemObject != null) {
                    ChangeList changeList = new ChangeList();
                    changeList.id = itemObject.getIntValue("id");
                    changeList.amount = itemObject.getString("amount");
                    // The JSON keys differ from the field names: newtypeName fills typeName, and
                    // num fills count.
                    changeList.typeName = itemObject.getString("newtypeName");
                    changeList.count = itemObject.getString("num");
                    changeLists.add(changeList);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void ChangeTypeBind(String result) {
        result = JSON.parseObject(result).getString("data");
        JSONObject jsonObjet = JSON.parseObject(result);
        // isManager comes from this response, not from the list response.
        isManager = jsonObjet.getIntValue("isManager");
        result = jsonObjet.getString("row");
        JSONArray jArray = JSON.parseArray(result);
        // The old types are cleared only after the response has been parsed, and the new ones then
        // replace them completely.
        changeTypes.clear();
        if (jArray != null && jArray.size() > 0) {
            for (int i = 0; i < jArray.size(); i++) {
                JSONObject itemObject = JSON.parseObject(jArray.get(i).toString());
                if (itemObject != null) {
                    ChangeType changeType = new ChangeType();
                    changeType.id = itemObject.getIntValue("id");
                    changeType.isDefault = itemObject.getIntValue("isDefault");
                    changeType.name = itemObject.getString("name");
                    changeTypes.add(changeType);
                }
            }
        }
    }

    /**
     * Stores projectId under the "projectId" key that onCreate reads.
     */
    public static ChangeNewFragment newInstance(int projectId) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        ChangeNewFragment fragment = new ChangeNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFailure(Object error, int tag) {
        // On failure the dialog and refresh indicator are dismissed, and Config.setRequestFailure
        // handles the error message.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getContext(), error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getContext().unregisterReceiver(broadCast);
    }

    /**
     * 自定义广播，收到后刷新列表
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is emptied at once, then reloaded without the loading dialog that pull-down
            // and executeLoad show.
            changeLists.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pack type 13 opens the item's details, passing its id and projectId as a string under
        // "projectIdStr". The other path bundles projectId, isFree, isManager and the item id (as
        // "typeid") under the "data" extra.
        if (ProjectDisUtils.getAppPackType() == 13) {
            Intent intent= new Intent(getActivity(),OwnerChangeConfirmDetailsActivity.class);
            intent.putExtra("id",changeLists.get(position).id);
            intent.putExtra("projectIdStr",""+projectId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ProjectChangeListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("projectId", projectId);
            bundle.putInt("isFree", isFree);
            bundle.putInt("isManager", isManager);
            bundle.putInt("typeid", changeLists.get(position).id);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }
}
