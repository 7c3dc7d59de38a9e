/*
 * Fragment that builds a material order form for a project. It loads the order number, consignee,
 * approval-flow settings and internal control quotas through chained GET requests, lets the user
 * edit the count of each material, and posts the form. All picked materials live in allScreens;
 * mateScreens is the on-screen subset chosen by index and holds the same objects, so count edits
 * made through the list reach the data that setloadpath sends. Network replies return to onSuccess
 * or onFailure, keyed by request id. Submitting goes through submit(), which may upload images
 * under id 20840 before setloadpath posts under id 20872.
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
import android.view.View.OnClickListener;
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
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPurchaseMaterialReturnListAdapter;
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

/**
 * Acts as its own click, switch, list-item and adapter-callback listener, so every control and
 * each row callback of EditPurchaseMaterialReturnListAdapter routes back into this one object.
 */
public class NewReturnPurchaseFragment extends NoBarBaseFragment implements OnClickListener, CompoundButton.OnCheckedChangeListener, EditPurchaseMaterialReturnListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * index picks the list filter: 0 is all, 1 keeps j_property 0 and 2 keeps j_property 1. pid is
     * the project id. type 0 or 1 selects which load and add actions are called. typeIsMustInput
     * is 1 when the load reply requires a bill type before submitting.
     */
    private int index, pid, type, typeIsMustInput;
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx, startBtn, stopDate_bt, djnumber_tx, order_hint_tx;
    private Button nocontent_btn;
    private Button update_tijiao;
    private LinearLayout consigneeLinear;

    private EditText consignee_name_bt;
    private EditText consignee_mobile_bt;
    /**
     * Views inside the count dialog, assigned once in initInputDialog.
     */
    public TextView title, manumber, specifications, model, price, unit;
    private TextView select_material_count, select_material_money;
    public TextView add, reduce;
    public EditText number;
    public ImageActi img;
    private Button auxiliaryBtn;
    /**
     * mCompanyCode comes from the load reply and is compared with HZMO to pick the stop-date
     * default and picker mode. djNum is the order number from that reply, sent as orderNo.
     */
    private String mCompanyCode, djNum;
    private RelativeLayout checkProcessRela;
    private LinearLayout purchaseMaterialLinear, mInternalControlQuotaLinear, mInternalControlQuotaOpenLinear, mMainLiner, mAuxiliaryLiner, purchaseBottomLinear, stopDateLinear;
    private TextView checkProcess, purchaseOrderTypeBt;
    private Button principalAllBtn, principalBtn;
    private TextView mOpenTx, mMainQuotaTx, mMainChangeTx, mMainTotalTx, mAuxiliaryQuotaTx, mAuxiliaryChangeTx, mAuxiliaryTotalTx;
    private LinearLayout mMaterialMemberLinear;
    private TextView mMaterialMemberTx;
    private TextView matebeizhu_ed;
    /**
     * Holds the picked image paths; submit() uploads them and reads their count to choose the
     * upload path.
     */
    private ImageSelectView720Panorama mSelectView;
    private AlertDialog alertDialog;
    /**
     * Bill type ids last returned by SelectBillTypeActivity, passed back to it on the next pick.
     */
    private ArrayList<String> selectId = new ArrayList<>();
    /**
     * The subset bound to the list adapter; it is rebuilt from allScreens whenever the filter or
     * the set of materials changes, and holds references to the same entry objects.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    /**
     * Every picked material regardless of filter; this is the list that setloadpath turns into
     * goodsjson.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();
    /**
     * String copies of the ids in allScreens, used by Bind to skip template materials that are
     * already present.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * isOne set to 1 makes the first focus of the dialog's count field clear it. processId is the
     * chosen approval flow, where 0 means none. isFilter set to 1 drops zero-count lines from the
     * submission. isChonseFlow and workFlowCount come from the flow-check reply.
     */
    private int isOne, processId, isFilter, isChonseFlow, workFlowCount, isInit;
    /**
     * Cleared by submit() so that repeated taps send only one request until a reply or a failure
     * reopens it.
     */
    private Boolean sumbittype = true;
    private ListViewScroll mControlList, mMainControlList, mAuxiliaryControlList;
    private Switch mOpenMeasureSw;
    /**
     * mAdapter shows the overall quota summary, mMainAdapter the zcRow categories and
     * mAuxiliaryAdapter the fcRow categories; each backing list starts with a header row.
     */
    private InternalControlQuotaAdapter mAdapter, mMainAdapter, mAuxiliaryAdapter;
    private ArrayList<FinanceInfo> mControl = new ArrayList<>();
    private ArrayList<FinanceInfo> mMainControl = new ArrayList<>();
    private ArrayList<FinanceInfo> mAuxiliaryControl = new ArrayList<>();
    private SideslipListView gencenter_list;
    private EditPurchaseMaterialReturnListAdapter materialAdapter;

    /**
     * Flag passed to submit(). After a successful post it decides between finishing the host
     * activity and offering navigation to the order list.
     */
    private boolean isPager;
    /**
     * Index into mateScreens of the row shown in the count dialog; the dialog's previous and next
     * buttons move it.
     */
    private int position;
    private View dialogView;
    /**
     * stuffUser is the id picked for the material owner, and stays 0 until one is picked. billType
     * is the picked bill type id, required when typeIsMustInput is 1.
     */
    private int stuffUser;
    private String msgStr, billType;

    /**
     * Reads the arguments, wires every view and listener, sets the start date to today and starts
     * the load chain. With nodeType 1 the passed list seeds both mateScreens and allScreens, so
     * the form opens with those materials. The EventBus registration is paired with unregister in
     * onDestroy, and it is what lets onEventMainThread receive material lists.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_material_purchase_newpurchase_fragment, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            pid = arguments.getInt("projectId", 0);
            type = arguments.getInt("type", 0);
            if (arguments.getInt("nodeType", 0) == 1) {
                // newInstance stores this list under mateScreens. Both lists receive the same
                // objects, so a count changed in one is seen in the other.
                List<Material.AuxiliaryPurchaseMaterialList> mateList = (List<Material.AuxiliaryPurchaseMaterialList>) arguments.getSerializable("mateScreens");
                mateScreens.addAll(mateList);
                allScreens.addAll(mateScreens);
            }
        }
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
        view.findViewById(R.id.purchase_order_type_linear).setOnClickListener(this);
        order_hint_tx = view.findViewById(R.id.order_hint_tx);
        stopDate_bt = view.findViewById(R.id.stopDate_bt);
        djnumber_tx = view.findViewById(R.id.djnumber_tx);
        select_material_count = view.findViewById(R.id.select_material_count);
        select_material_money = view.findViewById(R.id.select_material_money);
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
        // Config.fileMaxSize caps both the grid and the picker intent opened from the camera tile.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        // The camera tile opens the watermark image selector with the current picks preselected.
        // Its result returns under request code 732, and onActivityResult replaces the images with
        // it.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(getActivity(), WaterMarkImagesSelectorActivity.class);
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
        // Each adapter wraps the live list field, so clearing and refilling mControl, mMainControl
        // or mAuxiliaryControl and then calling notifyDataSetChanged updates the matching table.
        mAdapter = new InternalControlQuotaAdapter(getActivity(), mControl);
        mControlList.setAdapter(mAdapter);
        mMainAdapter = new InternalControlQuotaAdapter(getActivity(), mMainControl);
        mMainControlList.setAdapter(mMainAdapter);
        mAuxiliaryAdapter = new InternalControlQuotaAdapter(getActivity(), mAuxiliaryControl);
        mAuxiliaryControlList.setAdapter(mAuxiliaryAdapter);

        gencenter_list = view.findViewById(R.id.gencenter_list);
        nocontent_tx = view.findViewById(R.id.nocontent_tx);
        nocontent_btn = view.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = view.findViewById(R.id.nocontent_linear);
        initSwipeMenu();//侧滑初始化
        // The empty-state panel is sized to the full screen width and 58 percent of the screen
        // height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        //添加列表适配器
        materialAdapter = new EditPurchaseMaterialReturnListAdapter(getActivity(), mateScreens);
        // Registers this fragment for the row callbacks implemented below, such as input, end,
        // edit, delete and itemIntent.
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        //日历控件
        Calendar nowC = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. The month is padded to two digits but the
        // day is not, so month 3 and day 5 give "-03-5" after the year.
        String month = (nowC.get(Calendar.MONTH) + 1) + "";
        String nowtime = nowC.get(Calendar.YEAR) + "-" + (month.length() == 1 ? ("0" + month) : month) + "-" + nowC.get(Calendar.DATE);
        startBtn.setText(nowtime);
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        // Only a list passed in through the arguments can make this non-empty; its totals are
        // computed at once.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
            calculationMaterial();
        }
        setLoadingDiaLog(true);
        // type 0 also reveals the material tabs and later asks for quota data. Both types send
        // their reply to id 357.
        if (type == 0) {
            purchaseMaterialLinear.setVisibility(View.VISIBLE);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newload&version=1&projectId=" + pid, 357, this);
        } else if (type == 1) {
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newlabourload&version=1&projectId=" + pid, 357, this);
        }
        // This local shadows the field type, so the branch above used the argument value. This
        // check only reads the InputTypeState preference; a value of 0 shows the input-method
        // prompt.
        int type = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "InputTypeState");
        if (type == 0) {
            choseSingleData(getActivity());//首次提醒
        }
        return view;
    }

    /**
     * Returns the live allScreens list itself, so callers see, and can change, the same entries
     * that are submitted.
     */
    public List<Material.AuxiliaryPurchaseMaterialList> getAllScreens() {
        return allScreens;
    }

    /**
     * 接口回调
     */
    @Override
    public void onSuccess(String result, int id) {
        // Any success other than the image upload reopens the submit gate that submit() closed,
        // so the user can send again.
        if (id != 20840) {
            sumbittype = true;
        }
        // Reply routing by request id: 357 is the form load, 355 the approval-flow check, 20872
        // the order post, 20840 the image upload, 732 the template goods and 5717 the quota data.
        if (id == 357) {
            setLoadingDiaLog(false);
            JSONObject obj = Utils.jsonIsTrue(result);
            // Any exception inside this try is swallowed, so fields after a failing one stay
            // unset. The flow check below still runs.
            try {
                if (obj.getIntValue("status") == 200) {
                    typeIsMustInput = obj.getIntValue("typeIsMustInput");
                    if (typeIsMustInput == 1) {
                        order_hint_tx.setVisibility(View.VISIBLE);
                    }
                    djNum = obj.getString("num");
                    djnumber_tx.setText(djNum + "");
                    mCompanyCode = obj.getString("companycode");
                    // With company code HZMO, the stop date defaults to the first ten characters
                    // of DateTimeUtil.getNLaterDateTimeString(5, 2).
                    if (mCompanyCode.equals("HZMO")) {
                        stopDate_bt.setText(DateTimeUtil.getNLaterDateTimeString(5, 2).substring(0, 10));
                    }
                    consignee_name_bt.setText(obj.getString("personnelName"));
                    consignee_mobile_bt.setText(obj.getString("exMobile"));
                    // Only type 0 forms show quota data, so only they request it under id 5717.
                    if (type == 0) {
                        //物料内控额度
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getprojectnkdata&projectinfo=" + pid, 5717, this);
                    }
                } else {
                    DialogBox.alertFins(getContext(), obj.getString("msg"));
                }
            } catch (Exception e) {

            }

            // The flow check is sent whatever the load status was, so the approval row is still
            // configured after a failed load.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 52 + "&projectid=" + pid, 355, this);
        } else if (id == 355) {
            setLoadingDiaLog(false);
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSONObject resData = JSON.parseObject(obj.getString("data"));
                // isEnable 1 shows the flow picker row; together with a workFlowCount of 0 it
                // blocks submission with msgStr. processId starts as the server's default flow.
                workFlowCount = resData.getIntValue("workFlowCount");
                msgStr = resData.getString("msgStr");
                isChonseFlow = resData.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = resData.getIntValue("workFlowId");
                checkProcess.setText(resData.getString("workFlowName"));
            } else if (obj.getIntValue("status") == 500) {
                DialogBox.alert(getActivity(), obj.getString("msg"));
            }
        } else if (id == 20872) {
            setLoadingDiaLog(false);
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // On success, posts Boolean true on EventBus and sends a broadcast addressed to
                // MaterialSubscribeFragment.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(getActivity(), new String[]{"MaterialSubscribeFragment"}, true);
                JSONObject resData = JSON.parseObject(obj.getString("data"));
                int flag = 0;
                // With isPager, the images are queued through UploadPicsUtils.setImageTerm. A
                // returned flag of 2 shows a dialog that can open UploadPicsActivity; any other
                // value shows a toast and finishes the host activity.
                if (isPager) {
                    flag = UploadPicsUtils.setImageTerm(getActivity(), mSelectView.getResults(), obj.getString("addUrl"), obj.getString("projectName"), "材料申购");
                    if (flag == 2) {
                        DialogBox.alertCloseIntent(getActivity(), obj.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(getContext(), UploadPicsActivity.class));
                    } else {
                        ToastUtils.showShortCenterToast(getActivity(), obj.getString("msg"));
                        getActivity().finish();
                    }
                } else {
                    // Without isPager, the queue result is not read, and the dialog leads to the
                    // order list. Type 0 opens PurchaseMaterialListActivity and other types open
                    // SubcribeListActivity, each given the new order id from data.id.
                    UploadPicsUtils.setImageTerm(getActivity(), mSelectView.getResults(), obj.getString("addUrl"), obj.getString("projectName"), "材料申购");
                    if (type == 0) {
                        Intent intent = new Intent(getActivity(), PurchaseMaterialListActivity.class);
                        intent.putExtra("projectId", pid);
                        intent.putExtra("orderId", resData.getIntValue("id"));
                        intent.putExtra("state", 0);
                        intent.putExtra("requestType", 1);
                        DialogBox.alertIntent(getActivity(), obj.getString("msg"), intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SubcribeListActivity.class);
                        intent.putExtra("projectId", pid);
                        intent.putExtra("orderId", resData.getIntValue("id"));
                        intent.putExtra("state", 0);
                        DialogBox.alertIntent(getActivity(), obj.getString("msg"), intent);
                    }
                }
            } else {
                DialogBox.alert(getActivity(), obj.getString("msg"));
            }
        } else if (id == 20840) { //图片上传
            // The upload reply text itself becomes the imagePath of the order post.
            setloadpath(result);
        } else if (id == 732) {
            setLoadingDiaLog(false);
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // Template goods are merged into allScreens by Bind.
                Bind(result);
            } else {
                ToastUtils.showShortToast(getActivity(), obj.getString("msg"));
            }
        } else if (id == 5717) {
            setLoadingDiaLog(false);
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // isShow 1 reveals both the quota panel and its toggle before binding; any other
                // value hides both.
                if (obj.getIntValue("isShow") == 1) {
                    mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
                    mInternalControlQuotaOpenLinear.setVisibility(View.VISIBLE);
                    mControlBind(result);
                } else {
                    mInternalControlQuotaLinear.setVisibility(View.GONE);
                    mInternalControlQuotaOpenLinear.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.showShortToast(getActivity(), obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // Every failure closes the loading dialog and reopens the submit gate, so the user can try
        // again.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (id == 20840) {
            Config.setRequestFailure(getActivity(), error);
        } else {
            Config.setRequestFailure(getActivity(), error);
        }
    }

    /**
     * 下列列表数据处理
     *
     * @param result
     */
    public void Bind(String result) {
        // Parses data.rows of a template reply into materials and appends to allScreens those
        // whose goodsId is not yet in goodids. Then it rebuilds mateScreens for the current index,
        // refreshes the list and totals, and sets the empty state.
        JSONObject jsStr = JSON.parseObject(result);
        JSONObject data = JSON.parseObject(jsStr.getString("data"));
        JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                if (obj != null) {
                    // This local shadows the quota list field mControl. The JSON goodsId goes into
                    // id, the key used by duplicate checks, deletes and goodsjson; the JSON id
                    // goes into goodsId.
                    Material.AuxiliaryPurchaseMaterialList mControl = new Material.AuxiliaryPurchaseMaterialList();
                    mControl.goodsId = obj.getIntValue("id");
                    mControl.id = obj.getIntValue("goodsId");
                    mControl.j_property = obj.getIntValue("j_property");
                    mControl.name = obj.getString("goodsName");
                    mControl.spec = obj.getString("spec");
                    mControl.unit = obj.getString("unit");
                    mControl.imgPath = obj.getString("imagePath");
                    mControl.barCode = obj.getString("brandCode");
                    mControl.j_salePrice = obj.getString("amount");
                    // num becomes the initial count; getDoubleValue gives 0 when the key is
                    // absent.
                    mControl.count = obj.getDoubleValue("num");
                    mControl.proposedId = obj.getIntValue("proposedId");
                    mControl.isKeepInt = obj.getIntValue("isKeepInt");
                    // Example: goodids holds "12" and "15"; rows with goodsId 12 and 20 add only
                    // the entry for 20.
                    if (!goodids.contains("" + mControl.id)) {
                        allScreens.add(mControl);
                    }
                }
            }
        }
        //将数据添加到适配器重新加载数据
        mateScreens.clear();
        // goodids is rebuilt below from allScreens, so after the merge it matches the list again.
        goodids.clear();
        // Same filter as the tab buttons: index 1 keeps j_property 0 and index 2 keeps j_property
        // 1.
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
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add("" + allScreens.get(i).id);
        }
        materialAdapter.notifyDataSetChanged();
        // Totals are computed over mateScreens, so they follow the active filter.
        calculationMaterial();
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 物料内控额度数据处理
     *
     * @param result
     */
    public void mControlBind(String result) {
        // Fills the three quota tables from the data object of the 5717 reply. Each list is
        // cleared and given a header row first, so repeated replies do not stack rows.
        JSONObject jsStr = JSON.parseObject(result);
        JSONObject resData = JSON.parseObject(jsStr.getString("data"));
        mMainQuotaTx.setText("内控额度：" + resData.getString("zc"));
        mMainChangeTx.setText("变更额：" + resData.getString("zcChange"));
        mMainTotalTx.setText("合计：" + resData.getString("fcTotal"));
        mAuxiliaryQuotaTx.setText("内控额度：" + resData.getString("fc"));
        mAuxiliaryChangeTx.setText("变更额：" + resData.getString("fcChange"));
        mAuxiliaryTotalTx.setText("合计：" + resData.getString("zcTotal"));
        mControl.clear();
        FinanceInfo financeInfo = new FinanceInfo();
        financeInfo.name = "内控总额";
        financeInfo.contractname = "内控限额";
        financeInfo.receivable = "内控变更";
        financeInfo.paid = "已申购";
        financeInfo.discount = "内控余额";
        financeInfo.unpaid = "";
        // isUnpaid is set to 1 only on the two summary rows.
        financeInfo.isUnpaid = 1;
        mControl.add(financeInfo);
        FinanceInfo financeInfo1 = new FinanceInfo();
        // The summary values come from total, limit, change, apply and balance, matching the
        // header row's columns in order.
        financeInfo1.name = resData.getString("total");
        financeInfo1.contractname = resData.getString("limit");
        financeInfo1.receivable = resData.getString("change");
        financeInfo1.paid = resData.getString("apply");
        financeInfo1.discount = resData.getString("balance");
        financeInfo1.unpaid = "";
        financeInfo1.isUnpaid = 1;
        mControl.add(financeInfo1);
        mAdapter.notifyDataSetChanged();
        try {
            // When total parses to 0, the panel's visibility is flipped once, the same toggle the
            // open button performs. A missing or non-numeric total throws here and is caught,
            // leaving the panel as it was.
            if (Double.valueOf(resData.getString("total")) == 0) {
                if (mInternalControlQuotaLinear.getVisibility() == View.VISIBLE) {
                    mOpenTx.setText("展开");
                    mInternalControlQuotaLinear.setVisibility(View.GONE);
                    // The toggle bar gets a 10dp bottom margin only while the panel is collapsed.
                    DynamicView.dynamicMarginLinear(0, 0, 0, Utils.dip2px(getActivity(), 10), mInternalControlQuotaOpenLinear);
                } else {
                    mOpenTx.setText("收起");
                    mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
                    DynamicView.dynamicMarginLinear(0, 0, 0, 0, mInternalControlQuotaOpenLinear);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMainControl.clear();
        FinanceInfo mainControl = new FinanceInfo();
        mainControl.name = "材料大类";
        mainControl.contractname = "总额";
        mainControl.receivable = "限额";
        mainControl.paid = "变更";
        mainControl.discount = "已申购";
        mainControl.unpaid = "余额";
        mMainControl.add(mainControl);
        // Each zcRow entry becomes a category row: name, then total, limit, change, apply and
        // balance placed in contractname through unpaid, in line with the header.
        JSONArray zcRow = JSON.parseArray(resData.getString("zcRow"));
        if (zcRow != null) {
            for (int i = 0; i < zcRow.size(); i++) {
                JSONObject obj = JSON.parseObject(zcRow.get(i).toString());
                if (obj != null) {
                    FinanceInfo zcRowF = new FinanceInfo();
                    zcRowF.id = obj.getIntValue("id");
                    zcRowF.name = obj.getString("name");
                    zcRowF.contractname = obj.getString("total");
                    zcRowF.receivable = obj.getString("limit");
                    zcRowF.paid = obj.getString("change");
                    zcRowF.discount = obj.getString("apply");
                    zcRowF.unpaid = obj.getString("balance");
                    mMainControl.add(zcRowF);
                }
            }
        }
        mMainAdapter.notifyDataSetChanged();
        // Utils.setDouble converts the text. The first category block hides when fcTotal is zero,
        // the second when zcTotal is zero.
        if (Utils.setDouble(resData.getString("fcTotal")) == 0) {
            mMainLiner.setVisibility(View.GONE);
        } else {
            mMainLiner.setVisibility(View.VISIBLE);
        }

        mAuxiliaryControl.clear();
        FinanceInfo auxiliaryControl = new FinanceInfo();
        auxiliaryControl.name = "材料大类";
        auxiliaryControl.contractname = "总额";
        auxiliaryControl.receivable = "限额";
        auxiliaryControl.paid = "变更";
        auxiliaryControl.discount = "已申购";
        auxiliaryControl.unpaid = "余额";
        mAuxiliaryControl.add(auxiliaryControl);
        JSONArray fcRow = JSON.parseArray(resData.getString("fcRow"));
        if (fcRow != null) {
            for (int i = 0; i < fcRow.size(); i++) {
                JSONObject obj = JSON.parseObject(fcRow.get(i).toString());
                if (obj != null) {
                    FinanceInfo fcRowF = new FinanceInfo();
                    fcRowF.id = obj.getIntValue("id");
                    fcRowF.name = obj.getString("name");
                    fcRowF.contractname = obj.getString("total");
                    fcRowF.receivable = obj.getString("limit");
                    fcRowF.paid = obj.getString("change");
                    fcRowF.discount = obj.getString("apply");
                    fcRowF.unpaid = obj.getString("balance");
                    mAuxiliaryControl.add(fcRowF);
                }
            }
        }
        mAuxiliaryAdapter.notifyDataSetChanged();
        if (Utils.setDouble(resData.getString("zcTotal")) == 0) {
            mAuxiliaryLiner.setVisibility(View.GONE);
        } else {
            mAuxiliaryLiner.setVisibility(View.VISIBLE);
        }
        // With both category blocks hidden, the whole quota panel and its toggle are hidden too.
        if (mMainLiner.getVisibility() == View.GONE && mAuxiliaryLiner.getVisibility() == View.GONE) {
            mInternalControlQuotaLinear.setVisibility(View.GONE);
            mInternalControlQuotaOpenLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps on all registered views by id. Several branches open pickers whose
        // results come back through onActivityResult.
        switch (v.getId()) {
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.startDate_bt);
                break;
            case R.id.stopDate_linear:
            case R.id.stopDate_bt:
                // mCompanyCode is set only by the load reply, so this branch depends on that reply
                // having arrived. HZMO uses the picker variant with the extra argument 2.
                if (mCompanyCode.equals("HZMO")) {
                    ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt, 2);
                } else {
                    ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt);
                }
                break;
            case R.id.consignee_linear:
                //收货人
                Bundle bundle = new Bundle();
                // The project id and num 1 go to XZPersonnelActivity; the chosen name and mobile
                // return under request 256.
                bundle.putInt("num", 1);
                bundle.putInt("id", pid);
                startActivityForResult(new Intent(getContext(), XZPersonnelActivity.class).putExtra("data", bundle), 256);
                break;
            case R.id.nocontent_btn:
                // The ids of all picked materials, not only the filtered ones, are sent as
                // goodids, and the full list is sent as mates.
                ArrayList<String> p3Material = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    p3Material.add("" + allScreens.get(i).id);
                }
                Intent intent = new Intent(getActivity(), AuxiliaryMaterialsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("createPurchase", 1);
                intent.putExtra("projectId", pid);
                intent.putExtra("isNailSupply", 2);
                intent.putExtra("companycode", mCompanyCode);
                intent.putStringArrayListExtra("goodids", p3Material);
                intent.putExtra("mates", (Serializable) allScreens);
                startActivity(intent);
                break;
            case R.id.check_process_rela:
                Intent checkIntent = new Intent(getActivity(), CheckProcessActivity.class);
                checkIntent.putExtra("projectId", pid);
                // The flow picker's result returns under request 296 with result code 293, and
                // there it sets processId.
                checkIntent.putExtra("type", 47);
                startActivityForResult(checkIntent, 296);
                break;
            // Each tab recolours the three buttons, sets index, and rebuilds mateScreens from
            // allScreens with a new adapter; then it recalculates the totals and the empty state.
            case R.id.purchase_all:
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 0;
                //将数据添加到适配器重新加载数据
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                // A new adapter replaces the old one rather than being notified, so the count
                // listener has to be set again on it.
                materialAdapter = new EditPurchaseMaterialReturnListAdapter(getActivity(), mateScreens);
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
            case R.id.purchase_principal:
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 1;
                //将数据添加到适配器重新加载数据
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditPurchaseMaterialReturnListAdapter(getActivity(), mateScreens);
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
            case R.id.purchase_auxiliary:
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 2;
                //将数据添加到适配器重新加载数据
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditPurchaseMaterialReturnListAdapter(getActivity(), mateScreens);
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
            case R.id.purchase_material_member_linear:
                //物料负责人
                Bundle bundle1 = new Bundle();
                bundle1.putInt("num", 1);
                bundle1.putInt("id", pid);
                startActivityForResult(
                        new Intent(getContext(), XZPersonnelActivity.class).putExtra("data", bundle1).putExtra("from", 2), 5783);
                break;
            case R.id.internal_control_quota_open_linear:
                // Toggles the quota panel; mControlBind applies the same logic when total is zero.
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
            case R.id.purchase_order_type_linear:
                // The previously chosen ids travel as selectId, and the reply arrives under
                // request 5687.
                startActivityForResult(new Intent(getContext(), SelectBillTypeActivity.class).putExtra("projectId", pid).putExtra("selectId", selectId), 5687);
                break;
            case R.id.update_tijiao:

                // The submit button repeats the date and flow checks of isSubmit, without the bill
                // type check, and then posts the string "isSubmit" on EventBus. The post itself is
                // made through submit().
                if (stopDate_bt.getText().toString().equals("")) {
                    ToastUtils.showShortToast(getActivity(), "请选择日期");
                    return;
                }
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(getActivity(), msgStr);
                    return;
                }
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(getActivity(), "请选择一项审批流程");
                    return;
                }

                int numberCount = 0;
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count != 0) {
                        numberCount++;
                        break;
                    }
                }
                if (numberCount == 0) {
                    for (int i = 0; i < allScreens.size(); i++) {
                        if (allScreens.get(i).count != 0) {
                            break;
                        }
                    }
                }
                int number = 1;
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count == 0) {
                        number++;
                    }
                }
                // isFilter 0 keeps zero-count materials in goodsjson.
                isFilter = 0;
                EventBus.getDefault().post("isSubmit");
                break;
        }
    }

    /**
     * Checks run before submitting: a stop date is present, a bill type is chosen when one is
     * required, and, when flows are enabled, at least one flow exists and one is selected. Each
     * failed check shows a toast and returns false.
     */
    public boolean isSubmit() {
        if (stopDate_bt.getText().toString().equals("")) {
            ToastUtils.showShortToast(getActivity(), "请选择日期");
            return false;
        }
        if (typeIsMustInput == 1 && TextUtils.isEmpty(billType)) {
            ToastUtils.showShortToast(requireActivity(), "请选择单据类型");
            return false;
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
     * Lets the owner set the stop date text, which isSubmit and setloadpath read.
     */
    public void setDate(String date) {
        stopDate_bt.setText(date);
    }

    /**
     * Stores isPager for the reply handler and closes the submit gate. UploadPicsUtils picks the
     * path: getOffLine when more than Config.fileLimitSize images are picked, getIsWifi otherwise.
     * A result of 1 uploads the images first under 20840; a result of 2 posts at once with an
     * empty imagePath.
     */
    public void submit(boolean result) {
        isPager = result;
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            // This local shadows the field type and only holds the upload decision.
            int type = 0;
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                type = UploadPicsUtils.getOffLine(getActivity(), mSelectView.getResults().size());
            } else {
                type = UploadPicsUtils.getIsWifi(getActivity(), mSelectView.getResults());
            }
            if (type == 1) {
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (type == 2) {
                setloadpath("");
            }
        }
    }

    /**
     * Builds the order fields as form parameters and posts them under 20872; result is the upload
     * reply text or an empty string. Type 0 adds goodsjson built from allScreens, while type 1
     * posts only the header fields to the newaddlabour action. The flow id goes in the URL, so
     * processId 0 is sent when no flow is chosen.
     */
    public void setloadpath(String result) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        //物料申购主单据
        String reamrk2 = matebeizhu_ed.getText().toString();
        String startTime = startBtn.getText().toString();
        String stopTime = stopDate_bt.getText().toString();
        Map<String, String> p = new HashMap<>();
        p.put("orderNo", djNum);
        p.put("billType", billType);
        p.put("stuffUser", "" + stuffUser);
        p.put("consigneeUser", consignee_name_bt.getText().toString());
        p.put("consigneeIphone", consignee_mobile_bt.getText().toString());
        p.put("orderDate", startTime);
        p.put("sendDate", stopTime);
        p.put("remark", reamrk2);
        p.put("imagePath", result);
        if (type == 0) {
            JSONArray costtr = new JSONArray();
            for (int i = 0; i < allScreens.size(); i++) {
                // With isFilter 1, zero-count entries are left out; otherwise every entry in
                // allScreens is sent.
                if (isFilter == 1 && allScreens.get(i).count == 0) {
                    continue;
                }
                JSONObject obj = new JSONObject();
                obj.put("goodsId", allScreens.get(i).id);
                obj.put("goodsNum", allScreens.get(i).count);
                obj.put("proposedId", allScreens.get(i).proposedId);
                // The remark is sent twice: as Base64 of its default-charset bytes in
                // encodeGoodsRemark, and as plain text in goodsRemark. A null remark becomes an
                // empty string in both.
                obj.put("encodeGoodsRemark", Base64.encodeToString((allScreens.get(i).remark == null ? "" : allScreens.get(i).remark).getBytes(), Base64.DEFAULT));
                obj.put("MaterialIntroduce", allScreens.get(i).goodsRemark == null ? "" : allScreens.get(i).goodsRemark);
                obj.put("measureDate", allScreens.get(i).measureDate == null ? "" : allScreens.get(i).measureDate);
                obj.put("deliveyDate", allScreens.get(i).deliveyDate == null ? "" : allScreens.get(i).deliveyDate);
                obj.put("setupDate", allScreens.get(i).setupDate == null ? "" : allScreens.get(i).setupDate);
                obj.put("goodsRemark", allScreens.get(i).remark == null ? "" : allScreens.get(i).remark);
                costtr.add(obj);
            }
            p.put("goodsjson", costtr.toString());
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newadd&projectId=" + pid + "&flowId=" + processId + "&v=1.2&requestType=1", 20872, p, this);
        } else if (type == 1) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newaddlabour&projectId=" + pid + "&flowId=" + processId + "&v=1.1", 20872, p, this);
        }
    }

    /**
     * Null until the 357 reply sets it.
     */
    public String getCompanyCode() {
        return mCompanyCode;
    }

    /**
     * 接收各界面回传的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Routes picker results by request code and, where checked, by result code as well.
        if (requestCode == 732) {
            // The selector's list replaces the current images.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> stringArrayList = intent.getStringArrayListExtra("selector_results");
                mSelectView.setResults(stringArrayList);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//其他文件
            // Attached files are appended after the current images. Each path becomes a file URI
            // and is resolved through AboutUsActivity.getPath.
            HashSet<FileInfo> selectedAttaches = (HashSet<FileInfo>) intent.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = selectedAttaches.iterator();
            ArrayList<String> results = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                results.add(mSelectView.getResults().get(i));
            }
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
                results.add(AboutUsActivity.getPath(getActivity(), uri));
            }
            mSelectView.setResults(results);
        } else if (requestCode == 296 && resultCode == 293) {
            // processId falls back to 0 when the extra is missing, which isSubmit rejects when
            // flows are enabled.
            processId = intent.getIntExtra("processId", 0);
            checkProcess.setText(intent.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {
            //请求模板
            setLoadingDiaLog(true);
            // Template selection returns a templateId; its goods load under request 732 and are
            // merged in Bind.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + intent.getStringExtra("templateId") + "&projectid=" + pid, 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {
            // position indexes mateScreens, the filtered view. The entry object is shared with
            // allScreens, so the new count, dates and remark reach the submitted list too.
            Material.AuxiliaryPurchaseMaterialList mObj = mateScreens.get(intent.getIntExtra("position", 0));
            mObj.count = intent.getDoubleExtra("count", 0);
            mObj.measureDate = intent.getStringExtra("measureDate");
            mObj.deliveyDate = intent.getStringExtra("deliveyDate");
            mObj.setupDate = intent.getStringExtra("setupDate");
            mObj.remark = intent.getStringExtra("remark");
            mateScreens.set(intent.getIntExtra("position", 0), mObj);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 256 && resultCode == 256) {
            consignee_name_bt.setText(intent.getStringExtra("addName"));
            consignee_mobile_bt.setText(intent.getStringExtra("mobile"));
        } else if (requestCode == 5783 && resultCode == 256) {
            //物料负责人
            try {
                // addId arrives as text. A value that is not a number throws before the name is
                // set, so both stuffUser and the label stay as they were.
                stuffUser = Integer.parseInt(intent.getStringExtra("addId"));
                mMaterialMemberTx.setText(intent.getStringExtra("addName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 5687 && resultCode == 256) {
            //单据类型
            try {
                // A missing billIdList becomes an empty list, so there is always a list to pass
                // back on the next pick.
                selectId = null;
                selectId = intent.getStringArrayListExtra("billIdList");
                if (selectId == null) {
                    selectId = new ArrayList<>();
                }
                billType = intent.getStringExtra("billId");
                purchaseOrderTypeBt.setText(intent.getStringExtra("billName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching off hides the flow row and clears processId, so no flow id is sent; switching
        // on only shows the row again.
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
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers material lists here on the main thread. Entries with type 1 are removed
     * from the incoming list itself; if any were found, "isCheckDevice" is posted, otherwise
     * "nOCheckDevice". The remaining entries are appended to allScreens, mateScreens is rebuilt
     * for the current filter, and their ids are added to goodids.
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> event) {
        if (event != null) {
            mateScreens.clear();

            boolean isRemoveData = false;
            // Iterator.remove is used so entries can be dropped while walking the same list.
            Iterator<Material.AuxiliaryPurchaseMaterialList> iterable = event.iterator();
            while (iterable.hasNext()) {
                if (iterable.next().type == 1) {
                    isRemoveData = true;
                    iterable.remove();
                }
            }
            if (isRemoveData) {
                EventBus.getDefault().post("isCheckDevice");
            } else {
                EventBus.getDefault().post("nOCheckDevice");
            }
            allScreens.addAll(event);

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
            // Only the new ids are appended, which keeps goodids in step with the entries just
            // added to allScreens.
            for (int i = 0; i < event.size(); i++) {
                goodids.add("" + event.get(i).id);
            }
            //将数据刷新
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

    /**
     * 采购数量 ListView 适配器-按钮事件,监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A row tap only hides the soft keyboard. peekDecorView can return null before the window
        // has a decor view, hence the check.
        if (imm.isActive()) {
            //如果开启，关闭软键盘
            View v = getActivity().getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * 跳转，明细界面
     *
     * @param position
     */
    @Override
    public void itemIntent(int position) {
        //得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard first and recalculates the totals, so a count typed into a row is
        // counted before leaving.
        if (imm.isActive()) {
            //如果开启，关闭软键盘
            View v = getActivity().getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // Guards against a position that no longer exists after a delete.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(getActivity(), "数据已移除，请重新尝试进入详情");
            return;
        }
        // Opens the detail screen with the row's data. oderId carries the row position, which
        // onActivityResult reads back as position when request 4149 returns result 25426.
        Intent intent = new Intent(getActivity(), PurchaseMaterialDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("status", 0);
        intent.putExtra("goodsId", mateScreens.get(position).id);
        intent.putExtra("property", mateScreens.get(position).j_property);
        intent.putExtra("count", mateScreens.get(position).count);
        intent.putExtra("measureDate", mateScreens.get(position).measureDate);
        intent.putExtra("deliveyDate", mateScreens.get(position).deliveyDate);
        intent.putExtra("setupDate", mateScreens.get(position).setupDate);
        if (mateScreens.get(position).isAmount == 1) {
            intent.putExtra("remark", mateScreens.get(position).remark);
        } else {
            intent.putExtra("remark", mateScreens.get(position).remark);
        }
        intent.putExtra("projectDescription", mateScreens.get(position).goodsRemark);
        intent.putExtra("oderId", position);
        intent.putExtra("projectId", pid);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("isNailSupply", 2);
        intent.putExtra("isAdd", false);
        startActivityForResult(intent, 4149);
    }

    /**
     * 删除事件
     *
     * @param position
     */
    @Override
    public void delete(final int position) {
        // Asks for confirmation. On confirm, the row's id is removed from goodids, the first
        // allScreens entry with that id is removed, and then the row itself. The lookups read
        // mateScreens.get(position) before the row is removed, so this order matters.
        new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该材料？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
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
                        //刷新listview和TextView的显示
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
     * 编辑按钮--单击事件
     *
     * @param status
     */
    @Override
    public void edit(int status) {
        // status 1 means the field gained focus and does nothing; 2 means it lost focus; any other
        // value is the keyboard's action key. The last two cases recalculate the totals and show
        // the bottom bar.
        if (status == 1) {//输入框获得焦点
        } else if (status == 2) {//输入框失去焦点
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {//自带软键盘回车按钮
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                //如果开启，关闭软键盘
                View v = getActivity().getWindow().peekDecorView();
                if (null != v) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 减号按钮--单击事件
     *
     * @param position
     */
    @Override
    public void subtract(int position) {
        // The caller has already changed the count; only the totals are refreshed here.
        calculationMaterial();
    }

    /**
     * 加号按钮--单击事件
     *
     * @param position
     */
    @Override
    public void operation(int position) {
        // As with subtract, the count is already updated, and only the totals are recomputed.
        calculationMaterial();
    }

    @Override
    public void input(int postion, String s) {
        // Stores the typed count without range checks. isKeepInt 1 rounds up, so 2.1 becomes 3.0.
        // Text that does not parse is ignored.
        if (!TextUtils.isEmpty(s)) {
            Material.AuxiliaryPurchaseMaterialList data = mateScreens.get(postion);
            try {
                if (data.isKeepInt == 1) {
                    data.count = Math.ceil(Double.valueOf(s));
                } else {
                    data.count = Double.valueOf(s);
                }
                mateScreens.set(postion, data);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void end(int postion, String s) {
        // Final commit of a typed count. It rounds up for isKeepInt 1, otherwise converts with
        // Utils.setDouble, and then clamps the value between 0 and allowQty with a toast. Example:
        // with allowQty 4, input 6 stores 4 and input -2 stores 0.
        if (!TextUtils.isEmpty(s)) {
            Material.AuxiliaryPurchaseMaterialList data = mateScreens.get(postion);
            try {
                if (data.isKeepInt == 1) {
                    data.count = Math.ceil(Double.valueOf(s));
                } else {
                    data.count = Utils.setDouble(s);
                }
                if (data.count < 0) {
                    data.count = 0;
                    ToastUtils.showShortCenterToast(getActivity(), "退货数不允许小于0");
                } else if(data.count>data.allowQty){
                    data.count = data.allowQty;
                    ToastUtils.showShortCenterToast(getActivity(), "退货数不允许超过签收数");
                }
                mateScreens.set(postion, data);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Opens the count dialog for a row. isOne 1 makes the first focus clear the field and show the
     * old count as a hint.
     */
    @Override
    public void clickInput(int position) {
        this.position = position;
        isInit = 1;
        isOne = 1;
        showInputDialog();
    }

    /**
     * 计算总金额、总数量
     */
    private void calculationMaterial() {
        //计算总量-清空计数
        double mMaterialMoney = 0.0;
        double mMaterialCount = 0.0;
        //采购总价，赋值
        try {
            // Sums price times count over mateScreens with DoubleArithUtil. Example: prices "12.5"
            // and "3" with counts 2 and 1 give money 28.0 and count 3.0. A price that does not
            // parse throws; the catch swallows it, and both labels keep their old text.
            for (int i = 0; i < mateScreens.size(); i++) {
                mMaterialMoney = DoubleArithUtil.add(mMaterialMoney, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
                mMaterialCount = DoubleArithUtil.add(mMaterialCount, mateScreens.get(i).count);
            }
            // The money uses Double's default string form, so 28 shows as "28.0".
            String mText = mMaterialMoney + "";
            //材料总数
            select_material_count.setText(mMaterialCount + "");
            //材料总金额
            select_material_money.setText("¥" + mText);
        } catch (Exception e) {

        }
    }

    /**
     * 侧滑初始化
     */
    void initSwipeMenu() {
        // Gives each row one red delete item, 100dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 创建删除按钮
                createMenu(menu);
            }

            // 创建菜单
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getActivity());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(Utils.dp2px(getActivity(), 100));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        // 设置创建器
        gencenter_list.setMenuCreator(creator);
        // 设置item点击监听事件
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Same removal order as delete, done without confirmation and followed by the
                // empty-state update.
                goodids.remove(mateScreens.get(position).id + "");
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(position);
                //刷新listview和TextView的显示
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
        // The dialog and its listeners are built once and reused. The listeners read the field
        // position when tapped, so moving position retargets them.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.DialogStyle).create();

            dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.home_material_purchase_editmateriallist_dialog_item, null);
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
                    // 如果有焦点
                    if (hasFocus) {
                        // isOne 0 selects all the text so typing overwrites it. isOne 1, set by
                        // clickInput, clears the field, shows the current count as a hint, and
                        // resets isOne.
                        if (isOne == 0) {
                            number.setSelectAllOnFocus(true);
                            number.selectAll();
                        } else {
                            isOne = 0;
                            number.setText("");
                            number.setHint("" + mateScreens.get(position).count);
                        }
                    }
                }
            });
            reduce.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Material.AuxiliaryPurchaseMaterialList mObj = mateScreens.get(position);
                    // Minus never goes below zero: a count of 0 or 0.5 only shows a toast, while a
                    // count of 3 becomes 2.0.
                    if (mObj.count == 0) {
                        ToastUtils.showShortCenterToast(getActivity(), "退货数不允许小于0");
                    } else if (DoubleArithUtil.sub(mObj.count, 1) < 0) {
                        ToastUtils.showShortCenterToast(getActivity(), "退货数不允许小于0");
                    } else {
                        mObj.count = DoubleArithUtil.sub(mObj.count, 1);
                        number.setText(mObj.count + "");
                        mateScreens.set(position, mObj);
                        materialAdapter.notifyDataSetChanged();
                        subtract(position);
                    }
                }
            });
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Material.AuxiliaryPurchaseMaterialList mObj = mateScreens.get(position);
                    // A count of -1 gets 2 added, reaching 1. Otherwise, count + 1 above allowQty
                    // clamps to allowQty: count 4 with allowQty 4.5 gives 4.5 and a toast, and
                    // count 2 gives 3.0.
                    if (mObj.count == -1) {
                        mObj.count = DoubleArithUtil.add(mObj.count, 2);
                        number.setText(mObj.count + "");
                        mateScreens.set(position, mObj);
                        materialAdapter.notifyDataSetChanged();
                        operation(position);
                    } else if (DoubleArithUtil.add(mObj.count, 1) > mObj.allowQty) {
                        mObj.count = mObj.allowQty;
                        number.setText(mObj.count + "");
                        mateScreens.set(position, mObj);
                        materialAdapter.notifyDataSetChanged();
                        operation(position);
                        ToastUtils.showShortCenterToast(getActivity(), "退货数不允许超过签收数");
                    } else {
                        mObj.count = DoubleArithUtil.add(mObj.count, 1);
                        number.setText(mObj.count + "");
                        mateScreens.set(position, mObj);
                        materialAdapter.notifyDataSetChanged();
                        operation(position);
                    }
                }
            });
            TextView mComplete = (TextView) dialogView.findViewById(R.id.iv_complete);
            mComplete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commits the typed text through input and then end, which applies the range,
                    // refreshes the list and totals, and closes the dialog.
                    input(position, number.getText().toString());
                    end(position, number.getText().toString());
                    materialAdapter.notifyDataSetChanged();
                    calculationMaterial();
                    alertDialog.dismiss();
                }
            });
            TextView mUp = (TextView) dialogView.findViewById(R.id.iv_close);
            mUp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Previous item: commits the current text first, then moves to position - 1
                    // and refreshes the dialog. At the first item only a toast is shown.
                    if (position - 1 >= 0) {
                        input(position, number.getText().toString());
                        end(position, number.getText().toString());
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                        position--;
                        showInputDialogChange();
                    } else {
                        ToastUtils.showShortCenterToast(getActivity(), "当前材料已是第一项");
                    }
                }
            });
            TextView mOff = (TextView) dialogView.findViewById(R.id.tv_off);
            mOff.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next item works the same way, up to the last index of mateScreens.
                    if (position + 1 <= mateScreens.size() - 1) {
                        input(position, number.getText().toString());
                        end(position, number.getText().toString());
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                        position++;
                        showInputDialogChange();
                    } else {
                        ToastUtils.showShortCenterToast(getActivity(), "当前材料已是最后一项");
                    }
                }
            });
            alertDialog.setCanceledOnTouchOutside(true);

        }
        // img is looked up on each call, once dialogView exists.
        img = dialogView.findViewById(R.id.img_material_list_item);
    }

    /**
     * 显示材料数量输入dialog
     */
    private void showInputDialog() {
        // Fills the dialog from mateScreens at position, building it first if needed.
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
        // setContentView runs after show so the custom view replaces the default content. Clearing
        // FLAG_ALT_FOCUSABLE_IM lets the EditText inside the AlertDialog bring up the soft
        // keyboard.
        alertDialog.setContentView(dialogView);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 上方上下按钮提示dialog改变
     */
    private void showInputDialogChange() {
        // Refreshes the open dialog for the new position and selects the count text so that typing
        // replaces it.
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
     * 单选按钮
     */
    private void choseSingleData(Context mContext) {
        // A one-element array lets the inner listeners update the chosen index; -1 means nothing
        // has been chosen yet.
        final int[] whichPosition = {-1};
        new androidx.appcompat.app.AlertDialog.Builder(mContext).setTitle("请正确选择当前软键盘使用的方式").setSingleChoiceItems(new String[]{"拼音输入", "手写输入"}//添加标题项
                , -1, new DialogInterface.OnClickListener() {//添加默认选择项
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                        // InputType is saved as which + 1 on each tap, so it holds 1 or 2.
                        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputType", whichPosition[0] + 1);
                    }
                }).setPositiveButton("确定并不再提醒", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no choice made, the button shows a toast and opens a fresh prompt, because
                // AlertDialog buttons dismiss their dialog.
                if (whichPosition[0] == -1) {
                    ToastUtils.showShortCenterToast(getActivity(), "请选择方式");
                    choseSingleData(getActivity());
                } else {
                    // InputTypeState 1 stops onCreate from showing the prompt again; the other
                    // button writes 0, so the prompt returns next time.
                    SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputTypeState", 1);
                    dialog.dismiss();
                    // The adapter is told once the choice has been saved.
                    materialAdapter.setPurchaseCountInputType();
                    DialogBox.alert(mContext, "如后续切换了输入方式可前往\"我的-设置-通用设置\"进行切换");
                }
            }
        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (whichPosition[0] == -1) {
                    ToastUtils.showShortCenterToast(getActivity(), "请选择方式");
                    choseSingleData(getActivity());
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputTypeState", 0);
                    dialog.dismiss();
                    materialAdapter.setPurchaseCountInputType();
                }
            }

        }).setCancelable(false).create().show();
    }

    /**
     * Creates the fragment with its arguments. nodeType 1 makes onCreate preload the passed list,
     * and the list must be Serializable at runtime because of the cast.
     */
    public static NewReturnPurchaseFragment newInstance(int pid, int type, int nodeType, List<Material.AuxiliaryPurchaseMaterialList> mateScreens) {
        Bundle args = new Bundle();
        args.putInt("projectId", pid);
        args.putInt("type", type);
        args.putInt("nodeType", nodeType);
        args.putSerializable("mateScreens", (Serializable) mateScreens);
        NewReturnPurchaseFragment fragment = new NewReturnPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
