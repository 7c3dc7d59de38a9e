/*
 * Shows a customer's finance summary: three totals, plus a list whose entries each hold a set of
 * platform names. setContent reads data.financeInfo from result, which is set from the fragment
 * arguments or from a "project_customer_finance_info" broadcast. It writes the totals to the three
 * text views and rebuilds mFinance, which the list adapter shares. Network callbacks only hide the
 * loading dialog, and onFailure also shows a toast.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.news.adapter.FinancePlatformInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * 详情顶部财务信息
 */

public class CustomerDetailsFinanceInfoFragment extends SingleBaseFragment {

    private int id;
    /**
     * JSON of the latest payload, replaced by the broadcast receiver before setContent parses it
     * again.
     */
    private String result;
    private MyAcceptanceBroad broad;
    private TextView mProjectTotalMoneyTx, mProjectTotalPaidTx, mProjectTotalUnPaidTx;
    private FinancePlatformInfoAdapter mAdapter;

    /**
     * Shared by reference with mAdapter, so setContent refills this list in place and then
     * notifies the adapter.
     */
    private ArrayList<FinanceInfo> mFinance = new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_finance_info_fragment, container, false);

        Bundle mData = getArguments();
        if (mData != null) {
            id = mData.getInt("id");
            result = mData.getString("result");
        }

        broad = new MyAcceptanceBroad();
        IntentFilter filter = new IntentFilter("project_customer_finance_info");
        // Not exported, so only this app's broadcasts with this action arrive; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(getActivity(), broad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        //初始化数据
        initView(view);
        // 填充内容
        setContent();
        // initView must run before setContent, because setContent writes to the text views and the
        // adapter that initView creates.
        return view;
    }

    /**
     * 初始化
     */
    private void initView(View view) {
        mProjectTotalMoneyTx = (TextView) view.findViewById(R.id.project_totalmoney_tx);
        mProjectTotalPaidTx = (TextView) view.findViewById(R.id.project_totalPaid_tx);
        mProjectTotalUnPaidTx = (TextView) view.findViewById(R.id.project_totalUnPaid_tx);
        ListViewScroll listview = (ListViewScroll) view.findViewById(R.id.finance_list);

        mAdapter = new FinancePlatformInfoAdapter(getActivity(), mFinance);
        listview.setAdapter(mAdapter);
    }

    /**
     * 填充内容
     */
    private void setContent() {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Views change only for status 200; any other status keeps whatever is currently
        // displayed.
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            JSONObject about = jsonData.getJSONObject("financeInfo");

            // Totals are shown exactly as the strings returned by the server, with no formatting.
            mProjectTotalMoneyTx.setText(about.getString("totalContractAmount"));
            mProjectTotalPaidTx.setText(about.getString("totalPaid"));
            mProjectTotalUnPaidTx.setText(about.getString("totalUnPaid"));
            JSONArray array = about.getJSONArray("financelist");

            // Without financelist, mFinance is not cleared, so old rows stay on screen beside the
            // newly set totals.
            if (array != null) {
                mFinance.clear();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object != null) {
                        // An element becomes a FinanceInfo only if it has mRows, and each non-null
                        // row adds its name; for example, [{mRows:[{name:"A"},{name:"B"}]},{}]
                        // yields one entry holding A and B.
                        JSONArray jsonArray = object.getJSONArray("mRows");
                        if (jsonArray != null) {
                            FinanceInfo financeInfo = new FinanceInfo();
                            for (int j = 0; j < jsonArray.size(); j++) {
                                JSONObject json = jsonArray.getJSONObject(j);
                                if (json != null) {
                                    financeInfo.platformList.add(json.getString("name"));
                                }
                            }
                            mFinance.add(financeInfo);
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String result, int type) {
        // No request is answered with data here; the callback only closes the loading dialog.
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object result, int type) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    protected void executeLoad() {

    }

    /**
     * id and result are stored in the arguments bundle, which onCreate reads back.
     */
    public static CustomerDetailsFinanceInfoFragment newInstance(int id, String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("result", result);

        CustomerDetailsFinanceInfoFragment fragment = new CustomerDetailsFinanceInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered on the same activity when the view was created.
        getActivity().unregisterReceiver(broad);
    }

    class MyAcceptanceBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // On the matching action, the new result extra replaces the stored JSON, and
            // setContent updates the totals and the list.
            if (action.equals("project_customer_finance_info")) {
                result = intent.getStringExtra("result");
                setContent();
            }
        }
    }

}
