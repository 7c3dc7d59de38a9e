/*
 * Shows the organization center screen, which presents either a company panel or a no-company
 * panel depending on the server reply. onCreate wires the views and list adapters, starts a day or
 * night header animation based on the current hour, and requests organization info under request
 * code 355. onSuccess sends that response to Bind, which fills texts, visibility and four lists in
 * place, then stores ids and flags. Those stored values later decide which activity each click
 * opens and what extras it carries. The same request is sent again on pull-down refresh and when
 * an "Organization" broadcast arrives. The receiver is registered in onResume, and onDestroyView
 * unregisters it and stops the animation loop.
 */
package com.mobile.cloudcubic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseObjectFragment;
import com.mobile.cloudcubic.entity.Contractor;
import com.mobile.cloudcubic.entity.CustomerProject;
import com.mobile.cloudcubic.fragment.adapter.organization.ContractorAdapter;
import com.mobile.cloudcubic.fragment.adapter.organization.OutreachAdapter;
import com.mobile.cloudcubic.fragment.adapter.organization.OwnerAdapter;
import com.mobile.cloudcubic.fragment.haier.FragmentHaierHome;
import com.mobile.cloudcubic.free.department.DepartmentManagementActivity;
import com.mobile.cloudcubic.free.enterprise.CompanyCodeActivity;
import com.mobile.cloudcubic.free.enterprise.CompanyInformationActivity;
import com.mobile.cloudcubic.free.enterprise.CreateCompanyActivity;
import com.mobile.cloudcubic.free.enterprise.EnterpriseUserRightsActivity;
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
import com.mobile.cloudcubic.home.project.ProjectGetWaterMarkCompanyNameActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * @Description:组织
 */
public class FragmentOrganization extends BaseObjectFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener {
	/**
	 * Root of the inflated layout. Bind uses it to look up views that are not kept as fields, so
	 * it must be set before any response arrives.
	 */
	private View view;
	/**
	 * Header background image. initBindData sizes it to the full screen width and a height from
	 * Utils.getUISize with factor 0.5.
	 */
	private ImageView mOrganizationGround;
	//时间背景图片
	private ImageView mOrganizationTimeView;
	//企业标志图片
	private ImageActi mOrganizationLogo;
	//所属公司
	private TextView mOrganizationCompany;
	/**
	 * Role label filled from groupStr. Bind switches its text color and background shape according
	 * to groupId.
	 */
	private TextView mOrganizationUserInfo;
	//当前用户
	private TextView mOrganizationName;
	/**
	 * Row holding the user count. Bind hides it when isBranchOfficeInfo is 1 and shows it
	 * otherwise.
	 */
	private LinearLayout mFreeMemberSumLinear;
	//用户信息模块
	private LinearLayout mFreeStaffLinear,mFreeApplyMemberLinear,mFreeProjectLinear,mFreeWorkerLinear,mFreeEnterLinear,mFreeInForMationLinear,mFreeskyDriveLinear,mFreeSystemManagerLinear,mFreeDesignTemplateLinear;
	//用户信息数量
	private TextView mFreeStaffTx,mFreeProjectTx,mFreeWorkerTx,mFreeEnterTx;
	//组织结构
	private RelativeLayout mFrameRela,mDepartmentRela,mPermissionRela,mFlowRela;
	/**
	 * Setup status texts for the four structure rows. setTextGone hides each one when the server
	 * sends an empty string for it.
	 */
	private TextView mFrameSetup,mDepartmentSetup,mPermissionSetup,mFlowSetup;
	//显示未加入公司和已加入公司模块
	private LinearLayout mNewNullLinear,mOldHaveLinear;
	/**
	 * mFreeProjectEx gets a configurable label in init. mUserNumberTx receives the user count and
	 * is restyled by setTextSizeColor.
	 */
	private TextView mFreeProjectEx,mUserNumberTx;
	//创建公司
	private Button mCreateCompanyBtn;
	//加入公司
	private TextView mAddCompanyBtn,mKnowInterestsTx;
	//公司id
	private int mCompanyId;
	/**
	 * Group id from the server. A value of 1 selects the grey label styling, and the value is
	 * passed as an extra to the framework, flow and enterprise rights screens.
	 */
	private int groupId;
	//是否启用
	private int isShowApplyUserlist;
	/**
	 * When 1, the company code icon is offered and the title actions open CompanyCodeActivity.
	 */
	private int isShowJoinAccount;
	/**
	 * When 1, the main title action opens company information and a tap on the logo opens logo
	 * setup. Any other value disables both.
	 */
	private int isCreate;
	/**
	 * Alternates on each run of task, so the two night animation phases take turns.
	 */
	private boolean isTransition;
	/**
	 * Set by regFilter. onDestroyView unregisters the receiver only when this is set.
	 */
	private boolean isRegister;
	/**
	 * Company name shown in the header after a status 200 reply.
	 */
	private String mCompanyName;
	/**
	 * Company code, passed to the document screen as the mCompanyCode extra.
	 */
	private String mCompanyCode;
	/**
	 * Logo URL from the server. It is loaded into the header and passed to the logo setup screen.
	 */
	private String logoStr;
	/**
	 * Cross-fade drawable that is rebuilt on every fading-in phase of task, with its layers taken
	 * from drawableArray1.
	 */
	private TransitionDrawable transitionDrawable;
	/**
	 * Two layers for the cross-fade: index 0 is the starting image and index 1 is the image it
	 * fades to.
	 */
	private Drawable[] drawableArray1 = new Drawable[2];
    private ListViewScroll mContractorList;//承包商列表
    private ArrayList<Contractor> mContractors = new ArrayList<Contractor>();//承包商列表信息
    /**
     * Adapter bound to mContractors itself. Bind clears and refills that same list and then
     * notifies, so the list instance must never be replaced.
     */
    private ContractorAdapter contractorAdapter;
    private ListViewScroll mOutreachList;
    /**
     * Shows mHouse. onItemClick indexes mHouse by the clicked position, which holds because
     * OwnerAdapter was built on that list.
     */
    private ListViewScroll mOwnerList;
    /**
     * Shows mOwnerOutreach, bound to the owner_list view.
     */
    private ListViewScroll mOwnerOutreachList;
    private ArrayList<Contractor> mOutreach = new ArrayList<Contractor>();//外联信息
    /**
     * Filled from clientCooperateCompanyList. Its header text is hidden while it is empty.
     */
    private ArrayList<Contractor> mOwnerOutreach=new ArrayList<Contractor>();
    private ArrayList<CustomerProject> mHouse=new ArrayList<CustomerProject>();//业主房子工地信息
    private OutreachAdapter outreachAdapter;
    /**
     * Second OutreachAdapter instance, reused here for the owner-side cooperating companies.
     */
    private OutreachAdapter ownerOutreachAdapter;
    private OwnerAdapter ownerAdapter;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. task reposts itself through it.
     */
    private Handler handler = new Handler();
    /**
     * Night header loop. Each run flips isTransition, runs one phase and reposts itself after 2000
     * ms, so the phases alternate every two seconds until onDestroyView removes the callback. One
     * phase cross-fades from a transparent image into the night icon. The other shows the night
     * icon and dims it from full to 10% opacity.
     */
    private Runnable task = new Runnable() {
        public void run() {
            // isTransition starts false, so the very first run takes the dimming branch.
            if(isTransition){
                isTransition = false;
                // Restores full view alpha before the cross-fade starts.
                mOrganizationTimeView.setAlpha((float)1);
                try {
                    drawableArray1[0] = getActivity().getResources().getDrawable(R.drawable.transparent);  //设置第一张图片
                    drawableArray1[1] = getActivity().getResources().getDrawable(R.mipmap.icon_night_nor);      //设置第二张图片
                } catch (Exception e) {
                    // Returning here skips the repost at the end, which stops the loop. For
                    // example, getActivity() returning null after the fragment detaches throws
                    // here and ends the cycle.
                    return;
                }
                transitionDrawable = new TransitionDrawable(drawableArray1);
                mOrganizationTimeView.setImageDrawable(transitionDrawable);
                // The 2000 ms fade length equals the repost delay, so each phase finishes just as
                // the next one begins.
                transitionDrawable.startTransition(2000);
            }else{
                isTransition = true;
                // setFillAfter keeps the view at 0.1 opacity after the 2000 ms animation, until
                // the next phase resets the alpha.
                alphaAnimation = new AlphaAnimation((float)1, (float)0.1);
                alphaAnimation.setDuration(2000);
                alphaAnimation.setFillAfter(true);
                try {
                    mOrganizationTimeView.setImageBitmap(Utils.readBitMap(getActivity(), R.mipmap.icon_night_nor));
                } catch (Exception e) {}
                mOrganizationTimeView.setAnimation(alphaAnimation);
                alphaAnimation.start();
            }
            // Reschedules the next phase. This is the only place the loop continues, and
            // onDestroyView cancels it with removeCallbacks.
            handler.postDelayed(task, 2000);
        }
    };
    /**
     * Reassigned on every dimming phase. Only the latest instance is kept.
     */
    private AlphaAnimation alphaAnimation;
	/**
	 * Placeholder view under the status bar. setStatusBarPlaceColor paints it on devices without
	 * dark-icon support.
	 */
	private View mViewStatusBarPlace;

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters here: init must find the views before initBindData and any response use
		// them. Both panels stay hidden until Bind or onFailure picks one.
		view = inflater.inflate(R.layout.free_organization_fragment, null);
		mViewStatusBarPlace = view.findViewById(R.id.title_status_top);
		// Passes the status bar placeholder view to the shared helper right after inflation,
		// before the immersive setup below.
		Utils.initAfterSetContentView(getActivity(), view.findViewById(R.id.title_status_top));
		setImmersiveStatusBar(true);
		init(view);
		initBindData();
		mNewNullLinear.setVisibility(View.GONE);
		mOldHaveLinear.setVisibility(View.GONE);
		// Request code 355 is the only flag onSuccess handles, and it routes the body to Bind.
		_Volley().ok_http_netCodeRequest_GET_JSON("/api/Organization/GetOrganizationInfo", 355, this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
        // Registration happens on every resume. onDestroyView undoes it when isRegister is set.
        regFilter();
	}

	@Override
	protected String setTitleString() {
		return "组织中心";
	}

	@Override
	protected void onIntentClick(View v) {
		if (mCompanyId>0){
			if (isCreate == 1) {
                Intent mIntent = new Intent(getActivity(),CompanyInformationActivity.class);
                mIntent.putExtra("id",mCompanyId);
                startActivity(mIntent);
            }else if(isShowJoinAccount == 1){
                Intent intent = new Intent(v.getContext(), CompanyCodeActivity.class);
                intent.putExtra("id",mCompanyId);
                startActivity(intent);
            }
        }
	}

	@Override
	protected void onIntentClick1(View v) {
        if(isShowJoinAccount == 1 && mCompanyId > 0){
            Intent intent = new Intent(v.getContext(), CompanyCodeActivity.class);
            intent.putExtra("id",mCompanyId);
            startActivity(intent);
        }
	}

	/**
	 * Intentionally empty: the back action of the base fragment does nothing on this screen.
	 */
	@Override
	protected void onBackClick(View v) {
	}

	@Override
	public void onSuccess(String result, int flag) {
		// Completing the refresh first means the pull indicator stops for every reply, whatever
		// its flag.
		mScrollView.onRefreshComplete();
		switch (flag) {
			case 355:
				Bind(result);
				break;
		}
	}

	@Override
	public void onFailure(Object error, int flag) {
		// On network failure the no-company panel is shown and the logo falls back to the default
		// image, loaded with an empty URL.
		mScrollView.onRefreshComplete();
		mNewNullLinear.setVisibility(View.VISIBLE);
		mOldHaveLinear.setVisibility(View.GONE);
		ImagerLoaderUtil.getInstance(getActivity()).displayMyImage("", mOrganizationLogo,R.mipmap.icon_default_company_logo_nor);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}


	/**
	 * Pull-to-refresh container, assigned in init. Both callbacks and onSuccess call
	 * onRefreshComplete on it.
	 */
	private PullToRefreshScrollView mScrollView;

	//初始化组件
	private void init(View view) {
		this.view = view;
		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
		// BOTH enables pulling in either direction. Only pull-down reloads data; pull-up completes
		// at once.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(this);
		
		mNewNullLinear = (LinearLayout) view.findViewById(R.id.new_null_linear);
		mOldHaveLinear = (LinearLayout) view.findViewById(R.id.old_have_linear);
        mKnowInterestsTx = (TextView) view.findViewById(R.id.know_interests_tx);
		mCreateCompanyBtn = (Button) view.findViewById(R.id.create_company_btn);
		mAddCompanyBtn = (TextView) view.findViewById(R.id.add_company_btn);
		mKnowInterestsTx.setOnClickListener(this);
		mCreateCompanyBtn.setOnClickListener(this);
		mAddCompanyBtn.setOnClickListener(this);
		
		mOrganizationGround = (ImageView) view.findViewById(R.id.organization_ground);
		mOrganizationTimeView = (ImageView) view.findViewById(R.id.organization_timeview);
		mOrganizationLogo = (ImageActi) view.findViewById(R.id.organization_logo);
		mOrganizationCompany = (TextView) view.findViewById(R.id.organization_company);
		// Default header text, shown until a status 200 reply replaces it with the company name.
		mOrganizationCompany.setText("加入公司，和同事随时随地，轻松办公");
		mOrganizationUserInfo = (TextView) view.findViewById(R.id.organization_userinfo);
		mOrganizationName = (TextView) view.findViewById(R.id.organization_name);
		// Default name line. It is replaced by the greeting from a status 200 reply or by
		// companyName from a status 501 reply.
		mOrganizationName.setText("未加入任何公司");
		mOrganizationLogo.setOnClickListener(this);

		mFreeMemberSumLinear = (LinearLayout)view.findViewById(R.id.free_memberSum_linear);
		mUserNumberTx = (TextView)view.findViewById(R.id.usernumber_tx);
		mFreeMemberSumLinear.setOnClickListener(this);
		
		//组织结构
		mFrameRela = (RelativeLayout)view.findViewById(R.id.frame_rela);
		mDepartmentRela = (RelativeLayout)view.findViewById(R.id.department_rela);
		mPermissionRela = (RelativeLayout)view.findViewById(R.id.permission_rela);
		mFlowRela = (RelativeLayout)view.findViewById(R.id.flow_rela);
		mFrameSetup = (TextView)view.findViewById(R.id.frame_setup);
		mDepartmentSetup = (TextView)view.findViewById(R.id.department_setup);
		mPermissionSetup = (TextView)view.findViewById(R.id.permission_setup);
		mFlowSetup = (TextView)view.findViewById(R.id.flow_setup);
		mFrameRela.setOnClickListener(this);
		mDepartmentRela.setOnClickListener(this);
		mPermissionRela.setOnClickListener(this);
		mFlowRela.setOnClickListener(this);
		//用户信息模块
		mFreeStaffLinear = (LinearLayout)view.findViewById(R.id.free_staff_linear);
		mFreeApplyMemberLinear = (LinearLayout)view.findViewById(R.id.free_applymember_linear);
		mFreeProjectLinear = (LinearLayout)view.findViewById(R.id.free_project_linear);
		mFreeWorkerLinear = (LinearLayout)view.findViewById(R.id.free_worker_linear);
		mFreeEnterLinear = (LinearLayout)view.findViewById(R.id.free_enterprise_linear);
		mFreeInForMationLinear = (LinearLayout)view.findViewById(R.id.free_information_linear);
		mFreeskyDriveLinear = (LinearLayout)view.findViewById(R.id.free_skydrive_linear);
		mFreeSystemManagerLinear = (LinearLayout)view.findViewById(R.id.free_systemmanager_linear);
		mFreeDesignTemplateLinear = (LinearLayout)view.findViewById(R.id.free_designtemplate_linear);
		mFreeStaffTx = (TextView)view.findViewById(R.id.free_staff_tx);
		mFreeProjectTx = (TextView)view.findViewById(R.id.free_project_tx);
		mFreeWorkerTx = (TextView)view.findViewById(R.id.free_worker_tx);
		mFreeEnterTx = (TextView)view.findViewById(R.id.free_enterprise_tx);
		mFreeProjectEx = (TextView)view.findViewById(R.id.free_project_ex);
		// The label text comes from a custom parameter key rather than a fixed string.
		mFreeProjectEx.setText(Utils.getCustomName(getActivity(), "custom_params_exStr"));
		mFreeStaffLinear.setOnClickListener(this);
		mFreeApplyMemberLinear.setOnClickListener(this);
		mFreeProjectLinear.setOnClickListener(this);
		mFreeWorkerLinear.setOnClickListener(this);
		mFreeEnterLinear.setOnClickListener(this);
		mFreeInForMationLinear.setOnClickListener(this);
		mFreeskyDriveLinear.setOnClickListener(this);
		mFreeSystemManagerLinear.setOnClickListener(this);
		mFreeDesignTemplateLinear.setOnClickListener(this);

        contractorAdapter = new ContractorAdapter(getContext(),mContractors);
	    mContractorList = (ListViewScroll) view.findViewById(R.id.contractor_list);
        mContractorList.setAdapter(contractorAdapter);

        outreachAdapter = new OutreachAdapter(getContext(),mOutreach);
        mOutreachList = (ListViewScroll)view.findViewById(R.id.outreach_list);
        mOutreachList.setAdapter(outreachAdapter);

        ownerOutreachAdapter = new OutreachAdapter(getContext(),mOwnerOutreach);
        mOwnerOutreachList = (ListViewScroll)view.findViewById(R.id.owner_list);
        mOwnerOutreachList.setAdapter(ownerOutreachAdapter);


        ownerAdapter = new OwnerAdapter(getContext(),mHouse);
        mOwnerList = (ListViewScroll)view.findViewById(R.id.my_house_list);
        mOwnerList.setAdapter(ownerAdapter);
        // Only the house list reacts to item taps. The other three lists are display only.
        mOwnerList.setOnItemClickListener(this);
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(),"ProjectId", mHouse.get(i).id);
        SharePreferencesUtils.setBasePreferencesStr(getActivity(),"mProjectName", mHouse.get(i).name);
        SharePreferencesUtils.setBasePreferencesStr(getActivity(),"mCustomerName", mHouse.get(i).customerName);
        startActivity(new Intent(getContext(), ProjectGetWaterMarkCompanyNameActivity.class).putExtra("projectId", mHouse.get(i).id));
        // Uses the project name as the camera project address for later photo screens.
        Config.setCameraProjectAddress(getActivity(),mHouse.get(i).name);
    }

    //初始化数据
	private void initBindData() {
		DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(getActivity()),Utils.getUISize(getActivity(),0.5),mOrganizationGround);
		try {
			mOrganizationGround.setImageBitmap(Utils.readBitMap(getActivity(), R.mipmap.icon_company_background));
		} catch (Exception e) {}
		// The hour is formatted as two 24-hour digits, for example "09" at nine in the morning,
		// and parsed as an integer below.
		String realname = new SimpleDateFormat("HH", Locale.getDefault()).format(new Date());
		// Hours 7 through 17 count as day. For example, 6 selects night, 7 selects day, 17 selects
		// day and 18 selects night.
		if(Integer.parseInt(realname)<=17&&Integer.parseInt(realname)>6){
			try {
				mOrganizationTimeView.setImageBitmap(Utils.readBitMap(getActivity(), R.mipmap.icon_day_nor));
			} catch (Exception e) {}
			
			// Rotates from 0 to 359 degrees around the image center. With 8000 ms per turn,
			// infinite repeats and a linear interpolator, the speed stays constant.
			RotateAnimation aa = new RotateAnimation(0.0f, 359.0f, 
					Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			aa.setDuration(8000);
			aa.setRepeatCount(Animation.INFINITE);
			aa.setStartOffset(-1);
			aa.setInterpolator(new LinearInterpolator());
			mOrganizationTimeView.startAnimation(aa);
		}else{
            // At night the loop starts with no delay. From then on task reposts itself every 2000
            // ms.
            handler.postDelayed(task,0);
		}
	}

    /**
     * Parses the organization reply. Status 200 fills the company panel from data. Status 501
     * shows the no-company panel with companyName from the top-level object and alerts msg. Any
     * other status shows the no-company panel with fixed default texts and alerts msg.
     */
    public void Bind(String result) {
        JSONObject toBeBound = Utils.jsonIsTrue(result);
        if (toBeBound.getIntValue("status") == 200) {
            JSONObject InfoObject = JSON.parseObject(toBeBound.getString("data"));
            isShowJoinAccount = InfoObject.getIntValue("isShowJoinAccount");
            isCreate = InfoObject.getIntValue("isCreate");
            // isCreate 1 puts company information on the main icon and the company code on the
            // second icon if isShowJoinAccount is 1. isCreate 0 clears the second icon and puts
            // the company code on the main icon only when joining is allowed. A value of 0 is
            // passed wherever no icon applies.
            if(isCreate == 1){
                if(isShowJoinAccount == 1){
                    setOperationImage1(R.mipmap.icon_company_code_nor);
                }else{
                    setOperationImage1(0);
                }
                setOperationImage(R.mipmap.icon_company_information_nor);
            }else{
                setOperationImage1(0);
                if(isShowJoinAccount == 1){
                    setOperationImage(R.mipmap.icon_company_code_nor);
                }else{
                    setOperationImage(0);
                }
            }
            mNewNullLinear.setVisibility(View.GONE);
            mOldHaveLinear.setVisibility(View.VISIBLE);
            logoStr = InfoObject.getString("logo");
            // getIntValue yields 0 for a missing key. A 0 id keeps both title actions inactive.
            mCompanyId = InfoObject.getIntValue("id");
            mCompanyName = InfoObject.getString("companyName");
            mCompanyCode = InfoObject.getString("companyCode");
            mOrganizationCompany.setText(mCompanyName);
            mOrganizationName.setText(InfoObject.getString("greethings"));
            isShowApplyUserlist = InfoObject.getIntValue("isshowapplyuserlist");
            groupId = InfoObject.getIntValue("groupId");
            // Group 1 gets grey text on the grey shape. Every other group gets white text on the
            // default shape.
            if (groupId==1) {
                try {
                    mOrganizationUserInfo.setTextColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                } catch (Exception e){}
                mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfogree);
            } else {
                try {
                    mOrganizationUserInfo.setTextColor(getActivity().getResources().getColor(R.color.white));
                } catch (Exception e){}
                mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfo);
            }
            ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(logoStr, mOrganizationLogo,R.mipmap.icon_default_company_logo_nor);
            mOrganizationUserInfo.setText(InfoObject.getString("groupStr"));
            // A null count leaves the previous text in place.
            String personCountStr = InfoObject.getString("personCountStr");
            if (personCountStr != null) {
                try {
                    // A value containing the limit marker is shown as is, and its last three
                    // characters are styled. Otherwise the person unit character is appended and
                    // only that last character is shrunk. See setTextSizeColor for the offsets.
                    if (personCountStr.contains("限制")) {
                        mUserNumberTx.setText("企业用户数 " + personCountStr);
                        setTextSizeColor(mUserNumberTx, "数", "制");
                    } else {
                        mUserNumberTx.setText("企业用户数 " + personCountStr + "人");
                        setTextSizeColor(mUserNumberTx, "数", "人");
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
            // Branch offices hide the user count row.
            if (InfoObject.getIntValue("isBranchOfficeInfo") == 1) {
                mFreeMemberSumLinear.setVisibility(View.GONE);
            } else {
                mFreeMemberSumLinear.setVisibility(View.VISIBLE);
            }
            
            // setTextGone calls equals on the value, so each of these keys is expected to be
            // present. An empty value hides its label.
            setTextGone(mFrameSetup,InfoObject.getString("organizeStructure"));
            setTextGone(mDepartmentSetup,InfoObject.getString("department"));
            setTextGone(mPermissionSetup,InfoObject.getString("role"));
            setTextGone(mFlowSetup,InfoObject.getString("workFlow"));
            
            setTextGone(mFreeStaffTx,InfoObject.getString("nbUser"));
            setTextGone(mFreeProjectTx,InfoObject.getString("ex"));
            setTextGone(mFreeWorkerTx,InfoObject.getString("worker"));
            ((TextView)view.findViewById(R.id.wlzjtc_tx)).setText(InfoObject.getString("WLZJTC"));
            ((TextView)view.findViewById(R.id.wljjtc_tx)).setText(InfoObject.getString("WLJJTC"));
            //隐藏本地员工
            if (InfoObject.getIntValue("nbStatus") == 1) {
                // Section visible only when nbStatus is 1. The contractor, outreach and owner
                // sections below follow the same pattern with their own flags.
                view.findViewById(R.id.internal_employees_linear).setVisibility(View.VISIBLE);
            }else{
                view.findViewById(R.id.internal_employees_linear).setVisibility(View.GONE);
            }
            //隐藏经理
            if (InfoObject.getIntValue("jingli") ==1 ){
                view.findViewById(R.id.contractor_linear).setVisibility(View.VISIBLE);
            }else{
                view.findViewById(R.id.contractor_linear).setVisibility(View.GONE);
            }
            //隐藏外联
            if (InfoObject.getIntValue("wlStatus")==1){
                view.findViewById(R.id.outreach_linear).setVisibility(View.VISIBLE);
            }else{
                view.findViewById(R.id.outreach_linear).setVisibility(View.GONE);
            }
            //隐藏业主
            if (InfoObject.getIntValue("clientStatus")==1){
                view.findViewById(R.id.owner_linear).setVisibility(View.VISIBLE);
            }else{
                view.findViewById(R.id.owner_linear).setVisibility(View.GONE);
            }

            // When the array is present, the list is cleared and rebuilt from it. When the key is
            // absent, parseArray gives null, the previous entries remain, and the adapter is still
            // notified.
            JSONArray jinglis = JSON.parseArray(InfoObject.getString("exCooperateCompanyList"));
            if (jinglis != null){
                mContractors.clear();
                for (int i = 0; i < jinglis.size(); i++) {
                    // Each element is turned back into text and parsed again as an object. Null
                    // results are skipped.
                    JSONObject jinglix = JSON.parseObject(jinglis.get(i).toString());
                    if (jinglix != null) {
                        Contractor contractor = new Contractor();
                        contractor.companyName = jinglix.getString("companyName");
                        contractor.companyCode = jinglix.getString("companyCode");
                        contractor.logo = jinglix.getString("logo");
                        contractor.projectCount = jinglix.getString("projectCount");

                        // Nested projectList entries become CustomerProject items in the
                        // contractor's own mList.
                        JSONArray jinglishebei = JSON.parseArray(jinglix.getString("projectList"));
                        if (jinglishebei != null){
                            for (int j = 0; j < jinglishebei.size(); j++) {
                                JSONObject jinglishebeix = JSON.parseObject(jinglishebei.get(j).toString());
                                if (jinglishebeix != null){
                                    CustomerProject customerProject = new CustomerProject();
                                    customerProject.id = jinglishebeix.getIntValue("projectId");
                                    customerProject.name = jinglishebeix.getString("projectName");
                                    contractor.mList.add(customerProject);
                                }
                            }
                        }
                        // Only elements that parsed to an object are added, so the list size can
                        // be smaller than the array size.
                        mContractors.add(contractor);
                    }
                }
            }
            contractorAdapter.notifyDataSetChanged();

            // Same structure as the contractor list, except that each project also carries
            // clientName.
            JSONArray outreaches = JSON.parseArray(InfoObject.getString("wlCooperateCompanyList"));
            if (outreaches != null){
                mOutreach.clear();
                for (int i = 0; i < outreaches.size(); i++) {
                    JSONObject outreachesx = JSON.parseObject(outreaches.get(i).toString());
                    if (outreachesx!= null) {
                        Contractor contractor = new Contractor();
                        contractor.companyName = outreachesx.getString("companyName");
                        contractor.companyCode = outreachesx.getString("companyCode");
                        contractor.logo = outreachesx.getString("logo");
                        contractor.projectCount = outreachesx.getString("projectCount");
                        JSONArray outreachesxs = JSON.parseArray(outreachesx.getString("projectList"));
                        if (outreachesxs != null){
                            for (int j = 0; j < outreachesxs.size(); j++) {
                                JSONObject outreachesxs1 = JSON.parseObject(outreachesxs.get(j).toString());
                                if (outreachesxs1 != null){
                                    CustomerProject customerProject = new CustomerProject();
                                    customerProject.id = outreachesxs1.getIntValue("projectId");
                                    customerProject.name = outreachesxs1.getString("projectName");
                                    customerProject.customerName = outreachesxs1.getString("clientName");
                                    contractor.mList.add(customerProject);
                                }
                            }
                        }
                        mOutreach.add(contractor);
                    }
                }
            }
            // The cooperative units heading is shown only while mOutreach has entries.
            if (mOutreach.size() == 0){
                view.findViewById(R.id.cooperative_units_tx1).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.cooperative_units_tx1).setVisibility(View.VISIBLE);
            }
            outreachAdapter.notifyDataSetChanged();

            // Client cooperating companies are built the same way as the outreach list and stored
            // in mOwnerOutreach.
            JSONArray ownerOutreaches = JSON.parseArray(InfoObject.getString("clientCooperateCompanyList"));
            if (ownerOutreaches != null){
                mOwnerOutreach.clear();
                for (int i = 0; i < ownerOutreaches.size(); i++) {
                    JSONObject outreachesx = JSON.parseObject(ownerOutreaches.get(i).toString());
                    if (outreachesx!= null) {
                        Contractor contractor = new Contractor();
                        contractor.companyName = outreachesx.getString("companyName");
                        contractor.companyCode = outreachesx.getString("companyCode");
                        contractor.logo = outreachesx.getString("logo");
                        contractor.projectCount = outreachesx.getString("projectCount");
                        JSONArray outreachesxs = JSON.parseArray(outreachesx.getString("projectList"));
                        if (outreachesxs != null){
                            for (int j = 0; j < outreachesxs.size(); j++) {
                                JSONObject outreachesxs1 = JSON.parseObject(outreachesxs.get(j).toString());
                                if (outreachesxs1 != null){
                                    CustomerProject customerProject = new CustomerProject();
                                    customerProject.id = outreachesxs1.getIntValue("projectId");
                                    customerProject.name = outreachesxs1.getString("projectName");
                                    customerProject.customerName = outreachesxs1.getString("clientName");
                                    contractor.mList.add(customerProject);
                                }
                            }
                        }
                        mOwnerOutreach.add(contractor);
                    }
                }
            }
            // The second cooperative units heading follows the size of mOwnerOutreach.
            if (mOwnerOutreach.size() == 0){
                view.findViewById(R.id.cooperative_units_tx).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.cooperative_units_tx).setVisibility(View.VISIBLE);
            }
            ownerOutreachAdapter.notifyDataSetChanged();

            // Houses are flat project entries. The status text comes from the statuStr key, and
            // the status color comes from statusFontColor.
            JSONArray houses = JSON.parseArray(InfoObject.getString("clientHouseList"));
            if (houses != null){
                mHouse.clear();
                for (int i = 0; i < houses.size(); i++) {
                    JSONObject housesx = JSON.parseObject(houses.get(i).toString());
                    if (housesx != null){
                        CustomerProject mcustomerProject = new CustomerProject();
                        mcustomerProject.id = housesx.getIntValue("projectId");
                        mcustomerProject.name = housesx.getString("projectName");
                        mcustomerProject.customerName = housesx.getString("clientName");
                        mcustomerProject.statusStr = housesx.getString("statuStr");
                        mcustomerProject.statusFontColor = housesx.getString("statusFontColor");
                        mHouse.add(mcustomerProject);
                    }
                }
            }
            // Notifying after the refill lets onItemClick positions line up with the new mHouse
            // contents.
            ownerAdapter.notifyDataSetChanged();

        } else if (toBeBound.getIntValue("status") == 501) {
            // Status 501 reuses the no-company layout but shows the server's companyName instead
            // of the fixed text.
            mNewNullLinear.setVisibility(View.VISIBLE);
            mOldHaveLinear.setVisibility(View.GONE);
            mOrganizationCompany.setText("加入公司，和同事随时随地，轻松办公");
            mOrganizationName.setText(toBeBound.getString("companyName"));
            try {
                mOrganizationUserInfo.setTextColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } catch (Exception e){}
            mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfogree);
            mOrganizationUserInfo.setText("体验用户");
            ImagerLoaderUtil.getInstance(getActivity()).displayMyImage("", mOrganizationLogo,R.mipmap.icon_default_company_logo_nor);
            DialogBox.alert(getActivity(),toBeBound.getString("msg"));
        }else {
            // Any other status resets the header to the same defaults init sets, then shows the
            // server message.
            mNewNullLinear.setVisibility(View.VISIBLE);
            mOldHaveLinear.setVisibility(View.GONE);
            mOrganizationCompany.setText("加入公司，和同事随时随地，轻松办公");
            mOrganizationName.setText("未加入任何公司");
            try {
                mOrganizationUserInfo.setTextColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } catch (Exception e){}
            mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfogree);
            mOrganizationUserInfo.setText("体验用户");
            ImagerLoaderUtil.getInstance(getActivity()).displayMyImage("", mOrganizationLogo,R.mipmap.icon_default_company_logo_nor);
            DialogBox.alert(getActivity(),toBeBound.getString("msg"));
        }
    }
	
	/**
	 * str must be non-null. An empty string hides tx; any other value shows it and sets the text.
	 */
	public void setTextGone(TextView tx,String str) {
		if (str.equals("")) {
			tx.setVisibility(View.GONE);
		} else {
			tx.setVisibility(View.VISIBLE);
			tx.setText(str);
		}
	}
	
	/**
	 * Routes taps to screens. The extras come from fields that Bind filled, so before the first
	 * successful reply they hold 0 or null.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 创建公司
		case R.id.create_company_btn:
			// Creating or joining a company proceeds only when Utils.setGoLogin returns true.
			if (Utils.setGoLogin(getActivity())) {
				Intent newIntent = new Intent(getActivity(),CreateCompanyActivity.class);
				startActivity(newIntent);
			}
			break;
			// 加入公司
		case R.id.add_company_btn:
			if (Utils.setGoLogin(getActivity())) {
				Intent qrintent = new Intent(getActivity(), CaptuActivity.class);
				Bundle qrbundle = new Bundle();
				// The scanner receives a bundle under "data" with num set to 1.
				qrbundle.putInt("num", 1);
				qrintent.putExtra("data", qrbundle);
				startActivity(qrintent);
			}
			break;

		case R.id.organization_logo:
			// Only creators can change the logo. Other users' taps are ignored.
			if (isCreate == 1) {
                Intent mIntent = new Intent(getActivity(),SetUpCompanyLogoActivity.class);
                mIntent.putExtra("id", mCompanyId);
                mIntent.putExtra("logo", logoStr);
                startActivity(mIntent);
            }
			break;

		case R.id.know_interests_tx:
			Intent runJuris = new Intent(v.getContext(), EnterpriseUserRightsActivity.class);
			// The rights link on the no-company panel always sends groupId 5, unlike the
			// enterprise row, which sends the server's groupId.
			runJuris.putExtra("groupId",5);
			startActivity(runJuris);
			break;

		case R.id.frame_rela:
			Intent intent = new Intent(getActivity(),FrameWorkActivity.class);
			// The framework screen receives groupId as typeId together with the company id.
			intent.putExtra("typeId", groupId);
			intent.putExtra("companyId", mCompanyId);
			startActivity(intent);
			break;
		case R.id.department_rela:
			Intent department = new Intent(getActivity(),DepartmentManagementActivity.class);
			startActivity(department);
			break;
		case R.id.permission_rela:
			Intent juris = new Intent(getActivity(),RoleAuthorizeManageActivity.class);
			startActivity(juris);
			break;
		case R.id.flow_rela:
			Intent flow = new Intent(v.getContext(),ProcessSettingActivity.class);
			flow.putExtra("groupId",groupId);
			startActivity(flow);
			break;

		case R.id.free_staff_linear:
			Intent stafInfor = new Intent(getActivity(),EmployeeActivity.class);
			stafInfor.putExtra("isShowApplyUserlist",isShowApplyUserlist);
			startActivity(stafInfor);
			break;
		case R.id.free_applymember_linear:
			Intent applymember = new Intent(getActivity(),MemberApplyListActivity.class);
			startActivity(applymember);
			break;
		case R.id.free_project_linear:
			Intent projectInfor = new Intent(getActivity(),ProjectManagerActivity.class);
			startActivity(projectInfor);
			break;
		case R.id.free_worker_linear:
			Intent workInfor = new Intent(getActivity(),WorkerManagerActivity.class);
			startActivity(workInfor);
			break;
		case R.id.free_enterprise_linear:
			Intent emInfor = new Intent(v.getContext(),EnterpriseUserRightsActivity.class);
			// Sends the server group and company id. Both are 0 before any successful Bind.
			emInfor.putExtra("groupId",groupId);
			emInfor.putExtra("companyId",mCompanyId);
			startActivity(emInfor);
			break;
		case R.id.free_information_linear:
			Intent information = new Intent(getActivity(),InformationDeliveryActivity.class);
			startActivity(information);
			break;
		case R.id.free_skydrive_linear:
			Intent skyDrive = new Intent(getActivity(),DocumentCheckActivity.class);
			// The document screen receives the company code, which is null until a status 200
			// reply.
			skyDrive.putExtra("mCompanyCode",mCompanyCode);
			startActivity(skyDrive);
			break;
		case R.id.free_systemmanager_linear:
			Intent systemManager = new Intent(getActivity(),ProgressTemplateSetActivity.class);
			startActivity(systemManager);
			break;
		case R.id.free_designtemplate_linear:
			Intent designTemplate = new Intent(getActivity(),ProgressTemplateActivity.class);
			startActivity(designTemplate);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The same request as onCreate. The reply goes through onSuccess to Bind, which also ends
		// the refresh.
		_Volley().ok_http_netCodeRequest_GET_JSON("/api/Organization/GetOrganizationInfo", 355, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up loads nothing; it only closes the indicator.
		mScrollView.onRefreshComplete();
	}


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the callback ends the night animation loop, which would otherwise keep
        // reposting itself.
        handler.removeCallbacks(task);
        if (isRegister) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Listens only for the "Organization" action and records the registration in isRegister for
     * onDestroyView.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Organization");
        getActivity().registerReceiver(mReceiver, intentFilter);
        isRegister = true;
    }

    /**
     * An "Organization" broadcast reloads the organization info with the same request code, so
     * Bind refreshes the screen.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Organization")) {
                // The outer fragment is passed as the callback so that onSuccess and onFailure
                // handle the reply.
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Organization/GetOrganizationInfo", 355, FragmentOrganization.this);
            }else if (intent.getAction().equals("CompanyOrganization")){

            }
        }
    };

    /**
     * Styles the count text in place. For example, with "企业用户数 12人" the first marker is at index
     * 4, so the 19dp size and the color start at index 5 (the space). The size runs up to index 8,
     * where the second marker sits. The last character (8 to 9) is set to 13dp, and the color runs
     * to the end. For the limit form, the last three characters get 17dp instead. Both marker
     * strings must occur in the text.
     */
    private void setTextSizeColor(TextView tv,String title1,String title2){
        SpannableString mSpannableString = new SpannableString(tv.getText().toString());
        mSpannableString.setSpan(new AbsoluteSizeSpan(Utils.dip2px(getContext(), 19)), tv.getText().toString().indexOf(title1) + 1, tv.getText().toString().indexOf(title2), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if(title2.equals("人")){
            mSpannableString.setSpan(new AbsoluteSizeSpan(Utils.dip2px(getContext(), 13)), tv.getText().length()-1, tv.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }else{
            mSpannableString.setSpan(new AbsoluteSizeSpan(Utils.dip2px(getContext(), 17)), tv.getText().length()-3, tv.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wuse37)), tv.getText().toString().indexOf(title1) + 1, tv.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(mSpannableString);
    }

	/**
	 * Immersive mode is applied only when requested. The API 23 path is tried first, then the
	 * vendor checks, and finally the placeholder is painted black.
	 */
	protected void setImmersiveStatusBar(boolean isImmersive) {
		if (!isImmersive) {
			return;
		}
		// 沉浸式状态栏：0 = MIUI，1 = Flyme，2 = android6.0以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On API 23 and above, the platform light status bar flag is used, regardless of
			// vendor.
			setStatusBarFontIconDark(2);
		} else if (FragmentHaierHome.OSUtils.isMiui()) {
			setStatusBarFontIconDark(0);
		} else if (FragmentHaierHome.OSUtils.isFlyme()) {
			setStatusBarFontIconDark(1);
		} else {
			//其他情况
			setStatusBarPlaceColor(Color.BLACK);
		}
	}

	/**
	 * 把状态栏字体及图标设置为深色
	 */
	public void setStatusBarFontIconDark(int type) {
		// 选择状态栏字体颜色变化
		switch (type) {
			// Type 0 uses the vendor window flag path through reflection.
			case 0:
				setMiuiUI(true);
				break;
			// Type 1 uses the vendor layout params flag path through reflection.
			case 1:
				setFlymeUI(true);
				break;
			// Type 2 uses the platform flag. Any other type value does nothing.
			case 2://android6.0以上
				setCommonUI();
				break;
		}
	}


	/**
	 * android 6.0以上，状态栏字体颜色为深色
	 */
	public void setCommonUI() {
		// The version check repeats here because this public method can be called directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = getActivity().getWindow().getDecorView();
			// The light status bar flag draws dark icons. The layout fullscreen flag lets content
			// extend under the status bar, where the placeholder view sits.
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	/**
	 * 设置flyme 状态栏内字体深浅
	 *
	 * @param dark 是否把状态栏字体及图标颜色设置为深色
	 */
	public void setFlymeUI(boolean dark) {
		// Reads hidden vendor fields through reflection. If they do not exist, the exception is
		// printed and the window stays unchanged.
		try {
			Window window = getActivity().getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class
					.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class
					.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			// The flag is a static field, so it is read with a null receiver. The per-window value
			// is then read from the current params.
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			// OR sets the dark bit and AND-NOT clears it. The other bits are left as they were.
			if (dark) {
				value |= bit;
			} else {
				value &= ~bit;
			}
			meizuFlags.setInt(lp, value);
			// The changed params take effect only after they are written back to the window.
			window.setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置MIUI 状态栏内字体深浅
	 *
	 * @param darkmode 是否把状态栏字体及图标颜色设置为深色
	 */
	public void setMiuiUI(boolean darkmode) {
		// Looks up a vendor layout params class and a setExtraFlags method on the window class.
		// Any lookup failure is printed and nothing changes.
		try {
			Window window = getActivity().getWindow();
			Class<?> clazz = getActivity().getWindow().getClass();
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			// The field is static, so the object passed to getInt is ignored.
			int darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			if (darkmode) {
				// setExtraFlags takes a value and a mask. Passing the flag as both sets it, while
				// passing 0 with the flag as mask clears it.
				extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
			} else {
				//清除黑色字体
				extraFlagField.invoke(window, 0, darkModeFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 设置状态栏占位背景色
     *
     * @param color
     */
    public void setStatusBarPlaceColor(int color) {
        // The placeholder is assigned early in onCreate. The null check covers calls made before
        // that point.
        if (mViewStatusBarPlace != null) {
            mViewStatusBarPlace.setBackgroundColor(color);
        }
    }

}
