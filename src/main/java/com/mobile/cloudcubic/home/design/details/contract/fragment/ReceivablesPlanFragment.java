/*
 * Shows a contract's receivables plan: it loads the plan from the server, fills summary text views
 * and two lists (cost rows and per-installment proportion rows), and switches between the plan
 * view and an empty-state prompt. Every request passes this fragment as its callback, and
 * onSuccess routes by flag: 357 parses the plan, 732 handles a deletion and then reloads, and 5717
 * turns returned content into a QR code dialog. Create, edit and delete are refused unless the
 * last loaded contractStatus is 0. A receiver registered in onCreate and unregistered in onDestroy
 * reloads the plan when a "design_contract_plan" broadcast carries isRefresh true.
 */
package com.mobile.cloudcubic.home.design.details.contract.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.adapter.CostStructureAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ProportionInfoAdapter;
import com.mobile.cloudcubic.home.design.details.contract.CreatedReceivablesPlanActivity;
import com.mobile.cloudcubic.home.design.details.contract.EditReceivablesPlanActivity;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * @Description 收款计划展示页面
 */
public class ReceivablesPlanFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 , View.OnClickListener {
    /**
     * Read from the arguments that newInstance builds, then sent as query parameters on every plan
     * request and passed on to the create and edit screens.
     */
    private int projectId;
    private int id;
    private int typeId;
    /**
     * Starts at 0, so the first executeLoad sends mRefresh=0 and later ones send 1; the pull-down,
     * post-delete and broadcast reloads leave the parameter out entirely.
     */
    private int mRefresh;//刷新标记
    private PullToRefreshScrollView mScrollView;
    private RelativeLayout mNocontentRela;
    private TextView mNocontentTx;
    private Button mNocontentBtn;
    private LinearLayout mReceivablesPlanLinear;
    private View mBottomLineView;
    private TextView mContractSumPrice;
    private TextView mHirePurchase;
    private TextView mReceivablesPlan;
    private TextView mInstallmentPaymentTx;
    private TextView mFixedCollectionTx;
    private TextView mAggregateCollectionTx;
    private LinearLayout mDeleteLinear;
    private LinearLayout mEditLinear;
    private ListViewScroll mCostList;
    /**
     * Owned by mCostAdapter; getDateList clears and refills this same list instead of replacing
     * it, so the adapter keeps seeing the current rows.
     */
    private List<CostStructure> costList = new ArrayList<>();
    private CostStructureAdapter mCostAdapter;
    private ListViewScroll mProportionList;
    /**
     * Filled in place by getDateList for mProportionAdapter, and read by row position when a row's
     * code button is tapped.
     */
    private List<ProportionInfo> proportionList = new ArrayList<>();
    private ProportionInfoAdapter mProportionAdapter;
    private LinearLayout mBottomLinear;
    private Activity mContext;
    private BroadCast mBroadReceiver;
    /**
     * Comes only from the arguments and is never updated from the server response; it is forwarded
     * unchanged to the create and edit activities.
     */
    private String totalAmount;
    /**
     * Holds the server's contractStatus. It stays 0 until a load succeeds, and onClick allows
     * actions only while it is 0.
     */
    private int isShowButton;//显示按钮权限

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment_receivablesplan_fragment,container,false);
        Bundle arguments = getArguments();
        // Without arguments the ids stay 0 and totalAmount stays null, and those values are sent
        // as they are.
        if(arguments != null){
            projectId = arguments.getInt("projectId");
            id = arguments.getInt("id");
            typeId = arguments.getInt("type");
            totalAmount = arguments.getString("totalAmount");
        }
        mContext=getActivity();
        mBroadReceiver = new BroadCast();
        IntentFilter intentFilter = new IntentFilter("design_contract_plan");
        // The receiver is registered on the host activity, so onDestroy must unregister it through
        // the same mContext object.
        mContext.registerReceiver(mBroadReceiver, intentFilter);

        initView(view);

        return view;
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        // The flag 357 sends the response to getDateList through onSuccess; the loading dialog is
        // closed in onSuccess or onFailure.
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=payplandetailv1&projectId="+projectId+"&id="+id+"&type="+typeId+"&mRefresh="+mRefresh, 357, this);
        mRefresh = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mBroadReceiver);
    }

    private void initView(View view) {
        mReceivablesPlanLinear = (LinearLayout) view.findViewById(R.id.receivablesplan_linear);
        mNocontentRela = (RelativeLayout)view.findViewById(R.id.nocontent_linear);
        //添加
        mNocontentTx = (TextView)view.findViewById(R.id.nocontent_tx);
        mNocontentBtn = (Button)view.findViewById(R.id.nocontent_btn);
        mNocontentBtn.setOnClickListener(this);
        mNocontentTx.setText("暂无收款计划\n请创建");
        // The empty-state prompt shows until getDateList finds at least one cost row.
        mNocontentRela.setVisibility(View.VISIBLE);

        mContractSumPrice = (TextView)view.findViewById(R.id.contract_sumprice);
        mHirePurchase = (TextView)view.findViewById(R.id.hire_purchase);//分期付款
        mReceivablesPlan = (TextView)view.findViewById(R.id.receivables_plan);//收款计划
        mInstallmentPaymentTx = (TextView)view.findViewById(R.id.installment_payment_tx);//分期收款
        mFixedCollectionTx = (TextView)view.findViewById(R.id.fixed_collection_tx);//固定收款
        mAggregateCollectionTx = (TextView)view.findViewById(R.id.aggregate_collection_tx);//合计收款

        mBottomLineView = view.findViewById(R.id.bottom_line);
        mBottomLinear = (LinearLayout)view.findViewById(R.id.bottom_linear);
        mDeleteLinear = (LinearLayout)view.findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout)view.findViewById(R.id.measure_edit_linear);

        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);

        mCostList=(ListViewScroll) view.findViewById(R.id.cost_info_list);
        mProportionList=(ListViewScroll) view.findViewById(R.id.proportion_info_list);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        mCostAdapter = new CostStructureAdapter(mContext,costList);
        mCostList.setAdapter(mCostAdapter);

        mProportionAdapter = new ProportionInfoAdapter(mContext, proportionList);
        // Only click does anything: it opens the amount dialog for the tapped installment, using
        // its name and row id. The other callbacks are left empty.
        mProportionAdapter.setCodeClick(new ProportionInfoAdapter.onCodeClick() {
            @Override
            public void click(int position) {
                showEditSignDialog(requireActivity(), proportionList.get(position).Proportion, proportionList.get(position).id);
            }

            @Override
            public void clickCurrApplyMoney(int position) {

            }

            @Override
            public void clickCreatePay(int position) {

            }

            @Override
            public void clickPayPremium(int position) {

            }

            @Override
            public void clickRefund(int position) {

            }
        });
        mProportionList.setAdapter(mProportionAdapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=payplandetailv1&projectId="+projectId+"&id="+id+"&type="+typeId, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is nothing to page, so the indicator is completed at once so it doesn't stay
        // spinning.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // The refresh indicator is completed for every flag, including requests that did not start
        // from a pull.
        mScrollView.onRefreshComplete();
        if(flag==357){//获取收款计划数据
            getDateList(result);
        }else if(flag==732){//删除合同收款计划
            JSONObject object = Utils.jsonIsTrue(result);
            // A status of 200 means the deletion succeeded. The plan is then reloaded so the
            // screen falls back to the empty state when no cost rows remain.
            if(object.getIntValue("status") == 200){
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=payplandetailv1&projectId="+projectId+"&id="+id+"&type="+typeId, 357, this);
                ToastUtils.showShortCenterToast(mContext, object.getString("msg"));
            }else{
                DialogBox.alert(mContext, object.getString("msg"));
            }
        }else if (flag == 5717) {
            //根据合同收款金额 生成二维码
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // "data" comes back as a JSON string and is parsed again; its "content" field is
                // the text encoded into the QR image.
                String jsonString = object.getString("data");
                JSONObject dataObj = JSON.parseObject(jsonString);
                mPromptBuilder(dataObj.getString("content"));
            } else {
                DialogBox.alert(requireActivity(), object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Any failure closes the loading dialog and shows the same generic toast, whatever the
        // flag, and leaves the screen as it was.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /**
     * @Description  解析获取的数据
     */
    private void getDateList(String result) {
        JSONObject resObject = Utils.jsonIsTrue(result);
        // On a non-200 status the message is shown and the current display is left untouched.
        if(resObject.getIntValue("status") != 200){
            DialogBox.alert(mContext, resObject.getString("msg"));
            return;
        }
        // The raw result is parsed again here, and "data" is read as a string and then parsed as
        // an object. A null result returns early without changing the views.
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (jsonObject == null){
            return;
        }

        mContractSumPrice.setText(""+jsonObject.getString("totalAmount"));
        // For example, a payNumber of 3 gives "分3期付款"; a missing field reads as 0 through
        // getIntValue.
        mHirePurchase.setText("分" + jsonObject.getIntValue("payNumber") + "期付款");
        mReceivablesPlan.setText(jsonObject.getString("proposedItemName"));
        mInstallmentPaymentTx.setText(jsonObject.getString("totalFQ"));
        mFixedCollectionTx.setText(jsonObject.getString("totalGD"));
        // The contract sum and the total collection both show the response's totalAmount.
        mAggregateCollectionTx.setText(jsonObject.getString("totalAmount"));
        //是否处于保存的状态
        isShowButton = jsonObject.getIntValue("contractStatus");

        // A missing or null "gatheringRows" leaves costList empty, which later selects the
        // empty-state layout.
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("gatheringRows"));
        costList.clear();
        if(jsonArray != null) {
            for (int i=0; i<jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                CostStructure structure = new CostStructure();
                structure.id=json.getIntValue("id");
                structure.name=json.getString("name");
                structure.money=json.getString("amount");
                structure.remark=json.getString("remark");
                // A fixed label is appended to the row's "str" text so the adapter can show it in
                // front of the amount.
                structure.hirePurchase = json.getString("str")+"    费用金额：";
                costList.add(structure);
            }
        }

        // Installment rows come from "detailrows"; isShowFuKuanBtn is copied per row for the
        // adapter to use.
        JSONArray jsonArrays = JSON.parseArray(jsonObject.getString("detailrows"));
        proportionList.clear();
        if(jsonArrays != null) {
            for (int i=0; i<jsonArrays.size(); i++) {
                JSONObject json = jsonArrays.getJSONObject(i);
                ProportionInfo proportionInfo = new ProportionInfo();
                proportionInfo.id = json.getIntValue("id");
                proportionInfo.isShowFuKuanBtn = json.getIntValue("isShowFuKuanBtn");
                proportionInfo.Proportion = json.getString("payName");
                proportionInfo.remark = json.getString("remark");
                proportionInfo.hirePurchase = json.getString("primeCostScale");
                proportionInfo.installmentPayment = json.getString("totalPrimeCost");
                proportionInfo.fixedCollection = json.getString("totalIndirectCost");
                proportionInfo.aggregateCollection = json.getString("totalAmount");
                proportionList.add(proportionInfo);
            }
        }

        // Only the cost rows decide visibility: proportion rows alone, without cost rows, still
        // show the empty-state prompt and hide the delete and edit bar.
        if(costList.size()>0){
            mReceivablesPlanLinear.setVisibility(View.VISIBLE);
            mNocontentRela.setVisibility(View.GONE);
            mBottomLineView.setVisibility(View.VISIBLE);
            mBottomLinear.setVisibility(View.VISIBLE);
        }else{
            mReceivablesPlanLinear.setVisibility(View.GONE);
            mNocontentRela.setVisibility(View.VISIBLE);
            mBottomLineView.setVisibility(View.GONE);
            mBottomLinear.setVisibility(View.GONE);
        }
        // Both adapters are notified after both lists have been refilled, so the lists redraw with
        // the new data.
        mCostAdapter.notifyDataSetChanged();
        mProportionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nocontent_btn://收款计划添加
                // The same contractStatus check guards create, delete and edit; any non-zero
                // status shows the toast and stops.
                if (isShowButton != 0) {
                    ToastUtils.showShortCenterToast(mContext, "合同只有保存状态下，才允许进行此操作。");
                    return;
                }

                Intent intent = new Intent(mContext, CreatedReceivablesPlanActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", this.id);
                intent.putExtra("type", typeId);
                intent.putExtra("totalAmount", totalAmount);
                // This fragment does not reload when the activity returns; new data appears only
                // after a pull-down or the "design_contract_plan" broadcast.
                startActivity(intent);
                break;
            case R.id.measure_delete_linear://删除收款计划
                if (isShowButton != 0) {
                    ToastUtils.showShortCenterToast(mContext, "合同只有保存状态下，才允许进行此操作。");
                    return;
                }

                new AlertDialog(mContext).builder()
                        .setMsg("确定删除该收款计划？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // The deletion uses the same projectId, id and type as the load,
                                // and its reply comes back to onSuccess under flag 732.
                                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=deletepayplanv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 732, ReceivablesPlanFragment.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
            case R.id.measure_edit_linear://编辑收款计划
                if (isShowButton != 0) {
                    ToastUtils.showShortCenterToast(mContext, "合同只有保存状态下，才允许进行此操作。");
                    return;
                }

                Intent intent1 = new Intent(mContext, EditReceivablesPlanActivity.class);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("id", this.id);
                intent1.putExtra("type", typeId);
                intent1.putExtra("totalAmount", totalAmount);
                startActivity(intent1);
                break;
        }
    }

    /**
     * The parameter id hides the field of the same name, so the QR request below sends the
     * installment row's id, not the plan id.
     */
    private void showEditSignDialog(Context context, String proportion, int id) {
        //创建对话框
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context, R.style.DialogStyle).create();
        //设置对话框布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_collection_input_dialog, null);

        //设置标题
        ((TextView) contentView.findViewById(R.id.lable_title_tx)).setText(proportion + "收款金额");
        ((TextView) contentView.findViewById(R.id.iv_close)).setOnClickListener(this);
        //收款金额输入框
        final EditText mLabelNameEdit = (EditText) contentView.findViewById(R.id.et_sign_name);
        mLabelNameEdit.setHint("请输入收款金额");
        // The settings row of the shared dialog layout is hidden because this dialog only takes an
        // amount.
        contentView.findViewById(R.id.setting_relative).setVisibility(View.GONE);
        //设置确定事件

        contentView.findViewById(R.id.tv_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingDiaLog(true);

                Map<String, Object> map = new HashMap<>();
                // The amount is sent as the raw text in the field; nothing here checks its format,
                // and an empty field sends an empty string.
                map.put("money", mLabelNameEdit.getText().toString());
                map.put("fromModule", 1);
                map.put("dataId", id);
                map.put("dataType", 0);
                // A JSON POST whose reply arrives in onSuccess under flag 5717, which then builds
                // the QR dialog.
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetShouKuanQRCode", 5717, map,
                        ReceivablesPlanFragment.this);

                // The input dialog closes right after the request is sent, without waiting for the
                // reply.
                alertDialog.dismiss();
            }
        });
        // 设置点击对话框外部取消
        alertDialog.setCanceledOnTouchOutside(true);

        //清除编辑框
        contentView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLabelNameEdit.setText("");
            }
        });

        //点击右上角X，弹出框消失
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // The custom layout is set after show() so the AlertDialog's own content, which it
        // installs when shown, doesn't replace it.
        alertDialog.show();
        //将布局设置给Dialog
        alertDialog.setContentView(contentView);
        //获取当前Activity所在的窗体
        Window dialogWindow = alertDialog.getWindow();
        // AlertDialog sets this flag when its content has no input views, which would stop the
        // soft keyboard from appearing for the amount field.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//允许弹出输入法
    }

    /**
     * @Description 二维码
     */
    private void mPromptBuilder(String codeValue) {
        View promptView;
        // If inflating the layout throws, for example because requireActivity finds no attached
        // activity, the QR dialog is skipped without any message.
        try{
            promptView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_collection_pos_qr_code_activity, null);
            if(promptView == null){
                return;
            }
        }catch(Exception e){
            return;
        }
        LinearLayout promptLayout = (LinearLayout) promptView.findViewById(R.id.lLayout_prompt_diabg);
        ImageView mCodeImg = (ImageView) promptView.findViewById(R.id.code_img);
        LinearLayout mCodeLinear = (LinearLayout) promptView.findViewById(R.id.code_linear);
        // The code frame is sized square at the 0.45 factor, while the bitmap below is generated
        // at the 0.5 factor.
        DynamicView.dynamicSizeRela(Utils.getUISize(requireActivity(), 0.45), Utils.getUISize(requireActivity(), 0.45), mCodeLinear);

        //根据字符串生成二维码图片并显示在界面上
        try {
            // A WriterException leaves the image empty, but the dialog is still built and shown.
            Bitmap qrCodeBitmap = qr_code(codeValue, BarcodeFormat.QR_CODE,
                    Utils.getUISize(requireActivity(), 0.5), Utils.getUISize(requireActivity(), 0.5));
            mCodeImg.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        View mPromptDimssView = promptView.findViewById(R.id.myclient_prompt_dimss_view);
        Dialog dialog = new Dialog(requireActivity(), R.style.AlertDialogStyle);
        dialog.setContentView(promptView);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The panel is 0.88 of the screen width wide and 1.25 of it tall; with a width of 1080
        // that gives 950 by 1350 after int truncation.
        promptLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(requireActivity()) * 0.88), (int) (DynamicView.dynamicWidth(requireActivity()) * 1.25)));
        mPromptDimssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try{
            // Any exception from show(), such as the window being gone, is swallowed.
            dialog.show();
        }catch(Exception e){

        }
    }

    /**
     * Converts the encoder's bit matrix into an opaque black-and-white ARGB_8888 bitmap. The size
     * is taken from the matrix itself, not from the requested width and height.
     */
    private Bitmap qr_code(String str, BarcodeFormat type, int width, int height) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        // Sets the character set to UTF-8 so that non-ASCII content, such as Chinese text, is
        // encoded as UTF-8 bytes.
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix bm = writer.encode(str, type, width, height,hst);
        int w = bm.getWidth();
        int h = bm.getHeight();
        int[] pixels = new int[w * h];
        // Pixels are stored row by row at index j*w+i; with w=300, the module at column 2, row 1
        // goes to index 302.
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                if(bm.get(i,j)) {
                    // Set modules become opaque black and all others opaque white, so the code
                    // stays readable on any background.
                    pixels[j * w + i] = 0xff000000;
                }else {
                    pixels[j * w + i] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the pixel array has no padding between rows.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * The bundle keys must match the ones onCreate reads; typeId is stored under "type".
     */
    public static ReceivablesPlanFragment newInstance(int projectId, int id, int typeId, String totalAmount) {
        Bundle args = new Bundle();
        args.putInt("projectId",projectId);
        args.putInt("id",id);
        args.putInt("type",typeId);
        args.putString("totalAmount",totalAmount);
        ReceivablesPlanFragment fragment = new ReceivablesPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate passes only this action, and the check repeats it
            // before reading extras.
            if(action.equals("design_contract_plan")){
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // A broadcast without isRefresh, or with false, is ignored; only true reloads the
                // plan, through the flag 357 path.
                if(isRefresh){
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=payplandetailv1&projectId="+projectId+"&id="+id+"&type="+typeId, 357, ReceivablesPlanFragment.this);
                }
            }
        }
    }
}
