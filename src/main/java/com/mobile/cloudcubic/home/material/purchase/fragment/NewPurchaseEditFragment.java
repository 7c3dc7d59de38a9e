/*
 * Edits an existing purchase order: fetches the order's workflow settings, header fields, material
 * rows and internal-control quota, lets the user change materials, quantities, dates, people and
 * images, then posts the order back. On creation the 355 workflow response chains the 357
 * order-detail request, while the 5717 quota request runs alongside it. allScreens is the full
 * material list and mateScreens is the filtered view the adapter shows; both hold the same item
 * objects, so an edit made through either one reaches the submitted JSON. Saving is two steps:
 * submit() uploads images under flag 20840, and setloadpath() builds the form and posts it under
 * flag 20872, with sumbittype blocking a second submit while the first is in flight.
 */
package com.mobile.cloudcubic.home.material.purchase.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.SelectBillTypeActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.InternalControlQuotaAdapter;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 采购单编辑
 */
public class NewPurchaseEditFragment extends NoBarBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditPurchaseMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * Swipe-enabled material list; it shows mateScreens through materialAdapter and is hidden in
     * favour of nocontent_img whenever mateScreens is empty.
     */
    private SideslipListView gencenter_list;
    private TextView nocontent_tx;
    private Button nocontent_btn, update_tijiao;
    private RelativeLayout nocontent_img, checkProcessRela;
    private LinearLayout consigneeLinear;
    private LinearLayout stopDateLinear;//交货日期band
    private EditText consignee_name_bt, consignee_mobile_bt;
    private TextView checkProcess, matebeizhu_ed, djnumber_tx;
    private TextView stopDate_bt, startBtn,
            purchaseOrderTypeBt, order_hint_tx;

    private LinearLayout purchaseMaterialLinear ,mInternalControlQuotaOpenLinear;
    private TextView selectMaterialCount, selectMaterialMoney, mOpenTx, mMainQuotaTx, mMainChangeTx, mMainTotalTx, mAuxiliaryQuotaTx, mAuxiliaryChangeTx, mAuxiliaryTotalTx;//选择的材料数量，金额

    private Button principalAllBtn, principalBtn, auxiliaryBtn;//全部、主材、辅材按钮

    private Switch mOpenMeasureSw;//是否选择审核流程

    private LinearLayout mInternalControlQuotaLinear,mMainLiner,mAuxiliaryLiner;//内控额度
    private LinearLayout mMaterialMemberLinear;//采购委托人
    private TextView mMaterialMemberTx;//采购委托人

    private ListViewScroll mControlList,mMainControlList,mAuxiliaryControlList;//内控额度。主材，辅材
    private InternalControlQuotaAdapter mAdapter,mMainAdapter,mAuxiliaryAdapter;

    private LinearLayout purchaseBottomLinear;//修改/新建页面底部

    private EditPurchaseMaterialListAdapter materialAdapter;

    /**
     * Bill-type ids sent to SelectBillTypeActivity; the 5687 result replaces them, and a null
     * result becomes an empty list so later putExtra calls still get a list.
     */
    private ArrayList<String> selectId = new ArrayList<>();
    private String billType;//单据类型

    /**
     * stuffUser is sent as the "stuffUser" form field; it comes from the 357 response or from the
     * personnel picker (5783), where a non-numeric id leaves it unchanged.
     */
    private int workFlowCount, stuffUser;//workFlowCount:0-》代表暂无可选流程
    /**
     * mateScreens is the list the adapter was built with, so it is cleared and refilled in place
     * and followed by notifyDataSetChanged; the filter buttons also build a new adapter over this
     * same list.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();//主辅材数据屏->筛选后
    /**
     * allScreens is what setloadpath serializes; deletes and Bind act on it, and mateScreens is
     * always rebuilt from it according to index.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();//主辅材数据屏->全部

    /**
     * String forms of allScreens item ids; Bind skips any row whose id is already here and then
     * rebuilds the list from allScreens, so repeated loads do not duplicate materials.
     */
    private ArrayList<String> goodids = new ArrayList<String>();
    /**
     * 0:表示全部，1：表示主材,2:表示辅材
     */
    private int index, isFilter;

    /**
     * Starts as "" so the equals("HZMO") checks are safe before the 357 response arrives; "HZMO"
     * switches on the extra date dialog mode and the two-day delivery rule at submit.
     */
    private String mCompanyCode = "";

    /**
     * True while a submit may start; submit() sets it to false, and it becomes true again on any
     * response except the 20840 upload, on any failure, or just before the reviewer manager takes
     * over.
     */
    private Boolean sumbittype = true;

    private int pid, orderId, type, isOne = 0, isInit;//项目id,采购单id
    private boolean isPager;//true:提交成功后关闭页面；false:提交成功后留在当前页面
    private String djNum;//单据编号

    /**
     * processId is the workflow that will be sent as flowId; processOldId keeps the workflow
     * stored on the order, so setloadpath can tell whether the user picked a different one.
     */
    private int processId, myWorkFlowId, processOldId;

    /**
     * Views of the quantity dialog, built once by initInputDialog and reused for every material.
     */
    private View dialogView;
    private AlertDialog alertDialog;
    public TextView title, specifications, model, price, unit, reduce, add, manumber;
    public ImageActi img;
    /**
     * Set from "isEnable" in the 355 response; when 1, both submit paths refuse to save without an
     * available and selected workflow.
     */
    private int isChonseFlow;//是否开启流程，默认关闭
    private String msgStr;
    private int typeIsMustInput;//单据类型是否必填
    public EditText number;
    private int isRangePerson;//当前用户是否某环节审核人，1:是
    /**
     * Comes from the 357 response and is only used by setloadpath while processId still equals
     * processOldId.
     */
    private int isOldRangePerson = 0;//选中流程的审核人情况

    private ImageSelectView720Panorama mSelectView;
    /**
     * Index into mateScreens of the material shown in the quantity dialog; the previous and next
     * buttons move it, and every dialog listener reads it when clicked rather than when created.
     */
    private int position;
    /**
     * Header-plus-values rows for the overall quota table; mMainControl and mAuxiliaryControl each
     * start with a header row followed by one row per category.
     */
    private ArrayList<FinanceInfo> mControl =new ArrayList<>();
    private ArrayList<FinanceInfo> mMainControl =new ArrayList<>();
    private ArrayList<FinanceInfo> mAuxiliaryControl =new ArrayList<>();

    /**
     * Images that already live on the server (Utils.mIncluteDomainUrl is true); the camera click
     * rebuilds it, and the 732 picker result puts these first, ahead of newly picked local files.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    /**
     * Inflates the form, reads the arguments, wires every click target and starts loading; the 357
     * detail request is not sent here but from the 355 handler in onSuccess.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_material_purchase_newpurchase_fragment, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            pid = bundle.getInt("projectId", 0);
            orderId = bundle.getInt("orderId", 0);
            type = bundle.getInt("type", 0);
            // With nodeType 1 the caller passes preselected materials that seed both lists before
            // any server rows; in that case the "mateScreens" argument must be non-null, because
            // addAll is called on it.
            if (bundle.getInt("nodeType", 0) == 1) {//0 默认 1选材点过来的
                List<Material.AuxiliaryPurchaseMaterialList> list = (List<Material.AuxiliaryPurchaseMaterialList>) bundle.getSerializable("mateScreens");
                mateScreens.addAll(list);
                allScreens.addAll(mateScreens);
            }
        }
        // Registered before any event can arrive; onDestroy unregisters, so onEventMainThread only
        // runs while the fragment exists.
        EventBus.getDefault().register(this);
        matebeizhu_ed = view.findViewById(R.id.matebeizhu_ed);
        consigneeLinear = view.findViewById(R.id.consignee_linear);
        consignee_name_bt = view.findViewById(R.id.consignee_name_bt);
        consignee_mobile_bt = view.findViewById(R.id.consignee_mobile_bt);
        startBtn = view.findViewById(R.id.startDate_bt);
        stopDateLinear = view.findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        consigneeLinear.setOnClickListener(this);

        purchaseOrderTypeBt = view.findViewById(R.id.purchase_order_type_bt);
        View purchaseOrderTypeLinear = view.findViewById(R.id.purchase_order_type_linear);
        purchaseOrderTypeLinear.setOnClickListener(this);

        order_hint_tx = view.findViewById(R.id.order_hint_tx);

        stopDate_bt = view.findViewById(R.id.stopDate_bt);
        djnumber_tx = view.findViewById(R.id.djnumber_tx);
        selectMaterialCount = view.findViewById(R.id.select_material_count);
        selectMaterialMoney = view.findViewById(R.id.select_material_money);
        purchaseMaterialLinear = view.findViewById(R.id.purchase_material_linear);
        mInternalControlQuotaLinear = view.findViewById(R.id.internal_control_quota_linear);
        mInternalControlQuotaOpenLinear = view.findViewById(R.id.internal_control_quota_open_linear);
        mInternalControlQuotaOpenLinear.setOnClickListener(this);

        mMainLiner = view.findViewById(R.id.main_liner);
        mAuxiliaryLiner = view.findViewById(R.id.auxiliary_liner);

        purchaseBottomLinear = view.findViewById(R.id.purchase_bottom_linear);
        View updateSubmit = view.findViewById(R.id.update_submit);
        updateSubmit.setOnClickListener(this);

        mMaterialMemberLinear=view.findViewById(R.id.purchase_material_member_linear);
        mMaterialMemberLinear.setOnClickListener(this);
        mMaterialMemberTx=view.findViewById(R.id.purchase_material_member_bt);

        update_tijiao = view.findViewById(R.id.update_tijiao);
        mSelectView = view.findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current images: local paths are handed to the picker as its
                // preselection, and server URLs are kept aside in gallPics and counted so they do
                // not use up picker slots.
                gallPics.clear();
                int gallerycount = 0;
                ArrayList<String> dingding = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        dingding.add(mSelectView.getResults().get(i));
                    } else {
                        gallerycount++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }

                Intent intent = new Intent(getActivity(), WaterMarkImagesSelectorActivity.class);
                // The picker may add only what the limit leaves after server images: if the limit
                // were 9 with 3 server images it allows 6, and once server images reach or pass
                // the limit the number becomes 0.
                int number = Config.fileMaxSize;
                if (gallerycount >= Config.fileMaxSize) {
                    number = gallerycount;
                }
                number = number - gallerycount;
                intent.putExtra("selector_max_image_number", number);
                intent.putExtra("selector_min_image_size", 100000);
                // whether show camera
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", dingding);
                // The 732 result is merged in onActivityResult as gallPics followed by the
                // picker's returned list.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        mOpenMeasureSw = view.findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);

        checkProcessRela = view.findViewById(R.id.check_process_rela);
        checkProcess = view.findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        principalAllBtn = (Button) view.findViewById(R.id.purchase_all);
        principalBtn = (Button) view.findViewById(R.id.purchase_principal);//主材
        auxiliaryBtn = (Button) view.findViewById(R.id.purchase_auxiliary);//辅材
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        mOpenTx = (TextView) view.findViewById(R.id.open_tx);
        mMainQuotaTx = (TextView) view.findViewById(R.id.main_quota_tx);
        mMainChangeTx = (TextView) view.findViewById(R.id.main_change_tx);
        mMainTotalTx = (TextView) view.findViewById(R.id.main_total_tx);

        mAuxiliaryQuotaTx = (TextView) view.findViewById(R.id.auxiliary_quota_tx);
        mAuxiliaryChangeTx = (TextView) view.findViewById(R.id.auxiliary_change_tx);
        mAuxiliaryTotalTx = (TextView) view.findViewById(R.id.auxiliary_total_tx);
        mControlList = view.findViewById(R.id.internal_control_quota_list);
        mMainControlList=view.findViewById(R.id.main_internal_control_quota_list);
        mAuxiliaryControlList=view.findViewById(R.id.auxiliary_internal_control_quota_list);
        mAdapter = new InternalControlQuotaAdapter(getActivity(), mControl);
        mControlList.setAdapter(mAdapter);
        mMainAdapter=new InternalControlQuotaAdapter(getActivity(),mMainControl);
        mMainControlList.setAdapter(mMainAdapter);
        mAuxiliaryAdapter=new InternalControlQuotaAdapter(getActivity(),mAuxiliaryControl);
        mAuxiliaryControlList.setAdapter(mAuxiliaryAdapter);


        gencenter_list = view.findViewById(R.id.gencenter_list);
        nocontent_tx = view.findViewById(R.id.nocontent_tx);
        nocontent_btn = view.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) view.findViewById(R.id.nocontent_linear);

        initSwipeMenu();//初始化侧滑菜单

        // The empty-state panel takes the full width and 58% of the screen height.
        int width = DynamicView.dynamicWidth(getActivity());
        int height = (int) (DynamicView.dynamicHeight(getActivity()) * 0.58);
        DynamicView.dynamicSizeLinear(width, height, nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        // The fragment is the adapter's PurchaseCount listener, so item taps, deletes, edits and
        // typed quantities come back through itemIntent, delete, edit, input, end and clickInput.
        materialAdapter = new EditPurchaseMaterialListAdapter(getActivity(), mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");

        // Only the month is zero-padded, so month 3 and day 5 give "YYYY-03-5"; this text is sent
        // unchanged as orderDate.
        Calendar a = Calendar.getInstance();
        String month = "" + (a.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        startBtn.setText(a.get(Calendar.YEAR) + "-" + month + "-" + a.get(Calendar.DATE));
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        nocontent_img.setVisibility(View.GONE);
        // Fills the count and money labels for any materials seeded from the arguments before the
        // server rows arrive.
        calculationMaterial();
        setLoadingDiaLog(true);

        // Workflow settings come first; the detail request is chained from its response, so the
        // detail's workflow fields overwrite the ones set here.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=11&projectid=" + pid, 355, this);
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getprojectnkdata&projectinfo=" + pid, 5717, NewPurchaseEditFragment.this);
        // InputTypeState 0 means the keyboard-type prompt has not been dismissed with "don't
        // remind", so it shows on every open of the form.
        int getInputTypeState = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "InputTypeState");
        if (getInputTypeState == 0) {
            choseSingleData(getActivity());
        }
        return view;
    }

    /**
     * Returns the live list rather than a copy, so the caller sees and can change what will be
     * submitted.
     */
    public List<Material.AuxiliaryPurchaseMaterialList> getAllScreens() {
        return allScreens;
    }


    /**
     * Dispatches each server response by its flag: 357 order detail, 355 workflow settings, 20872
     * save result, 20840 image upload, 732 template import and 5717 quota data.
     */
    @Override
    public void onSuccess(String result, int flag) {
        // Every successful response but the image upload sets the submit guard back to true.
        // onFailure does the same.
        if (flag != 20840) {
            sumbittype = true;
        }
        // Order detail: fills the header fields and images, records the order's current workflow
        // and reviewer flag, then hands the same response to Bind for the material rows. Anything
        // thrown while filling is caught and ignored.
        if (flag == 357) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            try {
                if (json.getIntValue("status") == 200) {
                    JSONObject obj = JSON.parseObject(json.getString("data"));
                    typeIsMustInput = obj.getIntValue("typeIsMustInput");
                    // When the bill type is required the hint is shown, and isSubmit then rejects
                    // an empty billType.
                    if (typeIsMustInput == 1) {
                        order_hint_tx.setVisibility(View.VISIBLE);
                    }
                    djNum = obj.getString("billNo");
                    djnumber_tx.setText("" + djNum);
                    mCompanyCode = obj.getString("companycode");
                    processId = obj.getIntValue("workFlow");
                    checkProcess.setText(obj.getString("workFlowName"));

                    stopDate_bt.setText(obj.getString("deliveryDate"));
                    billType = obj.getString("billType");
                    purchaseOrderTypeBt.setText(obj.getString("billTypeName"));
                    stuffUser = obj.getIntValue("stuffUser");
                    mMaterialMemberTx.setText(obj.getString("stuffUserName"));

                    consignee_name_bt.setText(obj.getString("consigneeUser"));
                    consignee_mobile_bt.setText(obj.getString("consigneeIphone"));
                    matebeizhu_ed.setText(obj.getString("description"));

                    // Server paths are turned into full URLs and appended to gallPics, which the
                    // camera click later treats as existing server images.
                    JSONArray files = JSON.parseArray(obj.getString("imgList"));
                    if (files != null) {
                        for (int i = 0; i < files.size(); i++) {
                            JSONObject attr = JSON.parseObject(files.get(i).toString());
                            if (attr != null) {
                                gallPics.add(Utils.getImageFileUrl(attr.getString("path")));
                            }
                        }
                        mSelectView.setResults(gallPics);
                    }
                    // Both the current and the original workflow are set from the order, so the
                    // two are equal until the user picks a different flow through request 296.
                    processId = obj.getIntValue("workFlow");
                    processOldId = obj.getIntValue("workFlow");
                    myWorkFlowId = obj.getIntValue("myWorkFlowId");
                    isOldRangePerson = obj.getIntValue("isRangePerson");
                    checkProcess.setText(obj.getString("workFlowName"));

                    Bind(result);
                } else {
                    DialogBox.alertFins(getContext(), json.getString("msg"));
                    return;
                }
            } catch (Exception e) {
            }
        } else if (flag == 355) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (json.getIntValue("status") == 500) {
                DialogBox.alert(getActivity(), json.getString("msg"));
            }
            // Sent whatever status came back above, so the order always loads; djId and orderId
            // both carry the order id, and isEdit=1 is fixed.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getorderdetail&bId=&bIds=&cId=&cIds=&clName=&djId=" + orderId + "&n=1&orderId=" + orderId + "&isEdit=1", 357, NewPurchaseEditFragment.this);
        } else if (flag == 20872) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(getActivity(), new String[]{"MaterialSubscribeFragment"}, true);
                JSONObject obj = JSON.parseObject(json.getString("data"));
                if (isPager) {
                    ToastUtils.showShortCenterToast(getActivity(), json.getString("msg"));
                    getActivity().finish();
                } else {
                    EventBus.getDefault().post(true);
                    DialogBox.alertFins(getActivity(), json.getString("msg"));
                }
            } else {
                DialogBox.alert(getActivity(), json.getString("msg"));
            }
        } else if (flag == 20840) {
            setloadpath(result);
        } else if (flag == 732) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {//添加数据成功
                Bind(result);
            } else {
                ToastUtils.showShortToast(getActivity(), json.getString("msg"));
            }
        } else if (flag == 5717) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
               if(json.getIntValue("isShow")==1){//是否展示内控额度
                   mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
                   mInternalControlQuotaOpenLinear.setVisibility(View.VISIBLE);
                   mControlBind(result);
               }else{
                   mInternalControlQuotaLinear.setVisibility(View.GONE);
                   mInternalControlQuotaOpenLinear.setVisibility(View.GONE);
               }
            } else {
                ToastUtils.showShortToast(getActivity(), json.getString("msg"));
            }
        }
    }

    /**
     * Any failure hides the loading dialog and sets the submit guard back to true, so the user can
     * retry the save.
     */
    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (flag == 20840) {
            Config.setRequestFailure(getActivity(), error);
        } else {
            Config.setRequestFailure(getActivity(), error);
        }
    }

    /**
     * Appends new server rows to allScreens, skipping ids already in goodids, then rebuilds
     * mateScreens for the current filter and refreshes the list, totals and empty state. It is
     * used for both the order detail and template imports.
     */
    public void Bind(String result) {
        JSONObject json = JSON.parseObject(result);
        JSONObject data = JSON.parseObject(json.getString("data"));

        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject attr = JSON.parseObject(rows.get(i).toString());
                if (attr != null) {
                    Material.AuxiliaryPurchaseMaterialList item = new Material.AuxiliaryPurchaseMaterialList();
                    // The item's id holds the server "goodsId" and its goodsId holds the row "id";
                    // item.id is what the duplicate check, the deletes and the submitted goodsId
                    // use.
                    item.goodsId = attr.getIntValue("id");
                    item.id = attr.getIntValue("goodsId");
                    item.j_property = attr.getIntValue("j_property");
                    item.name = attr.getString("goodsName");
                    item.spec = attr.getString("spec");

                    item.unit = attr.getString("unit");
                    item.isNoImage = 1;

                    item.imgPath = attr.getString("imagePath");
                    item.barCode = attr.getString("brandCode");
                    item.brandName = attr.getString("brandName");
                    // Overwrites the unit set a few lines above, so "unitName" is the value that
                    // is kept.
                    item.unit = attr.getString("unitName");
                    // A price string; calculationMaterial parses it, and a value that is not a
                    // number stops the totals from updating.
                    item.j_salePrice = attr.getString("amount");

                    item.measureDate = attr.getString("measureDate");
                    item.deliveyDate = attr.getString("deliveyDate");
                    item.setupDate = attr.getString("setupDate");
                    item.remark=attr.getString("remarks");
                    item.count = attr.getDoubleValue("qty");
                    item.requestedCount=attr.getDoubleValue("requestedCount");
                    item.proposedId=attr.getIntValue("proposedId");
                    item.isKeepInt=attr.getIntValue("isKeepInt");
                    // For example, with goodids ["12"] a row whose goodsId is 12 is not appended
                    // again.
                    if (!goodids.contains("" + item.id)) {
                        allScreens.add(item);
                    }
                }
            }
        }
        // Rebuilt from scratch: index 0 takes everything, 1 keeps j_property 0 (主材) and 2 keeps
        // j_property 1 (辅材), matching the three filter buttons.
        mateScreens.clear();
        goodids.clear();
        if (index == 0) {
            mateScreens.addAll(allScreens);
        } else if (index == 1) {
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 0) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        } else if (index == 2) {
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 1) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        }
        // goodids is rebuilt from the whole of allScreens, so the next Bind also skips items that
        // came from events or arguments.
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add("" + allScreens.get(i).id);
        }
        materialAdapter.notifyDataSetChanged();
        calculationMaterial();
        if (mateScreens.size() == 0) {//判断是否有数据
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fills the quota area from the 5717 data: summary labels, a two-row overall table (header row
     * plus values), and a header row plus one row per category for each of the two tables.
     */
    public void mControlBind(String result) {
        JSONObject json = JSON.parseObject(result);
        JSONObject data = JSON.parseObject(json.getString("data"));

        //主材
        mMainQuotaTx.setText("内控额度："+data.getString("zc"));
        mMainChangeTx.setText("变更额："+data.getString("zcChange"));
        mMainTotalTx.setText("合计："+data.getString("fcTotal"));

        //辅材
        mAuxiliaryQuotaTx.setText("内控额度："+data.getString("fc"));
        mAuxiliaryChangeTx.setText("变更额："+data.getString("fcChange"));
        mAuxiliaryTotalTx.setText("合计："+data.getString("zcTotal"));


        mControl.clear();
        FinanceInfo temp0 = new FinanceInfo();
        temp0.name = "内控总额";
        temp0.contractname = "内控限额";
        temp0.receivable = "内控变更";
        temp0.paid = "已申购";
        temp0.discount = "内控余额";
        temp0.unpaid = "";
        temp0.isUnpaid = 1;
        mControl.add(temp0);
        FinanceInfo temp = new FinanceInfo();
        temp.name = data.getString("total");
        temp.contractname = data.getString("limit");
        temp.receivable = data.getString("change");
        temp.paid = data.getString("apply");
        temp.discount = data.getString("balance");
        temp.unpaid = "";
        temp.isUnpaid = 1;
        mControl.add(temp);
        mAdapter.notifyDataSetChanged();
        try {
            // A zero overall total flips the section's open state; since the 5717 handler has just
            // made it visible, it normally ends up collapsed with a 10dp bottom margin. A total
            // that is not a number throws and is only logged.
            if(Double.valueOf(data.getString("total")).doubleValue() ==0){
                if (mInternalControlQuotaLinear.getVisibility() == View.VISIBLE) {
                    mOpenTx.setText("展开");
                    mInternalControlQuotaLinear.setVisibility(View.GONE);
                    DynamicView.dynamicMarginLinear(0, 0, 0, Utils.dip2px(getActivity(), 10), mInternalControlQuotaOpenLinear);
                } else {
                    mOpenTx.setText("收起");
                    mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
                    DynamicView.dynamicMarginLinear(0, 0, 0, 0, mInternalControlQuotaOpenLinear);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


        mMainControl.clear();
        FinanceInfo temp1 = new FinanceInfo();
        temp1.name = "材料大类";
        temp1.contractname = "总额";
        temp1.receivable = "限额";
        temp1.paid = "变更";
        temp1.discount = "已申购";
        temp1.unpaid = "余额";
        mMainControl.add(temp1);
        JSONArray mainRow=JSON.parseArray(data.getString("zcRow"));
        if(mainRow!=null){
            for (int i = 0; i < mainRow.size(); i++) {
                JSONObject attr = JSON.parseObject(mainRow.get(i).toString());
                if (attr != null) {
                    FinanceInfo item = new FinanceInfo();
                    item.id = attr.getIntValue("id");
                    item.name = attr.getString("name");
                    item.contractname = attr.getString("total");
                    item.receivable = attr.getString("limit");
                    item.paid = attr.getString("change");
                    item.discount = attr.getString("apply");
                    item.unpaid = attr.getString("balance");
                    mMainControl.add(item);
                }
            }
        }
        mMainAdapter.notifyDataSetChanged();
        if(Utils.setDouble(data.getString("fcTotal"))==0){
            mMainLiner.setVisibility(View.GONE);
        }else{
            mMainLiner.setVisibility(View.VISIBLE);
        }

        mAuxiliaryControl.clear();
        FinanceInfo temp2 = new FinanceInfo();
        temp2.name = "材料大类";
        temp2.contractname = "总额";
        temp2.receivable = "限额";
        temp2.paid = "变更";
        temp2.discount = "已申购";
        temp2.unpaid = "余额";
        mAuxiliaryControl.add(temp2);
        JSONArray auxiliaryRow=JSON.parseArray(data.getString("fcRow"));
        if(auxiliaryRow!=null){
            for (int i = 0; i < auxiliaryRow.size(); i++) {
                JSONObject attr = JSON.parseObject(auxiliaryRow.get(i).toString());
                if (attr != null) {
                    FinanceInfo item = new FinanceInfo();
                    item.id = attr.getIntValue("id");
                    item.name = attr.getString("name");
                    item.contractname = attr.getString("total");
                    item.receivable = attr.getString("limit");
                    item.paid = attr.getString("change");
                    item.discount = attr.getString("apply");
                    item.unpaid = attr.getString("balance");
                    mAuxiliaryControl.add(item);
                }
            }
        }
        mAuxiliaryAdapter.notifyDataSetChanged();
        if(Utils.setDouble(data.getString("zcTotal"))==0){
            mAuxiliaryLiner.setVisibility(View.GONE);
        }else{
            mAuxiliaryLiner.setVisibility(View.VISIBLE);
        }

        // When both category blocks end up hidden, the whole quota section and its toggle are
        // hidden as well.
        if(mMainLiner.getVisibility()==View.GONE&&mAuxiliaryLiner.getVisibility()==View.GONE){
            mInternalControlQuotaLinear.setVisibility(View.GONE);
            mInternalControlQuotaOpenLinear.setVisibility(View.GONE);
        }
    }


    /**
     * Handles every click target in the form; the date and submit cases also use mCompanyCode, and
     * the three filter cases rebuild mateScreens from allScreens.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The picker returns resultCode 293 with processId, isRangePerson and name, handled in
            // onActivityResult.
            case R.id.check_process_rela://选择审核流程
                intent = new Intent(getActivity(), CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("type", 11);
                startActivityForResult(intent, 296);
                break;
            // The personnel picker is opened in mode num 1 for this project; resultCode 256 fills
            // the consignee name and mobile.
            case R.id.consignee_linear://收货人信息：
                Bundle ceBundle = new Bundle();
                ceBundle.putInt("num", 1);
                ceBundle.putInt("id",pid);
                intent =new Intent(getContext(), XZPersonnelActivity.class).putExtra("data",ceBundle);
                startActivityForResult(intent,256);
                break;
            // Toggles the quota tables and swaps the label; the toggle row gets a 10dp bottom
            // margin only while collapsed.
            case R.id.internal_control_quota_open_linear://内控额度展开
                if (mInternalControlQuotaLinear.getVisibility() == View.VISIBLE) {
                    mOpenTx.setText("展开");
                    mInternalControlQuotaLinear.setVisibility(View.GONE);
                    DynamicView.dynamicMarginLinear(0, 0, 0, Utils.dip2px(getActivity(), 10), mInternalControlQuotaOpenLinear);
                } else {
                    mOpenTx.setText("收起");
                    mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
                    DynamicView.dynamicMarginLinear(0, 0, 0, 0, mInternalControlQuotaOpenLinear);
                }
                break;
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.startDate_bt);
                break;
            // The date row and its text both open the delivery date dialog; for "HZMO" an extra
            // argument 2 is passed to the dialog helper.
            case R.id.stopDate_bt: //交货日期
            case R.id.stopDate_linear:
                if (mCompanyCode.equals("HZMO")) {
                    ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt, 2);
                } else {
                    ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt);
                }
                break;

            // Each filter button restyles all three buttons, stores index for later rebuilds, and
            // sets a fresh adapter over the same mateScreens list.
            case R.id.purchase_all://全部
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));//按钮纯色
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));//按钮纯色
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));//按钮纯色
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 0;

                mateScreens.clear();
                mateScreens.addAll(allScreens);
                materialAdapter = new EditPurchaseMaterialListAdapter(getActivity(), mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                if (mateScreens.size() == 0) {//判断是否有数据
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_principal://主材
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));//按钮纯色
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));//按钮纯色
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));//按钮纯色
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 1;

                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditPurchaseMaterialListAdapter(getActivity(), mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                if (mateScreens.size() == 0) {//判断是否有数据
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_auxiliary://辅材
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));//按钮纯色
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));//按钮纯色
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));//按钮纯色
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 2;

                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditPurchaseMaterialListAdapter(getActivity(), mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                if (mateScreens.size() == 0) {//判断是否有数据
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            // Sends the ids and items already on the order so the picker knows them; it is started
            // without a result code, so onActivityResult does nothing for it.
            case R.id.nocontent_btn:
                ArrayList<String> alreadyExistId = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    alreadyExistId.add(allScreens.get(i).id+"");
                }
                intent = new Intent(getActivity(), AuxiliaryMaterialsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("createPurchase", 1);
                intent.putExtra("projectId", pid);
                intent.putExtra("companycode", mCompanyCode);
                intent.putStringArrayListExtra("goodids", alreadyExistId);
                intent.putExtra("mates", (Serializable) allScreens);
                startActivity(intent);
                break;
            // Validates before saving: a delivery date must be set, "HZMO" needs a delivery date
            // at least two days out, and an enabled workflow must exist and be chosen. The save
            // itself is requested through an EventBus "isSubmit" post.
            case R.id.update_submit:
            case R.id.update_tijiao:
                if (stopDate_bt.getText().toString().equals("")) {
                    ToastUtils.showShortToast(getActivity(), "请选择日期");
                    return;
                }
                if (mCompanyCode.equals("HZMO")) {
                    // The end of the delivery day is compared with now plus two days: at 10:00 on
                    // a Monday the cutoff is Wednesday 10:00, so a Wednesday delivery (23:59:59)
                    // passes and a Tuesday one is rejected.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 2);
                    long endDays = DateTimeUtil.stringToMillis(stopDate_bt.getText().toString() + " 23:59:59");
                    long getMillis = cal.getTimeInMillis();//两天后
                    boolean isto = endDays < getMillis;
                    if (isto) {
                        DialogBox.alert(getActivity(), "日期不符合！交货时间过近，请重新选择");
                        return;
                    }
                }
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(getActivity(), msgStr);
                    return;
                }
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(getActivity(), "请选择一项审批流程");
                    return;
                }
                // isNoEx is the index of the first zero-quantity item and en counts items above
                // zero.
                int isNoEx = -1;
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count == 0 && isNoEx == -1) {
                        isNoEx = i;
                    }
                }
                int en = 0;
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count > 0) {
                        en++;
                    }
                }
                // Reset on each click, so zero-quantity items are dropped only after the user
                // confirms the dialog below.
                isFilter = 0;
                // Asks only when there are both zero and positive items: with 5 items and 3 above
                // zero the message names the first zero item and says 2; all-zero or none-zero
                // lists go straight to "isSubmit".
                if (isNoEx >= 0 && en > 0) {
                    try {
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                                .setMsg(allScreens.get(isNoEx).name + "等" + (allScreens.size() - en) + "种材料未填写数量，将被自动忽略，是否继续保存")
                                .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isFilter = 1;
                                EventBus.getDefault().post("isSubmit");
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } catch (Exception ex) {
                        // If the dialog cannot be built, the save proceeds with isFilter 0, so
                        // zero-quantity items are sent.
                        EventBus.getDefault().post("isSubmit");
                    }
                } else {
                    EventBus.getDefault().post("isSubmit");
                }

                break;
            // The current selection goes along; the result (resultCode 256) replaces selectId,
            // billType and the shown name.
            case R.id.purchase_order_type_linear://单据类型
                intent = new Intent(getContext(), SelectBillTypeActivity.class)
                        .putExtra("projectId", pid)
                        .putExtra("selectId", selectId);
                startActivityForResult(intent, 5687);
                break;
            // Opens the personnel picker with from=2; resultCode 256 on request 5783 sets
            // stuffUser and its name.
            case R.id.purchase_material_member_linear://采购委托人
                Bundle opBundle = new Bundle();
                opBundle.putInt("num", 1);
                opBundle.putInt("id", pid);
                intent =new Intent(getContext(), XZPersonnelActivity.class).putExtra("data",opBundle).putExtra("from",2);
                startActivityForResult(intent,5783);
                break;
        }
    }

    /**
     * 判断数据通过自定义 "isSubmit"   供父页面调用检查
     *
     * @return
     */
    public boolean isSubmit() {
        // Pre-submit check for the host: the same date and workflow rules as the submit click plus
        // the required bill type, each showing a toast and returning false on the first failure.
        if (stopDate_bt.getText().toString().equals("")) {
            ToastUtils.showShortToast(getActivity(), "请选择日期");
            return false;
        }
        if (typeIsMustInput == 1) {
            if (TextUtils.isEmpty(billType)) {
                ToastUtils.showShortToast(requireActivity(), "请选择单据类型");
                return false;
            }
        }
        if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(getActivity(), msgStr);
            return false;
        }
        if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(getActivity(), "请选择一项审批流程");
            return false;
        }
        return true;
    }

    /**
     * 获取父页面日期数据
     *
     * @param date
     */
    public void setDate(String date) {
        // Puts the host's chosen date into the delivery date field that submit reads.
        stopDate_bt.setText(date);
    }

    /**
     * 数据提交 "submit"   供父页面调用检查
     */
    public void submit(boolean isPager) {
        // Only one save can run at a time: the guard is cleared here and restored by onSuccess,
        // onFailure or the reviewer path. Every image in the selector goes to the upload, whose
        // response (flag 20840) continues in setloadpath.
        this.isPager = isPager;
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }


    /**
     * Second step of a save: builds the form fields from the views and allScreens, combines the
     * server image URLs with the uploaded path, and posts to editrequestorder under flag 20872, or
     * hands the same request to the reviewer manager.
     */
    public void setloadpath(String path) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String description = matebeizhu_ed.getText().toString();
        String startDate = startBtn.getText().toString();
        String deliveryDate = stopDate_bt.getText().toString();

        Map<String, String> map = new HashMap<>();
        map.put("orderNo", djNum);
        map.put("billType", billType);
        map.put("stuffUser", stuffUser + "");
        map.put("consigneeUser", consignee_name_bt.getText().toString());
        map.put("consigneeIphone", consignee_mobile_bt.getText().toString());
        map.put("orderDate", startDate);
        map.put("sendDate", deliveryDate);
        map.put("remark", description);
        // Server URLs are comma-joined and the upload result is appended: URLs "a","b" with path
        // "c" give "a,b,c", path "" gives "a,b", and no URLs give "c".
        String forminatpath = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (forminatpath.equals("")) {
                    forminatpath = forminatpath + mSelectView.getResults().get(i);
                } else {
                    forminatpath = forminatpath + "," + mSelectView.getResults().get(i);
                }
            }
        }
        if (path.equals("")) {
            map.put("imagePath", forminatpath);
        } else {
            map.put("imagePath", forminatpath.equals("") ? path : forminatpath + "," + path);
        }


        // Every material in allScreens is sent, not just the filtered view, except zero-quantity
        // items once the user confirmed the ignore dialog (isFilter 1).
        JSONArray arr = new JSONArray();
        for (int i = 0; i < allScreens.size(); i++) {
            if (isFilter == 1 && allScreens.get(i).count == 0) {
            } else {
                JSONObject obj = new JSONObject();
                obj.put("goodsId", allScreens.get(i).id);
                obj.put("goodsNum", allScreens.get(i).count);
                obj.put("proposedId", allScreens.get(i).proposedId);
                // The remark is sent twice, Base64-encoded as encodeGoodsRemark and plain as
                // goodsRemark; a null remark becomes an empty string in both.
                obj.put("encodeGoodsRemark", Base64.encodeToString(allScreens.get(i).remark == null ? "".getBytes() : allScreens.get(i).remark.getBytes(), Base64.DEFAULT));
                obj.put("MaterialIntroduce", allScreens.get(i).goodsRemark == null ? "" : allScreens.get(i).goodsRemark);
                obj.put("measureDate", allScreens.get(i).measureDate == null ? "" : allScreens.get(i).measureDate);
                obj.put("deliveyDate", allScreens.get(i).deliveyDate == null ? "" : allScreens.get(i).deliveyDate);
                obj.put("setupDate", allScreens.get(i).setupDate == null ? "" : allScreens.get(i).setupDate);
                obj.put("goodsRemark", allScreens.get(i).remark == null ? "" : allScreens.get(i).remark);
                arr.add(obj);
            }
        }
        map.put("goodsjson", arr.toString());

        // If the workflow is unchanged, the order's stored reviewer flag decides; otherwise the
        // flag returned with the new pick does. For example, old 7 and current 7 use
        // isOldRangePerson, while current 9 uses isRangePerson.
        boolean useNewSelectReviewerApi = (processId == processOldId) ? (isOldRangePerson == 1) : isRangePerson == 1;
        if (useNewSelectReviewerApi) {
            // The loading dialog is hidden and the guard reset first, because the reviewer manager
            // shows its own UI and sends the request itself under flag 20872.
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(getActivity(), getLoadingDialog(), pid, processId, myWorkFlowId, 18)
                            .getView("/newmobilehandle/newRequestOrder.ashx?action=editrequestorder&projectId=" + pid + "&flowId=" + processId + "&v=1.2&orderId=" + orderId,
                                    map,
                                    20872);
        } else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=editrequestorder&projectId=" + pid + "&flowId=" + processId + "&v=1.2&orderId=" + orderId, 20872, map, this);
        }
    }

    /**
     * Exposes the company code from the 357 response; it is "" until that response arrives.
     */
    public String getCompanyCode() {
        return mCompanyCode;
    }

    /**
     * Routes each picker result by request and result code; most write the picked values into the
     * fields that setloadpath later submits.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { //多图片选择返回
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                // Server images (gallPics) stay first and the picker's list follows; the picker
                // was preloaded with the local ones, so its list replaces them rather than adding
                // to them.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                ArrayList<String> yunImages = new ArrayList<String>();
                for (int i = 0; i < gallPics.size(); i++) {
                    yunImages.add(gallPics.get(i));
                }
                for (int i = 0; i < images.size(); i++) {
                    yunImages.add(images.get(i));
                }
                mSelectView.setResults(yunImages);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {// 选择接收到云盘的文件信息
            HashSet<Serializable> list = (HashSet<Serializable>) data.getSerializableExtra("sendSelectedFiles");
            Iterator iterator = list.iterator();
            ArrayList<String> s = new ArrayList<String>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                s.add(mSelectView.getResults().get(i));
            }
            while (iterator.hasNext()) {
                FileInfo rc = (FileInfo) iterator.next();
                Uri uri = Uri.parse("file://" + rc.getFilePath());
                String imgUri = AboutUsActivity.getPath(getActivity(), uri);
                s.add(imgUri);
            }
            mSelectView.setResults(s);
        } else if (requestCode == 296 && resultCode == 293) {
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {//从采购清单导入进来的
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId") + "&projectid=" + pid, 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {
            Material.AuxiliaryPurchaseMaterialList item = mateScreens.get(data.getIntExtra("position", 0));
            item.count = data.getDoubleExtra("count", 0);
            item.measureDate = data.getStringExtra("measureDate");
            item.deliveyDate = data.getStringExtra("deliveyDate");
            item.setupDate = data.getStringExtra("setupDate");
            item.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), item);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 256 && resultCode == 256) { //选择收货人
            consignee_name_bt.setText(data.getStringExtra("addName"));
            consignee_mobile_bt.setText(data.getStringExtra("mobile"));

        } else if (requestCode == 5783 && resultCode == 256) { //选择采购委托人
            // addId arrives as a string; if it is not a number, both stuffUser and the shown name
            // stay as they were.
            try {   //采购委托人
                stuffUser=Integer.parseInt(data.getStringExtra("addId"));
                mMaterialMemberTx.setText(data.getStringExtra("addName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 5687 && resultCode == 256) { //选择单据类型
            try {
                selectId=null;
                selectId = data.getStringArrayListExtra("billIdList");
                if (selectId==null){
                    selectId=new ArrayList<>();
                }
                billType=data.getStringExtra("billId");
                purchaseOrderTypeBt.setText(data.getStringExtra("billName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turning the switch off clears the chosen workflow and its reviewer flag; isChonseFlow is not
     * changed, so submit still asks for a flow when the server enabled one.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs with the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives material lists posted on EventBus: items with type 1 are removed from the posted
     * list itself, a device event is posted, and the rest are appended to allScreens without the
     * goodids check that Bind applies.
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> pList) {
        if (pList != null) {
            mateScreens.clear();

            boolean isCheck = false;
            for (Iterator<Material.AuxiliaryPurchaseMaterialList> it = pList.iterator(); it.hasNext(); ) {
                Material.AuxiliaryPurchaseMaterialList item = it.next();
                if (item.type == 1) {
                    it.remove();
                    isCheck = true;
                }
            }
            // "isCheckDevice" is posted when at least one type 1 item was removed, otherwise
            // "nOCheckDevice".
            if (isCheck) {
                EventBus.getDefault().post("isCheckDevice");
            } else {
                EventBus.getDefault().post("nOCheckDevice");
            }

            for (int i = 0; i < pList.size(); i++) {
                Material.AuxiliaryPurchaseMaterialList mates = pList.get(i);
                // Set to 1 on every incoming item, the same value Bind gives server rows.
                mates.isNoImage = 1;
                allScreens.add(mates);
            }
            if (index == 0) {
                mateScreens.addAll(allScreens);
            } else if (index == 1) {
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            } else if (index == 2) {
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }
            // Only the new items' ids are added here, so goodids keeps matching allScreens for the
            // next Bind.
            for (int i = 0; i < pList.size(); i++) {
                goodids.add("" + pList.get(i).id);
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
            if (mateScreens.size() == 0) {//判断是否有数据
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the constructor values into arguments that onCreate reads; the list is stored with a
     * Serializable cast, so it must be a serializable list, and it is only read when
     * isChonseMaterial is 1.
     */
    public static NewPurchaseEditFragment newInstance(int pid, int orderId, int type, int isChonseMaterial, List<Material.AuxiliaryPurchaseMaterialList> list) {
        NewPurchaseEditFragment f = new NewPurchaseEditFragment();
        Bundle args = new Bundle();
        args.putInt("projectId", pid);
        args.putInt("orderId", orderId);
        args.putInt("type", type);
        args.putInt("nodeType", isChonseMaterial);
        args.putSerializable("mateScreens", (Serializable) list);
        f.setArguments(args);
        return f;
    }

    /**
     * Tapping a row only hides the soft keyboard; opening the details goes through the adapter's
     * itemIntent callback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View v = getActivity().getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Hides the keyboard (recalculating totals when a window is present) and opens the material
     * details under request 4149, whose result is written back into mateScreens at the same
     * position.
     */
    @Override
    public void itemIntent(int position) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View v = getActivity().getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // A position past the end of mateScreens, for example after a delete, only shows a toast.
        if(mateScreens.size()<=position){
            ToastUtils.showShortCenterToast(getActivity(),"数据已移除，请重新尝试进入详情");
        }else {
            Intent intent = new Intent(getActivity(), PurchaseMaterialDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("status", 0);
            // The "id" extra carries the item's goodsId field and the "goodsId" extra carries its
            // id field.
            intent.putExtra("id", mateScreens.get(position).goodsId);
            intent.putExtra("goodsId", mateScreens.get(position).id);
            intent.putExtra("property", mateScreens.get(position).j_property);
            intent.putExtra("count",mateScreens.get(position).count);
            intent.putExtra("measureDate", mateScreens.get(position).measureDate);
            intent.putExtra("deliveyDate", mateScreens.get(position).deliveyDate);
            intent.putExtra("setupDate", mateScreens.get(position).setupDate);
            if(mateScreens.get(position).isAmount==1){
                intent.putExtra("remark", mateScreens.get(position).remark);
            }else{
                intent.putExtra("remark", mateScreens.get(position).remark);
            }
            intent.putExtra("projectDescription", mateScreens.get(position).goodsRemark);
            intent.putExtra("oderId", orderId);
            intent.putExtra("position", position);
            intent.putExtra("projectId", pid);
            intent.putExtra("createPurchase", 1);
            intent.putExtra("isAdd",false);
            startActivityForResult(intent, 4149);
        }

    }

    /**
     * Asks for confirmation, then removes the material from goodids, from allScreens (first item
     * with the same id) and from mateScreens, and recalculates the totals.
     */
    @Override
    public void delete(int position) {
        new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？")
                .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodids.remove(mateScreens.get(position).id + "");
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();

                calculationMaterial();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Adapter callback whose code picks the action: 1 does nothing, 2 recalculates and shows the
     * bottom bar, and any other value also hides the keyboard first.
     */
    @Override
    public void edit(int position) {
        switch (position) {
            case 1:

                break;
            case 2:
                calculationMaterial();
                purchaseBottomLinear.setVisibility(View.VISIBLE);
                break;

            default:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    View v = getActivity().getWindow().peekDecorView();
                    if (null != v) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        calculationMaterial();
                    }
                }
                calculationMaterial();
                purchaseBottomLinear.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Adapter callback after a quantity decrement; it only refreshes the totals.
     */
    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    /**
     * Adapter callback after a quantity increment; it only refreshes the totals.
     */
    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    /**
     * Writes typed text into the item's count; with isKeepInt 1 it is rounded up (2.3 becomes
     * 3.0), and text that is not a number is ignored, so the count stays as it was.
     */
    @Override
    public void input(int position, String number) {
        if (!TextUtils.isEmpty(number)) {
            Material.AuxiliaryPurchaseMaterialList  auxiliary = mateScreens.get(position);
            try {
                if(auxiliary.isKeepInt==1){
                    auxiliary.count = Math.ceil(Double.valueOf(number));
                }else{
                    auxiliary.count = Double.valueOf(number);
                }
                mateScreens.set(position, auxiliary);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same conversion as input, applied when typing ends: empty text is skipped, isKeepInt 1
     * rounds up, and text that is not a number leaves the count unchanged.
     */
    @Override
    public void end(int position, String number) {
        if (!TextUtils.isEmpty(number)) {
            Material.AuxiliaryPurchaseMaterialList  auxiliary = mateScreens.get(position);
            try {
                if(auxiliary.isKeepInt==1){
                    auxiliary.count = Math.ceil(Double.valueOf(number));
                }else{
                    auxiliary.count = Double.valueOf(number);
                }
                mateScreens.set(position, auxiliary);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Remembers the tapped row so the dialog and its buttons all act on that material.
     */
    @Override
    public void clickInput(int position) {
        this.position = position;
        showInputDialog();
    }

    /**
     * 计算选择材料的总价、总数
     */
    private void calculationMaterial() {
        // Sums price times quantity and the quantities over the visible mateScreens only, so the
        // labels follow the current filter. Prices "10.5"×2 and "3"×4 give 33.0 and 6.0; one
        // unparsable price leaves both labels unchanged.
        double totalPrice = 0,
                totalCount = 0;
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                totalPrice = DoubleArithUtil.add(totalPrice, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice),
                        mateScreens.get(i).count));
                totalCount = DoubleArithUtil.add(totalCount, mateScreens.get(i).count);
            }
            String a = "" + totalPrice;
            selectMaterialCount.setText("" + totalCount);
            selectMaterialMoney.setText("¥" + a);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化侧滑菜单
     */
    void initSwipeMenu() {
        // Gives every row a single red 100dp "删除" swipe action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));

                deleteItem.setWidth(Utils.dp2px(getActivity(), 100));
                deleteItem.setTitle("删除");
                // set item title font size
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        gencenter_list.setMenuCreator(creator);
        // step 2. listener item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Removes the swiped material the same way delete does but without asking, and
                // also updates the empty state; returning false lets the list close the menu.
                goodids.remove(mateScreens.get(position).id + "");
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();

                calculationMaterial();
                if (mateScreens.size() == 0) {//判断是否有数据
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    /**
     * Builds the quantity dialog once and reuses it; the listeners read the field position when
     * clicked, so they follow prev/next navigation. img is looked up again on every call.
     */
    private void initInputDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.DialogStyle).create();
            dialogView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.home_material_purchase_editmateriallist_dialog_item, null);

            title = (TextView) dialogView.findViewById(R.id.material_title);
            manumber = (TextView) dialogView.findViewById(R.id.material_j_number);
            specifications = (TextView) dialogView.findViewById(R.id.material_Specifications);
            model = (TextView) dialogView.findViewById(R.id.material_model);
            price = (TextView) dialogView.findViewById(R.id.material_price);
            unit = (TextView) dialogView.findViewById(R.id.material_unit);
            reduce = (TextView) dialogView.findViewById(R.id.material_count_reduce);
            number = (EditText) dialogView.findViewById(R.id.material_number);
            add = (TextView) dialogView.findViewById(R.id.material_count_add);
            number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == true) {
                        number.setSelectAllOnFocus(true);
                        number.selectAll();
                    }
                }
            });
            // Decrements the current count and refreshes. A count of exactly 1 goes to -1, and the
            // add handler turns -1 into 1, so the buttons step over 0 in both directions.
            reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Material.AuxiliaryPurchaseMaterialList  auxiliaryPurchase = mateScreens.get(position);
                    if (auxiliaryPurchase.count == 1) {
                        auxiliaryPurchase.count = DoubleArithUtil.sub(auxiliaryPurchase.count, 2);
                        number.setText("" + auxiliaryPurchase.count);
                        mateScreens.set(position, auxiliaryPurchase);
                        materialAdapter.notifyDataSetChanged();
                        subtract(position);
                    } else if (DoubleArithUtil.sub(auxiliaryPurchase.count, 1) < 0.1) {
                        auxiliaryPurchase.count = DoubleArithUtil.sub(auxiliaryPurchase.count, 1);
                        number.setText("" + auxiliaryPurchase.count);
                        mateScreens.set(position, auxiliaryPurchase);
                        materialAdapter.notifyDataSetChanged();
                        subtract(position);
                    } else {
                        auxiliaryPurchase.count = DoubleArithUtil.sub(auxiliaryPurchase.count, 1);
                        number.setText("" + auxiliaryPurchase.count);
                        mateScreens.set(position, auxiliaryPurchase);
                        materialAdapter.notifyDataSetChanged();
                        subtract(position);
                    }

                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Material.AuxiliaryPurchaseMaterialList  auxiliaryPurchase = mateScreens.get(position);
                    if (auxiliaryPurchase.count == -1) {
                        auxiliaryPurchase.count = DoubleArithUtil.add(auxiliaryPurchase.count, 2);
                        number.setText("" + auxiliaryPurchase.count);
                        mateScreens.set(position, auxiliaryPurchase);
                        materialAdapter.notifyDataSetChanged();
                        operation(position);
                    } else {
                        auxiliaryPurchase.count = DoubleArithUtil.add(auxiliaryPurchase.count, 1);
                        number.setText("" + auxiliaryPurchase.count);
                        mateScreens.set(position, auxiliaryPurchase);
                        materialAdapter.notifyDataSetChanged();
                        operation(position);
                    }
                }
            });
            // Commits the typed text to the current item, refreshes the list and totals, and
            // closes the dialog.
            TextView ok = (TextView) dialogView.findViewById(R.id.iv_complete);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input(position, number.getText().toString());
                    end(position, number.getText().toString());
                    materialAdapter.notifyDataSetChanged();
                    calculationMaterial();
                    alertDialog.dismiss();
                }
            });
            // Moves to the previous material after committing the current text; at position 0 it
            // only shows a toast.
            TextView close = (TextView) dialogView.findViewById(R.id.iv_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position - 1 >= 0) {
                        input(position, number.getText().toString());
                        end(position, number.getText().toString());
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                        position = position - 1;
                        showInputDialogChange();
                    } else {
                        ToastUtils.showShortCenterToast(getActivity(), "当前材料已是第一项");
                    }
                }
            });
            // Moves to the next material after committing the current text; on the last item it
            // only shows a toast.
            TextView off = (TextView) dialogView.findViewById(R.id.tv_off);
            off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position + 1 <= mateScreens.size() - 1) {
                        input(position, number.getText().toString());
                        end(position, number.getText().toString());
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                        position = position + 1;
                        showInputDialogChange();
                    } else {
                        ToastUtils.showShortCenterToast(getActivity(), "当前材料已是最后一项");
                    }
                }

            });
            // Tapping outside dismisses the dialog without committing the typed text.
            alertDialog.setCanceledOnTouchOutside(true);
        }
        img = (ImageActi) dialogView.findViewById(R.id.img_material_list_item);

    }

    /**
     * Fills the dialog for the current position and shows it; the content view is set after
     * show(), and clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this AlertDialog bring up
     * the soft keyboard.
     */
    private void showInputDialog() {
        initInputDialog();
        img.setBackgroundResource(R.drawable.icon_material_img);
        ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(mateScreens.get(position).imgPath, img, R.mipmap.icon_material_img);
        title.setText(mateScreens.get(position).name);
        manumber.setVisibility(View.GONE);
        specifications.setText("规格：" + mateScreens.get(position).spec);
        model.setText("型号：" + mateScreens.get(position).barCode);
        price.setText("￥" + mateScreens.get(position).j_salePrice);
        if (!TextUtils.isEmpty(mateScreens.get(position).unit)) {
            unit.setText("/" + mateScreens.get(position).unit);
        } else {
            unit.setText("");
        }
        number.setText("" + mateScreens.get(position).count);
        alertDialog.show();
        alertDialog.setContentView(dialogView);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        showInputDialogChange();
    }

    /**
     * Refreshes the open dialog for a new position and selects the quantity text, so typing
     * replaces it.
     */
    private void showInputDialogChange() {
        img.setBackgroundResource(R.drawable.icon_material_img);
        ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(mateScreens.get(position).imgPath, img, R.mipmap.icon_material_img);
        title.setText(mateScreens.get(position).name);
        manumber.setVisibility(View.GONE);
        specifications.setText("规格：" + mateScreens.get(position).spec);
        model.setText("型号：" + mateScreens.get(position).barCode);
        price.setText("￥" + mateScreens.get(position).j_salePrice);
        if (!TextUtils.isEmpty(mateScreens.get(position).unit)) {
            unit.setText("/" + mateScreens.get(position).unit);
        } else {
            unit.setText("");
        }
        number.setText("" + mateScreens.get(position).count);
        number.setSelectAllOnFocus(true);
        number.selectAll();
    }

    /**
     * Asks which keyboard input is used; the one-element array lets the listeners record the
     * choice, and each tap saves InputType as which+1 (1 pinyin, 2 handwriting) at once.
     */
    private void choseSingleData(Context mContext) {
        final int[] whichPosition = {-1};
        final String dataArray[] = {"拼音输入", "手写输入"};
        androidx.appcompat.app.AlertDialog.Builder bb = new androidx.appcompat.app.AlertDialog.Builder(mContext)
                .setTitle("请正确选择当前软键盘使用的方式")
                .setSingleChoiceItems(dataArray, -1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                whichPosition[0] = which;
                                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputType", (which + 1));
                            }
                        }
                ).setPositiveButton("确定并不再提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With nothing chosen, a toast is shown and the dialog is opened again;
                        // otherwise InputTypeState 1 stops future prompts and the adapter is told
                        // to reload the input type.
                        if (whichPosition[0] == -1) {
                            ToastUtils.showShortCenterToast(getActivity(), "请选择方式");
                            choseSingleData(getActivity());
                        } else {
                            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputTypeState", 1);//选择了，不再提醒
                            dialog.dismiss();
                            materialAdapter.setPurchaseCountInputType();
                            DialogBox.alert(mContext, "如后续切换了输入方式可前往\"我的-设置-通用设置\"进行切换");
                        }
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a choice made, this button keeps InputTypeState 0, so onCreate
                        // prompts again next time, and the adapter is told to reload the input
                        // type.
                        if (whichPosition[0] == -1) {
                            ToastUtils.showShortCenterToast(getActivity(), "请选择方式");
                            choseSingleData(getActivity());
                        } else {
                            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputTypeState", 0);//选择了，每次提醒
                            dialog.dismiss();
                            materialAdapter.setPurchaseCountInputType();
                        }
                    }
                }).setCancelable(false);
        androidx.appcompat.app.AlertDialog alert = bb.create();
        alert.show();
    }
}
