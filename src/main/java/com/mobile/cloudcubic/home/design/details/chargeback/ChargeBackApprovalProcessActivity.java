/*
 * Shows one chargeback application: its date, amount, remark, attached images and approval flow.
 * onCreate builds the request URL and starts a GET with tag 355, and onSuccess hands a 200
 * response to Bind, which fills the views and decides whether the application may be revoked.
 * Pull-down clears the flow list and loads again, while pull-up only ends the refresh. When
 * revoking is allowed, a tap on the operation button opens ChargeBackRevokeActivity, which posts
 * "ChargeBackApprovalProcess" on EventBus once it succeeds, and this screen then closes. The
 * EventBus registration made in onCreate is released in onDestroy.
 */
package com.mobile.cloudcubic.home.design.details.chargeback;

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

public class ChargeBackApprovalProcessActivity extends BaseActivity {

    /**
     * Application id from the "id" extra, 0 if absent; it goes into the detail URL and is passed
     * on to the revoke screen.
     */
    private int id;
    /**
     * type comes from the "type" extra, default 0. isShowMoney defaults to -1, and only an
     * explicit 0 hides the amount row, so a missing extra keeps the amount visible.
     */
    private int type, isShowMoney;
    private TextView chargeback_time_tx, chargeback_money_tx, chargeback_remark_tx;
    private ListViewScroll gencenter_list;
    private LinearLayout pics_img_linear, chargeback_money_linear;
    private ContactUpLoadImgItemAdapter mGridAdapter;
    /**
     * Image rows for the grid, emptied at the start of each Bind so a reload replaces rather than
     * appends.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private RecyclerView mRecyclerGird;
    /**
     * Shared with adapter. Bind only appends to it, so callers must clear it before a reload.
     */
    private List<FlowItem> flowList;
    private ChangeApprovalAdapter adapter;
    /**
     * Built once in onCreate and reused for every refresh.
     */
    private String url;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;
    private PullToRefreshScrollView mScrollView;
    /**
     * Starts at 0, so taps before the first successful load do nothing.
     */
    private int isBack;//是否可以撤销申请

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        isShowMoney = getIntent().getIntExtra("isShowMoney", -1);

        chargeback_time_tx = (TextView) findViewById(R.id.chargeback_time_tx);
        chargeback_money_tx = (TextView) findViewById(R.id.chargeback_money_tx);
        chargeback_remark_tx = (TextView) findViewById(R.id.chargeback_remark_tx);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        chargeback_money_linear = (LinearLayout) findViewById(R.id.chargeback_money_linear);
        if (isShowMoney == 0) {//没权限看金额
            chargeback_money_linear.setVisibility(View.GONE);
        }
        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        //撤销
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, alloperationBtn);
        // The server expects type minus one, for example extra type 2 sends type=1.
        url = "/mobileHandle/designphase/letterInfoHandle.ashx?action=returndetail&id=" + id + "&type=" + (type - 1);
        ScrollConstants.setListViewEmpty(gencenter_list, ChargeBackApprovalProcessActivity.this);
        //申请表的流程
        flowList = new ArrayList<>();
        adapter = new ChangeApprovalAdapter(ChargeBackApprovalProcessActivity.this, flowList, R.layout.home_coordination_process_approval_details_item);
        gencenter_list.setAdapter(adapter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Bind appends flow nodes without clearing, so the old list is emptied here first;
                // otherwise every pull-down would duplicate the nodes.
                flowList.clear();
                adapter.notifyDataSetChanged();
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no further page to load, so pull-up only stops the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });
        getData(url);
    }

    /**
     * Shows the loading dialog; the response comes back to onSuccess or onFailure with tag 355.
     */
    private void getData(String url) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, ChargeBackApprovalProcessActivity.this);
    }

    /**
     * Receives strings posted on EventBus; ChargeBackRevokeActivity posts
     * "ChargeBackApprovalProcess" after a successful revoke, so this detail screen closes as well.
     */
    public void onEventMainThread(String message) {
        if (message.equals("ChargeBackApprovalProcess")) {//撤销申请成功
            finish();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_chargebackapprovalprocess_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // isBack is 1 only after Bind allowed revoking; type is passed under the key "typeId",
        // which is the name the revoke screen reads.
        if (isBack == 1) {//可以点击撤销
            startActivity(new Intent(ChargeBackApprovalProcessActivity.this, ChargeBackRevokeActivity.class).putExtra("id", id).putExtra("typeId", type));
        }
    }

    @Override
    public void onSuccess(String response, int tag) {
        setLoadingDiaLog(false);
        // Ends the refresh indicator on every response, whether the load came from onCreate or
        // from a pull.
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject outerJson = Utils.jsonIsTrue(response);
            int status = outerJson.getIntValue("status");
            // Outer status 200 means the request succeeded; Bind then parses the same response
            // again for its "data".
            if (status == 200) {//成功
                Bind(response);
            } else {
                DialogBox.alertFins(ChargeBackApprovalProcessActivity.this, outerJson.getString("msg"));
            }
        } else if (tag == 20872) {//撤销
            JSONObject outerJson = Utils.jsonIsTrue(response);
            int status = outerJson.getIntValue("status");
            if (status == 200) {//成功
                if (type == 1) {
                    BRConstants.sendBroadcastActivity(ChargeBackApprovalProcessActivity.this, new String[]{"project_topayfor"}, true);
                } else if (type == 2) {
                    BRConstants.sendBroadcastActivity(ChargeBackApprovalProcessActivity.this, new String[]{"design_contract_details"}, true);
                }
            } else {
                ToastUtils.showShortCenterToast(ChargeBackApprovalProcessActivity.this, outerJson.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        //获取网络数据失败
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ChargeBackApprovalProcessActivity.this, error);
    }

    /**
     * The "data" field holds its own JSON with a separate "status", the application's state, which
     * is not the outer 200. Bind fills the text fields, rebuilds the image grid, appends flow
     * nodes and then sets isBack and the button text.
     */
    public void Bind(String result) {//进行Json数据的解析
        JSONObject maps;
        JSONObject jsonObj = JSON.parseObject(result);
        maps = JSON.parseObject(jsonObj.getString("data"));
        int status = maps.getIntValue("status");
        chargeback_time_tx.setText(maps.getString("returnDate"));
        chargeback_money_tx.setText(maps.getString("returnPrice"));
        chargeback_remark_tx.setText(maps.getString("remark"));
        // Three columns with vertical scrolling turned off, so the grid lays out at full height
        // inside the outer pull-to-refresh scroll view.
        GridLayoutManager gl = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gl);
        imageRows.clear();
        // 获取图片
        JSONObject imgRowsList = null;
        // If "imageRows" is missing, parseArray gives null, nothing is added and the image section
        // is hidden below.
        JSONArray imgRows = JSON.parseArray(maps.getString("imageRows"));
        if (imgRows != null) {
            imageRows.clear();
            for (int i = 0; i < imgRows.size(); i++) {
                imgRowsList = imgRows.getJSONObject(i);
                FileProjectDynamic imgstring = new FileProjectDynamic();
                // Grid images keep the raw "path", while flow attachments below go through
                // Utils.getImageFileUrl.
                imgstring.url = imgRowsList.getString("path");
                imageRows.add(imgstring);
            }
        }

        // A new adapter is set on each load, so the grid shows exactly the rows just parsed.
        mGridAdapter = new ContactUpLoadImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);

        // Hides the whole picture section when the application has no images.
        if (imageRows.size() == 0) {
            pics_img_linear.setVisibility(View.GONE);
        } else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }

        // Nodes are appended in the order the server returns them; a missing or empty "nodeRows"
        // adds none.
        JSONArray nodeRows = JSON.parseArray(maps.getString("nodeRows"));
        if (nodeRows != null && nodeRows.size() > 0) {
            for (int j = 0; j < nodeRows.size(); j++) {
                JSONObject obj = JSON.parseObject(nodeRows.get(j).toString());
                if (obj != null) {
                    FlowItem flowItem = new FlowItem();
                    flowItem.NodeName = obj.getString("NodeName");
                    flowItem.isCurrentNode = obj.getIntValue("isCurrentNode");
                    flowItem.isAudit = obj.getIntValue("isAudit");
                    flowItem.userName = obj.getString("userName");
                    flowItem.auditUserId = obj.getIntValue("auditUserId");//审批人id
                    flowItem.userListType = obj.getIntValue("userListType");
                    flowItem.ApprovalIdea = obj.getString("ApprovalIdea");//审批意见
                    // A null or empty approval idea is stored as "" so the adapter gets a string
                    // either way.
                    if (TextUtils.isEmpty(obj.getString("ApprovalIdea"))) {
                        flowItem.ApprovalIdea = "";//审批意见
                    }
                    flowItem.addtime = obj.getString("auditTime");
                    // The path array matches the attachment count; a slot whose element parses to
                    // null stays null. Without "attachRows", imagePath is left unset.
                    JSONArray attachRows = JSON.parseArray(obj.getString("attachRows"));
                    if (attachRows != null) {
                        String[] sz = new String[attachRows.size()];
                        if (attachRows.size() > 0) {
                            for (int i = 0; i < attachRows.size(); i++) {
                                // 图片集合实体
                                JSONObject attachRow = JSON.parseObject(attachRows.get(i).toString());
                                if (attachRow != null) {
                                    sz[i] = Utils.getImageFileUrl(attachRow.getString("path"));
                                }
                            }
                        }
                        flowItem.imagePath = sz;
                    }
                    flowItem.imgSum = 0;
                    flowList.add(flowItem);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Revoking is offered when the inner status is not 1 or there are no flow nodes. For
        // example, status 1 with three nodes hides the button text and sets isBack to 0, while
        // status 0 shows "撤销申请" and sets isBack to 1.
        if (status != 1 || flowList.size() <= 0) {
            setOperationContent("撤销申请");
            isBack = 1;//可以撤销
        } else {
            isBack = 0;
            setOperationContent("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "申请退单";
    }
}
