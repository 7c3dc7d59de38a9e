/*
 * Loads the SMS categories from the server into a RecyclerView, lets the user pick one, and hands
 * the pick back as an SmsType posted on the EventBus before closing the screen. A pick arrives
 * either as an Integer event, which selects and confirms at once, or as a tap on tv_check, which
 * confirms the last stored position. A long press on a row opens a sheet to edit the category in
 * AddSmsClassifyActivity or to delete it by POST. A successful delete reloads the list. The list
 * also reloads when a String event equal to "357" arrives. The field list is shared with the
 * adapter, and every load clears and refills it.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.adapter.SendSmsClassifyAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsType;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SmsClassifyActivity extends BaseActivity implements View.OnClickListener, SendSmsClassifyAdapter.LongClickListener {

    private ArrayList<SmsType> list = new ArrayList<>();//分类列表
    private RecyclerView classifyLv;//分类列表控件
    private TextView checkTv;
    private SendSmsClassifyAdapter adapter;
    /**
     * Read from the "type" extra. When it is not 1, the posted SmsType gets id 732; otherwise its
     * id is left unset.
     */
    private int type;
    private RelativeLayout emptyView;//空布局
    /**
     * Index into list of the chosen category. -1 means nothing is chosen, and tv_check then only
     * shows a toast.
     */
    private int selectPostion = -1;
    private int id;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_classify);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy. While registered, the two
        // onEventMainThread overloads receive the Integer and String events posted on the default
        // bus.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        initView();
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 732 sends the response to the list-building branch of onSuccess. The
        // loading dialog shown just before is closed in onSuccess or onFailure.
        _Volley().volleyRequest_GET("/mobilehandle/users/sms_terrace.ashx?action=smscategory", 732, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        classifyLv = (RecyclerView) findViewById(R.id.recyv_classify);
        checkTv = (TextView) findViewById(R.id.tv_check);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);//空布局
        adapter = new SendSmsClassifyAdapter(this, list);
        classifyLv.setLayoutManager(new LinearLayoutManager(this));
        classifyLv.setAdapter(adapter);
        checkTv.setOnClickListener(this);
        adapter.setLongClickListener(this);
    }

    /**
     * Stores the received position and, unless it is -1, copies that category's name and stringId
     * into a new SmsType, posts it and finishes, so a single event both selects and confirms.
     */
    public void onEventMainThread(Integer integer) {
        selectPostion = integer;
        SmsType smsType = new SmsType();

        if (integer == -1) {
            ToastUtils.showShortToast(this, "请选择短信分类");
            return;
        } else {
           // If the list is empty, the posted SmsType carries no name or stringId.
           if (list.size()>0){
                smsType.stringId = list.get(integer).stringId;
                smsType.name = list.get(integer).name;
           }
        }
        if (type != 1) {
            smsType.id = 732;
        }
        EventBus.getDefault().post(smsType);
        finish();
    }

    /**
     * Only the exact string "357" triggers a reload. Any other String event is ignored.
     */
    public void onEventMainThread(String name) {
        if (name.equals("357")) {
            getData();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // For either request code, a status other than 200 only shows the server's msg in a
        // dialog.
        if (json.getIntValue("status") == 200) {
            if (requestCode == 732) {
                // Clearing first makes each load replace rather than append. The adapter holds
                // this same list object, so notifying it is enough to redraw.
                list.clear();
                JSONArray jsons = json.getJSONObject("data").getJSONArray("rows");
                // A missing or empty rows array hides the list and the confirm button and shows
                // the empty layout instead.
                if (jsons!=null && jsons.size()>0) {
                    classifyLv.setVisibility(View.VISIBLE);
                    checkTv.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    for (int i = 0; i < jsons.size(); i++) {
                        JSONObject jsonClassify = jsons.getJSONObject(i);
                        SmsType smsType = new SmsType();
                        smsType.name = jsonClassify.getString("name");
                        smsType.stringId = jsonClassify.getString("id");
                        list.add(smsType);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    classifyLv.setVisibility(View.GONE);
                    checkTv.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 20872) {
                ToastUtils.showShortToast(this, json.getString("msg"));
                _Volley().volleyRequest_GET("/mobilehandle/users/sms_terrace.ashx?action=smscategory", 732, this);
            }
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "短信分类";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        startActivity(new Intent(SmsClassifyActivity.this,AddSmsClassifyActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                SmsType smsType = new SmsType();
                // Follows the same result path as the Integer event, but uses the position stored
                // by the last selection.
                if (selectPostion == -1) {
                    ToastUtils.showShortToast(this, "请选择短信分类");
                    return;
                }else {
                    if (list.size() > 0) {
                        smsType.stringId = list.get(selectPostion).stringId;
                        smsType.name = list.get(selectPostion).name;
                    }
                }
                if (type != 1) {
                    smsType.id = 732;
                }
                EventBus.getDefault().post(smsType);
                finish();
                break;
        }
    }

    @Override
    public void click(final int position) {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder();
        dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(SmsClassifyActivity.this, AddSmsClassifyActivity.class);
                        intent.putExtra("content", list.get(position).name);
                        intent.putExtra("id", list.get(position).stringId);
                        startActivity(intent);
                    }
                });
        dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Map<String, String> map = new HashMap<>();
                        map.put("categoryId", list.get(position).stringId);
                        _Volley().volleyStringRequest_POST("/mobileHandle/users/sms_terrace.ashx?action=delesmscategory", 20872, map, SmsClassifyActivity.this);
                    }
                });
        dialog.show();
    }
}
