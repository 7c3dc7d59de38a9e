/*
 * Shows a paged, pull-to-refresh list of a project's owner material selections and lets the user
 * add, edit, delete or open one. The project id and name come from the arguments that newInstance
 * builds. Each list request goes through getData with the current pageIndex, and onSuccess passes
 * the reply to setContent, which rebuilds or extends mList before the adapter is refreshed. A
 * finished delete request, a pull-down, or a "project_owner_selection" broadcast sets pageIndex
 * back to 1, so the next reply replaces the list instead of adding to it.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.adapter.OwnerSelectionMaterialAdapter;
import com.mobile.cloudcubic.home.material.owner.StageSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.NewOwnerMaterialSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.NewOwnerMaterialSelectionEditActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.OwnerSelectionEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 业主选材
 */
public class OwnerSelectionMaterialFragment extends SingleBaseFragment
        implements PullToRefreshBase.OnRefreshListener2,
        View.OnClickListener, OwnerSelectionMaterialAdapter.OwnerStatusListens {
    /**
     * Holds the rows of every page loaded so far; the adapter is built on this same instance, so
     * it must be cleared and filled in place, never replaced, for changes to show.
     */
    private List<OwnerSelectionEntity> mList = new ArrayList<>();
    private OwnerSelectionMaterialAdapter mAdapter;
    private ListViewScroll gencenter_list;
    private TextView addTx;
    private int projectId;
    private String projectName;

    /**
     * One-based page number of the last requested page; setContent clears the list only when it is
     * 1.
     */
    private int pageIndex = 1;

    private PullToRefreshScrollView mScrollView;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup group,
                            Bundle savedInstanceState) {
        /*加载布局*/
        View view = inflater.inflate(R.layout.home_project_dynamic_project_owner_selection_material_fragment, group, false);
        // Without arguments, projectId stays 0, and executeLoad then sends no request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            projectName = bundle.getString("projectName");
        }
        // Registered here and unregistered in onDestroy, so other screens can force a reload for
        // as long as the fragment exists.
        broad = new AcceptanceBroad();
        IntentFilter filter = new IntentFilter("project_owner_selection");
        getActivity().registerReceiver(broad, filter);
        //控件初始化
        initView(view);
        return view;
    }

    private int isExecuteLoad;//判断是否延迟加载

    private void getData() {
        setLoadingDiaLog(true);
        // The 357 tag marks this as a list request, so onSuccess sends its reply to setContent and
        // onFailure knows to roll back pageIndex.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/materialcategory/clientchosematerial.ashx?action=list&projectId=" + projectId + "&mRefresh=" + mRefresh,
                pageIndex,
                Config.pageSize,
                357, OwnerSelectionMaterialFragment.this);
    }

    /**
     * Sent as the mRefresh query value: the first load sends 0, because executeLoad calls getData
     * before setting it to 1, and each later request sends 1.
     */
    private int mRefresh;

    @Override
    protected void executeLoad() {
        if (projectId != 0) {
            getData();
            mRefresh = 1;
        } else {
            isExecuteLoad = 1;
        }
    }

    //控件初始化
    private void initView(View view) {
        addTx = (TextView) view.findViewById(R.id.add_tx);
        addTx.setOnClickListener(this);

        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());//设置无数据显示内容

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);//刷新加载控件
        // BOTH mode allows pull-down for page 1 and pull-up for the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true); //自动刷新
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);//监听滑动条到达的位置来达到隐藏ll的目的；

        // The adapter calls back into onClick(int, int) and onItemClick through the listener set
        // below.
        mAdapter = new OwnerSelectionMaterialAdapter(getActivity(), mList);
        gencenter_list.setAdapter(mAdapter);
        mAdapter.setFollowListens(this);
    }

    // 点击事件的处理
    @Override
    public void onClick(View v) {
        // Any view click opens the add screen, because add_tx is the only view given this
        // listener.
        Intent intent = new Intent(getContext(), NewOwnerMaterialSelectionActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        startActivity(intent);
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    // 上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is raised before the request; if it fails, onFailure or setContent lowers it
        // again, so the next pull-up asks for the same page.
        pageIndex = pageIndex + 1;
        getData();
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Responses are told apart by the tag given with each request: 357 is the list, 732 is a
        // delete.
        if (type == 357) {
            setContent(result);
        } else if (type == 732) {
            JSONObject object = Utils.jsonIsTrue(result);
            // A failed delete keeps the current list and only shows the server message.
            if (object.getIntValue("status") != 200) {
                DialogBox.alert602(getActivity(), object.getString("msg"), result);
                return;
            }
            // After a delete, the list is reloaded from page 1 so the removed row drops out and
            // the paging starts over.
            pageIndex = 1;
            getData();
            ToastUtils.showShortCenterToast(getActivity(), object.getString("msg"));
        }
    }

    /**
     * Turns one page of the list reply into entities and either replaces or extends mList.
     */
    private void setContent(String result) {
        JSONObject alarmObject = Utils.jsonIsTrue(result);
        if (alarmObject.getIntValue("status") != 200) {
            // A rejected page request lowers pageIndex. For example, if page 3 fails, the page
            // goes back to 2, and the next pull-up asks for 3 again. Page 1 is never lowered.
            if (pageIndex > 1) {
                pageIndex = pageIndex - 1;
            }
            DialogBox.alert602(getActivity(), alarmObject.getString("msg"), result);
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Page 1 replaces the list and later pages are added after it; the clear happens before
        // the data checks, so an empty reply for page 1 leaves an empty list.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject object = JSON.parseObject(alarmObject.getString("data"));
        if (object == null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        // The server decides whether the add button shows; only a value of 1 hides it.
        if (object.getIntValue("isHideOperate") == 1) {
            addTx.setVisibility(View.GONE);
        } else {
            addTx.setVisibility(View.VISIBLE);
        }
        JSONArray rectifyArray = JSON.parseArray(object.getString("row"));
        if (rectifyArray == null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < rectifyArray.size(); i++) {
            // Each row is parsed again from its string form into a separate object before its
            // fields are read.
            JSONObject jsonObject = JSON.parseObject(rectifyArray.get(i).toString());
            OwnerSelectionEntity entity = new OwnerSelectionEntity();
            entity.id = jsonObject.getIntValue("id");//业主选材id
            entity.name = jsonObject.getString("name");//业主选材名称
            entity.createTime = jsonObject.getString("createTime");//创建时间
            entity.createUserName = jsonObject.getString("createUserName");//创建人
            entity.statusStr = jsonObject.getString("statusStr");//状态名称
            entity.color = jsonObject.getString("color");//前台显示颜色
            entity.isOperate = jsonObject.getIntValue("isOperate");//是否可操作
            entity.attachCount = jsonObject.getIntValue("attachCount");//附件数量

            JSONArray attArray = JSON.parseArray(jsonObject.getString("attachRow"));//附件数据
            if (attArray != null) {
                for (int cs = 0; cs < attArray.size(); cs++) {
                    JSONObject atObject = attArray.getJSONObject(cs);
                    PicsItems item = new PicsItems();
                    // Any non-empty isVR value marks the picture as a panorama, and the raw value
                    // is kept in panoramaStr.
                    item.isPanorama = TextUtils.isEmpty(atObject.getString("isVR")) ? 0 : 1;//判断是否全景
                    item.panoramaStr = atObject.getString("isVR");
                    item.shareTitle = atObject.getString("title");
                    // The path is trimmed before Utils turns it into the full image URL; a missing
                    // path would throw here.
                    item.setImg_url(Utils.getImageFileUrl(atObject.getString("path").trim()));//加载的大图
                    entity.pics.add(item);
                }
            }
            mList.add(entity);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed list request lowers the page; a failed delete leaves the paging as it is.
        if (type == 357 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(int isEdit, int position) {
        // The adapter passes 1 for edit, and any other value means delete.
        if (isEdit == 1) {//1编辑
            Intent intent = new Intent(getContext(), NewOwnerMaterialSelectionEditActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("ownerRegionMaterialId", mList.get(position).id);
            intent.putExtra("projectName", projectName);
            startActivity(intent);
        } else {//删除
            // The row is looked up by position in mList, so the position must match the list as
            // currently shown.
            final int ownerRegionMaterialId = mList.get(position).id;
            AlertDialog dialog = new AlertDialog(getActivity()).builder();
            dialog.setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否删除？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // The row id is read when the dialog opened, so a list reload while
                            // it is shown does not change which row is deleted.
                            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=delete&projectId=" + projectId + "&ownerRegionMaterialId=" + ownerRegionMaterialId,
                                    732, OwnerSelectionMaterialFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    @Override
    public void onItemClick(int position) {
        //跳转详情
        Intent intent = new Intent(getContext(), StageSelectionActivity.class);
        intent.putExtra("projectId", projectId);
        // The detail screen gets the row's id, not its position, so later changes to the list do
        // not affect it.
        intent.putExtra("ownerRegionMaterialId", mList.get(position).id);
        startActivity(intent);
    }

    /**
     * The only shown way to give the fragment its project; a new fragment made without it loads
     * nothing.
     */
    public static OwnerSelectionMaterialFragment newInstance(int projectId, String projectName) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putString("projectName", projectName);

        OwnerSelectionMaterialFragment fragment = new OwnerSelectionMaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private AcceptanceBroad broad;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any error from unregistering is printed and ignored, so the destroy finishes anyway.
        try {
            getActivity().unregisterReceiver(broad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class AcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter accepts only this action, and this check does the same test again before
            // reloading from page 1.
            if (intent.getAction().equals("project_owner_selection")) {
                pageIndex = 1;
                getData();
            }
        }
    }

}
