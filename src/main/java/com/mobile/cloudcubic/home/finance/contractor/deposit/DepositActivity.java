/*
 * Shows a contractor's deposit record for one company and lets the user apply, or apply again, for
 * the deposit to be returned. onCreate wires the views and adapters, then initData posts the
 * company code under request code 355; onSuccess hands a status-200 reply to Bind, which refills
 * the image grid, the company info rows and the refund timeline from the same adapter-backed
 * lists. The apply button opens a confirm dialog that posts under code 20872, and a successful
 * reply reloads the page through initData. Any request failure closes the activity.
 */
package com.mobile.cloudcubic.home.finance.contractor.deposit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.mobile.cloudcubic.home.finance.contractor.adapter.DepositAdapter;
import com.mobile.cloudcubic.home.finance.entity.DepositEntity;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.owner.adapter.DepositDetailsAdapter;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinanceImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepositActivity extends BaseActivity implements View.OnClickListener {
    /**
     * companyCode comes from the launching intent and is sent with every request; url is the
     * detail endpoint reused by each reload.
     */
    private String companyCode,url;
    //图片控件
    private RecyclerView mRecyclerGird;
    /**
     * Built from the "imageRows" array in the reply and shared with mGridAdapter.
     */
    private ArrayList<FileProjectDynamic> imageRows;
    private FinanceImgItemAdapter mGridAdapter;
    private ListViewScroll gencenter_list;
    private LinearLayout pics_img_linear;//图片布局
    /**
     * Company info rows shared with mAdapter, so Bind can clear and refill it and then only call
     * notifyDataSetChanged.
     */
    private List<PaymentDetails> mList;
    private PullToRefreshScrollView mScrollView;
    private DepositDetailsAdapter mAdapter;
    private ListViewScroll details_list;
    private DepositAdapter mDepositAdapter;
    /**
     * Refund timeline entries shared with mDepositAdapter, rebuilt on each Bind.
     */
    private List<DepositEntity> mDepositList;
    private TextView mApplyBackDepositTx;
    private TextView mDetailsTx;
    /**
     * Both come from the detail reply; status picks the timeline entries and button label, and
     * returnId selects between a first application (0) and a repeat application that sends this
     * id.
     */
    private int status,returnId;
   private ImageActi  mCompanyLogoImg;

    /**
     * The lists are created here so they already exist when onCreate hands them to the adapters.
     */
    public DepositActivity(){
        mList = new ArrayList<>();
        mDepositList = new ArrayList<>();
        imageRows = new ArrayList<>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        // Read before any request is built, since initData and both apply requests send it.
        companyCode  = getIntent().getStringExtra("companyCode");
        mCompanyLogoImg =(ImageActi) findViewById(R.id.company_logo_img);
        mApplyBackDepositTx =(TextView) findViewById(R.id.apply_backdeposit_tx);
        mDetailsTx =(TextView) findViewById(R.id.details_tx);
        mApplyBackDepositTx.setOnClickListener(this);
		pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        details_list = (ListViewScroll) findViewById(R.id.details_list);
        mAdapter =new DepositDetailsAdapter(this,mList);
        gencenter_list.setAdapter(mAdapter);

        mDepositAdapter=new DepositAdapter(this,mDepositList);
        details_list.setAdapter(mDepositAdapter);
        ScrollConstants.setListViewEmpty(details_list,this);
        url="/newmobilehandle/Finance.ashx?action=depositdetail";
        mScrollView =(PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pulling down reloads; pulling up just ends
        // the refresh indicator, because there is no further page to load.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        initData();
    }
    /**
     * Shows the loading dialog and posts the company code; the reply comes back to onSuccess or
     * onFailure with request code 355.
     */
    private void initData(){
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("companycode", companyCode);
        _Volley().volleyStringRequest_POST(url, 355, map, this);

    }
    /**
     * Every reply first closes the loading dialog and the refresh indicator, then is routed by
     * request code: 355 is the detail load, 20872 is the return application.
     */
    @Override
    public void onSuccess(String resoult, int requstNum) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        final JSONObject jsonObject = Utils.jsonIsTrue(resoult);
        if (355 == requstNum) {
            if (jsonObject.getIntValue("status") == 200) {
                Bind(resoult);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // A failed detail load leaves nothing to show, so the activity closes after the
                // message.
                finish();
            }
        }else if(20872 ==requstNum){
            if (jsonObject.getIntValue("status") == 200) {
                initData();
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }else{
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Runs for either request code, so a failed return application also closes the activity.
     */
    @Override
    public void onFailure(Object resoult, int requstNum) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, resoult);
        finish();

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_finance_contractor_deposit_deposit_activity);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "押金";
    }

    /**
     * Parses the "data" object of the detail reply and refreshes every section of the page from
     * it; it is called again on each pull-down and after each successful application.
     */
    public void Bind(String resoult) {
        com.alibaba.fastjson.JSONObject json = JSON.parseObject(resoult);
        String data = json.getString("data");
        JSONObject   dataJson = JSON.parseObject(data);

        // Three columns with vertical scrolling turned off, so the grid lays out in full inside
        // the pull-to-refresh scroll view.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(layoutManager);

        // The image list is cleared and rebuilt only when the array is present; each entry keeps
        // just the "path" value as its url.
        JSONArray jsonImgArr = JSON.parseArray(dataJson.getString("imageRows"));
        if (jsonImgArr != null) {
            imageRows.clear();
            for (int j = 0; j < jsonImgArr.size(); j++) {
                JSONObject imgJson = jsonImgArr.getJSONObject(j);
                FileProjectDynamic bean = new FileProjectDynamic();
                bean.url = imgJson.getString("path");
                imageRows.add(bean);
            }
        }

        mGridAdapter = new FinanceImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        // The picture section is hidden when no images are listed.
        if(imageRows.size()==0){
            pics_img_linear.setVisibility(View.GONE);
        }else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }
        ImagerLoaderUtil.getInstance(this).displayMyImage(dataJson.getString("logo"),mCompanyLogoImg,R.mipmap.icon_default_company_logo_nor);

        status =dataJson.getIntValue("status");
        returnId =dataJson.getIntValue("returnId");
        // Status 4 gives the re-apply label in white on the accent colour.
        if(status==4){
            mApplyBackDepositTx.setText("重新申请退押金");
            mApplyBackDepositTx.setTextColor(getResources().getColor(R.color.white));
            mApplyBackDepositTx.setBackgroundColor(getResources().getColor(R.color.wuse37));
        }
        // This runs after the status check, so when status is 4 and returnId is 0 the
        // first-application label and colours win.
        if(returnId==0){
            mApplyBackDepositTx.setText("申请退押金");
            mApplyBackDepositTx.setTextColor(getResources().getColor(R.color.wuse37));
            mApplyBackDepositTx.setBackgroundColor(getResources().getColor(R.color.background_white));
        }
        // The button shows only when an application can be made: status 4 with returnId 7 shows
        // "re-apply", status 1 with returnId 7 hides it.
        if(status==4||returnId==0){
        mApplyBackDepositTx.setVisibility(View.VISIBLE);
       }else{
            mApplyBackDepositTx.setVisibility(View.GONE);
        }

        // Six fixed info rows, each with a label and the matching field of the reply.
        mList.clear();
        mList.add(new PaymentDetails(dataJson.getString("companyName"), "公司名称", dataJson.getString("companyName"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(dataJson.getString("companyAddress"), "公司地址", dataJson.getString("companyAddress"), "#565656",0, 0, ""));
        mList.add(new PaymentDetails(dataJson.getString("companyTel"), "电话", dataJson.getString("companyTel"), "#565656", 0, 0, ""));
        // This row takes "id" as its first value and shows the cooperation state text
        // "applystopstateStr".
        mList.add(new PaymentDetails(dataJson.getString("id"), "合作状态",dataJson.getString("applystopstateStr"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(dataJson.getString("deposit"), "押金", dataJson.getString("deposit"), "#565656", 0, 0, ""));
        mList.add(new PaymentDetails(dataJson.getString("paidAmount"), "已交",dataJson.getString("paidAmount"), "#565656",0, 0, ""));
        mAdapter.notifyDataSetChanged();
        mDepositList.clear();

        // Status -1 hides the whole timeline; any other status starts it with the "application in
        // progress" entry carrying the apply time.
        if(status!=-1){
            mDetailsTx.setVisibility(View.VISIBLE);
            details_list.setVisibility(View.VISIBLE);
            DepositEntity model=new DepositEntity();
            model.id=returnId;
            model.title="申请退款，申请处理中";
            model.time="申请时间："+dataJson.getString("applyTime");
            model.isBill=0;
            mDepositList.add(model);
        // Status 1 adds only the approval entry; status 0 or an unlisted value leaves the single
        // starting entry.
        if(status==1){
            DepositEntity entity=new DepositEntity();
            entity.id=returnId;
            entity.title="审核通过";
            entity.time="审核时间："+dataJson.getString("auditTime")+_getRemarkStr(dataJson.getString("auditRemark"));
            entity.isBill=0;
            mDepositList.add(entity);
        }

        // Status 2 adds approval and then a "refunding" entry with isBill 2, three entries in all.
        if(status==2){
            DepositEntity entity=new DepositEntity();
            entity.id=returnId;
            entity.title="审核通过";
            entity.time="审核时间："+dataJson.getString("auditTime")+_getRemarkStr(dataJson.getString("auditRemark"));
            entity.isBill=0;
            mDepositList.add(entity);

            DepositEntity depositEntity=new DepositEntity();
            depositEntity.id=returnId;
            depositEntity.title="退款中";
            depositEntity.time="";
            depositEntity.isBill=2;
            mDepositList.add(depositEntity);
        }

        // Status 3 adds approval and then a "refund succeeded" entry with isBill 1, also three
        // entries.
        if(status==3){
            DepositEntity entity=new DepositEntity();
            entity.id=returnId;
            entity.title="审核通过";
            entity.time="审核时间："+dataJson.getString("auditTime")+_getRemarkStr(dataJson.getString("auditRemark"));
            entity.isBill=0;
            mDepositList.add(entity);

            DepositEntity depositEntity=new DepositEntity();
            depositEntity.id=returnId;
            depositEntity.title="退款成功";
            depositEntity.time="";
            depositEntity.isBill=1;
            mDepositList.add(depositEntity);
        }

        // Status 4 adds a rejection entry, giving two entries, and matches the re-apply label set
        // above.
        if(status==4){
            DepositEntity entity=new DepositEntity();
            entity.id=returnId;
            entity.title="审核不通过";
            entity.time="审核时间："+dataJson.getString("auditTime")+_getRemarkStr(dataJson.getString("auditRemark"));
            entity.isBill=0;
            mDepositList.add(entity);
        }

         mDepositAdapter.notifyDataSetChanged();
        }else{
            mDetailsTx.setVisibility(View.GONE);
            details_list.setVisibility(View.GONE);
        }
    }
    /**
     * Appends the audit remark on a new line after a "reason" label; a null or empty remark yields
     * "" so the audit time stands alone, while remark "X" yields "\n理由：X".
     */
    String _getRemarkStr(String remark){
       if(TextUtils.isEmpty(remark)){
           return "";
       }
       return  "\n" +"理由："+remark;

    }

    /**
     * Only the apply button is handled; which dialog opens depends on returnId from the last Bind.
     */
    @Override
    public void onClick(View v) {
        int id =v.getId();
        if(id==R.id.apply_backdeposit_tx){
            // The loading dialog is shown before the confirm dialog appears and is closed in
            // onSuccess, onFailure or when the confirm dialog is cancelled.
            setLoadingDiaLog(true);

            // returnId 0 means no earlier application, so the request carries no id.
            if (returnId==0) {//申请退押金
                new AlertDialog(this)
                        .builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要申请退押金吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("companycode", companyCode);
                                        // Uses request code 20872 so onSuccess reloads the page
                                        // when the server accepts it.
                                        _Volley().volleyStringRequest_POST("/newmobilehandle/Finance.ashx?action=applyreturn&module=1", 20872, map, DepositActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancelling sends nothing, so the loading dialog shown on the click has
                        // to be closed here.
                        setLoadingDiaLog(false);
                    }
                }).show();
            } else { //重新申请退押金
                new AlertDialog(this)
                        .builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要重新申请退押金吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("companycode", companyCode);
                                        // The earlier application's returnId is appended as the id
                                        // so the server treats this as a re-application of that
                                        // record.
                                        _Volley().volleyStringRequest_POST("/newmobilehandle/Finance.ashx?action=applyreturn&module=1&id=" + returnId, 20872, map, DepositActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(false);
                    }
                }).show();
            }

        }
    }
}
