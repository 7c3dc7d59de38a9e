/*
 * Shows the main-material confirmation record for a project and lets the user open or start an
 * electronic-signature PDF. getData fetches signer rows and flags with request code 357. onSuccess
 * uses those flags to toggle the QR, share, signature and PDF views. It also stores the PDF paths
 * as view tags, keeps the account status fields, and rebuilds the list behind the adapter. Tapping
 * the PDF row opens the stored paths. Tapping the initiate button sends a createpdf request (code
 * 5411), whose reply opens the same viewer with the newly returned paths plus the stored account
 * fields.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.annotation.SuppressLint;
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
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.zxing.OwnerCodeActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 主材验收记录详情
 *
 */
@SuppressLint("HandlerLeak")
public class OwnerMaterialConfirmDeatilsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both default to 0. They are sent in the list request, the createpdf request, the QR payload
     * and the viewer extras.
     */
    private int projectId, id;
    private ListViewScroll mListView;
    private CommentMessageAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is refilled in place on every successful list
     * response.
     */
    private ArrayList<RemarkBean> datas = new ArrayList<RemarkBean>();
    private PullToRefreshScrollView mScrollView;
    private TextView mConfirmMoneyTx, mConfirmCountTx, confirm_code_tx, share_tx, mESignNameTx, mESignSealTx, mInitiatingSignatureTx;
    /**
     * AccountMsg stays null until a successful list response sets it; it is only forwarded to the
     * signature viewer.
     */
    private String shareUrl, AccountMsg;// 分享路径
    private LinearLayout mESignLinear;
    private View mESignSealView;
    /**
     * Defaults to 0 until a list response sets it, so a signature started before the first load
     * forwards 0.
     */
    private int AccountStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(OwnerMaterialConfirmDeatilsActivity.this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("projectId", 0);
        init();
    }

    private void init() {
        mListView = (ListViewScroll) findViewById(R.id.list_follow_up_details);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_follow_up_details);

        mConfirmMoneyTx = findViewById(R.id.confirm_money_tx);
        mConfirmCountTx = findViewById(R.id.confirm_count_tx);

        confirm_code_tx = findViewById(R.id.confirm_code_tx);
        share_tx = findViewById(R.id.share_tx);
        confirm_code_tx.setOnClickListener(this);
        share_tx.setOnClickListener(this);
        //电e宝
        mESignLinear = findViewById(R.id.e_sign_linear);
        // The PDF row is clickable; its text and tags are filled in by onSuccess.
        mESignLinear.setOnClickListener(this);
        mESignNameTx = findViewById(R.id.e_sign_name_tx);
        mESignSealTx = findViewById(R.id.e_sign_seal_tx);
        mESignSealView = findViewById(R.id.e_sign_seal_view);
        mInitiatingSignatureTx = findViewById(R.id.initiating_signature_tx);
        mInitiatingSignatureTx.setOnClickListener(this);

        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mAdapter = new CommentMessageAdapter(this, datas);
        mListView.setEmptyText(this);
        mListView.setAdapter(mAdapter);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list request has no paging, so pull-up only stops the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });
        // Missing amount or count extras are shown as "0" rather than passing null to setText.
        mConfirmMoneyTx.setText(getIntent().getStringExtra("totalAmount") == null ? "0" : getIntent().getStringExtra("totalAmount"));
        mConfirmCountTx.setText(getIntent().getStringExtra("totalRegion") == null ? "0" : getIntent().getStringExtra("totalRegion"));
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e_sign_linear:
                // Paths are read back from the view tags set in onSuccess: the name tag holds
                // htmlPath and the seal tag holds pdfPath. Before the first response the tags are
                // unset, and both extras are null.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class).putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag()).putExtra("downPath", (String) mESignSealTx.getTag())
                );
                break;
            case R.id.initiating_signature_tx:
                //生成签署 PDF
                setLoadingDiaLog(true);
                // This request uses module=5 while the list and QR use module=4. Request code 5411
                // lets onSuccess route the reply separately.
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=createpdf" +
                        "&module=5&projectId=" + projectId + "&id=" + id, 5411, this);
                break;
            case R.id.confirm_code_tx://完工验收二维码

                Intent inte = new Intent(this, OwnerCodeActivity.class);
                // For example, id 12 and projectId 7 give "module=4&id=12&projectid=7", the same
                // module the list request uses.
                inte.putExtra("mGroupId", "module=4&id=" + id + "&projectid=" + projectId);
                inte.putExtra("portrait", "");
                Bundle data = new Bundle();
                data.putInt("num", 2);
                inte.putExtra("data", data);
                startActivity(inte);

                break;
            case R.id.share_tx:
                // shareUrl is only set by a list response; the button is shown only when it is
                // non-empty.
                new ShareUtils(this).builder().getShareDialog("主材确认", "", shareUrl, R.mipmap.ic_launcher_cloudcubic).show();
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_owner_material_confirm_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "确认详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    // /newmobilehandle/commonmodule.ashx?action=getsignperson&id=&module=4&projectid=
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 marks the list request; onSuccess treats every code except 5411 as this
        // response.
        _Volley().volleyRequest_GET(
                "/newmobilehandle/commonmodule.ashx?action=getsignperson&id=" + id + "&module=4&projectid=" + projectId,
                357, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int reqCode) {
        // Indicators are cleared before branching, so they close for both request codes and both
        // outcomes.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Both requests share this callback, so the request code chooses which response shape to
        // parse.
        if (reqCode == 5411) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Here "data" is taken from the object returned by Utils.jsonIsTrue, while the
                // list branch parses the raw result again.
                JSONObject jsonObject = JSON.parseObject(jsonIsTrue.getString("data"));
                Intent intent = new Intent(OwnerMaterialConfirmDeatilsActivity.this, ESignPDFWebViewActivity.class)
                        .putExtra("title", jsonObject.getString("pdfName")).putExtra("downPath", jsonObject.getString("pdfPath")).putExtra("path", jsonObject.getString("htmlPath"))
                        .putExtra("module", 5).putExtra("AccountStatus", AccountStatus).putExtra("AccountMsg", AccountMsg).putExtra("id", id).putExtra("projectId", projectId);
                startActivity(intent);
            } else {
                // A failed PDF creation only shows a toast; the screen and its data are unchanged.
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
            }
        } else {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                // A status other than 200 shows the server message in a dialog and keeps the
                // current list and button states.
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            } else {
                JSONObject jsonObject = JSON.parseObject(result);
                JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
                shareUrl = jsonData.getString("shareUrl");
                // isScan == 1 hides the QR button; any other value, including a missing field read
                // as 0, shows it.
                if (jsonData.getIntValue("isScan") == 1) {
                    confirm_code_tx.setVisibility(View.GONE);
                } else {
                    confirm_code_tx.setVisibility(View.VISIBLE);
                }
                //是否显示二维码分享
                if (TextUtils.isEmpty(shareUrl)) {
                    share_tx.setVisibility(View.GONE);
                } else {
                    share_tx.setVisibility(View.VISIBLE);
                }
                //app 是否有下载/发起签署(isShowesignbutton)
                if (jsonData.getIntValue("isShowesignbutton") == 1) {
                    mInitiatingSignatureTx.setVisibility(View.VISIBLE);
                } else {
                    mInitiatingSignatureTx.setVisibility(View.GONE);
                }
                //电e宝pdf((isShowesign=1))
                if (jsonData.getIntValue("isShowesign") == 1) {
                    mESignLinear.setVisibility(View.VISIBLE);
                    mESignSealView.setVisibility(View.VISIBLE);
                } else {
                    mESignLinear.setVisibility(View.GONE);
                    mESignSealView.setVisibility(View.GONE);
                }
                // The tags set here are the paths that the PDF-row click reads back, so they must
                // be set before that row can open anything useful.
                mESignNameTx.setText(jsonData.getString("pdfName"));
                mESignNameTx.setTag(jsonData.getString("htmlPath"));
                mESignSealTx.setText(jsonData.getString("esignStatusStr"));
                mESignSealTx.setTag(jsonData.getString("pdfPath"));
                AccountMsg = jsonData.getString("AccountMsg");
                AccountStatus = jsonData.getIntValue("AccountStatus");
                //电e宝 esignStatus 签章状态
                int esignStatus = jsonData.getIntValue("esignStatus");
                // Only statuses 0, 1 and 2 change the icon; any other value keeps whatever
                // background the view already had.
                if (esignStatus == 0) {
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
                } else if (esignStatus == 1) {
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
                } else if (esignStatus == 2) {
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
                }

                JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
                // Cleared first, so a refresh replaces the rows instead of appending to them.
                datas.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    RemarkBean bean = new RemarkBean();
                    JSONObject markObj = jsonArray.getJSONObject(i);
                    bean.id = markObj.getIntValue("id");
                    bean.avatars = markObj.getString("Avatars");
                    bean.realName = markObj.getString("realName");
                    bean.time = markObj.getString("writeTime");
                    // "writeTime" and "writetime" are distinct keys to fastjson, and each fills
                    // its own bean field.
                    bean.createTime = markObj.getString("writetime");
                    bean.memo = markObj.getString("remark");
                    bean.pics = new ArrayList<PicsItems>();
                    // A non-empty writestr becomes the row's only picture, turned into a full URL;
                    // otherwise pics is an empty list, not null.
                    if (!TextUtils.isEmpty(markObj.getString("writestr"))) {
                        PicsItems item = new PicsItems();
                        item.setImg_url(Utils.getImageFileUrl(markObj.getString("writestr")));
                        bean.pics.add(item);
                    }
                    datas.add(bean);
                }
                // One notification after the full rebuild, so the list redraws from the finished
                // data.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(Object error, int reqCode) {
        setLoadingDiaLog(false);
        // Clears the indicators as onSuccess does, so a failed pull-down or createpdf call does
        // not leave a spinner showing.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }
}
