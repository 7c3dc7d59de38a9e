/*
 * Hosts the approval screen: a five-page tab pager of approval lists, a paged icon grid for
 * starting an approval, a time/type filter panel, and a reminder dialog that can keep the user on
 * the screen. onCreate wires the tab strip and list fragments, sizes the icon area, and asks the
 * server for a pending reminder. onResume repeats that request and recomputes the tab underline
 * width. Every network reply arrives in onSuccess and is routed by its request code to a parser
 * that fills adapter lists or builds pager pages. The toolbar back button and the hardware back
 * key both check the reminder state in isRemind and mAlert before leaving.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.mobile.cloudcubic.home.coordination.process.fragment.FragmentApprovalAll;
import com.mobile.cloudcubic.home.coordination.process.fragment.FragmentApprovalIssued;
import com.mobile.cloudcubic.home.coordination.process.fragment.FragmentApprovalPending;
import com.mobile.cloudcubic.home.coordination.process.fragment.FragmentApprovalReceived;
import com.mobile.cloudcubic.home.coordination.process.widget.GridFragment;
import com.mobile.cloudcubic.home.coordination.process.widget.Model;
import com.mobile.cloudcubic.home.coordination.process.widget.SimplePageAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own tab pager, to clicks on tabs, buttons and filter controls, to the filter tab
 * buttons of ScreenTermTabView, and to item clicks of the time list, whose handler is empty.
 */
public class ApprovalActivity extends BaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, ScreenTermTabView.onScreenTabCick, AdapterView.OnItemClickListener {
    /**
     * Underline under the tab labels; its width is one fifth of the screen, and its left margin
     * follows the pager while swiping.
     */
    private ImageView mTabLineIv;
    private LinearLayout mTabAllLl, mTabPendingLl, mTabLssuedLl, mTabReceivedLl, mTabCopyWorkLl;//tab栏
    private ViewPager mPager;
    private TextView mTabAllTv, mTabPendingTv, mTabLssuedTv, mTabReceivedTv, mTabCopyWorkTv;
    private List<Fragment> mFragmentList;
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Pixel width read in onResume; it is the base for the underline's width and margin.
     */
    private int screenWidth;
    /**
     * Last tab page settled on; onPageScrolled uses it to tell which way the user is dragging.
     */
    private int currentIndex;

    /**
     * Pager of icon grid pages used to launch a new approval; it is separate from mPager, which
     * holds the approval lists.
     */
    private ViewPager vp;
    private View cancleView;//取消发起审批弹窗
    private Button canlceBtn;
    private Button approvalBt;
    private RelativeLayout gridRela;

    /**
     * Grid pages for vp, appended in setMobileContent.
     */
    private List<Fragment> fragments;
    private SimplePageAdapter pageAdapter;
    /**
     * pageCount is the number of grid pages at eight icons per page, set in setMobileContent;
     * newWidth is the dot size in pixels, scaled from a 1080-pixel-wide design.
     */
    private int pageCount, timeId, width, newWidth;
    /**
     * Icons for starting an approval, filled from the reply with code 357.
     */
    private ArrayList<Model> modelList;
    private RelativeLayout mListRela;
    private ListView mTypeList;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    private View mViewList;
    private LinearLayout layoutDots;
    private ImageView[] mDots;
    private FrameLayout imgRela;
    /**
     * isScreen1 and isScreen4 are 1 while the time or type filter panel is open, and at most one
     * of them is 1 at a time; isRemind is 1 when the server reports an approval to remind about.
     */
    private int isScreen1, isScreen4, isRemind;//是否点击了筛选

    private AllCustomerScreenAdapter mTypeAdapter;
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private ChangeScreenAdapter mScreenAdapter;
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();

    /**
     * Selection being edited in the type panel; the same map instance is handed to mTypeAdapter,
     * cleared by the clear button and copied on submit.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    /**
     * Snapshot of selectId taken when the filter is submitted, so later edits in the panel don't
     * change it.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    private ScreenTermTabView tabBtn;
    /**
     * Reminder dialog, built once on the first reminder reply and then reused; it is shown only
     * when the user tries to leave.
     */
    private AlertDialog mAlert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the app-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        // Must run before initDatas, because initFragement sets the adapter on the mPager found
        // here.
        initView();
        this.vp = (ViewPager) findViewById(R.id.approval_icon_viewpager);
        this.cancleView = findViewById(R.id.cancle_view);
        this.canlceBtn = (Button) findViewById(R.id.canlce_btn);
        this.approvalBt = (Button) findViewById(R.id.launch_approval_bt);
        this.gridRela = (RelativeLayout) findViewById(R.id.grid_rela);
        this.layoutDots = (LinearLayout) findViewById(R.id.dotLayout);
        this.imgRela = (FrameLayout) findViewById(R.id.img_rela);

        this.cancleView.setOnClickListener(this);
        this.canlceBtn.setOnClickListener(this);
        this.approvalBt.setOnClickListener(this);

        // The cast assumes img_rela sits in a LinearLayout; any other parent type would throw
        // ClassCastException. The area gets 35 percent of the height DynamicView reports.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imgRela.getLayoutParams();
        linearParams.height = (int) (DynamicView.dynamicHeight(this) * 0.35f);
        imgRela.setLayoutParams(linearParams);

        fragments = new ArrayList<Fragment>();//fragment装载的容器
        width = getResources().getDisplayMetrics().widthPixels;
        // Dot size scales 40 design pixels by width/1080 to six decimals: on a 720-pixel screen,
        // 720/1080 = 0.666667, and 40 × 0.666667 truncates to 26; on a 1080-pixel screen it stays
        // 40.
        newWidth = (int) (40 * divideWidth(width, 1080, 6));
        initDatas();//生成数据

        // Keeps up to four grid pages on each side alive, so their fragments aren't rebuilt while
        // swiping.
        vp.setOffscreenPageLimit(4);//设置缓存数目
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The modulo keeps the index inside mDots; pageCount is set together with vp's
                // adapter in setMobileContent.
                setCurrentDot(i % pageCount);//更换小圆点图标
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setSettingTable(1, 1, 0, 0);
        // Only the first two slots get labels, and their taps arrive in tabLeft and tabCenter;
        // tabRight and tabRight1 are left empty.
        tabBtn.setContent("时间", "类型", "", "");
        tabBtn.setOnTabClick(this);
        initScreenView();
        // Asks whether there is an approval to remind about; the reply comes back to onSuccess
        // under code 20872.
        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=getremindworkflow", 20872, this);
    }

    //初始化筛选
    private void initScreenView() {
        // Binds the filter panel. The time list shows mScreenList through ChangeScreenAdapter, and
        // the grouped type list shows mScreenTypeEntity and selectId through
        // AllCustomerScreenAdapter. Both stay empty until their replies are parsed.
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = findViewById(R.id.type_list);
        mTypeChildView = findViewById(R.id.typechild_view);
        mClearScreenTx = findViewById(R.id.clear_screen_tx);
        mSubmitBtn = findViewById(R.id.submit_btn);

        mTypeChildView = findViewById(R.id.typechild_view);
        mTypeChildList = findViewById(R.id.typechild_list);

        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mTypeAdapter = new AllCustomerScreenAdapter(ApprovalActivity.this, this.mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(ApprovalActivity.this, this.mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        //如果是从搜索界面过来的，关键字不为空，则直接搜索一次
        if (!TextUtils.isEmpty(getIntent().getStringExtra("searchStr"))) {
            // A search string passed in by the caller is pushed into the all-approvals list
            // through a static setter, with empty start and end times.
            FragmentApprovalAll.setSreen(getIntent().getStringExtra("searchStr"), "", "");
        }
    }

    //设置是否状态
    private void setClearNumberScreen(int a, int b) {
        // Setting one flag always resets the other, so opening one filter panel marks the other as
        // closed.
        isScreen1 = a;
        isScreen4 = b;
    }

    @Override
    public void tabLeft() {
        // Works as a toggle. With both flags at 0, tapping 时间 shows the panel and sets (1,0), and
        // tapping 时间 again hides it and clears the tab style. Tapping 类型 while 时间 is open finds
        // isScreen4 = 0, so the panel stays visible, switches content, and the flags become (0,1).
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() {
        // Same toggle as tabLeft, but it shows the type list and tracks its state in isScreen4.
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 1);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    @Override
    public void tabRight() {

    }

    @Override
    public void tabRight1() {

    }

    //生成数据
    private void initDatas() {
        // Starts a fresh icon list and rebuilds the five list fragments; the submit button also
        // calls this to reload the lists after filtering.
        modelList = new ArrayList<>();
        initFragement();
    }

    //初始化控件
    private void initView() {
        mTabAllLl = (LinearLayout) findViewById(R.id.approval_all_linear);
        mTabPendingLl = (LinearLayout) findViewById(R.id.approval_pending_linear);
        mTabLssuedLl = (LinearLayout) findViewById(R.id.approval_lssued_linear);
        mTabReceivedLl = (LinearLayout) findViewById(R.id.approval_received_linear);
        mTabCopyWorkLl = (LinearLayout) findViewById(R.id.approval_copywork_linear);
        mTabAllTv = (TextView) findViewById(R.id.approval_all);
        mTabPendingTv = (TextView) findViewById(R.id.approval_pending);
        mTabLssuedTv = (TextView) findViewById(R.id.approval_lssued);
        mTabReceivedTv = (TextView) findViewById(R.id.approval_received);
        mTabCopyWorkTv = (TextView) findViewById(R.id.approval_copywork);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);

        mTabAllLl.setOnClickListener(this);
        mTabPendingLl.setOnClickListener(this);
        mTabLssuedLl.setOnClickListener(this);
        mTabReceivedLl.setOnClickListener(this);
        mTabCopyWorkLl.setOnClickListener(this);
    }

    private void initFragement() {
        // Each call creates new fragment instances and a new adapter, so the lists start over. The
        // fifth page reuses the received-list fragment class, created through newInstance with 1
        // instead of the default constructor.
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(new FragmentApprovalAll());
        mFragmentList.add(new FragmentApprovalPending());
        mFragmentList.add(new FragmentApprovalIssued());
        mFragmentList.add(new FragmentApprovalReceived());
        mFragmentList.add(FragmentApprovalReceived.newInstance(1));
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // A limit of 5 is above the four neighbours any page can have, so all five list fragments
        // stay alive once created.
        mPager.setOffscreenPageLimit(5);
        // The activity itself listens, so its onPageSelected and onPageScrolled drive the tab
        // colors and the underline.
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed here so that screenWidth is set before any swipe reaches onPageScrolled.
        initTabLineWidth();
        // Sent again on every return to the screen, so isRemind and the dialog text follow the
        // latest server state.
        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=getremindworkflow", 20872, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Hides the loading dialog for every reply, then routes by request code. Code 732 fills
        // the time list, 355 fills the type list, 357 rebuilds the list fragments and the icon
        // grid, and 20872 handles the reminder.
        setLoadingDiaLog(false);
        if (code == 732) {
            mScreenBind(result);
        } else if (code == 355) {
            mScreenTypeBind(result);
        } else if (code == 357) {
            initFragement();
            setMobileContent(result);
        } else if (code == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            // A non-200 reply shows the server's msg as a toast and leaves isRemind unchanged.
            if (json.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(json.getString("data"));
                isRemind = jsonObject.getIntValue("isRemind");
                JSONObject remindObj = JSON.parseObject(jsonObject.getString("remindObj"));
                // The dialog is configured but not shown here; onBackClick and onKeyDown show it
                // when the user tries to leave while isRemind is 1.
                if (isRemind == 1) {
                    if (mAlert == null) {
                        mAlert = new AlertDialog(this).builder();
                    }
                    // The dialog is not cancelable, so the user must pick a button. 马上处理 opens the
                    // reminded approval by its remindWorkFlow id with isremind = 1 and keeps this
                    // screen. 稍后处理 closes this screen.
                    mAlert.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(remindObj.getString("remindMsg"))
                            .setCancelable(false).setPositiveButton("马上处理", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ApprovalActivity.this, ApprovalDetailsNewActivity.class);
                            intent.putExtra("isremind", 1);
                            intent.putExtra("id", remindObj.getIntValue("remindWorkFlow"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("稍后处理", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }

            } else {
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // Clears the loading dialog for any failed request and leaves the error display to Config.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Layout holding every view looked up in this class.
        setContentView(R.layout.home_coordination_process_approval_activity);
    }

    @Override
    protected String setTitleString() {
        return "审批";
    }

    @Override
    protected void onBackClick(View v) {
        // With a pending reminder, leaving is replaced by showing the dialog, whose negative
        // button finishes. If no reminder reply has built mAlert, the screen simply closes.
        if (isRemind == 1) {
            if (mAlert == null) {
                finish();
            } else {
                mAlert.show();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens search with request code 294, and the result arrives in onActivityResult. Passing
        // 0, 0 turns off the transition animation.
        Intent intent = new Intent(this, ApprovalSearchActivity.class);
        startActivityForResult(intent, 294);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 338 from the search screen counts. The terms go to a static setter on
        // the fragment class that matches the visible page. Pages 3 and 4 share
        // FragmentApprovalReceived and are told apart by the last argument, 0 or 1.
        if (requestCode == 294 && resultCode == 338) {
            if (mPager.getCurrentItem() == 0) {
                FragmentApprovalAll.setSreen(data.getStringExtra("searchStr"), data.getStringExtra("starttime"), data.getStringExtra("endtime"));
            } else if (mPager.getCurrentItem() == 1) {
                FragmentApprovalPending.setSreen(data.getStringExtra("searchStr"), data.getStringExtra("starttime"), data.getStringExtra("endtime"));
            } else if (mPager.getCurrentItem() == 3) {
                FragmentApprovalReceived.setSreen(data.getStringExtra("searchStr"), data.getStringExtra("starttime"), data.getStringExtra("endtime"), 0);
            } else if (mPager.getCurrentItem() == 4) {
                FragmentApprovalReceived.setSreen(data.getStringExtra("searchStr"), data.getStringExtra("starttime"), data.getStringExtra("endtime"), 1);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approval_all_linear:
                // Tab clicks only move the pager; the colors and underline then update in
                // onPageSelected and onPageScrolled.
                mPager.setCurrentItem(0);
                break;
            case R.id.approval_pending_linear:
                mPager.setCurrentItem(1);
                break;
            case R.id.approval_lssued_linear:
                mPager.setCurrentItem(2);
                break;
            case R.id.approval_received_linear:
                mPager.setCurrentItem(3);
                break;
            case R.id.approval_copywork_linear:
                mPager.setCurrentItem(4);
                break;
            case R.id.cancle_view:
                gridRela.setVisibility(View.GONE);
                break;
            case R.id.canlce_btn:
                gridRela.setVisibility(View.GONE);
                break;
            case R.id.launch_approval_bt:
                Intent intent = new Intent(this, InitiateApprovalListActivity.class);
                startActivity(intent);
                break;
            case R.id.clear_screen_tx:
                // Resets every option of every type group to state 0 and empties selectId. The
                // panel stays open, and mSubmitSelectId keeps the last submitted selection.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // Copies the pending selection, reloads the list fragments through initDatas, then
                // closes the panel and resets both flags.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                initDatas();
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.list_view:
                // A tap on list_view closes the panel without applying the selection.
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel; otherwise it follows the same reminder rule as
        // onBackClick. Returning false without calling super means the default back handling never
        // runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                if (isRemind == 1) {
                    if (mAlert == null) {
                        finish();
                    } else {
                        mAlert.show();
                    }
                } else {
                    finish();
                }
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void mScreenBind(String json) {
        // Fills the time options from data.rows, each with state 0 and an empty userList. The list
        // is cleared only after status 200, so a failed reply keeps the old options and shows msg.
        JSONObject jsonOBJ = Utils.jsonIsTrue(json);
        if (jsonOBJ.getIntValue("status") == 200) {
            JSONObject dataObj = JSON.parseObject(jsonOBJ.getString("data"));
            mScreenList.clear();
            JSONArray array = JSON.parseArray(dataObj.getString("rows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = JSON.parseObject(array.get(i).toString());
                    if (obj != null) {
                        ChangeScreen mEntity = new ChangeScreen();
                        mEntity.id = obj.getIntValue("id");
                        mEntity.name = obj.getString("name");
                        mEntity.state = 0;
                        mEntity.userList = new ArrayList<>();
                        mScreenList.add(mEntity);
                    }
                }
            }
            mScreenAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortCenterToast(this, jsonOBJ.getString("msg"));
        }
    }

    //类型筛选
    public void mScreenTypeBind(String json) {
        // Cleared before the status check, so a non-200 reply leaves the type panel empty and
        // shows no message.
        mScreenTypeEntity.clear();
        JSONObject jsonOBJ = Utils.jsonIsTrue(json);
        if (jsonOBJ.getIntValue("status") == 200) {
            JSONObject dataObj = JSON.parseObject(jsonOBJ.getString("data"));
            JSONArray array = JSON.parseArray(dataObj.getString("rows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = JSON.parseObject(array.get(i).toString());
                    if (obj != null) {
                        AllCustomerEntity mEntity = new AllCustomerEntity();
                        mEntity.name = obj.getString("typeName");
                        // The group number defaults to 3 and is 1 for the group named 参与活动.
                        mEntity.number = 3;
                        if (obj.getString("typeName").equals("参与活动")) {
                            mEntity.number = 1;
                        }
                        mEntity.mScreenList = new ArrayList<>();
                        // Each group's formRows become options keyed by workFlowFromId, with
                        // formName as the label; a group without formRows keeps an empty option
                        // list.
                        JSONArray tagArray = JSON.parseArray(obj.getString("formRows"));
                        if (tagArray != null) {
                            for (int j = 0; j < tagArray.size(); j++) {
                                JSONObject tagObj = JSON.parseObject(tagArray.get(j).toString());
                                if (tagObj != null) {
                                    ChangeScreen enity = new ChangeScreen();
                                    enity.id = tagObj.getIntValue("workFlowFromId");
                                    enity.name = tagObj.getString("formName");
                                    enity.state = 0;
                                    mEntity.mScreenList.add(enity);
                                }
                            }
                        }
                        mScreenTypeEntity.add(mEntity);
                    }
                }
            }
        }
        // Runs whatever the status, so the panel always reflects the cleared or refilled list.
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    //解析审批表单
    private void setMobileContent(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            JSONObject dataObject = JSON.parseObject(json.getString("data"));
            JSONArray childArray = JSON.parseArray(dataObject.getString("rows"));
            if (childArray != null && childArray.size() > 0) {
                for (int i = 0; i < childArray.size(); i++) {
                    JSONObject object = JSON.parseObject(childArray.get(i).toString());
                    // Each row becomes a Model keyed by its id as text, carrying the form id, its
                    // count and the icon value. Rows are appended to modelList, which only
                    // initDatas replaces.
                    Model model = new Model(object.getIntValue("id") + "", object.getString("formName"));
                    model.fromId = object.getIntValue("workFlowFromId");
                    model.workFlowInfoCount = object.getIntValue("workFlowInfoCount");
                    model.icon = object.getString("icon");//图标
                    modelList.add(model);
                }
            }
            int itemCount = modelList.size();//获取返回数据条数
            //计算总共有pageCount页
            if (itemCount % 8 == 0) {
                pageCount = itemCount / 8;
            } else {
                pageCount = itemCount / 8 + 1;
            }
            for (int i = 0; i < pageCount; i++) {
                // Each page gets its own index and the whole modelList.
                GridFragment dynamicGridDemoFragment = GridFragment.newInstance(i, modelList);
                fragments.add(dynamicGridDemoFragment);
            }
            pageAdapter = new SimplePageAdapter(getSupportFragmentManager(), fragments);
            vp.setAdapter(pageAdapter);
            initDots();
        } else {
            // A failed reply shows msg in a dialog box rather than a toast.
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // All five labels go back to the gray color first, then the selected one gets wuse37;
        // currentIndex is stored for onPageScrolled.
        resetTextView();
        switch (arg0) {
            case 0:
                mTabAllTv.setTextColor(getResources().getColor(R.color.wuse37));
                break;
            case 1:
                mTabPendingTv.setTextColor(getResources().getColor(R.color.wuse37));
                break;
            case 2:
                mTabLssuedTv.setTextColor(getResources().getColor(R.color.wuse37));
                break;
            case 3:
                mTabReceivedTv.setTextColor(getResources().getColor(R.color.wuse37));
                break;
            case 4:
                mTabCopyWorkTv.setTextColor(getResources().getColor(R.color.wuse37));
                break;
        }
        currentIndex = arg0;
    }

    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        RelativeLayout.LayoutParams tabLineLayoutParams = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Uses integer division, so on a 1080-pixel screen the underline is 216 pixels wide.
        tabLineLayoutParams.width = screenWidth / 5;
        mTabLineIv.setLayoutParams(tabLineLayoutParams);
    }

    private void resetTextView() {
        mTabAllTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        mTabPendingTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        mTabLssuedTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        mTabReceivedTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        mTabCopyWorkTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        RelativeLayout.LayoutParams tabLineLayoutParams = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The loop only matches i = currentIndex. If the pager reports that page, the drag goes
        // toward the next tab and the margin grows from currentIndex × width. If it reports the
        // page before, the drag goes back and the margin shrinks. With screenWidth 1080 and
        // currentIndex 1, offset 0.5 on page 1 gives 0.5 × 216 + 216 = 324, and offset 0.75 on
        // page 0 gives -0.25 × 216 + 216 = 162. Other cases leave the margin unchanged.
        for (int i = 0; i < 5; i++) {
            if (currentIndex == i && arg0 == i) {
                tabLineLayoutParams.leftMargin = (int) (arg1 * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5));
                break;
            } else if (currentIndex == i && arg0 == i - 1) {
                tabLineLayoutParams.leftMargin = (int) (-(1 - arg1) * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5));
                break;
            }
        }
        mTabLineIv.setLayoutParams(tabLineLayoutParams);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    public double divideWidth(int d1, int d2, int num) {
        // Going through Double.toString gives the BigDecimal the plain decimal value of the int.
        // The quotient is rounded half-up to num decimal places, so 720/1080 with num 6 gives
        // 0.666667. A zero d2 throws ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.divide(b2, num, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    //在LinearLayout中动态添加小圆点
    private void initDots() {
        // Builds one dot per grid page, newWidth pixels square, and appends it to layoutDots; the
        // first dot starts selected when there is at least one page.
        mDots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            //循环加入点点
            ImageView img = new ImageView(this);
            img.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newWidth));
            img.setImageResource(R.drawable.icon_paging);
            layoutDots.addView(img);
            mDots[i] = img;
        }
        //初始定位在第一个位置
        if (mDots.length > 0) {
            mDots[0].setImageResource(R.drawable.icon_paging_selector);
        }
    }

    //设置当前界面的点点
    private void setCurrentDot(int position) {
        // Returns early when called before initDots has created the dots. Otherwise the dot at
        // position gets the selected image and all others get the plain one.
        if (mDots == null)
            return;
        for (int i = 0; i < mDots.length; i++) {
            if (i == position) {
                mDots[i].setImageResource(R.drawable.icon_paging_selector);
            } else {
                mDots[i].setImageResource(R.drawable.icon_paging);
            }
        }
    }
}
