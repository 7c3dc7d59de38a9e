/*
 * Shows one replaced package material in detail: the standard item beside the replacement item,
 * with upgrade and excess pricing, and lets the user submit the change. onCreate reads ids from
 * the intent, builds the views in initView and requests the detail with tag 357; onSuccess sends
 * that reply to Bind, which fills the views and sets the shared fields upgradePrice, overPrice,
 * totalCount and goodsid. The quantity TextWatcher reads those fields to reprice the summary
 * whenever the count text changes, and _GetSubmit reads them and the form views to send the change
 * under tag 20872. A submit reply either broadcasts "area_marking" and closes, or opens a region
 * or position dialog whose buttons call _GetSubmit again with other confirm flags.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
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
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMealReplaceOutsideDetailActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request context taken from intent extras, each defaulting to 0 when absent; selectIndex is
     * only echoed back in the success broadcast, typeNumber 2 switches _GetSubmit to the
     * time-update action, and useallregion is set by the switch, not the intent.
     */
    private int projectId, isUpgrade, regionmaterilid, selectIndex, stage, typeNumber, useallregion;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout originalLinear, mApplyAllLinear, mUpgradePriceLinear, mMealStatusLinear, mImgCountLinear,
            mOriginalImgCountLinear, mMoreMaterialsLinear, mExcessLinear, countLinear;
    private RelativeLayout mImgCountRela, mOriginalImgCountRela;
    private TextView mIsSelectTv, mUnitTv, mOverPriceTv, mCompensationPriceTv, mUpgradePriceTv, mExcessPriceTv,
            mRemarkTv, mBrandTv, mSpecTv, mModelTv, mExcessPriceCountTv, mOldOtherSpecTv, installDateTv,
            mUpgradePriceCountTv, mOtherSpecTv, sendDateTv, mSetMealHintTx, checkDateTv, originalRemarkTv,
            checkTv, excess_price_count_tx, mImgCountTv, excess_confirm_count_tx, mOriginalImgCountTv, mNameTv,
            mDifferencePriceTv, mCategoryTv, upgrade_excess_price_tx, upgrade_excess_price_count_tx, mCountReduceTv,
            upgrade_excess_confirm_count_tx, mAddressTv, originalNameTv, originalBrandTv, originalModelTv,
            originalSizeTv, standardCountTv, mSelectCountTx, mStandardDosageTv, mSizeTv, mCountAddTv, mExcessPrice;
    private ImageActi mIv, originalIv;
    /**
     * goodsid comes from the server reply in Bind and feeds the apply-to-all submit and the
     * more-attributes popup; mChangegoodsId comes from the intent and feeds the detail request and
     * the per-region submit.
     */
    private int goodsid, mChangegoodsId;
    /**
     * Pricing inputs set by Bind and read by the TextWatcher: counts up to totalCount are charged
     * at upgradePrice, anything above it at overPrice; totalCount of 0 or less turns the excess
     * split off.
     */
    private double upgradePrice, overPrice, totalCount;
    private Switch applyAllSwitch;
    /**
     * Attachment lists for the replacement item and the standard item, refilled on each Bind and
     * turned into preview URLs by onClick.
     */
    private List<ProjectFile> mFileList = new ArrayList<>(), mOriginalFileList = new ArrayList<>();
    private EditText mInputCountEdit, mInputRemarkEdit;
    /**
     * Set only while onFocusChange clears the count field, so the TextWatcher's parse failure on
     * the empty text does not put "1" back.
     */
    private boolean mClearingCount;
    /**
     * Serializable material row passed by the caller under the "materialsEntity" extra.
     */
    private Material.MaterialList materialsEntity = null;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout for BaseActivity; the views looked up in initView must exist in it.
        setContentView(R.layout.home_material_owner_meal_new_standard_replace_details_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read and views bound before the first request, because the reply lands in
        // Bind, which writes into those views.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        isUpgrade = getIntent().getIntExtra("isUpgrade", 0);
        stage = getIntent().getIntExtra("stage", 0);
        mChangegoodsId = getIntent().getIntExtra("mChangegoodsId", 0);
        materialsEntity = (Material.MaterialList) getIntent().getSerializableExtra(
                "materialsEntity");

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled; pull-down reloads the detail, pull-up only ends the
        // gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        initView();
        // The loading dialog opened here is closed by onSuccess or onFailure, whichever receives
        // tag 357.
        setLoadingDiaLog(true);
        // ispackagein is fixed at 1 and the reply is routed by tag 357 to Bind.
        _Volley().volleyRequest_GET(
                "/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid="
                        + mChangegoodsId + "&stageid=" + stage, 357, this);

    }

    //初始化UI
    private void initView() {
        originalLinear = (LinearLayout) findViewById(R.id.original_linear);
        originalIv = (ImageActi) findViewById(R.id.iv_original);
        originalNameTv = (TextView) findViewById(R.id.tv_original_name);
        originalSizeTv = (TextView) findViewById(R.id.tv_original_size);
        originalModelTv = (TextView) findViewById(R.id.tv_original_model);
        originalBrandTv = (TextView) findViewById(R.id.tv_original_brand);
        standardCountTv = (TextView) findViewById(R.id.tv_standard_count);
        originalRemarkTv = (TextView) findViewById(R.id.tv_original_remark);
        // The package name is read from base preferences and put into the hint; a failure here is
        // only logged so the rest of the view setup still runs.
        try {
            TextView originalPackageHintTx = (TextView) findViewById(R.id.original_package_hint_tx);
            originalPackageHintTx.setText("原" + SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "内材料");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIv = (ImageActi) findViewById(R.id.iv_now);
        mNameTv = (TextView) findViewById(R.id.tv_now_name);
        mSizeTv = (TextView) findViewById(R.id.tv_now_size);
        mModelTv = (TextView) findViewById(R.id.tv_now_model);
        mBrandTv = (TextView) findViewById(R.id.tv_now_brand);
        mSpecTv = (TextView) findViewById(R.id.tv_now_spec);
        mOldOtherSpecTv = (TextView) findViewById(R.id.tv_other_spec);
        mOtherSpecTv = (TextView) findViewById(R.id.tv_now_other_spec);
        mUnitTv = (TextView) findViewById(R.id.tv_now_unit);
        mCategoryTv = (TextView) findViewById(R.id.tv_now_category);
        mAddressTv = (TextView) findViewById(R.id.tv_now_address);
        mSetMealHintTx = (TextView) findViewById(R.id.set_meal_hint_tx);
        mRemarkTv = (TextView) findViewById(R.id.tv_now_remark);

        mApplyAllLinear = (LinearLayout) findViewById(R.id.apply_all_linear);
        // The apply-to-all row starts hidden, so useallregion stays 0 and the per-region submit
        // path is taken until the switch is shown and toggled.
        mApplyAllLinear.setVisibility(View.GONE);

        applyAllSwitch = (Switch) findViewById(R.id.switch_apply_all);
        applyAllSwitch.setOnCheckedChangeListener(this);

        mOverPriceTv = (TextView) findViewById(R.id.tv_over_price);
        mCompensationPriceTv = (TextView) findViewById(R.id.tv_compensation_price);
        mDifferencePriceTv = (TextView) findViewById(R.id.price_difference_tx);
        mUpgradePriceTv = (TextView) findViewById(R.id.tv_upgrade_price);
        mUpgradePriceCountTv = (TextView) findViewById(R.id.tv_upgrade_price_count);
        mExcessPriceTv = (TextView) findViewById(R.id.tv_excess_price);
        mExcessPriceCountTv = (TextView) findViewById(R.id.tv_excess_price_count);
        // Same preference-based hint as above, for the excess explanation, also guarded so a
        // lookup failure only logs.
        try {
            TextView tvExcessPriceCountPackageHint = (TextView) findViewById(R.id.tv_excess_price_count_package_hint_tx);
            tvExcessPriceCountPackageHint.setText("材料数超过标配数，超出量转为" + SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "外材料");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mExcessLinear = (LinearLayout) findViewById(R.id.excess_linear);
        mUpgradePriceLinear = (LinearLayout) findViewById(R.id.upgrade_price_linear);
        mMealStatusLinear = (LinearLayout) findViewById(R.id.meal_status_linear);

        mImgCountRela = (RelativeLayout) findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mOriginalImgCountRela = (RelativeLayout) findViewById(R.id.original_img_count_rela);
        mOriginalImgCountRela.setOnClickListener(this);

        mImgCountLinear = (LinearLayout) findViewById(R.id.now_img_count_linear);
        mImgCountTv = (TextView) findViewById(R.id.tv_now_img_count);
        mOriginalImgCountLinear = (LinearLayout) findViewById(R.id.original_img_count_linear);
        mOriginalImgCountTv = (TextView) findViewById(R.id.tv_original_img_count);

        mMoreMaterialsLinear = (LinearLayout) findViewById(R.id.more_materials_linear);
        mMoreMaterialsLinear.setOnClickListener(this);
        mInputRemarkEdit = (EditText) findViewById(R.id.input_remark_edit);

        mExcessPrice = (TextView) findViewById(R.id.excess_price_tx);
        mStandardDosageTv = (TextView) findViewById(R.id.standard_dosage_tx);
        excess_price_count_tx = (TextView) findViewById(R.id.excess_price_count_tx);
        excess_confirm_count_tx = (TextView) findViewById(R.id.excess_confirm_count_tx);
        // The confirmed-count label is always shown; Bind fills it with totalQuantity.
        excess_confirm_count_tx.setVisibility(View.VISIBLE);
        upgrade_excess_price_tx = (TextView) findViewById(R.id.upgrade_excess_price_tx);
        upgrade_excess_price_count_tx = (TextView) findViewById(R.id.upgrade_excess_price_count_tx);
        upgrade_excess_confirm_count_tx = (TextView) findViewById(R.id.upgrade_excess_confirm_count_tx);

        mCountReduceTv = (TextView) findViewById(R.id.material_count_reduce);
        mCountAddTv = (TextView) findViewById(R.id.material_count_add);
        mCountReduceTv.setOnClickListener(this);
        mCountAddTv.setOnClickListener(this);
        countLinear = (LinearLayout) findViewById(R.id.count_linear);
        mIsSelectTv = (TextView) findViewById(R.id.tv_is_select);
        mSelectCountTx = (TextView) findViewById(R.id.select_count_tx);

        setTitleContent("材料详情");
        mExcessPrice.setTextColor(ContextCompat.getColor(this,R.color.purpose_important_color_212121));
        // The screen opens read-only: remark shown as text, remark editor and count stepper
        // hidden, and the bottom bar hidden further down.
        mRemarkTv.setVisibility(View.VISIBLE);
        mInputRemarkEdit.setVisibility(View.GONE);
        countLinear.setVisibility(View.GONE);
        // isUpgrade 1 shows the combined upgrade-plus-excess formula; any other value shows only
        // the excess formula and hides both the upgrade price row and the original standard item
        // block.
        if (isUpgrade == 1) {
            mOverPriceTv.setText("(升级价x实际数) + (超量价x超量数)");
        } else {
            mOverPriceTv.setText("超量价x超量数");
            mUpgradePriceLinear.setVisibility(View.GONE);
            originalLinear.setVisibility(View.GONE);
        }
        LinearLayout mBottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);
        mBottomLinear.setVisibility(View.GONE);
        mInputCountEdit = (EditText) findViewById(R.id.material_number);
        sendDateTv = (TextView) findViewById(R.id.tv_send_date);
        installDateTv = (TextView) findViewById(R.id.tv_install_date);
        checkDateTv = (TextView) findViewById(R.id.tv_check_date);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);

        // The watcher fires on every change to the count field, including the programmatic setText
        // calls in Bind, the stepper buttons and onFocusChange.
        mInputCountEdit.addTextChangedListener(new AttTextWatcher());
        mInputCountEdit.setOnFocusChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means every region takes the change, so the per-region count stepper is hidden;
        // unchecked shows it again. _GetSubmit reads useallregion to pick its request.
        if (isChecked) {
            useallregion = 1;
            countLinear.setVisibility(View.GONE);
        } else {
            useallregion = 0;
            countLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Runs for both request tags, so the loading dialog and the pull-to-refresh spinner always
        // stop before the reply is examined.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Tag 357 is the detail load; a status other than 200 shows the server's msg and leaves
        // the views unchanged.
        if (tag == 357) {
            JSONObject jo = Utils.jsonIsTrue(result);
            if (jo.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jo.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jo = Utils.jsonIsTrue(result);
            if (jo.getIntValue("status") == 200) {
                // On success the caller is told which row changed through the "area_marking"
                // broadcast carrying selectIndex, then the screen closes.
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                ToastUtils.showShortCenterToast(this, jo.getString("msg"));
                finish();
            } else if (jo.getIntValue("status") == 503) {
                // Status 503 opens a region selection dialog; its submit resends with the chosen
                // region names and isconfirm 1, while confirmPositionType goes back to 0.
                new RegionalSynUtils(this).builder(1).getShareDialog(result, new RegionalSynUtils.OperationRegional() {
                    @Override
                    public void submit(String reginoNames, String cancelIds, int isCustom) {
                        _GetSubmit(reginoNames, 1, 0);
                    }
                }, projectId).show();
            } else if (jo.getIntValue("status") == 504) {
                // Status 504 asks a yes/no question that cannot be dismissed; cancel resends with
                // confirmPositionType 2 and confirm with 1, both with isconfirm 0 and no regions.
                AlertDialog dialog = new AlertDialog(this);
                dialog.builder();
                dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(jo.getString("msg"))
                        .setCancelable(false)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                _GetSubmit("", 0, 2);
                            }
                        }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _GetSubmit("", 0, 1);
                    }
                });
                dialog.show();
            } else {
                DialogBox.alert(this, jo.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Mirrors the start of onSuccess so neither the dialog nor the refresh spinner stays open
        // after a failed request, then hands the error to the shared handler.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(StandardMealReplaceOutsideDetailActivity.this, result);
    }

    @Override
    protected String setTitleString() {
        return "材料-更换详情";
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * 实际数量输入框监听
     */
    private class AttTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (totalCount > 0 && Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                } else {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                }
            } catch (Exception e) {

            }
        }


        /**
         * Same calculation as onTextChanged but on the text before the edit, so for a moment the
         * views show the old count's prices until onTextChanged and afterTextChanged overwrite
         * them.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            try {
                if (totalCount > 0 && Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                } else {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                }
            } catch (Exception e) {

            }
        }

        /**
         * Final pass with the settled text; unlike the other two callbacks, a parse failure resets
         * the field to "1", which fires the watcher again with a valid number. onFocusChange sets
         * mClearingCount around its clear so an intentionally empty field is left empty.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The excess branch is taken only when totalCount is positive and the count
                // exceeds it; with totalCount 0 every unit is priced at upgradePrice.
                if (totalCount > 0 && Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                } else {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                }
            } catch (Exception e) {
                if (!mClearingCount) {
                    mInputCountEdit.setText("1");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the image rows, more-materials row, stepper buttons and check button get this
        // listener in initView; the date cases run only for views that are given it elsewhere.
        switch (v.getId()) {
            case R.id.now_img_count_rela:
                // An empty list does nothing; otherwise each stored path becomes a full image URL
                // and the previewer opens at the first file.
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> pathsFile = new ArrayList<>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic file = new FileProjectDynamic();
                        file.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        pathsFile.add(file);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(pathsFile, 0, "预览");
                }
                break;
            case R.id.original_img_count_rela:
                if (mOriginalFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> pathsFile = new ArrayList<>();
                    for (int i = 0; i < mOriginalFileList.size(); i++) {
                        FileProjectDynamic file = new FileProjectDynamic();
                        file.url = Utils.getImageFileUrl(mOriginalFileList.get(i).filePath);
                        pathsFile.add(file);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(pathsFile, 0, "预览");
                }
                break;
            case R.id.more_materials_linear:
                try {
                    // The attribute popup is anchored to the scroll view and loaded by goodsid,
                    // which stays 0 until Bind has run.
                    MaterialsMoreAttributeSuccess mMaterialsMoreAttributeSuccess = new MaterialsMoreAttributeSuccess(this).init(mScrollView);
                    mMaterialsMoreAttributeSuccess.getData(goodsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.material_count_reduce:
                try {
                    // Steps down by 1 but refuses when the count is exactly 1 or the result would
                    // fall below 0.1; 3.5 becomes 2.5, while 1.05 stays because 0.05 is under the
                    // limit.
                    double count = Utils.setDouble(mInputCountEdit.getText().toString());
                    if (count != 1 && (DoubleArithUtil.sub(count, 1) >= 0.1)) {
                        mInputCountEdit.setText((DoubleArithUtil.sub(count, 1)) + "");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.material_count_add:
                try {
                    double count = Utils.setDouble(mInputCountEdit.getText().toString());
                    // A count of -1 jumps straight to 1 so the step never lands on 0; any other
                    // value just gains 1, e.g. 2.5 becomes 3.5.
                    if (count == -1) {
                        mInputCountEdit.setText(DoubleArithUtil.add(count, 2) + "");
                    } else {
                        mInputCountEdit.setText(DoubleArithUtil.add(count, 1) + "");
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_check:
                // Only empty, unparsable or zero counts are rejected; each shows its own toast and
                // stops before anything is sent.
                if (mInputCountEdit.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(this, "实际数量不能为空！");
                    return;
                }
                try {
                    Double num2 = Double.valueOf(mInputCountEdit.getText().toString());
                    if (num2 == 0) {
                        ToastUtils.showShortCenterToast(this, "实际数量不能为0！");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(this, "实际数量格式出错！");
                    return;
                }
                // The first submit sends no regions, isconfirm 0 and confirmPositionType 0; the
                // server reply may then trigger one of the resubmits in onSuccess.
                _GetSubmit("", 0, 0);
                break;
            case R.id.tv_check_date:
                Calendar calendar2 = Calendar.getInstance();
                DatePickerDialog dialog2 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, hence month + 1; parts are not
                        // zero-padded, so month index 2 and day 5 give "...-3-5".
                        checkDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                // Keeps the picker's inner fields from taking focus, so values are chosen by
                // scrolling rather than typed.
                dialog2.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                // The minimum is the current moment, so days before today cannot be picked.
                dialog2.getDatePicker().setMinDate(calendar2.getTimeInMillis());//不能选择今天之前的日期
                dialog2.show();
                break;
            case R.id.tv_install_date:
                Calendar calendar1 = Calendar.getInstance();
                DatePickerDialog dialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        installDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                dialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog1.getDatePicker().setMinDate(calendar1.getTimeInMillis());//不能选择今天之前的日期
                dialog1.show();
                break;
            case R.id.tv_send_date:
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        sendDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());//不能选择今天之前的日期
                dialog.show();
                break;
        }
    }

    /**
     * Builds the form body from the date views and remark editor, then picks one of three
     * requests, all answered under tag 20872. The remark goes under both "remark" and "remarks".
     */
    private void _GetSubmit(String regionids, int isconfirm, int confirmPositionType) {
        Map<String, String> mPar = new HashMap<>();
        mPar.put("isconfirm", isconfirm + "");
        mPar.put("regionids", regionids);
        mPar.put("sendtime", sendDateTv.getText().toString());
        mPar.put("setuptime", installDateTv.getText().toString());
        mPar.put("accepttime", checkDateTv.getText().toString());
        mPar.put("remark", mInputRemarkEdit.getText().toString());
        mPar.put("remarks", mInputRemarkEdit.getText().toString());
        setLoadingDiaLog(true);
        // typeNumber 2 sends only the dates and remark to the time-update action; the quantity and
        // replacement ids are not part of that request.
        if (typeNumber == 2) {
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updatepackagemateriltime&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId, 20872, mPar, this);
        } else {
            // Apply-to-all sends everything as a GET with goodsid from Bind and the regions in the
            // query string, so mPar is built but not sent on this path.
            if (useallregion == 1) {
                _Volley().volleyRequest_GET(
                        "/mobileHandle/materialcategory/clientchosematerial.ashx?action=changeregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&changegoodsid=" + goodsid + "&useallregion=1&isconfirm=" + isconfirm + "&regionids=" + regionids + "&version=1&confirmPositionType=" + confirmPositionType + "&checkPosition=1", 20872, this);
            } else {
                // The per-region path POSTs mPar and puts the typed count and the intent's
                // mChangegoodsId in the URL, so the count must already have passed the checks in
                // onClick.
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=changeregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&number=" + mInputCountEdit.getText().toString() + "&changegoodsid=" + mChangegoodsId + "&version=1&confirmPositionType=" + confirmPositionType + "&checkPosition=1", 20872, mPar, this);
            }
        }
    }

    /**
     * 绑定数据
     */
    public void Bind(String data) {
        // The reply's "data" field is itself parsed as JSON; every section below reads from this
        // object.
        JSONObject jo = JSON.parseObject(JSON.parseObject(data).getString("data"));
        // Status chips are cleared first so a pull-to-refresh replaces them instead of appending
        // duplicates.
        mMealStatusLinear.removeAllViews();

        JSONArray labelrowsArray = JSON.parseArray(jo.getString("labelRows"));
        if (labelrowsArray != null) {
            for (int i = 0; i < labelrowsArray.size(); i++) {
                // Each label row becomes a small chip whose text and border both use the row's
                // "color"; the cast assumes the background resource inflates to a
                // GradientDrawable.
                JSONObject jsonObject = JSON.parseObject(labelrowsArray.get(i).toString());
                if (jsonObject != null) {
                    TextView textView = new TextView(this);
                    textView.setText(jsonObject.getString("name"));
                    textView.setTextColor(Color.parseColor(jsonObject.getString("color")));
                    textView.setTextSize(12);
                    textView.setBackgroundResource(R.drawable.shape_acceptance_border_blue_white);
                    textView.setPadding(Utils.dip2px(this, 3), Utils.dip2px(this, 1), Utils.dip2px(this, 3), Utils.dip2px(this, 1));
                    GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
                    myGrad.setStroke(Utils.dip2px(this, 1), Color.parseColor(jsonObject.getString("color")));

                    mMealStatusLinear.addView(textView);
                    DynamicView.dynamicMarginLinear(0, 0, Utils.dip2px(this, 5), 0, textView);

                }
            }
        }

        //标配信息
        JSONObject omdataJo = JSON.parseObject(jo.getString("omdata"));
        ImagerLoaderUtil.getInstance(this).displayMyImage(omdataJo.getString("goodsimg"), originalIv, R.mipmap.icon_material_img);
        originalNameTv.setText(omdataJo.getString("goodsname"));
        originalSizeTv.setText("规格：" + omdataJo.getString("spec") + "（单位：" + omdataJo.getString("unitname") + "）");
        originalModelTv.setText("型号：" + omdataJo.getString("barcode"));
        originalBrandTv.setText("品牌：" + omdataJo.getString("brandname"));
        standardCountTv.setText("标配数量：" + jo.getString("amount"));
        // A null multiSpecStr becomes an empty string, and the row is hidden when nothing is left
        // after the prefix is removed.
        mOldOtherSpecTv.setText("其他规格：" + (omdataJo.getString("multiSpecStr") == null ? "" : omdataJo.getString("multiSpecStr")));
        if (TextUtils.isEmpty(mOldOtherSpecTv.getText().toString().replace("其他规格：", ""))) {
            mOldOtherSpecTv.setVisibility(View.GONE);
        } else {
            mOldOtherSpecTv.setVisibility(View.VISIBLE);
        }
        originalRemarkTv.setText(omdataJo.getString("remark"));

        //更换后的材料信息
        JSONObject excessdataJo = JSON.parseObject(jo.getString("excessdata"));
        ImagerLoaderUtil.getInstance(this).displayMyImage(excessdataJo.getString("goodsimg"), mIv, R.mipmap.icon_material_img);
        goodsid = excessdataJo.getIntValue("goodsid");
        mNameTv.setText(excessdataJo.getString("goodsname"));
        mSizeTv.setText(excessdataJo.getString("j_number"));
        mSpecTv.setText(excessdataJo.getString("spec"));
        mUnitTv.setText(excessdataJo.getString("unitname"));
        mModelTv.setText(excessdataJo.getString("barcode"));
        mBrandTv.setText(excessdataJo.getString("brandname"));
        mCategoryTv.setText(excessdataJo.getString("categoryname"));
        mAddressTv.setText(excessdataJo.getString("locality"));
        // Same hide-when-empty rule as the standard item's other-spec row, applied to the
        // replacement item.
        mOtherSpecTv.setText("其他规格：" + (excessdataJo.getString("multiSpecStr") == null ? "" : excessdataJo.getString("multiSpecStr")));
        if (TextUtils.isEmpty(mOtherSpecTv.getText().toString().replace("其他规格：", ""))) {
            mOtherSpecTv.setVisibility(View.GONE);
        } else {
            mOtherSpecTv.setVisibility(View.VISIBLE);
        }

        sendDateTv.setText(jo.getString("sendtime"));
        installDateTv.setText(jo.getString("setuptime"));
        checkDateTv.setText(jo.getString("accepttime"));
        // An empty or missing packageName shows a placeholder instead of a blank label.
        if (TextUtils.isEmpty(jo.getString("packageName"))) {
            mSetMealHintTx.setText("无");
        } else {
            mSetMealHintTx.setText(jo.getString("packageName"));
        }
        mRemarkTv.setText(excessdataJo.getString("remark"));
        // The hidden editor is filled too because _GetSubmit reads the remark from it, not from
        // the visible text.
        mInputRemarkEdit.setText(excessdataJo.getString("remark"));
        Utils.setEditCursorLast(mInputRemarkEdit);

        overPrice = excessdataJo.getDoubleValue("excessprice");
        upgrade_excess_price_tx.setText("¥" + overPrice);
        setTextSizeColor(upgrade_excess_price_tx, "¥");
        // An amount of 0 means the standard quantity is shown as unlimited and no excess threshold
        // is printed.
        if(jo.getDoubleValue("amount") == 0){
            mStandardDosageTv.setText("标配:∞");
            upgrade_excess_price_count_tx.setText("∞");
        }else{
            mStandardDosageTv.setText("标配:x" + jo.getString("amount"));
            upgrade_excess_price_count_tx.setText(">" + jo.getString("amount") + "件超量价");
        }
        excess_confirm_count_tx.setText("确认:x" + jo.getString("totalQuantity"));

        // upgradePrice is always taken from the reply, but the label shows it only when isUpgrade
        // is 1; otherwise it shows the replacement item's own unit price.
        upgradePrice = jo.getDoubleValue("upgradeprice");
        mExcessPrice.setText("¥" + jo.getDoubleValue("upgradeprice"));
        if (isUpgrade == 1) {
            excess_price_count_tx.setText("≤" + jo.getString("amount") + "件升级价");
        } else {
            mExcessPrice.setText("¥" + excessdataJo.getDoubleValue("price"));
            excess_price_count_tx.setText("单价");
        }
        setTextSizeColor(mExcessPrice, "¥");
        JSONObject upgradeJo1 = JSON.parseObject(jo.getString("excessdata"));
        // For typeNumber 2 the excess count line is shown only when isexcessdata is 1; for other
        // types the confirmed count is printed only when total is above 0 and the line is left
        // blank otherwise.
        if (typeNumber == 2) {
            if (jo.getIntValue("isexcessdata") == 1) {
                upgrade_excess_confirm_count_tx.setVisibility(View.VISIBLE);
            } else {
                upgrade_excess_confirm_count_tx.setVisibility(View.GONE);
            }
            upgrade_excess_confirm_count_tx.setText("超量:x" + upgradeJo1.getDoubleValue("total"));
        } else {
            if (upgradeJo1.getDoubleValue("total") > 0) {
                upgrade_excess_confirm_count_tx.setText("确认:x" + upgradeJo1.getDoubleValue("total"));
            } else {
                upgrade_excess_confirm_count_tx.setText("");
            }
        }

        // totalCount must be set before the count field is written, because the setText fires the
        // watcher, which reads totalCount to split upgrade and excess units.
        totalCount = jo.getDoubleValue("defaultAmount");
        mInputCountEdit.setText(totalCount + "");

        // Both image lists are cleared and rebuilt on every Bind; null entries are skipped, and
        // the count row is hidden when nothing was added.
        mFileList.clear();
        JSONArray imageRow = excessdataJo.getJSONArray("imageRow");
        if (imageRow != null) {
            for (int i = 0; i < imageRow.size(); i++) {
                JSONObject json = imageRow.getJSONObject(i);
                if (json != null) {
                    ProjectFile mFile = new ProjectFile();
                    mFile.id = json.getIntValue("id");
                    mFile.filePath = json.getString("path");
                    mFile.fileName = json.getString("title");
                    mFile.uploadTime = json.getString("createTime");
                    mFile.fileSize = json.getString("size");
                    mFile.uploadName = "";
                    mFileList.add(mFile);
                }
            }
        }
        mImgCountTv.setText(mFileList.size() + "");
        if (mFileList.size() == 0) {
            mImgCountLinear.setVisibility(View.GONE);
        } else {
            mImgCountLinear.setVisibility(View.VISIBLE);
        }

        mOriginalFileList.clear();
        JSONArray originalImageRow = omdataJo.getJSONArray("imageRow");
        if (originalImageRow != null) {
            for (int i = 0; i < originalImageRow.size(); i++) {
                JSONObject json = originalImageRow.getJSONObject(i);
                if (json != null) {
                    ProjectFile mFile = new ProjectFile();
                    mFile.id = json.getIntValue("id");
                    mFile.filePath = json.getString("path");
                    mFile.fileName = json.getString("title");
                    mFile.uploadTime = json.getString("createTime");
                    mFile.fileSize = json.getString("size");
                    mFile.uploadName = "";
                    mOriginalFileList.add(mFile);
                }
            }
        }
        mOriginalImgCountTv.setText(mOriginalFileList.size() + "");
        if (mOriginalFileList.size() == 0) {
            mOriginalImgCountLinear.setVisibility(View.GONE);
        } else {
            mOriginalImgCountLinear.setVisibility(View.VISIBLE);
        }
        // Runs after the count field was set, so these values from the confirmed quantity are the
        // ones left in the summary views, overwriting what the watcher just computed from
        // defaultAmount.
        String actuallyconfirmed = jo.getString("totalQuantity");//实际确认

        try {
            // Example: totalCount 2, confirmed 5, upgradePrice 100, overPrice 150 gives total
            // 100x2 + 3x150 = 650 and excess 450. A missing or non-numeric totalQuantity throws,
            // is caught, and leaves the watcher's values in place.
            if (totalCount > 0 && Double.valueOf(actuallyconfirmed) > totalCount) {
                mCompensationPriceTv.setText(Double.valueOf(actuallyconfirmed) + " 件");
                mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(actuallyconfirmed), totalCount), overPrice)));
                setTextSizeColor(mDifferencePriceTv, "¥");
                mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(actuallyconfirmed), totalCount), overPrice));
                mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(actuallyconfirmed), totalCount) + " x ¥" + overPrice);
                mIsSelectTv.setText("共" + Double.valueOf(actuallyconfirmed) + "，");
                mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(actuallyconfirmed), totalCount), overPrice)));
            } else {
                mCompensationPriceTv.setText(Double.valueOf(actuallyconfirmed) + " 件");
                mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(actuallyconfirmed)));
                setTextSizeColor(mDifferencePriceTv, "¥");
                mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(actuallyconfirmed)));
                mUpgradePriceCountTv.setText(Double.valueOf(actuallyconfirmed) + " x ¥" + upgradePrice);
                mExcessPriceTv.setText("¥0.00");
                mExcessPriceCountTv.setText("¥0.00");
                mIsSelectTv.setText("共" + Double.valueOf(actuallyconfirmed) + "，");
                mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(actuallyconfirmed)));
            }
        } catch (Exception e) {

        }

        // isLimit 1 swaps the editable count for a static label and marks the option icon as
        // selected; any other value shows the editor and the unchecked icon.
        if (jo.getIntValue("isLimit") == 1) {
            mInputCountEdit.setVisibility(View.GONE);
            findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            mInputCountEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.material_number_tx).setVisibility(View.GONE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }

    }

    /**
     * Enlarges the digits between the keyword and the first "." so the integer part stands out;
     * for "¥12.50" the span covers index 1 to 3, i.e. "12". The text must contain the keyword
     * before a "." for the range to be valid.
     */
    private void setTextSizeColor(TextView textView, String keyword) {
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(Utils.dip2px(this, 23));
        spannableString.setSpan(sizeSpan, textView.getText().toString().indexOf(keyword) + 1//从¥的下一位开始
                , textView.getText().toString().indexOf(".")//一直到.的位置
                , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus an empty or non-positive count is cleared for fresh typing; a positive
        // count is fully selected so typing replaces it.
        String inputCount = mInputCountEdit.getText().toString();
        if (hasFocus) {
            if (inputCount.length() == 0 || Double.valueOf(inputCount) <= 0) {
                // The flag brackets the clear so afterTextChanged, which fails to parse the empty
                // text, does not reset it to "1".
                mClearingCount = true;
                mInputCountEdit.setText("");
                mClearingCount = false;
            } else {
                mInputCountEdit.setSelectAllOnFocus(true);
                mInputCountEdit.selectAll();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Reloads with the same request as onCreate; tag 357 sends the reply to Bind, which
        // rebuilds every section.
        _Volley().volleyRequest_GET(
                "/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid="
                        + mChangegoodsId + "&stageid=" + stage, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is paged, so pull-up only ends the refresh gesture.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

}
