/*
 * Shows a read-only bid customer detail form. onCreate reads clientId from the launching intent,
 * sets up four vertical lists and a three-column picture grid, each with an adapter built on one
 * of the list fields, then sends one GET request tagged 355. onSuccess passes a reply with status
 * 200 to Bind, and shows the server message for any other status. Bind clears each backing list,
 * refills it from a named array in the reply's data object, then notifies the matching adapter.
 * Request failures are handed to Config.setRequestFailure.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

public class BidCustomerDetailsDatumActivity extends BaseActivity {
    /**
     * Both default to 0 when the launching intent lacks the extra; clientId is appended to the
     * detail request URL.
     */
    private int type, clientId;
    private RecyclerViewRelease mCustomerInfo;//客方信息
    private RecyclerViewRelease mProjectDetails;//项目详情
    private RecyclerViewRelease mOutreachRecyclers;//对外联系
    private RecyclerViewRelease mOtherRecycler;//其他信息
    private BidDefinedAddAdapter mInfoAdapter;//客方信息
    private BidDefinedAddAdapter mDetailsAdapter;//项目详情
    private BidDefinedAddAdapter mOutreachAdapter;//对外联系
    private BidDefinedAddAdapter mOtherAdapter;//自定义其他信息
    /**
     * The four backing lists are created once and passed to the adapters in onCreate; Bind only
     * clears and refills their contents, so the list objects the adapters were given stay the
     * same.
     */
    private List<BidCustomAttrs> mInfoList = new ArrayList<>();
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
    private List<BidCustomAttrs> mOutreachList = new ArrayList<>();
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();
    private RecyclerView recyPicture;//图片列表
    private PictureAdapter pictureAdapter;//图片列表的适配器
    /**
     * Filled from the path values of imageRows and shown by pictureAdapter.
     */
    private List<String> urlLists = new ArrayList<>();//图片地址集合
    /**
     * Holds the remark taken from otherRows rather than a list row.
     */
    private TextView mRemarkInputEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("type", 0);
        clientId = getIntent().getIntExtra("clientId", 0);
        mRemarkInputEdit = findViewById(R.id.remark_input_edit);
        // Each of the four sections gets the same setup: a vertical linear layout with nested
        // scrolling turned off.
        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);

        mProjectDetails = findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mProjectDetails.setNestedScrollingEnabled(false);

        mOutreachRecyclers = findViewById(R.id.outreach_details_recycler);
        mOutreachRecyclers.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mOutreachRecyclers.setNestedScrollingEnabled(false);

        mOtherRecycler = findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);

        // Each adapter gets its own backing list and the recycler view it is attached to.
        mInfoAdapter = new BidDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mDetailsAdapter = new BidDefinedAddAdapter(this, mDetailsList, mProjectDetails);

        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);

        mOutreachAdapter = new BidDefinedAddAdapter(this, mOutreachList, mOutreachRecyclers);
        mOtherAdapter = new BidDefinedAddAdapter(this, mOtherList, mOtherRecycler);

        mOutreachRecyclers.setAdapter(mOutreachAdapter);
        mOtherRecycler.setAdapter(mOtherAdapter);
        //图片
        recyPicture = findViewById(R.id.recyv_picture);
        // Pictures are laid out three per row.
        recyPicture.setLayoutManager(new GridLayoutManager(this, 3));
        recyPicture.addItemDecoration(new PicItemDecoration(0));
        pictureAdapter = new PictureAdapter(this, urlLists, true);
        recyPicture.setAdapter(pictureAdapter);
        // The title from the intent is applied only when it is non-empty; otherwise the title is
        // left untouched here.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // The loading dialog is shown before the request, and both onSuccess and onFailure hide
        // it.
        setLoadingDiaLog(true);
        // The id 355 tags this request so onSuccess can recognise its reply; type=1 and v=1 are
        // fixed in the query string and only clientId varies.
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=getdetailform&type=1" +
                "&v=1&clientId=" + clientId, 355, BidCustomerDetailsDatumActivity.this);
    }


    /**
     * onCreate looks up views only after super.onCreate returns, so the layout set here has to be
     * in place by then.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidcustomerdetailsdatum_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "客户资料";
    }

    @Override
    public void onSuccess(final String json, final int id) {
        setLoadingDiaLog(false);
        switch (id) {
            case 355:
                JSONObject object = Utils.jsonIsTrue(json);
                // The status check uses the object from Utils.jsonIsTrue, while Bind parses the
                // raw json string again on its own.
                if (object.getIntValue("status") == 200) {
                    Bind(json);
                } else {
                    DialogBox.alertFins(this, object.getString("msg"));
                }
                break;
        }

    }

    @Override
    public void onFailure(Object json, int id) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, json);
    }

    /**
     * All four lists are cleared before any array is read, and each adapter is notified even when
     * its array is absent. A section missing from the reply therefore shows up empty instead of
     * keeping its old rows.
     */
    private void Bind(String json) {
        JSONObject mainObject = JSON.parseObject(json);
        String data = mainObject.getString("data");
        JSONObject object = JSON.parseObject(data);
        // 客方信息
        mInfoList.clear();
        // 项目详情
        mDetailsList.clear();
        // 对外联系
        mOutreachList.clear();
        // 其他信息
        mOtherList.clear();

        // getIntValue yields 0 for a missing key, so a row without checkNull gets isRequired 0 and
        // one without number gets number 0.
        JSONArray customerArray = JSON.parseArray(object.getString("clientRows"));
        if (customerArray != null) {
            for (int j = 0; j < customerArray.size(); j++) {
                // Each element is turned back into text and parsed again into a JSONObject before
                // its fields are read.
                JSONObject infoObject = JSON.parseObject(customerArray.get(j).toString());
                if (infoObject != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = infoObject.getIntValue("ID");
                    attrs.keyId = infoObject.getIntValue("keyId");
                    // Only customer rows set isEditSource to 1 and copy type into both custType
                    // and type. Detail rows set neither field, and outreach rows set only type.
                    attrs.isEditSource = 1;
                    attrs.name = infoObject.getString("title");
                    attrs.keyName = infoObject.getString("keyName");
                    attrs.inputHint = infoObject.getString("placeholder");
                    attrs.custType = infoObject.getIntValue("type");
                    attrs.type = infoObject.getIntValue("type");
                    // Every section sets isinput to 0 and uses the transparent drawable as auIcon.
                    attrs.isinput = 0;
                    attrs.auIcon = R.drawable.transparent;
                    attrs.inputStr = infoObject.getString("value");
                    attrs.isRequired = infoObject.getIntValue("checkNull");
                    attrs.ishide = infoObject.getIntValue("status");
                    attrs.number = infoObject.getIntValue("number");
                    attrs.category = infoObject.getIntValue("category");
                    mInfoList.add(attrs);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();
        //项目详情
        JSONArray projectArray = JSON.parseArray(object.getString("behalfRows"));
        if (projectArray != null) {
            for (int n = 0; n < projectArray.size(); n++) {
                JSONObject detailsObject = JSON.parseObject(projectArray.get(n).toString());
                if (detailsObject != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = detailsObject.getIntValue("ID");
                    attrs.keyId = detailsObject.getIntValue("keyId");
                    attrs.name = detailsObject.getString("title");
                    attrs.keyName = detailsObject.getString("keyName");
                    attrs.inputHint = detailsObject.getString("placeholder");
                    attrs.isinput = 0;
                    attrs.auIcon = R.drawable.transparent;
                    attrs.inputStr = detailsObject.getString("value");
                    attrs.isRequired = detailsObject.getIntValue("checkNull");
                    attrs.ishide = detailsObject.getIntValue("status");
                    attrs.number = detailsObject.getIntValue("number");
                    attrs.category = detailsObject.getIntValue("category");
                    mDetailsList.add(attrs);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();
        //对外联系
        JSONArray outreachArray = JSON.parseArray(object.getString("wluserRows"));
        if (outreachArray != null) {
            for (int k = 0; k < outreachArray.size(); k++) {
                JSONObject outreach = JSON.parseObject(outreachArray.get(k).toString());
                if (outreach != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = outreach.getIntValue("ID");
                    attrs.keyId = outreach.getIntValue("keyId");
                    attrs.name = outreach.getString("title");
                    attrs.keyName = outreach.getString("keyName");
                    attrs.inputHint = outreach.getString("placeholder");
                    attrs.type = outreach.getIntValue("type");
                    attrs.isinput = 0;
                    attrs.auIcon = R.drawable.transparent;
                    attrs.inputStr = outreach.getString("value");
                    attrs.isRequired = outreach.getIntValue("checkNull");
                    attrs.ishide = outreach.getIntValue("status");
                    attrs.number = outreach.getIntValue("number");
                    attrs.category = outreach.getIntValue("category");
                    mOutreachList.add(attrs);
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();
        //其他
        JSONArray otherArray = JSON.parseArray(object.getString("otherRows"));
        if (otherArray != null) {
            for (int l = 0; l < otherArray.size(); l++) {
                JSONObject other = JSON.parseObject(otherArray.get(l).toString());
                if (other != null) {
                    mRemarkInputEdit.setText(other.getString("value"));
                }
            }
        }
        //添加自定义配置项
        JSONArray userLableArray = JSON.parseArray(object.getString("labels"));
        if (userLableArray != null) {
            for (int i = 0; i < userLableArray.size(); i++) {
                JSONObject userLableObj = JSON.parseObject(userLableArray.get(i).toString());
                if (userLableObj != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = userLableObj.getIntValue("id");
                    attrs.name = userLableObj.getString("title");
                    attrs.isEditSource = 1;
                    attrs.inputHint = userLableObj.getString("defaultContent");
                    attrs.type = userLableObj.getIntValue("type");
                    attrs.isinput = 0;
                    attrs.auIcon = R.drawable.transparent;
                    attrs.isRequired = userLableObj.getIntValue("checkNull");
                    attrs.ishide = userLableObj.getIntValue("status");
                    attrs.number = userLableObj.getIntValue("number");
                    attrs.customLabelDataID = userLableObj.getIntValue("customLabelDataID");
                    // The single choice id comes from customLableItemInfo and the string of ids
                    // from muliteItemID, both copied as they stand.
                    attrs.choiseId = userLableObj.getIntValue("customLableItemInfo");
                    attrs.choiseIdStr = userLableObj.getString("muliteItemID");
                    attrs.code = userLableObj.getString("code");
                    attrs.inputStr = userLableObj.getString("remark");
                    // childList is always created, so it is an empty list rather than null when
                    // childRows is absent or empty.
                    attrs.childList = new ArrayList<>();
                    JSONArray childArray = userLableObj.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int j = 0; j < childArray.size(); j++) {
                            // Each child keeps its id, its isCheck value as checkStatus, its
                            // remark, code and selectCustomLabelData; the children are added in
                            // server order.
                            JSONObject childObj = childArray.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = childObj.getIntValue("id");
                            bean.checkStatus = childObj.getIntValue("isCheck");
                            bean.remark = childObj.getString("remark");
                            bean.code = childObj.getString("code");
                            bean.labelData = childObj.getString("selectCustomLabelData");
                            attrs.childList.add(bean);
                        }
                    }
                    // A label is added with its children already attached, before the adapter is
                    // notified.
                    mOtherList.add(attrs);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
        //图片
        urlLists.clear();
        JSONArray imageArray = JSON.parseArray(object.getString("imageRows"));
        if (imageArray != null) {
            for (int k = 0; k < imageArray.size(); k++) {
                JSONObject imgObj = imageArray.getJSONObject(k);
                // Null elements in imageRows are skipped; each other element adds its path, so the
                // pictures keep the server order.
                if (imgObj != null) {
                    urlLists.add(imgObj.getString("path"));
                }
            }
        }
        // The picture adapter is notified last, after every text section has been filled.
        pictureAdapter.notifyDataSetChanged();
    }
}
