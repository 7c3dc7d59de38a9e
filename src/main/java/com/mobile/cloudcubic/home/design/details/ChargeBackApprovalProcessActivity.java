/*
 * Shows one charge-back request read-only (date, amount, remark, pictures in a three-column grid
 * and the approval nodes) and offers to revoke it while revoking is allowed. onCreate builds the
 * returndetail URL once, and the first load and each pull-down refresh both send it with tag 355.
 * onSuccess hands a status-200 reply to Bind, which fills the views, appends nodes to flowList and
 * sets isBack, which the title-bar button reads. A "ChargeBackApprovalProcess" string posted on
 * EventBus closes the screen, which is why it registers in onCreate and unregisters in onDestroy.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.adapter.ContactUpLoadImgItemAdapter;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeApprovalAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 申请退单审批流程
 */
public class ChargeBackApprovalProcessActivity extends BaseActivity{
    /**
     * isShowMoney defaults to -1 when absent, and only 0 hides the amount row. isBack stays 0
     * until Bind decides the request can be revoked.
     */
    private int id,isBack,type,isShowMoney;
    private TextView chargeback_time_tx,chargeback_money_tx,chargeback_remark_tx;
    private ListViewScroll gencenter_list;
    private List<FlowItem> flowList;
    private ChangeApprovalAdapter adapter;
    private LinearLayout chargeback_money_linear,pics_img_linear;
    private PullToRefreshScrollView mScrollView;
    /**
     * Built once in onCreate from id and type-1, so every refresh repeats the same request.
     */
    private String url;
    // 图片
    private RecyclerView mRecyclerGird;
    private ContactUpLoadImgItemAdapter mGridAdapter;
    /**
     * Reused across binds; Bind clears it before refilling so pictures do not pile up.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private Button alloperationBtn;
    private RelativeLayout alloperationRela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        id = getIntent().getIntExtra("id",0);
        type = getIntent().getIntExtra("type",0);
        isShowMoney = getIntent().getIntExtra("isShowMoney",-1);

        chargeback_time_tx = (TextView) findViewById(R.id.chargeback_time_tx);
        chargeback_money_tx = (TextView) findViewById(R.id.chargeback_money_tx);
        chargeback_remark_tx = (TextView) findViewById(R.id.chargeback_remark_tx);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        chargeback_money_linear = (LinearLayout) findViewById(R.id.chargeback_money_linear);
        if (isShowMoney==0){
            chargeback_money_linear.setVisibility(View.GONE);
        }
        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        // 图片
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // Fixes the width of the operation area and its button at 80dp converted to pixels, with
        // wrapped height.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), LinearLayout.LayoutParams.WRAP_CONTENT,alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), LinearLayout.LayoutParams.WRAP_CONTENT,alloperationBtn);
        url = "/mobileHandle/designphase/letterInfoHandle.ashx?action=returndetail&id="+id+"&type="+(type-1);

        ScrollConstants.setListViewEmpty(gencenter_list, this);
        flowList = new ArrayList<>();
        adapter = new ChangeApprovalAdapter(this, flowList, R.layout.home_coordination_process_approval_details_item);
        gencenter_list.setAdapter(adapter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH also enables pull-up, but pull-up only ends the refresh animation and loads
        // nothing.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Bind appends to flowList without clearing it, so the list is emptied here before
                // the refetch. Without this, each refresh would duplicate every node.
                flowList.clear();
                adapter.notifyDataSetChanged();
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
               mScrollView.onRefreshComplete();
            }
        });

        getData(url);
    }

    private void getData(String url) {
        // Both onSuccess and onFailure close this dialog and end any pull gesture, whatever the
        // tag.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    /**
     * EventBus delivers every String event here on the main thread; only
     * "ChargeBackApprovalProcess" closes the screen.
     */
    public void onEventMainThread(String event) {
        if (event.equals("ChargeBackApprovalProcess")) {
            finish();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_chargebackapprovalprocess_activity);
    }

    @Override
    protected String setTitleString() {
        return "申请退单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Does nothing while isBack is 0, which includes the time before the detail has loaded.
        // The type is passed on under the key "typeId".
        if (isBack==1){
            startActivity(new Intent(this, ChargeBackRevokeActivity.class).putExtra("id",id).putExtra("typeId",type));
        }
    }

    @Override
    public void onSuccess(String response, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag==355){
            JSONObject object = Utils.jsonIsTrue(response);
            // A non-200 reply shows the server's message through DialogBox.alertFins instead of
            // binding.
            if (object.getIntValue("status") == 200) {
                Bind(response);
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        }else if (tag==20872){
            JSONObject object = Utils.jsonIsTrue(response);
            if (object.getIntValue("status") == 200) {
                if (type==1){
                    BRConstants.sendBroadcastActivity(this,new String[]{"project_topayfor"},true);
                }else if (type==2){
                    BRConstants.sendBroadcastActivity(this,new String[]{"design_contract_details"},true);
                }
            }else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,error);
    }

    /**
     * Parses twice: the "data" string holds the detail object, and that object's own "status"
     * decides whether revoking is allowed. Picture paths from imageRows are used as given, while
     * node attachment paths go through Utils.getImageFileUrl.
     */
    public void Bind(String response){
        JSONObject object = JSON.parseObject(JSON.parseObject(response).getString("data"));
        int status = object.getIntValue("status");
        chargeback_time_tx.setText(object.getString("returnDate"));
        chargeback_money_tx.setText(object.getString("returnPrice"));
        chargeback_remark_tx.setText(object.getString("remark"));
        // 图片
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ChargeBackApprovalProcessActivity.this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        imageRows.clear();

            JSONArray array = JSON.parseArray(object.getString("imageRows"));
            if (array!=null){
               imageRows .clear();
                for (int i=0;i<array.size();i++){
                    JSONObject object1 = array.getJSONObject(i);
                    FileProjectDynamic itemBean = new FileProjectDynamic();
                    itemBean.url = object1.getString("path");
                    imageRows.add(itemBean);
                }
            }
            mGridAdapter = new ContactUpLoadImgItemAdapter(ChargeBackApprovalProcessActivity.this, imageRows);
            mRecyclerGird.setAdapter(mGridAdapter);
        // Hides the picture block when imageRows is missing or empty.
        if (imageRows.size()==0){
            pics_img_linear.setVisibility(View.GONE);
        }else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }
        JSONArray array1 = JSON.parseArray(object.getString("nodeRows"));
        if (array1!=null&&array1.size()>0){
            for (int i=0;i<array1.size();i++){
                // Each node is re-parsed from its string form; null entries are skipped and add
                // nothing.
                JSONObject object1 = JSON.parseObject(array1.get(i).toString());
                if (object1!=null){
                    FlowItem item = new FlowItem();
                    item.NodeName = object1.getString("NodeName");
                    item.isCurrentNode = object1.getIntValue("isCurrentNode");
                    item.isAudit = object1.getIntValue("isAudit");
                    item.userName = object1.getString("userName");
                    item.auditUserId = object1.getIntValue("auditUserId");
                    item.userListType = object1.getIntValue("userListType");
                    item.ApprovalIdea = object1.getString("ApprovalIdea");
                    // A null or empty opinion is stored as "" rather than null.
                    if (TextUtils.isEmpty(object1.getString("ApprovalIdea"))){
                        item.ApprovalIdea = "";
                    }
                    item.addtime = object1.getString("auditTime");
                    JSONArray array2 = JSON.parseArray(object1.getString("attachRows"));
                    if (array2!=null){
                        // The array length matches attachRows, so a null entry leaves a null slot
                        // in imagePath. A node without attachRows leaves imagePath untouched.
                        String [] path = new String[array2.size()];
                        if (array2!=null&&array2.size()>0){
                            for (int j=0;j<array2.size();j++){
                                JSONObject object2 = JSON.parseObject(array2.get(j).toString());
                                if (object2!=null){
                                    path[j] = Utils.getImageFileUrl(object2.getString("path"));
                                }
                            }
                        }
                        item.imagePath = path;
                    }
                    item.imgSum = 0;
                    flowList.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Revoke is hidden when status is 0, or when status is 1 and at least one node came back.
        // Every other case, for example status 2 or status 1 with no nodes, shows "撤销申请" and sets
        // isBack to 1.
        if (status==0||(status==1&&flowList.size()>0)){
            isBack = 0;
            setOperationContent("");
        }else {
            setOperationContent("撤销申请");
            isBack = 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // finished screen.
        EventBus.getDefault().unregister(this);
    }
}
