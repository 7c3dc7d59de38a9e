/*
 * Shows an original package material next to the material that replaces it, and lets the user set
 * the replacement quantity, the delivery, install and acceptance dates, a remark and attachments,
 * then submits the change. onCreate reads the intent extras and asks for the detail. onSuccess
 * routes each response by the request code it was sent with, and the detail response goes to Bind,
 * which fills both material panels and seeds the quantity field. The quantity field's TextWatcher
 * then reprices the upgrade and excess labels on each edit, using upgradePrice, overPrice and
 * totalCount, which are only meaningful once Bind has run. A submit can come back asking for
 * target regions or for an excess confirmation, and those dialogs call _GetSubmit again with
 * different arguments. Uploaded files are posted as attachments and are followed by a fresh detail
 * request.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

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
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
 * The activity is its own listener for clicks, pull-to-refresh, focus on the quantity field and
 * the apply-to-all switch, so each handler below branches on the view id or the request code.
 */
public class StandardMealReplaceDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private PullToRefreshScrollView mScrollView;
    private TextView mIsSelectTv;
    private TextView mSelectCountTx;
    private EditText mInputCountEdit;
    private LinearLayout mExcessLinear;
    private LinearLayout mUpgradePriceLinear;
    private TextView mNameTv;
    private TextView mSizeTv;
    private TextView mOtherSpecTv;
    private TextView mOldOtherSpecTv;
    private TextView mModelTv;
    private TextView mBrandTv;
    private TextView mSpecTv;
    private TextView mUnitTv;
    private TextView mCategoryTv;
    private TextView mAddressTv;
    private TextView mSetMealHintTx;
    private TextView mRemarkTv;
    private TextView originalNameTv;
    private TextView originalSizeTv;
    private TextView originalModelTv;
    private TextView originalBrandTv;
    private TextView standardCountTv;
    private TextView originalRemarkTv;
    private TextView mOverPriceTv;
    private TextView mCompensationPriceTv;
    private TextView mDifferencePriceTv;
    private TextView excess_confirm_count_tx;
    private TextView excess_price_count_tx;
    private TextView mExcessPriceTv;
    private TextView mExcessPriceCountTv;
    private TextView mUpgradePriceTv;
    private TextView mUpgradePriceCountTv;
    private TextView mExcessPrice;
    private TextView mStandardDosageTv;
    private TextView upgrade_excess_price_tx;
    private TextView upgrade_excess_price_count_tx;
    private TextView upgrade_excess_confirm_count_tx;
    private ImageActi originalIv;
    private RelativeLayout mImgCountRela;
    private RelativeLayout mOriginalImgCountRela;
    private LinearLayout mImgCountLinear;
    private TextView mImgCountTv;
    private LinearLayout mOriginalImgCountLinear;
    private TextView mOriginalImgCountTv;
    private EditText mInputRemarkEdit;
    private TextView mCountReduceTv;
    private TextView mCountAddTv;
    private RecyclerView mRecyclerGird;
    /**
     * Draws imageRows in a three-column grid. It holds the same list instance, so Bind edits
     * imageRows in place and then notifies the adapter.
     */
    private OwnerImagePathItemAdapter mGridAdapter;
    /**
     * Row for the apply-to-all switch; initView makes it visible in every mode.
     */
    private LinearLayout mApplyAllLinear;
    /**
     * Toggling this switch sets useallregion through onCheckedChanged.
     */
    private Switch applyAllSwitch;
    /**
     * Goods id string from the intent. It is sent as changegoosid only while mChangegoodsId is 0.
     */
    private String mGoodsIdResultStr;
    /**
     * Screen mode from the intent. 1 makes the remark editable. 2 is details mode, with a revoke
     * action, a date-update submit and the quantity row hidden. Other values keep the layout
     * defaults.
     */
    private int typeNumber;
    /**
     * Echoed back in the area_marking broadcast so the receiver can tell which entry changed.
     */
    private int selectIndex;
    /**
     * Per-unit price for quantities up to totalCount, read from upgradeprice in Bind.
     */
    private double upgradePrice;
    /**
     * Per-unit price for the part of the quantity above totalCount, read from excessprice in Bind.
     */
    private double overPrice;
    /**
     * Spec string from the intent. It is appended to every detail request and submitted as
     * specStr. When it is empty, Bind shows the other-spec text from the response instead of the
     * intent's.
     */
    private String specId;
    /**
     * Row with the quantity field and the plus and minus buttons. It is hidden in details mode and
     * while apply-to-all is on.
     */
    private LinearLayout countLinear;
    private TextView checkTv;
    /**
     * 配套材料服务材料id
     */
    private int regionmaterilid;
    /**
     * 配套替换材料id
     */
    private int mChangegoodsId;
    //当前材料id
    private int goodsid;
    //是否不限额（0限额 1不限额）
    private int isLimit;
    //是否应用于所有材料
    private int useallregion;
    //项目id
    private int projectId;
    /**
     * Stage id from the intent. It is sent as stageid on detail requests and as stage on the
     * revoke request.
     */
    private int stage;
    /**
     * Tapping this row opens the extra attributes for goodsid.
     */
    private LinearLayout mMoreMaterialsLinear;
    private TextView sendDateTv;
    private TextView installDateTv;
    private TextView checkDateTv;
    /**
     * Container for the status chips; Bind empties and refills it on every load.
     */
    private LinearLayout mMealStatusLinear;
    /**
     * Images of the replacement material. Bind rebuilds this list, and tapping the count badge
     * turns it into preview URLs.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();
    private ImageActi mIv;
    /**
     * Standard quantity, taken from defaultAmount in Bind. Quantities above it are billed at
     * overPrice. A value of 0 turns off the excess branch and the save-time quantity checks.
     */
    private double totalCount;
    /**
     * Images of the original package material, filled the same way as mFileList.
     */
    private List<ProjectFile> mOriginalFileList = new ArrayList<>();
    /**
     * Attachment rows shown by mGridAdapter, plus an optional add-button entry at the end.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();

    /**
     * Supplies the layout that holds every view initView looks up.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_standard_replace_details_activity);
    }

    /**
     * Reads the launch extras, where each int defaults to 0 and each string to null when absent.
     * It then enables pull-to-refresh in both directions, binds the views, and sends the first
     * detail request with code 357.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the app-wide activity list; onSuccess uses the same list to
        // remove earlier screens after a successful submit.
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        mChangegoodsId = getIntent().getIntExtra("mChangegoodsId", 0);
        stage = getIntent().getIntExtra("stage", 0);//阶段
        mGoodsIdResultStr = getIntent().getStringExtra("mGoodsIdResultStr");
        specId = getIntent().getStringExtra("specId");
        mScrollView = findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        // initView has to run before the next line, which writes into mOtherSpecTv.
        initView();
        try {
            // Prefills the replacement's other-spec label from the intent. Bind keeps this text
            // when specId is non-empty and replaces it otherwise.
            mOtherSpecTv.setText("其他规格：" + getIntent().getStringExtra("specStr"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        // With no replacement id yet, the request sends mGoodsIdResultStr together with
        // type=ercode. Otherwise it sends mChangegoodsId. onPullDownToRefresh and the attachment
        // reload build the same two URLs.
        if (mChangegoodsId == 0) {
            // 选择配套
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mGoodsIdResultStr + "&type=ercode&stageid=" + stage + "&specStr=" + specId, 357, this);
        } else {
            //选择替换
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mChangegoodsId + "&stageid=" + stage + "&specStr=" + specId, 357, this);
        }
    }

    /**
     * Looks up every view, attaches this activity as the listener, and adjusts the layout for
     * typeNumber 1 or 2. It also installs the quantity watcher and the attachment grid, so it must
     * run before any response is bound.
     */
    private void initView() {
        originalIv = findViewById(R.id.iv_original);//原材料图片
        originalNameTv = findViewById(R.id.tv_original_name);//原材料名称
        originalSizeTv = findViewById(R.id.tv_original_size);//原材料规格
        originalModelTv = findViewById(R.id.tv_original_model);//原材料型号
        originalBrandTv = findViewById(R.id.tv_original_brand);//原材料品牌
        standardCountTv = findViewById(R.id.tv_standard_count);//标配数量
        originalRemarkTv = findViewById(R.id.tv_original_remark);//原材料备注
        TextView original_package_hint_tx = findViewById(R.id.original_package_hint_tx);//原套餐内材料提示
        try {
            // The label includes the package name saved in shared preferences. If reading it
            // fails, the layout's own text stays.
            original_package_hint_tx.setText("原" + SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "内材料");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIv = findViewById(R.id.iv_now);//现材料图片
        mNameTv = findViewById(R.id.tv_now_name);//现材料名称
        mSizeTv = findViewById(R.id.tv_now_size);//现材料规格
        // mOtherSpecTv belongs to the replacement panel and mOldOtherSpecTv to the original panel.
        // Each is hidden by Bind when nothing follows its prefix.
        mOtherSpecTv = findViewById(R.id.tv_now_other_spec);//多规格替换其他规格
        mOldOtherSpecTv = findViewById(R.id.tv_other_spec);//多规格替换其他规格
        mModelTv = findViewById(R.id.tv_now_model);//现材料型号
        mBrandTv = findViewById(R.id.tv_now_brand);//现材料品牌

        mSpecTv = findViewById(R.id.tv_now_spec);//现材料规格
        mUnitTv = findViewById(R.id.tv_now_unit);//现材料单位
        mCategoryTv = findViewById(R.id.tv_now_category);//现材料分类
        mAddressTv = findViewById(R.id.tv_now_address);//现材料产地
        mSetMealHintTx = findViewById(R.id.set_meal_hint_tx);//现材料归属套餐
        mRemarkTv = findViewById(R.id.tv_now_remark);//现材料备注
        mApplyAllLinear = findViewById(R.id.apply_all_linear);//应用于所有
        mApplyAllLinear.setVisibility(View.VISIBLE);
        applyAllSwitch = findViewById(R.id.switch_apply_all);//应用于所有 switch
        applyAllSwitch.setOnCheckedChangeListener(this);//应用于所有 switch监听
        mOverPriceTv = findViewById(R.id.tv_over_price);//超额公式
        // Fixed caption for the pricing rule: upgrade price times actual quantity, plus excess
        // price times excess quantity.
        mOverPriceTv.setText("(升级价x实际数) + (超量价x超量数)");
        mCompensationPriceTv = findViewById(R.id.tv_compensation_price);//补偿
        mDifferencePriceTv = findViewById(R.id.price_difference_tx);//差价
        mUpgradePriceTv = findViewById(R.id.tv_upgrade_price);//升级价
        mUpgradePriceCountTv = findViewById(R.id.tv_upgrade_price_count);//升级价计算
        mExcessPriceTv = findViewById(R.id.tv_excess_price);//超量价
        mExcessPriceCountTv = findViewById(R.id.tv_excess_price_count);//超出标配量

        TextView tv_excess_price_count_package_hint_tx = findViewById(R.id.tv_excess_price_count_package_hint_tx);//超出标配量提示
        try {
            // This caption also takes the package name from shared preferences and keeps the
            // layout text if that fails.
            tv_excess_price_count_package_hint_tx.setText("材料数超过标配数，超出量转为" + SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "外材料");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mExcessLinear = findViewById(R.id.excess_linear);
        mUpgradePriceLinear = findViewById(R.id.upgrade_price_linear);
        mMealStatusLinear = findViewById(R.id.meal_status_linear);
        mImgCountRela = findViewById(R.id.now_img_count_rela);//现材料图片
        mImgCountRela.setOnClickListener(this);//现材料图片
        mOriginalImgCountRela = findViewById(R.id.original_img_count_rela);//原材料图片
        mOriginalImgCountRela.setOnClickListener(this);//原材料图片
        mImgCountLinear = findViewById(R.id.now_img_count_linear);
        mImgCountTv = findViewById(R.id.tv_now_img_count);
        mOriginalImgCountLinear = findViewById(R.id.original_img_count_linear);
        mOriginalImgCountTv = findViewById(R.id.tv_original_img_count);
        mMoreMaterialsLinear = findViewById(R.id.more_materials_linear);
        mMoreMaterialsLinear.setOnClickListener(this);//更多材料属性
        mInputRemarkEdit = findViewById(R.id.input_remark_edit);//备注输入
        mExcessPrice = findViewById(R.id.excess_price_tx);
        mStandardDosageTv = findViewById(R.id.standard_dosage_tx);
        excess_price_count_tx = findViewById(R.id.excess_price_count_tx);
        excess_confirm_count_tx = findViewById(R.id.excess_confirm_count_tx);
        upgrade_excess_price_tx = findViewById(R.id.upgrade_excess_price_tx);
        upgrade_excess_price_count_tx = findViewById(R.id.upgrade_excess_price_count_tx);
        upgrade_excess_confirm_count_tx = findViewById(R.id.upgrade_excess_confirm_count_tx);
        mCountReduceTv = findViewById(R.id.material_count_reduce);//减数量
        mCountAddTv = findViewById(R.id.material_count_add);//加数量
        mCountReduceTv.setOnClickListener(this);
        mCountAddTv.setOnClickListener(this);
        countLinear = findViewById(R.id.count_linear);//应用于全部数量与加减数量
        mIsSelectTv = findViewById(R.id.tv_is_select);//共选中 ***
        mSelectCountTx = findViewById(R.id.select_count_tx);//选择整体金额
        checkTv = findViewById(R.id.tv_check);
        // The unlimited toggle row is shown in every mode, and taps on it go to the limit_linear
        // case in onClick.
        findViewById(R.id.limit_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.limit_linear).setOnClickListener(this);
        // Mode 1 swaps the read-only remark for an editable one. Mode 2 does the same, retitles
        // the screen, and shows an edit icon that opens the revoke sheet in onIntentClick. It also
        // hides the quantity row and relabels the save button.
        if (typeNumber == 1) {
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
        } else if (typeNumber == 2) {//材料详情页面
            setTitleContent("材料详情");
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);
            mExcessPrice.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
            countLinear.setVisibility(View.GONE);
            checkTv.setText("确定");
        }
        mInputCountEdit = findViewById(R.id.material_number);//实际数量
        sendDateTv = findViewById(R.id.tv_send_date);//送货时间
        installDateTv = findViewById(R.id.tv_install_date);//安装时间
        checkDateTv = findViewById(R.id.tv_check_date);//验收时间
        checkTv.setOnClickListener(this);
        sendDateTv.setOnClickListener(this);
        installDateTv.setOnClickListener(this);
        checkDateTv.setOnClickListener(this);
        // The watcher reprices every label whenever the quantity text changes, including when code
        // sets the text in Bind, in the steppers, in onFocusChange and in the reset-to-1 paths.
        mInputCountEdit.addTextChangedListener(new AttTextWatcher());
        mInputCountEdit.setOnFocusChangeListener(this);

        mRecyclerGird = findViewById(R.id.listview_progress_rl);
        //每行显示3列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false; //禁用滚动
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        // The adapter receives the imageRows list itself, which Bind refills in place.
        mGridAdapter = new OwnerImagePathItemAdapter(StandardMealReplaceDetailActivity.this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
    }

    /**
     * Stores the apply-to-all flag that _GetSubmit reads. It hides the quantity row while the flag
     * is on, because the apply-to-all request carries no quantity.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            useallregion = 1;
            countLinear.setVisibility(View.GONE);
        } else {
            useallregion = 0;
            countLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches each network response by request code: 357 is the detail, 732 the revoke, 20872
     * the submit, 20840 the upload result and 5717 the attachment save. Each branch runs after the
     * loading dialog and the refresh indicator have been closed.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {
            // Bind parses the raw result again itself; this object is only used for status and
            // msg.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // Any status other than 200 shows the server's message and leaves the screen as it
                // was.
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Announces the revoke with an area_marking broadcast carrying selectIndex, then
                // closes this screen.
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestCode == 20872) {
            //提交结果
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // After a successful submit, asks the app-wide list to remove the record,
                // replace-list and spec-selection screens, then broadcasts area_marking and
                // finishes.
                SysApplication.getInstance().removeActivity(OwnerRecordActivity.class);
                SysApplication.getInstance().removeActivity(MealMaterialsReplaceListActivity.class);
                SysApplication.getInstance().removeActivity(SpecificationSelectionDetailsActivity.class);
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                finish();
            } else if (object.getIntValue("status") == 503) {//应用于所有，选择区域
                new RegionalSynUtils(this).builder(1).getShareDialog(result, new RegionalSynUtils.OperationRegional() {
                    @Override
                    public void submit(String regionIds, String actionStr, int typeNumber) {
                        _GetSubmit(regionIds, 1, 0);
                    }
                }, projectId).show();
            } else if (object.getIntValue("status") == 504) {//确认超出标配
                AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.builder();
                alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(object.getString("msg")).setCancelable(false).
                        setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                _GetSubmit("", 0, 2);//不确定
                            }
                        }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _GetSubmit("", 0, 1);//确定
                    }
                });
                alertDialog.show();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestCode == 20840) {
            Map<String, String> map = new HashMap();
            map.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&type=1&id=" + regionmaterilid, 5717, map, this);
        } else if (requestCode == 5717) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                if (mChangegoodsId == 0) {
                    // 选择配套
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mGoodsIdResultStr + "&type=ercode&stageid=" + stage + "&specStr=" + specId, 357, this);
                } else {
                    //选择替换
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mChangegoodsId + "&stageid=" + stage + "&specStr=" + specId, 357, this);
                }
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    /**
     * Closes the loading dialog and the refresh spinner so neither stays up after a failed
     * request, then lets Config report the error.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * The back button only closes this screen; nothing is submitted or broadcast.
     */
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * The title-bar action does something only in details mode (typeNumber 2). It shows a revoke
     * sheet item, then a confirmation, then sends a returnpackagematerial request whose reply
     * arrives as code 732.
     */
    @Override
    protected void onIntentClick(View v) {
        if (typeNumber == 2) {
            ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
            sheetDialog.builder();
            sheetDialog.setCancelable(true);
            sheetDialog.setCanceledOnTouchOutside(true);
            sheetDialog.addSheetItem("撤销", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    AlertDialog alertDialog = new AlertDialog(StandardMealReplaceDetailActivity.this);
                    alertDialog.builder();
                    alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否撤销？").setCancelable(false).
                            setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackagematerial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&stage=" + stage, 732, StandardMealReplaceDetailActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    alertDialog.show();
                }
            });
            sheetDialog.show();
        }
    }

    /*
     * 提交
     * isConfirm   正常替换或者超出标配替换（0 1）
     * regionids   应用于所有具体的id
     * confirmPositionType   确认超出位置的类型，默认0
     * */
    private void _GetSubmit(String regionids, int isConfirm, int confirmPositionType) {
        // Builds the submit. The three arguments come from the save button ("", 0, 0), the region
        // dialog (ids, 1, 0) and the excess dialog ("", 0, 1 or 2). Dates and remark are read from
        // the views at call time, and the remark is sent under both remark and remarks.
        Map<String, String> map = new HashMap();
        map.put("isconfirm", isConfirm + "");
        map.put("regionids", regionids);
        map.put("sendtime", sendDateTv.getText().toString());
        map.put("setuptime", installDateTv.getText().toString());
        map.put("accepttime", checkDateTv.getText().toString());
        map.put("remark", mInputRemarkEdit.getText().toString());
        map.put("remarks", mInputRemarkEdit.getText().toString());
        map.put("specStr", specId + "");
        setLoadingDiaLog(true);
        // Details mode sends only the dates, the remark and isLimit through
        // updatepackagemateriltime. The other modes submit the replacement itself.
        if (typeNumber == 2) {//材料详情
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updatepackagemateriltime&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&isLimit=" + isLimit, 20872, map, this);
        }else {//套餐替换
            // The apply-to-all form is a GET, so the map above is not sent. goodsid, isConfirm and
            // the region ids travel in the URL, and no quantity is included, which matches the
            // hidden count row.
            if (useallregion == 1) {// 是否应用于所有
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=changeregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&changegoodsid=" + goodsid + "&useallregion=" + 1 + "&isconfirm=" + isConfirm + "&regionids=" + regionids+"&version=1&confirmPositionType=" + confirmPositionType + "&checkPosition=1", 20872, this);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=changeregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&number=" + mInputCountEdit.getText().toString() + "&changegoodsid=" + mChangegoodsId+"&version=1&confirmPositionType=" + confirmPositionType + "&checkPosition=1", 20872, map, this);
            }
        }
    }

    /**
     * Handles every click registered in initView: the unlimited toggle, the plus and minus
     * steppers, the three date pickers, save, the more-attributes row and the two image previews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips isLimit, where 0 means limited and 1 unlimited. Going unlimited hides the
            // field and reprices with "0", which zeroes the upgrade totals. Going back shows the
            // field and reprices from its current text. Only the details-mode submit sends
            // isLimit.
            case R.id.limit_linear://不限额
                if (isLimit == 0) {
                    isLimit = 1;
                    mInputCountEdit.setVisibility(View.GONE);
                    findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    noLimit("0");
                } else {
                    isLimit = 0;
                    mInputCountEdit.setVisibility(View.VISIBLE);
                    noLimit(mInputCountEdit.getText().toString());
                    findViewById(R.id.material_number_tx).setVisibility(View.GONE);
                    findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
            case R.id.material_count_reduce:
                // The steppers do nothing while unlimited, since the field is hidden.
                if (isLimit == 1) {
                    return;
                }
                double reduceCount;
                try {
                    reduceCount = Utils.setDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // Stops at exactly 1, and whenever one less would fall below 0.1. For example 3
                // becomes 2, 1.05 stays because 0.05 is below 0.1, and 0.5 stays because -0.5 is
                // too.
                if (reduceCount == 1) {//数量为1则不再减
                    return;
                }
                if (DoubleArithUtil.sub(reduceCount, 1) < 0.1) {//小于0.1不再减少
                    return;
                }
                mInputCountEdit.setText(DoubleArithUtil.sub(reduceCount, 1) + "");
                break;
            case R.id.material_count_add:
                if (isLimit == 1) {
                    return;
                }
                double addCount;
                try {
                    addCount = Utils.setDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // A value of -1 jumps straight to 1, so the plus button skips 0. Any other value
                // rises by one, for example 2.5 to 3.5.
                if (addCount == -1) {
                    mInputCountEdit.setText(DoubleArithUtil.add(addCount, 2) + "");
                } else {
                    mInputCountEdit.setText(DoubleArithUtil.add(addCount, 1) + "");
                }
                break;
            // Opens a date picker at today with earlier dates disabled. It writes the chosen date
            // as year-month-day without zero padding, adding one to the 0-based month.
            case R.id.tv_check_date://验收时间
                Calendar mCa3 = Calendar.getInstance();
                DatePickerDialog mDialog3 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        checkDateTv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, mCa3.get(Calendar.YEAR), mCa3.get(Calendar.MONTH), mCa3.get(Calendar.DAY_OF_MONTH));
                // Blocking focus on the picker's inner views keeps its text fields from taking
                // focus, so dates are picked by scrolling.
                mDialog3.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                mDialog3.getDatePicker().setMinDate(mCa3.getTimeInMillis());
                mDialog3.show();
                break;
            // Same picker as the acceptance date, writing the install date.
            case R.id.tv_install_date://安装时间
                Calendar mCa2 = Calendar.getInstance();
                DatePickerDialog mDialog2 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        installDateTv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, mCa2.get(Calendar.YEAR), mCa2.get(Calendar.MONTH), mCa2.get(Calendar.DAY_OF_MONTH));
                mDialog2.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                mDialog2.getDatePicker().setMinDate(mCa2.getTimeInMillis());
                mDialog2.show();
                break;
            // Same picker again, writing the delivery date.
            case R.id.tv_send_date://送货时间
                Calendar mCa = Calendar.getInstance();
                DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        sendDateTv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, mCa.get(Calendar.YEAR), mCa.get(Calendar.MONTH), mCa.get(Calendar.DAY_OF_MONTH));
                mDialog1.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                mDialog1.getDatePicker().setMinDate(mCa.getTimeInMillis());
                mDialog1.show();

                break;
            // When the standard quantity is 0 the quantity is not checked. Otherwise an empty,
            // zero or unparseable value shows a toast and stops the save. With totalCount 10, an
            // empty field and "0" are both rejected, while "2.5" goes on to _GetSubmit.
            case R.id.tv_check://保存
                if (totalCount == 0) {//数量为0就不控制
                } else {
                    //实际数量不能为空或0
                    if (mInputCountEdit.getText().length() == 0) {
                        ToastUtils.showShortCenterToast(this, "实际数量不能为空！");
                        return;
                    }
                    try {
                        if (Utils.setDouble(mInputCountEdit.getText().toString()) == 0) {
                            ToastUtils.showShortCenterToast(this, "实际数量不能为0！");
                            return;
                        }
                    } catch (Exception e) {
                        ToastUtils.showShortCenterToast(this, "实际数量格式出错！");
                        return;
                    }
                }
                _GetSubmit("", 0, 0);
                break;
            case R.id.more_materials_linear://更多材料属性
                try {
                    // Loads extra attributes for the goods id stored by Bind. Any exception is
                    // only logged.
                    new MaterialsMoreAttributeSuccess(this).init(mScrollView).getData(goodsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.now_img_count_rela://新材料预览
                // Turns each stored path into a full image URL and opens the preview at the first
                // item. Nothing happens when there are no images.
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> fileDynamics = new ArrayList<>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                        fileProjectDynamic.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        fileDynamics.add(fileProjectDynamic);
                    }
                    FileLoaderUtil.getInstance(StandardMealReplaceDetailActivity.this).mFindFile(fileDynamics,0,"预览");
                }
                break;
            case R.id.original_img_count_rela://原材料预览
                // Same preview, built from the original material's images.
                if (mOriginalFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> fileDynamics = new ArrayList<>();
                    for (int i = 0; i < mOriginalFileList.size(); i++) {
                        FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                        fileProjectDynamic.url = Utils.getImageFileUrl(mOriginalFileList.get(i).filePath);
                        fileDynamics.add(fileProjectDynamic);
                    }
                    FileLoaderUtil.getInstance(StandardMealReplaceDetailActivity.this).mFindFile(fileDynamics,0,"预览");
                }
                break;
        }
    }

    /**
     * Fills the whole screen from a 357 detail response. It reads data.omdata for the original
     * material, data.changedata for the replacement, and top-level data fields for dates, standard
     * amount, prices, limit and attachments. It sets overPrice, upgradePrice, totalCount, isLimit
     * and both goods ids, then seeds the quantity field, which triggers the watcher. In details
     * mode the price block that follows then overwrites what the watcher wrote.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject objects = JSON.parseObject(jsonObject.getString("data"));

        // The chips are rebuilt from scratch on each bind, so a refresh does not duplicate them.
        mMealStatusLinear.removeAllViews();
        JSONArray arrayZero = JSON.parseArray(objects.getString("labelRows"));
        if (arrayZero != null) {
            for (int g = 0; g < arrayZero.size(); g++) {
                JSONObject labelRowsObject = JSON.parseObject(arrayZero.get(g).toString());
                if (labelRowsObject != null) {
                    TextView textView = new TextView(this);
                    textView.setText(labelRowsObject.getString("name"));
                    // Each chip takes the server color for both its text and its border. The
                    // border is recoloured through the background drawable, which is cast to
                    // GradientDrawable.
                    textView.setTextColor(Color.parseColor(labelRowsObject.getString("color")));
                    textView.setTextSize(12);
                    textView.setBackgroundResource(R.drawable.shape_acceptance_border_blue_white);//背景
                    textView.setPadding(Utils.dip2px(this, 3), Utils.dip2px(this, 1), Utils.dip2px(this, 3), Utils.dip2px(this, 1));//内边距
                    GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
                    gradientDrawable.setStroke(Utils.dip2px(this, 1), Color.parseColor(labelRowsObject.getString("color")));//边框
                    mMealStatusLinear.addView(textView);
                    DynamicView.dynamicMarginLinear(0, 0, Utils.dip2px(this, 5), 0, textView);
                }
            }
        }

        //原材料信息
        JSONObject dataObject = JSON.parseObject(objects.getString("omdata"));
        ImagerLoaderUtil.getInstance(this).displayMyImage(dataObject.getString("goodsimg"), originalIv, R.mipmap.icon_material_img);
        originalNameTv.setText(dataObject.getString("goodsname"));
        originalSizeTv.setText("规格：" + dataObject.getString("spec") + "（单位：" + dataObject.getString("unitname") + "）");
        originalModelTv.setText("型号：" + dataObject.getString("barcode"));
        originalBrandTv.setText("品牌：" + dataObject.getString("brandname"));
        mOldOtherSpecTv.setText("其他规格：" + dataObject.getString("multiSpecStr"));
        // Hides the line when nothing follows the prefix, so no bare label is left on screen.
        if (TextUtils.isEmpty(mOldOtherSpecTv.getText().toString().replace("其他规格：", ""))) {
            mOldOtherSpecTv.setVisibility(View.GONE);
        } else {
            mOldOtherSpecTv.setVisibility(View.VISIBLE);
        }
        originalRemarkTv.setText(dataObject.getString("remark"));


        //新材料信息
        JSONObject changeObject = JSON.parseObject(objects.getString("changedata"));
        ImagerLoaderUtil.getInstance(this).displayMyImage(changeObject.getString("goodsimg"), mIv, R.mipmap.icon_material_img);
        mNameTv.setText(changeObject.getString("goodsname"));
        // Both ids take the replacement goods id from the response. From then on, refreshes use
        // the mChangegoodsId form of the detail URL, and _GetSubmit sends this id.
        goodsid = changeObject.getIntValue("goodsid");
        mChangegoodsId = changeObject.getIntValue("goodsid");

        mSizeTv.setText(changeObject.getString("j_number"));
        mSpecTv.setText(changeObject.getString("spec"));
        mUnitTv.setText(changeObject.getString("unitname"));
        mModelTv.setText(changeObject.getString("barcode"));
        mBrandTv.setText(changeObject.getString("brandname"));
        mCategoryTv.setText(changeObject.getString("categoryname"));
        mAddressTv.setText(changeObject.getString("locality"));
        // An empty specId keeps the response's multiSpecStr. A non-empty one keeps the text
        // onCreate set from the intent. Either way, the check below hides an empty value.
        if (TextUtils.isEmpty(specId)) {//为空说明不是多规格选择进来的
            mOtherSpecTv.setText("其他规格：" + changeObject.getString("multiSpecStr"));
        }
        if (TextUtils.isEmpty(mOtherSpecTv.getText().toString().replace("其他规格：", ""))) {
            mOtherSpecTv.setVisibility(View.GONE);
        } else {
            mOtherSpecTv.setVisibility(View.VISIBLE);
        }
        // The server's dates are shown here, and the submit later sends whatever these views hold.
        sendDateTv.setText(objects.getString("sendtime"));
        installDateTv.setText(objects.getString("setuptime"));
        checkDateTv.setText(objects.getString("accepttime"));
        // A missing or empty package name is shown as the layout's "none" text.
        if (TextUtils.isEmpty(objects.getString("packageName"))) {
            mSetMealHintTx.setText("无");
        } else {
            mSetMealHintTx.setText(objects.getString("packageName"));
        }
        mRemarkTv.setText(changeObject.getString("remark"));
        // The remark goes into both the read-only view and the editable field, so whichever one
        // the mode shows has it, and the cursor is moved to the end.
        mInputRemarkEdit.setText(changeObject.getString("remark"));
        Utils.setEditCursorLast(mInputRemarkEdit);
        overPrice = changeObject.getDoubleValue("excessprice");
        upgrade_excess_price_tx.setText("¥" + overPrice);
        setTextSizeColor(upgrade_excess_price_tx, "¥");
        // An amount of 0 shows ∞ in all three standard-quantity labels instead of a number.
        if (objects.getDoubleValue("amount") == 0) {
            mStandardDosageTv.setText("标配:∞");
            upgrade_excess_price_count_tx.setText("∞");
            standardCountTv.setText("标配数量：∞");
        } else {
            mStandardDosageTv.setText("标配:x" + objects.getString("amount"));
            upgrade_excess_price_count_tx.setText(">" + objects.getString("amount") + "件超量价");
            standardCountTv.setText("标配数量：" + objects.getString("amount"));
        }
        upgrade_excess_price_tx.setTextColor(ContextCompat.getColor(this, R.color.DynamicColor1));//超量价颜色
        excess_confirm_count_tx.setText("确认:x" + objects.getString("totalQuantity"));
        // Stored before the quantity is seeded below, so the watcher prices with the new upgrade
        // price and not the previous one.
        upgradePrice = objects.getDoubleValue("upgradeprice");
        mExcessPrice.setText("¥" + objects.getDoubleValue("upgradeprice"));
        setTextSizeColor(mExcessPrice, "¥");
        excess_price_count_tx.setText("≤" + objects.getString("amount") + "件升级价");
        //已确认的超标
        JSONObject excedata = JSON.parseObject(objects.getString("excessdata"));
        if (typeNumber == 2) {
            // In details mode, the confirmed-excess label is shown only when isexcessdata is 1. In
            // the other modes it shows the confirmed total when that total is above zero, and is
            // blank otherwise.
            if (objects.getIntValue("isexcessdata") == 1) {
                upgrade_excess_confirm_count_tx.setVisibility(View.VISIBLE);
            } else {
                upgrade_excess_confirm_count_tx.setVisibility(View.GONE);
            }
            upgrade_excess_confirm_count_tx.setText("超量:x" + excedata.getDoubleValue("total"));//材料已经确认超量
            excess_confirm_count_tx.setVisibility(View.VISIBLE);
        } else {
            if (excedata.getDoubleValue("total") > 0) {
                upgrade_excess_confirm_count_tx.setText("确认:x" + excedata.getDoubleValue("total"));//材料已经确认超量
            } else {
                upgrade_excess_confirm_count_tx.setText("");
            }
        }
        // Seeds the quantity from defaultAmount. setText fires AttTextWatcher, so the labels are
        // priced here from the standard quantity. For example, defaultAmount 10 shows "10.0" and
        // prices 10 units at upgradePrice.
        totalCount = objects.getDoubleValue("defaultAmount");
        mInputCountEdit.setText(totalCount + "");
        // Cleared before refilling, so a refresh replaces the list rather than appending to it.
        mFileList.clear();
        //新材料图片
        JSONArray imgArray = changeObject.getJSONArray("imageRow");
        if (imgArray != null) {
            for (int i = 0; i < imgArray.size(); i++) {
                JSONObject imgObject = imgArray.getJSONObject(i);
                if (imgObject != null) {
                    ProjectFile projectFile = new ProjectFile();
                    projectFile.id = imgObject.getIntValue("id");
                    projectFile.filePath = imgObject.getString("path");
                    projectFile.fileName = imgObject.getString("title");
                    projectFile.uploadTime = imgObject.getString("createTime");
                    projectFile.fileSize = imgObject.getString("size");
                    projectFile.uploadName = "";
                    mFileList.add(projectFile);
                }
            }
        }
        // The badge shows the image count and is hidden when there are none.
        mImgCountTv.setText(mFileList.size() + "");
        if (mFileList.size() == 0) {
            mImgCountLinear.setVisibility(View.GONE);
        } else {
            mImgCountLinear.setVisibility(View.VISIBLE);
        }

        mOriginalFileList.clear();
        //原材料图片
        JSONArray imgOldArray = dataObject.getJSONArray("imageRow");
        if (imgOldArray != null) {
            for (int i = 0; i < imgOldArray.size(); i++) {
                JSONObject imgOldObject = imgOldArray.getJSONObject(i);
                if (imgOldObject != null) {
                    ProjectFile projectFile = new ProjectFile();
                    projectFile.id = imgOldObject.getIntValue("id");
                    projectFile.filePath = imgOldObject.getString("path");
                    projectFile.fileName = imgOldObject.getString("title");
                    projectFile.uploadTime = imgOldObject.getString("createTime");
                    projectFile.fileSize = imgOldObject.getString("size");
                    projectFile.uploadName = "";
                    mOriginalFileList.add(projectFile);
                }
            }
        }
        mOriginalImgCountTv.setText(mOriginalFileList.size() + "");
        if (mOriginalFileList.size() == 0) {
            mOriginalImgCountLinear.setVisibility(View.GONE);
        } else {
            mOriginalImgCountLinear.setVisibility(View.VISIBLE);
        }
        //计算金额
        if (typeNumber == 2) {//材料详情
            // Details mode prices from totalQuantity, the confirmed figure, instead of the field.
            // With totalCount 10, totalQuantity 12, upgradePrice 5 and overPrice 8, the difference
            // is 5×10 + 2×8 = 66, and the excess line shows 2 x ¥8 for ¥16. A parse failure leaves
            // the labels as the watcher set them.
            try {
                String packageamount = objects.getString("totalQuantity");
                if (totalCount > 0 && Utils.setDouble(packageamount) > totalCount) {
                    mCompensationPriceTv.setText((Utils.setDouble(packageamount)) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(packageamount), totalCount), overPrice)) + "");
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul((DoubleArithUtil.sub(Double.valueOf(packageamount), totalCount)), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(packageamount), totalCount) + " x ¥" + overPrice);
                    mIsSelectTv.setText("共" + Utils.setDouble(packageamount) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(packageamount), totalCount), overPrice)));
                } else {
                    // At or below totalCount, or when totalCount is 0, every unit is priced at
                    // upgradePrice and both excess labels read ¥0.00. For example, 8 units at 5
                    // gives 40.
                    mCompensationPriceTv.setText((Utils.setDouble(packageamount)) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(packageamount)) + "");
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(packageamount)));
                    mUpgradePriceCountTv.setText(Utils.setDouble(packageamount) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共" + Utils.setDouble(packageamount) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(packageamount)));
                }
            } catch (Exception e) {

            }
        }
        // 是否不限额 0限额 1不限额
        isLimit = objects.getIntValue("isLimit");
        // The server's isLimit replaces any toggle made before this refresh. Unlike the toggle in
        // onClick, it does not reprice, so the labels keep the values computed above.
        if (isLimit == 1) {
            mInputCountEdit.setVisibility(View.GONE);
            findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            mInputCountEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.material_number_tx).setVisibility(View.GONE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }

        // Each attachment row becomes a FileProjectDynamic with its id, title and path for the
        // grid.
        JSONArray imgRowsArray = JSON.parseArray(objects.getString("pathRows"));
        if (imgRowsArray != null) {
            //图片相关
            imageRows.clear();
            for (int p = 0; p < imgRowsArray.size(); p++) {
                JSONObject jsonObjectImg = imgRowsArray.getJSONObject(p);
                FileProjectDynamic projectDynamic = new FileProjectDynamic();
                projectDynamic.id = jsonObjectImg.getIntValue("id");
                // Any non-empty isVR marks the row as a panorama, and the raw value is kept as
                // panoramaStr.
                if (!TextUtils.isEmpty(jsonObjectImg.getString("isVR"))) {
                    projectDynamic.isPanorama = 1;
                } else {
                    projectDynamic.isPanorama = 0;
                }
                projectDynamic.panoramaStr = jsonObjectImg.getString("isVR");
                projectDynamic.shareTitle = jsonObjectImg.getString("title");
                projectDynamic.fileName = jsonObjectImg.getString("title");
                projectDynamic.url = jsonObjectImg.getString("path");
                imageRows.add(projectDynamic);
            }
        }
        //添加一个添加按钮
        if (objects.getIntValue("isAttachment") == 1) {
            // When attachments are allowed, an entry with fileType 1 and the host URL is appended
            // last as the add button, and setShowDelete receives the same flag.
            FileProjectDynamic projectDynamic = new FileProjectDynamic();
            projectDynamic.fileType = 1;
            projectDynamic.url = Utils.getHost();
            imageRows.add(projectDynamic);
        }
        // Hands the adapter regionmaterilid and projectId, the same ids the attachment POST here
        // uses, then redraws the grid.
        mGridAdapter.setCspId(regionmaterilid, projectId);
        mGridAdapter.setShowDelete(objects.getIntValue("isAttachment"));
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Enlarges the characters between the given symbol and the first '.' to 23dp, converted to
     * pixels. For "¥66.0" the span covers "66". The text is expected to contain the symbol
     * followed by a '.'. The callers pass price strings made by appending a number to "¥".
     */
    private void setTextSizeColor(TextView contentTv, String text) {
        //放大符号之后到"."之前的数字
        SpannableString Info = new SpannableString(contentTv.getText().toString());
        //设置字体大小，以px为单位
        Info.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 23)), contentTv.getText().toString().indexOf(text) + 1, contentTv.getText().toString().indexOf("."), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentTv.setText(Info);
    }

    /**
     * On gaining focus, a quantity of 0 or less is cleared so the user can type afresh, which also
     * fires the watcher. Otherwise the whole value is selected so typing replaces it. Losing focus
     * does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //选中时全选
        String count = mInputCountEdit.getText().toString();
        if (hasFocus) {
            if (Utils.setDouble(count) <= 0) {
                mInputCountEdit.setText("");
                return;
            }
            mInputCountEdit.setSelectAllOnFocus(true);
            mInputCountEdit.selectAll();
        }

    }

    /**
     * Reprices the labels for a given quantity with the same rule as AttTextWatcher: up to
     * totalCount everything is at upgradePrice, and above it the surplus is at overPrice. The
     * unlimited toggle calls it with "0" or with the field text. If parsing throws, the field is
     * reset to 1, which makes the watcher reprice.
     */
    private void noLimit(String string) {
        try {
            if (totalCount > 0 && Utils.setDouble(string.toString()) > totalCount) {
                mCompensationPriceTv.setText((Utils.setDouble(string.toString())) + " 件");
                mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(string.toString()), totalCount), overPrice)));
                setTextSizeColor(mDifferencePriceTv, "¥");
                mExcessPriceTv.setText("¥" + DoubleArithUtil.mul((DoubleArithUtil.sub(Double.valueOf(string.toString()), totalCount)), overPrice));
                mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(string.toString()), totalCount) + " x ¥" + overPrice);
                mIsSelectTv.setText("共" + Utils.setDouble(string.toString()) + "，");
                // The selected total multiplies upgradePrice by the full quantity before adding
                // the surplus. With totalCount 10, quantity 12, upgradePrice 5 and overPrice 8,
                // that is 60 + 16 = 76, while the difference label above shows 50 + 16 = 66.
                mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, Utils.setDouble(string.toString())), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(string.toString()), totalCount), overPrice)));
            } else {
                mCompensationPriceTv.setText((Utils.setDouble(string.toString())) + " 件");
                mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(string.toString())));
                setTextSizeColor(mDifferencePriceTv, "¥");
                mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(string.toString())));
                mUpgradePriceCountTv.setText(Utils.setDouble(string.toString()) + " x ¥" + upgradePrice);
                mExcessPriceTv.setText("¥0.00");
                mExcessPriceCountTv.setText("¥0.00");
                mIsSelectTv.setText("共" + Utils.setDouble(string.toString()) + "，");
                mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(string.toString())));
            }
        } catch (Exception e) {
            mInputCountEdit.setText("1");
            return;
        }
    }

    /**
     * Keeps the price labels in step with the quantity field. All three callbacks run the same
     * calculation, so the labels left showing are the ones computed from the text after the edit,
     * written by onTextChanged and then afterTextChanged.
     */
    private class AttTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
            try {
                // Above the standard quantity, the difference is upgradePrice×totalCount plus the
                // surplus times overPrice. With totalCount 10, text "12", upgradePrice 5 and
                // overPrice 8, that gives 50 + 16 = 66, and the excess line shows 2 x ¥8.
                if (totalCount > 0 && Utils.setDouble(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText((Utils.setDouble(s.toString())) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Utils.setDouble(s.toString()), totalCount), overPrice)));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul((DoubleArithUtil.sub(Utils.setDouble(s.toString()), totalCount)), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Utils.setDouble(s.toString()), totalCount) + " x ¥" + overPrice);
                    mIsSelectTv.setText("共" + Utils.setDouble(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())), DoubleArithUtil.mul(DoubleArithUtil.sub(Utils.setDouble(s.toString()), totalCount), overPrice)));
                } else {
                    mCompensationPriceTv.setText((Utils.setDouble(s.toString())) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())));
                    mUpgradePriceCountTv.setText(Utils.setDouble(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共" + Utils.setDouble(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())));
                }
            } catch (Exception e) {
                // Parse failures are ignored here; afterTextChanged deals with them.
                return;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Receives the text before the edit. Its labels are overwritten by the two callbacks
            // that follow.
            try {
                if (totalCount > 0 && Utils.setDouble(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText((Utils.setDouble(s.toString())) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul((DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount)), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                    mIsSelectTv.setText("共" + Utils.setDouble(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                } else {
                    mCompensationPriceTv.setText((Utils.setDouble(s.toString())) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())));
                    mUpgradePriceCountTv.setText(Utils.setDouble(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共" + Utils.setDouble(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())));
                }
            } catch (Exception e) {
                return;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs last, so its values are the ones left on screen after an edit.
            try {
                if (totalCount > 0 && Utils.setDouble(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText((Utils.setDouble(s.toString())) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul((DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount)), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                    mIsSelectTv.setText("共" + Utils.setDouble(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                } else {
                    mCompensationPriceTv.setText((Utils.setDouble(s.toString())) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())));
                    mUpgradePriceCountTv.setText(Utils.setDouble(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共" + Utils.setDouble(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Utils.setDouble(s.toString())));
                }
            } catch (Exception e) {
                // If parsing fails, for example on non-numeric text, the field is reset to 1. That
                // setText re-enters this watcher with a value that parses.
                mInputCountEdit.setText("1");
                return;
            }
        }
    }

    /**
     * Pull-down re-requests the detail with the same two URL forms as onCreate. After the first
     * bind, mChangegoodsId holds the returned goods id.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        if (mChangegoodsId == 0) {
            // 选择配套
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mGoodsIdResultStr + "&type=ercode&stageid=" + stage + "&specStr=" + specId, 357, this);
        } else {
            //选择替换
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mChangegoodsId + "&stageid=" + stage + "&specStr=" + specId, 357, this);
        }
    }

    /**
     * Pull-up has nothing to load, so it just ends the gesture.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    /**
     * Pointer capture is not used on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Default title; details mode replaces it through setTitleContent in initView.
     */
    @Override
    protected String setTitleString() {
        return "材料-更换详情";
    }

    /**
     * Handles picker results. Request 732 here is an activity request code, separate from the
     * network code 732 in onSuccess, and it carries the selected image paths. Request 1 carries a
     * set of FileInfo from the file picker. Both upload with network code 20840, which onSuccess
     * chains into the attachment POST.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                //选择的结果
                ArrayList<String> list = data.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(list, 20840, this);
            }
        } else if (requestCode == 1) {
            //文件上传
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> fileInfoSet = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> fileInfoIterator = fileInfoSet.iterator();
                FileInfo fileInfo = null;
                ArrayList<String> file = new ArrayList<>();
                while (fileInfoIterator.hasNext()) {
                    fileInfo = fileInfoIterator.next();
                    String filePath = AboutUsActivity.getPath(StandardMealReplaceDetailActivity.this, Uri.parse("file://" + fileInfo.getFilePath()));
                    file.add(filePath);
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                // Files share the image upload's code, so both end up in the same additemattach
                // request.
                _Volley().volleyUpload(file, 20840, this);
            }
        }
    }
}
