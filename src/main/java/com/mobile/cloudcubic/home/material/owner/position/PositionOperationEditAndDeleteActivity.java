/*
 * Shows the positions of one region for a project stage, lets the user tick rows for batch
 * deletion, and lets them rename a single row through a dialog. getData sends a GET with tag 355,
 * and onSuccess branches on the tag. For 355 it rebuilds materials and posts the list on EventBus.
 * For 732 (rename) and 20872 (delete) it toasts the server message and reloads. The activity and
 * its inner adapter share materials and selIds: the adapter draws check marks from selIds and
 * toggles entries in it, and rows with isSystem 1 can never be selected. The rename dialog stores
 * the row index on its confirm button, and the activity's onClick reads that index back.
 */
package com.mobile.cloudcubic.home.material.owner.position;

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
 * @function 我的位置-编辑/删除
 */

public class PositionOperationEditAndDeleteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, used as the context for dialogs, toasts and the adapter.
     */
    private Context context = this; //上下文

    //控件
    private Button deleteBt;//批量删除按钮
    /**
     * Rebound every time builder opens a rename dialog, so onClick always reads the text of the
     * latest dialog.
     */
    private EditText nameEt;//修改的名称
    /**
     * The current rename dialog; the close and confirm branches of onClick cancel it, so builder
     * must have run first.
     */
    private Dialog mDialog;

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;

    //初始化数据
    private EditeAndDeleteAdapter mAdapter;//适配器
    /**
     * The same list instance is handed to the adapter, so clearing or refilling it and calling
     * notifyDataSetChanged updates the rows.
     */
    private ArrayList<AreaMaterial> materials;
    /**
     * Holds row IDs as strings; contains and remove compare them by content.
     */
    private List<String> selIds;//选中的数据id
    /**
     * Recomputed from the counts on each onIntentClick call, so the stored value is only read
     * right after that.
     */
    private boolean isSelectAll = false;//是否全选
    /**
     * Extras default to 0 when absent, and the three IDs go into every request URL.
     */
    private int projectId;//项目id
    private int stageId;//项目阶段id
    private int chooseRegion;//所属区域id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        init();
    }

    private void init() {
        findViewById(R.id.deletetx_tx).setVisibility(View.GONE);
        //控件
        deleteBt = (Button) findViewById(R.id.delete_edit_and_delete_bt);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        mListScroll = (ListViewScroll) findViewById(R.id.listview_edit_and_delete);
        // Sets the header action label; taps on that action arrive in onIntentClick.
        setOperationContent("全选");

        //下拉刷新
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up only ends the refresh animation; nothing more is fetched.
                mScrollView.onRefreshComplete();
            }
        });

        //点击事件
        deleteBt.setOnClickListener(this);//批量删除

        //初始化数据
        materials = new ArrayList<>();//全部数据
        selIds = new ArrayList<>();//选中的数据id

        //适配器
        mAdapter = new EditeAndDeleteAdapter(context, materials);
        mListScroll.setAdapter(mAdapter);

        //获取项目id
        projectId = getIntent().getIntExtra("projectId", 0);
        stageId = getIntent().getIntExtra("stageId", 0);
        chooseRegion = getIntent().getIntExtra("chooseRegion", 0);

        //获取数据
        getData();
    }

    //获取数据
    private void getData() {
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // Tag 355 routes the reply to the list-parsing branch of onSuccess; the from extra is read
        // again on every call.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=positionlistv1&projectId=" + projectId + "&stageId=" + stageId + "&chooseRegion=" + chooseRegion + "&from=" + getIntent().getIntExtra("from", 0), 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_edit_and_delete_view);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Toggles select-all over the selectable rows. Example: 5 rows, one of them with isSystem 1,
     * gives selectable 4. If selIds already holds 4 IDs, it is cleared; otherwise the missing IDs
     * are added.
     */
    @Override
    protected void onIntentClick(View v) {
        //选中的个数与可选数据个数相匹配,就不全选,清空selected数据
        int selectable = 0;
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).isSystem != 1)
                selectable++;
        }
        // Because this compares counts, ticking every selectable row by hand also counts as all
        // selected, so the next tap clears them.
        isSelectAll = selIds.size() == selectable ? true : false;
        if (isSelectAll) {
            isSelectAll = false;
            selIds.clear();
        } else {
            isSelectAll = true;
            for (int i = 0; i < materials.size(); i++) {
                // The contains check keeps selIds free of duplicates, so its size can be compared
                // with the selectable count. Like a row tap, this loop skips rows whose isSystem
                // is 1.
                if (materials.get(i).isSystem != 1 && !selIds.contains(materials.get(i).ID))
                    selIds.add(materials.get(i).ID);
            }
        }
        // Redraws the check marks from the updated selIds.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog and refresh state are reset before the status check, so an error
        // reply doesn't leave the screen blocked.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        //判断数据是否请求成功
        JSONObject json = Utils.jsonIsTrue(result);
        // On a non-200 status the message is shown and the current list and selection stay as they
        // were.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(context, json.getString("msg"));
            return;
        }
        if (tag == 355) {//获取数据
            // The list is rebuilt from scratch on every load. A delete clears selIds before its
            // reload, so IDs of deleted rows don't stay selected.
            if (materials.size() > 0)
                materials.clear();
            // The raw result is parsed again: data and then rows are nested JSON strings. If rows
            // is missing the array is null, and the list stays empty after the clear.
            JSONObject jsonObject = JSON.parseObject(result);
            jsonObject = JSON.parseObject(jsonObject.getString("data"));
            JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    // Each element is turned back into text and parsed into its own JSONObject.
                    JSONObject json1 = JSON.parseObject(array.get(i).toString());
                    //初始化数据
                    AreaMaterial material = new AreaMaterial();
                    material.areaName = json1.getString("name");
                    material.isChonse = json1.getIntValue("isChonse");
                    // regionPosition, kept as a string, is the ID that selection, rename and
                    // delete all use.
                    material.ID = json1.getString("regionPosition");
                    // isSystem 1 marks rows that the row tap and select-all refuse to select.
                    material.isSystem = json1.getIntValue("isSystem");
                    materials.add(material);
                }
            }
            mAdapter.notifyDataSetChanged();
            // The list object posted next is the same one this screen later clears and refills.
            mScrollView.onRefreshComplete();
            //通过EventBus发送位置列表
            EventBus.getDefault().post(materials);
        } else if (tag == 732) {//修改位置
            // The rename reply's message is toasted whatever it says, and the list is reloaded to
            // show the new name.
            ToastUtils.showShortToast(PositionOperationEditAndDeleteActivity.this, JSON.parseObject(result).getString("msg"));
            getData();
        } else if (tag == 20872) {//删除位置
            // The delete reply is handled like the rename reply, but the selection is also emptied
            // before the reload.
            JSONObject object = JSON.parseObject(result);
            ToastUtils.showShortToast(context, object.getString("msg"));
            selIds.clear();
            getData();
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // A failure leaves the list and the selection untouched; only the loading and refresh
        // state are reset before the error goes to Config.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(PositionOperationEditAndDeleteActivity.this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_edit_and_delete_bt://批量删除
                // With nothing selected the user gets a toast and no dialog or request is made.
                if (selIds == null || selIds.size() == 0) {//没有选中任何数据
                    ToastUtils.showShortToast(this, "请选择最少一项");
                    return;
                }

                // The delete request is sent only from the dialog's positive button.
                new AlertDialog(context).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该位置信息？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Joins the IDs with commas and no trailing comma. Example:
                                // ["3","7","9"] becomes "3,7,9".
                                String checkIds = "";
                                for (int i = 0; i < selIds.size(); i++) {
                                    if (i == selIds.size() - 1)
                                        checkIds += selIds.get(i);
                                    else
                                        checkIds += selIds.get(i) + ",";
                                }
                                Log.i("TAG", "要删除的数据:" + checkIds);
                                Map<String, String> map = new HashMap<>();
                                // The ID list goes in the POST body as regionPositionStr, project
                                // and stage go in the URL, and tag 20872 routes the reply.
                                map.put("regionPositionStr", checkIds);
                                setLoadingDiaLog(true);
                                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteposition&projectId=" + projectId + "&stageId=" + stageId, 20872, map, PositionOperationEditAndDeleteActivity.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                            }
                        }).show();
                break;
            case R.id.close_added_area_name_dialog://关闭修改弹框
                // The close icon cancels the open rename dialog without sending anything.
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog://修改：销毁弹框，并且修改数据，刷新
                // The row index that builder stored as the confirm button's tag.
                int i = (int) v.getTag();
                String item_name = nameEt.getText().toString().trim();
                Log.i("TAG", "要修改的名称:" + item_name);
                // A name that is empty after trimming gets a toast, and the dialog stays open.
                if (!TextUtils.isEmpty(item_name)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", item_name);
                    setLoadingDiaLog(true);
                    // The position ID goes in the URL and the new name in the POST body; tag 732
                    // routes the reply, which triggers the reload.
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editposition&projectId=" + projectId + "&regionPosition=" + materials.get(i).ID + "&stageId=" + stageId, 732, map, PositionOperationEditAndDeleteActivity.this);
                    // The dialog closes as soon as the request is sent, before any reply arrives.
                    mDialog.cancel();
                    mAdapter.notifyDataSetChanged();
                } else
                    ToastUtils.showShortToast(this, "品类材料名称不能为空");
                break;
        }
    }

    /**
     * 弹框
     */
    void builder(int i) {
        // A fresh dialog view is inflated on each call, and nameEt is pointed at its text field.
        View view = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);
        ImageView closeIv = (ImageView) view.findViewById(R.id.close_added_area_name_dialog);//取消关闭按钮
        TextView titleTv = (TextView) view.findViewById(R.id.title_area_name_dialog);
        TextView nameTv = (TextView) view.findViewById(R.id.name_tx);
        nameEt = (EditText) view.findViewById(R.id.name_added_area_name_dialog);//区域名称
        Button au = (Button) view.findViewById(R.id.query_added_area_name_dialog);//确定修改

        titleTv.setText("修改位置名称");
        nameTv.setText("位置名称");
        nameEt.setText(materials.get(i).areaName);
        // The length of the current name puts the cursor after its last character.
        int length = materials.get(i).areaName.length();
        nameEt.setSelection(length);//光标设置在末尾


        // The dialog can't be dismissed by back or an outside touch; only the close icon or a
        // successful confirm closes it.
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        closeIv.setOnClickListener(this);
        // Stores the row index for the activity's onClick to read.
        au.setTag(i);
        au.setOnClickListener(this);
    }

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }


    //内部类:适配器
    class EditeAndDeleteAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater mInflater;
        private List<AreaMaterial> mList;
        private Context mContext;

        /**
         * mList is the activity's materials list itself, so getView reading materials and onClick
         * reading mList see the same rows.
         */
        public EditeAndDeleteAdapter(Context mContext, List<AreaMaterial> mList) {
            this.mContext = mContext;
            this.mList = mList;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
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
            //初始空间
            ViewHolder holder;
            // Rows are inflated only when no recycled view is passed in; the holder caches the
            // child views on the row's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_edit_and_delete_item);//是否选中
                holder.nameTv = (TextView) convertView.findViewById(R.id.name_edit_and_delete_item);//品类材料名称
                holder.mEditBt = (Button) convertView.findViewById(R.id.button_edit_and_delete_item);//编辑
                holder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_edit_and_delete_item);//整条大布局
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //赋值
            holder.nameTv.setText(materials.get(position).areaName);
            // The check mark comes from membership in selIds, so each redraw reflects the current
            // selection.
            boolean checked = selIds.contains(materials.get(position).ID);
            if (checked)
                holder.checkedIv.setImageResource(R.drawable.selected_work);
            else
                holder.checkedIv.setImageResource(R.drawable.uncheck_work);
            //点击事件
            holder.mEditBt.setTag(position);
            // Tags are reset on every bind because a recycled row view can show a different
            // position.
            holder.mEditBt.setOnClickListener(this);
            holder.contentLl.setTag(position);
            holder.contentLl.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Both clickable parts of a row carry the row position as their tag.
            int i = (int) v.getTag();
            switch (v.getId()) {
                case R.id.button_edit_and_delete_item://编辑
                    builder(i);//弹框进行修改
                    break;
                case R.id.content_edit_and_delete_item://选中
                    // Rows with isSystem 1 only show a toast and can't be selected.
                    if(mList.get(i).isSystem==1){
                        ToastUtils.showShortToast(context,"该品类名称不能删除");
                        return;
                    }
                    // Toggles the row's ID: added if absent, removed if present.
                    if (!selIds.contains(mList.get(i).ID)) {
                        selIds.add(mList.get(i).ID);
                    } else {
                        selIds.remove(mList.get(i).ID);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

        /**
         * Holds the child views found at inflation so rebinding skips findViewById.
         */
        class ViewHolder {
            LinearLayout contentLl;
            ImageView checkedIv;
            TextView nameTv;
            Button mEditBt;
        }
    }
}
