/*
 * Shows the details of one acceptance record: project and client data, dates, optional staff rows,
 * a remark, an image grid, a link to the approval flow and the chosen construction supervisor. The
 * JSON comes from one of two places: a ready string passed in the arguments, or a GET request with
 * request code 357. Either way it goes through getDateList, which rebuilds every row. A pull-down
 * or a "project_acceptance_details" broadcast with isRefresh set fetches the data again. The
 * remark editor and the supervisor picker are active only when the loaded status is 0 or 3, and
 * callers read the results through getRemark and getSupervisionId.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.contract.fragment.ContractImgItemAdapter;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class NodeAcceptanceDetailsFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private BroadCast mBroadReceiver;
    private PullToRefreshScrollView mScrollView;
    private Activity mContext;
    private LinearLayout detailsLinear;
    private LinearLayout pics_img_linear;
    private RecyclerView mRecyclerGird;
    /**
     * Reused for each load; getDateList clears it before refilling it from the latest response.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private ContractImgItemAdapter mGridAdapter;
    /**
     * id is read from the "projectId" argument and is used both in the detail URL and as the
     * projectId for the flow screen; status is the last loaded status and gates the supervisor
     * picker; gcsupervisionId starts from the server and is replaced by a picker result.
     */
    private int id, status, gcsupervisionId;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx, gcsupervisionNameTx;
    private LinearLayout gcsupervisionNameLinear;
    private View gcsupervisionNameView;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_accep_dispatch_fragment_nodeacceptancedetails_fragment, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getInt("projectId");
            // A non-empty goResult holds a detail response that is already fetched, so the first
            // network call is skipped.
            goResult = bundle.getString("goResult");
        }
        mContext = getActivity();
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_acceptance_details");
        // Registered on the activity and unregistered in onDestroy, so the two calls must stay
        // paired.
        mContext.registerReceiver(mBroadReceiver, filter);
        initView(view);
        if (TextUtils.isEmpty(goResult)) {
            getData();
        } else {
            getDateList(goResult);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mBroadReceiver);
    }

    //初始化控件
    private void initView(View view) {
        detailsLinear = (LinearLayout) view.findViewById(R.id.details_linear);
        pics_img_linear = (LinearLayout) view.findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView) view.findViewById(R.id.listview_contractinfo_rl);
        procedureRela = (RelativeLayout) view.findViewById(R.id.procedure_rela);
        procedureNameTx = (TextView) view.findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
        gcsupervisionNameLinear = (LinearLayout) view.findViewById(R.id.gcsupervision_linear);
        gcsupervisionNameTx = (TextView) view.findViewById(R.id.gcsupervision_name_tx);
        gcsupervisionNameView = view.findViewById(R.id.gcsupervision_name_view);
        gcsupervisionNameLinear.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);

        // Both pull directions are enabled, but only pull-down reloads; pull-up just stops the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
    }

    public String getRemark() {
        try {
            // Looks up the remark EditText by the same numeric id that getDateList gives the
            // editable remark row. That row exists only for status 0 or 3, so otherwise the lookup
            // yields null or the wrong type, the exception is caught and an empty string is
            // returned.
            return ((EditText) getActivity().findViewById(100000044)).getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //分配人id
    public int getSupervisionId() {
        // Comes from getIntValue, so it is 0 when the response has no "gcSupervision" value and no
        // person has been picked.
        return gcsupervisionId;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging here, so pull-up only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and the refresh indicator are reset before dispatch, whatever the
        // request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {
            getDateList(result);
        } else if (requestCode == 732) {
            JSONObject object = Utils.jsonIsTrue(result);//解析json
            if (object.getIntValue("status") == 200) {
                // On success the code notifies EventBus listeners and "project_workers_plan"
                // receivers, shows the server message and closes the activity.
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_plan"}, true);
                ToastUtils.showShortCenterToast(mContext, object.getString("msg"));
                mContext.finish();
            } else {
                DialogBox.alert(mContext, object.getString("msg"));
            }
        }else if(requestCode == 355){
            JSONObject object = Utils.jsonIsTrue(result);//解析json
            if (object.getIntValue("status") == 200) {
                // A successful 355 response reloads the details so the screen shows the new state.
                getData();
            } else {
                DialogBox.alert(getActivity(), object.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {
            // If the detail load fails there is nothing to show, so the screen closes; other
            // failures only show the toast.
            mContext.finish();
        }
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    private void getDateList(String result) {
        JSONObject object = Utils.jsonIsTrue(result);//解析json
        if (object.getIntValue("status") != 200) {
            // On a non-200 status the message is shown and the method stops, leaving the earlier
            // rows in place.
            DialogBox.alertFins(mContext, object.getString("msg"));
            return;
        }
        // Parses "data" again from the raw result; if it is missing, the views stay unchanged.
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (json == null) {
            return;
        }
        // Cleared first so that a reload replaces the rows instead of adding them twice.
        detailsLinear.removeAllViews();
        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "项目名称：", json.getString("projectName")));
        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "客户姓名：", json.getString("clientName")));
        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "客户电话：", json.getString("clientMobile")));
        detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));//分割线
        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "实际开工：", json.getString("openDate")));
        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "实际完工：", json.getString("completionDate")));
        // Optional rows take their label from a server-sent config name and are added only when a
        // name is present.
        if (!TextUtils.isEmpty(json.getString("externalStaffName"))) {
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, json.getString("externalStaffConfigName") + "：", json.getString("externalStaffName")));
        }
        if (!TextUtils.isEmpty(json.getString("programManager"))) {
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, json.getString("programManagerConfigName") + "：", json.getString("programManager")));
        }

        detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, 0, 10));

        // Hidden by default. For example, status 3 gives an editable remark with the lookup id and
        // a visible indicator, while status 1 gives read-only text and no indicator.
        gcsupervisionNameView.setVisibility(View.GONE);
        status = json.getIntValue("status");
        if (json.getIntValue("status") == 0 || json.getIntValue("status") == 3) {
            detailsLinear.addView(ContractConfigView.getDetailsEditViewGroup(mContext, 100000044, "备注信息：", json.getString("remark"), 2));
            gcsupervisionNameView.setVisibility(View.VISIBLE);
        } else {
            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "备注信息：", json.getString("remark")));
        }
        gcsupervisionId = json.getIntValue("gcSupervision");
        gcsupervisionNameTx.setText(json.getString("gcsupervisionName"));

        // Three columns, with vertical scrolling turned off so the grid does not scroll by itself
        // inside the pull-to-refresh scroll view.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(layoutManager);
        imageRows.clear();
        // Each entry's "path" becomes one FileProjectDynamic url. For example, two entries fill
        // one grid row and show the section, while a missing array leaves the list empty and the
        // section hidden.
        JSONArray array = JSON.parseArray(json.getString("imagesrows"));
        if (array != null) {
            imageRows.clear();
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                FileProjectDynamic obj = new FileProjectDynamic();
                obj.url = jsonObject.getString("path");
                imageRows.add(obj);
            }
        }
        // A new adapter is built on each load, bound to the refilled list.
        mGridAdapter = new ContractImgItemAdapter(mContext, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        if (imageRows.size() == 0) {
            pics_img_linear.setVisibility(View.GONE);
        } else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }

        // A myWorkFlowId of 0 means there is no flow to open, so that row is hidden.
        if (json.getIntValue("myWorkFlowId") == 0) {
            procedureRela.setVisibility(View.GONE);
        } else {
            procedureRela.setVisibility(View.VISIBLE);
        }
        procedureNameTx.setText(json.getString("nodeName"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.procedure_rela://流程
                Intent intent = new Intent(mContext, ChangeApprovalProcessActivity.class);
                // Opens the flow screen with type 14 and the same id used for the detail request.
                intent.putExtra("type", 14);
                intent.putExtra("projectId", id);
                startActivity(intent);
                break;
            case R.id.gcsupervision_linear://选择施工监理
                // The picker opens only in the editable statuses; "num" 1 is passed inside the
                // "data" bundle, and the result comes back under request code 16.
                if (status == 0 || status == 3) {
                    Intent personnelIntent = new Intent(getContext(), XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 1);
                    personnelIntent.putExtra("data", bundle);
                    startActivityForResult(personnelIntent, 16);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 256 for request 16 is accepted. A non-numeric "addId" throws before the
        // name is set, so the previous id and name both stay.
        if (requestCode == 16 && resultCode == 256) {
            try {
                gcsupervisionId = Integer.parseInt(data.getStringExtra("addId"));
                gcsupervisionNameTx.setText(data.getStringExtra("addName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void executeLoad() {
    }

    private void getData() {
        setLoadingDiaLog(true);
        // The response comes back to onSuccess with code 357 and is rendered by getDateList.
        _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=detail&v=1.0&id=" + id, 357, this);
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_acceptance_details")) {
                // A missing extra defaults to false, so only broadcasts that set isRefresh cause a
                // reload.
                if(intent.getBooleanExtra("isRefresh",false)){
                    getData();
                }
            }
        }
    }

    /**
     * Set from the arguments in onCreate; an empty or null value means the details are fetched
     * from the network.
     */
    private String goResult;

    public static NodeAcceptanceDetailsFragment newInstance(int id, String goResult) {
        // These keys must match the ones read in onCreate; the id is stored under "projectId".
        Bundle args = new Bundle();
        args.putInt("projectId", id);
        args.putString("goResult", goResult);
        NodeAcceptanceDetailsFragment fragment = new NodeAcceptanceDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
