/*
 * Shows the categories for one project stage as a checkable list, lets the user add a category
 * through a dialog, and sends the checked set to the server. Rows arrive either from a GET request
 * (code 355) or from an EventBus list event. Both paths fill the materials list, which this
 * activity shares with the adapter. selIds is rebuilt as rows are drawn and changed on each tap,
 * and the confirm button sends it. Every network reply lands in onSuccess, which branches on the
 * request code given when the request was made.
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
 * @功能描述 品类材料列表
 */

public class AreaMaterialActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    private AreaMaterialAdapter mAdapter;
    private LinearLayout mAddedLl;//添加区域名称
    private Button queryBt;//确认
    /**
     * The adapter built in init holds this same list object. Clearing or filling it here changes
     * what the list shows after notifyDataSetChanged.
     */
    private ArrayList<AreaMaterial> materials;
    /**
     * IDs of checked rows, with no duplicates. getView and onItemClick fill it, and every list
     * reload empties it.
     */
    private List<String> selIds;//被选中的ID

    private Dialog mDialog;//弹出添加品类对话框
    /**
     * Replaced each time builder creates the add dialog. Read when that dialog's confirm button is
     * tapped.
     */
    private EditText nameEt;//填写的品类名称

    /**
     * Both IDs are read from the launching Intent in init, and are 0 if the extra is missing. They
     * go into every request URL and into the edit screen's Intent.
     */
    private int projectId; //项目ID
    private int stageId; //节点ID

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_area_material_view);
    }

    @Override
    protected String setTitleString() {
        return "品类材料";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy. Without this call, onEventMainThread would
        // never receive the list event.
        EventBus.getDefault().register(this);
        init();

    }

    /**
     * 接收上个界面传来的值
     *
     * @param data
     */
    public void onEventMainThread(ArrayList<AreaMaterial> data) {
        // Replaces the list's contents rather than the list object, so an adapter already holding
        // it sees the change. selIds is not updated here, only on the next draw.
        materials.clear();
        materials.addAll(data);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new AreaMaterialAdapter(AreaMaterialActivity.this, data);
            if (mListScroll != null) {
                mListScroll.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        mAddedLl = (LinearLayout) findViewById(R.id.added_area_material);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
        queryBt = (Button) findViewById(R.id.query_area_material_view_bt);

        ScrollConstants.setListViewEmpty(mListScroll, this);
        // Both pull directions are enabled, but only pull-down reloads. Pull-up just ends the
        // refresh animation, because no paging is requested.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        setOperationContent("编 辑");

        mAddedLl.setOnClickListener(this);
        mListScroll.setOnItemClickListener(this);
        queryBt.setOnClickListener(this);

        // Set up after the listeners but before the first getData, so the first reply finds both
        // lists and the adapter ready.
        materials = new ArrayList<>();
        selIds = new ArrayList<>();
        mAdapter = new AreaMaterialAdapter(this, materials);
        mListScroll.setAdapter(mAdapter);

        projectId = this.getIntent().getIntExtra("projectId", 0);
        stageId = this.getIntent().getIntExtra("stageId", 0);

        getData();
    }

    /**
     * 获取品类材料
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 355 sends the reply to the list branch of onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=regionList&projectId=" + projectId + "&stageId=" + stageId, 355, this);
    }


    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {//编辑删除哪里

        Intent intent = new Intent(AreaMaterialActivity.this, EditAndDeleteActivity.class);
        // If an EditAndDeleteActivity is already in this task, CLEAR_TOP closes the screens above
        // it instead of stacking a second copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("projectId", projectId);
        intent.putExtra("stageId", stageId);
        startActivity(intent);

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server message and returns. None of the request-code
        // branches run for a rejected request.
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(this, object.getString("msg"));

            mScrollView.onRefreshComplete();
            return;
        }

        if (code == 355) { //查询品类材料列表
            // selIds is emptied here and refilled when getView draws rows whose isChonse is 1.
            // After a reload, the selection matches the server state rather than earlier taps.
            selIds.clear();
            if (materials != null && materials.size() > 0) {
                materials.clear();
            }
            // Reads data.rows from the raw result. Each row supplies name, isChonse (0 when
            // absent, per getIntValue) and id.
            JSONArray array = JSON.parseArray(JSON.parseObject(JSON.parseObject(result).getString("data")).getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject itemObject = JSON.parseObject(array.get(i).toString());

                    AreaMaterial m = new AreaMaterial();

                    m.areaName = itemObject.getString("name");
                    m.isChonse = itemObject.getIntValue("isChonse");
                    m.ID = itemObject.getString("id");

                    materials.add(m);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (code == 20872) { //选择品类材料
            ToastUtils.showShortToast(this, JSON.parseObject(result).getString("msg"));
            // Tells other screens the choice has changed: it posts a Boolean and the Area_Marking
            // string on EventBus, then sends the OwnerSelection broadcast, and only then closes
            // this screen.
            EventBus.getDefault().post(true);
            EventBus.getDefault().post("Area_Marking");
            BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
            finish();
        } else if (code == 732) { //新增区域
            ToastUtils.showShortToast(this, JSON.parseObject(result).getString("msg"));
            // Reloads the list so the newly added category appears.
            getData();
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        // Ends both the loading dialog and any pull-down refresh, so the screen does not stay busy
        // after a failed request.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.added_area_material://添加品类材料

                builder();

                break;

            case R.id.close_added_area_name_dialog:
                mDialog.cancel();
                break;

            case R.id.query_added_area_name_dialog:
                String name = nameEt.getText().toString().trim();
                // Returns before the cancel call, so the dialog stays open when the name is empty
                // or only whitespace.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(this, "品类材料名称不能为空");
                    return;
                }
                if (mAdapter != null && !TextUtils.isEmpty(name)) {
                    //网络请求
                    Map<String, String> params = new HashMap<>();
                    params.put("name", name);
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=addregion&projectId=" + projectId + "&stageId=" + stageId, 732, params, this);
                }
                // The dialog closes as soon as the request is sent. The list refreshes later, when
                // the 732 reply arrives.
                mDialog.cancel();
                break;

            case R.id.query_area_material_view_bt://确认

                // With nothing checked, no request is sent.
                if (selIds != null && selIds.size() == 0) {
                    ToastUtils.showShortToast(this, "最少要选择一项");
                    return;
                }

                // IDs are joined with a comma at both ends. For example, selIds ["3", "7"] gives
                // ",3,7,".
                String Ids = ",";
                for (int i = 0; i < selIds.size(); i++) {
                    Ids = Ids + selIds.get(i) + ",";
                }
                //网络请求
                Map<String, String> para = new HashMap<>();
                para.put("regionIdStr", Ids);
                Log.i("TAG", "被选中的ID:" + Ids);
                setLoadingDiaLog(true);
                // In onSuccess, the 20872 reply notifies other screens and closes this one.
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonseRegion&projectId=" + projectId + "&stageId=" + stageId, 20872, para, this);
                break;
        }
    }

    /**
     * 添加区域名称
     */
    void builder() {
        // A new view and dialog are built on every tap, and nameEt is pointed at the new EditText.
        View view = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);

        ImageView close = (ImageView) view.findViewById(R.id.close_added_area_name_dialog);
        nameEt = (EditText) view.findViewById(R.id.name_added_area_name_dialog);
        Button queryBt = (Button) view.findViewById(R.id.query_added_area_name_dialog);

        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        // Neither the back key nor an outside tap closes the dialog. Only the close icon or a
        // valid confirm does, and onClick handles both by view id.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        close.setOnClickListener(this);
        queryBt.setOnClickListener(this);
    }

    private int dp2px(int dp) {
        // Scales by the screen density. For example, 10 dp at density 2.0 gives 20 px, and the int
        // cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    class AreaMaterialAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private List<AreaMaterial> materials;

        public AreaMaterialAdapter(Context mContext, List<AreaMaterial> materials) {
            this.mContext = mContext;
            this.materials = materials;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return materials == null ? 0 : materials.size();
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

            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // views are cached in a ViewHolder set as the tag.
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

            // Besides drawing the check icon, this adds the row's ID to selIds, which is how
            // selIds is refilled after a reload. The contains check stops repeated redraws from
            // adding duplicates.
            if (materials.get(position).isChonse == 1) {
                holder.isCheckedIv.setImageResource(R.drawable.selected_work);
                if (!selIds.contains(materials.get(position).ID)) {
                    selIds.add(materials.get(position).ID);
                }
            } else {
                holder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
            }

            return convertView;
        }

        class ViewHolder {
            private ImageView isCheckedIv;//是否选中
            private TextView nameTv;//名称
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A tap toggles the row's check state and keeps selIds in step. An isChonse of 0 becomes
        // 1, and any other value counts as checked and becomes 0.
        if (materials.get(position).isChonse == 0) {
            materials.get(position).isChonse = 1;

            if (!selIds.contains(materials.get(position).ID)) {
                selIds.add(materials.get(position).ID);
            }
        } else {
            materials.get(position).isChonse = 0;
            if (selIds.contains(materials.get(position).ID)) {
                selIds.remove(materials.get(position).ID);
            }
        }

        // Redraws the rows so the check icon shows the new state.
        mAdapter.notifyDataSetChanged();
    }
}
