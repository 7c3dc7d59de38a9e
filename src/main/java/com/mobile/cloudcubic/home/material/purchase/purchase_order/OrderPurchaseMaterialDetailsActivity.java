/*
 * Shows one material line of a purchase order, lets the user edit its quantity, prices, discount,
 * tax and three dates, and then saves it to the server or hands it back to the calling screen.
 * onCreate reads the launch extras, init binds the views and requests the material detail, and
 * onSuccess routes each response by its request mark, with detail responses going to Bind to fill
 * the screen. Recalculation happens on focus loss: onFocusChange maps the field that lost focus to
 * a case of setShowTaxRateData, which recomputes the other amount fields from the visible texts
 * and caches them in the *Double fields. onClick then posts the form to one of several endpoints
 * chosen by isAdd, createPurchase and isNailSupply, or returns the values through EventBus or an
 * activity result.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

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
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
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
import com.mobile.cloudcubic.utils.assist.MaterialDoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One instance acts as click listener, text watcher and focus listener for every editable amount
 * field, so each callback must tell its source apart by view id rather than by listener object.
 */
public class OrderPurchaseMaterialDetailsActivity extends BaseActivity implements View.OnClickListener,TextWatcher,View.OnFocusChangeListener{
    private Context context = this;
    private Button mAddedBt;            // 添加按钮
    private ImageActi mImgView;
    /**
     * Gallery images of the material parsed from imgPathArray; Bind clears and rebuilds it on
     * every detail response. When it is non-empty, tapping the image opens the multi-file preview
     * instead of the single-image viewer.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();
    /**
     * Reacts only to what 291, which recomputes the amounts through setData(0); any other message
     * is passed to the superclass and otherwise ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 291){
                setData(0);
            }
        }
    };
    /**
     * Chosen by the caller. It decides whether the detail request carries the line id and order
     * id, which save endpoint is used, and whether the button reads add or save.
     */
    private boolean isAdd;
    private TextView serialNumberTv;
    private TextView NameTv;
    private TextView SpecTv;
    private TextView barcodeTv;
    private TextView brandTv;
    private TextView categoryTv;
    private TextView localityTv;
    private TextView unitTv;
    private TextView features;
    private TextView supplierTx;    // 供应商
    private TextView stockTx;   // 现存库存
    private TextView deliveryStatus;
    private LinearLayout deliveryLinear;
    private EditText numberTv;
    private TextView salePriceTv;
    private EditText priceEt;
    private EditText remarkTv;
    private LinearLayout detailsLinear;

    private EditText totalAmountTv;
    private EditText unitPriceIncludingTaxEt;
    private EditText taxRateEt;
    private TextView taxAmountTv;
    private EditText totalPriceAndTaxEt;


    private EditText original_price_tx;
    private TextView original_amount_tx;
    private EditText discount_rate_et;
    private EditText deduction_et;

    /**
     * Zero puts the screen in edit mode with the button and date pickers active; any other value
     * shows a read-only view with the delivery status row.
     */
    private int status;
    private int goodsId;
    /**
     * Quantity handed in by the caller; Bind writes it into the quantity field only when
     * createPurchase is 1, replacing the server's number.
     */
    private double count;
    private int proposedId;

    private int id;
    private int orderId;
    /**
     * Current quantity. onTextChanged reparses it from numberTv on every edit of any watched
     * field, and the save click parses it again; every unit-to-total conversion in the
     * recalculation methods multiplies or divides by it.
     */
    private double num;
    /**
     * Integer-truncated price times quantity kept by onTextChanged when isOrder is 0; Bind seeds
     * it with the server's total.
     */
    private double totalAmount;
    /**
     * 1 makes onCreate show the original-price and discount rows and makes the added-line path
     * take the sale price from the editable field instead of the server value.
     */
    private int isOrder;
    private int isQYGoodsOrderDiscount;
    /**
     * Material parsed from the detail response. It starts as an empty object, so an image tap
     * before the response arrives sees a null ImgUrl and goes to the upload permission check.
     */
    private Material.MaterialDetails details;

    private int position;
    private String remark;
    private int property;

    /**
     * onFocusChange sets it to 1 through 9 for the nine amount fields just before calling
     * setShowTaxRateData, whose opening block reads it to resync one cached value.
     */
    private int isHasFocus;  // 是否获取输入框焦点 1:数量 2:销售单价 3:合计金额
    /**
     * Set by afterTextChanged on any edit and cleared when a field gains focus.
     */
    private boolean isInput;

    private int isAmount;
    /**
     * 1 sends saves to the JGHandler add and edit actions; 2 makes the quantity field enforce the
     * 0 to allowQty range on focus loss. The value is also passed as ordertype in the detail
     * request.
     */
    private int isNailSupply;  //1 钉单里面的材料
    private int createPurchase; //	1是新建采购手动商品
    /**
     * When greater than zero, Bind shows it as the sale price in both the label and the editable
     * field instead of the server's salePrice.
     */
    private double j_salePrice;// 成本价
    private String projectDescription;//项目描述材料
    private int projectId;//项目id

    /**
     * Cached amount values written by setData, setShowTaxRateData and the restore step in Bind.
     * The createPurchase edit path returns these caches, so they match the last recalculation
     * rather than necessarily the text now shown.
     */
    private double unitPriceIncludingTaxEtDouble;//含税单价
    private double taxAmountTvDouble;  //税额
    private double totalPriceAndTaxEtDouble;//税价合计
    private double totalAmountTvDouble;//合计金额
    private double priceEtDouble;//销售单价
    private double originalAmountTxDouble;//原价合计
    private double deductionEtDouble; //优惠金额
    /**
     * Read from the detail response; 1 shows the tax row and lets focus loss on the tax rate,
     * tax-inclusive price, price-with-tax total and original price fields trigger recalculation.
     */
    private int isShowTaxRate; //是否显示税率和税价合计
    private LinearLayout price_linear; //是否显示价格
    private TextView mDeliveryDate_Tv;      //送货日期
    private TextView mInstallationDate_Tv;   //安装日期
    private TextView mAcceptanceDate_Tv;     //验收日期
    private ImageView mDeliveryDate;      //送货日期
    private ImageView mInstallationDate;   //安装日期
    private ImageView mAcceptanceDate;     //验收日期
    private RelativeLayout mDeliveryDateRl;      //送货日期
    private RelativeLayout mInstallationDateRl;   //安装日期
    private RelativeLayout mAcceptanceDateRl;     //验收日期
    /**
     * Read from the detail response; 1 makes the quantity field round decimal input up on focus
     * loss, on taps outside it, and in the add-to-new-purchase path.
     */
    private int isKeepInt; //是否取整数 1取整
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with the application's activity list so that other screens can close this one
        // by class, as this screen does to AuxiliaryMaterialsActivity.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isAdd = getIntent().getExtras().getBoolean("isAdd",false);
        status = getIntent().getExtras().getInt("status",0);
        goodsId = getIntent().getIntExtra("goodsId",0);
        // The extra key is spelled "oderId" and must match what callers put in the intent.
        orderId = getIntent().getIntExtra("oderId",0);
        createPurchase = getIntent().getIntExtra("createPurchase",0);// 新增的材料
        isNailSupply = getIntent().getIntExtra("isNailSupply",0);//- 钉单的材料
        property = getIntent().getIntExtra("property",0);//采购类别
        proposedId = getIntent().getIntExtra("proposedId",0);
        count = getIntent().getDoubleExtra("count",0);
        position = getIntent().getIntExtra("position",0);
        remark = getIntent().getStringExtra("remark");
        j_salePrice = getIntent().getDoubleExtra("j_salePrice",0);
        projectDescription = getIntent().getStringExtra("projectDescription");
        projectId = getIntent().getIntExtra("projectId",0);

        isAmount = getIntent().getIntExtra("isAmount",0);   // 修改价格的材料
        // Only edits carry a line id; for new lines id stays 0 and is never sent.
        if (!isAdd){
            id = getIntent().getIntExtra("id",0);
        }

        isOrder = getIntent().getIntExtra("isOrder",0);
        isQYGoodsOrderDiscount = getIntent().getIntExtra("isQYGoodsOrderDiscount",0);
        // Rows hidden by default in the layout are shown for orders; isOrder also decides which
        // price value the added line carries.
        if (isOrder == 1){
            findViewById(R.id.original_price_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.discount_rate_linear).setVisibility(View.VISIBLE);
        }

        // init must run first because it sets up the views and starts the detail request; the
        // description row is then shown only when the caller passed a project description. Bind
        // can later show it from goodsRemark.
        init();
        if (TextUtils.isEmpty(projectDescription)){
            findViewById(R.id.materials_desc_linear).setVisibility(View.GONE);
        }else {
            findViewById(R.id.materials_desc_linear).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.materials_desc_tx)).setText(projectDescription);
        }
    }

    /**
     * Binds every view, chooses edit or read-only presentation from status, wires the shared
     * listeners and finally sends the detail request whose response (mark 357) reaches Bind.
     */
    private void init() {
        mAddedBt = (Button) findViewById(R.id.added_material_details_bt);    // 添加
        price_linear=findViewById(R.id.price_linear);
        mImgView = (ImageActi) findViewById(R.id.img_material_details);
        findViewById(R.id.now_img_count_rela).setOnClickListener(this);
        serialNumberTv = (TextView) findViewById(R.id.serial_number_material_details);      //项目号
        NameTv = (TextView) findViewById(R.id.name_material_details);      //材料名称
        SpecTv = (TextView) findViewById(R.id.spec_material_details);      //型号
        barcodeTv = (TextView) findViewById(R.id.barcode_material_details);      //条形码
        brandTv = (TextView) findViewById(R.id.brand_name_material_details);      //品牌
        categoryTv = (TextView) findViewById(R.id.category_material_details);      //类别
        localityTv = (TextView) findViewById(R.id.locality_material_details);      //产地
        unitTv = (TextView) findViewById(R.id.unit_material_details);      //单位
        numberTv = (EditText) findViewById(R.id.number_material_details_et);      //保存的数量
        priceEt = (EditText) findViewById(R.id.sale_price_material_details_et);     //销售单价
        salePriceTv = (TextView) findViewById(R.id.sale_price_material_details);     //销售单价

        totalAmountTv = (EditText) findViewById(R.id.total_amount_material_details);    //合计金额
        unitPriceIncludingTaxEt=findViewById(R.id.unit_price_including_tax_et);
        taxRateEt=findViewById(R.id.tax_rate_et);
        taxAmountTv=findViewById(R.id.tax_amount_tv);
        totalPriceAndTaxEt=findViewById(R.id.total_price_and_tax_et);

        supplierTx=  findViewById(R.id.supplier_tx);
        stockTx =  findViewById(R.id.stock_tx);

        remarkTv = (EditText) findViewById(R.id.remark_material_details);      //备注
        features = (TextView) findViewById(R.id.features);      //特性
        deliveryStatus = (TextView) findViewById(R.id.delivery_status);      // 配送状态
        deliveryLinear= (LinearLayout)findViewById(R.id.delivery_status_linear);      // 配送状态

        original_price_tx=findViewById(R.id.original_price_tx);
        original_amount_tx=findViewById(R.id.original_amount_tx);
        discount_rate_et=findViewById(R.id.discount_rate_et);
        deduction_et=findViewById(R.id.deduction_et);
        /**
         * 获取折扣率和优惠金额
         */
        String discountRate = getIntent().getStringExtra("discountRate");
        String deduction = getIntent().getStringExtra("deduction");
        discount_rate_et.setText(TextUtils.isEmpty(discountRate)?"0.0":""+discountRate);
        deduction_et.setText(TextUtils.isEmpty(deduction)?"0.0":""+deduction);

        detailsLinear= (LinearLayout)findViewById(R.id.details_linear);      // 库存详情
        mDeliveryDate=findViewById(R.id.delivery_date_material_details_iv);
        mInstallationDate=findViewById(R.id.installation_date_material_details_iv);
        mAcceptanceDate=findViewById(R.id.acceptance_date_material_details_iv);
        mDeliveryDate_Tv=findViewById(R.id.delivery_date_material_details_tv);
        mInstallationDate_Tv=findViewById(R.id.installation_date_material_details_tv);
        mAcceptanceDate_Tv=findViewById(R.id.acceptance_date_material_details_tv);
        // Keys and fields are paired consistently in init, the save map, the returned intent and
        // Bind: measureDate goes in the delivery-date field, deliveyDate in the installation-date
        // field and setupDate in the acceptance-date field. Any change must keep all four places
        // in step.
        mDeliveryDate_Tv.setText(getIntent().getStringExtra("measureDate"));
        mInstallationDate_Tv.setText(getIntent().getStringExtra("deliveyDate"));
        mAcceptanceDate_Tv.setText(getIntent().getStringExtra("setupDate"));
        mDeliveryDateRl=findViewById(R.id.rl_delivery_date_material_details);
        mInstallationDateRl=findViewById(R.id.rl_installation_date_material_details);
        mAcceptanceDateRl=findViewById(R.id.rl_acceptance_date_material_details);

        getTextView(R.id.supplier_hint_tx).setText("唯一商家:");

        // Edit mode: styles inputs as editable, shows the action button and makes the three date
        // rows clickable. In read-only mode the date rows get no listener, so the pickers cannot
        // open.
        if (status == 0){
            // Type 1 shows the editable price field; other types show only the fixed price label.
            if (getIntent().getIntExtra("type",0)==1){
                priceEt.setVisibility(View.VISIBLE);
            }else {
                salePriceTv.setVisibility(View.VISIBLE);
            }
            numberTv.setEnabled(true);
            remarkTv.setEnabled(true);
            remarkTv.setMinLines(4);
            numberTv.setTextColor(getResources().getColor(R.color.wuse41));
            numberTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            priceEt.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            original_price_tx.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            discount_rate_et.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            deduction_et.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            remarkTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            // Moves the cursor to the end of any prefilled text before the user starts typing.
            numberTv.setSelection(numberTv.getText().length());
            remarkTv.setSelection(remarkTv.getText().length());
            mAddedBt.setVisibility(View.VISIBLE);
            mDeliveryDateRl.setOnClickListener(this);
            mInstallationDateRl.setOnClickListener(this);
            mAcceptanceDateRl.setOnClickListener(this);
            if (isAdd){
                mAddedBt.setText("添加");
            }else {
                mAddedBt.setText("保存");
            }
        }else {
            // Read-only remark gets a single line and a space as placeholder; Bind later replaces
            // it with the server's remarks.
            remarkTv.setMinLines(1);
            salePriceTv.setVisibility(View.VISIBLE);
            deliveryLinear.setVisibility(View.VISIBLE);
            remarkTv.setText(" ");
        }
        mImgView.setOnClickListener(this);
        mAddedBt.setOnClickListener(this);

        // Each amount field is both watched for text changes, which keeps num current, and for
        // focus changes, which drives the recalculation in setShowTaxRateData.
        numberTv.addTextChangedListener(this);
        numberTv.setOnFocusChangeListener(this);
        priceEt.addTextChangedListener(this);
        priceEt.setOnFocusChangeListener(this);

        original_price_tx.addTextChangedListener(this);
        original_price_tx.setOnFocusChangeListener(this);
        discount_rate_et.addTextChangedListener(this);
        discount_rate_et.setOnFocusChangeListener(this);
        deduction_et.addTextChangedListener(this);
        deduction_et.setOnFocusChangeListener(this);

        totalAmountTv.addTextChangedListener(this);
        totalAmountTv.setOnFocusChangeListener(this);
        taxRateEt.addTextChangedListener(this);
        taxRateEt.setOnFocusChangeListener(this);
        unitPriceIncludingTaxEt.addTextChangedListener(this);
        unitPriceIncludingTaxEt.setOnFocusChangeListener(this);
        totalPriceAndTaxEt.addTextChangedListener(this);
        totalPriceAndTaxEt.setOnFocusChangeListener(this);

        // Fresh holder so that code touching details before the response arrives does not see
        // null.
        details = new Material.MaterialDetails();
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);

        /*isNailSupply  1 购货钉单里面的材料*/
        if (isAdd){
            // Both requests use mark 357; the edit variant adds the line id and order id so the
            // server returns the saved line values rather than only the catalogue item.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1&goodsId="+goodsId+"&ordertype="+isNailSupply+"&projectId="+projectId + "&type="+getIntent().getIntExtra("type",0),357,this);
        }else {
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1&id="+id+"&goodsId="+goodsId+"&oderId="+orderId+"&ordertype="+isNailSupply+"&projectId="+projectId + "&type="+getIntent().getIntExtra("type",0),357,this);
        }

    }
    /**
     * 点击数量输入框以外的区域时，需要取整则将数量进位取整
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for events no view consumed and for non-down events passed on by
        // dispatchTouchEvent. A touch-down outside the quantity field rounds a decimal quantity up
        // when isKeepInt is 1.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyboard(numberTv, event)) {
                if (isKeepInt==1){
                    String enterNumber = numberTv.getText().toString().trim();
                    if (enterNumber.contains(".")){
                        // Math.ceil turns 2.3 into 3.0, and string concatenation writes "3.0",
                        // which still contains a point.
                        numberTv.setText("" + Math.ceil(Utils.setDouble(enterNumber)));
                        ToastUtils.showShortCenterToast(this,"材料["+NameTv.getText().toString()+"]的数量已自动进位取整");
                    }
                }

            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Tests whether the touch falls outside v's on-screen rectangle, taken from its window
     * location and size; a null view counts as inside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside the
            // field.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Called by the base activity to supply the layout; the views looked up in init come from
        // this layout.
        setContentView(R.layout.home_material_purchase_material_order_details);
    }

    @Override
    protected void onIntentClick(View v) {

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
    public void onSuccess(String result, int mark) {
        // Mark 20840 is the upload result; its text is posted as the path for this goods id under
        // mark 20872. The method returns before hiding the loading dialog, so the dialog stays up
        // across both requests.
        if(mark == 20840){  //上传图片
            Map<String, String> map = new HashMap<String, String>();
            map.put("path",result);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=uploadpath&id=" + goodsId,20872, map,this);
            return;
        }
        // Every other mark ends the current request's loading state; some branches reopen it for a
        // follow-up request.
        setLoadingDiaLog(false);
        // After a successful path registration the detail is fetched again so that the new image
        // and gallery replace the old ones through Bind.
        if(mark == 20872){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                setLoadingDiaLog(true);
                if (isAdd){
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1&goodsId="+goodsId+"&ordertype="+isNailSupply+"&projectId="+projectId + "&type="+getIntent().getIntExtra("type",0),357,this);
                }else {
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1&id="+id+"&goodsId="+goodsId+"&oderId="+orderId+"&ordertype="+isNailSupply+"&projectId="+projectId + "&type="+getIntent().getIntExtra("type",0),357,this);
                }


                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
            }else {
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }else if (mark == 357){
            // Detail response. A non-200 status shows an alert through alertFins; only a 200
            // response reaches Bind.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") != 200){
                DialogBox.alertFins(context,jsonObject.getString("msg"));
                return;
            }
            Bind(result);
        }else if (mark == 732){
            // Save or edit result from any of the save endpoints. On success the screen broadcasts
            // a Boolean true on EventBus for listeners elsewhere, shows the message and closes.
            JSONObject jsonObject = JSON.parseObject(result);
            if(jsonObject.getIntValue("status") == 200){
                EventBus.getDefault().post(true);
                ToastUtils.showShortToast(context,jsonObject.getString("msg"));
                finish();
            }else{
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }else if (mark == 5717){
            // Upload permission check. Only a 200 status opens the image selector, configured for
            // at most nine images with camera capture and no preselection.
            JSONObject jsonObject = JSON.parseObject(result);
            if(jsonObject.getIntValue("status") != 200){
                DialogBox.alert(this,jsonObject.getString("msg"));
                return;
            }

            Intent intent = new Intent(context, ImagesSelectorActivity.class);
            // 最大图片选择数量
            intent.putExtra("selector_max_image_number", 9);
            // 设置最小选择图片数量
            intent.putExtra("selector_min_image_size", 100000);
            // 是否显示拍摄图片
            intent.putExtra("selector_show_camera", true);
            // 设置默认选择的图片
            intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
            // The selector's result comes back through onActivityResult under request code 732, a
            // different channel from the network mark 732 used for saves.
            startActivityForResult(intent, 732);
        }
    }

    @Override
    public void onFailure(Object error, int mark) {
        // Any failed request hides the dialog and hands the error to the shared failure handler,
        // whatever its mark.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.added_material_details_bt: // 保存
                // Saving only happens in edit mode; in read-only mode the button stays hidden and
                // this case does nothing.
                if(status == 0){
                    String remakeStr = remarkTv.getText().toString();
                    String numberStr = numberTv.getText().toString();

                    // Text that cannot be parsed is treated as quantity 0, which the next check
                    // rejects.
                    try {
                        num = Utils.setDouble(numberStr);
                    } catch (Exception e) {
                        num = 0;
                    }

                    // Only a zero quantity is rejected here; negative values pass through to the
                    // request.
                    if(num==0){
                        ToastUtils.showShortToast(this,"材料数量不能为0");
                        return;
                    }
                    // The remark is sent under both remark and MaterialIntroduce.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("num",""+num);
                    map.put("measureDate",mDeliveryDate_Tv.getText().toString());
                    map.put("deliveyDate",mInstallationDate_Tv.getText().toString());
                    map.put("setupDate",mAcceptanceDate_Tv.getText().toString());
                    map.put("remark",""+remakeStr);
                    map.put("MaterialIntroduce",""+remakeStr);
                    setLoadingDiaLog(true);
                    if(isAdd){

                        // Adding to a new purchase needs no server call. The line is built from
                        // the loaded details and current fields, posted as a one-element list on
                        // EventBus, the material picker screen is closed, and this screen
                        // finishes.
                        if(createPurchase == 1){
                            setLoadingDiaLog(false);
                            List<Material.AuxiliaryPurchaseMaterialList> list=  new ArrayList<>();
                            Material.AuxiliaryPurchaseMaterialList auxiliaryPurchaseMaterialList=new Material.AuxiliaryPurchaseMaterialList();
                            auxiliaryPurchaseMaterialList.id =goodsId;
                            auxiliaryPurchaseMaterialList.name=details.Name;
                            auxiliaryPurchaseMaterialList.j_number=details.Number+"";
                            auxiliaryPurchaseMaterialList.j_property=property;//采购类别
                            auxiliaryPurchaseMaterialList.spec=details.Spec;

                            auxiliaryPurchaseMaterialList.allowQty=details.allowQty;//签收数
                            auxiliaryPurchaseMaterialList.requestedCount=details.requestedCount;//已采购数


                            auxiliaryPurchaseMaterialList.barCode=details.BarCode;//条形码
                            auxiliaryPurchaseMaterialList.brandName=details.BrandName;//品牌
                            auxiliaryPurchaseMaterialList.categoryName=details.CategoryName;//类别
                            auxiliaryPurchaseMaterialList.measureDate=mDeliveryDate_Tv.getText().toString();
                            auxiliaryPurchaseMaterialList.deliveyDate=mInstallationDate_Tv.getText().toString();
                            auxiliaryPurchaseMaterialList.setupDate=mAcceptanceDate_Tv.getText().toString();
                            // For orders the price comes from the editable field as typed;
                            // otherwise it is the server sale price formatted as text.
                            if (isOrder==1) {
                                auxiliaryPurchaseMaterialList.j_salePrice=priceEt.getText().toString();
                            } else {
                                auxiliaryPurchaseMaterialList.j_salePrice=details.SalePrice+"";
                            }

                            auxiliaryPurchaseMaterialList.originalPrice=original_price_tx.getText().toString();//原价
                            auxiliaryPurchaseMaterialList.originalAmount=original_price_tx.getText().toString();
                            auxiliaryPurchaseMaterialList.discountRate=discount_rate_et.getText().toString();//折扣率
                            auxiliaryPurchaseMaterialList.deduction=deduction_et.getText().toString();//优惠金额

                            auxiliaryPurchaseMaterialList.imgPath=details.ImgUrl;//图片
                            auxiliaryPurchaseMaterialList.remark=remakeStr;
                            // With isKeepInt 1 a decimal quantity is rounded up in the field and a
                            // toast shown; when isKeepInt is not 1, count takes the parsed num.
                            if(isKeepInt==1){
                                if (numberStr.contains(".")){
                                    numberTv.setText("" + Math.ceil(Utils.setDouble(numberStr)));
                                    ToastUtils.showShortCenterToast(this,"材料["+NameTv.getText().toString()+"]的数量已自动进位取整");
                                }
                            }else {
                                auxiliaryPurchaseMaterialList.count=num;
                            }
                            list.add(auxiliaryPurchaseMaterialList);
                            EventBus.getDefault().post(list);
                            SysApplication.getInstance().removeActivity(AuxiliaryMaterialsActivity.class);
                            finish();
                            return;
                        }

                        // The payload is one JSON array element built by concatenation; the
                        // description and remark go through JSON.toJSONString so that quotes and
                        // backslashes in them are escaped. String.valueOf turns a null description
                        // into "null" before escaping.
                        if(isNailSupply==1){//购货钉单里面的材料
                            String json = "[{"
                                    +"\"goodsId\":\""+goodsId+ "\","
                                    +"\"count\":\""+num+ "\","
                                    +"\"IsYsGoods\":\""+num+ "\","
                                    +"\"saleprice\":\""+details.SalePrice+ "\","
                                    +"\"MaterialIntroduce\":"+JSON.toJSONString(String.valueOf(projectDescription))+","
                                    +"\"remark\":"+JSON.toJSONString(remakeStr)+"}"+"]";
                            map.put("json",json);
                            setLoadingDiaLog(true);
                            HttpClientManager.getInstance(). volleyStringRequest_POST("/newmobilehandle/JGHandler.ashx?action=addmaterial&projectid="+projectId+"&orderid="+orderId,732, map,this);
                        }else {
                            // The standard add endpoint receives the order, goods, project,
                            // description and proposed ids in the query string and the form fields
                            // in the POST body.
                            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=save&orderId="+orderId+"&goodsId="+goodsId+"&projectId="+projectId+"&MaterialIntroduce="+projectDescription+"&proposedId="+proposedId,732, map,this);
                        }
                    }else {

                        // Editing a line of a new purchase returns the values to the caller with
                        // result code 25426 instead of calling the server. The amounts come from
                        // the cached doubles, so they reflect the last focus-loss recalculation or
                        // the values restored in Bind.
                        if(createPurchase == 1){
                            setLoadingDiaLog(false);
                            Intent intent = new Intent();
                            intent.putExtra("price",""+priceEtDouble);
                            intent.putExtra("count",num);
                            intent.putExtra("position",position);
                            intent.putExtra("measureDate",mDeliveryDate_Tv.getText().toString());
                            intent.putExtra("deliveyDate",mInstallationDate_Tv.getText().toString());
                            intent.putExtra("setupDate",mAcceptanceDate_Tv.getText().toString());
                            intent.putExtra("originalPrice",original_price_tx.getText().toString());
                            intent.putExtra("originalAmount",""+originalAmountTxDouble);
                            intent.putExtra("discountRate",discount_rate_et.getText().toString());
                            intent.putExtra("amount",""+totalAmountTvDouble);
                            intent.putExtra("taxRate",taxRateEt.getText().toString());
                            intent.putExtra("tax",""+taxAmountTvDouble);
                            intent.putExtra("taxAmount",""+totalPriceAndTaxEtDouble);
                            intent.putExtra("deduction",""+deductionEtDouble);
                            intent.putExtra("remark",remakeStr);
                            setResult(25426,intent);
                            finish();
                        }else {
                            // Existing lines are edited either through the JGHandler action, with
                            // quantity and server sale price in the query, or through the standard
                            // edit action by line id.
                            if(isNailSupply==1){//修改钉单的材料
                                _Volley().volleyStringRequest_POST("/newmobilehandle/JGHandler.ashx?action=editmaterial&projectid="
                                        +projectId+"&orderid="+orderId+"&orderdetailid="+id+"&qty="+num+"&saleprice="+details.SalePrice,732, map,this);
                            }else{//修改普通的材料
                                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=edit&id="+id,732, map,this);
                            }


                        }
                    }
                }
                break;
            case R.id.img_material_details:
            case R.id.now_img_count_rela:
                // With no main image the tap starts the upload permission check under mark 5717.
                if(details.ImgUrl == null || details.ImgUrl.length() == 0){
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobileHandle/checkPower.ashx?action=checkisclupload",5717,this);
                }else{
                    // A loaded gallery opens in the file preview at the first item; otherwise the
                    // single main image opens in PhotoViewActivity.
                    if(mFileList.size() > 0){
                        ArrayList<FileProjectDynamic> fileList = new ArrayList<FileProjectDynamic>();
                        for(int i = 0;i < mFileList.size();i++){
                            FileProjectDynamic item = new FileProjectDynamic();
                            item.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                            fileList.add(item);
                        }
                        FileLoaderUtil.getInstance(this).mFindFile(fileList,0,"预览");
                    }else{
                        ArrayList<PicsItems> list = new ArrayList<>();
                        PicsItems picsItems = new PicsItems();    // 图片地址
                        picsItems.setImg_url(Utils.getImageFileUrl(details.ImgUrl));
                        list.add(picsItems);
                        Intent intent = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("position", 0);
                        mBundle.putString("title", "材料详情");
                        intent.putExtra("data", mBundle);
                        intent.putExtra("img_data",list);
                        intent.setClass(this, PhotoViewActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_delivery_date_material_details:
                // Each picker opens on today's date and cannot go earlier; blocking descendant
                // focus keeps the soft keyboard from appearing over the picker.
                Calendar calendar = Calendar.getInstance();//日历对象
                DatePickerDialog dialog =  new DatePickerDialog(this,R.style.DatePickerDialog,new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Calendar months are zero-based, hence the +1; the result is
                        // year-month-day with no zero padding.
                        mDeliveryDate_Tv.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                    }
                },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                //设置后不能弹出软键盘
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                //设置最小值为当前时间
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                dialog.show();
                break;
            case R.id.rl_installation_date_material_details:
                // Same picker setup as the delivery date, writing to the installation-date field.
                Calendar calendar1 = Calendar.getInstance();//日历对象
                DatePickerDialog dialog1 =  new DatePickerDialog(this,R.style.DatePickerDialog,new DatePickerDialog.OnDateSetListener(){
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mInstallationDate_Tv.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                    }
                },calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                //设置后不能弹出软键盘
                dialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                //设置最小值为当前时间
                dialog1.getDatePicker().setMinDate(calendar1.getTimeInMillis());
                dialog1.show();
                break;
            case R.id.rl_acceptance_date_material_details:
                // Same picker setup again, writing to the acceptance-date field.
                Calendar calendar2 = Calendar.getInstance();//日历对象
                DatePickerDialog dialog2 =  new DatePickerDialog(this,R.style.DatePickerDialog,new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mAcceptanceDate_Tv.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                    }
                },calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                //设置后不能弹出软键盘
                dialog2.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                //设置最小值为当前时间
                dialog2.getDatePicker().setMinDate(calendar2.getTimeInMillis());
                dialog2.show();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection starts the upload; a cancelled selector leaves everything
        // unchanged.
        if(requestCode == 732){ //上传图片
            if(resultCode == Activity.RESULT_OK){
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                // The upload result arrives in onSuccess with mark 20840, which then registers the
                // path.
                _Volley().volleyUpload(pathList,20840,this);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for edits in any of the nine watched fields, including text set from code, and
        // always rereads the quantity field, so num stays current whichever field changed.
        num=Utils.setDouble(numberTv.getText().toString().trim());
        if (isOrder == 0){
            int number_price = 0;
            try {
                // The price is truncated to an int, so "12.9" with quantity 3 gives a total of 12
                // × 3 = 36; a zero price leaves totalAmount unchanged.
                number_price=(int)Utils.setDouble(priceEt.getText().toString());
            }catch (Exception e) {
                number_price = 0;
            }
            if (number_price!=0){
                totalAmount=number_price*num;
                Log.e("TAG",number_price+"总价:"+totalAmount);
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Marks that some watched field was edited since the last focus gain.
        isInput = true;
    }

    /**
     * Accepts digits with an optional point and at most two decimals: "12.34" and "12." match,
     * while "12.345" and ".5" do not.
     */
    public static boolean isOnlyPointNumber(String number) {
        return Pattern.compile("^\\d+\\.?\\d{0,2}$").matcher(number).matches();
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The quantity field gets its own handling before the shared recalculation: select-all on
        // focus, and rounding and range checks on focus loss.
        if (v.getId()== R.id.number_material_details_et){
            String trim = (((TextView)v).getText().toString());
            if (hasFocus){
                // Selecting everything on focus lets a new number replace the old one in one go.
                numberTv.setSelectAllOnFocus(true);
                numberTv.selectAll();
            }else{
                // Writing the text back fires the text watchers again, so num is reparsed before
                // the recalculation below.
                numberTv.setText(trim);

                if (isKeepInt==1){
                    String enterNumber = numberTv.getText().toString().trim();
                    if (enterNumber.contains(".")){
                        numberTv.setText("" + Math.ceil(Utils.setDouble(enterNumber)));
                        ToastUtils.showShortCenterToast(this,"材料["+NameTv.getText().toString()+"]的数量已自动进位取整");
                    }
                }
                // For isNailSupply 2 the quantity is clamped to 0..allowQty: with allowQty 5,
                // entering 7 shows "5.0" and a toast, and entering -1 shows "0.00".
                if(isNailSupply==2){
                    if (Utils.setDouble(numberTv.getText().toString())<0){
                        numberTv.setText("0.00");
                        ToastUtils.showShortCenterToast(this,"退货数不允许小于0");
                    }else if (Utils.setDouble(numberTv.getText().toString())>details.allowQty){
                        numberTv.setText(""+details.allowQty);
                        ToastUtils.showShortCenterToast(this,"退货数不允许超过签收数");
                    }
                }
            }
        }

        // Only focus loss recalculates; gaining focus just clears the edit flag.
        if (hasFocus) {
            if (isInput) {
                isInput = false;
            }
        } else {
            // The field that lost focus decides the recalculation case: quantity, sale price,
            // total, discount rate and deduction always recalculate, as cases 0 to 4.
            if (v.getId()== R.id.number_material_details_et){
                isHasFocus = 1;
                setShowTaxRateData(0);
            }else if (v.getId()==R.id.sale_price_material_details_et){
                isHasFocus = 2;
                setShowTaxRateData(1);
            }else if (v.getId()==R.id.total_amount_material_details){
                isHasFocus = 3;
                setShowTaxRateData(2);
            }else if (v.getId()==R.id.discount_rate_et){
                isHasFocus =4;
                setShowTaxRateData(3);
            }else if (v.getId()==R.id.deduction_et){
                isHasFocus =5;
                setShowTaxRateData(4);

            }else if (v.getId()==R.id.tax_rate_et){
                // Tax rate, tax-inclusive price, price-with-tax total and original price
                // recalculate only when the tax row is enabled, as cases 5 to 8.
                if (isShowTaxRate==1) {
                    isHasFocus = 6;
                    setShowTaxRateData(5);
                }
            }else if (v.getId()==R.id.unit_price_including_tax_et){
                if (isShowTaxRate==1) {
                    isHasFocus = 7;
                    setShowTaxRateData(6);
                }
            }else if (v.getId()==R.id.total_price_and_tax_et){
                if (isShowTaxRate==1) {
                    isHasFocus = 8;
                    setShowTaxRateData(7);
                }
            }else if (v.getId()==R.id.original_price_tx){
                if (isShowTaxRate==1) {
                    isHasFocus = 9;
                    setShowTaxRateData(8);
                }
            }
        }
    }
    /**
     * Keeps up to two decimals and drops trailing zeros, so 50.0 prints "50" and 3.14159 prints
     * "3.14".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Alternative recalculation reached through the handler, case 0 only in the shown code. Cases
     * 1 to 4 also exist and write the same fields as setShowTaxRateData but with their own
     * formulas.
     */
    private void  setData(int type){
        if (type == 0){
            /**
             * 合计金额=数量*销售单价
             */
            totalAmountTvDouble = DoubleArithUtil.mul(num,Utils.setDouble(priceEt.getText().toString()));
            totalAmountTv.setText(""+df.format(totalAmountTvDouble));
            /**
             * 原价合计=合计金额
             */
            original_amount_tx.setText(totalAmountTv.getText().toString());
            /**
             * 优惠金额= 原价合计 - 折扣率 / (100 * 原价合计)
             */
            deductionEtDouble = MaterialDoubleArithUtil.sub(Utils.setDouble(original_amount_tx.getText().toString()),
                            MaterialDoubleArithUtil.div(Utils.setDouble(discount_rate_et.getText().toString()),
                                    MaterialDoubleArithUtil.mul(100,Utils.setDouble(original_amount_tx.getText().toString()))));

            deduction_et.setText(""+df.format(deductionEtDouble));
            Utils.setEditCursorLast(deduction_et);
        } else  if (type == 1){
            /**
             * 合计金额=销售单价*100
             */
            totalAmountTvDouble = DoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),100);
            totalAmountTv.setText(""+df.format(totalAmountTvDouble));
            Utils.setEditCursorLast(totalAmountTv);
            /**
             * 原价=销售单价
             */
            original_price_tx.setText(""+ Utils.setDouble(priceEt.getText().toString()));
            /**
             * 原价合计=合计金额
             */
            originalAmountTxDouble = totalAmountTvDouble;
            original_amount_tx.setText(totalAmountTv.getText().toString());
            /**
             * 优惠金额= 原价合计 - 折扣率 / (100 * 原价合计)
             */
            deductionEtDouble = MaterialDoubleArithUtil.sub(Utils.setDouble(original_amount_tx.getText().toString()),
                            MaterialDoubleArithUtil.div(Utils.setDouble(discount_rate_et.getText().toString()),
                                    MaterialDoubleArithUtil.mul(100,Utils.setDouble(original_amount_tx.getText().toString())),4));

            deduction_et.setText(""+df.format(deductionEtDouble));
            Utils.setEditCursorLast(deduction_et);

        } else  if (type == 2){
            /**
             * 销售单价=合计金额/数量
             */
            priceEtDouble = MaterialDoubleArithUtil.div( Utils.setDouble(totalAmountTv.getText().toString()),num,2);
            priceEt.setText(""+df.format(priceEtDouble));
            /**
             * 原价=销售单价
             */
            original_price_tx.setText(priceEt.getText().toString());
            /**
             * 原价合计=合计金额
             */
            originalAmountTxDouble = Utils.setDouble(totalAmountTv.getText().toString());
            original_amount_tx.setText(totalAmountTv.getText().toString());
            /**
             * 优惠金额= 原价合计 - 折扣率 / (100 * 原价合计)
             */
            deductionEtDouble = MaterialDoubleArithUtil.sub(Utils.setDouble(original_amount_tx.getText().toString()),
                            MaterialDoubleArithUtil.div(Utils.setDouble(discount_rate_et.getText().toString()),
                                    MaterialDoubleArithUtil.mul(100,Utils.setDouble(original_amount_tx.getText().toString())),4));

            deduction_et.setText(""+df.format(deductionEtDouble));
            Utils.setEditCursorLast(deduction_et);

        } else  if (type == 3){
            /**
             *  销售单价=  原价 * 折扣率
             */
            priceEtDouble = MaterialDoubleArithUtil.div(DoubleArithUtil.mul(Utils.setDouble(original_price_tx.getText().toString()),
                            Utils.setDouble(discount_rate_et.getText().toString())),100,2);
            priceEt.setText(""+df.format(priceEtDouble));
            Utils.setEditCursorLast(priceEt);
            /**
             * 合计金额=销售单价*数量
             */
            totalAmountTvDouble = MaterialDoubleArithUtil.mul(num,priceEtDouble);
            totalAmountTv.setText(""+df.format(totalAmountTvDouble));
            /**
             * 原价=销售单价
             */
            original_price_tx.setText(""+ Utils.setDouble(priceEt.getText().toString()));
            /**
             * 原价合计=原价*数量
             */
            originalAmountTxDouble = MaterialDoubleArithUtil.mul(num,Utils.setDouble(original_price_tx.getText().toString()));
            original_amount_tx.setText(""+df.format(originalAmountTxDouble));
            /**
             * 优惠金额 =合计金额 * 折扣率
             */
            deductionEtDouble = MaterialDoubleArithUtil.mul(totalAmountTvDouble,Utils.setDouble(discount_rate_et.getText().toString()));
            deduction_et.setText(""+df.format(deductionEtDouble));
            Utils.setEditCursorLast(deduction_et);

        } else  if (type == 4){
            /**
             *  销售单价=  原价 * 折扣率
             */
            priceEtDouble = MaterialDoubleArithUtil.div(DoubleArithUtil.mul(Utils.setDouble(original_price_tx.getText().toString()),
                            Utils.setDouble(discount_rate_et.getText().toString())),100,2);
            priceEt.setText(""+df.format(priceEtDouble));
            Utils.setEditCursorLast(priceEt);
            /**
             * 合计金额=销售单价*数量
             */
            totalAmountTvDouble = MaterialDoubleArithUtil.mul(num,priceEtDouble);
            totalAmountTv.setText(""+df.format(totalAmountTvDouble));
            /**
             * 原价=销售单价
             */
            original_price_tx.setText(""+ Utils.setDouble(priceEt.getText().toString()));
            /**
             * 原价合计=原价*数量
             */
            originalAmountTxDouble = MaterialDoubleArithUtil.mul(num,Utils.setDouble(original_price_tx.getText().toString()));
            original_amount_tx.setText(""+df.format(originalAmountTxDouble));
            // originalAmountTxDouble divided by itself makes the bracket 1 − 1 for any nonzero
            // original total.
            discount_rate_et.setText(""+ DoubleArithUtil.mul(1-
                            MaterialDoubleArithUtil.div(originalAmountTxDouble,originalAmountTxDouble,4),100));

        }

    }

    /**
     * 根据失去焦点的输入框重新计算各项金额
     * @param type
     */
    private void  setShowTaxRateData(int type){

        // Before recalculating, one cached value is resynced from its field when the two differ
        // after two-decimal formatting, so a hand-edited value is picked up. The field depends on
        // isHasFocus: 1 refreshes the price, 2 the total, 5 the deduction, 7 the tax-inclusive
        // price and 8 the price-with-tax total; other values resync nothing.
        if(isHasFocus ==1){
            if(Utils.setDouble(df.format(priceEtDouble))!= Utils.setDouble(priceEt.getText().toString()))
                priceEtDouble = Utils.setDouble(priceEt.getText().toString());
        }else if(isHasFocus ==2){
            if(Utils.setDouble(df.format(totalAmountTvDouble))!= Utils.setDouble(totalAmountTv.getText().toString()))
                totalAmountTvDouble = Utils.setDouble(totalAmountTv.getText().toString());
        }else if(isHasFocus ==5){
            if(Utils.setDouble(df.format(deductionEtDouble))!= Utils.setDouble(deduction_et.getText().toString()))
                deductionEtDouble = Utils.setDouble(deduction_et.getText().toString());
        }else if(isHasFocus ==7){
            if(Utils.setDouble(df.format(unitPriceIncludingTaxEtDouble))!= Utils.setDouble(unitPriceIncludingTaxEt.getText().toString()))
                unitPriceIncludingTaxEtDouble = Utils.setDouble(unitPriceIncludingTaxEt.getText().toString());
        }else if(isHasFocus ==8){
            if(Utils.setDouble(df.format(totalPriceAndTaxEtDouble))!= Utils.setDouble(totalPriceAndTaxEt.getText().toString()))
                totalPriceAndTaxEtDouble = Utils.setDouble(totalPriceAndTaxEt.getText().toString());
        }
        //数量变化
        if (type == 0){
            /**
             * 合计金额=销售单价*数量
             */
            totalAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),num);
            // Quantity case, example: price 12.5 and quantity 4 give a total of 50; an original
            // price of 15 gives an original total of 60 and a deduction of (15 − 12.5) × 4 = 10.
            totalAmountTv.setText(""+df.format(totalAmountTvDouble));
            /**
             * 原价合计=原价*数量
             */
            originalAmountTxDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(original_price_tx.getText().toString()),num);
            original_amount_tx.setText(""+df.format(originalAmountTxDouble));

            /**
             * 优惠金额=（原价-销售单价）* 数量
             */
            deductionEtDouble = MaterialDoubleArithUtil.mul(MaterialDoubleArithUtil.sub(Utils.setDouble(original_price_tx.getText().toString()),
                    Utils.setDouble(priceEt.getText().toString())),num);
            deduction_et.setText(""+df.format(deductionEtDouble));

            /**
             * 税额=合计金额*（税率/100）
             */
            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(totalAmountTv.getText().toString()),MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,2));
            taxAmountTv.setText(""+df.format(taxAmountTvDouble));
            /**
             * 税价合计=税额+合计金额
             */
            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString()),Utils.setDouble(totalAmountTv.getText().toString()));
            totalPriceAndTaxEt.setText(""+df.format(totalPriceAndTaxEtDouble));

        } else  if (type == 1){
            //合计金额
            totalAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),num);
            // Price case: the total is price times quantity, then the discount rate is recomputed
            // as price over original price times 100; price 8 and original 10 give a rate of 80.0.
            totalAmountTv.setText(""+df.format(totalAmountTvDouble));
            /**
             * 折扣率
             */
            discount_rate_et.setText(""+ DoubleArithUtil.mul(MaterialDoubleArithUtil.div(Utils.setDouble(priceEt.getText().toString()),
                            Utils.setDouble(original_price_tx.getText().toString()),4),100));
            /**
             * 优惠金额= 原价合计 - 合计金额
             */
            deductionEtDouble = MaterialDoubleArithUtil.sub(Utils.setDouble(original_amount_tx.getText().toString()),
                    Utils.setDouble(totalAmountTv.getText().toString()));

            // The deduction uses the original total as currently shown, which this case does not
            // recompute.
            deduction_et.setText(""+df.format(deductionEtDouble));

            /**
             * 税额=合计金额*（税率/100）
             */
            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(totalAmountTv.getText().toString()),MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            taxAmountTv.setText(""+df.format(taxAmountTvDouble));
            /**
             * 含税单价=销售单价*（1+税率/100）
             */
            unitPriceIncludingTaxEtDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),
                    1+MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            // A price of 100 with a tax rate of 13 gives a tax-inclusive price of 113.
            unitPriceIncludingTaxEt.setText(""+df.format(unitPriceIncludingTaxEtDouble));
            /**
             * 税价合计=税额+合计金额
             */
            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString()),Utils.setDouble(totalAmountTv.getText().toString()));
            totalPriceAndTaxEt.setText(""+df.format(totalPriceAndTaxEtDouble));

        } else  if (type == 8){//原价改变
            //合计金额
            totalAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),num);
            // Original-price case. The total is taken from the price field as it stands on entry,
            // before this case rewrites the price below.
            totalAmountTv.setText(""+df.format(totalAmountTvDouble));
            // A rate of 0 or 100 both mean no discount, so the price becomes the original price;
            // otherwise the price is rate over 100 times the original, so 80 and 25 give 20.
            if(Utils.setDouble(discount_rate_et.getText().toString())==0||Utils.setDouble(discount_rate_et.getText().toString())==100){
                priceEtDouble = Utils.setDouble(original_price_tx.getText().toString());
                priceEt.setText(""+Utils.setDouble(original_price_tx.getText().toString()));
            }else {
                //销售单价
                priceEtDouble = MaterialDoubleArithUtil.mul(MaterialDoubleArithUtil.div(Utils.setDouble(discount_rate_et.getText().toString()),100,2)
                        ,Utils.setDouble(original_price_tx.getText().toString()));
                priceEt.setText(""+df.format(priceEtDouble));
            }
            // Debug log of the discounted price and its inputs; it has no effect on the fields.
            Log.e("OrderPrice",type+"数值"+ MaterialDoubleArithUtil.mul(MaterialDoubleArithUtil.div(Utils.setDouble(discount_rate_et.getText().toString()),100,2)
                    ,Utils.setDouble(original_price_tx.getText().toString()))+"----"+"除数"+Utils.setDouble(discount_rate_et.getText().toString())+"----"+Utils.setDouble(original_price_tx.getText().toString()));
            /**
             * 原价合计=原价*数量
             */
            originalAmountTxDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(original_price_tx.getText().toString()),num);
            // Original total is original price times quantity, and the deduction is that minus the
            // total computed at the start of this case.
            original_amount_tx.setText(""+df.format(originalAmountTxDouble));
            /**
             * 优惠金额= 原价合计原金额 - 合计金额
             */
            deductionEtDouble = MaterialDoubleArithUtil.sub(Utils.setDouble(original_amount_tx.getText().toString()),
                    Utils.setDouble(totalAmountTv.getText().toString()));
            deduction_et.setText(""+df.format(deductionEtDouble));
            /**
             * 税额=合计金额*（税率/100）
             */
            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(totalAmountTv.getText().toString()),MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            taxAmountTv.setText(""+df.format(taxAmountTvDouble));

            /**
             * 含税单价=销售单价*（1+税率/100）
             */
            unitPriceIncludingTaxEtDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),
                    1+MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            unitPriceIncludingTaxEt.setText(""+df.format(unitPriceIncludingTaxEtDouble));
            /**
             * 税价合计=税额+合计金额
             */
            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString()),Utils.setDouble(totalAmountTv.getText().toString()));
            totalPriceAndTaxEt.setText(""+df.format(totalPriceAndTaxEtDouble));

        } else  if (type == 2){  //合计金额
            /**
             * 销售单价（不含税）=合计金额/数量
             */
            priceEtDouble = MaterialDoubleArithUtil.div(Utils.setDouble(totalAmountTv.getText().toString()),num,2);
            // Total case: the price is the total divided by quantity, so 90 over 4 gives 22.5. The
            // rate, deduction and tax values follow from that price.
            priceEt.setText(""+df.format(priceEtDouble));
            Log.e("OrderPrice",type+"数值"+ MaterialDoubleArithUtil.div( Utils.setDouble(totalAmountTv.getText().toString()),num,2)+"----");
            /**
             * 折扣率
             */

            discount_rate_et.setText(""+ DoubleArithUtil.mul(MaterialDoubleArithUtil.div(Utils.setDouble(priceEt.getText().toString()),
                    Utils.setDouble(original_price_tx.getText().toString()),4),100));
            /**
             * 优惠金额 =（原价-销售单价）* 数量
             */
            deductionEtDouble =DoubleArithUtil.mul(MaterialDoubleArithUtil.sub(Utils.setDouble(original_price_tx.getText().toString()),
                    Utils.setDouble(priceEt.getText().toString())),num);
            // Deduction here is (original price − price) × quantity: original 25 gives (25 − 22.5)
            // × 4 = 10.
            deduction_et.setText(""+df.format(deductionEtDouble));

            /**
             * 税额=合计金额*（税率/100）
             */
            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(totalAmountTv.getText().toString()),MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            taxAmountTv.setText(""+df.format(taxAmountTvDouble));
            /**
             * 含税单价=销售单价*（1+税率/100）
             */
            unitPriceIncludingTaxEtDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),
                    1+MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            unitPriceIncludingTaxEt.setText(""+df.format(unitPriceIncludingTaxEtDouble));
            /**
             * 税价合计=税额+合计金额
             */
            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString()),Utils.setDouble(totalAmountTv.getText().toString()));
            totalPriceAndTaxEt.setText(""+df.format(totalPriceAndTaxEtDouble));

        } else  if (type == 3){  //折扣率发生变化
            // Discount-rate case: a rate of 0 or 100 leaves the price as it is; any other rate
            // sets the price to rate over 100 times the original price, so 85 and 20 give 17.
            if(Utils.setDouble(discount_rate_et.getText().toString())==0||Utils.setDouble(discount_rate_et.getText().toString())==100){

            }else {
                //销售单价
                priceEtDouble = MaterialDoubleArithUtil.mul(MaterialDoubleArithUtil.div(Utils.setDouble(discount_rate_et.getText().toString()),100,2)
                        ,Utils.setDouble(original_price_tx.getText().toString()));
                priceEt.setText(""+df.format(priceEtDouble));
            }

            Log.e("OrderPrice",type+"数值"+ MaterialDoubleArithUtil.mul(MaterialDoubleArithUtil.div(Utils.setDouble(discount_rate_et.getText().toString()),100,2)
                    ,Utils.setDouble(original_price_tx.getText().toString()))+"----"+"除数"+Utils.setDouble(discount_rate_et.getText().toString())+"----"+Utils.setDouble(original_price_tx.getText().toString()));

            //合计金额
            totalAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),num);
            // The total follows from the possibly updated price, and the deduction is the shown
            // original total minus that total.
            totalAmountTv.setText(""+df.format(totalAmountTvDouble));
            /**
             * 优惠金额 =原价合计-合计金额
             */
            deductionEtDouble =MaterialDoubleArithUtil.sub(Utils.setDouble(original_amount_tx.getText().toString()),
                    Utils.setDouble(totalAmountTv.getText().toString()));
            deduction_et.setText(""+df.format(deductionEtDouble));

            /**
             * 税额=合计金额*（税率/100）
             */
            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(totalAmountTv.getText().toString()),MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            taxAmountTv.setText(""+df.format(taxAmountTvDouble));
            /**
             * 含税单价=销售单价*（1+税率/100）
             */
            unitPriceIncludingTaxEtDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),
                    1+MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            unitPriceIncludingTaxEt.setText(""+df.format(unitPriceIncludingTaxEtDouble));
            /**
             * 税价合计=税额+合计金额
             */
            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString()),Utils.setDouble(totalAmountTv.getText().toString()));
            totalPriceAndTaxEt.setText(""+df.format(totalPriceAndTaxEtDouble));

        }else  if (type == 4){  //优惠金额

            //销售单价
            priceEtDouble = MaterialDoubleArithUtil.div(MaterialDoubleArithUtil.sub(MaterialDoubleArithUtil.mul(Utils.setDouble(original_price_tx.getText().toString()),num),
                    Utils.setDouble(deduction_et.getText().toString())),num,2);
            // Deduction case: the price is (original price × quantity − deduction) ÷ quantity;
            // original 10, quantity 5 and deduction 6 give 44 ÷ 5 = 8.8.
            priceEt.setText(""+df.format(priceEtDouble));
            Log.e("OrderPrice",type+"数值"+ MaterialDoubleArithUtil.div(
                    MaterialDoubleArithUtil.sub(MaterialDoubleArithUtil.mul(Utils.setDouble(original_price_tx.getText().toString()),num),
                    Utils.setDouble(deduction_et.getText().toString())),num,2)+"----");

            /**
             * 合计金额=销售单价*数量
             */
            totalAmountTvDouble = MaterialDoubleArithUtil.mul( Utils.setDouble(priceEt.getText().toString()),num);
            // The total then becomes 8.8 × 5 = 44 and the rate 8.8 ÷ 10 × 100 = 88.0.
            totalAmountTv.setText(""+df.format(totalAmountTvDouble));

            /**
             * 折扣率
             */
            discount_rate_et.setText(""+ DoubleArithUtil.mul(MaterialDoubleArithUtil.div(Utils.setDouble(priceEt.getText().toString()),
                    Utils.setDouble(original_price_tx.getText().toString()),4),100));


            /**
             * 税额=合计金额*（税率/100）
             */
            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(totalAmountTv.getText().toString()),MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            taxAmountTv.setText(""+df.format(taxAmountTvDouble));
            /**
             * 含税单价=销售单价*（1+税率/100）
             */
            unitPriceIncludingTaxEtDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),
                    1+MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            unitPriceIncludingTaxEt.setText(""+df.format(unitPriceIncludingTaxEtDouble));
            /**
             * 税价合计=税额+合计金额
             */
            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString()),Utils.setDouble(totalAmountTv.getText().toString()));
            totalPriceAndTaxEt.setText(""+df.format(totalPriceAndTaxEtDouble));


        }else  if (type == 5){  //"税率
            /**
             * 税额=合计金额*（税率/100）
             */
            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(totalAmountTv.getText().toString()),MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            // Tax-rate case: only the tax, the tax-inclusive price and the price-with-tax total
            // change; the price, total and discount fields keep their values.
            taxAmountTv.setText(""+df.format(taxAmountTvDouble));
            /**
             * 含税单价=销售单价*（1+税率/100）
             */
            unitPriceIncludingTaxEtDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),
                    1+MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            unitPriceIncludingTaxEt.setText(""+df.format(unitPriceIncludingTaxEtDouble));
            /**
             * 税价合计=税额+合计金额
             */
            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString()),Utils.setDouble(totalAmountTv.getText().toString()));
            totalPriceAndTaxEt.setText(""+df.format(totalPriceAndTaxEtDouble));

        } else  if (type == 6){ //含税单价
            /**
             *  销售单价=含税单价/（1+税率/100）
             */
            priceEtDouble = MaterialDoubleArithUtil.div(Utils.setDouble(unitPriceIncludingTaxEt.getText().toString()),
                    1+MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,2),2);
            // Tax-inclusive price case: the price is the tax-inclusive price over (1 + rate/100),
            // so 113 at 13 gives 100, and the rest follows from that price.
            priceEt.setText(""+df.format(priceEtDouble));
            Log.e("OrderPrice",type+"数值"+ MaterialDoubleArithUtil.div(Utils.setDouble(unitPriceIncludingTaxEt.getText().toString()),
                            1+MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,2),2)+"----");
            /**
             * 合计金额=销售单价*数量
             */
            totalAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),num);
            totalAmountTv.setText(""+df.format(totalAmountTvDouble));
            /**
             * 折扣率
             */
            discount_rate_et.setText(""+ DoubleArithUtil.mul(MaterialDoubleArithUtil.div(Utils.setDouble(priceEt.getText().toString()),
                    Utils.setDouble(original_price_tx.getText().toString()),4),100));
            /**
             * 优惠金额 = (原价-销售单价) * 数量
             */

            deductionEtDouble = MaterialDoubleArithUtil.mul( MaterialDoubleArithUtil.sub(Utils.setDouble(original_price_tx.getText().toString()),
                            Utils.setDouble(priceEt.getText().toString())),num);
            deduction_et.setText(""+df.format(deductionEtDouble));

            /**
             * 税额=合计金额*（税率/100）
             */
            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(totalAmountTv.getText().toString()),MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            taxAmountTv.setText(""+df.format(taxAmountTvDouble));
            /**
             * 税价合计=税额+合计金额
             */
            totalPriceAndTaxEtDouble = MaterialDoubleArithUtil.add(Utils.setDouble(taxAmountTv.getText().toString()),Utils.setDouble(totalAmountTv.getText().toString()));
            totalPriceAndTaxEt.setText(""+df.format(totalPriceAndTaxEtDouble));

        }else  if (type == 7){  //税价合计
            /**
             * 含税单价=税价合计/数量
             */
            unitPriceIncludingTaxEtDouble = MaterialDoubleArithUtil.div(Utils.setDouble(totalPriceAndTaxEt.getText().toString()),
                    num,2);
            // Price-with-tax total case: the tax-inclusive price is that total over quantity, so
            // 226 over 2 gives 113, then a price of 100 at 13 %. This case does not rewrite the
            // price-with-tax total field itself.
            unitPriceIncludingTaxEt.setText(""+df.format(unitPriceIncludingTaxEtDouble));
            /**
             *  销售单价=含税单价/（1+税率/100）
             */
            priceEtDouble = MaterialDoubleArithUtil.div(Utils.setDouble(unitPriceIncludingTaxEt.getText().toString()),
                            1+MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,2),2);
            priceEt.setText(""+df.format(priceEtDouble));
            Log.e("OrderPrice",type+"数值"+ MaterialDoubleArithUtil.div(Utils.setDouble(unitPriceIncludingTaxEt.getText().toString()),
                    1+MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,2),2)+"----");
            /**
             * 合计金额=销售单价*数量
             */
            totalAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),num);
            totalAmountTv.setText(""+df.format(totalAmountTvDouble));
            /**
             * 折扣率
             */
            discount_rate_et.setText(""+ DoubleArithUtil.mul(MaterialDoubleArithUtil.div(Utils.setDouble(priceEt.getText().toString()),
                    Utils.setDouble(original_price_tx.getText().toString()),4),100));

            /**
             * 优惠金额 = (原价-销售单价) * 数量
             */

            deductionEtDouble = MaterialDoubleArithUtil.mul( MaterialDoubleArithUtil.sub(Utils.setDouble(original_price_tx.getText().toString()),
                            Utils.setDouble(priceEt.getText().toString())),num);
            deduction_et.setText(""+df.format(deductionEtDouble));
            /**
             * 税额=合计金额*（税率/100）
             */
            taxAmountTvDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(totalAmountTv.getText().toString()),MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            // The tax follows from the new total: 200 × 0.13 = 26.
            taxAmountTv.setText(""+df.format(taxAmountTvDouble));

        }

        /**
         * 折扣率
         */
        if (Utils.setDouble(discount_rate_et.getText().toString())==100){
            // A rate of exactly 100 means full price and is shown as "0.0", the same no-discount
            // value that cases 3 and 8 recognise.
            discount_rate_et.setText("0.0");
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On every touch-down outside the focused text field the soft keyboard is hidden, then the
        // event is passed on normally so that the tapped view still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if (shouldHideInput(getCurrentFocus(), event)) {
                InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    // Hiding through the root view's window token works whichever field currently
                    // holds focus.
                    im.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);//上下文token
                }
            }
            return super.dispatchTouchEvent(event);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            // Other events go to the window first; only events no view consumed reach
            // onTouchEvent.
            return true;
        }

        return onTouchEvent(event);
    }

    /**
     * True only when the focused view is a text field and the touch lies strictly outside its
     * on-screen rectangle.
     */
    private boolean shouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 绑定数据
     * @param result
     */
    private void Bind(String result){
        // Fills the screen from the detail response. Field texts are set in a fixed order and each
        // setText fires the text watchers, so later assignments override earlier ones and num
        // follows the quantity field as it is written.
        Log.e("TAG","获取到的材料详情:"+result);
        // The material data sits in the "data" member as a JSON string and is parsed a second
        // time.
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // Hides the price section only when a type was passed and the server sets isViewPrice to
        // 0.
        if(getIntent().getIntExtra("type",0)!=0){
            if (json.getIntValue("isViewPrice")==0){
                price_linear.setVisibility(View.GONE);
            }
        }

        // Read before any quantity edit so that the rounding rules apply from the first focus
        // change.
        isKeepInt = json.getIntValue("isKeepInt");
        if(details == null){
            details = new Material.MaterialDetails();
        }
        details.Id = json.getIntValue("id");
        details.Name = json.getString("name");
        details.serialNumber = json.getString("j_number");
        details.BarCode = json.getString("barCode");
        details.Spec = json.getString("spec");
        details.BrandName = json.getString("brandname");
        details.CategoryName = json.getString("categoryName");
        details.Locality = json.getString("locality");
        details.Unit = json.getString("unitName");
        details.ImgUrl = json.getString("imgPath");
        details.SalePrice = json.getDoubleValue("salePrice");
        details.Number = json.getDoubleValue("number");
        details.TotalAmount = json.getDoubleValue("totalamount");
        details.allowQty = json.getDoubleValue("allowQty");
        details.requestedCount = json.getDoubleValue("requestedCount");
        details.Remarks = json.getString("remarks");
        details.currentInventory = json.getString("currentInventory");  // 现存库存
        // Supplier name from the response is shown only when non-empty; otherwise the field keeps
        // its layout text.
        try {
            String supplierName =json.getString("supplierName");
            if (!TextUtils.isEmpty(supplierName)){
                supplierTx.setText(supplierName);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Without a main image a placeholder icon is shown; a tap then leads to the upload flow in
        // onClick.
        if(details.ImgUrl == null || details.ImgUrl.length() == 0){
            mImgView.setImageResource(R.mipmap.icon_adjunction_nor);
        }else{
            ImagerLoaderUtil.getInstance(this).displayMyImage(details.ImgUrl ,mImgView,R.mipmap.icon_material_img);		//加载图片
        }

        // Entries that are null in imgPathArray are skipped; the counter row is hidden when no
        // gallery images remain.
        mFileList.clear();
        JSONArray picsJson = json.getJSONArray("imgPathArray");
        if(picsJson != null){ // 获取 图片集
            for(int i = 0;i < picsJson.size();i++){
                JSONObject item = picsJson.getJSONObject(i);
                if(item == null)continue;
                ProjectFile mImage = new ProjectFile ();
                mImage.id = item.getIntValue("id");
                mImage.filePath = item.getString("path");
                mImage.fileName = item.getString("title");
                mImage.uploadTime = item.getString("createTime");
                mImage.fileSize = item.getString("size");
                mImage.uploadName = "";
                mFileList.add(mImage);
            }
        }
        getTextView(R.id.tv_now_img_count).setText(""+mFileList.size());
        if (mFileList.size() == 0){
            findViewById(R.id.now_img_count_linear).setVisibility(View.GONE);
        }else {
            findViewById(R.id.now_img_count_linear).setVisibility(View.VISIBLE);
        }
        /**
         * 是否启用税率
         */
        isShowTaxRate = json.getIntValue("isShowTaxRate");
        // The tax rate and price-with-tax total are prefilled only when tax is enabled; otherwise
        // the whole tax row is hidden.
        if (isShowTaxRate==1){
            taxRateEt.setText(json.getString("taxRate"));
            totalPriceAndTaxEt.setText(json.getString("taxAmount"));
            findViewById(R.id.price_tax_order_linear).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.price_tax_order_linear).setVisibility(View.GONE);
        }
        /**
         * '原价',
         * '原价合计',
         * '折扣率',
         * '优惠金额',
         */
        original_price_tx.setText(json.getString("originalPrice"));
        // The cached original total is seeded here so that a save before any recalculation still
        // returns the server's value.
        originalAmountTxDouble = Utils.setDouble(json.getString("originalAmount"));
        original_amount_tx.setText(json.getString("originalAmount"));
        // The total and tax fields are written here and again further down; the later writes
        // decide what is shown.
        totalAmountTv.setText(""+json.getDoubleValue("totalamount"));
        discount_rate_et.setText(""+json.getDoubleValue("discountRate"));
        deduction_et.setText(""+json.getDoubleValue("deduction"));
        taxAmountTv.setText(""+json.getDoubleValue("tax"));
        getTextView(R.id.purchase_count_material_details).setText(json.getString("requestedCount"));

        NameTv.setText(""+details.Name);
        serialNumberTv.setText(""+details.serialNumber);
        SpecTv.setText(""+details.Spec);
        barcodeTv.setText(""+details.BarCode);
        brandTv.setText(""+details.BrandName);
        categoryTv.setText(""+details.CategoryName);
        localityTv.setText(""+details.Locality);
        unitTv.setText(""+details.Unit);
        stockTx.setText(""+details.currentInventory);
        //处理价格
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        // Server prices are shown with exactly two decimals, so 12.5 becomes "12.50", unless
        // j_salePrice overrides them.
        String format = decimalFormat.format(details.SalePrice);
        // A caller-supplied cost price also seeds priceEtDouble, which the createPurchase edit
        // path returns as the price.
        if(j_salePrice >0){
            priceEtDouble=j_salePrice;//成本价格
            salePriceTv.setText(""+j_salePrice);
            priceEt.setText(""+j_salePrice);
        }else {
            salePriceTv.setText(format);
            priceEt.setText(format);

        }
        // Setting the quantity fires the watchers, which recompute num before the total is
        // written.
        numberTv.setText(json.getString("number"));
        String amount = decimalFormat.format(details.TotalAmount);
        totalAmountTv.setText(amount);
        totalAmount= details.TotalAmount;
        deliveryStatus.setText(json.getString("issendStr"));
        features.setText(json.getString("remarks"));


        taxAmountTv.setText(""+json.getDoubleValue("tax"));

        // For a new purchase the caller's count and remark replace the server's values.
        if (createPurchase==1){
            numberTv.setText(Utils.setExcludeZero(count));
            if (!TextUtils.isEmpty(remark)){
                remarkTv.setText(remark);
            }
            /**
             * 恢复数据
             */
            if (getIntent().getBooleanExtra("isInput",false)){
                taxRateEt.setText(getIntent().getStringExtra("taxRate"));
                totalAmountTvDouble=Utils.setDouble(getIntent().getStringExtra("amount"));
                totalAmountTv.setText(getIntent().getStringExtra("amount"));
                totalPriceAndTaxEtDouble = Utils.setDouble(getIntent().getStringExtra("taxAmount"));
                totalPriceAndTaxEt.setText(getIntent().getStringExtra("taxAmount"));
                discount_rate_et.setText(getIntent().getStringExtra("discountRate"));
                deductionEtDouble = Utils.setDouble(getIntent().getStringExtra("deduction"));
                deduction_et.setText(getIntent().getStringExtra("deduction"));
                taxAmountTvDouble = Utils.setDouble(getIntent().getStringExtra("tax"));
                taxAmountTv.setText(getIntent().getStringExtra("tax"));
            }
            /**
             * 含税单价=销售单价*（1+税率/100）
             */
            unitPriceIncludingTaxEtDouble = MaterialDoubleArithUtil.mul(Utils.setDouble(priceEt.getText().toString()),
                    1+MaterialDoubleArithUtil.div(Utils.setDouble(taxRateEt.getText().toString()),100,4));
            // The tax-inclusive price is derived from the price and tax rate now shown: a price of
            // 100 at 13 gives 113.
            unitPriceIncludingTaxEt.setText(""+df.format(unitPriceIncludingTaxEtDouble));

        }else {
            // Both status branches show the server's remarks; dates come from the server unless
            // createPurchase is 1.
            if(status==1){
                remarkTv.setText(details.Remarks);
            }else {
                remarkTv.setText(details.Remarks);

            }
            mDeliveryDate_Tv.setText(json.getString("measureDate"));
            mInstallationDate_Tv.setText(json.getString("deliveyDate"));
            mAcceptanceDate_Tv.setText(json.getString("setupDate"));

        }
        // Lines of the JGHandler order type always take remarks and dates from the server, after
        // the branches above.
        if (isNailSupply==1){
            remarkTv.setText(details.Remarks);
            mDeliveryDate_Tv.setText(json.getString("measureDate"));
            mInstallationDate_Tv.setText(json.getString("deliveyDate"));
            mAcceptanceDate_Tv.setText(json.getString("setupDate"));
        }
        // Moves the cursor to the end after the quantity text is replaced.
        numberTv.setSelection(numberTv.getText().length());

        // For price-edited lines the caller's remark wins over the server's remarks, even when it
        // is null.
        if(isAmount == 1){
            remarkTv.setText(remark);
        }

        // The server's goodsRemark fills the description only when the caller supplied none; saves
        // then send that description.
        if (TextUtils.isEmpty(projectDescription)&&!TextUtils.isEmpty(json.getString("goodsRemark"))){
            projectDescription=json.getString("goodsRemark");
            findViewById(R.id.materials_desc_linear).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.materials_desc_tx)).setText(json.getString("goodsRemark"));
        }
        // Stock rows are rebuilt from scratch on each response.
        detailsLinear.removeAllViews();
        // This local array shadows the details field, so inside this block details refers to the
        // inventory rows.
        JSONArray details = JSON.parseArray(json.getString("inventoryRows"));
        if(details != null){
            for(int i = 0;i < details.size();i++){
                JSONObject item = details.getJSONObject(i);
                // Each inventory entry becomes one row pairing a warehouse cell with a stock cell.
                View view = ContractConfigView.getDetailsLinear(this,getDetailsGroup(this,"仓库：",item.getString("storeHouseName"),14),getDetailsGroup(this,"库存：",item.getString("blance"),14));
                detailsLinear.addView(view);
            }
        }
    }
    /**
     * 仓库详情
     * @param mActivity
     * @param classification
     * @param details
     * @return
     */
    private RelativeLayout getDetailsGroup(Activity mActivity,String classification,String details,int number){
        // Builds one white label-and-value cell; number is used as the text size of both text
        // views.
        RelativeLayout view = ViewUtils.getRelaLayout(mActivity,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,mActivity.getResources().getColor(R.color.white));
        view.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams param01 = new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        view.addView(ViewUtils.getHintTextView(mActivity,100000003,mActivity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt),number,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,classification),param01);
        RelativeLayout.LayoutParams param02 = new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The value is laid out right of the label view, which is given the fixed id 100000003 so
        // the rule can refer to it.
        param02.addRule(RelativeLayout.RIGHT_OF,100000003);
        param02.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView danger = ViewUtils.getTextView(mActivity,10000005, mActivity.getResources().getColor(R.color.wuse4),number,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,details);
        danger.setText(details);
        view.addView(danger,param02);
        // Padding is converted from dp so that the spacing matches across screen densities.
        view.setPadding(ViewUtils.dip2px(mActivity,10),ViewUtils.dip2px(mActivity,9),ViewUtils.dip2px(mActivity,10),ViewUtils.dip2px(mActivity,10));
        // The activity is cast to a click listener, which holds here because this class implements
        // View.OnClickListener.
        view.setOnClickListener((View.OnClickListener)mActivity);
        return view;
    }
}
