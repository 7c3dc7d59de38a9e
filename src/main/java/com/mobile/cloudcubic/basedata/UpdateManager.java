/*
 * Asks a remote version endpoint whether a newer build exists and, if so, shows an update dialog,
 * downloads the APK on a background thread and hands it to the system installer. The version
 * request goes out with this object as its callback, and onSuccess compares the returned version
 * code with the installed one. A newer version leads to showNoticeDialog, which leads to
 * showDownloadDialog. That method binds the progress views before starting downloadApkThread,
 * which writes the file and posts progress and completion to mHandler. The DOWNLOAD_FINISH message
 * dismisses the progress dialog and calls installApk, which reads mSavePath as set by the thread.
 */
package com.mobile.cloudcubic.basedata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.FunctionActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.TextViewUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * APP版本更新功能
 */
public class UpdateManager implements HttpManagerIn {
	/**
	 * Used for inflating dialogs, starting activities and sending broadcasts; showNoticeDialog
	 * casts it to Activity, so it must be an Activity there.
	 */
	private Context mContext;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	HashMap<String, String> mHashMap;
	private String mSavePath;
	/**
	 * Written by the download thread and read by mHandler on its own thread; holds a percentage
	 * computed from bytes read against the content length.
	 */
	private int progress;
	/**
	 * Set by the cancel button; the download loop checks it after each chunk and stops writing
	 * when it is true.
	 */
	private boolean cancelUpdate = false;
	private boolean isupdate = false;// 判断是否是最新版本
	private AlertDialog alert;
	private ProgressBar mProgress;
	private TextView progrenum, verCode, verContent;
	private String uploadUrl;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * UpdateManager must be created on a thread with a Looper. Messages from downloadApkThread
	 * then touch mProgress, progrenum and alert on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				progrenum.setText(progress + "%");
				break;
			case DOWNLOAD_FINISH:
				if (alert != null) {
					alert.dismiss();
				}
				installApk();
				break;
			default:
				break;
			}
		};
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {
		isUpdate();
	}

	// 检测软件更新
	public void checkBataUpdate() {
		isBataUpdate();
	}

	/**
	 * Reads the installed versionCode of the package named by ProjectDisUtils; it returns 0 if the
	 * package is not found, so any server version above 0 counts as newer.
	 */
	private int getVersionCodea(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 查询当前版本 并提示是否更新
	 */
	private boolean isUpdate() {
		// Pack type 0 sends a plain GET; any other type POSTs the parameters from
		// ProjectDisUtils.getUpdateUrl(). Both paths use request code 291, which onSuccess
		// ignores.
		if (ProjectDisUtils.getAppPackType() == 0) {
			HttpClientManager.getInstance()
					.volleyStringRequest_GET("http://m.appvendor.example/mobileHandle/users/version.ashx", 291, this);
		} else {
			HttpClientManager.getInstance()
					.volleyRequest_POST("http://m.appvendor.example/mobileHandle/users/version.ashx", 291,
							ProjectDisUtils.getUpdateUrl(), this);
		}
		// The request is asynchronous, so this returns the field's current value; the server's
		// answer is handled later in onSuccess.
		return isupdate;
	}

	private boolean isBataUpdate() {
		if (ProjectDisUtils.getAppPackType() == 0) {
			HttpClientManager.getInstance()
					.volleyStringRequest_GET("http://m.appvendor.example/mobileHandle/users/version.ashx", 291, this);
		} else {
			HttpClientManager.getInstance()
					.volleyRequest_POST("http://m.appvendor.example/mobileHandle/users/version.ashx", 291,
							ProjectDisUtils.getUpdateUrl(), this);
		}
		return isupdate;
	}

	@Override
	public void onSuccess(String result, int reqCode) {
		int vercode = getVersionCodea(mContext);
		JSONObject object = JSON.parseObject(result);
		int status = object.getIntValue("status");
		if (status == 200) {
			String version = object.getString("androidversion");
			String notes = object.getString("androidremarks");
			String vername = object.getString("androidversionname");
			String publishVersions = object.getString("publishVersions");// 升级包版本号
			// Stored so that downloadApkThread downloads from the server-given address instead of
			// the built-in default.
			this.uploadUrl = object.getString("url");
			if (Integer.valueOf(version) > vercode) {
				try {
					// Dots are stripped before conversion, so for example "3.2.1" becomes "321"
					// and "3.3.0" becomes "330". Because 321 < 330, the installed build is below
					// the published one and the forced dialog (utype 1) is shown.
					int utype = Utils.setInteger(Utils.versionname.replace(".", ""));
					int type = Utils.setInteger(publishVersions.replace(".", ""));
					// Entities are decoded in this order, so "&lt;b&gt;" turns into "<b>" for
					// Html.fromHtml, while "&amp;lt;" only becomes "&lt;".
					String content = notes.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");// 去除amp;
					if (utype < type)
						showNoticeDialog(vername, content, 1);
					else
						showNoticeDialog(vername, content, 0);
				} catch (Exception e2) {
					e2.printStackTrace();
					try {
						String content = notes.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");// 去除amp;
						showNoticeDialog(vername, content, 0);
					} catch (Exception e3) {
						e2.printStackTrace();
						// Last fallback uses the simpler two-argument dialog layout.
						showNoticeDialog(vername, notes.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
					}
				}
			}
		} else {
			isupdate = false;
		}
	}

	@Override
	public void onFailure(Object error, int reqCode) {
		isupdate = false;
	}

	/**
	 * 获取软件版本号
	 *
	 * @param context
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.mobile.update", 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 提示是否更新
	 */
	private void showNoticeDialog(String vername, String verinfo) {
		View noticeDialog = LayoutInflater.from(mContext).inflate(R.layout.softupdate_newsvercode, null);
		verCode = (TextView) noticeDialog.findViewById(R.id.vercode);
		verContent = (TextView) noticeDialog.findViewById(R.id.vercontent);
		verCode.setText("版本：" + vername);
		Spanned s = Html.fromHtml(verinfo);
		verContent.setText(s);
		// Not cancelable; "update now" starts an optional download (utype 0), and the other button
		// just closes the dialog.
		new AlertDialog(mContext).builder().setView(noticeDialog).setCancelable(false)
				.setPositiveButton("立即更新", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDownloadDialog(0);
					}
				}).setNegativeButton("稍后更新", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * 提示是否更新
	 */
	private void showNoticeDialog(String vername, String verinfo, final int utype) {
		View noticeDialog = LayoutInflater.from(mContext).inflate(
				R.layout.softupdate_newsvercode_layout_dialog, null);
		verCode = (TextView) noticeDialog.findViewById(R.id.vercode);
		verContent = (TextView) noticeDialog.findViewById(R.id.vercontent);
		verCode.setText(vername);

		String s = verinfo;
		verContent.setText(Html.fromHtml(s));

		// The listener removes itself first so it runs only once, after verContent has been
		// measured. If TextViewUtils.autoSplitText returns a non-empty result, that plain string
		// replaces the HTML-styled text.
		verContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				verContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// 设置排列规则
				String string = TextViewUtils.autoSplitText(verContent, "");
				// 设置文本
				if (!TextUtils.isEmpty(string)) {
					verContent.setText(string);
				}
			}
		});

		LinearLayout lLayout_bg = (LinearLayout) noticeDialog.findViewById(R.id.lLayout_bg);
		// Sizes the dialog body from the screen via Utils.getUISize, with factors 0.78 and 1.15.
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(Utils.getUISize((Activity) mContext, 0.78),
				Utils.getUISize((Activity) mContext, 1.15));
		lLayout_bg.setLayoutParams(linearParams);
		Button bsButton = (Button) noticeDialog.findViewById(R.id.btn_neg);
		Button bpButton = (Button) noticeDialog.findViewById(R.id.btn_pos);
		View view = noticeDialog.findViewById(R.id.close_view);
		// In forced mode (utype 1) the close view is hidden and back-cancel is disabled below, so
		// the user can only update or open FunctionActivity.
		if (utype == 1) {
			view.setVisibility(View.GONE);
		}

		final Dialog dialog = new Dialog(mContext, R.style.AlertDialogStyle);
		dialog.setContentView(noticeDialog);
		if (utype == 1) {
			dialog.setCancelable(false);
		}
		dialog.setCanceledOnTouchOutside(false);

		bpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDownloadDialog(utype);
				dialog.dismiss();
			}
		});

		bsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens FunctionActivity while leaving this dialog showing.
				Intent intent = new Intent(mContext, FunctionActivity.class);
				mContext.startActivity(intent);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	public void showDownloadDialog(String url) {
		// Entry point for callers that already have a download address; it skips the version check
		// and always uses the optional (cancelable) progress dialog.
		this.uploadUrl = url;
		View downloadDialog = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) downloadDialog.findViewById(R.id.update_progress);
		progrenum = (TextView) downloadDialog.findViewById(R.id.progrenum);
		alert = new AlertDialog(mContext);
		alert.builder().setProgress(downloadDialog).setCancelable(false).setPositiveButton("取消更新", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelUpdate = true;
			}
		}).show();
		downloadApk();
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog(int utype) {
		View downloadDialog = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) downloadDialog.findViewById(R.id.update_progress);
		progrenum = (TextView) downloadDialog.findViewById(R.id.progrenum);
		alert = new AlertDialog(mContext);
		// In forced mode the only button does nothing, so the download cannot be cancelled from
		// the dialog.
		if (utype == 1)
			alert.builder().setProgress(downloadDialog).setCancelable(false).setGotItButton("正在下载", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();
		else
			alert.builder().setProgress(downloadDialog).setCancelable(false).setPositiveButton("取消更新", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelUpdate = true;
				}
			}).show();
		downloadApk();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadApkThread extends Thread {

		@Override
		public void run() {
			try {
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

					// On Android Q and above the app-specific directory from Utils.getSaveFile is
					// used; older versions use the external storage root. String.valueOf turns
					// either File into its path.
					String sdpath = String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Utils.getSaveFile(mContext) : Environment.getExternalStorageDirectory());

					sdpath = sdpath + "/";
					mSavePath = sdpath + "download";
					URL url;
					if (TextUtils.isEmpty(uploadUrl))
						url = new URL("https://update.appvendor.example/app/App.apk");
					else
						url = new URL(uploadUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// File.delete on a directory succeeds only when it is empty; mkdir then
					// recreates it when needed, so a leftover cloudcubic.apk is overwritten by the
					// stream below.
					file.delete();
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, "cloudcubic.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[10 * 1024];
					do {
						// read returns -1 at end of stream, which adds -1 to count before the
						// final progress update. For a 2,000,000-byte body with 1,000,000 read so
						// far, progress is 50.
						int read = is.read(buf);
						count += read;
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// End of stream posts DOWNLOAD_FINISH, which triggers installApk. Leaving
						// the loop through cancelUpdate sends no finish message, so the partial
						// file is not installed.
						if (read <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, read);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Failures are reported by broadcast only when a progress dialog exists; receivers
				// tell a bad address ("Upadate.url.err") from other I/O errors ("Upadate.err").
				if (alert != null) {
					alert.dismiss();
					Intent url = new Intent();
					url.setAction("Upadate.url.err");
					mContext.sendBroadcast(url);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (alert != null) {
					alert.dismiss();
					Intent url = new Intent();
					url.setAction("Upadate.err");
					mContext.sendBroadcast(url);
				}
			}
		}
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		try {
			File apkfile = new File(mSavePath, "cloudcubic.apk");
			// Nothing happens if the download never produced the file.
			if (!apkfile.exists()) {
				return;
			}
			// 通过Intent安装APK文件
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri uri = FileProvider.getUriForFile(mContext, "com.mobile.cloudcubic.FileProvider", apkfile);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				i.setDataAndType(uri, "application/vnd.android.package-archive");
			} else {
				i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			}
			mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			// If no installer can be started, the user is told where to find cloudcubic.apk so
			// they can install it by hand.
			DialogBox.alert(mContext, "应用打开安装包失败,可尝试打开手机文件管理应用，在手机存储根目录Download文件夹下，找到cloudcubic.apk点击安装");
		}

	}

}
