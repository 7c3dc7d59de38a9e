/*
 * Lists the project's material templates from the server, lets the user tick templates for bulk
 * deletion or rename one through a dialog, and reloads the list after each change. The selection
 * is kept as a list of id strings in selIds, which the adapter reads when drawing each row's check
 * image, so every change to selIds is followed by notifyDataSetChanged. Server replies arrive in
 * onSuccess and are dispatched on request code: 355 reloads the list, 732 follows a rename and
 * 20872 follows a delete. After a rename or delete the activity posts true on the EventBus, and
 * after each list load it posts the material list itself, so subscribers to these types can
 * refresh.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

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

public class EditAndDeleteMaterialActivity extends BaseActivity implements View.OnClickListener {
    private Context context = this;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    private EditeAndDeleteAdapter mAdapter;
    /**
     * Ids (AreaMaterial.ID strings) of rows ticked for deletion; the row toggle and select-all
     * both add an id only when it is absent, so each id is held at most once.
     */
    private List<String> selIds;
    private Button deleteBt;//删除按钮
    /**
     * Rename dialog currently shown; assigned in builder, so the confirm and close handlers only
     * work after builder has run.
     */
    private Dialog mDialog;
    /**
     * Edit box of the current rename dialog, assigned in builder and read when confirm is tapped.
     */
    private EditText nameEt;
    /**
     * Shared by reference with the adapter and cleared and refilled in place on reload, so the
     * adapter always draws the current rows.
     */
    private ArrayList<AreaMaterial> materials;
    /**
     * Taken from the intent extra, 0 if absent, and sent as the id parameter of the list query.
     */
    private int projectId;
    /**
     * Recomputed from the selection counts at the start of each select-all tap, so its stored
     * value between taps is not relied on.
     */
    private boolean isSelectAll=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_defaultmaterial_editanddelete_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }

    private void init(){
        deleteBt=findViewById(R.id.delete_edit_and_delete_bt);
        mScrollView=findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        mListScroll=findViewById(R.id.listview_edit_and_delete);
        setOperationContent("全选");
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh indicator because the list has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        deleteBt.setOnClickListener(this);
        materials=new ArrayList<>();
        selIds=new ArrayList<>();
        mAdapter=new EditeAndDeleteAdapter(context,materials);
        mListScroll.setAdapter(mAdapter);
        getData();
    }
    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and refresh indicator are dismissed before the status check, so error
        // replies also end them.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // One status check covers all three request codes; a non-200 reply shows the server
        // message and returns, leaving the list and selection unchanged.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        int status = jsonObject.getIntValue("status");
        if (status != 200) {
            DialogBox.alert(context, jsonObject.getString("msg"));
            return;
        }
       if (requestCode==355){
            //获取材料模板列表
            if (materials.size()>0){
                materials.clear();
            }
            // Rows are read from data.row, each giving templateName and id.
            JSONObject object=JSON.parseObject(result);
            JSONObject data=JSON.parseObject(object.getString("data"));
            JSONArray array=JSON.parseArray(data.getString("row"));
            if (array!=null&&array.size()>0){
                for (int i=0;i<array.size();i++){
                    JSONObject obj=JSON.parseObject(array.get(i).toString());
                    AreaMaterial material=new AreaMaterial();
                    material.areaName=obj.getString("templateName");
                    material.isChonse=0;
                    // The id is kept both as the string ID, used for selection and requests, and
                    // as an int.
                    material.ID =obj.getString("id");
                    material.id=obj.getIntValue("id");
                    // Every row loaded here gets isSystem 0, so the "cannot delete" branch in the
                    // row tap does not apply to these rows.
                    material.isSystem=0;                    //是不是系统帮你添加的数据
                    materials.add(material);
                }
            }
            mAdapter.notifyDataSetChanged();
            mScrollView.onRefreshComplete();
            // Subscribers receive this same list instance, which this activity later clears and
            // refills in place.
            EventBus.getDefault().post(materials);
        }else if (requestCode==732){
           //编辑模板名称
           JSONObject obj=JSON.parseObject(result);
           // A Boolean true is what MaterialTemplateActivity's onEventMainThread listens for to
           // reload its list.
           EventBus.getDefault().post(true);
            ToastUtils.showShortToast(this,obj.getString("msg"));
            // Reloads so the new name appears.
            getData();
       }else if (requestCode==20872){
           //删除材料模板
           JSONObject obj=JSON.parseObject(result);
           // The selection is cleared here so deleted ids are not sent again or counted by
           // select-all.
           selIds.clear();
           EventBus.getDefault().post(true);
           ToastUtils.showShortToast(context,obj.getString("msg"));
            getData();
       }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(EditAndDeleteMaterialActivity.this, error);
    }

    private void getData(){
        setLoadingDiaLog(true);
        // Request code 355 routes the reply to the list branch of onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=goodstemplatelist&id="+projectId, 355,this);
    }
    @Override
    public void onClick(View v) {
       switch (v.getId()){
            case R.id.query_added_area_name_dialog:
                //确定按钮
                int i=(int) v.getTag();
               String name=nameEt.getText().toString().trim();
               // A name that is empty after trimming keeps the dialog open and shows a toast
               // instead.
               if (!TextUtils.isEmpty(name)){
                   Map<String,String> map=new HashMap<>();
                   map.put("templateName",name);
                   setLoadingDiaLog(true);
                   _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=amenddefaulttemplate&TemplateId="+materials.get(i).ID,732,map,this);
                   // The dialog closes as soon as the request is sent; the outcome is handled in
                   // the 732 branch.
                   mDialog.cancel();
                   mAdapter.notifyDataSetChanged();
               }else {
                  ToastUtils.showShortToast(this,"材料模板名称不能为空");
               }
               break;
           case R.id.close_added_area_name_dialog:
               mDialog.cancel();
               break;
           case R.id.delete_edit_and_delete_bt:
               // With nothing selected, only a toast is shown and no confirmation appears.
               if (selIds!=null&&selIds.size()!=0){
                   new AlertDialog(context).builder()
                           .setTitle("["+getResources().getString(R.string.activity_name)+"]")
                           .setMsg("您确定要删除该模板信息？")
                           .setCancelable(false)
                           .setPositiveButton("确定", new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   // Joins the selected ids with commas, e.g. ["3","7","9"] gives
                                   // "3,7,9"; the last id is appended without a comma, so there is
                                   // no trailing separator.
                                   String ids="";
                                  for (int i=0;i<selIds.size();i++){
                                      if (i!=selIds.size()-1){
                                          ids+=selIds.get(i)+",";
                                      }else {
                                          ids+=selIds.get(i);
                                      }
                                  }
                                   Log.i("TAG","要删除的数据:"+ids);
                                  Map<String,String> map=new HashMap<>();
                                   // All selected templates are deleted in one request, sent as a
                                   // single comma-separated TemplateId form field.
                                   map.put("TemplateId",ids);
                                   setLoadingDiaLog(true);
                                   _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=deletedefaulttemplate"
                                           ,20872,map,EditAndDeleteMaterialActivity.this);
                               }
                           }).setNegativeButton("取消", new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {

                       }
                   }).show();

               }else {
                   ToastUtils.showShortToast(this, "请选择最少一项");
               }
            break;
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The flag is derived from the counts: with all 4 of 4 rows selected, a tap clears the
        // selection; with 1 of 4 selected, it adds the 3 missing ids. With an empty list, 0 equals
        // 0, so the tap clears an already empty selection.
        if (selIds.size()==materials.size()){
           isSelectAll=true;
        }else {
            isSelectAll=false;
        }
       if (isSelectAll){
           isSelectAll=false;
           selIds.clear();
       }else{
           isSelectAll=true;
           // Adds only ids not already selected, so a partial selection holds each id once.
           for (int i=0;i<materials.size();i++){
               if (!selIds.contains(materials.get(i).ID)){
                   selIds.add(materials.get(i).ID);
               }
           }
       }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Draws rows from the activity's shared list and handles row taps: the edit button opens the
     * rename dialog and the row body toggles selection.
     */
    class EditeAndDeleteAdapter extends BaseAdapter implements View.OnClickListener {
        private Context mContext;
        private List<AreaMaterial> mList;
        private LayoutInflater mInflater;
        public EditeAndDeleteAdapter(Context context, List<AreaMaterial> list) {
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // mList and materials are the same instance passed in init, so the count matches the
            // rows getView reads.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int arg0) {
            // getItem returns null and getItemId returns 0; rows are read straight from materials
            // by position instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder h;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                h = new ViewHolder();
                convertView.setTag(h);
                h.checkedIv = (ImageView) convertView.findViewById(R.id.checked_edit_and_delete_item);
                h.nameTv=convertView.findViewById(R.id.name_edit_and_delete_item);
                h.mEditBt=convertView.findViewById(R.id.button_edit_and_delete_item);
                h.contentLl=convertView.findViewById(R.id.content_edit_and_delete_item);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            h.nameTv.setText(materials.get(position).areaName);
           // The check image is set from selIds membership on every bind, so recycled views don't
           // keep another row's state.
           if (selIds.contains(materials.get(position).ID)){
               h.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
           }else {
               h.checkedIv.setImageResource(R.drawable.uncheck_work);
           }
            // The position tags are reset on every bind because recycled views show new positions;
            // the shared listener reads them back in onClick.
            h.mEditBt.setTag(position);
            h.mEditBt.setOnClickListener(this);
            h.contentLl.setTag(position);
            h.contentLl.setOnClickListener(this);
            return convertView;
        }

        class ViewHolder {
            ImageView checkedIv;
            TextView nameTv;
            Button mEditBt;
            LinearLayout contentLl;
        }

        @Override
        public void onClick(View v) {
            int position= (int) v.getTag();
          switch (v.getId()) {
                case R.id.button_edit_and_delete_item:
                           //弹出弹框
                      builder(position);
                    break;
                case R.id.content_edit_and_delete_item:
                   if (materials.get(position).isSystem==1){
                       ToastUtils.showShortToast(context,"该模板名称不能删除");
                   }else {
                       if (!selIds.contains(materials.get(position).ID)){
                           selIds.add(materials.get(position).ID);
                       }else{
                           // remove(Object) is called with a String and removes only the first
                           // match, so each id must be held in selIds only once.
                           selIds.remove(materials.get(position).ID);
                       }
                       mAdapter.notifyDataSetChanged();
                   }
                    break;
            }
        }
    }
    /**
     * Builds and shows the rename dialog for the row at position, prefilled with its current name
     * and with the cursor at the end. The close and confirm views use the activity as their
     * listener, so their taps arrive in the activity's onClick under their view ids, and the
     * confirm button carries the position as its tag. Because the dialog cannot be cancelled by
     * back or an outside tap, it closes only through these two views.
     */
    void builder(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);
        ImageView closeImg = v.findViewById(R.id.close_added_area_name_dialog);
        TextView titleTx = v.findViewById(R.id.title_area_name_dialog);
        TextView nameTx = v.findViewById(R.id.name_tx);
        // Stored in a field so the activity's onClick can read the entered text.
        nameEt = v.findViewById(R.id.name_added_area_name_dialog);
        Button queryBtn = v.findViewById(R.id.query_added_area_name_dialog);
        titleTx.setText("修改模板名称");
        nameTx.setText("模板名称");
        nameEt.setText(materials.get(position).areaName);
        nameEt.setSelection(materials.get(position).areaName.length());
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(v);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        closeImg.setOnClickListener(this);
        queryBtn.setTag(position);
        queryBtn.setOnClickListener(this);
    }
}
