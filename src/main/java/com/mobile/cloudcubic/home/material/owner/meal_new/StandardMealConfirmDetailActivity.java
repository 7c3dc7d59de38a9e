/*
 * Shows one standard package material of a project region, lets the user set the actual count,
 * delivery, install and acceptance dates, remark and limit flag, and submits a confirmation; in
 * mode 2 it instead allows editing times and revoking. The data flow starts in onCreate and
 * pull-down refresh, which request the detail with flag 357; onSuccess passes that to Bind, which
 * fills the views and sets the shared state totalCount, overPrice, isLimit, type and goodsid.
 * AttTextWatcher and the check button read that state, and _GetSubmit posts the form with flag
 * 20872; a 503 answer opens a region dialog whose callback resubmits with isconfirm 1. Files
 * picked in onActivityResult are uploaded (20840), attached (5717) and the detail is then
 * reloaded, so each network step hands off to the next through onSuccess's flag dispatch.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.OwnerRecordActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.OwnerImagePathItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 套餐的标配确认详情页
 */
public class StandardMealConfirmDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, View.OnFocusChangeListener {

    private ImageActi mIv;
    private TextView mNameTv, mSizeTv, mModelTv, mBrandTv, mCategoryTv;
    private TextView mReplaceMaterialsTx;
    private TextView mOverPriceTv, mUpgradePriceTv, mExcessPriceTv, mCompensationPriceTv, mExcessPriceCountTv, mDifferencePriceTv;
    private LinearLayout mReplaceLinear, mExcessLinear, mUpgradePriceLinear;
    private LinearLayout mMealStatusLinear;
    private TextView mRemarkTv;

    private TextView mStandardDosageTv, excess_price_count_tx, excess_confirm_count_tx;
    private TextView upgrade_excess_confirm_count_tx, upgrade_excess_price_count_tx, upgrade_excess_price_tx;
    private TextView mIsSelectTv, mSelectCountTx;
    private LinearLayout mMoreMaterialsLinear;
    private TextView mOtherSpecTv, mSpecTv, mUnitTv, mAddressTv;
    private EditText mInputRemarkEdit;
    private TextView mCountAddTv, mCountReduceTv;
    private TextView mUpgradePriceCountTv;
    private TextView sendDateTv, installDateTv, checkDateTv, checkTv;
    private TextView mSetMealHintTx, mReplaceHintTx, mExcessPrice;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout countLinear;
    private EditText mInputCountEdit;// 输入的数字在确认时提交到后台
    /**
     * True only while onFocusChange clears the count field, so the parse failure that the empty
     * text causes in afterTextChanged does not put "1" straight back into it.
     */
    private boolean mClearingCount;
    private RelativeLayout mImgCountRela;
    private LinearLayout mImgCountLinear;
    private TextView mImgCountTv;
    private int projectId;
    private int regionmaterilid;
    /**
     * typeNumber picks the screen mode: 1 swaps the remark label for an editable field; 2 also
     * hides the count and replace rows, shows the revoke menu in onIntentClick and makes
     * _GetSubmit use the time-update action instead of the confirm action.
     */
    private int chonseRegionId, typeNumber, stage;//typeNumber 2可撤销

    /**
     * Images of the currently selected material, rebuilt by Bind from omdata.imageRow; the
     * image-count row previews these.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();
    /**
     * Taken from the detail's "type"; 0 sends the replace tap to MealMaterialsReplaceListActivity,
     * any other value to OwnerRecordActivity.
     */
    private int type;
    private int id, selectIndex;
    private RecyclerView mRecyclerGird;
    private OwnerImagePathItemAdapter mGridAdapter;
    /**
     * Attachment grid rows shared with mGridAdapter by reference, so Bind edits this list in place
     * and then notifies the adapter rather than creating a new one.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    /**
     * Either 0 or 1; set by Bind from the server, flipped by the limit row and sent with every
     * submit. While it is 1 the count field is hidden and the plus and minus buttons return at
     * once.
     */
    private int isLimit;
    /**
     * Goods id from the last Bind, used to load the "more attributes" panel.
     */
    private int goodsid;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout set here must contain every id that initView and Bind look up.
        setContentView(R.layout.home_material_owner_meal_new_standard_confirm_details_activity);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Each extra falls back to 0 when the caller did not supply it.
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        stage = getIntent().getIntExtra("stage", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        chonseRegionId = getIntent().getIntExtra("chonseRegionId", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        id = getIntent().getIntExtra("id", 0);
        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        initView();
        // The same detail request is built in onSuccess after an attachment and in
        // onPullDownToRefresh; all three must stay in step because they all land in Bind through
        // flag 357.
        setLoadingDiaLog(true);
        String requrl = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId
                + "&ispackagein=1" + "&stageid=" + stage;
        _Volley().volleyRequest_GET(requrl, 357, this);
    }

    private void initView() {
        // 已选材料
        mIv = findViewById(R.id.iv_now);
        mNameTv = findViewById(R.id.tv_now_name);
        mSizeTv = findViewById(R.id.tv_now_size);
        mModelTv = findViewById(R.id.tv_now_model);
        mOtherSpecTv = findViewById(R.id.tv_now_other_spec);
        mBrandTv = findViewById(R.id.tv_now_brand);
        mSpecTv = findViewById(R.id.tv_now_spec);
        mUnitTv = findViewById(R.id.tv_now_unit);
        mCategoryTv = findViewById(R.id.tv_now_category);
        mAddressTv = findViewById(R.id.tv_now_address);
        mSetMealHintTx = findViewById(R.id.set_meal_hint_tx);
        mReplaceHintTx = findViewById(R.id.replace_hint_tx);
        mReplaceMaterialsTx = findViewById(R.id.replace_materials_tx);
        mReplaceMaterialsTx.setOnClickListener(this);
        mRemarkTv = findViewById(R.id.tv_now_remark);
        mOverPriceTv = findViewById(R.id.tv_over_price);
        // Fixed caption for the over-quantity price formula; not changed by Bind.
        mOverPriceTv.setText("超量价x超量数");
        mCompensationPriceTv = findViewById(R.id.tv_compensation_price);
        mDifferencePriceTv = findViewById(R.id.price_difference_tx);
        mUpgradePriceTv = findViewById(R.id.tv_upgrade_price);
        mUpgradePriceCountTv = findViewById(R.id.tv_upgrade_price_count);
        mExcessPriceTv = findViewById(R.id.tv_excess_price);
        mExcessPriceCountTv = findViewById(R.id.tv_excess_price_count);
        // The catch stops an exception from this lookup or the stored package name from cutting
        // initView short, which would leave later fields unset.
        try {
            ((TextView) findViewById(R.id.tv_excess_price_count_package_hint_tx)).setText("材料数超过标配数，超出量转为" + SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "外材料");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mReplaceLinear = findViewById(R.id.replace_linear);
        mExcessLinear = findViewById(R.id.excess_linear);
        mUpgradePriceLinear = findViewById(R.id.upgrade_price_linear);
        // This row is hidden here and nothing in this class makes it visible again.
        mUpgradePriceLinear.setVisibility(View.GONE);
        mMealStatusLinear = findViewById(R.id.meal_status_linear);
        // 查看原材料 图片
        mImgCountRela = findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mImgCountLinear = findViewById(R.id.now_img_count_linear);
        mImgCountTv = findViewById(R.id.tv_now_img_count);
        // 更多属性
        mMoreMaterialsLinear = findViewById(R.id.more_materials_linear);
        mMoreMaterialsLinear.setOnClickListener(this);
        mInputRemarkEdit = findViewById(R.id.input_remark_edit);
        mExcessPrice = findViewById(R.id.excess_price_tx);
        mStandardDosageTv = findViewById(R.id.standard_dosage_tx);
        excess_price_count_tx = findViewById(R.id.excess_price_count_tx);
        excess_confirm_count_tx = findViewById(R.id.excess_confirm_count_tx);
        upgrade_excess_price_tx = findViewById(R.id.upgrade_excess_price_tx);
        upgrade_excess_price_count_tx = findViewById(R.id.upgrade_excess_price_count_tx);
        upgrade_excess_confirm_count_tx = findViewById(R.id.upgrade_excess_confirm_count_tx);
        // 数量选择
        mCountReduceTv = findViewById(R.id.material_count_reduce);//数量选择-减
        mCountAddTv = findViewById(R.id.material_count_add);//数量选择 +
        mCountReduceTv.setOnClickListener(this);
        mCountAddTv.setOnClickListener(this);
        countLinear = findViewById(R.id.count_linear);
        mIsSelectTv = findViewById(R.id.tv_is_select);
        mSelectCountTx = findViewById(R.id.select_count_tx);
        // The limit row is shown and clickable in every mode, including mode 2.
        findViewById(R.id.limit_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.limit_linear).setOnClickListener(this);

        // 备注
        if (typeNumber == 1) {
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
        } else if (typeNumber == 2) {
            // 撤销……
            setTitleContent("材料详情");
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);
            mExcessPrice.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
            countLinear.setVisibility(View.GONE);
            mReplaceLinear.setVisibility(View.GONE);

        }
        // 实际数量
        mInputCountEdit = findViewById(R.id.material_number);
        // 送货日期
        sendDateTv = findViewById(R.id.tv_send_date);
        // 安装日期
        installDateTv = findViewById(R.id.tv_install_date);
        // 验收日期
        checkDateTv = findViewById(R.id.tv_check_date);
        // 验收按钮
        checkTv = findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        sendDateTv.setOnClickListener(this);
        installDateTv.setOnClickListener(this);
        checkDateTv.setOnClickListener(this);


        // The watcher recalculates the excess quantity and price on every edit; the focus listener
        // clears or selects the count when the field gains focus.
        mInputCountEdit.addTextChangedListener(new AttTextWatcher());
        mInputCountEdit.setOnFocusChangeListener(this);

        mRecyclerGird = findViewById(R.id.listview_progress_rl);
        // Three columns with vertical scrolling turned off, so the grid does not scroll inside the
        // pull-to-refresh scroll view, which handles scrolling instead.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                //禁止垂直滑动
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        mGridAdapter = new OwnerImagePathItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);


    }

    @Override
    public void onSuccess(String result, int flag) {
        // Loading dialog and refresh indicator are stopped before the flag check, so every
        // response, whatever its flag, ends them.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Detail response; only status 200 reaches Bind, anything else shows the server message.
        if (flag == 357) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (flag == 732) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (flag == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                finish();
            } else if (object.getIntValue("status") == 503) {
                RegionalSynUtils synUtils = new RegionalSynUtils(this);
                synUtils.builder(1).getShareDialog(result, new RegionalSynUtils.OperationRegional() {
                    @Override
                    public void submit(String regionIds, String attachIds, int flag) {
                        _GetSubmit(regionIds, 1);
                    }
                }, projectId).show();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (flag == 20840) {
            Map<String, Object> map = new HashMap<>();
            map.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&type=1&id=" + regionmaterilid, 5717, map, this);
        } else if (flag == 5717) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                String requrl = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId
                        + "&ispackagein=1" + "&stageid=" + stage;
                _Volley().volleyRequest_GET(requrl, 357, this);

                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Both the loading dialog and the pull refresh are ended before the failure is reported,
        // so no spinner is left behind.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "材料-确认详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Acts only in mode 2: an action sheet with one "revoke" item leads to a confirm dialog, and
     * only its positive button sends the revoke request with flag 732.
     */
    @Override
    protected void onIntentClick(View view) {
        // 撤销
        if (typeNumber == 2) {
            ActionSheetDialog dialog = new ActionSheetDialog(this);
            dialog.builder();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addSheetItem("撤销", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new AlertDialog(StandardMealConfirmDetailActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("请确认是否撤销？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // Revoke uses "stage" as the parameter name, while the detail request
                            // sends the same value as "stageid".
                            String requrl = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackagematerial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&stage=" + stage;
                            _Volley().volleyRequest_GET(requrl, 732, StandardMealConfirmDetailActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            });
            dialog.show();
        }
    }

    /**
     * 送货验收
     */
    private void _GetSubmit(String regionIds, int isconfirm) {

        // Dates are read as text from the three date views, so they carry whatever Bind loaded or
        // a picker last set; the remark goes out under both "remark" and "remarks".
        Map<String, Object> map = new HashMap<>();
        map.put("isconfirm", isconfirm + "");
        map.put("regionids", regionIds);
        map.put("sendtime", sendDateTv.getText().toString());
        map.put("setuptime", installDateTv.getText().toString());
        map.put("accepttime", checkDateTv.getText().toString());
        map.put("remark", mInputRemarkEdit.getText().toString());
        map.put("remarks", mInputRemarkEdit.getText().toString());
        setLoadingDiaLog(true);
        // Mode 2 only updates times and remark, without a count; other modes confirm the material
        // and send the count field's raw text as "number". Both answer with flag 20872.
        if (typeNumber == 2) {
            String requrl = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=updatepackagemateriltime&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&isLimit=" + isLimit;
            _Volley().volleyStringRequest_POST(requrl, 20872, map, this);
        } else {
            String requrl = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=confirmregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&number=" + mInputCountEdit.getText().toString() + "&version=" + 1 + "&isLimit=" + isLimit;
            _Volley().volleyStringRequest_POST(requrl, 20872, map, this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Mirrors the isLimit block at the end of Bind; the two must show and hide the same
            // views. The flip is local until the next submit, and a reload resets it to the server
            // value.
            case R.id.limit_linear:// 限额领料
                if (isLimit == 0) {
                    isLimit = 1;
                    mInputCountEdit.setVisibility(View.GONE);
                    findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isLimit = 0;
                    mInputCountEdit.setVisibility(View.VISIBLE);
                    findViewById(R.id.material_number_tx).setVisibility(View.GONE);
                    findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }

                break;
            case R.id.material_count_add:// 数量选择 +

                // With limit on, the count is not user-controlled, so plus does nothing.
                if (isLimit == 1) {
                    return;
                }
                double num = 0;//声明一个初始数量
                try {
                    // On a parse failure the field is left unchanged and nothing is added.
                    num = Utils.setDouble(mInputCountEdit.getText().toString());//获得编辑框的数量
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // Minus one jumps straight to 1 so 0 is skipped; any other value gains 1, for
                // example "2.5" becomes 3.5.
                if (num == -1) {// 如果是-1，加2直接变成1
                    mInputCountEdit.setText(DoubleArithUtil.add(num, 2) + "");
                } else {// 否则直接加1
                    mInputCountEdit.setText(DoubleArithUtil.add(num, 1) + "");
                }
                break;
            // Minus also does nothing while limit is on.
            case R.id.material_count_reduce:// 数量选择 -
                if (isLimit == 1) {
                    return;
                }
                double num1 = 0;
                try {
                    num1 = Utils.setDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // A count of exactly 1 is never reduced. Otherwise a result under 0.1 is refused:
                // 3 gives 2, 1.5 gives 0.5, but 1.05 would give 0.05 and is refused, as is 0.5,
                // which would give -0.5.
                if (num1 == 1) {
                    return;
                }

                if (DoubleArithUtil.sub(num1, 1) < 0.1) {// 不允许减到小于0.1
                    return;
                }
                mInputCountEdit.setText(DoubleArithUtil.sub(num1, 1) + "");

                break;
            // Uses goodsid from the last Bind; any exception while building the panel is printed
            // and swallowed.
            case R.id.more_materials_linear:// 选材料更多属性
                try {
                    new MaterialsMoreAttributeSuccess(this).init(mScrollView).getData(goodsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Each stored file path is turned into a full image url, and the preview opens on the
            // first image; with no images the tap does nothing.
            case R.id.now_img_count_rela:// 预览当前已选材料的图片
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> list = new ArrayList<>();
                    for (int index = 0; index < mFileList.size(); index++) {
                        FileProjectDynamic dynamic = new FileProjectDynamic();
                        dynamic.url = Utils.getImageFileUrl(mFileList.get(index).filePath);
                        list.add(dynamic);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(list, 0, "预览");
                }
                break;
            // Type 0 opens the replacement list in mode 1. Otherwise the record screen gets
            // regionmaterilid under "chonseRegionId" and selectIndex under "typeNumber", with a
            // zero price and choice type 2.
            case R.id.replace_materials_tx:// 替换调材料
                if (type == 0) {
                    startActivity(new Intent(this, MealMaterialsReplaceListActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("regionmaterilid", regionmaterilid)
                            .putExtra("stage", stage)
                            .putExtra("typeNumber", 1)
                            .putExtra("selectIndex", selectIndex)
                            .putExtra("id", id));
                    return;
                }
                intent = new Intent(this, OwnerRecordActivity.class);
                intent.putExtra("status", 1);
                intent.putExtra("projectId", projectId);
                intent.putExtra("stage", stage);
                intent.putExtra("chonseRegionId", regionmaterilid);
                intent.putExtra("typeNumber", selectIndex);
                intent.putExtra("ptprice", "0");
                intent.putExtra("ChoiceType", 2);
                startActivity(intent);
                break;
            case R.id.tv_check:// 送货验收
                if (totalCount == 0) {// 如果可选数量为0 则不考虑 实际数量 是否为空 或者0 的情况

                } else {
                    // Only when an optional quantity exists must the actual count be present,
                    // parse as a number and be non-zero before submitting.
                    if (mInputCountEdit.getText().length() == 0) {
                        ToastUtils.showShortCenterToast(this, "实际数量不能为空！");
                        return;
                    }
                    try {
                        double count = Double.valueOf(mInputCountEdit.getText().toString());
                        if (count == 0) {
                            ToastUtils.showShortCenterToast(this, "实际数量不能为0！");
                            return;
                        }
                    } catch (Exception e) {
                        ToastUtils.showShortCenterToast(this, "实际数量格式出错！");
                        return;
                    }
                }
                // The first submit sends no region ids and isconfirm 0; region ids and isconfirm 1
                // come only from the 503 dialog retry.
                _GetSubmit("", 0);
                break;
            case R.id.tv_check_date: // 验收日期
                // Each picker opens on today and cannot go earlier. Month is zero-based in the
                // callback, hence the +1, and no zero padding is added, so March 7 is written with
                // month 3 and day 7.
                Calendar calendars = Calendar.getInstance();
                DatePickerDialog dialogs = new DatePickerDialog(this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                checkDateTv.setText(year + "-" + (month + 1) + "-" + day);
                            }
                        }, calendars.get(Calendar.YEAR), calendars.get(Calendar.MONTH), calendars.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus stops the picker's fields from taking keyboard input,
                // so the date is chosen only by scrolling.
                dialogs.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialogs.getDatePicker().setMinDate(calendars.getTimeInMillis());
                dialogs.show();
                break;
            case R.id.tv_install_date: // 安装日期
                Calendar calendar1 = Calendar.getInstance();
                DatePickerDialog dialog1 = new DatePickerDialog(this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                installDateTv.setText(year + "-" + (month + 1) + "-" + day);
                            }
                        }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                dialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog1.getDatePicker().setMinDate(calendar1.getTimeInMillis());
                dialog1.show();
                break;
            case R.id.tv_send_date: // 送货日期
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                sendDateTv.setText(year + "-" + (month + 1) + "-" + day);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                dialog.show();
                break;
            default:
                break;
        }
    }

    // 超量价、可选数量
    private double overPrice, totalCount;

    /**
     * Fills every view from the detail response and resets shared state. Order matters: overPrice
     * and totalCount are set before the count text, because setting that text runs AttTextWatcher,
     * which reads them.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject dataInfo = JSON.parseObject(jsonObject.getString("data"));

        type = dataInfo.getIntValue("type");

        mReplaceHintTx.setText(dataInfo.getString("changegoosCountStr"));//剩余可替换 n 项

        // Old tags are removed first so a refresh does not stack a second set.
        mMealStatusLinear.removeAllViews();
        JSONArray labelRows = JSON.parseArray(dataInfo.getString("labelRows"));//标签数据
        if (labelRows != null) {
            for (int index = 0; index < labelRows.size(); index++) {
                JSONObject object = JSON.parseObject(labelRows.get(index).toString());
                if (object != null) {
                    TextView vBarCode = new TextView(this);
                    vBarCode.setText(object.getString("name"));
                    // Text and border use the same server colour string, parsed by
                    // Color.parseColor.
                    vBarCode.setTextColor(Color.parseColor(object.getString("color")));
                    vBarCode.setTextSize(12);
                    vBarCode.setBackgroundResource(R.drawable.shape_acceptance_border_blue_white);
                    vBarCode.setPadding(Utils.dip2px(this, 3), Utils.dip2px(this, 1),
                            Utils.dip2px(this, 3), Utils.dip2px(this, 1));
                    ((GradientDrawable) vBarCode.getBackground()).setStroke(Utils.dip2px(this, 1), Color.parseColor(object.getString("color")));
                    mMealStatusLinear.addView(vBarCode);
                    // Each tag gets a 5dp right margin to separate it from the next.
                    DynamicView.dynamicMarginLinear(0, 0, Utils.dip2px(this, 5), 0, vBarCode);
                }
            }
        }

        JSONObject object = JSON.parseObject(dataInfo.getString("omdata"));
        ImagerLoaderUtil.getInstance(this).displayMyImage(object.getString("goodsimg"), mIv, R.mipmap.icon_material_img);
        goodsid = object.getIntValue("goodsid");
        mNameTv.setText(object.getString("goodsname"));//选中的商品名字
        mSizeTv.setText(object.getString("j_number"));
        mSpecTv.setText(object.getString("spec"));
        mUnitTv.setText(object.getString("unitname"));
        mModelTv.setText(object.getString("barcode"));//商品编码
        mBrandTv.setText(object.getString("brandname"));//品牌
        mCategoryTv.setText(object.getString("categoryname"));//分类
        mAddressTv.setText(object.getString("locality"));//产地
        mOtherSpecTv.setText("其他规格：" + object.getString("multiSpecStr"));
        // The other-spec line is hidden when nothing follows its prefix.
        if (TextUtils.isEmpty(mOtherSpecTv.getText().toString().replace("其他规格：", ""))) {
            mOtherSpecTv.setVisibility(View.GONE);
        } else {
            mOtherSpecTv.setVisibility(View.VISIBLE);
        }
        sendDateTv.setText(dataInfo.getString("sendtime"));//送货日期
        installDateTv.setText(dataInfo.getString("setuptime"));//安装日期
        checkDateTv.setText(dataInfo.getString("accepttime"));//验收日期
        if (TextUtils.isEmpty(dataInfo.getString("packageName"))) {
            mSetMealHintTx.setText("无");//套餐标配类型
        } else {
            mSetMealHintTx.setText(dataInfo.getString("packageName"));
        }
        mRemarkTv.setText(object.getString("remark"));//材料备注
        mInputRemarkEdit.setText(object.getString("remark"));//材料备注
        Utils.setEditCursorLast(mInputRemarkEdit);//设置光标移动到文字最后,TextView不需要

        // A price of 12.5 is shown as "¥12.5", and setTextSizeColor then enlarges the "12".
        overPrice = object.getDoubleValue("excessprice");
        mExcessPrice.setText("¥" + overPrice);
        setTextSizeColor(mExcessPrice, "¥");
        // An amount of 0 means no standard limit, shown as the infinity sign.
        if (dataInfo.getDoubleValue("amount") == 0) {
            mStandardDosageTv.setText("标配:∞");
            excess_price_count_tx.setText("∞");//超量按钮
        } else {
            mStandardDosageTv.setText("标配:x" + dataInfo.getString("amount"));
            excess_price_count_tx.setText(">" + dataInfo.getString("amount") + "件超量价");//超量按钮
        }
        excess_confirm_count_tx.setText("确认:x" + dataInfo.getString("totalQuantity"));
        upgrade_excess_price_tx.setText("¥" + dataInfo.getDoubleValue("returnprice"));//退货价
        setTextSizeColor(upgrade_excess_price_tx, "¥");
        upgrade_excess_price_count_tx.setText("退货价");
        // Mode 2 hides the return price and its caption but keeps their space.
        if (typeNumber == 2) {
            upgrade_excess_price_tx.setVisibility(View.INVISIBLE);
            upgrade_excess_price_count_tx.setVisibility(View.INVISIBLE);
        }
        // 超出量
        JSONObject excessdata = JSON.parseObject(dataInfo.getString("excessdata"));
        // In mode 2 the excess total is always written, and isexcessdata decides whether it shows.
        // Other modes show it only when it is above zero and clear it otherwise.
        if (typeNumber == 2) {
            excess_confirm_count_tx.setVisibility(View.VISIBLE);
            if (dataInfo.getIntValue("isexcessdata") == 1) {
                upgrade_excess_confirm_count_tx.setVisibility(View.VISIBLE);
            } else {
                upgrade_excess_confirm_count_tx.setVisibility(View.GONE);
            }
            upgrade_excess_confirm_count_tx.setText("超量:x" + excessdata.getDoubleValue("total"));
        } else {
            if (excessdata.getDoubleValue("total") > 0) {// 超出量
                upgrade_excess_confirm_count_tx.setText("确认:x" + excessdata.getDoubleValue("total"));
            } else {
                upgrade_excess_confirm_count_tx.setText("");
            }
        }

        // Setting the count to totalCount runs the watcher; the value equals totalCount, is not
        // greater, so the excess fields reset to zero.
        totalCount = dataInfo.getDoubleValue("defaultAmount");// 可选数量
        mInputCountEdit.setText(totalCount + "");

        // The image list is rebuilt from scratch on each Bind, so a refresh does not duplicate
        // entries.
        mFileList.clear();
        JSONArray imageRow = object.getJSONArray("imageRow");
        if (imageRow != null) {
            for (int index = 0; index < imageRow.size(); index++) {
                JSONObject object1 = imageRow.getJSONObject(index);
                if (object1 != null) {
                    ProjectFile projectFile = new ProjectFile();
                    projectFile.id = object1.getIntValue("id");
                    projectFile.filePath = object1.getString("path");
                    projectFile.fileName = object1.getString("title");
                    projectFile.uploadTime = object1.getString("createTime");
                    projectFile.fileSize = object1.getString("size");
                    projectFile.uploadName = "";
                    mFileList.add(projectFile);
                }
            }
        }
        // The count row is shown only when there is at least one image.
        mImgCountTv.setText(mFileList.size() + "");
        if (mFileList.size() == 0) {
            mImgCountLinear.setVisibility(View.GONE);
        } else {
            mImgCountLinear.setVisibility(View.VISIBLE);
        }

        // Mode 2 recomputes the excess from the confirmed total rather than the count field. For
        // example, total 5, default 3 and price 20 give "2.0 件" and "¥40.0". With default 0 only
        // the count and total lines change. A parse failure leaves the watcher's output in place.
        if (typeNumber == 2) {
            String sumNum = dataInfo.getString("totalQuantity");
            try {
                if (Double.valueOf(sumNum) > totalCount) {
                    double minusCount = DoubleArithUtil.sub(Double.valueOf(sumNum), totalCount);
                    mCompensationPriceTv.setText((minusCount) + " 件");//超出数量
                    mIsSelectTv.setText("共" + Double.valueOf(sumNum) + "，");
                    if (totalCount > 0) {
                        mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(sumNum), totalCount), overPrice));
                        setTextSizeColor(mDifferencePriceTv, "¥");//差异价格
                        mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(sumNum), totalCount), overPrice));//超量金额
                        mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(sumNum), totalCount) + " x ¥" + overPrice);
                        mSelectCountTx.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(sumNum), totalCount), overPrice));
                    }
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {
            }
        }
        // isLimit
        isLimit = dataInfo.getIntValue("isLimit");
        if (isLimit == 1) {
            mInputCountEdit.setVisibility(View.GONE);
            findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            mInputCountEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.material_number_tx).setVisibility(View.GONE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }
        // imageRows is cleared only when pathRows is present; each row becomes a grid entry whose
        // non-empty "isVR" value marks it as panorama 1.
        JSONArray pathRows = JSON.parseArray(dataInfo.getString("pathRows"));
        if (pathRows != null) {
            imageRows.clear();
            for (int i = 0; i < pathRows.size(); i++) {
                JSONObject pathRow = pathRows.getJSONObject(i);
                FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                fileProjectDynamic.id = pathRow.getIntValue("id");
                fileProjectDynamic.isPanorama = !TextUtils.isEmpty(pathRow.getString("isVR")) ? 1 : 0;
                fileProjectDynamic.panoramaStr = pathRow.getString("isVR");
                fileProjectDynamic.shareTitle = pathRow.getString("title");
                fileProjectDynamic.fileName = pathRow.getString("title");
                fileProjectDynamic.url = pathRow.getString("path");
                imageRows.add(fileProjectDynamic);
            }

        }
        // When attachments are allowed, one extra entry with fileType 1 and the host url is
        // appended after the real rows, and the same flag is passed to the adapter's delete
        // setting.
        if (dataInfo.getIntValue("isAttachment") == 1) {
            FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
            fileProjectDynamic.fileType = 1;
            fileProjectDynamic.url = Utils.getHost();
            imageRows.add(fileProjectDynamic);
        }
        // The adapter gets the ids before the refresh so its own actions target this region
        // material.
        mGridAdapter.setCspId(regionmaterilid, projectId);
        mGridAdapter.setShowDelete(dataInfo.getIntValue("isAttachment"));
        mGridAdapter.notifyDataSetChanged();

    }

    /**
     * 放大符号之后到小数点之前的数字
     */
    private void setTextSizeColor(TextView textView, String s) {
        SpannableString ss = new SpannableString(textView.getText().toString());
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(Utils.dip2px(this, 23));//设置字体大小 dp

        ss.setSpan(ass, textView.getText().toString().indexOf(s) + 1, textView.getText().toString().indexOf("."), 18);


        textView.setText(ss);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down sends the same detail request as onCreate, so the response is handled by Bind
        // again.
        setLoadingDiaLog(true);
        String requrl = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId
                + "&ispackagein=1" + "&stageid=" + stage;
        _Volley().volleyRequest_GET(requrl, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up has nothing to load; it only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 732 returns selected image paths under "selector_results". Code 1 returns a
        // set of FileInfo, whose paths are turned into file uris and resolved through
        // AboutUsActivity.getPath. Both upload with flag 20840, which leads to the attach and
        // reload steps in onSuccess.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                final ArrayList<String> selectertStr = data.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(selectertStr, 20840, this);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> lp = new ArrayList<>();
                HashSet<FileInfo> set = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> iterator = set.iterator();
                while (iterator.hasNext()) {
                    FileInfo fileInfo = iterator.next();
                    lp.add(AboutUsActivity.getPath(this, Uri.parse("file://" + fileInfo.getFilePath())));
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(lp, 20840, this);
            }
        }
    }


    /**
     * All three callbacks run the same excess calculation on the text they receive.
     * beforeTextChanged sees the old text and the other two see the new text, so
     * afterTextChanged's result is what remains. For example, default 3, price 20 and input "5"
     * give "2.0 件", "共5.0，", "¥40.0" and "2.0 x ¥20.0".
     */
    private class AttTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            try {
                // Parse failures here, for empty or partial input, are ignored; only
                // afterTextChanged replaces bad input.
                if (Double.valueOf(s.toString()) > totalCount) {
                    double minusCount = DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount);
                    mCompensationPriceTv.setText((minusCount) + " 件");//超出数量
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    // With a default of 0 only the count lines change; the price views keep their
                    // previous text.
                    if (totalCount > 0) {
                        mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                        setTextSizeColor(mDifferencePriceTv, "¥");//差异价格
                        mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));//超量金额
                        mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                        mSelectCountTx.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    }
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Same calculation as before the change, now on the new text.
                if (Double.valueOf(s.toString()) > totalCount) {
                    double minusCount = DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount);
                    mCompensationPriceTv.setText((minusCount) + " 件");//超出数量
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    if (totalCount > 0) {
                        mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                        setTextSizeColor(mDifferencePriceTv, "¥");//差异价格
                        mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));//超量金额
                        mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                        mSelectCountTx.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    }
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // This pass sees the final text, so its output is what the user sees once the edit
                // ends.
                if (Double.valueOf(s.toString()) > totalCount) {
                    double minusCount = DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount);
                    mCompensationPriceTv.setText((minusCount) + " 件");//超出数量
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    if (totalCount > 0) {
                        mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                        setTextSizeColor(mDifferencePriceTv, "¥");//差异价格
                        mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));//超量金额
                        mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                        mSelectCountTx.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    }
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {
                // A value that cannot be parsed once the edit has finished, including an empty
                // field not cleared on focus, is replaced with "1". That setText runs this watcher
                // again, and the second pass then takes the normal branch.
                if (!mClearingCount) {
                    mInputCountEdit.setText("1");
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String count = mInputCountEdit.getText().toString();
        if (hasFocus) {
            // A non-numeric count makes Double.valueOf throw here. An empty count or one of zero
            // or less is cleared so the user can type fresh; a positive count is selected in full
            // so typing replaces it.
            if (count.length() == 0 || Double.valueOf(count) <= 0) {
                // The flag is raised only around this setText so afterTextChanged leaves the field
                // empty.
                mClearingCount = true;
                mInputCountEdit.setText("");
                mClearingCount = false;
            } else {
                // Select-all is enabled and applied right away, because focus has already been
                // gained at this point.
                mInputCountEdit.setSelectAllOnFocus(true);//获取焦点自动全选
                mInputCountEdit.selectAll();
            }
        }
    }

    /**
     * Pointer capture changes need no handling on this screen, so the override is empty.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
