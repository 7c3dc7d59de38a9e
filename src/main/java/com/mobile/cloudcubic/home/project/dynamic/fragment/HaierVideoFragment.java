/*
 * Lists a project's site cameras with live and total counts. The list loads as soon as the view is
 * created and reloads on pull-down or on a "VideoRefresh" String event from the EventBus
 * registered in onCreate. Each successful response replaces the whole list, since pull-up does not
 * page. onDestroyView clears the list and sets it to null, so initView and onSuccess create it
 * again when needed.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.Equipment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.HaierVideoAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/***
 * 项目详情-海尔摄像头
 */
public class HaierVideoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Project id from the arguments; it is sent with the list request and passed to the adapter.
     */
    private int id;
    private HaierVideoAdapter adapter;
    private List<Equipment> speed = new ArrayList<>();
    /**
     * Text views for the livingCount and allLiveCount values from the list response.
     */
    public TextView count_tx, people_number_tx;
    private LinearLayout sum_count_linear;


    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate( R.layout.home_project_dynamic_project_haiervideo_fragment, container, false );
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt( "id" );
        }
        EventBus.getDefault().register( this );
        initView( convertView );
        getData();
        return convertView;
    }

    protected void executeLoad() {

    }

    private void getData() {
        setLoadingDiaLog( true );
        // The list request's response comes back under flag 357.
        _Volley().volleyRequest_GET( "/haier/work_site.ashx?action=livelist&projectid=" + id, 357, this );
    }

    private void initView(View convertView) {
        sum_count_linear = convertView.findViewById( R.id.sum_count_linear );
        count_tx = convertView.findViewById( R.id.count_tx );
        people_number_tx = convertView.findViewById( R.id.people_number_tx );
        // The summary row with the two counts is shown only for app pack type 13.
        if (ProjectDisUtils.getAppPackType() == 13) {
            sum_count_linear.setVisibility( View.VISIBLE );
        }
        gencenter_list = convertView.findViewById( R.id.gencenter_list );
        ScrollConstants.setListViewEmpty( gencenter_list, getActivity() );
        mScrollView = convertView.findViewById( R.id.pullScrollview );
        ScrollConstants.setScrollInit( mScrollView, PullToRefreshBase.Mode.BOTH, false );
        mScrollView.setOnRefreshListener( this );
        // The list can be null here because onDestroyView sets it to null, and the view may be
        // created again.
        if (speed == null) {
            speed = new ArrayList<>();
        }
        adapter = new HaierVideoAdapter( getContext(), speed, R.layout.home_project_dynamic_project_haiervideo_item, id );
        gencenter_list.setAdapter( adapter );
        gencenter_list.setOnItemClickListener( this );
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    public static HaierVideoFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt( "id", id );
        HaierVideoFragment fragment = new HaierVideoFragment();
        fragment.setArguments( bundle );
        return fragment;
    }

    /**
     * Only the exact string "VideoRefresh" triggers a reload; any other String posted on the bus
     * is ignored.
     */
    public void onEventMainThread(String obb) {
        if (obb.equals( "VideoRefresh" )) {
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        speed.clear();
        speed = null;
        EventBus.getDefault().unregister( this );
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog( false );
        mScrollView.onRefreshComplete();
        JSONObject jb = Utils.jsonIsTrue( result );
        if (jb.getIntValue( "status" ) == 200) {
            if (speed == null) {
                speed = new ArrayList<>();
            }
            // Each successful response replaces the list rather than appending to it.
            speed.clear();
            JSONObject object = JSON.parseObject( jb.getString( "data" ) );
            // The live count and the total count are written as plain numbers, and they default to
            // 0 when the key is missing.
            count_tx.setText( "" + object.getIntValue( "livingCount" ) );
            people_number_tx.setText( "" + object.getIntValue( "allLiveCount" ) );
            JSONArray array = object.getJSONArray( "rows" );
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    // Each row is parsed again from its text, and rows that parse to null are
                    // skipped.
                    JSONObject jsonO = JSON.parseObject( array.get( i ).toString() );
                    if (jsonO != null) {
                        Equipment liveInfo = new Equipment();
                        liveInfo.id = jsonO.getIntValue( "id" );
                        liveInfo.projectid = jsonO.getIntValue( "projectid" );
                        // nodeName becomes the camera name, parentNodeName becomes projectName,
                        // and path becomes the image URL.
                        liveInfo.name = jsonO.getString( "nodeName" );
                        liveInfo.projectName = jsonO.getString( "parentNodeName" );
                        liveInfo.videoCount = jsonO.getIntValue( "liveCount" );
                        liveInfo.status = jsonO.getIntValue( "state" );
                        liveInfo.imgUrl = jsonO.getString( "path" );
                        speed.add( liveInfo );
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortToast( getContext(), jb.getString( "msg" ) );
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog( false );
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast( getActivity(), Config.RequestFailure );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
