/*
 * Hosts two approval lists as fragments in one container, plus a filter panel built from server
 * data. MineApprovalFragment sits behind allCb and is added at start; MineApplyFragment sits
 * behind mineCb and is created on the first switch. The title's operation icon loads filter groups
 * for the current tab (request 357). The user ticks options tracked in selectId, and submit turns
 * them into intent extras handed straight to the visible fragment's onActivityResult. Each resume
 * registers a receiver that switches to the apply tab and polls for a reminder (request 20872),
 * which may show a blocking dialog. Back closes the filter panel before it closes the screen.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.fragment.MineApplyFragment;
import com.mobile.cloudcubic.home.coordination.process.fragment.MineApprovalFragment;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;

public class ApprovalHomeActivity extends BaseFragmentObjectActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private RadioButton allCb, mineCb;
    private ImageView addIv;
    private Fragment allFragment, mineFragment;
    /**
     * Used for every add, hide and show of the two fragments in initData and onCheckedChanged.
     */
    private FragmentManager manager = getSupportFragmentManager();

    private LinearLayout mTypeChildView;
    private ScrollView mScrollView;
    private ListViewScroll mTypeChildList;
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    /**
     * Backing list for mTypeAdapter, refilled in place by mScreenTypeBind so the adapter keeps the
     * same instance.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
    private AllCustomerScreenAdapter mTypeAdapter;//内容筛选条件适配器
    /**
     * Shared with mTypeAdapter as the working selection. Clear and onIntentClick empty it, and
     * submit reads it by the group title keys.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>(); // 存储选中状态的id(筛选项)
    /**
     * Snapshot taken on submit, so edits to selectId after submitting don't change what was sent.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>(); // 最后提交的选中id(筛选项)
    /**
     * Set from each reminder response; only the value 1 shows the reminder dialog.
     */
    private int isRemind;
    /**
     * Built once and reused, so repeated reminder responses reconfigure the same dialog.
     */
    private AlertDialog mAlert = null;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approvalhome_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_screen);
        setOperationImage1(R.mipmap.icon_all_search_sel);// 设置标题右图标
        // A non-empty "title" extra replaces the default title from setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        try {
            // A missing dataCount extra reads as 0, so the flag is 1 only when the launch carried
            // a positive count.
            if (getIntent().getIntExtra("dataCount", 0) > 0) {
                SharePreferencesUtils.setBasePreferencesInteger(this, "isFromMainApproval", 1);
            } else {
                SharePreferencesUtils.setBasePreferencesInteger(this, "isFromMainApproval", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initScreenView must run before any filter request, because mScreenTypeBind and
        // onIntentClick use the mTypeAdapter it creates.
        initView();
        initScreenView();
        initData();
    }

    private void initView() {
        addIv = (ImageView) findViewById(R.id.iv_add);
        allCb = (RadioButton) findViewById(R.id.cb_all);
        mineCb = (RadioButton) findViewById(R.id.cb_mine);
        addIv.setOnClickListener(this);
        allCb.setOnCheckedChangeListener(this);
        mineCb.setOnCheckedChangeListener(this);
    }

    /**
     * Only the approval fragment is added here; the apply fragment is created on the first switch
     * to the mine tab.
     */
    private void initData() {
        /*** 首次进来展示，待审批列表 ****/
        allFragment = new MineApprovalFragment();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.line_space, allFragment);
        transaction.commit();
        //choiseType为1时切换审批列表的选中项
        try {
            // choiseType 1 asks the approval fragment to change its selected sub-tab; any
            // exception is only printed.
            if (getIntent().getIntExtra("choiseType", 0) == 1) {
                ((MineApprovalFragment) allFragment).setChoiseIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 294 is the code onIntentClick1 uses when searching from the approval tab. Every other
        // code, including 291 from the apply-tab search, goes to mineFragment.
        if (requestCode == 294) {
            allFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // 357 is the filter-list request from onIntentClick. The panel becomes visible only here,
        // after its data is bound.
        if (requestCode == 357) {
            mScreenTypeBind(result);
            mTypeChildView.setVisibility(View.VISIBLE);
        } else if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Only status 200 is handled; any other status shows the server's msg as a toast.
            if (json.getIntValue("status") == 200) {
                JSONObject objData = JSON.parseObject(json.getString("data"));
                isRemind = objData.getIntValue("isRemind");
                final JSONObject remindObj = JSON.parseObject(objData.getString("remindObj"));
                // setCancelable(false) forces a choice. "马上处理" opens ApprovalDetailsNewActivity
                // with isremind=1 and the remindWorkFlow id. "稍后处理" closes this whole screen.
                if (isRemind == 1) {
                    if (mAlert == null)
                        mAlert = new AlertDialog(this).builder();
                    mAlert.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(remindObj.getString("remindMsg"))
                            .setCancelable(false)
                            .setPositiveButton("马上处理", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ApprovalHomeActivity.this, ApprovalDetailsNewActivity.class);
                                    intent.putExtra("isremind", 1);
                                    intent.putExtra("id", remindObj.getIntValue("remindWorkFlow"));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("稍后处理", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ApprovalHomeActivity.this.finish();
                                }
                            });
                    mAlert.show();
                }
            } else {
                ToastUtils.showShortCenterToast(this,json.getString("msg"));
            }
        }
    }

    /**
     * Turns each entry of data.rows into a filter group named by moduleStr, with number fixed at
     * 3. Each entry of its chilModuleArr becomes an unselected option with id and str. For
     * example, a row with two children yields one group holding two options, both in state 0.
     */
    public void mScreenTypeBind(String result){
        // Cleared before the status check, so a non-200 or empty response leaves the panel with no
        // groups.
        mScreenTypeEntity.clear();
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            JSONObject object = JSON.parseObject(json.getString("data"));
            JSONArray array=JSON.parseArray(object.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = JSON.parseObject(array.get(i).toString());
                    if (obj!=null) {
                        AllCustomerEntity entity=new AllCustomerEntity();
                        entity.name=obj.getString("moduleStr");
                        entity.number=3;
                        entity.mScreenList=new ArrayList<>();
                        JSONArray childArray = JSON.parseArray(obj.getString("chilModuleArr"));
                        if (childArray != null && childArray.size() > 0){
                            for (int j = 0; j < childArray.size(); j++) {
                                JSONObject childObj = JSON.parseObject(childArray.get(j).toString());
                                if (childObj!=null){
                                    ChangeScreen changeScreen=new ChangeScreen();
                                    changeScreen.id=childObj.getIntValue("id");
                                    changeScreen.name=childObj.getString("str");
                                    changeScreen.state=0;
                                    entity.mScreenList.add(changeScreen);
                                }
                            }
                        }
                        mScreenTypeEntity.add(entity);
                    }
                }
            }
        }
        // Runs on every path, so the list always reflects the cleared or refilled data.
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * The title back button closes an open filter panel first and finishes the screen only when
     * the panel is hidden.
     */
    @Override
    protected void onBackClick(View v) {
        if (mTypeChildView.getVisibility()==View.VISIBLE){
            mTypeChildView.setVisibility(View.GONE);
        }else{
            finish();
        }
    }

    @Override
    protected void onIntentClick(View v) {
        // The icon toggles the panel. Opening it resets every option and the selection, scrolls to
        // the top, then fetches fresh groups for the current tab.
        if (mTypeChildView.getVisibility()==View.VISIBLE){
            mTypeChildView.setVisibility(View.GONE);
        }else{
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                    mScreenTypeEntity.get(i).mScreenList.get(j).state=0;
                }
            }
            selectId.clear();
            mTypeAdapter.notifyDataSetChanged();
            mScrollView.smoothScrollTo(0,0);
            setLoadingDiaLog(true);
            if (allCb.isChecked()){
                // Maps the fragment's selected sub-tab index, which must be 0 to 3, to the server
                // tabIndex. For example, approval index 2 sends tabIndex=3, and apply index 3
                // sends tabIndex=2.
                Integer[] allId={0,1,3,4};
                _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=filterlist&tabIndex=" + allId[((MineApprovalFragment) allFragment).getChoiseIndex()],357,this);
            }else{
                Integer[] mineId={5,6,7,2};
                _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=filterlist&tabIndex=" + mineId[((MineApplyFragment) mineFragment).getChoiseIndex()],357,this);
            }
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        // The search screen is opened with 291 from the apply tab and 294 from the approval tab;
        // onActivityResult routes its result by these codes. overridePendingTransition(0, 0)
        // removes the transition animation.
        if (mineCb.isChecked()) {
            startActivityForResult(new Intent(this, ApprovalSearchActivity.class), 291);
            overridePendingTransition(0, 0);
        } else {
            startActivityForResult(new Intent(this, ApprovalSearchActivity.class), 294);
            overridePendingTransition(0, 0);
        }
    }

    private void initScreenView() {
        mTypeChildView=(LinearLayout)findViewById(R.id.typechild_view);
        mScrollView=(ScrollView)findViewById(R.id.scroll_view);
        mClearScreenTx=(TextView)findViewById(R.id.clear_screen_tx);
        mSubmitBtn=(Button)findViewById(R.id.submit_btn);
        mTypeChildList=(ListViewScroll)findViewById(R.id.typechild_list);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        // The adapter gets the same list and map instances, so changes made here show after
        // notifyDataSetChanged.
        mTypeAdapter=new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_add:
                startActivity(new Intent(this, InitiateApprovalListActivity.class));
                break;
            // Clearing resets the options and the selection but leaves the panel open and sends
            // nothing.
            case R.id.clear_screen_tx://清除筛选条件
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state=0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn://提交请求
                // A group with no selection is sent as an empty string. The result is delivered by
                // calling the visible fragment's onActivityResult directly: request 291 for the
                // approval list and 292 for the apply list, both with result code 338.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                Intent intent = new Intent();
                intent.putExtra("state",mSubmitSelectId.get("审批状态") == null ? "" : mSubmitSelectId.get("审批状态"));
                intent.putExtra("type",mSubmitSelectId.get("审批类别") == null ? "" : mSubmitSelectId.get("审批类别"));
                intent.putExtra("form",mSubmitSelectId.get("审批表单") == null ? "" : mSubmitSelectId.get("审批表单"));
                if (allCb.isChecked()) {
                    allFragment.onActivityResult(291, 338, intent);
                } else {
                    mineFragment.onActivityResult(292, 338, intent);
                }
                mTypeChildView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two radio buttons are kept exclusive by hand. Checking one unchecks the other, which
        // re-enters this method with isChecked false and is ignored.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_all:// 切换显示审批列表
                    try {
                        mineCb.setChecked(false);
                        manager.beginTransaction().hide(mineFragment).show(allFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.cb_mine:// 切换显示我的申请列表
                    try {
                        allCb.setChecked(false);
                        // Once created, the apply fragment is only hidden and shown, so its state
                        // survives tab switches.
                        if (mineFragment == null) {//首次切换时才创建
                            mineFragment = new MineApplyFragment();
                            manager.beginTransaction()
                                    .add(R.id.line_space, mineFragment)
                                    .commit();
                        }
                        manager.beginTransaction()
                                .hide(allFragment)
                                .show(mineFragment)
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    /**
     * Runs on every return to the foreground, so the receiver is registered and the reminder is
     * checked again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        regFilter();
        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=getremindworkflow", 20872, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only after regFilter has run at least once.
        if (isRgeister) {
            unregisterReceiver(mReceiver);
        }
    }

    private boolean isRgeister;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An "Apply" broadcast checks the mine tab, which through onCheckedChanged creates or
            // shows the apply fragment.
            if (intent.getAction().equals("Apply")) {
                mineCb.setChecked(true);
            }
        }
    };

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Apply");
        registerReceiver(mReceiver, filter);
        isRgeister = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors onBackClick and is handled without calling super, so an
        // open panel closes instead of the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTypeChildView.getVisibility()==View.VISIBLE){
                mTypeChildView.setVisibility(View.GONE);
            }else{
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);// 默认返回键处理
    }

    /**
     * Default title, used unless a non-empty "title" extra was passed.
     */
    @Override
    protected String setTitleString() {
        return "审批";
    }
}
