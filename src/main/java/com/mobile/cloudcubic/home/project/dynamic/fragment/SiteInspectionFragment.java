/*
 * Shows a project's reward-and-penalty summary as a list, one row per category, and lets the user
 * open a category or add a new record. A load starts in executeLoad, on pull-down or when a
 * matching broadcast arrives, and each of these goes through getData. getData picks one of two
 * endpoints by app pack type, but both use request code 357, so onSuccess routes either reply to
 * setContent. setContent refills the shared mList in place and toggles the add button from the
 * reply's isAdd flag. The add button opens an action sheet whose choice launches the add screen
 * with a numeric addType.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SiteInspectionAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.SiteInspection;
import com.mobile.cloudcubic.home.project.inspection.news.AddOnSiteInspectionActivity;
import com.mobile.cloudcubic.home.project.inspection.news.RewardAndPunishmentListActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 现场督查.
 */
public class SiteInspectionFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * id is the project id read from the arguments. mRefresh starts at 0 and is set to 1 after the
     * first load; only the non-13 endpoint sends it.
     */
    private int id, mRefresh;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private SiteInspectionAdapter adapter;
    /**
     * The adapter holds this same list instance, so setContent clears and refills it rather than
     * replacing it. onItemClick reads rows from it by position.
     */
    private List<SiteInspection> mList = new ArrayList<>();
    private TextView addInspectionTx;
    /**
     * Registered in initView and unregistered in onDestroy, so the two calls must stay paired.
     */
    private MyBroadCast broadCast;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_siteinspection_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments id stays 0, and that value is still sent as the project id.
            id = bundle.getInt("id");
        }
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // getData runs before mRefresh is set, so the first request sends mRefresh 0 and every
        // later one sends 1.
        getData();
        mRefresh = 1;
    }

    private void getData() {
        setLoadingDiaLog(true);

        // Pack type 13 uses a GET that carries only the project id, with no mRefresh. Both
        // branches share request code 357, which onSuccess checks.
        if (ProjectDisUtils.getAppPackType() == 13) {
            //该打包类型使用单独的接口
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=accountsdetaillist" +
                    "&projectid=" + id, 357, this);
        } else {

            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ProjectRewardAndPenalty/list", 0, 0, 357,
                    mapParameter(put("projectId", id), put("mRefresh", mRefresh)), this);
        }


    }

    private void initView(View view) {
        addInspectionTx = (TextView) view.findViewById(R.id.add_inspection_tx);
        addInspectionTx.setOnClickListener(this);
        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview_inspection);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        adapter = new SiteInspectionAdapter(getActivity(), mList);
        gencenter_list.setAdapter(this.adapter);
        // Mode.BOTH enables both gestures, but only pull-down reloads; pull-up just ends the
        // refresh animation because the list has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // Any broadcast with this action reaches MyBroadCast, which reloads only when its
        // isRefresh extra is true.
        IntentFilter filter = new IntentFilter("SiteInspectionFragment");
        broadCast = new MyBroadCast();
        getContext().registerReceiver(broadCast, filter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // this.id is needed because the parameter named id shadows the project id field.
        startActivity(new Intent(getActivity(), RewardAndPunishmentListActivity.class).
                putExtra("projectId", this.id).
                putExtra("objtype", mList.get(position).type).
                putExtra("title", mList.get(position).str));
    }

    /**
     * 解析数据
     *
     * @param json
     */
    private void setContent(String json) {
        mScrollView.onRefreshComplete();
        JSONObject obj = Utils.jsonIsTrue(json);
        // On a non-200 status the message is shown, and the list and add button keep their
        // previous state.
        if (obj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), obj.getString("msg"));
            return;
        }
        JSONObject jsonObject = JSON.parseObject(obj.getString("data"));
        // Only isAdd equal to 1 shows the add entry; any other value, including a missing key read
        // as 0, hides it.
        int isAdd = jsonObject.getIntValue("isAdd");
        if (isAdd == 1) {
            addInspectionTx.setVisibility(View.VISIBLE);
        } else {
            addInspectionTx.setVisibility(View.GONE);
        }
        // Clearing before parsing makes each load replace the rows. If rows is absent, the list
        // ends up empty.
        mList.clear();
        JSONArray inspectionTypeArray = JSON.parseArray(jsonObject.getString("rows"));
        if (inspectionTypeArray != null) {
            for (int i = 0; i < inspectionTypeArray.size(); i++) {
                // Null elements in rows are skipped, so the list can be shorter than the array.
                JSONObject object = JSON.parseObject(inspectionTypeArray.get(i).toString());
                if (object != null) {
                    SiteInspection siteInspection = new SiteInspection();
                    siteInspection.type = object.getIntValue("type");
                    siteInspection.str = object.getString("str");
                    siteInspection.reward = object.getString("reward");
                    siteInspection.fine = object.getString("fine");
                    siteInspection.last = object.getString("last");
                    mList.add(siteInspection);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the project id in the arguments, where onCreate reads it back under the key "id".
     */
    public static SiteInspectionFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        SiteInspectionFragment siteInspectionFragment = new SiteInspectionFragment();
        siteInspectionFragment.setArguments(bundle);
        return siteInspectionFragment;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.add_inspection_tx == viewId) {
            // Pack type 13 offers three categories; the other branch offers four.
            if (ProjectDisUtils.getAppPackType() == 13) {
                //该打包类型不含供应商赏罚
                final String[] strings = {Utils.getCustomName(getActivity(), "custom_params_exStr") +
                        "赏罚", "工人赏罚", "内部赏罚"};
                // Parallel to strings: the chosen index picks both the title and the addType. For
                // example, tapping "工人赏罚" here is index 1, which gives addType 5.
                final Integer integers[] = {1, 5, 2};

                ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                dialog.builder();
                dialog.setTitle("请选择赏罚类别");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // The bound 3 must match the length of both arrays; a larger bound would throw
                // when indexing them.
                for (int i = 0; i < 3; i++) {
                    final int index = i;
                    dialog.addSheetItem(strings[i], ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // id here is the fragment's project id field; only index is
                                    // captured per item, which keeps the title and addType in
                                    // step.
                                    startActivity(new Intent(getActivity(), AddOnSiteInspectionActivity.class)
                                            .putExtra("projectId", id).putExtra("title", strings[index])
                                            .putExtra("addType", integers[index]));
                                }
                            });
                }
                dialog.show();
            } else {

                final String[] strings = {Utils.getCustomName(getActivity(), "custom_params_exStr") +
                        "赏罚", "供应商赏罚", "工人赏罚", "内部赏罚"};
                // In this branch "工人赏罚" sits at index 2 and still maps to 5, so the same category
                // keeps the same addType in both sheets.
                final Integer integers[] = {1, 4, 5, 2};

                ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                dialog.builder();
                dialog.setTitle("请选择赏罚类别");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < 4; i++) {
                    final int index = i;
                    dialog.addSheetItem(strings[i], ActionSheetDialog.SheetItemColor.Grad,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startActivity(new Intent(getActivity(), AddOnSiteInspectionActivity.class)
                                            .putExtra("projectId", id).putExtra("title", strings[index])
                                            .putExtra("addType", integers[index]));
                                }
                            });
                }
                dialog.show();

            }
        }
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The loading dialog and the pull animation are cleared for every code, but only code 357
        // is parsed.
        if (requestCode == 357) {
            setContent(result);
        }
    }


    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(broadCast);
    }

    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing isRefresh extra defaults to false, so such broadcasts do nothing.
            if (intent.getBooleanExtra("isRefresh", false)) {
                getData();
            }
        }
    }

}
