package com.mobile.cloudcubic.home.project.change;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeInternalControlAdapter;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeManualInternalControlAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.AddRepairOrderAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
import com.mobile.cloudcubic.home.project.workers.ChoseStockDetailsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：增减项变更新增页面
 */
public class AddReduceChangeProjectActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, AddRepairOrderAdapter.AddCustomerItemClickListener {

    /**
     * Kept so that anonymous listeners and the touch handler can reach the activity as a Context
     * without qualifying this.
     */
    private Context context = this;

    /**
     * Radio-style icon pair for the "all into accounts" choice; pass_added_follow_up sets
     * isRuChange to 1 and no_pass_added_follow_up sets it back to 0.
     */
    private View noPassView;
    private View passView;
    /**
     * Starts at 0, so the labour list is shown and submitted until the user picks "all into
     * accounts"; uploadData sends an empty nkPerson when this is 1.
     */
    private int isRuChange;// 是否全部入账 0.否  1是

    /**
     * Icons for the two change-type options; which one starts selected comes from the isDefault
     * intent extra in init.
     */
    private View changeTypePassView;
    private View changeTypeNoPassView;
    /**
     * Submission is refused while this is still 2, so a caller that passes an isDefault other than
     * 0 or 1 forces the user to choose.
     */
    private int isChangeType;// 变更类型 0、1，2为未选择

    /**
     * Toggle icon for the no-customer-visible flag; each tap on no_customer_follow_up flips
     * noCustomerVisual and swaps this icon.
     */
    private View mNoCustomerView;
    /**
     * Sent as a string in uploadData under the noCustomerVisual key.
     */
    private int noCustomerVisual;// 0.否  1是

    private EditText remarkTv;
    private EditText inputChangeName;
    /**
     * Its text is sent unchanged as the change amount and is also the base of the cost-ratio
     * figure shown in mChangeProportionMoney.
     */
    private EditText inputChangeMoney;

    /**
     * Percentage entered only by managers; the rows holding it and its money figure are hidden
     * when isManager is 0 or when the receipt reply sets isHideNK to 1.
     */
    private EditText mChangeProportion;
    /**
     * Shows the chosen receipt instalment; a non-empty text here is what the submit check treats
     * as "receipt chosen", so mCheckPeriodIndex is valid whenever submission gets past it.
     */
    private TextView mChangeReceivables;
    private TextView mChangeProportionMoney;
    private LinearLayout mChangeProportionLinear;
    private LinearLayout mChangeProportionMoneyLinear;

    private EnhanceTabLayout mEnhanceTabLayout;
    /**
     * Three fixed tab labels, added in init; tab positions 0, 1 and 2 map to the labour,
     * main-material and auxiliary-material lists.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();// 内控标签

    /**
     * Submit button handled in onClick under complement_added_follow_up.
     */
    private Button complementBt;

    private LinearLayout passLl, noPassLl;

    /**
     * Read from the projectId intent extra in init and sent with every request and child screen
     * that needs the project.
     */
    private int projectId;
    /**
     * 1 when opened by a manager; only then is the cost ratio visible and required.
     */
    private int isManager;
    /**
     * Passed through unchanged as typeId in the create request.
     */
    private int typeChange;

    /**
     * Chosen approval flow id; first set from the workFlowId in the 357 reply, later replaced by
     * the CheckProcessActivity result (291/293), and sent as flowId.
     */
    private int processId;//审批流id
    private TextView checkProcess;//选择审批流
    /**
     * Number of flow templates from the 357 reply; when flow choice is enabled and this is 0,
     * submission stops and shows msgStr.
     */
    private int workFlowCount;//流程模板
    private String msgStr;//提示语
    /**
     * isEnable from the 357 reply; 1 shows the flow picker row and makes a non-zero processId
     * mandatory.
     */
    private int isChonseFlow;//是否是选择审批流
    private RelativeLayout checkProcessRela;
    /**
     * Set from the receipt-instalment reply; 1 hides the cost-ratio rows but does not clear the
     * ratio text that uploadData sends.
     */
    private int isHideNK;
    /**
     * Index into mFixedCollectionPeriod; reset to 0 whenever a new contract is chosen because that
     * list is reloaded.
     */
    private int mCheckPeriodIndex = 0;
    /**
     * Index into mFixedCollectionContract, used both for the receipt request and for contractId
     * and contractType in uploadData.
     */
    private int mCheckContractIndex = 0;
    private int mCheckSubcontractingContractIndex = 0;
    /**
     * Id of the chosen subcontract; 0 means none, and the change-payment picker refuses to open
     * while it is 0.
     */
    private int otherId;
    private int mCheckPaymentContractIndex = 0;
    /**
     * Id of the chosen payment-change instalment; reset to 0 whenever another subcontract is
     * picked.
     */
    private int paymentChangeId;

    /**
     * Filled by the 732 reply for the selected contract; each entry's id is sent as addpaytype.
     */
    private List<AllTitleBar> mFixedCollectionPeriod = new ArrayList<>();// 付款方式
    /**
     * Filled by the 5717 reply from rows; entries carry contract id, type and display name.
     */
    private List<AllTitleBar> mFixedCollectionContract = new ArrayList<>();// 关联合同
    /**
     * Filled by the 5717 reply from fbRows; when empty, the subcontract section fb_contract_linear
     * is hidden.
     */
    private List<AllTitleBar> mFBRowsContract = new ArrayList<>();// 分包合同
    /**
     * Filled by the 5768 reply each time the payment-change picker is opened for the current
     * subcontract.
     */
    private List<AllTitleBar> mFQPaymentContract = new ArrayList<>();//分期付款合同

    /**
     * Photo grid whose result paths are both uploaded on submit and passed to the image selector
     * as the initial selection.
     */
    private ImageSelectView mSelectView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Layout supplying every view id that init looks up.
        setContentView(R.layout.home_project_change_addreduce_changeproject_activity);
    }

    @Override
    protected String setTitleString() {
        // Empty because the real title is set later in init from the title intent extra.
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the app-wide activity list held by SysApplication.
        SysApplication.getInstance().addActivity(this);
        // Needed for onEventMainThread to receive CopyPeople events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Wires all views, the three cost adapters, the tabs, the photo grid and the custom-field
     * list, then sends the three start-up requests; initSwap must run before the custom-field
     * reply can reach Bind, since Bind notifies mOtherAdapter.
     */
    private void init() {
        findViewById(R.id.no_customer_follow_up).setOnClickListener(this);
        mNoCustomerView = findViewById(R.id.no_customer_view);

        complementBt = (Button) findViewById(R.id.complement_added_follow_up);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        findViewById(R.id.contract_correlation_linear).setOnClickListener(this);
        findViewById(R.id.change_payment_linear).setOnClickListener(this);
        mChangeProportionLinear = (LinearLayout) findViewById(R.id.change_proportion_linear);
        mChangeProportionMoneyLinear = (LinearLayout) findViewById(R.id.change_proportion_money_linear);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        changeTypePassView = findViewById(R.id.change_type_pass_view);
        changeTypeNoPassView = findViewById(R.id.change_type_no_pass_view);
        findViewById(R.id.change_type_added_linear).setOnClickListener(this);
        findViewById(R.id.change_type_no_pass_linear).setOnClickListener(this);

        // isDefault 0 preselects the first change type, 1 the second, and any other value leaves
        // both unchecked with isChangeType set to 2.
        if (getIntent().getIntExtra("isDefault", 0) == 0) {
            changeTypePassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
            changeTypeNoPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
            isChangeType = 0;
        } else if (getIntent().getIntExtra("isDefault", 0) == 1) {
            changeTypePassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
            changeTypeNoPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
            isChangeType = 1;
        } else {
            changeTypePassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
            changeTypeNoPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
            isChangeType = 2;
        }

        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        inputChangeName = (EditText) findViewById(R.id.input_changeName);
        inputChangeMoney = (EditText) findViewById(R.id.input_changeMoney);
        mChangeProportion = (EditText) findViewById(R.id.input_changeproportion);
        mChangeProportionMoney = (TextView) findViewById(R.id.input_changeproportion_money);
        // Recomputes the ratio money when the amount field loses focus; the same formula is
        // repeated on the ratio field so either edit order updates it.
        inputChangeMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        // Float.valueOf throws on empty or non-numeric text, and the catch then
                        // leaves the shown figure unchanged.
                        float change_money = Float.valueOf(inputChangeMoney.getText().toString());
                        float change_money2 = Float.valueOf(mChangeProportion.getText().toString());
                        // Ratio is a percentage, e.g. amount 1000 and ratio 30 give 1000 * (30 /
                        // 100) = 300.0, displayed as "300.0" because the float is concatenated to
                        // a string.
                        float yu = change_money * (change_money2 / 100);
                        mChangeProportionMoney.setText(yu + "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        mChangeProportion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only on focus loss, so the figure lags while the user is still typing in
                // the ratio field.
                if (!hasFocus) {
                    try {
                        float change_money = Float.valueOf(inputChangeMoney.getText().toString());
                        float change_money2 = Float.valueOf(mChangeProportion.getText().toString());
                        float yu = change_money * (change_money2 / 100);
                        mChangeProportionMoney.setText(yu + "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        mChangeReceivables = (TextView) findViewById(R.id.input_changereceivables);
        mChangeReceivables.setOnClickListener(this);

        findViewById(R.id.contract_association_linear).setOnClickListener(this);

        childList = (ListViewScroll) findViewById(R.id.child_list);
        mainList = (ListViewScroll) findViewById(R.id.main_list);
        auxiliaryList = (ListViewScroll) findViewById(R.id.auxiliary_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);

        // Labour rows use the manual adapter, which unlike the material adapter also offers the
        // other() callback for multi-trade breakdowns.
        mAdapter = new ChangeManualInternalControlAdapter(this, mList);
        mAdapter.setOprationListener(new ChangeManualInternalControlAdapter.OperationCostStructure() {
            @Override
            public void input(int position, String result) {

            }

            // Tapping add inside a row copies the typed values of the current tab first, so
            // rebinding after the append does not lose them.
            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                _getData();
                _addData();
            }

            @Override
            public void delete(int position) {
                // Removes by the adapter position; the add-node button reappears only once the
                // labour list is empty.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(AddReduceChangeProjectActivity.this, "删除成功");
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void edit(int position) {
                //跳转到另一个页面
                Intent intent = new Intent(AddReduceChangeProjectActivity.this, ChoseStockDetailsActivity.class);
                intent.putExtra("positionId", position);
                intent.putExtra("projectId", projectId);
                intent.putExtra("module", 2);
                startActivityForResult(intent, 306);
            }

            @Override
            public void other(int position) {
                // Utils.setDouble turns the row's money text into a number; the multi-trade screen
                // opens only for a positive total, so a blank or zero amount shows a prompt
                // instead.
                if (Utils.setDouble(mList.get(position).money) > 0) {
                    Intent intent = new Intent(AddReduceChangeProjectActivity.this, CreateMultipleTypesOfWorkActivity.class);
                    intent.putExtra("positionId", position);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("title", mList.get(position).hirePurchase);
                    intent.putExtra("totalPrice", Utils.setDouble(mList.get(position).money));
                    // The row's existing sub-items are handed over so the child screen can edit
                    // them; the edited list returns under request code 342.
                    intent.putExtra("mList", (Serializable) mList.get(position).mList);
                    startActivityForResult(intent, 342);
                } else {
                    ToastUtils.showShortCenterToast(AddReduceChangeProjectActivity.this, "请输入工种总额");
                }
            }

            @Override
            public void end(int position, String result) {
                // A lone decimal point is not a number, so it is ignored rather than stored as the
                // row's money.
                if (result.equals(".")) return;
                CostStructure costStructure = mList.get(position);
                costStructure.money = result;
                mList.set(position, costStructure);
            }
        });
        childList.setAdapter(mAdapter);

        // Main-material rows share the generic adapter with auxiliary materials; only the list and
        // request codes differ.
        mMainMaterialsAdapter = new ChangeInternalControlAdapter(this, mMainMaterialList);
        mMainMaterialsAdapter.setOprationListener(new ChangeInternalControlAdapter.OperationCostStructure() {
            @Override
            public void input(int position, String result) {

            }

            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                _getData();
                _addData();

            }

            @Override
            public void delete(int position) {
                mMainMaterialList.remove(position);
                mMainMaterialsAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(AddReduceChangeProjectActivity.this, "删除成功");
                if (mMainMaterialList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void edit(int position) {
                // Category picker in main-material mode (type 20); the reply comes back as request
                // code 309.
                Intent intent = new Intent(AddReduceChangeProjectActivity.this, ChoseMaterialCategoryActivity.class);
                intent.putExtra("positionId", position);
                intent.putExtra("type", 20);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 309);
            }

            @Override
            public void end(int position, String result) {
                // Same lone-dot guard as the labour list before the amount is stored on the row.
                if (result.equals(".")) return;
                CostStructure costStructure = mMainMaterialList.get(position);
                costStructure.money = result;
                mMainMaterialList.set(position, costStructure);

            }

        });
        mainList.setAdapter(mMainMaterialsAdapter);

        // Auxiliary-material adapter, fed by mAuxiliaryMaterialsList and shown when tab 2 is
        // selected.
        mAuxiliaryMaterialsAdapter = new ChangeInternalControlAdapter(this, mAuxiliaryMaterialsList);
        mAuxiliaryMaterialsAdapter.setOprationListener(new ChangeInternalControlAdapter.OperationCostStructure() {
            @Override
            public void input(int position, String result) {

            }

            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                _getData();
                _addData();
            }

            @Override
            public void delete(int position) {
                mAuxiliaryMaterialsList.remove(position);
                mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(AddReduceChangeProjectActivity.this, "删除成功");
                if (mAuxiliaryMaterialsList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void edit(int position) {
                // Same picker in auxiliary-material mode (type 19), answered under request code
                // 310.
                Intent intent = new Intent(AddReduceChangeProjectActivity.this, ChoseMaterialCategoryActivity.class);
                intent.putExtra("positionId", position);
                intent.putExtra("type", 19);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 310);
            }

            @Override
            public void end(int position, String result) {
                if (result.equals(".")) return;
                CostStructure costStructure = mAuxiliaryMaterialsList.get(position);
                costStructure.money = result;
                mAuxiliaryMaterialsList.set(position, costStructure);

            }
        });
        auxiliaryList.setAdapter(mAuxiliaryMaterialsAdapter);

        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);

        // Order matters: onTabSelected, _getData and _addData all treat position 0 as labour, 1 as
        // main material and 2 as auxiliary material.
        mTopList.add(new EnhanceTab("人工内控"));
        mTopList.add(new EnhanceTab("主材内控"));
        mTopList.add(new EnhanceTab("辅材内控"));

        mEnhanceTabLayout.addTab(mTopList);

        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);

        // Photo grid styled flat, limited to nine cells, with watermarking turned on.
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearWithinMargin();
        mSelectView.clearMargin();
        mSelectView.setGridNum(9);//网格数
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Opens the multi-image selector with the current picks preselected; its answer
                // arrives in onActivityResult as request code 732 with the paths under
                // selector_results.
                Intent intent = new Intent(AddReduceChangeProjectActivity.this, WaterMarkImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown;
                // to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        remarkTv.setHint("请输入变更内容");
        projectId = getIntent().getIntExtra("projectId", 0);
        // Any value other than 0 is read as manager here, but the submit check only requires a
        // ratio when the value is exactly 1.
        isManager = getIntent().getIntExtra("isManager", 0);//如果是管理员进入，可以修改成本占比
        typeChange = getIntent().getIntExtra("typeId", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        complementBt.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        checkProcessRela.setOnClickListener(this);
        // Creates the custom-field list and its adapter before the request whose reply fills them.
        initSwap();

        if (isManager == 0) {
            mChangeProportionLinear.setVisibility(View.GONE);
            mChangeProportionMoneyLinear.setVisibility(View.GONE);
        }

        // Asks whether an approval flow must be chosen; the reply under 357 sets isChonseFlow,
        // workFlowCount, msgStr and a default flow.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=0&projectid=" + projectId, 357, this);
        //合同关联
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectChange/getprojectcontract", 5717,
                mapParameter(put("projectId", projectId)), this);

        // Fetches the custom form fields for form number 16; the reply under 355 is parsed by
        // Bind.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetFormCustomFieldInfo", 355, mapParameter(put("number", 16)), this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * Stores the tab index that _getData and _addData rely on, then shows only the list for that
     * tab; the add-node button appears only when that list is empty.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mPosition = tab.getPosition();
        // The "all into accounts" choice belongs to labour only, so it is hidden first and
        // re-shown for tab 0.
        findViewById(R.id.incorporate_changes_linear).setVisibility(View.GONE);
        if (tab.getPosition() == 0) {
            findViewById(R.id.incorporate_changes_linear).setVisibility(View.VISIBLE);
            // With isRuChange 1 the labour list and its add button stay hidden even on the labour
            // tab.
            if (isRuChange == 0) {
                childList.setVisibility(View.VISIBLE);
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            } else {
                childList.setVisibility(View.GONE);
                mAddNodeLinear.setVisibility(View.GONE);
            }
            mainList.setVisibility(View.GONE);
            auxiliaryList.setVisibility(View.GONE);
        } else if (tab.getPosition() == 1) {
            childList.setVisibility(View.GONE);
            mainList.setVisibility(View.VISIBLE);
            auxiliaryList.setVisibility(View.GONE);
            if (mMainMaterialList.size() == 0) {
                mAddNodeLinear.setVisibility(View.VISIBLE);
            } else {
                mAddNodeLinear.setVisibility(View.GONE);
            }
        } else if (tab.getPosition() == 2) {
            childList.setVisibility(View.GONE);
            mainList.setVisibility(View.GONE);
            auxiliaryList.setVisibility(View.VISIBLE);
            if (mAuxiliaryMaterialsList.size() == 0) {
                mAddNodeLinear.setVisibility(View.VISIBLE);
            } else {
                mAddNodeLinear.setVisibility(View.GONE);
            }
        }
    }

    public void onTabUnselected(TabLayout.Tab tab) {

    }

    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Adds the first row of the current tab; earlier typed values are synced before the
            // append so the adapter refresh keeps them.
            case R.id.add_node_linear:
                mAddNodeLinear.setVisibility(View.GONE);
                _getData();
                _addData();
                break;
            case R.id.complement_added_follow_up://提交变更
                // Checks run in a fixed order and stop at the first failure with its own message:
                // name, type, content, amount, manager ratio, contract, receipt, then flow
                // template and flow choice.
                if (TextUtils.isEmpty(inputChangeName.getText().toString().trim())) {//变更名称
                    ToastUtils.showShortToast(context, "请输入变更名称");
                    return;
                } else if (isChangeType==2) {//变更类型
                    ToastUtils.showShortToast(context, "请选择变更类型");
                    return;
                } else if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {//变更内容
                    ToastUtils.showShortToast(context, "请输入变更内容");
                    return;
                } else if (TextUtils.isEmpty(inputChangeMoney.getText().toString().trim())) {//变更金额
                    ToastUtils.showShortToast(context, "请输入变更金额");
                    return;
                } else if (TextUtils.isEmpty(mChangeProportion.getText().toString().trim()) && isManager == 1) {//管理员填写成本占比
                    ToastUtils.showShortToast(context, "请输入成本占比");
                    return;
                } else if (TextUtils.isEmpty(getTextView(R.id.contract_association_tx).getText().toString().trim())) {//关联合同
                    ToastUtils.showShortToast(context, "请选择合同关联");
                    return;
                } else if (TextUtils.isEmpty(mChangeReceivables.getText().toString().trim())) {//变更收款
                    ToastUtils.showShortToast(context, "请选择变更收款");
                    return;
                } else if (isChonseFlow == 1 && workFlowCount == 0) {//审批流程模板
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                } else if (isChonseFlow == 1 && processId == 0) {//审批流程
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }

                try {
                    //取输入框输入的内容
                    for (int i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                        if (mOtherList.get(i).isinput == 1) {
                            LinearLayout linearLayout = (LinearLayout) mOtherRecycler.getChildAt(i);
                            LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(1);
                            EditText editText = (EditText) linearLayout1.findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mOtherList.get(i);
                            customAttrs.inputStr = editText.getText().toString();
                            mOtherList.set(i, customAttrs);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
                    setLoadingDiaLog(false);
                    return;
                }

                String infoStr = "";
                boolean isInfoRequired = false;
                // isRequired values 1 and 2 both mean mandatory; the first empty mandatory field
                // blocks submission with a single generic message.
                for (int j = 0; j < mOtherList.size(); j++) {
                    if ((mOtherList.get(j).isRequired == 1 || mOtherList.get(j).isRequired == 2)
                            && TextUtils.isEmpty(mOtherList.get(j).inputStr)) {
                        infoStr = "必填项不能为空！";
                        isInfoRequired = true;
                        break;
                    }
                }

                // Sums the sub-item totals of every labour row. The target is a double, so
                // fractional totals are kept.
                double multipTotal = 0;//工种总额
                boolean isMuliteago = false;//是否含有多工种

                for (int i = 0; i < mList.size(); i++) {
                    for (int j = 0; j < mList.get(i).mList.size(); j++) {
                        multipTotal += mList.get(i).mList.get(j).totalPrice;
                        if (!isMuliteago) isMuliteago = true;
                    }
                }

                // Blocks submission only when some labour row has sub-items but they add up to 0,
                // e.g. two sub-items priced 0 and 0; rows without sub-items never trigger this.
                if (multipTotal == 0 && isMuliteago) {
                    infoStr = "人工内控设置了多工种，请填写多工种变更总额";
                    isInfoRequired = true;
                }

                if (isInfoRequired) {
                    ToastUtils.showShortCenterToast(this, infoStr);
                } else {
                    // Guards against double submission; every network reply or failure sets it
                    // back to true.
                    if (sumbittype) {
                        sumbittype = false;
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);


                        // UploadPicsUtils decides from the picked images and the network whether
                        // to upload; 1 uploads first and continues from the 20840 reply, 2 submits
                        // straight away with no image path.
                        int isWifi = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                        if (isWifi == 1) {// 判断是否开启图片上传
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                        } else if (isWifi == 2) {
                            uploadData("");
                        }
                    }
                }
                break;
            case R.id.no_customer_follow_up:
                // Two-state toggle, each tap flips between 0 and 1.
                if (noCustomerVisual == 0) {
                    noCustomerVisual = 1;
                    mNoCustomerView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    noCustomerVisual = 0;
                    mNoCustomerView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
            case R.id.pass_added_follow_up://全部入帐
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                // All labour goes to accounts as one, so the per-trade labour list and its add
                // button are hidden.
                isRuChange = 1;
                childList.setVisibility(View.GONE);
                mAddNodeLinear.setVisibility(View.GONE);
                break;
            case R.id.no_pass_added_follow_up://分别入帐
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                isRuChange = 0;
                childList.setVisibility(View.VISIBLE);
                // The add button is only forced visible when the labour list is empty; otherwise
                // its current visibility is left alone.
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.change_type_added_linear://变更类型
                changeTypePassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                changeTypeNoPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                isChangeType = 0;
                break;
            case R.id.change_type_no_pass_linear://变更类型
                changeTypePassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                changeTypeNoPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                isChangeType = 1;
                break;
            case R.id.contract_association_linear://选择合同关联
                // The dialog lists contract names in the same order as mFixedCollectionContract,
                // so the chosen index maps back to the same entry.
                String[] contract_list = new String[mFixedCollectionContract.size()];
                for (int i = 0; i < mFixedCollectionContract.size(); i++)
                    contract_list[i] = mFixedCollectionContract.get(i).name;
                showSingleChoiceContractDialog(contract_list);
                break;
            case R.id.contract_correlation_linear://选择分包合同关联
                String[] subcontracting_contract_list = new String[mFBRowsContract.size()];
                for (int i = 0; i < mFBRowsContract.size(); i++)
                    subcontracting_contract_list[i] = mFBRowsContract.get(i).name;
                showSingleChoiceSubcontractingContractDialog(subcontracting_contract_list);
                break;
            case R.id.change_payment_linear://选择变更付款
                // Payment changes belong to a subcontract, so the list is fetched only after one
                // is chosen; the 5768 reply opens the picker itself.
                if (otherId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择分包合同关联");
                    return;
                }
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/projectchange/getprojectfknumber", 5768, mapParameter(
                        put("projectId", projectId), put("contractId", otherId)), this);
                break;
            case R.id.input_changereceivables://选择变更收款
                // Receipt instalments come from the selected contract, so the list is empty until
                // a contract has been chosen and its 732 reply has arrived.
                if (TextUtils.isEmpty(getTextView(R.id.contract_association_tx).getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请先选择合同关联");
                    return;
                }
                String[] period_list = new String[mFixedCollectionPeriod.size()];
                for (int i = 0; i < mFixedCollectionPeriod.size(); i++)
                    period_list[i] = mFixedCollectionPeriod.get(i).name;
                showSingleChoiceDialog(period_list);
                break;
            case R.id.check_process_rela://审批流程模板
                // CheckProcessActivity answers with result code 293, carrying processId and name,
                // under request code 291.
                Intent intent = new Intent(AddReduceChangeProjectActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 291);
                break;

        }
    }

    /**
     * 合同关联
     *
     * @param single_list 合同
     */
    private void showSingleChoiceContractDialog(final String[] single_list) {
        // Single-choice dialog preselecting the previous pick; choosing a contract also reloads
        // its receipt instalments.
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(AddReduceChangeProjectActivity.this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择合同关联");
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckContractIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckContractIndex = which;
                getTextView(R.id.contract_association_tx).setText(single_list[which]);
                // 合同变了，收款列表会重新加载，之前的选择作废
                mCheckPeriodIndex = 0;
                mChangeReceivables.setText("");
                dialog.dismiss();


                setLoadingDiaLog(true);
                // Request code 732 here is a network code handled in onSuccess, separate from the
                // activity result code 732 used for the image selector.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectChange/getprojectpaynumber", 732,
                        mapParameter(
                                put("projectId", projectId),
                                put("contractId", mFixedCollectionContract.get(mCheckContractIndex).id),
                                put("contractType", mFixedCollectionContract.get(mCheckContractIndex).type),
                                put("version", 1)),
                        AddReduceChangeProjectActivity.this);
            }
        });
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = singleChoiceDialog.create();
        // Clears the window background so the Holo dialog theme draws without the default frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    /**
     * 变更付款
     */
    private void showSingleChoicePaymentContractDialog(final String[] single_list) {
        // Lists the payment-change instalments of the current subcontract; the chosen entry's id
        // becomes paymentChangeId.
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(AddReduceChangeProjectActivity.this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择变更付款");
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckPaymentContractIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckPaymentContractIndex = which;
                getTextView(R.id.change_payment_tx).setText(single_list[which]);
                paymentChangeId = mFQPaymentContract.get(mCheckPaymentContractIndex).id;
                dialog.dismiss();
            }
        });
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = singleChoiceDialog.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    /**
     * 分包合同关联
     */
    private void showSingleChoiceSubcontractingContractDialog(final String[] single_list) {
        // Picking a subcontract stores its id in otherId and clears any payment change chosen for
        // the previous subcontract.
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(AddReduceChangeProjectActivity.this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择分包合同关联");
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckSubcontractingContractIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckSubcontractingContractIndex = which;
                getTextView(R.id.select_contract_correlation_tx).setText(single_list[which]);
                otherId = mFBRowsContract.get(mCheckSubcontractingContractIndex).id;
                paymentChangeId = 0;
                getTextView(R.id.change_payment_tx).setText("");
                dialog.dismiss();
            }
        });
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = singleChoiceDialog.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    /**
     * 付款方式
     *
     * @param single_list 付款方式
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        // Stores only the index; uploadData later reads the id from mFixedCollectionPeriod at that
        // index.
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(AddReduceChangeProjectActivity.this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择变更收款");
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckPeriodIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckPeriodIndex = which;
                mChangeReceivables.setText(single_list[which]);
                dialog.dismiss();
            }
        });
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = singleChoiceDialog.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    /**
     * Kept after an image upload so that a 801 resubmission can send the same image path without
     * uploading again.
     */
    private String uploadUrl = "";

    @Override
    public void onSuccess(String result, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        if (requestCode == 20840) {//网络上传文件
            // The upload reply text itself is used as the image path passed to uploadData.
            uploadUrl = result;
            uploadData(uploadUrl);
        } else if (requestCode == 357) {//是否开启审批
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = object.getIntValue("workFlowCount");
                msgStr = object.getString("msgStr");
                isChonseFlow = object.getIntValue("isEnable");
                // The flow picker row is shown only when flow choice is enabled; the returned
                // default flow id and name are applied either way.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }

                processId = object.getIntValue("workFlowId");
                checkProcess.setText(object.getString("workFlowName"));
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {//付款方式
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                isHideNK = object.getIntValue("isHideNK");
                if (isHideNK == 1) {
                    mChangeProportionLinear.setVisibility(View.GONE);
                    mChangeProportionMoneyLinear.setVisibility(View.GONE);
                }
                JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
                // Cleared before refilling so a contract change never mixes instalments of two
                // contracts; a missing rows array leaves it empty.
                mFixedCollectionPeriod.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object2 = jsonArray.getJSONObject(i);
                        AllTitleBar titleBar = new AllTitleBar();
                        titleBar.id = object2.getIntValue("id");
                        titleBar.name = object2.getString("name");
                        mFixedCollectionPeriod.add(titleBar);
                    }
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5717) {// 合同关联
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
                // Main contracts and subcontracts come from one reply, rows and fbRows, and each
                // list is rebuilt from scratch.
                mFixedCollectionContract.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object2 = jsonArray.getJSONObject(i);
                        AllTitleBar titleBar = new AllTitleBar();
                        titleBar.id = object2.getIntValue("contractId");
                        titleBar.type = object2.getIntValue("contractType");
                        titleBar.name = object2.getString("name");
                        mFixedCollectionContract.add(titleBar);
                    }
                }

                JSONArray jsonArray2 = JSON.parseArray(object.getString("fbRows"));
                mFBRowsContract.clear();
                if (jsonArray2 != null) {
                    for (int i = 0; i < jsonArray2.size(); i++) {
                        JSONObject object2 = jsonArray2.getJSONObject(i);
                        AllTitleBar titleBar = new AllTitleBar();
                        titleBar.id = object2.getIntValue("contractId");
                        titleBar.type = object2.getIntValue("contractType");
                        titleBar.name = object2.getString("name");
                        mFBRowsContract.add(titleBar);
                    }
                }
                // Hides the whole subcontract section when the project has none, which leaves
                // otherId at 0.
                if (mFBRowsContract.size() > 0) {
                    findViewById(R.id.fb_contract_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.fb_contract_linear).setVisibility(View.GONE);
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5768) {// 变更付款
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
                mFQPaymentContract.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object2 = jsonArray.getJSONObject(i);
                        AllTitleBar titleBar = new AllTitleBar();
                        titleBar.id = object2.getIntValue("id");
                        titleBar.name = object2.getString("name");
                        mFQPaymentContract.add(titleBar);
                    }
                }
                // Builds the name array in list order so the dialog index maps directly to
                // mFQPaymentContract.
                String[] subcontracting_payment_contract_list = new String[mFQPaymentContract.size()];
                for (int i = 0; i < mFQPaymentContract.size(); i++)
                    subcontracting_payment_contract_list[i] = mFQPaymentContract.get(i).name;
                showSingleChoicePaymentContractDialog(subcontracting_payment_contract_list);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 355) {//自定义字段
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Bind parses the whole reply again to read data.customList.
                Bind(result);
            } else {
                // Unlike other errors this alert uses alertFins, since the form cannot be filled
                // without its custom fields.
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {//提交数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On success, ChangeFragment is notified through a broadcast so it can refresh,
                // the images are recorded with UploadPicsUtils, and the final alert is shown with
                // alertFins.
                BRConstants.sendBroadcastActivity(this, new String[]{"ChangeFragment"});
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"), jsonObject.getString("projectName"), getIntent().getStringExtra("title"));
                DialogBox.alertFins(context, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 801) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                isRangePerson = object.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                uploadData(uploadUrl);
                isRangePerson = 0;
            } else {
                DialogBox.alert(context, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Re-enables the submit button and hides the loader so the user can retry after any failed
        // request.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    /**
     * Labour rows shown on tab 0; each CostStructure may carry its own sub-item list for multiple
     * trades.
     */
    private ChangeManualInternalControlAdapter mAdapter = null;// 人工内控
    private ArrayList<CostStructure> mList = new ArrayList<>();
    /**
     * Updated only in onTabSelected, so it starts at 0 and row additions go to the labour list
     * until another tab is chosen.
     */
    private int mPosition;// 当前标签 0人工内控，1主材内控，2辅材内控
    /**
     * Single shared add-node button; each tab switch and each delete recomputes its visibility for
     * the list then in view.
     */
    private LinearLayout mAddNodeLinear;// 添加节点按钮
    private ListViewScroll childList, mainList, auxiliaryList;
    private ChangeInternalControlAdapter mMainMaterialsAdapter = null;// 主材内控
    private ArrayList<CostStructure> mMainMaterialList = new ArrayList<>();
    private ChangeInternalControlAdapter mAuxiliaryMaterialsAdapter = null;// 辅材内控
    private ArrayList<CostStructure> mAuxiliaryMaterialsList = new ArrayList<>();
    /**
     * 1 only during the resubmission triggered by a 801 reply, which makes uploadData hand the
     * request to the reviewer selector.
     */
    private int isRangePerson;
    /**
     * true while no submission is in flight; set false when a submit starts.
     */
    private boolean sumbittype = true;
    /**
     * Index of the custom-field row last tapped; the EventBus handler and RepairCustomerData write
     * their results to this row.
     */
    private int position;

    /**
     * Syncs the list belonging to the current tab only; values typed on other tabs are not read
     * here.
     */
    private void _getData() {
        if (mPosition == 0) {
            getData(mList, childList);
        } else if (mPosition == 1) {
            getData(mMainMaterialList, mainList);
        } else if (mPosition == 2) {
            getData(mAuxiliaryMaterialsList, auxiliaryList);
        }
    }

    /**
     * Appends a blank row to the current tab's list; the label number is the new size, e.g. two
     * existing labour rows give "新增内控工种3".
     */
    private void _addData() {
        CostStructure structure = new CostStructure();
        structure.id = 0;
        structure.money = "";
        structure.hirePurchase = "";
        if (mPosition == 0) {
            structure.name = "工种";
            structure.costInfo = "新增内控工种" + (mList.size() + 1);
            mList.add(structure);
            mAdapter.notifyDataSetChanged();
        } else if (mPosition == 1) {
            structure.name = "材料大类";
            structure.costInfo = "新增内控材料大类" + (mMainMaterialList.size() + 1);
            mMainMaterialList.add(structure);
            mMainMaterialsAdapter.notifyDataSetChanged();
        } else if (mPosition == 2) {
            structure.name = "材料大类";
            structure.costInfo = "新增内控材料大类" + (mAuxiliaryMaterialsList.size() + 1);
            mAuxiliaryMaterialsList.add(structure);
            mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取数据
     *
     * @param mContentList
     * @param mListScroll
     */
    private void getData(ArrayList<CostStructure> mContentList, ListViewScroll mListScroll) {
        // Copies each row's typed amount and name label back into the matching item, since the
        // adapters do not write these fields themselves; rows map by index only when every item
        // has a child view, otherwise nothing is copied.
        for (int i = 0; i < mListScroll.getChildCount() && mContentList.size() == mListScroll.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) mListScroll.getChildAt(i);
            EditText money_edit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
            TextView pro_name_tx = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);
            CostStructure costStructure = mContentList.get(i);
            costStructure.money = money_edit.getText().toString();
            costStructure.hirePurchase = pro_name_tx.getText().toString();
            mContentList.set(i, costStructure);
        }
    }

    /**
     * 提交数据
     *
     * @param url 文件地址
     */
    private void uploadData(String url) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // 变更内容
        String remarkTx = remarkTv.getText().toString().trim();
        Map map = new HashMap<>();
        map.put("noCustomerVisual", noCustomerVisual + "");
        map.put("content", remarkTx);
        JSONArray nkPerson = new JSONArray();

        // Each labour row becomes an object with the picked trade id, its amount (blank sent as
        // "0") and its sub-items as moreStockerDetail.
        for (int i = 0; i < mList.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("id", mList.get(i).hireId);
            object.put("price", TextUtils.isEmpty(mList.get(i).money) ? "0" : mList.get(i).money);
            JSONArray moreStocker = new JSONArray();
            for (int k = 0; k < mList.get(i).mList.size(); k++) {
                JSONObject object2 = new JSONObject();
                object2.put("id", mList.get(i).mList.get(k).mid);
                object2.put("price", mList.get(i).mList.get(k).totalPrice);
                object2.put("number", mList.get(i).mList.get(k).number);
                moreStocker.add(object2);
            }
            object.put("moreStockerDetail", moreStocker);
            nkPerson.add(object);
        }
        // The labour rows are always built but sent only when accounts are split; "all into
        // accounts" sends an empty string.
        if (isRuChange == 0) {
            map.put("nkPerson", nkPerson.toString());
        } else {
            map.put("nkPerson", "");
        }


        // Material rows carry only the picked category id and amount, without sub-items.
        JSONArray nkMainMaterials = new JSONArray();
        for (int i = 0; i < mMainMaterialList.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("id", mMainMaterialList.get(i).hireId);
            object.put("price", TextUtils.isEmpty(mMainMaterialList.get(i).money) ? "0" : mMainMaterialList.get(i).money);
            nkMainMaterials.add(object);
        }
        map.put("zcnkJson", nkMainMaterials.toString());

        JSONArray nkaAxiliaryMaterials = new JSONArray();
        for (int i = 0; i < mAuxiliaryMaterialsList.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("id", mAuxiliaryMaterialsList.get(i).hireId);
            object.put("price", TextUtils.isEmpty(mAuxiliaryMaterialsList.get(i).money) ? "0" : mAuxiliaryMaterialsList.get(i).money);
            nkaAxiliaryMaterials.add(object);
        }
        map.put("fcnkJson", nkaAxiliaryMaterials.toString());

        map.put("name", inputChangeName.getText().toString());
        map.put("money", inputChangeMoney.getText().toString());
        map.put("imagePath", url + "");
        // Custom fields are serialised last; if that throws, the request is not sent and a toast
        // is shown.
        try {
            map.put("customLabel", getDefineCustomerArray(mOtherList).toString());
        } catch (Exception ex) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            ex.printStackTrace();
            return;
        }
        map.put("projectId", projectId);
        map.put("typeId", typeChange);
        map.put("flowId", processId);//条件审批流id
        map.put("costrate", mChangeProportion.getText().toString());//成本占比
        map.put("isallnk", isRuChange);
        map.put("category", isChangeType);// 变更类型
        // Safe to index here only because the receipt text is required at submit and is set solely
        // from this list's dialog.
        map.put("addpaytype", mFixedCollectionPeriod.get(mCheckPeriodIndex).id);// 付款方式
        map.put("contractId", mFixedCollectionContract.get(mCheckContractIndex).id);// 合同id

        map.put("contractType", mFixedCollectionContract.get(mCheckContractIndex).type);// 合同类型

        map.put("otherId", otherId);// 分包合同id
        map.put("paymentChangeId", paymentChangeId);// 变更付款id
        map.put("paymentChangeAmount", ((EditText) findViewById(R.id.input_change_payment_money_et)).getText().toString());// 变更付款金额
        // The reviewer path closes the loader and re-enables submit itself, since
        // SelectNodeReviewerJsonManager shows its own view and later posts to the same URL with
        // code 20872.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(
                    this, getLoadingDialog(),
                    projectId, processId, 9
            ).getView("/api/ProjectChange/create", map, 20872);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectChange/create", 20872, map, this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored reviewer node id so a later screen does not reuse the value saved by a
        // 801 reply.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取自定义字段类型
     */
    private int getDefineTypeIcon(int type) {
        if (type == 1 || type == 2 || type == 9) {
            return R.drawable.transparent;
        } else if (type == 3 ||
                type == 4 ||
                type == 5 ||
                type == 6 ||
                type == 7 ||
                type == 13) {
            return R.mipmap.icon_all_more;
        } else if (type == 8) {
            return R.mipmap.time2;
        } else {
            return R.drawable.transparent;
        }
    }

    // ---------------------------- 自定义字段 star ----------------------------
    private RecyclerViewRelease mOtherRecycler;
    private AddRepairOrderAdapter mOtherAdapter;
    private List<CustomAttrs> mOtherList = new ArrayList<>();

    /**
     * Rebuilds mOtherList from data.customList; each field keeps its server value as inputStr,
     * since remark overwrites the empty string set a few lines earlier, and its options from
     * childRows.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        mOtherList.clear();
        JSONArray custom = JSON.parseArray(object.getString("customList"));
        if (custom != null) {
            for (int i = 0; i < custom.size(); i++) {
                JSONObject items = JSON.parseObject(custom.get(i).toString());
                if (items != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = items.getIntValue("id");
                    customAttrs.name = items.getString("title");
                    customAttrs.inputHint = items.getString("defaultContent");
                    customAttrs.type = items.getIntValue("type");
                    // getType(type, 1) yields 1 exactly for types 1, 2 and 9, which marks the rows
                    // whose text is read from an EditText before submit.
                    customAttrs.isinput = getType(items.getIntValue("type"), 1);
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    // checkNull becomes isRequired, which the submit check treats as mandatory for
                    // values 1 and 2.
                    customAttrs.isRequired = items.getIntValue("checkNull");
                    customAttrs.ishide = items.getIntValue("status");
                    customAttrs.number = items.getIntValue("number");
                    customAttrs.customLabelDataID = items.getIntValue("customLabelDataID");
                    customAttrs.choiseId = items.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = items.getString("muliteItemID");
                    customAttrs.code = items.getString("code");
                    customAttrs.inputStr = items.getString("remark");
                    customAttrs.childList = new ArrayList<>();

                    // Options of choice-type fields; absent or empty childRows leave the list
                    // empty.
                    JSONArray jsonArray = items.getJSONArray("childRows");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int k = 0; k < jsonArray.size(); k++) {
                            JSONObject object3 = jsonArray.getJSONObject(k);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = object3.getIntValue("id");
                            bean.checkStatus = object3.getIntValue("isCheck");
                            bean.remark = object3.getString("remark");
                            bean.code = object3.getString("code");
                            bean.labelData = object3.getString("selectCustomLabelData");
                            customAttrs.childList.add(bean);
                        }
                    }
                    mOtherList.add(customAttrs);
                }
            }
        }
        // Refreshes the whole custom-field list once all fields are parsed.
        mOtherAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化定制化
     */
    private void initSwap() {
        // Vertical list with nested scrolling off so it scrolls with the surrounding page.
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, 1);// 纵向
        mOtherRecycler.setNestedScrollingEnabled(false);
        // The adapter receives the recycler as well as the list, and reports taps back through
        // this activity's item listener methods.
        mOtherAdapter = new AddRepairOrderAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        // Remembers the row before opening its picker, because picker results are written to
        // mOtherList at this index.
        this.position = position;
        try {
            getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For text types 1, 2 and 9 returns 0 or 1 from the flag; any other type is returned
     * unchanged, e.g. type 8 gives 8, so only text types can equal 1.
     */
    private int getType(int type, int isinput) {
        if (type == 1 || type == 2 || type == 9) {
            if (isinput == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return type;
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        // Only records the tapped row so later results land on it.
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String number) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String content) {
        try {
            for (int i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.get(i).isinput == 1) {
                    LinearLayout linearLayout = (LinearLayout) mOtherRecycler.getChildAt(i);
                    LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(1);
                    EditText editText = (EditText) linearLayout1.findViewById(R.id.input_edit);
                    CustomAttrs customAttrs = mOtherList.get(i);
                    customAttrs.inputStr = editText.getText().toString();
                    mOtherList.set(i, customAttrs);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    private void getDefineTypeIntent(int type, int keyId, String keyName, List<CustomAttrs> mOtherList, AddRepairOrderAdapter mOtherAdapter) {

        // Both branches make the same call; keyId and keyName do not change the outcome here.
        if (keyId > 0) {
            switch (keyName) {

            }
            // RepairCustomerData opens the editor or picker for this field type and updates the
            // row at position through mOtherList and mOtherAdapter.
            RepairCustomerData.getDefineTypeIntent(type, keyId, mOtherList, mOtherAdapter, position, AddReduceChangeProjectActivity.this);
        } else {
            RepairCustomerData.getDefineTypeIntent(type, keyId, mOtherList, mOtherAdapter, position, AddReduceChangeProjectActivity.this);
        }
    }

    /**
     * Receives a picked person from EventBus on the main thread; events with an empty name or id
     * are ignored, and the pick is written to the row in position.
     */
    public void onEventMainThread(CopyPeople entity) {
        try {
            if (entity != null && !TextUtils.isEmpty(entity.name) && !TextUtils.isEmpty(entity.stringId)) {
                CustomAttrs customAttrs = mOtherList.get(position);
                customAttrs.choiseIdStr = entity.stringId;
                customAttrs.inputStr = entity.name;
                mOtherList.set(position, customAttrs);
                mOtherAdapter.notifyItemChanged(position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An index out of range, e.g. after the field list was reloaded, lands here as a toast
            // instead of a crash.
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * 获取自定义字段传送格式
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> customAttrs) {
        JSONArray objects = new JSONArray();
        for (int i = 0; i < customAttrs.size(); i++) {
            CustomAttrs attrs = customAttrs.get(i);
            if (attrs.keyId <= 0) {
                JSONObject object = new JSONObject();
                object.put("id", attrs.id);
                if (attrs.type == 1 || attrs.type == 2 || attrs.type == 8 || attrs.type == 9) {
                    object.put("value", attrs.inputStr);
                } else if (attrs.type == 4 || attrs.type == 6) {
                    object.put("value", attrs.choiseIdStr);
                } else {
                    object.put("value", attrs.choiseId);
                }
                objects.add(object);
            }
        }
        return objects;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 判断有没有手势（获得按下时的手势）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前页面获取焦点的那个View
            View v = getCurrentFocus();
            // 判断这个View 是不是输入框
            if (shouldHideInput(v, ev)) {
                // 获取输入法管理器
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // 强制隐藏输入法
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Press events return here after possible keyboard hiding, so taps still reach the
            // touched view.
            return super.dispatchTouchEvent(ev);
        }
        // 有一个必不可少的点击事件要拦截（必须返回true）
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);

    }

    /**
     * 这个View 是不是输入框
     *
     * @param v 当前获得焦点的View
     * @param ev 手势方法
     * @return
     */
    private boolean shouldHideInput(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            // 获取当前控件在窗口中的X/Y 轴位置
            v.getLocationInWindow(location);
            // 得到View 左上角顶点的X 轴位置（数据）
            int left = location[0];
            // 得到View 顶点的Y 轴位置（数据）
            int top = location[1];
            // 获取右边的数据（宽度+顶点X轴位置）
            int right = left + v.getWidth();
            // 获取底部数据（高度+顶点Y轴的位置）
            int bottom = top + v.getHeight();
            // 判断手指按下的位置是否在输入框内
            if ((ev.getX() > left) && (ev.getX() < right) && (ev.getY() > top) && (ev.getY() < bottom)) {
                // 点击的是输入框区域，保留点击EditText 的事件
                return false;
            } else {
                // 相反，隐藏输入法
                return true;
            }
        }
        //如果不是EditText，返回false
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {// 图片选择
            if (resultCode == RESULT_OK) {
                // Replaces the grid's picks with the selector's full result list, which began from
                // the previous picks.
                ArrayList<String> paths = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(paths);
            }
        } else if (requestCode == 291 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 306 && resultCode == 293) {
            // _getData syncs the current tab's list, so amounts typed on that tab survive the
            // refresh below.
            _getData();
            int pos = data.getIntExtra("positionId", 0);
            CostStructure structure = mList.get(pos);
            structure.hireId = data.getIntExtra("id", 0);
            structure.hirePurchase = data.getStringExtra("name");
            // The trade picker can return its own sub-item list, which replaces the row's
            // multi-trade breakdown.
            structure.isMoreRG = data.getIntExtra("isMoreRG", 0);
            structure.isHashValue = data.getIntExtra("isHashValue", 0);
            structure.number = data.getStringExtra("number");
            structure.mList = (List) data.getSerializableExtra("mList");
            mList.set(pos, structure);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 342 && resultCode == 293) {
            _getData();
            int pos = data.getIntExtra("positionId", 0);
            CostStructure structure = mList.get(pos);
            // The child screen's total is kept on the row, while submission and the multi-trade
            // check read each sub-item's totalPrice.
            structure.totalPrice = data.getDoubleExtra("totalPrice", 0);
            structure.mList = (List) data.getSerializableExtra("mList");
            mList.set(pos, structure);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 309 &&
                resultCode == 293) {
            _getData();
            int pos = data.getIntExtra("positionId", 0);
            CostStructure structure = mMainMaterialList.get(pos);
            // For material rows only the picked category id and name are kept; the typed amount
            // stays as synced.
            structure.hireId = data.getIntExtra("id", 0);
            structure.hirePurchase = data.getStringExtra("name");
            mMainMaterialList.set(pos, structure);
            mMainMaterialsAdapter.notifyDataSetChanged();
        } else if (requestCode == 310 &&
                resultCode == 293) {
            _getData();
            int pos = data.getIntExtra("positionId", 0);
            CostStructure structure = mAuxiliaryMaterialsList.get(pos);
            structure.hireId = data.getIntExtra("id", 0);
            structure.hirePurchase = data.getStringExtra("name");
            mAuxiliaryMaterialsList.set(pos, structure);
            mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
        }
    }
    // ---------------------------- 自定义字段 end ----------------------------
}
