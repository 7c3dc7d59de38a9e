/*
 * Displays the attributes of a customer or a project that the starting Intent passes in. Two JSON
 * strings are parsed into CustomAttrs rows and appended to one list: the system attributes first,
 * then the defined attributes. onCreate does all the work in one pass. It reads the extras, sets
 * the section heading from the type extra and may replace the screen title. It then fills the
 * list, and only after that hands the list and the recycler to a DefinedAddAdapter. onSuccess and
 * onFailure close the loading dialog and report errors.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.DefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户资料
 */
public class CustomerDatumActivity extends BaseActivity {
    /**
     * Read with a default of 0 when the extra is absent, so a missing extra falls into the project
     * branch.
     */
    private int type;//1:客戶 其他：项目

    private TextView mInfoTitleTx;//信息标题
    private DefinedAddAdapter mInfoAdapter;
    private RecyclerViewRelease mCustomerInfo;//客户信息

    /**
     * These are the rows shown by the single adapter. All system rows are added before any defined
     * row, so the displayed order follows the two JSON arrays one after the other.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();

    /**
     * This holds the raw JSON array text from an Intent extra and is null when the extra is
     * missing; the parse step in onCreate checks for that.
     */
    private String jsonResultSys;//系统自定义属性
    private String jsonResultDefine;//自定义属性

    @Override
    protected String setTitleString() {
        return "客户资料";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // The extra keys must match exactly what the caller puts; a missing string extra yields
        // null.
        type = getIntent().getIntExtra("type", 0);
        jsonResultSys = getIntent().getStringExtra("jsonResultsys");
        jsonResultDefine = getIntent().getStringExtra("jsonResultdefine");

        mInfoTitleTx = (TextView) findViewById(R.id.info_title_tx);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);

        if (type == 1) {
            mInfoTitleTx.setText("客户信息");
        } else {
            mInfoTitleTx.setText("项目详情");
        }

        // A non-empty title extra replaces the default title from setTitleString; an empty or
        // missing one keeps it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

        // When the extra is missing, parsing gives no array, so the loop is skipped and no system
        // rows are added.
        JSONArray dataObjSys = JSON.parseArray(jsonResultSys);
        if (dataObjSys != null) {
            for (int k = 0; k < dataObjSys.size(); k++) {
                // Each element is turned back into text and parsed again as an object. Missing
                // keys read through getIntValue become 0, and those read through getString become
                // null.
                JSONObject jobs = JSON.parseObject(dataObjSys.get(k).toString());
                if (jobs != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = jobs.getIntValue("ID");
                    customAttrs.keyId = jobs.getIntValue("keyId");
                    customAttrs.name = jobs.getString("title");
                    customAttrs.keyName = jobs.getString("keyName");
                    customAttrs.inputHint = "";
                    customAttrs.custType = jobs.getIntValue("type");
                    // The same fixed type, isinput, icon and required values are also applied to
                    // the defined rows below, so the adapter treats both kinds of row alike in
                    // these respects.
                    customAttrs.type = 3;
                    customAttrs.isinput = 0;
                    customAttrs.auIcon = R.drawable.transparent;
                    customAttrs.auStr = "";
                    // For system rows, the selected id comes from valueid and the shown text from
                    // value.
                    customAttrs.choiseId = jobs.getIntValue("valueid");
                    customAttrs.inputStr = jobs.getString("value");
                    customAttrs.isRequired = 0;
                    customAttrs.ishide = jobs.getIntValue("status");
                    customAttrs.guid = jobs.getIntValue("guid");
                    customAttrs.number = jobs.getIntValue("number");
                    customAttrs.category = jobs.getIntValue("category");
                    mInfoList.add(customAttrs);
                }
            }
        }
        // Defined attributes are appended after all system rows; note that their id key is
        // lower-case id, unlike ID above.
        JSONArray dataObjDefine = JSON.parseArray(jsonResultDefine);
        if (dataObjDefine != null) {
            for (int i = 0; i < dataObjDefine.size(); i++) {
                JSONObject jobs = JSON.parseObject(dataObjDefine.get(i).toString());
                if (jobs != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = jobs.getIntValue("id");
                    customAttrs.name = jobs.getString("title");
                    customAttrs.inputHint = "";
                    customAttrs.type = 3;
                    customAttrs.isinput = 0;
                    customAttrs.auIcon = R.drawable.transparent;
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = 0;
                    customAttrs.ishide = jobs.getIntValue("status");
                    customAttrs.number = jobs.getIntValue("number");
                    customAttrs.customLabelDataID = jobs.getIntValue("customLabelDataID");
                    // choiseId and choiseIdStr come from the keys customLableItemInfo and
                    // muliteItemID, which must be spelled exactly as written here.
                    customAttrs.choiseId = jobs.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = jobs.getString("muliteItemID");
                    // This replaces the empty string set a few lines up, so the row ends with
                    // remark's text, or null when that key is absent.
                    customAttrs.inputStr = jobs.getString("remark");
                    // childList is always a new list, so it is never null for defined rows; it
                    // stays empty when childRows is absent or has no elements.
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childRows = jobs.getJSONArray("childRows");
                    if (childRows != null && childRows.size() > 0) {
                        for (int j = 0; j < childRows.size(); j++) {
                            // Each nested object becomes one CalendrCustomChildBean, kept in the
                            // same order as in childRows.
                            JSONObject object = childRows.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = object.getIntValue("id");
                            bean.checkStatus = object.getIntValue("isCheck");
                            bean.remark = object.getString("remark");
                            bean.code = object.getString("code");
                            bean.labelData = object.getString("selectCustomLabelData");
                            customAttrs.childList.add(bean);
                        }
                    }
                    mInfoList.add(customAttrs);
                }
            }
        }
        // The adapter is built only after both arrays have been merged, so it receives the full
        // list; it is also given the recycler itself.
        mInfoAdapter = new DefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mCustomerInfo.setAdapter(mInfoAdapter);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_datum_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Only flag 355 is handled here. A status other than 200 shows the returned msg in an
        // alert, and a 200 result needs no further action.
        if (flag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failure, int flag) {
        // The loading dialog is cleared before the failure is reported, so it does not stay on
        // screen.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, failure);
    }
}
