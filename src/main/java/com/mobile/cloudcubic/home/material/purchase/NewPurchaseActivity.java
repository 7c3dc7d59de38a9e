/*
 * Builds and submits a new requisition order for one project, either a goods order (type 0) or a
 * labour order (type 1). On start it fetches the order number and company code, then asks whether
 * an approval flow must be chosen. Goods gathered from the picker screen, a template or the
 * starting intent are kept in allScreens. mateScreens holds the subset shown under the current
 * filter tab, and both lists share the same item objects, so quantity edits made through the list
 * adapter are seen by both and calculationMaterial retotals the visible rows. Submitting first
 * uploads the selected images, and only that upload's reply triggers the actual order post.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.purchase.defaultmaterial.MaterialTemplateActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeListActivity;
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
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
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
 * 功能描述：新增申购单
 */
public class NewPurchaseActivity extends BaseObjectActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditPurchaseMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {

    /**
     * Image grid whose selected local paths (getResults) are uploaded when the order is submitted.
     */
    private ImageSelectView720Panorama mSelectView;
    private TextView matebeizhu_ed, djnumber_tx, selectMaterialCount, selectMaterialMoney, checkProcess;//订单编号
    private TextView startBtn, stopDate_bt;//订单日期
    private LinearLayout stopDateLinear;//订单时间
    private Button update_tijiao;//提交；
    private RelativeLayout nocontent_img, checkProcessRela;
    /**
     * type picks goods (0) or labour (1), and pid is the project id. processId, workFlowCount and
     * isChonseFlow come from the flow check reply (flag 355) and gate submission. index is the
     * active filter tab: 0 shows all, 1 shows items with j_property 0, and 2 shows items with
     * j_property 1.
     */
    private int type, pid, processId, workFlowCount, isChonseFlow, index;

    private SideslipListView gencenter_list;  //列表
    private Button nocontent_btn;
    private TextView nocontent_tx;
    private EditPurchaseMaterialListAdapter materialAdapter;

    /**
     * Rows currently shown. The adapter holds this exact list object, so every rebuild clears and
     * refills it instead of assigning a new list.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    /**
     * Every chosen item regardless of the active tab; this list is validated by submit and
     * serialised into the order.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();
    /**
     * String ids of items already in allScreens; Bind uses it to skip template goods that were
     * already chosen.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * djNum is the order number from the load reply and is sent as orderNo. msgStr is the server
     * message shown when a flow is required but none exist.
     */
    private String djNum, msgStr;
    private Button principalAllBtn, principalBtn, auxiliaryBtn;//全部；主材；辅材
    private Switch mOpenMeasureSw;
    /**
     * Double-submit guard: cleared when the image upload starts and set back to true only by the
     * order reply (flag 20872) or by onFailure.
     */
    private Boolean sumbittype = true;
    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear;
    /**
     * Company code from the load reply, handed on to the material picker.
     */
    private String mCompanyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy; onEventMainThread receives posted
        // material lists only while registered.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        pid = getIntent().getIntExtra("projectId", 0);
        type = getIntent().getIntExtra("type", 0);
        // With nodeType 1 the caller passes a ready list, and both lists are seeded with the same
        // items so the "all" tab starts out complete.
        if (getIntent().getIntExtra("nodeType", 0) == 1) {
            List<Material.AuxiliaryPurchaseMaterialList> muLists = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mateScreens");
            mateScreens.addAll(muLists);
            allScreens.addAll(mateScreens);
        }
        matebeizhu_ed = (TextView) findViewById(R.id.matebeizhu_ed);
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        stopDateLinear = (LinearLayout) findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        stopDate_bt = (TextView) findViewById(R.id.stopDate_bt);
        djnumber_tx = (TextView) findViewById(R.id.djnumber_tx);
        selectMaterialCount = (TextView) findViewById(R.id.select_material_count);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        update_tijiao = (Button) findViewById(R.id.update_tijiao);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // The grid allows up to 9 images, which matches the selector maximum passed below.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        // The camera tap opens the selector preloaded with the current paths, so reselecting
        // starts from what is already chosen; the result returns under request code 732.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewPurchaseActivity.this, WaterMarkImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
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
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        principalAllBtn = (Button) findViewById(R.id.purchase_all);
        principalBtn = (Button) findViewById(R.id.purchase_principal);
        auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        initSwipeMenu();
        // The empty placeholder is sized to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14.0F);
        nocontent_tx.setMinLines(6);

        // The adapter is bound to mateScreens and reports quantity, edit, delete and detail events
        // back to this activity through the PurchaseCount callbacks.
        materialAdapter = new EditPurchaseMaterialListAdapter(this, mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        // Month is zero-padded but the day is not. For example, month index 2 becomes "3" and then
        // "03", while day 5 stays "5".
        Calendar calendar = Calendar.getInstance();
        String month = (calendar.get(Calendar.MONTH) + 1) + "";
        month = month.length() == 1 ? "0" + month : month;
        startBtn.setText(calendar.get(Calendar.YEAR) + "-" + month + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        // Totals are computed only when items were seeded from the intent; otherwise the
        // placeholder is shown.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
            calculationMaterial();
        }
        // The dialog stays up through the chained load (357) and flow check (355) requests.
        setLoadingDiaLog(true);
        // Only type 0 shows the template action and the filter tab row. Both types use flag 357,
        // so their replies are handled the same way.
        if (type == 0) {
            setOperationOneContent("模板");
            purchaseMaterialLinear.setVisibility(View.VISIBLE);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newload&version=1&projectId=" + pid, 357, this);
        } else if (type == 1) {
            setTitleContent("新增劳务");
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newlabourload&version=1&projectId=" + pid, 357, this);
        }
    }


    @Override
    public void onSuccess(String result, int flagCode) {
        if (flagCode == 357) {
            setLoadingDiaLog(false);
            JSONObject jObject = Utils.jsonIsTrue(result);
            // A parse error or missing field here is swallowed, and the flow check below still
            // starts whatever the load returned.
            try {
                if (jObject.getIntValue("status") == 200) {
                    djNum = jObject.getString("num");
                    djnumber_tx.setText(djNum + "");
                    mCompanyCode = jObject.getString("companycode");
                } else {
                    DialogBox.alertFins(NewPurchaseActivity.this, jObject.getString("msg"));
                }
            } catch (Exception e) {
            }
            setLoadingDiaLog(true);
            // The flow check starts only after the load reply has arrived.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=11&projectid=" + pid, 355, this);
        } else if (flagCode == 355) {
            setLoadingDiaLog(false);
            JSONObject jObject = Utils.jsonIsTrue(result);
            if (jObject.getIntValue("status") == 200) {
                // data arrives as a nested JSON string and is parsed a second time.
                JSONObject msgObject = JSON.parseObject(jObject.getString("data"));
                workFlowCount = msgObject.getIntValue("workFlowCount");
                msgStr = msgObject.getString("msgStr");
                isChonseFlow = msgObject.getIntValue("isEnable");
                // isEnable 1 shows the flow row and also makes submit demand a flow; any other
                // value hides the row.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // This is the server's default flow. If isEnable is 1 and workFlowId is 0, submit
                // stops and asks the user to pick a flow through CheckProcessActivity.
                processId = msgObject.getIntValue("workFlowId");
                checkProcess.setText(msgObject.getString("workFlowName"));
            } else if (jObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jObject.getString("msg"));
            }
        } else if (flagCode == 20872) {
            setLoadingDiaLog(false);
            // Submitting is re-enabled whatever status the reply carries.
            sumbittype = true;
            JSONObject jObject = Utils.jsonIsTrue(result);
            if (jObject.getIntValue("status") == 200) {
                // Posts true on the bus and broadcasts to MaterialSubscribeFragment. The new order
                // id is read from data.id and placed in the intent for the next screen.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"MaterialSubscribeFragment"}, true);
                JSONObject obj = JSON.parseObject(jObject.getString("data"));
                // Type 0 leads to PurchaseMaterialListActivity and other types lead to
                // SubcribeListActivity; both receive state 0 and are passed to the message dialog.
                if (type == 0) {
                    Intent intent = new Intent(this, PurchaseMaterialListActivity.class);
                    intent.putExtra("projectId", pid);
                    intent.putExtra("orderId", obj.getIntValue("id"));
                    intent.putExtra("state", 0);
                    DialogBox.alertIntent(this, jObject.getString("msg"), intent);
                } else {
                    Intent intent = new Intent(this, SubcribeListActivity.class);
                    intent.putExtra("projectId", pid);
                    intent.putExtra("orderId", obj.getIntValue("id"));
                    intent.putExtra("state", 0);
                    DialogBox.alertIntent(this, jObject.getString("msg"), intent);
                }
            } else {
                DialogBox.alert(this, jObject.getString("msg"));
            }
        } else if (flagCode == 20840) {
            // The whole upload reply string is used as the imagePath field of the order post.
            setloadpath(result);
        } else if (flagCode == 732) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flagCode) {
        // Any failed request closes the dialog, re-enables submit and is reported the same way in
        // both branches.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (flagCode == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    /**
     * Merges a template's goods into allScreens, then rebuilds mateScreens for the active tab and
     * refreshes the totals and placeholder.
     */
    public void Bind(String result) {
        JSONObject json = JSON.parseObject(result);
        JSONObject dataJSON = JSON.parseObject(json.getString("data"));
        // If rows is missing, nothing is added, but the lists, totals and placeholder are still
        // rebuilt.
        JSONArray colunmJson = JSON.parseArray(dataJSON.getString("rows"));
        if (colunmJson != null) {
            for (int i = 0; i < colunmJson.size(); i++) {
                JSONObject tempcolunmject = JSON.parseObject(colunmJson.get(i).toString());
                if (tempcolunmject != null) {
                    // Field mapping: id comes from goodsId, j_salePrice from amount and is kept as
                    // text for calculationMaterial to parse, and count comes from num.
                    Material.AuxiliaryPurchaseMaterialList auxiliaryPurchaseMaterialList = new Material.AuxiliaryPurchaseMaterialList();
                    auxiliaryPurchaseMaterialList.id = tempcolunmject.getIntValue("goodsId");
                    auxiliaryPurchaseMaterialList.j_property = tempcolunmject.getIntValue("j_property");
                    auxiliaryPurchaseMaterialList.name = tempcolunmject.getString("goodsName");
                    auxiliaryPurchaseMaterialList.spec = tempcolunmject.getString("spec");
                    auxiliaryPurchaseMaterialList.imgPath = tempcolunmject.getString("imagePath");
                    auxiliaryPurchaseMaterialList.barCode = tempcolunmject.getString("brandCode");
                    auxiliaryPurchaseMaterialList.j_salePrice = tempcolunmject.getString("amount");
                    auxiliaryPurchaseMaterialList.count = tempcolunmject.getDoubleValue("num");
                    auxiliaryPurchaseMaterialList.proposedId = tempcolunmject.getIntValue("proposedId");
                    auxiliaryPurchaseMaterialList.isKeepInt = tempcolunmject.getIntValue("isKeepInt");
                    // An item is skipped when its id is already chosen; goodids is only refreshed
                    // after this loop.
                    if (!goodids.contains(auxiliaryPurchaseMaterialList.id + "")) {
                        allScreens.add(auxiliaryPurchaseMaterialList);
                    }
                }
            }
        }
        // mateScreens is refilled in place because the adapter holds this list object.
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
        // goodids is rebuilt from allScreens so it matches the merged list exactly.
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add(allScreens.get(i).id + "");
        }
        materialAdapter.notifyDataSetChanged();
        calculationMaterial();
        // Shows the placeholder when the active tab has no rows, even if other tabs do.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_newpurchase_main);
    }


    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "新增申购";
    }

    /**
     * The template action only acts for goods orders; a template picked there returns with result
     * code 4691 to onActivityResult.
     */
    @Override
    protected void onIntentClick1(View v) {
        if (type == 0) {
            startActivityForResult(new Intent(NewPurchaseActivity.this,
                    MaterialTemplateActivity.class).putExtra("projectId", pid).putExtra("orderId", 0), 291);
        }
    }

    /**
     * The add action opens the material picker with the ids of every chosen item and the full
     * list. A list posted on the bus is later merged by onEventMainThread.
     */
    @Override
    protected void onIntentClick(View v) {
        List<String> selectLists = new ArrayList<>();
        for (int i = 0; i < allScreens.size(); i++) {
            selectLists.add(allScreens.get(i).id + "");
        }
        Intent intent = new Intent(this, AuxiliaryMaterialsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("projectId", pid);
        intent.putExtra("companycode", mCompanyCode);
        intent.putStringArrayListExtra("goodids", (ArrayList<String>) selectLists);
        intent.putExtra("mates", (Serializable) allScreens);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Both date fields open the same date dialog and are told apart by the view id passed in.
        switch (v.getId()) {
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);//开始时间
                break;
            case R.id.stopDate_linear:
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);//结束时间
                break;
            case R.id.update_tijiao:
                // The end date must be chosen; the start date is prefilled in onCreate.
                if (stopDate_bt.getText().toString().equals("")) {
                    ToastUtils.showShortToast(this, "请选择日期");
                    return;
                }
                // The flow checks rely only on isChonseFlow from the 355 reply, not on the switch
                // position. The first check blocks when no flows exist, and the second when none
                // is selected.
                if (isChonseFlow == 1 && workFlowCount == 0) {// 1选择流程开启
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }
                // All of allScreens is scanned, not just the visible tab, so a zero-count item
                // hidden by a filter still blocks submission. Only the first item found is named;
                // for example, a count of 0.0 compares equal to 0.
                int indexInt = -1;
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count == 0) {
                        indexInt = i;
                        break;
                    }
                }
                if (indexInt >= 0) {
                    try {
                        ToastUtils.showShortCenterToast(this, allScreens.get(indexInt).name + "，数量不能为0");
                    } catch (Exception e) {
                        ToastUtils.showShortCenterToast(this, "数量不能为0");
                    }
                    return;
                }
                // While sumbittype is false, repeated taps do nothing until the reply or a failure
                // resets it.
                if (sumbittype) {
                    sumbittype = false;
                    // The upload message is only set when there are images to send.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The upload is called with whatever the grid holds, even an empty list. Its
                    // reply (flag 20840) continues the post in setloadpath.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }

                break;
            case R.id.check_process_rela://审批流程
                Intent intent = new Intent(NewPurchaseActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("type", 11);
                // Type 11 matches the type of the flow check query; a chosen flow returns with
                // result code 293.
                startActivityForResult(intent, 296);
                break;
            case R.id.nocontent_btn:
                // Does the same as the add action in onIntentClick, reached from the empty
                // placeholder's button.
                List<String> selectList = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    selectList.add(allScreens.get(i).id + "");
                }
                Intent intentScreens = new Intent(this, AuxiliaryMaterialsActivity.class);
                intentScreens.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentScreens.putExtra("createPurchase", 1);
                intentScreens.putExtra("projectId", pid);
                intentScreens.putExtra("companycode", mCompanyCode);
                intentScreens.putStringArrayListExtra("goodids", (ArrayList<String>) selectList);
                intentScreens.putExtra("mates", (Serializable) allScreens);
                startActivity(intentScreens);
                break;
            // Each tab button highlights itself, dims the other two, sets index, refills
            // mateScreens and binds a new adapter. The totals then cover only the visible rows.
            case R.id.purchase_all: {
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 0;
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                materialAdapter = new EditPurchaseMaterialListAdapter(this, mateScreens);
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
            }
            break;
            // The second tab keeps only items whose j_property is 0.
            case R.id.purchase_principal: {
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
                materialAdapter = new EditPurchaseMaterialListAdapter(this, mateScreens);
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
            }
            break;
            // The third tab keeps only items whose j_property is 1.
            case R.id.purchase_auxiliary: {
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
                materialAdapter = new EditPurchaseMaterialListAdapter(this, mateScreens);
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
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds and posts the order form once the image upload has replied; result is that raw reply.
     */
    public void setloadpath(String result) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remarkStr = matebeizhu_ed.getText().toString();
        String startTime = startBtn.getText().toString();
        String endTime = stopDate_bt.getText().toString();
        Map<String, String> params = new HashMap<>();
        // djNum comes from the load reply, so it is null if that reply failed.
        params.put("orderNo", djNum);
        params.put("orderDate", startTime);
        params.put("sendDate", endTime);
        params.put("remark", remarkStr);
        params.put("imagePath", result);
        // Goods orders serialise all of allScreens, not only the visible rows, into goodsjson.
        if (type == 0) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("[");
            // For example, items with ids 7 and 9 give "[{...},{...}]", and an empty list gives
            // "[]".
            for (int i = 0; i < allScreens.size(); i++) {
                if (i > 0) {
                    buffer.append(",");
                }
                buffer.append("{");
                // Ids, counts and proposedIds are written as quoted strings, and counts use Java's
                // double text. For example, id 7, count 2.0, proposedId 0 and a null remark give
                // {"goodsId":"7","goodsNum":"2.0","proposedId":"0","goodsRemark":""}.
                buffer.append("\"goodsId\":\"" + allScreens.get(i).id + "\",");
                buffer.append("\"goodsNum\":\"" + allScreens.get(i).count + "\",");
                buffer.append("\"proposedId\":\"" + allScreens.get(i).proposedId + "\",");
                // the remark is user text, so it is written as an escaped JSON string
                buffer.append("\"goodsRemark\":" + JSON.toJSONString(allScreens.get(i).remark == null ? "" : allScreens.get(i).remark));
                buffer.append("}");
            }
            buffer.append("]");
            params.put("goodsjson", buffer.toString());
            // flowId is processId, which is 0 when no flow was chosen. Both branches answer with
            // flag 20872.
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newadd&projectId=" + pid + "&flowId=" + processId + "&v=1.2", 20872, params, this);
        } else if (type == 1) {
            // Labour orders send only the header fields and images, with no goods list.
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newaddlabour&projectId=" + pid + "&flowId=" + processId + "&v=1.1", 20872, params, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The image selector's result replaces the grid's paths; a cancelled selection leaves them
        // as they were.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> path = intent.getStringArrayListExtra("selector_results");
                mSelectView.setResults(path);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> set = (HashSet<FileInfo>) intent.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> it = set.iterator();
            ArrayList<String> imagePaths = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                imagePaths.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                FileInfo filenfo = it.next();
                imagePaths.add(AboutUsActivity.getPath(NewPurchaseActivity.this, Uri.parse("file://" + filenfo.getFilePath())));
            }
            mSelectView.setResults(imagePaths);
        } else if (requestCode == 296 && resultCode == 293) {
            processId = intent.getIntExtra("processId", 0);
            checkProcess.setText(intent.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {
            //安卓直接选中模板之后-- 跳到申购单  直接把模板里面的材料加进去
            setLoadingDiaLog(true);
            // The template id is sent as a string, and the reply comes back under flag 732 to
            // Bind.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + intent.getStringExtra("templateId"), 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {
            Material.AuxiliaryPurchaseMaterialList auxiliaryPurchaseMaterialList = mateScreens.get(intent.getIntExtra("position", 0));
            auxiliaryPurchaseMaterialList.count = intent.getDoubleExtra("count", 0);
            auxiliaryPurchaseMaterialList.remark = intent.getStringExtra("remark");
            mateScreens.set(intent.getIntExtra("position", 0), auxiliaryPurchaseMaterialList);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }
    }

    /**
     * The switch only shows or hides the flow row. Turning it off clears processId, so if
     * isChonseFlow is 1, submit asks for a flow again.
     */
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
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Merges a material list posted on the bus; a null list is ignored.
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> screens) {
        if (screens != null) {
            mateScreens.clear();
            // Items whose id is already in allScreens are removed from the received list itself.
            // For example, if allScreens has ids {3,5} and the incoming ids are {5,8}, only 8 is
            // appended.
            for (int i = 0; i < allScreens.size(); i++) {
                Iterator<Material.AuxiliaryPurchaseMaterialList> iterator = screens.iterator();
                while (iterator.hasNext()) {
                    Material.AuxiliaryPurchaseMaterialList auxiliaryPurchaseMaterialList = iterator.next();
                    if (allScreens.get(i).id == auxiliaryPurchaseMaterialList.id) {
                        iterator.remove();
                    }
                }
            }
            // Only new items are appended, and mateScreens, already cleared above, is refilled for
            // the active tab.
            allScreens.addAll(screens);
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
            // goodids is extended with the ids that survived the duplicate removal.
            for (int i = 0; i < screens.size(); i++) {
                goodids.add(screens.get(i).id + "");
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

    /**
     * Nothing is done for this callback.
     */
    @Override
    public void clickInput(int position) {
    }

    /**
     * A row tap only hides the soft keyboard; the detail screen is opened through itemIntent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View v = getWindow().peekDecorView();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }


    }

    /**
     * Hides the keyboard and opens the detail screen for a visible row. Totals are recomputed only
     * when a decor view exists.
     */
    @Override
    public void itemIntent(int position) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View v = getWindow().peekDecorView();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // Guards against a position that is no longer in mateScreens, for example after a row was
        // removed.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
            return;
        }
        Intent intent = new Intent(NewPurchaseActivity.this, PurchaseMaterialDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("status", 0);
        intent.putExtra("goodsId", mateScreens.get(position).id);
        intent.putExtra("property", mateScreens.get(position).j_property);
        intent.putExtra("count", mateScreens.get(position).count);
        intent.putExtra("remark", mateScreens.get(position).remark);
        // The row position travels under the key "oderId"; the detail result is handled under
        // request code 4149.
        intent.putExtra("oderId", position);
        intent.putExtra("projectId", pid);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("isAdd", false);
        startActivityForResult(intent, 4149);
    }


    /**
     * Asks for confirmation before removing the row. position is captured as final, so the confirm
     * button removes the row that was tapped.
     */
    @Override
    public void delete(final int position) {
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该材料？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is removed from goodids, then the first allScreens entry with the
                        // same id, then the visible row. Totals are recomputed afterwards.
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
     * The adapter passes a mode in position: 1 hides the bottom totals bar, 2 recomputes and shows
     * it, and any other value hides the keyboard, recomputes and shows it.
     */
    @Override
    public void edit(int position) {
        if (position == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View v = getWindow().peekDecorView();
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only refreshes the totals from the counts currently held by the items.
     */
    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    /**
     * Only refreshes the totals from the counts currently held by the items.
     */
    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    /**
     * Stores typed text as the row's count without refreshing the totals. When isKeepInt is 1 the
     * value is rounded up: "2.3" becomes 3.0 and "-1.5" becomes -1.0. Empty text is ignored, and
     * unparsable text is swallowed, leaving the old count.
     */
    @Override
    public void input(int position, String s) {
        if (!TextUtils.isEmpty(s)) {
            Material.AuxiliaryPurchaseMaterialList auxiliaryPurchaseMaterialList = mateScreens.get(position);
            try {
                if(auxiliaryPurchaseMaterialList.isKeepInt==1){
                    auxiliaryPurchaseMaterialList.count = Math.ceil(Double.valueOf(s));
                }else {
                    auxiliaryPurchaseMaterialList.count = Double.valueOf(s);
                }
                mateScreens.set(position, auxiliaryPurchaseMaterialList);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses the same parsing and rounding as input, applied to the final text the adapter reports.
     */
    @Override
    public void end(int position, String s) {
        if (!TextUtils.isEmpty(s)) {
            Material.AuxiliaryPurchaseMaterialList auxiliaryPurchaseMaterialList = mateScreens.get(position);
            try {
                if(auxiliaryPurchaseMaterialList.isKeepInt==1){
                    auxiliaryPurchaseMaterialList.count = Math.ceil(Double.valueOf(s));
                }else {
                    auxiliaryPurchaseMaterialList.count = Double.valueOf(s);
                }
                mateScreens.set(position, auxiliaryPurchaseMaterialList);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sums price times count and the counts over mateScreens, the visible tab only. For example,
     * "12.5"×2 plus "3"×4 shows ¥37.0 and 6.0. If any j_salePrice is null or not a number, the
     * exception leaves the previous totals on screen.
     */
    private void calculationMaterial() {
        try {
            double price = 0;
            double num = 0;
            for (int i = 0; i < mateScreens.size(); i++) {
                price = DoubleArithUtil.add(price, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
                num = DoubleArithUtil.add(num, mateScreens.get(i).count);
            }
            // Both totals are shown as Java double text, so whole numbers keep ".0".
            String priceStr = price + "";
            selectMaterialCount.setText(num + "");
            selectMaterialMoney.setText("¥" + priceStr);
        } catch (Exception e) {
        }
    }

    /**
     * Adds a single red delete item, 100dp wide, to each row's swipe menu.
     */
    void initSwipeMenu() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                item1.setWidth(Utils.dp2px(NewPurchaseActivity.this, 100));
                item1.setTitle("删除");
                item1.setTitleSize(18);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A swipe delete removes the item at once, with no confirmation, in the same order
                // as delete. Unlike delete, it also updates the placeholder, and it returns false.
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
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }
}
