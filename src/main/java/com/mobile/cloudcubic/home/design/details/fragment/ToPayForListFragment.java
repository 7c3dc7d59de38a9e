/*
 * Shows a project's paged list of payment records inside a pull-to-refresh scroll view, and drives
 * a bottom bar of create, submit, reject and examine buttons from the list header the server
 * returns. executeLoad, pull gestures, a successful submit and a "project_topayfor" broadcast all
 * lead into getData, whose response comes back through onSuccess or onFailure keyed by the request
 * code. BindData stores header values such as the record id, type, flow status and company flags
 * in fields. The click handlers later read those fields to build the extras of the activities they
 * open. The field index is the shared page cursor: setting it to 1 makes BindData clear the list
 * before appending.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.AddRejectOrExamineActivity;
import com.mobile.cloudcubic.home.design.details.CreatedLetterOfIntentActivity;
import com.mobile.cloudcubic.home.design.details.ToPayForDetailsActivity;
import com.mobile.cloudcubic.home.design.details.TopayForEventDetailsActivity;
import com.mobile.cloudcubic.home.design.details.adapter.ToPayForListAdapter;
import com.mobile.cloudcubic.home.design.details.entity.ToPayForEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ToPayForListFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    private int projectId;
    private LinearLayout mPartakeEventLinear;
    private TextView mEventTx;
    private View mEditView;
    private View mExamineView;
    private LinearLayout mEditLinear;
    private LinearLayout mExamineLinear;
    private TextView mEditTx;
    private TextView mExamineTx;
    private TextView mCreatedTx;
    private TextView mSubmitTx;
    private TextView mInstallmentPaymentTx;
    private TextView mFixedCollectionTx;
    private TextView mAggregateCollectionTx;
    private ListViewScroll mListView;
    private PullToRefreshScrollView mScrollView;
    private List<ToPayForEntity> lists = new ArrayList<>();
    private ToPayForListAdapter mAdapter;
    /**
     * index is the 1-based page number sent with each list request. mRefresh stays 0 until the
     * first executeLoad has issued its request, so that first call sends mRefresh=0 and every
     * later call sends 1.
     */
    private int index = 1, mRefresh;
    /**
     * Header values copied from the last successful list response. They are 0 and null before any
     * response and keep their values until BindData runs again.
     */
    private int topayforId, isEditMoreCompany, isShowMoreCompany, subjectCompanyInfo, topayfortype;
    private String subjectCompanyName;
    private int activeId;
    /**
     * Flow status from the header. BindData uses it to pick the bottom-bar layout, and onClick
     * uses it to choose between examine and reverse-examine.
     */
    private int mTopayForStatus;
    /**
     * Registered in init and unregistered in onDestroy, so it lives for the whole view lifetime
     * and not only while the fragment is visible.
     */
    private TBroadcastReceiver receiver;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_design_details_fragment_topayforlist_fragment, container, false);
        init();
        return view;
    }

    private void init() {
        // Defaults to 0 when the argument is absent; executeLoad reads it again in that case.
        projectId = getArguments().getInt("projectId", 0);
        mPartakeEventLinear = (LinearLayout) view.findViewById(R.id.partake_event_linear);
        mPartakeEventLinear.setOnClickListener(this);
        mEventTx = (TextView) view.findViewById(R.id.event_tx);
        mEditView = view.findViewById(R.id.topayfor_edit_view);
        mExamineView = view.findViewById(R.id.topayfor_examine_view);
        mEditLinear = (LinearLayout) view.findViewById(R.id.topayfor_edit_linear);
        mExamineLinear = (LinearLayout) view.findViewById(R.id.topayfor_examine_linear);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mEditTx = (TextView) view.findViewById(R.id.topayfor_edit_tx);
        mExamineTx = (TextView) view.findViewById(R.id.topayfor_examine_tx);
        mCreatedTx = (TextView) view.findViewById(R.id.topayfor_created_tx);
        mSubmitTx = (TextView) view.findViewById(R.id.topayfor_submit_tx);
        mCreatedTx.setOnClickListener(this);
        mSubmitTx.setOnClickListener(this);
        mInstallmentPaymentTx = (TextView) view.findViewById(R.id.installment_payment_hint);
        mFixedCollectionTx = (TextView) view.findViewById(R.id.fixed_collection_hint);
        mAggregateCollectionTx = (TextView) view.findViewById(R.id.aggregate_collection_hint);
        mListView = (ListViewScroll) view.findViewById(R.id.expand_listView);
        mListView.setEmptyText(getActivity());
        mAdapter = new ToPayForListAdapter(getActivity(), lists);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures: pulling down reloads from page 1 and pulling up
        // requests the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                index = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The cursor moves forward before the request; onFailure moves it back so the
                // failed page can be requested again.
                index++;
                getData();
            }
        });
        IntentFilter filter = new IntentFilter("project_topayfor");
        receiver = new TBroadcastReceiver();
        // The receiver is registered with the host activity, and onDestroy must unregister it from
        // that same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected void executeLoad() {
        // Re-reads the argument only when init found none, and keeps 0 if the bundle still lacks
        // the key.
        if (projectId == 0) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                projectId = bundle.getInt("projectId");
            }
        }
        // getData runs before mRefresh is set, which is what makes the first request carry
        // mRefresh=0.
        getData();
        mRefresh = 1;
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 tags this list request so onSuccess and onFailure can tell it apart
        // from the submit request. The page number and Config.pageSize are passed separately from
        // the query string.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/designphase/letterInfoHandle.ashx?action=listv1&projectid=" + projectId + "&mRefresh=" + mRefresh, index, Config.pageSize, 357, this);
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // Returns once the fragment is detached, after hiding the loading dialog but before
        // touching any views.
        if (getActivity() == null) return;
        mScrollView.onRefreshComplete();
        if (method == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A non-200 status shows the server message and leaves the list and the page cursor as
            // they were.
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert602(getActivity(), jsonObject.getString("msg"), result);
                return;
            }
            try {
                BindData(result);
            } catch (Exception e) {
                e.printStackTrace();
                // Refreshes the adapter so that the list shows whatever rows BindData had cleared
                // or appended before the exception.
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
            }
        } else if (method == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert602(getActivity(), jsonObject.getString("msg"), result);
                return;
            }
            ToastUtils.showShortCenterToast(getActivity(), R.mipmap.icon_prompt_one_nor, "已完成提交");
            // After a successful submit the list is reloaded from page 1, which also refreshes
            // mTopayForStatus and with it the bottom bar.
            index = 1;
            getData();
        }
    }

    private void BindData(String result) {

        // Page 1 replaces the list and later pages append. For example, pulling up twice after the
        // first load requests page 3 and adds its rows after those of pages 1 and 2.
        if (index == 1) lists.clear();
        // The data field is read as a string and parsed again, so it may arrive either as a nested
        // object or as JSON text.
        JSONObject jsonobject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        topayforId = jsonobject.getIntValue("id");
        isShowMoreCompany = jsonobject.getIntValue("isShowMoreCompany");
        isEditMoreCompany = jsonobject.getIntValue("isEditMoreCompany");
        subjectCompanyInfo = jsonobject.getIntValue("subjectCompanyInfo");
        subjectCompanyName = jsonobject.getString("subjectCompanyName");
        // A type of 0, or a missing type, becomes 1 and any other value is kept: type 0 gives
        // topayfortype 1 and type 3 gives 3.
        topayfortype = jsonobject.getIntValue("type") == 0 ? 1 : jsonobject.getIntValue("type");
        // Header values are applied on every page, so loading page 2 also rewrites the totals and
        // the event row from that response.
        if (jsonobject.getIntValue("isShowActive") == 1) {
            mPartakeEventLinear.setVisibility(View.VISIBLE);
        } else {
            mPartakeEventLinear.setVisibility(View.GONE);
        }
        activeId = jsonobject.getIntValue("activityId");
        mTopayForStatus = jsonobject.getIntValue("projectFlowStatus");
        mEventTx.setText(jsonobject.getString("activityTile"));
        mInstallmentPaymentTx.setText(jsonobject.getString("notRceivablePrice"));
        mFixedCollectionTx.setText(jsonobject.getString("totaleRealPrice"));
        mAggregateCollectionTx.setText(jsonobject.getString("totaleRceivableDeposit"));
        JSONArray jsonArray = JSON.parseArray(jsonobject.getString("rows"));
        // When "rows" is missing, this notifies the adapter and returns before the bottom-bar
        // update. The header fields above are already refreshed, but the buttons keep their
        // previous state.
        if (jsonArray == null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            ToPayForEntity entity = new ToPayForEntity();
            entity.id = jsonObject.getIntValue("id");
            entity.type = jsonObject.getIntValue("type");
            entity.name = jsonObject.getString("name");
            entity.receivable = "应收 " + jsonObject.getString("receivableDeposit");
            entity.netReceipts = "实收 " + jsonObject.getString("realprice");
            entity.status = jsonObject.getIntValue("status");
            entity.statusStr = jsonObject.getString("statusStr");
            // Status 0 and status 1 each get their own colour pair, and every other status, such
            // as 2 or -1, shares the third pair.
            if (entity.status == 0) {
                entity.backColor = "E6E6E6";
                entity.fontColor = "949495";
            } else if (entity.status == 1) {
                entity.backColor = "FF765F";
                entity.fontColor = "ffffff";
            } else {
                entity.backColor = "1F79FF";
                entity.fontColor = "ffffff";
            }
            lists.add(entity);
        }
        mAdapter.notifyDataSetChanged();

        // lists.size() counts every page loaded so far, so an empty later page still takes the
        // non-empty branch when earlier rows exist.
        if (lists.size() == 0) {
            mCreatedTx.setTextColor(getResources().getColor(R.color.white));
            mCreatedTx.setBackgroundColor(getResources().getColor(R.color.wuse37));
            // With no rows, only create is shown; submit, reject and examine are hidden.
            setBottomButton(1, 0, 0, 0, 0);
        } else {
            mCreatedTx.setTextColor(getResources().getColor(R.color.wuse37));
            mCreatedTx.setBackgroundColor(getResources().getColor(R.color.background_white));
            // Status 0 shows create and submit, and hides reject and examine.
            if (mTopayForStatus == 0) { //准备提交
                setBottomButton(1, 1, 0, 0, 0);
            } else if (mTopayForStatus == 1) {//审核中
                mEditTx.setText("驳回");
                mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                setBottomButton(0, 0, 1, 1, 1);
            } else if (mTopayForStatus == 2) { //已审核
                mExamineTx.setText("反审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                setBottomButton(0, 0, 1, 0, 1);
            } else if (mTopayForStatus == 3) {
                mEditTx.setText("驳回");
                mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                setBottomButton(0, 0, 1, 1, 1);
            }
        }
    }

    /**
     * Each argument is 1 to show a button and anything else to hide it. mExamineLinear is written
     * twice, so the last argument decides its visibility and the examine argument has no lasting
     * effect. The created argument only ever shows the create button and never hides it.
     */
    private void setBottomButton(int created, int submit, int examine, int edit, int examineLinear) {
        if (created == 1) {
            mCreatedTx.setVisibility(View.VISIBLE);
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
        if (edit == 1) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (examineLinear == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only the list request rolls the page back, and never below 1. For example, a failed pull
        // up from page 2 to page 3 leaves index at 2 again.
        if (method == 357 && index > 1) index--;
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.topayfor_edit_linear://驳回
                intent = new Intent(getActivity(), AddRejectOrExamineActivity.class);
                // typeId 1 marks a reject; the examine button sends 2 or 3, so the opened activity
                // can tell all three actions apart.
                intent.putExtra("typeId", 1);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", topayforId);
                intent.putExtra("topayfortype", topayfortype);
                intent.putExtra("isTopayFor", 1);
                startActivity(intent);
                break;
            case R.id.topayfor_examine_linear: //审核或反审核
                intent = new Intent(getActivity(), AddRejectOrExamineActivity.class);
                // Status 2 is the only status that opens reverse-examine (typeId 3); every other
                // status opens examine (typeId 2).
                if (mTopayForStatus == 2) intent.putExtra("typeId", 3);
                else intent.putExtra("typeId", 2);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", topayforId);
                intent.putExtra("topayfortype", topayfortype);
                intent.putExtra("isTopayFor", 1);
                startActivity(intent);
                break;
            case R.id.topayfor_created_tx: //新建
                // Passes the company flags and name from the last list response; before any
                // response they are 0 and null.
                intent = new Intent(getActivity(), CreatedLetterOfIntentActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("isShowMoreCompany", isShowMoreCompany);
                intent.putExtra("isEditMoreCompany", isEditMoreCompany);
                intent.putExtra("subjectCompanyInfo", subjectCompanyInfo);
                intent.putExtra("subjectCompanyName", subjectCompanyName);
                startActivity(intent);
                break;
            case R.id.topayfor_submit_tx: //提交
                // Submitting needs at least one loaded row, and the response arrives in onSuccess
                // under code 20872.
                if (lists.size() > 0) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/letterInfoHandle.ashx?action=submitv1&id=" + topayforId + "&projectid=" + projectId + "&type=" + topayfortype, 20872, this);
                }
                break;
            case R.id.partake_event_linear: //参加活动
                intent = new Intent(getActivity(), TopayForEventDetailsActivity.class);
                intent.putExtra("id", activeId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(getActivity(), ToPayForDetailsActivity.class);
        intent.putExtra("projectId", projectId);
        // position indexes lists directly, the same list that was handed to the adapter in init.
        intent.putExtra("id", lists.get(position).id);
        intent.putExtra("type", lists.get(position).type);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in init; without this the activity would keep
        // delivering broadcasts to a destroyed fragment.
        getActivity().unregisterReceiver(receiver);
        mListView.destroyDrawingCache();
        view.destroyDrawingCache();
    }

    class TBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_topayfor")) {  //意向单
                boolean bo = intent.getBooleanExtra("isRefresh", false);
                // Only broadcasts with isRefresh set to true reload, and they reload from page 1;
                // all others are ignored.
                if (bo) {
                    index = 1;
                    getData();
                }
            }
        }
    }
}
