/*
 * Shows the after-sale repair service process for one repair record: it posts repairDataId and
 * taskId to a service endpoint, then rebuilds basic info, application details, order details with
 * linked tasks, an attachment strip, a service-flow list and a service history from that one
 * response. The first load starts in init when index is 0, or in executeLoad when index is
 * positive. The load is repeated on pull-down, on a "ServiceProcess" broadcast carrying isRefresh
 * true, and after a request code 20872 success. Each 355 response also broadcasts
 * "TaskNodeDetailsButton" with the button state for the host screen. The service-flow section
 * keeps every entry in mAllList and displays mList, holding either the first three entries or all
 * of them, toggled by the extend row.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
 * 服务流程 */
public class BLServiceProcessFragment extends SingleBaseFragment implements OnRefreshListener2<ScrollView>, OnItemClickListener, OnClickListener {
    /**
     * 0 means load as soon as the view is built; a positive value defers the first load to
     * executeLoad. The value is also sent back in the TaskNodeDetailsButton broadcast.
     */
    private int index;//从哪个项目流程进来
    private View view, extendView;
    private PullToRefreshScrollView mScrollView;
    private ServiceAdapter mAdapter;
    /**
     * Full service-flow list from the last response. mList is the displayed subset (first three
     * when collapsed, all when expanded) and is the list given to ServiceAdapter, so changes go
     * into mList followed by notifyDataSetChanged.
     */
    private ArrayList<TaskDispatching> mAllList = new ArrayList<TaskDispatching>();
    private ArrayList<TaskDispatching> mList = new ArrayList<TaskDispatching>();
    private LinearLayout detailsLinear, applyDetailsLinear, orderDetailsLinear, serviceLinear, taskLinear;
    private TextView orderStatusTx, annex_size_tx;
    private GridView mGridView;
    /**
     * Attachment images from the last response, cleared and refilled on each 355 success; also the
     * source for the preview opened in onItemClick, so its order must match the grid.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();
    private ServiceHistoryAdapter mTaskAdapter;
    private ArrayList<TaskDispatching> mTaskList = new ArrayList<TaskDispatching>();
    /**
     * isExtend is 0 for the collapsed service-flow list and 1 for expanded. projectId and id are
     * passed on to linked-task screens, while repairDataId and taskId are the request parameters
     * for getData.
     */
    private int isExtend, projectId, id , repairDataId , taskId;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_project_dynamic_repair_service_process_fragment, container, false);
        Bundle bundle = getArguments();
        // Without arguments every id and index stay 0, so init still triggers an immediate load.
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            id = bundle.getInt("id", 0);
            repairDataId  = bundle.getInt("repairDataId",0);
            taskId  = bundle.getInt("taskId",0);
            index  = bundle.getInt("index",0);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        // The receiver is registered here and unregistered in onDestroy through the broadCast
        // field, so init must run once per instance for the same receiver to be the one removed.
        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter("ServiceProcess");
        getContext().registerReceiver(broadCast, filter);
        orderStatusTx = (TextView)view.findViewById(R.id.order_status);
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_words);
        ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, false);
        // Both pull directions are enabled: pull-down reloads and pull-up only ends the refresh
        // indicator.
        mScrollView.setOnRefreshListener(this);
        RecyclerView mAuditListView = view.findViewById(R.id.recyv_audit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        mAuditListView.setLayoutManager(layoutManager);
        // onSuccess refills mList and mTaskList in place and then calls notifyDataSetChanged,
        // rather than assigning new list objects.
        mAuditListView.setAdapter(mAdapter = new ServiceAdapter(getActivity(), mList));
        ListViewScroll mListView = view.findViewById(R.id.task_list);
        mListView.setAdapter(mTaskAdapter = new ServiceHistoryAdapter(getActivity(), mTaskList));
        detailsLinear = (LinearLayout) view.findViewById(R.id.details_linear);
        applyDetailsLinear = (LinearLayout) view.findViewById(R.id.apply_details_linear);
        orderDetailsLinear = (LinearLayout) view.findViewById(R.id.order_details_linear);
        serviceLinear = (LinearLayout) view.findViewById(R.id.service_linear);
        view.findViewById(R.id.extend_linear).setOnClickListener(this);
        extendView = view.findViewById(R.id.extend_view);
        taskLinear = (LinearLayout) view.findViewById(R.id.task_linear);
        annex_size_tx = view.findViewById(R.id.annex_size_tx);
        mGridView = view.findViewById(R.id.annex_grid);
        // Only index 0 loads here; positive indexes wait for executeLoad, and negative ones load
        // only on pull-down or broadcast.
        if(index == 0){
            getData();
        }
    }

    private void getData() {
        // The loading dialog is closed again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // Request code 355 routes the response to the main branch of onSuccess; the server's id
        // parameter is repairDataId, not the fragment's id field.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/ServiceProcessTab", 355, mapParameter(
                put("id", repairDataId),
                put("taskId", taskId)
        ), this);
    }

    @Override
    protected void executeLoad() {
        // Deferred first load for fragments with a positive index; index 0 has already loaded in
        // init, so this check prevents a second request.
        if(index > 0){
            getData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // There is no paging: pull-up just stops the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.extend_linear:
                // Expanding copies all of mAllList into mList; collapsing rebuilds mList from the
                // first three entries. With three or fewer entries both states show the same rows
                // and only the arrow icon changes.
                if (isExtend == 0) {
                    isExtend = 1;
                    mList.clear();
                    mList.addAll(mAllList);
                    mAdapter.notifyDataSetChanged();
                    extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
                } else {
                    isExtend = 0;
                    mList.clear();
                    for (int i = 0; i < mAllList.size(); i++) {
                        if (i < 3) {
                            mList.add(mAllList.get(i));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Utils.jsonIsTrue yields the envelope whose status and msg are checked; any status other
        // than 200 shows msg in a dialog and leaves every section as it was.
        JSONObject object = Utils.jsonIsTrue(result);
        JSONObject dataObject;
        if (object.getIntValue("status") == 200) {
            if (requestCode == 355) {
                dataObject = JSON.parseObject(object.getString("data"));
                try {
                    // requireActivity throws when the fragment is not attached; the catch keeps
                    // that from stopping the rendering below.
                    requireActivity().sendBroadcast(new Intent("TaskNodeDetailsButton").
                            putExtra("index", index).
                            putExtra("isShowBtn", dataObject.getIntValue("isShowBtn")).
                            putExtra("nextTaskNodeCode", dataObject.getString("nextTaskNodeCode")).
                            putExtra("nextTaskNodeName", dataObject.getString("nextTaskNodeName")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject object2 = JSON.parseObject(dataObject.getString("repairBasicInfoArray"));
                orderStatusTx.setText(object2.getString("statusStr"));
                // statusColor may come with or without a leading '#': "FF5722" becomes "#FF5722"
                // before Color.parseColor, which throws IllegalArgumentException for text that is
                // not a valid hex color. An empty value keeps the previous color.
                if(!TextUtils.isEmpty(object2.getString("statusColor"))){
                    if(object2.getString("statusColor").contains("#")){
                        orderStatusTx.setTextColor(Color.parseColor(object2.getString("statusColor")));
                    } else {
                        orderStatusTx.setTextColor(Color.parseColor("#" + object2.getString("statusColor")));
                    }
                }
                // Each section clears its container before adding rows, so repeated loads replace
                // rather than append; every row except the last is followed by an 8 dp gap from
                // getLinesView.
                detailsLinear.removeAllViews();
                detailsLinear.addView(getDetailsGroup(getActivity(), "剩余期限：", object2.getString("day") + "天"));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                detailsLinear.addView(getDetailsGroup(getActivity(), "报修时间：", object2.getString("guaranteeBeginDate") + " 至 " + object2.getString("guaranteeEndDate")));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                detailsLinear.addView(getDetailsGroup(getActivity(), "维修基金总额：", "¥" + object2.getString("totalAmount")));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                detailsLinear.addView(getDetailsGroup(getActivity(), "已用维修基金：", "¥" + object2.getString("useAmount")));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                detailsLinear.addView(getDetailsGroup(getActivity(), "结余维修基金：", "¥" + object2.getString("noUseAmount")));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                detailsLinear.addView(ContractConfigView.getDetailsLinear(getActivity(), getDetailsGroup(getActivity(), "业务员：", object2.getString("clerkerName")), getDetailsGroup(getActivity(), "设计师：", object2.getString("designerName"))));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                detailsLinear.addView(ContractConfigView.getDetailsLinear(getActivity(), getDetailsGroup(getActivity(), "承包方：", object2.getString("externalName")), getDetailsGroup(getActivity(), "客服：", object2.getString("servererName"))));
                detailsLinear.addView(getLinesView(getActivity(), 8));
                detailsLinear.addView(getDetailsGroup(getActivity(), "关系人：", object2.getString("relateUserName")));

                JSONObject applyObject = JSON.parseObject(dataObject.getString("repairApplyArray"));
                applyDetailsLinear.removeAllViews();
                applyDetailsLinear.addView(getDetailsGroup(getActivity(), "客户姓名：", applyObject.getString("customerUserName")));
                applyDetailsLinear.addView(getLinesView(getActivity(), 8));
                applyDetailsLinear.addView(getDetailsGroup(getActivity(), "项目地址：", applyObject.getString("projectAddress")));
                applyDetailsLinear.addView(getLinesView(getActivity(), 8));
                applyDetailsLinear.addView(getDetailsGroup(getActivity(), "联系人：", applyObject.getString("contactName")));
                applyDetailsLinear.addView(getLinesView(getActivity(), 8));
                applyDetailsLinear.addView(getDetailsGroup(getActivity(), "联系电话：", applyObject.getString("contactPhone")));
                applyDetailsLinear.addView(getLinesView(getActivity(), 8));
                applyDetailsLinear.addView(getDetailsGroup(getActivity(), "常见问题：", applyObject.getString("commonProblemValue")));
                applyDetailsLinear.addView(getLinesView(getActivity(), 8));
                // The description row has an empty label and carries its grey label inside the
                // value as a font tag; getDetailsGroup sets the value through Utils.isContentHtml,
                // unlike getDetailsGroupIntent, which sets plain text.
                applyDetailsLinear.addView(getDetailsGroup(getActivity(), "", "<font color='#9E9E9E'>问题描述：</font>" + applyObject.getString("desc")));

                // object2 is reused for the order section; the basic-info object is not read after
                // this point.
                object2 = JSON.parseObject(dataObject.getString("repairInfoArray"));
                orderDetailsLinear.removeAllViews();
                orderDetailsLinear.addView(getDetailsGroup(getActivity(), "当前任务名称：", object2.getString("taskName")));
                orderDetailsLinear.addView(getLinesView(getActivity(), 8));
                orderDetailsLinear.addView(getDetailsGroup(getActivity(), "派单人员：", object2.getString("assignName")));
                orderDetailsLinear.addView(getLinesView(getActivity(), 8));
                orderDetailsLinear.addView(getDetailsGroup(getActivity(), "创建时间：", object2.getString("assignTime")));
                orderDetailsLinear.addView(getLinesView(getActivity(), 8));

                // A missing relateTask array adds no linked-task rows.
                JSONArray jsonArray = JSON.parseArray(object2.getString("relateTask"));
                JSONObject jo;
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        jo = jsonArray.getJSONObject(i);
                        // The first linked task gets the visible label; later ones get a different
                        // label that getDetailsGroupIntent paints transparent, so their values
                        // line up under the first. Three linked tasks give one labelled row and
                        // two aligned rows without a visible label.
                        if (i == 0) {
                            orderDetailsLinear.addView(getDetailsGroupIntent(getActivity(), "关联任务：", jo.getString("taskName"), jo.getIntValue("id"), jo.getIntValue("taskId")));
                        } else {
                            orderDetailsLinear.addView(getDetailsGroupIntent(getActivity(), "多联任务：", jo.getString("taskName"), jo.getIntValue("id"), jo.getIntValue("taskId")));
                        }
                        orderDetailsLinear.addView(getLinesView(getActivity(), 8));
                    }
                }

                imageRows.clear();
                // Attachments come from the application object, not the top-level data; each path
                // is trimmed and turned into a full image URL by Utils.getImageFileUrl.
                jsonArray = JSON.parseArray(applyObject.getString("repairApplyAttachList"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        jo = jsonArray.getJSONObject(i);
                        PicsItems mItems = new PicsItems();
                        mItems.setImg_url(Utils.getImageFileUrl(jo.getString("path").trim()));
                        imageRows.add(mItems);
                    }
                }
                // imageRows is never null here; an empty list hides the whole attachment block.
                if (imageRows != null && imageRows.size() > 0) {
                    view.findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                    // Three or more images show annex_bg_view and annex_rela; one or two images
                    // hide them.
                    if (imageRows.size() >= 3) {
                        view.findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                        view.findViewById(R.id.annex_rela).setVisibility(View.GONE);
                    }

                    // The cast requires the grid's parent to be a LinearLayout; any other parent
                    // type would throw ClassCastException here.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    // Row count used for the strip width: up to 3 images gives 1, up to 6 gives 2,
                    // up to 9 gives 3, and so on. With 6 images and a dynamic width of 900 px,
                    // minus 6 × 25 dp (75 px each), h = 900 × 2 − 450 = 1350.
                    int k = (imageRows.size() + 2) / 3;
                    int h = DynamicView.dynamicWidth(getActivity()) * k - imageRows.size() * Utils.dp2px(getActivity(), 25);

                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    // Counts that are not multiples of three switch to one third of the dynamic
                    // width per image, minus the same 25 dp each: 4 images at 900 px give 300 × 4
                    // − 4 × 75 = 900. For multiples of three, k equals the count divided by three,
                    // so both formulas agree except for the rounding of width / 3.
                    if (imageRows.size() % 3 != 0) {
                        int width = DynamicView.dynamicWidth(getActivity()) / 3;
                        h = width * imageRows.size() - imageRows.size() * Utils.dp2px(getActivity(), 25);
                    }
                    layoutParams.width = h;

                    DynamicView.dynamicSizeRela(Utils.dp2px(getActivity(), 60), Utils.getUISize(getActivity(), 0.255), view.findViewById(R.id.annex_bg_view));
                    mGridView.setLayoutParams(layoutParams);
                    // One column per image lays every attachment in a single horizontal row whose
                    // total width is the h computed above.
                    mGridView.setNumColumns(imageRows.size());
                    mGridView.setHorizontalSpacing(10);
                    mGridView.setAdapter(new ImgGridAdapter(getActivity(), imageRows));
                    mGridView.setOnItemClickListener(this);
                    annex_size_tx.setText("共 " + imageRows.size() + " 张");
                } else {
                    view.findViewById(R.id.annex_linear).setVisibility(View.GONE);
                }

                // Both lists are rebuilt from serverFlowInfoArray, and the displayed list starts
                // again with the first three entries.
                mList.clear();
                mAllList.clear();
                jsonArray = JSON.parseArray(dataObject.getString("serverFlowInfoArray"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        jo = jsonArray.getJSONObject(i);
                        TaskDispatching mItem = new TaskDispatching();
                        mItem.name = jo.getString("moduleName");
                        mItem.remark = jo.getString("description");
                        mItem.time = jo.getString("createTime");
                        if (i < 3) {
                            mList.add(mItem);
                        }
                        mAllList.add(mItem);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // mList is empty only when the response had no flow entries, so the whole section
                // hides then.
                if (mList.size() == 0) {
                    serviceLinear.setVisibility(View.GONE);
                } else {
                    serviceLinear.setVisibility(View.VISIBLE);
                }

                mTaskList.clear();
                jsonArray = JSON.parseArray(dataObject.getString("serviceHistoryArray"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        jo = jsonArray.getJSONObject(i);
                        TaskDispatching mItem = new TaskDispatching();
                        // History rows reuse TaskDispatching with the description stored in name
                        // and no remark.
                        mItem.name = jo.getString("description");
                        mItem.time = jo.getString("createTime");
                        mTaskList.add(mItem);
                    }
                }
                mTaskAdapter.notifyDataSetChanged();
                if (mTaskList.size() == 0) {
                    taskLinear.setVisibility(View.GONE);
                } else {
                    taskLinear.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 20872) {
                // On success, the server message is shown, the string "Follow" is posted on
                // EventBus for its subscribers, and the page reloads through getData.
                JSONObject jo = JSON.parseObject(result);
                ToastUtils.showShortToast(getActivity(), jo.getString("msg"));
                EventBus.getDefault().post("Follow");
                getData();
            }
        } else {
            DialogBox.alert(getActivity(), object.getString("msg"));
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Failures close the dialog and the refresh indicator and pass the error to
        // Config.setRequestFailure; the displayed sections are not cleared.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview takes FileProjectDynamic items, so each image URL is copied across in the
        // same order; the clicked position then indexes the same image, because ImgGridAdapter was
        // built from imageRows.
        List<FileProjectDynamic> imgRows = new ArrayList<FileProjectDynamic>();
        FileProjectDynamic bean;
        for (int i = 0; i < imageRows.size(); i++) {
            bean = new FileProjectDynamic();
            bean.url = imageRows.get(i).getImg_url();
            imgRows.add(bean);
        }
        FileLoaderUtil.getInstance(getActivity()).mFindFile(imgRows, position, "附件预览");
    }

    /**
     * Builds one label/value row: the grey label has id 100000003 and the value is placed RIGHT_OF
     * that id, vertically centered and ellipsized at the end. The ids repeat in every row, which
     * works because RelativeLayout resolves rules among siblings of one parent. The row's click
     * listener is the host activity cast to OnClickListener, so an activity that does not
     * implement it causes ClassCastException.
     */
    private RelativeLayout getDetailsGroup(Activity activity, String name, String text) {
        RelativeLayout detailsGroup = ViewUtils.getRelaLayout(activity, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, ContextCompat.getColor(activity, R.color.white));
        detailsGroup.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        detailsGroup.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources()
                .getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, name), params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textView = ViewUtils.getTextView(activity, 10000005,
                activity.getResources().getColor(R.color.purpose_important_color_212121), 14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, text);
        textView.setText(Utils.isContentHtml(text));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        detailsGroup.addView(textView, params);
        detailsGroup.setOnClickListener((OnClickListener) activity);
        return detailsGroup;
    }

    /**
     * Linked-task row with the same layout as getDetailsGroup, except that the value is plain text
     * and any label other than the 关联任务 one is transparent. When the row's repairDataId is
     * positive, the value turns blue and a click opens TaskNodeDetailsPagerActivity. The
     * repairDataId and taskId parameters shadow the fields, so the intent carries the linked
     * task's ids while projectId and id come from this fragment.
     */
    private RelativeLayout getDetailsGroupIntent(Activity activity, String name, String text, int repairDataId , int taskId) {
        RelativeLayout detailsGroup = ViewUtils.getRelaLayout(activity, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        detailsGroup.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView hintTextView = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, name);
        if(!name.contains("关联任务")){
            hintTextView.setTextColor(ContextCompat.getColor(activity, R.color.transparent));
        }
        detailsGroup.addView(hintTextView, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textView = ViewUtils.getTextView(activity, 10000005,
                activity.getResources().getColor(R.color.purpose_important_color_212121), 14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, text);
        textView.setText(text);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if(repairDataId > 0){
            textView.setTextColor(ContextCompat.getColor(activity, R.color.purpose_important_blue_color_1f79ff));
        }
        detailsGroup.addView(textView, params);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(repairDataId > 0){
                    Intent intent = new Intent(getActivity(), TaskNodeDetailsPagerActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", id);
                    intent.putExtra("repairDataId", repairDataId);
                    intent.putExtra("taskId", taskId);
                    startActivity(intent);
                }
            }
        });
        return detailsGroup;
    }

    //分割线
    private View getLinesView(Activity activity, int height) {
        // height is in dp and is converted with Utils.dip2px; no background is set, so the view
        // only adds a gap of that height between rows.
        View linesViews = new View(activity);
        linesViews.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height)));
        return linesViews;
    }

    /**
     * Handles the "ServiceProcess" action registered in init and reloads only when the sender sets
     * isRefresh to true. An intent without any extras makes getExtras return null, so senders must
     * attach extras.
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ServiceProcess")) {
                boolean isRefresh = intent.getExtras().getBoolean("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            }
        }
    }

    /**
     * Held so onDestroy can unregister the same instance that init registered.
     */
    private MyBroadCast broadCast;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on init having run for this instance.
        getContext().unregisterReceiver(broadCast);
    }

    /**
     * Wraps viewId in an arguments Bundle under the key "typeId" and attaches it to the new
     * fragment before returning it.
     */
    public static BLServiceProcessFragment newInstance(int viewId) {
        Bundle args = new Bundle();
        args.putInt("typeId", viewId);
        BLServiceProcessFragment fragment = new BLServiceProcessFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
