/*
 * Shows the projects bound to a worker, each with a star score and a remark, and displays the
 * average of the rated projects. With moretype 1 the list comes in through the Intent and goes
 * back to the caller on save; with moretype 2 it is loaded from the server, deleted row by row
 * there and posted back as JSON. Rows live as WorkerMore objects in mList, which WorkerMoreAdapter
 * renders. Before scoring, adding or saving, the name and remark typed into the visible row views
 * are copied back into mList so edits survive a refresh. Server replies reach onSuccess keyed by
 * 355 (load), 732 (delete) and 20872 (save); new projects come from AddWorkerProjectActivity
 * through request 306 and result 293.
 */
package com.mobile.cloudcubic.free.staff.worker;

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
import com.mobile.cloudcubic.free.adapter.WorkerMoreAdapter;
import com.mobile.cloudcubic.free.entity.WorkerMore;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用途:工人绩效评分——绑定项目
 */
public class AddWorkerMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the average score text; requestSubmitData and the save reply read it back and return
     * it as the "score" extra.
     */
    private TextView mReceMoneyEdit;

    private ListViewScroll childList;

    private LinearLayout mAddNodeLinear;

    private TextView mSaveTx;

    //1 本地编辑后回传  2 从服务端加载并提交
    private int moretype;

    /**
     * Worker id from the Intent (default 0), sent with the list, bind and project-picker requests.
     */
    private int exId;

    /**
     * The adapter is built on this list object, so every later change is made in place (clear,
     * add, remove, set) rather than by assigning a new list.
     */
    private List<WorkerMore> mList = new ArrayList<>();

    private WorkerMoreAdapter mAdapter = null;

    /**
     * Row chosen for deletion, kept until the 732 reply so that row can be removed then.
     */
    private int positionnew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra means local mode 1.
        moretype = getIntent().getIntExtra("moretype", 1);
        exId = getIntent().getIntExtra("exId", 0);

        mReceMoneyEdit = (TextView) findViewById(R.id.rece_money_edit);
        childList = (ListViewScroll) findViewById(R.id.child_list);

        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);

        mSaveTx = (TextView) findViewById(R.id.save_collection_plan_tx);
        mSaveTx.setOnClickListener(this);


        if (moretype == 1) {
            // getSerializableExtra returns null when the caller passed no list, so the null check
            // below is needed before any size() call.
            mList = (List<WorkerMore>) getIntent().getSerializableExtra("projectMore");
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }


        // Runs before the adapter exists; it only reads mList and sets the average for rows passed
        // in.
        getScore();

        mAdapter = new WorkerMoreAdapter(this, mList);
        mAdapter.setOprationListener(new WorkerMoreAdapter.OperationCostStructure() {
            @Override
            public void delete(final int position) {
                positionnew = position;
                new AlertDialog(AddWorkerMoreActivity.this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("确定删除该项目？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // In mode 2 a row already stored on the server (isNew 0) is
                                // deleted remotely, and removal from mList waits for the 732
                                // reply; any other row is removed at once.
                                if (moretype == 2 && mList.get(position).isNew == 0) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=deleteproject&id=" + mList.get(position).id, 732, AddWorkerMoreActivity.this);
                                } else {
                                    mList.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                    ToastUtils.showShortCenterToast(AddWorkerMoreActivity.this, "删除成功");

                                    // With no rows left the total is set straight to "0" and
                                    // getScore is not called.
                                    if(mList.size()==0){
                                        mReceMoneyEdit.setText("0");
                                    }else{
                                        getScore();
                                    }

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
            public void changeScore(final int position,final int score) {
                // Copies name and remark from each row view into the same index of mList. It runs
                // only when the view count equals the list size, so index i matches; otherwise the
                // first pass breaks and nothing is copied.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout Layout = (LinearLayout) childList.getChildAt(i);
                        TextView name = (TextView) Layout.findViewById(R.id.rece_pro_name_tx);
                        EditText remark = (EditText) Layout.findViewById(R.id.remark_edit);
                        WorkerMore info = mList.get(i);
                        info.name = name.getText().toString();
                        info.remark = remark.getText().toString();
                        mList.set(i, info);
                    } else {
                        break;
                    }
                }

                // Mode 1 always asks for confirmation. Mode 2 asks only for an unrated row or one
                // added in this session, so a score already saved on the server is left as is.
                if (moretype == 1) {
                    setScore(position, score);
                } else if (moretype == 2) {
                    if (mList.get(position).count == 0) {
                        setScore(position, score);
                    } else {
                        if (mList.get(position).isNew == 1) {
                            setScore(position, score);
                        }
                    }
                }
            }

            @Override
            public void input(int position, String name) {
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout Layout = (LinearLayout) childList.getChildAt(i);
                        TextView name1 = (TextView) Layout.findViewById(R.id.rece_pro_name_tx);
                        EditText remark = (EditText) Layout.findViewById(R.id.remark_edit);
                        WorkerMore info = mList.get(i);
                        info.name = name1.getText().toString();
                        info.remark = remark.getText().toString();
                        mList.set(i, info);
                    } else {
                        break;
                    }
                }
                // Unlike end, input redraws the list after syncing the typed values.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void end(int position, String name) {
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout Layout = (LinearLayout) childList.getChildAt(i);
                        TextView name1 = (TextView) Layout.findViewById(R.id.rece_pro_name_tx);
                        EditText remark = (EditText) Layout.findViewById(R.id.remark_edit);
                        WorkerMore info = mList.get(i);
                        info.name = name1.getText().toString();
                        info.remark = remark.getText().toString();
                        mList.set(i, info);
                    } else {
                        break;
                    }
                }
            }

            @Override
            public void edit(int position) {

            }
        });
        childList.setAdapter(mAdapter);

        // The reply (355) replaces mList through Bind and then recomputes the average.
        if (moretype == 2) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=bindedlist&exid="+exId,355,this);
        }

    }


    /**
     * Averages only rated rows: a count of 0 adds to neither the sum nor the divisor. Scores 5, 4
     * and 0 give 9 / 2 = 4.5; scores 5, 4 and 4 give 13 / 3 = 4.33…, and rounding mode 0
     * (ROUND_UP) at one decimal shows "4.4分".
     */
    private void getScore() {
        float count = 0;
        int size = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).count > 0) {
                size++;
            }
            count = count + mList.get(i).count;

        }
        // If the list has rows but none is rated, size is 0. BigDecimal rejects division by zero
        // with an exception, so the catch shows "0分".
        try {
            if (mList.size() == 0) {
                mReceMoneyEdit.setText("0分");
            } else {
                mReceMoneyEdit.setText(new BigDecimal(count).divide(new BigDecimal(size), 1, 0).toString() + "分");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mReceMoneyEdit.setText("0分");
        }
    }


    /**
     * Asks before keeping a score. Cancel resets the row to count 0 and confirm stores the chosen
     * stars; both redraw and recompute the average. The message differs by mode only in whether
     * saving the worker or this page locks the score.
     */
    private void setScore(final int position,final int score) {
        String msg = "";
        if (moretype == 1) {
            msg = "保存工人后将无法二次评分，是否将该项目评为【" + score + "星】项目？";
        } else {
            msg = "当前页面保存后将无法二次评分，是否将该项目评为【" + score + "星】项目？";
        }
        new AlertDialog(AddWorkerMoreActivity.this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg(msg)
                .setCancelable(false)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkerMore info = mList.get(position);
                        info.count = 0;
                        mList.set(position, info);
                        mAdapter.notifyDataSetChanged();
                        getScore();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkerMore info = mList.get(position);
                        info.count = score;
                        mList.set(position, info);
                        mAdapter.notifyDataSetChanged();
                        getScore();
                    }
                }).show();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The findViewById calls in onCreate look up views in this layout.
        setContentView(R.layout.free_staff_addworkermore_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        // On a successful save (20872) only the score and mode go back with result 4691, since the
        // server now holds the list.
        if (action == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                ToastUtils.showShortToast(this, json.getString("msg"));
                Intent intent = new Intent();
                intent.putExtra("score", mReceMoneyEdit.getText().toString());
                intent.putExtra("moretype", moretype);
                setResult(4691, intent);
                finish();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }else if(action==355){
            JSONObject object= Utils.jsonIsTrue(result);
            if(object.getIntValue("status")==200){
                // The payload's "data" is a JSON string that is parsed again before Bind reads
                // "rows"; Bind does not compute the average, so getScore follows.
                Bind(JSON.parseObject(object.getString("data")));
                getScore();
            }else{
                DialogBox.alert(this, object.getString("msg"));
            }
        }else if(action==732){
            JSONObject object= Utils.jsonIsTrue(result);
            if(object.getIntValue("status")==200){
                // positionnew was set when the delete dialog opened, and the row is removed only
                // after the server confirms.
                mList.remove(positionnew);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(AddWorkerMoreActivity.this, object.getString("msg"));
                if(mList.size()==0){
                    mReceMoneyEdit.setText("0");
                }else{
                    getScore();
                }

            }else{
                DialogBox.alert(this,object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failure, int action) {
        setLoadingDiaLog(false);
        // Hides the loading dialog first so a failed request does not leave it showing.
        Config.setRequestFailure(this, failure);
    }

    /**
     * A null response returns without touching mList. Otherwise the list is cleared and rebuilt
     * from "rows"; when "rows" is missing, the list stays empty.
     */
    public void Bind(JSONObject response) {
        if (response == null) {
            return;
        }
        JSONArray list = JSON.parseArray(response.getString("rows"));
        mList.clear();
        if (list != null) {
            WorkerMore info;
            JSONObject item;
            for (int i = 0; i < list.size(); i++) {
                item = list.getJSONObject(i);
                info = new WorkerMore();
                info.projectId = item.getIntValue("projectId");
                info.name = item.getString("projectName");
                info.count = item.getIntValue("score");
                info.id = item.getIntValue("id");
                info.remark = item.getString("remark");
                // Because mList was cleared first, size()+1 numbers the labels 1, 2, 3 in row
                // order.
                info.costInfo = "项目信息（" + (mList.size() + 1) + "）";
                mList.add(info);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_collection_plan_tx:
                // Syncs the typed values before submitting, since requestSubmitData reads name and
                // remark from mList.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout Layout = (LinearLayout) childList.getChildAt(i);
                        TextView name = (TextView) Layout.findViewById(R.id.rece_pro_name_tx);
                        EditText remark = (EditText) Layout.findViewById(R.id.remark_edit);
                        WorkerMore info = mList.get(i);
                        info.name = name.getText().toString();
                        info.remark = remark.getText().toString();
                        mList.set(i, info);
                    } else {
                        break;
                    }
                }
                requestSubmitData();
                break;
            case R.id.add_node_linear:
                // Syncs first so the list handed to the picker carries the current names and
                // remarks.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout Layout = (LinearLayout) childList.getChildAt(i);
                        TextView name = (TextView) Layout.findViewById(R.id.rece_pro_name_tx);
                        EditText remark = (EditText) Layout.findViewById(R.id.remark_edit);
                        WorkerMore info = mList.get(i);
                        info.name = name.getText().toString();
                        info.remark = remark.getText().toString();
                        mList.set(i, info);
                    } else {
                        break;
                    }
                }
                Intent intent = new Intent(this, AddWorkerProjectActivity.class);
                intent.putExtra("projectMore", (Serializable) mList);
                intent.putExtra("exId",exId);
                // Only result code 293 for this request is handled, in onActivityResult.
                startActivityForResult(intent, 306);
                break;
        }
    }

    /**
     * 功能:提交数据
     */
    private void requestSubmitData() {
        // Mode 1 saves nothing remotely: the edited list and the average go back to the caller
        // with result 4691.
        if (moretype == 1) {
            Intent intent = new Intent();
            intent.putExtra("projectMore", (Serializable) mList);
            intent.putExtra("score", mReceMoneyEdit.getText().toString());
            intent.putExtra("moretype", moretype);
            setResult(4691, intent);
            finish();
        } else {
            // Each row becomes an object whose "id" is the projectId, not the row id. One row for
            // project 12 rated 4 gives [{"id":12,"score":4,"remark":""}], and an empty list gives
            // "[]".
            JSONArray array = new JSONArray();
            WorkerMore info;
            JSONObject object;
            for (int i = 0; i < mList.size(); i++) {
                info = mList.get(i);
                object = new JSONObject();
                object.put("id", info.projectId);
                object.put("score", info.count);
                object.put("remark",info.remark);
                array.add(object);
            }

            String json = array.toString();
            setLoadingDiaLog(true);
            setLoadingContent("数据提交中");
            Map<String, String> param = new HashMap<>();
            param.put("json", TextUtils.isEmpty(json) ? "" : json);

            // The reply arrives as action 20872 in onSuccess.
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=bindproject&exid="+exId, 20872, param, this);
        }
    }


    /**
     * 功能:标题名
     */
    @Override
    protected String setTitleString() {
        return "查看/绑定项目";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked project becomes a row with id 0 and isNew 1, so deleting and scoring treat it
        // as unsaved until the page is submitted. Its label counts from the current size, so with
        // two rows it becomes "项目信息（3）".
        if (requestCode == 306 && resultCode == 293) {
            WorkerMore info = new WorkerMore();
            info.projectId = data.getIntExtra("id", 0);
            info.name = data.getStringExtra("name");
            info.id = 0;
            info.isNew = 1;
            info.remark = "";
            info.costInfo = "项目信息（" + (mList.size() + 1) + "）";
            mList.add(info);
            mAdapter.notifyDataSetChanged();
        }
    }

}
