/*
 * Shows a bottom-anchored dialog listing the project nodes affected by a delay application, loaded
 * page by page from the server into an expandable list of nodes and their child nodes. Call
 * builder first to inflate the layout and create the dialog, then getShareDialog to store the
 * request parameters, bind the adapter and start loading; show displays the dialog. Pull gestures
 * call getData. Replies arrive in onSuccess, which parses rows into the list shared with the
 * adapter, or in onFailure, which rolls back the page counter.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelayNodeUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, HttpManagerIn {

    private Context mContext;
    private Dialog dialog;
    private Display display;
    private LoadingDialog mDialog;
    private TextView title_tx;

    private PullToRefreshScrollView mScrollView;
    private MyExpandListView mExpandListview;

    /**
     * Page to request next. Page 1 makes getDateList replace the list instead of appending to it.
     */
    private int pageIndex =1;
    /**
     * Shared by reference with the adapter made in getShareDialog, so it is edited in place and
     * the adapter is then notified.
     */
    private List<ProgressNodeBean> lists = new ArrayList<ProgressNodeBean>();

    /**
     * Request parameters kept by getShareDialog and resent for every page. When isNode is -1, no
     * type field is sent.
     */
    private int projectId,cspId,delaytype,isNode;
    private String beginDate;
    private ProgressExpandAdapter mAdapter;

    public DelayNodeUtils(Context context) {
        mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
    }

    /**
     * Must run before getShareDialog, because the expandable list and scroll view looked up here
     * are used there and by every response.
     */
    public DelayNodeUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_activity_extension_request_delay_node_utils_main, null);
        title_tx = (TextView)view.findViewById(R.id.title_tx);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);

        mExpandListview = (MyExpandListView)view.findViewById(R.id.extension_expand_listview);

        // Makes the dialog a full-width sheet anchored to the bottom, with its height from
        // Utils.getUISize with factor 1.5. The cast requires the context to be an Activity.
        WindowManager.LayoutParams dialogWindow = dialog.getWindow().getAttributes();
        dialogWindow.width = display.getWidth();
        dialogWindow.height = Utils.getUISize((Activity)mContext,1.5);
        dialogWindow.gravity = Gravity.BOTTOM;
        dialogWindow.x = 0;
        dialogWindow.y = 0;
        dialog.getWindow().setAttributes(dialogWindow);

        return this;
    }

    /**
     * Stores the parameters, binds a new adapter over the shared list and loads pageIndex, which
     * is 1 on a new instance. The dialog is not shown here, so show must still be called.
     */
    public DelayNodeUtils getShareDialog(int cspId,int projectId,int delaytype,int isNode,String beginDate) {
        this.cspId = cspId;
        this.projectId = projectId;
        this.delaytype = delaytype;
        this.isNode = isNode;
        this.beginDate = beginDate;

        mAdapter = new ProgressExpandAdapter(mContext,mExpandListview,lists,projectId);
        mExpandListview.setAdapter(mAdapter);
        mExpandListview.setFocusable(false);

        getData();

        return this;
    }

    /**
     * Shows the loading dialog and posts the parameters with the page number and Config.pageSize.
     * The reply is tagged with request code 355.
     */
    private void getData(){
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("beginDate",""+beginDate);
        map.put("cspId",cspId);
        map.put("projectId",projectId);
        map.put("delaytype", delaytype);

        // Both branches call the same endpoint and differ only in whether the type key is added.
        if(isNode==-1) {
            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Delay/influencenodebyapply",pageIndex, Config.pageSize,355,map,this);
        } else {
            map.put("type",isNode);
            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Delay/influencenodebyapply",pageIndex, Config.pageSize,355,map,this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Back to page 1, so the next successful reply clears the list before adding rows.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up advances the page before the request. pageIndex is rolled back if the
        // request fails, so the next pull-up asks for the same page again.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int resultCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A reply with any other request code only hides the loading dialog and ends the refresh
        // animation.
        if(resultCode==355){
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if(status  == 200 ){
                getDateList(result);
            }else{
                // A server-side error undoes a page advance, closes the sheet and shows the
                // server's message.
                if (pageIndex > 1) pageIndex--;
                dismiss();
                DialogBox.alert(mContext, json.getString("msg"));
            }
        }
    }

    /**
     * Builds one ProgressNodeBean per entry of data.rows, each with ChildNodes from its chilRows.
     * For example, page 2 with three rows keeps the earlier rows and appends three more.
     */
    private void getDateList(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (pageIndex == 1) {
            lists.clear();
        }

        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray resultArray = JSON.parseArray(data.getString("rows"));
        if (resultArray != null) {
            for (int i = 0; i < resultArray.size(); i++) {
                JSONObject object = resultArray.getJSONObject(i);
                ProgressNodeBean nodeBean = new ProgressNodeBean();
                nodeBean.id = object.getIntValue("id");
                nodeBean.status = object.getIntValue("status");
                nodeBean.name = object.getString("name");
                nodeBean.chilCount = object.getIntValue("chilCount");
                nodeBean.chilRows = new ArrayList<ChildNode>();

                // If chilRows is missing, the node keeps an empty child list, so chilRows is never
                // null on a node built here.
                JSONArray cspRowArray = object.getJSONArray("chilRows");
                if (cspRowArray != null) {
                    for (int h = 0; h < cspRowArray.size(); h++) {
                        ChildNode childNode = new ChildNode();
                        JSONObject cspJSON = cspRowArray.getJSONObject(h);
                        childNode.id = cspJSON.getIntValue("id");
                        childNode.name = cspJSON.getString("name");
                        childNode.status = cspJSON.getIntValue("status");
                        childNode.chilCount = cspJSON.getIntValue("chilCount");
                        nodeBean.chilRows.add(childNode);
                    }
                }
                lists.add(nodeBean);
            }
        }

        // The count in the title is the server's totalCount, not the number of rows loaded so far.
        title_tx.setText("影响的工程节点("+data.getString("totalCount")+")");
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int resultCode) {
        // Unlike the error branch of onSuccess, this path leaves the sheet open so the user can
        // pull again.
        if (pageIndex > 1) pageIndex--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    private void setLoadingDiaLog(boolean show) {
        if (mDialog == null)
            return;
        if (show)
            mDialog.show();
        else
            mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    /**
     * Any exception from showing or dismissing is caught and ignored, so the caller gets no error.
     */
    public void show() {
        try{
            dialog.show();
        }catch (Exception e){}
    }

    public void dismiss() {
        try{
            dialog.dismiss();
        }catch (Exception e){}
    }
}
