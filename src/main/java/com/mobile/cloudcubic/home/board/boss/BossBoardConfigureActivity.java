/*
 * Lets the user choose which boss-board modules to show and in what order, then saves that choice
 * to the server. onCreate sets up a draggable list and calls getData, whose reply (mark 355) Bind
 * turns into BossBoardConfigureList rows in checklist. ConfigureAdapter draws each row with a drag
 * handle and a show switch. Toggling the switch flips the row's show value in place. Pressing the
 * add button runs _mSubmit, which sends checklist through getArray (mark 20872); on success the
 * screen returns result 355 and closes.
 */
package com.mobile.cloudcubic.home.board.boss;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BOSS看板配置
 *
 */
public class BossBoardConfigureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Supplies the ItemTouchHelper that the adapter's drag handle calls startDrag on, so
     * setItemTouchHelper must run before any row can be touched.
     */
    private RecyclerViewRelease mListView;
    private Button mCustomerAddBtn;
    /**
     * Shared with ConfigureAdapter, which receives this same list instance, and read by getArray,
     * so the row order shown is the order submitted.
     */
    private List<BossBoardConfigureList> checklist = new ArrayList<>();
    private ConfigureAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mListView = (RecyclerViewRelease) findViewById(R.id.recycler_refresh);
        mListView.setNestedScrollingEnabled(false);
        mListView.setLinearLayoutManager(this);
        // Must come before setAdapter and before any touch: onTouch fetches the helper through
        // getItemTouchHelper and would have none without this call.
        mListView.setItemTouchHelper();
        mAdapter = new ConfigureAdapter(this, checklist);
        mListView.setAdapter(mAdapter);

        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        // In the shown code this is the only call to getData, so Bind appends to an empty
        // checklist and needs no clearing.
        getData();
    }

    /**
     * Sends a POST tagged with mark 355. The host is built from the stored company code, and
     * userInfo is the stored innerUserId turned into a string.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode") +
                        ".boardhub.example/api/callbacksynchronization/smodule", 355,
                mapParameter(put("userInfo", SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId") + "")), this);
    }

    private void _mSubmit() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        // The payload is the JSON text of getArray; an empty list still serializes to a non-empty
        // array string, so the empty-string fallback only covers a blank result.
        String jsonStr = getArray().toString();
        params.put("objectproject", TextUtils.isEmpty(jsonStr) ? "" : jsonStr);
        // The same innerUserId as the load request, so the saved config belongs to the user whose
        // config was loaded.
        params.put("userInfo", SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId") + "");
        _Volley().ok_http_netCodeRequest_POST_JSON("https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode") +
                        ".boardhub.example/api/callbacksynchronization/saveBossConfig", 20872,
                params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_board_boss_bossboardconfigure_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "页面配置";
    }

    @Override
    public void onSuccess(String json, int mark) {
        setLoadingDiaLog(false);
        // Replies are routed by the mark given at request time: 355 is the config load and 20872
        // is the save.
        if (mark == 355) {
            JSONObject jb = Utils.jsonIsTrue(json);
            if (jb.getIntValue("status") == 200) {
                Bind(json);
            } else {
                DialogBox.alert(this, jb.getString("msg"));
            }
        } else if (mark == 20872) {
            JSONObject jb = Utils.jsonIsTrue(json);
            if (jb.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this,"保存成功");
                // Result code 355 is what BossBoardListActivity checks, together with its request
                // code 291, to reload its board after a successful save.
                setResult(355, new Intent());
                finish();
            } else {
                DialogBox.alert(this, jb.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int mark) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    private void Bind(String json) {
        // The reply nests twice: the top-level "data" is read as a string and parsed again, and
        // its "rows" field is parsed as the module array.
        JSONArray array = com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(json).getString("data")).getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jbs = array.getJSONObject(i);
                if (jbs != null) {
                    BossBoardConfigureList info = new BossBoardConfigureList();
                    // fastjson's getIntValue yields 0 for a missing key, so a row without "show"
                    // starts as 0 and its switch starts off.
                    info.id = jbs.getIntValue("id");//id
                    info.sort = jbs.getIntValue("sort");//排序
                    info.show = jbs.getIntValue("show");//是否显示 0=不显示 1=显示 2=显示不可编辑
                    info.position = jbs.getIntValue("position");//位置
                    info.name = jbs.getString("name");//名字
                    info.keyName = jbs.getString("keyName");//键名
                    info.chartID = jbs.getString("chartID");//图表标识
                    checklist.add(info);
                }
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One configurable module. show uses 0 = hidden, 1 = shown and 2 = shown and locked; keyName
     * and show are the only fields sent back when saving.
     */
    public class BossBoardConfigureList {
        public int id;
        public int sort;
        public int show;
        public int position;
        public String name;
        public String keyName;
        public String chartID;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_add_btn:
                _mSubmit();
                break;
        }
    }

    /**
     * Binds checklist rows to views. The same adapter instance is the switch listener for every
     * row, and each switch finds its row through its tag.
     */
    private class ConfigureAdapter extends RecycleAdapter implements CompoundButton.OnCheckedChangeListener {
        private Activity mContext;
        private List<BossBoardConfigureList> lists;

        public ConfigureAdapter(Activity context, List<BossBoardConfigureList> list) {
            super(context, list);
            mContext = context;
            lists = list;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(inflate(R.layout.home_board_boss_bossboardconfigure_sort_item, parent));
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position, int viewType) {
            final ViewHolder holder = (ViewHolder) holder1;
            // Holders are kept out of recycling, so a holder stays tied to the row it was first
            // bound to; the tag check below depends on this.
            holder.setIsRecyclable(false);
            holder.name.setText(lists.get(position).name);
            //开始拖动
            holder.editorSortView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts the drag and the short vibration. Returning false
                    // leaves the event for other handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        try {
                            mListView.getItemTouchHelper().startDrag(holder);
                            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                            vibrator.vibrate(70);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
            // The switch tag holds the position it was last set up for (-1 if none), so binding
            // the same position again does not overwrite a state the user has already toggled.
            if (position != (holder.hideSw.getTag() == null ? -1 : (int) holder.hideSw.getTag())) {
                holder.hideSw.setClickable(true);
                holder.hideSw.setEnabled(true);
                if (lists.get(position).show == 1) {
                    holder.hideSw.setChecked(true);
                } else if (lists.get(position).show == 2) {
                    holder.hideSw.setClickable(false);
                    holder.hideSw.setEnabled(false);
                    holder.hideSw.setChecked(true);
                } else {
                    holder.hideSw.setChecked(false);
                }
                // On a holder's first bind no listener is set yet, so the setChecked calls above
                // do not reach onCheckedChanged. The tag is stored after the listener so later
                // binds can skip this block.
                holder.hideSw.setOnCheckedChangeListener(this);
                holder.hideSw.setTag(position);
            }
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The row is found through the switch's tag, not the adapter position, and show is
            // flipped from its stored value: 1 becomes 0, and any other value becomes 1. isChecked
            // is not read. For example, a row loaded with show 0 becomes 1 after one toggle and 0
            // after the next.
            int listPosition = (int) compoundButton.getTag();
            if (lists.get(listPosition).show == 1) {
                BossBoardConfigureList item = lists.get(listPosition);
                item.show = 0;
                lists.set(listPosition, item);
            } else {
                BossBoardConfigureList item = lists.get(listPosition);
                item.show = 1;
                lists.set(listPosition, item);
            }

        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            View editorSortView;
            Switch hideSw;

            public ViewHolder(View view) {
                super(view);
                this.name = (TextView) view.findViewById(R.id.name_tx);
                editorSortView = view.findViewById(R.id.editor_sort_view);
                hideSw = (Switch) view.findViewById(R.id.open_hide_sw);
            }
        }
    }

    /**
     * Builds the save payload from checklist in its current order. The stored sort field is
     * ignored, and each entry's sort is its 1-based index.
     */
    private JSONArray getArray() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < checklist.size(); i++) {
            BossBoardConfigureList module = checklist.get(i);
            JSONObject item = new JSONObject();
            item.put("keyName", module.keyName);
            item.put("show", module.show);
            // Sort is sent as a string: the first row gets "1", the third gets "3", and so on.
            item.put("sort", "" + (i + 1));
            jsonArray.add(item);
        }
        return jsonArray;
    }
}
