/*
 * Shows one bid customer's details and the customer's grouped project list, fetched from the
 * tender client endpoint using the client id passed to newInstance. onCreate registers a broadcast
 * receiver, builds the views and requests page one. Pull-down, pull-up and the refresh broadcasts
 * all reload through getData. A response tagged with request code 355 reaches setContent, which
 * rebuilds the detail rows and refills fineList, the list the expandable list adapter reads. The
 * phone number and the project-creation flag from the latest response are kept in fields for
 * onClick.
 */
package com.mobile.cloudcubic.home.customer.bid.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidCustomerDetailsOtherAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomerOther;
import com.mobile.cloudcubic.home.customer.bid.project.NewBidProjectApprovalDefinedAddActivity;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;

/**
 * 客户-客户详情-其他
 **/
public class BidCustomerOtherFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,
        View.OnClickListener {
    /**
     * Sent as pageindex and starts at 1. Pull-up increments it, and the failure paths step it back
     * so the same page is requested again on the next pull-up.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear,checkLiaisonLinear;
    /**
     * id is the client id from the arguments, and stays 0 when no bundle was supplied.
     * isPtojectCreate is overwritten by each response and gates the project-approval screen in
     * onClick.
     */
    private int id,isPtojectCreate;

    private MyExpandListView gencenter_list;
    /**
     * The adapter holds this same list instance, so changes made here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<BidCustomerOther> fineList=new ArrayList<>();
    private BidCustomerDetailsOtherAdapter mAdapter;
    /**
     * Taken from the latest response and null until the first successful load; onClick hands it to
     * the dialer unchanged.
     */
    private String clientbehalfMobile;

    @Override
    protected void executeLoad() {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_bid_bidcustomerdetailsother_fragment, container, false);
        Bundle bundle=getArguments();
        if(bundle!=null){
            id = bundle.getInt("id");
        }
        // The receiver is registered before the first request. initView runs before getData so the
        // views that the response handlers touch are already assigned.
        regFilter();
        initView(view);
        getData();
        return view;
    }

    private void initView(View view) {
        checkLiaisonLinear = (LinearLayout) view.findViewById(R.id.check_liaison_linear);
        checkLiaisonLinear.setOnClickListener(this);
        detailsLinear = (LinearLayout) view.findViewById(R.id.details_linear);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // BOTH mode enables both pull-down (reload page 1) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        gencenter_list = (MyExpandListView) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list,getActivity());

        mAdapter=new BidCustomerDetailsOtherAdapter(getActivity(),fineList);
        gencenter_list.setAdapter(mAdapter);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 355 tags this call, and onSuccess and onFailure check for it. For example,
        // id 42 on page 2 requests clientId=42&pageindex=2.
        HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=detail&clientId="+id+"&pageindex="+pageIndex+"&pageSize="+ Config.pageSize,355,this);
    }

    @Override
    public void onClick(View v) {
        // Only check_liaison_linear gets its own branch. Any other view routed here, which in
        // setContent is the call icon, dials clientbehalfMobile.
        if(v.getId()==R.id.check_liaison_linear){
            if (isPtojectCreate == 1) {//1可以  0不可以
                // Passes the client id as clientId together with a fixed "number" extra of "2".
                startActivity(new Intent(getActivity(),NewBidProjectApprovalDefinedAddActivity.class).putExtra("number", "2").putExtra("clientId",id));
            }
        }else{
            DialPhoneConstants.getInstance().setDial(getActivity(),clientbehalfMobile);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 also makes setContent clear fineList before adding the new groups.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request is sent, so a failed pull-up is undone in onFailure or in
        // setContent.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String json, int resultCode) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped before the context check, so it stops even when the
        // fragment has been detached.
        mScrollView.onRefreshComplete();
        // A null context means the fragment is no longer attached, so the response is dropped
        // instead of building views.
        if(getContext()==null){
            return;
        }
        if(resultCode==355){
            setContent(json);
        }
    }

    @Override
    public void onFailure(Object error, int resultCode) {
        setLoadingDiaLog(false);
        // Rolls back only for this request and only past page 1. For example, a pull-up from page
        // 2 to 3 that fails returns to 2, so the next pull-up asks for 3 again.
        if (resultCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(),Config.RequestFailure );
    }

    private void setContent(String json) {
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        int status = jsonObject.getIntValue("status");
        // Any status other than 200 is handled like a failed page: the page is rolled back and the
        // server's msg is shown in a dialog.
        if (status != 200) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        clientbehalfMobile=data.getString("clientbehalfMobile");

        // The detail rows are rebuilt from scratch on every successful response, whatever the
        // page, so repeated loads do not stack copies.
        detailsLinear.removeAllViews();
        isPtojectCreate = data.getIntValue("isPtojectCreate");
        // The icon view's clicks go to the else branch of onClick, which dials the stored number.
        View drawView = ViewUtils.getDrawView(getActivity(), 5682, 15, 15, R.mipmap.icon_bid_customer_call);
        drawView.setOnClickListener(this);
        // The first row places the source and representative groups side by side with the call
        // icon.
        detailsLinear.addView(ContractConfigView.getDetailsLinear(getActivity(),
                ContractConfigView.getDetailsGroup(getActivity(), "客户来源：", data.getString("sourceStr")),
                ContractConfigView.getDetailsGroup(getActivity(), "客户代表：", data.getString("clientbehalf")),drawView));
        // Thin divider whose size is a fraction of the UI size from Utils.getUISize; the same
        // divider separates each later field.
        detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
        detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), "有效状态：", data.getString("validStateStr")));
        detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
        detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), "跟进状态：", data.getString("trackStateStr")));
        detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
        detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), "备注：", data.getString("clientDescription")));

        // Page 1 replaces the list, and later pages append their groups after the existing ones.
        if(pageIndex==1){
            fineList.clear();
        }
        // Each projectList entry becomes a group whose rows become its children. A missing array
        // parses to null and is skipped.
        JSONArray array= JSON.parseArray(data.getString("projectList"));
        if(array!=null){
            for (int i=0;i<array.size();i++){
                JSONObject object=array.getJSONObject(i);
                BidCustomerOther other=new BidCustomerOther();
                other.ID=object.getString("id");
                other.name=object.getString("name");

                JSONArray jsonArray=JSON.parseArray(object.getString("rows"));
                if(jsonArray!=null){
                    for (int j=0;j<jsonArray.size();j++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(j);
                        BidCustomerOther other1=new BidCustomerOther();
                        other1.id= jsonObject1.getIntValue("id");
                        // Each child keeps the parent's id string in ID and its own numeric id in
                        // id, so both are available from the child alone.
                        other1.ID= object.getString("id");
                        other1.name=jsonObject1.getString("projectName");
                        other.mList.add(other1);
                    }
                }
                fineList.add(other);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag keeps unregister paired with a successful regFilter call.
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private boolean isRegrise;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A global refresh broadcast, or the edit screen's "BidOther" after a save, reloads from the first page.
            if (action.equals("com.mobile.cloudcubic.refresh.all") || action.equals("BidOther")) {
                pageIndex = 1;
                getData();
            }
        }
    };

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mobile.cloudcubic.refresh.all");
        intentFilter.addAction("BidOther");
        getActivity().registerReceiver(mReceiver, intentFilter);
        isRegrise = true;
    }

    /**
     * The id travels in the arguments bundle, which onCreate reads back.
     */
    public static BidCustomerOtherFragment newInstance(int id){
        Bundle bundle=new Bundle();
        bundle.putInt("id",id);
        BidCustomerOtherFragment fragment=new BidCustomerOtherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
