/*
 * Shows one standard package material of a project region and lets the owner confirm an actual
 * count, revoke a return, or attach files. onCreate requests the detail (tag 357), onSuccess
 * routes every reply by its tag, and Bind fills the views and sets overPrice and totalCount.
 * AttTextWatcher reads those two fields to recompute the excess count and cost whenever the count
 * field changes. Confirmation goes through _GetSubmit (tag 20872), and revocation goes through
 * onIntentClick when typeNumber is 2 (tag 732). Picked files come back through onActivityResult,
 * are uploaded (tag 20840) and attached (tag 5717), and then the detail is reloaded.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for taps, pull-to-refresh and focus changes of the count field,
 * so onClick, the refresh callbacks and onFocusChange all run on this one instance and share its
 * fields.
 */
public class StandardMealDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2,View.OnFocusChangeListener{
    private PullToRefreshScrollView mScrollView;
    private LinearLayout date_linear;
    /**
     * Key of the material record, sent with the detail, confirm, revoke and attach requests and
     * passed to the grid adapter.
     */
    private int regionmaterilid;
    private int projectId;
    private int stage;
    private ImageActi mIv;
    private TextView mNameTv;
    private TextView mSizeTv;
    private TextView mOtherSpecTv;
    private TextView mModelTv;
    private TextView mBrandTv;
    private TextView mSpecTv;
    private TextView mUnitTv;
    private TextView mCategoryTv;
    private TextView mAddressTv;
    private TextView mSetMealHintTx;
    private TextView mReplaceHintTx;
    private TextView mReplaceMaterialsTx;
    private TextView mRemarkTv;
    private TextView mOverPriceTv;
    private TextView mCompensationPriceTv,mDifferencePriceTv;
    private TextView mUpgradePriceTv;
    private TextView mUpgradePriceCountTv;
    private TextView mExcessPriceTv;
    private TextView mExcessPriceCountTv;
    private LinearLayout mReplaceLinear;
    private LinearLayout mExcessLinear;
    private LinearLayout mUpgradePriceLinear;
    private LinearLayout mMealStatusLinear;
    private LinearLayout mImgCountLinear;
    private RelativeLayout mImgCountRela;
    private TextView mImgCountTv;
    /**
     * Attachments parsed from omdata.imageRow. Bind rebuilds the list on each load, and it feeds
     * the count badge and the preview opened by tapping now_img_count_rela.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();
    private TextView mExcessPrice, excess_price_count_tx, excess_confirm_count_tx;//超量单价、x超量数 、确认
    //退货价格
    private TextView upgrade_excess_price_tx, upgrade_excess_price_count_tx, upgrade_excess_confirm_count_tx;
    private EditText mInputRemarkEdit;
    private LinearLayout expense_details_linear,bottomLinear;

    /**
     * totalCount holds the standard amount from the detail reply, or Double.MAX_VALUE when that
     * amount is 0, so an unlimited standard never produces an excess.
     */
    private double overPrice, totalCount;//公司套餐库设置的超量单价
    /**
     * Sent back unchanged in the "area_marking" broadcast after a successful confirm or revoke.
     */
    private int selectIndex;
    private TextView mStandardDosageTv;
    private EditText mInputCountEdit;
    /**
     * True only while onFocusChange empties the count field, which tells afterTextChanged not to
     * reset the empty text to "1".
     */
    private boolean mClearingCount;
    private TextView  checkTv;
    private int typeNumber;//2:撤销
    private LinearLayout countLinear,mMoreMaterialsLinear;
    private RecyclerView mRecyclerGird;
    private OwnerImagePathItemAdapter mGridAdapter;
    /**
     * Backing list of the three-column grid adapter. Bind clears and refills this same list
     * object, so the adapter keeps its reference.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private TextView mCountAddTv,mCountReduceTv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_standard_confirm_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, and that 0 goes into the request URLs as is.
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex",0);
        stage = getIntent().getIntExtra("stage",0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        typeNumber = getIntent().getIntExtra("typeNumber",0);

        mScrollView = findViewById(R.id.pullScrollview);
        // Mode BOTH enables pulling in both directions, but only pull-down reloads; pull-up is
        // just completed.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        // initView must run first because the visibility calls below use the views it looks up.
        // The read-only remark text stays visible, while the replacement, expense, count, remark
        // input, bottom and date areas start hidden.
        initView();
        mReplaceLinear.setVisibility(View.GONE);
        expense_details_linear.setVisibility(View.GONE);
        countLinear.setVisibility(View.GONE);
        mRemarkTv.setVisibility(View.VISIBLE);
        mInputRemarkEdit.setVisibility(View.GONE);
        bottomLinear.setVisibility(View.GONE);
        date_linear.setVisibility(View.GONE);

        // The loading dialog is dismissed again at the top of onSuccess or onFailure.
        setLoadingDiaLog(true);

        // Detail request. Its reply reaches onSuccess with tag 357 and is bound by Bind. The same
        // URL is rebuilt after an attachment is added and on pull-down.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid +
                "&projectId=" + projectId + "&ispackagein=1"+"&stageid="+stage, 357, this);
    }

    private void initView() {
        mIv = findViewById(R.id.iv_now);
        mNameTv = findViewById(R.id.tv_now_name);
        mSizeTv = findViewById(R.id.tv_now_size);
        mOtherSpecTv = findViewById(R.id.tv_now_other_spec);
        mModelTv = findViewById(R.id.tv_now_model);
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
        mOverPriceTv.setText("超量价x超量数");
        mCompensationPriceTv = findViewById(R.id.tv_compensation_price);
        mDifferencePriceTv = findViewById(R.id.price_difference_tx);
        mUpgradePriceTv = findViewById(R.id.tv_upgrade_price);
        mUpgradePriceCountTv = findViewById(R.id.tv_upgrade_price_count);
        mExcessPriceTv = findViewById(R.id.tv_excess_price);
        mExcessPriceCountTv = findViewById(R.id.tv_excess_price_count);
        TextView excess_price_count_hint_tx = findViewById(R.id.tv_excess_price_count_package_hint_tx);

        // If reading the package name preference throws, the hint keeps the text from the layout.
        try {
            excess_price_count_hint_tx.setText("材料数超过标配数，超出量转为" + SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "外材料");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mReplaceLinear = findViewById(R.id.replace_linear);
        mExcessLinear = findViewById(R.id.excess_linear);
        mUpgradePriceLinear = findViewById(R.id.upgrade_price_linear);
        mUpgradePriceLinear.setVisibility(View.GONE);
        mMealStatusLinear = findViewById(R.id.meal_status_linear);
        mImgCountRela = findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mImgCountLinear = findViewById(R.id.now_img_count_linear);
        mImgCountTv = findViewById(R.id.tv_now_img_count);
        mMoreMaterialsLinear = findViewById(R.id.more_materials_linear);
        mMoreMaterialsLinear.setOnClickListener(this);
        countLinear = findViewById(R.id.count_linear);

        expense_details_linear = findViewById(R.id.expense_details_linear);
        bottomLinear = findViewById(R.id.bottom_linear);
        date_linear = findViewById(R.id.date_linear);
        mInputRemarkEdit = findViewById(R.id.input_remark_edit);

        mExcessPrice = findViewById(R.id.excess_price_tx);
        mStandardDosageTv = findViewById(R.id.standard_dosage_tx);
        excess_price_count_tx = findViewById(R.id.excess_price_count_tx);
        excess_confirm_count_tx = findViewById(R.id.excess_confirm_count_tx);

        upgrade_excess_price_tx = findViewById(R.id.upgrade_excess_price_tx);
        upgrade_excess_price_count_tx = findViewById(R.id.upgrade_excess_price_count_tx);
        upgrade_excess_confirm_count_tx = findViewById(R.id.upgrade_excess_confirm_count_tx);

        mCountReduceTv = findViewById(R.id.material_count_reduce);
        mCountAddTv = findViewById(R.id.material_count_add);
        mCountReduceTv.setOnClickListener(this);
        mCountAddTv.setOnClickListener(this);

        // In revoke mode (typeNumber 2) the more-attributes entry and the price details are hidden
        // and an operation image is set. onIntentClick offers the revoke menu only in this mode.
        if (typeNumber == 2) {
            mMoreMaterialsLinear.setVisibility(View.GONE);
            LinearLayout priceLinear = findViewById(R.id.details_linear);
            priceLinear.setVisibility(View.GONE);
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        }

        mInputCountEdit = findViewById(R.id.material_number);
        checkTv = findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        // The watcher and the focus listener both act on the count field and cooperate through
        // mClearingCount.
        mInputCountEdit.addTextChangedListener(new AttTextWatcher());
        mInputCountEdit.setOnFocusChangeListener(this);


        mRecyclerGird = findViewById(R.id.listview_progress_rl);
        // Three columns with vertical scrolling turned off, so the grid does not scroll by itself
        // inside the pull-to-refresh scroll view.
        GridLayoutManager girdLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(girdLayoutManager);
        mGridAdapter = new OwnerImagePathItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Every reply, whatever its tag, first hides the loading dialog and ends any refresh
        // animation before it is routed.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 357) {
            // Status 200 binds the detail. Any other status only shows the server's msg, and the
            // views keep their previous content.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // A successful revoke broadcasts "area_marking" with selectIndex, shows the server
                // message and closes the screen.
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                intent.setAction("area_marking");
                this.sendBroadcast(intent);
                ToastUtils.showShortCenterToast(StandardMealDetailActivity.this, jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A successful confirmation ends the same way as a revoke: broadcast, toast, finish.
            if (jsonObject.getIntValue("status") == 200) {
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                intent.setAction("area_marking");
                this.sendBroadcast(intent);
                ToastUtils.showShortCenterToast(StandardMealDetailActivity.this, jsonObject.getString("msg"));
                finish();
            } else if (jsonObject.getIntValue("status") == 503) {
                new RegionalSynUtils(this).builder(1).getShareDialog(result, new RegionalSynUtils.OperationRegional() {
                    @Override
                    public void submit(String selectData, String text, int isSynchCheck) {
                        _GetSubmit(selectData, 1);
                    }
                }, projectId).show();
            }  else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20840) {
            // The upload reply string itself is posted as the path of a new item attachment for
            // regionmaterilid. That reply arrives as tag 5717.
            Map<String, Object> param = new HashMap<>();
            param.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&type=1&id=" + regionmaterilid, 5717, param, this);
        } else if (tag == 5717) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Once the attachment is stored, the whole detail is fetched again with tag 357,
                // so the grid and the counts include it.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid +
                        "&projectId=" + projectId + "&ispackagein=1"+"&stageid="+stage, 357, this);
                ToastUtils.showShortCenterToast(StandardMealDetailActivity.this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object t, int tag) {
        // A failure of any request only clears the loading state and passes the error to
        // Config.setRequestFailure. No view is reset.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, t);
    }

    @Override
    protected String setTitleString() {
        return "材料详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Does nothing unless typeNumber is 2. Otherwise a one-item sheet leads to a
        // non-cancelable confirm dialog, and only its positive button sends the return request
        // with tag 732.
        if (typeNumber == 2) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
            actionSheetDialog.builder();
            actionSheetDialog.setCancelable(true);
            actionSheetDialog.setCanceledOnTouchOutside(true);
            actionSheetDialog.addSheetItem("撤销", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new AlertDialog(StandardMealDetailActivity.this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("请确认是否撤销？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackagematerial&regionmaterilid=" + regionmaterilid +
                                            "&projectId=" + projectId + "&stage=" + stage, 732, StandardMealDetailActivity.this);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();

                }
            });
            actionSheetDialog.show();
        }
    }

    /**
     * Sends the confirmation form with isconfirm set to useType and regionids set to selectData.
     * tv_check calls it with "" and 0, and the 503 dialog calls it with its selection and 1. Both
     * URLs report back as tag 20872.
     */
    private void _GetSubmit(String selectData, int useType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isconfirm", "" + useType);
        params.put("regionids", selectData);
        // The remark input is hidden in onCreate, but Bind fills it with the stored remark. That
        // stored remark is what gets sent, under both "remark" and "remarks".
        params.put("remark", mInputRemarkEdit.getText().toString());
        params.put("remarks", mInputRemarkEdit.getText().toString());
        setLoadingDiaLog(true);
        // In revoke mode the request updates the package material and carries no count. Otherwise
        // the raw text of the count field goes into the number parameter.
        if (typeNumber == 2) {
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updatepackagemateriltime&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId, 20872, params, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=confirmregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId+"&number="+mInputCountEdit.getText().toString() + "&version=1", 20872, params, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Minus step. A value of exactly 1 stays, and so does any value whose result would
            // fall below 0.1. For example, 1.05 would give 0.05 and is left unchanged, while 3 is
            // lowered by one.
            case R.id.material_count_reduce:
                double material_count_reduce = 0;
                try {
                    material_count_reduce = Utils.setDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                if (material_count_reduce == 1) {
                    return;
                }
                if (DoubleArithUtil.sub(material_count_reduce, 1) < 0.1) {
                    return;
                }
                mInputCountEdit.setText(DoubleArithUtil.sub(material_count_reduce, 1) + "");
                break;
            // Plus step. It adds one, except that -1 jumps straight to 1 by adding 2, which skips
            // 0.
            case R.id.material_count_add:
                double material_count_add = 0;
                try {
                    material_count_add = Utils.setDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                if (material_count_add == -1) {
                    mInputCountEdit.setText(DoubleArithUtil.add(material_count_add, 2) + "");
                    return;
                }
                mInputCountEdit.setText(DoubleArithUtil.add(material_count_add, 1) + "");
                break;
            case R.id.more_materials_linear:
                try {
                    // Opens the attribute view for goodsid, which stays 0 until the first
                    // successful Bind. Any exception is only printed.
                    new MaterialsMoreAttributeSuccess(this).init(mScrollView).getData(goodsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.now_img_count_rela:
                // Nothing happens when there are no files. Otherwise each stored path is turned
                // into a full URL by Utils.getImageFileUrl, and the preview opens at the first
                // file.
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> fileRows = new ArrayList<>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic dy = new FileProjectDynamic();
                        dy.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        fileRows.add(dy);
                    }
                    FileLoaderUtil.getInstance(StandardMealDetailActivity.this).mFindFile(fileRows, 0, "预览");
                }
                break;
            case R.id.tv_check:
                // Confirmation is refused with a toast for an empty field, for a value equal to 0
                // such as "0" or "0.0", or for text that Double.valueOf cannot parse.
                if (mInputCountEdit.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(StandardMealDetailActivity.this, "实际数量不能为空！");
                    return;
                }

                try {
                    if (Double.valueOf(mInputCountEdit.getText().toString()) == 0) {
                        ToastUtils.showShortCenterToast(StandardMealDetailActivity.this, "实际数量不能为0！");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(StandardMealDetailActivity.this, "实际数量格式出错！");
                    return;
                }

                // A plain confirmation sends no region data and isconfirm 0.
                _GetSubmit("", 0);
                break;
            default:
                break;
        }
    }

    /**
     * Product id taken from omdata in the last detail reply. Only the more-attributes tap reads
     * it.
     */
    private int goodsid;

    /**
     * Parses the tag 357 reply. data holds labels, package info, standard amount, limit flag, path
     * rows and attachment flag, and data.omdata holds the product fields and its imageRow list.
     * The label row, file list and grid list are cleared before they are refilled, so a reload
     * replaces their content instead of appending to it.
     */
    public void Bind(String result) {
        JSONObject json = JSON.parseObject(result);
        JSONObject data = JSON.parseObject(json.getString("data"));
        mReplaceHintTx.setText(data.getString("changegoosCountStr"));

        mMealStatusLinear.removeAllViews();
        JSONArray labelArray = JSON.parseArray(data.getString("labelRows"));
        if(labelArray!=null){
            for (int i=0;i<labelArray.size();i++){
                // Each label becomes a 12sp text. The label color is used for both the text and
                // the border stroke of its shape background, and the cast to GradientDrawable
                // relies on that background resource being a shape.
                JSONObject labelObject = JSON.parseObject(labelArray.get(i).toString());
                if(labelObject != null){
                    TextView stampTx = new TextView(this);
                    stampTx.setText(labelObject.getString("name"));
                    stampTx.setTextColor(Color.parseColor(labelObject.getString("color")));
                    stampTx.setTextSize(12);
                    stampTx.setBackgroundResource(R.drawable.shape_acceptance_border_blue_white);
                    stampTx.setPadding(Utils.dip2px(this,3),Utils.dip2px(this,1),Utils.dip2px(this,3),Utils.dip2px(this,1));
                    GradientDrawable myGrad = (GradientDrawable) stampTx.getBackground();
                    myGrad.setStroke(Utils.dip2px(this,1), Color.parseColor(labelObject.getString("color")));
                    mMealStatusLinear.addView(stampTx);
                    DynamicView.dynamicMarginLinear(0,0, Utils.dip2px(this,5),0,stampTx);
                }

            }
        }

        JSONObject json_item = JSON.parseObject(data.getString("omdata"));
        ImagerLoaderUtil.getInstance(this).displayMyImage(json_item.getString("goodsimg"), mIv, R.mipmap.icon_material_img);
        goodsid = json_item.getIntValue("goodsid");
        mNameTv.setText(json_item.getString("goodsname"));
        mSizeTv.setText(json_item.getString("j_number"));
        mSpecTv.setText(json_item.getString("spec"));
        mUnitTv.setText(json_item.getString("unitname"));
        mModelTv.setText(json_item.getString("barcode"));
        mBrandTv.setText(json_item.getString("brandname"));
        mCategoryTv.setText(json_item.getString("categoryname"));
        mAddressTv.setText(json_item.getString("locality"));
        // A null multiSpecStr is shown as empty, and the line is hidden when nothing follows the
        // "其他规格：" prefix.
        mOtherSpecTv.setText("其他规格：" + (json_item.getString("multiSpecStr") == null ? "" : json_item.getString("multiSpecStr")));
        if(TextUtils.isEmpty(mOtherSpecTv.getText().toString().replace("其他规格：","")))
            mOtherSpecTv.setVisibility(View.GONE);
        else
            mOtherSpecTv.setVisibility(View.VISIBLE);
        // An empty or missing package name is shown as "无".
        if (TextUtils.isEmpty(data.getString("packageName"))) {
            mSetMealHintTx.setText("无");
        } else {
            mSetMealHintTx.setText(data.getString("packageName"));
        }

        mRemarkTv.setText(json_item.getString("remark"));
        mInputRemarkEdit.setText(json_item.getString("remark"));

        // AttTextWatcher charges this unit price for every unit above totalCount. Here it is shown
        // with its integer part enlarged by setTextSizeColor.
        overPrice = json_item.getDoubleValue("excessprice");
        mExcessPrice.setText("¥" + overPrice);
        setTextSizeColor(mExcessPrice,"¥");

        // A standard amount of 0 means no limit and is shown as "∞".
        if (data.getDoubleValue("amount") == 0) {
            mStandardDosageTv.setText("标配:∞");
            excess_price_count_tx.setText("∞");
        } else {
            mStandardDosageTv.setText("标配:x" + data.getString("amount"));
            excess_price_count_tx.setText(">" + data.getString("amount") + "件超量价");
        }

        excess_confirm_count_tx.setText("确认:x" + data.getString("totalQuantity"));
        upgrade_excess_price_tx.setText("¥" + data.getDoubleValue("returnprice"));
        setTextSizeColor(upgrade_excess_price_tx,"¥");
        upgrade_excess_price_count_tx.setText("退货价");

        // excessdata.total is shown only when it is positive. In revoke mode that text is replaced
        // by the standard amount as the return count.
        JSONObject jsonObject = JSON.parseObject(data.getString("excessdata"));
        if (jsonObject.getDoubleValue("total") > 0) {
            upgrade_excess_confirm_count_tx.setText("确认:x" + jsonObject.getDoubleValue("total"));
        } else {
            upgrade_excess_confirm_count_tx.setText("");
        }
        if (typeNumber == 2) {
            upgrade_excess_confirm_count_tx.setText("退货:x" + data.getString("amount"));
        }

        // totalCount must be set before the count field is filled, because setText runs
        // AttTextWatcher, which compares the new text with totalCount. With amount 3 the field
        // gets "3.0", which is not above 3, so the excess views show zeros.
        totalCount = data.getDoubleValue("amount") == 0 ? Double.MAX_VALUE : data.getDoubleValue("amount");
        mInputCountEdit.setText(data.getDoubleValue("amount") + "");

        mFileList.clear();
        // Null entries in imageRow are skipped, and uploadName is left empty for each file.
        JSONArray imageRow = json_item.getJSONArray("imageRow");
        if (imageRow != null) {
            for (int z = 0; z < imageRow.size(); z++) {
                JSONObject jsonObject1 = imageRow.getJSONObject(z);
                ProjectFile projectFile = null;
                if (jsonObject1 != null) {
                    projectFile = new ProjectFile();
                    projectFile.id = jsonObject1.getIntValue("id");
                    projectFile.filePath = jsonObject1.getString("path");
                    projectFile.fileName = jsonObject1.getString("title");
                    projectFile.uploadTime = jsonObject1.getString("createTime");
                    projectFile.fileSize = jsonObject1.getString("size");
                    projectFile.uploadName = "";
                    mFileList.add(projectFile);
                }
            }
        }
        // The badge shows the file count, and the whole block is hidden when there are no files.
        mImgCountTv.setText(mFileList.size() + "");
        if (mFileList.size() == 0) {
            mImgCountLinear.setVisibility(View.GONE);
        } else {
            mImgCountLinear.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.limit_linear).setVisibility(View.VISIBLE);
        // With isLimit 1 the editable count is swapped for the material_number_tx text and
        // no_limit_view gets the selected icon. Otherwise the editable field is shown and
        // no_limit_view gets the unchecked icon.
        if (data.getIntValue("isLimit") == 1) {
            mInputCountEdit.setVisibility(View.GONE);
            findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            mInputCountEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.material_number_tx).setVisibility(View.GONE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }

        JSONArray jsonArray = JSON.parseArray(data.getString("pathRows"));
        // imageRows is cleared on every load, so a missing array leaves only the attachment tile
        // below, if any.
        imageRows.clear();
        if (jsonArray != null) {
            FileProjectDynamic fileRow = null;
            // Each path row becomes one grid item. A non-empty isVR marks it as a panorama
            // (isPanorama 1) and is kept as is in panoramaStr, and title fills both shareTitle and
            // fileName.
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json_Item = jsonArray.getJSONObject(i);
                fileRow = new FileProjectDynamic();
                fileRow.id = json_Item.getIntValue("id");
                fileRow.isPanorama = (!TextUtils.isEmpty(json_Item.getString("isVR")) ? 1 : 0);
                fileRow.panoramaStr = json_Item.getString("isVR");
                fileRow.shareTitle = json_Item.getString("title");
                fileRow.fileName = json_Item.getString("title");
                fileRow.url = json_Item.getString("path");
                imageRows.add(fileRow);
            }
        }

        // With isAttachment 1 a tile of fileType 1 pointing at the host is appended after all path
        // rows. The same flag also drives setShowDelete below.
        if (data.getIntValue("isAttachment") == 1) {
            FileProjectDynamic fileRow = new FileProjectDynamic();
            fileRow.fileType = 1;
            fileRow.url = Utils.getHost();
            imageRows.add(fileRow);
        }

        // The adapter gets the ids and the delete flag first, then a single notifyDataSetChanged
        // redraws the refilled list.
        mGridAdapter.setCspId(regionmaterilid, projectId);
        mGridAdapter.setShowDelete(data.getIntValue("isAttachment"));
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * 设置单价字体大小
     */
    private void setTextSizeColor(TextView priceTx, String name) {
        // Enlarges to 23dp the text between the first occurrence of name and the first "." in the
        // text. For "¥12.5" the span covers "12", indexes 1 to 3. The view's text is rebuilt from
        // its plain string, so any earlier span on it is dropped.
        SpannableString spannableString = new SpannableString(priceTx.getText().toString());
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(Utils.dip2px(this, 23));
        spannableString.setSpan(sizeSpan, priceTx.getText().toString().indexOf(name) + 1, priceTx.getText().toString().indexOf("."), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        priceTx.setText(spannableString);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters. An empty or non-positive count is cleared, with
        // mClearingCount set around setText so afterTextChanged does not write "1" back. A
        // positive count is fully selected, so typing replaces it.
        String clientNum = mInputCountEdit.getText().toString();
        if (hasFocus) {
            if (clientNum.length() == 0 || Double.valueOf(clientNum) <= 0) {
                mClearingCount = true;
                mInputCountEdit.setText("");
                mClearingCount = false;
            } else {
                mInputCountEdit.setSelectAllOnFocus(true);
                mInputCountEdit.selectAll();
            }
        }
    }

    //实际数量
    private class AttTextWatcher implements TextWatcher {
        /**
         * All three callbacks run the same calculation, and afterTextChanged, which runs last,
         * decides what stays on screen. Above totalCount the excess is the count minus totalCount,
         * and its cost is the excess times overPrice. For example, totalCount 5, overPrice 20 and
         * a count of 7 give an excess of 2 and a cost of 40. At or below totalCount the four views
         * show zeros.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text that cannot be parsed, such as an empty field, throws here and leaves the four
            // views as they were.
            try {
                if (Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount)+" 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount), overPrice));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount)+" x ¥" + overPrice);
                }else{
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                }
            } catch (Exception e) {

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // This callback sees the old text, so its output shows the previous count until the
            // later callbacks overwrite it.
            try {
                if (Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount)+" 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount), overPrice));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount)+" x ¥" + overPrice);

                }else{
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same calculation as above. Only this callback reacts to unparsable text, in its
            // catch block.
            try {
                if (Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount)+" 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount), overPrice));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()),totalCount)+" x ¥" + overPrice);

                }else{
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                }
            } catch (Exception e) {
                // Empty or unparsable text, other than a field cleared on focus, is reset to "1". That
                // setText calls this watcher again with a valid value, and the reset stops there.
                if (!mClearingCount) {
                    mInputCountEdit.setText("1");
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads the detail with the same request as onCreate, and onSuccess or
        // onFailure then ends the refresh.
        setLoadingDiaLog(true);

        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid +
                "&projectId=" + projectId + "&ispackagein=1"+"&stageid="+stage, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up loads nothing, so the refresh ends at once.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 732 carry picture paths under "selector_results", and results
        // with request code 1 carry a set of FileInfo under "sendSelectedFiles". This 732 is a
        // request code, separate from the reply tag 732 in onSuccess. Both upload with tag 20840,
        // and any result other than RESULT_OK is ignored.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> selectPicture = data.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(selectPicture, 20840, this);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> hashSet = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> it = hashSet.iterator();
                ArrayList<String> selectPicture = new ArrayList<String>();
                while (it.hasNext()) {
                    selectPicture.add(AboutUsActivity.getPath(StandardMealDetailActivity.this,
                            Uri.parse("file://" + it.next().getFilePath())));
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(selectPicture, 20840, this);
            }
        }
    }
}
