/*
 * Shows one news item. The article body loads in a WebView from the host page for the news id. A
 * detail request (code 355) supplies the title, the isFree flag and an audit status, which
 * together choose the button label and whether the edit row is shown. The id comes from the int
 * extra newsId, or from the string extra newsIdStr when that is 0. Tapping the audit row posts an
 * un-audit request (code 357); on success the status flips locally and a FreeInformation broadcast
 * is sent. An EventBus string event, NewsDetails, reloads the detail data, and links tapped in the
 * page go to FileLoaderUtil for preview.
 */
package com.mobile.cloudcubic.free.information;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;

import io.rong.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {
	private TextView mNewsTitleTx;
	private TextView mNewsContentTx;
	private WebView webView;
	private TextView mExamineBtn;
	private LinearLayout mEditLinear;
	private LinearLayout mExamineLinear;


	private int newsId;
	private String newsIdStr;
	private int mIsFree;
	private int mIsToExamine ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		newsId = getIntent().getIntExtra("newsId", 0);
		// Zero means no usable int extra, so the string extra is parsed; if it is not a number,
		// newsId stays 0 and the raw string is put into the request URL below.
		if (newsId == 0){
			newsIdStr = getIntent().getStringExtra("newsIdStr");
			try {
				newsId = Integer.parseInt(newsIdStr);
			} catch (NumberFormatException e) {
				newsId = 0;
			}
		}
		// This is the initial audit state from the caller; the server's status replaces it when
		// the detail request returns.
		mIsToExamine = getIntent().getIntExtra("mIsToExamine", 0);
		if (TextUtils.isEmpty(getIntent().getStringExtra("title")))
			setTitleContent("");
		else
			setTitleContent(getIntent().getStringExtra("title"));

		initView();
		setLoadingDiaLog(true);
		if (newsId == 0){
			_Volley().volleyRequest_GET("/newmobilehandle/NewsInfos.ashx?action=detail&id="
					+ newsIdStr, 355, this);
		}else{
			_Volley().volleyRequest_GET("/newmobilehandle/NewsInfos.ashx?action=detail&id="
					+ newsId, 355, this);
		}

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_information_informationdetails_activity);
	}

	@Override
	protected String setTitleString() {
		return "新闻公告";
	}



	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		if (requestCode == 355) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				JSONObject mobileJsonObject = JSON.parseObject(jsonObject
						.getString("data"));
				mIsFree = mobileJsonObject.getIntValue("isFree");
				mIsToExamine = mobileJsonObject.getIntValue("status");
				setTitleContent(mobileJsonObject.getString("title"));

				// Status 1 shows the 审核 label and shows the edit row only when isFree is 1; any
				// other status hides editing and shows 反审核.
				if (mIsToExamine != 1) {
					mEditLinear.setVisibility(View.GONE);
					mExamineBtn.setText("反审核");
				} else {
					if (mIsFree == 1) {
						mEditLinear.setVisibility(View.VISIBLE);
					} else {
						mEditLinear.setVisibility(View.GONE);
					}
					mExamineBtn.setText("审核");
				}

			} else {
				DialogBox.alertFins(NewsDetailsActivity.this, jsonObject.getString("msg"));
			}
		} else if (requestCode == 357) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				BRConstants.sendBroadcastActivity(NewsDetailsActivity.this,// 新闻列表
						new String[]{"FreeInformation"});
				// The server accepted the change, so the local status toggles between 1 and 0 and
				// the 355 branch's visibility rules are applied again without refetching.
				if (mIsToExamine == 1)
					mIsToExamine = 0;
				else
					mIsToExamine = 1;

				if (mIsToExamine != 1) {
					mEditLinear.setVisibility(View.GONE);
					mExamineBtn.setText("反审核");
				} else {
					if (mIsFree == 1) {
						mEditLinear.setVisibility(View.VISIBLE);
					} else {
						mEditLinear.setVisibility(View.GONE);
					}
					mExamineBtn.setText("审核");
				}
				DialogBox.alert(this, jsonObject.getString("msg"));
			} else {
				DialogBox.alert(this, jsonObject.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	private void initView() {
		mNewsTitleTx = (TextView) findViewById(R.id.newstitle_tx);
		mNewsContentTx = (TextView) findViewById(R.id.newsContent_tx);
		webView = (WebView) findViewById(R.id.webView_web);
		mExamineBtn = (TextView) findViewById(R.id.add_news_btn);
		mEditLinear = (LinearLayout)findViewById(R.id.edit_linear);
		mExamineLinear = (LinearLayout)findViewById(R.id.examine_linear);

		mEditLinear.setOnClickListener(this);
		mExamineLinear.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		// The body page is fetched straight from the host, separately from the detail request;
		// onPageFinished in webClient closes the loading dialog.
		webView.loadUrl(Utils.getHost() + "/aspx/newsInfoDetail.aspx?id=" + newsId);
		webView.setWebViewClient(webClient);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_linear:
				// Opens ReleaseANewsBulletinActivity in edit mode (addtype 2), with the news id
				// carried under the typeId extra.
				Intent intent = new Intent(this,ReleaseANewsBulletinActivity.class);
				intent.putExtra("title","编辑");
				intent.putExtra("typeId",newsId);
				intent.putExtra("addtype",2);
				startActivity(intent);
				break;
			case R.id.examine_linear:
				Map<String, String> map = new HashMap<>();
				map.put("id", newsId + "");
				// The request is sent only while status is 1; in any other state, tapping the row
				// does nothing.
				if (mIsToExamine == 1) {
					setLoadingDiaLog(true);
					_Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostUnAudit", 357, map, this);
				}
				break;
		}
	}

	WebViewClient webClient = new WebViewClient() {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
		                               SslError error) {

			// 证书错误时不继续加载
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
		                            String description, String failingUrl) {
			//当加载错误时触发的方法

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			setLoadingDiaLog(false);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("intent://")) {

				return true;
			}
			super.shouldOverrideUrlLoading(view, url);

			if (TextUtils.isEmpty(url)) {
				return false;
			} else {
				List<FileProjectDynamic> fileTempList = new ArrayList<>();
				FileProjectDynamic file = new FileProjectDynamic();
				file.url = url;
				// Because substring starts at the last '/', the name keeps that slash; a URL
				// ending in /docs/report.pdf gives /report.pdf.
				file.fileName = url.substring(url.lastIndexOf('/'));
				file.size = "未知";
				fileTempList.add(file);

				FileLoaderUtil.getInstance(NewsDetailsActivity.this).mFindFile(
						fileTempList, 0, "文件预览");
			}

			Map<String, String> requestParamMap = URLUtil
					.getRequestParamMap(url);
			if (requestParamMap != null && requestParamMap.size() != 0) {
				String keys = requestParamMap.get("keys");
				if (!TextUtils.isEmpty(keys)) {
					try {
						keys = URLDecoder.decode(keys, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

			}

			// Returning true means the WebView never navigates to a tapped link itself; the file
			// preview above handles it.
			return true;
		}
	};

	public void onEventMainThread(String event) {
		// Only the NewsDetails event triggers a refetch, using the numeric newsId and the same 355
		// handler.
		if (event.equals("NewsDetails")) {
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/NewsInfos.ashx?action=detail&id="
					+ newsId, 355, this);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register in onCreate so the bus stops holding this activity.
		EventBus.getDefault().unregister(this);
	}
}
