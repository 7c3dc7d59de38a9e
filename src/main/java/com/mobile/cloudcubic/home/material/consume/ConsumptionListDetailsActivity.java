/*
 * Shows the details of one consumption bill. onCreate reads projectId and id from the launching
 * Intent, binds the views, then sends a GET for the bill detail. The response arrives in
 * onSuccess, which fills the text views, shows or hides the approval-process row and appends the
 * remark image paths to the list the picture grid displays. Tapping the approval row opens
 * ChangeApprovalProcessActivity with the bill id, project id, type 23 and the displayed total
 * amount. A failed request is handed to Config.setRequestFailure.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.RemarkPictureAdapter;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionListDetailsActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "SubcribeDetailActivity";
    /**
     * Both default to -1 when the Intent lacks the extra; id is later replaced by the id from the
     * detail response.
     */
    private int id,projectId;
    private TextView titleTv;
    private TextView projectNameTv;
    private TextView priceAmountTv,countTv,buyDateTv;
    private TextView orderStatusTv,supplierTv,contractorTv;
    private TextView toExamineDateTv;
    private TextView makerPeopleTv,checkPeopleTv;
    private TextView remarkTv;
    private RecyclerView recyvPicture;//备注图片
    private RemarkPictureAdapter remarkPictureAdapter;
    /**
     * The same list instance is handed to remarkPictureAdapter, so onSuccess only appends to it
     * and then notifies the adapter; replacing the list would leave the adapter showing the old
     * one.
     */
    private List<String> urlList;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_consume_consumptionlist_details);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getIntExtra("projectId",-1);
        id = getIntent().getIntExtra("id",-1);
        // Views and the adapter's list must exist before the request is sent, because onSuccess
        // writes into them.
        initViews();
        // The reply comes back through onSuccess or onFailure with request code 732; neither
        // method branches on the code.
        _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detail&id=" + id, 732, this);

    }

    @Override
    protected String setTitleString() {
        return "消耗单详情";
    }

    private void initViews() {
        titleTv = findViewById(R.id.tv_title);
        projectNameTv = findViewById(R.id.projectname_tx);
        priceAmountTv = findViewById(R.id.tv_price_amount);
        countTv = findViewById(R.id.tv_count);
        supplierTv = findViewById(R.id.tv_supplier);
        contractorTv = findViewById(R.id.tv_contractor);
        buyDateTv = findViewById(R.id.tv_buy_date);
        toExamineDateTv = findViewById(R.id.tv_to_examine_date);
        orderStatusTv = findViewById(R.id.tv_order_status);
        makerPeopleTv = findViewById(R.id.tv_maker_people);
        checkPeopleTv = findViewById(R.id.tv_check_people);
        remarkTv = findViewById(R.id.tv_remark);
        recyvPicture = findViewById(R.id.recyv_picture);

        // Remark pictures are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        recyvPicture.setLayoutManager(gridLayoutManager);
        urlList = new ArrayList<>();
        remarkPictureAdapter = new RemarkPictureAdapter(this,urlList);
        recyvPicture.setAdapter(remarkPictureAdapter);

        procedureRela = (RelativeLayout)findViewById(R.id.procedure_rela);
        procedureNameTx = (TextView)findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.procedure_rela:
                // "money" is copied from the text in priceAmountTv, so it stays empty until the
                // detail response has filled that view.
                Intent approve = new Intent(this, ChangeApprovalProcessActivity.class);
                approve.putExtra("type", 23);
                approve.putExtra("id", id);
                approve.putExtra("projectId", projectId);
                approve.putExtra("money",priceAmountTv.getText().toString());
                startActivity(approve);
                break;
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int RequestCode) {
        setLoadingDiaLog(false);
        Log.e(TAG, "onSuccess: " + result);
        // Any status other than 200 skips the binding and shows the response's msg in an alert.
        JSONObject resultObject = Utils.jsonIsTrue(result);
        if (resultObject.getIntValue("status") == 200) {
            JSONObject dataObject = resultObject.getJSONObject("data");
            // A myWorkFlow of 0 hides the approval row; any other value shows it.
            if (dataObject.getIntValue("myWorkFlow") == 0) {
                procedureRela.setVisibility(View.GONE);
            } else {
                procedureRela.setVisibility(View.VISIBLE);
            }
            procedureNameTx.setText(dataObject.getString("nodeName"));
            // Replacing the Intent id here means a later tap on the approval row sends the
            // server's id.
            id = dataObject.getIntValue("id");
            titleTv.setText(dataObject.getString("billNo"));
            projectNameTv.setText("项目名称：" + dataObject.getString("projectName"));
            priceAmountTv.setText(dataObject.getString("totalAmount"));
            countTv.setText(dataObject.getString("totalQty"));
            buyDateTv.setText(dataObject.getString("date"));
            orderStatusTv.setText(dataObject.getString("statusStr"));
            supplierTv.setText(dataObject.getString("supplierName"));
            getTextView(R.id.tv_worker).setText(dataObject.getString("workStaffName"));
            contractorTv.setText(dataObject.getString("externalStaffName"));
            toExamineDateTv.setText(dataObject.getString("auditTime"));
            makerPeopleTv.setText(dataObject.getString("createUserName"));
            checkPeopleTv.setText(dataObject.getString("auditUserName"));
            remarkTv.setText(dataObject.getString("remark"));
            // Each imageRows element adds its path to urlList in array order; the adapter then
            // redraws the grid once after the loop.
            JSONArray resArray = dataObject.getJSONArray("imageRows");
            for (int j = 0; j < resArray.size(); j++) {
                JSONObject childObject = resArray.getJSONObject(j);
                String imgUrl = childObject.getString("path");
                urlList.add(imgUrl);
            }
            remarkPictureAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, resultObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int RequestCode) {
        Config.setRequestFailure(this, error);
    }
}
