/*
 * Drives the account page of the app: onCreate inflates main_mine and initView finds every row,
 * hides rows according to ProjectDisUtils.getAppPackType() and permission integers from
 * SharePreferencesUtils, and asks for the user profile when someone is logged in. Network replies
 * come back through onSuccess or onFailure: tag GET_USERINFO_CODE goes to Bind, which fills
 * avatar, name, last-login time and the ERP address, and tag 355, requested from onResume,
 * switches the two complaint rows. onClick routes each row to an activity or, for a logged-out
 * user, to DecorateLoginActivity with Utils.loginError set first. The static Utils.MAIN_USER is
 * shared with initView and onResume to decide which of them fetches the profile. The remaining
 * methods darken the status-bar text by one of three routes or color a placeholder view.
 */
package com.mobile.cloudcubic.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseFragment;
import com.mobile.cloudcubic.fragment.haier.FragmentHaierHome;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.information.MyDiaryActivity;
import com.mobile.cloudcubic.information.QuizKnowLedgeActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.mine.CoherentUnitsActivity;
import com.mobile.cloudcubic.mine.CollectionActivity;
import com.mobile.cloudcubic.mine.CommonEquipmentActivity;
import com.mobile.cloudcubic.mine.CompanyManagerActivity;
import com.mobile.cloudcubic.mine.ContactServiceActivity;
import com.mobile.cloudcubic.mine.JiiBankaActivity;
import com.mobile.cloudcubic.mine.MyHanderActivity;
import com.mobile.cloudcubic.mine.PerfectDataActivity;
import com.mobile.cloudcubic.mine.PrizeExchangeActivity;
import com.mobile.cloudcubic.mine.RecentLoginActivity;
import com.mobile.cloudcubic.mine.SettingActivity;
import com.mobile.cloudcubic.mine.UpdatePwdActivity;
import com.mobile.cloudcubic.mine.inviting_workers.ChoseCompanyNameActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintHomeActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.service.ServiceComplaintHomeActivity;
import com.mobile.cloudcubic.mine.panorama.MyPanoramaActivity;
import com.mobile.cloudcubic.mine.poster.NewsPosterActivity;
import com.mobile.cloudcubic.mine.workorder.news.AllMyWorkOrderActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.UpdateItemView;
import com.mobile.cloudcubic.zxing.CaptuActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**我的主界面类**/
public class FragmentMine extends BaseFragment implements OnClickListener {
	/**
	 * Request tag for the user-info GET; onSuccess compares the incoming tag with it to hand the
	 * body to Bind, while the complaint-status request uses the literal tag 355.
	 */
	private final int GET_USERINFO_CODE = 291;
	private View view;
	/**
	 * Filled by Bind from the "username" field of a successful profile reply and passed to
	 * UpdatePwdActivity; until such a reply arrives it is null, and that null is what the password
	 * screen receives.
	 */
	private String username;
	/**
	 * Assigned from "clientStatus" in the tag-355 reply at the same moment that value decides
	 * whether owner_feekback is shown.
	 */
	private int clientStatus;
	private PullToRefreshScrollView mScrollView;
	private RelativeLayout update_pwd, userzili_rela, diary_re, my_service_re, site_re, yunbi_find_rela, jifen_find_rela, jiapin_find_rela, my_hander, saoysao_re, ImePosterRe, ime_panorama_re, collect_re, workers_re, coherentunits, questions_re, haier_service_re;
	private RelativeLayout loadingRela, mCompanyManagerRela;// 正在加载进度条
	private Button useresc_tex;
	private ImageView user_titlepic;
	private LinearLayout mGoneLinear, userinfo_linear, funtion_linear, my_list, nb_feekback, mCompanyManagerLinear;
	private LinearLayout mErpLocationLinear;
	private LinearLayout service_re, additional_linear;
	private UpdateItemView owner_feekback;
	private TextView mErpLocationTx;
	private TextView mErpLocationCopyTx;
	private TextView username_tex, usertime_tex;
	/**
	 * Reloaded from the "cloudiomain" preferences on every onResume; true hides the 4G row and the
	 * function block, false leaves their visibility as it already is.
	 */
	private boolean isdio;
	private View mViewStatusBarPlace; // 为避让沉浸式状态栏占位View

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the inflated tree is returned to the base class, which
		// places it itself.
		view = inflater.inflate(R.layout.main_mine, container, false);
		initView(view);
		return view;
	}

	/**
	 * 初始化
	 * 
	 */
	private void initView(View view) {
		mViewStatusBarPlace = view.findViewById(R.id.title_status_top);
		// The white background is set before setImmersiveStatusBar runs, so on a device that falls
		// through to the last branch there (below API 23 and neither ROM check true) the
		// placeholder is repainted black.
		if (ProjectDisUtils.getAppPackType() == 13) {
			mViewStatusBarPlace.setBackgroundColor(Color.WHITE);
		}
		Utils.initAfterSetContentView(getActivity(), view.findViewById(R.id.title_status_top));
		// Must come after mViewStatusBarPlace is assigned, since the fallback branch colors that
		// view and does nothing while it is null.
		setImmersiveStatusBar(true);

		useresc_tex = (Button) view.findViewById(R.id.useresc_tex);// 立刻体验
		user_titlepic = (ImageView) view.findViewById(R.id.user_titlepic);// 头像
		username_tex = (TextView) view.findViewById(R.id.username_tex);// 真实姓名
		usertime_tex = (TextView) view.findViewById(R.id.usertime_tex);// 登录时间
		userzili_rela = (RelativeLayout) view.findViewById(R.id.userzili_rela);// 头像点击
		yunbi_find_rela = (RelativeLayout) view.findViewById(R.id.yunbi_find_rela);// 云币
		jifen_find_rela = (RelativeLayout) view.findViewById(R.id.jifen_find_rela);// 积分
		jiapin_find_rela = (RelativeLayout) view.findViewById(R.id.jiapin_find_rela);// 加品
		userinfo_linear = (LinearLayout) view.findViewById(R.id.userinfo_linear);// 信息
		funtion_linear = (LinearLayout) view.findViewById(R.id.funtion_linear);// 功能
		mErpLocationLinear = view.findViewById(R.id.erp_location_linear);// ERP地址
		mErpLocationTx = view.findViewById(R.id.erp_location_tx);// ERP地址
		mErpLocationCopyTx = view.findViewById(R.id.erp_location_copy_tx);// 复制
		mErpLocationCopyTx.setOnClickListener(this);
		view.findViewById(R.id.recent_login_linear).setOnClickListener(this);// 最近登录
		// The row gets its listener and is then hidden, so its onClick case only fires if other
		// code makes it visible again.
		view.findViewById(R.id.recent_login_linear).setVisibility(View.GONE);

		diary_re = (RelativeLayout) view.findViewById(R.id.diary_re);// 知识库
		service_re = (LinearLayout) view.findViewById(R.id.service_re);// 联系客服
		haier_service_re = view.findViewById(R.id.haier_service_re);// 联系客服

		site_re = (RelativeLayout) view.findViewById(R.id.site_re);// 设置
		mCompanyManagerLinear = (LinearLayout) view.findViewById(R.id.companymanager_linear);// 企业管理Linear
		mCompanyManagerRela = (RelativeLayout) view.findViewById(R.id.companymanager_re);// 企业管理

		my_service_re = (RelativeLayout) view.findViewById(R.id.my_service_re);// 我的订单
		// The order row starts hidden; nothing later in this class makes it visible again.
		my_service_re.setVisibility(View.GONE);
		my_list = (LinearLayout) view.findViewById(R.id.my_list_re); // 工单中心
		owner_feekback = (UpdateItemView) view.findViewById(R.id.my_owner_feekback_re);// 业主投诉单
		nb_feekback = (LinearLayout) view.findViewById(R.id.my_nb_feekback_re);// nb投诉单
		my_hander = (RelativeLayout) view.findViewById(R.id.my_hander_re);// 4g管理
		update_pwd = (RelativeLayout) view.findViewById(R.id.update_pwd_re);// 密码修改
		ImePosterRe = (RelativeLayout) view.findViewById(R.id.ime_poster_re);// 海报
		ime_panorama_re = (RelativeLayout) view.findViewById(R.id.ime_panorama_re);// 全景
		// Pack type 5 drops the panorama row; its listener is still attached below.
		if (ProjectDisUtils.getAppPackType() == 5) {
			// 该包去掉全景
			ime_panorama_re.setVisibility(View.GONE);
		}
		collect_re = (RelativeLayout) view.findViewById(R.id.collect_re);// 我的收藏表格
		workers_re = (RelativeLayout) view.findViewById(R.id.workers_re);// 邀请工人
		coherentunits = (RelativeLayout) view.findViewById(R.id.coherentunits_re);// 相关单位
		saoysao_re = (RelativeLayout) view.findViewById(R.id.saoysao_re);// 扫一扫
		questions_re = (RelativeLayout) view.findViewById(R.id.questions_re);// 知识问提
		loadingRela = (RelativeLayout) view.findViewById(R.id.loading_rela);// 正在加载进度条
		mGoneLinear = (LinearLayout) view.findViewById(R.id.gone_linear);
		additional_linear = (LinearLayout) view.findViewById(R.id.additional_linear);

		// Any pack type above 2 hides this block, so only types 1 and 2 keep it here; e.g. type 8
		// is already hidden before its own check below hides it again.
		if (ProjectDisUtils.getAppPackType() > 2) {
			mGoneLinear.setVisibility(View.GONE);// 去掉积分、提问、工作表
		}

		if (ProjectDisUtils.getAppPackType() == 1) {
			SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "permission_params_companyid");
			questions_re.setVisibility(View.GONE);// 知识问答去掉
			diary_re.setVisibility(View.GONE);// 知识库去掉
		}

		if (ProjectDisUtils.getAppPackType() == 8) {
			// 去掉知识问答和知识库
			questions_re.setVisibility(View.GONE);
			diary_re.setVisibility(View.GONE);
			collect_re.setVisibility(View.GONE);
			coherentunits.setVisibility(View.GONE);

			mGoneLinear.setVisibility(View.GONE);
		}

		if (ProjectDisUtils.getAppPackType() == 5) {
			mGoneLinear.setVisibility(View.GONE);
		}
		// The plain customer-service row appears for pack types 5, 6 and 9; it is the only row in
		// onClick that opens without a login check.
		if (ProjectDisUtils.getAppPackType() == 5 || ProjectDisUtils.getAppPackType() == 6 || ProjectDisUtils.getAppPackType() == 9) {
			// 显示联系客服
			service_re.setVisibility(View.VISIBLE);
		}

		// A stored value of 0 hides the owner-complaint row at start; a later tag-355 reply on a
		// pack type other than 13 decides the row again from its own clientStatus.
		if (SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "permission_params_isClientStatus") == 0) {
			// 如果客户标记的参数为0，那么不显示客诉单
			owner_feekback.setVisibility(View.GONE);
		}

		// Hides the invite-workers row when the stored project-manager flag is 0.
		if (SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "permission_params_isProjectExManager") == 0) {
			// 无权限时隐藏
			workers_re.setVisibility(View.GONE);
		}

		// A logged-out user sees only the login button; for a logged-in user the spinner stays
		// visible until onSuccess or onFailure hides it.
		if (!Utils.isUser(getActivity())) {
			userinfo_linear.setVisibility(View.GONE);
			useresc_tex.setVisibility(View.VISIBLE);
			loadingRela.setVisibility(View.GONE);
		} else {
			userinfo_linear.setVisibility(View.VISIBLE);
			useresc_tex.setVisibility(View.GONE);
			loadingRela.setVisibility(View.VISIBLE);
			// When MAIN_USER is 1 the fetch is skipped here because onResume, which runs after the
			// view is built, fetches instead and sets MAIN_USER to 2, so only one of the two paths
			// sends the request.
			if (Utils.MAIN_USER != 1) {
				_Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", GET_USERINFO_CODE, this);
			}
		}

		// && binds tighter than ||, so this reads (pack 13 and identity 0) or identity 2: a stored
		// identity of 2 takes this branch on any pack type, e.g. pack 5 with identity 2 loses
		// these rows and shows the second service row.
		if (ProjectDisUtils.getAppPackType() == 13 && SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "haiErIdentity") == 0
				|| SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "haiErIdentity") == 2) {
			questions_re.setVisibility(View.GONE);
			diary_re.setVisibility(View.GONE);
			coherentunits.setVisibility(View.GONE);
			mGoneLinear.setVisibility(View.GONE);
			mErpLocationLinear.setVisibility(View.GONE);
			my_list.setVisibility(View.GONE);
			collect_re.setVisibility(View.GONE);
			owner_feekback.setVisibility(View.GONE);
			additional_linear.setVisibility(View.GONE);
			haier_service_re.setVisibility(View.VISIBLE);
		} else if (ProjectDisUtils.getAppPackType() == 13 && SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "haiErIdentity") == 1) {
			questions_re.setVisibility(View.GONE);
			diary_re.setVisibility(View.GONE);
			coherentunits.setVisibility(View.GONE);
			mGoneLinear.setVisibility(View.GONE);
			mErpLocationLinear.setVisibility(View.VISIBLE);
			my_list.setVisibility(View.GONE);
			collect_re.setVisibility(View.GONE);
			owner_feekback.setVisibility(View.GONE);
			additional_linear.setVisibility(View.GONE);
			haier_service_re.setVisibility(View.GONE);
		}

		// Every clickable row shares this fragment as listener, and onClick tells them apart by
		// view id.
		yunbi_find_rela.setOnClickListener(this);// 云币
		jifen_find_rela.setOnClickListener(this);// 积分
		jiapin_find_rela.setOnClickListener(this);// 加品
		mCompanyManagerRela.setOnClickListener(this);// 企业管理
		my_service_re.setOnClickListener(this);// 我的订单
		my_list.setOnClickListener(this);// 工单中心
		owner_feekback.setOnClickListener(this);// 业主投诉单
		nb_feekback.setOnClickListener(this);// nb投诉单
		// The 4G row is hidden before its listener is set; onResume may hide it again but does not
		// show it.
		my_hander.setVisibility(View.GONE);
		my_hander.setOnClickListener(this);// 4g管理
		saoysao_re.setOnClickListener(this);// 扫一扫
		diary_re.setOnClickListener(this);// 知识库
		service_re.setOnClickListener(this);// 联系客服
		haier_service_re.setOnClickListener(this);// 联系客服
		update_pwd.setOnClickListener(this);// 密码更改
		ImePosterRe.setOnClickListener(this);// 海报
		ime_panorama_re.setOnClickListener(this);// 全景
		collect_re.setOnClickListener(this);// 表格收藏
		workers_re.setOnClickListener(this);// 我的好友
		coherentunits.setOnClickListener(this);// 相关单位
		useresc_tex.setOnClickListener(this);// 登陆
		questions_re.setOnClickListener(this);// 知识问答
		userzili_rela.setOnClickListener(this);// 个人资料
		site_re.setOnClickListener(this);// 设置
		view.findViewById(R.id.common_equipment_re).setOnClickListener(this);

		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only pull-down does work; pull-up completes at
		// once.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Logged out, there is no request to wait for, so the refresh is closed
				// immediately; logged in, it stays open until onSuccess or onFailure calls
				// onRefreshComplete. Unlike initView, this path fetches regardless of MAIN_USER.
				if (!Utils.isUser(getActivity())) {
					useresc_tex.setVisibility(View.VISIBLE);
					loadingRela.setVisibility(View.GONE);
					userinfo_linear.setVisibility(View.GONE);
					mScrollView.onRefreshComplete();
				} else {
					loadingRela.setVisibility(View.VISIBLE);
					userinfo_linear.setVisibility(View.VISIBLE);
					useresc_tex.setVisibility(View.GONE);
					_Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", GET_USERINFO_CODE, FragmentMine.this);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
	}

	/**
	 * 成功回调
	 * 
	 * @param result
	 * @param tag
	 */
	@Override
	public void onSuccess(String result, int tag) {
		// Runs for every tag, so the tag-355 reply from onResume also ends a pull refresh and
		// hides the spinner even when it did not start them.
		mScrollView.onRefreshComplete();
		loadingRela.setVisibility(View.GONE);
		if (tag == GET_USERINFO_CODE) {
			Bind(result);
		} else if (tag == 355) {
			// status comes from the object returned by Utils.jsonIsTrue, while the two row flags
			// are read from a second parse of the same body.
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				JSONObject jsonObject1 = JSON.parseObject(result);
				// Pack type 13 keeps whatever complaint-row visibility initView set through the
				// identity branches.
				if (ProjectDisUtils.getAppPackType() == 13) {
					// 该包不处理投诉单显示
				}else{
					// clientStatus 0 hides the owner-complaint row and any other value shows it,
					// overriding the permission check made in initView.
					if((clientStatus = jsonObject1.getIntValue("clientStatus")) == 0) {
						owner_feekback.setVisibility(View.GONE);
					}else{
						owner_feekback.setVisibility(View.VISIBLE);
					}
					// Only nbStatus exactly 1 shows the row; fastjson's getIntValue yields 0 for a
					// missing key, so an absent field hides it.
					if(jsonObject1.getIntValue("nbStatus") == 1){
						nb_feekback.setVisibility(View.VISIBLE);
					}else{
						nb_feekback.setVisibility(View.GONE);
					}
				}
			} else {
				// A non-200 reply shows the server's msg in a dialog and leaves both rows
				// unchanged.
				DialogBox.alert(getActivity(), jsonObject.getString("msg"));
			}
		} else {
			// Any other tag has its raw body shown as a toast.
			ToastUtils.showShortCenterToast(getActivity(), result);
		}
	}

	/**
	 * 失败回调
	 * 
	 * @param result
	 * @param tag
	 */
	@Override
	public void onFailure(Object result, int tag) {
		// Ends the refresh and hides the spinner so a failed request does not leave the page
		// looking busy; reporting is left to Config.setRequestFailure.
		Config.setRequestFailure(getActivity(), result);
		mScrollView.onRefreshComplete();
		loadingRela.setVisibility(View.GONE);
	}

	/**
	 * 点击回调
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle b;
		// Most cases share one pattern: a logged-out user goes to DecorateLoginActivity with
		// loginError set to 5, otherwise the target screen opens.
		switch (v.getId()) {
		case R.id.userzili_rela:// 个人资料
			if (!Utils.isUser(getActivity())) {
				// 未登录
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				// 个人资料
				intent = new Intent(getActivity(), PerfectDataActivity.class);
				// The "n" extra is false for the profile screen, and the settings case below sends
				// the same value.
				intent.putExtra("n", false);
				startActivity(intent);
			}
			break;
		case R.id.yunbi_find_rela:// 云币中心
			// When logged in, this case starts nothing.
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			}
			break;
		case R.id.jifen_find_rela:// 积分
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				// 积分中心
				startActivity(new Intent(getActivity(), PrizeExchangeActivity.class));
			}
			break;
		case R.id.jiapin_find_rela:// 加品
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				b = new Bundle();
				intent = new Intent(getActivity(), JiiBankaActivity.class);
				// The bundle travels under the "data" key with num 1; the scan case below uses the
				// same layout.
				b.putInt("num", 1);
				intent.putExtra("data", b);
				startActivity(intent);
			}
			break;
		case R.id.my_service_re:// 我的订单
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				intent = new Intent();
				// An implicit VIEW intent lets another app open the fixed address; startActivity
				// throws ActivityNotFoundException if no installed app accepts it.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.vendor.example");
				intent.setData(content_url);
				startActivity(intent);
			}
			break;
		case R.id.my_list_re:// 工单中心
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				// 工单中心
				startActivity(new Intent(getActivity(), AllMyWorkOrderActivity.class));
			}
			break;
		case R.id.my_owner_feekback_re:// 业主投诉单
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				// 业主投诉单
				startActivity(new Intent(getActivity(), ComplaintHomeActivity.class));
			}
			break;
		case R.id.my_nb_feekback_re:// nb投诉单
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				// nb投诉单
				startActivity(new Intent(getActivity(), ServiceComplaintHomeActivity.class));
			}
			break;
		case R.id.my_hander_re:// 4G终端
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), MyHanderActivity.class));
			}
			break;
		case R.id.saoysao_re:// 扫一扫
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				// 创建界面
				b = new Bundle();
				intent = new Intent(getActivity(), CaptuActivity.class);
				b.putInt("num", 1);
				intent.putExtra("data", b);
				startActivity(intent);
			}
			break;
		case R.id.diary_re:// 知识库
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				intent = new Intent(getActivity(), MyDiaryActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.update_pwd_re:// 密码
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				intent = new Intent(getActivity(), UpdatePwdActivity.class);
				b = new Bundle();
				// username stays null if no profile reply has succeeded yet, and the password
				// screen then receives null.
				b.putString("username", username);
				intent.putExtra("data", b);
				startActivity(intent);
			}
			break;
		case R.id.ime_poster_re:// 海报
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), NewsPosterActivity.class));
			}
			break;
		case R.id.ime_panorama_re:// 全景
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), MyPanoramaActivity.class));
			}
			break;
		case R.id.collect_re:// 表格收藏
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), CollectionActivity.class));
			}
			break;
		case R.id.workers_re:// 我的好友
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), ChoseCompanyNameActivity.class));
			}
			break;
		case R.id.coherentunits_re:// 相关单位
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				intent = new Intent(getActivity(), CoherentUnitsActivity.class);
				b = new Bundle();
				b.putInt("pageid", 1);
				b.putString("title", "相关单位");
				intent.putExtra("data", b);
				startActivity(intent);
			}
			break;
		case R.id.service_re:// 联系客服
			// No login check, unlike the neighbouring cases.
			startActivity(new Intent(getActivity(), ContactServiceActivity.class));
			break;
		case R.id.haier_service_re:// 联系客服
			ProjectDisUtils.getAppPackType();
			// The positive button dials by pack type: 6, 9 and 13 each have a number, and any
			// other pack type makes the button do nothing. In initView the second service row only
			// becomes visible in the identity-2 branch or the pack-13 identity-0 branch.
			new AlertDialog(getContext()).builder().setTitle(getActivity().getResources().getString(R.string.activity_name)).setMsg("客服电话：4000-000-000").setPositiveButton("立即拨打", new OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (ProjectDisUtils.getAppPackType() == 6) {
                            DialPhoneConstants.getInstance().setDial(getActivity(), "4000000001");
                        } else if (ProjectDisUtils.getAppPackType() == 9) {
                            DialPhoneConstants.getInstance().setDial(getActivity(), "02100000000");
                        } else if (ProjectDisUtils.getAppPackType() == 13) {
                            DialPhoneConstants.getInstance().setDial(getActivity(), "4000000000");
                        }
                }
            }).setNegativeButton("暂不需要", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
			break;
		case R.id.site_re:// 设置
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				intent = new Intent(getActivity(), SettingActivity.class);
				intent.putExtra("n", false);
				startActivity(intent);
			}
			break;
		case R.id.useresc_tex:// 立刻体验
			// The login button sets loginError to 0, whereas the login redirects from gated rows
			// set 5.
			Utils.loginError = 0;
			intent = new Intent(getActivity(), DecorateLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.questions_re:// 知识问答
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				// The static Utils.KNOW_LEDGE is set before launch; the bundle carries the page
				// title and the three tab labels.
				Utils.KNOW_LEDGE = 1;
				intent = new Intent(getActivity(), QuizKnowLedgeActivity.class);
				b = new Bundle();
				b.putString("title", "知识问答");
				b.putString("left", "最新提问");
				b.putString("center", "等待回答");
				b.putString("right", "我的问答");
				intent.putExtra("data", b);
				startActivity(intent);
			}
			break;
		case R.id.common_equipment_re:// 常用设备
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), CommonEquipmentActivity.class));
			}
			break;
		case R.id.recent_login_linear:// 最近登录点击
			if (!Utils.isUser(getActivity())) {
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), RecentLoginActivity.class));
			}
			break;
		case R.id.erp_location_copy_tx:// 复制
			try {
				// Copies the trimmed ERP address; any exception, e.g. a null clipboard service, is
				// caught and shown as a failure toast.
				ClipboardManager mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				mClipboardManager.setText(mErpLocationTx.getText().toString().trim());
				ToastUtils.showShortCenterToast(getActivity(), "复制成功");
			} catch (Exception ex) {
				ex.printStackTrace();
				ToastUtils.showShortCenterToast(getActivity(), "复制失败");
			}
			break;
		case R.id.companymanager_re:// 企业管理
			if (!Utils.isUser(getActivity())) {
				// 未登录
				Utils.loginError = 5;
				startActivity(new Intent(getActivity(), DecorateLoginActivity.class));
			} else {
				// 企业管理
				intent = new Intent(getActivity(), CompanyManagerActivity.class);
				// Passes the stored company id, read from the same key as in initView, as the "id"
				// extra.
				intent.putExtra("id", SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "permission_params_companyid"));
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the flag on each resume, so a change saved by another screen is honoured when the
		// user comes back.
		SharedPreferences preferences = getActivity().getSharedPreferences("cloudiomain", Context.MODE_PRIVATE);
		isdio = preferences.getBoolean("isdio", false);
		if (isdio) {
			my_hander.setVisibility(View.GONE);
			funtion_linear.setVisibility(View.GONE);
		}
		if (Utils.isUser(getActivity())) {
			// Each resume while logged in posts the complaint-status request with tag 355, using a
			// body built by LoginUtils; requireActivity throws if the fragment is detached.
			HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/ccuser/newusrmain.ashx?action=yzlistv6", 355, LoginUtils.getLoginFromModel(requireActivity()), this);
		}
		// One-shot handshake: MAIN_USER 1 means initView skipped the profile fetch, so it is done
		// here and the flag becomes 2, keeping later resumes from fetching again.
		if (Utils.MAIN_USER == 1) {
			Utils.MAIN_USER = 2;
			if (!Utils.isUser(getActivity())) {
				useresc_tex.setVisibility(View.VISIBLE);
				userinfo_linear.setVisibility(View.GONE);
			} else {
				userinfo_linear.setVisibility(View.VISIBLE);
				useresc_tex.setVisibility(View.GONE);
				_Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", GET_USERINFO_CODE, this);
			}
		}
	}

	/***********************************
	 * 绑定用户资料
	 **********************************/
	public void Bind(String result) {
		// Visibility is first synced to the current login state, because the user may have logged
		// out while the request was in flight.
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (!Utils.isUser(getActivity())) {
			useresc_tex.setVisibility(View.VISIBLE);
			userinfo_linear.setVisibility(View.GONE);
		} else {
			userinfo_linear.setVisibility(View.VISIBLE);
			useresc_tex.setVisibility(View.GONE);
		}
		if (jsonObject.getIntValue("status") == 200) {
			String avatars = jsonObject.getString("Avatars");
			String RealName = jsonObject.getString("RealName");
			username = jsonObject.getString("username");
			String lastlogintime = jsonObject.getString("lastlogintime");
			// 用户的头像
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.userhead_portrait).showImageOnFail(R.drawable.userhead_portrait).cacheInMemory(false).cacheOnDisk(false)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(Utils.getImageFileUrl(avatars), user_titlepic, options);

			// 用户真实姓名
			if (RealName.equals("")) {
				// An empty RealName shows the placeholder text instead of a blank line.
				username_tex.setText("未填写姓名");
			} else {
				username_tex.setText(RealName + "");
			}

			// 设置上次登录的时间
			usertime_tex.setText("上次登录：" + lastlogintime);
			// A missing or empty erpWebsite hides the row. Otherwise the address scrolls as a
			// single-line marquee, which TextView only animates while the view is selected or
			// focused, hence the last three calls.
			if (!TextUtils.isEmpty(jsonObject.getString("erpWebsite"))) {
				mErpLocationLinear.setVisibility(View.VISIBLE);
				mErpLocationTx.setText(jsonObject.getString("erpWebsite"));
				mErpLocationTx.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				mErpLocationTx.setSingleLine(true);
				mErpLocationTx.setSelected(true);
				mErpLocationTx.setFocusable(true);
				mErpLocationTx.setFocusableInTouchMode(true);
			} else {
				mErpLocationLinear.setVisibility(View.GONE);
			}
		} else {
			// A non-200 reply shows the server message and leaves the previous profile fields
			// unchanged.
			DialogBox.alert(getActivity(), jsonObject.getString("msg"));
		}
	}

	@Override
	protected void onBackClick(View v) {
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	protected String setTitleString() {
		// The page title returned to the base fragment.
		return "我的";
	}

	/**
	 * API 23+ always uses the standard flag, even on the two ROMs; below that it tries the
	 * ROM-specific hooks through the imported OSUtils (not the nested class below), and otherwise
	 * paints the placeholder black because the text cannot be darkened.
	 */
	protected void setImmersiveStatusBar(boolean flag) {
		if (flag) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				setStatusBarFontIconDark(2);
			} else if (FragmentHaierHome.OSUtils.isMiui()) {
				setStatusBarFontIconDark(0);
			} else if (FragmentHaierHome.OSUtils.isFlyme()) {
				setStatusBarFontIconDark(1);
			} else {//其他情况
				setStatusBarPlaceColor(Color.BLACK);
			}
		}
	}

	/**
	 * 0, 1 and 2 pick the three routes; any other value changes nothing.
	 */
	public void setStatusBarFontIconDark(int type) {
		if (type == 0) {//小米
			setMiuiUI(true);
		} else if (type == 1) {//魅族
			setFlymeUI(true);
		} else if (type == 2) {//6.0及以上
			setCommonUI();
		}
	}//android6.0以后可以对状态栏文字颜色和图标进行修改

	/**
	 * 设置6.0以上字体为深色
	 */
	public void setCommonUI() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = getActivity().getWindow().getDecorView();
			// This replaces the whole system-UI flag set with these two: LAYOUT_FULLSCREEN draws
			// content under the status bar, which is why the placeholder view exists, and
			// LIGHT_STATUS_BAR turns the icons dark. The repeated version guard keeps the public
			// method harmless below API 23.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/**
	 * 设置flyme 字体颜色
	 *
	 * @param dark 是否把状态栏字体及图标颜色设置为深色
	 */
	public void setFlymeUI(boolean dark) {
		try {
			Window window = getActivity().getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Both fields are looked up by reflection; on a build without them getDeclaredField
			// throws NoSuchFieldException, which the catch prints, so the window is left
			// untouched.
			Field darkFlag = WindowManager.LayoutParams.class
					.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class
					.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			// The flag bit is a static field (null receiver) and the flag set is an instance field
			// of the current attributes; with flags v and bit b, dark stores v | b and light
			// stores v & ~b.
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			if (dark) {
				value |= bit;
			} else {
				value &= ~bit;
			}
			meizuFlags.setInt(lp, value);
			// Changing the LayoutParams copy has no effect until it is written back to the window.
			window.setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置miui字体颜色 6.0以前页有效
	 *
	 * @param darkmode 是否把状态栏字体及图标颜色设置为深色
	 */
	public void setMiuiUI(boolean darkmode) {
		try {
			Window window = getActivity().getWindow();
			Class<?> clazz = getActivity().getWindow().getClass();
			@SuppressLint("PrivateApi")
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			int darkmodeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
			// setExtraFlags takes (value, mask): dark passes the flag as both, setting the bit;
			// light passes 0 with the flag as mask, clearing only that bit.
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			if (darkmode) {
				extraFlagField.invoke(window, darkmodeFlag, darkmodeFlag);
			} else {
				extraFlagField.invoke(window, 0, darkmodeFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置状态栏颜色
	 *
	 * @param color
	 */
	public void setStatusBarPlaceColor(int color) {//调出占位View加上颜色，避免顶部留空
		// Guards against calls made before initView has found the placeholder.
		if (mViewStatusBarPlace != null) {
			mViewStatusBarPlace.setBackgroundColor(color);
		}
	}

	/**
	 * ROM detection with a one-time cache: the first check decides sName and every later call just
	 * compares against it, so repeated checks never launch getprop again.
	 */
	public static class OSUtils {
		/**
		 * miui的版本名称
		 */
		private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
		public static final String ROM_MIUI = "MIUI";
		public static final String ROM_FLYME = "FLYME";
		private static String sName;

		private static String sVersion;

		public static boolean isMiui() {
			return check(ROM_MIUI);
		}

		public static boolean isFlyme() {
			return check(ROM_FLYME);
		}

		public static boolean check(String rom) {
			if (sName != null) {
				return sName.equals(rom);
			}
			// The assignment inside the test stores the MIUI version; any non-empty value marks
			// MIUI before the display string is examined.
			if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_MIUI))) {
				sName = ROM_MIUI;
			} else if ((sVersion = Build.DISPLAY).toUpperCase().contains(ROM_FLYME)) {
				sName = ROM_FLYME; //魅族
			} else {
				sVersion = Build.UNKNOWN;
				// Neither match stores the upper-cased manufacturer, so check returns false for
				// both ROM constants unless the manufacturer string equals one of them.
				sName = Build.MANUFACTURER.toUpperCase();
			}
			return sName.equals(rom);
		}

		public static String getProp(String name) {
			String line = null;
			BufferedReader input = null;
			try {
				// Runs getprop in a child process and keeps only the first output line; readLine
				// returns null when the output is empty, and an IOException also yields null.
				java.lang.Process p = Runtime.getRuntime().exec("getprop " + name);
				input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
				line = input.readLine();
				input.close();
			} catch (IOException ex) {
				return null;
			} finally {
				// The finally covers the path where readLine throws before the close in the try;
				// closing an already-closed BufferedReader again has no effect.
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return line;
		}
	}
}
