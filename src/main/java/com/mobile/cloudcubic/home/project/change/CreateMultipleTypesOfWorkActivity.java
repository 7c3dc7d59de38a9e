/*
 * Splits one job type's amount across several worker rows, each held as a StockChild in mList,
 * with their sum capped at the totalPrice passed in. The intent supplies the title, the cap, the
 * caller's positionId and the starting list, and the adapter works on that same list. Adapter
 * callbacks start a person picker (request 16) or a job picker (1589) for a row, add or delete
 * rows, and check each row's typed amount against the cap. setData copies the visible row views'
 * number, name and amount back into mList before a row is added and before submit. Submit checks
 * that the sum is positive and within the cap, then returns result code 293 with the caller's
 * positionId, the sum and the list. onSuccess also handles replies for request codes 20872 and
 * 355.
 */
package com.mobile.cloudcubic.home.project.change;

import android.content.Intent;
import android.os.Bundle;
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
import com.mobile.cloudcubic.free.process.CheckProjectJobActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.adapter.CreateMultipleTypesOfWorkAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.StockChild;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * 描述:创建多工种界面
 */
public class CreateMultipleTypesOfWorkActivity extends BaseActivity implements View.OnClickListener {
    private ListViewScroll childList;
    private LinearLayout mAddNodeLinear;
    private TextView mAddAuxiliaryTx;
    private int projectId;//单据外面关联的项目id
    /**
     * The caller's row index, returned as positionId in the result.
     */
    private int positionMain;
    /**
     * Upper limit for the sum of all row totals; it is also shown in the header.
     */
    private double totalPrice;
    private ArrayList<StockChild> mList = new ArrayList<StockChild>();
    private CreateMultipleTypesOfWorkAdapter mAdapter = null;
    /**
     * Index of the row whose person or job picker was last opened.
     */
    private int positionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        positionMain = getIntent().getIntExtra("positionId", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        totalPrice = getIntent().getDoubleExtra("totalPrice", 0);
        getTextView(R.id.stock_total_money_tx).setText("工种总额：" + totalPrice);
        // Replaces the empty list from the field initializer. The adapter is built on this object,
        // so later changes to mList show in the list.
        mList = (ArrayList<StockChild>) getIntent().getSerializableExtra("mList");
        childList = (ListViewScroll) findViewById(R.id.child_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        mAddAuxiliaryTx = (TextView) findViewById(R.id.add_auxiliary_tx);
        mAddNodeLinear.setOnClickListener(this);
        mAdapter = new CreateMultipleTypesOfWorkAdapter(this, mList);
        mAdapter.setOprationListener(new CreateMultipleTypesOfWorkAdapter.OperationCostStructure() {
            @Override
            public void input(int id, String moneyEditCostStructureMonery) {

            }

            @Override
            public void edit(int id) {
                // Remembers which row asked. The bundle goes under the data extra and forwards
                // this activity's own checkSend extra, or -1 if it is absent.
                positionId = id;
                Intent intent = new Intent(CreateMultipleTypesOfWorkActivity.this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 25);
                bundle.putInt("id", 0);
                bundle.putInt("checkSend", getIntent().getIntExtra("checkSend", -1));
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 16);
            }

            @Override
            public void post(int id) {
                positionId = id;
                Intent intent = new Intent(CreateMultipleTypesOfWorkActivity.this, CheckProjectJobActivity.class);
                // The row index is sent to the picker as an extra and also kept in positionId.
                intent.putExtra("positionId", id);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1589);
            }

            @Override
            public void add(int id) {
                // setData runs before the list grows, so amounts already typed into visible rows
                // are not lost when the views are rebuilt.
                mAddNodeLinear.setVisibility(View.GONE);
                setData();
                StockChild mEntity = new StockChild();
                mEntity.name = "";
                mEntity.number = "";
                // Label is the add-button text minus "添加" plus a 1-based count; with 2 rows, the
                // new row gets suffix 3.
                mEntity.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "") + (mList.size() + 1);
                mList.add(mEntity);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete(int id) {
                // id is used as the list index of the row to remove.
                mList.remove(id);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(CreateMultipleTypesOfWorkActivity.this, "删除成功");
                // The add-row link shows again only when no rows are left.
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void end(int id, String sumUpEnd) {
                // A lone "." is an unfinished number, so it is ignored.
                if (sumUpEnd.equals(".")) {
                    return;
                }

                StockChild mEntity = mList.get(id);
                mEntity.totalPrice = Utils.setDouble(sumUpEnd);
                // The sum includes the value just entered. Example: cap 1000, other rows 600, new
                // entry 500 gives 1100, so this row is reset to 0 and the list is redrawn.
                double sumTotal = 0;
                for (int i = 0; i < mList.size(); i++) {
                    sumTotal = sumTotal + mList.get(i).totalPrice;
                }
                if (sumTotal > totalPrice) {
                    mEntity.totalPrice = 0;
                    mList.set(id, mEntity);
                    ToastUtils.showShortCenterToast(CreateMultipleTypesOfWorkActivity.this, "当前多工人工种总额[" + sumTotal + "]，不能大于[" + totalPrice + "]");
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The value is accepted without notifying the adapter, so the field being
                    // typed in is not redrawn.
                    mList.set(id, mEntity);
                }
            }
        });
        childList.setAdapter(mAdapter);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_change_addreduce_multiple_types_of_work_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Reply to 20872: on status 200 the server message is shown as a toast and the screen
        // closes; otherwise the message is shown in an alert.
        if (requestCode == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                ToastUtils.showShortToast(this, obj.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        } else if (requestCode == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONArray jsonarr = JSON.parseArray(JSON.parseObject(object.getString("data")).getString("rows"));
                // The rows are rebuilt from the server reply. Each row gets only totalPrice and a
                // label without a number suffix.
                mList.clear();
                if (jsonarr != null) {
                    for (int i = 0; i < jsonarr.size(); i++) {
                        JSONObject job = jsonarr.getJSONObject(i);
                        StockChild mEntity = new StockChild();
                        mEntity.totalPrice = job.getDoubleValue("totalPrice");
                        mEntity.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "");
                        mList.add(mEntity);
                    }
                }
                // If the server returns no rows, one blank row labelled with suffix 1 is added so
                // there is always a row to fill.
                if (mList.size() == 0) {
                    StockChild mEntity = new StockChild();
                    mEntity.name = "";
                    mEntity.number = "";
                    mEntity.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "") + (mList.size() + 1);
                    mList.add(mEntity);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object message, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_node_linear:
                mAddNodeLinear.setVisibility(View.GONE);
                // Same steps as the adapter's add callback: save the typed values, hide the link,
                // then append a numbered blank row.
                setData();
                StockChild mEntity = new StockChild();
                mEntity.name = "";
                mEntity.number = "";
                mEntity.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "") + (mList.size() + 1);
                mList.add(mEntity);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // Typed values are copied into mList before summing, so amounts not yet saved by
                // the end callback still count.
                setData();
                double sumTotal = 0;
                for (int i = 0; i < mList.size(); i++) {
                    sumTotal = sumTotal + mList.get(i).totalPrice;
                }
                // A sum above the cap or exactly 0 blocks submission. Example: cap 1000 with rows
                // of 400 and 300 returns 700.
                if (sumTotal > totalPrice) {
                    ToastUtils.showShortCenterToast(this, "工种总额[" + totalPrice + "]，不能小于[" + sumTotal + "]");
                    return;
                } else if (sumTotal == 0) {
                    ToastUtils.showShortCenterToast(this, "工种" + getTitleContent() + "内控设置了多工种，请填写多工种变更总额");
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("positionId", positionMain);
                    intent.putExtra("totalPrice", sumTotal);
                    // The whole list goes back to the caller as a Serializable extra.
                    intent.putExtra("mList", mList);
                    setResult(293, intent);
                    finish();
                }

                break;
        }
    }

    private void setData() {
        // Copying runs only when every entry has a child view, so child i maps to entry i;
        // otherwise nothing is copied.
        for (int i = 0; i < childList.getChildCount(); i++) {
            if (mList.size() == childList.getChildCount()) {
                LinearLayout linear = (LinearLayout) childList.getChildAt(i);
                TextView numberTx = (TextView) linear.findViewById(R.id.number_tx);
                TextView nameTx = (TextView) linear.findViewById(R.id.name_tx);
                EditText totalMoneyEdit = (EditText) linear.findViewById(R.id.total_money_edit);
                StockChild mEntity = mList.get(i);
                mEntity.number = numberTx.getText().toString();
                mEntity.name = nameTx.getText().toString();
                // Whatever is in the amount field, already accepted or not, overwrites the row's
                // total.
                mEntity.totalPrice = Utils.setDouble(totalMoneyEdit.getText().toString());
                mList.set(i, mEntity);

            }
        }
    }
}
