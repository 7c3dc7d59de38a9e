/*
 * Shows a project's change records as a pull-to-refresh list and lets the user start a new change
 * of a chosen type. Both requests report to the shared onSuccess/onFailure callbacks, told apart
 * by flag 357 for the change list and 732 for the change types. A successful list load always
 * triggers the type load, so the add sheet is rebuilt from fresh types on each reload. App pack
 * type 13 switches the list endpoint and the activities opened from the sheet and from row taps. A
 * broadcast with action "ChangeFragment" empties the list and reloads it.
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

/*类名称：老版项目变更Fragment
* */
public class ProjectChangeOldFragment extends SingleBaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * v is the inflated root that init searches for child views; addView is the add button that
     * sits beside the list.
     */
    private View v, addView;
    /**
     * projectId comes from the arguments and is sent with every request; isFree comes from the
     * list response and is passed on only in the non-13 row tap.
     */
    private int projectId, isFree;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;//增减项目项
    private ProjectChangeAdapter mAdapter;// 页面数据适配器
    /**
     * Filled only by the 732 response, so until that arrives the add sheet opens with no items.
     */
    private List<ChangeType> changeTypes;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place; assigning a
     * new list here would leave the adapter showing the old rows.
     */
    private List<ChangeList> changeLists;
    private MyBroadCast broadCast;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.home_project_change_projectchange_fragment, container, false);
        // init looks up views inside v, so v must be inflated before it runs.
        init();
        return v;
    }

    private void init() {

        changeTypes = new ArrayList<>();
        changeLists =new ArrayList<>();
        // The adapter keeps a reference to changeLists, not a copy of its contents.
        mAdapter=new ProjectChangeAdapter(getActivity(),changeLists);

        addView = v.findViewById(R.id.added_change_project);
        v.findViewById(R.id.project_add_tx).setOnClickListener(this);
        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        gencenter_list.setAdapter(mAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView); // 滚动加载
        // Mode.BOTH allows both pull directions, but only pull-down reloads; pull-up just ends the
        // refresh because nothing here pages.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
                setLoadingDiaLog(true);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //上拉加载更多
                mScrollView.onRefreshComplete();
            }
        });

        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter("ChangeFragment");
        // Registered on the context and paired with the unregister in onDestroy; any broadcast
        // with this action reloads the list.
        getContext().registerReceiver(broadCast, filter);

        // Read from the bundle that newInstance builds; it falls back to 0 if the key is absent.
        projectId = getArguments().getInt("projectId", 0);
        addView.setOnClickListener(this);
    }

    @Override
    protected void executeLoad() {
        // The loading dialog opened here is closed in onSuccess or onFailure.
        setLoadingDiaLog(true);
        getData();
    }

    protected void getData() {
        // Both endpoints use flag 357, so their responses go through the same parsing in
        // ChangeListBind.
        if(ProjectDisUtils.getAppPackType() == 13){
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=changelist&projectId=" + projectId, 357, this);
        }else {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changelist&projectId=" + projectId, 357, this);
        }
    }
    @Override
    public void onClick(View v) {
     switch (v.getId()){
         // The add button and the empty-state button share this branch, so both open the same
         // sheet.
         case R.id.added_change_project://新增项目变更
         case R.id.project_add_tx://空的状态按钮
             ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
             dialog.builder();
             dialog.setCancelable(true);
             dialog.setCanceledOnTouchOutside(true);
             // Adds one sheet item per loaded type; each listener captures its own final bill, so
             // a tap opens the activity for the type that was tapped.
             for (int i = 0; i < changeTypes.size(); i++) {
                 final ChangeType bill = changeTypes.get(i);
                 dialog.addSheetItem(bill.name, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                     @Override
                     public void onClick(int which) {
                         // Both branches send the same three extras and differ only in the target
                         // activity.
                         if(ProjectDisUtils.getAppPackType() == 13){
                             Intent intent = new Intent(getContext(), ReduceChangeAddActivity.class);
                             intent.putExtra("projectId", projectId);
                             intent.putExtra("typeId", bill.id);
                             intent.putExtra("title", bill.name);
                             getContext().startActivity(intent);
                         }else{//普通老版版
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
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Status is checked before the flag, so an error response shows msg and stops; for flag
        // 357 this also means the type list is not requested.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {// 数据有异常
            DialogBox.alert(getContext(), json.getString("msg"));
            return;
        }

        if (flag == 357) {//获取变更列表
            // Chain example: pull down, then the 357 response binds the list, then 732 is sent,
            // and its response fills changeTypes.
            ChangeListBind(result);
            setLoadingDiaLog(true);
            // This type request goes to the newmobilehandle endpoint whatever the pack type is.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changetypelist&projectId=" + projectId, 732, this);
        }else if(flag == 732){//获取新增按钮下拉数据
            ChangeTypeBind(result);
        }
    }
    public void ChangeListBind(String mData) {
        changeLists.clear();
        // The data field is parsed again as an object holding isFree and a row array.
        String newdata = JSON.parseObject(mData).getString("data");
        JSONObject jsonObject = JSON.parseObject(newdata);
        isFree = jsonObject.getIntValue("isFree");
        // A missing or empty row array leaves changeLists empty, and the notify below still runs,
        // so the list shows empty rather than the previous rows.
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("row"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is turned back into text and parsed again; null rows are skipped.
                JSONObject rowbean = JSON.parseObject(jsonArray.get(i).toString());
                if (rowbean != null) {
                    ChangeList obj = new ChangeList();
                    obj.id = rowbean.getIntValue("id");
                    obj.name = rowbean.getString("name");
                    obj.amount = rowbean.getString("amount");
                    obj.typeName = rowbean.getString("typeName");
                    changeLists.add(obj);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void ChangeTypeBind(String mData) {
        changeTypes.clear();
        // Same data and row shape as the list response, but only id and name are kept. No adapter
        // notify is needed, because the sheet reads changeTypes only when it is opened.
        String newdata = JSON.parseObject(mData).getString("data");
        JSONObject jsonObject = JSON.parseObject(newdata);

        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("row"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject rowbean = JSON.parseObject(jsonArray.get(i).toString());
                if (rowbean != null) {
                    ChangeType obj = new ChangeType();
                    obj.id = rowbean.getIntValue("id");
                    obj.name = rowbean.getString("name");
                    changeTypes.add(obj);
                }
            }
        }

    }

    /**
     * The pageIndex argument is stored as projectId, the value init reads back.
     */
    public static ProjectChangeOldFragment newInstance(int pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", pageIndex);

        ProjectChangeOldFragment myFragment = new ProjectChangeOldFragment();
        myFragment.setArguments(bundle);

        return myFragment;
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        // Ending the refresh here stops the pull indicator even when the request failed.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getContext(), result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init.
        getContext().unregisterReceiver(broadCast);
    }

    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing before getData means the list is emptied even if the request then fails;
            // the adapter is notified at once so the list view matches the emptied data.
            changeLists.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }

    private class ProjectChangeAdapter extends BaseAdapter {
        private List<ChangeList> general;
        private Activity mContext; // 内容

        public ProjectChangeAdapter(Activity cxt, List<ChangeList> general) {
            this.mContext = cxt;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // The local named position is the row's ChangeList; i is the row index.
            final ChangeList position = general.get(i);
            ViewHolder holder;

            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_project_change_projectchange_fragment_item, null);
                holder = new ViewHolder();
                holder.addProjectname = (TextView) view.findViewById(R.id.add_projectname);
                holder.changeFullTx = (TextView) view.findViewById(R.id.change_full_tx);
                holder.addMoneyTx = (TextView) view.findViewById(R.id.add_money_tx);
                holder.changeAddprojectCountTx = (TextView) view.findViewById(R.id.change_addprojectcount_tx);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.addProjectname.setText(position.name);
            holder.addMoneyTx.setText(position.amount);
            // Rows alternate colors: row 0 gets wuse37 and row 1 gets wuse49. Both branches set
            // the colors, so a recycled view never keeps the previous row's color.
            if (i% 2 == 0) {
                holder.changeFullTx.setTextColor(mContext.getResources().getColor(R.color.wuse37));
                holder.addMoneyTx.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            } else {
                holder.changeFullTx.setTextColor(mContext.getResources().getColor(R.color.wuse49));
                holder.addMoneyTx.setTextColor(mContext.getResources().getColor(R.color.wuse49));
            }
            holder.changeAddprojectCountTx.setText(position.typeName);

            return view;
        }

        class ViewHolder {
            public TextView addProjectname;
            public TextView changeFullTx;
            public TextView addMoneyTx;
            public TextView changeAddprojectCountTx;
        }
    }

    /**
     * item点击
     * @param position
     * @param view
     * @param parent
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type 13 sends the record id and projectId as a string. Otherwise projectId, isFree and
        // the row id (under the key typeid) go in a Bundle under the extra "data".
        if(ProjectDisUtils.getAppPackType() == 13){
            Intent intent = new Intent(getActivity(), OwnerChangeConfirmDetailsActivity.class);
            intent.putExtra("id", changeLists.get(position).id);
            intent.putExtra("projectIdStr","" + projectId);
            startActivity(intent);
        }else {
            Intent intent =new Intent(getActivity(), ProjectChangeListActivity.class);
            Bundle bundle =new Bundle();
            bundle.putInt("projectId",projectId);
            bundle.putInt("isFree", isFree);
            bundle.putInt("typeid",changeLists.get(position).id);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }
}
