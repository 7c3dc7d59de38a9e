/*
 * Shows a project's measurement records as a paged list, with a header for the linked event, the
 * design type and an assigned person, plus buttons that open create, edit, review and detail
 * screens. Each server request passes a request code, and its reply comes back to onSuccess or
 * onFailure: 357 returns a page of records and header data, 355 returns the design-type choices,
 * and 20872 covers every change action. After a 20872 action succeeds, the first page is reloaded.
 * Pull-to-refresh and a "design_measure" broadcast also reload the list. The paging field index is
 * shared by getData, BindData and onFailure.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import com.mobile.cloudcubic.home.design.details.TopayForEventDetailsActivity;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureListAdapter;
import com.mobile.cloudcubic.home.design.details.entity.MeasureEntity;
import com.mobile.cloudcubic.home.design.details.newmeasure.activity.CreateMeasureActivity;
import com.mobile.cloudcubic.home.design.details.newmeasure.activity.EditMeasureDetailActivity;
import com.mobile.cloudcubic.home.design.details.newmeasure.activity.MeasureDetailActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MeasureListFragment
 * @Description: 量房
 */
public class MeasureListFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read from the fragment arguments in init, with 0 as the default; executeLoad reads the
     * arguments again while this is still 0.
     */
    private int projectId;
    private View view;
    private ListViewScroll mListView;
    private MeasureListAdapter mAdapter;
    /**
     * Passed to the adapter in init; BindData clears or appends to it and then calls
     * notifyDataSetChanged, and click handlers index into it by list position.
     */
    private List<MeasureEntity> lists = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    /**
     * index is the 1-based page number sent with the list request. mRefresh is sent as 0 on the
     * first executeLoad and as 1 on every request after that.
     */
    private int index = 1, mRefresh;
    private TextView mCreatedTx, mSubmitTx, mGcNameTx, mGcName1Tx, mDesignTypeTx, mExamineTx, mEditTx;
    private CircleImageView mGcNameImg;
    private LinearLayout mEditLinear, mExamineLinear, mGcNameLinear, mDesignTypeLinear, mPartakeEventLinear;
    private View mExamineView,mEditView,mGcNameView,mDesignTypeView;
    /**
     * Filled by BindData from each list reply. They are read later when clicks build intents and
     * request URLs, so they reflect the last page that loaded.
     */
    private int topayforId, topayfortype, activeId, isEditJianLi, isEditDesignType, mTopayForStatus;
    private String mPersonId = "", mCheckuserId = "";
    private TextView mEventTx;
    private PBroadcastReceiver receiver;
    /**
     * Starts at 0, so the first entry is checked the first time the choice dialog opens.
     */
    private int mCheckTypeId;//设计类型 当前选中的
    /**
     * Parallel arrays built from the 355 reply: the name at position i belongs to the id at the
     * same position.
     */
    private String[] mDesignType = null;
    private int[] mDesingTypeId = null;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_design_details_fragment_measurelist_fragment, container, false);
        init();
        // The first tab's visible hint comes before its view exists, so it loads once the view is built.
        if (getUserVisibleHint()) {
            executeLoad();
        }
        return view;
    }

    private void init() {
        // Assumes the fragment was created with arguments; a missing "projectId" key leaves the
        // value at 0.
        projectId = getArguments().getInt("projectId",0);
        mDesignTypeLinear = (LinearLayout) view.findViewById(R.id.design_type_linear);
        mDesignTypeLinear.setOnClickListener(this);
        mGcNameLinear = (LinearLayout) view.findViewById(R.id.gcname_linear);
        mGcNameLinear.setOnClickListener(this);
        mPartakeEventLinear = (LinearLayout) view.findViewById(R.id.partake_event_linear);
        mPartakeEventLinear.setOnClickListener(this);
        // When getAppPackType returns 13, the event row is hidden, and the design-type row and the
        // label change below follow the same check.
        if (ProjectDisUtils.getAppPackType()==13){
            mPartakeEventLinear.setVisibility(View.GONE);
        }
        mEventTx = (TextView) view.findViewById(R.id.event_tx);

        mDesignTypeView = view.findViewById(R.id.design_type_view);
        mGcNameView = view.findViewById(R.id.gcname_view);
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
        mDesignTypeTx = (TextView) view.findViewById(R.id.design_type_tx);
        mGcNameImg = (CircleImageView) view.findViewById(R.id.project_name_img);
        mGcNameTx = (TextView) view.findViewById(R.id.gcname_tx);
        mGcName1Tx = (TextView) view.findViewById(R.id.gcname1_tx);
        if (ProjectDisUtils.getAppPackType()==13){
            mDesignTypeLinear.setVisibility(View.GONE);
            mGcName1Tx.setText("分配场景总监");
        }
        mListView = (ListViewScroll) view.findViewById(R.id.expand_listView);
        // The empty text has to be set before the adapter is attached, so an empty list shows the
        // placeholder.
        mListView.setEmptyText(getActivity());
        mAdapter = new MeasureListAdapter(getActivity(), lists);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pulls: down reloads page 1 and up fetches the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                index = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Moves to the next page before the request. If the request fails, onFailure steps
                // index back, so the next pull asks for the same page again.
                index += 1;
                getData();
            }
        });
        // The receiver registered here stays active until onDestroy unregisters it. While it is
        // active, another screen can force a reload by sending this action.
        IntentFilter filter = new IntentFilter("design_measure");
        receiver = new PBroadcastReceiver();
        getActivity().registerReceiver(receiver, filter);
    }
    @Override
    protected void executeLoad() {
        // Covers a call that arrives before init has read the arguments, or a case where the
        // arguments gave 0.
        if(projectId==0){
            Bundle bundle = getArguments();
            if (bundle != null) {
                projectId = bundle.getInt("projectId");
            }
        }
        // Loading is skipped until onCreate has inflated the view, because getData and the reply
        // handlers use widgets found in init.
        if (view!=null) {
            getData();
            _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=designtypelist&mRefresh=" + mRefresh, 355, this);
            // Set only after both first requests have been built, so each of them still sends
            // mRefresh=0.
            mRefresh = 1;
        }
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Sends the current page number and the configured page size. The reply comes back under
        // code 357.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/designphase/measurementHandle.ashx?action=listv1&projectid=" + projectId + "&mRefresh=" + mRefresh,
                index, Config.pageSize, 357, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        try {
            mScrollView.onRefreshComplete();
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        // Replies can arrive after the fragment has been detached. Without this check, the
        // handlers below would use a null activity for dialogs, toasts and resources.
        if (getActivity() == null||getContext()==null){
            return;
        }
        if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BindData(result);
            } else {
                DialogBox.alert602(getActivity(), jsonObject.getString("msg"), result);
            }
        }else if(requestCode==355){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject obj = JSON.parseObject(jsonObject.getString("data"));
                if(obj==null){
                    return;
                }
                // The design-type arrays are replaced only when rows is present; otherwise any
                // earlier choices stay in place.
                JSONArray array = JSON.parseArray(obj.getString("rows"));
                if (array != null) {
                    mDesignType=new String[array.size()];
                    mDesingTypeId=new int[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj_ = array.getJSONObject(i);
                        mDesingTypeId[i] = obj_.getIntValue("id");
                        mDesignType[i] =obj_.getString("name");
                    }
                }
            } else {
                DialogBox.alert602(getActivity(), jsonObject.getString("msg"), result);
            }
        }else if(requestCode==20872){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(getActivity(), R.mipmap.icon_prompt_one_nor,"已完成提交");
                index=1;
                getData();
            }else{
                DialogBox.alert602(getActivity(), jsonObject.getString("msg"), result);
            }
        }
    }

    private void BindData(String result) {
        // Page 1 replaces the list, and later pages append to it. For example, pulling up from
        // page 2 to page 3 keeps the rows of pages 1 and 2.
        if (index == 1) {
            lists.clear();
        }
        JSONObject jsonObject = JSON.parseObject(result);
        jsonObject = JSON.parseObject(jsonObject.getString("data"));
        topayforId = jsonObject.getIntValue("dataId");
        // A type of 0 is sent on as 1, and any other value is kept. For example, 0 becomes 1 and 2
        // stays 2.
        topayfortype = jsonObject.getIntValue("type")==0?1:jsonObject.getIntValue("type");
        activeId = jsonObject.getIntValue("id");
        mTopayForStatus = jsonObject.getIntValue("status");
        mEventTx.setText(jsonObject.getString("activityTile"));
        mDesignTypeTx.setText(jsonObject.getString("designTypeName"));
        ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(jsonObject.getString("avatars"), mGcNameImg, R.drawable.userhead_portrait);
        mGcNameTx.setText(jsonObject.getString("personnelName"));
        isEditDesignType=jsonObject.getIntValue("isEditDesignType");
        isEditJianLi=jsonObject.getIntValue("isEditJianLi");
        // These flags show or hide only the indicator views. The click handlers check the same
        // flags again, so a row whose flag is not 1 does nothing when tapped.
        if (isEditDesignType==1){
            mDesignTypeView.setVisibility(View.VISIBLE);
        }else{
            mDesignTypeView.setVisibility(View.GONE);
        }
        if (isEditJianLi==1){
            mGcNameView.setVisibility(View.VISIBLE);
        }else{
            mGcNameView.setVisibility(View.GONE);
        }
        // With no rows the method returns here. The header is already updated, but the adapter is
        // not notified and the bottom buttons are left as they were.
        JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = array.getJSONObject(i);
            MeasureEntity entity = new MeasureEntity();
            entity.id = obj.getIntValue("ID");
            entity.name = obj.getString("name");
            entity.status = obj.getIntValue("status");
            entity.statusStr = obj.getString("statusStr");
            entity.statusback=obj.getString("backGroundColor");
            entity.statusFont=obj.getString("fontColor");
            entity.plannedTime = obj.getString("planDate");
            entity.actualTime = obj.getString("realDate");
            entity.type=obj.getIntValue("type");
            lists.add(entity);
        }
        mAdapter.notifyDataSetChanged();
        // An empty list gives the create button a filled style, and a non-empty list gives it an
        // outlined style. In both cases only the create button is shown.
        if (lists.size()==0){
            try {
                mCreatedTx.setTextColor(getResources().getColor(R.color.white));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            mCreatedTx.setBackgroundColor(getResources().getColor(R.color.wuse37));
            setBottomButton(1, 0, 0, 0, 0);
        }else{
            try {
                mCreatedTx.setTextColor(getResources().getColor(R.color.wuse37));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            mCreatedTx.setBackgroundColor(getResources().getColor(R.color.background_white));
            setBottomButton(1, 0, 0, 0, 0);
        }
    }

    /**
     * Each argument equal to 1 shows its control, and any other value hides it. tag3 and tag5 both
     * set the review row, and tag5 is applied last, so tag5 decides it.
     */
    private void setBottomButton(int tag1, int tag2, int tag3, int tag4, int tag5) {
        if (tag1 == 1) {
            mCreatedTx.setVisibility(View.VISIBLE);
        } else {
            mCreatedTx.setVisibility(View.GONE);
        }
        if (tag2 == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (tag3 == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (tag4 == 1) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (tag5 == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed page request rolls back the page number, and page 1 is never decremented.
        // For example, if page 3 fails, index goes back to 2.
        if (requestCode == 357 && index > 1) {
            index--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.design_type_linear://设计类别
                // The choices come from the 355 reply, and the dialog opens only while the reply's
                // edit flag is 1.
                if(isEditDesignType==1){
                    showSingleChoiceDialog(mDesignType);
                }
                break;
            case R.id.topayfor_created_tx:
                intent = new Intent(getActivity(), CreateMeasureActivity.class);
                intent.putExtra("projectId", projectId);
                // Tells the create screen whether this is the first record, judged by whether the
                // loaded list is empty.
                intent.putExtra("firstCreate", lists.size() == 0 ? true : false);
                startActivity(intent);
                break;
            case R.id.topayfor_edit_linear:
                intent = new Intent(getActivity(), AddRejectOrExamineActivity.class);
                intent.putExtra("typeId", 1);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", topayforId);
                intent.putExtra("topayfortype", topayfortype);
                startActivity(intent);
                break;
            case R.id.topayfor_examine_linear:
                intent = new Intent(getActivity(), AddRejectOrExamineActivity.class);
                // A status of 2 opens the review screen with typeId 3, and any other status uses
                // typeId 2. The edit button always sends typeId 1.
                if (mTopayForStatus == 2) {
                    intent.putExtra("typeId", 3);
                } else {
                    intent.putExtra("typeId", 2);
                }
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", topayforId);
                intent.putExtra("topayfortype", topayfortype);
                startActivity(intent);
                break;
            case R.id.partake_event_linear:
                intent = new Intent(getActivity(), TopayForEventDetailsActivity.class);
                intent.putExtra("id", activeId);
                intent.putExtra("measure",1);
                startActivity(intent);
                break;
            case R.id.gcname_linear:
                // Uses request code 10002, which onActivityResult matches to read the chosen
                // person.
                if(isEditJianLi==1) {
                    intent = new Intent(getActivity(), XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 1);
                    bundle.putInt("id", projectId);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 10002);
                }
                break;
            case R.id.topayfor_submit_tx:
                // Submitting is allowed only once at least one record has loaded. The id and type
                // sent are the ones stored by the last BindData.
                if(lists.size()>0) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=submitv1&id="+topayforId+"&projectid=" + projectId+"&type="+topayfortype,
                            20872, this);
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        // A status of 5 opens the edit screen, and any other status opens the read-only detail
        // screen.
        int status=lists.get(position).status;
        if(status==5){
            intent = new Intent(getActivity(), EditMeasureDetailActivity.class);
        }else{
            intent = new Intent(getActivity(), MeasureDetailActivity.class);
        }
        intent.putExtra("projectId", projectId);
        intent.putExtra("id", lists.get(position).id);
        intent.putExtra("type", lists.get(position).type);
        // The first row sends module 9017 and every other row sends 9018, so the value depends on
        // list position, not on the record.
        intent.putExtra("module",position == 0 ? 9017 : 9018);
        intent.putExtra("status",status);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 256 counts as a selection. The name is shown right away, before the
        // server confirms the change, and the 20872 reply then reloads the list.
        if (requestCode == 10002 && resultCode == 256) {
            mPersonId = data.getStringExtra("addId");
            mGcNameTx.setText(data.getStringExtra("addName"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=setgcjl&projectId=" + projectId + "&userid=" + mPersonId, 20872, this);
        }
    }

    /**
     * 设计类型列表
     * */
    private void showSingleChoiceDialog(final String[] single_list) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择设计类别");
        // Choosing an item updates the checked position and the label at once, closes the dialog
        // and sends the new type id. The success path of that request reloads the list.
        builder.setSingleChoiceItems(single_list, mCheckTypeId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mCheckTypeId = which;
                // Turns the selected position into the matching id from the parallel array, as a
                // string for the query parameter.
                mCheckuserId = "" + mDesingTypeId[which];
                mDesignTypeTx.setText(single_list[which]);
                dialog.dismiss();
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=setdesigntypelv1&projectId=" + projectId + "&typeId=" + mCheckuserId, 20872, MeasureListFragment.this);
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The transparent window background leaves only the Holo dialog's own frame visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    class PBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents that carry isRefresh=true cause a reload, and the reload always starts
            // again from page 1.
            if (intent.getAction().equals("design_measure")) {
                if (intent.getBooleanExtra("isRefresh", false)) {
                    index = 1;
                    getData();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init; the receiver must be unregistered before the
        // activity goes away.
        getActivity().unregisterReceiver(receiver);
        mListView.destroyDrawingCache();
        view.destroyDrawingCache();
    }
}
