/*
 * Shows the organization center screen, with either a panel for the user's company or an empty
 * panel offering to create or join one. The same GET request (flag 355) is sent on create, on
 * pull-down, and when an "Organization" broadcast arrives; onSuccess passes the reply to Bind.
 * Bind fills the header, counts and title-bar icons, and stores the company id, creator flag and
 * group id. The click handlers then read those fields to open the matching management screens. A
 * header icon shows a rotating day image or a repeating night fade, depending on the local hour.
 */
package com.mobile.cloudcubic.fragment.decoration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.free.department.DepartmentManagementActivity;
import com.mobile.cloudcubic.free.enterprise.CompanyCodeActivity;
import com.mobile.cloudcubic.free.enterprise.CompanyInformationActivity;
import com.mobile.cloudcubic.free.enterprise.CreateCompanyActivity;
import com.mobile.cloudcubic.free.enterprise.EnterpriseUserRightsActivity;
import com.mobile.cloudcubic.free.enterprise.GetUserNumberActivity;
import com.mobile.cloudcubic.free.enterprise.SetUpCompanyLogoActivity;
import com.mobile.cloudcubic.free.framework.FrameWorkActivity;
import com.mobile.cloudcubic.free.information.InformationDeliveryActivity;
import com.mobile.cloudcubic.free.process.ProcessSettingActivity;
import com.mobile.cloudcubic.free.roles.RoleAuthorizeManageActivity;
import com.mobile.cloudcubic.free.skydrive.activity.DocumentCheckActivity;
import com.mobile.cloudcubic.free.staff.EmployeeActivity;
import com.mobile.cloudcubic.free.staff.MemberApplyListActivity;
import com.mobile.cloudcubic.free.staff.ProjectManagerActivity;
import com.mobile.cloudcubic.free.staff.worker.WorkerManagerActivity;
import com.mobile.cloudcubic.free.template.ProgressTemplateActivity;
import com.mobile.cloudcubic.free.template.ProgressTemplateSetActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bind sets mCompanyId, isCreate, groupId, isShowApplyUserlist, logoStr, mCompanyName and
 * mCompanyCode, and the click handlers read them. A click before any reply therefore sends the
 * zero or null defaults.
 */
public class DecorationOrganizationActivity extends BaseObjectActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2 {
	/**
	 * These are the two alternative panels. After a reply or a failure, one is visible and the
	 * other is GONE.
	 */
	private LinearLayout mNewNullLinear,mOldHaveLinear;
	private TextView mKnowInterestsTx,mOrganizationCompany,mOrganizationUserInfo,mOrganizationName,mUserNumberTx;
	private Button mCreateCompanyBtn;
	private TextView  mAddCompanyBtn,mFreeStaffTx,mFreeProjectTx,mFreeProjectEx,mFreeWorkerTx,mFreeEnterTx;
	private ImageView mOrganizationGround,mOrganizationTimeView;
	private ImageActi mOrganizationLogo;
	private PullToRefreshScrollView mScrollView;
	private LinearLayout mFreeMemberSumLinear,mFrameRela,mDepartmentRela,mPermissionRela,mFlowRela,mFreeStaffLinear,mFreeApplyMemberLinear,mFreeProjectLinear,mFreeWorkerLinear,mFreeEnterLinear,mFreeInForMationLinear,
	mFreeskyDriveLinear,mFreeSystemManagerLinear,mFreeDesignTemplateLinear,mCooperativeOfficeLinear;
	/**
	 * Built anew on each fade-in step of task, running from a transparent drawable to the night
	 * icon.
	 */
	private TransitionDrawable transitionDrawable;// 渐变对象
	/**
	 * Slot 0 holds the transparent start drawable and slot 1 holds the night icon. The array is
	 * refilled on each fade-in step.
	 */
	private Drawable[] drawableArray1=new Drawable[2];
	private AlphaAnimation alphaAnimation;
	/**
	 * Tells task which half of its cycle to run next. False means fade the icon out; true means
	 * fade the night icon back in.
	 */
	private boolean isTransition;
	/**
	 * Runs task on the thread that created the activity. onDestroy removes task from it.
	 */
	private Handler handler = new Handler();
	/**
	 * mCompanyId 0 means no company is bound, and the title-bar clicks check for a value above 0.
	 * When isCreate is 1, the user gets the company-information icon and can edit the logo.
	 */
	private int mCompanyId,isCreate,groupId,isShowApplyUserlist;
	private String logoStr,mCompanyName,mCompanyCode;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_organization_decoration_fragment);
	}

	@Override
	protected String setTitleString() {
		return "组织中心";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initBindData();
		// Both panels stay hidden until the first reply, so neither state shows before the server
		// answers.
		mNewNullLinear.setVisibility(View.GONE);
		mOldHaveLinear.setVisibility(View.GONE);
		setLoadingDiaLog(true);
		// Flag 355 is the only case onSuccess handles. The pull-down refresh and the broadcast
		// receiver send this same request.
		_Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=mycompany", 355,this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers the receiver on every resume and sets isRegister, so onDestroy knows it has to
		// unregister.
		regFilter();
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}


	@Override
	protected void onIntentClick(View v) {
		// Does nothing until Bind has stored a company id. When isCreate is 1, the primary icon is
		// the information icon, so it opens company information. Otherwise the primary icon is the
		// code icon and opens the code screen.
		if (mCompanyId>0) {
			if (isCreate==1) {
				Intent intent=new Intent(DecorationOrganizationActivity.this,CompanyInformationActivity.class);
				intent.putExtra("id",mCompanyId);
				startActivity(intent);
			}else {
				Intent intent=new Intent(v.getContext(), CompanyCodeActivity.class);
				intent.putExtra("id",mCompanyId);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onIntentClick1(View v) {
		// Bind sets the secondary icon only when isCreate is 1, so this path opens the code screen
		// only for that case.
		if(mCompanyId>0){
			Intent intent=new Intent(v.getContext(), CompanyCodeActivity.class);
			intent.putExtra("id",mCompanyId);
			startActivity(intent);
		}
	}

	private void init() {
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH also allows pull-up, but onPullUpToRefresh only ends the refresh.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(this);
		// 空的布局
		mNewNullLinear = (LinearLayout) findViewById(R.id.new_null_linear);
		mOldHaveLinear = (LinearLayout) findViewById(R.id.old_have_linear);
		mKnowInterestsTx = (TextView) findViewById(R.id.know_interests_tx);
		mCreateCompanyBtn = (Button) findViewById(R.id.create_company_btn);
		mAddCompanyBtn = (TextView) findViewById(R.id.add_company_btn);
		// 事件
		mKnowInterestsTx.setOnClickListener(this);
		mCreateCompanyBtn.setOnClickListener(this);
		mAddCompanyBtn.setOnClickListener(this);

		// 头部布局
		mOrganizationGround = (ImageView) findViewById(R.id.organization_ground);
		mOrganizationTimeView = (ImageView) findViewById(R.id.organization_timeview);
		mOrganizationLogo = (ImageActi) findViewById(R.id.organization_logo);
		mOrganizationCompany = (TextView) findViewById(R.id.organization_company);
		mOrganizationCompany.setText("创建公司，和同事随时随地，轻松办公");
		mOrganizationUserInfo = (TextView) findViewById(R.id.organization_userinfo);
		mOrganizationName = (TextView) findViewById(R.id.organization_name);
		mOrganizationName.setText("未加入任何公司");
		mOrganizationLogo.setOnClickListener(this);
		//企业用户数
		mFreeMemberSumLinear=(LinearLayout) findViewById(R.id.free_memberSum_linear);
		mUserNumberTx=(TextView) findViewById(R.id.usernumber_tx);
		mFreeMemberSumLinear.setOnClickListener(this);
		// 基本信息布局
		mFrameRela = (LinearLayout) findViewById(R.id.frame_rela);
		mDepartmentRela = (LinearLayout) findViewById(R.id.department_rela);
		mPermissionRela = (LinearLayout) findViewById(R.id.permission_rela);
		mFlowRela = (LinearLayout) findViewById(R.id.flow_rela);
		// 基本信息事件
		mFrameRela.setOnClickListener(this);
		mDepartmentRela.setOnClickListener(this);
		mPermissionRela.setOnClickListener(this);
		mFlowRela.setOnClickListener(this);
		// 功能布局
		mFreeStaffLinear = (LinearLayout) findViewById(R.id.free_staff_linear);
		mFreeApplyMemberLinear = (LinearLayout) findViewById(R.id.free_applymember_linear);
		mFreeProjectLinear = (LinearLayout) findViewById(R.id.free_project_linear);
		mFreeWorkerLinear = (LinearLayout) findViewById(R.id.free_worker_linear);
		mFreeEnterLinear = (LinearLayout) findViewById(R.id.free_enterprise_linear);
		mCooperativeOfficeLinear = (LinearLayout) findViewById(R.id.cooperative_office_linear);
		
		mFreeInForMationLinear = (LinearLayout) findViewById(R.id.free_information_linear);
		mFreeskyDriveLinear = (LinearLayout) findViewById(R.id.free_skydrive_linear);
		mFreeSystemManagerLinear = (LinearLayout) findViewById(R.id.free_systemmanager_linear);
		mFreeDesignTemplateLinear = (LinearLayout) findViewById(R.id.free_designtemplate_linear);
		// When the app pack type is 8, the cooperative-office entry is hidden.
		if(ProjectDisUtils.getAppPackType()==8){
			mCooperativeOfficeLinear.setVisibility(View.GONE);
		}
		// 功能布局数量
		mFreeStaffTx = (TextView) findViewById(R.id.free_staff_tx);
		mFreeProjectTx = (TextView) findViewById(R.id.free_project_tx);
		mFreeWorkerTx = (TextView) findViewById(R.id.free_worker_tx);
		mFreeEnterTx = (TextView) findViewById(R.id.free_enterprise_tx);
		
		mFreeProjectEx=(TextView) findViewById(R.id.free_project_ex);
		// The project label comes from the custom name stored under "custom_params_exStr".
		mFreeProjectEx.setText(Utils.getCustomName(this, "custom_params_exStr"));
		// 功能布局事件
		mFreeStaffLinear.setOnClickListener(this);
		mFreeApplyMemberLinear.setOnClickListener(this);
		mFreeProjectLinear.setOnClickListener(this);
		mFreeWorkerLinear.setOnClickListener(this);
		mFreeEnterLinear.setOnClickListener(this);

		mFreeInForMationLinear.setOnClickListener(this);
		mFreeskyDriveLinear.setOnClickListener(this);
		mFreeSystemManagerLinear.setOnClickListener(this);
		mFreeDesignTemplateLinear.setOnClickListener(this);

	}

	private void initBindData() {
		// Sizes the header background to the full dynamic width, with the height from
		// Utils.getUISize(this, 0.5).
		int size = DynamicView.dynamicWidth(this);
		DynamicView.dynamicSizeRela(size, Utils.getUISize(this, 0.5),mOrganizationGround);
		try {
			mOrganizationGround.setImageBitmap(Utils.readBitMap(this, R.mipmap.icon_company_background));
		} catch (Exception e) {
		}
		// "HH" gives hours 00–23. The test treats 7 through 17 as day. For example, 17 shows the
		// rotating day icon, while 18 and 6 both start the night cycle.
		SimpleDateFormat format = new SimpleDateFormat("HH", Locale.getDefault());
		String hour = format.format(new Date());
		if (Integer.parseInt(hour)<=17 && Integer.parseInt(hour)>6) {
			try {
				mOrganizationTimeView.setImageBitmap(Utils.readBitMap(this, R.mipmap.icon_day_nor));
			} catch (Exception e) {
			}
			// Turns the icon a full circle about its centre every 8 seconds, forever. The linear
			// interpolator keeps the speed constant.
			RotateAnimation rotateAnimation=new RotateAnimation(0,359, Animation.RELATIVE_TO_SELF ,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			rotateAnimation.setDuration(8000);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
	        rotateAnimation.setStartOffset(-1);
	        rotateAnimation.setInterpolator(new LinearInterpolator());
	        mOrganizationTimeView.startAnimation(rotateAnimation);
		}else{
			// The night branch starts task at once. From then on, task reposts itself.
			handler.postDelayed(task, 0);
		}
	}
	/**
	 * Alternates every 2 s. On the first run (isTransition false), it fades the night icon from
	 * alpha 1.0 to 0.1 and holds it there. On the next run, it cross-fades from transparent to the
	 * night icon. One full cycle therefore takes 4 s.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if (isTransition) {
				isTransition = false;
				// Restores full view opacity before the fade-in, so the cross-fade is not drawn at
				// the dimmed level.
				mOrganizationTimeView.setAlpha(1f);
				try {
					drawableArray1[0] = getResources().getDrawable(R.drawable.transparent);
					drawableArray1[1] = getResources().getDrawable(R.mipmap.icon_night_nor);
				} catch (Exception e) {
					// If the drawables cannot be loaded, this returns before the repost below,
					// which ends the cycle.
					return;
				}
				
				transitionDrawable = new TransitionDrawable(drawableArray1);
				mOrganizationTimeView.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(2000);
			} else {
				isTransition = true;
				alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
				alphaAnimation.setDuration(2000);
				alphaAnimation.setFillAfter(true);
				try {
					mOrganizationTimeView.setImageBitmap(Utils.readBitMap(DecorationOrganizationActivity.this, R.mipmap.icon_night_nor));
				} catch (Exception e) {
				}
				mOrganizationTimeView.setAnimation(alphaAnimation);
				alphaAnimation.start();
			}
			// The repost delay equals both 2000 ms animation durations, so each step starts as the
			// previous one ends.
			handler.postDelayed(this, 2000);
		}
	};

	@Override
	public void onSuccess(String result, int flag) {
		// Both callbacks close the loading dialog and end the pull refresh, whichever way the
		// request finishes.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		switch (flag) {
			case 355:
				Bind(result);
			break;
		}
	}
	
	@Override
	public void onFailure(Object error, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// On failure, the screen falls back to the empty panel with the default logo. Config then
		// reports the error.
		mNewNullLinear.setVisibility(View.VISIBLE);
		mOldHaveLinear.setVisibility(View.GONE);
		//设置默认logo
		ImagerLoaderUtil.getInstance(this).displayMyImage("",mOrganizationLogo,R.mipmap.icon_default_company_logo_nor);
		Config.setRequestFailure(DecorationOrganizationActivity.this, error);
	}
	/**
	 * First resets the company id, creator flag and both title-bar icons, so a reload that no
	 * longer finds a company leaves nothing stale. After that it branches three ways: status 200
	 * fills the company panel, 501 shows the empty panel with the returned company name, and any
	 * other status shows the empty panel with a fixed text.
	 */
	public void Bind(String result) {
		JSONObject object = Utils.jsonIsTrue(result);
		mCompanyId=0;
		isCreate=0;
		setOperationImage1(0);
		setOperationImage(0);
		if(object.getIntValue("status")==200){
			// The "data" field is read as a string and parsed as a second JSON object.
			JSONObject jsonObject = JSON.parseObject(object.getString("data"));
			isCreate=jsonObject.getIntValue("isCreate");
			// A creator gets two icons: code as the secondary and information as the primary.
			// Anyone else gets only the code icon, as the primary.
			if(isCreate==1){
				setOperationImage1(R.mipmap.icon_company_code_nor);
				setOperationImage(R.mipmap.icon_company_information_nor);
			}else {
				setOperationImage1(0);
				setOperationImage(R.mipmap.icon_company_code_nor);
			}
			mNewNullLinear.setVisibility(View.GONE);
			mOldHaveLinear.setVisibility(View.VISIBLE);
			logoStr=jsonObject.getString("logo");
			mCompanyId=jsonObject.getIntValue("id");
			mCompanyName=jsonObject.getString("companyName");
			mCompanyCode=jsonObject.getString("companyCode");
			mOrganizationCompany.setText(mCompanyName);
			mOrganizationName.setText(jsonObject.getString("greethings"));
			isShowApplyUserlist=jsonObject.getIntValue("isshowapplyuserlist");
			groupId=jsonObject.getIntValue("groupId");
			// Group 1 gets grey text on the grey-green badge shape. Every other group gets white
			// text on the other badge shape.
			if(groupId==1){
				try {
					mOrganizationUserInfo.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
				} catch (Exception e) {}
				mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfogree);
			}else {
				try {
					mOrganizationUserInfo.setTextColor(getResources().getColor(R.color.white));
				} catch (Exception e) {}
				mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfo);
			}
			ImagerLoaderUtil.getInstance(this).displayMyImage(logoStr,mOrganizationLogo,R.mipmap.icon_default_company_logo_nor);
			mOrganizationUserInfo.setText(jsonObject.getString("groupStr"));

			String personCountStr=jsonObject.getString("personCountStr");
			// Unless the count contains "限制", "人" is appended before styling. For example, "20"
			// becomes "企业用户数 20人". setTextSizeColor then styles from just after "数" up to the last
			// marker character.
			if(personCountStr!=null){
				try {
					if(personCountStr.contains("限制")) {
						mUserNumberTx.setText("企业用户数 "+personCountStr);
						setTextSizeColor(mUserNumberTx,"数","制");
					}else {
						mUserNumberTx.setText("企业用户数 "+personCountStr+"人");
						setTextSizeColor(mUserNumberTx,"数","人");
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			// 根据是否显示分公司来显示
			if(jsonObject.getIntValue("isBranchOfficeInfo")==1)
				mFreeMemberSumLinear.setVisibility(View.GONE);
			else
				mFreeMemberSumLinear.setVisibility(View.VISIBLE);

			// The staff, project and worker counts are hidden when the server sends an empty
			// string.
			setTextGone(mFreeStaffTx, jsonObject.getString("nbUser"));
			setTextGone(mFreeProjectTx, jsonObject.getString("ex"));
			setTextGone(mFreeWorkerTx, jsonObject.getString("worker"));

		}else if (object.getIntValue("status")==501) {
			mNewNullLinear.setVisibility(View.VISIBLE);
			mOldHaveLinear.setVisibility(View.GONE);
			mOrganizationCompany.setText("加入公司，和同事随时随地，轻松办公");
			mOrganizationName.setText(object.getString("companyName"));
			try {
				mOrganizationUserInfo.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			} catch (Exception e) {}
			mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfogree);
			mOrganizationUserInfo.setText("体验用户");
			//设置默认logo
			ImagerLoaderUtil.getInstance(this).displayMyImage("",mOrganizationLogo,R.mipmap.icon_default_company_logo_nor);
			
			//提示用户信息
			DialogBox.alert(this, object.getString("msg"));
		}else {
			// Any other status also shows the empty panel, but with the fixed "no company" name,
			// and alerts the server message.
			mNewNullLinear.setVisibility(View.VISIBLE);
			mOldHaveLinear.setVisibility(View.GONE);
			mOrganizationCompany.setText("加入公司，和同事随时随地，轻松办公");
			mOrganizationName.setText("未加入任何公司");
			try {
				mOrganizationUserInfo.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			} catch (Exception e) {}
			mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfogree);
			mOrganizationUserInfo.setText("体验用户");
			//设置默认logo
			ImagerLoaderUtil.getInstance(this).displayMyImage("",mOrganizationLogo,R.mipmap.icon_default_company_logo_nor);
			
			//提示用户信息
			DialogBox.alert(this, object.getString("msg"));
			
		}
		
	}
	/**
	 * 数量为空时隐藏，否则显示数量
	 */
	public void setTextGone(TextView textView,String num){
		// Expects a non-null count. An empty string hides the view; any other value is shown as it
		// is.
		if(num.equals("")){
			textView.setVisibility(View.GONE);
		}else{
			textView.setVisibility(View.VISIBLE);
			textView.setText(num);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.know_interests_tx:
				Intent intent = new Intent(v.getContext(), EnterpriseUserRightsActivity.class);
				// The empty panel's rights link always passes groupId 5, while the company panel's
				// entry passes the bound groupId.
				intent.putExtra("groupId", 5);
				startActivity(intent);
			break;
			case R.id.create_company_btn:
				// Opens the target only when Utils.setGoLogin returns true.
				if(Utils.setGoLogin(DecorationOrganizationActivity.this)){
					startActivity(new Intent(DecorationOrganizationActivity.this,CreateCompanyActivity.class));
				}
			break;
			case R.id.add_company_btn:
				if(Utils.setGoLogin(DecorationOrganizationActivity.this)){
					Intent intent1 = new Intent(DecorationOrganizationActivity.this,CaptuActivity.class);
					Bundle bundle = new Bundle();
					// The scanner receives "num" = 1, wrapped in a Bundle under the "data" extra.
					bundle.putInt("num", 1);
					intent1.putExtra("data", bundle);
					startActivity(intent1);
				}
			break;
			case R.id.organization_logo:
				// Only a creator (isCreate 1) can open logo setup. The current logo string is
				// passed along.
				if(isCreate==1){
					Intent intentImg=new Intent(DecorationOrganizationActivity.this,SetUpCompanyLogoActivity.class);
					intentImg.putExtra("id",mCompanyId);
					intentImg.putExtra("logo", logoStr);
					startActivity(intentImg);
				}
			break;
			// 基本信息事件
			case R.id.frame_rela:
				Intent intentFrame=new Intent(DecorationOrganizationActivity.this,FrameWorkActivity.class);
				// The framework screen receives the group id under the key "typeId".
				intentFrame.putExtra("typeId",groupId);
				intentFrame.putExtra("companyId",mCompanyId);
				startActivity(intentFrame);
			break;
			case R.id.department_rela:
				startActivity(new Intent(DecorationOrganizationActivity.this,DepartmentManagementActivity.class));
			break;
			// 角色管理列表接口
			case R.id.permission_rela:
				startActivity(new Intent(DecorationOrganizationActivity.this, RoleAuthorizeManageActivity.class));
			break;
			case R.id.flow_rela:
				Intent intentFlow=new Intent(v.getContext(), ProcessSettingActivity.class);
				intentFlow.putExtra("groupId",groupId);
				startActivity(intentFlow);
			break;
			// 点击功能
			case R.id.free_memberSum_linear:
				Intent intentMemberSum=new Intent(DecorationOrganizationActivity.this,GetUserNumberActivity.class);
				intentMemberSum.putExtra("id",mCompanyId);
				intentMemberSum.putExtra("name",mCompanyName);
				startActivity(intentMemberSum);
				break;
			case R.id.free_staff_linear:
				// 点击员工列表跳转
				Intent intentStaff=new Intent(DecorationOrganizationActivity.this,EmployeeActivity.class);
				intentStaff.putExtra("isShowApplyUserlist",isShowApplyUserlist);
				startActivity(intentStaff);
			break;
			case R.id.free_applymember_linear:
				// 申请成员
				startActivity(new Intent(DecorationOrganizationActivity.this,MemberApplyListActivity.class));
			break;
			case R.id.free_project_linear:
				// 点击项目列表跳转
				startActivity(new Intent(DecorationOrganizationActivity.this,ProjectManagerActivity.class));
			break;
			case R.id.free_worker_linear:
				// 点击劳务工人列表
				startActivity(new Intent(DecorationOrganizationActivity.this,WorkerManagerActivity.class));
			break;
			case R.id.free_enterprise_linear:
				Intent intentEnt=new Intent(v.getContext(), EnterpriseUserRightsActivity.class);
				intentEnt.putExtra("groupId", groupId);
				intentEnt.putExtra("companyId",mCompanyId);
				startActivity(intentEnt);
			break;

			case R.id.free_information_linear:
				// 点击消息推送
				startActivity(new Intent(DecorationOrganizationActivity.this,InformationDeliveryActivity.class));
			break;
			case R.id.free_skydrive_linear:
				// 文档存储
				startActivity(new Intent(DecorationOrganizationActivity.this, DocumentCheckActivity.class).putExtra("mCompanyCode", mCompanyCode));
			break;
			case R.id.free_systemmanager_linear:
				// 进度模板设置
				startActivity(new Intent(DecorationOrganizationActivity.this, ProgressTemplateSetActivity.class));
			break;
			case R.id.free_designtemplate_linear:
				// 进度模板
				startActivity(new Intent(DecorationOrganizationActivity.this, ProgressTemplateActivity.class));
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the night fade cycle. The receiver is unregistered only when regFilter has run.
		handler.removeCallbacks(task);
		if(isRegister)
			unregisterReceiver(mReceiver);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		// Repeats the initial request. Bind then resets and redraws the screen.
		_Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=mycompany", 355,this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up has nothing to load, so this only ends the refresh gesture.
		mScrollView.onRefreshComplete();
	}

	/**
	 * An "Organization" broadcast resends the company request without the loading dialog. The
	 * filter in regFilter adds only that action.
	 */
	BroadcastReceiver mReceiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("Organization")) {
				_Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=mycompany", 355,DecorationOrganizationActivity.this);
			} else if (intent.getAction().equals("CompanyOrganization")) {

			}
		}
	};
	
	private boolean isRegister=false;
	public void regFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Organization");
		registerReceiver(mReceiver, intentFilter);
		isRegister=true;
	}

	/**
	 * Adds three spans. The first (19dp) runs from the character after begString to the first
	 * suffixString. The second sizes the tail: 13dp for the last character when the suffix is "人",
	 * otherwise 17dp for the last three. The third colours everything after begString. For "企业用户数
	 * 20人" (length 9): "数" is at index 4 and "人" at index 8, so 19dp covers 5–8, 13dp covers 8–9,
	 * and the colour covers 5–9.
	 */
	private void setTextSizeColor(TextView textView,String begString,String suffixString){
		SpannableString msp = new SpannableString(textView.getText().toString());
		msp.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this,19)), textView.getText().toString().indexOf(begString)+1, textView.getText().toString().indexOf(suffixString), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if(suffixString.equals("人")){
			msp.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this,13)),textView.getText().length()-1, textView.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}else{
			msp.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this,17)),textView.getText().length()-3, textView.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wuse37)),textView.getText().toString().indexOf(begString)+1, textView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(msp);
	}
}
