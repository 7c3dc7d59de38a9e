/*
 * Shows one project's details screen: it fetches the project record by id, then builds the info
 * rows and fills the contract, payment, account, finance and settlement sections from the
 * response. Each network reply comes back through onSuccess or onFailure and is routed by its
 * request code: 357 loads the details, 5765 fetches a hidden contact number, and 17 confirms a
 * coordinate update. The phone and address rows are built in code with fixed numeric view ids, and
 * onClick tells taps apart by those same ids. Updating the project coordinates runs in order: the
 * address row tap, a confirmation dialog, restLocation, then onLocationSuccess posting the new
 * point, then a reload.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseLocationActivity;
import com.mobile.cloudcubic.basedata.LocationEntity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.news.adapter.FinancePlatformInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FileAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Is the pull-to-refresh listener, the click listener for the dynamic rows and the QR image, and
 * the item listener for the settlement file list.
 */
public class ProjectDetailsNewActivity extends BaseLocationActivity implements OnRefreshListener2<ScrollView>, OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Container that getDateList empties and refills with the detail rows and spacers on every
     * load.
     */
    private LinearLayout detailsLinear;
    private int projectId;
    private TextView device_info, name;

    private TextView mProjectTotalMoneyTx;
    private TextView mProjectTotalPaidTx;
    private TextView mProjectTotalUnPaidTx;
    /**
     * Backing list of FinanceInfo entries, shared with mAdapter; getDateList refills it, then
     * notifies the adapter.
     */
    private ArrayList<FinanceInfo> mFinance = new ArrayList<>();
    private FinancePlatformInfoAdapter mAdapter;
    private ListViewScroll mProejctSettlementlv;
    /**
     * Backing list for mSettlementAdapter; it holds at most one file, the payment file path, and
     * onItemClick reads it to build the preview list.
     */
    private List<ProjectFile> mSettlementList = new ArrayList<>();
    private FileAdapter mSettlementAdapter;
    /**
     * QR image path from the last load; the collection_code_img click previews it.
     */
    private String account_bankAccountQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the launching intent carries no id, and that 0 is then sent as the
        // projectId in every request.
        projectId = getIntent().getIntExtra("projectId", 0);
        initView();
        // The first load starts right after the views are wired, so mScrollView and the adapters
        // exist by the time onSuccess or onFailure runs.
        getData();
    }

    private void initView() {
        device_info = (TextView) findViewById(R.id.order_info);
        name = (TextView) findViewById(R.id.order_name);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        findViewById(R.id.collection_code_img).setOnClickListener(this);


        mProjectTotalMoneyTx = findViewById(R.id.project_totalmoney_tx);
        mProjectTotalPaidTx = findViewById(R.id.project_totalPaid_tx);
        mProjectTotalUnPaidTx = findViewById(R.id.project_totalUnPaid_tx);

        ListViewScroll mFinanceInfolv = findViewById(R.id.finance_list);
        mFinanceInfolv.setAdapter(mAdapter = new FinancePlatformInfoAdapter(this, mFinance));
        mProejctSettlementlv = findViewById(R.id.projectsettlement_list);
        mProejctSettlementlv.setAdapter(mSettlementAdapter = new FileAdapter(ProjectDetailsNewActivity.this, mSettlementList, R.layout.home_project_dynamic_file_item));
        mProejctSettlementlv.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH mode allows pulling in either direction, but only the pull-down does a reload.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // The reply carries request code 357, and onSuccess routes it to getDateList on status
        // 200.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectdetail.ashx?version=2&projectId=" + projectId, 357, this);
    }

    private PullToRefreshScrollView mScrollView;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down reloads the whole page through the same request used on open.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Nothing is paged here, so a pull-up just ends the refresh animation at once.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and refresh indicator are cleared first, so they stop for every
        // request code, errors included.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject resultPraseJSONObject = Utils.jsonIsTrue(result);
        if (requestCode == 357) {
            if (resultPraseJSONObject.getIntValue("status") == 200) {
                getDateList(result);
            } else
                DialogBox.alertFins(this, resultPraseJSONObject.getString("msg"));
        } else if (requestCode == 17) {
            DialogBox.alert(this, resultPraseJSONObject.getString("msg"));
            // After the coordinate update reply, the details are fetched again so the address row
            // shows the server's current value.
            getData();
        } else if (requestCode == 5765) {
            if (resultPraseJSONObject.getIntValue("status") == 200) {
                // Keeping the fetched number in contactMobile lets the next tap on the phone row
                // dial it, because the row text no longer holds the placeholder.
                contactMobile = resultPraseJSONObject.getString("data");
                ((TextView) findViewById(100001038)).setText(resultPraseJSONObject.getString("data"));
                // The call icon stays hidden if the server returns an empty number, so an empty
                // value never looks callable.
                if (TextUtils.isEmpty(resultPraseJSONObject.getString("data"))) {
                    findViewById(10102020).setVisibility(View.INVISIBLE);
                } else findViewById(10102020).setVisibility(View.VISIBLE);
            } else {
                ToastUtils.showShortToast(this, resultPraseJSONObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed detail load closes the screen, since there is nothing to show; failures of
        // other requests keep it open.
        if (requestCode == 357)
            finish();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_project_details_new_activity);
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
        return "项目详情";
    }

    /**
     * Rebuilds the detail rows and fills the fixed sections from the JSON reply. It returns early,
     * leaving the current views alone, if the status is not 200 or the data object is missing.
     */
    private void getDateList(String json) {
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        // The data field is parsed on its own into a JSONObject, and all fields below are read
        // from it.
        JSONObject dataObject = JSON.parseObject(JSON.parseObject(json).getString("data"));
        if (dataObject == null) {
            return;
        }
        // Old rows are removed first so a refresh rebuilds the list instead of adding duplicates.
        detailsLinear.removeAllViews();

        if (TextUtils.isEmpty(dataObject.getString("openStatusStr"))) {
            device_info.setVisibility(View.GONE);
        } else {
            device_info.setVisibility(View.VISIBLE);
            // The status label gets the shared status background each time, then its
            // GradientDrawable is changed: clear fill, 1px stroke in the status color.
            device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                android.graphics.drawable.GradientDrawable drawable = (android.graphics.drawable.GradientDrawable) device_info.getBackground();
                drawable.setColor(0x00000000);
                // The color is taken with or without a leading '#': "ff6600" becomes "#ff6600",
                // while "#ff6600" is used as is. A bad or missing color is caught and only logged,
                // so the status text is still set below.
                if (dataObject.getString("openStatusColor").contains("#")) {
                    drawable.setStroke(1, Color.parseColor(dataObject.getString("openStatusColor")));
                    device_info.setTextColor(Color.parseColor(dataObject.getString("openStatusColor")));
                } else {
                    drawable.setStroke(1, Color.parseColor("#" + dataObject.getString("openStatusColor")));
                    device_info.setTextColor(Color.parseColor("#" + dataObject.getString("openStatusColor")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spaces on each side pad the text inside the outlined border.
            device_info.setText(" " + dataObject.getString("openStatusStr") + " ");
        }
        name.setText(dataObject.getString("propertyName"));

        detailsLinear.addView(getLinesView(this, 12));
        // 客户
        detailsLinear.addView(getDetailsGroup(this, "业主姓名：", dataObject.getString("clientname")));
        detailsLinear.addView(getLinesView(this, 8));
        // contactMobile and module are kept in fields for onClick: the number for dialing and
        // module for the hidden-number request.
        contactMobile = dataObject.getString("contactMobile");
        module = dataObject.getIntValue("module");
        // When isHighForbadeMobile is 1 the row shows the placeholder instead of the number;
        // onClick spots it by its text and asks for the real number.
        if (dataObject.getIntValue("isHighForbadeMobile") == 1) {
            RelativeLayout choice = getChoiceGroup(this, 10001038, 100001038, ViewUtils.getDrawView(this, 10102020, 21, 21, R.mipmap.icon_customer_new_call), "联系电话：", "点击获取号码", 1);
            choice.setOnClickListener(this);
            detailsLinear.addView(choice);
            // This lookup works only because the row was added to detailsLinear on the line above;
            // findViewById finds only attached views.
            findViewById(10102020).setVisibility(View.INVISIBLE);
        } else {
            // Both branches give the phone row the same ids (10001038 row, 100001038 value,
            // 10102020 icon), which the lookups below and onClick depend on.
            RelativeLayout choice = getChoiceGroup(this, 10001038, 100001038, ViewUtils.getDrawView(this, 10102020, 21, 21, R.mipmap.icon_customer_new_call), "联系电话：", contactMobile, 1);
            choice.setOnClickListener(this);
            detailsLinear.addView(choice);
        }
        ((TextView) findViewById(100001038)).setGravity(Gravity.START);
        ((TextView) findViewById(100001038)).setTextColor(ContextCompat.getColor(this, R.color.purpose_important_blue_color_1f79ff));

        detailsLinear.addView(getLinesView(this, 8));
        // The server's x and y are stored as longitude and latitude; case 100001039 in onClick
        // opens the map only when both are non-empty.
        longitude = dataObject.getString("x");
        latitude = dataObject.getString("y");
        // Only when isUpdateLocation is 1 does the address row get the location icon and a click
        // listener; otherwise a transparent icon keeps the same layout and the row is not
        // clickable.
        if (dataObject.getIntValue("isUpdateLocation") == 1) {
            RelativeLayout choice = getChoiceGroup(this, 10001039, 100001039, ViewUtils.getDrawView(this, 0, 21, 21, R.mipmap.icon_customer_new_location), "项目地址：", dataObject.getString("address"), 0);
            choice.setOnClickListener(this);
            detailsLinear.addView(choice);
        } else {
            RelativeLayout choice = getChoiceGroup(this, 10001039, 100001039, ViewUtils.getDrawView(this, 0, 21, 21, R.drawable.transparent), "项目地址：", dataObject.getString("address"), 0);
            detailsLinear.addView(choice);
        }
        ((TextView) findViewById(100001039)).setGravity(Gravity.START);
        detailsLinear.addView(getLinesView(this, 8));
        // 项目
        detailsLinear.addView(getDetailsGroup(this, "合同工期：", dataObject.getString("contractDateStr")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "计划工期：", dataObject.getString("practicalDurationStr")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "实际工期：", dataObject.getString("actualDurationStr")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "客户户型：", dataObject.getString("houseType")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "意向风格：", dataObject.getString("projectStyle")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "建筑面积：", dataObject.getString("projectArea")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "套内面积：", dataObject.getString("insideArea")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "外框面积：", dataObject.getString("outsideArea")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "备注：", dataObject.getString("clientDescription")));
        detailsLinear.addView(getLinesView(this, 8));

        // The contract and payment sections share one flag, so they are always both shown or both
        // hidden.
        if (dataObject.getIntValue("isShowContractAndFKInfo") == 1) {
            findViewById(R.id.contract_linear).setVisibility(View.VISIBLE);
            getTextView(R.id.project_sign_date_tx).setText(dataObject.getString("contract_billDate"));
            getTextView(R.id.project_sign_money_tx).setText(dataObject.getString("contract_billAmount"));
            getTextView(R.id.project_change_money_tx).setText(dataObject.getString("contract_changeAmount"));

            findViewById(R.id.pay_info_linear).setVisibility(View.VISIBLE);
            getTextView(R.id.project_meet_money_tx).setText(dataObject.getString("fk_yingfuMoney"));
            getTextView(R.id.project_paid_money_tx).setText(dataObject.getString("fk_yifuMoney"));
            getTextView(R.id.project_no_pay_money_tx).setText(dataObject.getString("fk_weifuMoney"));
        } else {
            findViewById(R.id.contract_linear).setVisibility(View.GONE);
            findViewById(R.id.pay_info_linear).setVisibility(View.GONE);
        }

        if (dataObject.getIntValue("isShowAccountInfo") == 0) {
            findViewById(R.id.account_info_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.account_info_linear).setVisibility(View.VISIBLE);
            getTextView(R.id.bank_account_tx).setText(dataObject.getString("account_bankAccountName"));
            getTextView(R.id.bank_accounts_tx).setText(dataObject.getString("account_bankAccountNumber"));
            try {
                // The path is kept in a field so the QR tap can open it full size after the
                // thumbnail is loaded here.
                account_bankAccountQrCode = dataObject.getString("account_bankAccountQrCode");
                ImagerLoaderUtil.getInstance(this).displayMyImage(dataObject.getString("account_bankAccountQrCode"), ((ImageView) findViewById(R.id.collection_code_img)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        ((TextView) findViewById(R.id.finance_money_tx)).setText("(" + dataObject.getString("payType") + ")");
        mProjectTotalMoneyTx.setText(dataObject.getString("totalContractAmount"));
        mProjectTotalPaidTx.setText(dataObject.getString("newTotalPaid"));
        mProjectTotalUnPaidTx.setText(dataObject.getString("newTotalUnPaid"));
        // Each financelist entry becomes one FinanceInfo holding the names of its mRows. For
        // [{mRows:[{name:A},{name:B}]},{}], the first entry gives one FinanceInfo with [A, B] and
        // the entry without mRows is skipped. The old list is cleared only when financelist is
        // present.
        JSONArray jsonArray = dataObject.getJSONArray("financelist");
        if (jsonArray != null) {
            mFinance.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                if (jsonObject1 != null) {
                    JSONArray jsonArray2 = jsonObject1.getJSONArray("mRows");
                    if (jsonArray2 != null) {
                        FinanceInfo info = new FinanceInfo();
                        for (int z = 0; z < jsonArray2.size(); z++) {
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(z);
                            if (jsonObject2 != null) {
                                info.platformList.add(jsonObject2.getString("name"));
                            }
                        }
                        mFinance.add(info);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // With isViewXml set, the settlement section holds at most one entry, built from
        // paymentXmlPath; the other file fields are empty strings.
        if (dataObject.getIntValue("isViewXml") == 1) {
            findViewById(R.id.projectsettlement_linear).setVisibility(View.VISIBLE);
            mSettlementList.clear();
            if (!TextUtils.isEmpty(dataObject.getString("paymentXmlPath"))) {
                ProjectFile info = new ProjectFile();
                info.filePath = dataObject.getString("paymentXmlPath");
                info.fileName = "";
                info.uploadTime = "";
                info.fileSize = "";
                info.uploadName = "";
                mSettlementList.add(info);
                mSettlementAdapter.notifyDataSetChanged();
            }
            // With no payment path the list view is hidden, so no old rows from an earlier load
            // stay on screen.
            if (mSettlementList.size() == 0) {
                mProejctSettlementlv.setVisibility(View.GONE);
            } else {
                mProejctSettlementlv.setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.projectsettlement_linear).setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<FileProjectDynamic> listData = new ArrayList();
        FileProjectDynamic data;
        for (int i = 0; i < mSettlementList.size(); i++) {
            data = new FileProjectDynamic();
            data.url = Utils.getImageFileUrl(mSettlementList.get(i).filePath);
            listData.add(data);
        }
        FileLoaderUtil.getInstance(this).mFindFile(listData, position, "文件预览");
    }

    /**
     * Holds the number to dial: first from the detail reply, replaced by the hidden-number reply.
     */
    private String contactMobile;

    @Override
    public void onClick(View v) {
        // Cases match the fixed ids set in getDateList and getChoiceGroup, plus the QR image from
        // the layout.
        switch (v.getId()) {
            case 10001038:
                String mobile = ((TextView) findViewById(100001038)).getText().toString();
                // The text holds the placeholder only while the number is still hidden; then a tap
                // fetches it with request code 5765, and any later tap dials contactMobile.
                if (mobile.contains("获取号码")) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_GET_JSON("/api/Client/GetClientMobile?projectId=" + projectId + "&module=" + module, 5765, ProjectDetailsNewActivity.this);
                } else {
                    DialPhoneConstants.getInstance().setDial(this, contactMobile);
                }
                break;
            case 10001039:
                // Tapping the address row asks for confirmation first; only the positive button
                // clears isLostion and starts a new location fix.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("该操作会将当前定位地址设为项目坐标地址，是否确定要更新？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                isLostion = false;
                                restLocation();
                            }
                        })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                            }
                        }).show();
                break;
            case 100001039:
                // A preference value of 1 blocks the map with an alert and returns before any
                // coordinate check.
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location") == 1) {
                    DialogBox.alert(this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                    return;
                }
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    startActivity(new Intent(this, InstalledMapActivity.class).putExtra("intentType", 1).putExtra("projectId", projectId));
                }
                break;
            case R.id.collection_code_img:
                ArrayList<FileProjectDynamic> listData = new ArrayList();
                FileProjectDynamic data;
                data = new FileProjectDynamic();
                // The preview gets a single item, so the viewer opens at index 0.
                data.url = Utils.getImageFileUrl(account_bankAccountQrCode);
                listData.add(data);
                FileLoaderUtil.getInstance(this).mFindFile(listData, 0, "二维码预览");
            default:
                break;
        }
    }

    private String longitude;
    private String latitude;
    private int module;
    /**
     * Is true except between the confirmed address update and the next location result, so
     * location results that arrive at other times send no update.
     */
    private boolean isLostion = true;

    @Override
    public void onLocationSuccess(LocationEntity location) {
        // A failed fix shows the error and leaves isLostion false, so the next successful fix
        // still sends the pending update.
        if (location.successCode != 1) {
            DialogBox.alert(this, location.errorDescription);
            return;
        }
        if (!isLostion) {
            // The flag is reset before the request is sent, so one confirmation leads to exactly
            // one update POST.
            isLostion = true;
            Map<String, String> params = new HashMap<>();
            params.put("address", location.getAddress());
            // Coordinates go in the query string and the address in the form body; the reply comes
            // back as request code 17.
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=updatexy&projectid=" + projectId +
                    "&x=" + location.getLongitude() + "&y=" + location.getLatitude(), 17, params, ProjectDetailsNewActivity.this);
        }
    }

    /**
     * Builds a label/value row with an icon. hasMargin 1 puts the icon just right of the value
     * text, centered vertically (the phone row). hasMargin 0 gives the value a 30dp right margin
     * and pins the icon to the row's right edge (the address row).
     */
    private RelativeLayout getChoiceGroup(Activity mActivity, final int rel_id, final int text_id,
                                          View iconView, String text_title, String title_text_value, int hasMargin) {
        RelativeLayout choiceGroup = ViewUtils.getRelaLayout(mActivity, -1, -2, mActivity.getResources().getColor(R.color.transparent));
        // The row id is how onClick knows which row was tapped, so each call site passes its own
        // fixed id.
        choiceGroup.setId(rel_id);
        LayoutParams titleLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.addRule(RelativeLayout.RIGHT_OF, 100000048);
        // 标题
        TextView title = ViewUtils.getHintTextView(mActivity, 100000003, mActivity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, -2, -2, text_title);
        choiceGroup.addView(title, titleLayout);
        LayoutParams content = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The value is positioned right of the title by the title's id, 100000003; ids only have
        // to be unique inside each RelativeLayout, so every row can reuse it.
        content.addRule(RelativeLayout.RIGHT_OF, 100000003);
        if (hasMargin == 0)
            content.rightMargin = Utils.dp2px(mActivity, 30);
        // 右侧内容
        TextView contentText = ViewUtils.getTextViewNoClick(mActivity, text_id,
                mActivity.getResources().getColor(R.color.purpose_important_color_212121), 14, -2, -2, title_text_value);
        contentText.setText(title_text_value);
        contentText.setGravity(Gravity.RIGHT);
        contentText.setHintTextColor(mActivity.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        choiceGroup.addView(contentText, content);
        // 图标
        if (iconView != null) {
            choiceGroup.addView(iconView);
            // This cast assumes ViewUtils.getDrawView gives the icon RelativeLayout.LayoutParams;
            // the rules are then added to those same params and applied again.
            LayoutParams iconLayou = (LayoutParams) iconView.getLayoutParams();
            if (hasMargin == 1) {
                iconLayou.leftMargin = Utils.dp2px(mActivity, 8);
                iconLayou.addRule(RelativeLayout.RIGHT_OF, text_id);
                iconLayou.addRule(RelativeLayout.CENTER_VERTICAL);
            } else
                iconLayou.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            iconView.setLayoutParams(iconLayou);
        }
        return choiceGroup;
    }

    /**
     * Builds a plain label/value row for read-only fields; long values are cut with an ellipsis at
     * the end.
     */
    private RelativeLayout getDetailsGroup(Activity activity, String title, String value) {
        RelativeLayout choiceGroup = ViewUtils.getRelaLayout(activity, -1, -2, activity.getResources().getColor(R.color.white));
        choiceGroup.setBackgroundResource(R.drawable.all_bg_tran);
        LayoutParams titleLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 标题
        TextView title1 = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, -2, -2, title);
        choiceGroup.addView(title1, titleLayout);
        LayoutParams content = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addRule(RelativeLayout.RIGHT_OF, 100000003);
        content.addRule(RelativeLayout.CENTER_VERTICAL);
        // 右侧内容
        TextView text1 = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, -2, -2, value);
        text1.setText(value);
        text1.setEllipsize(TextUtils.TruncateAt.END);
        choiceGroup.addView(text1, content);
        // Clicks go to the activity's onClick, which acts only on the ids it lists.
        choiceGroup.setOnClickListener((OnClickListener) activity);
        return choiceGroup;
    }

    /**
     * Returns an empty spacer view whose height is the given value in dp, for example 8 becoming
     * 8dp in pixels, used to separate the detail rows.
     */
    private View getLinesView(Activity activity, int padding) {
        View view = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(activity, padding));
        view.setLayoutParams(layoutParams);
        return view;
    }

}
