/*
 * Shows one material from a material template and, in edit mode, lets the user set its quantity
 * and remark and then add or save it. onCreate reads the intent extras and calls init, which binds
 * the views, makes the fields editable or read-only according to status, and sends a GET with
 * request code 357. onSuccess sends a 357 reply to Bind, which fills the views and the shared
 * details object; a 732 reply, from the add or save POST, posts true on EventBus and closes the
 * screen. While the user types, onTextChanged recomputes the total from details.SalePrice and the
 * quantity, and dispatchTouchEvent hides the keyboard when a tap lands outside the focused
 * EditText.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateMaterialDetailsActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private Context context = this;
    private Button mAddedBt;//添加
    private ImageActi mImgView;//图片
    private TextView NameTv;//名称
    private TextView SpecTv;//规格
    private TextView barcodeTv;//条形码
    private TextView brandTv;//品牌
    private TextView categoryTv;//分类
    private TextView localityTv;//产地
    private TextView unitTv;//单位
    private EditText numberTv;//数量
    private TextView salePriceTv;//销售价格（单价）
    private TextView totalAmountTv;//总金额
    private EditText remarkTv;//备注
    private TextView features;//特点描述
    private TextView deliveryStatus;//配送状态
    private LinearLayout deliveryLinear;//配送状态

    /**
     * Read only when isAdd is false; it is sent as id both in the detail GET and in the
     * edittemplategoods POST, so in add mode it stays 0.
     */
    private int id;//模板中材料记录id
    private int goodsId;//材料Id
    private int templateId;//模板ID
    private Material.MaterialDetails details;
    /**
     * num is written by both onTextChanged and onClick; onClick parses the field again before it
     * sends, so the value posted never depends on what the watcher last stored.
     */
    private double num, totalAmount;//数量,总计
    private int status;//状态 0：新增编辑 1：查看

    /**
     * isAdd picks which intent extra is read, which detail endpoint is queried and which save
     * endpoint is posted to, and it sets the button label.
     */
    private boolean isAdd;//是否是新增
    private int projectId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // getExtras() is dereferenced directly, so the starting intent must carry extras.
        isAdd = getIntent().getExtras().getBoolean("isAdd", false);
        status = getIntent().getExtras().getInt("status", 0);
        goodsId = getIntent().getIntExtra("goodsId", 0);
        templateId = getIntent().getIntExtra("templateId", 0);
        if(!isAdd) {
            id = getIntent().getIntExtra("id", 0);
        }else{
            projectId =getIntent().getIntExtra("projectId",0);
        }
        init();
    }

    private void init() {
        /**按钮*/
        mAddedBt = findViewById(R.id.added_material_details_bt);
        /**图片*/
        mImgView = findViewById(R.id.img_material_details);
        /**名称*/
        NameTv = findViewById(R.id.name_material_details);
        /**规格*/
        SpecTv = findViewById(R.id.spec_material_details);
        /**条形码*/
        barcodeTv = findViewById(R.id.barcode_material_details);
        /**品牌*/
        brandTv = findViewById(R.id.brand_name_material_details);
        /**分类*/
        categoryTv = findViewById(R.id.category_material_details);
        /**产地*/
        localityTv = findViewById(R.id.locality_material_details);
        /**单位*/
        unitTv = findViewById(R.id.unit_material_details);
        /**数量*/
        numberTv = findViewById(R.id.number_material_details_et);
        /**销售价格（单价）*/
        salePriceTv = findViewById(R.id.sale_price_material_details);
        /**总金额*/
        totalAmountTv = findViewById(R.id.total_amount_material_details);
        /**备注*/
        remarkTv = findViewById(R.id.remark_material_details);
        /**特点描述*/
        features = findViewById(R.id.features);
        /**配送状态*/
        deliveryStatus = findViewById(R.id.delivery_status);
        /**配送状态*/
        deliveryLinear = findViewById(R.id.delivery_status_linear);
        // Only status 0 enables the two inputs, shows the button and gives it a label; onClick
        // also checks status, so in view mode the button does nothing.
        if (status == 0) {
            numberTv.setEnabled(true);
            //备注
            remarkTv.setEnabled(true);
            remarkTv.setMinLines(4);
            //数量
            numberTv.setTextColor(getResources().getColor(R.color.wuse41));
            /**数量EditText背景颜色*/
            numberTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            /**备注EditText背景颜色*/
            remarkTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            numberTv.setSelection(numberTv.getText().length());
            remarkTv.setSelection(remarkTv.getText().length());
            mAddedBt.setVisibility(View.VISIBLE);
            if(isAdd){
                mAddedBt.setText("添加");
            }else{
                mAddedBt.setText("保存");
            }
        } else {
            // View mode shows the delivery-status row and a one-line remark; Bind also appends a
            // space to the remark when status is 1.
            remarkTv.setMinLines(1);
            deliveryLinear.setVisibility(View.VISIBLE);
            remarkTv.setText(" ");
        }
        mImgView.setOnClickListener(this);
        mAddedBt.setOnClickListener(this);
        // The watcher is registered before the request is sent, so Bind's numberTv.setText also
        // runs onTextChanged.
        numberTv.addTextChangedListener(this);
        //焦点变化监听
        numberTv.setOnFocusChangeListener(this);
        // details exists before the reply arrives, so a tap on the image or a keystroke can read
        // it before Bind has run.
        details = new Material.MaterialDetails();
        setLoadingDiaLog(true);
        if(isAdd) {
            // Both detail requests use code 357, so onSuccess sends either reply to Bind.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetail&goodsId=" + goodsId, 357, this);
        }else{
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=defaultmaterialdetail&id=" + id + "&goodsId=" + goodsId + "&templateId=" + templateId, 357, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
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

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject object = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server message in a dialog, whatever the request
        // code.
        if (object.getIntValue("status") != 200) {
            DialogBox.alertFins(context, object.getString("msg"));
        } else {
            if (requestCode == 357) {
                Bind(result);
            }else if(requestCode==732){
                JSONObject jsonObject= JSON.parseObject(result);
                ToastUtils.showShortToast(context,jsonObject.getString("msg"));
                // true is broadcast to any EventBus subscriber before the screen closes.
                EventBus.getDefault().post(true);
                finish();
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(TemplateMaterialDetailsActivity.this, result);
    }

    //按钮，图片点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.added_material_details_bt://添加或保存
                if (status == 0) {
                    String remark = remarkTv.getText().toString();//备注
                    String numberStr = numberTv.getText().toString();
                    // If parsing throws, num falls back to 0, and the check below then rejects the
                    // input.
                    try {
                        num = Utils.setDouble(numberStr);
                    } catch (Exception e) {
                        num = 0;
                    }
                    // Only an exact zero is rejected; a negative or fractional quantity is posted
                    // as it is.
                    if (num == 0) {
                        ToastUtils.showShortToast(TemplateMaterialDetailsActivity.this, "材料数量不能为0");
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    // num is a double, so a quantity of 3 is sent as "3.0".
                    map.put("num",num + "");
                    map.put("remark",remark + "");
                    setLoadingDiaLog(true);
                    if(isAdd) {
                        // Add sends templateId, goodsId and projectId in the query, while edit
                        // sends only the record id; both use code 732, so onSuccess handles their
                        // replies the same way.
                        _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=savetemplategoods&templateId=" + templateId + "&goodsId=" + goodsId + "&projectId=" + projectId, 732, map, this);
                    }else{
                        _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=edittemplategoods&id="+id, 732, map, this);
                    }
                }
                break;
            case R.id.img_material_details://图片预览
                // The preview opens only for a non-empty image path, as a one-item list starting
                // at position 0.
                if (details.ImgUrl != null && details.ImgUrl.length() != 0) {
                    List<PicsItems> subLists = new ArrayList<>();
                    PicsItems item = new PicsItems();
                    item.setImg_url(Utils.getImageFileUrl(details.ImgUrl));
                    subLists.add(item);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    bundle.putString("title", "材料详情");
                    intent.putExtra("data", bundle);
                    intent.putExtra("img_data", (Serializable) subLists);
                    intent.setClass(TemplateMaterialDetailsActivity.this, PhotoViewActivity.class);
                    startActivity(intent);
                } else {
                    DialogBox.alert(TemplateMaterialDetailsActivity.this, "图片查看失败！");
                }
                break;

        }
    }

    //监听数量
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from numberTv rather than from s, which is the same field because this
        // watcher is attached to it alone.
        String ss = numberTv.getText().toString().trim();
        if (ss == null || ss.length() == 0) {
            num = 0;
        } else {
            try {
                num = Utils.setDouble(ss);
            } catch (Exception e) {
                num = 0;
            }
        }
        // When SalePrice is zero the total text is left as it was. Example: a SalePrice of 12.5
        // and the input "4" give 50.0, shown as "50.00".
        if (details.SalePrice != 0) {
            totalAmount = details.SalePrice * num;
            Log.i("TAG", details.SalePrice + "总价:" + totalAmount);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String totalStr = decimalFormat.format(totalAmount);
            totalAmountTv.setText("" + totalStr);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 数量输入框焦点变化
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus clears the quantity, which runs the watcher with num 0 and sets the total
        // to "0.00" when the price is non-zero. Losing focus writes back the text read at that
        // moment, which runs the watcher again.
        switch (v.getId()) {
            case R.id.number_material_details_et:
                TextView ss = (TextView) v;
                String s = ss.getText().toString();
                if (hasFocus) {//获得焦点
                    numberTv.setText("");
                } else {
                    numberTv.setText(s);
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN can hide the keyboard; other events go to the window first and then to
        // onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (shouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds. Example: an EditText at (100,200) that is 300 by 80 keeps the keyboard for 100<x<400
     * and 200<y<280. The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    private boolean shouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void Bind(String response) {
        Log.i("TAG", "获取到的材料详情:" + response);
        JSONObject object = JSON.parseObject(response);
        // The data member is read as a string and parsed again into its own object.
        JSONObject jsonObject = JSON.parseObject(object.getString("data"));
        if (details == null) {
            details = new Material.MaterialDetails();
        }
        details.Id = jsonObject.getIntValue("id");
        details.Name = jsonObject.getString("name");//名称
        details.BarCode = jsonObject.getString("barCode");//条形码
        details.Spec = jsonObject.getString("spec");//规格
        details.BrandName = jsonObject.getString("brandname");//品牌
        details.CategoryName = jsonObject.getString("categoryName");//分类
        details.Locality = jsonObject.getString("locality");//产地
        details.Unit = jsonObject.getString("unitName");//单位
        details.ImgUrl = jsonObject.getString("imgPath");//图片
        details.SalePrice = jsonObject.getDoubleValue("salePrice");//销售价格
        details.Number = jsonObject.getDoubleValue("number");//数量
        details.TotalAmount = jsonObject.getDoubleValue("totalamount");//总金额
        details.Remarks = jsonObject.getString("remarks");
        // Without an image path the view keeps whatever image the layout gave it.
        if (details.ImgUrl != null && details.ImgUrl.length() != 0) {
            ImagerLoaderUtil.getInstance(this).displayMyImage(details.ImgUrl, mImgView, R.mipmap.icon_material_img);
        }
        // String concatenation turns a missing JSON value into the text "null".
        NameTv.setText("" + details.Name);
        SpecTv.setText("" + details.Spec);
        barcodeTv.setText("" + details.BarCode);
        brandTv.setText("" + details.BrandName);
        categoryTv.setText("" + details.CategoryName);
        localityTv.setText("" + details.Locality);
        unitTv.setText("" + details.Unit);
        //销售价格
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String salePrice = decimalFormat.format(details.SalePrice);
        salePriceTv.setText(salePrice);
        // Because SalePrice is set earlier, this setText makes onTextChanged show SalePrice times
        // Number; the line after next then replaces that with the server's totalamount.
        numberTv.setText("" + details.Number);
        String totalAmount = decimalFormat.format(details.TotalAmount);
        totalAmountTv.setText(totalAmount);
        // The field keeps the server total until the next keystroke recomputes it.
        this.totalAmount = details.TotalAmount;
        //配送状态
        deliveryStatus.setText(jsonObject.getString("issendStr"));
        //特点描述
        features.setText(jsonObject.getString("remarks"));
        //备注
        if (status == 1) {
            remarkTv.setText(details.Remarks + " ");
        } else {
            remarkTv.setText(details.Remarks);
        }
        // The cursor goes after the loaded quantity so that typing appends to it.
        numberTv.setSelection(numberTv.getText().length());
    }
}
