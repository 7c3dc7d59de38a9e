/*
 * Screen that builds a dispatch contract form for one project and posts it. On create it adds
 * input, date and person-choice rows to a container, then asks the server for the project's
 * assigned people (request 357) and writes their ids into fields and their names into the rows.
 * Tapping a person row opens a personnel picker, and a result with code 256 sets the matching id
 * field and label. Saving checks required inputs and both dates, uploads the selected images
 * (request 20840), then hands the upload result to submitData, which posts the form (request
 * 20872). View ids are fixed integers shared between initConstruction, which creates the views,
 * and the handlers that look them up with findViewById.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建合同界面
 */
public class HaierCreatedWorkersActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Image grid whose result list is uploaded on save; it is refilled from the image selector's
     * result under request code 732.
     */
    private ImageSelectView mSelectView;
    /**
     * Container that initConstruction fills with every form row at runtime.
     */
    private LinearLayout mAddLinear;
    private Switch mOpenMeasureSw;
    private Button mContractSaveBtn;
    private int projectId;//项目ID
    /**
     * Read from the intent; when it is 1, initConstruction adds the subcontract amount row, and
     * the save button sets isSubmitType to 1.
     */
    private int isManager;//是否项目经理
    /**
     * 1 makes a successful post open the receivables plan screen, 0 only shows the finish dialog;
     * only the save button can set 1, and onIntentClick always sets 0.
     */
    private int isSubmitType;
    /**
     * Set when an upload starts and cleared when the post answers or any request fails, so a
     * second tap cannot start another upload meanwhile.
     */
    private boolean isSubmit;
    private TextView momeText;//备注内容
    /**
     * Chosen people's ids, kept as strings. Each starts empty and is set from the request 357
     * response or a picker result; submitData posts materiId as gcId, exId as designer, gcId as
     * kongtiao and amaldarId as dinuan.
     */
    private String materiId = "";
    private String exId = "";
    private String gcId = "";
    private String amaldarId = "";
    /**
     * Posted by submitData as jingshui and xinfeng respectively.
     */
    private String dnId = "";
    private String xfId = "";
    private String cgId="";//橱柜工程师ID
    private String qwId="";//全屋智能工程师ID
    /**
     * Free-text supplementary terms, posted under the key contract.
     */
    private EditText inputContact;

    /**
     * Maps a view id to its EditText. The input-row builders fill it, submitData and the date
     * logic read the plan-day editor (100001042) and the subcontract editor (100001041) from it,
     * and onDestroy clears it.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    /**
     * Ids of required editors checked on save: 100001042 always, and 100001041 only for a manager
     * whose intent has hasPiePay 0. A missing editor counts as empty.
     */
    private ArrayList<Integer> intId = new ArrayList<>();
    /**
     * Click ids of the choice rows. Each person row shows the chosen name in a separate text view
     * with id 100002051, 052, 053, 054, 057, 058, 059 or 060 respectively, which the 357 handler
     * and onActivityResult write to.
     */
    int sceneSupervisorId=100001051;//场景总监
    int designerId=100001052;//设计师
    int centralAcEngineerId=100001053;//中央空调工程师
    int floorHeatingEngineerId=100001054;//地暖工程师
    /**
     * The date rows show their values in text views 100001049 (start) and 100001050 (end).
     */
    int startDateChoiceId=100001055;//开始日期
    int endDateChoiceId=100001056;//结束日期
    int waterPurifierEngineerId=100001057;//净水工程师
    int freshAirEngineerId=100001058;//新风工程师
    int cabinetEngineerId=100001059;//橱柜工程师
    int wholeHouseIntelligentEngineerId=100001060;//全屋智能工程师


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        // Defaults to 0 when the extra is absent; it goes into both the GET and the POST URL.
        projectId = getIntent().getIntExtra("projectId", 0);
        isManager = getIntent().getIntExtra("isManager", 0);
        setOperationContent("保存");

        // The field initializer already creates the map, so it is null here only if onDestroy has
        // run on this instance.
        if(hashEditView==null){
            hashEditView = new HashMap<>();
        }
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        // Must run after mAddLinear and mContractSaveBtn are looked up, because it adds rows to
        // the first and sets the second's text. It must also run before the 357 response arrives,
        // since that handler writes into the rows it creates.
        initConstruction();
        momeText.setText("合同补充条款");
        inputContact=(EditText)findViewById(R.id.input_contact);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        // Opens the multi-image selector with the current picks preselected; the chosen paths come
        // back in onActivityResult under code 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(HaierCreatedWorkersActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                HaierCreatedWorkersActivity.this.startActivityForResult(intent, 732);

            }
        });

        // With pack type 13 the bottom save button is hidden and the notes label is shortened;
        // initConstruction also skips the amount rows for this type.
        if(ProjectDisUtils.getAppPackType()==13){
            mContractSaveBtn.setVisibility(View.GONE);
            momeText.setText("补充条款");
        }

        // Loads the people already assigned to the project; onSuccess handles the reply under
        // request code 357.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/haier/pieSingle.ashx?action=getprojectuser&projectId=" + projectId, 357, this);
    }

    @Override
    public void onClick(View v) {
        // Date rows return early. If a submit is already running, the save branch falls through,
        // but its id matches none of the picker branches below, so nothing starts.
        if (v.getId() == startDateChoiceId) {//开始日期
            int date = 0;
            // The leading "0" makes an empty editor parse as 0, and "30" becomes "030", which is
            // 30.
            String dateStr = hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0";
            date = Integer.parseInt(dateStr);
            // Passes the start text view id, the plan-day count and the end text view id to the
            // shared date dialog helper.
            ContractView.showDataTimeDialog(this, 100001049, date, 100001050);
            return;
        } else if (v.getId() == endDateChoiceId) {
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
            return;
        } else if (v.getId() == R.id.contractsave_btn) {//保存
            // Any non-zero isManager makes a successful post lead to the receivables plan screen.
            if (isManager == 0) {
                isSubmitType = 0;
            } else {
                isSubmitType = 1;
            }
            boolean isError = false;
            // Checks every required editor rather than stopping at the first empty one; an editor
            // missing from the map counts as empty.
            for (int i = 0; i < intId.size(); i++) {
                String text = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
                if (text.equals("")) {
                    isError = true;
                }
            }
            // Both date text views are required too; a view that cannot be found counts as empty.
            TextView startTextView = (TextView) findViewById(100001049);
            String start = startTextView != null ? startTextView.getText().toString() : "";
            if (start.equals("")) {
                isError = true;
            }
            TextView endTextView = (TextView) findViewById(100001050);
            String end = endTextView != null ? endTextView.getText().toString() : "";
            if (end.equals("")) {
                isError = true;
            }
            if (isError) {
                ToastUtils.showShortToast(this, "必填项不能为空！");
                return;
            } else if (!isSubmit) {
                isSubmit = true;
                // The upload runs even with no images. Its success result is always passed to
                // submitData as the image path string, so the post waits for the upload.
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(),
                        20840, this);
                return;
            }
        }
        // Every picker gets num 25 and a per-role checkSend value. The request code sent here
        // picks the id field that onActivityResult fills.
        Intent intent = new Intent(this, XZPersonnelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("num", 25);
        if(v.getId()==sceneSupervisorId){
            bundle.putInt("checkSend", 13);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 256);
        } else if (v.getId() == designerId) {
            bundle.putInt("checkSend", 1);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 16);
        } else if (v.getId() == centralAcEngineerId) {
            bundle.putInt("checkSend", 4);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 258);
        } else if (v.getId() == floorHeatingEngineerId) {
            bundle.putInt("checkSend", 5);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 257);
        }else if (v.getId() == waterPurifierEngineerId) {
            bundle.putInt("checkSend", 7);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 513);
        }else if (v.getId() == freshAirEngineerId) {
            bundle.putInt("checkSend", 6);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 514);
        }else if (v.getId() == cabinetEngineerId) {
            bundle.putInt("checkSend", 4);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 515);
        }else if (v.getId() ==wholeHouseIntelligentEngineerId) {
            bundle.putInt("checkSend", 9);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 516);
        }
    }

    /**
     * 提交数据
     * @param img 上传后的图片路径
     */
    private void submitData(String img) {
        // The loading text is changed only when images were picked, matching the upload text set
        // before.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();
        // img must not be null. The path key is sent only when the upload returned a non-empty
        // string.
        if (!img.equals("")) {
            params.put("path", img);
        }
        // Dates are sent exactly as shown in the text views, whether typed in from the intent,
        // picked, or derived from the plan days.
        TextView startTextView = (TextView) findViewById(100001049);
        String startStr = startTextView != null ? startTextView.getText().toString() : "";
        TextView endTextView = (TextView) findViewById(100001050);
        String endStr = endTextView != null ? endTextView.getText().toString() : "";
        params.put("beginDatTime", startStr);
        params.put("endDateTime", endStr);
        params.put("contract",inputContact.getText().toString());
        // Null-valued ids would be sent as the text "null", because string concatenation turns
        // null into that word.
        params.put("gcId", materiId + "");
        params.put("designer", exId + "");//设计师ID
        params.put("kongtiao", gcId + "");
        params.put("dinuan", amaldarId + "");
        params.put("jingshui", dnId + "");//净水工程师
        params.put("xinfeng", xfId + "");//新风工程师
        params.put("chugui", cgId + "");//橱柜工程师
        params.put("quanwu", qwId + "");//全屋智能工程师
        String urlString = "";
        // Pack type 13 posts to a different handler than the default one; the form fields are the
        // same for both.
        if(ProjectDisUtils.getAppPackType()==13) {
            urlString = "/haier/pieSingle.ashx?action=add";
        }else{
            urlString = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=add&v=1.0";
        }
        // projectId, planday and fenbao travel in the query string, and the rest go in the POST
        // body. fenbao is empty when no subcontract editor is registered in the map.
        _Volley().volleyStringRequest_POST(urlString + "&projectId=" + projectId
                + "&planday=" + (hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "")
                + "&fenbao=" + (hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : ""), 20872, params, this);
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        // Chains the upload to the form post: the raw upload response becomes the image path.
        if (requestCode == 20840) {//图片上传
            submitData(result);
        } else if (requestCode == 357) {//数据回写
            setLoadingDiaLog(false);
            // Success is judged by status 200 in the parsed reply; any other status shows the
            // server's msg.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Writes each assigned person's id and name. The central AC row gets clerkManager
                // into amaldarId, the floor heating row gets designerManager into gcId, the water
                // row gets gcManager into dnId, and the fresh air row gets serviceManager into
                // xfId. All eight target views exist, because initConstruction adds every person
                // row whatever the pack type.
                JSONObject dataobj = JSON.parseObject(jsonObject.getString("data"));
                materiId=dataobj.getString("gcId");
                ((TextView) findViewById(100002051)).setText(dataobj.getString("gcName"));
                exId=dataobj.getString("designerId");
                ((TextView) findViewById(100002052)).setText(dataobj.getString("designerName"));
                amaldarId=dataobj.getString("clerkManager");
                ((TextView) findViewById(100002053)).setText(dataobj.getString("clerkManagerUserName"));
                gcId=dataobj.getString("designerManager");
                ((TextView) findViewById(100002054)).setText(dataobj.getString("designerManagerUserName"));
                dnId=dataobj.getString("gcManager");
                ((TextView) findViewById(100002057)).setText(dataobj.getString("gcManagerUserName"));
                xfId=dataobj.getString("serviceManager");
                ((TextView) findViewById(100002058)).setText(dataobj.getString("serviceManagerUserName"));
                cgId=dataobj.getString("chuGui");
                ((TextView) findViewById(100002059)).setText(dataobj.getString("chuGuiName"));
                qwId=dataobj.getString("quanWu");
                ((TextView) findViewById(100002060)).setText(dataobj.getString("quanWuName"));
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }else if (requestCode == 20872) {//数据提交
            setLoadingDiaLog(false);
            // Cleared before parsing, so the user can save again whether the server accepted the
            // form or not.
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Sends two broadcast keys and an EventBus event so other screens showing
                // contracts can react to the new record.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"project_contract_details"}, true);
                EventBus.getDefault().post("ContractManagement");
                // The receivables plan screen gets the project id, the new record id from the
                // reply, and the contractAmount extra this screen was opened with as the total.
                if (isSubmitType == 1) {
                    Intent intent = new Intent(this, CreatedWorkersReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", jsonObject.getIntValue("id"));
                    intent.putExtra("totalAmount", this.getIntent().getStringExtra("contractAmount"));
                    DialogBox.alertIntent(this, jsonObject.getString("msg"), intent);
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }

            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Runs for every request code, including the initial 357 load, and always resets the
        // submit guard and hides the loading dialog.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Layout that holds add_linear, the switch, the save button, the notes label, the terms
        // editor and the image grid looked up in onCreate.
        setContentView(R.layout.home_project_workers_createdworkers_activity);
    }

    @Override
    protected String setTitleString() {
        return "创建派工合同";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Repeats the save button's checks and upload, but always uses type 0, so this path never
        // opens the receivables plan screen.
        isSubmitType = 0;
        boolean isError = false;
        for (int i = 0; i < intId.size(); i++) {
            String text = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
            if (text.equals("")) {
                isError = true;
            }
        }
        TextView startTextView = (TextView) findViewById(100001049);
        String start = startTextView != null ? startTextView.getText().toString() : "";
        if (start.equals("")) {
            isError = true;
        }
        TextView endTextView = (TextView) findViewById(100001050);
        String end = endTextView != null ? endTextView.getText().toString() : "";
        if (end.equals("")) {
            isError = true;
        }
        if (isError) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
            return;
        } else if (!isSubmit) {
            isSubmit = true;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(),
                    20840, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 732 is the image selector; only RESULT_OK replaces the grid's list.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> path = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(path);
            }
        }
        else if (requestCode == 256 && resultCode == 256) {
            materiId = data.getStringExtra("addId");
            ((TextView) findViewById(100002051)).setText(data.getStringExtra("addName"));
        }else if (requestCode == 16 && resultCode == 256) {
            exId = data.getStringExtra("addId");
            ((TextView) findViewById(100002052)).setText(data.getStringExtra("addName"));
        }else if (requestCode == 257 && resultCode == 256) {
            gcId = data.getStringExtra("addId");
            ((TextView) findViewById(100002054)).setText(data.getStringExtra("addName"));
        }else if (requestCode == 258 && resultCode == 256) {
            amaldarId = data.getStringExtra("addId");
            ((TextView) findViewById(100002053)).setText(data.getStringExtra("addName"));
        }else if (requestCode == 513 && resultCode == 256) {
            dnId = data.getStringExtra("addId");
            ((TextView) findViewById(100002057)).setText(data.getStringExtra("addName"));
        }else if (requestCode == 514 && resultCode == 256) {
            xfId = data.getStringExtra("addId");
            ((TextView) findViewById(100002058)).setText(data.getStringExtra("addName"));
        }else if (requestCode == 515 && resultCode == 256) {
            cgId = data.getStringExtra("addId");
            ((TextView) findViewById(100002059)).setText(data.getStringExtra("addName"));
        }else if (requestCode == 516 && resultCode == 256) {
            qwId = data.getStringExtra("addId");
            ((TextView) findViewById(100002060)).setText(data.getStringExtra("addName"));
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    private void initConstruction() {
        // Plan days is required in every configuration.
        intId.add(100001042);
        if(ProjectDisUtils.getAppPackType()!=13) {
            // The explicit indexes 0 to 3 place the total cost row, the subcontract row and their
            // dividers at the top of the container. The total defaults to "0" when the intent has
            // no contractAmount.
            mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001040, null, " 施工总造价", getIntent().getStringExtra("contractAmount") != null ? getIntent().getStringExtra("contractAmount") : "0", 0), 0);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 1);


            if (isManager == 1) {
                //项目经理，添加分包金额
                if (getIntent().getIntExtra("hasPiePay", 0) == 0) {
                    intId.add(100001041);
                    mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 分包金额", "请输入金额", 1, 1, hashEditView), 2);
                    // The helper is expected to register the editor in hashEditView; if it does
                    // not, get returns null and the catch absorbs the failure.
                    try {
                        hashEditView.get(100001041).setText(getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001041, null, " 分包金额", getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0", 1), 2);
                }
                mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 3);
                mContractSaveBtn.setText("保存并创建收款计划");
            }else{
                mContractSaveBtn.setText("保存");
            }
        }

        // Uses this class's own builder rather than ContractView's, so the plan-day editor gets
        // the focus listener that derives the end date.
        mAddLinear.addView(getSingleInputGroup(this, 100001042, " 计划天数", "请输入天数", 1, 1, hashEditView));
        try {
            // A missing planDay shows "0", which is non-empty and so passes the required check.
            hashEditView.get(100001042).setText("" + getIntent().getIntExtra("planDay", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, startDateChoiceId, 100001049,
                ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 开始日期",
                "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, endDateChoiceId, 100001050,
                ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 结束日期",
                "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // Intent dates default to empty, which keeps the save checks failing until the user picks
        // dates. They are set only after both date rows are added, because findViewById cannot
        // find the text views before that.
        String durationStart = "";
        if (getIntent().getStringExtra("durationStart") != null) {
            durationStart = getIntent().getStringExtra("durationStart");
        }
        String durationEnd = "";
        if (getIntent().getStringExtra("durationEnd") != null) {
            durationEnd = getIntent().getStringExtra("durationEnd");
        }
        ((TextView) findViewById(100001049)).setText(durationStart);
        ((TextView) findViewById(100001050)).setText(durationEnd);

        // Shows the area with a square-metre suffix, or a dash placeholder when the extra is
        // missing or empty.
        mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001047, null, " 房屋面积", getIntent().getStringExtra("area") != null && !TextUtils.isEmpty(getIntent().getStringExtra("area")) ? getIntent().getStringExtra("area") + "㎡" : "---- -- --", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // Each person row pairs a click id, handled in onClick, with a text view id that receives
        // the chosen name.
        mAddLinear.addView(ContractView.getChoiceGroup(this, sceneSupervisorId, 100002051,
                ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 场景总监",
                "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this,designerId, 100002052,
                ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 设计师",
                "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getChoiceGroup(this,centralAcEngineerId, 100002053,
                ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 中央空调工程师",
                "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getChoiceGroup(this,floorHeatingEngineerId, 100002054,
                ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 地暖工程师",
                "请选择", 0));

        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getChoiceGroup(this,waterPurifierEngineerId, 100002057,
                ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 净水工程师",
                "请选择", 0));

        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getChoiceGroup(this,freshAirEngineerId, 100002058,
                ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 新风工程师",
                "请选择", 0));

        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getChoiceGroup(this,cabinetEngineerId, 100002059,
                ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 橱柜工程师",
                "请选择", 0));

        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(ContractView.getChoiceGroup(this,wholeHouseIntelligentEngineerId, 100002060,
                ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 全屋智能工程师",
                "请选择", 0));
    }

    private RelativeLayout getSingleInputGroup(Activity mContext, int id, String title, String hint, int HASIMG, int isMust, HashMap<Integer, EditText> hashEditView) {

        // Builds one row: a star marker, a title at a quarter of the UI width, and a number editor
        // at three quarters, each placed to the right of the one before.
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Ids 100000048 and 100000049 are reused in every row built here; RIGHT_OF resolves only
        // among siblings inside one RelativeLayout, so the rows do not clash.
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, 100000048);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        // The star is always added; a non-required row draws it transparent so titles still line
        // up with required rows.
        if (isMust == 1) {
            mRelativeLayout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.wuse39), 13,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, "*"), layoutParams);
        } else {
            mRelativeLayout.addView(ViewUtils.getHintTextView(mContext, 100000048, mContext.getResources().getColor(R.color.transparent), 13,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, "*"), layoutParams);
        }

        mRelativeLayout.addView(ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.wuse41), 13,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, title), layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.RIGHT_OF, 100000049);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText editText = ViewUtils.getEditText(mContext, id, mContext.getResources().getColor(R.color.wuse41), 13,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, hint, HASIMG);
        // Registers the editor so save checks and submitData can find it by id.
        if (hashEditView != null) {
            hashEditView.put(id, editText);
        }
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 计划天数输入完成后，根据开始日期推算结束日期
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, if the plan days are above 0 and a start date is shown, the end
                // date becomes start plus that many days; for 10 days the end lands 10 days after
                // the start. Only a NumberFormatException is caught here.
                if (!hasFocus) {
                    try {
                        TextView startDateText = (TextView) findViewById(100001049);
                        String dateStr = hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0";
                        int dateDuration = Integer.parseInt(dateStr);
                        if (dateDuration > 0 && startDateText.getText().length() > 0) {
                            ((TextView) findViewById(100001050)).setText(getDateStr(startDateText.getText().toString(),
                                    Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0")));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mRelativeLayout.addView(editText, layoutParams3);

        mRelativeLayout.setPadding(ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 15));
        return mRelativeLayout;
    }

    /**
     * Parses a yyyy-MM-dd start date and returns the date that many whole days later, in the same
     * format.
     */
    public static String getDateStr(String startDate, long duration) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date beginDate = null;
        try {
            beginDate = simpleDateFormat.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // duration is a long, so the product does not overflow: 30 days gives 2,592,000,000 ms,
        // which is above int's 2,147,483,647.
        Date endDate = new Date(beginDate.getTime() + duration * 24 * 60 * 60 * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String ctime = formatter.format(endDate);
        return ctime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Map.Entry<Integer, EditText> entry : hashEditView.entrySet()) {
            EditText value = entry.getValue();
        }
        // Drops the map's references to the EditText views once the activity is torn down; it is
        // null from here on.
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
    }
}
