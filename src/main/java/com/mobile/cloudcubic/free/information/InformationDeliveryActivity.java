/*
 * Shows a tabbed list of information categories. onCreate posts a request for the category types
 * (request code 355), and setMobileContent turns the returned rows into EntityType entries. It
 * then builds one tab TextView and one InformationFragment per entry and attaches them to a
 * ViewPager. Tab clicks and page swipes stay in sync through onClick, onPageSelected and
 * onPageScrolled, which share currentIndex, index and screenWidth to move the underline image and
 * keep the selected tab scrolled into view. The add button opens a sheet listing the same
 * categories; some category ids need a permission check (request code 732) before
 * AddAnnounceActivity starts, and the others start it directly.
 */
package com.mobile.cloudcubic.free.information;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.free.information.news.activity.AddAnnounceActivity;
import com.mobile.cloudcubic.free.information.news.fragment.InformationFragment;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InformationDeliveryActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager mPager;

	private LinearLayout horizonLinear;

	private List<EntityType> entityList = new ArrayList<>();//上面的横条数据列表
	private AppFragmentAdapter mFragmentAdapter;//Fragment的适配器
	private HorizontalScrollView horizonScroll;//顶部的HorizontalScrollView
	private List<Fragment> mFragmentList = new ArrayList<>();//Fragment的数据列表

	private ImageView mTabLineIv;//ViewPage视图的滚动图标移动效果
	/**
	 * Used as the divisor for tab width and underline width; setMobileContent lowers it to the
	 * category count when fewer than five categories arrive.
	 */
	private int index = 5;//每一页显示的个数5
	private int screenWidth;//屏幕的宽度即显示的滚动条的宽度
	private int currentIndex;//当前滑动Tab下标
	private int offset = 0;//首页ScrollView的偏移量，默认为0
	private int scrollViewWidth = 0;//首页ScrollView的宽度，默认为0

	private Button mNewsAddBtn;
	/**
	 * Every generated tab gets this same id, so onClick tells tabs apart only by the Integer tag
	 * holding each tab's position.
	 */
	int textId = 100000003;//顶部Tab共用的View id
	/**
	 * Read from the type response and passed unchanged to AddAnnounceActivity.
	 */
	private int isShow;

	/**
	 * The category picked in the add sheet is stored in fields so the 732 response handler can
	 * still put it in the intent after the permission check returns.
	 */
	private int typeId;
	private String mIntentTitleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
			setTitleContent(getIntent().getStringExtra("title"));
		initView();
		setLoadingDiaLog(true);
		// Category types load asynchronously; tabs and fragments are built only when this response
		// reaches onSuccess with code 355.
		_Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/GetNewsType",
				355, new HashMap<String, String>(), this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
		horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
		mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
		mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
		mNewsAddBtn = (Button) findViewById(R.id.news_add_btn);
		mNewsAddBtn.setVisibility(View.VISIBLE);
		mNewsAddBtn.setOnClickListener(this);
	}

	/**
	 * 初始化fragment
	 */
	private void initFragement(int size) {
		mFragmentList = new ArrayList<>();
		// Fragment i gets the id and title of entityList entry i, so size must not exceed the list
		// length; an offscreen limit equal to size keeps every page alive once it has been
		// created.
		for (int i=0; i<size; i++) {
			InformationFragment baseFragment = new InformationFragment();
			Bundle bundle = new Bundle();//添加传递的参数
			bundle.putInt("id", entityList.get(i).id);
			bundle.putString("title", entityList.get(i).title);
			baseFragment.setArguments(bundle);
			mFragmentList.add(baseFragment);
		}
		mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);//小Fragment的适配器
		mPager.setAdapter(mFragmentAdapter);
		mPager.setCurrentItem(0);
		mPager.setOffscreenPageLimit(size);
		mPager.setOnPageChangeListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		if (requestCode == 355) {
			setMobileContent(result);
		}else if(requestCode==732){
			// Result of the permission check started from the add sheet; status 200 opens the
			// editor with the fields stored when the item was chosen, and any other status shows
			// the server message.
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				Intent intentPay = new Intent(this, AddAnnounceActivity.class);
				intentPay.putExtra("title", mIntentTitleStr);
				intentPay.putExtra("typeId", typeId);
				intentPay.putExtra("isShow",isShow);
				intentPay.putExtra("addtype", 1);
				startActivity(intentPay);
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

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_decoration_activity);
	}

	@Override
	protected String setTitleString() {
		return "信息发布";
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.news_add_btn:
				ActionSheetDialog dialog = new ActionSheetDialog(this);
				dialog.builder();
				dialog.setTitle("请选择信息发布的分类");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				// One sheet item per loaded category; if the types have not loaded yet, the sheet
				// opens with no items.
				for (int i = 0; i < entityList.size(); i++) {
					final EntityType entity = entityList.get(i);
					dialog.addSheetItem("发布" + entity.title, ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									mIntentTitleStr = entity.title;
									typeId = entity.id;

									String urlType = "";
									int checkType = 0;

									// Only these six ids are checked, each mapped to the checkType
									// number sent in the request; urlType is only tested for
									// emptiness, so any other id opens the editor without a check.
									if (entity.id == 61) {
										urlType =  "checkisaddxwgg";
										checkType = 1;
									} else if (entity.id == 348) {
										urlType =  "checkisaddhyjy";
										checkType = 2;
									} else if(entity.id == 349) {
										urlType =  "checkisaddpxzl";
										checkType = 3;
									} else if (entity.id == 350) {
										urlType =  "checkisaddgzzd";
										checkType = 4;
									} else if (entity.id == 351) {
										urlType =  "checkisaddygtd";
										checkType = 5;
									} else if (entity.id == 482) {
										urlType =  "checkisaddzsgl";
										checkType = 6;
									}

									if (TextUtils.isEmpty(urlType)) {
										Intent intentPay = new Intent(InformationDeliveryActivity.this, AddAnnounceActivity.class);
										intentPay.putExtra("title", mIntentTitleStr);
										intentPay.putExtra("typeId", typeId);
										intentPay.putExtra("isShow",isShow);
										intentPay.putExtra("addtype", 1);
										startActivity(intentPay);
									} else {
										setLoadingDiaLog(true);
										_Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisaddxxfb&type="+checkType,
													732, InformationDeliveryActivity.this);
									}
								}
							});
				}
				dialog.show();
				break;
			default:
				if (v.getId() == textId) {
					// The tag is the tab position set in initTabLineWidth, which is also the page
					// index.
					int index = (int) v.getTag();
					mPager.setCurrentItem(index);
				}
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Moves the underline by interpolating between tab slots. With screenWidth 1080 and index
		// 5, each slot is 216 px, so dragging right from tab 2 at offset 0.5 gives 2*216 + 0.5*216
		// = 540. When position is one less than currentIndex the drag is leftward, so the margin
		// is pulled back by (1 - offset) of a slot: 432 - 108 = 324.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			if (currentIndex == i && position == i) {//向右滚动
				layoutParams.leftMargin = (int) (currentIndex * (screenWidth / index) + positionOffset * (screenWidth * 1.0 / index));
				break;
			} else if (currentIndex == i && position == i - 1) {//向左滚动
				layoutParams.leftMargin = (int) (currentIndex * (screenWidth / index) - (1 - positionOffset) * (screenWidth * 1.0 / index));
				break;
			}
		}
		mTabLineIv.setLayoutParams(layoutParams);
	}


	@Override
	public void onPageSelected(int position) {
		//更改上面的Tab标题状态
		scrollViewWidth = horizonScroll.getWidth();
		offset = horizonScroll.getScrollX();
		TextView item = (TextView) horizonLinear.getChildAt(position);
		if (scrollViewWidth + offset < item.getRight()) {//滑动到最右边
			horizonScroll.smoothScrollBy(item.getRight() - (scrollViewWidth + offset), 0);
			offset += item.getRight() - (scrollViewWidth + offset);
		}
		if (offset > item.getLeft()) {
			horizonScroll.smoothScrollBy(item.getLeft() - offset, 0);
			offset += item.getLeft() - offset;
		}
		// Every tab is grayed and only the selected one is colored; currentIndex is updated last
		// so later onPageScrolled calls interpolate from the new tab.
		resetTextView();
		TextView child = (TextView) horizonLinear.getChildAt(position);
		child.setTextColor(getResources().getColor(R.color.wuse37));
		currentIndex = position;

	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}


	private void initTabLineWidth(int size) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Screen width divided by index sets both the underline width and each tab width, so
		// exactly index tabs span the screen, e.g. 1080 / 5 = 216 px.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		cursor_Params.width = screenWidth / index;//根据要显示的Item一样确定ViewPager图标的宽度
		mTabLineIv.setLayoutParams(cursor_Params);

		//生成上面的Tab
		for (int i = 0; i < size; i++) {
			TextView child1 = new TextView(this);
			child1.setId(textId);
			child1.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
			// The first tab starts highlighted to match setCurrentItem(0) in initFragement.
			if (i == 0) {
				child1.setTextColor(getResources().getColor(R.color.wuse37));
			} else {
				child1.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			}
			child1.setText(entityList.get(i).title);
			child1.setTextSize(14);
			child1.setBackgroundColor(getResources().getColor(R.color.white));
			child1.setGravity(Gravity.CENTER);
			child1.setLayoutParams(new LinearLayout.LayoutParams(
					screenWidth / index, ViewUtils.dip2px(this, 40)));
			child1.setTag(i);
			child1.setOnClickListener(this);
			horizonLinear.addView(child1);
		}
	}


	private void resetTextView() {//顶部选项栏默认
		for (int j = 0; j < horizonLinear.getChildCount(); j++) {
			TextView item = (TextView) horizonLinear.getChildAt(j);
			item.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
	}

	private void setMobileContent(String result) {
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status") == 200) {
			JSONObject mobileJsonObject = JSON.parseObject(jsonObject
					.getString("data"));
			isShow = mobileJsonObject.getIntValue("isShow");
			JSONArray rows = JSON.parseArray(mobileJsonObject.
					getString("rows"));

			// A missing rows array leaves entityList unchanged, so the size check below decides
			// what happens next.
			if (rows != null) {
				for (int i = 0; i < rows.size(); i++) {
					JSONObject jsonDate = JSON.parseObject(rows.get(i).toString());
					EntityType entityType = new EntityType();
					entityType.id = jsonDate.getIntValue("id");
					entityType.title = jsonDate.getString("name");
					entityList.add(entityType);
				}

			}
			int size = entityList.size();
			// With fewer than five categories each tab widens so they still fill the screen; 3
			// categories give a width of screenWidth / 3. Zero categories make index 0, and the
			// early return keeps that zero from being used as a divisor.
			if (size < 5) {
				index = size;
			}
			if (index == 0) {
				DialogBox.alertFins(this, "暂无信息发布");
				return;
			}
			// Both calls get the same size, so tab i and page i refer to the same category, which
			// onPageSelected relies on when it reads child i.
			initTabLineWidth(size);
			initFragement(size);
		} else {
			DialogBox.alert(this, jsonObject.getString("msg"));
		}
	}

	/**
	 * One category row from the type response: id comes from the row's id and title from its name;
	 * the id is passed to the fragment and decides which permission check the add sheet runs.
	 */
	public class EntityType {
		public String title;
		public int id;
		public int sortId;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFragmentList != null) {
			mFragmentList.clear();
			mFragmentList = null;
		}
		// Removing the listener stops the pager from calling back into this finished activity.
		mPager.removeOnPageChangeListener(this);
	}
}
