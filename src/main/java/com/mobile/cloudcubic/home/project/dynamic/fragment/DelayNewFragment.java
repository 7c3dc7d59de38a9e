/*
 * Shows a project's delay requests in a pull-to-refresh list with a horizontal row of five status
 * filters, and lets the user open a request or apply for a new one. getData posts the project id,
 * the filter type and the page to /api/Delay/list under request code 357. onSuccess clears datas
 * when pageIndex is 1, appends the parsed rows and stores the isFree, nodeCount and isOpen flags.
 * A filter tap, a pull-down or the project_delay broadcast each reset pageIndex to 1 before
 * calling getData. The receiver registered in onCreate is unregistered in onDestroy.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DelayFilterSetListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DelayNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.delay.DelayNewDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.delay.ExtensionRequestActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.DelayEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class DelayNewFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener, DelayFilterSetListAdapter.onFilterSetClick,View.OnClickListener {
    private PullToRefreshScrollView mScrollView;//下拉刷新布局控件
    private ListViewScroll gencenter_list;//拖期列表

    private MyAcceptanceBroad broad;//广播

    /**
     * Stores the project id under "id"; onCreate reads it back, and without arguments id stays 0.
     */
    public static DelayNewFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        DelayNewFragment fragment = new DelayNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int id;
    private int isFree;
    /**
     * These come from the latest successful reply and are used by onClick. While both are 0, the
     * apply button only raises an alert.
     */
    private int nodeCount,isOpen;

    private DelayNewAdapter mAdapter;
    /**
     * The list is created here so the adapter built in initView wraps this instance, which
     * onSuccess then changes in place.
     */
    private List<DelayEntity>datas=new ArrayList<>();

    private TextView rectificationAddTx;
    private RecyclerView mFilterSetRCView;//筛选集合
    private DelayFilterSetListAdapter mFilterSetAdapter;
    private List<FilterSet>mFilterList=new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_delay_new_fragment, container, false);

        Bundle aBundle = getArguments();
        if (aBundle != null)
            id = aBundle.getInt("id");

        broad= new MyAcceptanceBroad();
        IntentFilter myIntent = new IntentFilter("project_delay");
        // The receiver is registered on the hosting activity, and onDestroy unregisters the same
        // object from it.
        getActivity().registerReceiver(broad, myIntent);

        initView(view);

        return view;
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    /**
     * Starts at 0, is replaced by whatever value the filter adapter passes to onItemClick(int),
     * and is sent to the server unchanged.
     */
    private int type;//筛选状态
    /**
     * Every reload path sets this to 1, which makes onSuccess replace the list rather than extend
     * it.
     */
    private int pageIndex=1;
    private void getData(){
        setLoadingDiaLog(true);
        // The page, the page size and request code 357 go with the projectId and type values; 357
        // selects the parsing branch in onSuccess.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Delay/list", pageIndex, Config.pageSize, 357,
                mapParameter(put("projectId",id),put("type",type)),this);
    }

    /**@attribute 控件的对象
     * */
    private void initView(View view){
        mFilterSetRCView=view.findViewById(R.id.filter_set_rcview);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(layoutManager);
        // The five labels are paired with ids 1 to 5 by index. The loop count must match the array
        // length, or nameList[i] throws ArrayIndexOutOfBoundsException.
        String [] nameList={"待提交","待审核","已审核/未签署",
                "已审核/签署中","已审核/已签署"};
        for (int i=0;i<5;i++){
            FilterSet costEntity=new FilterSet();
            costEntity.id=i+1;
            costEntity.value=nameList[i];
            mFilterList.add(costEntity);
        }
        mFilterSetAdapter=new DelayFilterSetListAdapter(getActivity(),mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        gencenter_list=(ListViewScroll)view.findViewById(R.id.gencenter_list);//拖期列表
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView =(PullToRefreshScrollView)view.findViewById(R.id.pullScrollview);//下拉刷新布局
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);//监听刷新布局
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);

        mAdapter=new DelayNewAdapter(getActivity(),datas);
        gencenter_list.setAdapter(mAdapter);//拖期列表
        gencenter_list.setOnItemClickListener(this);

        rectificationAddTx=(TextView) view.findViewById(R.id.rectification_add_tx);
        rectificationAddTx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rectification_add_tx://申请拖期
                // With no nodes, an alert is shown whose text depends on app pack type 13. A
                // project that is not yet open gets another alert. Only after both checks is
                // ExtensionRequestActivity started, with just the project id.
                if (nodeCount == 0) {
                    if (ProjectDisUtils.getAppPackType() == 13) {
                        DialogBox.alert(getActivity(), "暂无可视节点开工，无法申请拖期！");
                    }else {
                        DialogBox.alert(getActivity(), "暂无进度！");
                    }
                    return;
                }
                if (isOpen == 0) {
                    DialogBox.alert(getActivity(), "暂未开工！");
                    return;
                }
                Intent btnIntent = new Intent(getActivity(), ExtensionRequestActivity.class);
                btnIntent.putExtra("projectId", id);
                startActivity(btnIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int posit) {
        // Switching filters restarts at page 1, so onSuccess drops the rows from the previous
        // filter.
        type=posit;
        pageIndex=1;
        getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //下拉刷新
        pageIndex=1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉只结束刷新
        // The scroll mode allows pull-up, but it loads nothing and only ends the refresh
        // animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result,int code) {
        setLoadingDiaLog(false);
        // The indicators stop before the code and status checks, so they end on every reply.
        mScrollView.onRefreshComplete();
        if(code==357){
            JSONObject jsonObject= Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
                return;
            }
            if (datas == null){
                datas = new ArrayList<>();
            }
            // The clear happens before the null-"data" early return, so that return also
            // notifies the adapter.
            if (pageIndex==1){
                datas.clear();
            }
            // The body is parsed a second time to read "data" as an object.
            JSONObject object=JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (object == null) {
                mAdapter.notifyDataSetChanged();
                return;
            }
            // The flags are updated on every successful reply, filtered ones included, so the
            // apply gate reflects the latest list request.
            isFree=object.getIntValue("isFree");
            nodeCount=object.getIntValue("nodeCount");
            isOpen=object.getIntValue("isOpen");

            JSONArray datajson=JSON.parseArray(object.getString("rows"));
            if (datajson != null){
                for (int i = 0; i < datajson.size(); i++) {
                    JSONObject settingJson=datajson.getJSONObject(i);
                    DelayEntity entity=new DelayEntity();
                    entity.id=settingJson.getIntValue("id");
                    entity.delayTypeStr=settingJson.getString("delayTypeStr");
                    entity.typeName=settingJson.getString("typeName");
                    entity.beginDate=settingJson.getString("beginDate");
                    entity.day=settingJson.getIntValue("day");
                    entity.status=settingJson.getIntValue("status");
                    // The status label is read from newStatusStr, and statusFontColor is stored
                    // apart from fontColor. Missing int fields read as 0 and missing strings as
                    // null.
                    entity.statusStr=settingJson.getString("newStatusStr");
                    entity.statusfontcolor=settingJson.getString("fontColor");
                    entity.statusbackcolor=settingJson.getString("backGroundColor");
                    entity.statusFontColor=settingJson.getString("statusFontColor");
                    entity.cspNodeName=settingJson.getString("cspNodeName");
                    entity.delayType=settingJson.getIntValue("delayType");
                    entity.cspId=settingJson.getIntValue("cspId");
                    entity.isShowesign=settingJson.getIntValue("isShowesign");//是否显示电子签
                    entity.esignStatus=settingJson.getIntValue("esignStatus");
                    entity.esignStatusStr=settingJson.getString("esignStatusStr");
                    datas.add(entity);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object error,int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent itemIntent = new Intent(getActivity(), DelayNewDetailsActivity.class);
        itemIntent.putExtra("isFree", isFree);
        // The field must be qualified because the parameter id, the row id, shadows it. The
        // position indexes datas directly, since the adapter is built over that list.
        itemIntent.putExtra("projectId", DelayNewFragment.this.id);
        itemIntent.putExtra("id", datas.get(position).id);
        // If the details activity is already in the task, the activities above it are finished
        // instead of a second copy being stacked.
        itemIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(itemIntent);
    }

    /**
     * Reloads the first page for the current filter when the project_delay broadcast arrives.
     */
    class MyAcceptanceBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("project_delay")) {
                //刷新列表
                pageIndex=1;
                getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list the adapter is built over, then removes the receiver from the activity
        // it was registered on.
        datas.clear();
        getActivity().unregisterReceiver(broad);
        gencenter_list.destroyDrawingCache();
    }
}
