/*
 * Shows one contract's details as a pager with a row of tab labels and a sliding indicator line.
 * onCreate() reads the ids and contract type from the Intent. For app pack type 13 it builds the
 * tabs and pages at once; otherwise it waits for a GET permission check under request code 357 and
 * builds them in onSuccess(). setMobileContent() adds two tab titles, sizes the tabs and indicator
 * in initTabLineWidth() and creates the page in initFragment(). Page changes move the indicator in
 * onPageScrolled() and scroll and recolour the tabs in onPageSelected(), which share screenWidth,
 * index, offset and currentIndex.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.fragment.NewContractInfoCombinationFragment;
import com.mobile.cloudcubic.home.design.details.contract.fragment.NewContractInfoCombinationOtherFragment;
import com.mobile.cloudcubic.home.design.details.contract.fragment.NewContractInfoCombinationSubPackageFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同详情（新版）
 */

public class DesignContractDetailsNewActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private int isShowMoney;
    private int projectId, id;
    private AppFragmentAdapter mFragmentAdapter;
    private String totalAmount;
    /**
     * Tab titles; each setMobileContent() call appends two entries, and the tab views are built
     * from this list by position.
     */
    private List<EntityType> entityList = new ArrayList<EntityType>();
    /**
     * initFragment() replaces this with a new list holding one fragment, and onActivityResult()
     * reads index 0.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private SwitchViewPager mPager;
    private ImageView mTabLineIv;
    /**
     * Number of tabs sharing the screen width: each tab label and the indicator line are
     * screenWidth / index pixels wide.
     */
    private int index = 2;
    /**
     * Horizontal distance the tab strip has been scrolled by onPageSelected(), tracked here rather
     * than read back from the view.
     */
    private int offset = 0;
    /**
     * currentIndex is the last selected page; type is the contract type that picks the page
     * fragment and the second tab title.
     */
    private int screenWidth, scrollViewWidth = 0, currentIndex, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        isShowMoney = getIntent().getIntExtra("isShowMoney", 0);
        totalAmount = getIntent().getStringExtra("totalAmount");
        initView();
        // Pack type 13 skips the permission check: the content is built directly and the tab strip
        // stays hidden.
        if (ProjectDisUtils.getAppPackType() == 13) {
            setMobileContent();
            horizonScroll.setVisibility(View.GONE);
        } else {
            setLoadingDiaLog(true);
            // The answer returns to onSuccess() under request code 357; the loading dialog opened
            // above is closed there or in onFailure().
            _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiscontractmanager&ctype=" + type + "&projectId=" + projectId, 357, this);
        }
    }

    private void initView() {
        horizonLinear = findViewById(R.id.home_toptab_linear);
        horizonScroll = findViewById(R.id.home_toptab_scroll);
        horizonScroll.setVisibility(View.GONE);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
    }

    private void initFragment(int page) {
        mFragmentList = new ArrayList<>();
        // One fragment is created whatever the type: types 4 and 5 get the sub-package page, 3 and
        // 10 the other page, anything else the combination page, each given projectId, id and
        // type.
        if (type == 4 || type == 5) {
            Fragment fragment = new NewContractInfoCombinationSubPackageFragment();
            fragment = NewContractInfoCombinationSubPackageFragment.newInstance(projectId, id, type);
            mFragmentList.add(fragment);
        } else if (type == 3 || type == 10) {
            Fragment fragment = new NewContractInfoCombinationOtherFragment();
            fragment = NewContractInfoCombinationOtherFragment.newInstance(projectId, id, type);
            mFragmentList.add(fragment);
        } else {
            Fragment fragment = new NewContractInfoCombinationFragment();
            fragment = NewContractInfoCombinationFragment.newInstance(projectId, id, type);
            mFragmentList.add(fragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // page is the tab count, 2 from setMobileContent(), so every created fragment stays in
        // memory.
        mPager.setOffscreenPageLimit(page);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String content, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 357) {
            // Content is built for any 357 answer, even a failed status; a non-200 status then
            // hides the tab strip and disables swiping.
            setMobileContent();
            JSONObject json = Utils.jsonIsTrue(content);
            if (json.getIntValue("status") != 200) {
                horizonScroll.setVisibility(View.GONE);
                mPager.setCanScrollble(false);
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // On a failed request no tabs or pages are built; Config.setRequestFailure reports the
        // error.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_designcontractdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "合同详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every tab label shares textId, so the tag set in initTabLineWidth() tells which tab was
        // tapped.
        if (id == textId) {
            Integer type = (Integer) v.getTag();
            mPager.setCurrentItem(type);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        RelativeLayout.LayoutParams mlayout = (android.widget.RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && arg0 == i) {
                // Moving forward from the current tab: with screenWidth 1080 and index 2 a tab is
                // 540 wide, so currentIndex 0 and fraction 0.5 give a left margin of 0 + 540 × 0.5
                // = 270.
                mlayout.leftMargin = (int) (currentIndex * (screenWidth / index) + (screenWidth * 1.0 / index) * arg1);
                break;
            } else if (currentIndex == i && arg0 == i - 1) {
                // Dragging back toward the previous tab: currentIndex 1, arg0 0 and arg1 0.25 give
                // 540 − 540 × 0.75 = 135.
                mlayout.leftMargin = (int) (currentIndex * (screenWidth / index) - (screenWidth * 1.0 / index) * (1 - arg1));
                break;
            }
        }
        mTabLineIv.setLayoutParams(mlayout);
    }

    @Override
    public void onPageSelected(int arg0) {
        // Scrolls the strip so the selected tab is fully visible and records the distance in
        // offset.
        scrollViewWidth = horizonScroll.getWidth();
        TextView linearLayout = (TextView) horizonLinear.getChildAt(arg0);
        // Right edge past the visible end: with scrollViewWidth 1080, offset 0 and a tab right
        // edge at 1620, the strip scrolls 540 and offset becomes 540.
        if (scrollViewWidth + offset < linearLayout.getRight()) {
            horizonScroll.smoothScrollBy(linearLayout.getRight() - (scrollViewWidth + offset), 0);
            offset += linearLayout.getRight() - (scrollViewWidth + offset);
        }
        // Left edge before the visible start: a tab whose left is 0 while offset is 540 scrolls by
        // −540 and offset returns to 0.
        if (offset > linearLayout.getLeft()) {
            horizonScroll.smoothScrollBy(linearLayout.getLeft() - offset, 0);
            offset += linearLayout.getLeft() - offset;
        }
        // Every label goes back to grey before the selected one is highlighted.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(arg0)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = arg0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * One tab entry; only title is read in this class.
     */
    public class EntityType {
        public int id, sortId;
        public String title;
    }

    /**
     * Shared view id given to every tab label and matched in onClick().
     */
    int textId = 100000003;

    private void initTabLineWidth(int size) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams mlayout = (android.widget.RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The indicator line is exactly one tab wide.
        mlayout.width = screenWidth / index;
        mTabLineIv.setLayoutParams(mlayout);
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            textView.setId(textId);
            int height = ViewUtils.dip2px(this, 10);
            textView.setPadding(0, height, 0, height);
            // The first tab starts highlighted to match the pager's initial item 0.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14f);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40)));
            // The tag holds the tab's position, which onClick() passes to the pager.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    private void resetTextView() {
        for (int j = 0; j < horizonLinear.getChildCount(); j++) {
            ((TextView) horizonLinear.getChildAt(j)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * Adds a contract information tab and a second tab titled as a payment plan for types 4 and 5
     * or a receivables plan otherwise, then builds the tab views and the pager; a second call
     * would append two more titles.
     */
    private void setMobileContent() {
        EntityType entity = new EntityType();
        entity.id = 0;
        entity.title = "合同信息";
        entityList.add(entity);

        entity = new EntityType();
        entity.id = 0;
        if (type == 4 || type == 5) {
            entity.title = "付款计划";
        } else {
            entity.title = "收款计划";
        }
        entityList.add(entity);
        initTabLineWidth(entityList.size());
        initFragment(entityList.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result is rebroadcast with the action "Photo_callback". data may be null
        // even when the result is OK.
        if (resultCode == RESULT_OK && data != null) {
            data.setAction("Photo_callback");
            sendBroadcast(data);
        }
        // Types 3 and 10 are the ones for which initFragment() created
        // NewContractInfoCombinationOtherFragment, so the cast at index 0 matches; the result is
        // forwarded for any result code, with data possibly null.
        if (type == 3 || type == 10) {
            NewContractInfoCombinationOtherFragment contractFragmentForm = (NewContractInfoCombinationOtherFragment) mFragmentList.get(0);
            contractFragmentForm.onResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the page references and detaches the page listener set in initFragment().
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        mPager.removeOnPageChangeListener(this);
    }
}
