/*
 * Shows and edits one company's profile. onCreate reads the company id, registers with EventBus,
 * binds the views with placeholder text and starts the header's day or night icon animation. It
 * then requests the company info, and Bind fills the header and the editable rows from the result.
 * Tapping a row opens an editing screen, passing the id and the value currently displayed. A
 * "EditEnterprise" event makes it send the same request again to refresh. onDestroy stops the
 * repeating night-icon task and unregisters from EventBus, which pairs with the registration in
 * onCreate.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.enterprise.CompanyCodeActivity;
import com.mobile.cloudcubic.free.enterprise.EditEnterpriseInfoActivity;
import com.mobile.cloudcubic.free.enterprise.SetUpCompanyLogoActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 公司管理
public class CompanyManagerActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mOrganizationGround;// 背景
	private ImageView mOrganizationTimeView;// 昼夜
	private ImageActi mOrganizationLogo;// logo
	private TextView mOrganizationCompany;// 公司名称
	private TextView mOrganizationUserInfo;// 组织结构
	private LinearLayout mCompanyLogoLinear;// 公司logo
	private LinearLayout mCompanyCodeLinear;// 公司二维码
	private LinearLayout mCompanyNameLinear;// 公司名称
	private LinearLayout mCompanySignatureLinear;// 公司签名
	private LinearLayout mCompanyMobileLinear;// 公司电话
	private ImageActi mCompanyLogo;// 公司logo
	private TextView mCompanyNameTx;// 公司名称
	private TextView mCompanySignatureTx;// 公司签名、
	private TextView mCompanyMobileTx;// 公司电话
	private TextView mOrganizationName;// 问候语
	/**
	 * Logo URL from the last successful response, passed to the logo screen; null until Bind runs.
	 */
	private String logoStr;
	/**
	 * Company id from the "id" extra, 0 when the caller supplied none; used in every request and
	 * passed to every editing screen.
	 */
	private int mCompanyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		mCompanyId = getIntent().getIntExtra("id", 0);
		// Needed for onEventMainThread to receive events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		mOrganizationGround = (ImageView) findViewById(R.id.organization_ground);
		mOrganizationTimeView = (ImageView) findViewById(R.id.organization_timeview);
		mOrganizationLogo = (ImageActi) findViewById(R.id.organization_logo);
		mOrganizationCompany = (TextView) findViewById(R.id.organization_company);
		// Placeholder texts stay until Bind replaces them with the company name and greeting.
		mOrganizationCompany.setText("创建公司，和同事随时随地，轻松办公");
		mOrganizationUserInfo = (TextView) findViewById(R.id.organization_userinfo);
		mOrganizationName = (TextView) findViewById(R.id.organization_name);
		mOrganizationName.setText("未加入任何公司");
		mOrganizationLogo.setOnClickListener(this);
		mCompanyLogoLinear = (LinearLayout) findViewById(R.id.company_logo_linear);
		mCompanyCodeLinear = (LinearLayout) findViewById(R.id.company_code_linear);
		mCompanyNameLinear = (LinearLayout) findViewById(R.id.company_name_linear);
		mCompanySignatureLinear = (LinearLayout) findViewById(R.id.company_Signature_linear);
		mCompanyMobileLinear = (LinearLayout) findViewById(R.id.company_mobile_linear);

		mCompanyLogo = (ImageActi) findViewById(R.id.company_logo);
		mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
		mCompanySignatureTx = (TextView) findViewById(R.id.company_Signature_tx);
		mCompanyMobileTx = (TextView) findViewById(R.id.company_mobile_tx);
		mCompanyLogoLinear.setOnClickListener(this);
		mCompanyCodeLinear.setOnClickListener(this);
		mCompanyNameLinear.setOnClickListener(this);
		mCompanySignatureLinear.setOnClickListener(this);
		mCompanyMobileLinear.setOnClickListener(this);
		// The animation starts before the request, so it is already running while the loading
		// dialog shows.
		initBindData();
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companyinfo&id=" + mCompanyId, 355, this);
	}

	/**
	 * EventBus calls this on the main thread for each posted String; only "EditEnterprise"
	 * matters, and it resends the same request with header 355 so Bind handles the reply.
	 */
	public void onEventMainThread(String result) {
		if (result.equals("EditEnterprise")) {
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companyinfo&id=" + mCompanyId, 355, this);
		}
	}

	/**
	 * Two layers reused by every TransitionDrawable the task builds: transparent first, night icon
	 * second.
	 */
	private Drawable[] mDrawable1 = new Drawable[2];
	private Handler handler = new Handler();
	private TransitionDrawable transitionDrawable;
	private AlphaAnimation alphaAnimation;
	/**
	 * Picks which of the task's two phases runs next; it flips on every run.
	 */
	private boolean isTransition;

	private void initBindData() {
		DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(CompanyManagerActivity.this), Utils.getUISize(this, 0.5), mOrganizationGround);
		// Bitmap load failures are ignored, leaving the view without an image.
		try {
			mOrganizationGround.setImageBitmap(Utils.readBitMap(this, R.mipmap.icon_company_background));
		} catch (Exception e) {
		}
		// The hour is a 24-hour value; the day branch covers hours 7 to 17, so "06" gives night,
		// "17" gives day and "18" gives night.
		String format = new SimpleDateFormat("HH", Locale.getDefault()).format(new Date());
		if (Integer.parseInt(format) <= 17 && Integer.parseInt(format) > 6) {
			try {
				mOrganizationTimeView.setImageBitmap(Utils.readBitMap(this, R.mipmap.icon_day_nor));
			} catch (Exception e) {
			}
			// Turns the sun icon about its centre from 0 to 359 degrees once every 8 seconds,
			// repeats without end (-1), and uses a linear interpolator for steady speed.
			RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(8000);
			animation.setRepeatCount(-1);
			animation.setStartOffset(-1);
			animation.setInterpolator(new LinearInterpolator());
			mOrganizationTimeView.startAnimation(animation);
		} else {
			// The night loop starts at once; each run of task schedules the next one.
			handler.postDelayed(task, 0);
		}
	}

	// 昼夜变化
	private Runnable task = new Runnable() {
		// Alternates two 2-second phases. In one, it shows the night icon and fades it from full
		// to 0.1 opacity. In the other, it cross-fades from a transparent layer to the night icon.
		// Each run reposts itself 2 seconds later.
		public void run() {
			if (isTransition) {
				isTransition = false;
				// Sets the view's own alpha to fully opaque before the cross-fade begins.
				mOrganizationTimeView.setAlpha(1.0f);
				try {
					mDrawable1[0] = getResources().getDrawable(R.drawable.transparent);
					mDrawable1[1] = getResources().getDrawable(R.mipmap.icon_night_nor);
				} catch (Exception e) {
					// If either drawable fails to load, this run returns before reposting, which
					// ends the loop.
					return;
				}
				transitionDrawable = new TransitionDrawable(mDrawable1);
				mOrganizationTimeView.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(2000);
			} else {
				isTransition = true;
				alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
				alphaAnimation.setDuration(2000);
				alphaAnimation.setFillAfter(true);
				try {
					mOrganizationTimeView.setImageBitmap(Utils.readBitMap(CompanyManagerActivity.this, R.mipmap.icon_night_nor));
				} catch (Exception e) {
				}
				mOrganizationTimeView.setAnimation(alphaAnimation);
				alphaAnimation.start();
			}
			// Reposting keeps the loop going until onDestroy removes the callback.
			handler.postDelayed(task, 2000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending task stops the loop from touching views after the activity is
		// destroyed.
		handler.removeCallbacks(task);
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_companymanager_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected String setTitleString() {
		return "公司资料";
	}

	@Override
	public void onSuccess(String result, int headerid) {
		setLoadingDiaLog(false);
		// Only header id 355, the company-info request, is handled.
		switch (headerid) {
			case 355:
				Bind(result);
				break;
		}
	}

	@Override
	public void onFailure(Object error, int headerid) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(CompanyManagerActivity.this, error);
	}

	// 结果解析
	public void Bind(String json) {
		JSONObject jsonObject = Utils.jsonIsTrue(json);
		int status = jsonObject.getIntValue("status");
		if (status != 200) {
			DialogBox.alertFins(CompanyManagerActivity.this, jsonObject.getString("msg"));
			return;
		}
		JSONObject row = JSON.parseObject(jsonObject.getString("data"));
		logoStr = row.getString("logo");
		// The same logo URL fills both the header logo and the logo row, each using the default
		// company icon as fallback.
		ImagerLoaderUtil.getInstance(CompanyManagerActivity.this).displayMyImage(logoStr, mOrganizationLogo, R.mipmap.icon_default_company_logo_nor);
		mOrganizationUserInfo.setText(row.getString("groupStr"));
		ImagerLoaderUtil.getInstance(CompanyManagerActivity.this).displayMyImage(logoStr, mCompanyLogo, R.mipmap.icon_default_company_logo_nor);
		mCompanyNameTx.setText(row.getString("companyName"));
		mOrganizationCompany.setText(row.getString("companyName"));
		mOrganizationName.setText(row.getString("greethings"));
		// Group id 1 gets gray text on one background shape; any other value gets white text on
		// another.
		if (row.getIntValue("groupId") == 1) {
			try {
				mOrganizationUserInfo.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			} catch (Exception e) {
			}
			mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfogree);
		} else {
			try {
				mOrganizationUserInfo.setTextColor(getResources().getColor(R.color.white));
			} catch (Exception e) {
			}
			mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfo);
		}
		mCompanySignatureTx.setText(row.getString("companySignature"));
		mCompanyMobileTx.setText(row.getString("tel"));
	}

	/**
	 * The name, signature and phone rows open the same editor and differ only in typeId (2, 1 and
	 * 3) and in the displayed text passed as content.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.company_logo_linear:
				Intent companyLogoIntent = new Intent(CompanyManagerActivity.this, SetUpCompanyLogoActivity.class);
				companyLogoIntent.putExtra("id", mCompanyId);
				// Null if the row is tapped before Bind has stored a logo URL.
				companyLogoIntent.putExtra("logo", logoStr);
				startActivity(companyLogoIntent);
				break;
			case R.id.company_code_linear:
				Intent companyCodeIntent = new Intent(CompanyManagerActivity.this, CompanyCodeActivity.class);
				companyCodeIntent.putExtra("id", mCompanyId);
				startActivity(companyCodeIntent);
				break;
			case R.id.company_name_linear:
				Intent companyNameIntent = new Intent(CompanyManagerActivity.this, EditEnterpriseInfoActivity.class);
				companyNameIntent.putExtra("id", mCompanyId);
				// The content comes from the displayed text, so before the response arrives it is
				// whatever the TextView currently shows.
				companyNameIntent.putExtra("content", mCompanyNameTx.getText().toString());
				companyNameIntent.putExtra("typeId", 2);
				startActivity(companyNameIntent);
				break;
			case R.id.company_Signature_linear:
				Intent companySignatureIntent = new Intent(CompanyManagerActivity.this, EditEnterpriseInfoActivity.class);
				companySignatureIntent.putExtra("id", mCompanyId);
				companySignatureIntent.putExtra("content", mCompanySignatureTx.getText().toString());
				companySignatureIntent.putExtra("typeId", 1);
				startActivity(companySignatureIntent);
				break;
			case R.id.company_mobile_linear:
				Intent companyMobileIntent = new Intent(CompanyManagerActivity.this, EditEnterpriseInfoActivity.class);
				companyMobileIntent.putExtra("id", mCompanyId);
				companyMobileIntent.putExtra("content", mCompanyMobileTx.getText().toString());
				companyMobileIntent.putExtra("typeId", 3);
				startActivity(companyMobileIntent);
				break;
			default:
				break;
		}
	}
}
