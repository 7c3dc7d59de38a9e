/*
 * Lists the liaison contacts of a bid project tab, each with a call button. Unlike the other tabs,
 * onCreate only registers the receiver and binds views; the first request is made from
 * executeLoad. Replies accumulate in checklist: page 1 clears it and later pages append to it,
 * then a new adapter over the whole list is set. A failed request or a status other than 200 rolls
 * pageIndex back. Each row's call button passes that contact's mobile number to
 * DialPhoneConstants.
 */
package com.mobile.cloudcubic.home.customer.bid.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.bid.entity.Liaison;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class BidProjectLiaisonFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;

    private int id;
    private int index;

    private boolean isRegrise;

    private LinearLayout checkLiaisonLinear;

    private ListViewScroll gencenter_list;

    /**
     * All loaded contacts across pages. Each adapter shares this list rather than a copy, so
     * clearing it on page 1 empties what the list shows.
     */
    private List<Liaison> checklist = new ArrayList<>();

    /**
     * One-based page number. It is raised by pull-up and reset by pull-down or the broadcast, and
     * rolled back when a request fails or is rejected.
     */
    private int pageIndex = 1;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_bid_bidcustomerdetailsliaison_fragment, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            id = bundle.getInt("id");
            index = bundle.getInt("index");
        }
        regFilter();
        initView(view);
        return view;
    }


    private void initView(View view) {
        checkLiaisonLinear = view.findViewById(R.id.check_liaison_linear);
        checkLiaisonLinear.setOnClickListener(this);

        mScrollView = view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        gencenter_list = view.findViewById(R.id.gencenter_list);
        // Gives the list its empty-state view, shown while checklist has no entries.
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
    }

    private void getData() {
        setLoadingDiaLog(true);
        HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=detail&version=20260531&projectId=" + id + "&tabIndex=" + index + "&pageindex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, this);
    }

    /**
     * The fragment's initial data load happens here, not in onCreate.
     */
    @Override
    protected void executeLoad() {
        getData();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (getContext() == null) {
            return;
        }
        switch (id) {
            case 355:
                setContent(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoing the increment makes the next pull-up ask for the same page again.
        if (pageIndex > 1)
            pageIndex--;
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String json) {
        JSONObject resultJson = Utils.jsonIsTrue(json);
        if (resultJson.getIntValue("status") != 200) {
            // A rejected reply also undoes the page step, so no page is skipped. For example, a
            // rejected page 3 leaves pageIndex at 2.
            if (pageIndex > 1)
                pageIndex--;
            DialogBox.alert(getActivity(), resultJson.getString("msg"));
            return;
        }
        JSONObject dataJson = JSON.parseObject(resultJson.getString("data"));
        JSONObject infoJson = JSON.parseObject(dataJson.getString("tabContent"));

        // Only a first-page reply discards earlier contacts. With two pages loaded, the list holds
        // page 1's entries followed by page 2's.
        if (pageIndex == 1)
            checklist.clear();

        JSONArray wlusers = JSON.parseArray(infoJson.getString("wlusers"));
        if (null != wlusers) {
            for (int i = 0; i < wlusers.size(); i++) {
                JSONObject object = wlusers.getJSONObject(i);
                Liaison liaison = new Liaison();
                // first equal to 1 makes the row show its flow label; any other value hides it.
                liaison.first = (object.getIntValue("first"));
                liaison.id = (object.getString("id"));
                liaison.name = (object.getString("name"));
                liaison.mobile = (object.getString("mobile"));
                checklist.add(liaison);
            }
        }
        // A new adapter is set after every reply, which redraws the list from the full accumulated
        // checklist.
        gencenter_list.setAdapter(new CheckLiaisonAdapter(getActivity(), checklist));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise)
            getActivity().unregisterReceiver(mReceiver);
    }


    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BidProjectLiaison")) {
                pageIndex = 1;
                getData();
            }
        }
    };

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BidProjectLiaison");
        ContextCompat.registerReceiver(getActivity(), mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
    }

    public static BidProjectLiaisonFragment newInstance(int id, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("index", index);
        BidProjectLiaisonFragment fragment = new BidProjectLiaisonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds each contact to a row holding its name, a flow label shown only when first is 1, and a
     * call button.
     */
    private class CheckLiaisonAdapter extends BaseAdapter {
        private Activity mContext;
        private List<Liaison> general;

        public CheckLiaisonAdapter(Activity mContext, List<Liaison> general) {
            this.mContext = mContext;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int i) {
            return general.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is created only when a row is first inflated and is stored in the view's
            // tag. Recycled rows reuse it without another findViewById lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_customer_bid_checkliaison_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.name_tx);
                holder.flow = convertView.findViewById(R.id.flow_tx);
                holder.go = convertView.findViewById(R.id.go_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position).name);
            holder.go.setVisibility(View.VISIBLE);
            // Both branches set visibility because recycled rows keep the state of the contact
            // they showed before.
            if (general.get(position).first == 1) {
                holder.flow.setVisibility(View.VISIBLE);
            } else {
                holder.flow.setVisibility(View.GONE);
            }
            holder.go.setBackgroundResource(R.mipmap.icon_bid_customer_call);
            // Sizes the call icon to a 20dp square on every bind.
            DynamicView.dynamicSizeLinear(Utils.dp2px(mContext, 20), Utils.dp2px(mContext, 20), holder.go);
            // The listener is replaced on each bind, so a recycled row dials the contact now at
            // this position rather than an earlier one.
            holder.go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialPhoneConstants.getInstance().setDial(getActivity(), general.get(position).mobile);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView name, flow, go;
        }
    }
}
