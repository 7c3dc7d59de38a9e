/*
 * Lets the user review and edit the units taking part in a bid project, then hand the list back.
 * With moretype 1 the list arrives in the "projectMore" extra and is returned to the caller as a
 * result. With moretype 2 it is loaded from the server for projectId (request 355) and saved back
 * with a POST (request 20872). Units are added or replaced through ParticipatingUnitsActivity
 * (request 294), and a saved unit is deleted on the server (request 732). Because rows hold
 * unsaved typed text, setData copies the row fields into mList before adding and saving, while
 * positionnew and isEdit carry the chosen row and action across the dialog, network and
 * activity-result callbacks.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidProjectParticipatingUnitsAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 招投标项目-参与单位，可查看编辑所有参与的投标单位信息
 */
public class BidCheckParticipatingUnitsActivity extends BaseActivity implements View.OnClickListener{

    private ListViewScroll childList;
    private LinearLayout mAddNodeLinear;
    private TextView mSaveTx;

    /**
     * Backing list shared with the adapter; every change is made in place on this list and
     * followed by notifyDataSetChanged so the adapter shows the same entries.
     */
    private List<ParticipatingUnits> mList = new ArrayList<>();
    private BidProjectParticipatingUnitsAdapter mAdapter = null;

    /**
     * 1 means the list is passed in and returned by intent; 2 means it is loaded from and saved to
     * the server. Any other value loads nothing but still takes the server save path.
     */
    private int moretype;
    private int projectId;
    /**
     * 1 when the last picker or dialog was opened from a row's edit action, 0 when opened from the
     * add button; onActivityResult and getUnitType use it to choose between replacing the row at
     * positionnew and appending a new one.
     */
    private int isEdit;
    /**
     * Index of the row that the last delete or edit action came from; the 732 response, the picker
     * result and the replace dialog all read it later, so it must still point at that row when
     * they arrive.
     */
    private int positionnew;
    /**
     * Read from the intent with default 0 and used only by the adapter.
     */
    private int floatingRate;

    /**
     * Candidate units for the single-choice dialogs, filled from request 391 responses; each
     * response appends to it.
     */
    private List<ParticipatingUnits> checklist = new ArrayList<>();;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Missing extras default to moretype 1, projectId 1 and floatingRate 0.
        moretype = getIntent().getIntExtra("moretype", 1);
        projectId = getIntent().getIntExtra("projectId",1);
        floatingRate = getIntent().getIntExtra("floatingRate",0);

        childList = (ListViewScroll) findViewById(R.id.child_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);
        mSaveTx = (TextView) findViewById(R.id.save_collection_plan_tx);
        mSaveTx.setOnClickListener(this);

        if(moretype == 1){
            // Only the moretype 1 path reads a passed list. An empty list gets one blank row so
            // there is something to fill in, while a missing list is replaced by an empty one
            // below.
            mList = (List<ParticipatingUnits>) getIntent().getSerializableExtra("projectMore");
            if(mList != null && mList.size()==0) {
                //添加一条空白单位
                ParticipatingUnits dataBean = new ParticipatingUnits();
                dataBean.name = "";
                // isNew 1 marks a row never saved on the server, so deleting it only removes it
                // locally.
                dataBean.isNew = 1;
                mList.add(dataBean);
            }
        }
        if(mList == null){
            mList = new ArrayList<>();
        }
        // The adapter's callbacks below report row actions by their position in mList.
        mAdapter = new BidProjectParticipatingUnitsAdapter(BidCheckParticipatingUnitsActivity.this,mList,floatingRate);
        mAdapter.setOprationListener(new BidProjectParticipatingUnitsAdapter.OperationCostStructure() {
            @Override
            public void input(int position,String value) {
            }

            @Override
            public void delete(final int position) {
                // Stored for the 732 response, which removes this index once the server confirms.
                positionnew = position;
                new AlertDialog(BidCheckParticipatingUnitsActivity.this).builder()
                        .setTitle("["+getResources().getString(R.string.activity_name) + "]")
                        .setMsg("确定删除该参与单位？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only rows already saved on the server (isNew 0) in moretype 2
                                // need a server delete; new rows, and every row in moretype 1, are
                                // removed at once.
                                if(moretype == 2 && mList.get(position).isNew == 0){
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/" +
                                            "InsideEmployee.ashx?action=deleteproject&id="+mList.get(position).id,
                                            732, BidCheckParticipatingUnitsActivity.this);
                                }else{
                                    mList.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                    ToastUtils.showShortCenterToast(BidCheckParticipatingUnitsActivity.this,"删除成功");
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }

            @Override
            public void edit(int position) {
                // 选中的单位
                positionnew = position;
                isEdit = 1;
                // Builds a string of the ids already listed, for ids "12" and "15" it is ",12,15",
                // and passes it to the picker as idsStr.
                String idsStr = "";
                for (int i=0;i<mList.size();i++){
                    idsStr += ","+mList.get(i).id;
                }
                // The picker's answer comes back in onActivityResult under request code 294, where
                // isEdit 1 makes it replace this row.
                startActivityForResult(new Intent(BidCheckParticipatingUnitsActivity.this,
                        ParticipatingUnitsActivity.class)
                        .putExtra("idsStr",idsStr)
                        .putExtra("title","参与竞标单位"), 294);
            }

            @Override
            public void changeMore(int position) {
                ParticipatingUnits participatingUnits = mList.get(position);
                // Flips isMore between 0 and 1; any value other than 1 becomes 1.
                if(participatingUnits.isMore == 1) {
                    participatingUnits.isMore = 0;
                }else{
                    participatingUnits.isMore = 1;
                }
                mList.set(position,participatingUnits);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void end(int position,String value) {
            }

            @Override
            public void endScore(int position, String score1, String score2, String score3) {
                ParticipatingUnits participatingUnits = mList.get(position);
                // The total is the sum of the three score strings after Utils.setInteger
                // conversion, stored as text on the unit; the adapter is not notified here.
                int total = Utils.setInteger(score1)+Utils.setInteger(score2)+Utils.setInteger(score3);
                participatingUnits.totalScore = total + "";
            }

            @Override
            public void notifyData() {
                // Pulls typed text back into mList before redrawing so a refresh keeps the user's
                // edits.
                setData();
                mAdapter.notifyDataSetChanged();
            }
        });
        childList.setAdapter(mAdapter);
        // In moretype 2 the list starts empty and is filled by the 355 response through Bind.
        if(moretype == 2){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/"+
                    "InsideEmployee.ashx?action=bindedlist&projectId="+projectId,
                    355, this);
        }
    }

    /** 绑定控件 **/
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidproject_checkparticipatingunits_activity);
    }

    /*** 标题栏返回键的点击事件*/
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /** 标题栏后面图标的点击事件 **/
    @Override
    protected void onIntentClick(View v) {

    }

    /** 设置标题栏的中间标题 **/
    @Override
    protected String setTitleString() {
        return "选择参与竞标单位";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Each response closes the loading dialog first; the request code then selects the
        // handler.
        setLoadingDiaLog(false);
        // Save succeeded: result 4691 with moretype tells the caller the list changed and the
        // screen closes; on failure the server message is shown and the screen stays open.
        if(requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortToast(BidCheckParticipatingUnitsActivity.this,jsonObject.getString("msg"));
                Intent intent = new Intent();
                intent.putExtra("moretype",moretype);
                setResult(4691, intent);
                finish();
            } else {
                DialogBox.alert(BidCheckParticipatingUnitsActivity.this, jsonObject.getString("msg"));
            }
        }else if(requestCode == 355){
            JSONObject resultEntity = Utils.jsonIsTrue(result);
            if (resultEntity.getIntValue("status") == 200) {
                Bind(JSON.parseObject(resultEntity.getString("data")));
            }else{
                DialogBox.alert(BidCheckParticipatingUnitsActivity.this,resultEntity.getString("msg"));
            }
        }else if(requestCode == 732){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Removes the row the delete was confirmed on, found by positionnew rather than by
                // the entry's id.
                mList.remove(positionnew);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(BidCheckParticipatingUnitsActivity.this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(BidCheckParticipatingUnitsActivity.this, jsonObject.getString("msg"));
            }
        }else if(requestCode == 391){
            // A 391 response carries the selectable units for the single-choice dialogs.
            getUnitType(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failure for any request code closes the dialog and goes to Config.setRequestFailure;
        // the list is left as it was.
        setLoadingDiaLog(false);
        Config.setRequestFailure(BidCheckParticipatingUnitsActivity.this, error);
    }

    /**
     * Replaces the whole list with the server rows. A null object returns early and leaves the
     * list unchanged, while a missing rows array leaves it empty. Server keys map onto fields, for
     * example ID becomes id and projectName becomes name.
     */
    public void Bind(JSONObject jsonObject){
        if (jsonObject == null){
            return;
        }
        JSONArray dataArray = JSON.parseArray(jsonObject.getString("rows"));
        mList.clear();
        if (dataArray!=null){
            for (int i=0;i<dataArray.size();i++){
                JSONObject data = dataArray.getJSONObject(i);
                ParticipatingUnits participatingUnits = new ParticipatingUnits();
                participatingUnits.id = data.getString("ID");
                participatingUnits.sort = data.getIntValue("sort");
                participatingUnits.name = data.getString("projectName");
                participatingUnits.bidder = data.getString("bidder");
                participatingUnits.ischoose = data.getIntValue("ischoose");
                participatingUnits.tenderPrice = data.getString("tenderPrice");
                participatingUnits.tenderDuration = data.getString("tenderDuration");
                participatingUnits.businessScore = data.getString("businessScore");
                participatingUnits.creditScore = data.getString("creditScore");
                participatingUnits.skillScore = data.getString("skillScore");
                participatingUnits.totalScore = data.getString("totalScore");
                participatingUnits.remark = data.getString("remark");
                mList.add(participatingUnits);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void getUnitType(String result){
        JSONObject dataJson = Utils.jsonIsTrue(result);
        // Responses whose status is not 200 are ignored without a message.
        if (dataJson.getIntValue("status") == 200) {
            JSONArray dataArray = dataJson.getJSONObject("data").getJSONArray("rows");
            if (dataArray!=null){
                for (int i=0;i<dataArray.size();i++){
                    JSONObject data = dataArray.getJSONObject(i);
                    ParticipatingUnits participatingUnits = new ParticipatingUnits();
                    participatingUnits.id = data.getString("ID");
                    participatingUnits.name = data.getString("name");
                    checklist.add(participatingUnits);
                }
                // The size is checked after appending, so it is zero only if no response so far
                // has carried any rows.
                if (checklist.size()==0){
                    ToastUtils.showShortCenterToast(BidCheckParticipatingUnitsActivity.this,"暂无单位可选");
                }else{
                    // isEdit picks between replacing the row at positionnew and appending a new
                    // unit.
                    if(isEdit == 1){
                        checkChangeSingleData(checklist,"请选择参与竞标单位",BidCheckParticipatingUnitsActivity.this);
                    }else{
                        checkSingleData(checklist,"请选择参与竞标单位",BidCheckParticipatingUnitsActivity.this);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_node_linear:
                // Copies typed row text into mList before leaving for the picker.
                setData();
                isEdit = 0;
                String idsStr = "";
                for (int i=0;i<mList.size();i++){
                    idsStr += ","+mList.get(i).id;
                }
                startActivityForResult(new Intent(BidCheckParticipatingUnitsActivity.this,
                        ParticipatingUnitsActivity.class)
                        .putExtra("idsStr",idsStr)
                        .putExtra("title","参与竞标单位"), 294);
                break;
            case R.id.save_collection_plan_tx:
                // Typed values must be in mList before requestSubmitData reads it.
                setData();
                requestSubmitData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 5414 from the 294 picker is handled; cancelling or any other result leaves
        // the list untouched.
        if(requestCode == 294 && resultCode == 5414){
            if(isEdit == 1){
                // Replaces only id and name of the row at positionnew, keeping its other values
                // and its isNew flag.
                ParticipatingUnits participatingUnits = mList.get(positionnew);
                // The picker returns projectId as an int; it is stored as a string, and a missing
                // extra becomes "0".
                participatingUnits.id = data.getIntExtra("projectId",0)+"";
                participatingUnits.name = data.getStringExtra("projectName");
                mList.set(positionnew,participatingUnits);
                mAdapter.notifyDataSetChanged();
            }else{
                ParticipatingUnits participatingUnits = new ParticipatingUnits();
                participatingUnits.id = data.getIntExtra("projectId",0)+"";
                participatingUnits.name = data.getStringExtra("projectName");
                // Appended picks are marked new, so deleting them later needs no server call.
                participatingUnits.isNew = 1;
                mList.add(participatingUnits);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /** 把列表中输入的内容写回数据 **/
    private void setData() {
        View view ;
        for(int i=0;i<childList.getChildCount();i++) {
            view = childList.getChildAt(i);
            // Copies only when every list entry has a row view. If the counts differ nothing is
            // copied, so values are matched to entries by index only when the two line up one to
            // one.
            if(mList.size() == childList.getChildCount()) {
                LinearLayout relative = (LinearLayout)view;
                ParticipatingUnits dataBean = mList.get(i);
                TextView company = (TextView) relative.findViewById(R.id.company_name_tx);
                dataBean.name = company.getText().toString();
                EditText bidder = (EditText) relative.findViewById(R.id.bid_bidder_edit);
                dataBean.bidder = bidder.getText().toString();
                EditText floatingRate = (EditText) relative.findViewById(R.id.bid_floating_rate_edit);
                // The bid_floating_rate_edit field is stored as lowerRate, and
                // bid_total_price_edit below as tenderPrice.
                dataBean.lowerRate = floatingRate.getText().toString();
                EditText totalRate = (EditText) relative.findViewById(R.id.bid_total_price_edit);
                dataBean.tenderPrice = totalRate.getText().toString();
                EditText dayNum = (EditText) relative.findViewById(R.id.bid_day_num_edit);
                dataBean.tenderDuration = dayNum.getText().toString();
                EditText businessScore = (EditText) relative.findViewById(R.id.business_score_edit);
                dataBean.businessScore = businessScore.getText().toString();
                EditText creditScore = (EditText) relative.findViewById(R.id.credit_score_edit);
                dataBean.creditScore = creditScore.getText().toString();
                EditText technologyScore = (EditText) relative.findViewById(R.id.technology_score_edit);
                dataBean.skillScore = technologyScore.getText().toString();
                EditText remark = (EditText) relative.findViewById(R.id.remark_edit);
                dataBean.remark = remark.getText().toString();
                mList.set(i,dataBean);
            }
        }
    }

    private void requestSubmitData(){
        // moretype 1 returns the whole list, including the copied text, to the caller with result
        // 4691 and makes no request.
        if(moretype == 1){
            Intent intent = new Intent();
            intent.putExtra("projectMore",(Serializable) mList);
            intent.putExtra("moretype",moretype);
            setResult(4691, intent);
            finish();
        }else {
            JSONArray list = new JSONArray();
            JSONObject parameters;
            for (int i = 0; i < mList.size(); i++) {
                ParticipatingUnits participatingUnits = mList.get(i);
                parameters = new JSONObject();
                // Each entry is sent as id, score taken from the sort field, and remark; the other
                // edited fields are not in this payload.
                parameters.put("id", participatingUnits.id);
                parameters.put("score", participatingUnits.sort);
                parameters.put("remark", participatingUnits.remark);
                list.add(parameters);
            }
            String json = list.toString();
            setLoadingDiaLog(true);
            setLoadingContent("数据提交中");
            Map<String, String> map = new HashMap<String, String>();
            map.put("json", TextUtils.isEmpty(json) ? "" : json);
            // The response arrives as 20872 in onSuccess, which closes the screen on success.
            _Volley().volleyStringRequest_POST("/newmobilehandle/" + "InsideEmployee.ashx?action=bindproject&projectId="+projectId,
                    20872, map, BidCheckParticipatingUnitsActivity.this);
        }
    }

    /**
     * 排除已添加的单位后弹出单选框，添加选中的单位
     */
    private void checkSingleData(List<ParticipatingUnits> data, String title, Context
            context) {
        // Works on a copy so checklist keeps every candidate for later dialogs.
        List<ParticipatingUnits> participatingUnitsList = new ArrayList<>();
        participatingUnitsList.addAll(data);
        // Same comma-joined id string as the one sent to the picker.
        String idsStr = "";
        for(int i=0;i<mList.size();i++){
            idsStr+=","+mList.get(i).id;
        }
        // Drops each candidate whose id occurs in the joined string, so units already listed are
        // not offered again.
        for (Iterator<ParticipatingUnits> i = participatingUnitsList.iterator(); i.hasNext(); ) {
            ParticipatingUnits enterprisesEmployee = i.next();
            if (idsStr.contains(enterprisesEmployee.id)) {
                i.remove();
            }
        }

        // When every candidate is already listed, a toast is shown and no dialog opens.
        if(participatingUnitsList.size()==0){
            ToastUtils.showShortCenterToast(BidCheckParticipatingUnitsActivity.this,"暂无单位可选");
            return;
        }

        // The choice is held in a one-element array so the inner listeners can write it; it starts
        // at 0, so pressing 确定 without tapping an item picks the first entry.
        final int[] pos = {0};
        final String[] items = new String[participatingUnitsList.size()];
        final String[] itemsId = new String[participatingUnitsList.size()];
        for (int i = 0; i < participatingUnitsList.size(); i++) {
            itemsId[i] = participatingUnitsList.get(i).id;
            items[i] = participatingUnitsList.get(i).name;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context).setTitle(title).
                setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pos[0] = which;//因为which指的是你点击位置的下标
                    }
                });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Adds the pick as a new unsaved row at the end.
                ParticipatingUnits participatingUnits = new ParticipatingUnits();
                participatingUnits.id = itemsId[pos[0]];
                participatingUnits.name = items[pos[0]];
                participatingUnits.isNew = 1;
                mList.add(participatingUnits);
                mAdapter.notifyDataSetChanged();
            }
        });
        // Cancelling just closes the dialog and leaves the list as it was.
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * 排除已添加的单位后弹出单选框，用选中的单位替换当前编辑的单位
     */
    private void checkChangeSingleData(List<ParticipatingUnits> data, String title, Context
            context) {
        // Filters candidates the same way as checkSingleData, but the pick replaces the row at
        // positionnew instead of being appended.
        List<ParticipatingUnits> participatingUnitsList = new ArrayList<>();
        participatingUnitsList.addAll(data);
        String idsStr = "";
        for(int i=0;i<mList.size();i++){
            idsStr+=","+mList.get(i).id;
        }
        for (Iterator<ParticipatingUnits> i = participatingUnitsList.iterator(); i.hasNext(); ) {
            ParticipatingUnits enterprisesEmployee = i.next();
            if (idsStr.contains(enterprisesEmployee.id)) {
                i.remove();
            }
        }

        if(participatingUnitsList.size()==0){
            ToastUtils.showShortCenterToast(BidCheckParticipatingUnitsActivity.this,"暂无单位可选");
            return;
        }
        // Copies typed text into mList before the dialog, so the replacement below keeps the row's
        // other values.
        setData();
        // Starts at 0 here too, so confirming without a tap picks the first entry.
        final int[] pos = {0};
        final String[] items = new String[participatingUnitsList.size()];
        final String[] itemsId = new String[participatingUnitsList.size()];
        for (int i = 0; i < participatingUnitsList.size(); i++) {
            itemsId[i] = participatingUnitsList.get(i).id;
            items[i] = participatingUnitsList.get(i).name;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context).setTitle(title).
                setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pos[0] = which;//因为which指的是你点击位置的下标
                    }
                });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only id and name of the row at positionnew change; its isNew flag and typed
                // values stay as they were.
                ParticipatingUnits participatingUnits = mList.get(positionnew);
                participatingUnits.id = itemsId[pos[0]];
                participatingUnits.name = items[pos[0]];
                mList.set(positionnew,participatingUnits);
                mAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}
