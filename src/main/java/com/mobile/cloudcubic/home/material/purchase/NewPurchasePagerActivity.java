/*
 * Hosts the new purchase-request screen as a pager of one or two fragments: a material purchase
 * page always, and a device purchase page only when the server's load response sets isDevice to 1.
 * onCreate reads the project and mode from the intent and requests the load data, and onSuccess
 * then builds the tab strip and the pager. String events posted through EventBus show or hide the
 * device tab strip, pass a chosen date on, and coordinate submitting both pages together. The
 * strip's visibility doubles as the flag for whether the device page takes part in date changes
 * and submit.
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
import com.mobile.cloudcubic.home.material.purchase.defaultmaterial.MaterialTemplateActivity;
import com.mobile.cloudcubic.home.material.purchase.fragment.NewDevicePurchaseFragment;
import com.mobile.cloudcubic.home.material.purchase.fragment.NewPurchaseFragment;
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

public class NewPurchasePagerActivity extends BaseFragmentObjectActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private LinearLayout horizonLinear;//顶部标题
    private HorizontalScrollView horizonScroll;//顶部标题父
    private ImageView mTabLineIv;//底部横线小图片
    private SwitchViewPager mPager;
    private List<EntityType> entityList = new ArrayList<EntityType>();
    private int type = 0;//0新增申购 1 其他
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();//fragment集合
    /**
     * Starts at 2 but is replaced by entityList.size() in onSuccess before any tab is built; it is
     * the divisor for both the tab width and the tab line offset.
     */
    private int index = 2;//tab的个数
    private AppFragmentAdapter mFragmentAdapter;//ViewPager的适配器

    private int pid = 0;
    private int repairDataId = 0;//上个单据ID
    /**
     * Stays null until initFragment runs after a successful load, which is why every use below
     * checks for null.
     */
    private NewPurchaseFragment fragment;
    private NewDevicePurchaseFragment fragmentDevice;
    private int nodeType = 0;//1表示增加材料
    /**
     * Filled from the intent only when nodeType is 1, then handed to the material fragment as
     * preselected entries.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy; posted String events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        pid = getIntent().getIntExtra("projectId", 0);
        repairDataId = getIntent().getIntExtra("repairDataId", 0);
        type = getIntent().getIntExtra("type", 0);
        nodeType = getIntent().getIntExtra("nodeType", 0);
        if (nodeType == 1) {
            // When nodeType is 1 the intent must carry a non-null "mateScreens" list, since addAll
            // would throw on null.
            List<Material.AuxiliaryPurchaseMaterialList> data = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mateScreens");
            mateScreens.addAll(data);
        }
        setOperationImage(R.mipmap.icon_all_add);
        if (type == 0) {
            setOperationOneContent("模板");
        } else if (type == 1) {
            setTitleContent("新增劳务");
        }
        initView();
        setLoadingDiaLog(true);
        // Request code 357 routes the reply to the load branch of onSuccess; the loading dialog is
        // closed in onSuccess or onFailure.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newload&version=1&projectId=" + pid, 357, this);
    }

    /**
     * Dispatches on the event text; every branch keeps swiping disabled, so pages change only
     * through tab taps or setCurrentItem.
     */
    public void onEventMainThread(String result) {
        if (result.equals("isCheckDevice")) {
            // Acts only while the strip is hidden, so a repeated "isCheckDevice" does not show the
            // toast again.
            if (horizonScroll.getVisibility() == View.GONE) {
                horizonScroll.setVisibility(View.VISIBLE);
                mPager.setCanScrollble(false);
                ToastUtils.showShortCenterToast(this, "已选择设备申购，需完善设备申购信息。");
            }
        } else if (result.equals("nOCheckDevice")) {
            // Returns to page 0 before hiding the strip so the material page is what remains
            // visible.
            if (horizonScroll.getVisibility() == View.VISIBLE) {
                mPager.setCurrentItem(0);
                horizonScroll.setVisibility(View.GONE);
                mPager.setCanScrollble(false);
            }
        } else if (result.equals("isCheckDeviceNo")) {
            if (horizonScroll.getVisibility() == View.VISIBLE) {
                DialogBox.alert(this, "未选择设备申购，自动移除拆单。");
                mPager.setCurrentItem(0);
                horizonScroll.setVisibility(View.GONE);
                mPager.setCanScrollble(false);
            }
        } else if (result.contains("isCheckDate")) {
            if (fragment != null) {
                fragment.setDate(result.replace("isCheckDate", ""));
            }
            if (horizonScroll.getVisibility() == View.VISIBLE) {
                if (fragmentDevice != null) {
                    fragmentDevice.setDate(result.replace("isCheckDate", ""));
                }
            }
        } else if (result.equals("isSubmit")) {
            // Strip hidden: only the material page submits, with false, and only if its own check
            // passes. Strip shown: both pages must pass before either submits, so no half-filled
            // pair is sent.
            if (horizonScroll.getVisibility() == View.GONE) {
                if (fragment != null && fragment.isSubmit()) {
                    fragment.submit(false);
                }
            } else if (fragmentDevice != null) {
                if (fragment != null) {
                    if (fragment.isSubmit() && fragmentDevice.isSubmit()) {
                        // This branch runs only while the strip is visible, so the argument is
                        // always true here.
                        fragment.submit(horizonScroll.getVisibility() == View.VISIBLE ? true : false);
                        fragmentDevice.submit();
                    } else {
                        ToastUtils.showShortCenterToast(this, "请检查材料申购或设备申购是否有未填项");
                    }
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
    }

    private void initFragment(int count) {
        // newInstance is called on a fresh instance and its returned fragment is the one stored
        // and paged.
        fragment = new NewPurchaseFragment().newInstance(pid, repairDataId, type, nodeType, mateScreens);
        mFragmentList.add(fragment);
        if (count == 2) {
            fragmentDevice = new NewDevicePurchaseFragment().newInstance(pid);
            mFragmentList.add(fragmentDevice);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // A limit equal to the page count keeps the other page attached, so its entries survive
        // switching tabs.
        mPager.setOffscreenPageLimit(count);
        mPager.setOnPageChangeListener(this);//对pagerview设置监听事件
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 357) {
            // Only status 200 builds the pager; any other status shows the server message through
            // alertFins.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // isDevice 1 appends the device entry, so index becomes 2; otherwise it is 1 and
                // only the material page exists.
                if (jsonObject.getIntValue("isDevice") == 1) {
                    EntityType entityType = new EntityType();
                    entityType.id = 2;
                    entityType.title = "设备申购";
                    entityList.add(entityType);
                }
                index = entityList.size();
                // Tabs are built before the fragments; both read index, which must already be set.
                initTabLineWidth(index);
                initFragment(index);//初始化fragment
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840 && fragment!=null) {
            fragment.setloadpath(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_newpurchasepager_activity);
    }

    @Override
    protected void onBackClick(View v) {
        // The "cancel" button does nothing and "exit" finishes the activity; onKeyDown shows the
        // same dialog for the hardware back key.
        new AlertDialog(this).builder().setTitle("数据未保存，是否确认退出")
                .setMsg("已录入数据，退出后将不被保存，可点击右下角的“保存”").setCancelable(false)
                .setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    @Override
    protected void onIntentClick1(View v) {
        // Only the purchase mode (type 0) opens templates; the result with code 291 comes back
        // through onActivityResult to the current page's fragment.
        if (type == 0) {
            startActivityForResult(new Intent(this, MaterialTemplateActivity.class)
                    .putExtra("projectId", pid)
                    .putExtra("orderId", 0), 291);
        }
    }

    @Override
    protected void onIntentClick(View v) {
        // Gathers every entry already chosen on both pages and sends their ids as strings plus the
        // objects themselves, so the picker knows what is selected.
        ArrayList<String> goodsids = new ArrayList<String>();
        List<Material.AuxiliaryPurchaseMaterialList> mates = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
        if (fragment != null) {
            mates.addAll(fragment.getAllScreens());
        }
        if (fragmentDevice != null) {
            mates.addAll(fragmentDevice.getAllScreens());
        }
        for (int i = 0; i < mates.size(); i++) {
            goodsids.add(mates.get(i).id + "");
        }

        Intent intent = new Intent(this, AuxiliaryMaterialsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("projectId", pid);
        if (fragment != null) {
            intent.putExtra("companycode", fragment.getCompanyCode());
        }
        intent.putStringArrayListExtra("goodids", goodsids);
        intent.putExtra("mates", (Serializable) mates);
        startActivity(intent);
    }

    /**
     * Last selected page; onPageScrolled compares it with position to tell swipe direction.
     */
    private int currentIndex;
    private int screenWidth;

    private int offset = 0;//偏移量
    private int scrollViewWidth = 0;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*** 根据currentIndex的值设定偏移量**/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the tab line under the swipe. With screenWidth 1080 and index 2 a tab is 540 wide;
        // rightward from page 0 at offset 0.5 gives 0 + 0.5*540 = 270, leftward from page 1 with
        // position 0 and offset 0.25 gives 540 - 0.75*540 = 135.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (this.currentIndex == i && position == i) {//往右边滑
                lp.leftMargin = (int) (this.currentIndex * (screenWidth / index) + positionOffset * (screenWidth * 1.0 / index));
                break;
            } else if (this.currentIndex == i && position == i - 1) {//往左边滑动
                lp.leftMargin = (int) (this.currentIndex * (screenWidth / index) - (1 - positionOffset) * (screenWidth * 1.0 / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        //当前item不可见，向右滑
        scrollViewWidth = horizonScroll.getWidth();
        // offset tracks the strip's scroll position and is updated by hand below, because
        // smoothScrollBy animates and getScrollX lags behind.
        offset = horizonScroll.getScrollX();
        TextView tv = (TextView) horizonLinear.getChildAt(position);
        // If the selected tab's right edge lies past the visible window (width plus scroll),
        // scroll right by the overshoot so its edge aligns with the window.
        if (scrollViewWidth + offset < tv.getRight()) {
            horizonScroll.smoothScrollBy(tv.getRight() - (scrollViewWidth + offset), 0);
            offset += tv.getRight() - (scrollViewWidth + offset);
        }
        //当前item不可见，向左滑动
        if (offset > tv.getLeft()) {
            // If the tab's left edge lies before the scroll position, scroll left by the
            // difference so it starts at the window's edge.
            horizonScroll.smoothScrollBy((tv.getLeft()) - offset, 0);
            offset += (tv.getLeft()) - offset;
        }
        resetTextView();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        // Highlights the selected tab only after resetTextView greys all tabs.
        textView.setTextColor(getResources().getColor(R.color.wuse37));
        this.currentIndex = position;
    }

    /*** 初始化导航条的宽度**/
    private void initTabLineWidth(int i) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;//获得屏幕的宽度
        //获得底部导航条宽度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Uses the field index, which equals i at the only call, so each tab and the line share
        // one width.
        lp.width = screenWidth / index;
        //将宽度设置给底部导航条
        mTabLineIv.setLayoutParams(lp);
        //初始化导航条的整个宽度
        for (int j = 0; j < i; j++) {
            TextView textView = new TextView(this);
            // All tabs share this id so onClick can recognise them, while the tag set below
            // carries each tab's position.
            textView.setId(tabViewId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            if (j == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(j).title);//标签名称，
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);

            textView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40)));
            textView.setTag(j);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /*** 重置颜色**/
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView textView = (TextView) horizonLinear.getChildAt(i);
            textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * onClick compares against this same value written as a literal, so both must change together.
     */
    int tabViewId = 100000003;

    @Override
    public void onClick(View v) {
        if (v.getId() == 100000003) {
            Integer pos = (Integer) v.getTag();
            mPager.setCurrentItem(pos);
        }
    }

    /**
     * One tab entry: id 1 is the material page and 2 the device page, and title becomes the tab
     * label.
     */
    public class EntityType {
        public int id;
        public int sortId;
        public String title;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the fragment of the current page; page 0 is always the material
        // fragment.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog(this).builder().setTitle("数据未保存，是否确认退出")
                    .setMsg("已录入数据，退出后将不被保存，可点击右下角的“保存”").setCancelable(false)
                    .setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setNegativeButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
            // Not calling super here stops the default back handling from closing the screen; the
            // dialog decides whether to finish.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so events are no longer delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        // Default title; type 1 sets its own title through setTitleContent in onCreate.
        return "新增申购";
    }
}
