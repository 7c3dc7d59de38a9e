/*
 * Lists the material records of one repair, each with its goods lines, in a list inside a
 * pull-to-refresh scroll view. executeLoad and both pull gestures call getData, which posts the
 * repair id, task id and page under tag 357. onSuccess passes that response to setContent, which
 * builds a MaterialEntity for each record holding PurchaseMaterialList lines, clearing the list on
 * page 1 and appending on later pages. pageIndex moves up on pull-up and moves back by one when
 * the request fails or the status is not 200. A receiver registered in onCreate and removed in
 * onDestroy also calls getData.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.MaterialSummaryListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.MaterialEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

public class MaterialSummaryFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * The adapter gets this same list in initView, so setContent fills it in place before
     * notifyDataSetChanged.
     */
    private ArrayList<MaterialEntity> mList = new ArrayList<>();
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;
    private int repairDataId;
    private int projectId;
    private int taskId;
    private MyAcceptanceBroad broad;
    private MaterialSummaryListAdapter mAdapter;
    private int index;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_repair_material_summary_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            repairDataId = bundle.getInt("repairDataId");
            taskId = bundle.getInt("taskId");
            index = bundle.getInt("index", 0);
        }
        // Registered on the host activity and removed in onDestroy; these two calls must stay
        // paired, or unregistering throws.
        broad = new MyAcceptanceBroad();
        IntentFilter intFilter = new IntentFilter("");//需要过滤的条件
        getActivity().registerReceiver(broad, intFilter);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // onCreate does not fetch anything, so the first page always arrives through this call.
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/AfterSaleRepair/GoodsSummaryTabV2", pageIndex, Config.pageSize, 357,
                mapParameter(put("id", repairDataId), put("taskId", taskId)), this);
    }

    private void initView(View v) {
        mScrollView = v.findViewById(R.id.pulltorefreshscrollview_words);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ListViewScroll postList = v.findViewById(R.id.task_list);
        ScrollConstants.setListViewEmpty(postList, getActivity());
        mAdapter = new MaterialSummaryListAdapter(getActivity(), mList);
        postList.setAdapter(mAdapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page count rises before the request and is rolled back on failure.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A status other than 200 is reported to the user in setContent.
        if (tag == 357) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Rolls back for any failed tag; page 1 is kept, so a failed pull-down still asks for page
        // 1 next time.
        if (pageIndex > 1) pageIndex--;
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            // Page 1 replaces the list, and later pages add their records after the ones already
            // shown.
            if (pageIndex == 1)
                mList.clear();
            JSONArray jsonArray = json.getJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    MaterialEntity materialEntity = new MaterialEntity();
                    // Each record carries the fragment's projectId next to the server fields.
                    materialEntity.projectId = projectId;
                    materialEntity.id = itemObject.getIntValue("id");
                    materialEntity.billNo = itemObject.getString("billNo");
                    materialEntity.createTimeText = itemObject.getString("createTimeText");
                    JSONArray jsonArray1 = itemObject.getJSONArray("materInfo");
                    if (jsonArray1 != null) {
                        for (int j = 0; j < jsonArray1.size(); j++) {
                            JSONObject object = jsonArray1.getJSONObject(j);
                            // Null entries in materInfo are skipped instead of producing empty
                            // goods lines.
                            if (object != null) {
                                Material.PurchaseMaterialList entity = new Material.PurchaseMaterialList();
                                entity.imgUrl = object.getString("imagePath");
                                entity.name = object.getString("goodsName");
                                // Three server fields joined with "|": spec "A", barCode "B" and
                                // brandName "C" give "A|B|C", and a missing field shows as the
                                // text "null" through string concatenation.
                                entity.spec = object.getString("spec") + "|" + object.getString("barCode") + "|" + object.getString("brandName");
                                entity.model = object.getString("categoryName");
                                entity.unit = object.getString("unit");
                                // Quantity is kept as the server's string and is not parsed into a
                                // number.
                                entity.amount = object.getString("qty");
                                materialEntity.mList.add(entity);
                            }
                        }
                    }
                    mList.add(materialEntity);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // A non-200 reply leaves the list untouched and steps the page back, so the next
            // pull-up asks for the same page again.
            if (pageIndex > 1) pageIndex--;
            ToastUtils.showShortToast(getActivity(), json.getString("msg"));
        }
    }

    /**
     * Puts the id under "repairDataId" and a result string; onCreate also reads "projectId",
     * "taskId" and "index", which come out as 0.
     */
    public static MaterialSummaryFragment newInstance(int repairDataId, String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("repairDataId", repairDataId);
        bundle.putString("result", result);
        MaterialSummaryFragment fragment = new MaterialSummaryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broad);
    }

    /**
     * 广播接收者
     */
    class MyAcceptanceBroad extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // pageIndex is not reset here, so this reload requests whichever page was asked for
            // last.
            if (intent.getAction().equals("")) {
                getData();
            }
        }
    }
}
