/*
 * Builds a new equipment purchase request for one project. It loads a document number and the
 * project's approval-flow setting, collects device rows, up to nine images, dates, a remark and a
 * flow, then uploads the images and posts the request. Network replies come back to onSuccess or
 * onFailure keyed by request code, and two pairs are chained: reply 357 triggers request 355, and
 * the upload started by submit (20840) triggers the form post 20872 from setloadpath. Device rows
 * live in allScreens, while mateScreens holds the same objects filtered by the tab in index, and
 * goodids mirrors the ids of allScreens. Lists replaced from elsewhere arrive through EventBus or
 * the isRefresh broadcast and rebuild all three collections.
 */
package com.mobile.cloudcubic.home.material.purchase.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.mobile.cloudcubic.home.material.equipment.adapter.EditDevicePurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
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
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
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
 * 新建设备采购界面
 */
public class NewDevicePurchaseFragment extends NoBarBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        EditDevicePurchaseMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {

    /**
     * Project id taken from the arguments built by newInstance; it stays 0 when no arguments are
     * set and is sent in every request URL and passed to each child screen.
     */
    private int pid = 0;
    private TextView djnumber_tx;//单据编号
    private TextView stopDate_bt;
    private TextView select_material_count;//设备数量
    private TextView select_material_money;//费用金额
    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear;
    private TextView startBtn;//开始日期
    private TextView matebeizhu_ed;//备注信息
    private LinearLayout stopDateLinear;//结束日期
    private Button update_tijiao;//提交
    private ImageSelectView720Panorama mSelectView;
    private Switch mOpenMeasureSw;
    private String mCompanyCode;

    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    /**
     * isChonseFlow is 1 when the server requires an approval flow; with it set, a workFlowCount of
     * 0 blocks submission and shows msgStr. processId is the chosen flow sent as flowId, and 0
     * means none is chosen.
     */
    private int isChonseFlow, workFlowCount, processId;
    private String msgStr;

    private EditDevicePurchaseMaterialListAdapter materialAdapter;
    /**
     * Rows currently shown and backing the adapter. They are the same objects held in allScreens,
     * not copies, so a count or remark edited through one list is seen through the other.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();
    /**
     * String forms of the ids in allScreens. Bind uses them to skip rows that are already loaded,
     * and the delete paths remove an id from here together with its row.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    private Button principalAllBtn, principalBtn, auxiliaryBtn;
    private SideslipListView gencenter_list;
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx;
    private Button nocontent_btn;
    /**
     * Current filter tab: 0 shows every row, 1 only rows with j_property 0, 2 only rows with
     * j_property 1. Every rebuild of mateScreens switches on it.
     */
    private int index;
    private String djNum;
    /**
     * Submit guard: submit() clears it before uploading, and it is set true again by onFailure or
     * by any reply except the upload, so a second tap cannot start a second upload while the first
     * is in flight.
     */
    private Boolean sumbittype = true;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_material_equipment_purchase_newdevicepurchase_fragment, container, false);
        Bundle args = getArguments();
        if (null != args) {
            pid = args.getInt("projectId", 0);
        }

        // Both registrations are undone in onDestroy. The EventBus registration routes posted
        // lists to onEventMainThread, and the receiver handles the isRefresh action.
        EventBus.getDefault().register(this);
        broad = new DevicePurchaseBroad();
        IntentFilter filter = new IntentFilter("isRefresh");
        // From Android 13 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broad, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broad, filter);
        }

        matebeizhu_ed = (TextView) view.findViewById(R.id.matebeizhu_ed);
        startBtn = (TextView) view.findViewById(R.id.startDate_bt);
        stopDateLinear = (LinearLayout) view.findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        stopDate_bt = (TextView) view.findViewById(R.id.stopDate_bt1);
        djnumber_tx = (TextView) view.findViewById(R.id.djnumber_tx);
        select_material_count = (TextView) view.findViewById(R.id.select_material_count);
        select_material_money = (TextView) view.findViewById(R.id.select_material_money);
        select_material_money.setVisibility(View.GONE);
        purchaseMaterialLinear = (LinearLayout) view.findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout) view.findViewById(R.id.purchase_bottom_linear);
        update_tijiao = (Button) view.findViewById(R.id.update_tijiao);
        mSelectView = (ImageSelectView720Panorama) view.findViewById(R.id.imgage_select_view);
        // The grid holds nine images, the same limit the picker below is given.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(getActivity(), WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Here 732 is an activity request code, handled in onActivityResult. The same
                // number is also used as a network request code, but that one is dispatched
                // separately in onSuccess.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        mOpenMeasureSw = (Switch) view.findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = (RelativeLayout) view.findViewById(R.id.check_process_rela);
        checkProcess = (TextView) view.findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        principalAllBtn = (Button) view.findViewById(R.id.purchase_all);
        principalBtn = (Button) view.findViewById(R.id.purchase_principal);
        auxiliaryBtn = (Button) view.findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
        nocontent_tx = (TextView) view.findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) view.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) view.findViewById(R.id.nocontent_linear);
        initSwipeMenu();
        // Sizes the empty-state panel to the full screen width and 58% of the screen height; for
        // example, a 2000 px tall screen gives a 1160 px panel.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        materialAdapter = new EditDevicePurchaseMaterialListAdapter(getActivity(), mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        nocontent_btn.setText("添加设备");
        nocontent_tx.setText("暂无设备请添加");

        Calendar calendar = Calendar.getInstance();
        String monthStr = (calendar.get(Calendar.MONTH) + 1) + "";
        // Calendar months are zero-based, hence the +1. Only the month is padded to two digits and
        // the day is written as is, so month index 2 and day 5 give a -03-5 suffix.
        startBtn.setText(calendar.get(Calendar.YEAR) + "-" + (monthStr.length() == 1 ? "0" + monthStr : monthStr) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        setLoadingDiaLog(true);
        purchaseMaterialLinear.setVisibility(View.GONE);
        // The number request is the first step of a chain: its reply, code 357, starts the
        // flow-setting request 355.
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=requestnumber&version=1&projectId=" + pid, 357, this);
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
        return view;
    }

    /**
     * Returns the live list, so callers that change it change the fragment's rows.
     */
    public List<Material.AuxiliaryPurchaseMaterialList> getAllScreens() {
        return allScreens;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every response but the image upload re-enables submit(), so a post that finishes,
        // whether it succeeds or fails, lets the user submit again.
        if (requestCode != 20840) {
            sumbittype = true;
        }
        if (requestCode == 357) {
            setLoadingDiaLog(false);
            // Any exception while reading this reply is swallowed, so the document number or
            // company code may stay unset, yet the flow-setting request below is still sent.
            JSONObject objs = Utils.jsonIsTrue(result);
            try {
                if (objs.getIntValue("status") == 200) {
                    djNum = objs.getString("num");
                    djnumber_tx.setText(djNum + "");
                    mCompanyCode = objs.getString("companycode");

                }
            } catch (Exception e) {

            }
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=21&projectid=" + pid, 355, this);
        } else if (requestCode == 355) {//获取 是否开启工作流程
            setLoadingDiaLog(false);
            JSONObject objs = Utils.jsonIsTrue(result);
            if (objs.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(objs.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");//提示内容
                isChonseFlow = data.getIntValue("isEnable");//状态值
                // When the flow is required, the row for choosing it is shown. The server's
                // workFlowId is copied into processId, so a flow the server supplies counts as
                // chosen without the user picking one.
                if (isChonseFlow == 1) {//开启
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (objs.getIntValue("status") == 500) {
                DialogBox.alert(getActivity(), objs.getString("msg"));
            }
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            JSONObject objs = Utils.jsonIsTrue(result);
            // On success, true is posted on EventBus and a broadcast is sent to
            // MaterialSubscribeFragment, so other screens can react to the new request.
            if (objs.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(getActivity(), new String[]{"MaterialSubscribeFragment"}, true);
                ToastUtils.showShortCenterToast(getActivity(), objs.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), objs.getString("msg"));
            }
        } else if (requestCode == 20840) {
            // The upload reply is passed on unchanged and sent as imagePath in the form post.
            setloadpath(result);
        } else if (requestCode == 732) {
            setLoadingDiaLog(false);
            JSONObject objs = Utils.jsonIsTrue(result);
            if (objs.getIntValue("status") == 200) {
                // A successful template reply is merged into the current rows.
                Bind(result);
            } else {
                ToastUtils.showShortToast(getContext(), objs.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Every failure hides the loading dialog and re-enables submit(), whichever request
        // failed.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(getActivity(), error);
        } else {
            Config.setRequestFailure(getActivity(), error);
        }
    }

    /**
     * Merges the rows from data.rows into allScreens and rebuilds the view from them. A row whose
     * goodsId is already in goodids is skipped; goodids is rebuilt only after the loop, so the
     * check compares against the ids loaded before this reply. For example, with ids 3 and 5
     * loaded and a reply of 5 and 8, allScreens becomes 3, 5, 8. mateScreens is then refilled for
     * the current tab, and the count and empty view are updated.
     */
    public void Bind(String result) {
        JSONObject object = JSON.parseObject(result);
        JSONObject data = JSON.parseObject(object.getString("data"));
        JSONArray tutorials = JSON.parseArray(data.getString("rows"));
        if(tutorials!=null) {
            for (int i = 0; i < tutorials.size(); i++) {
                // Each element is parsed again as an object, and null entries are skipped.
                JSONObject wan = JSON.parseObject(tutorials.get(i).toString());
                if (wan != null) {
                    Material.AuxiliaryPurchaseMaterialList useMaterial = new Material.AuxiliaryPurchaseMaterialList();
                    useMaterial.id = wan.getIntValue("goodsId");
                    useMaterial.j_property = wan.getIntValue("j_property");
                    useMaterial.name = wan.getString("goodsName");
                    useMaterial.spec = wan.getString("spec");
                    useMaterial.imgPath = wan.getString("imagePath");
                    useMaterial.barCode = wan.getString("brandCode");
                    useMaterial.j_salePrice = wan.getString("amount");
                    useMaterial.count = wan.getDoubleValue("num");
                    useMaterial.proposedId = wan.getIntValue("proposedId");
                    if (!goodids.contains("" + useMaterial.id)) {
                        allScreens.add(useMaterial);
                    }
                }
            }
        }
        mateScreens.clear();
        goodids.clear();
        // The filter repeats the tab rules from onClick, so merged rows appear only if they match
        // the selected tab.
        switch (index) {
            case 0:
                mateScreens.addAll(allScreens);
                break;
            case 1:
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                break;
            case 2:
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                break;
        }
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add(allScreens.get(i).id + "");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.startDate_bt);
                break;
            case R.id.stopDate_linear:
            case R.id.stopDate_bt1:
                ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt1);
                break;
            case R.id.update_tijiao:
                // A stop date is required; its text stays empty until setDate or the date dialog
                // fills it.
                if(stopDate_bt.getText().toString().equals("")){
                    ToastUtils.showShortToast(getContext(), "请选择日期");
                    return;
                }
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(getContext(), msgStr);
                    return;
                }
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(getContext(), "请选择一项审批流程");
                    return;
                }
                // Finds the first row with a count of 0. It scans allScreens, not only the visible
                // tab, so a hidden row also blocks submission and is named in the toast.
                int j = -1;
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count == 0) {
                        j = i;
                        break;
                    }
                }
                if (j >= 0) {
                    try {
                        ToastUtils.showShortCenterToast(getContext(), allScreens.get(j).name + "，数量不能为0");
                    } catch (Exception e) {
                        ToastUtils.showShortCenterToast(getContext(), "数量不能为0");
                    }
                    return;
                }
                // Once every check passes, the request is started by posting the string isSubmit
                // on EventBus rather than by calling submit() here.
                EventBus.getDefault().post("isSubmit");
                break;
            // Each tab button restyles the three buttons, sets index, refills mateScreens, and
            // attaches a new adapter with this fragment as its PurchaseCount listener, so quantity
            // callbacks reach this class.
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
                // A new adapter is built over the same mateScreens list, so later
                // notifyDataSetChanged calls act on it.
                materialAdapter = new EditDevicePurchaseMaterialListAdapter(getActivity(), mateScreens);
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
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditDevicePurchaseMaterialListAdapter(getActivity(), mateScreens);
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
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditDevicePurchaseMaterialListAdapter(getActivity(), mateScreens);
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
            case R.id.check_process_rela:
                //选择审批流程
                Intent intent1 = new Intent(getActivity(), CheckProcessActivity.class);
                intent1.putExtra("projectId", pid);
                intent1.putExtra("type", 20);
                startActivityForResult(intent1, 296);
                break;
            case R.id.nocontent_btn://添加设备采购清单
                // The current ids and rows are passed so the chooser starts from what is already
                // selected. Rows chosen there come back to this fragment as a list through
                // onEventMainThread or the isRefresh receiver.
                ArrayList<String> goods = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    goods.add(allScreens.get(i).id + "");
                }
                Intent intent2 = new Intent(getActivity(), AuxiliaryMaterialsActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("createPurchase", 1);
                intent2.putExtra("projectId", pid);
                intent2.putExtra("companycode", mCompanyCode);
                intent2.putStringArrayListExtra("goodids", goods);
                // The cast holds because allScreens is created as an ArrayList, which is
                // Serializable.
                intent2.putExtra("mates", (Serializable) allScreens);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }


    /**
     * Runs the date and flow checks from the submit button and returns false after the first
     * failing one, with a toast. It does not check for rows with a count of 0.
     */
    public boolean isSubmit(){
        if(stopDate_bt.getText().toString().equals("")){
            ToastUtils.showShortToast(getActivity(), "请选择日期");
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
     * The upload is started even with no images selected; the loading text changes only when there
     * are images. The upload reply, 20840, leads to setloadpath, which sends the form.
     */
    public void submit() {
        if(sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0)
                setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * Fills the stop date that the submit checks require.
     */
    public void setDate(String date) {
        stopDate_bt.setText(date);
    }

    /**
     * 提交追加请求单
     *
     * @param result
     */
    public void setloadpath(String result) {
        // Sends the request form, carrying the upload reply as imagePath. Its reply, 20872, is
        // handled in onSuccess.
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        String remark = matebeizhu_ed.getText().toString();
        String orderDate = startBtn.getText().toString();
        String sendDate = stopDate_bt.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", djNum);
        map.put("orderDate", orderDate);
        map.put("sendDate", sendDate);
        map.put("remark", remark);
        map.put("imagePath", result);
        // Builds the device array by hand from allScreens with only deviceId and remark; for ids 5
        // and 7 with remarks null and "a", it gives
        // [{"deviceId":"5","remark":""},{"deviceId":"7","remark":"a"}].
        StringBuilder json = new StringBuilder();
        json.append("[");
        for (int i = 0; i < allScreens.size(); i++) {
            if (i > 0) {
                json.append(",");
            }
            json.append("{");
            json.append("\"deviceId\":\"" + allScreens.get(i).id + "\",");
            // Serializing the string with JSON.toJSONString adds the quotes and escapes characters
            // such as quotation marks, and a null remark is sent as an empty string.
            json.append("\"remark\":" + JSON.toJSONString(allScreens.get(i).remark == null ? "" : allScreens.get(i).remark));
            json.append("}");
        }
        json.append("]");
        map.put("json", json.toString());
        // flowId is processId, which is 0 when no flow is chosen or the flow switch was turned
        // off.
        _Volley().volleyStringRequest_POST("/newmobilehandle/deviceManagement.ashx?action=requestadd&projectId=" + pid + "&flowId=" + (processId) + "&v=1.2", 20872, map, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {//相册
            if (resultCode == getActivity().RESULT_OK) {
                // The picker returns the full selection, which replaces the grid's current list.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        } else if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {//文件列表
            HashSet<FileInfo> files = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> it = files.iterator();
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                images.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                FileInfo fileInfo = it.next();
                Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
                images.add(AboutUsActivity.getPath(getContext(), uri));
            }
            mSelectView.setResults(images);
        } else if (requestCode == 296 && resultCode == 293) {//选择审批流程
            // Stores the flow picked in the chooser; it is later sent as flowId.
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {//选择采购设备清单
            setLoadingDiaLog(true);
            // The chosen template's goods are fetched with network code 732, and a successful
            // reply is merged in Bind.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId"), 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {//修改备注,数量
            // The position extra defaults to 0. The row is changed in place, and because the same
            // object is held in allScreens, the zero-count check and the submitted data see the
            // new values.
            Material.AuxiliaryPurchaseMaterialList material = mateScreens.get(data.getIntExtra("position", 0));
            material.count = data.getDoubleExtra("count", 0);
            material.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), material);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off clears processId, so a flow chosen earlier is not sent.
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        }

    }

    DevicePurchaseBroad broad;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(broad);
    }


    /**
     * EventBus delivers each posted List here on the main thread. The list replaces all current
     * rows, keeping only rows whose type is 1, and it is filtered through its own iterator, so the
     * list that was posted is changed as well.
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates) {
        if (mates != null) {
            allScreens.clear();
            mateScreens.clear();
            Iterator<Material.AuxiliaryPurchaseMaterialList> iterator = mates.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().type != 1) {
                    iterator.remove();
                }
            }
            allScreens.addAll(mates);
            switch (index) {
                case 0:
                    mateScreens.addAll(allScreens);
                    break;
                case 1:
                    for (int i = 0; i < allScreens.size(); i++) {
                        if (allScreens.get(i).j_property == 0) {
                            mateScreens.add(allScreens.get(i));
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < allScreens.size(); i++) {
                        if (allScreens.get(i).j_property == 1) {
                            mateScreens.add(allScreens.get(i));
                        }
                    }
                    break;
            }
            // goodids is cleared and rebuilt from the posted list, as in Bind.
            goodids.clear();
            for (int i = 0; i < mates.size(); i++) {
                goodids.add(mates.get(i).id + "");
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

        // Tapping a row only hides the soft keyboard; peekDecorView returns null when the window
        // has no decor view yet, which is why it is checked.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View vv = getActivity().getWindow().peekDecorView();
            if (vv != null) {
                imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View vv = getActivity().getWindow().peekDecorView();
            if (vv != null) {
                imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // The position can be past the end after a row has been removed, so the details screen is
        // not opened.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(getContext(), "数据已移除，请重新尝试进入详情");
            return;
        }
        //跳到采购设备详情
        Intent intent = new Intent(getActivity(), PurchaseMaterialDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("status", 0);
        intent.putExtra("goodsId", mateScreens.get(position).id);
        intent.putExtra("property", mateScreens.get(position).j_property);
        intent.putExtra("count", mateScreens.get(position).count);
        intent.putExtra("remark", mateScreens.get(position).remark);
        // The list position is passed as oderId.
        intent.putExtra("oderId", position);
        intent.putExtra("projectId", pid);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("isAdd", false);
        startActivityForResult(intent, 4149);
    }

    @Override
    public void delete(final int position) {
        new AlertDialog(getContext()).builder().setTitle("[" + getResources().getString(
                R.string.activity_name) + "]").setMsg("您确定要删除该材料？")
                .setCancelable(false)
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
    public void edit(int strategy) {
        // Strategy 1 hides the bottom bar while keeping its space; strategy 2 recounts and shows
        // it; any other value also hides the keyboard before recounting and showing the bar.
        if (strategy == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (strategy == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View vv = getActivity().getWindow().peekDecorView();
                if (vv != null) {
                    imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subtract(int index) {
        calculationMaterial();
    }

    @Override
    public void operation(int index) {
        calculationMaterial();
    }

    @Override
    public void input(int index, String value) {
        if (!TextUtils.isEmpty(value)) {
            Material.AuxiliaryPurchaseMaterialList purchaseMaterialList = mateScreens.get(index);
            try {
                purchaseMaterialList.count = Double.valueOf(value);
                mateScreens.set(index, purchaseMaterialList);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int index, String value) {
        if (!TextUtils.isEmpty(value)) {
            Material.AuxiliaryPurchaseMaterialList purchaseMaterialList = mateScreens.get(index);
            try {
                purchaseMaterialList.count = Double.valueOf(value);
                mateScreens.set(index, purchaseMaterialList);
            } catch (Exception e) {
            }
        }
    }

    class DevicePurchaseBroad extends BroadcastReceiver {
        /**
         * Handles the isRefresh broadcast the same way onEventMainThread handles a posted list,
         * with the list taken from the mateScreens extra. Rows whose type is not 1 are removed
         * from the deserialized list, the list replaces allScreens, and mateScreens and goodids
         * are rebuilt for the current tab.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("isRefresh")) {
                List<Material.AuxiliaryPurchaseMaterialList> mates = (List<Material.AuxiliaryPurchaseMaterialList>) intent.getSerializableExtra("mateScreens");
                if (mates != null) {
                    allScreens.clear();
                    mateScreens.clear();
                    Iterator<Material.AuxiliaryPurchaseMaterialList> iterator = mates.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().type != 1) {
                            iterator.remove();
                        }
                    }
                    allScreens.addAll(mates);
                    switch (index) {
                        case 0:
                            mateScreens.addAll(allScreens);
                            break;
                        case 1:
                            for (int i = 0; i < allScreens.size(); i++) {
                                if (allScreens.get(i).j_property == 0) {
                                    mateScreens.add(allScreens.get(i));
                                }
                            }
                            break;
                        case 2:
                            for (int i = 0; i < allScreens.size(); i++) {
                                if (allScreens.get(i).j_property == 1) {
                                    mateScreens.add(allScreens.get(i));
                                }
                            }
                            break;
                    }
                    goodids.clear();
                    for (int i = 0; i < mates.size(); i++) {
                        goodids.add(mates.get(i).id + "");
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
        }
    }

    /**
     * Shows the number of rows visible under the current tab, not the total over all tabs. The
     * money view is hidden in onCreate and never filled here.
     */
    private void calculationMaterial() {
        try {
            select_material_count.setText(mateScreens.size() + "");
        } catch (Exception e) {
        }
    }

    /**
     * Adds a red Delete item, 100 dp wide, to each row's swipe menu.
     */
    void initSwipeMenu() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(Utils.dp2px(getActivity(), 100));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        gencenter_list.setMenuCreator(creator);
        // step 2.listener item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                           int index) {
                // Removes the row by id from goodids and allScreens and by position from
                // mateScreens, in that order: mateScreens.get(position) must still point at the
                // row while the first two removals run.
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
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                    // When the last visible row is removed, the empty view is shown and the string
                    // isCheckDeviceNo is posted on EventBus.
                    EventBus.getDefault().post("isCheckDeviceNo");
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    /**
     * 实例化一个NewDevicePurchaseFragment的方法
     *
     * @param projectId 项目id
     * @return NewDevicePurchaseFragment
     */
    public static NewDevicePurchaseFragment newInstance(int projectId) {
        // The project id is stored in the arguments that onCreate reads under the same key.
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        NewDevicePurchaseFragment purchaseFragment = new NewDevicePurchaseFragment();
        purchaseFragment.setArguments(bundle);
        return purchaseFragment;
    }
}
