/*
 * Shows a list of patrol projects above a static map image for the record whose id comes from the
 * fragment arguments. At creation the "goResult" argument string is parsed by setDataContent
 * exactly like a live reply. A pull-down refetches the record with request code 355, and onSuccess
 * routes that reply back into setDataContent. setDataContent rebuilds mList, refreshes the shared
 * adapter and joins the coordinates into a marker string for the map URL. Rows leave the list
 * through a confirmed swipe delete and join it through onActivityResult, which skips IDs already
 * present.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.bean.CurrencyEntity;
import com.mobile.cloudcubic.home.project.accep_dispatch.ApplyAcceptanceMapActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.AdditionalPatrolProjectAdapter;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

public class AdditionalPatrolFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout range_rela;
    private ImageView rangeImg;
    private LinearLayout sign_history_linear;
    private PullToRefreshScrollView mScrollView;
    private SideslipListView gencenter_list;
    /**
     * Same list object the adapter renders, so every change here must be followed by
     * notifyDataSetChanged; getList hands out this reference, not a copy.
     */
    private List<AdditionalPatrolProject> mList = new ArrayList<>();
    private AdditionalPatrolProjectAdapter adapter;
    public List<AdditionalPatrolProject> getList() {
        return mList;
    }
    /**
     * Filled by setContent and never cleared, so repeated 357 replies keep appending entries.
     */
    ArrayList<CurrencyEntity> choiselist = new ArrayList<>();
    /**
     * Only ever set to 1 in the shown code, so each load replaces the list rather than appending a
     * page.
     */
    private int pageIndex = 1;
    /**
     * Record id taken from arguments; used in the detail request URL and passed on to the map
     * screen.
     */
    private int id; //记录id
    private String goResult;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes arguments were set, as newInstance does; a fragment created without them fails
        // here.
        id = getArguments().getInt("projectId");
        goResult = getArguments().getString("goResult");
        View view = inflater.inflate(R.layout.home_project_accep_dispatch_fragment_additionalpatrol_fragment, null);
        initViews(view);
        // Must run after initViews, because setDataContent uses adapter and rangeImg. The
        // passed-in string needs the same status/data/rows shape as the 355 reply.
        setDataContent(goResult);
        return view;
    }

    @Override
    protected void executeLoad() {
    }
    //异步获取后台数据
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 355 makes onSuccess hand the reply to setDataContent.
        _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=detail&v=1.0&id=" + id, 355, this);
    }

    private void initViews(View view) {
        range_rela = (RelativeLayout) view.findViewById(R.id.range_rela);
        DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.4), range_rela);
        rangeImg = (ImageView) view.findViewById(R.id.range_img);
        sign_history_linear = (LinearLayout) view.findViewById(R.id.sign_history_linear);
        sign_history_linear.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);// 上啦刷新
        // Both pull directions are enabled, but only pull-down loads data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to 1 makes setDataContent clear mList before adding the fresh rows.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only dismisses the refresh indicator; no request is sent.
                mScrollView.onRefreshComplete();
            }
        });
        gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        adapter = new AdditionalPatrolProjectAdapter(getActivity(), mList);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(getContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                openItem.setWidth(Utils.dp2px(getContext(), 100));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        gencenter_list.setMenuCreator(creator);
        // step 2. listener item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                new AlertDialog(getContext()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该巡检项目？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removes the row from the local list only; no server request is
                                // made for the delete.
                                mList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                return false;
            }
        });

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped on both success and failure so the pull gesture does
        // not stay stuck.
        mScrollView.onRefreshComplete();
        // Request code picks the parser: 355 for the project list, 357 for the choice entries.
        if (requestCode == 355) {
            setDataContent(result);
        } else if (requestCode == 357) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }

    private void setDataContent(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server message and leaves the list and map
        // unchanged.
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), object.getString("msg"));
            return;
        }
        // Rows sit under data.rows. A missing array skips both the clear and the fill, but the map
        // is still redrawn.
        object = JSON.parseObject(object.getString("data"));
        JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
        String poi = "";
        if (jsonArray != null) {
            if (pageIndex == 1) {
                mList.clear();
            }
             for (int i = 0; i < jsonArray.size(); i++) {
                object = JSON.parseObject(jsonArray.get(i).toString());
                AdditionalPatrolProject applyAcceptanceMapList = new AdditionalPatrolProject();
                applyAcceptanceMapList.id = object.getIntValue("id");
                applyAcceptanceMapList.projectName = object.getString("projectName");
                applyAcceptanceMapList.projectAddress = object.getString("projectAddress");
                applyAcceptanceMapList.customerName = object.getString("clientName");
                // Coordinates are read only when the text is non-empty; otherwise they stay 0 and
                // the row gets no marker.
                if (!TextUtils.isEmpty(object.getString("lat"))) {
                    applyAcceptanceMapList.lat = object.getDoubleValue("lat");
                }
                if (!TextUtils.isEmpty(object.getString("lon"))) {
                    applyAcceptanceMapList.lon = object.getDoubleValue("lon");
                }
                 // Only rows with lat > 0 add a marker, written lon-first and joined by ";". For
                 // example, rows (lon 113.2, lat 23.1) and (lon 114.0, lat 22.5) give
                 // "113.2,23.1;114.0,22.5".
                 if (applyAcceptanceMapList.lat > 0) {
                     if (TextUtils.isEmpty(poi)) {
                         poi = applyAcceptanceMapList.lon + "," + applyAcceptanceMapList.lat;
                     } else {
                         poi = poi + ";" +applyAcceptanceMapList.lon + "," + applyAcceptanceMapList.lat;
                     }
                 }
                 mList.add(applyAcceptanceMapList);
            }
        }
        adapter.notifyDataSetChanged();

        // With no markers, the map is a zoom-15 image centred on the stored "latitude,longitude"
        // preference. Otherwise it is a zoom-4 image with one icon per project.
        if (TextUtils.isEmpty(poi)) {
            String basePreferencesStr = SharePreferencesUtils.getBasePreferencesStr(getActivity(), "latitude,longitude");
            ImagerLoaderUtil.getInstance(getActivity()).displayMyImage("https://restapi.amap.com/v3/staticmap?zoom=15&size=1000*400&markers=-1,https://m.app-assets.example/image/icon_map_myplace.png,0:" + basePreferencesStr + "&key=YOUR_AMAP_KEY", rangeImg);
        } else {
            ImagerLoaderUtil.getInstance(getActivity()).displayMyImage("https://restapi.amap.com/v3/staticmap?zoom=4&size=1000*400&markers=-1,https://m.app-assets.example/image/icon_apply_inspection2.png,0:" + poi + "&key=YOUR_AMAP_KEY", rangeImg);
        }
    }

    private void setContent(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        // Same envelope check as setDataContent; a non-200 status adds nothing to choiselist.
        if (object.getIntValue("status") != 200){
            DialogBox.alert(getActivity(), object.getString("msg"));
            return;
        }
        object = JSON.parseObject(object.getString("data"));
        JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                object = JSON.parseObject(jsonArray.get(i).toString());
                CurrencyEntity currencyEntity = new CurrencyEntity();
                currencyEntity.id = object.getIntValue("id");
                currencyEntity.name = object.getString("name");
                currencyEntity.quantity = object.getIntValue("quantity");
                choiselist.add(currencyEntity);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the history row registers this listener, so it is the one case handled.
        switch (v.getId()) {
            case R.id.sign_history_linear:
                Intent map = new Intent(getContext(), ApplyAcceptanceMapActivity.class);
                // The record id is passed under the key "id", not "projectId".
                map.putExtra("id",id);
                startActivity(map);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request 5475 answered with result 5414 is handled; the project is matched by
            // its "projectId" extra, defaulting to 0.
            case 5475:
                if (resultCode == 5414) {
                    int index = -1;
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).id == data.getIntExtra("projectId", 0)) {
                            index = i;
                            break;
                        }
                    }
                    // A project is added only when its ID is not already listed, so picking it
                    // twice adds no duplicate. The new row has no coordinates and the map is not
                    // redrawn.
                    if (index == -1) {
                        AdditionalPatrolProject applyAcceptanceMapList = new AdditionalPatrolProject();
                        applyAcceptanceMapList.id = data.getIntExtra("projectId", 0);
                        applyAcceptanceMapList.projectName = data.getStringExtra("projectName");
                        applyAcceptanceMapList.projectAddress = data.getStringExtra("projectAddress");
                        applyAcceptanceMapList.customerName = data.getStringExtra("customerName");
                        mList.add(applyAcceptanceMapList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

        }
    }
    /**
     * Stores the two values that onCreate reads back; create the fragment through this so
     * getArguments is non-null.
     */
    public static AdditionalPatrolFragment newInstance(int projectId, String goResult) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putString("goResult", goResult);
        AdditionalPatrolFragment fragment = new AdditionalPatrolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
