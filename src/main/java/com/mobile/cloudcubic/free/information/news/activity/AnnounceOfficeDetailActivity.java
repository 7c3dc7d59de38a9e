/*
 * Shows one news announcement and lets the user edit, submit, audit or un-audit it. The id, title
 * and typeId come from the Intent, and getData posts the id. onSuccess (request code 732) then
 * fills the header, read-count label, attachment list and action buttons, and loads the body into
 * the WebView. The fields id, status, typeId and the read counts are written by onSuccess and read
 * later by onClick, so actions use the state from the last loaded detail. The activity registers
 * on EventBus for the typeId-based refresh and close events, and unregisters in onDestroy.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.free.information.news.adapter.AccessoryAdapter;
import com.mobile.cloudcubic.free.information.news.bean.AccessoryInfo;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.AdvancedWebView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 公告详情页面
 *
 */
public class AnnounceOfficeDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView titleTv,editTv,auditTv,nameTv,timeTv,fileTv,readCountTv,tvInformationdetails;
    private LinearLayout editLine;
    private ListView accessoryLv;
    /**
     * Backing list owned by the adapter; onSuccess clears and refills it in place, then calls
     * notifyDataSetChanged.
     */
    private ArrayList<AccessoryInfo> list=new ArrayList<>();
    private AccessoryAdapter adapter;
    private AdvancedWebView webView;
    /**
     * pathStr is the attachment path that onIntentClick opens; it is set only after a successful
     * detail load. id is sent as "id" in every request.
     */
    private String pathStr,id;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;
    /**
     * Values copied from the latest detail response; status decides which endpoint the audit
     * button calls in onClick.
     */
    private int unReadCount,readCount,typeId,status,isFree,isShow;
    private String title;
    /**
     * Bound to the looper of the creating thread; it only delays hiding the loading dialog and is
     * cleared in onDestroy.
     */
    private Handler handler=new Handler(Looper.myLooper());

    @Override
    protected void onCreateView(Bundle isSave) {
        setContentView(R.layout.free_information_news_announce_office_detail);
        // A missing "id" extra yields 0, which triggers the fallback to the "newsIdStr" string
        // extra; for example id=15 becomes "15".
        int newsId=getIntent().getIntExtra("id",0);
        this.id=""+newsId;
        if(newsId==0){
            this.id=getIntent().getStringExtra("newsIdStr");
        }
        title=getIntent().getStringExtra("title");
        // The default is the field's current value, which is 0 on first creation.
        typeId = getIntent().getIntExtra("typeId",typeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById calls below depend on the layout from onCreateView having been applied
        // by this point.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), LinearLayout.LayoutParams.WRAP_CONTENT ,alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80),LinearLayout.LayoutParams.WRAP_CONTENT ,alloperationBtn);
        // The operation button opens the attachment through onIntentClick.
        setOperationContent("下载查看");
        initView();
        // Any title containing 内部新闻 is shown as 新闻公告.
        if (title.contains("内部新闻")){
            title = "新闻公告";
        }
        setTitleContent(title);
        getData();
        // Registered after the first request is sent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            // Dropping pending callbacks stops the delayed dialog-hiding runnable from running
            // after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getData(){
        setLoadingDiaLog(true);
        Map<String,Object> map=new HashMap<>();
        map.put("id",id);
        // Request code 732 routes the reply to the detail branch of onSuccess.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/GetNewsDetailv2",732, map, AnnounceOfficeDetailActivity.this);
    }

    private void initView(){
        titleTv =(TextView)findViewById(R.id.tv_title);
        editTv=(TextView)findViewById(R.id.tv_edit);
        auditTv=(TextView)findViewById(R.id.tv_audit);
        nameTv=(TextView)findViewById(R.id.tv_name);
        timeTv=(TextView)findViewById(R.id.tv_time);
        fileTv=(TextView)findViewById(R.id.tv_file);
        readCountTv=(TextView)findViewById(R.id.tv_read_count);
        editLine=(LinearLayout)findViewById(R.id.line_edit);
        tvInformationdetails=(TextView)findViewById(R.id.tv_informationdetails);

        webView=(AdvancedWebView)findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // Desktop mode is applied only when the API level is exactly 26 (Android O).
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O ){
            webView.setDesktopMode(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading dialog 1500 ms after the page reports it has finished.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(false);
                    }
                },1500);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling makes the WebView stop loading any page with a certificate error. The
                // handler parameter here shadows the activity's handler field.
                handler.cancel();
            }
        });
        // The attachment header stays hidden until a response contains at least one file row.
        fileTv.setVisibility(View.GONE);
        accessoryLv=(ListView)findViewById(R.id.lv_accessory);
        adapter=new AccessoryAdapter(this,list);
        accessoryLv.setAdapter(adapter);
        readCountTv.setOnClickListener(this);
        editTv.setOnClickListener(this);
        auditTv.setOnClickListener(this);
    }
    //监听广播  销毁当前页面，刷新页面数据；
    public void onEventMainThread(Integer message) {
        if (message == (typeId + 357)){//刷新页面数据
            getData();
        }else if (message == (typeId + 358)){//销毁当前页面
            finish();
        }
    }
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // The request code selects the branch: 732 is the detail, 20872 is the audit or un-audit
        // result, 355 is the submit result, and 357 only shows a toast.
        if (flag == 732){
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject data = object.getJSONObject("data");
                pathStr=data.getString("infoFilePathStr");
                // The body is loaded from infoFilePath, while infoFilePathStr is kept separately
                // in pathStr for the download action.
                webView.loadUrl(data.getString("infoFilePath"));
                titleTv.setText(data.getString("title"));
                nameTv.setText(data.getString("userName"));
                timeTv.setText(data.getString("createTime"));
                isShow=data.getIntValue("isShow");
                // A missing boolean is read as null and treated as false.
                boolean isMustRead = data.getBoolean("isMustRead") == null ? false : data.getBoolean("isMustRead");
                boolean isAllRead=data.getBoolean("isAllRead")==null?false:data.getBoolean("isAllRead");
                unReadCount=data.getIntValue("unReadCount");
                readCount=data.getIntValue("readCount");
                try {
                    // All read shows "全部已读", prefixed with "必读 · " if must-read. Not all read and
                    // must-read shows the unread count, for example "必读 · 3未读" in wuse50.
                    // Otherwise it shows the read count, for example "5人已读".
                    if (isAllRead){
                        if (isMustRead){
                            readCountTv.setText("必读 · 全部已读");
                        }else {
                            readCountTv.setText("全部已读");
                        }
                        readCountTv.setTextColor(getResources().getColor(R.color.wuse37));
                    }else {
                        if (isMustRead){
                            readCountTv.setText("必读"+" · "+unReadCount+"未读");
                            readCountTv.setTextColor(getResources().getColor(R.color.wuse50));
                        }else {
                            readCountTv.setText(readCount+"人已读");
                            readCountTv.setTextColor(getResources().getColor(R.color.wuse37));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                status = data.getIntValue("status");
                isFree = data.getIntValue("isFree");
                int isEdit = data.getIntValue("isEdit");
                int isAudit=data.getIntValue("isAudit");
                String categoryName = data.getString("categoryName");
                if (!TextUtils.isEmpty(categoryName)){
                    tvInformationdetails.setVisibility(View.VISIBLE);
                    tvInformationdetails.setText("信息类别："+data.getString("categoryName"));
                }else {
                    tvInformationdetails.setVisibility(View.GONE);
                }
                // Status 0 is a draft, 1 awaits audit and 2 is audited. Any other value leaves
                // both buttons as the layout or the previous load left them.
                switch (status){
                    case 0://草稿
                        // For a draft, the edit and audit buttons appear together, with the audit
                        // button labelled "提交" (submit).
                        if (isEdit == 1){
                            editTv.setVisibility(View.VISIBLE);
                            auditTv.setVisibility(View.VISIBLE);
                            auditTv.setText("提交");
                        }else {
                            editTv.setVisibility(View.GONE);
                            auditTv.setVisibility(View.GONE);
                        }
                        break;
                    case 1://审核
                        if (isAudit == 1){
                            auditTv.setVisibility(View.VISIBLE);
                            auditTv.setText("审核");
                        }else {
                            auditTv.setVisibility(View.GONE);
                        }
                        if (isEdit == 1){
                            editTv.setVisibility(View.VISIBLE);
                        }else {
                            editTv.setVisibility(View.GONE);
                        }
                        break;
                    case 2://反审核
                        // Audited items can't be edited, only un-audited by users with isAudit ==
                        // 1.
                        editTv.setVisibility(View.GONE);
                        if (isAudit == 1){
                            auditTv.setVisibility(View.VISIBLE);
                            auditTv.setText("反审核") ;
                        }else {
                            auditTv.setVisibility(View.GONE);
                        }
                        break;
                }
                JSONArray filerows=data.getJSONArray("filerows");
                // The list is cleared on every load, so a refresh through the typeId + 357 event
                // shows each attachment once and drops removed ones.
                list.clear();
                // Both branches refresh the adapter, because the list was just cleared.
                if (filerows != null && filerows.size()!= 0){
                    fileTv.setVisibility(View.VISIBLE);
                    for (int i = 0; i < filerows.size(); i++) {
                        AccessoryInfo info=new AccessoryInfo();
                        JSONObject fileObject = filerows.getJSONObject(i);
                        info.fileName=fileObject.getString("filetitle");
                        info.filePath=fileObject.getString("filepath");
                        list.add(info);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    fileTv.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }else if (flag == 20872){//审核、反审核结果
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") != 200) {
                DialogBox.alert(this, object.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, object.getString("msg"));
                // Posting typeId + 357 tells other registered screens with the same typeId to
                // reload before this page closes.
                EventBus.getDefault().post(typeId + 357);
                finish();
                return;
            }
        }else if (flag==357){
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            ToastUtils.showShortToast(this, object.getString("msg"));
        }else if (flag==355){
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            ToastUtils.showShortToast(this, object.getString("msg"));
            // A submit reply closes the page whatever its status, so a failure message is also
            // shown only as a toast.
            finish();
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        // Every failed request, whatever its code, lands here and only hides the dialog and
        // reports the failure.
        Config.setRequestFailure(this, result);
    }

    @Override
    protected String setTitleString() {
        return "新闻公告";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the attachment path using the displayed title as its name; before the first
        // successful load pathStr is still unset.
        FileLoaderUtil.getInstance(this).mFindFile(pathStr, titleTv.getText().toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_edit://编辑
                Intent editIntent=new Intent(this, EditAnnounceActivity.class);
                editIntent.putExtra("id",id);
                editIntent.putExtra("status",status);
                editIntent.putExtra("title", title);
                // typeId is passed as a String here, although this activity reads it back as an
                // int extra.
                editIntent.putExtra("typeId", typeId + "");
                startActivity(editIntent);
                // The detail page closes once the editor opens.
                finish();
                break;
            case R.id.tv_audit://审核
                // Status 2 asks before posting PostUnAudit, and status 1 asks before PostAudit;
                // both reply with code 20872. Any other status, such as a draft, posts PostSubmit
                // at once with no dialog and gets reply code 355.
                if (status==2){
                    new AlertDialog(AnnounceOfficeDetailActivity.this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("信息有误，需要反审核").setCancelable(false)
                            .setNegativeButton("反审核", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    Map<String,Object> map=new HashMap<>();
                                    map.put("id",id);
                                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostUnAudit", 20872, map, AnnounceOfficeDetailActivity.this);
                                }
                            })
                            .setPositiveButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }else if (status==1){
                    new AlertDialog(AnnounceOfficeDetailActivity.this).builder()
                            .setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg("已确定信息无误，将审核通过").setCancelable(false)
                            .setNegativeButton("通过", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    Map<String,Object> map=new HashMap<>();
                                    map.put("id", id);
                                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostAudit", 20872, map, AnnounceOfficeDetailActivity.this);
                                }
                            })
                            .setPositiveButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }else {
                    //提交
                    setLoadingDiaLog(true);
                    Map<String,Object> map=new HashMap<>();
                    map.put("id", id);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostSubmit",355, map, AnnounceOfficeDetailActivity.this);
                }
                break;
            case R.id.tv_read_count://阅读情况
                // The read-status dialog receives the id and the counts from the last loaded
                // detail, so it can show stale counts until a reload.
                ReadConditionDialogUtils readDialog=new ReadConditionDialogUtils();
                Bundle arg1=new Bundle();
                arg1.putString("id",id);
                arg1.putInt("unReadCount",unReadCount);
                arg1.putInt("readCount",readCount);
                readDialog.setArguments(arg1);
                readDialog.setStyle(0, R.style.ShareStyle);
                readDialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

}
