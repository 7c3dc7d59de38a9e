/*
 * Loads the stage list for one project, lets the user rename a stage or tick several stages and
 * delete them, then reloads the list after each change. Every request goes through the shared
 * Volley helper, and its response comes back to onSuccess with a numeric tag that picks the
 * branch. The materials list and the selIds list are shared by the activity and its inner adapter.
 * The adapter draws ticks from selIds. Row taps and the select-all action change selIds, and the
 * delete button sends selIds to the server. The rename dialog from builder must be open before its
 * confirm button can run.
 */
package com.mobile.cloudcubic.home.material.owner;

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
import android.widget.ScrollView;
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
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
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
 * 选材模块
 * 编辑/删除
 *
 */

public class EditStageSelectionAndDeleteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field so inner listeners and dialogs can use the activity as their Context.
     */
    private Context context = this;
    private EditeAndDeleteAdapter mAdapter;
    private ListViewScroll mListScroll;
    private PullToRefreshScrollView mScrollView;
    private Button deleteBt;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled in place and
     * never reassigned; otherwise the adapter would keep drawing the old list.
     */
    private ArrayList<AreaMaterial> materials;
    private Dialog mDialog;
    private EditText nameEt;
    /**
     * Holds stage ID strings. getView reads it to choose the tick icon, and a delete sends it
     * joined by commas.
     */
    private List<String> selIds;
    private boolean isSelectAll=false;
    /**
     * Added to the URL of every request, whether stage list, rename or delete.
     */
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // init looks views up by ID, so the layout from onCreateView must already be set when it
        // runs.
        init();
    }

    private void init(){
        TextView des = (TextView)findViewById(R.id.deletetx_tx);
        des.setText("只可删除自定义添加的选材阶段");
        deleteBt = (Button)findViewById(R.id.delete_edit_and_delete_bt);
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        mListScroll = (ListViewScroll)findViewById(R.id.listview_edit_and_delete);
        setOperationContent("全选");
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up has no paging here. It only ends the refresh at once so the indicator
                // stops.
                mScrollView.onRefreshComplete();
            }
        });
        deleteBt.setOnClickListener(this);
        // Both lists are created before the adapter is built, because the adapter is handed this
        // exact list object.
        materials = new ArrayList<AreaMaterial>();
        selIds = new ArrayList<String>();
        mAdapter = new EditeAndDeleteAdapter(context,materials);
        mListScroll.setAdapter(mAdapter);
        //全局的工程ID
        projectId = getIntent().getIntExtra("projectId",1322);
        getData();
    }
    private void getData(){
        // The loading dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        // Tag 355 routes the reply to the list-rebuilding branch of onSuccess. The owner region ID
        // is read from preferences on every call.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=stagelist&projectId=" + projectId+ "&ownerRegionMaterialId="+ SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"),355,this);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_edit_and_delete_view);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }

    @Override
    protected void onIntentClick(View v) {
        // Select-all toggles. If every selectable stage is already selected, this clears them;
        // otherwise it adds every missing ID. System stages are skipped, as a row tap refuses
        // to select them.
        isSelectAll = true;
        // Example: stages a (system), b and c, with only b selected. c is missing, so isSelectAll
        // ends up false and the else branch adds c. A second tap then finds b and c both present
        // and clears the list.
        for(int i = 0; i< materials.size();i++){
            if(materials.get(i).isSystem != 1 && !selIds.contains(materials.get(i).ID)){
                isSelectAll = false;
            }
        }
        if(isSelectAll){
            isSelectAll = false;
            selIds.clear();
        }else{
            isSelectAll = true;
            for(int i = 0; i< materials.size();i++){
                if(materials.get(i).isSystem != 1 && !selIds.contains(materials.get(i).ID)){
                    selIds.add(materials.get(i).ID);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        // Ends the pull-to-refresh for every reply, including those rejected below.
        mScrollView.onRefreshComplete();
        JSONObject obj = Utils.jsonIsTrue(result);
        // This check runs before the tag dispatch. A non-200 status on any of the three requests
        // only shows the message, and nothing is reloaded.
        if(obj.getIntValue("status") != 200){
            DialogBox.alert(context,obj.getString("msg"));
            return;
        }
        if(id == 355){
            // The list is cleared in place because the adapter shares this list object.
            if(materials.size() > 0){
                materials.clear();
            }
            // The "data" object is parsed again from the raw result, and the stage rows are read
            // from its "rows" array.
            JSONObject dataObj = JSON.parseObject(JSON.parseObject(result).getString("data"));
            JSONArray array = JSON.parseArray(dataObj.getString("rows"));
            // A null or empty rows array leaves the list empty, so the adapter shows no rows.
            if(array != null && array.size() > 0){
                for(int i = 0;i < array.size(); i++){
                    JSONObject o = JSON.parseObject(array.get(i).toString());
                    AreaMaterial mAreaMaterial = new AreaMaterial();
                    mAreaMaterial.areaName = o.getString("name");
                    mAreaMaterial.isChonse = o.getIntValue("isChonse");
                    mAreaMaterial.ID = o.getString("id");
                    mAreaMaterial.isSystem = o.getIntValue("isSystem");
                    materials.add(mAreaMaterial);
                }
            }
            mAdapter.notifyDataSetChanged();
            mScrollView.onRefreshComplete();
            // Subscribers get this same list object, so later reloads clear and refill the list
            // they hold.
            EventBus.getDefault().post(materials);
        }else if(id == 732){
            JSONObject response = JSON.parseObject(result);
            ToastUtils.showShortToast(this,response.getString("msg"));
            getData();
        }else if(id == 20872){
            JSONObject response = JSON.parseObject(result);
            ToastUtils.showShortToast(context,response.getString("msg"));
            // selIds is cleared after a delete, so the removed IDs are not sent again.
            selIds.clear();
            getData();
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,error);
    }

    /**
     * Binds each stage row and handles taps on a row's edit button and content area. getView and
     * onClick read the outer materials and selIds fields directly. mList is the same object as
     * materials, so the count and the rows stay in step.
     */
    class EditeAndDeleteAdapter extends BaseAdapter implements View.OnClickListener{
        private Context mContext;
        private LayoutInflater mInflater;
        private List<AreaMaterial> mList;
        public EditeAndDeleteAdapter(Context context, List<AreaMaterial> list){
            this.mContext = context;
            this.mList = list;
            mInflater = LayoutInflater.from(mContext);
        }
        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: a new row is inflated only when no recycled view is
            // passed in.
            ViewHolder holder = null;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item,null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.checkedIv = (ImageView)convertView.findViewById(R.id.checked_edit_and_delete_item);
                holder.nameTv = (TextView)convertView.findViewById(R.id.name_edit_and_delete_item);
                holder.mEditBt = (Button)convertView.findViewById(R.id.button_edit_and_delete_item);
                holder.contentLl = (LinearLayout)convertView.findViewById(R.id.content_edit_and_delete_item);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.nameTv.setText(materials.get(position).areaName);
            if(selIds.contains(materials.get(position).ID)){
                holder.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
            }else{
                holder.checkedIv.setImageResource(R.drawable.uncheck_work);
            }

            // The position tags are set on every bind, because a recycled view may now show a
            // different row, and onClick reads them to find the stage.
            holder.mEditBt.setTag(position);
            holder.mEditBt.setOnClickListener(this);
            holder.contentLl.setTag(position);
            holder.contentLl.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            switch (v.getId()){
                case R.id.button_edit_and_delete_item:
                    // Renaming is offered for every stage. The isSystem check below applies only
                    // to selecting a stage for deletion.
                    builder(position);
                    break;
                case R.id.content_edit_and_delete_item:
                    if(materials.get(position).isSystem == 1){
                        ToastUtils.showShortToast(context,"该阶段名称不能删除");
                        return;
                    }
                    // Toggles the stage: an unselected ID is added and a selected one is removed.
                    if(!selIds.contains(materials.get(position).ID)){
                        selIds.add(materials.get(position).ID);
                    }else{
                        selIds.remove(materials.get(position).ID);
                    }
                    mAdapter.notifyDataSetChanged();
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
     * Handles the delete button, and also the dialog's close icon and confirm button, which
     * builder wires to this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_added_area_name_dialog:
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog://确定
                // The position comes from the tag builder put on the confirm button. It is used to
                // find the stage ID sent as configId.
                int position = (int)v.getTag();
                String name = nameEt.getText().toString().trim();
                Log.i("TAG","要修改的名称:"+name);
                // A name that is empty after trimming is rejected, and the dialog stays open for
                // another try.
                if(!TextUtils.isEmpty(name)){//调用接口
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("name",name);
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editstage&projectId=" + projectId + "&configId=" + materials.get(position).ID,732,map,this);
                    // The dialog closes before the reply arrives. The refreshed list comes from
                    // the reload in the 732 branch.
                    mDialog.cancel();
                    mAdapter.notifyDataSetChanged();
                }else{
                    ToastUtils.showShortToast(this,"阶段名称不能为空");
                }
                break;
            case R.id.delete_edit_and_delete_bt:
                if(selIds == null || selIds.size() == 0){
                    ToastUtils.showShortToast(this,"请选择最少一项");
                    return;
                }

                new AlertDialog(context).builder().setTitle("["+getResources().getString(R.string.activity_name)+"]")
                        .setMsg("您确定要删除该选材阶段？")
                        .setCancelable(false)
                        .setPositiveButton("确定",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joins the IDs with commas and no trailing comma. For example, ["5", "9"]
                        // gives "5,9".
                        String ids = "";
                        for(int j = 0;j< selIds.size(); j++){
                            if(j != (selIds.size() -1)){
                                ids += selIds.get(j)+",";
                            }else{
                                ids += selIds.get(j);
                            }
                        }
                        Log.i("TAG","要删除的数据:"+ids);
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("commonIdStr",ids);
                        setLoadingDiaLog(true);
                        // Tag 20872 sends the reply to the branch that clears the selection and
                        // reloads.
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=delestage&projectId=" + projectId,20872,map,EditStageSelectionAndDeleteActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
        }
    }
    /**
     * Each call builds a new dialog and replaces the mDialog and nameEt fields. The close and
     * confirm handlers therefore always act on the latest dialog. The input is filled with the
     * current stage name.
     */
    void builder(final int position){
        //弹出修改阶段名称的对话框
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.home_material_owner_added_area_name_dialog, null);

        ImageView mCloseIV = (ImageView)view.findViewById(R.id.close_added_area_name_dialog);
        TextView titleTV = (TextView)view.findViewById(R.id.title_area_name_dialog);
        TextView nameTV = (TextView)view.findViewById(R.id.name_tx);
        //名称
        nameEt = (EditText)view.findViewById(R.id.name_added_area_name_dialog);
        Button mQueryBT = (Button)view.findViewById(R.id.query_added_area_name_dialog);
        titleTV.setText("修改阶段名称");
        nameTV.setText("阶段名称");
        nameEt.setText(materials.get(position).areaName);
        // Putting the selection at the text length places the cursor after the existing name.
        nameEt.setSelection(materials.get(position).areaName.length());
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        // The dialog can't be dismissed by back or an outside touch. Only the close icon or a
        // valid confirm closes it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mCloseIV.setOnClickListener(this);
        mQueryBT.setTag(position);
        mQueryBT.setOnClickListener(this);
    }
}
