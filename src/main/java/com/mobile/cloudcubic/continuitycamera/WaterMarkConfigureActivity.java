/*
 * Screen where the user reorders, switches on or off, and edits watermark fields for continuous
 * shooting. onCreate registers a receiver, fills checklist through CameraSave and hands that same
 * list to the inner ConfigureAdapter, so the adapter, the receiver and Bind all read and change
 * one list. Toggling a row writes its flag to preferences at once, and tapping a row opens a
 * WaterMarkConfigureInputUtils dialog. An "updateWaterMark" broadcast carrying a position and an
 * entity replaces that row, stores its title and content, and refreshes the list. onDestroy
 * unregisters the receiver.
 */
package com.mobile.cloudcubic.continuitycamera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.continuitycamera.utils.CameraSave;
import com.mobile.cloudcubic.continuitycamera.utils.WaterMarkConfigureInputUtils;
import com.mobile.cloudcubic.continuitycamera.utils.WaterMarkEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

/**
 * 水印设置
 */

public class WaterMarkConfigureActivity extends BaseActivity {
    private RecyclerViewRelease mListView;
    private ConfigureAdapter mAdapter;
    /**
     * Shared by reference with ConfigureAdapter, so changing this list and then calling
     * notifyDataSetChanged is how the screen updates.
     */
    private List<WaterMarkEntity> checklist = new ArrayList<>();
    private BroadReceiver broad;
    /**
     * Created while the activity is constructed on the main thread, so the delayed keyboard hide
     * runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "水印设置";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        broad = new BroadReceiver();
        // Registered as not exported, so only broadcasts sent from within this app reach it;
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(this, broad, new IntentFilter("updateWaterMark"), ContextCompat.RECEIVER_NOT_EXPORTED);

        mListView = (RecyclerViewRelease) findViewById(R.id.recycler_refresh);
        mListView.setNestedScrollingEnabled(false);
        mListView.setLinearLayoutManager(this);

        // The list is filled before the adapter is built; a failure here is only logged, so the
        // screen still opens with whatever the list holds.
        try {
            CameraSave cameraSave = new CameraSave();
            cameraSave.getWaterMarkDataBase(this, checklist, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdapter = new ConfigureAdapter(this, checklist);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 获取后台的水印称呼名称
     */
    private void getData() {
        // Shows the loading dialog, which onSuccess and onFailure both close; request code 355
        // routes the reply to the Bind branch in onSuccess.
        setLoadingDiaLog(true);
        String url = "https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode") + ".service-host.example/api/callbacksynchronization/smodule";
        _Volley().ok_http_netCodeRequest_POST_JSON(url, 355,
                mapParameter(put("userInfo", SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId") + "")), this);
    }

    private class ConfigureAdapter extends RecycleAdapter implements CompoundButton.OnCheckedChangeListener {

        private List<WaterMarkEntity> lists;
        private Activity mContext;

        public ConfigureAdapter(Activity mContext, List<WaterMarkEntity> fistData) {
            super(mContext, fistData);
            this.mContext = mContext;
            this.lists = fistData;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(inflate(R.layout.continuitycamera_continutitycamera_watermarkconfigure_item, parent));
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int i, int type) {
            final ViewHolder holder = (ViewHolder) rawHolder;
            // Holders are not recycled, so each one keeps its own switch state and tag across
            // rebinds.
            holder.setIsRecyclable(false);
            holder.name.setText(lists.get(i).name);
            holder.content.setText(lists.get(i).content);
            holder.editorSortView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dragging starts on finger down over the handle, with a 70 ms vibration;
                    // returning false lets the touch continue to other handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        try {
                            mListView.getItemTouchHelper().startDrag(holder);
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(70);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
            holder.editorSortView.setVisibility(View.VISIBLE);

            holder.hideSw.setBackgroundResource(R.drawable.ios8_btn);
            // The switch tag holds the position it was last set up for; when it already equals i,
            // the switch is left alone, so a rebind after notifyDataSetChanged does not reset it.
            // Example: the first bind of row 2 reads -1, then sets the state and tag 2; a later
            // bind of row 2 skips this block.
            int tag = (holder.hideSw.getTag() == null ? -1 : (Integer) holder.hideSw.getTag());
            if (i != tag) {
                holder.hideSw.setClickable(true);
                holder.hideSw.setEnabled(true);
                // isCheck 1 shows on; 2 shows on but locked, with the switch disabled, a greyed
                // background and the drag handle hidden; any other value shows off. The listener
                // is attached only after the state is set, so this first setChecked writes nothing
                // to preferences.
                if (lists.get(i).isCheck == 1)
                    holder.hideSw.setChecked(true);
                else if (lists.get(i).isCheck == 2) {
                    holder.hideSw.setClickable(false);
                    holder.hideSw.setEnabled(false);
                    holder.hideSw.setChecked(true);
                    holder.hideSw.setBackgroundResource(R.mipmap.icon_swtich_disable);
                    holder.editorSortView.setVisibility(View.INVISIBLE);
                } else holder.hideSw.setChecked(false);
                holder.hideSw.setOnCheckedChangeListener(this);
                holder.hideSw.setTag(i);
            }

            // The drag handle of the row named "logo" is always hidden, and its switch shows off
            // when the flag stored under suffix 4 is 0, whatever its own isCheck says.
            if (lists.get(i).name.equals("logo")) {
                if (SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_isShow_ContinuityCameraWaterMarkTitleContent4") == 0) {
                    holder.hideSw.setChecked(false);
                    holder.hideSw.setBackgroundResource(R.drawable.ios8_btn);
                }
                holder.editorSortView.setVisibility(View.INVISIBLE);
            }

            holder.view_click.setTag(i);
            holder.view_click.setOnClickListener(this);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name, content;
            ToggleButton hideSw;
            View editorSortView,view_click;

            public ViewHolder(View inflate) {
                super(inflate);
                name = (TextView) inflate.findViewById(R.id.title_tx);
                content = (TextView) inflate.findViewById(R.id.content_tx);
                editorSortView = inflate.findViewById(R.id.editor_sort_view);
                view_click = inflate.findViewById(R.id.view_click);
                hideSw = (ToggleButton) inflate.findViewById(R.id.open_hide_sw);
            }
        }

        //根据状态修改具体字段
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Flips the stored flag instead of reading isChecked: 1 becomes 0, and any other value
            // becomes 1. Example: entry id 3 at 1 is saved as 0 under the key ending in
            // "TitleContent3". The entity is changed in place, so the set call stores the same
            // object again.
            int position = (int) buttonView.getTag();
            if (lists.get(position).isCheck == 1) {
                WaterMarkEntity entity = lists.get(position);
                entity.isCheck = 0;
                try {
                    SharePreferencesUtils.setBasePreferencesInteger(mContext, "permission_params_isShow_ContinuityCameraWaterMarkTitleContent" + entity.id, entity.isCheck);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lists.set(position, entity);
            } else {
                WaterMarkEntity entity = lists.get(position);
                entity.isCheck = 1;
                try {
                    SharePreferencesUtils.setBasePreferencesInteger(mContext, "permission_params_isShow_ContinuityCameraWaterMarkTitleContent" + entity.id, entity.isCheck);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lists.set(position, entity);
            }

        }

        @Override
        public void onClick(View v) {
            // Locked rows (isCheck 2) and the logo row open no editor; other rows open the input
            // dialog with the entry from checklist and its position.
            if (lists.get((int) v.getTag()).isCheck == 2 || lists.get((int) v.getTag()).name.equals("logo"))
                return;
            new WaterMarkConfigureInputUtils(mContext)
                    .builder()
                    .getShareDialog(checklist.get((int) v.getTag()), (int)v.getTag())
                    .show();
        }
    }


    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updateWaterMark")) {
                // A missing position extra defaults to 0, so such a broadcast replaces the first
                // row.
                checklist.set(intent.getIntExtra("position", 0), (WaterMarkEntity) intent.getSerializableExtra("entity"));

                // Title and content are saved only for entries with an id above 0, under keys
                // suffixed with that id; other entries change only in memory.
                if (checklist.get(intent.getIntExtra("position", 0)).id > 0)
                    SharePreferencesUtils.setBasePreferencesStrGroup(WaterMarkConfigureActivity.this,
                            new String[]{"permission_params_ContinuityCameraWaterMarkTitle" + checklist.get(intent.getIntExtra("position", 0)).id,
                                    "permission_params_ContinuityCameraWaterMarkContent" + checklist.get(intent.getIntExtra("position", 0)).id},
                            new String[]{checklist.get(intent.getIntExtra("position", 0)).name,
                                    checklist.get(intent.getIntExtra("position", 0)).content});

                mAdapter.notifyDataSetChanged();

                //延迟隐藏软键盘
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            View decorView = getWindow().peekDecorView();
                            if (null != decorView) {
                                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                            }
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onSuccess(String str, int i) {
        setLoadingDiaLog(false);
        if (i == 355) {
            // Rows are bound only when status is 200; otherwise the server's msg is shown in an
            // alert.
            JSONObject object = Utils.jsonIsTrue(str);
            if (object.getIntValue("status") == 200) {
                Bind(str);
            } else {
                DialogBox.alert(WaterMarkConfigureActivity.this, object.getString("msg"));
            }
        }else if (i == 20872){
            JSONObject obj = Utils.jsonIsTrue(str);
            if (obj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, "保存成功");
                // Result code 355 with an empty intent is returned to the caller before the screen
                // closes.
                setResult(355,new Intent());
                finish();
            }else DialogBox.alert(this, obj.getString("msg"));
        }

    }

    @Override
    public void onFailure(Object str, int i) {
        // Closes the loading dialog before reporting, whichever request failed.
        setLoadingDiaLog(false);
        Config.setRequestFailure(WaterMarkConfigureActivity.this, str);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.continuitycamera_continutitycamera_watermarkconfigure_activity);
    }

    /**
     * 绑定 获取到的水印字段
     *
     * @param str 请求获取到的数据
     */
    private void Bind(String str) {
        // Reads data, then rows from it, each stored as a JSON string and parsed in turn; a null
        // array adds nothing.
        JSONArray array = JSON.parseArray(JSON.parseObject(JSON.parseObject(str).getString("data")).getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject mObject = array.getJSONObject(i);
                if (mObject != null) {
                    // New entities are appended after what CameraSave loaded, not merged with it;
                    // only id and name are set, so content keeps its default.
                    WaterMarkEntity entity = new WaterMarkEntity();
                    entity.id = mObject.getIntValue("id");
                    entity.name = mObject.getString("name");
                    checklist.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(broad);
    }
}
