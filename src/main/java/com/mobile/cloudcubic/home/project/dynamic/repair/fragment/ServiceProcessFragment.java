/*
 * Shows one after-sale repair order's service process tab. getData posts repairDataId and taskId
 * to the ServiceProcessTab endpoint, and onSuccess rebuilds each section from the reply: status,
 * basic info, the application, the order with its custom fields and linked tasks, attachment
 * thumbnails, service progress and service history. onCreate reads the arguments before init,
 * because init uses them to decide whether to load at once (index 0) or wait for executeLoad.
 * Pull-down refresh and a "ServiceProcess" broadcast with isRefresh set both repeat the same
 * request. After each successful reply the fragment broadcasts "TaskNodeDetailsButton" so its host
 * can update a button for this page index.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.repair.TaskNodeDetailsPagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.ServiceAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.ServiceHistoryAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.TaskDispatching;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后流程
 */
public class ServiceProcessFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Inflated root, kept so onSuccess can look up the attachment views by id long after onCreate
     * returns.
     */
    private View view;
    private TextView orderStatusTx;
    private PullToRefreshScrollView mScrollView;

    /**
     * These three containers are emptied with removeAllViews and refilled on every successful
     * reply, so a reload replaces their rows instead of appending to them.
     */
    private LinearLayout detailsLinear;
    private LinearLayout applyDetailsLinear;
    private LinearLayout orderDetailsLinear;

    private LinearLayout serviceLinear;
    private ServiceAdapter mAdapter;//服务进度列表
    /**
     * mAllList holds every progress entry from the last reply, and mList is what the adapter
     * shows: the first three while collapsed, all of them while expanded. onSuccess fills both in
     * the same loop.
     */
    private ArrayList<TaskDispatching> mAllList = new ArrayList<>();
    private ArrayList<TaskDispatching> mList = new ArrayList<>();
    /**
     * 0 means collapsed and 1 means expanded. It starts at 0 and only onClick changes it.
     */
    private int isExtend;//是否展开
    /**
     * Arrow icon whose background onClick swaps between the up and down images.
     */
    private View extendView;

    private LinearLayout taskLinear;
    private ServiceHistoryAdapter mTaskAdapter;//服务历史列表
    /**
     * History rows bound to mTaskAdapter, cleared and refilled on each reply.
     */
    private ArrayList<TaskDispatching> mTaskList = new ArrayList<>();

    private TextView annex_size_tx;
    private GridView mGridView;
    /**
     * Attachments from the last reply. onItemClick rebuilds its preview list from this field, so
     * it must hold the same items the grid adapter shows.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();

    private int projectId;
    /**
     * 1 hides the basic information block, retitles the history heading and, in the application
     * section, shows repair time instead of the contact name. 0 shows the contact name.
     */
    private int isPOLY;

    /**
     * Not sent in the request. It is only forwarded as "id" when a linked task is opened.
     */
    private int id;
    /**
     * repairDataId and taskId are the two parameters of the ServiceProcessTab request.
     */
    private int repairDataId;
    private int taskId;

    /**
     * Created lazily in init and unregistered in onDestroy.
     */
    private MyBroadCast broadCast;
    /**
     * Page position. 0 loads in init, a higher value waits for executeLoad, and the value is
     * echoed back in the TaskNodeDetailsButton broadcast.
     */
    private int index;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_repair_service_process_fragment, container, false);
        this.view = view;

        // Bundle.getInt yields 0 for a missing key. A fragment built only through newInstance
        // therefore has projectId, isPOLY, id, repairDataId and taskId all at 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            isPOLY = bundle.getInt("isPOLY");

            id = bundle.getInt("id");
            repairDataId = bundle.getInt("repairDataId");
            taskId = bundle.getInt("taskId");
            index = bundle.getInt("index", 0);
        }
        // init runs after the arguments are read because it checks isPOLY and index.
        init(view);
        return view;
    }

    private void init(View v) {
        // The null check keeps a repeated init from registering a second receiver.
        if (broadCast == null) {
            broadCast = new MyBroadCast();
            IntentFilter filter = new IntentFilter("ServiceProcess");
            // Registered once per fragment and unregistered in onDestroy. These two calls must
            // stay paired to avoid leaking the receiver.
            getContext().registerReceiver(broadCast, filter);
        }

        orderStatusTx = (TextView) v.findViewById(R.id.order_status);

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pulltorefreshscrollview_words);
        // Mode BOTH also enables pull-up, which onPullUpToRefresh only uses to end the indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        RecyclerView gridView = (RecyclerView) v.findViewById(R.id.recyv_audit);
        gridView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds mList itself. Contents change through clear and add followed by
        // notifyDataSetChanged, so the field must never be reassigned to a new list.
        gridView.setAdapter(mAdapter = new ServiceAdapter(getActivity(), mList));
        ListViewScroll taskView = (ListViewScroll) v.findViewById(R.id.task_list);
        // The same rule applies to mTaskList and mTaskAdapter.
        taskView.setAdapter(mTaskAdapter = new ServiceHistoryAdapter(getActivity(), mTaskList));

        detailsLinear = (LinearLayout) v.findViewById(R.id.details_linear);
        applyDetailsLinear = (LinearLayout) v.findViewById(R.id.apply_details_linear);
        orderDetailsLinear = (LinearLayout) v.findViewById(R.id.order_details_linear);

        serviceLinear = (LinearLayout) v.findViewById(R.id.service_linear);

        v.findViewById(R.id.extend_linear).setOnClickListener(this);
        extendView = v.findViewById(R.id.extend_view);

        taskLinear = (LinearLayout) v.findViewById(R.id.task_linear);

        annex_size_tx = (TextView) v.findViewById(R.id.annex_size_tx);
        mGridView = (GridView) v.findViewById(R.id.annex_grid);

        // Poly orders drop the basic information block, and the history heading gets a different
        // label.
        if (isPOLY == 1) {
            v.findViewById(R.id.repair_basic_information_linear).setVisibility(View.GONE);
            TextView hintTx = (TextView) v.findViewById(R.id.history_hint_tx);
            hintTx.setText("历史工单");
        }

        // Page 0 loads immediately. Other pages defer to executeLoad, so they load only when it
        // runs.
        if (index == 0)
            getData();
    }

    /**
     * Request code 355 routes the reply to the details branch of onSuccess. onSuccess and
     * onFailure both close the loading dialog and the refresh indicator opened here.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/ServiceProcessTab", 355, mapParameter(put("id", repairDataId), put("taskId", taskId)), this);
    }

    @Override
    protected void executeLoad() {
        // The index check stops page 0, which already loaded in init, from loading a second time
        // through this path.
        if (index > 0)
            getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so pull-up just stops the indicator.
        mScrollView.onRefreshComplete();
    }


    @Override
    public void onClick(View v) {
        // Toggles between the full list and its first three entries. For example, with 5 entries,
        // expanding shows all 5 and collapsing shows entries 0, 1 and 2.
        if (v.getId() == R.id.extend_linear) {//展开服务进程
            if (isExtend == 0) {
                isExtend = 1;
                mList.clear();
                mList.addAll(mAllList);
                mAdapter.notifyDataSetChanged();
                extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            } else {
                isExtend = 0;
                mList.clear();
                // Copies at most three entries, and fewer when mAllList is shorter.
                for (int i = 0; i < mAllList.size(); i++) {
                    if (i < 3)
                        mList.add(mAllList.get(i));
                }
                mAdapter.notifyDataSetChanged();
                extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            }
        }
    }

    @Override
    public void onSuccess(String result, int requstCode) {
        // The dialog and indicator are closed before the status check, so an error reply does not
        // leave them spinning.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // On a non-200 status the server's msg is shown and nothing is cleared, so the previous
        // content stays on screen.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            mScrollView.onRefreshComplete();
            return;
        }

        switch (requstCode) {
            case 20872:
                jsonObject = JSON.parseObject(result);
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
                EventBus.getDefault().post("Follow");
                getData();
                break;
            case 355://详情
                // object is reused for each sub-object in turn: data, then basic info, then
                // application, then order info.
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));

                // requireActivity throws IllegalStateException when the fragment is detached. The
                // catch lets the rest of the reply still be parsed.
                try {
                    requireActivity().sendBroadcast(new Intent("TaskNodeDetailsButton")
                            .putExtra("index", index)
                            .putExtra("isShowBtn", object.getIntValue("isShowBtn"))
                            .putExtra("nextTaskNodeCode", object.getString("nextTaskNodeCode"))
                            .putExtra("nextTaskNodeName", object.getString("nextTaskNodeName")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The sections arrive as nested JSON that is re-parsed from its string form.
                object = JSON.parseObject(object.getString("repairBasicInfoArray"));
                orderStatusTx.setText(object.getString("statusStr"));
                if (!TextUtils.isEmpty(object.getString("statusColor"))) {
                    // A color without a leading hash gets one, so "FF5722" becomes "#FF5722". An
                    // empty or null value leaves the current text color.
                    if (object.getString("statusColor").contains("#"))
                        orderStatusTx.setTextColor(Color.parseColor(object.getString("statusColor")));
                    else
                        orderStatusTx.setTextColor(Color.parseColor("#" + object.getString("statusColor")));
                }

                detailsLinear.removeAllViews();
                // When the activity is gone the method returns here, after the details were
                // already cleared and before any other section is rebuilt.
                if (getActivity() == null)
                    return;
                // Each row is followed by an 8 dip spacer from getLinesView, except the last row
                // of a section.
                detailsLinear.addView(getDetailsGroup(getActivity(), "剩余期限：", object.getString("day") + "天"));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                detailsLinear.addView(getDetailsGroup(getActivity(), "保修时间：", object.getString("guaranteeBeginDate") + " 至 " + object.getString("guaranteeEndDate")));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                detailsLinear.addView(getDetailsGroup(getActivity(), "维修基金总额：", "¥" + object.getString("totalAmount")));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                detailsLinear.addView(getDetailsGroup(getActivity(), "已用维修基金：", "¥" + object.getString("useAmount")));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                detailsLinear.addView(getDetailsGroup(getActivity(), "结余维修基金：", "¥" + object.getString("noUseAmount")));
                detailsLinear.addView(getLinesView(getActivity(), 8));

                // Two detail rows are passed to ContractConfigView.getDetailsLinear, and the
                // single view it returns is added.
                detailsLinear.addView(ContractConfigView.getDetailsLinear(getActivity(), getDetailsGroup(getActivity(), "业务员：", object.getString("clerkerName")), getDetailsGroup(getActivity(), "设计师：", object.getString("designerName"))));
                detailsLinear.addView(getLinesView(getActivity(), 8));

                detailsLinear.addView(ContractConfigView.getDetailsLinear(getActivity(), getDetailsGroup(getActivity(), "承包方：", object.getString("externalName")), getDetailsGroup(getActivity(), "客服：", object.getString("servererName"))));
                detailsLinear.addView(getLinesView(getActivity(), 8));

                detailsLinear.addView(getDetailsGroup(getActivity(), "关系人：", object.getString("relateUserName")));

                // The application object is also kept as applyObject, because object is reassigned
                // to the order info below and the attachments are read from the application
                // afterwards.
                object = JSON.parseObject(jsonObject.getJSONObject("data").getString("repairApplyArray"));
                JSONObject applyObject = object;
                applyDetailsLinear.removeAllViews();
                applyDetailsLinear.addView(getDetailsGroup(getActivity(), "客户姓名：", object.getString("customerUserName")));
                applyDetailsLinear.addView(getLinesView(getActivity(), 8));
                applyDetailsLinear.addView(getDetailsGroup(getActivity(), "项目地址：", object.getString("projectAddress")));
                applyDetailsLinear.addView(getLinesView(getActivity(), 8));
                // Non-poly orders show the contact name, and poly orders show the repair time
                // further down.
                if (isPOLY == 0) {
                    applyDetailsLinear.addView(getDetailsGroup(getActivity(), "联系人：", object.getString("contactName")));
                    applyDetailsLinear.addView(getLinesView(getActivity(), 8));
                }
                applyDetailsLinear.addView(getDetailsGroup(getActivity(), "联系电话：", object.getString("contactPhone")));
                applyDetailsLinear.addView(getLinesView(getActivity(), 8));
                if (isPOLY == 1) {
                    applyDetailsLinear.addView(getDetailsGroup(getActivity(), "报修时间：", object.getString("repairTime")));
                    applyDetailsLinear.addView(getLinesView(getActivity(), 8));
                }
                applyDetailsLinear.addView(getDetailsGroup(getActivity(), "常见问题：", object.getString("commonProblemValue")));
                applyDetailsLinear.addView(getLinesView(getActivity(), 8));
                // The label is empty here. Instead the label travels inside the content as an HTML
                // font tag, which getDetailsGroup renders through Utils.isContentHtml.
                applyDetailsLinear.addView(getDetailsGroup(getActivity(), "", "<font color='#9E9E9E'>问题描述：</font>" + object.getString("desc")));


                object = JSON.parseObject(jsonObject.getJSONObject("data").getString("repairInfoArray"));
                orderDetailsLinear.removeAllViews();
                orderDetailsLinear.addView(getDetailsGroup(getActivity(), "当前任务名称：", object.getString("taskName")));
                orderDetailsLinear.addView(getLinesView(getActivity(), 8));
                orderDetailsLinear.addView(getDetailsGroup(getActivity(), "派单人员：", object.getString("assignName")));
                orderDetailsLinear.addView(getLinesView(getActivity(), 8));
                orderDetailsLinear.addView(getDetailsGroup(getActivity(), "创建时间：", object.getString("assignTime")));
                orderDetailsLinear.addView(getLinesView(getActivity(), 8));

                // Each non-null customList entry becomes a "title: remark" row. A missing array
                // adds no rows.
                JSONArray array = JSON.parseArray(object.getString("customList"));//自定义数据
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject customObject = array.getJSONObject(i);

                        if (customObject != null) {
                            orderDetailsLinear.addView(getDetailsGroup(getActivity(), customObject.getString("title") + "：", customObject.getString("remark")));//此处是自定义名称
                            orderDetailsLinear.addView(getLinesView(getActivity(), 8));
                        }
                    }
                }

                // Entry 0 gets the related-task label. Later entries get the multi-task label,
                // which getDetailsGroupIntent makes transparent so their names line up beneath the
                // first.
                array = JSON.parseArray(object.getString("relateTask"));//关联和多联任务
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject customObject = array.getJSONObject(i);

                        if (i == 0)//第一条是关联任务
                            orderDetailsLinear.addView(getDetailsGroupIntent(getActivity(), "关联任务：", customObject.getString("taskName"), customObject.getIntValue("id"), customObject.getIntValue("taskId")));
                        else//其它为多联任务
                            orderDetailsLinear.addView(getDetailsGroupIntent(getActivity(), "多联任务：", customObject.getString("taskName"), customObject.getIntValue("id"), customObject.getIntValue("taskId")));
                        orderDetailsLinear.addView(getLinesView(getActivity(), 8));
                    }
                }


                // Cleared first, so attachments from an earlier reply cannot remain when the new
                // list is shorter or absent.
                imageRows.clear();
                //初始化附件
                JSONArray imageArray = JSON.parseArray(applyObject.getString("repairApplyAttachList"));
                if (imageArray != null) {
                    for (int i = 0; i < imageArray.size(); i++) {
                        JSONObject imageJson = imageArray.getJSONObject(i);
                        PicsItems mItems = new PicsItems();
                        // The path is trimmed before Utils.getImageFileUrl turns it into the
                        // thumbnail URL.
                        mItems.setImg_url(Utils.getImageFileUrl(imageJson.getString("path").trim()));
                        imageRows.add(mItems);
                    }
                }

                // The attachment section is shown only when at least one image arrived, and hidden
                // otherwise.
                if (imageRows != null && imageRows.size() > 0) {
                    view.findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);

                    // annex_bg_view and annex_rela are shown only for 3 or more images.
                    if (imageRows.size() >= 3) {
                        view.findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                        view.findViewById(R.id.annex_rela).setVisibility(View.GONE);
                    }

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    // Multiplier by image count: 1 to 3 gives 1, 4 to 6 gives 2, 7 to 9 gives 3,
                    // and so on. It only takes effect when the count is a multiple
                    // of 3.
                    int maxWidth = 1;
                    if (imageRows.size() <= 3)
                        maxWidth = 1;
                    else if (imageRows.size() > 3 && imageRows.size() <= 6)
                        maxWidth = 2;
                    else if (imageRows.size() > 6 && imageRows.size() <= 9)
                        maxWidth = 3;
                    else
                        maxWidth = (imageRows.size() + 2) / 3;

                    // Example with 6 images: 6 % 3 is 0, so this value is kept as dynamicWidth
                    // times 2 minus 6 times dp(25).
                    int width = DynamicView.dynamicWidth(getActivity()) * maxWidth - imageRows.size() * Utils.dp2px(getActivity(), 25);

                    if (imageRows.size() % 3 != 0) {
                        // Example with 4 images: the width becomes dynamicWidth / 3 * 4 minus 4
                        // times dp(25). The division is integer and happens first, so a
                        // dynamicWidth of 1080 gives 360 * 4 = 1440 before the subtraction.
                        width = DynamicView.dynamicWidth(getActivity()) / 3 * imageRows.size() - imageRows.size() * Utils.dp2px(getActivity(), 25);
                    }
                    params.width = width;
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    // annex_bg_view is sized to 60 dp wide, with a height from Utils.getUISize at
                    // 0.255.
                    int wid = Utils.dp2px(getActivity(), 60);
                    double hei = Utils.getUISize(getActivity(), 0.255);
                    DynamicView.dynamicSizeRela(wid, hei, view.findViewById(R.id.annex_bg_view));

                    mGridView.setLayoutParams(params);
                    // The column count equals the image count, so all thumbnails sit on one row.
                    // setHorizontalSpacing takes pixels.
                    mGridView.setNumColumns(imageRows.size());
                    mGridView.setHorizontalSpacing(10);
                    mGridView.setAdapter(new ImgGridAdapter(getActivity(), imageRows));
                    // Taps on a thumbnail reach onItemClick, which opens the preview.
                    mGridView.setOnItemClickListener(this);

                    annex_size_tx.setText("共 " + imageRows.size() + " 张");
                } else
                    view.findViewById(R.id.annex_linear).setVisibility(View.GONE);


                // Both lists are rebuilt together: the first three entries go to mList and every
                // entry goes to mAllList.
                mList.clear();//服务进度表
                mAllList.clear();//服务进度表
                array = JSON.parseArray(jsonObject.getJSONObject("data").getString("serverFlowInfoArray"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject customObject = array.getJSONObject(i);
                        TaskDispatching mDispatching = new TaskDispatching();
                        mDispatching.name = customObject.getString("moduleName");
                        mDispatching.remark = customObject.getString("description");
                        mDispatching.time = customObject.getString("createTime");

                        if (i < 3)
                            mList.add(mDispatching);

                        mAllList.add(mDispatching);
                    }
                }
                mAdapter.notifyDataSetChanged();

                // The progress section is hidden when the reply has no entries.
                if (mList.size() == 0)
                    serviceLinear.setVisibility(View.GONE);
                else
                    serviceLinear.setVisibility(View.VISIBLE);


                mTaskList.clear();//服务历史表
                // History rows take description as their name and carry no remark.
                array = JSON.parseArray(jsonObject.getJSONObject("data").getString("serviceHistoryArray"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject customObject = array.getJSONObject(i);
                        TaskDispatching mDispatching = new TaskDispatching();
                        mDispatching.name = customObject.getString("description");
                        mDispatching.time = customObject.getString("createTime");
                        mTaskList.add(mDispatching);
                    }
                }
                mTaskAdapter.notifyDataSetChanged();

                if (mTaskList.size() == 0)
                    taskLinear.setVisibility(View.GONE);
                else
                    taskLinear.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requstCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int srcTopicid, long id) {//附件图片预览
        List<FileProjectDynamic> fileProjectDynamics = new ArrayList<FileProjectDynamic>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic businessFiles = new FileProjectDynamic();
            businessFiles.url = imageRows.get(i).getImg_url();
            businessFiles.fileName = imageRows.get(i).getTitle();
            fileProjectDynamics.add(businessFiles);
        }
        FileLoaderUtil.getInstance(getActivity()).mFindFile(fileProjectDynamics, srcTopicid, "附件预览");
    }


    /**
     * Builds one label and value row: a grey label with id 100000003 and dark content placed to
     * its right, centred vertically. The content goes through Utils.isContentHtml so HTML in a
     * value is rendered. The row's click listener is the host activity itself.
     */
    private RelativeLayout getDetailsGroup(Activity contexts, String hintTx, String hint) {
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(contexts, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, ContextCompat.getColor(contexts, R.color.white));
        mRelativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mHintTextView = ViewUtils.getHintTextView(contexts, 100000003, contexts.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hintTx);
        mRelativeLayout.addView(mHintTextView, mLayoutParams);

        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView contents = ViewUtils.getTextView(contexts, 10000005, contexts.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        contents.setText(com.mobile.cloudcubic.utils.Utils.isContentHtml(hint));
        contents.setEllipsize(TextUtils.TruncateAt.END);
        mRelativeLayout.addView(contents, mParams);
        mRelativeLayout.setOnClickListener((View.OnClickListener) contexts);
        return mRelativeLayout;
    }

    /**
     * Same layout as getDetailsGroup, but the text is plain and only the content responds to taps.
     * Labels without the related-task text turn transparent. The id and taskId parameters shadow
     * the fragment's fields inside this method.
     */
    private RelativeLayout getDetailsGroupIntent(Activity contexts, String hintTx, String hint, int id, int taskId) {
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(contexts, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, contexts.getResources().getColor(R.color.white));
        mRelativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mHintTextView = ViewUtils.getHintTextView(contexts, 100000003, contexts.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hintTx);
        if (!hintTx.contains("关联任务"))//多联任务的标题透明显示
            mHintTextView.setTextColor(ContextCompat.getColor(contexts, R.color.transparent));
        mRelativeLayout.addView(mHintTextView, mLayoutParams);

        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView contents = ViewUtils.getTextView(contexts, 10000005, contexts.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        contents.setText(hint);
        contents.setEllipsize(TextUtils.TruncateAt.END);
        // The link colour depends on the row's id argument, the same value the click handler
        // below tests.
        if (id > 0) {
            contents.setTextColor(ContextCompat.getColor(contexts, R.color.purpose_important_blue_color_1f79ff));
        }
        mRelativeLayout.addView(contents, mParams);
        contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap opens the task details page only when the row's id is above 0. For
                // example, a row whose id is 0 ignores taps.
                if (id > 0) {
                    Intent intent = new Intent(getActivity(), TaskNodeDetailsPagerActivity.class);
                    intent.putExtra("projectId", projectId);
                    // The explicit qualifier is needed because the parameter id shadows the field.
                    // The fragment's own id goes out as "id", and the row's id goes out as
                    // "repairDataId".
                    intent.putExtra("id", ServiceProcessFragment.this.id);
                    intent.putExtra("repairDataId", id);
                    intent.putExtra("taskId", taskId);
                    startActivity(intent);
                }
            }
        });
        return mRelativeLayout;
    }

    /**
     * Returns an empty view of the given dip height, used as a vertical gap between detail rows.
     */
    private View getLinesView(Activity contexts, int size) {
        View mView = new View(contexts);
        mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(contexts, size)));
        return mView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(broadCast);
    }

    //------------------------------------------广播处理---------------------------------------------------------------------------------
    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ServiceProcess")) {
                Bundle bundle = intent.getExtras();
                if (bundle.getBoolean("isRefresh", false)) {
                    getData();
                }
            }
        }

    }

    /**
     * Builds a fragment whose arguments hold only index.
     */
    public static ServiceProcessFragment newInstance(int index) {
        Bundle args = new Bundle();
        // Stores the index under "index", the key onCreate reads.
        args.putInt("index", index);
        ServiceProcessFragment fragment = new ServiceProcessFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
