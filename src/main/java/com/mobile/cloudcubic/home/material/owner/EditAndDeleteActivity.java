/*
 * Shows the regions (material categories) of one project stage as a selectable list, and lets the
 * user delete several of them or rename one. getData sends a GET with request id 355, and
 * onSuccess refills the shared materials list from the reply. The adapter and the title-bar
 * select-all action both add ids to and remove them from selIds, which the delete button joins
 * into a POST with id 20872. The rename dialog from builder sends a POST with id 732. A successful
 * delete or rename reloads the list through getData.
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

public class EditAndDeleteActivity extends BaseActivity implements View.OnClickListener {
    private Context context = this;
    private Button deleteBt;//删除按钮
    private PullToRefreshScrollView mScrollView;//列表
    private ListViewScroll mListScroll;//列表
    private EditeAndDeleteAdapter mAdapter;//适配器
    /**
     * Created once in init and handed to the adapter; it is only cleared and refilled in place, so
     * the adapter keeps seeing the current rows after notifyDataSetChanged.
     */
    private ArrayList<AreaMaterial> materials; //区域材料集合
    /**
     * Holds row ID strings. Only a select-all toggle, a row tap or a successful delete changes it;
     * a pull-down reload or a rename leaves it as it is.
     */
    private List<String> selIds;//选中的材料id集合
    private int projectId;//项目id
    private int stageId;//阶段id
    /**
     * onIntentClick writes this before it reads it, so its stored value carries no meaning between
     * calls.
     */
    private boolean isSelectAll = false;//是否全选

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }

    @Override
    protected void onCreateView(Bundle state) {
        setContentView(R.layout.home_material_owner_edit_and_delete_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        //id获取
        deleteBt = (Button) findViewById(R.id.delete_edit_and_delete_bt);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        mListScroll = (ListViewScroll) findViewById(R.id.listview_edit_and_delete);

        //全选显示
        setOperationContent("全选");
        //列表初始
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        //列表刷新监听
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The list comes in one request, so pull-up only stops the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });
        //删除监听
        deleteBt.setOnClickListener(this);
        // The list and the selection must exist before the adapter is built and before getData's
        // reply can arrive.
        materials = new ArrayList<>();
        selIds = new ArrayList<>();
        mAdapter = new EditeAndDeleteAdapter(context, materials);
        mListScroll.setAdapter(mAdapter);

        // Missing extras fall back to 0, which then goes unchanged into every request URL.
        projectId = getIntent().getIntExtra("projectId", 0);
        stageId = getIntent().getIntExtra("stageId", 0);
        getData();
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The select-all state is worked out again from the counts on each tap, so a row toggled
        // by hand cannot leave the flag stale. A selection as large as the selectable rows means
        // all of them are selected, so the tap clears everything.
        int selectable = 0;
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).isSystem != 1) {
                selectable++;
            }
        }
        // Only the counts are compared, not the ids. Example: 5 rows, 2 of them system rows, gives
        // selectable = 3. Three selected ids clear the selection; one selected id selects all
        // three non-system rows.
        if (selIds.size() == selectable) {
            isSelectAll = true;
        } else {
            isSelectAll = false;
        }
        if (isSelectAll) {
            isSelectAll = false;
            selIds.clear();
        } else {
            isSelectAll = true;
            selIds.clear();
            // Select-all adds every row except system rows, as tapping a system row by hand
            // is refused.
            for (int i = 0; i < materials.size(); i++) {
                if (materials.get(i).isSystem != 1) {
                    selIds.add(materials.get(i).ID);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        // Handles the delete button and also the rename dialog's close and confirm buttons,
        // because builder registers this activity as their click listener.
        switch (view.getId()) {
            case R.id.close_added_area_name_dialog://关闭弹窗
                mDialog.cancel();
                break;
            case R.id.delete_edit_and_delete_bt: //删除
                // Nothing selected means no confirmation dialog and no request.
                if (selIds == null || selIds.size() == 0) {
                    ToastUtils.showShortToast(this, "请选择最少一项");
                    return;
                }
                new AlertDialog(context).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该材料信息？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Joins the ids with commas and no trailing comma. Example:
                                // ["4","9","12"] becomes "4,9,12".
                                String idStr = "";
                                for (int i = 0; i < selIds.size(); i++) {
                                    if (i != selIds.size() - 1) {
                                        idStr += selIds.get(i) + ",";
                                    } else {
                                        idStr += selIds.get(i);
                                    }
                                }
                                Log.i("TAG", "要删除的数据:" + idStr);
                                Map<String, String> params = new HashMap<>();
                                params.put("regionIdStr", idStr);
                                setLoadingDiaLog(true);
                                // Request id 20872 routes the reply to the delete branch of
                                // onSuccess.
                                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleRegion&projectId=" +
                                        projectId + "&stageId=" + stageId, 20872, params, EditAndDeleteActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.query_added_area_name_dialog://修改区域品类名称
                // builder put the row position on the confirm button, so this indexes materials as
                // it stood when the dialog opened.
                int tag = (Integer) view.getTag();
                String changeName = nameEt.getText().toString().trim();
                Log.i("TAG", "要修改的名称:" + changeName);
                if (!TextUtils.isEmpty(changeName)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("name", changeName);
                    setLoadingDiaLog(true);
                    // Request id 732 routes the reply to the rename branch, which reloads the
                    // list.
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editRegion&projectId=" +
                            projectId + "&regionId=" + materials.get(tag).ID + "&stageId=" + stageId, 732, params, EditAndDeleteActivity.this);
                    // The dialog closes before the server answers; the new name only appears after
                    // the reload that follows a successful reply.
                    mDialog.cancel();
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast(this, "品类材料名称不能为空");
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(context, jsonObject.getString("msg"));
            return;
        }
        if (id == 355) {
            // Clears in place rather than assigning a new list, so the adapter's reference stays
            // valid.
            if (materials.size() > 0) {
                materials.clear();
            }
            // The "data" field is read as a string and parsed again to reach its "rows" array. A
            // missing or empty array leaves the list empty.
            JSONArray array = JSON.parseArray(JSON.parseObject(JSON.parseObject(result).getString("data")).getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    AreaMaterial areaMaterial = new AreaMaterial();
                    areaMaterial.areaName = object.getString("name");
                    areaMaterial.isChonse = object.getIntValue("isChonse");
                    areaMaterial.ID = object.getString("id");
                    areaMaterial.isSystem = object.getIntValue("isSystem");
                    materials.add(areaMaterial);
                }
            }
            mAdapter.notifyDataSetChanged();
            mScrollView.onRefreshComplete();
            // Posts the live list instance, so subscribers see later in-place reloads of the same
            // object.
            EventBus.getDefault().post(materials);
        } else if (id == 732) {//修改品类材料
            JSONObject object = JSON.parseObject(result);
            ToastUtils.showShortToast(this, object.getString("msg"));
            getData();
        } else if (id == 20872) {//删除品类材料
            JSONObject object = JSON.parseObject(result);
            ToastUtils.showShortToast(context, object.getString("msg"));
            // The deleted ids are gone from the server, so the selection is emptied before the
            // reload.
            selIds.clear();
            getData();
        }
    }

    @Override
    public void onFailure(Object result, int id) {
        // Only stops the loading and refresh indicators; the rows and the selection keep their
        // previous state.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }


    //得到材料
    private void getData() {
        // Request id 355 makes onSuccess replace the whole list. Both the first load and every
        // pull-down use it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=regionList" +
                "&projectId=" + projectId + "&stageId=" + stageId, 355, EditAndDeleteActivity.this);
    }

    /**
     * 编辑/删除适配器
     */
    class EditeAndDeleteAdapter extends BaseAdapter implements View.OnClickListener {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<AreaMaterial> mList;

        public EditeAndDeleteAdapter(Context mContext, List<AreaMaterial> list) {
            this.mContext = mContext;
            this.mList = list;
            this.mInflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return mList == null ? 0 : mList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses the views cached in its ViewHolder tag, so findViewById runs
            // only once per inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
                //选中图标
                viewHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_edit_and_delete_item);
                //名称
                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_edit_and_delete_item);
                //编辑
                viewHolder.mEditBt = (Button) convertView.findViewById(R.id.button_edit_and_delete_item);
                //整体
                viewHolder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_edit_and_delete_item);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //名称显示
            viewHolder.nameTv.setText(materials.get(position).areaName);
            //选择显示
            if (selIds.contains(materials.get(position).ID)) {
                viewHolder.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
            } else {
                viewHolder.checkedIv.setImageResource(R.drawable.uncheck_work);
            }

            //编辑点击
            viewHolder.mEditBt.setTag(position);
            viewHolder.mEditBt.setOnClickListener(this);

            //整体点击
            viewHolder.contentLl.setTag(position);
            viewHolder.contentLl.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag is the position set in getView for the row this view currently shows.
            int p = (int) v.getTag();
            switch (v.getId()) {
                case R.id.content_edit_and_delete_item://整体点击
                    // System rows can never be selected by hand, and select-all skips them too, so
                    // they are never sent for deletion.
                    if (materials.get(p).isSystem == 1) {
                        ToastUtils.showShortToast(context, "该品类名称不能删除");
                        return;
                    }
                    // A tap toggles the row: an absent ID is added, a present one is removed.
                    if (!selIds.contains(materials.get(p).ID)) {
                        selIds.add(materials.get(p).ID);
                    } else {
                        selIds.remove(materials.get(p).ID);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case R.id.button_edit_and_delete_item://修改弹窗
                    // Opens the rename dialog for this row.
                    builder(p);
                    break;
            }
        }

        //缓存类
        class ViewHolder {
            ImageView checkedIv;//选中标志
            TextView nameTv;//名称
            Button mEditBt;//编辑按钮
            LinearLayout contentLl;//整体布局
        }
    }


    /**
     * Set by builder and read by the activity's onClick; they always refer to the most recently
     * opened rename dialog.
     */
    private Dialog mDialog;
    private EditText nameEt;

    /**
     * 弹窗
     */
    void builder(int p) {
        LayoutInflater inflater = LayoutInflater.from(EditAndDeleteActivity.this);
        View myview = inflater.inflate(R.layout.home_material_owner_added_area_name_dialog, null);
        ImageView closeIv = (ImageView) myview
                .findViewById(R.id.close_added_area_name_dialog);
        TextView titleTv = (TextView) myview.findViewById(R.id.title_area_name_dialog);
        nameEt = (EditText) myview.findViewById(R.id.name_added_area_name_dialog);
        Button queryBt = (Button) myview
                .findViewById(R.id.query_added_area_name_dialog);
        //标题文字
        titleTv.setText("修改品类名称");
        // The current name is pre-filled, and the cursor goes to the end of the text for editing.
        nameEt.setText(materials.get(p).areaName);
        nameEt.setSelection(materials.get(p).areaName.length());

        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(myview);
        // Back and outside touches cannot dismiss the dialog; it closes only through the close
        // icon or a non-empty confirm.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        closeIv.setOnClickListener(this);//关闭
        // The row position travels on the confirm button's tag to the activity's onClick.
        queryBt.setTag(p);
        queryBt.setOnClickListener(this);//修改
    }
}
