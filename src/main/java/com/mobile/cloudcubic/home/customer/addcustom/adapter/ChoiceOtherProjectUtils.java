/*
 * Shows a bottom-anchored dialog that lists a customer's projects page by page, so the user can
 * switch to another project or open the add-project screen. The caller builds it in order: the
 * constructor, then builder() to inflate the views and size the window, then getShareDialog() to
 * store the ids and request page 1, then show(). Pull-down and pull-up reset or advance pageIndex
 * and repeat the same POST request, and onSuccess merges each page into projectList, which the
 * adapter renders. Choosing a row that is not the current project sends a broadcast with its id,
 * records its name through Config and closes the dialog.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedEditProjectActivity;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click, item-click, refresh and HTTP listener, so every callback reads and writes
 * the same fields. builder() must run before any response arrives, because onSuccess and onFailure
 * use mScrollView and mAdapter.
 */
public class ChoiceOtherProjectUtils implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2,HttpManagerIn {
    private Dialog dialog;
    private Display display;
    private Context mContext;
    private PullToRefreshScrollView mScrollView;
    private LoadingDialog mDialog;
    private ArrayList<ProjectListEntity> projectList = new ArrayList<>();//项目集合
    private ChoiceOtherProjectAdapter mAdapter;
    /**
     * Project id. It is sent as the projectid query value and passed on as the "projectId" extra.
     */
    private int id;
    private String number;
    private int clientId;
    private int customerType;
    /**
     * 1-based page number sent with each request. Page 1 replaces the list and higher pages append
     * to it.
     */
    private int pageIndex;

    public ChoiceOtherProjectUtils(Context mContext) {
        this.mContext = mContext;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
    }

    public ChoiceOtherProjectUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_customer_addcustom_news_definedetails_choice_project_utils_main, null);
        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, which route to onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        //对Dialog的处理
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        //添加项目
        view.findViewById(R.id.add_project_linear).setOnClickListener(this);
        //项目
        ListViewScroll mListviewAreaListView = view.findViewById(R.id.listviewscroll_area_material_view);
        // The cast requires the dialog to be built from an Activity context. Any other Context
        // throws ClassCastException here.
        ScrollConstants.setListViewEmpty(mListviewAreaListView, (Activity) mContext);
        mAdapter = new ChoiceOtherProjectAdapter(mContext, projectList);
        mListviewAreaListView.setAdapter(mAdapter);
        mListviewAreaListView.setOnItemClickListener(this);
        //对Dialog的一些设置
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width. The height comes from Utils.getUISize with the factor 1.5, and
        // gravity keeps the window on the bottom edge.
        lp.width = display.getWidth();
        lp.height = Utils.getUISize((Activity) mContext, 1.5);
        lp.gravity = Gravity.BOTTOM;// 设置Dialog位置[底部]
        lp.x = 0;// 对话框位于x轴的位移
        lp.y = 0;// 对话框位于Y轴的位移
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Stores the values later passed to the add-project screen and loads the current page.
     * pageIndex is reset to 1, so this first request goes out with page 1.
     */
    public ChoiceOtherProjectUtils getShareDialog(int id, String number,int clientId,int customerType) {
        this.id = id;
        this.number = number;
        this.clientId = clientId;
        this.customerType = customerType;
        pageIndex = 1;
        getData();
        return this;
    }

    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        HashMap<String, String> hashMap = new HashMap<>();
        // Tag 355 marks this response so onSuccess can recognise it. The page number and
        // Config.pageSize go with the request, and the map adds no body fields.
        HttpClientManager.getInstance().volleyStringRequest_POST_PAGE("/mobileHandle/client/myclientdetail.ashx?action=clientprojectlist&projectid=" + id, pageIndex, Config.pageSize, 355, hashMap, this);
    }

    //刷新回调
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    //加载回调
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        getData();
    }

    //查询项目回调
    @Override
    public void onSuccess(String data, int tag) {
        setLoadingDiaLog(false);
        // Stops the pull indicator on every response, including tags that are not handled.
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            int status = jsonObject.getIntValue("status");
            if (status==200){
                getDateList(data);
            }else {
                dismiss();
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }

    private void getDateList(String data) {
        JSONObject jsonObject = Utils.jsonIsTrue(data);
        // Clearing only on page 1 lets refresh replace the list while load-more appends to it.
        if (pageIndex == 1) {
            projectList.clear();
        }
        JSONArray array = JSON.parseArray(jsonObject.getString("data"));
        // A missing or empty data array adds nothing. On page 1 the list then stays empty after
        // the clear.
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Null array entries are skipped. Each remaining entry copies id,
                // isCurrentProject, projectName and address.
                if (obj != null) {
                    ProjectListEntity entity = new ProjectListEntity();
                    entity.id = obj.getIntValue("id");
                    entity.isCurrentProject = obj.getIntValue("isCurrentProject");
                    entity.name = obj.getString("projectName");
                    entity.address = obj.getString("address");
                    projectList.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object data, int tag) {
        // A failed request only hides the progress indicators. projectList and pageIndex are left
        // as they were.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    //圆形进度条的显示隐藏
    private void setLoadingDiaLog(boolean isShow) {
        if (mDialog == null)
            return;
        if (isShow) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        //添加项目
        if (v.getId()==R.id.add_project_linear){
            // The extras repeat the values stored by getShareDialog. Here id travels under the key
            // "projectId".
            Intent intent = new Intent(mContext, CustomerDefinedEditProjectActivity.class);
            intent.putExtra("projectId", id);
            intent.putExtra("number", number);
            intent.putExtra("clientId", clientId);
            intent.putExtra("customerType", customerType);
            mContext.startActivity(intent);
        }
    }

    //选择其他项目
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the project that is already current does nothing and leaves the sheet open.
        if (projectList.get(position).isCurrentProject == 1)//是当前的项目
            return;
        // Receivers of this action get the chosen project's id. isCurrentProject is never 1 at
        // this point.
        mContext.sendBroadcast(new Intent("com.cloudcubic.mobile.refresh_choice").putExtra("id", projectList.get(position).id).putExtra("isCurrentProject", projectList.get(position).isCurrentProject));//刷新
        try {
            // An exception while saving the name is only logged, so the sheet still closes below.
            Config.setCameraProjectAddress(mContext, projectList.get(position).name);//对拍照上传的地址做处理
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }

    public void show() {
        // Exceptions from showing the window are swallowed, so show() returns normally either way.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
