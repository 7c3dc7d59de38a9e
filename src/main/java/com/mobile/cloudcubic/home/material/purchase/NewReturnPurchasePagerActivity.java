/*
 * Runs the screen for creating a return order as one or two pager pages. The material page is
 * always present, and a device page is added only when the server's load response reports isDevice
 * equal to 1. onCreate reads the project id, type, node type and, for node type 1, a preselected
 * material list from the Intent, builds the first tab entry and sends the load request; onSuccess
 * then sizes the tab strip and creates the fragments. After that, the fragments drive the screen
 * through EventBus string events that show or hide the tab strip, pass on a chosen date and
 * trigger a combined submit. The tab strip's visibility doubles as the flag that the device page
 * takes part in dates and submission, while the pager listener keeps the indicator line and tab
 * colors in step with the current page.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.fragment.NewDevicePurchaseFragment;
import com.mobile.cloudcubic.home.material.purchase.fragment.NewReturnPurchaseFragment;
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
 * 新建退货拆单
 */
public class NewReturnPurchasePagerActivity extends BaseFragmentObjectActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private ImageView mTabLineIv;
    private SwitchViewPager mPager;
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * One entry per tab in display order. initView adds the material entry and onSuccess may
     * append the device entry, so the list ends with 1 or 2 entries.
     */
    private List<EntityType> entityList = new ArrayList<>();
    /**
     * Pages handed to the adapter, in the same order as entityList, so tab position i and page i
     * match.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    private int pid;
    private int type;
    private int nodeType;
    /**
     * Number of tabs. onSuccess replaces it with entityList.size(), and it is the divisor for tab
     * and indicator widths, so it must not be zero when those run.
     */
    private int index = 2;//decide whether show device tab
    /**
     * Preselected materials from the Intent, filled only when nodeType is 1 and passed on to the
     * material fragment.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    /**
     * Page index last reported by onPageSelected; onPageScrolled measures the indicator's slide
     * from this tab.
     */
    private int currentIndex;
    private int offset = 0;// 整个HorizontalScrollView的偏移量
    private int scrollViewWidth = 0;// HorizontalScrollView的宽度
    private int screenWidth;//screen width
    /**
     * Created in initFragment only when there are two tabs; it stays null otherwise, so every use
     * checks it.
     */
    private NewDevicePurchaseFragment fragmentDevice;//device fragment
    /**
     * Created once the load response succeeds and null before that, so events that arrive earlier
     * fall through the null checks.
     */
    private NewReturnPurchaseFragment fragment;//material fragment

    @Override
    protected String setTitleString() {
        return "新增退货";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Missing extras default to 0. The project id is also sent with the load request, passed
        // to the fragments and passed to the picker launch.
        pid = getIntent().getIntExtra("projectId", 0);
        type = getIntent().getIntExtra("type", 0);
        nodeType = getIntent().getIntExtra("nodeType", 0);
        // Only node type 1 reads the mateScreens extra, and its rows are copied into the field so
        // the material fragment starts with them.
        if (nodeType == 1) {
            List<Material.AuxiliaryPurchaseMaterialList> ls = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mateScreens");
            mateScreens.addAll(ls);
        }
        setOperationImage(R.mipmap.icon_all_add);
        initView();
        setLoadingDiaLog(true);
        // Flag 357 routes the response to the tab and fragment setup in onSuccess; until it
        // arrives there are no fragments.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newload&version=1&projectId=" + pid, 357, NewReturnPurchasePagerActivity.this);
    }

    /**
     * Receives string events on the main thread between the register in onCreate and the
     * unregister in onDestroy. Each branch checks the tab strip's visibility before changing it,
     * so a repeated event does nothing.
     */
    public void onEventMainThread(String info) {
        if (info.equals("isCheckDevice")) {//选中设备
            if (horizonScroll.getVisibility() == View.GONE) {
                horizonScroll.setVisibility(View.VISIBLE);
                mPager.setCanScrollble(false);
                ToastUtils.showShortCenterToast(this, "已选择设备申购，需完善设备申购信息。");
            }
        } else if (info.equals("nOCheckDevice")) {//未选中设备
            if (horizonScroll.getVisibility() == View.VISIBLE) {
                // The pager returns to the material page before the strip is hidden, so it is not
                // left on the device page with no visible tab.
                mPager.setCurrentItem(0);
                horizonScroll.setVisibility(View.GONE);
                mPager.setCanScrollble(false);
            }
        } else if (info.equals("isCheckDeviceNo")) {
            if (horizonScroll.getVisibility() == View.VISIBLE) {
                DialogBox.alert(NewReturnPurchasePagerActivity.this, "未选择设备申购，自动移除拆单。");
                mPager.setCurrentItem(0);
                horizonScroll.setVisibility(View.GONE);
                mPager.setCanScrollble(false);
            }
        } else if (info.contains("isCheckDate")) {
            if (fragment != null) {
                fragment.setDate(info.replace("isCheckDate", ""));
            }
            if (horizonScroll.getVisibility() == View.VISIBLE) {
                if (fragmentDevice != null) {
                    fragmentDevice.setDate(info.replace("isCheckDate", ""));
                }
            }
        } else if (info.equals("isSubmit")) {
            // With the strip hidden, only the material page is checked and submitted, and false
            // tells it that no device order goes with it.
            if (horizonScroll.getVisibility() == View.GONE) {
                if (fragment != null && fragment.isSubmit()) {
                    fragment.submit(false);
                }
            } else {
                // With the strip visible, both pages must pass isSubmit before either submits, so
                // a half-filled device page also blocks the material order. In this branch the
                // argument passed to the material page is always true.
                if (fragmentDevice != null) {
                    if (fragment != null) {
                        if (fragment.isSubmit() && fragmentDevice.isSubmit()) {
                            fragment.submit(horizonScroll.getVisibility() == View.VISIBLE);
                            fragmentDevice.submit();
                        } else {
                            ToastUtils.showShortCenterToast(this, "请检查材料申购或设备申购是否有未填项");
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs before the load request: the strip starts hidden and only the material tab entry
     * exists.
     */
    private void initView() {
        horizonLinear = findViewById(R.id.home_toptab_linear);
        horizonScroll = findViewById(R.id.home_toptab_scroll);
        mTabLineIv = findViewById(R.id.approval_tabline);
        mPager = findViewById(R.id.approval_tab_viewpage);
        horizonScroll.setVisibility(View.GONE);
        mPager.setCanScrollble(false);
        EntityType et = new EntityType();
        et.id = 1;
        et.title = "材料申购";
        entityList.add(et);
    }

    /**
     * Builds the pages for i tabs: the material fragment always, and the device fragment only when
     * i is 2. An offscreen limit of i keeps every page alive, so both fragments stay available to
     * answer events and submit.
     */
    private void initFragment(int i) {
        Fragment mFragment;
        mFragment = new NewReturnPurchaseFragment();
        fragment = NewReturnPurchaseFragment.newInstance(pid, type, nodeType, mateScreens);
        mFragmentList.add(fragment);
        if (i == 2) {
            mFragment = new NewDevicePurchaseFragment();
            fragmentDevice = NewDevicePurchaseFragment.newInstance(pid);
            mFragmentList.add(fragmentDevice);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(i);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Flag 357 is the load response. Status 200 fixes the tab count (1, or 2 when isDevice is
        // 1) and builds the tabs, then the pages; any other status shows the server message via
        // alertFins.
        if (flag == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                if (jsonObject.getIntValue("isDevice") == 1) {
                    EntityType et = new EntityType();
                    et.id = 2;
                    et.title = "设备申购";
                    entityList.add(et);
                }
                // index must be set before initTabLineWidth, which divides the screen width by it.
                index = entityList.size();
                initTabLineWidth(index);
                initFragment(index);
            } else {
                DialogBox.alertFins(NewReturnPurchasePagerActivity.this, jsonObject.getString("msg"));
            }
        } else if (flag == 20840) {
            if (fragment != null) {
                fragment.setloadpath(result);
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        // Every request shares this handler: it closes the loading dialog and leaves the report to
        // Config.setRequestFailure.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_newpurchasepager_activity);
    }

    @Override
    protected void onBackClick(View v1) {
        // Asks for confirmation before leaving because entered data is not saved; only the exit
        // button calls finish.
        new AlertDialog(NewReturnPurchasePagerActivity.this).builder().setTitle("数据未保存，是否确认退出")
                .setMsg("已录入数据，退出后将不被保存，可点击右下角的“保存”")
                .setCancelable(false)
                .setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    @Override
    protected void onIntentClick(View v1) {
        // Opens the material picker with the rows already on both pages. goodids holds their ids
        // as strings and mates holds the full objects, plus the material page's company code when
        // that page exists.
        List<String> goodids = new ArrayList<>();
        List<Material.AuxiliaryPurchaseMaterialList> mates = new ArrayList<>();
        if (fragment != null) {
            mates.addAll(fragment.getAllScreens());
        }
        if (fragmentDevice != null) {
            mates.addAll(fragmentDevice.getAllScreens());
        }
        for (int i = 0; i < mates.size(); i++) {
            goodids.add(mates.get(i).id + "");
        }
        Intent it = new Intent(this, AuxiliaryMaterialsActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("createPurchase", 1);
        it.putExtra("projectId", pid);
        it.putExtra("isNailSupply", 2);
        if (fragment != null) {
            it.putExtra("companycode", fragment.getCompanyCode());
        }
        it.putStringArrayListExtra("goodids", (ArrayList<String>) goodids);
        it.putExtra("mates", (Serializable) mates);
        startActivity(it);
    }

    @Override
    protected void onIntentClick1(View v1) {

    }

    /**
     * One tab: title is the tab label, and id is 1 for the material page and 2 for the device
     * page.
     */
    public class EntityType {
        public String title;
        public int id;
        public int sortId;
    }

    /**
     * 初始化滑动条的宽度
     */
    private void initTabLineWidth(int number) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // Each tab and the indicator line take an equal share of the screen; for example, 1080 px
        // with two tabs gives 540 px each. The divisor is the field index rather than number, and
        // onSuccess sets both to the same value.
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < number; i++) {
            TextView textView = new TextView(this);
            // Every tab gets the same id so onClick can recognize any of them; the tag carries the
            // position instead.
            textView.setId(tabViewId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // The first tab starts in the selected color to match page 0.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            textView.setLayoutParams(params);
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * Sets every tab to the unselected color, and onPageSelected then recolors the current one.
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tab = (TextView) horizonLinear.getChildAt(i);
            tab.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * The shared id given to each tab view and the only id that onClick acts on.
     */
    int tabViewId = 100000003;

    @Override
    public void onClick(View v) {
        // The tag set in initTabLineWidth is the tab's position, which equals its page index.
        if (v.getId() == tabViewId) {
            // 切换到点击的标签页
            Integer statusId = (Integer) v.getTag();
            mPager.setCurrentItem(statusId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by the current page: page 0 goes to the material fragment, and any
        // other page goes to the device fragment when it exists.
        if (mPager.getCurrentItem() == 0) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (fragmentDevice != null) {
                fragmentDevice.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same confirmation as the title-bar back button. For this key
        // super is not called, so the base handling does not run and leaving happens only through
        // the dialog's exit button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//back_btn
            new AlertDialog(NewReturnPurchasePagerActivity.this).builder().setTitle("数据未保存，是否确认退出")
                    .setMsg("已录入数据，退出后将不被保存，可点击右下角的“保存”")
                    .setCancelable(false)
                    .setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setNegativeButton("退出", new View.OnClickListener() {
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
        // Matches the register in onCreate, so the finished activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Slides the indicator with the drag. When position equals currentIndex, the drag moves
        // toward the next tab: with 1080 px, two tabs, currentIndex 0 and offset 0.5, the margin
        // is 0.5*540 + 0 = 270. When position is currentIndex - 1, the drag moves back: with
        // currentIndex 1 and offset 0.25, the margin is -0.75*540 + 540 = 135.
        RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // The loop only confirms that currentIndex is among the tabs; any other position leaves
        // the margin unchanged.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                //底部导航栏滑动
                mLp.leftMargin = (int) (screenWidth * 1.0 / index * positionOffset + currentIndex
                        * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {
                mLp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));

                break;
            }
        }
        mTabLineIv.setLayoutParams(mLp);
    }

    @Override
    public void onPageSelected(int arr0) {
        // Keeps the selected tab inside the visible part of the strip. A tab past the right edge
        // scrolls the strip right by the overflow; for example, width 1080, scroll 0 and tab right
        // 1200 give a scroll of 120. A tab left of the current scroll scrolls back to its left
        // edge, and offset tracks the target because smoothScrollBy animates.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        TextView tv = (TextView) horizonLinear.getChildAt(arr0);
        if (scrollViewWidth + offset < tv.getRight()) {// 超出屏幕
            horizonScroll.smoothScrollBy(tv.getRight() - (scrollViewWidth + offset), 0);
            offset += tv.getRight() - (scrollViewWidth + offset);
        }
        if (offset > tv.getLeft()) {
            horizonScroll.smoothScrollBy(tv.getLeft() - offset, 0);
            offset = offset + (tv.getLeft() - offset);
        }
        // Recolors after scrolling and records currentIndex, which onPageScrolled uses as the base
        // for the next drag.
        resetTextView();
        TextView cuttv = (TextView) horizonLinear.getChildAt(arr0);
        cuttv.setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = arr0;
    }
}
