/*
 * Lets the user edit an existing reduction change of a project and post it back to the server. On
 * start it reads the change id and project id from the intent and fires two GET requests: one for
 * the approval-flow settings (357) and one for the payment-period list (732). Once the 732 reply
 * arrives, successful or not, the change detail (355) is fetched and Bind fills the form, the
 * internal-control rows and the picture grid. Submitting validates the form, uploads the pictures
 * (20840), then uploadData posts the fields with the combined image paths (20872). The sumbittype
 * flag, the mList rows and the gallPics list are shared between the click handlers, the network
 * callbacks and onActivityResult.
 */
package com.mobile.cloudcubic.customer_haier.user.change;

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
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeInternalControlAdapter;
import com.mobile.cloudcubic.home.project.workers.ChoseStockDetailsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.PhotoView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：减进款变更编辑页面
 */

public class ReduceChangeEditActivity extends BaseActivity implements View.OnClickListener,PhotoView.UpLoadListenner {

    private Context context = this;
    private EditText inputChangeName,inputChangeMoney,mChangeProportion,remarkTv;
    private TextView mChangeProportionMoney,mChangeReceivables;    //change_proportion_money= 变更比例金额，mchangeproportion=变更比例
    private ListViewScroll childList;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;//审核流程选择，当前分支流程
    private LinearLayout passLl, noPassLl;
    private View passView, noPassView;
    private Button complementBt;
    private ImageSelectView mSelectView;
    private LinearLayout mAddNodeLinear;
    /**
     * projectIdStr comes from the intent and goes into every request URL; msgStr holds the server
     * text shown when flow choice is on but no flow applies.
     */
    private String projectIdStr, msgStr;
    /**
     * processId is the chosen approval flow, 0 meaning none chosen; isChonseFlow is 1 when flow
     * choice is enabled; isRuChange is 0 or 1 and is sent as isallnk; id is the change being
     * edited, 0 if the intent lacks it.
     */
    private int typeChange,processId, isChonseFlow,workFlowCount,isRuChange, mCheckPeriodIndex, id;
    /**
     * Payment periods from the 732 reply; their names fill the single-choice dialog in this order,
     * the same order mCheckPeriodIndex counts in.
     */
    private List<AllTitleBar> mFixedCollectionPeriod = new ArrayList<>();
    private ArrayList<CostStructure> mList = new ArrayList<>();   //内控工种列表
    private ChangeInternalControlAdapter mAdapter = null;
    private boolean  sumbittype =true;   //提交
    private ArrayList<String> gallPics = new ArrayList<>();  //添加图片时，将已在服务器中的图片文件名列表存储在此变量中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // init wires every view and starts the two initial requests.
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_change_editreduce_changeproject_activity);
    }

    @Override
    protected String setTitleString() {
        // Default title; init replaces it with the intent's title extra.
        return "编辑变更";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    private void init() {
        // id defaults to 0 when absent; a missing projectId is concatenated into the URLs as the
        // text null.
        id = getIntent().getIntExtra("id",0);
        projectIdStr = getIntent().getStringExtra("projectId");
        complementBt = (Button) findViewById(R.id.complement_added_follow_up);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        inputChangeName = (EditText) findViewById(R.id.input_changeName);
        inputChangeMoney = (EditText) findViewById(R.id.input_changeMoney);
        mChangeProportion = (EditText) findViewById(R.id.input_changeproportion);
        mChangeProportionMoney = (TextView) findViewById(R.id.input_changeproportion_money);
        // Recomputes the proportion amount when the money field loses focus: money times
        // proportion over 100, e.g. 2000 and 15 give 2000 × 0.15 = 300.0, shown as 300.0. If
        // either field is empty or not a number, Double.valueOf throws, the exception is caught
        // and the old amount stays.
        inputChangeMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    try{
                        double a = Double.valueOf(inputChangeMoney.getText().toString())*(Double.valueOf(mChangeProportion.getText().toString())/100);
                        mChangeProportionMoney.setText(a+"");
                    }catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Same recalculation when the proportion field loses focus, so editing either input
        // refreshes the amount.
        mChangeProportion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    try{

                        double a = Double.valueOf(inputChangeMoney.getText().toString())*(Double.valueOf(mChangeProportion.getText().toString())/100);
                        mChangeProportionMoney.setText(a+"");
                    }catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        mChangeReceivables = (TextView) findViewById(R.id.input_changereceivables);
        mChangeReceivables.setOnClickListener(this);   //点击弹出 dialog 选择变更收款
        childList = (ListViewScroll) findViewById(R.id.child_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);
        // The adapter is built on mList itself, so each change to mList is followed by
        // notifyDataSetChanged.
        mAdapter = new ChangeInternalControlAdapter(this, mList);
        mAdapter.setOprationListener(new ChangeInternalControlAdapter.OperationCostStructure() {
            @Override
            public void edit(int position) {   //跳转选择库存详情
                // Opens the stock picker for this row; the position travels in the intent and
                // comes back in onActivityResult under request 306.
                Intent intent = new Intent(ReduceChangeEditActivity.this, ChoseStockDetailsActivity.class);
                intent.putExtra("positionId", position);
                startActivityForResult(intent, 306);
            }

            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                // Copies what the user typed in each visible row back into mList before the list
                // grows, because notifyDataSetChanged rebuilds the rows from mList and would drop
                // unsaved text. The copy runs only when the row count equals mList's size, since
                // row i must map to item i.
                for (int i = 0; i < childList.getChildCount() && mList.size() == childList.getChildCount(); i++) {
                    LinearLayout lineView = (LinearLayout) childList.getChildAt(i);
                    EditText editText = (EditText) lineView.findViewById(R.id.rece_money_edit);
                    TextView textView = (TextView) lineView.findViewById(R.id.rece_pro_name_tx);
                    CostStructure costStructure = mList.get(i);
                    costStructure.money = editText.getText().toString();
                    costStructure.hirePurchase = textView.getText().toString();
                    mList.set(i, costStructure);
                }
                // A new row has id 0 and empty money and name; its label counts from the current
                // size, so with two rows the new one ends in 3.
                CostStructure costStructure = new CostStructure();
                costStructure.id = 0;
                costStructure.money = "";
                costStructure.hirePurchase = "";
                costStructure.costInfo = "新增内控工种" + (mList.size() + 1);
                mList.add(costStructure);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete(int position) {
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(ReduceChangeEditActivity.this, "删除成功");
                // The add button is hidden while rows exist and shown again once the last row is
                // removed, so an empty list can still be started.
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }

            }

            @Override
            public void input(int position, String moneyStr) {
            }

            @Override
            public void end(int position, String moneyStr) {
                // A lone decimal point is not a usable amount, so the row keeps its previous
                // money.
                if (moneyStr.equals(".")) {
                    return;
                }
                CostStructure costStructure = mList.get(position);
                costStructure.money = moneyStr;
                mList.set(position, costStructure);
            }
        });
        childList.setAdapter(mAdapter);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current pictures: those with the server domain go to gallPics and are
                // counted, the rest are local files handed back to the selector as its
                // preselection. The limit is 9 minus the server count, e.g. 4 server pictures
                // leave 5 slots. onActivityResult later puts gallPics first and the selector
                // results after them.
                gallPics.clear();   //清空数组
                ArrayList<String> receivedPics = new ArrayList<>();
                int index = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {   //不带服务器域名（即不在服务器中）的图片
                        receivedPics.add(mSelectView.getResults().get(i));
                    } else {
                        index++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent photosSelectorIntent = new Intent(ReduceChangeEditActivity.this, ImagesSelectorActivity.class);
                photosSelectorIntent.putExtra("selector_max_image_number", 9 - index);
                photosSelectorIntent.putExtra("selector_min_image_size", 100000);
                photosSelectorIntent.putExtra("selector_show_camera", true);
                photosSelectorIntent.putStringArrayListExtra("selector_initial_selected_list", receivedPics);
                // Request 732 here is an activity result, a separate channel from the network
                // request that also uses 732.
                startActivityForResult(photosSelectorIntent, 732);
             }
        });
        mSelectView.clearStyle(R.color.white);
        remarkTv.setHint("请输入变更内容");
        // typeId is passed back unchanged as typeId in the submit query.
        typeChange = getIntent().getIntExtra("typeId",0);
        // Replaces the title from setTitleString with the caller's title, which is also reused
        // when the pictures are filed after saving.
        setTitleContent(getIntent().getStringExtra("title"));
        complementBt.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        checkProcessRela.setOnClickListener(this);
        // These two GETs run in parallel; the detail load waits for the 732 reply, in onSuccess or
        // onFailure.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=0&projectid=" + projectIdStr, 357,this);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=getprojectpaynumber&projectId="+projectIdStr,732,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complement_added_follow_up:
                // Checks run in order: name, content, then, only with flow choice enabled, that a
                // flow exists and that one is chosen; the first failing check shows its message
                // and stops.
                if(TextUtils.isEmpty(inputChangeName.getText().toString().trim())){
                    ToastUtils.showShortToast(context,"请输入变更名称");
                    return;
                }
                if(TextUtils.isEmpty(remarkTv.getText().toString().trim())){
                    ToastUtils.showShortToast(context,"请输入变更内容");
                    return;
                }
                if (isChonseFlow==1&&workFlowCount == 0) {   //启用分支(框内流程)，且无适用流程
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                if (isChonseFlow==1&& processId == 0 ) {   //启用分支(框内流程)，但未选择一项可用流程
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }
                // sumbittype blocks repeat taps while a submit is in flight. It is set back to
                // true once the 20872 response arrives or the upload or submit request fails.
                if(sumbittype){
                    sumbittype = false;  //避免重复提交所设
                    setLoadingDiaLog(true);
                    // The upload request is sent even with no pictures; only the loading text
                    // changes when there are some. Its reply, request 20840, leads to uploadData.
                    if(mSelectView.getResults().size()>0){
                        setLoadingContent("上传图片中");
                    }
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.drawable.uncheck_work);
                noPassView.setBackgroundResource(R.drawable.selected_work);
                // Non-internal mode (0) shows the internal-control rows and the add button.
                isRuChange = 0;
                childList.setVisibility(View.VISIBLE);
                mAddNodeLinear.setVisibility(View.VISIBLE);
                break;
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.drawable.selected_work);
                noPassView.setBackgroundResource(R.drawable.uncheck_work);
                // Internal mode (1) hides the rows; mList itself is kept as is.
                isRuChange = 1;
                childList.setVisibility(View.GONE);   //不显示
                mAddNodeLinear.setVisibility(View.GONE);  //不显示
                break;
            case R.id.check_process_rela:   //适用流程
                try {
                    Intent intent = new Intent(this, CheckProcessActivity.class);
                    // projectIdStr must be numeric; otherwise the parse throws, is caught, and the
                    // flow picker does not open.
                    intent.putExtra("projectId", Integer.valueOf(projectIdStr));
                    startActivityForResult(intent, 291);
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.add_node_linear:    //内控工种加号
                mAddNodeLinear.setVisibility(View.GONE);
                // Same steps as the adapter's add callback: save typed row values into mList, then
                // append an empty row.
                for (int i = 0; i < childList.getChildCount() && mList.size() == childList.getChildCount(); i++) {
                    LinearLayout lineView = (LinearLayout) childList.getChildAt(i);
                    EditText editText = (EditText) lineView.findViewById(R.id.rece_money_edit);
                    TextView textView = (TextView) lineView.findViewById(R.id.rece_pro_name_tx);
                    CostStructure costStructure = mList.get(i);
                    costStructure.money = editText.getText().toString();
                    costStructure.hirePurchase = textView.getText().toString();
                    mList.set(i, costStructure);
                }
                CostStructure costStructure = new CostStructure();
                costStructure.id = 0;
                costStructure.money = "";
                costStructure.hirePurchase = "";
                costStructure.costInfo = "新增内控工种" + (mList.size() + 1);
                mList.add(costStructure);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.input_changereceivables:
                // Dialog items are the period names in list order; with no periods loaded the
                // dialog opens empty.
                String[] single_choice = new String[mFixedCollectionPeriod.size()];
                for (int i = 0; i < mFixedCollectionPeriod.size(); i++) {
                    single_choice[i] = mFixedCollectionPeriod.get(i).name;
                }
                showSingleChoiceDialog(single_choice);
                break;
        }
    }

    //弹出对话框（点击变更收款时运用）
    private void showSingleChoiceDialog(final String[] single_list) {
        // The pre-checked item is mCheckPeriodIndex, 0 before any choice. Picking an item stores
        // its index, shows its name and closes the dialog; the positive button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择变更收款");
        builder.setSingleChoiceItems(single_list, mCheckPeriodIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckPeriodIndex = which;
                mChangeReceivables.setText(single_list[which]);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }


    //一般成功后的操作处理

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every reply first hides the loading dialog; uploadData shows it again for the submit
        // step.
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            uploadData(result);
        } else if (requestCode == 357) {
            // Flow settings: isEnable decides whether the flow row is shown and checked on submit,
            // workFlowCount 0 blocks submit with msgStr, and workFlowId preselects a flow. Bind
            // also writes processId and the flow name, so whichever of the 357 and 355 replies
            // arrives later sets them.
            JSONObject jsonObject1 = Utils.jsonIsTrue(result);
            if (jsonObject1.getIntValue("status") == 200) {
                JSONObject children = JSON.parseObject(jsonObject1.getString("data"));
                workFlowCount=children.getIntValue("workFlowCount");
                msgStr =children.getString("msgStr");   // 无分支引起
                isChonseFlow = children.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = children.getIntValue("workFlowId");   //单分支时运用，默认选择单分支流程
                checkProcess.setText(children.getString("workFlowName"));
            } else if (jsonObject1.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject1.getString("msg"));
            }
        }else if(requestCode == 732){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                // Periods are read from data.rows; the list is cleared first so a reply replaces
                // earlier entries, and a missing rows array leaves it empty.
                JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                mFixedCollectionPeriod.clear();
                if(jsonArray != null){
                    for(int i=0;i<jsonArray.size();i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        AllTitleBar titleBar = new AllTitleBar();
                        titleBar.id =object.getIntValue("id");
                        titleBar.name=object.getString("name");
                        mFixedCollectionPeriod.add(titleBar);
                    }
                }
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
            // The detail is loaded after the periods whatever the status, so the form is filled
            // even when the period list failed.
            loadDetail();
        }else if(requestCode == 355){
            // Detail reply: Bind fills the form on status 200; any other status shows the server
            // message.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                Bind(result);
            }else{
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        } else {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Only the submit reply (20872) acts on success: it re-enables submit, notifies
                // the change list, files the pictures under the returned addUrl and projectName,
                // posts project_Change on the event bus and shows the closing alert.
                if(requestCode == 20872){
                    sumbittype = true;
                    //通知变更列表刷新
                    JSONObject object = JSON.parseObject(result);
                    BRConstants.sendBroadcastActivity(this,new String[]{"ChangeFragment"});
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"), getIntent().getStringExtra("title"));//上传相册
                    EventBus.getDefault().post("project_Change");//刷新首页数据
                    DialogBox.alertFins(context, object.getString("msg"));
                }
            } else {
                // On a failed status only the submit reply resets the guard, while every request
                // shows the message.
                if (requestCode == 20872) {
                    sumbittype = true;
                }
                DialogBox.alert(context, jsonObject.getString("msg"));
            }
        }
    }

    protected void loadDetail() {
        // The loading dialog stays up until onSuccess or onFailure hides it for request 355.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=detailv1&id=" + id + "&projectid=" + projectIdStr, 355, this);
    }

    //未成功的
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        // Resets the guard for both submit steps so the user can retry, and still loads the detail
        // when the period request fails.
        if (requestCode == 20840 || requestCode == 20872) {
            sumbittype = true;
        }
        if (requestCode == 732) {
            loadDetail();
        }
    }

    /**
     * 点击空白处隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the focused text field the keyboard is hidden, then the event is
        // dispatched as usual; other events go to the window first and fall back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private boolean shouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Compares the touch point with the field's rectangle in window coordinates; bounds
            // are exclusive, so a touch on the edge counts as outside. E.g. a field at (40, 200)
            // sized 300×60 spans x 40–340 and y 200–260, and a touch at (100, 300) returns true.
            // Null or non-text views give false.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Flow picker with result code 293 sets the flow id and name used on submit.
        if (requestCode == 291 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 306 && resultCode == 293) {
            // Stock picker result: save the typed row values first, then set the stock id and name
            // on the row whose position the picker returned, defaulting to 0.
            for (int i = 0; i < childList.getChildCount() && mList.size() == childList.getChildCount(); i++) {
                LinearLayout lineView = (LinearLayout) childList.getChildAt(i);
                EditText editText = (EditText) lineView.findViewById(R.id.rece_money_edit);
                TextView textView = (TextView) lineView.findViewById(R.id.rece_pro_name_tx);
                CostStructure costStructure = mList.get(i);
                costStructure.money = editText.getText().toString();
                costStructure.hirePurchase = textView.getText().toString();
                mList.set(i, costStructure);
            }
            int position = data.getIntExtra("positionId", 0);
            CostStructure costStructure = mList.get(position);
            costStructure.hireId=data.getIntExtra("id", 0);
            costStructure.hirePurchase = data.getStringExtra("name");
            mList.set(position, costStructure);
            mAdapter.notifyDataSetChanged();
        } else {
            // Every other request and result pair with data is treated as the image selector's
            // answer.
            if (data == null) {
                return;
            }
            ArrayList<String> receivedPics = data.getStringArrayListExtra("selector_results");
            //将已存在在服务器中的列表放到最前面
            ArrayList<String> pics = new ArrayList<String>();
            // Server pictures from the last camera click come first, then the newly selected ones,
            // e.g. 2 kept plus 3 new give 5 entries.
            for(int m=0; m<gallPics.size(); m++){
                pics.add(gallPics.get(m));
            }
            for(int n=0; n<receivedPics.size(); n++){
                pics.add(receivedPics.get(n));
            }
            mSelectView.setResults(pics);
        }
    }

    @Override
    public void upLoading() {
        // Called by the picture view; a getIsWifi result of 1 uploads the pictures first, 2
        // submits with no new image paths, and any other value sends nothing.
        setLoadingDiaLog(true);
        setLoadingContent("图片上传中");
        int wifi = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
        if (wifi == 1) {
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        } else if (wifi == 2) {
            uploadData("");
        }
    }

    //编辑变更提交
    private void uploadData(String urls) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // Form fields carry the flow flag, content, name and money as typed; the rest travels in
        // the query string built by changeUrl.
        String contentStr = remarkTv.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("isEnableFlow",isChonseFlow+"");  //是否启用，0否，1是， 0是默认
        params.put("content", contentStr);
        params.put("name", inputChangeName.getText().toString());
        params.put("money", inputChangeMoney.getText().toString());
        String oldUrl = "";
        // Collects pictures already on the server, strips the host and joins them with commas;
        // e.g. host/a.jpg and host/b.jpg with a local file between them give /a.jpg,/b.jpg.
        for(int i=0; i<mSelectView.getResults().size(); i++){
            if(Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){
                if(oldUrl.equals("")){
                    oldUrl += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }else{
                    oldUrl += ("," + mSelectView.getResults().get(i).replace(Utils.getHost(), ""));
                }
            }
        }
        //已在服务器中的图片路径与刚上传的图片路径，用，隔开
        if(urls.equals("")){
            params.put("imagePath", oldUrl);
        }else{
            // With new upload paths, old ones come first and a comma joins them only when both
            // exist: /a.jpg and /c.jpg give /a.jpg,/c.jpg; no old paths give just /c.jpg.
            params.put("imagePath",(!TextUtils.isEmpty(oldUrl)?(oldUrl+","):"")+urls);
        }
        // The query carries project, type, chosen flow, proportion text and mode; the reply comes
        // back as request 20872.
        _Volley().volleyStringRequest_POST(changeUrl("&projectId="
                        + projectIdStr + "&typeId=" + typeChange + "&flowId=" + processId  + "&costrate=" + mChangeProportion.getText().toString() +
                        "&isallnk=" + isRuChange //变更方式，0非内控，1内控
                        + "&v=1.0"), 20872,params,
                this);
    }

    protected String changeUrl(String query) {
        // The id of the edited change is appended after the caller's query.
        return "/haier/work_site.ashx?action=editchange" + query + "&id=" + id;
    }

    //把绑定数据的地方单独写一个函数
    public void Bind(String result){
        // Expects result to hold a data object; name, amount, proportion, period name, proportion
        // amount and remark go straight into the fields.
        JSONObject jsonObject=JSON.parseObject(result);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        inputChangeName.setText(data.getString("name"));  //变更名称
        inputChangeMoney.setText(data.getString("amount"));  //变更金额
        mChangeProportion.setText(data.getString("costRate"));   //变更比例
        mChangeReceivables.setText(data.getString("changePayNumber"));   //变更收款
        mChangeProportionMoney.setText(data.getString("costPrice"));   //变更比例金额
        remarkTv.setText(data.getString("remark"));   //备注
        // Mode 1 sets the same state as the pass button and hides the rows; any other value
        // matches the no-pass button and shows them.
        if(data.getIntValue("isAllnk") == 1){  //"0：非内控   1：内控  "
            //内控
            passView.setBackgroundResource(R.drawable.selected_work);
            noPassView.setBackgroundResource(R.drawable.uncheck_work);
            isRuChange = 1;
            childList.setVisibility(View.GONE);
            mAddNodeLinear.setVisibility(View.GONE);
        }else{
            //非内控
            passView.setBackgroundResource(R.drawable.uncheck_work);
            noPassView.setBackgroundResource(R.drawable.selected_work);
            isRuChange = 0;
            childList.setVisibility(View.VISIBLE);
            mAddNodeLinear.setVisibility(View.VISIBLE);
        }
        //分支
        processId = data.getIntValue("workFlow");
        checkProcess.setText(data.getString("nodeName"));
        //内控工种
        JSONArray getList =JSON.parseArray(data.getString("rgsRows"));
        // Rows are replaced only when rgsRows is present; each keeps its server id and stock
        // detail id, and labels are numbered from 1 in order.
        if(getList!=null){
            mList.clear();
            for(int i = 0;i<getList.size();i++){
                JSONObject Jst=getList.getJSONObject(i);
                if(Jst!=null){
                    CostStructure costStructure = new CostStructure();
                    costStructure.hirePurchase = Jst.getString("name");
                    costStructure.id = Jst.getIntValue("id");
                    costStructure.money = Jst.getString("totalPrice");
                    costStructure.hireId = Jst.getIntValue("stockerDetailId");
                    costStructure.costInfo = "新增内控工种" + (mList.size() + 1);
                    mList.add(costStructure);
                }
            }
        }
        mAdapter.notifyDataSetChanged();

        //图片绑定
        JSONArray jsonArray =JSON.parseArray(data.getString("imageRows"));
        // Paths become full file URLs appended to gallPics, which then becomes the grid content;
        // gallPics is not cleared here.
        if(jsonArray != null){
            for(int i=0; i<jsonArray.size(); i++){
                JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                if(object != null){
                    gallPics.add(Utils.getImageFileUrl(object.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }

}
