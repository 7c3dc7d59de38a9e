/*
 * Shows the stages of a project fetched from a server, lets the user tick or untick them, add a
 * new stage through a dialog, and submit the ticked ids. Every request goes through _Volley() and
 * returns to onSuccess, where the request code picks the branch: 355 reloads the list, 732
 * confirms an added stage and reloads, 20872 confirms the submit and closes the screen. The list
 * shown, the adapter and onItemClick share one materials list, while selIds and unSelIds remember
 * the user's toggles across reloads. A successful submit is announced through EventBus and a
 * broadcast before finish.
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
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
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

public class CreatedStageSelectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button queryBt;
    private ListViewScroll mListScroll;
    private LinearLayout mAddedLl;
    private PullToRefreshScrollView mScrollView;
    private Dialog mDialog;
    private EditText nameEt;

    private SearchView searchView;
    /**
     * Keyword sent as keyWord by getData; empty means no filter, and a pull-down refresh resets it
     * to empty.
     */
    private String mSearchEdit = "";

    private ArrayList<AreaMaterial> materials;
    private AreaMaterialAdapter mAdapter;
    private int projectId;
    /**
     * Filled both by taps in onItemClick and by getView whenever it draws a ticked row, so stages
     * the server already marks as chosen join this list once their row is drawn.
     */
    private List<String> selIds; //被选中的id
    /**
     * Only ever grows here; an id that is also in selIds still ends up ticked on reload, because
     * the selIds loop in onSuccess runs after the unSelIds check.
     */
    private List<String> unSelIds = new ArrayList<>(); //取消选中的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration must match the unregister in onDestroy, or events keep reaching a finished
        // activity.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * 刷新list列表的接口
     *
     * @param stages 选材阶段的列表
     */
    public void onEventMainThread(ArrayList<AreaMaterial> stages) {
        // The list is refilled in place rather than replaced, so an adapter built over materials
        // keeps pointing at the current data.
        materials.clear();
        materials.addAll(stages);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new AreaMaterialAdapter(this, stages);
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
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String edit) {
                // Removes the "&keyword=" fragment from the search text so only the typed words go
                // into the keyWord parameter.
                mSearchEdit = edit.replace("&keyword=", "");
                getData();
            }
        });

        mAddedLl = (LinearLayout) findViewById(R.id.added_area_material);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
        queryBt = (Button) findViewById(R.id.query_area_material_view_bt);

        ScrollConstants.setListViewEmpty(mListScroll, this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Clearing the keyword first makes a pull-down show the whole list again instead
                // of the last search result.
                mSearchEdit = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up has nothing to load, so it only ends the refresh animation.
                mScrollView.onRefreshComplete();
            }
        });

        setOperationContent("编 辑");

        mAddedLl.setOnClickListener(this);
        mListScroll.setOnItemClickListener(this);
        queryBt.setOnClickListener(this);

        materials = new ArrayList<>();
        selIds = new ArrayList<>();
        // The adapter holds this same list instance, so onSuccess can clear and refill materials
        // and then just call notifyDataSetChanged.
        mAdapter = new AreaMaterialAdapter(this, materials);
        mListScroll.setAdapter(mAdapter);

        // Falls back to 0 when the launching intent carries no projectId; the value is sent as-is
        // in every request.
        projectId = getIntent().getIntExtra("projectId", 0);
        getData();
    }

    /**
     * 访问网络获取列表
     */
    private void getData() {
        // Request code 355 routes the reply to the list branch of onSuccess; ownerRegionMaterialId
        // comes from shared preferences, not from the intent.
        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx" +
                "?action=stagelist&projectId=" + projectId + "&ownerRegionMaterialId=" +
                SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"), 355, mapStringParameter(put("keyWord", mSearchEdit)), this);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_stage_material_view);
    }

    @Override
    protected String setTitleString() {
        return "选择选材阶段";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, EditStageSelectionAndDeleteActivity.class);
        // CLEAR_TOP reuses an existing instance of the edit screen in the task instead of stacking
        // a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("projectId", projectId);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String Str, int VolleyNo) {
        // The loading dialog and the refresh spinner are closed before parsing, so they close
        // whichever request code replied.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(Str);
        if (jsonObject.getIntValue("status") == 200) {
            if (VolleyNo == 355) {
                // Clearing before the refill keeps a reload from appending duplicates of the rows
                // already shown.
                if (materials != null && materials.size() > 0)
                    materials.clear();
                JSONObject jsonData = JSON.parseObject(JSON.parseObject(Str).getString("data"));
                JSONArray list = JSON.parseArray(jsonData.getString("rows"));
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jsonObj = JSON.parseObject(list.get(i).toString());
                        AreaMaterial areaMaterial = new AreaMaterial();
                        areaMaterial.areaName = jsonObj.getString("name");
                        areaMaterial.ID = jsonObj.getString("id");
                        /*
                            0   1
                            未选中 被选中
                         */
                        areaMaterial.isChonse = jsonObj.getIntValue("isChonse");
                        // Unticks a stage the user dropped here even when the server still reports
                        // it as chosen; for example, server isChonse 1 with the id in unSelIds
                        // gives 0, unless the id is also in selIds.
                        if (unSelIds.contains(areaMaterial.ID)) areaMaterial.isChonse = 0;
                        // Ids the user picked or dropped in this screen override the server flag, so a reload
                        // after a search or after adding a stage does not drop picks not yet
                        // submitted.
                        for (int j = 0; j < selIds.size(); j++) {
                            if (areaMaterial.ID.equals(selIds.get(j)))
                                areaMaterial.isChonse = 1;
                        }
                        materials.add(areaMaterial);
                    }
                }
                // Runs even when rows is empty, so a search with no hits leaves an empty list on
                // screen.
                mAdapter.notifyDataSetChanged();
            } else if (VolleyNo == 20872) {
                ToastUtils.showShortToast(this, JSON.parseObject(Str).getString("msg"));
                // Posts a Boolean true event to other EventBus subscribers and sends the
                // "OwnerSelection" broadcast before the screen closes.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
                finish();
            } else if (VolleyNo == 732) {
                ToastUtils.showShortToast(this, JSON.parseObject(Str).getString("msg"));
                // Reloading after an added stage keeps the current keyword and still applies
                // selIds and unSelIds, so earlier toggles survive.
                getData();
            }
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
            // Any status other than 200, for any request code, ends in a dialog showing the server
            // message.
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(Object requestHttpData, int VolleyNo) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, requestHttpData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.added_area_material:
                builder();
                break;
            case R.id.close_added_area_name_dialog:
                // mDialog is the dialog made by the latest builder call; its buttons send their
                // clicks to this method.
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog:
                String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(this, "阶段名称不能为空");
                    return;
                } else {
                    // nameEt belongs to the current dialog; the name is sent under the key "name"
                    // with request code 732.
                    if (mAdapter != null && !TextUtils.isEmpty(name)) {
                        Map map = new HashMap<>();
                        map.put("name", name);
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx" +
                                "?action=addstage&projectId=" + projectId, 732, map, this);
                    }
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // reply.
                    mDialog.cancel();
                }
                break;
            case R.id.query_area_material_view_bt:
                // Blocks a submit with nothing ticked; selIds is created in init, so the null test
                // never stops the check.
                if (selIds != null && selIds.size() == 0) {
                    ToastUtils.showShortToast(this, "最少要选择一项");
                    return;
                }
                // Ids are joined with a leading and a trailing comma, so for example selIds "5"
                // and "9" give ",5,9,".
                String sSelIds = "" + ",";
                for (int i = 0; i < selIds.size(); i++) {
                    sSelIds += selIds.get(i) + ",";
                }
                Map map = new HashMap<>();
                map.put("commonIdStr", sSelIds);
                Log.i("TAG", "被选中的ID:" + sSelIds);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx" +
                        "?action=chonsestage&projectId=" + projectId + "&ownerRegionMaterialId=" +
                        SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"), 20872, map, this);
                break;
        }
    }

    void builder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_stage_name_dialog, null);
        Button cancleBt = (Button) view.findViewById(R.id.close_added_area_name_dialog);
        nameEt = (EditText) view.findViewById(R.id.name_added_area_name_dialog);
        Button queryBt = (Button) view.findViewById(R.id.query_added_area_name_dialog);
        view.findViewById(R.id.input_delete_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEt.setText("");
            }
        });

        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        // Taps outside and the back key cannot close the dialog, so only its own buttons close it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // Both dialog buttons are handled by the activity's onClick, next to the screen's own
        // buttons.
        cancleBt.setOnClickListener(this);
        queryBt.setOnClickListener(this);
    }


    class AreaMaterialAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;
        /**
         * Refers to the list it was built with; in normal use that is the activity's materials
         * list.
         */
        private List<AreaMaterial> materials;

        public AreaMaterialAdapter(Context context, List<AreaMaterial> materials) {
            this.mContext = context;
            this.materials = materials;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (materials == null) return 0;
            return materials.size();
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
            ViewHolder holder;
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
            // Drawing a ticked row also records its id in selIds, so a chosen stage shown by the
            // server is submitted even if the user never taps it.
            if (materials.get(position).isChonse == 1) {
                holder.isCheckedIv.setImageResource(R.drawable.selected_work);
                if (!selIds.contains(materials.get(position).ID))
                    selIds.add(materials.get(position).ID);
            } else
                holder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
            return convertView;
        }

        class ViewHolder {
            private ImageView isCheckedIv;
            private TextView nameTv;
        }

    }


    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels and drops any fraction; at density 2.0, 10
        // dp gives 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping flips isChonse between 0 and 1 and keeps selIds and unSelIds in step so the
        // choice survives a reload.
        if (materials.get(position).isChonse == 0) {
            materials.get(position).isChonse = 1;
            if (!selIds.contains(materials.get(position).ID))
                selIds.add(materials.get(position).ID);
        } else {
            materials.get(position).isChonse = 0;
            // selIds.remove gets the id string, so it removes that id by equality rather than by
            // position.
            if (!unSelIds.contains(materials.get(position).ID)) unSelIds.add(materials.get(position).ID);
            if (selIds.contains(materials.get(position).ID))
                selIds.remove(materials.get(position).ID);
        }
        // Redraws rows so the tick image follows the new isChonse value.
        mAdapter.notifyDataSetChanged();
    }
}
