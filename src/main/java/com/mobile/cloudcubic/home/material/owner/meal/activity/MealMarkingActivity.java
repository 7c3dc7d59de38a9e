/*
 * Shows a package's material regions as a row of scrolling tabs over a pager, with one
 * MarkingFragment per region, plus bottom buttons that move the package between review states. On
 * create it requests the region list with tag 357. BindList then rebuilds the region list, the
 * fragments and the tabs, and sets the buttons from the returned status. The submit, review,
 * reverse-review and edit buttons post a status with tag 20872. A success there triggers a tag 732
 * refresh, which updates only mMealStatus and the buttons. An EventBus "Area_Marking" string
 * reruns the full 357 load, and the pager and tab strip keep the sliding underline and scroll
 * position in step through currentIndex and offset.
 */
package com.mobile.cloudcubic.home.material.owner.meal.activity;

import android.content.Context;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.material.owner.AreaMaterialActivity;
import com.mobile.cloudcubic.home.material.owner.OwnerRecordActivity;
import com.mobile.cloudcubic.home.material.owner.meal.MarkingFragment;
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ViewPagerTouch;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐标配
 */
public class MealMarkingActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    private Context context = this;
    private LinearLayout mExamineLinear,mEditLinear;
    private TextView mCreatedTx,mExamineTx,mEditTx,mSubmitTx;
    private View mExamineView,mEditView;
    private Button mZxingScanCode;

    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private TextView projectNameTv;
    private ViewPagerTouch mPager;
    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList;
    private List<MealMarking> toplist;

    /**
     * Number of tabs that fit across the screen: each tab and the underline are screenWidth /
     * index pixels wide, so with 1080 px each is 216 px.
     */
    private int index = 5;
    private int initIndex = 0;
    /**
     * Horizontal scroll position of the tab strip as tracked by onPageSelected, which adds each
     * smoothScrollBy distance to it rather than reading the scroll view's position.
     */
    private int offset = 0;
    /**
     * Index of the selected page and region; it is reset to 0 on each full load and used to choose
     * the region for the add-material and scan actions.
     */
    private int currentIndex;
    private int screenWidth;
    private ImageView mTabLineIv;
    private int scrollViewWidth = 0;
    /**
     * Id shared by every tab TextView, so onClick can recognise any tab with one case and read the
     * page index from its tag.
     */
    final int tvId = 100000003;
    private int projectId,stageId;
    /**
     * Read from the launching intent; 0 changes the title and is the only value for which the
     * add-material and scan buttons can appear.
     */
    private int isPackageIn;

    private int mMealStatus;//套餐状态0：待编辑；1:待审核；2:已审核。

    public MealMarkingActivity() {
        // The list is created here so BindList can clear it and initFragement can read it before
        // any response arrives.
        toplist = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is needed for onEventMainThread to receive "Area_Marking"; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this); //注册
        // A missing extra gives 0, and that 0 is sent as-is in every request URL.
        stageId = getIntent().getIntExtra("stageId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        isPackageIn = getIntent().getIntExtra("isPackageIn", 0);
        // Only 0 changes the title; any other value keeps the title from setTitleString.
        if(isPackageIn == 0){
            setTitleContent("套餐外材料");
        }
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_mealmarking_activity);
    }

    private void initView(){
        mZxingScanCode = (Button)findViewById(R.id.zxing_scan_code);
        mZxingScanCode.setOnClickListener(this);
        mEditView = findViewById(R.id.topayfor_edit_view);
        mExamineView = findViewById(R.id.topayfor_examine_view);
        mCreatedTx = (TextView)findViewById(R.id.topayfor_created_tx);
        mEditLinear = (LinearLayout)findViewById(R.id.topayfor_edit_linear);
        mExamineLinear = (LinearLayout)findViewById(R.id.topayfor_examine_linear);
        mEditTx = (TextView)findViewById(R.id.topayfor_edit_tx);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mExamineTx = (TextView)findViewById(R.id.topayfor_examine_tx);
        mSubmitTx = (TextView)findViewById(R.id.topayfor_submit_tx);
        mSubmitTx.setOnClickListener(this);
        mCreatedTx.setOnClickListener(this);

        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);

        mPager = (ViewPagerTouch) findViewById(R.id.approval_tab_viewpage);
        mPager.setSlide(false);
        projectNameTv = (TextView) findViewById(R.id.project_name);
        setLoadingDiaLog(true);
        // Tag 357 routes the response to BindList, and a failure on this tag closes the page.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&stage=" + stageId+"&projectId="+projectId, 357, this);
    }

    /**
     * EventBus 回调
     */
    public void onEventMainThread(String strs) {
        // Any other string is ignored; this one repeats the full load, so tabs and fragments are
        // rebuilt from the new response.
        if(strs.equals("Area_Marking")){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&stage=" + stageId+"&projectId="+projectId, 357, this);
        }
    }

    /**
     * Builds one fragment per region, passing the region id and its position as arguments; size
     * must not exceed toplist.size(), and BindList passes exactly that.
     */
    private void initFragement(int size){
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MarkingFragment markingfragment =new MarkingFragment ();
            Bundle bundle = new Bundle();
            bundle.putInt("projectId",projectId );
            bundle.putInt("id",toplist.get(i).id);
            bundle.putInt("stage",stageId);
            bundle.putInt("isPackageIn",isPackageIn);
            bundle.putInt("index",i);
            markingfragment.setArguments(bundle);
            mFragmentList.add(markingfragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // mPager is set to null in onDestroy, so a load that finishes after destruction ends the
        // activity here instead of binding an adapter.
        if(mPager == null){
            ToastUtils.showShortCenterToast(MealMarkingActivity.this, "套餐标配程序异常，请重试");
            finish();
            return;
        }
        try {
            mPager.setAdapter(mFragmentAdapter);
            // A limit equal to the region count keeps every region page alive, so switching tabs
            // does not recreate a fragment.
            mPager.setOffscreenPageLimit(size);
            mPager.setOnPageChangeListener(this);
        }catch (Exception ex) {
            ToastUtils.showShortCenterToast(MealMarkingActivity.this, "套餐标配程序异常，请重新打开");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            // Removing the support library's saved fragment state stops the FragmentManager from
            // restoring old MarkingFragments on recreation; the pages are instead built again from
            // the server response.
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The pager is nulled after unregistering, which the null check in initFragement relies
        // on.
        mPager = null;
        if (null != mFragmentList) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        System.gc();
    }

    @Override
    /**返回点击*/
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    /**右边按钮点击*/
    protected void onIntentClick(View v) {
        // The right title button does something only while the package is in status 0, the same
        // state in which setBottomButton shows its add icon.
        if(mMealStatus == 0){
            Intent intent = new Intent(MealMarkingActivity.this,AreaMaterialActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除当前Activity之上的所有Activity
            intent.putExtra("projectId",projectId);
            intent.putExtra("stageId",stageId);
            startActivity(intent);
        }
    }

    @Override
    protected String setTitleString() {
        return "套餐标配";
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Tag 357 is the full load, 20872 is a status change, and 732 is the refresh sent after a
        // successful status change.
        if (tag == 357) {
            BindList(result);
        }else if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                // The 732 refresh reuses the load URL but is handled separately, so the tabs and
                // fragments stay as they are.
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&stage=" + stageId+"&projectId="+projectId, 732, this);
                // Notifies other screens through a broadcast named "OwnerSelection" that the stage
                // status changed.
                BRConstants.sendBroadcastActivity(MealMarkingActivity.this,new String[]{"OwnerSelection"});
                ToastUtils.showShortCenterToast(MealMarkingActivity.this,jsonObject.getString("msg"));
            }else{
                DialogBox.alert (MealMarkingActivity.this, jsonObject.getString("msg"));
            }
        }else if (tag == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                // This branch repeats the status-to-buttons mapping in BindList; a status other
                // than 0, 1 or 2 leaves the buttons unchanged but still stores mMealStatus.
                JSONObject jsonData = jsonObject.getJSONObject("data");
                int status = jsonData.getIntValue("status");
                mMealStatus = status;
                if(status == 0){//待编辑,人:编辑与提交按钮，业：无
                    setBottomButton(1,0,0,0);
                }else if(status == 1){//待审核,人:驳回，业：审核
                    mEditTx.setText("驳回");
                    mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                    mExamineTx.setText("审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                    mExamineTx.setTextColor(getResources().getColor(R.color.white));
                    mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                    //编辑与提交按钮
                    setBottomButton(0,1,1,1);
                }else if(status == 2){//已审核 人：反审核
                    mExamineTx.setText("反审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                    mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
                    mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                    setBottomButton(0,0,0,1);
                }
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(MealMarkingActivity.this, result);
        // Only a failed initial load closes the page; a failed status change or refresh just
        // reports the error and stays.
        if (tag == 357) {
            finish();//异常请求返回上一页
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the underline with the finger by setting its left margin from the selected index
        // and the scroll fraction; the loop only finds the case that matches currentIndex.
        RelativeLayout.LayoutParams mTabLineIvParams = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        //不断改变滑块的位置
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {//手指左滑动
                // Dragging toward the next page: with a 1080 px screen, currentIndex 2, position 2
                // and positionOffset 0.5, the margin is 2*216 + 0.5*216 = 540.
                mTabLineIvParams.leftMargin = (int) (currentIndex * (screenWidth / index) + positionOffset * (screenWidth * 1.0 / index));
                break;
            } else if (currentIndex == i && position == i - 1) {//手指右滑动
                // Dragging toward the previous page: position is currentIndex - 1, so with
                // currentIndex 2 and positionOffset 0.25 the margin is 432 - 0.75*216 = 270.
                mTabLineIvParams.leftMargin = (int) (currentIndex * (screenWidth / index) - (1 - positionOffset) * (screenWidth * 1.0 / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(mTabLineIvParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Scrolls the tab strip so the selected tab is fully visible. With a 1000 px strip, offset
        // 0 and a tab ending at 1296, it scrolls by 296 and offset becomes 296.
        scrollViewWidth = horizonScroll.getWidth();
        TextView viewGroup = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < viewGroup.getRight()) {
            horizonScroll.smoothScrollBy(viewGroup.getRight() - (scrollViewWidth + offset), 0);
            offset  += viewGroup.getRight() - (scrollViewWidth + offset);
        }
        // The same example continued: moving back to a tab whose left edge is 216, which is below
        // offset 296, scrolls by -80 and offset becomes 216.
        if (offset > viewGroup.getLeft()) {
            horizonScroll.smoothScrollBy(viewGroup.getLeft() - offset, 0);
            offset += viewGroup.getLeft() - offset;
        }
        // All tabs are greyed first and then only the selected one is highlighted; currentIndex is
        // updated last, after onPageScrolled has used its old value.
        resetTextView();
        TextView tab = (TextView) (horizonLinear.getChildAt(position));
        tab.setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;
    }

    private void initTabLineWidth(int size) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The underline is exactly one tab wide, so the margins computed in onPageScrolled line it
        // up under a tab.
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < size; i++) {
            TextView tab = new TextView(this);
            // Every tab gets the same id on purpose; the page index is told apart by the tag set
            // below.
            tab.setId(tvId);
            tab.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            if(i == 0){
                tab.setTextColor(getResources().getColor(R.color.wuse37)); //默认选中第一个
            }else{
                tab.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            tab.setText(toplist.get(i).regionname);
            tab.setTextSize(14f);
            tab.setBackgroundColor(getResources().getColor(R.color.mTabBg));
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40)));
            // The tag holds the page index that onClick passes to mPager.setCurrentItem.
            tab.setTag(i);
            tab.setOnClickListener(this);
            horizonLinear.addView(tab);
        }
    }

    /** 重置滑动View. */
    private void resetTextView() {
        for (int j = 0; j < horizonLinear.getChildCount(); j++) {
            TextView tv = (TextView) (horizonLinear.getChildAt(j));
            tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**绑定数据*/
    private  void  BindList(String result){
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status") == 200){
            // Both the tab views and the region list are cleared first, so a reload from the
            // EventBus replaces them instead of adding to them.
            horizonLinear.removeAllViews();//清除顶部标题数据
            toplist.clear();
            // 套餐区域
            JSONObject jsonData = jsonObject.getJSONObject("data");
            projectNameTv.setText(jsonData.getString("packagename"));
            // rows is parsed from its string form; a missing value gives null, which skips the
            // loop and leaves zero tabs and zero fragments.
            JSONArray jsonRows = JSON.parseArray(jsonData.getString("rows"));
            JSONObject json;
            if(jsonRows != null){
                for (int i = 0; i < jsonRows.size(); i++){
                    json = JSON.parseObject(jsonRows.get(i).toString());
                    if(json != null){
                        MealMarking mealmarking = new MealMarking();
                        mealmarking.id = json.getIntValue("id");
                        mealmarking.stage = json.getIntValue("stage");
                        mealmarking.region = json.getString("region");
                        mealmarking.regionname = json.getString("regionname");
                        boolean isBoolean = false;
                        //判断是否已存在相同区域
                        for (int j = 0; j < toplist.size(); j++){
                            if(toplist.get(j).id == mealmarking.id){
                                isBoolean = true;
                                break;
                            }
                        }
                        if(isBoolean != true){
                            toplist.add(mealmarking);
                        }
                    }
                }
            }

            //状态0：待编辑；1:待审核；2:已审核
            int status = jsonData.getIntValue("status");
            // The status is stored before setBottomButton runs, because setBottomButton reads
            // mMealStatus to show or hide the add icon.
            mMealStatus = status;
            if(status == 0){//待编辑,人:编辑与提交按钮，业：无
                setBottomButton(1,0,0,0);
            }else if(status == 1){//待审核,人:驳回，业：审核
                mEditTx.setText("驳回");
                mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                //编辑与提交按钮
                setBottomButton(0,1,1,1);
            }else if(status == 2){//已审核 人：反审核
                mExamineTx.setText("反审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                setBottomButton(0,0,0,1);
            }
            // The page position restarts at the first region, matching the first tab, which
            // initTabLineWidth highlights.
            currentIndex = 0;
            initFragement(toplist.size());
            initTabLineWidth(toplist.size());
        }else{
            // A non-200 load shows the server message using DialogBox's alertFins variant.
            DialogBox.alertFins(MealMarkingActivity.this, jsonObject.getString("msg"));
        }
    }

    /**底部按钮组合*/
    private void setBottomButton(int mSubmitStatus,int mExamineStatus,int mEditStatus,int mPassExamineStatus){
        //添加套餐内材料按钮
        if(mMealStatus == 0){ //只有0状态的时候才显示
            // Both callers set mMealStatus before calling this method, so the icon follows the
            // status just received rather than the previous one.
            setOperationImage(R.mipmap.icon_all_add);
        }else{
            setOperationImage(0);//其它状态则隐藏
        }

        //提交
        if(mSubmitStatus == 1){
            mSubmitTx.setVisibility(View.VISIBLE);
        }else{
            mSubmitTx.setVisibility(View.GONE);
        }
        //审核
        if(mExamineStatus == 1){
            mExamineLinear.setVisibility(View.VISIBLE);
        }else{
            mExamineLinear.setVisibility(View.GONE);
        }
        //编辑
        if(mEditStatus == 1){
            mEditLinear.setVisibility(View.VISIBLE);
        }else{
            mEditLinear.setVisibility(View.GONE);
        }
        //审核/反审核
        if(mPassExamineStatus == 1){
            // This check runs after the second argument has already set mExamineLinear, so its
            // final visibility comes from the fourth argument; for example, (0,1,1,1) leaves it
            // visible.
            mExamineLinear.setVisibility(View.VISIBLE);
        }else{
            mExamineLinear.setVisibility(View.GONE);
        }
        //mCreatedTx/mZxingScanCode 只在isPackageIn为0且可提交时显示
        if(isPackageIn == 0){
            //人:编辑与提交按钮
            if(mSubmitStatus == 1){
                // With isPackageIn 0, the add-material and scan buttons follow the submit flag, so
                // they show only in status 0.
                mCreatedTx.setVisibility(View.VISIBLE);
                mZxingScanCode.setVisibility(View.VISIBLE);
            }else{
                mCreatedTx.setVisibility(View.GONE);
                mZxingScanCode.setVisibility(View.GONE);
            }
        }else{
            mCreatedTx.setVisibility(View.GONE);
            mZxingScanCode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the fragment on the current page; the guards cover a destroyed or
        // not-yet-built adapter and an index past the page count.
        if (mFragmentAdapter != null && currentIndex < mFragmentAdapter.getCount()) {
            mFragmentAdapter.getItem(currentIndex).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case tvId:
                try {
                    // Only tabs carry the shared id; a missing or non-Integer tag makes the cast
                    // or unboxing throw, and the exception is caught and ignored.
                    Integer tagObj  = (Integer) v.getTag();
                    mPager.setCurrentItem(tagObj);//点击后把index 给viewPager从而触发onPageSelected
                } catch (Exception e) {

                }
                break;
            case R.id.topayfor_edit_linear://人：编辑
                Map<String, String> maphuiedit = new HashMap<String, String>();
                // The edit button posts status 3; like every status change here, the response
                // comes back under tag 20872 to onSuccess.
                maphuiedit.put("status", "3");
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId="+projectId+"&stageId="+stageId, 20872, maphuiedit, this);
                break;
            case R.id.topayfor_examine_linear: //人：反审核  业：审核
                // The same button posts 4 when the stored status is 2 and posts 2 in any other
                // status, with its label set by the last status response.
                if(mMealStatus == 2){//反审核
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("status", "4");
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId="+projectId+"&stageId="+stageId, 20872, map, this);
                }else{//审核
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("status", "2");
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId="+projectId+"&stageId="+stageId, 20872, map, this);
                }
                break;
            case R.id.topayfor_submit_tx://提交
                Map<String, String> mapstatus = new HashMap<String, String>();
                mapstatus.put("status", "1");
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId="+projectId+"&stageId="+stageId, 20872, mapstatus, this);
                break;
            case R.id.topayfor_created_tx://添加材料
                // Adding material is refused once the status is above 0, and it does nothing when
                // there are no regions, because toplist.get(currentIndex) would fail.
                if(mMealStatus > 0){
                    ToastUtils.showShortCenterToast(MealMarkingActivity.this,"阶段已提交！");
                    return;
                }
                if(toplist.size() > 0){
                    Intent intent=new Intent (MealMarkingActivity.this,OwnerRecordActivity.class);
                    intent.putExtra("status",1);//1：套餐标配，2：套餐外材料，3：选材记录  0:选材单
                    intent.putExtra("projectId",projectId);
                    // The region id and tab position come from currentIndex, so the new screen
                    // opens for the region whose tab is selected.
                    intent.putExtra("chonseRegionId",toplist.get(currentIndex).id);
                    intent.putExtra("typeNumber",currentIndex);
                    intent.putExtra("ChoiceType",1);//1：套餐标配，2：套餐外材料，3：选材记录 0:选材单
                    this.startActivity(intent);
                }
                break;
            case R.id.zxing_scan_code://扫码选材
                if(mMealStatus > 0){
                    ToastUtils.showShortCenterToast(MealMarkingActivity.this,"阶段已提交！");
                    return;
                }
                if(toplist.size() > 0){
                    // The scanner gets num 3 inside a bundle under "data", plus the selected
                    // region's id, the project id and the tab position as separate extras.
                    Intent intent=new Intent(MealMarkingActivity.this,CaptuActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putInt("num",3);//0:货品选择 1:验货 2:出场验货 3:业主扫码 4：包工包料扫码
                    intent.putExtra("data", bundle);
                    intent.putExtra("id",toplist.get(currentIndex).id);//套餐区域编号
                    intent.putExtra("setmealtype",0);//套餐类型(1:按区域 2:按阶段)
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("typeNumber",currentIndex);
                    intent.putExtra("ChoiceType",1);//1：套餐标配，2：套餐外材料，3：选材记录 0:选材单
                    startActivity(intent);
                }
                break;
        }
    }

}
