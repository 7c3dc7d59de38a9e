/*
 * Shows one news or announcement item: it fetches the item by id, renders its body page in an
 * embedded WebView, and fills in the header, read-status line, category, attachment list and the
 * edit and audit buttons from the same response. The WebView and this activity share the
 * JavaScript bridge named App: after a page finishes loading, a delayed script reports the page
 * height back to resize, which grows the WebView to fit. Office-type items are handed off to a
 * separate activity instead. Edit, submit, audit and un-audit actions post to the server and then
 * reload, finish, or broadcast an Integer event keyed on typeId so that other screens and this one
 * can refresh or close.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.free.information.URLUtil;
import com.mobile.cloudcubic.free.information.news.adapter.AccessoryAdapter;
import com.mobile.cloudcubic.free.information.news.bean.AccessoryInfo;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnounceDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleTv;
    private TextView editTv, auditTv;
    private TextView nameTv;
    private TextView timeTv;
    private TextView fileTv;
    private TextView readCountTv;
    private WebView webView;
    private ListView accessoryLv;
    private LinearLayout editLine;
    private TextView tvInformationdetails;
    /**
     * Offset for the EventBus codes sent and received here; it stays 0 when the starting intent
     * has no typeId extra.
     */
    private int typeId;

    /**
     * Backing list shared with the attachment adapter; every change is followed by
     * notifyDataSetChanged so the ListView stays in step.
     */
    private ArrayList<AccessoryInfo> list = new ArrayList<AccessoryInfo>();
    private AccessoryAdapter adapter;
    /**
     * Item id kept as a String, because it can come from an int extra or a string extra and is
     * sent as-is in every request body.
     */
    private String id;
    private String title;
    /**
     * Read counts from the last detail load, passed on to the read-condition dialog when the count
     * line is tapped.
     */
    private int unReadCount;
    private int readCount;

    /**
     * Workflow state from the last detail load; onClick uses it to pick among un-audit (2), audit
     * (1) and submit (anything else).
     */
    private int status;
    private int isFree;
    private int isShow;
    /**
     * Built during field initialisation, so it is tied to the looper of the thread that creates
     * the activity; only the delayed resize script is posted to it.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_information_news_announce_detail);
        // An int id of 15 becomes "15". When the int extra is missing or 0, the id comes from the
        // string extra instead, and it is null if that extra is absent too.
        int _id = getIntent().getIntExtra("id", 0);
        id = _id + "";
        if (_id == 0) {
            id = getIntent().getStringExtra("newsIdStr");
        }
        title = getIntent().getStringExtra("title");
        typeId = getIntent().getIntExtra("typeId", typeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The findViewById calls in initView need the layout set in onCreateView to be in place
        // first.
        initView();
        if (title.contains("内部新闻")) {
            title = "新闻公告";
        }
        setTitleContent(title);
        getData();
        // From here on, Integer events reach onEventMainThread. Registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            // Drops the pending resize script so it cannot touch the WebView after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        setLoadingDiaLog(true);
        Map<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put("id", id);
        // Request code 732 routes the reply to the detail branch of onSuccess.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/GetNewsDetailv2", 732, objectMap, this);
    }


    private void initView() {
        titleTv = findViewById(R.id.tv_title);
        editTv = findViewById(R.id.tv_edit);
        auditTv = findViewById(R.id.tv_audit);
        nameTv = findViewById(R.id.tv_name);
        timeTv = findViewById(R.id.tv_time);
        fileTv = findViewById(R.id.tv_file);
        readCountTv = findViewById(R.id.tv_read_count);
        editLine = findViewById(R.id.line_edit);
        tvInformationdetails = findViewById(R.id.tv_informationdetails);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Exposes this activity's @JavascriptInterface methods (only resize) to page scripts as
        // window.App. onPageFinished relies on this name.
        webView.addJavascriptInterface(this, "App");
        // Lets an HTTPS page load HTTP images and media, but not scripts.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        fileTv.setVisibility(View.GONE);
        webView.setWebViewClient(webClient);
        accessoryLv = findViewById(R.id.lv_accessory);
        adapter = new AccessoryAdapter(this, list);
        accessoryLv.setAdapter(adapter);

        readCountTv.setOnClickListener(this);
        editTv.setOnClickListener(this);
        auditTv.setOnClickListener(this);
    }


    WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith("intent://")){
                return true;
            }
            super.shouldOverrideUrlLoading(view, url);
            if(TextUtils.isEmpty(url)){
                return false;
            }
            List<FileProjectDynamic> fileProjectDynamics = new ArrayList<>();
            FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
            fileProjectDynamic.url = url;
            fileProjectDynamic.fileName = url.substring(url.lastIndexOf('/'));
            fileProjectDynamic.size = "未知";
            fileProjectDynamics.add(fileProjectDynamic);
            // Every other non-empty link is treated as a downloadable file and opened in the file
            // preview. The method then returns true in every branch below, so the WebView itself
            // never navigates away from the item page.
            FileLoaderUtil.getInstance(AnnounceDetailActivity.this).mFindFile(fileProjectDynamics, 0, "文件预览");

            Map<String, String> param = URLUtil.getRequestParamMap(url);

            if(param == null || param.size()==0){
                return true;
            }

            String key = param.get("keys");
            if(TextUtils.isEmpty(key))
                return true;
            try {
                URLDecoder.decode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            //加载错误
        }

        @Override
        public void onPageFinished(WebView view, String url) {//加载完成
            // Hides the loading dialog that getData showed.
            setLoadingDiaLog(false);
            // The script runs 1500 ms later to give the page time to lay out. It calls back into
            // resize through the App bridge with the body height in CSS pixels.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                }
            }, 1500);
            super.onPageFinished(view, url);
        }

        /**
         * 处理https证书错误
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refusing the certificate stops the load, so a bad certificate leaves the body blank
            // instead of showing the page.
            handler.cancel();//证书无效时不继续加载
        }
    };


    //获取文档高度
    @JavascriptInterface
    public void resize(final float height) {
        // Bridge calls arrive on a WebView background thread, so the layout change is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Heights below 1, such as a page that has not rendered yet, leave the current
                // size in place.
                if (height < 1) {
                    return;
                }
                //按文档高度重设WebView大小
                webView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * With typeId 5, code 362 reloads the item and code 363 closes this screen; the Integer is
     * unboxed for the comparison.
     */
    public void onEventMainThread(Integer code) {
        if (code == typeId + 357) {
            getData();
        } else if (code == typeId + 358) {
            finish();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On any non-200 status, the server message is shown and nothing on screen is changed.
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            // Type 2 items are shown by AnnounceOfficeDetailActivity. This screen passes on id,
            // title and typeId and closes itself before any view is filled.
            if (data.getIntValue("infoFileType")==2) {
                //office
                Intent intent = new Intent(this, AnnounceOfficeDetailActivity.class);
                intent.putExtra("id", data.getIntValue("id"));
                intent.putExtra("title", title);
                intent.putExtra("typeId", typeId);
                startActivity(intent);
                finish();
                return;
            }
            // The body is loaded from the URL in the response, which starts the onPageFinished and
            // resize sequence.
            webView.loadUrl(data.getString("infoFilePath"));
            titleTv.setText(data.getString("title"));
            nameTv.setText(data.getString("userName"));
            timeTv.setText(data.getString("createTime"));

            isShow = data.getIntValue("isShow");
            // Missing flags count as false.
            boolean isMustRead = data.getBoolean("isMustRead") == null ? false : data.getBoolean("isMustRead");
            boolean isAllRead = data.getBoolean("isAllRead") == null ? false : data.getBoolean("isAllRead");

            unReadCount = data.getIntValue("unReadCount");
            readCount = data.getIntValue("readCount");
            try {
                // Four texts are possible. For example, must-read and not all read with
                // unReadCount 4 gives "必读 · 4未读" in wuse50; every other case uses wuse37.
                if (isAllRead) {
                    if (isMustRead) {
                        readCountTv.setText("必读 · 全部已读");
                    } else {
                        readCountTv.setText("全部已读");
                    }
                    readCountTv.setTextColor(getResources().getColor(R.color.wuse37));
                } else {
                    if (isMustRead) {
                        readCountTv.setText("必读 · " + unReadCount + "未读");
                        readCountTv.setTextColor(getResources().getColor(R.color.wuse50));
                    } else {
                        readCountTv.setText(readCount + "人已读");
                        readCountTv.setTextColor(getResources().getColor(R.color.wuse37));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            status = data.getIntValue("status");
            isFree = data.getIntValue("isFree");

            int isEdit = data.getIntValue("isEdit");
            int isAudit = data.getIntValue("isAudit");

            if (!TextUtils.isEmpty(data.getString("categoryName"))) {
                tvInformationdetails.setVisibility(View.VISIBLE);
                tvInformationdetails.setText("信息类别：" + data.getString("categoryName"));
            } else {
                tvInformationdetails.setVisibility(View.GONE);
            }
            // 0 shows edit and a submit button; 1 shows audit and edit as allowed; 2 hides edit
            // and offers un-audit. Any other status leaves both buttons as they were.
            switch (status) {
                case 0:
                    if (isEdit == 1) {
                        editTv.setVisibility(View.VISIBLE);
                        auditTv.setVisibility(View.VISIBLE);
                        auditTv.setText("提交");
                    } else {
                        editTv.setVisibility(View.GONE);
                        auditTv.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (isAudit == 1) {
                        auditTv.setVisibility(View.VISIBLE);
                        auditTv.setText("审核");
                    } else {
                        auditTv.setVisibility(View.GONE);
                    }
                    if (isEdit == 1) {
                        editTv.setVisibility(View.VISIBLE);
                    } else {
                        editTv.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    editTv.setVisibility(View.GONE);
                    if (isAudit == 1) {
                        auditTv.setVisibility(View.VISIBLE);
                        auditTv.setText("反审核");
                    } else {
                        auditTv.setVisibility(View.GONE);
                    }
                    break;
            }
            // The attachment list is cleared on every load. With no rows, the list stays empty
            // and the label is hidden.
            JSONArray rows = data.getJSONArray("filerows");
            //添加附件
            if (rows == null || rows.size() == 0) {
                fileTv.setVisibility(View.GONE);
                list.clear();
                adapter.notifyDataSetChanged();
            } else {
                fileTv.setVisibility(View.VISIBLE);
                list.clear();
                for (int i = 0; i < rows.size(); i++) {
                    AccessoryInfo accessoryInfo = new AccessoryInfo();
                    JSONObject object = rows.getJSONObject(i);
                    accessoryInfo.fileName = object.getString("filetitle");
                    accessoryInfo.filePath = object.getString("filepath");
                    list.add(accessoryInfo);
                }
                adapter.notifyDataSetChanged();

            }
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                // Tells listening screens to refresh. This activity is registered too, so its own
                // onEventMainThread also receives the code.
                EventBus.getDefault().post(typeId + 357);
                getData();
            } else {
                // On failure the toast is the only feedback; the item stays as it was.
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            ToastUtils.showShortToast(this, jsonObject.getString("msg"));
        } else if (requestCode == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            // A submit reply closes the screen whatever its status.
            finish();
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Error reporting is handed to Config for every request code alike.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "新闻公告";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                Intent intent = new Intent(AnnounceDetailActivity.this, EditAnnounceActivity.class);
                // id goes on as a String, and typeId is sent as a String here, while onCreateView
                // reads typeId as an int extra.
                intent.putExtra("id", id);
                intent.putExtra("status", status);
                intent.putExtra("title", title);
                intent.putExtra("typeId", typeId + "");
                startActivity(intent);
                // The editor replaces this screen instead of stacking on top of it.
                finish();
                break;
            case R.id.tv_audit:
                if (status == 2) {
                    // In these dialogs, the negative slot holds the action and the positive slot
                    // holds the cancel, which just closes the dialog.
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").
                            setMsg("信息有误，需要反审核").setCancelable(false)
                            .setNegativeButton("反审核", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    Map<String, Object> objectMap = new HashMap<String, Object>();
                                    objectMap.put("id", id);
                                    // Un-audit and audit both use code 20872, so on success both
                                    // show a toast, broadcast the refresh event and reload.
                                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostUnAudit", 20872, objectMap, AnnounceDetailActivity.this);
                                }
                            }).setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else if (status == 1) {
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").
                            setMsg("已确定信息无误，将审核通过").setCancelable(false)
                            .setNegativeButton("通过", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    Map<String, Object> objectMap = new HashMap<String, Object>();
                                    objectMap.put("id", id);
                                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostAudit", 20872, objectMap, AnnounceDetailActivity.this);
                                }
                            }).setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    setLoadingDiaLog(true);
                    Map<String, Object> objectMap = new HashMap<String, Object>();
                    objectMap.put("id", id);
                    // Status 0, or any value other than 1 or 2, submits at once without a
                    // confirmation dialog.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostSubmit", 355, objectMap, AnnounceDetailActivity.this);
                }
                break;
            case R.id.tv_read_count:
                // The dialog gets the id and both counts from the last detail load; before that
                // load completes, both counts are still 0.
                ReadConditionDialogUtils dialogUtils = new ReadConditionDialogUtils();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putInt("unReadCount", unReadCount);
                bundle.putInt("readCount", readCount);
                dialogUtils.setArguments(bundle);
                dialogUtils.setStyle(ReadConditionDialogUtils.STYLE_NORMAL, R.style.ShareStyle);
                dialogUtils.show(getSupportFragmentManager(), "");
                break;

        }
    }
}
