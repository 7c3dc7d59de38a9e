/*
 * Hosts a pager of task list pages under a horizontally scrolling strip of text tabs with a
 * sliding underline. initView clears and refills six tab titles and builds one TextView per title
 * through initTabLineWidth. It then creates five ReportFragment pages that share one endpoint name
 * and differ only by the tabIndex code taken from tabArray, followed by a DraftFragment given
 * isTasks, so tab i matches page i. onPageScrolled moves the underline, onPageSelected scrolls the
 * strip and restyles the tabs, and tab clicks switch pages, with currentIndex and offset holding
 * the state these callbacks share.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AllTasksFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private HorizontalScrollView horizonScroll;
	private LinearLayout horizonLinear;
	private RelativeLayout mTabLineIv;// 导航条
	private ViewPager mPager;
	private List<Fragment> reportFragments = new ArrayList<Fragment>();
	ArrayList<String> mStrList = new ArrayList<String>();

	private AppFragmentAdapter mFragmentAdapter;

	private int isRegular;
	private int projectId;
	private String projectName;
	private int screenWidth;

	/**
	 * Each tab and the underline are screenWidth / 3.8 pixels wide, so about 3.8 tabs show at
	 * once.
	 */
	private double index = 3.8;
	/**
	 * Scroll distance this class counts for the strip, changed only in onPageSelected.
	 */
	private int offset = 0;
	private int scrollViewWidth = 0;
	/**
	 * Shared id of every tab TextView, checked in onClick.
	 */
	int tabViewId = 100000003;
	/**
	 * Last selected page, the base for the underline position.
	 */
	private int currentIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_workreport_all_fragment, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		horizonLinear = (LinearLayout) view.findViewById(R.id.home_toptab_linear);
		horizonScroll = (HorizontalScrollView) view.findViewById(R.id.home_toptab_scroll);
		mTabLineIv = (RelativeLayout) view.findViewById(R.id.approval_tabline);
		mPager = (ViewPager) view.findViewById(R.id.vp_report);

		// Missing arguments leave 0, 0 and null, which are passed on to every page.
		try {
			isRegular = getArguments().getInt("isRegular");
			projectId = getArguments().getInt("projectId");
			projectName = getArguments().getString("projectName");
		} catch (Exception e) {
		}

		// The lists are fields, so clearing them keeps a second onCreateView on the same instance
		// from adding duplicate titles and pages.
		mStrList.clear();
		reportFragments.clear();
		mStrList.add("当前任务");
		mStrList.add("我执行的");
		mStrList.add("抄送给我的");
		mStrList.add("我创建的");
		mStrList.add("全部");
		mStrList.add("草稿");


		// Maps pager position to the tabIndex code each list page receives: page 0 sends 5, page 4
		// sends 0; the loop below reads it by page index.
		Integer[] tabArray = new Integer[]{5,1,2,3,0,4};
		// Tabs are built before the listener is attached, since onPageSelected reads them by
		// index.
		initTabLineWidth(mStrList.size());

		ArrayList<String> clazz = new ArrayList<String>();
		clazz.add("tasklist");//当前任务
		clazz.add("tasklist");//我执行的
		clazz.add("tasklist");//抄送给我的
		clazz.add("tasklist");//我创建的
		clazz.add("tasklist");//全部

		for (int i = 0; i < clazz.size(); i++) {
			ReportFragment fragment = new ReportFragment();
			Bundle bundle = new Bundle();
			bundle.putString("class", clazz.get(i));
			bundle.putInt("tabIndex", tabArray[i]);// 5当前任务 1我执行的 2抄送给我的 3我创建的 0全部
			bundle.putInt("tabType", isRegular);
			bundle.putInt("projectId", projectId);
			bundle.putInt("isRegular", isRegular);
			bundle.putString("projectName", projectName);
			bundle.putInt("type", 0);
			fragment.setArguments(bundle);
			reportFragments.add(fragment);
		}
		DraftFragment fragment6 = new DraftFragment();
		Bundle bundlefra = new Bundle();
		// isTasks is set to 1 alongside the same project arguments the list pages receive.
		bundlefra.putInt("isTasks",1);
		bundlefra.putInt("projectId", projectId);
		bundlefra.putInt("isRegular", isRegular);
		bundlefra.putString("projectName", projectName);
		fragment6.setArguments(bundlefra);
		reportFragments.add(fragment6);

		mFragmentAdapter = new AppFragmentAdapter(getChildFragmentManager(), reportFragments);

		mPager.setAdapter(mFragmentAdapter);
		// Every page is kept alive; with no explicit setCurrentItem the pager starts on page 0,
		// matching the highlighted first tab.
		mPager.setOffscreenPageLimit(mStrList.size());
		mPager.setOnPageChangeListener(this);
	}

	/**
	 * Casts the current page to ReportFragment, so one of the first five pages must be showing.
	 */
	public void setIndexNoRead() {
		((ReportFragment) reportFragments.get(mPager.getCurrentItem())).setIndexNoRead();
	}

	/**选择当前item*/
	public void setChoiseIndex(int position) {
		// position counts from 1: position 1 selects page 0.
		if (mPager != null) {
			mPager.setCurrentItem(position - 1);
		}
	}

	/**获得选择的当前item*/
	public int getChoseIndex() {
		if (mPager != null) {
			return mPager.getCurrentItem();
		}
		return 0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	// 滚动
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Trace with a 720 px screen and 189.5 px tabs: from currentIndex 1 dragging right at
		// positionOffset 0.4 gives 0.4*189.5 + 189.5 = 265; dragging left reports position 0, and
		// at 0.6 gives -0.4*189.5 + 189.5 = 113.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			if (currentIndex == i && position == i) {
				lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
				break;
			} else if (currentIndex == i && position == (i - 1)) {
				lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
				break;
			}
		}
		mTabLineIv.setLayoutParams(lp);
	}

	// 选中页面
	@Override
	public void onPageSelected(int arg0) {
		// Example with 720 px width and 189 px tabs: tab 5 spans 945 to 1134, so from offset 0 the
		// strip scrolls right by 414; selecting tab 1 (189 to 378) next finds offset 414 past its
		// left edge and scrolls back by 225, leaving offset 189.
		scrollViewWidth = horizonScroll.getWidth();
		TextView tv = (TextView) horizonLinear.getChildAt(arg0);
		if ((scrollViewWidth + offset) < tv.getRight()) {
			horizonScroll.smoothScrollBy(tv.getRight() - (scrollViewWidth + offset), 0);
			offset = offset + (tv.getRight() - (scrollViewWidth + offset));
		}
		if (offset > tv.getLeft()) {
			horizonScroll.smoothScrollBy(tv.getLeft() - offset, 0);
			offset = offset + (tv.getLeft() - offset);
		}
		// Resets all tabs, then highlights only the selected one.
		resetTextView();
		((TextView) horizonLinear.getChildAt(arg0)).setTextSize(17);
		((TextView) horizonLinear.getChildAt(arg0)).getPaint().setFakeBoldText(true);
		((TextView) horizonLinear.getChildAt(arg0)).setTextColor(getResources().getColor(R.color.wuse37));
		// Set after restyling so the next onPageScrolled uses the new page.
		currentIndex = arg0;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == tabViewId) {
			// The tag holds the tab's position, which is also its page index.
			Integer index = (Integer) v.getTag();
			mPager.setCurrentItem(index);
		}
	}

	// 初始化导航条和标签
	private void initTabLineWidth(int size) {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		// Display width in pixels drives all tab and underline sizes.
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

		screenWidth = dpMetrics.widthPixels;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = (int) (screenWidth / index);
		mTabLineIv.setLayoutParams(lp);

		TextView tv;
		for (int i = 0; i < size; i++) {
			tv = new TextView(getContext());
			tv.setId(tabViewId);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			// The first tab starts highlighted to match the pager's starting page.
			if (i == 0) {
				tv.setTextSize(17);
				tv.getPaint().setFakeBoldText(true);
				tv.setTextColor(getResources().getColor(R.color.wuse37));
			} else {
				tv.setTextSize(14);
				tv.setTextColor(getResources().getColor(R.color.wuse41));
			}
			tv.setText("    " + mStrList.get(i) + "    ");
			tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams((int) (screenWidth / index), ViewUtils.dip2px(getContext(), 40));
			textLayoutParams.setMargins(0, ViewUtils.dip2px(getContext(), 5), 0, ViewUtils.dip2px(getContext(), 5));
			tv.setLayoutParams(textLayoutParams);
			tv.setTag(i);
			tv.setOnClickListener(this);
			horizonLinear.addView(tv);
		}
	}
	/**
	 * Unselected style: 14 sp, not bold, colour wuse41.
	 */
	private void resetTextView() {
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			((TextView) horizonLinear.getChildAt(i)).getPaint().setFakeBoldText(false);
			((TextView) horizonLinear.getChildAt(i)).setTextSize(14);
			((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.wuse41));
		}
	}
}
