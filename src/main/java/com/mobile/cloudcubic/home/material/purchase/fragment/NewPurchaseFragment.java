/*
 * Builds and sends a new purchase request for one project, either for materials (type 0) or for
 * labour (type 1). On creation it loads the order defaults (tag 357). For materials it then loads
 * the internal-control quota (tag 5717), and in every case it checks the approval workflow (tag
 * 355). Materials sit in allScreens, with mateScreens as the filtered view the list shows; totals
 * are recomputed after every change. Submitting runs submit, then an optional image upload (tag
 * 20840), then setloadpath posts the order (tag 20872), while sumbittype blocks a second submit
 * until a reply arrives.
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
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.SelectBillTypeActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.InternalControlQuotaAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeListActivity;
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

public class NewPurchaseFragment extends NoBarBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, EditPurchaseMaterialListAdapter.PurchaseCount,
        AdapterView.OnItemClickListener {
    //选中的单据类型id
    private ArrayList<String> selectId = new ArrayList<>();
    // 当前显示的数据
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    //全部的数据
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    //去除重复数据使用
    private ArrayList<String> goodids = new ArrayList<>();
    private int type;//1：是人工申购，0：是物料申购
    private EditText consignee_name_bt, consignee_mobile_bt;
    private TextView stopDate_bt, matebeizhu_ed, djnumber_tx, purchaseOrderTypeBt,
            order_hint_tx, selectMaterialCount, selectMaterialMoney, mMaterialMemberTx;//到货日期，单号
    public TextView add, reduce, specifications, unit, manumber, title, price, model;
    public ImageActi img;
    public EditText number;
    private Button nocontent_btn, update_tijiao, principalAllBtn, principalBtn, auxiliaryBtn;
    private TextView checkProcess, startBtn;
    private TextView mMainQuotaTx, mMainChangeTx, mMainTotalTx, mAuxiliaryQuotaTx, mAuxiliaryChangeTx, mAuxiliaryTotalTx, nocontent_tx,
            mOpenTx;
    private RelativeLayout checkProcessRela, nocontent_img;
    private Switch mOpenMeasureSw;
    private EditPurchaseMaterialListAdapter materialAdapter;
    private SideslipListView gencenter_list;
    //内控网格
    private ListViewScroll mControlList, mMainControlList, mAuxiliaryControlList;
    private InternalControlQuotaAdapter mAdapter, mMainAdapter, mAuxiliaryAdapter;
    private ArrayList<FinanceInfo> mControl = new ArrayList<>();
    private ArrayList<FinanceInfo> mMainControl = new ArrayList<>();
    private ArrayList<FinanceInfo> mAuxiliaryControl = new ArrayList<>();
    private LinearLayout mInternalControlQuotaLinear, mInternalControlQuotaOpenLinear, mMainLiner, mAuxiliaryLiner, stopDateLinear,
            consigneeLinear, purchaseBottomLinear, purchaseMaterialLinear, mMaterialMemberLinear;
    private String djNum, msgStr, billType;
    private AlertDialog alertDialog;
    /**
     * position is the mateScreens index shown in the quantity dialog, and its previous/next
     * buttons move it. isFilter set to 1 makes setloadpath drop zero-count items; the submit
     * button sets it to 0. processId must be non-zero to submit while isChonseFlow is 1.
     */
    private int workFlowCount, typeIsMustInput, pid, repairDataId, isFilter, isOne, position, isInit, processId, isChonseFlow,
            index;//index 0全部，1主材，2辅材
    /**
     * True while no submit request is pending. submit sets it to false, and it becomes true again
     * on any failure and on any success except the image upload, which goes on to the order post.
     */
    private Boolean sumbittype = true;//提交控制
    /**
     * Set by submit and read when the order reply arrives: true shows a toast and finishes the
     * activity, false offers to open the new order's list screen.
     */
    private boolean isPager;
    /**
     * Person id chosen as purchase manager (request 5783). It stays 0 until one is chosen and is
     * sent as text.
     */
    private int stuffUser;
    private ImageSelectView720Panorama mSelectView;
    /**
     * Starts empty so the company-code checks in onClick can run before the load reply sets it.
     */
    private String mCompanyCode = "";
    private View dialogView;

    @Override
    protected View onCreate(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.home_material_purchase_newpurchase_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pid = bundle.getInt("projectId", 0);//项目ID
            repairDataId = bundle.getInt("repairDataId", 0);//源数据ID
            type = bundle.getInt("type", 0);
            int nodeType = bundle.getInt("nodeType", 0);
            // nodeType 1 means materials were passed in through newInstance. They are copied into
            // both lists so they show and are submitted; goodids only gets their ids when Bind
            // next rebuilds it.
            if (nodeType == 1) {//现有源数据
                List<Material.AuxiliaryPurchaseMaterialList> screens = (List<Material.AuxiliaryPurchaseMaterialList>) bundle.getSerializable("mateScreens");
                mateScreens.addAll(screens);
                allScreens.addAll(mateScreens);
            }
        }

        // Must be paired with the unregister in onDestroy. It is what lets onEventMainThread
        // receive material lists posted from other screens.
        EventBus.getDefault().register(this);//注册eventbus
        matebeizhu_ed = view.findViewById(R.id.matebeizhu_ed);
        consigneeLinear = view.findViewById(R.id.consignee_linear);
        consigneeLinear.setOnClickListener(this);
        consignee_name_bt = view.findViewById(R.id.consignee_name_bt);
        consignee_mobile_bt = view.findViewById(R.id.consignee_mobile_bt);

        startBtn = view.findViewById(R.id.startDate_bt);
        stopDateLinear = view.findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        purchaseOrderTypeBt = view.findViewById(R.id.purchase_order_type_bt);
        view.findViewById(R.id.purchase_order_type_linear).setOnClickListener(this);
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
        mMaterialMemberLinear = view.findViewById(R.id.purchase_material_member_linear);
        mMaterialMemberLinear.setOnClickListener(this);
        mMaterialMemberTx = view.findViewById(R.id.purchase_material_member_bt);
        update_tijiao = view.findViewById(R.id.update_tijiao);
        mSelectView = view.findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        // The camera button opens the watermark image selector with the current picks as its
        // starting selection. The result returns through onActivityResult with request code 732,
        // which is separate from the network tag 732 used for templates.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(requireActivity(), WaterMarkImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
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
        principalAllBtn = view.findViewById(R.id.purchase_all);
        principalBtn = view.findViewById(R.id.purchase_principal);
        auxiliaryBtn = view.findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        mOpenTx = view.findViewById(R.id.open_tx);
        mMainQuotaTx = view.findViewById(R.id.main_quota_tx);
        mMainChangeTx = view.findViewById(R.id.main_change_tx);
        mMainTotalTx = view.findViewById(R.id.main_total_tx);
        mAuxiliaryQuotaTx = view.findViewById(R.id.auxiliary_quota_tx);
        mAuxiliaryChangeTx = view.findViewById(R.id.auxiliary_change_tx);
        mAuxiliaryTotalTx = view.findViewById(R.id.auxiliary_total_tx);
        mControlList = view.findViewById(R.id.internal_control_quota_list);
        mMainControlList = view.findViewById(R.id.main_internal_control_quota_list);
        mAuxiliaryControlList = view.findViewById(R.id.auxiliary_internal_control_quota_list);
        // Each quota adapter wraps a list that mControlBind clears and refills in place, so a
        // notifyDataSetChanged call is enough to refresh it.
        mAdapter = new InternalControlQuotaAdapter(requireActivity(), mControl);
        mControlList.setAdapter(mAdapter);
        mMainAdapter = new InternalControlQuotaAdapter(requireActivity(), mMainControl);
        mMainControlList.setAdapter(mMainAdapter);
        mAuxiliaryAdapter = new InternalControlQuotaAdapter(requireActivity(), mAuxiliaryControl);
        mAuxiliaryControlList.setAdapter(mAuxiliaryAdapter);

        //物料详情网格
        gencenter_list = view.findViewById(R.id.gencenter_list);//侧滑网格listview
        nocontent_tx = view.findViewById(R.id.nocontent_tx);//无数据
        nocontent_btn = view.findViewById(R.id.nocontent_btn);//操作按钮
        nocontent_btn.setOnClickListener(this);
        nocontent_img = view.findViewById(R.id.nocontent_linear);//无数据布局
        // Must run after gencenter_list is found, since it installs the swipe-delete menu on that
        // list.
        initSwipeMenu();
        //设置在无数据情况下的布局大小
        int dw = DynamicView.dynamicWidth(requireActivity());
        int dh = (int) (DynamicView.dynamicHeight(requireActivity()) * 0.58);
        DynamicView.dynamicSizeLinear(dw, dh, nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        // The filter buttons in onClick build a new adapter on mateScreens and reattach it; the
        // other paths only call notifyDataSetChanged on this one.
        materialAdapter = new EditPurchaseMaterialListAdapter(requireActivity(), mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        // Only the month is zero-padded: month 3 becomes "03", while day 5 stays "5".
        Calendar now = Calendar.getInstance();
        String date = now.get(Calendar.YEAR) + "";
        String month = (now.get(Calendar.MONTH) + 1) + "";
        if (month.length() == 1) {
            month = "0" + month;
        }
        date += "-" + month + "-" + now.get(Calendar.DAY_OF_MONTH);
        startBtn.setText(date);
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);

        // Totals are computed at once only when arguments already supplied materials; otherwise
        // the empty-state block with its add button is shown.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
            calculationMaterial();
        }
        // Both load endpoints reply under tag 357 and are handled the same way. A type other than
        // 0 or 1 sends no request, and the loading dialog stays on.
        setLoadingDiaLog(true);
        if (type == 0) {//type:1 人工，0 物料
            purchaseMaterialLinear.setVisibility(View.VISIBLE);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newload" +
                    "&version=1&projectId=" + pid, 357, this);
        } else if (type == 1) {
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newlabourload&version=1" +
                    "&projectId=" + pid, 357, this);
        }
        // 文本输入方式选择提示
        int sp = SharePreferencesUtils.getBasePreferencesInteger(requireActivity(), "InputTypeState");
        if (sp == 0) {
            // 选择输入方式
            choseSingleData(requireActivity());
        }
        return view;
    }

    /**
     * Returns the live list rather than a copy, so callers see and change the same materials this
     * fragment submits.
     */
    public List<Material.AuxiliaryPurchaseMaterialList> getAllScreens() {
        return allScreens;
    }

    @Override
    public void onSuccess(String json, int tag) {
        // Any reply but the image upload, even a load reply, re-enables submitting, because only
        // one request flag is tracked.
        if (tag != 20840) {
            sumbittype = true;
        }
        // Replies that arrive after the fragment has detached are ignored; only the submit flag
        // has been reset by this point.
        if (getActivity() == null) return;
        // Order defaults: the order number, whether a bill type is required, and the default
        // consignee name and phone. For materials it also asks for the quota data (5717). The
        // workflow check (355) below is sent even when the status is not 200 or parsing throws.
        if (tag == 357) {


            setLoadingDiaLog(false);
            JSONObject jobject = Utils.jsonIsTrue(json);
            try {
                if (jobject.getIntValue("status") == 200) {
                    djNum = jobject.getString("num");
                    typeIsMustInput = jobject.getIntValue("typeIsMustInput");
                    if (typeIsMustInput == 1) {//1是必填
                        order_hint_tx.setVisibility(View.VISIBLE);
                    }
                    djnumber_tx.setText("" + djNum);
                    mCompanyCode = jobject.getString("companycode");
                    // For one particular company code the arrival date is pre-filled from
                    // DateTimeUtil and cut to its first 10 characters, the date part; the same
                    // code switches the arrival-date picker variant in onClick.
                    if (mCompanyCode.equals("HZMO")) {
                        stopDate_bt.setText(DateTimeUtil.getNLaterDateTimeString(5, 2).substring(0, 10));
                    }
                    consignee_name_bt.setText(jobject.getString("personnelName"));
                    consignee_mobile_bt.setText(jobject.getString("exMobile"));
                    if (type == 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getprojectnkdata&projectinfo=" +
                                pid, 5717, this);
                    }
                } else {
                    DialogBox.alertFins(getContext(), jobject.getString("msg"));
                }
            } catch (Exception e) {

            }

            // The loading dialog is raised again for the workflow check; for materials the quota
            // request is in flight at the same time.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=11" +
                    "&projectid=" + pid, 355, this);
        } else if (tag == 355) {
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(json);
            if (object.getIntValue("status") == 200) {
                JSONObject object1 = JSON.parseObject(object.getString("data"));
                workFlowCount = object1.getIntValue("workFlowCount");
                msgStr = object1.getString("msgStr");
                isChonseFlow = object1.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = object1.getIntValue("workFlowId");
                checkProcess.setText(object1.getString("workFlowName"));

            } else if (object.getIntValue("status") == 500) {
                DialogBox.alert(requireActivity(), object.getString("msg"));
            }
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            JSONObject jobject = Utils.jsonIsTrue(json);
            if (jobject.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(requireActivity(), new String[]{"MaterialSubscribeFragment"}, true);

                JSONObject object = JSON.parseObject(jobject.getString("data"));

                // In pager mode, a return of 2 from setImageTerm offers to open the offline image
                // upload screen; any other value shows the message and closes the host activity.
                if (isPager) {
                    int size = UploadPicsUtils.setImageTerm(requireActivity(), mSelectView.getResults(), jobject.getString("addUrl"),
                            jobject.getString("projectName"), "材料申购");
                    if (size == 2) {
                        DialogBox.alertCloseIntent(requireActivity(), jobject.getString("msg") + "，是否需要跳转到离线上传界面立即上传" +
                                        "图片",
                                new Intent(getContext(), UploadPicsActivity.class));
                    } else {
                        ToastUtils.showShortCenterToast(requireActivity(), jobject.getString("msg"));
                        requireActivity().finish();
                    }
                } else {
                    UploadPicsUtils.setImageTerm(requireActivity(), mSelectView.getResults(), jobject.getString("addUrl"),
                            jobject.getString("projectName"), "材料申购");
                    // Outside pager mode the success dialog leads to the new order: a material
                    // request opens PurchaseMaterialListActivity and a labour request opens
                    // SubcribeListActivity, each with the new order id and state 0.
                    if (type == 0) {
                        Intent intent = new Intent(requireActivity(), PurchaseMaterialListActivity.class);
                        intent.putExtra("projectId", pid);
                        intent.putExtra("orderId", object.getIntValue("id"));
                        intent.putExtra("state", 0);
                        DialogBox.alertIntent(requireActivity(), jobject.getString("msg"), intent);
                    } else {
                        Intent intent = new Intent(requireActivity(), SubcribeListActivity.class);
                        intent.putExtra("projectId", pid);
                        intent.putExtra("orderId", object.getIntValue("id"));
                        intent.putExtra("state", 0);
                        DialogBox.alertIntent(requireActivity(), jobject.getString("msg"), intent);
                    }
                }
            } else {
                DialogBox.alert(requireActivity(), jobject.getString("msg"));
            }
        } else if (tag == 20840) {
            setloadpath(json);
        } else if (tag == 732) {//加载模板材料
            setLoadingDiaLog(false);
            JSONObject jobject = Utils.jsonIsTrue(json);
            if (jobject.getIntValue("status") == 200) {
                Bind(json);
            } else {
                ToastUtils.showShortToast(requireActivity(), jobject.getString("msg"));
            }
        } else if (tag == 5717) {//是否显示内控额度
            setLoadingDiaLog(false);
            JSONObject jobject = Utils.jsonIsTrue(json);
            if (jobject.getIntValue("status") == 200) {
                if (jobject.getIntValue("isShow") == 1) {
                    mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
                    mInternalControlQuotaOpenLinear.setVisibility(View.VISIBLE);
                    mControlBind(json);
                } else {
                    mInternalControlQuotaLinear.setVisibility(View.GONE);
                    mInternalControlQuotaOpenLinear.setVisibility(View.GONE);
                }
            } else {
                DialogBox.alert(requireActivity(), jobject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object json, int tag) {
        if (getActivity() == null) return;
        setLoadingDiaLog(false);
        sumbittype = true;
        if (tag == 20840) {
            Config.setRequestFailure(requireActivity(), json);
        } else {
            Config.setRequestFailure(requireActivity(), json);
        }

    }

    /**
     * 绑定模板材料数据
     */
    public void Bind(String json) {
        // Each row becomes a material. bean.id, read from the row's goodsId, is the key used for
        // duplicate checks, deletion and the submitted goodsId, while bean.goodsId keeps the row's
        // own id. For example, if goodids holds "5" and "7", a row with goodsId 7 is skipped and
        // one with goodsId 9 is added.
        JSONObject object = JSON.parseObject(json);
        JSONObject obj = JSON.parseObject(object.getString("data"));
        JSONArray array = JSON.parseArray(obj.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject job = JSON.parseObject(array.get(i).toString());
                if (job != null) {
                    Material.AuxiliaryPurchaseMaterialList bean = new Material.AuxiliaryPurchaseMaterialList();
                    bean.goodsId = job.getIntValue("id");
                    bean.id = job.getIntValue("goodsId");
                    bean.j_property = job.getIntValue("j_property");
                    bean.name = job.getString("goodsName");
                    bean.spec = job.getString("spec");
                    bean.unit = job.getString("unit");
                    bean.imgPath = job.getString("imagePath");
                    bean.barCode = job.getString("brandCode");
                    bean.brandName = job.getString("brandName");
                    bean.j_salePrice = job.getString("amount");
                    bean.count = job.getDoubleValue("num");
                    bean.proposedId = job.getIntValue("proposedId");
                    bean.isKeepInt = job.getIntValue("isKeepInt");
                    // goodids is not updated inside this loop; it is rebuilt from allScreens after
                    // the loop.
                    if (!goodids.contains("" + bean.id)) {
                        allScreens.add(bean);
                    }
                }
            }
        }

        // After the merge the visible list is rebuilt from scratch for the current filter (index 0
        // all, 1 j_property 0, 2 j_property 1), so newly added items respect the active tab.
        mateScreens.clear();
        goodids.clear();

        if (index == 0) {//全部的数据
            mateScreens.addAll(allScreens);
        } else if (index == 1) {//主材
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 0) {//0 主材
                    mateScreens.add(allScreens.get(i));
                }
            }
        } else if (index == 2) {//辅材
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 1) {//1 辅材
                    mateScreens.add(allScreens.get(i));
                }
            }
        }

        // Rebuilds goodids to match allScreens exactly, covering materials that came from
        // arguments or events as well as this template.
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add("" + allScreens.get(i).id);
        }

        if (materialAdapter != null) {
            materialAdapter.notifyDataSetChanged();
        }
        // The totals cover only mateScreens, so on the main-material tab items of other types are
        // left out of the count and amount.
        calculationMaterial();

        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
    }

    //绑定内控额度数据
    public void mControlBind(String json) {
        // Fills the headline quota texts and three tables from the reply's data object. Each
        // table's first row carries the column labels, and the values follow.
        JSONObject object = JSON.parseObject(JSON.parseObject(json).getString("data"));
        mMainQuotaTx.setText("内控额度：" + object.getString("zc"));
        mMainChangeTx.setText("变更额：" + object.getString("zcChange"));
        mMainTotalTx.setText("合计：" + object.getString("fcTotal"));

        mAuxiliaryQuotaTx.setText("内控额度：" + object.getString("fc"));
        mAuxiliaryChangeTx.setText("变更额：" + object.getString("fcChange"));
        mAuxiliaryTotalTx.setText("合计：" + object.getString("zcTotal"));
        //内控总额说明
        mControl.clear();
        // The overall table has exactly two rows, labels and values, both with an empty unpaid
        // column and isUnpaid set to 1.
        FinanceInfo info2 = new FinanceInfo();
        info2.name = "内控总额";
        info2.contractname = "内控限额";
        info2.receivable = "内控变更";
        info2.paid = "已申购";
        info2.discount = "内控余额";
        info2.unpaid = "";
        info2.isUnpaid = 1;
        mControl.add(info2);

        FinanceInfo info3 = new FinanceInfo();
        info3.name = object.getString("total");
        info3.contractname = object.getString("limit");
        info3.receivable = object.getString("change");
        info3.paid = object.getString("apply");
        info3.discount = object.getString("balance");
        info3.unpaid = "";
        info3.isUnpaid = 1;
        mControl.add(info3);
        mAdapter.notifyDataSetChanged();

        try {
            // A total of 0 flips the block's state. Since onSuccess has just made it visible, it
            // collapses, reading "展开" with a 10dp bottom margin on the toggle. A missing or
            // non-numeric total throws inside the try and leaves the block expanded.
            if (Double.valueOf(object.getString("total")) == 0) {//内控总额为0 则收起
                if (mInternalControlQuotaLinear.getVisibility() == View.VISIBLE) {
                    mOpenTx.setText("展开");
                    mInternalControlQuotaLinear.setVisibility(View.GONE);
                    DynamicView.dynamicMarginLinear(0, 0, 0, Utils.dip2px(requireActivity(), 10), mInternalControlQuotaOpenLinear);
                } else {
                    mOpenTx.setText("收起");
                    mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
                    DynamicView.dynamicMarginLinear(0, 0, 0, 0, mInternalControlQuotaOpenLinear);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //主材内控说明
        mMainControl.clear();
        FinanceInfo info4 = new FinanceInfo();
        info4.name = "材料大类";
        info4.contractname = "总额";
        info4.receivable = "限额";
        info4.paid = "变更";
        info4.discount = "已申购";
        info4.unpaid = "余额";
        mMainControl.add(info4);

        // Main-material category rows from zcRow. Each row maps total, limit, change, apply and
        // balance onto the FinanceInfo fields in the same order as the label row above.
        JSONArray array = JSON.parseArray(object.getString("zcRow"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject job = JSON.parseObject(array.get(i).toString());
                if (job != null) {
                    FinanceInfo bean = new FinanceInfo();
                    bean.id = job.getIntValue("id");
                    bean.name = job.getString("name");
                    bean.contractname = job.getString("total");
                    bean.receivable = job.getString("limit");
                    bean.paid = job.getString("change");
                    bean.discount = job.getString("apply");
                    bean.unpaid = job.getString("balance");
                    mMainControl.add(bean);
                }
            }
        }

        mMainAdapter.notifyDataSetChanged();
        // The main section hides when the value under fcTotal parses to zero and shows otherwise.
        if (Utils.setDouble(object.getString("fcTotal")) == 0) {
            mMainLiner.setVisibility(View.GONE);
        } else {
            mMainLiner.setVisibility(View.VISIBLE);
        }

        //辅材内控说明
        mAuxiliaryControl.clear();
        FinanceInfo info5 = new FinanceInfo();
        info5.name = "材料大类";
        info5.contractname = "总额";
        info5.receivable = "限额";
        info5.paid = "变更";
        info5.discount = "已申购";
        info5.unpaid = "余额";
        mAuxiliaryControl.add(info5);

        // Auxiliary category rows from fcRow, mapped the same way as the main rows.
        JSONArray array2 = JSON.parseArray(object.getString("fcRow"));
        if (array2 != null) {
            for (int i = 0; i < array2.size(); i++) {
                JSONObject job = JSON.parseObject(array2.get(i).toString());
                if (job != null) {
                    FinanceInfo bean = new FinanceInfo();
                    bean.id = job.getIntValue("id");
                    bean.name = job.getString("name");
                    bean.contractname = job.getString("total");
                    bean.receivable = job.getString("limit");
                    bean.paid = job.getString("change");
                    bean.discount = job.getString("apply");
                    bean.unpaid = job.getString("balance");
                    mAuxiliaryControl.add(bean);
                }
            }
        }

        mAuxiliaryAdapter.notifyDataSetChanged();
        // The auxiliary section hides when the value under zcTotal parses to zero.
        if (Utils.setDouble(object.getString("zcTotal")) == 0) {
            mAuxiliaryLiner.setVisibility(View.GONE);
        } else {
            mAuxiliaryLiner.setVisibility(View.VISIBLE);
        }


        // With both category sections hidden, the whole quota block and its toggle hide too,
        // overriding the isShow visibility set in onSuccess.
        if (mMainLiner.getVisibility() == View.GONE && mAuxiliaryLiner.getVisibility() == View.GONE) {
            mInternalControlQuotaLinear.setVisibility(View.GONE);
            mInternalControlQuotaOpenLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_process_rela://审校流程
                // The current billType goes along so the workflow list can depend on it; the
                // choice returns with result code 293.
                Intent intent = new Intent(requireActivity(), CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("billType", billType);
                intent.putExtra("type", 11);
                startActivityForResult(intent, 296);
                break;
            case R.id.nocontent_btn://添加材料
                // The picker receives the ids and the full list of materials already chosen so it
                // can mark them. It is launched without a result code, so nothing comes back
                // through onActivityResult.
                ArrayList<String> chosnumber = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    chosnumber.add(allScreens.get(i).id + "");
                }
                intent = new Intent(requireActivity(), AuxiliaryMaterialsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("createPurchase", 1);//是否是创建申购
                intent.putExtra("projectId", pid);//项目ID
                intent.putExtra("companycode", mCompanyCode);
                intent.putStringArrayListExtra("goodids", chosnumber);
                intent.putExtra("mates", (Serializable) allScreens);
                startActivity(intent);
                break;
            // Manual expand/collapse of the quota block; it uses the same text and margin rules as
            // the automatic collapse in mControlBind.
            case R.id.internal_control_quota_open_linear://展开内控额度
                if (mInternalControlQuotaLinear.getVisibility() == View.VISIBLE) {
                    mOpenTx.setText("展开");
                    mInternalControlQuotaLinear.setVisibility(View.GONE);
                    DynamicView.dynamicMarginLinear(0, 0, 0, Utils.dip2px(requireActivity(), 10), mInternalControlQuotaOpenLinear);
                } else {
                    mOpenTx.setText("收起");
                    mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
                    DynamicView.dynamicMarginLinear(0, 0, 0, 0, mInternalControlQuotaOpenLinear);
                }
                break;
            case R.id.consignee_linear://收货人
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putInt("id", pid); // 项目id
                intent = new Intent(getContext(), XZPersonnelActivity.class);
                intent.putExtra("data", data);
                startActivityForResult(intent, 256);
                break;
            case R.id.purchase_material_member_linear://申购负责人
                data = new Bundle();
                data.putInt("num", 1);
                data.putInt("id", pid); // 项目id
                intent = new Intent(getContext(), XZPersonnelActivity.class);
                intent.putExtra("data", data);
                // The extra from=2 and request code 5783 separate the manager pick from the
                // consignee pick; both return result code 256.
                intent.putExtra("from", 2);
                startActivityForResult(intent, 5783);
                break;

            case R.id.startDate_bt://开始日期
                ControlGroupUtils.showDataTimeDialog(requireActivity(), R.id.startDate_bt);
                break;
            case R.id.stopDate_linear://到货日期
            case R.id.stopDate_bt://到货日期
                // The company code loaded in onSuccess selects the picker variant called with the
                // extra argument 2.
                if (mCompanyCode.equals("HZMO")) {
                    ControlGroupUtils.showDataTimeDialog(requireActivity(), R.id.stopDate_bt, 2);
                } else {
                    ControlGroupUtils.showDataTimeDialog(requireActivity(), R.id.stopDate_bt);
                }

                break;
            case R.id.update_tijiao://提交按钮
                // A quick front check before the event is posted. isSubmit repeats these checks
                // and also requires a bill type when the load reply marked it as mandatory.
                if (stopDate_bt.getText().toString().equals("")) {
                    ToastUtils.showShortToast(requireActivity(), "请选择日期");
                    return;
                }

                //判断是否开启流程
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(requireActivity(), msgStr);
                    return;
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(requireActivity(), "请选择一项审批流程");
                    return;
                }

                for (int i = 0; i < allScreens.size() && allScreens.get(i).count != 0; i++) {
                }

                for (int i = 0; i < allScreens.size(); i++) {
                    double count = allScreens.get(i).count;
                }
                // With isFilter at 0, setloadpath sends every material, zero counts included.
                isFilter = 0;
                //先发送消息给，该页面，然后，被调用
                EventBus.getDefault().post("isSubmit");
                break;
            // Tab "all": the visible list becomes every material, and a new adapter is attached,
            // so the list rows start fresh.
            case R.id.purchase_all:
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 0;
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                materialAdapter = new EditPurchaseMaterialListAdapter(requireActivity(), mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);

                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }

                break;
            // Tab "main": only materials with j_property 0 are shown and counted in the totals.
            case R.id.purchase_principal:
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 1;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {//0 主材
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditPurchaseMaterialListAdapter(requireActivity(), mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();

                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            // Tab "auxiliary": only materials with j_property 1 are shown and counted in the
            // totals.
            case R.id.purchase_auxiliary:
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 2;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {//1 辅材
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditPurchaseMaterialListAdapter(requireActivity(), mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);

                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_order_type_linear://申购单据类型
                intent = new Intent(getContext(), SelectBillTypeActivity.class);
                intent.putExtra("projectId", pid);
                // The previous selection is passed in so the picker can mark it; the answer
                // returns under request 5687 with result 256.
                intent.putExtra("selectId", selectId);
                startActivityForResult(intent, 5687);
                break;
        }
    }

    /**
     * Returns false, after a toast, at the first failing rule: arrival date empty, bill type
     * missing when typeIsMustInput is 1, no workflow available when workflows are on, or none
     * chosen. For example, with isChonseFlow 1 and workFlowCount 0 it shows the server's msgStr.
     */
    public boolean isSubmit() {
        if (stopDate_bt.getText().toString().equals("")) {
            ToastUtils.showShortToast(requireActivity(), "请选择日期");
            return false;
        }
        if (typeIsMustInput == 1) {//1是必填
            if (TextUtils.isEmpty(billType)) {
                ToastUtils.showShortToast(requireActivity(), "请选择单据类型");
                return false;
            }
        }
        //判断是否开启流程
        if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(requireActivity(), msgStr);
            return false;
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(requireActivity(), "请选择一项审批流程");
            return false;
        }
        return true;
    }

    /**
     * Lets code outside this fragment write the arrival date shown and submitted as sendDate.
     */
    public void setDate(String date) {
        stopDate_bt.setText(date);
    }

    /**
     * Runs at most once until a reply resets sumbittype. UploadPicsUtils decides the path: above
     * Config.fileLimitSize images getOffLine is used, otherwise getIsWifi. A result of 1 uploads
     * the images under tag 20840; a result of 2 skips the upload and posts the order at once with
     * an empty image path.
     */
    public void submit(boolean isPager) {
        this.isPager = isPager;
        if (sumbittype) {//防止重复提交
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            int m = 0;
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                m = UploadPicsUtils.getOffLine(requireActivity(), mSelectView.getResults().size());
            } else {
                m = UploadPicsUtils.getIsWifi(requireActivity(), mSelectView.getResults());
            }
            if (m == 1) {//网络压缩并上传
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (m == 2) {//无网络加入
                setloadpath("");
            }
        }
    }

    /**
     * Builds the form fields shared by both request kinds. The imagePath is the upload reply text,
     * or empty when the upload was skipped.
     */
    public void setloadpath(String imagePath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remark = matebeizhu_ed.getText().toString();
        String orderDate = startBtn.getText().toString();
        String deliveryDate = stopDate_bt.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", djNum);
        map.put("billType", billType);
        map.put("stuffUser", "" + stuffUser);
        map.put("consigneeUser", consignee_name_bt.getText().toString());
        map.put("consigneeIphone", consignee_mobile_bt.getText().toString());
        map.put("orderDate", orderDate);
        map.put("sendDate", deliveryDate);
        map.put("remark", remark);
        map.put("imagePath", imagePath);
        // Only material requests carry goodsjson and repairDataId; a labour request posts just the
        // form fields, with v=1.1.
        if (type == 0) {
            //材料提交接口
            JSONArray array = new JSONArray();
            for (int i = 0; i < allScreens.size(); i++) {
                // Zero-count items are skipped only when isFilter is 1; the submit button sets it
                // to 0, so they are normally sent.
                if (isFilter == 1 && allScreens.get(i).count == 0) {
                    continue;
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("goodsId", allScreens.get(i).id);
                    obj.put("goodsNum", allScreens.get(i).count);
                    obj.put("proposedId", allScreens.get(i).proposedId);
                    // The item remark is sent twice: Base64-encoded from its platform-default
                    // bytes (UTF-8 on Android) as encodeGoodsRemark, and as plain text as
                    // goodsRemark. Base64.DEFAULT adds line breaks to longer output and ends with
                    // a newline. A null remark becomes an empty string.
                    String encode = allScreens.get(i).remark == null ? "" : allScreens.get(i).remark;
                    String encodeStr = Base64.encodeToString(encode.getBytes(), Base64.DEFAULT);
                    obj.put("encodeGoodsRemark", encodeStr);
                    obj.put("MaterialIntroduce", allScreens.get(i).goodsRemark == null ? "" : allScreens.get(i).goodsRemark);
                    obj.put("measureDate", allScreens.get(i).measureDate == null ? "" : allScreens.get(i).measureDate);
                    obj.put("deliveyDate", allScreens.get(i).deliveyDate == null ? "" : allScreens.get(i).deliveyDate);
                    obj.put("setupDate", allScreens.get(i).setupDate == null ? "" : allScreens.get(i).setupDate);
                    obj.put("goodsRemark", allScreens.get(i).remark == null ? "" : allScreens.get(i).remark);
                    array.add(obj);
                }
            }
            map.put("goodsjson", array.toString());
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newadd&projectId=" + pid + "&flowId="
                    + processId + "&v=1.2&repairDataId=" + repairDataId, 20872, map, this);
        } else if (type == 1) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newaddlabour"
                            + "&projectId=" + pid + "&flowId=" + processId + "&v=1.1",
                    20872, map, this);
        }
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {//相机选择图片返回结果
            // The selector's list replaces the whole image selection, because it was started with
            // the current picks as its initial list.
            if (resultCode == requireActivity().RESULT_OK) {//拍照返回结果
                ArrayList<String> selectResults = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(selectResults);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//导入返回结果
            HashSet<FileInfo> selectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = selectedFiles.iterator();
            ArrayList<String> results = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                results.add(mSelectView.getResults().get(i));
            }
            while (iterator.hasNext()) {
                FileInfo next = iterator.next();
                Uri uri = Uri.parse("file://" + next.getFilePath());
                results.add(AboutUsActivity.getPath(requireActivity(), uri));
            }
            mSelectView.setResults(results);
        } else if (requestCode == 296 && resultCode == 293) {//选择审批流
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {//选择模板
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo" +
                    "&templateId=" + data.getStringExtra("templateId") + "&projectid=" + pid, 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {
            try {
                int position = data.getIntExtra("position", 0);
                Material.AuxiliaryPurchaseMaterialList list = mateScreens.get(position);
                list.count = data.getDoubleExtra("count", 0);
                list.measureDate = data.getStringExtra("measureDate");
                list.deliveyDate = data.getStringExtra("deliveyDate");
                list.setupDate = data.getStringExtra("setupDate");
                list.remark = data.getStringExtra("remark");
                mateScreens.set(data.getIntExtra("position", 0), list);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 256 && resultCode == 256) {
            consignee_name_bt.setText(data.getStringExtra("addName"));
            consignee_mobile_bt.setText(data.getStringExtra("mobile"));
        } else if (requestCode == 5783 && resultCode == 256) {
            try {
                // A non-numeric addId throws before the name is shown, leaving the previous
                // manager and id in place.
                stuffUser = Integer.parseInt(data.getStringExtra("addId"));
                mMaterialMemberTx.setText(data.getStringExtra("addName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 5687 && resultCode == 256) {//选择单据类型
            try {
                // A null list from the picker becomes empty, so the next picker launch still gets
                // a list.
                selectId = null;
                selectId = data.getStringArrayListExtra("billIdList");
                if (selectId == null) {
                    selectId = new ArrayList<>();
                }

                billType = data.getStringExtra("billId");
                purchaseOrderTypeBt.setText(data.getStringExtra("billName"));
                // Changing the bill type clears the chosen workflow, so with workflows on the user
                // must pick one again before isSubmit passes.
                processId = 0;
                checkProcess.setText("");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//取消注册eventbus
    }

    /**
     * Receives material lists posted on EventBus, delivered on the main thread by the method name.
     * Items with type 1 are removed from the posted list itself, and the outcome is announced as
     * "isCheckDevice" or "nOCheckDevice"; an empty list also announces "nOCheckDevice".
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> temps) {
        if (temps != null) {
            mateScreens.clear();
            boolean isCheckDevice = false;
            Iterator<Material.AuxiliaryPurchaseMaterialList> iterator = temps.iterator();
            while (iterator.hasNext()) {
                Material.AuxiliaryPurchaseMaterialList next = iterator.next();
                if (next.type == 1) {
                    iterator.remove();
                    isCheckDevice = true;
                }
            }
            if (isCheckDevice) {
                EventBus.getDefault().post("isCheckDevice");
            } else {
                EventBus.getDefault().post("nOCheckDevice");
            }
            // The remaining items are appended as they arrive, with no check against goodids. The
            // visible list is then rebuilt for the current tab, and goodids gains each new id.
            allScreens.addAll(temps);
            if (index == 0) {
                mateScreens.addAll(allScreens);
            } else if (index == 1) {
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {//0 主材
                        mateScreens.add(allScreens.get(i));
                    }
                }
            } else if (index == 2) {
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {//1 辅材
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }
            for (int i = 0; i < temps.size(); i++) {
                goodids.add("" + temps.get(i).id);
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager imm2 = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm2.isActive()) {
            View view2 = requireActivity().getWindow().peekDecorView();
            if (view2 != null) {
                imm2.hideSoftInputFromWindow(view2.getWindowToken(), 0);
            }
        }


    }

    @Override
    public void itemIntent(int position) {//跳转带材料详情界面
        InputMethodManager imm2 = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm2.isActive()) {
            View view2 = requireActivity().getWindow().peekDecorView();
            if (view2 != null) {
                imm2.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(requireActivity(), "数据已移除，请重新尝试进入详情");
            return;
        }
        Intent intent = new Intent(requireActivity(), PurchaseMaterialDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("status", 0);
        intent.putExtra("goodsId", mateScreens.get(position).id);
        intent.putExtra("property", mateScreens.get(position).j_property);
        intent.putExtra("count", mateScreens.get(position).count);
        intent.putExtra("requestedCount", mateScreens.get(position).requestedCount);
        intent.putExtra("measureDate", mateScreens.get(position).measureDate);
        intent.putExtra("deliveyDate", mateScreens.get(position).deliveyDate);
        intent.putExtra("setupDate", mateScreens.get(position).setupDate);
        if (mateScreens.get(position).isAmount == 1) {
            intent.putExtra("remark", mateScreens.get(position).remark);
        } else {
            intent.putExtra("remark", mateScreens.get(position).remark);
        }
        intent.putExtra("projectDescription", mateScreens.get(position).goodsRemark);
        intent.putExtra("position", position);
        intent.putExtra("projectId", pid);//项目ID
        intent.putExtra("createPurchase", 1);//是否是创建申购
        intent.putExtra("isAdd", false);
        startActivityForResult(intent, 4149);
    }

    @Override
    public void delete(final int position) {
        new com.mobile.cloudcubic.widget.dialog.AlertDialog(requireActivity()).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该材料？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove("" + mateScreens.get(position).id);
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
                InputMethodManager imm2 = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm2.isActive()) {
                    View view2 = requireActivity().getWindow().peekDecorView();
                    if (view2 != null) {
                        imm2.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                        calculationMaterial();
                    }
                }
                calculationMaterial();
                purchaseBottomLinear.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    @Override
    public void input(int position, String mInput) {
        if (!TextUtils.isEmpty(mInput)) {
            Material.AuxiliaryPurchaseMaterialList mAuxiliaryPurchaseMaterialList =
                    mateScreens.get(position);
            try {
                if (mAuxiliaryPurchaseMaterialList.isKeepInt == 1) {//0:不是 1：是
                    mAuxiliaryPurchaseMaterialList.count = Math.ceil(Double.valueOf(mInput));
                } else {
                    mAuxiliaryPurchaseMaterialList.count = Double.valueOf(mInput);
                }
                mateScreens.set(position, mAuxiliaryPurchaseMaterialList);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void end(int position, String v) {
        if (!TextUtils.isEmpty(v)) {
            Material.AuxiliaryPurchaseMaterialList mAuxiliaryPurchaseMaterialList =
                    mateScreens.get(position);
            try {
                if (mAuxiliaryPurchaseMaterialList.isKeepInt == 1) {//0:不是 1：是
                    mAuxiliaryPurchaseMaterialList.count = Math.ceil(Double.valueOf(v));
                } else {
                    mAuxiliaryPurchaseMaterialList.count = Double.valueOf(v);
                }
                mateScreens.set(position, mAuxiliaryPurchaseMaterialList);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void clickInput(int position) {
        this.position = position;
        isInit = 1;
        isOne = 1;
        showInputDialog();
    }

    /**
     * 计算当前材料的总数量和总金额
     */
    private void calculationMaterial() {
        try {
            double materialMoney = 0, materialCount = 0;
            for (int i = 0; i < mateScreens.size(); i++) {
                materialMoney = DoubleArithUtil.add(materialMoney,
                        DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice),
                                mateScreens.get(i).count));
                materialCount = DoubleArithUtil.addNot(materialCount, mateScreens.get(i).count);
            }
            String sumTotal = materialMoney + "";
            selectMaterialCount.setText(Utils.setExcludeZero(materialCount));
            selectMaterialMoney.setText("\u00A5" + sumTotal);
        } catch (Exception e) {

        }
    }

    /**
     * 初始化列表的侧滑删除菜单
     */
    void initSwipeMenu() {
        // Every row gets one red delete item, 100dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(requireActivity());
                item.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                item.setWidth(Utils.dp2px(requireActivity(), 100));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };

        // set creator
        gencenter_list.setMenuCreator(creator);

        // 滑动触发事件
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                goodids.remove("" + mateScreens.get(position).id);
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                if (mateScreens.size() == 0) {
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
     * 初始化dialog
     */
    private void initInputDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(requireActivity(), R.style.DialogStyle).create();
            dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.home_material_purchase_editmateriallist_dialog_item,
                    null);
            title = dialogView.findViewById(R.id.material_title);

            manumber = dialogView.findViewById(R.id.material_j_number);
            specifications = dialogView.findViewById(R.id.material_Specifications);
            model = dialogView.findViewById(R.id.material_model);
            price = dialogView.findViewById(R.id.material_price);
            unit = dialogView.findViewById(R.id.material_unit);

            reduce = dialogView.findViewById(R.id.material_count_reduce);
            number = dialogView.findViewById(R.id.material_number);
            add = dialogView.findViewById(R.id.material_count_add);

            number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        number.setSelectAllOnFocus(true);
                        number.selectAll();
                    }
                }
            });
            reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Material.AuxiliaryPurchaseMaterialList temp =
                            mateScreens.get(position);
                    // A count of exactly 1 jumps to -1, skipping 0; other counts drop by 1. For
                    // example, 3 becomes 2, 1 becomes -1, and 0.5 becomes -0.5.
                    if (temp.count == 1) {
                        temp.count = DoubleArithUtil.sub(temp.count, 2);
                        number.setText("" + Utils.setExcludeZero(temp.count));
                        mateScreens.set(position, temp);
                        materialAdapter.notifyDataSetChanged();
                        subtract(position);
                    } else {
                        double mDouble = DoubleArithUtil.sub(temp.count, 1d);//减一后的数量
                        if (mDouble < 0.1) {//进入无非正常数0 以下
                            temp.count = DoubleArithUtil.sub(temp.count, 1);
                            //模拟更新数值
                            number.setText("" + Utils.setExcludeZero(temp.count));
                            mateScreens.set(position, temp);
                            materialAdapter.notifyDataSetChanged();
                            subtract(position);
                        } else {//正常减
                            temp.count = DoubleArithUtil.sub(temp.count, 1);
                            //模拟更新数值
                            number.setText("" + Utils.setExcludeZero(temp.count));
                            mateScreens.set(position, temp);
                            materialAdapter.notifyDataSetChanged();
                            subtract(position);
                        }

                    }
                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Material.AuxiliaryPurchaseMaterialList temp =
                            mateScreens.get(position);
                    // The mirror rule for plus: -1 jumps to 1, skipping 0, and any other count
                    // rises by 1; for example -3 becomes -2.
                    if (temp.count == -1) {//表示当数量为-1 当再次点击加号时，转变成非负模式
                        temp.count = DoubleArithUtil.add(temp.count, 2);
                        number.setText("" + Utils.setExcludeZero(temp.count));
                        mateScreens.set(position, temp);
                        materialAdapter.notifyDataSetChanged();
                        operation(position);
                    } else {
                        temp.count = DoubleArithUtil.add(temp.count, 1);
                        //模拟更新数值
                        number.setText("" + Utils.setExcludeZero(temp.count));
                        mateScreens.set(position, temp);
                        materialAdapter.notifyDataSetChanged();
                        operation(position);
                    }

                }
            });
            TextView tv_complete = dialogView.findViewById(R.id.iv_complete);
            tv_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done commits the typed text as the row's count before refreshing the list
                    // and totals, then closes the dialog.
                    input(position, number.getText().toString());
                    end(position, number.getText().toString());
                    materialAdapter.notifyDataSetChanged();
                    calculationMaterial();
                    alertDialog.dismiss();
                }
            });
            TextView iv_close = dialogView.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Previous commits the typed text and moves one row back; on the first row it
                    // only shows a toast and does not commit.
                    if (position - 1 >= 0) {
                        input(position, number.getText().toString());
                        end(position, number.getText().toString());
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                        position -= 1;
                        showInputDialogChange();
                    } else {
                        ToastUtils.showShortCenterToast(requireActivity(), "当前材料已是第一项");
                    }
                }
            });
            TextView tv_off = dialogView.findViewById(R.id.tv_off);
            tv_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next commits the typed text and moves one row forward; on the last visible
                    // row it only shows a toast and does not commit.
                    if (position + 1 <= mateScreens.size() - 1) {
                        input(position, number.getText().toString());
                        end(position, number.getText().toString());
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                        position += 1;
                        showInputDialogChange();//输入框变更时触发调用的方法
                    } else {
                        ToastUtils.showShortCenterToast(requireActivity(), "当前材料已是最后一项");
                    }
                }
            });

            alertDialog.setCanceledOnTouchOutside(true);
        }
        img = dialogView.findViewById(R.id.img_material_list_item);
    }

    /**
     * 显示dialog
     */
    private void showInputDialog() {
        initInputDialog();
        img.setBackgroundResource(R.drawable.icon_material_img);
        ImagerLoaderUtil.getInstance(requireActivity()).displayMyImage(mateScreens.get(position).imgPath, img,
                R.mipmap.icon_material_img);
        title.setText(mateScreens.get(position).name);
        manumber.setVisibility(View.GONE);
        specifications.setText("规格：" + mateScreens.get(position).spec);
        model.setText("型号：" + mateScreens.get(position).barCode);
        price.setText("￥" + mateScreens.get(position).j_salePrice);
        String mString = mateScreens.get(position).unit;
        if (!TextUtils.isEmpty(mString)) {
            unit.setText("/" + mateScreens.get(position).unit);
        } else {
            unit.setText("");
        }
        number.setText(Utils.setExcludeZero(mateScreens.get(position).count));
        alertDialog.show();
        alertDialog.setContentView(dialogView);
        alertDialog.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        showInputDialogChange();
    }

    /**
     * Refreshes the dialog fields for the new position when moving between rows, then selects the
     * whole quantity so typing replaces it.
     */
    private void showInputDialogChange() {
        img.setBackgroundResource(R.drawable.icon_material_img);
        ImagerLoaderUtil.getInstance(requireActivity()).displayMyImage(mateScreens.get(position).imgPath, img,
                R.mipmap.icon_material_img);
        title.setText(mateScreens.get(position).name);
        manumber.setVisibility(View.GONE);
        specifications.setText("规格：" + mateScreens.get(position).spec);
        model.setText("型号：" + mateScreens.get(position).barCode);
        price.setText("￥" + mateScreens.get(position).j_salePrice);
        String mString = mateScreens.get(position).unit;
        if (!TextUtils.isEmpty(mString)) {
            unit.setText("/" + mateScreens.get(position).unit);
        } else {
            unit.setText("");
        }
        number.setText(Utils.setExcludeZero(mateScreens.get(position).count));
        number.setSelectAllOnFocus(true);
        number.selectAll();


    }


    /**
     * 选择文本输入方式
     */
    private void choseSingleData(Context mContext) {

        final int[] whichPosition = {-1};

        new androidx.appcompat.app.AlertDialog.Builder(mContext)
                .setTitle("请正确选择当前软键盘使用的方式")
                .setSingleChoiceItems(new String[]{"拼音输入", "手写输入"}, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                        // The choice is saved right away as InputType, with which+1, so 1 or 2.
                        SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "InputType", (which + 1));
                    }
                })
                .setPositiveButton("确定并不再提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing a button with nothing chosen shows a toast and opens a new
                        // prompt, since the button closes the current one.
                        if (whichPosition[0] == -1) {
                            ToastUtils.showShortCenterToast(requireActivity(), "请选择方式");
                            choseSingleData(requireActivity());
                            return;
                        }
                        // "Don't remind again" stores InputTypeState 1, which stops the prompt in
                        // onCreate; the plain confirm stores 0, so it returns next time.
                        SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "InputTypeState", 1);
                        dialog.dismiss();
                        materialAdapter.setPurchaseCountInputType();
                        DialogBox.alert(mContext, "如后续切换了输入方式可前往\"我的-设置-通用设置\"进行切换");
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (whichPosition[0] == -1) {
                            ToastUtils.showShortCenterToast(requireActivity(), "请选择方式");
                            choseSingleData(requireActivity());
                            return;
                        }
                        SharePreferencesUtils.setBasePreferencesInteger(requireActivity(), "InputTypeState", 0);
                        dialog.dismiss();
                        materialAdapter.setPurchaseCountInputType();
                    }
                }).setCancelable(false)
                .create().show();
    }

    /**
     * The argument keys match those read in onCreate. The list is stored under "mateScreens" even
     * when nodeType is 0, but onCreate reads it only when nodeType is 1. The cast requires the
     * list to be Serializable.
     */
    public static NewPurchaseFragment newInstance(int mProjectId, int mSampleId, int mType, int nodeType, List<Material.AuxiliaryPurchaseMaterialList> list) {
        Bundle args = new Bundle();
        args.putInt("projectId", mProjectId);
        args.putInt("repairDataId", mSampleId);
        args.putInt("type", mType);
        args.putInt("nodeType", nodeType);
        args.putSerializable("mateScreens", (Serializable) list);
        NewPurchaseFragment fragment = new NewPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
