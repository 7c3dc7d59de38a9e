/*
 * Edits a purchase request on a two-tab screen: a material page and a device page held in a pager
 * whose swiping is turned off. onCreate reads the ids from the intent, initView hides the tab
 * strip and builds the two tab entries, initTabLineWidth draws the tabs and the indicator, and
 * initFragment creates the pages. String events posted to the EventBus show or hide the device tab
 * strip, pass a chosen date to the pages and start submission across both pages. The add button
 * opens AuxiliaryMaterialsActivity with the items already chosen, and activity results go to the
 * current page.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.fragment.NewDevicePurchaseFragment;
import com.mobile.cloudcubic.home.material.purchase.fragment.NewPurchaseEditFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 编辑材料申购
 */
public class NewPurchasePagerEditActivity extends BaseFragmentObjectActivity implements OnClickListener, OnPageChangeListener {
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private ImageView mTabLineIv;
    private SwitchViewPager mPager;
    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Tab count and the divisor for tab and indicator widths. onCreate overwrites it with
     * entityList.size() before initTabLineWidth divides by it, so it must never be zero at that
     * point.
     */
    private int index = 2;
    /**
     * Page last reported by onPageSelected. onPageScrolled reads it to know which tab the
     * indicator starts from.
     */
    private int currentIndex;
    private int pid;
    private int orderId;
    private int nodeType;
    private int type;
    private int screenWidth;
    private NewPurchaseEditFragment fragment;
    private NewDevicePurchaseFragment fragmentDevice;
    /**
     * Passed into NewPurchaseEditFragment.newInstance while still empty; nothing in this activity
     * adds to it.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Each missing extra falls back to 0.
        pid = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        type = getIntent().getIntExtra("type", 0);
        nodeType = getIntent().getIntExtra("nodeType", 0);
        // A requestType of 1 replaces the default title from setTitleString with the return-edit
        // title.
        if (getIntent().getIntExtra("requestType", 0) == 1) {
            setTitleContent("编辑退货");
        }
        setOperationImage(R.mipmap.icon_all_add);
        initView();
        // index is set here from entityList.size(), which initView has just made 2, so the tab
        // strip gets two tabs and initFragment builds both the material and the device fragment.
        // fragmentDevice stays null unless two entries are present.
        initTabLineWidth(index=entityList.size());
        initFragment(index);
    }

    /**
     * Handles String events from the bus registered in onCreate. Each visibility check makes a
     * repeated event a no-op, so the toast or alert is shown once per change.
     */
    public void onEventMainThread(String event) {
        if (event.equals("isCheckDevice")) {//设备申购
            if (horizonScroll.getVisibility() == View.GONE) {
                horizonScroll.setVisibility(View.VISIBLE);
                // Paging stays off even with the strip visible, so pages change only through tab
                // clicks.
                mPager.setCanScrollble(false);
                ToastUtils.showShortCenterToast(this, "已选择设备申购，需完善设备申购信息。");
            }
        } else if (event.equals("nOCheckDevice")) {
            if (horizonScroll.getVisibility() == View.VISIBLE) {
                // Returns to the material page before hiding the strip, so the device page is not
                // left on screen with no tab to leave it.
                mPager.setCurrentItem(0);
                horizonScroll.setVisibility(View.GONE);
                mPager.setCanScrollble(false);
            }
        } else if (event.equals("isCheckDeviceNo")) {
            if (horizonScroll.getVisibility() == View.VISIBLE) {
                DialogBox.alert(this, "未选择设备申购，自动移除拆单。");
                mPager.setCurrentItem(0);
                horizonScroll.setVisibility(View.GONE);
                mPager.setCanScrollble(false);
            }
        } else if (event.contains("isCheckDate")) {
            if (fragment != null) fragment.setDate(event.replace("isCheckDate", ""));
            if (horizonScroll.getVisibility() == View.VISIBLE && fragmentDevice != null) {
                fragmentDevice.setDate(event.replace("isCheckDate", ""));
            }
        } else if (event.equals("isSubmit")) {
            // With the strip hidden only the material page is validated and submitted, with false.
            // With it shown both pages must pass isSubmit before either submits, so neither is
            // sent alone.
            if (horizonScroll.getVisibility() == View.GONE) {
                if (fragment != null && fragment.isSubmit()) fragment.submit(false);
            } else if (fragmentDevice != null) {
                if (fragment != null) {
                    if (fragment.isSubmit() && fragmentDevice.isSubmit()) {
                        fragment.submit(horizonScroll.getVisibility() == View.VISIBLE);
                        fragmentDevice.submit();
                    } else
                        ToastUtils.showShortCenterToast(this, "请检查材料申购或设备申购是否有未填项");
                }
            }
        }
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
        horizonScroll.setVisibility(View.GONE);
        mPager.setCanScrollble(false);
        EntityType entityType = new EntityType();
        entityType.id = 1;
        entityType.title = "材料申购";
        entityList.add(entityType);
        EntityType entityDevice = new EntityType();
        entityDevice.id = 2;
        entityDevice.title = "设备申购";
        entityList.add(entityDevice);
    }

    private void initFragment(int size) {
        new NewPurchaseEditFragment();
        fragment = NewPurchaseEditFragment.newInstance(pid, orderId, type, nodeType, mateScreens);
        mFragmentList.add(fragment);
        if (size == 2) {
            new NewDevicePurchaseFragment();
            fragmentDevice = NewDevicePurchaseFragment.newInstance(pid);
            mFragmentList.add(fragmentDevice);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // A limit equal to the page count keeps both pages alive, so their inputs survive tab
        // switches and both can be validated on submit.
        mPager.setOffscreenPageLimit(size);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        // Only the response for request type 357 is handled here. Any status other than 200 shows
        // the server's msg.
        switch (type) {
            case 357:
                JSONObject object = Utils.jsonIsTrue(result);
                if (object.getIntValue("status") != 200) DialogBox.alertFins(this, object.getString("msg"));
                break;
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_newpurchasepager_activity);
    }

    @Override
    protected void onBackClick(View v) {
        // The positive button only closes the dialog. Only the negative button finishes the
        // activity and drops unsaved input.
        new AlertDialog(NewPurchasePagerEditActivity.this).builder().setTitle("数据未保存，是否确认退出").setMsg("已录入数据，退出后将不被保存，" + "可点击右下角的“保存”").setCancelable(false)
                .setPositiveButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) { }
                }).setNegativeButton("退出", new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    @Override
    protected void onIntentClick(View v) {
        // Collects the items already chosen on both pages. Their ids go as strings, and the full
        // list goes as a Serializable extra so the picker can mark what is already chosen.
        ArrayList<String> goodids = new ArrayList<>();
        List<Material.AuxiliaryPurchaseMaterialList> mates = new ArrayList<>();
        if (fragment != null) mates.addAll(fragment.getAllScreens());
        if (fragmentDevice != null) mates.addAll(fragmentDevice.getAllScreens());
        for (int i = 0; i < mates.size(); i++) {
            goodids.add(mates.get(i).id + "");
        }
        Intent intent = new Intent(this, AuxiliaryMaterialsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("projectId", pid);
        // companycode is sent only when the material page exists.
        if (fragment != null) intent.putExtra("companycode", fragment.getCompanyCode());
        intent.putStringArrayListExtra("goodids", goodids);
        intent.putExtra("mates", (Serializable) mates);
        startActivity(intent);
    }

    @Override
    protected void onIntentClick1(View v) {

    }

    @Override
    protected String setTitleString() {
        return "编辑申购";
    }

    @Override
    public void onClick(View v) {
        // Every tab shares tabViewId, so the tag set in initTabLineWidth, the tab position, tells
        // which tab was tapped.
        if (v.getId() == tabViewId) {
            Integer tag = (Integer) v.getTag();
            mPager.setCurrentItem(tag);
        }
    }

    /**
     * 指引页面改监听器
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the indicator during a page scroll. With screenWidth 1080 and index 2, each tab is
        // 540 wide. Going from page 0 toward page 1 at offset 0.5 gives 0.5*540 + 0 = 270. Going
        // from page 1 back to page 0 (position 0, currentIndex 1) at offset 0.5 gives -(0.5*540) +
        // 540 = 270.
        LayoutParams lp = (LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {
                lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) { // 页面切换
        // offset tracks how far this method has scrolled the strip. If the tab's right edge lies
        // past the visible right edge (width + offset), the strip scrolls right by the difference.
        // For example, width 1080, offset 0 and right edge 1200 scroll by 120 and make offset 120.
        // A left edge before offset scrolls back left the same way.
        scrollViewWidth = horizonScroll.getWidth();
        TextView childAt = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < childAt.getRight()) {
            horizonScroll.smoothScrollBy(childAt.getRight() - (scrollViewWidth + offset), 0);
            offset = offset + (childAt.getRight() - (scrollViewWidth + offset));
        }
        if (offset > childAt.getLeft()) {
            horizonScroll.smoothScrollBy(childAt.getLeft() - offset, 0);
            offset = offset + (childAt.getLeft() - offset);
        }
        // All tabs are greyed first, then only the selected one is highlighted.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;
    }

    /**
     * Horizontal scroll applied to the tab strip so far, kept across page changes.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;
    private List<EntityType> entityList = new ArrayList<>();
    /**
     * Shared id given to every generated tab, used only to recognise tab clicks in onClick.
     */
    int tabViewId = 100000003;

    private void initTabLineWidth(int size) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        LayoutParams lp = (LayoutParams) mTabLineIv.getLayoutParams();
        // The indicator is one tab wide, so it lines up with tabs that also use screenWidth /
        // index.
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            textView.setId(tabViewId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // The first tab starts highlighted to match page 0, set in initFragment.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40)));
            // The tab's position, read back by onClick to choose the page.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * Tab entry. Only title is read in this activity, as the tab label.
     */
    public class EntityType {
        public String title;
        public int id;
        public int sortId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the page that is current when the result arrives.
        if (mPager.getCurrentItem() == 0) {
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if (fragmentDevice != null) fragmentDevice.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super is not called, so the activity stays open until "退出" is chosen in the
        // dialog. All other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {// 监控/拦截/屏蔽返回键
            new AlertDialog(NewPurchasePagerEditActivity.this).builder().setTitle("数据未保存，是否确认退出").setMsg("已录入数据，退出后将不被保存，" + "可点击右下角的“保存”").setCancelable(false)
                    .setPositiveButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) { }
                    }).setNegativeButton("退出", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus no longer delivers events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

}
