/*
 * Shows one material line of a picking order and lets the user add it, edit its quantity and
 * remark, or only view it, depending on the launch extras. onCreate reads the extras, init sets up
 * editable or read-only views and requests the material detail, and onSuccess routes each response
 * by its request code: 357 feeds Bind, 20840 and 20872 chain an image upload into a path update
 * and a fresh detail fetch, and 732 closes the screen after a save. Bind stores the stock balance
 * and the rounding flag that onTextChanged and the focus and touch handlers later use to clamp and
 * round the quantity. Saving either posts to the server or, when createPurchase is 1, hands the
 * data back through EventBus or an activity result without any request.
 */
package com.mobile.cloudcubic.home.material.picking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领料材料详情
 * 增加、编辑、查看
 */
public class PickingMaterialDetailsActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    private Context context;
    private ImageActi mImgView;
    private TextView serialNumberTv;
    private TextView NameTv;
    private TextView SpecTv;
    private TextView barcodeTv;
    private TextView brandTv;
    private TextView categoryTv;
    private TextView localityTv;
    private TextView totalAmountTv;
    private TextView supplierTx;
    private EditText numberTv;
    private TextView salePriceTv;
    private TextView unitTv;
    private EditText remarkTv;
    private TextView stockTx;
    private TextView features;
    private Button mAddedBt;
    private EditText priceEt;
    private TextView deliveryStatus;// 发货状态
    private LinearLayout deliveryLinear;// 发货状态

    /**
     * Read from the "isAdd" extra; true selects the request without detailId, the "添加" label and
     * the add branches on save, while false loads the saved line by id.
     */
    private boolean isAdd; // 来去记录进入方式  false已保存详情进入 true未保存增加进入

    private Material.MaterialDetails details;// 查出数据模型
    private int id;// 进入id
    private int goodsId; // 材料id
    private int orderId; // 订单Id
    /**
     * Only 0 enables the number and remark fields and shows the button; onClick ignores the button
     * for any other value.
     */
    private int status;// 显示类型 0 可编辑录入 1代表已保存的详情
    /**
     * Quantity parsed from numberTv; onTextChanged keeps it at most repertoryBlance, and it is 0
     * when the text is empty or fails to parse.
     */
    private double num;

    /**
     * Set by Bind before the number field is filled, so the clamp in onTextChanged applies to the
     * loaded quantity; it stays 0 until the first response arrives.
     */
    private double repertoryBlance;//当前库存余量
    /**
     * When 1, saving sends no request: an add posts a list through EventBus and an edit returns an
     * activity result.
     */
    private int createPurchase; //辅材拾料，创建采购
    private int isNailSupply; //是否安装队辅材拾料 0代表否 1代表是
    private int property; //是否独有 0代表否 1代表是
    private LinearLayout price_linear;
    private int proposedId;//采购id
    /**
     * count and remark come from the intent and, when createPurchase is 1, replace the loaded
     * quantity and remark at the end of Bind.
     */
    private double count;
    private String remark;
    /**
     * Returned under "position" only when isNailSupply is 1; otherwise orderId is returned under
     * that key.
     */
    private int position;
    private int projectId;
    private int storehouse;
    /**
     * Last line total: price times num from onTextChanged, or the server total written by Bind.
     */
    private double totalAmount;

    /**
     * Set by Bind; when 1, a quantity containing a decimal point is rounded up when the field
     * loses focus or on a press outside it.
     */
    private int isKeepInt;//是否取整 0 否 1 是

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        context = this;
        // Extras are read before init because init uses status, isAdd and the ids to lay out the
        // views and build the request URL.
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
        projectId = getIntent().getIntExtra("projectId", 0);
        storehouse = getIntent().getIntExtra("storehouse", 0);
        // id stays 0 in add mode, where the request carries no detailId.
        if (!isAdd) {
            id = getIntent().getIntExtra("id", 0);
        }
        init();
    }

    /**
     * 初始控制器
     */
    private void init() {
        mAddedBt = findViewById(R.id.added_material_details_bt);// 保存,增加
        price_linear = findViewById(R.id.price_linear);// 销售单价

        mImgView = findViewById(R.id.img_material_details);
        serialNumberTv = findViewById(R.id.serial_number_material_details);
        NameTv = findViewById(R.id.name_material_details);
        SpecTv = findViewById(R.id.spec_material_details);
        barcodeTv = findViewById(R.id.barcode_material_details);
        brandTv = findViewById(R.id.brand_name_material_details);
        categoryTv = findViewById(R.id.category_material_details);
        localityTv = findViewById(R.id.locality_material_details);
        unitTv = findViewById(R.id.unit_material_details);
        numberTv = findViewById(R.id.number_material_details_et);
        priceEt = findViewById(R.id.sale_price_material_details_et);
        salePriceTv = findViewById(R.id.sale_price_material_details);
        totalAmountTv = findViewById(R.id.total_amount_material_details);
        supplierTx = findViewById(R.id.supplier_tx);
        stockTx = findViewById(R.id.stock_tx);
        remarkTv = findViewById(R.id.remark_material_details);
        features = findViewById(R.id.features);
        deliveryStatus = findViewById(R.id.delivery_status);
        deliveryLinear = findViewById(R.id.delivery_status_linear);
        // In edit mode the extra "type" picks the price view: 1 makes the editable priceEt
        // visible, any other value the read-only salePriceTv.
        if (status == 0) {// 可编辑
            if (getIntent().getIntExtra("type", 0) == 1) {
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
            remarkTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            numberTv.setSelection(numberTv.getText().length());
            remarkTv.setSelection(remarkTv.getText().length());
            mAddedBt.setVisibility(View.VISIBLE);// 显示保存按钮
            if (isAdd) {
                mAddedBt.setText("添加");// 增加进入
            } else {
                mAddedBt.setText("保存");// 正常进入
            }
        } else {// 详情
            // Read-only mode does not enable the fields and shows the sale price text and the
            // delivery status row.
            remarkTv.setMinLines(1);
            salePriceTv.setVisibility(View.VISIBLE);
            deliveryLinear.setVisibility(View.VISIBLE);
            remarkTv.setText(" ");
        }
        mImgView.setOnClickListener(this);
        mAddedBt.setOnClickListener(this);
        // Listeners are attached before the request so the setText calls in Bind already run
        // onTextChanged, which clamps the loaded quantity and recomputes the total.
        numberTv.addTextChangedListener(this);
        numberTv.setOnFocusChangeListener(this);
        priceEt.addTextChangedListener(this);
        priceEt.setOnFocusChangeListener(this);
        // details starts empty so the image click can test ImgUrl before any response has arrived.
        details = new Material.MaterialDetails();
        setLoadingDiaLog(true);
        // Both requests use code 357, which onSuccess routes to Bind; only the saved-line request
        // adds detailId and oderId.
        if (isAdd) {// 增加
            _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=materialdetail&goodsId=" + goodsId + "&projectId=" + projectId + "&storehouse=" + storehouse, 357, this);// 请求数据
        } else {// 进入
            _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=materialdetail&detailId=" + id + "&goodsId=" + goodsId + "&oderId=" + orderId + "&projectId=" + projectId + "&storehouse=" + storehouse, 357, this);// 请求数据
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches no view consumed, as Activity.dispatchTouchEvent calls
        // onTouchEvent just then. On a press outside the number field with isKeepInt 1, a decimal
        // quantity is rounded up: "2.3" gives Math.ceil 3.0, shown as "3.0", followed by a toast
        // naming the material.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyboard(numberTv, event)) {
                if (isKeepInt == 1) {//0 否 1 是
                    String number = numberTv.getText().toString().trim();
                    if (number.contains(".")) {//进行取整
                        numberTv.setText(Math.ceil(Utils.setDouble(number)) + "");
                        ToastUtils.showShortCenterToast(PickingMaterialDetailsActivity.this, "材料[" + NameTv.getText().toString() + "]的数量已自动进位取整");
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    // 点击位置在控件区域以外时返回 true
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // A null view counts as inside, so nothing is rounded. The bounds test is strict, so a
        // press exactly on an edge counts as outside.
        if (v != null) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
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
    public void onSuccess(String result, int id) {
        // 20840 is the response of the image upload started in onActivityResult; its body is sent
        // unparsed as the "path" form field, answered under 20872, and the loading dialog stays up
        // across this hop.
        if (id == 20840) {
            Map<String, String> map = new HashMap<>();
            map.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=uploadpath&id=" + goodsId, 20872, map, PickingMaterialDetailsActivity.this);
        } else {
            // Every other code hides the loading dialog and is handled only when the JSON status
            // is 200; any other status shows its message through DialogBox.alertFins.
            setLoadingDiaLog(false);
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // After the path update the detail is fetched again with the same URL as init, so
                // Bind shows the new image.
                if (id == 20872) {
                    obj = Utils.jsonIsTrue(result);
                    if (obj.getIntValue("status") == 200) {
                        setLoadingDiaLog(true);
                        if (isAdd) {// 增加
                            _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=materialdetail&goodsId=" + goodsId + "&projectId=" + projectId + "&storehouse=" + storehouse, 357, PickingMaterialDetailsActivity.this);
                        } else {// 进入
                            _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=materialdetail&detailId=" + this.id + "&goodsId=" + goodsId + "&oderId=" + orderId + "&projectId=" + projectId + "&storehouse=" + storehouse, 357, PickingMaterialDetailsActivity.this);
                        }
                        ToastUtils.showShortCenterToast(PickingMaterialDetailsActivity.this, obj.getString("msg"));
                    } else {
                        DialogBox.alert(PickingMaterialDetailsActivity.this, obj.getString("msg"));
                    }
                } else if (id == 357) {
                    Bind(result);
                } else if (id == 732) {
                    // 732 answers savesinglematerial or editsinglematerial; true is posted on the
                    // default EventBus before the screen closes.
                    obj = JSON.parseObject(result);
                    ToastUtils.showShortToast(context, obj.getString("msg"));
                    EventBus.getDefault().post(true);
                    finish();
                }
            } else {
                DialogBox.alertFins(context, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // Any failed request, whatever its code, only hides the loading dialog and passes the
        // error to Config.setRequestFailure; the screen stays open.
        setLoadingDiaLog(false);
        Config.setRequestFailure(PickingMaterialDetailsActivity.this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_material_details:// 配图
                // With no image yet, a press opens the multi-image selector (up to 9 images,
                // camera shown, minimum size 100000) under activity request code 732, handled by
                // onActivityResult and separate from the network code 732 in onSuccess.
                if (details.ImgUrl == null || details.ImgUrl.length() == 0) {
                    Intent intent = new Intent(context, ImagesSelectorActivity.class);
                    // max number of images to be selected
                    intent.putExtra("selector_max_image_number", 9);
                    // min size of image which will be shown; to filter tiny images
                    intent.putExtra("selector_min_image_size", 100000);
                    // show camera or not
                    intent.putExtra("selector_show_camera", true);
                    // pass current selected images as the initial value
                    intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                    // start the selector
                    startActivityForResult(intent, 732);
                } else {
                    //查看大图
                    List<PicsItems> list = new ArrayList<>();
                    // With an image, its single URL is wrapped in a one-item list and opened in
                    // PhotoViewActivity at position 0.
                    PicsItems item = new PicsItems();
                    item.setImg_url(Utils.getImageFileUrl(details.ImgUrl));
                    list.add(item);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    bundle.putString("title", "材料详情");
                    intent.putExtra("data", bundle);
                    intent.putExtra("img_data", (Serializable) list);
                    intent.setClass(PickingMaterialDetailsActivity.this, PhotoViewActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.added_material_details_bt:// 保存,增加
                // The button works only in edit mode; a quantity that is empty, unparsable or 0
                // stops the save with a toast.
                if (status == 0) {
                    String remark = remarkTv.getText().toString();
                    String sNum = numberTv.getText().toString();
                    try {
                        num = Utils.setDouble(sNum);
                    } catch (Exception e) {
                        num = 0;
                    }
                    if (num == 0) {
                        ToastUtils.showShortToast(PickingMaterialDetailsActivity.this, "材料数量不能为0");
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("num", num + "");
                    map.put("remark", remark + "");
                    setLoadingDiaLog(true);
                    if (isAdd) {// 添加
                        // Add with createPurchase 1 sends no request: one
                        // AuxiliaryPurchaseMaterialList built from the loaded details, with count
                        // set to the entered quantity and j_number to the loaded Number, is posted
                        // on EventBus, AuxiliaryPickingMaterialsActivity is removed from the
                        // application's activity list, and this screen finishes.
                        if (createPurchase == 1) {//辅材拾料，创建采购
                            setLoadingDiaLog(false);
                            List<Material.AuxiliaryPurchaseMaterialList> lists = new ArrayList<>();
                            Material.AuxiliaryPurchaseMaterialList data = new Material.AuxiliaryPurchaseMaterialList();
                            data.id = goodsId;
                            data.name = details.Name;
                            data.j_number = details.Number + "";
                            data.j_property = property; // 是否独有 0代表否 1代表是
                            data.spec = details.Spec;
                            data.barCode = details.BarCode;
                            data.brandName = details.BrandName;
                            data.categoryName = details.CategoryName;
                            data.repertoryBlance = repertoryBlance;// 当前库存余量
                            data.j_salePrice = details.SalePrice + "";
                            data.imgPath = details.ImgUrl;
                            data.remark = remark;
                            data.count = num;
                            lists.add(data);
                            EventBus.getDefault().post(lists);
                            SysApplication.getInstance().removeActivity(AuxiliaryPickingMaterialsActivity.class);
                            finish();
                        } else {
                            // Otherwise quantity and remark are posted as form fields; the 732
                            // response in onSuccess closes the screen.
                            _Volley().volleyStringRequest_POST("/newmobilehandle/SaleBill.ashx?action=savesinglematerial&orderId=" + orderId + "&goodsId=" + goodsId + "&projectId=" + projectId + "&storehouse=" + storehouse, 732, map, this);
                        }
                    } else {// 保存
                        // Edit with createPurchase 1 returns result code 25426 carrying the raw
                        // price text, the quantity, the position value and the remark, without a
                        // request.
                        if (createPurchase == 1) {
                            setLoadingDiaLog(false);
                            Intent intent = new Intent();
                            intent.putExtra("price", priceEt.getText().toString());
                            intent.putExtra("count", num);
                            if (isNailSupply == 1) {
                                intent.putExtra("position", position);
                            } else {
                                intent.putExtra("position", orderId);
                            }
                            intent.putExtra("remark", remark);
                            //返回数据给外层页面
                            setResult(25426, intent);
                            finish();
                        } else {
                            // The edit request names the line only by id and projectId, unlike the
                            // add request, which sends orderId, goodsId and storehouse.
                            _Volley().volleyStringRequest_POST("/newmobilehandle/SaleBill.ashx?action=editsinglematerial&id=" + id + "&projectId=" + projectId, 732, map, this);
                        }
                    }
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with RESULT_OK uploads; a cancelled picker leaves the image as it
        // was. The upload answers under 20840, starting the chain in onSuccess.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(pathList, 20840, this);

            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shared by numberTv and priceEt, so an edit to either recomputes the total; quantity is
        // always read from numberTv and price from priceEt, not from s.
        String sNum = numberTv.getText().toString().trim();
        if (sNum != null && sNum.length() != 0) {
            try {
                num = Utils.setDouble(sNum);
            } catch (Exception e) {
                num = 0;
            }
        } else {
            num = 0;
        }
        // A quantity above stock is replaced by the stock: with repertoryBlance 5 and "8" typed,
        // the field becomes "5.0" and num 5. The setText re-enters this method, which then finds
        // no excess.
        if (repertoryBlance < num) {
            numberTv.setText(repertoryBlance + "");
            num = repertoryBlance;
        }
        double price = 0;
        try {
            price = Utils.setDouble(priceEt.getText().toString());
        } catch (Exception e) {
            price = 0;
        }
        // With a price of 0 or an unparsable one, the total label keeps its previous text.
        // Example: price 12.5 and quantity 3 give 37.5, shown as "37.50".
        if (price != 0) {
            totalAmount = price * num;
            Log.i("TAG", price + "总价:" + totalAmount);
            DecimalFormat df = new DecimalFormat("0.00");
            String totalAmount_str = df.format(totalAmount);//总价
            totalAmountTv.setText(totalAmount_str + "");//总价
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public void onFocusChange(View view, boolean b) {
        // Only the number field is handled; focus changes on priceEt match no case. Gaining focus
        // empties the field, which through onTextChanged sets num to 0; losing focus writes the
        // current text back and, with isKeepInt 1, rounds a decimal quantity up as in
        // onTouchEvent.
        switch (view.getId()) {
            case R.id.number_material_details_et:
                String number = ((TextView) view).getText().toString();
                if (b) {
                    //编辑清除
                    numberTv.setText("");
                } else {
                    numberTv.setText(number);
                    if (isKeepInt == 1) {//0 否 1 是
                        String newNumber = numberTv.getText().toString().trim();
                        if (newNumber.contains(".")) {//进行取整
                            numberTv.setText(Math.ceil(Utils.setDouble(newNumber)) + "");
                            ToastUtils.showShortCenterToast(PickingMaterialDetailsActivity.this, "材料[" + NameTv.getText().toString() + "]的数量已自动进位取整");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every press first hides the soft keyboard when the focused view is an EditText and the
        // press falls outside it, then goes through the normal dispatch, which reaches
        // onTouchEvent only if no view takes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { //把操作放在用户点击的时候
            // The focused view is passed, so the keyboard hides when the touch is outside the
            // field that holds focus.
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) { //判断用户点击的是否是输入框以外的区域
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);

                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other events follow the default order: the window's views first, then onTouchEvent.
        return onTouchEvent(ev);
    }

    private boolean shouldHideInput(View view, MotionEvent event) {
        // Only a focused EditText can trigger hiding; a null focus or another view type returns
        // false, leaving the keyboard as it is.
        if (view != null && (view instanceof EditText)) {
            int[] mLeft = {0, 0};
            view.getLocationInWindow(mLeft);
            int left = mLeft[0],
                    top = mLeft[1],
                    buttom = top + view.getHeight(),
                    right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < buttom) {
                //点击得是输入框区域 保留点击EditText 事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    //绑定赋值
    private void Bind(String result) {
        Log.i("TAG", "获取到的材料详情:" + result);
        // The response is parsed twice: the outer object's "data" field is itself parsed as JSON,
        // and every field below is read from that inner object.
        JSONObject jStr = JSON.parseObject(result);
        String data_str = jStr.getString("data");
        JSONObject jStrc = JSON.parseObject(data_str);
        // The price row is hidden when isViewPrice is 0; nothing in this screen makes it visible
        // again.
        if (jStrc.getIntValue("isViewPrice") == 0) {
            price_linear.setVisibility(View.GONE);
        }
        isKeepInt = jStrc.getIntValue("isKeepInt");//0 否 1 是
        // Stock is stored before the number field is filled further down, so onTextChanged clamps
        // against the new balance.
        repertoryBlance = jStrc.getDoubleValue("repertoryBlance");
        if (details == null) {
            details = new Material.MaterialDetails();
        }
        details.Id = jStrc.getIntValue("id");
        details.Name = jStrc.getString("name");
        details.serialNumber = jStrc.getString("j_number");
        details.BarCode = jStrc.getString("barCode");
        details.Spec = jStrc.getString("spec");
        details.BrandName = jStrc.getString("brandname");
        details.CategoryName = jStrc.getString("categoryName");
        details.Locality = jStrc.getString("locality");
        details.Unit = jStrc.getString("unitName");
        details.ImgUrl = jStrc.getString("imgPath");
        details.SalePrice = jStrc.getDoubleValue("salePrice");
        details.Number = jStrc.getDoubleValue("number");
        details.TotalAmount = jStrc.getDoubleValue("totalamount");
        details.Remarks = jStrc.getString("remarks");
        details.currentInventory = jStrc.getString("repertoryBlanceStr");
        // supplierTx is set only for a non-empty name, so an absent name leaves the layout's text
        // in place.
        try {
            String supplierName = jStrc.getString("supplierName");
            if (!TextUtils.isEmpty(supplierName)) {
                supplierTx.setText(supplierName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing image shows the add-image icon, matching onClick opening the selector;
        // otherwise the URL is loaded with icon_material_img as placeholder.
        if (details.ImgUrl != null && details.ImgUrl.length() != 0) {
            ImagerLoaderUtil.getInstance(PickingMaterialDetailsActivity.this).displayMyImage(details.ImgUrl, mImgView, R.mipmap.icon_material_img);
        } else {
            mImgView.setImageResource(R.mipmap.icon_adjunction_nor);
        }

        NameTv.setText(details.Name + "");
        serialNumberTv.setText(details.serialNumber + "");
        SpecTv.setText(details.Spec + "");
        barcodeTv.setText(details.BarCode + "");
        brandTv.setText(details.BrandName + "");
        categoryTv.setText(details.CategoryName + "");
        localityTv.setText(details.Locality + "");
        unitTv.setText(details.Unit + "");
        stockTx.setText(details.currentInventory + "");
        // Prices show two decimals, for example 12.5 as "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        String salePrice = df.format(details.SalePrice);
        salePriceTv.setText(salePrice + "");
        // Each setText here runs onTextChanged: the price first, then the quantity clamped to
        // stock, so the total is recomputed; the server total written right after replaces that
        // label and totalAmount.
        priceEt.setText(salePrice + "");
        numberTv.setText(details.Number + "");
        String totalAmount_str = df.format(details.TotalAmount);
        totalAmountTv.setText(totalAmount_str + "");
        totalAmount = details.TotalAmount;
        deliveryStatus.setText(jStrc.getString("issendStr"));
        // features receives the same "remarks" field that fills remarkTv.
        features.setText(jStrc.getString("remarks"));
        if (status == 1) {//已保存详情
            remarkTv.setText(details.Remarks);
        } else {//录入
            remarkTv.setText(details.Remarks);
        }
        // With createPurchase 1 the quantity and remark from the intent win over the loaded ones;
        // the quantity setText recomputes the label total from the price field.
        if (createPurchase == 1) {
            numberTv.setText(count + "");
            remarkTv.setText(remark);
        }
        // Puts the cursor after the final quantity text.
        numberTv.setSelection(numberTv.getText().length());
    }

}
