/*
 * Shows a 720° panorama URL from the "path" extra in an X5WebView, with a loading dialog and two
 * delayed runnables on the shared handler that are linked through isProcess. Once the load starts,
 * onCreate forwards the same path to Make720FindWebViewNewActivity and finishes, so the rest of
 * this screen only runs until it is destroyed. Sharing runs from onIntentClick through onSuccess
 * or onFailure to mHandler, which builds the share dialog from mShareTitle, shareContent and
 * pathStr. onDestroy clears the handler and destroys the web view after the zoom-controls timeout.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * X5版本webView
 */
public class Make720FindWebViewActivity extends BaseActivity {
	private LoadingDialog mDialog; // 加载框
	private LinearLayout mMake720TitleLinear;
	private X5WebView webView;
	/**
	 * The loaded URL, reused as the link in every share dialog; it is set to "" rather than null.
	 */
	private String pathStr;
	private String shareLogo, shareContent;
	private String mShareTitle;
	// 标记文件是否下载完成，未下载完成统一提示重试
	private boolean isProcess;

	/**
	 * Created with the looper of the thread that builds the activity; it holds both the 1.5 s
	 * dismiss runnable and the 10 s timeout runnable posted from onCreate.
	 */
	Handler handler = new Handler(Looper.myLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// 文件路径获取失败，无法执行下一步操作
		if (getIntent().getStringExtra("path") == null) {
			ToastUtils.showShortToast(this, "文件路径获取失败");
			// Returning right after finish() keeps the rest of onCreate from setting up views and
			// starting a load with no URL.
			finish();
			return;
		}
		setOperationImage(R.mipmap.icon_all_share);
		mShareTitle = getIntent().getStringExtra("title");
		// String concatenation turns a missing title into the text "null", so the next check also
		// compares against "null" and substitutes the default title and share text.
		setTitleContent("" + mShareTitle);
		if (TextUtils.isEmpty(mShareTitle) || mShareTitle.equals("null")) {
			setTitleContent("全景预览");
			mShareTitle = "点击查看";
		}
		mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
		mMake720TitleLinear = (LinearLayout) findViewById(R.id.make_720_title_linear);
		webView = (X5WebView) findViewById(R.id.webView_web);
		WebSettings settings = webView.getSettings();
		// Appends "iPhone" with no separator, so a user agent ending "Safari/537.36" becomes
		// "...Safari/537.36iPhone".
		settings.setUserAgentString(settings.getUserAgentString() + "iPhone");
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(true);
		settings.setSupportMultipleWindows(false);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		// Long.MAX_VALUE sets no size bound on the app cache here; the cache, database and
		// geolocation paths are private directories that getDir creates with mode 0.
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		settings.setAppCachePath(this.getDir("appcache", 0).getPath());
		settings.setDatabasePath(this.getDir("databases", 0).getPath());
		settings.setGeolocationDatabasePath(this.getDir("geolocation", 0)
				.getPath());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Marks the load as done for the 10-second check, then keeps the loading dialog up
				// for 1.5 s more before dismissing it.
				isProcess = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setLoadingDiaLog(false);
					}
				}, 1500);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Failures of sub-resources are ignored; only a main-frame failure, or one with a
				// null request, shows the toast.
				if (request != null && !request.isForMainFrame()) {
					return;
				}
				ToastUtils.showShortToast(Make720FindWebViewActivity.this, "全景图获取失败");
			}
		});
		// 10s后判断页面是否加载完成
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 10 s after onCreate; if onPageFinished has not set isProcess by then, it
				// shows the same toast as onReceivedError without closing the screen.
				if (!isProcess) ToastUtils.showShortToast(Make720FindWebViewActivity.this, "全景图获取失败");
			}
		}, 10000);
		mDialog.setText("全景获取中");
		setLoadingDiaLog(true);
		// The "" fallback is never taken, because onCreate already returned when "path" was null.
		pathStr = getIntent().getStringExtra("path") != null ? getIntent()
				.getStringExtra("path") : "";
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl(getIntent().getStringExtra("path"));

		// After the load starts, this screen always hands the same path to
		// Make720FindWebViewNewActivity with isSuffix 1 and downLoad 0, then finishes. The delayed
		// runnables posted above are removed in onDestroy.
		Intent intent = new Intent(this, Make720FindWebViewNewActivity.class)
				.putExtra("path", getIntent().getStringExtra("path"))
				.putExtra("isSuffix", 1).putExtra("downLoad", 0);
		startActivity(intent);
		finish();
	}

	@Override
	protected String setTitleString() {
		return "";
	}

	@Override
	protected void setLoadingDiaLog(boolean isTrue) {
		// mDialog is null only if onCreate returned early or onDestroy has cleared it; show and
		// dismiss are then skipped and a log line is written.
		if (mDialog == null) {
			Log.i("BaseActivity.this", "对话框为空！");
			return;
		}
		if (isTrue)
			mDialog.show();
		else {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending runnables stops the dismiss and the timeout toast from running
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		try {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			if (webView != null) {
				webView.getSettings().setBuiltInZoomControls(true);
				webView.setVisibility(View.GONE);
				// Timer是java提供的工具类，用于设置定时任务。
				long time = ViewConfiguration.getZoomControlsTimeout();
				Log.i("time==", time + "");
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHander.sendEmptyMessage(342);
						timer.cancel();
					}
				}, time);
			}
		} catch (Exception e) {
			Log.e("OfficeWebView", e.toString());
		}
	}

	/**
	 * Ignores msg.what, so the 342 sent from onDestroy, or any other message, destroys the web
	 * view; any exception from destroy is swallowed.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				webView.destroy();
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the title bar in landscape and shows it again in any other orientation; this only
		// runs when the system delivers the change to this activity instead of recreating it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mMake720TitleLinear.setVisibility(View.GONE);
		} else {
			mMake720TitleLinear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_panorama_make720findwebview_activity);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
		// Requests company info for the project id saved under "ProjectId"; request code 357 is
		// the case onSuccess matches, and the dialog shown here is dismissed first in onSuccess or
		// onFailure.
		setLoadingDiaLog(true);
		int projectid = SharePreferencesUtils.getBasePreferencesInteger(this,
				"ProjectId");
		_Volley().volleyRequest_GET(
				"/mobileHandle/company/company.ashx?action=companyinfobyprojectid&projectid="
						+ projectid + "", 357, this);
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		switch (requestCode) {
		case 357:
			// Only status 200 leads to sharing; any other status shows the server's msg and opens
			// no dialog.
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				JSONObject jsonObject = JSON.parseObject(json
						.getString("data"));
				shareContent = jsonObject.getString("remark");
				shareLogo = jsonObject.getString("logo");

				// The logo is downloaded off the main thread. Either way a 4626 message reaches
				// mHandler, carrying the bitmap on success and no object after an exception, so a
				// share attempt still follows.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String logo = Utils.getImageFileUrl(shareLogo);
							Bitmap mBitmap = Utils.getbitmap(logo);

							Message message = new Message();
							message.obj = mBitmap;
							message.what = 4626;
							mHandler.sendMessage(message);
						} catch (Exception e) {
							// 报错不显示图片
							e.printStackTrace();
							Message message = new Message();
							message.what = 4626;
							mHandler.sendMessage(message);
						}
					}
				}).start();

			} else {
				ToastUtils.showShortCenterToast(this, json.getString("msg"));
			}
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4626:
				try {
					try {
						// Tries the downloaded bitmap as the share image first; if building or
						// showing that dialog throws, the inner catch retries with the launcher
						// icon.
						new ShareUtils(Make720FindWebViewActivity.this)
								.builder()
								.getShareDialog(mShareTitle + "|720°全景",
										shareContent, pathStr,
										(Bitmap) msg.obj).show();
					} catch (Exception e) {
						e.printStackTrace();
						new ShareUtils(Make720FindWebViewActivity.this)
								.builder()
								.getShareDialog(mShareTitle + "|720°全景",
										shareContent, pathStr,
										R.mipmap.ic_launcher_cloudcubic).show();
					}
					((Bitmap) msg.obj).recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		// Even when the company request fails, a share dialog opens. Its text is the
		// "Camera_project" preference (empty if unset) plus a fixed slogan and the service phone
		// name, and its image is the launcher icon.
		Config.setRequestFailureResponse(this, error);
		try {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"Cloudcubic_CameraProject", Activity.MODE_PRIVATE);
			new ShareUtils(this)
					.builder()
					.getShareDialog(
							mShareTitle + "|720°全景",
							sharedPreferences.getString("Camera_project", "")
									+ ",裂变营销,轻松获客,技术驱动营销变革!详情咨询"
									+ Utils.getServicePhoneNumberName(),
							pathStr, R.mipmap.ic_launcher_cloudcubic).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
