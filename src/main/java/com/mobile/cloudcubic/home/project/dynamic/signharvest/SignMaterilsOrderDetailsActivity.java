/*
 * Shows one material line of a sign-for order and lets the user edit its signed quantity. onCreate
 * reads the ids from the intent, initViews wires the views and registers a receiver, and getData
 * sends a GET tagged 357 whose reply onSuccess hands to Bind; Bind fills the product fields, the
 * sign records list, the attachment row and the button state. The "编辑签收" button opens a dialog,
 * and its confirm button checks the quantity before a POST tagged 20872. When that POST succeeds,
 * refresh broadcasts go out, "OrderDetails" is posted on EventBus and the page closes. A
 * "commodity_details" broadcast carrying isRefresh true makes the page fetch again.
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

/**
 * 订单签收管理==订单签收详情页面(列表单击)
 */
public class SignMaterilsOrderDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private ListViewScroll recyvCommodity;
    private CommodityDetailsAdapter mCommodityAdapter;
    /**
     * Shared with mCommodityAdapter, so Bind clears and refills this same list and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    private List<OrderConfirmRemark> mCommodityList = new ArrayList<>();
    /**
     * Filled by Bind from imgPathArray and read when the attachment row is tapped; its size also
     * drives the count label and whether the row is shown.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();

    private ImageView iv_commodity_pic;//商品图片（订单基础信息）
    private TextView tv_commodity_name;//商品名称
    private TextView tv_commodity_size;//商品规格
    private TextView tv_commodit_type;//商品条码
    private TextView tv_commodity_brand;//商品品牌
    private TextView tv_commodity_class;//商品分类
    private TextView tv_commodity_product_area;//商品产地
    private TextView tv_commodity_unit;//商品单位
    private TextView tv_commodity_order_count;//商品订单数量
    private TextView tv_commodity_price;//商品单价
    private TextView tv_commodity_price_count;//商品总金额
    /**
     * Bind writes postQty here as integer text, and the confirm check parses it back with
     * Float.valueOf.
     */
    private TextView tv_commodity_deliver_count;//商品发货数量
    private TextView tv_commodity_remark;//商品订单备注
    /**
     * Bind writes confirmCount here as a float, for example "3.0"; the confirm check subtracts it
     * from the delivered count.
     */
    private TextView et_commodity_check_count;//商品签收数量
    private Button btn_order_check;//商品编辑签收
    private BroadCast mBroadReceiver;

    private PullToRefreshScrollView mScrollView;
    /**
     * Sent as signId in the detail GET and as signbillid in the sign POST.
     */
    private int orderId;//订单id
    /**
     * Read from the "id" extra and sent as orderdetailid in the detail GET.
     */
    private int commodityId;//商品ID
    private int projectId;
    /**
     * Put before the "|" in the idstr value of the sign POST.
     */
    private int strId;
    /**
     * Only the value 1 lets Bind show the sign button while the order is not yet confirmed.
     */
    private int isDeliverGoods;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_fragment_commodity_detail);
    }

    private void initViews() {
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("commodity_details");
        registerReceiver(mBroadReceiver, filter);
        mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.plsv_order);
        // Both pull directions are enabled, but only a pull down reloads; a pull up just ends the
        // indicator.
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
        btn_order_check.setText("编辑签收");
        btn_order_check.setOnClickListener(this);

        recyvCommodity = (ListViewScroll) findViewById(R.id.commodity_list);
        ScrollConstants.setListViewEmpty(recyvCommodity, this);//列表没有数据时的默认显示
        mCommodityAdapter = new CommodityDetailsAdapter(this, mCommodityList);
        recyvCommodity.setAdapter(mCommodityAdapter);

    }

    /**
     * Every reload goes through here; tag 357 routes the reply to Bind, and the loading dialog is
     * closed in onSuccess or onFailure.
     */
    private void getData() {
        setLoadingDiaLog(true);
        //订单签收详情
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=goodsdetail&orderdetailid=" + commodityId + "&signId=" + orderId, 357, this);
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

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so a pull up has nothing to load and only stops the refresh
        // animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        commodityId = getIntent().getIntExtra("id", 0);
        strId = getIntent().getIntExtra("strId", 0);
        isDeliverGoods = getIntent().getIntExtra("isDeliverGoods", 0);
        // initViews must run before getData, because the reply handlers use mScrollView, the text
        // views and the adapter that it sets up.
        initViews();
        getData();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The status check covers every tag: for any reply other than 200, the server msg is shown
        // in an alert and nothing else runs.
        JSONObject dataObject = Utils.jsonIsTrue(result);
        int status = dataObject.getIntValue("status");
        if (status != 200) {
            DialogBox.alert(this, dataObject.getString("msg"));
            return;
        }
        // Tag 357 is the detail GET, 732 reloads the details and shows the server message, and
        // 20872 is the sign POST from the dialog.
        if (flag == 357) {
            Bind(result);
        } else if (flag == 732) {
            getData();
            ToastUtils.showShortCenterToast(this, dataObject.getString("msg"));
        } else if (flag == 20872) {
            dataObject = Utils.jsonIsTrue(result);
            status = dataObject.getIntValue("status");
            if (status == 200) {
                // A successful sign asks receivers of both actions to refresh, then posts
                // "OrderDetails" on EventBus, shows the message and closes this page.
                BRConstants.sendBroadcastActivity(this, new String[]{"commodity_details"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                EventBus.getDefault().post("OrderDetails");

                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, dataObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, dataObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Both the loading dialog and the pull-to-refresh indicator are stopped, so a failed
        // request does not leave the page looking busy.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onIntentClick(View V) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Both are set by builder and read in onClick by the dialog's close and confirm buttons, so
     * they are null until the dialog has been opened once.
     */
    private EditText nameEt;
    private Dialog mDialog;

    /**
     * Each call inflates and shows a new dialog. It can't be dismissed by back or by an outside
     * tap, only by its close or confirm button, both routed to this activity's onClick.
     */
    private void builder() {

        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_fragment_commodity_detail_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title_area_name_dialog);
        TextView name_tx = (TextView) view.findViewById(R.id.name_tx);
        title.setText("编辑签收数量");
        name_tx.setText("签收数量");
        ImageView close = (ImageView) view.findViewById(R.id.close_added_area_name_dialog);
        nameEt = (EditText) view.findViewById(R.id.name_added_area_name_dialog);
        nameEt.setHint("请输入数量");
        // The number class with decimal and signed flags restricts the keyboard to numeric input.
        // Float.valueOf below still has to cope with text that is not a number.
        nameEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        Button add = (Button) view.findViewById(R.id.query_added_area_name_dialog);


        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);//返回键不关闭
        mDialog.setCanceledOnTouchOutside(false);//点击dialog外部不关闭
        mDialog.show();
        close.setOnClickListener(this);
        add.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_check:
                //编辑签收 对话框
                builder();

                break;
            case R.id.close_added_area_name_dialog:
                //  编辑签收数量——关闭按钮
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog:
                //  编辑签收数量——确定按钮
                String s = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showShortToast(this, "签收数量不能为空");
                    return;
                }
                try {
                    Float.valueOf(s);
                } catch (NumberFormatException e) {
                    ToastUtils.showShortToast(this, "请输入正确的签收数量");
                    return;
                }
                try {
                    // The limit applies only when the delivered count is above 0: the entry must
                    // not exceed delivered minus already signed. With postQty 10 and confirmCount
                    // 3.0 the limit is 7, so 8 is rejected and 7 passes. If either label fails to
                    // parse, the stack trace is printed and the request is still sent.
                    if (Float.valueOf(tv_commodity_deliver_count.getText().toString()) > 0) {
                        //不能大于待签收
                        if (Float.valueOf(s) > (Float.valueOf(tv_commodity_deliver_count.getText().toString()) - Float.valueOf(
                                et_commodity_check_count.getText().toString()))) {
                            ToastUtils.showShortToast(this, "签收数量不能大于发货数量");
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // The trimmed s that was checked above is sent, in the form "strId|quantity".
                map.put("idstr", strId + "|" + s);
                //订单签收—商品——编辑签收
                _Volley().volleyStringRequest_POST("/mobilehandle/materialapply/goodsdistribution.ashx?action=updateordersign&signbillid=" + orderId, 20872, map, this);
                // The dialog closes as soon as the request is queued, and the reply is handled in
                // onSuccess under tag 20872.
                mDialog.cancel();
                break;
            case R.id.now_img_count_rela:
                //图片和文件
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> files = new ArrayList<>();
                    for (int j = 0; j < mFileList.size(); j++) {
                        FileProjectDynamic file = new FileProjectDynamic();
                        file.url = Utils.getImageFileUrl(mFileList.get(j).filePath);
                        files.add(file);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(files, 0, "预览");//预 览（图片和文件）
                }
                break;
            default:
                break;
        }
    }

    private void Bind(String response) {
        // The reply is parsed once for the envelope and again for its "data" string, which holds
        // every field read below.
        JSONObject json = JSON.parseObject(response);
        JSONObject object = JSON.parseObject(json.getString("data"));
        ImagerLoaderUtil.getInstance(SignMaterilsOrderDetailsActivity.this).displayMyImage(
                object.getString("imgPath"), iv_commodity_pic, R.mipmap.icon_material_img);
        tv_commodity_name.setText(object.getString("name"));
        tv_commodity_size.setText(object.getString("spec"));
        tv_commodit_type.setText(object.getString("barCode"));
        tv_commodity_brand.setText(object.getString("brandname"));
        tv_commodity_class.setText(object.getString("categoryName"));
        tv_commodity_product_area.setText(object.getString("locality"));
        tv_commodity_unit.setText(object.getString("unitName"));
        tv_commodity_order_count.setText(object.getString("number") + "");//订单数量
        tv_commodity_price.setText(object.getString("salePrice"));
        tv_commodity_price_count.setText(object.getString("totalamount"));
        // postQty is shown as an int and confirmCount as a float, and these texts are what the
        // dialog's quantity check later parses.
        tv_commodity_deliver_count.setText(object.getIntValue("postQty") + "");
        et_commodity_check_count.setText(object.getFloat("confirmCount") + "");//签收数量
        tv_commodity_remark.setText(object.getString("remark"));

        // When isViewPrice is 0, the unit price and total amount are hidden together with the two
        // labels tv9 and tv10.
        if (object.getIntValue("isViewPrice") == 0) {
            //无查看单价权限，不显示
            findViewById(R.id.tv9).setVisibility(View.GONE);
            findViewById(R.id.tv10).setVisibility(View.GONE);
            tv_commodity_price.setVisibility(View.GONE);
            tv_commodity_price_count.setVisibility(View.GONE);
        }
        //签收数量大于待收数量不显示按钮
        if (object.getIntValue("postQty") > 0 && (object.getIntValue("confirmCount") >= object.getIntValue("postQty"))) {
            btn_order_check.setVisibility(View.GONE);
        } else if (object.getIntValue("postQty") <= 0 && (object.getIntValue("confirmCount") >= object.getIntValue("number"))) {
            btn_order_check.setVisibility(View.GONE);
        } else {
            btn_order_check.setVisibility(View.VISIBLE);
        }

        // Each non-null row becomes a sign record; "amount" is stored both as an int and as its
        // string form, and writestr goes to imgUrl.
        mCommodityList.clear();
        JSONArray array = JSON.parseArray(object.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject itemObject = JSON.parseObject(array.get(i).toString());
                if (itemObject != null) {
                    OrderConfirmRemark check = new OrderConfirmRemark();
                    check.id = itemObject.getIntValue("id");
                    check.signDate = itemObject.getString("signDate");
                    check.remarkAll = itemObject.getString("remarkAll");
                    check.status = itemObject.getIntValue("status");
                    check.createTime = itemObject.getString("createTime");
                    check.createName = itemObject.getString("createName");
                    check.imgUrl = itemObject.getString("writestr");
                    check.signName = itemObject.getString("signName");
                    check.Avatars = itemObject.getString("Avatars");
                    check.amount = itemObject.getIntValue("amount");
                    check.count = itemObject.getString("amount");//数量
                    check.remark = itemObject.getString("remark");//备注
                    mCommodityList.add(check);
                }
            }
        }

        mCommodityAdapter.notifyDataSetChanged();
        // This branch sets visibility in every case, so it overrides the earlier decision. The
        // button shows only when isConfirm is 0 and isDeliverGoods is 1.
        if (object.getIntValue("isConfirm") == 0) {
            if (isDeliverGoods == 1) {
                btn_order_check.setVisibility(View.VISIBLE);
            } else {
                btn_order_check.setVisibility(View.GONE);
            }
        } else {
            btn_order_check.setVisibility(View.GONE);
        }

        // Attachments are rebuilt from scratch on each bind; null entries are skipped, and
        // uploadName is set to an empty string.
        mFileList.clear();
        JSONArray imgPathArray = object.getJSONArray("imgPathArray");
        if (imgPathArray != null) {
            for (int i = 0; i < imgPathArray.size(); i++) {
                JSONObject itemObject = imgPathArray.getJSONObject(i);
                if (itemObject != null) {
                    ProjectFile file = new ProjectFile();
                    file.id = itemObject.getIntValue("id");
                    file.filePath = itemObject.getString("path");
                    file.fileName = itemObject.getString("title");
                    file.uploadTime = itemObject.getString("createTime");
                    file.fileSize = itemObject.getString("size");
                    file.uploadName = "";
                    mFileList.add(file);
                }
            }
        }
        // The count label is updated even when the row is then hidden, for example "0" with
        // now_img_count_linear set to GONE.
        getTextView(R.id.tv_now_img_count).setText(mFileList.size() + "");
        if (mFileList.size() == 0) {
            findViewById(R.id.now_img_count_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.now_img_count_linear).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected String setTitleString() {
        return "材料详情";
    }

    /**
     * Listens for the "commodity_details" action registered in initViews, which this page also
     * broadcasts after a successful sign.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("commodity_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // A broadcast without the isRefresh extra defaults to false and is ignored.
                if (isRefresh) {
                    getData();
                }
            }
        }
    }

}
