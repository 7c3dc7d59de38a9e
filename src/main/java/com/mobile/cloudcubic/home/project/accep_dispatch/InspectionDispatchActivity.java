/*
 * Builds and sends an inspection dispatch: it picks a date, a person, a remark and a list of
 * projects, then posts them to the server. onCreate wires the views, shows a static map of the
 * stored location and requests the initial project list (reqCode 355). onSuccess fills mList from
 * that reply and also handles the save/submit reply (reqCode 20872). onActivityResult takes
 * results from the person picker (0x10) and from the project picker (0x1563), adds a picked
 * project if it is new, and redraws the map with one marker per located project. mList is shared
 * by the adapter, the swipe delete, the map rebuild, the POST body and the sign-history screen, so
 * changes to it reach all of them.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.InspectionDispatchProjectAdapter;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡检项目派单
 */
public class InspectionDispatchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent with a default of 0 and sent only as the query parameter of
     * the initial project list request.
     */
    private int projectId;
    private TextView startBtn;
    private LinearLayout mClickDateTimeLinear, mClickInspectionLinear, putitaway_linear;
    private RelativeLayout range_rela;
    private TextView create_workers_tx, save_workers_tx, submit_tx, inspection_jl_bt, map_hint_tx;
    private TextView mRemarkEdit;
    /**
     * Stays 0 until the person picker returns a numeric "addId"; its value is sent as
     * "gcsupervision" in every save or submit request.
     */
    private int gcsupervisionId;
    private ImageView rangeImg;
    private SideslipListView gencenter_list;
    private View map_hint_view;
    private InspectionDispatchProjectAdapter adapter;
    private LinearLayout sign_history_linear;
    /**
     * Guards against double posting: it is set false when a save or submit request goes out, and
     * set back to true in onFailure or when the server returns a non-200 status.
     */
    private Boolean sumbittype = true;
    /**
     * Backing list of the adapter; every add or remove must be followed by
     * adapter.notifyDataSetChanged() so the list view stays in step.
     */
    private List<AdditionalPatrolProject> mList = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Called by BaseActivity to supply the layout, so the findViewById calls in onCreate rely
        // on this running first.
        setContentView(R.layout.home_project_accep_dispatch_inspectiondispatch_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extra gives 0, which is still sent to the server unchanged.
        projectId = getIntent().getIntExtra("projectId", 0);
        mRemarkEdit = (TextView) findViewById(R.id.remark_edit);
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        mClickDateTimeLinear = (LinearLayout) findViewById(R.id.click_date_time_linear);
        mClickDateTimeLinear.setOnClickListener(this);
        mClickInspectionLinear = (LinearLayout) findViewById(R.id.click_inspection_jl_linear);
        mClickInspectionLinear.setOnClickListener(this);
        putitaway_linear = findViewById(R.id.putitaway_linear);
        putitaway_linear.setOnClickListener(this);
        create_workers_tx = findViewById(R.id.create_workers_tx);
        create_workers_tx.setOnClickListener(this);
        save_workers_tx = findViewById(R.id.save_workers_tx);
        save_workers_tx.setOnClickListener(this);
        submit_tx = findViewById(R.id.submit_tx);
        submit_tx.setOnClickListener(this);
        inspection_jl_bt = findViewById(R.id.inspection_jl_bt);
        map_hint_tx = findViewById(R.id.map_hint_tx);
        map_hint_view = findViewById(R.id.map_hint_view);
        // Pre-fills the start field with the current time in the same "yyyy-MM-dd HH:mm" form the
        // picker writes, so a date is present even if the user never opens the picker.
        try {
            Date date = new Date();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateStr = dateFormat.format(date);
            startBtn.setText(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**调整地图的高度*/
        range_rela = findViewById(R.id.range_rela);
        // Width -1 keeps the parent width, while the height comes from Utils.getUISize with a 0.4
        // factor.
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(this, 0.4), range_rela);
        /**地图图片*/
        rangeImg = findViewById(R.id.range_img);
        sign_history_linear = findViewById(R.id.sign_history_linear);
        sign_history_linear.setOnClickListener(this);
        /**巡检项目列表*/
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        // Gives the list an empty-state view before the adapter is attached, so an empty mList
        // shows that view.
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        adapter = new InspectionDispatchProjectAdapter(this, mList);
        gencenter_list.setAdapter(adapter);

        // Each row gets exactly one swipe action, a red 100dp "删除" item; index 0 in the click
        // listener therefore always means delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            /**创建条目*/
            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(InspectionDispatchActivity.this);
                //item背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(InspectionDispatchActivity.this, 100));
                //item显示标题
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                //字体颜色
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator 条目设置
        gencenter_list.setMenuCreator(creator);
        /**监听条目删除*/
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Not cancelable, so the row stays until the user picks either button; only the
                // positive button changes mList.
                AlertDialog dialog = new AlertDialog(InspectionDispatchActivity.this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该巡检项目？").setCancelable(false);
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除该条数据
                        mList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                return false;
            }
        });
        /**设置地图范围显示*/
        try {
            // First map view: zoom 15 around the location string stored in preferences, shown
            // before any project is picked.
            String mapStr = "https://restapi.amap.com/v3/staticmap?" +
                    "zoom=15&size=1000*400&markers=-1,https://assets.example/image/icon_map_myplace.png,0:" +
                    SharePreferencesUtils.getBasePreferencesStr(InspectionDispatchActivity.this, "latitude,longitude") +
                    "&key=YOUR_AMAP_KEY";
            ImagerLoaderUtil.getInstance(this).displayMyImage(mapStr, rangeImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**请求巡检项目列表*/
        setLoadingDiaLog(true);
        // Shows the loading dialog; onSuccess or onFailure closes it, and 355 routes the reply to
        // the project list branch.
        _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=checkprojectlist&projectId=" + projectId, 355, this);
    }

    @Override
    public void onSuccess(String result, int reqCode) {
        // Closed before the switch, so it is dismissed for every request code, including ones the
        // switch does not handle.
        setLoadingDiaLog(false);
        switch (reqCode) {
            /**请求巡检项目列表*/
            case 355:
                // Both branches read "status" and "msg" from the object Utils.jsonIsTrue returns.
                JSONObject data = Utils.jsonIsTrue(result);
                if (data.getIntValue("status") == 200) {
                    JSONObject jsonObject = JSON.parseObject(data.getString("data"));
                    // If "rows" is missing, children is null, nothing is added and the adapter is
                    // still refreshed.
                    JSONArray children = JSON.parseArray(jsonObject.getString("rows"));
                    if (children != null) {
                        for (int k = 0; k < children.size(); k++) {
                            JSONObject jsonObject1 = JSON.parseObject(children.get(k).toString());
                            if (jsonObject1 != null) {
                                AdditionalPatrolProject bean = new AdditionalPatrolProject();
                                bean.id = jsonObject1.getIntValue("id");
                                bean.projectName = jsonObject1.getString("projectName");
                                bean.projectAddress = jsonObject1.getString("projectAddress");
                                bean.customerName = jsonObject1.getString("clientName");
                                bean.programManager = jsonObject1.getString("programManager");
                                bean.checkcount = jsonObject1.getString("checkcount");
                                bean.lastdayStr = jsonObject1.getString("lastdayStr");
                                // Coordinates are read separately so a bad value only loses the
                                // position, not the whole row; a project with lat not above 0 is
                                // later left off the map.
                                try {
                                    bean.lat = jsonObject1.getDoubleValue("lat");
                                    bean.lon = jsonObject1.getDoubleValue("lon");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Rows are appended, not replacing mList, so anything already in
                                // the list stays.
                                mList.add(bean);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    DialogBox.alert(this, data.getString("msg"));
                }
                break;
            /**申请验收*/
            case 20872:
                // Shared by save (type=0) and submit (type=1), which both post with this request
                // code.
                JSONObject data2 = Utils.jsonIsTrue(result);
                if (data2.getIntValue("status") == 200) {
                    String content = data2.getString("msg");
                    DialogBox.alertFins(this, content);
                } else {
                    // Re-enables posting so the user can retry after the server refuses.
                    sumbittype = true;
                    String content = data2.getString("msg");
                    ToastUtils.showShortCenterToast(this, content);
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int reqCode) {
        // Any failed request re-enables posting, including a failure of the initial list request.
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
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
        return "巡检派单";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x10 matches the request code used when opening XZPersonnelActivity; 0x100 is the result
        // code this branch expects back.
        if (requestCode == 0x10 && resultCode == 0x100) {
            try {
                // If "addId" is not a number, parseInt throws before setText, so both the id and
                // the shown name keep their previous values.
                gcsupervisionId = Integer.parseInt(data.getStringExtra("addId"));
                inspection_jl_bt.setText(data.getStringExtra("addName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 0x1563 && resultCode == 0x1526) {
            // Finds the picked project by id in mList; a = -1 means it is not in the list yet, so
            // the same project is never added twice.
            int a = -1;
            for (int k = 0; k < mList.size(); k++) {
                if (mList.get(k).id == data.getIntExtra("projectId", 0)) {
                    a = k;
                    break;
                }
            }
            // A duplicate pick adds nothing, but the map below is still rebuilt from the current
            // mList.
            if (a == -1) {
                AdditionalPatrolProject bean = new AdditionalPatrolProject();
                bean.id = data.getIntExtra("projectId", 0);
                bean.projectName = data.getStringExtra("projectName");
                bean.projectAddress = data.getStringExtra("projectAddress");
                bean.customerName = data.getStringExtra("customerName");
                bean.programManager = data.getStringExtra("programManager");
                bean.checkcount = data.getStringExtra("checkcount");
                bean.lastdayStr = data.getStringExtra("lastdayStr");
                bean.lat = data.getDoubleExtra("lat", 0);
                bean.lon = data.getDoubleExtra("lon", 0);
                mList.add(bean);
                adapter.notifyDataSetChanged();
            }

            // Builds the marker list as "lon,lat" pairs joined by ";": projects at (lon 113.2, lat
            // 23.1) and (lon 114.0, lat 22.5) give "113.2,23.1;114.0,22.5".
            String str = "";
            for (int k = 0; k < mList.size(); k++) {
                AdditionalPatrolProject bean = mList.get(k);
                // Only a latitude above 0 counts as a position, so the 0 default from
                // getDoubleExtra is skipped.
                if (bean.lat > 0) {
                    if (TextUtils.isEmpty(str)) {
                        str = bean.lon + "," + bean.lat;
                    } else {
                        str += ";" + bean.lon + "," + bean.lat;
                    }
                }
            }
            // No located project: fall back to the stored-location map, the same one shown in
            // onCreate.
            if (TextUtils.isEmpty(str)) {
                /**设置地图范围显示*/
                String mapStr = "https://restapi.amap.com/v3/staticmap?" +
                        "zoom=15&size=1000*400&markers=-1,https://assets.example/image/icon_map_myplace.png,0:" +
                        SharePreferencesUtils.getBasePreferencesStr(InspectionDispatchActivity.this, "latitude,longitude") +
                        "&key=YOUR_AMAP_KEY";
                ImagerLoaderUtil.getInstance(this).displayMyImage(mapStr, rangeImg);
            } else {
                // With project markers the zoom drops to 4 so markers far apart can fit in one
                // image.
                String mapStr = "https://restapi.amap.com/v3/staticmap?" +
                        "zoom=4&size=1000*400&markers=-1,https://assets.example/image/icon_apply_inspection2.png,0:" +
                        str + "&key=YOUR_AMAP_KEY";
                ImagerLoaderUtil.getInstance(this).displayMyImage(mapStr, rangeImg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle b;
        switch (v.getId()) {
            /**点击选择日期*/
            case R.id.click_date_time_linear:
                // The picked value replaces the start text as the dialog returns it; no format
                // check is done here.
                final DateTimeDialog dialog = new DateTimeDialog(this);
                dialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        startBtn.setText(dateTime);
                    }
                }).show();
                break;
            /**点击选择负责人*/
            case R.id.click_inspection_jl_linear:
                intent = new Intent(this, XZPersonnelActivity.class);
                b = new Bundle();
                // "num" = 1 is passed to the picker in a bundle under "data"; the result comes
                // back in onActivityResult with request code 0x10.
                b.putInt("num", 1);
                intent.putExtra("data", b);
                startActivityForResult(intent, 0x10);
                break;
            /**添加巡检项目*/
            case R.id.create_workers_tx:
                intent = new Intent(this, InspectionDispatchProjectActivity.class);
                // The picked project returns through onActivityResult with result code 0x1526 and
                // its fields as extras.
                startActivityForResult(intent, 0x1563);
                break;
            /**展开地图*/
            case R.id.putitaway_linear:
                // Toggles the map area and keeps the hint text and the arrow rotation (0 or 180
                // degrees) in step with its visibility.
                if (range_rela.getVisibility() == View.VISIBLE) {
                    range_rela.setVisibility(View.GONE);
                    map_hint_tx.setText("展开地图");
                    map_hint_view.setRotation(0);
                } else {
                    range_rela.setVisibility(View.VISIBLE);
                    map_hint_tx.setText("收起地图");
                    map_hint_view.setRotation(180);
                }
                break;
            /**保存*/
            case R.id.save_workers_tx:
                // "请选择" is the placeholder text; with the current time set in onCreate, this check
                // passes unless the text was changed to it.
                if (startBtn.getText().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                    return;
                } else if (sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    Map<String, String> parm = new HashMap<>();
                    String idStr = "";
                    // Joins project ids in list order with commas: ids 12, 7 and 30 give
                    // "12,7,30"; an empty mList sends "".
                    for (int k = 0; k < mList.size(); k++) {
                        if (TextUtils.isEmpty(idStr)) {
                            idStr = mList.get(k).id + "";
                        } else {
                            idStr += "," + mList.get(k).id;
                        }
                    }
                    parm.put("projectIds", idStr);
                    parm.put("gcsupervision", gcsupervisionId + "");
                    parm.put("acceptanceDate", startBtn.getText().toString());
                    parm.put("remark", mRemarkEdit.getText().toString());
                    // type=0 marks this as a save; the reply is handled under 20872 in onSuccess.
                    _Volley().volleyStringRequest_POST("/newmobilehandle/applyAccept.ashx?action=checkadd&type=0", 20872, parm, this);
                }
            /**提交*/
            case R.id.submit_tx:
                // Same checks and body as the save case; only type=1 in the URL differs.
                if (startBtn.getText().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                } else if (sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    Map<String, String> parm = new HashMap<>();
                    String idStr = "";
                    for (int k = 0; k < mList.size(); k++) {
                        if (TextUtils.isEmpty(idStr)) {
                            idStr = mList.get(k).id + "";
                        } else {
                            idStr += "," + mList.get(k).id;
                        }
                    }
                    parm.put("projectIds", idStr);
                    parm.put("gcsupervision", gcsupervisionId + "");
                    parm.put("acceptanceDate", startBtn.getText().toString());
                    parm.put("remark", mRemarkEdit.getText().toString());
                    // type=1 marks this as a submit; on status 200, onSuccess shows the server
                    // message through DialogBox.alertFins.
                    _Volley().volleyStringRequest_POST("/newmobilehandle/applyAccept.ashx?action=checkadd&type=1", 20872, parm, this);
                }
                break;
            /**签到记录*/
            case R.id.sign_history_linear:
                // Passes the whole current mList as "markerlist", so any rows added or deleted
                // here are what the map screen receives.
                startActivity(new Intent(this, ApplyAcceptanceMapActivity.class).putExtra("markerlist", (Serializable) mList));
                break;
            default:
                break;
        }
    }
}
