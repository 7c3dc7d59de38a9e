/*
 * Shows the ratings of one project. The project id comes from the argument bundle built by
 * newInstance, and executeLoad, pull-down and the "EvaluateRefresh" event all post it to the
 * evaluation list endpoint. onSuccess writes the summary scores into the header TextViews and
 * refills the speed list behind ScoreNewAdapter. pageIndex stays 1, so every successful response
 * replaces the whole list, and a pull-up only ends the refresh indicator. The EventBus
 * subscription opens in onCreate and closes in onDestroyView, and tapping a row opens the details
 * screen for that row's id and type.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.ScoreListDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ScoreNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description  项目评分
 */
public class EvaluateFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    /**
     * Header values filled in by onSuccess from the "data" object of each response.
     */
    public TextView  pinfen_tx ,count_tx,people_number_tx;
    private PullToRefreshScrollView mScrollView;
    private ScoreNewAdapter adapter;
    private ListViewScroll gencenter_list;
    private TextView  acceptance_progress_tx ,accepted_count_tx,to_be_accepted_tx,owner_confirmed_tx;
    private LinearLayout  pingfen_ll,sum_count_linear;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and the adapter is
     * then notified; replacing the list object would leave the adapter showing the old one.
     */
    private List<ProjectAcceptanceBean> speed = new ArrayList<>();
    /**
     * pageIndex is never changed in this class, so every request asks for page 1; id is the
     * project id from the arguments, or 0 when none were set, because Bundle.getInt defaults to 0.
     */
    private int pageIndex = 1,id;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_evaluate_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        // Matched by the unregister in onDestroyView, so each created view holds one subscription
        // to the refresh event.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    /**
     * 获取翻页数据
     */
    private void getData(){
        setLoadingDiaLog(true);
        // Sends projectId with the page number and Config.pageSize; 357 is the request code handed
        // back to onSuccess or onFailure, with this fragment as the callback.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/MyConstructionSite/GetevaluationList", pageIndex, Config.pageSize, 357, mapParameter(put("projectId",id)), this);
    }

    /**
     * 初始化视图
     */
    private void initView(View view){
        acceptance_progress_tx = (TextView)view.findViewById(R.id.acceptance_progress_tx);
        accepted_count_tx = (TextView)view.findViewById(R.id.accepted_count_tx);
        to_be_accepted_tx = (TextView)view.findViewById(R.id.to_be_accepted_tx);
        owner_confirmed_tx = (TextView)view.findViewById(R.id.owner_confirmed_tx);
        sum_count_linear = (LinearLayout) view.findViewById(R.id.sum_count_linear);
        pingfen_ll = (LinearLayout) view.findViewById(R.id.pingfen_ll);
        pinfen_tx = (TextView)view.findViewById(R.id.pinfen_tx);
        count_tx = (TextView)view.findViewById(R.id.count_tx);
        people_number_tx = (TextView)view.findViewById(R.id.people_number_tx);
        // The totals row is made visible only for app pack type 13; any other type keeps the
        // visibility set in the layout.
        if(ProjectDisUtils.getAppPackType() == 13){
            sum_count_linear.setVisibility(View.VISIBLE);
        }
        gencenter_list = (ListViewScroll)view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just stops the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        // speed is passed by reference, which is why onSuccess only mutates it.
        adapter = new ScoreNewAdapter(getContext(),speed);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No next page is requested, so the pull-up gesture is closed at once to stop the
        // indicator spinning.
        mScrollView.onRefreshComplete();
    }

    /**
     * 静态方法传递参数，注意与setArguments搭配使用
     */
    public static EvaluateFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        EvaluateFragment fragment = new EvaluateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 仍然需要接受数据的话，需要在当前Fragment进行自行处理
     */
    public void onEventMainThread(String str) {
        // Any other event string is ignored; the matching one reloads page 1 and shows the loading
        // dialog.
        if(str.equals("EvaluateRefresh")){
            getData();
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ScoreListDetailsActivity.class);
        intent.putExtra("id", speed.get(position).id);
        intent.putExtra("type", speed.get(position).type);
        intent.putExtra("projectId", this.id);
        startActivity(intent);
    }

    /**
     * 构建评分
     */
    public void setLinearPingFenView(LinearLayout l, List<ImagePath> paths){
        l.removeAllViews();
        for(int i=0;i<paths.size();i++){
            ImageView imageView=new ImageView(getActivity());
            if (paths.get(i).getPath().contains("xx.png")){
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx1, imageView);
            }else if (paths.get(i).getPath().contains("xx2.png")){
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx2, imageView);
            }else {
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx3, imageView);
            }
            l.addView(imageView);
            DynamicView.dynamicSizeLinear(Utils.dip2px(getActivity(), 15), Utils.dip2px(getActivity(), 15), imageView);
        }

    }

    /**
     * 请求完成
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        // Dialog and pull indicator are stopped before the status check so they end on error
        // responses too.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status") == 200){
            if(speed == null){
                speed = new ArrayList<>();
            }
            // Always true here, so each successful response replaces the list instead of appending
            // to it.
            if(pageIndex == 1){
                speed.clear();
            }
            JSONObject ob = JSON.parseObject(jsonObject.getString("data"));
            pinfen_tx.setText(ob.getString("totalGrage"));//总得分
            // Counts use getIntValue, so a missing field shows 0; string fields joined to "" show
            // the text null when the key is absent.
            count_tx.setText(""+ob.getIntValue("totalCount"));//评价次数
            people_number_tx.setText(""+ob.getIntValue("totalPerson"));//评价人数
            acceptance_progress_tx.setText(ob.getString("score"));//总得分
            accepted_count_tx.setText(""+ob.getString("constructionScore"));
            to_be_accepted_tx.setText(""+ob.getString("serviceScore"));
            owner_confirmed_tx.setText(""+ob.getString("degree"));//满意度
            // When rows is absent, no items are added, and the list stays empty after the clear
            // above.
            JSONArray array = JSON.parseArray(ob.getString("rows"));
            if(array != null){
                for(int i=0;i<array.size();i++){
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    if(object != null){
                        ProjectAcceptanceBean projectScore = new ProjectAcceptanceBean();
                        // cspId and type are the values onItemClick later passes to the details
                        // screen as "id" and "type".
                        projectScore.id = object.getIntValue("cspId");
                        projectScore.type = object.getIntValue("type");
                        projectScore.name = object.getString("cspName");
                        projectScore.stateStr = object.getString("stateStr");
                        projectScore.constructionScoreStr = object.getString("constructionScoreStr");
                        projectScore.serviceScoreStr = object.getString("serviceScoreStr");
                        projectScore.scoreStr = object.getString("score");
                        speed.add(projectScore);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }else{
            // On a non-200 status, the current rows are kept and only the server message is shown.
            ToastUtils.showShortToast(getContext(), jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        // A failed request leaves the list unchanged and shows the generic failure text.
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

}
