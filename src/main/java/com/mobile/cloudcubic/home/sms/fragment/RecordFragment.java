/*
 * Shows the paged list of SMS send records for the tab id and SMS id passed in the arguments, 20
 * records per POST request. The first request goes out when the view is first inflated; pull-down
 * reloads page 1 and pull-up asks for the next page. onSuccess replaces the list on page 1 and
 * appends on later pages, then hands the three counts from the response to an optional IDataChange
 * listener. Tapping a row opens the detail screen with that record's id and this tab id.
 */
package com.mobile.cloudcubic.home.sms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.sms.activity.SingleStaticDetailActitvity;
import com.mobile.cloudcubic.home.sms.adapter.RecordResultAdapter;
import com.mobile.cloudcubic.home.sms.bean.SendRecord;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 短信记录
 */

public class RecordFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {


    private View v;
    private PullToRefreshScrollView pullScrollview;
    private ListView smsClassifyLv;
    private ArrayList<SendRecord> list = new ArrayList<>();
    private RecordResultAdapter adapter;
    /**
     * 1-based page number: raised before a pull-up request and stepped back on any failure, so the
     * next pull-up retries the same page.
     */
    private int pageIndex = 1;
    private String urlHead = "/mobilehandle/users/sms_terrace.ashx?action=getsmshistory";
    int draftCount, reviewCount, submitCount;
    private int id;
    private String smsId;
    private IDataChange iDataChange;


    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments throw here and are ignored, leaving id at 0 and smsId null.
        try {
            id = getArguments().getInt("id");
            smsId = getArguments().getString("smsId");
        } catch (Exception e) {
        }

        // Inflated and first loaded only once; later onCreate calls return the same view without a
        // new request.
        if (v == null) {
            v = inflater.inflate(R.layout.home_sms_template_edit_fragment, null);
            initView();
            getData();
        }
        return v;
    }

    @Override
    protected void executeLoad() {

    }

    private void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> param = new HashMap<>();
        param.put("tabarId", "" + id);
        param.put("smsId", smsId);

        // Asks for page pageIndex with 20 rows; the response arrives in onSuccess or onFailure
        // through this listener.
        _Volley().volleyStringRequest_POST_PAGE(urlHead, pageIndex, 20, 732, param, this);
    }

    private void initView() {
        pullScrollview = v.findViewById(R.id.pullScrollview);
        smsClassifyLv = v.findViewById(R.id.lv_sms_classify);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(smsClassifyLv, getActivity());
        adapter = new RecordResultAdapter(getActivity(), list);
        smsClassifyLv.setAdapter(adapter);
        smsClassifyLv.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), SingleStaticDetailActitvity.class);
        // position indexes list directly, so list must stay in the adapter's row order.
        intent.putExtra("smsId", list.get(position).id);
        // this.id is the tab id field; the id parameter here is the row id.
        intent.putExtra("type", this.id);
        startActivity(intent);
    }


    @Override
    public void onSuccess(String json, int st) {
        setLoadingDiaLog(false);
        JSONObject obj = Utils.jsonIsTrue(json);
        if (obj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), obj.getString("msg"));
            // Example: a failed request for page 3 sets pageIndex back to 2, and the next pull-up
            // asks for 3 again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }
        if (pageIndex == 1) {
            list.clear();
        }

        JSONObject jsonObject = obj.getJSONObject("data");
        // getIntValue gives 0 for a missing key, so the listener then receives zeros.
        draftCount = jsonObject.getIntValue("cgcount");
        reviewCount = jsonObject.getIntValue("shcount");
        submitCount = jsonObject.getIntValue("sbcount");
        if (iDataChange != null) {
            iDataChange.change(draftCount, reviewCount, submitCount);
        }
        JSONArray array = jsonObject.getJSONArray("rows");
        // Null or empty rows add nothing, yet the adapter is still notified, so a cleared page 1
        // shows as empty.
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {

                JSONObject json2 = array.getJSONObject(i);
                SendRecord sendRecord = new SendRecord();
                sendRecord.name = json2.getString("getname");
                sendRecord.orderNumber = json2.getString("mobile");
                sendRecord.time = json2.getString("addtime");
                sendRecord.id = json2.getIntValue("id");

                list.add(sendRecord);
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onFailure(Object json, int st) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The pull indicator is closed at once; the loading dialog covers the wait for the
        // response.
        refreshView.onRefreshComplete();
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
        pageIndex = pageIndex + 1;
        getData();
    }

    public void setiDataChange(IDataChange iDataChange) {
        this.iDataChange = iDataChange;
    }

    /**
     * Called after every successful response, on later pages too, with the draft, review and
     * submit counts.
     */
    public interface IDataChange {
        void change(int draftCount, int reviewCount, int submitCount);
    }
}
