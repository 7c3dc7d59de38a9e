/*
 * Shows one project's letter of intent and its deposit details, loaded from the server, and offers
 * create, edit, submit, delete, reject, examine or reverse-examine actions depending on the
 * record's status. `onCreate` reads the project id from the arguments, registers a receiver for
 * the "project_topayfor" broadcast and binds the views. `executeLoad`, a pull-down or a refresh
 * broadcast calls `getData`, whose response (request code 357) reaches `getDateList`; that method
 * fills the views and chooses the bottom buttons. Clicks either open other screens or send
 * submit/delete requests under code 20872, and a successful one of those reloads the list.
 * `mToPayForId`, `activeId` and `mTopayForStatus` are written by the last load and read by the
 * click handlers, so before any load they are all zero.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.AddRejectOrExamineActivity;
import com.mobile.cloudcubic.home.design.details.CreatedLetterOfIntentActivity;
import com.mobile.cloudcubic.home.design.details.EditLetterOfIntentActivity;
import com.mobile.cloudcubic.home.design.details.TopayForEventDetailsActivity;
import com.mobile.cloudcubic.home.design.details.adapter.DesignImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener, click listener and request callback: every request
 * passes `this`, so every response comes back to `onSuccess` or `onFailure`.
 */
public class ToPayForFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    /**
     * The same list instance is handed to `mGridAdapter`, so it is cleared and refilled in place
     * and then the adapter is notified, never replaced.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();
    private int id;//项目id
    private int activeId;//活动id
    /**
     * Registered in `onCreate` and unregistered in `onDestroy`; the two calls must stay paired on
     * the same activity.
     */
    private BroadCast mBroadReceiver;
    private View mEditView, mExamineView, mViewLine; //编辑驳回图标，审核驳回图标
    private LinearLayout mToPayForLinear, mEditLinear, mExamineLinear, mDeleteLinear, mPartakeEventLinear;//意向书，编辑，审核、删除
    private TextView mToPayForTx, mSubmitTx, mCreateDate, mMoneyDate, mReceivableMoney, mPaidMoney, mToPayForInfo, mMeasureRejectTx, mEventTx, mTopayforContent;
    private TextView mEditTx, mExamineTx;//编辑、审核
    private ListViewScroll mRejectList;
    private RecyclerView mRecyclerGird;
    private PullToRefreshScrollView mScrollView;
    private DesignImgItemAdapter mGridAdapter;
    private MeasureOpinionAdapter mAdapter;
    /**
     * Server id of the loaded record; a value of 0 or less means no record exists, which turns the
     * submit button into a create button and makes `getDateList` show the empty hint.
     */
    private int mToPayForId;

    /**
     * Shared by reference with `mAdapter`, so it is refilled in place just like `imageRows`.
     */
    private List<MeasureOpinion> rejectList = new ArrayList<>();
    private RelativeLayout mMeasureRejectRela;
    private View mMeasureRejectIcon;

    /**
     * Drives both the badge colour and button set in `getDateList` and the branches in `onClick`;
     * a value outside 0–4 leaves the previous buttons and labels untouched.
     */
    private int mTopayForStatus;//订单的状态 0：新建，1：待审核，2：审核通过，3：驳回，4：修改

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_design_details_fragment_topayfor_fragment, container, false);
        // Arguments come from `newInstance`; if they are missing, `id` stays 0 until `executeLoad`
        // tries again.
        Bundle bundle = getArguments();
        if (bundle != null) {//获取参数
            id = bundle.getInt("id");
        }
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_topayfor");
        // The filter admits only the "project_topayfor" action, so the receiver's check on the
        // action string always matches.
        getActivity().registerReceiver(mBroadReceiver, filter);

        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // A zero id is read from the arguments a second time before loading, so a request is never
        // built from the default 0 when the arguments are available by then.
        if(id==0){//当参数问题时，重新取
            Bundle bundle = getArguments();
            if (bundle != null) {//获取参数
                id = bundle.getInt("id");
            }
        }
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 routes the response to `getDateList` in `onSuccess`; the loading dialog
        // opened here is closed in `onSuccess` or `onFailure`.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/letterInfoHandle.ashx?action=list&projectid=" + id, 357, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in `onCreate`, after the superclass
        // teardown.
        getActivity().unregisterReceiver(mBroadReceiver);
    }

    /**
     * Triggers a reload only when the broadcast carries isRefresh=true; a broadcast without the
     * extra defaults to false and does nothing.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("project_topayfor")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh)
                    getData();
            }
        }
    }

    private void initView(View view) {
        mToPayForLinear = (LinearLayout) view.findViewById(R.id.topayfor_linear);
        mToPayForTx = (TextView) view.findViewById(R.id.topayfor_tx);
        mToPayForTx.setText("暂无意向书\n请创建");
        mPartakeEventLinear = (LinearLayout) view.findViewById(R.id.partake_event_linear);
        mPartakeEventLinear.setOnClickListener(this);
        mCreateDate = (TextView) view.findViewById(R.id.create_date);
        mMoneyDate = (TextView) view.findViewById(R.id.money_date);
        mReceivableMoney = (TextView) view.findViewById(R.id.receivable_money);
        mPaidMoney = (TextView) view.findViewById(R.id.paid_money);
        mEventTx = (TextView) view.findViewById(R.id.event_tx);
        mToPayForInfo = (TextView) view.findViewById(R.id.topayfor_info);
        mTopayforContent = (TextView) view.findViewById(R.id.topayfor_content);
        mRecyclerGird = (RecyclerView) view.findViewById(R.id.listview_topayfor_rl);

        //驳回
        mMeasureRejectIcon = view.findViewById(R.id.topayfor_reject_icon);
        mMeasureRejectRela = (RelativeLayout) view.findViewById(R.id.topayfor_reject_rela);
        mMeasureRejectTx = (TextView) view.findViewById(R.id.topayfor_reject_tx);
        mMeasureRejectRela.setOnClickListener(this);
        mRejectList = (ListViewScroll) view.findViewById(R.id.topayfor_reject_list);
        mAdapter = new MeasureOpinionAdapter(getActivity(), rejectList);
        mRejectList.setAdapter(mAdapter);

        //上拉加载下拉刷新
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down fetches data; pull-up just ends the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        mViewLine = view.findViewById(R.id.view1);
        mEditView = view.findViewById(R.id.topayfor_edit_view);
        mExamineView = view.findViewById(R.id.topayfor_examine_view);
        mDeleteLinear = (LinearLayout) view.findViewById(R.id.topayfor_delete_linear);
        mEditLinear = (LinearLayout) view.findViewById(R.id.topayfor_edit_linear);
        mExamineLinear = (LinearLayout) view.findViewById(R.id.topayfor_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mEditTx = (TextView) view.findViewById(R.id.topayfor_edit_tx);
        mExamineTx = (TextView) view.findViewById(R.id.topayfor_examine_tx);
        mSubmitTx = (TextView) view.findViewById(R.id.topayfor_submit_tx);
        mSubmitTx.setOnClickListener(this);

        //图片列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        mGridAdapter = new DesignImgItemAdapter(getActivity(), imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so a pull-up only has to release the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The dialog and refresh indicator are stopped before dispatching, whichever request
        // answered.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {
            getDateList(result);
        }else if(requestCode == 20872){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
                getData();
            } else {
                DialogBox.alert602(getActivity(),jsonObject.getString("msg"),result);
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Applies to every request code alike: the UI is released and a generic failure toast is
        // shown.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Parses the list response and rebuilds every view from it; the visible state is entirely
     * decided by the last successful load.
     */
    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // The data field is read from a fresh parse of the raw result; if it is absent the
            // method returns and the screen keeps its previous content and buttons.
            JSONObject dataJsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (dataJsonObject == null) {
                return;
            }
            mToPayForId = dataJsonObject.getIntValue("id");
            activeId = dataJsonObject.getIntValue("activeId");
            // A positive id shows the detail block and hides the "no letter of intent" hint;
            // otherwise the else branch shows only the create button.
            if (mToPayForId > 0) {
                mToPayForLinear.setVisibility(View.VISIBLE);
                mToPayForTx.setVisibility(View.GONE);
                mSubmitTx.setText("提交");

                // The event row is shown only when the server supplies a non-zero event id, which
                // `onClick` later passes to the event details screen.
                if (activeId == 0) {//活动id为空，则隐藏
                    mPartakeEventLinear.setVisibility(View.GONE);
                } else {
                    mPartakeEventLinear.setVisibility(View.VISIBLE);
                }
                mCreateDate.setText(dataJsonObject.getString("createTime"));
                mMoneyDate.setText(dataJsonObject.getString("measurementDate"));
                mReceivableMoney.setText("￥" + dataJsonObject.getString("receivableDeposit"));
                mPaidMoney.setText("￥" + dataJsonObject.getString("realprice"));
                mEventTx.setText(dataJsonObject.getString("activeName"));
                // A missing or null "remark" is treated the same as an empty one and hides the
                // content row.
                if (dataJsonObject.getString("remark") == null || dataJsonObject.getString("remark").equals("")) {
                    mTopayforContent.setVisibility(View.GONE);
                } else {
                    mTopayforContent.setVisibility(View.VISIBLE);
                    mTopayforContent.setText(dataJsonObject.getString("remark"));
                }
                // The spaces pad the status text inside its coloured badge, whose background is
                // chosen below by status.
                mToPayForInfo.setText(" " + dataJsonObject.getString("statusStr") + " ");

                // Each attachment's "path" becomes one grid cell, e.g. two entries give two cells;
                // if "attachRow" is absent the old images are kept, though the adapter is still
                // notified.
                JSONArray jsonArray = JSON.parseArray(dataJsonObject.getString("attachRow"));
                if (jsonArray != null) {
                    imageRows.clear();
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JSONObject json = jsonArray.getJSONObject(j);
                        FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                        fileProjectDynamic.url = json.getString("path");
                        imageRows.add(fileProjectDynamic);
                    }
                }
                mGridAdapter.notifyDataSetChanged();

                // Opinion rows come from "rows"; null elements are skipped, so the list may be
                // shorter than the array, and an absent array keeps the previous opinions.
                JSONArray rejectArray = JSON.parseArray(dataJsonObject.getString("rows"));
                if (rejectArray != null) {
                    rejectList.clear();
                    for (int j = 0; j < rejectArray.size(); j++) {
                        JSONObject json = rejectArray.getJSONObject(j);
                        if (json != null) {
                            MeasureOpinion row = new MeasureOpinion();
                            row.name = json.getString("actionUserName");
                            row.headImg = json.getString("actionUserAvatars");
                            row.time = json.getString("actionUserTime");
                            row.opinion = json.getString("description");
                            rejectList.add(row);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();

                mTopayForStatus = dataJsonObject.getIntValue("status");
                // With opinions present only the header is shown; the list itself keeps its
                // collapsed or expanded state, which the header click toggles. With none, both are
                // hidden.
                if (rejectList.size() > 0) {
                    mMeasureRejectRela.setVisibility(View.VISIBLE);
                    mMeasureRejectTx.setText("意见");
                } else {
                    mMeasureRejectRela.setVisibility(View.GONE);
                    mRejectList.setVisibility(View.GONE);
                }

                // Each status picks a badge, labels and a button set, e.g. new (0) gives flags
                // 1,1,1,0,1,0: edit, delete and submit visible, examine hidden.
                if (mTopayForStatus == 0) {//新建
                    mToPayForInfo.setBackgroundResource(R.drawable.munifamegray_linght);
                    mEditTx.setText("编辑");
                    mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
                    setBottomButton(1, 1, 1, 0, 1, 0);
                } else if (mTopayForStatus == 1) {//待审核
                    // While awaiting review, the badge colour depends on the server's status text:
                    // yellow for the submitted text, red for anything else.
                    if (dataJsonObject.getString("statusStr").equals("已提交")) {
                        mToPayForInfo.setBackgroundResource(R.drawable.munifameyellow);
                    } else {
                        mToPayForInfo.setBackgroundResource(R.drawable.munifamered);
                    }
                    // In status 1 the edit slot is relabelled as reject, which `onClick` handles
                    // as typeId 1 because the status is neither 0 nor 4.
                    mEditTx.setText("驳回");
                    mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                    mExamineTx.setText("审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                    mExamineTx.setTextColor(getResources().getColor(R.color.white));
                    mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                    setBottomButton(1, 0, 0, 1, 1, 1);
                } else if (mTopayForStatus == 2) {//审核通过
                    mToPayForInfo.setBackgroundResource(R.drawable.munifameblue);
                    // After approval the examine slot becomes reverse-examine; `onClick` sends
                    // typeId 3 only for this status.
                    mExamineTx.setText("反审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                    mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
                    mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                    // Approved records show only the examine slot (as reverse-examine); edit,
                    // delete and submit are hidden.
                    setBottomButton(0, 0, 0, 1, 0, 1);
                } else if (mTopayForStatus == 3) {//驳回
                    mToPayForInfo.setBackgroundResource(R.drawable.munifamegreen);
                    // A rejected record (3) gets the same labels and buttons as one awaiting
                    // review (1), differing only in badge colour.
                    mEditTx.setText("驳回");
                    mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                    mExamineTx.setText("审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                    mExamineTx.setTextColor(getResources().getColor(R.color.white));
                    mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                    setBottomButton(1, 0, 0, 1, 1, 1);
                } else if (mTopayForStatus == 4) {//修改状态
                    mToPayForInfo.setBackgroundResource(R.drawable.munifameorange);
                    mEditTx.setText("编辑");
                    mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
                    setBottomButton(1, 1, 1, 0, 1, 0);
                }
            } else {
                mToPayForLinear.setVisibility(View.GONE);
                mToPayForTx.setVisibility(View.VISIBLE);
                mSubmitTx.setText("创建意向书");
                // With no record only the submit button, now labelled for creation, remains
                // visible.
                setBottomButton(0, 0, 1, 0, 0, 0);
            }
        } else {
            DialogBox.alert602(getActivity(),jsonObject.getString("msg"),result);
        }
    }

    /**
     * Each flag set to 1 shows a control and any other value hides it. Edit and againEdit drive
     * the same edit view and divider, and examine and againExamine the same examine view; because
     * the "again" blocks run last, they decide the final visibility of those two controls.
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int againEdit, int againExamine) {
        if (edit == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        if (delete == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }

        if (submit == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }

        if (examine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

        // This overrides whatever the edit flag set above; e.g. flags (0,…,againEdit=1) still
        // leave edit visible.
        if (againEdit == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        // Likewise overrides the examine flag, so `againExamine` alone fixes the examine button's
        // final visibility.
        if (againExamine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Handlers read `mToPayForId`, `activeId` and `mTopayForStatus` from the last load;
        // actions that change the server record are reloaded through `onSuccess` or the refresh
        // broadcast.
        switch (v.getId()) {
            case R.id.partake_event_linear://详情
                Intent intent = new Intent(getActivity(), TopayForEventDetailsActivity.class);
                intent.putExtra("id", activeId);
                startActivity(intent);
                break;
            case R.id.topayfor_delete_linear://删除
                // Deletion needs confirmation; only the positive button sends the delete request
                // under code 20872, and the empty negative listener just lets the dialog close.
                new AlertDialog(getActivity()).builder().setMsg("确定删除该交定？").setCancelable(false).setPositiveButton("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/designphase/letterInfoHandle.ashx?action=delete&id=" + mToPayForId + "&projectid=" + id, 20872, ToPayForFragment.this);
                            }
                        }).setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
            case R.id.topayfor_edit_linear://编辑
                // New or modified records open the editor by project id; every other status
                // reaching this button goes to the reject screen with typeId 1 and the record id.
                if (mTopayForStatus == 0 || mTopayForStatus == 4) {//新建或修改状态：编辑
                    Intent intent_edit = new Intent(getActivity(), EditLetterOfIntentActivity.class);
                    intent_edit.putExtra("projectId", id);
                    startActivity(intent_edit);
                } else {//驳回
                    Intent intent_reject = new Intent(getActivity(), AddRejectOrExamineActivity.class);
                    intent_reject.putExtra("typeId", 1);//1：驳回，2：审核，3：反审核
                    intent_reject.putExtra("projectId", id);
                    intent_reject.putExtra("id", mToPayForId);//明细的id
                    intent_reject.putExtra("isTopayFor", 1);
                    startActivity(intent_reject);
                }
                break;
            case R.id.topayfor_examine_linear://审核
                Intent intent_examine = new Intent(getActivity(), AddRejectOrExamineActivity.class);
                // Only an approved record (2) is reverse-examined with typeId 3; every other
                // status sends a normal examine, typeId 2.
                if (mTopayForStatus == 2) {//审核通过选中文字：反审核
                    intent_examine.putExtra("typeId", 3);//1：驳回，2：审核，3：反审核
                } else {
                    intent_examine.putExtra("typeId", 2);//1：驳回，2：审核，3：反审核
                }
                intent_examine.putExtra("projectId", id);
                intent_examine.putExtra("id", mToPayForId);//明细的id
                intent_examine.putExtra("isTopayFor", 1);
                startActivity(intent_examine);
                break;
            case R.id.topayfor_reject_rela://驳回
                // Toggles the opinion list and turns the arrow icon: 180 degrees when expanded,
                // back to 0 when collapsed.
                if (mRejectList.getVisibility() == View.VISIBLE) {
                    mMeasureRejectIcon.setRotation(0);
                    mRejectList.setVisibility(View.GONE);
                } else {
                    mMeasureRejectIcon.setRotation(180);
                    mRejectList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.topayfor_submit_tx://提交
                // With an existing record the button submits it under code 20872; otherwise it
                // opens the creation screen for this project, matching the label set in
                // `getDateList`.
                if (mToPayForId > 0) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/letterInfoHandle.ashx?action=submit&id=" + mToPayForId + "&projectid=" + id, 20872, ToPayForFragment.this);
                } else {//创建意向书
                    Intent intent_create_intent = new Intent(getActivity(), CreatedLetterOfIntentActivity.class);
                    intent_create_intent.putExtra("projectId", id);
                    startActivity(intent_create_intent);
                }
                break;
        }
    }

    /**
     * Stores the project id under "id", the key that `onCreate` and `executeLoad` read back.
     */
    public static ToPayForFragment newInstance(int id) {
        Bundle b = new Bundle();
        b.putInt("id", id);
        ToPayForFragment fragment = new ToPayForFragment();
        fragment.setArguments(b);
        return fragment;
    }
}
