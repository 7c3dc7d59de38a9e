/*
 * Lists the positions inside one chosen region for the owner's material selection, with a keyword
 * search, an add-position dialog and a multi-select confirm. getData posts the keyword and the
 * intent's projectId, stageId, chooseRegion and from values (flag 355). onSuccess rebuilds the
 * shared list, and selIds survives reloads so ticks made before a search are kept. Adding a
 * position (flag 732) reloads the list. Confirming (flag 20872) posts the joined IDs, then posts
 * an EventBus event, sends an "OwnerSelection" broadcast and closes the screen. The operation
 * button opens PositionOperationEditAndDeleteActivity for the same region.
 */
package com.mobile.cloudcubic.home.material.owner.position;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业主材料
 * 部位
 */
public class PositionOperationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    private Button queryBt;
    private LinearLayout mAddedLl;
    private AreaMaterialAdapter mAdapter;
    private ArrayList<AreaMaterial> materials;
    /**
     * Rebuilt on every call to builder. It is the dialog that the close and confirm clicks in
     * onClick cancel.
     */
    private Dialog mDialog;
    /**
     * Holds the regionPosition IDs of ticked rows. Unlike the purchase-order screen, it is never
     * cleared on reload, so selections persist across searches and refreshes.
     */
    private List<String> selIds;//存放被选中的
    /**
     * Bound to the name field of the dialog most recently built by builder, and read when that
     * dialog's confirm is pressed.
     */
    private EditText nameEt;
    private int projectId;
    private int stageId;
    /**
     * The current search keyword. An empty string means the list is not filtered.
     */
    private String mSearchEdit = "";
    private int chooseRegion;
    /**
     * Set from the "position" extra and only used as the suffix of the "addPosition" event posted
     * after a confirm. It is separate from the onItemClick parameter of the same name.
     */
    private int position;//用来区分是哪个部位

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_area_material_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Called through EventBus with a posted list. It refills the existing materials list in place
     * so the adapter, which holds that same object, sees the change.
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
        return "添加位置";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        SearchView searchView = findViewById(R.id.search_view);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editContent) {
                // Any "&keyword=" text in the search content is stripped before it is stored. For
                // example, "&keyword=kitchen" becomes "kitchen", which getData then posts as
                // keyWord.
                mSearchEdit = editContent.replace("&keyword=", "");
                getData();
            }
        });
        mAddedLl = findViewById(R.id.added_area_material);
        ((TextView) findViewById(R.id.add_tx)).setText("新增位置");
        mScrollView = findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = findViewById(R.id.listviewscroll_area_material_view);
        queryBt = findViewById(R.id.query_area_material_view_bt);
        ScrollConstants.setListViewEmpty(mListScroll, this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pulling down clears the keyword, so a refresh always shows the unfiltered list.
                // Pulling up only ends the animation.
                mSearchEdit = "";
                getData();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // Sets the title bar's operation button, whose click is handled in onIntentClick.
        setOperationContent("编辑");
        mAddedLl.setOnClickListener(this);
        mListScroll.setOnItemClickListener(this);
        queryBt.setOnClickListener(this);
        materials = new ArrayList<>();
        selIds = new ArrayList<>();
        mAdapter = new AreaMaterialAdapter(this, materials);
        mListScroll.setAdapter(mAdapter);
        // All extras default to 0. They must be read before getData, whose URL uses them.
        projectId = getIntent().getIntExtra("projectId", 0);
        stageId = getIntent().getIntExtra("stageId", 0);
        chooseRegion = getIntent().getIntExtra("chooseRegion", 0);
        position = getIntent().getIntExtra("position",0);
        getData();
    }


    private void getData() {
        // The "from" extra is re-read from the intent on each call rather than stored. The keyword
        // is sent in the POST body, not the URL.
        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=positionlistv1" +
                "&projectId=" + projectId + "&stageId=" + stageId + "&chooseRegion=" + chooseRegion + "&from=" + getIntent().getIntExtra("from", 0), 355, mapStringParameter(put("keyWord", mSearchEdit)), this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Opens the edit/delete screen for the same project, stage, region and from value.
        // FLAG_ACTIVITY_CLEAR_TOP is set on the intent.
        Intent intent = new Intent(this, PositionOperationEditAndDeleteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("projectId", projectId);
        intent.putExtra("stageId", stageId);
        intent.putExtra("from", getIntent().getIntExtra("from", 0));
        intent.putExtra("chooseRegion", chooseRegion);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObj = Utils.jsonIsTrue(result);
        // A non-200 status shows the server message and stops, whichever request the reply belongs
        // to.
        if (jsonObj.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObj.getString("msg"));
            mScrollView.onRefreshComplete();
            return;
        }
        if (flag == 355) {
            if (materials != null && materials.size() > 0) {
                materials.clear();
            }
            // Rows come from data.rows. Each gives name, the server's isChonse and regionPosition
            // as ID. A row whose ID is already in selIds is forced to ticked, so a tick survives a
            // search that hides and then shows the row again.
            JSONArray array = JSON.parseArray(JSON.parseObject(JSON.parseObject(result).getString("data")).getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    AreaMaterial material = new AreaMaterial();
                    material.areaName = object.getString("name");
                    material.isChonse = object.getIntValue("isChonse");
                    material.ID = object.getString("regionPosition");
                    if (selIds.contains(material.ID)) {
                        material.isChonse = 1;
                    }
                    materials.add(material);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (flag == 20872) {
            JSONObject json = JSON.parseObject(result.toString());
            ToastUtils.showShortToast(this, json.getString("msg"));
            EventBus.getDefault().post("addPosition"+position);
            BRConstants.sendBroadcastActivity(PositionOperationActivity.this, new String[]{"OwnerSelection"});
            finish();
        } else if (flag == 732) {
            JSONObject jsonObject = JSON.parseObject(result.toString());
            ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            getData();
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(PositionOperationActivity.this, result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.added_area_material: {
                builder();
                break;
            }
            case R.id.close_added_area_name_dialog: {
                mDialog.cancel();
                break;
            }
            // An empty or blank name shows a toast and returns before mDialog.cancel, so the
            // dialog stays open for another try.
            case R.id.query_added_area_name_dialog: {
                String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(this, "位置名称不能为空");
                    return;
                }
                if (mAdapter != null) {
                    if (!TextUtils.isEmpty(name)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("name", name);
                        setLoadingDiaLog(true);
                        // The new name goes in the POST body. The reply returns under flag 732,
                        // which reloads the list.
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=addposition" +
                                "&projectId=" + projectId + "&chooseRegion=" + chooseRegion, 732, map, this);
                    }
                }
                // The dialog closes as soon as the request is sent, before any reply arrives.
                mDialog.cancel();
                break;
            }
            case R.id.query_area_material_view_bt: {
                // Confirming with no ticks only shows a toast and sends no request.
                if (selIds != null && selIds.size() == 0) {
                    ToastUtils.showShortToast(this, "最少要选择一项");
                    return;
                }
                // IDs are wrapped and separated by commas. For example, selIds ["12","15"] gives
                // ",12,15,", sent as regionPositionStr.
                String ids = ",";
                for (int i = 0; i < selIds.size(); i++) {
                    ids += selIds.get(i) + ",";
                }
                Map<String, String> map = new HashMap<>();
                map.put("regionPositionStr", ids);
                Log.i("TAG", "被选中的ID:" + ids);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonseposition" +
                        "&projectId=" + projectId + "&stageId=" + stageId + "&chooseRegion=" + chooseRegion, 20872, map, this);
                break;
            }

        }
    }

    /**
     * Builds a fresh dialog from the layout each time. It cannot be closed by back or an outside
     * touch, so the close icon and confirm button, both routed to onClick, are the only ways out.
     */
    void builder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);
        ImageView closeIv = view.findViewById(R.id.close_added_area_name_dialog);
        nameEt = view.findViewById(R.id.name_added_area_name_dialog);
        Button button = view.findViewById(R.id.query_added_area_name_dialog);
        ((TextView) view.findViewById(R.id.title_area_name_dialog)).setText("添加位置名称");
        ((TextView) view.findViewById(R.id.name_tx)).setText("位置名称");
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        closeIv.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position parameter here is the tapped row index. Toggling flips isChonse and adds or
        // removes the ID, keeping it unique in selIds.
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
     * Shares the activity's materials list and reads selIds from the enclosing activity.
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
         * Placeholder getItem and getItemId. The click handler indexes materials directly.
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
            // Drawing a row the server marked isChonse 1 adds its ID to selIds. That is how
            // server-side choices end up in the confirm request without being tapped.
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
