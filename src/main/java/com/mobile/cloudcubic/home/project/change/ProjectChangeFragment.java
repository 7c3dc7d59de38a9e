/*
 * Shows a project's change records in a pull-to-refresh list and lets the user start a new change
 * of a chosen type. Loading runs in a fixed order: getData requests the change list (code 357),
 * and only after that reply succeeds does onSuccess request the change types (code 732). Until
 * both replies arrive, changeTypes stays empty and the add sheet opens with no items. The
 * changeLists list is shared by reference with the adapter, so the binding methods clear and
 * refill it and then notify the adapter. A broadcast with action "ChangeFragment" clears the list
 * and reloads it; the receiver registered in init is unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.project.change;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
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

public class ProjectChangeFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View v;
    private ListViewScroll gencenter_list;
    private View addView;
    private PullToRefreshScrollView mScrollView;
    /**
     * Same list object the adapter reads; only cleared and refilled, never replaced, so the
     * adapter keeps seeing current rows.
     */
    private List<ChangeList> changeLists;
    /**
     * Filled by ChangeTypeBind and read only when onClick builds the add sheet.
     */
    private List<ChangeType> changeTypes;
    private ProjectChangeAdapter mAdapter;
    private int projectId;
    private MyBroadCast broadCast;
    /**
     * Taken from the latest list reply and passed on when a row is opened outside pack type 13.
     */
    private int isFree;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.home_project_change_projectchange_fragment, container, false);
        init();
        return v;
    }

    private void init() {
        changeTypes=new ArrayList<>();
        changeLists = new ArrayList<>();
        // The adapter gets changeLists itself, so later clear and add calls show up after
        // notifyDataSetChanged.
        mAdapter = new ProjectChangeAdapter(getActivity(), changeLists);
        addView = v.findViewById(R.id.added_change_project);
        v.findViewById(R.id.project_add_tx).setOnClickListener(this);
        //获取列表
        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        gencenter_list.setAdapter(mAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Both pull directions are enabled, but pull-up only ends the refresh indicator, so there
        // is no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        //广播接受
        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter("ChangeFragment");
        // Registered on the host context; onDestroy must unregister it, or the receiver outlives
        // the fragment.
        getContext().registerReceiver(broadCast, filter);
        // Falls back to 0 when the arguments carry no projectId.
        projectId = getArguments().getInt("projectId", 0);
        addView.setOnClickListener(this);
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        getData();
    }

    protected void getData() {
        // Pack type 13 uses a different server path, but both paths share request code 357, so
        // onSuccess handles their replies the same way.
        if (ProjectDisUtils.getAppPackType() == 13) {
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=changelist&projectId=" + projectId, 357, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changelist&projectId=" + projectId, 357, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_add_tx:
            case R.id.added_change_project:
                ActionSheetDialog action = new ActionSheetDialog(getActivity());
                action.builder();
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                // One sheet item per loaded change type; the final local bill gives each item's
                // listener its own id and name.
                for (int i = 0; i < changeTypes.size(); i++) {
                    final ChangeType bill = changeTypes.get(i);
                    action.addSheetItem(bill.name, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Both branches send the same extras (projectId, typeId, title); only
                            // the target activity differs.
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
                action.show();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Status is checked before the request code, so a non-200 reply from either request only
        // shows the server's msg. A failed list reply therefore means the types are never
        // requested.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(getContext(), jsonIsTrue.getString("msg"));
        } else {
            if (code == 357) {
                ChangeListBind(result);
                // The loading dialog is shown again for the second request and hidden by its reply
                // or by onFailure.
                setLoadingDiaLog(true);
                // The types request uses this path for every pack type.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changetypelist&projectId=" + projectId, 732, this);
            }else if(code == 732){
                ChangeTypeBind(result);
            }
        }
    }

    //列表数据绑定
    public void ChangeListBind(String json) {
        changeLists.clear();
        // The "data" field is read as text and parsed again; for example
        // {"data":{"isFree":1,"row":[...]}} sets isFree to 1 and yields the row array.
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        isFree=data.getIntValue("isFree");
        JSONArray row = JSON.parseArray(data.getString("row"));
        // A null or empty row leaves the list empty, and the adapter is still notified so stale
        // rows disappear.
        if (row != null && row.size() > 0) {
            for (int i = 0; i < row.size(); i++) {
                JSONObject obj = JSON.parseObject(row.get(i).toString());
                // Entries that parse to null are skipped rather than added as blank rows.
                if (obj != null) {
                    ChangeList entity = new ChangeList();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("name");
                    entity.amount = obj.getString("amount");
                    entity.typeName = obj.getString("typeName");
                    changeLists.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    //变更类型的获取
    public void ChangeTypeBind(String json){
        changeTypes.clear();
        // Same nested data/row shape as the list reply. No adapter is notified here because the
        // types are only used when the add sheet is built.
        JSONArray row = JSON.parseArray(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("row"));
        if (row!=null&&row.size()>0){
            for (int i=0;i<row.size();i++){
                JSONObject obj=JSON.parseObject(row.get(i).toString());
                if (obj!=null){
                    ChangeType entity=new ChangeType();
                    entity.id=obj.getIntValue("id");
                    entity.name=obj.getString("name");
                    changeTypes.add(entity);
                }

            }
        }
    }

    public static ProjectChangeFragment newInstance(int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        ProjectChangeFragment fragment = new ProjectChangeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getContext(), obj);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init.
        getContext().unregisterReceiver(broadCast);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes changeLists directly, so it matches the row the adapter drew at that
        // position.
        if (ProjectDisUtils.getAppPackType() == 13) {
            Intent intent = new Intent(getActivity(), OwnerChangeConfirmDetailsActivity.class);
            intent.putExtra("id", changeLists.get(position).id);
            // The type-13 screen receives the project id as a string.
            intent.putExtra("projectIdStr", ""+projectId);
            startActivity(intent);
        } else {
            Intent addintt = new Intent(getActivity(), ProejctChangeListActivity.class);
            Bundle adddata = new Bundle();
            adddata.putInt("projectId", projectId);
            adddata.putInt("isFree", isFree);
            // The tapped change's id is sent under the key "typeid", together with isFree from the
            // last list load.
            adddata.putInt("typeid", changeLists.get(position).id);
            addintt.putExtra("data", adddata);
            startActivity(addintt);
        }

    }

    //收到广播后重新加载列表
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter is notified right after clearing, so the view stays in step with the
            // list until ChangeListBind runs.
            changeLists.clear();
            mAdapter.notifyDataSetChanged();
            // The reply goes through onSuccess with code 357, so the change types are fetched
            // again as well.
            getData();
        }
    }

    //  适配器
    private class ProjectChangeAdapter extends BaseAdapter {
        private Activity mContext;
        private List<ChangeList> general;

        public ProjectChangeAdapter(Activity context, List<ChangeList> general) {
            this.mContext = context;
            this.general = general;
        }

        @Override
        public int getCount() {
            // Follows the shared list, so the count is 0 right after a broadcast clears it.
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, not the entity id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChangeList entity = general.get(position);
            // A recycled row already carries its holder in the tag; the holder is only built when
            // a row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_fragment_item, null);
                ViewHolder holder = new ViewHolder();
                holder.addProjectname = (TextView) convertView.findViewById(R.id.add_projectname);
                holder.changeFullTx = (TextView) convertView.findViewById(R.id.change_full_tx);
                holder.addMoneyTx = (TextView) convertView.findViewById(R.id.add_money_tx);
                holder.changeAddprojectCountTx = (TextView) convertView.findViewById(R.id.change_addprojectcount_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.addProjectname.setText(entity.name);
            holder.addMoneyTx.setText(entity.amount);
            // Colours alternate by position: rows 0, 2, 4… use wuse37 and rows 1, 3, 5… use
            // wuse49, for both change_full_tx and the amount text.
            if (position % 2 == 0) {
                holder.changeFullTx.setTextColor(mContext.getResources().getColor(R.color.wuse37));
                holder.addMoneyTx.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            } else {
                holder.changeFullTx.setTextColor(mContext.getResources().getColor(R.color.wuse49));
                holder.addMoneyTx.setTextColor(mContext.getResources().getColor(R.color.wuse49));
            }
            holder.changeAddprojectCountTx.setText(entity.typeName);
            return convertView;
        }

        class ViewHolder {
            public TextView addProjectname;
            public TextView changeFullTx;
            public TextView addMoneyTx;
            public TextView changeAddprojectCountTx;

        }
    }
}
