/*
 * Shows the confirmation details of a main-material selection: totals taken from the launching
 * intent, a list of signers with their remarks and handwritten signature images, and an
 * electronic-signature panel. onCreate reads the ids, then init wires the views and
 * pull-to-refresh and calls getData. Each server response comes back through onSuccess, where
 * request 357 fills the page and request 5411 opens the PDF signing screen. Values saved from the
 * 357 response (shareUrl, isShowesignbutton, AccountStatus, AccountMsg, and the tags on the e-sign
 * text views) are read later by the click handlers, so those actions rely on an earlier successful
 * load. Both requests append the "ownerRegionMaterialId" value kept in shared preferences.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CommentMessageAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.zxing.OwnerCodeActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 主材确认信息详情界面
 */
public class OwnerMaterialConfirmDeatilsActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshScrollView mScrollView;
    private int projectId;
    private int id;
    /**
     * Backing list handed to the adapter once in init; onSuccess clears and refills this same
     * list, so the adapter never needs a new reference.
     */
    private ArrayList<RemarkBean> datas = new ArrayList<>();
    private ListViewScroll mListView;
    private CommentMessageAdapter mAdapter;
    private TextView mConfirmMoneyTx;//确认总费用
    private TextView mConfirmCountTx;//确认空间数量
    private TextView confirm_code_tx;
    private TextView share_tx;
    /**
     * Set from each 357 response; the share button is shown only when this value is non-empty.
     */
    private String shareUrl;
    private String AccountMsg;
    /**
     * Both ints are stored from the 357 response and forwarded as extras to the signing screen
     * after a 5411 response; before any load they keep the default 0.
     */
    private int AccountStatus,isShowesignbutton;
    private LinearLayout mESignLinear;//e签宝(e签名)
    private TextView mESignNameTx,mESignSealTx;//签名文件名称，签章(标记待签名/已签名)
    private View mESignSealView;//签章状态(标记待签名/已签名) mESignSealTx
    private TextView mInitiatingSignatureTx;//发起签名插件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra yields 0, which then goes into every request URL as is.
        projectId = getIntent().getIntExtra("projectId",0);
        id = getIntent().getIntExtra("projectId",0);
        init();
    }

    private void init()
    {
        mListView = (ListViewScroll) findViewById(R.id.list_follow_up_details);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_follow_up_details);
        mConfirmMoneyTx =  (TextView)findViewById(R.id.confirm_money_tx);
        mConfirmCountTx =  (TextView)findViewById(R.id.confirm_count_tx);
        confirm_code_tx =  (TextView)findViewById(R.id.confirm_code_tx);
        share_tx =  (TextView)findViewById(R.id.share_tx);
        confirm_code_tx.setOnClickListener(this);
        share_tx.setOnClickListener(this);

        mESignLinear = (LinearLayout) findViewById(R.id.e_sign_linear);//e签宝(e签名)
        mESignLinear.setOnClickListener(this);
        mESignNameTx =  (TextView) findViewById(R.id.e_sign_name_tx);//签名文件名称
        mESignSealTx =  (TextView) findViewById(R.id.e_sign_seal_tx);//签章(标记)--未签名 已签名
        mESignSealView =  findViewById(R.id.e_sign_seal_view);//签章状态(标记待签名/已签名) mESignSealTx
        mInitiatingSignatureTx =  (TextView) findViewById(R.id.initiating_signature_tx);//发起签名插件
        mInitiatingSignatureTx.setOnClickListener(this);

        // BOTH enables pulling in either direction, but only a pull down fetches data again.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);//初始化scrollView
        //adapter 动态
        mAdapter = new CommentMessageAdapter(this,datas);
        mListView.setEmptyText(this);
        mListView.setAdapter(mAdapter);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no paging, so a pull up just ends the refresh animation right away.
                mScrollView.onRefreshComplete();
            }
        });
        // The totals come only from intent strings and are never refreshed from the server; a
        // missing extra shows "0".
        mConfirmMoneyTx.setText(getIntent().getStringExtra("totalAmount")==null?"0":getIntent().getStringExtra("totalAmount"));
        mConfirmCountTx.setText(getIntent().getStringExtra("totalRegion")!=null?getIntent().getStringExtra("totalRegion"):"0");

        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.confirm_code_tx:
                // Opens the code screen with a query string built from module 4 and the two ids,
                // plus the extras OwnerCodeActivity reads.
                Intent intentcode = new Intent(this, OwnerCodeActivity.class);
                intentcode.putExtra("mGroupId","module=4&id="+id+"&projectid="+projectId);
                intentcode.putExtra("portrait","");
                Bundle databundle = new Bundle();
                databundle.putInt("num",2);
                intentcode.putExtra("data",databundle);
                startActivity(intentcode);
                break;
            case R.id.share_tx:
                ShareUtils shareUtils = new ShareUtils(this);
                // share_tx is made visible only when the last load returned a non-empty shareUrl,
                // so this normally passes a real link.
                shareUtils.builder().getShareDialog("主材确认","",shareUrl, R.mipmap.ic_launcher_cloudcubic).show();
                break;
            case R.id.e_sign_linear://e签宝(e签名)
                // The title, path and download path come from the text and tags that onSuccess set
                // on the e-sign views; the panel is visible only when isShowesign was 1.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class)
                        .putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag())
                        .putExtra("downPath", (String) mESignSealTx.getTag())
                );
                break;
            case R.id.initiating_signature_tx://发起签名插件
                setLoadingDiaLog(true);
                // Request code 5411 sends the reply to the first branch of onSuccess; this call
                // uses module 5, while getData uses module 4.
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=createpdf&module=5&projectId=" + projectId + "&id=" + id+"&ownerRegionMaterialId="+ SharePreferencesUtils.getBasePreferencesStr(this,"ownerRegionMaterialId"), 5411, this);
                break;
        }
    }
    @Override
    protected String setTitleString() {
        // Title shown in the BaseActivity header.
        return "确认详情";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose view ids init looks up.
        setContentView(R.layout.home_project_dynamic_owner_material_confirm_details_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        // Back simply closes the screen; nothing is saved.
        finish();
    }

    /**
     * 获取签名个人
     */
    private void getData()
    {
        // The loading dialog opened here is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // Request code 357 is not checked by name; any code other than 5411 is handled by the else
        // branch of onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getsignperson&id=" + id + "&module=4&projectid=" + projectId+"&ownerRegionMaterialId="+ SharePreferencesUtils.getBasePreferencesStr(this,"ownerRegionMaterialId"), 357, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Runs for every reply, including replies to the signing button, so a pending pull-down
        // spinner always stops.
        mScrollView.onRefreshComplete();
        if (requestCode == 5411) {//发起签名插件
            JSONObject object = Utils.jsonIsTrue(result);
            // A status of 200 means success; any other status shows the server's msg as a toast
            // and opens nothing.
            if (object.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(object.getString("data"));
                // PDF name and paths come from this response, while the button flag and account
                // fields come from the last page load.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class)
                        .putExtra("title", jsonObject.getString("pdfName"))
                        .putExtra("downPath", jsonObject.getString("pdfPath"))//pdf路径
                        .putExtra("path", jsonObject.getString("htmlPath"))
                        .putExtra("module", 5)
                        .putExtra("isShowesignbutton", isShowesignbutton)
                        .putExtra("AccountStatus", AccountStatus)
                        .putExtra("AccountMsg", AccountMsg)
                        .putExtra("id", id)
                        .putExtra("projectId", projectId));
            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        }
        else {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                object = JSON.parseObject(result);
                JSONObject jsonObject = JSON.parseObject(object.getString("data"));
                shareUrl = jsonObject.getString("shareUrl");
                // An isScan value of 1 hides the QR-code button; any other value, including a
                // missing one read as 0, shows it.
                if(jsonObject.getIntValue("isScan") == 1)
                    confirm_code_tx.setVisibility(View.GONE);
                else
                    confirm_code_tx.setVisibility(View.VISIBLE);

                if(TextUtils.isEmpty(shareUrl))
                    share_tx.setVisibility(View.GONE);
                else
                    share_tx.setVisibility(View.VISIBLE);
                // Kept in a field so the signing screen can receive it later, besides setting the
                // button's visibility now.
                isShowesignbutton = jsonObject.getIntValue("isShowesignbutton");
                if (jsonObject.getIntValue("isShowesignbutton") == 1) {
                    mInitiatingSignatureTx.setVisibility(View.VISIBLE);//发起签名插件
                } else {
                    mInitiatingSignatureTx.setVisibility(View.GONE);//发起签名插件
                }

                // A single flag controls both the e-sign panel and its seal icon.
                if (jsonObject.getIntValue("isShowesign") == 1) {//e签宝(e签名)
                    mESignLinear.setVisibility(View.VISIBLE);
                    mESignSealView.setVisibility(View.VISIBLE);
                } else {
                    mESignLinear.setVisibility(View.GONE);
                    mESignSealView.setVisibility(View.GONE);
                }
                mESignNameTx.setText(jsonObject.getString("pdfName"));//签名文件名称
                mESignNameTx.setTag(jsonObject.getString("htmlPath"));
                mESignSealTx.setText(jsonObject.getString("esignStatusStr"));//签章(标记)--未签名 已签名
                mESignSealTx.setTag(jsonObject.getString("pdfPath"));//存储签署完成的pdf路径（下载时使用）
                // Stored only to be passed on to the signing screen after a 5411 reply.
                AccountMsg = jsonObject.getString("AccountMsg");
                AccountStatus = jsonObject.getIntValue("AccountStatus");
                // esignStatus values 0 to 3 each pick one of four seal icons; any other value
                // leaves the earlier background in place.
                int mESignSealTxId = jsonObject.getIntValue("esignStatus"); //签章状态，决定状态图标
                if (mESignSealTxId == 0) {
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
                } else if (mESignSealTxId == 1) {
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
                } else if (mESignSealTxId == 2) {
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
                } else if (mESignSealTxId == 3) {
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status4);
                }
                JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
                // Clearing first means a pull-down refresh replaces the list instead of adding
                // duplicates.
                datas.clear();
                for (int i = 0; i < array.size(); i++) {
                    RemarkBean data = new RemarkBean();
                    JSONObject obj = array.getJSONObject(i);
                    data.id = obj.getIntValue("id");
                    data.avatars = obj.getString("Avatars");
                    data.realName = obj.getString("realName");
                    data.time = obj.getString("writeTime");
                    data.createTime = obj.getString("writetime");
                    data.memo = obj.getString("remark");
                    data.pics = new ArrayList<>();
                    // A non-empty writestr becomes the row's only picture, as a full image URL
                    // from Utils.getImageFileUrl; otherwise the row keeps an empty picture list.
                    if(!TextUtils.isEmpty(obj.getString("writestr")))
                    {
                        PicsItems pic = new PicsItems();
                        pic.setImg_url(Utils.getImageFileUrl(obj.getString("writestr")));
                        data.pics.add(pic);
                    }
                    datas.add(data);
                }
                // The adapter is notified once, after the whole list has been rebuilt.
                mAdapter.notifyDataSetChanged();
            }
            else
            {
                // On the page-load path a non-200 status shows the server message in a DialogBox
                // alert instead of a toast.
                DialogBox.alertFins(this, object.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failures of both requests are handled the same way here, after the loading dialog and
        // the refresh state are reset.
        Config.setRequestFailure(this, error);
    }
}
