/*
 * Shows the list of potential-client groups, each with its total count and the count already
 * tracked, and opens a project list for the group the user taps. There is no search or paging:
 * every load gets the whole group list from one GET request marked with flag 355, and setContent
 * replaces grouplist with it. The inner adapter reads that same list, so notifying it is enough to
 * refresh the screen. A broadcast named "mList" plus the type argument, or a pull-down, reloads
 * the groups. The title and "num" arguments are not used here; onItemClick passes them on together
 * with the chosen group id.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.ChosePotentialCustomerProjectListActivity;
import com.mobile.cloudcubic.home.ipmobile.entity.PotentialClientGroup;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class ChosePotentialCustomerListFragment extends SingleBaseFragment implements HttpManagerIn, AdapterView.OnItemClickListener {
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private List<PotentialClientGroup> grouplist = new ArrayList<>();
    private PotentialClientGroupAdapter mAdapter;
    /**
     * title and projectType come from the arguments and are only passed on to the next activity.
     */
    private String title, projectType;
    /**
     * type names the reload broadcast and decides whether onCreate or executeLoad runs getData.
     */
    private int type;
    private boolean isRegrise;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_chosecustomerproject_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            projectType = bundle.getString("num");
            type = bundle.getInt("type");
            initView(view);
            regFilter();
            if(type == 0){
                getData();
            }
        } else {
            ToastUtils.showShortCenterToast(getContext(), "数据有误，请重新打开");
            getActivity().finish();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        if(type != 0){
            getData();
        }
    }

    public void getData() {
        setLoadingDiaLog(true);
        // The whole group list comes back in one response, so no keyword or page is sent.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup", 355, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is only unregistered if regFilter ran, because Android throws when
        // unregistering a receiver that was never registered.
        if (isRegrise)
            getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * 注册广播
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        // The action includes type, so only a broadcast for this instance's type reloads it.
        filter.addAction("mList" + type);
        getActivity().registerReceiver(this.mReceiver, filter);
        isRegrise = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {// 接收刷新列表的广播
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("mList" + type)) {
                // Reloads the full group list; there is no page to reset.
                getData();
            }
        }
    };

    private void initView(View view) {
        searchView = (SearchView) view.findViewById(R.id.search_view);
        // Groups are not searchable, so the shared layout's search box is hidden.
        searchView.setVisibility(View.GONE);

        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // A pull-down sends the same group request as getData; onSuccess or onFailure ends
                // the refresh.
                _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup", 355, ChosePotentialCustomerListFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Everything comes in one response, so pull-up has nothing more to load and only
                // ends the refresh animation.
                mScrollView.onRefreshComplete();
            }
        });
        gencenter_list.setOnItemClickListener(this);
        mAdapter = new PotentialClientGroupAdapter(getActivity(), grouplist);
        gencenter_list.setAdapter(mAdapter);
        // The group request is also sent as soon as the list and adapter are set up.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup", 355, this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        // There is no page counter here, so a failure only shows the error toast.
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    public void setContent(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            // The list is cleared only after a status-200 response, so an error leaves the groups
            // already on screen.
            grouplist.clear();
            object = JSON.parseObject(object.getString("data"));
            JSONArray array = JSON.parseArray(object.getString("group"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = JSON.parseObject(array.get(i).toString());
                    if (json != null) {
                        PotentialClientGroup group = new PotentialClientGroup();
                        group.id = json.getIntValue("id");
                        group.name = json.getString("name");
                        // total is the group's size and callNum is the number already tracked; the
                        // adapter shows both in each row's summary text.
                        group.totalPersonCount = json.getIntValue("total");
                        group.alreadyCount = json.getIntValue("callNum");
                        grouplist.add(group);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // On any status other than 200, the server's msg is shown in a dialog.
            DialogBox.alert(getActivity(), object.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ChosePotentialCustomerProjectListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("num", projectType);
        // The group id, together with title and num, tells the next activity which group's
        // projects to list.
        intent.putExtra("groupId", grouplist.get(position).id);
        startActivity(intent);
    }

    /**
     * Builds an instance with the arguments onCreate reads: "num" and "type" are required, and
     * "title" is only passed on.
     */
    public static ChosePotentialCustomerListFragment newInstance(String num, int type, String title) {
        ChosePotentialCustomerListFragment fragment = new ChosePotentialCustomerListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("num", num);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private class PotentialClientGroupAdapter extends BaseAdapter {

        private List<PotentialClientGroup> general;
        private Activity mContext;

        @Override
        public int getCount() {
            // general is the same list object as grouplist, so rows added or cleared in setContent
            // show up here after notifyDataSetChanged.
            return general.size();
        }

        public PotentialClientGroupAdapter(Activity context, List<PotentialClientGroup> things) {

            mContext = context;
            general = things;
        }

        @Override
        public Object getItem(int i) {
            return general.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Rows have no stable id, so the position is returned as the id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder;
            // A new row view is inflated only when no recycled one is available; its ViewHolder is
            // kept in the tag so recycled views skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(arg2.getContext()).inflate(
                        R.layout.home_ipmobile_potentialclient_item, null);

                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.client_group_name_tx);
                viewHolder.content = (TextView) convertView.findViewById(R.id.client_total_count_tx);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.name.setText(general.get(position).name);
            // Builds the summary from both counts. For example, total 20 and callNum 5 give
            // "共20人，已跟踪5人".
            viewHolder.content.setText("共" + general.get(position).totalPersonCount + "人，已跟踪" +
                    general.get(position).alreadyCount + "人");

            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public TextView content;//共几人，已跟踪几
        }
    }
}
