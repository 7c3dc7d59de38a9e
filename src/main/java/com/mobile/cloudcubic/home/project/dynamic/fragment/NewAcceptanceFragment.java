/*
 * Shows the acceptance items of one project in a pull-to-refresh list and opens a detail screen
 * for a tapped item. The project id comes in through newInstance arguments. JSON responses reach
 * the Handler as strings and are parsed into ProjectAcceptanceBean rows in the shared datas list,
 * which the adapter renders. A "project_acceptance" broadcast, the pull-down gesture and a
 * successful parse all rewrite that same list, so each of them must call notifyDataSetChanged
 * afterwards.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.AcceptanceProjectChildActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.AcceptanceAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is the refresh listener for the scroll view and the click listener for the list, so
 * the gesture and tap callbacks below are its own methods.
 */
public class NewAcceptanceFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Compared with msg.arg1 in the Handler to pick how a response string is parsed.
     */
    private final static int ProjectAcceptance = 1;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private AcceptanceAdapter mAdapter;
    private List<ProjectAcceptanceBean> datas;
    private MyAcceptanceBroad broad;
    /**
     * Project id read from the "id" argument. It stays 0 when no arguments were set.
     */
    private int id;
    /**
     * Static, so every instance shares it, and each successful parse overwrites it with the
     * response's AllStatus value.
     */
    public static String AllStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_newacceptance_main, container, false);
        Bundle arg = getArguments();
        if (arg != null) {
            id = arg.getInt("id");
        }
        // Registered on the host activity rather than the fragment, and removed again in
        // onDestroy, so the two calls must stay paired.
        broad = new MyAcceptanceBroad();
        IntentFilter filter0 = new IntentFilter("project_acceptance");
        getActivity().registerReceiver(broad, filter0);
        datas = new ArrayList<>();
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broad);
        gencenter_list.destroyDrawingCache();
    }

    private void initView(View view) {
        gencenter_list = view.findViewById(R.id.gencenter_list);
        mScrollView = view.findViewById(R.id.pullScrollview);
        // BOTH enables pull-down and pull-up, and the two gestures arrive at the two
        // OnRefreshListener2 callbacks below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        mAdapter = new AcceptanceAdapter(getActivity(), datas);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
    }

    /**
     * Acts only on messages whose what equals 8192, and expects msg.obj to be the raw response
     * string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 8192) {
                String str = (String) msg.obj;
                Log.i("TAG", "获取到的数据:" + str);
                // Ends the refresh gesture before the status check, so the spinner stops even when
                // the response reports an error.
                mScrollView.onRefreshComplete();
                JSONObject object = Utils.jsonIsTrue(str);
                // Any status other than 200 shows the server's msg text in a dialog and leaves the
                // current rows untouched.
                if (object.getIntValue("status") != 200) {
                    DialogBox.alertFins(getActivity(), object.getString("msg"));
                    return;
                }
                switch (msg.arg1) {
                    case ProjectAcceptance:
                        // Re-parses the raw string and takes its data field. A missing data field
                        // gives null, and the return then leaves the rows and AllStatus unchanged.
                        JSONObject data = JSON.parseObject(JSON.parseObject(str).getString("data"));
                        if (data == null) {
                            return;
                        }
                        AllStatus = data.getString("AllStatus");
                        JSONArray arr = JSON.parseArray(data.getString("row"));
                        // Clears before the null check on row, so a response without row empties
                        // the list. A row array with two entries leaves exactly two beans.
                        datas.clear();
                        if (arr != null) {
                            for (int i = 0; i < arr.size(); i++) {
                                JSONObject object1 = arr.getJSONObject(i);
                                ProjectAcceptanceBean bean = new ProjectAcceptanceBean();
                                bean.id = object1.getIntValue("id");
                                bean.name = object1.getString("name");
                                bean.markDate = object1.getString("markDate");
                                bean.yhCount = object1.getIntValue("yhCount");
                                bean.state = object1.getIntValue("state");
                                bean.stateStr = object1.getString("stateStr");
                                datas.add(bean);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        mScrollView.onRefreshComplete();
                        break;
                }
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clears the list and ends the gesture; nothing is refetched here.
        datas.clear();
        mAdapter.notifyDataSetChanged();
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up only stops the gesture and loads no more rows.
        mScrollView.onRefreshComplete();
    }

    public void setOnBtClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), AcceptanceProjectChildActivity.class);
        // this.id is the project id field. The method's own id parameter shadows it and is not
        // sent.
        intent.putExtra("projectId", this.id);
        // The position indexes straight into datas, so the adapter rows must match the list order.
        intent.putExtra("id", datas.get(position).id);
        intent.putExtra("type", 1);
        // CLEAR_TOP reuses an existing child activity in the task instead of stacking a second
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    class MyAcceptanceBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this extra defaults to false and changes nothing. Only true
            // clears the list.
            boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
            if (isRefresh){
                datas.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The only place the "id" argument is set, and onCreateView reads it back.
     */
    public static NewAcceptanceFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        NewAcceptanceFragment fragment = new NewAcceptanceFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
