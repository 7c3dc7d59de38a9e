/*
 * Edits the auxiliary staff assigned to one project as a list of CostStructure rows, for one of
 * three groups chosen by the addType extra. onCreate loads the current rows with a GET (flag 355),
 * and onSuccess fills mList from it. The adapter's callbacks and this class's click handler add
 * and remove rows, and open pickers for a person (request 16) or a role (request 1589), whose
 * results onActivityResult writes into the row indexed by positionId. Submit validates the rows,
 * asks for confirmation, and POSTs them (flag 20872). Before any change that rebinds the list,
 * text typed into the visible rows is copied back into mList so it is not lost.
 */
package com.mobile.cloudcubic.home.customer;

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
import com.mobile.cloudcubic.free.process.CheckProjectJobActivity;
import com.mobile.cloudcubic.home.customer.adapter.CustomerDistributionAuxiliaryAdapter;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomerDistributionAuxiliaryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * addType picks the endpoint family for load and save: 1 uses the clerk actions, 2 the
     * designer actions, and any other value the server actions.
     */
    private int addType, projectId;
    /**
     * Holds one entry per displayed row, in display order. The adapter renders from this list, so
     * any edit must be written here before notifyDataSetChanged or it disappears from the screen.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    private CustomerDistributionAuxiliaryAdapter mAdapter = null;

    private ListViewScroll childList;
    private LinearLayout mAddNodeLinear;
    private TextView mAddAuxiliaryTx;

    /**
     * Holds the mList index of the row that launched the person or role picker. onActivityResult
     * reads it to know which row receives the picked value.
     */
    private int positionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        addType = getIntent().getIntExtra("addType", 0);
        projectId = getIntent().getIntExtra("projectId", 0);

        setTitleContent(getIntent().getStringExtra("title"));
        childList = (ListViewScroll) findViewById(R.id.child_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);

        findViewById(R.id.submit_btn).setOnClickListener(this);
        mAddAuxiliaryTx = (TextView) findViewById(R.id.add_auxiliary_tx);
        // Builds the add-button label from the title with "分配" removed. For a title "X分配" the
        // label is "添加X". Later code strips "添加" from this label to get each row's costInfo
        // caption.
        mAddAuxiliaryTx.setText("添加" + getIntent().getStringExtra("title").replace("分配", ""));
        mAddNodeLinear.setOnClickListener(this);

        mAdapter = new CustomerDistributionAuxiliaryAdapter(this, mList, addType);
        mAdapter.setOprationListener(new CustomerDistributionAuxiliaryAdapter.OperationCostStructure() {
            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                // Copies each visible row's remark, rate, person name and role name into mList.
                // This runs only while the list has exactly one child view per entry; on a
                // mismatch the loop breaks on its first pass and nothing is copied.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout v = (LinearLayout) childList.getChildAt(i);
                        EditText collection_name, collection_money;
                        TextView collection_h, collection_j;
                        collection_name = v.findViewById(R.id.rece_name_edit);
                        collection_money = v
                                .findViewById(R.id.rece_money_edit);
                        collection_h = v.findViewById(R.id.rece_pro_name_tx);
                        collection_j = v.findViewById(R.id.rece_pro_post_tx);
                        CostStructure stru = mList.get(i);
                        stru.remark = collection_name.getText().toString();
                        stru.money = collection_money.getText().toString();
                        stru.hirePurchase = collection_h.getText().toString();
                        stru.postStr = collection_j.getText().toString();
                        mList.set(i, stru);
                    } else {
                        break;
                    }
                }
                CostStructure costStructure = new CostStructure();
                costStructure.id = 0;
                costStructure.remark = "";
                costStructure.money = "";
                costStructure.hirePurchase = "";
                costStructure.postStr = "";
                // Numbers the new row after the current count. With two rows and the label "添加X",
                // the third row gets the caption "X3".
                costStructure.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "") + (mList.size() + 1);
                mList.add(costStructure);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete(int position) {
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(CustomerDistributionAuxiliaryActivity.this, "删除成功");
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void edit(int position) {
                positionId = position;
                Intent xzSend = new Intent(CustomerDistributionAuxiliaryActivity.this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 25);
                bundle.putInt("id", 0);
                bundle.putInt("checkSend", getIntent().getIntExtra("checkSend", -1));
                xzSend.putExtra("data", bundle);
                startActivityForResult(xzSend, 16);
            }

            @Override
            public void post(int postId) {
                positionId = postId;
                Intent intent = new Intent(CustomerDistributionAuxiliaryActivity.this, CheckProjectJobActivity.class);
                intent.putExtra("positionId", postId);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1589);
            }

            @Override
            public void input(int position, String value) {

            }

            @Override
            public void end(int position, String value) {
                if (value.equals(".")) {
                    return;
                }

                CostStructure stru = mList.get(position);
                stru.money = value;
                mList.set(position, stru);
            }
        });
        childList.setAdapter(mAdapter);

        // Shows the loading dialog until onSuccess or onFailure hides it. Every branch below sends
        // flag 355 and passes the checkSend extra (default -1) as resingle.
        setLoadingDiaLog(true);
        if (addType == 1) {
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getauxiliaryclerk&projectid=" + projectId + "&resingle=" + getIntent().getIntExtra("checkSend", -1), 355, this);
        } else if (addType == 2) {
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getauxiliarydesigner&projectid=" + projectId + "&resingle=" + getIntent().getIntExtra("checkSend", -1), 355, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getauxiliaryserver&projectid=" + projectId + "&resingle=" + getIntent().getIntExtra("checkSend", -1), 355, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_customerdistributionauxiliary_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            // After a successful save, broadcasts the refresh action so that other screens
            // listening for it can reload, shows the server message, and closes. A failed save
            // shows the message in an alert and keeps the screen open for correction.
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.cloudcubic.mobile.refresh"}, true);
                ToastUtils.showShortToast(CustomerDistributionAuxiliaryActivity.this, object.getString("msg"));
                finish();
            } else {
                DialogBox.alert(CustomerDistributionAuxiliaryActivity.this, object.getString("msg"));
            }
        } else if (flag == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // The row array is read from data.rows. A null array leaves mList empty, which the
                // fallback below then handles.
                JSONObject onject = JSON.parseObject(object.getString("data"));
                JSONArray jsonArray = JSON.parseArray(onject.getString("rows"));
                mList.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);

                        CostStructure costStructure = new CostStructure();
                        // Maps server fields to the row: userid to hireId, name to hirePurchase,
                        // projectRole to postId, projectRoleName to postStr, and rate to money.
                        // Loaded captions carry no sequence number, unlike rows added later.
                        costStructure.id = jo.getIntValue("id");
                        costStructure.hireId = jo.getIntValue("userid");
                        costStructure.hirePurchase = jo.getString("name");
                        costStructure.postId = jo.getIntValue("projectRole");
                        costStructure.postStr = jo.getString("projectRoleName");
                        costStructure.money = jo.getString("rate");
                        costStructure.remark = jo.getString("remark");
                        costStructure.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "");
                        mList.add(costStructure);
                    }
                }
                // When the server returns no rows, one blank row is added so the form always opens
                // with an editable entry.
                if (mList.size() == 0) {
                    CostStructure costStructure = new CostStructure();
                    costStructure.id = 0;
                    costStructure.remark = "";
                    costStructure.money = "";
                    costStructure.postStr = "";
                    costStructure.hirePurchase = "";
                    costStructure.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "");
                    mList.add(costStructure);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // A failed load shows the message through alertFins instead of the plain alert
                // used for a failed save.
                DialogBox.alertFins(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(CustomerDistributionAuxiliaryActivity.this, error);
    }

    @Override
    protected String setTitleString() {
        return "客户分配";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids run the same submit path. The rows are synced from the views first so the
            // check and the payload use what is on screen.
            case R.id.save_collection_plan_tx:
            case R.id.submit_btn:
                boolean isTrue = true;
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout view = (LinearLayout) childList.getChildAt(i);
                        EditText collection_name, collection_money;
                        TextView collection_h, collection_j;
                        collection_name = view.findViewById(R.id.rece_name_edit);
                        collection_money = view.findViewById(R.id.rece_money_edit);
                        collection_h = view.findViewById(R.id.rece_pro_name_tx);
                        collection_j = view.findViewById(R.id.rece_pro_post_tx);

                        CostStructure stru = mList.get(i);
                        // A row whose hireId is still 0 has no person picked yet. hireId is set
                        // only by the load or by the personnel picker, so one such row blocks the
                        // whole submit.
                        if (stru.hireId == 0) {
                            isTrue = false;
                        }
                        stru.remark = collection_name.getText().toString();
                        stru.money = collection_money.getText().toString();
                        stru.hirePurchase = collection_h.getText().toString();
                        stru.postStr = collection_j.getText().toString();
                        mList.set(i, stru);
                    } else {
                        break;
                    }
                }
                if (!isTrue) {
                    ToastUtils.showShortCenterToast(CustomerDistributionAuxiliaryActivity.this, "请选择人员");
                    return;
                }

                // The save runs only after the user confirms. Cancel just closes the dialog and
                // leaves the edits in place.
                new AlertDialog(CustomerDistributionAuxiliaryActivity.this)
                        .builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要分配该辅助人员？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestSubmitData();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;

            case R.id.add_node_linear:
                // Same path as the adapter's add callback, for the standalone add link shown when
                // the list is empty.
                mAddNodeLinear.setVisibility(View.GONE);
                for (int i = 0; i < childList.getChildCount(); i++) {
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout view = (LinearLayout) childList.getChildAt(i);
                        EditText collection_name, collection_money;
                        TextView collection_h, collection_j;
                        collection_name = view.findViewById(R.id.rece_name_edit);
                        collection_money = view
                                .findViewById(R.id.rece_money_edit);
                        collection_h = view.findViewById(R.id.rece_pro_name_tx);
                        collection_j = view.findViewById(R.id.rece_pro_post_tx);
                        CostStructure stru = mList.get(i);
                        stru.remark = collection_name.getText().toString();
                        stru.money = collection_money.getText().toString();
                        stru.hirePurchase = collection_h.getText().toString();
                        stru.postStr = collection_j.getText().toString();
                        mList.set(i, stru);
                    } else {
                        break;
                    }
                }

                CostStructure costStructure = new CostStructure();
                costStructure.id = 0;
                costStructure.remark = "";
                costStructure.money = "";
                costStructure.hirePurchase = "";
                costStructure.postStr = "";
                costStructure.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加", "") + (mList.size() + 1);
                mList.add(costStructure);
                mAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void requestSubmitData() {
        // Builds one JSON object per row, with only id, userid, projectRole, rate and remark.
        // Displayed names (hirePurchase, postStr) and costInfo are not sent.
        JSONArray jsonArray = new JSONArray();
        double totalProportion = 0;
        try {
            for (int i = 0; i < mList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", mList.get(i).id);
                jsonObject.put("userid", mList.get(i).hireId);
                jsonObject.put("projectRole", mList.get(i).postId);
                if (!TextUtils.isEmpty(mList.get(i).money)) {
                    // Sums the non-empty rates as percentages. Rates of 60 and 50 give 110, which
                    // the check below rejects. An empty rate adds nothing and is sent as "0".
                    totalProportion += Double.valueOf(mList.get(i).money);
                }
                jsonObject.put("rate", TextUtils.isEmpty(mList.get(i).money) ? "0" : mList.get(i).money);
                jsonObject.put("remark", TextUtils.isEmpty(mList.get(i).remark) ? "" : mList.get(i).remark);
                jsonArray.add(jsonObject);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(CustomerDistributionAuxiliaryActivity.this, "请输入正确的占比值");
            return;
        }

        if (totalProportion > 100) {
            ToastUtils.showShortCenterToast(CustomerDistributionAuxiliaryActivity.this, "占比不能大于100");
            return;
        }

        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<>();
        // The whole row array goes as one form field, "auxiliary". The save action is picked by
        // addType in the same way as the load.
        map.put("auxiliary", jsonArray.toString());
        if (addType == 1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=saveauxiliaryclerk&projectid=" + projectId, 20872, map, this);
        } else if (addType == 2) {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=saveauxiliarydesigner&projectid=" + projectId, 20872, map, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=saveauxiliaryserver&projectid=" + projectId, 20872, map, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Person picker result. Typed text is synced first because notifyDataSetChanged rebinds
        // every row from mList. The picked addId is then parsed as an int into hireId and addName
        // shown as the name for the row at positionId.
        if (requestCode == 16 && resultCode == 256) {
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout v = (LinearLayout) childList.getChildAt(i);
                    EditText collection_name, collection_money;
                    TextView collection_h, collection_j;
                    collection_name = v.findViewById(R.id.rece_name_edit);
                    collection_money = v.findViewById(R.id.rece_money_edit);
                    collection_h = v.findViewById(R.id.rece_pro_name_tx);
                    collection_j = v.findViewById(R.id.rece_pro_post_tx);

                    CostStructure stru = mList.get(i);
                    stru.remark = collection_name.getText().toString();
                    stru.money = collection_money.getText().toString();
                    stru.hirePurchase = collection_h.getText().toString();
                    stru.postStr = collection_j.getText().toString();
                    mList.set(i, stru);
                } else {
                    break;
                }
            }
            CostStructure stru = mList.get(positionId);
            stru.hireId = Integer.valueOf(data.getStringExtra("addId"));
            stru.hirePurchase = data.getStringExtra("addName");
            mList.set(positionId, stru);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 1589 && resultCode == 1848) {
            data.getIntExtra("positionId", 0);
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout v = (LinearLayout) childList.getChildAt(i);
                    EditText collection_name, collection_money;
                    TextView collection_h, collection_j;
                    collection_name = v.findViewById(R.id.rece_name_edit);
                    collection_money = v.findViewById(R.id.rece_money_edit);
                    collection_h = v.findViewById(R.id.rece_pro_name_tx);
                    collection_j = v.findViewById(R.id.rece_pro_post_tx);
                    CostStructure stru = mList.get(i);
                    stru.remark = collection_name.getText().toString();
                    stru.money = collection_money.getText().toString();
                    stru.hirePurchase = collection_h.getText().toString();
                    stru.postStr = collection_j.getText().toString();
                    mList.set(i, stru);
                } else {
                    break;
                }
            }
            CostStructure stru = mList.get(positionId);
            stru.postId = data.getIntExtra("jobId", 0);
            stru.postStr = data.getStringExtra("jobName");
            mList.set(positionId, stru);
            mAdapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();
        }
    }
}
