/*
 * Builds a new labour order for the project whose id arrives in the projectId extra, and submits
 * it to the server. On start it asks for an order number and company code (request code 357) and
 * for the approval-flow settings (355); onSuccess routes every reply by its request code. Rows
 * arrive as MachineInfo lists through onEventMainThread and live in allScreens, the same list the
 * EditSubcribeListAdapter renders, so each change is followed by notifyDataSetChanged and, where
 * counts may have moved, calculationMaterial. Submitting validates the form, uploads pictures
 * first when required (20840), then posts the order from setloadpath (20872).
 */
package com.mobile.cloudcubic.home.material.servicepurchase.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.EditSubcribeListAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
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

public class NewServicePurchaseActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditSubcribeListAdapter.SubcribeCount, AdapterView.OnItemClickListener {
    @Override
    protected String setTitleString() {
        return "新增劳务";
    }

    /**
     * purchaseBottomLinear is the totals bar; edit hides it in mode 1 and shows it again in the
     * other modes.
     */
    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear;
    private TextView matebeizhu_ed;
    private Button update_tijiao;
    /**
     * startBtn holds the order date, prefilled with today, and stopDate_bt holds the send date;
     * setloadpath reads both as plain text, and an empty stopDate_bt blocks submit.
     */
    private TextView stopDate_bt, startBtn, djnumber_tx;
    // 选中的工料机数量与金额
    private TextView selectMaterialCount, selectMaterialMoney;
    // 图片上传控件
    private ImageSelectView720Panorama mSelectView;

    private Button principalAllBtn;
    private Button principalBtn;
    private Button auxiliaryBtn;
    /**
     * Set to 0, 1 or 2 by the three filter buttons in onClick, matching whichever button is
     * highlighted.
     */
    private int index;
    private int pid;
    /**
     * The value 1 comes either from the server's isEnable (code 355) or from turning
     * mOpenMeasureSw on; any other value skips both approval checks on submit.
     */
    private int isChonseFlow;//是否开启审批
    /**
     * Number of approval flows the server reports; while approval is on, zero blocks submit and
     * shows msgStr instead.
     */
    private int workFlowCount;
    private String msgStr;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    //采购商城编号
    private String mCompanyCode;
    // 单号
    private String djNum;
    //是否开启审批
    private Switch mOpenMeasureSw;
    /**
     * gencenter_list shows allScreens through materialAdapter, and the adapter is built on that
     * same list instance, so allScreens has to be changed in place rather than replaced.
     */
    private SideslipListView gencenter_list;
    //适用的工料机集合
    private List<MachineInfo> allScreens = new ArrayList<>();

    /**
     * Id strings of the rows added through onEventMainThread; the dialog delete and the swipe
     * delete each remove one matching occurrence per removed row.
     */
    private ArrayList<String> goodids = new ArrayList<String>();

    //空数据时的界面
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx;
    private Button nocontent_btn;
    private EditSubcribeListAdapter materialAdapter;
    /**
     * Sent as flowId on submit. The server's default fills it, a CheckProcessActivity result
     * replaces it, and turning approval off resets it to 0.
     */
    private int processId;//流程id
    // 防止重复提交
    private Boolean sumbittype = true;

    /**
     * Registers with EventBus here and unregisters in onDestroy; the pair must stay balanced for
     * selected rows to reach onEventMainThread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        pid = getIntent().getIntExtra("projectId", 0);

        matebeizhu_ed = (TextView) findViewById(R.id.matebeizhu_ed);
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        stopDate_bt = (TextView) findViewById(R.id.stopDate_bt);
        djnumber_tx = (TextView) findViewById(R.id.djnumber_tx);
        selectMaterialCount = (TextView) findViewById(R.id.select_material_count);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        update_tijiao = (Button) findViewById(R.id.update_tijiao);

        //初始化选择图片控件
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // The picker allows up to Config.fileMaxSize pictures, the same cap that is passed to the
        // camera selector below.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Opens the multi-image selector seeded with the current picks; its answer returns
                // to onActivityResult under code 732 and replaces mSelectView's results.
                Intent intent = new Intent(NewServicePurchaseActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });

        //开启审批流程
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

        //空数据界面
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        initSwipeMenu();
        // The empty-state panel takes the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * (0.58d)), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        // This activity registers as the adapter's SubcribeCount listener, which is how
        // itemIntent, checkWork, delete, edit, subtract, operation, input and end are reached.
        materialAdapter = new EditSubcribeListAdapter(NewServicePurchaseActivity.this, allScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

        nocontent_btn.setText("添加劳务");
        nocontent_tx.setText("暂无劳务\n请添加");

        Calendar now = Calendar.getInstance();
        String month = now.get(Calendar.MONTH) + 1 + "";
        // Calendar.MONTH is zero-based, so one is added and a single digit gets a leading zero:
        // MONTH 2 becomes "03".
        startBtn.setText(now.get(Calendar.YEAR) + "-" + ((month.length() == 1) ? "0" + month : month) + "-" + now.get(Calendar.DATE));
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        // Both requests are sent together, and onSuccess tells their replies apart by codes 357
        // and 355. Type 12 is the same approval type that is later passed to CheckProcessActivity.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=" + "newlabourload&version=1&projectId=" + pid, 357, this);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=" + "checkischonse&type=" + 12 + "&projectid=" + pid, 355, this);
        // The screen starts in the empty state; onEventMainThread switches to the list once rows
        // exist.
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the request code each call was made with; any code not listed here is ignored.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        if (requestCode == 357) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            // A reply that fails to parse is swallowed and the order-number label is left
            // unchanged; djNum is later sent as orderNo.
            try {
                if (json.getIntValue("status") == 200) {
                    djNum = json.getString("num");
                    djnumber_tx.setText(djNum + "");
                    mCompanyCode = json.getString("companycode");
                } else {
                    DialogBox.alertFins(this, json.getString("msg"));
                }
            } catch (Exception e) {
            }
            return;
        } else if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Status 500 shows the server's message, and other statuses are ignored.
            if ((json.getIntValue("status") == 200)) {
                // The flow settings arrive as a JSON string nested under data, so they are parsed
                // a second time.
                com.alibaba.fastjson.JSONObject data = JSON.parseObject(json.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // The flow picker row is shown only when the server enables approval (isEnable 1),
                // and the server's default workFlowId becomes processId.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (json.getIntValue("status") == 500) {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 20840) {
            // The upload reply text is passed straight through as the order's imagePath.
            setloadpath(result);
        } else if (requestCode == 20872) {
            // sumbittype is cleared whatever the outcome, so a failed submit can be retried.
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // On success other screens are notified first, through an EventBus true event and
                // a broadcast to MaterialSubscribeFragment, and only then is navigation chosen.
                EventBus.getDefault().post(true);

                BRConstants.sendBroadcastActivity(this, new String[]{"MaterialSubscribeFragment"}, true);
                JSONObject data = JSON.parseObject(json.getString("data"));
                Intent intent = new Intent(NewServicePurchaseActivity.this, SubcribeListActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("orderId", data.getIntValue("id"));
                intent.putExtra("state", 0);
                // If the picture helper returns 2, the user is offered the offline upload screen.
                // Otherwise the message dialog leads to SubcribeListActivity with the new order id
                // and state 0.
                if (UploadPicsUtils.setImageTerm(NewServicePurchaseActivity.this, mSelectView.getResults(), json.getString("addUrl"), json.getString("projectName"), "新增劳务") == 2) {
                    DialogBox.alertCloseIntent(NewServicePurchaseActivity.this, json.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(NewServicePurchaseActivity.this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertIntent(NewServicePurchaseActivity.this, json.getString("msg"), intent);
                }
            } else {
                DialogBox.alert(NewServicePurchaseActivity.this, json.getString("msg"));
            }
        }
    }

    /**
     * Any failed request, upload and submit included, hides the loading dialog and clears the
     * submit guard so the user can try again.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(NewServicePurchaseActivity.this, error);
        } else {
            Config.setRequestFailure(NewServicePurchaseActivity.this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_newpurchase_main);
    }


    @Override
    protected void onBackClick(View view) {
        this.finish();
    }


    /**
     * Passes the ids and the whole list of current rows to AddSubcribeActivity. The screen is
     * started without a request code, so new rows come back through onEventMainThread rather than
     * onActivityResult.
     */
    @Override
    protected void onIntentClick(View view) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < allScreens.size(); i++) {
            list.add(allScreens.get(i).id + "");
        }
        Intent intent = new Intent(NewServicePurchaseActivity.this, AddSubcribeActivity.class);
        intent.putExtra("mCompanyCode", mCompanyCode);
        intent.putExtra("createPurchase", 1);
        intent.putStringArrayListExtra("goodids", list);
        intent.putExtra("mates", (Serializable) allScreens);
        intent.putExtra("projectId", pid);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same launch as onIntentClick, triggered from the empty-state button.
            case R.id.nocontent_btn:
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < allScreens.size(); i++) {
                    list.add(allScreens.get(i).id + "");
                }
                Intent intent = new Intent(NewServicePurchaseActivity.this, AddSubcribeActivity.class);
                intent.putExtra("mCompanyCode", mCompanyCode);
                intent.putExtra("createPurchase", 1);
                intent.putStringArrayListExtra("goodids", list);
                intent.putExtra("mates", (Serializable) allScreens);
                intent.putExtra("projectId", pid);
                startActivity(intent);
                break;
            // The three filter buttons act as a group: the chosen one gets blue text and the
            // principal background, the other two get grey text and the auxiliary background, and
            // index records the choice.
            case R.id.purchase_all:
                index = 0;
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);

                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);

                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_principal:
                index = 1;
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);

                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);

                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_auxiliary:
                index = 2;
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);

                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);

                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            // The answer returns under 296 with resultCode 293 and sets processId and the flow
            // name.
            case R.id.check_process_rela://审批流程
                Intent intentCheckProcess = new Intent(this, CheckProcessActivity.class);
                intentCheckProcess.putExtra("projectId", pid);
                intentCheckProcess.putExtra("type", 12);
                startActivityForResult(intentCheckProcess, 296);
                break;
            // The checks run in this order and each stops at its first failure: send date,
            // approval flows available, flow chosen, at least one row, and no row with a zero
            // count.
            case R.id.update_tijiao://新增提交
                if (stopDate_bt.getText().toString().equals("")) {
                    ToastUtils.showShortToast(this, "请选择日期");
                    return;
                }
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }
                if (allScreens.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择工料机");
                    return;
                }
                // Example: counts 2, 0, 1 stop the loop at index 1, and the toast names that row's
                // machineName; if the lookup throws, the catch falls back to a generic message.
                boolean flag = false;
                int unqualifiedPosition = -1;
                //判断数量是否符合要求
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count == 0) {
                        flag = true;
                        unqualifiedPosition = i;
                        break;
                    }
                }
                if (flag) {
                    try {
                        ToastUtils.showShortCenterToast(NewServicePurchaseActivity.this, allScreens.get(unqualifiedPosition).machineName +
                                "，数量不能为0");
                    } catch (Exception e) {
                        ToastUtils.showShortCenterToast(NewServicePurchaseActivity.this, "数量不能为0");
                    }
                    return;
                }
                // sumbittype is set again only in onSuccess for 20872 or in onFailure, so a second
                // tap while a submit is pending does nothing.
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    int isUpload = 0;
                    // When there are more pictures than Config.fileLimitSize the offline check
                    // decides, otherwise the Wi-Fi check decides; both return a mode that is read
                    // below.
                    if (mSelectView.getResults().size() > Config.fileLimitSize) {
                        isUpload = UploadPicsUtils.getOffLine(NewServicePurchaseActivity.this, mSelectView.getResults().size());
                    } else {
                        isUpload = UploadPicsUtils.getIsWifi(NewServicePurchaseActivity.this, mSelectView.getResults());
                    }
                    // Mode 1 uploads first and continues in onSuccess under 20840 with the
                    // returned path; mode 2 submits at once with an empty image path. Only these
                    // two values start a request.
                    if (isUpload == 1) {
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    } else if (isUpload == 2) {
                        setloadpath("");
                    }
                }
                break;
            case R.id.startDate_bt:// 开始日期
                ControlGroupUtils.showDataTimeDialog(NewServicePurchaseActivity.this, R.id.startDate_bt);
                break;

            case R.id.stopDate_bt:// 结束日期
                ControlGroupUtils.showDataTimeDialog(NewServicePurchaseActivity.this, R.id.stopDate_bt);
                break;

            default:
                break;
        }
    }

    /**
     * Builds and posts the order. Form fields are read at call time, so edits made while pictures
     * upload are included; imagepath is the upload reply, or empty when nothing was uploaded.
     */
    public void setloadpath(String imagepath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String desc = matebeizhu_ed.getText().toString();
        String orderDate = startBtn.getText().toString();
        String sendDate = stopDate_bt.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", djNum);
        params.put("orderDate", orderDate);
        params.put("sendDate", sendDate);
        params.put("remark", desc);
        params.put("imagePath", imagepath);
        // labjson is built by hand as a JSON array with one object per row in list order, and
        // every value except the remark is written as a quoted string. Example: id 7, count 2.0,
        // proposedId 3, no workId and remark ok give
        // {"labId":"7","labNum":"2.0","proposedId":"3","labexId":"","labRemark":"ok"}.
        StringBuilder jsonBuilder = new StringBuilder("[");
        for (int i = 0; i < allScreens.size(); i++) {
            // The comma goes before every object except the first, so n rows get n-1 separators.
            if (i > 0) {
                jsonBuilder.append(",");
            }
            jsonBuilder.append("{");
            jsonBuilder.append("\"labId\":\"" + allScreens.get(i).id + "\",");
            jsonBuilder.append("\"labNum\":\"" + allScreens.get(i).count + "\",");
            jsonBuilder.append("\"proposedId\":\"" + allScreens.get(i).proposedId + "\",");
            jsonBuilder.append("\"labexId\":\"" + (allScreens.get(i).workId == null ? "" : allScreens.get(i).workId) + "\",");
            // 备注由用户输入，需按 JSON 规则转义
            jsonBuilder.append("\"labRemark\":" + JSON.toJSONString(allScreens.get(i).remark == null ? "" : allScreens.get(i).remark));
            jsonBuilder.append("}");
        }
        jsonBuilder.append("]");
        params.put("labjson", jsonBuilder.toString());

        // processId is sent as flowId, which is 0 when approval is off; the reply is handled under
        // 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=" + "newaddlabour&projectId=" + pid
                        + "&flowId=" + processId + "&v=1.1", 20872,
                params, this);
    }

    /**
     * Each branch pairs a request code with the result code the launched screen sets; unmatched
     * pairs are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {// 新增的文件系统中选择的路径
            // Files picked in the file system are appended after the pictures already chosen. Each
            // path is turned into a file URI and resolved through AboutUsActivity.getPath.
            HashSet<FileInfo> recentFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");//文件系统选中的文件
            Iterator<FileInfo> it = recentFiles.iterator();
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                list.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                list.add(AboutUsActivity.getPath(this, Uri.parse("file://" + it.next().getFilePath())));
            }
            mSelectView.setResults(list);
        } else if (requestCode == 296 && resultCode == 293) {
            // Stores the flow chosen in CheckProcessActivity; this replaces the server default
            // until approval is switched off.
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=" + "gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId"), 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {
            // The row index comes back in the position extra and defaults to 0. The row object is
            // updated in place, and the totals are recomputed because count may have changed.
            MachineInfo mInfo = allScreens.get(data.getIntExtra("position", 0));
            mInfo.count = data.getDoubleExtra("count", 0);
            mInfo.remark = data.getStringExtra("remark");
            mInfo.workId = data.getStringExtra("workId");
            mInfo.workName = data.getStringExtra("workName");
            mInfo.workImg = data.getStringExtra("workImg");
            allScreens.set(data.getIntExtra("position", 0), mInfo);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 257 && resultCode == 256) {
            // A worker choice from XZPersonnelActivity replaces only the work fields, so the
            // totals need no recalculation.
            MachineInfo mInfo = allScreens.get(data.getIntExtra("position", 0));
            mInfo.workId = data.getStringExtra("addId");
            mInfo.workName = data.getStringExtra("addName");
            mInfo.workImg = data.getStringExtra("img");
            allScreens.set(data.getIntExtra("position", 0), mInfo);
            materialAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turning approval off also clears processId, so no stale flow id is sent. Turning it on keeps
     * whatever id was already set.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            isChonseFlow = 1;
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            isChonseFlow = 0;
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the EventBus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param goodsList 选择工料机
     */
    public void onEventMainThread(List<MachineInfo> goodsList) {
        // EventBus calls this on the main thread for each posted List<MachineInfo>. Rows are
        // appended as given, then the adapter, the totals and the empty-state view are refreshed;
        // a null list changes nothing.
        if (goodsList != null) {
            allScreens.addAll(goodsList);
            for (int i = 0; i < goodsList.size(); i++) {
                goodids.add(goodsList.get(i).id + "");
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
            if (allScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tapping a row only hides the soft keyboard; row details open through itemIntent instead.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View v = this.getWindow().peekDecorView();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }


    /**
     * Opens the row editor for the row at position and expects its answer under 4149 with
     * resultCode 25426; the totals are recomputed first if the keyboard was closed.
     */
    @Override
    public void itemIntent(int position) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View v = this.getWindow().peekDecorView();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // Catches a position that no longer exists, for example position 3 after the list has
        // shrunk to 3 rows.
        if (allScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
            return;
        }
        Intent intent = new Intent(NewServicePurchaseActivity.this, AddOrEditMachineActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("orderId", position);
        intent.putExtra("projectId", pid);
        intent.putExtra("isAdd", 1);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("workId", allScreens.get(position).workId);
        intent.putExtra("workName", allScreens.get(position).workName);
        intent.putExtra("workImg", allScreens.get(position).workImg);
        intent.putExtra("machieid", allScreens.get(position).id);
        intent.putExtra("count", allScreens.get(position).count);
        intent.putExtra("remark", allScreens.get(position).remark);
        startActivityForResult(intent, 4149);
    }

    /**
     * Opens the worker picker for one row. The position travels in the bundle so that the result
     * under 257 can find the row again.
     */
    @Override
    public void checkWork(int position) {
        Intent intentDamage = new Intent(NewServicePurchaseActivity.this, XZPersonnelActivity.class);
        Bundle damageBundle = new Bundle();
        damageBundle.putInt("num", 24);
        damageBundle.putInt("id", pid);
        damageBundle.putInt("position", position);
        intentDamage.putExtra("data", damageBundle);
        intentDamage.putExtra("module", 3);
        startActivityForResult(intentDamage, 257);
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled; only the positive button removes
     * the row, recomputes the totals and shows the empty state once no rows remain.
     */
    @Override
    public void delete(final int position) {
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该材料？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // goodids is removed first, by the row's id, to keep it aligned with
                        // allScreens.
                        goodids.remove(allScreens.get(position).id + "");
                        allScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                        if (allScreens.size() == 0) {
                            nocontent_img.setVisibility(View.VISIBLE);
                            gencenter_list.setVisibility(View.GONE);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        })
                .show();
    }


    /**
     * Here position works as a mode, not a row: 1 hides the totals bar, 2 recomputes and shows it,
     * and any other value also hides the keyboard before recomputing.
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
                View v = this.getWindow().peekDecorView();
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
     * subtract and operation only recompute the totals; the counts they react to are already in
     * allScreens, because the adapter shares that list.
     */
    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    /**
     * Parses typed text into the row's count. Empty text is skipped and non-numeric text is
     * ignored, so "3.5" sets 3.5 while "abc" keeps the old count; the totals are not recomputed
     * here.
     */
    @Override
    public void input(int position, String count) {
        if (!TextUtils.isEmpty(count)) {
            MachineInfo mInfo = allScreens.get(position);
            try {
                mInfo.count = Double.valueOf(count);
                allScreens.set(position, mInfo);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same parsing and the same rules as input.
     */
    @Override
    public void end(int position, String count) {
        if (!TextUtils.isEmpty(count)) {
            MachineInfo mInfo = allScreens.get(position);
            try {
                mInfo.count = Double.valueOf(count);
                allScreens.set(position, mInfo);
            } catch (Exception e) {
            }
        }
    }

    //计算选中的所有工料机的数量与金额
    private void calculationMaterial() {
        // Money is the sum of price times count over all rows, after stripping both the full-width
        // and the regular yen sign from machinePrice. Example: "¥12.5" with count 2 and "￥3" with
        // count 4 give a count of 6.0 and money of 37.0. One unparsable price ends the whole pass,
        // which is logged and leaves both labels as they were.
        try {
            double count = 0;
            double money = 0;
            for (int i = 0; i < allScreens.size(); i++) {
                money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(allScreens.get(i).machinePrice.replace("￥", "").replace("¥", "")),
                        allScreens.get(i).count));
                count = DoubleArithUtil.add(count, allScreens.get(i).count);
            }
            selectMaterialCount.setText(count + "");
            selectMaterialMoney.setText("¥" + money);
        } catch (Exception e) {
            Log.i("Service", e.toString());
        }

    }

    /*初始化滑动控件
     */
    void initSwipeMenu() {
        // Each row gets a single red delete item, 100 dp wide, titled 删除.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(NewServicePurchaseActivity.this, 100));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        gencenter_list.setMenuCreator(creator);
        // Swiping out a row also drops its id from goodids, then refreshes the adapter and the
        // totals.
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Same removal as the delete dialog, but immediate.
                goodids.remove(allScreens.get(position).id + "");
                allScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                // Both views are set in either case, whereas the dialog path only switches to the
                // empty state.
                if (allScreens.size() == 0) {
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
