/*
 * Shows the URL from the "path" extra in an AdvancedWebView; Make720FindWebViewActivity forwards
 * to this screen. It closes itself with a toast when the main-frame load fails or has not finished
 * within 10 seconds. onPageFinished sets isProcess, which the timeout runnable on the shared
 * handler reads, and the loading dialog stays up until 1.5 s after the page finishes. Sharing runs
 * from onIntentClick through onSuccess or onFailure to mHandler, which builds the share dialog
 * from mShareTitle, shareContent and pathStr.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.mobile.cloudcubic.widget.view.AdvancedWebView;

import java.util.Timer;
import java.util.TimerTask;

public class Make720FindWebViewNewActivity extends BaseActivity {
	private LoadingDialog mDialog; // 加载框
	private LinearLayout mMake720TitleLinear;
	private AdvancedWebView webView;
	/**
	 * The loaded URL, reused as the link in every share dialog.
	 */
	private String pathStr;
	private String shareLogo, shareContent;
	private String mShareTitle;
	// 标记文件是否下载完成，未下载完成统一提示重试
	private boolean isProcess;

	/**
	 * Holds the 1.5 s dismiss runnable and the 10 s timeout runnable, so that onDestroy can drop
	 * both with one call.
	 */
	Handler handler = new Handler(Looper.myLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// 文件路径获取失败，无法执行下一步操作
		if (getIntent().getStringExtra("path") == null) {
			ToastUtils.showShortToast(this, "文件路径获取失败");
			finish();
			// Returning after finish() keeps the rest of onCreate from setting up a web view with
			// no URL.
			return;
		}
		setOperationImage(R.mipmap.icon_all_share);
		mShareTitle = getIntent().getStringExtra("title");
		// Concatenation shows "null" when the title extra is missing; the next check catches that
		// text and substitutes the defaults.
		setTitleContent("" + mShareTitle);
		if (TextUtils.isEmpty(mShareTitle) || mShareTitle.equals("null")) {
			setTitleContent("全景预览");
			mShareTitle = "点击查看";
		}
		mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
		mMake720TitleLinear = (LinearLayout) findViewById(R.id.make_720_title_linear);
		webView = (AdvancedWebView) findViewById(R.id.webView_web);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		// The comparison is ==, so desktop mode applies on API level 26 only and not on later
		// releases.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) { //android 8.0处理
			webView.setDesktopMode(true);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Sets the flag the 10-second check reads, then dismisses the loading dialog 1.5 s
				// later.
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
				// Sub-resource failures are ignored; a main-frame failure, or one with a null
				// request, falls through to the toast and finish().
				if (request != null && !request.isForMainFrame()) {
					return;
				}
				// Unlike the X5 screen, any main-frame load error closes this screen.
				ToastUtils.showShortToast(Make720FindWebViewNewActivity.this, "文件获取失败");
				finish();
			}
		});
		// 10s后判断页面是否加载完成
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 10 s after onCreate; unless onPageFinished has run by then, the screen
				// shows a toast and closes, even if the page is still loading.
				if (!isProcess){
					ToastUtils.showShortToast(Make720FindWebViewNewActivity.this, "文件获取失败");
					finish();
				}
			}
		}, 10000);
		setLoadingContent("获取文件中");
		setLoadingDiaLog(true);
		// The "" fallback is never used, because the null case already returned at the top of
		// onCreate.
		pathStr = getIntent().getStringExtra("path") != null ? getIntent().getStringExtra("path") : "";
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl(getIntent().getStringExtra("path"));
	}

	@Override
	protected String setTitleString() {
		return "";
	}

	@Override
	protected void setLoadingDiaLog(boolean isTrue) {
		// mDialog is null only after an early return from onCreate or after onDestroy; both
		// actions are then skipped with a log line.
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
		// Removing the callbacks keeps the 10-second runnable from calling finish() or showing a
		// toast after the activity is destroyed.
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
	 * Any message, whatever its what value, destroys the web view; exceptions from destroy are
	 * swallowed.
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
		// Hides the title bar in landscape and restores it otherwise, whenever the configuration
		// change is delivered here instead of recreating the activity.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mMake720TitleLinear.setVisibility(View.GONE);
		} else {
			mMake720TitleLinear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_panorama_make720findwebview_new_activity); // 该activity布局
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
		// Requests company info for the saved "ProjectId"; the result returns to onSuccess or
		// onFailure with request code 357.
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
			JSONObject json = Utils.jsonIsTrue(result);
			// Only status 200 proceeds to sharing; any other status shows the server's msg
			// instead.
			if (json.getIntValue("status") == 200) {
				JSONObject jsonObject = JSON.parseObject(json
						.getString("data"));
				shareContent = jsonObject.getString("remark");
				shareLogo = jsonObject.getString("logo");

				// Downloads the logo off the main thread, then sends 4626 to mHandler with the
				// bitmap, or with no object if the download threw.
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
						// Uses the bitmap as the share image first; if that throws, it falls back
						// to the launcher icon.
						new ShareUtils(Make720FindWebViewNewActivity.this)
								.builder()
								.getShareDialog(mShareTitle + "|720°全景",
										shareContent, pathStr,
										(Bitmap) msg.obj).show();
					} catch (Exception e) {
						e.printStackTrace();
						new ShareUtils(Make720FindWebViewNewActivity.this)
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
		// A failed request still opens a share dialog, using the "Camera_project" preference
		// (empty if unset), a fixed slogan, the service phone name and the launcher icon.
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
