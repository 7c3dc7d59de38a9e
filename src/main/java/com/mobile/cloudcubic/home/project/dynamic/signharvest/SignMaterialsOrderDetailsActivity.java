/*
 * Shows one material line of a receipt-sign bill and lets the user edit its signed quantity.
 * onCreate reads the ids from the Intent, registers a receiver and sends a GET (request type 357);
 * onSuccess sends each response by type, and for 357 Bind fills the views, the sign-record list
 * and the image list. The edit button opens builder's dialog, whose confirm button posts the new
 * quantity (type 20872); on success the screen broadcasts refresh requests, posts an EventBus
 * event and closes. builder() creates nameEt and mDialog, and onClick reads them for the dialog
 * buttons, so those cases depend on builder having run first.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 签收单材料入口
 * */
public class SignMaterialsOrderDetailsActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    private int projectId;
    // 当前签收单id
    private int orderId;
    /**
     * Detail id sent with the new quantity in the "idstr" field of the sign POST.
     */
    private int strId;
    /**
     * Sent as orderdetailid in the detail GET; it defaults to 0 when the "id" extra is absent.
     */
    private int commodityId;
    /**
     * Read from the "orderStatus" extra; a value of 2 blocks editing in onClick. onSuccess
     * declares a local of the same name, so this field is not read there.
     */
    private int status;
    /**
     * Read from the Intent; Bind shows the edit button only when this is 1 and the server reports
     * isConfirm 0.
     */
    private int isDeliverGoods;
    // 头部图片
    private ImageView iv_commodity_pic;
    // 物料名称
    private TextView tv_commodity_name;
    // 规格型号
    private TextView tv_commodity_size;
    private TextView tv_commodit_type;
    private TextView tv_commodity_brand;
    private TextView tv_commodity_class;
    private TextView tv_commodity_product_area;
    private TextView tv_commodity_unit;
    private TextView tv_commodity_order_count;
    private TextView tv_commodity_price;
    private TextView tv_commodity_price_count;
    private TextView tv_commodity_deliver_count;
    private TextView tv_commodity_remark;
    /**
     * Despite its prefix this is a TextView; it shows the already-confirmed count, which onClick
     * subtracts from the delivered count when it checks the new quantity.
     */
    private TextView et_commodity_check_count;
    /**
     * Replaced on every builder() call; onClick cancels whichever dialog is current.
     */
    private Dialog mDialog;
    /**
     * Input field of the current dialog; onClick reads it when the confirm button is pressed.
     */
    private EditText nameEt;

    private ListViewScroll recyvCommodity; //签收记录列表
    private CommodityDetailsAdapter mCommodityAdapter;
    /**
     * The same list instance is handed to the adapter and never reassigned; Bind clears and
     * refills it, then notifies the adapter.
     */
    private List<OrderConfirmRemark> mCommodityList = new ArrayList<>();//签收记录数据
    /**
     * Image entries from imgPathArray; the image-count row turns them into a preview list.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();
    private Button btn_order_check;

    private BroadCast mBroadReceiver; //广播接收

    private PullToRefreshScrollView mScrollView;

    /**
     * Receives the "commodity_details" action registered in initViews and reloads the details only
     * when the isRefresh extra is true.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("commodity_details")) {
                boolean refreshView = intent.getBooleanExtra("isRefresh", false);
                if (refreshView) {
                    getData();
                }
            }
        }
    }

    protected void onBackClick(View view) {
        finish();
    }

    protected void onIntentClick(View view) {


    }

    @Override
    protected String setTitleString() {
        return "材料详情";
    }

    /**
     * initViews looks up its views in this layout after super.onCreate has run.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_fragment_commodity_detail);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getIntExtra("projectId", 0);
        // orderId 代表签收单id
        orderId = getIntent().getIntExtra("orderId", 0);
        // commodityId 代表订单明细id
        commodityId = getIntent().getIntExtra("id", 0);
        strId = getIntent().getIntExtra("strId", 0);
        isDeliverGoods = getIntent().getIntExtra("isDeliverGoods", 0);
        status = getIntent().getIntExtra("orderStatus", 0);
        //控件初始化
        initViews();
        // Called after initViews because onSuccess uses mScrollView and the bound views.
        getData();
    }

    /**
     * 加载布局
     */
    private void initViews() {

        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregisterReceiver throws.
        mBroadReceiver = new BroadCast(); //广播接收
        IntentFilter filter = new IntentFilter("commodity_details");
        registerReceiver(mBroadReceiver, filter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);
        // Mode.BOTH also turns on pull-up, which does no paging and only ends the refresh
        // animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        iv_commodity_pic = (ImageView) findViewById(R.id.iv_commodity_pic);
        findViewById(R.id.now_img_count_rela).setOnClickListener(this);
        tv_commodity_name = (TextView) findViewById(R.id.tv_commodity_name);
        tv_commodity_size = (TextView) findViewById(R.id.tv_commodity_size);
        tv_commodit_type = (TextView) findViewById(R.id.tv_commodit_type);
        tv_commodity_brand = (TextView) findViewById(R.id.tv_commodity_brand);
        tv_commodity_class = (TextView) findViewById(R.id.tv_commodity_class);
        tv_commodity_product_area = (TextView) findViewById(R.id.tv_commodity_product_area);
        tv_commodity_unit = (TextView) findViewById(R.id.tv_commodity_unit);
        tv_commodity_order_count = (TextView) findViewById(R.id.tv_commodity_order_count);
        tv_commodity_price = (TextView) findViewById(R.id.tv_commodity_price);
        tv_commodity_price_count = (TextView) findViewById(R.id.tv_commodity_price_count);
        tv_commodity_deliver_count = (TextView) findViewById(R.id.tv_commodity_deliver_count);
        tv_commodity_remark = (TextView) findViewById(R.id.tv_commodity_remark);
        et_commodity_check_count = (TextView) findViewById(R.id.et_commodity_check_count);

        btn_order_check = (Button) findViewById(R.id.btn_order_check);
        // Only the label is fixed here; Bind decides whether the button is visible.
        btn_order_check.setText("编辑签收");
        btn_order_check.setOnClickListener(this);
        recyvCommodity = (ListViewScroll) findViewById(R.id.commodity_list);
        ScrollConstants.setListViewEmpty(recyvCommodity, this);
        mCommodityAdapter = new CommodityDetailsAdapter(this, mCommodityList);
        recyvCommodity.setAdapter(mCommodityAdapter);
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        // The loading dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        // Request type 357 sends the response to Bind; orderdetailid carries commodityId and
        // signId carries the bill id.
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=goodsdetail&orderdetailid="
                + commodityId + "&signId=" + orderId, 357, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    /**
     * There is no further page to load, so the spinner stops at once.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The status check applies to every request type; any non-200 status shows the server's
        // msg in an alert.
        JSONObject json = Utils.jsonIsTrue(result);
        int status = json.getIntValue("status");
        if (status == 200) {
            if (requestType == 357) {
                Bind(result);
            } else if (requestType == 732) {
                getData();
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            } else if (requestType == 20872) {
                JSONObject userJson = Utils.jsonIsTrue(result);
                if (userJson.getIntValue("status") == 200) {
                    // Asks receivers of both actions to refresh, including this screen's own
                    // receiver, before the activity finishes.
                    BRConstants.sendBroadcastActivity(this, new String[]{"commodity_details"}, true);
                    BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                    EventBus.getDefault().post("OrderDetails");
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, userJson.getString("msg"));
                    finish();
                } else {
                    DialogBox.alert(this, userJson.getString("msg"));
                }
            }
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }


    @Override
    public void onFailure(Object error, int requestType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        // The edit button, the image row and both dialog buttons all route here; the two dialog
        // cases read fields that builder() sets.
        switch (v.getId()) {
            //编辑签收数量
            case R.id.btn_order_check:
                // 状态为2说明已拒单

                if (status == 2) {
                    // status here is the field from "orderStatus", not the local in onSuccess.
                    ToastUtils.showShortCenterToast(this, "已拒单材料不可签收！");
                } else {
                    builder();
                }
                break;
            case R.id.now_img_count_rela:
                // 查看当前图片
                if (mFileList.size() > 0) {
                    // Each file path is turned into a full URL; the preview always opens at index
                    // 0.
                    ArrayList<FileProjectDynamic> lists = new ArrayList<>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                        fileProjectDynamic.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        lists.add(fileProjectDynamic);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(lists, 0, "预览");
                }
                break;
            // 确认签收数量
            case R.id.query_added_area_name_dialog:
                // The trimmed text is both validated and sent, so surrounding spaces never reach
                // the server.
                String name = nameEt.getText().toString().trim();
                // 校验签收数量
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(this, "签收数量不能为空");
                    return;
                } else if (Utils.setDouble(name) == 0) {
                    ToastUtils.showShortToast(this, "签收数量不能为0");
                    return;
                }
                try {
                    // Limits the new quantity to delivered minus already confirmed, and only when
                    // something was delivered; for example, delivered "10" and confirmed "4.0"
                    // allow at most 6, so 7 is rejected. If either text fails to parse, the check
                    // is skipped and the request still goes out.
                    if (Float.valueOf(tv_commodity_deliver_count.getText().toString()) > 0 && Float.valueOf(name) > Float.valueOf(tv_commodity_deliver_count.getText().toString()) - Float.valueOf(et_commodity_check_count.getText().toString())) {
                        ToastUtils.showShortToast(this, "签收数量不能大于发货数量");
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // The server expects "detailId|quantity". The trimmed value that was validated
                // above is sent.
                map.put("idstr", strId + "|" + name);
                map.put("v", "1");
                // Type 20872 is handled in onSuccess; signbillid carries the bill id.
                _Volley().volleyStringRequest_POST("/mobilehandle/materialapply/"
                        + "goodsdistribution.ashx?action=updateordersign" + "&signbillid=" + orderId, 20872, map, this);
                // The dialog closes as soon as the request is sent, before any response; the
                // loading dialog stays until the reply arrives.
                mDialog.cancel();
                break;

            case R.id.close_added_area_name_dialog:
                mDialog.cancel();
                break;
        }

    }

    /**
     * Inflates a fresh dialog on each call. Because it cannot be cancelled by back or by touching
     * outside, only the close and confirm buttons dismiss it, and both route to onClick.
     */
    private void builder() {
        View mView = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_fragment_commodity_detail_dialog, null);
        TextView title = (TextView) mView.findViewById(R.id.title_area_name_dialog);
        TextView nametx = (TextView) mView.findViewById(R.id.name_tx);
        title.setText("编辑签收数量");
        nametx.setText("签收数量");
        ImageView close = (ImageView) mView.findViewById(R.id.close_added_area_name_dialog);
        nameEt = (EditText) mView.findViewById(R.id.name_added_area_name_dialog);
        nameEt.setHint("请输入数量");
        // Accepts digits, a sign and a decimal point, so decimal quantities can be entered.
        nameEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        Button btn = (Button) mView.findViewById(R.id.query_added_area_name_dialog);
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(mView);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // Listeners are set after show(); both buttons fall through to this activity's onClick.
        close.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    // 赋值
    private void Bind(String result) {
        JSONObject datab = JSON.parseObject(result);
        String data = datab.getString("data");
        JSONObject json = JSON.parseObject(data);
        //图片显示

        ImagerLoaderUtil.getInstance(this).displayMyImage(json.getString("imgPath"), iv_commodity_pic, R.mipmap.icon_material_img);
        //商品名称
        tv_commodity_name.setText(json.getString("name"));
        //规格型号
        tv_commodity_size.setText(json.getString("spec"));
        //材料编码
        tv_commodit_type.setText(json.getString("barCode"));
        //品牌
        tv_commodity_brand.setText(json.getString("brandname"));
        //类型
        tv_commodity_class.setText(json.getString("categoryName"));
        //产地
        tv_commodity_product_area.setText(json.getString("locality"));
        //单位
        tv_commodity_unit.setText(json.getString("unitName"));
        //订单数量
        tv_commodity_order_count.setText(json.getString("number") + "");
        //单价
        tv_commodity_price.setText(json.getString("salePrice"));
        //合计
        tv_commodity_price_count.setText(json.getString("totalamount"));
        //发货数量
        tv_commodity_deliver_count.setText(json.getIntValue("postQty") + "");
        //签收数量
        et_commodity_check_count.setText(json.getFloat("confirmCount") + "");

        //备注
        tv_commodity_remark.setText(json.getString("remark"));
        // When isViewPrice is 0, both price labels (tv9, tv10) and their values are hidden
        // together.
        if (json.getIntValue("isViewPrice") == 0) {
            findViewById(R.id.tv9).setVisibility(View.GONE);
            findViewById(R.id.tv10).setVisibility(View.GONE);
            tv_commodity_price.setVisibility(View.GONE);
            tv_commodity_price_count.setVisibility(View.GONE);
        }
        // Hides the button once the confirmed count reaches what was delivered, or, when nothing
        // was delivered, what was ordered. For example, postQty 10 and confirmCount 10 hide it;
        // postQty 0, number 5 and confirmCount 5 also hide it.
        if (json.getIntValue("postQty") > 0 && json.getIntValue("confirmCount") >= json.getIntValue("postQty")) {
            btn_order_check.setVisibility(View.GONE);
        } else if (json.getIntValue("postQty") <= 0 && json.getIntValue("confirmCount") >= json.getIntValue("number")) {
            btn_order_check.setVisibility(View.GONE);
        } else {
            btn_order_check.setVisibility(View.VISIBLE);
        }
        // Cleared first so that a refresh replaces the rows instead of adding to them.
        mCommodityList.clear();

        JSONArray logArr = JSON.parseArray(json.getString("rows"));
        if (logArr != null) {
            for (int i = 0; i < logArr.size(); i++) {
                // Each element is turned back into text and parsed again as its own object.
                JSONObject jsonArray = JSON.parseObject(logArr.get(i).toString());
                if (jsonArray != null) {
                    OrderConfirmRemark formRecord = new OrderConfirmRemark();
                    formRecord.id = jsonArray.getIntValue("id");
                    formRecord.signDate = jsonArray.getString("signDate");
                    formRecord.remarkAll = jsonArray.getString("remarkAll");
                    formRecord.status = jsonArray.getIntValue("status");

                    formRecord.createTime = jsonArray.getString("createTime");
                    formRecord.createName = jsonArray.getString("createName");
                    formRecord.imgUrl = jsonArray.getString("writestr");
                    formRecord.signName = jsonArray.getString("signName");
                    formRecord.Avatars = jsonArray.getString("Avatars");
                    // amount is kept twice: as an int here and as the raw string in count.
                    formRecord.amount = jsonArray.getIntValue("amount");
                    formRecord.count = jsonArray.getString("amount");
                    formRecord.remark = jsonArray.getString("remark");
                    mCommodityList.add(formRecord);
                }
            }
        }
        mCommodityAdapter.notifyDataSetChanged();
        // Every branch here sets visibility, so this block replaces the quantity-based result
        // above: the button shows only when isConfirm is 0 and isDeliverGoods is 1.
        if (json.getIntValue("isConfirm") == 0) {
            if (isDeliverGoods == 1) {
                btn_order_check.setVisibility(View.VISIBLE);
            } else {
                btn_order_check.setVisibility(View.GONE);
            }
        } else {
            btn_order_check.setVisibility(View.GONE);
        }
        // Reads the "status" extra, which is separate from the "orderStatus" extra stored in the
        // field; a value of 3 hides the button whatever was decided above.
        if (getIntent().getIntExtra("status", 0) == 3) {
            btn_order_check.setVisibility(View.GONE);
        }
        //获取图片列表
        mFileList.clear();
        JSONArray arr1 = json.getJSONArray("imgPathArray");
        if (arr1 != null) {
            for (int i = 0; i < arr1.size(); i++) {
                JSONObject jsonObject = arr1.getJSONObject(i);
                if (jsonObject != null) {
                    ProjectFile bean = new ProjectFile();
                    bean.id = jsonObject.getIntValue("id");
                    bean.filePath = jsonObject.getString("path");
                    bean.fileName = jsonObject.getString("title");
                    bean.uploadTime = jsonObject.getString("createTime");
                    bean.fileSize = jsonObject.getString("size");
                    bean.uploadName = "";
                    mFileList.add(bean);
                }
            }
        }
        getTextView(R.id.tv_now_img_count).setText(mFileList.size() + "");
        // The image row is hidden when there are no images, so the preview click in onClick cannot
        // be reached with an empty list.
        if (mFileList.size() == 0) {
            findViewById(R.id.now_img_count_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.now_img_count_linear).setVisibility(View.VISIBLE);
        }
    }
}
