/*
 * Builds a form for recording a door-to-door survey on a repair record. It loads the record's
 * custom fields from the server, lets the user pick a problem category, fill in or choose field
 * values and attach photos, then submits everything. Loading runs getData, then onSuccess with
 * code 355, then Bind, which fills mOtherList behind the adapter. Submitting runs the handler,
 * then _submit, then an image upload answered under code 20840, then submitBase, which posts the
 * form under code 20872. Picker screens, a date dialog and EventBus events write their results
 * into the row at the shared position field, and mSubmitType keeps a second upload from starting
 * while one is pending.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.AddRepairOrderAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 上门勘察页面 */
public class CreateDoorSurveyActivity extends BaseActivity implements View.OnClickListener, AddRepairOrderAdapter.AddCustomerItemClickListener{

    /**
     * Set to 3 when a row of the custom-field list is tapped; the person-picker event only writes
     * into the list while it holds 3.
     */
    private int index;
    private RecyclerViewRelease mOtherRecycler;
    private AddRepairOrderAdapter mOtherAdapter; //自定义数据适配器
    private List<CustomAttrs> mOtherList=new ArrayList<>();

    /**
     * Read from the intent extras and 0 when the caller omits them; repairDataId identifies the
     * record both when fields are loaded and when the survey is posted.
     */
    private int projectId;
    private int repairDataId;
    /**
     * Problem category returned by the screen opened with request 309; 0 means none has been
     * chosen and blocks submission.
     */
    private int typeId;
    /**
     * When 1, onCreate swaps the remark label and hint for problem-description wording.
     */
    private int isPOLY;
    /**
     * Filled from requests 732 and 733 respectively; _submit uploads the results of mSelectView.
     */
    private ImageSelectView mSelectView,mDesignSelectView;
    /**
     * True while no upload is in flight; _submit clears it before uploading and every response or
     * failure sets it back.
     */
    private Boolean mSubmitType=true;//防止多次提交
    private ContractBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy; the two onEventMainThread methods receive
        // person picks and refresh requests through this registration.
        EventBus.getDefault().register(this);


        projectId=getIntent().getIntExtra("projectId",0);
        repairDataId=getIntent().getIntExtra("repairDataId",0);
        isPOLY=getIntent().getIntExtra("isPOLY",0);
        setTitleContent(getIntent().getStringExtra("title"));

        IntentFilter filter = new IntentFilter("RepairReceiver");
        receiver = new ContractBroadcastReceiver();
        // Registered here and unregistered in onDestroy.
        CreateDoorSurveyActivity.this.registerReceiver(receiver, filter);

        if(isPOLY==1){
            getTextView(R.id.remark_hint_tx).setText("问题描述");
            getTextView(R.id.remark_ed).setHint("对实际问题进行描述");
        }

        findViewById(R.id.repair_type_linear).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        mOtherRecycler=findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this,1);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // The adapter must exist before getData's reply reaches Bind, which calls
        // notifyDataSetChanged on it.
        initSwap();

        mSelectView= (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        // Nine grid cells, matching the selector's limit of nine images.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreateDoorSurveyActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);//设置最大可选图片数量为9
                intent.putExtra("selector_min_image_size", 100000);//设置选图最小为100kb
                intent.putExtra("selector_show_camera", true);//设置显示相机选项
                // 对于已选择的图片，再次调用相册时，需要把已经选择的图片设置进来，这样相册能够把它们设置为已选中状态
                // 同样，返回的结果，也是全部的已选中的图片（包括原来已选和新选的）
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request 732 routes the selection back to mSelectView in onActivityResult.
                startActivityForResult(intent, 732);
            }
        });

        mDesignSelectView= (ImageSelectView) findViewById(R.id.design_imgage_select_view);
        mDesignSelectView.clearMargin();
        mDesignSelectView.clearStyle(R.color.transparent);
        mDesignSelectView.setGridNum(9);
        mDesignSelectView.setWaterMark(1);
        mDesignSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreateDoorSurveyActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);//设置最大可选图片数量为9
                intent.putExtra("selector_min_image_size", 100000);//设置选图最小为100kb
                intent.putExtra("selector_show_camera", true);//设置显示相机选项
                // 对于已选择的图片，再次调用相册时，需要把已经选择的图片设置进来，这样相册能够把它们设置为已选中状态
                // 同样，返回的结果，也是全部的已选中的图片（包括原来已选和新选的）
                intent.putStringArrayListExtra("selector_initial_selected_list", mDesignSelectView.getResults());
                // Request 733 routes the selection to mDesignSelectView instead.
                startActivityForResult(intent, 733);
            }
        });
        getData();
    }

    /**
     * Index of the row last tapped; asynchronous results such as the date dialog and person picker
     * are written to the row at this index when they arrive, so a later tap moves where they land.
     */
    private int position; //自定义字段单击列表item的position

    //获取自定义字段
    private void getData(){
        setLoadingDiaLog(true);
        // The reply comes back to onSuccess or onFailure under code 355; a failure closes the
        // screen.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/GetCustomField", 355, mapParameter(put("id", repairDataId),put("number", 24)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_create_door_survey_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "上门勘察";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.repair_type_linear: //单击问题类别
                Intent typeCheck = new Intent(this, ChoseRepairDataActivity.class).putExtra("type", 5).putExtra("repairDataId",repairDataId);
                // Only a result code of 293 is accepted for this request; it carries the chosen id
                // and name.
                startActivityForResult(typeCheck, 309);
                break;
            case R.id.submit_btn://提交
                // The message number is not inspected; handleMessage always runs _submit.
                mHandler.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String json, int code) {
        // Every response, whatever its code, re-enables submission and hides the loading dialog.
        mSubmitType=true;
        setLoadingDiaLog(false);
        if (code == 355) { //获取自定义字段
            JSONObject obj = Utils.jsonIsTrue(json);
            if (obj.getIntValue("status") == 200) {
                // Bind parses the raw text again instead of using obj.
                Bind(json);
            } else {
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        } else if (code == 20872) { //提交
            JSONObject obj = Utils.jsonIsTrue(json);
            if (obj.getIntValue("status") == 200) {
                // On success a broadcast carrying project_repair and Survey is sent before the
                // message dialog is shown.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_repair","Survey"}, true);
                DialogBox.alertFins(this, obj.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            }
         } else if (code == 20840) { //上传图片
            // The upload's reply text is passed on as the image path value for the final post.
            submitBase(json);
        }

    }

    @Override
    public void onFailure(Object json, int code) {
        mSubmitType=true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, json);
        // Without the custom fields the form cannot be filled, so only a failed field load closes
        // the screen; other failures are only reported.
        if(code==355){
            finish();
        }
    }

    //设置自定义字段数据
    public void Bind(String json) {
        // The data member is read as a string and parsed again into an object, so it must hold a
        // JSON object.
        JSONObject obj = JSON.parseObject(JSON.parseObject(json).getString("data")); //获取data并转到实体
        // Clearing first lets a Refresh event reload without duplicating rows.
        mOtherList.clear(); //清空自定义数据list
        JSONArray cutArray = JSON.parseArray(obj.getString("customList"));
        // When customList is absent, the list stays empty and the adapter is still refreshed.
        if(cutArray!=null) {
            for (int i = 0; i < cutArray.size(); i++) {
                JSONObject align = JSON.parseObject(cutArray.get(i).toString());
                if (align != null) { //循环赋值rows
                    CustomAttrs custom = new CustomAttrs();
                    custom.id = align.getIntValue("id");
                    custom.name = align.getString("title"); //自定义名称
                    custom.inputHint = align.getString("defaultContent");//默认内容
                    custom.type = align.getIntValue("type");//类型
                    // Called with 1, so only types 1, 2 and 9 end up with isinput 1, and only
                    // those rows have their EditText text copied back before submission; a type 8
                    // row gets 8.
                    custom.isinput = getType(align.getIntValue("type"), 1);
                    custom.auIcon = getDefineTypeIcon(custom.type);
                    custom.auStr = "";
                    custom.inputStr = "";
                    custom.isRequired = align.getIntValue("checkNull");//是否必填
                    custom.ishide = align.getIntValue("status"); //隐藏
                    custom.number = align.getIntValue("number");
                    custom.customLabelDataID = align.getIntValue("customLabelDataID"); //列表的唯一标识
                    custom.choiseId = align.getIntValue("customLableItemInfo"); //选项id（单选）
                    custom.choiseIdStr = align.getString("muliteItemID"); //选项id（多选）
                    custom.code = align.getString("code"); //编号
                    // Overwrites the empty string set above, so the server's saved content is what
                    // the row starts with.
                    custom.inputStr = align.getString("remark"); //内容
                    custom.childList=new ArrayList<>(); //多行数据（明细）
                    JSONArray rows=align.getJSONArray("childRows");
                    // Missing or empty childRows leave childList empty but not null.
                    if(rows!=null&&rows.size()>0) {
                        for (int k = 0; k < rows.size(); k++) {
                            JSONObject child=rows.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id=child.getIntValue("id");
                            childBean.checkStatus=child.getIntValue("isCheck"); //状态
                            childBean.remark=child.getString("remark"); //内容
                            childBean.code=child.getString("code"); //编号
                            childBean.labelData=child.getString("selectCustomLabelData"); //选择的自定义选项ID
                            custom.childList.add(childBean);
                        }
                    }
                    mOtherList.add(custom);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged(); //刷新
    }

    //初始化适配器
    private void initSwap() {
        mOtherAdapter = new AddRepairOrderAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this); //单击监听
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // 获得选择的图片
                ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                // The selector returns every selected image, old and new, so the view's list is
                // replaced rather than appended to.
                mSelectView.setResults(results);
            }
        } else if (requestCode == 733) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                mDesignSelectView.setResults(results);
            }
        } else if (requestCode == 309) { //问题类别
            // Any other result code, including a cancel, keeps the previous category.
            if (resultCode == 293) {
                typeId = data.getIntExtra("id", 0);
                getTextView(R.id.chose_type).setText(data.getStringExtra("name")); //问题类别
            }
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            // Only taps in the custom-field list open a chooser; any exception raised for the row
            // is printed and the tap is ignored.
            if (parent.getId() == R.id.other_details_recycler) {
                index = 3;
                //getDefineTypeIntent()---自定义字段选取选项
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        // Only records the row index for later results.
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String name) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String str) {
        // Ignores the given position and text and re-reads every visible row instead.
        try {
            if (parent.getId() == R.id.other_details_recycler) {
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    // Rows map to list items by index only when every item has a laid-out row;
                    // with 10 items and 6 visible children nothing is copied.
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) { //列表已刷新时才执行
                        if (mOtherList.get(i).isinput == 1) {
                            LinearLayout linearLayout = (LinearLayout) mOtherRecycler.getChildAt(i);
                            // Assumes each row's second child is a layout holding input_edit; any
                            // other layout throws, and the catch turns that into an alert.
                            LinearLayout inputLinear = (LinearLayout) linearLayout.getChildAt(1);
                            EditText editText = (EditText) inputLinear.findViewById(R.id.input_edit);
                            CustomAttrs bean = mOtherList.get(i);
                            bean.inputStr = editText.getText().toString();
                            mOtherList.set(i, bean);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
        }
    }


    //自定义选择选项
    private void getDefineTypeIntent(int type,int defineId,String defineKey, final List<CustomAttrs> list, final AddRepairOrderAdapter adapter) {
        // A positive defineId with one of the four named keys opens a built-in chooser; any other
        // key, or a defineId of 0 or less, is handed to RepairCustomerData with the current
        // position.
        if(defineId>0) {
            switch (defineKey) {
                case "ChannelSource":
                    Intent visitTypeIntent = new Intent(CreateDoorSurveyActivity.this, ChoseRepairDataActivity.class).putExtra("type", 2).putExtra("projectId", projectId);
                    startActivityForResult(visitTypeIntent, 310);
                    break;
                case "ServiceDate": //上门时间（日期）
                    // The chosen date is written into the row at position as it stands when the
                    // user confirms, and then the whole list is redrawn.
                    DateTimeDialog dialog = new DateTimeDialog(CreateDoorSurveyActivity.this);
                    dialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                        @Override
                        public void getDateTime(String dataTime) {
                            CustomAttrs bean = list.get(position);
                            bean.inputStr = dataTime;
                            list.set(position, bean);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                    break;
                case "Priority": //优先级
                    Intent levelTypeIntent = new Intent(CreateDoorSurveyActivity.this, ChoseRepairDataActivity.class).putExtra("type", 3).putExtra("projectId", projectId);
                    startActivityForResult(levelTypeIntent, 359); //优先级
                    break;
                case "RepairType":
                    Intent repairTypeIntent = new Intent(CreateDoorSurveyActivity.this, ChoseRepairDataActivity.class).putExtra("type", 4).putExtra("projectId", projectId);
                    startActivityForResult(repairTypeIntent, 360);
                    break;
                default:
                    RepairCustomerData.getDefineTypeIntent(type, defineId, list, adapter, position, this);
                    break;
            }
        } else {
            RepairCustomerData.getDefineTypeIntent(type, defineId, list, adapter, position, this);
        }

    }

    /**
     * 人员选取广播
     * */
    public void onEventMainThread(CopyPeople bean) {
        try {
            if (bean != null) {
                // Name and id must both be present and the last tap must have come from the
                // custom-field list; the id string goes to choiseIdStr, which is what type 4 and 6
                // rows submit.
                if (!TextUtils.isEmpty(bean.name) && !TextUtils.isEmpty(bean.stringId) && index == 3) {
                    CustomAttrs custom = mOtherList.get(position);
                    custom.choiseIdStr = bean.stringId;
                    custom.inputStr = bean.name;
                    mOtherList.set(position, custom);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this,"选取人员失败");
        }
    }

    /** EvenBus接收广播刷新数据*/
    public void onEventMainThread(String str) {
        // Only the exact string Refresh reloads the fields, and Bind then rebuilds every row from
        // the server, dropping values entered but not yet posted.
        if(!TextUtils.isEmpty(str)&&str.equals("Refresh")){
            getData(); //获取自定义字段
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(null);
        System.gc();
        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is wrapped.
            unregisterReceiver(receiver); // 注销广播
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    class ContractBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("RepairReceiver")) {
            }
        }
    }

    //上门勘察提交
    private Handler mHandler=new Handler() {
        // The handler is created with the activity on the main thread, so _submit runs there and
        // may read views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };
    private void _submit(){
        // A category must be chosen first; this check runs before the loading dialog appears.
        if(typeId==0){
            ToastUtils.showShortCenterToast(this,"请选择问题类别");
            return;
        }


        setLoadingDiaLog(true);
        try {
            // Repeats the copy done in onInputContent so text typed since the last callback is
            // captured before validation.
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) { //列表已刷新时才执行
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout inputLinear = (LinearLayout) linearLayout.getChildAt(1);
                        EditText editText = (EditText) inputLinear.findViewById(R.id.input_edit);
                        CustomAttrs bean = mOtherList.get(i);
                        bean.inputStr = editText.getText().toString();
                        mOtherList.set(i, bean);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        String content="";
        boolean isCheck=false;
        for(int i=0;i<mOtherList.size();i++){
            // Values 1 and 2 both mark a field as required; only inputStr is tested, and the first
            // empty one stops the loop.
            if(mOtherList.get(i).isRequired==1||mOtherList.get(i).isRequired==2){ //必填项
                if(TextUtils.isEmpty(mOtherList.get(i).inputStr)){
                    isCheck=true;
                    content="必填项不能为空！";
                    break;
                }
            }
        }

        if(isCheck){
            ToastUtils.showShortCenterToast(this,content);
            setLoadingDiaLog(false);
            return;
        }

        // If an upload is still pending, the call ends here while the loading dialog stays shown.
        if(mSubmitType){
            mSubmitType=false;
            if(mSelectView.getResults().size()>0) {
                setLoadingContent("上传图片中");
            }
            // The upload runs even with no images, and only the loading text depends on the count;
            // its reply under code 20840 leads to submitBase.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    //上传图片成功提交
    private void submitBase(String json) {
        if(mSelectView.getResults().size()>0) {
            setLoadingContent("数据提交中");
        }
        // Plain values go in directly, while the custom fields are nested as a JSON array
        // serialized to a string.
        JSONObject mJson=new JSONObject();
        mJson.put("projectId", projectId); //项目id
        mJson.put("id", repairDataId); //勘察id
        mJson.put("questionCategoryId", typeId); //问题类别id
        mJson.put("remark",getTextView(R.id.remark_ed).getText().toString()); //备注
        mJson.put("imagePath",json); //附件路径
        try {
            JSONArray mCustomArray=getDefineCustomerArray(mOtherList);
            mJson.put("customLabel", mCustomArray.toString()); //自定义字段数组
        }catch (Exception e){
            ToastUtils.showShortCenterToast(this,"数据获取失败");
            e.printStackTrace();
            return;
        }
        setLoadingDiaLog(true);

        // The whole payload is sent as one string under With_array, and the reply comes back as
        // code 20872.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/Investigation", 20872, mapParameter(put("With_array", mJson.toString())), this);
    }

    private JSONArray getDefineCustomerArray(List<CustomAttrs> list){
        JSONArray mArray=new JSONArray();
        for(int i=0;i<list.size();i++){
            CustomAttrs bean=list.get(i);
            // Rows with a positive keyId are left out of the array; only rows with keyId 0 or less
            // are sent.
            if(bean.keyId<=0) { //排除系统默认的字段
                JSONObject mJson=new JSONObject();
                mJson.put("id", bean.id);
                // Types 1, 2, 8 and 9 send the typed or picked text, types 4 and 6 the id string,
                // and every other type the single id; for example, a type 8 date row sends its
                // date text.
                if(bean.type ==1 || bean.type==2 || bean.type ==8 || bean.type ==9) //取输入内容
                    mJson.put("value", bean.inputStr);
                else if(bean.type ==4 || bean.type ==6) //多选取选项id串
                    mJson.put("value", bean.choiseIdStr);
                else
                    mJson.put("value", bean.choiseId); //单选取选项id
                mArray.add(mJson);
            }
        }
        return mArray;
    }

    /**
     * 是否为输入项
     */
    private int getType(int result, int str_result) {
        // Maps a field type to its isinput value: with a nonzero second argument types 1, 2 and 9
        // give 1, with zero they give 0, and any other type is returned unchanged, so type 5 gives
        // 5.
        if (result == 1 || result == 2 || result == 9) {
            return str_result == 0 ? 0 : 1;
        }else{
            return result;
        }
    }

    /**
     * 右边图标的显示
     */
    private int getDefineTypeIcon(int type) {
        // Text types get no icon, the choice types 3 to 7 and 13 get the more arrow, type 8 gets a
        // time icon, and any other type gets none.
        if (type == 1 || type == 2 || type == 9) {
            return R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7||type==13) {
            return R.mipmap.icon_all_more;
        } else if (type == 8) {
            return R.mipmap.time2;
        } else {
            return R.drawable.transparent;
        }
    }
}
