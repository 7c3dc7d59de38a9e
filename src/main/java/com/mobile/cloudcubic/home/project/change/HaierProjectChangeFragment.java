/*
 * Shows one project's change records in a list and lets the user start a new change of a chosen
 * type. A load sends request 357 for the change list; its success binds the rows into changeLists,
 * the list the adapter shows, and then chains request 732 for the change types. The add sheet is
 * built from those types when the add view is tapped. App pack type 13 switches the list endpoint
 * and the activities opened on an item or sheet tap. A pull-down or a "ChangeFragment" broadcast
 * repeats the list load, and projectId comes from the arguments set by newInstance.
 */
package com.mobile.cloudcubic.home.project.change;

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
import com.mobile.cloudcubic.customer_haier.user.change.ReduceChangeAddActivity;
import com.mobile.cloudcubic.home.project.change.entity.ChangeList;
import com.mobile.cloudcubic.home.project.change.entity.ChangeType;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class HaierProjectChangeFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View v;
    /**
     * Taken from the list response's data object on each bind and passed on in the item-click
     * bundle when the pack type is not 13.
     */
    private int isFree;//	付费标志
    /**
     * Filled by ChangeTypeBind for request code 732, which is sent after each change list loads,
     * so the add sheet shows no items until that data arrives.
     */
    private List<ChangeType> changeTypes;
    /**
     * The same list object is handed to the adapter in init and is only cleared and refilled,
     * never reassigned, so notifyDataSetChanged is enough to show new rows.
     */
    private List<ChangeList> changeLists;
    private View addView;

    private ProjectChangeAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Read from the arguments in init; getInt gives 0 when the key is absent.
     */
    private int projectId;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the field so init can look up child views after inflation.
        v = inflater.inflate(R.layout.home_project_change_projectchange_fragment, container, false);

        init();
        return v;
    }

    private MyBroadCast broadCast;
    private ListViewScroll gencenter_list;

    /**
     * The lists must exist before the adapter is built because the adapter keeps a reference to
     * changeLists. The receiver registered here is unregistered in onDestroy.
     */
    private void init() {
        changeTypes = new ArrayList<ChangeType>();
        changeLists = new ArrayList<ChangeList>();
        mAdapter = new ProjectChangeAdapter(getActivity(), changeLists);
        addView = v.findViewById(R.id.added_change_project);//添加
        gencenter_list = v.findViewById(R.id.gencenter_list);
        gencenter_list.setAdapter(mAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);

        mScrollView = v.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down loads anything.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The dialog shown here is closed by onSuccess or onFailure, which also end the
                // refresh gesture.
                HaierProjectChangeFragment.this.setLoadingDiaLog(true);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list has no paging, so a pull-up only ends the gesture.
                mScrollView.onRefreshComplete();
            }
        });
        broadCast = new MyBroadCast();
        IntentFilter intentFilter = new IntentFilter("ChangeFragment");
        // Registered on the host Context, which is why onDestroy unregisters through the same
        // getContext().
        getContext().registerReceiver(broadCast, intentFilter);
        Bundle bundle = getArguments();
        projectId = bundle.getInt("projectId", 0);
        addView.setOnClickListener(this);
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);

        // Pack type 13 reads the list from the haier work-site handler; any other type uses the
        // projectChange handler.
        if (ProjectDisUtils.getAppPackType() == 13) {
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=changelist&projectId=" + projectId, 357, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changelist&projectId=" + projectId, 357, this);
        }
    }

    protected void getData() {
        if (ProjectDisUtils.getAppPackType() == 13) {
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=changelist&projectId=" + projectId, 357, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changelist&projectId=" + projectId, 357, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.added_change_project:
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                dialog.builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < changeTypes.size(); i++) {
                    // Captured per item so each sheet entry opens the form with its own type id
                    // and name.
                    final ChangeType bill = changeTypes.get(i);
                    dialog.addSheetItem(bill.name, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Pack type 13 opens ReduceChangeAddActivity, and any other type opens
                            // AddReduceChangeProjectActivity; both get projectId, typeId and
                            // title.
                            if (ProjectDisUtils.getAppPackType() == 13) {
                                Intent intent = new Intent(getContext(), ReduceChangeAddActivity.class);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("typeId", bill.id);
                                intent.putExtra("title", bill.name);
                                getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), AddReduceChangeProjectActivity.class);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("typeId", bill.id);
                                intent.putExtra("title", bill.name);
                                getContext().startActivity(intent);
                            }
                        }
                    });
                }
                dialog.show();
                break;
        }
    }

    @Override
    public void onSuccess(String t, int flog) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(t);
        if (object.getIntValue("status") == 200) {
            if (flog == 357) {
                ChangeListBind(t);
                // The dialog is reopened for the chained type request, so the change types are
                // fetched again after every list load.
                setLoadingDiaLog(true);
                // The type list always comes from the projectChange handler, even for pack type
                // 13.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changetypelist&projectId=" + projectId, 732, this);
            } else if (flog == 732) {
                ChangeTypeBind(t);
            }
        } else {
            DialogBox.alert(getContext(), object.getString("msg"));
        }
    }

    /**
     * Clears the rows, then reads data.isFree and data.row. data is a JSON string parsed a second
     * time, and a missing or empty row array leaves the list empty.
     */
    public void ChangeListBind(String result) {
        changeLists.clear();
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
        isFree = object.getIntValue("isFree");
        JSONArray array = JSON.parseArray(object.getString("row"));
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                // Row entries that parse to null are skipped rather than added as blank items.
                if (json != null) {
                    ChangeList list = new ChangeList();
                    list.id = json.getIntValue("id");
                    list.status = json.getIntValue("status");
                    list.name = json.getString("name");
                    list.createTime = json.getString("createTime");
                    list.statusStr = json.getString("statusStr");
                    changeLists.add(list);
                }
            }
        }
        // Called even when no rows were added, so stale rows disappear from the screen.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces changeTypes, so repeated refreshes do not duplicate the sheet items.
     */
    public void ChangeTypeBind(String result) {
        // No adapter notify is needed, since the types are read only when the add sheet is built.
        changeTypes.clear();
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
        JSONArray array = JSON.parseArray(object.getString("row"));
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                if (json != null) {
                    ChangeType type = new ChangeType();
                    type.id = json.getIntValue("id");
                    type.name = json.getString("name");
                    changeTypes.add(type);
                }
            }
        }
    }

    /**
     * Puts projectId into the arguments bundle that init later reads.
     */
    public static HaierProjectChangeFragment newInstance(int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        HaierProjectChangeFragment fragment = new HaierProjectChangeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFailure(Object error, int action) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getContext(), error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(broadCast);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ProjectDisUtils.getAppPackType() == 13) {
            Intent intent = new Intent(getActivity(), OwnerChangeConfirmDetailsActivity.class);
            intent.putExtra("id", changeLists.get(position).id);
            intent.putExtra("projectIdStr", projectId + "");
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ProjectChangeListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("projectId", projectId);
            bundle.putInt("isFree", isFree);
            bundle.putInt("typeid", changeLists.get(position).id);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    /**
     * Adapts the shared changeLists and reuses row views through a ViewHolder stored as the view's
     * tag.
     */
    private class ProjectChangeAdapter extends BaseAdapter {
        private Activity mContext;
        private List<ChangeList> general;

        public ProjectChangeAdapter(Activity context, List<ChangeList> list) {
            this.mContext = context;
            this.general = list;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not change ids; onItemClick reads the id from changeLists
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChangeList pro = general.get(position);
            // Inflates and caches the holder only when no recycled view is given; the tag lookup
            // below then works in both cases.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_fragment_haier_item, null);
                ViewHolder holder = new ViewHolder();
                holder.addProjectname = (TextView) convertView.findViewById(R.id.add_projectname);
                holder.acceptance_state = (TextView) convertView.findViewById(R.id.acceptance_state);
                holder.addMoneyTx = (TextView) convertView.findViewById(R.id.add_money_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // createTime is shown in the addProjectname view and the change name in addMoneyTx.
            holder.addProjectname.setText(pro.createTime);
            holder.addMoneyTx.setText(pro.name);
            // The status text is padded with a space on each side so it does not touch the edges
            // of its background.
            holder.acceptance_state.setText(" " + pro.statusStr + " ");
            // Status values 0 to 4 each pick a text color and a background: white on blue, white
            // on red, gray on light gray, white on green, and the wuse33 color on light gray.
            if (pro.status == 0) {
                holder.acceptance_state.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.acceptance_state.setBackgroundResource(R.drawable.munifameblue);
            } else if (pro.status == 1) {
                holder.acceptance_state.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.acceptance_state.setBackgroundResource(R.drawable.munifamered);
            } else if (pro.status == 2) {
                holder.acceptance_state.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.acceptance_state.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (pro.status == 3) {
                holder.acceptance_state.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.acceptance_state.setBackgroundResource(R.drawable.munifamegreen);
            } else if (pro.status == 4) {
                holder.acceptance_state.setTextColor(mContext.getResources().getColor(R.color.wuse33));
                holder.acceptance_state.setBackgroundResource(R.drawable.munifamegray_linght);
            }

            return convertView;
        }

        class ViewHolder {
            public TextView addProjectname;//变更日期
            public TextView acceptance_state;//变更状态
            public TextView addMoneyTx;
        }
    }

    /**
     * 定义广播接收器
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeLists.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }
}
