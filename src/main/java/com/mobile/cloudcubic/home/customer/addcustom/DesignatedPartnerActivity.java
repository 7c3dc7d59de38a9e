/*
 * Lets the user choose which branch office handles the business, design and construction work of
 * one project, whose id arrives as projectId. onCreate loads the current assignment and the branch
 * list with request tag 355. onSuccess fills the hint texts and matches the three stored ids
 * against that list to show branch names. Tapping a row opens DesignatedPartnerCheckActivity with
 * request code 16, 17 or 18, and onActivityResult stores the picked id and name when result 293
 * comes back. The submit text sends all three ids with tag 20872, asking for confirmation first
 * when none of them is the user's own branch.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

/**
 * 指定合作公司
 */
public class DesignatedPartnerActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout business_linear, design_linear, service_linear;
    private TextView businessTx, designTx, serviceTx, materialclerkTx;
    private TextView business_hint_tx, design_hint_tx, construction_hint_tx;

    private int projectId;
    /**
     * Branch office of the logged-in user as reported by the server. Submit compares the three
     * assignments against it.
     */
    private int loginBranchOffice;

    /**
     * Branch office ids for business, design and construction. The load response seeds them, each
     * pick in onActivityResult replaces one, and submit sends them as they stand. They stay 0
     * until the load succeeds.
     */
    private int assignClerk;
    private int assignDesign;
    private int assignService;

    @Override
    protected String setTitleString() {
        return "指定合作公司";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_designatedpartner_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Defaults to 0 when the caller passes no projectId. The same id goes into every request
        // URL and is forwarded to the picker as the extra "id".
        projectId = getIntent().getIntExtra("projectId", 0);

        business_linear = (LinearLayout) findViewById(R.id.business_linear);
        design_linear = (LinearLayout) findViewById(R.id.design_linear);
        service_linear = (LinearLayout) findViewById(R.id.service_linear);

        businessTx = (TextView) findViewById(R.id.distribution_business_Tx);
        designTx = (TextView) findViewById(R.id.distribution_design_Tx);
        serviceTx = (TextView) findViewById(R.id.distribution_service_Tx);
        materialclerkTx = (TextView) findViewById(R.id.submit_Tx);

        business_hint_tx = (TextView) findViewById(R.id.business_hint_tx);
        design_hint_tx = (TextView) findViewById(R.id.design_hint_tx);
        construction_hint_tx = (TextView) findViewById(R.id.construction_hint_tx);

        business_linear.setOnClickListener(this);
        design_linear.setOnClickListener(this);
        service_linear.setOnClickListener(this);
        // The submit text shares this class's onClick with the three rows, and onClick tells them
        // apart by view id.
        materialclerkTx.setOnClickListener(this);

        setLoadingDiaLog(true);
        String url = "/mobileHandle/client/myclientdetail.ashx?action=loadcooperationcompany&projectid=" + projectId;
        // Tag 355 routes the response to the load branch of onSuccess. The loading dialog is
        // closed there or in onFailure.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);

        switch (tag) {
            case 355:
                JSONObject obj = Utils.jsonIsTrue(result);
                if (obj.getIntValue("status") == 200) {
                    JSONObject jobj = JSON.parseObject(obj.getString("data"));
                    business_hint_tx.setText(jobj.getString("clerkCooperationCompanyName"));
                    design_hint_tx.setText(jobj.getString("designCooperationCompanyName"));
                    construction_hint_tx.setText(jobj.getString("workCooperationCompanyName"));

                    loginBranchOffice = jobj.getIntValue("loginBranchOffice");
                    assignClerk = jobj.getIntValue("clerkBranchOffice");
                    assignDesign = jobj.getIntValue("designBranchOffice");
                    assignService = jobj.getIntValue("workBranchOffice");

                    // Each entry is read for its id and name, and the loop below turns the three
                    // stored ids into display names.
                    JSONArray array = JSON.parseArray(jobj.getString("branchOfficeList"));
                    if (array != null && array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject branchObj = JSON.parseObject(array.get(i).toString());
                            if (branchObj != null) {
                                // The nesting still checks every field against every branch. With
                                // clerk, design and service ids all 5, the entry with id 5 sets
                                // all three labels. With ids 4, 5, 5, entry 4 sets business and
                                // entry 5 sets design and service. An id with no matching entry
                                // leaves its label at the layout's text.
                                if (assignClerk == branchObj.getIntValue("id")) {
                                    businessTx.setText(branchObj.getString("name"));
                                    if (assignDesign == branchObj.getIntValue("id")) {
                                        designTx.setText(branchObj.getString("name"));
                                    }
                                    if (assignService == branchObj.getIntValue("id")) {
                                        serviceTx.setText(branchObj.getString("name"));
                                    }
                                } else {
                                    if (assignDesign == branchObj.getIntValue("id")) {
                                        designTx.setText(branchObj.getString("name"));
                                        if (assignService == branchObj.getIntValue("id")) {
                                            serviceTx.setText(branchObj.getString("name"));
                                        }
                                    } else {
                                        if (assignService == branchObj.getIntValue("id")) {
                                            serviceTx.setText(branchObj.getString("name"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A non-200 status shows the server message and leaves every field as it was.
                    DialogBox.alert(DesignatedPartnerActivity.this, obj.getString("msg"));
                }
                break;

            // Save response: both outcomes show the server message, through alertFins for status
            // 200 and through alert otherwise.
            case 20872:
                if (jsonIsTrue.getIntValue("status") == 200) {
                    DialogBox.alertFins(DesignatedPartnerActivity.this, jsonIsTrue.getString("msg"));
                } else {
                    DialogBox.alert(DesignatedPartnerActivity.this, jsonIsTrue.getString("msg"));
                }

                break;
        }
    }

    @Override
    public void onFailure(Object msg, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(DesignatedPartnerActivity.this, msg);
    }

    @Override
    public void onClick(View v) {
        // One intent is built for every click, but only the three row cases use it. Each passes
        // the project id as "id" and differs only in request code, which onActivityResult uses to
        // know which field to fill.
        Intent intent = new Intent(DesignatedPartnerActivity.this, DesignatedPartnerCheckActivity.class);

        switch (v.getId()) {
            case R.id.business_linear:
                intent.putExtra("id", projectId);
                startActivityForResult(intent, 16);
                break;

            case R.id.design_linear:
                intent.putExtra("id", projectId);
                startActivityForResult(intent, 17);
                break;

            case R.id.service_linear:
                intent.putExtra("id", projectId);
                startActivityForResult(intent, 18);
                break;

            case R.id.submit_Tx:
                // Confirmation is asked only when all three ids differ from the user's branch. For
                // example, login 3 with 4, 5, 6 shows the dialog, while any one of them being 3
                // sends the save directly. The negative button does nothing, so cancelling keeps
                // the current choices unsaved.
                if (assignClerk != loginBranchOffice && assignDesign != loginBranchOffice && assignService != loginBranchOffice) {
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("业务、设计、施工公司全部指定为其他公司后，该项目则与原来公司没有任何关系，是否继续？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // Same save request as the direct path below. The ids are read
                                    // when the button is tapped, so picks made before that are
                                    // included.
                                    String url = "/mobileHandle/client/myclientdetail.ashx?action=savecooperationcompany&projectid=" + projectId +
                                            "&clerkBranchOffice=" + assignClerk + "&designBranchOffice=" + assignDesign +
                                            "&workBranchOffice=" + assignService;
                                    _Volley().volleyRequest_GET(url, 20872, DesignatedPartnerActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    setLoadingDiaLog(true);
                    String saveUrl = "/mobileHandle/client/myclientdetail.ashx?action=savecooperationcompany&projectid=" + projectId +
                            "&clerkBranchOffice=" + assignClerk + "&designBranchOffice=" + assignDesign + "&workBranchOffice=" + assignService;
                    _Volley().volleyRequest_GET(saveUrl, 20872, DesignatedPartnerActivity.this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 293, which the picker sets on a node tap, is accepted. Backing out of
        // the picker gives another code, so the current choice stays and the null data intent is
        // never read.
        if (requestCode == 16 && resultCode == 293) {
            // Falls back to 0 if the picker sends no id.
            assignClerk = data.getIntExtra("id", 0);
            businessTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 17 && resultCode == 293) {
            assignDesign = data.getIntExtra("id", 0);
            designTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 18 && resultCode == 293) {
            assignService = data.getIntExtra("id", 0);
            serviceTx.setText(data.getStringExtra("name"));
        }
    }

}
