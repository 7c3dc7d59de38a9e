/*
 * Shows one material's details loaded from the server and, when editable, lets the user set
 * quantity, remark, delivery, installation and acceptance dates, price type and the limit flag,
 * then add or update it. onCreate reads the spec extras and calls init, which wires the views,
 * reads the other intent extras and sends the detail request; onSuccess routes every response by
 * its integer tag, and tag 357 feeds Bind, which fills the shared details object, the screen and
 * the attachment grid. Picked images or files go through onActivityResult into an upload, then a
 * path post, then a fresh detail request. The save button builds its parameters from details, num,
 * pricetype and isLimit, so it relies on Bind having run.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.StageSpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.OwnerImagePathItemAdapter;
import com.mobile.cloudcubic.home.material.owner.position.SelectAreaOrRegionActivity;
import com.mobile.cloudcubic.home.material.owner.position.SelectRegionActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The activity is its own click, text-change and focus listener: onClick switches on the view id,
 * and onTextChanged only reacts to the quantity field, which is the one view it is registered on.
 */
public class MaterialDetailsActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private RelativeLayout mDeliveryDateRl, mInstallationDateRl, mAcceptanceDateRl;
    private TextView mDeliveryDate_Tv, mInstallationDate_Tv, mAcceptanceDate_Tv, features;
    private ImageView mDeliveryDate, mInstallationDate, mAcceptanceDate;
    private View contentCLick;
    /**
     * 公共部分
     */
    private ImageActi mImgView;
    private TextView NameTv, SpecTv, barcodeTv, brandTv, categoryTv, mOtherSpecTv, localityTv, unitTv, salePriceTv, totalAmountTv, deliveryStatus, serialNumberTv;
    private EditText numberTv, remarkTv;
    /**
     * productId and productType come from the intent with 0 defaults and are sent unchanged as the
     * "id" and "type" save parameters.
     */
    private int ChoiceType, productId, productType;
    private LinearLayout deliveryLinear;
    private Context context = this;
    /**
     * id stays "" until init fills it from the int "id" extra in edit or read-only mode, where a
     * missing extra gives "0"; positionId is filled only by the position picker result and is sent
     * as regionPositionId when adding.
     */
    private String id = "", positionId = "";

    /**
     * 参数
     */
    private int chonseRegionId, status, isCode, projectId, typeNumber, setmealtype, isLimit;
    /**
     * isAdd selects the add or update save endpoint and also decides whether Bind reads and shows
     * the price-type choice.
     */
    private boolean isAdd;
    /**
     * goodsId starts from the bundle and is replaced by the server's id in Bind, so later reloads
     * and the image-path post use the server value; specId and apolegamyStr are passed straight
     * into requests.
     */
    private String goodsId, specId, apolegamyStr;
    private Material.MaterialDetails details;
    private Button mAddedBt;
    private double totalAmount;
    /**
     * Last parsed quantity, written by onTextChanged and again when saving; it falls back to 0
     * when the text cannot be parsed.
     */
    private double num;
    private RecyclerView mRecyclerGird;
    /**
     * Shared with mGridAdapter as its backing list, so Bind must clear and refill this same
     * instance and then notify the adapter.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    /**
     * 增项价
     */
    private int isShowPricetype;
    /**
     * Set by Bind from isShowPricetype and by the price action sheet, and sent as the pricetype
     * save parameter.
     */
    private int pricetype;
    /**
     * zPrice and xPrice are read from the server only when isAdd is true and stay 0.0 otherwise.
     */
    private double zPrice;
    private double xPrice;

    @Override
    protected String setTitleString() {
        return "材料详情";
    }

    private OwnerImagePathItemAdapter mGridAdapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_material_details);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // specId and apolegamyStr are read before init because init puts specId into the detail
        // request URL.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        specId = getIntent().getStringExtra("specId");
        apolegamyStr = getIntent().getStringExtra("apolegamyStr");
        init();
        try {
            // Runs after init because mOtherSpecTv is null until init finds it; Bind later
            // replaces this text with the server's multiSpecStr.
            mOtherSpecTv.setText("其他规格：" + getIntent().getStringExtra("specStr"));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Finds the views, reads the remaining intent extras, sets the editable or read-only layout
     * from status, sends the detail request with tag 357 and sets up the three-column attachment
     * grid.
     */
    private void init() {
        mAddedBt = findViewById(R.id.added_material_details_bt);
        mDeliveryDate = findViewById(R.id.delivery_date_material_details_iv);
        mInstallationDate = findViewById(R.id.installation_date_material_details_iv);
        mAcceptanceDate = findViewById(R.id.acceptance_date_material_details_iv);
        mDeliveryDate_Tv = findViewById(R.id.delivery_date_material_details_tv);
        mInstallationDate_Tv = findViewById(R.id.installation_date_material_details_tv);
        mAcceptanceDate_Tv = findViewById(R.id.acceptance_date_material_details_tv);
        mDeliveryDateRl = findViewById(R.id.rl_delivery_date_material_details);
        mInstallationDateRl = findViewById(R.id.rl_installation_date_material_details);
        mAcceptanceDateRl = findViewById(R.id.rl_acceptance_date_material_details);
        contentCLick = findViewById(R.id.content_rl);
        //图片
        mImgView = findViewById(R.id.img_material_details);
        //名称
        NameTv = findViewById(R.id.name_material_details);
        serialNumberTv = findViewById(R.id.serial_number_material_details);
        //型号
        SpecTv = findViewById(R.id.spec_material_details);
        //条形码
        barcodeTv = findViewById(R.id.barcode_material_details);
        //品牌
        brandTv = findViewById(R.id.brand_name_material_details);
        //类别
        categoryTv = findViewById(R.id.category_material_details);
        //其他规格
        mOtherSpecTv = findViewById(R.id.tv_now_other_spec);
        //产地
        localityTv = findViewById(R.id.locality_material_details);
        //单位
        unitTv = findViewById(R.id.unit_material_details);
        //数量
        numberTv = findViewById(R.id.number_material_details_et);
        //售价
        salePriceTv = findViewById(R.id.sale_price_material_details);
        //总价
        totalAmountTv = findViewById(R.id.total_amount_material_details);
        //备注
        remarkTv = findViewById(R.id.remark_material_details);
        features = findViewById(R.id.features);
        deliveryStatus = findViewById(R.id.delivery_status);
        deliveryLinear = findViewById(R.id.delivery_status_linear);
        //切换增项
        findViewById(R.id.add_on_sales_tx_linear).setOnClickListener(this);
        // The launching intent is expected to carry extras: isAdd, status and goodsId come from
        // this bundle, and the rest are read with getIntExtra and 0 defaults.
        Bundle bundle = getIntent().getExtras();

        isAdd = bundle.getBoolean("isAdd", false);
        chonseRegionId = getIntent().getIntExtra("chonseRegionId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        setmealtype = getIntent().getIntExtra("setmealtype", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        ChoiceType = getIntent().getIntExtra("ChoiceType", 0);
        status = bundle.getInt("status", 0);
        isCode = getIntent().getIntExtra("isCode", 0);
        productId = getIntent().getIntExtra("productId", 0);
        productType = getIntent().getIntExtra("productType", 0);
        // Editable mode shows the save button and gives both input fields the rounded background;
        // the else branch hides the button and the date arrows and shows the delivery status row.
        if (status == 0) {
            numberTv.setEnabled(true);
            remarkTv.setEnabled(true);
            remarkTv.setMinLines(4);
            numberTv.setTextColor(getResources().getColor(R.color.wuse41));
            numberTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            remarkTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            //光标放到最后
            numberTv.setSelection(numberTv.getText().length());
            remarkTv.setSelection(remarkTv.getText().length());

            mAddedBt.setVisibility(View.VISIBLE);
            if (isAdd) {
                mAddedBt.setText("添加");
                // The area and position rows are shown, and made clickable, only when a stored
                // region area name is present.
                String RegionAreaName = SharePreferencesUtils.getBasePreferencesStr(MaterialDetailsActivity.this, "Region_Area_Name");
                if (!TextUtils.isEmpty(RegionAreaName)) {
                    ((TextView) findViewById(R.id.area_material_details_tv)).setText(RegionAreaName);
                    findViewById(R.id.rl_area_material_details).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_area_material_details).setOnClickListener(this);
                    findViewById(R.id.rl_position_material_details).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_position_material_details).setOnClickListener(this);
                }
            } else {
                // The int extra becomes text; for example, an id of 45 becomes "45", and a missing
                // extra becomes "0".
                id = getIntent().getIntExtra("id", 0) + "";
                mAddedBt.setText("保存");
            }
            mDeliveryDateRl.setOnClickListener(this);
            mInstallationDateRl.setOnClickListener(this);
            mAcceptanceDateRl.setOnClickListener(this);
        } else {
            mAddedBt.setVisibility(View.GONE);
            remarkTv.setMinLines(1);
            mDeliveryDate.setVisibility(View.GONE);
            mInstallationDate.setVisibility(View.GONE);
            mAcceptanceDate.setVisibility(View.GONE);
            deliveryLinear.setVisibility(View.VISIBLE);
            // Read-only mode starts the remark with a single space, and Bind likewise appends a
            // space when status is 1.
            remarkTv.setText(" ");
            id = getIntent().getIntExtra("id", 0) + "";
        }
        numberTv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Runs after both branches, so the quantity field is enabled even in read-only mode.
        numberTv.setEnabled(true);
        // Starts with an empty details object, so onTextChanged and the save button can read
        // SalePrice (0.0) before Bind has run.
        details = new Material.MaterialDetails();
        goodsId = bundle.getString("goodsId");
        Log.i("TAG", "传入的goodsId=" + goodsId);
        setLoadingDiaLog(true);
        // With isCode 0 the request sends the record id; otherwise it sends type=ercode. Both send
        // the stored "stageId" preference, and both responses arrive in onSuccess under tag 357.
        if (isCode == 0) {
            _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&id=" + id + "&setmealtype=" + setmealtype + "&stageid=" + SharePreferencesUtils.getBasePreferencesInteger(MaterialDetailsActivity.this, "stageId") + "&specStr=" + specId + "&version=1", 357, this);
        } else {
            _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&type=ercode&setmealtype=" + setmealtype + "&stageid=" + SharePreferencesUtils.getBasePreferencesInteger(MaterialDetailsActivity.this, "stageId") + "&specStr=" + specId + "&version=1", 357, this);
        }
        mImgView.setOnClickListener(this);
        mAddedBt.setOnClickListener(this);
        numberTv.addTextChangedListener(this);
        numberTv.setOnFocusChangeListener(this);
        findViewById(R.id.limit_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.limit_linear).setOnClickListener(this);
        mRecyclerGird = findViewById(R.id.listview_progress_rl);
        // Three columns, and canScrollVertically returns false, so the grid never scrolls
        // vertically by itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        mGridAdapter = new OwnerImagePathItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);

        // When id parses to 0, as with the default "0" from a missing extra, the attachment area
        // is hidden.
        if (Utils.setInteger(id) == 0) {
            findViewById(R.id.file_linear).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        if (tag == 20840) {
            Map<String, String> params = new HashMap<>();
            params.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=uploadpath&id=" + goodsId, 20872, params, this);
            return;
        }
        // For all other tags the dialog is hidden first and the response is parsed through
        // Utils.jsonIsTrue before the status checks.
        setLoadingDiaLog(false);
        JSONObject obj = Utils.jsonIsTrue(result);
        if (tag == 357) {
            if (obj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(context, obj.getString("msg"));
            }
        } else if (tag == 732) {
            if (obj.getIntValue("status") == 200) {
                JSONObject jo = JSON.parseObject(result);
                ToastUtils.showShortToast(context, jo.getString("msg"));
                SysApplication.getInstance().removeActivity(StageSpecificationSelectionDetailsActivity.class);
                EventBus.getDefault().post(true);
                // A failure in this broadcast is caught, so the area_marking broadcast and finish
                // still run.
                try {
                    BRConstants.sendBroadcastActivity(MaterialDetailsActivity.this, new String[]{"addPosition" + SharePreferencesUtils.getBasePreferencesInteger(MaterialDetailsActivity.this, "Region_Stage_position")});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("selectIndex", typeNumber);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                finish();
            } else {
                DialogBox.alert(context, obj.getString("msg"));
            }
        } else if (tag == 20872) {
            if (obj.getIntValue("status") == 200) {
                JSONObject object = Utils.jsonIsTrue(result);
                if (object.getIntValue("status") == 200) {
                    setLoadingDiaLog(true);
                    if (isCode == 0) {
                        _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&id=" + id + "&setmealtype=" + setmealtype + "&specStr=" + specId, 357, this);
                    } else {
                        _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&type=ercode&setmealtype=" + setmealtype + "&specStr=" + specId, 357, this);
                    }
                    ToastUtils.showShortCenterToast(this, object.getString("msg"));
                } else {
                    DialogBox.alert(this, object.getString("msg"));
                }
            } else {
                DialogBox.alert(context, obj.getString("msg"));
            }
        } else if (tag == 20963) {//上传附件记录
            Map<String, String> params = new HashMap<>();
            params.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&type=1&id=" + id, 5717, params, this);
        } else if (tag == 5717) {//保存附件接口返回
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                if (isCode == 0) {
                    _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&id=" + id + "&setmealtype=" + setmealtype + "&stageid=" + SharePreferencesUtils.getBasePreferencesInteger(MaterialDetailsActivity.this, "stageId") + "&specStr=" + specId + "&version=1", 357, this);
                } else {
                    _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&type=ercode&setmealtype=" + setmealtype + "&stageid=" + SharePreferencesUtils.getBasePreferencesInteger(MaterialDetailsActivity.this, "stageId") + "&specStr=" + specId + "&version=1", 357, this);
                }
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.added_material_details_bt: {
                // Saving only happens in editable mode; in read-only mode init has already hidden
                // the button.
                if (status == 0) {
                    String DeliveryDate = mDeliveryDate_Tv.getText().toString().trim();
                    String InstallationDate = mInstallationDate_Tv.getText().toString().trim();
                    String AcceptanceDate = mAcceptanceDate_Tv.getText().toString().trim();
                    String remark = remarkTv.getText().toString();
                    String numberstr = numberTv.getText().toString();
                    // Text that cannot be parsed is saved as quantity 0.
                    try {
                        num = Utils.setDouble(numberstr);
                    } catch (Exception e) {
                        num = 0;
                    }
                    // The total sent is unrounded; for example, a SalePrice of 12.5 and num 4 give
                    // 50.0, sent as "50.0", while onTextChanged shows a value rounded to two
                    // decimals.
                    double totalPriceDouble = details.SalePrice * num;
                    Map<String, String> params = new HashMap<>();
                    params.put("goodsId", details.Id + "");
                    params.put("chonseRegionId", chonseRegionId + "");
                    params.put("number", num + "");
                    params.put("totalAmount", totalPriceDouble + "");
                    params.put("remarks", remark + "");
                    params.put("specStr", specId + "");
                    params.put("apolegamyStr", apolegamyStr + "");//配属的所有参数
                    /*送货、安装、验收时间*/
                    params.put("sendTime", DeliveryDate);
                    params.put("setupTime", InstallationDate);
                    params.put("acceptTime", AcceptanceDate);
                    /*产品ID，产品标示*/
                    params.put("id", productId + "");
                    params.put("type", productType + "");
                    //报价方式 0 销售价 xPrice，1 增项价 zPrice
                    params.put("pricetype", pricetype + "");
                    setLoadingDiaLog(true);
                    // Adding posts to addregionmaterial with positionId, the stored
                    // ownerRegionMaterialId and isLimit in the URL; editing posts to
                    // updateregionmaterial. Both replies come back as tag 732.
                    if (isAdd) {
                        Material.MaterialList material = new Material.MaterialList();
                        material.id = details.Id;
                        material.setmealType = setmealtype;
                        material.name = details.Name;
                        material.j_Number = details.Number + "";
                        material.model = details.Spec;
                        material.otherSpec = details.otherSpec;
                        material.Specifications = details.BarCode;
                        material.price = details.SalePrice + "";
                        material.HeadImage = details.ImgUrl;
                        material.remark = remark;
                        material.number = num + "";
                        material.count = num;
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=addregionmaterial&v=1&projectId=" + projectId + "&setmealtype=" + setmealtype + "&regionPositionId=" + positionId + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(MaterialDetailsActivity.this, "ownerRegionMaterialId") + "&isLimit=" + isLimit, 732, params, this);
                    } else {
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updateregionmaterial&projectId=" + projectId + "&setmealtype=" + setmealtype + "&isLimit=" + isLimit, 732, params, this);
                    }
                }
            }
            break;
            case R.id.rl_area_material_details: {
                intent = new Intent(MaterialDetailsActivity.this, SelectAreaOrRegionActivity.class);
                // The area picker uses request code 355, and onActivityResult accepts only result
                // code 293 for it.
                startActivityForResult(intent.putExtra("projectId", projectId).putExtra("stageId", SharePreferencesUtils.getBasePreferencesInteger(MaterialDetailsActivity.this, "Region_Stage_Id")), 355);
            }
            break;
            case R.id.rl_position_material_details:
                Intent intent1 = new Intent(MaterialDetailsActivity.this, SelectRegionActivity.class);
                // The position picker uses request code 357, the same number as the detail request
                // tag; onActivityResult handles it separately and only for result code 293.
                startActivityForResult(intent1.putExtra("projectId", projectId).putExtra("from", 1).putExtra("stageId", SharePreferencesUtils.getBasePreferencesInteger(MaterialDetailsActivity.this, "Region_Stage_Id")).putExtra("chooseRegion", chonseRegionId).putExtra("selectIds", positionId).putExtra("projectId", projectId), 357);
                break;
            case R.id.img_material_details:
                // With no image yet, tapping opens a picker for up to 9 images under request code
                // 5717; otherwise it opens the current image full screen.
                if (details.ImgUrl == null || details.ImgUrl.length() == 0) {

                    Intent intent2 = new Intent(context, ImagesSelectorActivity.class);
                    // max number of images to be selected
                    intent2.putExtra("selector_max_image_number", 9);
                    // min size of image which will be shown; to filter tiny images (mainly icons)
                    intent2.putExtra("selector_min_image_size", 100000);
                    // show camera or not
                    intent2.putExtra("selector_show_camera", true);
                    // pass current selected images as the initial value
                    intent2.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<>());
                    // start the selector
                    startActivityForResult(intent2, 5717);
                } else {
                    //查看大图
                    ArrayList<PicsItems> pics = new ArrayList<PicsItems>();
                    PicsItems item = new PicsItems();
                    item.setImg_url(Utils.getImageFileUrl(details.ImgUrl));//全路径
                    pics.add(item);
                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    bundle.putString("title", "材料详情");
                    intent.putExtra("data", bundle);
                    intent.putExtra("img_data", pics);
                    intent.setClass(context, PhotoViewActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_delivery_date_material_details:
                // The month from the picker is 0-based, hence the +1, and nothing is zero-padded;
                // for example, month 2 with day 7 shows as "<year>-3-7".
                final Calendar calendar1 = Calendar.getInstance();
                final DatePickerDialog datePickerDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        mDeliveryDate_Tv.setText(year + "-" + (month + 1) + "" + "-" + dayOfMonth);
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus keeps the picker's fields from taking the keyboard, so
                // values are only chosen by scrolling.
                datePickerDialog1.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                // The current time is the minimum, so days before today cannot be picked; the same
                // applies to the other two date rows.
                datePickerDialog1.getDatePicker().setMinDate(calendar1.getTimeInMillis());
                datePickerDialog1.show();
                break;
            case R.id.rl_installation_date_material_details:
                final Calendar calendar2 = Calendar.getInstance();
                final DatePickerDialog datePickerDialog2 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        mInstallationDate_Tv.setText(year + "-" + (month + 1) + "" + "-" + dayOfMonth);
                    }
                }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                datePickerDialog2.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog2.getDatePicker().setMinDate(calendar2.getTimeInMillis());
                datePickerDialog2.show();
                break;
            case R.id.rl_acceptance_date_material_details:
                final Calendar calendar3 = Calendar.getInstance();
                final DatePickerDialog datePickerDialog3 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        mAcceptanceDate_Tv.setText(year + "-" + (month + 1) + "" + "-" + dayOfMonth);
                    }
                }, calendar3.get(Calendar.YEAR), calendar3.get(Calendar.MONTH), calendar3.get(Calendar.DAY_OF_MONTH));
                datePickerDialog3.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog3.getDatePicker().setMinDate(calendar3.getTimeInMillis());
                datePickerDialog3.show();
                break;
            case R.id.limit_linear:
                // Flips isLimit and swaps the editable quantity field for the fixed quantity text;
                // Bind applies the same views for the value the server sends.
                if (isLimit == 0) {
                    isLimit = 1;
                    numberTv.setVisibility(View.GONE);
                    findViewById(R.id.number_material_details_tx).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isLimit = 0;
                    numberTv.setVisibility(View.VISIBLE);
                    findViewById(R.id.number_material_details_tx).setVisibility(View.GONE);
                    findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
            /*切换报价*/
            case R.id.add_on_sales_tx_linear:
                // Shows sale price and add-on price choices; each choice sets SalePrice, pricetype
                // and the label together.
                ActionSheetDialog dialog = new ActionSheetDialog(MaterialDetailsActivity.this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(true);
                dialog.addSheetItem("销售价(¥" + xPrice + ")", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        salePriceTv.setText(xPrice + "");
                        details.SalePrice = xPrice;
                        pricetype = 0;
                        ((TextView) findViewById(R.id.add_on_sales_hint)).setText("销售价：");
                        ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + xPrice);
                        // Setting the field to its own text fires onTextChanged, which recomputes
                        // the total with the newly chosen SalePrice.
                        numberTv.setText(numberTv.getText().toString() + "");
                    }
                });
                dialog.addSheetItem("增项价(¥" + zPrice + ")", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                salePriceTv.setText(zPrice + "");
                                details.SalePrice = zPrice;
                                pricetype = 1;
                                ((TextView) findViewById(R.id.add_on_sales_hint)).setText("增项价：");
                                ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + zPrice);
                                numberTv.setText(numberTv.getText().toString() + "");
                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5717) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> selectedImages = data.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(selectedImages, 20840, this);
            }
        } else if (requestCode == 355 && resultCode == 293) {
            // The picker returns the chosen id and name in "projectNameId" and "projectName",
            // which become chonseRegionId and the area label.
            chonseRegionId = data.getIntExtra("projectNameId", 0);
            ((TextView) findViewById(R.id.area_material_details_tv)).setText(data.getStringExtra("projectName"));

        } else if (requestCode == 357 && resultCode == 293) {
            //位置返回
            positionId = data.getStringExtra("projectNameId");
            ((TextView) findViewById(R.id.position_material_details_tv)).setText(data.getStringExtra("projectName"));
        }
        if (requestCode == 732) {//保存附件返回结果
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> selectedImages = data.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(selectedImages, 20963, this);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 用户选择了发送文件
            HashSet<FileInfo> set = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = set.iterator();
            ArrayList<String> files = new ArrayList<>();
            while (iterator.hasNext()) {
                FileInfo item = iterator.next();
                files.add(AboutUsActivity.getPath(this, Uri.parse("file://" + item.getFilePath())));
            }
            setLoadingContent("上传文件中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(files, 20840, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String numberStr = numberTv.getText().toString().trim();
        if (numberStr.length() == 0) {
            num = 0;
        } else {
            try {
                num = Utils.setDouble(numberStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                num = 0;
                return;
            }
        }

        //数量和单价的乘积
        if (details.SalePrice != 0.00) {
            //保留2位小数
            totalAmount = details.SalePrice * num;
            Log.i("TAG", "" + details.SalePrice + "总价:" + totalAmount);
            DecimalFormat df = new DecimalFormat("0.00");
            String amountText = df.format(totalAmount);
            totalAmountTv.setText(amountText + "");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.number_material_details_et:
                String numstr = ((TextView) v).getText().toString();
                if (!hasFocus) {
                    // 失去焦点
                    numberTv.setText(numstr);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 点击屏幕隐藏键盘
     **/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside the focused EditText the keyboard is hidden first; the touch is still
        // dispatched normally, so the tapped view gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (shouldHideInput(getCurrentFocus(), ev)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                }

            }
            return super.dispatchTouchEvent(ev);
        }
        // Any action other than a press goes to the window first and falls back to onTouchEvent
        // only when nothing consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. The checks are strict, so the edge counts as outside: for a field with left 100 and
     * width 200, right is 300, and x = 300 returns true.
     */
    private boolean shouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    /**
     * Copies the response's data object into details and onto the views, then rebuilds the
     * attachment rows; it runs on every successful tag 357 response, including reloads after
     * uploads.
     */
    private void Bind(String json) {
        Log.i("TAG", "获取到的材料详情:" + json);
        JSONObject bak = JSON.parseObject(json);
        JSONObject obj = JSON.parseObject(bak.getString("data"));
        if (details == null) {
            details = new Material.MaterialDetails();
        }
        goodsId = obj.getIntValue("id") + "";
        details.Id = obj.getIntValue("id");
        details.Name = obj.getString("name");
        details.serialNumber = obj.getString("j_number");
        details.BarCode = obj.getString("spec");
        details.Spec = obj.getString("barCode");
        details.BrandName = obj.getString("brandname");
        details.otherSpec = obj.getString("multiSpecStr");
        details.CategoryName = obj.getString("categoryName");
        details.Locality = obj.getString("locality");
        details.Unit = obj.getString("unitName");
        details.ImgUrl = obj.getString("imgPath");
        details.SalePrice = obj.getDoubleValue("salePrice");
        details.Number = obj.getDoubleValue("number");
        details.TotalAmount = obj.getDoubleValue("totalamount");
        details.Remarks = obj.getString("remarks");
        details.DeliveryDate = obj.getString("sendtime");
        details.InstallationDate = obj.getString("setuptime");
        details.AcceptanceDate = obj.getString("accepttime");

        // An empty image path shows the add-image icon, which matches onClick opening the image
        // picker in that case.
        if (details.ImgUrl == null || details.ImgUrl.length() == 0) {
            mImgView.setImageResource(R.mipmap.icon_adjunction_nor);
        } else {
            ImagerLoaderUtil.getInstance(this).displayMyImage(details.ImgUrl, mImgView, R.mipmap.icon_material_img);
        }
        NameTv.setText(details.Name + "");
        serialNumberTv.setText(details.serialNumber + "");
        SpecTv.setText(details.Spec + "");
        barcodeTv.setText(details.BarCode + "");
        brandTv.setText(details.BrandName + "");
        categoryTv.setText(details.CategoryName + "");
        mOtherSpecTv.setText(details.otherSpec + "");
        //其他规格是否显示
        if (TextUtils.isEmpty(mOtherSpecTv.getText().toString())) {
            mOtherSpecTv.setVisibility(View.GONE);
        } else {
            mOtherSpecTv.setVisibility(View.VISIBLE);
        }
        localityTv.setText(details.Locality + "");
        unitTv.setText(details.Unit + "");
        //保留2位小数
        DecimalFormat df = new DecimalFormat("0.00");
        String priceText = df.format(details.SalePrice);
        salePriceTv.setText(priceText);
        // Only when adding: isShowPricetype 0 hides the price switch and uses the sale price type,
        // 1 shows it labelled as sale price, and 2 as add-on price. Only the label and the shown
        // price change here; details.SalePrice, which totals use, changes only through the action
        // sheet.
        if (isAdd) {
            //是否显示报价方式 增项价转销售类型
            isShowPricetype = obj.getIntValue("isShowPricetype");
            xPrice = obj.getDoubleValue("xPrice");
            zPrice = obj.getDoubleValue("zPrice");
            findViewById(R.id.add_on_sales_tx_linear).setVisibility(View.VISIBLE);
            if (isShowPricetype == 0) {
                pricetype = 0;//销售价
                findViewById(R.id.add_on_sales_tx_linear).setVisibility(View.GONE);
            } else if (isShowPricetype == 1) {
                pricetype = 0;//销售价
                ((TextView) findViewById(R.id.add_on_sales_hint)).setText("销售价：");
                ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + obj.getString("xPrice"));
                salePriceTv.setText(xPrice + "");
            } else if (isShowPricetype == 2) {
                pricetype = 1;//增项价
                ((TextView) findViewById(R.id.add_on_sales_hint)).setText("增项价：");
                ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + obj.getString("zPrice"));
                salePriceTv.setText(zPrice + "");
            }
        }
        // Setting the quantity fires onTextChanged, and that computed total is then overwritten by
        // the server's totalamount on the next lines, so the server total is what the user first
        // sees.
        numberTv.setText(details.Number + "");
        String totalAmountStr = df.format(details.TotalAmount);
        totalAmountTv.setText(totalAmountStr);
        totalAmount = details.TotalAmount;
        deliveryStatus.setText(obj.getString("issendStr"));
        features.setText(obj.getString("remark"));
        if (status == 1) {
            remarkTv.setText(details.Remarks + " ");
        } else {
            remarkTv.setText(details.Remarks);
        }
        mDeliveryDate_Tv.setText(details.DeliveryDate);
        mInstallationDate_Tv.setText(details.InstallationDate);
        mAcceptanceDate_Tv.setText(details.AcceptanceDate);

        /*点击输入框可以修改*/
        numberTv.setFocusable(true);
        numberTv.setSelectAllOnFocus(true);
        numberTv.setSelection(numberTv.getText().length());

        /*是否限量*/
        isLimit = obj.getIntValue("isLimit");
        if (isLimit == 1) {
            numberTv.setVisibility(View.GONE);
            findViewById(R.id.number_material_details_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            numberTv.setVisibility(View.VISIBLE);
            findViewById(R.id.number_material_details_tx).setVisibility(View.GONE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }
        // The rows are parsed from the "pathRows" string; when it is absent the list is null and
        // no file rows are added.
        JSONArray lisOptions = JSON.parseArray(obj.getString("pathRows"));
        // The old rows are cleared on each reload, so the attachment tile below is appended only
        // once.
        imageRows.clear();
        if (lisOptions!=null){
            for (int i = 0; i < lisOptions.size(); i++) {
                JSONObject object = lisOptions.getJSONObject(i);
                FileProjectDynamic file = new FileProjectDynamic();
                file.id = object.getIntValue("id");
                // A row counts as a panorama when its isVR text is non-empty, and that text is
                // kept in panoramaStr.
                file.isPanorama = TextUtils.isEmpty(object.getString("isVR")) ? 0 : 1;
                file.panoramaStr = object.getString("isVR");
                file.shareTitle = object.getString("title");
                file.fileName = object.getString("title");
                file.url = object.getString("path");
                imageRows.add(file);
            }
        }
        // When isAttachment is 1, a tile with fileType 1 and the host URL is appended after all
        // the file rows, so it is always last.
        if (obj.getIntValue("isAttachment")==1) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.fileType = 1;
            file.url = Utils.getHost();
            imageRows.add(file);
        }
        // The adapter gets the project id, and isAttachment also decides whether delete controls
        // are shown, before the grid is refreshed.
        mGridAdapter.setCspId(0, projectId);
        mGridAdapter.setShowDelete(obj.getIntValue("isAttachment"));
        mGridAdapter.notifyDataSetChanged();
    }
}
