/*
 * Shows a project's design-scheme pictures in a three-column grid inside a pull-to-refresh scroll
 * view. The project id comes from the arguments bundle built by newInstance. executeLoad, a
 * pull-down or a "project_DesignScheme" broadcast each call getData, which posts the list request
 * with tag 357. onSuccess sends that tag to setContent, which rebuilds setimage from data.rows,
 * switches between the empty image and the grid, and installs a new adapter whose taps open either
 * a panorama page or the file viewer. The broadcast receiver is registered on the activity in
 * onCreate and removed in onDestroy.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.design.GeneralGalleryAdapter;
import com.mobile.cloudcubic.home.project.design.Sketch;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerOnItemListener;
import com.mobile.cloudcubic.widget.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 项目动态效果图的祭效果图设计方案
 */
public class DesignSchemeFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired on
     * the same activity.
     */
    private BroadReceiver broadReceiver;
    private int id;//项目id
    private RecyclerView sketch_grid;
    private ImageView nocontentImg;
    private PullToRefreshScrollView mScrollView;
    /**
     * Backing list for the grid adapter; its order defines the positions the item click handler
     * receives.
     */
    private List<Sketch> setimage = new ArrayList<>();
    /**
     * Sent with each request: 0 for the first getData call of this fragment, then 1 for every
     * later call.
     */
    private int mRefresh; //刷新
    private Context mContext;
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.home_project_dynamic_project_disign_scheme_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, id stays 0 and that value is sent as pId.
            id = bundle.getInt("id");

        }
        mContext = getActivity();
        initView(view);
        broadReceiver = new BroadReceiver();
        IntentFilter intentFilter = new IntentFilter("project_DesignScheme");
        getActivity().registerReceiver(broadReceiver, intentFilter);

        return view;
    }

    @Override
    protected void executeLoad() {
        getData();
    }


    /**
     * 方法描述：项目动态效果图之设计方案列表
     */
    private void getData() {
        setLoadingDiaLog(true);
        // The two zero arguments and tag 357 are fixed here; onSuccess only handles tag 357, so
        // the two must match.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/MyConstructionSite/GetProgrammeList", 0, 0, 357, mapParameter(put("pId", id), put("mRefresh", mRefresh)), this);
        // Set after the request is built, so the first request still carries 0.
        mRefresh = 1;
    }


    /**
     * 方法描述：初始化视图
     */
    private void initView(View view) {
        sketch_grid = (RecyclerView) view.findViewById(R.id.sketch_grid);
        nocontentImg = (ImageView) view.findViewById(R.id.nocontent_img);
        // Pack type 13 only changes the header text; the request and grid are the same.
        if (ProjectDisUtils.getAppPackType() == 13) {

            ((TextView) view.findViewById(R.id.sketch_tx)).setText("三套图");
        }
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        sketch_grid.setLayoutManager(gridLayoutManager);
        // Turned off so the grid does not scroll by itself and the outer pull-to-refresh scroll
        // view takes the gesture.
        sketch_grid.setNestedScrollingEnabled(false);
        SpacesItemDecoration spacesItemDecoration=new SpacesItemDecoration(10);
        sketch_grid.addItemDecoration(spacesItemDecoration);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sketch_grid.getLayoutParams();
        layoutParams.width = Utils.getUISize(getActivity(), 0.955);
        layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        sketch_grid.setLayoutParams(layoutParams);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);
        // BOTH also enables pull-up, which onPullUpToRefresh answers by only ending the indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setimage.clear();
        getData();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // getData keeps no page counter, so a pull-up loads nothing and just closes the refresh
        // indicator.
        mScrollView.onRefreshComplete();
    }

    /**
     * 方法描述：解析列表数据
     */
    private void setContent(String json) {
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        // Any status other than 200 shows the server message and returns before setimage is
        // cleared, so the grid keeps what it had.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        setimage.clear();
        JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonRows = JSON.parseArray(jsonObject2.getString("rows"));
        // A missing rows array leaves setimage empty, which shows the empty image below.
        if (jsonRows != null) {
            for (int i = 0; i < jsonRows.size(); i++) {
                JSONObject item = JSON.parseObject(jsonRows.get(i).toString());
                if (item != null) {
                    Sketch sketch = new Sketch();
                    sketch.id = item.getIntValue("id");
                    sketch.path = item.getString("path");
                    sketch.title = item.getString("title");
                    // Any non-empty isVR marks a panorama: isVR "" or absent gives 0, a non-empty
                    // string gives 1, and that same string is the path opened on tap.
                    sketch.isPanorama = TextUtils.isEmpty(item.getString("isVR")) ? 0 : 1;
                    sketch.panoramaStr = item.getString("isVR");
                    sketch.shareTitle = item.getString("title");
                    setimage.add(sketch);
                }
            }
        }
        if (setimage.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
            sketch_grid.setVisibility(View.GONE);
        } else {
            nocontentImg.setVisibility(View.GONE);
            sketch_grid.setVisibility(View.VISIBLE);
        }
        //fragment 已销毁
        if(getActivity()==null){
            return;
        }
        GeneralGalleryAdapter galleryAdapter = new GeneralGalleryAdapter(getActivity(), setimage);
        sketch_grid.setAdapter(galleryAdapter);
        galleryAdapter.setOnItemClickListener(new RefreshRecyclerOnItemListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes setimage directly because the adapter was built from that same
                // list.
                if(setimage.get(position).isPanorama==1){
                    startActivity(new Intent(getActivity(), Make720FindWebViewNewActivity.class).putExtra("path",setimage.get(position).panoramaStr).putExtra("title",setimage.get(position).shareTitle));
                }else {
                    // Every item's path is collected, panorama items included, so list indexes
                    // match adapter positions and the viewer opens at the tapped picture.
                    ArrayList<FileProjectDynamic> list = new ArrayList<>();
                    for (int i = 0; i < setimage.size(); i++) {
                        FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                        fileProjectDynamic.url = setimage.get(i).path;
                        list.add(fileProjectDynamic);
                    }
                    FileLoaderUtil.getInstance(mContext).mFindFile(list, position, "效果图存图");
                }
            }
        });
    }

    /**
     * Stores id under "id", the key onCreate reads back.
     */
    public static DesignSchemeFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        DesignSchemeFragment classificationFragment = new DesignSchemeFragment();
        classificationFragment.setArguments(bundle);
        return classificationFragment;
    }
    @Override
    public void onSuccess(String json, int tag) {
        setLoadingDiaLog(false);
        // The indicator is ended on both success and failure, so pull-to-refresh does not stay
        // spinning.
        mScrollView.onRefreshComplete();
        switch (tag) {
            case 357://项目动态效果图的祭效果图设计方案列表
                setContent(json);
                break;
        }
    }
    @Override
    public void onFailure(Object t, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Matches the action in the filter registered in onCreate; the reload does not clear
            // setimage first, and setContent clears it on a 200 reply.
            if (action.equals("project_DesignScheme")) {//项目动态效果图的祭效果图设计方案列表的返回操作
                getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadReceiver);
    }
}
