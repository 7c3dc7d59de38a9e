/*
 * Shows the detail screen for one work-dispatch project as a tab strip above a ViewPager. onCreate
 * reads projectId and isManager from the intent and requests the project info with code 357.
 * onSuccess stores the permission flags and the raw response, then setMobileContent builds the tab
 * titles. From those titles, initTabLineWidth creates the tab views and initFragement creates the
 * pages; the first page is a contract fragment chosen by app pack type. Page changes move the
 * underline, scroll the tab strip and update the operation button.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.content.Intent;
import android.os.Bundle;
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
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.EditSelfOrganizingActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedEditActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.project.workers.fragment.HaierWorkersContractInfoFragment;
import com.mobile.cloudcubic.home.project.workers.fragment.NewWorkersContractInfoFragment;
import com.mobile.cloudcubic.home.project.workers.fragment.WorkersInternalControlFragment;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 派工-详情
 */

public class WorkMangementDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * The index of the selected page. onPageSelected updates it, and it is used to place the
     * underline and to choose what the operation button does.
     */
    private int currentIndex;
    /**
     * Display width in pixels, set in initTabLineWidth. Each tab and the underline are screenWidth
     * / index pixels wide.
     */
    private int screenWidth;
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private ImageView mTabLineIv;
    private ViewPager mPager;
    private AppFragmentAdapter mFragmentAdapter;
    // 装载Fragment的集合
    private List<EntityType> entityList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * With index 2 each tab takes half the screen width; for example, a width of 1080 px gives 540
     * px tabs.
     */
    private int index = 2;//每屏标签数
    /**
     * The tab strip's horizontal scroll as tracked by onPageSelected. It changes by the same
     * amounts passed to smoothScrollBy.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;
    /**
     * Every tab TextView gets this same id. onClick uses it to recognise a tab and reads the page
     * number from the view's tag.
     */
    int textId = 100000003;

    private int projectId;
    private String totalAmount;
    private int isManager,isManagerCheck,isManagerEdit,isShowNK;
    private String goResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is absent. onSuccess later replaces isManager with the
        // server's value.
        projectId = getIntent().getIntExtra("projectId", 0);
        isManager = getIntent().getIntExtra("isManager", 0);
        totalAmount = getIntent().getStringExtra("totalAmount");
        // Sets the operation area and its button to 80 dp wide.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), LinearLayout.LayoutParams.WRAP_CONTENT, (RelativeLayout) findViewById(R.id.alloperation_rela));
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), LinearLayout.LayoutParams.WRAP_CONTENT, (Button) findViewById(R.id.all_operation_btn));

        initView();

        setLoadingDiaLog(true);
        // The tabs and fragments are built only after this response arrives, in onSuccess.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AssignWork/GetAssignWorkInfo?v=1.0&projectId=" + projectId, 357, this);
     }

    /**
     * 初始化view
     */
    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);

        // With pack type 13 the tab strip is hidden from the start, since only the contract tab is
        // added for that type.
        if (ProjectDisUtils.getAppPackType() == 13){
            horizonScroll.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragement(int size) {
        mFragmentList = new ArrayList<>();
        // A non-manager sees only the first page and no tab strip, whatever size was passed in.
        if (isManager == 0){
            horizonScroll.setVisibility(View.GONE);
            size = 1;
        }
        for (int i = 0; i < size; i++) {
            if (i == 0){
                if (ProjectDisUtils.getAppPackType() == 13){
                    HaierWorkersContractInfoFragment detailsFragment = new HaierWorkersContractInfoFragment();
                    // The first page gets the raw response text, so it can show the contract
                    // without a second request.
                    detailsFragment = HaierWorkersContractInfoFragment.newInstance(projectId, goResult);
                    mFragmentList.add(detailsFragment);
                }else {
                    NewWorkersContractInfoFragment detailsFragment = new NewWorkersContractInfoFragment();
                    detailsFragment = NewWorkersContractInfoFragment.newInstance(projectId, goResult);
                    mFragmentList.add(detailsFragment);
                }
            }else {
                WorkersInternalControlFragment detailsFragment = new WorkersInternalControlFragment();
                detailsFragment = WorkersInternalControlFragment.newInstance(projectId);
                mFragmentList.add(detailsFragment);
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // Keeps every page alive, so switching tabs does not recreate the fragments.
        mPager.setOffscreenPageLimit(size);
        mPager.setOnPageChangeListener(this);
    }

    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSuccess(String goResult, int methodType) {
        setLoadingDiaLog(false);
        if (methodType == 357) {
            JSONObject json = Utils.jsonIsTrue(goResult);
            if (json.getIntValue("status") == 200) {
                // The response nests data twice; dataobject is the inner data.data object.
                JSONObject mainObject = JSON.parseObject(goResult);
                JSONObject jo = JSON.parseObject(mainObject.getString("data"));
                JSONObject dataobject = JSON.parseObject(jo.getString("data"));

                // Without data.data nothing is built: no tabs and no pages.
                if (dataobject == null) {
                    return;
                }
                // getIntValue returns 0 for an absent key, so a missing flag counts as no
                // permission.
                isManager = dataobject.getIntValue("isManager");
                isManagerCheck = dataobject.getIntValue("isManagerCheck");
                isManagerEdit = dataobject.getIntValue("isManagerEdit");
                // The operation icon shows only when the user may view or edit customer info.
                if (isManagerCheck == 0 && isManagerEdit == 0) {
                    setOperationImage(0);
                } else {
                    setOperationImage(R.mipmap.icon_all_xm);
                }
                isShowNK = dataobject.getIntValue("isShowNK");
                // Saved before setMobileContent, because initFragement passes it to the first
                // page.
                this.goResult = goResult;
                setMobileContent();
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object json, int methodType) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, json);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_contract_workcontractdetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // On page index 2 the button sends the "introduce" broadcast instead of opening the menu.
        if(currentIndex == 2){
            BRConstants.sendBroadcastActivity(this,new String[]{"introduce"});
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        // Each menu item is added only when its own flag is 1, so the sheet lists just the actions
        // the server allowed.
        if (isManagerCheck == 1) {
            dialog.addSheetItem("查看客户信息", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(WorkMangementDetailsActivity.this, CustomerDefineDetailsNewActivity.class);
                    intent.putExtra("id", projectId);
                    // Passes the company flag stored in preferences under
                    // "permission_params_companyisfree".
                    intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(WorkMangementDetailsActivity.this, "permission_params_companyisfree"));
                    intent.putExtra("custType", 3);
                    intent.putExtra("number", "5");
                    intent.putExtra("custlistType", "5");
                    startActivity(intent);
                }
            });
        }
        if (isManagerEdit == 1) {
            dialog.addSheetItem("编辑客户信息", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Pack type 13 edits through a different screen. Both screens get projectId
                    // and number "5".
                    if (ProjectDisUtils.getAppPackType() == 13){
                        Intent intent = new Intent(WorkMangementDetailsActivity.this, EditSelfOrganizingActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("number", "5");
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(WorkMangementDetailsActivity.this, CustomerDefinedEditActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("number", "5");
                        startActivity(intent);
                    }
                }
            });
        }
        dialog.show();
    }

    @Override
    protected String setTitleString() {
        return "派工详情";
    }

    @Override
    public void onClick(View v) {
        // Only tab TextViews carry textId, and each one's tag holds the page index set in
        // initTabLineWidth.
        if (v.getId() == textId) {
            Integer index = (Integer) v.getTag();
            mPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /**设置动画*/
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // 移动tab，当前position就是当前的tab，根据positionOffset算出移动距离
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            // Example: screenWidth 1080, index 2, currentIndex 0, position 0 and positionOffset
            // 0.5 give 0.5*540 + 0 = 270, so the underline sits halfway to the second tab.
            if (currentIndex == i && position == i) {// 当按钮向←滑动
                lp.leftMargin = (int) (positionOffset * ((screenWidth * 1.0) / index) + (currentIndex * (screenWidth / index)));
                break;
            } else if (currentIndex == i && position == i - 1) {// 当按钮向→滑动
                lp.leftMargin = (int) (-(1 - positionOffset) * ((screenWidth * 1.0) / index) + (currentIndex * (screenWidth / index)));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        scrollViewWidth = horizonScroll.getWidth();
        TextView tv = (TextView) horizonLinear.getChildAt(position);
        // If the selected tab's right edge lies past the visible area, the strip scrolls right by
        // the overflow. For example, width 1080, offset 0 and tab right 1620 scroll by 540, and
        // offset becomes 540.
        if (scrollViewWidth + offset < tv.getRight()) {
            horizonScroll.smoothScrollBy(tv.getRight() - (scrollViewWidth + offset), 0);
            offset += tv.getRight() - (scrollViewWidth + offset);
        }
        // If the tab's left edge lies before the visible start, the strip scrolls back by the
        // difference, so offset ends equal to tv.getLeft().
        if (offset > tv.getLeft()) {
            horizonScroll.smoothScrollBy(tv.getLeft() - offset, 0);
            offset += tv.getLeft() - offset;
        }
        // Greys every tab, then highlights only the selected one.
        resetTextView();
        TextView ttv = (TextView) horizonLinear.getChildAt(position);
        ttv.setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;

        // On page index 2 the button is labelled 预算引入 and its icon is hidden.
        if (currentIndex == 2){
            setOperationContent("预算引入");
            setOperationImage(0);
        }else {
            setOperationContent("");
            // Leaving the budget tab restores the operation icon only for managers. Like onSuccess,
            // it also requires the view or edit flag.
            if(isManager == 1 && (isManagerCheck != 0 || isManagerEdit != 0)){
                setOperationImage(R.mipmap.icon_all_xm);
            }else {
                setOperationImage(0);
            }
        }
    }

    /**
     * 初始化每个width
     */
    private void initTabLineWidth(int size) {
        // 初始化滚动标签的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Makes the underline exactly one tab wide.
        params.width = screenWidth / index;
        mTabLineIv.setLayoutParams(params);

        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            // The shared id plus tag i let onClick map a tap back to page i.
            textView.setId(textId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // Only the first tab starts highlighted, matching the pager, which starts at page 0.
            if (i == 0)
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            else
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearpa = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            textView.setLayoutParams(linearpa);
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView textView = (TextView) horizonLinear.getChildAt(i);
            textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * 设置内容
     */
    private void setMobileContent() {
        // The contract tab is always first. The entity id fields are set to 0 and are not read
        // anywhere in this class.
        EntityType entity = new EntityType();
        entity.id = 0;
        entity.title = "合同详情";
        entityList.add(entity);

        // A second, internal-control tab is added only when the pack type is not 13 and the server
        // sent isShowNK 1.
        if (ProjectDisUtils.getAppPackType() != 13) {
            if (isShowNK == 1){
                EntityType entity2 = new EntityType();
                entity2.id = 0;
                entity2.title = "内控设置";
                entityList.add(entity2);
            }
        }

        // Tab views are created before the fragments, with the same count. For a non-manager,
        // initFragement cuts the pages to one and hides the strip.
        initTabLineWidth(entityList.size());
        initFragement(entityList.size());
    }

    public class EntityType {
        public int id;
        public String title;
        public int sortId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        // Detaches the page listener once the activity is destroyed. The fragment list has already
        // been cleared and set to null above.
        mPager.removeOnPageChangeListener(this);
    }
}
