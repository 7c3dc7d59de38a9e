/*
 * Shows a pull-to-refresh list of regions fetched from the server for the projectId and stageId
 * passed in the Intent, lets the user mark one of them, and returns its id and name to the caller.
 * init wires views and listeners, then getData sends a GET whose response reaches onSuccess under
 * request code 355 and rebuilds the materials list that the adapter renders. onItemClick flips the
 * isChonse flags and records selectId and selectName, while the adapter's getView mirrors those
 * flags into selIds, which the confirm button checks before finishing. A dialog posts a new region
 * name under code 732 and then reloads, and an EventBus event can also replace the list wholesale.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择物料 功能：物料集合选择界面
 */
public class AreaMaterialMealActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //下拉刷新、上拉加载的滚动控件
    private PullToRefreshScrollView mScrollView;
    //列表的Adapter,通知数据改变的关键类
    private AreaMaterialAdapter mAdapter;
    //数据实体对象（区域）
    private ArrayList<AreaMaterial> materials;
    //关于listview的 Scroll滚动控件
    private ListViewScroll mListScroll;
    //增加项
    private LinearLayout mAddedLl;
    //自定义的Dialog
    private Dialog mDialog;
    //已选中项ID的集合
    private List<String> selIds;
    //编辑框控件
    private EditText nameEt;
    //查询按钮
    private Button queryBt;
    /**
     * Id and name of the currently marked row; set to empty strings when that row is unmarked, and
     * handed back to the caller on confirm.
     */
    private String selectId;
    private String selectName;
    /**
     * Read from the Intent with a default of 0 and appended to both the list query and the
     * add-region request.
     */
    private int projectId;
    private int stageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//注入管理
        // Registration lets onEventMainThread receive list posts; it is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * 接收EventBus传来的列表数据
     *
     * @param materials
     */
    public void onEventMainThread(ArrayList<AreaMaterial> materials) {
        // Copies into the existing list instead of replacing the reference, because the adapter
        // built in init holds this same list object and only sees changes made to it.
        this.materials.clear();
        this.materials.addAll(materials);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new AreaMaterialAdapter(AreaMaterialMealActivity.this, materials);
            if (mListScroll != null) {
                mListScroll.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        mAddedLl = (LinearLayout) findViewById(R.id.added_area_material);
        // The add entry starts hidden, though its click listener is still set below.
        mAddedLl.setVisibility(View.GONE);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
        queryBt = (Button) findViewById(R.id.query_area_material_view_bt);

        ScrollConstants.setListViewEmpty(mListScroll, this);
        //初始化 Scroll滚动控件
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        //刷新以及加载监听事件
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Pulling down reloads the whole list from the server.
                getData();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // No paging is done: pulling up only ends the refresh animation so the control
                // does not stay in its loading state.
                mScrollView.onRefreshComplete();
            }
        });

        mAddedLl.setOnClickListener(this);
        mListScroll.setOnItemClickListener(this);
        queryBt.setOnClickListener(this);

        // The lists are created before getData runs so onSuccess and getView work on non-null
        // collections; the adapter and the activity share this materials instance.
        materials = new ArrayList<AreaMaterial>();
        selIds = new ArrayList<String>();
        mAdapter = new AreaMaterialAdapter(this, materials);
        mListScroll.setAdapter(mAdapter);

        projectId = getIntent().getIntExtra("projectId", 0);
        stageId = getIntent().getIntExtra("stageId", 0);

        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 355 routes the response to the list-building branch of onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=regionList" + "&projectId=" + projectId + "&stageId=" + stageId, 355, this);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_area_material_view);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "品类材料";
    }

    /**
     * Every response first hides the loading dialog and ends any pull refresh, then is rejected
     * with the server's msg unless its status is 200.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jobResult = Utils.jsonIsTrue(result);
        if (jobResult.getIntValue("status") != 200) {
            DialogBox.alert(AreaMaterialMealActivity.this, jobResult.getString("msg"));
            mScrollView.onRefreshComplete();
            return;
        }
        if (requestCode == 355) {
            // The list is emptied before parsing, so a reload replaces rows rather than appending;
            // with no rows returned the list simply ends up empty.
            if (this.materials != null && this.materials.size() > 0) {
                this.materials.clear();
            }
            // The payload is nested: data holds an object whose rows field is the array, and each
            // element maps name to areaName and id to ID, e.g. {"id":"7","name":"Kitchen"} gives
            // areaName Kitchen and ID 7.
            JSONArray data = JSON.parseArray(JSON.parseObject(JSON.parseObject(result).getString("data")).getString("rows"));
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    JSONObject item = JSON.parseObject(data.get(i).toString());
                    AreaMaterial areaMaterial = new AreaMaterial();
                    areaMaterial.areaName = item.getString("name");
                    areaMaterial.ID = item.getString("id");
                    this.materials.add(areaMaterial);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 20872) {
            // This branch shows the server message, posts a true flag and the "Area_Marking"
            // string on EventBus, broadcasts "OwnerSelection", then closes the screen.
            ToastUtils.showShortToast(AreaMaterialMealActivity.this, JSON.parseObject(result).getString("msg"));
            EventBus.getDefault().post(true);
            EventBus.getDefault().post("Area_Marking");
            BRConstants.sendBroadcastActivity(AreaMaterialMealActivity.this, new String[]{"OwnerSelection"});
            finish();
        } else if (requestCode == 732) {
            ToastUtils.showShortToast(AreaMaterialMealActivity.this, JSON.parseObject(result).getString("msg"));
            getData();
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Failures also clear the loading dialog and the pull state before
        // Config.setRequestFailure handles the error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(AreaMaterialMealActivity.this, error);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.added_area_material:
                builder();
                break;//弹出新增对话框
            case R.id.close_added_area_name_dialog:
                // mDialog and nameEt are set only in newDialog, so these dialog cases run only
                // after that dialog has been shown.
                mDialog.cancel();
                break;//关闭
            case R.id.query_added_area_name_dialog:
                // Blank or whitespace-only names are refused with a toast and the dialog stays
                // open; otherwise the name is posted as form field "name" and the dialog closes
                // right after sending, without waiting for the reply.
                String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(this, "品类材料名称不能为空");
                    return;
                }
                if (mAdapter != null && !TextUtils.isEmpty(name)) {
                    Map map = new HashMap<>();
                    map.put("name", name);
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=addregion" + "&projectId=" + projectId + "&stageId=" + stageId, 732, map, this);
                }
                mDialog.cancel();
                break;//增加
            case R.id.query_area_material_view_bt:
                // selIds is filled by getView, so this check reflects the rows as last drawn; with
                // none marked the user is told to pick at least one and stays on this screen.
                if (selIds != null) {
                    if (selIds.size() == 0) {
                        ToastUtils.showShortToast(this, "最少要选择一项");
                        return;
                    }
                }
                Log.i("TAG", "被选中的ID:" + selectId);
                Intent intent = new Intent();
                intent.putExtra("selectId", selectId);
                intent.putExtra("selectName", selectName);
                // Result code 355 carries selectId and selectName back to whoever started this
                // activity.
                setResult(355, intent);
                finish();
                break;
        }
    }

    /**
     * Opens the add-name dialog by delegating to newDialog.
     */
    void builder() {
        newDialog();
    }

    //新增名称对话框
    private void newDialog() {

        // Each call inflates a fresh layout and replaces mDialog and nameEt, so the click handlers
        // act on the latest dialog.
        View layout = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);// 获取自定义布局
        ImageView closeIv = (ImageView) layout.findViewById(R.id.close_added_area_name_dialog);
        nameEt = (EditText) layout.findViewById(R.id.name_added_area_name_dialog);
        Button queryDialogBt = (Button) layout.findViewById(R.id.query_added_area_name_dialog);

        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(layout);
        // The back key and outside touches cannot dismiss it; only the close icon or the submit
        // button does.
        mDialog.setCancelable(false);// 能否用返回键取消
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        closeIv.setOnClickListener(this);
        queryDialogBt.setOnClickListener(this);

    }

    @SuppressWarnings("unused")
    private int dp2px(int dp) {
        // Converts dp to pixels using the screen density, e.g. 10dp at density 2.0 gives 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: tapping an unmarked row clears every flag and marks only it, e.g. with
        // three rows tapping position 1 leaves flags 0,1,0 and selectId set to that row's ID.
        if (materials.get(position).isChonse == 0) {
            for (int i = 0; i < materials.size(); i++) {
                materials.get(i).isChonse = 0;
            }
            materials.get(position).isChonse = 1;
            selectId = materials.get(position).ID;
            selectName = materials.get(position).areaName;
        } else {
            // Tapping the marked row again unmarks it and empties selectId and selectName.
            materials.get(position).isChonse = 0;
            selectId = "";
            selectName = "";
        }
        // The redraw makes getView update both the check icons and selIds.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Renders each region with a checked or unchecked icon and, while doing so, keeps the
     * activity's selIds in step with the isChonse flags.
     */
    class AreaMaterialAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * The same list object as the activity's materials when built in init, so changes there
         * show after notifyDataSetChanged.
         */
        private List<AreaMaterial> materials;
        @SuppressWarnings("unused")
        private Context mContext;

        public AreaMaterialAdapter(Context context, List<AreaMaterial> list) {
            mContext = context;
            materials = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return null and 0; onItemClick reads the activity's list by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled through the ViewHolder tag, so text and icon are set on every call
            // to avoid showing a previous row's state.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_area_material_list_item, null);
                holder = new ViewHolder();
                holder.isCheckedIv = (ImageView) convertView.findViewById(R.id.ischecked_iv_item);
                holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(materials.get(position).areaName);
            // A marked row adds its ID to selIds once, since the contains check prevents
            // duplicates; an unmarked row removes its ID, which does nothing if it is absent.
            if (materials.get(position).isChonse == 1) {
                holder.isCheckedIv.setImageResource(R.drawable.selected_work);
                if (!selIds.contains(materials.get(position).ID)){
                    selIds.add(materials.get(position).ID);
                }
            } else {
                holder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
                selIds.remove(materials.get(position).ID);

            }
            return convertView;
        }

        /**
         * Caches the row's icon and text views so recycled rows skip findViewById.
         */
        class ViewHolder {
            private ImageView isCheckedIv;
            private TextView nameTv;
        }

    }

}
