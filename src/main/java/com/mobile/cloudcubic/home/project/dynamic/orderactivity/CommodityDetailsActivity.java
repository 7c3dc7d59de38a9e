/*
 * Shows one material line of an order contract. It loads the line's detail by its order-detail id
 * and fills the header views, the signing history list and the attachment count from the JSON. It
 * also lets the user view or upload the material picture and open the sign-for screen. Every
 * network reply arrives in onSuccess, where the request tag picks the branch. A picture upload is
 * chained into a second request that stores the uploaded path against goodsId, and that reply or a
 * commodity_details broadcast reloads the detail.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.CommodityDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.OrderConfirmRemark;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单合同 材料详情
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, TextWatcher, View.OnFocusChangeListener {
    /**
     * Passed unchanged to the sign-for screen; no request here uses it.
     */
    private int projectId;
    private PullToRefreshScrollView mScrollView;
    private Button btn_order_check;//订单签收
    private ImageView iv_commodity_pic;//订单详情商品图片
    private TextView tv_commodity_name;//商品名称
    private TextView tv_commodity_size;//规格
    private TextView tv_commodity_brand;//品牌
    private TextView tv_commodity_order_count;//订货数量
    private TextView tv_commodity_price;//销售单价
    private TextView tv_commodity_price_count;//销售合计
    private TextView tv_commodity_unit;//单位
    private TextView tv_commodity_product_area;//产地
    private TextView tv_commodity_class;//分类
    private TextView tv_commodity_deliver_count;//累计发货
    private TextView et_commodity_check_count;//累计签收
    private TextView tv_commodity_remark;//备注
    private CommodityDetailsAdapter mCommodityAdapter;//订单详情ListAdapter
    private ListViewScroll recyvCommodity;//累计签收ListView
    private List<OrderConfirmRemark> mCommodityList = new ArrayList<>();//累计签收ListData
    private TextView tv_commodit_type;//材质
    private int orderId;//订单ID
    private int isChonseFlow;//是否选择工作流
    private int type;//0：全部订单 1：待签收订单
    private int btnTypeShow;//按钮显示类型
    /**
     * Relative image path from the last Bind; when it is null or empty, tapping the picture opens
     * the image selector instead of the viewer.
     */
    private String ImgUrl = "";
    /**
     * Attachments from imgPathArray, rebuilt on every Bind; its size drives the count label and
     * the preview opened by tapping that row.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();
    private String ToDaySignCount;//今日签收
    private String ToDaySignUserId;// 签收人ID
    private String ToDaySignUserName;// 签收人姓名列表

    /**
     * Sent as orderdetailid when loading the detail and as orderdetailId to the sign-for screen.
     */
    private int commodityId;//订单详情ID
    /**
     * Only the value 2 is checked here, to refuse signing.
     */
    private int orderStatus;// 订单状态// 0:全部 1：待签收 2：已拒签 3：签收中 4：已签收
    /**
     * Set from the detail's id in Bind and used as the target when saving an uploaded picture
     * path; it stays 0 until the first successful load.
     */
    private int goodsId;

    /**
     * Order quantity parsed in onTextChanged; 0 when the count text is blank or cannot be parsed.
     */
    private double num;
    private TextView tv9, tv10;
    private EditText priceEt;
    /**
     * Last price × quantity, formatted to two decimals for the total view.
     */
    private double totalAmount;// 总价

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_fragment_commodity_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取上个页面传值
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        commodityId = getIntent().getIntExtra("id", 0);
        isChonseFlow = getIntent().getIntExtra("isChonseFlow", 0);
        // Defaults to -1 when absent, so neither the type 0 hiding below nor the type 1 button
        // logic in Bind applies.
        type = getIntent().getIntExtra("type", -1);
        btnTypeShow = getIntent().getIntExtra("btnTypeShow", 0);
        orderStatus = getIntent().getIntExtra("orderStatus", 0);
        ToDaySignCount = getIntent().getStringExtra("ToDaySignCount");
        ToDaySignUserId = getIntent().getStringExtra("ToDaySignUserId");
        ToDaySignUserName = getIntent().getStringExtra("ToDaySignUserName");

        // Views must be looked up before getData, because the reply handler writes straight into
        // them and the type check below needs btn_order_check.
        initViews();
        if (type == 0) {//全部订单 清单详情 隐藏按钮
            btn_order_check.setVisibility(View.GONE);
        }
        getData();
    }

    /**
     * Created and registered in initViews, unregistered in onDestroy.
     */
    BroadCast mBroadReceiver;

    /**
     * Lets another screen ask this one to reload by sending the commodity_details action with
     * isRefresh true; a broadcast without that flag is ignored.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("commodity_details")) {
                boolean isRefresh = intent.getBooleanExtra(
                        "isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            }

        }

    }

    private void initViews() {

        mBroadReceiver = new BroadCast();
        IntentFilter mFilter = new IntentFilter("commodity_details");
        registerReceiver(mBroadReceiver, mFilter);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        iv_commodity_pic = (ImageView) findViewById(R.id.iv_commodity_pic);
        // Tapping the attachment-count row opens a preview of mFileList.
        findViewById(R.id.now_img_count_rela).setOnClickListener(this);
        tv_commodity_name = (TextView) findViewById(R.id.tv_commodity_name);
        tv_commodity_size = (TextView) findViewById(R.id.tv_commodity_size);
        tv_commodit_type = (TextView) findViewById(R.id.tv_commodit_type);
        tv_commodity_brand = (TextView) findViewById(R.id.tv_commodity_brand);
        tv_commodity_class = (TextView) findViewById(R.id.tv_commodity_class);
        tv_commodity_product_area = (TextView) findViewById(R.id.tv_commodity_product_area);
        tv_commodity_unit = (TextView) findViewById(R.id.tv_commodity_unit);
        tv_commodity_order_count = (TextView) findViewById(R.id.tv_commodity_order_count);
        tv9 = (TextView) findViewById(R.id.tv9);
        tv10 = (TextView) findViewById(R.id.tv10);
        tv_commodity_price = (TextView) findViewById(R.id.tv_commodity_price);
        priceEt = (EditText) findViewById(R.id.sale_price_material_details_et);
        // The price field is live: each edit recomputes the line total in onTextChanged.
        priceEt.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
        priceEt.addTextChangedListener(this);
        priceEt.setOnFocusChangeListener(this);//获取焦点的监听
        tv_commodity_price_count = (TextView) findViewById(R.id.tv_commodity_price_count);
        tv_commodity_deliver_count = (TextView) findViewById(R.id.tv_commodity_deliver_count);
        tv_commodity_remark = (TextView) findViewById(R.id.tv_commodity_remark);
        et_commodity_check_count = (TextView) findViewById(R.id.et_commodity_check_count);
        btn_order_check = (Button) findViewById(R.id.btn_order_check);
        btn_order_check.setOnClickListener(this);
        iv_commodity_pic.setOnClickListener(this);
        recyvCommodity = (ListViewScroll) findViewById(R.id.commodity_list);
        ScrollConstants.setListViewEmpty(recyvCommodity, this);
        // The adapter holds the mCommodityList reference, so Bind refills that same list and calls
        // notifyDataSetChanged rather than creating a new adapter.
        mCommodityAdapter = new CommodityDetailsAdapter(this, mCommodityList);
        recyvCommodity.setAdapter(mCommodityAdapter);
    }

    /**
     * Loads the detail; tag 357 routes the reply to Bind in onSuccess.
     */
    private void getData() {
        // onSuccess or onFailure hides this dialog and ends any pull refresh.
        setLoadingDiaLog(true);
        //清单订单详情
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=goodsdetail&orderdetailid=" + commodityId,
                357, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews so the receiver does not stay registered after
        // the screen closes.
        unregisterReceiver(mBroadReceiver);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is paged, so pull-up has nothing to load and only stops the indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String msg, int flag) {
        // Upload reply (tag 20840): msg is the uploaded path, posted at once under tag 20872 for
        // goodsId. Returning early keeps the loading dialog up until that second reply arrives.
        if (flag == 20840) {
            Map<String, String> map = new HashMap<>();
            map.put("path", msg);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=uploadpath&id=" + goodsId, 20872, map, this);
            return;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Every other reply is checked for status 200 first; any other status shows the server msg
        // and stops, so the branches below only handle successes.
        JSONObject jsonObject = Utils.jsonIsTrue(msg);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        if (flag == 357) {//订单详情 请求成功
            Bind(msg);
        } else if (flag == 732) {
            //清单订单签收
            getData();
            ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
        } else if (flag == 20872) {
            // Stored-path reply: reloading the detail shows the new picture, and the server
            // message is toasted.
            JSONObject js = Utils.jsonIsTrue(msg);
            if (js.getIntValue("status") == 200) {
                getData();
                ToastUtils.showShortCenterToast(this, js.getString("msg"));
            } else {
                DialogBox.alert(this, js.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int flag) {
        // Clears both progress indicators so a failed request leaves neither the dialog nor the
        // pull header spinning.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, msg);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "材料详情";
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.now_img_count_rela:
                // Builds a full URL from each stored filePath and opens the preview at the first
                // file; with no attachments the tap does nothing.
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> mFileDynamic = new ArrayList<>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic file = new FileProjectDynamic();
                        file.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        mFileDynamic.add(file);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(mFileDynamic, 0, "预览");
                }

                break;
            case R.id.iv_commodity_pic:
                // No picture yet, so the user picks images to upload; request code 732 is matched
                // in onActivityResult.
                if (ImgUrl == null || ImgUrl.length() == 0) {
                    intent = new Intent(this, ImagesSelectorActivity.class);
                    // max number of images to be selected
                    intent.putExtra("selector_max_image_number", 9);
                    // min size of image which will be shown; to filter tiny images (mainly icons)
                    intent.putExtra("selector_min_image_size", 100000);
                    // show camera or not
                    intent.putExtra("selector_show_camera", true);
                    // pass current selected images as the initial value
                    ArrayList<String> filePath = new ArrayList<>();
                    intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                    startActivityForResult(intent, 732);
                } else {
                    // A picture exists, so it is shown alone in the photo viewer, starting at
                    // position 0.
                    ArrayList<PicsItems> img_list = new ArrayList<>();
                    PicsItems model = new PicsItems();
                    model.setImg_url(Utils.getImageFileUrl(ImgUrl));
                    img_list.add(model);
                    Intent intent1 = new Intent();
                    Bundle bb = new Bundle();
                    bb.putInt("position", 0);
                    bb.putString("title", "材料详情");
                    intent1.putExtra("data", bb);
                    intent1.putExtra("img_data", img_list);
                    intent1.setClass(this, PhotoViewActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.btn_order_check://订单签收
                // Rejected lines (status 2) cannot be signed.
                if (orderStatus == 2) {
                    ToastUtils.showShortCenterToast(this, "已拒单材料不可签收！");
                    return;
                }
                // Counts are read back from the text Bind filled in. Signing is refused only when
                // delivered and ordered are both 0; delivered 0 with ordered 5 still passes.
                if (Float.valueOf(tv_commodity_deliver_count.getText().toString()) == 0 && Float.valueOf(tv_commodity_order_count.getText().toString()) == 0) {
                    ToastUtils.showShortCenterToast(this, "发货或者订单数量是0，不能签收");
                    break;
                }
                // The sign-for screen gets the order, the line, today's signing info and both
                // counts as floats.
                intent = new Intent(this, SignForConfirmActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("projectId", projectId);
                intent.putExtra("ToDaySignCount", ToDaySignCount);
                intent.putExtra("ToDaySignUserName", ToDaySignUserName);
                intent.putExtra("ToDaySignUserId", ToDaySignUserId);
                intent.putExtra("isChonseFlow", isChonseFlow);
                intent.putExtra("orderdetailId", commodityId);
                intent.putExtra("numberCount", Float.valueOf(tv_commodity_deliver_count.getText().toString()));
                intent.putExtra("orderCount", Float.valueOf(tv_commodity_order_count.getText().toString()));
                startActivity(intent);
                break;
        }
    }

    //重写onActivityResult方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection from the image selector starts an upload; its reply comes
        // back as tag 20840.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mImageList = data.getStringArrayListExtra("selector_results");
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mImageList, 20840, this);
        }
    }

    /**
     * Fills the screen from the detail reply, whose data field is itself parsed as a JSON object.
     * The views, the history list and the attachments are all refilled, so a later refresh
     * replaces the earlier content.
     */
    private void Bind(String msg) {
        JSONObject jsonpbj = JSON.parseObject(msg);
        JSONObject obj = JSON.parseObject(jsonpbj.getString("data"));

        // Kept so a later picture upload can save its path against this id.
        goodsId = obj.getIntValue("id");

        ImgUrl = obj.getString("imgPath");
        // An empty path shows the add-picture icon, and the empty ImgUrl makes the next tap start
        // the selector.
        if (TextUtils.isEmpty(ImgUrl)) {
            iv_commodity_pic.setImageResource(R.mipmap.icon_adjunction_nor);
        } else {
            ImagerLoaderUtil.getInstance(this).displayMyImage(obj.getString("imgPath"), iv_commodity_pic, R.mipmap.icon_material_img);
        }

        tv_commodity_name.setText(obj.getString("name"));
        tv_commodity_size.setText(obj.getString("spec"));
        tv_commodit_type.setText(obj.getString("barCode"));
        tv_commodity_brand.setText(obj.getString("brandname"));
        tv_commodity_class.setText(obj.getString("categoryName"));
        tv_commodity_product_area.setText(obj.getString("locality"));
        tv_commodity_unit.setText(obj.getString("unitName"));
        tv_commodity_order_count.setText("" + obj.getString("number"));
        tv_commodity_price.setText(obj.getString("salePrice"));
        // Setting the price text fires onTextChanged, which computes price × quantity from the
        // count set just above; the next line then replaces that total with the server's
        // totalamount.
        priceEt.setText(obj.getString("salePrice"));
        tv_commodity_price_count.setText(obj.getString("totalamount"));//总价 = 单价 * 订货数量

        // These views are only hidden here; nothing in this method makes them visible again.
        if (obj.getIntValue("isViewPrice") == 0) {//===0不显示
            tv9.setVisibility(View.GONE);
            tv10.setVisibility(View.GONE);
            tv_commodity_price.setVisibility(View.GONE);
            priceEt.setVisibility(View.GONE);
            tv_commodity_price_count.setVisibility(View.GONE);
        }

        // Read with getIntValue, so a missing field shows as 0.
        tv_commodity_deliver_count.setText("" + obj.getIntValue("postQty"));//发货数量
        et_commodity_check_count.setText("" + obj.getIntValue("confirmCount"));//签收数量
        tv_commodity_remark.setText(obj.getString("remark"));//备注
        // Cleared before parsing rows so a reload does not append to the previous history.
        mCommodityList.clear();

        JSONArray json = JSON.parseArray(obj.getString("rows"));
        if (json != null) {
            for (int z = 0; z < json.size(); z++) {
                // Each row is re-parsed from its string form, and null entries are skipped.
                JSONObject json_obj = JSON.parseObject(json.get(z).toString());
                if (json_obj != null) {
                    OrderConfirmRemark model = new OrderConfirmRemark();
                    model.id = json_obj.getIntValue("id");
                    model.signDate = json_obj.getString("signDate");
                    model.remarkAll = json_obj.getString("remarkAll");
                    model.status = json_obj.getIntValue("status");
                    model.createTime = json_obj.getString("createTime");
                    model.createName = json_obj.getString("createName");
                    model.imgUrl = json_obj.getString("writestr");//签名
                    model.signName = json_obj.getString("signName");
                    model.Avatars = json_obj.getString("Avatars");
                    // amount is stored twice: as an int in amount and as the raw string in count.
                    model.amount = json_obj.getIntValue("amount");
                    model.count = json_obj.getString("amount");
                    model.remark = json_obj.getString("remark");
                    mCommodityList.add(model);
                }
            }
        }

        mCommodityAdapter.notifyDataSetChanged();
        // Only pending-signing lists change the button here; type 0 hid it in onCreate, and other
        // types keep the layout's visibility.
        if (type == 1) {//待签收订单

            if (obj.getIntValue("isConfirm") == 0
                    && btnTypeShow == 3) {//isConfirm：0 待签收状态；btnTypeShow:3 订单清单  显示签收按钮
                btn_order_check.setVisibility(View.VISIBLE);
            } else {
                btn_order_check.setVisibility(View.GONE);
            }
        }

        // Attachments are rebuilt from scratch the same way, with uploadName set to an empty
        // string.
        mFileList.clear();
        JSONArray imgPathArray = obj.getJSONArray("imgPathArray");
        if (imgPathArray != null) {
            for (int z = 0; z < imgPathArray.size(); z++) {
                JSONObject json_obj = imgPathArray.getJSONObject(z);
                if (json_obj != null) {
                    ProjectFile model = new ProjectFile();
                    model.id = json_obj.getIntValue("id");
                    model.filePath = json_obj.getString("path");
                    model.fileName = json_obj.getString("title");
                    model.uploadTime = json_obj.getString("createTime");
                    model.fileSize = json_obj.getString("size");
                    model.uploadName = "";
                    mFileList.add(model);
                }
            }
        }

        // The count row is hidden when there are no attachments, which also removes the preview
        // tap target.
        getTextView(R.id.tv_now_img_count).setText("" + mFileList.size());
        if (mFileList.size() == 0) {
            findViewById(R.id.now_img_count_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.now_img_count_linear).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The quantity comes from the order-count view that Bind fills; blank or unparsable text
        // gives 0.
        String strNum = tv_commodity_order_count.getText().toString().trim();
        if (strNum == null || strNum.length() == 0) {
            num = 0;
        } else {
            try {
                num = Utils.setDouble(strNum);
            } catch (Exception e) {
                num = 0;
            }
        }

        // An unparsable price stays 0.
        double salePrice = 0;
        try {
            salePrice = Utils.setDouble(priceEt.getText().toString());
        } catch (Exception e) {
        }
        // A zero price leaves the previous total in place instead of showing 0.00; a price of 12.5
        // with quantity 4 shows 50.00.
        if (salePrice != 0) {
            totalAmount = salePrice * num;// 总价
            Log.i("TAG", salePrice + "总价:" + totalAmount);
            DecimalFormat df = new DecimalFormat("0.00");
            String totalAmountStr = df.format(totalAmount);
            tv_commodity_price_count.setText("" + totalAmountStr);// 收款合计
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.number_material_details_et:// 材料数量
                String numberStr = ((TextView) v).getText().toString();
                break;
        }
    }
}
