/*
 * Shows one material's details within an owner package flow and lets the user set quantity, price
 * type, dates, region and remarks, then submits it as a new or updated region material. onCreate
 * copies the launching intent into fields and calls getData. onSuccess routes each network
 * response by the integer tag given to its request: the detail response goes to Bind, which fills
 * every view and resets the price, count, limit and attachment state. The count field drives all
 * totals through AttTextWatcher, which multiplies the count by overPrice, so any price change
 * re-sets the count text to refresh them. Picked images or files are uploaded and attached, then
 * the detail is reloaded; a successful save broadcasts and closes the screen.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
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
import com.mobile.cloudcubic.home.material.owner.AreaMaterialMealActivity;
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
 * The activity is its own click, pull-to-refresh and focus listener. Its network callbacks
 * onSuccess and onFailure tell responses apart only by the integer tag each request was sent with.
 */
public class StandardMealScanCodeAddToActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2
        , View.OnFocusChangeListener {
    private PullToRefreshScrollView mScrollView;
    private LinearLayout mReplaceLinear, mExcessLinear, mUpgradePriceLinear, mMealStatusLinear, mImgCountLinear, mMoreMaterialsLinear, countLinear;
    private RelativeLayout mImgCountRela;
    private TextView mReplaceMaterialsTx;
    private EditText mInputRemarkEdit;
    private TextView mReplaceHintTx, mNameTv, mModelTv, mBrandTv, mSpecTv, mAddressTv, mUnitTv, mRemarkTv, mCategoryTv, mOverPriceTv, mSizeTv, mOtherSpecTv;
    private TextView mSetMealHintTx, mSelectCountTx;
    private TextView sendDateTv, installDateTv, checkDateTv;
    private TextView mCompensationPriceTv, mDifferencePriceTv, excess_price_count_tx;
    private TextView mUpgradePriceTv, mUpgradePriceCountTv, mExcessPriceTv, mExcessPrice, mExcessPriceCountTv, mStandardDosageTv;
    private TextView mIsSelectTv, mImgCountTv, upgrade_excess_price_tx, upgrade_excess_price_count_tx, checkTv, excess_confirm_count_tx, upgrade_excess_confirm_count_tx;
    private TextView mCountReduceTv, mCountAddTv;
    private EditText mInputCountEdit;
    /**
     * True only while onFocusChange clears the count field, so that afterTextChanged's fallback to
     * "1" does not undo the clear.
     */
    private boolean mClearingCount;
    private ImageActi mIv;
    private RecyclerView mRecyclerGird;
    private OwnerImagePathItemAdapter mGridAdapter;
    /**
     * Filled from the detail's "imageRow" array and used only for the image count badge and
     * full-screen preview. imageRows is a separate list: it backs the grid adapter and is filled
     * from "pathRows", plus an optional trailing add entry.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    /**
     * overPrice is the unit price multiplied by the count in every total and in the saved
     * totalAmount. xPrice and zPrice are the two prices the price sheet offers, and overPrice is
     * copied from whichever one is chosen. totalCount only holds the count Bind loads.
     */
    private double totalCount, overPrice, xPrice, zPrice;
    /**
     * goodsid starts from the intent and is replaced by the server id in Bind. isLimit is a 0/1
     * flag toggled by the limit row and sent with the save. pricetype is 0 for the sale price and
     * 1 for the add-on price. isEdit 0 forces regionmaterilid to 0 and the count to 1.
     */
    private int goodsid, regionmaterilid, regioninfo, stage, typeNumber, projectId, selectIndex, isShowPricetype, isEdit, pricetype, isLimit;
    /**
     * mGoodsIdResultStr is the scanned code text, sent only while goodsid is 0. specId and
     * apolegamyStr go into the save parameters unchanged.
     */
    private String mGoodsIdResultStr, specId, apolegamyStr;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // initView's lookups in onCreate run after super.onCreate, so they rely on this layout
        // already being set by then.
        setContentView(R.layout.home_material_owner_meal_new_standard_scancodeaddto_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing int extra reads as 0 and a missing string extra as null. The checks against 0
        // below therefore also cover extras that were never passed.
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);//区域材料id
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        goodsid = getIntent().getIntExtra("goodsId", 0);//材料明细id
        mGoodsIdResultStr = getIntent().getStringExtra("mGoodsIdResultStr");//条码详情的
        stage = getIntent().getIntExtra("stage", 0);
        regioninfo = getIntent().getIntExtra("regioninfo", 0);
        isEdit = getIntent().getIntExtra("isEdit", 0);
        specId = getIntent().getStringExtra("specId");//规格id
        apolegamyStr = getIntent().getStringExtra("apolegamyStr");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pulling in both directions, but only pull-down reloads; pull-up just
        // ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        // initView assigns the view fields used just below and in Bind, so it must run before
        // them.
        initView();
        try {
            // The spec line is seeded from the intent. Bind replaces it only when specId is empty,
            // and hides it when nothing follows the label.
            mOtherSpecTv.setText("其他规格：" + getIntent().getStringExtra("specStr"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These rows stay hidden for this screen. Bind still writes mSetMealHintTx's text, but
        // never makes it visible.
        mSetMealHintTx.setVisibility(View.GONE);
        upgrade_excess_price_tx.setVisibility(View.GONE);
        upgrade_excess_price_count_tx.setVisibility(View.GONE);
        upgrade_excess_confirm_count_tx.setVisibility(View.GONE);

        getData();
    }

    //获取详情数据
    private void getData() {
        // The loading dialog opened here is closed by both onSuccess and onFailure, whichever
        // answers.
        setLoadingDiaLog(true);
        // For a new entry (isEdit 0) the field itself is overwritten with 0. So the attachment
        // request in onSuccess and the grid adapter also see 0 from then on, not just this
        // request.
        if (isEdit == 0) {
            regionmaterilid = 0;
        }
        // The first load with goodsid 0 looks the material up by the scanned code string with
        // type=ercode. Bind then stores the server id in goodsid, so later reloads (pull-down, or
        // after an upload) take the numeric branch. Both branches use tag 357.
        if (goodsid == 0) {
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&ispackagein=1"
                    + "&stageid=" + stage + "&id=" + regionmaterilid + "&regionid=" + regioninfo + "&goodsId=" + mGoodsIdResultStr + "&type=ercode&version=1" + "&specStr=" + specId, 357, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&ispackagein=1"
                    + "&stageid=" + stage + "&id=" + regionmaterilid + "&regionid=" + regioninfo + "&goodsId=" + goodsid + "&version=1" + "&specStr=" + specId, 357, this);
        }
    }

    /**
     * Looks up the views, attaches listeners and applies the typeNumber-specific setup. Every
     * field used by onCreate, Bind and the watcher is assigned here, so this must run first.
     */
    private void initView() {
        mIv = (ImageActi) findViewById(R.id.iv_now);
        mNameTv = (TextView) findViewById(R.id.tv_now_name);
        mSizeTv = (TextView) findViewById(R.id.tv_now_size);
        mOtherSpecTv = (TextView) findViewById(R.id.tv_now_other_spec);
        mModelTv = (TextView) findViewById(R.id.tv_now_model);
        mBrandTv = (TextView) findViewById(R.id.tv_now_brand);
        mSpecTv = (TextView) findViewById(R.id.tv_now_spec);
        mUnitTv = (TextView) findViewById(R.id.tv_now_unit);
        mCategoryTv = (TextView) findViewById(R.id.tv_now_category);
        mAddressTv = (TextView) findViewById(R.id.tv_now_address);
        mSetMealHintTx = (TextView) findViewById(R.id.set_meal_hint_tx);
        mReplaceHintTx = (TextView) findViewById(R.id.replace_hint_tx);
        try {
            // The region name comes from preferences only when the intent carried a nonzero
            // region. Otherwise the layout's own text stays until the region picker or Bind sets
            // it.
            if (regioninfo != 0)
                mReplaceHintTx.setText(SharePreferencesUtils.getBasePreferencesStr(this, "regionname"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mReplaceMaterialsTx = (TextView) findViewById(R.id.replace_materials_tx);
        mRemarkTv = (TextView) findViewById(R.id.tv_now_remark);
        mOverPriceTv = (TextView) findViewById(R.id.tv_over_price);
        // These labels are fixed text here. Bind's price block and the watcher never change them.
        mOverPriceTv.setText("单价x确认数");
        ((TextView) findViewById(R.id.upgrade_hint_tx)).setText("单价");
        mCompensationPriceTv = (TextView) findViewById(R.id.tv_compensation_price);
        mDifferencePriceTv = (TextView) findViewById(R.id.price_difference_tx);
        mUpgradePriceTv = (TextView) findViewById(R.id.tv_upgrade_price);
        mUpgradePriceCountTv = (TextView) findViewById(R.id.tv_upgrade_price_count);
        mExcessPriceTv = (TextView) findViewById(R.id.tv_excess_price);
        mExcessPriceCountTv = (TextView) findViewById(R.id.tv_excess_price_count);
        try {
            ((TextView) findViewById(R.id.tv_excess_price_count_package_hint_tx)).setText("材料数超过标配数，超出量转为" + SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "外材料");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the sale/add-on price sheet. Bind hides this row when isShowPricetype is 0, so the
        // sheet is reachable only for the other values.
        findViewById(R.id.add_on_sales_tx_linear).setOnClickListener(this);
        mReplaceLinear = (LinearLayout) findViewById(R.id.replace_linear);
        mExcessLinear = (LinearLayout) findViewById(R.id.excess_linear);
        mUpgradePriceLinear = (LinearLayout) findViewById(R.id.upgrade_price_linear);
        // Hidden before any data arrives. Nothing later in this class shows it again.
        mExcessLinear.setVisibility(View.GONE);
        mMealStatusLinear = (LinearLayout) findViewById(R.id.meal_status_linear);
        mImgCountRela = (RelativeLayout) findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mImgCountLinear = (LinearLayout) findViewById(R.id.now_img_count_linear);
        mImgCountTv = (TextView) findViewById(R.id.tv_now_img_count);
        mMoreMaterialsLinear = (LinearLayout) findViewById(R.id.more_materials_linear);
        mMoreMaterialsLinear.setOnClickListener(this);
        mInputRemarkEdit = (EditText) findViewById(R.id.input_remark_edit);
        mExcessPrice = (TextView) findViewById(R.id.excess_price_tx);
        mStandardDosageTv = (TextView) findViewById(R.id.standard_dosage_tx);
        excess_price_count_tx = (TextView) findViewById(R.id.excess_price_count_tx);
        excess_confirm_count_tx = (TextView) findViewById(R.id.excess_confirm_count_tx);
        upgrade_excess_price_tx = (TextView) findViewById(R.id.upgrade_excess_price_tx);
        upgrade_excess_price_count_tx = (TextView) findViewById(R.id.upgrade_excess_price_count_tx);
        upgrade_excess_confirm_count_tx = (TextView) findViewById(R.id.upgrade_excess_confirm_count_tx);

        //采购数量
        findViewById(R.id.limit_linear).setVisibility(View.VISIBLE);
        // The limit row is always shown. Each tap flips isLimit between 0 and 1, and Bind applies
        // the server's value with the same view mapping.
        findViewById(R.id.limit_linear).setOnClickListener(this);
        mCountReduceTv = (TextView) findViewById(R.id.material_count_reduce);
        mCountAddTv = (TextView) findViewById(R.id.material_count_add);
        mCountReduceTv.setOnClickListener(this);
        mCountAddTv.setOnClickListener(this);
        countLinear = (LinearLayout) findViewById(R.id.count_linear);
        mIsSelectTv = (TextView) findViewById(R.id.tv_is_select);
        mSelectCountTx = (TextView) findViewById(R.id.select_count_tx);
        mInputCountEdit = (EditText) findViewById(R.id.material_number);

        sendDateTv = (TextView) findViewById(R.id.tv_send_date);
        installDateTv = (TextView) findViewById(R.id.tv_install_date);
        checkDateTv = (TextView) findViewById(R.id.tv_check_date);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        sendDateTv.setOnClickListener(this);
        installDateTv.setOnClickListener(this);
        checkDateTv.setOnClickListener(this);

        // The watcher is attached before Bind first writes the count, so the initial count already
        // fills every total.
        mInputCountEdit.addTextChangedListener(new AttTextWatcher());
        mInputCountEdit.setOnFocusChangeListener(this);
        // typeNumber 1 makes the remark editable and enables the region picker. typeNumber 2 is
        // the edit form: it changes the title and price colour, makes the remark editable and
        // renames the button to save. For any other value the remark stays read-only and the
        // region row gets no click listener.
        if (typeNumber == 1) {
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
            mReplaceLinear.setOnClickListener(this);
        } else if (typeNumber == 2) {
            setTitleContent("材料详情");
            mExcessPrice.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
            checkTv.setText("保存");
        }

        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_progress_rl);
        // Three columns, with vertical scrolling disabled so the grid lays out all its rows and
        // the outer pull-to-refresh scroll view does the scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        // The adapter receives the imageRows list itself. Bind mutates that same list and then
        // notifies, so the field must never be reassigned to a new list.
        mGridAdapter = new OwnerImagePathItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        // The separate file section is hidden; attachments show only in the grid.
        findViewById(R.id.file_linear).setVisibility(View.GONE);
    }

    /**
     * Every branch first closes the loading dialog and any pull-to-refresh. A status of 200 means
     * success; any other status shows the server's "msg" in an alert.
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 357) {
            JSONObject jsonObject1 = Utils.jsonIsTrue(result);
            if (jsonObject1.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonObject1.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jsonObject1 = Utils.jsonIsTrue(result);
            if (jsonObject1.getIntValue("status") == 200) {
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                ToastUtils.showShortCenterToast(this, jsonObject1.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonObject1.getString("msg"));
            }
        } else if (tag == 20840) {
            Map<String, String> params = new HashMap<>();
            params.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&type=1&id=" + regionmaterilid, 5717, params, this);
        } else if (tag == 5717) {
            JSONObject jsonObject1 = Utils.jsonIsTrue(result);
            if (jsonObject1.getIntValue("status") == 200) {
                getData();
                ToastUtils.showShortCenterToast(this, jsonObject1.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject1.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected String setTitleString() {
        return "材料-添加详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Handles every clickable row. The count buttons, price sheet and limit toggle change only
     * local state; only the save case sends a request.
     */
    @Override
    public void onClick(View v) {
        ActionSheetDialog dialog;
        switch (v.getId()) {
            case R.id.add_on_sales_tx_linear://销售价、增项价
                dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                // Each sheet item copies its price into overPrice, records pricetype for the save,
                // and updates the price labels.
                dialog.addSheetItem("销售价(¥" + xPrice + ")", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                overPrice = xPrice;
                                pricetype = 0;
                                mExcessPrice.setText("¥" + overPrice);
                                ((TextView) findViewById(R.id.add_on_sales_hint)).setText("销售价");
                                ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + xPrice);

                                // Writing the count back as its own text fires AttTextWatcher, so
                                // the totals are recomputed with the new overPrice. For example, a
                                // count of 2.0 switching from 10.0 to 12.5 moves the total from
                                // 20.0 to 25.0.
                                mInputCountEdit.setText("" + mInputCountEdit.getText().toString());
                            }
                        });
                dialog.addSheetItem("增项价(¥" + zPrice + ")", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                overPrice = zPrice;
                                pricetype = 1;
                                mExcessPrice.setText("¥" + overPrice);
                                ((TextView) findViewById(R.id.add_on_sales_hint)).setText("增项价");
                                ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + zPrice);

                                mInputCountEdit.setText("" + mInputCountEdit.getText().toString());
                            }
                        }).show();
                break;
            // Reachable only when typeNumber is 1. The picked region comes back in
            // onActivityResult under result code 355.
            case R.id.replace_linear://选择区域
                Intent replaceIntent = new Intent(this, AreaMaterialMealActivity.class);
                replaceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                replaceIntent.putExtra("projectId", projectId);
                replaceIntent.putExtra("stageId", stage);
                startActivityForResult(replaceIntent, 4662);
                break;
            // Converts each stored path to a full image URL and opens a preview starting at the
            // first image. Does nothing when the list is empty.
            case R.id.now_img_count_rela:
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> imgs = new ArrayList<>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic imgBean = new FileProjectDynamic();
                        imgBean.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        imgs.add(imgBean);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(imgs, 0, "预览");
                }
                break;
            // A tap is ignored when the count text throws NumberFormatException while being
            // parsed.
            case R.id.material_count_add://添加
                double jianDouble;
                try {
                    jianDouble = Utils.setDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // A value of -1 jumps by 2 so it lands on 1 rather than 0. Any other value goes up
                // by 1, for example 2.5 becomes 3.5.
                if (jianDouble == -1) {
                    mInputCountEdit.setText("" + DoubleArithUtil.add(jianDouble, 2));
                } else {
                    mInputCountEdit.setText("" + DoubleArithUtil.add(jianDouble, 1));
                }
                break;
            case R.id.material_count_reduce://减少
                double jianDoubleS;
                try {
                    jianDoubleS = Utils.setDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // 1 is the floor, and any step whose result would fall below 0.1 is ignored. So 3
                // becomes 2, while 1.05 and 0.5 stay unchanged.
                if (jianDoubleS == 1) {
                    return;
                } else {
                    if (DoubleArithUtil.sub(jianDoubleS, 1) < 0.1) {
                        return;
                    }
                    mInputCountEdit.setText("" + DoubleArithUtil.sub(jianDoubleS, 1));
                }
                break;
            case R.id.tv_check://保存
                // A region is required. regioninfo is nonzero only if the intent supplied one or
                // the region picker returned one.
                if (regioninfo == 0) {
                    ToastUtils.showShortCenterToast(this, "品类不能为空！");
                    return;
                }
                // The total is overPrice times the parsed count, for example 12.5 × 3.0 = 37.5.
                // The count text must parse as a double. In limit mode the hidden edit's text is
                // still what gets sent.
                double totalAmount = overPrice * Double.valueOf(mInputCountEdit.getText().toString());
                final Map<String, String> params = new HashMap<>();
                params.put("goodsId", goodsid + "");
                params.put("regionmaterialid", regionmaterilid + "");
                params.put("number", Double.valueOf(mInputCountEdit.getText().toString()) + "");
                params.put("totalAmount", totalAmount + "");
                params.put("remarks", mInputRemarkEdit.getText().toString());
                params.put("sendTime", sendDateTv.getText().toString());
                params.put("setupTime", installDateTv.getText().toString());
                params.put("acceptTime", checkDateTv.getText().toString());
                params.put("specStr", specId + "");
                params.put("apolegamyStr", apolegamyStr + "");
                params.put("pricetype", pricetype + "");//增项单价是1，销售单价是0

                setLoadingDiaLog(true);
                // typeNumber 2 updates the existing entry. Every other value adds a new one, with
                // the region, stage and the stored ownerRegionMaterialId. Both use tag 20872, so
                // success follows the same broadcast-and-finish path.
                if (typeNumber == 2) {
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updateRegionMaterialpackagouter&projectId=" + projectId + "&setmealtype=0&isLimit=" + isLimit
                            , 20872, params, this);
                } else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=addregionmaterial&projectId=" + projectId + "&setmealtype=0&regioninfo=" + regioninfo
                            + "&stageId=" + stage + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId") + "&isLimit=" + isLimit, 20872, params, this);
                }
                break;
            // Builds the extra-attribute helper anchored on the scroll view and loads it for the
            // current goodsid, which Bind may have replaced. Any exception is only printed.
            case R.id.more_materials_linear://更多规格属性
                try {
                    new MaterialsMoreAttributeSuccess(this)
                            .init(mScrollView)
                            .getData(goodsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The minimum date is the current moment, so earlier days cannot be picked. Calendar
            // months are zero-based, hence the +1, and the text is not zero-padded. Blocking
            // descendant focus keeps the keyboard out of the picker's fields.
            case R.id.tv_send_date://送货日期
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog sendDatePicker = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        sendDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                sendDatePicker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                sendDatePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());
                sendDatePicker.show();
                break;
            // Same picker rules as the delivery date, but writing to the install date.
            case R.id.tv_install_date://安装日期
                Calendar calendarS = Calendar.getInstance();
                DatePickerDialog installDatePicker = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        installDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendarS.get(Calendar.YEAR), calendarS.get(Calendar.MONTH), calendarS.get(Calendar.DAY_OF_MONTH));
                installDatePicker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                installDatePicker.getDatePicker().setMinDate(calendarS.getTimeInMillis());
                installDatePicker.show();
                break;
            // Same picker rules as the delivery date, but writing to the acceptance date.
            case R.id.tv_check_date://验收日期
                Calendar calendarSS = Calendar.getInstance();
                DatePickerDialog checkDatePicker = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        checkDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendarSS.get(Calendar.YEAR), calendarSS.get(Calendar.MONTH), calendarSS.get(Calendar.DAY_OF_MONTH));
                checkDatePicker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                checkDatePicker.getDatePicker().setMinDate(calendarSS.getTimeInMillis());
                checkDatePicker.show();
                break;
            // isLimit 1 hides the count edit, shows material_number_tx and the selected icon; 0
            // reverses all three. The edit's text is kept either way and is what the save reads.
            case R.id.limit_linear:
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
        }
    }

    /**
     * Handles three request codes: 4662 is the region picker, 732 picked images and 1 picked
     * files. Image and file picks are uploaded under tag 20840, so both then follow the same
     * attach-and-reload path in onSuccess.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "selectId" must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException otherwise. The region name is shown as returned.
        if (requestCode == 4662 && resultCode == 355) {
            regioninfo = Integer.valueOf(data.getStringExtra("selectId"));
            mReplaceHintTx.setText(data.getStringExtra("selectName"));
        } else if (requestCode == 732) {//图片返回
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> paths = data.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(paths, 20840, this);
            }
        } else if (requestCode == 1) {//文件
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> dir = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator iterator = dir.iterator();
                ArrayList<String> files = new ArrayList<>();
                while (iterator.hasNext()) {
                    FileInfo file = (FileInfo) iterator.next();
                    files.add(AboutUsActivity.getPath(this, Uri.parse("file://" + file.getFilePath())));
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(files, 20840, this);
            }
        }
    }

    //数据绑定
    public void Bind(String result) {
        // The response's "data" field is parsed again as the detail object. The label row is
        // emptied first so reloads do not stack duplicate labels.
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        mMealStatusLinear.removeAllViews();
        JSONArray labelRows = JSON.parseArray(jsonObject.getString("labelRows")); //标签集合
        if (labelRows != null) {
            for (int a = 0; a < labelRows.size(); a++) {
                // Each label uses its "color" for both the text and a 1dp border. Color.parseColor
                // throws IllegalArgumentException on an unrecognised string, and the background
                // must be a GradientDrawable shape for the cast to succeed.
                JSONObject temp = JSON.parseObject(labelRows.get(a).toString());
                if (temp != null) {
                    TextView textView = new TextView(this);
                    textView.setText(temp.getString("name"));
                    textView.setTextColor(Color.parseColor(temp.getString("color")));
                    textView.setTextSize(12);
                    textView.setBackgroundResource(R.drawable.shape_acceptance_border_blue_white);
                    textView.setPadding(Utils.dip2px(this, 3), Utils.dip2px(this, 1), Utils.dip2px(this, 3), Utils.dip2px(this, 1));
                    GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
                    myGrad.setStroke(Utils.dip2px(this, 1), Color.parseColor(temp.getString("color")));

                    mMealStatusLinear.addView(textView);
                    // The 5dp right margin is applied after addView, once the view has layout
                    // params from its parent.
                    DynamicView.dynamicMarginLinear(0, 0, Utils.dip2px(this, 5), 0, textView);
                }
            }
        }

        ImagerLoaderUtil.getInstance(this).displayMyImage(jsonObject.getString("imgPath"), mIv, R.mipmap.icon_material_img);
        // The server id replaces goodsid, so later reloads, the save and the attribute lookup all
        // use it.
        goodsid = jsonObject.getIntValue("id");
        mNameTv.setText(jsonObject.getString("name"));
        mSizeTv.setText(jsonObject.getString("j_number"));
        mSpecTv.setText(jsonObject.getString("spec"));
        mUnitTv.setText(jsonObject.getString("unitName"));
        mModelTv.setText(jsonObject.getString("barCode"));
        mBrandTv.setText(jsonObject.getString("brandname"));
        mCategoryTv.setText(jsonObject.getString("categoryName"));
        mAddressTv.setText(jsonObject.getString("locality"));
        // The server's spec list is used only when the intent gave no specId; a null value becomes
        // empty text.
        if (TextUtils.isEmpty(specId)) {
            mOtherSpecTv.setText("其他规格：" + (jsonObject.getString("multiSpecStr") == null ? "" : jsonObject.getString("multiSpecStr")));
        }
        // The line is hidden when nothing follows the label, for example when the text is just
        // "其他规格：".
        if (TextUtils.isEmpty(mOtherSpecTv.getText().toString().replace("其他规格：", ""))) {
            mOtherSpecTv.setVisibility(View.GONE);
        } else {
            mOtherSpecTv.setVisibility(View.VISIBLE);
        }
        // Dates are prefilled from the server. The pickers replace them only when the user sets a
        // date.
        sendDateTv.setText(jsonObject.getString("sendtime"));
        installDateTv.setText(jsonObject.getString("setuptime"));
        checkDateTv.setText(jsonObject.getString("accepttime"));
        // In the edit form the region name comes from the saved entry instead of preferences.
        if (typeNumber == 2) {
            mReplaceHintTx.setText(jsonObject.getString("regionname"));
        }
        if (TextUtils.isEmpty(jsonObject.getString("packageName"))) {
            mSetMealHintTx.setText("无");
        } else {
            mSetMealHintTx.setText(jsonObject.getString("packageName"));
        }

        // The remark fills both the read-only and the editable view, and the cursor is placed at
        // the end of the editable one.
        mRemarkTv.setText(jsonObject.getString("remark"));
        mInputRemarkEdit.setText(jsonObject.getString("remark"));
        Utils.setEditCursorLast(mInputRemarkEdit);

        // salePrice is the default unit price. The block below replaces it with xPrice or zPrice
        // depending on isShowPricetype.
        overPrice = jsonObject.getDoubleValue("salePrice");
        isShowPricetype = jsonObject.getIntValue("isShowPricetype");
        xPrice = jsonObject.getDoubleValue("xPrice");
        zPrice = jsonObject.getDoubleValue("zPrice");

        findViewById(R.id.add_on_sales_tx_linear).setVisibility(View.VISIBLE);
        // 0 hides the price row and keeps salePrice with pricetype 0; 1 uses xPrice with pricetype
        // 0; 2 uses zPrice with pricetype 1. Any other value keeps salePrice, leaves the row
        // visible and does not touch pricetype.
        if (isShowPricetype == 0) {//0:都不显示
            pricetype = 0;
            findViewById(R.id.add_on_sales_tx_linear).setVisibility(View.GONE);
        } else if (isShowPricetype == 1) {//1:显示销售单价
            pricetype = 0;
            ((TextView) findViewById(R.id.add_on_sales_hint)).setText("销售价");
            ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + jsonObject.getString("xPrice"));
            overPrice = xPrice;
        } else if (isShowPricetype == 2) {//2:显示增项单价
            pricetype = 1;
            ((TextView) findViewById(R.id.add_on_sales_hint)).setText("增项价");
            ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + jsonObject.getString("zPrice"));
            overPrice = zPrice;
        }
        mExcessPrice.setText("¥" + overPrice);

        // The text is "¥" followed by a double, which always contains a '.', so the span in
        // setTextSizeColor has a valid end.
        setTextSizeColor(mExcessPrice, "¥");

        mStandardDosageTv.setText("");
        excess_price_count_tx.setText("单价");

        // The count is the server number when editing and 1 for a new entry. Writing it fires the
        // watcher, so it must stay after the price block; otherwise the totals would use the
        // previous overPrice.
        totalCount = jsonObject.getDoubleValue("number");
        if (isEdit == 0) {
            totalCount = 1;
        }
        mInputCountEdit.setText(totalCount + "");
        // The image list is rebuilt on every bind, and only non-null entries are kept.
        mFileList.clear();
        JSONArray progressArray = jsonObject.getJSONArray("imageRow");
        if (progressArray != null) {
            for (int a = 0; a < progressArray.size(); a++) {
                JSONObject progressObject = progressArray.getJSONObject(a);
                if (progressObject != null) {
                    ProjectFile progressBean = new ProjectFile();
                    progressBean.id = progressObject.getIntValue("id");
                    progressBean.filePath = progressObject.getString("path");
                    progressBean.fileName = progressObject.getString("title");
                    progressBean.uploadTime = progressObject.getString("createTime");
                    progressBean.fileSize = progressObject.getString("size");
                    progressBean.uploadName = "";
                    mFileList.add(progressBean);
                }
            }
        }
        // The badge shows the image count, and its row is hidden when there are none.
        mImgCountTv.setText(mFileList.size() + "");
        if (mFileList.size() == 0) {
            mImgCountLinear.setVisibility(View.GONE);
        } else {
            mImgCountLinear.setVisibility(View.VISIBLE);
        }
        // Applies the server's limit flag with the same view mapping as the limit row click.
        isLimit = jsonObject.getIntValue("isLimit");
        if (isLimit == 1) {
            mInputCountEdit.setVisibility(View.GONE);
            findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            mInputCountEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.material_number_tx).setVisibility(View.GONE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }

        // imageRows is cleared and refilled only when "pathRows" is present.
        JSONArray pathRows = JSON.parseArray(jsonObject.getString("pathRows"));
        if (pathRows != null) {
            imageRows.clear();
            for (int a = 0; a < pathRows.size(); a++) {
                JSONObject temp = pathRows.getJSONObject(a);
                FileProjectDynamic bean = new FileProjectDynamic();
                bean.id = temp.getIntValue("id");
                // An item counts as a panorama when "isVR" has any text; that text is kept as
                // panoramaStr.
                bean.isPanorama = TextUtils.isEmpty(temp.getString("isVR")) ? 0 : 1;
                bean.panoramaStr = temp.getString("isVR");
                bean.shareTitle = temp.getString("title");
                bean.fileName = temp.getString("title");
                bean.url = temp.getString("path");
                imageRows.add(bean);
            }
        }

        // A trailing entry with fileType 1 and the host URL is added as the grid's upload entry
        // when attachments are allowed.
        if (jsonObject.getIntValue("isAttachment") == 1) { //允许上传附件时追加上传入口
            FileProjectDynamic addFile = new FileProjectDynamic();
            addFile.fileType = 1;
            addFile.url = Utils.getHost();
            imageRows.add(addFile);
        }
        // The adapter gets the ids and the isAttachment value as its delete switch before it
        // redraws.
        mGridAdapter.setCspId(regionmaterilid, projectId);
        mGridAdapter.setShowDelete(jsonObject.getIntValue("isAttachment"));
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * 设置字体大小
     */
    private void setTextSizeColor(TextView mContentTv, String type) {
        // Enlarges the text between the first occurrence of the marker and the first '.', to 23dp.
        // For "¥37.5" the span runs from index 1 to 3, so "37" is enlarged. The text must contain
        // the marker followed later by a '.'.
        SpannableString msSpan = new SpannableString(mContentTv.getText().toString());
        //设置字体大小
        msSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 23)),
                mContentTv.getText().toString().indexOf(type) + 1, mContentTv.getText().toString().indexOf("."),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 设置好字体后在设置回TextView中
        mContentTv.setText(msSpan);
    }

    /**
     * Acts only when the field gains focus. An empty, zero or negative count is cleared so the
     * user can type fresh, and the flag stops the watcher from writing "1" back. A positive count
     * is fully selected so typing replaces it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 获取焦点时：数量不大于0则清空，否则全选
        String messageStr = mInputCountEdit.getText().toString();
        if (hasFocus) {
            if (messageStr.length() == 0 || Double.valueOf(messageStr) <= 0) {
                mClearingCount = true;
                mInputCountEdit.setText("");
                mClearingCount = false;
            } else {
                mInputCountEdit.setSelectAllOnFocus(true);
                mInputCountEdit.selectAll();
            }
        }
    }

    /**
     * All three callbacks compute the same outputs: a count above 0 shows the count and count ×
     * overPrice, otherwise zero placeholders. beforeTextChanged sees the old text and runs first,
     * so the values from afterTextChanged are the ones left showing. For "3" with overPrice 12.5
     * it shows "3.0 件", "¥37.5", "3.0 x ¥12.5" and "共3.0，".
     */
    private class AttTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (Double.valueOf(s.toString()) > 0) {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(Double.valueOf(s.toString()), overPrice));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(Double.valueOf(s.toString()), overPrice));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + overPrice);

                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(Double.valueOf(s.toString()), overPrice));
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mUpgradePriceTv.setText("¥0.00");
                    mUpgradePriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            try {
                if (Double.valueOf(s.toString()) > 0) {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(Double.valueOf(s.toString()), overPrice));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(Double.valueOf(s.toString()), overPrice));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + overPrice);

                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(Double.valueOf(s.toString()), overPrice));
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mUpgradePriceTv.setText("¥0.00");
                    mUpgradePriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {
            }
        }

        /**
         * Unlike the other two callbacks, text that fails to parse here (for example empty after
         * deleting every digit) is reset to "1", unless onFocusChange is clearing it. That setText
         * runs the watcher again with "1".
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (Double.valueOf(s.toString()) > 0) {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(Double.valueOf(s.toString()), overPrice));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(Double.valueOf(s.toString()), overPrice));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + overPrice);

                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(Double.valueOf(s.toString()), overPrice));
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mUpgradePriceTv.setText("¥0.00");
                    mUpgradePriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {
                if (!mClearingCount) {
                    mInputCountEdit.setText("1");
                }
            }
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up has nothing further to load, so it only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down repeats the detail request. Bind then rebuilds the labels, lists, price and
        // count from the fresh data.
        getData();
    }
}
