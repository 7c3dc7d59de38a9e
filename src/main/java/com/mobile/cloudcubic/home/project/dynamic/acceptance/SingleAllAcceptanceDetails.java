/*
 * Shows one construction acceptance record with all its check items, and lets the user submit the
 * whole acceptance and share a link to its report. onCreate reads the ids from the Intent and
 * builds the two list views. It then sends two GET requests at once: the detail (code 355) and the
 * current user's info (code 357). onSuccess routes each response by its code. Bind turns the
 * detail JSON into item rows plus one trailing person-summary row for mAdapter, fills the comment
 * rows for the follow-up list, and stores shareUrl, which the share panel, the WeChat and QQ
 * senders and the report summary text all depend on.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CommentMessageAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SingleAllAcceptanceAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;
import com.mobile.cloudcubic.home.project.dynamic.bean.ImageBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SingleAllAcceptanceDetails extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

	/**
	 * Arrives as a string extra and is concatenated straight into the detail and submit query
	 * strings; the item adapter also receives it.
	 */
	private String acceptId;
	private ListView gencenter_list;
	private int cspId;
	private int submitState;
	private SingleAllAcceptanceAdapter mAdapter;
	private TextView acceptanceCount;
	private TextView acceptanceSubmit;
	private List<ProjectPersonBean> acimglist;
	private List<CreateAcceptanceChild> allAccepList;
	/**
	 * Share-panel toggle: 1 means the panel inflan is hidden and 0 means it is shown;
	 * onIntentClick flips it and a tap on share_view resets it to 1.
	 */
	private int i = 1;
	private TextView share_view;
	private ImageActi shareWeichat;
	private ImageActi shareQQchat;
	private RelativeLayout inflan;
	private int projectId;
	private String RealName;
	/**
	 * Null until the detail response arrives; the title-bar share icon and both share senders rely
	 * on it being non-empty.
	 */
	private String shareUrl;

	private IWXAPI wxApi;

	private CommentMessageAdapter adapter;

	private ListViewScroll mListView;

	/**
	 * Backing list of CommentMessageAdapter; Bind clears and refills this same list so the adapter
	 * keeps its reference.
	 */
	private ArrayList<RemarkBean> datas = new ArrayList<>();

	public QQAuth mQQAuth;
	public String mAppid = ProjectDisUtils.getSDKAppId("QQAppId");
	private QQShare mQQShare = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		acceptId = getIntent().getStringExtra("acceptId");
		// Missing int extras default to 0, and that 0 is then sent to the server as cspId or
		// projectId.
		cspId = getIntent().getIntExtra("cspId", 0);
		projectId = getIntent().getIntExtra("projectId", 0);
		submitState = getIntent().getIntExtra("submitState", 0);
		acimglist = new ArrayList<>();
		allAccepList = new ArrayList<>();
		// Fallback author name for share summaries, replaced by the server's RealName only if
		// request 357 succeeds; a share made before that response uses this app-name string.
		RealName = getResources().getString(R.string.activity_name);
		init();
		mQQAuth = QQAuth.createInstance(mAppid, this);

		mQQShare = new QQShare(this, mQQAuth.getQQToken());
		// One loading dialog covers both requests, and the first response to arrive, success or
		// failure, dismisses it.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(
				"/newmobilehandle/constructionAccept.ashx?action=detail&cspId="
						+ cspId + "&acceptId=" + acceptId, 355, this);
		_Volley().volleyRequest_GET(
				"/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 357,
				this);
	}

	private void init() {
		mListView = (ListViewScroll) findViewById(R.id.list_follow_up_details);
		adapter = new CommentMessageAdapter(this, datas);
		mListView.setAdapter(adapter);
		acceptanceCount = (TextView) findViewById(R.id.acceptance_count);
		acceptanceSubmit = (TextView) findViewById(R.id.acceptance_submit);
		gencenter_list = (ListView) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list,
				SingleAllAcceptanceDetails.this);
		// The adapter is handed allAccepList itself, so Bind only appends rows and calls
		// notifyDataSetChanged.
		mAdapter = new SingleAllAcceptanceAdapter(
				SingleAllAcceptanceDetails.this, allAccepList, cspId,
				acceptId, projectId);
		gencenter_list.setAdapter(mAdapter);

		inflan = (RelativeLayout) findViewById(R.id.share_rela);
		share_view = (TextView) findViewById(R.id.share_view);
		shareWeichat = (ImageActi) findViewById(R.id.img_sudo_item1);
		shareQQchat = (ImageActi) findViewById(R.id.img_sudo_item3);

		acceptanceSubmit.setOnClickListener(this);
		share_view.setOnClickListener(this);
		shareWeichat.setOnClickListener(this);
		shareQQchat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submits the entire acceptance in one request; the result comes back under code 20872 in
		// onSuccess.
		case R.id.acceptance_submit:
			setLoadingContent("验收提交中");
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET(
					"/newmobilehandle/constructionAccept.ashx?action=submit&acceptId="
							+ acceptId, 20872, this);
			break;

		case R.id.img_sudo_item1:
			// The last argument picks the target in sendShare, 1 for WeChat and 2 for QQ, and the
			// package name is used for the installed-app check.
			sendShare("微信", "com.tencent.mm", "请先安装微信客户端！", 1);
			break;
		case R.id.img_sudo_item3:
			sendShare("QQ", "com.tencent.mobileqq", "请先安装QQ客户端！", 2);
			break;
		case R.id.share_view:
			// Tapping the panel's own view closes it and resets the toggle, so the next title-bar
			// tap opens it again.
			i = 1;
			inflan.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the user for consent first, because the check reads the list of installed applications.
	 * Only after the positive button is the package looked up, and a missing client shows ToastStr
	 * and stops there.
	 */
	private void sendShare(String shareName, final String shareAppName,
			final String ToastStr, final int shareType) {
		new AlertDialog(SingleAllAcceptanceDetails.this)
				.builder()
				.setTitle(
						"["
								+ getResources().getString(R.string.activity_name)
								+ "]")
				.setMsg(
						shareName + "属于第三方软件，使用" + shareName
								+ "分享需要读取安装应用列表判断是否已经安装" + shareName
								+ "应用，是否确定同意此操作？")
				.setCancelable(false)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 检查是否安装了对应的分享客户端
						if (!Utils.isAvilible(SingleAllAcceptanceDetails.this,
								shareAppName)) {
							ToastUtils.showShortToast(
									SingleAllAcceptanceDetails.this, ToastStr);
							return;
						}
						// Both senders get flag 0, which means a WeChat chat session rather than
						// the timeline, and plain QQ rather than the QZone option.
						if (shareType == 1) {
							wechatShare(0);
						} else if (shareType == 2) {
							qQchatShare(0);
						}
					}
				}).show();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_project_single_all_acceptance_details_fragment);
	}

	@Override
	protected String setTitleString() {
		return "单次全部验收";
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
		// When this condition is 1 the share panel never opens, matching Bind, which never shows
		// the share icon in that case.
		if (ProjectDisUtils.getHaierCondition() == 1) {
			return;
		}
		// Also blocks the toggle before the detail has loaded or when the server sent no share
		// link.
		if (TextUtils.isEmpty(shareUrl)) {
			return;
		}
		if (i == 1) {
			i = 0;
			inflan.setVisibility(View.VISIBLE);
		} else {
			i = 1;
			inflan.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return onTouch(view, motionEvent);
	}

	// 成功
	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// Request codes: 355 is the detail, 20872 the submit, 357 the user info.
		if (code == 355) {
			Bind(result);
		} else if (code == 20872) {
			com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
			int status = jsonObject.getIntValue("status");
			if (status == 200) {
				// Posts the plain string "allSubmit" on the EventBus for any subscriber listening
				// for it, then alertFins shows the server's message.
				EventBus.getDefault().post("allSubmit");
				DialogBox.alertFins(SingleAllAcceptanceDetails.this,
						jsonObject.getString("msg"));
			} else {
				DialogBox.alert(SingleAllAcceptanceDetails.this,
						jsonObject.getString("msg"));
			}
		} else if (code == 357) {
			com.alibaba.fastjson.JSONObject object = Utils
					.jsonIsTrue(result);
			// Only a status of 200 replaces the default name; otherwise the app-name string set in
			// onCreate stays.
			if (object.getIntValue("status") == 200) {
				RealName = object.getString("RealName");
			}
		}
	}

	// 错误
	@Override
	public void onFailure(Object error, int code) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(SingleAllAcceptanceDetails.this, error);
	}

	/**
	 * Parses the detail response. data.chilrows becomes one CreateAcceptanceChild per item (typePe
	 * 1) with its template and actual photos. data.personRows is read twice: once into RemarkBean
	 * comments for mListView, and once into ProjectPersonBean entries wrapped in a single typePe 0
	 * row appended after all items. For example, two chilrows and three personRows give three
	 * rows: item, item, then a summary holding three people. A non-200 status only shows msg.
	 */
	public void Bind(String result) {
		com.alibaba.fastjson.JSONObject jsonObject = JSONObject
				.parseObject(result);
		if (jsonObject.getIntValue("status") == 200) {
			com.alibaba.fastjson.JSONObject object = JSONObject
					.parseObject(jsonObject.getString("data"));

			shareUrl = object.getString("shareUrl");

			acceptanceCount.setText(object.getString("name"));

			// 第一圈循环
			JSONArray jsonArray = JSON.parseArray(object
					.getString("chilrows"));

			// fastjson's parseArray returns null when chilrows is absent, so the loop is skipped
			// and only the summary row is added.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.size(); i++) {
					com.alibaba.fastjson.JSONObject tempObject = JSONObject
							.parseObject(jsonArray.get(i).toString());
					if (tempObject != null) {
						CreateAcceptanceChild createAcceptanceChild = new CreateAcceptanceChild();
						createAcceptanceChild.id = tempObject
								.getInteger("id");
						createAcceptanceChild.isBatch = tempObject
								.getIntValue("isbatch");
						createAcceptanceChild.name = tempObject
								.getString("name");
						createAcceptanceChild.tRemark = tempObject
								.getString("tRemark");
						createAcceptanceChild.tImageCount = tempObject
								.getIntValue("tImageCount");
						createAcceptanceChild.imageCount = tempObject
								.getIntValue("imageCount");
						createAcceptanceChild.state = tempObject
								.getIntValue("state");
						// isScan and acceptanceCount come from the outer data object rather than
						// the item, so every item row carries the same values.
						createAcceptanceChild.isScan = object
								.getIntValue("isScan");
						createAcceptanceChild.stateStr = tempObject
								.getString("stateStr");

						createAcceptanceChild.avatar = tempObject
								.getString("avatar");
						createAcceptanceChild.realName = tempObject
								.getString("realName");
						createAcceptanceChild.remark = tempObject
								.getString("remark");
						createAcceptanceChild.createTime = tempObject
								.getString("createTime");
						createAcceptanceChild.acceptanceCount = object
								.getString("name");
						createAcceptanceChild.typePe = 1;

						createAcceptanceChild.templemImgs = new ArrayList<>();
						JSONArray jsonArray1 = JSON.parseArray(tempObject
								.getString("templateImage"));
						if (jsonArray1 != null) {
							for (int j = 0; j < jsonArray1.size(); j++) {
								com.alibaba.fastjson.JSONObject objectImg = JSONObject
										.parseObject(jsonArray1.get(j)
												.toString());
								if (objectImg != null) {
									ImageBean imageBean = new ImageBean();
									imageBean.path = objectImg
											.getString("path");
									// Only the first template image gets the "例图" label and the
									// rest get an empty type; the actual photos below follow the
									// same rule with "实图".
									if (j == 0) {
										imageBean.type = "例图";
									} else {
										imageBean.type = "";
									}
									createAcceptanceChild.templemImgs
											.add(imageBean);
								}
							}
						}

						createAcceptanceChild.mImgs = new ArrayList<>();
						JSONArray jsonArray2 = JSON.parseArray(tempObject
								.getString("imageRows"));
						if (jsonArray2 != null) {
							for (int j = 0; j < jsonArray2.size(); j++) {
								com.alibaba.fastjson.JSONObject objectImg = JSONObject
										.parseObject(jsonArray2.get(j)
												.toString());
								if (objectImg != null) {
									ImageBean imageBean = new ImageBean();
									imageBean.path = objectImg
											.getString("path");
									if (j == 0) {
										imageBean.type = "实图";
									} else {
										imageBean.type = "";
									}
									createAcceptanceChild.mImgs
											.add(imageBean);
								}
							}
						}
						allAccepList.add(createAcceptanceChild);
					}
				}
			}

			// The comment list is rebuilt from scratch on each call.
			datas.clear();
			JSONArray personRows = JSON.parseArray(object.getString("personRows"));
			if (personRows != null) {
				for (int i = 0; i < personRows.size(); i++) {
					RemarkBean bean = new RemarkBean();
					com.alibaba.fastjson.JSONObject jsonObject1 = personRows.getJSONObject(i);
					bean.id = jsonObject1.getIntValue("id");
					bean.avatars = jsonObject1.getString("avatar");
					bean.realName = jsonObject1.getString("realName");
					bean.time = jsonObject1.getString("writeTime");
					bean.createTime = jsonObject1.getString("writetime");
					bean.memo = jsonObject1.getString("remark");
					bean.pics = new ArrayList<>();
					// A non-empty writestr is turned into a full image URL by
					// Utils.getImageFileUrl and becomes the comment's single picture; otherwise
					// pics stays empty.
					if (!TextUtils.isEmpty(jsonObject1.getString("writestr"))) {
						PicsItems items = new PicsItems();
						items.setImg_url(Utils.getImageFileUrl(jsonObject1.getString("writestr")));
						bean.pics.add(items);
					}
					datas.add(bean);
				}
			}
			adapter.notifyDataSetChanged();

			JSONArray accePerson = JSON.parseArray(object
					.getString("personRows"));
			if (accePerson != null) {
				for (int i = 0; i < accePerson.size(); i++) {
					com.alibaba.fastjson.JSONObject tempObject = JSONObject
							.parseObject(accePerson.get(i).toString());
					if (tempObject != null) {
						ProjectPersonBean person = new ProjectPersonBean();
						person.avatar = tempObject.getString("avatar");
						person.realName = tempObject.getString("realName");
						person.shenfen = tempObject
								.getString("positionName");
						acimglist.add(person);
					}
				}
			}
			// The summary row holds the acimglist field object itself and is appended last, so it
			// comes after all item rows.
			CreateAcceptanceChild createAcceptanceChild = new CreateAcceptanceChild();
			createAcceptanceChild.acimglist = acimglist;
			createAcceptanceChild.typePe = 0;
			createAcceptanceChild.isScan = object.getIntValue("isScan");
			allAccepList.add(createAcceptanceChild);
			mAdapter.notifyDataSetChanged();

			// The submit button is hidden when the caller marked the acceptance as already fully
			// submitted (submitState 1). It is also hidden when the condition flag is 1, and that
			// later check overrides the first.
			if (submitState == 1) {// 1是全部提交的
				acceptanceSubmit.setVisibility(View.GONE);
			} else {
				acceptanceSubmit.setVisibility(View.VISIBLE);
			}
			if (ProjectDisUtils.getHaierCondition() == 1) {
				acceptanceSubmit.setVisibility(View.GONE);
			}
			// Passing 0 clears the title-bar icon when there is nothing to share.
			if (TextUtils.isEmpty(shareUrl)) {
				setOperationImage(0);
			} else {
				if (ProjectDisUtils.getHaierCondition() != 1) {
					setOperationImage(R.mipmap.icon_all_share);
				}
			}
		} else {
			DialogBox.alert(SingleAllAcceptanceDetails.this,
					jsonObject.getString("msg"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open share panel instead of leaving the screen.
			if (inflan.getVisibility() == View.VISIBLE) {
				inflan.setVisibility(View.GONE);
			} else {
				finish();
			}
			// The back key is handled in both branches, so super.onKeyDown is never reached for
			// it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a webpage message for shareUrl. flag 0 sends it to a chat session (WXSceneSession)
	 * and any other value to the timeline. The thumbnail is the bundled icon_share drawable. The
	 * description joins RealName with the current time in the pattern yyyy年MM月dd日HH:mm:ss.
	 */
	private void wechatShare(int flag) {
		wxApi = WXAPIFactory.createWXAPI(this,
				ProjectDisUtils.getSDKAppId("WxAppId"));
		wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = shareUrl;

		WXMediaMessage msg = new WXMediaMessage(webpageObject);
		msg.title = "验收报告分享";
		String dateString = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));
		msg.description = RealName + "于" + dateString + "分享了一份验收报告";
		Bitmap thumb = (BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_share));
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the current time in milliseconds, which tags this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	private void qQchatShare(int flag) {
		String dateString = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));
		Bundle bundle = new Bundle();
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, "验收报告分享");
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, RealName + "于"
				+ dateString + "分享了一份验收报告");
		// The preview image is the first actual photo of the first row, when that row has one. If
		// there are rows but that row has no photo, no image URL is set. If there are no rows at
		// all, a fixed logo URL is used.
		if (allAccepList.size() > 0) {
			if (allAccepList.get(0).mImgs.size() > 0) {
				bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, Utils.getHost()
						+ allAccepList.get(0).mImgs.get(0).path);
			}
		} else {
			bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
					"http://m.vendor.example/html/images/share_logo.png");
		}
		bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, getResources()
				.getString(R.string.activity_name));
		bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		// flag 1 adds the cflag option that opens QZone automatically.
		if (flag == 1) {
			bundle.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		}
		doShareToQQ(bundle);
	}

	/**
	 * Runs shareToQQ on a new thread; the listener shows a short toast for cancel, success or
	 * error.
	 */
	private void doShareToQQ(final Bundle params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mQQShare.shareToQQ(SingleAllAcceptanceDetails.this, params,
						new IUiListener() {

							@Override
							public void onCancel() {
								Toast.makeText(SingleAllAcceptanceDetails.this,
										"取消分享", Toast.LENGTH_SHORT).show();

							}

							@Override
							public void onComplete(Object arg0) {
								Toast.makeText(SingleAllAcceptanceDetails.this,
										"分享成功", Toast.LENGTH_SHORT).show();

							}

							@Override
							public void onError(UiError arg0) {
								Toast.makeText(SingleAllAcceptanceDetails.this,
										"分享错误", Toast.LENGTH_SHORT).show();
							}
						});
			}
		}).start();
	}
}
