/*
 * Shows a paged list of owner material selections for one project and rebuilds it from each server
 * reply. Project id and name come from the arguments set by newInstance. onCreate registers a
 * receiver for "project_owner_selection" that reloads page 1, and onDestroy unregisters it.
 * executeLoad, pull-to-refresh and pull-up paging all go through getData, whose replies reach
 * onSuccess with flag 357 and are parsed by setContent. Adapter callbacks open the edit or stage
 * screens, or confirm a delete whose reply (flag 732) reloads page 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.StageSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.NewOwnerMaterialSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.NewOwnerMaterialSelectionEditActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.OwnerSelectionNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.OwnerSelectionEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 业主选材
 */

public class OwnerSelectionNewFragment extends SingleBaseFragment implements OwnerSelectionNewAdapter.OwnerStatusListens, View.OnClickListener {
    private RecyclerViewLayout swipeRefreshLayout;
    private ImageView nocontent_img;
    private OwnerSelectionNewAdapter mAdapter;
    /**
     * The adapter holds this same list, so rows are cleared and appended in place and then shown
     * with notifyDataSetChanged.
     */
    private List<OwnerSelectionEntity> mList = new ArrayList<>();
    private int isExecuteLoad;
    private int projectId;
    private String projectName;
    /**
     * 1-based page number sent with each list request; refresh, the broadcast and a successful
     * delete reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * Sent as a query parameter. The first request from executeLoad carries 0, because the field
     * is set to 1 only after that request is built; every later request carries 1.
     */
    private int mRefresh = 0;
    private AcceptanceBroad broad;
    private TextView addTx;//添加按钮

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_owner_selection_new_fragment, container, false);
        Bundle bundle = getArguments();
        // Without arguments projectId stays 0, and executeLoad then sends no request.
        if (null != bundle) {
            projectId = bundle.getInt("projectId");
            projectName = bundle.getString("projectName");
        }
        // Registered on the activity; onDestroy unregisters it from the same activity.
        broad = new AcceptanceBroad();
        IntentFilter intentFilter = new IntentFilter("project_owner_selection");
        getActivity().registerReceiver(broad, intentFilter);
        initView(view);
        return view;
    }

    /**
     * 初始化参数
     */
    private void initView(View view) {
        addTx = (TextView) view.findViewById(R.id.add_tx);
        addTx.setOnClickListener(this);
        nocontent_img = (ImageView) view.findViewById(R.id.nocontent_img);
        // The empty-state image is sized to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent_img);
        swipeRefreshLayout = (RecyclerViewLayout) view.findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(getActivity());
        // The adapter reports edit, delete and item taps back through this fragment's
        // OwnerStatusListens methods.
        mAdapter = new OwnerSelectionNewAdapter(getActivity(), mList);
        mAdapter.setFollowListens(this);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // Config.pageSize rows per loaded page is taken as full; fewer means the last page is
                // reached, so a pull-up on a later page reloads from page 1 instead of asking for more.
                if (mList.size() >= pageIndex * Config.pageSize) {
                    // Example with a page size of 10: after page 2 with 20 rows held, the next
                    // page is 3; with 17 rows held, a pull-up reloads page 1 instead.
                    pageIndex++;
                    getData();
                } else if (pageIndex != 1) {
                    pageIndex = 1;
                    getData();
                }
            }
        });
    }


    /**
     * 获取列表数据
     */
    private void getData() {
        // The loading dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        // Flag 357 tags the list request, so onSuccess sends its reply to setContent and onFailure
        // can roll back pageIndex.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/materialcategory/clientchosematerial.ashx?action=list&projectId=" + projectId + "&mRefresh=" + mRefresh, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    protected void executeLoad() {
        // getData runs before mRefresh is set to 1, so this first request still carries
        // mRefresh=0. If projectId is 0, no request is sent and only isExecuteLoad is set.
        if (projectId != 0) {
            getData();
            mRefresh = 1;
        } else {
            isExecuteLoad = 1;
        }
    }

    @Override
    public void onClick(View v) {
        // The add button opens the new-selection screen with the project id and name.
        Intent intent = new Intent(getContext(), NewOwnerMaterialSelectionActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 处理数据
     *
     * @param results 接口返回数据
     */
    private void setContent(String results) {
        // A non-200 status shows the server message and returns before the page-1 clear, so the
        // current rows stay on screen.
        JSONObject json = Utils.jsonIsTrue(results);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), json.getString("msg"));
            return;
        }
        if (null == mList) {
            mList = new ArrayList<>();
        }
        if (pageIndex == 1) {
            // Cleared before the data object is checked, so a page-1 reply with no data leaves the
            // list empty.
            mList.clear();
        }
        // If the data object is missing, the adapter is still notified, so a page-1 reply with no
        // data shows an empty list.
        JSONObject dataObj = JSON.parseObject(json.getString("data"));
        if (null == dataObj) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        // isHideOperate equal to 1 hides the add button; any other value, including a missing one,
        // shows it.
        if (dataObj.getIntValue("isHideOperate") == 1) {
            addTx.setVisibility(View.GONE);
        } else {
            addTx.setVisibility(View.VISIBLE);
        }
        // A missing "row" array appends nothing. The rows are added in server order after those
        // from earlier pages.
        JSONArray jsonArray = JSON.parseArray(dataObj.getString("row"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObj = JSON.parseObject(jsonArray.get(i).toString());
                OwnerSelectionEntity entity = new OwnerSelectionEntity();
                entity.id = jsonObj.getIntValue("id");
                entity.name = jsonObj.getString("name");
                entity.createTime = jsonObj.getString("createTime");
                entity.createUserName = jsonObj.getString("createUserName");
                entity.statusStr = jsonObj.getString("statusStr");
                entity.color = jsonObj.getString("color");
                entity.isOperate = jsonObj.getIntValue("isOperate");
                entity.attachCount = jsonObj.getIntValue("attachCount");
                // A non-empty isVR string marks the picture as a panorama and is kept in
                // panoramaStr. The trimmed path is turned into a full image URL by
                // Utils.getImageFileUrl.
                JSONArray imgArray = JSON.parseArray(jsonObj.getString("attachRow"));
                if (imgArray != null) {
                    for (int j = 0; j < imgArray.size(); j++) {
                        JSONObject object = imgArray.getJSONObject(j);
                        PicsItems items = new PicsItems();
                        items.isPanorama = TextUtils.isEmpty(object.getString("isVR")) ? 0 : 1;
                        items.panoramaStr = object.getString("isVR");
                        items.shareTitle = object.getString("title");
                        items.setImg_url(Utils.getImageFileUrl(object.getString("path").trim()));
                        entity.pics.add(items);
                    }
                }
                mList.add(entity);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String results, int flag) {
        setLoadingDiaLog(false);
        // Finishing the refresh animation is wrapped so that an exception there is printed and the
        // reply is still handled.
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag == 357) {
            // A list reply shows the list again and hides the empty-state image, which onFailure
            // may have shown.
            nocontent_img.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            setContent(results);
        } else if (flag == 732) {//删除回调
            // For a delete reply, a non-200 status alerts and keeps the list as it is. On 200,
            // page 1 is reloaded and the server message is shown as a toast.
            JSONObject json = Utils.jsonIsTrue(results);
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), json.getString("msg"));
                return;
            }
            pageIndex = 1;
            getData();
            ToastUtils.showShortCenterToast(getActivity(), json.getString("msg"));
        }
    }

    /**
     * Any failed request hides the list and shows the empty-state image; a later successful list
     * load makes the list visible again.
     */
    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        nocontent_img.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == mList) {
            mList = new ArrayList<>();
        }
        // Steps back after a failed list page so that the next pull-up asks for the same page
        // again. Example: page 3 fails, pageIndex returns to 2, and onMore moves it to 3 again if
        // the list still holds a full two pages.
        if (flag == 357 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * These argument keys are the ones onCreate reads.
     */
    public static OwnerSelectionNewFragment newInstance(int projectId, String projectName) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putString("projectName", projectName);
        OwnerSelectionNewFragment fragment = new OwnerSelectionNewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClick(int status, final int position) {
        // Status 1 opens the edit screen; any other status asks for confirmation to delete. The
        // position indexes mList, so it must match the adapter's rows.
        if (status == 1) {//编辑
            Intent intent = new Intent(getContext(), NewOwnerMaterialSelectionEditActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("ownerRegionMaterialId", mList.get(position).id);
            intent.putExtra("projectName", projectName);
            startActivity(intent);
        } else {//删除
            final int materialId = mList.get(position).id;
            // The dialog cannot be cancelled, so only its two buttons close it. Its title is the
            // app name in brackets.
            new AlertDialog(getContext()).builder().setTitle("[" + getContext().getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要删除该材料信息？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // The row id is taken when the dialog opens, so a reload while it is
                            // shown does not change which entry is deleted.
                            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=delete&projectId=" + projectId + "&ownerRegionMaterialId=" + materialId, 732, OwnerSelectionNewFragment.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Tapping a row opens stage selection for that row's id.
        Intent intent = new Intent(getContext(), StageSelectionActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("ownerRegionMaterialId", mList.get(position).id);
        startActivity(intent);
    }


    class AcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action restarts from page 1, so the reply replaces the whole
            // list.
            if (intent.getAction()
                    .equals("project_owner_selection")) {
                pageIndex = 1;
                getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An exception from unregistering is printed rather than rethrown, so teardown continues.
        try {
            getActivity().unregisterReceiver(broad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
