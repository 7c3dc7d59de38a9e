/*
 * Lets the user assign the selected customers to one staff member, or clear the assignment, and
 * posts that choice to the server. onCreate reads the passed customers, ids, url and pykey, shows
 * the first customer, and leaves the user picker disabled. Clicking either option row sets isClick
 * and toggles the picker; the picker opens XZPersonnelActivity, and onActivityResult writes the
 * chosen id into exId. Submitting posts ids in the body with userid=exId appended to requestUrl,
 * and onSuccess broadcasts a refresh event on status 200. exId and isClick are the state shared by
 * the click handler, the picker result and the submit step.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分配:业务、客服、设计等
 **/
public class DistributionActivity extends BaseActivity implements View.OnClickListener {
    private TextView cust_phone_tx, cust_name_tx, project_address;
    private Button submit_titx;//提交
    /**
     * This is an int field, so it starts at 0. Submitting without touching either option therefore
     * behaves like cancelling the assignment.
     */
    private int isClick;//0取消分配 1角色
    private View nullDistrbutionView, distrbutionView;
    private LinearLayout nullDistrbutionLinear, distrbutionLinear, mFindCustomerLinear;
    private TextView distrbutionTx;//角色
    private TextView selectUserTx;//选择人员
    private TextView selectCustomerTx;//已选客户

    /**
     * Holds the picked user id as a string. "0" means no user, and it is sent as is when
     * cancelling.
     */
    private String exId = "0";//ID
    private String ids;
    private String requestUrl;//请求路径
    private String key;//判断用途
    private ArrayList<AllCustomerList> mList = new ArrayList<>();

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "分配";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        getIntent().getBundleExtra("data");
        requestUrl = getIntent().getStringExtra("requestUrl");
        ids = getIntent().getStringExtra("ids");
        key = getIntent().getStringExtra("pykey");
        mList = (ArrayList<AllCustomerList>) getIntent().getSerializableExtra("custList");
        // An empty requestUrl also discards the passed list, so the screen then shows zero
        // selected customers and submits to an empty url.
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = "";
            mList = new ArrayList<>();
        }

        // Normalised so the value put into the POST map is never null.
        if (TextUtils.isEmpty(ids)) ids = "";

        setTitleContent(getIntent().getStringExtra("title"));
        project_address = (TextView) findViewById(R.id.project_address);
        cust_phone_tx = (TextView) findViewById(R.id.cust_phone_tx);
        cust_name_tx = (TextView) findViewById(R.id.cust_name_tx);

        mFindCustomerLinear = (LinearLayout) findViewById(R.id.find_customer_linear);//更改
        mFindCustomerLinear.setOnClickListener(this);
        selectCustomerTx = (TextView) findViewById(R.id.select_customer_tx);
        selectCustomerTx.setText("已选" + mList.size() + "个客户");

        nullDistrbutionLinear = (LinearLayout) findViewById(R.id.null_distrbution_linear);//取消分配
        nullDistrbutionLinear.setOnClickListener(this);
        nullDistrbutionView = findViewById(R.id.null_distrbution_view);
        distrbutionLinear = (LinearLayout) findViewById(R.id.distrbution_linear);//角色
        distrbutionView = findViewById(R.id.distrbution_view);
        distrbutionTx = (TextView) findViewById(R.id.distrbution_tx);
        distrbutionTx.setOnClickListener(this);
        findViewById(R.id.distrbution_view).setOnClickListener(this);
        selectUserTx = (TextView) findViewById(R.id.select_user_tx);
        selectUserTx.setOnClickListener(this);

        distrbutionTx.setText(getIntent().getStringExtra("title"));

        // setOnClickListener above makes the view clickable, so disabling it has to come
        // afterwards. The picker stays inert until the role option enables it.
        selectUserTx.setClickable(false);
        selectUserTx.setFocusable(false);
        // An empty list makes get(0) throw. The catch leaves the three customer fields blank
        // instead of crashing.
        try {
            cust_name_tx.setText(mList.get(0).customerName);
            cust_phone_tx.setText(mList.get(0).customerMobile);
            project_address.setText(mList.get(0).projectName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        submit_titx = (Button) findViewById(R.id.submit_titx);//提交
        submit_titx.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String json, int notifyId) {
        setLoadingDiaLog(false);

        // 20872 is the code the submit step passes with its request. Responses carrying any other
        // code are ignored here.
        if (notifyId == 20872) {  //分配
            JSONObject jsonObject = Utils.jsonIsTrue(json);

            if (jsonObject.getIntValue("status") == 200) {
                // The string event lets subscribers refresh the batch list before the result
                // dialog shows. Statuses other than 200 and 500 show nothing.
                EventBus.getDefault().post("BatchCustomerList");
                DialogBox.alertFins(DistributionActivity.this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(DistributionActivity.this, jsonObject.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object obj, int notifyId) {
        setLoadingDiaLog(false);
        // The loading dialog is closed before the failure is reported, so the screen is usable
        // again for a retry.
        Config.setRequestFailure(DistributionActivity.this, obj);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_distribution_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.find_customer_linear://更改客户
                // The list is started without a request code, so nothing returns to this screen
                // through onActivityResult, and mList and ids stay as passed in.
                startActivity(new Intent(DistributionActivity.this, SelectBatchCustomerListActivity.class)
                        .putExtra("custList", mList));
                break;
            case R.id.null_distrbution_linear://取消分配
                // Resetting exId drops any user picked earlier. Choosing the role option again
                // then requires a new pick before submit is accepted, even though the label keeps
                // the old name.
                exId = "0";
                isClick = 0;
                nullDistrbutionView.setBackgroundResource(R.drawable.icon_company_selected);
                distrbutionView.setBackgroundResource(R.drawable.icon_company_nnchecked);
                selectUserTx.setClickable(false);
                selectUserTx.setFocusable(false);
                break;
            case R.id.distrbution_tx://角色
            case R.id.distrbution_view:
                isClick = 1;
                nullDistrbutionView.setBackgroundResource(R.drawable.icon_company_nnchecked);
                distrbutionView.setBackgroundResource(R.drawable.icon_company_selected);
                selectUserTx.setClickable(true);
                selectUserTx.setFocusable(true);
                break;
            case R.id.select_user_tx: //选择人员
                // num 26 and id 0 are fixed. checkSend depends on pykey, and a key not listed
                // below, such as "FPYSJL", sends no checkSend at all.
                Intent intent = new Intent(DistributionActivity.this, XZPersonnelActivity.class);
                Bundle b = new Bundle();
                b.putInt("num", 26);
                b.putInt("id", 0);//公司的id
                //多个参数：  业务，客服，设计，材料员
                if (key.equals("FPYW")) {//分配业务
                    b.putInt("checkSend", 0);
                } else if (key.equals("FPYWJL")) {//分配业务经理
                    b.putInt("checkSend", 4);
                } else if (key.equals("FPSJ")) {//设计师
                    b.putInt("checkSend", 1);
                } else if (key.equals("FPSJJL")) {//设计经理
                    b.putInt("checkSend", 5);
                } else if (key.equals("FPKF")) {//客服
                    b.putInt("checkSend", 2);
                } else if (key.equals("FPKFJL")) {//客服经理
                    b.putInt("checkSend", 6);
                } else if (key.equals("FPYSY")) {//验收
                    b.putInt("checkSend", 8);
                } else if (key.equals("FPCLY")) {
                    b.putInt("checkSend", 3);
                } else if (key.equals("FPGCJL")) {
                    b.putInt("checkSend", 7);
                }
                intent.putExtra("data", b);
                // Request code 16 must match the check in onActivityResult.
                startActivityForResult(intent, 16);
                break;
            case R.id.submit_titx://立即提交
                // Only the role mode needs a picked user; in cancel mode "0" is sent. For example,
                // role chosen and user 42 picked posts to requestUrl + "&userid=42" with ids in
                // the body.
                if (isClick == 1 && exId.equals("0")) {//选取的人
                    ToastUtils.showShortCenterToast(this, "请选择人员");
                } else {
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("ids", ids);
                    _Volley().volleyStringRequest_POST(requestUrl + "&userid=" + exId, 20872, map, this);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must match. A picker closed without result 256
        // leaves exId and the label unchanged.
        if (requestCode == 16 && resultCode == 256) {
            exId = data.getStringExtra("addId");
            selectUserTx.setText(data.getStringExtra("addName"));
        }
    }
}
