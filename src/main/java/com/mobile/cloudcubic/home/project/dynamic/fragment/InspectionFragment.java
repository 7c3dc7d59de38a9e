/*
 * Shows a project's inspection reward and penalty totals, and opens the matching record list when
 * either panel is tapped. The project id comes from the arguments set by newInstance and goes into
 * every request to the project account detail endpoint under request code 357. A load can start
 * from executeLoad, from pulling the scroll view down, or from a broadcast with action
 * "InspectionFragment". Each answer arrives in onSuccess, which passes it to setContent to fill
 * the four text views. The receiver registered in initView is removed again in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.inspection.InspectionRecordsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

public class InspectionFragment extends SingleBaseFragment implements View.OnClickListener{
    private RelativeLayout prizeRela, penaltyRela;//奖励和罚款记录

    private MyBroadCast broadCast;
    private PullToRefreshScrollView mScrollView;
    private TextView penaltyMoney, penaltyTx, prizeMoney, prizeTx;

    /**
     * Project id read from the arguments and appended to every request URL as projectId; it stays
     * 0 when the fragment has no arguments.
     */
    private int id;

    public static InspectionFragment newInstance(int id){
        InspectionFragment inspectionFragment = new InspectionFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        inspectionFragment.setArguments(args);
        return inspectionFragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_project_dynamic_project_inspection_fragment, container, false);
        Bundle bundle = getArguments();
        if(bundle!=null){
            id = bundle.getInt("id");
        }
        initView(v);
        return v;
    }

    private void initView(View v){
        prizeRela = v.findViewById(R.id.inspection_prize_rela);
        prizeMoney = v.findViewById(R.id.inspection_prize_money);
        prizeTx = v.findViewById(R.id.inspection_prize_tx);

        penaltyRela = v.findViewById(R.id.inspection_penalty_rela);
        penaltyMoney = v.findViewById(R.id.inspection_penalty_money);
        penaltyTx = v.findViewById(R.id.inspection_penalty_tx);

        mScrollView = v.findViewById(R.id.pulltorefreshscrollview_inspection);
        // Both pull directions are enabled, but only pulling down reloads; pulling up just ends
        // the refresh animation, since this screen shows a single set of figures.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=projectaccountdetail" + "&projectId=" + id,357,InspectionFragment.this);//巡检记录
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        // Registered on the fragment's context here and unregistered in onDestroy; other screens
        // can send this action with isRefresh true to make the totals reload.
        IntentFilter intentFilter = new IntentFilter("InspectionFragment");
        broadCast = new MyBroadCast();
        getContext().registerReceiver(broadCast, intentFilter);

        prizeRela.setOnClickListener(this);
        penaltyRela.setOnClickListener(this);
    }

    private void setContent(String data){
        // Ends the pull-down animation before parsing, so it stops even when the response is
        // rejected below.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(data);
        // Any status other than 200 shows the server message in a dialog and leaves the previous
        // figures on screen.
        if (jsonObject.getIntValue("status") != 200){
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject content = JSON.parseObject(jsonObject.getString("data"));
        if(content==null) return;
        String totalAddAmount = content.getString("totalAddAmount");//累计奖励
        String lastAddAmount = content.getString("lastAddAmount");//最近奖励
        String totalReduceAmount = content.getString("totalReduceAmount");//累计罚款
        String lastReduceAmount = content.getString("lastReduceAmount");//最近罚款
        // Missing totals fall back to 0.00, and the latest amounts get a label prefix: a
        // lastAddAmount of 12.50 shows as the reward label followed by 12.50, and a missing one
        // shows the label with 0.00.
        totalAddAmount = totalAddAmount==null?"0.00":totalAddAmount;
        lastAddAmount = lastAddAmount==null?"最近一次奖励 0.00":"最近一次奖励 " + lastAddAmount;
        totalReduceAmount = totalReduceAmount==null?"0.00":totalReduceAmount;
        lastReduceAmount = lastReduceAmount==null?"最近一次罚款 0.00":"最近一次罚款 " + lastReduceAmount;
        prizeMoney.setText(totalAddAmount);
        prizeTx.setText(lastAddAmount);
        penaltyMoney.setText(totalReduceAmount);
        penaltyTx.setText(lastReduceAmount);
    }

    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when the broadcast carries isRefresh true, and does so without the
            // loading dialog that the other two load paths show.
            if (intent.getBooleanExtra("isRefresh", false)) {
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=projectaccountdetail" + "&projectId=" + id,357,InspectionFragment.this);//巡检记录
            }
        }
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=projectaccountdetail" + "&projectId=" + id,357,this);//巡检记录
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), InspectionRecordsActivity.class);
        Bundle args = new Bundle();
        // Both panels open the same records activity, passing a Bundle under the "data" extra with
        // the project id and a tab index: 2 for rewards and 1 for penalties. Any other view does
        // nothing.
        switch (view.getId()){
            case R.id.inspection_prize_rela://奖励
                args.putInt("id", id);
                args.putInt("index", 2);
                intent.putExtra("data", args);
                startActivity(intent);
                break;
            case R.id.inspection_penalty_rela://罚款
                args.putInt("id", id);
                args.putInt("index", 1);
                intent.putExtra("data", args);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(String data, int code) {
        // Hides the dialog and ends the refresh for every request code before dispatching on the
        // code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (code) {
            case 357://巡检记录
                setContent(data);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failure leaves the current figures as they are and only shows a short toast.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView, so the receiver does not outlive the fragment.
        getContext().unregisterReceiver(broadCast);
    }
}
