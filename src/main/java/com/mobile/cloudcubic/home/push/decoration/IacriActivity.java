/*
 * Fetches and shows the business registration details for the id passed in the "data" bundle.
 * onCreate binds the eleven TextViews and sends a GET request. onSuccess passes the raw response
 * to Bind when the status is 200 and otherwise alerts the server message, while onFailure shows a
 * toast. Bind copies each field of the response's data object into its TextView through
 * Utils.isContentNull.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/** 工商注册信息 */
public class IacriActivity extends BaseActivity {
    /**
     * Company id from the launching intent; it is appended to the request URL.
     */
    private int id;

    private TextView  companyname_tx;
    private TextView  enterprisetype_tx;
    private TextView  regaddress_tx;
    private TextView  regprice_tx;
    private TextView  operperiod_tx;
    private TextView  dataofest_tx;
    private TextView  iacrireg_tx;
    private TextView  business_tx;
    private TextView  aistime_tx;
    private TextView  regnumber_tx;
    private TextView  legal_tx;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Needs the "data" bundle extra; without it getBundleExtra returns null and the getInt
        // call throws.
        Bundle bunde=getIntent().getBundleExtra("data");
        id=bunde.getInt("id");
        init();
        url="/mobileHandle/company/company.ashx?action=regInfo&id=";
        // init runs before the request so that every view Bind writes to is already assigned.
        getData("/mobileHandle/company/company.ashx?action=regInfo&id=");
    }
    void init() {
        companyname_tx=(TextView)findViewById(R.id.companyname_tx);
        enterprisetype_tx=(TextView)findViewById(R.id.enterprisetype_tx);
        regaddress_tx=(TextView)findViewById(R.id.regaddress_tx);
        regprice_tx=(TextView)findViewById(R.id.regprice_tx);
        operperiod_tx=(TextView)findViewById(R.id.operperiod_tx);
        dataofest_tx=(TextView)findViewById(R.id.dataofest_tx);
        iacrireg_tx=(TextView)findViewById(R.id.iacrireg_tx);
        business_tx=(TextView)findViewById(R.id.business_tx);
        aistime_tx=(TextView)findViewById(R.id.aistime_tx);
        regnumber_tx=(TextView)findViewById(R.id.regnumber_tx);
        legal_tx=(TextView)findViewById(R.id.legal_tx);
    }
    /**
     * 获取工商注册接口
     */
    private void getData(String url) {
        // Shows the loading dialog, which both callbacks hide. Id 7 requests ...regInfo&id=7, and
        // request code 355 comes back as method.
        this.setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url + id, 355, this);
    }

    @Override
    public void onSuccess(String json, int method) {
        this.setLoadingDiaLog(false);
        // Any status other than 200 leaves the views as laid out and shows the server's msg
        // instead.
        JSONObject jo = Utils.jsonIsTrue(json);
        if (jo.getIntValue("status") == 200) {
            Bind(json);
        } else
            DialogBox.alert(this,jo.getString("msg"));
    }

    @Override
    public void onFailure(Object msg, int method) {
        this.setLoadingDiaLog(false);
        ToastUtils.showShortToast(IacriActivity.this, Config.RequestFailure);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_decoration_iacri_main);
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
        return "工商注册信息";
    }
    public void Bind(String json){
        // Re-parses the raw json rather than reusing the object built in onSuccess, then reads the
        // nested data object.
        JSONObject jo = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jo.getString("data"));
        data.getIntValue("id");
        String companyName=data.getString("companyName");
        String companyType=data.getString("companyType");
        String address=data.getString("address");
        String regprice=data.getString("regprice");
        String businessLimit=data.getString("businessLimit");
        String createTime=data.getString("createTime");
        String regurganization=data.getString("regurganization");
        String businessscope=data.getString("businessscope");
        String annualTime=data.getString("annualTime");
        String regNumber=data.getString("regNumber");
        String legalPerson=data.getString("legalPerson");

        // Each value passes through Utils.isContentNull before display, the same helper
        // DesignerInformationActivity applies before calling string methods on a field.
        companyname_tx.setText(Utils.isContentNull(companyName));
        enterprisetype_tx.setText(Utils.isContentNull(companyType));
        regaddress_tx.setText(Utils.isContentNull(address));
        regprice_tx.setText(Utils.isContentNull(regprice));
        operperiod_tx.setText(Utils.isContentNull(businessLimit));
        dataofest_tx.setText(Utils.isContentNull(createTime));
        iacrireg_tx.setText(Utils.isContentNull(regurganization));
        business_tx.setText(Utils.isContentNull(businessscope));
        aistime_tx.setText(Utils.isContentNull(annualTime));
        regnumber_tx.setText(Utils.isContentNull(regNumber));
        legal_tx.setText(Utils.isContentNull(legalPerson));
    }

}
