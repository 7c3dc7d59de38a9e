/*
 * Shows the detail of one subscription order. onCreate reads the order and project ids from the
 * launching intent, builds the views and sends one GET for the order detail. onSuccess then fills
 * the text fields from the response's data object and appends image paths to urlList, the list the
 * picture grid's adapter shares. The procedure row appears only when the response flags a
 * workflow. Tapping it opens the approval-process screen with this order's id, the project id and
 * the amount currently displayed.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.activity;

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

public class SubcribeDetailActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG=SubcribeDetailActivity.class.getSimpleName();
    private TextView titleTv;//单据
    private TextView priceAmountTv;//申购金额
    private TextView countTv;//申购数量
    private TextView buyDateTv;//申购日期
    private TextView deliverydateTv;//交货日期
    private TextView orderStatusTv;//单据状态
    private TextView makerPeopleTv;//制单人
    private TextView checkPeopleTv;//审核人
    private TextView remarkTv;//备注
    private RecyclerView recyvPicture;//上传图片
    private RemarkPictureAdapter remarkPictureAdapter;
    /**
     * The same list instance is handed to remarkPictureAdapter, so onSuccess must add to it in
     * place; assigning a new list would leave the grid showing the old one.
     */
    private List<String> urlList;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    /**
     * Taken from the "orderId" extra, -1 when absent. It is used both in the detail URL and as the
     * "id" extra of the approval screen.
     */
    private int orderId;
    private int projectId;
    /**
     * Filled from the response's data object in onSuccess.
     */
    private int status;
    private int id;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a missing extra the default -1 flows on unchanged, e.g. the request becomes
        // ...&orderId=-1.
        projectId=getIntent().getIntExtra("projectId",-1);
        orderId=getIntent().getIntExtra("orderId",-1);
        // Must run before the request is sent, because onSuccess writes straight into these views
        // and into urlList.
        initViews();
        String url = "/newmobilehandle/newRequestOrder.ashx?action=newlabourorderdetial&orderId="+orderId;
        // The number is passed as the request code. onSuccess never checks it, so every response
        // reaching onSuccess is handled as this order detail.
        _Volley().volleyRequest_GET(url, 732, SubcribeDetailActivity.this);
    }
    private void initViews(){
        titleTv = (TextView)findViewById(R.id.tv_title);
        priceAmountTv = (TextView)findViewById(R.id.tv_price_amount);
        countTv = (TextView)findViewById(R.id.tv_count);
        buyDateTv = (TextView)findViewById(R.id.tv_buy_date);
        deliverydateTv = (TextView)findViewById(R.id.tv_delivery_date);
        orderStatusTv = (TextView)findViewById(R.id.tv_order_status);
        makerPeopleTv = (TextView)findViewById(R.id.tv_maker_people);
        checkPeopleTv = (TextView)findViewById(R.id.tv_check_people);
        remarkTv = (TextView)findViewById(R.id.tv_remark);
        recyvPicture = (RecyclerView)findViewById(R.id.recyv_picture);
        GridLayoutManager manager = new GridLayoutManager(this,3);
        recyvPicture.setLayoutManager(manager);
        urlList=new ArrayList<>();
        remarkPictureAdapter = new RemarkPictureAdapter(this,urlList);
        recyvPicture.setAdapter(remarkPictureAdapter);
        procedureRela = findViewById(R.id.procedure_rela);
        procedureNameTx = findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
    }
    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        Log.e(TAG, "onSuccess: " + result);
        // Each field comes from its own parse of the same result string. msg is kept only for the
        // error alert below.
        String paramete = Utils.jsonIsTrue(result).getString("msg");
        int Status = Utils.jsonIsTrue(result).getIntValue("status");
        // Only status 200 fills the screen. Any other status shows msg in an alert and leaves the
        // views as they were.
        if (Status == 200) {
            JSONObject jsonObject = Utils.jsonIsTrue(result).getJSONObject("data");
            // getIntValue reads a missing key as 0, so the row stays hidden unless myWorkFlow is
            // present and non-zero.
            if (jsonObject.getIntValue("myWorkFlow") == 0){
                procedureRela.setVisibility(View.GONE);
            }else {
                procedureRela.setVisibility(View.VISIBLE);
            }
            // The node name is set even when the row is hidden, so it is ready if the row is
            // shown.
            procedureNameTx.setText(jsonObject.getString("nodeName"));
            id = jsonObject.getIntValue("id");
            status = jsonObject.getIntValue("status");
            // A name of "A1" displays as 单据(A1).
            titleTv.setText("单据("+jsonObject.getString("name")+")");
            priceAmountTv.setText(jsonObject.getString("amount"));
            countTv.setText(jsonObject.getString("num"));
            buyDateTv.setText(jsonObject.getString("date"));
            deliverydateTv.setText(jsonObject.getString("deliveryDate"));
            orderStatusTv.setText(jsonObject.getString("statusStr"));
            makerPeopleTv.setText(jsonObject.getString("createByName"));
            checkPeopleTv.setText(jsonObject.getString("auditName"));
            remarkTv.setText(jsonObject.getString("description"));
            // Paths are appended in response order, and the adapter is notified once after the
            // loop rather than once per image.
            JSONArray array = jsonObject.getJSONArray("imageRows");
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                String path=object.getString("path");
                urlList.add(path);
            }
            remarkPictureAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, paramete);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        Config.setRequestFailure(SubcribeDetailActivity.this,error);
    }

    @Override
    protected String setTitleString() {
        return "申购详情";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.procedure_rela:
                // The "money" extra is read from the amount text view, so it carries whatever
                // onSuccess last displayed. The "id" extra is orderId, not the id parsed from the
                // response.
                Intent intent = new Intent(this, ChangeApprovalProcessActivity.class);
                intent.putExtra("type", 10);
                intent.putExtra("id", orderId);
                intent.putExtra("projectId", projectId);
                intent.putExtra("money", priceAmountTv.getText().toString());
                startActivity(intent);
                break;
        }
    }
}
