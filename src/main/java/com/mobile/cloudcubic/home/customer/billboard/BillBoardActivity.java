/*
 * Shows a ranking board: role buttons or a title grid, a month label with previous and next
 * arrows, three radio module filters and a ViewPager of four BillBoardFragment pages under a row
 * of tab labels. onCreate builds the tabs and pages, then requests permission data (tag 355).
 * onSuccess passes that data to Bind, which shows only the permitted roles and picks a default.
 * Every filter change ends in _httpGo, which posts the whole filter state on the default EventBus
 * instead of requesting lists here. The filter strings and the static starttime, endtime and
 * mHomeBillboardTx are the shared state, and isTitleClick keeps a role switch from posting twice.
 */
package com.mobile.cloudcubic.home.customer.billboard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomFragmentActivity;
import com.mobile.cloudcubic.home.adapter.AllTitleBarAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.billboard.entity.BillBroadCastReceive;
import com.mobile.cloudcubic.home.customer.billboard.fragment.BillBoardFragment;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.ipmobile.activity.FlowLayout;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 类描述：龙虎榜
 */
public class BillBoardActivity extends BottomFragmentActivity implements
		View.OnClickListener, HttpManagerIn, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{
	
	/**顶部标题数据**/
	private Button mback_btn;//返回
	/**
	 * Labels for the tab row; initTabLineWidth reads one entry per tab, so the list must hold at
	 * least as many entries as the size passed there.
	 */
	private List<String> toplist=new ArrayList<String>();
	/**
	 * Tab count used as a divisor: each tab and the indicator line are screenWidth / index wide,
	 * for example 1080 / 4 = 270 px.
	 */
	private int index=4;
	private LinearLayout horizonLinear;
	private HorizontalScrollView horizonScroll;
	private ImageView mTabLineIv;
	private ViewPager mPager;//页卡内容
	private List<Fragment> mFragmentList;
	private AppFragmentAdapter mFragmentAdapter;
	private int screenWidth;
	/**
	 * mFliterType holds the selected page as a 1-based string, and mPrevorNext holds "1" or "2"
	 * for a step back or forward, or "" for no step.
	 */
	private String mRoleType = "1",//角色类型
			mFliterType = "1",
			mSpecialFliter ="0",
			mModuleFliter ="1",//统计模块
			mFliterdateType="1",//时间类型
			mPrevorNext = "";//上一个或者下一个

	private RadioGroup tabGroup;
	private RadioButton tabra,tabrb,tabrc;
	
	/**
	 * Horizontal scroll position of the tab row as onPageSelected last set it, kept so the next
	 * selection can work out how far to scroll.
	 */
	private int offset = 0;// 标签栏滚动偏移量
	/**
	 * Index of the selected page; onPageScrolled uses it to place the indicator, and get123 and
	 * get4 use it to decide whether they must post themselves.
	 */
	private int currentIndex;// 当前页卡编号
	/**
	 * Static, so the values outlive one instance; onCreate resets them and onDestroy clears the
	 * label only if it belongs to this instance.
	 */
	public static String starttime = "",endtime="";
	public static TextView mHomeBillboardTx;

	/**全局变量**/
	private int scrollViewWidth = 0;
	/**
	 * Set while get123 or get4 checks the first radio button, so that onCheckedChanged skips its
	 * own post and only resets the flag.
	 */
	private boolean isTitleClick;//点击标题
	/**标志位**/
	private int isScreen1, isScreen2, isScreen3;
	private int mSelectType;
	private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();
	/**显示词条标签**/
	private FlowLayout mFlowLayoutBillBoard;
	private LableFlowLayout flowLayoutLog;

	/**时间类型**/
	private TextView mBillUpperTimeTx, mBillDownTimeTx, mBillSettingTx;//时间段选择

	/**时间选择**/
	private RelativeLayout mListRela;
	private View mViewList;
	private TextView mStartTimeTx, mEndTimeTx;//开始时间；结束时间
	private long mStartTimeLong = 0L, mEndTimeLong;
	private Button mSubmitSearchContentBtn;//提交
	/**
	 * Every tab TextView gets this same id, and onClick tells them apart by their Integer tag.
	 * Because the value is a final constant, it can serve as a switch case label.
	 */
	final int tvId=100000003;
	/** 权限 **/
	private int isYWPermission,//业务
	 isSJPermission,//设计
	 isKFPermission,//客服
	 isGCPermission;//工程
	
	private Button allPurchaseBtn;//业务
	private Button principalBtn;//设计
	private Button auxiliaryBtn;//客服
	private Button quotebookBtn;//工程
	
	private RecyclerView mTitleRecyclerview;
	private List<AllTitleBar> mTitleBar;
	private AllTitleBarAdapter mTitleAdapter;
	
	private LoadingDialog mDialog;
	/**
	 * Order matters: getinit123 must fill toplist before initFragement and initTabLineWidth read
	 * its size, and the request goes out last so that onSuccess finds every view bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.home_customer_billboard_billboard_activity);
		// The static dates are cleared here because a closed instance may have left values in
		// them.
		starttime = "";
		endtime = "";
		mTitleBar = new ArrayList<AllTitleBar>();
		mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
		mTitleRecyclerview = (RecyclerView) findViewById(R.id.title_recyclerview);
		/** 流式布局 **/
		mFlowLayoutBillBoard = (FlowLayout) findViewById(R.id.flowLayout_billboard);
		
		/** 完成实例化 **/
		mback_btn=(Button)findViewById(R.id.mback_btn);
		horizonLinear=(LinearLayout)findViewById(R.id.home_toptab_linear);
		horizonScroll=(HorizontalScrollView)findViewById(R.id.home_toptab_scroll);
		mTabLineIv=(ImageView)findViewById(R.id.approval_tabline);
		mPager=(ViewPager)findViewById(R.id.approval_tab_viewpage);
		
		allPurchaseBtn=(Button)findViewById(R.id.all_purchase_principal);
		principalBtn=(Button)findViewById(R.id.purchase_principal_btn);
		auxiliaryBtn=(Button)findViewById(R.id.purchase_auxiliary_btn);
		quotebookBtn=(Button)findViewById(R.id.purchase_quotebook_btn);
		
		/** 时间指示 **/
		mBillUpperTimeTx = (TextView) findViewById(R.id.bill_upper_time_tx);
		mHomeBillboardTx = (TextView) findViewById(R.id.home_billboard_tx);
		mBillDownTimeTx = (TextView) findViewById(R.id.bill_down_time_tx);
		mBillSettingTx = (TextView) findViewById(R.id.bill_setting_tx);
		mBillSettingTx.setOnClickListener(this);

		/** 显示时间 **/
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH starts at zero, so the 1 is added, and a single digit is padded: index 2
		// becomes "03".
		int month = calendar.get(Calendar.MONTH) + 1;
		String monthResult = "" + month;
		starttime = String.valueOf(year) + "/" + (monthResult.length() == 1 ? "0" + monthResult : monthResult);

		mHomeBillboardTx.setText(starttime + "  本月");
		
		mHomeBillboardTx.setOnClickListener(this);
		mBillUpperTimeTx.setBackgroundResource(R.mipmap.icon_home_last_month_n);
		mBillDownTimeTx.setBackgroundResource(R.mipmap.icon_home_nx_mo_n);
		/** Radio按钮 **/
		tabGroup = (RadioGroup) findViewById(R.id.tabs_rg);
		tabra = (RadioButton) findViewById(R.id.tab_rb_a);
		tabrb = (RadioButton) findViewById(R.id.tab_rb_b);
		tabrc = (RadioButton) findViewById(R.id.tab_rb_c);
		tabGroup.setOnCheckedChangeListener(this);
		rgsDrawable();

		/** submit button **/
		mback_btn.setOnClickListener(this);
		allPurchaseBtn.setOnClickListener(this);
		principalBtn.setOnClickListener(this);
		auxiliaryBtn.setOnClickListener(this);
		quotebookBtn.setOnClickListener(this);
		
		mBillUpperTimeTx.setOnClickListener(this);
		mBillDownTimeTx.setOnClickListener(this);

		/** 设置顶部数据 **/
		getinit123();
		isTitleClick = false;
		/** PagerTab 设置ViewPagerTab栏 **/
		initFragement(toplist.size());
		initTabLineWidth(toplist.size());
		initScreenView();
		mDialog.show();
		// Tag 355 must match the check in onSuccess; the result only supplies permissions and
		// defaults, not list rows.
		HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/companyReport.ashx?action=lhrank&pageIndex=1&pageSize=0", 355, this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the three radio buttons to module filter "1", "2" and "3". Clearing mPrevorNext
		// means a later post does not repeat an earlier month step.
		if (group.getCheckedRadioButtonId() == R.id.tab_rb_a) {
			mModuleFliter = "1";
		} else if (group.getCheckedRadioButtonId() == R.id.tab_rb_b) {
			mModuleFliter = "2";
		} else if (group.getCheckedRadioButtonId() == R.id.tab_rb_c) {
			mModuleFliter = "3";
		} 
		mPrevorNext = "";
		// When get123 or get4 caused this change, isTitleClick is true, so this call skips the
		// post and resets the flag, leaving the caller to post once.
		if (isTitleClick == false) {
			_httpGo();
		} else {
			isTitleClick = false;
		}
	}
	
	@Override
	public void onSuccess(String result, int tag) {
		mDialog.dismiss();
		// Any tag other than 355 only closes the dialog. A status other than 200 shows the server
		// message and posts nothing.
		if (tag == 355) {
			JSONObject object = Utils.jsonIsTrue(result);
			if (object.getIntValue("status") == 200) {
				// Bind must run first: it sets mRoleType and starttime, which the following
				// _httpGo then posts.
				Bind(result);
				_httpGo();
			}else{
				DialogBox.alertFins(BillBoardActivity.this, object.getString("msg"));
			}
		}
	}
	
	@Override
	public void onFailure(Object error, int tag) {
		mDialog.dismiss();
		Config.setRequestFailure(BillBoardActivity.this, error);
	}
	
	public void Bind(String result) {
		// The payload is nested: the top-level "data" string is parsed again into the object that
		// holds the permission flags.
		String data = JSON.parseObject(result).getString("data");
		JSONObject obj = JSON.parseObject(data);
		isYWPermission = obj.getIntValue("isYWPermission");// 业务
		isSJPermission = obj
				.getIntValue("isSJPermission");// 设计
		isKFPermission = obj
				.getIntValue("isKFPermission");// 客服
		isGCPermission = obj
				.getIntValue("isGCPermission");// 工程
		// The server's default begin date replaces the month string set in onCreate, and
		// defaultPermission becomes the initial role.
		starttime = obj.getString("fliterBeginDate");
		mRoleType = "" + obj.getIntValue("defaultPermission");
		List<String> name = new ArrayList<String>();
		// A zero flag hides that role's button. A non-zero flag adds its label to name, always in
		// the fixed order business, design, customer service, engineering.
		if (isYWPermission == 0) {
			allPurchaseBtn.setVisibility(View.GONE);
		}else{
			name.add("业务");
		}
		if (isSJPermission == 0) {
			principalBtn.setVisibility(View.GONE);
		}else{
			name.add("设计");
		}
		if (isKFPermission == 0) {
			auxiliaryBtn.setVisibility(View.GONE);
		}else{
			name.add("客服");
		}
		if (isGCPermission == 0) {
			quotebookBtn.setVisibility(View.GONE);
		}else{
			name.add("工程");
		}
		int isGroupVersion = obj.getIntValue("isGroupVersion");
		// Only the value 1 enables the third radio button; any other value disables it.
		if (isGroupVersion == 1) {
			tabrc.setEnabled(true);
		}else{
			tabrc.setEnabled(false);
		}
		mTitleBar.clear();
		// Each permitted label maps to role id 1 to 4. The first one is marked checked, and it
		// switches the tab labels with get123 for ids below 4 or get4 for engineering.
		for (int i = 0; i < name.size(); i++) {
			AllTitleBar bar = new AllTitleBar();
			if (name.get(i).equals("业务")) {
				bar.id = 1;
			}else if (name.get(i).equals("设计")) {
				bar.id = 2;
			}else if (name.get(i).equals("客服")) {
				bar.id = 3;
			}else if (name.get(i).equals("工程")) {
				bar.id = 4;
			}
			bar.name = name.get(i);
			if (i == 0) {
				bar.isCheck = 1;
				if (bar.id < 4) {
					get123();
				}else{
					get4();
				}
			}
			mTitleBar.add(bar);
		}
		// The span count equals the number of permitted titles (at least 1), so they split the row evenly.
		// GridLayoutManager rejects a span count below 1.
		GridLayoutManager layoutManager = new GridLayoutManager(this, Math.max(1, mTitleBar.size())) {
					// Vertical scrolling is turned off so the title grid stays one fixed row.
					@Override
					public boolean canScrollVertically() {
						return false;
					}
				};
		mTitleRecyclerview.setLayoutManager(layoutManager);
		mTitleAdapter = new AllTitleBarAdapter(this, mTitleBar);
		mTitleAdapter.setAllTitleBarFace(new AllTitleBarAdapter.AllTitleBarFace() {
					@Override
					public void getClick(int position) {
						// Clicking the title that is already checked does nothing. Otherwise the
						// check moves to the clicked item and its id becomes mRoleType. For
						// example, with titles business (1) and engineering (4), clicking position
						// 1 sets "4" and calls get4.
						if (mTitleBar.get(position).isCheck == 1) {
							return;
						}
						for (int i = 0; i < mTitleBar.size(); i++) {
							AllTitleBar title = mTitleBar.get(i);
							title.isCheck = 0;
							mTitleBar.set(i, title);
						}
						AllTitleBar title = mTitleBar.get(position);
						title.isCheck = 1;
						mTitleBar.set(position, title);
						mTitleAdapter.notifyDataSetChanged();
						mRoleType = "" + title.id;
						mPrevorNext = "";
						if (title.id < 4) {
							get123();
						} else {
							get4();
						}
					}
				});
		mTitleRecyclerview.setAdapter(mTitleAdapter);
		LinearLayout map_btnliner =  (LinearLayout) findViewById(R.id.map_btnliner);
		// With a single permitted role, the button bar is hidden and that role's name is shown as
		// plain text instead.
		if (name.size() == 1) {
			map_btnliner.setVisibility(View.GONE);
			((TextView) findViewById(R.id.all_titlename)).setText(name.get(0));
		}else{
			map_btnliner.setVisibility(View.VISIBLE);
		}
		setStyle(obj.getIntValue("defaultPermission"));
		// When engineering is the only permission, get4 runs here as well as in the call already
		// made for the first title in the loop.
		if (isYWPermission == 0 && isSJPermission == 0 && isKFPermission == 0 && isGCPermission == 1) {
			get4();
		}
	}
	
	@Override
	public void onClick(View view) {
		Intent intent=null;
		switch (view.getId()) {
		// The tag holds the tab's position, set in initTabLineWidth; moving the pager then runs
		// onPageSelected, which posts the new filter.
		case tvId:// 顶部标签：切换页卡
			try {
				Integer tag = (Integer) view.getTag();
				mPager.setCurrentItem(tag.intValue());
			} catch (Exception e) {
			}
			break;
		case R.id.mback_btn:
			finish();
			break;
		case R.id.all_purchase_principal://业务
			// A role without permission only shows a toast. Otherwise the role is set, any month
			// step is cleared, and the tab labels are switched to that role's set.
			if(isYWPermission == 0){// 无权限
				ToastUtils.showShortCenterToast(this, "没有查看权限");
				return;
			}
			mRoleType = "1";
			mPrevorNext = "";
			get123();
			setStyle(1);
			break;
		case R.id.purchase_principal_btn://设计
			if(isSJPermission == 0){// 无权限
				ToastUtils.showShortCenterToast(this, "没有查看权限");
				return;
			}
			mRoleType = "2";
			mPrevorNext = "";
			get123();
			setStyle(2);
			break;
		case R.id.purchase_auxiliary_btn://客服
			if(isKFPermission == 0){// 无权限
				ToastUtils.showShortCenterToast(this, "没有查看权限");
				return;
			}
			mRoleType = "3";
			mPrevorNext = "";
			get123();
			setStyle(3);
			break;
		case R.id.purchase_quotebook_btn://工程
			if(isGCPermission == 0){// 无权限
				ToastUtils.showShortCenterToast(this, "没有查看权限");
				return;
			}
			mRoleType = "4";
			mPrevorNext = "";
			get4();
			setStyle(4);
			break;
		case R.id.bill_setting_tx:// 筛选设置：页面跳转
			// Sends the current filters to the settings screen; the request code must match the
			// check in onActivityResult.
			intent = new Intent(this,BillSettingActivity.class);
			intent.putExtra("fliterdate", mFliterdateType);
			intent.putExtra("special", mSpecialFliter);
			intent.putExtra("mRoleType", mRoleType);
			intent.putExtra("mFliterType", mFliterType);
			intent.putExtra("starttime", starttime);
			intent.putExtra("endtime", endtime);
			startActivityForResult(intent, 0x1564);
			break;
		case R.id.bill_upper_time_tx:
			// "1" asks for the previous period and "2" for the next; the value stays in effect
			// until another filter change clears it.
			mPrevorNext = "1";
			_httpGo();
			break;
		case R.id.bill_down_time_tx:
			mPrevorNext = "2";
			_httpGo();
			break;
		case R.id.submit_timecontent_btn://提交时间筛选
			// A start time later than the end time is refused with a toast.
			if (mStartTimeLong > mEndTimeLong) {
				ToastUtils.showShortCenterToast(this, "结束时间不能小于开始时间");
				return;
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//筛选设置
		if (requestCode == 0x1564 && resultCode == 0x152) {
			mFliterdateType= data.getStringExtra("fliterdate");
			// A non-empty date type clears starttime, and a non-empty starttime extra then
			// replaces it, so a returned start date always wins.
			if (mFliterdateType.length() > 0) {
				starttime ="";
			}
			if (data.getStringExtra("starttime").length() > 0) {
				starttime = data.getStringExtra("starttime");
			}
			endtime = data.getStringExtra("endtime");
			mSpecialFliter = data.getStringExtra("special");
			// The post comes before the arrow handling because _httpGo makes both arrows visible;
			// hiding them afterwards keeps them hidden for an explicit date range.
			_httpGo();
			if (endtime.length() > 0) {
				mHomeBillboardTx.setText(starttime + "-" + endtime);
				mBillUpperTimeTx.setVisibility(View.GONE);
				mBillDownTimeTx.setVisibility(View.GONE);
			} else {
				mHomeBillboardTx.setText(starttime);
			}
		}
	}
	/****** 以下为Pager滑动 *******/
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The indicator follows the finger. While dragging from page 1 toward page 2 at offset 0.5
		// on a 1080 px screen, the margin is 0.5 * 270 + 1 * 270 = 405. If neither branch matches,
		// the margin is kept.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		for(int i=0;i<horizonLinear.getChildCount();i++)
		{
			if (currentIndex == i && position == i) // 点击滑动 
			{
				lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
				break;
			} 
			else if (currentIndex == i && position == i - 1) // 向右滑动
			{
				// Handles a drag toward the previous page, where position is currentIndex - 1. For
				// example, currentIndex 1 and offset 0.25 give -(0.75) * 270 + 270 = 67.5, stored
				// as 67.
				lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth* 1.0 /index) + currentIndex * (screenWidth / index));
				break;
			} 
		}
		mTabLineIv.setLayoutParams(lp);
	}
	@Override
	public void onPageSelected(int arg0) {
		// The first branch scrolls right when the selected tab ends past the visible edge, and the
		// second scrolls left when it starts before the offset. Afterward, offset equals the new
		// scroll position.
		this.scrollViewWidth = this.horizonScroll.getWidth();
        TextView textView = (TextView) horizonLinear.getChildAt(arg0);  
        //在加上他前面所有控件的宽度，再减去屏幕的最大宽度  
        if (scrollViewWidth + offset < textView.getRight())  
        {  
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth+offset), 0);  
            offset = offset + textView.getRight() - (scrollViewWidth+offset);  
        }  
          
        //和上面一样  
        if (offset > textView.getLeft())  
        {  
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);  
            offset = offset + textView.getLeft() - offset;  
        }
		// All tabs are grayed first, and only the selected one is then highlighted.
		resetTextView();
		((TextView) horizonLinear.getChildAt(arg0)).setTextColor(getResources().getColor(R.color.wuse37));
		currentIndex = arg0;
		// The page index becomes a 1-based filter, so page 0 posts "1", and any month step is
		// cleared.
		mFliterType = "" + (currentIndex + 1);
		mPrevorNext = "";
		_httpGo();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	/**
	 * 滑动卡
	 * 
	 * @param size
	 */
	private void initFragement(int size) {
		mFragmentList = new ArrayList<Fragment>();
		// Pages are numbered from 1. Later role changes only relabel the tabs; the fragments
		// created here stay in place.
		for (int i = 0; i < size; i++) {
			mFragmentList.add(BillBoardFragment.newInstance(i + 1));
		}
		mFragmentAdapter = new AppFragmentAdapter(
				getSupportFragmentManager(), mFragmentList);
		
		if(mPager == null)
		{
			ToastUtils.showShortCenterToast(this,"龙虎榜程序异常，请重试");
			finish();
			return;
		}
		
		try
		{
			mPager.setAdapter(mFragmentAdapter);
			// Setting the limit to the page count keeps every page alive, so each one stays
			// attached while filter changes are posted.
			mPager.setOffscreenPageLimit(size);//缓存后续页面
			mPager.setOnPageChangeListener(this);
		}
		catch(Exception e)
		{
			ToastUtils.showShortCenterToast(this,"龙虎榜程序异常，请重新打开");
			finish();
			return;
		}
		

	}
	/***设置初始化标题头**/
	private void getinit123() {
		// Starts with the labels used for roles 1 to 3, so toplist.size() is 4 when onCreate
		// builds the pages.
		toplist.add("到店量");
		toplist.add("签单量");
		toplist.add("交定数");
		toplist.add("合同金额");
		initTabLineWidth(toplist.size());
	}
	/** 业务、设计、客服 **/
	private void get123() {
		// Order matters here: the flag makes the radio change skip its post. After the flag is
		// reset, the method posts itself only if the pager is already on page 0. Otherwise
		// setCurrentItem(0) triggers onPageSelected, which posts instead, so either way one post
		// results.
		isTitleClick = true;
		toplist.clear();
		toplist.add("到店量");
		toplist.add("签单量");
		toplist.add("交定数");
		toplist.add("合同金额");
		initTabLineWidth(toplist.size());
		tabra.setChecked(true);
		isTitleClick = false;
		if (currentIndex == 0) {
			isTitleClick = false;
			_httpGo();
		}
		if (mPager != null) {
			mPager.setCurrentItem(0);
		}
	}
	/** 工程 **/
	private void get4() {
		isTitleClick = true;
		// Same sequence as get123, but with the engineering labels.
		toplist.clear();
		toplist.add("开工数");
		toplist.add("竣工数");
		toplist.add("增项金额");
		toplist.add("竣工结算");
		initTabLineWidth(toplist.size());
		tabra.setChecked(true);
		isTitleClick = false;
		if (currentIndex == 0) {
			isTitleClick = false;
			_httpGo();
		}
		if (mPager != null) {
			mPager.setCurrentItem(0);
		}
	}
	
	/**
	 * 获取榜单数据：通过EventBus发送筛选条件
	 */
	private void _httpGo() {
		// Copies every filter field into one event, so a receiver always gets the complete state
		// rather than only the field that changed.
		BillBroadCastReceive BillBroadCast = new BillBroadCastReceive();
		BillBroadCast.roletype = mRoleType;
		BillBroadCast.flitertype = mFliterType;
		BillBroadCast.specialfliter = mSpecialFliter;
		BillBroadCast.modulefliter = mModuleFliter;//统计模块
		BillBroadCast.fliterdatetype = mFliterdateType;//fliterdatetype:时间跨度
		BillBroadCast.prevornext = mPrevorNext;
		BillBroadCast.begindate = starttime;
		BillBroadCast.enddate = endtime;
		EventBus.getDefault().post(BillBroadCast);
		// Posting always shows the arrows again; onActivityResult hides them afterwards when an
		// explicit end date is set.
		mBillUpperTimeTx.setVisibility(View.VISIBLE);
		mBillDownTimeTx.setVisibility(View.VISIBLE);
	}
	/**
	 * 初始化顶部标签栏及指示线
	 * @param size
	 */
	private void initTabLineWidth(int size) {
		 // The indicator width is the screen width divided by index, whatever the size argument
		 // is. The tab views are rebuilt each time with tab 0 highlighted, and get123 and get4
		 // then move the pager to page 0 to match.
		 DisplayMetrics dm =new DisplayMetrics();  
	     getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm); //获取分辨率  
	     screenWidth=dm.widthPixels;//获取当前屏幕宽度 
		 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		 lp.width=screenWidth/index;
		 mTabLineIv.setLayoutParams(lp);
		 
		 horizonLinear.removeAllViews();
		 for(int i=0;i<size;i++)
			{
				TextView textView = new TextView(this);
				textView.setId(tvId);
				textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
				if(i==0){
					textView.setTextColor(getResources().getColor(R.color.wuse37));
				}else{
					textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));  
				}
				
				textView.setText(toplist.get(i));
				textView.setTextSize(14);
				textView.setBackgroundColor(getResources().getColor(R.color.mTabBg));
				textView.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams linepParams= new LinearLayout.LayoutParams(screenWidth/index, ViewUtils.dip2px(this, 40));
				textView.setLayoutParams(linepParams);
				textView.setTag(i);
				textView.setOnClickListener(this);
				horizonLinear.addView(textView);
			}
	}
	/**
	 * 重置颜色
	 */
	private void resetTextView() {
		for(int i=0;i<horizonLinear.getChildCount();i++)
		{
			((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
	}
	/** 初始化 **/
	private void initScreenView() {
		// Connects the time-picker views to the shared onClick handler.
		mListRela = (RelativeLayout) findViewById(R.id.material_list_rela);
		mViewList = findViewById(R.id.material_list_view);
		mStartTimeTx = (TextView) findViewById(R.id.start_time_tx);
		mEndTimeTx = (TextView) findViewById(R.id.end_time_tx);
		mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_timecontent_btn);
		mStartTimeTx.setOnClickListener(this);
		mEndTimeTx.setOnClickListener(this);
		mSubmitSearchContentBtn.setOnClickListener(this);
		mViewList.setOnClickListener(this);
	}
	
	private void rgsDrawable() {
		Drawable drawable1 = null, drawable2 = null, drawable3 = null;
		drawable1 = getResources().getDrawable(R.drawable.selector_bill_personal);
		// setCompoundDrawables draws nothing unless bounds have been set, so each icon is sized
		// first: 7.7% by 6% of the dynamic width, for example 83 by 64 px at 1080.
		drawable1.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.077F), (int) (DynamicView.dynamicWidth(this) * 0.06F));
		drawable2 = getResources().getDrawable(R.drawable.selector_bill_department);
		drawable2.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.077F), (int) (DynamicView.dynamicWidth(this) * 0.06F));
		drawable3 = getResources().getDrawable(R.drawable.selector_bill_branch);
		drawable3.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.077F), (int) (DynamicView.dynamicWidth(this) * 0.06F));
		tabra.setCompoundDrawables(null, drawable1, null, null);
		tabrb.setCompoundDrawables(null, drawable2, null, null);
		tabrc.setCompoundDrawables(null, drawable3, null, null);
	}
	
	/**
	 * Highlights the chosen role button and gives the others the unselected look, with shaped
	 * backgrounds at the outer ends; a type outside 1 to 4 changes nothing.
	 */
	public void setStyle(int type) {
		if (type == 1) {// 业务
			allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
			allPurchaseBtn.setBackgroundColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			
			principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			principalBtn.setBackgroundResource(R.drawable.transparent);
			auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			auxiliaryBtn.setBackgroundResource(R.drawable.transparent);
			quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			quotebookBtn.setBackgroundResource(R.drawable.shape_billboard_top_right_hide);
		} else if (type == 2) {// 设计
			allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			allPurchaseBtn.setBackgroundResource(R.drawable.shape_billboard_top_left_hide);
			
			principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
			principalBtn.setBackgroundColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			auxiliaryBtn.setBackgroundResource(R.drawable.transparent);
			quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			quotebookBtn.setBackgroundResource(R.drawable.shape_billboard_top_right_hide);
		} else if (type == 3) {// 客服
			allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			allPurchaseBtn.setBackgroundResource(R.drawable.shape_billboard_top_left_hide);
			
			principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			principalBtn.setBackgroundResource(R.drawable.transparent);
			auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
			auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			quotebookBtn.setBackgroundResource(R.drawable.topbkhide);
		} else if (type == 4) {// 工程
			allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			allPurchaseBtn.setBackgroundResource(R.drawable.shape_billboard_top_left_hide);
			
			principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			principalBtn.setBackgroundResource(R.drawable.transparent);
			auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			auxiliaryBtn.setBackgroundResource(R.drawable.transparent);
			quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
			quotebookBtn.setBackgroundColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPager = null;
		if(mFragmentList != null)
		{
			mFragmentList.clear();
			mFragmentList = null;
		}
		// The static label is cleared only when it belongs to this instance, so a newer instance
		// keeps its own view.
		if (mHomeBillboardTx != null && mHomeBillboardTx.getContext() == this) {
			mHomeBillboardTx = null;
		}
		System.gc();
	}

}
