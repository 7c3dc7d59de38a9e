/*
 * Builds a new equipment requisition for one project and submits it to the device-management
 * service. On start it requests a document number and company code (tag 357), then asks whether an
 * approval flow is enabled (tag 355). Chosen devices are kept in allScreens, the full set, and
 * mateScreens, the subset shown for the current tab index. Both lists are filled from event-bus
 * posts, template lookups (tag 732) and edits returned by the detail screen. Submitting first
 * validates the form, then uploads the images (tag 20840), and the upload callback posts the order
 * (tag 20872).
 */
package com.mobile.cloudcubic.home.material.equipment.purchase;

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
import com.mobile.cloudcubic.home.material.equipment.adapter.EditDevicePurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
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
import java.util.List;
import java.util.Map;

/**
 * Screen that also receives the list adapter's PurchaseCount callbacks (edit, delete, count input,
 * detail navigation). Every position those callbacks pass refers to mateScreens, never to
 * allScreens.
 */
public class NewDevicePurchaseActivity extends BaseObjectActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
        ,EditDevicePurchaseMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * Set by the three tab buttons. Bind and onEventMainThread read it so that newly arrived
     * devices are filtered the same way as the visible tab: 1 keeps j_property 0 and 2 keeps
     * j_property 1.
     */
    private int index;//0全部 1主材 2辅材
    /**
     * Read from the "projectId" extra, defaulting to 0. It goes into every request URL and is
     * handed to each child screen.
     */
    private int pid;
    private LinearLayout purchaseMaterialLinear,purchaseBottomLinear,stopDateLinear;
    private EditDevicePurchaseMaterialListAdapter materialAdapter;
    /**
     * The same list instance is given to every adapter this screen creates. It is therefore
     * cleared and refilled in place rather than reassigned, and notifyDataSetChanged shows the
     * change. Its items are the same objects held in allScreens, so editing an item here also
     * edits it there.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    /**
     * Every chosen device regardless of tab. The zero-count check, the submitted JSON and the ids
     * handed to the picker all come from this list.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens= new ArrayList<>();
    /**
     * String ids of the devices in allScreens. Bind uses it to skip template rows that are already
     * chosen, and both delete paths remove entries from it.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    private SideslipListView gencenter_list;
    private RelativeLayout nocontent_img,checkProcessRela;
    private Button nocontent_btn;
    private TextView nocontent_tx,stopDate_bt,djnumber_tx,selectMaterialCount,selectMaterialMoney,startBtn,checkProcess,matebeizhu_ed;
    private Button principalAllBtn,principalBtn,auxiliaryBtn,update_tijiao;
    private ImageSelectView720Panorama mSelectView;
    private Switch mOpenMeasureSw;
    /**
     * Both come from the tag 357 response. djNum is sent as orderNo and mCompanyCode is passed to
     * the device picker.
     */
    private String djNum,mCompanyCode;
    /**
     * From the tag 355 response. isChonseFlow 1 means approval is enabled, processId is the chosen
     * flow (0 means none) and workFlowCount is how many flows exist. All three gate submission.
     */
    private int isChonseFlow,processId,workFlowCount;
    /**
     * Server text shown at submit when approval is enabled but workFlowCount is 0.
     */
    private String msgStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is what lets onEventMainThread receive posted device lists. It is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        pid = getIntent().getIntExtra("projectId",0);
        matebeizhu_ed = (TextView) findViewById(R.id.matebeizhu_ed);
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        stopDateLinear = (LinearLayout) findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        stopDate_bt = (TextView)findViewById(R.id.stopDate_bt);
        djnumber_tx = (TextView)findViewById(R.id.djnumber_tx);
        selectMaterialCount = (TextView)findViewById(R.id.select_material_count);
        selectMaterialMoney = (TextView)findViewById(R.id.select_material_money);
        selectMaterialMoney.setVisibility(View.GONE);
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        update_tijiao = (Button)findViewById(R.id.update_tijiao);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Allows up to nine images, the same limit passed to the selector below as
        // selector_max_image_number.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Opens the multi-image selector with the images already chosen preselected. The
                // picked paths come back in onActivityResult under request code 732, where they
                // replace the grid's results.
                Intent intent = new Intent(NewDevicePurchaseActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        // Checking the switch shows the approval row, and unchecking it hides the row and resets
        // processId to 0.
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        principalAllBtn = (Button)findViewById(R.id.purchase_all);
        principalBtn = (Button)findViewById(R.id.purchase_principal);
        auxiliaryBtn = (Button)findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        initSwipeMenu();
        // Sizes the empty-state panel to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        // The adapter wraps mateScreens itself, so later in-place changes to that list need only
        // notifyDataSetChanged.
        materialAdapter = new EditDevicePurchaseMaterialListAdapter(this,  mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        nocontent_btn.setText("添加设备");
        nocontent_tx.setText("暂无设备请添加");
        final Calendar c = Calendar.getInstance();
        String month=""+(c.get(Calendar.MONTH) + 1);//通过Calendar算出的月数要+1
        // Builds today's date with the month zero-padded but the day not. For example, month index
        // 2 becomes "3" after the +1 and is padded to "03", while day 5 stays "5".
        startBtn.setText(c.get(Calendar.YEAR)+"-"+(month.length() == 1?"0"+month:month)+"-"+c.get(Calendar.DAY_OF_MONTH));

        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);

        // The loading dialog covers the document-number request. Its response (tag 357) then
        // triggers the approval-flow request (tag 355), so the two start-up calls run one after
        // the other.
        setLoadingDiaLog(true);
        purchaseMaterialLinear.setVisibility(View.GONE);
        //获取单据号
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=requestnumber&version=1&projectId="+pid,357,this);
        // The empty-state panel is shown until some device data arrives.
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
    }
    /**
     * Routes every response by its request tag. 357 and 355 form the start-up chain, 20840 and
     * 20872 form the submit chain, and 732 brings devices from a chosen template.
     */
    @Override
    public void onSuccess(String result, int Tag) {
        if (Tag == 357){
            //获取单据号
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Any exception while reading the response is swallowed. The approval request below
            // runs either way.
            try {
                if (jsonObject.getIntValue("status") == 200) {
                    djNum=jsonObject.getString("num");
                    djnumber_tx.setText(""+djNum);
                    mCompanyCode=jsonObject.getString("companycode");
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            }catch (Exception e){
            }
            // Issued whether or not the number request succeeded, so the approval settings always
            // load.
            setLoadingDiaLog(true);
            //查询该模块是否启用审批
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=21&projectid="+pid,355,this);
        }else if (Tag == 20872){
            setLoadingDiaLog(false);
            // Re-enables submission whatever the outcome, so a rejected order can be sent again.
            sumbittype=true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Posts a Boolean true to bus subscribers and sends a broadcast addressed to
                // MaterialSubscribeFragment.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"MaterialSubscribeFragment"}, true);
                // The new order's id is read from data.id. The dialog then opens
                // PurchaseDeviceListActivity for that order with state 0.
                JSONObject jsonObj = JSON.parseObject(jsonObject.getString("data"));
                Intent intent=new Intent(this, PurchaseDeviceListActivity.class);
                intent.putExtra("projectId",pid);
                intent.putExtra("orderId",jsonObj.getIntValue("id"));
                intent.putExtra("state",0);
                DialogBox.alertIntent(this,jsonObject.getString("msg"),intent);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }else if(Tag == 355){
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) { // 成功
                JSONObject object1=JSON.parseObject(object.getString("data"));
                workFlowCount=object1.getIntValue("workFlowCount");
                msgStr=object1.getString("msgStr");
                isChonseFlow=object1.getIntValue("isEnable");
                // Only isEnable 1 shows the approval row. The switch itself is not changed here.
                if (isChonseFlow == 1){
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // Preselects the server's default flow, so a submit can pass the processId check
                // without opening the picker.
                processId=object1.getIntValue("workFlowId");
                checkProcess.setText(object1.getString("workFlowName"));
            }else if (object.getIntValue("status") == 500) {
                DialogBox.alert(this,object.getString("msg"));
            }
        }else if (Tag == 20840) {
            //上传图片完成回调
            setloadpath(result);
        }else if (Tag == 732) {
            setLoadingDiaLog(false);
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                //获取从模板选中的设备
                Bind(result);
            }else {
                ToastUtils.showShortToast(this,jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Guards against a double submit. It is cleared when the image upload starts and set again by
     * the 20872 response or by any failure.
     */
    private boolean sumbittype = true;
    /**
     * Both branches report the failure the same way. Resetting sumbittype lets the user press
     * submit again after a failed upload or order post.
     */
    @Override
    public void onFailure(Object erroy,int Tag) {
        setLoadingDiaLog(false);
        sumbittype=true;
        if (Tag == 20840) {
            Config.setRequestFailure(NewDevicePurchaseActivity.this, erroy);
            //上传图片失败回调
        }else {
            Config.setRequestFailure(NewDevicePurchaseActivity.this, erroy);
        }
    }

    /**
     * Merges template rows into allScreens and then rebuilds mateScreens for the current tab. The
     * response shape is data.rows. Because goodids is rebuilt only after the loop, two rows with
     * the same goodsId in one response are both added.
     */
    public void Bind(String result){
        JSONObject jsonObj = JSON.parseObject(result);
        JSONObject jo = JSON.parseObject(jsonObj.getString("data"));
        JSONArray array = JSON.parseArray(jo.getString("rows"));
        Material.AuxiliaryPurchaseMaterialList item;
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject goods = JSON.parseObject(array.get(i).toString());
                if (goods != null) {
                    item = new Material.AuxiliaryPurchaseMaterialList();
                    item.id = goods.getIntValue("goodsId");
                    item.j_property = goods.getIntValue("j_property");
                    item.name = goods.getString("goodsName");
                    item.spec = goods.getString("spec");
                    item.imgPath = goods.getString("imagePath");
                    item.barCode = goods.getString("brandCode");
                    // The row's "amount" field is stored as j_salePrice.
                    item.j_salePrice = goods.getString("amount");
                    //自动填写申购数量
                    item.count = goods.getDoubleValue("num");
                    item.proposedId=goods.getIntValue("proposedId");
                    // Skips devices already chosen. For example, if goodids holds "12", a row with
                    // goodsId 12 is not added again.
                    if (!goodids.contains(item.id+"")){
                        allScreens.add(item);
                    }
                }
            }
        }
        //先清空再赋值
        mateScreens.clear();
        goodids.clear();
        if (index == 0) {
            mateScreens.addAll(allScreens);
        } else if (index == 1){//主材
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 0)
                    mateScreens.add(allScreens.get(i));
            }
        }else if (index == 2){//辅材
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 1)
                    mateScreens.add(allScreens.get(i));
            }
        }
        // Rebuilt from allScreens, not from the filtered list, so the duplicate check covers
        // devices on every tab.
        for (int i=0;i<allScreens.size();i++) {
            goodids.add(allScreens.get(i).id+"");
        }
        materialAdapter.notifyDataSetChanged();
        // The figure shown is the number of rows on the visible tab, not the sum of their counts.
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
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout that onCreate's findViewById calls depend on.
        setContentView(R.layout.home_material_equipment_purchase_newdevicepurchase_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Opens the device picker with the ids and objects already chosen. It is started without a
     * request code, so nothing comes back through onActivityResult from it.
     */
    @Override
    protected void onIntentClick(View view) {
        // This local list shadows the goodids field, which stays unchanged.
        ArrayList goodids=new ArrayList();
        for (int i=0;i<allScreens.size();i++){
            goodids.add(allScreens.get(i).id+"");
        }
        Intent intent = new Intent(this, AuxiliaryGenerateEquipmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("createPurchase",1);//类型创建
        intent.putExtra("projectId",pid);
        intent.putExtra("companycode",mCompanyCode);
        intent.putStringArrayListExtra("goodids",goodids);
        // The cast works because allScreens is an ArrayList, which is Serializable.
        intent.putExtra("mates", (Serializable) allScreens);
        startActivity(intent);
    }

    @Override
    protected void onIntentClick1(View view) {

    }

    @Override
    protected String setTitleString() {
        return "新增申购";
    }

    /**
     * Handles every clickable view: the approval picker, the add button, the three tabs, the two
     * date fields and submit.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_process_rela://审批流程
                // Opens the approval-flow picker with request code 296. A result code of 293
                // carries back the flow id and name.
                Intent intent1=new Intent(this, CheckProcessActivity.class);
                intent1.putExtra("projectId",pid);
                intent1.putExtra("type",20);
                startActivityForResult(intent1,296);
                break;
            case R.id.nocontent_btn:
                //跳转到添加设备页面
                ArrayList goodids=new ArrayList();
                for (int i=0;i<allScreens.size();i++){
                    goodids.add(allScreens.get(i).id+"");
                }
                Intent intent = new Intent(this, AuxiliaryGenerateEquipmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("createPurchase",1);//类型创建
                intent.putExtra("projectId",pid);
                intent.putExtra("companycode",mCompanyCode);
                intent.putStringArrayListExtra("goodids",goodids);
                intent.putExtra("mates", (Serializable) allScreens);
                startActivity(intent);
                break;
            // Each tab highlights its own button and greys the other two, sets index, refills
            // mateScreens in place and attaches a new adapter with this screen as its count
            // listener.
            case R.id.purchase_all://全部材料
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index=0;
                //清除之前的数据
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                // A fresh adapter is created and wired as the PurchaseCountListener on every tab
                // switch.
                materialAdapter = new EditDevicePurchaseMaterialListAdapter(this,  mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                //末尾计数
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_principal://主材
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index=1;
                //清除之前的数据
                mateScreens.clear();
                // Keeps only the devices whose j_property is 0.
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0)
                        mateScreens.add(allScreens.get(i));
                }
                materialAdapter = new EditDevicePurchaseMaterialListAdapter(this,  mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                //末尾计数
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_auxiliary://辅材材料
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index=2;
                //清除之前的数据
                mateScreens.clear();
                //获取辅材
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1)
                        mateScreens.add(allScreens.get(i));
                }
                materialAdapter = new EditDevicePurchaseMaterialListAdapter(this,  mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                //末尾计数
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.startDate_bt:
                // Passes the id of the TextView that should receive the chosen date.
                ControlGroupUtils.showDataTimeDialog(this,R.id.startDate_bt);
                break;
            case R.id.stopDate_bt:
            case R.id.stopDate_linear:
                ControlGroupUtils.showDataTimeDialog(this,R.id.stopDate_bt);
                break;
            // Checks run in order: delivery date set, approval flow usable, no zero counts, then
            // the double-submit guard. Each failed check toasts and returns without sending
            // anything.
            case R.id.update_tijiao://提交申请
                if (stopDate_bt.getText().toString().equals("")){
                    ToastUtils.showShortToast(this,"请选择日期");
                    return;
                }
                //判断是否走了审批流程
                if (isChonseFlow == 1 && workFlowCount == 0){
                    ToastUtils.showShortCenterToast(this,msgStr);
                    return;
                }else if (isChonseFlow == 1 && processId == 0){
                    ToastUtils.showShortToast(this,"请选择一项审批流程");
                    return;
                }
                // Scans allScreens, not just the visible tab, for the first zero count. For
                // example, counts [2, 0, 0] give count = 1, and the toast names the second device.
                int count=-1;
                for (int i=0;i<allScreens.size();i++){
                    if (allScreens.get(i).count == 0){
                        count=i;
                        break;
                    }
                }
                if (count >= 0 ){
                    try{
                        ToastUtils.showShortCenterToast(this,allScreens.get(count).name+"，数量不能为0");
                    } catch (Exception e){
                        ToastUtils.showShortCenterToast(this,"数量不能为0");
                    }
                    return;
                }
                if (sumbittype){
                    sumbittype=false;
                    // The upload is issued even with no images. Its tag 20840 callback is what
                    // continues the submission.
                    if (mSelectView.getResults().size()>0){
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    //上传图片
                    _Volley().volleyUpload(mSelectView.getResults(),20840,this);
                }
                break;
        }
    }

    /**
     * Second half of submission, called with the upload result as imagePath. It posts the form
     * with tag 20872.
     */
    public void setloadpath(String imagePath){
        if (mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        String remarKey=matebeizhu_ed.getText().toString();//申购原因
        String startTime=startBtn.getText().toString();//申购日期
        String endTime=stopDate_bt.getText().toString();//设备送达日期
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", djNum);
        params.put("orderDate", startTime);
        params.put("sendDate", endTime);
        params.put("remark", remarKey);
        params.put("imagePath", imagePath);

        // Builds a JSON array holding only id and remark for each device in allScreens. For
        // example, ids 7 and 9 with remarks null and "urgent" give
        // [{"deviceId":"7","remark":""},{"deviceId":"9","remark":"urgent"}].
        StringBuilder result=new StringBuilder();
        result.append("[");
        for (int i=0;i<allScreens.size();i++){
            if (i > 0){
                result.append(",");
            }
            result.append("{");
            result.append("\"deviceId\":\""+allScreens.get(i).id+"\",");
            // JSON.toJSONString quotes and escapes the remark, so quotes inside a remark keep the
            // array valid. A null remark becomes an empty string.
            result.append("\"remark\":"+JSON.toJSONString(allScreens.get(i).remark == null ? "" : allScreens.get(i).remark));
            result.append("}");
        }
        result.append("]");

        params.put("json", result.toString());
        //提交的参数
        _Volley().volleyStringRequest_POST("/newmobilehandle/deviceManagement.ashx?action=requestadd&projectId="+pid+"&flowId="+processId+"&v=1.2", 20872, params, this);
    }
    /**
     * Dispatches on request and result code pairs. Each pair updates either the image grid, the
     * approval flow, the device list or one edited item.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==732){
            if (resultCode == RESULT_OK) {
                //选择图片回调
                ArrayList<String>  filePaths = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(filePaths);
            }
        }else if(requestCode == 1 && resultCode == RESULT_OK){
            HashSet<FileInfo> fileDataLists = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            ArrayList<String> resultsArrayList=new ArrayList<>();
            for (int i=0;i<mSelectView.getResults().size();i++){
                resultsArrayList.add(mSelectView.getResults().get(i));
            }
            for (FileInfo f : fileDataLists) {
                resultsArrayList.add(AboutUsActivity.getPath(this, Uri.parse("file://"+f.getFilePath())));
            }
            mSelectView.setResults(resultsArrayList);
        }else if (requestCode==296 && resultCode==293){
            //选中项目审批流程
            processId=data.getIntExtra("processId",0);
            checkProcess.setText(data.getStringExtra("name"));
        }else if (requestCode==291 && resultCode == 4691){
            //通过模板获取设备
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId="+data.getStringExtra("templateId"),732,this);
        }else if (requestCode==4149 && resultCode == 25426){
            Material.AuxiliaryPurchaseMaterialList item1 = mateScreens.get(data.getIntExtra("position",0));
            item1.count=data.getDoubleExtra("count",0);
            item1.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position",0),item1);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }
    }

    /**
     * Only the switch calls this. Unchecking resets processId but leaves isChonseFlow as it is, so
     * with approval enabled a later submit stops at the flow check.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //开启记录
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        }else {
            processId=0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }
    //接收事件显示
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mateScreen) {
        // Bus subscriber for a posted device list, run on the main thread. Unlike Bind it replaces
        // allScreens wholesale rather than merging. A null list changes nothing.
        if (mateScreen != null) {
            allScreens.clear();
            mateScreens.clear();
            allScreens.addAll(mateScreen);
            // Filters by the current tab just as Bind does, so the visible tab survives the
            // refresh.
            if (index == 0) {
                mateScreens.addAll(allScreens);
            } else if (index == 1){//主材
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0)
                        mateScreens.add(allScreens.get(i));
                }
            }else if (index == 2){//辅材
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1)
                        mateScreens.add(allScreens.get(i));
                }
            }
            // goodids is cleared and rebuilt from the posted list, as in Bind.
            goodids.clear();
            for (int i=0;i<mateScreen.size();i++) {
                goodids.add(mateScreen.get(i).id+"");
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
     * Only hides the soft keyboard. Opening the detail screen goes through itemIntent.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if(inputManager.isActive()){
            View decorView = getWindow().peekDecorView();
            if(decorView != null){
                inputManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Opens the detail screen for one row with request code 4149, passing the row position under
     * the "oderId" key. The edited count and remark come back through onActivityResult.
     */
    @Override
    public void itemIntent(int position) {
        InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if(inputManager.isActive()){
            View decorView = getWindow().peekDecorView();
            if(decorView != null){
                inputManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // Guards against a stale position after a removal. For example, with 3 rows, position 3
        // only shows a toast.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
        } else {
            Intent intent = new Intent(this, PurchaseMaterialDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("status", 0);
            intent.putExtra("goodsId", mateScreens.get(position).id);
            intent.putExtra("property", mateScreens.get(position).j_property);
            intent.putExtra("count", mateScreens.get(position).count);
            intent.putExtra("remark", mateScreens.get(position).remark);
            intent.putExtra("oderId", position);
            intent.putExtra("projectId", pid);
            intent.putExtra("createPurchase", 1);//类型创建
            intent.putExtra("isAdd", false);//添加状态 false代表编辑
            startActivityForResult(intent, 4149);
        }
    }

    /**
     * Asks for confirmation, then removes the device from goodids, from allScreens and from
     * mateScreens. The index parameter is a list position and shadows the tab field of the same
     * name.
     */
    @Override
    public void delete(final int index) {
        new AlertDialog(NewDevicePurchaseActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该材料？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodids.remove(mateScreens.get(index).id+"");
                //我的页面中删除
                for (int i=0;i<allScreens.size();i++){
                    // Matches by id and removes only the first match in allScreens.
                    if (allScreens.get(i).id == mateScreens.get(index).id){
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(index);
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
     * A val of 1 hides the bottom bar. Any other value recounts and shows it, and values other
     * than 1 and 2 also hide the keyboard first.
     */
    @Override
    public void edit(int val) {
        if (val == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (val == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if(inputManager.isActive()){
                View decorView = getWindow().peekDecorView();
                if(decorView != null){
                    inputManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only refreshes the row total, which does not depend on counts.
     */
    @Override
    public void subtract(int index) {//减
        calculationMaterial();
    }

    /**
     * Only refreshes the row total, as subtract does.
     */
    @Override
    public void operation(int index) {//加
        calculationMaterial();
    }

    /**
     * Parses the typed count into the item. An empty key or unparsable text leaves the previous
     * count. For example, "2.5" sets 2.5, while "abc" changes nothing.
     */
    @Override
    public void input(final int index, String key) {
        if (!TextUtils.isEmpty(key)) {
            Material.AuxiliaryPurchaseMaterialList item1 = mateScreens.get(index);
            try{
                item1.count = Double.valueOf(key);
                mateScreens.set(index, item1);
            }catch (Exception e){}
        }
    }
    /**
     * Same parsing as input, applied when editing of that row ends.
     */
    @Override
    public void end(final int index, String key) {
        if (!TextUtils.isEmpty(key)) {
            Material.AuxiliaryPurchaseMaterialList item1 = mateScreens.get(index);
            try{
                item1.count = Double.valueOf(key);
                mateScreens.set(index, item1);
            }catch (Exception e){}
        }
    }
    /**
     * 计算已选中材料数量
     */
    private void calculationMaterial() {
        // Shows the number of rows in mateScreens. Any exception is ignored.
        try {
            int count = mateScreens.size();
            selectMaterialCount.setText(count + "");
        } catch (Exception e) {
        }
    }
    /*
  * 滑出划入删除
  * */
    void initSwipeMenu() {
        // Gives each row one swipe action, a 100dp delete item with a white title.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(Utils.dp2px(NewDevicePurchaseActivity.this, 100));

                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        gencenter_list.setMenuCreator(creator);
        // Swipe delete does the same removals as delete, but without confirmation, and then
        // toggles the empty-state panel. Position indexes mateScreens.
        gencenter_list
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                        goodids.remove(mateScreens.get(position).id+"");
                        for (int i=0;i<allScreens.size();i++){
                            if (allScreens.get(i).id == mateScreens.get(position).id){
                                allScreens.remove(i);
                                break;
                            }
                        }
                        mateScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                        //删除后末尾处理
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
