/*
 * Shows the rooms or areas the owner has chosen for a project stage, lets the user tick some of
 * them and submits the ticked IDs to create a purchase request. init reads the intent extras and
 * starts the list request (flag 355). onSuccess rebuilds the shared materials list and refreshes
 * the adapter. Taps toggle each row's isChonse and keep selIds in step. The confirm button joins
 * selIds into one string and posts it (flag 20872). The reply raises a dialog that leads to
 * PurchaseMaterialListActivity for the new order ID.
 */
package com.mobile.cloudcubic.home.material.owner.position;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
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
 * 业主材料管理-生成申购单
 */
public class GeneratePurchaseOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    private Button queryBt;
    private AreaMaterialAdapter mAdapter;
    private ArrayList<AreaMaterial> materials;
    /**
     * Holds the ID strings of ticked rows. onItemClick adds and removes them, and getView also
     * adds any row drawn with isChonse 1. onClick sends the whole list.
     */
    private List<String> selIds;//存放被选中的
    /**
     * projectId, stageId and ownerRegionMaterialId come from the intent and default to 0 when the
     * extra is missing. ownerRegionMaterialId is only used in the submit URL.
     */
    private int stageId;
    private int projectId;
    private int ownerRegionMaterialId;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_area_material_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // The add-area row from the shared layout is hidden because this screen only selects from
        // existing areas.
        findViewById(R.id.added_area_material).setVisibility(View.GONE);
        init();
        queryBt.setText("确认申购");
    }

    /**
     * Called through EventBus with a posted list. It copies the entries into the existing
     * materials list rather than swapping the reference, because the adapter built in init holds
     * that same list object.
     */
    public void onEventMainThread(ArrayList<AreaMaterial> msg) {
        materials.clear();
        materials.addAll(msg);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new AreaMaterialAdapter(this, msg);
            if (mListScroll != null)
                mListScroll.setAdapter(mAdapter);
        }
    }

    @Override
    protected String setTitleString() {
        return "选择品类";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void init() {
        mScrollView = findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = findViewById(R.id.listviewscroll_area_material_view);
        queryBt = findViewById(R.id.query_area_material_view_bt);
        ScrollConstants.setListViewEmpty(mListScroll, this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        // Pulling down reloads the whole list. Pulling up only ends the refresh animation, since
        // the request has no paging.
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
        mListScroll.setOnItemClickListener(this);
        queryBt.setOnClickListener(this);
        materials = new ArrayList<>();
        selIds = new ArrayList<>();
        mAdapter = new AreaMaterialAdapter(this, materials);
        mListScroll.setAdapter(mAdapter);
        // The extras are read before getData runs because its URL is built from projectId and
        // stageId.
        projectId = getIntent().getIntExtra("projectId", 0);
        stageId = getIntent().getIntExtra("stageId", 0);
        ownerRegionMaterialId = getIntent().getIntExtra("ownerRegionMaterialId",0);
        getData();
    }


    private void getData() {
        // The flag 355 is handed back to onSuccess and onFailure, which use it to tell this list
        // reply apart from the submit reply.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsedRegionListnew&stageId=" + stageId + "&projectId=" + projectId, 355, this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObj = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server message and returns, so neither the list nor
        // the selection is touched.
        if (jsonObj.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObj.getString("msg"));
            mScrollView.onRefreshComplete();
            return;
        }
        if (flag == 355) {
            if (materials != null && materials.size() > 0) {
                materials.clear();
            }
            // Selections are dropped on every reload, so IDs from the previous rows are never
            // submitted. The new rows can only rejoin selIds through a tap or through getView.
            selIds.clear();

            // The reply is read as data.rows. Each row maps chooseRegion to ID and regionname to
            // areaName. isChonse is not read from the reply here.
            JSONArray array = JSON.parseArray(JSON.parseObject(JSON.parseObject(result).getString("data")).getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    AreaMaterial material = new AreaMaterial();
                    material.ID = object.getString("chooseRegion");
                    material.areaName = object.getString("regionname");
                    materials.add(material);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (flag == 20872) {//生成申购单
            JSONObject obj = Utils.jsonIsTrue(result);
            ToastUtils.showShortToast(this,obj.getString("msg"));
            EventBus.getDefault().post("mBottomMarking");
            try {
                int orderId;
                JSONObject data = JSON.parseObject(obj.getString("data"));
                orderId = data.getIntValue("id");
                Intent intent = new Intent(this, PurchaseMaterialListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", orderId);
                intent.putExtra("state", 0);
                DialogBox.alertIntent(this, obj.getString("msg"), intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (flag == 732) {
            JSONObject jsonObject = JSON.parseObject(result.toString());
            ToastUtils.showShortToast(this,jsonObject.getString("msg"));
            getData();
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(GeneratePurchaseOrderActivity.this, result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.query_area_material_view_bt: {
                // Submitting with nothing ticked only shows a toast and sends no request.
                if (selIds != null && selIds.size() == 0) {
                    ToastUtils.showShortToast(this, "最少要选择一项");
                    return;
                }
                // The IDs are joined with a comma before and after each one. For example, selIds
                // ["3","7"] gives ",3,7,".
                String ids = ",";
                for (int i = 0; i < selIds.size(); i++) {
                    ids += selIds.get(i) + ",";
                }
                Map<String, String> map = new HashMap<>();
                map.put("idstr", ids);
                Log.i("TAG", "被选中的ID:" + ids);
                setLoadingDiaLog(true);
                // ispackage is fixed at 0. The reply comes back to onSuccess under flag 20872.
                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder&ispackage=0" +
                        "&projectId=" + projectId + "&stageid=" + stageId + "&ownerRegionMaterialId=" + ownerRegionMaterialId, 20872, map, this);
                break;
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped row. The contains checks keep each ID at most once in selIds.
        if (materials.get(position).isChonse == 0) {
            materials.get(position).isChonse = 1;
            if (!selIds.contains(materials.get(position).ID)) {
                selIds.add(materials.get(position).ID);//防止重复
            }
        } else {
            materials.get(position).isChonse = 0;
            if (selIds.contains(materials.get(position).ID)) {
                selIds.remove(materials.get(position).ID);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Draws each area name with a ticked or unticked icon. It reads the same list object the
     * activity fills, so notifyDataSetChanged is enough to show changes.
     */
    class AreaMaterialAdapter extends BaseAdapter {
        private List<AreaMaterial> materials;
        private LayoutInflater mInflater;
        private Context mContext;

        public AreaMaterialAdapter(Context mContext, List<AreaMaterial> materials) {
            super();
            this.mContext = mContext;
            this.materials = materials;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        /**
         * getItem and getItemId return placeholders. The click handler reads materials by position
         * directly instead.
         */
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
            ViewHolder viewHolder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.home_material_owner_area_material_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.isCheckedIv = view.findViewById(R.id.ischecked_iv_item);
                viewHolder.nameTv = view.findViewById(R.id.name_tv_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameTv.setText(materials.get(i).areaName);
            // Drawing a ticked row also puts its ID into selIds, so rows marked isChonse 1 by
            // other means are still submitted once they have been drawn.
            if (materials.get(i).isChonse == 1) {
                viewHolder.isCheckedIv.setImageResource(R.drawable.selected_work);
                if (!selIds.contains(materials.get(i).ID)) {
                    selIds.add(materials.get(i).ID);
                }
            } else {
                viewHolder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
            }
            return view;
        }

        class ViewHolder {
            private TextView nameTv;
            private ImageView isCheckedIv;
        }
    }
}
