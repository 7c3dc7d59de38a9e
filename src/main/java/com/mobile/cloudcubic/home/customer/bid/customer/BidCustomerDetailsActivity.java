/*
 * Shows one bid customer's details: a header with the name and the filler's contact, links to
 * other screens, and a two-page ViewPager (other info, liaison). Above the pages sit generated tab
 * labels with a sliding indicator. onCreate reads clientId, then builds the tabs and fragments.
 * Every onResume reloads the header with a GET whose response comes back to onSuccess under
 * request code 355 and is parsed by setContent. setContent stores isEdit, isPtojectCreate and
 * msgStr, which the top-right action sheet in onIntentClick reads, so the sheet reflects the last
 * successful load. Tab taps, page drags and page selection keep the indicator margin, the tab
 * scroll position and the highlighted label in step.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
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
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.batch.SwitchoverCompanyActivity;
import com.mobile.cloudcubic.home.customer.bid.BidTrackingLogActivity;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidCustomerLiaisonFragment;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidCustomerOtherFragment;
import com.mobile.cloudcubic.home.customer.bid.project.NewBidProjectApprovalDefinedAddActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class BidCustomerDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView mNameTv; //客户名称
    private TextView mProjectTv;//填报人
    private LinearLayout lineCall;
    private TextView mClientinfoTx;//客户资料
    private TextView mFollowTx; //跟踪日志

    /**
     * The order here must match mFragmentList: label i is built from entry i and its tap selects
     * page i.
     */
    private List<EntityType> entityList = new ArrayList<EntityType>();
    private LinearLayout horizonLinear;
    private RelativeLayout mTabLineIv;
    private ViewPager mPager;
    private HorizontalScrollView horizonScroll;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private String mCustomerMobile; // 填报人手机号
    /**
     * With two tabs and a value of 5, the labels fill only two fifths of screenWidth.
     */
    private int index = 5; // 一屏宽度按此数量划分 tab
    /**
     * Starts at 0 to match the first page, and is updated only in onPageSelected.
     */
    private int currentIndex;//当前选中的位置
    private int screenWidth; //获取打开应用时的手机 的宽
    private int offset = 0; //移动后的位移 (主要用于操作滚动条)
    private int scrollViewWidth = 0;//获取滚动条的宽
    private int clientId; //客户ID
    /**
     * Every generated tab label gets this same id. onClick matches it by the literal 100000003, so
     * changing one without the other stops tab taps from switching pages.
     */
    int tabViewId = 100000003;
    private int isEdit; //0 不可编辑 1可编辑
    private String msgStr; //操作错误的提示文本
    private int isPtojectCreate; //是否符合立项角色 1是 0否
    /**
     * Sent as 0 on the first detail request and as 1 on every later reload.
     */
    private int mRefresh;//强制刷缓存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        // Defaults to 0 when the caller passes no clientId; the title override applies only when a
        // non-empty title is given.
        clientId = getIntent().getIntExtra("clientId", 0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mNameTv = findViewById(R.id.tv_name);
        mProjectTv = findViewById(R.id.tv_project);
        lineCall = (LinearLayout) findViewById(R.id.line_call);
        lineCall.setOnClickListener(this);
        mClientinfoTx = (TextView) findViewById(R.id.clientinfo_tx);
        mClientinfoTx.setOnClickListener(this);
        mFollowTx = (TextView) findViewById(R.id.follow_tx);
        mFollowTx.setOnClickListener(this);
        findViewById(R.id.transfer_company_tx).setOnClickListener(this);
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (RelativeLayout) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        // Both entries carry the same clientId and differ only in sortId and title. The matching
        // fragments are created separately in initFragment, so a new tab here needs a fragment
        // added there in the same position.
        EntityType entityType = new EntityType();
        entityType.id = clientId;
        entityType.sortId = 0;
        entityType.title = "其他信息";
        entityList.add(entityType);
        EntityType entityType1 = new EntityType();
        entityType1.id = clientId;
        entityType1.sortId = 1;
        entityType1.title = "外联人信息";
        entityList.add(entityType1);
        // initTabLineWidth runs first so that screenWidth and every label view exist before any
        // pager callback reads them.
        initTabLineWidth(entityList.size() );
        initFragment(entityList.size() );
    }

    /**
     * 碎片控制类
     */
    private void initFragment(int count) {
        mFragmentList.add(BidCustomerOtherFragment.newInstance(clientId));
        mFragmentList.add(BidCustomerLiaisonFragment.newInstance(clientId));
        //创建适配器
        AppFragmentAdapter mAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        // With count 2, both pages are kept alive when the other one is shown.
        mPager.setOffscreenPageLimit(count);//这里是多个页面的意思
        //ViewPager页面切换监听
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLoadingDiaLog(true);
        // Request code 355 routes the response to setContent in onSuccess.
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=detail&clientId="+clientId+"&mRefresh="+mRefresh,355,this);
        // Set after the URL is built, so only the first load of this activity instance sends
        // mRefresh=0.
        mRefresh = 1;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog is hidden for every request code before dispatching.
        setLoadingDiaLog(false);
        switch (requestCode) {
            case 355:
                setContent(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidcustomerdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "客户详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The sheet can't be dismissed by tapping outside it. isPtojectCreate and isEdit hold 0
        // until a load succeeds, so until then only the edit item appears, and it shows the alert
        // instead of opening the editor.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        if (isPtojectCreate == 1) {
            dialog.addSheetItem("新增立项项目", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(BidCustomerDetailsActivity.this, NewBidProjectApprovalDefinedAddActivity.class)
                                    .putExtra("number", "2").putExtra("clientId", clientId));
                        }
                    });
        }
        dialog.addSheetItem("编辑客户资料", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (isEdit == 0) {
                            DialogBox.alert(BidCustomerDetailsActivity.this, msgStr);
                        } else {
                            Intent intent = new Intent(BidCustomerDetailsActivity.this, BidCustomerDefinedEditActivity.class);
                            intent.putExtra("clientId", clientId);
                            startActivity(intent); //编辑客户资料
                        }
                    }
                });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_call: //手机号码
                // Dials the number that setContent last stored from businessManagerMobile.
                DialPhoneConstants.getInstance().setDial(this, mCustomerMobile);
                break;
            case R.id.clientinfo_tx:// 客户资料
                Intent intentc = new Intent(this, BidCustomerDetailsDatumActivity.class);
                intentc.putExtra("type", 1); //1:其他资料界面
                intentc.putExtra("clientId", clientId);
                startActivity(intentc);
                break;
            case R.id.follow_tx:// 跟踪日志
                startActivity(new Intent(this, BidTrackingLogActivity.class).putExtra("clientId", clientId).putExtra("logType", 1));
                break;
            case R.id.transfer_company_tx:// 切换公司
                Intent intent = new Intent(this, SwitchoverCompanyActivity.class);
                // The batch change-branch endpoint is reused with a single customer, whose id is
                // passed as a string in ids.
                intent.putExtra("requestUrl", "/mobileHandle/client/myclientList.ashx?action=batchchangebranch");
                intent.putExtra("ids", "" + clientId);
                intent.putExtra("title", "转移公司");
                intent.putExtra("bidSwitch", 1);
                intent.putExtra("bidType", 1);
                startActivity(intent);
                break;

            case 100000003: // tab 标签
                // The tag set in initTabLineWidth is the page index of the tapped label.
                Integer tag = (Integer) v.getTag();
                mPager.setCurrentItem(tag);
                break;
            default:
                break;
        }
    }

    // 监听PagerView 的滑动方法
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator follows the finger as a fraction of one tab width w = screenWidth / index.
        // When dragging forward from the current tab, the margin is offset·w + currentIndex·w.
        // When dragging back (position is currentIndex − 1), it is −(1 − offset)·w +
        // currentIndex·w. Example: with screenWidth 1050, w is 210. For currentIndex 0 and offset
        // 0.5 the margin is 105. For currentIndex 1, position 0 and offset 0.25 it is −157.5 + 210
        // = 52.5, which the int cast makes 52. If neither case matches, the old margin is
        // reapplied unchanged.
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams(); //获取当前布局的参数
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {//被选择的一项
            if (currentIndex == i && position == i) {
                mParams.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {
                mParams.leftMargin = (int) (-   (1 - positionOffset)         * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(mParams);
    }

    // 选中页面时滚动标签栏并高亮对应标签
    @Override
    public void onPageSelected(int position) {
        // If the label's right edge is past the visible area, this scrolls right by the overflow.
        // If its left edge is then left of offset, it scrolls back to that edge. offset is
        // advanced by the same amount, so the second check uses the target position. Example: with
        // a view width of 1000, scrollX 0 and a label right edge of 1200, it scrolls by 200. If
        // the label's left edge is 990, that is past the new offset of 200, so there is no left
        // scroll.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        TextView childAt = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < childAt.getRight()) {
            horizonScroll.smoothScrollBy(childAt.getRight() - (scrollViewWidth + offset), 0);
            offset += childAt.getRight() - (scrollViewWidth + offset);
        }
        if (offset > childAt.getLeft()) {
            horizonScroll.smoothScrollBy(childAt.getLeft() - offset, 0);
            offset += childAt.getLeft() - offset;
        }
        // All labels are greyed and then only the selected one is tinted. currentIndex is updated
        // last, so later onPageScrolled calls anchor on the new tab.
        resetTextView();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        textView.setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Tab descriptor; title becomes the label text in initTabLineWidth.
     */
    public class EntityType {
        public int id;
        public int sortId;
        public String title;
    }

    /**
     * 初始化导航栏
     */
    private void initTabLineWidth(int sum) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The usable width is the display width minus 10dp. For example, if 10dp is 30px on a
        // 1080px display, screenWidth is 1050 and the indicator and each label are 210px wide.
        screenWidth = dm.widthPixels - Utils.dp2px(this, 10);//获取手机的宽
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams(); //获取当前布局的参数
        mParams.width = screenWidth / index;//动态设置指示条的宽
        mTabLineIv.setLayoutParams(mParams);
        for (int i = 0; i < sum; i++) {
            TextView textView = new TextView(this);
            textView.setId(tabViewId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // Only the first label starts tinted, matching page 0 being shown first.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            textView.setLayoutParams(layoutParams);
            // The tag is the page index that onClick passes to the pager.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * 重置textView
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView textView = (TextView) horizonLinear.getChildAt(i);
            textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * 设置头部视图
     */
    private void setContent(String msg) {
        // On a non-200 status, the server's msg is shown and the header texts and permission flags
        // keep their previous values.
        JSONObject object = Utils.jsonIsTrue(msg);
        if (object.getIntValue("status") == 200) {
            JSONObject object1 = JSON.parseObject(object.getString("data"));
            mCustomerMobile = object1.getString("businessManagerMobile");
            mNameTv.setText(object1.getString("clientname"));//头部视图
            // The header line joins the filler's name and mobile number with a space after the
            // "填报人：" label.
            mProjectTv.setText("填报人：" + object1.getString("businessManagerStr") + " " + object1.getString("businessManagerMobile"));
            isEdit = object1.getIntValue("isEdit");
            isPtojectCreate = object1.getIntValue("isPtojectCreate");
            msgStr = object1.getString("msgStr");
        } else {
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionUtils, which reports grants through mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }


    /**
     * 调用权限申请回调方法
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    ToastUtils.showShortCenterToast(BidCustomerDetailsActivity.this, "权限获取成功，请重新点击拨号");
                    break;
            }
        }
    };

}
