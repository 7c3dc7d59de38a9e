/*
 * Lists the project's arrival methods fetched from the server, and lets the user rename one or
 * delete several. A GET with tag 355 fills the shared materials list, which the inner adapter
 * reads directly and which is also posted on EventBus. Selections are kept in selIds as server ID
 * strings; they drive both the row checkmarks and the delete request. Rename responses (tag 732)
 * and delete responses (tag 20872) each trigger a fresh fetch, so the list reloads from the server
 * after a successful change. Rows flagged isSystem == 1 can be renamed but can never be selected
 * for deletion.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.AreaMaterial;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *编辑/删除
 * */
public class EditAndDeleteWayActivity extends BaseActivity implements View.OnClickListener{
    private Context context=this;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    private EditeAndDeleteAdapter mAdapter;
    private ArrayList<AreaMaterial> materials;//到店方式
    private Button deleteBt;//删除按钮
    private EditText nameEt;//编辑框
    /**
     * Holds the IDs of rows checked for deletion. It never holds duplicates, because both the row
     * toggle and select-all check contains before adding.
     */
    private List<String> selIds;
    /**
     * Recomputed from the counts on each select-all tap, so the stored value only reflects the
     * outcome of the last toggle.
     */
    private boolean isSelectAll=false;
    /**
     * Defaults to 0 when the intent has no "projectId" extra; it is appended to every request URL
     * in this screen.
     */
    private int projectId;//项目id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        init();
    }

    private void init(){
        deleteBt=(Button)findViewById(R.id.delete_edit_and_delete_bt);//删除按钮
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_edit_and_delete);//滚动布局
        mListScroll = (ListViewScroll)findViewById(R.id.listview_edit_and_delete);//列表
        setOperationContent("全选");
        // Both pull directions are enabled, but only pull-down reloads. Pull-up just ends the
        // refresh animation, since the list is fetched whole with no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 加载最新数据
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        deleteBt.setOnClickListener(this);
        materials= new ArrayList<>();
        selIds = new ArrayList<>();
        // The adapter gets the same list instance, so clearing and refilling materials in
        // onSuccess plus notifyDataSetChanged is enough to show new data.
        mAdapter = new EditeAndDeleteAdapter(context, materials);
        mListScroll.setAdapter(mAdapter);
        projectId=getIntent().getIntExtra("projectId",0);
        getData();
    }

    private void getData(){
        setLoadingDiaLog(true);
        String url="/mobileHandle/client/myclienttreasure.ashx?action=reachstatelist&projectId="+projectId;
        // Tag 355 routes the response in onSuccess to the branch that rebuilds the list.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_report_editanddeleteway_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Toggles select-all. If the selection count equals the selectable row count, everything is
     * cleared; otherwise every selectable ID is added. With an empty list, 0 == 0, so it only clears.
     */
    @Override
    protected void onIntentClick(View v) {
        //全选
        int selNum=selIds.size();
        int allNum=0;
        for (AreaMaterial m : materials) {
            if (m.isSystem != 1) {
                allNum++;
            }
        }
        // Example: with 3 deletable rows and 2 selected, 2 != 3, so the missing ID is added.
        // Tapping again finds 3 == 3 and clears everything.
        isSelectAll= selNum == allNum;
        if (isSelectAll) {
            isSelectAll = false;
            selIds.clear();
        } else {
            isSelectAll = true;
            for (int i = 0; i < materials.size(); i++) {
                String ID = materials.get(i).ID;
                // The contains check keeps selIds free of duplicates when some rows were already
                // picked one by one.
                if (materials.get(i).isSystem != 1 && !selIds.contains(ID)) {
                    selIds.add(ID);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The status check covers every tag. A non-200 answer shows the server's msg and returns,
        // so a failed delete leaves selIds as it was.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status")!=200){
            DialogBox.alert(context, jsonObject.getString("msg"));
            return;
        }
        //到店方式列表
        if(tag==355){
            // Only materials is cleared here, not selIds, so IDs checked before a pull-down
            // refresh stay checked if those rows come back.
            if (materials.size()>0){
                materials.clear();
            }
            // The raw result is parsed again to reach data.rows. Each row maps name to areaName,
            // id to ID, and copies isSystem and isChonse. A missing or empty rows array leaves the
            // list empty.
            JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
            JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
            if(jsonArray!=null&&jsonArray.size()>0){
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject stageObj = JSON.parseObject(jsonArray.get(i).toString());
                    AreaMaterial model=new AreaMaterial();
                    model.areaName=stageObj.getString("name");
                    model.isChonse=stageObj.getIntValue("isChonse");
                    model.ID=stageObj.getString("id");
                    model.isSystem = stageObj.getIntValue("isSystem");
                    materials.add(model);
                }
            }
            // After the adapter refresh, the whole rebuilt list is posted on EventBus for
            // subscribers of that list type.
            mAdapter.notifyDataSetChanged();
            mScrollView.onRefreshComplete();
            //通过EventBus发送最新的到店方式列表
            EventBus.getDefault().post(materials);
        }
        //修改到店方式
        else if(tag==732){
            ToastUtils.showShortToast(this,JSON.parseObject(result).getString("msg"));
            getData();
        }
        //删除到店方式
        else if(tag==20872){
            JSONObject object= JSON.parseObject(result);
            ToastUtils.showShortToast(context, object.getString("msg"));
            // Selections are dropped before the reload, so IDs of the rows just deleted are not
            // kept.
            selIds.clear();
            getData();
        }
    }
    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //删除
            case R.id.delete_edit_and_delete_bt:
                // This empty check stops a delete request from going out with nothing selected.
                if (selIds == null|| selIds.size()==0){
                    ToastUtils.showShortToast(this,"请选择最少一项");
                }else
                new AlertDialog(context).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该到店方式信息？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Joins the selected IDs with commas and no trailing comma. For
                                // example, ["12","15","20"] becomes "12,15,20", which is sent as
                                // the form field ids.
                                String dataId="";
                                for (int i=0;i<selIds.size();i++){
                                    if (i!=selIds.size()-1){
                                        dataId+=selIds.get(i)+",";
                                    }else{
                                        dataId+=selIds.get(i);
                                    }
                                }
                                Log.i("TAG","要删除的数据:"+dataId);
                                Map<String,String> map = new HashMap<>();
                                map.put("ids",dataId);
                                setLoadingDiaLog(true);
                                // Tag 20872 routes the answer to the delete branch, which clears
                                // the selections and fetches the list again.
                                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=deletereachstate&projectId="+projectId, 20872, map, EditAndDeleteWayActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            //取消编辑
            case R.id.close_added_area_name_dialog:
                // mDialog is the rename dialog last built by builder; this close button dismisses
                // it without saving.
                mDialog.cancel();
                break;
            //保存编辑
            case R.id.query_added_area_name_dialog:
                // The tag set by builder is the row index; it selects the ID placed in the edit
                // URL.
                int position=(Integer)view.getTag();
                String name=nameEt.getText().toString().trim();
                Log.i("TAG","要修改的名称:"+name);
                if(!TextUtils.isEmpty(name)){
                    Map<String,String> map= new HashMap<>();
                    map.put("name",name);
                    setLoadingDiaLog(true);
                    // The dialog closes without waiting for the server. The 732 response then
                    // shows the server message and refetches the list.
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=editreachstate&projectId="+projectId+"&id="+materials.get(position).ID, 732, map, this);
                    mDialog.cancel();
                    mAdapter.notifyDataSetChanged();
                }else{
                    ToastUtils.showShortToast(this, "方式名称不能为空");
                }
                break;
        }
    }

    /**
     * Row content comes from the outer materials and selIds rather than mList. mList only supplies
     * the count, which matches because it is the same list instance.
     */
    class EditeAndDeleteAdapter extends BaseAdapter implements View.OnClickListener{
        private LayoutInflater mInflater;
        private Context mContext;
        private List<AreaMaterial> mList;

        public  EditeAndDeleteAdapter(Context context ,List<AreaMaterial> list){
            this.mContext=context;
            this.mList=list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList==null?0:mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder=null;
            // New views are inflated only when there is none to recycle; recycled views reuse the
            // holder stored in their tag.
            if(view ==null){
                view = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                holder = new ViewHolder();
                view.setTag(holder);
                holder.checkedIv=(ImageView)view.findViewById(R.id.checked_edit_and_delete_item);
                holder.nameTv=(TextView)view.findViewById(R.id.name_edit_and_delete_item);
                holder.mEditBt=(Button)view.findViewById(R.id.button_edit_and_delete_item);
                holder.contentLl=(LinearLayout)view.findViewById(R.id.content_edit_and_delete_item);
            }else{
                holder =(ViewHolder)view.getTag();
            }
            holder.nameTv.setText(materials.get(i).areaName);
            if (selIds.contains(materials.get(i).ID)) {
                holder.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
            } else {
                holder.checkedIv.setImageResource(R.drawable.uncheck_work);
            }
            // Position tags are reset on every bind, because a recycled view still carries the
            // index of the row it showed before. The adapter handles both click targets itself.
            holder.mEditBt.setTag(i);
            holder.mEditBt.setOnClickListener(this);
            holder.contentLl.setTag(i);
            holder.contentLl.setOnClickListener(this);

            return view;
        }
        @Override
        public void onClick(View v) {
            // The row index comes from the tag set in getView. A tap on the row body toggles its
            // deletion selection, and a tap on the button opens the rename dialog.
            int position=(Integer)v.getTag();
            switch (v.getId()){
                case R.id.content_edit_and_delete_item:
                    // System rows are rejected with a toast, matching select-all, which also skips
                    // them.
                    if (materials.get(position).isSystem == 1){
                        ToastUtils.showShortToast(context, "该到店方式不能删除");
                    } else {
                        if (!selIds.contains(materials.get(position).ID)) {
                            selIds.add(materials.get(position).ID);
                        } else {
                            selIds.remove(materials.get(position).ID);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.button_edit_and_delete_item:
                    builder(position);
                    break;
            }
        }

        class ViewHolder{
            ImageView checkedIv;
            TextView nameTv;
            Button mEditBt;
            LinearLayout contentLl;
        }
    }

    /**
     * Keeps the most recently built rename dialog so that the close and save clicks in onClick can
     * cancel it.
     */
    private Dialog mDialog;
    /**
     * 修改名称弹窗
     **/
    void builder(int position) {
        View mView = LayoutInflater.from(this).inflate(
                R.layout.home_material_owner_added_area_name_dialog, null);
        ImageView mCloseIv=(ImageView)mView.findViewById(R.id.close_added_area_name_dialog);
        TextView mTitleTv=(TextView) mView.findViewById(R.id.title_area_name_dialog);
        // Stored in a field because the save click in onClick reads the new name from it.
        nameEt=(EditText)mView.findViewById(R.id.name_added_area_name_dialog);
        Button mQueryBt=(Button) mView.findViewById(R.id.query_added_area_name_dialog);
        mTitleTv.setText("修改到店方式");
        nameEt.setText(materials.get(position).areaName);
        // Places the cursor after the current name so the user can append to it or delete from its
        // end.
        nameEt.setSelection(materials.get(position).areaName.length());
        TextView tx_name = (TextView) mView.findViewById(R.id.name_tx);
        tx_name.setText("到店方式");
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(mView);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        //取消编辑
        mCloseIv.setOnClickListener(this);
        //编辑保存
        mQueryBt.setTag(position);
        // The position tag set on the save button tells onClick which row's ID to send in the
        // rename request.
        mQueryBt.setOnClickListener(this);
    }
}
