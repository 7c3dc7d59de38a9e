/*
 * Shows one purchase line item and lets the user edit it. It first GETs the item's details, and
 * Bind writes the JSON into the views and into `details`. When `status` is 0 the user can edit
 * quantity, price, discount rate, deduction, remark and three dates. The add/save button then
 * either hands the item back locally (`createPurchase == 1`, through EventBus or `setResult`) or
 * POSTs it to one of several server actions, chosen by `isAdd` and `isNailSupply`. The fields
 * `num`, `details`, `isKeepInt` and `isInput` are shared by the text watcher, the focus handler,
 * `setData` and the click handler, so Bind must finish before those values mean anything.
 * Uploading an image takes this chain: permission check, image selector, upload, path POST, then a
 * detail reload.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.utils.assist.TwoDoubleArithUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发起采购-材料详情
 */

@SuppressLint("HandlerLeak")
public class PurchaseMaterialDetailsActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        View.OnFocusChangeListener {

    /**
     * Both ids come from launch extras and go into the detail request URLs; orderId is read from
     * the extra key spelled oderId.
     */
    private int goodsId, orderId;
    /**
     * Sent back unchanged in the result intent so the caller knows which row of its list to
     * update.
     */
    private int position;//材料列表的索引
    private ImageActi mImgView;//材料大图片
    private TextView serialNumberTv, NameTv,//材料详情
            SpecTv, barcodeTv, brandTv, categoryTv, localityTv, unitTv, salePriceTv, totalAmountTv;
    /**
     * numberTv is the quantity input and priceEt the unit price input; remarkTv takes the
     * free-text remark sent with every save.
     */
    private EditText numberTv, remarkTv, priceEt;
    /**
     * num holds the parsed quantity and is refreshed on every watched text change and on the add
     * click; count is the caller's quantity, shown when createPurchase is 1; j_salePrice replaces
     * the server price when it is above 0.
     */
    private double num, count, j_salePrice;
    private int property;//物品的类型：1、材料，2、物品，3、易耗品，4、租赁物品
    private int proposedId;
    /**
     * Anything other than 0 gives a read-only page: no button, no date pickers, and the add click
     * does nothing.
     */
    private int status;//为0时可编辑并显示添加/保存按钮
    /**
     * Read only when editing an existing line (isAdd false); otherwise it stays 0 and is not sent.
     */
    private int id;//采购单物品id
    private Button mAddedBt;//材料添加
    /**
     * Starts as the server's totalamount and is replaced by num times price in onTextChanged when
     * isOrder is 0 and the price is nonzero.
     */
    private double totalAmount;//采购申请栏物品的总金额
    private String remark, projectDescription;
    private Context context = this;
    /**
     * Picks the button label (添加 or 保存) and whether the add/save requests or the edit requests are
     * used.
     */
    private boolean isAdd;//表明用户在哪种情况下进入材料详情
    /**
     * When 1, no save request is sent; the item goes back to the caller through EventBus (add) or
     * setResult (edit).
     */
    private int createPurchase;
    private int projectId;
    /**
     * Rebuilt from imgPathArray on every Bind; a non-empty list switches the image click to a
     * multi-file preview.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();//附件列表
    private RelativeLayout mDeliveryDateRl, mInstallationDateRl, mAcceptanceDateRl;
    /**
     * Created in init before the detail request returns, so the image click handler can read
     * ImgUrl as null and start the upload flow instead of failing.
     */
    private Material.MaterialDetails details;
    private TextView mDeliveryDate_Tv, mInstallationDate_Tv, mAcceptanceDate_Tv, supplierTx, stockTx;
    private ImageView mDeliveryDate, mInstallationDate, mAcceptanceDate;
    private TextView deliveryStatus, features;//配送状态 功效描述
    private LinearLayout deliveryLinear;
    /**
     * Sent to the server as ordertype; 1 sends saves to the JGHandler actions, and 2 turns on the
     * lower and upper bounds for the quantity in onFocusChange.
     */
    private int isNailSupply;//2 是指非钉钉补货的采购单
    private LinearLayout price_linear;
    /**
     * Set from the detail response; when 1, a decimal quantity is rounded up in onFocusChange,
     * onTouchEvent and the add click.
     */
    private int isKeepInt;//入参申请数量是否取整(0=否,1=是)
    /**
     * When 1, Bind overwrites the remark field with the remark passed in by the caller.
     */
    private int isAmount;//是否如实填写物品数量[0 否 1是]
    private LinearLayout detailsLinear;
    /**
     * 1 shows the original price and discount rows and recalculates through setData when a field
     * loses focus; 0 uses the simpler num times price total in onTextChanged.
     */
    private int isOrder;//是否是非共享仓发起采购(1是 其他就是 共享仓)
    /**
     * Runs on the main thread; a message whose what is 291 reruns the quantity-change
     * recalculation of setData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 291) {
                setData(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Every launch parameter is read here; a missing int or double extra falls back to 0.
        isAdd = getIntent().getExtras().getBoolean("isAdd", false);
        status = getIntent().getExtras().getInt("status", 0);
        goodsId = getIntent().getIntExtra("goodsId", 0);
        orderId = getIntent().getIntExtra("oderId", 0);
        createPurchase = getIntent().getIntExtra("createPurchase", 0);
        isNailSupply = getIntent().getIntExtra("isNailSupply", 0);
        property = getIntent().getIntExtra("property", 0);
        proposedId = getIntent().getIntExtra("proposedId", 0);
        count = getIntent().getDoubleExtra("count", 0);
        position = getIntent().getIntExtra("position", 0);
        remark = getIntent().getStringExtra("remark");
        j_salePrice = getIntent().getDoubleExtra("j_salePrice", 0);
        projectDescription = getIntent().getStringExtra("projectDescription");
        projectId = getIntent().getIntExtra("projectId", 0);
        isAmount = getIntent().getIntExtra("isAmount", 0);
        // Only an existing order line has an id, so for a new item id stays 0.
        if (!isAdd)
            id = getIntent().getIntExtra("id", 0);
        isOrder = getIntent().getIntExtra("isOrder", 0);
        // These rows are made visible before init so the discount fields are on screen when Bind
        // later runs setData(0).
        if (isOrder == 1) {//自发请购进来的时候是1，不是1就是共享仓
            findViewById(R.id.original_price_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.discount_rate_linear).setVisibility(View.VISIBLE);
        }
        init();
        // Bind may still show this row later, using goodsRemark from the response when no
        // description was passed in.
        if (TextUtils.isEmpty(projectDescription)) {
            findViewById(R.id.materials_desc_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.materials_desc_linear).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.materials_desc_tx)).setText(projectDescription);
        }
    }

    /**
     * Discount rate and deduction inputs plus the original price and amount texts; setData keeps
     * them consistent with price and quantity.
     */
    private EditText discount_rate_et, deduction_et;
    private TextView original_price_tx, original_amount_tx;

    /**
     * Finds every view, fills the fields that come from extras, sets edit or read-only mode,
     * attaches the shared listeners and then fires the detail request, whose response onSuccess
     * passes to Bind.
     */
    private void init() {
        mAddedBt = (Button) findViewById(R.id.added_material_details_bt);
        price_linear = (LinearLayout) findViewById(R.id.price_linear);//材料价格是否显示
        mImgView = (ImageActi) findViewById(R.id.img_material_details);
        findViewById(R.id.now_img_count_rela).setOnClickListener(this);//查看简要图片
        serialNumberTv = (TextView) findViewById(R.id.serial_number_material_details);
        NameTv = (TextView) findViewById(R.id.name_material_details);
        SpecTv = (TextView) findViewById(R.id.spec_material_details);
        barcodeTv = (TextView) findViewById(R.id.barcode_material_details);
        brandTv = (TextView) findViewById(R.id.brand_name_material_details);
        categoryTv = (TextView) findViewById(R.id.category_material_details);
        localityTv = (TextView) findViewById(R.id.locality_material_details);
        unitTv = (TextView) findViewById(R.id.unit_material_details);
        numberTv = (EditText) findViewById(R.id.number_material_details_et);
        priceEt = (EditText) findViewById(R.id.sale_price_material_details_et);
        salePriceTv = (TextView) findViewById(R.id.sale_price_material_details);
        totalAmountTv = (TextView) findViewById(R.id.total_amount_material_details);
        supplierTx = (TextView) findViewById(R.id.supplier_tx);//供应商
        stockTx = (TextView) findViewById(R.id.stock_tx);//库存
        remarkTv = (EditText) findViewById(R.id.remark_material_details);
        features = (TextView) findViewById(R.id.features);//功效
        deliveryStatus = (TextView) findViewById(R.id.delivery_status);  //配送状态
        deliveryLinear = (LinearLayout) findViewById(R.id.delivery_status_linear); //是否显示配送状态
        original_price_tx = (TextView) findViewById(R.id.original_price_tx);//原单价
        original_amount_tx = (TextView) findViewById(R.id.original_amount_tx);//原金额
        discount_rate_et = (EditText) findViewById(R.id.discount_rate_et);//折扣率
        deduction_et = (EditText) findViewById(R.id.deduction_et);//抵扣

        // Seeded from the caller so an edited row reopens with its earlier discount and deduction;
        // setData may recompute them after load.
        discount_rate_et.setText(getIntent().getStringExtra("discountRate") + "");
        deduction_et.setText(getIntent().getStringExtra("deduction") + "");
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);//仓库和库存
        mDeliveryDate = (ImageView) findViewById(R.id.delivery_date_material_details_iv);//配送时间
        mInstallationDate = (ImageView) findViewById(R.id.installation_date_material_details_iv);//安装时间
        mAcceptanceDate = (ImageView) findViewById(R.id.acceptance_date_material_details_iv);//验收时间
        mDeliveryDate_Tv = (TextView) findViewById(R.id.delivery_date_material_details_tv);
        // The three date rows map to differently named keys: delivery shows measureDate,
        // installation shows deliveyDate, acceptance shows setupDate; saving and Bind use the same
        // mapping.
        mDeliveryDate_Tv.setText(getIntent().getStringExtra("measureDate"));
        mInstallationDate_Tv = (TextView) findViewById(R.id.installation_date_material_details_tv);
        mInstallationDate_Tv.setText(getIntent().getStringExtra("deliveyDate"));
        mAcceptanceDate_Tv = (TextView) findViewById(R.id.acceptance_date_material_details_tv);
        mAcceptanceDate_Tv.setText(getIntent().getStringExtra("setupDate"));

        mDeliveryDateRl = (RelativeLayout) findViewById(R.id.rl_delivery_date_material_details);
        mInstallationDateRl = (RelativeLayout) findViewById(R.id.rl_installation_date_material_details);
        mAcceptanceDateRl = (RelativeLayout) findViewById(R.id.rl_acceptance_date_material_details);
        // The label of the supplier row is fixed here; Bind fills the value only when the response
        // has a non-empty supplierName.
        getTextView(R.id.supplier_hint_tx).setText("唯一商家:");//共享仓抽象物品的供应商
        // In edit mode the inputs get rounded backgrounds, the button is shown and the date rows
        // become clickable.
        if (status == 0) {//可编辑
            // type 1 shows the editable price input; any other type shows the price as read-only
            // text.
            if (getIntent().getIntExtra("type", 0) == 1) {//自购材料且是采购的状态
                priceEt.setVisibility(View.VISIBLE);
            } else {
                salePriceTv.setVisibility(View.VISIBLE);
            }
            numberTv.setEnabled(true);
            remarkTv.setEnabled(true);
            remarkTv.setMinLines(4);
            numberTv.setTextColor(getResources().getColor(R.color.wuse41));
            numberTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            priceEt.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            discount_rate_et.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            deduction_et.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            remarkTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            // Puts the cursor at the end of any text already present.
            numberTv.setSelection(numberTv.getText().length());
            remarkTv.setSelection(remarkTv.getText().length());
            mAddedBt.setVisibility(View.VISIBLE);
            mDeliveryDateRl.setOnClickListener(this);
            mInstallationDateRl.setOnClickListener(this);
            mAcceptanceDateRl.setOnClickListener(this);
            if (isAdd) {
                mAddedBt.setText("添加");
            } else {
                mAddedBt.setText("保存");
            }
        } else {//不可编辑
            remarkTv.setMinLines(1);
            salePriceTv.setVisibility(View.VISIBLE);
            deliveryLinear.setVisibility(View.VISIBLE);
            remarkTv.setText(" ");
        }

        // These listeners are attached in both modes; the button's click handler checks status
        // again before doing anything.
        mImgView.setOnClickListener(this);
        mAddedBt.setOnClickListener(this);
        // One TextWatcher and one focus listener (this activity) serve all four numeric inputs;
        // onTextChanged always re-reads both the quantity and the price fields, whichever field
        // changed.
        numberTv.addTextChangedListener(this);
        numberTv.setOnFocusChangeListener(this);

        priceEt.addTextChangedListener(this);
        priceEt.setOnFocusChangeListener(this);

        discount_rate_et.addTextChangedListener(this);
        discount_rate_et.setOnFocusChangeListener(this);

        deduction_et.addTextChangedListener(this);
        deduction_et.setOnFocusChangeListener(this);

        // Ensures details is never null in click handlers that run before the response arrives.
        details = new Material.MaterialDetails();
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // A new item is looked up by goodsId; an existing line also sends id and oderId. Both
        // responses come back under request code 357.
        if (isAdd) {
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1" +
                    "&goodsId=" + goodsId + "&ordertype=" + isNailSupply
                    + "&projectId=" + projectId + "&type=" + getIntent().getIntExtra("type", 0), 357, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1" +
                    "&id=" + id + "&goodsId=" + goodsId + "&oderId=" + orderId + "&ordertype=" + isNailSupply
                    + "&projectId=" + projectId + "&type=" + getIntent().getIntExtra("type", 0), 357, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Layout that every findViewById in onCreate and init relies on.
        setContentView(R.layout.home_material_purchase_material_details);
    }

    @Override
    protected String setTitleString() {
        return "材料详情";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Routes each network response by its request code; 20840 and 20872 form the upload chain, 357
     * is the detail load, 732 the save, and 5717 the upload permission check.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        // The upload result is the stored path; it is POSTed straight away with code 20872, and
        // the early return keeps the loading dialog up between the two requests.
        if (requestCode == 20840) {
            Map<String, String> publishMap = new HashMap<>();
            publishMap.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=uploadpath&id=" + goodsId, 20872, publishMap, this);
            return;
        }
        // Any other code ends a request, so the dialog is hidden before the result is handled.
        setLoadingDiaLog(false);
        if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After the path is saved the details are reloaded, so Bind refreshes the image
                // and the attachment list.
                setLoadingDiaLog(true);
                if (isAdd) {
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1" +
                            "&goodsId=" + goodsId + "&ordertype=" + isNailSupply
                            + "&projectId=" + projectId + "&type=" + getIntent().getIntExtra("type", 0), 357, this);
                } else {
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1" +
                            "&id=" + id + "&goodsId=" + goodsId + "&oderId=" + orderId + "&ordertype=" + isNailSupply
                            + "&projectId=" + projectId + "&type=" + getIntent().getIntExtra("type", 0), 357, this);
                }
                // The toast appears while the reload is still pending.
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {//详情
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Bind parses the raw string again itself, reading the data field.
                Bind(result);
            } else {
                // A failed detail load shows the server message through DialogBox.alertFins.
                DialogBox.alertFins(context, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {//添加材料到采购单或者修改
            // Save and edit replies are parsed with JSON.parseObject directly instead of
            // Utils.jsonIsTrue.
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Posts Boolean true on EventBus so subscribers can refresh their lists, then this
                // page closes.
                EventBus.getDefault().post(true);
                ToastUtils.showShortToast(context, jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5717) {//判断是否有上传的权限
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject.getIntValue("status") == 200) {
                Intent intent = new Intent(context, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                startActivityForResult(intent, 732);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.added_material_details_bt://材料添加
                // A second guard, because the button listener is attached even in read-only mode.
                if (status == 0) {
                    String remarks = remarkTv.getText().toString();
                    String number = numberTv.getText().toString();
                    // If Utils.setDouble throws, the quantity counts as 0 and the check below
                    // rejects it.
                    try {
                        num = Utils.setDouble(number);
                    } catch (Exception e) {
                        num = 0;
                    }
                    if (num == 0) {
                        ToastUtils.showShortToast(this, "材料数量不能为0");
                        return;
                    }

                    // Form fields shared by the server save paths; the date keys follow the same
                    // row mapping as in init.
                    Map<String, String> mMap = new HashMap<String, String>();
                    mMap.put("num", num + "");
                    mMap.put("measureDate", mDeliveryDate_Tv.getText().toString());
                    mMap.put("deliveyDate", mInstallationDate_Tv.getText().toString());
                    mMap.put("setupDate", mAcceptanceDate_Tv.getText().toString());
                    // The remark is sent under both remark and MaterialIntroduce.
                    mMap.put("remark", remarks + "");
                    mMap.put("MaterialIntroduce", remarks + "");
                    setLoadingDiaLog(true);
                    if (isAdd) {
                        // A local add: no request is sent, so the dialog just shown is hidden
                        // again. One list item is built from details and the inputs, posted on
                        // EventBus, AuxiliaryMaterialsActivity is removed from SysApplication's
                        // tracked activities, and this page finishes.
                        if (createPurchase == 1) {
                            setLoadingDiaLog(false);
                            List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
                            Material.AuxiliaryPurchaseMaterialList materialList = new Material.AuxiliaryPurchaseMaterialList();
                            materialList.id = goodsId;
                            materialList.name = details.Name;
                            materialList.j_number = details.Number + "";
                            materialList.j_property = property;
                            materialList.spec = details.Spec;
                            materialList.allowQty = details.allowQty;
                            materialList.requestedCount = details.requestedCount;
                            materialList.barCode = details.BarCode;
                            materialList.brandName = details.BrandName;
                            materialList.categoryName = details.CategoryName;
                            materialList.measureDate = mDeliveryDate_Tv.getText().toString();
                            materialList.deliveyDate = mInstallationDate_Tv.getText().toString();
                            materialList.setupDate = mAcceptanceDate_Tv.getText().toString();
                            // The self-initiated flow uses the typed price text; the shared flow
                            // uses the server's SalePrice.
                            if (isOrder == 1) {
                                materialList.j_salePrice = priceEt.getText().toString();//单价
                            } else {
                                materialList.j_salePrice = details.SalePrice + "";//单价
                            }
                            materialList.originalPrice = original_price_tx.getText().toString();
                            materialList.originalAmount = original_amount_tx.getText().toString();
                            materialList.discountRate = discount_rate_et.getText().toString();
                            materialList.deduction = deduction_et.getText().toString();
                            materialList.imgPath = details.ImgUrl;
                            materialList.remark = remarks;//备注
                            // With isKeepInt 1, a quantity containing a decimal point is rounded
                            // up with Math.ceil (2.3 becomes 3.0) and a toast names the material.
                            if (isKeepInt == 1){//是否牵扯到数量的变化，需要取整
                                if (number.contains(".")) {
                                    numberTv.setText("" + Math.ceil(Utils.setDouble(number)));
                                    ToastUtils.showShortCenterToast(PurchaseMaterialDetailsActivity.this, "材料[" + NameTv.getText().toString() + "]的数量已自动进位取整");
                                }
                            }else {
                                materialList.count = num;//数量
                            }
                            mList.add(materialList);
                            EventBus.getDefault().post(mList);
                            SysApplication.getInstance().removeActivity(AuxiliaryMaterialsActivity.class);
                            finish();
                        } else {
                            // Builds a JSON array holding one object by string concatenation. The
                            // remark goes through JSON.toJSONString, which adds its own quotes and
                            // escaping, so it is appended without extra quotes and ends the
                            // object.
                            if (isNailSupply == 1) {//是钉钉补货
                                String paramId = "\"goodsId\":\"" + goodsId + "\",";
                                String paramNum = "\"count\":\"" + num + "\",";
                                String IsYsGoods = "\"IsYsGoods\":\"" + num + "\",";
                                String saleprice = "\"saleprice\":\"" + details.SalePrice + "\",";
                                String materialIntroduce = "\"MaterialIntroduce\":\"" + projectDescription + "\",";
                                String remarkAdd = "\"remark\":" + JSON.toJSONString(remarks);
                                mMap.put("json", "[{" + paramId + paramNum + IsYsGoods
                                        + saleprice + materialIntroduce + remarkAdd + "}]");
                                setLoadingDiaLog(true);
                                // Sent through the HttpClientManager singleton instead of
                                // _Volley(); the reply still arrives under code 732.
                                HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/JGHandler" +
                                        ".ashx?action=addmaterial&projectid=" + projectId + "&orderid=" + orderId, 732, mMap, this);
                            } else {
                                // projectDescription and proposedId go in the query string, and
                                // the form map carries quantity, dates and remark.
                                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder" +
                                        ".ashx?action=save&orderId=" + orderId + "&goodsId=" + goodsId
                                        + "&projectId=" + projectId + "&MaterialIntroduce=" + projectDescription +
                                        "&proposedId=" + proposedId, 732, mMap, this);
                            }
                        }
                    } else {
                        // A local edit returns the edited values with result code 25426 and
                        // position, so the caller can update that row; price comes from the price
                        // input whatever the mode.
                        if (createPurchase == 1) {
                            setLoadingDiaLog(false);
                            Intent mIntent = new Intent();
                            mIntent.putExtra("price", priceEt.getText().toString());//单价
                            mIntent.putExtra("count", num);//数量
                            mIntent.putExtra("position", position);
                            mIntent.putExtra("measureDate", mDeliveryDate_Tv.getText().toString());
                            mIntent.putExtra("deliveyDate", mInstallationDate_Tv.getText().toString());
                            mIntent.putExtra("setupDate", mAcceptanceDate_Tv.getText().toString());
                            mIntent.putExtra("originalPrice", original_price_tx.getText().toString());//原单价
                            mIntent.putExtra("originalAmount", original_amount_tx.getText().toString());//原金额
                            mIntent.putExtra("discountRate", discount_rate_et.getText().toString());//折扣率
                            mIntent.putExtra("deduction", deduction_et.getText().toString());//抵扣
                            mIntent.putExtra("remark", remarks);
                            setResult(25426, mIntent);
                            finish();
                        } else {
                            // For this order type the edit also puts qty and saleprice in the
                            // query string, with the server price rather than the typed one.
                            if (isNailSupply == 1) {//是钉钉补货
                                _Volley().volleyStringRequest_POST("/newmobilehandle/JGHandler" +
                                        ".ashx?action=editmaterial&projectid=" + projectId + "&orderid=" + orderId
                                        + "&orderdetailid=" + id + "&qty=" + num + "&saleprice=" + details.SalePrice, 732, mMap, this);
                            } else {
                                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder" +
                                        ".ashx?action=edit&id=" + id, 732, mMap, this);
                            }
                        }
                    }
                }
                break;
            // Each date picker opens on today and setMinDate blocks earlier days. Calendar months
            // start at 0, so one is added, and month and day are written without zero padding.
            case R.id.rl_delivery_date_material_details://配送时间
                Calendar mCalendar = Calendar.getInstance();
                DatePickerDialog delivery_dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mDeliveryDate_Tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
                // Blocking focus on the picker's children keeps the soft keyboard from editing the
                // spinner fields.
                delivery_dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止键盘弹出，即禁止改变值
                delivery_dialog.getDatePicker().setMinDate(mCalendar.getTimeInMillis());
                delivery_dialog.show();
                break;
            case R.id.rl_installation_date_material_details://安装时间
                Calendar mCalendar1 = Calendar.getInstance();
                DatePickerDialog installation_dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mInstallationDate_Tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, mCalendar1.get(Calendar.YEAR), mCalendar1.get(Calendar.MONTH), mCalendar1.get(Calendar.DATE));
                installation_dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止键盘弹出，即禁止改变值
                installation_dialog.getDatePicker().setMinDate(mCalendar1.getTimeInMillis());
                installation_dialog.show();
                break;
            case R.id.rl_acceptance_date_material_details: // 验收日期
                Calendar mCalendar2 = Calendar.getInstance();
                DatePickerDialog acceptance_dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mAcceptanceDate_Tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, mCalendar2.get(Calendar.YEAR), mCalendar2.get(Calendar.MONTH), mCalendar2.get(Calendar.DATE));
                acceptance_dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止键盘弹出，即禁止改变值
                acceptance_dialog.getDatePicker().setMinDate(mCalendar2.getTimeInMillis());
                acceptance_dialog.show();
                break;
            // The large image and the image-count row share one handler.
            case R.id.img_material_details: //材料长图片
            case R.id.now_img_count_rela://简要图片
                // No image yet: ask the server whether uploading is allowed, and the 5717 reply
                // opens the selector.
                if (details.ImgUrl == null || details.ImgUrl.length() == 0) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobileHandle/checkPower.ashx?action=checkisclupload", 5717, this);
                } else {
                    // With attachments, all of them are previewed starting from the first;
                    // otherwise the single ImgUrl opens in PhotoViewActivity.
                    if (mFileList.size() > 0) {//单个或多个图片查看
                        ArrayList<FileProjectDynamic> mFiles = new ArrayList<>();
                        for (int i = 0; i < mFileList.size(); i++) {
                            FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                            // Stored paths are turned into full URLs by Utils.getImageFileUrl
                            // before preview.
                            fileProjectDynamic.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                            mFiles.add(fileProjectDynamic);
                        }
                        FileLoaderUtil.getInstance(this).mFindFile(mFiles, 0, "预览");
                    } else {//查看大图片
                        ArrayList<PicsItems> mList = new ArrayList<PicsItems>();//添加图片预览
                        PicsItems mPics = new PicsItems();
                        mPics.setImg_url(Utils.getImageFileUrl(details.ImgUrl));
                        mList.add(mPics);
                        Intent mIntent = new Intent();//图片预览
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", 0);
                        bundle.putString("title", "材料详情");
                        // PhotoViewActivity gets the start index and title in a bundle under data,
                        // and the image list under img_data.
                        mIntent.putExtra("data", bundle);//图片索引
                        mIntent.putExtra("img_data", mList);//图片路径
                        mIntent.setClass(this, PhotoViewActivity.class);
                        startActivity(mIntent);
                    }
                }
                break;
        }
    }

    /***
     * 图片回调
     ***/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732 && resultCode == RESULT_OK) { //添加图片
            ArrayList<String> mImgList = data.getStringArrayListExtra("selector_results");
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mImgList, 20840, this);
        }
    }

    /***
     * 输入计算
     ***/
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Re-reads the quantity on any change to any of the four watched fields, so num is current
        // when setData or the add click runs.
        num = Utils.setDouble(numberTv.getText().toString().trim());
        // Only the shared-warehouse flow computes the total here; for isOrder 1 the total comes
        // from setData.
        if (isOrder == 0) {//非自发请购
            double price = 0;
            try {
                price = Utils.setDouble(priceEt.getText().toString());
            } catch (Exception e) {
            }
            // A price of 0 leaves totalAmount at its last value. Example: num 3 and price 12.5
            // give 37.5, shown as 37.50.
            if (price != 0) {
                totalAmount = num * price;
                Log.i("TAG", price + "总价:" + totalAmount);
            }
            // The 0.00 pattern always shows two decimals; DecimalFormat rounds half-even by
            // default.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足
            String p = decimalFormat.format(totalAmount);//format 返回的是字符串
            totalAmountTv.setText("" + p);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Marks that some watched field was edited; onFocusChange clears it when an input gains
        // focus in the isOrder 1 flow.
        isInput = true;
    }

    /**
     * 判断是否小数点两位
     */
    public static boolean isOnlyPointNumber(String text) {
        // Accepts digits, then an optional point and at most two decimals: 12, 12. and 12.34
        // match, while .5 and 12.345 do not.
        Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,2}$");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * 输入框焦点变化，失去焦点时校验数量并重新计算
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the quantity field gets selection, rounding and bounds handling; the other fields
        // only trigger recalculation below.
        if (v.getId() == R.id.number_material_details_et) {//数量输入框
            TextView mTextView = (TextView) v;
            String str = mTextView.getText().toString();
            if (hasFocus) {
                // Selecting everything on focus lets typing replace the old quantity.
                numberTv.setSelectAllOnFocus(true);//光标不到末尾，则全选内容
                numberTv.selectAll();
            } else {
                // Setting the same text again fires the TextWatcher, which refreshes num before
                // the checks below.
                numberTv.setText(str);
                if (isKeepInt == 1) {//入参申请数量是否取整(0=否,1=是)
                    String count = numberTv.getText().toString().trim();//数量
                    if (count.contains(".")) {
                        numberTv.setText("" + Math.ceil(Utils.setDouble(count)));
                        ToastUtils.showShortCenterToast(PurchaseMaterialDetailsActivity.this, "材料[" + NameTv.getText().toString() + "]的数量已自动进位取整");
                    }
                }
                // For isNailSupply 2 the quantity is limited to the range from 0 to
                // details.allowQty. Example: allowQty 5 and typed 7 becomes 5.0, typed -1 becomes
                // 0.00, each with a toast.
                if (isNailSupply == 2) {
                    if (Utils.setDouble(numberTv.getText().toString()) < 0) {//结果计算出小于0，页面重置为0
                        numberTv.setText("0.00");
                        ToastUtils.showShortCenterToast(this, "退货数不允许小于0");
                    } else if (Utils.setDouble(numberTv.getText().toString()) > details.allowQty) {//如果改变后的数量 > 签收数，则取签收数
                        numberTv.setText(details.allowQty + "");
                        ToastUtils.showShortCenterToast(this, "退货数不允许超过签收数");
                    }
                }
            }
        }
        // In the self-initiated flow, whichever field loses focus decides which values setData
        // keeps and which it derives.
        if (isOrder == 1) {//自发请购
            if (hasFocus) {
                if (isInput) {
                    isInput = false;
                }
            } else {
                if (v.getId() == R.id.number_material_details_et) {
                    setData(0);
                } else if (v.getId() == R.id.sale_price_material_details_et) {
                    setData(1);
                } else if (v.getId() == R.id.discount_rate_et) {
                    setData(2);
                } else if (v.getId() == R.id.deduction_et) {
                    setData(3);
                }
            }
        }
    }

    /**
     * @param index 0 数量改变，  1 单价改变， 2 折扣率改变,  3  抵扣改变
     */
    private void setData(int index) {
        // The views themselves hold the state, so each call starts from whatever text is currently
        // shown.
        double original_price = Utils.setDouble(original_price_tx.getText().toString());//原单价
        double discount_rate = Utils.setDouble(discount_rate_et.getText().toString());//折扣率
        double price = Utils.setDouble(priceEt.getText().toString());//单价
        double deduction = Utils.setDouble(deduction_et.getText().toString());//抵扣

        // The original amount is written and then read back, so the later steps use the displayed
        // value.
        original_amount_tx.setText(TwoDoubleArithUtil.mul(original_price, num) + "");//原金额
        double original_amount = Utils.setDouble(original_amount_tx.getText().toString());//原金额

        // Example: original price 10, price 8, num 3 give original amount 30 and deduction 30
        // minus 24, which is 6.
        if (index == 0) {//数量改变
            //单价为原单价  折扣率为原折扣率  抵扣重新计算
            deduction_et.setText(TwoDoubleArithUtil.sub(original_amount, TwoDoubleArithUtil.mul(price, num)) + "");
            Utils.setEditCursorLast(deduction_et);
        } else if (index == 1) {//单价改变
            price = Utils.setDouble(priceEt.getText().toString());
            //计算折扣率
            if (price > original_price) {//如果单价大于原单价
                price = original_price;
                priceEt.setText(original_price + "");
                Utils.setEditCursorLast(priceEt);
            }

            // Example: price 8 and original price 10 give 0.8, times 100 is a rate of 80.
            discount_rate_et.setText(DoubleArithUtil.mul(TwoDoubleArithUtil.div(price, original_price, 2), 100) + "");
            Utils.setEditCursorLast(discount_rate_et);
            //重新计算抵扣
            deduction_et.setText(TwoDoubleArithUtil.sub(original_amount, TwoDoubleArithUtil.mul(price, num)) + "");
            Utils.setEditCursorLast(deduction_et);
        } else if (index == 2) {//折扣率改变
            // A rate of 0 is taken as no discount and resets the price to the original price.
            if (discount_rate == 0) {
                priceEt.setText(original_price + "");
            } else {
                // Price = original price times rate times 0.01; for example 10 times 80 times 0.01
                // is 8.
                priceEt.setText(TwoDoubleArithUtil.mul(DoubleArithUtil.mul(original_price, discount_rate), 0.01) + "");
                Utils.setEditCursorLast(priceEt);
            }
            price = Utils.setDouble(priceEt.getText().toString());
            deduction_et.setText(TwoDoubleArithUtil.sub(original_amount, TwoDoubleArithUtil.mul(price, num)) + "");
            Utils.setEditCursorLast(deduction_et);
        } else if (index == 3) {//抵扣改变
            // A deduction above the original amount is cut down to that amount.
            if (deduction > original_amount) {//如果抵扣大于原金额
                deduction = original_amount;
                deduction_et.setText(deduction + "");
                Utils.setEditCursorLast(deduction_et);
            }

            // Spreads the deduction over the quantity: original price 10, deduction 6 and num 3
            // give a price of 8.
            priceEt.setText(TwoDoubleArithUtil.sub(original_price, TwoDoubleArithUtil.div(deduction, num)) + "");

            Utils.setEditCursorLast(priceEt);


            price = Utils.setDouble(priceEt.getText().toString());

            discount_rate_et.setText(DoubleArithUtil.mul(TwoDoubleArithUtil.div(price, original_price, 2), 100) + "");
            Utils.setEditCursorLast(discount_rate_et);

        }

        // Example: price 8 and num 3 show a total of 24.
        totalAmountTv.setText(TwoDoubleArithUtil.mul(price, num) + "");
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//获取屏幕上点击的坐标
            View v = numberTv;
            if (isShouldHideKeyboard(v, event)) {
                if (isKeepInt == 1) {
                    String count = numberTv.getText().toString().trim();//数量
                    if (count.contains(".")) {
                        numberTv.setText("" + Math.ceil(Utils.setDouble(count)));
                        ToastUtils.showShortCenterToast(PurchaseMaterialDetailsActivity.this, "材料[" + NameTv.getText().toString() + "]的数量已自动进位取整");
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * True when the press lies outside v's window bounds; the strict comparisons treat the exact
     * edges as outside. A null view gives false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);//拿到相对于窗口左上角的原点坐标
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击位置如果是EditText的区域，忽略它，不收起键盘。
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /***
     * 拦截点击事件
     ***/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //当没有点击到输入框,隐藏键盘
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {//判断点击的是否是输入框
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                            .getRootView().getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        //非按下事件先交给窗口分发
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /***
     * 判定是否需要隐藏软键盘
     ****/
    private boolean shouldHideInput(View v, MotionEvent ev) {
        // Only a focused EditText can cause hiding; any other focused view, or none, keeps the
        // keyboard as it is.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Set by afterTextChanged and cleared in onFocusChange.
     */
    private boolean isInput;

    /**
     * 绑定数据
     */
    private void Bind(String result) {
        Log.i("TAG", "获取到的材料详情:" + result);
        // The data member is read as a string and parsed again, so it is handled the same way
        // whether it holds an object or an encoded string.
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // For self-purchased types, isViewPrice 0 hides the whole price row.
        if (getIntent().getIntExtra("type", 0) != 0) {//自购材料
            if (json.getIntValue("isViewPrice") == 0) {//是否允许用户查看价格，0=不允许，1=允许
                price_linear.setVisibility(View.GONE);
            }
        }
        isKeepInt = json.getIntValue("isKeepInt");//是否牵扯到数量的变化，需要取整
        // A fallback; init already created details.
        if (details == null) {
            details = new Material.MaterialDetails();
        }
        details.Id = json.getIntValue("id");
        details.Name = json.getString("name"); //名字
        details.serialNumber = json.getString("j_number"); //编码
        details.BarCode = json.getString("barCode");//条码
        details.Spec = json.getString("spec");//规格
        details.BrandName = json.getString("brandname");//品牌
        details.CategoryName = json.getString("categoryName");//分类
        details.Locality = json.getString("locality");//产地
        details.Unit = json.getString("unitName");//单位
        details.ImgUrl = json.getString("imgPath");//长图片
        details.SalePrice = json.getDoubleValue("salePrice");//单价
        details.Number = json.getDoubleValue("number");//数量
        details.TotalAmount = json.getDoubleValue("totalamount");//总价
        details.allowQty = json.getDoubleValue("allowQty");//签收的数量（默认显示）
        details.requestedCount = json.getDoubleValue("requestedCount");//采购数量
        details.Remarks = json.getString("remarks");//进入动作详情-调整采购材料详情
        details.currentInventory = json.getString("currentInventory");//库存
        // An empty supplier name keeps the text already in the view.
        try {
            String supplierName = json.getString("supplierName");//供应商
            if (!TextUtils.isEmpty(supplierName)) {
                supplierTx.setText(supplierName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an image a placeholder is shown, and tapping it starts the upload flow.
        if (details.ImgUrl == null || details.ImgUrl.length() == 0) {
            //避免解析错误（一次图片都没上传）
            mImgView.setImageResource(R.mipmap.icon_adjunction_nor);
        } else {
            ImagerLoaderUtil.getInstance(this).displayMyImage(details.ImgUrl, mImgView, R.mipmap.icon_material_img);
        }
        // Cleared first so a reload after an upload does not duplicate entries.
        mFileList.clear();
        JSONArray fileArray = json.getJSONArray("imgPathArray");
        if (fileArray != null) {
            for (int i = 0; i < fileArray.size(); i++) {
                JSONObject object = fileArray.getJSONObject(i);
                if (object != null) {
                    ProjectFile projectFile = new ProjectFile();
                    projectFile.id = object.getIntValue("id");
                    projectFile.filePath = object.getString("path");//文件路径
                    projectFile.fileName = object.getString("title");//文件名称
                    projectFile.uploadTime = object.getString("createTime");//创建时间
                    projectFile.fileSize = object.getString("size");//文件大小
                    projectFile.uploadName = "";
                    mFileList.add(projectFile);
                }
            }
        }

        // The count row is hidden when there are no attachments.
        getTextView(R.id.tv_now_img_count).setText("" + mFileList.size());
        if (mFileList.size() == 0) {
            findViewById(R.id.now_img_count_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.now_img_count_linear).setVisibility(View.VISIBLE);
        }

        //数额 （元）
        original_price_tx.setText(json.getString("originalPrice"));
        original_amount_tx.setText(json.getString("originalAmount"));
        // The requested count is shown as the raw string from the response.
        getTextView(R.id.purchase_count_material_details).setText(json.getString("requestedCount"));

        NameTv.setText(details.Name + "");
        serialNumberTv.setText(details.serialNumber + "");
        SpecTv.setText(details.Spec + ""); //规格
        barcodeTv.setText(details.BarCode + ""); //条码
        brandTv.setText(details.BrandName + ""); //品牌
        categoryTv.setText(details.CategoryName + ""); //分类
        localityTv.setText(details.Locality + ""); //产地
        unitTv.setText(details.Unit + ""); //单位
        stockTx.setText(details.currentInventory + ""); //库存

        //保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足
        String p = decimalFormat.format(details.SalePrice);//format 返回的是字符串
        // A caller-supplied price above 0 wins; otherwise the server price is shown with two
        // decimals, for example 12.5 as 12.50.
        if (j_salePrice > 0) {
            salePriceTv.setText(j_salePrice + "");
            priceEt.setText(j_salePrice + "");
        } else {
            salePriceTv.setText(p + "");
            priceEt.setText(p + "");
        }
        // Setting the quantity fires onTextChanged, which may write a computed total; the next
        // steps overwrite the shown total and totalAmount with the server's totalamount, so the
        // server value stands after load.
        numberTv.setText(json.getString("number"));//数量
        String pt = decimalFormat.format(details.TotalAmount);
        totalAmountTv.setText(pt);
        totalAmount = details.TotalAmount;
        deliveryStatus.setText(json.getString("issendStr")); //配送状态
        features.setText(json.getString("remarks")); //功效
        // A local purchase list keeps the caller's quantity, its remark when that is non-empty,
        // and the dates seeded in init; otherwise remark and dates come from the server.
        if (createPurchase == 1) {
            numberTv.setText(Utils.setExcludeZero(count));
            if (!TextUtils.isEmpty(remark)) {
                remarkTv.setText(remark);
            }
        } else {
            if (status == 1) {
                remarkTv.setText(details.Remarks);//进入动作详情-调整采购材料详情
            } else {
                remarkTv.setText(details.Remarks);
            }
            mDeliveryDate_Tv.setText(json.getString("measureDate"));
            mInstallationDate_Tv.setText(json.getString("deliveyDate"));
            mAcceptanceDate_Tv.setText(json.getString("setupDate"));
        }
        // For isNailSupply 1 the server's remark and dates win, even over values the caller passed
        // in.
        if (isNailSupply == 1) {//是钉钉补货
            remarkTv.setText(details.Remarks);
            mDeliveryDate_Tv.setText(json.getString("measureDate"));
            mInstallationDate_Tv.setText(json.getString("deliveyDate"));
            mAcceptanceDate_Tv.setText(json.getString("setupDate"));
        }
        // Cursor goes to the end after the quantity text was replaced.
        numberTv.setSelection(numberTv.getText().length());
        // This runs after the branches above, so with isAmount 1 the caller's remark replaces any
        // server remark.
        if (isAmount == 1) {//如实填写材料数量
            remarkTv.setText(remark);
        }
        //如果没有传入描述，且返回参数有新描述
        if (TextUtils.isEmpty(projectDescription) && !TextUtils.isEmpty(json.getString("goodsRemark"))) {
            projectDescription = json.getString("goodsRemark");
            findViewById(R.id.materials_desc_linear).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.materials_desc_tx)).setText(json.getString("goodsRemark"));
        }

        // Rebuilt on every Bind so a reload does not stack rows.
        detailsLinear.removeAllViews();
        JSONArray array = JSON.parseArray(json.getString("inventoryRows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject detailsJson = array.getJSONObject(i);

                // Each inventory entry becomes one row pairing a 仓库 group and a 库存 group.
                LinearLayout relativeLayout = ContractConfigView.getDetailsLinear(this,
                        getDetailsGroup(this, "仓库：", detailsJson.getString("storeHouseName"), 14),
                        getDetailsGroup(this, "库存：", detailsJson.getString("blance"), 14));
                detailsLinear.addView(relativeLayout);
            }
        }

        // Runs after every field is filled, so the deduction, original amount and total reflect
        // the loaded values.
        if (isOrder == 1) {
            setData(0);
        }

    }

    /**
     * Builds one label/value pair in a RelativeLayout; the value sits right of the title, found
     * through the title's id. That id is the same in every pair, but RIGHT_OF resolves among
     * siblings of one layout, so the pairs do not interfere.
     */
    private RelativeLayout getDetailsGroup(Activity activity, String titleStr, String valueStr, int textSize) {
        RelativeLayout mLayout = ViewUtils.getRelaLayout(activity, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                activity.getResources().getColor(R.color.white));
        mLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int tempIdName = 100000003;
        TextView tempTitleTx = ViewUtils.getHintTextView(activity, tempIdName, activity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt),
                textSize, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, titleStr);
        mLayout.addView(tempTitleTx, params);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, tempIdName);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView tempNameTx = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.wuse4),
                textSize, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, valueStr);
        tempNameTx.setText(valueStr);
        mLayout.addView(tempNameTx, params);
        mLayout.setPadding(ViewUtils.dip2px(activity, 10), ViewUtils.dip2px(activity, 9),
                ViewUtils.dip2px(activity, 10), ViewUtils.dip2px(activity, 10));
        // The activity passed in must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        mLayout.setOnClickListener((View.OnClickListener) activity);

        return mLayout;
    }

}
